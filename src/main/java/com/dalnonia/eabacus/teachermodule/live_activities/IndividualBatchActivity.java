package com.dalnonia.eabacus.teachermodule.live_activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.live_activities.live.FragmentIndividualLive;

/**
 * The students of one batch for one live activity (extras batch_id, activity_primary_id), with the
 * live monitor's per-student controls: unlock, mark all / unlock marked, force stop, current
 * question and live report.
 */
public class IndividualBatchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page is built again from the intent, so the system's saved page, which would come
        // back without its batch and list every student, is not restored.
        super.onCreate(null);
        Utilities.preventSSNSR(getWindow());
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new FragmentIndividualLive(this,
                        getIntent().getStringExtra("batch_id"), getIntent().getStringExtra("activity_primary_id")))
                .commit();
    }
}
