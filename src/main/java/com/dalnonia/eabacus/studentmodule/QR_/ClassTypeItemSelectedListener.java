/*
 * Handles a pick in the class type spinner: it records the chosen name and its id on the fragment,
 * saves the name under type in the INFO preferences, requests fees for a real entry and remembers
 * the position. The unit center, fee plan name and fee plan type id are fixed when the listener is
 * built, so a listener made before those change keeps the older values.
 */
package com.dalnonia.eabacus.studentmodule.QR_;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class ClassTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final QRSignUpPagesFragment fragment;
    final String selectedUnitCenter;
    final String feePlanName;
    final String selectedFeePlanTypeId;

    ClassTypeItemSelectedListener(QRSignUpPagesFragment fragment, String selectedUnitCenter, String feePlanName, String selectedFeePlanTypeId) {
        this.fragment = fragment;
        this.selectedUnitCenter = selectedUnitCenter;
        this.feePlanName = feePlanName;
        this.selectedFeePlanTypeId = selectedFeePlanTypeId;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedClassType = fragment.spinnerClassType.get(position);
        fragment.selectedClassTypeId = fragment.hashMap_6.get(fragment.spinnerClassType.get(position));
        fragment.feePlanNameaa = fragment.spinnerClassType.get(position);
        SharedPreferences sp = fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("type", fragment.selectedClassType);
        spe.apply();
        // Position 0 is the placeholder entry, so no fee request is made for it.
        if (position != 0) {
            fragment.getFees(selectedUnitCenter, feePlanName, selectedFeePlanTypeId, fragment.selectedClassTypeId);
        }

        // The type and type_position keys are also written by the fee plan type listener, so
        // whichever pick comes later overwrites the other's values.
        if (sp.getInt("type_position", 0) != position) {
            spe.remove("type_position");
            spe.apply();

            spe.putInt("type_position", position == 0 ? sp.getInt("type_position", 0) : position);
            spe.apply();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
