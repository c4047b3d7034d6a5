/*
 * Checks that a student login first refuses a wrong password, storing nothing locally, and then
 * accepts the right one. A successful login saves the student id in preferences and opens home
 * with the instructor's name and all four cards unlocked. It also makes the server record this
 * device's token as the student's device.
 */
package com.dalnonia.eabacus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The student logs in from the role picker and lands on home with the menu's cards. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    /**
     * Reads the app's preferences file by name, in the same private mode the app uses.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneOpensHome() {
        LoginActivity login = Screens.studentLogin();
        Screens.login(login, "asha", "Asha@999");
        assertTrue(Screens.dialog().getContentText().contains("Check credentials"));
        // A refused login leaves no StudentId behind.
        assertFalse(prefs("USERIFOLOGIN").contains("StudentId"));

        Screens.login(login, "asha", "Asha@123");
        SweetAlertDialog ok = Screens.dialog();
        assertEquals("Login Successfully!", ok.getTitleText());
        // "1" is the first seeded student's id.
        assertEquals("1", prefs("USERIFOLOGIN").getString("StudentId", null));
        Screens.tap(ok, SweetAlertDialog.BUTTON_CONFIRM);

        Home_Activity home = Screens.next(login, Home_Activity.class);
        assertEquals("Meera Rao", ((TextView) home.findViewById(R.id.txt_InstructorName)).getText().toString());
        // Every lock hidden means the menu grants all four cards.
        for (int lock : new int[]{R.id.img_LockPrac, R.id.img_LockQR, R.id.img_LockLive, R.id.img_LockGroup}) {
            assertEquals(View.GONE, home.findViewById(lock).getVisibility());
        }
        // the server now holds this device as the student's
        assertEquals(prefs("USERIFOLOGIN").getString("tokenS", null),
                server.state().getAsJsonArray("students").get(0).getAsJsonObject().get("device_id").getAsString());
    }
}
