package com.dalnonia.eabacus.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.commanpage.activities.AskingPageActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.home.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Steps a teacher takes in the live, group and report screens: sign in, tap a row, answer a dialog. */
final class LiveSteps {
    private LiveSteps() {
    }

    /** The role picker's Teacher tile, then teacher1's sign-in: the teacher's home. */
    static HomeActivity home() {
        AskingPageActivity picker = Robolectric.buildActivity(AskingPageActivity.class).setup().get();
        picker.findViewById(R.id.layoutTeacher).performClick();
        LoginActivity login = next(picker, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_userNameLogin)).setText("teacher1");
        ((EditText) login.findViewById(R.id.edt_PasswordLogIn)).setText("Teach@123");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, HomeActivity.class);
    }

    /** The role picker's Student tile, then asha's sign-in and the welcome: the student's home. */
    static com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity studentHome() {
        AskingPageActivity picker = Robolectric.buildActivity(AskingPageActivity.class).setup().get();
        picker.findViewById(R.id.layoutStudent).performClick();
        com.dalnonia.eabacus.studentmodule.signin.LoginActivity login = next(picker, com.dalnonia.eabacus.studentmodule.signin.LoginActivity.class);
        type(login, R.id.edt_userNameLogin, "asha");
        type(login, R.id.edt_PasswordLogIn, "Asha@123");
        int before = ShadowDialog.getShownDialogs().size();
        login.findViewById(R.id.btn_login).performClick();
        dialogFrom(before).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        return next(login, com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity.class);
    }

    /** Types as a user does: the field is tapped (focused) first. */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return start(from, expected).get();
    }

    /** The screen that `from` started, built and shown. */
    static <T extends Activity> org.robolectric.android.controller.ActivityController<T> start(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Waits until the list shows at least n rows, laid out, and returns it. */
    static RecyclerView rows(View root, int id, int n) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView list = root.findViewById(id);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Like TestServer.idleUntil while a player's stopwatch runs: it re-posts itself at once, so the
     * looper never idles; the clock moves on by steps and a bounded number of tasks runs per step.
     */
    static void runUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(50));
            for (int i = 0; i < 300 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        org.junit.Assert.assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Runs the player for this long on its clock, so that its delayed steps (the next question, the stopwatch) have run. */
    static void runFor(int millis) {
        long[] left = {millis};
        runUntil(() -> (left[0] -= 50) <= 0);
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog (not a progress one) shown after the first n, and returns the newest. */
    static SweetAlertDialog dialogFrom(int n) {
        SweetAlertDialog[] found = new SweetAlertDialog[1];
        TestServer.idleUntil(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= n && found[0] == null; i--) {
                Dialog d = shown.get(i);
                if (d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlertType() != SweetAlertDialog.PROGRESS_TYPE) {
                    found[0] = (SweetAlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the view, confirms the dialog it brings and returns the title of the one that follows. */
    static String confirm(View tapped) {
        int before = ShadowDialog.getShownDialogs().size();
        tapped.performClick();
        SweetAlertDialog asked = dialogFrom(before);
        before = ShadowDialog.getShownDialogs().size();
        asked.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        return title(dialogFrom(before));
    }

    /** Confirms the first dialog (not a progress one) that the screen shows after the first n. */
    static void confirm(int n) {
        dialogFrom(n).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a dialog with this title is on screen. */
    static void shows(String title) {
        TestServer.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d instanceof SweetAlertDialog && title.equals(((SweetAlertDialog) d).getTitleText())));
    }

    /** The texts of a screen part, in order, each followed by "|". */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    static JsonObject row(StubServer server, String id) {
        for (JsonElement e : server.state().getAsJsonArray("rows")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
