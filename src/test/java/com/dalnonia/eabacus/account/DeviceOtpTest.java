/*
 * Drives the student login and OTP screens under Robolectric against a stub server that is reset
 * before each test. The server's reply decides the branch: blocked, new device, or pending
 * account. student() reads the code the server generated out of its state, so the tests can type
 * the real code. verify() fills the OTP form and returns the dialog that the tap produced. The
 * last test reaches create-user-id from the login screen's link, then checks the password rules,
 * an unreachable server, a taken username and a successful creation.
 */
package com.dalnonia.eabacus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.signin.PendingOTPVerificationActivity;
import com.dalnonia.eabacus.studentmodule.signup.activities.CreatUserIdNPasswordActivity;
import com.dalnonia.eabacus.teacher.TeacherScreens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The login's reply branches: blocked, new device and pending account, each through its OTP screen;
 * and create user id: a student verified from the login screen's link (no credentials yet) creates them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceOtpTest {
    /**
     * A fresh handle per test, so no test sees accounts or codes changed by another.
     */
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    /**
     * Scans the students array for a matching id string, and throws an AssertionError naming the
     * id when the row is absent, so a missing seed row fails clearly.
     */
    private JsonObject student(String id) {
        for (JsonElement row : server.state().getAsJsonArray("students")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no student " + id);
    }

    /** Fills the OTP screen (name, phone, e-mail, the six boxes) and taps Verify. */
    private static SweetAlertDialog verify(PendingOTPVerificationActivity otp, String name, String phone, String email, String code) {
        Screens.type(otp, R.id.edt_StudentNamePV, name);
        Screens.type(otp, R.id.edt_StudentPhonePV, phone);
        Screens.type(otp, R.id.edt_StudentEmailPV, email);
        // Each box gets one character of code, so code must have at least six characters; for
        // example, "123456" puts "1" in the first box and "6" in the last.
        int[] boxes = {R.id.otp_edit_text1, R.id.otp_edit_text2, R.id.otp_edit_text3, R.id.otp_edit_text4, R.id.otp_edit_text5, R.id.otp_edit_text6};
        for (int i = 0; i < 6; i++) {
            Screens.type(otp, boxes[i], code.substring(i, i + 1));
        }
        otp.findViewById(R.id.btn_ReVerify).performClick();
        // Returns whichever dialog the Verify tap showed: failure or success.
        return Screens.dialog();
    }

    @Test
    public void aBlockedStudentIsToldSo() {
        LoginActivity login = Screens.studentLogin();
        Screens.login(login, "arjun", "Arjun@1234");
        // A blocked account gets only a dialog, and no OTP screen opens.
        assertTrue(Screens.dialog().getContentText().contains("blocked"));
    }

    @Test
    public void aNewDeviceIsBoundByTheCodeTheServerSent() {
        LoginActivity login = Screens.studentLogin();
        Screens.login(login, "neha", "Neha@1234");
        SweetAlertDialog newDevice = Screens.dialog();
        assertTrue(newDevice.getContentText().contains("new device"));
        Screens.tap(newDevice, SweetAlertDialog.BUTTON_CONFIRM);
        // The code is written into server state only after the confirm tap's request is handled,
        // so it is read only once it exists.
        TestServer.idleUntil(() -> student("3").has("otp"));
        PendingOTPVerificationActivity otp = Screens.next(login, PendingOTPVerificationActivity.class);

        String code = student("3").get("otp").getAsString();
        // Picks a six-digit code that differs from the real one: 111111 if the server chose
        // 000000, and 000000 otherwise.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("Oops...", verify(otp, "Neha Joshi", "9876500021", "joshi@example.com", wrong).getTitleText());
        // The same screen is reused after the failed attempt, and the right code then verifies.
        SweetAlertDialog verified = verify(otp, "Neha Joshi", "9876500021", "joshi@example.com", code);
        assertEquals("OTP Verified Successfully!", verified.getTitleText());
        Screens.tap(verified, SweetAlertDialog.BUTTON_CONFIRM);

        LoginActivity again = Screens.next(otp, LoginActivity.class);
        Screens.login(again, "neha", "Neha@1234");
        // With this device now bound, the same credentials pass login and reach home.
        Screens.tap(Screens.dialog(), SweetAlertDialog.BUTTON_CONFIRM);
        Screens.next(again, Home_Activity.class);
    }

    @Test
    public void aPendingAccountIsActivatedAndASiblingAsksForThisDevice() {
        LoginActivity login = Screens.studentLogin();
        Screens.login(login, "kiran", "Kiran@1234");
        Screens.tap(Screens.dialog(), SweetAlertDialog.BUTTON_CONFIRM);
        PendingOTPVerificationActivity otp = Screens.next(login, PendingOTPVerificationActivity.class);
        // The code is read before verify() and reused later for the second verification by the
        // pending student herself.
        String code = student("4").get("otp").getAsString();

        // the family's contacts and code, with another child's name: the sibling branch
        SweetAlertDialog sibling = verify(otp, "Neha Joshi", "9876500021", "joshi@example.com", code);
        assertEquals("Are you a sibling of Kiran Joshi ?", sibling.getTitleText());
        // ANDROID_ID is set before the confirm tap, so the device request records this value, and
        // the next assertions compare against it.
        Settings.Secure.putString(otp.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Screens.tap(sibling, SweetAlertDialog.BUTTON_CONFIRM);
        SweetAlertDialog asked = Screens.dialog();
        assertTrue(asked.getTitleText().contains("approved by admin"));
        // Only the first device request is checked, which assumes the seed state starts with none.
        assertEquals("a1b2c3d4e5f60718", server.state().getAsJsonArray("device_requests").get(0).getAsJsonObject().get("device_id").getAsString());
        Screens.tap(asked, SweetAlertDialog.BUTTON_CONFIRM);

        // Kiran herself, logging in again: she has credentials, so the code takes her back to login
        LoginActivity back = Screens.next(otp, LoginActivity.class);
        Screens.login(back, "kiran", "Kiran@1234");
        Screens.tap(Screens.dialog(), SweetAlertDialog.BUTTON_CONFIRM);
        PendingOTPVerificationActivity own = Screens.next(back, PendingOTPVerificationActivity.class);
        Screens.tap(verify(own, "Kiran Joshi", "9876500021", "joshi@example.com", code), SweetAlertDialog.BUTTON_CONFIRM);
        // After this student's own verification the flow returns to login, and logging in now
        // succeeds.
        LoginActivity again = Screens.next(own, LoginActivity.class);
        Screens.login(again, "kiran", "Kiran@1234");
        assertEquals("Login Successfully!", Screens.dialog().getTitleText());
    }

    /** Types a user name and password (twice) on the create-user-id screen and taps Create. */
    private static void create(CreatUserIdNPasswordActivity create, String name, String password) {
        Screens.type(create, R.id.edt_UserName, name);
        Screens.type(create, R.id.edt_UserNewPassword, password);
        Screens.type(create, R.id.edt_UserReNewPassword, password);
        create.findViewById(R.id.btn_Create).performClick();
    }

    @Test
    public void aStudentVerifiedFromTheLinkCreatesAUserIdAndLogsInWithIt() {
        TeacherScreens.home(); // the centre's device: the teacher signed in on it too (USER_INFO/SUSER_ID "1")
        LoginActivity login = Screens.studentLogin();
        login.findViewById(R.id.txt_LinkPendingOTPVerification).performClick();
        PendingOTPVerificationActivity otp = Screens.next(login, PendingOTPVerificationActivity.class);
        Screens.tap(verify(otp, "Meera Shah", "9876500401", "shah@example.com", student("40").get("otp").getAsString()),
                SweetAlertDialog.BUTTON_CONFIRM);
        // Verification from the link leads to the create-user-id screen rather than to login.
        CreatUserIdNPasswordActivity create = Screens.next(otp, CreatUserIdNPasswordActivity.class);

        // every rule held once; then the special character and capital are gone: no request
        Screens.type(create, R.id.edt_UserNewPassword, "Lotus@2027");
        int shown = ShadowDialog.getShownDialogs().size();
        create(create, "meera.shah", "lotus2027");
        // Shown-dialog count unchanged and no username in state: the client refused before sending
        // anything.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(student("40").has("username"));

        // the server out of reach: the progress dialog closes and the screen can be used again
        int port = server.port();
        // The port is kept so the server can restart at the address the app already uses.
        server.stop();
        create(create, "meera.shah", "Lotus@2027");
        // Waits for the failed request to settle, so the progress dialog is gone before the next
        // tap.
        Screens.settled();
        server.start(port);

        create(create, "rohan.shah", "Lotus@2027");
        assertEquals("User Name Already Taken.", Screens.dialog().getTitleText());
        // A taken username leaves the student without one.
        assertFalse(student("40").has("username"));

        create(create, "meera.shah", "Lotus@2027");
        SweetAlertDialog created = Screens.dialog();
        assertEquals("User Name And Password Created Successfully!", created.getTitleText());
        assertEquals("meera.shah", student("40").get("username").getAsString());
        Screens.tap(created, SweetAlertDialog.BUTTON_CONFIRM);
        LoginActivity again = Screens.next(create, LoginActivity.class);
        Screens.login(again, "meera.shah", "Lotus@2027");
        assertEquals("Login Successfully!", Screens.dialog().getTitleText());
    }
}
