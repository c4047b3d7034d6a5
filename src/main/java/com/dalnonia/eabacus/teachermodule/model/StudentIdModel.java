/*
 * Pairs a student id with a name. toString returns the name, so string conversion shows only the
 * name, and equals treats two instances as equal when both the name and the id match.
 */
package com.dalnonia.eabacus.teachermodule.model;

import java.util.Objects;

public class StudentIdModel {
    String id;
    String studentNm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudentNm() {
        return studentNm;
    }

    public void setStudentNm(String studentNm) {
        this.studentNm = studentNm;
    }
    @Override
    public String toString() {
        return studentNm;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StudentIdModel) {
            StudentIdModel o = (StudentIdModel) obj;
            // Calls equals on the other object's name, so that name must be non-null or a
            // NullPointerException is thrown; ids go through Objects.equals, which treats two
            // nulls as equal.
            return o.getStudentNm().equals(studentNm) && Objects.equals(o.getId(), id);
        } else {
            return false;
        }
    }
}
