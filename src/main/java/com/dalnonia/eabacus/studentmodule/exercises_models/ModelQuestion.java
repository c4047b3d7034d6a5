/*
 * Mutable holder for one question: id, unlock state, next-question time, value and sign as
 * strings, plus two boolean flags. The accessors store and return values without any checks. The
 * booleans default to false and the strings to null until set.
 */
package com.dalnonia.eabacus.studentmodule.exercises_models;

public class ModelQuestion {
    private String id;
    /**
     * This field is a String, not a boolean, so callers compare text rather than test a flag.
     */
    private String isUnlocked;
    private String nextQTime;
    private boolean makeVisible;
    private String questionVal;
    private String questionSign;
    private boolean isFirst;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsUnlocked() {
        return isUnlocked;
    }

    public void setIsUnlocked(String isUnlocked) {
        this.isUnlocked = isUnlocked;
    }

    public String getNextQTime() {
        return nextQTime;
    }

    public void setNextQTime(String nextQTime) {
        this.nextQTime = nextQTime;
    }

    public boolean isMakeVisible() {
        return makeVisible;
    }

    public void setMakeVisible(boolean makeVisible) {
        this.makeVisible = makeVisible;
    }

    public String getQuestionVal() {
        return questionVal;
    }

    public void setQuestionVal(String questionVal) {
        this.questionVal = questionVal;
    }

    public String getQuestionSign() {
        return questionSign;
    }

    public void setQuestionSign(String questionSign) {
        this.questionSign = questionSign;
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * Writes the field isFirst; together with isFirst() it follows the usual accessor naming for a
     * boolean field.
     */
    public void setFirst(boolean first) {
        isFirst = first;
    }


}
