/*
 * Checks that a question released in one session of Group A leaves another session of that group
 * untouched. The test opens Group A from the home tile, uses open() to unlock and view the session
 * stored as row "301", releases question 1 and checks that server row. It then goes back and opens
 * the session at position 1, row "304", where the release button must still show and no question
 * is marked unlocked. open() is static and package-visible so GroupSessionTest can reuse it.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.LiveSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.GroupActivityPage;
import com.dalnonia.eabacus.teachermodule.live_activities.group_activities.GroupIndividualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The release rule is per session: question 1 released in one session of Group A leaves a later session of that group unreleased, with SEND offered. */
@RunWith(RobolectricTestRunner.class)
public class GroupReleaseRuleTest {

    @Test
    public void aReleaseBelongsToItsSession() {
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_group_activity).performClick();
        // Group A is the first of the three group rows.
        row(rows(home.findViewById(R.id.home_frameLayout), R.id.recyclerViewIndividualAct, 3), 0).findViewById(R.id.txt_UnlockGroup).performClick();
        Activity group = next(home, GroupIndividualActivity.class);
        Activity first = open(group, 0, server, "301");
        first.findViewById(R.id.btn_UnlockQue).performClick();
        // The release button turning INVISIBLE is taken as the sign that the release request has
        // finished.
        TestServer.idleUntil(() -> first.findViewById(R.id.btn_UnlockQue).getVisibility() == View.INVISIBLE);
        assertTrue(row(server, "301").get("questions").toString().contains("\"isUnlocked\":\"yes\""));

        // Going back from the page starts the group's session list again, and next() picks up that
        // new instance.
        first.onBackPressed();
        Activity second = open(next(first, GroupIndividualActivity.class), 1, server, "304");
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_UnlockQue).getVisibility());
        assertTrue(!row(server, "304").get("questions").toString().contains("\"isUnlocked\":\"yes\""));
    }

    /** Unlocks the group's session at this position and opens its page on question 1. */
    static Activity open(Activity group, int position, StubServer server, String rowId) {
        View list = group.getWindow().getDecorView();
        // Asking rows() for position + 1 rows makes sure the list reaches the wanted position
        // before its row is used.
        row(rows(list, R.id.recyclerViewIndividualAct, position + 1), position).findViewById(R.id.txt_UnlockGroup).performClick();
        // The first tap unlocks the session; the test waits until the server row stores
        // lock_status "1", then until the row's label turns to "View", and only then does a second
        // tap open the page.
        TestServer.idleUntil(() -> row(server, rowId).get("lock_status").getAsString().equals("1"));
        TestServer.idleUntil(() -> text(row(rows(list, R.id.recyclerViewIndividualAct, position + 1), position), R.id.txt_UnlockGroup).equals("View"));
        row(rows(list, R.id.recyclerViewIndividualAct, position + 1), position).findViewById(R.id.txt_UnlockGroup).performClick();
        Activity page = next(group, GroupActivityPage.class);
        // "1/3" shows the page has loaded on the first of the session's three questions.
        TestServer.idleUntil(() -> text(page.getWindow().getDecorView(), R.id.txt_QuestionNumber).equals("1/3"));
        return page;
    }
}
