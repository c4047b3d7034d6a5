/*
 * Stores the exercise JSON and three id strings when a confirmation dialog is set up. When that
 * dialog's button is clicked, it dismisses the dialog and passes the same four values, unchanged
 * and in the same order, to LandScapeRegularActivity.postExerciseData.
 */
package com.dalnonia.eabacus.studentmodule.exercises.regular;

import cn.pedant.SweetAlert.SweetAlertDialog;

class LandScapeRegularConfirmPostListener implements SweetAlertDialog.OnSweetClickListener {
    final LandScapeRegularActivity activity;
    final String jsonExercise;
    final String activityPrimaryId;
    final String sUserId;
    final String id_id;

    LandScapeRegularConfirmPostListener(LandScapeRegularActivity activity, String jsonExercise, String activityPrimaryId, String sUserId, String id_id) {
        this.activity = activity;
        this.jsonExercise = jsonExercise;
        this.activityPrimaryId = activityPrimaryId;
        this.sUserId = sUserId;
        this.id_id = id_id;
    }

    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        activity.postExerciseData(jsonExercise, activityPrimaryId, sUserId, id_id);
    }
}
