/*
 * Handles a pick in the unit center spinner, the top of the chain that drives the teacher, batch
 * and fee plan lists. It maps the chosen name to an id, saves it under unit_center_id in the INFO
 * preferences, and for a real id asks the fragment to load teacher names and fee plans. A changed
 * position also resets the batch list to its placeholder, while an unchanged one clears the saved
 * teacher and batch positions.
 */
package com.dalnonia.eabacus.studentmodule.QR_;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class UnitCenterItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final QRSignUpPagesFragment fragment;

    UnitCenterItemSelectedListener(QRSignUpPagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedUnitCenter = fragment.hashMap_2.get(fragment.spinner1.get(position));
        SharedPreferences sp = fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("unit_center_id", fragment.selectedUnitCenter);
        spe.apply();
        Log.e("UNITPOSSSS", " --> " + sp.getInt("unit_position", 0));
        fragment.unitCenter = fragment.spinner1.get(position);
        Log.e("selectedUnitCenter", "-->" + fragment.selectedUnitCenter);
        Log.e("selectedUnitCenter", "-->" + fragment.spinner1.get(position));
        // A null id, from a name missing from hashMap_2, or the id 0 stops here, so only
        // unit_center_id is saved and no lists load.
        if (fragment.selectedUnitCenter != null && !fragment.selectedUnitCenter.equals("0")) {
            if (sp.getInt("unit_position", 0) != position) {
                // Resets the batch spinner and its list to the single placeholder entry before new
                // data loads.
                fragment.spinner_2.setSelection(0);
                fragment.spinner2.clear();
                fragment.spinner2.add("Select Batch Name");
                // Position 0 is the placeholder entry, so the stored position is kept for it
                spe.putInt("unit_position", position == 0 ? sp.getInt("unit_position", 0) : position);
                spe.apply();
                fragment.spinner_1.setSelection(sp.getInt("unit_position", 0));
                fragment.getTeacherNames(fragment.selectedUnitCenter);
                fragment.getFeePlans(fragment.selectedUnitCenter);
            } else {
                spe.remove("teacher_position");
                spe.remove("batch_position");
                spe.apply();
                fragment.getTeacherNames(fragment.selectedUnitCenter);
                fragment.getFeePlans(fragment.selectedUnitCenter);
            }

        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
