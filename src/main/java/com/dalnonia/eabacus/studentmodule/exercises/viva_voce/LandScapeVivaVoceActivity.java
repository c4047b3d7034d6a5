/*
 * Runs a spoken abacus exercise in landscape. It reads each question's terms from a local
 * database, speaks them one by one through TextToSpeechCustom on a repeating Timer, takes the
 * answer from a keypad or the soroban, grades it and stores the result, and on submit posts every
 * stored result to the server. onCreate wires the buttons, reads intent extras, restores the saved
 * question number and starts a countdown whose listener loads the first question or offers resume
 * or restart. fetchDataFromSqlLite is the hub every button returns to: it writes a session row,
 * loads a question and schedules its speech, and the speech onDone listener starts the answer
 * stopwatch after the last term. Lifecycle callbacks record pauses and mark each stop as FAULT or
 * FORMAL in SharedPreferences for the next launch to read; questionNumber, shownQuestion,
 * totalQuestions, actualAnswerIs, running and position are shared by all these paths.
 */
package com.dalnonia.eabacus.studentmodule.exercises.viva_voce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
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

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.scrollviewcustom.CHorizontalScrollView;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.other.gifview.GIFView;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerSound;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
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
 * Implements OnInitListener because both TextToSpeech instances are built with this as their init
 * callback, and SorobanView.Listener so bead moves overwrite the typed answer through updateText.
 */
public class LandScapeVivaVoceActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, SorobanView.Listener {

    /**
     * Plays every spoken term; pause, back, stop and the submit path mute it, while start, resume
     * and each speakOut call unmute it.
     */
    private TextToSpeechCustom speechCustom;

    private EditText edt_AnswerBox;
    /**
     * Scrolled only by the left and right buttons in steps of 50 pixels, because user scrolling is
     * turned off in onCreate.
     */
    CHorizontalScrollView CHSV_Tool;
    /**
     * txt_GivenAns mirrors edt_AnswerBox; grading and storage read txt_GivenAns, but the attempted
     * or not attempted test reads edt_AnswerBox.
     */
    private TextView txt_GivenAns, txt_QuestionNumber;
    /**
     * Its text doubles as state: once it reads "Submit", the next handler shows the submit
     * confirmation instead of only moving on.
     */
    private Button buttonNext;

    private LinearLayout layoutSound;


    /**
     * Both engines register this activity for onInit, where their language and tts2's progress
     * listener are set; the question speech itself goes through speechCustom.
     */
    private TextToSpeech tts, tts2;

    /**
     * gifView is shown while a term is being spoken and stoppedLayout while nothing is, swapped by
     * the speech callbacks.
     */
    private GIFView gifView;
    private LinearLayout stoppedLayout;

    private CountDownAnimation countDownAnimation;

    /**
     * A cancelled java.util.Timer cannot schedule again, so every reload cancels this one and
     * replaces it with a new instance.
     */
    private Timer timerObj;
    /**
     * Set to true when a submit is declined; the back dialog's NO then leaves the stopwatch
     * stopped instead of restarting it.
     */
    private boolean flagSubmit = false;

    private List<ModelQuestion> questionsModelsList;
    /**
     * questionNumber is one-based; 0 means no question has been loaded yet, which the countdown
     * listener treats as a fresh start, and totalQuestions comes from the loaded question row.
     */
    private int totalQuestions = 0, questionNumber = 0;
    /**
     * Grading, replay counts and stored answers use this, not questionNumber, so a shuffled
     * question's result lands on its own row.
     */
    private String shownQuestion = "1"; // the question on screen: after a shuffle not the one questionNumber counts

    /**
     * Filled from intent extras in onCreate; intervalForNextQue is a millisecond count kept as
     * text, defaulting to "600", and serves both as the Timer period and the silence after each
     * later word.
     */
    private String activityPrimaryId = "0", id_id = "0", speedQ = "0", intervalForNextQue = "0";

    /**
     * Correct answer of the most recently loaded row, read from its quesAns column and compared in
     * the next handler.
     */
    private String actualAnswerIs = "0";
    /**
     * onDone only acts when firstSpeech is false, which speakOut ensures; isBackPressed decides
     * whether onStop records FORMAL or FAULT.
     */
    private boolean firstSpeech = true, isBackPressed = false;

    /**
     * seconds is reset on every load and feeds both the session rows and the duration string built
     * in the next handler.
     */
    private int seconds = 1, millis = 0;
    /**
     * While true the stopwatch runnable keeps reposting itself; once false its next pass shows
     * "00:00:00" and stops.
     */
    private boolean running = false;

    private boolean wasRunning;
    private double speechRateForTTS = 0.00D;

    /**
     * True from a next press until showImage finishes; onDone and showImage2 check it so the
     * stopwatch is not started while a transition or dialog is in progress.
     */
    private boolean dialogIsOpened = false;

    private RelativeLayout rlatvCountDown;

    /**
     * MilliSeconds, Seconds and Minutes are the parts shown on the stopwatch; runTimer derives
     * them from TimeBuff plus the time since StartTime.
     */
    int MilliSeconds;
    private TextView timeViewTimer;
    private DBManagerSound dbManager;
    private RequestQueue requestQueue;
    Handler handler;
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes;
    /**
     * The two lists are parallel: the same random index picks an image and its background, and
     * each holds 25 entries, so one index is valid in both.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;

    public int mValue;

    /**
     * position is the index of the next term the Timer will speak; onStartCount counts speech
     * starts and is only logged.
     */
    private int position = 0, onStartCount = 0;

    /**
     * Template and fallback colour used by convertToHtml for each character.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    private static final String DEFAULT_COLOR = "#FAFAFA";
    private Map<String, String> colors_;
    /**
     * Runs RptUpdater while mAutoIncrement or mAutoDecrement is set by a long press on the scroll
     * buttons.
     */
    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false, mAutoDecrement = false;
    private long delayInMs = 2000L;

    /**
     * Fills the image lists and the Random; it must run before showImage, which indexes into them.
     */
    public void drawablePopsImages() {
        //Generate list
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fullscreen so the keypad, soroban and controls fit in the landscape layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_exercise_page_tool);

        // Locks the current orientation and then asks LandScapeFlashActivity to force landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        LandScapeFlashActivity.lockOrientationLandscape(LandScapeVivaVoceActivity.this);

