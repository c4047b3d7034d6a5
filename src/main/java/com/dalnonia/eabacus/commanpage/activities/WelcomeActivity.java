package com.dalnonia.eabacus.commanpage.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;

/**
 * Shown after the splash video: a welcome text and a button that opens the role picker.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.preventSSNSR(getWindow());
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_GetStarted).setOnClickListener(view -> {
            startActivity(new Intent(WelcomeActivity.this, AskingPageActivity.class));
            // The role picker becomes the root screen; its Back asks to exit.
            finish();
        });
    }
}
