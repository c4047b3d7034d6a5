package com.dalnonia.eabacus.submitted;

import static com.dalnonia.eabacus.submitted.Student.fromDrawer;
import static com.dalnonia.eabacus.submitted.Student.names;
import static com.dalnonia.eabacus.submitted.Student.signIn;
import static com.dalnonia.eabacus.submitted.Student.tab;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedActivitiesActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tabbed submissions screens, reached from the home drawer after signing in. */
@RunWith(RobolectricTestRunner.class)
public class SubmittedListsTest {

    @Test
    public void practiceTabsShowTheNewestPracticeSubmissionsOfTheirKind() {
        TestServer.fresh();
        SubmittedActivitiesActivity screen = fromDrawer(signIn("asha", "Asha@123"), R.id.nav_PracticeSubmission, SubmittedActivitiesActivity.class);
        assertEquals(Arrays.asList("Addition Drill 17", "Addition Drill 16", "Addition Drill 15", "Addition Drill 14",
                "Addition Drill 13", "View more"), names(tab(screen, 0).findViewById(R.id.gridview)));
        assertEquals(Arrays.asList("Viva Drill"), names(tab(screen, 1).findViewById(R.id.gridview)));
        assertEquals(Arrays.asList("Scroll Drill", "Flash Drill"), names(tab(screen, 2).findViewById(R.id.gridview)));
    }
}
