/*
 * Drives the teacher's batch-wise report end to end against a fresh stub server: sign in, open the
 * performance filter tab whose batch spinner is visible, pick a batch and a day range, and follow
 * the screens the search opens. The first test walks from the report to the assignment details
 * with their completed and pending lists, then to the answer table. The second recreates each
 * report screen right after it starts and checks that the rows still load. filter, search and pick
 * are shared with the student-wise test and must run in that order, because filter returns the tab
 * view that search and pick read their fields from.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.LiveSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.activity.TableLayoutActivity;
import com.dalnonia.eabacus.teachermodule.extra.ListOfSubmittedExercise;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.reports.ActivityDetails;
import com.dalnonia.eabacus.teachermodule.reports.PerformanceEvaluation_3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Batch-wise report: Batch A in 2–6 December lists the assignment, its completed student with his score, the pending (stopped) one, and his answers. */
@RunWith(RobolectricTestRunner.class)
public class ReportBatchTest {

    @Test
    public void completedAndPendingStudentsOfAnAssignment() {
        // TestServer.fresh gives each test its own server state; the returned handle is kept so
        // the last step can read the stored rows.
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        View filter = filter(home, R.id.reports_flt_spn_btc_id);
        // Picks batch item 1 and days 2 to 6. search returns only once the home screen has
        // recorded a started activity, so next has an intent to consume.
        search(filter, R.id.reports_flt_spn_btc_id, 1, 2, 6);
        Activity report = next(home, PerformanceEvaluation_3Activity.class);
        RecyclerView assignments = rows(report.getWindow().getDecorView(), R.id.recylerStudentPerformanceList, 1);
        assertEquals("Addition Level 2", text(row(assignments, 0), R.id.txt_ActivityName));
        // The assignment counts two students although only one appears under completed; the other
        // shows up in the pending list below.
        assertEquals("2", text(row(assignments, 0), R.id.txt_NoOfStudents));
        assertEquals("2026-12-05 10:20:00", text(row(assignments, 0), R.id.txt_SubmittedDate));

        // Tapping the row's main layout starts the details screen; next fails if any other screen
        // was started.
        row(assignments, 0).findViewById(R.id.linearMainLayoutActD).performClick();
        Activity details = next(report, ActivityDetails.class);
        RecyclerView completed = rows(details.getWindow().getDecorView(), R.id.recyclerViewBatchAct, 1);
        assertEquals("Ravi Kumar", text(row(completed, 0), R.id.txt_Student_Name));
        assertEquals("Total no of Correct Question 2", text(row(completed, 0), R.id.txt_CorrectQue));
        // Only the trailing count of the incorrect label is fixed, so the leading wording is not
        // checked.
        assertTrue(text(row(completed, 0), R.id.txt_Incorrect).endsWith(" 1"));
        RecyclerView pending = rows(details.getWindow().getDecorView(), R.id.pending_act_frag_recyclerview, 1);
        assertTrue(text(row(pending, 0), R.id.pen_act_adp_ly_std_nm).contains("Asha Patil"));

        row(completed, 0).findViewById(R.id.txt_ViewDetails).performClick();
        // View details first asks the server, so the start is awaited before next.
        // ListOfSubmittedExercise then starts TableLayoutActivity itself, hence the nested next.
        TestServer.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Activity answers = next(next(details, ListOfSubmittedExercise.class), TableLayoutActivity.class);
        String table = texts(answers.findViewById(R.id.tableInvoices));
        // texts puts a bar after every cell, so this matches one table row in order; the whole
        // table text is the failure message.
        assertTrue(table, table.contains("ANSWER|25|5|52|"));
        // Passes only once the stub server's row with id 108 carries a report_seen field, after
        // the answers were opened; row returns null for an unknown id.
        TestServer.idleUntil(() -> row(server, "108").has("report_seen"));
    }

    @Test
    public void aRotatedReportAndItsDetailsKeepTheirRows() {
        TestServer.fresh();
        HomeActivity home = home();
        search(filter(home, R.id.reports_flt_spn_btc_id), R.id.reports_flt_spn_btc_id, 1, 2, 6);
        // start returns the controller, so recreate can tear down and rebuild the report, as a
        // rotation does, before its list is read.
        Activity report = start(home, PerformanceEvaluation_3Activity.class).recreate().get();
        RecyclerView assignments = rows(report.getWindow().getDecorView(), R.id.recylerStudentPerformanceList, 1);
        assertEquals("Addition Level 2", text(row(assignments, 0), R.id.txt_ActivityName));

        row(assignments, 0).findViewById(R.id.linearMainLayoutActD).performClick();
        // The same for the details screen: both the completed and the pending list must fill again
        // after recreation.
        Activity details = start(report, ActivityDetails.class).recreate().get();
        RecyclerView completed = rows(details.getWindow().getDecorView(), R.id.recyclerViewBatchAct, 1);
        assertEquals("Ravi Kumar", text(row(completed, 0), R.id.txt_Student_Name));
        RecyclerView pending = rows(details.getWindow().getDecorView(), R.id.pending_act_frag_recyclerview, 1);
        assertTrue(text(row(pending, 0), R.id.pen_act_adp_ly_std_nm).contains("Asha Patil"));
    }

    /** Opens Performance Analysis (unless open) and returns the filter tab holding the given spinner. */
    static View filter(HomeActivity home, int spinner) {
        // The tile is found only while the home fragment is shown, so a second call with the
        // reports already open skips the click and reuses them.
        if (home.findViewById(R.id.frag_home_performance_evolution) != null) {
            home.findViewById(R.id.frag_home_performance_evolution).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The reports fragment holds its filter tabs as child fragments; the first tab whose given
        // spinner is visible is returned, and null means none matched.
        Fragment reports = home.getSupportFragmentManager().findFragmentById(R.id.home_frameLayout);
        for (Fragment tab : reports.getChildFragmentManager().getFragments()) {
            if (tab.getView().findViewById(spinner).getVisibility() == View.VISIBLE) {
                return tab.getView();
            }
        }
        return null;
    }

    /** Picks the spinner's item and the range from..to December 2026, then searches. */
    static void search(View filter, int spinner, int item, int from, int to) {
        Spinner choice = filter.findViewById(spinner);
        // Waits until the spinner's entries have loaded and number more than item, so item 1 needs
        // at least two.
        TestServer.idleUntil(() -> choice.getAdapter() != null && choice.getAdapter().getCount() > item);
        choice.setSelection(item);
        shadowOf(Looper.getMainLooper()).idle();
        pick(filter, R.id.reports_flt_txt_str_dte, from);
        pick(filter, R.id.reports_flt_txt_end_dte, to);
        filter.findViewById(R.id.reports_flt_btn_filter).performClick();
        // The filter view's context is either a wrapper whose base is the activity or the activity
        // itself; either way the wait ends once that activity has a started screen.
        TestServer.idleUntil(() -> shadowOf(((android.content.ContextWrapper) filter.getContext()).getBaseContext() instanceof Activity
                ? (Activity) ((android.content.ContextWrapper) filter.getContext()).getBaseContext() : (Activity) filter.getContext()).peekNextStartedActivity() != null);
    }

    static void pick(View filter, int field, int day) {
        filter.findViewById(field).performClick();
        // The field's click shows a DatePickerDialog, taken here as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is the twelfth month because DatePicker counts months from zero; only the day
        // changes between calls.
        picker.updateDate(2026, 11, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
