/*
 * Handles the TRY AGAIN button of the failed-upload dialog. It closes that dialog and calls the
 * activity's postExerciseData again with the same JSON and ids, so every retry sends the payload
 * that failed, unchanged.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.regular;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ExerciseRetryListener implements SweetAlertDialog.OnSweetClickListener {

    private final QRLandScapeRegularActivity activity;
    private final String jsonExercise;
    private final String activityPrimaryId;

    private final String sUserId;
    private final String idId;

    ExerciseRetryListener(QRLandScapeRegularActivity mainActivity,
                          String jsonExercise, String activityPrimaryId, String sUserId, String idId) {
        this.activity = mainActivity;
        this.jsonExercise = jsonExercise;
        this.activityPrimaryId = activityPrimaryId;
        this.sUserId = sUserId;
        this.idId = idId;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The failure dialog is closed first, because postExerciseData opens its own progress
        // dialog straight away.
        sweetAlertDialog.dismissWithAnimation();
        activity.postExerciseData(jsonExercise, activityPrimaryId, sUserId, idId);
    }
}
