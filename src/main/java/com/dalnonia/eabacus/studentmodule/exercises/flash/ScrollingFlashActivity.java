/*
 * Runs one flash-arithmetic exercise in portrait. The numbers of a question are read from the
 * local practice database and flashed one after another into a scrolling list. The learner types
 * an answer on an on-screen keypad, and Next grades it, stores it and loads the following question
 * until the last one turns Next into Submit. After the start countdown and dialog,
 * fetchDataFromSqlLite loads a question and starts a chain of delayed steps on flashHandler
 * (scrollingMethod, puttingSpace, nextQCountDown) that adds one number per step; these steps and
 * the button handlers share questionNumber, shownQuestion, totalQuestions, actualAnswerIs,
 * jsonArrayQUestion and questionsModelsList. Pauses, resumes, replays and exits are written as
 * session rows, onStop records whether the exit was normal, and submitting posts one JSON document
 * built from the stored rows with Volley.
 */
package com.dalnonia.eabacus.studentmodule.exercises.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ScrollingQuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerFlash;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is kept in fields rather than passed along, because the button listeners, the
 * delayed runnables and the lifecycle callbacks read and change the same question number, flash
 * list and timer.
 */
@SuppressWarnings({"CanBeFinal", "ThrowableNotThrown"})
public class ScrollingFlashActivity extends AppCompatActivity
{
    // Numbers of the loaded question, parsed from its question column, one object per flash step
    // with quesNum and quesSign. It is replaced on each fetch and starts empty, and an empty array
    // makes scrollingMethod show nothing.
    private JSONArray jsonArrayQUestion;
    private ScrollingQuestionsAdapter questionsAdapter;
    // intervalForNextQue is the delay in milliseconds between flash steps, kept as text and parsed
    // with Long.parseLong at each step, so it must stay a plain integer string. actualAnswerIs is
    // the stored quesAns of the question on screen and is what Next compares the typed answer
    // against.
    private String intervalForNextQue = "0", actualAnswerIs = "0";
    // Set from the SPEED extra in onCreate, with 300 used when the extra is zero, missing, or when
    // reading the extras throws.
    private double flashTimeMillis = 1;
    private RecyclerView recyclerViewQuestions;
    private DBManagerFlash dbManager;
    private TextToSpeechCustom speechCustom;
    private TextView txt_GivenAns, txt_QuestionNumber, timeViewTimer;
    // questionNumber counts progress through the exercise from 1. It stays 0 until the saved
    // session or the start dialog sets it. totalQuestions comes from the question row, and the
    // Submit state is reached when the two are equal.
    private int totalQuestions = 0, questionId = 0, questionNumber = 0;
    private String shownQuestion = "1"; // the question on screen: after a shuffle not the one questionNumber counts
    // Both come from the launching intent. An id_id of "0" skips the landscape hand-off at the end
    // of onCreate.
    private String activityPrimaryId = "0", id_id = "0";
    // Runs the stopwatch runnable. It is separate from flashHandler, so stopping the timer does
    // not cancel the flash chain, and clearing flashHandler does not cancel the timer.
    Handler handler;
    private final Handler flashHandler = new Handler(); // carries the flashing chain of the current question
    private RequestQueue requestQueue;
    // Stopwatch state used by runTimer. StartTime is the uptime when counting began,
    // MillisecondTime is the time since then, TimeBuff is carried-over time, and UpdateTime is
    // their sum. stopTimer sets all of them back to zero.
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    private EditText edt_AnswerBox;
    private Button buttonNext;
    // Reset to 1 and 0 whenever a question is loaded. seconds is stored with the session rows and
    // is turned into the h:mm:ss text that Next records.
    private int seconds = 1, millis = 0;
    private boolean wasRunning;
    // running gates the stopwatch loop in runTimer. flagSubmit is set when the learner declines
    // the submit dialog, so that NO on the exit dialog opened right after does not restart the
    // timer.
    private boolean running = false, flagSubmit = false;
    // Items the adapter shows. The list is rebuilt for each question and grows by one item per
    // flash step.
    private List<ModelQuestion> questionsModelsList;
    // Stacks from the end so the newest flashed number sits at the bottom. The same manager is
    // reattached each time the adapter is swapped.
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout layoutSound, linearLayoutMain;
    // Set before a finish that counts as a normal exit: a confirmed back press, a submit, or the
    // landscape hand-off. onStop stores FAULT when it is false.
    private boolean isBackPressed = false;
    private CountDownAnimation countDownAnimation;
    private RelativeLayout rlatvCountDown;
    Runnable runnable, runScroll;
    int Seconds, Minutes, MilliSeconds;
    // Index in jsonArrayQUestion of the number last handled by scrollingMethod. -1 means nothing
    // has been shown yet, so the first step raises it to 0.
    private int counterScroll = -1;
    private Random randomGenerator;
    // Parallel lists of reward pictures and their backgrounds. showImage uses one random index for
    // both, so the lists must keep the same length, 25 each here.
    private ArrayList<Integer> drawableIds, drawableIdsBack;
    // dialogIsOpened marks that Next is busy with a question change or a submit dialog, which
    // makes showImage2 stop the timer. onPauseCalled turns the next onResume into the auto-pause
    // screen.
    private boolean dialogIsOpened = false, onPauseCalled = false;
    @SuppressLint({"SourceLockedOrientationActivity", "SetTextI18n", "MissingPermission",
            "WrongConstant", "HardwareIds"})
    @Override protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_new);
        // Fills the reward picture lists and creates randomGenerator, both of which showImage
        // needs before the first Next.
        drawablePopsImages();
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The later LOCKED request replaces the portrait one. The toggle below switches between
        // this locked mode and FULL_SENSOR and swaps the icon to match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The current request decides the direction: in sensor mode a tap locks the
                // rotation, and in any other mode a tap unlocks it.
                if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR){
                    ((ImageView)findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(ScrollingFlashActivity.this,R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView)findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(ScrollingFlashActivity.this,R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
        
        
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        isBackPressed = false;
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        onPauseCalled = false;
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
        dbManager = new DBManagerFlash(this);
        // The practice database stays open for the life of the screen, and the handlers below
        // write their session, pause and answer rows through it.
        dbManager.open();
        speechCustom = new TextToSpeechCustom(getApplication());
        findViewById(R.id.back_icon).setOnClickListener((view) -> onBackPressed());
        Utilities.preventSSNSR(getWindow());
        buttonNext = (Button) findViewById(R.id.btn_next);
        linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
        layoutSound = (LinearLayout) findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.GONE);
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);
        linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the latest flashed number in view at the bottom of the list.
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewQuestions.setLayoutManager(linearLayoutManager);
        questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(),
                questionsModelsList);
        recyclerViewQuestions.setAdapter(questionsAdapter);
        // Backspace clears the whole answer, not one digit. The hidden edit box and the visible
        // label are cleared together because Next checks the first for emptiness and grades the
        // text of the second.
        findViewById(R.id.img_Backspace).setOnClickListener((view) -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Each digit key appends to both answer views. The two must get the same text for the
        // emptiness check and the grading in Next to agree.
        findViewById(R.id.btn_0).setOnClickListener((view) -> {
            edt_AnswerBox.append("0");
            txt_GivenAns.append("0");
        });
        findViewById(R.id.btn_1).setOnClickListener((view) -> {
            edt_AnswerBox.append("1");
            txt_GivenAns.append("1");
        });
        findViewById(R.id.btn_2).setOnClickListener((view) -> {
            edt_AnswerBox.append("2");
            txt_GivenAns.append("2");
        });
        findViewById(R.id.btn_3).setOnClickListener((view) -> {
            edt_AnswerBox.append("3");
            txt_GivenAns.append("3");
        });
        findViewById(R.id.btn_4).setOnClickListener((view) -> {
            edt_AnswerBox.append("4");
            txt_GivenAns.append("4");
        });
        findViewById(R.id.btn_5).setOnClickListener((view) -> {
            edt_AnswerBox.append("5");
            txt_GivenAns.append("5");
        });
        findViewById(R.id.btn_6).setOnClickListener((view) -> {
            edt_AnswerBox.append("6");
            txt_GivenAns.append("6");
        });
        findViewById(R.id.btn_7).setOnClickListener((view) -> {
            edt_AnswerBox.append("7");
            txt_GivenAns.append("7");
        });
        findViewById(R.id.btn_8).setOnClickListener((view) -> {
            edt_AnswerBox.append("8");
            txt_GivenAns.append("8");
        });
        findViewById(R.id.btn_9).setOnClickListener((view) -> {
            edt_AnswerBox.append("9");
            txt_GivenAns.append("9");
        });
        findViewById(R.id.btn_decimal).setOnClickListener((view) -> {
            // Only one decimal point is accepted: once the visible answer holds one, further
            // presses are ignored, so "3.5" cannot become "3.5.".
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        findViewById(R.id.btn_shuffle).setOnClickListener((view) -> {
            // Shuffle swaps the question on screen for a random one after 1.5 seconds without
            // raising questionNumber. It does nothing once the count has reached the total.
            if (questionNumber < totalQuestions) {
                new Handler().postDelayed(() -> {
                    fetchDataFromSqlLite(String.valueOf(questionNumber),
                            activityPrimaryId, "SHUFFLE");
                    seconds = 1;
                    millis = 0;
                    txt_GivenAns.append("");
                }, 1500);
                if (questionNumber == totalQuestions) {
                    buttonNext.setText("Submit");
                    buttonNext.setTextColor(Color.GREEN);
                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);
                } else
                {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);
                }
            }
        });
        // The screen starts in the running state, with Start disabled and Pause enabled. The pause
        // and resume handlers below swap these two.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Start resumes a paused exercise. It shows the numbers again, counts one pause-and-resume
        // for the current question, and after confirmation restarts that question from its first
        // number through fetchDataFromSqlLite.
        findViewById(R.id.btn_start).setOnClickListener((view) -> {
            recyclerViewQuestions.setVisibility(View.VISIBLE);
            enableButtons();
            Button button = findViewById(R.id.btn_start);
            button.setEnabled(false);
            button.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            button.setTextColor(ContextCompat.getColor(ScrollingFlashActivity.this,
                    R.color.abcslue));
            button.setBackgroundResource(R.drawable.gray_button_background);
            dbManager.updatePauseNResumeCount(activityPrimaryId,
                    String.valueOf(questionNumber));
            SweetAlertDialog rsdDone = new SweetAlertDialog(ScrollingFlashActivity.this,
                    SweetAlertDialog.WARNING_TYPE)
                    .setConfirmText("OK")
                    .setConfirmClickListener(dialog -> {
                        try {
                            dialog.dismiss();
                            fetchDataFromSqlLite(String.valueOf(questionNumber),
                                    activityPrimaryId, "NEXT");
                            // Pause/resume rows pair a pause time with a resume time. The side not
                            // yet known gets the fixed placeholder text, which on resume is the
                            // pause side.
                            String currentDateTime = new SimpleDateFormat(
                                    "dd-MM-yyyy HH:mm:ss",
                                    Locale.getDefault()).format(new Date());
                            dbManager.insertSession(String.valueOf(seconds),
                                    String.valueOf(questionNumber), activityPrimaryId,
                                    "0000-00-00 00:00:00",
                                    currentDateTime, "RESUME",
                                    id_id);
                            dbManager.insertOrUpdatePauseResume(
                                    String.valueOf(questionNumber),
                                    activityPrimaryId,
                                    "0000-00-00 00:00:00",
                                    currentDateTime, "RESUME",
                                    id_id);
                        } catch (Exception ee)
                        {
                            ee.printStackTrace();
                        }
                    })
                    .setTitleText("You Resume A Activity!")
                    .setContentText("");
            // The dialog cannot be dismissed by Back or by an outside tap, so the question is
            // restarted only through OK.
            rsdDone.setCancelable(false);
            rsdDone.setCanceledOnTouchOutside(false);
            rsdDone.show();
        });
        findViewById(R.id.btn_pause).setOnClickListener((view) -> {
            // Pause stops the stopwatch and hides the numbers so they cannot be read while paused.
            // The only way on is Start, which is enabled here.
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            Button button = findViewById(R.id.btn_start);
            button.setEnabled(true);
            button.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            button.setTextColor(Color.YELLOW);
            button.setBackgroundResource(R.drawable.red_button_background);
            new SweetAlertDialog(ScrollingFlashActivity.this,
                    SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!").show();
            try {
                String currentDateTime = new SimpleDateFormat(
                        "dd-MM-yyyy HH:mm:ss",
                        Locale.getDefault()).format(new Date());
                // Logs a PAUSE row with the current time as pause time and the placeholder as
                // resume time, in both the session table and the pause/resume table.
                dbManager.insertSession(String.valueOf(seconds),
                        String.valueOf(questionNumber), activityPrimaryId, currentDateTime,
                        "0000-00-00 00:00:00", "PAUSE",
                        id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),
                        activityPrimaryId,
                        currentDateTime,
                        "0000-00-00 00:00:00", "PAUSE",
                        id_id);
            } catch (Exception ee)
            {
                ee.printStackTrace();
            }
        });
        // Next grades the typed answer, stores it for the question on screen and moves to the
        // following question. While paused it only shows a warning.
        buttonNext.setOnClickListener((view) -> {
            // A fresh list keeps the next question from building on the previous numbers.
            // fetchDataFromSqlLite and scrollingMethod take it from here.
            questionsModelsList = new ArrayList<>();
            recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(ScrollingFlashActivity.this,
                        SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else
            {
                dialogIsOpened = true;
                int val = seconds;
                // Turns seconds into h:mm:ss: 3725 gives hour 1, mins 2, secs 5 and "1:02:05".
                // With seconds at its reset value of 1, the text is "0:00:01".
                int hour = val / 3600;
                int mins = (val % 3600) / 60;
                int secs = val % 60;
                String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hour,
                        mins, secs);
                // On the last question the submit dialog appears, but show() returns at once. The
                // grading and storing below therefore still run for this question before the
                // learner answers. questionNumber is not raised, because it already equals
                // totalQuestions.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;
                    SweetAlertDialog rsdPause = new SweetAlertDialog(ScrollingFlashActivity.this,
                            SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(dialog -> {
                                dialog.dismissWithAnimation();
                                sendDataToServer();
                                flagSubmit = false;
                            })
                            .setCancelButton("NO!", dialog -> {
                                // Declining keeps the Submit label and sets flagSubmit, so the
                                // exit dialog opened next does not restart the timer.
                                running = true;
                                enableButtons();
                                dialogIsOpened = false;
                                flagSubmit = true;
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    rsdPause.setCanceledOnTouchOutside(false);
                    rsdPause.setCancelable(false);
                    rsdPause.show();
                }
                // The defaults assume an attempted but wrong answer. Only an empty answer box
                // gives "Not Attempted" with isAttempted "NO".
                String flag = "Wrong";
                String isAttempted = "YES";
                if (edt_AnswerBox.getText().toString().trim().length() == 0)
                {
                    flag = "Not Attempted";
                    isAttempted = "NO";
                } else
                {
                    String uorAns = txt_GivenAns.getText().toString().trim();
                    // A null stored answer or an empty visible label leaves the flag at "Wrong".
                    if (actualAnswerIs != null
                            && uorAns.length() != 0) {
                        // When neither side has a decimal point, the values are compared as whole
                        // numbers, so "007" equals "7". A signed answer such as "-3" is not plain digits
                        // and gets "NA".
                        if (!(actualAnswerIs.contains(".")
                                || uorAns.contains("."))) {
                            if (actualAnswerIs.matches("[0-9]+")
                                    && uorAns.matches("[0-9]+")) {
                                BigInteger aII = new BigInteger(actualAnswerIs.trim());
                                BigInteger uAns = new BigInteger(uorAns.trim());
                                if (aII.equals(uAns)) {
                                    flag = "Correct";
                                }
                            } else {
                                flag = "NA";
                            }
                        } else {
                            // With a decimal point on either side, the values are compared as
                            // decimals, so "2.50" equals "2.5" and "2." counts as 2.
                            try {
                                BigDecimal aII = new BigDecimal(actualAnswerIs.trim());
                                BigDecimal uAns = new BigDecimal(txt_GivenAns.getText().toString().trim());
                                if (aII.compareTo(uAns) == 0) {
                                    flag = "Correct";
                                }
                            } catch (NumberFormatException e) {
                                // A value that is not a number on either side, such as "1.2.3",
                                // ends here and counts as Wrong.
                                flag = "Wrong";
                            }
                        }
                    }
                }
                // The answer is stored under shownQuestion, not questionNumber, so after a shuffle
                // it lands on the question that was actually flashed.
                updateQuestionStaus(time,
                        txt_GivenAns.getText().toString().trim(), flag,
                        isAttempted, shownQuestion,
                        activityPrimaryId, id_id);
                // To move on, the count goes up, the numbers are hidden, the answer is cleared,
                // and showImage shows a reward picture before loading the new question. When the
                // new count equals the total, Next becomes Submit and Shuffle is switched off.
                if (questionNumber < totalQuestions)
                {
                    questionNumber++;
                    recyclerViewQuestions.setVisibility(View.GONE);
                    showImage();
                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                    if (questionNumber == totalQuestions) {
                        buttonNext.setText("Submit");
                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);
                    } else
                    {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }
                }
            }
        });
        // Reads the launch parameters. getStringExtra returns null for a missing INTERVAL, so
        // isEmpty throws and the catch sets both delays to their defaults.
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            try {
                // A SPEED of 0, which is also the default when the extra is missing, means 300.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0) {
                    flashTimeMillis = 300;
                } else
                {
                    flashTimeMillis = getIntent().getDoubleExtra("SPEED", 0);
                }
                // An empty interval falls back to the default delay
                if (getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = "100";
                } else
                {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception ex)
            {
                flashTimeMillis = 300;
                intervalForNextQue = "100";
            }
            // Restores progress from saved session rows. questionNumber takes the questionNo of
            // the last row, or 1 when that column is null, and one RESUME row is written per
            // session row. Without rows questionNumber stays 0, which the start dialog treats as a
            // fresh start.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        @SuppressLint("Range") String QNo = cursor.getString(cursor.getColumnIndex("questionNo"));
                        @SuppressLint("Range") String S_activityPrimaryId = cursor.getString(cursor.getColumnIndex("activityID"));
                        // The cursor moves on before the row's values are used, so the isAfterLast
                        // check ends the loop right after the last row.
                        cursor.moveToNext();
                        if (QNo == null) {
                            questionNumber = 1;
                        } else
                        {
                            int qno = Integer.parseInt(QNo);
                            questionNumber = qno;
                        }
                        String currentDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                                Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),
                                activityPrimaryId,
                                "0000-00-00 00:00:00",
                                currentDateTime,
                                "RESUME",
                                id_id);
                        seconds = 1;
                        millis = 0;
                    } while (!cursor.isAfterLast());
                }
            } catch (Exception ex)
            {
                cursor.close();
            } finally
            {
                if (cursor != null) {
                    cursor.close();
                }
            }
            String currentDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            // The first launch for this id_id stores its start time and sets the id_id+"FLAG" key
            // to "FALSE", so later launches keep the original start. sendDataToServer sends this
            // value as startdatetime.
            SharedPreferences shart = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shart.edit();
            if (shart.getString(id_id + "FLAG", "TRUE").equals("TRUE")) {
                editor.putString(id_id, currentDateTime);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }
            // Unlike the preference, the database receives the launch time on every launch.
            dbManager.insertDateTime(activityPrimaryId, currentDateTime, id_id);
            Log.e("SURUVATTARIKh", " -- " + shart.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else
        {
            new SweetAlertDialog(ScrollingFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong" + "\n" + "try again later!").show();
        }
        final TextView textViewCountDown = (TextView) findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            // An ISRESTART of "YES" skips the visible countdown with a count of 0. Any other value
            // shows a countdown from 4.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else
            {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }
        // When the countdown ends, a dialog names the exercise type. Its OK decides how the first
        // question is loaded from the restored questionNumber.
        countDownAnimation.setCountDownListener(animation -> {
            try {
                Log.e("COUNTDOWNEND", " --> " + "try");
                String subTypeTitle = " ";
                if (getIntent().getStringExtra("TYPE") != null) {
                    String subTypeFlash = null;
                    subTypeFlash = getIntent().getStringExtra("TYPE");
                    if (subTypeFlash != null)
                    {
                        // Known TYPE values map to display titles. An unknown value is shown as
                        // given, and a missing one leaves a blank title.
                        switch (subTypeFlash)
                        {
                            case "Addition":
                                subTypeTitle = "Addition";
                                break;
                            case "Addition-and-Subtract":
                                subTypeTitle = "Addition-and-Subtract";
                                break;
                            case "Decimal Add-and-Subtract":
                                subTypeTitle = "Decimal-Add-and-Subtract";
                                break;
                            case "Multiplication":
                                subTypeTitle = "Multiplication";
                                break;
                            case "Decimal Multiplication":
                            subTypeTitle = "Decimal-Multiplication";
                            break;
                            case "Perfect Division":
                                subTypeTitle = "Perfect-Division";
                                break;
                            case "Imperfect Division":
                                subTypeTitle = "Imperfect-Division";
                                break;
                            case "LCM":
                                subTypeTitle = "Finding L.C.M.";
                                break;
                            case "HCF":
                                subTypeTitle = "Finding H.C.F.";
                                break;
                            case "Perfect Square Root":
                                subTypeTitle = "Finding-Perfect-Square-Root";
                                break;
                            case "Imperfect Square Root":
                                subTypeTitle = "Finding-Imperfect-Square-Root";
                                break;
                            case "Percentage":
                                subTypeTitle = "Finding-Percentage";
                                break;
                            default:
                                subTypeTitle = subTypeFlash;
                                break;
                        }
                    }
                }
                SweetAlertDialog rsdPause = new SweetAlertDialog(ScrollingFlashActivity.this,
                        SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(subTypeTitle + " Activity. ")
                        .setContentText("")
                        .setConfirmText("OK");
                rsdPause.setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    speechCustom.mute();
                    Log.e("QNUMBERINDEX", " --> " + questionNumber);
                    rlatvCountDown.setVisibility(View.GONE);
                    // A questionNumber of 0 means no saved session, so the exercise starts at
                    // question 1 after 1.5 seconds. A value of 1 means the session is still on the
                    // first question, which is reloaded with its resume time recorded. Higher
                    // numbers open the resume-or-restart dialog below.
                    if (questionNumber == 0) {
                        new Handler().postDelayed(() -> {
                            seconds = 1;
                            millis = 0;
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(questionNumber),
                                    activityPrimaryId, "FIRST");
                        }, 1500);
                    } else if (questionNumber == 1)
                    {
                        new Handler().postDelayed(() -> {
                            seconds = 1;
                            millis = 0;
                            fetchDataFromSqlLite(String.valueOf(questionNumber),
                                    activityPrimaryId, "FIRST");
                            String currentDateTime = new SimpleDateFormat(
                                    "dd-MM-yyyy HH:mm:ss",
                                    Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId,
                                    currentDateTime, "" + questionNumber);
                            Log.e("ISDILOG!", "NODIALOG");
                        }, 1500);
                    } else
                    {
                        // The resume time is recorded before the learner chooses, so it is stored
                        // whichever button is pressed.
                        String currentDateTime = new SimpleDateFormat(
                                "dd-MM-yyyy HH:mm:ss",
                                Locale.getDefault()).format(new Date());
                        dbManager.updateExitResumeDateTime(activityPrimaryId,
                                currentDateTime, "" + questionNumber);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        View view = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                        builder.setView(view);
                        Button btnResume = (Button) view.findViewById(R.id.btnResume);
                        Button btnRestart = (Button) view.findViewById(R.id.btnRestart);
                        TextView txtFirstTxt = (TextView) view.findViewById(R.id.txt_FirstTxt);
                        TextView txtSecondTxt = (TextView) view.findViewById(R.id.txt_SecondTxt);
                        ImageView imgEmoSet = (ImageView) view.findViewById(R.id.img_EmoSet);
                        ImageView imgEmoSet2 = (ImageView) view.findViewById(R.id.img_EmoSet2);
                        String exitCauseType = "F";
                        // onStop writes EXITTYPE. "FAULT" means the last stop was neither a
                        // confirmed exit nor a submit. It is recorded once as "Faulty Exit" and
                        // then cleared, so the message does not repeat.
                        SharedPreferences settings = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                        exitCauseType = settings.getString("TYPE", "F");
                        if (exitCauseType.equals("FAULT")) {
                            dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit",
                                    "" + questionNumber, "FAULT");
                            SharedPreferences.Editor editor = settings.edit();
                            editor.clear();
                            editor.apply();
                            txtFirstTxt.setText("Hey,");
                            txtSecondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                            imgEmoSet2.setVisibility(View.VISIBLE);
                            imgEmoSet.setImageResource(R.drawable.emo_sad);
                            imgEmoSet2.setImageResource(R.drawable.emo_smile);
                        } else
                        {
                            imgEmoSet2.setVisibility(View.GONE);
                            imgEmoSet.setImageResource(R.drawable.emo_smile);
                            txtFirstTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                            txtSecondTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                        }
                        AlertDialog alertDialog = builder.create();
                        // Restart deletes the saved sessions and starts again from question 1
                        // straight away.
                        btnRestart.setOnClickListener(v -> {
                            seconds = 1;
                            millis = 0;
                            alertDialog.dismiss();
                            questionNumber = 1;
                            dbManager.deleteSessions(activityPrimaryId, id_id);
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(questionNumber),
                                    activityPrimaryId, "FIRST");
                        });
                        // Resume reloads the saved questionNumber after 1.5 seconds.
                        btnResume.setOnClickListener(v -> new Handler().postDelayed(() -> {
                            seconds = 1;
                            millis = 0;
                            alertDialog.dismiss();
                            fetchDataFromSqlLite(String.valueOf(questionNumber),
                                    activityPrimaryId, "FIRST");
                        }, 1500));
                        if (alertDialog.getWindow() != null) {
                            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                        }
                        alertDialog.show();
                    }
                });
                rsdPause.setCancelable(false);
                rsdPause.setCanceledOnTouchOutside(false);
                rsdPause.show();
            } catch (Exception e)
            {
                // A failure while building the dialog is only logged. The countdown overlay then
                // stays on screen and no question is loaded.
                Log.e("COUNTDOWNEND", " Exception--> " + e);
            }
        });
        startCountDownAnimation();
        findViewById(R.id.layReplay).setOnClickListener((view) -> {
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(ScrollingFlashActivity.this,
                        SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else
            {
                // Replay counts the replay and runs the question on screen again from its first
                // number.
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                // The replay is counted against shownQuestion, so a shuffled question gets the
                // count. The "REPLAY" type keeps that question loaded, and questionNumber only
                // feeds the label and the session row.
                dbManager.updateReplayCount(activityPrimaryId,
                        shownQuestion);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,
                        "REPLAY");
                Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content).getRootView(),
                        R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                View snackbarView = snackBar.getView();
                snackbarView.setMinimumHeight(150);
                snackBar.show();
                // Anchoring the snackbar to viewRed places it above that view instead of at the
                // bottom edge.
                snackBar.setAnchorView(R.id.viewRed);
            }
        });
        // When started in landscape, the screen hands the exercise to the landscape screen with
        // the same ids, type, speed and interval and ISRESTART "NO". isBackPressed is set first so
        // that onStop records this finish as a normal exit.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                speechCustom.mute();
                startActivity(new Intent(ScrollingFlashActivity.this,
                        LandScapeScrollingFlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", getIntent().getDoubleExtra("SPEED", 0))
                        .putExtra("INTERVAL", intervalForNextQue)
                        .putExtra("ISREPEAT", "NO"));
                isBackPressed = true;
                finish();
            } else
            {
                speechCustom.unmute();
            }
        }
    }
    // Raises the music stream to its maximum volume, then speaks the text word by word, split on
    // runs of whitespace, with 500 ms of silence queued after each word.
    private void speakOut2(String TextToSpeech) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        String words[] = TextToSpeech.split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (i == 0) {
                speechCustom.play(words[i]);
            } else
            {
                speechCustom.play(words[i]);
            }
            speechCustom.setPlaySilence(500);
        }
    }
    // Reward step between questions. It stops the timer, hides the keypad and the page, and shows
    // a random picture in a toast near the top. After 1 second the page returns, and after another
    // 1.5 seconds the next question is fetched, so about 2.5 seconds pass before
    // fetchDataFromSqlLite runs.
    private void showImage() {
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        dialogIsOpened = false;
        LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        RelativeLayout relativeMainExercisePage = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        buttonsLayout.setVisibility(View.INVISIBLE);
        relativeMainExercisePage.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item,
                (ViewGroup) findViewById(R.id.poplay));
        ImageView myImage = (ImageView) layout.findViewById(R.id.imf);
        // One random index picks both the picture and its background: index 4 gives f5 on b5.
        int id = randomGenerator.nextInt(drawableIds.size());
        myImage.setImageResource(drawableIds.get(id));
        myImage.setBackgroundResource(drawableIdsBack.get(id));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        new Handler().postDelayed(() -> {
            toast.cancel();
            buttonsLayout.setVisibility(View.VISIBLE);
            relativeMainExercisePage.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> {
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                dialogIsOpened = false;
            }, 1500);
        }, 1000);
    }
    // Sets the start count again from ISRESTART, matching the choice in onCreate, and starts the
    // countdown. onCreate registers the countdown listener before this call, so the end event is
    // not missed.
    private void startCountDownAnimation() {
        if (getIntent() != null) {
            Log.e("ISRESTART", " --> " + getIntent().getStringExtra("ISRESTART"));
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                countDownAnimation.setStartCount(0);
                countDownAnimation.start();
            } else
            {
                countDownAnimation.setStartCount(4);
                countDownAnimation.start();
            }
        }
    }
    // Builds the submission from the stored result rows. One header object takes the test fields
    // of the rows, where the last row's values win, together with the counts. One data object per
    // row is added to abacusTestData, and the post goes out after the last row. With no rows
    // nothing is posted, and an exception outside a row ends the method silently.
    private void sendDataToServer()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences shart = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
        String currentStartDateTime = shart.getString(id_id, "");
        String currentEndDateTime = sdf.format(new Date());
        int cAnswers = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int attempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        // Wrong answers are derived, not stored: 10 attempted and 7 correct give 3 wrong.
        int wrong = (attempted - cAnswers);
        int nA = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        JSONObject jsonObjectMain;
        JSONArray jsonArrayAbacusTestData = null;
        JSONObject jsonObjectData = null;
        @SuppressLint("Recycle") Cursor c = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (c.moveToFirst())
            {
                // This local shadows the field and ends up holding the last row's
                // activityPrimaryId, which is what postExerciseData receives.
                String activityPrimaryId = "0";
                jsonObjectMain = new JSONObject();
                jsonArrayAbacusTestData = new JSONArray();
                while (!c.isAfterLast())
                {
                    try {
                        @SuppressLint("Range")
                        String abacusTestCode = c.getString(c.getColumnIndex("abacusTestCode"));
                        jsonObjectMain.put("abacusTestCode", abacusTestCode);
                        jsonObjectMain.put("abacusTestCategory", c.getString(c.getColumnIndex("abacusTestCategory")));
                        jsonObjectMain.put("testCreationDate", c.getString(c.getColumnIndex("testCreationDate")));
                        jsonObjectMain.put("abacusTestType", c.getString(c.getColumnIndex("abacusTestType")));
                        jsonObjectMain.put("totalQuestions", c.getString(c.getColumnIndex("totalQuestions")));
                        jsonObjectMain.put("result", c.getString(c.getColumnIndex("result")));
                        jsonObjectMain.put("errorDesc", c.getString(c.getColumnIndex("errorDesc")));
                        jsonObjectMain.put("maxDigit", c.getString(c.getColumnIndex("maxDigit")));
                        jsonObjectMain.put("maxRow", c.getString(c.getColumnIndex("maxRow")));
                        jsonObjectMain.put("maxDecimal", c.getString(c.getColumnIndex("maxDecimal")));
                        jsonObjectMain.put("totalAttempted", attempted);
                        jsonObjectMain.put("notAttempted", nA);
                        jsonObjectMain.put("correctAnswer", cAnswers);
                        jsonObjectMain.put("wrongAnswer", wrong);
                        jsonObjectMain.put("startdatetime", currentStartDateTime);
                        jsonObjectMain.put("enddatetime", currentEndDateTime);
                        activityPrimaryId = c.getString(c.getColumnIndex("activityPrimaryId"));
                        jsonObjectData = new JSONObject();
                        // The answer, mode, duration and time columns hold JSON arrays with one
                        // entry per attempt. Entry 0 goes under the plain keys below, and later
                        // entries get numbered keys further down. An empty array makes
                        // getString(0) throw, and that row is then left out of abacusTestData.
                        JSONArray jsonArrayExDTime = new JSONArray(c.getString(c.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayExFDTime = new JSONArray(c.getString(c.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayExResFDTime = new JSONArray(c.getString(c.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAnsGiven = new JSONArray(c.getString(c.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayAnsMode = new JSONArray(c.getString(c.getColumnIndex("ansMode")));
                        JSONArray jsonArrayDuration = new JSONArray(c.getString(c.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayStart = new JSONArray(c.getString(c.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayEnd = new JSONArray(c.getString(c.getColumnIndex("queEndDateTime")));
                        jsonObjectData.put("startDateTime", jsonArrayStart.getString(0));
                        jsonObjectData.put("endDateTime", jsonArrayEnd.getString(0));
                        jsonObjectData.put("submittedAns", jsonArrayAnsGiven.getString(0));
                        jsonObjectData.put("timeRequired", jsonArrayDuration.getString(0));
                        jsonObjectData.put("ModeFinal", jsonArrayAnsMode.getString(0));
                        jsonObjectData.put("pauseNresumecount", c.getString(c.getColumnIndex("pausenresumecount")));
                        jsonObjectData.put("replaycount", c.getString(c.getColumnIndex("replaycount")));
                        jsonObjectData.put("quesNum", c.getString(c.getColumnIndex("quesNum")));
                        jsonObjectData.put("quesAns", c.getString(c.getColumnIndex("quesAns")));
                        String pauseDateTime = c.getString(c.getColumnIndex("pauseDateTime"));
                        // A missing pause or resume time is sent as a fixed placeholder text
                        // instead of null.
                        if (pauseDateTime != null) {
                            pauseDateTime = c.getString(c.getColumnIndex("pauseDateTime"));
                        } else
                        {
                            pauseDateTime = "0000-00-0 00:00:00";
                        }
                        jsonObjectData.put("pauseTime", pauseDateTime);
                        String resumeDateTime = c.getString(c.getColumnIndex("resumeDateTime"));
                        if (resumeDateTime != null) {
                            resumeDateTime = c.getString(c.getColumnIndex("resumeDateTime"));
                        } else
                        {
                            resumeDateTime = "0000-00-0 00:00:00";
                        }
                        jsonObjectData.put("resumeTime", resumeDateTime);
                        int i = 0;
                        try {
                            while (i < jsonArrayExDTime.length()) {
                                // The exitFaultDateTime entries are written first and the
                                // exitDateTime entries numbered after them. Each entry is paired
                                // with exitResumeDateTime of the same number. If that array is
                                // shorter, getString throws, the loop ends, and the keys already
                                // written stay.
                                jsonObjectData.put("exitDateTime" + (i + 1), jsonArrayExDTime.getString(i));
                                jsonObjectData.put("exitResumeDateTime" + (i + 1), jsonArrayExResFDTime.getString(i));
                                i++;
                            }
                        } catch (Exception exceptionDeCTimer)
                        {
                            Log.e("QUEINFO ", " EXITFAULT --> " + exceptionDeCTimer);
                        }
                        i = 0;
                        try {
                            while (i < jsonArrayExFDTime.length()) {
                                // With 2 faulty entries and 1 formal entry, the formal time is
                                // sent as exitDateTime3 together with entry 2 of
                                // exitResumeDateTime.
                                jsonObjectData.put("exitDateTime" + (jsonArrayExDTime.length() + i + 1), jsonArrayExFDTime.getString(i));
                                jsonObjectData.put("exitResumeDateTime" + (jsonArrayExDTime.length() + i + 1), jsonArrayExResFDTime.getString(jsonArrayExDTime.length() + i));
                                i++;
                            }
                        } catch (Exception exceptionDeCTimer)
                        {
                            Log.e("QUEINFO ", " EXITFormal --> " + exceptionDeCTimer);
                        }
                        i = 0;
                        try {
                            // Later attempts are numbered from 1. With three answers, entry 0
                            // fills submittedAns, and entries 1 and 2 become repeatAns1 and
                            // repeatAns2 with their matching start, end, duration and mode keys.
                            while (i < jsonArrayAnsGiven.length()) {
                                if (i != 0) {
                                    jsonObjectData.put("repeatAns" + i, jsonArrayAnsGiven.getString(i));
                                    jsonObjectData.put("startDateTime" + i, jsonArrayStart.getString(i));
                                    jsonObjectData.put("endDateTime" + i, jsonArrayEnd.getString(i));
                                    jsonObjectData.put("timeRequired" + i, jsonArrayDuration.getString(i));
                                    jsonObjectData.put("ModeRepeat" + i, jsonArrayAnsMode.getString(i));
                                }
                                i++;
                            }
                        } catch (Exception exceptionW)
                        {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + exceptionW);
                        }
                        // questions carries the row's full number list. The array is put on the
                        // header again after each row, so the header holds every row collected so
                        // far.
                        jsonObjectData.put("questions", new JSONArray(c.getString(c.getColumnIndex("question"))));
                        jsonArrayAbacusTestData.put(jsonObjectData);
                        jsonObjectMain.put("abacusTestData", jsonArrayAbacusTestData);
                    } catch (Exception e)
                    {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                        Log.e("QUEINFO ", " Exception --> " + e);
                    }
                    Log.e("QUEINFO ", " jsonArrayAbacusTestData --> " + jsonArrayAbacusTestData);
                    Log.e("QUEINFO ", " jsonObjectMain --> " + jsonObjectMain);
                    // Rows are walked with moveToNext. Only when no row is left does the loop
                    // reach the post and break.
                    if (c.moveToNext())
                    {
                        continue;
                    }
                    Log.e("QUEINFO ", " jsonArrayAbacusTestData -w-> " + jsonArrayAbacusTestData);
                    SharedPreferences settings = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                    postExerciseData(jsonObjectMain.toString(), activityPrimaryId,
                            settings.getString("SUSER_ID", "0"), id_id);
                    break;
                }
            }
        } catch (Exception ignored)
        {
        } finally
        {
            if (c != null) {
                c.close();
            }
        }
    }
    // Posts the JSON behind a progress dialog that cannot be dismissed. The reply, with byte-order
    // marks (U+FEFF) removed, is compared with "fail" and "success", and any other reply is shown
    // as an error. On a network error, TRY AGAIN calls this method again with the same arguments
    // and EXIT opens the exit dialog.
    final void postExerciseData(final String jsonExercise, final String activityPrimaryId,
                                final String sUserId, final String id_id) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.SERVER_URL,
                (String response) -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    if (response.replaceAll("\\uFEFF", "").equals("fail")) {
                        new SweetAlertDialog(ScrollingFlashActivity.this,
                                SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong" + "\n" + "Please try again!").show();
                        pDialog.dismiss();
                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                        pDialog.dismiss();
                        // On success the local result rows are deleted. If any were deleted, the
                        // saved session is read to restore questionNumber, and confirming the done
                        // dialog deletes the sessions, finishes and opens the exercise list.
                        int i = dbManager.delete(activityPrimaryId, id_id);
                        if (i > 0) {
                            @SuppressLint("Recycle") Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
                            try {
                                if (cursor.moveToFirst()) {
                                    do {
                                        @SuppressLint("Range") String QNo = cursor.getString(cursor.getColumnIndex("questionNo"));
                                        cursor.moveToNext();
                                        if (QNo == null) {
                                            questionNumber = 1;
                                        } else {
                                            int qno = Integer.parseInt(QNo);
                                            questionNumber = qno;
                                        }
                                        seconds = 1;
                                        millis = 0;
                                    } while (!cursor.isAfterLast());
                                }
                            } catch (Exception ex) {
                                cursor.close();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            Log.e("DELETED", "SESSIONTABLEFOR " + activityPrimaryId);
                        }
                        new SweetAlertDialog(ScrollingFlashActivity.this,
                                SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(dialog -> {
                                    dialog.dismissWithAnimation();
                                    dbManager.deleteSessions(activityPrimaryId, id_id);
                                    isBackPressed = true; // a submitted exercise ends normally
                                    finish();
                                    // Clearing the task leaves the exercise list as the only
                                    // screen, so Back cannot return to the submitted exercise.
                                    startActivity(new Intent(ScrollingFlashActivity.this,
                                            ExercisesListActivity.class)
                                            .putExtra("ISRESTART", "NO")
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                })
                                .show();
                    } else {
                        pDialog.dismiss();
                        new SweetAlertDialog(ScrollingFlashActivity.this,
                                SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong" + "\n" + "Please try again!").show();
                    }
                },
                error -> {
                    Log.e("SENDJOSNEXE-->", " -->error  " + String.valueOf(error));
                    pDialog.dismiss();
                    SweetAlertDialog dialog = new SweetAlertDialog(ScrollingFlashActivity.this,
                            SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitle("Hey,");
                    dialog.setContentText("It is becoming tough to send your answer to your trainer.\n\n" +
                            "REFRESHING YOUR INTERNET MAY HELP.");
                    dialog.setConfirmText("TRY AGAIN");
                    dialog.setCancelText("EXIT");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            postExerciseData(jsonExercise, activityPrimaryId, sUserId, id_id);
                        }
                    });
                    dialog.setCancelClickListener((SweetAlertDialog sweetAlertDialog) -> {
                        sweetAlertDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The stopwatch is stopped while the retry dialog waits.
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences settings = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", settings.getString("StudentId", "0"));
                params.put("s_answers", jsonExercise);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", id_id);
                Log.e("SENDJOSNEXE-->", " -->params  " + params);
                return params;
            }
        };
        // A 30-second timeout with 3 retries and a backoff multiplier of 0, so each retry waits
        // the same 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                3,
                0.0f));
        // The queue is created on the first submit and reused by retries.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }
    // Stores one graded answer with the current time. bookTestTime is the h:mm:ss text from Next,
    // and the stopwatch label is stored beside it. The questionNumber parameter is the question
    // shown, which can differ from the field of the same name.
    private void updateQuestionStaus(String bookTestTime, String uAns, String flag,
                                     String isAttempted, String questionNumber, String id,
                                     String id_id) {
        String currentDateTime;
        currentDateTime = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss",
                Locale.getDefault()).format(new Date());
        dbManager.update(questionNumber, id, uAns, bookTestTime, flag, isAttempted, "NULL",
                currentDateTime, timeViewTimer.getText().toString(), id_id, "P");
    }
    // Loads the question for questionNumber, restarts the timer and starts the flashing sequence.
    // Type "SHUFFLE" loads a shuffled question, "REPLAY" the question on screen again, and any
    // other type loads by number. The question column is a JSON array of objects with quesNum
    // and quesSign. With several rows, the last row's values are kept.
    private void fetchDataFromSqlLite(final String questionNumber, final String primaryId,
                                      final String type) {
        String currentDateTime;
        @SuppressLint("Recycle") Cursor c;
        // The timer starts here and, when the row is found, is stopped again before the flash
        // chain begins. scrollingMethod restarts it once the last number appears, so the learner's
        // time runs from there.
        running = true;
        runTimer();
        enableButtons();
        seconds = 1;
        millis = 0;
        currentDateTime = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm:ss",
                Locale.getDefault()).format(new Date());
        // A PAUSE row with the current time is logged on every load, including replays and
        // shuffles.
        dbManager.insertSession(String.valueOf(seconds),
                String.valueOf(questionNumber), primaryId, currentDateTime,
                "0000-00-00 00:00:00", "PAUSE", id_id);
        jsonArrayQUestion = new JSONArray();
        if(type.equals("SHUFFLE")){
            c = dbManager.fetchQuestionNumberShuffled(primaryId, id_id);
            // the random question is then loaded as one by number (its start time kept), and its answer is stored under it
            shownQuestion = c.moveToFirst() ? c.getString(c.getColumnIndex("quesNum")) : questionNumber;
            c.close();
            c = dbManager.fetchQuestionNumber(shownQuestion, primaryId, currentDateTime, id_id);
        } else {
            if (!type.equals("REPLAY")) shownQuestion = questionNumber; // a replay keeps the question on screen
            c = dbManager.fetchQuestionNumber(shownQuestion, primaryId, currentDateTime, id_id);
        }
        try {
            // With no matching row nothing is parsed and the flash chain does not start, but the
            // label and the Submit state below still update.
            if (c.moveToFirst()) {
                do {
                    // Values are picked by column name, so the column order of the query does not
                    // matter, and unlisted columns are ignored.
                    for (String columnName : c.getColumnNames()) {
                        switch (columnName) {
                            case "maxRow": {
                                int i = Integer.parseInt(c.getString(c.getColumnIndex(columnName)));
                                Log.e("MAXROW ", "  --> " + c.getString(c.getColumnIndex(columnName)));
                                break;
                            }
                            case "question": {
                                try {
                                    // A question column that is not a valid JSON array leaves
                                    // jsonArrayQUestion empty, so the flash chain shows nothing.
                                    jsonArrayQUestion = new JSONArray(c.getString(c.getColumnIndex(columnName)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);
                                } catch (Exception exceptionDeCTimer) {
                                    Log.e("QUESTION ", " Exception --> " + exceptionDeCTimer);
                                }
                                break;
                            }
                            case "totalQuestions":
                                // totalQuestions is refreshed from the row on each load. A value
                                // that is not numeric throws into the outer catch, and the flash
                                // chain is skipped.
                                totalQuestions = Integer.parseInt(c.getString(c.getColumnIndex(columnName)));
                                break;
                            case "quesAns":
                                // quesAns is kept as text. Next decides from its form whether to
                                // compare whole numbers or decimals.
                                actualAnswerIs = c.getString(c.getColumnIndex(columnName));
                                break;
                        }
                    }
                } while (c.moveToNext());
                c.close();
                // The adapter is bound to the list held at this point, and then the field is
                // replaced by an empty list. scrollingMethod builds a new adapter on that empty
                // list when it adds the first number.
                recyclerViewQuestions =  findViewById(R.id.recyclerQuestions);
                questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
                questionsModelsList = new ArrayList<>();
                questionsModelsList.clear();
                // A value of -1 makes the first scrollingMethod call show entry 0.
                counterScroll = -1;
                stopTimer();
                // Clearing flashHandler drops any step still pending from an earlier load, so only
                // one flash chain runs. The first number appears 2 seconds later.
                Handler h = flashHandler;
                h.removeCallbacksAndMessages(null);
                h.postDelayed(this::scrollingMethod, 2000);
            }
        } catch (Exception exceptionDeCTimer) {
            c.close();
            Log.e("EXECO", " FIRST--> Exception" + exceptionDeCTimer);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // The label shows progress by questionNumber, for example "3/10", even when a shuffled
        // question is on screen.
        txt_QuestionNumber.setText(questionNumber + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Integer.parseInt needs questionNumber to be whole-number text. Equality with the total
        // styles Next as a green Submit and switches Shuffle off.
        if (Integer.parseInt(questionNumber) == totalQuestions) {
            buttonNext.setText("Submit");
            buttonNext.setTextColor(Color.WHITE);
            buttonNext.setBackgroundResource(R.drawable.green_button_background);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
        } else
        {
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
        }
    }
    // One flash step on the UI thread. counterScroll moves to the next entry: the first entry is
    // added here as visible, and later ones are added by puttingSpace. The list is rebound,
    // scrolled to the bottom, and puttingSpace schedules the following entry. Example with 3
    // entries and an interval of 100: entry 0 appears at 2000 ms, entry 1 is added hidden at 2100
    // and shown at 2200, and entry 2 is added hidden at 2300 and shown at 2400, after which the
    // completion branch runs.
    private void scrollingMethod()
    {
        runOnUiThread(() -> {
            List<ModelQuestion> tempList = new ArrayList<>();
            tempList.clear();
            try
            {
                counterScroll++;
                if (counterScroll < jsonArrayQUestion.length()) {
                    if (counterScroll == 0)
                    {
                        ModelQuestion mQ = new ModelQuestion();
                        mQ.setQuestionVal(jsonArrayQUestion
                                .getJSONObject(counterScroll).getString("quesNum"));
                        mQ.setQuestionSign(jsonArrayQUestion
                                .getJSONObject(counterScroll).getString("quesSign"));
                        mQ.setMakeVisible(true);
                        questionsModelsList.add(mQ);
                    }
                    Log.e("SCROLLSIGN", " --> " + jsonArrayQUestion
                            .getJSONObject(counterScroll).getString("quesSign"));
                    // A new adapter on the same list is set at each step that shows a number, so
                    // the view matches questionsModelsList even where puttingSpace and
                    // nextQCountDown skipped a notification.
                    recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                    questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(),
                            questionsModelsList);
                    recyclerViewQuestions.setAdapter(questionsAdapter);
                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    stopTimer();
                    puttingSpace(tempList, counterScroll+1);
                    // Completion is judged by list size, because entries after the first are added
                    // by puttingSpace before this method runs again. A one-number question
                    // completes on the first call.
                    if (questionsModelsList.size() == jsonArrayQUestion.length())
                    {
                        Log.e("SCROLLSIGN", " 2--> " + jsonArrayQUestion
                                .getJSONObject(counterScroll).getString("quesSign"));
                        if (jsonArrayQUestion.getJSONObject(counterScroll)
                                .getString("quesSign").equals("hcf") ||
                                jsonArrayQUestion.getJSONObject(counterScroll)
                                        .getString("quesSign").equals("lcm")) {
                            questionsAdapter.notifyDataSetChanged();
                        }
                        // The question is complete: the keypad becomes clickable, the stopwatch
                        // starts from zero, and the replay button is shown for 3.5 seconds.
                        enableButtons();
                        running = true;
                        runTimer();
                        showImage2();
                        // The scroll hint shows from 3 numbers on API levels 21 to 26 and from 5
                        // numbers above 26. Below 21 its visibility is left as it is.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                            if (questionsModelsList.size() >= 3) {
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.gifScrollDown).setVisibility(View.GONE);
                            }
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                            if (questionsModelsList.size() > 4) {
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.gifScrollDown).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception exceptionDeCTimer)
            {
                Log.e("NSCRLVAL", " C--> " + "Exception" + exceptionDeCTimer);
                Log.e("EXECO", " SEC--> Exception" + exceptionDeCTimer);
            }
        });
    }
    // After intervalForNextQue ms, appends entry counterSame with makeVisible false and hands over
    // to nextQCountDown. When counterSame has reached the array length, nothing is added and the
    // chain ends. Clearing flashHandler first keeps a single step pending.
    private void puttingSpace(final List<ModelQuestion> tempList, final int counterSame)
    {
        @SuppressLint("HandlerLeak") Handler h = flashHandler;
        h.removeCallbacksAndMessages(null);
        h.postDelayed(() -> {
            try
            {
                if (jsonArrayQUestion.length() > counterSame)
                {
                    final int counterScrollUpdated = counterSame;
                    Log.e("NSCRLVAL", " T--> " + "counterScrollUpdated" + counterScrollUpdated);
                    Log.e("NSCRLVAL", " T--> " + "flashTimeMillis" + flashTimeMillis);
                    tempList.clear();
                    ModelQuestion mQI2 = new ModelQuestion();
                    mQI2.setQuestionVal(jsonArrayQUestion
                            .getJSONObject(counterScrollUpdated).getString("quesNum"));
                    mQI2.setQuestionSign(jsonArrayQUestion
                            .getJSONObject(counterScrollUpdated).getString("quesSign"));
                    mQI2.setMakeVisible(false);
                    questionsModelsList.add(mQI2);
                    // For hcf and lcm signs no notification is sent here. The adapter that the
                    // next scrollingMethod call builds shows the item.
                    if (!mQI2.getQuestionSign().equals("hcf") &&
                            !mQI2.getQuestionSign().equals("lcm"))
                    {
                        questionsAdapter.notifyDataSetChanged();
                    }
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    nextQCountDown(mQI2, counterScrollUpdated, tempList);
                }
            } catch (Exception exceIm)
            {
                exceIm.printStackTrace();
                Log.e("EXECO", " THRD--> Exception" + exceIm);
            }
        }, Long.parseLong(intervalForNextQue));
    }
    // After another intervalForNextQue ms, marks the hidden entry visible, moves it to the end of
    // the list, rebinds, scrolls to the bottom and calls scrollingMethod for the next step. With
    // an interval of 100, each number after the first takes 200 ms from being added to being
    // shown.
    private void nextQCountDown(final ModelQuestion mQI2,
                                final int counterSame,
                                final List<ModelQuestion> tempList) {
        try {
            @SuppressLint("HandlerLeak") Handler h = flashHandler;
            h.removeCallbacksAndMessages(null);
            h.postDelayed(() -> {
                if (jsonArrayQUestion.length() > counterSame) {
                    Log.e("NSCRLVAL", " T--> " + "counterSame" + counterSame);
                    Log.e("NSCRLVAL", " T--> " + "intervalForNextQue" + intervalForNextQue);
                    tempList.clear();
                    mQI2.setMakeVisible(true);
                    Log.e("NSCRLVAL", " BEFORE--> " + "Remove" + questionsModelsList.size());
                    // The entry is taken out and appended again so that it sits last before the
                    // scroll.
                    if (questionsModelsList.remove(mQI2)) {
                        Log.e("NSCRLVAL", " T--> " + "Removed" + questionsModelsList.size());
                        if (questionsModelsList.add(mQI2)) {
                            Log.e("NSCRLVAL", " T--> " + "Added" + questionsModelsList.size());
                        } else {
                            Log.e("NSCRLVAL", " T--> " + "NotAdded");
                        }
                    } else {
                        Log.e("NSCRLVAL", " T--> " + "NotRemoved");
                    }
                    try {
                        questionsModelsList.set(questionsModelsList.indexOf(mQI2), mQI2);
                        if (!mQI2.getQuestionSign().equals("hcf") &&
                                !mQI2.getQuestionSign().equals("lcm")) {
                            questionsAdapter.notifyDataSetChanged();
                        }
                        linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                        scrollingMethod();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, Long.parseLong(intervalForNextQue));
        } catch (Exception exceptionDeCTimer)
        {
            exceptionDeCTimer.printStackTrace();
            Log.e("EXECO", " FOUR--> Exception" + exceptionDeCTimer);
        }
    }
    // Shows the replay button for 3.5 seconds. Afterwards the timer is stopped if a
    // question-change dialog is open or the exercise is paused; otherwise running is set to true.
    private void showImage2() {
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            if ((dialogIsOpened) || !findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.INVISIBLE);
                running = false;
                stopTimer();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.INVISIBLE);
                running = true;
            }
        }, 3500);
    }
    // Cancels the pending stopwatch step and zeroes every timer field and the label, so the next
    // runTimer counts from 0 instead of adding the previous question's time.
    private void stopTimer()
    {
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
    // Starts a stopwatch loop that reposts itself with no delay while running is true. For
    // example, 65432 ms gives Seconds 65, so Minutes 1, Seconds 5 and MilliSeconds 432, shown as
    // "1:05:432". When running is false, the next step writes 00:00:00 and does not repost. The
    // runnable is kept in the field so that stopTimer and Pause can cancel it.
    private void runTimer()
    {
        StartTime = SystemClock.uptimeMillis();
        handler.postDelayed(runnable = new Runnable()
        {
            @Override
            public void run()
            {
                MillisecondTime = SystemClock.uptimeMillis() - StartTime;
                UpdateTime = TimeBuff + MillisecondTime;
                Seconds = (int) (UpdateTime / 1000);
                Minutes = Seconds / 60;
                Seconds = Seconds % 60;
                MilliSeconds = (int) (UpdateTime % 1000);
                if (running) {
                    timeViewTimer.setText(("" + Minutes) + ":"
                            + String.format("%02d", Seconds) + ":"
                            + String.format("%02d", MilliSeconds));
                    handler.postDelayed(this, 0);
                }else {
                    timeViewTimer.setText("00:00:00");
                }
            }
        }, 0);
    }
    // Leaving the screen stops the timer, sets onPauseCalled so onResume shows the auto-pause
    // screen, and logs a PAUSE row for the current question. wasRunning keeps whether the timer
    // was running.
    @SuppressLint("LongLogTag") @Override protected void onPause()
    {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            String currentDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                    Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds),
                    String.valueOf(questionNumber), activityPrimaryId,
                    currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),
                    activityPrimaryId,
                    currentDateTime,
                    "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
    
    @SuppressLint("SetTextI18n")
    @Override protected void onResume()
    {
        super.onResume();
        // onPauseCalled is false on the first onResume after onCreate, so the pause screen appears
        // only after a real pause.
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            Button button = findViewById(R.id.btn_start);
            button.setEnabled(true);
            button.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            // A pause-and-resume is counted here and counted again when RESUME NOW is tapped.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            button.setTextColor(Color.YELLOW);
            button.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog rsdPause = new SweetAlertDialog(ScrollingFlashActivity.this,
                    SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,").setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY." +
                            "\n\n" +
                            "Your activity is in AUTO PAUSED STATE.");
            rsdPause.setConfirmText("RESUME NOW");
            // RESUME NOW returns the buttons to the running state. A second dialog's OK then
            // restarts the current question from its first number and logs RESUME rows, as the
            // Start button does.
            rsdPause.setConfirmClickListener(dialog -> {
                dialog.dismissWithAnimation();
                timeViewTimer.setText("00:00:00");
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                enableButtons();
                button.setEnabled(false);
                button.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                button.setTextColor(ContextCompat.getColor(ScrollingFlashActivity.this,
                        R.color.abcslue));
                button.setBackgroundResource(R.drawable.gray_button_background);
                dbManager.updatePauseNResumeCount(activityPrimaryId,
                        String.valueOf(questionNumber));
                SweetAlertDialog rsdDone = new SweetAlertDialog(ScrollingFlashActivity.this,
                        SweetAlertDialog.WARNING_TYPE)
                        .setConfirmText("OK")
                        .setConfirmClickListener(dialog1 -> {
                            try {
                                dialog1.dismiss();
                                fetchDataFromSqlLite(String.valueOf(questionNumber),
                                        activityPrimaryId, "NEXT");
                                String currentDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                                        Locale.getDefault()).format(new Date());
                                dbManager.insertSession(String.valueOf(seconds),
                                        String.valueOf(questionNumber), activityPrimaryId,
                                        "0000-00-00 00:00:00", currentDateTime, "RESUME", id_id);
                                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),
                                        activityPrimaryId,
                                        "0000-00-00 00:00:00",
                                        currentDateTime, "RESUME", id_id);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        })
                        .setTitleText("You Resume A Activity!")
                        .setContentText("");
                rsdDone.setCancelable(false);
                rsdDone.setCanceledOnTouchOutside(false);
                rsdDone.show();
            });
            if (!rsdPause.isShowing()) {
                rsdPause.show();
                rsdPause.setCancelable(false);
                rsdPause.setCanceledOnTouchOutside(false);
            } else
            {
                rsdPause.dismissWithAnimation();
            }
        }
    }
    
    // Makes the keypad, Next and Shuffle clickable again. It changes only clickability, so a view
    // switched off with setEnabled(false) stays disabled.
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
    // Confirms an exit. YES stops the timer, records a FORMAL exit time for the current question,
    // sets isBackPressed so that onStop stores a normal exit, and opens the exercise list as a
    // fresh task. NO restarts the stopwatch only when it is stopped, the exercise is not paused,
    // and no submit was declined.
    @Override public void onBackPressed()
    {
        SweetAlertDialog rsdBack = new SweetAlertDialog(ScrollingFlashActivity.this,
                SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("").setConfirmText("YES")
                .setConfirmClickListener(dialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    String currentDateTime2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
                            Locale.getDefault()).format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, currentDateTime2,
                            "" + questionNumber, "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    dialog.dismissWithAnimation();
                    startActivity(new Intent(ScrollingFlashActivity.this,
                            ExercisesListActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", dialog -> {
                    if (!flagSubmit) {
                        if (!running && findViewById(R.id.btn_pause).isEnabled()) {
                            running = true;
                            runTimer();
                        }
                        isBackPressed = false;
                        dialog.dismissWithAnimation();
                    } else
                    {
                        isBackPressed = false;
                        dialog.dismissWithAnimation();
                    }
                });
        rsdBack.setCancelable(false);
        rsdBack.setCanceledOnTouchOutside(false);
        rsdBack.show();
    }
    
    // Records how the activity was left. A confirmed back press or a submit sets isBackPressed; any other
    // stop, such as pressing Home, is stored as FAULT and reported on the next launch.
    @Override
    protected void onStop() {
        SharedPreferences settings = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= settings.edit();
        super.onStop();
        // Speech is muted whenever the screen stops, whatever the exit type.
        if(speechCustom!=null){
            speechCustom.mute();
        }
        // The stored value is read by the start dialog on the next launch, which clears it after
        // reporting a FAULT.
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
    
    // Fills both reward lists in matching order, 25 pictures and 25 backgrounds, and creates the
    // random generator that showImage uses. It must run before showImage.
    public void drawablePopsImages()
    {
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
}
