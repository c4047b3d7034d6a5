/*
 * Handles the confirm button of a SweetAlertDialog for the landscape scroll-flash screen: it
 * closes the dialog and then passes the five strings captured at construction to the activity's
 * postExerciseData. Because the fields are final, a later change on the activity side does not
 * alter what this listener sends.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.live_flash;

import cn.pedant.SweetAlert.SweetAlertDialog;

class LandScapeLiveScrollFlashPostClickListener implements SweetAlertDialog.OnSweetClickListener {

    final LandScapeLiveScrollFlashActivity activity;
    final String jsonExercise;
    final String activityPrimaryId;
    final String sUserId;
    final String id_id;
    final String catB;


    LandScapeLiveScrollFlashPostClickListener(LandScapeLiveScrollFlashActivity activity,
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
        // The dialog is dismissed first, then the post call runs on the same click.
        sweetAlertDialog.dismissWithAnimation();
        activity.postExerciseData(jsonExercise, activityPrimaryId, sUserId, id_id, catB);
    }
}
