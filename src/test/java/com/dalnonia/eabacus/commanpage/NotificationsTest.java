/*
 * Drives the notifications screen, opened from a drawer after a login against a fresh stub server,
 * and checks its paging, its empty state, the teacher's variant and a teacher-to-student flow.
 * Each test logs in with Screens.home or the teacher login, opens NotificationActivity through
 * fromDrawer, then reads a tab's RecyclerView through list and a row's text through row. The first
 * tab pages in fifteens: it shows 15 rows, and a long scroll adds the remaining 2 to make 17,
 * while the other three tabs hold one row each. The last test creates an assignment as a teacher
 * and expects it at the top of the student's first tab.
 */
package com.dalnonia.eabacus.commanpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.commanpage.notification.NotificationActivity;
import com.dalnonia.eabacus.teacher.AssignBatchTest;
import com.dalnonia.eabacus.teacher.TeacherScreens;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.android.material.navigation.NavigationView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Notifications from the student drawer, after a real login: four tabs, 15 a page, more on scroll. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** Clicks a drawer item of the student home as a user would, and opens the screen it starts. */
    static <T extends Activity> T fromDrawer(Home_Activity home, int item, Class<T> expected) {
        // The student home's drawer is R.id.nav_view_home; the teacher home passes its own drawer
        // id to the overload below.
        return fromDrawer(home, R.id.nav_view_home, item, expected);
    }

    static <T extends Activity> T fromDrawer(Activity home, int navView, int item, Class<T> expected) {
        NavigationView nav = home.findViewById(navView);
        // Checking visibility first fails early if the item is hidden for this role, instead of
        // triggering an item a user could not reach.
        assertTrue(nav.getMenu().findItem(item).isVisible());
        // performIdentifierAction runs the item's selection handling directly without opening the
        // drawer; flag 0 asks for no extra behavior.
        nav.getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // started activity or null.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new screen the extras the app put in it;
        // setup() takes it through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Switches tabs without animation, then idles the main looper so the tab's fragment has its
     * view before it is looked up.
     */
    private static RecyclerView list(NotificationActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tag has the "android:switcher:<pager id>:<position>" form that FragmentPagerAdapter
        // gives its fragments, so the fragment is found without the adapter; requireView throws if
        // that fragment has no view yet.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab)
                .requireView().findViewById(R.id.recyclerView);
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, which would end in a
     * NullPointerException here, so only rows on screen can be read.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.txt_Notification)).getText().toString();
    }

    /**
     * Expects the first page of 15 rows with the newest activity on top, then a scroll far past
     * the end loads page two, so 15 + 2 = 17 rows.
     */
    @Test
    public void studentSeesTheFourTabsAndTheNextPageOnScroll() {
        TestServer.fresh();
        NotificationActivity screen = fromDrawer(Screens.home("asha", "Asha@123"), R.id.notification_s, NotificationActivity.class);

        RecyclerView activity = list(screen, 0);
        TestServer.idleUntil(() -> activity.getAdapter().getItemCount() == 15);
        assertEquals("New practice activity 17 assigned", row(activity, 0));
        activity.scrollBy(0, 100_000);
        TestServer.idleUntil(() -> activity.getAdapter().getItemCount() == 17);

        // Tabs 1 to 3 each wait for exactly one row; other is a new variable per pass, so each
        // lambda captures its own list.
        for (int tab = 1; tab < 4; tab++) {
            RecyclerView other = list(screen, tab);
            TestServer.idleUntil(() -> other.getAdapter().getItemCount() == 1);
        }
    }

    /**
     * Down, back up 50 px, then down again would ask for page two twice if a second request were
     * let through while one is loading; the count must still be 17, not 19.
     */
    @Test
    public void scrollingAgainWhileTheNextPageLoadsAddsItOnce() {
        TestServer.fresh();
        NotificationActivity screen = fromDrawer(Screens.home("asha", "Asha@123"), R.id.notification_s, NotificationActivity.class);
        RecyclerView activity = list(screen, 0);
        TestServer.idleUntil(() -> activity.getAdapter().getItemCount() == 15);
        // Counting the dialogs already shown lets the sublist below pick out only the loading
        // dialogs the scrolls open.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.scrollBy(0, 100_000);
        activity.scrollBy(0, -50);
        activity.scrollBy(0, 100_000);
        // Copied into a new list because subList is a view of the shadow's list, which can change
        // while the wait runs.
        List<Dialog> loading = new ArrayList<>(ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()));
        // All loading dialogs closed means every page request has been answered, so the count
        // below is final.
        TestServer.idleUntil(() -> loading.stream().noneMatch(Dialog::isShowing));
        assertEquals(17, activity.getAdapter().getItemCount());
    }

    /**
     * The server's notification list is emptied after login but before the screen opens, so the
     * screen's first request gets nothing back.
     */
    @Test
    public void anEmptyListShowsNotFound() {
        StubServer server = TestServer.fresh();
        Home_Activity home = Screens.home("asha", "Asha@123");
        server.state().getAsJsonArray("notifications").asList().clear();
        NotificationActivity screen = fromDrawer(home, R.id.notification_s, NotificationActivity.class);
        // The not-found text sits beside the RecyclerView in the tab's layout, so it is searched
        // from the list's parent.
        View notFound = ((View) list(screen, 0).getParent()).findViewById(R.id.txt_dataNotFound);
        TestServer.idleUntil(() -> notFound.getVisibility() == View.VISIBLE);
    }

    /**
     * Logs in through the teacher LoginActivity directly, setting the fields without the focus
     * step Screens.type adds, and builds the teacher home from the intent the login starts once
     * the server has answered.
     */
    @Test
    public void teacherSeesTheirOwnNotificationsAndBackGoesToTheirHome() {
        TestServer.fresh();
        com.dalnonia.eabacus.teachermodule.home.LoginActivity login =
                Robolectric.buildActivity(com.dalnonia.eabacus.teachermodule.home.LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_userNameLogin)).setText("teacher1");
        ((EditText) login.findViewById(R.id.edt_PasswordLogIn)).setText("Teach@123");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // The teacher home uses R.id.nav_view and R.id.notification_t where the student home uses
        // R.id.nav_view_home and R.id.notification_s.
        NotificationActivity screen = fromDrawer(home, R.id.nav_view, R.id.notification_t, NotificationActivity.class);
        RecyclerView activity = list(screen, 0);
        TestServer.idleUntil(() -> activity.getAdapter().getItemCount() == 1);
        assertEquals("Asha submitted Addition Level 1", row(activity, 0));
        // The GIF image works as the back control; from a teacher's list it must start the teacher
        // HomeActivity, not the student one.
        screen.findViewById(R.id.imageGIFView).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A teacher fills the create-activity form and submits it; the student's first tab then shows
     * the new assignment as row 0.
     */
    @Test
    public void anAssignmentReachesTheStudentsAssignmentTab() {
        TestServer.fresh();
        HomeActivity teacher = TeacherScreens.home();
        teacher.findViewById(R.id.frag_home_create_act).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View form = teacher.findViewById(R.id.home_frameLayout);
        AssignBatchTest.pick(form, "Addition", "Addition 2 Digit Set A");
        // The activity code appears once the form has loaded the picked set from the server, so
        // the batch is ticked only after that.
        TestServer.idleUntil(() -> ((TextView) form.findViewById(R.id.edt_ActivityCode)).getText().toString().equals("ADD-2A"));
        AssignBatchTest.tickBatch(form);
        form.findViewById(R.id.create_act_btn_create).performClick();
        // An AlertDialog on top marks that the create request has been answered before the student
        // logs in.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        NotificationActivity screen = fromDrawer(Screens.home("asha", "Asha@123"), R.id.notification_s, NotificationActivity.class);
        RecyclerView activity = list(screen, 0);
        TestServer.idleUntil(() -> activity.getAdapter().getItemCount() == 15);
        // The page is still 15 rows; the new assignment is the newest and so sits first.
        assertEquals("New practice activity Addition 2 Digit Set A assigned", row(activity, 0));
    }
}
