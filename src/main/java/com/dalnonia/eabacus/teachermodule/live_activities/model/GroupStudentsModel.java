/*
 * Holds one student's answer for a question in a group live session, as a set of plain fields with
 * a getter and a setter for each. The setters do no checking, so any value, null included, is
 * stored and returned as given. The answer, the time taken and the result are kept as text, while
 * the question number is the only int. Nothing here is shared or computed, so the filling code
 * decides what each field contains.
 */
package com.dalnonia.eabacus.teachermodule.live_activities.model;

/**
 * One student's answer to the current question of a group live session.
 */
public class GroupStudentsModel {
    /**
     * Every String field is null until its setter is called, and the getters return that null as
     * well.
     */
    private String studentName;
    private String submittedAnswer;
    private String timeRequired;
    private String result;
    private String id;
    private String groupname;
    private String timestamp;
    private String teacher_id;
    /**
     * Defaults to 0 when never set, so a fresh model cannot be told apart from question 0.
     */
    private int queNo;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSubmittedAnswer() {
        return submittedAnswer;
    }

    public void setSubmittedAnswer(String submittedAnswer) {
        this.submittedAnswer = submittedAnswer;
    }

    public String getTimeRequired() {
        return timeRequired;
    }

    public void setTimeRequired(String timeRequired) {
        this.timeRequired = timeRequired;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public int getQueNo() {
        return queNo;
    }

    public void setQueNo(int queNo) {
        this.queNo = queNo;
    }
}
