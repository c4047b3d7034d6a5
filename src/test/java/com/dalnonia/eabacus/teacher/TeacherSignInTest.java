/*
 * Tests teacher sign-in and account flows against a stub server that the @Before method resets for
 * every test, so passwords changed in one test do not carry into another. Each test drives screens
 * with the TeacherScreens steps and checks both what is shown and the server's stored teacher
 * records, read through teacher. The tests cover a refused and an accepted login with the menu and
 * locks that follow, the home screen after recreation, a forgotten-password reset, a first login
 * forced through the temporary-password change and its rules, and the profile screen.
 */
package com.dalnonia.eabacus.teacher;

import static com.dalnonia.eabacus.account.Screens.dialog;
import static com.dalnonia.eabacus.teacher.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.activity.ProfileActivity;
import com.dalnonia.eabacus.teachermodule.addedcode.ForgotPasswordActivity;
import com.dalnonia.eabacus.teachermodule.addedcode.ResetTempPassActivity;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.home.LoginActivity;
import com.dalnonia.eabacus.teachermodule.home.UpdateTempPassActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Sign-in, passwords, home and profile, from the role picker's Teacher tile. */
@RunWith(RobolectricTestRunner.class)
public class TeacherSignInTest {
    private StubServer server;

    @Before
    public void server() {
        // A fresh state for each test, since the password tests rewrite the stored teachers.
        server = TestServer.fresh();
    }

