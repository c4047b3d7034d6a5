/*
 * Handles a pick in the fee plan type spinner, the level between fee plan and class type: it sets
 * the chosen type and its id on the fragment, saves the name under type in the INFO preferences,
 * tracks the position and, for a real choice, requests class types. The unit center and fee plan
 * id come from the constructor, not from the fragment's live fields.
 */
package com.dalnonia.eabacus.studentmodule.QR_;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class FeePlanTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final QRSignUpPagesFragment fragment;
    final String selectedUnitCenter;
    final String selectedFeePlanId;

    FeePlanTypeItemSelectedListener(QRSignUpPagesFragment fragment, String selectedUnitCenter, String selectedFeePlanId) {
        this.fragment = fragment;
        this.selectedUnitCenter = selectedUnitCenter;
        this.selectedFeePlanId = selectedFeePlanId;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedFeePlanType = fragment.spinnerFeePlansType.get(position);
        fragment.selectedFeePlanTypeId = fragment.hashMap_5.get(fragment.spinnerFeePlansType.get(position));
        fragment.feePlanNamea = fragment.spinnerFeePlansType.get(position);
        SharedPreferences sp = fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("type", fragment.selectedFeePlanType);
        spe.apply();
        // Position 0 is the placeholder, so nothing is requested for it.
        if (position != 0) {
            fragment.getFeePlanClass(selectedUnitCenter, selectedFeePlanId, fragment.selectedFeePlanTypeId);
        }

        if (sp.getInt("type_position", 0) != position) {
            spe.remove("type_position");
            spe.apply();

            // This key is shared with the class type listener.
            spe.putInt("type_position", position == 0 ? sp.getInt("type_position", 0) : position);
            spe.apply();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
