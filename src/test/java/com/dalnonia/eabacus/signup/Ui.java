package com.dalnonia.eabacus.signup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the wizard screens: type, tap, pick, and read the dialog shown last. */
final class Ui {
    private Ui() {
    }

    /**
     * Robolectric's Spinner tells its listener of every setSelection at once, even of the position
     * it holds; a device tells it after layout, and only of a change. The wizard's listeners select
     * their own position again, so they need the device's way.
     */
    static void deviceSpinners(boolean on) {
        System.setProperty("robolectric.useRealSpinnerSelection", String.valueOf(on));
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the step the stepper shows now. */
    static View page(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError("no step shown");
    }

    static void type(View page, int id, String text) {
        View field = page.findViewById(id);
        field.requestFocus();
        // Robolectric keeps the activity's focus apart from the views'; on a device it is the field tapped.
        Context context = field.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            shadowOf((Activity) context).setCurrentFocus(field);
        }
        ((TextView) field).setText(text);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void pickDate(View page, int id, int year, int month, int day) {
        tap(page, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The stepper's "Next" / "Submit" button. */
    static void stepperNext(View stepper) {
        ((ViewGroup) ((ViewGroup) stepper).getChildAt(3)).getChildAt(1).performClick();
        idle();
    }

    /** Waits for the unit centres, opens the searchable picker, searches and taps the centre. */
    static void pickUnitCentre(View page, String name) {
        TestServer.idleUntil(() -> ((Spinner) page.findViewById(R.id.spinner_1)).getAdapter() != null);
        tap(page, R.id.rltbUnitCen);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        while (!(picker.getChildAt(0) instanceof EditText)) {
            picker = (ViewGroup) picker.getChildAt(0);
        }
        ((EditText) picker.getChildAt(0)).setText(name.substring(0, 4));
        ListView list = (ListView) picker.getChildAt(1);
        assertEquals(name, list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        idle();
    }

    /** Waits for the spinner's list from the server, then picks the entry with this text. */
    static void choose(View page, int id, String item) {
        Spinner spinner = page.findViewById(id);
        TestServer.idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().trim().equals(item)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** The title and text of the newest dialog on screen that is not a progress one, or "". */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlertType() != SweetAlertDialog.PROGRESS_TYPE
                ? ((SweetAlertDialog) d).getTitleText() + " " + ((SweetAlertDialog) d).getContentText() : "";
    }

    /** Waits for a dialog with this text and taps its confirm button. */
    static void confirm(String text) {
        TestServer.idleUntil(() -> dialogText().contains(text) && !dialogText().isEmpty());
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        idle();
    }

    /**
     * The student, father and mother steps as a new student fills them, then the confirmation and
     * the six-box code dialog; the QR wizard fills the mobile number itself.
     */
    static void fillThreeSteps(AppCompatActivity wizard, View stepper, boolean typeMobile, String code) {
        fillSteps(wizard, stepper, typeMobile);
        stepperNext(stepper);
        confirm("make sure your entered details are correct");
        enterCode(wizard, code);
    }

    /** The three steps as fillThreeSteps fills them, the mother step left open. */
    static void fillSteps(AppCompatActivity wizard, View stepper, boolean typeMobile) {
        View page = page(wizard);
        type(page, R.id.edt_StudentName, "Isha Kulkarni");
        type(page, R.id.edt_StudentEmail, "isha@example.com");
        if (typeMobile) {
            type(page, R.id.edt_StudentMob, "9876512345");
        }
        pickDate(page, R.id.edt_StudentDOB, 2016, 4, 12);
        type(page, R.id.edt_StudentHAddress, "12 Lake Road");
        type(page, R.id.edt_StudentClass, "3");
        type(page, R.id.edt_StudentSchoolName, "City School");
        type(page, R.id.edt_StudentSchoolAddress, "Main Street");
        tap(page, R.id.layoutSelectGirl);
        tap(page, R.id.integer_increase);
        tap(page, R.id.integer_increase_1);
        tap(page, R.id.integer_increase_1);
        stepperNext(stepper);

        page = page(wizard);
        type(page, R.id.edt_FatherName, "Anil Kulkarni");
        type(page, R.id.edt_FatherMob, "9876500011");
        pickDate(page, R.id.edt_FatherDOB, 1985, 1, 3);
        type(page, R.id.edt_FatherLandLine, "0201234567");
        type(page, R.id.edt_FatherOccupation, "Engineer");
        stepperNext(stepper);

        page = page(wizard);
        type(page, R.id.edt_MotherName, "Sunita Kulkarni");
        type(page, R.id.edt_MotherMob, "9876500022");
        pickDate(page, R.id.edt_MotherDOB, 1987, 6, 9);
        type(page, R.id.edt_MotherLandLine, "0201234567");
        type(page, R.id.edt_MotherOccupation, "Doctor");
        pickDate(page, R.id.edt_AnniversaryDate, 2010, 11, 1);
    }

    /** Types the code into the six boxes of the code dialog and taps Verify. */
    static void enterCode(AppCompatActivity wizard, String code) {
        // Robolectric's activity reports no focused view unless told; on a device it is the field typed last.
        shadowOf(wizard).setCurrentFocus(wizard.getWindow().getDecorView().findFocus());
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        int[] boxes = {R.id.otp_edit_text1, R.id.otp_edit_text2, R.id.otp_edit_text3, R.id.otp_edit_text4, R.id.otp_edit_text5, R.id.otp_edit_text6};
        for (int i = 0; i < 6; i++) {
            ((TextView) codeDialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        tap(codeDialog.getWindow().getDecorView(), R.id.btn_verifyReg);
    }
}
