/*
 * Runs a landscape flash exercise. Each question's numbers are read from a local SQLite store and
 * shown one at a time, then answered on a keypad or soroban. The answer is graded and stored
 * before the next question loads. fetchDataFromSqlLite fills the shared question state and calls
 * startNumShow, whose Timer task calls speakOut; speakOut's delayed step schedules the next number
 * or opens the answer stage. Next grades through updateQuestionStaus and loads the following
 * question after showImage's popup. Loads, pauses and resumes are logged as session rows that
 * onCreate reads back to resume, and Submit posts every stored row with Volley.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.flash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.scrollviewcustom.CHorizontalScrollView;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerFlash;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also receives soroban bead changes as a SorobanView.Listener; onCreate registers it, and each
 * change overwrites whatever was typed on the keypad.
 */
public class QRLandScapeFlashActivity extends AppCompatActivity implements SorobanView.Listener {

    private Button buttonNext;
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns;

    /**
     * Question count, read from the totalQuestions column on every load; it stays 0 until the
     * first load, so shuffle does nothing before then.
     */
    private int totalQuestions = 0;
    /**
     * 1-based number of the question the student is on. 0 means onCreate found no session row,
     * which the countdown listener treats as a fresh start; shuffle and replay keep it, while Next
     * advances it by one.
     */
    private int questionNumber = 0;

    /**
     * Intent extra ACTIVITYPRIMARYID; together with id_id it selects the rows for every database
     * call.
     */
    private String activityPrimaryId = "0";
    /**
     * The step posted on txtNumberShowHere once a number has been visible for flashTimeMillis. It
     * is removed from the view's queue before reloads and reset to an empty lambda at several
     * points.
     */
    private Runnable runnableFlashing;
    private TextView txt_QuestionNumber, timeViewTimer;
    /**
     * Intent extra ID_ID; it selects rows with activityPrimaryId and names the start-date
     * preferences file, and any value other than "0" enables the portrait hand-off at the end of
     * onCreate.
     */
    private String id_id = "0";

    private TextView txtNumberShowHere;

    //flash text and intervals
    private String speedQ = "0", intervalForNextQue = "0";
    /**
     * How long, in milliseconds, each flashed number stays visible before speakOut's step runs;
     * parsed from SPEED in onCreate, 300 when SPEED is empty or unreadable.
     */
    private double flashTimeMillis = 1;

    /**
     * Expected answer of the loaded question, from its quesAns column; Next grades against it.
     */
    private String actualAnswerIs = "0";
    private String shownQuestion = "0"; // the row on screen, which a shuffle picks at random

    private DBManagerFlash dbManager;
    /**
     * Reset to 0 or 1 on each load and start; Next turns it into an H:MM:SS string stored with the
     * answer, and session rows carry it as text.
     */
    private int seconds = 1;

    private boolean flagSubmit = false;
    /**
     * Gates the stopwatch runnable: while true it reposts itself and updates timeViewTimer, and
     * once false it shows 00:00:00 and stops.
     */
    private boolean running = false;

    /**
     * Set while Next handles an answer or the submit dialog is up; the end-of-flash step and
     * showImage2 then stop the stopwatch instead of opening the answer stage. showImage clears it
     * again.
     */
    private boolean dialogIsOpened = false;
    /**
     * Decides what onStop stores as the exit type: true only after the back dialog's YES or a
     * successful submit.
     */
    private boolean isBackPressed = false;

    /**
     * Front images for the reward popup; showImage uses one random index for this list and
     * drawableIdsBack, so both lists must keep the same length, 25 each here.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;

    /**
     * Numbers and signs of the loaded question in flash order; rebuilt on each load and read both
     * from the Timer thread in startNumShow and from speakOut's step on the UI thread.
     */
    private List<ModelQuestion> questionsModelsList;
    TextToSpeechCustom speechCustom;

    /**
     * Index of the next number to flash. The Timer thread increments it and each load rewinds it
     * to 0, both under a lock on the activity together with flashGeneration.
     */
    private int position = 0;
    /**
     * Bumped by each load inside the same lock that rewinds position; startNumShow captures it for
     * every schedule it makes.
     */
    private int flashGeneration = 0;

    /**
     * Overlay holding the start countdown; hidden when the countdown ends, and from the start on a
     * restart launch.
     */
    private RelativeLayout rlatvCountDown;
    private CountDownAnimation countDownAnimation;

    ImageView buttonReplay;
    CHorizontalScrollView CHSV_Tool;

    public int mValue;

    /**
     * Soroban callback; passes each new bead value through updateText.
     */
    @Override
    public void onSorobanValueChanged(String value) {
        updateText(value);
    }

    /**
     * Writes the same value to both answer fields. Next uses edt_AnswerBox only to tell attempted
     * from not attempted and grades the text of txt_GivenAns, so the two must agree.
     */
    private void updateText(String value) {
        Log.e("VEDBIZ", " --> CALL");
        edt_AnswerBox.setText(value);
        txt_GivenAns.setText(value);
    }

    @Override
    public void onSorobanGuidedBeadsDone() {
    }

    private LinearLayout layoutSound;

    /**
     * Builds the paired image lists for the reward popup and the Random that picks from them;
     * onCreate calls it before any question can be answered.
     */
    public void drawablePopsImages() {
        drawableIds = new ArrayList<>();
        drawableIdsBack = new ArrayList<>();
        drawableIds.add(R.drawable.f1);
        drawableIds.add(R.drawable.f2);
        drawableIds.add(R.drawable.f3);
        drawableIds.add(R.drawable.f4);
        drawableIds.add(R.drawable.f5);
        drawableIds.add(R.drawable.f6);
        drawableIds.add(R.drawable.f7);
        drawableIds.add(R.drawable.f8);
        drawableIds.add(R.drawable.f9);
        drawableIds.add(R.drawable.f10);
        drawableIds.add(R.drawable.f11);
        drawableIds.add(R.drawable.f12);
        drawableIds.add(R.drawable.f13);
        drawableIds.add(R.drawable.f14);
        drawableIds.add(R.drawable.f15);
        drawableIds.add(R.drawable.f16);
        drawableIds.add(R.drawable.f17);
        drawableIds.add(R.drawable.f18);
        drawableIds.add(R.drawable.f19);
        drawableIds.add(R.drawable.f20);
        drawableIds.add(R.drawable.f21);
        drawableIds.add(R.drawable.f22);
        drawableIds.add(R.drawable.f23);
        drawableIds.add(R.drawable.f25);
        drawableIds.add(R.drawable.f26);


        drawableIdsBack.add(R.drawable.b1);
        drawableIdsBack.add(R.drawable.b2);
        drawableIdsBack.add(R.drawable.b3);
        drawableIdsBack.add(R.drawable.b4);
        drawableIdsBack.add(R.drawable.b5);
        drawableIdsBack.add(R.drawable.b6);
        drawableIdsBack.add(R.drawable.b7);
        drawableIdsBack.add(R.drawable.b8);
        drawableIdsBack.add(R.drawable.b9);
        drawableIdsBack.add(R.drawable.b10);
        drawableIdsBack.add(R.drawable.b11);
        drawableIdsBack.add(R.drawable.b12);
        drawableIdsBack.add(R.drawable.b13);
        drawableIdsBack.add(R.drawable.b14);
        drawableIdsBack.add(R.drawable.b15);
        drawableIdsBack.add(R.drawable.b16);
        drawableIdsBack.add(R.drawable.b17);
        drawableIdsBack.add(R.drawable.b18);
        drawableIdsBack.add(R.drawable.b19);
        drawableIdsBack.add(R.drawable.b20);
        drawableIdsBack.add(R.drawable.b21);
        drawableIdsBack.add(R.drawable.b22);
        drawableIdsBack.add(R.drawable.b23);
        drawableIdsBack.add(R.drawable.b24);
        drawableIdsBack.add(R.drawable.b25);

        randomGenerator = new Random();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_tool);
        // Holds the current orientation; the helper call that follows pins landscape, and the
        // button below can release it.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // lock the orientation...
        LandScapeFlashActivity.lockOrientationLandscape(QRLandScapeFlashActivity.this);

