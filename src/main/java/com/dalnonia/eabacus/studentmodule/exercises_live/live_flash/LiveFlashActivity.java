/*
 * Runs a live flash-number exercise: each question's terms are read from a local SQLite store,
 * flashed one at a time in txtNumberShowHere and answered on an on-screen keypad. Next grades the
 * typed answer, stores it and posts the whole exercise record to the server; the reply chains into
 * a forced-stop check that advances questionNumber, shows a random picture and loads the next
 * question. The flash Timer, the stopwatch Runnable, the dialogs and the lifecycle callbacks
 * coordinate through shared fields such as questionNumber, position and running, and through
 * whether the pause button is enabled. onCreate reads the intent and saved session before the
 * countdown dialog fetches a question.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.live_flash;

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
import com.dalnonia.eabacus.studentmodule.exercises_adapters.QuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.live.DBManagerLiveSessionFlash;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigInteger;
import java.text.DateFormat;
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
 * A paused exercise is marked by btn_pause being disabled; Next, Replay, speakOut and showImage2
 * test that flag instead of a separate field, so any code that pauses or resumes must keep
 * btn_start and btn_pause toggled in step.
 */
public class LiveFlashActivity extends AppCompatActivity {

    /**
     * Stopwatch display, written on each run of runTimer's Runnable and reset to "00:00:00" by
     * stopTimer and whenever the Runnable finds running false.
     */
    private TextView timeViewTimer;
    Handler handler;
    Runnable runnable;
    /**
     * Stopwatch state: StartTime is the uptime when runTimer was last called, MillisecondTime the
     * time since then, TimeBuff the total from earlier runs and UpdateTime their sum; stopTimer
     * zeroes all of them.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    /**
     * Display parts derived from UpdateTime in runTimer; they are separate from the lowercase
     * seconds and millis fields.
     */
    int Seconds, Minutes, MilliSeconds;
    private List<String> extraList;
    /**
     * Drives the term-by-term flashing in startNumShow. A java.util.Timer cannot be scheduled
     * again once cancelled, so each cancel that is followed by more flashing creates a fresh Timer
     * first.
     */
    private Timer flashTimer;
    /**
     * Index in questionsModelsList of the next term to flash; reset to 0 when a question is loaded
     * and advanced by each tick of the flash timer.
     */
    private int position = 0;
    /**
     * Terms of the current question in display order, rebuilt from the question column on each
     * load.
     */
    private List<ModelQuestion> questionsModelsList;

    /**
     * Read from the totalQuestions column on each load; it is 0 until the first question is
     * fetched, so the shuffle guard and the advance in checkForceStop do nothing before then.
     */
    private int totalQuestions = 0;
    private int questionId = 0;
    /**
     * One-based number of the question on screen; 0 means no saved session row was found, which
     * the countdown dialog treats as a fresh start.
     */
    private int questionNumber = 0;
    /**
     * Set from the ACTIVITYPRIMARYID and ID_ID extras; every store query and server request of
     * this screen is scoped by these two values.
     */
    private String activityPrimaryId = "0";
    private String id_id = "0";
    /**
     * quesAns of the row last loaded, compared with the typed answer when Next is pressed.
     */
    private String actualAnswerIs = "0";
    /**
     * Delay in milliseconds, kept as text, before the flash timer's first tick for any term after
     * the first; parsed in startNumShow, where an empty value counts as 100.
     */
    private String intervalForNextQue = "0";
    /**
     * How long each flashed term stays on screen before runnableFlashing clears it, taken from the
     * SPEED extra; 300 ms when SPEED is 0 or absent.
     */
    private double flashtimemillis = 0;
    /**
     * The keypad writes the same characters to edt_AnswerBox and txt_GivenAns; Next checks
     * edt_AnswerBox for emptiness and grades the text of txt_GivenAns.
     */
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns;
    private TextView txt_QuestionNumber;
    private RecyclerView recyclerViewQuestions;
    private Button buttonNext;
    private DBManagerLiveSessionFlash dbManager;
    private SweetAlertDialog sweetAlertDialogSub;
    /**
     * Reset to 1 or 0 whenever a question loads or the stopwatch restarts; seconds is stored in
     * session rows and formatted as the per-question time passed on Next.
     */
    private int seconds = 1, millis = 0;
    /**
     * While true, runTimer's Runnable repaints the stopwatch and posts itself again; once false,
     * its next run shows "00:00:00" and stops posting.
     */
    private boolean running = false;
    /**
     * Set when the submit confirmation is answered NO and cleared when it is answered YES; the NO
     * branch of onBackPressed reads it.
     */
    private boolean flagSubmit = false;
    TextToSpeechCustom speechCustom;
    /**
     * Set when Next is pressed and cleared by showImage and by answering NO to submit; while set,
     * the end of flashing leaves the stopwatch stopped instead of starting it.
     */
    private boolean dialogIsOpened = false;
    /**
     * Set by the confirmed exit in onBackPressed and cleared by its NO; onStop writes FORMAL when
     * it is set and FAULT otherwise.
     */
    private boolean isBackPressed = false;
    private int countN = 9999;
    private String uSetF = "NEXT";
    /**
     * Number of resends already made for the current question text in sendCQuestion; reset to 0 by
     * sendCurrentQuestion.
     */
    private int callFlag = 0;

    /**
     * Countdown shown before the intro dialog; started with 4 normally and with 0 when ISRESTART
     * is YES.
     */
    private CountDownAnimation countDownAnimation;
    private RelativeLayout rlatvCountDown;
    private LinearLayout linearLayoutMain, layoutSound;
    private TextView txtNumberShowHere;
    private Map<String, String> colors_;
    /**
     * Picks the picture for showImage; created in drawablePopsImages.
     */
    private Random randomGenerator;
    /**
     * Parallel lists of foreground and background picture ids: showImage draws one random index
     * from the foreground list and uses it for both, so the background list must be at least as
     * long; both hold 25 entries.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;

    /**
     * Format for one coloured character in convertToHtml: %1$s is the colour and %2$s the
     * character.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Value of running captured by onPause.
     */
    private boolean wasRunning;
    ImageView buttonReplay;
    /**
     * The delayed task posted on txtNumberShowHere by speakOut, which clears the term and moves
     * on. Callers that restart flashing remove it and replace it with an empty Runnable, so the
     * field no longer refers to the cancelled task.
     */
    Runnable runnableFlashing;
    /**
     * Set by onPause and not cleared afterwards in this class, so every onResume after the first
     * pause takes the auto-pause path.
     */
    private boolean onPauseCalled = false;

