/*
 * Handles a fee-plan choice. It records the plan name and its id on the fragment and stores the
 * name under "feeplan_id". It then starts loading fee-plan types for the fragment's current unit
 * center and the new plan id, and keeps the index as "feeplan_position".
 */
package com.dalnonia.eabacus.studentmodule.signup.stepper.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class FeePlanItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final SignUpPagesFragment fragment;

   FeePlanItemSelectedListener(SignUpPagesFragment fragment) {
      this.fragment = fragment;
   }

   public void onItemSelected(AdapterView<?> parent, View infos, int position, long id) {
      this.fragment.selectedFeePlan = this.fragment.spinnerFeePlan.get(position);
      this.fragment.selectedFeePlanId = this.fragment.hashMap_4.get(this.fragment.spinnerFeePlan.get(position));
      this.fragment.feePlanName = this.fragment.spinnerFeePlan.get(position);
      SharedPreferences sps = this.fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sps.edit();
      editor.putString("feeplan_id", this.fragment.selectedFeePlan);
      editor.apply();
      // Index 0 fetches nothing. Unlike the class-type and fee-plan-type listeners, this one reads
      // the unit center from the fragment when the selection happens.
      if(position!=0){
         this.fragment.getFeePlanType(this.fragment.selectedUnitCenter, this.fragment.selectedFeePlanId);
      }
      int val = sps.getInt("feeplan_position", 0);
      if (val != position) {
         editor.remove("feeplan_position");
         editor.apply();
         if (position == 0) {
            position = sps.getInt("feeplan_position", 0);
         }

         editor.putInt("feeplan_position", position);
         editor.apply();

      }

   }

  public void onNothingSelected(AdapterView<?> parent) {
   }
}
