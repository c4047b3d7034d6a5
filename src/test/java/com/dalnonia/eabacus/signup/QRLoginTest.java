/*
 * Goes from the login screen's QR button through the mobile-number dialog into QRLogInActivity.
 * The camera is already allowed, and the code is typed into edt_QRCode in place of a camera scan.
 * A code linked to a student logs that student in and records QR login in shared preferences. A
 * new code opens a three-step wizard. Completing it adds a student, links the code to that
 * student, and returns to login for a second scan. The wizard tests check that a refused step
 * shows a field error, creates no student and leaves no "Operation in progress" text.
 * deviceSpinners is switched on for each test and off again afterwards.
 */
package com.dalnonia.eabacus.signup;

import static com.dalnonia.eabacus.signup.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.QR_.QRLogInActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login → "QR" → mobile number → camera permission → the scanned code logs in or registers. */
@RunWith(RobolectricTestRunner.class)
public class QRLoginTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
        // Turned off again in robolectricSpinners, so a later test starts without it.
        deviceSpinners(true);
    }

    @After
    public void robolectricSpinners() {
        deviceSpinners(false);
    }

    /** From the login screen to the scanner, the user allowing the camera; then the code is scanned. */
    private QRLogInActivity scan(String mobile, String code) {
        // Granted before the login screen is built, so the flow runs as if the user had allowed
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.getWindow().getDecorView(), R.id.btn_loginQR);
        // The latest dialog is the mobile-number prompt the QR button just opened.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.edt_StudentMob)).setText(mobile);
        tap(prompt.getWindow().getDecorView(), R.id.btn_continue);
        QRLogInActivity scanner = next(login, QRLogInActivity.class);
        // The typed code takes the place of a camera scan.
        type(scanner.getWindow().getDecorView(), R.id.edt_QRCode, code);
        tap(scanner.getWindow().getDecorView(), R.id.btn_QRContinue);
        return scanner;
    }

    @Test
    public void registeredCardLogsItsStudentIn() {
        QRLogInActivity scanner = scan("9876500011", "EAQR-0002");
        confirm("Login Successfully!");
        Home_Activity home = next(scanner, Home_Activity.class);
        assertEquals("Meera Rao", ((TextView) home.findViewById(R.id.txt_InstructorName)).getText().toString());
        assertEquals("YES", scanner.getSharedPreferences("LOGINTYPE", Context.MODE_PRIVATE).getString("ISQR", ""));
        // StudentId "2" matches the students table row at index 1, which the next line checks as
        // logged in.
        assertEquals("2", scanner.getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE).getString("StudentId", ""));
        assertEquals(true, server.table("students").get(1).getAsJsonObject().get("logged_in").getAsBoolean());
    }

    @Test
    public void newCardCompletesTheQrWizardAndThenLogsIn() {
        QRLogInActivity scanner = scan("9876512399", "EAQR-0101");
        // The wizard appears only once the code has been looked up, so the test waits for it.
        TestServer.idleUntil(() -> scanner.findViewById(R.id.stepperLayoutQR).getVisibility() == View.VISIBLE);
        fillThreeSteps(scanner, scanner.findViewById(R.id.stepperLayoutQR), false, "731056");
        confirm("Your code is verified.");
        confirm("Please Scan QR Again");
        // After registration the app returns to the login screen instead of going home.
        next(scanner, LoginActivity.class);

        JsonArray students = server.table("students");
        // The newly registered student is the last row in the table.
        JsonObject student = students.get(students.size() - 1).getAsJsonObject();
        assertEquals("Isha Kulkarni", StubServer.str(student, "name"));
        assertEquals("9876512399", StubServer.str(student, "student_phone"));
        assertEquals("QR", StubServer.str(student, "logintype"));
        // qr_codes row 1 now holds the new student's id, which is what lets the second scan log
        // in.
        assertEquals(StubServer.str(student, "id"), StubServer.str(server.table("qr_codes").get(1).getAsJsonObject(), "student_id"));

        // The same number and code are scanned again, and this time they log straight in.
        QRLogInActivity again = scan("9876512399", "EAQR-0101");
        confirm("Login Successfully!");
        next(again, Home_Activity.class);
    }

    @Test
    public void theQrWizardRefusesAnEmptyMotherOccupation() {
        // The student count is taken before the scan, to show that a refused step adds nobody.
        int students = server.table("students").size();
        QRLogInActivity scanner = scan("9876512399", "EAQR-0101");
        TestServer.idleUntil(() -> scanner.findViewById(R.id.stepperLayoutQR).getVisibility() == View.VISIBLE);
        fillSteps(scanner, scanner.findViewById(R.id.stepperLayoutQR), false);
        // Every step is filled first, then only the mother's occupation is cleared, so that field
        // alone causes the refusal.
        type(page(scanner), R.id.edt_MotherOccupation, "");
        stepperNext(scanner.findViewById(R.id.stepperLayoutQR));
        assertEquals("Enter Mother's Occupation", String.valueOf(((EditText) page(scanner).findViewById(R.id.edt_MotherOccupation)).getError()));
        // An empty dialogText means no dialog reported the refusal; the field error alone does.
        assertEquals("", dialogText());
        assertEquals(students, server.table("students").size());
    }

    @Test
    public void aRefusedQrStepLeavesTheStepperFree() {
        QRLogInActivity scanner = scan("9876512399", "EAQR-0101");
        View stepper = scanner.findViewById(R.id.stepperLayoutQR);
        TestServer.idleUntil(() -> stepper.getVisibility() == View.VISIBLE);
        // Next is pressed on the blank first page, so the student's name is the first check that
        // fails.
        stepperNext(stepper);
        assertEquals("Enter Student's Name", String.valueOf(((EditText) page(scanner).findViewById(R.id.edt_StudentName)).getError()));
        ArrayList<View> busy = new ArrayList<>();
        stepper.findViewsWithText(busy, "Operation in progress", View.FIND_VIEWS_WITH_TEXT);
        // None of the stepper's views still shows "Operation in progress" after the refusal, so
        // the stepper is not left busy.
        assertEquals(0, busy.size());
    }
}
