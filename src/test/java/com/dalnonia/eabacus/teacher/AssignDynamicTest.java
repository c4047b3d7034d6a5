/*
 * A Robolectric test that builds a Dynamic, Live, group-mode activity from the "Addition
 * Generator" entry for one chosen student, then checks the single row the StubServer stores. Steps
 * happen in form order: the mode choices, then the group name, then the activity pick. Next come
 * the generator's settings rows, the question count, and the choice of one student through the
 * student dialog. The checks tie each generated question's answer to its terms. Each question must
 * have four single-digit terms whose signed sum equals the stored answer, and every question must
 * be locked.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.account.Screens.dialog;
import static com.dalnonia.eabacus.teacher.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A Dynamic group-live activity for a chosen student, its questions made from the details. */
@RunWith(RobolectricTestRunner.class)
public class AssignDynamicTest {
    @Test
    public void aDynamicGroupActivityGivesTheStudentGeneratedQuestionsLocked() {
        StubServer server = TestServer.fresh();
        HomeActivity home = home();
        home.findViewById(R.id.frag_home_create_act).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = home.findViewById(R.id.home_frameLayout);
        form.findViewById(R.id.layoutSelectDynamic).performClick();
        // settle() runs after each mode choice so the form has updated before the next control is
        // used.
        settle();
        form.findViewById(R.id.layoutSelectLive).performClick();
        settle();
        form.findViewById(R.id.radioButtonOnGroup).performClick();
        ((EditText) form.findViewById(R.id.edt_GroupName)).setText("Evening Group");
        AssignBatchTest.pick(form, "Addition", "Addition Generator");
        // This confirms the dialog that appears after picking the generator.
        confirm(dialog());
        // the generator's settings arrive without a progress dialog; the form is used once they show
        rows(form, R.id.recyclerView_ActDetails, 1);
        ((EditText) form.findViewById(R.id.edt_NumberOfQuestions)).setText("5");
        // rdoBtn2 switches the form to choosing students, which the student picker below relies
        // on.
        form.findViewById(R.id.rdoBtn2).performClick();
        form.findViewById(R.id.create_act_spn_std_id).performClick();
        AlertDialog students = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = students.getListView();
        // This selects the first name in the dialog's list, using a view built by the adapter for
        // position 0.
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        students.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling applies the chosen student to the form before create is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.create_act_btn_create).performClick();
        // The success title is read straight after the click, with no wait.
        assertEquals("Activity assigned Successfully!", dialog().getTitleText());

        List<JsonObject> rows = AssignBatchTest.rowsOf(server, "Addition Generator");
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0);
        // The first student in the list is stored with id 1.
        assertEquals("1", row.get("student_id").getAsString());
        assertEquals("group", row.get("family").getAsString());
        assertEquals("Evening Group", row.get("group_name").getAsString());
        // A lock_status of "0" is stored for the row.
        assertEquals("0", row.get("lock_status").getAsString());
        JsonObject questions = row.getAsJsonObject("questions");
        assertEquals(5, questions.getAsJsonArray("abacusTestData").size());
        for (JsonElement e : questions.getAsJsonArray("abacusTestData")) {
            // The total is rebuilt from the terms: a "sub" term is subtracted and any other sign
            // is added. For example, 4, 5, sub 2 and 1 give 4 + 5 - 2 + 1 = 8, so quesAns must be
            // "8".
            int total = 0;
            assertEquals(4, e.getAsJsonObject().getAsJsonArray("questions").size());
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("questions")) {
                int value = Integer.parseInt(t.getAsJsonObject().get("quesNum").getAsString());
                // A one-character decimal value means each term is a single digit.
                assertEquals(1, String.valueOf(value).length());
                total += t.getAsJsonObject().get("quesSign").getAsString().equals("sub") ? -value : value;
            }
            assertEquals(String.valueOf(total), e.getAsJsonObject().get("quesAns").getAsString());
            // Every generated question is stored with isUnlocked set to "no".
            assertEquals("no", e.getAsJsonObject().get("isUnlocked").getAsString());
        }
    }
}
