/*
 * Drives the count with a single Runnable posted to a main-looper Handler. start copies startCount
 * into currentCount and runs it straight away. Each run shows and animates one number, decrements,
 * and reposts itself after a second. The run that finds zero hides the view and notifies the
 * listener.
 */
package com.dalnonia.eabacus.studentmodule.other.countdownanimation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * Shows startCount, startCount-1, ..., 1 in a TextView, one number a second, each growing and
 * fading out, then tells the listener. A start count of 0 tells the listener at once.
 */
public class CountDownAnimation {

    public interface CountDownListener {
        void onCountDownEnd(CountDownAnimation animation);
    }

    private final TextView textView;
    /**
     * Bound to the main looper, so every run touches the TextView on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startCount;
    private int currentCount;
    private CountDownListener listener;

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // For startCount 3, runs at 0 s, 1 s and 2 s show 3, 2 and 1; the run at 3 s hides the
            // view and notifies.
            if (currentCount > 0) {
                textView.setText(String.valueOf(currentCount));
                textView.startAnimation(numberAnimation());
                currentCount--;
                handler.postDelayed(this, 1000);
            } else {
                textView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onCountDownEnd(CountDownAnimation.this);
                }
            }
        }
    };

    public CountDownAnimation(TextView textView, int startCount) {
        this.textView = textView;
        this.startCount = startCount;
    }

    public void start() {
        // Removing pending runs first means a second start restarts the count instead of running
        // two chains in parallel.
        handler.removeCallbacks(countDown);
        currentCount = startCount;
        // For a count of 0 or below the view is not shown, and the run goes straight to hiding it
        // and notifying.
        if (startCount > 0) {
            textView.setVisibility(View.VISIBLE);
        }
        countDown.run();
    }

    /**
     * Takes effect only at the next start, since a running count works on currentCount.
     */
    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    private static Animation numberAnimation() {
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        // One second, the same as the repost delay, so each number finishes growing and fading
        // just as the next one appears.
        set.setDuration(1000);
        return set;
    }
}
