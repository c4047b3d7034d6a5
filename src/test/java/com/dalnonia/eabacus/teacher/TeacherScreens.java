/*
 * Shared steps for teacher tests that start from the role picker. teacherLogin opens the login
 * screen, signIn types credentials and follows the login to whatever screen it starts, and next
 * turns each started intent into a built and resumed activity. rows and row wait for lists the
 * server fills and lay them out so that their rows exist as views. texts, settle and confirm read
 * screens and answer dialogs. next consumes the intent it reads, so calls must follow the order in
 * which screens are started.
 */
package com.dalnonia.eabacus.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.commanpage.activities.AskingPageActivity;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.home.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Steps a teacher takes: the role picker's Teacher tile, typing, answering dialogs, the next screen. */
public final class TeacherScreens {
    private TeacherScreens() {
    }

    static LoginActivity teacherLogin() {
        AskingPageActivity picker = Robolectric.buildActivity(AskingPageActivity.class).setup().get();
        picker.findViewById(R.id.layoutTeacher).performClick();
        // The Teacher tile's click only records an intent; next builds the login screen from it.
        return next(picker, LoginActivity.class);
    }

    /** Signs in from the role picker and returns the screen the login opened. */
    static Activity signIn(String user, String password, Class<? extends Activity> expected) {
        LoginActivity login = teacherLogin();
        type(login, R.id.edt_userNameLogin, user);
        type(login, R.id.edt_PasswordLogIn, password);
        login.findViewById(R.id.btn_login).performClick();
        // Login talks to the server, so the started screen is awaited with a peek that leaves the
        // intent in place for next to take.
        TestServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, expected);
    }

    public static HomeActivity home() {
        return (HomeActivity) signIn("teacher1", "Teach@123", HomeActivity.class);
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Idling first lets posted work finish so the start is recorded. getNextStartedActivity
        // removes the intent, so each started screen is read once and in order.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when a different screen was started than the one the caller expects.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent carries its extras into the new screen; the second
        // idle runs what its setup posted.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focus is set on the field and recorded on the activity's shadow before the text is set,
        // as a tap would do.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Waits until the recycler view shows at least n rows, laid out. */
    static RecyclerView rows(View root, int id, int n) {
        TestServer.idleUntil(() -> {
            RecyclerView list = root.findViewById(id);
            if (list != null) {
                // The list is measured and laid out on every poll, because the adapter fills after
                // a server reply and only laid-out rows count as children.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, list.getMeasuredHeight());
            }
            // getChildCount counts the rows attached by layout, not adapter items, so n rows must
            // fit within the measured height.
            return list != null && list.getChildCount() >= n;
        });
        return root.findViewById(id);
    }

    /** The row at the position, scrolled into view. */
    static View row(View root, int id, int position) {
        RecyclerView list = rows(root, id, 1);
        // Waits until the adapter holds the position, then scrolls and lays out again so that
        // position's view holder exists.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text shown under the view. */
    static String texts(View view) {
        if (view instanceof TextView) {
            // Each text ends with a newline and comes in depth-first child order; views that are
            // neither text nor group add nothing.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Waits until no progress dialog is on screen (the server has answered what was asked). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Only progress dialogs that are showing block the wait; other dialogs left on screen do
        // not.
        TestServer.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlertType() == SweetAlertDialog.PROGRESS_TYPE));
    }

    static void confirm(SweetAlertDialog dialog) {
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Idles so that work posted by the button's handler, such as starting a screen, is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
