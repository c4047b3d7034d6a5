/*
 * Runs a timed live abacus exercise in landscape. Each question is loaded from the local
 * live-session database and shown in a list beside a soroban tool and a digit keypad; the typed or
 * bead-set answer is graded, stored, and the exercise data is posted to the server. onCreate wires
 * every control, restores the saved question number for the intent's ids, and starts a countdown
 * whose listener loads the first or resumed question. Next grades and saves, sendDataToServer
 * posts, and its reply leads to checkForceStop, which advances through showImage and
 * fetchDataFromSqlLite. Shared fields such as questionNumber, totalQuestions, running and the
 * stopwatch fields carry state between these callbacks, and every pause, resume and exit is logged
 * as a session row.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.live_regular;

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
import android.text.Html;
import android.text.Spanned;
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

import androidx.appcompat.app.ActionBar;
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
import com.dalnonia.eabacus.studentmodule.storage.live.DBManagerLiveSession;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
 * Implements SorobanView.Listener so that every bead change on the on-screen soroban is routed
 * through onSorobanValueChanged into updateText, which overwrites the answer fields with the
 * soroban's value.
 */
public class LandScapeLiveRegularActivity extends AppCompatActivity implements SorobanView.Listener  {

    /**
     * Horizontal scroller that holds the tool. onCreate turns off user dragging, so only the arrow
     * buttons and RptUpdater move it, 50 pixels per step.
     */
    CHorizontalScrollView CHSV_Tool;

    /**
     * Fallback color that convertToHtml uses for any character with no entry in the color map.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Format used by convertToHtml: %1$s takes the color and %2$s takes the single character it
     * wraps.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    private Map<String, String> colors_;

    /**
     * The keypad, backspace and soroban all write the same text to both fields. Grading checks
     * edt_AnswerBox for emptiness, but it compares and stores the text of txt_GivenAns.
     */
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns,txt_QuestionNumber;

    /**
     * totalQuestions is overwritten from the totalQuestions column each time a question is
     * fetched. questionNumber is the 1-based current question; it stays 0 until the countdown
     * listener starts question 1 of a fresh session, or until a saved session row sets it.
     */
    private int totalQuestions=0,questionId=0,questionNumber=0;
    private TextToSpeechCustom speechCustom;
    private Button buttonNext;
    private RecyclerView recyclerViewQuestions;
    private List<ModelQuestion> questionsModelsList;
    /**
     * Together with id_id, this comes from the intent extras in onCreate and keys every database
     * call and server request; it is "0" until then.
     */
    private String activityPrimaryId = "0";
    private String id_id = "0";

    /**
     * Stopwatch state. StartTime is the uptime at which runTimer last started, MillisecondTime is
     * the time elapsed since then, TimeBuff is the total of earlier runs kept across pauses, and
     * UpdateTime is TimeBuff plus MillisecondTime, which is what txtTimer shows.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L ;
    Handler handler ;
    /**
     * Derived from UpdateTime on every tick; Seconds is first the whole seconds and is then cut
     * down to the seconds within the current minute.
     */
    int Seconds, Minutes, MilliSeconds ;
    Runnable runnable ;

    /**
     * Answer text taken from the quesAns column of the current question; the Next handler compares
     * the given answer against it.
     */
    private String actualAnswerIs="0";
    /**
     * These are reset to 0 and 1 whenever a question loads or the timer restarts. seconds is
     * written into the session rows and is formatted as h:mm:ss for the time sent with each
     * answer.
     */
    private int millis=0;
    private int seconds = 1;
    /**
     * running gates the stopwatch loop: runTimer's runnable reposts itself only while it is true.
     * flagSubmit is set to true when the Submit confirmation is declined, and the NO branch of
     * onBackPressed reads it.
     */
    private boolean running=false,flagSubmit=false;
    /**
     * Becomes true only after the exit dialog's YES; onStop uses it to record the exit as FORMAL
     * and otherwise records FAULT.
     */
    private boolean isBackPressed = false;
    private TextView timeViewTimer;
    private int countN=9999;
    private String uSetF="NEXT";
    /**
     * Resend counter for sendCQuestion. sendCurrentQuestion sets it to 0 before each new question,
     * and it allows up to two resends after a "failed" reply.
     */
    private int callFlag=0;
    private LinearLayout linearLayoutMain,layoutSound;
    /**
     * onPause sets onPauseCalled, and onResume checks it to force the auto-paused state on return.
     */
    private boolean onPauseCalled=false,wasRunning;
    /**
     * Opened in onCreate and shared by every step that reads or writes questions, answers,
     * sessions and exit times.
     */
    private DBManagerLiveSession dbManager;
    private Random randomGenerator;
    /**
     * Paired by index: showImage draws one random index and uses it in both lists, so the two
     * lists must keep the same length and order.
     */
    private ArrayList<Integer> drawableIds,drawableIdsBack;
    /**
     * Countdown overlay; it is hidden straight away on a restart and hidden by the countdown
     * dialog's OK otherwise.
     */
    private RelativeLayout rlatvCountDown;

    /**
     * Built in onCreate with a start count of 0 or 4, depending on ISRESTART. Its listener,
     * attached before start, loads the first or resumed question when the count ends.
     */
    private CountDownAnimation countDownAnimation;

    public int mValue;
    /* handler and flags for the click-and-hold scroll buttons */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press on the right or left arrow and cleared when the touch is released or
     * cancelled; RptUpdater keeps reposting itself while one of them is true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    /**
     * Fills the paired front and back image lists and creates the random generator. onCreate calls
     * it once, before any showImage can run.
     */
    public void drawablePopsImages(){
        //Image pops items start
        drawableIds 	= new ArrayList<Integer>();
        drawableIdsBack 	= new ArrayList<Integer>();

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
        // There is no f24 in the list, so drawableIds holds 25 entries, matching the 25 back
        // images b1 to b25.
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

        // Source of the random index that showImage uses for each reward image.
        randomGenerator = new Random();
        //Image pops items end
    }

