/*
 * Handles a choice in the batch spinner. It looks up the id for the batch name in the fragment's
 * map and copies the name and id into the fragment. It saves the id as "batch_id" in the "INFO"
 * preferences, keeps the index as "batch_position", and then sets the spinner from that stored
 * index.
 */
package com.dalnonia.eabacus.studentmodule.signup.stepper.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class BatchItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final SignUpPagesFragment fragment;

   BatchItemSelectedListener(SignUpPagesFragment fragment) {
      this.fragment = fragment;
   }

   public void onItemSelected(AdapterView<?> parent, View infos, int position, long id) {
      // HashMap.get gives null when the name has no entry, and that null is then saved as
      // "batch_id".
      this.fragment.selectedBatch = this.fragment.hashMap_1.get(this.fragment.spinner2.get(position));
      Log.e("SELECTEDBATCH", "" + this.fragment.selectedBatch);
      Log.e("SELECTEDBATCH MAP", "" + this.fragment.hashMap_1);
      this.fragment.batch = this.fragment.spinner2.get(position);
      SharedPreferences sps = this.fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sps.edit();
      editor.putString("batch_id", this.fragment.selectedBatch);
      editor.apply();
      int val = sps.getInt("batch_position", 0);
      // The stored index is rewritten only when it changes; choosing the stored index again just
      // sets the spinner back to it.
      if (val != position) {
         editor.remove("batch_position");
         editor.apply();
         if (position == 0) {
            position = sps.getInt("batch_position", 0);
         }

         editor.putInt("batch_position", position);
         editor.apply();
         this.fragment.spinner_2.setSelection(sps.getInt("batch_position", 0));
      } else{
         this.fragment.spinner_2.setSelection(position);
      }

      if (this.fragment.selectedBatch != null && !this.fragment.selectedBatch.equals("0")) {
      }


   }

  public void onNothingSelected(AdapterView<?> parent) {
   }
}
