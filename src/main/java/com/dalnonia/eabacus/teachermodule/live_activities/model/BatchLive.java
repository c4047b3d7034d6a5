package com.dalnonia.eabacus.teachermodule.live_activities.model;

/**
 * A batch with live activities, or one live activity of a batch. activity_primary_id is "" until
 * set, as the batch list does not set it but sends it.
 */
public class BatchLive {
    private String batch_id;
    private String batch_name;
    private String timestamp;
    private String id;
    private String activity_name;
    private String activity_primary_id = "";

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getBatch_name() {
        return batch_name;
    }

    public void setBatch_name(String batch_name) {
        this.batch_name = batch_name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_primary_id() {
        return activity_primary_id;
    }

    public void setActivity_primary_id(String activity_primary_id) {
        this.activity_primary_id = activity_primary_id;
    }
}
