/*
 * Robolectric tests for the rules behind batch assignment. One test covers a batch where some
 * students already have the activity, and a batch with no students. The other covers the choice
 * between the same set and different sets of questions for a batch. The @Before method resets the
 * StubServer and opens the create-activity form, keeping both in fields for the test that follows.
 * The checks read the rows the server stores, through AssignBatchTest.rowsOf, after the form's
 * create button is pressed. Each test ends with settle() so that reply handling finishes within
 * that test.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.teacher.AssignBatchTest.pick;
import static com.dalnonia.eabacus.teacher.AssignBatchTest.rowsOf;
import static com.dalnonia.eabacus.account.Screens.dialog;
import static com.dalnonia.eabacus.teacher.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The rules assigning rests on: a batch partly assigned or without students, and the same-set choice. */
@RunWith(RobolectricTestRunner.class)
public class AssignRulesTest {
    /**
     * These fields are set again before every test by openTheForm, so no state carries between
     * tests.
     */
    private StubServer server;
    private View form;

    @Before
    public void openTheForm() {
        server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_create_act).performClick();
        settle();
        form = home.findViewById(R.id.home_frameLayout);
    }

    private void tick(int batch) {
        // The batch argument is a row position in the batch list, counted from 0.
        row(form, R.id.recycler_view_batches, batch).findViewById(R.id.checkBox_select).performClick();
        settle();
    }

    @Test
    public void aPartlyAssignedBatchGoesToTheOthersAndAnEmptyOneIsRefused() {
        pick(form, "Multiplication", "Multiplication 2 by 1");
        // rdoBtn2 switches to choosing students, so the first assignment goes to one student only.
        form.findViewById(R.id.rdoBtn2).performClick();
        form.findViewById(R.id.create_act_spn_std_id).performClick();
        AlertDialog students = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = students.getListView();
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        students.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        form.findViewById(R.id.create_act_btn_create).performClick();
        // This confirms the dialog that follows the first create.
        confirm(dialog());
        settle();

        // another activity, now for the batches
        form.findViewById(R.id.rdoBtn1).performClick();
        pick(form, "Multiplication", "Multiplication 2 by 1");
        // Batch 0 includes the student who already has this activity, so ticking it raises the
        // "few of chosen students" warning.
        tick(0);
        SweetAlertDialog partly = dialog();
        assertEquals("This activity is already assigned to few of chosen students.", partly.getTitleText());
        confirm(partly);
        // Batch 1 is Batch D, which has no students, so ticking it shows a refusal.
        tick(1);
        assertEquals("Batch D Has no student(s)", dialog().getTitleText());
        form.findViewById(R.id.create_act_btn_create).performClick();
        // Two rows in total, the single student's and one more from the batch, show that the batch
        // assignment skipped the student who already had it.
        TestServer.idleUntil(() -> rowsOf(server, "Multiplication 2 by 1").size() == 2);
        List<JsonObject> rows = rowsOf(server, "Multiplication 2 by 1");
        // Different student ids confirm that the batch's row went to the other student.
        assertNotEquals(rows.get(0).get("student_id"), rows.get(1).get("student_id"));
        // The app's reply handling ends here too, so none of it runs into the next test.
        settle();
    }

    @Test
    public void differentSetsChosenLastGiveEachStudentTheirOwnQuestions() {
        form.findViewById(R.id.layoutSelectDynamic).performClick();
        settle();
        // rdoBtn4 and then rdoBtn3 are clicked, so rdoBtn3 is the choice in effect.
        form.findViewById(R.id.rdoBtn4).performClick();
        form.findViewById(R.id.rdoBtn3).performClick();
        pick(form, "Addition", "Addition Generator");
        confirm(dialog());
        // the generator's settings arrive without a progress dialog; the form is used once they show
        rows(form, R.id.recyclerView_ActDetails, 1);
        settle();
        ((EditText) form.findViewById(R.id.edt_NumberOfQuestions)).setText("5");
        tick(0);
        form.findViewById(R.id.create_act_btn_create).performClick();
        // Ticking batch 0 and creating stores one row per student, two in all.
        TestServer.idleUntil(() -> rowsOf(server, "Addition Generator").size() == 2);
        List<JsonObject> rows = rowsOf(server, "Addition Generator");
        // The rows store "no" for same_set_questions, and the two students' question sets are
        // asserted to differ.
        assertEquals("no", rows.get(0).get("same_set_questions").getAsString());
        assertNotEquals(rows.get(0).get("questions").getAsJsonObject().get("abacusTestData"),
                rows.get(1).get("questions").getAsJsonObject().get("abacusTestData"));
        settle();
    }
}
