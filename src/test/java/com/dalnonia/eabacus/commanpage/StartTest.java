package com.dalnonia.eabacus.commanpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.commanpage.activities.AskingPageActivity;
import com.dalnonia.eabacus.commanpage.activities.VideoSplashActivity;
import com.dalnonia.eabacus.commanpage.activities.WelcomeActivity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: splash video → welcome → role picker → the student and teacher login screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void server() {
        TestServer.fresh();
    }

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
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = next(splash, WelcomeActivity.class);
        welcome.findViewById(R.id.btn_GetStarted).performClick();
        AskingPageActivity picker = next(welcome, AskingPageActivity.class);
        assertEquals("Version-11.11", ((TextView) picker.findViewById(R.id.txt_Version)).getText().toString());

        picker.findViewById(R.id.layoutStudent).performClick();
        next(picker, LoginActivity.class);

        AskingPageActivity again = Robolectric.buildActivity(AskingPageActivity.class).setup().get();
        again.findViewById(R.id.layoutTeacher).performClick();
        next(again, com.dalnonia.eabacus.teachermodule.home.LoginActivity.class);
    }
}
