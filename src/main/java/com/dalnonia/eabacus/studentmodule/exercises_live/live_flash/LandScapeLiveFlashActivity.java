/*
 * Runs one live flash-number exercise in landscape. Questions come from a local session database,
 * each question's terms are flashed one at a time in txtNumberShowHere, and the student answers
 * with a keypad or the soroban view. Control moves as a chain: the countdown listener picks a
 * fresh start or a resume point, fetchDataFromSqlLite loads a question and starts startNumShow,
 * and startNumShow alternates with speakOut until the last term starts the stopwatch. Next grades
 * the answer, updateQuestionStaus stores it and sendDataToServer posts all rows; the server reply
 * runs checkForceStop, which advances questionNumber and, through showImage, fetches the next
 * question. On the last question the same button submits, and a successful submit deletes the
 * local rows and returns to the exercise list, while pause, lifecycle callbacks and exit record
 * their times in the database and in shared preferences so a later launch can resume or report a
 * faulty exit.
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

public class LandScapeLiveFlashActivity extends AppCompatActivity implements SorobanView.Listener {

    int MilliSeconds;
    public int mValue;
    /**
     * Main-thread handler that runs the stopwatch runnable; the pause button, the submit path and
     * stopTimer all remove the runnable from this handler, so a new Handler here would leave a
     * running stopwatch out of their reach.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Stopwatch state shared by runTimer and stopTimer: StartTime is an uptimeMillis mark,
     * MillisecondTime the span since that mark, TimeBuff time kept from earlier spans, and
     * UpdateTime their sum, which is what the timer text shows.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes;
    TextToSpeechCustom speechCustom;
    /**
     * Horizontal scroll view that holds the soroban tool; the arrow buttons move it in steps of 50
     * pixels, and holding an arrow repeats the step through RptUpdater.
     */
    CHorizontalScrollView CHSV_Tool;
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    private static final String DEFAULT_COLOR = "#FAFAFA";
    private Map<String, String> colors_;
    /**
     * Front images and back images for the pop-up shown between questions; showImage picks one
     * random index and uses it in both lists, so the two lists are filled in matching order and
     * both hold 25 entries.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;
    private List<String> extraList;
    private RecyclerView recyclerViewQuestions;
    ImageView buttonReplay;
    /**
     * Timer whose task shows the next term. It is always cancelled and replaced with a new Timer
     * rather than reused, because a cancelled java.util.Timer cannot schedule further tasks.
     */
    private Timer questionTimer;
    /**
     * Terms of the current question in flash order; fetchDataFromSqlLite rebuilds it for each
     * question, and the timer task reads it by position on the timer thread.
     */
    private List<ModelQuestion> questionsModelsList;
    private Button buttonNext;
    /**
     * Step posted on txtNumberShowHere after a term has shown for flashtimemillis; it clears the
     * term and either schedules the next term or ends the question. Start, shuffle, replay and the
     * resume dialog remove the pending step before refetching, so an old question cannot act on a
     * new one.
     */
    Runnable runnableFlashing;
    private CountDownAnimation countDownAnimation;
    /**
     * Opened in onCreate and used for every read and write of questions, answers, sessions,
     * pauses, replays and exits of this exercise.
     */
    private DBManagerLiveSessionFlash dbManager;
    /**
     * questionNumber counts from 1; the value 0 means no session row was found on launch, so the
     * countdown dialog starts at question 1. totalQuestions comes from the fetched question row.
     */
    private int totalQuestions = 0, questionId = 0, questionNumber = 0;
    /**
     * Keys of this exercise, used in every database call and server request; both are replaced
     * from the intent extras ACTIVITYPRIMARYID and ID_ID in onCreate.
     */
    private String activityPrimaryId = "0";
    private String id_id = "0";
    /**
     * actualAnswerIs holds the stored answer of the current question for grading;
     * intervalForNextQue is the gap in milliseconds, kept as text, between one term being cleared
     * and the next one appearing.
     */
    private String actualAnswerIs = "0", intervalForNextQue = "0";
    private RelativeLayout rlatvCountDown;
    private TextView timeViewTimer;
    /**
     * How long each term stays on screen in milliseconds: the SPEED extra, or 300 when that extra
     * is zero, absent or unreadable.
     */
    private double flashtimemillis = 0;
    private int seconds = 1;
    /**
     * Index of the next term the timer task will show; fetchDataFromSqlLite resets it to 0, which
     * also makes the first term wait 2 seconds.
     */
    private int millis = 0, position;
    /**
     * Keeps the stopwatch runnable reposting itself; once it is false, the runnable's next run
     * shows zero and does not repost.
     */
    private boolean running = false, wasRunning;
    private LinearLayout layoutSound;
    /**
     * txt_GivenAns and edt_AnswerBox are always written together; grading takes emptiness from the
     * edit box and the value from the text view.
     */
    private TextView txt_GivenAns, txt_QuestionNumber, txtNumberShowHere;
    private EditText edt_AnswerBox;
    /**
     * Set when the submit confirmation is declined; the NO branch of onBackPressed then leaves the
     * stopped clock alone instead of restarting it.
     */
    private boolean flagSubmit = false;
    /**
     * True while an answer is being graded or submitted; the last-term step and showImage2 keep
     * the clock stopped while it is set, and showImage clears it before the next question.
     */
    private boolean dialogIsOpened = false;
    private SweetAlertDialog sweetAlertDialogSub;
    /**
     * Number of repeat posts of the current question text after a failed reply;
     * sendCurrentQuestion resets it to 0 before each first post.
     */
    private int callFlag;
    private LinearLayout linearLayoutMain;
    /**
     * Set in onPause so onResume can tell a return from the background apart from the first resume
     * that follows onCreate.
     */
    private boolean onPauseCalled = false;
    /**
     * True only after the YES of the exit dialog; onStop then stores the exit type FORMAL, and any
     * other stop stores FAULT.
     */
    private boolean isBackPressed = false;
    private int countN = 9999;
    private String uSetF = "NEXT";

    /**
     * Fills both image lists in matching order and creates the random source; showImage reads all
     * three, so this must run before the first question is answered, which onCreate ensures.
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

        randomGenerator = new Random();
    }

    /**
     * Makes the keypad, shuffle and next buttons clickable again. Only clickability changes, so a
     * button turned off with setEnabled(false), such as shuffle on the last question, stays off.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_tool);
        // Orientation is locked before the landscape helper runs; the toggle below then switches
        // between this lock and full sensor rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(this);
        /*Landscape and Portrait Lock*/
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows the state being entered: leaving full-sensor mode relocks the
                // screen with the lock icon, any other mode frees rotation and shows the unlock
                // icon.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeLiveFlashActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                } else {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeLiveFlashActivity.this, R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }

            }
        });
        /*Soroban Tool View*/
        SorobanView sorobanView = findViewById(R.id.soroban_view);
        // The soroban reports every bead change through onSorobanValueChanged, which overwrites
        // whatever was typed on the keypad.
        sorobanView.setConfig(1);
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();

        /*********************************************************Horizontal Scroll View Settings================================*/
        CHSV_Tool = findViewById(R.id.CHSV_Tool);
        // Touch scrolling is switched off, so the tool moves only through the arrow buttons below.
        CHSV_Tool.setEnableScrolling(false);
        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());

            }
        });
        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
            }
        });

        /*======LongClick========*/
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press starts a repeating RptUpdater. Returning false lets the platform
                // still perform a click when the finger lifts, which adds one more 50-pixel step.
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Lifting or cancelling the touch clears the flag, which ends the RptUpdater chain
                // at its next run. Returning false keeps the click and long-click listeners
                // receiving the gesture.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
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
            public boolean onTouch(View view, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });


        /*******RESET SOROBAN BUTTON****************/
        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanViewI = findViewById(R.id.soroban_view);
            sorobanViewI.resetBeads();
        });

        isBackPressed = false;
        drawablePopsImages();
        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();
        // Starts as an empty step so removeCallbacks has a valid target before the first term is
        // flashed.
        runnableFlashing = () -> {

        };
        timeViewTimer = findViewById(R.id.txtTimer);
        handler = new Handler();
        // Stopwatch fields start at zero and the timer text shows zero until runTimer runs with
        // running set.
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
        dbManager.open();

        speechCustom = new TextToSpeechCustom(getApplication());
        // The back icon opens the same exit confirmation as the system back action.
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());
        position = 0;
        // A first Timer exists so the cancel calls in pause, next and onStop are valid before any
        // question has been fetched.
        questionTimer = new Timer();


        buttonNext = findViewById(R.id.btn_nextI);
        buttonReplay = findViewById(R.id.buttonReplay);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        // The question list stays hidden; the terms are shown one at a time in txtNumberShowHere
        // instead.
        recyclerViewQuestions.setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);


        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);


        // Clears the whole answer rather than one digit, and resets the beads so the soroban and
        // the answer fields agree.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanViewI = findViewById(R.id.soroban_view);
            sorobanViewI.resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        findViewById(R.id.btn_0).setOnClickListener(v -> {
            // Each digit key appends to both answer fields so their text stays identical.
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
            // Only one decimal point is accepted; the check reads txt_GivenAns, which holds the
            // same text as the edit box.
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            // Swaps the current question for a shuffled one from the database at the same question
            // number. It does nothing on the last question, because questionNumber then equals
            // totalQuestions.
            if (questionNumber < totalQuestions) {
                animateButton(v);
                SorobanView sorobanViewI = findViewById(R.id.soroban_view);
                sorobanViewI.resetBeads();
                // The pending flash step is removed so the old question's step cannot clear the
                // display or start the next term of the new question.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                // Blocks the shuffle button for 3.5 seconds against repeated taps.
                autoEnableView(findViewById(R.id.btn_shuffle));
                runnableFlashing = () -> {
                };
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

        // Start begins disabled and pause enabled, so the screen opens in the running state; many
        // handlers read the pause button's enabled state as "not paused".
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            // Resumes after a pause: the keypad is made clickable, the pending flash step is
            // dropped, and the current question is fetched and flashed again from its first term.
            animateButton(v);
            enableButtons();
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
            runnableFlashing = () -> {
            };
            txtNumberShowHere.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            ImageView viewBase = findViewById(R.id.btn_start);
            viewBase.setEnabled(false);
            viewBase.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
            snackbar.getView().setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
        });
        findViewById(R.id.btn_pause).setOnClickListener(v -> {
            animateButton(v);
            // Stopping the clock, cancelling the term timer and disabling the pause button halt
            // the flash chain, because the pending flash step only goes on while pause is enabled.
            // Next and replay also refuse to act while pause is disabled.
            running = false;
            // The elapsed span is added to TimeBuff before the runnable is removed, so the span is
            // not lost from the buffer.
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            questionTimer.cancel();
            txtNumberShowHere.setVisibility(View.GONE);
            ImageView viewBase = findViewById(R.id.btn_start);
            viewBase.setEnabled(true);
            viewBase.setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            // Each pause adds one to the pause-and-resume count of the current question.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            viewBase.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeLiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!");
            sweetAlertDialog.show();
            try {
                SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String timeStamp = s.format(new Date());
                // A PAUSE session row carrying the current question number is what onCreate reads
                // on a later launch to pick the question to resume; the pause record below holds
                // the pause time for the upload.
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, timeStamp, "0000-00-00 00:00:00", "PAUSE", id_id); //Add Data for pause
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, timeStamp, "0000-00-00 00:00:00", "PAUSE", id_id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        });


        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // Grades and stores the current answer, then posts it; moving to the next question
            // happens only after the server replies, inside checkForceStop.
            animateButton(v);
            // A disabled pause button means the exercise is paused, so grading is refused until
            // start is pressed.
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog sweetAlertDialogC = new SweetAlertDialog(LandScapeLiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.");
                sweetAlertDialogC.show();
                return;
            }
            dialogIsOpened = true;
            // The term timer is cancelled so no further terms are flashed while the answer is
            // being sent.
            questionTimer.cancel();
            // Formats the seconds field as h:mm:ss; for example 3725 gives hr 1, rem 125, mn 2,
            // sec 5 and the text 1:02:05.
            int hr = seconds / 3600;
            int rem = seconds % 3600;
            int mn = rem / 60;
            int sec = rem % 60;
            String timeTaken = String.format(Locale.getDefault(), "%d:%02d:%02d", hr, mn, sec);
            // On the last question the button reads Submit: the clock is stopped and a
            // confirmation dialog is shown. The grading below still runs at once, so this answer
            // is stored and posted with mode NEXT before the student chooses.
            if (buttonNext.getText().toString().equals("Submit")) {
                running = false;
                TimeBuff += MillisecondTime;
                handler.removeCallbacks(runnable);
                dialogIsOpened = true;
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeLiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to submit this Exercise!")
                        .setConfirmText("YES!")
                        .setConfirmClickListener(sDialog -> {
                            // YES keeps a handle to the dialog for onBackPressed and sends the
                            // full result with mode SUBMIT.
                            sDialog.dismissWithAnimation();
                            enableButtons();
                            sweetAlertDialogSub = sDialog;
                            flagSubmit = false;
                            sendDataToServer("SUBMIT");
                        })
                        .setCancelButton("NO!", sDialog -> {
                            // NO sets running and flagSubmit, then opens the exit confirmation;
                            // declining that exit then leaves the clock untouched because
                            // flagSubmit is set.
                            running = true;
                            sweetAlertDialogSub = sDialog;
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

            // Defaults describe an attempted wrong answer; only the branches below turn it into
            // Correct, Not Attempted or NA.
            String statusToilletStore = "Wrong";
            String attemptedStatus = "YES";
            // An empty box is "Not Attempted". If either side has a dot, both are compared as
            // floats, so "2.50" matches "2.5" and a lone "." is Wrong. If both are plain digit
            // strings, they are compared as whole numbers of any length, so "007" matches "7". Anything else, such as a leading minus sign, is
            // stored as "NA".
            if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                statusToilletStore = "Not Attempted";
                attemptedStatus = "NO";
            } else {
                String givenAnswer = txt_GivenAns.getText().toString().trim();
                if (actualAnswerIs != null && givenAnswer.length() != 0) {
                    if (actualAnswerIs.contains(".") || givenAnswer.contains(".")) {
                        if (!givenAnswer.equals(".") && (Float.parseFloat(actualAnswerIs) == (Float.parseFloat(txt_GivenAns.getText().toString())) ? "Correct" : "Wrong").equals("Correct")) {
                            statusToilletStore = "Correct";
                        }
                    } else if (actualAnswerIs.matches("[0-9]+") && givenAnswer.matches("[0-9]+")) {
                        if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(givenAnswer.trim()))) {
                            statusToilletStore = "Correct";
                        }
                    } else {
                        statusToilletStore = "NA";
                    }
                }
            }
            // Stores the result against the current question number, then posts every stored row
            // to the server.
            updateQuestionStaus(timeTaken, txt_GivenAns.getText().toString().trim(), statusToilletStore, attemptedStatus, String.valueOf(questionNumber), activityPrimaryId, id_id);


        });


        if (getIntent() != null) {
            // The ids and timing values are read only when an intent exists; the countdown setup
            // further down reads the same intent.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");

            try {
                // A SPEED of zero or absent means 300 ms per term. Any exception while reading
                // these extras, such as an absent INTERVAL, sets both defaults, 300 ms and 100 ms.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0) {
                    flashtimemillis = 300;
                } else {
                    flashtimemillis = getIntent().getDoubleExtra("SPEED", 0);
                }
                if (getIntent().getStringExtra("INTERVAL").isEmpty() && getIntent().getStringExtra("INTERVAL").equals("")) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception ex) {
                flashtimemillis = 300;
                intervalForNextQue = "100";
            }
            // Every session row of this exercise is visited in order, so questionNumber ends as
            // the last row's questionNo, or 1 where that column is null, and each visit records a
            // RESUME time. With no rows, questionNumber stays 0 and the countdown dialog starts a
            // fresh run.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String PauseNoKey = cursor.getString(cursor.getColumnIndex("questionNo"));
                        // The cursor is advanced before the value is used, so the loop ends right
                        // after the last row's value has been applied.
                        cursor.moveToNext();
                        if (PauseNoKey == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(PauseNoKey);
                        }
                        String timeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", timeStamp, "RESUME", id_id); //Add Data for resume
                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // running is still false here, so this single run of the stopwatch only shows zero and
            // does not repeat.
            runTimer();
            String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            // Only the first launch of this exercise stores its start time under the key id_id and
            // sets the flag to FALSE, so later launches keep the first time; sendDataToServer
            // sends it as startdatetime.
            SharedPreferences sModifiedDate = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sModifiedDate.edit();
            if (sModifiedDate.getString(id_id + "FLAG", "TRUE").equals("TRUE")) {
                editor.putString(id_id, currentDate);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }
            // The open time is also written to the database on every launch, not only the first.
            dbManager.insertDateTime(activityPrimaryId, currentDate, id_id);
            Log.e("SURUVATTARIKh", " -- " + sModifiedDate.getString(activityPrimaryId, "NOTHING")+" -- ");
        } else {
            SweetAlertDialog sweetAlertDialogC = new SweetAlertDialog(LandScapeLiveFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!");
            sweetAlertDialogC.show();

        }


        //Count Down
        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            // ISRESTART YES hides the countdown overlay and uses a count of 0; any other value
            // shows it with a count of 4. startCountDownAnimation sets the same count again before
            // starting.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }


        // When the countdown ends, a dialog names the exercise, and its OK button decides how to
        // begin: fresh, at question 1, or through the resume-or-restart dialog.
        countDownAnimation.setCountDownListener(countDownInterval -> {
            String nameOfActivity;
            String classString = " ";
            // TYPE values map to display names; for example HCF gives the title "Finding H.C.F.
            // Activity. ", any value not listed is used as it is, and an absent TYPE gives a blank
            // name.
            if (getIntent().getStringExtra("TYPE") != null) {
                if (getIntent().getStringExtra("TYPE") != null) {
                    switch (getIntent().getStringExtra("TYPE")) {
                        case "Addition-and-Subtract":
                            classString = "Addition-and-Subtract";
                            break;
                        case "Addition":
                            classString = "Addition";
                            break;
                        case "Imperfect Square Root":
                            classString = "Finding-Imperfect-Square-Root";
                            break;
                        case "Perfect Square Root":
                            classString = "Finding-Perfect-Square-Root";
                            break;
                        case "Multiplication":
                            classString = "Multiplication";
                            break;
                        case "HCF":
                            classString = "Finding H.C.F.";
                            break;
                        case "LCM":
                            classString = "Finding L.C.M.";
                            break;
                        case "Imperfect Division":
                            classString = "Imperfect-Division";
                            break;
                        case "Decimal Multiplication":
                            classString = "Decimal-Multiplication";
                            break;
                        case "Percentage":
                            classString = "Finding-Percentage";
                            break;
                        case "Decimal Add-and-Subtract":
                            classString = "Decimal-Add-and-Subtract";
                            break;
                        case "Perfect Division":
                            classString = "Perfect-Division";
                            break;
                        default:
                            classString = getIntent().getStringExtra("TYPE");
                            break;
                    }
                } else {
                    classString = " ";
                }

            } else {
                classString = " ";
            }
            nameOfActivity = classString + " Activity. ";
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeLiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(nameOfActivity)
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);


                        // questionNumber 0 means no session was found: the clock is started and
                        // question 1 is fetched.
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
                            SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String timeStamp = s.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, timeStamp, questionNumber + "");
                            Log.e("ISDILOG!", "NODIALOG");
                        } else {

                            // A session past question 1 records the resume time and shows a dialog
                            // to resume at questionNumber or restart from 1.
                            timeViewTimer.setText(0 + ":" + 0 + ":" + 0);
                            SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String timeStamp = s.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, timeStamp, questionNumber + "");
                            AlertDialog.Builder builder = new AlertDialog.Builder(LandScapeLiveFlashActivity.this);
                            builder.setCancelable(false);
                            final View scheduleDialog = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                            builder.setView(scheduleDialog);
                            final Button buttonResume, buttonRestart;
                            buttonResume = scheduleDialog.findViewById(R.id.btnResume);
                            buttonRestart = scheduleDialog.findViewById(R.id.btnRestart);
                            TextView textViewFirstTXT = scheduleDialog.findViewById(R.id.txt_FirstTxt);
                            TextView textViewSecondTXT = scheduleDialog.findViewById(R.id.txt_SecondTxt);
                            ImageView imageViewSET1 = scheduleDialog.findViewById(R.id.img_EmoSet);
                            ImageView imageViewSET2 = scheduleDialog.findViewById(R.id.img_EmoSet2);
                            // EXITTYPE is written in onStop: FAULT when the screen stopped without
                            // the exit dialog's YES. A faulty exit is recorded for this question
                            // and the preference is cleared, so the same exit is reported only
                            // once.
                            SharedPreferences sharedPreferencesA = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                            String exitTypeA = sharedPreferencesA.getString("TYPE", "F");
                            if (exitTypeA.equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", questionNumber + "", "FAULT");
                                SharedPreferences.Editor editorA = sharedPreferencesA.edit();
                                editorA.clear();
                                editorA.apply();
                                textViewFirstTXT.setText("HEY,");
                                textViewSecondTXT.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                imageViewSET2.setVisibility(View.VISIBLE);
                                imageViewSET1.setImageResource(R.drawable.emo_sad);
                                imageViewSET2.setImageResource(R.drawable.emo_smile);
                            } else {
                                imageViewSET2.setVisibility(View.GONE);
                                imageViewSET1.setImageResource(R.drawable.emo_smile);
                                textViewFirstTXT.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                textViewSecondTXT.setText("CLICK ON YOUR CHOICE BELOW!");
                            }
                            AlertDialog b = builder.create();
                            // Restart deletes every session row of this exercise, sets question 1
                            // and flashes it from its first term.
                            buttonRestart.setOnClickListener(v -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                b.dismiss();

                                dbManager.deleteSessions(activityPrimaryId, id_id);
                                running = true;
                                seconds = 1;
                                millis = 0;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            });
                            // Resume fetches the question named by the last session row and
                            // flashes it from its first term.
                            buttonResume.setOnClickListener(v -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                b.dismiss();
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            });
                            if (b.getWindow() != null)
                                b.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            b.show();
                        }

                    });
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();


        });
        // Starts the countdown whose listener was attached just above; the listener has to be set
        // before start for the end to be handled.
        startCountDownAnimation();

        findViewById(R.id.layReplay).setOnClickListener(v -> {
            // Flashes the current question again from its first term and is refused while paused.
            // The replay count of the question is raised first, and the button is blocked for 3.5
            // seconds afterwards.
            animateButton(v);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog sweetAlertDialogC = new SweetAlertDialog(LandScapeLiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.");
                sweetAlertDialogC.show();
                return;
            }
            SorobanView sorobanviewReplay = findViewById(R.id.soroban_view);
            sorobanviewReplay.resetBeads();
            findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
            dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
            snackbar.getView().setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
            // Any flash step still pending from the earlier showing is dropped.
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
            findViewById(R.id.layReplay).setEnabled(false);
            autoEnableView(findViewById(R.id.layReplay));
        });


        // In portrait, with an id passed, this screen hands over to LiveFlashActivity with the same
        // extras, ISRESTART set to "NO", and closes itself.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                startActivity(new Intent(this, LiveFlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", flashtimemillis)
                        .putExtra("INTERVAL", intervalForNextQue)
                        .putExtra("ISREPEAT", "NO"));
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }

    /* ***************************************************ANIMATION HERE ********************************************************/
    private boolean mAutoIncrement = false;
    /**
     * Flags read by RptUpdater; the long-click listeners set them and lifting the finger clears
     * them. When both are set, only the increment direction repeats.
     */
    private boolean mAutoDecrement = false;
    private Handler repeatUpdateHandler = new Handler();

    /**
     * Plays the bounce animation on the tapped view with a MyBounceInterpolator; it only animates
     * and does not change the click's effect.
     */
    private void animateButton(View view) {
        final Animation animScale = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        animScale.setInterpolator(interpolator);
        view.startAnimation(animScale);
    }

    /**
     * Disables the view now and re-enables it 3.5 seconds later on the main thread, so repeated
     * taps in that window do nothing.
     */
    private void autoEnableView(final View view) {
        view.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(() -> view.setEnabled(true), 3500);
    }

    private void speakOut2(String questions) {
        AudioManager am;
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int amStreamMusicMaxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicMaxVol, 0);
        String[] words = questions.split("\\s+");
        for (int ii = 0; ii < words.length; ii++) {
            if (ii == 0) {
                speechCustom.play(words[ii]);
                speechCustom.setPlaySilence(500);
            } else {
                speechCustom.play(words[ii]);
                speechCustom.setPlaySilence(500);
            }

        }
    }

    /**
     * Shows a random picture pop-up for one second between questions, with the exercise layout
     * hidden and the clock stopped, then fetches questionNumber, which the caller has already
     * advanced.
     */
    private void showImage() {
        dialogIsOpened = false;
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        RelativeLayout linearLayout = findViewById(R.id.relativeMainExercisePage);
        linearLayout.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));
        ImageView imageView = layout.findViewById(R.id.imf);
        // One random index picks the front image and its matching background; with 25 entries in
        // each list, nextInt returns 0 to 24.
        int index = randomGenerator.nextInt(drawableIds.size());
        imageView.setImageResource(drawableIds.get(index));
        imageView.setBackgroundResource(drawableIdsBack.get(index));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            toast.cancel();
            linearLayout.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            dialogIsOpened = false;
        }, 1000);
    }

    /**
     * Asks the server whether the teacher stopped this exercise. A reply of 1 ends the exercise
     * and returns to the list. Otherwise, and also on a reply that cannot be parsed or a network
     * error, a call from the regular flow advances to the next question, and every call clears the
     * answer fields.
     */
    private void checkForceStop(final String fromCallWhere) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        // The reply is parsed from its first brace, so any text before the JSON
                        // object is skipped; a reply without a brace throws and takes the catch
                        // path.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        JSONObject jsonObjectA = jsonArray.getJSONObject(0);
                        String isforcedStopped = jsonObjectA.getString("isforcedStop");
                        // Only the exact text 1 counts as force-stopped.
                        if (isforcedStopped.equals("1")) {
                            running = false;
                            SweetAlertDialog sweetAlertDialogF = new SweetAlertDialog(LandScapeLiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The list screen opens in a cleared task, so no exercise
                                        // screen remains behind it.
                                        startActivity(new Intent(LandScapeLiveFlashActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    });
                            sweetAlertDialogF.setCancelable(false);
                            sweetAlertDialogF.setCanceledOnTouchOutside(false);
                            sweetAlertDialogF.show();

                        } else {
                            // A call from onResume only clears the answer fields; FROMREGULARCALL
                            // also advances. For example with 9 of 10 answered, questionNumber
                            // becomes 10, Submit appears and shuffle is disabled; at 10 of 10
                            // nothing advances.
                            if (fromCallWhere.equals("FROMREGULARCALL")) {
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
                        }

                    } catch (Exception ex) {
                        // A reply that cannot be parsed is handled the same as a reply saying the
                        // exercise was not stopped.
                        if (fromCallWhere.equals("FROMREGULARCALL")) {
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
                        ex.printStackTrace();
                    }

                },
                error -> {
                    // A network error is handled the same way, so the exercise keeps moving even
                    // when the check cannot reach the server.
                    if (fromCallWhere.equals("FROMREGULARCALL")) {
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
                // The student id comes from the USERIFOLOGIN preferences and is 0 when absent.
                SharedPreferences sharedPreferencesI;
                sharedPreferencesI = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                String userIdNew = sharedPreferencesI.getString("StudentId", "0");
                Map<String, String> params = new HashMap<>();
                params.put("student_id", userIdNew);
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);
                return params;
            }
        };
        // A 12.5-second timeout with no retries: a slow reply falls to the error path, which
        // advances at once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }


    /* Keeps scrolling the tool while an arrow button is held down. */
    class RptUpdater implements Runnable {
        @Override
        public void run() {
            // Each run scrolls 50 pixels and schedules a fresh updater 100 ms later while its flag
            // holds, which moves the tool about 500 pixels per second.
            if (mAutoIncrement) {
                if (CHSV_Tool != null) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
                } else return;
            } else if (mAutoDecrement) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
                repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
            }
        }
    }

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
     * Builds one JSON payload from every stored question row of this exercise and hands it to
     * postExerciseData with the given mode, NEXT or SUBMIT. Summary counts come from database
     * queries; per-question details come from JSON arrays stored in each row.
     */
    private void sendDataToServer(final String wantToSend) {
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sModifiedDate = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
        String al = sModifiedDate.getString(id_id, "");
        String currentDateTime = s.format(new Date());
        int correctNumebr = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int totalAttemptedQuestion = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        // Wrong answers are the attempted ones not marked Correct; for example 8 attempted and 5
        // correct give 3.
        int wrongAnsCount = totalAttemptedQuestion - correctNumebr;
        int notAttempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        String activityPrimaryIdI = "0";
        try {
            if (cursor.moveToFirst()) {
                // The summary fields are written again on each row, so the test values of the last
                // row are the ones sent.
                JSONObject jsonObjectMAin = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                do {
                    try {
                        jsonObjectMAin.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        jsonObjectMAin.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        jsonObjectMAin.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        jsonObjectMAin.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        jsonObjectMAin.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        jsonObjectMAin.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        jsonObjectMAin.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        jsonObjectMAin.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        jsonObjectMAin.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        jsonObjectMAin.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        jsonObjectMAin.put("totalAttempted", totalAttemptedQuestion);
                        jsonObjectMAin.put("notAttempted", notAttempted);
                        jsonObjectMAin.put("correctAnswer", correctNumebr);
                        jsonObjectMAin.put("wrongAnswer", wrongAnsCount);
                        jsonObjectMAin.put("startdatetime", al);
                        jsonObjectMAin.put("enddatetime", currentDateTime);
                        activityPrimaryIdI = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        /******************jsonObjectA**********************************/
                        JSONObject jsonObjectA = new JSONObject();
                        // Each of these columns holds JSON array text; a row whose text does not
                        // parse is logged and left out, and the loop goes on with the next row.
                        JSONArray jsonArrayFault = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayExit = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayResumeExit = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAnswerGiven = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayAnsMode = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray jsonArrayDuration = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayStart = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayEnd = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        // The first entry of each history array is the first attempt and goes
                        // under the plain key.
                        if (jsonArrayStart.length() != 0) {
                            jsonObjectA.put("startDateTime", jsonArrayStart.getString(0));
                        }
                        if (jsonArrayEnd.length() != 0) {
                            jsonObjectA.put("endDateTime", jsonArrayEnd.getString(0));
                        }
                        if (jsonArrayAnswerGiven.length() != 0) {
                            jsonObjectA.put("submittedAns", jsonArrayAnswerGiven.getString(0));
                        }
                        if (jsonArrayDuration.length() != 0) {
                            jsonObjectA.put("timeRequired", jsonArrayDuration.getString(0));
                        }
                        if (jsonArrayAnsMode.length() != 0) {
                            jsonObjectA.put("ModeFinal", jsonArrayAnsMode.getString(0));
                        }
                        jsonObjectA.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObjectA.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonObjectA.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObjectA.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));
                        //Pause Time stamp
                        String timeStampPause = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        // A pause or resume time that is null is sent as a zero date string.
                        if (timeStampPause != null) {
                            timeStampPause = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        } else {
                            timeStampPause = "0000-00-0 00:00:00";
                        }
                        jsonObjectA.put("pauseTime", timeStampPause);
                        //Resume Time stamp
                        String timeStampIfChanged = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        if (timeStampIfChanged != null) {
                            timeStampIfChanged = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        } else {
                            timeStampIfChanged = "0000-00-0 00:00:00";
                        }
                        jsonObjectA.put("resumeTime", timeStampIfChanged);
                        // Fault exits are numbered from 1 and formal exits after them. Each exit is
                        // paired with the resume time of the same number, and the first missing
                        // resume time stops the loop.
                        for (int i = 0; i < jsonArrayFault.length(); i++) {
                            try {
                                jsonObjectA.put("exitDateTime" + (i + 1), jsonArrayFault.getString(i));
                                jsonObjectA.put("exitResumeDateTime" + (i + 1), jsonArrayResumeExit.getString(i));
                            } catch (Exception ex) {
                                Log.e("EXERCISECOMP ", " EXITFAULT --> " + ex);
                                Log.e("QUEINFO ", " EXITFAULT --> " + ex);
                                break;
                            }
                        }
                        // For example with 2 fault exits and 1 formal exit, the formal one becomes
                        // exitDateTime3, paired with exitResumeDateTime3 taken from resume index
                        // 2.
                        for (int i = 0; i < jsonArrayExit.length(); i++) {
                            try {
                                jsonObjectA.put("exitDateTime" + (jsonArrayFault.length() + i + 1), jsonArrayExit.getString(i));
                                jsonObjectA.put("exitResumeDateTime" + (jsonArrayFault.length() + i + 1), jsonArrayResumeExit.getString(jsonArrayFault.length() + i));
                            } catch (Exception ex) {
                                Log.e("QUEINFO ", " EXITFormal --> " + ex);
                                Log.e("EXERCISECOMP ", " EXITFormal --> " + ex);
                                break;
                            }
                        }

                        // Later attempts get keys numbered from 1; for example ansGiven 12 then 15
                        // gives submittedAns 12 and repeatAns1 15. Index 0 is skipped because it
                        // was sent under the plain keys above.
                        for (int i = 0; i < jsonArrayAnswerGiven.length(); i++) {
                            if (i == 0) {
                                continue;
                            }
                            try {
                                if (jsonArrayAnswerGiven.length() > i) {
                                    jsonObjectA.put("repeatAns" + i, jsonArrayAnswerGiven.getString(i));
                                }
                                if (jsonArrayStart.length() > i) {
                                    jsonObjectA.put("startDateTime" + i, jsonArrayStart.getString(i));
                                }
                                if (jsonArrayEnd.length() > i) {
                                    jsonObjectA.put("endDateTime" + i, jsonArrayEnd.getString(i));
                                }
                                if (jsonArrayDuration.length() > i) {
                                    jsonObjectA.put("timeRequired" + i, jsonArrayDuration.getString(i));
                                }
                                if (jsonArrayAnsMode.length() > i) {
                                    jsonObjectA.put("ModeRepeat" + i, jsonArrayAnsMode.getString(i));
                                }
                            } catch (Exception ex) {
                                Log.e("QUEINFO ", " ANSGIVEN --> " + ex);
                                Log.e("EXERCISECOMP ", " ANSGIVEN --> " + ex);
                                break;
                            }

                        }
                        JSONArray jsonArrayQuestion = new JSONArray(cursor.getString(cursor.getColumnIndex("question")));
                        jsonObjectA.put("questions", jsonArrayQuestion);
                        // Each row adds one object to the shared array, and the array is attached
                        // to the summary again each time, so it ends up holding every row.
                        jsonArray.put(jsonObjectA);
                        jsonObjectMAin.put("abacusTestData", jsonArray);
                        Log.e("EXERCISECOMP2 ", " jsonObjectMain --> " + jsonObjectMAin);

                    } catch (Exception ex) {
                        Log.e("EXERCISECOMP ", " Exception --> " + ex);
                    }
                } while (cursor.moveToNext());
                // The post is made once after the loop and only when the cursor had at least one
                // row; with no rows, nothing is posted and no reply can advance the exercise.
                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                postExerciseData(jsonObjectMAin.toString(), activityPrimaryIdI, sharedPreferences.getString("SUSER_ID", "0"), id_id, wantToSend);

            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Posts the payload behind a progress dialog that cannot be dismissed. A reply to SUBMIT
     * deletes the local rows and ends on the list screen; a reply to NEXT goes on to
     * checkForceStop, which moves to the next question. A network failure offers TRY AGAIN, which
     * posts the same payload again, or EXIT.
     */
    final void postExerciseData(final String s_answers, final String activity_primary_id, final String SUSER_ID, final String Id, final String catB) {
        Log.e("IIIDDDD", " EXEDT -> " + Id);
        // The clock stays stopped while the post is under way.
        running = false;
        stopTimer();
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    sweetAlertDialog.dismiss();
                    if (catB.equals("SUBMIT")) {
                        // When rows were deleted, the session table is read again, so
                        // questionNumber matches the last session row before the success dialog
                        // appears.
                        if (dbManager.delete(activity_primary_id, Id) > 0) {
                            Cursor cursor = dbManager.fetchSession(activity_primary_id, Id);
                            try {
                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        String PauseNoKey = cursor.getString(cursor.getColumnIndex("questionNo"));
                                        cursor.moveToNext();
                                        if (PauseNoKey == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(PauseNoKey);
                                        }
                                        seconds = 1;
                                        millis = 0;
                                    }
                                }
                            } catch (Exception ignored) {
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                    // Session rows are deleted only once the student confirms,
                                    // then the list screen opens in a cleared task.
                                    dbManager.deleteSessions(activity_primary_id, Id);
                                    finish();
                                    startActivity(new Intent(LandScapeLiveFlashActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }).show();
                    } else {
                        checkForceStop("FROMREGULARCALL");
                    }


                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
                    sweetAlertDialog.dismiss();
                    SweetAlertDialog sweetAlertDialogOne = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialogOne.setTitle("Hey,");
                    sweetAlertDialogOne.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    sweetAlertDialogOne.setConfirmText("TRY AGAIN");
                    sweetAlertDialogOne.setCancelText("EXIT");
                    sweetAlertDialogOne.setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
                        // Retrying calls this method again with the same arguments, so a new
                        // progress dialog and a new request are made.
                        postExerciseData(s_answers, activity_primary_id, SUSER_ID, Id, catB);
                    });

                    sweetAlertDialogOne.setCancelClickListener(sweetAlertDialog2 -> {
                        sweetAlertDialog2.dismissWithAnimation();
                        // EXIT opens the exit confirmation rather than leaving at once.
                        onBackPressed();
                    });
                    sweetAlertDialogOne.setCancelable(false);
                    sweetAlertDialogOne.setCanceledOnTouchOutside(false);
                    sweetAlertDialogOne.show();
                }) {


            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferencesI;
                sharedPreferencesI = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                String userIdNew = sharedPreferencesI.getString("StudentId", "0");
                Map<String, String> params = new HashMap<>();
                // The mode picks the server flag; a mode other than SUBMIT or NEXT sends no
                // u_flag.
                if (catB.equals("SUBMIT")) {
                    params.put("u_flag", "post_completed_excercise");
                } else if (catB.equals("NEXT")) {
                    params.put("u_flag", "post_next_excercise");
                }
                params.put("student_id", userIdNew);
                params.put("s_answers", s_answers);
                params.put("activity_primary_id", activity_primary_id);
                params.put("id", Id);
                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }
        };
        // 30 seconds per try with up to 3 retries; a multiplier of 0 keeps each try at 30 seconds
        // before the error dialog appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0.0F));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Writes the answer, result, attempt flag, time taken, a timestamp and the stopwatch text for
     * one question number, then posts every row with mode NEXT and resets the beads. The reply to
     * that post is what advances the exercise.
     */
    private void updateQuestionStaus(String totalTime, String answerStore, String queResultStatus, String attempted, String number, String ActivityIdStore, String id) {

        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String timeStamp = s.format(new Date());
        dbManager.update(number, ActivityIdStore, answerStore, totalTime, queResultStatus, attempted, "NULL", timeStamp, timeViewTimer.getText().toString(), id, "L");
        sendDataToServer("NEXT");
        SorobanView sorobanViewI = findViewById(R.id.soroban_view);
        sorobanViewI.resetBeads();
    }

    /**
     * Loads one question row, by number or shuffled, turns its question JSON into terms, posts the
     * question text to the server and starts flashing from the first term. It first records a
     * PAUSE session row for the number, so a later launch resumes here, and at the end refreshes
     * the counter and the Submit state.
     */
    private void fetchDataFromSqlLite(String questionNumberReceived, String ActivityIdStore, String uSet) {
        seconds = 1;
        millis = 0;
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String timeStampIF = s.format(new Date());
        // The session row is written before the fetch, so the number passed in is the one a later
        // launch resumes even if the row then fails to load.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumberReceived), ActivityIdStore, timeStampIF, "0000-00-00 00:00:00", "PAUSE", id_id); //Add Data for pause
        JSONArray jsonArray = new JSONArray();
        Cursor cursor;
        if (uSet.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(ActivityIdStore, id_id);
        } else {
            // The shuffle query takes only the exercise keys; the numbered query also receives the
            // current timestamp.
            cursor = dbManager.fetchQuestionNumber(questionNumberReceived, ActivityIdStore, timeStampIF, id_id);
        }
        try {
            if (cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                do {
                    // Columns are matched by name and any other column is ignored; with several
                    // rows, the last row's values win.
                    for (String name : columnNames) {
                        switch (name) {
                            case "question":
                                try {
                                    jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex(name)));
                                    Log.e(" ", " jsonArrayQUestion --> " + jsonArray);
                                } catch (Exception ex) {
                                    Log.e("QUESTION ", " Exception --> " + ex);
                                }
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(name));
                                break;
                            case "totalQuestions":
                                // totalQuestions is parsed from the row; text that is not a number
                                // throws, which skips the flashing below.
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "maxRow":
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(name)));
                                break;

                        }
                    }
                } while (cursor.moveToNext());

                // Each array entry gives one term, with its value in quesNum and its sign in
                // quesSign; an entry lacking either is logged and left out.
                questionsModelsList = new ArrayList<>();
                for (int iJsonArr = 0; iJsonArr < jsonArray.length(); iJsonArr++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArray.getJSONObject(iJsonArr).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArray.getJSONObject(iJsonArr).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }
                }
                // The question text is posted before flashing starts.
                sendCurrentQuestion(questionsModelsList);
                // position, the clock and the term timer are all reset, so flashing starts from
                // the first term after 2 seconds and the clock stays stopped until the last term
                // has shown.
                position = 0;
                running = false;
                stopTimer();
                seconds = 0;
                millis = 0;

                questionTimer.cancel();
                questionTimer = new Timer();
                startNumShow();
                // The adapter is filled even though the list stays hidden.
                recyclerViewQuestions.setLayoutManager(new LinearLayoutManager(this));
                recyclerViewQuestions.setAdapter(new QuestionsAdapter(getApplicationContext(), questionsModelsList));
            }

        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The counter reads received/total, for example 3/10; when no row was found,
        // totalQuestions keeps its earlier value.
        txt_QuestionNumber.setText(questionNumberReceived + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // On the last question the next button becomes a green Submit and shuffle is disabled; on
        // any other question shuffle is enabled.
        if (Integer.parseInt(questionNumberReceived) == totalQuestions) {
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
     * Schedules one term on a fresh Timer: the first after 2000 ms, later ones after
     * intervalForNextQue ms, or 100 ms when that text is empty. speakOut then replaces this timer
     * and its flash step calls startNumShow again, so terms come one per call rather than from the
     * 100 ms period.
     */
    private void startNumShow() {
        questionTimer.cancel();
        questionTimer = new Timer();
        // With 3 terms, a 300 ms flash and a 100 ms gap: term 1 shows at 2000 ms and clears at
        // 2300, term 2 shows at 2400 and clears at 2700, term 3 shows at 2800, and at 3100 the
        // question ends and answering opens.
        questionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                Log.e("QUESTIONSIGN ", " POS--> " + position);
                // Once every term has been shown, the task only cancels its timer.
                if (position >= questionsModelsList.size()) {
                    questionTimer.cancel();
                } else {
                    // The first term names the operation, such as "LCM of 12" or "√ 144"; later
                    // terms carry their sign, such as "+ 5", "-5", "× 4" or "% × 12". A sign not
                    // listed shows the value alone.
                    if (position == 0) {
                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "lcm":
                                speakOut("LCM of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "hcf":
                                speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("\u221A " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                        }


                    } else {
                        Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "plus":
                                speakOut("+ " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sub":
                                speakOut("-" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "multiply":
                                speakOut("× " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "division":
                                speakOut("÷ " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "lcm":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "hcf":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("\u221A " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "percentage":
                                speakOut("% × " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                        }

                    }
                }
                // position moves on after the term is handed to speakOut; the next startNumShow
                // reads the raised value, so its delay is the gap rather than 2 seconds.
                position++;
            }
        }, position == 0 ? 2000 : Long.parseLong(intervalForNextQue.equals("") ? "100" : intervalForNextQue), 100);
    }

    /**
     * Shows the replay overlay for 3.5 seconds after the last term and stops the clock; when the
     * time is up it hides the overlay, and while a dialog is open or the exercise is paused it
     * keeps the clock stopped.
     */
    private void showImage2() {
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        running = false;
        stopTimer();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (!dialogIsOpened) {
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = true;
                } else {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();
                }
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            }
        }, 3500);
    }

    /**
     * Builds the question as text, one term per line with its sign, and posts it with a fresh
     * retry count. For example terms 12, plus 5 and sub 3 give "12", " + 5" and " - 3" on three
     * lines; multiply as the first sign keeps the next term on the same line, as in " 12 ×  4".
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsList) {
        try {
            StringBuilder stringBuilderValue = new StringBuilder();
            for (int i = 0; i < questionsModelsList.size(); i++) {
                if (i == 0) {
                    if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        stringBuilderValue.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sqrroot")) {
                        stringBuilderValue.append("√").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("hcf")) {
                        stringBuilderValue.append("HCF ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("lcm")) {
                        stringBuilderValue.append("LCM ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else {
                        stringBuilderValue.append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    }
                } else if (questionsModelsList.get(i).getQuestionSign().equals("plus")) {
                    stringBuilderValue.append(" + ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                } else if (questionsModelsList.get(i).getQuestionSign().equals("sub")) {
                    stringBuilderValue.append(" - ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                } else if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                    stringBuilderValue.append("×  ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                } else if (questionsModelsList.get(i).getQuestionSign().equals("division")) {
                    stringBuilderValue.append(" ÷ ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                } else {
                    stringBuilderValue.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                }
            }
            Log.e("INDEXI0", " try --> " + stringBuilderValue);
            callFlag = 0;
            sendCQuestion(stringBuilderValue.toString());


        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }
    }

    /**
     * Posts the text with u_flag post_live_questions and this exercise's id. Only a failed reply
     * is posted again; a network error is only logged.
     */
    private void sendCQuestion(final String queCurrent) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("CURRENTQUE-->", " --> " + response);
            // A byte-order mark U+FEFF is removed before comparing the reply. A "failed" reply
            // posts the text again, at most twice for a question.
            if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                // callFlag goes 0, 1, 2, so together with the first post the same text is sent at
                // most three times.
                if (callFlag < 2) {
                    callFlag = callFlag + 1;
                    sendCQuestion(queCurrent);
                }
            } else {
                if (response.replaceAll("\\uFEFF", "").equals("success")) ;

            }
        }, error -> Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferencesI;
                sharedPreferencesI = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                String userIdNew = sharedPreferencesI.getString("StudentId", "0");
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", userIdNew);
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params);
                return params;
            }
        };
        // A 12.5-second timeout with no automatic retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    public Spanned convertToHtml(String str, Map<String, String> colors) {
        String strHtml = "<![CDATA[";
        for (int i = 0; i < str.length(); i++) {
            String character = String.valueOf(str.charAt(i));
            String color = colors.get(str.charAt(i) + "");
            strHtml += String.format(FONT_REPLACEMENT, color != null ? color : DEFAULT_COLOR, character);
        }
        strHtml += "]]>";
        return Html.fromHtml(strHtml);
    }

    //Timer Functions Here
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
     * Starts the stopwatch from now: each run adds the span since StartTime to TimeBuff and shows
     * minutes, seconds and milliseconds, so 75250 ms gives 1:15:250. It reposts itself with no
     * delay while running is true; once false, it shows zero and stops.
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
                    // A zero delay reposts on the main looper, so the text refreshes as often as
                    // the thread allows.
                    handler.postDelayed(this, 0);
                } else {
                    timeViewTimer.setText("00:00:00");
                }
            }

        };

        handler.postDelayed(runnable, 0);

    }

    @Override
    protected void onPause() {
        // Stops the clock, sets onPauseCalled for onResume, and stores a PAUSE session row and
        // pause record for the current question, so a later launch resumes on it.
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String timeStampIF = s.format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, timeStampIF, "0000-00-00 00:00:00", "PAUSE", id_id); //Add Data for pause
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, timeStampIF, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception ix) {
            ix.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // After a real pause the screen enters the paused state: start enabled, pause disabled,
        // the pause count raised and a RESUME NOW dialog shown, which refetches the current
        // question from its first term. Every resume, including the first after onCreate, asks the
        // server about a force stop without advancing.
        super.onResume();

        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            ImageView viewBase = findViewById(R.id.btn_start);
            viewBase.setEnabled(true);
            viewBase.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            viewBase.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setConfirmText("RESUME NOW");
            sweetAlertDialog.setConfirmClickListener(sweetAlertDialogVal -> {
                sweetAlertDialogVal.dismissWithAnimation();
                enableButtons();
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {
                };
                txtNumberShowHere.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                ImageView viewBaseActivity = findViewById(R.id.btn_start);
                viewBaseActivity.setEnabled(false);
                viewBaseActivity.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                snackbar.getView().setMinimumHeight(150);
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
     * YES records a formal exit and returns to the list with a cleared task; isBackPressed then
     * makes onStop store "FORMAL". NO restarts a stopped clock unless the submit dialog set
     * flagSubmit.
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
                    SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String timeStampIF = s.format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, timeStampIF, questionNumber + "", "FORMAL");
                    sweetAlertDialog1.dismissWithAnimation();
                    // A submit confirmation still on screen is closed before leaving.
                    if (sweetAlertDialogSub != null && sweetAlertDialogSub.isShowing()) {
                        sweetAlertDialogSub.dismissWithAnimation();
                    }

                    startActivity(new Intent(LandScapeLiveFlashActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", sweetAlertDialog1 -> {
                    // NO restarts the clock only when it is stopped and the student did not arrive
                    // here by declining the submit confirmation.
                    if (!flagSubmit && !running) {
                        running = true;
                        runTimer();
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
        // Cancels the term timer, mutes speech and records how the screen was left: FORMAL after
        // the exit dialog's YES, FAULT otherwise, for example when the app goes to the background.
        // The countdown dialog reads this value on the next launch.
        SharedPreferences sharedPreferencesA = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorA = sharedPreferencesA.edit();
        questionTimer.cancel();
        speechCustom.mute();
        super.onStop();
        if (isBackPressed) {
            editorA.putString("TYPE", "FORMAL");
            editorA.apply();
        } else {
            editorA.putString("TYPE", "FAULT");
            editorA.apply();
        }
    }

    /**
     * Shows one term and, after flashtimemillis, runs the flash step. The term timer is replaced
     * on the UI thread so its task cannot show another term; the step then schedules the next term
     * through startNumShow or, on the last term, opens answering.
     */
    private void speakOut(final String questions, final int setTimerSec) {
        runOnUiThread(() -> {
            txtNumberShowHere.setText(questions);
            questionTimer.cancel();
            questionTimer = new Timer();
        });
        runnableFlashing = () -> {
            String roundOff;
            // Signs are stripped before the last-term check, so "+ 25" becomes 25; it is then
            // compared with the last term's value together with the term index.
            roundOff = questions.replaceAll("[^0-9\\.]", "");
            if (roundOff.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && setTimerSec == questionsModelsList.size() - 1) {
                // The last term opens answering only while no dialog is open and the exercise is
                // not paused: keypad made clickable, replay overlay shown, display cleared and the
                // clock started from zero.
                if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    enableButtons();
                    // showImage2 stops and clears the clock first, so the runTimer call after it
                    // starts counting from zero.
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
                // On a paused screen the chain stops here until start or the resume dialog fetches
                // the question again.
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();

                }
            }
        };
        // The step is queued on txtNumberShowHere, which is where start, shuffle, replay and the
        // resume dialog remove it.
        txtNumberShowHere.postDelayed(runnableFlashing, ((long) flashtimemillis));
    }

    @Override
    public void onSorobanValueChanged(String value) {
        // Every soroban change replaces the typed answer with the soroban's value.
        updateText(value);
    }

    @Override
    public void onSorobanGuidedBeadsDone() {
    }

    /**
     * Writes the value into both answer fields, so grading sees the soroban's reading.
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

    /**
     * Static, so every instance of this screen reuses one queue; building it on the application
     * context keeps it from holding a finished activity.
     */
    private static RequestQueue sharedRequestQueue;

    /** One queue, on the application context, shared by every request of this screen. */
    private RequestQueue getSharedRequestQueue() {
        // The queue is created on the first request and then kept for later requests.
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }
}
