/*
 * Tests the teacher's live monitor together with the student's live player on one stub server.
 * Asha's activity, row "201", is unlocked from the monitor. ashaAnswersQuestionOne() then drives
 * her screens until the server row holds her answer. The teacher reads her current question and
 * the graded answer in the live report, then force-stops the activity with the first listed
 * reason, which ends her player when it resumes. The other tests cover recreating the live and
 * group tabs, scrolling during a refresh, colours being reset on a reused row, and the report
 * refreshing when it becomes visible again.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.LiveSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_regular.LiveRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.LiveTableLayoutActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.group_activities.GroupIndividualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Live monitor, between the teacher's and the student's screens: the teacher unlocks Asha's live
 * activity, her card opens and she answers question 1; the teacher sees the question she is on and
 * her answer in the live report, then force-stops the activity with a reason, which ends her player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMonitorTest {

    @Test
    public void unlockWatchAndForceStop() {
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_live_activity).performClick();
        View monitor = home.findViewById(R.id.home_frameLayout);
        RecyclerView list = rows(monitor, R.id.recyclerViewIndividualAct, 3);
        assertEquals("Asha Patil", text(row(list, 0), R.id.studentName));
        assertEquals("Live Addition", text(row(list, 0), R.id.activityName));
        // Confirming the row's action shows "Activity Unlocked!" and sets lock_status "1" on row
        // "201".
        assertEquals("Activity Unlocked!", confirm(row(list, 0).findViewById(R.id.imageClick)));
        assertEquals("1", row(server, "201").get("lock_status").getAsString());

        // Her card now opens: the mode choice, then the player; she answers question 1 (12 + 18 - 5).
        ActivityController<LiveRegularActivity> playing = ashaAnswersQuestionOne(server);
        runFor(3000);
        playing.pause();
        // With the player paused and the main looper idle, the student side is quiet before the
        // teacher's checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The teacher sees the question she is on, and her answer graded in the live report.
        RecyclerView watched = rows(monitor, R.id.recyclerViewIndividualAct, 3);
        row(watched, 0).findViewById(R.id.imageVCQuestion).performClick();
        // Waits until the row shows the same current question that the server row "201" stores.
        TestServer.idleUntil(() -> text(row(watched, 0), R.id.txtCurrenQuestion).equals(row(server, "201").get("current_question").getAsString()));
        row(watched, 0).findViewById(R.id.imageReport).performClick();
        View table = next(home, LiveTableLayoutActivity.class).findViewById(R.id.tableInvoices);
        // The report's texts are joined by "|", so the expected strings match the RESULT and
        // ANSWER rows and their values.
        TestServer.idleUntil(() -> texts(table).contains("RESULT|CORRECT|"));
        assertTrue(texts(table).contains("ANSWER|25|"));

        // Force stop with a reason; her player ends when she comes back to it.
        row(watched, 0).findViewById(R.id.imageClick).performClick();
        // Tapping the action on an unlocked row opens a dialog of stop reasons; the test waits for
        // it to appear.
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the first of the three reasons stores isforcedStop "1" and the reason "Time
        // over" on the server.
        assertEquals("Activity Forced Stopped!", confirm(row(rows(reasons.findViewById(R.id.recyclerViewFSTOPR).getRootView(), R.id.recyclerViewFSTOPR, 3), 0)));
        assertEquals("1", row(server, "201").get("isforcedStop").getAsString());
        assertEquals("Time over", row(server, "201").get("reason").getAsString());
        // The forced stop reaches the player only when it resumes.
        playing.resume();
        shows("Activity Forced Stopped By Teacher!");
    }

    @Test
    public void afterRotationTheLiveAndGroupTabsLoadAgainAndAGroupStillOpens() {
        TestServer.fresh();
        // Both controllers below are built from the same signed-in intent.
        Intent signedIn = home().getIntent();
        ActivityController<HomeActivity> monitor = Robolectric.buildActivity(HomeActivity.class, signedIn).setup();
        monitor.get().findViewById(R.id.frag_home_live_activity).performClick();
        // Waits for the batch tab's row so both live tabs have loaded before the activity is
        // recreated.
        rows(monitor.get().findViewById(R.id.home_frameLayout), R.id.recyclerViewBatchAct, 1);
        View tabs = monitor.recreate().get().findViewById(R.id.home_frameLayout);
        assertEquals("Asha Patil", text(row(rows(tabs, R.id.recyclerViewIndividualAct, 3), 0), R.id.studentName));
        assertEquals("Batch A", text(row(rows(tabs, R.id.recyclerViewBatchAct, 1), 0), R.id.studentName));

        // A separate controller covers the group tab, so each recreation restores only one screen.
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class, signedIn).setup();
        shown.get().findViewById(R.id.frag_home_group_activity).performClick();
        rows(shown.get().findViewById(R.id.home_frameLayout), R.id.recyclerViewIndividualAct, 3);
        HomeActivity home = shown.recreate().get();
        RecyclerView groups = rows(home.findViewById(R.id.home_frameLayout), R.id.recyclerViewIndividualAct, 3);
        assertEquals("Group A", text(row(groups, 0), R.id.studentName));
        row(groups, 0).findViewById(R.id.txt_UnlockGroup).performClick();
        // Opening the group after recreation must still start GroupIndividualActivity.
        next(home, GroupIndividualActivity.class);
    }

    /** A refresh, then the list scrolled on before the reply: the rows come back, no crash. */
    @Test
    public void scrollingWhileTheListReloads() {
        TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_live_activity).performClick();
        View monitor = home.findViewById(R.id.home_frameLayout);
        RecyclerView list = rows(monitor, R.id.recyclerViewIndividualAct, 3);
        // Sizing the list to one row's height means the other two rows are off screen, so the list
        // can scroll.
        int height = row(list, 0).getHeight();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        monitor.findViewById(R.id.refreshPage).performClick();
        // Scrolls by two rows right after the refresh tap, before its reply has been handled.
        list.scrollBy(0, 2 * height);
        assertEquals("Asha Patil", text(row(rows(monitor, R.id.recyclerViewIndividualAct, 3), 0), R.id.studentName));
    }

    /** A force-stopped row shows red; the row refreshed into its place takes the plain colours again. */
    @Test
    public void aRowShownWhereAForceStoppedOneWasIsNotRed() {
        StubServer server = TestServer.fresh();
        // Marking row "201" as force-stopped before the monitor loads makes Asha's row the red
        // one.
        row(server, "201").addProperty("isforcedStop", "1");
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_live_activity).performClick();
        View monitor = home.findViewById(R.id.home_frameLayout);
        RecyclerView list = rows(monitor, R.id.recyclerViewIndividualAct, 3);
        int shown = list.getAdapter().getItemCount();
        assertEquals(0xFFDC2D2D, ((CardView) row(list, 0).findViewById(R.id.cardVI)).getCardBackgroundColor().getDefaultColor());
        // The force-stopped activity is withdrawn meanwhile, so the refreshed list starts with the next one.
        server.state().getAsJsonArray("rows").remove(row(server, "201"));
        monitor.findViewById(R.id.refreshPage).performClick();
        // Waits for the refreshed list to hold one row fewer, then for its two remaining rows to
        // be shown.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == shown - 1);
        rows(monitor, R.id.recyclerViewIndividualAct, 2);
        assertEquals("Live Viva", text(row(list, 0), R.id.activityName));
        for (int id : new int[]{R.id.studentName, R.id.activityName}) {
            // The row now at position 0 was bound where the red row was; its text colours and card
            // colour must match those of row 1.
            assertEquals(((TextView) row(list, 1).findViewById(id)).getCurrentTextColor(), ((TextView) row(list, 0).findViewById(id)).getCurrentTextColor());
        }
        assertEquals(((CardView) row(list, 1).findViewById(R.id.cardVI)).getCardBackgroundColor().getDefaultColor(),
                ((CardView) row(list, 0).findViewById(R.id.cardVI)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void theLiveReportRefreshesAgainWhenTheTeacherComesBackToIt() {
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_live_activity).performClick();
        View monitor = home.findViewById(R.id.home_frameLayout);
        assertEquals("Activity Unlocked!", confirm(row(rows(monitor, R.id.recyclerViewIndividualAct, 3), 0).findViewById(R.id.imageClick)));
        row(rows(monitor, R.id.recyclerViewIndividualAct, 3), 0).findViewById(R.id.imageReport).performClick();
        // Started from home and then paused and stopped, as if the teacher had left the report
        // open and moved away.
        ActivityController<LiveTableLayoutActivity> report = start(home, LiveTableLayoutActivity.class);
        report.pause().stop();

        // While the teacher is away from the report, Asha answers question 1.
        ActivityController<LiveRegularActivity> playing = ashaAnswersQuestionOne(server);
        playing.pause();
        shadowOf(Looper.getMainLooper()).idle();

        // Back on the report, it refreshes again and shows her answer.
        report.restart().resume();
        View table = report.get().findViewById(R.id.tableInvoices);
        TestServer.idleUntil(() -> texts(table).contains("ANSWER|25|"));
    }

    /** Asha opens her unlocked live activity and answers question 1 (12 + 18 - 5) with 25; returns her player. */
    private static ActivityController<LiveRegularActivity> ashaAnswersQuestionOne(StubServer server) {
        Activity student = studentHome();
        student.findViewById(R.id.cardViewLive).performClick();
        Activity lives = next(student, LiveExercisesListActivity.class);
        GridView grid = lives.findViewById(R.id.gridview);
        TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Clicks the first grid item with a view built for position 0, since no layout pass has
        // created one.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.rd_ImagedAbacus).performClick();
        mode.findViewById(R.id.btn_continue).performClick();
        TestServer.idleUntil(() -> shadowOf(lives).peekNextStartedActivity() != null);
        // Counted before the player starts, so confirm(shown) is handed the number of dialogs that
        // existed before the player's own.
        int shown = ShadowDialog.getShownDialogs().size();
        ActivityController<LiveRegularActivity> playing = start(lives, LiveRegularActivity.class);
        confirm(shown);
        // Answers only after the server row records a current question, so the keyed answer is
        // tied to question 1.
        runUntil(() -> row(server, "201").has("current_question"));
        playing.get().findViewById(R.id.btn_2).performClick();
        playing.get().findViewById(R.id.btn_5).performClick();
        playing.get().findViewById(R.id.btn_next).performClick();
        // Returns once the server row holds answers; the player is still running, and callers
        // pause it.
        runUntil(() -> row(server, "201").has("answers"));
        return playing;
    }
}
