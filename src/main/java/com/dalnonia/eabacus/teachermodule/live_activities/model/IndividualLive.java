/*
 * Holds one row of per-student live-activity data as a mutable bean. Plain fields are set one by
 * one through setters and read back through getters, with no validation, conversion or cross-field
 * logic. Most values, including ids, speed, interval and status values, are kept as strings
 * exactly as given. The selection, unlock-marking and clicked states are primitive booleans that
 * start false. No constructor is declared, so the implicit no-argument one leaves every string
 * null until it is set.
 */
package com.dalnonia.eabacus.teachermodule.live_activities.model;

public class IndividualLive {


    private String group_name;
    private String creationdate;
    /**
     * Primitive boolean, so it reads false until setSetSelected is called; the accessor pair is
     * isSetSelected/setSetSelected, keeping the field name's "set" prefix.
     */
    private boolean setSelected;
    private boolean markedForUnlock;
    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public boolean isSetSelected() {
        return setSelected;
    }

    public void setSetSelected(boolean setSelected) {
        this.setSelected = setSelected;
    }

    public boolean isMarkedForUnlock() {
        return markedForUnlock;
    }

    public void setMarkedForUnlock(boolean markedForUnlock) {
        this.markedForUnlock = markedForUnlock;
    }

    private String activity_category;
    private String speed;
    private String s_interval;
    /**
     * The field is named isClicked but is exposed as isClicked()/setClicked(boolean), the
     * bean-style pair for a boolean property named clicked.
     */
    private boolean isClicked;
    private String student_id;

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

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    /**
     * Kept as a String, not a boolean, so callers compare text values; nothing here maps it to
     * true or false.
     */
    private String isforcedStop;

    public String getIsforcedStop() {
        return isforcedStop;
    }

    public void setIsforcedStop(String isforcedStop) {
        this.isforcedStop = isforcedStop;
    }

    private String completed_status;

    public String getCompleted_status() {
        return completed_status;
    }

    public void setCompleted_status(String completed_status) {
        this.completed_status = completed_status;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter and setter sit above the field they use; member order inside a Java class has no
     * effect on behaviour.
     */
    public String getActivity_primary_id() {
        return activity_primary_id;
    }

    public void setActivity_primary_id(String activity_primary_id) {
        this.activity_primary_id = activity_primary_id;
    }

    private String activity_primary_id;
    private String activity_id;
    private String activity_name;
    /**
     * Lock state as text, separate from the boolean markedForUnlock; this class never keeps the
     * two in step.
     */
    private String lock_status;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getLock_status() {
        return lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    private String student_name;
}
