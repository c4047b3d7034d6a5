/*
 * Bundles three strings (key name, field, number) behind getter/setter pairs with no checks; the
 * fields are package-private, so code in the same package can also read and write them directly.
 */
package com.dalnonia.eabacus.teachermodule.model;

public class ActivityDetailsModel {
    String key_name_;
    String field_;
    String number_;

    public String getKey_name_() {
        return key_name_;
    }

    public void setKey_name_(String key_name_) {
        this.key_name_ = key_name_;
    }

    public String getField_() {
        return field_;
    }

    public void setField_(String field_) {
        this.field_ = field_;
    }

    public String getNumber_() {
        return number_;
    }

    public void setNumber_(String number_) {
        this.number_ = number_;
    }
}
