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
import android.os.Build;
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
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ScrollingQuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.live.DBManagerLiveSessionFlash;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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
 * Most state lives in fields shared by click listeners, main-thread handlers, Volley response
 * listeners and the background thread of the java.util.Timer t2, so resetting one field often
 * needs matching resets of its neighbours in the same place.
 */
public class LiveScrollFlashActivity extends AppCompatActivity {

    /**
     * Format pattern for convertToHtml: argument 1 is the colour and argument 2 is the single
     * character it wraps.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    /**
     * Colour used by convertToHtml for any character that has no entry in the colour map.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Terms of the current question shown so far, in display order; fetchDataFromSqlLite swaps in
     * a fresh list on each load, and each scrollingMethod step builds a new adapter around
     * whatever list this field holds.
     */
    private List<ModelQuestion> questionsModelsList;
    /**
     * Taken from the "totalQuestions" column on every load and compared with questionNumber to
     * decide when Next turns into Submit and shuffle is disabled.
     */
    private int totalQuestions = 0;
    private int questionId = 0;
    /**
     * One-based number of the current question; it stays 0 when no stored session row was found,
     * and the countdown dialog reads that as a brand-new start.
     */
    private int questionNumber = 0;
    /**
     * Both ids come from the intent extras ACTIVITYPRIMARYID and ID_ID and key nearly every
     * database call, preference file and request, so they must be set before anything is fetched.
     */
    private String activityPrimaryId = "0";
    private String id_id = "0";
    /**
     * Expected answer read from the "quesAns" column of the loaded question; the Next handler
     * compares the typed answer against it.
     */
    private String actualAnswerIs = "0";
    private Button buttonNext;
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns;
    private TextView timeViewTimer;
    private TextView txtNumberShowHere;
    private TextView txt_QuestionNumber;
    private DBManagerLiveSessionFlash dbManager;
    private boolean wasRunning;
    /**
     * Stopwatch gate: while true the timer runnable redraws and reposts itself, and when false its
     * next run shows 00:00:00 and stops reposting.
     */
    private boolean running = false;
    /**
     * Set to true when the student answers NO to the Submit confirmation; the exit dialog's NO
     * then leaves the stopwatch stopped.
     */
    private boolean flagSubmit = false;
    /**
     * Set to true from a Next press until showImage runs; showImage2 and the flash runnable in
     * speakOut check it so the stopwatch does not restart under an open dialog.
     */
    private boolean dialogIsOpened = false;
    /**
     * Set to true only by a confirmed exit; onStop reads it to write FORMAL or FAULT into the
     * EXITTYPE preferences.
     */
    private boolean isBackPressed = false;
    /**
     * Timer behind startNumShow; a cancelled java.util.Timer cannot take new tasks, so every reset
     * cancels it and assigns a new instance.
     */
    private Timer t2;
    /**
     * Flash step posted on txtNumberShowHere by speakOut; callers remove it before reloading a
     * question so a pending step cannot fire against the new question, then replace it with an
     * empty runnable.
     */
    private Runnable runnable, runnableFlashing;
    /**
     * Stopwatch bookkeeping: StartTime is the uptime when runTimer began, MillisecondTime the time
     * since then, TimeBuff earlier accumulated time and UpdateTime their sum, which is what gets
     * displayed.
     */
    private long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    /**
     * Main-thread handler that runs the stopwatch runnable.
     */
    private Handler handler;
    /** Runs the reveal chain, so a reload cancels the steps still pending. */
    private final Handler revealHandler = new Handler();
    /**
     * Display parts derived from UpdateTime on each stopwatch tick; these are separate from the
     * lowercase seconds and millis fields.
     */
    private int Seconds, Minutes, MilliSeconds;
    private int countN = 9999;
    private JSONArray jsonArrayQUestion;
    private SweetAlertDialog sweetAlertDialogSub;
    private RelativeLayout rlatvCountDown;
    private Map<String, String> colors_;
    private TextToSpeechCustom speechCustom;
    private String uSetF = "NEXT";
    private LinearLayout layoutSound;
    private List<String> extraList;
    /**
     * Foreground and background image ids for the reward popup in showImage; both lists are
     * indexed with one random index, so they must stay the same length.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator; // Random number generator
    /**
     * Resend counter for sendCQuestion; sendCurrentQuestion resets it to 0, and a "failed" reply
     * is resent until it reaches 2.
     */
    private int callFlag = 0;
    ImageView buttonReplay;
    private LinearLayout linearLayoutMain;
    private RecyclerView recyclerViewQuestions;
    private ScrollingQuestionsAdapter questionsAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index of the next term startNumShow flashes; fetchDataFromSqlLite resets it to 0 for each
     * question.
     */
    private int position = 0;
    /**
     * Index of the last revealed term; it starts at -1 because scrollingMethod pre-increments it,
     * so the first step works on index 0.
     */
    private int counterScroll = -1;
    /**
     * Delay in milliseconds, held as text, between reveal steps; each step parses it with
     * Long.parseLong, so a non-numeric value throws, the exception is caught and logged, and the
     * chain stops.
     */
    private String intervalForNextQue = "0";
    /**
     * Time in milliseconds each flashed value stays on screen before the next speakOut step; 300
     * when the SPEED extra is 0, missing or unreadable.
     */
    private double flashtimemillis = 0D;
    /**
     * seconds is written into session rows and formatted as the per-question time in the Next
     * handler; this class only ever sets it to 0 or 1.
     */
    private int seconds = 1, millis = 0;
    /**
     * Set by onPause so the following onResume puts the screen into its auto-paused state.
     */
    private boolean onPauseCalled = false;
    /**
     * Built in onCreate with a start count of 0 when ISRESTART is YES and 4 otherwise; its end
     * listener drives the first load.
     */
    private CountDownAnimation countDownAnimation;

