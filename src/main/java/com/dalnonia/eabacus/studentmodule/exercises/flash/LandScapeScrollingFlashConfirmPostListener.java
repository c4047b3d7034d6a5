/*
 * Confirm-button handler for a SweetAlert dialog shown by LandScapeScrollingFlashActivity. The
 * constructor captures the exercise JSON and three identifiers. A click closes the dialog with its
 * animation, then hands those values unchanged to the activity's postExerciseData.
 */
package com.dalnonia.eabacus.studentmodule.exercises.flash;

import cn.pedant.SweetAlert.SweetAlertDialog;

class LandScapeScrollingFlashConfirmPostListener implements SweetAlertDialog.OnSweetClickListener {
		final String jsonExercise;
final String activityPrimaryId;
final String sUserId;
final String idId;
final  LandScapeScrollingFlashActivity activity;

LandScapeScrollingFlashConfirmPostListener(
LandScapeScrollingFlashActivity activity,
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
