/*
 * Runs a spoken, timed exercise: each question's terms are read from a local session database,
 * spoken one by one through TextToSpeechCustom on a java.util.Timer, and sent as text to the
 * server while the learner enters an answer with a keypad or the soroban. Next grades the answer
 * against the stored quesAns, saves it locally and posts the exercise state. The reply triggers a
 * teacher force-stop check, then a one-second reward image and the following question. The fields
 * questionNumber, totalQuestions, position and running link these steps, and the last question
 * turns Next into Submit. Pauses and exits are logged for the next start.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.live_viva_voce;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.scrollviewcustom.CHorizontalScrollView;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.QuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.other.gifview.GIFView;
import com.dalnonia.eabacus.studentmodule.storage.live.DBManagerLiveSessionSound;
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
 * Implements OnInitListener so the TTS init callback can attach the utterance listener that starts
 * the answer clock after the last spoken term. Implements SorobanView.Listener so every bead
 * change is copied into both answer fields through updateText.
 */
public class LandScapeLiveVivaVoceActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, SorobanView.Listener {

    /**
     * Horizontal scroller holding the soroban tool; user scrolling is switched off in onCreate, so
     * only the arrow buttons and RptUpdater move it, 50 pixels per step.
     */
    CHorizontalScrollView CHSV_Tool;
    /**
     * Plays the question word by word; muted on pause, stop and Next, and unmuted on resume, start
     * and in speakOut. Its speed is set once in onCreate from GlobalTemp.stringToPass.
     */
    TextToSpeechCustom speechCustom;

    ImageView buttonReplay;

    private CountDownAnimation countDownAnimation;
    private RecyclerView recyclerViewQuestions;
    private LinearLayout layoutSound;
    private RelativeLayout rlatvCountDown;
    private LinearLayout linearLayoutMain;
    private TextToSpeech tts;
    /*Timer Variable*/
    private TextView timeViewTimer;
    /**
     * Stopwatch state used by runTimer and stopTimer. StartTime is the uptime when runTimer ran,
     * MillisecondTime the time since then, TimeBuff time banked earlier and UpdateTime their sum.
     * stopTimer zeroes all of them, so every restart counts from zero again.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    Handler handler;
    int Seconds, Minutes, MilliSeconds;
    Runnable runnable;
    /**
     * Terms of the current question in spoken order, rebuilt by each fetch. The timer thread reads
     * it by position, and onDone compares against its last entry to spot the end of a question.
     */
    private List<ModelQuestion> questionsModelsList;
    private Random randomGenerator;
    private int totalQuestions = 0;
    private int questionId = 0;
    /**
     * One-based number of the current question. It stays 0 only when onCreate finds no saved
     * session row, which the countdown handler treats as a fresh start.
     */
    private int questionNumber = 0;
    /**
     * activityPrimaryId and id_id come from the intent and key every database query, the
     * shared-preference names and every server request.
     */
    private String activityPrimaryId ="0";
    private String id_id ="0";
    /**
     * Correct answer text of the current question, taken from the quesAns column in
     * fetchDataFromSqlLite and compared in the Next handler.
     */
    private String actualAnswerIs = "0";
    private String speedQ = "0";
    /**
     * Milliseconds between spoken terms, kept as text. It is the timer period and the silence
     * after each later word, and "600" is used when the intent gives none or parsing fails.
     */
    private String intervalForNextQue = "0";
    private double speechRateForTTS = 0.0;
    /**
     * Starts true, so utterance callbacks before the first speakOut are ignored; speakOut clears
     * it and speakOut2 sets it again.
     */
    private boolean firstSpeech = true;
    private Map<String, String> colors_;
    private List<String> extraList;
    /**
     * Reset to 1 or 0 whenever a question is loaded, resumed or restarted. Next formats it as
     * h:mm:ss for the stored duration, and pause and session rows store it as text.
     */
    private int seconds = 1;
    private int millis = 00;

    /**
     * The edit box and the text view always get the same text; grading reads the edit box to
     * decide whether anything was entered and the text view for the value itself.
     */
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns, txt_QuestionNumber;
    private boolean running;
    private DBManagerLiveSessionSound dbManager;
    /**
     * Holds the submit confirmation dialog, so a confirmed back exit can dismiss it if it is still
     * showing.
     */
    private SweetAlertDialog sweetAlertDialogSub;
    /**
     * Set when the learner declines Submit; the NO branch of the back dialog then leaves the clock
     * stopped instead of restarting it.
     */
    private boolean flagSubmit = false;
    private boolean wasRunning;
    /**
     * Set when Next is pressed and cleared by showImage. While it is set, the end of the last
     * spoken term and the replay delay keep the clock stopped.
     */
    private boolean dialogIsOpened = false;
    private Button buttonNext;
    private boolean isBackPressed = false;
    /**
     * A cancelled java.util.Timer cannot schedule again, so fetchDataFromSqlLite always cancels
     * this one and replaces it with a new Timer. Pause, Next and onStop only cancel it.
     */
    private Timer questionTimer;

    @Override
    public void onSorobanValueChanged(String value) {
        updateText(value);
    }

    /**
     * Mirrors the soroban value into both answer fields, replacing whatever was typed. For
     * example, beads showing 47 set both fields to "47".
     */
    private void updateText(String value){
        Log.e("VEDBIZ", " --> CALL");
        if (!value.equalsIgnoreCase("0")) {
            edt_AnswerBox.setText(value);
            txt_GivenAns.setText(value);
        } else {
            edt_AnswerBox.setText("0");
            txt_GivenAns.setText("0");
        }
    }

