/*
 * Tests for the "View more" page and the date-filter page of the submission screens, driven
 * through the UI against a freshly reset TestServer. "View more" first shows 15 practice rows and
 * adds the remaining 13 when scrolled to the end. After an empty page it starts no further loads,
 * and a date range narrows the rows until it is removed. The filter page is opened from the
 * refreshPage button. It searches a chosen date range with one of two radio types and pages onward
 * on scroll. Waits use TestServer.idleUntil on adapter counts or on the progress dialog
 * disappearing, because the rows arrive from asynchronous replies.
 */
package com.dalnonia.eabacus.submitted;

import static com.dalnonia.eabacus.submitted.Student.fromDrawer;
import static com.dalnonia.eabacus.submitted.Student.next;
import static com.dalnonia.eabacus.submitted.Student.pick;
import static com.dalnonia.eabacus.submitted.Student.rows;
import static com.dalnonia.eabacus.submitted.Student.tab;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.reports.TableLayoutActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.GroupSubmittedActivities;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.filter.FilterPageActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.view_more.NewListOfSubmittedExercise;
import com.dalnonia.eabacus.studentmodule.submittedexercises.view_more.ViewMorePageActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** "View more" (the sixth tile of a tab) and the date filter (the blinking button). */
@RunWith(RobolectricTestRunner.class)
public class ViewMoreAndFilterTest {

    /**
     * Opens "View more" from the given screen's first tab and returns the page that the tap
     * starts.
     */
    private static ViewMorePageActivity viewMore(AppCompatActivity screen) {
        GridView grid = tab(screen, 0).findViewById(R.id.gridview);
        // Position 5 is the sixth tile, the "View more" tile. No item view is passed, only the
        // position.
        grid.performItemClick(null, 5, 0);
        // The new activity is looked up from the host activity of the screen's first fragment,
        // which is the screen that started it.
        return next(screen.getSupportFragmentManager().getFragments().get(0).requireActivity(), ViewMorePageActivity.class);
    }

    @Test
    public void viewMorePagesThroughAllAndKeepsADateRange() {
        TestServer.fresh();
        ViewMorePageActivity more = viewMore(fromDrawer(Screens.home("asha", "Asha@123"), R.id.nav_PracticeSubmission, SubmittedActivitiesActivity.class));
        RecyclerView list = more.findViewById(R.id.rvNumbers);
        // The first page holds 15 rows.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("Addition Drill 27", rows(list).get(0));
        // Scrolling by a large amount reaches the end of the list, which loads the next page: 15 +
        // 13 = 28 rows.
        list.scrollBy(0, 100_000);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 28);
        // Index 27 is the oldest drill. The names are zero-padded, so the oldest reads "01".
        assertEquals("Addition Drill 01", rows(list).get(27));
        // At the end an empty page comes back; after it, scrolling asks no more.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100_000);
        // This waits for the load started by the second scroll to the end to finish.
        TestServer.idleUntil(() -> Screens.dialog(SweetAlertDialog.PROGRESS_TYPE) == null);
        // This counts the dialogs shown so far. If the next scroll to the end opened another
        // dialog, the count would grow and the assertion below would fail.
        int asked = ShadowDialog.getShownDialogs().size();
        list.scrollBy(0, -300);
        list.scrollBy(0, 100_000);
        assertEquals(asked, ShadowDialog.getShownDialogs().size());

