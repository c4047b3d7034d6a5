/*
 * Runs one live flash exercise in landscape: a question stored in a local SQLite session is
 * revealed part by part in a scrolling list, the student answers on a keypad or the on-screen
 * soroban, and each answer is graded, saved and posted to the server. Start-up reads the intent
 * extras, restores the last question from saved session rows, runs a countdown and then starts,
 * resumes or restarts. fetchDataFromSqlLite loads a question and hands off to the revealHandler
 * chain of scrollingMethod, puttingSpace and nextQCountDown, which adds one part per interval and
 * starts the answer timer once every part is shown. Next grades the answer, updateQuestionStaus
 * stores it, sendDataToServer posts the whole exercise, and checkForceStop then ends the exercise
 * on the teacher's stop flag or advances to the next question through showImage. Lifecycle hooks
 * record pauses and, through the EXITTYPE preference, whether the last exit was formal or faulty.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.live_flash;

import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
import android.view.View;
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
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandScapeLiveScrollFlashActivity extends AppCompatActivity implements SorobanView.Listener
{

    /**
     * Fallback color for any character that has no entry in the map passed to convertToHtml.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Format for one colored character: argument 1 is the color, argument 2 the character, so
     * every character becomes its own font element.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    /**
     * Question count of the exercise, taken from the totalQuestions column of the last loaded
     * question row; when questionNumber reaches it, Next reads "Submit".
     */
    private int totalQuestions = 0;
    private int questionId = 0;
    /**
     * Key of the exercise in the local tables, from the ACTIVITYPRIMARYID extra; it is passed to
     * nearly every database call and server post.
     */
    private String activityPrimaryId = "0";
    /**
     * Live-session id from the ID_ID extra. It keys the start-date preference file, the local rows
     * and every server request; a value other than "0" also enables the portrait hand-off at the
     * end of onCreate.
     */
    private String id_id = "0";

    private EditText edt_AnswerBox;
    private TextView txt_GivenAns;
    private TextView txtNumberShowHere;
    private TextView txt_QuestionNumber;
    /**
     * Total elapsed answer time in milliseconds, TimeBuff plus the current run, recomputed on each
     * tick of runTimer.
     */
    private long UpdateTime = 0L;

    //* TimeViewer *//
    private TextView timeViewTimer;
    /**
     * Display parts of the answer timer, derived from UpdateTime on each tick and zeroed by
     * stopTimer.
     */
    private int Seconds, Minutes, MilliSeconds;
    /**
     * MillisecondTime is the span since StartTime, StartTime the uptime when runTimer began, and
     * TimeBuff time carried in from earlier runs; stopTimer zeroes all three.
     */
    private long MillisecondTime, StartTime, TimeBuff;
    private Handler handler;
    private Runnable runnable;
    /**
     * Delay in milliseconds before speakOut moves on from a shown part; from the SPEED extra, 300
     * when that extra is 0, absent or unreadable.
     */
    private double flashtimemillis = 0.0;
    //* TimeViewer *//

    private ArrayList<Integer> drawableIds;
    /**
     * Backgrounds matched by index to drawableIds; showImage uses one random index for both lists,
     * so the two must keep the same length.
     */
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;
    /**
     * Expected answer of the loaded question, from the quesAns column; the Next handler grades
     * against it.
     */
    private String actualAnswerIs = "0";
    /**
     * seconds feeds the h:mm:ss time stored with each answer and the session rows; the load,
     * resume and restart paths reset it together with millis.
     */
    private int seconds = 1, millis = 0;
    /**
     * Gates the answer timer: runTimer's runnable only keeps reposting itself while this is true.
     */
    private boolean running = false;
    /**
     * Set when the student answers NO to the submit dialog; onBackPressed's NO then leaves the
     * timer as it is instead of restarting it.
     */
    private boolean flagSubmit = false;
    /**
     * True while a Next or Submit flow is under way; showImage2 and speakOut stop the timer
     * instead of letting it run while it is set, and showImage clears it.
     */
    private boolean dialogIsOpened = false;
    /**
     * The submit dialog last answered, kept so a confirmed exit can close it if it is still
     * showing.
     */
    private SweetAlertDialog sweetAlertDialogSub;
    /**
     * Set by a confirmed exit; onStop then writes FORMAL instead of FAULT to the EXITTYPE
     * preference.
     */
    private boolean isBackPressed = false;
    private int countN = 9999;
    private String uSetF = "NEXT";
    private Map<String, String> colors_;

    private RelativeLayout rlatvCountDown;
    /**
     * Drives the repeated 50-pixel scroll of the tool strip while an arrow button is held down.
     */
    private Handler repeatUpdateHandler = new Handler();
    /** Runs the reveal chain, so a reload cancels the steps still pending. */
    private final Handler revealHandler = new Handler();
    /**
     * Held-arrow flags read by RptUpdater; the touch listeners clear them on ACTION_UP or
     * ACTION_CANCEL, which ends its repeat loop.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Horizontal strip holding the soroban; finger scrolling is disabled in onCreate, so only the
     * arrow buttons move it.
     */
    CHorizontalScrollView CHSV_Tool;
    private CountDownAnimation countDownAnimation;
    private int questionNumber = 0;
    /**
     * Delay in milliseconds, kept as a string, between reveal steps and before later spoken parts;
     * from the INTERVAL extra, "100" when that extra is empty or unreadable.
     */
    private String intervalForNextQue = "0";
    private RecyclerView recyclerViewQuestions;
    private ScrollingQuestionsAdapter questionsAdapter;
    /**
     * Rows the list shows for the current question. fetchDataFromSqlLite replaces it with a new
     * list and scrollingMethod binds a new adapter on every step, so no adapter should be assumed
     * to hold this same list object for long.
     */
    private List<ModelQuestion> questionsModelsList;

    private List<String> extraList;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout linearLayoutMain;
    /**
     * Number of resends made after a "failed" reply to sendCQuestion; sendCurrentQuestion sets it
     * back to 0 for each new question.
     */
    private int callFlag = 0;
    /**
     * Index of the next part startNumShow speaks; set back to 0 when a question loads.
     */
    private int position = 0;
    /**
     * Index of the last question part revealed; -1 before the first, so the first increment in
     * scrollingMethod gives 0.
     */
    private int counterScroll = -1;

    /**
     * Timer behind startNumShow; a cancelled Timer can't be scheduled again, so every restart
     * builds a new one.
     */
    private Timer t2;
    /**
     * Parts of the loaded question, each an object with quesNum and quesSign; the reveal chain
     * reads it by index.
     */
    private JSONArray jsonArrayQUestion;
    /**
     * Tells onResume that the activity is returning from onPause rather than starting, so it shows
     * the auto-pause state.
     */
    private boolean onPauseCalled = false;
    private boolean wasRunning;
    public int mValue;

    /**
     * Local store for questions, answers, sessions and pause and exit records; opened in onCreate
     * before any other use.
     */
    private DBManagerLiveSessionFlash dbManager;
    private Button buttonNext;
     ImageView buttonReplay;
    private TextToSpeechCustom speechCustom;
    private LinearLayout layoutSound;

    /**
     * Fills the two image lists for the between-question popup, 25 entries each, and creates the
     * random generator showImage draws from. The lists pair by position: entry i of drawableIds is
     * shown over entry i of drawableIdsBack, so adding an image to one list needs a matching entry
     * in the other.
     */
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

    @Override
    public void onSorobanValueChanged(String value) {
        updateText(value);
    }

    @Override
    public void onSorobanGuidedBeadsDone() {

    }
    /**
     * Writes a value into both answer views; the Next handler checks emptiness on edt_AnswerBox
     * and grades the text of txt_GivenAns, so both must hold the same text.
     */
    private void updateText(String s) {
        Log.e("VEDBIZ", " --> CALL");

        if (!s.equalsIgnoreCase("0")) {
            edt_AnswerBox.setText(s);
            txt_GivenAns.setText(s);
        } else {
            edt_AnswerBox.setText("0");
            txt_GivenAns.setText("0");
        }
    }

    /**
     * Restores clickability of every keypad key plus shuffle and next; called once a question is
     * fully revealed and from both buttons of the submit dialog.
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


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_new_tool);

        // Locks the orientation first and then applies the shared landscape lock, so the screen
        // opens in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(LandScapeLiveScrollFlashActivity.this);

        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle treats 10, the value of SCREEN_ORIENTATION_FULL_SENSOR set in the
                // else branch, as the unlocked state: a tap from there locks again and shows the
                // locked icon, any other state switches to full sensor with the unlocked icon.
                int current = getRequestedOrientation();
                if (current == 10) {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeLiveScrollFlashActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeLiveScrollFlashActivity.this, R.drawable.icon_portrait_unlock));

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
        // Config 1 and a bead reset start the soroban empty; this activity is its listener, so
        // value changes arrive in onSorobanValueChanged.
        SorobanView sorobanView = (SorobanView) findViewById(R.id.soroban_view);
        sorobanView.setConfig(1);
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();

        CHSV_Tool = (CHorizontalScrollView) findViewById(R.id.CHSV_Tool);
        CHSV_Tool.setEnableScrolling(false);

        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One tap moves the strip 50 pixels right; the left arrow below moves it the same
                // distance back.
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
            }
        });
        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
            }
        });
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // A long press starts RptUpdater, which keeps scrolling every 100 ms while this
                // flag stays set; returning false leaves the event to the other listeners.
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releasing or cancelling the touch clears the flag, which stops the repeat;
                // returning false keeps normal click and long-click handling.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });
        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        findViewById(R.id.btn_LeftI).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });


        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            animateButton(v);

            SorobanView stv= findViewById(R.id.soroban_view);
            stv.resetBeads();
        });
        isBackPressed = false;
        onPauseCalled = false;

        drawablePopsImages();

        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = (RelativeLayout) findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();
        // Starts as an empty runnable, so the removeCallbacks calls in the start, shuffle, replay
        // and resume handlers always have one to pass.
        runnableFlashing = () -> {
        };

        timeViewTimer = (TextView) findViewById(R.id.txtTimer);
        handler = new Handler();
        // Zeroes the timer state before anything can call runTimer.
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
        // The store is opened before the extras and session rows below are read from it.
        dbManager = new DBManagerLiveSessionFlash(this);
        dbManager.open();

        speechCustom = new TextToSpeechCustom(getApplication());
        findViewById(R.id.back_icon).setOnClickListener((v)-> onBackPressed());
        position = 0;
        // First Timer for the number show; later code cancels and replaces it rather than reusing
        // it.
        t2 = new Timer();

        buttonNext = findViewById(R.id.btn_nextI);
        buttonReplay = findViewById(R.id.buttonReplay);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest part at the lower edge while earlier parts move
        // up.
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewQuestions.setLayoutManager(linearLayoutManager);
        questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
        recyclerViewQuestions.setAdapter(questionsAdapter);
        layoutSound = findViewById(R.id.layoutSound);

        recyclerViewQuestions.setVisibility(View.VISIBLE);
        layoutSound.setVisibility(View.GONE);

        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);

        // Backspace clears the whole answer, both text views and the soroban beads, not just the
        // last digit.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);

            SorobanView stv= findViewById(R.id.soroban_view);
            stv.resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit key appends to both answer views so they stay equal for grading.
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

            // A second point is refused; the check reads txt_GivenAns, which holds the same text
            // as edt_AnswerBox.
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Shuffle only acts before the last question: it drops the pending flash step, blocks
        // itself for 3.5 seconds and loads the current question again through the shuffled query.
        findViewById(R.id.btn_shuffle).setOnClickListener(v ->
        {
            animateButton(v);
            SorobanView stv= findViewById(R.id.soroban_view);
            stv.resetBeads();
            if (questionNumber < totalQuestions)
            {
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                autoEnableView(findViewById(R.id.btn_shuffle));
                runnableFlashing = () -> {
                };
                // "SHUFFLE" makes fetchDataFromSqlLite read the row through
                // fetchQuestionNumberShuffled instead of by number; the label still shows
                // questionNumber.
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");
                seconds = 1;
                millis = 0;

                txt_GivenAns.append("");

                if (questionNumber == totalQuestions)
                {
                    buttonNext.setText("Submit");
                    buttonNext.setTextColor(Color.GREEN);
                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);
                }
                else
                    {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);
                }
            }
        });
        // Start begins disabled and pause enabled because a question runs as soon as it loads; the
        // pause handler swaps these states.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);

        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);


        // Resuming after a pause shows the list again and reloads the current question with NEXT,
        // so its reveal starts over from the first part; pause and shuffle are enabled again.
        findViewById(R.id.btn_start).setOnClickListener(v -> {

            animateButton(v);

            recyclerViewQuestions.setVisibility(View.VISIBLE);
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
            runnableFlashing = () -> {};
            txtNumberShowHere.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            ImageView start=findViewById(R.id.btn_start);
            start.setEnabled(false);
            start.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);

            ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
        });

        findViewById(R.id.btn_pause).setOnClickListener(v ->
        {
            animateButton(v);
            // Pause stops the answer timer and any number-show Timer, hides the question list so
            // it can't be read while paused, and counts a pause for the current question.
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            t2.cancel();
            txtNumberShowHere.setVisibility(View.GONE);
            ImageView start=findViewById(R.id.btn_start);
            start.setEnabled(true);
            start.setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            recyclerViewQuestions.setVisibility(View.GONE);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            start.setBackgroundResource(R.drawable.red_button_background);

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();
            try {
                // The pause is stored twice, as a session row with the current seconds and as a
                // pause/resume record with a placeholder resume time; any failure is only printed.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String date = dateFormat.format(new Date());

                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, date, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, date, "0000-00-00 00:00:00", "PAUSE",id_id);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        findViewById(R.id.btn_next).setOnClickListener((View v) -> {
            animateButton(v);
            // A disabled pause button means the exercise is paused, so Next only reminds the
            // student to press start.
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                dialogIsOpened = true;

                // Stops any running number show before the answer is handled.
                t2.cancel();
                // Splits the whole seconds into hours, minutes and seconds; for example 3725 gives
                // 1, 2 and 5, formatted as "1:02:05".
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;

                String time = String.format(Locale.getDefault(),
                        "%d:%02d:%02d", hours, minutes, secs);
                // On the last question the button reads "Submit" and a confirm dialog appears. YES
                // posts the exercise with SUBMIT; NO sets running, marks the submit as declined
                // and opens the exit dialog. The grading below runs right after the dialog is
                // shown, so the last answer is stored and posted with NEXT whatever the later
                // choice.
                if (buttonNext.getText().toString().equals("Submit")) {

                    running = false;

                    TimeBuff += MillisecondTime;

                    handler.removeCallbacks(runnable);

                    dialogIsOpened = true;
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener((sweetAlertDialog1 -> {
                                sweetAlertDialog1.dismissWithAnimation();
                                this.sweetAlertDialogSub = sweetAlertDialog1;
                                enableButtons();
                                flagSubmit = false;
                                sendDataToServer("SUBMIT");
                            }))
                            .setCancelButton("NO!", (sweetAlertDialog1 -> {
                                running = true;
                                this.sweetAlertDialogSub = sweetAlertDialog1;
                                flagSubmit = true;
                                dialogIsOpened = false;
                                enableButtons();
                                buttonNext.setText("Submit");
                                onBackPressed();
                            }));
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();
				}

                // Defaults mean attempted but wrong; an empty answer becomes "NO" and "Not
                // Attempted" and skips grading.
                String attempted_status = "YES";
                String correct_status = "Wrong";

                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    attempted_status = "NO";
                    correct_status = "Not Attempted";
                } else {
                    String givenAnswerTxt = txt_GivenAns.getText().toString().trim();
                    // A null expected answer or an empty given text skips grading and keeps
                    // "Wrong".
                    if (actualAnswerIs != null && givenAnswerTxt.length() != 0) {

                        // With no decimal point on either side, digit-only strings of any length are
                        // compared as whole numbers, so "007" grades equal to "7". Anything else without a point, such
                        // as "-5", is marked "NA".
                        if ((!actualAnswerIs.contains(".") && !givenAnswerTxt.contains("."))) {
                            if (actualAnswerIs.matches("[0-9]+") && givenAnswerTxt.matches("[0-9]+")) {
                                if (new BigInteger(actualAnswerIs.trim())
                                        .equals(new BigInteger(givenAnswerTxt.trim()))) {

                                    correct_status = "Correct";
                                }
                            }

                            else {
                                correct_status = "NA";
                            }
                        }

                        else if (!givenAnswerTxt.equals(".") && Float.parseFloat(actualAnswerIs)
                                == Float.parseFloat(txt_GivenAns.getText().toString())) {
                            // Reached when either side has a point: both are compared as floats,
                            // so "2.50" against "2.5" or "7." against "7" grades Correct, while a
                            // lone "." stays Wrong.
                            correct_status = "Correct";
                        }
                    }
                }
                // Stores the graded answer; updateQuestionStaus also posts the exercise with NEXT,
                // and the server reply then leads to the next question.
                updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(), correct_status, attempted_status, String.valueOf(questionNumber), activityPrimaryId,id_id);
                }

        });
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");

            try {
                // A SPEED of 0, or no SPEED extra at all, gives 300 ms.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0) {
                    flashtimemillis = 300;
                } else {
                    flashtimemillis = getIntent().getDoubleExtra("SPEED", 0);
                }

                // A missing INTERVAL makes isEmpty throw; the catch then sets both values to their
                // defaults, 300 and "100", even when SPEED was given.
                if (getIntent().getStringExtra("INTERVAL").isEmpty() && getIntent().getStringExtra("INTERVAL").equals("")) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception e) {
                flashtimemillis = 300;
                intervalForNextQue = "100";
            }

            Cursor cursor = null;
            try {
                // Session rows restore progress. The loop reads questionNo from each row, so the
                // last row wins, and a null value gives 1; each row also writes a RESUME record
                // with the current time. For rows "2" then "3", questionNumber ends at 3 after two
                // RESUME writes. Any exception leaves questionNumber as it was.
                cursor = dbManager.fetchSession(activityPrimaryId, id_id);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (cursor.isAfterLast() == false) {
                            int index_ = cursor.getColumnIndex("questionNo");
                            String questionNumberR = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(index_)));
                            cursor.moveToNext();

                            if (questionNumberR == null) {
                                questionNumber = 1;
                            } else {
                                questionNumber = Integer.parseInt(questionNumberR);
                            }

                            SimpleDateFormat dfs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String rdatetime = dfs.format(new Date());
                            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", rdatetime, "RESUME",id_id);

                            seconds = 1;
                            millis = 0;

                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // running is still false here, so the timer's first tick only shows "00:00:00" and
            // does not repost itself.
            runTimer();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dfs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String startDateTimeFC = dfs.format(new Date());
            // The start date is kept once per live session: the first open stores the time under
            // id_id and flips the FLAG key to "FALSE", so later opens keep the first time, which
            // sendDataToServer sends as startdatetime. insertDateTime below is called on every
            // open.
            SharedPreferences startDateSharedPref = getSharedPreferences("STARTDATE"+id_id, MODE_PRIVATE);
            SharedPreferences.Editor startDateEditor = startDateSharedPref.edit();
            String nodata = startDateSharedPref.getString(id_id + "FLAG", "TRUE");
            if (nodata.equals("TRUE")) {
                startDateEditor.putString(id_id, startDateTimeFC);
                startDateEditor.putString(id_id + "FLAG", "FALSE");
                startDateEditor.apply();
            }
            dbManager.insertDateTime(activityPrimaryId, startDateTimeFC,id_id);
            Log.e("SURUVATTARIKh", " -- " + startDateSharedPref.getString(activityPrimaryId, "NOTHING") + " -- ");

        } else {
            new SweetAlertDialog(LandScapeLiveScrollFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        // ISRESTART "YES" hides the countdown layout and counts from 0; any other value counts
        // from 4.
        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }
        countDownAnimation.setCountDownListener(animation -> {

            String ac_type_text;

            ac_type_text = "Multiplication";
            if (getIntent().getStringExtra("TYPE") != null) {
                String temp_ac_type_text = getIntent().getStringExtra("TYPE");
                if (temp_ac_type_text != null) {
                    // Maps the TYPE extra to a dialog title, for example "LCM" gives "Finding
                    // L.C.M. Activity. "; unknown types pass through unchanged and a missing TYPE
                    // gives a blank title.
                    temp_ac_type_text = temp_ac_type_text.equals("Multiplication") ? "Multiplication" :
                            temp_ac_type_text.equals("LCM") ? "Finding L.C.M." :
                                    temp_ac_type_text.equals("HCF") ? "Finding H.C.F." :
                                            temp_ac_type_text.equals("Perfect Square Root") ? "Finding-Perfect-Square-Root" :
                                                    temp_ac_type_text.equals("Percentage") ? "Finding-Percentage" :
                                                            temp_ac_type_text.equals("Decimal Add-and-Subtract") ? "Decimal-Add-and-Subtract" :
                                                                    temp_ac_type_text.equals("Perfect Division") ? "Perfect-Division" :
                                                                            temp_ac_type_text.equals("Imperfect Division") ? "Imperfect-Division" :
                                                                                    temp_ac_type_text.equals("Imperfect Square Root") ? "Finding-Imperfect-Square-Root" :
                                                                                            temp_ac_type_text.equals("Addition") ? "Addition" :
                                                                                                    temp_ac_type_text.equals("Addition-and-Subtract") ? "Addition-and-Subtract" :
                                                                                                            temp_ac_type_text.equals("Decimal Multiplication") ? "Decimal-Multiplication" : temp_ac_type_text;
                    ac_type_text = temp_ac_type_text;
                } else {
                    ac_type_text = " ";
                }

            } else {
                ac_type_text = " ";
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(ac_type_text + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog1 -> {
                        // OK hides the countdown and picks the starting point from the restored
                        // questionNumber.
                        sweetAlertDialog1.dismissWithAnimation();
                        timeViewTimer.setText("0:0:0");
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        // 0 means no saved session, so the exercise starts at question 1.
                        if (questionNumber == 0) {
                            seconds = 1;
                            millis = 0;
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                        } else if (questionNumber == 1) {
                            // Question 1 resumes directly without asking, and its resume time is
                            // recorded.
                            seconds = 1;
                            millis = 0;

                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            @SuppressLint("SimpleDateFormat")
                            SimpleDateFormat dfs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String rDateTime = dfs.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, rDateTime, "" + questionNumber);
                            Log.e("ISDILOG!", "NODIALOG");
                        } else {
                            // A later question records its resume time and then asks whether to
                            // resume or restart.
                            timeViewTimer.setText("0:0:0");
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dfs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String rDateTime;
                            rDateTime = dfs.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, rDateTime, "" + questionNumber);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setCancelable(false);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogLayout = inflater.inflate(R.layout.alert_dialog_layout, null);
                            builder.setView(dialogLayout);
                            Button resumeButton = dialogLayout.findViewById(R.id.btnResume);
                            Button restartButton = dialogLayout.findViewById(R.id.btnRestart);

                            TextView firstTxtView = dialogLayout.findViewById(R.id.txt_FirstTxt);
                            TextView secondTxtView = dialogLayout.findViewById(R.id.txt_SecondTxt);
                            ImageView firstImgView = dialogLayout.findViewById(R.id.img_EmoSet);
                            ImageView secondImgView = dialogLayout.findViewById(R.id.img_EmoSet2);

                            // onStop writes EXITTYPE; a "FAULT" value records "Faulty Exit" for
                            // the current question and is cleared at once, so the sad-then-smile
                            // message shows only on the first start after such an exit.
                            SharedPreferences faultExitSharedPref = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
                            String nodata = faultExitSharedPref.getString("TYPE", "F");
                            if (nodata.equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
                                SharedPreferences.Editor faultExitEditor = faultExitSharedPref.edit();
                                faultExitEditor.clear();
                                faultExitEditor.apply();
                                firstTxtView.setText("HEY,");
                                secondTxtView.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                secondImgView.setVisibility(View.VISIBLE);
                                firstImgView.setImageResource(R.drawable.emo_sad);
                                secondImgView.setImageResource(R.drawable.emo_smile);

                            } else {
                                secondImgView.setVisibility(View.GONE);
                                firstImgView.setImageResource(R.drawable.emo_smile);
                                firstTxtView.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                secondTxtView.setText("CLICK ON YOUR CHOICE BELOW!");
                            }

                            final AlertDialog dialog = builder.create();

                            // Restart deletes the saved sessions and begins again at question 1;
                            // resume below reloads the restored question.
                            restartButton.setOnClickListener((View v) -> {
                                seconds = 1;
                                millis = 0;
                                dialog.dismiss();
								dbManager.deleteSessions(activityPrimaryId, id_id);
								running = true;
                                seconds = 1;
                                millis = 0;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            });
                            resumeButton.setOnClickListener((View v) -> {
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
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        });
        // The listener set above runs when this countdown ends.
        startCountDownAnimation();

        // The replay control starts hidden.
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        findViewById(R.id.layReplay).setOnClickListener(v -> {
            animateButton(v);

            SorobanView stv= findViewById(R.id.soroban_view);
            stv.resetBeads();
            // When not paused, replay counts a replay for the question, reloads it from its first
            // part and locks itself for 3.5 seconds.
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {

                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);

                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);

                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });
        // A live session opened in portrait is handed to the portrait activity with the same
        // extras, ISRESTART "NO", and this one finishes; in landscape the speech is unmuted.
        if (!id_id.equals("0")) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                Intent intent = new Intent(LandScapeLiveScrollFlashActivity.this, LiveScrollFlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ID_ID", id_id).putExtra("ISRESTART", "NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", flashtimemillis)
                        .putExtra("INTERVAL", intervalForNextQue)
                        .putExtra("ISREPEAT", "NO");

                startActivity(intent);
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }
    /**
     * Plays the bounce animation from resources with MyBounceInterpolator applied, as feedback on
     * a tap.
     */
    private void animateButton(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        double anim2 = 0.20;
        MyBounceInterpolator interpolator = new MyBounceInterpolator(anim2, 20);
        animation.setInterpolator(interpolator);
        view.startAnimation(animation);
    }
    /**
     * Disables a control for 3500 ms to stop repeated taps on shuffle and replay while a reload is
     * starting.
     */
    private void autoEnableView(final View view) {
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true),
                3500L);
    }
    /**
     * The step speakOut posts on txtNumberShowHere; the start, shuffle, replay and resume handlers
     * remove it before reloading so it can't fire on the new question.
     */
    private Runnable runnableFlashing;
    /**
     * Raises the music stream to its maximum without a volume UI, then plays each
     * whitespace-separated word through speechCustom with setPlaySilence(500) after each, so "3 +
     * 4" gives three plays.
     */
    private void speakOut2(String printTxts) {

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        String[] splitString = printTxts.split("\\s+");

        for (int i = 0; i < splitString.length; i++) {
            if (i == 0) {
                speechCustom.play(splitString[i]);
            } else {
                speechCustom.play(splitString[i]);
            }
            speechCustom.setPlaySilence(500);
        }
    }
    /**
     * Between questions: stops the timer, hides the main layout and toasts a random image pair
     * near the top; after 1 second it cancels the toast, shows the layout again and loads
     * questionNumber with NEXT. Callers advance questionNumber before calling it.
     */
    private void showImage() {
        dialogIsOpened = false;
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        RelativeLayout relativeLayout = findViewById(R.id.relativeMainExercisePage);
        relativeLayout.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));
        ImageView imageView = layout.findViewById(R.id.imf);

        // One index for both lists keeps each picture on its matching background.
        int nextInt = randomGenerator.nextInt(drawableIds.size());
        imageView.setImageResource(drawableIds.get(nextInt));
        imageView.setBackgroundResource(drawableIdsBack.get(nextInt));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

        new Handler().postDelayed(() -> {

                    toast.cancel();
                    relativeLayout.setVisibility(View.VISIBLE);
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                    dialogIsOpened = false;
                },
                1000L);
    }
    private void checkForceStop(String f_flag) {
        // Asks the server whether the teacher stopped this live session. "1" ends the exercise;
        // otherwise a FROMREGULARCALL call advances to the next question while questions remain.
        // The catch and error paths advance the same way, so an unreadable or failed reply never
        // blocks progress, and every path except a stop clears the answer views.
        StringRequest postRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        // Parsing starts at the first '{', so text before the JSON is skipped;
                        // with no '{' the substring throws and the catch path runs.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                        String isThisForceStopedExercise = jsonObj.getString("isforcedStop");
                        if (isThisForceStopedExercise.equals("1")) {
                            running = false;
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sweetAlertDialog1 -> {
                                        sweetAlertDialog1.dismissWithAnimation();
                                        // Clearing the task leaves the exercise list as the only
                                        // screen.
                                        Intent intentGoLive = new Intent(LandScapeLiveScrollFlashActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intentGoLive);
                                        finish();
                                    });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            // show it
                            sweetAlertDialog.show();
                        } else {
                            // Example: questionNumber 4 of 5 becomes 5, the popup loads question 5
                            // and Next turns into Submit with shuffle off. FROMRESUMEMETHOD never
                            // advances, it only clears the answer views.
                            if (f_flag.equals("FROMREGULARCALL")) {
                                if (questionNumber < totalQuestions) {
                                    questionNumber = questionNumber + 1;
                                    showImage();

                                    if (questionNumber == totalQuestions) {
                                        buttonNext.setText("Submit");
                                        findViewById(R.id.btn_shuffle).setEnabled(false);
                                        findViewById(R.id.btn_shuffle).setClickable(false);
                                    }
                                   else
                                    {
                                        findViewById(R.id.btn_shuffle).setEnabled(true);
                                        findViewById(R.id.btn_shuffle).setClickable(true);
                                    }
                                }
                            }
                            edt_AnswerBox.setText("");
                            txt_GivenAns.setText("");
                        }
                    } catch (Exception e) {
                        if (f_flag.equals("FROMREGULARCALL")) {
                            if (questionNumber < totalQuestions) {
                                questionNumber = questionNumber + 1;
                                showImage();

                                if (questionNumber == totalQuestions) {
                                    buttonNext.setText("Submit");
                                    findViewById(R.id.btn_shuffle).setEnabled(false);
                                    findViewById(R.id.btn_shuffle).setClickable(false);
                                }
                               else
                                {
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
                    if (f_flag.equals("FROMREGULARCALL")) {
                        if (questionNumber < totalQuestions) {
                            questionNumber = questionNumber + 1;
                            showImage();

                            if (questionNumber == totalQuestions) {
                                buttonNext.setText("Submit");
                                findViewById(R.id.btn_shuffle).setEnabled(false);
                                findViewById(R.id.btn_shuffle).setClickable(false);
                            }
                           else
                            {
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
                // The student id comes from the USERIFOLOGIN preferences, "0" when absent.
                SharedPreferences sharedPrefStudent = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                String studentId = sharedPrefStudent.getString("StudentId", "0");
                Map<String, String> params = new HashMap<>();
                params.put("student_id", studentId);
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);

                return params;
            }
        };

        // 12.5-second timeout and no Volley retries; a timeout goes to the error listener, which
        // still advances.
        int socketTimeout = 12500;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, 0);
        postRequest.setRetryPolicy(retryPolicy);
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(postRequest);
    }
    /**
     * Starts the countdown with the same count the constructor got, 0 for a restart and 4
     * otherwise.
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
     * Builds the exercise JSON from the local rows and posts it with catB as the kind. The start
     * time comes from the preference written in onCreate, "" if none was stored, and the end time
     * is now.
     */
    private void sendDataToServer(String catB) {

        SimpleDateFormat date__ = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences startDateSharedPref = getSharedPreferences("STARTDATE"+id_id, MODE_PRIVATE);
        String startDateTimeFC = startDateSharedPref.getString(id_id, "");
        String endDateTimeFC = date__.format(new Date());
        int Total_WrongAnswer;

        int Total_CorrectAnswer = dbManager.fetchAnswersStatusCount("Correct",id_id);
        int Total_Attempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId,id_id);
        int Total_NotAttempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId,id_id);

        // Wrong answers are attempted minus correct, for example 10 attempted and 7 correct give 3
        // wrong.
        Total_WrongAnswer = Total_Attempted - Total_CorrectAnswer;

        Cursor cursor = null;
        try {
            cursor = dbManager.fetch(activityPrimaryId,id_id);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    JSONObject jsonObjectMain = new JSONObject();

                    JSONArray jsonArrayQnAns = new JSONArray();
                    String getActivityPrimaryId = "0";
                    // Each cursor row is one question. The top-level fields are rewritten on every
                    // pass, so the last row's values stay, and getActivityPrimaryId ends as the
                    // last row's id; a row whose columns fail to parse is logged and left out of
                    // abacusTestData.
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

                            jsonObjectMain.put("totalAttempted", Total_Attempted);
                            jsonObjectMain.put("notAttempted", Total_NotAttempted);
                            jsonObjectMain.put("correctAnswer", Total_CorrectAnswer);
                            jsonObjectMain.put("wrongAnswer", Total_WrongAnswer);

                            jsonObjectMain.put("startdatetime", startDateTimeFC);
                            jsonObjectMain.put("enddatetime", endDateTimeFC);
                            getActivityPrimaryId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                            JSONObject jsonObjectTest = new JSONObject();
                            String exitFaultDateTime = cursor.getString(cursor.getColumnIndex("exitFaultDateTime"));
                            // These columns hold JSON-array strings; the first entry of each goes
                            // under the plain keys below and later entries get numbered keys.
                            JSONArray arrayfaultDateTime = new JSONArray(exitFaultDateTime);

                            String exitDateTime = cursor.getString(cursor.getColumnIndex("exitDateTime"));
                            JSONArray arrayDateTime = new JSONArray(exitDateTime);

                            String exitResumeDateTime = cursor.getString(cursor.getColumnIndex("exitResumeDateTime"));
                            JSONArray arrayResumeDateTime = new JSONArray(exitResumeDateTime);

                            String ansgiven = cursor.getString(cursor.getColumnIndex("ansGiven"));
                            JSONArray arrayAnsgiven = new JSONArray(ansgiven);

                            String modefinal = cursor.getString(cursor.getColumnIndex("ansMode"));
                            JSONArray arrayModefianal = new JSONArray(modefinal);

                            String durationSolvedIn = cursor.getString(cursor.getColumnIndex("durationSolvedIn"));
                            JSONArray arrayDurationSolvedIn = new JSONArray(durationSolvedIn);

                            String queStartDatetime = cursor.getString(cursor.getColumnIndex("queStartDateTime"));
                            JSONArray arrayqueStartDatetime = new JSONArray(queStartDatetime);

                            String queEndDateTime = cursor.getString(cursor.getColumnIndex("queEndDateTime"));
                            JSONArray arrayQueEndDateTime = new JSONArray(queEndDateTime);
                            if (arrayqueStartDatetime.length() != 0) {
                                jsonObjectTest.put("startDateTime", arrayqueStartDatetime.getString(0));
                            }
                            if (arrayQueEndDateTime.length() != 0) {
                                jsonObjectTest.put("endDateTime", arrayQueEndDateTime.getString(0));
                            }
                            if (arrayAnsgiven.length() != 0) {
                                jsonObjectTest.put("submittedAns", arrayAnsgiven.getString(0));
                            }

                            if (arrayDurationSolvedIn.length() != 0) {
                                jsonObjectTest.put("timeRequired", arrayDurationSolvedIn.getString(0));
                            }

                            if (arrayModefianal.length() != 0) {
                                jsonObjectTest.put("ModeFinal", arrayModefianal.getString(0));
                            }

                            jsonObjectTest.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                            jsonObjectTest.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                            jsonObjectTest.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                            jsonObjectTest.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));
                            String pauseTime = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                            // A null pause or resume time is replaced by a fixed placeholder
                            // string.
                            if(pauseTime != null) {
                                pauseTime = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                            } else {
                                pauseTime = "0000-00-0 00:00:00";
                            }
                            jsonObjectTest.put("pauseTime", pauseTime);
                            String resTime = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                            if(resTime != null) {
                                resTime = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                            } else {
                                resTime = "0000-00-0 00:00:00";
                            }
                            jsonObjectTest.put("resumeTime", resTime);
                            try {
                                // Fault exits take exitDateTime1, exitDateTime2 and so on, and
                                // formal entries the numbers after them. Resume times are paired by
                                // the same number, and reading past the end of either array throws
                                // and ends that loop.
                                for (int i = 0; i < arrayfaultDateTime.length(); i++) {
                                    jsonObjectTest.put("exitDateTime" + (i + 1), arrayfaultDateTime.getString(i));
                                    jsonObjectTest.put("exitResumeDateTime" + (i + 1), arrayResumeDateTime.getString(i));
                                }
                            } catch (Exception e) {
                                Log.e("EXERCISECOMP ", " EXITFAULT --> " + e);
                                Log.e("QUEINFO ", " EXITFAULT --> " + e);
                            }
                            try {
                                // Example: 2 fault and 1 formal exit give exitDateTime3 from the
                                // formal entry, paired with entry 2 of the resume array.
                                for (int j = 0; j < arrayDateTime.length(); j++) {
                                    jsonObjectTest.put("exitDateTime" + (arrayfaultDateTime.length() + j + 1), arrayDateTime.getString(j));
                                    jsonObjectTest.put("exitResumeDateTime" + (arrayfaultDateTime.length() + j + 1), arrayResumeDateTime.getString(arrayfaultDateTime.length() + j));
                                }
                            } catch (Exception e) {
                                Log.e("QUEINFO ", " EXITFormal --> " + e);
                                Log.e("EXERCISECOMP ", " EXITFormal --> " + e);
                            }

                            try {
                                // Entries after the first become numbered keys, so index 2 gives
                                // repeatAns2, startDateTime2, endDateTime2, timeRequired2 and
                                // ModeRepeat2, each only when its own array is long enough.
                                for (int i = 0; i < arrayAnsgiven.length(); i++) {

                                    if (i != 0) {
                                        if (arrayAnsgiven.length() > i) {
                                            jsonObjectTest.put("repeatAns" + i, arrayAnsgiven.getString(i));
                                        }

                                        if (arrayqueStartDatetime.length() > i) {
                                            jsonObjectTest.put("startDateTime" + i, arrayqueStartDatetime.getString(i));
                                        }

                                        if (arrayQueEndDateTime.length() > i) {
                                            jsonObjectTest.put("endDateTime" + i, arrayQueEndDateTime.getString(i));
                                        }

                                        if (arrayDurationSolvedIn.length() > i) {
                                            jsonObjectTest.put("timeRequired" + i, arrayDurationSolvedIn.getString(i));
                                        }

                                        if (arrayModefianal.length() > i) {
                                            jsonObjectTest.put("ModeRepeat" + i, arrayModefianal.getString(i));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                                Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                            }

                            jsonObjectTest.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));
                            jsonArrayQnAns.put(jsonObjectTest);
                            jsonObjectMain.put("abacusTestData", jsonArrayQnAns);

                            Log.e("EXERCISECOMP2 ", " jsonObjectMain --> " + jsonObjectMain);
                        } catch (Exception e) {
                            Log.e("EXERCISECOMP ", " Exception --> " + e);
                        }
                    } while (cursor.moveToNext());

                    // This student_id, from USER_INFO, is passed on, but the request body takes
                    // its student id from USERIFOLOGIN.
                    SharedPreferences sharedPref = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                    String student_id = sharedPref.getString("SUSER_ID", "0");

                    // A post only happens when the cursor had at least one row; an empty result
                    // sends nothing.
                    postExerciseData(jsonObjectMain.toString(), getActivityPrimaryId, student_id, id_id, catB);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Stops the timer, shows a progress dialog and posts the exercise. A SUBMIT reply deletes the
     * local rows and, after the success dialog, the sessions, then returns to the list; a NEXT
     * reply goes on to checkForceStop, which advances. A failed request offers TRY AGAIN, which
     * repeats this call with the same arguments, or EXIT through onBackPressed.
     */
    final void postExerciseData(String exerciseDATA, String activity_primary_id,
                                  String student_id, String idC, String catB) {
		Log.e("IIIDDDD"," EXEDT -> " + idC);
        running = false;
        stopTimer();
        SweetAlertDialog pDialog = new SweetAlertDialog(LandScapeLiveScrollFlashActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {

                    Log.e("GETBATCHNOS-->", " --> " + response);
                    pDialog.dismiss();
                    if (catB.equals("SUBMIT")) {
                        // After the delete, the session rows are read again in the same way as in
                        // onCreate, so questionNumber reflects the last saved row.
                        int delCount = dbManager.delete(activity_primary_id,idC);
                        if (delCount > 0) {
                            Cursor cursor = null;
                            try {
                                cursor = dbManager.fetchSession(activity_primary_id, idC);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        while (cursor.isAfterLast() == false) {
                                            int index_ = cursor.getColumnIndex("questionNo");
                                            String questionNumberR = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(index_)));
                                            cursor.moveToNext();
                                            if (questionNumberR == null) {
                                                questionNumber = 1;
                                            } else {
                                                questionNumber = Integer.parseInt(questionNumberR);
                                            }
                                            seconds = 1;
                                            millis = 0;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeLiveScrollFlashActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                dbManager.deleteSessions(activity_primary_id, idC);
                                   finish();
                                    Intent intentGoLive = new Intent(LandScapeLiveScrollFlashActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intentGoLive);

                                });
                        sweetAlertDialog.show();
                    } else {
                        checkForceStop("FROMREGULARCALL");
                    }

                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + error);
                    pDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeLiveScrollFlashActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitle("Hey,");
                    sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    sweetAlertDialog.setConfirmText("TRY AGAIN");
                    sweetAlertDialog.setCancelText("EXIT");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            postExerciseData(exerciseDATA, activity_primary_id, student_id, idC, catB);
                        }
                    });
                    sweetAlertDialog.setCancelClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
                        onBackPressed();
                    });

                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    // show it
                    sweetAlertDialog.show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPref1 = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                // u_flag follows catB; a value other than SUBMIT or NEXT sends no u_flag.
                if (catB.equals("SUBMIT")) {
                    params.put("u_flag", "post_completed_excercise");
                } else if (catB.equals("NEXT")) {
                    params.put("u_flag", "post_next_excercise");
                }
                params.put("student_id", sharedPref1.getString("StudentId", "0"));
                params.put("s_answers", exerciseDATA);
                params.put("activity_primary_id", activity_primary_id);
                params.put("id", idC);
                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }
        };

        // 30-second timeout and up to 3 Volley retries with a backoff multiplier of 0, so every
        // attempt keeps 30 seconds; up to four attempts run before the error listener.
        int socketTimeout = 30000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 3, 0);
        postRequest.setRetryPolicy(retryPolicy);
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(postRequest);
    }
    /**
     * Saves one answer row with the given answer, the h:mm:ss time, the status, the attempted
     * flag, the end time and the timer label, then posts the exercise with NEXT and clears the
     * soroban.
     */
    private void updateQuestionStaus(String answerGiventime, String given_answer, String correct_status,
                                     String is_attempted, String questionNo, String act_primaryId, String Idc) {
        SimpleDateFormat dfs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String enddatetime = dfs.format(new Date());
        dbManager.update(questionNo, act_primaryId, given_answer,
                answerGiventime, correct_status, is_attempted, "NULL",
                enddatetime, timeViewTimer.getText().toString(),Idc,"L");
        sendDataToServer("NEXT");
        SorobanView stv= findViewById(R.id.soroban_view);
        stv.resetBeads();
    }
    /**
     * Loads one question and starts its reveal. A session row is written first, then the question
     * columns are read; when a row exists, the timer, number-show Timer, list, adapter and
     * counterScroll are reset, pending reveal steps are cancelled and scrollingMethod is scheduled
     * after 2 seconds. The label and Submit styling are updated even when no row was found.
     */
    private void fetchDataFromSqlLite(String questionNo, String activity_primary_id_f, String next_back_flag) {
        seconds = 1;
        millis = 0;
        SimpleDateFormat dfs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String rdatetime = dfs.format(new Date());
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNo), activity_primary_id_f, rdatetime, "0000-00-00 00:00:00", "PAUSE", id_id);

        jsonArrayQUestion = new JSONArray();
        Cursor cursor = null;
        if (next_back_flag.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(activity_primary_id_f, id_id);

        } else {
            cursor = dbManager.fetchQuestionNumber(questionNo, activity_primary_id_f, rdatetime, id_id);
        }
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String[] columnNames = cursor.getColumnNames();
                    do {
                        for (String s : columnNames) {
                            // Only these columns are read; with several rows the last row's values
                            // win.
                            switch (s) {
                                case "maxRow":
                                    int maxRow = Integer.parseInt(cursor.getString(cursor.getColumnIndex(s)));
                                    Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(s)));
                                    break;
                                case "question":
                                    try {
                                        // Unreadable question JSON is only logged and leaves the
                                        // empty array set above, so the reveal then shows nothing.
                                        jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(s)));
                                        Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);
                                    } catch (Exception e) {
                                        Log.e("QUESTION ", " Exception --> " + e);
                                    }

                                    break;
                                case "quesAns":
                                    actualAnswerIs = cursor.getString(cursor.getColumnIndex(s));
                                    break;
                                case "totalQuestions":
                                    // A non-numeric total makes parseInt throw into the outer
                                    // catch, which skips the reset and the reveal for this load.
                                    totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(s)));
                                    break;
                                default:
                                    break;
                            }
                        }
                    } while (cursor.moveToNext());

                    position = 0;
                    running = false;
                    stopTimer();

                    seconds = 0;
                    millis = 0;

                    // A cancelled Timer can't be scheduled again, hence the new one.
                    t2.cancel();
                    t2 = new Timer();

                    questionsModelsList.clear();
                    //*SCROLL_VIEW*//

                    final List<ModelQuestion> const_QuestionList = new ArrayList<>();
                    const_QuestionList.clear();


                    counterScroll = -1;
                    recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
                    questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                    recyclerViewQuestions.setAdapter(questionsAdapter);

                    // A fresh list replaces the one the adapter above holds; scrollingMethod binds
                    // a new adapter to it on its first step.
                    questionsModelsList = new ArrayList<>();
                    questionsModelsList.clear();

                    counterScroll = -1;
                    stopTimer();

                    // Clearing the shared reveal handler drops any step still pending from an
                    // earlier load, so two reveal chains never interleave; the first part appears
                    // 2 seconds later.
                    Handler handlerBackward2 = revealHandler;
                    handlerBackward2.removeCallbacksAndMessages(null);
                    handlerBackward2.postDelayed(this::scrollingMethod, 2000);

                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Shows the position as, for example, "3/10", underlined.
        txt_QuestionNumber.setText(questionNo + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // On the last question Next becomes a green Submit and shuffle is switched off.
        if (Integer.parseInt(questionNo) == totalQuestions) {
            buttonNext.setText("Submit");
            buttonNext.setTextColor(Color.WHITE);
            buttonNext.setBackgroundResource(R.drawable.green_button_background);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
        }
       else
        {
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);

        }
    }

    /**
     * One reveal step: counterScroll advances, the first part is added visible directly, and later
     * parts were already added by puttingSpace and nextQCountDown. The adapter is rebound, the
     * list scrolls to its end and puttingSpace schedules the next part. For 3 parts and an
     * interval of 100 ms, part 0 shows at 2000 ms, part 1 is added hidden at 2100 and shown at
     * 2200, part 2 at 2300 and 2400, and then the timer starts.
     */
    private void scrollingMethod() {

        runOnUiThread(() -> {
            final List<ModelQuestion> const_QuestionList = new ArrayList<>();
            const_QuestionList.clear();
            try {
                // Past the last part the step does nothing, which ends the chain.
                counterScroll = counterScroll + 1;
                if (counterScroll < jsonArrayQUestion.length()) {

                    Log.e("NSCRLVAL", " T--> counterScroll" + counterScroll);
                    Log.e("NSCRLVAL", " T--> flashTimeMillis" + flashtimemillis);
                    Log.e("NSCRLVAL", " T--> JS" + jsonArrayQUestion.getJSONObject(counterScroll).getString("quesNum"));

                    if (counterScroll == 0) {

                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));
                        modelQuestion.setMakeVisible(true);
                        questionsModelsList.add(modelQuestion);
                    }

                    recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                    questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                    recyclerViewQuestions.setAdapter(questionsAdapter);
                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);

                    stopTimer();
                    //Put space afterwards
                    puttingSpace(const_QuestionList, counterScroll + 1);
                    // Completion compares the list size with the number of parts; a one-part
                    // question finishes on the first step. Finishing posts the question for the
                    // teacher, unlocks the buttons, starts the timer and shows the replay hint.
                    if (questionsModelsList.size() == jsonArrayQUestion.length()) {
                        sendCurrentQuestion(questionsModelsList); // the whole question, for the teacher's live monitor
                        enableButtons();
                        running = true;
                        runTimer();
                        showImage2();
                        // On API 21 to 26 the scroll-down hint shows from 3 rows, above 26 only
                        // from 5 rows, and below 21 it is left as it is.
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

            } catch (Exception Ex) {
                Log.e("NSCRLVAL", " C--> Exception" + Ex);
                Log.e("EXECO", " SEC--> Exception" + Ex);
            }

        });
    }
    /**
     * After one interval, appends part counterSametoPass hidden, scrolls to it and passes it to
     * nextQCountDown; an index past the end adds nothing and ends the chain.
     */
    private void puttingSpace(List<ModelQuestion>  Const_QuestionList, final int counterSametoPass) {

        Handler handlerBackward = revealHandler;
        // Only one reveal step is pending at a time, so clearing before posting keeps a single
        // chain.
        handlerBackward.removeCallbacksAndMessages(null);
        handlerBackward.postDelayed(() -> {

            try {
                if (jsonArrayQUestion.length() > counterSametoPass) {
                    Log.e("NSCRLVAL", " T--> counterScrollUpdated" + counterSametoPass);
                    Log.e("NSCRLVAL", " T--> flashTimeMillis" + flashtimemillis);
                    Const_QuestionList.clear();
                    ModelQuestion modelQuestion = new ModelQuestion();
                    modelQuestion.setQuestionVal(jsonArrayQUestion.getJSONObject(counterSametoPass).getString("quesNum"));
                    modelQuestion.setQuestionSign(jsonArrayQUestion.getJSONObject(counterSametoPass).getString("quesSign"));
                    modelQuestion.setMakeVisible(false);
                    questionsModelsList.add(modelQuestion);
                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    nextQCountDown(modelQuestion, counterSametoPass, Const_QuestionList);
                }
            } catch (Exception Ex) {
                Ex.printStackTrace();
                Log.e("EXECO", " THRD--> Exception" + Ex);
            }

        }, Long.parseLong(intervalForNextQue));

    }
    /**
     * After a further interval, marks the hidden part visible, refreshes the list, scrolls to its
     * end and calls scrollingMethod for the following step.
     */
    private void nextQCountDown(ModelQuestion currentQuestionTemp, int counterSame, List<ModelQuestion> Const_QuestionList) {
        try {
            Handler handlerSixty = revealHandler;
            handlerSixty.removeCallbacksAndMessages(null);
            handlerSixty.postDelayed(() -> {

                if (jsonArrayQUestion.length() > counterSame) {
                    Log.e("NSCRLVAL", " T--> counterSame" + counterSame);
                    Log.e("NSCRLVAL", " T--> intervalForNextQue" + intervalForNextQue);

                    Const_QuestionList.clear();

                    currentQuestionTemp.setMakeVisible(true);

                    Log.e("NSCRLVAL", " BEFORE--> Remove" + questionsModelsList.size());

                    // Removing and adding again puts the part at the end, where it already was, so
                    // the order stays the same.
                    boolean newtest = questionsModelsList.remove(currentQuestionTemp);
                    if (newtest) {
                        Log.e("NSCRLVAL", " T--> Removed" + questionsModelsList.size());

                        boolean newtest1 = questionsModelsList.add(currentQuestionTemp);

                        if (newtest1) {
                            Log.e("NSCRLVAL", " T--> Added" + questionsModelsList.size());
                        } else {
                            Log.e("NSCRLVAL", " T--> NotAdded");
                        }

                    } else {
                        Log.e("NSCRLVAL", " T--> NotRemoved");
                    }

                    try {
                        // If the part can't be found, indexOf gives -1, set throws, the exception
                        // is printed and the chain stops there.
                        questionsModelsList.set(questionsModelsList.indexOf(currentQuestionTemp), currentQuestionTemp);
                        questionsAdapter.notifyDataSetChanged();
                        linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);

                        scrollingMethod();
                    } catch (Exception Ex) {
                        Ex.printStackTrace();
                    }
                }
            }, Long.parseLong(intervalForNextQue));
        } catch (Exception Ex) {
            Ex.printStackTrace();
            Log.e("EXECO", " FOUR--> Exception" + Ex);
        }
    }
    /**
     * Speaks the parts through a Timer with a 100 ms period. The first run waits 2000 ms when
     * position is 0, otherwise the interval ("100" when it is empty). Each run shows the part at
     * position with its sign, for example a first lcm part "LCM of 12", a later lcm or hcf part
     * "and 18", a plus part "+ 5", then advances position; speakOut cancels this Timer, so each
     * call normally speaks one part.
     */
    private void startNumShow() {

        t2 = new Timer();
        t2.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                Log.e("QUESTIONSIGN ", " POS--> " + position);
                // Past the last part the Timer is cancelled.
                if (position >= questionsModelsList.size()) {
                    t2.cancel();
                } else {
                    if (position == 0) {
                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "lcm":
                                speakOut("LCM of " + questionsModelsList.get(position ).getQuestionVal(),position);
                                break;
                            case "sqrroot":
                                speakOut("\u221A " + questionsModelsList.get(position).getQuestionVal(),position);
                                break;
                            case "hcf":
                                speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(),position);
                                break;
                            default:
                                speakOut((questionsModelsList.get(position).getQuestionVal()),position);
                                break;
                        }
                    } else {
                        Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "multiply":
                                speakOut("× " + questionsModelsList.get(position).getQuestionVal(),position);
                                break;
                            case "sqrroot":
                                speakOut("\u221A " + questionsModelsList.get(position).getQuestionVal(),position);
                                break;
                            case "lcm":
                            case "hcf":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(),position);
                                break;
                            case "plus":
                                speakOut("+ " + questionsModelsList.get(position).getQuestionVal(),position);
                                break;
                            case "division":
                                speakOut("÷ " + questionsModelsList.get(position).getQuestionVal(),position);
                                break;
                            case "sub":
                                speakOut("-" + questionsModelsList.get(position).getQuestionVal(),position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(),position);
                                break;
                        }
                    }
                }
                position++;
            }
        }, position == 0 ? 2000 : Long.parseLong(intervalForNextQue.equals("") ? "100" : intervalForNextQue), 100);

    }
    /**
     * Shows the replay hint for 3.5 seconds; afterwards the timer keeps running only when no
     * dialog is open and the exercise isn't paused.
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

        }, 3500L);
    }
    /**
     * Turns the shown parts into plain text for the teacher's monitor. For parts 5, plus 3 and sub
     * 2 the text is "5\n + 3\n - 2\n"; a first multiply part gives " 12 " with no line break, and
     * the first sqrroot, hcf or lcm part gets "√", "HCF " or "LCM " in front.
     */
    private void sendCurrentQuestion(List<ModelQuestion> const_QuestionList) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < const_QuestionList.size(); i++) {
                if (i == 0) {

                    if (const_QuestionList.get(i).getQuestionSign().equals("multiply")) {
                        stringBuilder.append(" ");
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append(" ");
                    } else if (const_QuestionList.get(i).getQuestionSign().equals("sqrroot")) {
                        stringBuilder.append("\u221A");
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append(" ");
                    } else if (const_QuestionList.get(i).getQuestionSign().equals("hcf")) {
                        stringBuilder.append("HCF ");
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append(" ");
                    } else if (const_QuestionList.get(i).getQuestionSign().equals("lcm")) {
                        stringBuilder.append("LCM ");
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append(" ");
                    } else {
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append("\n");
                    }
                } else {

                    if (const_QuestionList.get(i).getQuestionSign().equals("plus")) {
                        stringBuilder.append(" + ");
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append("\n");
                    } else if (const_QuestionList.get(i).getQuestionSign().equals("sub")) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append("\n");
                    } else if (const_QuestionList.get(i).getQuestionSign().equals("multiply")) {
                        stringBuilder.append("×  ");
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append("\n");
                    } else if (const_QuestionList.get(i).getQuestionSign().equals("division")) {
                        stringBuilder.append(" ÷ ");
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append("\n");
                    } else {
                        stringBuilder.append(" ");
                        stringBuilder.append(const_QuestionList.get(i).getQuestionVal());
                        stringBuilder.append("\n");
                    }

                }
            }
            Log.e("INDEXI0", " try --> " + stringBuilder);
            callFlag = 0;
            sendCQuestion(stringBuilder.toString());
        } catch (Exception Ex) {
            Log.e("INDEXI0", " Exception --> " + Ex);
        }
    }
    /**
     * Posts the question text with u_flag post_live_questions; network errors are only logged and
     * use a 12.5-second timeout with no Volley retries.
     */
    private void sendCQuestion(String queCurrent) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    // A byte-order mark is stripped before the reply is compared. A failed reply
                    // resends, at most twice for a question.
                    if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                        if (callFlag < 2) {
                            callFlag++;
                            sendCQuestion(queCurrent);
                        }
                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {

                    }
                },
                error -> Log.e("CURRENTQUE-->", " -->error  " + error)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", sharedPref.getString("StudentId", "0"));
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params);
                return params;
            }
        };

        int socketTimeout = 12500;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, 0);
        postRequest.setRetryPolicy(retryPolicy);
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(postRequest);
    }

    /**
     * Converts a text to html, coloring each character
     *
     * @param text   Source Text
     * @param colors_ Map of Colors
     * @return Html Format string
     */
    @SuppressWarnings("deprecation")
    public Spanned convertToHtml(final String text, final Map<String, String> colors_) {
        // Wraps each character in its own font element, color from the map or DEFAULT_COLOR; "12"
        // with "1" mapped to "#FF0000" gives a red 1 and a #FAFAFA 2 inside the CDATA markers.
        String formattedString = "<![CDATA[";
        for (int i = 0; i < text.length(); i++) {
            final String character = String.valueOf(text.charAt(i));

            String htmlColor = colors_.get("" + text.charAt(i));
            if (htmlColor == null) {
                htmlColor = DEFAULT_COLOR;
            }

            formattedString += String.format(FONT_REPLACEMENT, htmlColor, character);
        }
        formattedString += "]]>";

        return Html.fromHtml(formattedString);
    }
    /**
     * Halts the timer and zeroes every field, so no time carries over: each later runTimer counts
     * again from zero, and the label shows "00:00:00".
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
     * Counts from now plus TimeBuff and reposts itself with no delay while running; for example
     * 75340 ms shows as "1:15:340". When running is false the label resets and the loop ends.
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
     * Going to the background stops the timer, remembers whether it was running, marks the pause
     * for onResume and records a pause for the current question.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;

        try {
            SimpleDateFormat dfs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String rdatetime = dfs.format(new Date());

            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, rdatetime, "0000-00-00 00:00:00", "PAUSE",id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, rdatetime, "0000-00-00 00:00:00", "PAUSE",id_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returning after onPause puts the screen in the paused state, counts a pause and shows a
     * dialog whose RESUME NOW reloads the current question from its first part.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            ImageView start=findViewById(R.id.btn_start);
            start.setEnabled(true);
            start.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            start.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            dialog.setConfirmText("RESUME NOW");
            dialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                timeViewTimer.setText("00:00:00");
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {
                };
                txtNumberShowHere.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                start.setEnabled(false);
                start.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
            });
            if (!dialog.isShowing()) {
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            } else {
                dialog.dismissWithAnimation();
            }
        }
        // Runs on every resume, first start included; FROMRESUMEMETHOD never advances, but unless
        // the session was stopped it clears the answer views.
        checkForceStop("FROMRESUMEMETHOD");
    }

    /**
     * Exit confirmation. YES records a formal exit, closes any submit dialog still showing and
     * returns to the list, clearing the task. NO restarts a stopped timer unless the student has
     * already declined the submit.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog1 -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    SimpleDateFormat dfs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String exitTime = dfs.format(new Date());
                    // The exit is recorded as FORMAL for the current question, and isBackPressed
                    // makes onStop write FORMAL as well.
                    dbManager.updateExitDateTime(activityPrimaryId, exitTime, "" + questionNumber, "FORMAL");
                    sweetAlertDialog1.dismissWithAnimation();
                    if (sweetAlertDialogSub != null) {
                        if (sweetAlertDialogSub.isShowing()) {
                            sweetAlertDialogSub.dismissWithAnimation();
                        }
                    }
                    Intent intentGoLive = new Intent(this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                       startActivity(intentGoLive);
                    finish();
                })
                .setCancelButton("NO!", sweetAlertDialog12 -> {
                    // NO restarts the timer only when the submit wasn't declined and the timer is
                    // stopped.
                    if (flagSubmit == false && !running) {
                        running = true;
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
    @Override
    protected void onStop() {
        // Cancels the number-show Timer, mutes speech and records the exit type: FORMAL after a
        // confirmed exit, otherwise FAULT, which the next start reports as an abnormal exit.
        SharedPreferences faultExitSharedPref = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor faultExitEditor = faultExitSharedPref.edit();
        t2.cancel();

        speechCustom.mute();
        super.onStop();

        if (isBackPressed) {
            faultExitEditor.putString("TYPE", "FORMAL");
            faultExitEditor.apply();
        } else {
            faultExitEditor.putString("TYPE", "FAULT");
            faultExitEditor.apply();
        }
    }

    /**
     * Shows one part of the question and schedules the next part
     *
     * @param printTx Text to show
     * @param posisAtm Position of the part in the question list
     */
    @SuppressWarnings("deprecation")
    private void speakOut(final String printTx,int posisAtm) {

        // The text is set on the UI thread because startNumShow calls this from its Timer thread;
        // cancelling t2 ends that Timer's runs.
        runOnUiThread(() -> {
            txtNumberShowHere.setText(printTx);
            t2.cancel();
            t2 = new Timer();
        });
        runnableFlashing = () -> {

            // Keeps only digits and points, so "× 25" gives "25" for the comparison below.
            Pattern pattern = Pattern.compile("[^0-9\\.]");
            Matcher matcher = pattern.matcher(printTx);

            String number = matcher.replaceAll("");

            // The last part is reached when its digits equal the last row's value and posisAtm is
            // the last index; the timer then starts unless a dialog is open or the exercise is
            // paused.
            if (number.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && posisAtm == (questionsModelsList.size()-1)) {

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
                // Any other part hands on to startNumShow for the next one, but only while the
                // exercise isn't paused.
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();
                }
            }
        };
        // The step runs after flashtimemillis, 300 ms by default.
        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashtimemillis);

    }
    /**
     * Scrolls the tool strip 50 pixels per run and reposts a new instance every 100 ms while its
     * flag stays set.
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
     * Static, so one queue is created lazily and reused by every instance of this activity.
     */
    private static RequestQueue sharedRequestQueue;

    /** One queue, on the application context, shared by every request of this screen. */
    private RequestQueue getSharedRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }
}
