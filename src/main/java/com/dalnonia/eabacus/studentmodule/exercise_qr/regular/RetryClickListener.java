/*
 * Retries a failed exercise post: it holds the activity and the arguments of the failed call, and
 * a click closes the error dialog and calls postExerciseData again with them.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.regular;

import cn.pedant.SweetAlert.SweetAlertDialog;

class RetryClickListener implements SweetAlertDialog.OnSweetClickListener {
    final QRRegularActivity activity;
    final String jsonExercise;
    final String activityPrimaryId;
    final String sUserId;
    final String id_id;
    RetryClickListener(QRRegularActivity activity, String jsonExercise, String activityPrimaryId, String sUserId, String id_id) {
        this.activity = activity;
        this.jsonExercise = jsonExercise;
        this.activityPrimaryId = activityPrimaryId;
        this.sUserId = sUserId;
        this.id_id = id_id;
    }
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        // Each retry builds a new request with the same JSON and ids.
        activity.postExerciseData(jsonExercise,activityPrimaryId,sUserId,id_id);
    }
}
