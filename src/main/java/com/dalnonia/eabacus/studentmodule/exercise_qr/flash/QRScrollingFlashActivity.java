/*
 * Runs one timed flash-arithmetic exercise. Questions stored through DBManagerFlash are loaded one
 * at a time, their terms are revealed one by one in a bottom-stacked list, and the student keys an
 * answer on an on-screen pad. Next grades the answer, stores it with updateQuestionStaus, shows a
 * random picture popup, and then fetchDataFromSqlLite loads the following question. On the last
 * question Next reads Submit, and sendDataToServer packs the stored rows into JSON that
 * postExerciseData posts with Volley. Pauses, resumes and exits are logged as session rows, and
 * onStop keeps a FORMAL or FAULT exit type that the next launch reads to offer resume or restart.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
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
 * All the fields below are shared by click listeners, the stopwatch runnable, posted display steps
 * and Volley callbacks. Every one of these runs on the main looper, so the fields are used without
 * locking.
 */
public class QRScrollingFlashActivity extends AppCompatActivity {
    private LinearLayout layoutSound;
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns, txt_QuestionNumber;
    /**
     * Speech output. It is muted when the start dialog is confirmed and on every stop, and unmuted
     * at creation when the screen stays in portrait.
     */
    private TextToSpeechCustom speechCustom;
    private Button buttonNext;
    /**
     * Delay in milliseconds for each half of a term step. puttingSpace and nextQCountDown each
     * wait this long, so every term after the first needs twice the value. It is read with
     * Long.parseLong, so it must hold a whole number; onCreate sets "100" when INTERVAL is empty
     * or absent.
     */
    private String intervalForNextQue = "0";
    /**
     * Parsed from the SPEED extra in onCreate. An empty or absent extra gives 300.
     */
    private double flashTimeMillis = 1;
    /**
     * Terms of the question on screen, one JSON object per term with quesNum as the value and
     * quesSign as the sign. It is replaced on every fetch, and the display steps read it by index.
     */
    private JSONArray jsonArrayQUestion;
    /**
     * Popup foregrounds, paired by position with drawableIdsBack. Both lists get 25 entries, so
     * one random index from showImage is valid in each.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;


    private TextView timeViewTimer;
    /**
     * Main-thread handler that carries only the stopwatch runnable. It is kept apart from
     * scrollHandler, so stopping the clock does not cancel pending term steps.
     */
    Handler handler;
    /**
     * Stopwatch state for the timer label. StartTime is the uptime mark set by runTimer,
     * MillisecondTime is the time since that mark, TimeBuff is time carried from earlier runs, and
     * UpdateTime is their sum.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    /**
     * Display parts that the runnable in runTimer derives from UpdateTime on each tick.
     */
    int Seconds, Minutes, MilliSeconds;

    /**
     * questionNumber is the 1-based place in the sequence and stays 0 until the first load.
     * totalQuestions comes from the loaded row and decides when Next turns into Submit.
     */
    private int totalQuestions = 0, questionId = 0, questionNumber = 0;
    /**
     * activityPrimaryId and id_id come from the intent and key every database and preference call.
     * actualAnswerIs is the quesAns text of the loaded row and is compared on Next.
     */
    private String activityPrimaryId = "0", id_id = "0", actualAnswerIs = "0";
    private String shownQuestion = "0"; // the row on screen, which a shuffle picks at random
    /**
     * seconds is stored with each session row and turned into the h:mm:ss string on Next. Each
     * load resets it to 1.
     */
    private int seconds = 1, millis = 0;
    /**
     * running gates the stopwatch runnable. isBackPressed decides whether onStop records a formal
     * or a faulty exit.
     */
    private boolean running = false, flagSubmit = false, isBackPressed = false;

    private DBManagerFlash dbManager;
    /**
     * Terms placed on screen for the current question, in display order. The adapter is rebuilt
     * over this list at each display step.
     */
    private List<ModelQuestion> questionsModelsList;
    private ScrollingQuestionsAdapter questionsAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerViewQuestions;
    private LinearLayout linearLayoutMain;
    /**
     * Index of the last term placed by scrollingMethod. It is -1 before a question's first term,
     * so the first increment gives 0.
     */
    private int counterScroll = -1;
    /**
     * Set while Next is handling an answer. showImage2 reads it to decide whether the clock flag
     * may come back on.
     */
    private boolean dialogIsOpened = false;
    /**
     * Becomes true in onPause. onResume therefore shows the auto-pause dialog only on a return,
     * not on the first start.
     */
    private boolean onPauseCalled = false;
    /**
     * Overlay holding the start countdown. It is hidden when ISRESTART is YES and again once the
     * countdown dialog is confirmed.
     */
    private RelativeLayout rlatvCountDown;
    private CountDownAnimation countDownAnimation;

    /**
     * runnable holds the stopwatch step posted by runTimer, so that stopTimer, Pause, Submit and
     * onResume can remove it.
     */
    Runnable runnable, runScroll;
    /**
     * Static, so a single Volley queue built from the application context serves every instance of
     * this screen.
     */
    private static RequestQueue requestQueue;
    /**
     * Single queue for all term display steps. Each step clears the queue before posting the next
     * one, so at most one step is pending.
     */
    private final Handler scrollHandler = new Handler();

