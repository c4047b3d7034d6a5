/*
 * Runs one timed abacus exercise in landscape. Questions come row by row from the local SQLite
 * store through DBManager, and the student answers with the keypad or the SorobanView. Each Next
 * grades the answer, writes it back, shows a reward image and then loads the following question. A
 * Handler runnable gated by the running flag times each question. Pauses, lifecycle pauses and
 * resumes write session rows, and a later launch reads them to restore questionNumber. Submit
 * turns the stored rows into one JSON payload and posts it with Volley, and onStop leaves a FORMAL
 * or FAULT exit type for the next launch.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.regular;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.scrollviewcustom.CHorizontalScrollView;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.QuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SorobanView.Listener so that bead changes reach onSorobanValueChanged.
 */
public class QRLandScapeRegularActivity extends AppCompatActivity implements SorobanView.Listener {

    /**
     * Stopwatch state in uptime milliseconds. StartTime is when runTimer last started and
     * MillisecondTime is the time since then. TimeBuff is what was banked before the last pause,
     * and UpdateTime is their sum, which the display shows.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    /**
     * Display parts that the timer runnable derives from UpdateTime; after the modulo, Seconds
     * stays within 0 to 59.
     */
    int Seconds, Minutes, MilliSeconds;
    /**
     * Runs the stopwatch runnable on the main thread; removeCallbacks(runnable) on this handler
     * cancels the pending tick.
     */
    Handler handler;
    private TextView timeViewTimer;
    private RecyclerView recyclerViewQuestions;
    /**
     * Rows of the question now on screen, rebuilt on every fetch and handed to a new
     * QuestionsAdapter.
     */
    private List<ModelQuestion> questionsModelsList;
    // activity variables
    private int totalQuestions = 0;
    private int questionId = 0;
    /**
     * 1-based position in the question sequence. It stays 0 until the first load, which the
     * countdown listener reads as a fresh start, and on relaunch it is restored from the last
     * session row.
     */
    private int questionNumber = 0;
    /**
     * Both ids start as "0" and are replaced from the launch intent. While id_id is still "0", the
     * portrait hand-off at the end of onCreate is skipped.
     */
    private String activityPrimaryId = "0";
    private String id_id = "0";
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns, txt_QuestionNumber;
    /**
     * Expected answer of the row fetched last; the Next handler compares the typed or bead answer
     * against it.
     */
    private String actualAnswerIs = "0";
    private String shownQuestion = "0"; // the row on screen, which a shuffle picks at random
    // countdown animation
    private CountDownAnimation countDownAnimation;
    private RelativeLayout rlatvCountDown;
    /**
     * This is btn_nextI, while the Next click handler sits on btn_next. The "Submit" label on this
     * button is what switches the handler into submit mode.
     */
    private Button buttonNext;
    /**
     * Both are reset to 1 and 0 on every question load. seconds is stored in session rows and
     * formatted as H:MM:SS by the Next handler.
     */
    private int seconds = 1;
    private int millis = 0;

    private LinearLayout layoutSound;
    /**
     * Gates the stopwatch loop: the runnable reposts itself only while this is true.
     */
    private boolean running = false;
    private boolean flagSubmit = false;
    /**
     * Opened in onCreate and used for every question, session, pause and exit record.
     */
    private DBManager dbManager;
    /**
     * Created on the first post and kept for retries; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    private ImageView reset_buttonI;
    /**
     * True only after a confirmed exit or a successful submit; onStop turns it into the FORMAL or
     * FAULT exit type.
     */
    private boolean isBackPressed = false;
    /**
     * Set by onPause so that the following onResume puts the exercise into the auto-paused state.
     */
    private boolean onPauseCalled = false;
    Runnable runnable;
    private LinearLayout linearLayoutMain;
    private boolean wasRunning;
    /**
     * Resume-or-restart dialog built by the countdown listener; onResume and onStop dismiss it and
     * clear this field.
     */
    private AlertDialog infoDialog;
    // drawable images
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;
    /////////////// ------>>> Soroban - Tool // <<<------- /////////////


    CHorizontalScrollView CHSV_Tool;
    /**
     * Drives the repeating scroll of the tool strip while an arrow is held, through RptUpdater.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press on the right or left arrow and cleared on ACTION_UP or ACTION_CANCEL;
     * while either is set, RptUpdater keeps scrolling.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Last value reported by the soroban; methodNext stores this as the given answer.
     */
    private String answerByTool = "0";

    @Override
    public void onSorobanValueChanged(String answer) {
        // Each bead change replaces the typed answer with the soroban's value.
        updateText(answer);
    }

    /**
     * Uses setText, not append, on both fields, so a bead answer overwrites any digits typed
     * before it and both fields stay equal for grading.
     */
    private void updateText(String text) {
        Log.e("ACMEDEV", " --> CALL");
        answerByTool = text;

        edt_AnswerBox.setText(text);
        txt_GivenAns.setText(text);

    }

    public int mValue;

    @Override
    public void onSorobanGuidedBeadsDone() {
    }

    /**
     * Each run scrolls the tool strip 50 px and posts a fresh RptUpdater 100 ms later while its
     * flag holds. Holding an arrow for one second therefore moves about 500 px, and once the touch
     * listener clears the flag, the next run ends the chain.
     */
    class RptUpdater implements Runnable {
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
     * Fills the two lists used by the reward popup. Both end with 25 entries, since the front list
     * skips f24, so any index from randomGenerator.nextInt(drawableIds.size()) is valid in both
     * lists.
     */
    public void drawablePopsImages() {
        // drawable images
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
        randomGenerator = new Random(); // Init the Random Generator
    }

