/*
 * Walks from the home drawer into the submitted screens, and from their drawers into the four
 * single-list screens. It checks that each list shows the one submission of its kind with its name
 * and date. Each hop uses Student.fromDrawer, which asserts the item is visible, triggers it and
 * builds the started screen. A hop therefore fails if a drawer item is hidden or starts a
 * different screen.
 */
package com.dalnonia.eabacus.submitted;

import static com.dalnonia.eabacus.submitted.Student.fromDrawer;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveFlashActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveSoundActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedSoundActivitiesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The single-list submission screens, reached through the submitted screens' drawers. */
@RunWith(RobolectricTestRunner.class)
public class SingleListsTest {

    @Test
    public void drawerItemsOpenTheSingleListsWithFilledCells() {
        TestServer.fresh();
        Home_Activity home = Screens.home("asha", "Asha@123");
        // The live submissions screen provides the drawer that leads into the single lists.
        SubmittedLiveActivitiesActivity live = fromDrawer(home, R.id.nav_LiveSubmission, SubmittedLiveActivitiesActivity.class);
        SubmittedLiveFlashActivitiesActivity flash = fromDrawer(live, R.id.nav_LiveFlashSubmission, SubmittedLiveFlashActivitiesActivity.class);
        // The flash list holds one submission dated 09-12-2026, while the viva lists below show
        // 08-12-2026.
        assertCells(flash, "Live Flash Drill", "09-12-2026");
        // The single lists wire their drawers by item position.
        SubmittedLiveSoundActivitiesActivity liveSound = fromDrawer(flash, R.id.nav_LiveSoundSubmission, SubmittedLiveSoundActivitiesActivity.class);
        assertCells(liveSound, "Live Viva Drill", "08-12-2026");
        SubmittedSoundActivitiesActivity sound = fromDrawer(liveSound, R.id.nav_SoundSubmission, SubmittedSoundActivitiesActivity.class);
        assertCells(sound, "Viva Drill", "08-12-2026");

        // The practice screen's drawer has to reach the same sound list as the live path.
        SubmittedActivitiesActivity practice = fromDrawer(home, R.id.nav_PracticeSubmission, SubmittedActivitiesActivity.class);
        assertCells(fromDrawer(practice, R.id.nav_SoundSubmission, SubmittedSoundActivitiesActivity.class), "Viva Drill", "08-12-2026");
    }

    /** The grid holds the one submission of the screen's kind: its name and submission date (dd-MM-yyyy). */
    private static void assertCells(Activity screen, String name, String submitted) {
        // The list arrives from the server, so the grid can have no adapter until the idle loop
        // runs the reply.
        GridView grid = screen.findViewById(R.id.gridview_submittedActs);
        TestServer.idleUntil(() -> grid.getAdapter() != null);
        // Exactly one entry: a list that mixed in other kinds of submission would fail here.
        assertEquals(1, grid.getCount());
        // Builds the first cell straight from the adapter; child 1 is the name and child 2 the
        // date.
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        assertEquals(name, ((TextView) cell.getChildAt(1)).getText().toString());
        assertEquals(submitted, ((TextView) cell.getChildAt(2)).getText().toString());
    }
}
