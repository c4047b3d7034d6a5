package com.dalnonia.eabacus.teachermodule.model;

/**
 * A batch id with its name; a spinner of these shows the name.
 */
public class BatchIdModel {
    private String id;
    private String batchName;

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

    @Override
    public String toString() {
        return batchName;
    }
}
