package com.dalnonia.eabacus.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.commanpage.activities.AskingPageActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Steps a user takes on the account screens: open the next screen, type, answer a dialog. */
public final class Screens {
    private Screens() {
    }

    /** The role picker's Student tile, which opens the student login. */
    public static LoginActivity studentLogin() {
        AskingPageActivity picker = Robolectric.buildActivity(AskingPageActivity.class).setup().get();
        picker.findViewById(R.id.layoutStudent).performClick();
        return next(picker, LoginActivity.class);
    }

    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        // a screen opened on a server's reply opens once that reply has arrived
        TestServer.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // the user taps the field first (Robolectric keeps the activity's focus apart from the views')
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Types the credentials and taps Login. */
    public static void login(LoginActivity login, String user, String password) {
        type(login, R.id.edt_userNameLogin, user);
        type(login, R.id.edt_PasswordLogIn, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in from the role picker and confirms the welcome: the home screen. */
    public static Home_Activity home(String user, String password) {
        LoginActivity login = studentLogin();
        login(login, user, password);
        tap(dialog(), SweetAlertDialog.BUTTON_CONFIRM);
        return next(login, Home_Activity.class);
    }

    /** Waits for the server's answer: the newest dialog on screen that is not a progress one. */
    public static SweetAlertDialog dialog() {
        SweetAlertDialog[] found = new SweetAlertDialog[1];
        TestServer.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof SweetAlertDialog && d.isShowing()
                    && ((SweetAlertDialog) d).getAlertType() != SweetAlertDialog.PROGRESS_TYPE) {
                found[0] = (SweetAlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The SweetAlert dialog of this type on screen, or null. */
    public static SweetAlertDialog dialog(int type) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog && d.isShowing()
                && ((SweetAlertDialog) d).getAlertType() == type).map(d -> (SweetAlertDialog) d).findFirst().orElse(null);
    }

    /** Waits until no progress dialog is up (every call the screen made has been answered). */
    public static void settled() {
        TestServer.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlertType() == SweetAlertDialog.PROGRESS_TYPE) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Taps a dialog's button (SweetAlertDialog.BUTTON_CONFIRM or BUTTON_CANCEL). */
    public static void tap(SweetAlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
