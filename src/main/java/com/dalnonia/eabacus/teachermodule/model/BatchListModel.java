/*
 * Stores a batch name, student count and user center, all supplied together by the only
 * constructor and changeable afterwards through setters. There is no no-argument constructor, so
 * every instance starts with the three values the caller passed, which may be null.
 */
package com.dalnonia.eabacus.teachermodule.model;

public class BatchListModel {
    public BatchListModel(String batchName, String noOfStudent, String userCenter) {
        this.batchName = batchName;
        this.noOfStudent = noOfStudent;
        this.userCenter = userCenter;
    }

    private String batchName;
    /**
     * The student count is a String, so it is stored as given and never parsed.
     */
    private String noOfStudent;
    private String userCenter;

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getNoOfStudent() {
        return noOfStudent;
    }

    public void setNoOfStudent(String noOfStudent) {
        this.noOfStudent = noOfStudent;
    }

    public String getUserCenter() {
        return userCenter;
    }

    public void setUserCenter(String userCenter) {
        this.userCenter = userCenter;
    }
}