        // The range from 2026, 11, 25 to 2026, 11, 28, as passed to pick, leaves four drills, 09
        // down to 06.
        pick(more.findViewById(R.id.reports_flt_txt_str_dte), 2026, 11, 25);
        pick(more.findViewById(R.id.reports_flt_txt_end_dte), 2026, 11, 28);
        // The list view is found again after the range is set, and that reference is used for the
        // dated rows.
        RecyclerView dated = more.findViewById(R.id.rvNumbers);
        TestServer.idleUntil(() -> dated.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Addition Drill 09", "Addition Drill 08", "Addition Drill 07", "Addition Drill 06"), rows(dated));
        // Removing the range brings back the unfiltered first page: 15 rows starting at the newest
        // drill, 27.
        more.findViewById(R.id.remove).performClick();
        TestServer.idleUntil(() -> Screens.dialog(SweetAlertDialog.PROGRESS_TYPE) == null);
        assertEquals(15, dated.getAdapter().getItemCount());
        assertEquals("Addition Drill 27", rows(dated).get(0));
        // The range is set again so that the row opened below is Addition Drill 09.
        pick(more.findViewById(R.id.reports_flt_txt_str_dte), 2026, 11, 25);
        pick(more.findViewById(R.id.reports_flt_txt_end_dte), 2026, 11, 28);
        TestServer.idleUntil(() -> ((RecyclerView) more.findViewById(R.id.rvNumbers)).getAdapter().getItemCount() == 4);

        ((RecyclerView) more.findViewById(R.id.rvNumbers)).getLayoutManager().findViewByPosition(0).performClick();
        // Tapping the row opens the exercise's answers, which in turn open a table activity.
        NewListOfSubmittedExercise answers = next(more, NewListOfSubmittedExercise.class);
        TableLayout table = next(answers, TableLayoutActivity.class).findViewById(R.id.tableInvoices);
        // Row 1, cell 1 of the table holds the question's lines as they are shown, here 18 and
        // then + 5.
        assertEquals("18\n + 5\n", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
    }

    /** Passing the end twice before the next page arrives asks for that page once. */
    @Test
    public void viewMoreAsksForAPageOnceWhileItLoads() {
        TestServer.fresh();
        ViewMorePageActivity more = viewMore(fromDrawer(Screens.home("asha", "Asha@123"), R.id.nav_PracticeSubmission, SubmittedActivitiesActivity.class));
        RecyclerView list = more.findViewById(R.id.rvNumbers);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 15);
        // The test scrolls to the end, back, and to the end again without letting the first page
        // request finish in between.
        list.scrollBy(0, 100_000);
        list.scrollBy(0, -300);
        list.scrollBy(0, 100_000);
        // Pending work is run only after all three scrolls have happened.
        Screens.settled();
        // Exactly 28 rows means the second page's 13 rows were added once. A repeated request
        // would have appended them again.
        assertEquals(28, list.getAdapter().getItemCount());
    }