    /**
     * Fills the two popup image lists and the random source that showImage uses. onCreate calls it
     * before any popup can appear.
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
        randomGenerator = new Random(); // construct a new random number generator
    }

    /**
     * Makes the keypad, Next and Shuffle clickable again. It runs when a question loads, when the
     * last term appears and on resume. It changes clickability only, not the enabled state that
     * pause and resume toggle.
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
     * Builds the screen and wires the keypad and control buttons. It then reads the exercise
     * settings and resume point from the intent and database, and starts the countdown whose end
     * opens the dialog that loads the first question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_new);
        drawablePopsImages();

        // The screen starts locked to its current orientation. The icon below switches between
        // locked and full-sensor rotation and swaps its image to match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        findViewById(R.id.imgOriPortrait).setOnClickListener(v -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                ((ImageView) (findViewById(R.id.imgOriPortrait))).setImageDrawable(ContextCompat.getDrawable(QRScrollingFlashActivity.this, R.drawable.icon_landscape_lock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                ((ImageView) (findViewById(R.id.imgOriPortrait))).setImageDrawable(ContextCompat.getDrawable(QRScrollingFlashActivity.this, R.drawable.icon_landscape_unlock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        });

        findViewById(R.id.layReplay).setVisibility(View.GONE);
        isBackPressed = false;
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        onPauseCalled = false;
        timeViewTimer = findViewById(R.id.txtTimer);
        // handler must exist before any runTimer or stopTimer call, because both post to it or
        // remove from it.
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");

        // Opened here before any read or write, because the intent block further down already
        // queries it.
        dbManager = new DBManagerFlash(QRScrollingFlashActivity.this);
        dbManager.open();

        speechCustom = new TextToSpeechCustom(getApplication());
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());
        Utilities.preventSSNSR(getWindow());
        buttonNext = findViewById(R.id.btn_next);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.GONE);
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end fills the list from its bottom edge, so each newly shown term
        // appears at the bottom.
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewQuestions.setLayoutManager(linearLayoutManager);
        questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
        recyclerViewQuestions.setAdapter(questionsAdapter);


        // Backspace clears the whole answer in both views, not just one digit.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit key appends to both views. edt_AnswerBox is only tested for emptiness on
        // Next, while txt_GivenAns supplies the value that is graded and stored.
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

        findViewById(R.id.btn_decimal).setOnClickListener(view -> {
            // Allows one decimal point. Once the label holds a point, further presses are ignored,
            // so 12.5 stays 12.5.
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Shuffle replaces the current question, after 1.5 s, with a row chosen by
        // fetchQuestionNumberShuffled. questionNumber does not change; the row actually shown is
        // tracked in shownQuestion, which grading uses. On the last question the test below fails
        // and the press does nothing.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {
            if (questionNumber < totalQuestions) {

                new Handler().postDelayed(() -> {
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");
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
        // The session starts in the running state: Start is off and Pause is on until Pause or an
        // auto-pause flips them.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Start resumes after a pause. It re-enables the controls and raises the pause-and-resume
        // count. On OK it reloads the current question from its first term instead of continuing
        // the earlier display.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            recyclerViewQuestions.setVisibility(View.VISIBLE);
            enableButtons();
            Button bt_Start = findViewById(R.id.btn_start);
            bt_Start.setEnabled(false);
            bt_Start.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            bt_Start.setTextColor(ContextCompat.getColor(QRScrollingFlashActivity.this, R.color.abcslue));
            bt_Start.setBackgroundResource(R.drawable.gray_button_background);

            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setConfirmText("OK").setConfirmClickListener(sDialog1 -> {
                try {
                    sDialog1.dismiss();
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                    String exitDateTime1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    // RESUME rows carry the placeholder as the pause time and the current time as
                    // the resume time. PAUSE rows swap the two.
                    dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", exitDateTime1, "RESUME", id_id);
                    dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", exitDateTime1, "RESUME", id_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).setTitleText("You Resume A Activity!").setContentText("");
            sDialog.setCancelable(false);
            sDialog.setCanceledOnTouchOutside(false);
            sDialog.show();
        });

        // Pause stops the stopwatch, hides the terms, swaps the enabled states of Start and Pause,
        // and logs a PAUSE session row and a pause/resume row stamped with the current time.
        findViewById(R.id.btn_pause).setOnClickListener(v -> {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);

            Button bt_Start = findViewById(R.id.btn_start);
            bt_Start.setEnabled(true);
            bt_Start.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            bt_Start.setTextColor(Color.YELLOW);
            bt_Start.setBackgroundResource(R.drawable.red_button_background);

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();

            try {
                String exitDateTime1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, exitDateTime1, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, exitDateTime1, "0000-00-00 00:00:00", "PAUSE", id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Next grades the typed answer for the question on screen, stores it, and advances:
        // questionNumber grows by one and showImage plays the popup before loading the next
        // question. It does nothing but warn while paused, which it detects through Pause being
        // disabled.
        buttonNext.setOnClickListener(v -> {
            // A fresh empty list replaces the terms of the finished question; the next fetch fills
            // it again.
            questionsModelsList = new ArrayList<>();
            recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!").setContentText("Please press start button to resume.").show();
            } else {
                dialogIsOpened = true;
                // seconds is converted to h:mm:ss. For example, 3725 gives 1:02:05, because
                // 3725/3600 = 1, (3725 % 3600)/60 = 2 and 3725 % 60 = 5.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
                // On the last question the confirm dialog opens without blocking. The grading
                // below therefore still runs and stores the final answer before YES calls
                // sendDataToServer.
                if (buttonNext.getText().toString().equals("Submit")) {

                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    dialogIsOpened = true;
                    SweetAlertDialog sDialog = new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                sendDataToServer();
                                flagSubmit = false;
                            }).setCancelButton("NO!", sDialog1 -> {
                                // NO turns the clock flag back on and re-enables the keys, then
                                // opens the exit question from onBackPressed. Answering NO there
                                // leaves the student on the last question.
                                running = true;
                                enableButtons();
                                dialogIsOpened = false;
                                flagSubmit = true;
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    sDialog.setCanceledOnTouchOutside(false);
                    sDialog.setCancelable(false);
                    sDialog.show();
                }

                // Grading rules. An empty edit box counts as Not Attempted with isConfirmed NO. A
                // decimal point on either side makes the values compare as floats. Two digit-only
                // strings compare as BigInteger, so 007 equals 7 and long answers do not overflow.
                // Anything else, such as a stored answer of -4, gives NA.
                String status = "Wrong";
                String isConfirmed = "YES";
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    status = "Not Attempted";
                    isConfirmed = "NO";
                } else {
                    String userAns = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs == null || userAns.length() == 0) {
                        status = "Wrong";
                    } else {
                        if (actualAnswerIs.contains(".") || userAns.contains(".")) {
                            try {
                                // Float comparison makes 12.50 and 12.5 equal, and a typed 12.
                                // parses as 12.0 and matches 12. Text that Float cannot parse
                                // lands in NA.
                                if (Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                    status = "Correct";
                                } else {
                                    status = "Wrong";
                                }
                            } catch (NumberFormatException e) {
                                status = "NA";
                            }
                        } else {
                            if ((actualAnswerIs.matches("[0-9]+") && userAns.matches("[0-9]+"))) {
                                if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(userAns.trim()))) {
                                    status = "Correct";
                                } else {
                                    status = "Wrong";
                                }
                            } else {
                                status = "NA";
                            }
                        }
                    }
                }
                // The result is written to shownQuestion, the row actually displayed, which
                // differs from questionNumber after a shuffle.
                updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(), status, isConfirmed, shownQuestion, activityPrimaryId, id_id);
                // On the last question this test fails, so nothing advances and the Submit dialog
                // takes over.
                if (questionNumber < totalQuestions) {
                    questionNumber = questionNumber + 1;
                    // The terms are hidden before the popup, so the old question is not visible
                    // while the next one loads.
                    recyclerViewQuestions.setVisibility(View.GONE);
                    showImage();

                    // When the new number reaches the total, Next becomes Submit and Shuffle is
                    // turned off before the last question loads.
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

        // Reads the exercise settings. If SPEED or INTERVAL is absent, getStringExtra returns null
        // and the equals call throws, so the catch applies the defaults of 300 and "100".
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            try {
                // Only an empty SPEED string takes the 300 default here. Any other text goes to
                // Double.parseDouble, and text it rejects falls through to the same catch.
                if (getIntent().getStringExtra("SPEED").equals("") && getIntent().getStringExtra("SPEED").isEmpty()) {
                    flashTimeMillis = 300;
                } else {
                    flashTimeMillis = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                }
                if (getIntent().getStringExtra("INTERVAL").equals("") && getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception e) {
                flashTimeMillis = 300;
                intervalForNextQue = "100";
            }

            String exitDateTime1 = "";
            //To get question number of a paused activity
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                // The session rows are read in order, and questionNumber ends as the questionNo of
                // the last row. For example, rows 1, 1, 3 resume at 3, and a null questionNo
                // counts as 1. Each row also writes a RESUME pause/resume entry.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String questionNo = cursor.getString(cursor.getColumnIndex("questionNo"));
                        String activityId = cursor.getString(cursor.getColumnIndex("activityID"));
                        cursor.moveToNext();
                        if (questionNo == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionNo);
                        }

                        exitDateTime1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", exitDateTime1, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception e) {
                cursor.close();
            } finally {
                if (cursor != null) cursor.close();
            }

            // The first launch for this id_id stores its start time under the key id_id and sets
            // the id_id+FLAG entry to FALSE. Later launches keep that first start, which
            // sendDataToServer sends as startdatetime.
            exitDateTime1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            SharedPreferences datePref = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = datePref.edit();
            if ((datePref.getString(id_id + "FLAG", "TRUE")).equals("TRUE")) {
                editor.putString(id_id, exitDateTime1);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }
            dbManager.insertDateTime(activityPrimaryId, exitDateTime1, id_id);
            Log.e("SURUVATTARIKh", " -- " + datePref.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else {
            new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Something went wrong\n" + "try again later!").show();
        }

        TextView tVCountDown = findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            // A restart skips the visible countdown by using a count of 0; otherwise the overlay
            // counts from 4. startCountDownAnimation sets the same counts again before starting.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(tVCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(tVCountDown, 4);
            }
        }


        // When the countdown ends, TYPE is turned into a title for the start dialog. A listed name
        // maps to its display form, any other value is shown as it is, and the title is blank when
        // TYPE is absent.
        countDownAnimation.setCountDownListener(s -> {
            try {
                Log.e("COUNTDOWNEND", " --> try");
                String aString;
                aString = " ";
                if (getIntent().getStringExtra("TYPE") != null) {
                    String getTypeActiVal = getIntent().getStringExtra("TYPE");
                    switch (getTypeActiVal) {
                        case "Addition":
                            aString = "Addition";
                            break;
                        case "Addition-and-Subtract":
                            aString = "Addition-and-Subtract";
                            break;
                        case "Decimal Add-and-Subtract":
                            aString = "Decimal-Add-and-Subtract";
                            break;
                        case "Multiplication":
                            aString = "Multiplication";
                            break;
                        case "Decimal Multiplication":
                            aString = "Decimal-Multiplication";
                            break;
                        case "Perfect Division":
                            aString = "Perfect-Division";
                            break;
                        case "Imperfect Division":
                            aString = "Imperfect-Division";
                            break;
                        case "LCM":
                            aString = "Finding L.C.M.";
                            break;
                        case "HCF":
                            aString = "Finding H.C.F.";
                            break;
                        case "Perfect Square Root":
                            aString = "Finding-Perfect-Square-Root";
                            break;
                        case "Imperfect Square Root":
                            aString = "Finding-Imperfect-Square-Root";
                            break;
                        case "Percentage":
                            aString = "Finding-Percentage";
                            break;
                        default:
                            aString = getTypeActiVal;
                            break;
                    }
                }
                SweetAlertDialog sDialog = new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(aString + " Activity. ").setContentText("").setConfirmText("OK");
                sDialog.setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();

                    speechCustom.mute();
                    Log.e("QNUMBERINDEX", " --> " + questionNumber);
                    rlatvCountDown.setVisibility(View.GONE);
                    // What confirming loads depends on the resume point read earlier. A value of 0
                    // means no session rows, so question 1 starts after 1.5 s. A value of 1
                    // reloads question 1 after 1.5 s and stamps the resume time. Higher numbers
                    // ask whether to resume or restart.
                    if (questionNumber == 0) {
                        new Handler().postDelayed(() -> {
                            seconds = 1;
                            millis = 0;
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                        }, 1500);
                    } else if (questionNumber == 1) {
                        new Handler().postDelayed(() -> {
                            seconds = 1;
                            millis = 0;
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, exitDateTime, "" + questionNumber);
                            Log.e("ISDILOG!", "NODIALOG");

                        }, 1500);
                    } else {

                        //To get question number of a paused activity
                        String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.updateExitResumeDateTime(activityPrimaryId, exitDateTime, "" + questionNumber);

                        AlertDialog.Builder builder = new AlertDialog.Builder(QRScrollingFlashActivity.this);
                        builder.setCancelable(false);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.alert_dialog_layout, null);
                        builder.setView(dialogLayout);
                        Button continueResume = dialogLayout.findViewById(R.id.btnResume);
                        Button continueRestart = dialogLayout.findViewById(R.id.btnRestart);
                        TextView fTxt = dialogLayout.findViewById(R.id.txt_FirstTxt);
                        TextView sTxt = dialogLayout.findViewById(R.id.txt_SecondTxt);
                        ImageView fEmo = dialogLayout.findViewById(R.id.img_EmoSet);
                        ImageView sEmo = dialogLayout.findViewById(R.id.img_EmoSet2);
                        // onStop of the previous run stored FAULT here unless that run ended
                        // through YES in the exit dialog or a good submit. A FAULT value is
                        // recorded as a faulty exit and the preferences are then cleared.
                        SharedPreferences prefforExit = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                        String type = prefforExit.getString("TYPE", "F");
                        if (type.equals("FAULT")) {
                            // A faulty exit is written with the text Faulty Exit in place of a
                            // time.
                            dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
                            SharedPreferences.Editor editor = prefforExit.edit();
                            editor.clear();
                            editor.apply();
                            fTxt.setText("Hey,");
                            sTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                            sEmo.setVisibility(View.VISIBLE);
                            fEmo.setImageResource(R.drawable.emo_sad);
                            sEmo.setImageResource(R.drawable.emo_smile);
                        } else {
                            sEmo.setVisibility(View.GONE);
                            fEmo.setImageResource(R.drawable.emo_smile);
                            fTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                            sTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                        }
                        AlertDialog dialog = builder.create();

                        // Restart deletes the saved sessions and begins again at question 1 at
                        // once, without the 1.5 s wait that Resume uses.
                        continueRestart.setOnClickListener(v -> {
                            seconds = 1;
                            millis = 0;
                            dialog.dismiss();
                            questionNumber = 1;
                            dbManager.deleteSessions(activityPrimaryId, id_id);
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                        });

                        // Resume reloads the saved question from its first term. The dialog stays
                        // open until the 1.5 s delay ends.
                        continueResume.setOnClickListener(v -> new Handler().postDelayed(() -> {
                            seconds = 1;
                            millis = 0;
                            dialog.dismiss();
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                        }, 1500));
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                        }
                        dialog.show();

                    }
                });
                sDialog.setCancelable(false);
                sDialog.setCanceledOnTouchOutside(false);
                sDialog.show();
            } catch (Exception e) {
                Log.e("COUNTDOWNEND", " Exception--> " + e);
            }
        });
        startCountDownAnimation();

        findViewById(R.id.layReplay).setOnClickListener(v -> {
            // Replay is refused while paused, using the same Pause-disabled test as Next.
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!").setContentText("Please press start button to resume.").show();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                // Replay counts one replay and reloads the question on screen from its first term.
                dbManager.updateReplayCount(activityPrimaryId, shownQuestion);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "REPLAY");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
            }
        });

        // With an id_id set and the device already in landscape, this screen hands over to
        // QRLandScapeScrollingFlashActivity and finishes. It passes the same ids, TYPE and SPEED,
        // the current interval, and NO for both restart and repeat. Otherwise speech is unmuted.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                speechCustom.mute();
                Intent intent = new Intent(QRScrollingFlashActivity.this, QRLandScapeScrollingFlashActivity.class);
                intent.putExtra("ACTIVITYPRIMARYID", activityPrimaryId);
                intent.putExtra("ID_ID", id_id);
                intent.putExtra("ISRESTART", "NO");
                intent.putExtra("TYPE", getIntent().getStringExtra("TYPE"));
                intent.putExtra("SPEED", getIntent().getStringExtra("SPEED"));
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
     * Speaks a phrase one word at a time. It raises the music stream to its maximum volume, splits
     * the text on runs of whitespace, and queues each word followed by 500 ms of silence.
     */
    private void speakOut2(String speechString) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        String[] splited = speechString.split("\\s+");
        for (int i = 0; i < splited.length; i++) {
            if (i == 0) {
                speechCustom.play(splited[i]);
            } else {
                speechCustom.play(splited[i]);
            }
            speechCustom.setPlaySilence(500);
        }
    }


    /**
     * Runs between questions. It clears the answer, stops the clock, hides the keypad and main
     * area, and shows a random image popup near the top. After 1 s the popup is cancelled and the
     * layouts return, and 1.5 s later the next question is fetched, so loading begins 2.5 s after
     * Next.
     */
    private void showImage() {
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        dialogIsOpened = false;
        LinearLayout ll = findViewById(R.id.buttonsLayout);
        RelativeLayout rl = findViewById(R.id.relativeMainExercisePage);
        ll.setVisibility(View.INVISIBLE);
        rl.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));
        ImageView imageView = layout.findViewById(R.id.imf);
        // One index serves both lists, so the foreground and background always come from the same
        // position.
        int nextInt = randomGenerator.nextInt(drawableIds.size());
        imageView.setImageResource(drawableIds.get(nextInt));
        imageView.setBackgroundResource(drawableIdsBack.get(nextInt));
        // The popup is a Toast with a custom view, placed 200 pixels below the top edge.
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        new Handler().postDelayed(() -> {
            toast.cancel();
            ll.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> {
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                dialogIsOpened = false;
            }, 1500);
        }, 1000);
    }

    private void startCountDownAnimation() {
        if (getIntent() != null) {
            Log.e("ISRESTART", " --> " + getIntent().getStringExtra("ISRESTART"));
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
     * Builds the submission from every row that fetch returns for this activity and id_id, then
     * hands it to postExerciseData. The summary counts come from the database, and wrongAnswers is
     * attempted minus correct: 10 attempted with 7 correct gives 3.
     */
    private void sendDataToServer() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences datePref = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
        String stDate = datePref.getString(id_id, "");
        String finDate = sdf.format(new Date());

        int correctAnswers = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int totalAttempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        int wrongAnswers = totalAttempted - correctAnswers;
        int notAttempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        JSONObject jsonObjectMain;
        JSONArray jsonArrayAbacusTestData;
        JSONObject jsonObjectForQuestions;
        String abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestions, errorDesc, maxDigit, maxRow, maxDecimal, activityPrimaryId = "0";
        try {
            // With no rows, nothing is posted and no dialog appears.
            if (cursor.moveToFirst()) {
                jsonObjectMain = new JSONObject();
                jsonArrayAbacusTestData = new JSONArray();

                // Each row writes the same top-level keys again, so jsonObjectMain keeps the
                // values of the last row that reached them. Each row adds one object to
                // abacusTestData.
                while (true) {
                    try {
                        abacusTestCode = cursor.getString(cursor.getColumnIndex("abacusTestCode"));
                        jsonObjectMain.put("abacusTestCode", abacusTestCode);
                        abacusTestCategory = cursor.getString(cursor.getColumnIndex("abacusTestCategory"));
                        jsonObjectMain.put("abacusTestCategory", abacusTestCategory);
                        testCreationDate = cursor.getString(cursor.getColumnIndex("testCreationDate"));
                        jsonObjectMain.put("testCreationDate", testCreationDate);
                        abacusTestType = cursor.getString(cursor.getColumnIndex("abacusTestType"));
                        jsonObjectMain.put("abacusTestType", abacusTestType);
                        totalQuestions = cursor.getString(cursor.getColumnIndex("totalQuestions"));
                        jsonObjectMain.put("totalQuestions", totalQuestions);
                        jsonObjectMain.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        errorDesc = cursor.getString(cursor.getColumnIndex("errorDesc"));
                        jsonObjectMain.put("errorDesc", errorDesc);
                        maxDigit = cursor.getString(cursor.getColumnIndex("maxDigit"));
                        jsonObjectMain.put("maxDigit", maxDigit);
                        maxRow = cursor.getString(cursor.getColumnIndex("maxRow"));
                        jsonObjectMain.put("maxRow", maxRow);
                        maxDecimal = cursor.getString(cursor.getColumnIndex("maxDecimal"));
                        jsonObjectMain.put("maxDecimal", maxDecimal);
                        jsonObjectMain.put("totalAttempted", totalAttempted);
                        jsonObjectMain.put("notAttempted", notAttempted);
                        jsonObjectMain.put("correctAnswer", correctAnswers);
                        jsonObjectMain.put("wrongAnswer", wrongAnswers);
                        jsonObjectMain.put("startdatetime", stDate);
                        jsonObjectMain.put("enddatetime", finDate);
                        activityPrimaryId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                        // The per-question history columns hold JSON arrays. Index 0 is the first
                        // answer and its times; later indexes are repeats.
                        jsonObjectForQuestions = new JSONObject();
                        JSONArray jsonArrayEFD = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayED = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayERD = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAG = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayAM = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray jsonArrayDS = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayQQDT = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayQEDT = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        jsonObjectForQuestions.put("startDateTime", jsonArrayQQDT.getString(0));
                        jsonObjectForQuestions.put("endDateTime", jsonArrayQEDT.getString(0));
                        jsonObjectForQuestions.put("submittedAns", jsonArrayAG.getString(0));
                        jsonObjectForQuestions.put("timeRequired", jsonArrayDS.getString(0));
                        jsonObjectForQuestions.put("ModeFinal", jsonArrayAM.getString(0));
                        jsonObjectForQuestions.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObjectForQuestions.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonObjectForQuestions.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObjectForQuestions.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                        // A null pause or resume time is sent as a fixed placeholder string.
                        String pT = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        if (pT != null) {
                            pT = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        } else {
                            pT = "0000-00-0 00:00:00";
                        }
                        jsonObjectForQuestions.put("pauseTime", pT);

                        String rT = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        if (rT != null) {
                            rT = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        } else {
                            rT = "0000-00-0 00:00:00";
                        }
                        jsonObjectForQuestions.put("resumeTime", rT);

                        try {
                            // Faulty exits are written first, then formal exits numbered after
                            // them. Both loops take exitResumeDateTime from the one shared array.
                            for (int i = 0; i < jsonArrayEFD.length(); i++) {
                                jsonObjectForQuestions.put("exitDateTime" + (i + 1), jsonArrayEFD.getString(i));
                                jsonObjectForQuestions.put("exitResumeDateTime" + (i + 1), jsonArrayERD.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        // Formal exits continue the numbering after the faulty ones and read
                        // resume times from the same array at the matching offset. For example, 2
                        // faulty exits and 1 formal exit give exitDateTime1 and exitDateTime2 from
                        // the faulty list, then exitDateTime3 with exitResumeDateTime3 taken from
                        // index 2.
                        try {
                            for (int i = 0; i < jsonArrayED.length(); i++) {
                                jsonObjectForQuestions.put("exitDateTime" + (jsonArrayEFD.length() + i + 1), jsonArrayED.getString(i));
                                jsonObjectForQuestions.put("exitResumeDateTime" + (jsonArrayEFD.length() + i + 1), jsonArrayERD.getString(jsonArrayEFD.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }

                        // Answers after the first become numbered repeat entries: index 1 gives
                        // repeatAns1, startDateTime1, endDateTime1, timeRequired1 and ModeRepeat1,
                        // and so on. If a companion array is shorter, getString throws, the catch
                        // ends the loop and the entries already written stay.
                        try {
                            for (int i = 0; i < jsonArrayAG.length(); i++) {
                                if (i != 0) {
                                    jsonObjectForQuestions.put("repeatAns" + i, jsonArrayAG.getString(i));
                                    jsonObjectForQuestions.put("startDateTime" + i, jsonArrayQQDT.getString(i));
                                    jsonObjectForQuestions.put("endDateTime" + i, jsonArrayQEDT.getString(i));
                                    jsonObjectForQuestions.put("timeRequired" + i, jsonArrayDS.getString(i));
                                    jsonObjectForQuestions.put("ModeRepeat" + i, jsonArrayAM.getString(i));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }

                        // A row whose columns fail to parse is logged by the catch below and left
                        // out of abacusTestData, because its object is only added after all of its
                        // fields.
                        jsonObjectForQuestions.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));
                        jsonArrayAbacusTestData.put(jsonObjectForQuestions);
                        jsonObjectMain.put("abacusTestData", jsonArrayAbacusTestData);

                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                        Log.e("QUEINFO ", " Exception --> " + e);
                    }
                    Log.e("QUEINFO ", " jsonArrayAbacusTestData --> " + jsonArrayAbacusTestData);
                    Log.e("QUEINFO ", " jsonObjectMain --> " + jsonObjectMain);
                    if (!cursor.moveToNext()) {
                        Log.e("QUEINFO ", " jsonArrayAbacusTestData -w-> " + jsonArrayAbacusTestData);
                        break;
                    }
                }
                SharedPreferences sharedPreferencesLogin = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                // Posts once, after the last row has been read.
                postExerciseData(jsonObjectMain.toString(), activityPrimaryId, sharedPreferencesLogin.getString("SUSER_ID", "0"), id_id);
            }
        } catch (Exception e) {
            // a failed submission attempt is dropped silently
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    /**
     * Shows a blocking progress dialog and posts the submission as form fields. A reply of success
     * deletes the stored rows and, on OK, returns to the exercise list; any other reply shows an
     * error. A network failure offers TRY AGAIN, which calls this method again with the same data,
     * or EXIT.
     */
    final void postExerciseData(String postExercise, String activityPrimaryId, String studentId, String sBatchId) {
        SweetAlertDialog pDialog = new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETBATCHNOS-->", " --> " + response);
            // U+FEFF characters are stripped before the comparison, so a reply carrying a
            // byte-order mark still counts as success.
            if (!(response.replaceAll("\\uFEFF", "")).equals("success")) {
                new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Something went wrong\n" + "Please try again!").show();
                pDialog.dismiss();
            } else if ((response.replaceAll("\\uFEFF", "")).equals("success")) {
                pDialog.dismiss();
                // delete returns the number of rows removed. Only when at least one row is removed
                // is the session table read again, leaving questionNumber at the questionNo of its
                // last row.
                if (dbManager.delete(activityPrimaryId, sBatchId) > 0) {

                    Cursor cursor = dbManager.fetchSession(activityPrimaryId, sBatchId);
                    try {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                String questionNo = cursor.getString(cursor.getColumnIndex("questionNo"));
                                cursor.moveToNext();
                                if (questionNo == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(questionNo);
                                }
                                seconds = 1;
                                millis = 0;
                            }
                        }
                    } catch (Exception e) {
                        cursor.close();
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                    Log.e("DELETED", "SESSIONTABLEFOR " + activityPrimaryId);
                }
                new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Done").setContentText("Exercise submitted successfully!").setConfirmText("OK").setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    // Sessions are deleted on OK, so the next launch finds no session rows and
                    // starts at question 1.
                    dbManager.deleteSessions(activityPrimaryId, sBatchId);
                    isBackPressed = true; // a good submit is a normal exit for onStop
                    finish();
                    // The new-task and clear-task flags empty the back stack, so Back from the
                    // list cannot return here.
                    startActivity(new Intent(QRScrollingFlashActivity.this, QRExercisesListActivity.class).putExtra("ISRESTART", "NO").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }).show();
            }
        }, error -> {
            // On error the clock is stopped too, and the dialog stays until the student chooses
            // TRY AGAIN or EXIT.
            Log.e("SENDJOSNEXE-->", " -->error  " + error);
            pDialog.dismiss();
            SweetAlertDialog dialog = new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitle("Hey,");
            dialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
            dialog.setConfirmText("TRY AGAIN");
            dialog.setCancelText("EXIT");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    postExerciseData(postExercise, activityPrimaryId, studentId, sBatchId);
                }
            });
            // EXIT opens the usual exit question instead of closing at once.
            dialog.setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                onBackPressed();
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);

        }) {
            // Form fields for the POST: u_flag names the operation, s_answers carries the JSON
            // text, and student_id comes from the USERIFOLOGIN preferences with 0 as the default.
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", postExercise);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", sBatchId);

                Log.e("SENDJOSNEXE-->", " -->params  " + params);

                return params;
            }
        };
        // A 30 s timeout, 3 retries and a backoff multiplier of 0 keep every attempt at 30 s.
        // Volley makes up to four attempts, about 2 minutes, before the error callback runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0.0f));
        // The queue is created on the first submit and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(stringRequest);

    }

    /**
     * Writes one graded answer to the row for the given question number: the answer, the h:mm:ss
     * time, the status, the confirmation flag, the current time as end time, and the stopwatch
     * label text.
     */
    private void updateQuestionStaus(String timeToSolve, String givenAns, String ansStatus, String isConfirmated, String questionNumber, String primaryID, String id_id) {
        String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.update(questionNumber, primaryID, givenAns, timeToSolve, ansStatus, isConfirmated, "NULL", exitDateTime, timeViewTimer.getText().toString(), id_id, "P");
    }

    /**
     * Loads one question by number, or from fetchQuestionNumberShuffled for "SHUFFLE", or the
     * question on screen again for "REPLAY", and restarts its term display after 2000 ms. Every
     * call also logs a "PAUSE" session row holding
     * the current question number. onCreate reads the last such row to pick the question to resume
     * at. The questionNumber parameter shadows the field.
     */
    private void fetchDataFromSqlLite(String questionNumber, String activityPrimaryId, String nextPrev) {
        // The stopwatch started here is stopped again further down once a row loads. For a loaded
        // question it effectively starts only when scrollingMethod shows the last term.
        running = true;
        runTimer();
        enableButtons();
        seconds = 1;
        millis = 0;
        String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, exitDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);
        jsonArrayQUestion = new JSONArray();
        Cursor cursor;
        if (nextPrev.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(activityPrimaryId, id_id);
        } else {
            // REPLAY reads the row in shownQuestion, so a replay after a shuffle repeats the
            // shuffled row and not questionNumber.
            cursor = dbManager.fetchQuestionNumber(nextPrev.equals("REPLAY") ? shownQuestion : questionNumber, activityPrimaryId, exitDateTime, id_id);
        }
        try {

            if (cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                do {
                    // Columns are matched by name. When there are several rows, later rows
                    // overwrite the earlier values.
                    for (String name : columnNames) {
                        switch (name) {
                            case "maxRow":
                                String maxRow = cursor.getString(cursor.getColumnIndex(name));
                                int x = Integer.parseInt(maxRow);
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "question":
                                try {
                                    jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(name)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                            case "totalQuestions":
                                // The Submit check at the end of this method compares against this
                                // value.
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(name));
                                shownQuestion = cursor.getString(cursor.getColumnIndex("quesNum"));
                                break;
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
                recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
                questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
                // The field gets a fresh empty list for this question's terms, and scrollingMethod
                // builds a new adapter over it at each step.
                questionsModelsList = new ArrayList<>();
                questionsModelsList.clear();

                // Reset so that the first scrollingMethod call shows term 0.
                counterScroll = -1;
                stopTimer();

                Handler handler = scrollHandler;
                // The display steps share one Handler, so steps still queued from an earlier
                // fetch are cancelled here.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::scrollingMethod, 2000);
            }
        } catch (Exception e) {
            cursor.close();
            Log.e("EXECO", " FIRST--> Exception" + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        // The label shows the requested number over the total, for example 3/10. For a shuffle it
        // shows questionNumber even though another row may be on screen.
        txt_QuestionNumber.setText(questionNumber + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Reaching the total styles Next as a green Submit and turns Shuffle off. Integer.parseInt
        // needs the parameter to be a plain number.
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
     * Runs one display step on the UI thread. It moves counterScroll forward, rebuilds the adapter
     * so the list shows every term placed so far, and schedules the next term through
     * puttingSpace. Once the list holds all terms, the answer phase begins.
     */
    private void scrollingMethod() {
        runOnUiThread(() -> {
            List<ModelQuestion> questionsModelsListNew = new ArrayList<>();
            questionsModelsListNew.clear();
            try {
                counterScroll = counterScroll + 1;

                // Past the last term nothing happens, which ends the chain.
                if (counterScroll < jsonArrayQUestion.length()) {

                    // Only the first term is added here, already visible; puttingSpace adds the
                    // later terms.
                    if (counterScroll == 0) {

                        ModelQuestion modelQuestionFirst = new ModelQuestion();
                        modelQuestionFirst.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesNum"));
                        modelQuestionFirst.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));
                        modelQuestionFirst.setMakeVisible(true);
                        questionsModelsList.add(modelQuestionFirst);
                    }

                    Log.e("SCROLLSIGN", " --> " + jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));

                    recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                    questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                    recyclerViewQuestions.setAdapter(questionsAdapter);
                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    stopTimer();

                    // Schedules term counterScroll+1. After the last term, the posted step finds
                    // no term left and stops.
                    puttingSpace(questionsModelsListNew, counterScroll + 1);

                    // All terms are placed: the keys and clock start, showImage2 offers replay,
                    // and a scroll-down hint appears when the list may run past the screen.
                    if (questionsModelsList.size() == jsonArrayQUestion.length()) {
                        Log.e("SCROLLSIGN", " 2--> " + jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));

                        // hcf and lcm terms are added by the later steps without notifying the
                        // adapter, so one more refresh is made here once all terms are in.
                        if (jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign").equals("hcf") ||
                                jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign").equals("lcm")) {
                            questionsAdapter.notifyDataSetChanged();
                        }
                        enableButtons();
                        running = true;
                        runTimer();
                        showImage2();
                        // The hint threshold depends on the platform version. API 21 to 26 shows
                        // it from 3 rows, later versions from 5 rows, and older versions leave it
                        // as it was.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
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
            } catch (Exception e) {
                Log.e("NSCRLVAL", " C--> Exception" + e);
                Log.e("EXECO", " SEC--> Exception" + e);
            }
        });
    }

    /**
     * First half of a term step. After intervalForNextQue ms the next term is added with
     * makeVisible false and scrolled into view, then nextQCountDown waits the same interval before
     * marking it visible. The interval is parsed before posting, so a non-integer value throws
     * into scrollingMethod's catch and no further term is shown.
     */
    private void puttingSpace(List<ModelQuestion> questionsModelsListNew, int counterScrollUpdated) {
        Handler handler = scrollHandler;
        // The display steps share one Handler and run one at a time, so nothing of the current
        // question is queued when this runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            try {
                if (jsonArrayQUestion.length() > counterScrollUpdated) {
                    Log.e("NSCRLVAL", " T--> counterScrollUpdated" + counterScrollUpdated);
                    Log.e("NSCRLVAL", " T--> flashTimeMillis" + flashTimeMillis);
                    questionsModelsListNew.clear();
                    ModelQuestion modelQuestionNew = new ModelQuestion();
                    modelQuestionNew.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScrollUpdated).getString("quesNum"));
                    modelQuestionNew.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScrollUpdated).getString("quesSign"));
                    modelQuestionNew.setMakeVisible(false);
                    questionsModelsList.add(modelQuestionNew);
                    // hcf and lcm rows are added without refreshing the adapter.
                    if (!(modelQuestionNew.getQuestionSign().equals("hcf")) &&
                            !(modelQuestionNew.getQuestionSign().equals("lcm"))) {
                        questionsAdapter.notifyDataSetChanged();
                    }

                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);

                    nextQCountDown(modelQuestionNew, counterScrollUpdated, questionsModelsListNew);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EXECO", " THRD--> Exception" + e);
            }

        }, Long.parseLong(intervalForNextQue));
    }

    /**
     * Second half of a term step. After another intervalForNextQue ms the term is made visible and
     * moved to the end of the list, the adapter is refreshed, and scrollingMethod places the
     * following term. With a 100 ms interval, each term after the first appears 200 ms after the
     * one before, so five terms finish 2.8 s after the load.
     */
    private void nextQCountDown(ModelQuestion modelQuestionNew, int counterSame, List<ModelQuestion> questionsModelsListNew) {
        try {
            Handler handler = scrollHandler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                // A term index past the end of the array does nothing, which ends the chain.
                if (jsonArrayQUestion.length() > counterSame) {
                    Log.e("NSCRLVAL", " T--> counterSame" + counterSame);
                    Log.e("NSCRLVAL", " T--> intervalForNextQue" + intervalForNextQue);
                    questionsModelsListNew.clear();
                    modelQuestionNew.setMakeVisible(true);
                    Log.e("NSCRLVAL", " BEFORE--> Remove" + questionsModelsList.size());
                    // Removing and re-adding the object puts it at the end of the list, where the
                    // scroll below points.
                    if (questionsModelsList.remove(modelQuestionNew)) {
                        Log.e("NSCRLVAL", " T--> Removed" + questionsModelsList.size());
                        if (questionsModelsList.add(modelQuestionNew)) {
                            Log.e("NSCRLVAL", " T--> Added" + questionsModelsList.size());
                        } else {
                            Log.e("NSCRLVAL", " T--> NotAdded");
                        }
                    } else {
                        Log.e("NSCRLVAL", " T--> NotRemoved");
                    }
                    questionsModelsList.set(questionsModelsList.indexOf(modelQuestionNew), modelQuestionNew);
                    if (!(modelQuestionNew.getQuestionSign().equals("hcf")) &&
                            !(modelQuestionNew.getQuestionSign().equals("lcm"))) {
                        questionsAdapter.notifyDataSetChanged();
                    }
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    scrollingMethod();
                }
            }, Long.parseLong(intervalForNextQue));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EXECO", " FOUR--> Exception" + e);
        }
    }

    /**
     * After the last term the replay button shows for 3.5 s and then hides. The clock flag stays
     * on only if no Next is in progress and the exercise is not paused.
     */
    private void showImage2() {
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.INVISIBLE);
                running = true;
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.INVISIBLE);
                running = false;
                stopTimer();
            }
        }, 3500);
    }

    /**
     * Stops the stopwatch and zeroes every part, TimeBuff included, so the next runTimer counts
     * from zero.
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
     * Starts a stopwatch that reposts itself with no delay while running is true and writes
     * minutes:seconds:milliseconds; for example, 65432 ms shows 1:05:432. When running is false,
     * the runnable shows 00:00:00 and stops reposting.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();
        handler.postDelayed(runnable = new Runnable() {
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

        }, 0);
    }


    /**
     * Holds the value running had when onPause last ran.
     */
    boolean wasRunning;

    /**
     * Leaving the screen stops the clock, marks for onResume that a pause happened, and logs a
     * PAUSE session row and a pause/resume row.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            String exitDateTime1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, exitDateTime1, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, exitDateTime1, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a return from onPause, the screen is put in the paused state, the pause-and-resume
     * count is raised, and a dialog asks to resume. RESUME NOW does what Start does: it raises the
     * count again and reloads the current question on OK.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            Button bt_Start = findViewById(R.id.btn_start);
            bt_Start.setEnabled(true);
            bt_Start.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            bt_Start.setTextColor(Color.YELLOW);
            bt_Start.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog sDialog = new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Hey,").setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\n" + "Your activity is in AUTO PAUSED STATE.");
            sDialog.setConfirmText("RESUME NOW");
            sDialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                timeViewTimer.setText("00:00:00");
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                enableButtons();
                bt_Start.setEnabled(false);
                bt_Start.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                bt_Start.setTextColor(ContextCompat.getColor(QRScrollingFlashActivity.this, R.color.abcslue));
                bt_Start.setBackgroundResource(R.drawable.gray_button_background);
                dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
                SweetAlertDialog sDialog1 = new SweetAlertDialog(QRScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE).setConfirmText("OK").setConfirmClickListener(sDialog2 -> {
                    try {
                        sDialog2.dismiss();
                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                        String exitDateTime1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", exitDateTime1, "RESUME", id_id);
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", exitDateTime1, "RESUME", id_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).setTitleText("You Resume A Activity!").setContentText("");
                sDialog1.setCancelable(false);
                sDialog1.setCanceledOnTouchOutside(false);
                sDialog1.show();
            });

            if (!sDialog.isShowing()) {
                sDialog.show();
                sDialog.setCancelable(false);
                sDialog.setCanceledOnTouchOutside(false);
            } else {
                sDialog.dismissWithAnimation();
            }
        }

    }

    /**
     * YES records a formal exit and sets isBackPressed before finishing, so onStop stores
     * "FORMAL". NO leaves the timer as it is.
     */
    @Override
    public void onBackPressed() {
        // updateExitDateTime records the exit time and current question number with type FORMAL
        // before the exercise list opens in a cleared task.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Is It Really Very Important For You To Exit Activity?").setContentText("").setConfirmText("YES").setConfirmClickListener(sweetAlertDialog1 -> {
            running = false;
            stopTimer();
            isBackPressed = true;
            String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.updateExitDateTime(activityPrimaryId, exitDateTime, "" + questionNumber, "FORMAL");
            Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
            sweetAlertDialog1.dismissWithAnimation();
            startActivity(new Intent(QRScrollingFlashActivity.this, QRExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }).setCancelButton("NO!", sweetAlertDialog12 -> {
            isBackPressed = false;
            sweetAlertDialog12.dismissWithAnimation();
        });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
    }

    /**
     * Any stop not preceded by YES in the exit dialog or a good submit, moving to the background included, stores
     * "FAULT". The next launch past question 1 reports it.
     */
    @Override
    protected void onStop() {
        SharedPreferences prefforExit = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefforExit.edit();
        super.onStop();
        // Speech is muted on every stop, whether the exit is formal or faulty.
        if (speechCustom != null) speechCustom.mute();
        if (!isBackPressed) {
            editor.putString("TYPE", "FAULT");
            editor.apply();
            Log.e("ACTIVITYCYCLE", "STOP Faulty Exit");
        } else {
            Log.e("ACTIVITYCYCLE", "STOP Formal Exit");
            editor.putString("TYPE", "FORMAL");
            editor.apply();
        }
        Log.e("ACTIVITYCYCLE", "STOP");
    }
}
