/*
 * Lets a spinner choose several items at once: setItems must run first, to store the items, the
 * prompt text and the listener and to reset every choice to false. A tap then opens a multi-choice
 * dialog that is bound to the same selected array. Each check is written into that array, and OK
 * cancels the dialog, so every way of closing it ends in onCancel. onCancel rebuilds the shown
 * text and hands the array to the listener.
 */
package com.dalnonia.eabacus.teachermodule.other;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A spinner that picks several items: a tap opens a multi-choice list, and closing it shows the
 * picked items (or the prompt text when none) and hands the choices to the listener.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
        DialogInterface.OnCancelListener {

    private List<String> items;
    private boolean[] selected;
    private String allText;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item's position in items, so it indexes selected directly; the same array
        // is passed to the dialog as its initial checks, so reopening the dialog shows the earlier
        // choices.
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                // The comma goes before every item except the first; with items A, B, C and A and
                // C checked, the text becomes "A, C".
                text.append(text.length() == 0 ? "" : ", ").append(items.get(i));
            }
        }
        // With nothing checked, the spinner falls back to the prompt text.
        showText(text.length() == 0 ? allText : text.toString());
        // The listener gets the field itself, not a copy.
        listener.onItemsSelected(selected);
    }

    @Override
    public boolean performClick() {
        // Before setItems there is nothing to list, so the tap is refused; this also keeps
        // onCancel from running while items and listener are still null.
        if (items == null) {
            return false;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(allText)
                .setMultiChoiceItems(items.toArray(new CharSequence[0]), selected, this)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(this)
                .show();
        return true;
    }

    public void setItems(List<String> items, String allText, MultiSpinnerListener listener) {
        this.items = items;
        this.allText = allText;
        this.listener = listener;
        // Calling setItems again discards every earlier choice.
        selected = new boolean[items.size()];
        showText(allText);
    }

    private void showText(String text) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }
}
