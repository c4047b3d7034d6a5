/*
 * Lets a spinner choose several items and shows the choices as one comma-separated row. items and
 * selected start as empty arrays, so a tap before setItems opens an empty list rather than
 * failing. The dialog writes each check straight into selected, and closing it refreshes the shown
 * text.
 */
package com.dalnonia.eabacus.teachermodule.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that picks several items from a multi-choice list and shows them comma-separated.
 */
public class MultiSelectionSpinnerNext extends Spinner {

    private String[] items = new String[0];
    private boolean[] selected = new boolean[0];

    public MultiSelectionSpinnerNext(Context context) {
        super(context);
    }

    public MultiSelectionSpinnerNext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items) {
        this.items = items.toArray(new String[0]);
        // A new items list resets all choices to unchecked.
        selected = new boolean[this.items.length];
        showSelection();
    }

    /**
     * Positions come back in ascending order; for selected = [false, true, true] the result is [1,
     * 2].
     */
    public List<Integer> getSelectedIndicies() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    @Override
    public boolean performClick() {
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selected, (dialog, which, isChecked) -> selected[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> showSelection())
                .setOnDismissListener(dialog -> showSelection())
                .show();
        return true;
    }

    private void showSelection() {
        StringBuilder text = new StringBuilder();
        for (int i : getSelectedIndicies()) {
            text.append(text.length() == 0 ? "" : ", ").append(items[i]);
        }
        // With nothing chosen, the spinner shows one empty row.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text.toString()}));
    }
}
