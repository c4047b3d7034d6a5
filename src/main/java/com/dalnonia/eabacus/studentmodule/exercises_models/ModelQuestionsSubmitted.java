/*
 * Mutable holder of text describing one submitted question: the question and original arrays, the
 * number, answer, questions, sign and value. The getters and setters pass values through
 * unchanged, and any field never set stays null.
 */
package com.dalnonia.eabacus.studentmodule.exercises_models;

public class ModelQuestionsSubmitted {

    /**
     * Each array is held as a single string; nothing here splits or parses it.
     */
    private String questionArray;
    private String originalArray;

    public String getOriginalArray() {
        return originalArray;
    }

    public void setOriginalArray(String originalArray) {
        this.originalArray = originalArray;
    }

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

    public String getQuesAns() {
        return quesAns;
    }

    public void setQuesAns(String quesAns) {
        this.quesAns = quesAns;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    /**
     * The number and the answer are strings as well, so any numeric comparison needs a conversion
     * first.
     */
    private String quesNum;
    private String quesAns;
    private String questions;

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

    private String quesSign;
    private String quesVal;


}
