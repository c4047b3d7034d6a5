/*
 * Handles the confirm button of a SweetAlertDialog for the landscape flash screen: it closes the
 * dialog and then asks the activity to post one exercise result. The five strings are captured
 * when the listener is built, so the post sends the values current at that moment, not at click
 * time.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.live_flash;

import cn.pedant.SweetAlert.SweetAlertDialog;

class LandScapeLiveFlashPostClickListener implements SweetAlertDialog.OnSweetClickListener {

    final LandScapeLiveFlashActivity activity;
    final String jsonExercise;
    final String activityPrimaryId;
    final String sUserId;
    final String id_id;
    final String catB;


    LandScapeLiveFlashPostClickListener(LandScapeLiveFlashActivity activity,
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
        // The dialog is dismissed before the post call, and both happen on the same click.
        sweetAlertDialog.dismissWithAnimation();
        activity.postExerciseData(jsonExercise, activityPrimaryId, sUserId, id_id, catB);
    }
}
