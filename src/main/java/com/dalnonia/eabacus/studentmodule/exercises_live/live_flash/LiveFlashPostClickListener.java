/*
 * Handles the confirm button of a SweetAlertDialog for the flash activity: it dismisses the
 * dialog, then hands the five strings captured at construction to postExerciseData. One listener
 * instance always posts the same values, however many times it fires.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.live_flash;

import cn.pedant.SweetAlert.SweetAlertDialog;

class LiveFlashPostClickListener implements SweetAlertDialog.OnSweetClickListener {

    final LiveFlashActivity activity;
    final String jsonExercise;
    final String activityPrimaryId;
    final String sUserId;
    final String id_id;
    final String catB;


    LiveFlashPostClickListener(LiveFlashActivity activity,
                               String jsonExercise,
                               String activityPrimaryId,
                               String sUserId,
                               String id_id,
                               String catB) {
        this.activity = activity;
        this.jsonExercise = jsonExercise;
        this.activityPrimaryId = activityPrimaryId;
        this.sUserId = sUserId;
        this.id_id = id_id;
        this.catB = catB;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The dismissal comes before the post, so the dialog is already closing when the activity
        // is called.
        sweetAlertDialog.dismissWithAnimation();
        activity.postExerciseData(jsonExercise, activityPrimaryId, sUserId, id_id, catB);
    }
}
