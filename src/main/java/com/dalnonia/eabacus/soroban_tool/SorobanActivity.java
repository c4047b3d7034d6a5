/*
 * Hosts a soroban view in free mode, or in challenge mode when the intent carries a challenge code
 * of zero or more. onCreate reads the user role from the "CATEGORY" preferences to decide which
 * controls show, collects the nine digit readouts and sets the soroban configuration. The view
 * then calls back onSorobanValueChanged, which refreshes the readouts and question text. In
 * challenge mode, once the value equals mChallengeAnswer and no drag is in progress, that callback
 * pauses the timer and shows the feedback popup. Challenge time builds up across resume and pause
 * spans, and back navigation opens the teacher or student home screen with the task cleared.
 */
package com.dalnonia.eabacus.soroban_tool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;

/**
 * Soroban Activity
 * It may also be running as a Challenge.
 */
public class SorobanActivity extends Activity implements SorobanViewStudent.Listener {
    /**
     * Intent extra key; when the extra is missing it reads as -1, which selects free mode.
     */
    public static final String EXTRA_CHALLENGE_CODE = "EXTRA_CHALLENGE_CODE";
    int mChallengeCode;
    boolean mIsChallenge;
    /**
     * Milliseconds counted over finished resume/pause spans; elapsedChallengeTime adds the span
     * still running.
     */
    long mAccumElapsed = 0;
    String mAnalyticsScreenName = "";
    private LinearLayout digit_value_bar;
    SharedPreferences sharedPreferences;
    private ImageView reset_buttonI;


