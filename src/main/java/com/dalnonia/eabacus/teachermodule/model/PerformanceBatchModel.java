/*
 * Holds the details of one activity assignment to a batch: who it was assigned to, activity ids
 * and name, batch name, student total, question settings, date, exercise type, category, speed,
 * interval, activity type and an update timestamp. All of it is string data moved through
 * getter/setter pairs with no parsing, defaults or validation, so numeric fields such as
 * totalstudents and number_questions remain text. Fields are declared in scattered spots among the
 * methods, which Java allows without any change in behaviour. An instance built with the implicit
 * constructor has every field null.
 */
package com.dalnonia.eabacus.teachermodule.model;

public class PerformanceBatchModel
{



    private String assigned_to;
    private String activity_id;
    private String activity_name;
    private String activity_primary_id;
    /**
     * id_ is separate from activity_id and activity_primary_id; the class keeps all three without
     * linking them.
     */
    private String id_;
    private  String batch_name;
    private String totalstudents;
    /**
     * Kept as text, so whether the batch shares one question set depends on how the readers
     * interpret the string.
     */
    private String same_set_questions;
    private String dateassigned;
    private String excercise_type;
    private  String number_questions;

    /**
     * The timestamp is stored as a String; no ordering or format check happens here.
     */
    public String getUpdated_timestamp() {
        return updated_timestamp;
    }

    public void setUpdated_timestamp(String updated_timestamp) {
        this.updated_timestamp = updated_timestamp;
    }

    private String updated_timestamp;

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

    private String activity_category;
    /**
     * Speed and interval are strings, and this class does no unit conversion on them.
     */
    private String speed;
    private String s_interval;
    private String activity_type_a;

    public String getActivity_type_a() {
        return activity_type_a;
    }

    public void setActivity_type_a(String activity_type_a) {
        this.activity_type_a = activity_type_a;
    }


    public String getId_() {
        return id_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public String getAssigned_to() {
        return assigned_to;
    }

    public void setAssigned_to(String assigned_to) {
        this.assigned_to = assigned_to;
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

    public String getNumber_questions() {
        return number_questions;
    }

    public void setNumber_questions(String number_questions) {
        this.number_questions = number_questions;
    }



    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }
    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }

    public String getTotalstudents() {
        return totalstudents;
    }

    public void setTotalstudents(String totalstudents) {
        this.totalstudents = totalstudents;
    }

    public String getExcercise_type() {
        return excercise_type;
    }

    public void setExcercise_type(String excercise_type) {
        this.excercise_type = excercise_type;
    }

    public String getSame_set_questions() {
        return same_set_questions;
    }

    public void setSame_set_questions(String same_set_questions) {
        this.same_set_questions = same_set_questions;
    }

    public String getDateassigned() {
        return dateassigned;
    }

    public void setDateassigned(String dateassigned) {
        this.dateassigned = dateassigned;
    }
}
