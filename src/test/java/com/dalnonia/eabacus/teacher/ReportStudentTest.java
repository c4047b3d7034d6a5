/*
 * Checks the student-wise report with the filter, search and pick steps of the batch-wise test,
 * using the student spinner in place of the batch one. One test follows a search that finds a
 * single submission into its score list and answer table. Another checks that an empty range shows
 * a not-found message and that a search with the server stopped starts no screen. The last checks
 * that a missing end date stops the search with a toast.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.LiveSteps.*;
import static com.dalnonia.eabacus.teacher.ReportBatchTest.filter;
import static com.dalnonia.eabacus.teacher.ReportBatchTest.pick;
import static com.dalnonia.eabacus.teacher.ReportBatchTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.activity.TableLayoutActivity;
import com.dalnonia.eabacus.teachermodule.extra.ListOfSubmittedExercise;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.reports.PerformanceEvaluation_2Activity;
import com.dalnonia.eabacus.teachermodule.reports.StudentActivity_Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Student-wise report: Ravi's submissions inside the range (none outside), one opened with its score and answers; the empty range; a failed search. */
@RunWith(RobolectricTestRunner.class)
public class ReportStudentTest {

    @Test
    public void submissionsInsideTheRangeAndTheirAnswers() {
        TestServer.fresh();
        HomeActivity home = home();
        // Student item 2 and days 2 to 6; submissions outside those days must not be listed, hence
        // the exact count of one below.
        search(filter(home, R.id.reports_flt_spn_stud_id), R.id.reports_flt_spn_stud_id, 2, 2, 6);
        Activity report = next(home, PerformanceEvaluation_2Activity.class);
        RecyclerView done = rows(report.getWindow().getDecorView(), R.id.recylerStudentPerformanceList, 1);
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals("Addition Level 2", text(row(done, 0), R.id.txt_ActivityName));
        assertEquals("Completed", text(row(done, 0), R.id.txtActStatus));
        assertEquals("2026-12-05 10:20:00", text(row(done, 0), R.id.txt_SubmittedDate));

        row(done, 0).findViewById(R.id.linearMainLayoutActD).performClick();
        TestServer.idleUntil(() -> shadowOf(report).peekNextStartedActivity() != null);
        Activity page = next(report, StudentActivity_Page.class);
        // The score screen lists five rows. texts reads them in order with a bar after each, so
        // the counts and the detail link are checked together.
        RecyclerView score = rows(page.getWindow().getDecorView(), R.id.recyclerView, 5);
        assertTrue(texts(score).startsWith("Completed Questions|3|Pending Questions|0|Correct Answer|2|Wrong Answer|1|View Detailed Report| >> |"));
        // Row 4 is the View Detailed Report row; its click asks the server before starting the
        // next screen.
        row(score, 4).findViewById(R.id.textView).performClick();
        TestServer.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Activity answers = next(next(page, ListOfSubmittedExercise.class), TableLayoutActivity.class);
        assertTrue(texts(answers.findViewById(R.id.tableInvoices)).contains("RESULT|CORRECT|CORRECT|WRONG|"));
    }

    @Test
    public void anEmptyRangeListsNothingAndAFailedSearchOpensNothing() {
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        search(filter(home, R.id.reports_flt_spn_stud_id), R.id.reports_flt_spn_stud_id, 2, 3, 4);
        Activity report = next(home, PerformanceEvaluation_2Activity.class);
        // With n at 0 the wait ends as soon as an adapter is set, since any item count passes.
        rows(report.getWindow().getDecorView(), R.id.recylerStudentPerformanceList, 0);
        // The not-found text is looked up inside the view pager.
        assertEquals(View.VISIBLE, report.findViewById(R.id.viewpager).findViewById(R.id.txt_NotFoundMSG).getVisibility());

        // filter is called again. The reports are already open, so the tile click is skipped and
        // the batch tab is found by its visible spinner.
        View batchwise = filter(home, R.id.reports_flt_spn_btc_id);
        ((android.widget.Spinner) batchwise.findViewById(R.id.reports_flt_spn_btc_id)).setSelection(1);
        pick(batchwise, R.id.reports_flt_txt_str_dte, 2);
        pick(batchwise, R.id.reports_flt_txt_end_dte, 6);
        // Stopping the server before the tap makes the search fail, so the dialog the tap shows is
        // expected to close without any screen opening.
        server.stop();
        batchwise.findViewById(R.id.reports_flt_btn_filter).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        // Only after the dialog shown by the filter tap has closed does the absence of a started
        // screen mean something.
        TestServer.idleUntil(() -> !waiting.isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void aSearchWithoutAnEndDateAsksForIt() {
        TestServer.fresh();
        HomeActivity home = home();
        View filter = filter(home, R.id.reports_flt_spn_stud_id);
        android.widget.Spinner student = filter.findViewById(R.id.reports_flt_spn_stud_id);
        // Selecting item 2 needs at least three loaded entries.
        TestServer.idleUntil(() -> student.getAdapter() != null && student.getAdapter().getCount() > 2);
        student.setSelection(2);
        pick(filter, R.id.reports_flt_txt_str_dte, 2);
        filter.findViewById(R.id.reports_flt_btn_filter).performClick();
        // No end date was picked, so the screen answers with a toast instead of a request.
        assertEquals("Please Select End Date", ShadowToast.getTextOfLatestToast());
        // runFor runs the main looper on an advancing clock for about a second, so any delayed
        // start would have been recorded before the check.
        runFor(1000);
        assertNull(shadowOf(home).peekNextStartedActivity());
    }
}
