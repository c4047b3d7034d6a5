/*
 * Plays a bundled splash video in portrait and then moves on to the welcome screen. Both the end
 * of the video and a tap on it call startNextActivity, which starts WelcomeActivity and finishes
 * this screen.
 */
package com.dalnonia.eabacus.commanpage.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;

public class VideoSplashActivity extends AppCompatActivity  {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.preventSSNSR(getWindow());
        setContentView(R.layout.activity_video_splash);
        videoView = findViewById(R.id.videoView);
        // Places the video's surface above its window so other views do not hide it.
        videoView.setZOrderOnTop(true);
        videoView.setOnClickListener(v -> {
            startNextActivity();
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // An android.resource URI built from the package name and the raw resource id, which
        // VideoView can open directly.
        Uri uri=Uri.parse("android.resource://" + getPackageName() +"/" + R.raw.splash_video);
        videoView.setVideoURI(uri);
        videoView.setOnCompletionListener(mediaPlayer -> {
            startNextActivity();
        });
        videoView.start();
    }

    private void startNextActivity() {
        // In this examople we use an Intent to create a new Activity
        startActivity(new Intent(this, WelcomeActivity.class));
        // call this to finish the current activity
        finish();
    }

    protected void onResume() {
        super.onResume();

    }
}