    /**
     * Fills the two reward-image lists with 25 entries each and creates the random generator; it
     * must run before showImage, which draws one index from drawableIds.size() and uses it on both
     * lists.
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
        // showImage depends on this generator, so it has to exist before the first question is
        // answered.
        randomGenerator = new Random(); // construct a new random number generator
    }

    /**
     * Makes the keypad, shuffle and Next clickable again; it runs when a question has been fully
     * revealed and when either button of the Submit dialog is pressed.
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
     * Builds the whole screen: locks the orientation, wires the keypad and control buttons, reads
     * the extras, recovers the session, records the start time and starts the countdown. If the
     * device is already in landscape, it hands off to the landscape activity.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_livenew);

        // Portrait is requested first and LOCKED right after, so the screen stays in the
        // orientation it now has; the toggle below switches between LOCKED and FULL_SENSOR and
        // swaps its icon to match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        findViewById(R.id.imgOriPortrait).setOnClickListener(view -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                ((ImageView) findViewById(R.id.imgOriPortrait)).
                        setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_landscape_lock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                ((ImageView) findViewById(R.id.imgOriPortrait)).
                        setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_landscape_unlock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        });

        // A new screen starts as not exited and not paused, so onStop writes FAULT unless the
        // student confirms an exit.
        isBackPressed = false;
        onPauseCalled = false;
        drawablePopsImages();
        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();
        // An empty runnable, so the first removeCallbacks calls from start, shuffle, replay and
        // resume always have a runnable to remove.
        runnableFlashing = () -> {

        };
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

        // The database manager is opened once here and used by every load, grading, pause and
        // submit step that follows.
        dbManager = new DBManagerLiveSessionFlash(this);
        dbManager.open();

        // Speech helper built on the application context; it is muted and unmuted as the screen
        // changes orientation, gets its first dialog, or stops.
        speechCustom = new TextToSpeechCustom(getApplication());

        findViewById(R.id.back_icon).setOnClickListener(view1 -> {
            onBackPressed();
        });

        position = 0;
        // Created here so pause, Next and onStop can cancel t2 even before startNumShow has ever
        // scheduled anything.
        t2 = new Timer();
        buttonNext = findViewById(R.id.btn_next);

        buttonReplay = findViewById(R.id.buttonReplay);

        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest revealed term at the bottom of the list, where
        // the scrollToPosition calls in the reveal chain also point.
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewQuestions.setLayoutManager(linearLayoutManager);
        // The adapter starts on the empty list; each reveal step binds a new adapter to the
        // current list.
        questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
        recyclerViewQuestions.setAdapter(questionsAdapter);
        layoutSound = findViewById(R.id.layoutSound);
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        layoutSound.setVisibility(View.VISIBLE);

        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        // The backspace icon clears the whole answer, not just the last character.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Every key appends to both the hidden edit box and the visible label; grading uses the
        // edit box only for the empty check and reads the value from the label, so both must
        // always get the same text.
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
        // A second decimal point is ignored; the check reads the visible label.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Shuffle works only before the last question: it cancels a pending flash step, locks the
        // button for 3.5 s through autoEnableView, and loads a shuffled row for the same question
        // number.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {
            if (questionNumber < totalQuestions) {
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                autoEnableView(findViewById(R.id.btn_shuffle));
                runnableFlashing = () -> {

                };
                // With SHUFFLE the row comes from fetchQuestionNumberShuffled; the number is still
                // used for the session row and the label.
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");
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

        // The screen starts in the running state: Start is disabled and Pause is enabled. Several
        // handlers treat an enabled Pause button as meaning "not paused".
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Resume reloads the current question from its first term with NEXT rather than continuing
        // from where the reveal stopped, then restores the running button states.
        findViewById(R.id.btn_start).setOnClickListener(view -> {
            recyclerViewQuestions.setVisibility(View.VISIBLE);
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
            runnableFlashing = () -> {

            };
            txtNumberShowHere.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            ((Button) findViewById(R.id.btn_start)).setEnabled(false);
            ((Button) findViewById(R.id.btn_start)).setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            ((Button) findViewById(R.id.btn_start)).setTextColor(ContextCompat.getColor(this, R.color.abcslue));
            ((Button) findViewById(R.id.btn_start)).setBackgroundResource(R.drawable.gray_button_background);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            layout.setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);

        });

        // Pause stops the stopwatch, cancels the flash timer, hides the terms so they cannot be
        // read while paused, swaps the button states, and adds to the stored pause count.
        findViewById(R.id.btn_pause).setOnClickListener(view -> {
            running = false;
            // The elapsed run is added to TimeBuff here, but stopTimer, which the next reload
            // calls, sets it back to zero, so each reload starts from zero.
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            t2.cancel();
            txtNumberShowHere.setVisibility(View.GONE);
            ((Button) findViewById(R.id.btn_start)).setEnabled(true);
            ((Button) findViewById(R.id.btn_start)).setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            recyclerViewQuestions.setVisibility(View.GONE);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            ((Button) findViewById(R.id.btn_start)).setTextColor(Color.YELLOW);
            ((Button) findViewById(R.id.btn_start)).setBackgroundResource(R.drawable.red_button_background);
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String currentDateTime = dateFormat.format(new Date()); // Find todays date
                // Both rows store the pause time with a placeholder resume time; the resume side
                // is written later, when onCreate recovers the session.
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        // Next is refused while paused, since a disabled Pause button marks that state. Otherwise
        // it cancels the flash timer, shows the Submit confirmation when the button reads Submit,
        // then grades and stores the answer.
        buttonNext.setOnClickListener(view -> {

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();

            } else {
                dialogIsOpened = true;

                t2.cancel();

                // Splits seconds into H:MM:SS; for example 3725 gives 1:02:05. Because seconds is
                // only 0 or 1 here, the stored value is 0:00:00 or 0:00:01.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secondsNew = seconds % 60;
                String secondsNew2 = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secondsNew);

                // The button text is the only Submit marker; fetchDataFromSqlLite and
                // checkForceStop set it when questionNumber reaches totalQuestions. The grading
                // below also runs in this case, so the last answer is stored and posted as NEXT
                // while the dialog is showing.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;

                    SweetAlertDialog sweetAltrt = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                // YES keeps the dialog in sweetAlertDialogSub so a later exit can
                                // dismiss it, then builds and posts the whole exercise with
                                // SUBMIT.
                                sDialog.dismissWithAnimation();
                                sweetAlertDialogSub = sDialog;
                                enableButtons();
                                flagSubmit = false;
                                sendDataToServer("SUBMIT");
                            })
                            .setCancelButton("NO!", sDialog -> {
                                // NO marks flagSubmit, so the exit dialog's NO leaves the
                                // stopwatch alone, then opens that exit dialog at once.
                                running = true;
                                sweetAlertDialogSub = sDialog;
                                flagSubmit = true;
                                dialogIsOpened = false;
                                enableButtons();
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    sweetAltrt.setCanceledOnTouchOutside(false);
                    sweetAltrt.setCancelable(false);
                    sweetAltrt.show();
                }

                // Defaults: "NA" and attempted; they stay that way when a digits-only comparison
                // cannot be made.
                String isCorrect = "NA";
                String attempStaus = "YES";

                // A blank edit box counts as Not Attempted with attempt status NO, whatever the
                // expected answer is.
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    // User Not Attempted; Because user has not entered anything in the field
                    isCorrect = "Not Attempted";
                    attempStaus = "NO";
                } else {
                    // Some answer has been entered; Now, check if the answer is correct
                    String ans = txt_GivenAns.getText().toString().trim();
                    // A null expected answer counts as Wrong.
                    if (actualAnswerIs != null && ans.length() != 0) {
                        // With no decimal point on either side, both strings must be digits only
                        // and are compared as whole numbers of any length. So "007" and "7" are Correct. A value such as
                        // "-5" fails the digit check and the status stays "NA" while attempted is
                        // "YES".
                        if (!actualAnswerIs.contains(".") && !ans.contains(".")) {
                            if (actualAnswerIs.matches("[0-9]+")  && ans.matches("[0-9]+") ) {
                                if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(ans.trim()))) {
                                    isCorrect = "Correct";
                                } else {
                                    isCorrect = "Wrong";
                                }
                            }
                        } else {
                            // If either side has a decimal point, the strings are compared as
                            // floats. So "2.50" and "2.5" are Correct, and "3" against "3.0" is
                            // Correct as well. A lone "." is Wrong.
                            if (!ans.equals(".") && Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                isCorrect = "Correct";
                            } else {
                                isCorrect = "Wrong";
                            }
                        }
                    } else {
                        isCorrect = "Wrong";
                    }
                }
                // Stores this question's result under its number, then posts the whole exercise as
                // NEXT through updateQuestionStaus.
                updateQuestionStaus(secondsNew2, txt_GivenAns.getText().toString().trim(), isCorrect, attempStaus, String.valueOf(questionNumber), activityPrimaryId, id_id);

            }
        });

        // Reads the ids, the flash time and the step interval. A missing INTERVAL extra makes
        // getStringExtra return null and throw, and the catch then sets both defaults, 300 ms and
        // 100 ms, replacing a SPEED value already read.
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            try {
                if (getIntent().getDoubleExtra("SPEED", 0D) == 0.0) {
                    flashtimemillis = 300D;
                } else {
                    flashtimemillis = getIntent().getDoubleExtra("SPEED", 0D);
                }
                if (getIntent().getStringExtra("INTERVAL").isEmpty() && getIntent().getStringExtra("INTERVAL").equals("")) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception e) {
                flashtimemillis = 300D;
                intervalForNextQue = "100";
            }

            // Walks every stored session row; questionNumber ends up as the questionNo of the last
            // row, or 1 when that column is null, and each row also writes a RESUME entry stamped
            // with the current time.
            Cursor cursorExercise = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursorExercise.moveToFirst()) {
                    while (!cursorExercise.isAfterLast()) {
                        String quesNum = cursorExercise.getString(cursorExercise.getColumnIndex("questionNo"));
                        cursorExercise.moveToNext();
                        if (quesNum == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(quesNum);
                        }
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String currentDateTime = dateFormat.format(new Date()); // Find todays date
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateTime, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }

            } catch (Exception ex) {
                // Session recovery is best effort
            } finally {
                if (cursorExercise != null) {
                    cursorExercise.close();
                }
            }

            // running is still false here, so the first tick shows 00:00:00 and the runnable does
            // not repost; the reveal chain starts the real count later.
            runTimer();

            SimpleDateFormat dateFormatTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currentDateTimeTime = dateFormatTime.format(new Date()); // Find todays date

            // The first launch for this id stores its start time under key id_id and sets the FLAG
            // key to FALSE, so later launches keep the first time; sendDataToServer sends it as
            // startdatetime.
            SharedPreferences sharedpreferencesDate = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
            SharedPreferences.Editor dateEditor = sharedpreferencesDate.edit();
            String startDateFlagGet = sharedpreferencesDate.getString(id_id + "FLAG", "TRUE");
            if (startDateFlagGet.equals("TRUE")) {
                dateEditor.putString(id_id, currentDateTimeTime);
                dateEditor.putString(id_id + "FLAG", "FALSE");
                dateEditor.apply();

            }
            // A launch time row is added on every launch, not just the first one.
            dbManager.insertDateTime(activityPrimaryId, currentDateTimeTime, id_id);

            SharedPreferences sharedpreferencesDateSave = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
            String startDate = sharedpreferencesDateSave.getString(activityPrimaryId, "NOTHING");
            Log.e("SURUVATTARIKh", " -- " + startDate + " -- ");

        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        // ISRESTART YES skips the countdown overlay with a count of 0; any other value shows it
        // and counts from 4.
        TextView txtCountDown = findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(txtCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(txtCountDown, 4);
            }
        }

        // When the countdown ends, the TYPE extra is mapped to a title: known codes get display
        // names, unknown ones are shown as they are, and a missing TYPE gives a blank. The OK
        // button then branches on the recovered questionNumber.
        countDownAnimation.setCountDownListener(animation -> {
            String title = "Multiplication";
            if (getIntent().getStringExtra("TYPE") != null) {
                String v = getIntent().getStringExtra("TYPE");
                if (v != null) {
                    switch (v) {
                        case "Addition":
                            title = "Addition";
                            break;
                        case "Addition-and-Subtract":
                            title = "Addition-and-Subtract";
                            break;
                        case "Multiplication":
                            title = "Multiplication";
                            break;
                        case "HCF":
                            title = "Finding H.C.F.";
                            break;
                        case "LCM":
                            title = "Finding L.C.M.";
                            break;
                        case "Percentage":
                            title = "Finding-Percentage";
                            break;
                        case "Imperfect Square Root":
                            title = "Finding-Imperfect-Square-Root";
                            break;
                        case "Perfect Square Root":
                            title = "Finding-Perfect-Square-Root";
                            break;
                        case "Decimal Add-and-Subtract":
                            title = "Decimal-Add-and-Subtract";
                            break;
                        case "Decimal Multiplication":
                            title = "Decimal-Multiplication";
                            break;
                        case "Imperfect Division":
                            title = "Imperfect-Division";
                            break;
                        case "Perfect Division":
                            title = "Perfect-Division";
                            break;
                        default:
                            title = v;
                            break;
                    }
                } else {
                    title = " ";
                }
            } else {
                title = " ";
            }

            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(title + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        // OK resets the timer text, mutes speech and hides the countdown overlay
                        // before deciding how to continue.
                        sDialog.dismissWithAnimation();
                        timeViewTimer.setText("0:0:0");
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        // Zero means no session row was recovered, so the exercise starts fresh at
                        // question 1.
                        if (questionNumber == 0) {
                            seconds = 1;
                            millis = 0;
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");

                        } else if (questionNumber == 1) {
                            // Question 1 is reloaded directly, and the time of returning to it is
                            // stored, without asking whether to resume or restart.
                            seconds = 1;
                            millis = 0;
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currentDateTime = dateFormat.format(new Date()); // Find todays date
                            dbManager.updateExitResumeDateTime(activityPrimaryId, currentDateTime, "" + questionNumber);
                            Log.e("ISDILOG!", "NODIALOG");

                        } else {
                            // Beyond question 1, the return time is recorded and the student
                            // chooses between resuming and restarting in a custom non-cancelable
                            // dialog.
                            timeViewTimer.setText("0:0:0");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currentDateTime = dateFormat.format(new Date()); // Find todays date
                            dbManager.updateExitResumeDateTime(activityPrimaryId, currentDateTime, "" + questionNumber);
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LiveScrollFlashActivity.this);
                            dialogBuilder.setCancelable(false);
                            View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                            dialogBuilder.setView(dialogView);

                            Button btnResume = dialogView.findViewById(R.id.btnResume);
                            Button btnRestart = dialogView.findViewById(R.id.btnRestart);
                            TextView firstTxt = dialogView.findViewById(R.id.txt_FirstTxt);
                            TextView secondTxt = dialogView.findViewById(R.id.txt_SecondTxt);
                            ImageView imgEmoji = dialogView.findViewById(R.id.img_EmoSet);
                            ImageView imgEmoji2 = dialogView.findViewById(R.id.img_EmoSet2);

                            // onStop writes FAULT into EXITTYPE whenever the screen stopped
                            // without a confirmed exit. Here that value records a "Faulty Exit"
                            // row and clears the preference so the message appears once; FORMAL or
                            // the "F" default get the neutral text.
                            SharedPreferences sharedpreferencesType = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor exitEditor = sharedpreferencesType.edit();
                            String exitType = sharedpreferencesType.getString("TYPE", "F");

                            if (exitType.equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
                                exitEditor.clear();
                                exitEditor.apply();

                                firstTxt.setText("HEY,");
                                secondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                imgEmoji2.setVisibility(View.VISIBLE);
                                imgEmoji.setImageResource(R.drawable.emo_sad);
                                imgEmoji2.setImageResource(R.drawable.emo_smile);

                            } else {
                                imgEmoji2.setVisibility(View.GONE);
                                imgEmoji.setImageResource(R.drawable.emo_smile);
                                firstTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                secondTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                            }

                            final AlertDialog alertDialog = dialogBuilder.create();
                            // Restart deletes every stored session row for this id and loads
                            // question 1 from the start.
                            btnRestart.setOnClickListener(v -> {
                                seconds = 1;
                                millis = 0;
                                alertDialog.dismiss();
                                dbManager.deleteSessions(activityPrimaryId, id_id);
                                running = true;
                                seconds = 1;
                                millis = 0;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            });
                            // Resume reloads the recovered question number from its first term.
                            btnResume.setOnClickListener(v -> {
                                seconds = 1;
                                millis = 0;
                                alertDialog.dismiss();
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            });
                            if (alertDialog.getWindow() != null) {
                                alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            }
                            alertDialog.show();
                        }
                    });
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();
        });
        // Starts the countdown with the same count chosen by ISRESTART above.
        startCountDownAnimation();
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        // Replay, when not paused, adds to the replay count, reloads the current question with
        // NEXT, and locks itself for 3.5 s through autoEnableView.
        findViewById(R.id.layReplay).setOnClickListener(view -> {

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                layout.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);

                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });

        // When id_id is set and the device is in landscape, the same exercise moves to the
        // landscape screen with the resolved interval and ISRESTART NO, and this screen finishes;
        // otherwise speech is unmuted.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                speechCustom.mute();
                startActivity(new Intent(this, LandScapeLiveScrollFlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId).
                                putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO").
                                putExtra("TYPE", getIntent().getStringExtra("TYPE")).
                                putExtra("SPEED", getIntent().getDoubleExtra("SPEED", 0D)).
                                putExtra("INTERVAL", intervalForNextQue).
                                putExtra("ISREPEAT", "NO")
                );
                finish();
            } else {
                speechCustom.unmute();
            }
        }

    }

    /**
     * Disables the view and enables it again after 3500 ms through a handler on the calling
     * thread's looper, the main thread here.
     */
    private void autoEnableView(final View view) {
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 3500);
    }

    /**
     * Raises the music stream to its maximum volume, splits the text on whitespace and plays each
     * word with 500 ms of silence after it; both branches of the loop do the same thing.
     */
    private void speakOut2(String yeskeypress) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int amStreamMusicMaxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicMaxVol, 0);
        String[] completeQuestionArray = yeskeypress.split("\\s+");
        for (int i = 0; i < completeQuestionArray.length; i++) {
            if (i == 0) {
                speechCustom.play(completeQuestionArray[i]);
            } else {
                speechCustom.play(completeQuestionArray[i]);
            }
            speechCustom.setPlaySilence(500L);
        }
    }

    /**
     * Runs between questions: stops the stopwatch, hides the main layout and the buttons, shows a
     * random reward image as a toast, then a second later restores the layout and loads
     * questionNumber, which checkForceStop has already advanced.
     */
    private void showImage() {
        dialogIsOpened = false;
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        LinearLayout linLayout2 = findViewById(R.id.buttonsLayout);
        RelativeLayout relLayout1 = findViewById(R.id.relativeMainExercisePage);
        relLayout1.setVisibility(View.INVISIBLE);
        linLayout2.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));
        ImageView imf = layout.findViewById(R.id.imf);
        // Get the next random number from the generator
        int index = randomGenerator.nextInt(drawableIds.size());
        // Image and background share one index, so each reward shows a matching pair from the two
        // lists.
        imf.setImageResource(drawableIds.get(index));
        imf.setBackgroundResource(drawableIdsBack.get(index));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout); // set the view of the toast to your custom layout
        toast.show();
        // After 1000 ms the toast is cancelled and the next question is loaded with NEXT.
        new Handler().postDelayed((Runnable) () -> {

            toast.cancel();
            relLayout1.setVisibility(View.VISIBLE);
            linLayout2.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            dialogIsOpened = false;
        }, 1000);
    }

    /**
     * Asks the server whether the teacher has force-stopped the exercise. A "1" shows a dialog
     * that clears the task back to the exercise list. Otherwise FROMREGULARCALL advances to the
     * next question, while FROMRESUMEMETHOD only clears the answer. Parse failures and network
     * errors take the same advance path as a "0".
     */
    private void checkForceStop(String curWas) {
        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                (Response.Listener<String>) response -> {
                    try {
                        // Text before the first brace is dropped before parsing; with no brace at
                        // all, substring(-1) throws and the catch path advances as usual.
                        int pos = response.indexOf('{');
                        final JSONObject jsonValue = new JSONObject(response.substring(pos));
                        JSONArray jsonObjectArray = jsonValue.getJSONArray("result");

                        String flagS = jsonObjectArray.getJSONObject(0).getString("isforcedStop");
                        if (flagS.equals("1")) {
                            running = false;
                            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        startActivity(new Intent(this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    });
                            pDialog.setCancelable(false);
                            pDialog.setCanceledOnTouchOutside(false);
                            pDialog.show();
                        } else {
                            if (curWas.equals("FROMREGULARCALL")) {
                                // For example, with 10 questions, number 9 becomes 10, Submit
                                // appears and shuffle is disabled; at 10 the number no longer
                                // changes and only the answer is cleared.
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
                    } catch (Exception e) {
                        if (curWas.equals("FROMREGULARCALL")) {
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
                        e.printStackTrace();
                    }

                },
                error -> {
                    if (curWas.equals("FROMREGULARCALL")) {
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
                Map<String, String> params = new HashMap<>();

                // The student id comes from the USERIFOLOGIN preferences, "0" when missing.
                SharedPreferences sharedpreferencesCount = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                String studentId = sharedpreferencesCount.getString("StudentId", "0");
                params.put("student_id", studentId);
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");

                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);

                return params;
            }
        };

        // 12.5 s timeout, no retries.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0f);
        strRequest.setRetryPolicy(policy);

        // Requests go through the single queue kept by getSharedRequestQueue.
        RequestQueue requestQueue = getSharedRequestQueue();

        requestQueue.add(strRequest);
    }

    /**
     * Restarts the countdown from 0 when ISRESTART is YES and from 4 otherwise, matching the count
     * given when it was built.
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
     * Builds one JSON payload for the whole exercise from the stored rows: the summary counts come
     * from the database, each question row adds an object to abacusTestData, the start time comes
     * from the STARTDATE preferences and the end time is now. When there are no rows nothing is
     * posted, so the advance that follows a post does not happen either.
     */
    private void sendDataToServer(String buttonMode) {
        SimpleDateFormat dateFormatTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

        SharedPreferences sharedpreferencesDate = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
        String startTime = sharedpreferencesDate.getString(id_id, "");
        String endTime = dateFormatTime.format(new Date());
        int correctAns = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int attemptedQue = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        // Wrong is derived rather than counted; for example, 8 attempted with 5 correct gives 3
        // wrong.
        int wrongAns = attemptedQue - correctAns;
        int notAtmQue = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        JSONObject jsonObjectMain;

        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (cursor.moveToFirst()) {
                // The top-level fields are written again for every row, so the values from the
                // last row are the ones sent.
                jsonObjectMain = new JSONObject();
                JSONArray jA = new JSONArray();
                String idId = "0";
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
                        jsonObjectMain.put("totalAttempted", attemptedQue);
                        jsonObjectMain.put("notAttempted", notAtmQue);
                        jsonObjectMain.put("correctAnswer", correctAns);
                        jsonObjectMain.put("wrongAnswer", wrongAns);
                        jsonObjectMain.put("startdatetime", startTime);
                        jsonObjectMain.put("enddatetime", endTime);

                        // idId ends up as the last row's activityPrimaryId and is posted as
                        // activity_primary_id.
                        idId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                        JSONObject jsonExerciseResult = new JSONObject();

                        // Each of these columns holds JSON array text; one that cannot be parsed
                        // throws to the per-row catch, so that row is left out of abacusTestData.
                        JSONArray jsonArrayFaultyExit = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayExit = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayExitResume = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAnswerGiven = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayAnswerMode = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray jsonArrayTimeTaken = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayStartDT = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayEndDT = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        // Index 0 of each array is the first attempt and goes under the plain
                        // keys; later indexes become the numbered repeat keys further down.
                        if (jsonArrayStartDT.length() != 0) {
                            jsonExerciseResult.put("startDateTime", jsonArrayStartDT.getString(0));
                        }

                        if (jsonArrayEndDT.length() != 0) {
                            jsonExerciseResult.put("endDateTime", jsonArrayEndDT.getString(0));
                        }

                        if (jsonArrayAnswerGiven.length() != 0) {
                            jsonExerciseResult.put("submittedAns", jsonArrayAnswerGiven.getString(0));
                        }

                        if (jsonArrayTimeTaken.length() != 0) {
                            jsonExerciseResult.put("timeRequired", jsonArrayTimeTaken.getString(0));
                        }

                        if (jsonArrayAnswerMode.length() != 0) {
                            jsonExerciseResult.put("ModeFinal", jsonArrayAnswerMode.getString(0));
                        }

                        jsonExerciseResult.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonExerciseResult.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonExerciseResult.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonExerciseResult.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                        // Null pause or resume times are sent as placeholder text instead of being
                        // left out.
                        String pauseDateTime = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        if (pauseDateTime != null) {
                            pauseDateTime = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        } else {
                            pauseDateTime = "0000-00-0 00:00:00";
                        }
                        jsonExerciseResult.put("pauseTime", pauseDateTime);

                        pauseDateTime = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        if (pauseDateTime != null) {
                            pauseDateTime = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        } else {
                            pauseDateTime = "0000-00-0 00:00:00";
                        }
                        jsonExerciseResult.put("resumeTime", pauseDateTime);

                        try {

                            // Faulty exits are numbered exitDateTime1, exitDateTime2, ... and
                            // formal exits after them. The resume times are read at the same
                            // number. If that array is shorter, the loop stops at the first missing
                            // entry.
                            for (int i = 0; i < jsonArrayFaultyExit.length(); i++) {
                                jsonExerciseResult.put("exitDateTime" + (i + 1), jsonArrayFaultyExit.getString(i));
                                jsonExerciseResult.put("exitResumeDateTime" + (i + 1), jsonArrayExitResume.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("EXERCISECOMP ", " EXITFAULT --> " + e);
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        try {
                            // Formal exits are numbered after the faulty ones; for example, 2
                            // faulty and 1 formal give exitDateTime1 and exitDateTime2 for the
                            // faulty exits and exitDateTime3 for the formal one, which takes
                            // exitResumeDateTime from index 2.
                            for (int i = 0; i < jsonArrayExit.length(); i++) {
                                jsonExerciseResult.put("exitDateTime" + (jsonArrayFaultyExit.length() + i + 1), jsonArrayExit.getString(i));
                                jsonExerciseResult.put("exitResumeDateTime" + (jsonArrayFaultyExit.length() + i + 1), jsonArrayExitResume.getString(jsonArrayFaultyExit.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                            Log.e("EXERCISECOMP ", " EXITFormal --> " + e);
                        }

                        try {
                            // Attempts after the first are numbered from 1; for example, answers
                            // ["5","7"] give submittedAns 5 and repeatAns1 7. The length checks
                            // skip parallel arrays that are shorter.
                            for (int i = 0; i < jsonArrayAnswerGiven.length(); i++) {
                                if (i != 0) {
                                    if (jsonArrayAnswerGiven.length() > i) {
                                        jsonExerciseResult.put("repeatAns" + (i), jsonArrayAnswerGiven.getString(i));
                                    }
                                    if (jsonArrayStartDT.length() > i) {
                                        jsonExerciseResult.put("startDateTime" + (i), jsonArrayStartDT.getString(i));
                                    }
                                    if (jsonArrayEndDT.length() > i) {
                                        jsonExerciseResult.put("endDateTime" + (i), jsonArrayEndDT.getString(i));
                                    }
                                    if (jsonArrayTimeTaken.length() > i) {
                                        jsonExerciseResult.put("timeRequired" + (i), jsonArrayTimeTaken.getString(i));
                                    }

                                    if (jsonArrayAnswerMode.length() > i) {
                                        jsonExerciseResult.put("ModeRepeat" + (i), jsonArrayAnswerMode.getString(i));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }

                        // The question's terms are sent as a parsed array, not as text.
                        jsonExerciseResult.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                        jA.put(jsonExerciseResult);
                        // The same growing array is put again after each row, so the last put
                        // holds every row parsed so far.
                        jsonObjectMain.put("abacusTestData", jA);

                        Log.e("EXERCISECOMP2 ", " jsonObjectMain --> " + jsonObjectMain);

                    } catch (Exception ex) {
                        Log.e("EXERCISECOMP ", " Exception --> " + ex);
                    }

                } while (cursor.moveToNext());

                SharedPreferences sharedpreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                String studentId = sharedpreferences.getString("SUSER_ID", "0");

                // A single post after the loop carries every row; buttonMode decides whether the
                // server treats it as the next step or as completion.
                postExerciseData(jsonObjectMain.toString(), idId, studentId, id_id, buttonMode);
            }
        } catch (Exception ex) {
            // Sending is skipped when the stored exercise cannot be read
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stops the stopwatch, blocks the screen with a progress dialog and posts the payload. On
     * success, SUBMIT deletes the stored exercise and returns to the list, while NEXT goes on to
     * checkForceStop. On error, the student can resend the same payload or exit.
     */
    private void postExerciseData(String jsonExercise, String activityPrimaryId, String sUserId, String id_id, String catB) {
        Log.e("IIIDDDD", " EXEDT -> " + id_id);
        running = false;
        stopTimer();
        SweetAlertDialog pDialogCustom = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialogCustom.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialogCustom.setTitleText("Please Wait...!");
        pDialogCustom.setCancelable(false);
        pDialogCustom.setCanceledOnTouchOutside(false);
        pDialogCustom.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                (Response.Listener<String>) response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    pDialogCustom.dismiss();

                    if (catB.equals("SUBMIT")) {
                        // After a successful delete, the session rows are read again only to set
                        // questionNumber, in the same way onCreate recovers it.
                        int isDeleted = dbManager.delete(activityPrimaryId, id_id);
                        if (isDeleted > 0) {
                            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
                            try {
                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        String number = cursor.getString(cursor.getColumnIndex("questionNo"));
                                        cursor.moveToNext();
                                        if (number == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(number);
                                        }
                                        seconds = 1;
                                        millis = 0;
                                    }
                                }
                            } catch (Exception ex) {
                                // Session recovery is best effort
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismissWithAnimation();
                                    // Session rows are deleted only when the success dialog is
                                    // confirmed, then the task is cleared back to the exercise
                                    // list.
                                    dbManager.deleteSessions(activityPrimaryId, id_id);
                                    finish();
                                    startActivity(new Intent(this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                });

                        pDialog.show();
                    } else {
                        checkForceStop("FROMREGULARCALL");
                    }
                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
                    pDialogCustom.dismiss();
                    final SweetAlertDialog alertDailogCustom = new SweetAlertDialog(LiveScrollFlashActivity.this, SweetAlertDialog.ERROR_TYPE);
                    alertDailogCustom.setTitle("Hey,");
                    alertDailogCustom.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    alertDailogCustom.setConfirmText("TRY AGAIN");
                    alertDailogCustom.setCancelText("EXIT");
                    alertDailogCustom.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // TRY AGAIN sends the same payload again with the same mode, so a
                            // resend cannot change the answers being submitted.
                            postExerciseData(jsonExercise, activityPrimaryId, sUserId, id_id, catB);
                        }
                    });
                    alertDailogCustom.setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    alertDailogCustom.setCancelable(false);
                    alertDailogCustom.setCanceledOnTouchOutside(false);
                    alertDailogCustom.show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                String studentId = sharedPreferences.getString("StudentId", "0");

                Map<String, String> params = new HashMap<>();

                // Only SUBMIT and NEXT set u_flag, and those are the only two modes this class
                // passes.
                if (catB.equals("SUBMIT")) {
                    params.put("u_flag", "post_completed_excercise");
                } else if (catB.equals("NEXT")) {
                    params.put("u_flag", "post_next_excercise");
                }

                params.put("student_id", studentId);
                params.put("s_answers", jsonExercise);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", id_id);
                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }
        };

        // 30 s timeout, up to 3 retries and no backoff, so up to four tries before the error
        // dialog appears.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 3, 0);
        strRequest.setRetryPolicy(retryPolicy);
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(strRequest);
    }

    /**
     * Writes the answer, the time string, its status, the attempt flag, the current timestamp and
     * the stopwatch label into the question's row with mode "P", then posts the whole exercise as
     * NEXT. The update must come first so the post includes this answer.
     */
    private void updateQuestionStaus(String time, String givenAns, String answerStatus, String attemStatus, String quesNo, String activityPrimId, String id_id) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateTime = dateFormat.format(new Date()); // Find todays date

        dbManager.update(quesNo, activityPrimId, givenAns, time, answerStatus, attemStatus, "NULL", currentDateTime, timeViewTimer.getText().toString(), id_id, "P");
        sendDataToServer("NEXT");

    }

    /**
     * Central loader for a question. It first writes a session row so a relaunch resumes at this
     * number, then reads the answer, the total and the terms from the numbered or shuffled query.
     * When a row exists, it resets the reveal state and the timers and starts scrollingMethod 2 s
     * later. It ends by setting the "n/total" label and the Submit state.
     */
    private void fetchDataFromSqlLite(String number, String activityId, String actionstatus) {
        seconds = 1;
        millis = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateTime = dateFormat.format(new Date()); // Find todays date
        // The session row is written before the query runs, so even a number with no matching row
        // becomes the recovery point.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(number), activityId, currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);

        jsonArrayQUestion = new JSONArray();
        Cursor cursor;
        if (actionstatus.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(activityId, id_id);
        } else {
            cursor = dbManager.fetchQuestionNumber(number, activityId, currentDateTime, id_id);
        }
        try {
            if (cursor.moveToFirst()) {
                String[] cNames = cursor.getColumnNames();
                do {

                    for (String cName : cNames) {

                        switch (cName) {
                            case "maxRow":
                                // maxRow is only parsed and logged; a non-numeric value throws to
                                // the outer catch, which skips starting the reveal for this load.
                                String maxRowNo = cursor.getString(cursor.getColumnIndex(cName));
                                int maxRowNo2 = Integer.parseInt(maxRowNo);
                                Log.e("MAXROW ", "  --> " + maxRowNo);
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(cName));
                                break;
                            case "totalQuestions":
                                String totalQue = cursor.getString(cursor.getColumnIndex(cName));
                                totalQuestions = Integer.parseInt(totalQue);
                                break;
                            case "question":
                                try {
                                    // The terms are objects with quesNum and quesSign; when
                                    // parsing fails, the array stays empty and scrollingMethod
                                    // reveals nothing.
                                    jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(cName)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);
                                } catch (Exception ex) {
                                    Log.e("QUESTION ", " Exception --> " + ex);
                                }
                                break;
                        }
                    }

                }
                while (cursor.moveToNext());
                // The flash position, the stopwatch and the timer are reset so the new question
                // starts from its first term at zero time.
                position = 0;
                running = false;
                stopTimer();
                seconds = 0;
                millis = 0;
                t2.cancel();
                t2 = new Timer();
                questionsModelsList.clear();
                List<ModelQuestion> tempList = new ArrayList<>();
                tempList.clear();
                counterScroll = -1;
                recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
                // The adapter is bound to the old list, which was just cleared, and the field then
                // takes a fresh list; the first scrollingMethod step binds a new adapter to that
                // fresh list.
                questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
                questionsModelsList = new ArrayList<>();
                questionsModelsList.clear();

                counterScroll = -1;
                stopTimer();
                Handler handlerScroll = revealHandler;
                // Clearing revealHandler drops every pending step of an earlier reveal, so two
                // reveal chains never interleave on one list.
                handlerScroll.removeCallbacksAndMessages(null);
                handlerScroll.postDelayed(this::scrollingMethod, 2000);
            }

        } catch (Exception ex) {
            // The question number label is still refreshed below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // For example, question 3 of 10 shows "3/10", underlined.
        txt_QuestionNumber.setText(number + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The label turns into a green Submit button when the loaded number equals the total; the
        // Next handler checks that text.
        if (Integer.parseInt(number) == totalQuestions) {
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
     * One reveal step: counterScroll is pre-incremented, the first step adds term 0 as visible,
     * every step rebinds the adapter and scrolls to the bottom, and puttingSpace is scheduled for
     * the next index. Example with 3 terms and a 100 ms interval: term 0 at 2 s, then terms 1 and
     * 2 each about 200 ms apart. On the step where the list size equals the term count, the
     * question counts as fully shown.
     */
    private void scrollingMethod() {
        runOnUiThread(() -> {
            List<ModelQuestion> tempList = new ArrayList<>();
            tempList.clear();
            try {
                if (++counterScroll < jsonArrayQUestion.length()) {
                    Log.e("NSCRLVAL", " T--> counterScroll" + counterScroll);
                    Log.e("NSCRLVAL", " T--> flashTimeMillis" + flashtimemillis);
                    Log.e("NSCRLVAL", " T--> JS" + jsonArrayQUestion.getJSONObject(counterScroll).getString("quesNum"));

                    if (counterScroll == 0) {
                        ModelQuestion questionModel = new ModelQuestion();
                        questionModel.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesNum"));
                        questionModel.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));
                        questionModel.setMakeVisible(true);
                        questionsModelsList.add(questionModel);
                    }
                    recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                    questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                    recyclerViewQuestions.setAdapter(questionsAdapter);
                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    stopTimer();
                    // This is also scheduled on the final step, with index equal to the term
                    // count, and the length check in puttingSpace stops it there.
                    puttingSpace(tempList, counterScroll + 1);

                    if (questionsModelsList.size() == jsonArrayQUestion.length()) {
                        // Sends the full question to the server once it is completely shown, then
                        // enables input and starts the stopwatch at zero.
                        sendCurrentQuestion(questionsModelsList); // the whole question, for the teacher's live monitor
                        enableButtons();
                        running = true;
                        runTimer();
                        showImage2();
                        // On Android 5.0 to 8.0 (API 21–26) the scroll-down hint appears from 3
                        // terms; on later versions only from 5 terms.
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
            } catch (Exception ex) {
                Log.e("NSCRLVAL", " C--> Exception" + ex);
                Log.e("EXECO", " SEC--> Exception" + ex);
            }
        });
    }

    /**
     * After one interval, appends the term at this index as hidden and scrolls to it, then hands
     * the same object to nextQCountDown. Out-of-range indexes do nothing, which ends the chain.
     */
    private void puttingSpace(final List<ModelQuestion> tempList, final int counterScrollCurrent) {
        final Handler handlerScroll = revealHandler;
        handlerScroll.removeCallbacksAndMessages(null);
        // Runs on revealHandler, which fetchDataFromSqlLite clears on each reload, so this step is
        // cancelled along with any other pending one.
        handlerScroll.postDelayed(() -> {
            try {
                if (jsonArrayQUestion.length() > (counterScrollCurrent)) {
                    Log.e("NSCRLVAL", " T--> counterScrollUpdated" + counterScrollCurrent);
                    Log.e("NSCRLVAL", " T--> flashTimeMillis" + flashtimemillis);
                    tempList.clear();
                    ModelQuestion questionModel = new ModelQuestion();
                    questionModel.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScrollCurrent).getString("quesNum"));
                    questionModel.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScrollCurrent).getString("quesSign"));
                    questionModel.setMakeVisible(false);
                    questionsModelsList.add(questionModel);
                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    nextQCountDown(questionModel, counterScrollCurrent, tempList);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("EXECO", " THRD--> Exception" + ex);
            }
        }, Long.parseLong(intervalForNextQue));
    }

    /**
     * After another interval, marks the appended term as visible, removes it and adds it back so
     * it stays last, refreshes the list and runs the next scrollingMethod step. Two intervals
     * therefore pass between terms.
     */
    private void nextQCountDown(final ModelQuestion questionModel, final int counterSame, final List<ModelQuestion> tempList) {
        try {
            final Handler handler = revealHandler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                if (jsonArrayQUestion.length() > (counterSame)) {
                    Log.e("NSCRLVAL", " T--> counterSame" + counterSame);
                    Log.e("NSCRLVAL", " T--> intervalForNextQue" + intervalForNextQue);
                    tempList.clear();
                    questionModel.setMakeVisible(true);
                    Log.e("NSCRLVAL", " BEFORE--> Remove" + questionsModelsList.size());
                    // remove finds the object through equals, and add then puts it at the end of
                    // the list.
                    if (questionsModelsList.remove(questionModel)) {
                        Log.e("NSCRLVAL", " T--> Removed" + questionsModelsList.size());
                        if (questionsModelsList.add(questionModel)) {
                            Log.e("NSCRLVAL", " T--> Added" + questionsModelsList.size());
                        } else {
                            Log.e("NSCRLVAL", " T--> NotAdded");
                        }
                    } else {
                        Log.e("NSCRLVAL", " T--> NotRemoved");
                    }
                    try {
                        questionsModelsList.set(questionsModelsList.indexOf(questionModel), questionModel);
                        questionsAdapter.notifyDataSetChanged();
                        linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                        scrollingMethod();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, Long.parseLong(intervalForNextQue));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("EXECO", " FOUR--> Exception" + ex);
        }
    }

    /**
     * Schedules a fixed-rate task every 100 ms on t2's background thread: the first run waits 2000
     * ms when position is 0, otherwise the interval (100 ms if empty). Each run flashes the term
     * at position with a spoken-style prefix, and speakOut cancels and replaces t2, so each
     * schedule flashes one term.
     */
    private void startNumShow() {
        t2 = new Timer();
        t2.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                Log.e("QUESTIONSIGN ", " POS--> " + position);
                if (position >= questionsModelsList.size()) {
                    t2.cancel();
                } else {
                    // The first term gets a prefix only for hcf, lcm and square root; later terms
                    // get the operator symbol, and hcf or lcm terms get "and".
                    if (position == 0) {
                        String sym = questionsModelsList.get(position).getQuestionSign();
                        switch (sym) {
                            case "hcf":
                                speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("\u221A " + questionsModelsList.get(position).getQuestionVal(), position);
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
                        String sym = questionsModelsList.get(position).getQuestionSign();
                        switch (sym) {
                            case "plus":
                                speakOut("+ " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sub":
                                speakOut("-" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "multiply":
                                speakOut("\u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "division":
                                speakOut("\u00F7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("\u221A " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "lcm":
                            case "hcf":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                        }
                    }
                }
                // position moves on after each run, so the flash step that schedules the next
                // startNumShow continues with the following term.
                ++position;

            }
        }, (position == 0) ? 2000 : Long.parseLong(intervalForNextQue.equals("") ? "100" : intervalForNextQue), 100);
    }

    /**
     * Shows the replay hint for 3.5 s; after that, the stopwatch keeps running only when no dialog
     * is open and the screen is not paused, and is stopped and zeroed otherwise.
     */
    private void showImage2() {
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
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
     * Flattens the terms into text for the teacher's live view. A first term of multiply, square
     * root, HCF or LCM stays on one line with the next term; other terms end their own line.
     * Example: [12 plus, 5 sub] gives "12\n - 5\n". callFlag is reset so each question gets its
     * own resend budget.
     */
    private void sendCurrentQuestion(List<ModelQuestion> modelQuestions) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < modelQuestions.size(); i++) {
                if (i == 0) {
                    if (modelQuestions.get(i).getQuestionSign().equals("multiply")) {
                        builder.append(" ").append(modelQuestions.get(i).getQuestionVal()).append(" ");
                    } else if (modelQuestions.get(i).getQuestionSign().equals("sqrroot")) {
                        builder.append("\u221A").append(modelQuestions.get(i).getQuestionVal()).append(" ");
                    } else if (modelQuestions.get(i).getQuestionSign().equals("hcf")) {
                        builder.append("HCF ").append(modelQuestions.get(i).getQuestionVal()).append(" ");
                    } else if (modelQuestions.get(i).getQuestionSign().equals("lcm")) {
                        builder.append("LCM ").append(modelQuestions.get(i).getQuestionVal()).append(" ");
                    } else {
                        builder.append(modelQuestions.get(i).getQuestionVal()).append("\n");
                    }
                } else {
                    if (modelQuestions.get(i).getQuestionSign().equals("plus")) {
                        builder.append(" + ").append(modelQuestions.get(i).getQuestionVal()).append("\n");
                    } else if (modelQuestions.get(i).getQuestionSign().equals("sub")) {
                        builder.append(" - ").append(modelQuestions.get(i).getQuestionVal()).append("\n");
                    } else if (modelQuestions.get(i).getQuestionSign().equals("multiply")) {
                        builder.append("\u00D7  ").append(modelQuestions.get(i).getQuestionVal()).append("\n");
                    } else if (modelQuestions.get(i).getQuestionSign().equals("division")) {
                        builder.append(" \u00F7 ").append(modelQuestions.get(i).getQuestionVal()).append("\n");
                    } else {
                        builder.append(" ").append(modelQuestions.get(i).getQuestionVal()).append("\n");
                    }
                }
            }
            Log.e("INDEXI0", " try --> " + builder);
            callFlag = 0;
            sendCQuestion(builder.toString());
        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }
    }

    /**
     * Posts the question text; a reply that is exactly "failed" after U+FEFF characters are
     * stripped is resent while callFlag is below 2, giving up to three posts. Network errors are
     * only logged.
     */
    private void sendCQuestion(final String queCurrent) {
        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    String output = response.replaceAll("\\uFEFF", "");

                    if (output.equals("failed")) {
                        if (callFlag < 2) {
                            ++callFlag;
                            sendCQuestion(queCurrent);
                        }
                    }
                },
                error -> Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedDateQuestion = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                String userId = sharedDateQuestion.getString("StudentId", "0");

                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", userId);
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params);
                return params;
            }
        };

        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0f);
        strRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(strRequest);
    }


    /**
     * Wraps each character in a font tag coloured by looking the character up in colormap, with
     * #FAFAFA as the default. For example, "12" with {"1":"#FF0000"} becomes a red 1 and an
     * off-white 2 inside the CDATA markers, and the result is parsed by Html.fromHtml.
     */
    public Spanned convertToHtml(String textToConvert, Map<String, String> colormap) {
        StringBuilder htmlText = new StringBuilder("<![CDATA[");
        String fontNow = "";
        for (int i = 0; i < textToConvert.length(); i++) {
            String letter = String.valueOf(textToConvert.charAt(i));
            String tempFont = colormap.get("" + textToConvert.charAt(i));
            fontNow = tempFont != null ? tempFont : DEFAULT_COLOR;
            htmlText.append(String.format(FONT_REPLACEMENT, fontNow, letter));
        }
        htmlText.append("]]>");
        String html = htmlText.toString();

        return Html.fromHtml(html);
    }

    /**
     * Removes the pending tick and zeroes every stopwatch field, discarding the elapsed time, so
     * the next runTimer counts from zero.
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
     * Records the start uptime and posts a runnable that reposts itself with no delay while
     * running. Example: UpdateTime 75430 gives Seconds 75, then Minutes 1, Seconds 15,
     * MilliSeconds 430, shown as "1:15:430"; 5 ms shows as "05".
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
     * Leaving the screen counts as a pause: the stopwatch stops and zeroes, and the same PAUSE
     * session and pause/resume rows as the Pause button are written, so a relaunch can recover
     * this question.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currentDateTime = dateFormat.format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After any earlier onPause, the screen comes back in the paused state with a non-cancelable
     * dialog, and RESUME NOW reloads the current question just like Start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            Button button = findViewById(R.id.btn_start);
            button.setEnabled(true);
            button.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            button.setTextColor(Color.YELLOW);
            button.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog autoPause = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            autoPause.setConfirmText("RESUME NOW");
            autoPause.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                timeViewTimer.setText("00:00:00");
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {

                };
                txtNumberShowHere.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                button.setEnabled(false);
                button.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                button.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
                button.setBackgroundResource(R.drawable.gray_button_background);
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                layout.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
            });
            if (!(autoPause.isShowing())) {
                autoPause.show();
                autoPause.setCancelable(false);
                autoPause.setCanceledOnTouchOutside(false);
            } else {
                autoPause.dismissWithAnimation();
            }
        }
        // Runs on every resume, including the first one after onCreate; FROMRESUMEMETHOD only
        // checks for a teacher stop and never advances the question.
        checkForceStop("FROMRESUMEMETHOD");
    }

    /**
     * Asks for confirmation before leaving. YES stops the stopwatch, records a FORMAL exit time,
     * sets isBackPressed so onStop writes FORMAL, dismisses a stored Submit dialog, and clears the
     * task back to the exercise list.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog tdialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String currentDateTime = dateFormat.format(new Date()); // Find todays date
                    dbManager.updateExitDateTime(activityPrimaryId, currentDateTime, "" + questionNumber, "FORMAL");
                    sDialog.dismissWithAnimation();
                    if (sweetAlertDialogSub != null && sweetAlertDialogSub.isShowing()) {
                        sweetAlertDialogSub.dismissWithAnimation();
                    }
                    startActivity(new Intent(this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", sDialog -> {
                    // NO restarts a stopped stopwatch unless the user had just declined Submit.
                    if (!flagSubmit && !running) {
                        running = true;
                        runTimer();
                        isBackPressed = false;
                        sDialog.dismissWithAnimation();
                    } else {
                        isBackPressed = false;
                        sDialog.dismissWithAnimation();
                    }
                });
        tdialog.setCancelable(false);
        tdialog.setCanceledOnTouchOutside(false);
        tdialog.show();
    }

    /**
     * Cancels the flash timer, mutes speech and writes FORMAL or FAULT into EXITTYPE; the next
     * launch's resume dialog reads that value. Going to the background, or finishing after submit
     * or a teacher stop, leaves isBackPressed false, so FAULT is written in those cases too.
     */
    @Override
    protected void onStop() {
        SharedPreferences sharedPrefofType = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefofType.edit();
        t2.cancel();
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

    // Flashes a value, then schedules the next value or finishes the question.
    private void speakOut(String text, int valueC) {

        // Called from the Timer thread, so the text change and the t2 replacement are moved to the
        // UI thread.
        runOnUiThread(() -> {
            txtNumberShowHere.setText(text);
            t2.cancel();
            t2 = new Timer();
        });

        // Keeps only the digits and dots of the flashed text, so "+ 25" becomes "25". When that
        // matches the last term and valueC is the last index, the question is done and the
        // stopwatch starts if not paused and no dialog is open; otherwise, while not paused, the
        // display is cleared and startNumShow flashes the next term.
        runnableFlashing = () -> {
            String firstStringx = text.replaceAll("[^0-9\\.]", "");
            if (firstStringx.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && valueC == questionsModelsList.size() - 1) {
                if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    enableButtons();
                    showImage2();
                    txtNumberShowHere.setText("");
                    seconds = 0;
                    millis = 0;
                    running = true;
                    runTimer();
                } else {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();
                }
            } else {
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();
                }
            }
        };
        // The step waits flashtimemillis on the view's thread, and reloads remove it through
        // runnableFlashing.
        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashtimemillis);
    }

    /**
     * Static, so every instance of this screen and every recreation of it share one queue.
     */
    private static RequestQueue sharedRequestQueue;

    /** One queue, on the application context, shared by every request of this screen. */
    private RequestQueue getSharedRequestQueue() {
        // The queue is created on first use on the application context, so it is not tied to the
        // lifetime of this activity.
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }
}
