/*
 * Forwards the confirm button of a SweetAlertDialog to a LandScapeGroupLiveScrollFlashActivity,
 * passing on the five strings captured at construction unchanged to its postExerciseData.
 */
package com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group;

import cn.pedant.SweetAlert.SweetAlertDialog;

class LandScapeGroupLiveScrollFlashActivityPostListener implements SweetAlertDialog.OnSweetClickListener {
    private final LandScapeGroupLiveScrollFlashActivity landScapeGroupLiveFlashScrollActivity2;
    /**
     * These fields are package-private and not final, so the values they hold when the button is
     * pressed are the ones passed on.
     */
    String exercise_json, activity_primary_id, s_user_id, id_id, cat_b;

    LandScapeGroupLiveScrollFlashActivityPostListener(final LandScapeGroupLiveScrollFlashActivity landScapeGroupLiveFlashScrollActivity2, final String exercise_json, final String activity_primary_id, final String s_user_id, final String id_id, final String cat_b) {
        this.landScapeGroupLiveFlashScrollActivity2 = landScapeGroupLiveFlashScrollActivity2;
        this.exercise_json = exercise_json;
        this.activity_primary_id = activity_primary_id;
        this.s_user_id = s_user_id;
        this.id_id = id_id;
        this.cat_b = cat_b;
    }

    public void onClick(SweetAlertDialog sDialog) {
        // The dialog is dismissed first, so it is already closing when postExerciseData is
        // entered.
        sDialog.dismissWithAnimation();
        landScapeGroupLiveFlashScrollActivity2.postExerciseData(exercise_json, activity_primary_id, s_user_id, id_id, cat_b);
    }
}