    /**
     * Makes the keypad, Next and Shuffle clickable again. It runs on every question load and on
     * resume, after showImage has made btn_next unclickable while the reward image shows.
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
     * Wires every control, restores the saved position from session rows and then starts the
     * countdown; the first question loads only when the countdown finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exercise_page_tool);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(this);
        // Toggles between a locked orientation and full-sensor rotation, swapping the lock icon to
        // match the state now in force.
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(QRLandScapeRegularActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                } else {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(QRLandScapeRegularActivity.this, R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                }

            }
        });

        // Registering the activity as listener routes bead changes to updateText; the beads start
        // cleared.
        SorobanView sorobanView = (SorobanView) findViewById(R.id.soroban_view);
        sorobanView.setConfig(1);
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();


        // scrollTo takes absolute pixel offsets, so each arrow tap adds or subtracts 50 from the
        // strip's current scrollX.
        CHSV_Tool = findViewById(R.id.CHSV_Tool);
        CHSV_Tool.setEnableScrolling(false);

        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
            }

        });

        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
            }

        });

        // A long press starts the repeating RptUpdater chain; returning false leaves the event
        // unconsumed.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        // Ends auto-scroll on release or cancel; returning false lets normal click and long-click
        // handling go on.
        findViewById(R.id.btn_RightI).setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement ){
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                mAutoDecrement = true;
                repeatUpdateHandler.post( new RptUpdater() );
                return false;
            }
        });

        findViewById(R.id.btn_LeftI).setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement ){
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {

            animateButton(v);
            SorobanView soroban_view = (SorobanView) findViewById(R.id.soroban_view);
            soroban_view.resetBeads();

        });

        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);

        /////////////// ------>>> Soroban - Tool // <<<------- /////////////

        drawablePopsImages();
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        findViewById(R.id.layReplay).setVisibility(View.GONE);

        onPauseCalled = false;
        isBackPressed = false;

        rlatvCountDown = (RelativeLayout) findViewById(R.id.rlatvCountDown);

        questionsModelsList = new ArrayList<>();

        // timer variables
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

        dbManager = new DBManager(this);
        dbManager.open();

        findViewById(R.id.back_icon).setOnClickListener(view -> {
            onBackPressed();
        });

        Utilities.preventSSNSR(getWindow());

        buttonNext = (Button) findViewById(R.id.btn_nextI);

        linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
        layoutSound = (LinearLayout) findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.GONE);
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);

        // Clears both answer fields completely and resets the beads; it does not remove only the
        // last character.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {

            animateButton(view);
            SorobanView soroban_view = (SorobanView) findViewById(R.id.soroban_view);
            soroban_view.resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");

        });

        // click listeners of buttons
        findViewById(R.id.btn_0).setOnClickListener(view -> {
            // Each digit key appends to both fields. Grading tests edt_AnswerBox for emptiness and
            // parses txt_GivenAns, so the two must stay equal.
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

        // Adds a point only when none is present yet, so "3.1" cannot become "3.1.". The check
        // reads txt_GivenAns, which mirrors the answer box.
        findViewById(R.id.btn_decimal).setOnClickListener(view -> {

            String answer = txt_GivenAns.getText().toString();
            if (!answer.contains(".")) {

                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }

        });

        // Shuffle replaces the shown question with a random row but leaves questionNumber
        // unchanged, so the sequence position and the n/total label stay the same.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {

            animateButton(view);
            SorobanView soroban_view = (SorobanView) findViewById(R.id.soroban_view);
            soroban_view.resetBeads();

            // Shuffling does nothing once questionNumber has reached totalQuestions.
            if (questionNumber < totalQuestions) {

                new Handler().postDelayed(() -> {

                    // The SHUFFLE query gets only the activity ids; quesNo still drives the
                    // session row and the label.
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");
                    // timer
                    seconds = 1;
                    millis = 0;
                    txt_GivenAns.append("");

                }, 1500);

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

        // timer
        findViewById(R.id.btn_start).setEnabled(false);
        // Start begins disabled and Pause enabled. These two enabled states also serve as the
        // paused flag, because the Next handler checks whether btn_pause is enabled.
        findViewById(R.id.btn_start).setClickable(false);

        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);

        // Resume: shows the questions again, swaps Start and Pause and counts the resume. The
        // stopwatch restarts only after the dialog's OK, so time spent on the dialog is not
        // counted.
        findViewById(R.id.btn_start).setOnClickListener(view -> {

            animateButton(view);
            recyclerViewQuestions.setVisibility(View.VISIBLE);
            enableButtons();
            ImageView btn_start = (ImageView) findViewById(R.id.btn_start);
            btn_start.setEnabled(false);
            btn_start.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            SweetAlertDialog pDialog = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        try {
                            sDialog.dismiss();
                            running = true;
                            // runTimer takes a new StartTime and adds the TimeBuff banked at
                            // pause. Paused at 12,000 ms and resumed, the display reads 15,000 ms
                            // three seconds later, so the pause itself is left out.
                            runTimer();

                            String dateTimeReume = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            // A resume record puts the placeholder in the pause slot and now in
                            // the resume slot; a pause record does the reverse.
                            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateTimeReume, "RESUME", id_id);
                            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateTimeReume, "RESUME", id_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .setTitleText("You Resume A Activity!")
                    .setContentText("");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

        });

        // Banks the elapsed part into TimeBuff before removing the tick, then hides the question
        // list until Start is pressed.
        findViewById(R.id.btn_pause).setOnClickListener(view -> {
            animateButton(view);
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.INVISIBLE);
            ImageView btn_start = (ImageView) findViewById(R.id.btn_start);
            btn_start.setEnabled(true);
            btn_start.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            btn_start.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog pDialog2 = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!");
            pDialog2.show();

            try {
                String dateTimePauseString = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                // The session row keeps questionNumber; onCreate reads questionNo back through
                // fetchSession on the next launch.
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, dateTimePauseString, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, dateTimePauseString, "0000-00-00 00:00:00", "PAUSE", id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        findViewById(R.id.btn_next).setOnClickListener(view -> {
            animateButton(view);
            findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);

            // Pause state is read from btn_pause: when that button is disabled the exercise is
            // paused, and Next only shows a reminder.
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog pDialog2 = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.");
                pDialog2.show();
            } else {
                // Formats seconds as H:MM:SS; 3725 seconds gives 1:02:05.
                int secondsFinal = seconds;
                int hoursFinal = secondsFinal / 3600;
                int minutesFinal = (secondsFinal % 3600) / 60;
                int secsFinal = secondsFinal % 60;
                String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hoursFinal, minutesFinal, secsFinal);

                // On the last question the stopwatch stops and a confirm dialog opens. show() does
                // not block, so the grading below still runs and stores the final answer before
                // the user answers, and sendDataToServer later reads that answer back.
                if (buttonNext.getText().toString().equals("Submit")) {

                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    SweetAlertDialog pDialog = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                // YES builds the payload from the stored rows and posts it.
                                sendDataToServer();

                                flagSubmit = false;
                            })
                            .setCancelButton("NO!", sDialog -> {
                                running = true;
                                enableButtons();
                                flagSubmit = true;
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setCancelable(false);
                    pDialog.show();
                }

                String answerStatus, answered;
                // An empty answer box is Not Attempted. A point in either value means a float
                // comparison: "2.5" against "2.50" is Correct, and an unparseable value is NA. Two
                // digit-only strings compare as BigInteger, so "007" equals "7" with no overflow.
                // Anything else, such as an expected "-5", is NA, and a null expected answer is
                // Wrong.
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    answerStatus = "Not Attempted";
                    answered = "NO";
                } else {

                    String exNo = txt_GivenAns.getText().toString().trim();

                    if (actualAnswerIs != null && exNo.length() != 0) {
                        if (actualAnswerIs.contains(".") || exNo.contains(".")) {
                            try {
                                if (Float.parseFloat(actualAnswerIs) != Float.parseFloat(txt_GivenAns.getText().toString())) {
                                    answerStatus = "Wrong";
                                } else {
                                    answerStatus = "Correct";
                                }
                            } catch (NumberFormatException e) {
                                answerStatus = "NA";
                            }
                        } else {
                            if (actualAnswerIs.matches("[0-9]+") && exNo.matches("[0-9]+")) {

                                if (!new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(exNo.trim()))) {
                                    answerStatus = "Wrong";
                                } else {
                                    answerStatus = "Correct";
                                }
                            } else {
                                answerStatus = "NA";
                            }
                        }
                    } else {
                        answerStatus = "Wrong";
                    }
                    answered = "YES";
                }
                Log.e("ANSWERSTATUS", " answerStatus--> " + answerStatus);
                // Stored on the question shown, before questionNumber is advanced.
                updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(), answerStatus, answered, shownQuestion, activityPrimaryId, id_id);


                // Advances only below totalQuestions. On question 9 of 10 this moves to 10, shows
                // the reward image, relabels Next as Submit and switches shuffle off.
                if (questionNumber < totalQuestions) {
                    ++questionNumber;
                    // showImage blocks Next and loads the new question about 3.2 s later: 1200 ms,
                    // then 2000 ms.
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

        // getting intent values
        if (getIntent() != null) {

            // Both extras are expected: id_id from ID_ID keys every DB call and the STARTDATE
            // entries.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            String questionNoS;
            String activityIdS;

            // Restores the position. Each session row sets questionNumber, with null meaning 1, so
            // the last row returned wins, and a RESUME record is written for it. With no rows,
            // questionNumber stays 0, which the countdown listener treats as a fresh start.
            Cursor c = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        questionNoS = c.getString(c.getColumnIndex("questionNo"));
                        activityIdS = c.getString(c.getColumnIndex("activityID"));
                        c.moveToNext();

                        if (questionNoS == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionNoS);
                        }

                        String dateTimeServerError = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateTimeServerError, "RESUME", id_id);

                        seconds = 1;
                        millis = 0;
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO " + questionNoS + " ACTIVITYPID " + activityIdS + " SECONDS " + 0);
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO 2 " + questionNumber + " ACTIVITYPID 2 " + activityPrimaryId + " SECONDS 2 " + seconds);


                    }
                }
            } catch (Exception exception) {
                c.close();
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // running is still false here, so this tick only shows 00:00:00 and does not repost;
            // real timing starts from the countdown listener.
            runTimer();

            // generate date time as per timezone
            String startDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            SharedPreferences spRC = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorRC = spRC.edit();

            String flag = spRC.getString(id_id + "FLAG", "TRUE");
            if (flag.equals("TRUE")) {
                editorRC.putString(id_id, startDateTime);
                editorRC.putString(id_id + "FLAG", "FALSE");
                editorRC.apply();
            }

            dbManager.insertDateTime(activityPrimaryId, startDateTime, id_id);

            String suruvattariki = spRC.getString(activityPrimaryId, "NOTHING");
            Log.e("SURUVATTARIKh", " -- " + suruvattariki + " -- ");

        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!");
            pDialog.show();
        }

        // An ISRESTART of "YES", which the restart button sets, skips the countdown; any other
        // value shows a count of 4 first. The extra must be present, because its value is
        // dereferenced directly.
        TextView textView = (TextView) findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textView, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textView, 4);
            }
        }

        // Runs when the countdown ends and chooses the entry path from questionNumber. 0 is a
        // fresh start, 1 resumes without asking, and anything higher loads the saved question and
        // asks whether to resume or restart.
        countDownAnimation.setCountDownListener(animation -> {

            Log.e("QNUMBERINDEX", " --> " + questionNumber);

            rlatvCountDown.setVisibility(View.GONE);

            if (questionNumber == 0) {
                // After 1500 ms the timer starts and question 1 loads; this is where
                // questionNumber first becomes 1 on a fresh start.
                new Handler().postDelayed(() -> {
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    questionNumber = 1;
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                }, 1500);
            } else if (questionNumber == 1) {
                new Handler().postDelayed(() -> {
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");

                    String dateTimeServerError = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    // Records this return as an exit-resume time against the current question.
                    dbManager.updateExitResumeDateTime(activityPrimaryId, dateTimeServerError, "" + questionNumber);
                    Log.e("ISDILOG!", "NODIALOG");

                }, 1500);
            } else {
                try {


                    // The saved question loads behind the dialog, but running stays false, so the
                    // stopwatch waits for Resume.
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");

                    String dateTimeServerError = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitResumeDateTime(activityPrimaryId, dateTimeServerError, "" + questionNumber);

                    AlertDialog.Builder builder = new AlertDialog.Builder(QRLandScapeRegularActivity.this);
                    builder.setCancelable(false);
                    View layout = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                    builder.setView(layout);

                    Button btnResume = (Button) layout.findViewById(R.id.btnResume);
                    Button btnRestart = (Button) layout.findViewById(R.id.btnRestart);
                    TextView txt_FirstTxt = (TextView) layout.findViewById(R.id.txt_FirstTxt);
                    TextView txt_SecondTxt = (TextView) layout.findViewById(R.id.txt_SecondTxt);

                    ImageView img_EmoSet = (ImageView) layout.findViewById(R.id.img_EmoSet);
                    ImageView img_EmoSet2 = (ImageView) layout.findViewById(R.id.img_EmoSet2);

                    // onStop of the previous run wrote EXITTYPE. FAULT logs a faulty exit for this
                    // question and clears the preference so it is reported only once; the default
                    // "F" falls through to the normal message.
                    SharedPreferences spEXIT = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                    String getExitType = spEXIT.getString("TYPE", "F");
                    if (getExitType.equals("FAULT")) {
                        dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
                        SharedPreferences.Editor ed = spEXIT.edit();
                        ed.clear();
                        ed.apply();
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

                    infoDialog = builder.create();
                    // Restart deletes the session rows and relaunches this activity with ISRESTART
                    // "YES", which skips the countdown. With no rows left, the new instance takes
                    // the fresh-start path to question 1.
                    btnRestart.setOnClickListener(v -> {

                        running = true;
                        runTimer();
                        seconds = 1;
                        millis = 0;
                        infoDialog.dismiss();
                        questionNumber = 1;
                        dbManager.deleteSessions(activityPrimaryId, id_id);
                        startActivity(new Intent(QRLandScapeRegularActivity.this, QRLandScapeRegularActivity.class)
                                .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                                .putExtra("ACTIVITYUNIQUEID", id_id)
                                .putExtra("ID_ID", id_id)
                                .putExtra("ISRESTART", "YES")
                                .putExtra("ISREPEAT", "YES"));
                        finish();
                    });

                    // Resume waits 1500 ms, then starts the timer and reloads the saved question,
                    // which writes a new session row.
                    btnResume.setOnClickListener(v -> new Handler().postDelayed(() -> {

                        running = true;
                        runTimer();
                        seconds = 1;
                        millis = 0;
                        infoDialog.dismiss();
                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");


                    }, 1500));

                    // The sliding animation style is set on the window attributes before show, and
                    // the dialog is shown only when it has a window.
                    if (infoDialog.getWindow() != null) {
                        infoDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                        infoDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The countdown listener above is set before the countdown starts.
        startCountDownAnimation();

        // In portrait with a real id_id, the exercise moves to QRRegularActivity with the same ids
        // and ISRESTART "NO", and this instance finishes.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                startActivity(new Intent(QRLandScapeRegularActivity.this, QRRegularActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ACTIVITYUNIQUEID", id_id)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("ISREPEAT", "NO"));
                finish();
            }
        }
    }

    /**
     * Follows the btn_next handler step by step with three differences. It reads the pause state
     * from btn_pauseI, it stores answerByTool as the given answer keyed by questionNumber, and it
     * compares whole numbers as int values.
     */
    private void methodNext() {
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);

