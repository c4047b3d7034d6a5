/*
 * Runs a spoken-question exercise for a live group. Each question's terms are read from the local
 * database and spoken one per timer tick, and the student answers with a keypad or the on-screen
 * soroban while a stopwatch runs. The Next button grades the answer, stores it through
 * updateQuestionStaus and posts every stored row to the server. The reply goes to checkForceStop,
 * which either ends the activity when the teacher has stopped it or advances questionNumber and,
 * after a one-second reward image, loads the next question with fetchDataFromSqlLite. Speech
 * callbacks installed in onInit start the answer clock when the last term finishes, and lifecycle
 * methods record pauses, resumes and exits.
 */
package com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_viva_voce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.scrollviewcustom.CHorizontalScrollView;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.other.gifview.GIFView;
import com.dalnonia.eabacus.studentmodule.storage.group.DBManagerGroupLiveSessionSound;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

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
 * Receives engine readiness through onInit and bead changes through the SorobanView listener. Both
 * feed the same answer fields and stopwatch state that the Next button and the speech callbacks
 * share.
 */
public class LandScapeGroupLiveVivaVoceActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, SorobanView.Listener {

    /**
     * Opened once in onCreate and used for all question, session, pause and exit records. Every
     * cursor read in this class is closed in a finally block.
     */
    private DBManagerGroupLiveSessionSound dbManager;
    public int mValue;
    private CountDownAnimation countDownAnimation;
    TextToSpeechCustom speechCustom;
    private Random randomGenerator;
    private EditText edt_AnswerBox;
    private Button buttonNext;
    private TextView timeViewTimer, txt_QuestionNumber, txt_GivenAns;
    /**
     * questionNumber is the 1-based question on screen and is written to every record.
     * totalQuestions comes from the question row and decides when Next turns into Submit. position
     * is the index of the term the timer task will speak next.
     */
    private int totalQuestions = 0, questionId = 0, questionNumber = 0, position = 0, onStartCount = 0;
    /**
     * actualAnswerIs holds the expected answer of the loaded question, and isUnlocked decides
     * whether it may be spoken. intervalForNextQue is the millisecond gap between spoken terms; it
     * is kept as text and parsed at each use, with an empty value falling back to 600.
     */
    private String activityPrimaryId = "0", id_id = "0", actualAnswerIs = "0", isUnlocked = "no", speedQ = "0", intervalForNextQue = "0";
    private double speechRateForTTS = 0.0;
    /**
     * firstSpeech stays true until speakOut runs, so the utterance-done handler ignores speech
     * that did not come from a question term. onPauseCalled makes onResume show the auto-pause
     * dialog only after a real pause.
     */
    private boolean firstSpeech = true, onPauseCalled = false, onDoneSig = false;
    private int seconds = 1, millis = 0;
    /**
     * running gates the stopwatch: its runnable reposts itself only while this is true.
     * dialogIsOpened, set by Next, stops the end of speech from restarting the answer clock.
     * flagSubmit tells the back dialog that the student just declined a submit.
     */
    private boolean running = false, wasRunning, flagSubmit = false, dialogIsOpened = false, isBackPressed = false;
    Handler handler;
    Runnable runnable;
    /**
     * Stopwatch state. StartTime is the uptime at the last runTimer, MillisecondTime is the time
     * since then, TimeBuff is earlier accumulated time and UpdateTime is their sum. stopTimer sets
     * every one of them back to zero.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes, MilliSeconds;
    private int countN = 9999;
    private String uSetF = "NEXT";
    /**
     * Kept so that leaving through the back dialog can dismiss the submit confirmation if it is
     * still showing.
     */
    private SweetAlertDialog sweetAlertDialogSub;
    /**
     * Counts resends of the current question text in sendCQuestion. It is reset to 0 before the
     * first send, so at most two resends follow failed replies.
     */
    private int callFlag = 0;
    /**
     * Schedules the spoken terms. A cancelled java.util.Timer cannot accept new tasks, which is
     * why fetchDataFromSqlLite replaces it before scheduling.
     */
    private Timer t2;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy, so all network calls here share
     * one Volley queue.
     */
    private RequestQueue requestQueue;

    private List<ModelQuestion> questionsModelsList;
    /**
     * Front and back images for the reward pop-up. showImage picks one index for both lists, so
     * the lists must stay the same length; each holds 25 entries.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;

    private RelativeLayout rlatvCountDown;
    private LinearLayout stoppedLayout, layoutSound;
    private GIFView gifView;
    private LinearLayout linearLayoutMain;
    private RecyclerView recyclerViewQuestions;
    private String result, errorDesc, maxDigit, maxRow, maxDecimal;
    private String abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, activity_primary_id, activity_id, activity_name, excercise_type, totalQuestionss;
    private List<String> extraList;
    private Map<String, String> colors_;
    private BroadcastReceiver broadcastReciver;


    CHorizontalScrollView CHSV_Tool;


    /**
     * Drives RptUpdater for press-and-hold scrolling. The two flags below say which direction is
     * held and are cleared when the finger lifts or the touch is cancelled.
     */
    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;


    /**
     * Broadcast action that makes refreshAllDataInDB reload the exercise from the server. The
     * receiver listens only between onStart and onStop.
     */
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_vivavoce";


    /**
     * Fills the two image lists and creates the random source used by showImage. onCreate calls it
     * before any question can be answered, because showImage indexes these lists.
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
     * Turns off click handling on the keypad, shuffle and next views while a question is locked.
     * It leaves the enabled state untouched, which the Next and replay handlers read through
     * btn_pause.
     */
    private void disableButtons() {
        findViewById(R.id.btn_0).setClickable(false);
        findViewById(R.id.btn_1).setClickable(false);
        findViewById(R.id.btn_2).setClickable(false);
        findViewById(R.id.btn_3).setClickable(false);
        findViewById(R.id.btn_4).setClickable(false);
        findViewById(R.id.btn_5).setClickable(false);
        findViewById(R.id.btn_6).setClickable(false);
        findViewById(R.id.btn_7).setClickable(false);
        findViewById(R.id.btn_8).setClickable(false);
        findViewById(R.id.btn_9).setClickable(false);
        findViewById(R.id.btn_decimal).setClickable(false);
        findViewById(R.id.btn_shuffle).setClickable(false);
        findViewById(R.id.btn_next).setClickable(false);
    }

