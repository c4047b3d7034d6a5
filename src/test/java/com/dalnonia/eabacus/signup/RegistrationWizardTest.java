/*
 * Runs one registration end to end under Robolectric: the wizard is filled and submitted against
 * the stub server, the stored student row and its side effects are checked, and the student then
 * verifies the OTP and logs in. Android never starts the activities here; each step reads the
 * intent the previous screen started and builds the next screen from it with the Ui helper next.
 * The server's tables are read directly, both to check what the app wrote and to fetch the OTP
 * that the app never shows.
 */
package com.dalnonia.eabacus.signup;

import static com.dalnonia.eabacus.signup.Ui.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.signin.PendingOTPVerificationActivity;
import com.dalnonia.eabacus.studentmodule.signup.activities.RegistrationSuccessfullActivity;
import com.dalnonia.eabacus.studentmodule.signup.activities.SignUpActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The registration wizard from the login screen's "New user" link to the success screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationWizardTest {
    /**
     * Read after submission to inspect the rows the app stored.
     */
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
        // Device-style spinner selection, reset after the test because the switch is a JVM-wide
        // property.
        deviceSpinners(true);
    }

    @After
    public void robolectricSpinners() {
        deviceSpinners(false);
    }

    @Test
    public void newStudentIsStoredVerifiesTheOtpAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.getWindow().getDecorView(), R.id.txt_NewUser);
        SignUpActivity wizard = next(login, SignUpActivity.class);
        // true makes the helper type the student's mobile; the code is typed into the six-box
        // dialog after the details are confirmed.
        fillThreeSteps(wizard, wizard.findViewById(R.id.stepperLayout), true, "482913");
        confirm("Your code is verified.");

        View page = page(wizard);
        pickUnitCentre(page, "Central Unit");
        // choose waits until each spinner's list holds more than one entry, because the lists
        // arrive from the server.
        choose(page, R.id.spinner_3, "Kiran  Shah");
        choose(page, R.id.spinner_2, "Batch B");
        choose(page, R.id.spinner_FeePlan, "Standard");
        choose(page, R.id.spinner_FeePlanTypes, "Monthly");
        choose(page, R.id.spinner_ClassTypes, "Weekend");
        // Waits until the tuition text shows 600 for these choices before the account fields are
        // filled.
        TestServer.idleUntil(() -> ((TextView) page.findViewById(R.id.txt_tutionFee)).getText().toString().contains("600"));
        type(page, R.id.edt_UserName, "ishakulkarni");
        type(page, R.id.edt_UserNewPassword, "Isha@2024");
        type(page, R.id.edt_UserReNewPassword, "Isha@2024");
        tap(page, R.id.checkBox_TAndC);
        stepperNext(wizard.findViewById(R.id.stepperLayout));
        confirm("Please contact administrator for OTP!");

        JsonArray students = server.table("students");
        // The last row of the table is taken as the one this submission added.
        JsonObject student = students.get(students.size() - 1).getAsJsonObject();
        assertEquals("Isha Kulkarni", StubServer.str(student, "name"));
        // Girl comes from tapping the girl layout in fillSteps; the sibling counts come from one
        // tap on the first increase control (1) and two on the second (2).
        assertEquals("Girl", StubServer.str(student, "student_gender"));
        assertEquals("1", StubServer.str(student, "siblings04"));
        assertEquals("2", StubServer.str(student, "siblings514"));
        // These are the stub server's ids for the teacher, batch and fee plan chosen above.
        assertEquals("2", StubServer.str(student, "teacher_id"));
        assertEquals("2", StubServer.str(student, "batch_id"));
        assertEquals("2", StubServer.str(student, "fee_plan_id"));
        // The account stays pending until the OTP is verified further down.
        assertEquals("pending", StubServer.str(student, "status"));
        // The first registration code records this student's id as its user.
        assertEquals(StubServer.str(student, "id"), StubServer.str(server.table("registration_codes").get(0).getAsJsonObject(), "used_by"));
        // Waits until exactly one message is queued in the outbox, which can happen after the
        // dialog was dismissed.
        TestServer.idleUntil(() -> server.table("outbox").size() == 1);

        // Dismissing the dialog starts the success screen.
        next(wizard, RegistrationSuccessfullActivity.class);
        // Reopening the app resumes at the success screen, which leads to the OTP the administrator hands out.
        RegistrationSuccessfullActivity done = next(Robolectric.buildActivity(LoginActivity.class).setup().get(), RegistrationSuccessfullActivity.class);
        tap(done.getWindow().getDecorView(), R.id.btn_VerifyOTP);
        PendingOTPVerificationActivity otp = next(done, PendingOTPVerificationActivity.class);
        View form = otp.getWindow().getDecorView();
        type(form, R.id.edt_StudentNamePV, "Isha Kulkarni");
        type(form, R.id.edt_StudentPhonePV, "9876512345");
        type(form, R.id.edt_StudentEmailPV, "isha@example.com");
        // The OTP is read from the stored row as the administrator would hand it out, then typed
        // one character per box.
        String code = StubServer.str(student, "otp");
        int[] boxes = {R.id.otp_edit_text1, R.id.otp_edit_text2, R.id.otp_edit_text3, R.id.otp_edit_text4, R.id.otp_edit_text5, R.id.otp_edit_text6};
        for (int i = 0; i < 6; i++) {
            type(form, boxes[i], code.substring(i, i + 1));
        }
        tap(form, R.id.btn_ReVerify);
        confirm("OTP Verified Successfully!");
        // student is the row object fetched before verification, so this assert needs the server
        // to update that object in place.
        assertEquals("active", StubServer.str(student, "status"));

        // The account is active: the student logs in with the username and password chosen.
        LoginActivity again = next(otp, LoginActivity.class);
        type(again.getWindow().getDecorView(), R.id.edt_userNameLogin, "ishakulkarni");
        type(again.getWindow().getDecorView(), R.id.edt_PasswordLogIn, "Isha@2024");
        tap(again.getWindow().getDecorView(), R.id.btn_login);
        confirm("Login Successfully!");
        // A successful login has to lead to the home screen.
        next(again, Home_Activity.class);
    }
}
