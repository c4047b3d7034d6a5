/*
 * Tests unlocking live activities by batch from the teacher's live monitor, checking server rows
 * "201" to "203" of Batch A. The first test unlocks only the first activity's student through its
 * card (Mark All, then Unlock Marked), leaving "202" locked. It then unlocks the rest of the
 * batch, and a second tap on the batch unlock shows the "already unlocked" message. The second
 * test withdraws "202" between the prompt and its confirmation, so the batch unlock fails.
 * Cancelling that failure must bring back the unlock prompt, and "203" must still be locked. Each
 * new dialog is located by counting shown dialogs before the tap.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.LiveSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.IndividualBatchActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.live_activities_in.BatchCardsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The lock rule by batch: one activity's students unlocked from its card (Mark All, Unlock Marked)
 * leave the batch's other live activities locked; "unlock batch" then unlocks every locked one, and
 * a batch with none left says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBatchUnlockTest {

    @Test
    public void unlockOneActivityThenTheRestOfTheBatch() {
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_live_activity).performClick();
        View monitor = home.findViewById(R.id.home_frameLayout);
        RecyclerView batches = rows(monitor, R.id.recyclerViewBatchAct, 1);
        assertEquals("Batch A", text(row(batches, 0), R.id.studentName));

        // The batch row's image opens its activity cards; the first card is Live Addition, whose
        // students are listed next.
        row(batches, 0).findViewById(R.id.imageClick).performClick();
        Activity cards = next(home, BatchCardsActivity.class);
        RecyclerView activities = rows(cards.getWindow().getDecorView(), R.id.recyclerViewBatchAct, 3);
        assertEquals("Live Addition", text(row(activities, 0), R.id.activityName));
        row(activities, 0).findViewById(R.id.imageClick).performClick();
        Activity students = next(cards, IndividualBatchActivity.class);
        RecyclerView list = rows(students.getWindow().getDecorView(), R.id.recyclerViewIndividualAct, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        students.findViewById(R.id.markAll).performClick();
        // Mark All must not change the list, which still holds its one student.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        students.findViewById(R.id.unlockMarked).performClick();
        shows("Done");
        // Only the first activity's row is unlocked; the batch's second activity stays at "0".
        assertEquals("1", row(server, "201").get("lock_status").getAsString());
        assertEquals("0", row(server, "202").get("lock_status").getAsString());

        // The batch row from the monitor is still usable after returning from the cards;
        // confirming its unlock ends in "Done" and unlocks both remaining rows.
        assertEquals("Done", confirm(row(batches, 0).findViewById(R.id.unlockBatch)));
        assertEquals("1", row(server, "202").get("lock_status").getAsString());
        assertEquals("1", row(server, "203").get("lock_status").getAsString());
        // Counted before the tap, so dialogFrom(shown) returns the dialog that this second tap
        // opens.
        int shown = ShadowDialog.getShownDialogs().size();
        row(batches, 0).findViewById(R.id.unlockBatch).performClick();
        assertEquals("This Batch Already Unlocked!", dialogFrom(shown).getContentText());
    }

    /** Cancel after a failed step offers the students still locked, not "already unlocked". */
    @Test
    public void cancelAfterAFailedStepOffersTheRest() {
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_live_activity).performClick();
        RecyclerView batches = rows(home.findViewById(R.id.home_frameLayout), R.id.recyclerViewBatchAct, 1);
        int shown = ShadowDialog.getShownDialogs().size();
        row(batches, 0).findViewById(R.id.unlockBatch).performClick();
        SweetAlertDialog asked = dialogFrom(shown);
        // The second of the batch's three activities is withdrawn meanwhile, so its unlock fails.
        server.state().getAsJsonArray("rows").remove(row(server, "202"));
        shown = ShadowDialog.getShownDialogs().size();
        asked.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        SweetAlertDialog failed = dialogFrom(shown);
        assertEquals("Not Done!", title(failed));
        shown = ShadowDialog.getShownDialogs().size();
        failed.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertEquals("This Action Will Unlock A Batch!", dialogFrom(shown).getContentText());
        // Row "203" comes after the failed step and is still at "0", so it is among those the
        // renewed prompt offers.
        assertEquals("0", row(server, "203").get("lock_status").getAsString());
    }
}
