/*
 * Handles a teacher choice. It copies the name and its id into the fragment, saves the id as
 * "teacher_id" and keeps the index as "teacher_position". It then sets the spinner to the stored
 * index and loads batch numbers for that teacher.
 */
package com.dalnonia.eabacus.studentmodule.signup.stepper.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class TeacherItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final SignUpPagesFragment fragment;

   TeacherItemSelectedListener(SignUpPagesFragment fragment) {
      this.fragment = fragment;
   }

   public void onItemSelected(AdapterView<?> parent, View infos, int position, long id) {
      this.fragment.selectedTeacher = this.fragment.spinner3.get(position);
      this.fragment.selectedTeacherId = this.fragment.hashMap_3.get(this.fragment.spinner3.get(position));
      this.fragment.teacherName = this.fragment.spinner3.get(position);
      SharedPreferences sps = this.fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sps.edit();
      // This is saved even when it is null, which happens when the name has no entry in the lookup
      // map.
      editor.putString("teacher_id", this.fragment.selectedTeacherId);
      editor.apply();
      int val = sps.getInt("teacher_position", 0);
      // Batches load only for an index other than 0. That happens either for a new index once it
      // is saved or for a repeat of the stored one, so choosing the first entry fetches nothing.
      if (val != position) {
         editor.remove("teacher_position");
         editor.apply();
         if (position == 0) {
            position = sps.getInt("teacher_position", 0);
         }

         editor.putInt("teacher_position", position);
         editor.apply();
         this.fragment.spinner_3.setSelection(sps.getInt("teacher_position", 0));
         if (position != 0) {
            this.fragment.getBatchNos(this.fragment.selectedTeacherId);
         }
      } else if (position != 0) {
         this.fragment.spinner_3.setSelection(position);
         this.fragment.getBatchNos(this.fragment.selectedTeacherId);
      }

   }

  public void onNothingSelected(AdapterView<?> parent) {
   }
}
