package com.dalnonia.eabacus.teachermodule.model;

/**
 * An activity group or activity offered in a spinner; the spinner shows the title.
 */
public class ActivityTypeModel {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