        // Toggles between a held orientation and free sensor rotation, switching the button's icon
        // to match.
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle between locked and free orientation
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    // This local ImageView shadows the buttonNext field, which stays untouched.
                    ImageView buttonNext = (ImageView) findViewById(R.id.imgOriLandScape);
                    buttonNext.setImageDrawable(ContextCompat.getDrawable(QRLandScapeFlashActivity.this, R.drawable.icon_portrait_lock));
                    // lock current orientation
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ImageView buttonNext = (ImageView) findViewById(R.id.imgOriLandScape);
                    buttonNext.setImageDrawable(ContextCompat.getDrawable(QRLandScapeFlashActivity.this, R.drawable.icon_portrait_unlock));
                    // free orientation
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });

        SorobanView sorobanView = findViewById(R.id.soroban_view);
        // Configures the soroban, registers this activity for its callbacks and clears its beads
        // before any input arrives.
        sorobanView.setConfig(1);
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();

        CHSV_Tool = findViewById(R.id.CHSV_Tool);
        // Finger scrolling is off, so the soroban moves only through the arrow buttons, 50 pixels
        // per tap.
        CHSV_Tool.setEnableScrolling(false);

        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());

            }
        });
        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
            }
        });

        // A long press starts RptUpdater, which keeps scrolling right every 100 ms while
        // mAutoIncrement holds. Returning false lets the normal click run as well on release,
        // adding one more 50-pixel step.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        // Ends the repeat when the finger lifts or the gesture is cancelled; returning false
        // leaves the event to the click and long-click handling.
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        // Same repeat as the right arrow, scrolling left while mAutoDecrement holds.
        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        findViewById(R.id.btn_LeftI).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            animateButton(v);
            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
        });

        // button draw -->
        drawablePopsImages();

        // Full screen, and the display stays on for the whole exercise.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        position = 0;

        // Created before any handler can call timerObj.cancel(). A cancelled java.util.Timer
        // cannot schedule again, so fetchDataFromSqlLite, startNumShow and speakOut each make a
        // new one before the next schedule.
        timerObj = new Timer();

        isBackPressed = false;

        Utilities.preventSSNSR(QRLandScapeFlashActivity.this.getWindow());

        rlatvCountDown = findViewById(R.id.rlatvCountDown);

        buttonReplay = findViewById(R.id.buttonReplay);
        // False until the first onPause, so the onResume that follows creation does not
        // auto-pause.
        onPauseCalled = false;

        questionsModelsList  = new ArrayList<>();
        // db initiation
        dbManager = new DBManagerFlash(this);
        dbManager.open();

        speechCustom = new TextToSpeechCustom(getApplication());

        findViewById(R.id.back_icon).setOnClickListener(v -> {
            onBackPressed();
        });

        buttonNext = (Button) findViewById(R.id.btn_nextI);

        findViewById(R.id.recyclerQuestions).setVisibility(View.GONE);

        layoutSound = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.VISIBLE);

        edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = (TextView) findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);

        // Timer
        timeViewTimer = (TextView) findViewById(R.id.txtTimer);

        // Main-thread handler that drives the stopwatch runnable created by runTimer.
        handler = new Handler();

        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;

        timeViewTimer.setText("00:00:00");

        // Clears the whole answer and the soroban, not only the last character.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);
            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit key appends to both answer fields so they stay equal.
        findViewById(R.id.btn_0).setOnClickListener(view -> {
            edt_AnswerBox.append("0");
            txt_GivenAns.append("0");
        });

        findViewById(R.id.btn_1).setOnClickListener(view -> {
            edt_AnswerBox.append("1");
            txt_GivenAns.append("1");
        });

        findViewById(R.id.btn_2).setOnClickListener(view -> {
            edt_AnswerBox.append("2");
            txt_GivenAns.append("2");
        });

        findViewById(R.id.btn_3).setOnClickListener(view -> {
            edt_AnswerBox.append("3");
            txt_GivenAns.append("3");
        });

        findViewById(R.id.btn_4).setOnClickListener(view -> {
            edt_AnswerBox.append("4");
            txt_GivenAns.append("4");
        });

        findViewById(R.id.btn_5).setOnClickListener(view -> {
            edt_AnswerBox.append("5");
            txt_GivenAns.append("5");
        });

        findViewById(R.id.btn_6).setOnClickListener(view -> {
            edt_AnswerBox.append("6");
            txt_GivenAns.append("6");
        });

        findViewById(R.id.btn_7).setOnClickListener(view -> {
            edt_AnswerBox.append("7");
            txt_GivenAns.append("7");
        });

        findViewById(R.id.btn_8).setOnClickListener(view -> {
            edt_AnswerBox.append("8");
            txt_GivenAns.append("8");
        });

        findViewById(R.id.btn_9).setOnClickListener(view -> {
            edt_AnswerBox.append("9");
            txt_GivenAns.append("9");
        });

        // Allows at most one decimal point, checked on txt_GivenAns.
        findViewById(R.id.btn_decimal).setOnClickListener(view -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Swaps in a randomly chosen question at the current position. It runs only while
        // questionNumber is below totalQuestions, so it does nothing before the first load or on
        // the last question. questionNumber is kept; the row that fetchDataFromSqlLite loads
        // becomes shownQuestion, which Next and replay use.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {

            int questionNumberSHuffle = questionNumber;

            if (questionNumberSHuffle < totalQuestions) {
                // Drops the step still queued for the current sequence and blocks shuffle for 3500
                // ms before the reload starts a new sequence.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                autoEnableView(findViewById(R.id.btn_shuffle));
                runnableFlashing = () -> {
                };
                fetchDataFromSqlLite(String.valueOf(questionNumberSHuffle), activityPrimaryId, "SHUFFLE");
                seconds = 1;
                txt_GivenAns.append("");
                {
                    if (questionNumberSHuffle == totalQuestions) {
                        buttonNext.setText("Submit");
                        buttonNext.setTextColor(Color.GREEN);
                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);

                    } else {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }
                }
            }
        });

        // The exercise opens in the running state: Start stays off until something pauses it.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);


        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);

        // Resumes after a pause. It restores the controls, reloads question questionNumber so its
        // numbers flash again from the first, and logs a RESUME session. fetchDataFromSqlLite logs
        // its own PAUSE session first, so the RESUME row comes after it.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            animateButton(v);
            txtNumberShowHere = (TextView) findViewById(R.id.txtNumberShowHere);

            // disable enable
            enableButtons();
            ImageView btnStart = findViewById(R.id.btn_start);
            btnStart.setEnabled(false);
            btnStart.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);

            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);

            // updating ns taking to next question...
            txtNumberShowHere.setVisibility(View.VISIBLE);

            int questionNumberStart = questionNumber;
            
            fetchDataFromSqlLite(String.valueOf(questionNumberStart), activityPrimaryId, "NEXT");

            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);

            Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

            snackBarView.setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
            // disable runnable
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);

            // session
            try {
                SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String exitResumeDate = mdformat.format(new Date());
                dbManager.insertSession(
                        String.valueOf(seconds),
                        String.valueOf(questionNumberStart),
                        activityPrimaryId,
                        "0000-00-00 00:00:00",
                        exitResumeDate,
                        "RESUME",
                        id_id);

                dbManager.insertOrUpdatePauseResume(
                        String.valueOf(questionNumberStart),
                        activityPrimaryId,
                        "0000-00-00 00:00:00",
                        exitResumeDate,
                        "RESUME",
                        id_id
                );

            } catch (Exception e) {
                e.printStackTrace();
            }

            runnableFlashing = () -> {

            };
        });

        // Pauses: stops the stopwatch and the flash Timer, hides the number and logs a PAUSE
        // session. Disabling btn_pause is what halts a step still queued on the view, since
        // speakOut's step continues only while btn_pause is enabled.
        findViewById(R.id.btn_pause).setOnClickListener(v -> {
            animateButton(v);
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            timerObj.cancel();
            txtNumberShowHere.setVisibility(View.GONE);

            ImageView btnStart = findViewById(R.id.btn_start);
            btnStart.setEnabled(true);
            btnStart.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);

            // Records the pause against the current question through updatePauseNResumeCount.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            btnStart.setBackgroundResource(R.drawable.red_button_background);

            new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!").show();

            // session
            try {
                SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String pauseDate = mdformat.format(new Date());
                dbManager.insertSession(
                        String.valueOf(seconds),
                        String.valueOf(questionNumber),
                        activityPrimaryId,
                        pauseDate,
                        "0000-00-00 00:00:00",
                        "PAUSE",
                        id_id);

                dbManager.insertOrUpdatePauseResume(
                        String.valueOf(questionNumber),
                        activityPrimaryId,
                        pauseDate,
                        "0000-00-00 00:00:00",
                        "PAUSE",
                        id_id
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Grades and stores the answer on screen, then moves on. It is blocked while paused, which
        // is detected through btn_pause being disabled.
        findViewById(R.id.btn_next).setOnClickListener(v -> {

            animateButton(v);

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.").show();
            } else {
                // disable activity thing
                dialogIsOpened = true;

                // cancel the old timer task.
                timerObj.cancel();

                // Splits seconds into H:MM:SS for the stored answer; for example 3725 gives
                // 1:02:05.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                final String time = String.format(Locale.getDefault(),
                        "%d:%02d:%02d", hours, minutes, secs);

                // submit check
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;
                    SweetAlertDialog pDialog1 = new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                sendDataToServer();

                                // global flag
                                flagSubmit = false;
                            })
                            .setCancelButton("NO", sweetAlertDialog -> {
                                // NO puts the answer state back and then opens the exit
                                // confirmation through onBackPressed.
                                running = true;
                                flagSubmit = true;
                                dialogIsOpened = false;
                                buttonNext.setText("Submit");
                                enableButtons();
                                onBackPressed();
                            });
                    pDialog1.setCancelable(false);
                    pDialog1.setCanceledOnTouchOutside(false);
                    pDialog1.show();
                }

                // ANSWERINFORMA
                String strAns_New = "";
                // An empty box counts as Not Attempted with attempted NO. Anything typed counts as
                // attempted, even when the result is Wrong or NA.
                int resultAttempted = 0;

                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    resultAttempted = 0;
                    strAns_New = "Not Attempted";
                } else {
                    String ansGivenByUser = txt_GivenAns.getText().toString().trim();

                    if (ansGivenByUser.length() == 0 || actualAnswerIs == null) {
                        strAns_New = "Wrong";
                    } else {

                        // With a decimal point on either side both values are compared as floats,
                        // so 2.50 and 2.5 count as Correct; text that does not parse gives NA.
                        if (actualAnswerIs.contains(".") || ansGivenByUser.contains(".")) {

                            try {
                                float valueAns = Float.parseFloat(actualAnswerIs);
                                float valueGiven = Float.parseFloat(txt_GivenAns.getText().toString());

                                if (valueAns != valueGiven) {
                                    strAns_New = "Wrong";
                                } else {
                                    strAns_New = "Correct";
                                }
                            } catch (NumberFormatException e) {
                                strAns_New = "NA";
                            }

                        } else {
                            // Whole numbers are compared as BigInteger, so any length works and
                            // leading zeros do not matter (007 equals 7). An expected answer
                            // holding any other character, such as a minus sign, gives NA.
                            if (actualAnswerIs.matches("[0-9]+") && ansGivenByUser.matches("[0-9]+")) {
                                if (new BigInteger(actualAnswerIs.trim()).compareTo(new BigInteger(ansGivenByUser.trim())) != 0) {
                                    strAns_New = "Wrong";
                                } else {
                                    strAns_New = "Correct";
                                }
                            } else {
                                strAns_New = "NA";
                            }
                        }
                    }
                    resultAttempted = 1;
                }

                // update question status
                updateQuestionStaus(
                        time,
                        txt_GivenAns.getText().toString().trim(),
                        strAns_New,
                        resultAttempted == 1 ? "YES" : "NO",
                        shownQuestion,
                        activityPrimaryId,
                        id_id);

                // tick the next question...
                int currentQuestionNo = questionNumber;
                // The answer was stored above under shownQuestion, which after a shuffle differs
                // from questionNumber. Below the last question the counter advances and showImage
                // loads the next question after its popup; reaching the count turns the button
                // into Submit and disables shuffle.
                if (currentQuestionNo < totalQuestions) {
                    questionNumber++;
                    showImage();

                    if (questionNumber == totalQuestions) {
                        buttonNext.setText("Submit");

                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);
                    } else {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }
                }
            }
        });

        // Reads the launch settings, restores the resume point from saved sessions and records the
        // start date.
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");

            // flash millis
            try {
                // An empty SPEED gives 300 ms; otherwise it must parse as a number. A missing or
                // unreadable SPEED or INTERVAL throws into the catch below, which resets both
                // values. For example, SPEED "abc" yields 300 ms and "100" even when INTERVAL was
                // valid.
                if (getIntent().getStringExtra("SPEED").equals("") && getIntent().getStringExtra("SPEED").isEmpty()) {
                    flashTimeMillis = 300;
                } else {
                    flashTimeMillis = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                }

                if (!getIntent().getStringExtra("INTERVAL").equals("") && getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }

            } catch (Exception e) {
                Log.e("FLASHINFOVARS", " Exception --> " + e);
                flashTimeMillis = 300;
                intervalForNextQue = "100";
            }



            Log.e("FLASHINFOVARS", " SPEED --> " + getIntent().getStringExtra("SPEED"));
            Log.e("FLASHINFOVARS", " INTERVAL --> " + getIntent().getStringExtra("INTERVAL"));

            Log.e("FLASHINFOVARS", " flashTimeMillis --> " + flashTimeMillis);
            Log.e("FLASHINFOVARS", " intervalForNextQue --> " + intervalForNextQue);

            // sessions...
            Cursor cSessions = dbManager.fetchSession(activityPrimaryId, id_id);

            // Walks every saved session row. questionNumber ends as the last returned row's
            // questionNo, or 1 when that column is null, and a RESUME record is written for each
            // row. With no rows it stays 0. Any exception, such as a non-numeric questionNo, ends
            // the walk silently.
            try {
                if (cSessions.moveToFirst()) {
                    while (!cSessions.isAfterLast()) {
                        String questionNo = cSessions.getString(cSessions.getColumnIndex("questionNo"));
                        String activityId = cSessions.getString(cSessions.getColumnIndex("activityID"));


                        cSessions.moveToNext();

                        if (questionNo == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionNo);
                        }

                        SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

                        String exitResumeDate = mdformat.format(new Date());

                        dbManager.insertOrUpdatePauseResume(
                                String.valueOf(questionNumber),
                                activityPrimaryId,
                                "0000-00-00 00:00:00",
                                exitResumeDate,
                                "RESUME",
                                id_id
                        );
                        seconds = 1;

                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO " + questionNo + " ACTIVITYPID " + activityId + " SECONDS " + (0));
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO 2 " + questionNumber + " ACTIVITYPID 2 " + activityPrimaryId + " SECONDS 2 " + seconds);
                    }
                }
            } catch (Exception e) {

            } finally {
                if (cSessions != null) {
                    cSessions.close();
                }
            }

            // running is still false here, so this run only shows 00:00:00 and does not repost.
            runTimer();

            // start date time here;
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String startedDate = mdformat.format(new Date());

            SharedPreferences sp = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // The start date is saved only on the first launch for this id_id. The FLAG key then
            // turns FALSE, so later launches keep the first date, which sendDataToServer sends as
            // startdatetime.
            if (sp.getString(id_id + "FLAG", "TRUE").equals("TRUE")) {
                editor.putString(id_id, startedDate);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }

            // A date row is inserted on every launch, not only the first.
            dbManager.insertDateTime(
                    activityPrimaryId,
                    startedDate,
                    id_id
            );

            Log.e("SURUVATTARIKh", " -- " + sp.getString(activityPrimaryId, "NOTHING") + " -- ");

        } else {
            new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        TextView mTextField = (TextView) findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            // animation countdown
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {

                rlatvCountDown.setVisibility(View.GONE);

                countDownAnimation = new CountDownAnimation(mTextField, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);

                countDownAnimation = new CountDownAnimation(mTextField, 4);
            }
        }

        // When the countdown ends, shows the exercise type and, on OK, starts or resumes the
        // questions. The listener is set here, before startCountDownAnimation runs further down.
        countDownAnimation.setCountDownListener(animation -> {

            Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));
            String timerType = getIntent().getStringExtra("TYPE") != null ? getIntent().getStringExtra("TYPE") : " ";

            // Turns the TYPE extra into the dialog title; for example "HCF" becomes "Finding
            // H.C.F.". Unmatched types pass through unchanged, and a missing one becomes a single
            // space.
            timerType = timerType.equals("LCM")?"Finding L.C.M.":
                    timerType.equals("HCF")?"Finding H.C.F.":timerType.equals("Addition")?"Addition":timerType.equals("Addition-and-Subtract")?
                    "Addition-and-Subtract":timerType.equals("Percentage")?"Finding-Percentage":
                        timerType.equals("Imperfect Division")?"Imperfect-Division":timerType.equals("Perfect Division")?"Perfect-Division":
                                timerType.equals("Decimal Multiplication")?"Decimal-Multiplication":
                                        timerType.equals("Decimal Add-and-Subtract")?"Decimal-Add-and-Subtract":
                                                timerType.equals("Perfect Square Root")?"Finding-Perfect-Square-Root":
                                                        timerType.equals("Imperfect Square Root")?"Finding-Imperfect-Square-Root":timerType;

            SweetAlertDialog pDialogType = new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(timerType + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        speechCustom.mute();

                        Log.e("QNUMBERINDEX", " --> " + questionNumber);

                        rlatvCountDown.setVisibility(View.GONE);

                        // starting exercises....
                        if (questionNumber == 0) {
                            running = true;
                            runTimer();
                            seconds = 1;
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                        } else if (questionNumber == 1) {
                            running = true;
                            runTimer();
                            seconds = 1;
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");

                            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String exitDate = mdformat.format(new Date());

                            dbManager.updateExitResumeDateTime(
                                    activityPrimaryId,
                                    exitDate,
                                    questionNumber + ""
                            );

                            Log.e("ISDILOG!", "NODIALOG");
                        } else {
                            // Beyond question 1 the stopwatch text is cleared, the exit-resume
                            // time is stamped, and the student chooses to resume or restart.
                            timeViewTimer.setText("0:0:0");

                            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String exitDate = mdformat.format(new Date());

                            // show the continuos or restart here
                            dbManager.updateExitResumeDateTime(
                                    activityPrimaryId,
                                    exitDate,
                                    questionNumber + ""
                            );

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setCancelable(false);

                            View layoutView = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                            builder.setView(layoutView);

                            Button btnResume = (Button) layoutView.findViewById(R.id.btnResume);
                            Button btnRestart = (Button) layoutView.findViewById(R.id.btnRestart);

                            TextView txt_FirstTxt = (TextView) layoutView.findViewById(R.id.txt_FirstTxt);
                            TextView txt_SecondTxt = (TextView) layoutView.findViewById(R.id.txt_SecondTxt);

                            ImageView img_EmoSet = (ImageView) layoutView.findViewById(R.id.img_EmoSet);
                            ImageView img_EmoSet2 = (ImageView) layoutView.findViewById(R.id.img_EmoSet2);

                            // EXITTYPE is written by onStop. FAULT means the last stop came
                            // without the back dialog's YES or a successful submit. It is logged
                            // as a faulty exit for this question, and the stored type is cleared
                            // so the same stop is not reported twice.
                            SharedPreferences sp = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
                            String exitType = sp.getString("TYPE", "F");
                            if (exitType.equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", questionNumber + "", "FAULT");

                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                editor.apply();

                                txt_FirstTxt.setText("HEY !!!");
                                txt_SecondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");

                                img_EmoSet2.setVisibility(View.VISIBLE);

                                img_EmoSet.setImageResource(R.drawable.emo_sad);
                                img_EmoSet2.setImageResource(R.drawable.emo_smile);
                            } else {
                                img_EmoSet2.setVisibility(View.GONE);
                                img_EmoSet.setImageResource(R.drawable.emo_smile);

                                txt_FirstTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                txt_SecondTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                            }


                            final AlertDialog alertDialog = builder.create();

                            // Restart deletes this activity's sessions and loads question 1.
                            btnRestart.setOnClickListener(v -> {
                                running = true;
                                runTimer();
                                seconds = 1;

                                alertDialog.dismiss();

                                dbManager.deleteSessions(activityPrimaryId, id_id);

                                running = true;
                                runTimer();
                                seconds = 1;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");

                            });

                            // Resume reloads the saved questionNumber from its first number.
                            btnResume.setOnClickListener(view -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                alertDialog.dismiss();

                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            });

                            if (alertDialog.getWindow() != null) {
                                alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            }
                            alertDialog.show();
                        }
                    });
            pDialogType.setCanceledOnTouchOutside(false);
            pDialogType.setCancelable(false);
            pDialogType.show();
        });

        // Starts the countdown whose end listener is set above.
        startCountDownAnimation();

        // Flashes the question on screen again. It is blocked while paused and disables the replay
        // control for 3500 ms.
        findViewById(R.id.layReplay).setOnClickListener(v -> {

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.").show();
            } else {
                animateButton(v);
                ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
                txtNumberShowHere = (TextView) findViewById(R.id.txtNumberShowHere);
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);

                // Counts a replay against the question on screen before it is flashed again.
                dbManager.updateReplayCount(activityPrimaryId,  shownQuestion);

                int questionNumberReplay = questionNumber;
                // The question on screen is reloaded with "REPLAY", so the sequence restarts with
                // the 2000 ms lead-in.
                fetchDataFromSqlLite(String.valueOf(questionNumberReplay), activityPrimaryId, "REPLAY");

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);

                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                snackBarView.setMinimumHeight(150);

                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                // The step removed here belongs to the earlier sequence; the reload waits 2000 ms
                // before posting its own.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);

                autoEnableView(findViewById(R.id.layReplay));
            }

        });

        // Empty until speakOut posts the first real step.
        runnableFlashing = () -> {

        };

        // When id_id is set and the device is in portrait, the exercise moves to QRFlashActivity
        // and this activity finishes. The new activity gets the same ids, TYPE and SPEED, the
        // interval as resolved here and ISRESTART NO. In landscape, speech is unmuted instead.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                startActivity(new Intent(QRLandScapeFlashActivity.this, QRFlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", getIntent().getStringExtra("SPEED"))
                        .putExtra("INTERVAL", intervalForNextQue)
                        .putExtra("ISREPEAT", "NO"));
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }

    /**
     * Disables a view and re-enables it 3500 ms later through a Handler on the main thread.
     */
    private void autoEnableView(final View button) {
        button.setEnabled(false);

        new Handler().postDelayed(() -> button.setEnabled(true), 3500);
    }


    /**
     * Shows one number and arms the step that follows it. It is called on the Timer thread, so the
     * text change and the cancel of the fixed-rate Timer go through the UI thread; that cancel
     * stops the repeat, so each schedule from startNumShow normally shows one number.
     */
    private void speakOut(String textNumber, int postionCount) {
        Log.e("POSITIONSPE", " --> " + postionCount);
        this.runOnUiThread(() -> {
            txtNumberShowHere.setText(textNumber);
            timerObj.cancel();
            timerObj = new Timer();
        });

        // After flashTimeMillis the step either ends the sequence or clears the number and calls
        // startNumShow, which waits intervalForNextQue before the next. With three numbers, SPEED
        // 500 and INTERVAL 100, numbers appear at about 2000, 2600 and 3200 ms and the answer
        // stage opens near 3700 ms.
        runnableFlashing = () -> {
            String numberOnly = textNumber.replaceAll("[^0-9\\.]", "");
            // The last number is recognised by stripping the shown text to digits and dots ("+12"
            // gives 12, "LCM of 8" gives 8) and by its index; both must match.
            if (numberOnly.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && postionCount == (questionsModelsList.size() - 1)) {
                // Opens the answer stage unless a dialog is up or the exercise is paused: it
                // enables input, shows the replay prompt and starts the stopwatch from zero.
                if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);

                    enableButtons();

                    showImage2();

                    txtNumberShowHere.setText("");
                    seconds = 0;
                    running = true;
                    runTimer();
                } else {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();
                }
            } else if (findViewById(R.id.btn_pause).isEnabled()) {
                txtNumberShowHere.setText("");
                startNumShow();
            }
        };

        // View.postDelayed is called here from the Timer thread, and the step runs on the UI
        // thread.
        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashTimeMillis);
    }


    /**
     * Set by the long presses on the arrows and cleared by their touch listeners; RptUpdater reads
     * them on every run.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    private Handler repeatUpdateHandler = new Handler();

    /**
     * Each run scrolls 50 pixels and, while its flag holds, posts a new instance 100 ms later, so
     * holding for one second scrolls about 500 pixels. The right-hand flag is checked first.
     */
    class RptUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement ) {
                if (CHSV_Tool != null) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
                }
            } else if (mAutoDecrement) {

                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
                repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
            }
        }
    }


    private void speakOut2(String textNumber) {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int setVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);

        String[] arrNumber = textNumber.split("\\s+");

        for (int infortI = 0; infortI < arrNumber.length; infortI++) {
            if (infortI == 0) {
                speechCustom.play(arrNumber[infortI]);
            } else {
                speechCustom.play(arrNumber[infortI]);
            }

            speechCustom.setPlaySilence(500);
        }
    }

    /**
     * Restores only the clickable flag of the keypad, Next and Shuffle; a view disabled elsewhere
     * stays disabled.
     */
    private void enableButtons() {
        findViewById(R.id.btn_0).setClickable(true);
        findViewById(R.id.btn_1).setClickable(true);
        findViewById(R.id.btn_2).setClickable(true);
        findViewById(R.id.btn_3).setClickable(true);
        findViewById(R.id.btn_4).setClickable(true);
        findViewById(R.id.btn_5).setClickable(true);
        findViewById(R.id.btn_6).setClickable(true);
        findViewById(R.id.btn_7).setClickable(true);
        findViewById(R.id.btn_8).setClickable(true);
        findViewById(R.id.btn_9).setClickable(true);
        findViewById(R.id.btn_decimal).setClickable(true);

        findViewById(R.id.btn_next).setClickable(true);
        findViewById(R.id.btn_shuffle).setClickable(true);

    }


    /**
     * Plays the bounce animation on the tapped view, shaped by MyBounceInterpolator.
     */
    private void animateButton(View button) {
        final Animation myAnim = AnimationUtils.loadAnimation(QRLandScapeFlashActivity.this, R.anim.bounce);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        button.startAnimation(myAnim);
    }

    /**
     * Runs between questions: clears the answer, stops the stopwatch, hides the exercise and shows
     * a random image pair in a custom Toast. After 1200 ms it restores the layout and loads
     * questionNumber, which Next has already advanced.
     */
    private void showImage() {
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();

        // Clearing the flag that Next set lets the next question's last number open the answer
        // stage.
        dialogIsOpened = false;

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        relativeLayout.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item,
                (ViewGroup) findViewById(R.id.poplay));
        ImageView imageView = (ImageView) layout.findViewById(R.id.imf);
        // One index serves both lists, so front and back images come as a pair.
        int randomNumer = randomGenerator.nextInt(drawableIds.size());
        imageView.setImageResource(drawableIds.get(randomNumer));
        imageView.setBackgroundResource(drawableIdsBack.get(randomNumer));

        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

        new Handler().postDelayed(()-> {
            toast.cancel();
            dialogIsOpened = false;
            relativeLayout.setVisibility(View.VISIBLE);

            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
        }, 1200);
    }
    /**
     * Starts the countdown from 0 on a restart launch and from 4 otherwise, matching the count
     * given when it was created.
     */
    private void startCountDownAnimation() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                countDownAnimation.setStartCount(0);
                countDownAnimation.start();
            } else {
                countDownAnimation.setStartCount(4);
                countDownAnimation.start();
            }
        }
    }

    // Send data to server
    private void sendDataToServer() {

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

        SharedPreferences sp = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
        String startedDate = sp.getString(id_id, "");
        String currentDateTimeString = formatter.format(new Date());

        // totalcorrectAns
        int totalcorrectAns = dbManager.fetchAnswersStatusCount("Correct", id_id);
        // totalwrongAns -->  totalAttempted - totalcorrectAns;
        int totalAttempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        // The wrong count is derived, not read: attempted minus correct, so 10 attempted and 7
        // correct give 3.
        int totalwrongAns = totalAttempted - totalcorrectAns;
        // totalunattempt
        int totalUnAttempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);

        try {
            if (cursor.moveToFirst()) {
                // One top-level object is reused for every row, so its summary fields end with the
                // last row's values, while each row adds its own entry to abacusTestData.
                JSONObject jsonObject = new JSONObject();

                JSONArray jsonArrayParent = new JSONArray();

                String strActID = "0";
                while (!cursor.isAfterLast()) {
                    try {
                        jsonObject.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        jsonObject.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        jsonObject.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        jsonObject.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        jsonObject.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        jsonObject.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        jsonObject.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        jsonObject.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        jsonObject.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        jsonObject.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        jsonObject.put("totalAttempted", totalAttempted);
                        jsonObject.put("notAttempted", totalUnAttempted);
                        jsonObject.put("correctAnswer", totalcorrectAns);
                        jsonObject.put("wrongAnswer", totalwrongAns);

                        jsonObject.put("startdatetime", startedDate);
                        jsonObject.put("enddatetime", currentDateTimeString);

                        // strActID ends as the last row's activityPrimaryId and is sent as
                        // activity_primary_id.
                        strActID = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));


                        // new abctestdata
                        JSONObject jsonObjectQuestions = new JSONObject();

                        // submission mod
                        JSONArray jsonArryExitFault = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));


                        // The per-question history columns hold JSON array text; index 0 is the
                        // first answer's data and later indexes are repeats.
                        JSONArray jsonArrayExitDate = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayExitResumeDate = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));

                        JSONArray jsonArrayAnsGiven = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayAnsMode = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));

                        JSONArray jsonArrayAnsTimeDuration = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));


                        JSONArray jsonArrayStartTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayEndTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));


                        // The first attempt's values go in without a numeric suffix.
                        jsonObjectQuestions.put("startDateTime", jsonArrayStartTime.getString(0));
                        jsonObjectQuestions.put("endDateTime", jsonArrayEndTime.getString(0));
                        jsonObjectQuestions.put("submittedAns", jsonArrayAnsGiven.getString(0));
                        jsonObjectQuestions.put("timeRequired", jsonArrayAnsTimeDuration.getString(0));
                        jsonObjectQuestions.put("ModeFinal", jsonArrayAnsMode.getString(0));

                        jsonObjectQuestions.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObjectQuestions.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonObjectQuestions.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObjectQuestions.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                        // A null pause or resume time is sent as a fixed placeholder string.
                        jsonObjectQuestions.put("pauseTime", cursor.getString(cursor.getColumnIndex("pauseDateTime")) != null ?
                                cursor.getString(cursor.getColumnIndex("pauseDateTime")) : "0000-00-0 00:00:00");
                        jsonObjectQuestions.put("resumeTime", cursor.getString(cursor.getColumnIndex("resumeDateTime")) != null ?
                                cursor.getString(cursor.getColumnIndex("resumeDateTime")) : "0000-00-0 00:00:00");

                        // Faulty exits are numbered from 1, each paired with exitResumeDateTime at
                        // the same index. If an array is shorter, the loop stops at the exception
                        // and keeps the pairs already added.
                        try {
                            for (int iFault = 0; iFault < jsonArryExitFault.length(); iFault++) {
                                jsonObjectQuestions.put("exitDateTime" + (iFault + 1), jsonArryExitFault.getString(iFault));
                                jsonObjectQuestions.put("exitResumeDateTime" + (iFault + 1), jsonArrayExitResumeDate.getString(iFault));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        try {
                            // Formal exits are numbered after those of the faulty-exit loop above,
                            // and read exitResumeDateTime at the same number.
                            for (int j = 0; j < jsonArrayExitDate.length(); j++) {
                                // With 2 faulty exits and 1 formal one, the formal exit becomes
                                // exitDateTime3 and takes exitResumeDateTime index 2.
                                jsonObjectQuestions.put("exitDateTime" + (jsonArryExitFault.length() + j + 1), jsonArrayExitDate.getString(j));
                                jsonObjectQuestions.put("exitResumeDateTime" + (jsonArryExitFault.length() + j + 1), jsonArrayExitResumeDate.getString(jsonArryExitFault.length() + j));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }

                        // Answers after the first become repeatAns1, repeatAns2 and so on, each
                        // with its own times and mode from the same index.
                        try {
                            for (int k = 0; k < jsonArrayAnsGiven.length(); k++) {
                                if (k == 0) {
                                    continue;
                                }
                                jsonObjectQuestions.put("repeatAns" + k, jsonArrayAnsGiven.getString(k));
                                jsonObjectQuestions.put("startDateTime" + k, jsonArrayStartTime.getString(k));
                                jsonObjectQuestions.put("endDateTime" + k, jsonArrayEndTime.getString(k));
                                jsonObjectQuestions.put("timeRequired" + k, jsonArrayAnsTimeDuration.getString(k));
                                jsonObjectQuestions.put("ModeRepeat" + k, jsonArrayAnsMode.getString(k));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }

                        // The question's numbers go in as a parsed array. If any column of this
                        // row fails to parse, the catch below skips the row's entry, though
                        // summary fields set earlier remain.
                        jsonObjectQuestions.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));
                        jsonArrayParent.put(jsonObjectQuestions);
                        jsonObject.put("abacusTestData", jsonArrayParent);

                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                    cursor.moveToNext();
                }

                SharedPreferences mkPref = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                String tmpId = mkPref.getString("SUSER_ID", "0");

                // Posts the whole payload once, after every row has been processed.
                postExerciseData(jsonObject.toString(), strActID, tmpId, id_id);
            }
        } catch (Exception e) {

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Created on the first post and reused, retries included; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    // Send data to server
    final void postExerciseData(String sendSubmitData, String activityId, String student_id, String id_id) {

        // Posts the payload as form fields. "success" deletes the local rows and leaves for the
        // list screen, "fail" or any other text shows an error, and a network error offers a retry
        // after 10 seconds.
        Log.e("IIIDDDD", " EXEDT -> " + id_id);

        // The progress dialog cannot be cancelled. Every server reply and the error path
        // dismiss it.
        SweetAlertDialog pDialogFaulty = new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialogFaulty.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialogFaulty.setTitleText("Please Wait...!");
        pDialogFaulty.setCancelable(false);
        pDialogFaulty.setCanceledOnTouchOutside(false);
        pDialogFaulty.show();

        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {

            Log.e("GETBATCHNOS-->", " --> " + response);

            // U+FEFF characters are removed first, so a reply starting with a byte-order mark
            // still matches "fail" or "success".
            if (response.replaceAll("\\uFEFF", "").equals("fail")) {
                new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease try again!")
                        .show();

                pDialogFaulty.dismiss();
            } else if (response.replaceAll("\\uFEFF", "").equals("success")) {

                pDialogFaulty.dismiss();
                // Deletes this activity's stored rows; when any were removed, questionNumber is
                // recomputed from the sessions the same way onCreate does it.
                int isDeleted = dbManager.delete(activityId, id_id);
                if (isDeleted > 0) {
                    /// session...
                    Cursor cSessions = dbManager.fetchSession(activityId, id_id);
                    try {
                        if (cSessions.moveToFirst()) {
                            while (!cSessions.isAfterLast()) {
                                String questionNo = cSessions.getString(cSessions.getColumnIndex("questionNo"));


                                cSessions.moveToNext();

                                if (questionNo == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(questionNo);
                                }

                                seconds = 1;
                            }
                        }

                    } catch (Exception e) {

                    } finally {
                        if (cSessions != null) {
                            cSessions.close();
                        }
                    }
                }

                new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Done")
                        .setContentText("Exercise submitted successfully!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog -> {
                            // Clears the sessions, marks the exit as normal and replaces the task
                            // with the list screen.
                            sDialog.dismissWithAnimation();

                            dbManager.deleteSessions(activityId,id_id);
                            isBackPressed = true; // a good submit is a normal exit for onStop

                            finish();
                            startActivity(new Intent(QRLandScapeFlashActivity.this, QRExercisesListActivity.class)
                                    .putExtra("SPEED", speedQ)
                                    .putExtra("INTERVAL", intervalForNextQue)
                                    .putExtra("ISRESTART", "NO")
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        })
                        .show();
            } else {
                pDialogFaulty.dismiss();
                new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease try again!")
                        .show();
            }
        }, error -> {
            // Reached after Volley has used up its retries. Stops the stopwatch and flash Timer,
            // then asks whether to try again or exit.
            Log.e("SENDJOSNEXE-->", " -->error  " + String.valueOf(error));

            pDialogFaulty.dismiss();

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitle("Hey,");
            sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
            sweetAlertDialog.setConfirmText("TRY AGAIN");
            sweetAlertDialog.setCancelText("EXIT");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // TRY AGAIN waits 10 seconds, showing the remaining seconds in the title, then
                    // posts the same payload again with a new progress dialog.
                    sDialog.dismissWithAnimation();

                    // retry after a short countdown
                    new CountDownTimer(10 * 1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            sDialog.setTitleText("Please Wait: " + l / 1000 + " Sec");
                        }

                        @Override
                        public void onFinish() {
                            sDialog.dismiss();

                            postExerciseData(sendSubmitData, activityId, student_id, id_id);
                        }
                    }.start();

                }
            });

            // EXIT opens the usual exit confirmation.
            sweetAlertDialog.setCancelClickListener(sweetAlertDialog1 -> {

                sweetAlertDialog1.dismissWithAnimation();
                // EXIT
                onBackPressed();
            });

            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();

            // keep timer on hold here
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            timerObj.cancel();
            txtNumberShowHere.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields of the POST; student_id comes from StudentId in USERIFOLOGIN, "0"
                // when absent.
                SharedPreferences pref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", pref.getString("StudentId", "0"));
                params.put("s_answers", sendSubmitData);
                params.put("activity_primary_id", activityId);
                params.put("id", id_id);


                Log.e("SENDJOSNEXE-->", " -->params  " + String.valueOf(params));
                return params;
            }
        };

        // 30-second timeout, 3 retries and a backoff multiplier of 0, so a timed-out request can
        // be tried up to four times, each with the same 30 seconds.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        3,
                        0.0F)
        );
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    // update question status
    private void updateQuestionStaus(String exerciseTime, String ansGiven, String ansStatus, String attempted, String qno, String activityPID, String id_id) {

        // Stamps the answer's end time at the moment Next is handled.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String endTimeNow = formatter.format(new Date());

        // Writes the answer to the row of qno, which Next passes as shownQuestion, with the
        // H:MM:SS time, status, attempted flag, end time and stopwatch text; the literals "NULL"
        // and "L" are stored as given.
        dbManager.update(
                qno,
                activityPID,
                ansGiven,
                exerciseTime,
                ansStatus,
                attempted,
                "NULL",
                endTimeNow,
                timeViewTimer.getText().toString(),
                id_id,
                "L"
        );

        ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
    }

    // fetch data from sqlLit
    private void fetchDataFromSqlLite(String qno, String activitPID, String btnFor) {
        // Loads one question and restarts its flash sequence from the first number.
        seconds = 1;

        SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String exitDate = mdformat.format(new Date());

        // Every load logs a PAUSE session carrying qno; onCreate reads the last such row back to
        // know which question to resume at.
        dbManager.insertSession(
                String.valueOf(seconds),
                String.valueOf(qno),
                activitPID,
                exitDate,
                "0000-00-00 00:00:00",
                "PAUSE",
                id_id);

        JSONArray jsonArrayQUestion = new JSONArray();
        Cursor cursor;
        // "SHUFFLE" asks for a shuffled question, "REPLAY" the question on screen again. Every
        // other mode loads question qno.
        if (btnFor.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(activitPID, id_id);
        } else {
            cursor = dbManager.fetchQuestionNumber(btnFor.equals("REPLAY") ? shownQuestion : qno, activitPID, exitDate, id_id);
        }

        try {
            // Reads only the columns it needs; with several rows, the last row's values win.
            if (cursor.moveToFirst()) {
                do {
                    for (String cn : cursor.getColumnNames()) {

                        switch (cn) {
                            case "question":
                                try {
                                    jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(cn)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);

                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;

                            case "quesAns":
                                // The answer and the row's own quesNum are read together, so after
                                // a shuffle shownQuestion names the row actually loaded.
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(cn));
                                shownQuestion = cursor.getString(cursor.getColumnIndex("quesNum"));
                                break;

                            case "maxRow":
                                // maxRow is parsed only as a check; an unreadable value ends the
                                // load in the outer catch before any flashing starts.
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(cn)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(cn)));
                                break;

                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(cn)));
                                break;


                        }
                    }
                } while (cursor.moveToNext());
                questionsModelsList = new ArrayList<>();
                // Each element needs quesNum and quesSign; an element missing either is skipped,
                // and the rest still flash.
                for (int indexo = 0; indexo < jsonArrayQUestion.length(); indexo++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArrayQUestion.getJSONObject(indexo).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArrayQUestion.getJSONObject(indexo).getString("quesSign"));

                        questionsModelsList.add(modelQuestion);

                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }
                }

                // Starting a new generation and rewinding position happen under one lock, the same
                // one the Timer task takes.
                synchronized (this) {
                    flashGeneration++;
                    position = 0;
                }
                // Stops the stopwatch and the previous Timer before the first number; the
                // stopwatch restarts only when the last number's step runs.
                running = false;
                stopTimer();
                seconds = 0;
                timerObj.cancel();
                timerObj = new Timer();
                startNumShow();
            }
        } catch (Exception e) {

        } finally {
            // An exception above ends the load quietly; the cursor is still closed and the label
            // below still updates.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Shows qno against the total, for example 4/10; shuffle and replay pass questionNumber,
        // so the count does not change.
        this.txt_QuestionNumber.setText(qno + "/" + totalQuestions);
        this.txt_QuestionNumber.setPaintFlags(this.txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // On the last number, Next is styled as a green Submit and shuffle is turned off; qno must
        // be numeric text here.
        if (Integer.parseInt(qno) == totalQuestions) {
            buttonNext.setText("Submit");
            buttonNext.setTextColor(Color.WHITE);
            buttonNext.setBackgroundResource(R.drawable.green_button_background);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
        } else {
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
        }
    }

    /**
     * java.util.Timer that schedules each flashed number; it is replaced after every cancel.
     */
    private Timer timerObj;

    /**
     * Schedules the next number on a fresh Timer: 2000 ms after a load (position 0), otherwise
     * after intervalForNextQue, with "100" used for an empty value. The 100 ms period matters only
     * until speakOut's cancel reaches the UI thread.
     */
    private void startNumShow() {
        timerObj.cancel();
        timerObj = new Timer();
        // The generation this schedule belongs to, compared before position is advanced.
        final int generation = flashGeneration;

        timerObj.scheduleAtFixedRate(new TimerTask() {
            public void run() {

                Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                Log.e("QUESTIONSIGN ", " POS--> " + position);

                // Past the end, the Timer only cancels itself.
                if (position >= questionsModelsList.size()) {
                    timerObj.cancel();
                } else {
                    // The first number gets a lead word for LCM and HCF and a √ for roots, for
                    // example "LCM of 12"; other signs show the bare number.
                    if (position == 0) {
                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "lcm":
                                speakOut("LCM of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;

                            case "hcf":
                                speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;

                            case "sqrroot":
                                speakOut("\u221A" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;

                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                        }
                    } else {
                        // Later numbers carry their operator: "and 18" for LCM and HCF, "+7",
                        // "-3", the × and ÷ forms, "% × 20" for percentages, √ for roots and the
                        // bare number otherwise.
                        Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "hcf":
                            case "lcm":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);

                                break;

                            case "plus":
                                speakOut("+" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;

                            case "sub":
                                speakOut("-" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;

                            case "multiply":
                                speakOut("\u00D7" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;

                            case "division":
                                speakOut("\u00F7" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;

                            case "percentage":
                                speakOut("% \u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;

                            // The default label sits before "sqrroot", but Java matches case
                            // labels regardless of their order, so roots still get the √ prefix.
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;

                            case "sqrroot":
                                speakOut("\u221A" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                        }
                    }
                }

                // This is incremented on the timer thread after speakOut has captured the index,
                // so speakOut receives the index of the number it is showing. A step from a
                // sequence that has since been restarted does not move it.
                synchronized (QRLandScapeFlashActivity.this) {
                    if (generation == flashGeneration) {
                        position++;
                    }
                }
            }
        }, position == 0 ? 2000 : Long.parseLong(intervalForNextQue.equals("") ? "100" : intervalForNextQue) , 100);
    }

    /**
     * Called when the last number leaves the screen: clears the answer and shows the replay prompt
     * for 3500 ms. The caller starts the stopwatch right after; if by then a dialog is open or the
     * exercise is paused, the delayed check stops it again.
     */
    private void showImage2() {
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        running = false;
        stopTimer();

        new Handler().postDelayed(() -> {
            if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = true;
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            }

        }, 3500);
    }

    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    private static final String DEFAULT_COLOR = "#FAFAFA";
    private Map<String, String> colors_;

    public Spanned convertToHtml(String groupString, Map<String, String> colors) {
        String styledString = "<![CDATA[";
        // wrap each character in a font tag with its mapped color
        for (int counter = 0; counter < groupString.length(); counter++) {
            String numberValueI = String.valueOf(groupString.charAt(counter));
            String hexColor = colors.get(groupString.charAt(counter) + "");
            if (hexColor == null) hexColor = DEFAULT_COLOR;
            styledString += String.format(FONT_REPLACEMENT, hexColor, numberValueI);
        }
        return Html.fromHtml(styledString + "]]>");
    }


    // Timer Code
    int Seconds, Minutes, MilliSeconds;
    /**
     * Stopwatch state: StartTime is the uptime at the last runTimer, MillisecondTime the time
     * since then, TimeBuff time carried over from before, and UpdateTime their sum.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    Handler handler;
    Runnable runnable;
    /**
     * Stops the stopwatch and zeroes every field, so the TimeBuff addition is undone at once and
     * the next runTimer counts from zero.
     */
    private void stopTimer() {
        TimeBuff += MillisecondTime;
        handler.removeCallbacks(runnable);

        // reset timer values
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;

        timeViewTimer.setText("00:00:00");


    }

    /**
     * Starts the stopwatch from now. While running is true the runnable reposts itself with no
     * delay, so it runs on every main-loop pass; 75,432 ms elapsed shows 1:15:432. Once running is
     * false it shows 00:00:00 and stops reposting.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();
        runnable = new Runnable() {

            public void run() {
                MillisecondTime = SystemClock.uptimeMillis() - StartTime;

                UpdateTime = TimeBuff + MillisecondTime;

                Seconds = (int) (UpdateTime / 1000);

                Minutes = Seconds / 60;

                Seconds = Seconds % 60;

                MilliSeconds = (int) (UpdateTime % 1000);

                if (running) {
                    timeViewTimer.setText(Minutes + ":"
                            + String.format("%02d", Seconds) + ":"
                            + String.format("%02d", MilliSeconds));

                    handler.postDelayed(this, 0);
                } else {
                    timeViewTimer.setText("00:00:00");
                }
            }

        };

        handler.postDelayed(runnable, 0);
    }

    private boolean onPauseCalled = false;

    @Override
    protected void onPause() {
        // Leaving the screen stops the stopwatch, tells onResume that a pause happened, and logs a
        // PAUSE session and pause record for questionNumber; database errors are only printed.
        super.onPause();

        wasRunning = running;

        running = false;
        stopTimer();
        onPauseCalled = true;

        try {
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String pauseDate = mdformat.format(new Date());

            dbManager.insertSession(
                    String.valueOf(seconds),
                    String.valueOf(questionNumber),
                    activityPrimaryId,
                    pauseDate,
                    "0000-00-00 00:00:00",
                    "PAUSE",
                    id_id);

            dbManager.insertOrUpdatePauseResume(
                    String.valueOf(questionNumber),
                    activityPrimaryId,
                    pauseDate,
                    "0000-00-00 00:00:00",
                    "PAUSE",
                    id_id
            );

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private boolean wasRunning;

    @Override
    protected void onResume() {
        // After any onPause, this puts the exercise in the same paused state as the Pause button,
        // calls updatePauseNResumeCount and shows an auto-pause dialog. onPauseCalled is not
        // cleared afterwards, so every later resume does the same.
        super.onResume();
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            timerObj.cancel();
            txtNumberShowHere.setVisibility(View.GONE);

            ImageView btnStart = findViewById(R.id.btn_start);
            btnStart.setEnabled(true);
            btnStart.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);

            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            btnStart.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog pDialog = new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            pDialog.setConfirmText("RESUME NOW");
            // RESUME NOW repeats the Start button's steps: restore the controls, reload the
            // question from its first number and log RESUME.
            pDialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                // same code when a btnStart is pressed...
                txtNumberShowHere = (TextView) findViewById(R.id.txtNumberShowHere);

                // disable enable
                enableButtons();
                btnStart.setEnabled(false);
                btnStart.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);

                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);

                // updating ns taking to next question...
                txtNumberShowHere.setVisibility(View.VISIBLE);

                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);

                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                snackBarView.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                // disable runnable
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);

                // session
                try {
                    SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String exitResumeDate = mdformat.format(new Date());
                    dbManager.insertSession(
                            String.valueOf(seconds),
                            String.valueOf(questionNumber),
                            activityPrimaryId,
                            "0000-00-00 00:00:00",
                            exitResumeDate,
                            "RESUME",
                            id_id);

                    dbManager.insertOrUpdatePauseResume(
                            String.valueOf(questionNumber),
                            activityPrimaryId,
                            "0000-00-00 00:00:00",
                            exitResumeDate,
                            "RESUME",
                            id_id
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }

                runnableFlashing = () -> {

                };
            });
            if (!pDialog.isShowing()) {
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
            } else {
                pDialog.dismissWithAnimation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. YES stops the stopwatch, sets isBackPressed so that onStop records
        // a formal exit, logs the exit for questionNumber and replaces the task with the exercise
        // list.
        SweetAlertDialog pDialogAlarm = new SweetAlertDialog(QRLandScapeFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;

                    SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String exitDate = mdformat.format(new Date());

                    dbManager.updateExitDateTime(activityPrimaryId, exitDate, questionNumber + "", "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sweetAlertDialog.dismissWithAnimation();
                    startActivity(new Intent(QRLandScapeFlashActivity.this, QRExercisesListActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }).setCancelButton("NO!", sweetAlertDialog -> {
                    // The stopwatch is left as it is: running, paused, flashing, or stopped after
                    // the submit dialog's NO.
                    isBackPressed = false;
                    sweetAlertDialog.dismissWithAnimation();
                });
        pDialogAlarm.setCancelable(false);
        pDialogAlarm.setCanceledOnTouchOutside(false);
        pDialogAlarm.show();
    }

    // stop
    @Override
    protected void onStop() {
        // Cancels any queued flash step and leaves an empty one, so nothing flashes while the
        // activity is stopped.
        if (txtNumberShowHere != null) {
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
            runnableFlashing = () -> {

            };
        }

        // EXITTYPE carries the stop type to the next launch, where the countdown listener reads
        // it.
        SharedPreferences sp = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Speech is muted on every stop; a landscape launch unmutes it in onCreate.
        speechCustom.mute();

        super.onStop();
        // Any stop not preceded by the back dialog's YES or a good submit is stored as "FAULT" and reported as a
        // faulty exit on the next launch.
        if (isBackPressed) {
            Log.e("ACTIVITYCYCLE", "STOP Formal Exit");
            editor.putString("TYPE", "FORMAL");
            editor.apply();
        } else {
            editor.putString("TYPE", "FAULT");
            editor.apply();
            Log.e("ACTIVITYCYCLE", "STOP Faulty Exit");
        }
        Log.e("ACTIVITYCYCLE", "STOP");
        // Stops the flash Timer; Start or RESUME NOW reload the question later.
        timerObj.cancel();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the request queue if a submit created one.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
