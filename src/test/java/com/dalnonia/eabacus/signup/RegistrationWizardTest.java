package com.dalnonia.eabacus.signup;

import static com.dalnonia.eabacus.signup.Ui.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.signup.activities.RegistrationSuccessfullActivity;
import com.dalnonia.eabacus.studentmodule.signup.activities.SignUpActivity;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The registration wizard from the login screen's "New user" link to the success screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationWizardTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
        deviceSpinners(true);
    }

    @After
    public void robolectricSpinners() {
        deviceSpinners(false);
    }

    @Test
    public void newStudentIsStoredWithTheValuesTyped() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.getWindow().getDecorView(), R.id.txt_NewUser);
        SignUpActivity wizard = next(login, SignUpActivity.class);
        fillThreeSteps(wizard, wizard.findViewById(R.id.stepperLayout), true, "482913");
        confirm("Your code is verified.");

        View page = page(wizard);
        TestServer.idleUntil(() -> ((android.widget.Spinner) page.findViewById(R.id.spinner_1)).getAdapter() != null);
        tap(page, R.id.rltbUnitCen);
        android.widget.ListView centres = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        centres.performItemClick(null, 0, 0);
        idle();
        choose(page, R.id.spinner_3, "Kiran  Shah");
        choose(page, R.id.spinner_2, "Batch B");
        choose(page, R.id.spinner_FeePlan, "Standard");
        choose(page, R.id.spinner_FeePlanTypes, "Monthly");
        choose(page, R.id.spinner_ClassTypes, "Weekend");
        TestServer.idleUntil(() -> ((TextView) page.findViewById(R.id.txt_tutionFee)).getText().toString().contains("600"));
        type(page, R.id.edt_UserName, "nehajoshi");
        type(page, R.id.edt_UserNewPassword, "Neha@2024");
        type(page, R.id.edt_UserReNewPassword, "Neha@2024");
        tap(page, R.id.checkBox_TAndC);
        stepperNext(wizard.findViewById(R.id.stepperLayout));
        confirm("Please contact administrator for OTP!");

        JsonObject student = server.table("students").get(2).getAsJsonObject();
        assertEquals("Neha Joshi", StubServer.str(student, "name"));
        assertEquals("Girl", StubServer.str(student, "student_gender"));
        assertEquals("1", StubServer.str(student, "siblings04"));
        assertEquals("2", StubServer.str(student, "siblings514"));
        assertEquals("2", StubServer.str(student, "teacher_id"));
        assertEquals("2", StubServer.str(student, "batch_id"));
        assertEquals("2", StubServer.str(student, "fee_plan_id"));
        assertEquals("pending", StubServer.str(student, "status"));
        assertEquals("3", StubServer.str(server.table("registration_codes").get(0).getAsJsonObject(), "used_by"));
        TestServer.idleUntil(() -> server.table("outbox").size() == 1);

        next(wizard, RegistrationSuccessfullActivity.class);
        // Reopening the app resumes at the success screen.
        next(Robolectric.buildActivity(LoginActivity.class).setup().get(), RegistrationSuccessfullActivity.class);
    }

    static android.widget.ListView findList(View root) {
        if (root instanceof android.widget.ListView) {
            return (android.widget.ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
