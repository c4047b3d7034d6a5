/*
 * Runs a whole group-live session across the teacher's and the student's screens, which share one
 * stub server. The teacher unlocks and views session "301" and releases question 1. Asha then
 * opens it from her group card, picks a mode and keys 25. The teacher's Receive button shows her
 * graded answer. Questions 2 and 3 are released and she is pushed past each one, after which DONE
 * sets "group_completed". The second test reuses GroupReleaseRuleTest.open() and checks that
 * cancelling the DONE dialog keeps the button on screen. Server rows are read directly to confirm
 * each step.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.LiveSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_regular.GroupLiveRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.GroupActivityPage;
import com.dalnonia.eabacus.teachermodule.live_activities.group_activities.GroupIndividualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Group-live session: the teacher unlocks Group A and releases question 1; Asha's player opens it
 * and she answers; the teacher's per-question view shows her answer and its grade.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSessionTest {

    @Test
    public void releaseAQuestionAndReadTheAnswer() {
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_group_activity).performClick();
        RecyclerView groups = rows(home.findViewById(R.id.home_frameLayout), R.id.recyclerViewIndividualAct, 3);
        assertEquals("Group A", text(row(groups, 0), R.id.studentName));
        row(groups, 0).findViewById(R.id.txt_UnlockGroup).performClick();
        Activity group = next(home, GroupIndividualActivity.class);
        RecyclerView sessions = rows(group.getWindow().getDecorView(), R.id.recyclerViewIndividualAct, 1);
        // Before unlocking, the session's action reads "Unlock"; once the server stores
        // lock_status "1", it reads "View".
        assertEquals("Unlock", text(row(sessions, 0), R.id.txt_UnlockGroup));
        row(sessions, 0).findViewById(R.id.txt_UnlockGroup).performClick();
        TestServer.idleUntil(() -> row(server, "301").get("lock_status").getAsString().equals("1"));
        sessions = rows(group.getWindow().getDecorView(), R.id.recyclerViewIndividualAct, 1);
        // The list and its row are looked up again on every check rather than reusing the earlier
        // reference.
        TestServer.idleUntil(() -> text(row(rows(group.getWindow().getDecorView(), R.id.recyclerViewIndividualAct, 1), 0), R.id.txt_UnlockGroup).equals("View"));
        row(rows(group.getWindow().getDecorView(), R.id.recyclerViewIndividualAct, 1), 0).findViewById(R.id.txt_UnlockGroup).performClick();
        Activity page = next(group, GroupActivityPage.class);
        TestServer.idleUntil(() -> text(page.getWindow().getDecorView(), R.id.txt_QuestionNumber).equals("1/3"));
        page.findViewById(R.id.btn_UnlockQue).performClick();
        // A release is recorded in the server row's questions JSON as "isUnlocked":"yes".
        TestServer.idleUntil(() -> row(server, "301").get("questions").toString().contains("\"isUnlocked\":\"yes\""));

        // Asha's group card opens question 1; she answers it (12 + 18 - 5).
        Activity student = studentHome();
        student.findViewById(R.id.cardViewGroup).performClick();
        Activity lists = next(student, LiveGroupExercisesListActivity.class);
        GridView grid = lists.findViewById(R.id.gridview);
        TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Clicks the first grid item with a view built for position 0, since no layout pass has
        // created one.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog mode = ShadowDialog.getLatestDialog();
        // The mode dialog: the imaged-abacus option, then Continue, which starts the player.
        mode.findViewById(R.id.rd_ImagedAbacus).performClick();
        mode.findViewById(R.id.btn_continue).performClick();
        TestServer.idleUntil(() -> shadowOf(lists).peekNextStartedActivity() != null);
        // The dialog count is taken before the player starts, so confirm(shown) is handed the
        // number of dialogs that existed before the player's own.
        int shown = ShadowDialog.getShownDialogs().size();
        ActivityController<GroupLiveRegularActivity> playing = start(lists, GroupLiveRegularActivity.class);
        confirm(shown);
        // The answer is keyed only once Next is clickable; 2 then 5 enter 25.
        runUntil(() -> playing.get().findViewById(R.id.btn_next).isClickable());
        playing.get().findViewById(R.id.btn_2).performClick();
        playing.get().findViewById(R.id.btn_5).performClick();
        playing.get().findViewById(R.id.btn_next).performClick();
        runUntil(() -> row(server, "301").has("answers"));
        runFor(3000);
        // Pausing the player and then idling the main looper lets its pending work finish before
        // the teacher's screen is used again.
        playing.pause();
        shadowOf(Looper.getMainLooper()).idle();

        // The teacher receives the answers to question 1.
        page.findViewById(R.id.btn_Receive).performClick();
        // Receive starts the page again, and the new instance is the one used from here on.
        Activity again = next(page, GroupActivityPage.class);
        RecyclerView answers = rows(again.getWindow().getDecorView(), R.id.studentsRecyclerView, 1);
        // The row's texts in order: answer 25, time 00:00:00, grade Correct, student name.
        assertEquals("|25|00:00:00|Correct|Asha Patil|", texts(row(answers, 0)));

        // Questions 2 and 3 are released and Asha, not answering, is pushed on; then DONE completes the session.
        for (String next : new String[]{"2/3", "3/3"}) {
            again.findViewById(R.id.btn_NextQue).performClick();
            assertEquals(next, text(again.getWindow().getDecorView(), R.id.txt_QuestionNumber));
            again.findViewById(R.id.btn_UnlockQue).performClick();
            TestServer.idleUntil(() -> again.findViewById(R.id.btn_UnlockQue).getVisibility() == View.INVISIBLE);
            RecyclerView pending = rows(again.getWindow().getDecorView(), R.id.studentsRecyclerView, 1);
            TestServer.idleUntil(() -> row(pending, 0).findViewById(R.id.img_push).getVisibility() == View.VISIBLE);
            row(pending, 0).findViewById(R.id.img_push).performClick();
        }
        // After 3/3 the next button's label changes to DONE, and confirming it marks the session
        // complete on the server.
        assertEquals("DONE", text(again.getWindow().getDecorView(), R.id.btn_NextQue));
        assertEquals("Done", confirm(again.findViewById(R.id.btn_NextQue)));
        assertEquals("1", row(server, "301").get("group_completed").getAsString());
    }

    /** Declining DONE leaves the session open, with DONE still offered. */
    @Test
    public void declinedDoneCanBeTappedAgain() {
        // Same setup as the first test, but no student answers; each of the three questions is
        // released and Asha is pushed past it.
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_group_activity).performClick();
        row(rows(home.findViewById(R.id.home_frameLayout), R.id.recyclerViewIndividualAct, 3), 0).findViewById(R.id.txt_UnlockGroup).performClick();
        Activity page = GroupReleaseRuleTest.open(next(home, GroupIndividualActivity.class), 0, server, "301");
        for (int q = 1; q <= 3; q++) {
            if (q > 1) page.findViewById(R.id.btn_NextQue).performClick();
            page.findViewById(R.id.btn_UnlockQue).performClick();
            TestServer.idleUntil(() -> page.findViewById(R.id.btn_UnlockQue).getVisibility() == View.INVISIBLE);
            RecyclerView pending = rows(page.getWindow().getDecorView(), R.id.studentsRecyclerView, 1);
            TestServer.idleUntil(() -> row(pending, 0).findViewById(R.id.img_push).getVisibility() == View.VISIBLE);
            row(pending, 0).findViewById(R.id.img_push).performClick();
        }
        // Counts the shown dialogs first, so dialogFrom(shown) returns the one that tapping DONE
        // opens.
        int shown = ShadowDialog.getShownDialogs().size();
        page.findViewById(R.id.btn_NextQue).performClick();
        dialogFrom(shown).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_NextQue).getVisibility());
    }
}
