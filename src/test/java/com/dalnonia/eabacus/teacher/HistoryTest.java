/*
 * Tests the teacher's assignment history, reached through the home drawer, and its date-range
 * filter screen. The history lists 15 assignments first, newest first, and reaches 18 when
 * scrolled to the end. The filter screen reloads its list for each start and end date picked. Dec
 * 1, 2026 gives 1 row; Dec 10, 2026 first shows 6 rows and reaches 13 when scrolled. Cancelling a
 * picker keeps the list, and an end date cannot be picked before a start date. Each test starts
 * from fresh server data, and the tall screen qualifier sets the size the lists are laid out in.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.teachermodule.history.HistoryActivity;
import com.dalnonia.eabacus.teachermodule.history.HistoryActivityFilter;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher's assignments, newest first, 15 a page, and within a date range. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HistoryTest {
    @Before
    public void server() {
        TestServer.fresh();
    }

    /**
     * Shared with other tests in the package; the history is opened through the drawer's history
     * item, not by building the activity directly.
     */
    static HistoryActivity history() {
        HomeActivity home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        HistoryActivity history = next(home, HistoryActivity.class);
        settle();
        return history;
    }

    /** The history's filter button opens the date-range screen. */
    private static HistoryActivityFilter filter() {
        HistoryActivity history = history();
        history.findViewById(R.id.historyFilter).performClick();
        return next(history, HistoryActivityFilter.class);
    }

    /** Scrolls down as a user does, a step at a time, letting each page load, to the end. */
    static int scrollToEnd(RecyclerView list) {
        // Bounded at 200 steps of 200 pixels so a list that keeps scrolling cannot loop forever.
        // Idling and settling after each step let a page request finish before the next scroll.
        for (int i = 0; i < 200 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            settle();
        }
        return list.getAdapter().getItemCount();
    }

    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based here, but DatePickerDialog counts months from 0, so 12 becomes 11,
        // which is December.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theHistoryPagesNewestFirst() {
        RecyclerView list = history().findViewById(R.id.recylerBatchPerformanceList);
        assertEquals(15, list.getAdapter().getItemCount());
        assertTrue(texts(list.getChildAt(0)).contains("QR Addition\n"));
        // 15 rows on the first page, plus 3 more after scrolling, gives 18.
        assertEquals(18, scrollToEnd(list));
    }

    @Test
    public void aNewDateRangeListsAllOfItsAssignments() {
        HistoryActivityFilter filter = filter();
        pickDate(filter, R.id.reports_flt_txt_str_dte, 2026, 12, 1);
        pickDate(filter, R.id.reports_flt_txt_end_dte, 2026, 12, 1);
        RecyclerView list = filter.findViewById(R.id.rvNumbers);
        assertEquals(1, scrollToEnd(list));
        assertTrue(texts(list).contains("QR Addition (old)"));

        // Picking a new range replaces the list, so the single row from Dec 1 is not carried into
        // the Dec 10 counts.
        pickDate(filter, R.id.reports_flt_txt_str_dte, 2026, 12, 10);
        pickDate(filter, R.id.reports_flt_txt_end_dte, 2026, 12, 10);
        list = filter.findViewById(R.id.rvNumbers);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(13, scrollToEnd(list));
    }

    @Test
    public void aCancelledDatePickerKeepsTheList() {
        HistoryActivityFilter filter = filter();
        pickDate(filter, R.id.reports_flt_txt_str_dte, 2026, 12, 10);
        pickDate(filter, R.id.reports_flt_txt_end_dte, 2026, 12, 10);
        for (int field : new int[]{R.id.reports_flt_txt_str_dte, R.id.reports_flt_txt_end_dte}) {
            filter.findViewById(field).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();
            // After each cancelled picker the list must still hold the 6 rows loaded for Dec 10,
            // with no reload to an empty or different list.
            assertEquals(6, ((RecyclerView) filter.findViewById(R.id.rvNumbers)).getAdapter().getItemCount());
        }
    }

    @Test
    public void theEndDateWaitsForTheStartDate() {
        HistoryActivityFilter filter = filter();
        filter.findViewById(R.id.reports_flt_txt_end_dte).performClick();
        // With no start date, tapping the end date gives only a toast, and no date picker opens.
        assertEquals("Please Select Start Date", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }
}
