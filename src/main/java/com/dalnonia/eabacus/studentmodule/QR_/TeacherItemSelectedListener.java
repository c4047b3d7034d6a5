/*
 * Handles a pick in the teacher spinner: it sets the chosen teacher's name and id on the fragment,
 * saves the name under teacher_id in the INFO preferences and keeps teacher_position and the
 * spinner in step. For any real choice it asks the fragment to load batch numbers for that
 * teacher, whether or not the position changed.
 */
package com.dalnonia.eabacus.studentmodule.QR_;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class TeacherItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final QRSignUpPagesFragment fragment;

    TeacherItemSelectedListener(QRSignUpPagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedTeacher = fragment.spinner3.get(position);
        fragment.selectedTeacherId = fragment.hashMap_3.get(fragment.spinner3.get(position));
        fragment.teacherName = fragment.spinner3.get(position);
        SharedPreferences sp = fragment.requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("teacher_id", fragment.selectedTeacher);
        spe.apply();
        if (sp.getInt("teacher_position", 0) != position) {
            spe.remove("teacher_position");
            spe.apply();
            // Because the removal was applied just before, the fallback read returns 0, so the
            // saved value is position in both cases.
            spe.putInt("teacher_position", position == 0 ? sp.getInt("teacher_position", 0) : position);
            spe.apply();

            fragment.spinner_3.setSelection(sp.getInt("teacher_position", 0));
            if (position != 0) {
                fragment.getBatchNos(fragment.selectedTeacherId);
            }

        } else {
            if (position != 0) {
                fragment.spinner_3.setSelection(position);
                fragment.getBatchNos(fragment.selectedTeacherId);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
