/*
 * Handles the Continue button of the mode dialog: it closes the dialog, writes FRAGMENTISLIVE as 2
 * to the FragLive preferences and starts one of four live flash screens for the tapped activity.
 * The screen is chosen from the activity's category and the fragment's selectedMode. Speed,
 * interval, type and the two ids are copied from the matching ExerciseModel into intent extras,
 * with ISRESTART and ISREPEAT set to NO.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.fragments.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalnonia.eabacus.studentmodule.exercises_live.live_flash.LandScapeLiveFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_flash.LandScapeLiveScrollFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_flash.LiveFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_flash.LiveScrollFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;

class FragmentFlashLiveContinueListener implements View.OnClickListener {
    private final FragmentFlashLive fragmentFlashLive;
    Dialog dialog;
    /**
     * This is the grid position captured when the cell was tapped, and it is used as an index into
     * the fragment's listOfExercise.
     */
    int position;

    FragmentFlashLiveContinueListener(final FragmentFlashLive fragmentFlashLive, final Dialog dialog, final int position) {
        this.fragmentFlashLive = fragmentFlashLive;
        this.dialog = dialog;
        this.position = position;

    }

    public void onClick(View v) {
        dialog.dismiss();
        // The flag is written through the fragment's activity, also when the fragment was rebuilt
        // with the no-arg constructor.
        fragmentFlashLive.sharedPreferences = fragmentFlashLive.requireActivity().getSharedPreferences("FragLive", Context.MODE_PRIVATE);
        fragmentFlashLive.editor = fragmentFlashLive.sharedPreferences.edit();
        fragmentFlashLive.editor.putString("FRAGMENTISLIVE", "2");
        // apply() updates the in-memory preferences at once and writes to disk later, so the flag
        // can already be read when the next screen starts.
        fragmentFlashLive.editor.apply();
        // Only the exact category flash picks the non-scroll screens; any other category goes to
        // the scroll screens.
        if (fragmentFlashLive.listOfExercise.get(position).getActivity_category().equals("flash")) {
            // IMAGED_ABACUS opens LiveFlashActivity, while ABACUS and the untouched NO both fall
            // through to LandScapeLiveFlashActivity; for example, pressing Continue without
            // choosing a radio sends a flash activity to LandScapeLiveFlashActivity.
            if (fragmentFlashLive.selectedMode.equals("IMAGED_ABACUS")) {
                // SPEED is parsed to a Double here, so a non-numeric speed throws
                // NumberFormatException before any screen starts, while INTERVAL is passed on as a
                // string.
                fragmentFlashLive.startActivity(new Intent(fragmentFlashLive.getActivity(), LiveFlashActivity.class).putExtra("ISRESTART", "NO").putExtra("SPEED", Double.valueOf(fragmentFlashLive.listOfExercise.get(position).getSpeed())).putExtra("INTERVAL", fragmentFlashLive.listOfExercise.get(position).getS_interval()).putExtra("TYPE", fragmentFlashLive.listOfExercise.get(position).getExcercise_type()).putExtra("ACTIVITYPRIMARYID", fragmentFlashLive.listOfExercise.get(position).getActivityPrimaryId()).putExtra("ID_ID", fragmentFlashLive.listOfExercise.get(position).getId_id()).putExtra("ISREPEAT", "NO"));
            } else {
                fragmentFlashLive.startActivity(new Intent(fragmentFlashLive.getActivity(), LandScapeLiveFlashActivity.class).putExtra("ACTIVITYPRIMARYID", fragmentFlashLive.listOfExercise.get(position).getActivityPrimaryId()).putExtra("ID_ID", fragmentFlashLive.listOfExercise.get(position).getId_id()).putExtra("ISRESTART", "NO").putExtra("TYPE", fragmentFlashLive.listOfExercise.get(position).getExcercise_type()).putExtra("SPEED", Double.valueOf(fragmentFlashLive.listOfExercise.get(position).getSpeed())).putExtra("INTERVAL", fragmentFlashLive.listOfExercise.get(position).getS_interval()).putExtra("ISREPEAT", "NO"));
            }
        } else {
            // Mode selection works as in the flash branch, choosing between
            // LiveScrollFlashActivity and LandScapeLiveScrollFlashActivity with the same extras.
            if (fragmentFlashLive.selectedMode.equals("IMAGED_ABACUS")) {
                fragmentFlashLive.startActivity(new Intent(fragmentFlashLive.getActivity(), LiveScrollFlashActivity.class).putExtra("ISRESTART", "NO").putExtra("SPEED", Double.valueOf(fragmentFlashLive.listOfExercise.get(position).getSpeed())).putExtra("INTERVAL", fragmentFlashLive.listOfExercise.get(position).getS_interval()).putExtra("TYPE", fragmentFlashLive.listOfExercise.get(position).getExcercise_type()).putExtra("ACTIVITYPRIMARYID", fragmentFlashLive.listOfExercise.get(position).getActivityPrimaryId()).putExtra("ID_ID", fragmentFlashLive.listOfExercise.get(position).getId_id()).putExtra("ISREPEAT", "NO"));
            } else {
                fragmentFlashLive.startActivity(new Intent(fragmentFlashLive.getActivity(), LandScapeLiveScrollFlashActivity.class).putExtra("ACTIVITYPRIMARYID", fragmentFlashLive.listOfExercise.get(position).getActivityPrimaryId()).putExtra("ID_ID", fragmentFlashLive.listOfExercise.get(position).getId_id()).putExtra("ISRESTART", "NO").putExtra("TYPE", fragmentFlashLive.listOfExercise.get(position).getExcercise_type()).putExtra("SPEED", Double.valueOf(fragmentFlashLive.listOfExercise.get(position).getSpeed())).putExtra("INTERVAL", fragmentFlashLive.listOfExercise.get(position).getS_interval()).putExtra("ISREPEAT", "NO"));
            }

        }
    }
}
