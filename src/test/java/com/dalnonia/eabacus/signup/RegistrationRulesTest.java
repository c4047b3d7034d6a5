/*
 * Drives the sign-up wizard under Robolectric against a fresh stub server and checks that steps
 * refuse to advance while a field is empty or malformed, showing the expected message. Each test
 * starts at the login screen, follows the "New user" link into the wizard, and moves through the
 * pages with the Ui helpers. On the last page the stepper's Next button acts as Submit. The stub
 * server lives for one test, so rows added to its tables or handlers set on it mid-test are seen
 * by the wizard's later calls.
 */
package com.dalnonia.eabacus.signup;

import static com.dalnonia.eabacus.signup.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.signup.activities.SignUpActivity;

import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The checks the registration wizard makes before it moves on or submits. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {
    /**
     * Fresh for each test; the tests add rows or replace endpoint replies on it to steer the
     * wizard's server calls.
     */
    private StubServer server;
    private SignUpActivity wizard;
    /**
     * The stepper layout whose Next/Submit button stepperNext presses; looked up once because the
     * wizard keeps it across pages.
     */
    private View stepper;

    @Before
    public void openWizard() {
        server = TestServer.fresh();
        // Switched on before any activity is built, so the wizard's spinners use device-style
        // selection from the start.
        deviceSpinners(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.getWindow().getDecorView(), R.id.txt_NewUser);
        // Builds the wizard from the intent the tap started, and fails if that intent is not for
        // SignUpActivity.
        wizard = next(login, SignUpActivity.class);
        stepper = wizard.findViewById(R.id.stepperLayout);
    }

    @After
    public void robolectricSpinners() {
        // The switch is a JVM-wide system property, so it is reset here to keep later test classes
        // on Robolectric's default spinner behaviour.
        deviceSpinners(false);
    }

    /**
     * Presses Next, asserts the wizard stayed on the same page, and returns the error set on the
     * given field; String.valueOf turns a missing error into "null", so the caller's equality
     * check fails instead of throwing.
     */
    private String errorAfterNext(int field) {
        View page = page(wizard);
        stepperNext(stepper);
        // Comparing the page views before and after proves the step was refused, not only that an
        // error appeared.
        assertEquals(page, page(wizard));
        return String.valueOf(((EditText) page.findViewById(field)).getError());
    }

    @Test
    public void eachStepStopsAtItsFirstEmptyOrWrongField() {
        // On an empty form the first field checked is the student's name.
        assertEquals("Enter Student's Name", errorAfterNext(R.id.edt_StudentName));
        View page = page(wizard);
        type(page, R.id.edt_StudentName, "Isha Kulkarni");
        // Every other field on this page is valid, so the malformed e-mail is the only reason left
        // to refuse the step.
        type(page, R.id.edt_StudentEmail, "isha@");
        type(page, R.id.edt_StudentMob, "9876512345");
        // DatePickerDialog months start at 0, so 2016, 4, 12 is 12 May 2016.
        pickDate(page, R.id.edt_StudentDOB, 2016, 4, 12);
        type(page, R.id.edt_StudentHAddress, "12 Lake Road");
        type(page, R.id.edt_StudentClass, "3");
        type(page, R.id.edt_StudentSchoolName, "City School");
        type(page, R.id.edt_StudentSchoolAddress, "Main Street");
        assertEquals("Invalid e-mail id!", errorAfterNext(R.id.edt_StudentEmail));
        type(page, R.id.edt_StudentEmail, "isha@example.com");
        // With the e-mail corrected, the step advances to the father's page.
        stepperNext(stepper);

        page = page(wizard);
        type(page, R.id.edt_FatherName, "Anil Kulkarni");
        // Only the father's name is typed, so the next refusal lands on his phone field.
        assertEquals("Enter Father's Phone", errorAfterNext(R.id.edt_FatherMob));
    }

    @Test
    public void wrongCodeUnchosenPickersAndWeakAccountAreRefused() {
        // Code "000000" goes through the details confirmation and the six-box code dialog, and is
        // expected to be rejected.
        fillThreeSteps(wizard, stepper, true, "000000");
        confirm("This code is not valid or has already been used.");
        // After the rejection, no showing dialog holds the Verify button, so the code dialog has
        // closed and has to be reopened with Next.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.btn_verifyReg) != null));
        // Pressing Next again brings back the confirmation and then a new code dialog.
        stepperNext(stepper);
        confirm("make sure your entered details are correct");
        enterCode(wizard, "482913");
        confirm("Your code is verified.");

        // Each submitSays below presses Submit with one more requirement met, so the order of
        // these lines follows the order of the wizard's checks.
        View page = page(wizard);
        pickUnitCentre(page, "Central Unit");
        // choose compares trimmed entry text exactly, so the double space must match the name as
        // listed.
        choose(page, R.id.spinner_3, "Meera  Rao");
        submitSays("Please Select Batch!");
        choose(page, R.id.spinner_2, "Batch A");
        submitSays("Please Select Fee Plan!");
        choose(page, R.id.spinner_FeePlan, "Sibling");
        choose(page, R.id.spinner_FeePlanTypes, "Monthly");
        choose(page, R.id.spinner_ClassTypes, "Regular");
        // Four characters, below the seven-character minimum the message states.
        type(page, R.id.edt_UserName, "isha");
        submitSays("User Name Should Be 7 Or More Than 7 Character Long!");
        type(page, R.id.edt_UserName, "ishakulkarni");
        // Both password fields match, but the value is refused with the format message; Isha@2024
        // below passes that check.
        type(page, R.id.edt_UserNewPassword, "ishakulkarni1");
        type(page, R.id.edt_UserReNewPassword, "ishakulkarni1");
        submitSays("Password Format");
        type(page, R.id.edt_UserNewPassword, "Isha@2024");
        // The new password now differs from the retyped one, so the match check fires next.
        submitSays("must be Same!");
        type(page, R.id.edt_UserReNewPassword, "Isha@2024");
        submitSays("Please check terms and conditions!");
        // With terms ticked, all local checks pass and any refusal has to come from the server.
        tap(page, R.id.checkBox_TAndC);
        // Meanwhile another student took the name.
        JsonObject other = new JsonObject();
        other.addProperty("id", "9");
        other.addProperty("username", "ishakulkarni");
        // Gives the stub server an existing student with the chosen username, so the submit's
        // uniqueness check fails.
        server.table("students").add(other);
        stepperNext(stepper);
        // The reply can take several loop passes to arrive, so the test idles until the dialog
        // shows instead of checking at once.
        TestServer.idleUntil(() -> dialogText().contains("Username already taken"));
    }

    @Test
    public void unreadableBatchListIsTold() {
        // Unlike "000000" above, this code is accepted.
        fillThreeSteps(wizard, stepper, true, "482913");
        confirm("Your code is verified.");
        View page = page(wizard);
        pickUnitCentre(page, "Central Unit");
        // Set after the teacher list has loaded, so only the batch request gets a plain-text reply
        // that is not JSON.
        server.on("student", "batch", p -> "Service Unavailable");
        choose(page, R.id.spinner_3, "Kiran  Shah");
        // The wizard has to report the unreadable batch reply in a dialog instead of failing
        // silently.
        TestServer.idleUntil(() -> dialogText().contains("not able to fetch batches"));
    }

    /**
     * Presses Next/Submit and asserts the latest dialog contains the message; unlike confirm it
     * neither waits nor dismisses, so the dialog must already be showing after one idle.
     */
    private void submitSays(String message) {
        stepperNext(stepper);
        assertEquals(true, dialogText().contains(message));
    }
}
