/*
 * Confirm-button handler for a SweetAlert dialog shown by QRLandScapeVivaVoceActivity. The
 * constructor captures the exercise JSON and three identifiers. A click dismisses the dialog with
 * its animation, then hands those values unchanged to the activity's postExerciseData.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce;

import cn.pedant.SweetAlert.SweetAlertDialog;

class LandScapeVivaVoceConfirmPostListener implements SweetAlertDialog.OnSweetClickListener {
		final String jsonExercise;
final String activityPrimaryId;
final String sUserId;
final String idId;
final  QRLandScapeVivaVoceActivity activity;

LandScapeVivaVoceConfirmPostListener(
QRLandScapeVivaVoceActivity activity,
 String jsonExercise,  String activityPrimaryId,  String sUserId,
  String idId) {
this.activity = activity;
this.jsonExercise =jsonExercise;
this.activityPrimaryId =activityPrimaryId;
this.sUserId =sUserId;
this.idId =idId;
}

		@Override
		public void onClick(SweetAlertDialog sweetAlertDialog) {
			sweetAlertDialog.dismissWithAnimation();
			activity.postExerciseData(jsonExercise,activityPrimaryId,sUserId,idId);
		}
	}
