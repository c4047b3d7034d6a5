/*
 * Holds one history record as plain strings, with a getter and a setter for each field and no
 * other logic. Every value is kept as a String, numeric ones such as speed and number_questions
 * included. Every field starts as null until a setter assigns it. The fields have package access,
 * so code in the history package can also read them without the getters.
 */
package com.dalnonia.eabacus.teachermodule.history;

public class HistoryModel {
    String id;

    /**
     * The exercise type is matched exactly against fixed names when a row is bound, so its
     * spelling and case decide which symbol appears.
     */
    public String getExcercise_type() {
        return excercise_type;
    }

    public void setExcercise_type(String excercise_type) {
        this.excercise_type = excercise_type;
    }

    String batch_name;

    /**
     * Shown as the assignee only when assigned_to is exactly "batch"; otherwise student_name is
     * used.
     */
    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    String student_name;
    /**
     * None of these values is checked or converted when it is set; each stays null until assigned.
     */
    String activity_name,activity_primary_id,activity_id,lock_status,activity_type_a,activity_category,speed,s_interval,isforcedStop,forcedStopReasonId,forceStopedby,
   forcedStopTimestamp,number_questions,assigned_to,batch_id,student_id,teacher_id,same_set_questions,excercise_type;

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_primary_id() {
        return activity_primary_id;
    }

    public void setActivity_primary_id(String activity_primary_id) {
        this.activity_primary_id = activity_primary_id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_type_a() {
        return activity_type_a;
    }

    public void setActivity_type_a(String activity_type_a) {
        this.activity_type_a = activity_type_a;
    }

    /**
     * The adapter compares this with "sound" and "flash" exactly; any other non-null value makes
     * it show NA for speed and interval.
     */
    public String getActivity_category() {
        return activity_category;
    }

    public void setActivity_category(String activity_category) {
        this.activity_category = activity_category;
    }

    /**
     * Must hold a decimal number when the category is "sound", because the adapter parses it as a
     * double there; for "flash" it is shown unchanged.
     */
    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getS_interval() {
        return s_interval;
    }

    public void setS_interval(String s_interval) {
        this.s_interval = s_interval;
    }

    public String getLock_status() {
        return lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }

    public String getIsforcedStop() {
        return isforcedStop;
    }

    public void setIsforcedStop(String isforcedStop) {
        this.isforcedStop = isforcedStop;
    }

    public String getForcedStopReasonId() {
        return forcedStopReasonId;
    }

    public void setForcedStopReasonId(String forcedStopReasonId) {
        this.forcedStopReasonId = forcedStopReasonId;
    }

    public String getForceStopedby() {
        return forceStopedby;
    }

    public void setForceStopedby(String forceStopedby) {
        this.forceStopedby = forceStopedby;
    }

    public String getForcedStopTimestamp() {
        return forcedStopTimestamp;
    }

    public void setForcedStopTimestamp(String forcedStopTimestamp) {
        this.forcedStopTimestamp = forcedStopTimestamp;
    }

    public String getNumber_questions() {
        return number_questions;
    }

    public void setNumber_questions(String number_questions) {
        this.number_questions = number_questions;
    }

    public String getAssigned_to() {
        return assigned_to;
    }

    public void setAssigned_to(String assigned_to) {
        this.assigned_to = assigned_to;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getSame_set_questions() {
        return same_set_questions;
    }

    public void setSame_set_questions(String same_set_questions) {
        this.same_set_questions = same_set_questions;
    }
}
