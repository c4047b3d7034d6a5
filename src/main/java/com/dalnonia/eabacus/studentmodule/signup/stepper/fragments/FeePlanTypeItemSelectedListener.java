/*
 * Handles a fee-plan-type choice. It stores the type name and its id on the fragment and saves the
 * name under the "type" key. For any entry after the first, it asks the fragment for the class
 * types of that unit center, fee plan and type, which feeds the class-type spinner. The index is
 * kept as "type_position".
 */
package com.dalnonia.eabacus.studentmodule.signup.stepper.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class FeePlanTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final SignUpPagesFragment fragment;
   final String selectedUnitCenter;
   final String selectedFeePlanId;

   /**
    * The unit center and fee-plan id are fixed when the listener is built. getFeePlanClass sees
    * changed values only after a new listener is installed.
    */
   FeePlanTypeItemSelectedListener(SignUpPagesFragment fragment, String selectedUnitCenter, String selectedFeePlanId) {
      this.fragment = fragment;
      this.selectedUnitCenter = selectedUnitCenter;
      this.selectedFeePlanId = selectedFeePlanId;
   }

   public void onItemSelected(AdapterView<?> parent, View infos, int position, long id) {
      this.fragment.selectedFeePlanType = this.fragment.spinnerFeePlansType.get(position);
      this.fragment.selectedFeePlanTypeId = this.fragment.hashMap_5.get(this.fragment.spinnerFeePlansType.get(position));
      this.fragment.feePlanNamea = this.fragment.spinnerFeePlansType.get(position);
      SharedPreferences sps = this.fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sps.edit();
      editor.putString("type", this.fragment.selectedFeePlanType);
      editor.apply();
      if(position!=0){
         this.fragment.getFeePlanClass(selectedUnitCenter, selectedFeePlanId, this.fragment.selectedFeePlanTypeId);
      }
      int val = sps.getInt("type_position", 0);
      if (val != position) {
         editor.remove("type_position");
         editor.apply();
         if (position == 0) {
            position = sps.getInt("type_position", 0);
         }

         editor.putInt("type_position", position);
         editor.apply();

      }

   }

   public void onNothingSelected(AdapterView<?> parent) {
   }
}