        if (!findViewById(R.id.btn_pauseI).isEnabled()) {
            SweetAlertDialog pDialog2 = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Paused A Activity!")
                    .setContentText("Please press start button to resume.");
            pDialog2.show();
        } else {
            int secondsFinal = seconds;
            int hoursFinal = secondsFinal / 3600;
            int minutesFinal = (secondsFinal % 3600) / 60;
            int secsFinal = secondsFinal % 60;
            String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hoursFinal, minutesFinal, secsFinal);

            if (buttonNext.getText().toString().equals("Submit")) {

                running = false;
                TimeBuff += MillisecondTime;
                handler.removeCallbacks(runnable);

                SweetAlertDialog pDialog = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to submit this Exercise!")
                        .setConfirmText("YES!")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            sendDataToServer();

                            flagSubmit = false;
                        })
                        .setCancelButton("NO!", sDialog -> {
                            running = true;
                            enableButtons();
                            flagSubmit = true;
                            buttonNext.setText("Submit");
                            onBackPressed();
                        });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
            String answerStatus, answered;
            if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                answerStatus = "Not Attempted";
                answered = "NO";
            } else {

                String exNo = txt_GivenAns.getText().toString().trim();

                if (actualAnswerIs != null && exNo.length() != 0) {
                    if (actualAnswerIs.contains(".") || exNo.contains(".")) {
                        if (Float.parseFloat(actualAnswerIs) != Float.parseFloat(txt_GivenAns.getText().toString())) {
                            answerStatus = "Wrong";
                        } else {
                            answerStatus = "Correct";
                        }
                    } else {
                        if (actualAnswerIs.matches("[0-9]+") && exNo.matches("[0-9]+")) {

                            // Integer.parseInt limits whole-number answers to the int range,
                            // unlike the BigInteger comparison in the click handler.
                            if (Integer.parseInt(actualAnswerIs.trim()) != Integer.parseInt(exNo.trim())) {
                                answerStatus = "Wrong";
                            } else {
                                answerStatus = "Correct";
                            }
                        } else {
                            answerStatus = "NA";
                        }
                    }
                } else {
                    answerStatus = "Wrong";
                }
                answered = "YES";
            }
            Log.e("ANSWERSTATUS", " answerStatus--> " + answerStatus);
            updateQuestionStaus(time, answerByTool, answerStatus, answered, String.valueOf(questionNumber), activityPrimaryId, id_id);


            if (questionNumber < totalQuestions) {
                ++questionNumber;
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
    }

    /**
     * Loads a fresh bounce animation for each tap and gives it a MyBounceInterpolator before
     * starting it on the tapped view.
     */
    private void animateButton(View view) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20.0);
        myAnim.setInterpolator(interpolator);

        view.startAnimation(myAnim);
    }

    /**
     * Runs between questions. It clears the answer, stops and zeroes the stopwatch so each
     * question is timed from zero, hides the page and shows a random reward image in a toast.
     * After 1200 ms the toast closes and the page returns, with the button row shown only in
     * portrait. 2000 ms later Next becomes clickable, question questionNumber loads and the timer
     * restarts.
     */
    private void showImage() {

        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");

        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();

        LinearLayout bRow = (LinearLayout) findViewById(R.id.buttonsLayout);
        RelativeLayout mp = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        bRow.setVisibility(View.INVISIBLE);
        mp.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));

        ImageView image = (ImageView) layout.findViewById(R.id.imf);
        // One index selects both the image and its background, so the shown pair always belongs
        // together.
        int imageId = randomGenerator.nextInt(drawableIds.size());
        image.setImageResource(drawableIds.get(imageId));
        image.setBackgroundResource(drawableIdsBack.get(imageId));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

        // Next stays unclickable until the reload, so a quick second tap cannot grade and skip
        // another question.
        findViewById(R.id.btn_next).setClickable(false);
        new Handler().postDelayed(() -> {
            toast.cancel();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                bRow.setVisibility(View.VISIBLE);

            }
            mp.setVisibility(View.VISIBLE);

            new Handler().postDelayed(() -> {

                Log.e("REGULARACT", "VISIBILITY 1 " + recyclerViewQuestions.getVisibility());
                findViewById(R.id.btn_next).setClickable(true);
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                Log.e("REGULARACT", "VISIBILITY 2 " + recyclerViewQuestions.getVisibility());
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                // timer
                running = true;
                runTimer();

            }, 2000);
        }, 1200);
    }

    /**
     * Sets the start count again, 0 for a restart and 4 otherwise, and starts the countdown; like
     * onCreate, it relies on the ISRESTART extra.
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
     * Builds the submission from the stored rows. Summary counts and start and end times go on one
     * main object, each row adds one abacusTestData entry, and the result goes to
     * postExerciseData. Header fields are overwritten for every row, so the last row's values and
     * activityPrimaryId are the ones sent. With no rows, nothing is posted and no dialog appears.
     */
    private void sendDataToServer() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

        SharedPreferences spRC = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
        String startDateTime = spRC.getString(id_id, "");
        String endDateTime = sdf.format(new Date());


        int correctAnswer = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int totalAnswered = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        // Every attempted answer not counted as Correct is sent as wrong: 8 attempted with 6
        // correct gives 2.
        int incorrectAnswer = totalAnswered - correctAnswer;
        int unAnsweredState = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        JSONArray jsonArrayAbacusTestData;
        JSONObject jsonObjectMain;
        String activityID = "0";
        Cursor c = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (c.moveToFirst()) {
                jsonObjectMain = new JSONObject();
                jsonArrayAbacusTestData = new JSONArray();
                do {

                    try {
                        jsonObjectMain.put("abacusTestCode", c.getString(c.getColumnIndex("abacusTestCode")));
                        jsonObjectMain.put("abacusTestCategory", c.getString(c.getColumnIndex("abacusTestCategory")));
                        jsonObjectMain.put("testCreationDate", c.getString(c.getColumnIndex("testCreationDate")));
                        jsonObjectMain.put("abacusTestType", c.getString(c.getColumnIndex("abacusTestType")));
                        jsonObjectMain.put("totalQuestions", c.getString(c.getColumnIndex("totalQuestions")));
                        jsonObjectMain.put("result", c.getString(c.getColumnIndex("result")));
                        jsonObjectMain.put("errorDesc", c.getString(c.getColumnIndex("errorDesc")));
                        jsonObjectMain.put("maxDigit", c.getString(c.getColumnIndex("maxDigit")));
                        jsonObjectMain.put("maxRow", c.getString(c.getColumnIndex("maxRow")));
                        jsonObjectMain.put("maxDecimal", c.getString(c.getColumnIndex("maxDecimal")));
                        jsonObjectMain.put("totalAttempted", totalAnswered);
                        jsonObjectMain.put("notAttempted", unAnsweredState);
                        jsonObjectMain.put("correctAnswer", correctAnswer);
                        jsonObjectMain.put("wrongAnswer", incorrectAnswer);
                        jsonObjectMain.put("startdatetime", startDateTime);
                        jsonObjectMain.put("enddatetime", endDateTime);

                        activityID = c.getString(c.getColumnIndex("activityPrimaryId"));
                        // json objects
                        JSONObject jsonObjectAbacusTestData = new JSONObject();

                        // These per-question columns hold JSON arrays: entry 0 is the first answer
                        // and later entries are repeats. Invalid JSON here throws before the entry
                        // is appended, so this row is left out of the payload.
                        JSONArray jsonArrayExitFaultDateTime = new JSONArray(c.getString(c.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayAnsByTool = new JSONArray(c.getString(c.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayAnsByToolResume = new JSONArray(c.getString(c.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAnsGive = new JSONArray(c.getString(c.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayAnsMode = new JSONArray(c.getString(c.getColumnIndex("ansMode")));
                        JSONArray jsonArraydurationSolvedIn = new JSONArray(c.getString(c.getColumnIndex("durationSolvedIn")));
                        // question date time
                        JSONArray jsonArrayANSDateSTime = new JSONArray(c.getString(c.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayANSDateETime = new JSONArray(c.getString(c.getColumnIndex("queEndDateTime")));
                        // storing initial values as a section
                        jsonObjectAbacusTestData.put("startDateTime", jsonArrayANSDateSTime.getString(0));
                        jsonObjectAbacusTestData.put("endDateTime", jsonArrayANSDateETime.getString(0));
                        jsonObjectAbacusTestData.put("submittedAns", jsonArrayAnsGive.getString(0));
                        jsonObjectAbacusTestData.put("timeRequired", jsonArraydurationSolvedIn.getString(0));
                        jsonObjectAbacusTestData.put("ModeFinal", jsonArrayAnsMode.getString(0));
                        jsonObjectAbacusTestData.put("pauseNresumecount", c.getString(c.getColumnIndex("pausenresumecount")));
                        jsonObjectAbacusTestData.put("replaycount", c.getString(c.getColumnIndex("replaycount")));
                        jsonObjectAbacusTestData.put("quesNum", c.getString(c.getColumnIndex("quesNum")));
                        jsonObjectAbacusTestData.put("quesAns", c.getString(c.getColumnIndex("quesAns")));

                        // A missing pause or resume time is sent as this placeholder.
                        String pTime = "0000-00-0 00:00:00";
                        if (c.getString(c.getColumnIndex("pauseDateTime")) != null) {
                            pTime = c.getString(c.getColumnIndex("pauseDateTime"));
                        }

                        jsonObjectAbacusTestData.put("pauseTime", pTime);

                        String rTime = "0000-00-0 00:00:00";
                        if (c.getString(c.getColumnIndex("resumeDateTime")) != null) {
                            rTime = c.getString(c.getColumnIndex("resumeDateTime"));
                        }

                        jsonObjectAbacusTestData.put("resumeTime", rTime);

                        // storing user exit by all transaction as a section
                        try {

                            // Formal exits are numbered after the faulty ones. With 2 faulty and 1
                            // formal exit, exitDateTime3 is the formal one. Each loop stops at the
                            // first index missing from the resume array.
                            for (int i = 0; i < jsonArrayExitFaultDateTime.length(); i++) {
                                jsonObjectAbacusTestData.put("exitDateTime" + (i + 1), jsonArrayExitFaultDateTime.getString(i));
                                jsonObjectAbacusTestData.put("exitResumeDateTime" + (i + 1), jsonArrayAnsByToolResume.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        try {
                            for (int i = 0; i < jsonArrayAnsByTool.length(); i++) {
                                // Resume times for formal exits come after the faulty ones in the
                                // same array, hence the offset on the resume index.
                                jsonObjectAbacusTestData.put("exitDateTime" + (jsonArrayExitFaultDateTime.length() + i + 1), jsonArrayAnsByTool.getString(i));
                                jsonObjectAbacusTestData.put("exitResumeDateTime" + (jsonArrayExitFaultDateTime.length() + i + 1), jsonArrayAnsByToolResume.getString(jsonArrayExitFaultDateTime.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }
                        // storing answer repeat as a section
                        try {
                            // Index 0 was already sent as submittedAns, so repeats start at 1:
                            // ansGiven ["5","7"] adds repeatAns1 "7" together with its matching
                            // times, duration and mode.
                            for (int i = 0; i < jsonArrayAnsGive.length(); i++) {

                                if (i != 0) {
                                    jsonObjectAbacusTestData.put("repeatAns" + i, jsonArrayAnsGive.getString(i));
                                    jsonObjectAbacusTestData.put("startDateTime" + i, jsonArrayANSDateSTime.getString(i));
                                    jsonObjectAbacusTestData.put("endDateTime" + i, jsonArrayANSDateETime.getString(i));
                                    jsonObjectAbacusTestData.put("timeRequired" + i, jsonArraydurationSolvedIn.getString(i));
                                    jsonObjectAbacusTestData.put("ModeRepeat" + i, jsonArrayAnsMode.getString(i));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }
                        // storing question section as one part
                        jsonObjectAbacusTestData.put("questions", new JSONArray(c.getString(c.getColumnIndex("question"))));

                        jsonArrayAbacusTestData.put(jsonObjectAbacusTestData);
                        // storing whole data
                        jsonObjectMain.put("abacusTestData", jsonArrayAbacusTestData);

                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                        Log.e("QUEINFO ", " Exception --> " + e);
                    }

                    Log.e("QUEINFO ", " jsonArrayAbacusTestData --> " + jsonArrayAbacusTestData);
                    Log.e("QUEINFO ", " jsonObjectMain --> " + jsonObjectMain);
                }
                while (c.moveToNext());

                Log.e("QUEINFO ", " jsonArrayAbacusTestData -w-> " + jsonArrayAbacusTestData);

                // This value only becomes the sUserID argument, which the retry listener carries
                // along; the request itself takes student_id from USERIFOLOGIN.
                SharedPreferences spINP = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                String name = spINP.getString("SUSER_ID", "0");
                postExerciseData(jsonObjectMain.toString(), activityID, name, id_id);

            }

        } catch (Exception e) {
            // failures while reading or posting the exercise are ignored
        } finally {
            if (c != null)
                c.close();
        }

    }


    /**
     * Package-private so that ExerciseRetryListener can call it again with identical arguments. It
     * shows a non-cancelable progress dialog, posts the payload and handles three outcomes: a body
     * other than success, success, and a network error.
     */
    final void postExerciseData(String exercise, String activityPrimaryId, String sUserID, String id_id) {
        Log.e("IIIDDDD", " EXEDT -> " + id_id);

        SweetAlertDialog pDialog = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETBATCHNOS-->", " --> " + response);

            // U+FEFF byte-order marks are stripped before the comparison, so a body made of a BOM
            // followed by success still counts as success.
            if (!response.replaceAll("\\uFEFF", "").equals("success")) {
                SweetAlertDialog pDialog2 = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease try again!");
                pDialog2.show();
                pDialog.dismiss();
            } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                pDialog.dismiss();
                // local sqlite deletion
                if (dbManager.delete(activityPrimaryId, id_id) > 0) {

                    String questionNoS;
                    String activityIdS;
                    String secondsS;

                    Cursor c = dbManager.fetchSession(activityPrimaryId, id_id);
                    try {
                        if (c.moveToFirst()) {
                            while (!c.isAfterLast()) {
                                questionNoS = c.getString(c.getColumnIndex("questionNo"));
                                activityIdS = c.getString(c.getColumnIndex("activityID"));
                                secondsS = c.getString(c.getColumnIndex("seconds"));
                                c.moveToNext();

                                if (questionNoS == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(questionNoS);
                                }

                                seconds = 1;
                                millis = 0;
                                Log.e("SESSSSIIONSDATA 2", " --> QUESTIONNO12323 " + questionNoS + " ACTIVITYPID " + activityIdS + " SECONDS " + secondsS);
                                Log.e("SESSSSIIONSDATA 2", " --> QUESTIONNO 123123 3 " + questionNumber + " ACTIVITYPID 2 " + activityPrimaryId + " SECONDS 2 " + seconds);

                            }
                        }
                    } catch (Exception exception) {
                        c.close();
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }

                    Log.e("DELETED", "SESSIONTABLEFOR " + activityPrimaryId);
                }

                SweetAlertDialog pDialog3 = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Done")
                        .setContentText("Exercise submitted successfully!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog -> {
                            // OK deletes the session rows, so a later launch of this exercise
                            // starts fresh, and then opens the exercise list in a cleared task.
                            sDialog.dismissWithAnimation();
                            dbManager.deleteSessions(activityPrimaryId, id_id);  // delete session
                            isBackPressed = true; // a good submit is a normal exit for onStop
                            finish();
                            startActivity(new Intent(QRLandScapeRegularActivity.this, QRExercisesListActivity.class).putExtra("ISRESTART", "NO").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        });
                pDialog3.show();

            }
        }, error -> {
            // Runs once Volley has used up its retries. The dialog offers TRY AGAIN, which
            // re-posts the same payload, or EXIT, which opens the exit confirmation; the stopwatch
            // is stopped either way.
            Log.e("SENDJOSNEXE-->", " -->error  " + String.valueOf(error));
            pDialog.dismiss();
            SweetAlertDialog pDialog2 = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog2.setTitle("Hey,");
            pDialog2.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");

            pDialog2.setConfirmText("TRY AGAIN");
            pDialog2.setCancelText("EXIT");
            pDialog2.setConfirmClickListener(new ExerciseRetryListener(this, exercise, activityPrimaryId, sUserID, id_id));
            pDialog2.setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                onBackPressed();
            });
            pDialog2.setCancelable(false);
            pDialog2.setCanceledOnTouchOutside(false);
            pDialog2.show();

            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);

        }) {
            // Form fields of the POST. s_answers carries the whole JSON payload, and student_id
            // falls back to "0" when USERIFOLOGIN has no StudentId.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences spUI = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", spUI.getString("StudentId", "0"));
                params.put("s_answers", exercise);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", id_id);
                Log.e("SENDJOSNEXE-->", " -->params  " + params);
                return params;
            }
        };


        // Each attempt waits up to 30 s, and a backoff of 0 keeps that timeout fixed. 3 retries
        // mean up to 4 attempts, about 2 minutes, before the error listener runs.
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 0.0f);
        stringRequest.setRetryPolicy(policy);
        // The queue is built once and kept, so retries reuse it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(QRLandScapeRegularActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Writes one graded answer. The row id, the answer text, the H:MM:SS time, the status, the
     * answered flag, the current date-time, the stopwatch text and the fixed label WITH ABACUS all
     * go to dbManager.update. The beads are cleared before and after the write, so the next
     * question starts empty.
     */
    private void updateQuestionStaus(String timet, String answeredGiven, String status, String answered, String id, String activityPrimaryId, String id_id) {
        String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        SorobanView view = (SorobanView) findViewById(R.id.soroban_view);
        view.resetBeads();
        // answer Status: Correct or Wrong, Not Attempted ...
        // answered: Yes: Attempted, No: Not Attempted
        dbManager.update(id, activityPrimaryId, answeredGiven, timet, status, answered, "NULL", time, timeViewTimer.getText().toString(), id_id, "WITH ABACUS");
        view.resetBeads();
    }

    /**
     * Loads one question. It writes a PAUSE session row, queries by number or picks a random row
     * for SHUFFLE, and reads the expected answer, the total and the question rows from the cursor.
     * It then rebuilds the list and adapter, decides the swipe hint and updates the n/total label
     * and Submit state. If the cursor returns several rows, each overwrites these fields, so the
     * last row wins.
     */
    private void fetchDataFromSqlLite(String quesNo, String activityId, String mode) {
        enableButtons();
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        // timer
        seconds = 1;
        millis = 0;
        String dateTimeServerError = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        // The session row is written before the query, with quesNo as given, so it exists even
        // when loading fails.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(quesNo), activityId, dateTimeServerError, "0000-00-00 00:00:00", "PAUSE", id_id);

        String quesNum = null;
        JSONArray quesData = new JSONArray();

        Cursor c;
        if (mode.equals("SHUFFLE")) {
            c = dbManager.fetchQuestionNumberShuffled(activityId, id_id);
        } else {
            c = dbManager.fetchQuestionNumber(quesNo, activityId, dateTimeServerError, id_id);

        }

        try {
            if (c.moveToFirst()) {
                do {

                    String[] columnNames = c.getColumnNames();

                    for (String name : columnNames) {
                        switch (name) {
                            case "maxRow":
                                quesNum = c.getString(c.getColumnIndex(name));
                                // maxRow must parse as an integer; a non-number throws to the
                                // outer catch, and the question list is then not rebuilt.
                                Integer.parseInt(quesNum);
                                Log.e("MAXROW ", "  --> " + c.getString(c.getColumnIndex(name)));
                                break;
                            case "quesAns":
                                actualAnswerIs = c.getString(c.getColumnIndex(name));
                                shownQuestion = c.getString(c.getColumnIndex("quesNum"));
                                break;
                            case "totalQuestions":
                                // totalQuestions is read from every loaded row, so it is known
                                // before the label and the Submit check below.
                                totalQuestions = Integer.parseInt(c.getString(c.getColumnIndex(name)));
                                break;
                            case "question":
                                try {
                                    quesData = new JSONArray(c.getString(c.getColumnIndex(name)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + quesData);

                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                        }
                    }
                }
                while (c.moveToNext());
                c.close();

                questionsModelsList = new ArrayList<>();
                // Each entry needs quesNum and quesSign; an entry missing either is logged and
                // left out, while the other entries still show.
                for (int i = 0; i < quesData.length(); i++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(quesData.getJSONObject(i).getString("quesNum"));
                        modelQuestion.setQuestionSign(quesData.getJSONObject(i).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);

                    } catch (Exception e) {
                        Log.e("ACMEDEV ", " EXCEPTION --> " + e);
                    }
                }

                LinearLayoutManager verticalLayoutManager
                        = new LinearLayoutManager(this);

                recyclerViewQuestions.setVisibility(View.VISIBLE);
                recyclerViewQuestions.setLayoutManager(verticalLayoutManager);
                recyclerViewQuestions.setAdapter(new QuestionsAdapter(getApplicationContext(), questionsModelsList));

                // The swipe hint shows from 3 rows on API 21 to 26 and from 4 rows above 26. Below
                // API 21 it keeps the GONE state set at the top of this method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    if (questionsModelsList.size() >= 3) {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (questionsModelsList.size() >= 4) {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                }
            }
        } catch (
                Exception exception) {
            c.close();
        } finally

        {
            if (c != null) {
                c.close();
            }
        }

        // Produces a label such as "3/10" from quesNo as passed, so after a shuffle it still shows
        // the sequence position.
        txt_QuestionNumber.

                setText(quesNo + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Reaching the last position gives Next the Submit label, which switches the Next handler
        // into submit mode, and a green background; it also disables shuffle.
        if (
                Integer.parseInt(quesNo) == totalQuestions) {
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

    // timer
    private void stopTimer() {
        // Cancels the pending tick and zeroes every counter, TimeBuff included, so the next
        // runTimer counts from zero. The pause button, by contrast, keeps TimeBuff.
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
     * Takes a new StartTime and posts a runnable that reposts itself with no delay while running
     * is true. Each tick shows Minutes:SS:milliseconds from TimeBuff plus MillisecondTime: 61,234
     * ms shows 1:01:234, and 125,000 ms shows 2:05:00, since %02d pads 0 to two digits. When
     * running is false, the tick shows 00:00:00 and stops.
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

    /**
     * Every trip to the background stops and zeroes the stopwatch, records a PAUSE for the current
     * question and sets onPauseCalled, so that onResume enters the paused state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            String dateTimePogetQuestionBasedDBAuseString = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, dateTimePogetQuestionBasedDBAuseString, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, dateTimePogetQuestionBasedDBAuseString, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // The resume-or-restart dialog is dropped on return; when onPauseCalled is set, the
        // auto-pause dialog below appears instead.
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        // Puts the page into the same state as the Pause button and shows a non-cancelable notice.
        // RESUME NOW then behaves like Start, including the OK dialog before the timer restarts.
        // onPauseCalled is not cleared here, so every later return auto-pauses as well.
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.INVISIBLE);
            ImageView btn_start = (ImageView) findViewById(R.id.btn_start);
            btn_start.setEnabled(true);
            btn_start.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            btn_start.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog pDialog4 = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            pDialog4.setCancelable(false);
            pDialog4.setCanceledOnTouchOutside(false);
            pDialog4.setConfirmText("RESUME NOW");
            pDialog4.setConfirmClickListener(sweetAlertDialog -> {

                sweetAlertDialog.dismissWithAnimation();

                recyclerViewQuestions.setVisibility(View.VISIBLE);
                enableButtons();
                btn_start.setEnabled(false);
                btn_start.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

                SweetAlertDialog pDialog = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog -> {
                            try {
                                sDialog.dismiss();
                                running = true;
                                runTimer();

                                String dateTimeReume = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateTimeReume, "RESUME", id_id);
                                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateTimeReume, "RESUME", id_id);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        })
                        .setTitleText("You Resume A Activity!")
                        .setContentText("");
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();

            });
            if (pDialog4.isShowing()) {
                pDialog4.dismiss();
            } else {
                pDialog4.show();
            }
        }
    }

    /**
     * Asks before leaving. YES records a FORMAL exit. NO leaves the timer as it is.
     */
    @Override
    public void onBackPressed() {


        SweetAlertDialog pDialog = new SweetAlertDialog(QRLandScapeRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {


                    // isBackPressed is set before finish, so the onStop that follows writes
                    // FORMAL. The exit is logged against the current question, and the list then
                    // opens in a cleared task.
                    running = false;
                    stopTimer();
                    isBackPressed = true;

                    String dateTimeServerError = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, dateTimeServerError, "" + questionNumber, "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sDialog.dismissWithAnimation();
                    startActivity(new Intent(QRLandScapeRegularActivity.this, QRExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", sweetAlertDialog -> {

                    // NO resets the flag, so a later stop without confirmation still counts as
                    // FAULT.
                    isBackPressed = false;
                    sweetAlertDialog.dismissWithAnimation();
                });
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

    }

    /**
     * Any stop without a confirmed exit or a good submit, including going to the background, is saved as FAULT. The
     * next launch reads it in the resume dialog.
     */
    @Override
    protected void onStop() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        // The countdown listener of the next launch reads TYPE, and when it is FAULT, clears it;
        // apply writes the value asynchronously.
        SharedPreferences spEXIT = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = spEXIT.edit();
        super.onStop();

        if (isBackPressed) {

            Log.e("ACTIVITYCYCLE", "STOP Formal Exit");
            ed.putString("TYPE", "FORMAL");
            ed.apply();
        } else {
            ed.putString("TYPE", "FAULT");
            ed.apply();
            Log.e("ACTIVITYCYCLE", "STOP Faulty Exit");
        }
        Log.e("ACTIVITYCYCLE", "STOP");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue, if a post ever created one.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
