/*
 * Logs a student in through Screens.home and checks that the dashboard follows the student's menu.
 * Each of the four cards must open its matching list screen. The logout image, once confirmed,
 * must finish home and clear logged_in on the server. A student whose menu lacks the practice card
 * sees it locked and disabled, while the QR card stays unlocked.
 */
package com.dalnonia.eabacus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The home dashboard's cards follow the student's menu and open the lists; logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    @Test
    public void theFourCardsOpenTheirListsAndLogoutEndsTheSession() {
        Home_Activity home = Screens.home("asha", "Asha@123");
        // cards and lists are paired by index, so their orders must match.
        int[] cards = {R.id.cardViewPractice, R.id.cardViewQR, R.id.cardViewLive, R.id.cardViewGroup};
        Class<?>[] lists = {ExercisesListActivity.class, QRExercisesListActivity.class, LiveExercisesListActivity.class, LiveGroupExercisesListActivity.class};
        for (int i = 0; i < 4; i++) {
            home.findViewById(cards[i]).performClick();
            // asSubclass narrows the type so it fits Screens.next's Activity bound.
            Screens.next(home, lists[i].asSubclass(android.app.Activity.class));
        }

        home.findViewById(R.id.imageGIFView).performClick();
        Screens.tap(Screens.dialog(), SweetAlertDialog.BUTTON_CONFIRM);
        // Logout completes asynchronously on the main looper, so the test idles until both the
        // screen is finishing and the server's first student is marked logged out.
        TestServer.idleUntil(() -> home.isFinishing()
                && !server.state().getAsJsonArray("students").get(0).getAsJsonObject().get("logged_in").getAsBoolean());
    }

    @Test
    public void cardsNotInTheMenuStayLocked() {
        Home_Activity home = Screens.home("ravi", "Ravi@123");
        // The QR card is in this student's menu, and the practice card is not.
        assertEquals(View.GONE, home.findViewById(R.id.img_LockQR).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_LockPrac).getVisibility());
        assertFalse(home.findViewById(R.id.cardViewPractice).isEnabled()); // a tap on it does nothing
    }
}