    /**
     * Index i shows the digit for place value 10^i, so index 0 is ones and index 8 is hundred
     * millions; updateLegend and setSorobanConfig both depend on this order.
     */
    TextView[] mDigitValueViews = null;
    private int mDisplayedTime = -1;
    Handler mHandler = null;
    int mChallengeQuestionCount;
    int mCurChallengeQuestion;
    long mChallengeStartTime;
    int mChallengeAnswer;
    /**
     * updateQuestionDisplay switches to mQuestionWithPartialAnswer only while the soroban value
     * equals this; it starts at -1.
     */
    int mPartialAnswer = -1;
    String mQuestion = "", mQuestionWithPartialAnswer = "";
    boolean mShowingAnswer = false;
    boolean mShowingMenu = false;
    /**
     * Static, so it is shared by every instance in the process; at 0 the time check in
     * considerShowingRateBar passes.
     */
    private static long sLastShowedRateBar = 0L;
    private void animateButton(View view) {
        Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        bounce.setInterpolator(interpolator);
        view.startAnimation(bounce);
    }
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_soroban);
        ((SorobanViewStudent) findViewById(R.id.soroban_view)).setSorobanListener(this);
        // Nine slots, one for each digit_0 to digit_8 view.
        mDigitValueViews = new TextView[9];
        mDigitValueViews[0] = (TextView) findViewById(R.id.digit_0);
        mDigitValueViews[1] = (TextView) findViewById(R.id.digit_1);
        mDigitValueViews[2] = (TextView) findViewById(R.id.digit_2);
        mDigitValueViews[3] = (TextView) findViewById(R.id.digit_3);
        mDigitValueViews[4] = (TextView) findViewById(R.id.digit_4);
        mDigitValueViews[5] = (TextView) findViewById(R.id.digit_5);
        mDigitValueViews[6] = (TextView) findViewById(R.id.digit_6);
        mDigitValueViews[7] = (TextView) findViewById(R.id.digit_7);
        mDigitValueViews[8] = (TextView) findViewById(R.id.digit_8);
        mChallengeCode = getIntent().getIntExtra(EXTRA_CHALLENGE_CODE, -1);
        // Any code of 0 or more counts as a challenge; -1 from a missing extra does not.
        mIsChallenge = mChallengeCode >= 0;
        mAnalyticsScreenName = mChallengeCode >= 0 ? "Soroban: " +
                ChallengeConsts.toDebugString(mChallengeCode) : "Soroban: Free Mode";
        digit_value_bar = findViewById(R.id.digit_value_bar);
        reset_buttonI = findViewById(R.id.reset_buttonI);
        // Only the value "TEACHER" shows the hide-digit toggle; any other value, including the
        // "NONE" default, hides it. onBackPressed reads the same key to pick the home screen.
        sharedPreferences = getSharedPreferences("CATEGORY", MODE_PRIVATE);
        String typeC = sharedPreferences.getString("SELECTED_C","NONE");
        if(typeC.equals("TEACHER")){
            findViewById(R.id.hide_digit).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.hide_digit).setVisibility(View.GONE);
        }
        findViewById(R.id.hide_digit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the digit bar and swaps the icon, so the icon always shows what the next
                // tap will do.
                if (digit_value_bar.getVisibility() == View.VISIBLE) {
                    digit_value_bar.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.hide_digit)).setImageResource(R.drawable.icons_show);
                } else {
                    digit_value_bar.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.hide_digit)).setImageResource(R.drawable.icons_hide);
                }
            }
        });
        reset_buttonI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateButton(v);
                ((SorobanViewStudent) findViewById(R.id.soroban_view)).resetBeads();
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateButton(v);
                onBackPressed();
            }
        });

        // Both branches apply config 1 with persist false, so the stored wide-soroban preference
        // is read here but never overwritten.
        if (!mIsChallenge) {
            RecordKeeper.instance(this);
            Preferences pref = Preferences.instance(this);
            pref.useWideSoroban();
            setSorobanConfig(1, false);
        } else {
            int challengeType = ChallengeConsts.challengeType(mChallengeCode);
            int config = 1;
            setSorobanConfig(config, false);
            // The number of questions is looked up by the type decoded from the challenge code.
            mChallengeQuestionCount = Config.CHALLENGE_QUESTION_COUNT.get(challengeType);
            // no toggle size button in challenge mode
            findViewById(R.id.toggle_size_button).setVisibility(View.GONE);
        }
        findViewById(R.id.challenge_bar).setVisibility(mIsChallenge ? View.VISIBLE :  View.GONE);
        findViewById(R.id.overflow_button).setOnClickListener(v -> {
            toggleOverflowMenu();
        });
        findViewById(R.id.reset_button).setOnClickListener(v -> {
            toggleOverflowMenu();
            ((SorobanViewStudent) findViewById(R.id.soroban_view)).resetBeads();
        });
        findViewById(R.id.manual_entry_button).setOnClickListener(v -> {
            toggleOverflowMenu();
            doManualEntry();
        });
        // The next-question button gets a listener that does nothing.
        findViewById(R.id.next_question).setOnClickListener(v -> {});
        // This hides the digit bar at start only; the hide_digit toggle can still show it again.
        if (!Preferences.instance(this).showDigitValues()) {
            findViewById(R.id.digit_value_bar).setVisibility(View.GONE);
        }

        // Handler() binds to the looper of the calling thread, here the main thread, since
        // onCreate runs there.
        mHandler = new Handler();
        if (mIsChallenge) updateTimeDisplay();
        // With value 0 every readout starts at "0".
        updateLegend(0);
        overridePendingTransition(0, 0);
    }
    // SorobanViewStudent listener implementation:
    @Override
    public void onSorobanValueChanged(String value) {
        // Integer.parseInt throws NumberFormatException if the view sends a string that is not an
        // integer.
        int rvalue=Integer.parseInt(value);
        updateLegend(rvalue);
        SorobanViewStudent v = (SorobanViewStudent) findViewById(R.id.soroban_view);
        updateQuestionDisplay();
        // The isDragging check means a value passed through mid-drag does not count; only a
        // settled value does.
        if (mIsChallenge && rvalue == mChallengeAnswer && !v.isDragging()) {
            // we got the answer right
            pauseChallengeTimer();
            // onResume checks this flag so the timer stays paused while the answer popup is up.
            mShowingAnswer = true;
            View ppopup = findViewById(R.id.feedback_popup);
            TextView correctText = (TextView) findViewById(R.id.correct_label);
            correctText.setText(getString(R.string.correct_answer_fmt, mChallengeAnswer));
            ppopup.setVisibility(View.VISIBLE);
        }
    }
    public void updateTimeDisplay() {

    }
    /**
     * Only logs its decision; 1800000 ms is the 30 minutes named above.
     */
    private void considerShowingRateBar() {
        // conditions for showing the rate bar are:
        // 1) at least 30 minutes have elapsed since the last rate bar impression;
        // 2) the user hasn't rated the app yet.

        RecordKeeper rk = RecordKeeper.instance(this);
        Logger.LOGD("Considering whether to show rate bar.");
        Logger.LOGD("Impression interval: 1800000");
        Logger.LOGD("Last impression: " + sLastShowedRateBar);
        Logger.LOGD("Elapsed: " + (System.currentTimeMillis() - sLastShowedRateBar));
        Logger.LOGD("Has user rated app? " + rk.hasUserRatedApp());
        if (rk.hasUserRatedApp()) {
            Logger.LOGD("Not showing rate bar because user already rated app.");
        } else if (System.currentTimeMillis() > sLastShowedRateBar + 1800000L) {
            // good to show rate bar
            Logger.LOGD("Showing rate bar.");
        } else {
            Logger.LOGD("Not showing rate bar because not enough time has elapsed.");
        }
    }

    // SorobanViewStudent listener implementation:
    @Override
    public void onSorobanGuidedBeadsDone() {
    }
    /**
     * Digit i is (value / 10^i) % 10; for example, 352 gives 2, 5, 3 and then zeros. A negative
     * value gives negative digits, because Java's % keeps the sign.
     */
    public void updateLegend(int value) {
        int placeval = 1;
        for (TextView c : mDigitValueViews) {
            c.setText("" + ((value / placeval) % 10));
            placeval *= 10;
        }
    }
    public void doManualEntry() {

    }
    private void updateQuestionDisplay() {
        TextView questionTV = findViewById(R.id.challenge_question);
        int val = ((SorobanViewStudent) findViewById(R.id.soroban_view)).value(),
                partialAnswer = mPartialAnswer;
        // The HTML text is used only for the exact partial-answer value; any other value shows the
        // plain question.
        if (val == partialAnswer) {
            questionTV.setText(Html.fromHtml(mQuestionWithPartialAnswer));
        } else {
            questionTV.setText(mQuestion);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        View view = findViewById(R.id.soroban_view);
        // The scale restarts from zero on every onStart, so coming back from the background
        // replays the 500 ms grow animation.
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in free mode too; while the answer popup is shown the timer stays paused.
        if (!mShowingAnswer) resumeChallengeTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseChallengeTimer does nothing when already paused, so repeated pauses add no time.
        pauseChallengeTimer();
    }

    public void toggleOverflowMenu() {
        final View menu = findViewById(R.id.overflow_menu);
        // Captured before mShowingMenu flips, so the end action knows whether this run was a hide.
        final boolean hideAtEnd = mShowingMenu;
        if (!mShowingMenu) {
            // Set fully transparent before it becomes visible, so the fade-in does not flash the
            // menu at full opacity.
            menu.setAlpha(0.0f);
            menu.setVisibility(View.VISIBLE);
        }
        menu.animate()
                .alpha(mShowingMenu ? 0.0f : 1.0f)
                .setDuration(250)
                .withEndAction(new Runnable() {
                    public void run() {
                        if (hideAtEnd) menu.setVisibility(View.GONE);
                    }
                }).start();
        // Flipped right away rather than in the end action, so a second tap during the 250 ms fade
        // reverses direction.
        mShowingMenu = !mShowingMenu;
    }

    // Challenge-related things:
    long mTimerResumeTime = -1;
    boolean mTimerPaused = true;
    /**
     * Stamps the start time only when paused, so repeated resumes never push the start forward and
     * drop time.
     */
    private void resumeChallengeTimer() {
        if (mTimerPaused) {
            mTimerPaused = false;
            mTimerResumeTime = System.currentTimeMillis();
        }
    }

    private void pauseChallengeTimer() {
        if (!mTimerPaused) {
            mTimerPaused = true;
            // For example, resuming at 1000 ms and pausing at 4000 ms adds 3000 to mAccumElapsed.
            mAccumElapsed += System.currentTimeMillis() - mTimerResumeTime;
            mTimerResumeTime = -1;
        }
    }

    /**
     * For example, with 3000 stored, resumed at 5000 and read at 6500, this returns 4500; while
     * paused it returns 3000.
     */
    private long elapsedChallengeTime() {
        return mAccumElapsed + (mTimerPaused ? 0 :
                    System.currentTimeMillis() - mTimerResumeTime);
    }

    public void setSorobanConfig(int config, boolean persist) {
        SorobanViewStudent sv = (SorobanViewStudent) findViewById(R.id.soroban_view);
        sv.setConfig(config);
        int numColumns = sv.numColumns();
        // Only the first numColumns readouts, the low-order places, stay visible, matching the
        // rods the view has.
        for (int i = 0; i < mDigitValueViews.length; i++) {
            mDigitValueViews[i].setVisibility(i < numColumns ? View.VISIBLE : View.GONE);
        }
        ((Button) findViewById(R.id.toggle_size_button)).setText(config == 0 ?
                    R.string.config_soroban_to_large : R.string.config_soroban_to_medium);
        // With persist true, config 1 is stored as the wide soroban and any other config as not
        // wide.
        if (persist) Preferences.instance(this).setUseWideSoroban(config == 1);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the new intent's NEW_TASK|CLEAR_TASK
        // flags then drop the old back stack under the home screen.
        super.onBackPressed();
        if(sharedPreferences.getString("SELECTED_C","NONE").equals("TEACHER"))
            startActivity(new Intent(SorobanActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
        else
            startActivity(new Intent(SorobanActivity.this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
