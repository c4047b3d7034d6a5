package com.dalnonia.eabacus.teachermodule.spinner;

/**
 * One checkable row of a list: a batch card (name, price = batch id), a per-batch result (name,
 * price = status text) or a force-stop reason (id, name = reason text).
 */
public class BatchesModel {
    private String id = "";
    private String name;
    private String price;
    private boolean selected;

    public BatchesModel(String name, String price, boolean selected) {
        this.name = name;
        this.price = price;
        this.selected = selected;
    }

    public BatchesModel(String id, String name, String price, boolean selected) {
        this(name, price, selected);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return name;
    }
}
