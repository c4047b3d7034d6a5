/*
 * Carries a student's activity record as package-private strings. It holds ids, a code, url,
 * title, activity name, batch name, assignment date, extra data, completion status, exercise type,
 * category, speed, interval, activity type, reason, forced-stop value, group flag and an update
 * timestamp. Each getter returns its field and each setter replaces it with no conversion, so
 * flags such as isgroup and completed_status are text rather than booleans. Fields are declared
 * between methods in several places, which has no effect in Java, and any field left unset stays
 * null from the implicit constructor.
 */
package com.dalnonia.eabacus.teachermodule.model;

public class StudentActDetailsModel {
    String id;

    /**
     * isgroup is a String, so callers decide group versus individual by comparing text.
     */
    public String getIsgroup() {
        return isgroup;
    }

    public void setIsgroup(String isgroup) {
        this.isgroup = isgroup;
    }

    String isgroup;

    public String getUpdated_timestamp() {
        return updated_timestamp;
    }

    public void setUpdated_timestamp(String updated_timestamp) {
        this.updated_timestamp = updated_timestamp;
    }

    String updated_timestamp;
    String code;
    String url;
    String title;
    String actName;
    String batchName;
    String dateAssign;
    /**
     * extra has no structure here; it holds whatever string the caller sets.
     */
    String extra;
    /**
     * actPrimeId, studId and id are separate identifiers; the class never derives one from
     * another.
     */
    String actPrimeId;
    String studId;
    /**
     * completed_status is declared in this block, while its accessors sit further down.
     */
    String completed_status;

    public String getActivity_type_a() {
        return activity_type_a;
    }

    public void setActivity_type_a(String activity_type_a) {
        this.activity_type_a = activity_type_a;
    }

    String activity_type_a;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    String reason;

    public String getIsforcedStop() {
        return isforcedStop;
    }

    public void setIsforcedStop(String isforcedStop) {
        this.isforcedStop = isforcedStop;
    }

    /**
     * Held as text like the other status fields; nothing maps it to a boolean.
     */
    String isforcedStop;


    public String getS_interval() {
        return s_interval;
    }

    public void setS_interval(String s_interval) {
        this.s_interval = s_interval;
    }


    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getActivity_category() {
        return activity_category;
    }

    public void setActivity_category(String activity_category) {
        this.activity_category = activity_category;
    }

    String activity_category;
    String s_interval;
    String speed;

    public String getExcercise_type() {
        return excercise_type;
    }

    public void setExcercise_type(String excercise_type) {
        this.excercise_type = excercise_type;
    }

    String excercise_type;

    public String getCompleted_status() {
        return completed_status;
    }

    public void setCompleted_status(String completed_status) {
        this.completed_status = completed_status;
    }


    public String getStudId() {
        return studId;
    }

    public void setStudId(String studId) {
        this.studId = studId;
    }

    public String getActPrimeId() {
        return actPrimeId;
    }

    public void setActPrimeId(String actPrimeId) {
        this.actPrimeId = actPrimeId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getDateAssign() {
        return dateAssign;
    }

    public void setDateAssign(String dateAssign) {
        this.dateAssign = dateAssign;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
