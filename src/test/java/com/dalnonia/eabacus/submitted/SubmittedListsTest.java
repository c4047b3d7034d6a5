/*
 * Robolectric tests that sign a student in, open the practice, live, group and QR submission
 * screens from the home drawer, and check the tile names in each screen's three tabs against the
 * data of a freshly reset TestServer. Each test starts with TestServer.fresh(), so the drill names
 * and counts asserted here come from that reset state and not from an earlier test. Asynchronous
 * replies are waited for with TestServer.idleUntil, and dialogs are found by their SweetAlert
 * type. One test also walks the logout confirmation back to the login screen, and another stops
 * the server to reach the error dialog.
 */
package com.dalnonia.eabacus.submitted;

import static com.dalnonia.eabacus.submitted.Student.fromDrawer;
import static com.dalnonia.eabacus.submitted.Student.names;
import static com.dalnonia.eabacus.submitted.Student.next;
import static com.dalnonia.eabacus.submitted.Student.tab;
import static com.dalnonia.eabacus.submitted.Student.text;
import static com.dalnonia.eabacus.account.Screens.dialog;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.GroupSubmittedActivities;
import com.dalnonia.eabacus.studentmodule.submittedexercises.QRSubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveActivitiesActivity;
import com.dalnonia.eabacus.stubserver.StubServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tabbed submissions screens, reached from the home drawer after signing in. */
@RunWith(RobolectricTestRunner.class)
public class SubmittedListsTest {

    @Test
    public void practiceTabsShowTheNewestPracticeSubmissionsOfTheirKind() {
        // The fixed drill names below depend on starting from the server's reset state.
        TestServer.fresh();
        SubmittedActivitiesActivity screen = fromDrawer(Screens.home("asha", "Asha@123"), R.id.nav_PracticeSubmission, SubmittedActivitiesActivity.class);
        // The first tab shows the five newest practice drills in descending order, 27 down to 23,
        // with a sixth "View more" tile after them.
        assertEquals(Arrays.asList("Addition Drill 27", "Addition Drill 26", "Addition Drill 25", "Addition Drill 24",
                "Addition Drill 23", "View more"), names(tab(screen, 0).findViewById(R.id.gridview)));
        assertEquals(Arrays.asList("Viva Drill"), names(tab(screen, 1).findViewById(R.id.gridview)));
        assertEquals(Arrays.asList("Scroll Drill", "Flash Drill"), names(tab(screen, 2).findViewById(R.id.gridview)));

        // Logging out takes two confirmations: the warning dialog first, then the success dialog.
        screen.findViewById(R.id.navi_log_out).performClick();
        dialog(SweetAlertDialog.WARNING_TYPE).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The success dialog appears only after the logout reply is handled, so the test waits for
        // it before confirming.
        TestServer.idleUntil(() -> dialog(SweetAlertDialog.SUCCESS_TYPE) != null);
        dialog(SweetAlertDialog.SUCCESS_TYPE).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the success dialog leads to the login screen.
        next(screen, LoginActivity.class);
    }

    @Test
    public void liveAndGroupScreensShowTheirOwnSubmissions() {
        TestServer.fresh();
        // The same home activity is kept so that both the live and the group screens can be opened
        // from its drawer.
        Home_Activity home = Screens.home("asha", "Asha@123");
        SubmittedLiveActivitiesActivity live = fromDrawer(home, R.id.nav_LiveSubmission, SubmittedLiveActivitiesActivity.class);
        // As on the practice screen, the tab keeps the five newest items and puts "View more" in
        // the sixth slot.
        assertEquals(Arrays.asList("Live Drill 6", "Live Drill 5", "Live Drill 4", "Live Drill 3", "Live Drill 2", "View more"),
                names(tab(live, 0).findViewById(R.id.gridview)));
        assertEquals(Arrays.asList("Live Viva Drill"), names(tab(live, 1).findViewById(R.id.gridview)));
        assertEquals(Arrays.asList("Live Flash Drill"), names(tab(live, 2).findViewById(R.id.gridview)));
        // This grid belongs to the activity and not to a tab. It fills later than the tabs do, so
        // the test waits until it holds six entries.
        GridView all = live.findViewById(R.id.gridview_submittedActs);
        TestServer.idleUntil(() -> all.getCount() == 6);
        // The sixth entry is Live Drill 1, which the tab's five-tile preview leaves out.
        assertEquals("Live Drill 1", names(all).get(5));

        GroupSubmittedActivities group = fromDrawer(home, R.id.nav_group_submition, GroupSubmittedActivities.class);
        assertEquals(Arrays.asList("Group Drill 6", "Group Drill 5", "Group Drill 4", "Group Drill 3", "Group Drill 2", "View more"),
                names(tab(group, 0).findViewById(R.id.gridview)));
        assertEquals(Arrays.asList("Group Viva Drill"), names(tab(group, 1).findViewById(R.id.gridview)));
        assertEquals(Arrays.asList("Group Flash Drill"), names(tab(group, 2).findViewById(R.id.gridview)));
    }

    /** A QR student sees his QR submission; the viva voce tab, with none, says so. */
    @Test
    public void qrScreenShowsTheQrSubmissionsAndAnEmptyTab() {
        TestServer.fresh();
        // A different student account is used here, because the QR submission comes from this
        // user's data.
        QRSubmittedActivitiesActivity qr = fromDrawer(Screens.home("ravi", "Ravi@123"), R.id.nav_QR_submition, QRSubmittedActivitiesActivity.class);
        assertEquals(Arrays.asList("QR Drill"), names(tab(qr, 0).findViewById(R.id.gridview)));
        View empty = tab(qr, 1);
        // A tab with no submissions shows the message text and hides its grid.
        assertEquals("No Submitted Activities Found!", text(empty, R.id.txt_Message));
        assertEquals(View.GONE, empty.findViewById(R.id.gridview).getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheErrorDialog() {
        StubServer server = TestServer.fresh();
        Home_Activity home = Screens.home("asha", "Asha@123");
        // The server is stopped after sign-in, so signing in succeeds and only the list request
        // made when the screen opens fails.
        server.stop();
        fromDrawer(home, R.id.nav_PracticeSubmission, SubmittedActivitiesActivity.class);
        // The test's only check is that an error-type dialog appears.
        TestServer.idleUntil(() -> dialog(SweetAlertDialog.ERROR_TYPE) != null);
    }
}
