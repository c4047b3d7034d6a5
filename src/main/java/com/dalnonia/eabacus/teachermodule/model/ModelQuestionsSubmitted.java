/*
 * Records one submitted question as strings: its value, number, sign, question text, the submitted
 * and correct answers, the time required and a question array. Each value passes unchanged through
 * a getter/setter pair, and nothing here compares the submitted answer with the correct one.
 */
package com.dalnonia.eabacus.teachermodule.model;

public class ModelQuestionsSubmitted
{
    String quesVal;
    String quesNum;
    String submittedAns;
    String questions;
    String quesSign;

    public String getTimeRequired() {
        return timeRequired;
    }

    public void setTimeRequired(String timeRequired) {
        this.timeRequired = timeRequired;
    }

    String timeRequired;
    /**
     * Stored as a single String even though it names an array; any splitting or parsing happens
     * outside this class.
     */
    String questionArray;

    public String getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(String correctAns) {
        this.correctAns = correctAns;
    }

    /**
     * Package-private like the other fields, so same-package code can bypass the accessors.
     */
    String correctAns;


    public String getQuestionArray() {
        return questionArray;
    }

    public void setQuestionArray(String questionArray) {
        this.questionArray = questionArray;
    }


    public String getQuesNum() {
        return quesNum;
    }

    public void setQuesNum(String quesNum) {
        this.quesNum = quesNum;
    }

    public String getSubmittedAns() {
        return submittedAns;
    }

    public void setSubmittedAns(String submittedAns) {
        this.submittedAns = submittedAns;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }



    public String getQuesSign() {
        return quesSign;
    }

    public void setQuesSign(String quesSign) {
        this.quesSign = quesSign;
    }


    public String getQuesVal() {
        return quesVal;
    }

    public void setQuesVal(String quesVal) {
        this.quesVal = quesVal;
    }
}
