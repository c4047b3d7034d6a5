/*
 * Mutable holder for one exercise entry. Every field is a String except yesCount, which is an int,
 * and each accessor pair stores and returns the value unchanged, with no validation or parsing.
 * Numeric-looking values such as speed and interval stay as text, so any caller must convert them.
 * Until a setter runs, the strings are null and yesCount is 0.
 */
package com.dalnonia.eabacus.studentmodule.exercises_models;

public class ExerciseModel {

    /**
     * Has no access modifier, so code in the same package can read or write it directly, bypassing
     * the setter.
     */
    int yesCount;

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getYesCount() {
        return yesCount;
    }

    public void setYesCount(int yesCount) {
        this.yesCount = yesCount;
    }

    private String group_name;

    private String excercise_type;
    private String activity_category;

    public String getExcercise_type() {
        return excercise_type;
    }

    public void setExcercise_type(String excercise_type) {
        this.excercise_type = excercise_type;
    }

    public String getActivity_category() {
        return activity_category;
    }

    public void setActivity_category(String activity_category) {
        this.activity_category = activity_category;
    }

    private String activityId;
    private String activityName;
    private String activityPrimaryId;
    /**
     * Kept as a plain string; nothing in this class parses or checks its content.
     */
    private String jsonObjectIs;

    public String getJsAnswer() {
        return jsAnswer;
    }

    public void setJsAnswer(String jsAnswer) {
        this.jsAnswer = jsAnswer;
    }

    private String jsAnswer;

    private String id_id;
    private String timeStamp;
    private String lockStatus;

    /**
     * Both are text and null until set, so a caller that parses them must handle null and
     * non-numeric values.
     */
    private String s_interval;
    private String speed;

    public String getAbacusTestType() {
        return abacusTestType;
    }

    public void setAbacusTestType(String abacusTestType) {
        this.abacusTestType = abacusTestType;
    }

    private String abacusTestType;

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


    public String getLockStatus() {
        return lockStatus;
    }
    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }


    public String getId_id() {
        return id_id;
    }

    public void setId_id(String id_id) {
        this.id_id = id_id;
    }

    public String getJsonObjectIs() {
        return jsonObjectIs;
    }

    public void setJsonObjectIs(String jsonObjectIs) {
        this.jsonObjectIs = jsonObjectIs;
    }






    public String getActivityPrimaryId() {
        return activityPrimaryId;
    }
    /**
     * Assigns activityPrimaryId the same way the other setters do, despite the short parameter
     * name.
     */
    public void setActivityPrimaryId(String s) {
        this.activityPrimaryId = s;
    }
    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }


}
