/*
 * Handles a pick in the fee plan spinner: it sets the chosen plan's name and id on the fragment,
 * saves the name in the INFO preferences and remembers the position. A real choice starts the next
 * level of the chain by requesting fee plan types for the fragment's current unit center and the
 * new plan id.
 */
package com.dalnonia.eabacus.studentmodule.QR_;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class FeePlanItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final QRSignUpPagesFragment fragment;

    FeePlanItemSelectedListener(QRSignUpPagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedFeePlan = fragment.spinnerFeePlan.get(position);
        fragment.selectedFeePlanId = fragment.hashMap_4.get(fragment.spinnerFeePlan.get(position));
        fragment.feePlanName = fragment.spinnerFeePlan.get(position);
        SharedPreferences sp = fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        // The display name from spinnerFeePlan, not the id from hashMap_4, is what is stored under
        // feeplan_id.
        spe.putString("feeplan_id", fragment.selectedFeePlan);
        spe.apply();
        if (position != 0) {
            fragment.getFeePlanType(fragment.selectedUnitCenter, fragment.selectedFeePlanId);
        }

        if (sp.getInt("feeplan_position", 0) != position) {
            spe.remove("feeplan_position");
            spe.apply();
            spe.putInt("feeplan_position", position == 0 ? sp.getInt("feeplan_position", 0) : position);
            spe.apply();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