        // Toggles between locked and full sensor rotation and swaps the icon; once rotation is
        // free, turning to portrait recreates the activity and the portrait check at the end of
        // onCreate hands over to VivaVoceActivity.
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeVivaVoceActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeVivaVoceActivity.this, R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }

            }
        });

        SorobanView sorobanView = findViewById(R.id.soroban_view);
        sorobanView.setConfig(1);
        // Registers this activity so each bead change reaches onSorobanValueChanged and replaces
        // the answer text.
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();

        CHSV_Tool = (CHorizontalScrollView) findViewById(R.id.CHSV_Tool);
        CHSV_Tool.setEnableScrolling(false);

        // A tap moves the tool row 50 pixels right; the left button below moves it 50 pixels left.
        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
            }
        });

        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
            }
        });

        // A long press starts the repeating scroll; returning false leaves the long press
        // unconsumed.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        // Lifting or cancelling the touch clears the flag, which ends the RptUpdater chain on its
        // next run; returning false keeps the normal click and long press handling.
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        findViewById(R.id.btn_LeftI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        // Clears only the beads; the answer text stays until a bead change or backspace overwrites
        // it.
        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanView1 = findViewById(R.id.soroban_view);
            sorobanView1.resetBeads();
        });

        // Must run before the first next press, because showImage draws from these lists.
        drawablePopsImages();

        position = 0;

        Utilities.preventSSNSR(LandScapeVivaVoceActivity.this.getWindow());

        onStartCount = 0;
        // Cleared here so the onResume that follows creation does not treat itself as a return
        // from the background.
        onPauseCalled = false;

        speechCustom = new TextToSpeechCustom(getApplication());
        speechCustom.unmute();

        tts = new TextToSpeech(this, this, "com.google.android.tts");

        tts2 = new TextToSpeech(this, this, "com.google.android.tts");

        // Placeholder timer so pause and stop can cancel it before any question has been
        // scheduled.
        timerObj = new Timer();
        isBackPressed = false;

        rlatvCountDown = (RelativeLayout) findViewById(R.id.rlatvCountDown);

        this.stoppedLayout = (LinearLayout) findViewById(R.id.stoppedLayout);
        gifView = (GIFView) findViewById(R.id.gifView);

        questionsModelsList = new ArrayList<>();

        this.timeViewTimer = (TextView) findViewById(R.id.txtTimer);

        //Timer Start
        handler = new Handler();
        // Zeroes every stopwatch field so the first runTimer counts from nothing.
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
        //Timer End

        dbManager = new DBManagerSound(this);
        // Opened once here and used by every handler below for sessions, answers and pause
        // records.
        dbManager.open();

        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());

        buttonNext = (Button) findViewById(R.id.btn_nextI);

        layoutSound = (LinearLayout) findViewById(R.id.layoutSound);

        // The written question list is hidden and the sound panel shown, since questions are heard
        // rather than read.
        findViewById(R.id.recyclerQuestions).setVisibility(View.GONE);

        layoutSound.setVisibility(View.VISIBLE);

        edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);

        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);

        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);

        // Clears the whole answer, not one character, and resets the beads with it.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanView1 = findViewById(R.id.soroban_view);
            sorobanView1.resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit button appends to both views so they stay equal; for example pressing 1 then
        // 2 gives "12" in both.
        findViewById(R.id.btn_0).setOnClickListener(v -> {
            edt_AnswerBox.append("0");
            txt_GivenAns.append("0");
        });

        findViewById(R.id.btn_1).setOnClickListener(v -> {
            edt_AnswerBox.append("1");
            txt_GivenAns.append("1");
        });

        findViewById(R.id.btn_2).setOnClickListener(v -> {
            edt_AnswerBox.append("2");
            txt_GivenAns.append("2");
        });

        findViewById(R.id.btn_3).setOnClickListener(v -> {
            edt_AnswerBox.append("3");
            txt_GivenAns.append("3");
        });

        findViewById(R.id.btn_4).setOnClickListener(v -> {
            edt_AnswerBox.append("4");
            txt_GivenAns.append("4");
        });

        findViewById(R.id.btn_5).setOnClickListener(v -> {
            edt_AnswerBox.append("5");
            txt_GivenAns.append("5");
        });

        findViewById(R.id.btn_6).setOnClickListener(v -> {
            edt_AnswerBox.append("6");
            txt_GivenAns.append("6");
        });

        findViewById(R.id.btn_7).setOnClickListener(v -> {
            edt_AnswerBox.append("7");
            txt_GivenAns.append("7");
        });

        findViewById(R.id.btn_8).setOnClickListener(v -> {
            edt_AnswerBox.append("8");
            txt_GivenAns.append("8");
        });

        findViewById(R.id.btn_9).setOnClickListener(v -> {
            edt_AnswerBox.append("9");
            txt_GivenAns.append("9");
        });

        // Allows one decimal point only, checked against txt_GivenAns, so "2.5" can be entered but
        // not "2.5.".
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Loads a random question in place of the current one while questions remain;
        // questionNumber is not advanced, so the counter and the final Submit still follow the
        // normal order.
        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanView1 = findViewById(R.id.soroban_view);
            sorobanView1.resetBeads();

            if (questionNumber < totalQuestions) {

                // SHUFFLE mode makes fetchDataFromSqlLite pick a random row and set shownQuestion
                // to its number.
                fetchDataFromSqlLite(questionNumber + "", activityPrimaryId, "SHUFFLE");

                seconds = 1;
                millis = 0;

                txt_GivenAns.append("");

                if (questionNumber == totalQuestions) {

                    buttonNext.setText("Submit");
                    buttonNext.setTextColor(Color.GREEN);

                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);

                } else {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);
                }

            }

        });

        // Starts with start disabled and pause enabled; pause being disabled is the paused state
        // that next and replay check.
        ImageView startButton = (ImageView) findViewById(R.id.btn_start);
        startButton.setEnabled(false);
        startButton.setClickable(false);

        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);

        // Resuming reloads the current question in NEXT mode, so speech restarts from its first
        // term and the stopwatch waits for the last term again.
        findViewById(R.id.btn_start).setOnClickListener(v -> {

            animateButton(v);

            speechCustom.unmute();

            enableButtons();

            fetchDataFromSqlLite(questionNumber + "", activityPrimaryId, "NEXT");

            ImageView startButton1 = (ImageView) findViewById(R.id.btn_start);
            startButton1.setEnabled(false);
            startButton1.setClickable(false);

            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);

            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
            ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);

        });

        // Freezes the stopwatch, silences speech and cancels the Timer so no further terms are
        // spoken, then flips the buttons into the paused state.
        findViewById(R.id.btn_pause).setOnClickListener(v -> {

            animateButton(v);

            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);

            speechCustom.mute();

            timerObj.cancel();

            speechCustom.mute();

            ImageView startButton1 = (ImageView) findViewById(R.id.btn_start);
            startButton1.setEnabled(true);
            startButton1.setClickable(true);

            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);

            startButton1.setBackgroundResource(R.drawable.red_button_background);

            // Counts this pause against the current question number.
            dbManager.updatePauseNResumeCount(activityPrimaryId, questionNumber + "");

            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);

            new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();

            try {

                String timeST = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                        .format(new Date());
                // The session row carries the current seconds value, and the pause record holds
                // the pause time in its first time slot and the zero timestamp in its second;
                // resumes recorded in onCreate swap the two.
                dbManager.insertSession(String.valueOf(seconds),
                        String.valueOf(questionNumber),
                        activityPrimaryId,
                        timeST,
                        "0000-00-00 00:00:00",
                        "PAUSE",
                        id_id);

                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber)
                        , activityPrimaryId
                        , timeST
                        , "0000-00-00 00:00:00"
                        , "PAUSE"
                        , id_id);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Refused while paused, so an answer cannot be graded for a question whose speech was cut
        // off.
        findViewById(R.id.btn_next).setOnClickListener(v -> {

            animateButton(v);

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {

                // Set before the speech is muted so a late onDone cannot start the stopwatch
                // during the transition.
                dialogIsOpened = true;
                speechCustom.mute();
                timerObj.cancel();

                // Splits seconds into h:mm:ss; for example 3725 seconds gives 1 hour, 2 minutes
                // and 5 seconds, printed as "1:02:05".
                int hours = seconds / 3600;
                int secnds_ = (seconds % 3600);
                int minutes = secnds_ / 60;
                int seconds_ = secnds_ % 60;
                String durationStr = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds_);

                // The submit dialog is not modal to this code: grading and storage below still run
                // for the last question before either dialog button is pressed.
                if (buttonNext.getText().toString().equals("Submit")) {

                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    dialogIsOpened = true;

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog1 -> {

                                sweetAlertDialog1.dismissWithAnimation();

                                // Sends every stored row; the stored answer for this question is
                                // written just below, before the user can press YES.
                                sendDataToServer();

                                enableButtons();

                                flagSubmit = false;

                            })
                            .setCancelButton("NO!", sweetAlertDialog1 -> {

                                // Declining submit opens the exit dialog through onBackPressed;
                                // flagSubmit set just before tells that dialog's NO not to restart
                                // the stopwatch.
                                running = true;

                                enableButtons();

                                buttonNext.setText("Submit");

                                flagSubmit = true;

                                onBackPressed();
                            });

                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();

                }

                String timeRequired = durationStr;

                String statusAns;
                String attemptedAnsStatus;

                // An empty or blank answer box marks the question not attempted, whatever
                // txt_GivenAns holds.
                int t = edt_AnswerBox.getText().toString().trim().length();

                if (t == 0) {
                    statusAns = "Not Attempted";
                    attemptedAnsStatus = "NO";
                } else {

                    // Starts as Wrong and only becomes Correct when a comparison below matches.
                    statusAns = "Wrong";
                    attemptedAnsStatus = "YES";

                    String attemptedAns = txt_GivenAns.getText().toString().trim();

                    if (actualAnswerIs != null && attemptedAns.length() != 0) {

                        // Answers that cannot be parsed as numbers are marked "NA"
                        try {
                            // If either side has a dot, both are compared as exact decimals, so
                            // "2.50" matches "2.5".
                            if (actualAnswerIs.contains(".") || attemptedAns.contains(".")) {
                                // compareTo ignores scale, so "3" against "3.00" is also correct;
                                // input such as "." alone throws NumberFormatException and ends as
                                // NA.
                                if (new BigDecimal(actualAnswerIs.trim()).compareTo(new BigDecimal(txt_GivenAns.getText().toString().trim())) == 0) {
                                    statusAns = "Correct";
                                }
                            } else if (actualAnswerIs.matches("[0-9]+") && attemptedAns.matches("[0-9]+")) {
                                // Only pure digit strings reach here, and BigInteger ignores
                                // leading zeros, so "007" matches "7".
                                if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(attemptedAns.trim()))) {
                                    statusAns = "Correct";
                                }
                            } else {
                                // A sign or any other character without a dot lands here; for
                                // example "-4" against "-4" is stored as NA, not Correct.
                                statusAns = "NA";
                            }
                        } catch (NumberFormatException e) {
                            statusAns = "NA";
                        }
                    }

                }

                // Written under shownQuestion so a shuffled question's answer goes to its own row
                // while questionNumber keeps counting.
                updateQuestionStaus(timeRequired, txt_GivenAns.getText().toString().trim(), statusAns, attemptedAnsStatus, shownQuestion, activityPrimaryId, id_id);

                // On the last question the number is not advanced and no new question is loaded;
                // only the submit dialog remains.
                if (questionNumber < totalQuestions) {
                    questionNumber++;

                    // Shows a reward image for one second and then loads the now current
                    // questionNumber.
                    showImage();

                    // Reaching the total switches the button to Submit and stops shuffling, since
                    // no unseen question is left to swap in.
                    if (questionNumber == totalQuestions) {

                        buttonNext.setText("Submit");

                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);

                    } else {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }

                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                }

            }

        });

        if (getIntent() != null) {

            // These three extras identify the exercise and its record set for every database call
            // and the server post.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");

            try {
                Log.e("SpeechRateForTTS", " LANDSCAPEint--> " + getIntent().getStringExtra("SPEED"));
                Log.e("SpeechRateForTTS", " LANDSCAPEint-2-> " + GlobalTemp.stringToPass);

                // A present, non-empty SPEED extra is parsed as the rate, otherwise 1.0; a
                // non-numeric value throws and the catch below sets both defaults.
                if (getIntent().getStringExtra("SPEED") != null && !getIntent().getStringExtra("SPEED").equals("") && !getIntent().getStringExtra("SPEED").isEmpty()) {
                    speechRateForTTS = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                } else {
                    speechRateForTTS = 1.00D;
                }

                // The rate actually given to speechCustom comes from GlobalTemp.stringToPass,
                // which replaces the value parsed just above.
                speechRateForTTS = GlobalTemp.stringToPass;

                speechCustom.setSpeed((float) speechRateForTTS);

                Log.e("SpeechRateForTTS", " LANDSCAPE--> " + speechRateForTTS);

                // INTERVAL is kept as text; for example "800" makes the Timer tick every 800 ms,
                // and a missing or empty value falls back to "600".
                if (getIntent().getStringExtra("INTERVAL") != null && !getIntent().getStringExtra("INTERVAL").equals("") && !getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                } else {
                    intervalForNextQue = "600";
                }

            } catch (Exception e) {

                speechRateForTTS = 1.00D;
                intervalForNextQue = "600";
            }

            // Each session row overwrites questionNumber, so after the loop it holds the last
            // row's questionNo; rows 1, 3 and 4 leave 4, and each row also writes one RESUME
            // record.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);

            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        String nextQue = cursor.getString(cursor.getColumnIndex("questionNo"));

                        // The cursor moves before questionNumber is set, but nextQue has already
                        // been read, so the isAfterLast check simply ends the loop after the final
                        // row.
                        cursor.moveToNext();

                        if (nextQue == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(nextQue);
                        }

                        String timeST = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                                .format(new Date());

                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber)
                                , activityPrimaryId
                                , "0000-00-00 00:00:00"
                                , timeST
                                , "RESUME"
                                , id_id);

                        seconds = 1;
                        millis = 0;
                    }
                }

            } catch (Exception e) {
                //
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // running is still false here, so the first stopwatch pass shows "00:00:00" and does
            // not repost itself.
            runTimer();

            String dateStartDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

            // The start date is saved only once per id_id, guarded by the FLAG key, so later
            // launches keep the first start; sendDataToServer posts it as startdatetime.
            SharedPreferences sharedPreferences2 = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sharedPreferences2.edit();

            if (sharedPreferences2.getString(id_id + "FLAG", "TRUE").equals("TRUE")) {
                editor2.putString(id_id, dateStartDate);
                editor2.putString(id_id + "FLAG", "FALSE");
                editor2.apply();
            }

            // Unlike the preference above, a start record is written to the database on every
            // launch.
            dbManager.insertDateTime(activityPrimaryId, dateStartDate, id_id);

            String surTattaRi = sharedPreferences2.getString(activityPrimaryId, "NOTHING");

            Log.e("SURUVATTARIKh", " -- " + surTattaRi + " -- ");

        } else {

            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();

        }

        if (getIntent() != null) {

            // A restart skips the countdown with a count of 0 and a hidden overlay; otherwise it
            // counts from 4.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation((TextView) findViewById(R.id.textViewCountDown), 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation((TextView) findViewById(R.id.textViewCountDown), 4);
            }

        }

        // Runs when the countdown ends: it builds the title from the TYPE extra, then the OK
        // button decides between a fresh start, a direct load of question 1, or the resume or
        // restart dialog.
        countDownAnimation.setCountDownListener(animation -> {

            Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));
            String testName = " ";

            if (getIntent().getStringExtra("TYPE") != null) {

                String typeExercise = getIntent().getStringExtra("TYPE");

                if (typeExercise != null) {

                    // Maps the display names to hyphenated titles; for example "LCM" becomes
                    // "Finding L.C.M.", and any unlisted type is shown unchanged.
                    switch (typeExercise) {
                        case "Perfect Square Root":
                            typeExercise = ("Finding-Perfect-Square-Root");
                            break;
                        case "Imperfect Square Root":
                            typeExercise = ("Finding-Imperfect-Square-Root");
                            break;
                        case "LCM":
                            typeExercise = ("Finding L.C.M.");
                            break;
                        case "HCF":
                            typeExercise = ("Finding H.C.F.");
                            break;
                        case "Addition-and-Subtract":
                            typeExercise = ("Addition-and-Subtract");
                            break;
                        case "Addition":
                            typeExercise = ("Addition");
                            break;
                        case "Percentage":
                            typeExercise = ("Finding-Percentage");
                            break;
                        case "Imperfect Division":
                            typeExercise = ("Imperfect-Division");
                            break;
                        case "Perfect Division":
                            typeExercise = ("Perfect-Division");
                            break;
                        case "Decimal Add-and-Subtract":
                            typeExercise = ("Decimal-Add-and-Subtract");
                            break;
                        case "Decimal Multiplication":
                            typeExercise = ("Decimal-Multiplication");
                            break;
                        case "Multiplication":
                            typeExercise = ("Multiplication");
                            break;

                        default:
                            break;

                    }

                    testName = typeExercise;

                } else {
                    testName = " ";
                }

            } else {
                testName = " ";
            }

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(testName + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog1 -> {

                        sweetAlertDialog1.dismiss();

                        // Muting here does not silence the question, because speakOut unmutes
                        // before playing each term.
                        speechCustom.mute();

                        Log.e("QNUMBERINDEX", " --> " + questionNumber);

                        rlatvCountDown.setVisibility(View.GONE);
                        // questionNumber 0 means no session rows existed, so the exercise starts
                        // at question 1 with no dialog.
                        if (questionNumber == 0) {

                            running = true;
                            runTimer();

                            seconds = 1;
                            millis = 0;

                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");

                        } else if (questionNumber == 1) {
                            running = true;
                            runTimer();

                            seconds = 1;
                            millis = 0;

                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");

                            String timeSTr = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                                    .format(new Date());

                            dbManager.updateExitResumeDateTime(activityPrimaryId, timeSTr, "" + (questionNumber));

                            Log.e("ISDILOG!", "NODIALOG");

                        } else {

                            // From question 2 onward the resume time is recorded and the user
                            // chooses to resume or restart.
                            String timeSTr = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                                    .format(new Date());

                            dbManager.updateExitResumeDateTime(activityPrimaryId, timeSTr, "" + (questionNumber));

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LandScapeVivaVoceActivity.this);
                            dialogBuilder.setCancelable(false);
                            View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                            dialogBuilder.setView(dialogView);

                            Button buttonResume = (Button) dialogView.findViewById(R.id.btnResume), buttonRestart = (Button) dialogView.findViewById(R.id.btnRestart);
                            TextView txtFirstTxt = (TextView) dialogView.findViewById(R.id.txt_FirstTxt), txtSecondTxt = (TextView) dialogView.findViewById(R.id.txt_SecondTxt);
                            ImageView img_EmoSet = (ImageView) dialogView.findViewById(R.id.img_EmoSet), img_EmoSet2 = (ImageView) dialogView.findViewById(R.id.img_EmoSet2);

                            SharedPreferences sharedPreferences_1 = getSharedPreferences("EXITTYPE", MODE_PRIVATE);

                            // onStop writes FAULT unless the exit was confirmed or a submit
                            // finished; a FAULT value is recorded as a faulty exit and cleared so
                            // the greeting below is based on this reading only.
                            if (sharedPreferences_1.getString("TYPE", "F").equals("FAULT")) {

                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");

                                SharedPreferences.Editor editor3 = sharedPreferences_1.edit();
                                editor3.clear();
                                editor3.apply();

                                txtFirstTxt.setText("HEY !!!");
                                txtSecondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                img_EmoSet2.setVisibility(View.VISIBLE);
                                img_EmoSet.setImageResource(R.drawable.emo_sad);
                                img_EmoSet2.setImageResource(R.drawable.emo_smile);

                            } else {
                                img_EmoSet2.setVisibility(View.GONE);
                                img_EmoSet.setImageResource(R.drawable.emo_smile);
                                txtFirstTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                txtSecondTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                            }

                            final AlertDialog dialog = dialogBuilder.create();

                            // Restart deletes every session row for this exercise and loads
                            // question 1; answers already stored by dbManager.update are not
                            // touched here.
                            buttonRestart.setOnClickListener(v -> {

                                running = true;
                                runTimer();

                                seconds = 1;
                                millis = 0;

                                dialog.dismiss();

                                dbManager.deleteSessions(activityPrimaryId, id_id);

                                running = true;
                                runTimer();

                                seconds = 1;
                                millis = 0;

                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");

                            });

                            // Resume reloads the saved questionNumber, and its speech starts from
                            // the first term.
                            buttonResume.setOnClickListener(v -> {

                                running = true;
                                runTimer();

                                seconds = 1;
                                millis = 0;

                                dialog.dismiss();

                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");

                            });

                            if (dialog.getWindow() != null) {
                                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            }

                            dialog.show();
                        }

                    });

            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();

        });

        // Must run after the listener above is set, or the end of the countdown would go
        // unhandled.
        startCountDownAnimation();

        // Replays the question on screen: refused while paused, counted against shownQuestion, and
        // disabled for 3.5 seconds so repeated taps cannot pile up reloads.
        findViewById(R.id.layReplay).setOnClickListener(v -> {

            animateButton(v);

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {

                SorobanView sorobanView1 = findViewById(R.id.soroban_view);
                sorobanView1.resetBeads();

                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);

                // Each replay is counted against the question on screen.
                dbManager.updateReplayCount(activityPrimaryId, shownQuestion);

                // REPLAY mode keeps shownQuestion, so a shuffled question is replayed rather than
                // the one questionNumber names.
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "REPLAY");

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);

                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }

        });

        // Runs only when an ID_ID extra was given; in portrait this activity passes its ids, type,
        // interval and rate on and closes.
        if (!id_id.equals("0")) {

            // In portrait, the portrait activity takes over with the
            // same ids, type, interval and rate, and this one finishes.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                speechCustom.mute();

                Log.e("SpeechRateForTTS", " MAINLL--> " + speechRateForTTS);
                // The rate travels through GlobalTemp.stringToPass, which is also where this
                // activity read its own rate from.
                GlobalTemp.stringToPass = speechRateForTTS;

                Intent intent = new Intent(LandScapeVivaVoceActivity.this, VivaVoceActivity.class);
                intent.putExtra("ACTIVITYPRIMARYID", activityPrimaryId);
                intent.putExtra("ID_ID", id_id);

                intent.putExtra("ISRESTART", "NO");
                intent.putExtra("TYPE", getIntent().getStringExtra("TYPE"));
                intent.putExtra("SPEED", speechRateForTTS);
                intent.putExtra("INTERVAL", intervalForNextQue);

                intent.putExtra("ISREPEAT", "NO");

                startActivity(intent);

                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }

    /**
     * Disables the view and re-enables it 3500 ms later on the main thread.
     */
    private void autoEnableView(View view) {
        view.setEnabled(false);
        new android.os.Handler().postDelayed(
                () -> view.setEnabled(true),
                3500);
    }

    /**
     * Only sets the keypad and next button clickable; enabled state is left as it is.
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
    }

    /**
     * Shows the replay hint for 3.5 seconds and stops the stopwatch; the onDone caller restarts it
     * right after this returns.
     */
    private void showImage2() {

        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);

        running = false;
        stopTimer();

        new Handler().postDelayed(() -> {
            // Both branches hide the hint; only when a dialog is open or the exercise is paused is
            // the stopwatch also stopped.
            if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            }
        }, 3500);
    }

    private void animateButton(View v) {

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        v.startAnimation(myAnim);

    }

    /**
     * Stops the stopwatch, hides the exercise view and shows a random reward image as a Toast; one
     * second later it restores the view and loads questionNumber, which the next handler has
     * already advanced.
     */
    private void showImage() {
        //Image pops
        dialogIsOpened = false;

        running = false;
        stopTimer();

        Toast toast = new Toast(getApplicationContext());

        //Inflate Layout

        RelativeLayout rel = (RelativeLayout) LandScapeVivaVoceActivity.this.findViewById(R.id.relativeMainExercisePage);
        rel.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));


        //Assign inflated layout
        ImageView convertView = view.findViewById(R.id.imf);
        // One index drawn over the foreground list also indexes the background list, which is
        // valid because both hold 25 entries.
        int imageIndex = randomGenerator.nextInt(drawableIds.size());

        convertView.setImageResource(drawableIds.get(imageIndex));
        convertView.setBackgroundResource(drawableIdsBack.get(imageIndex));

        toast.setGravity(Gravity.TOP, 0, 200);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        toast.show();

        final Handler handler = new Handler();
        // The one-second delay is the reward display; the next question's speech is only scheduled
        // after it.
        handler.postDelayed(() -> {
            toast.cancel();
            dialogIsOpened = false;

            rel.setVisibility(View.VISIBLE);

            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

        }, 1000);
    }

    /**
     * ISRESTART "YES" starts at 0, so the listener fires almost at once, while any other value
     * counts down from 4.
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

    /**
     * Builds one JSON object for the exercise: summary fields on the top level and an
     * abacusTestData array with one object per stored question row, then posts it.
     */
    private void sendDataToServer() {

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
        String startTime = sharedPreferences.getString(id_id, "");
        String endTime = formatter.format(new Date());

        JSONObject jsonObject;

        String jsonExercise;

        // The correct count is filtered by id_id alone, the attempted and unattempted counts by
        // both ids; for example 8 attempted and 5 correct give wrong = 3.
        int correctCount = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int atMptCount = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        int wrong = atMptCount - correctCount;
        int naCount = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        JSONObject jsonObject1;
        JSONArray jsonArray, jsonArray1, jsonArray2, jsonArray3, jsonArray4, jsonArray5, jsonArray6, jsonArray7, jsonArray8;

        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);

        try {

            if (cursor.moveToFirst()) {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();

                String actIdIdToPass = "0";

                // Summary fields are put again on every row with the same values; only the
                // per-question object changes from row to row.
                do {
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


                        jsonObject.put("totalAttempted", atMptCount);
                        jsonObject.put("notAttempted", naCount);
                        jsonObject.put("correctAnswer", correctCount);
                        jsonObject.put("wrongAnswer", wrong);
                        jsonObject.put("startdatetime", startTime);
                        jsonObject.put("enddatetime", endTime);

                        // Each row overwrites this, so the post carries the last row's
                        // activityPrimaryId.
                        actIdIdToPass = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                        jsonObject1 = new JSONObject();
                        // These columns each hold a JSON array with one entry per attempt at the
                        // question; entry 0 is the first attempt.
                        jsonArray1 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        jsonArray2 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        jsonArray3 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        jsonArray4 = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        jsonArray8 = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        jsonArray5 = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        jsonArray6 = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        jsonArray7 = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        // The first attempt's times, answer, duration and mode go under plain
                        // keys; later attempts get numbered keys in the loop below.
                        jsonObject1.put("startDateTime", jsonArray6.getString(0));
                        jsonObject1.put("endDateTime", jsonArray7.getString(0));

                        jsonObject1.put("submittedAns", jsonArray4.getString(0));

                        jsonObject1.put("timeRequired", jsonArray5.getString(0));

                        jsonObject1.put("ModeFinal", jsonArray8.getString(0));

                        jsonObject1.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObject1.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));

                        jsonObject1.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObject1.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                        // A missing pause or resume time is sent as a fixed zero-pattern string
                        // instead of null.
                        jsonObject1.put("pauseTime"
                                , (cursor.getString(cursor.getColumnIndex("pauseDateTime")) != null) ? cursor.getString(cursor.getColumnIndex("pauseDateTime")) : "0000-00-0 00:00:00");

                        jsonObject1.put("resumeTime"
                                , (cursor.getString(cursor.getColumnIndex("resumeDateTime")) != null) ? cursor.getString(cursor.getColumnIndex("resumeDateTime")) : "0000-00-0 00:00:00");


                        try {
                            // Faulty exits fill the exitDateTimeN keys first and formal exits the
                            // numbers after them, each paired with exitResumeDateTime of the same
                            // number. A shorter resume array stops the loop at that index.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                jsonObject1.put("exitDateTime" + (i + 1), jsonArray1.getString(i));
                                jsonObject1.put("exitResumeDateTime" + (i + 1), jsonArray3.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        try {

                            for (int i = 0; i < jsonArray2.length(); i++) {

                                // Formal exits continue the numbering after the faulty ones; for
                                // example 2 faulty and 1 formal exit give exitDateTime1,
                                // exitDateTime2 and exitDateTime3.
                                jsonObject1.put("exitDateTime" + (jsonArray1.length() + i + 1), jsonArray2.getString(i));
                                jsonObject1.put("exitResumeDateTime" + (jsonArray1.length() + i + 1), jsonArray3.getString(jsonArray1.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }

                        // Index 0 is skipped because it was sent under the plain keys; for example
                        // ansGiven ["5","7"] gives submittedAns "5" and repeatAns1 "7".
                        try {
                            for (int i = 0; i < jsonArray4.length(); i++) {

                                if (i != 0) {
                                    jsonObject1.put("repeatAns" + (i), jsonArray4.getString(i));
                                    jsonObject1.put("startDateTime" + (i), jsonArray6.getString(i));
                                    jsonObject1.put("endDateTime" + (i), jsonArray7.getString(i));
                                    jsonObject1.put("timeRequired" + (i), jsonArray5.getString(i));
                                    jsonObject1.put("ModeRepeat" + (i), jsonArray8.getString(i));
                                }

                            }

                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }

                        // The terms of the question are sent as stored, parsed back into a JSON
                        // array.
                        jsonObject1.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                        jsonArray.put(jsonObject1);

                        jsonObject.put("abacusTestData", jsonArray);

                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                } while (cursor.moveToNext());

                // Posting happens only when at least one row was found; with no rows nothing is
                // sent and no dialog appears.
                jsonExercise = jsonObject.toString();

                SharedPreferences sharedPreferences1 = getSharedPreferences("USER_INFO", MODE_PRIVATE);

                postExerciseData(jsonExercise, actIdIdToPass, sharedPreferences1.getString("SUSER_ID", "0"), id_id);

            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows a blocking progress dialog and posts the exercise JSON; the reply "fail", "success" or
     * anything else picks an error, a success dialog with cleanup, or a generic error.
     */
    final void postExerciseData(String jsonExercise, String activityPrimaryId, String suser_id, String id_id) {

        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL
                , serverResponse -> {

            // A byte-order mark (U+FEFF) is stripped before comparing, so a reply carrying one
            // still matches "fail" or "success".
            if (serverResponse.replaceAll("\\uFEFF", "").equals("fail")) {

                new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease try again!")
                        .show();

                sweetAlertDialog.dismiss();

            } else if (serverResponse.replaceAll("\\uFEFF", "").equals("success")) {

                sweetAlertDialog.dismiss();

                // Local result rows are deleted after success; when any were removed,
                // questionNumber is read back from the session rows in the same way as onCreate.
                if (dbManager.delete(activityPrimaryId, id_id) > 0) {

                    Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);

                    try {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {

                                String nextQue = cursor.getString(cursor.getColumnIndex("questionNo"));

                                cursor.moveToNext();

                                if (nextQue == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(nextQue);
                                }

                                seconds = 1;
                                millis = 0;
                            }
                        }
                    } catch (Exception e) {
                        //
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Done")
                        .setContentText("Exercise submitted successfully!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sweetAlertDialog13 -> {

                            sweetAlertDialog13.dismissWithAnimation();

                            // Session rows are removed only when the success dialog is confirmed,
                            // before leaving the activity.
                            dbManager.deleteSessions(activityPrimaryId, id_id);

                            isBackPressed = true; // a submitted exercise ends normally
                            finish();

                            // The new task with a cleared stack leaves the exercise list as the
                            // only screen.
                            startActivity(new Intent(LandScapeVivaVoceActivity.this, ExercisesListActivity.class)
                                    .putExtra("SPEED", speedQ)
                                    .putExtra("INTERVAL", intervalForNextQue)
                                    .putExtra("ISRESTART", "NO")
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        });

                sweetAlertDialog1.show();

            } else {

                sweetAlertDialog.dismiss();

                new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease try again!")
                        .show();

            }

        }, errorResponse -> {

            // On network failure the user can retry the same JSON or go to the exit dialog; the
            // stopwatch, speech and Timer are stopped either way.
            Log.e("SENDJOSNEXE-->", " -->error  " + errorResponse);

            //Handle Errors if any
            sweetAlertDialog.dismiss();

            SweetAlertDialog sweetAlertDialog_2 = new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog_2.setTitle("Hey,");
            sweetAlertDialog_2.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
            sweetAlertDialog_2.setConfirmText("TRY AGAIN");
            sweetAlertDialog_2.setCancelText("EXIT");
            sweetAlertDialog_2.setConfirmClickListener(sweetAlertDialog12 -> {

                sweetAlertDialog12.dismissWithAnimation();
                sweetAlertDialog12.dismiss();

                // Retries by building a new request with the same arguments, so the payload is not
                // rebuilt from the database.
                postExerciseData(jsonExercise, activityPrimaryId, suser_id, id_id);

            });
            sweetAlertDialog_2.setCancelClickListener(sweetAlertDialog13 -> {
                sweetAlertDialog13.dismissWithAnimation();

                onBackPressed();
            });
            sweetAlertDialog_2.setCancelable(false);
            sweetAlertDialog_2.setCanceledOnTouchOutside(false);
            sweetAlertDialog_2.show();

            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            speechCustom.mute();
            timerObj.cancel();

        }) {
            // Form fields for the POST; the student id comes from the USERIFOLOGIN preferences,
            // defaulting to "0".
            @Override
            protected Map<String, String> getParams() {
                //Handle Parameters
                SharedPreferences sharedPreferences1 = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();

                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", sharedPreferences1.getString("StudentId", "0"));
                params.put("s_answers", jsonExercise);
                params.put("activity_primary_id", activityPrimaryId);

                params.put("id", id_id);

                return params;
            }
        };

        // 30-second timeout, up to 3 retries, and a backoff multiplier of 0 so every retry waits
        // the same 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0.0f));
        // Created on first use and reused for retries; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LandScapeVivaVoceActivity.this);
        }
        requestQueue.add(stringRequest);

    }

    /**
     * Writes the graded answer for the given question number together with the current stopwatch
     * text, then clears the beads for the next question.
     */
    private void updateQuestionStaus(String timeRequired, String ansGiven, String statusAns, String attemptedAnsStatus, String questionNumber, String actIdIdString, String id_id) {

        String timeNow = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                .format(new Date());
        dbManager.update(questionNumber, actIdIdString, ansGiven, timeRequired, statusAns, attemptedAnsStatus, "NULL", timeNow, timeViewTimer.getText().toString(), id_id, "L");

        SorobanView sorobanView1 = findViewById(R.id.soroban_view);
        sorobanView1.resetBeads();

    }

    /**
     * The parameter questionNumber shadows the field and only names which row to load; the field
     * itself is not changed here.
     */
    @SuppressLint("SetTextI18n")
    private void fetchDataFromSqlLite(String questionNumber, String actIdActIdString, String mode) {

        seconds = 1;
        millis = 0;

        Cursor cursor = null;
        JSONArray jsonArray = new JSONArray();

        String timeST;

        timeST = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                .format(new Date());

        // Every load, including replays and shuffles, writes a session row with the reset seconds
        // value; onCreate later reads the last row's number to resume.
        dbManager.insertSession(String.valueOf(seconds),
                String.valueOf(questionNumber),
                actIdActIdString,
                timeST,
                "0000-00-00 00:00:00",
                "PAUSE",
                id_id);

        if (mode.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(actIdActIdString, id_id);
            // the random question is then loaded as one by number (its start time kept), and its answer is stored under it
            shownQuestion = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("quesNum")) : questionNumber;
            cursor.close();
            // Loading the random row by its number through fetchQuestionNumber gives it the same
            // start-time handling as a normal load.
            cursor = dbManager.fetchQuestionNumber(shownQuestion, actIdActIdString, timeST, id_id);
        } else {
            if (!mode.equals("REPLAY")) shownQuestion = questionNumber; // a replay keeps the question on screen
            cursor = dbManager.fetchQuestionNumber(shownQuestion, actIdActIdString, timeST, id_id);
        }

        try {
            if (cursor.moveToFirst()) {

                String[] columnNames = cursor.getColumnNames();

                do {

                    for (String columnName : columnNames) {

                        // Only four columns matter: totalQuestions sets the counter, question
                        // holds the terms as a JSON array, quesAns the expected answer, and maxRow
                        // is parsed and logged.
                        switch (columnName) {

                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columnName)));
                                break;

                            case "maxRow":
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(columnName)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(columnName)));

                                break;

                            case "question":
                                String quesPat = cursor.getString(cursor.getColumnIndex(columnName));

                                try {
                                    jsonArray = new JSONArray(quesPat);

                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArray);

                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }


                                break;

                            case "quesAns":
                                actualAnswerIs = (cursor.getString(cursor.getColumnIndex(columnName)));
                                break;

                        }

                    }

                } while (cursor.moveToNext());

                // Each term needs quesNum and quesSign; an entry missing either is logged and left
                // out, so fewer terms are spoken.
                questionsModelsList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArray.getJSONObject(i).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArray.getJSONObject(i).getString("quesSign"));

                        questionsModelsList.add(modelQuestion);

                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }

                }

                // Setting position to 0 makes the first tick speak the first term, with the sign
                // prefix used only for position 0.
                this.position = 0;
                onStartCount = 0;

                running = false;
                seconds = 0;
                stopTimer();
                millis = 0;

                // The previous question's Timer is cancelled so two schedules never speak terms at
                // once.
                timerObj.cancel();
                timerObj = new Timer();
                // Fixed-rate schedule: since position is 0 here, the first term comes after 2000
                // ms and each further term one interval later, so with "600" they fall at 2.0 s,
                // 2.6 s, 3.2 s.
                timerObj.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer thread, so each tick moves to the UI thread
                        // before touching views and speech.
                        runOnUiThread(() -> {
                            if (position < questionsModelsList.size()) {

                                // The first term only gets a prefix for square root, L.C.M. and
                                // H.C.F.; for example terms 12 and 18 with sign lcm are spoken as
                                // "L.C.M.-Of12" then "And18".
                                if (position == 0) {

                                    switch (questionsModelsList.get(position).getQuestionSign()) {

                                        case "sqrroot":
                                            speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        case "lcm":
                                            speakOut("L.C.M.-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        case "hcf":
                                            speakOut("H.C.F.-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        default:
                                            speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                    }

                                } else {

                                    Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());

                                    switch (questionsModelsList.get(position).getQuestionSign()) {
                                        case "sqrroot":
                                            speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        case "percentage":
                                            // A percentage term is spoken as a percent sign and a
                                            // multiplication sign before its value, three words
                                            // that speakOut plays separately.
                                            speakOut("% \u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        case "lcm":
                                            speakOut("And" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        case "hcf":
                                            speakOut("And" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        case "plus":
                                            speakOut("Plus" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        case "sub":
                                            speakOut("minus" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        case "multiply":
                                            speakOut("Multiplied-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        case "division":
                                            speakOut("Divided-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;

                                        default:
                                            speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                    }

                                }

                            } else {
                                // Once every term is spoken the Timer stops itself; position still
                                // advances past the end, which is harmless because the Timer is
                                // cancelled.
                                timerObj.cancel();
                            }

                            position++;
                        });
                    }
                }, (position == 0 ? 2000 : 0), Long.parseLong(intervalForNextQue.equals("") ? "600" : intervalForNextQue));

            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ((TextView) findViewById(R.id.txt_QuestionNumber)).setText(questionNumber + "/" + totalQuestions);

        // When the loaded number equals the total the button turns into a green Submit and
        // shuffling stops; the counter reads for example "10/10".
        if (Integer.parseInt(questionNumber) == totalQuestions) {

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
     * Wraps each character in a font tag whose colour comes from the map keyed by that character,
     * using #FAFAFA when the map has none; for example "12" with only "1" mapped gives two tags,
     * the second in the default colour.
     */
    public Spanned convertToHtml(String text, Map<String, String> colorMapping) {
        String css_colored_text = "<![CDATA[";
        for (int i = 0; i < text.length(); i++) {
            String css_text = String.valueOf(text.charAt(i));

            String str_color = colorMapping.get(text.charAt(i) + "");
            if (str_color == null)
                str_color = DEFAULT_COLOR;

            css_colored_text += String.format(FONT_REPLACEMENT, str_color, css_text);

        }
        css_colored_text += "]]>";
        return Html.fromHtml(css_colored_text);
    }

    /**
     * Each run scrolls 50 pixels and posts a fresh instance 100 ms later, so holding for one
     * second moves about 500 pixels; increment is checked first and takes priority.
     */
    class RptUpdater implements Runnable {
        @Override
        public void run() {

            if (mAutoIncrement) {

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

    /**
     * Clears every stopwatch field and the display, so the next runTimer counts from zero rather
     * than continuing.
     */
    private void stopTimer() {

        TimeBuff += MillisecondTime;
        handler.removeCallbacks(runnable);

        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;

        timeViewTimer.setText("00:00:00");

    }

    Runnable runnable;

    /**
     * Records the start time and posts a runnable that reposts itself with no delay while running
     * is true.
     */
    private void runTimer() {

        StartTime = SystemClock.uptimeMillis();

        runnable = new Runnable() {

            @Override
            public void run() {

                // For example 75,432 ms elapsed give Seconds 75, then Minutes 1, Seconds 15 and
                // MilliSeconds 432, shown as "1:15:432"; milliseconds of 100 or more print three
                // digits.
                MillisecondTime = SystemClock.uptimeMillis() - StartTime;

                UpdateTime = TimeBuff + MillisecondTime;

                Seconds = (int) (UpdateTime / 1000);

                Minutes = Seconds / 60;

                Seconds = Seconds % 60;

                MilliSeconds = (int) (UpdateTime % 1000);

                if (running) {
                    timeViewTimer.setText("" + Minutes + ":"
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

    /**
     * Freezes the stopwatch, mutes speech and records a pause for the current question;
     * onPauseCalled makes the next onResume show the auto-pause state.
     */
    @Override
    protected void onPause() {
        super.onPause();

        wasRunning = running;
        running = false;

        speechCustom.mute();

        stopTimer();

        onPauseCalled = true;

        try {

            String timeS = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                    .format(new Date());

            // Same pause records as the pause button, so a trip to the background is stored as a
            // pause.
            dbManager.insertSession(String.valueOf(seconds),
                    String.valueOf(questionNumber),
                    activityPrimaryId,
                    timeS,
                    "0000-00-00 00:00:00",
                    "PAUSE",
                    id_id);

            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber)
                    , activityPrimaryId
                    , timeS
                    , "0000-00-00 00:00:00"
                    , "PAUSE"
                    , id_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onPauseCalled = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Only after a real onPause: the activity is put in the paused state, and the dialog's
        // RESUME button does what the start button does.
        if (onPauseCalled) {

            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);

            speechCustom.mute();

            timerObj.cancel();

            speechCustom.mute();

            ImageView startButton1 = (ImageView) findViewById(R.id.btn_start);
            startButton1.setEnabled(true);
            startButton1.setClickable(true);

            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);

            startButton1.setBackgroundResource(R.drawable.red_button_background);

            dbManager.updatePauseNResumeCount(activityPrimaryId, questionNumber + "");

            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setConfirmText("RESUME NOW");
            sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {

                sweetAlertDialog1.dismissWithAnimation();

                speechCustom.unmute();

                enableButtons();

                // Reloading in NEXT mode restarts the current question's speech from its first
                // term.
                fetchDataFromSqlLite(questionNumber + "", activityPrimaryId, "NEXT");

                startButton1.setEnabled(false);
                startButton1.setClickable(false);

                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);

            });
            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.show();
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
            } else {
                sweetAlertDialog.dismissWithAnimation();
            }

        }
    }

    /**
     * Exit needs confirmation; YES records a FORMAL exit and sets isBackPressed so onStop keeps
     * FORMAL rather than FAULT.
     */
    @Override
    public void onBackPressed() {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog1 -> {

                    running = false;

                    stopTimer();

                    isBackPressed = true;

                    String timeS = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                            .format(new Date());

                    dbManager.updateExitDateTime(activityPrimaryId, timeS, "" + questionNumber, "FORMAL");

                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sweetAlertDialog1.dismissWithAnimation();

                    startActivity(new Intent(LandScapeVivaVoceActivity.this, ExercisesListActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    finish();

                })

                .setCancelButton("NO!", sweetAlertDialog1 -> {

                    // Declining restarts the stopwatch only if no submit was declined, it is
                    // stopped, and the exercise is not paused.
                    if (!flagSubmit) {
                        if (!running && findViewById(R.id.btn_pause).isEnabled()) {
                            running = true;
                            runTimer();
                        }

                        isBackPressed = false;

                        sweetAlertDialog1.dismissWithAnimation();
                    } else {
                        isBackPressed = false;

                        sweetAlertDialog1.dismissWithAnimation();
                    }
                });

        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();


    }

    @Override
    protected void onStop() {

        SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Muted before the base onStop so speech ends as soon as the screen is left.
        speechCustom.mute();

        super.onStop();

        // EXITTYPE becomes FAULT on every stop except after an exit confirmed in the back dialog or a submit.
        // The next launch reads this value.
        if (isBackPressed) {
            editor.putString("TYPE", "FORMAL");
            editor.apply();
        } else {
            editor.putString("TYPE", "FAULT");
            editor.apply();
        }

        // Stops any remaining term speech while the activity is not visible; the next load makes a
        // new Timer.
        timerObj.cancel();

    }

    /**
     * Releases both speech engines and stops the request queue before the activity goes.
     */
    @Override
    public void onDestroy() {
        tts.shutdown();
        tts2.shutdown();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int initStatus) {

        try {

            //check for successful instantiation

            if (initStatus == TextToSpeech.STOPPED) {
                Log.e("STOPPED", "STOPPED");
            }

            if (initStatus == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.US);
                tts2.setLanguage(Locale.US);

            } else {
                Toast.makeText(this, "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show();
            }

            TextToSpeechCustom.textToSpeech.setLanguage(Locale.US);
            TextToSpeechCustom.textToSpeech

                    .setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        // Any spoken word freezes the stopwatch and shows the speaking animation.
                        @Override
                        public void onStart(String s) {
                            runOnUiThread(() -> {
                                stopTimer();

                                gifView.setVisibility(View.VISIBLE);
                                stoppedLayout.setVisibility(View.GONE);

                            });
                        }

                        @Override
                        public void onDone(String utteranceId) {

                            Log.e("ONDONEEEE", " --> " + utteranceId);
                            // Progress callbacks arrive off the UI thread, hence runOnUiThread;
                            // the stopwatch starts only when the finished word is the last term,
                            // matched by both its digits and its index.
                            if (!firstSpeech) {

                                runOnUiThread(() -> {

                                    // The id is split on "_": the first part keeps only digits and
                                    // dots to compare with the last term's value, the second is
                                    // parsed as the term index.
                                    String[] parts = utteranceId.split("_");
                                    String valueIsCurrent = parts[0].replaceAll("[^0-9\\.]", "");
                                    String index = parts[1].isEmpty() ? "parts[1]" : parts[1];

                                    if (!questionsModelsList.isEmpty() && valueIsCurrent.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal())) {

                                        // For three terms ending in 25, only an id whose first
                                        // part reduces to "25" and whose second part is "2" starts
                                        // answering.
                                        if ((questionsModelsList.size() - 1) == Integer.parseInt(index)) {

                                            // Starts the answer stopwatch from zero unless a
                                            // transition dialog is open or the exercise is paused.
                                            if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {

                                                showImage2();

                                                enableButtons();

                                                seconds = 0;
                                                millis = 0;

                                                running = true;
                                                runTimer();

                                            } else {
                                                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                                                running = false;
                                                stopTimer();
                                            }

                                        }

                                    }

                                    gifView.setVisibility(View.GONE);
                                    stoppedLayout.setVisibility(View.VISIBLE);

                                });

                            }

                        }

                        @Override
                        public void onError(String s) {

                        }

                    });

            // tts2's only effect is setting delayInMs after an utterance finishes.
            tts2.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    delayInMs = 1000L;
                }

                @Override
                public void onError(String utteranceId) {

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void speakOut2(String text) {

        firstSpeech = true;
        AudioManager mgr2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mgr2 != null) {
            mgr2.setStreamVolume(AudioManager.STREAM_MUSIC, mgr2.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }

        String[] textToSpeak = text.split("\\s+");

        for (int i = 0; i < textToSpeak.length; i++) {

            if (i == 0) {
                speechCustom.play(textToSpeak[i]);
            } else {
                speechCustom.play(textToSpeak[i]);
            }

            speechCustom.setPlaySilence(500);

        }

    }

    /**
     * Splits the text on whitespace and queues each word with the shared callbacks and the current
     * position; the first word is followed by 500 ms of silence and later words by the interval.
     */
    private void speakOut(String text, int questionIndex) {

        speechCustom.unmute();

        firstSpeech = false;

        Runnable runOnStart = () -> {
            onStartCount++;
            Log.e("ONSTART", "ONSTART C NEW" + onStartCount + "   " + text);
            Log.e("ONSTART", "POSITION C NEW" + position);

            gifView.setVisibility(View.VISIBLE);
            stoppedLayout.setVisibility(View.GONE);
        };

        Runnable runOnDone = () -> Log.e("ONDONE", "ONDONE");

        Runnable runOnError = () -> {
            Log.e("ONERROR", "ONERROR");

            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);

        };

        // Raises the music stream to its maximum on every call before playing.
        AudioManager mgr1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mgr1.setStreamVolume(AudioManager.STREAM_MUSIC, mgr1.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, getPackageName());

        String[] textToSpeak = text.split("\\s+");

        // Most terms have no spaces, such as "Plus25", and play as one word with 500 ms of
        // silence; "% × 25" plays as three words with interval gaps after the second and third.
        for (int i = 0; i < textToSpeak.length; i++) {

            if (i == 0) {
                speechCustom.play(textToSpeak[i], runOnStart, runOnDone, runOnError, position);
                Log.e("SPLITI", " 1--> " + textToSpeak[i]);
            } else {
                Log.e("SPLITI", " 2--> " + textToSpeak[i]);
                speechCustom.play(textToSpeak[i], runOnStart, runOnDone, runOnError, position);
            }

            if (i != 0) {
                speechCustom.setPlaySilence(Long.parseLong(intervalForNextQue.equals("") ? "600" : intervalForNextQue));
            } else {
                speechCustom.setPlaySilence(500);
            }

        }

    }

    @Override
    public void onSorobanValueChanged(String value) {
        // The bead value replaces the typed answer; keypad digits pressed afterwards are appended
        // to it.
        updateText(value);
    }

    @Override
    public void onSorobanGuidedBeadsDone() {

    }

    /**
     * Writes the bead value to both views so grading, which reads txt_GivenAns, and the attempted
     * check, which reads edt_AnswerBox, agree.
     */
    private void updateText(String value) {
        Log.e("VEDBIZ", " --> CALL");

        if (!value.equalsIgnoreCase("0")) {

            edt_AnswerBox.setText(value);
            txt_GivenAns.setText(value);

        } else {

            edt_AnswerBox.setText("0");

            txt_GivenAns.setText("0");

        }
    }

}
