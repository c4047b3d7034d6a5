/*
 * Holds one row of the student-wise performance report, with each value kept as a String behind a
 * plain getter and setter. The class does no parsing, validation or conversion, so numbers, flags
 * and timestamps stay exactly as the caller set them. All 17 fields start as null, and each stays
 * null until its setter runs. Nothing links one field to another, so the code that fills an
 * instance alone decides which values belong together.
 */
package com.dalnonia.eabacus.teachermodule.model;

/**
 * One activity assigned to a student, as listed in the student-wise performance report.
 */
public class PerformanceStudentModel {
    /**
     * Values such as speed, s_interval and completed_status are text, not numbers or booleans, so
     * a caller must parse them before doing arithmetic or tests on them.
     */
    private String excercise_type;
    private String updated_timestamp;
    private String activity_category;
    private String speed;
    private String s_interval;
    /**
     * forcedStopped and forceStopReason are independent strings: setting one neither sets nor
     * clears the other.
     */
    private String forcedStopped;
    private String forceStopReason;
    private String activity_type_a;
    private String completed_status;
    /**
     * uniqueid, activityprimaryid, id and activity_id are separate values, and the class neither
     * checks nor relates them, so which one identifies a row depends on the caller.
     */
    private String uniqueid;
    private String student_name;
    private String activityprimaryid;
    private String id;
    private String father_name;
    private String activity_name;
    private String activity_id;
    /**
     * timestamp and updated_timestamp are stored unparsed, so comparing them as strings orders
     * them by character rather than by time.
     */
    private String timestamp;

    public String getExcercise_type() {
        return excercise_type;
    }

    public void setExcercise_type(String excercise_type) {
        this.excercise_type = excercise_type;
    }

    public String getUpdated_timestamp() {
        return updated_timestamp;
    }

    public void setUpdated_timestamp(String updated_timestamp) {
        this.updated_timestamp = updated_timestamp;
    }

    public String getActivity_category() {
        return activity_category;
    }

    public void setActivity_category(String activity_category) {
        this.activity_category = activity_category;
    }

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

    public String getForcedStopped() {
        return forcedStopped;
    }

    public void setForcedStopped(String forcedStopped) {
        this.forcedStopped = forcedStopped;
    }

    public String getForceStopReason() {
        return forceStopReason;
    }

    public void setForceStopReason(String forceStopReason) {
        this.forceStopReason = forceStopReason;
    }

    public String getActivity_type_a() {
        return activity_type_a;
    }

    public void setActivity_type_a(String activity_type_a) {
        this.activity_type_a = activity_type_a;
    }

    public String getCompleted_status() {
        return completed_status;
    }

    public void setCompleted_status(String completed_status) {
        this.completed_status = completed_status;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getActivityprimaryid() {
        return activityprimaryid;
    }

    public void setActivityprimaryid(String activityprimaryid) {
        this.activityprimaryid = activityprimaryid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
