/*
 * Describes one student's result for an activity as plain string fields: identifiers, name,
 * question counts, activity type, an image path, a reason and a forced-stop value. Getters and
 * setters copy values in and out with no parsing, so the counts stay text and may be null or
 * non-numeric. The implicit no-argument constructor leaves every field null until its setter is
 * called.
 */
package com.dalnonia.eabacus.teachermodule.model;

public class CompletedActStudModel
{
    private  String uniqueid;
    private String sid;
    private  String student_name;
    /**
     * The count fields are independent strings; nothing here checks that correct plus wrong plus
     * not-attempted equals the total.
     */
    private  String totalquestions;
    private  String correctanswer;
    private String wronganswer;
    private String notattempted;
    private String totalattempted;
    private String activity_type_a;
    private String image_path;
    private String reason;

    /**
     * These accessors come before the isforcedStop field they use; declaration order inside a
     * class does not matter in Java.
     */
    public String getIsforcedStop() {
        return isforcedStop;
    }

    public void setIsforcedStop(String isforcedStop) {
        this.isforcedStop = isforcedStop;
    }

    /**
     * A String rather than a boolean, so any flag meaning is decided by the code that reads it.
     */
    private String isforcedStop;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getActivity_type_a() {
        return activity_type_a;
    }

    public void setActivity_type_a(String activity_type_a) {
        this.activity_type_a = activity_type_a;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTotalattempted() {
        return totalattempted;
    }

    public void setTotalattempted(String totalattempted) {
        this.totalattempted = totalattempted;
    }

    public String getNotattempted() {
        return notattempted;
    }

    public void setNotattempted(String notattempted) {
        this.notattempted = notattempted;
    }

    public String getTotalquestions() {
        return totalquestions;
    }

    public void setTotalquestions(String totalquestions) {
        this.totalquestions = totalquestions;
    }

    public String getCorrectanswer() {
        return correctanswer;
    }

    public void setCorrectanswer(String correctanswer) {
        this.correctanswer = correctanswer;
    }

    public String getWronganswer() {
        return wronganswer;
    }

    public void setWronganswer(String wronganswer) {
        this.wronganswer = wronganswer;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }
}
