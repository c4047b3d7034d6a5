package com.dalnonia.eabacus.studentmodule.exercise_qr.flash;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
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
import java.text.Format;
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
 * Portrait flash screen. When it opens in landscape with a real id_id, it forwards its extras to
 * QRLandScapeFlashActivity and finishes, so only one of the two screens runs an exercise at a
 * time.
 */
public class QRFlashActivity extends AppCompatActivity {
    /**
     * Parallel lists. showImage draws a single index and uses the foreground from drawableIds and
     * the background from drawableIdsBack at that same index, so both lists must keep the same
     * length; each holds 25 entries here.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;

    private Random randomGenerator;

    /**
     * Builds both image lists and the Random that showImage uses. onCreate calls it before any
     * question can be answered, because showImage would fail on null lists.
     */
    public void drawablePopsImages() {
        drawableIds = new ArrayList<>();
        drawableIdsBack = new ArrayList<>();
        // Adding drawablePops into ArrayList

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
        // There is no f24 entry, so index 23 pairs f25 with b24 and index 24 pairs f26 with b25.
        drawableIds.add(R.drawable.f25);
        drawableIds.add(R.drawable.f26);
        // Adding back images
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

        randomGenerator = new Random(); // Create a new Random object
    }

    /**
     * handler and runnable drive the on-screen stopwatch: runTimer creates and posts runnable, and
     * stopTimer and the pause paths remove it.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Stopwatch state. StartTime is the uptime when runTimer ran, MillisecondTime is the time
     * elapsed since then, TimeBuff holds earlier spans kept across a pause, and UpdateTime is
     * their sum, which is the value that gets displayed.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes, MilliSeconds;

    private TextView txt_GivenAns, txtNumberShowHere, txt_QuestionNumber;
    private EditText edt_AnswerBox;
    ImageView buttonReplay;
    /**
     * speedQ keeps the raw SPEED extra so it can be handed back to the list screen after a submit.
     * intervalForNextQue is the gap in milliseconds between two flashed values, kept as a string
     * and parsed by startNumShow.
     */
    private String speedQ = "0", intervalForNextQue = "0";
    /**
     * Values and signs of the row being flashed, in display order; fetchDataFromSqlLite replaces
     * the list on every load.
     */
    private List<ModelQuestion> questionsModelsList;
    /**
     * While true, the stopwatch runnable reposts itself. When it is false, the next tick resets
     * the display to 00:00:00 and stops.
     */
    private boolean running = false;
    /**
     * dialogIsOpened makes the end of a flash sequence skip starting the answer stopwatch while a
     * Next or Submit is being handled. isBackPressed tells onStop whether the stop follows a
     * confirmed exit or a good submit.
     */
    private boolean dialogIsOpened = false, isBackPressed = false;
    /**
     * position is the index of the next value startNumShow will show, and 0 there selects the
     * longer 2000 ms start delay. seconds is only ever set to 0 or 1 in this class; it is what
     * gets formatted into the per-question time and written to the session rows.
     */
    private int position = 0, seconds = 1;
    /**
     * A cancelled java.util.Timer cannot take new tasks, so every restart of the flashing first
     * creates a new Timer instead of reusing this one.
     */
    private Timer timerObj;
    private RelativeLayout rlatvCountDown;
    /**
     * Holds the last step posted on txtNumberShowHere, so that removeCallbacks can cancel a
     * pending step. It is swapped for an empty lambda after a cancel, so a later removeCallbacks
     * matches nothing that is still live.
     */
    private Runnable runnableFlashing;
    private Button buttonNext;
    private LinearLayout layoutSound;
    TextToSpeechCustom speechCustom;
    private CountDownAnimation countDownAnimation;
    private TextView timeViewTimer;
    /**
     * Both come from the intent and key every DB call and several preference entries. "0" is the
     * value before onCreate reads them, and the landscape hand-off is skipped while id_id is "0".
     */
    private String activityPrimaryId = "0", id_id = "0";
    /**
     * Milliseconds each value stays on screen before runnableFlashing runs. It is parsed from
     * SPEED, with 300 as the fallback.
     */
    private double flashTimeMillis = 1;

    private DBManagerFlash dbManager;
    private RequestQueue requestQueue;
    /**
     * totalQuestions is refreshed from each loaded row. questionNumber is the 1-based number of
     * the current question, and when it equals totalQuestions, Next is relabelled Submit.
     */
    private int totalQuestions = 0, questionNumber = 0;
    private Map<String, String> colors_;

    /**
     * Used by convertToHtml: a character with no entry in the colour map is drawn in
     * DEFAULT_COLOR.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    /**
     * quesAns of the row last loaded, which Next compares against the typed answer.
     */
    private String actualAnswerIs = "0";
    private String shownQuestion = "0"; // the row on screen, which a shuffle picks at random
    private boolean flagSubmit = false;
    /**
     * Set by onPause. After that, every onResume forces the auto-paused state, so the first
     * onResume after onCreate does nothing.
     */
    private boolean onPauseCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the orientation toggle, keypad and controls, reads the extras, restores
        // questionNumber from saved sessions and starts the countdown. The countdown listener then
        // shows the exercise-type dialog and loads the first or resumed question.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash);
        // The screen starts locked. The toggle below switches between locked and full-sensor and
        // swaps the icon to match, and the icon it shows is the lock state just set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(QRFlashActivity.this, R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(QRFlashActivity.this, R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
        // Must run before any call to showImage, which indexes these lists.
        drawablePopsImages();
        // Keep screen awake
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        position = 0;
        timerObj = new Timer();
        isBackPressed = false;
        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        buttonReplay = findViewById(R.id.buttonReplay);
        onPauseCalled = false;
        questionsModelsList = new ArrayList<>();
        // Management
        dbManager = new DBManagerFlash(this);
        // Opened once here and closed in onDestroy; every later DB call in this class uses this
        // connection.
        dbManager.open();

        // TextToSpeech
        speechCustom = new TextToSpeechCustom(getApplication());

