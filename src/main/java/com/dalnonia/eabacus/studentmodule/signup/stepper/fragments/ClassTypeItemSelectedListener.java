/*
 * Records a class-type choice on the fragment, both the name and its id, and saves the name under
 * the "type" preference key. For any entry after the first, it asks the fragment for fees using
 * the strings captured when this listener was built plus the new class-type id. The chosen index
 * is kept as "class_type_position".
 */
package com.dalnonia.eabacus.studentmodule.signup.stepper.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class ClassTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final SignUpPagesFragment fragment;
   final String selectedUnitCenter;
   final String feePlanName;
   final String selectedFeePlanTypeId;

   /**
    * These three strings are fixed when the listener is built. A later change to the fragment's
    * own fields does not reach getFees until a new listener is installed.
    */
   ClassTypeItemSelectedListener(SignUpPagesFragment fragment, String selectedUnitCenter, String feePlanName, String selectedFeePlanTypeId) {
      this.fragment = fragment;
      this.selectedUnitCenter = selectedUnitCenter;
      this.feePlanName = feePlanName;
      this.selectedFeePlanTypeId = selectedFeePlanTypeId;
   }

   public void onItemSelected(AdapterView<?> parent, View infos, int position, long id) {
      this.fragment.selectedClassType = this.fragment.spinnerClassType.get(position);
      this.fragment.selectedClassTypeId = this.fragment.hashMap_6.get(this.fragment.spinnerClassType.get(position));
      this.fragment.feePlanNameaa = this.fragment.spinnerClassType.get(position);
      SharedPreferences sps = this.fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sps.edit();
      // The fee-plan-type listener writes this same "type" key, so whichever of the two spinners
      // fired last sets the stored value.
      editor.putString("type", this.fragment.selectedClassType);
      editor.apply();
      if(position!=0){
         this.fragment.getFees(selectedUnitCenter, feePlanName, selectedFeePlanTypeId, this.fragment.selectedClassTypeId);
      }

      // This keeps its own position key, apart from the fee-plan-type listener's "type_position".
      int val = sps.getInt("class_type_position", 0);
      if (val != position) {
         editor.remove("class_type_position");
         editor.apply();
         if (position == 0) {
            position = sps.getInt("class_type_position", 0);
         }

         editor.putInt("class_type_position", position);
         editor.apply();

      }

   }

   public void onNothingSelected(AdapterView<?> parent) {

   }
}