    /**
     * Fills the foreground and background picture lists and creates the random generator; onCreate
     * calls it before anything can reach showImage.
     */
    public void drawablePopsImages() {

        this.drawableIds = new ArrayList<Integer>();
        this.drawableIdsBack = new ArrayList<Integer>();

        this.drawableIds.add(R.drawable.f1);
        this.drawableIds.add(R.drawable.f2);
        this.drawableIds.add(R.drawable.f3);
        this.drawableIds.add(R.drawable.f4);
        this.drawableIds.add(R.drawable.f5);
        this.drawableIds.add(R.drawable.f6);
        this.drawableIds.add(R.drawable.f7);
        this.drawableIds.add(R.drawable.f8);
        this.drawableIds.add(R.drawable.f9);
        this.drawableIds.add(R.drawable.f10);
        this.drawableIds.add(R.drawable.f11);
        this.drawableIds.add(R.drawable.f12);
        this.drawableIds.add(R.drawable.f13);
        this.drawableIds.add(R.drawable.f14);
        this.drawableIds.add(R.drawable.f15);
        this.drawableIds.add(R.drawable.f16);
        this.drawableIds.add(R.drawable.f17);
        this.drawableIds.add(R.drawable.f18);
        this.drawableIds.add(R.drawable.f19);
        this.drawableIds.add(R.drawable.f20);
        this.drawableIds.add(R.drawable.f21);
        this.drawableIds.add(R.drawable.f22);
        this.drawableIds.add(R.drawable.f23);
        // The foreground list ends with 25 ids, matching the 25 background ids that share its
        // indexes.
        this.drawableIds.add(R.drawable.f25);
        this.drawableIds.add(R.drawable.f26);

        this.drawableIdsBack.add(R.drawable.b1);
        this.drawableIdsBack.add(R.drawable.b2);
        this.drawableIdsBack.add(R.drawable.b3);
        this.drawableIdsBack.add(R.drawable.b4);
        this.drawableIdsBack.add(R.drawable.b5);
        this.drawableIdsBack.add(R.drawable.b6);
        this.drawableIdsBack.add(R.drawable.b7);
        this.drawableIdsBack.add(R.drawable.b8);
        this.drawableIdsBack.add(R.drawable.b9);
        this.drawableIdsBack.add(R.drawable.b10);
        this.drawableIdsBack.add(R.drawable.b11);
        this.drawableIdsBack.add(R.drawable.b12);
        this.drawableIdsBack.add(R.drawable.b13);
        this.drawableIdsBack.add(R.drawable.b14);
        this.drawableIdsBack.add(R.drawable.b15);
        this.drawableIdsBack.add(R.drawable.b16);
        this.drawableIdsBack.add(R.drawable.b17);
        this.drawableIdsBack.add(R.drawable.b18);
        this.drawableIdsBack.add(R.drawable.b19);
        this.drawableIdsBack.add(R.drawable.b20);
        this.drawableIdsBack.add(R.drawable.b21);
        this.drawableIdsBack.add(R.drawable.b22);
        this.drawableIdsBack.add(R.drawable.b23);
        this.drawableIdsBack.add(R.drawable.b24);
        this.drawableIdsBack.add(R.drawable.b25);
        this.randomGenerator = new Random();
    }

