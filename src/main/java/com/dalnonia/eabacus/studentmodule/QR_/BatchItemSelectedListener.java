/*
 * Handles a pick in the batch spinner: it turns the chosen display name into an id through the
 * fragment's name-to-id map, saves that id under batch_id in the INFO preferences and keeps a
 * saved batch position in step with the spinner. All state lives on the fragment, whose batch name
 * list and map must be filled before a pick arrives.
 */
package com.dalnonia.eabacus.studentmodule.QR_;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class BatchItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final QRSignUpPagesFragment fragment;

    BatchItemSelectedListener(QRSignUpPagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A name missing from hashMap_1 gives a null selectedBatch.
        fragment.selectedBatch = fragment.hashMap_1.get(fragment.spinner2.get(position));
        Log.e("SELECTEDBATCH", "" + fragment.selectedBatch);
        Log.e("SELECTEDBATCH MAP", "" + fragment.hashMap_1);
        fragment.batch = fragment.spinner2.get(position);
        SharedPreferences sp = fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("batch_id", fragment.selectedBatch);
        spe.apply();
        // With stored 3 and position 0, the removal is applied first, so the fallback read returns
        // 0 and 0 is saved; for any other position that position is saved.
        if (sp.getInt("batch_position", 0) != position) {
            spe.remove("batch_position");
            spe.apply();
            spe.putInt("batch_position", position == 0 ? sp.getInt("batch_position", 0) : position);
            spe.apply();

            fragment.spinner_2.setSelection(sp.getInt("batch_position", 0));

        } else {
            fragment.spinner_2.setSelection(position);
        }
        if (fragment.selectedBatch != null) {
            fragment.selectedBatch.equals("0");
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
