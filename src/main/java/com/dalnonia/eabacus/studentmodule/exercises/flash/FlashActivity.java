/*
 * Runs one flash-number exercise: a question's numbers are read from the DBManagerFlash store,
 * flashed one by one, answered on an on-screen keypad and graded. fetchDataFromSqlLite loads a
 * question and calls startNumShow, whose one-shot timer hands a number to speakOut. speakOut posts
 * runnableFlashing, which clears the number and starts the next or, after the last, opens the
 * answer phase. Next grades through updateQuestionStaus and loads the following question via
 * showImage; a confirmed Submit runs sendDataToServer and postExerciseData. Pause, resume, replay,
 * shuffle and lifecycle callbacks write session rows, and onStop records a formal or faulty exit.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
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

public class FlashActivity extends AppCompatActivity {
    /**
     * Opened in onCreate before any query. All stored question, answer, session, pause/resume and
     * exit data goes through it, keyed by activityPrimaryId and id_id.
     */
    private DBManagerFlash dbManager;


    /**
     * The keypad buttons append each character here and to txt_GivenAns at the same moment, and
     * backspace clears both.
     */
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns;
    /**
     * Shows the in-order counter as qno/total, underlined, and is set by fetchDataFromSqlLite on
     * every load.
     */
    private TextView txt_QuestionNumber;
    /**
     * Live stopwatch text, written by the runnable from runTimer and reset by stopTimer.
     * updateQuestionStaus stores whatever it shows when Next is pressed.
     */
    private TextView timeViewTimer;
    /**
     * Where each flashed number appears. runnableFlashing is posted on this view and removed
     * through this view's handler.
     */
    private TextView txtNumberShowHere;
    /**
     * Its label doubles as state: the click handler opens the submit dialog only when the text
     * equals Submit, which fetchDataFromSqlLite and the Next handler set on the last question.
     */
    private Button buttonNext;

    /**
     * Read from the loaded row's totalQuestions column, so it is 0 until the first question loads
     * and the shuffle guard fails until then.
     */
    private int totalQuestions = 0;
    /**
     * 1-based position in the normal order; 0 means no question has started yet. It is restored
     * from session rows in onCreate and raised by one on each Next before the last question.
     */
    private int questionNumber = 0;
    private String shownQuestion = "1"; // the question on screen: after a shuffle not the one questionNumber counts

    /**
     * Both ids come from the intent extras and key almost every dbManager call; id_id also names
     * the STARTDATE preference file.
     */
    private String activityPrimaryId = "0";
    private String id_id = "0";
    /**
     * SPEED read as a string and only forwarded to ExercisesListActivity after a successful
     * submit; the flash time itself is read from the same extra as a double.
     */
    private String speedQ = "0";
    /**
     * Milliseconds, as text, between a number being cleared and the next one appearing.
     * startNumShow parses it and uses 100 when it is empty.
     */
    private String intervalForNextQue = "0";
    /**
     * How long each number stays on screen before runnableFlashing runs. It comes from the SPEED
     * double extra and becomes 300 when that extra is 0 or reading the extras fails.
     */
    private double flashTimeMillis = 1;
    /**
     * The loaded question's quesAns value, compared with txt_GivenAns when Next is pressed.
     */
    private String actualAnswerIs = "0";
    /**
     * Set to 0 or 1 at each load, resume or restart, written into session rows and turned into the
     * h:mm:ss lap time on Next.
     */
    private int seconds = 1;
    /**
     * Set when the student refuses to submit; the back dialog's NO branch then leaves the
     * stopwatch stopped.
     */
    private boolean flagSubmit = false;
    /**
     * The stopwatch runnable keeps reposting itself only while this is true. Pausing, loading a
     * question and leaving the screen set it false.
     */
    private boolean running = false;
    /**
     * True from a Next press until showImage clears it. If the last number finishes while it is
     * true, speakOut stops the stopwatch instead of starting the answer phase.
     */
    private boolean dialogIsOpened = false;
    /**
     * Set true only by a confirmed back exit, a completed submit or the landscape handoff. onStop
     * turns it into a FORMAL or FAULT exit type.
     */
    private boolean isBackPressed = false;
    private boolean wasRunning;
    /**
     * Index into questionsModelsList of the next number to flash. It is reset to 0 on each load
     * and advanced by the startNumShow task after every run.
     */
    private int position = 0;

    /**
     * Speech output. It is muted by the intro dialog, the landscape handoff and onStop, unmuted in
     * portrait at start, and played by speakOut2.
     */
    TextToSpeechCustom speechCustom;
    /**
     * Starts at 4, or at 0 when ISRESTART is YES. Its end callback opens the intro dialog that
     * actually starts the questions.
     */
    private CountDownAnimation countDownAnimation;

    private LinearLayout layoutSound;

    /**
     * The step run flashTimeMillis after a number appears. It is swapped for an empty runnable and
     * removed from the view's handler when flashing has to stop.
     */
    private Runnable runnableFlashing;

    /**
     * A cancelled java.util.Timer cannot schedule again, so startNumShow builds a new one for each
     * number and other code only cancels it.
     */
    private Timer timerObj;

    /**
     * Created on first use in postExerciseData and stopped in onDestroy.
     */
    private RequestQueue requestQueue;


    /**
     * Paired lists: one random index picks an image and its background in showImage, so both must
     * keep the same length and order.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;

    ImageView buttonReplay;

    /**
     * Numbers and signs of the question being flashed, rebuilt from its JSON on every successful
     * load.
     */
    private List<ModelQuestion> questionsModelsList;

    /**
     * Countdown overlay, hidden when restarting and once the intro dialog's OK is pressed.
     */
    private RelativeLayout rlatvCountDown;

    /**
     * Created in drawablePopsImages, which therefore has to run before the first showImage.
     */
    private Random randomGenerator;
    /**
     * Stopwatch state: StartTime is the uptime when runTimer was called, TimeBuff is time carried
     * over, and UpdateTime is TimeBuff plus the current elapsed time.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes, MilliSeconds;
    /**
     * Main-thread handler that reposts the stopwatch runnable.
     */
    Handler handler;
    Runnable runnable;

    /**
     * The {@link #drawableIds} and {@link #drawableIdsBack} array fill method.
     */
    public void drawablePopsImages() {


        // drawableIds gets f1 to f23, f25 and f26, which is 25 entries, the same count as b1 to
        // b25 below.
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

    /**
     * Color for any character missing from the map in convertToHtml.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * The color fills the first argument and the character the second.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    private Map<String, String> colors_;

    /**
     * Only onPause sets it, so onResume shows the auto-pause state after a real pause but not on
     * the first start.
     */
    private boolean onPauseCalled = false;


    /**
     * Builds the screen and every button handler, reads the intent extras, restores the saved
     * question number from session rows, records the start date and starts the countdown. Flashing
     * itself begins only from the intro dialog shown when the countdown ends.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_exercise_page_flash);
        // The screen starts locked; the toggle below switches between locked and full-sensor
        // rotation and swaps its icon to match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        findViewById(R.id.imgOriPortrait).setOnClickListener(view -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(FlashActivity.this, R.drawable.icon_landscape_lock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(FlashActivity.this, R.drawable.icon_landscape_unlock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        });


        // Must come before any showImage call because it creates randomGenerator and fills the
        // image lists.
        drawablePopsImages();
        // Keeps the display awake while the exercise runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        position = 0;

        // An initial Timer, so the cancel calls in pause, Next and onStop have an object before
        // startNumShow makes its own.
        timerObj = new Timer();
        isBackPressed = false;
        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        buttonReplay = findViewById(R.id.buttonReplay);
        onPauseCalled = false;


        questionsModelsList = new ArrayList<>();

        dbManager = new DBManagerFlash(FlashActivity.this);
        // Opened before the extras block below reads session rows.
        dbManager.open();

        speechCustom = new TextToSpeechCustom(getApplication());


        findViewById(R.id.back_icon).setOnClickListener(view -> {
            onBackPressed();
        });

        buttonNext = findViewById(R.id.btn_next);


        // The question list view is hidden; numbers appear one at a time in txtNumberShowHere
        // instead.
        findViewById(R.id.recyclerQuestions).setVisibility(View.GONE);
        layoutSound = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.VISIBLE);

        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);


        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = findViewById(R.id.txtNumberShowHere);


        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        timeViewTimer = findViewById(R.id.txtTimer);
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;


        timeViewTimer.setText("00:00:00");

        // Clears the whole answer in both boxes, not one character.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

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
            // At most one decimal point: the check reads txt_GivenAns, which holds the same text
            // as edt_AnswerBox.
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Shuffle works only while questions remain. It leaves questionNumber as it is and loads a
        // random question for the same slot in the counter.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {
            if (questionNumber < totalQuestions){
                // Removing the posted step and replacing it with an empty one stops the old
                // sequence from calling startNumShow again.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {

                };
                fetchDataFromSqlLite("" + questionNumber, activityPrimaryId, "SHUFFLE");
                seconds = 1;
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
                // Shuffle stays disabled for 3.5 s after each use.
                autoEnableView(findViewById(R.id.btn_shuffle));
            }
        });


        // The initial state is running: start disabled, pause enabled. Several handlers treat a
        // disabled pause button as the paused state.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);

        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);

        // Start resumes after a pause: it re-enables the keypad, swaps the button states and
        // reloads questionNumber in NEXT mode, so the current question flashes again from its
        // first number.
        findViewById(R.id.btn_start).setOnClickListener(view -> {
            txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
            enableButtons();

            Button button = findViewById(R.id.btn_start);
            button.setEnabled(false);
            button.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);

            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);

            button.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
            button.setBackgroundResource(R.drawable.gray_button_background);

            txtNumberShowHere.setVisibility(View.VISIBLE);
            // Loading resets position to 0, so startNumShow waits 2 s before the first number
            // appears.
            fetchDataFromSqlLite("" + questionNumber, activityPrimaryId, "NEXT");

            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            snackbarLayout.setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
            // This drops only a step still pending from before the pause; the reloaded sequence
            // posts its own first step later, after that 2 s delay.
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
            try {

                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sm5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String pause = sm5.format(new Date());
                // A RESUME row carries the zero date as pause time and now as resume time, the
                // mirror of the PAUSE rows written by the pause button.
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                        activityPrimaryId,
                        "0000-00-00 00:00:00", pause, "RESUME", id_id);
                dbManager.insertOrUpdatePauseResume("" + questionNumber,
                        activityPrimaryId,
                        "0000-00-00 00:00:00", pause, "RESUME", id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }


            runnableFlashing = () -> {

            };

        });


        // Pause stops the stopwatch and the flash timer, hides the number and flips the buttons.
        // The posted flash step stays, but when it runs it finds btn_pause disabled and does not
        // schedule the next number.
        findViewById(R.id.btn_pause).setOnClickListener(view -> {
            running = false;

            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            timerObj.cancel();
            txtNumberShowHere.setVisibility(View.GONE);

            Button button = findViewById(R.id.btn_start);
            button.setEnabled(true);
            button.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            // Counts one more pause for the in-order question number.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            button.setTextColor(Color.YELLOW);
            button.setBackgroundResource(R.drawable.red_button_background);
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();
            try {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat sm5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String pause = sm5.format(new Date());
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                        activityPrimaryId,
                        pause, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume("" + questionNumber,
                        activityPrimaryId,
                        pause, "0000-00-00 00:00:00", "PAUSE", id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Next is refused while paused. Otherwise it stops flashing, grades the typed answer,
        // stores it and moves on.
        buttonNext.setOnClickListener(view -> {
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                dialogIsOpened = true;
                // Stops any number still waiting on the flash timer for this question.
                timerObj.cancel();

                // Example: seconds = 3725 gives 1 hour, 2 minutes and 5 seconds, formatted as
                // 1:02:05.
                int hours = seconds / 3600;
                int minutes1 = (seconds % 3600) / 60;
                int secs = seconds % 60;

                String timeString = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes1, secs);

                // On the last question the stopwatch stops and a confirmation opens. The dialog
                // does not block, so the grading below still runs at once and the last answer is
                // stored before YES or NO is pressed.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;

                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    dialogIsOpened = true;
                    SweetAlertDialog pDialog = new SweetAlertDialog(FlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                // The screen is left only after the upload succeeds and its OK is
                                // pressed; a failed upload keeps the student here.
                                sendDataToServer();
                                flagSubmit = false;
                            })
                            .setCancelButton("NO", sweetAlertDialog -> {
                                // NO keeps the Submit label and opens the exit confirmation, whose
                                // NO branch then leaves the stopwatch stopped because flagSubmit
                                // is set.
                                running = true;
                                flagSubmit = true;
                                dialogIsOpened = false;
                                buttonNext.setText("Submit");
                                enableButtons();
                                onBackPressed();
                            });
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();

                }
                String result;
                String notAttaned;
                //Check answer and its given
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    result = "Not Attempted";
                    notAttaned = "NO";
                } else {
                    String val = txt_GivenAns.getText().toString().trim();
                    // A null stored answer, or input that is empty after trimming or is just a
                    // point, grades as Wrong.
                    if (actualAnswerIs == null || val.length() == 0 || val.equals(".")) {
                        result = "Wrong";
                    } else if (actualAnswerIs.contains(".") || val.contains(".")) {

                        // If either side has a decimal point, both sides are compared as decimals,
                        // so "2.50" against "2.5" counts as Correct.
                        if (new BigDecimal(actualAnswerIs.trim()).compareTo(
                                new BigDecimal(txt_GivenAns.getText().toString().trim())) != 0) {
                            result = "Wrong";
                        } else {
                            result = "Correct";
                        }

                    } else if (!actualAnswerIs.matches("[0-9]+") || !val.matches("[0-9]+")) {
                        result = "NA";
                    } else if (!new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(val.trim()))) {
                        result = "Wrong";
                    } else {
                        result = "Correct";
                    }
                    notAttaned = "YES";
                }

                // Stored under shownQuestion, the row that was flashed, with the h:mm:ss lap time
                // and the grade.
                updateQuestionStaus(timeString, txt_GivenAns.getText().toString().trim(), result,
                        notAttaned, shownQuestion, activityPrimaryId, id_id);

                // Before the last question the number advances and showImage loads it after a 1.2
                // s picture. On the last one nothing advances and the Submit path above applies.
                if (questionNumber < totalQuestions) {
                    questionNumber = questionNumber + 1;
                    showImage();
                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                    if (questionNumber == totalQuestions) {
                        buttonNext.setText("Submit");
                        //disable shuffle button and clickable to false
                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);

                    } else {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);


                    }
                }
                // Both boxes are cleared together, only when moving on to another question. The
                // empty check reads edt_AnswerBox and the graded value comes from txt_GivenAns, so
                // the two must always hold the same text.

            }
        });

        if (getIntent() != null) {
            // Missing extras come back as null and replace the 0 defaults set on the fields.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");

            try {
                // A SPEED of 0, which is also the default when the extra is missing, becomes 300
                // ms.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0) {
                    flashTimeMillis = 300;
                } else {
                    flashTimeMillis = getIntent().getDoubleExtra("SPEED", 0);
                }
                // When INTERVAL is missing, the call made on it throws and the catch falls back to
                // 300 ms and 100 ms; otherwise the extra is used as given.
                if (!getIntent().getStringExtra("INTERVAL").equals("") && getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception e) {
                flashTimeMillis = 300;
                intervalForNextQue = "100";
            }

            Log.e("FLASHINFOVARS","1 SPEED --> "+getIntent().getStringExtra("SPEED"));
            Log.e("FLASHINFOVARS","1 INTERVAL --> "+getIntent().getStringExtra("INTERVAL"));


            // Restores progress: each session row overwrites questionNumber, so the row read last
            // decides, and a null questionNo means 1. Example: rows with 2 then 3 leave
            // questionNumber at 3.
            Cursor cursor2 = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor2.moveToFirst()) {
                    while (!cursor2.isAfterLast()) {

                        String questionN = cursor2.getString(cursor2.getColumnIndex("questionNo"));
                        String actId = cursor2.getString(cursor2.getColumnIndex("activityID"));

                        cursor2.moveToNext();
                        if (questionN == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionN);
                        }

                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat sm5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String exitresumedatetime = sm5.format(new Date());
                        // One RESUME pause/resume row is written for each session row read.
                        dbManager.insertOrUpdatePauseResume("" + questionNumber,
                                activityPrimaryId,
                                "0000-00-00 00:00:00", exitresumedatetime, "RESUME", id_id);
                        seconds = 1;
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO " + questionN + " ACTIVITYPID " + actId + " SECONDS " + 0);

                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO 2 " + questionNumber + " ACTIVITYPID 2 " + activityPrimaryId + " SECONDS 2 " + seconds);


                    }
                }
            } catch (Exception e) {
            } finally {
                // Failures while reading, such as a non-numeric questionNo, are swallowed, so
                // questionNumber keeps its last parsed value; the cursor is closed either way.
                if (cursor2 != null)
                    cursor2.close();
            }
            // running is still false here, so the first tick shows 00:00:00 and does not repost;
            // the stopwatch really starts from the intro dialog.
            runTimer();

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sm5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String cDateS = sm5.format(new Date());
            // The first launch for this id_id stores its start date and flips the FLAG key to
            // FALSE, so later launches keep the original date, which sendDataToServer sends as
            // startdatetime.
            SharedPreferences prefs = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String isCall = prefs.getString(id_id + "FLAG", "TRUE");
            if (isCall.equals("TRUE")) {
                editor.putString(id_id, cDateS);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();

            }

            // Unlike the preference, a date row is inserted on every launch.
            dbManager.insertDateTime(activityPrimaryId, cDateS, id_id);

            Log.e("SURUVATTARIKh", " -- " + prefs.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else {

            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();

        }
        TextView textViewCountdown = findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            // ISRESTART YES skips the visible countdown with a start count of 0.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {

                rlatvCountDown.setVisibility(View.GONE);

                countDownAnimation = new CountDownAnimation(textViewCountdown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountdown, 4);

            }
        }

        // When the countdown ends, the intro dialog names the exercise type, and its OK button
        // starts or resumes the questions.
        countDownAnimation.setCountDownListener(new CountDownAnimation.CountDownListener() {
            @Override
            public void onCountDownEnd(CountDownAnimation animation) {

                Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));
                String title = " ";
                // Known TYPE codes map to display titles, any other value is shown as it is, and a
                // missing TYPE leaves a blank title.
                if (getIntent().getStringExtra("TYPE") != null) {

                    switch (getIntent().getStringExtra("TYPE") != null ? getIntent().getStringExtra("TYPE") : " ") {
                        case "HCF":
                            title = "Finding H.C.F.";
                            break;
                        case "LCM":
                            title = "Finding L.C.M.";
                            break;
                        case "Multiplication":
                            title = "Multiplication";
                            break;
                        case "Addition-and-Subtract":
                            title = "Addition-and-Subtract";
                            break;
                        case "Addition":
                            title = "Addition";
                            break;
                        case "Percentage":
                            title = "Finding-Percentage";
                            break;
                        case "Decimal Add-and-Subtract":
                            title = "Decimal-Add-and-Subtract";
                            break;
                        case "Imperfect Division":
                            title = "Imperfect-Division";
                            break;
                        case "Perfect Square Root":
                            title = "Finding-Perfect-Square-Root";
                            break;
                        case "Imperfect Square Root":
                            title = "Finding-Imperfect-Square-Root";
                            break;
                        case "Decimal Multiplication":
                            title = "Decimal-Multiplication";
                            break;
                        case "Perfect Division":
                            title = "Perfect-Division";
                            break;
                        default:
                            title = getIntent().getStringExtra("TYPE");
                            break;
                    }

                }
                SweetAlertDialog pDialog = new SweetAlertDialog(FlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(title + " Activity. ")
                        .setContentText("")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();
                            speechCustom.mute();

                            Log.e("QNUMBERINDEX", " --> " + questionNumber);

                            rlatvCountDown.setVisibility(View.GONE);
                            // No saved progress: start the stopwatch and question 1.
                            if (questionNumber == 0) {
                                running = true;
                                runTimer();
                                seconds = 1;
                                questionNumber = 1;
                                fetchDataFromSqlLite("" + 1, activityPrimaryId, "FIRST");
                            } else if (questionNumber == 1) {
                                running = true;
                                runTimer();
                                seconds = 1;
                                fetchDataFromSqlLite("" + questionNumber, activityPrimaryId, "FIRST");
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat sm = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                String exitresumedatetime = sm.format(new Date());
                                dbManager.updateExitResumeDateTime(activityPrimaryId, exitresumedatetime, "" + questionNumber);
                                Log.e("ISDILOG!", "NODIALOG");
                            } else {
                                timeViewTimer.setText("0:0:0");
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat sm = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                String  exitresumedatetime = sm.format(new Date());
                                dbManager.updateExitResumeDateTime(activityPrimaryId, exitresumedatetime, "" + questionNumber);
                                AlertDialog.Builder alert = new AlertDialog.Builder(FlashActivity.this);
                                alert.setCancelable(false);
                                View view = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                                alert.setView(view);
                                final Button btnResume = view.findViewById(R.id.btnResume);
                                final Button btnRestart = view.findViewById(R.id.btnRestart);
                                TextView txt_FirstTxt = view.findViewById(R.id.txt_FirstTxt);
                                TextView txt_SecondTxt = view.findViewById(R.id.txt_SecondTxt);

                                ImageView img_EmoSet = view.findViewById(R.id.img_EmoSet);
                                ImageView img_EmoSet2 = view.findViewById(R.id.img_EmoSet2);
                                SharedPreferences prefs = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                // F is the default when nothing was stored, which takes the normal
                                // branch.
                                String exitType = prefs.getString("TYPE", "F");
                                // onStop writes "FAULT" whenever the activity stopped without the
                                // confirmed back exit or a submit. It is reported once here and then cleared.
                                if (exitType.equals("FAULT")) {

                                    dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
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

                                AlertDialog showdialog = alert.create();
                                // Restart deletes this exercise's session rows and begins again at
                                // question 1.
                                btnRestart.setOnClickListener(view1 -> {
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    showdialog.dismiss();

                                    dbManager.deleteSessions(activityPrimaryId, id_id);

                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    questionNumber = 1;
                                    fetchDataFromSqlLite("" + 1, activityPrimaryId, "FIRST");
                                });

                                // Resume reloads the saved question from its first number.
                                btnResume.setOnClickListener(view12 -> {
                                            running = true;
                                            runTimer();
                                            seconds = 1;
                                            showdialog.dismiss();
                                            fetchDataFromSqlLite("" + questionNumber, activityPrimaryId,
                                                    "FIRST");
                                        }
                                );

                                // The sliding animation is set only when the dialog has a window.
                                if (showdialog.getWindow() != null) {
                                    showdialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                                }
                                showdialog.show();
                            }


                        });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);
                pDialog.show();

            }
        });
        startCountDownAnimation();


        // Replay is blocked while paused. Otherwise it counts the replay, replays the question on
        // screen from its first number and locks for 3.5 s.
        findViewById(R.id.layReplay).setOnClickListener(view -> {
            if (!findViewById(R.id.btn_pause).isEnabled()) {

                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                txtNumberShowHere = findViewById(R.id.txtNumberShowHere);

                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                // The replay count goes to shownQuestion, the question on screen, not to
                // questionNumber.
                dbManager.updateReplayCount(activityPrimaryId, shownQuestion);
                // REPLAY mode keeps shownQuestion, so a shuffled question replays itself while the
                // counter still shows questionNumber.
                fetchDataFromSqlLite("" + questionNumber, activityPrimaryId, "REPLAY");

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                snackbarLayout.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                // Drops a flash step still pending from the interrupted sequence; the restarted
                // one posts its own after the 2 s delay.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });
        // Holds an empty step until the first speakOut replaces it.
        runnableFlashing = () -> {

        };

        // With a real id_id and the device already in landscape, the exercise moves to
        // LandScapeFlashActivity with the same ids and type, and isBackPressed marks this as a
        // formal exit for onStop.
        if (!id_id.equals("0")) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                speechCustom.mute();
                startActivity(new Intent(this, LandScapeFlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", getIntent().getDoubleExtra("SPEED", 0))
                        .putExtra("INTERVAL", intervalForNextQue)
                        .putExtra("ISREPEAT", "NO"));
                isBackPressed = true;
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }


    /**
     * Disables the view and re-enables it 3.5 s later on the main thread; clickability is left
     * unchanged.
     */
    private void autoEnableView(final View theView) {
        theView.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                theView.setEnabled(true);
            }
        }, 3500);
    }

    /**
     * The {@link #speakOut} method shows the given number and schedules what follows it.
     */
    private void speakOut(String mintemp, int pos) {

        Log.e("POSITIONSPE", " --> " + pos);
        txtNumberShowHere.setVisibility(View.VISIBLE);
        // The only caller is the startNumShow timer task, which runs on the Timer thread, so the
        // text change is moved to the UI thread.
        runOnUiThread(() -> {

            txtNumberShowHere.setText(mintemp);
            // The task has already cancelled itself; cancelling the Timer ends its thread, and
            // startNumShow makes a fresh one for the next number.
            timerObj.cancel();
        });
        // Runs flashTimeMillis later on the view's handler. Example with 300 ms flash time and a
        // 100 ms interval: a number shows for 300 ms, is cleared, and the next appears about 100
        // ms after that.
        runnableFlashing = () -> {
            // Keeps only digits and points, so texts such as HCF of 12, +12 or √12 all reduce to
            // 12 before the comparison with the last number's value.
            String asepctRatio = mintemp.replaceAll("[^0-9\\.]", "");
            // The last number is recognised by both its value and its index, so an earlier number
            // equal to the last one does not end the sequence.
            if ((asepctRatio.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()))
                    && (pos == questionsModelsList.size() - 1)) {
                // With no Next in progress and no pause, the answer phase starts: keypad on,
                // replay marker shown for 3.5 s, number cleared and the stopwatch restarted from
                // zero to time the answer.
                if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {

                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    enableButtons();
                    showImage2();
                    txtNumberShowHere.setText("");
                    seconds = 0;
                    running = true;
                    runTimer();
                } else {
                    // Otherwise the marker is hidden and the stopwatch stays stopped.
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();
                }

            } else {
                // Before the last number, clear it and schedule the next one unless paused.
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();
                }
            }

        };

        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashTimeMillis);

    }

    /**
     * The {@link #speakOut2} method speaks the given text word by word at full music volume.
     */
    private void speakOut2(String mintemp) {
        AudioManager mAlramMAnager;
        int currentVolume;
        mAlramMAnager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // currentVolume receives the stream's maximum, and the music stream is raised to it with
        // no flags, so no volume panel appears.
        currentVolume = mAlramMAnager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAlramMAnager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

        // Each whitespace-separated word is queued on its own and followed by 500 ms of silence;
        // for example, 12 plus 5 gives three words and three pauses.
        String[] splited = mintemp.split("\\s+");

        for (int i = 0; i < splited.length; i++) {
            if (i == 0) {
                speechCustom.play(splited[i]);
            } else {
                speechCustom.play(splited[i]);
            }
            speechCustom.setPlaySilence(500L);
        }

    }


    /**
     * Sets only clickability, for the keypad, Next and shuffle; the enabled state is left to the
     * callers.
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
     * The {@link #showImage} method shows a random image, then loads the next question.
     */
    private void showImage() {
        Toast toast = new Toast(this);
        // Stops the stopwatch and clears the dialogIsOpened flag that Next set.
        running = false;
        stopTimer();
        dialogIsOpened = false;

        LinearLayout buttonsLayout = findViewById(R.id.buttonsLayout);
        RelativeLayout mainLayout = findViewById(R.id.relativeMainExercisePage);
        // The exercise layout is hidden while a toast shows a random picture 200 px below the top.
        buttonsLayout.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item,
                findViewById(R.id.poplay));
        ImageView image = layout.findViewById(R.id.imf);
        // One index serves both lists, which is valid because both hold 25 entries.
        int imageRandomInt = randomGenerator.nextInt(drawableIds.size());
        image.setImageResource((drawableIds.get(imageRandomInt)));
        image.setBackgroundResource((drawableIdsBack.get(imageRandomInt)));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        // After 1.2 s the toast is cancelled, the layout returns and the new questionNumber loads
        // in NEXT mode.
        new Handler().postDelayed(() -> {
            toast.cancel();
            dialogIsOpened = false;
            buttonsLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite("" + questionNumber,
                    activityPrimaryId, "NEXT");

        }, 1200);

    }


    /**
     * Uses the same ISRESTART rule as onCreate, count 0 for YES and 4 otherwise; the end listener
     * set in onCreate then fires.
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
     * The {@link #sendDataToServer} method is used for send all question answer and given ans to server.
     */
    @SuppressLint("Range")
    private void sendDataToServer() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sm = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // The start date saved on the first launch, or empty if none was saved.
        SharedPreferences prefs = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
        String cDateFirst = prefs.getString(id_id, "");
        String cDateLast = sm.format(new Date());
        int totalCorrect = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int totalAttanded = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        // Example: 10 attempted and 7 Correct give 3 wrong.
        int wrong = totalAttanded - totalCorrect;
        int notAtanded = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        // Each row carries one question's data; when the cursor is empty nothing is sent and no
        // dialog appears.
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (cursor.moveToFirst()) {
                String lastName = "0";
                // A single header object is reused for all rows: its summary fields are rewritten
                // by each row, and abacusTestData collects one entry per row.
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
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
                        jsonObject.put("totalAttempted", totalAttanded);
                        jsonObject.put("notAttempted", notAtanded);
                        jsonObject.put("correctAnswer", totalCorrect);
                        jsonObject.put("wrongAnswer", wrong);
                        jsonObject.put("startdatetime", cDateFirst);
                        jsonObject.put("enddatetime", cDateLast);

                        // The row's activityPrimaryId becomes the id posted with the report.
                        lastName = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        JSONObject jsonObjectData = new JSONObject();
                        // These columns hold JSON arrays as text; index 0 is the first answer
                        // attempt and later indexes are repeats.
                        JSONArray jsonArrayexitFaultDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayexitDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray jsonArraysubResume = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAnsGiven = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayData2 = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray jsonArrayData3 = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray startDate = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray endDate = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        jsonObjectData.put("startDateTime", startDate.getString(0));
                        jsonObjectData.put("endDateTime", endDate.getString(0));

                        jsonObjectData.put("submittedAns", jsonArrayAnsGiven.getString(0));
                        jsonObjectData.put("timeRequired", jsonArrayData3.getString(0));
                        jsonObjectData.put("ModeFinal", jsonArrayData2.getString(0));
                        jsonObjectData.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObjectData.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonObjectData.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObjectData.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));
                        // A missing pause or resume time becomes the literal 0000-00-0 00:00:00.
                        jsonObjectData.put("pauseTime", cursor.getString(cursor.getColumnIndex("pauseDateTime")) != null ? cursor.getString(cursor.getColumnIndex("pauseDateTime")) : "0000-00-0 00:00:00");
                        jsonObjectData.put("resumeTime", cursor.getString(cursor.getColumnIndex("resumeDateTime")) != null ? cursor.getString(cursor.getColumnIndex("resumeDateTime")) : "0000-00-0 00:00:00");
                        try {
                            // Fault exits fill exitDateTime1 onward first. Formal exits take the
                            // numbers after them. Each exit is paired with the exit-resume time of
                            // the same number.
                            for (int i = 0; i < jsonArrayexitFaultDateTime.length(); i++) {
                                jsonObjectData.put("exitDateTime" + (i + 1), jsonArrayexitFaultDateTime.getString(i));
                                jsonObjectData.put("exitResumeDateTime" + (i + 1), jsonArraysubResume.getString(i));
                            }

                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        try {
                            // Example: two fault exits and one formal exit give exitDateTime1 and
                            // 2 from the fault list and exitDateTime3 from the formal list, paired
                            // with resume entry 2.
                            for (int i = 0; i < jsonArrayexitDateTime.length(); i++) {

                                jsonObjectData.put("exitDateTime" + (jsonArrayexitFaultDateTime.length() + i + 1), jsonArrayexitDateTime.getString(i));
                                jsonObjectData.put("exitResumeDateTime" + (jsonArrayexitFaultDateTime.length() + i + 1), jsonArraysubResume.getString(jsonArrayexitFaultDateTime.length() + i));
                            }

                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }

                        try {

                            // Index 0 was sent above without a suffix; each later attempt i adds
                            // repeatAns i with its own times and mode, so three answers add
                            // repeatAns1 and repeatAns2.
                            for (int i = 0; i < jsonArrayAnsGiven.length(); i++) {
                                if (i != 0) {
                                    jsonObjectData.put("repeatAns" + i, jsonArrayAnsGiven.getString(i));
                                    jsonObjectData.put("startDateTime" + i, startDate.getString(i));
                                    jsonObjectData.put("endDateTime" + i, endDate.getString(i));
                                    jsonObjectData.put("timeRequired" + i, jsonArrayData3.getString(i));
                                    jsonObjectData.put("ModeRepeat" + i, jsonArrayData2.getString(i));
                                }

                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }


                        // A row whose stored text fails to parse throws to the catch below, and
                        // that row is left out of abacusTestData.
                        jsonObjectData.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));
                        jsonArray.put(jsonObjectData);
                        jsonObject.put("abacusTestData", jsonArray);


                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }

                } while (cursor.moveToNext());


                // The report is posted once, after all rows. The request reads student_id from the
                // USERIFOLOGIN preferences in getParams, not from the id read here.
                try {
                    SharedPreferences prefs2 = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

                    postExerciseData(jsonObject.toString(), lastName, prefs2.getString("SUSER_ID", "0"), id_id);


                } catch (Exception e) {
                }

            }

        } catch (Exception e) {
        } finally {
            cursor.close();
        }


    }


    /**
     * The {@link #postExerciseData} method is used to call server api for send exercise data and get response.
     * <p>Volley API is used.</p>
     *
     * @param jsonObject      is used send json in server.
     * @param activityPrimaryId is used for exercise ID pass to server set when method will send.
     */
    final void postExerciseData(final String jsonObject, final String activityPrimaryId, final String studentID, final String id_id) {
        Log.e("IIIDDDD", " EXEDT -> " + id_id);
        // A non-cancellable progress dialog stays until the server answers or the request fails.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    // A leading byte-order mark is stripped, and only the exact text success
                    // counts; any other body shows an error and leaves the stored data in place.
                    if (!response.replaceAll("\\uFEFF", "").equals("success")) {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();
                        pDialog.dismiss();
                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                        pDialog.dismiss();

                        // On success the exercise rows are deleted; if any were, questionNumber is
                        // reread from the session rows, with the row read last deciding.
                        int regId = dbManager.delete(activityPrimaryId, id_id);
                        if (regId > 0) {
                            Cursor cursor2 = dbManager.fetchSession(activityPrimaryId, id_id);
                            try {
                                if (cursor2.moveToFirst()) {

                                    while (!cursor2.isAfterLast()) {
                                        String questionN = cursor2.getString(cursor2.getColumnIndex("questionNo"));

                                        cursor2.moveToNext();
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
                                if (cursor2 != null)
                                    cursor2.close();
                            }
                        }
                        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    // OK deletes the session rows and opens the exercise list as a
                                    // new task that clears this one.
                                    sweetAlertDialog.dismissWithAnimation();
                                    dbManager.deleteSessions(activityPrimaryId, id_id);
                                    isBackPressed = true; // a submitted exercise ends normally
                                    finish();
                                    startActivity(new Intent(FlashActivity.this,
                                            ExercisesListActivity.class).putExtra("SPEED", speedQ).
                                            putExtra("INTERVAL", intervalForNextQue).
                                            putExtra("ISRESTART", "NO")
                                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                                })
                                .show();
                    }

                },
                error -> {
                    // A failure stops the stopwatch and flashing and offers TRY AGAIN, which
                    // reposts the same JSON, or EXIT, which opens the exit confirmation.
                    Log.e("SENDJOSNEXE-->", " -->error  " + error);
                    pDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitle("Hey,");
                    sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\n" +
                            "REFRESHING YOUR INTERNET MAY HELP.");
                    sweetAlertDialog.setConfirmText("TRY AGAIN");
                    sweetAlertDialog.setCancelText("EXIT");
                    sweetAlertDialog.setConfirmClickListener(sweetAlertDialog12 -> {
                        running = true;
                        runTimer();
                        flagSubmit = false;
                        sweetAlertDialog12.dismissWithAnimation();
                        postExerciseData(jsonObject, activityPrimaryId, studentID, id_id);
                    });

                    sweetAlertDialog.setCancelClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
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
            // Form fields for the POST: the report travels as one JSON string in s_answers, beside
            // a fixed u_flag and the two ids.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences prefs = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", prefs.getString("StudentId", "0"));
                params.put("s_answers", jsonObject);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", id_id);
                Log.e("SENDJOSNEXE-->", " -->params  " + params);
                return params;
            }
        };
        // 30 s timeout, up to 3 retries and a zero backoff multiplier, so each attempt gets the
        // same 30 s and up to four run before the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                3, 0f));
        // One request queue is built on first use and reused by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }


    /**
     * The {@link #updateQuestionStaus} method is used for update question status in SQLlite database.
     *
     * @param laptime          for solving question time taken.
     * @param whatyouwroteinbox for the answer the user gave.
     * @param stats            for correct, wrong or other result.
     * @param answ             for whether the user attempted the question.
     * @param quesno           for exactly user which number of question data update this time.
     * @param actfd            for exercise ID.
     * @param id2              for the ID_ID record id.
     */
    private void updateQuestionStaus(String laptime, String whatyouwroteinbox, String stats, String answ, String quesno,
                                     String actfd, String id2) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sm = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // The end time is the moment of grading, and the current stopwatch text is stored beside
        // the h:mm:ss lap time passed in.
        String endDateTime = sm.format(new Date());
        dbManager.update(quesno, actfd, whatyouwroteinbox, laptime, stats,
                answ, "NULL", endDateTime, timeViewTimer.getText().toString(), id2, "P");


    }


    /**
     * The {@link #fetchDataFromSqlLite} method loads the question details and starts flashing its numbers.
     */
    @SuppressLint("Range")
    private void fetchDataFromSqlLite(String qno, String id, String sessionval) {
        seconds = 1;
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sm5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String pause = sm5.format(new Date());
        // Every load first writes a PAUSE session row for qno; onCreate restores questionNumber
        // from these rows on the next launch.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(qno),
                id,
                pause, "0000-00-00 00:00:00", "PAUSE", id_id);
        JSONArray jsonArraySign = new JSONArray();
        Cursor cursor;
        // SHUFFLE asks the store for a random question row and keeps qno when none comes back.
        if (sessionval.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(id, id_id);
            // the random question is then loaded as one by number (its start time kept), and its answer is stored under it
            shownQuestion = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("quesNum")) : qno;
            cursor.close();
            cursor = dbManager.fetchQuestionNumber(shownQuestion, id, pause, id_id);
        } else {
            if (!sessionval.equals("REPLAY")) shownQuestion = qno; // a replay keeps the question on screen
            cursor = dbManager.fetchQuestionNumber(shownQuestion, id, pause, id_id);
        }

        try {
            // Columns are matched by name; the ones read are totalQuestions, quesAns, maxRow and
            // question.
            if (cursor.moveToFirst()) {
                String[] columnTitle = cursor.getColumnNames();
                do {
                    for (int i = 0; i < columnTitle.length; i++) {
                        switch (columnTitle[i]) {
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columnTitle[i])));
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(columnTitle[i]));
                                break;
                            case "maxRow":
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(columnTitle[i])));

                                Log.e("MAXROW ", " " + " --> " + cursor.getString(cursor.getColumnIndex(columnTitle[i])));
                                break;

                            case "question":
                                try {
                                    // A question that fails to parse leaves the array empty, so
                                    // startNumShow finds nothing to flash and cancels its timer.
                                    jsonArraySign = new JSONArray(cursor.getString(cursor.getColumnIndex(columnTitle[i])));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArraySign);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                        }
                    }
                } while (cursor.moveToNext());

                // Example: an array holding quesNum 12 with sign plus, then quesNum 5 with sign
                // sub, flashes 12 then -5; an entry missing either key is skipped.
                questionsModelsList = new ArrayList<>();
                for (int i = 0; i < jsonArraySign.length(); i++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArraySign.getJSONObject(i).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArraySign.getJSONObject(i).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }

                }

                // Position, stopwatch and timer are reset before startNumShow, so the new question
                // starts at its first number after 2 s.
                position = 0;
                running = false;
                stopTimer();
                seconds = 0;
                timerObj.cancel();

                startNumShow();
            }

        } catch (Exception e) {

        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        // Runs whether or not the load worked. The counter shows qno, the in-order number, even
        // after a shuffle; for example 3/10.
        txt_QuestionNumber.setText(qno + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Reaching totalQuestions turns Next into a green Submit and locks shuffle.
        if (Integer.parseInt(qno) == totalQuestions) {
            buttonNext.setText("Submit");
            buttonNext.setTextColor(Color.WHITE);
            buttonNext.setBackgroundResource(R.drawable.green_button_background);
            //disable shuffle button and clickable to false
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);

        } else {
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
        }
    }

    /**
     * Schedules one number: a fresh Timer fires its task after 2 s for the first number or
     * intervalForNextQue ms for later ones. The task cancels itself on its first run, so the 100
     * ms period never repeats, and speakOut calls back here for the next number.
     */
    private void startNumShow() {

        timerObj = new Timer();
        timerObj.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                Log.e("QUESTIONSIGN ", " POS--> " + position);

                // Past the end the timer is cancelled; position is still incremented below.
                if (position >= questionsModelsList.size()) {
                    timerObj.cancel();
                } else {
                    cancel();
                    // The first number gets a prefix only for hcf, lcm and sqrroot, for example
                    // HCF of 12; other signs show the bare number.
                    if (position == 0) {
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
                                break;
                        }


                    } else {
                        Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                        // Later numbers carry their operator: for example sub 5 shows -5, lcm 18
                        // shows and 18, and percentage 40 shows % × 40.
                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "multiply":
                                speakOut("×" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sub":
                                speakOut("-" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "division":
                                speakOut("÷" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "hcf":
                            case "lcm":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "plus":
                                speakOut("+" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "percentage":
                                speakOut("% × " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("\u221A" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                        }

                    }

                }
                position++;
            }

        }, position == 0 ? 2000 : Long.parseLong(intervalForNextQue.equals("") ? "100" : intervalForNextQue), 100);

    }

    /**
     * Shows the replay marker for 3.5 s and stops the stopwatch, which speakOut restarts right
     * after this call. After the delay the marker hides, and the stopwatch is stopped again if
     * Next was pressed or the exercise is paused.
     */
    private void showImage2() {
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

    /**
     * Wraps each character in a font tag with its color from the map, or DEFAULT_COLOR, between
     * CDATA markers; for example 12 with only 1 mapped to red gives a red 1 and a #FAFAFA 2.
     */
    public Spanned convertToHtml(String para, Map<String, String> colors) {
        String html = "<![CDATA[";
        for (int i = 0; i < para.length(); i++) {
            String ch = String.valueOf(para.charAt(i));
            String color = colors.get("" + para.charAt(i));
            if (color == null) {
                color = DEFAULT_COLOR;
            }
            html += String.format(FONT_REPLACEMENT, color, ch);

        }
        html += "]]>";
        return Html.fromHtml(html);
    }

    /**
     * Clears every stopwatch field and the display, so the next runTimer counts from zero; no
     * elapsed time is kept across calls.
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
     * Each call records a new start time and posts a new runnable that, while running is true,
     * redraws the time and reposts itself with no delay.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();

        runnable = new Runnable() {

            @Override
            public void run() {

                MillisecondTime = SystemClock.uptimeMillis() - StartTime;

                UpdateTime = TimeBuff + MillisecondTime;

                // Example: UpdateTime 75340 gives 75 s, then 1 minute, 15 seconds and 340 ms,
                // shown as 1:15:340; %02d pads to two digits only, so the last field can show
                // three.
                Seconds = (int) (UpdateTime / 1000);

                Minutes = Seconds / 60;

                Seconds = Seconds % 60;

                MilliSeconds = (int) (UpdateTime % 1000);

                if (running){
                    timeViewTimer.setText(Minutes + ":"
                            + String.format("%02d", Seconds) + ":"
                            + String.format("%02d", MilliSeconds));

                    handler.postDelayed(this, 0);
                }else {
                    timeViewTimer.setText("00:00:00");

                }


            }

        };
        handler.postDelayed(runnable, 0);
    }

    /**
     * Leaving the screen stops the stopwatch, writes PAUSE rows for the current question and sets
     * onPauseCalled for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat sm5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String pause = sm5.format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                    activityPrimaryId,
                    pause, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume("" + questionNumber,
                    activityPrimaryId,
                    pause, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a real pause the screen enters the state the pause button sets, counting one more
     * pause, and shows a dialog whose RESUME NOW repeats the Start handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (onPauseCalled) {
            running = false;

            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            timerObj.cancel();
            txtNumberShowHere.setVisibility(View.GONE);

            Button button = findViewById(R.id.btn_start);
            button.setEnabled(true);
            button.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            button.setTextColor(Color.YELLOW);
            button.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog pd = new SweetAlertDialog(FlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            pd.setConfirmText("RESUME NOW");
            pd.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
                enableButtons();

                button.setEnabled(false);
                button.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);

                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);

                button.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
                button.setBackgroundResource(R.drawable.gray_button_background);

                txtNumberShowHere.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite("" + questionNumber, activityPrimaryId, "NEXT");

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                snackbarLayout.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                try {

                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sm5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String pause = sm5.format(new Date());
                    dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                            activityPrimaryId,
                            "0000-00-00 00:00:00", pause, "RESUME", id_id);
                    dbManager.insertOrUpdatePauseResume("" + questionNumber,
                            activityPrimaryId,
                            "0000-00-00 00:00:00", pause, "RESUME", id_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                runnableFlashing = () -> {

                };
            });
            if (!pd.isShowing()) {
                pd.show();
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
            } else {
                pd.dismissWithAnimation();
            }
        }
    }


    /**
     * Each back press, including those from the back icon, the submit dialog's NO and a failed
     * upload's EXIT, opens this non-cancellable confirmation.
     */
    @Override
    public void onBackPressed() {


        SweetAlertDialog pDialog = new SweetAlertDialog(FlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog -> {
                    // YES is a formal exit: the stopwatch stops, isBackPressed is set for onStop,
                    // the exit time is logged as FORMAL and the task is replaced by the exercise
                    // list.
                    running = false;
                    stopTimer();
                    isBackPressed = true;

                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sm = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String exitresumedatetime = sm.format(new Date());

                    dbManager.updateExitDateTime(activityPrimaryId, exitresumedatetime, "" + questionNumber, "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sweetAlertDialog.dismissWithAnimation();
                    startActivity(new Intent(FlashActivity.this, ExercisesListActivity.class).
                            setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                })
                .setCancelButton("NO!", sweetAlertDialog -> {
                    // NO restarts the stopwatch only if it was stopped, the exercise is not paused
                    // and no submit was refused.
                    if (!flagSubmit) {
                        if (!running && findViewById(R.id.btn_pause).isEnabled()) {
                            running = true;
                            runTimer();
                        }
                        isBackPressed = false;
                        sweetAlertDialog.dismissWithAnimation();
                    } else {
                        isBackPressed = false;
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }


    /**
     * Saves FORMAL or FAULT in the EXITTYPE preferences; the intro dialog on the next launch
     * reports a FAULT and clears it. Going to the background without a confirmed exit also records
     * FAULT.
     */
    @Override
    protected void onStop() {
        SharedPreferences prefs = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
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
        // Cancels any number still scheduled on the flash timer.
        timerObj.cancel();
    }

    /**
     * Stops the Volley queue if an upload created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
