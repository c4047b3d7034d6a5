/*
 * Walks the opening screens and the role picker's update and help behavior against a stub server
 * made fresh before each test. The local next takes the last started intent, checks its target
 * class, builds that activity from it and idles the looper, without the wait for a server reply
 * that Screens.next adds. picker builds the role picker and waits until no progress dialog
 * remains, which is when its update check has been answered. Two tests set up the server before
 * that: one raises the latest version and sets a help link, the other stops the server.
 */
package com.dalnonia.eabacus.commanpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.commanpage.activities.AskingPageActivity;
import com.dalnonia.eabacus.commanpage.activities.VideoSplashActivity;
import com.dalnonia.eabacus.commanpage.activities.WelcomeActivity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.stubserver.StubServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash video → welcome → role picker → the student and teacher login screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    /**
     * Reads the intent before idling, so it fits only screens that a click starts at once, not
     * ones started after a server reply.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void splashLeadsThroughWelcomeToTheRolePicker() {
        VideoSplashActivity splash = Robolectric.buildActivity(VideoSplashActivity.class).setup().get();
        splash.findViewById(R.id.videoView).performClick();
        // Tapping the video ends the splash, so it must already be finishing.
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = next(splash, WelcomeActivity.class);
        welcome.findViewById(R.id.btn_GetStarted).performClick();
        AskingPageActivity picker = next(welcome, AskingPageActivity.class);
        assertEquals("Version-11.11", ((TextView) picker.findViewById(R.id.txt_Version)).getText().toString());

        picker.findViewById(R.id.layoutStudent).performClick();
        next(picker, LoginActivity.class);

        // A second picker is built because the first one has already started the student login.
        AskingPageActivity again = Robolectric.buildActivity(AskingPageActivity.class).setup().get();
        again.findViewById(R.id.layoutTeacher).performClick();
        next(again, com.dalnonia.eabacus.teachermodule.home.LoginActivity.class);
    }

    /** The role picker as the welcome screen opens it, once the update check has been answered. */
    private static AskingPageActivity picker() {
        AskingPageActivity picker = Robolectric.buildActivity(AskingPageActivity.class).setup().get();
        // The picker asks the server about updates when it starts; once no progress dialog is
        // left, the reply has been handled.
        TestServer.idleUntil(() -> Screens.dialog(SweetAlertDialog.PROGRESS_TYPE) == null);
        return picker;
    }

    @Test
    public void anUpdateDueShowsTheUpdateDialogAndHelpOpensTheServersLink() {
        // A latest version above the app's own makes the picker show the update dialog; the help
        // link comes from the same app object.
        server.state().getAsJsonObject("app").addProperty("latest_version", "11.12");
        server.state().getAsJsonObject("app").addProperty("help_link", "https://help.example/eabacus");
        AskingPageActivity picker = picker();

        // The update dialog is the latest dialog, and its button starts a view of the app's store
        // page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_UpdateNow).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.dalnonia.eabacus",
                shadowOf(picker).getNextStartedActivity().getDataString());
        picker.findViewById(R.id.img_WPHelpMe).performClick();
        Intent help = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://help.example/eabacus", help.getDataString());
    }

    @Test
    public void withTheServerDownHelpShowsTheErrorDialog() {
        // With the server stopped, both the update check and the help link request fail.
        server.stop();
        AskingPageActivity picker = picker();
        // The latest dialog at this point is the finished check's progress dialog, which must be
        // closed rather than left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        picker.findViewById(R.id.img_WPHelpMe).performClick();
        // No activity is started when the help link cannot be fetched; an error dialog shows in
        // its place.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(Screens.dialog(SweetAlertDialog.ERROR_TYPE).isShowing());
    }
}
