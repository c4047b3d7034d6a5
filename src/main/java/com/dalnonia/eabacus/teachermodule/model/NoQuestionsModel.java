/*
 * Pairs an id with a number-of-questions value, both stored as text with unchecked setters.
 */
package com.dalnonia.eabacus.teachermodule.model;

/**
 * A number-of-questions choice with its id.
 */
public class NoQuestionsModel {
    private String id;
    private String no;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