    /**
     * Restores the click handling that disableButtons removed. The speech-done handler calls it
     * once the last term of a question has been spoken.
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
     * Builds the screen, wires every control, reads the session extras, restores progress from
     * saved session rows and records the start time. It then starts the countdown whose end opens
     * the first question. Listeners are attached before the intent is read, but none can run until
     * onCreate returns, so they see the final field values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exercise_page_tool_group);

        // The orientation is locked first and then handed to
        // LandScapeFlashActivity.lockOrientationLandscape. The toggle below swaps between this
        // locked mode and full sensor, and changes the icon to match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(LandScapeGroupLiveVivaVoceActivity.this);
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeGroupLiveVivaVoceActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeGroupLiveVivaVoceActivity.this, R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });


        // Config 1 is passed as is. Registering this activity as the listener routes each bead
        // change into updateText, which overwrites whatever was typed.
        SorobanView sorobanView = (SorobanView) findViewById(R.id.soroban_view);
        sorobanView.setConfig(1);
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();

        CHSV_Tool = (CHorizontalScrollView) findViewById(R.id.CHSV_Tool);

        // With touch scrolling off, the tool strip is moved through the arrow buttons, 50 pixels
        // per tap.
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

        // A long press starts RptUpdater, which keeps scrolling 50 pixels every 100 ms until the
        // touch listener sees the finger lift, so a one-second hold moves about 500 pixels.
        // Returning false leaves the long press unconsumed, so Android also performs the click on
        // release and adds one more step.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        // Returns false so the button still gets its click and long-press handling; this listener
        // only clears the hold flag.
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });
        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            this.animateButton(v);
            SorobanView sorobanView2 = findViewById(R.id.soroban_view);
            sorobanView2.resetBeads();
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Flags are reset before any listener can fire. drawablePopsImages must run before
        // showImage can be reached.
        onDoneSig = false;
        isBackPressed = false;
        drawablePopsImages();
        Utilities.preventSSNSR(getWindow());
        onPauseCalled = false;
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        stoppedLayout = findViewById(R.id.stoppedLayout);
        gifView = findViewById(R.id.gifView);

        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();
        dbManager = new DBManagerGroupLiveSessionSound(LandScapeGroupLiveVivaVoceActivity.this);
        dbManager.open();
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
        findViewById(R.id.back_icon).setOnClickListener(v -> {
            onBackPressed();
        });
        position = 0;
        onStartCount = 0;
        // Two speech engines are set up. speechCustom plays the question terms, while tts is the
        // platform engine whose onInit callback installs the progress listener on
        // TextToSpeechCustom.textToSpeech.
        speechCustom = new TextToSpeechCustom(getApplication());
        speechCustom.unmute();

        tts = new TextToSpeech(this, this);

        // Created here so that Next, onStop and the error path can cancel it even before any
        // question has been scheduled.
        t2 = new Timer();

        buttonNext = (Button) findViewById(R.id.btn_nextI);
        buttonReplay = (ImageView) findViewById(R.id.buttonReplay);

        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        recyclerViewQuestions.setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);
        // The reply arrives asynchronously and overwrites questionNumber whenever it lands, which
        // may be before or after the session rows below are read.
        getLastQuestion();

        // Clears the whole answer at once rather than one character, and resets the beads so the
        // soroban listener does not refill the fields.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            this.animateButton(v);
            SorobanView sorobanView2 = findViewById(R.id.soroban_view);
            sorobanView2.resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit key appends to both the hidden edit box and the visible answer text. Grading
        // reads the edit box to decide whether anything was attempted and the text view for the
        // value, so the two must stay in step.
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
        // A decimal point is accepted only once: after "3." a second press is ignored.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");

            }
        });

        // Acts only while questions remain. The current question row is reloaded through the
        // shuffled query and spoken again from its first term, with the beads reset.
        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            this.animateButton(v);
            SorobanView sorobanView2 = findViewById(R.id.soroban_view);
            sorobanView2.resetBeads();
            if (questionNumber < totalQuestions) {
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
        // While paused, which the code detects from btn_pause being disabled, the tap only raises
        // a warning. Otherwise speech is silenced and the term timer cancelled before grading, so
        // no term is spoken over the answer step.
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            this.animateButton(v);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!").setContentText("Please press start button to resume.").show();
            } else {
                dialogIsOpened = true;
                onDoneSig = false;
                tts.stop();
                speechCustom.mute();
                t2.cancel();

                // Formats the seconds field as hours, minutes and seconds: 3725 gives "1:02:05".
                String timerText = String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);

                // On the last question the stopwatch is frozen and a confirmation opens. YES posts
                // everything with action SUBMIT; NO restarts the clock, sets flagSubmit and opens
                // the exit dialog. The grading below runs either way, so the last answer is also
                // stored and posted with action NEXT.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("You want to submit this Exercise!").setConfirmText("YES!").setConfirmClickListener(sweetAlertDialog22 -> {
                        sweetAlertDialog22.dismissWithAnimation();
                        flagSubmit = false;
                        sweetAlertDialogSub = sweetAlertDialog22;
                        sendDataToServer("SUBMIT");
                    }).setCancelButton("NO!", sweetAlertDialog12 -> {
                        running = true;
                        enableButtons();
                        flagSubmit = true;
                        dialogIsOpened = false;
                        buttonNext.setText("Submit");
                        sweetAlertDialogSub = sweetAlertDialog12;
                        onBackPressed();
                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                }

                // Status starts as Wrong and isCorrectFlag as YES. An empty edit box gives Not
                // Attempted with flag NO, so the flag records whether anything was typed, not
                // whether it was right.
                String answerStatus = "Wrong";
                String isCorrectFlag = "YES";
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    answerStatus = "Not Attempted";
                    isCorrectFlag = "NO";
                } else {
                    String ansByUser = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs != null) {
                        if (!(ansByUser.length() == 0)) {
                            try {
                            // Whole numbers are compared as ints, so "007" against "7" is Correct,
                            // while anything with another character, such as "-3", is NA. If
                            // either side has a dot, both are compared as floats, so "2.5" matches
                            // "2.50". A number too large for an int, like "99999999999", throws
                            // and becomes NA.
                            if (!actualAnswerIs.contains(".") && !ansByUser.contains(".")) {
                                if (!actualAnswerIs.matches("[0-9]+") || !ansByUser.matches("[0-9]+")) {
                                    answerStatus = "NA";
                                } else {
                                    int ansInFOrm = Integer.parseInt(actualAnswerIs.trim());
                                    int ansGivenByUser = Integer.parseInt(ansByUser.trim());
                                    if (ansInFOrm == ansGivenByUser) {
                                        answerStatus = "Correct";
                                    } else {
                                        answerStatus = "Wrong";
                                    }
                                }
                            } else {
                                if (Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                    answerStatus = "Correct";
                                } else {
                                    answerStatus = "Wrong";
                                }
                            }
                            } catch (NumberFormatException e) {
                                answerStatus = "NA";
                            }
                        }
                    }
                }

                // An empty answer is shown and stored as the text NA.
                if (txt_GivenAns.getText().toString().trim().equalsIgnoreCase("")) {
                    txt_GivenAns.setText("NA");
                }
                // Stores the result and, through updateQuestionStaus, posts it. The server reply
                // then decides whether the screen moves on.
                updateQuestionStaus(timerText, txt_GivenAns.getText().toString().trim(), answerStatus, isCorrectFlag, String.valueOf(questionNumber), activityPrimaryId, id_id);
            }
        });

        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");
            try {
                // SPEED is parsed only when present and non-empty, otherwise 1.0 is used. Any
                // exception in this block resets both the speed to 1.0 and the interval to 600.
                if (getIntent().getStringExtra("SPEED") != null && !getIntent().getStringExtra("SPEED").equals("") && !getIntent().getStringExtra("SPEED").isEmpty()) {
                    speechRateForTTS = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                } else {
                    speechRateForTTS = 1.0;
                }
                // The parsed value is replaced by GlobalTemp.stringToPass, which the portrait
                // hand-off below sets before switching screens, and that value is what
                // speechCustom uses.
                speechRateForTTS = GlobalTemp.stringToPass;
                speechCustom.setSpeed((float) speechRateForTTS);
                // A missing or empty INTERVAL gives 600 ms between spoken terms.
                if (getIntent().getStringExtra("INTERVAL") != null) {
                    if (!getIntent().getStringExtra("INTERVAL").equals("") && !getIntent().getStringExtra("INTERVAL").isEmpty()) {
                        intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                    } else {
                        intervalForNextQue = "600";
                    }
                } else {
                    intervalForNextQue = "600";
                }
            } catch (Exception e) {
                speechRateForTTS = 1.0;
                intervalForNextQue = "600";
            }

            // Walks every saved session row for this activity. questionNumber ends as the
            // questionNo of the last row, with null read as 1. Each row also writes a RESUME entry
            // stamped now, so a reopened screen continues where the last session stopped.
            Cursor cursors = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursors.moveToFirst()) {
                    while (!cursors.isAfterLast()) {
                        String qNum = cursors.getString(cursors.getColumnIndex("questionNo"));
                        cursors.moveToNext();
                        if (qNum == null) {
                            qNum = "1";
                            questionNumber = Integer.parseInt(qNum);
                        } else {
                            questionNumber = Integer.parseInt(qNum);
                        }
                        seconds = 1;
                        millis = 0;

                        String currentTimeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentTimeStamp, "RESUME", id_id);

                    }
                }
            } catch (Exception e) {

            } finally {
                if (cursors != null) {
                    cursors.close();
                }
            }
            // Started while running is still false, so the first tick only writes 00:00:00 and
            // does not repost. The countdown listener starts the real clock.
            runTimer();
            String currentTimeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            // The start time is written once per id_id. The FLAG key flips to FALSE after the
            // first launch, so later launches keep the original start, which sendDataToServer
            // sends as startdatetime.
            SharedPreferences sharedPreferencess = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferencess.edit();

            String checkFlag = sharedPreferencess.getString(id_id + "FLAG", "TRUE");
            if (checkFlag.equals("TRUE")) {
                editor.putString(id_id, currentTimeStamp);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }

            dbManager.insertDateTime(activityPrimaryId, currentTimeStamp, id_id);
            Log.e("SURUVATTARIKh", " -- " + sharedPreferencess.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else {
            new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Something went wrong\ntry again later!").show();
        }

        TextView textViewCountDown = (TextView) findViewById(R.id.textViewCountDown);
        // ISRESTART of YES hides the overlay and counts from 0; any other value shows it and
        // counts from 4. startCountDownAnimation applies the same rule.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }
        // When the countdown ends, an info dialog names the activity type. A TYPE not listed is
        // shown as given, and a missing TYPE gives a blank title.
        countDownAnimation.setCountDownListener(animation -> {
            String titleMsg = "";
            if (getIntent().getStringExtra("TYPE") != null) {
                titleMsg = getIntent().getStringExtra("TYPE");
                switch (titleMsg) {
                    case "HCF":
                        titleMsg = "Finding H.C.F.";
                        break;
                    case "LCM":
                        titleMsg = "Finding L.C.M.";
                        break;
                    case "Addition":
                        titleMsg = "Addition";
                        break;
                    case "Decimal Add-and-Subtract":
                        titleMsg = "Decimal-Add-and-Subtract";
                        break;
                    case "Addition-and-Subtract":
                        titleMsg = "Addition-and-Subtract";
                        break;
                    case "Perfect Square Root":
                        titleMsg = "Finding-Perfect-Square-Root";
                        break;
                    case "Imperfect Square Root":
                        titleMsg = "Finding-Imperfect-Square-Root";
                        break;
                    case "Perfect Division":
                        titleMsg = "Perfect-Division";
                        break;
                    case "Percentage":
                        titleMsg = "Finding-Percentage";
                        break;
                    case "Decimal Multiplication":
                        titleMsg = "Decimal-Multiplication";
                        break;
                    case "Imperfect Division":
                        titleMsg = "Imperfect-Division";
                        break;
                    case "Multiplication": {
                        titleMsg = "Multiplication";
                        break;
                    }
                }
            } else {
                titleMsg = " ";
            }

            SweetAlertDialog sweetAlertDialogInfo = new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText(titleMsg + " Activity. ").setContentText("").setConfirmText("OK").setConfirmClickListener(sweetAlertDialog2 -> {
                sweetAlertDialog2.dismiss();
                speechCustom.mute();
                Log.e("QNUMBERINDEX", " --> " + questionNumber);
                rlatvCountDown.setVisibility(View.GONE);
                // A questionNumber of 0 or 1 takes the question to open from OPENQUESTION, first
                // as a string extra and otherwise as an int extra defaulting to 1. The value 1 and
                // any higher number also stamp the resume time; a higher number resumes that
                // question directly.
                if (questionNumber == 0) {
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    if (getIntent() != null) {
                        if (getIntent().getStringExtra("OPENQUESTION") != null) {
                            questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                        } else {
                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                        }
                    } else {
                        questionNumber = 1;
                    }
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                } else if (questionNumber == 1) {
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    if (getIntent() != null) {
                        if (getIntent().getStringExtra("OPENQUESTION") != null) {
                            questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                        } else {
                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                        }
                    } else {
                        questionNumber = 1;
                    }
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                    String nextQuestionStartTimeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitResumeDateTime(activityPrimaryId, nextQuestionStartTimeStamp, "" + questionNumber);
                    Log.e("ISDILOG!", "NODIALOG");
                } else {
                    String nextQuestionStartTimeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitResumeDateTime(activityPrimaryId, nextQuestionStartTimeStamp, "" + questionNumber);
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                }
            });
            sweetAlertDialogInfo.setCanceledOnTouchOutside(false);
            sweetAlertDialogInfo.setCancelable(false);
            sweetAlertDialogInfo.show();
        });

        // Starts the countdown configured above. Its listener opens the info dialog, and the
        // dialog's OK starts the clock and loads the question.
        startCountDownAnimation();


        // Replay is refused while paused. Otherwise it counts a replay for the current question
        // and reloads it, so all its terms are spoken again, and then disables the control for 3.5
        // seconds.
        findViewById(R.id.layReplay).setOnClickListener(v -> {
            this.animateButton(v);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!").setContentText("Please press start button to resume.").show();
            } else {
                SorobanView sorobanView2 = findViewById(R.id.soroban_view);
                sorobanView2.resetBeads();
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackbarSuccess = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                View snack_view = snackbarSuccess.getView();
                snack_view.setMinimumHeight(150);
                snackbarSuccess.show();
                snackbarSuccess.setAnchorView(R.id.viewRed);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });
        // When a real session id exists and the device is held upright, the screen passes control
        // to GroupLiveVivaVoceActivity with the same extras and the current question. It stores
        // the speech rate in GlobalTemp first and then finishes. Otherwise speech is unmuted.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                GlobalTemp.stringToPass = speechRateForTTS;
                startActivity(new Intent(LandScapeGroupLiveVivaVoceActivity.this, GroupLiveVivaVoceActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ID_ID", id_id).putExtra("OPENQUESTION", questionNumber).putExtra("ISRESTART", "NO").putExtra("TYPE", getIntent().getStringExtra("TYPE")).putExtra("SPEED", speechRateForTTS).putExtra("INTERVAL", intervalForNextQue).putExtra("ISREPEAT", "NO")
                        .putExtra("group_name", getIntent().getStringExtra("group_name")));
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }

    /**
     * Plays the shared bounce animation with the interpolator values 0.2 and 20, passed as is.
     */
    private void animateButton(View view) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }

    /**
     * Disables the view for 3.5 seconds, so two quick replay taps run only one replay.
     */
    private void autoEnableView(final View view) {
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 3500);
    }

    /**
     * Runs between questions: it freezes the clock, hides the exercise page and shows a random
     * reward image as a toast near the top. After one second it brings the page back and loads
     * questionNumber, which checkForceStop has already advanced.
     */
    private void showImage() {
        dialogIsOpened = false;
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        RelativeLayout relativeMainExercisePage = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        relativeMainExercisePage.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popLayout = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));
        ImageView imageView = popLayout.findViewById(R.id.imf);
        // One random index serves both lists, which pairs each front image with its back image.
        int randomNumber = randomGenerator.nextInt(drawableIds.size());
        imageView.setImageResource(drawableIds.get(randomNumber));
        imageView.setBackgroundResource(drawableIdsBack.get(randomNumber));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(popLayout);
        toast.show();
        new Handler().postDelayed(() -> {
            toast.cancel();
            dialogIsOpened = false;
            relativeMainExercisePage.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

        }, 1000);
    }

    /**
     * Asks the server whether the teacher stopped this activity. A stop flag of "1" freezes the
     * clock and, after OK, returns to the exercise list in a fresh task. For any other reply, an
     * unparsable reply or a network error, a FROMREGULARCALL call advances questionNumber by one
     * while it is below totalQuestions and shows the reward pop-up. Every path that is not a stop
     * clears both answer fields.
     */
    private void checkForceStop(String callTypeReguParaCall) {
        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("ISFORCEDSTOPPED-->", " --> " + response);
            try {
                // Parsing starts at the first '{', so text before the JSON is skipped. A reply
                // with no brace throws and falls into the catch below, which advances the same
                // way.
                JSONObject responceobj = new JSONObject(response.substring(response.indexOf('{'), response.length()));
                JSONArray jsonArray = responceobj.getJSONArray("result");
                if (jsonArray.getJSONObject(0).getString("isforcedStop").equals("1")) {
                    running = false;
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Activity Forced Stopped By Teacher!").setContentText("").setConfirmText("OK").setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
                        startActivity(new Intent(LandScapeGroupLiveVivaVoceActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                } else {

                    // For example, on question 9 of 10 this moves to 10, turns Next into Submit
                    // and disables shuffle.
                    if (callTypeReguParaCall.equals("FROMREGULARCALL")) {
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
            } catch (Exception e) {
                if (callTypeReguParaCall.equals("FROMREGULARCALL")) {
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
        }, error -> {
            if (callTypeReguParaCall.equals("FROMREGULARCALL")) {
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);
                return params;
            }
        };
        // Uses a 12.5-second timeout with no retries, so a slow server counts as an error and the
        // question still advances.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        strRequest.setRetryPolicy(policy);
        getRequestQueue().add(strRequest);
    }

    /**
     * Creates the shared queue on first use; onDestroy stops it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LandScapeGroupLiveVivaVoceActivity.this);
        }
        return requestQueue;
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
     * Builds the full result document from every stored question row and posts it through
     * postExerciseData. The summary keys are rewritten on each row with the same values, while
     * each row adds a per-question object to abacusTestData and an a plus quesNum entry at the top
     * level. Wrong answers are derived as attempted minus correct: 10 attempted and 7 correct give
     * 3.
     */
    private void sendDataToServer(String action) {
        int correctStatus = 0;
        int wrongStatus = 0;
        correctStatus = dbManager.fetchAnswersStatusCount("Correct", id_id);
        String startD = "";
        SimpleDateFormat sdfTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sharedPreferencess = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
        startD = sharedPreferencess.getString(id_id, "");
        String currentTimeStamp = sdfTime.format(new Date());
        int totalAttemptedQuestions = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        int totalNotAttemptedQuestions = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        wrongStatus = totalAttemptedQuestions - correctStatus;
        String qNum;
        JSONObject jsonObject = null;
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            // With no rows nothing is posted, so neither the next-question step nor the submit
            // confirmation follows.
            if (cursor.moveToFirst()) {
                jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                String testCodeId = "0";
                do {
                    // A failure in one row is logged and that row's remaining keys are skipped;
                    // later rows are still processed.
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
                        jsonObject.put("totalAttempted", totalAttemptedQuestions);
                        jsonObject.put("notAttempted", totalNotAttemptedQuestions);
                        jsonObject.put("correctAnswer", correctStatus);
                        jsonObject.put("wrongAnswer", wrongStatus);
                        jsonObject.put("startdatetime", startD);
                        jsonObject.put("enddatetime", currentTimeStamp);
                        testCodeId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        JSONObject jsonObject3 = new JSONObject();
                        // Each per-question time and answer list is stored as JSON array text.
                        // Index 0 is the first attempt and higher indexes are repeats.
                        JSONArray exitFaultDateTimeJsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        String validationStatus;

                        JSONArray exitDateTimeJsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray exitResumeDateTimeJsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray ansGivenJsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray ansModeJsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray ansDurationSolveJsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray ansQueStartDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray ansQueEndDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        String queAnsFromJson = cursor.getString(cursor.getColumnIndex("quesAns"));
                        Log.e("ANSWERSTATUS ", " 1 --> " + ansGivenJsonArray.toString());
                        Log.e("ANSWERSTATUS ", " 2 --> " + queAnsFromJson);
                        Log.e("ANSWERSTATUS ", " 3 --> " + edt_AnswerBox.getText().toString());
                        // each question is graded by its own first answer, not by what the answer box holds now
                        String given = ansGivenJsonArray.optString(0);
                        if (given.length() == 0) {
                            validationStatus = "NA";
                        } else {
                            if (queAnsFromJson.length() == 0) {
                                validationStatus = "NA";
                            } else {
                                try {
                                if (!given.contains(".") && !queAnsFromJson.contains(".")) {
                                    if (!given.matches("[0-9]+") || !queAnsFromJson.matches("[0-9]+")) {
                                        validationStatus = "NA";
                                    } else {
                                        int va1Integer = Integer.parseInt(given.trim());
                                        int va2Integer = Integer.parseInt(queAnsFromJson.trim());
                                        if (va1Integer != va2Integer) {
                                            validationStatus = "Wrong";
                                        } else {
                                            validationStatus = "Correct";
                                        }
                                    }
                                } else {
                                    float va1Float = Float.parseFloat(given);
                                    float va2Float = Float.parseFloat(queAnsFromJson);
                                    if (va1Float != va2Float) {
                                        validationStatus = "Wrong";
                                    } else {
                                        validationStatus = "Correct";
                                    }

                                }
                                } catch (NumberFormatException e) {
                                    validationStatus = "NA";
                                }
                            }

                        }
                        // The top-level key joins answer, duration and status: quesNum 7, answer
                        // 42, duration 0:00:05 and Correct give "a7" with "42-0:00:05-Correct". A
                        // missing first answer gives NA instead.
                        qNum = "a" + cursor.getString(cursor.getColumnIndex("quesNum"));
                        if (ansGivenJsonArray.optString(0).equals("")) {
                            String ans = "NA";
                            jsonObject.put(qNum,
                                    ans);
                        } else {
                            String ans = ansGivenJsonArray.getString(0) + "-" + ansDurationSolveJsonArray.getString(0) + "-" + validationStatus;
                            jsonObject.put(qNum,
                                    ans);
                        }

                        if (ansQueStartDateTime.length() != 0) {
                            jsonObject3.put("startDateTime", ansQueStartDateTime.getString(0));
                        }
                        if (ansQueEndDateTime.length() != 0) {
                            jsonObject3.put("endDateTime", ansQueEndDateTime.getString(0));
                        }
                        if (ansGivenJsonArray.length() != 0) {
                            jsonObject3.put("submittedAns", ansGivenJsonArray.getString(0));
                        }
                        if (ansDurationSolveJsonArray.length() != 0) {
                            jsonObject3.put("timeRequired", ansDurationSolveJsonArray.getString(0));
                        }
                        if (ansModeJsonArray.length() != 0) {
                            jsonObject3.put("ModeFinal", ansModeJsonArray.getString(0));
                            Log.e("MODEIS INSERT ", ansModeJsonArray.getString(0));
                        }

                        jsonObject3.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObject3.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonObject3.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObject3.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));
                        // A missing pause or resume time is sent as this fixed placeholder text.
                        String pauseD = "0000-00-0 00:00:00";
                        if (cursor.getString(cursor.getColumnIndex("pauseDateTime")) == null) {
                            pauseD = "0000-00-0 00:00:00";
                        } else {
                            pauseD = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        }
                        jsonObject3.put("pauseTime", pauseD);
                        String resumeD = "0000-00-0 00:00:00";
                        if (cursor.getString(cursor.getColumnIndex("resumeDateTime")) == null) {
                            resumeD = "0000-00-0 00:00:00";
                        } else {
                            resumeD = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        }

                        jsonObject3.put("resumeTime", resumeD);

                        try {
                            // Fault exits come first: the entry at index i becomes exitDateTime
                            // i+1 and is paired with the resume time at the same index.
                            for (int i = 0; i < exitFaultDateTimeJsonArray.length(); i++) {
                                jsonObject3.put("exitDateTime" + (i + 1), exitFaultDateTimeJsonArray.getString(i));
                                jsonObject3.put("exitResumeDateTime" + (i + 1), exitResumeDateTimeJsonArray.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        // This loop numbers its exits after those of the loop above.
                        try {
                            // With 2 fault exits and 3 formal exits, the formal ones become
                            // exitDateTime3 to exitDateTime5 and read resume times from index 2 to
                            // 4, so the resume list must hold both kinds in that order.
                            for (int i = 0; i < exitDateTimeJsonArray.length(); i++) {
                                jsonObject3.put("exitDateTime" + (exitFaultDateTimeJsonArray.length() + i + 1), exitDateTimeJsonArray.getString(i));
                                jsonObject3.put("exitResumeDateTime" + (exitFaultDateTimeJsonArray.length() + i + 1), exitResumeDateTimeJsonArray.getString(exitFaultDateTimeJsonArray.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }
                        try {
                            // Index 0 already went out under the plain keys, so repeats start at
                            // 1. A second answer becomes repeatAns1 with startDateTime1,
                            // endDateTime1, timeRequired1 and ModeRepeat1, each added only when
                            // its list is long enough.
                            for (int i = 0; i < ansGivenJsonArray.length(); i++) {
                                if (i != 0) {
                                    if (ansGivenJsonArray.length() > i) {
                                        jsonObject3.put("repeatAns" + i, ansGivenJsonArray.getString(i));
                                    }
                                    if (ansQueStartDateTime.length() > i) {
                                        jsonObject3.put("startDateTime" + i, ansQueStartDateTime.getString(i));
                                    }
                                    if (ansQueEndDateTime.length() > i) {
                                        jsonObject3.put("endDateTime" + i, ansQueEndDateTime.getString(i));
                                    }
                                    if (ansDurationSolveJsonArray.length() > i) {
                                        jsonObject3.put("timeRequired" + i, ansDurationSolveJsonArray.getString(i));
                                    }
                                    if (ansModeJsonArray.length() > i) {
                                        jsonObject3.put("ModeRepeat" + i, ansModeJsonArray.getString(i));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }
                        jsonObject3.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));
                        jsonArray.put(jsonObject3);
                        jsonObject.put("abacusTestData", jsonArray);
                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }

                } while (cursor.moveToNext());
                // Posts the document with the id of the last row read. Nothing reaches the server
                // if the row loop never builds jsonObject.
                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                String userId = sharedPreferences.getString("SUSER_ID", "0");
                postExerciseData(jsonObject.toString(), testCodeId, userId, id_id, action);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Posts the result document behind a blocking progress dialog. On a SUBMIT reply the local
     * rows are removed and a success dialog leads back to the list after deleting the session
     * rows; on a NEXT reply checkForceStop moves on. A failure freezes speech and clock and offers
     * TRY AGAIN, which reposts the same payload, or EXIT through the back dialog.
     */
    private void postExerciseData(String jsonObject, String testCodeId, String userId, String id_id, final String action) {
        running = false;
        stopTimer();
        Log.e("IIIDDDD", " EXEDT -> " + id_id);
        SweetAlertDialog pDialog = new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETBATCHNOS-->", " --> " + response);
            pDialog.dismiss();
            if (action.equals("SUBMIT")) {
                // Only after rows were actually removed does it read the session rows, setting
                // questionNumber to the last row's questionNo.
                if (dbManager.delete(testCodeId, id_id) > 0) {
                    Cursor cursors = dbManager.fetchSession(testCodeId, id_id);
                    try {
                        if (cursors.moveToFirst()) {
                            while (!cursors.isAfterLast()) {
                                String qNum = cursors.getString(cursors.getColumnIndex("questionNo"));
                                cursors.moveToNext();
                                if (qNum == null) {
                                    qNum = "1";
                                    questionNumber = Integer.parseInt(qNum);
                                } else {
                                    questionNumber = Integer.parseInt(qNum);
                                }
                                seconds = 1;
                                millis = 0;
                            }
                        }
                    } catch (Exception e) {
                        if (cursors != null) {
                            cursors.close();
                        }
                    } finally {
                        if (cursors != null) {
                            cursors.close();
                        }
                    }
                }

                new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Done").setContentText("Exercise submitted successfully!").setConfirmText("OK").setConfirmClickListener(sweetAlertDialog12 -> {
                    sweetAlertDialog12.dismissWithAnimation();
                    dbManager.deleteSessions(testCodeId, id_id);
                    finish();
                    startActivity(new Intent(LandScapeGroupLiveVivaVoceActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }).show();
            } else {
                checkForceStop("FROMREGULARCALL");
            }
        }, error -> {
            Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
            pDialog.dismiss();
            SweetAlertDialog alertDialog = new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitle("Hey,");
            alertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
            alertDialog.setConfirmText("TRY AGAIN");
            alertDialog.setCancelText("EXIT");
            alertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog1.dismissWithAnimation();
                postExerciseData(jsonObject, testCodeId, userId, id_id, action);
            });
            alertDialog.setCancelClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog1.dismissWithAnimation();
                onBackPressed();
            });
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            tts.stop();
            t2.cancel();
            speechCustom.mute();
        }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "post_next_excercise_group");
                if (action.equals("SUBMIT")) {
                    params.put("c_status", "1");
                } else if (action.equals("NEXT")) {
                    params.put("c_status", "0");
                }
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", jsonObject);
                params.put("id", id_id);
                // Sends the counter text as shown, such as "3/10".
                params.put("qno_", txt_QuestionNumber.getText().toString());

                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }
        };

        // Uses a 30-second timeout, three retries and a backoff multiplier of 0, so the timeout
        // stays at 30 seconds. Up to four attempts can take about two minutes before the error
        // dialog appears.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 0.0f);
        strRequest.setRetryPolicy(policy);
        getRequestQueue().add(strRequest);
    }


    /**
     * Each run scrolls 50 pixels in the held direction and posts a fresh instance 100 ms later.
     * The chain ends at the first run after both flags are false; the rightward branch also ends
     * if the strip is missing.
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
     * Writes the graded answer, the current timestamp and the stopwatch text to the question's
     * row, then posts the whole result set with action NEXT. The write must come first because
     * sendDataToServer builds its payload from those rows. The beads are reset for the next
     * question.
     */
    private void updateQuestionStaus(String timeElapsed, String quesAns, String answersStatus, String isCorrectFlag, String question_numberToUpdate, String testCode, String id_id) {
        String currentTimeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        String timeWithMillis = timeViewTimer.getText().toString();
        dbManager.update(question_numberToUpdate, testCode, quesAns, timeElapsed, answersStatus, isCorrectFlag, "NULL", currentTimeStamp, timeWithMillis, id_id, "L");
        sendDataToServer("NEXT");
        SorobanView sorobanView2 = findViewById(R.id.soroban_view);
        sorobanView2.resetBeads();
    }

    /**
     * Loads one question and starts speaking it. It resets the clock, writes a PAUSE session row
     * and reads the question row, using the shuffled query when flag is SHUFFLE. It then turns the
     * JSON terms into ModelQuestion items and, if the row is unlocked, schedules one term per
     * tick. A locked row disables the keypad and shows the stopped view until a refresh broadcast
     * reloads it. The counter and Submit state are updated last.
     */
    private void fetchDataFromSqlLite(String question_number, String test_code, String flag) {
        seconds = 1;
        millis = 0;
        running = false;
        stopTimer();
        String currentTimeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(question_number), test_code, currentTimeStamp, "0000-00-00 00:00:00", "PAUSE", id_id);
        JSONArray jsonTestArray = new JSONArray();
        Cursor cursors;
        if (flag.equals("SHUFFLE")) {
            cursors = dbManager.fetchQuestionNumberShuffled(test_code, id_id);
        } else {
            cursors = dbManager.fetchQuestionNumber(question_number, test_code, currentTimeStamp, id_id);
        }
        try {
            if (cursors.moveToFirst()) {
                String[] names = cursors.getColumnNames();
                do {
                    // Columns are matched by name, so their order in the query does not matter.
                    // With several rows, the last row's values win.
                    for (String name : names) {
                        switch (name) {
                            case "question":
                                try {
                                    jsonTestArray = new JSONArray(cursors.getString(cursors.getColumnIndex(name)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonTestArray);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }


                                break;
                            case "totalQuestions":
                                // A non-numeric total throws into the outer catch, which skips
                                // speaking, and the counter below then shows the previous total.
                                totalQuestions = Integer.parseInt(cursors.getString(cursors.getColumnIndex(name)));
                                break;
                            case "quesAns":
                                actualAnswerIs = cursors.getString(cursors.getColumnIndex(name));
                                break;
                            case "isUnlocked":

                                Log.e("CHECKVALS-->", " -quesNumcurs-> " + question_number);
                                Log.e("CHECKVALS-->", " -isUnlockedcurs-> " + cursors.getString(cursors.getColumnIndex(name)));
                                Log.e("isUnlocked ", " isUnlocked --> " + cursors.getString(cursors.getColumnIndex(name)));
                                isUnlocked = cursors.getString(cursors.getColumnIndex(name));
                                break;
                            case "maxRow":
                                Integer.parseInt(cursors.getString(cursors.getColumnIndex(name)));
                                Log.e("MAXROW ", "  --> " + cursors.getString(cursors.getColumnIndex(name)));
                                break;
                        }
                    }
                } while (cursors.moveToNext());

                questionsModelsList = new ArrayList<>();
                for (int i = 0; i < jsonTestArray.length(); i++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        JSONObject jsonObject = jsonTestArray.getJSONObject(i);
                        modelQuestion.setQuestionVal(jsonObject.getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonObject.getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }
                }
                // Speech state is reset so the first tick starts from term 0. The old timer is
                // cancelled and replaced because a cancelled Timer rejects new tasks.
                if (isUnlocked.equals("yes")) {
                    Log.e("GETLIVEEXERCISE", " if" + isUnlocked);
                    position = 0;
                    onStartCount = 0;
                    running = false;
                    stopTimer();
                    seconds = 0;
                    millis = 0;
                    t2.cancel();
                    t2 = new Timer();
                    // Ticks run on the Timer's own thread. The first waits 2000 ms, because
                    // position was just set to 0, and the rest follow every intervalForNextQue ms.
                    // With 3 terms and 800 ms, terms are spoken at 2000, 2800 and 3600 ms, and the
                    // tick at 4400 ms cancels the timer.
                    t2.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (position >= questionsModelsList.size()) {
                                t2.cancel();
                            } else {
                                // The first term gets a lead-in only for hcf, lcm and sqrroot, and
                                // later terms get an operation word. An hcf question with terms 12
                                // and 18 is spoken as "H.C.F.-Of12" and then "And18".
                                if (position == 0) {
                                    switch (questionsModelsList.get(position).getQuestionSign()) {
                                        case "hcf":
                                            speakOut("H.C.F.-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "lcm":
                                            speakOut("L.C.M.-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "sqrroot":
                                            speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        default:
                                            speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                    }
                                } else {
                                    Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                                    switch (questionsModelsList.get(position).getQuestionSign()) {
                                        case "plus":
                                            speakOut("Plus" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "hcf":
                                        case "lcm":
                                            speakOut("And" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "multiply":
                                            speakOut("Multiplied-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "sub":
                                            speakOut("minus" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "division":
                                            speakOut("Divided-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "sqrroot":
                                            speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(), position);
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
                            // position grows after every tick, including the one that cancels the
                            // timer.
                            position++;
                        }
                    }, position == 0 ? 2000 : 0, Long.parseLong(intervalForNextQue.equals("") ? "600" : intervalForNextQue));

                } else {

                    disableButtons();
                    Log.e("GETLIVEEXERCISE", " Else" + isUnlocked);
                    gifView.setVisibility(View.GONE);
                    stoppedLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursors != null) {
                cursors.close();
            }
        }

        // Shows the counter as question over total, such as "3/10". On the last question Next
        // becomes a green Submit and shuffle is turned off.
        txt_QuestionNumber.setText(question_number + "/" + totalQuestions);
        if (Integer.parseInt(question_number) == totalQuestions) {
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
     * Plays each whitespace-separated word with a 500 ms silence after it, at full media volume.
     * It sets firstSpeech, so the done handler ignores these utterances.
     */
    private void speakOut2(String quesValue) {
        firstSpeech = true;
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);


        String[] separated = quesValue.split("\\s+");
        for (int ij = 0; ij < separated.length; ij++) {
            if (ij == 0) {
                speechCustom.play(separated[ij]);
            } else {
                speechCustom.play(separated[ij]);
            }


            speechCustom.setPlaySilence(500);
        }
    }

    /**
     * Renders the terms as text. The first term has no operator, apart from the √, HCF or LCM
     * marks, and each later term is prefixed by its sign: terms 12, plus 5 and sub 3 give "12\n +
     * 5\n - 3\n". A failure is only logged.
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsList) {
        try {
            StringBuilder question = new StringBuilder();
            for (int ik = 0; ik < questionsModelsList.size(); ik++) {
                if (ik == 0) {

                    if (questionsModelsList.get(ik).getQuestionSign().equals("multiply")) {
                        question.append(" ");
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append(" ");
                    } else if (questionsModelsList.get(ik).getQuestionSign().equals("sqrroot")) {
                        question.append("√");
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append(" ");
                    } else if (questionsModelsList.get(ik).getQuestionSign().equals("hcf")) {
                        question.append("HCF ");
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append(" ");
                    } else if (questionsModelsList.get(ik).getQuestionSign().equals("lcm")) {
                        question.append("LCM ");
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append(" ");
                    } else {
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append("\n");
                    }
                } else {
                    if (questionsModelsList.get(ik).getQuestionSign().equals("plus")) {
                        question.append(" + ");
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append("\n");
                    } else if (questionsModelsList.get(ik).getQuestionSign().equals("sub")) {
                        question.append(" - ");
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append("\n");
                    } else if (questionsModelsList.get(ik).getQuestionSign().equals("multiply")) {
                        question.append(" × ");
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append("\n");
                    } else if (questionsModelsList.get(ik).getQuestionSign().equals("division")) {
                        question.append(" ÷ ");
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append("\n");
                    } else {
                        question.append(" ");
                        question.append(questionsModelsList.get(ik).getQuestionVal());
                        question.append("\n");
                    }
                }
            }
            Log.e("INDEXI0", " try --> " + question);
            callFlag = 0;
            sendCQuestion(question.toString());

        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }
    }

    /**
     * Posts the question text. A reply of exactly "failed", after byte order marks are removed, is
     * resent until callFlag reaches 2, so with callFlag reset to 0 at most three posts go out.
     * Network errors are only logged.
     */
    private void sendCQuestion(String queCurrent) {

        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("CURRENTQUE-->", " --> " + response);
            if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                if (callFlag < 2) {
                    callFlag++;
                    sendCQuestion(queCurrent);
                }
            } else {
                if (response.replaceAll("\\uFEFF", "").equals("success")) {
                }
            }
        }, error -> Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params);
                return params;
            }
        };
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        strRequest.setRetryPolicy(policy);
        getRequestQueue().add(strRequest);
    }

    /**
     * Clears the stopwatch instead of pausing it. After the pending tick is removed, every counter
     * goes to 0 and the display shows 00:00:00, so the next runTimer starts from zero.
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
     * Each tick derives the display from UpdateTime. 65432 ms gives 65 seconds, so 1 minute, 5
     * seconds and 432 ms, shown as "1:05:432". While running, the runnable reposts with no delay,
     * so the display refreshes as often as the main thread allows.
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
                    // %02d pads only below 10: 7 ms shows as "07", while 432 shows in full.
                    timeViewTimer.setText("" + Minutes + ":" + String.format("%02d", Seconds) + ":" + String.format("%02d", MilliSeconds));
                    handler.postDelayed(this, 0);
                } else {
                    timeViewTimer.setText("00:00:00");
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }


    /**
     * Records leaving the screen. The clock is stopped and zeroed, speech is muted, and a PAUSE
     * session row and a pause record are stored for the current question. onPauseCalled then makes
     * onResume ask the student to resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        speechCustom.mute();
        stopTimer();
        onPauseCalled = true;

        try {
            String currentTimeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentTimeStamp, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentTimeStamp, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a new receiver on each start. onStop unregisters it, so a refresh broadcast is
     * handled only while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        broadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(NOTIFY_ACTIVITY_ACTION)) {
                    refreshAllDataInDB();
                }
            }
        };
        IntentFilter filter = new IntentFilter(NOTIFY_ACTIVITY_ACTION);
        registerReceiver(broadcastReciver, filter);
    }

    /**
     * Fetches all of the student's live sound exercises, finds the one whose id matches the ID_ID
     * extra, and rewrites each of its questions locally through updateAgain, with isUnlocked
     * defaulting to no when absent. If the stopwatch is not running, the current question is
     * reloaded; that reload is the point where fetchDataFromSqlLite sees a newly unlocked row and
     * speaks it.
     */
    private void refreshAllDataInDB() {
        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETLIVEEXERCISE-->", " --> " + response);
            try {
                // As in checkForceStop, parsing starts at the first '{'; any parse failure is
                // logged and nothing is reloaded.
                JSONObject responceobj = new JSONObject(response.substring(response.indexOf('{'), response.length()));
                JSONArray jsonArray = responceobj.getJSONArray("result");
                // An empty result leaves the local rows and the screen unchanged.
                if (!jsonArray.toString().equals("[]")) {
                    for (int f = 0; f < jsonArray.length(); f++) {
                        if (getIntent().getStringExtra("ID_ID").trim().equals(jsonArray.getJSONObject(f).getString("id").trim())) {
                            Log.e("IDVALUESIS", " --> FROMSEr " + jsonArray.getJSONObject(f).getString("id"));
                            Log.e("IDVALUESIS", " --> FROMINt " + getIntent().getStringExtra("ID_ID"));
                            id_id = jsonArray.getJSONObject(f).getString("id");
                            activity_primary_id = jsonArray.getJSONObject(f).getString("activity_primary_id");
                            activity_id = jsonArray.getJSONObject(f).getString("activity_id");
                            activity_name = jsonArray.getJSONObject(f).getString("activity_name");
                            JSONObject jsonQuestionArray = new JSONObject(jsonArray.getJSONObject(f).getString("questions"));
                            JSONArray jsonTestArray = jsonQuestionArray.getJSONArray("abacusTestData");
                            abacusTestCode = jsonQuestionArray.getString("abacusTestCode");
                            abacusTestCategory = jsonQuestionArray.getString("abacusTestCategory");
                            testCreationDate = jsonQuestionArray.getString("testCreationDate");
                            testCreationDate = jsonArray.getJSONObject(f).getString("timestamp");
                            abacusTestType = jsonQuestionArray.getString("abacusTestType");
                            excercise_type = jsonArray.getJSONObject(f).getString("excercise_type");
                            totalQuestionss = jsonQuestionArray.getString("totalQuestions");
                            result = jsonQuestionArray.getString("result");
                            errorDesc = jsonQuestionArray.getString("errorDesc");
                            maxDigit = jsonQuestionArray.getString("maxDigit");
                            maxRow = jsonQuestionArray.getString("maxRow");
                            maxDecimal = jsonQuestionArray.getString("maxDecimal");

                            for (int g = 0; g < jsonTestArray.length(); g++) {
                                dbManager.updateAgain(jsonTestArray.getJSONObject(g).getString("questions"),
                                        jsonTestArray.getJSONObject(g).getString("quesNum"), activity_primary_id, id_id,
                                        jsonTestArray.getJSONObject(g).has("isUnlocked") ? jsonTestArray.getJSONObject(g).getString("isUnlocked") : "no");
                            }
                        }
                    }
                    if (!running) {
                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                    }
                }
            } catch (Exception e) {
                Log.e("GETLIVEEXERCISE-->", " Exception --> " + e);

            }
        }, error -> Log.e("GETLIVEEXERCISE-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "get_group_excercise_sound");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        strRequest.setRetryPolicy(policy);
        getRequestQueue().add(strRequest);
    }


    /**
     * Each resume after a pause freezes the clock, counts a pause and resume for the current
     * question and shows a blocking dialog. RESUME NOW reloads the question, so its terms are
     * spoken again from the start. Every resume, the first included, also calls checkForceStop,
     * which in this mode only clears the answer fields unless the teacher stopped the activity.
     */
    @Override
    protected void onResume() {
        speechCustom.unmute();
        super.onResume();
        if (onPauseCalled) {

            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setConfirmText("RESUME NOW");
            sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog1.dismissWithAnimation();
                speechCustom.unmute();
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackbarSuccess = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                View snack_view = snackbarSuccess.getView();
                snack_view.setMinimumHeight(150);
                snackbarSuccess.show();
                snackbarSuccess.setAnchorView(R.id.viewRed);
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
     * Confirms before leaving. YES stops the clock, stores a FORMAL exit time and sets
     * isBackPressed so onStop records a formal exit; it also closes any open submit confirmation
     * and returns to the exercise list in a cleared task. NO restarts the clock unless a submit
     * was just declined.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Is It Really Very Important For You To Exit Activity?").setContentText("").setConfirmText("YES").setConfirmClickListener(sweetAlertDialog1 -> {
            running = false;
            stopTimer();
            isBackPressed = true;
            String exitExerciseTimeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.updateExitDateTime(activityPrimaryId, exitExerciseTimeStamp, "" + questionNumber, "FORMAL");
            Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
            sweetAlertDialog1.dismissWithAnimation();
            if (sweetAlertDialogSub != null && sweetAlertDialogSub.isShowing()) {
                sweetAlertDialogSub.dismissWithAnimation();
            }
            startActivity(new Intent(LandScapeGroupLiveVivaVoceActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }).setCancelButton("NO!", sweetAlertDialog12 -> {
            // runTimer sets a fresh StartTime, so adding MillisecondTime first keeps the elapsed
            // time when the clock was already running.
            if (!flagSubmit) {
                handler.removeCallbacks(runnable);
                if (running) {
                    TimeBuff += MillisecondTime;
                }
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

    /**
     * Unregisters the receiver added in onStart, cancels term scheduling and speech, and records
     * the exit kind under EXITTYPE. It records FORMAL after the back dialog's YES and FAULT for
     * any other stop, such as switching apps.
     */
    @Override
    protected void onStop() {
        unregisterReceiver(broadcastReciver);
        SharedPreferences sharedPreferencess = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencess.edit();
        t2.cancel();
        tts.stop();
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
    }

    /**
     * Stops the shared queue's dispatchers so no reply handlers run for requests still pending
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private TextToSpeech tts;
    ImageView buttonReplay;

    /**
     * Installs the progress listener on TextToSpeechCustom.textToSpeech, the engine that plays the
     * terms. Its callbacks arrive off the main thread, so each one posts its work through
     * runOnUiThread. The start of speech stops the clock and shows the speaking animation; the end
     * of the last term starts the answer clock.
     */
    @Override
    public void onInit(int status) {
        TextToSpeechCustom.textToSpeech.setLanguage(Locale.US);
        TextToSpeechCustom.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String utteranceId) {
                runOnUiThread(() -> {
                    stopTimer();
                    onDoneSig = false;
                    gifView.setVisibility(View.VISIBLE);
                    stoppedLayout.setVisibility(View.GONE);
                });
            }

            @Override
            public void onDone(final String utteranceId) {
                if (!firstSpeech) {
                    runOnUiThread(() -> {
                        // The id is split at '_': only digits and dots are kept from the first
                        // part, and the second part is the term index. With 3 terms whose last
                        // value is 5, a first part of "Plus5" and a second part of "2" mark the
                        // end of the last term.
                        String[] parts = utteranceId.split("_");
                        String questionsId = parts[0].replaceAll("[^0-9\\.]", "");
                        if (parts[1].isEmpty()) {
                            parts[1] = "parts[1]";
                        }
                        if (!questionsModelsList.isEmpty() && questionsId.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && (questionsModelsList.size() - 1 == Integer.parseInt(parts[1]))) {
                            // The answer clock starts only when no Next step is in progress and
                            // the screen is not paused; otherwise the replay marker is hidden and
                            // the clock stays stopped.
                            if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                                onDoneSig = true;
                                showImage2();
                                enableButtons();
                                seconds = 0;
                                millis = 0;
                                running = true;
                                runTimer();

                            } else {
                                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                                running = false;
                                stopTimer();
                            }
                        }
                        gifView.setVisibility(View.GONE);
                        stoppedLayout.setVisibility(View.VISIBLE);
                    });
                }
            }

            @Override
            public void onError(final String utteranceId) {

            }
        });
        // The language is set on both engines, and a failed init only shows a toast.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.US);
        } else {
            Toast.makeText(LandScapeGroupLiveVivaVoceActivity.this, "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the replay marker for 3.5 seconds after the last term. The caller starts the clock
     * right after this call. When the delay ends the marker is hidden, and the clock is stopped
     * only if a Next step or a pause began in the meantime.
     */
    private void showImage2() {
        onDoneSig = true;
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
     * Speaks one term. It unmutes, clears firstSpeech so the done handler acts on these
     * utterances, raises media volume to maximum and plays each whitespace-separated word tagged
     * with the position field. Prefixed terms such as "Plus5" contain no spaces and play as a
     * single word.
     */
    private void speakOut(String quesValue, int indexVOd) {
        speechCustom.unmute();
        firstSpeech = false;
        onDoneSig = false;

        Runnable onTTSStartCallback = new Runnable() {
            @Override
            public void run() {
                onStartCount = onStartCount + 1;
                gifView.setVisibility(View.VISIBLE);
                stoppedLayout.setVisibility(View.GONE);
            }
        };

        Runnable onTTSDoneCallback = new Runnable() {
            @Override
            public void run() {
                Log.e("ONDONE", "ONDONE");
            }
        };
        Runnable onTTSErrorCallback = new Runnable() {
            @Override
            public void run() {
                Log.e("ONERROR", "ONERROR");
                gifView.setVisibility(View.GONE);
                stoppedLayout.setVisibility(View.VISIBLE);
            }
        };
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);


        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, getPackageName());
        String[] separated = quesValue.split("\\s+");
        for (int ij = 0; ij < separated.length; ij++) {
            if (ij == 0) {
                speechCustom.play(separated[ij], onTTSStartCallback, onTTSDoneCallback, onTTSErrorCallback, position);
            } else {
                speechCustom.play(separated[ij], onTTSStartCallback, onTTSDoneCallback, onTTSErrorCallback, position);
            }

            // A 2000 ms silence follows the first word, and each later word is followed by
            // intervalForNextQue ms, or 600 ms when that is empty.
            if (ij != 0) {
                speechCustom.setPlaySilence(Long.parseLong(intervalForNextQue.equals("") ? "600" : intervalForNextQue));
            } else {
                speechCustom.setPlaySilence(2000);
            }
        }


    }


    @Override
    public void onSorobanGuidedBeadsDone() {

    }

    /**
     * Each bead change replaces both answer fields through updateText.
     */
    @Override
    public void onSorobanValueChanged(String newValue) {
        updateText(newValue);
    }

    /**
     * Overwrites both answer fields with the soroban value, so bead input replaces anything typed
     * on the keypad.
     */
    private void updateText(String str) {
        Log.e("VEDBIZ", " --> " + "CALL");
        if (!str.equalsIgnoreCase("0")) {
            edt_AnswerBox.setText(str);
            txt_GivenAns.setText(str);
        } else {
            edt_AnswerBox.setText("0");
            txt_GivenAns.setText("0");
        }
    }

    /**
     * Asks the server for the group's last unlocked question and, on a parsable reply, sets
     * questionNumber to it. Failures are only logged and leave questionNumber as it was.
     */
    private void getLastQuestion() {
        StringRequest strRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                JSONObject responceobj = new JSONObject(response.substring(response.indexOf('{'), response.length()));
                questionNumber = Integer.parseInt(responceobj.getString("last_unlocked_question"));
            } catch (Exception e) {
                Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);

            }
        }, error -> Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "get_group_last_question");
                params.put("group_name", getIntent().getStringExtra("group_name"));
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        getRequestQueue().add(strRequest);
    }
}