        //initialized
        findViewById(R.id.back_icon).setOnClickListener(v -> {
            onBackPressed();
        });
        buttonNext = findViewById(R.id.btn_next);
        findViewById(R.id.recyclerQuestions).setVisibility(View.GONE);
        layoutSound = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.VISIBLE);

        // GIVEN ANS AND KEYPAD
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        //timer
        timeViewTimer = findViewById(R.id.txtTimer);
        // Created on the main thread, so the stopwatch runnable updates timeViewTimer on that
        // thread.
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;

        timeViewTimer.setText("00:00:00");

        // Clears the whole answer rather than one digit, keeping the EditText and the TextView
        // mirror equal.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Every key appends to both views. edt_AnswerBox decides whether an answer was attempted,
        // while txt_GivenAns is the text that is graded and stored, so the two must stay in step.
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
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            // Allows one decimal point at most: a second tap is ignored once txt_GivenAns already
            // contains ".".
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Shuffle only acts while questions remain. It cancels the pending flash step, locks the
        // button for 3.5 s and loads a random row for this activity. questionNumber does not
        // change, so the counter label stays the same while shownQuestion moves to the shuffled
        // row.
        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {


            if (questionNumber < totalQuestions) {

                //TURN OFF FLASHING
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                autoEnableView(findViewById(R.id.btn_shuffle));
                // The cancelled step is replaced by an empty one, so a later removeCallbacks
                // cannot hit a step that is still in use.
                runnableFlashing = () -> {

                };


                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");

                seconds = 1; //RE INITIALIZE THE VALUE OF SECONDS TO 1
                txt_GivenAns.append("");

                // questionNumber is unchanged by a shuffle, so this gives the same result as the
                // Submit check at the end of fetchDataFromSqlLite.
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

        // Initial state treats the exercise as running: Start is disabled and Pause enabled. Next
        // and Replay test the Pause button's enabled flag to tell whether the exercise is paused.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Start resumes after a pause. It restores the controls, reloads the current question with
        // NEXT so it flashes again from its first value, and logs a RESUME session row.
        findViewById(R.id.btn_start).setOnClickListener(v -> {

            txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
            enableButtons();

            Button btnStart = findViewById(R.id.btn_start);

            btnStart.setEnabled(false);
            btnStart.setClickable(false);

            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);

            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);


            btnStart.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
            btnStart.setBackgroundResource(R.drawable.gray_button_background);
            txtNumberShowHere.setVisibility(View.VISIBLE);
            // fetchDataFromSqlLite resets position to 0, so the first value of the reloaded
            // question appears after the 2000 ms start delay.
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
            snackBarView.setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
            //TURN OFF FLASHING
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);

            try {
                //INSERT INTO SESSION TABLE
                Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
                String dateNow = (formatter.format(new Date()));

                // Pause and resume rows share the same columns: a RESUME row uses the zero
                // placeholder as its pause time and now as its resume time, and a PAUSE row does
                // the reverse.
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateNow, "RESUME", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateNow, "RESUME", id_id);

            } catch (Exception E) {
                E.printStackTrace();
            }
            runnableFlashing = () -> {
            };
        });

        // Pause stops the stopwatch, keeping the elapsed time in TimeBuff, and cancels the
        // flashing Timer. It also hides the number, flips the buttons, counts the pause for this
        // question and logs a PAUSE row.
        findViewById(R.id.btn_pause).setOnClickListener(view -> {
            running = false;
            TimeBuff += MillisecondTime;

            handler.removeCallbacks(runnable);
            // The cancelled Timer is not reused; startNumShow makes a new one when Start reloads
            // the question.
            timerObj.cancel();


            txtNumberShowHere.setVisibility(View.GONE);


            Button btnStart = findViewById(R.id.btn_start);
            btnStart.setEnabled(true);
            btnStart.setClickable(true);

            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);

            //INCREMENT THE VALUE OF PAUSEANDRESUME TABLE PER ACTIVTIYPRIMARYID AND QUESTIONNO
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            btnStart.setTextColor(Color.YELLOW);
            btnStart.setBackgroundResource(R.drawable.red_button_background);
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();

            try {

                //INSERT INTO SESSION TABLE
                Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
                String dateNow = (formatter.format(new Date()));

                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, dateNow, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, dateNow, "0000-00-00 00:00:00", "PAUSE", id_id);

            } catch (Exception E) {
                E.printStackTrace();
            }

        });

        // Next is refused while paused. Otherwise it cancels the flashing, grades the typed
        // answer, stores it against shownQuestion and, if questions remain, moves on through
        // showImage.
        buttonNext.setOnClickListener(v -> {

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {


                dialogIsOpened = true;
                // CANCEL THE FLASH TIMER
                timerObj.cancel();

                // CONVERTING INTO QUESTION STARTTIME AND ENDTIME
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                // Format the seconds into hours, minutes,
                // and seconds.
                String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
                //SUBMIT ACTIVITY

                // AS PER USER ENTER ANS CHECK THEIR ANSWER AND UPDATE IN SQLITE TABLE
                if (buttonNext.getText().toString().equals("Submit")) {

                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;
                    // Send Data To Server
                    SweetAlertDialog pDialog = new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                sendDataToServer();

                                flagSubmit = false;


                            })
                            .setCancelButton("NO", sDialog -> {
                                running = true;
                                flagSubmit = true;
                                dialogIsOpened = false;
                                buttonNext.setText("Submit");
                                enableButtons();
                                QRFlashActivity.this.onBackPressed();
                            });
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                }
                // Grading. An empty EditText gives "Not Attempted" and "NO". Otherwise the answer
                // is marked "YES" as attempted, and its status is Correct, Wrong or NA.
                String answerStatus = "Wrong";
                String attempmted = "NO";
                //VALIDATION OF ANY ANS ENTERED
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    attempmted = "NO";
                    answerStatus = "Not Attempted";
                } else {
                    String edtAnsValue = txt_GivenAns.getText().toString().trim();

                    if (actualAnswerIs != null && !edtAnsValue.equals("")) {
                        // If either side has a decimal point, both are compared as floats: "12.50"
                        // against "12.5" is Correct. A lone "." cannot be parsed and gives NA.
                        if (actualAnswerIs.contains(".") || edtAnsValue.contains(".")) {
                            try {
                                if (Float.parseFloat(actualAnswerIs) == (Float.parseFloat(txt_GivenAns.getText().toString()))) {
                                    answerStatus = "Correct";
                                } else {
                                    answerStatus = "Wrong";
                                }
                            } catch (NumberFormatException e) {
                                // e.g. a lone "." that is not a number
                                answerStatus = "NA";
                            }
                        } else {

                            // Digit-only strings are compared as BigInteger, so "007" equals "7"
                            // and values longer than a long still compare. Anything else, such as
                            // an expected "-5", gives NA.
                            if (actualAnswerIs.matches("[0-9]+") && edtAnsValue.matches("[0-9]+")) {


                                if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(edtAnsValue.trim()))) {
                                    answerStatus = "Correct";
                                } else {
                                    answerStatus = "Wrong";
                                }
                            } else {
                                answerStatus = "NA";
                            }
                        }
                    }
                    // NA still counts as attempted, so sendDataToServer counts it among the wrong
                    // answers.
                    attempmted = "YES";
                }

                // Stores the result on the question shown, before questionNumber moves on.
                updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(), answerStatus, attempmted, shownQuestion, activityPrimaryId, id_id);

                // Advances only while questions remain. showImage then loads the new
                // questionNumber after its 1.2 s pop-up, and reaching totalQuestions turns Next
                // into Submit and disables shuffle.
                if (questionNumber < totalQuestions) {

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

        if (getIntent() != null) {
            // Missing extras come back as null, and each later use of those extras depends on
            // that.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");
            try {
                // An empty SPEED gives 300 ms; any other value is parsed as a double. A null or
                // non-numeric SPEED throws, and the catch below sets the fallbacks instead.
                if (getIntent().getStringExtra("SPEED").equals("") && getIntent().getStringExtra("SPEED").isEmpty()) {
                    flashTimeMillis = 300;
                } else {
                    flashTimeMillis = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                }
                // A null INTERVAL makes this call throw, so the catch sets both fallbacks and
                // overwrites a SPEED that was already parsed: flashTimeMillis becomes 300 and
                // intervalForNextQue becomes "100".
                if (!getIntent().getStringExtra("INTERVAL").equals("") && getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }

            } catch (Exception E) {
                flashTimeMillis = 300;
                intervalForNextQue = "100";
            }

            Log.e("FLASHINFOVARS", "1 SPEED --> " + getIntent().getStringExtra("SPEED"));
            Log.e("FLASHINFOVARS", "1 INTERVAL --> " + getIntent().getStringExtra("INTERVAL"));

            // Restores progress from the session rows. Each row overwrites questionNumber, so the
            // last row read wins, and a null questionNo counts as 1. A RESUME pause/resume row is
            // also written for each session row read.
            Cursor cursor2 = dbManager.fetchSession(activityPrimaryId, id_id);

            try {
                if (cursor2.moveToFirst()) {
                    while (!cursor2.isAfterLast()) {
                        String questionN = cursor2.getString(cursor2.getColumnIndex("questionNo"));
                        String activityPId = cursor2.getString(cursor2.getColumnIndex("activityID"));
                        // The cursor moves on before parsing. A non-numeric questionNo throws into
                        // the empty catch, which leaves questionNumber at the last good value and
                        // stops the loop.
                        cursor2.moveToNext();
                        if (questionN == null) {

                            questionNumber = 1;

                        } else {
                            questionNumber = Integer.parseInt(questionN);

                        }

                        Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
                        String dateNow = (formatter.format(new Date()));
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateNow, "RESUME", id_id);

                        seconds = 1;

                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO " + questionN + " ACTIVITYPID " + activityPId + " SECONDS " + 0);
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO 2 " + questionNumber + " ACTIVITYPID 2 " + activityPrimaryId + " SECONDS 2 " + seconds);

                    }
                }
            } catch (Exception e) {
            } finally {
                // make sure to close the cursor
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
            //START TIMER
            runTimer();

            //STORING THE START DATE TIME OF THE ACTIVITY
            Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
            String DATEFORSP = (formatter.format(new Date()));
            // The start time is kept once per id_id: the FLAG entry is switched to "FALSE" on the
            // first launch, so relaunches keep the original value. sendDataToServer sends it as
            // startdatetime, while insertDateTime runs on every launch.
            SharedPreferences sharedPref = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            String FLAGDECIDER = sharedPref.getString(id_id + "FLAG", "TRUE");
            if (FLAGDECIDER.equals("TRUE")) {
                editor.putString(id_id, DATEFORSP);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }
            dbManager.insertDateTime(activityPrimaryId, DATEFORSP, id_id);

            String string = sharedPref.getString(activityPrimaryId, "NOTHING");
            Log.e("SURUVATTARIKh", " -- " + string + " -- ");

        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        // With ISRESTART "YES", the countdown overlay is hidden and counts from 0; otherwise it is
        // shown and counts from 4. startCountDownAnimation repeats the same rule.
        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                //GONE COUNTDOWN TIMER WITH ANIMATION
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);

            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);

            }
        }

        // Runs when the countdown ends. TYPE is mapped to a dialog title, for example "HCF"
        // becomes "Finding H.C.F."; an unknown type is shown as given, and a missing TYPE gives a
        // blank title.
        countDownAnimation.setCountDownListener(animation -> {
            Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));

            String YETYAAA = "Multiplication";
            if (getIntent().getStringExtra("TYPE") != null) {
                if (getIntent().getStringExtra("TYPE") != null) {
                    String EXRTYPESTRING = getIntent().getStringExtra("TYPE");
                    switch (EXRTYPESTRING) {
                        case "Addition-and-Subtract":
                            YETYAAA = "Addition-and-Subtract";
                            break;
                        case "Addition":
                            YETYAAA = "Addition";
                            break;
                        case "Decimal Add-and-Subtract":
                            YETYAAA = "Decimal-Add-and-Subtract";
                            break;
                        case "Imperfect Square Root":
                            YETYAAA = "Finding-Imperfect-Square-Root";
                            break;
                        case "Perfect Square Root":
                            YETYAAA = "Finding-Perfect-Square-Root";
                            break;
                        case "HCF":
                            YETYAAA = "Finding H.C.F.";
                            break;
                        case "LCM":
                            YETYAAA = "Finding L.C.M.";
                            break;
                        case "Imperfect Division":
                            YETYAAA = "Imperfect-Division";
                            break;
                        case "Perfect Division":
                            YETYAAA = "Perfect-Division";
                            break;
                        case "Decimal Multiplication":
                            YETYAAA = "Decimal-Multiplication";
                            break;
                        case "Percentage":
                            YETYAAA = "Finding-Percentage";
                            break;
                        case "Multiplication":
                            YETYAAA = "Multiplication";
                            break;
                        default:
                            YETYAAA = EXRTYPESTRING;
                    }
                } else {
                    YETYAAA = " ";
                }

            } else {
                YETYAAA = " ";
            }

            // Confirming branches on the restored questionNumber. 0 starts question 1 fresh, 1
            // resumes question 1 and stamps the exit-resume time, and any other value opens the
            // resume-or-restart dialog.
            SweetAlertDialog pDialog = new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(YETYAAA + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK").setConfirmClickListener(sDialog -> {
                        // start timer
                        sDialog.dismiss();
                        speechCustom.mute();

                        Log.e("QNUMBERINDEX", " --> " + questionNumber);

                        rlatvCountDown.setVisibility(View.GONE);

                        // A first launch with no session rows leaves questionNumber at 0, so it is
                        // set to 1 before loading with FIRST.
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
                            //UPDATING EXITDATETIME
                            Format formatter2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
                            String dateNow2 = (formatter2.format(new Date()));
                            dbManager.updateExitResumeDateTime(activityPrimaryId, dateNow2, "" + questionNumber);

                            Log.e("ISDILOG!", "NODIALOG");
                        } else {
                            // Reached for question 2 onward: the student chooses whether to resume
                            // at questionNumber or restart from 1.
                            QRFlashActivity.this.timeViewTimer.setText("0:0:0");
                            //UPDATING EXITDATETIME
                            Format formatter2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
                            String dateNow2 = (formatter2.format(new Date()));
                            dbManager.updateExitResumeDateTime(activityPrimaryId, dateNow2, "" + questionNumber);

                            AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(QRFlashActivity.this);
                            deleteDialogBuilder.setCancelable(false);

                            LayoutInflater factory = getLayoutInflater();
                            final View view = factory.inflate(R.layout.alert_dialog_layout, null);
                            deleteDialogBuilder.setView(view);

                            Button btnResume = view.findViewById(R.id.btnResume);

                            Button btnRestart = view.findViewById(R.id.btnRestart);
                            TextView txt_FirstTxt = view.findViewById(R.id.txt_FirstTxt);
                            TextView txt_SecondTxt = view.findViewById(R.id.txt_SecondTxt);

                            ImageView img_EmoSet = view.findViewById(R.id.img_EmoSet);
                            ImageView img_EmoSet2 = view.findViewById(R.id.img_EmoSet2);

                            //CHECK THE EXITTYPE FAULTY OR FORMAL
                            SharedPreferences prefs = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
                            String exittype = prefs.getString("TYPE", "F");
                            if (exittype.equals("FAULT")) {
                                //LAST EXIT WAS FAULTY

                                //RECORD THE FAULTY EXIT
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.clear();
                                editor.apply();
                                //VIEWS TO SHOW
                                txt_FirstTxt.setText("HEY !!!");
                                txt_SecondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                img_EmoSet2.setVisibility(View.VISIBLE);

                                img_EmoSet.setImageResource(R.drawable.emo_sad);
                                img_EmoSet2.setImageResource(R.drawable.emo_smile);

                            } else {
                                //NORMAL EXIT
                                img_EmoSet2.setVisibility(View.GONE);
                                img_EmoSet.setImageResource(R.drawable.emo_smile);

                                txt_FirstTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                txt_SecondTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                            }


                            final AlertDialog dialog = deleteDialogBuilder.create();

                            // Restart deletes this activity's sessions, then loads question 1 as
                            // on a first launch.
                            btnRestart.setOnClickListener(view1 -> {
                                running = true;
                                runTimer();
                                seconds = 1;

                                dialog.dismiss();
                                dbManager.deleteSessions(activityPrimaryId, id_id);

                                running = true;
                                runTimer();
                                seconds = 1;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            });

                            // Resume reloads the restored questionNumber, so it flashes from its
                            // first value.
                            btnResume.setOnClickListener(view12 -> {
                                running = true;
                                runTimer();
                                seconds = 1;

                                dialog.dismiss();
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");

                            });

                            if (dialog.getWindow() != null) {
                                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;

                            }
                            dialog.show();
                        }
                    });
            pDialog.setCanceledOnTouchOutside(false);

            pDialog.setCancelable(false);
            pDialog.show();

        });
        // Must follow setCountDownListener: the listener fires when the animation ends, and that
        // is what opens the type dialog.
        startCountDownAnimation();

        // Replay is refused while paused. Otherwise it counts a replay and reloads with REPLAY,
        // which reads shownQuestion, so a shuffled question is replayed rather than the row
        // numbered questionNumber. The control is then locked for 3.5 s.
        findViewById(R.id.layReplay).setOnClickListener(v -> {
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                // Each replay is counted against the question on screen and restarts it from its
                // first value.
                dbManager.updateReplayCount(activityPrimaryId, shownQuestion);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "REPLAY");

                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
                snackBarView.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                // Cancels the step still pending from the interrupted sequence. The reload's own
                // first step waits 2000 ms, so it is not posted yet and survives this call.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });

        runnableFlashing = () -> {
        };

        // A landscape device hands over to the landscape screen with the same extras, ISRESTART
        // "NO" and the resolved interval. Because isBackPressed is false, the onStop that follows
        // records FAULT.
        if (!id_id.equals("0")) {
            // check orientation
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                speechCustom.mute();
                startActivity(new Intent(this, QRLandScapeFlashActivity.class)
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
     * Disables the view for 3500 ms so repeated taps cannot trigger several reloads; a fresh
     * main-thread Handler re-enables it.
     */
    private void autoEnableView(View view) {
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 3500);
    }

    /**
     * Called on the Timer thread. It sets the text on the UI thread and cancels the Timer, so each
     * startNumShow schedule shows one value. The posted step then waits flashTimeMillis before
     * deciding what comes next. For example, with SPEED 500 and INTERVAL 100, the first value
     * appears after about 2000 ms, stays 500 ms, and the next value follows about 100 ms after it
     * is cleared.
     */
    private void speakOut(String QUESTIONVALUE, int POSITION) {
        Log.e("POSITIONSPE", " --> " + POSITION);

        runOnUiThread(() -> {
            txtNumberShowHere.setText(QUESTIONVALUE);
            timerObj.cancel();
            timerObj = new Timer();

        });

        runnableFlashing = () -> {
            // value shown without its sign
            String currentdata = QUESTIONVALUE.replaceAll("[^0-9\\.]", "");

            //CHECK LAST DATA AND POSITION
            if (currentdata.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && POSITION == questionsModelsList.size() - 1) {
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
            } else {
                //SHOW THE NEXT VALUE
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();

                }

            }
        };
        // View.postDelayed may be called from the Timer thread; the step then runs on the UI
        // thread.
        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashTimeMillis);
    }

    /**
     * Sets the music stream to its maximum volume, then plays each whitespace-separated part of
     * the text with 500 ms of silence after it.
     */
    private void speakOut2(String QUESTIONVALUE) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int voiceVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceVolume, 0);


        String[] arrDataQuest = QUESTIONVALUE.split("\\s+");

        for (int i = 0; i < arrDataQuest.length; i++) {
            if (i == 0) {
                speechCustom.play(arrDataQuest[i]);

            } else {
                speechCustom.play(arrDataQuest[i]);
            }
            speechCustom.setPlaySilence(500);

        }
    }

    /**
     * Sets only the clickable flag. Start, Pause, shuffle and replay also track the enabled flag,
     * which callers set separately.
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
     * Shown between questions. It clears the answer, resets the stopwatch, hides the main layouts
     * behind a toast with a random image, and after 1200 ms restores the layouts and loads
     * questionNumber, which Next has already advanced.
     */
    private void showImage() {
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");

        Toast toast = new Toast(getApplicationContext());

        running = false;
        stopTimer();
        dialogIsOpened = false;
        LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        RelativeLayout relativeMainExercisePage = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        buttonsLayout.setVisibility(View.INVISIBLE);
        relativeMainExercisePage.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View poplay = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));
        ImageView imf = (ImageView) poplay.findViewById(R.id.imf);

        // Range is 0 to drawableIds.size()-1
        int index = randomGenerator.nextInt(drawableIds.size());
        imf.setImageResource(drawableIds.get(index)); // Set an image over the ImageView
        imf.setBackgroundResource(drawableIdsBack.get(index));

        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(poplay);
        toast.show();

        new android.os.Handler().postDelayed(
                () -> {
                    toast.cancel();
                    dialogIsOpened = false;
                    buttonsLayout.setVisibility(View.VISIBLE);
                    relativeMainExercisePage.setVisibility(View.VISIBLE);

                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

                }
                , 1200);


    }

    /**
     * Applies the same ISRESTART rule as the constructor in onCreate. start() runs the animation,
     * and its end triggers the listener set earlier.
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
     * Builds one JSON object from all rows stored for this activity and id_id. The top-level
     * fields are overwritten by each row, so the last row's values are sent, while abacusTestData
     * collects one object per row. The result is posted through postExerciseData.
     */
    private void sendDataToServer() {
        Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
        //// FETCH TESTSTARTDATETIME FROM SHARED PREFERENCE
        SharedPreferences sharedPref = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
        String STARTINGDATE = sharedPref.getString(id_id, "");
        String dateNowEND = (formatter.format(new Date()));

        String STARTINGDATEFROMSERVER = STARTINGDATE;

        //GET THE COUNT OF CORRECT ANSWERS AS PER ACTIVITYPID AND STORE INTO VARIABLE CORRECTANSWER
        String ANSSTATUS = "Correct";
        int CORRECTANSWER = dbManager.fetchAnswersStatusCount(ANSSTATUS, id_id);

        //GET THE COUNT OF TOTALATTEMPTED QUESTION AS PER ACTIVITYPID AND STORE INTO VARIABLE TOTALATTEMPTED
        int TOTALATTEMPTED = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);

        //GET THE COUNT OF WRONGANSWER AS PER ACTIVITYPID AND STORE INTO VARIABLE WRONGANSWER

        int WRONGANSWER = TOTALATTEMPTED - CORRECTANSWER;

        //GET THE COUNT OF NOTATTEMPTED AS PER ACTIVITYPID AND STORE INTO VARIABLE NOTATTEMPTED
        int NOTATTEMPTED = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        // An empty cursor skips the whole block, so nothing is posted and no dialog appears.
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);

        try {
            if (cursor.moveToFirst()) {
                JSONObject FULLJSONOBJECT = new JSONObject();
                JSONArray QUESTIONARRAY = new JSONArray();
                String acp_id2SEND = "0";
                do {
                    try {
                        //Retrieving the values in results
                        JSONObject questionObject = new JSONObject();

                        FULLJSONOBJECT.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        FULLJSONOBJECT.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        FULLJSONOBJECT.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        FULLJSONOBJECT.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        FULLJSONOBJECT.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        FULLJSONOBJECT.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        FULLJSONOBJECT.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        FULLJSONOBJECT.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        FULLJSONOBJECT.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        FULLJSONOBJECT.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        FULLJSONOBJECT.put("totalAttempted", TOTALATTEMPTED);
                        FULLJSONOBJECT.put("notAttempted", NOTATTEMPTED);

                        FULLJSONOBJECT.put("correctAnswer", CORRECTANSWER);
                        FULLJSONOBJECT.put("wrongAnswer", WRONGANSWER);
                        FULLJSONOBJECT.put("startdatetime", STARTINGDATEFROMSERVER);
                        FULLJSONOBJECT.put("enddatetime", dateNowEND);


                        // Taken from each row in turn and left holding the last one;
                        // postExerciseData deletes rows by this id after a success.
                        acp_id2SEND = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                        // Per-question information stored as JSON arrays
                        JSONArray EXITIMGTIME = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray EXITIMGTIMEFORMAL = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray EXITIMGTIMEFORMALRESUME = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));

                        JSONArray GIVENANS = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray FINALANSGIVENMODE = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray TIMEREQUIRED = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray STARTTIME = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray ENDTIME = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        String SENTDATA = STARTTIME.getString(0);

                        questionObject.put("startDateTime", SENTDATA);
                        questionObject.put("endDateTime", ENDTIME.getString(0));
                        questionObject.put("submittedAns", GIVENANS.getString(0));
                        questionObject.put("timeRequired", TIMEREQUIRED.getString(0));
                        questionObject.put("ModeFinal", FINALANSGIVENMODE.getString(0));
                        questionObject.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        questionObject.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        questionObject.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        questionObject.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));
                        // A null pause or resume time is sent as the fixed placeholder string.
                        questionObject.put("pauseTime", cursor.getString(cursor.getColumnIndex("pauseDateTime")) != null ? cursor.getString(cursor.getColumnIndex("pauseDateTime")) : "0000-00-0 00:00:00");
                        questionObject.put("resumeTime", cursor.getString(cursor.getColumnIndex("resumeDateTime")) != null ? cursor.getString(cursor.getColumnIndex("resumeDateTime")) : "0000-00-0 00:00:00");

                        try {
                            // Faulty exits take exitDateTime1 onward and formal exits the numbers
                            // after them, each with the exitResumeDateTime of the same number.
                            for (int i = 0; i < EXITIMGTIME.length(); i++) {
                                questionObject.put("exitDateTime" + (i + 1), EXITIMGTIME.getString(i));
                                questionObject.put("exitResumeDateTime" + (i + 1), EXITIMGTIMEFORMALRESUME.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        try {
                            // For example, 2 faulty and 1 formal exits give exitDateTime1 and
                            // exitDateTime2 from the faulty list and exitDateTime3 from the formal
                            // one. That third entry is paired with exitResumeDateTime3, read from
                            // index 2 of the resume array.
                            for (int i = 0; i < EXITIMGTIMEFORMAL.length(); i++) {
                                questionObject.put("exitDateTime" + (EXITIMGTIME.length() + i + 1), EXITIMGTIMEFORMAL.getString(i));
                                questionObject.put("exitResumeDateTime" + (EXITIMGTIME.length() + i + 1), EXITIMGTIMEFORMALRESUME.getString(EXITIMGTIME.length() + i));

                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }

                        try {
                            // Repeat attempts are suffixed by index: 3 answers give repeatAns1 and
                            // repeatAns2 with matching startDateTime, endDateTime, timeRequired
                            // and ModeRepeat keys. A shorter companion array throws, which drops
                            // the remaining repeats but keeps the question.
                            for (int i = 0; i < GIVENANS.length(); i++) {
                                if (i != 0) {
                                    questionObject.put("repeatAns" + i, GIVENANS.getString(i));
                                    questionObject.put("startDateTime" + i, STARTTIME.getString(i));
                                    questionObject.put("endDateTime" + i, ENDTIME.getString(i));
                                    questionObject.put("timeRequired" + i, TIMEREQUIRED.getString(i));
                                    questionObject.put("ModeRepeat" + i, FINALANSGIVENMODE.getString(i));

                                }


                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }

                        JSONArray QUESTIONTABDATA = new JSONArray(cursor.getString(cursor.getColumnIndex("question")));

                        questionObject.put("questions", QUESTIONTABDATA);

                        QUESTIONARRAY.put(questionObject);

                        // The same array object is put again on each row, so the final JSON
                        // carries every question collected so far.
                        FULLJSONOBJECT.put("abacusTestData", QUESTIONARRAY);

                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                } while (cursor.moveToNext());

                SharedPreferences userInfoPref = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                // SUSER_ID only travels through as USER_ID for a retry; the request's student_id
                // is read in getParams from a different preference file.
                String SUSER_ID = userInfoPref.getString("SUSER_ID", "0");

                postExerciseData(FULLJSONOBJECT.toString(), acp_id2SEND, SUSER_ID, id_id);
            }
        } catch (Exception e) {
        } finally {
            // make sure to close the cursor
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows a blocking progress dialog and POSTs the JSON as form parameters. A success deletes
     * the stored rows, shows Done and returns to the exercise list. A failure offers a retry that
     * re-posts the same JSON.
     */
    final void postExerciseData(String STRINGJSONDATA, final String ACP_ID, final String USER_ID, final String id_id) {
        Log.e("IIIDDDD", " EXEDT -> " + id_id);

        SweetAlertDialog pDialog = new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.PROGRESS_TYPE);

        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETBATCHNOS-->", " --> " + response);

            // A byte-order mark U+FEFF is stripped first, so a body that is "success" after it
            // still counts as success.
            if (!response.replaceAll("\\uFEFF", "").equals("success")) {
                new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease try again!")
                        .show();
                pDialog.dismiss();
            } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                pDialog.dismiss();

                // delete returns the number of rows removed. Only when rows were removed are the
                // sessions re-read, and questionNumber then takes the last row's questionNo.
                if (dbManager.delete(ACP_ID, id_id) > 0) {

                    Cursor cursor = dbManager.fetchSession(ACP_ID, id_id);
                    try {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                String questionN = cursor.getString(cursor.getColumnIndex("questionNo"));

                                cursor.moveToNext();
                                if (questionN == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(questionN);

                                }

                                seconds = 1;

                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        // make sure to close the cursor
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                }

                //DATA SUBMITTED SUCCESSFULLY
                new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Done")
                        .setContentText("Exercise submitted successfully!")
                        .setConfirmText("OK").setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            // Sessions are deleted only when the student taps OK on the Done
                            // dialog, which also marks the stop as a formal exit.
                            dbManager.deleteSessions(ACP_ID, id_id);
                            isBackPressed = true; // a good submit is a normal exit for onStop
                            //FINISH THIS ACTIVITY AND GO BACK TO THE EXERCISE LIST
                            finish();
                            // NEW_TASK with CLEAR_TASK makes the list screen the only one in the
                            // task.
                            startActivity(new Intent(QRFlashActivity.this, QRExercisesListActivity.class)
                                    .putExtra("SPEED", speedQ)
                                    .putExtra("INTERVAL", intervalForNextQue)
                                    .putExtra("ISRESTART", "NO")
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        }).show();


            }


        }, error -> {
            // On failure the stopwatch and flashing are stopped and the number is hidden, so
            // nothing keeps running behind the retry dialog; EXIT opens the back confirmation.
            Log.e("SENDJOSNEXE-->", " -->error  " + error);

            pDialog.dismiss();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitle("Hey,");
            sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
            sweetAlertDialog.setConfirmText("TRY AGAIN");
            sweetAlertDialog.setCancelText("EXIT");
            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                postExerciseData(STRINGJSONDATA, ACP_ID, USER_ID, id_id);
            });
            sweetAlertDialog.setCancelClickListener(alertDialogs -> {
                alertDialogs.dismissWithAnimation();
                onBackPressed();

            });
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            timerObj.cancel();
            txtNumberShowHere.setVisibility(View.GONE);
        }) {

            /*
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Adding parameters to request
                SharedPreferences sharedPref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                String STUDENTID = sharedPref.getString("StudentId", "0");

                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", STUDENTID);
                params.put("s_answers", STRINGJSONDATA);
                params.put("activity_primary_id", ACP_ID);
                params.put("id", id_id);

                Log.e("SENDJOSNEXE-->", " -->params  " + params);

                //returning parameter
                return params;
            }
        };
        // 30 s timeout per try, 3 retries and no backoff multiplier, so up to 4 attempts are made
        // before the error listener runs.
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(30000, 3, 0));
        //Adding the string request to the queue
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }


    /**
     * Stamps the current time and the stopwatch text and passes them to dbManager.update with the
     * answer, its status and the attempted flag. questionPosition is the quesNum of the row shown;
     * "NULL" and "P" are passed as they stand.
     */
    private void updateQuestionStaus(String time, String userAns, String Status, String attempted, String questionPosition, String activityPrimaryId, String id_id) {
        Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
        String dateTime = (formatter.format(new Date()));

        dbManager.update(questionPosition, activityPrimaryId, userAns, time, Status, attempted, "NULL", dateTime, timeViewTimer.getText().toString(), id_id, "P");
    }

    @SuppressLint("Range")
    private void fetchDataFromSqlLite(String xquestioNO, String xactivityID, String mode) {
        // Loads the given question row and starts flashing its values
        seconds = 1;

        Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
        String DATETIME = (formatter.format(new Date()));
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(xquestioNO), xactivityID, DATETIME, "0000-00-00 00:00:00", "PAUSE", id_id);
        JSONArray jsonArrayQUestion = new JSONArray();
        Cursor cursor;
        // SHUFFLE asks for a shuffled question for the activity and ignores xquestioNO. REPLAY
        // loads the row on screen again, and other modes load the row for that number.
        if (mode.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(xactivityID, id_id);

        } else {
            cursor = dbManager.fetchQuestionNumber(mode.equals("REPLAY") ? shownQuestion : String.valueOf(xquestioNO), xactivityID, DATETIME, id_id);
        }
        try {
            if (cursor.moveToFirst()) {
                do {

                    //Retrieving the values in results
                    String[] columnNames = cursor.getColumnNames();
                    for (String columnName : columnNames) {
                        switch (columnName) {
                            case "maxRow":
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(columnName)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(columnName)));
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(columnName));
                                // shownQuestion is taken from the same row as the answer, so after
                                // a shuffle both the answer and the stored result follow the
                                // random row.
                                shownQuestion = cursor.getString(cursor.getColumnIndex("quesNum"));
                                break;
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columnName)));
                                break;
                            case "question":
                                try {
                                    // If this text does not parse, the array stays empty. The list
                                    // is then empty and startNumShow cancels on its first tick
                                    // without showing anything.
                                    jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(columnName)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);

                                } catch (Exception ee) {
                                    Log.e("QUESTION ", " Exception --> " + ee);

                                }

                                break;
                        }
                    }
                } while (cursor.moveToNext());

                // Each element needs quesNum and quesSign, and an element missing either is
                // skipped.
                questionsModelsList = new ArrayList<>();
                for (int row = 0; row < jsonArrayQUestion.length(); row++) {
                    try {
                        ModelQuestion model = new ModelQuestion();
                        model.setQuestionVal(jsonArrayQUestion.getJSONObject(row).getString("quesNum"));
                        model.setQuestionSign(jsonArrayQUestion.getJSONObject(row).getString("quesSign"));

                        questionsModelsList.add(model);
                    } catch (Exception qke) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + qke);
                    }

                }
                // Start flashing from the first value
                position = 0;
                running = false;
                stopTimer();

                seconds = 0;
                timerObj.cancel();
                timerObj = new Timer();

                // Only reached when the query returned a row. An empty result leaves the previous
                // answer and values in place and starts no flashing, but the label below is still
                // updated.
                startNumShow();

            }
        } catch (Exception e) {
        } finally {
            // make sure to close the cursor
            if (cursor != null) {
                cursor.close();
            }
        }


        // Shows the number passed in over the total, for example "3/10". For SHUFFLE this is
        // questionNumber, not the shuffled row's number.
        txt_QuestionNumber.setText(xquestioNO + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Loading the last question turns Next into a green Submit and disables shuffle.
        if (Integer.parseInt(xquestioNO) == totalQuestions) {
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
     * Schedules one show step on a new Timer: 2000 ms after a reload, otherwise after
     * intervalForNextQue, where an empty string means 100. The 100 ms period is only a repeat in
     * case speakOut has not yet cancelled the Timer.
     */
    private void startNumShow() {

        timerObj = new Timer();

        timerObj.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                Log.e("QUESTIONSIGN ", " POS--> " + position);

                // stop the timer once every value has been shown
                if (position >= questionsModelsList.size()) {
                    timerObj.cancel();
                } else {
                    // Only hcf, lcm and sqrroot get a prefix on the first value. A first "plus"
                    // value is shown bare, for example "12" rather than "+12".
                    if (position == 0) {

                        // the first value only gets the hcf, lcm or square root prefix
                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "hcf":
                                speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "lcm":
                                speakOut("LCM of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("\u221A" + questionsModelsList.get(position).getQuestionVal(), position);

                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                        }

                    } else {
                        Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                        // current digit type and sign get from list and show on panel
                        switch (questionsModelsList.get(position).getQuestionSign()) {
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
                            // Later hcf or lcm values read as a list: 24 then 36 show "HCF of 24"
                            // then "and 36".
                            case "hcf":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);

                                break;
                            case "lcm":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("\u221A" + questionsModelsList.get(position).getQuestionVal(), position);

                                break;

                            case "percentage":
                                // Percentage values show as "% × " followed by the value.
                                speakOut("% \u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                        }

                    }

                }
                //increment the value of position
                position++;

            }
        }, position == 0 ? 2000 : Long.parseLong(intervalForNextQue.equals("") ? "100" : intervalForNextQue), 100);

    }

    /**
     * Shows the replay hint for 3.5 s after the last value and resets the stopwatch. The caller in
     * speakOut sets running and calls runTimer right after this, so the answer stopwatch starts at
     * once; the delayed block then hides the hint and stops the stopwatch if a pause or dialog
     * came in meanwhile.
     */
    private void showImage2() {
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);

        running = false;
        stopTimer();

        new android.os.Handler().postDelayed(
                () -> {

                    if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                        findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                        running = true;

                    } else {
                        findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                        running = false;
                        stopTimer();

                    }
                }
                , 3500);


    }


    /**
     * Wraps every character in its own font tag inside a CDATA block; for example "12" with only
     * "1" mapped gives a mapped colour for 1 and DEFAULT_COLOR for 2.
     */
    public Spanned convertToHtml(String value, Map<String, String> colorCodes) {
        String enclosedInCdataTag = "<![CDATA[";
        for (int i = 0; i < value.length(); i++) {
            String character = String.valueOf(value.charAt(i));
            String colorCode = colorCodes.get("" + value.charAt(i));
            colorCode = colorCode == null ? DEFAULT_COLOR : colorCode;
            enclosedInCdataTag += String.format(FONT_REPLACEMENT, colorCode, character);
        }
        enclosedInCdataTag += "]]>";
        return Html.fromHtml(enclosedInCdataTag);
    }

    /**
     * Unlike Pause, this resets the stopwatch completely: every field is zeroed, so the next
     * runTimer counts from 0.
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
     * Reposts with no delay while running. For example, an UpdateTime of 83456 ms gives Seconds
     * 83, so Minutes 1, Seconds 23 and MilliSeconds 456, shown as "1:23:456".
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
                    timeViewTimer.setText("" + Minutes + ":"
                            + String.format("%02d", Seconds) + ":"
                            + String.format("%02d", MilliSeconds));

                    handler.postDelayed(this, 0);
                } else {
                    QRFlashActivity.this.timeViewTimer.setText("00:00:00");
                }
            }
        };

        handler.postDelayed(runnable, 0);
    }

    private boolean wasRunning;

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the stopwatch and logs a PAUSE row, so leaving the screen ends the current
        // timing; onResume then forces the paused state.
        wasRunning = running; // Save the state of the timer

        running = false;
        stopTimer();

        onPauseCalled = true;
        //SAVE THE DATA INFO SESSION FOR PAUSE
        try {

            //INSERT INTO SESSION TABLE
            Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
            String dateNow = (formatter.format(new Date()));

            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, dateNow, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, dateNow, "0000-00-00 00:00:00", "PAUSE", id_id);

        } catch (Exception E) {
            E.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors the Pause button: stops the stopwatch and flashing, hides the number, flips the
        // controls and counts a pause. Its RESUME NOW button then does what Start does and reloads
        // the question from its first value.
        if (onPauseCalled) {
            //PAUSE THE TIMER
            running = false;
            TimeBuff += MillisecondTime;

            handler.removeCallbacks(runnable);
            timerObj.cancel();


            txtNumberShowHere.setVisibility(View.GONE);

            Button btnStart = findViewById(R.id.btn_start);
            btnStart.setEnabled(true);
            btnStart.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);

            //INCREMENT THE VALUE OF PAUSEANDRESUME TABLE PER ACTIVTIYPRIMARYID AND QUESTIONNO
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));


            btnStart.setTextColor(Color.YELLOW);
            btnStart.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog pDialog = new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            pDialog.setConfirmText("RESUME NOW");

            if (!pDialog.isShowing()) {
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
            } else {
                pDialog.dismissWithAnimation();
            }


            // The listener is attached after show(); it is in place before the student can tap.
            pDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();

                txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
                enableButtons();

                btnStart.setEnabled(false);
                btnStart.setClickable(false);

                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);

                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);


                btnStart.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
                btnStart.setBackgroundResource(R.drawable.gray_button_background);
                txtNumberShowHere.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
                snackBarView.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                //TURN OFF FLASHING
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);

                try {
                    //INSERT INTO SESSION TABLE
                    Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
                    String dateNow = (formatter.format(new Date()));

                    dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateNow, "RESUME", id_id);
                    dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateNow, "RESUME", id_id);

                } catch (Exception E) {
                    E.printStackTrace();
                }
                runnableFlashing = () -> {
                };

            });

        }
    }

    @Override
    public void onBackPressed() {
        //FORMAL EXIT
        SweetAlertDialog pDialog = new SweetAlertDialog(QRFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    Format formatter2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());  //If you need time
                    String dateNow2 = (formatter2.format(new Date()));
                    dbManager.updateExitDateTime(activityPrimaryId, dateNow2, "" + questionNumber, "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");

                    sDialog.dismissWithAnimation();
                    startActivity(new Intent(QRFlashActivity.this, QRExercisesListActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    finish();
                });
        pDialog.setCancelButton("NO!", sDialog -> {
            // The clock is left as it is: running, paused, or stopped after a declined submit.
            isBackPressed = false;
            sDialog.dismissWithAnimation();
        });
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

    }

    @Override
    protected void onStop() {

        // EXITTYPE is one preference file for all exercises, not keyed by activity, and onCreate
        // reads it on the next launch.
        SharedPreferences prefs = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        speechCustom.mute();
        super.onStop();

        // Any stop without a confirmed exit or a good submit, such as leaving the app or switching to landscape, is
        // stored as FAULT. onCreate reads it on the next launch.
        if (isBackPressed) { //FORMAL EXIT
            Log.e("ACTIVITYCYCLE", "STOP Formal Exit");
            editor.putString("TYPE", "FORMAL");
            editor.apply();
        } else {
            //FAULTY EXIT
            editor.putString("TYPE", "FAULT");
            editor.apply();

            Log.e("ACTIVITYCYCLE", "STOP Faulty Exit");
        }

        Log.e("ACTIVITYCYCLE", "STOP");
        // Stops the flashing Timer so no step keeps firing after the screen is hidden.
        timerObj.cancel();
    }

    @Override
    public void onDestroy() {
        // Stops the request queue and closes the DB opened in onCreate; nothing in this class uses
        // either after this.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        dbManager.close();
        super.onDestroy();
    }
}
