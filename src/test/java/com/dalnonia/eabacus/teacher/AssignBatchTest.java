/*
 * Robolectric tests for a teacher assigning the "Addition 2 Digit Set A" practice activity to a
 * batch from the home screen's form. The test picks the group and the activity in the spinners,
 * ticks the first batch, and presses create. It then reads the rows that the StubServer now holds.
 * Assigning the same activity to the same batch a second time raises a warning before it is
 * allowed, and both assignments then appear in the history list. A second test recreates the home
 * activity before using the form. The static helpers rowsOf, pick and tickBatch are shared with
 * the other assignment tests in this package.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.account.Screens.dialog;
import static com.dalnonia.eabacus.teacher.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import android.app.AlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.history.HistoryActivity;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Assigning a Standard practice activity to a batch, then again. */
@RunWith(RobolectricTestRunner.class)
public class AssignBatchTest {
    /**
     * Returns the server-state rows whose activity_name matches, in the order they are stored. The
     * list is empty when none match.
     */
    static List<JsonObject> rowsOf(StubServer server, String activityName) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray("rows")) {
            if (StubServer.str(e.getAsJsonObject(), "activity_name").equals(activityName)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Picks the activity group, then the activity, in the assignment form. */
    public static void pick(View form, String group, String activity) {
        // The group spinner is set before the activity spinner, and settle() runs after each
        // choice, so the activity is searched for only once the group has been applied.
        for (Object[] step : new Object[][]{{R.id.create_act_spn_grp_typ, group}, {R.id.create_act_spn_act_typ, activity}}) {
            // This retries until the spinner has an adapter with an entry whose text equals the
            // wanted name. Entry 0 is never chosen.
            TestServer.idleUntil(() -> {
                Spinner spinner = form.findViewById((Integer) step[0]);
                for (int i = 1; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                    if (spinner.getAdapter().getItem(i).toString().equals(step[1])) {
                        spinner.setSelection(i);
                        return true;
                    }
                }
                return false;
            });
            settle();
        }
    }

    public static void tickBatch(View form) {
        // This takes the first row of the batch list and clicks its select checkbox.
        rows(form, R.id.recycler_view_batches, 1).getChildAt(0).findViewById(R.id.checkBox_select).performClick();
        settle();
    }

    @Test
    public void aBatchGetsTheActivityAndAnAssignedBatchIsAskedBeforeAgain() {
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_create_act).performClick();
        // The main looper is idled so the form opened by the button is in place before its views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View form = home.findViewById(R.id.home_frameLayout);
        pick(form, "Addition", "Addition 2 Digit Set A");
        // The activity code filling in as ADD-2A shows that the chosen activity's details have
        // arrived.
        TestServer.idleUntil(() -> ((android.widget.TextView) form.findViewById(R.id.edt_ActivityCode)).getText().toString().equals("ADD-2A"));
        tickBatch(form);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.create_act_btn_create).performClick();
        // The result comes as a platform AlertDialog, not a SweetAlert dialog, so the test waits
        // on the latest dialog's class.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(result.getWindow().getDecorView()).contains("Assigned Successfully"));

        List<JsonObject> rows = rowsOf(server, "Addition 2 Digit Set A");
        // One assignment produces two stored rows. Each row is checked for the practice family,
        // the Regular category, and a first answer of 55.
        assertEquals(2, rows.size());
        for (JsonObject row : rows) {
            assertEquals("practice", row.get("family").getAsString());
            assertEquals("Regular", row.get("activity_category").getAsString());
            assertEquals("55", row.getAsJsonObject("questions").getAsJsonArray("abacusTestData").get(0).getAsJsonObject().get("quesAns").getAsString());
        }

        // "assign another?" → YES gives a fresh form; the same batch is now already assigned
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This confirms the SweetAlert dialog that appears after the YES button.
        confirm(dialog());
        pick(form, "Addition", "Addition 2 Digit Set A");
        tickBatch(form);
        // Ticking a batch that already has this activity raises this warning.
        SweetAlertDialog ask = dialog();
        assertEquals("This activity already assigned for this batch!", ask.getTitleText());
        confirm(ask);
        // Confirming the warning lets the create go ahead, which adds two more rows, making four.
        home.findViewById(R.id.create_act_btn_create).performClick();
        TestServer.idleUntil(() -> rowsOf(server, "Addition 2 Digit Set A").size() == 4);

        // both assignments are in the history, named by their batch
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        HistoryActivity history = next(home, HistoryActivity.class);
        // This collects the text of up to 15 rows of the history list.
        String shown = texts(rows(history.findViewById(android.R.id.content), R.id.recylerBatchPerformanceList, 15));
        // Splitting on the name plus a newline and subtracting one counts its occurrences. For
        // example, "A\nSet A\nB\nSet A\nC" with the name Set A splits into three pieces, giving 2.
        assertEquals(shown, 2, shown.split("Addition 2 Digit Set A\n").length - 1);
        // The shown text is passed as the assertion message, so a failure prints what the history
        // showed.
        assertTrue(shown, shown.contains("Batch Name") && shown.contains("\nBatch A\n"));
    }

    @Test
    public void aRotatedFormStillAssignsAndBackShowsTheBatches() {
        StubServer server = TestServer.fresh();
        // A separate controller is built from the signed-in home's intent so that this activity
        // can be recreated later.
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class, home().getIntent()).setup();
        shown.get().findViewById(R.id.frag_home_view_batch).performClick();
        // The test waits for the batch list to show a row before switching to the assignment form.
        rows(shown.get().findViewById(R.id.home_frameLayout), R.id.batch_recyclerview, 1);
        ((NavigationView) shown.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_assignment, 0);
        settle();

        // recreate() rebuilds the activity, as a configuration change would. The form is then
        // looked up again in the new instance.
        HomeActivity home = shown.recreate().get();
        View form = home.findViewById(R.id.home_frameLayout);
        pick(form, "Addition", "Addition 2 Digit Set A");
        tickBatch(form);
        form.findViewById(R.id.create_act_btn_create).performClick();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The recreated form still stores the two rows for the batch.
        assertEquals(2, rowsOf(server, "Addition 2 Digit Set A").size());
        // "assign another?" → NO leaves the form
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling the follow-up SweetAlert dialog leaves the container showing the batch list,
        // which includes Batch A.
        dialog().getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertTrue(texts(rows(form, R.id.batch_recyclerview, 1)).contains("Batch A"));
    }
}
