/*
 * Carries one score entry as strings: question type, score, student name, a unique id, and counts
 * of total, correct, wrong, not-attempted and attempted questions. Counts are neither parsed nor
 * checked against each other, so the totals need not add up inside this class. Two property pairs
 * are aliases: getDescription/setDescription read and write quetionType, and getImgId/setImgId
 * read and write score. Setting either name therefore changes what the other returns.
 */
package com.dalnonia.eabacus.teachermodule.model;

public class ActivityScoreListModel
{


    private String quetionType;
    private String score;
    private String student_name;
    private String totalquestions;
    private String correctanswer;
    private String wronganswer;
    private String notattempted;
    private String totalattempted;
    private  String uniqueid;

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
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

    public String getQuetionType() {
        return quetionType;
    }

    public void setQuetionType(String quetionType) {
        this.quetionType = quetionType;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ActivityScoreListModel() {

    }

    /**
     * Fills only the type and the score; every other field stays null until its setter runs.
     */
    public ActivityScoreListModel(String quetionType, String score){
        this.quetionType=quetionType;
        this.score=score;

    }
    /**
     * Alias of getQuetionType: after setQuetionType("Addition"), this returns "Addition".
     */
    public String getDescription(){
        return quetionType;
    }

    public void setDescription(String quetionType) {
        this.quetionType = quetionType;
    }

    /**
     * Alias of getScore: after setImgId("7"), getScore() returns "7", because both use the score
     * field.
     */
    public String getImgId() {
        return score;
    }

    public void setImgId(String imgId) {
        this.score=imgId;
    }



}
