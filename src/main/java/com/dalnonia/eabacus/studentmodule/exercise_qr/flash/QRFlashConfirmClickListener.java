/*
 * Carries the exercise JSON and the three identifiers fixed when the confirm dialog was built, and
 * on the confirm tap passes them unchanged, in the same order, to
 * QRFlashActivity.postExerciseData.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.flash;

import cn.pedant.SweetAlert.SweetAlertDialog;

// Dismisses the confirmation dialog and submits the exercise data.
class QRFlashConfirmClickListener implements SweetAlertDialog.OnSweetClickListener {
    final QRFlashActivity activity;
    final String jsonExercise;
    final String activityPrimaryId;
    final String sUserId;
    final String id_id;

    QRFlashConfirmClickListener(QRFlashActivity activity, String jsonExercise, String activityPrimaryId, String sUserId, String id_id) {
        this.activity = activity;
        this.jsonExercise = jsonExercise;
        this.activityPrimaryId = activityPrimaryId;
        this.sUserId = sUserId;
        this.id_id = id_id;
    }

    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The dialog is dismissed first, so it starts closing before the activity begins the post.
        sweetAlertDialog.dismissWithAnimation();
        this.activity.postExerciseData(this.jsonExercise, this.activityPrimaryId, this.sUserId, this.id_id);
    }
}