    /**
     * Builds two parallel lists of 25 image ids each. The foreground list skips f24, so both lists
     * pair by index (f25 with b24, f26 with b25). It also creates the Random that showImage uses,
     * so it must run before any question is advanced.
     */
    public void drawablePopsImages() {
        drawableIds = new ArrayList<Integer>();
        drawableIdsBack = new ArrayList<Integer>();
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

    /**
     * Makes the digit keys, the decimal key and btn_next clickable again; called after either
     * choice in the submit dialog and when the last term of a question has been spoken.
     */
    private void enableButtons(){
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

    private int countN = 9999;
    private String uSetF ="NEXT";
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private LinearLayout stoppedLayout;
    private GIFView gifView;


    /**
     * Long-press auto-scroll state: a flag stays true from a long press until the matching
     * touch-up or cancel, and RptUpdater reposts itself on this handler while the flag is set.
     */
    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    public int mValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes fullscreen and sets the layout before any findViewById. It locks the current
        // orientation and then applies the landscape lock from LandScapeFlashActivity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exercise_page_tool);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(LandScapeLiveVivaVoceActivity.this);
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles rotation. When the requested orientation is full sensor it locks; otherwise it
                // switches to full sensor. The icon shows the new state.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeLiveVivaVoceActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeLiveVivaVoceActivity.this, R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });


        // The soroban starts with config 1 and cleared beads, and reports each change back through
        // onSorobanValueChanged.
        SorobanView mSorobanView = findViewById(R.id.soroban_view);
        mSorobanView.setConfig(1);
        mSorobanView.setSorobanListener(this);
        mSorobanView.resetBeads();
        CHSV_Tool = findViewById(R.id.CHSV_Tool);
        CHSV_Tool.setEnableScrolling(false);
        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50,CHSV_Tool.getScrollY());
            }
        });
        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50,CHSV_Tool.getScrollY());
            }
        });

        // A long press turns on auto-scroll and starts the RptUpdater chain. Returning false
        // leaves the event unconsumed, so normal click handling still applies when the finger
        // lifts.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        // Lifting or cancelling the touch clears the flag, which ends the RptUpdater chain on its
        // next run. Returning false leaves click and long-click detection working.
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL) && mAutoIncrement ){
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

        findViewById(R.id.btn_LeftI).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL) && mAutoDecrement ){
                    mAutoDecrement = false;
                }
                return false;
            }
        });


        // Clears the soroban beads only; the answer fields change through the soroban listener.
        findViewById(R.id.reset_buttonI).setOnClickListener(view -> {
            animateButton(view);
            SorobanView mSorobanView1 = findViewById(R.id.soroban_view);
            mSorobanView1.resetBeads();
        });

        // A new instance starts as not exiting by back and not yet paused. The image lists are
        // built before any question can advance.
        isBackPressed = false;
        drawablePopsImages();

        Utilities.preventSSNSR(getWindow());
        onPauseCalled = false;

        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        stoppedLayout = findViewById(R.id.stoppedLayout);
        gifView = findViewById(R.id.gifView);
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();

        // The database must be open before the session lookup below and before any button can
        // write to it.
        dbManager = new DBManagerLiveSessionSound(this);
        dbManager.open();

        timeViewTimer = (TextView) findViewById(R.id.txtTimer);
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");


        findViewById(R.id.back_icon).setOnClickListener((View v) -> onBackPressed());
        position = 0;
        onStartCount = 0;

        // speechCustom is built on the application context and unmuted. The framework TextToSpeech
        // created here calls onInit later, which attaches the utterance listener.
        speechCustom = new TextToSpeechCustom(getApplication());
        speechCustom.unmute();
        tts = new TextToSpeech(this, this);
        questionTimer = new Timer();
        buttonNext = findViewById(R.id.btn_nextI);
        buttonReplay = findViewById(R.id.buttonReplay);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        // The question list stays hidden and only the sound panel is shown, so the learner hears
        // the terms. fetchDataFromSqlLite still fills the list's adapter.
        recyclerViewQuestions.setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);

        // Clears the whole answer, not one character, and resets the beads so the soroban does not
        // write the old value back.
        findViewById(R.id.img_Backspace).setOnClickListener((View view) -> {
            animateButton(view);
            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit key appends its digit to both answer fields; the ten key handlers differ only
        // in the digit.
        findViewById(R.id.btn_0).setOnClickListener((View view) -> {
            edt_AnswerBox.append("0");
            txt_GivenAns.append("0");
        });

        findViewById(R.id.btn_1).setOnClickListener((View view) -> {
            edt_AnswerBox.append("1");
            txt_GivenAns.append("1");
        });

        findViewById(R.id.btn_2).setOnClickListener((View view) -> {
            edt_AnswerBox.append("2");
            txt_GivenAns.append("2");
        });

        findViewById(R.id.btn_3).setOnClickListener((View view) -> {
            edt_AnswerBox.append("3");
            txt_GivenAns.append("3");
        });

        findViewById(R.id.btn_4).setOnClickListener((View view) -> {
            edt_AnswerBox.append("4");
            txt_GivenAns.append("4");
        });

        findViewById(R.id.btn_5).setOnClickListener((View view) -> {
            edt_AnswerBox.append("5");
            txt_GivenAns.append("5");
        });

        findViewById(R.id.btn_6).setOnClickListener((View view) -> {
            edt_AnswerBox.append("6");
            txt_GivenAns.append("6");
        });

        findViewById(R.id.btn_7).setOnClickListener((View view) -> {
            edt_AnswerBox.append("7");
            txt_GivenAns.append("7");
        });

        findViewById(R.id.btn_8).setOnClickListener((View view) -> {
            edt_AnswerBox.append("8");
            txt_GivenAns.append("8");
        });

        findViewById(R.id.btn_9).setOnClickListener((View view) -> {
            edt_AnswerBox.append("9");
            txt_GivenAns.append("9");
        });

        // Allows one decimal point; the check reads the visible answer, so a second press adds
        // nothing.
        findViewById(R.id.btn_decimal).setOnClickListener((View view) -> {
            if(!((TextView)findViewById(R.id.txt_GivenAns)).getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Only while questions remain, loads a shuffled variant of the current question number
        // through the SHUFFLE branch of fetchDataFromSqlLite, which also restarts speaking from
        // the first term.
        findViewById(R.id.btn_shuffle).setOnClickListener((View view) -> {
            animateButton(view);
            ((SorobanView)findViewById(R.id.soroban_view)).resetBeads();
            if (questionNumber < totalQuestions) {
                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"SHUFFLE");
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

        // The screen starts as running: Start is off and Pause is on. The enabled state of Pause
        // is later read as the "not paused" flag by Next, replay, onDone and showImage2.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);

        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);

        // Resumes after a pause by reloading the current question with NEXT, so speaking restarts
        // from its first term. It then swaps the button states back and shows a snackbar anchored
        // above viewRed.
        findViewById(R.id.btn_start).setOnClickListener((View view) -> {
            animateButton(view);
            speechCustom.unmute();
            fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"NEXT");
            ImageView startButton = findViewById(R.id.btn_start);
            startButton.setEnabled(false);
            startButton.setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
            View snackbarLayout = snackbar.getView();
            snackbarLayout.setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
        });

        // Pausing stops the clock, speech and question timer, and mutes playback. It leaves only
        // Start usable, shows the stopped panel and records a pause count plus PAUSE rows. Those
        // rows carry the current time and a fixed placeholder as the resume time.
        findViewById(R.id.btn_pause).setOnClickListener((View view) -> {
            animateButton(view);
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            tts.stop();
            questionTimer.cancel();
            speechCustom.mute();
            ImageView startButton = findViewById(R.id.btn_start);
            startButton.setEnabled(true);
            startButton.setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            startButton.setBackgroundResource(R.drawable.red_button_background);


            new SweetAlertDialog(LandScapeLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();

            try {
                String strCurrentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, strCurrentDate, "0000-00-00 00:00:00", "PAUSE",id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, strCurrentDate, "0000-00-00 00:00:00", "PAUSE",id_id);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });

        // Next is refused while paused. Otherwise it marks a dialog as open, which keeps the
        // end-of-speech handling from restarting the clock, and stops speech and the question
        // timer before grading.
        findViewById(R.id.btn_next).setOnClickListener((View view) -> {
            animateButton(view);

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(LandScapeLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {

                dialogIsOpened = true;
                tts.stop();
                speechCustom.mute();
                questionTimer.cancel();

                // Splits the second counter into hours, minutes and seconds; for example 3725
                // seconds gives 1:02:05.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;

                String timer = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
                // On the last question the button reads Submit. The confirmation is shown without
                // blocking, so the grading below still stores this answer and posts a NEXT update
                // while the dialog is open. YES then posts SUBMIT, and NO sets flagSubmit and
                // opens the exit dialog.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    SweetAlertDialog submitDialog = new SweetAlertDialog(LandScapeLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                sweetAlertDialog.dismissWithAnimation();
                                enableButtons();
                                flagSubmit = false;
                                sweetAlertDialogSub = sweetAlertDialog;
                                sendDataToServer("SUBMIT");
                            })
                            .setCancelButton("NO!", (SweetAlertDialog sweetAlertDialog) -> {
                                running = true;
                                enableButtons();
                                flagSubmit = true;
                                dialogIsOpened = false;
                                buttonNext.setText("Submit");
                                sweetAlertDialogSub = sweetAlertDialog;
                                onBackPressed();
                            });
                    submitDialog.setCancelable(false);
                    submitDialog.setCanceledOnTouchOutside(false);
                    submitDialog.show();
                }
                String status;
                String attempted_;
                // An empty edit box, after trimming, means Not Attempted with answer flag NO; any
                // text starts as Wrong and is then compared.
                int attempted = edt_AnswerBox.getText().toString().trim().length();

                String submittedAns = "NULL";

                if (attempted == 0) {
                    status = "Not Attempted";
                    attempted_ = "NO";
                } else {
                    status = "Wrong";
                    attempted_ = "YES";
                    submittedAns = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs != null && !(submittedAns.length() == 0)) {
                        // A decimal point on either side compares the two values as floats, so
                        // "2.50" and "2.5" both count as correct; a lone "." stays wrong.
                        if (actualAnswerIs.contains(".") || submittedAns.contains(".")) {
                            if (!submittedAns.equals(".") && Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                status = "Correct";
                                attempted_ = "YES";
                            }
                        } else if (actualAnswerIs.matches("[0-9]+") && submittedAns.matches("[0-9]+")) {
                            if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(submittedAns.trim()))) {
                                status = "Correct";
                                attempted_ = "YES";
                            }
                        } else {
                            status = "NA";
                            attempted_ = "YES";
                        }
                    }
                }
                // The formatted seconds go in as the time argument. The call also posts the whole
                // exercise and resets the beads, and the server reply is what advances to the next
                // question.
                updateQuestionStaus(timer, txt_GivenAns.getText().toString().trim(), status, attempted_, String.valueOf(questionNumber), activityPrimaryId,id_id);
            }
        });

        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");
            try {

                // The rate parsed from SPEED is replaced right after by GlobalTemp.stringToPass,
                // so the speed given to speechCustom always comes from that shared value. Any
                // parsing exception falls back to rate 1.0 and interval "600".
                if(getIntent().getStringExtra("SPEED")!=null && !getIntent().getStringExtra("SPEED").equals("") && !getIntent().getStringExtra("SPEED").isEmpty()) {
                    speechRateForTTS = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                } else {
                    speechRateForTTS = 1.0;
                }

                speechRateForTTS = GlobalTemp.stringToPass;
                speechCustom.setSpeed((float)speechRateForTTS);

                if(getIntent().getStringExtra("INTERVAL")!=null && !getIntent().getStringExtra("INTERVAL").equals("") && !getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                } else {
                    intervalForNextQue = "600";
                }

            } catch (Exception e) {
                speechRateForTTS = 1.0;
                intervalForNextQue = "600";
            }

            // Walks every saved session row, so questionNumber ends as the last row's questionNo,
            // with null read as 1. A RESUME record with the current time is written for each row.
            // With no rows, questionNumber stays 0.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId,id_id);
            String questionN = null;
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        questionN = cursor.getString(cursor.getColumnIndex("questionNo"));
                        cursor.moveToNext();
                        if (questionN == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionN);
                        }

                        String strCurrentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", strCurrentDate, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception exception) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // running is still false here, so the runnable only shows 00:00:00 once and does not
            // repost.
            runTimer();

            String strCurrentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            // The start time is written only on the first launch for this id_id; the FALSE flag
            // keeps later launches from overwriting it. sendDataToServer reads it back as
            // startdatetime.
            SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            String condition = sharedPreferences.getString(id_id+"FLAG", "TRUE");
            if (condition.equals("TRUE")) {
                editor.putString(id_id, strCurrentDate);
                editor.putString(id_id+"FLAG", "FALSE");
                editor.apply();
            }
            dbManager.insertDateTime(activityPrimaryId, strCurrentDate, id_id);
            Log.e("SURUVATTARIKh", " -- " + sharedPreferences.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else {

            new SweetAlertDialog(LandScapeLiveVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\n"
                            + "try again later!")
                    .show();

        }

        TextView txtCountDown = findViewById(R.id.textViewCountDown);

        // ISRESTART "YES" hides the countdown overlay and counts from 0; any other value shows it
        // and counts from 4.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                findViewById(R.id.rlatvCountDown).setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(txtCountDown, 0);
            } else {
                findViewById(R.id.rlatvCountDown).setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(txtCountDown, 4);
            }
        }

        countDownAnimation.setCountDownListener(animation -> {
            // Turns the intent's TYPE into the dialog title; unlisted types keep their own text
            // and a missing type becomes a blank.
            String msg = getIntent().getStringExtra("TYPE");
            if (getIntent().getStringExtra("TYPE") != null) {
                msg = getIntent().getStringExtra("TYPE");
                if (msg != null) {
                    switch (msg) {
                        case "Multiplication":
                            msg = "Multiplication";
                            break;
                        case "Decimal Multiplication":
                            msg = "Decimal-Multiplication";
                            break;
                        case "HCF":
                            msg = "Finding H.C.F.";
                            break;
                        case "LCM":
                            msg = "Finding L.C.M.";
                            break;
                        case "Percentage":
                            msg = "Finding-Percentage";
                            break;
                        case "Perfect Square Root":
                            msg = "Finding-Perfect-Square-Root";
                            break;
                        case "Imperfect Square Root":
                            msg = "Finding-Imperfect-Square-Root";
                            break;
                        case "Perfect Division":
                            msg = "Perfect-Division";
                            break;
                        case "Imperfect Division":
                            msg = "Imperfect-Division";
                            break;
                        case "Addition-and-Subtract":
                            msg = "Addition-and-Subtract";
                            break;
                        case "Decimal Add-and-Subtract":
                            msg = "Decimal-Add-and-Subtract";
                            break;
                        case "Addition":
                            msg = "Addition";
                            break;
                        default:
                            break;
                    }
                } else {
                    msg = " ";
                }
            } else {
                msg = " ";
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(msg + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener((SweetAlertDialog sweetAlertDialog1) -> {
                        // After the title dialog, the saved question number picks the path. 0 is a
                        // fresh start at question 1, and 1 reloads question 1 and records a resume
                        // time. Any higher number records a resume time and asks whether to resume
                        // or restart.
                        sweetAlertDialog1.dismiss();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);

                        if (questionNumber == 0) {
                            running = true;
                            runTimer();
                            seconds = 1;
                            millis = 0;
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");
                        } else if (questionNumber == 1) {
                            running = true;
                            runTimer();
                            seconds = 1;
                            millis = 0;
                            fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");

                            String strCurrentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, strCurrentDate, questionNumber+"");
                            Log.e("ISDILOG!", "NODIALOG");
                        } else {
                            String strCurrentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, strCurrentDate, questionNumber+"");

                            final AlertDialog.Builder alertD = new AlertDialog.Builder(this);
                            alertD.setCancelable(false);

                            View view = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                            alertD.setView(view);

                            Button pauseBtn = view.findViewById(R.id.btnResume);
                            Button playBtn = view.findViewById(R.id.btnRestart);

                            TextView txtFirst = view.findViewById(R.id.txt_FirstTxt);
                            TextView txtSecond = view.findViewById(R.id.txt_SecondTxt);
                            ImageView imgEmo1 = view.findViewById(R.id.img_EmoSet);
                            ImageView imgEmo2 = view.findViewById(R.id.img_EmoSet2);

                            // EXITTYPE was written by onStop on the last run. FAULT marks that
                            // exit as faulty in the database and clears the preference, then shows
                            // the "not normal" text with two faces. Any other value shows the
                            // plain choice.
                            SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                            String exitType = sharedPreferences.getString("TYPE", "F");
                            if (exitType.equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", questionNumber+"", "FAULT");
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                /* FOR FAULTY LOGIC !!!*/
                                txtFirst.setText("HEY !!!");
                                txtSecond.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                imgEmo2.setVisibility(View.VISIBLE);
                                imgEmo1.setImageResource(R.drawable.emo_sad);
                                imgEmo2.setImageResource(R.drawable.emo_smile);
                            } else {
                                /* FOR FORMAL LOGIC !!!*/
                                imgEmo2.setVisibility(View.GONE);
                                imgEmo1.setImageResource(R.drawable.emo_smile);
                                txtFirst.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                txtSecond.setText("CLICK ON YOUR CHOICE BELOW!");
                            }

                            final AlertDialog alertDialog = alertD.create();


                            // playBtn holds btnRestart. It deletes the saved sessions for this
                            // exercise and starts over at question 1.
                            playBtn.setOnClickListener((View v) -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                alertDialog.dismiss();

                                dbManager.deleteSessions(activityPrimaryId,id_id);

                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");

                            });

                            // pauseBtn holds btnResume. It reloads the saved question number and
                            // speaks it from its first term.
                            pauseBtn.setOnClickListener((View v) -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                alertDialog.dismiss();
                                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");
                            });
                            if (alertDialog.getWindow() != null) {
                                alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            }
                            alertDialog.show();
                        }
                    });
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelable(false);

            sweetAlertDialog.show();

        });

        startCountDownAnimation();

        // Replay is refused while paused. Otherwise it counts a replay for this question and
        // reloads it so all terms are spoken again. The button is disabled for 3.5 seconds so
        // replays cannot stack.
        findViewById(R.id.layReplay).setOnClickListener((View view) -> {
            animateButton(view);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(LandScapeLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                ((SorobanView)findViewById(R.id.soroban_view)).resetBeads();
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"NEXT");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                View snackbarLayout = snackbar.getView();
                snackbarLayout.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));// re-enabled after 3.5 seconds
            }
        });

        // For a real exercise id, a portrait start hands over to LiveVivaVoceActivity with the
        // same ids, TYPE and interval. The rate is stored in GlobalTemp.stringToPass, and this
        // screen finishes. In landscape, playback is unmuted.
        if (!(id_id).equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                GlobalTemp.stringToPass = speechRateForTTS;
                startActivity(new Intent(LandScapeLiveVivaVoceActivity.this,
                        LiveVivaVoceActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART","NO")
                        .putExtra("TYPE",getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", speechRateForTTS)
                        .putExtra("INTERVAL",intervalForNextQue)
                        .putExtra("ISREPEAT","NO"));
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }

    /**
     * Plays the shared bounce animation, shaped by MyBounceInterpolator, on the tapped view; it is
     * feedback only.
     */
    private void animateButton(View view) {
        final Animation animBounce = AnimationUtils.loadAnimation(this,R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        animBounce.setInterpolator(interpolator);
        view.startAnimation(animBounce);
    }

    /**
     * Disables the view now and enables it 3500 ms later on the main thread, whatever state the
     * screen is in by then.
     */
    private void autoEnableView(View view){
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 3500);
    }

    /**
     * Runs between questions. It stops the clock, hides the main layout and shows a random image
     * as a toast near the top. After 1000 ms it cancels the toast, shows the layout again and
     * loads questionNumber, which the caller has already advanced.
     */
    private void showImage(){
        dialogIsOpened = false;
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        RelativeLayout relativeLayoutMain = findViewById(R.id.relativeMainExercisePage);
        relativeLayoutMain.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));
        ImageView imageView = viewLayout.findViewById(R.id.imf);

        // One random index in the range 0 to 24 is used for both lists, so each image always gets
        // its own paired background.
        int rndInt = randomGenerator.nextInt(drawableIds.size());
        imageView.setImageResource(drawableIds.get(rndInt));
        imageView.setBackgroundResource(drawableIdsBack.get(rndInt));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(viewLayout);
        toast.show();

        new Handler().postDelayed(() -> {
            toast.cancel();
            dialogIsOpened = false;
            relativeLayoutMain.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"NEXT");
        },1000);
    }

    /**
     * Asks the server whether the teacher stopped the exercise. Parsing starts at the first '{',
     * so text before the JSON is skipped. A "1" flag ends the exercise and returns to the list
     * with a cleared task. Any other reply, a parse failure or a network error continue. With
     * FROMREGULARCALL they advance, and every continuing path clears the answer fields.
     */
    private void checkForceStop(String FLAG) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("ISFORCEDSTOPPED-->", " --> " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        if (jsonObject1.getString("isforcedStop").equals("1")) {
                            running = false;
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener((SweetAlertDialog sweetAlertDialog1) -> {
                                        sweetAlertDialog1.dismissWithAnimation();
                                        startActivity(new Intent(LandScapeLiveVivaVoceActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                        } else {
                            if (FLAG.equals("FROMREGULARCALL")) {
                                // Advancing happens only below the total, so the last question is
                                // never passed. For example, with 10 questions question 9 becomes
                                // 10, and Next is relabelled Submit with shuffle disabled.
                                if (questionNumber < totalQuestions) {
                                    questionNumber += 1;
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
                            edt_AnswerBox.setText("");
                            txt_GivenAns.setText("");
                        }

                    } catch (Exception exception) {

                        if (FLAG.equals("FROMREGULARCALL")) {
                            if (questionNumber < totalQuestions) {
                                questionNumber += 1;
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
                        edt_AnswerBox.setText("");
                        txt_GivenAns.setText("");
                        exception.printStackTrace();
                    }
                },
                error -> {
                    if (FLAG.equals("FROMREGULARCALL")) {
                        if (questionNumber < totalQuestions) {
                            questionNumber += 1;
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
                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                String SUSER_ID = sharedPreferences.getString("StudentId", "0");
                Map<String, String> params = new HashMap<>();
                params.put("student_id", SUSER_ID);
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);
                return params;
            }
        };
        // A 12.5-second timeout and no retries, so a slow reply falls into the error path, which
        // still advances.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));
        // All requests share one Volley queue.
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Sets the count again from ISRESTART and starts the countdown; the listener set in onCreate
     * runs when it ends.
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
     * Builds one JSON payload for the whole exercise from the local rows. The header fields are
     * rewritten for every row, so the last row's values remain. Each row adds one object to
     * abacusTestData. If the cursor is empty nothing is posted, and the cursor is closed on every
     * path.
     */
    private void sendDataToServer(String FLAG) {
        SimpleDateFormat simpleDateForMat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sharedPreferencess = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
        String START_DATE_TIME = sharedPreferencess.getString(id_id, "");
        String END_DATE_TIME = simpleDateForMat.format(new Date());

        int correct = dbManager.fetchAnswersStatusCount("Correct",id_id);
        int attempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId,id_id);
        // Wrong is derived rather than stored: 7 attempted with 5 correct gives 2, which also
        // counts NA answers.
        int wrong = attempted - correct;
        int unattempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId,id_id);

        Cursor cursor = dbManager.fetch(activityPrimaryId,id_id);
        try {
            if (cursor.moveToFirst()) {
                JSONObject jsonObjectMain = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                String act_id = "0";

                do {

                    try {
                        jsonObjectMain.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        jsonObjectMain.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        jsonObjectMain.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        jsonObjectMain.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        jsonObjectMain.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        jsonObjectMain.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        jsonObjectMain.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        jsonObjectMain.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        jsonObjectMain.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        jsonObjectMain.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        jsonObjectMain.put("totalAttempted", attempted);
                        jsonObjectMain.put("notAttempted", unattempted);
                        jsonObjectMain.put("correctAnswer", correct);
                        jsonObjectMain.put("wrongAnswer", wrong);
                        jsonObjectMain.put("startdatetime", START_DATE_TIME);
                        jsonObjectMain.put("enddatetime", END_DATE_TIME);

                        act_id = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        JSONObject object = new JSONObject();
                        // These columns hold JSON arrays as text. Index 0 is the first attempt,
                        // sent under the plain keys, and later indexes are repeats.
                        JSONArray arrayExitFaultDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray arrayExitDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray arrayExitResumeDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray arrayAnsGiven = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray arrayAnsMode = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray arrayDurationSolvedIn = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray arrayQueStartDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray arrayQueEndDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        if (arrayQueStartDateTime.length()!=0) {
                            object.put("startDateTime", arrayQueStartDateTime.getString(0));
                        }
                        if (arrayQueEndDateTime.length()!=0) {
                            object.put("endDateTime", arrayQueEndDateTime.getString(0));
                        }
                        if (arrayAnsGiven.length()!=0) {
                            object.put("submittedAns", arrayAnsGiven.getString(0));
                        }
                        if (arrayDurationSolvedIn.length()!=0) {
                            object.put("timeRequired", arrayDurationSolvedIn.getString(0));
                        }
                        if (arrayAnsMode.length()!=0) {
                            object.put("ModeFinal", arrayAnsMode.getString(0));
                        }

                        object.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        object.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        object.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        object.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                        String pauseTime = "0000-00-0 00:00:00";
                        if (cursor.getString(cursor.getColumnIndex("pauseDateTime")) != null) {
                            pauseTime = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        }

                        object.put("pauseTime", pauseTime);
                        String resumeTime = "0000-00-0 00:00:00";
                        if (cursor.getString(cursor.getColumnIndex("resumeDateTime")) != null) {
                            resumeTime = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        }

                        object.put("resumeTime", resumeTime);

                        try {
                            // Faulty exits are numbered first and formal exits after them. A resume
                            // array shorter than the exit array ends its loop at the first missing
                            // entry.
                            for (int i = 0; i < arrayExitFaultDateTime.length(); i++) {
                                object.put("exitDateTime" + (i + 1), arrayExitFaultDateTime.getString(i));
                                object.put("exitResumeDateTime" + (i + 1), arrayExitResumeDateTime.getString(i));
                            }

                        } catch (Exception e) {
                            Log.e("EXERCISECOMP ", " EXITFAULT --> " + e);
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        try {
                            for (int i = 0; i < arrayExitDateTime.length(); i++) {
                                // Formal exits are numbered after the faulty ones, and their
                                // resume entries are read from the same offset. With 2 faulty and
                                // 1 formal exit, the formal one becomes exitDateTime3 with resume
                                // entry index 2.
                                object.put("exitDateTime" + (arrayExitFaultDateTime.length() + i + 1), arrayExitDateTime.getString(i));
                                object.put("exitResumeDateTime" + (arrayExitFaultDateTime.length() + i + 1), arrayExitResumeDateTime.getString(arrayExitFaultDateTime.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                            Log.e("EXERCISECOMP ", " EXITFormal --> " + e);
                        }
                        try {
                            // Index 0 is skipped because it went out as submittedAns. Later
                            // attempts get numbered keys, each only if its array is long enough;
                            // three answers give repeatAns1 and repeatAns2.
                            for (int i = 0; i < arrayAnsGiven.length(); i++) {

                                if (i == 0) {
                                    // the first answer is sent as submittedAns
                                } else {
                                    if (arrayAnsGiven.length() > i) {
                                        object.put("repeatAns" + (i), arrayAnsGiven.getString(i));
                                    }

                                    if (arrayQueStartDateTime.length() > i) {
                                        object.put("startDateTime" + (i), arrayQueStartDateTime.getString(i));
                                    }

                                    if (arrayQueEndDateTime.length() > i) {
                                        object.put("endDateTime" + (i), arrayQueEndDateTime.getString(i));
                                    }

                                    if (arrayDurationSolvedIn.length() > i) {
                                        object.put("timeRequired" + (i), arrayDurationSolvedIn.getString(i));
                                    }

                                    if (arrayAnsMode.length() > i) {
                                        object.put("ModeRepeat" + (i), arrayAnsMode.getString(i));
                                    }
                                }

                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }

                        object.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                        jsonArray.put(object);
                        // The same array object is stored again on each pass, so the final JSON
                        // holds every row added so far.
                        jsonObjectMain.put("abacusTestData", jsonArray);
                        Log.e("EXERCISECOMP2 ", " jsonObjectMain --> " + jsonObjectMain);

                    } catch (Exception exception) {
                        Log.e("EXERCISECOMP ", " Exception --> " + exception);
                    }

                    if (!cursor.moveToNext()) {
                        break;
                    }
                } while (true);
                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                String SUSER_ID = sharedPreferences.getString("SUSER_ID", "0");
                // The request itself reads student_id from the USERIFOLOGIN preferences in
                // getParams.
                postExerciseData(jsonObjectMain.toString(), act_id, SUSER_ID,id_id, FLAG);
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Stops the clock, shows a non-cancellable progress dialog and posts the payload. SUBMIT
     * deletes the exercise rows, shows success, then clears sessions and opens the list. NEXT
     * hands over to checkForceStop, which advances. An error offers TRY AGAIN, which resends the
     * same payload, or EXIT. It also stops the clock, speech and timer.
     */
    private void postExerciseData(String s_jsT, String act_id, String SUSER_ID, String id_id, String FLAG) {
        running = false;
        stopTimer();

        Log.e("IIIDDDD", " EXEDT -> " + id_id);

        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    pDialog.dismiss();
                    if (FLAG.equals("SUBMIT")) {
                        int delRow = dbManager.delete(act_id,id_id);
                        if (delRow > 0) {
                            Cursor cursor = dbManager.fetchSession(act_id,id_id);
                            String questionN = null;
                            try {
                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        questionN = cursor.getString(cursor.getColumnIndex("questionNo"));
                                        cursor.moveToNext();
                                        if (questionN == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(questionN);
                                        }

                                        seconds = 1;
                                        millis = 0;
                                    }
                                }
                            } catch (Exception exception) {
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        new SweetAlertDialog(LandScapeLiveVivaVoceActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener((SweetAlertDialog sweetAlertDialog1) -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                    dbManager.deleteSessions(act_id,id_id);
                                    finish();
                                    startActivity(new Intent(LandScapeLiveVivaVoceActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }).show();
                    } else {
                        checkForceStop("FROMREGULARCALL");
                    }
                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + error);
                    pDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog1.setTitle("Hey,");
                    sweetAlertDialog1.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    sweetAlertDialog1.setConfirmText("TRY AGAIN");
                    sweetAlertDialog1.setCancelText("EXIT");
                    sweetAlertDialog1.setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        postExerciseData(s_jsT, act_id, SUSER_ID, id_id, FLAG);
                    });
                    sweetAlertDialog1.setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    sweetAlertDialog1.setCancelable(false);
                    sweetAlertDialog1.setCanceledOnTouchOutside(false);
                    sweetAlertDialog1.show();

                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    tts.stop();
                    questionTimer.cancel();
                    speechCustom.mute();
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();

                // Only SUBMIT and NEXT set u_flag; any other FLAG sends the request without one.
                if (FLAG.equals("SUBMIT")) {
                    params.put("u_flag", "post_completed_excercise");
                } else if (FLAG.equals("NEXT")) {
                    params.put("u_flag", "post_next_excercise");
                }

                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", s_jsT);
                params.put("activity_primary_id", act_id);
                params.put("id", id_id);
                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }
        };
        // 30-second timeout with up to three retries and no backoff growth, so Volley may send the
        // same POST up to four times.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                3,
                0.0F));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Writes the answer, status, formatted duration, end time, stopwatch text and mode "L" for
     * this question. It then posts the exercise with NEXT, whose reply advances the question, and
     * clears the beads.
     */
    private void updateQuestionStaus(String remainingTime, String solvedAns, String status, String attempted, String questionNumber, String activityPrimaryID,String id_id) {
        String strCurrentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.update(questionNumber, activityPrimaryID, solvedAns, remainingTime, status, attempted, "NULL",strCurrentDate,timeViewTimer.getText().toString(),id_id,"L");
        sendDataToServer("NEXT");
        ((SorobanView)findViewById(R.id.soroban_view)).resetBeads();
    }

    /**
     * The questionNumber parameter shadows the field, so the label and the Submit check use the
     * passed text. First a PAUSE session row is written for this number, which is the row onCreate
     * reads to resume. SHUFFLE asks for a shuffled row, and every other flag asks for the numbered
     * one.
     */
    private void fetchDataFromSqlLite(String questionNumber, String activityPrimaryID,String FLAG) {
        seconds = 1;
        millis = 0;

        running = false;
        stopTimer();

        String strCurrentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryID, strCurrentDate, "0000-00-00 00:00:00", "PAUSE",id_id);
        JSONArray jsonArray = new JSONArray();
        Cursor cursor;
        if (FLAG.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(activityPrimaryID,id_id);
        }else {
            cursor = dbManager.fetchQuestionNumber(questionNumber, activityPrimaryID, strCurrentDate,id_id);
        }
        try {
            if (cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                do {
                    for (String name : columnNames) {
                        switch (name) {
                            case "maxRow":
                                // maxRow is only parsed; a non-numeric value throws to the outer
                                // catch, which skips building and speaking this question.
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "question":
                                try {
                                    jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex(name)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArray);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }

                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(name));
                                break;
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                break;
                        }
                    }
                } while (cursor.moveToNext());
                questionsModelsList = new ArrayList<>();

                // Each entry must have quesNum and quesSign; a malformed entry is logged and left
                // out, so the spoken list can be shorter than the stored one.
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
                //send current question with add (*,+)

                sendCurrentQuestion(questionsModelsList);

                // Under the activity lock, the position is reset, the clock stopped and the old
                // timer replaced. readingTimer captures the new one, so a tick of the old timer
                // still running cannot move the new question's position.
                synchronized (this) {
                    position = 0;
                    onStartCount = 0;
                    running = false;
                    stopTimer();
                    seconds = 0;
                    millis = 0;
                    questionTimer.cancel();

                    questionTimer = new Timer();
                }
                final Timer readingTimer = questionTimer;

                // position was just set to 0, so the first term waits 2000 ms and later terms
                // follow every interval. With "600" that is one term each 0.6 seconds. Once
                // position passes the last term, the timer cancels itself.
                questionTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (position >= questionsModelsList.size())
                            questionTimer.cancel();
                        else {
                            if (position == 0) {
                                switch (questionsModelsList.get(position).getQuestionSign()) {
                                    case "hcf":
                                        // The sign words are joined to the value without a space,
                                        // so "Plus" and "25" make the single word "Plus25" when
                                        // speakOut splits the text.
                                        speakOut("H.C.F.-Of" + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;

                                    case "lcm":
                                        speakOut("L.C.M.-Of" + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;

                                    case "sqrroot":
                                        speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;

                                    default:
                                        speakOut(questionsModelsList.get(position).getQuestionVal(),position);
                                        break;
                                }

                            } else {
                                Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                                switch (questionsModelsList.get(position).getQuestionSign()) {
                                    case "plus":
                                        speakOut("Plus" + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;
                                    case "sub":
                                        speakOut("minus" + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;
                                    case "multiply":
                                        speakOut("Multiplied-By" + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;
                                    case "division":
                                        speakOut("Divided-By" + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;
                                    case "sqrroot":
                                        speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;
                                    case "hcf":
                                    case "lcm":
                                        speakOut("And" + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;
                                    case "percentage":
                                        speakOut("% \u00d7 " + questionsModelsList.get(position).getQuestionVal(),position);
                                        break;
                                    default:
                                        speakOut(questionsModelsList.get(position).getQuestionVal(),position);
                                        break;
                                }
                            }
                        }
                        // A tick of a replaced timer leaves the new question's position alone.
                        synchronized (LandScapeLiveVivaVoceActivity.this) {
                            if (questionTimer == readingTimer) {
                                position++;
                            }
                        }
                    }
                }, position == 0 ? 2000 : 0, Long.parseLong(intervalForNextQue.equals("") ?"600" : intervalForNextQue));
                recyclerViewQuestions.setLayoutManager(new LinearLayoutManager(this));
                recyclerViewQuestions.setAdapter(new QuestionsAdapter(getApplicationContext(), questionsModelsList));
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The label reads like "3/10". On the last question Next turns into a green Submit and
        // shuffle is disabled; this also runs when no row was found.
        txt_QuestionNumber.setText(questionNumber + "/" + totalQuestions);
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
     * Sets firstSpeech so onDone ignores these utterances. It raises the music stream to its
     * maximum and plays each whitespace-separated word followed by 500 ms of silence.
     */
    private void speakOut2(String textPlay){

        firstSpeech = true;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

        String[] words = textPlay.split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (i == 0) {
                speechCustom.play(words[i]);
            } else {
                speechCustom.play(words[i]);
            }
            speechCustom.setPlaySilence(500);
        }
    }

    /**
     * Builds the on-screen text of the question for the server. The first term gets a prefix for
     * sqrroot, hcf and lcm, and later terms get the operator symbol and a newline. For example,
     * 12, plus 5, sub 3 gives "12\n + 5\n - 3\n". callFlag is reset so this question gets its own
     * resend allowance.
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsList) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < questionsModelsList.size(); i++) {
                if (i == 0) {
                    if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        builder.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sqrroot")) {
                        builder.append("\u221a").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("hcf")) {
                        builder.append("HCF ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("lcm")) {
                        builder.append("LCM ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else {
                        builder.append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    }
                } else {
                    if (questionsModelsList.get(i).getQuestionSign().equals("plus")) {
                        builder.append(" + ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sub")) {
                        builder.append(" - ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        builder.append(" \u00d7 ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("division")) {
                        builder.append(" \u00f7 ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    } else {
                        builder.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    }
                }
            }
            Log.e("INDEXI0" ," try --> "+builder);
            callFlag = 0;
            sendCQuestion(builder.toString());
        } catch (Exception e) {
            Log.e("INDEXI0" ," Exception --> "+e);
        }
    }

    /**
     * Counts resends of the current question after a "failed" reply; at most two extra sends
     * happen.
     */
    private int callFlag = 0;

    private void sendCQuestion(String queCurrent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    // A leading byte-order mark is removed so the reply can be compared with
                    // "failed" or "success". Network errors are only logged and never resent.
                    String webText = response.replaceAll("\\uFEFF", "");

                    if (webText.equals("failed")) {
                        if (callFlag < 2) {
                            callFlag += 1;
                            sendCQuestion(queCurrent);
                        }
                    } else if (webText.equals("success")) {
                    }
                },
                error -> {
                    Log.e("CURRENTQUE-->", " -->error  " + error);
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                String SUSER_ID = sharedPreferences.getString("StudentId", "0");
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", SUSER_ID);
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Removes the pending tick and zeroes all stopwatch fields and the display, so the next
     * runTimer counts from zero.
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

    /**
     * Each tick recomputes the elapsed time and, while running, reposts itself at once. The
     * display is minutes, seconds and milliseconds: 65432 ms shows "1:05:432". When running is
     * false the tick shows zeros and the chain ends.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();
        runnable = new Runnable() {
            @Override
            public void run() {
                MillisecondTime = SystemClock.uptimeMillis() - StartTime;
                UpdateTime = TimeBuff + MillisecondTime;
                Seconds = (int) (UpdateTime / 1000);
                Minutes = Seconds / 60;

                Seconds = Seconds % 60;

                MilliSeconds = (int) (UpdateTime % 1000);

                if (running) {
                    timeViewTimer.setText(Minutes + ":" + String.format("%02d", Seconds) + ":" + String.format("%02d", MilliSeconds));
                    handler.postDelayed(this, 0);
                } else {
                    timeViewTimer.setText("00:00:00");
                }

            }
        };
        handler.postDelayed(runnable, 0);
    }

    /**
     * Once set it stays set, so every later onResume shows the auto-pause dialog.
     */
    private boolean onPauseCalled = false;

    /**
     * Any trip to the background stops the clock and speech and writes PAUSE rows. The running
     * state is saved in wasRunning before it is cleared.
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
            String strCurrentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, strCurrentDate, "0000-00-00 00:00:00", "PAUSE",id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, strCurrentDate, "0000-00-00 00:00:00", "PAUSE",id_id);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * After any earlier pause, the screen comes back in the paused state. It counts a pause and
     * shows a dialog whose RESUME NOW reloads the current question just like Start. The dialog is
     * newly built, so it is always shown. The force-stop check runs on every resume and here only
     * reacts to a stop flag.
     */
    @Override
    protected void onResume() {
        speechCustom.unmute();
        super.onResume();
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            findViewById(R.id.btn_start).setEnabled(true);
            findViewById(R.id.btn_start).setClickable(true);
            ImageView startButton = findViewById(R.id.btn_start);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            startButton.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setConfirmText("RESUME NOW");
            sweetAlertDialog.setConfirmClickListener((SweetAlertDialog sweetAlertDialog1) -> {
                sweetAlertDialog1.dismissWithAnimation();
                speechCustom.unmute();
                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"NEXT");
                ImageView startButton1 = findViewById(R.id.btn_start);
                startButton1.setEnabled(false);
                startButton1.setClickable(false);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                Snackbar snackbar1 = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                View snackbarLayout1 = snackbar1.getView();
                snackbarLayout1.setMinimumHeight(150);
                snackbar1.show();
                snackbar1.setAnchorView(R.id.viewRed);
            });

            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.show();
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
            } else {
                sweetAlertDialog.dismissWithAnimation();
            }
        }
        checkForceStop("FROMRESUMEMETHOD");
    }

    /**
     * YES records a formal exit and sets isBackPressed, so onStop writes FORMAL. It also dismisses
     * a pending submit dialog and opens the exercise list in a cleared task.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog dialog = new SweetAlertDialog(LandScapeLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    String strCurrentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, strCurrentDate, questionNumber+"", "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sweetAlertDialog.dismissWithAnimation();
                    if (sweetAlertDialogSub != null) {
                        if (sweetAlertDialogSub.isShowing()) {
                            sweetAlertDialogSub.dismissWithAnimation();
                        }
                    }
                    startActivity(new Intent(LandScapeLiveVivaVoceActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }).setCancelButton("NO!", (SweetAlertDialog sweetAlertDialog) -> {
                    // After a declined submit, or while paused, the clock stays stopped; a running
                    // clock runs on.
                    if (!flagSubmit && !running && findViewById(R.id.btn_pause).isEnabled()) {
                        running = true;
                        runTimer();
                        isBackPressed = false;
                        sweetAlertDialog.dismissWithAnimation();
                    } else {
                        isBackPressed = false;
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * The question timer is cancelled, so coming back needs a reload, which builds a new Timer.
     * Any stop without a confirmed back exit, such as switching apps, the portrait handoff or the
     * finish after submit, is recorded as FAULT.
     */
    @Override
    protected void onStop() {
        SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        questionTimer.cancel();

        tts.stop();
        speechCustom.mute();
        super.onStop();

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
    }

    @Override
    protected void onDestroy() {
        // Only the framework TextToSpeech is shut down here; speechCustom is left as it is.
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

        // The progress listener is attached to the shared TextToSpeechCustom engine that speakOut
        // plays through. The tts field only gets its language set here, is stopped on pause and
        // stop and is shut down on destroy.
        TextToSpeechCustom.textToSpeech.setLanguage(Locale.US);
        TextToSpeechCustom.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // When a word starts, the clock stops and the speaking animation replaces the
                // stopped panel.
                runOnUiThread(() -> {
                    stopTimer();
                    gifView.setVisibility(View.VISIBLE);
                    stoppedLayout.setVisibility(View.GONE);
                });
            }

            @Override
            public void onDone(String utteranceId) {
                if (!firstSpeech) {
                    runOnUiThread(() -> {
                        // The utterance id is split at "_". Digits and dots of the first part are
                        // compared with the last term's value and the second part with the last
                        // index. An id "Plus25_2" gives "25" and "2", which marks the end of a
                        // three-term question ending in 25.
                        String[] splitSt = utteranceId.split("_");
                        String real = splitSt[0].replaceAll("[^0-9\\.]", "");
                        String real2 = splitSt[1].isEmpty() ? "parts[1]" : splitSt[1];
                        if (!(questionsModelsList.isEmpty())) {
                            if (real.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal())) {
                                if (questionsModelsList.size() - 1 == Integer.parseInt(real2)) {

                                    // At the end of a question the answer clock starts, unless
                                    // Next's dialog or a pause is active. The replay button shows
                                    // for 3.5 seconds and the keys are re-enabled.
                                    if (dialogIsOpened || !findViewById(R.id.btn_pause).isEnabled()) {
                                        findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                                        running = false;
                                        stopTimer();
                                    } else {
                                        showImage2();
                                        enableButtons();
                                        seconds = 0;
                                        millis = 0;
                                        running = true;
                                        runTimer();
                                    }
                                }
                            }
                        }
                        gifView.setVisibility(View.GONE);
                        stoppedLayout.setVisibility(View.VISIBLE);
                    });
                }

            }

            @Override
            public void onError(String utteranceId) {
            }
        });

        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.US);
        } else {
            Toast.makeText(LandScapeLiveVivaVoceActivity.this, "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the replay button and stops the clock, but onDone restarts it right after this
     * returns. After 3500 ms the button is hidden; running is set again only if no dialog or pause
     * is active, without reposting the clock.
     */
    private void showImage2(){
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        running = false;
        stopTimer();
        new Handler().postDelayed(() -> {

            if (dialogIsOpened || !findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = true;
            }
        }, 3500);
    }

    /**
     * Index of the next term to speak. The timer thread reads it and moves it forward, and
     * fetchDataFromSqlLite resets it, both under the activity's lock.
     */
    private int position = 0;
    private int onStartCount = 0;

    @Override
    public void onSorobanGuidedBeadsDone() {
    }

    /**
     * Clears firstSpeech so onDone reacts, raises the music stream to maximum and plays each
     * whitespace-separated word tagged with the term index. The first word is followed by 2000 ms
     * of silence and later ones by the interval. "% × 20" plays three words with 2000, 600 and 600
     * ms after them.
     */
    private void speakOut(String myText,int pos) {

        speechCustom.unmute();
        firstSpeech = false;

        Runnable runnableStart = () -> {
            onStartCount += 1;
            gifView.setVisibility(View.VISIBLE);
            stoppedLayout.setVisibility(View.GONE);
        };

        Runnable runnableDone = () -> {
            Log.e("ONDONE", "ONDONE");
        };

        Runnable runnableError = () -> {
            Log.e("ONERROR", "ONERROR");
            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);
        };

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        Map<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, getPackageName());

        String[] words = myText.split("\\s+");

        for (int i = 0; i < words.length; i++) {
            if (i == 0) {

                speechCustom.play(words[i], runnableStart, runnableDone, runnableError, pos);
            } else {

                speechCustom.play(words[i], runnableStart, runnableDone, runnableError, pos);
            }
            if (i != 0) {
                speechCustom.setPlaySilence(Long.parseLong(intervalForNextQue.equals("") ?"600" : intervalForNextQue));
            } else {
                speechCustom.setPlaySilence(2000);
            }
        }
    }

    /**
     * Scrolls the tool 50 pixels and reposts a new instance after 100 ms while a long-press flag
     * is set. Increment wins if both flags are set. The chain ends on the first run after the
     * touch listener clears the flag.
     */
    class RptUpdater implements Runnable {
        @Override
        public void run() {
            if( mAutoIncrement ){
                if (CHSV_Tool != null){
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50,CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed( new RptUpdater(), 100 );
                }

            } else if( mAutoDecrement ){
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50,CHSV_Tool.getScrollY());
                repeatUpdateHandler.postDelayed( new RptUpdater(), 100 );
            }
        }
    }

    /**
     * Static, so one Volley queue on the application context is reused by every instance of this
     * screen, including ones created after a restart.
     */
    private static RequestQueue sharedRequestQueue;

    /** One queue, on the application context, shared by every request of this screen. */
    private RequestQueue getSharedRequestQueue() {
        // Created lazily on first use; it is only reached from the main thread, so no locking is
        // used.
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }
}
