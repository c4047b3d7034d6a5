/*
 * Holds one batch as plain fields with getters and unchecked setters, where only the student count
 * is numeric.
 */
package com.dalnonia.eabacus.teachermodule.model;

/**
 * One of the teacher's batches: id, name, unit centre and number of students.
 */
public class BatchModel {
    private String id;
    private String batchName;
    /**
     * Defaults to 0 until set, which reads the same as an empty batch.
     */
    private int noStudent;
    private String unitCenter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public int getNoStudent() {
        return noStudent;
    }

    public void setNoStudent(int noStudent) {
        this.noStudent = noStudent;
    }

    public String getUnitCenter() {
        return unitCenter;
    }

    public void setUnitCenter(String unitCenter) {
        this.unitCenter = unitCenter;
    }
}
