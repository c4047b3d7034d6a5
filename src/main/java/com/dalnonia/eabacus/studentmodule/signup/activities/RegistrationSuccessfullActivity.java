package com.dalnonia.eabacus.studentmodule.signup.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.signin.PendingOTPVerificationActivity;

/**
 * Shown after a registration was sent. The student gets the OTP from the administrator and
 * verifies it on the pending-OTP screen (flag: the student chose credentials in the wizard, so the
 * code leads back to login). This screen records itself in OPEN_ACTIVITY, so the login
 * screen opens it again on the next start until the OTP is verified (which records
 * "LoginActivity.class").
 */
public class RegistrationSuccessfullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_successfull);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());

        SharedPreferences.Editor editor = getSharedPreferences("OPEN_ACTIVITY", MODE_PRIVATE).edit();
        editor.putString("ActivityIs", "RegistrationSuccessfullActivity.class");
        editor.apply();

        String instructor = getSharedPreferences("INSRUCTOR_INFO", MODE_PRIVATE).getString("InstructorName", "");
        ((TextView) findViewById(R.id.txt_RegistrationMessage)).setText(getString(R.string.account_registration_message, instructor));

        findViewById(R.id.btn_VerifyOTP).setOnClickListener(
                v -> startActivity(new Intent(this, PendingOTPVerificationActivity.class).putExtra("flag", "student")));
    }
}
