/*
 * Keeps all the behaviour of the practice list and changes only which fragment and tab title each
 * of the three positions gets. The inherited onCreate reads the same "Frag"/"FRAGMENTIS" value, so
 * both lists open on the same stored tab index.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.main;

import androidx.fragment.app.Fragment;

import com.dalnonia.eabacus.studentmodule.exercise_qr.fragments.FragmentFlashQR;
import com.dalnonia.eabacus.studentmodule.exercise_qr.fragments.FragmentRegularQR;
import com.dalnonia.eabacus.studentmodule.exercise_qr.fragments.FragmentVivaVoceQR;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;

/**
 * QR exercises list: the practice list screen (tabs, drawer, logout, tab restored from
 * "Frag"/"FRAGMENTIS") with the QR fragments as its pages.
 */
public class QRExercisesListActivity extends ExercisesListActivity {

    @Override
    protected Fragment newPage(int position) {
        // Positions 1 and 2 match the base class, and any other position falls back to Regular, so
        // a stored index means the same kind of page in both lists.
        switch (position) {
            case 1:
                return new FragmentVivaVoceQR(this);
            case 2:
                return new FragmentFlashQR(this);
            default:
                return new FragmentRegularQR(this);
        }
    }

    @Override
    protected CharSequence pageTitle(int position) {
        switch (position) {
            case 1:
                // The \n splits each title over two lines in its tab.
                return "QR\nViva Voce";
            case 2:
                return "QR\nFlash";
            default:
                return "QR\nRegular";
        }
    }
}
