/*
 * Runs a spoken mental-arithmetic exercise in a landscape layout. Question rows are read from a
 * local database through DBManagerSound, and each term is spoken by a fixed-rate Timer through
 * TextToSpeechCustom. The student answers with digit buttons or the SorobanView abacus, and the
 * answer is graded and written back to the row. At the last question the rows are packed into JSON
 * and posted with Volley. Control runs from the countdown animation to a start dialog, then
 * fetchDataFromSqlLite, then speech, then the Next button, then showImage, and back to
 * fetchDataFromSqlLite, ending in submit or exit. All steps share the fields questionNumber,
 * shownQuestion, actualAnswerIs, position and running, and pause, resume and exit states are
 * recorded in the database and SharedPreferences.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.scrollviewcustom.CHorizontalScrollView;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.other.gifview.GIFView;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerSound;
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

public class QRLandScapeVivaVoceActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, SorobanView.Listener {
    /**
     * Colour used by convertToHtml for any character that has no entry in the colour map.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Format used by convertToHtml: the first argument fills the colour attribute and the second
     * is the single character wrapped.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    /**
     * Horizontal scroller holding the abacus tool, moved in 50-pixel steps by the arrow buttons
     * and by RptUpdater.
     */
    CHorizontalScrollView CHSV_Tool;
    /**
     * MilliSeconds, Minutes and Seconds are the stopwatch display parts that runTimer derives from
     * UpdateTime, StartTime and TimeBuff. stopTimer resets them all.
     */
    int MilliSeconds;
    long MillisecondTime;
    int Minutes;
    int Seconds;
    long StartTime;
    long TimeBuff;
    private Button buttonNext;
    private Map<String, String> colors_;
    private CountDownAnimation countDownAnimation;
    private DBManagerSound dbManager;
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private EditText edt_AnswerBox;
    private GIFView gifView;
    private LinearLayout layoutSound;
    public int mValue;
    private List<ModelQuestion> questionsModelsList;
    private Random randomGenerator;
    private RelativeLayout rlatvCountDown;
    private TextToSpeechCustom speechCustom;
    private LinearLayout stoppedLayout;
    private TextView timeViewTimer;
    private Timer timerObj;
    private RequestQueue requestQueue;
    private TextToSpeech tts;
    private TextToSpeech tts2;
    private TextView txt_GivenAns;
    private TextView txt_QuestionNumber;
    /**
     * Receives the value of running in onPause.
     */
    private boolean wasRunning;
    /**
     * Taken from the totalQuestions column each time a row is loaded; it decides when Next turns
     * into Submit.
     */
    private int totalQuestions = 0;
    /**
     * One-based number of the current question. It stays 0 until a session row or the start dialog
     * sets it, and the start dialog treats 0 as a fresh exercise.
     */
    private int questionNumber = 0;
    private String activityPrimaryId = "0";
    private String id_id = "0";
    private String speedQ = "0";
    private String intervalForNextQue = "0";
    /**
     * Expected answer text from the quesAns column of the loaded row, compared with the typed
     * answer when Next is pressed.
     */
    private String actualAnswerIs = "0";
    private String shownQuestion = "0"; // the row on screen, which a shuffle picks at random
    /**
     * True after speakOut2 and false after speakOut. The utterance listener in onInit ignores
     * completions while it is true.
     */
    private boolean firstSpeech = true;
    /**
     * Speech rate handed to TextToSpeechCustom.setSpeed and passed on when the screen hands off to
     * the portrait activity.
     */
    private double speechRateForTTS = 0.0;
    /**
     * Reset to 1 or 0 at many points. Next formats seconds into the duration string, and
     * insertSession stores it.
     */
    private int seconds = 1;
    private int millis = 0;
    /**
     * Stopwatch gate: the runTimer runnable re-posts itself and updates the display only while
     * this is true.
     */
    private boolean running = false;
    /**
     * Set by Next and cleared by showImage. While it is set, the end of speech neither starts the
     * stopwatch nor keeps the replay button.
     */
    private boolean dialogIsOpened = false;
    /**
     * Read by onStop to choose between storing FORMAL and FAULT as the exit type.
     */
    private boolean isBackPressed = false;
    /**
     * Index into questionsModelsList of the next term the speech timer will say.
     * fetchDataFromSqlLite resets it to 0.
     */
    private int position = 0;
    /**
     * Counts utterance starts for the current question, for logging only.
     */
    private int onStartCount = 0;
    Handler handler;
    Runnable runnable;

    long UpdateTime = 0l;
    /**
     * Main-thread handler on which RptUpdater re-posts itself while an arrow button is held.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * mAutoIncrement and mAutoDecrement are set by a long press and cleared on release. RptUpdater
     * keeps scrolling while one of them is true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    private long delayInMs = 2000;
    private boolean flagSubmit = false;
    /**
     * Set by onPause so that the next onResume enters the auto-paused state. It stays false
     * through the first onResume after onCreate.
     */
    private boolean onPauseCalled = false;


    /**
     * Builds the two parallel lists of reward images that showImage draws from, and creates the
     * random generator it uses. It must run before showImage, which indexes both lists with one
     * random number taken from the size of the front list. The front list has 25 entries (f1 to
     * f23, f25 and f26) and the back list has 25 (b1 to b25), so any index valid for one is valid
     * for the other.
     */
    public void drawablePopsImages() {
        drawableIds = new ArrayList<>();
        drawableIdsBack = new ArrayList<>();
        // front images...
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
        this.drawableIds.add(R.drawable.f25);
        this.drawableIds.add(R.drawable.f26);
        // front images...
        // back images...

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
        // back images...
        this.randomGenerator = new Random();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the whole screen in order. Views and listeners come first, then the database
        // opens, then the intent extras and any saved session are read. After that the countdown
        // starts, and the screen may hand off to the portrait activity. The database must be open
        // before the intent block, because that block reads sessions.
        super.onCreate(savedInstanceState);
        //Remove notification bar
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exercise_page_tool);

        // lock the screen in its current orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(this);

        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between a locked orientation and free sensor rotation, and swaps the
                // lock icon to match the new state.
                int currentOrientation = getRequestedOrientation();
                if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).
                            setImageDrawable(ContextCompat
                                    .getDrawable(QRLandScapeVivaVoceActivity.this,
                                            R.drawable.icon_portrait_lock));

                    QRLandScapeVivaVoceActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriLandScape))
                            .setImageDrawable(ContextCompat
                                    .getDrawable(QRLandScapeVivaVoceActivity.this,
                                            R.drawable.icon_portrait_unlock));
                    QRLandScapeVivaVoceActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });

        // Abacus initialise...
        SorobanView sorobanSurface = (SorobanView) findViewById(R.id.soroban_view);
        // Configures the abacus and registers this activity as its listener, so bead changes reach
        // onSorobanValueChanged and replace the typed answer.
        sorobanSurface.setConfig(1);
        sorobanSurface.setSorobanListener(this);
        sorobanSurface.resetBeads();

        CHSV_Tool = this.findViewById(R.id.CHSV_Tool);
        // With scrolling disabled, the tool area moves only through the arrow buttons below.
        CHSV_Tool.setEnableScrolling(false);
        this.findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single tap scrolls the tool 50 pixels right; the left button subtracts the
                // same step.
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
            }
        });
        this.findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
            }
        });
        // A long press sets mAutoIncrement and starts RptUpdater, which keeps scrolling every 100
        // ms until the touch listener sees the finger lift.
        this.findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        this.findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Lifting the finger or cancelling the gesture clears the flag, and the next
                // RptUpdater run then stops re-posting. Returning false leaves the event to the
                // button's normal handling.
                if ((arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });
        this.findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Same as the right button, but it sets mAutoDecrement so RptUpdater scrolls left.
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        this.findViewById(R.id.btn_LeftI).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if ((arg1.getAction() == MotionEvent.ACTION_UP || arg1.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });
        this.findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            // Clears the abacus beads only; the typed answer fields are left untouched.
            animateButton(v);
            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();

        });
        // Reward images and the random generator must exist before the first Next, which calls
        // showImage.
        drawablePopsImages();
        position = 0;
        Utilities.preventSSNSR(this.getWindow());
        onStartCount = 0;
        onPauseCalled=false;
        // Two TextToSpeech engines are created with this activity as their init listener, so
        // onInit can run once for each engine.
        speechCustom = new TextToSpeechCustom(this.getApplication());
        speechCustom.unmute();
        tts = new TextToSpeech(this, this, "com.google.android.tts");
        tts2 = new TextToSpeech(this, this, "com.google.android.tts");
        // Initial speech timer. Each question load cancels the current timer and replaces it,
        // because a cancelled java.util.Timer cannot schedule new tasks.
        timerObj = new Timer();
        isBackPressed = false;
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        stoppedLayout = findViewById(R.id.stoppedLayout);
        gifView = findViewById(R.id.gifView);
        questionsModelsList = new ArrayList<>();
        timeViewTimer = (TextView) findViewById(R.id.txtTimer);
        // Main-thread handler that drives the stopwatch runnable created in runTimer.
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
        dbManager = new com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerSound(this);
        // The database manager must be open before the intent block below reads sessions and
        // writes resume times.
        dbManager.open();
        this.findViewById(R.id.back_icon).setOnClickListener(view -> onBackPressed());
        this.buttonNext = findViewById(R.id.btn_nextI);
        layoutSound = (LinearLayout) findViewById(R.id.layoutSound);
        // The visual question list is hidden and the sound layout shown, because questions are
        // only heard on this screen.
        findViewById(R.id.recyclerQuestions).setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);
        edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);


        // The backspace control clears the whole answer and resets the beads; it does not remove a
        // single character.
        findViewById(R.id.img_Backspace).setOnClickListener((v) -> {
            animateButton(v);
            ((SorobanView) QRLandScapeVivaVoceActivity.this.findViewById(R.id.soroban_view)).resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });


        // Each digit is appended to both fields. The EditText decides whether an answer was
        // attempted, and the TextView holds the text that is graded.
        findViewById(R.id.btn_0).setOnClickListener((v) -> {
            edt_AnswerBox.append("0");
            txt_GivenAns.append("0");
        });
        findViewById(R.id.btn_1).setOnClickListener((v) -> {
            edt_AnswerBox.append("1");
            txt_GivenAns.append("1");
        });
        findViewById(R.id.btn_2).setOnClickListener((v) -> {
            edt_AnswerBox.append("2");
            txt_GivenAns.append("2");
        });
        findViewById(R.id.btn_3).setOnClickListener((v) -> {
            edt_AnswerBox.append("3");
            txt_GivenAns.append("3");
        });
        findViewById(R.id.btn_4).setOnClickListener((v) -> {
            edt_AnswerBox.append("4");
            txt_GivenAns.append("4");
        });
        findViewById(R.id.btn_5).setOnClickListener((v) -> {
            edt_AnswerBox.append("5");
            txt_GivenAns.append("5");
        });
        findViewById(R.id.btn_6).setOnClickListener((v) -> {
            edt_AnswerBox.append("6");
            txt_GivenAns.append("6");
        });
        findViewById(R.id.btn_7).setOnClickListener((v) -> {
            edt_AnswerBox.append("7");
            txt_GivenAns.append("7");
        });
        findViewById(R.id.btn_8).setOnClickListener((v) -> {
            edt_AnswerBox.append("8");
            txt_GivenAns.append("8");
        });
        findViewById(R.id.btn_9).setOnClickListener((v) -> {
            edt_AnswerBox.append("9");
            txt_GivenAns.append("9");
        });
        findViewById(R.id.btn_decimal).setOnClickListener((v) -> {
            // Allows a single decimal point: after "3." has been typed, further presses are
            // ignored because the TextView already contains a point.
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Swaps the current question for a shuffled row without changing questionNumber. The
        // loaded row's quesNum goes into shownQuestion, so the next answer is stored against the
        // swapped row. It does nothing once questionNumber has reached totalQuestions.
        findViewById(R.id.btn_shuffle).setOnClickListener((v) -> {
            animateButton(v);
            ((SorobanView) QRLandScapeVivaVoceActivity.this.findViewById(R.id.soroban_view)).resetBeads();
            if (this.questionNumber < totalQuestions) {
                fetchDataFromSqlLite(String.valueOf(this.questionNumber), activityPrimaryId, "SHUFFLE");
                seconds = 1;
                millis = 0;
                txt_GivenAns.append("");
                if (this.questionNumber == totalQuestions) {
                    this.buttonNext.setText("Submit");
                    buttonNext.setTextColor(Color.GREEN);
                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);
                } else {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);
                }
            }
        });

        // Start begins disabled and Pause enabled. Elsewhere, Pause being disabled is the sign
        // that the exercise is paused.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);

        // Resumes after a pause. The current question is reloaded with NEXT, so its speech starts
        // again from the first term, and the buttons return to the running state.
        findViewById(R.id.btn_start).setOnClickListener((v) -> {
            animateButton(v);
            speechCustom.unmute();
            enableButtons();
            fetchDataFromSqlLite(String.valueOf(this.questionNumber), activityPrimaryId, "NEXT");
            ImageView btn_start = findViewById(R.id.btn_start);
            btn_start.setEnabled(false);
            btn_start.setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
            ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
        });

        // Pauses the exercise. The stopwatch and speech timer are stopped, the buttons are swapped
        // so that only Start works, and the pause is counted. A PAUSE session row and a pause time
        // are then written for the current question. Cancelling timerObj here is enough, because
        // resuming goes through fetchDataFromSqlLite, which builds a new Timer.
        findViewById(R.id.btn_pause).setOnClickListener((view) -> {
            animateButton(view);
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            speechCustom.mute();
            timerObj.cancel();
            speechCustom.mute();
            ImageView btn_start = findViewById(R.id.btn_start);
            btn_start.setEnabled(true);
            btn_start.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            btn_start.setBackgroundResource(R.drawable.red_button_background);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(this.questionNumber));
            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Pause A Activity!").setContentText("To Resume Please Press Start Button!").show();
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                Date date1 = new Date();
                String datetime2 = simpleDateFormat.format(date1);
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(this.questionNumber), activityPrimaryId, datetime2, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(this.questionNumber), activityPrimaryId, datetime2, "0000-00-00 00:00:00", "PAUSE", id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Grades and records the shown question, then moves on. It is refused while paused.
        // dialogIsOpened is set so that a speech completion arriving during this step neither
        // starts the stopwatch nor shows the replay button.
        findViewById(R.id.btn_next).setOnClickListener((v) -> {
            animateButton(v);
            if (findViewById(R.id.btn_pause).isEnabled() == false) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!").setContentText("Please press start button to resume.").show();
                return;
            }
            dialogIsOpened = true;
            speechCustom.mute();
            timerObj.cancel();

            // Duration text from seconds, for example 3725 gives 1:02:05. It is stored as the time
            // taken on the row.
            int hours = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            int secs = seconds % 60;
            String time = String.format(Locale.getDefault(),
                    "%d:%02d:%02d", hours, minutes, secs);
            // On the last question the confirmation dialog is shown, but grading and recording
            // below still run first for that question. YES builds and posts the results. NO marks
            // the exercise running again and opens the exit dialog.
            if (buttonNext.getText().toString().equals("Submit")) {
                running = false;
                TimeBuff += MillisecondTime;
                handler.removeCallbacks(runnable);
                dialogIsOpened = true;
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to submit this Exercise!")
                        .setConfirmText("YES!")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            sendDataToServer();
                            enableButtons();
                            flagSubmit = false;
                        })
                        .setCancelButton("NO!", (sweetAlertDialog) -> {
                            running = true;
                            enableButtons();
                            buttonNext.setText("Submit");
                            flagSubmit = true;
                            onBackPressed();
                        });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(false);
                pDialog.show();

            }
            String givenAnswerStatus;
            String auualAnsGiven;
            // An empty answer box counts as "Not Attempted" with attempted flag NO. Any typed text
            // counts as attempted, starting from "Wrong".
            if (!(edt_AnswerBox.getText().toString().trim().length() > 0)) {
                givenAnswerStatus = "Not Attempted";
                auualAnsGiven = "NO";
            } else {

                givenAnswerStatus = "Wrong";
                auualAnsGiven = "YES";
                String givenAns = txt_GivenAns.getText().toString().trim();
                if (actualAnswerIs != null) {
                    if (givenAns.length() != 0) {
                        // If either side contains a point, both are compared as floats, so "2.50"
                        // and "2.5" are both read as 2.5 and the answer is "Correct". Text that is
                        // not a number gives "NA".
                        if (this.actualAnswerIs.contains(".") || givenAns.contains(".")) {
                            try {
                                if (Float.parseFloat(this.actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                    givenAnswerStatus = "Correct";
                                } else {
                                    givenAnswerStatus = "Wrong";
                                }
                            } catch (NumberFormatException e) {
                                givenAnswerStatus = "NA";
                            }
                        } else if (actualAnswerIs.matches("[0-9]+") && givenAns.matches("[0-9]+")) {
                            if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(givenAns.trim()))) {
                                givenAnswerStatus = "Correct";
                            } else {
                                givenAnswerStatus = "Wrong";
                            }
                        } else {
                            givenAnswerStatus = "NA";
                        }
                    } else {
                        givenAnswerStatus = "Wrong";
                    }
                } else {
                    givenAnswerStatus = "Wrong";
                }
            }

            // The answer is recorded on the question shown before the number is advanced.
            updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(), givenAnswerStatus, auualAnsGiven, shownQuestion, activityPrimaryId, id_id);
            // The number only advances below the total; on the last question it stays, so a
            // further Next re-grades the same row. For example, with 10 questions, moving from 9
            // to 10 relabels the button Submit and disables shuffle. showImage then loads the new
            // number.
            if (this.questionNumber < totalQuestions) {
                this.questionNumber++;
                showImage();
                if (this.questionNumber == totalQuestions) {
                    this.buttonNext.setText("Submit");
                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);
                } else {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);
                }
            }

        });

        // Reads the session parameters passed by the caller: activity id, row id, speech speed and
        // interval.
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");

            try {
                if (getIntent().getStringExtra("SPEED") != null) {
                    if (getIntent().getStringExtra("SPEED").equals("") || speedQ.isEmpty()) {
                        speechRateForTTS = 1.0;
                    } else {
                        speechRateForTTS = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                    }
                } else {
                    speechRateForTTS = 1.0;
                }
                // The rate actually used is GlobalTemp.stringToPass, which replaces any value
                // parsed from SPEED above. When SPEED is not a number, the parse throws before
                // this line, and the catch sets the rate to 1.0 and the interval to 600.
                speechRateForTTS = GlobalTemp.stringToPass;
                speechCustom.setSpeed((float) speechRateForTTS);
                // The interval is in milliseconds: it is the period between spoken terms and the
                // silence between words. It defaults to "600" when missing or empty.
                if (getIntent().getStringExtra("INTERVAL") != null) {
                    if (getIntent().getStringExtra("INTERVAL").equals("") || getIntent().getStringExtra
                            ("INTERVAL").isEmpty()) {
                        intervalForNextQue = "600";
                    } else {
                        intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                    }
                } else {
                    intervalForNextQue = "600";
                }
            } catch (Exception e) {
                speechRateForTTS = 1.0;
                intervalForNextQue = "600";
            }

            // Restores progress from saved session rows. After the loop, questionNumber holds the
            // last row's questionNo, or 1 if that column is null. A RESUME record is written for
            // each row read. A non-numeric questionNo throws, and the catch closes the cursor.
            Cursor sessioncursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (sessioncursor.moveToFirst()) {
                    while (!sessioncursor.isAfterLast()) {
                        String checkNumber = sessioncursor.getString(sessioncursor.getColumnIndex("questionNo"));
                        sessioncursor.moveToNext();
                        if (checkNumber == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(checkNumber);
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        Date date = new Date();
                        String datetime = simpleDateFormat.format(date);
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", datetime, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception e) {
                sessioncursor.close();
            } finally {
                if (sessioncursor != null) {
                    sessioncursor.close();
                }
            }
            // running is still false here, so the runnable shows 00:00:00 once and does not
            // re-post; the stopwatch really starts later.
            runTimer();
            //----------date time:
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            Date date = new Date();
            String datetime_start = simpleDateFormat.format(date);

            // The exercise start time is stored once per id_id. The FLAG key defaults to TRUE, so
            // the first launch writes the time and sets FALSE, and later launches keep the first
            // value. sendDataToServer reads this value as startdatetime.
            SharedPreferences sp = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String cold_start = sp.getString(id_id + "FLAG", "TRUE");
            if (cold_start.equals("TRUE")) {
                editor.putString(id_id, datetime_start);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }
            dbManager.insertDateTime(activityPrimaryId, datetime_start, id_id);
            String temp = sp.getString(activityPrimaryId, "NOTHING");
            Log.e("SURUVATTARIKh", " -- " + temp + " -- ");
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").
                    setContentText("Something went wrong\ntry again later!").show();
        }

        // ISRESTART "YES" skips the visible countdown (count 0); any other value shows a four-step
        // countdown. The extra must be present, because equals is called on it directly.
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
        // Runs when the countdown ends. It maps the TYPE extra to a title for the start dialog; an
        // unknown type is shown as given, and a missing one as a blank.
        countDownAnimation.setCountDownListener(animation -> {
            Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));
            String activityTypeName = (getIntent().getStringExtra("TYPE") != null) ? getIntent().getStringExtra("TYPE") : " ";
            switch (activityTypeName != null ? activityTypeName : " ") {
                case "Addition-and-Subtract":
                    activityTypeName = "Addition-and-Subtract";
                    break;
                case "Decimal Multiplication":
                    activityTypeName = "Decimal-Multiplication";
                    break;
                case "Decimal Add-and-Subtract":
                    activityTypeName = "Decimal-Add-and-Subtract";
                    break;
                case "Addition":
                    activityTypeName = "Addition";
                    break;
                case "Multiplication":
                    activityTypeName = "Multiplication";
                    break;
                case "Perfect Division":
                    activityTypeName = "Perfect-Division";
                    break;
                case "Imperfect Division":
                    activityTypeName = "Imperfect-Division";
                    break;
                case "Perfect Square Root":
                    activityTypeName = "Finding-Perfect-Square-Root";
                    break;
                case "Imperfect Square Root":
                    activityTypeName = "Finding-Imperfect-Square-Root";
                    break;
                case "HCF":
                    activityTypeName = "Finding H.C.F.";
                    break;
                case "LCM":
                    activityTypeName = "Finding L.C.M.";
                    break;
                case "Percentage":
                    activityTypeName = "Finding-Percentage";
                    break;
                default:
                    activityTypeName = activityTypeName;
            }
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).
                    setTitleText(activityTypeName + " Activity. ").
                    setContentText("").
                    setConfirmText("OK").
                    setConfirmClickListener(sDialog -> {
                        // Chooses how to begin. 0 means no saved session, so the exercise starts
                        // at question 1. 1 starts question 1 straight away and records a resume
                        // time. Any higher number records the resume time and asks whether to
                        // resume or restart.
                        sDialog.dismiss();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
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
                            fetchDataFromSqlLite(String.valueOf(this.questionNumber), activityPrimaryId, "FIRST");
                            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            Date date1 = new Date();
                            String datetime = simpleDateFormat2.format(date1);
                            dbManager.updateExitResumeDateTime(activityPrimaryId, datetime, ("" + questionNumber));
                            Log.e("ISDILOG!", "NODIALOG");
                        } else {
                            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            Date date1 = new Date();
                            String datetime = simpleDateFormat2.format(date1);
                            dbManager.updateExitResumeDateTime(activityPrimaryId, datetime, ("" + questionNumber));
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                            dialogBuilder.setCancelable(false);
                            View layoutView = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                            dialogBuilder.setView(layoutView);
                            Button buttonResume = (Button) layoutView.findViewById(R.id.btnResume);
                            Button buttonRestart = (Button) layoutView.findViewById(R.id.btnRestart);
                            TextView txt_FirstTxt = (TextView) layoutView.findViewById(R.id.txt_FirstTxt);
                            TextView txt_SecondTxt = (TextView) layoutView.findViewById(R.id.txt_SecondTxt);
                            ImageView img_EmoSet = (ImageView) layoutView.findViewById(R.id.img_EmoSet);
                            ImageView img_EmoSet2 = (ImageView) layoutView.findViewById(R.id.img_EmoSet2);
                            // onStop stored FAULT or FORMAL. FAULT logs a faulty exit for the
                            // current question and clears the preference, so the same stop is
                            // reported once, and the dialog text and icons change.
                            SharedPreferences sharedPreferencesExit = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                            String exitType = sharedPreferencesExit.getString("TYPE", "F");
                            if (exitType.equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", ("" + questionNumber), "FAULT");
                                SharedPreferences.Editor editor2 = sharedPreferencesExit.edit();
                                editor2.clear();
                                editor2.apply();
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
                            AlertDialog alertDialogButton = dialogBuilder.create();

                            // Restart deletes the saved sessions and begins again at question 1.
                            buttonRestart.setOnClickListener(vRestart -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                alertDialogButton.dismiss();
                                dbManager.deleteSessions(activityPrimaryId, id_id);
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            });
                            // Resume reloads the restored questionNumber and speaks it from its
                            // first term.
                            buttonResume.setOnClickListener(vReume -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                alertDialogButton.dismiss();
                                fetchDataFromSqlLite(String.valueOf(this.questionNumber), activityPrimaryId, "FIRST");
                            });
                            if (alertDialogButton.getWindow() != null) {
                                alertDialogButton.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            }
                            alertDialogButton.show();
                        }
                    });
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        });
        startCountDownAnimation();
        // Replay is refused while paused. Otherwise the beads are reset, the replay is counted,
        // and the question on screen is spoken again from the start.
        findViewById(R.id.layReplay).setOnClickListener((v) -> {
            // The replay count is charged to shownQuestion, and REPLAY reloads that same row, so a
            // shuffled question is replayed rather than the numbered one. The button is then
            // disabled for 3.5 seconds.
            animateButton(v);
            if (findViewById(R.id.btn_pause).isEnabled() == false) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!").setContentText("Please press start button to resume.").show();
            } else {
                ((SorobanView) QRLandScapeVivaVoceActivity.this.findViewById(R.id.soroban_view)).resetBeads();
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, shownQuestion);
                fetchDataFromSqlLite(String.valueOf(this.questionNumber), activityPrimaryId, "REPLAY");
                Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });
        // When a session id is set and the device is in portrait, the same session is handed to
        // the portrait activity and this screen finishes. The rate also goes into
        // GlobalTemp.stringToPass, the value onCreate reads in place of SPEED.
        if (!id_id.equals("0")) {

            if (QRLandScapeVivaVoceActivity.this.getResources().getConfiguration().orientation ==
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                GlobalTemp.stringToPass = speechRateForTTS;
                startActivity(new Intent(QRLandScapeVivaVoceActivity.this, QRVivaVoceActivity.class).
                        putExtra("ACTIVITYPRIMARYID", activityPrimaryId).
                        putExtra("ID_ID", id_id).
                        putExtra("ISRESTART", "NO").
                        putExtra("TYPE", getIntent().getStringExtra("TYPE")).
                        putExtra("SPEED", speechRateForTTS).
                        putExtra("INTERVAL", intervalForNextQue).
                        putExtra("ISREPEAT", "NO"));
                QRLandScapeVivaVoceActivity.this.finish();
            } else {
                speechCustom.unmute();
            }
        }
    }

    /**
     * Disables the view now and enables it again after 3500 ms on the main thread, so repeated
     * taps cannot queue several replays.
     */
    private void autoEnableView(View v) {
        v.setEnabled(false);
        new Handler().postDelayed(() -> v.setEnabled(true), 3500);
    }

    /**
     * Only sets the keypad and Next as clickable; their enabled state is not changed.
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
    }

    /**
     * Runs when the last term of a question has been spoken. It clears the answer, shows the
     * replay button and stops the stopwatch; the caller then restarts the stopwatch from zero to
     * time the answer. After 3.5 seconds the replay button is hidden. If a dialog opened or the
     * exercise was paused meanwhile, the stopwatch is stopped again.
     */
    private void showImage2() {
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");

        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        running = false;
        stopTimer();
        new Handler().postDelayed(() -> {
            if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            }
        }, 3500);// 3.5 seconds
    }

    /**
     * Plays the bounce animation on the tapped view; it has no effect on exercise state.
     */
    private void animateButton(View v) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Use custom animation interpolator to achieve the bounce effect
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        v.startAnimation(myAnim);
    }

    /**
     * Shown between questions, after Next has advanced questionNumber. The exercise layout is
     * hidden while a toast shows a random reward image. After one second the layout returns and
     * the new question is loaded with NEXT.
     */
    private void showImage() {
        dialogIsOpened = false;
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");
        running = false;
        stopTimer();
        Toast toast = new Toast(getApplicationContext());
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        relativeLayout.setVisibility(View.INVISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));
        ImageView imageViewPop = popupView.findViewById(R.id.imf);
        // One random index picks both images, for example 24 gives front f26 on back b25. This
        // works because both lists hold 25 entries.
        int rndInt = this.randomGenerator.nextInt(this.drawableIds.size());
        imageViewPop.setImageResource(this.drawableIds.get(rndInt));
        imageViewPop.setBackgroundResource(this.drawableIdsBack.get(rndInt));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(popupView);
        toast.show();
        new Handler().postDelayed(() -> {
            toast.cancel();
            dialogIsOpened = false;
            RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
            relativeLayout1.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(QRLandScapeVivaVoceActivity.this.questionNumber), activityPrimaryId, "NEXT");
        }, 1000);// 1 second
    }

    /**
     * Starts the countdown whose end runs the start dialog. It must run after countDownAnimation
     * is created and its listener set. The count matches the one chosen in onCreate: 0 when
     * ISRESTART is "YES", otherwise 4.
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
     * Builds the submission from the stored rows. Wrong answers are derived as attempted minus
     * correct, for example 8 attempted and 5 correct give 3 wrong. The correct count is queried by
     * id_id alone, while attempted and unattempted use both activityPrimaryId and id_id.
     */
    private void sendDataToServer() {
        String connectivityDateTime;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sp = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
        connectivityDateTime = sp.getString(id_id, "");
        Date date = new Date();
        String endDate = simpleDateFormat.format(date);
        int correctAnswers = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int attemptedQuestion = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        int wrongAns = (attemptedQuestion - correctAnswers);
        int noAttemptedQues = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        // One JSON object collects the whole exercise. Its header fields are overwritten for each
        // row, so the last row's values are sent. Each row adds one child object to
        // abacusTestData. If the cursor is empty, nothing is posted and no dialog appears.
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (cursor.moveToFirst()) {
                JSONObject objUserinfo = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                String rowActivityPrimaryId = "0";
                do {
                    try {
                        objUserinfo.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        objUserinfo.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        objUserinfo.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        objUserinfo.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        objUserinfo.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        objUserinfo.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        objUserinfo.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        objUserinfo.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        objUserinfo.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        objUserinfo.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        objUserinfo.put("totalAttempted", attemptedQuestion);
                        objUserinfo.put("notAttempted", noAttemptedQues);
                        objUserinfo.put("correctAnswer", correctAnswers);
                        objUserinfo.put("wrongAnswer", wrongAns);
                        objUserinfo.put("startdatetime", connectivityDateTime);
                        objUserinfo.put("enddatetime", endDate);
                        rowActivityPrimaryId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                        JSONObject objChild = new JSONObject();
                        // These columns hold JSON array text. Index 0 is the first attempt, and
                        // later indexes are repeat attempts, exported below as numbered keys.
                        JSONArray jsonArrayExitFault = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayExit = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayExitResume = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAnswerGiven = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArraymodeFinal = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray jsonArrayTimerequired = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayStartdateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayEnddateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        // Reading index 0 throws when an array is empty. The inner catch then
                        // skips the whole row, and its child object is not added.
                        String startDateTime = jsonArrayStartdateTime.getString(0);
                        objChild.put("startDateTime", startDateTime);
                        String endDateTime = jsonArrayEnddateTime.getString(0);
                        objChild.put("endDateTime", endDateTime);
                        String answerGiven = jsonArrayAnswerGiven.getString(0);
                        objChild.put("submittedAns", answerGiven);
                        String timeRequired = jsonArrayTimerequired.getString(0);
                        objChild.put("timeRequired", timeRequired);
                        String modeFinal = jsonArraymodeFinal.getString(0);
                        objChild.put("ModeFinal", modeFinal);


                        String pauseNResumecount = cursor.getString(cursor.getColumnIndex("pausenresumecount"));
                        objChild.put("pauseNresumecount", pauseNResumecount);

                        String replayCount = cursor.getString(cursor.getColumnIndex("replaycount"));
                        objChild.put("replaycount", replayCount);

                        String quesNumber = cursor.getString(cursor.getColumnIndex("quesNum"));
                        objChild.put("quesNum", quesNumber);

                        String quesAns = cursor.getString(cursor.getColumnIndex("quesAns"));
                        objChild.put("quesAns", quesAns);

                        // A null pause or resume time is sent as the fixed text shown rather than
                        // omitted.
                        String pauseTime = cursor.getString(cursor.getColumnIndex("pauseDateTime")) != null
                                ? cursor.getString(cursor.getColumnIndex("pauseDateTime")) : "0000-00-0 00:00:00";
                        objChild.put("pauseTime", pauseTime);


                        String resumeTime = cursor.getString(cursor.getColumnIndex("resumeDateTime")) != null
                                ? cursor.getString(cursor.getColumnIndex("resumeDateTime")) : "0000-00-0 00:00:00";
                        objChild.put("resumeTime", resumeTime);

                        try {
                            // Formal exits are numbered after the faulty exits, and
                            // exitResumeDateTime is paired by that number.
                            for (int i = 0; i < jsonArrayExitFault.length(); i++) {
                                objChild.put("exitDateTime" + (i + 1), jsonArrayExitFault.getString(i));
                                objChild.put("exitResumeDateTime" + (i + 1), jsonArrayExitResume.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        try {
                            // For example, with two faulty exits and one formal exit, keys 1 and 2
                            // come from the fault list and key 3 from the formal list. Key 3 is
                            // paired with resume entry 2.
                            for (int i = 0; i < jsonArrayExit.length(); i++) {
                                objChild.put("exitDateTime" + (jsonArrayExitFault.length() + i + 1), jsonArrayExit.getString(i));
                                objChild.put("exitResumeDateTime" + (jsonArrayExitFault.length() + i + 1), jsonArrayExitResume.getString(jsonArrayExitFault.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }
                        try {
                            // Index 0 is already exported as submittedAns and the base time keys.
                            // Each further index i becomes repeatAns i, with its own start, end,
                            // duration and mode.
                            for (int i = 0; i < jsonArrayAnswerGiven.length(); i++) {
                                if (i != 0) {
                                    objChild.put("repeatAns" + i, jsonArrayAnswerGiven.getString(i));
                                    objChild.put("startDateTime" + i, jsonArrayStartdateTime.getString(i));
                                    objChild.put("endDateTime" + i, jsonArrayEnddateTime.getString(i));
                                    objChild.put("timeRequired" + i, jsonArrayTimerequired.getString(i));
                                    objChild.put("ModeRepeat" + i, jsonArraymodeFinal.getString(i));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }
                        objChild.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));
                        jsonArray.put(objChild);
                        objUserinfo.put("abacusTestData", jsonArray);

                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                } while (cursor.moveToNext());
                // After every row has been processed, one post is made with the collected JSON and
                // the last row's activity id.
                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                String userId = sharedPreferences.getString("SUSER_ID", "0");
                postExerciseData(objUserinfo.toString(), rowActivityPrimaryId, userId, id_id);
            }
        } catch (Exception e) {
            // the exercise is not sent when its rows cannot be read
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Posts the exercise JSON as a form request behind a progress dialog that cannot be cancelled.
     * Success deletes the local rows and, on confirmation, the sessions, then opens the exercise
     * list in a cleared task. A network error offers a retry that calls this method again with the
     * same arguments, or an exit through the exit dialog.
     */
    final void postExerciseData(String exerciseAns, String activityPrimaryId1, String studentName, String id_id1) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        //Here we are creating the StringRequest and passing all the post elements
        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            // The reply counts as success only when it equals "success" after any U+FEFF
            // characters are removed. Any other text shows an error and keeps the local data.
            if (!response.replaceAll("\\uFEFF", "").equals("success")) {
                new SweetAlertDialog(QRLandScapeVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...").setContentText("Something went wrong\nPlease try again!").show();
                pDialog.dismiss();
            } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                pDialog.dismiss();
                // When at least one row was deleted, the remaining sessions are read to recompute
                // questionNumber, as in onCreate.
                int count = dbManager.delete(activityPrimaryId1, id_id1);
                if (count > 0) {
                    Cursor sessioncursor = dbManager.fetchSession(activityPrimaryId1, id_id1);
                    try {
                        if (sessioncursor.moveToFirst()) {
                            while (!sessioncursor.isAfterLast()) {
                                String checkNumber = sessioncursor.getString(sessioncursor.getColumnIndex("questionNo"));
                                sessioncursor.moveToNext();
                                if (checkNumber == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(checkNumber);
                                }
                                seconds = 1;
                                millis = 0;
                            }
                        }
                    } catch (Exception e) {
                        sessioncursor.close();
                    } finally {
                        if (sessioncursor != null) {
                            sessioncursor.close();
                        }
                    }
                }
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Done").setContentText("Exercise submitted successfully!").setConfirmText("OK").
                        setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            dbManager.deleteSessions(activityPrimaryId1, id_id1);
                            // Setting isBackPressed before finish makes onStop store FORMAL, so
                            // the next launch does not report a faulty exit.
                            isBackPressed = true; // a good submit is a normal exit for onStop
                            QRLandScapeVivaVoceActivity.this.finish();
                            startActivity(new Intent(QRLandScapeVivaVoceActivity.this, QRExercisesListActivity.class).putExtra("SPEED", speedQ).putExtra("INTERVAL", intervalForNextQue).
                                    putExtra("ISRESTART", "NO").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }).show();
            }
        }, volleyError -> {
            Log.e("SENDJOSNEXE-->", " -->error  " + String.valueOf(volleyError));
            pDialog.dismiss();
            SweetAlertDialog dialog2 = new SweetAlertDialog(QRLandScapeVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE);
            dialog2.setTitle("Hey,");
            dialog2.setContentText("It is becoming tough to send your answer to your trainer." + "\n\n" + "REFRESHING YOUR INTERNET MAY HELP.");
            dialog2.setConfirmText("TRY AGAIN");
            dialog2.setCancelText("EXIT");
            dialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    postExerciseData(exerciseAns, activityPrimaryId1, studentName, id_id1);
                }
            });
            dialog2.setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                QRLandScapeVivaVoceActivity.this.onBackPressed();
            });
            dialog2.setCancelable(false);
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.show();

            // After a failed post, the stopwatch and speech stop, so nothing runs behind the retry
            // dialog.
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            speechCustom.mute();
            timerObj.cancel();
        }
        ) {
            @Override
            protected Map<String, String> getParams() {//Adding the parameters to the request
                // The student id sent to the server comes from the USERIFOLOGIN preferences. The
                // studentName argument is not among the parameters.
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", exerciseAns);
                params.put("activity_primary_id", activityPrimaryId1);
                params.put("id", id_id1);

                return params;
            }
        };
        // Each attempt waits up to 30 seconds. With 3 retries and a backoff multiplier of 0 the
        // timeout does not grow, so the error listener runs after about four attempts, or roughly
        // two minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,// time in millisec
                3,
                0.0f));
        // One RequestQueue is kept for this screen and reused for every post, including each retry.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Writes the grading result for question row no_1. The stored values are the answer, duration,
     * status and attempted flag, the current time and the stopwatch text. It then clears the
     * abacus for the next question.
     */
    private void updateQuestionStaus(String timeArrayList, String
            ansList, String correctionList, String auualAnsGiven, String no_1, String
                                             primaryId, String id_id1) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Date new_NowDatetime = new Date();
        String connectivityDateTime = simpleDateFormat.format(new_NowDatetime);
        dbManager.update(no_1, primaryId, ansList, timeArrayList, correctionList, auualAnsGiven, "NULL", connectivityDateTime, timeViewTimer.getText().toString(), id_id1, "L");
        ((SorobanView) QRLandScapeVivaVoceActivity.this.findViewById(R.id.soroban_view)).resetBeads();
    }

    /**
     * Central question loader used by start, resume, next, shuffle and replay. It records a PAUSE
     * session for the requested number and loads the row, then sets the answer, shownQuestion and
     * total. Finally it schedules speech of the row's terms. The parameter questionNumber shadows
     * the field, and so does position in the row text.
     */
    private void fetchDataFromSqlLite(String questionNumber, String primaryId, String shuffle) {
        seconds = 1;
        millis = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Date date1 = new Date();
        String datetime = simpleDateFormat.format(date1);
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), primaryId, datetime, "0000-00-00 00:00:00", "PAUSE", id_id);
        String maxRow;
        JSONArray questionJsonArray = new JSONArray();
        // "SHUFFLE" asks for a shuffled question row and ignores questionNumber. "REPLAY" loads
        // the row on screen again, and any other mode loads the row for questionNumber.
        Cursor cursor = shuffle.equals("SHUFFLE") ? dbManager.fetchQuestionNumberShuffled(primaryId, id_id) :
                dbManager.fetchQuestionNumber(shuffle.equals("REPLAY") ? shownQuestion : questionNumber, primaryId, datetime, id_id);
        try {
            if (cursor.moveToFirst()) {
                // Every column of every returned row is scanned. The first switch keeps only the
                // four names of interest, and the second acts on them; the last row's values win.
                String[] columnNames = cursor.getColumnNames();
                do {
                    for (String name : columnNames) {
                        maxRow = "";
                        switch (name) {
                            case "question":
                                maxRow = "question";
                                break;
                            case "quesAns":
                                maxRow = "quesAns";
                                break;
                            case "totalQuestions":
                                maxRow = "totalQuestions";
                                break;
                            case "maxRow":
                                maxRow = "maxRow";
                                break;
                        }
                        switch (maxRow) {
                            case "question":
                                try {
                                    // The question column holds a JSON array of terms. If it
                                    // cannot be parsed, questionJsonArray stays empty and nothing
                                    // is spoken.
                                    JSONArray jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(name)));
                                    try {
                                        questionJsonArray = jsonArrayQUestion;
                                        Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);
                                    } catch (Exception e) {
                                        questionJsonArray = jsonArrayQUestion;
                                        Log.e("QUESTION ", " Exception --> " + e);
                                    }
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(name));
                                shownQuestion = cursor.getString(cursor.getColumnIndex("quesNum"));
                                break;
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "maxRow":
                                // The maxRow value is parsed and logged only. A non-numeric value
                                // throws out of the scan, and the outer catch then skips speech
                                // scheduling.
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                Log.e("MAXROW ", " " + " --> " + cursor.getString(cursor.getColumnIndex(name)));
                                break;
                        }
                    }
                } while (cursor.moveToNext());
                questionsModelsList = new ArrayList<>();
                // Each term needs quesNum and quesSign; a term missing either is skipped.
                for (int i = 0; i < questionJsonArray.length(); i++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(questionJsonArray.getJSONObject(i).getString("quesNum"));
                        modelQuestion.setQuestionSign(questionJsonArray.getJSONObject(i).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }
                }
                //-------------------------------------speed controller---------------------------
                position = 0;
                onStartCount = 0;
                running = false;
                seconds = 0;
                stopTimer();
                millis = 0;
                timerObj.cancel();
                timerObj = new Timer();
                // Each tick runs on the UI thread, speaks one term and advances position, and the
                // timer cancels itself once every term is spoken. The delay is 2000 ms because
                // position was just reset, and the period is the interval. For example, with three
                // terms and 600 ms: ticks at 2000, 2600 and 3200, and cancellation at 3800.
                timerObj.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            if (position >= questionsModelsList.size()) {
                                timerObj.cancel();
                            } else {
                                // The first term is announced with the operation name for HCF, LCM
                                // and square root, and spoken bare otherwise. Later terms are
                                // prefixed by the operator word for their sign.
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
                                    }
                                } else {
                                    Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                                    switch (questionsModelsList.get(position).getQuestionSign()) {
                                        case "plus":
                                            speakOut("Plus" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "sub":
                                            speakOut("minus" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "multiply":
                                            speakOut("Multiplied-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "division":
                                            speakOut("Divided-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "percentage":
                                            speakOut("% " + "\u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "hcf":
                                        case "lcm":
                                            speakOut("And" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        case "sqrroot":
                                            speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                        default:
                                            speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                    }
                                }
                            }
                            position++;
                        });
                    }
                }, position == 0 ? 2000 : 0, Long.parseLong((intervalForNextQue.equals("")) ? "600" : intervalForNextQue));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The counter reads like "3/10". When the requested number equals the total, the button
        // becomes a green Submit and shuffle is disabled.
        txt_QuestionNumber.setText(questionNumber + "/" + String.valueOf(totalQuestions));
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

    // ====================================================FORMATTING MATH RELATED TEXT================
    public Spanned convertToHtml(String equation, Map<String, String> colors) {
        String convertedText = "<![CDATA[";
        for (int i = 0; i < equation.length(); i++) {
            String currentItem = String.valueOf(equation.charAt(i));
            String color = colors.get("" + equation.charAt(i));
            if (color == null) {
                color = DEFAULT_COLOR;
            }
            convertedText += String.format(FONT_REPLACEMENT, color, currentItem);
        }
        convertedText += "]]>";
        return Html.fromHtml(convertedText);
    }

    /**
     * Cancels the pending stopwatch runnable, clears every stopwatch field and shows zeros.
     * removeCallbacks only targets the runnable most recently created by runTimer.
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
     * Starts the stopwatch from now. The runnable re-posts itself with no delay while running is
     * true, so it recomputes on each pass of the main loop. For example, 75250 ms gives Minutes 1,
     * Seconds 15 and MilliSeconds 250, shown as "1:15:250". Once running is false it shows zeros
     * and stops.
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
                if (QRLandScapeVivaVoceActivity.this.running) {
                    QRLandScapeVivaVoceActivity.this.timeViewTimer.setText("" + Minutes + ":"
                            + String.format("%02d", Seconds) + ":"
                            + String.format("%02d", MilliSeconds));
                    QRLandScapeVivaVoceActivity.this.handler.postDelayed(this, 0);
                } else {
                    QRLandScapeVivaVoceActivity.this.timeViewTimer.setText("00:00:00");
                }
            }
        }, 0);
    }

    /**
     * Leaving the screen stops speech and the stopwatch and arms the auto-pause for onResume. A
     * PAUSE session row and a pause time are then saved for the current question.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        speechCustom.mute();
        stopTimer();
        onPauseCalled=true;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            Date date1 = new Date();
            String datetime = simpleDateFormat.format(date1);
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, datetime, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, datetime, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After any onPause, returning puts the screen into the same state as the Pause button and
     * counts a pause. A dialog that cannot be cancelled then offers RESUME NOW.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(onPauseCalled){
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            speechCustom.mute();
            timerObj.cancel();
            speechCustom.mute();
            ImageView btn_start = findViewById(R.id.btn_start);
            btn_start.setEnabled(true);
            btn_start.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            btn_start.setBackgroundResource(R.drawable.red_button_background);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(this.questionNumber));
            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Hey,");
            pDialog.setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY." + "\n\n" + "Your activity is in AUTO PAUSED STATE.");
            pDialog.setConfirmText("RESUME NOW");
            // RESUME NOW mirrors the Start button: the current question is reloaded and spoken
            // from its first term, and the running button states return.
            pDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                speechCustom.unmute();
                enableButtons();
                fetchDataFromSqlLite(String.valueOf(this.questionNumber), activityPrimaryId, "NEXT");
                ImageView btn_start1 = findViewById(R.id.btn_start);
                btn_start1.setEnabled(false);
                btn_start1.setClickable(false);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
            });
            if (!pDialog.isShowing()) {
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
            } else {
                pDialog.dismissWithAnimation();
            }
        }
    }

    /**
     * Asks before leaving. YES stops the stopwatch and marks a normal exit for onStop. It then
     * records a FORMAL exit for the current question and opens the exercise list in a cleared
     * task.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    Date date = new Date();
                    String datetime = simpleDateFormat.format(date);
                    dbManager.updateExitDateTime(activityPrimaryId, datetime, "" + questionNumber, "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sDialog.dismissWithAnimation();
                    QRLandScapeVivaVoceActivity.this.startActivity(new Intent(QRLandScapeVivaVoceActivity.this, QRExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    QRLandScapeVivaVoceActivity.this.finish();

                })
                .setCancelButton("NO!", (sweetAlertDialog) -> {
                    // The stopwatch is left as it is, also stopped after a declined submission.
                    isBackPressed = false;
                    sweetAlertDialog.dismissWithAnimation();
                });
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

    }

    /**
     * Any stop other than a confirmed back exit or a good submit is stored as "FAULT". On the next launch this
     * makes the resume dialog log a faulty exit and greet the user differently.
     */
    @Override
    protected void onStop() {
        SharedPreferences sharedPreferencesExit = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorExit = sharedPreferencesExit.edit();
        // Speech is muted first, so nothing keeps speaking after the screen is no longer visible.
        speechCustom.mute();
        super.onStop();
        // Remember whether the activity was left through the exit dialog or not
        if (isBackPressed) {
            editorExit.putString("TYPE", "FORMAL");
            editorExit.apply();
        } else {
            editorExit.putString("TYPE", "FAULT");
            editorExit.apply();
        }

        // The speech timer is cancelled. Speech comes back only through fetchDataFromSqlLite,
        // which creates a new timer.
        timerObj.cancel();
    }


    @Override
    public void onDestroy() {
        // Both TextToSpeech engines created in onCreate are shut down, and the request queue is
        // stopped, so a pending post is not delivered after the screen is gone.
        if (tts != null) {
            tts.shutdown();
        }
        if (tts2 != null) {
            tts2.shutdown();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Runs once for each engine created in onCreate. Both engines are set to US English, and the
     * listener of the shared static TextToSpeechCustom engine is replaced. That listener decides
     * when a question has been fully spoken.
     */
    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.STOPPED) {
                Log.e("STOPPED", "STOPPED");
            }
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.US);
                tts2.setLanguage(Locale.US);
            } else {
                Toast.makeText(this, "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show();
            }
            TextToSpeechCustom.textToSpeech.setLanguage(Locale.US);
            TextToSpeechCustom.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                    // Any utterance start stops the stopwatch and shows the speaking animation, so
                    // answer time is not counted while terms are being read.
                    QRLandScapeVivaVoceActivity.this.runOnUiThread(() -> {
                        QRLandScapeVivaVoceActivity.this.stopTimer();
                        gifView.setVisibility(View.VISIBLE);
                        stoppedLayout.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onDone(String s) {
                    Log.e("ONDONEEEE", " --> " + s);
                    // Completions are ignored while firstSpeech is true, that is after speakOut2.
                    // For a later completion, the utterance id is split on "_": the first part is
                    // reduced to digits and points, and the second is read as the term index.
                    if (!QRLandScapeVivaVoceActivity.this.firstSpeech) {
                        QRLandScapeVivaVoceActivity.this.runOnUiThread(() -> {
                            String[] valuesToks = s.split("_");
                            String no = valuesToks[0].replaceAll("[^0-9\\.]", "");
                            String posIndex = valuesToks[1].isEmpty() ? "parts[1]" : valuesToks[1];
                            // The question counts as finished when the id matches the value and
                            // index of the last term. For example, with three terms whose last
                            // value is 45, an id whose first part reduces to 45 and whose second
                            // part is 2 ends the question.
                            if (!questionsModelsList.isEmpty() &&
                                    (no.equals(questionsModelsList.
                                            get(questionsModelsList.size() - 1).getQuestionVal())) &&
                                    (questionsModelsList.size() - 1) == Integer.parseInt(posIndex)) {
                                // If no dialog is open and the exercise is not paused, the answer
                                // is cleared, the keypad enabled, and the stopwatch restarted from
                                // zero. Otherwise the replay button is hidden and the stopwatch
                                // stays stopped.
                                if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                                    QRLandScapeVivaVoceActivity.this.showImage2();
                                    enableButtons();
                                    //---------------
                                    seconds = 0;
                                    millis = 0;
                                    running = true;
                                    runTimer();
                                    //---------------
                                } else {
                                    QRLandScapeVivaVoceActivity.this.findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                                    running = false;
                                    QRLandScapeVivaVoceActivity.this.stopTimer();
                                }
                            }
                            // After every utterance the speaking animation is replaced by the
                            // stopped layout, whether or not the question has ended.
                            QRLandScapeVivaVoceActivity.this.gifView.setVisibility(View.GONE);
                            QRLandScapeVivaVoceActivity.this.stoppedLayout.setVisibility(View.VISIBLE);
                        });
                    }
                }

                @Override
                public void onError(String s) {
                }
            });
            tts2.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {
                }

                @Override
                public void onDone(String s) {
                    // tts2 completions only set delayInMs to 1000.
                    delayInMs = 1000;
                }

                @Override
                public void onError(String s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays text word by word with 500 ms of silence after each word. Setting firstSpeech makes
     * the shared completion listener ignore these utterances, and the music stream is raised to
     * its maximum first.
     */
    private void speakOut2(String speechText) {
        firstSpeech = true;
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);
        }

        String[] words = speechText.split("\\s+");

        for (int i = 0; i < words.length; i++) {
            if (i == 0) {
                speechCustom.play(words[i]);
            } else {
                speechCustom.play(words[i]);
            }
            speechCustom.setPlaySilence(500);
        }
    }

    /**
     * Speaks one term. firstSpeech is cleared, so its completion can end the question, and the
     * music stream is set to full volume. Each whitespace-separated word is played with callbacks
     * that toggle the speaking animation. After the first word comes 500 ms of silence, and after
     * each later word the interval. Hyphen-joined prefixes such as "Plus45" are one word, so most
     * terms get only the 500 ms pause.
     */
    private void speakOut(String speechText, int pos) {
        speechCustom.unmute();
        firstSpeech = false;
        Runnable runnableOnstart = () -> {
            onStartCount++;
            Log.e("ONSTART", "ONSTART C NEW" + onStartCount + "   " + speechText);
            Log.e("ONSTART", "POSITION C NEW" + position);
            gifView.setVisibility(View.VISIBLE);
            stoppedLayout.setVisibility(View.GONE);
        };
        Runnable runnableOnDone = () -> Log.e("ONDONE", "ONDONE");
        Runnable runnableOnError = () -> {
            Log.e("ONERROR", "ONERROR");
            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);
        };
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);
        HashMap<String, String> myHashAlarm = new HashMap<>();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, getPackageName());
        String[] words = speechText.split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (i == 0) {
                // The field position is passed here, not the pos argument. During a timer tick
                // they are equal, because position is advanced only after speakOut returns.
                speechCustom.play(words[i], runnableOnstart, runnableOnDone, runnableOnError, position);
                Log.e("SPLITI", " 1--> " + words[i]);
            } else {
                Log.e("SPLITI", " 2--> " + words[i]);
                speechCustom.play(words[i], runnableOnstart, runnableOnDone, runnableOnError, position);
            }
            if (i == 0) {
                speechCustom.setPlaySilence(500);
            } else {
                speechCustom.setPlaySilence(Long.parseLong((intervalForNextQue.equals("")) ? "600" : intervalForNextQue));
            }
        }
    }

    /**
     * Bead changes overwrite both answer fields, so the abacus and the keypad share one answer,
     * and the later input replaces the earlier.
     */
    @Override
    public void onSorobanValueChanged(String numericValue) {
        updateText(numericValue);

    }

    @Override
    public void onSorobanGuidedBeadsDone() {

    }

    /**
     * Sets both the attempt-check field and the graded field to the abacus value.
     */
    private void updateText(String text) {
        Log.e("VEDBIZ", " --> " + "CALL");
        edt_AnswerBox.setText(text);
        txt_GivenAns.setText(text);
    }

    /**
     * Repeats a 50-pixel scroll every 100 ms while a flag is set, posting a fresh instance each
     * time. Holding the right button for one second scrolls about 10 steps, or 500 pixels. It
     * stops once both flags are false.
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
}
