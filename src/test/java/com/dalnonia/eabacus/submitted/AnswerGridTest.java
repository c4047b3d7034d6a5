package com.dalnonia.eabacus.submitted;

import static com.dalnonia.eabacus.submitted.Student.fromDrawer;
import static com.dalnonia.eabacus.submitted.Student.next;
import static com.dalnonia.eabacus.submitted.Student.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.reports.TableLayoutActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.ListOfSubmittedExercise;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveActivitiesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One submission's answers: a tile of a tab → the grid of questions and the time taken on each. */
@RunWith(RobolectricTestRunner.class)
public class AnswerGridTest {

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void aTappedSubmissionShowsItsQuestionsAndTimes() {
        TestServer.fresh();
        SubmittedLiveActivitiesActivity live = fromDrawer(Screens.home("asha", "Asha@123"), R.id.nav_LiveSubmission, SubmittedLiveActivitiesActivity.class);
        GridView grid = tab(live, 1).findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        ListOfSubmittedExercise list = next(live, ListOfSubmittedExercise.class);
        assertTrue(list.isFinishing());
        TableLayout table = next(list, TableLayoutActivity.class).findViewById(R.id.tableInvoices);

        assertEquals("Question No.", cell(table, 0, 0));
        assertEquals(3, ((TableRow) table.getChildAt(0)).getChildCount());
        assertEquals("11\n + 5\n", cell(table, 1, 1));
        assertEquals("21\n-  7\n", cell(table, 1, 2));
        assertEquals("TIME TAKEN TO ANSWER .", cell(table, 3, 0));
        assertEquals("0:05:120", cell(table, 3, 1));
        assertEquals("0:06:120", cell(table, 3, 2));
    }
}
