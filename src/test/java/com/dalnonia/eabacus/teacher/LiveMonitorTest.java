package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.LiveSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Live monitor: the teacher unlocks a student's live activity, then force-stops it with a reason. */
@RunWith(RobolectricTestRunner.class)
public class LiveMonitorTest {

    @Test
    public void unlockThenForceStopWithAReason() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_live_activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = rows(home.findViewById(R.id.home_frameLayout), R.id.recyclerViewIndividualAct, 3);
        assertEquals("Asha Patil", text(row(list, 0), R.id.studentName));
        assertEquals("Live Addition", text(row(list, 0), R.id.activityName));

        row(list, 0).findViewById(R.id.imageClick).performClick();
        assertEquals("Activity Unlocked!", confirm());
        assertEquals("1", row(server, "201").get("lock_status").getAsString());

        list = rows(home.findViewById(R.id.home_frameLayout), R.id.recyclerViewIndividualAct, 3);
        row(list, 0).findViewById(R.id.imageClick).performClick();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView picker = rows(reasons.findViewById(R.id.recyclerViewFSTOPR).getRootView(), R.id.recyclerViewFSTOPR, 3);
        row(picker, 0).performClick();
        assertEquals("Activity Forced Stopped!", confirm());
        assertEquals("1", row(server, "201").get("isforcedStop").getAsString());
        assertEquals("Time over", row(server, "201").get("reason").getAsString());
    }
}
