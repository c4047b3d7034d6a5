/*
 * Starts the cascade of dependent spinners. A unit-center choice is mapped to its id and saved as
 * "unit_center_id", and it then reloads teacher names and fee plans for that center. The index
 * stored as "unit_position" decides whether the batch list is emptied or the saved teacher and
 * batch indexes are cleared.
 */
package com.dalnonia.eabacus.studentmodule.signup.stepper.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class UnitCenterItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final SignUpPagesFragment fragment;

   UnitCenterItemSelectedListener(SignUpPagesFragment fragment) {
      this.fragment = fragment;
   }

   public void onItemSelected(AdapterView<?> parent, View infos, int position, long id) {
      this.fragment.selectedUnitCenter = this.fragment.hashMap_2.get(this.fragment.spinner1.get(position));
      SharedPreferences sps = this.fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sps.edit();
      editor.putString("unit_center_id", this.fragment.selectedUnitCenter);
      editor.apply();
      Log.e("UNITPOSSSS", " --> " + sps.getInt("unit_position", 0));
      this.fragment.unitCenter = this.fragment.spinner1.get(position);
      Log.e("selectedUnitCenter", "-->" + this.fragment.selectedUnitCenter);
      Log.e("selectedUnitCenter", "-->" + this.fragment.spinner1.get(position));
      // Nothing happens for a missing id or for the id "0". Any other id reloads teachers and fee
      // plans in both branches below.
      if (this.fragment.selectedUnitCenter != null && !this.fragment.selectedUnitCenter.equals("0")) {
         // When the center index differs from the saved one, the batch list is cut back to its
         // placeholder and the batch spinner is reset, because the old batches came from a teacher
         // of the previous center.
         if(sps.getInt("unit_position", 0) != position){
            this.fragment.spinner_2.setSelection(0);
            this.fragment.spinner2.clear();
            this.fragment.spinner2.add("Select Batch Name");
            if (position == 0) {
               position = sps.getInt("unit_position", 0);
            }

            editor.putInt("unit_position", position);
            editor.apply();
            this.fragment.spinner_1.setSelection(sps.getInt("unit_position", 0));
            this.fragment.getTeacherNames(this.fragment.selectedUnitCenter);
            this.fragment.getFeePlans(this.fragment.selectedUnitCenter);
         } else{
            // Choosing the saved center again keeps the batch list. It drops the stored teacher
            // and batch indexes, so those listeners next compare against the default 0.
            editor.remove("teacher_position");
            editor.remove("batch_position");
            editor.apply();
            this.fragment.getTeacherNames(this.fragment.selectedUnitCenter);
            this.fragment.getFeePlans(this.fragment.selectedUnitCenter);
         }
      }

   }

   public void onNothingSelected(AdapterView<?> parent) {
   }
}
