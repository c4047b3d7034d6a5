/*
 * Drives the student's soroban screen, reached through the drawer after a login, with synthesized
 * touch drags, and checks the view's value and its three-digit legend. drag turns fractions of the
 * view's size into pixels and sends a down, move and up at one x, and legend reads the hundreds,
 * tens and ones text views in that order. One test clears the beads with the screen's reset
 * button; the other opens the overflow menu and clears them from there, which also closes the
 * menu.
 */
package com.dalnonia.eabacus.commanpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnonia.eabacus.account.Screens;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.soroban_tool.SorobanActivity;
import com.dalnonia.eabacus.soroban_tool.SorobanViewStudent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The digital abacus from the student drawer: the beads set the value and the digit legend; reset clears them. */
@RunWith(RobolectricTestRunner.class)
public class SorobanToolTest {

    /** Drags from one point of the view to another (fractions of its width and height) and lifts. */
    public static void drag(View view, float x, float fromY, float toY) {
        // All three events share the down time t; the move and the up are stamped 50 and 100 ms
        // after it.
        long t = SystemClock.uptimeMillis();
        // x is a fraction of the width: on a 900 px view with 9 rods, 0.9 gives 810 px, inside the
        // rightmost rod's span of 800 to 900 px.
        float px = x * view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, fromY * view.getHeight(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, px, toY * view.getHeight(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, px, toY * view.getHeight(), 0));
    }

    private static String legend(SorobanActivity screen) {
        // The ids run from hundreds to ones so the string reads like the number: 51 gives "051".
        int[] ids = {R.id.digit_2, R.id.digit_1, R.id.digit_0};
        StringBuilder digits = new StringBuilder();
        for (int id : ids) {
            digits.append(((TextView) screen.findViewById(id)).getText());
        }
        return digits.toString();
    }

    @Test
    public void beadsSetTheValueAndTheLegendAndResetClearsThem() {
        // Bead moves play a sound; the provider gives it a 100 ms duration so the player can
        // prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        TestServer.fresh();
        SorobanActivity screen = NotificationsTest.fromDrawer(Screens.home("asha", "Asha@123"), R.id.training_tool, SorobanActivity.class);
        SorobanViewStudent soroban = screen.findViewById(R.id.soroban_view);
        // the screen draws the abacus before anyone touches it
        soroban.draw(new Canvas(Bitmap.createBitmap(soroban.getWidth(), soroban.getHeight(), Bitmap.Config.ARGB_8888)));

        // 9 rods, the ones rod rightmost: one earth bead up on the ones rod, the heaven bead down on the tens rod
        drag(soroban, 0.9f, 0.54f, 0.30f);
        drag(soroban, 0.8f, 0.10f, 0.30f);
        // The ones rod gives 1 and the heaven bead on the tens rod counts 5 tens, so 50 + 1 = 51.
        assertEquals(51, soroban.value());
        // isShown is true only when the bar and every ancestor are visible.
        assertTrue(screen.findViewById(R.id.digit_value_bar).isShown());
        assertEquals("051", legend(screen));

        // reset_buttonI is the screen's own reset; the other test uses reset_button inside the
        // overflow menu.
        screen.findViewById(R.id.reset_buttonI).performClick();
        assertEquals(0, soroban.value());
        assertEquals("000", legend(screen));
    }

    @Test
    public void theMenuButtonOpensTheMenuWhoseResetClearsTheBeadsAndClosesIt() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        TestServer.fresh();
        SorobanActivity screen = NotificationsTest.fromDrawer(Screens.home("asha", "Asha@123"), R.id.training_tool, SorobanActivity.class);
        SorobanViewStudent soroban = screen.findViewById(R.id.soroban_view);
        soroban.draw(new Canvas(Bitmap.createBitmap(soroban.getWidth(), soroban.getHeight(), Bitmap.Config.ARGB_8888)));
        drag(soroban, 0.9f, 0.54f, 0.30f);
        View menu = screen.findViewById(R.id.overflow_menu);

        screen.findViewById(R.id.overflow_button).performClick();
        // idleFor moves the main looper's clock 300 ms ahead, so delayed work such as the menu's
        // showing runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(menu.isShown());
        // Opening the menu leaves the bead set by the earlier drag in place.
        assertEquals(1, soroban.value());

        screen.findViewById(R.id.reset_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, soroban.value());
        // Reset must both clear the value and hide the menu after the same 300 ms.
        assertFalse(menu.isShown());
    }
}