    private JsonObject teacher(String id) {
        // Ids are one-based positions in the teachers array: id "1" reads index 0 and id "2" reads
        // index 1.
        return server.state().getAsJsonArray("teachers").get(Integer.parseInt(id) - 1).getAsJsonObject();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensHomeWithTheMenu() {
        LoginActivity login = teacherLogin();
        type(login, R.id.edt_userNameLogin, "teacher1");
        type(login, R.id.edt_PasswordLogIn, "Wrong@123");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password gives the error dialog type.
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog().getAlertType());
        // No screen was started, so the login stayed put.
        assertNull(shadowOf(login).getNextStartedActivity());

        // home signs in again from a new role picker, this time with the right password.
        HomeActivity home = home();
        // The login stores the teacher's id under SUSER_ID in the USER_INFO preferences; teacher1
        // is id 1.
        assertEquals("1", home.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("SUSER_ID", ""));
        assertEquals("Central Unit", ((TextView) home.findViewById(R.id.home_user_profile_name)).getText().toString());
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_assignment).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.nav_history).isVisible());
        // For this teacher the batch lock is hidden and the create tile enabled, unlike for
        // teacher2 below.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.img_LockMyBatch).getVisibility());
        assertTrue(home.findViewById(R.id.frag_home_create_act).isEnabled());
        home.findViewById(R.id.navi_log_out).performClick();
        // Logging out from the drawer returns to the login screen; next fails otherwise.
        next(home, LoginActivity.class);
    }

    @Test
    public void afterRotationHomeIsOneScreenDeepAndItsTilesStillWork() {
        HomeActivity first = home();
        // A second home is built from the first one's intent and recreated, as on rotation.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, first.getIntent()).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation there must be a single back stack entry, not a second copy of the home
        // fragment.
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        home.findViewById(R.id.frag_home_view_batch).performClick();
        // rows waits for at least one laid-out batch row, which shows the tile still opens its
        // list.
        rows(home.findViewById(R.id.home_frameLayout), R.id.batch_recyclerview, 1);
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneWorksAtTheNextLogin() {
        LoginActivity login = teacherLogin();
        login.findViewById(R.id.txt_ForgotPassword).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.edt_UsernameFP, "teacher1");
        forgot.findViewById(R.id.btn_ForgotPassword).performClick();
        // confirm answers the dialog the request brings; the reset screen opens only after that.
        confirm(dialog());
        ResetTempPassActivity reset = next(forgot, ResetTempPassActivity.class);
        // The temporary password is read from the server's stored record for teacher 1.
        type(reset, R.id.edt_TemporaryPassword, teacher("1").get("temp_password").getAsString());
        type(reset, R.id.edt_TempToNewPassword, "Fresh@2026x");
        reset.findViewById(R.id.btn_updateTempPass).performClick();
        confirm(dialog());
        next(reset, LoginActivity.class);

        // The stored password has changed, the new one signs in to home, and the old one now
        // brings the error dialog.
        assertEquals("Fresh@2026x", teacher("1").get("password").getAsString());
        signIn("teacher1", "Fresh@2026x", HomeActivity.class);
        LoginActivity again = teacherLogin();
        type(again, R.id.edt_userNameLogin, "teacher1");
        type(again, R.id.edt_PasswordLogIn, "Teach@123");
        again.findViewById(R.id.btn_login).performClick();
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog().getAlertType());
    }

    @Test
    public void aFirstLoginChangesTheTemporaryPasswordFollowingTheRules() {
        // teacher2 signs in with a temporary password, which opens the change screen instead of
        // home.
        UpdateTempPassActivity change = (UpdateTempPassActivity) signIn("teacher2", "Temp@1234", UpdateTempPassActivity.class);
        type(change, R.id.edt_TemporaryPassword, "Temp@1234");
        // too short and no special character: nothing is sent
        type(change, R.id.edt_TempToNewPassword, "Short1a");
        type(change, R.id.edt_TempToNewREPassword, "Short1a");
        change.findViewById(R.id.btn_updateTempPass).performClick();
        SweetAlertDialog rules = dialog();
        // The rules dialog; the stored-password check below shows that neither attempt sent
        // anything.
        assertEquals("Hey!!!", rules.getTitleText());
        rules.dismiss();
        // re-entered password differs: nothing is sent
        type(change, R.id.edt_TempToNewPassword, "Kiran#Shah2026");
        type(change, R.id.edt_TempToNewREPassword, "Kiran#Shah2027");
        change.findViewById(R.id.btn_updateTempPass).performClick();
        // After the mismatched re-entry the stored password is still the temporary one.
        assertEquals("Temp@1234", teacher("2").get("password").getAsString());

        // With a matching re-entry the change is sent and confirmed, and the screen returns to
        // login.
        type(change, R.id.edt_TempToNewREPassword, "Kiran#Shah2026");
        change.findViewById(R.id.btn_updateTempPass).performClick();
        confirm(dialog());
        next(change, LoginActivity.class);
        // Signing in with the new password reaches home, where teacher2's menu shows batches but
        // hides assignments and the assignment lock is visible.
        HomeActivity home = (HomeActivity) signIn("teacher2", "Kiran#Shah2026", HomeActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_batches).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_assignment).isVisible());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_LockActAssign).getVisibility());
    }

    @Test
    public void theProfileShowsTheTeachersRecord() {
        HomeActivity home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // performIdentifierAction triggers the drawer's Account item as a tap would, which starts
        // the profile screen.
        nav.getMenu().performIdentifierAction(R.id.nav_account, 0);
        Activity profile = next(home, ProfileActivity.class);
        // The profile fills from the server, so the test waits for one field to have text before
        // reading any of them.
        TestServer.idleUntil(() -> ((TextView) profile.findViewById(R.id.textView13)).getText().length() > 0);
        assertEquals("Meera Rao", ((TextView) profile.findViewById(R.id.textView)).getText().toString());
        assertEquals("meera.rao@example.com", ((TextView) profile.findViewById(R.id.textView13)).getText().toString());
        assertEquals("Central Unit", ((TextView) profile.findViewById(R.id.textView9)).getText().toString());
    }

    @Test
    public void aNewPasswordEditedToBreakARuleIsNotSent() {
        UpdateTempPassActivity change = (UpdateTempPassActivity) signIn("teacher2", "Temp@1234", UpdateTempPassActivity.class);
        type(change, R.id.edt_TemporaryPassword, "Temp@1234");
        type(change, R.id.edt_TempToNewPassword, "Kiran#Shah2026");
        // the rules were met once; now the capital letter is gone
        type(change, R.id.edt_TempToNewPassword, "kiran#shah2026");
        type(change, R.id.edt_TempToNewREPassword, "kiran#shah2026");
        change.findViewById(R.id.btn_updateTempPass).performClick();
        // The rules dialog appears again and the stored password is unchanged.
        assertEquals("Hey!!!", dialog().getTitleText());
        assertEquals("Temp@1234", teacher("2").get("password").getAsString());
    }
}
