/*
 * Holds one student row for a batch details list as plain fields, each with a getter and an
 * unchecked setter. Only id is an int; the teacherID, contact, image path and names are kept as
 * text. Values are stored and returned as given, with nothing computed or checked here.
 */
package com.dalnonia.eabacus.teachermodule.model;

/**
 * One student of a batch, as listed on the batch details screen.
 */
public class BatchDetailModel {
    /**
     * Numeric, unlike teacherID, and 0 until set.
     */
    private int id;
    private String status;
    /**
     * Only the path text is stored; no image is loaded here.
     */
    private String image_path;
    /**
     * A String while id is an int, so callers compare the two ids in different types.
     */
    private String teacherID;
    private String contactNo;
    private String emailId;
    private String stdNm;
    private String fatherNm;
    private String unitCenter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getStdNm() {
        return stdNm;
    }

    public void setStdNm(String stdNm) {
        this.stdNm = stdNm;
    }

    public String getFatherNm() {
        return fatherNm;
    }

    public void setFatherNm(String fatherNm) {
        this.fatherNm = fatherNm;
    }

    public String getUnitCenter() {
        return unitCenter;
    }

    public void setUnitCenter(String unitCenter) {
        this.unitCenter = unitCenter;
    }
}
