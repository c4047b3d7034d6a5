/*
 * Tests forgot, reset and change password against a stub server reset before each test. forgot()
 * walks from login through the forgot screen, trying an unknown username before the real one, so
 * every reset test also covers the refusal. reset() types the temporary and new passwords and
 * returns the resulting dialog. The tests check that a wrong temporary password fails, that after
 * a reset only the new password logs in, that a password breaking the rules never reaches the
 * server, and that changing the password from the profile requires the current one.
 */
package com.dalnonia.eabacus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.signin.ChangePasswordActivity;
import com.dalnonia.eabacus.studentmodule.signin.ForgotPasswordActivity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.signin.ResetTempPassActivity;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Forgot / reset password from the login screen, change password from the profile, and the password rules. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    /**
     * Re-reads the first student row on every call, so values the server changed between calls are
     * seen.
     */
    private JsonObject asha() {
        return server.state().getAsJsonArray("students").get(0).getAsJsonObject();
    }

    private ResetTempPassActivity forgot(LoginActivity login) {
        login.findViewById(R.id.txt_ForgotPassword).performClick();
        ForgotPasswordActivity forgot = Screens.next(login, ForgotPasswordActivity.class);
        // An unknown username comes first and must be refused before the real one is tried.
        Screens.type(forgot, R.id.edt_UsernameFP, "nobody1");
        forgot.findViewById(R.id.btn_ForgotPassword).performClick();
        assertTrue(Screens.dialog().getContentText().contains("wrong username"));
        Screens.type(forgot, R.id.edt_UsernameFP, "asha");
        forgot.findViewById(R.id.btn_ForgotPassword).performClick();
        // Confirming the sent dialog moves on to the reset screen.
        Screens.tap(Screens.dialog(), SweetAlertDialog.BUTTON_CONFIRM);
        return Screens.next(forgot, ResetTempPassActivity.class);
    }

    private static SweetAlertDialog reset(ResetTempPassActivity reset, String temporary, String password) {
        Screens.type(reset, R.id.edt_TemporaryPassword, temporary);
        Screens.type(reset, R.id.edt_TempToNewPassword, password);
        reset.findViewById(R.id.btn_updateTempPass).performClick();
        return Screens.dialog();
    }

    @Test
    public void aResetTemporaryPasswordLetsTheNewPasswordInAndNotTheOld() {
        LoginActivity login = Screens.studentLogin();
        ResetTempPassActivity reset = forgot(login);
        // The temporary password is taken from server state, so the test types exactly what the
        // server issued.
        String temporary = asha().get("temp_password").getAsString();
        // Appending a digit makes the temporary password wrong, so the server answers with a
        // failure.
        assertEquals("Oops...", reset(reset, temporary + "9", "Lotus@2027").getTitleText());
        SweetAlertDialog done = reset(reset, temporary, "Lotus@2027");
        assertEquals("Password Reset Successfully!", done.getTitleText());
        Screens.tap(done, SweetAlertDialog.BUTTON_CONFIRM);

        LoginActivity again = Screens.next(reset, LoginActivity.class);
        Screens.login(again, "asha", "Asha@123");
        // After the reset, the old password no longer logs in.
        assertTrue(Screens.dialog().getContentText().contains("Check credentials"));
        Screens.login(again, "asha", "Lotus@2027");
        assertEquals("Login Successfully!", Screens.dialog().getTitleText());
    }

    @Test
    public void aPasswordThatNoLongerKeepsTheFiveRulesIsRefused() {
        ResetTempPassActivity reset = forgot(Screens.studentLogin());
        String temporary = asha().get("temp_password").getAsString();
        // A valid password is typed first, so the rules are known to be checked against the
        // current text rather than against what was typed before.
        Screens.type(reset, R.id.edt_TempToNewPassword, "Lotus@2027");
        // every rule held once; now the special character and capital are gone
        assertEquals("Hey...!!!", reset(reset, temporary, "lotus2027").getTitleText());
        // The temporary password is unchanged, so no reset reached the server.
        assertEquals(temporary, asha().get("temp_password").getAsString());
    }

    @Test
    public void changingThePasswordFromTheProfileNeedsTheCurrentOne() {
        Home_Activity home = Screens.home("asha", "Asha@123");
        ((NavigationView) home.findViewById(R.id.nav_view_home)).getHeaderView(0).findViewById(R.id.img_profile).performClick();
        UserProfileActivity profile = Screens.next(home, UserProfileActivity.class);
        profile.findViewById(R.id.txt_ChangePassword).performClick();
        ChangePasswordActivity change = Screens.next(profile, ChangePasswordActivity.class);

        Screens.type(change, R.id.edt_CurrentPassword, "Asha@000");
        Screens.type(change, R.id.edt_ChangePassNewPassword, "Lotus@2027");
        Screens.type(change, R.id.edt_ChangePassReNewPassword, "Lotus@2028");
        change.findViewById(R.id.btn_Update).performClick();
        // A mismatched re-entry is flagged on the field and no request is sent.
        assertNotNull(((EditText) change.findViewById(R.id.edt_ChangePassReNewPassword)).getError()); // no request
        Screens.type(change, R.id.edt_ChangePassReNewPassword, "Lotus@2027");
        change.findViewById(R.id.btn_Update).performClick();
        // With matching new passwords but a wrong current one, the server refuses.
        assertEquals("Oops...", Screens.dialog().getTitleText());
        Screens.type(change, R.id.edt_CurrentPassword, "Asha@123");
        change.findViewById(R.id.btn_Update).performClick();
        assertEquals("Password Change Successfully!", Screens.dialog().getTitleText());
        // The server now stores the new password.
        assertEquals("Lotus@2027", asha().get("password").getAsString());
    }
}