    @Test
    public void liveAndGroupViewMoreListTheirOwnSubmissions() {
        TestServer.fresh();
        Home_Activity home = Screens.home("asha", "Asha@123");
        RecyclerView live = viewMore(fromDrawer(home, R.id.nav_LiveSubmission, SubmittedLiveActivitiesActivity.class)).findViewById(R.id.rvNumbers);
        // There are only six live submissions, so a count above zero already means the whole list
        // has arrived.
        TestServer.idleUntil(() -> live.getAdapter().getItemCount() > 0);
        // All six appear here, including Live Drill 1, which the tab preview leaves out.
        assertEquals(Arrays.asList("Live Drill 6", "Live Drill 5", "Live Drill 4", "Live Drill 3", "Live Drill 2", "Live Drill 1"), rows(live));

        ViewMorePageActivity group = viewMore(fromDrawer(home, R.id.nav_group_submition, GroupSubmittedActivities.class));
        // The first load is allowed to finish before the range is set, so the later wait on the
        // progress dialog refers to the dated request.
        TestServer.idleUntil(() -> Screens.dialog(SweetAlertDialog.PROGRESS_TYPE) == null);
        pick(group.findViewById(R.id.reports_flt_txt_str_dte), 2026, 12, 2);
        pick(group.findViewById(R.id.reports_flt_txt_end_dte), 2026, 12, 3);
        RecyclerView dated = group.findViewById(R.id.rvNumbers);
        // The test waits for both the progress dialog to close and rows to appear, since the dated
        // rows arrive with that reply.
        TestServer.idleUntil(() -> Screens.dialog(SweetAlertDialog.PROGRESS_TYPE) == null && dated.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Group Drill 3", "Group Drill 2"), rows(dated));
        // The imageGIFView control leads back to the group submissions screen.
        group.findViewById(R.id.imageGIFView).performClick();
        next(group, GroupSubmittedActivities.class);
    }

    /** On a phone-sized screen, where the filter's list shows whole rows below its controls. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void filterPagesThroughEveryRowOfTheRange() {
        TestServer.fresh();
        SubmittedActivitiesActivity practice = fromDrawer(Screens.home("asha", "Asha@123"), R.id.nav_PracticeSubmission, SubmittedActivitiesActivity.class);
        // The refreshPage button opens the filter page.
        practice.findViewById(R.id.refreshPage).performClick();
        FilterPageActivity filter = next(practice, FilterPageActivity.class);
        pick(filter.findViewById(R.id.reports_flt_txt_str_dte), 2026, 11, 20);
        pick(filter.findViewById(R.id.reports_flt_txt_end_dte), 2026, 12, 16);
        // rdoBtnType1 starts the search for the chosen range. The first page of results holds 25
        // rows.
        filter.findViewById(R.id.rdoBtnType1).performClick();
        TestServer.idleUntil(() -> ((RecyclerView) filter.findViewById(R.id.rvNumbers)).getAdapter().getItemCount() == 25);
        ((RecyclerView) filter.findViewById(R.id.rvNumbers)).scrollBy(0, 100_000);
        TestServer.idleUntil(() -> ((RecyclerView) filter.findViewById(R.id.rvNumbers)).getAdapter().getItemCount() > 25);
        List<String> rows = rows(filter.findViewById(R.id.rvNumbers));
        // Rows 25 onward are the three oldest drills, so the range from 2026, 11, 20 to 2026, 12,
        // 16 returns 28 rows in all, split 25 + 3.
        assertEquals(Arrays.asList("Addition Drill 03", "Addition Drill 02", "Addition Drill 01"), rows.subList(25, rows.size()));
    }

    @Test
    public void filterKeepsTheSubmissionsInsideTheRange() {
        TestServer.fresh();
        Home_Activity home = Screens.home("asha", "Asha@123");
        SubmittedLiveActivitiesActivity live = fromDrawer(home, R.id.nav_LiveSubmission, SubmittedLiveActivitiesActivity.class);
        live.findViewById(R.id.refreshPage).performClick();
        FilterPageActivity filter = next(live, FilterPageActivity.class);
        pick(filter.findViewById(R.id.reports_flt_txt_str_dte), 2026, 12, 1);
        pick(filter.findViewById(R.id.reports_flt_txt_end_dte), 2026, 12, 2);
        filter.findViewById(R.id.rdoBtnType1).performClick();
        // Live drills 2 and 1 fall inside the range from 2026, 12, 1 to 2026, 12, 2.
        TestServer.idleUntil(() -> ((RecyclerView) filter.findViewById(R.id.rvNumbers)).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Live Drill 2", "Live Drill 1"), rows(filter.findViewById(R.id.rvNumbers)));
        // With rdoBtnType2 and the same range, nothing is found, and the not-found text becomes
        // visible.
        filter.findViewById(R.id.rdoBtnType2).performClick();
        TestServer.idleUntil(() -> filter.findViewById(R.id.txt_dataNotFound).getVisibility() == View.VISIBLE);

        GroupSubmittedActivities group = fromDrawer(home, R.id.nav_group_submition, GroupSubmittedActivities.class);
        group.findViewById(R.id.refreshPage).performClick();
        FilterPageActivity groupFilter = next(group, FilterPageActivity.class);
        pick(groupFilter.findViewById(R.id.reports_flt_txt_str_dte), 2026, 12, 1);
        pick(groupFilter.findViewById(R.id.reports_flt_txt_end_dte), 2026, 12, 3);
        groupFilter.findViewById(R.id.rdoBtnType1).performClick();
        TestServer.idleUntil(() -> ((RecyclerView) groupFilter.findViewById(R.id.rvNumbers)).getAdapter().getItemCount() > 0);
        // The group filter's three-day range holds three drills, newest first.
        assertEquals(Arrays.asList("Group Drill 3", "Group Drill 2", "Group Drill 1"), rows(groupFilter.findViewById(R.id.rvNumbers)));
        // backToPage leads back to the group submissions screen.
        groupFilter.findViewById(R.id.backToPage).performClick();
        next(groupFilter, GroupSubmittedActivities.class);
    }
}
