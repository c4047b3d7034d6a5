/*
 * Checks the screens behind the live submissions list. Tapping a submitted exercise opens a list
 * screen, which finishes itself and passes on to a table of questions and the time taken on each.
 * The second test checks that a server call failing after the screen is destroyed causes no crash.
 * Screens are reached through the Student helpers, which read the started intents and build each
 * activity.
 */
package com.dalnonia.eabacus.submitted;

import static com.dalnonia.eabacus.submitted.Student.fromDrawer;
import static com.dalnonia.eabacus.submitted.Student.next;
import static com.dalnonia.eabacus.submitted.Student.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.reports.TableLayoutActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.ListOfSubmittedExercise;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveActivitiesActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One submission's answers: a tile of a tab → the grid of questions and the time taken on each. */
@RunWith(RobolectricTestRunner.class)
public class AnswerGridTest {

    /**
     * Reads the text of one cell; rows are the table's TableRow children, so row 0 is the header.
     */
    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void aTappedSubmissionShowsItsQuestionsAndTimes() {
        TestServer.fresh();
        SubmittedLiveActivitiesActivity live = fromDrawer(Screens.home("asha", "Asha@123"), R.id.nav_LiveSubmission, SubmittedLiveActivitiesActivity.class);
        // Tab 1 is the pager's second tab; tab waits until its grid has items or its empty message
        // shows.
        GridView grid = tab(live, 1).findViewById(R.id.gridview);
        // Clicks the first tile with no view; the grid's listener only needs the position.
        grid.performItemClick(null, 0, 0);
        ListOfSubmittedExercise list = next(live, ListOfSubmittedExercise.class);
        // The list screen finishes itself once it has started the table, so the student never
        // stays on it.
        assertTrue(list.isFinishing());
        TableLayout table = next(list, TableLayoutActivity.class).findViewById(R.id.tableInvoices);

        assertEquals("Question No.", cell(table, 0, 0));
        // The header column plus one column per question means this submission has two questions.
        assertEquals(3, ((TableRow) table.getChildAt(0)).getChildCount());
        // Operands are on separate lines with the operator before the second; "-  7" pads 7 to
        // line up under 21.
        assertEquals("11\n + 5\n", cell(table, 1, 1));
        assertEquals("21\n-  7\n", cell(table, 1, 2));
        assertEquals("TIME TAKEN TO ANSWER .", cell(table, 3, 0));
        // Row 3 holds the time for each question, in the same column order as the questions.
        assertEquals("0:05:120", cell(table, 3, 1));
        assertEquals("0:06:120", cell(table, 3, 2));
    }

    /** The student leaves the live tabs while a tab's call is pending; the call then fails. */
    @Test
    public void aCallFailingAfterTheTabsCloseLeavesNoCrash() throws InterruptedException {
        StubServer server = TestServer.fresh();
        CountDownLatch left = new CountDownLatch(1);
        // Blocks whatever thread serves this call until the test signals that the screen is gone,
        // then throws so the app's call fails.
        server.on("student", "get_completed_excercise_live_offset", p -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the throw below still follows.
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException("no reply");
        });
        Home_Activity home = Screens.home("asha", "Asha@123");
        ((NavigationView) home.findViewById(R.id.nav_view_home)).getMenu().performIdentifierAction(R.id.nav_LiveSubmission, 0);
        // The screen is built from the intent the drawer started, then taken to destroyed while
        // its call is still blocked.
        Robolectric.buildActivity(SubmittedLiveActivitiesActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().pause().stop().destroy();
        // Releases the call only now, so its failure arrives after destroy.
        left.countDown();
        // Gives the serving thread time to throw and post the failure; the idle then runs it on
        // the main looper, and the test passes if nothing throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
