package com.dalnonia.eabacus.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.QR_.QRLogInActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What a student does on the exercise screens. The players' stopwatch re-posts itself at once, so
 * the main looper is stepped in bounded slices of clock time instead of being idled.
 */
final class Player {
    private Player() {
    }

    static Home_Activity signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_userNameLogin)).setText(user);
        ((EditText) login.findViewById(R.id.edt_PasswordLogIn)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        SweetAlertDialog ok = dialog(null);
        tap(ok, SweetAlertDialog.BUTTON_CONFIRM);
        return next(login, Home_Activity.class);
    }

    private static final Map<Activity, ActivityController<?>> BUILT = new HashMap<>();

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (from.isFinishing() && BUILT.containsKey(from)) {
            BUILT.remove(from).pause().stop().destroy(); // as the system does with a finished screen
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        T activity = controller.setup().get();
        BUILT.put(activity, controller);
        step(100);
        return activity;
    }

    /** The screen goes to the background and the system then closes it (the student left the app). */
    static void close(Activity screen) {
        BUILT.remove(screen).pause().stop().destroy();
    }

    /** Ravi logs in as the app does for a QR student (mobile number, then his card scanned) and opens the QR card. */
    static QRExercisesListActivity qrList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_loginQR).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.edt_StudentMob)).setText("9876500011");
        prompt.findViewById(R.id.btn_continue).performClick();
        QRLogInActivity scanner = next(login, QRLogInActivity.class);
        ((EditText) scanner.findViewById(R.id.edt_QRCode)).setText("EAQR-0002");
        scanner.findViewById(R.id.btn_QRContinue).performClick();
        tap(dialog(null), SweetAlertDialog.BUTTON_CONFIRM);
        Home_Activity home = next(scanner, Home_Activity.class);
        home.findViewById(R.id.cardViewQR).performClick();
        return next(home, QRExercisesListActivity.class);
    }

    /** Signs asha in, opens the practice card, the tab and the exercise in that mode. */
    static <T extends Activity> T practice(int tab, String name, int mode, Class<T> player) {
        Home_Activity home = signIn("asha", "Asha@123");
        home.findViewById(R.id.cardViewPractice).performClick();
        ExercisesListActivity list = next(home, ExercisesListActivity.class);
        return open(list, tab(list, tab), name, mode, player);
    }

    /**
     * Builds the next screen through its lifecycle without idling the looper: a QR player's
     * stopwatch starts at once after its countdown, so Robolectric's own idle would never end.
     */
    static <T extends Activity> T started(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (from.isFinishing() && BUILT.containsKey(from)) {
            BUILT.remove(from).pause().stop().destroy();
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).create().start().postCreate(null).resume();
        BUILT.put(controller.get(), controller);
        step(100);
        return controller.get();
    }

    /** The tab's grid once its exercises arrived (or its "none" text shows). */
    static GridView tab(AppCompatActivity list, int tab) {
        ViewPager pager = list.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab, false);
        step(100);
        View view = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).requireView();
        GridView grid = view.findViewById(R.id.gridview);
        until(() -> grid.getAdapter() != null && grid.getCount() > 0 || view.findViewById(R.id.txt_Message).getVisibility() == View.VISIBLE);
        return grid;
    }

    /** The grid position of the tile that names the exercise, -1 if none. */
    static int tile(GridView grid, String name) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getCount(); i++) {
            if (has(grid.getAdapter().getView(i, null, grid), name)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the exercise's tile, picks the answer mode (a radio id, or 0 for none) and continues. */
    static <T extends Activity> T open(Activity list, GridView grid, String name, int mode, Class<T> player) {
        choose(grid, name, mode);
        return next(list, player);
    }

    static void choose(GridView grid, String name, int mode) {
        int position = tile(grid, name);
        assertTrue(name, position >= 0);
        grid.performItemClick(grid.getChildAt(0), position, position);
        Dialog d = ShadowDialog.getLatestDialog();
        if (mode != 0) {
            d.findViewById(mode).performClick();
        }
        d.findViewById(R.id.btn_continue).performClick();
    }

    /** Counts down, confirms the title dialog and waits for the first question. */
    static void begin(Activity player) {
        if (player instanceof TextToSpeech.OnInitListener) {
            // the speech engine is bound (Robolectric's TextToSpeech never says so itself)
            ((TextToSpeech.OnInitListener) player).onInit(TextToSpeech.SUCCESS);
        }
        tap(dialog(null), SweetAlertDialog.BUTTON_CONFIRM);
        step(2000);
    }

    /** Once the stopwatch runs (the question is all shown), clears the box, types the answer on the keypad and taps Next (also Submit). */
    static void answer(Activity player, String digits) {
        int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        until(() -> ((TextView) player.findViewById(R.id.txtTimer)).getText().toString().matches("\\d:\\d\\d:\\d+"));
        player.findViewById(R.id.img_Backspace).performClick(); // clears what the box still shows
        for (char c : digits.toCharArray()) {
            player.findViewById(c == '.' ? R.id.btn_decimal : keys[c - '0']).performClick();
        }
        player.findViewById(R.id.btn_next).performClick();
        step(500);
    }

    /** Confirms the submit and waits for the server's answer dialog. */
    static SweetAlertDialog submit() {
        SweetAlertDialog sure = dialog("Are you sure?");
        java.util.List<Dialog> before = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
        tap(sure, SweetAlertDialog.BUTTON_CONFIRM);
        // the dialog of the server's reply: the first shown after the question, not a progress one
        SweetAlertDialog[] reply = new SweetAlertDialog[1];
        until(() -> (reply[0] = (SweetAlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> !before.contains(d)
                && d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlertType() != SweetAlertDialog.PROGRESS_TYPE)
                .findFirst().orElse(null)) != null);
        return reply[0];
    }

    /** The newest showing dialog that is not a progress one (with that title, if given). */
    static SweetAlertDialog dialog(String title) {
        SweetAlertDialog[] found = new SweetAlertDialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlertType() != SweetAlertDialog.PROGRESS_TYPE
                        && (title == null || title.equals(((SweetAlertDialog) d).getTitleText()))) {
                    found[0] = (SweetAlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void tap(SweetAlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        step(100);
    }

    static com.google.gson.JsonObject row(com.dalnonia.eabacus.stubserver.StubServer server, String id) {
        for (com.google.gson.JsonElement r : server.table("rows")) {
            if (id.equals(r.getAsJsonObject().get("id").getAsString())) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(com.google.gson.JsonArray data, int i, String key) {
        return data.get(i).getAsJsonObject().get(key).getAsString();
    }

    /** Runs what is due on the main looper while the clock moves on by ms, in 50 ms slices. */
    static void step(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < ms; t += 50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            for (int i = 0; i < 200 && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()
                    && looper.getNextScheduledTaskTime().toMillis() > 0; i++) {
                looper.runOneTask();
            }
        }
    }

    /** Steps the looper (and lets the server and timer threads run) until the condition holds, for at most 30 s. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
