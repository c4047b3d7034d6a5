package com.dalnonia.eabacus.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnonia.eabacus.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Steps of the live tests: the teacher's posts, time passing on a screen whose stopwatch never lets the looper idle. */
final class Live {
    private Live() {
    }

    /** Posts form fields to the teacher path, as the teacher's screens do. */
    static void teacher(String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("eabacus.server") + "/teacher").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            assertTrue(c.getResponseCode() == 200);
            c.getInputStream().readAllBytes();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets fake time pass in 50 ms steps, running what falls due, until the condition holds (30 s of real time at most). */
    static void until(BooleanSupplier condition) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The dialog on screen with this title, once it shows. */
    static SweetAlertDialog dialog(String title) {
        SweetAlertDialog[] found = new SweetAlertDialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof SweetAlertDialog && d.isShowing() && title.equals(((SweetAlertDialog) d).getTitleText())) {
                    found[0] = (SweetAlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void tap(SweetAlertDialog dialog) {
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
    }

    /** The grid of the list's tab that is a fragment of the given class, once its list has come. */
    static GridView grid(FragmentActivity list, Class<? extends Fragment> tab) {
        return grid(list, tab, null);
    }

    /** As above, once the tab has loaded again (a grid other than the stale one). */
    static GridView grid(FragmentActivity list, Class<? extends Fragment> tab, GridView stale) {
        GridView[] grid = new GridView[1];
        until(() -> {
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null && f.getView().findViewById(R.id.gridview) != stale
                        && ((GridView) f.getView().findViewById(R.id.gridview)).getAdapter() != null) {
                    grid[0] = f.getView().findViewById(R.id.gridview);
                }
            }
            return grid[0] != null;
        });
        return grid[0];
    }

    /** The screen the given one started, built as the app builds it. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