    /**
     * Sets only the clickable flag on the keypad, Shuffle and Next; the enabled flag is untouched,
     * so a Shuffle button disabled on the last question stays disabled.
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
        findViewById(R.id.btn_shuffle).setClickable(true);
        findViewById(R.id.btn_next).setClickable(true);

    }

    /**
     * Builds the screen, wires the keypad and control buttons, reads the intent and any saved
     * session, starts the countdown and, in landscape, hands over to LandScapeLiveFlashActivity.
     * Questions load only later, from the countdown dialog's OK handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash);
        // Requests portrait, then LOCKED, which keeps whatever orientation the screen has at that
        // moment; the landscape check at the end of onCreate handles a device already held
        // sideways.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // Toggles between following the sensor and locking the current orientation, swapping the
        // icon to show the new state.
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(LiveFlashActivity.this, R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(LiveFlashActivity.this, R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
        this.isBackPressed = false;

        drawablePopsImages();

        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = (RelativeLayout) findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();


        // A no-op placeholder so the removeCallbacks calls made by Shuffle, Start and Replay have
        // a target before speakOut posts a real task.
        runnableFlashing = new Runnable() {
            @Override
            public void run() {

            }
        };
        timeViewTimer = (TextView) findViewById(R.id.txtTimer);
        // Created on the main thread, so the stopwatch Runnable posted to it updates views on the
        // UI thread.
        handler = new Handler();

        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
        onPauseCalled = false;
        dbManager = new DBManagerLiveSessionFlash(this);
        // The store stays open for the activity's life; every question, session and result row
        // goes through this manager.
        dbManager.open();
        speechCustom = new TextToSpeechCustom(getApplication());

        findViewById(R.id.back_icon).setOnClickListener(view -> onBackPressed());
        position = 0;
        flashTimer = new Timer();
        buttonNext = (Button) findViewById(R.id.btn_next);

        buttonReplay = (ImageView) findViewById(R.id.buttonReplay);
        linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
        layoutSound = (LinearLayout) findViewById(R.id.layoutSound);

        recyclerViewQuestions.setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);
        edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = (TextView) findViewById(R.id.txtNumberShowHere);

        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);

        // Clears the whole answer rather than one character.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit appends to both answer fields so they stay identical.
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
        // Allows one decimal point per answer; a second press is ignored.
        findViewById(R.id.btn_decimal).setOnClickListener(view -> {
            if (!(txt_GivenAns.getText().toString().contains("."))) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Shuffle reloads the current question with its terms in the order returned by
        // fetchQuestionNumberShuffled, but only before the last question. The pending flash task
        // is removed first so it cannot restart the old sequence; autoEnableView disables the
        // button, though fetchDataFromSqlLite sets its enabled state again at its end.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {
            if (questionNumber < totalQuestions) {
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                autoEnableView(findViewById(R.id.btn_shuffle));
                runnableFlashing = new Runnable() {
                    @Override
                    public void run() {

                    }
                };
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");

                //Start Next Question timer
                seconds = 1;
                millis = 0;

                txt_GivenAns.append("");

                // questionNumber is unchanged by a shuffle, so this branch is reached only if the
                // load changed totalQuestions.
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


        // The screen starts in the running state: Start disabled, Pause enabled.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Start resumes a paused question by reloading it from its first term with NEXT, then
        // restores the running state of the buttons.
        findViewById(R.id.btn_start).setOnClickListener(view -> {
            enableButtons();
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
            runnableFlashing = new Runnable() {
                @Override
                public void run() {

                }
            };
            txtNumberShowHere.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

            Button btn = (Button) findViewById(R.id.btn_start);
            btn.setEnabled(false);
            btn.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            btn.setTextColor(ContextCompat.getColor(LiveFlashActivity.this, R.color.abcslue));
            btn.setBackgroundResource(R.drawable.gray_button_background);

            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(),
                    R.string.act_resuming,
                    Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
            //set height
            snackbarView.setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);

        });

        // Pause freezes the stopwatch, cancels the flash timer and hides the term, swaps the
        // buttons into the paused state, counts the pause for the current question and records a
        // PAUSE session row and pause/resume row stamped now.
        findViewById(R.id.btn_pause).setOnClickListener(view -> {
            running = false;
            // Adds the current run to TimeBuff before removing the Runnable, so the elapsed total
            // is kept while the display stops.
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            flashTimer.cancel();
            txtNumberShowHere.setVisibility(View.GONE);

            Button btn = (Button) findViewById(R.id.btn_start);
            btn.setEnabled(true);
            btn.setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            btn.setTextColor(Color.YELLOW);
            btn.setBackgroundResource(R.drawable.red_button_background);

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();

            try {
                SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String startTime = simpleDate.format(new Date());
                // Both rows get the current time as start and "0000-00-00 00:00:00" in the end
                // slot.
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, startTime, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, startTime, "0000-00-00 00:00:00", "PAUSE", id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


        // Next refuses while paused. Otherwise it stops flashing, formats the question time, shows
        // the Submit confirmation on the last question, grades the answer and passes it to
        // updateQuestionStaus, which stores it and posts the exercise.
        buttonNext.setOnClickListener(v -> {
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                dialogIsOpened = true;
                flashTimer.cancel();

                // Splits seconds into h:mm:ss; for example 3725 gives 1, 2 and 5, formatted as
                // "1:02:05".
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                String finalTime = String.format(Locale.getDefault(),
                        "%d:%02d:%02d", hours, minutes, secs);

                // The confirmation is shown without returning, so the grading below still runs for
                // the last question and posts it as NEXT while the dialog is open.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false; // PAUSES STUDENT TIMER BEFORE SUBMITTING
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                // YES rebuilds the payload and posts it as SUBMIT; on success
                                // postExerciseData clears the stored rows and leaves for the
                                // exercise list.
                                sweetAlertDialog1.dismissWithAnimation();
                                this.sweetAlertDialogSub = sweetAlertDialog1;
                                enableButtons();
                                flagSubmit = false;
                                sendDataToServer("SUBMIT");
                            })

                            .setCancelButton("NO!", sweetAlertDialog12 -> {
                                // NO marks the submit as declined, keeps the Submit label and
                                // opens the exit prompt of onBackPressed, whose NO branch then
                                // does not restart the stopwatch because flagSubmit is set.
                                running = true; // SYSTEM TIMER STARTS AGAIN
                                this.sweetAlertDialogSub = sweetAlertDialog12;
                                flagSubmit = true;
                                dialogIsOpened = false;

                                enableButtons();

                                buttonNext.setText("Submit");
                                onBackPressed();
                            });

                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();

                }


                String answerGivenIsCorrect = "";
                String statusType = "";

                // Grading: an empty box gives Not Attempted with status NO; otherwise the result
                // is Correct, Wrong or NA with status YES.
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    answerGivenIsCorrect = "Not Attempted";
                    statusType = "NO";
                } else {

                    if (actualAnswerIs != null && txt_GivenAns.getText().toString().trim().length() != 0) {
                        String actualAnswer = actualAnswerIs;
                        String actualAnswerDec = txt_GivenAns.getText().toString().trim();

                        if (actualAnswer.contains(".") || actualAnswerDec.contains(".")) { // IF EITHER ACTUAL OR GIVEN ANSWER HAS A DECIMAL POINT, WE CHECK ANSWER BY FLOAT

                            // Here "2.50" and "2.5" compare equal, as do "3" and "3.0"; a lone "."
                            // is Wrong.
                            if (!actualAnswerDec.equals(".") && Float.parseFloat(actualAnswer) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                answerGivenIsCorrect = "Correct";
                            } else {
                                answerGivenIsCorrect = "Wrong";
                            }
                        } else { // BY INTEGER

                            // Both strings must be all digits; BigInteger compares numbers of any
                            // length and ignores leading zeros, so "007" equals "7". An expected
                            // answer with any other character, such as a minus sign, gives NA.
                            if (actualAnswer.matches("[0-9]+") && actualAnswerDec.matches("[0-9]+")) {
                                if (new BigInteger(actualAnswer.trim()).equals(new BigInteger(actualAnswerDec.trim()))) {
                                    answerGivenIsCorrect = "Correct";
                                } else {
                                    answerGivenIsCorrect = "Wrong";
                                }
                            } else {
                                answerGivenIsCorrect = "NA";

                            }
                        }

                    } else {
                        // Reached when the expected answer is null or only edt_AnswerBox has text.
                        answerGivenIsCorrect = "Wrong";
                    }

                    statusType = "YES";
                }


                //update current Question Even When Next Is Clicked
                updateQuestionStaus(finalTime, txt_GivenAns.getText().toString().trim(), answerGivenIsCorrect, statusType, String.valueOf(questionNumber), activityPrimaryId, id_id);
            }
        });

        // Reads the ids, SPEED and INTERVAL extras, restores the saved question number, starts the
        // stopwatch Runnable and records the start time.
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");

            try {
                // A SPEED of 0, or a missing one, becomes 300 ms.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0) {
                    flashtimemillis = 300;
                } else {
                    flashtimemillis = getIntent().getDoubleExtra("SPEED", 0);
                }
                // An empty INTERVAL becomes "100". A missing INTERVAL makes getStringExtra return
                // null and the call throw; the catch then sets both values to their defaults,
                // replacing any SPEED read above.
                if ((getIntent().getStringExtra("INTERVAL")).isEmpty() && getIntent().getStringExtra("INTERVAL").equals("")) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception e) {
                flashtimemillis = 300;
                intervalForNextQue = "100";
            }

            // Each saved session row gives a questionNo and the last row's value wins; a null
            // questionNo counts as 1. Every row also writes a RESUME entry stamped now. With no
            // rows, questionNumber stays 0.
            Cursor c = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (c.moveToFirst()) {
                    do {
                        String qunNu = c.getString(c.getColumnIndex("questionNo"));
                        c.moveToNext();
                        if (qunNu == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(qunNu);
                        }

                        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String sTime = simpleDate.format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", sTime, "RESUME", id_id);

                        seconds = 1;
                        millis = 0;
                    } while (c.isAfterLast() == false);
                }
            } catch (Exception e) {
                c.close();
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // running is still false here, so the Runnable's first run shows "00:00:00" and does
            // not post itself again; the stopwatch really starts when the countdown dialog sets
            // running and calls runTimer.
            runTimer();

            SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String startTime = simpleDate.format(new Date());

            // The first launch for this id_id stores its start time and flips the FLAG key to
            // FALSE, so later launches keep the first value; sendDataToServer sends it as
            // startdatetime. A first launch and a relaunch twenty minutes later both report the
            // first launch's time.
            SharedPreferences sp = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            if (sp.getString(id_id + "FLAG", "TRUE").equals("TRUE")) {
                editor.putString(id_id, startTime);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }

            // Records the time of every launch, unlike the preference above.
            dbManager.insertDateTime(activityPrimaryId, startTime, id_id);
            Log.e("SURUVATTARIKh", " -- " + sp.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else {
            new SweetAlertDialog(LiveFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }


        TextView countDownView = (TextView) findViewById(R.id.textViewCountDown);

        //START COUNT DOWN ANIMATION
        if (getIntent() != null) {
            // A restart skips the countdown by hiding it and counting from 0; otherwise it counts
            // from 4.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(countDownView, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(countDownView, 4);

            }
        }

        // The listener maps the TYPE extra to a title and shows a non-cancellable intro dialog;
        // its OK handler decides whether to start fresh, continue or ask the student.
        countDownAnimation.setCountDownListener(animation -> {

            String EXERCISETTYPE = " ";

            if (getIntent().getStringExtra("TYPE") != null) {
                String ST = getIntent().getStringExtra("TYPE");
                if (ST != null) {
                    // Known types map to display titles, for example "HCF" to "Finding H.C.F.";
                    // any other value is shown as it is, and a missing TYPE leaves a single space.
                    EXERCISETTYPE = ST.equals("Addition") ? "Addition" :
                            ST.equals("Addition-and-Subtract") ? "Addition-and-Subtract" :
                                    ST.equals("Multiplication") ? "Multiplication" :
                                            ST.equals("Decimal Add-and-Subtract") ? "Decimal-Add-and-Subtract" :
                                                    ST.equals("Decimal Multiplication") ? "Decimal-Multiplication" :
                                                            ST.equals("HCF") ? "Finding H.C.F." :
                                                                    ST.equals("LCM") ? "Finding L.C.M." :
                                                                            ST.equals("Perfect Division") ? "Perfect-Division" :
                                                                                    ST.equals("Perfect Square Root") ? "Finding-Perfect-Square-Root" :
                                                                                            ST.equals("Imperfect Square Root") ? "Finding-Imperfect-Square-Root" :
                                                                                                    ST.equals("Percentage") ? "Finding-Percentage" :
                                                                                                            ST.equals("Imperfect Division") ? "Imperfect-Division" : ST;
                } else {
                    EXERCISETTYPE = " ";
                }
            } else {
                EXERCISETTYPE = " ";
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(EXERCISETTYPE + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);

                        rlatvCountDown.setVisibility(View.GONE); //COUNT DOWN GONE

                        // The branch depends on the questionNumber restored from the session rows:
                        // 0 starts at question 1, 1 continues question 1 and records the
                        // exit-resume time, and anything higher asks whether to resume or restart.
                        if (questionNumber == 0) {
                            running = true; // SYSTEM TIMER STARTS AFTER
                            runTimer();

                            seconds = 1;
                            millis = 0;
                            // Set before the fetch so that Next grades and stores question 1.
                            questionNumber = 1;

                            // To fetch first question
                            fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                        } else if (questionNumber == 1) {
                            running = true; // SYSTEM TIMER STARTS AFTER
                            runTimer();

                            seconds = 1;
                            millis = 0;

                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String startTimee = simpleDate.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, startTimee, "" + questionNumber);

                            Log.e("ISDILOG!", "NODIALOG");
                        } else {
                            // The stopwatch is not started until the student chooses Resume or
                            // Restart.
                            timeViewTimer.setText("0:0:0");

                            SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String startTimee = simpleDate.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, startTimee, "" + questionNumber);

                            // Ask whether to resume from the saved question or restart from the first
                            AlertDialog.Builder builder = new AlertDialog.Builder(LiveFlashActivity.this);
                            builder.setCancelable(false);

                            View view1 = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                            builder.setView(view1);

                            Button btnResume = (Button) view1.findViewById(R.id.btnResume);
                            Button btnRestart = (Button) view1.findViewById(R.id.btnRestart);

                            TextView txtView1 = (TextView) view1.findViewById(R.id.txt_FirstTxt);
                            TextView txtView2 = (TextView) view1.findViewById(R.id.txt_SecondTxt);

                            ImageView imgView1 = (ImageView) view1.findViewById(R.id.img_EmoSet);
                            ImageView imgView2 = (ImageView) view1.findViewById(R.id.img_EmoSet2);

                            // onStop writes FAULT to EXITTYPE unless the exit was confirmed. A
                            // FAULT found here is stored as a faulty exit for the saved question
                            // and then cleared, so it is reported once and the dialog greets the
                            // student accordingly.
                            SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
                            if (sharedPreferences.getString("TYPE", "F").equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();

                                txtView1.setText("HEY,");
                                txtView2.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                imgView2.setVisibility(View.VISIBLE);
                                imgView1.setImageResource(R.drawable.emo_sad);
                                imgView2.setImageResource(R.drawable.emo_smile);
                            } else {
                                imgView2.setVisibility(View.GONE);
                                imgView1.setImageResource(R.drawable.emo_smile);
                                txtView1.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                txtView2.setText("CLICK ON YOUR CHOICE BELOW!");
                            }
                            AlertDialog alert = builder.create();

                            // Restart deletes the saved sessions and goes back to question 1 from
                            // its first term.
                            btnRestart.setOnClickListener(v12 -> {
                                running = true; // SYSTEM TIMER STARTS AFTER
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                alert.dismiss();

                                //Delete all sessions
                                dbManager.deleteSessions(activityPrimaryId, id_id);

                                running = true; // SYSTEM TIMER STARTS AFTER
                                seconds = 1;
                                millis = 0;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            });

                            // Resume reloads the saved question from its first term.
                            btnResume.setOnClickListener(v1 -> {
                                running = true; // SYSTEM TIMER STARTS AFTER
                                runTimer();

                                seconds = 1;
                                millis = 0;
                                alert.dismiss();
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            });

                            // The slide animation is set only when the dialog has a window.
                            if (alert.getWindow() != null)
                                alert.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            alert.show();

                        }
                    });

            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();

        });


        startCountDownAnimation();


        // Replay flashes the current question again unless paused, counts the replay in the store
        // and disables the control for 3.5 s.
        findViewById(R.id.layReplay).setOnClickListener(v1 -> {

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(),
                        R.string.question_replay_please_wait,
                        Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
                //set height
                snackbarView.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);

                // The fetch above only schedules the first tick 2 s ahead, so the task removed
                // here is one left from the earlier flashing; removing it stops it from restarting
                // the timer mid-sequence.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);


                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });

        // In landscape the screen hands over to LandScapeLiveFlashActivity with the same ids,
        // ISRESTART NO and the normalised interval, then finishes; in portrait speech output is
        // unmuted.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // landscape
                speechCustom.mute();
                startActivity(new Intent(LiveFlashActivity.this, LandScapeLiveFlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", getIntent().getDoubleExtra("SPEED", 0))
                        .putExtra("INTERVAL", intervalForNextQue)
                        .putExtra("ISREPEAT", "NO")
                );
                finish();
            } else {
                // portrait
                speechCustom.unmute();
            }
        }

    }

    /**
     * Disables the view now and re-enables it 3500 ms later on the main thread; other code may
     * change its enabled state in between.
     */
    private void autoEnableView(final View view) {
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 3500);
    }

    /**
     * Sets the music stream to its maximum volume, then plays each whitespace-separated word
     * followed by 500 ms of silence; "12 + 5" plays "12", "+" and "5".
     */
    private void speakOut2(String speakText) {
        final AudioManager audio = (AudioManager) getSystemService(
                AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

        String[] SoundOutTextArr = speakText.split("\\s+");

        for (int i1 = 0; i1 < SoundOutTextArr.length; i1++) {

            if (i1 == 0) {
                speechCustom.play(SoundOutTextArr[i1]);
            } else {
                speechCustom.play(SoundOutTextArr[i1]);
            }
            speechCustom.setPlaySilence(500L);

        }
    }

    /**
     * Shows a random picture for one second between questions: it stops the stopwatch, hides the
     * question and keypad layouts, shows the picture as a toast, and after 1000 ms restores the
     * layouts and loads questionNumber, which the caller has already advanced.
     */
    private void showImage() {

        dialogIsOpened = false;

        Toast toast = new Toast(getApplicationContext());

        running = false;

        stopTimer();

        LinearLayout layout = (LinearLayout) findViewById(R.id.buttonsLayout);
        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        layout2.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.INVISIBLE);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));
        ImageView myImage = (ImageView) popupView.findViewById(R.id.imf);

        // One index serves both lists; if nextInt returns 4 the picture is f5 on background b5.
        int nextInt = this.randomGenerator.nextInt(this.drawableIds.size());
        myImage.setImageResource(this.drawableIds.get(nextInt));
        myImage.setBackgroundResource(this.drawableIdsBack.get(nextInt));


        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(popupView);
        toast.show();

        Handler handler = new Handler();
        Runnable delayrunnable = () -> {
            toast.cancel();
            layout2.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            dialogIsOpened = false;
        };
        handler.postDelayed(delayrunnable, 1000);


    }

    /*IF EXERCISE IS FORCED STOPPED*/
    private void checkForceStop(String fromMethod) {

        // Asks the server for the forced-stop flag of this id. A flag of "1" ends the exercise.
        // Any other reply, an unreadable reply or a network error take the same path: with
        // FROMREGULARCALL and questions left it advances questionNumber and calls showImage, and
        // in each of these cases it clears the answer fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        // Anything before the first '{' is dropped before parsing; a reply without
                        // '{' makes indexOf return -1 and substring throw, which the catch handles
                        // like a normal reply.
                        int index = response.indexOf('{');
                        response = response.substring(index);
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        String tyem = jsonArray.getJSONObject(0).getString("isforcedStop");

                        // Only the exact text "1" counts as a forced stop.
                        if (tyem.equals("1")) {
                            running = false;
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sweetAlertDialog1 -> {
                                        sweetAlertDialog1.dismissWithAnimation();
                                        // The list opens as a new task that clears this one, then
                                        // this activity finishes.
                                        startActivity(new Intent(LiveFlashActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                        } else {
                            if (fromMethod.equals("FROMREGULARCALL")) {
                                if (questionNumber < totalQuestions) {

                                    // With totalQuestions 10, question 9 becomes 10, Next turns
                                    // into Submit and Shuffle is disabled.
                                    questionNumber = questionNumber + 1;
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
                    } catch (Exception e) {

                        if (fromMethod.equals("FROMREGULARCALL")) {
                            if (questionNumber < totalQuestions) {

                                questionNumber = questionNumber + 1;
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
                        e.printStackTrace();
                    }
                },
                error -> {

                    if (fromMethod.equals("FROMREGULARCALL")) {
                        if (questionNumber < totalQuestions) {

                            questionNumber = questionNumber + 1;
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
            protected Map<String, String> getParams() {

                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                // u_flag selects the server action; the student id comes from the USERIFOLOGIN
                // preferences, "0" when absent.
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");


                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);
                return params;
            }
        };

        // 12.5 s timeout and no retries: a slow server falls into the error branch, which still
        // advances.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Sets the start count again from ISRESTART and starts the animation; with no intent nothing
     * starts.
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
     * Builds the exercise payload from every stored question row and hands it to postExerciseData
     * with sAns as the action. With no rows nothing is posted, so the chained advance to the next
     * question does not happen.
     */
    private void sendDataToServer(String sAns) {
        DateFormat formatDP = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

        SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
        // The start time saved at the first launch; empty when none was saved.
        String startTiming = sharedPreferences.getString(id_id, "");


        // The end time is when the payload is built, not when the last answer was given.
        String endTiming = formatDP.format(new Date());

        //Calculating total attempted questions

        int totalAns = dbManager.fetchAnswersStatusCount("Correct", id_id);
        // Wrong answers are attempted minus correct: 8 attempted with 5 correct reports 3 wrong.
        int totalAttempt = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        int totalWrong = totalAttempt - totalAns;

        int totalNot = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        JSONObject jsonObjectMain = null;
        // One row per stored question of this exercise; each becomes one entry of abacusTestData.
        Cursor c = dbManager.fetch(activityPrimaryId, id_id);

        String actiPrimaryId = "0";

        try {
            if (c.moveToFirst()) {

                jsonObjectMain = new JSONObject();
                JSONArray testData = new JSONArray();
                do {
                    try {
                        // These header fields are rewritten for each row, so the last row's values
                        // remain.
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
                        jsonObjectMain.put("totalAttempted", totalAttempt);
                        jsonObjectMain.put("notAttempted", totalNot);
                        jsonObjectMain.put("correctAnswer", totalAns);
                        jsonObjectMain.put("wrongAnswer", totalWrong);
                        jsonObjectMain.put("startdatetime", startTiming);
                        jsonObjectMain.put("enddatetime", endTiming);

                        // The id read from the rows is the one posted, replacing the "0" default
                        // once a row is read.
                        actiPrimaryId = c.getString(c.getColumnIndex("activityPrimaryId"));


                        JSONObject jsonObjectMain2 = new JSONObject();

                        JSONArray testData2;
                        // Each of these columns holds a JSON array as text, one element per
                        // attempt or exit; an unparsable value throws and the row is skipped by
                        // the catch below.
                        testData2 = new JSONArray(c.getString(c.getColumnIndex("exitFaultDateTime")));

                        JSONArray testData3;
                        testData3 = new JSONArray(c.getString(c.getColumnIndex("exitDateTime")));

                        JSONArray testData4;
                        testData4 = new JSONArray(c.getString(c.getColumnIndex("exitResumeDateTime")));

                        JSONArray testData5;
                        testData5 = new JSONArray(c.getString(c.getColumnIndex("ansGiven")));

                        JSONArray testData6;
                        testData6 = new JSONArray(c.getString(c.getColumnIndex("ansMode")));

                        JSONArray testData7;
                        testData7 = new JSONArray(c.getString(c.getColumnIndex("durationSolvedIn")));

                        JSONArray testData8;
                        testData8 = new JSONArray(c.getString(c.getColumnIndex("queStartDateTime")));

                        JSONArray testData9;
                        testData9 = new JSONArray(c.getString(c.getColumnIndex("queEndDateTime")));


                        // Element 0 of each array describes the first attempt and goes under the
                        // unsuffixed keys.
                        if (testData8.length() != 0)
                            jsonObjectMain2.put("startDateTime", testData8.getString(0));

                        if (testData9.length() != 0)
                            jsonObjectMain2.put("endDateTime", testData9.getString(0));

                        if (testData5.length() != 0)
                            jsonObjectMain2.put("submittedAns", testData5.getString(0));

                        if (testData7.length() != 0)
                            jsonObjectMain2.put("timeRequired", testData7.getString(0));

                        if (testData6.length() != 0)
                            jsonObjectMain2.put("ModeFinal", testData6.getString(0));

                        // The counters and the expected answer are copied from the row as text.
                        jsonObjectMain2.put("pauseNresumecount", c.getString(c.getColumnIndex("pausenresumecount")));
                        jsonObjectMain2.put("replaycount", c.getString(c.getColumnIndex("replaycount")));
                        jsonObjectMain2.put("quesNum", c.getString(c.getColumnIndex("quesNum")));
                        jsonObjectMain2.put("quesAns", c.getString(c.getColumnIndex("quesAns")));

                        String pTime = c.getString(c.getColumnIndex("pauseDateTime"));
                        String rTime = c.getString(c.getColumnIndex("resumeDateTime"));

                        // A missing pause or resume time is sent as the placeholder "0000-00-0
                        // 00:00:00".
                        if (pTime != null) {
                            pTime = c.getString(c.getColumnIndex("pauseDateTime"));
                        } else {
                            pTime = "0000-00-0 00:00:00";
                        }
                        jsonObjectMain2.put("pauseTime", pTime);

                        if (rTime != null) {
                            rTime = c.getString(c.getColumnIndex("resumeDateTime"));
                        } else {
                            rTime = "0000-00-0 00:00:00";
                        }

                        jsonObjectMain2.put("resumeTime", rTime);

                        // Exit pairs are numbered from 1. The formal-exit loop below numbers its
                        // entries after the fault ones. Each loop writes an exit time, then stops
                        // at the first index with no matching exitResumeDateTime.
                        for (int i = 0; i < testData2.length(); i++) {
                            try {

                                jsonObjectMain2.put("exitDateTime" + (i + 1), testData2.getString(i));
                                jsonObjectMain2.put("exitResumeDateTime" + (i + 1), testData4.getString(i));

                            } catch (Exception e) {
                                Log.e("EXERCISECOMP ", " EXITFAULT --> " + e);
                                Log.e("QUEINFO ", " EXITFAULT --> " + e);
                                break;
                            }
                        }

                        for (int i = 0; i < testData3.length(); i++) {
                            try {

                                // With two fault exits, one formal exit and three resume times,
                                // the keys are exitDateTime1 and exitDateTime2 from the fault list
                                // and exitDateTime3 from the formal list, each paired with the
                                // resume time at the same overall index.
                                jsonObjectMain2.put("exitDateTime" + (testData2.length() + i + 1), testData3.getString(i));
                                jsonObjectMain2.put("exitResumeDateTime" + (testData2.length() + i + 1), testData4.getString(testData2.length() + i));

                            } catch (Exception e) {
                                Log.e("QUEINFO ", " EXITFormal --> " + e);
                                Log.e("EXERCISECOMP ", " EXITFormal --> " + e);
                                break;
                            }
                        }

                        // Later attempts get numbered keys starting at 1; ansGiven ["5","7"]
                        // yields submittedAns 5 and repeatAns1 7, and the other arrays add their
                        // element at the same index when they have one.
                        for (int i = 0; i < testData5.length(); i++) {
                            try {

                                if (i != 0) {

                                    if (testData5.length() > i) {
                                        jsonObjectMain2.put("repeatAns" + i, testData5.getString(i));
                                    }
                                    if (testData8.length() > i) {
                                        jsonObjectMain2.put("startDateTime" + i, testData8.getString(i));
                                    }
                                    if (testData9.length() > i) {
                                        jsonObjectMain2.put("endDateTime" + i, testData9.getString(i));
                                    }


                                    if (testData7.length() > i) {
                                        jsonObjectMain2.put("timeRequired" + i, testData7.getString(i));
                                    }
                                    if (testData6.length() > i) {
                                        jsonObjectMain2.put("ModeRepeat" + i, testData6.getString(i));
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                                Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                                break;
                            }
                        }

                        // The question column is parsed into the terms array; if it is not valid
                        // JSON the row is left out.
                        jsonObjectMain2.put("questions", new JSONArray(c.getString(c.getColumnIndex("question"))));

                        testData.put(jsonObjectMain2);

                        // The same array is put again after each row, so the final object holds
                        // one entry per row.
                        jsonObjectMain.put("abacusTestData", testData);
                        Log.e("EXERCISECOMP2 ", " jsonObjectMain --> " + jsonObjectMain);


                    } catch (Exception e) {
                        // A failing row is logged and left out, but the remaining rows are still
                        // processed.
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                } while (c.moveToNext());

                // This id is passed on only so a retry can repeat the call; the request itself
                // sends the StudentId from USERIFOLOGIN.
                SharedPreferences sharedPreferences1 = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                String user_name = sharedPreferences1.getString("SUSER_ID", "0");

                postExerciseData(jsonObjectMain.toString(), actiPrimaryId, user_name, id_id, sAns);

            }
        } catch (Exception e) {
            c.close();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Posts the payload behind a modal progress dialog after stopping the stopwatch. SUBMIT clears
     * the stored data and leaves for the exercise list once the student confirms; NEXT continues
     * into checkForceStop, which moves to the next question. On failure the student can resend the
     * same payload or open the exit prompt.
     */
    final void postExerciseData(final String jsonExercise, final String activityPrimaryId, final String s_id, final String id_id, final String catB) {

        Log.e("IIIDDDD", " EXEDT -> " + id_id);


        running = false;
        stopTimer();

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


                    if (catB.equals("SUBMIT")) {
                        // If result rows were deleted, the session rows are read again to set
                        // questionNumber the same way onCreate does; the success dialog follows
                        // either way.
                        if (dbManager.delete(activityPrimaryId, id_id) > 0) {
                            Cursor c = dbManager.fetchSession(activityPrimaryId, id_id);
                            try {
                                if (c.moveToFirst()) {
                                    do {
                                        String qunNu = c.getString(c.getColumnIndex("questionNo"));
                                        c.moveToNext();
                                        if (qunNu == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(qunNu);
                                        }
                                        seconds = 1;
                                        millis = 0;
                                    } while (c.isAfterLast() == false);
                                }
                            } catch (Exception e) {
                                c.close();
                            } finally {
                                if (c != null) {
                                    c.close();
                                }
                            }
                        }
                        new SweetAlertDialog(LiveFlashActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // Sessions are removed only when the student confirms, then
                                    // the activity finishes and the list opens as a new task.
                                    dbManager.deleteSessions(activityPrimaryId, id_id);
                                    finish();
                                    startActivity(new Intent(LiveFlashActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }).
                                show();
                    } else {
                        // A NEXT post that succeeded triggers the forced-stop check, whose
                        // regular-call path advances to the next question.
                        checkForceStop("FROMREGULARCALL");
                    }
                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
                    pDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LiveFlashActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitle("Hey,");
                    sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    sweetAlertDialog.setConfirmText("TRY AGAIN");
                    sweetAlertDialog.setCancelText("EXIT");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog retryDialog) {
                            // Retry sending the same exercise data
                            retryDialog.dismissWithAnimation();
                            // Retry sends the same arguments again, creating a new request and a
                            // new progress dialog.
                            postExerciseData(jsonExercise, activityPrimaryId, s_id, id_id, catB);
                        }
                    });
                    sweetAlertDialog.setCancelClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
                        // EXIT opens the exit confirmation rather than leaving directly.
                        onBackPressed();
                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();

                // Only SUBMIT and NEXT set u_flag; any other action sends no flag.
                if (catB.equals("SUBMIT")) {
                    params.put("u_flag", "post_completed_excercise");
                } else if (catB.equals("NEXT")) {
                    params.put("u_flag", "post_next_excercise");
                }


                //Adding parameters
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", jsonExercise);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", id_id);


                Log.e("LIVESUBM-->", " -->params  " + params);
                //returning parameters
                return params;
            }
        };

        // 30 s timeout with 3 retries and a zero backoff multiplier, so up to four attempts of 30
        // s each before the error dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0f));
        RequestQueue requestQueue = getSharedRequestQueue();
        //Adding request to the request queue
        requestQueue.add(stringRequest);
    }


    /**
     * Writes the graded answer of one question to the store, with the current time as end time,
     * the literal text "NULL" as start time and the stopwatch text, then posts the whole exercise
     * as NEXT.
     */
    private void updateQuestionStaus(String timeSpentInQuestion, String answerGivenBy, String staus, String clickType, String quesNo, String actPrimaryIId, String id_id) {

        DateFormat formatDP = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String startTiming = "NULL";
        String endTiming = formatDP.format(new Date());
        dbManager.update(quesNo, actPrimaryIId, answerGivenBy, timeSpentInQuestion, staus, clickType, startTiming, endTiming, timeViewTimer.getText().toString(), id_id, "P");

        sendDataToServer("NEXT");
    }

    /**
     * Loads one question from the store, by number or in shuffled order when fType is SHUFFLE, and
     * starts flashing it. It also records a session row, posts the question text to the server,
     * rebuilds the hidden question list and sets the question label and the Next/Submit state. Any
     * fType other than SHUFFLE is handled the same way.
     */
    private void fetchDataFromSqlLite(String qNuber, String actPRimaryId, String fType) {

        seconds = 1;
        millis = 0;

        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String startTime = simpleDate.format(new Date());

        // Each load records a PAUSE-type session row for this question stamped now; these rows are
        // what onCreate reads to restore questionNumber.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(qNuber), actPRimaryId, startTime, "0000-00-00 00:00:00", "PAUSE", id_id);

        JSONArray jsonArray = new JSONArray();

        Cursor c;

        if (fType.equals("SHUFFLE")) {
            c = dbManager.fetchQuestionNumberShuffled(actPRimaryId, id_id);
        } else {
            c = dbManager.fetchQuestionNumber(qNuber, actPRimaryId, startTime, id_id);
        }

        try {
            // With several rows, later rows overwrite the answer, total and term array; with no
            // rows nothing is flashed and only the label and button state below are updated.
            if (c.moveToFirst()) {
                do {
                    String[] columnNames = c.getColumnNames();
                    for (String name : columnNames) {
                        switch (name) {
                            case "maxRow":
                                // A maxRow that is not an integer throws here; the outer catch
                                // then closes the cursor and the question is not flashed.
                                Integer.parseInt(c.getString(c.getColumnIndex(name)));
                                Log.e("MAXROW ", "  --> " + c.getString(c.getColumnIndex(name)));
                                break;


                            case "quesAns":
                                String anss = c.getString(c.getColumnIndex(name));
                                actualAnswerIs = anss;
                                break;
                            case "totalQuestions":
                                // Drives the label, the Submit switch and the advance limit in
                                // checkForceStop.
                                int total = Integer.parseInt(c.getString(c.getColumnIndex(name)));
                                totalQuestions = total;
                                break;
                            case "question":
                                try {
                                    // Term text that is not valid JSON leaves jsonArray empty, so
                                    // no terms flash.
                                    jsonArray = new JSONArray(c.getString(c.getColumnIndex(name)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArray);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                        }

                    }
                } while (c.moveToNext());


                questionsModelsList = new ArrayList<>();


                // Each term needs quesNum and quesSign; a malformed one is logged and left out.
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

                // The question text is posted before flashing starts.
                sendCurrentQuestion(questionsModelsList);


                //CALL FLASH EXERCISE HERE
                position = 0;

                // The stopwatch stays stopped while terms flash; speakOut starts it after the last
                // term.
                running = false;
                stopTimer();


                seconds = 0;
                millis = 0;

                // The old timer is replaced so no tick from a previous question can fire.
                flashTimer.cancel();
                flashTimer = new Timer();

                startNumShow();

                // The adapter holds the same terms; the list itself is kept hidden by onCreate and
                // onResume.
                recyclerViewQuestions.setLayoutManager(new LinearLayoutManager(this));
                recyclerViewQuestions.setAdapter(new QuestionsAdapter(getApplicationContext(), questionsModelsList));
            }

        } catch (Exception e) {
            c.close();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Shows, for example, "3/10", underlined.
        txt_QuestionNumber.setText(qNuber + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // On the last question Next becomes a green Submit and Shuffle is disabled; before it,
        // Shuffle is enabled again.
        if (Integer.parseInt(qNuber) == totalQuestions) {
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
     * Schedules the next flash tick. Each tick shows one term through speakOut, which cancels this
     * timer on the UI thread, and speakOut's delayed task calls back here for the following term,
     * so terms are paced by flashtimemillis and the interval. With flashtimemillis 300 and
     * interval 100, each term is visible for about 300 ms with a gap of about 100 ms.
     */
    private void startNumShow() {
        flashTimer.cancel();
        flashTimer = new Timer();
        // The first delay is evaluated once, when the task is scheduled: 2000 ms when position is
        // 0, otherwise intervalForNextQue.
        flashTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                Log.e("QUESTIONSIGN ", " POS--> " + position);


                // Past the last term the timer is cancelled and nothing more is shown.
                if (position >= questionsModelsList.size()) {
                    flashTimer.cancel();
                } else if (position == 0) {

                    // The first term carries no operator; only root, HCF and LCM add a prefix.
                    switch (questionsModelsList.get(position).getQuestionSign()) {
                        case "sqrroot":
                            speakOut("\u221a " + questionsModelsList.get(position).getQuestionVal(), position);
                            break;
                        case "hcf":
                            speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(), position);
                            break;
                        case "lcm":
                            speakOut("LCM of " + questionsModelsList.get(position).getQuestionVal(), position);
                            break;
                        default:
                            speakOut(questionsModelsList.get(position).getQuestionVal(), position);

                            break;
                    }
                } else {
                    Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                    // Later terms carry their operator: sign sub with value 7 shows "-7", and a
                    // later HCF or LCM term with value 12 shows "and 12".
                    switch (questionsModelsList.get(position).getQuestionSign()) {
                        case "sqrroot":
                            speakOut("\u221a " + questionsModelsList.get(position).getQuestionVal(), position);
                            break;
                        case "percentage":
                            speakOut("% \u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                            break;
                        case "sub":
                            speakOut("-" + questionsModelsList.get(position).getQuestionVal(), position);
                            break;
                        case "plus":
                            speakOut("+ " + questionsModelsList.get(position).getQuestionVal(), position);
                            break;
                        case "lcm":
                        case "hcf":
                            speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                            break;
                        case "multiply":
                            speakOut("\u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                            break;

                        case "division":
                            speakOut("\u00F7 " + questionsModelsList.get(position).getQuestionVal(), position);
                            break;

                        default:
                            speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                            break;
                    }
                }
                // Advanced on the timer thread after the term is handed to speakOut, which
                // receives the index it was shown at.
                position = position + 1;
            }
        }, (position == 0) ? 2000 : (Long.parseLong((intervalForNextQue.equals("")) ? "100" : intervalForNextQue)), 100);

    }

    /**
     * Shows the replay hint for 3.5 s after the last term. At the end the stopwatch keeps running
     * only if no dialog is open and the exercise is not paused; otherwise it is stopped.
     */
    private void showImage2() {
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);

        running = false;
        stopTimer();

        Runnable delayrunnable = () -> {

            if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {

                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = true;
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            }
        };
        new Handler().postDelayed(delayrunnable, 3500);
    }

    /**
     * Turns the terms into the question text posted to the server, one term per line with its
     * operator; 5, plus 3 and sub 2 give "5\n + 3\n - 2\n". A first multiply term is written as "
     * 5 " with no line break. callFlag is reset so the new text gets its own resends.
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsList) {
        try {

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < questionsModelsList.size(); i++) {

                if (i == 0) {
                    if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        sb.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sqrroot")) {
                        sb.append("\u221A").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("hcf")) {
                        sb.append("HCF ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("lcm")) {
                        sb.append("LCM ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else {
                        sb.append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    }
                } else if (questionsModelsList.get(i).getQuestionSign().equals("plus")) {
                    sb.append(" + ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                } else if (questionsModelsList.get(i).getQuestionSign().equals("sub")) {
                    sb.append(" - ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                } else if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                    sb.append("\u00D7  ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                } else if (questionsModelsList.get(i).getQuestionSign().equals("division")) {
                    sb.append(" \u00F7 ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                } else {
                    sb.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");

                }
            }

            Log.e("INDEXI0", " try --> " + sb);


            callFlag = 0;
            sendCQuestion(sb.toString());


        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);

        }
    }

    /**
     * Posts the question text as post_live_questions. Byte-order marks are stripped before the
     * reply is compared, and with callFlag limiting resends one question is posted at most three
     * times; a network error is only logged.
     */
    private void sendCQuestion(final String queCurrent) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);

                    if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                        // Resend, at most twice for a question
                        if (callFlag < 2) {
                            callFlag++;
                            sendCQuestion(queCurrent);
                        }
                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                    }
                },
                error -> Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();

                params.put("u_flag", "post_live_questions");

                //Adding parameters
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("question", queCurrent);
                params.put("id", id_id);


                Log.e("CURRENTQUE-->", " -->params  " + params);
                //returning parameters
                return params;
            }
        };

        // 12.5 s timeout with no automatic retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        RequestQueue requestQueue = getSharedRequestQueue();
        //Adding request to the request queue
        requestQueue.add(stringRequest);


    }

    /**
     * Wraps every character in a font tag coloured from the map, defaulting to #FAFAFA, between
     * CDATA markers, and parses the result. With "12" and a map of "1" to "#FF0000", the 1 is red
     * and the 2 gets the default colour.
     */
    public Spanned convertToHtml(String text, Map<String, String> colors) {
        String html = "<![CDATA[";

        for (int i = 0; i < text.length(); i++) {

            String character = String.valueOf(text.charAt(i));

            String color = colors.get(String.valueOf(text.charAt(i)));
            color = (color == null) ? DEFAULT_COLOR : color;

            html += (String.format(FONT_REPLACEMENT, color, character));
        }

        html += "]]>";

        return Html.fromHtml(html);
    }

    /**
     * Removes the Runnable and zeroes all stopwatch fields and the display, so the next runTimer
     * starts from zero with no earlier time carried over.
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
     * Records the start and posts a Runnable that recomputes the elapsed time and reposts itself
     * with no delay while running is true. Each call replaces the runnable field and
     * removeCallbacks only reaches the latest one, so the previous Runnable must be stopped before
     * calling again.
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
                    // For UpdateTime 75250 ms this shows "1:15:250": minutes, then seconds and
                    // milliseconds padded to at least two digits.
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
     * Leaving the screen stops the stopwatch, sets onPauseCalled and records a PAUSE session row
     * and pause/resume row stamped now. The flash timer keeps its schedule until onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();

        onPauseCalled = true;
        try {
            SimpleDateFormat simpleDate1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String startTime12 = simpleDate1.format(new Date());

            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, startTime12, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, startTime12, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After any pause the screen comes back in the paused state: Start enabled, Pause disabled,
     * the pause counted and a non-cancellable dialog whose RESUME NOW does what the Start button
     * does. Every resume, including the first, also runs the forced-stop check; called from here
     * it does not advance, it only clears the answer fields.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);

            Button btn = (Button) findViewById(R.id.btn_start);
            btn.setEnabled(true);
            btn.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            btn.setTextColor(Color.YELLOW);
            btn.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setConfirmText("RESUME NOW");

            sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog1.dismissWithAnimation();

                enableButtons();
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = new Runnable() {
                    @Override
                    public void run() {

                    }
                };
                txtNumberShowHere.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

                Button btn1 = (Button) findViewById(R.id.btn_start);
                btn1.setEnabled(false);
                btn1.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                btn1.setTextColor(ContextCompat.getColor(LiveFlashActivity.this, R.color.abcslue));
                btn1.setBackgroundResource(R.drawable.gray_button_background);

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(),
                        R.string.act_resuming,
                        Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
                //set height
                snackbarView.setMinimumHeight(150);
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

        checkForceStop("FROMRESUMEMETHOD");
    }

    /**
     * The back key only opens a confirmation. YES stops the stopwatch, marks the exit as formal
     * for onStop, closes a pending submit dialog and opens the exercise list as a new task.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog1 -> {

                    running = false;
                    stopTimer();

                    isBackPressed = true;

                    SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String startTime = simpleDate.format(new Date());
                    // The exit time is stored against the current question as FORMAL, the
                    // counterpart of the Faulty Exit entry written after an abnormal stop.
                    dbManager.updateExitDateTime(activityPrimaryId, startTime, "" + questionNumber, "FORMAL");

                    sweetAlertDialog1.dismissWithAnimation();
                    if (sweetAlertDialogSub != null) {
                        if (sweetAlertDialogSub.isShowing()) {
                            sweetAlertDialogSub.dismissWithAnimation();
                        }
                    }

                    startActivity(new Intent(LiveFlashActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", sweetAlertDialog12 -> {
                    // flagSubmit is set when the submit confirmation was declined. In that case
                    // declining here does not restart the stopwatch; a running one is left alone.
                    if (!flagSubmit && !running) {
                        running = true; // SYSTEM TIMER STARTS AGAIN
                        runTimer();

                        isBackPressed = false;
                        sweetAlertDialog12.dismissWithAnimation();
                    } else {
                        isBackPressed = false;
                        sweetAlertDialog12.dismissWithAnimation();
                    }
                });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
    }

    /**
     * Cancels flashing, mutes speech and records in EXITTYPE how the screen was left: FORMAL after
     * the confirmed exit, FAULT for any other stop, including going to the background, the
     * landscape hand-off or finishing after a submit. The countdown dialog reads this on the next
     * launch.
     */
    @Override
    protected void onStop() {
        SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        flashTimer.cancel();
        speechCustom.mute();
        super.onStop();

        if (isBackPressed) {
            editor.putString("TYPE", "FORMAL");
            editor.apply();
        } else {
            editor.putString("TYPE", "FAULT");
            editor.apply();
        }
    }

    /**
     * Called from the flash timer thread with a term and its index. The UI thread shows the term
     * and cancels the timer; after flashtimemillis the posted task either finishes the question or
     * clears the term and schedules the next one through startNumShow, provided the exercise is
     * not paused.
     */
    private void speakOut(final String str, int posi) {

        runOnUiThread(() -> {
            txtNumberShowHere.setText(str);
            flashTimer.cancel();
            flashTimer = new Timer();
        });
        // Replaces the previous task reference; only this latest task can be removed by Shuffle,
        // Start, Replay or Resume.
        runnableFlashing = () -> {

            // Only digits and points are kept, so "-7", "% × 20" and "√ 49" reduce to "7", "20"
            // and "49" for the comparison with the last term's value.
            String str2 = str.replaceAll("[^0-9\\.]", "");

            // The last term must match both by index and by value before the question counts as
            // fully shown.
            if (str2.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && posi == (questionsModelsList.size() - 1)) {
                if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    enableButtons();

                    // After the last term the keypad is re-enabled, the replay hint appears and
                    // the stopwatch restarts from zero to time the answer.
                    showImage2();

                    txtNumberShowHere.setText("");
                    seconds = 0;
                    millis = 0;
                    running = true;
                    runTimer();


                } else {
                    // A dialog or pause at that moment leaves the stopwatch stopped.
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();
                }
            } else {
                // While paused the sequence stops here; Start reloads the question from its first
                // term.
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();
                }
            }
        };

        // View.postDelayed puts the task on the UI thread's queue even when called from the timer
        // thread.
        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashtimemillis);
    }

    /**
     * Static, so every instance of this activity shares one queue.
     */
    private static RequestQueue sharedRequestQueue;

    /** One queue, on the application context, shared by every request of this screen. */
    private RequestQueue getSharedRequestQueue() {
        // Created on first use with the application context, so the queue itself holds no
        // activity.
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }
}