    /**
     * Makes the digit keys, decimal point, Next and shuffle clickable again after showImage or a
     * pause. It only sets clickable, so a view turned off with setEnabled(false), such as shuffle
     * on the last question, stays disabled.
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
     * Setup order matters: views and listeners come first, then the saved session is restored from
     * the intent ids, then the countdown listener is attached and started, and last the activity
     * hands off to the portrait screen if the device is upright.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen, then the layout, then the orientation lock; the landscape lock itself is
        // delegated to LandScapeFlashActivity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exercise_page_tool);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(this);

        // Toggles between a sensor-driven orientation and a locked one. The icon shows the lock
        // state: it is the locked icon after returning to LOCKED and the unlocked icon while the
        // orientation follows the sensor.
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeLiveRegularActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
                else
                {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeLiveRegularActivity.this, R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });

        // Config 1 is passed to the soroban, this activity is registered for its callbacks, and
        // the beads are cleared so that it starts from zero.
        SorobanView mSorobanView = (SorobanView) findViewById(R.id.soroban_view);
        mSorobanView.setConfig(1);
        mSorobanView.setSorobanListener(this);
        mSorobanView.resetBeads();


        CHSV_Tool=(CHorizontalScrollView) findViewById(R.id.CHSV_Tool);
        // User dragging is switched off; the arrow buttons below are the only way to move the
        // tool.
        CHSV_Tool.setEnableScrolling(false);
        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A single tap moves the tool 50 pixels right, keeping the vertical offset.
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX()+50, CHSV_Tool.getScrollY());
            }
        });
        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A single tap moves the tool 50 pixels left.
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX()-50, CHSV_Tool.getScrollY());
            }
        });

        // A long press starts the repeat loop: it sets the flag, then posts the first RptUpdater,
        // which reschedules itself every 100 ms. Returning false leaves the long press unconsumed.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post( new RptUpdater());
                return false;
            }
        } );

        // This only watches for release or cancel to end the repeat. Returning false lets the
        // normal click and long-click handling run as well.
        findViewById(R.id.btn_RightI).setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement ){
                    mAutoIncrement = false;
                }
                return false;
            }
        });
        // Same repeat start as the right arrow, but it sets the decrement flag so RptUpdater
        // scrolls left.
        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                repeatUpdateHandler.post( new RptUpdater());
                return false;
            }
        } );

        // Stops the leftward repeat on release or cancel, again without consuming the touch.
        findViewById(R.id.btn_LeftI).setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement ){
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        // Clears the soroban beads only; this listener does not touch the answer text fields.
        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            animateButton(v);
            SorobanView mSorobanView1 = (SorobanView) findViewById(R.id.soroban_view);
            mSorobanView1.resetBeads();
        });


        // The action bar is hidden because the screen runs fullscreen with its own back icon.
        final ActionBar b = getSupportActionBar();
        if (b != null)
            b.hide();
        // The swipe-up hint is shown at start; Next and each question load hide it, and a load may
        // show it again for long questions.
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
        // Starts false so that a stop before the exit dialog's YES is recorded as a faulty exit.
        isBackPressed=false;
        //Image pops items...
        drawablePopsImages();

        Utilities.preventSSNSR(LandScapeLiveRegularActivity.this.getWindow());

        rlatvCountDown = (RelativeLayout)findViewById(R.id.rlatvCountDown);

        // Empty until fetchDataFromSqlLite builds the list for the first question.
        questionsModelsList= new ArrayList<>();
        findViewById(R.id.layReplay).setVisibility(View.GONE);

        // The database stays open for the life of the screen, because callbacks and dialogs use it
        // long after onCreate returns.
        dbManager = new DBManagerLiveSession(LandScapeLiveRegularActivity.this);
        dbManager.open();

        //Preventing screen sleep and ringing the finish sound
        Utilities.preventSSNSR(LandScapeLiveRegularActivity.this.getWindow());

        // The back icon goes through the same exit confirmation as the system back key.
        findViewById(R.id.back_icon).setOnClickListener(v -> LandScapeLiveRegularActivity.this.onBackPressed());
        onPauseCalled=false;
        timeViewTimer = (TextView)findViewById(R.id.txtTimer);
        // Handler for the stopwatch loop. It and the zeroed fields must exist before any runTimer
        // call, including the one later in this method.
        handler = new Handler() ;
        MillisecondTime = 0L ;
        StartTime = 0L ;
        TimeBuff = 0L ;
        UpdateTime = 0L ;
        Seconds = 0 ;
        Minutes = 0 ;
        MilliSeconds = 0 ;
        timeViewTimer.setText("00:00:00");

        // Created on the application context; the countdown dialog's OK mutes it.
        speechCustom = new TextToSpeechCustom(getApplication());

        buttonNext=(Button)findViewById(R.id.btn_nextI);
        linearLayoutMain=(LinearLayout)findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
        layoutSound = (LinearLayout)findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.GONE);
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        edt_AnswerBox = (EditText)findViewById(R.id.edt_AnswerBox);
        txt_GivenAns= (TextView)findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = (TextView)findViewById(R.id.txt_QuestionNumber);

        //View Onclick Listeners
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);
            SorobanView mSorobanView12 = (SorobanView) findViewById(R.id.soroban_view);
            mSorobanView12.resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Each digit key appends its digit to both answer fields, so they keep the same text.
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
        // A point is added only if txt_GivenAns has none yet, so the keypad can enter at most one
        // decimal point.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!txt_GivenAns.getText().toString().contains(".")){
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Shuffle resets the beads and, when not on the last question, loads a different question
        // 1.5 seconds later. The "SHUFFLE" tag makes fetchDataFromSqlLite pick a row through
        // fetchQuestionNumberShuffled instead of by number, and questionNumber itself is left
        // unchanged.
        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            animateButton(v);
            SorobanView mSorobanView13 = (SorobanView) findViewById(R.id.soroban_view);
            mSorobanView13.resetBeads();
            if (questionNumber<totalQuestions){
                new Handler().postDelayed(() -> {
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,"SHUFFLE");
                    seconds = 1;
                    millis = 0;
                    txt_GivenAns.append("");
                }, 1500);

                if (questionNumber == totalQuestions) {
                    buttonNext.setText("Submit");
                    buttonNext.setTextColor(Color.GREEN);
                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);
                }
                else {

                    // While more questions remain, shuffle stays available.
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);

                }
            }
        });

        //Start Pause

        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Start acts as resume. It shows the questions and swaps the button states at once, but
        // the timer restart and the RESUME records happen only after the dialog's OK.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            animateButton(v);
            recyclerViewQuestions.setVisibility(View.VISIBLE);
            ImageView startButton = (ImageView) findViewById(R.id.btn_start);
            startButton.setEnabled(false);
            startButton.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            SweetAlertDialog sDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog -> {

                        sweetAlertDialog.dismiss();
                        try {

                            // running must be true before runTimer; otherwise the first tick shows
                            // zeros and does not repost.
                            running = true;
                            runTimer();
                            SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currentDateTime = sdff.format(new Date());
                            // RESUME rows put the placeholder time in the pause position and the
                            // current time in the resume position; the PAUSE rows below do the
                            // reverse.
                            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateTime, "RESUME", id_id);
                            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateTime, "RESUME", id_id);
                            // Re-enables the keys in case a reward pop-up or an earlier pause left
                            // Next unclickable.
                            enableButtons();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }).setTitleText("You Resume A Activity!")
                    .setContentText("");
            sDialog.setCancelable(false);
            sDialog.setCanceledOnTouchOutside(false);
            sDialog.show();
        });
        // Pause stops the stopwatch while keeping its total, hides the questions so they cannot be
        // read while paused, swaps the start and pause buttons, counts the pause for the current
        // question and logs PAUSE rows.
        findViewById(R.id.btn_pause).setOnClickListener(v -> {
            //Stop Timer and all tools
            animateButton(v);
            running = false;
            // Folds the current run into TimeBuff so that the next runTimer continues the total.
            // For example, after 12,000 ms TimeBuff becomes 12,000; 3,000 ms after resuming,
            // UpdateTime is 15,000 and the timer reads "0:15:00".
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);

            recyclerViewQuestions.setVisibility(View.GONE);
            ImageView startButton = (ImageView) findViewById(R.id.btn_start);
            startButton.setEnabled(true);
            startButton.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            // Increments the pause-and-resume count stored for this activity and question;
            // sendDataToServer later sends it as pauseNresumecount.
            dbManager.updatePauseNResumeCount(activityPrimaryId,String.valueOf(questionNumber));
            startButton.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog sDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!");
            sDialog.show();

            try {
                SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String currentDateTime = sdff.format(new Date());
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        //Next Button
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            animateButton(v);
            findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog sDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.");
                sDialog.show();
            } else {
                // Splits seconds into hours, minutes and seconds; for example, 3725 seconds gives
                // 1:02:05.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;

                String timeToServer = String.format(Locale.getDefault(),
                        "%d:%02d:%02d", hours,
                        minutes, secs);

                // On the last question the button reads "Submit". The timer stops and a
                // confirmation opens: YES posts the SUBMIT payload, and NO sets flagSubmit and
                // opens the exit dialog. The grading below still runs straight away, while the
                // dialog is showing.
                if (buttonNext.getText().toString().equals("Submit")) {

                    //Stop Timer and all tools
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    SweetAlertDialog sDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                sendDataToServer("SUBMIT");
                                flagSubmit=false;
                            })
                            .setCancelButton("NO!", sDialog1 -> {
                                // running is set without calling runTimer, so the stopwatch
                                // display is not restarted here.
                                running=true;
                                flagSubmit=true;
                                enableButtons();
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });

                    sDialog.setCancelable(false);
                    sDialog.setCanceledOnTouchOutside(false);
                    sDialog.show();
                }

                String ansGivenF="";

                String ansSaveF;
                String attemptF;
                //ans modality
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    ansSaveF = "Not Attempted";
                    attemptF = "NO";
                } else {
                    attemptF = "YES";

                    ansGivenF = txt_GivenAns.getText().toString().trim();
                    // An attempt with no stored answer or no given text is graded Wrong.
                    if (this.actualAnswerIs == null || ansGivenF.length() == 0) {
                        ansSaveF = "Wrong";
                    } else if (actualAnswerIs.contains(".") || ansGivenF.contains(".")) {
                        try {
                            if (Float.parseFloat(this.actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                ansSaveF = "Correct";
                            } else {
                                ansSaveF = "Wrong";
                            }
                        } catch (NumberFormatException e) {
                            ansSaveF = "Wrong"; // a lone "." is no number
                        }
                    } else if (!this.actualAnswerIs.matches("[0-9]+") || !ansGivenF.matches("[0-9]+")) {
                        ansSaveF = "NA";
                    } else if (new BigInteger(this.actualAnswerIs.trim()).equals(new BigInteger(ansGivenF.trim()))) {
                        ansSaveF = "Correct";
                    } else {
                        ansSaveF = "Wrong";
                    }

                }

                // Saves the grade and, through updateQuestionStaus, posts a NEXT payload. The
                // question advances only when that post's reply leads on to checkForceStop.
                updateQuestionStaus(timeToServer, txt_GivenAns.getText().toString().trim(), ansSaveF, attemptF,String.valueOf(questionNumber),activityPrimaryId,id_id);
            }
        });

        //restore the saved session, if any
        if (getIntent()!=null){
            // These two extras key the whole session; the restart intent and the portrait handoff
            // set them again.
            activityPrimaryId=getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id=getIntent().getStringExtra("ID_ID");
            // Every saved session row overwrites questionNumber, so the last row wins, and a null
            // questionNo counts as 1. Each row also logs a RESUME: rows with questionNo 1, 2 and 3
            // leave questionNumber at 3 and write RESUME records for 1, 2 and 3.
            Cursor mCursor = dbManager.fetchSession(activityPrimaryId,id_id);
            try {
                if (mCursor.moveToFirst()) {
                    while (mCursor.isAfterLast() == false) {
                        String questionNoTable = mCursor.getString(mCursor.getColumnIndex("questionNo"));
                        String activityId = mCursor.getString(mCursor.getColumnIndex("activityID"));
                        // Both values are read before the cursor is moved, so moving it here does
                        // not affect this row.
                        mCursor.moveToNext();

                        if (questionNoTable == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionNoTable);

                        }

                        SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String currentDateTime = sdff.format(new Date());

                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateTime, "RESUME", id_id);

                        seconds=1;
                        millis=0;

                    }
                }
            } catch (Exception e) {
                // Any failure while reading is swallowed, and questionNumber keeps the last value
                // it reached; the finally block closes the cursor either way.
                mCursor.close();
            } finally {
                if (mCursor != null) mCursor.close();
            }
            // running is still false at this point, so this first tick only shows "00:00:00" and
            // does not repost; the countdown listener starts the real run.
            runTimer();
            SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currentDateTime = sdff.format(new Date());

            // The start time of this id is stored only once: the id_id+"FLAG" key flips to
            // "FALSE", so later launches keep the first time, which sendDataToServer sends as
            // startdatetime.
            SharedPreferences sharedPreferences=getSharedPreferences("STARTDATE",MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();

            if (sharedPreferences.getString(id_id+"FLAG","TRUE").equals("TRUE")){
                editor.putString(id_id,currentDateTime);
                editor.putString(id_id+"FLAG","FALSE");
                editor.apply();
            }

            // Records this launch's time for the activity on every entry, resumes included.
            dbManager.insertDateTime(activityPrimaryId,currentDateTime,id_id);

            Log.e("SURUVATTARIKh"," -- "+sharedPreferences.getString(activityPrimaryId,"NOTHING")+" -- ");
        }
        else {
            // Shown only if no intent is present; the session is not restored in that case.
            new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\n" +
                            "try again later!")
                    .show();
        }

        TextView textViewCountDown = (TextView)findViewById(R.id.textViewCountDown);
        if (getIntent()!=null){
            // A restart skips the overlay and counts from 0; a normal entry shows the overlay and
            // counts from 4.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            }
            else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }

        //New countdownAni
        countDownAnimation.setCountDownListener(animation -> {


                Log.e("TYEPPRINT"," --< "+getIntent().getStringExtra("TYPE"));

                // display name of the activity type
                String typeExtra = getIntent().getStringExtra("TYPE");
                String activityName;
                // A missing type shows as a single space; any type not listed below is shown as it
                // arrives.
                if (typeExtra == null) {
                    activityName = " ";
                } else {
                    switch (typeExtra) {
                        case "Imperfect Square Root":
                            activityName = "Finding-Imperfect-Square-Root";
                            break;
                        case "Perfect Square Root":
                            activityName = "Finding-Perfect-Square-Root";
                            break;
                        case "HCF":
                            activityName = "Finding H.C.F.";
                            break;
                        case "LCM":
                            activityName = "Finding L.C.M.";
                            break;
                        case "Imperfect Division":
                            activityName = "Imperfect-Division";
                            break;
                        case "Decimal Multiplication":
                            activityName = "Decimal-Multiplication";
                            break;
                        case "Percentage":
                            activityName = "Finding-Percentage";
                            break;
                        case "Decimal Add-and-Subtract":
                            activityName = "Decimal-Add-and-Subtract";
                            break;
                        case "Perfect Division":
                            activityName = "Perfect-Division";
                            break;
                        default:
                            activityName = typeExtra;
                            break;
                    }
                }

                SweetAlertDialog sDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(activityName+" Activity. ")
                        .setContentText("")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();

                            // Muted before the first question so that no speech plays during this
                            // exercise.
                            speechCustom.mute();

                            Log.e("QNUMBERINDEX"," --> "+questionNumber);
                            rlatvCountDown.setVisibility(View.GONE);
                            // questionNumber 0 means no session was saved. After 1.5 seconds the
                            // timer starts, the session is set to question 1 and that question
                            // loads.
                            if (questionNumber == 0){
                                new Handler().postDelayed(() -> {
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;

                                    questionNumber=1;

                                    fetchDataFromSqlLite(String.valueOf(1),activityPrimaryId,"FIRST");

                                }, 1500);

                            }else if (questionNumber==1){
                                new Handler().postDelayed(() -> {
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;

                                    fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");

                                    SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                    String currentDateTime = sdff.format(new Date());
                                    dbManager.updateExitResumeDateTime(activityPrimaryId,currentDateTime,questionNumber+"");

                                    Log.e("ISDILOG!","NODIALOG");
                                }, 1500);

                            }
                            else {

                                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");

                                SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                String currentDateTime = sdff.format(new Date());
                                dbManager.updateExitResumeDateTime(activityPrimaryId,currentDateTime,questionNumber+"");

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LandScapeLiveRegularActivity.this);
                                dialogBuilder.setCancelable(false);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.alert_dialog_layout, null);
                                dialogBuilder.setView(dialogView);

                                Button btnResume = (Button) dialogView.findViewById(R.id.btnResume);
                                Button btnRestart = (Button) dialogView.findViewById(R.id.btnRestart);
                                TextView txtFirst = (TextView)dialogView.findViewById(R.id.txt_FirstTxt);
                                TextView txt_SecondTxt = (TextView)dialogView.findViewById(R.id.txt_SecondTxt);
                                ImageView faultyExit = (ImageView) dialogView.findViewById(R.id.img_EmoSet);
                                ImageView imgGreen = (ImageView) dialogView.findViewById(R.id.img_EmoSet2);

                                // check whether it was forced or normal exit and set faulty error appropriate
                                SharedPreferences sharedPreferences=getSharedPreferences("EXITTYPE", MODE_PRIVATE);
                                if (sharedPreferences.getString("TYPE","F").equals("FAULT")) {
                                    dbManager.updateExitDateTime(activityPrimaryId,"Faulty Exit",questionNumber+"","FAULT");
                                    SharedPreferences.Editor editor=sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();

                                    txtFirst.setText("HEY !!!");
                                    txt_SecondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");

                                    imgGreen.setVisibility(View.VISIBLE);
                                    faultyExit.setImageResource(R.drawable.emo_sad);
                                    imgGreen.setImageResource(R.drawable.emo_smile);
                                }else {
                                    imgGreen.setVisibility(View.GONE);
                                    faultyExit.setImageResource(R.drawable.emo_smile);
                                    txtFirst.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                    txt_SecondTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                                }

                                final AlertDialog alertDialog = dialogBuilder.create();
                                // Restart deletes this activity's sessions and relaunches this
                                // screen with ISRESTART "YES", so the countdown starts at 0, then
                                // finishes this instance.
                                btnRestart.setOnClickListener(v1 -> {

                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;

                                    alertDialog.dismiss();

                                    questionNumber=1;

                                    dbManager.deleteSessions(activityPrimaryId,id_id);

                                    startActivity(new Intent(LandScapeLiveRegularActivity.this,LandScapeLiveRegularActivity.class)
                                            .putExtra("ISRESTART","YES")
                                            .putExtra("TYPE",getIntent().getStringExtra("TYPE"))
                                            .putExtra("ACTIVITYPRIMARYID",activityPrimaryId)
                                            .putExtra("ACTIVITYUNIQUEID",id_id)
                                            .putExtra("ID_ID",id_id)
                                            .putExtra("ISREPEAT","YES")
                                    );
                                    finish();

                                });

                                // Resume starts the timer after 1.5 seconds and loads the current
                                // question again, which writes one more session row through
                                // fetchDataFromSqlLite.
                                btnResume.setOnClickListener(v12 -> {

                                    new Handler().postDelayed(() -> {

                                        running = true;
                                        runTimer();
                                        seconds = 1;
                                        millis = 0;

                                        alertDialog.dismiss();

                                        fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");

                                    }, 1500);

                                });


                                if (alertDialog.getWindow() != null) {

                                    // The slide animation is applied through the window
                                    // attributes, which only exist once the dialog has a window.
                                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                                }
                                alertDialog.show();

                            }

                        });
                sDialog.setCanceledOnTouchOutside(false);
                sDialog.setCancelable(false);
                sDialog.show();

        });

        // Runs after the listener is attached, so the end of the count always reaches it.
        startCountDownAnimation();

        // In portrait orientation switch over to the portrait activity
        if (!id_id.equals("0")){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                startActivity(new Intent(LandScapeLiveRegularActivity.this, LiveRegularActivity.class)
                        .putExtra("ACTIVITYPRIMARYID",activityPrimaryId)
                        .putExtra("ACTIVITYUNIQUEID",id_id)
                        .putExtra("ID_ID",id_id)
                        .putExtra("TYPE",getIntent().getStringExtra("TYPE"))
                        .putExtra("ISRESTART","NO")
                        .putExtra("ISREPEAT","NO")
                );
                finish();
            }
        }
    }

    /**
     * Plays the bounce animation on the tapped view as visual feedback; it does not change any
     * state.
     */
    private void animateButton(View buttonV) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        buttonV.startAnimation(myAnim);
    }

    //Image item for pop window
    private void showImage()
    {
        // Reward step between questions. It stops and zeroes the stopwatch, hides the page, shows
        // a random image toast near the top and blocks Next. After 1 second the toast is cancelled
        // and the page shown; 1.5 seconds later Next returns, the timer restarts and
        // questionNumber loads. Callers must raise questionNumber first.
        final Toast toast = new Toast(getApplicationContext());

        // Pause the timer
        running=false;
        // stopTimer also zeroes TimeBuff, so each question's stopwatch starts again from zero
        // after the reward.
        stopTimer();
        // The main page is hidden behind the toast and shown again 1 second later.
        RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        viewGroup.setVisibility(View.INVISIBLE);

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Just a reference variable
        View layout = null;

        // Ok here we get the layout and assign it to the reference variable
        layout = layoutInflaterAndroid.inflate(R.layout.image_pops_up_item,(ViewGroup) findViewById(R.id.poplay));

        // Get a reference to the ImageView
        ImageView image = (ImageView) layout.findViewById(R.id.imf);

        //Choose random  image from our array
        int index = randomGenerator.nextInt(drawableIds.size());

        //Set the image
        image.setImageResource(drawableIds.get(index));
        //back
        image.setBackgroundResource(drawableIdsBack.get(index));

        //Place it at the top
        toast.setGravity(Gravity.TOP, 0, 200);

        // Specify the duration of the toast message
        toast.setDuration(Toast.LENGTH_SHORT);

        // Assign the reference variable to the layout
        toast.setView(layout);

        // Let's display the toast message here!
        toast.show();

        // Next stays unclickable for the full 2.5 seconds, 1000 ms plus 1500 ms, until the next
        // question is loaded.
        findViewById(R.id.btn_next).setClickable(false);

        new Handler().postDelayed(() -> {
            // Ok remove the toast message
            toast.cancel();
            new Handler().postDelayed(() -> {
                findViewById(R.id.btn_next).setClickable(true);
                //resume the timer
                running=true;
                runTimer();

                recyclerViewQuestions.setVisibility(View.VISIBLE);

                // Load the current question
                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"NEXT");

            }, 1500);
            // Show the layout now
            viewGroup.setVisibility(View.VISIBLE);
        }, 1000);
    }

    //Checking teacher force stopped or not code

    private void checkForceStop(final String fromWhere) {

        // Asks the server whether the teacher stopped this activity. A forced stop ends the
        // screen. Otherwise, a call tagged "FROMREGULARCALL" advances to the next question. That
        // same advance also runs when the reply cannot be parsed or the request fails, so a failed
        // check still moves on. Calls from onResume react only to a forced stop.
        StringRequest registerRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                 response -> {
                     Log.e("ISFORCEDSTOPPED-->", " --> " + response);
                     try {

                         // Parsing starts at the first '{', so any text before the JSON is
                         // skipped. A reply with no '{' gives index -1, which throws and lands in
                         // the catch, where the advance still happens.
                         JSONObject resp=new JSONObject(response.substring(response.indexOf('{')));

                         // Only the string "1" in the first result entry counts as a forced stop.
                         if (resp.getJSONArray("result").getJSONObject(0).getString("isforcedStop").equals("1")){

                             running=false;

                             SweetAlertDialog sDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                                     .setTitleText("Activity Forced Stopped By Teacher!")
                                     .setContentText("")
                                     .setConfirmText("OK")
                                     .setConfirmClickListener(sweetAlertDialog -> {
                                         sweetAlertDialog.dismissWithAnimation();
                                         // Opens the exercise list in a new task with the old one
                                         // cleared, so back cannot return to this screen.
                                         startActivity(new Intent(LandScapeLiveRegularActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                         finish();
                                     });
                             sDialog.setCancelable(false);
                             sDialog.setCanceledOnTouchOutside(false);
                             sDialog.show();

                         }else {

                             if (fromWhere.equals("FROMREGULARCALL")){

                                 // Advancing happens only while questions remain. For example,
                                 // with 10 questions, question 9 becomes 10, Next turns to Submit
                                 // and shuffle is disabled. On the last question nothing advances,
                                 // but the answer fields are still cleared.
                                 if (questionNumber<totalQuestions){
                                     questionNumber=questionNumber+1;
                                     recyclerViewQuestions.setVisibility(View.GONE);
                                     showImage();
                                     if (questionNumber == totalQuestions) {
                                         buttonNext.setText("Submit");
                                         findViewById(R.id.btn_shuffle).setEnabled(false);
                                         findViewById(R.id.btn_shuffle).setClickable(false);
                                     }
                                     else {

                                         findViewById(R.id.btn_shuffle).setEnabled(true);
                                         findViewById(R.id.btn_shuffle).setClickable(true);

                                     }
                                 }

                                 edt_AnswerBox.setText("");
                                 txt_GivenAns.setText("");
                             }

                         }

                     } catch (Exception e) {
                         if (fromWhere.equals("FROMREGULARCALL")){

                             if (questionNumber<totalQuestions){
                                 questionNumber=questionNumber+1;
                                 recyclerViewQuestions.setVisibility(View.GONE);
                                 showImage();
                                 if (questionNumber == totalQuestions) {
                                     buttonNext.setText("Submit");
                                     findViewById(R.id.btn_shuffle).setEnabled(false);
                                     findViewById(R.id.btn_shuffle).setClickable(false);
                                 }
                                 else {

                                     findViewById(R.id.btn_shuffle).setEnabled(true);
                                     findViewById(R.id.btn_shuffle).setClickable(true);

                                 }
                             }

                             edt_AnswerBox.setText("");
                             txt_GivenAns.setText("");
                         }
                         e.printStackTrace();
                     }
                 },
                 error -> {

                     if (fromWhere.equals("FROMREGULARCALL")){

                         if (questionNumber<totalQuestions){
                             questionNumber=questionNumber+1;
                             recyclerViewQuestions.setVisibility(View.GONE);
                             showImage();
                             if (questionNumber == totalQuestions) {
                                 buttonNext.setText("Submit");
                                 findViewById(R.id.btn_shuffle).setEnabled(false);
                                 findViewById(R.id.btn_shuffle).setClickable(false);
                             }
                             else {

                                 findViewById(R.id.btn_shuffle).setEnabled(true);
                                 findViewById(R.id.btn_shuffle).setClickable(true);
                             }
                         }

                         edt_AnswerBox.setText("");
                         txt_GivenAns.setText("");
                     }
                 }){

            // The student id comes from the USERIFOLOGIN preferences, with "0" when it is missing.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                SharedPreferences pref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                params.put("student_id",pref.getString("StudentId","0"));
                params.put("id",id_id);
                params.put("u_flag","get_forcestop_flag");

                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);
                return params;
            }

        };
        // 5-second timeout, no retries and no backoff.
        registerRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        getSharedRequestQueue().add(registerRequest);
    }

    /**
     * Sets the start count again, matching the constructor choice in onCreate, then runs the
     * countdown.
     */
    private void startCountDownAnimation() {
        if (getIntent()!=null) {

            //for restart or repeat the count starts from zero
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                countDownAnimation.setStartCount(0);
                countDownAnimation.start();
            } else {
                countDownAnimation.setStartCount(4);
                countDownAnimation.start();
            }

        }
    }

    //Send Data on Submit Or Next
    private void sendDataToServer(final String statusF){

        //Get from shared pref
        SharedPreferences sharedPrefStartDate=getSharedPreferences("STARTDATE",MODE_PRIVATE);

        // Builds one JSON payload from every stored question row of this activity and posts it
        // tagged with statusF. The counts are fetched once: wrong is attempted minus correct, so 8
        // attempted with 5 correct gives 3 wrong.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // The start time saved once in onCreate; it is an empty string if none was ever stored.
        String stDate=sharedPrefStartDate.getString(id_id,"");
        String currenttime=sdf.format(new Date());

        int correct = dbManager.fetchAnswersStatusCount("Correct",id_id);
        int totalAttempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId,id_id);
        int wrong = totalAttempted-correct;
        int notAttempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId,id_id);

        final Cursor cursor = dbManager.fetch(activityPrimaryId,id_id);

        try {

            // With no rows, nothing is posted and no request is made.
            if (cursor.moveToFirst()) {
                // jsonData is shared by all rows: its header fields are overwritten by each row,
                // so the last row's values remain. Each row adds one object to jsonDataE, and
                // abacusTestData is put again after each addition.
                JSONObject jsonData=new JSONObject();
                JSONArray jsonDataE=new JSONArray();
                String activityPid = "0";

                do {

                    // A row that fails, for example because a column is not valid JSON array text,
                    // is logged and left out of jsonDataE. Header fields already put for that row
                    // stay in jsonData.
                    try {
                        //put to "abacusTestData" {}
                        jsonData.put("abacusTestCode",cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        jsonData.put("abacusTestCategory",cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        jsonData.put("testCreationDate",cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        jsonData.put("abacusTestType",cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        jsonData.put("totalQuestions",cursor.getString(cursor.getColumnIndex("totalQuestions")));

                        jsonData.put("result",cursor.getString(cursor.getColumnIndex("result")));
                        jsonData.put("errorDesc",cursor.getString(cursor.getColumnIndex("errorDesc")));

                        jsonData.put("maxDigit",cursor.getString(cursor.getColumnIndex("maxDigit")));
                        jsonData.put("maxRow",cursor.getString(cursor.getColumnIndex("maxRow")));
                        jsonData.put("maxDecimal",cursor.getString(cursor.getColumnIndex("maxDecimal")));

                        //attempt counts
                        jsonData.put("totalAttempted",totalAttempted);
                        jsonData.put("notAttempted",notAttempted);
                        jsonData.put("correctAnswer",correct);
                        jsonData.put("wrongAnswer",wrong);

                        jsonData.put("startdatetime",stDate);
                        jsonData.put("enddatetime",currenttime);


                        // The last row's activityPrimaryId is what gets posted as
                        // activity_primary_id.
                        activityPid = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                        //put to abacusTestData { [] }

                        JSONObject jsonEachQA=new JSONObject();

                        // These columns hold JSON array text with one entry per attempt or exit;
                        // index 0 is the first attempt, and later indexes go to the numbered keys
                        // below.
                        JSONArray exitFaultTime=new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));

                        JSONArray exitTime=new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray exitResumeTime=new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));

                        JSONArray ansObj=new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray attemptStatusArr=new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray ansTimeTArr=new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray ansStDateArr=new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray ansEndDateArr=new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        // The first attempt is sent under the plain key names; repeat attempts get
                        // numbered suffixes further down.
                        jsonEachQA.put("startDateTime",ansStDateArr.getString(0));
                        jsonEachQA.put("endDateTime",ansEndDateArr.getString(0));
                        jsonEachQA.put("submittedAns",ansObj.getString(0));
                        jsonEachQA.put("timeRequired",ansTimeTArr.getString(0));
                        jsonEachQA.put("ModeFinal",attemptStatusArr.getString(0));

                        jsonEachQA.put("pauseNresumecount",cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonEachQA.put("replaycount",cursor.getString(cursor.getColumnIndex("replaycount")));

                        jsonEachQA.put("quesNum",cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonEachQA.put("quesAns",cursor.getString(cursor.getColumnIndex("quesAns")));
                        // A null pause or resume time is replaced with a fixed placeholder string.
                        jsonEachQA.put("pauseTime",cursor.getString(cursor.getColumnIndex("pauseDateTime"))!=null?cursor.getString(cursor.getColumnIndex("pauseDateTime")):"0000-00-0 00:00:00");
                        jsonEachQA.put("resumeTime",cursor.getString(cursor.getColumnIndex("resumeDateTime"))!=null?cursor.getString(cursor.getColumnIndex("resumeDateTime")):"0000-00-0 00:00:00");

                        try {
                            // Faulty exits are numbered exitDateTime1..n and formal exits after
                            // them. With 2 faulty exits and 1 formal exit, exitDateTime3 holds the
                            // formal time. exitResumeTime is read at the same number.
                            for (int f=0;f<exitFaultTime.length();f++){
                                int g=f+1;
                                jsonEachQA.put("exitDateTime"+g,exitFaultTime.getString(f));
                                jsonEachQA.put("exitResumeDateTime"+g,exitResumeTime.getString(f));
                            }
                        }catch (Exception e){
                            Log.e("QUEINFO "," EXITFAULT --> "+e);
                        }
                        try {
                            for (int f = 0; f < exitTime.length(); f++) {
                                int g = exitFaultTime.length() + f + 1;
                                jsonEachQA.put("exitDateTime" + g, exitTime.getString(f));
                                jsonEachQA.put("exitResumeDateTime" + g, exitResumeTime.getString(g - 1));
                            }
                        }catch (Exception e){
                            Log.e("QUEINFO "," EXITFormal --> "+e);
                        }
                        try {
                            // Index 0 was already sent above, so attempts from 1 on become
                            // repeatAns1, startDateTime1 and so on; three answers give suffixes 1
                            // and 2. A missing entry in any parallel array ends only this loop.
                            for (int l=0;l<ansObj.length();l++){
                                if (l!=0){
                                    jsonEachQA.put("repeatAns"+l,ansObj.getString(l));
                                    jsonEachQA.put("startDateTime"+l,ansStDateArr.getString(l));
                                    jsonEachQA.put("endDateTime"+l,ansEndDateArr.getString(l));
                                    jsonEachQA.put("timeRequired"+l,ansTimeTArr.getString(l));
                                    jsonEachQA.put("ModeRepeat"+l,attemptStatusArr.getString(l));
                                }
                            }
                        }catch (Exception e){
                            Log.e("QUEINFO "," ANSGIVEN --> "+e);
                        }

                        // The question's operand list is sent as parsed JSON, not as text.
                        jsonEachQA.put("questions",new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));


                        jsonDataE.put(jsonEachQA);
                        jsonData.put("abacusTestData",jsonDataE);
                    }catch (Exception e){
                        Log.e("EXERCISECOMP "," Exception --> "+e);
                    }

                } while (cursor.moveToNext()) ;


                SharedPreferences sharedPrefUser=getSharedPreferences("USER_INFO",MODE_PRIVATE);
                // The posted payload is the full accumulated JSON, with the student id taken from
                // the USER_INFO preferences.
                postExerciseData(jsonData.toString(),activityPid,sharedPrefUser.getString("SUSER_ID", "0"),id_id,statusF);

            }
        }catch (Exception e){
            // The finally block closes the cursor whether or not reading threw.
            cursor.close();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    //post API
    private void postExerciseData(final String ansJson, final String totQuestions, final String studentID, final String id_id, final String url_flag){

        // A progress dialog that cannot be cancelled covers the request until the reply or the
        // error arrives.
        SweetAlertDialog progressDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        StringRequest registerRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e("GETBATCHNOS-->", " --> " + response);

                            progressDialog.dismiss();

                            // SUBMIT: if the delete removed rows, the session rows are read again
                            // to set questionNumber (the last row wins). A success dialog follows,
                            // whose OK deletes the sessions and returns to the list in a cleared
                            // task. Any other flag goes on to checkForceStop, which advances the
                            // question, so a NEXT advances only after a successful post.
                            if (url_flag.equals("SUBMIT")){

                                if(dbManager.delete(totQuestions,id_id)>0) {
                                    //getQuestionInfo by activityID & ID
                                    Cursor mCursor = dbManager.fetchSession(totQuestions,id_id);
                                    if (mCursor.moveToFirst()) {
                                        while (mCursor.isAfterLast() == false) {
                                            String questionNoTable = mCursor.getString(mCursor.getColumnIndex("questionNo"));
                                            String activityId = mCursor.getString(mCursor.getColumnIndex("activityID"));
                                            String secondsF = mCursor.getString(mCursor.getColumnIndex("seconds"));
                                            mCursor.moveToNext();

                                            if (questionNoTable == null) {
                                                questionNumber = 1;

                                            } else {
                                                questionNumber = Integer.parseInt(questionNoTable);

                                            }
                                            seconds=1;
                                            millis=0;
                                        }
                                    }
                                    mCursor.close();

                                    Log.e("DELETED","SESSIONTABLEFOR "+totQuestions);
                                }

                                SweetAlertDialog sDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Done")
                                        .setContentText("Exercise submitted successfully!")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismissWithAnimation();

                                            dbManager.deleteSessions(totQuestions,id_id);

                                            finish();
                                            startActivity(new Intent(LandScapeLiveRegularActivity.this, LiveExercisesListActivity.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        });
                                sDialog.show();
                            }
                            else {
                                checkForceStop("FROMREGULARCALL");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> {

                        // On failure the timer stops and a dialog offers TRY AGAIN, which posts
                        // the same payload again, or EXIT, which opens the exit confirmation.
                        Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));

                        progressDialog.dismiss();

                        SweetAlertDialog pDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitle("Hey,");
                        pDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                        pDialog.setConfirmText("TRY AGAIN");
                        pDialog.setCancelText("EXIT");
                        pDialog.setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            postExerciseData(ansJson,totQuestions,studentID,id_id,url_flag);
                        });
                        pDialog.setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            LandScapeLiveRegularActivity.this.onBackPressed();
                        });            pDialog.setCancelable(false);
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.show();

                        //Stop Timer and all tools
                        running = false;
                        TimeBuff += MillisecondTime;
                        handler.removeCallbacks(runnable);

                }) {
            @Override
            protected Map<String, String> getParams() {

                SharedPreferences pref=getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                // The u_flag value depends on url_flag; a flag other than SUBMIT or NEXT sends no
                // u_flag at all.
                if (url_flag.equals("SUBMIT")){
                    params.put("u_flag","post_completed_excercise");
                }else if (url_flag.equals("NEXT")){
                    params.put("u_flag","post_next_excercise");
                }

                params.put("student_id",pref.getString("StudentId","0"));

                params.put("s_answers", ansJson);
                params.put("activity_primary_id", totQuestions);
                params.put("id",id_id);

                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }

        };
        // 30-second timeout with 3 retries and a backoff multiplier of 0, so up to four attempts
        // at the same timeout before the error dialog.
        registerRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0.0f));

        getSharedRequestQueue().add(registerRequest);
    }

    //insert or update selected question
    private void updateQuestionStaus(String timeTkn, String ansG, String ansM, String attmt, String queNum, String actID,String id_id) {

        // Writes the answer, time taken, grade and attempt flag for this question with the current
        // time and the timer text, then posts the NEXT payload and clears the beads. The post is
        // asynchronous, so the question changes later, in its reply.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currenttime=sdf.format(new Date());
            dbManager.update(queNum,actID,ansG,timeTkn,ansM,attmt,"NULL",currenttime,
                     timeViewTimer.getText().toString(),id_id,"L");

            sendDataToServer("NEXT");

            SorobanView mSorobanView13 = (SorobanView) findViewById(R.id.soroban_view);
            mSorobanView13.resetBeads();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //fetchDataFromSqlLite
    private void  fetchDataFromSqlLite(String quesNo,String actID, String fromWhich){

        // Prepares each load: keys clickable, hint hidden, seconds back to 1, and a session row
        // holding the current time in the pause position with state PAUSE.
        enableButtons();

        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        seconds=1;
        millis=0;
        SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateTime = sdff.format(new Date());

        dbManager.insertSession(String.valueOf(seconds),String.valueOf(quesNo),actID,currentDateTime,"0000-00-00 00:00:00","PAUSE",id_id);

        JSONArray jsonarray = new JSONArray();
        String text2 = "NULL";

        // SHUFFLE picks a row through fetchQuestionNumberShuffled from the activity and id alone
        // and ignores quesNo; any other tag selects by question number and current time.
        final Cursor cursor = fromWhich.equals("SHUFFLE")?dbManager.fetchQuestionNumberShuffled(actID,id_id) : dbManager.fetchQuestionNumber(quesNo, actID, currentDateTime,id_id);

        try {
            if (cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                // Every column of every row is scanned; a later row overwrites actualAnswerIs,
                // totalQuestions and the question array. text2, which starts as "NULL", collects a
                // dump for the log.
                do {
                    for (String name : columnNames) {
                        text2 += String.format("%s: %s\n", name,
                                cursor.getString(cursor.getColumnIndex(name)));
                        if (name.equals("maxRow")){
                            // The value is only parsed and logged. A non-numeric maxRow throws,
                            // jumps to the outer catch and skips the list build below.
                            int maxRowF = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                            Log.e("MAXROW ","  --> "+cursor.getString(cursor.getColumnIndex(name)));
                        }
                        else if (name.equals("quesAns")) {
                            actualAnswerIs = cursor.getString(cursor.getColumnIndex(name));
                        }
                        else if (name.equals("totalQuestions")) {
                            totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                        }else if (name.equals("question")){

                            try {
                                // A question column that is not a JSON array is logged, and the
                                // previous, empty array stays in use.
                                jsonarray = new JSONArray(cursor.getString(cursor.getColumnIndex(name)));
                                Log.e("QUESTION "," jsonArrayQUestion --> "+jsonarray);
                            }catch (Exception e){
                                Log.e("QUESTION "," Exception --> "+e);
                            }

                        }
                    }
                    text2 += "\n";

                } while (cursor.moveToNext()) ;

                // Each entry needs quesNum and quesSign; an entry missing either is logged and
                // skipped, and the rest are kept.
                questionsModelsList = new ArrayList<>();
                for (int j = 0; j < jsonarray.length(); j++) {
                    try {
                        ModelQuestion model = new ModelQuestion();
                        model.setQuestionVal(jsonarray.getJSONObject(j).getString("quesNum"));
                        model.setQuestionSign(jsonarray.getJSONObject(j).getString("quesSign"));
                        questionsModelsList.add(model);
                    } catch (Exception e) {
                        Log.e("DEVTAG "," EXCEPTION --> "+e);
                    }
                }

                //send the current question
                sendCurrentQuestion(questionsModelsList);

                LinearLayoutManager mLayoutManagerPrime = new LinearLayoutManager(LandScapeLiveRegularActivity.this);
                recyclerViewQuestions.setLayoutManager(mLayoutManagerPrime);
                // A new adapter is created for every load, so the list always shows just the
                // current question.
                recyclerViewQuestions.setAdapter(new QuestionsAdapter(getApplicationContext(), questionsModelsList));

                // The swipe hint shows for longer questions: at 3 or more operands on API 21 to
                // 26, and at 4 or more above that. Below API 21 it stays hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <=Build.VERSION_CODES.O){
                    if (questionsModelsList.size()>=3) {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                        (findViewById(R.id.gifViewSwipeUp)).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                    if (questionsModelsList.size() >= 4) {
                        (findViewById(R.id.gifViewSwipeUp)).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) cursor.close();
        }

        //underLine
        txt_QuestionNumber.setText(quesNo+"/"+totalQuestions);
        // Shown as "current/total", for example "3/10", with the underline flag added to the
        // existing paint flags.
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Log.e("QDUMP "," --> "+text2);
        // On the last number, Next becomes a green Submit and shuffle is disabled. For a shuffle,
        // quesNo is questionNumber, so this still matches.
        if (Integer.parseInt(quesNo) == totalQuestions){
            buttonNext.setText("Submit");
            buttonNext.setTextColor(Color.WHITE);
            buttonNext.setBackgroundResource(R.drawable.green_button_background);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
        }else {
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
        }

    }

    //send current question to the server
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsLister){
        // Renders the operands as one line of text for the live view and posts it. For example,
        // ("12","plus"), ("5","plus"), ("3","sub") gives "12\n + 5\n - 3\n", and
        // ("24","multiply"), ("3","multiply") gives " 24  × 3\n". A null sign throws, is logged,
        // and nothing is sent.
        try{

            StringBuilder sb=new StringBuilder();
            for (int i=0;i<questionsModelsLister.size();i++){

                if (i==0){
                    // Only the first operand uses these prefixes; a first operand with any other
                    // sign, including plus, is written alone followed by a newline.
                    switch (questionsModelsLister.get(i).getQuestionSign()) {
                        case "multiply":
                            sb.append(" ").append(questionsModelsLister.get(i).getQuestionVal()).append(" ");
                            break;
                        case "sqrroot":
                            sb.append("√").append(questionsModelsLister.get(i).getQuestionVal()).append(" ");
                            break;
                        case "hcf":
                            sb.append("HCF ").append(questionsModelsLister.get(i).getQuestionVal()).append(" ");
                            break;
                        case "lcm":
                            sb.append("LCM ").append(questionsModelsLister.get(i).getQuestionVal()).append(" ");
                            break;
                        default:
                            sb.append(questionsModelsLister.get(i).getQuestionVal()).append("\n");
                            break;
                    }
                }
                else {
                    // Every later operand gets its operator symbol; an unknown sign writes a space
                    // before the value.
                    switch (questionsModelsLister.get(i).getQuestionSign()){
                        case "plus" :
                            sb.append(" + ").append(questionsModelsLister.get(i).getQuestionVal()).append("\n");
                            break;
                        case "multiply" :
                            sb.append(" × ").append(questionsModelsLister.get(i).getQuestionVal()).append("\n");
                            break;
                        case "percentage" :
                            sb.append("% × ").append(questionsModelsLister.get(i).getQuestionVal()).append("\n");
                            break;
                        case "division" :
                            sb.append(" ÷ ").append(questionsModelsLister.get(i).getQuestionVal()).append("\n");
                            break;
                        case "sub" :
                            sb.append(" - ").append(questionsModelsLister.get(i).getQuestionVal()).append("\n");
                            break;
                        default:
                            sb.append(" ").append(questionsModelsLister.get(i).getQuestionVal()).append("\n");
                            break;
                    }

                }
            }

            Log.e("INDEXI0"," try --> "+sb);
            // The resend count restarts for each new question before the first post.
            callFlag=0;
            sendCQuestion(sb.toString());

        }catch (Exception e){
            Log.e("INDEXI0"," Exception --> "+e);
        }
    }

    //post the current question to the server
    private void sendCQuestion(final String queCurrent) {

        // Posts the rendered question with the student and session ids. Only an exact "failed"
        // reply triggers a resend, at most two times, so three posts in all; network errors are
        // only logged.
        StringRequest registerRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("CURRENTQUE-->", " --> " + response);

                        // Byte order mark characters are removed before the comparison, so a reply
                        // carrying one still matches "failed".
                        if (response.replaceAll("\\uFEFF", "").equals("failed")) {

                            if (callFlag<2){
                                callFlag=callFlag+1;
                                sendCQuestion(queCurrent);
                            }
                        }
                    }
                },
                error -> {
                    Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error));

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences pref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", pref.getString("StudentId", "0"));
                params.put("question", queCurrent);
                params.put("id", id_id);

                Log.e("CURRENTQUE-->", " -->params  " + params);
                return params;
            }

        };
        // 12.5-second timeout and no Volley retries; resending is handled only through callFlag.
        registerRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        getSharedRequestQueue().add(registerRequest);
    }

    /**
     * Wraps each character in a font tag whose color is looked up by that character, using
     * DEFAULT_COLOR when the map has no entry. For example, "12" with {"1":"#FF0000"} gives a red
     * 1 and a #FAFAFA 2; the result is then parsed by Html.fromHtml.
     */
    public Spanned convertToHtml(String content, Map<String, String> colors) {
        String htmlContent = "<![CDATA[";
        for (int index = 0; index < content.length(); index++) {
            String character = String.valueOf(content.charAt(index));
            String color = colors.get(content.charAt(index) + "");
            color = color == null ? DEFAULT_COLOR : color;
            htmlContent += String.format(FONT_REPLACEMENT, color, character);
        }
        htmlContent = htmlContent + "]]>";
        return Html.fromHtml(htmlContent);
    }

    //----------------------------------------------------------------------------------

    private void stopTimer() {
        // A full reset, unlike pause: the run is folded into TimeBuff and then TimeBuff is zeroed
        // too, so the next runTimer starts from nothing.
        TimeBuff += MillisecondTime;
        handler.removeCallbacks(runnable);
        MillisecondTime = 0L ;
        StartTime = 0L ;
        TimeBuff = 0L ;
        UpdateTime = 0L ;
        Seconds = 0 ;
        Minutes = 0 ;
        MilliSeconds = 0 ;
        timeViewTimer.setText("00:00:00");

    }

    /**
     * Records the start uptime and posts a new tick runnable, which replaces the field, so
     * removeCallbacks(runnable) elsewhere targets the most recent loop.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();
        runnable = new Runnable() {

            @Override
            public void run() {

                MillisecondTime = SystemClock.uptimeMillis() - StartTime;

                UpdateTime = TimeBuff + MillisecondTime;

                // Example: UpdateTime 75,234 gives 75 seconds, then 1 minute and 15 seconds, with
                // 234 left over, shown as "1:15:234"; the millisecond part can print three digits.
                Seconds = (int) (UpdateTime / 1000);

                Minutes = Seconds / 60;

                Seconds = Seconds % 60;

                MilliSeconds = (int) (UpdateTime % 1000);

                if (running) {
                    timeViewTimer.setText(Minutes + ":"+ String.format("%02d", Seconds) + ":" + String.format("%02d", MilliSeconds));
                    // Reposts with no delay, so the display refreshes as often as the main looper
                    // allows while running.
                    handler.postDelayed(this, 0);
                }else
                {

                    // Once running is false, the next tick shows zeros and stops reposting.
                    timeViewTimer.setText("00:00:00");
                }
            }

        };

        handler.postDelayed(runnable, 0);

    }

    //----------------------------------------------------------------------------------

    @Override
    protected void onPause() {
        // Leaving the screen marks it paused, fully resets the stopwatch and logs PAUSE rows for
        // the current question.
        super.onPause();
        onPauseCalled=true;
        wasRunning = running;
        running = false;
        stopTimer();

        try {
            SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currentDateTime = sdff.format(new Date());

            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);

            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // After a real pause, the screen returns in an auto-paused state: questions are hidden,
        // start is enabled, the pause is counted, and RESUME NOW leads to the same confirmation as
        // the start button. The force-stop check below runs on every resume, including the first
        // one after onCreate.
        super.onResume();
        if (onPauseCalled){
            {
                running = false;
                TimeBuff += MillisecondTime;
                handler.removeCallbacks(runnable);
                recyclerViewQuestions.setVisibility(View.GONE);

                ImageView startButton = (ImageView) findViewById(R.id.btn_start);
                startButton.setEnabled(true);
                startButton.setClickable(true);
                findViewById(R.id.btn_pause).setEnabled(false);
                findViewById(R.id.btn_pause).setClickable(false);

                dbManager.updatePauseNResumeCount(activityPrimaryId,String.valueOf(questionNumber));

                startButton.setBackgroundResource(R.drawable.red_button_background);

                SweetAlertDialog pDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Hey,");
                pDialog.setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
                pDialog.setConfirmText("RESUME NOW");
                pDialog.setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();

                    recyclerViewQuestions.setVisibility(View.VISIBLE);
                    startButton.setEnabled(false);
                    startButton.setClickable(false);
                    findViewById(R.id.btn_pause).setEnabled(true);
                    findViewById(R.id.btn_pause).setClickable(true);
                    SweetAlertDialog sDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setConfirmText("OK")
                            .setConfirmClickListener(sweetAlertDialog1 -> {

                                sweetAlertDialog1.dismiss();
                                try {

                                    running = true;
                                    runTimer();
                                    SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                    String currentDateTime = sdff.format(new Date());
                                    dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateTime, "RESUME",id_id);
                                    dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateTime, "RESUME",id_id);
                                    enableButtons();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }).setTitleText("You Resume A Activity!")
                            .setContentText("");
                    sDialog.setCancelable(false);
                    sDialog.setCanceledOnTouchOutside(false);
                    sDialog.show();

                });


                // The dialog is shown with cancel turned off, so only RESUME NOW dismisses it.
                if (!pDialog.isShowing()){
                    pDialog.show();
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                }
                else{
                    pDialog.dismissWithAnimation();
                }
            }

        }

        //Check if the activity was force stopped by the teacher
        checkForceStop("FROMRESUMEMETHOD");

    }

    @Override
    public void onBackPressed() {

        // Exit confirmation. YES stops the timer, marks the exit formal for onStop, records the
        // exit time as FORMAL, and opens the exercise list in a cleared task.
        SweetAlertDialog sDialog = new SweetAlertDialog(LandScapeLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String currentDateTime = sdff.format(new Date());

                    dbManager.updateExitDateTime(activityPrimaryId,currentDateTime,questionNumber+"","FORMAL");

                    Log.e("ACTIVITYCYCLE","ONBACK FORMAL");

                    sweetAlertDialog.dismissWithAnimation();
                    startActivity(new Intent(LandScapeLiveRegularActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", sDialog1 -> {

                    // flagSubmit is set by the Submit dialog's NO. In that case the timer is left
                    // as it is, not restarted, as is a timer that is still running or paused.
                    if (!flagSubmit && !running && findViewById(R.id.btn_pause).isEnabled()){
                        running=true;
                        runTimer();
                        isBackPressed = false;
                        sDialog1.dismissWithAnimation();
                    }else {

                        isBackPressed = false;
                        sDialog1.dismissWithAnimation();
                    }

                });
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    @Override
    protected void onStop() {

        // Any stop without the exit dialog's YES, such as the home key, an app switch, the restart
        // relaunch or the portrait handoff, is stored as FAULT. The countdown dialog reads it on
        // the next entry.
        SharedPreferences sharedPref=getSharedPreferences("EXITTYPE",MODE_PRIVATE);
        SharedPreferences.Editor ediT=sharedPref.edit();

        super.onStop();
        if (isBackPressed) {

            Log.e("ACTIVITYCYCLE","STOP Formal Exit");

            ediT.putString("TYPE","FORMAL");
            ediT.apply();
        }
        else {
            ediT.putString("TYPE","FAULT");
            ediT.apply();
            Log.e("ACTIVITYCYCLE","STOP Faulty Exit");
        }
        Log.e("ACTIVITYCYCLE","STOP");
    }



    /**
     * Every soroban change replaces the answer text through updateText.
     */
    @Override
    public void onSorobanValueChanged(String numberValue) {
        updateText(numberValue);
    }

    @Override
    public void onSorobanGuidedBeadsDone() {

    }
    //----------------------------------------------------------------------------------

    private void updateText(String mSorobanNumber) {
        // The soroban value replaces the whole answer, so digits typed on the keypad beforehand
        // are overwritten.
        Log.e("DEVTAG"," --> CALL");
        if (!mSorobanNumber.equalsIgnoreCase("0")){
            edt_AnswerBox.setText(mSorobanNumber);
            txt_GivenAns.setText(mSorobanNumber);
        }
        else {

            edt_AnswerBox.setText("0");
            txt_GivenAns.setText("0");

        }

    }

    // Repeats the scroll step while a scroll button is held down
    class RptUpdater implements Runnable {
        /**
         * Each run scrolls 50 pixels and schedules a new updater 100 ms later while its flag stays
         * set, which comes to about 500 pixels per second. Clearing the flag ends the chain at the
         * next run.
         */
        @Override
        public void run() {
            if (mAutoIncrement) {
                if (CHSV_Tool != null) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX()+50, CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
                }
            } else if (mAutoDecrement) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX()-50, CHSV_Tool.getScrollY());
                repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
            }
        }
    }

    /**
     * Static, so relaunches of this screen reuse one queue built on the application context
     * instead of creating a new one each time.
     */
    private static RequestQueue sharedRequestQueue;

    /** One queue, on the application context, shared by every request of this screen. */
    private RequestQueue getSharedRequestQueue() {
        // Built lazily on first use; later calls return the same queue.
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }
}
