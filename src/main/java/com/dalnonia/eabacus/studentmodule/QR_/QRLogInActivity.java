package com.dalnonia.eabacus.studentmodule.QR_;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.stepstone.stepper.StepperLayout;

/**
 * QR entry, opened from the login screen with the student's mobile number ("mobNum") and device
 * token ("TOKEN"). Stand-in for the camera scanner, which this machine lacks: the text the QR code
 * holds is typed into a field. With it the QR registration steps (QRStepperAdapter) are shown.
 */
public class QRLogInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_log_in);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());

        EditText qrCode = findViewById(R.id.edt_QRCode);
        findViewById(R.id.btn_QRContinue).setOnClickListener(v -> {
            String scanned = qrCode.getText().toString().trim();
            if (scanned.isEmpty()) {
                qrCode.setError(getString(R.string.account_qr_code_missing));
                qrCode.requestFocus();
                return;
            }
            findViewById(R.id.layoutQRScan).setVisibility(View.GONE);
            StepperLayout stepperLayout = findViewById(R.id.stepperLayoutQR);
            stepperLayout.setVisibility(View.VISIBLE);
            stepperLayout.setAdapter(new QRStepperAdapter(getSupportFragmentManager(), this, scanned,
                    getIntent().getStringExtra("TOKEN"), getIntent().getStringExtra("mobNum")));
        });
    }
}
