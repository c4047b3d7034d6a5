/*
 * Holds one pending student entry as four text fields, each with a getter and an unchecked setter.
 * Fields are null until set and returned as stored.
 */
package com.dalnonia.eabacus.teachermodule.model;

/**
 * A student who has not yet completed an assigned activity.
 */
public class PendingActModel {
    private String id;
    private String stdName;
    private String image_path;
    /**
     * Stored as plain text; nothing here checks its value.
     */
    private String activity_type_a;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStdName() {
        return stdName;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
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
}
