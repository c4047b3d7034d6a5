/*
 * Runs one live exercise whose questions are read aloud to a student. The current question's terms
 * are loaded from the local DBManagerLiveSessionSound store, posted to the server as display text,
 * and spoken word by word by TextToSpeechCustom on a java.util.Timer; a stopwatch then times the
 * answer typed on the keypad. Pressing Next grades the answer against the stored quesAns, writes
 * the status row and uploads every stored row of the exercise as one JSON object; that upload's
 * reply triggers a force-stop check, and the move to the next question happens inside that check.
 * The shared fields questionNumber, totalQuestions, actualAnswerIs and running tie these steps
 * together, and fetchDataFromSqlLite must have run for the current number before grading, because
 * it fills actualAnswerIs and totalQuestions. Pauses, resumes and exits are written as session
 * rows and as an EXITTYPE preference, so a later launch can offer resume or restart and record
 * whether the last exit was FORMAL or FAULT.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.live_viva_voce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.QuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.other.gifview.GIFView;
import com.dalnonia.eabacus.studentmodule.storage.live.DBManagerLiveSessionSound;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the OnInitListener of the TextToSpeech built in onCreate. onInit then hooks the
 * utterance callbacks of TextToSpeechCustom.textToSpeech, and those callbacks drive the
 * end-of-question step.
 */
public class LiveVivaVoceActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Stopwatch readout written by runTimer as minutes, two-digit seconds and milliseconds.
     * updateQuestionStaus stores its text with each graded answer, and stopTimer resets it to
     * 00:00:00.
     */
    private TextView timeViewTimer;
    /**
     * Stopwatch state: StartTime is the uptime when runTimer starts, MillisecondTime is the time
     * since then, TimeBuff is time banked before a pause, and UpdateTime is their sum. stopTimer
     * zeroes them all, so a runTimer that follows it counts from zero.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes, MilliSeconds;
    /**
     * Main-thread handler that carries the stopwatch ticks. The runnable field holds the latest
     * tick so that the pause paths can remove it.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Word-by-word player that voices the questions; its engine raises the utterance callbacks set
     * in onInit. It is muted and unmuted around pauses, resumes and exits. The tts field below is
     * only created, stopped, given a language and shut down in this class.
     */
    TextToSpeechCustom speechCustom;
    private TextToSpeech tts;
    /**
     * Terms of the question being read, rebuilt by fetchDataFromSqlLite. The Timer thread reads it
     * to speak, and onDone reads its last entry to detect the end of the question.
     */
    private List<ModelQuestion> questionsModelsList;
    private RecyclerView recyclerViewQuestions;
    private LinearLayout stoppedLayout, layoutSound;
    private Button buttonNext;
    ImageView buttonReplay;
    private GIFView gifView;
    /**
     * Reads the current question's terms aloud. It is cancelled on pause, Next, upload error and
     * onStop. A cancelled java.util.Timer cannot schedule again, so fetchDataFromSqlLite replaces
     * it with a new one on every load.
     */
    private Timer questionTimer;
    /**
     * Index of the next term to speak. It is reset to 0 under the activity lock when a question
     * loads, and the Timer task advances it only while its own timer is still the current one.
     */
    private int position = 0;
    private Map<String, String> colors_;
    private List<String> extraList;
    private EditText edt_AnswerBox;
    private TextView txt_QuestionNumber, txt_GivenAns;
    private DBManagerLiveSessionSound dbManager;
    /**
     * Ids from the launching intent, the expected answer of the current question, the raw SPEED
     * extra, and the gap in milliseconds between spoken terms (default "600"). That gap is used
     * both as the Timer period and as the silence after each word.
     */
    private String activityPrimaryId = "0", id_id = "0", actualAnswerIs = "0", speedQ = "0", intervalForNextQue = "0";
    /**
     * questionNumber is 1-based. It stays 0 when no session row exists, which the post-countdown
     * dialog treats as a fresh start. totalQuestions comes from the loaded question row.
     */
    private int totalQuestions = 0, questionId = 0, questionNumber = 0;
    private double speechRateForTTS = 0.0;
    /**
     * While true, onDone ignores finished utterances. speakOut clears it before playing question
     * words, and speakOut2 sets it again.
     */
    private boolean firstSpeech = true;
    /**
     * seconds is stored in each session row and is formatted as h:mm:ss for the answer record when
     * Next is pressed. Both fields are reset whenever a question loads.
     */
    private int seconds = 1;
    private int millis = 0;
    /**
     * Gates the stopwatch: a tick reposts itself only while this is true; otherwise the tick shows
     * zeros and stops.
     */
    private boolean running = false;
    /**
     * Set when the student chooses NO on the Submit confirmation. onBackPressed's NO branch then
     * leaves the stopwatch stopped.
     */
    private boolean flagSubmit = false;
    private Random randomGenerator;
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    /**
     * Set by Next before grading. While it is true, the end-of-question handler in onDone and the
     * delayed step in showImage2 keep the stopwatch stopped. showImage clears it.
     */
    private boolean dialogIsOpened = false;
    /**
     * Set only by the YES branch of onBackPressed. onStop reads it to store FORMAL instead of
     * FAULT as the exit type.
     */
    private boolean isBackPressed = false;
    private RelativeLayout rlatvCountDown;
    private int countN = 9999;
    private SweetAlertDialog sweetAlertDialogSub;
    private CountDownAnimation countDownAnimation;
    private String uSetF = "NEXT";
    private boolean wasRunning;
    /**
     * callFlag counts resends of the current display text in sendCQuestion. onStartCount counts
     * word starts reported to speakOut's p1 callback and is reset for each question.
     */
    private int callFlag = 0, onStartCount = 0;
    /**
     * Becomes true in onPause. onResume then puts the screen into its auto-paused state.
     */
    private boolean onPauseCalled = false;
    private LinearLayout linearLayoutMain;

    /**
     * Builds two lists of 25 drawables each, one for pictures and one for backgrounds, plus the
     * Random used by showImage. showImage uses one random index for both lists, so the lists must
     * keep the same length and order.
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
     * Makes the keypad digits, the decimal point and Next clickable again. It changes clickability
     * only, not the enabled state; the pause checks elsewhere look at btn_pause's enabled state
     * instead. It is called when the last term has been spoken and from both Submit dialog
     * choices.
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
     * Sets up the views and keypad listeners, reads the intent extras, restores the question
     * number from stored session rows and records the start date. It then starts the countdown,
     * whose listener opens the intro dialog that loads the first question. A landscape start hands
     * the whole session to LandScapeLiveVivaVoceActivity at the end.
     */
    @SuppressLint({"SourceLockedOrientationActivity", "SetTextI18n", "LogNotTimber", "ClickableViewAccessibility", "Range"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page);

        // Portrait is requested first, then SCREEN_ORIENTATION_LOCKED, which keeps whatever
        // orientation is current. The imgOriPortrait button toggles between this locked state and
        // free rotation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR is the value the else branch
                // sets, so each tap toggles between locked and free rotation.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {

                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(LiveVivaVoceActivity.this, R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(LiveVivaVoceActivity.this, R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });

        isBackPressed = false;
        drawablePopsImages();
        Utilities.preventSSNSR(this.getWindow());
        onPauseCalled = false;
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        stoppedLayout = findViewById(R.id.stoppedLayout);
        gifView = findViewById(R.id.gifView);

        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();
        // The database helper is opened once here and used by every later step of the screen, from
        // session rows to grading and upload.
        dbManager = new DBManagerLiveSessionSound(this);
        dbManager.open();

        timeViewTimer = findViewById(R.id.txtTimer);
        // The stopwatch fields start at zero and the readout at 00:00:00 before any question
        // loads.
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");


        // The toolbar back icon goes through the same exit confirmation as the system back key.
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());

        position = 0;
        onStartCount = 0;

        // speechCustom is built on the application context and unmuted. The TextToSpeech below
        // passes this activity as its listener, which leads to onInit.
        speechCustom = new TextToSpeechCustom(getApplication());
        speechCustom.unmute();
        tts = new TextToSpeech(this, this);
        // An initial Timer, so that the cancel calls on pause, Next and onStop have an object
        // before fetchDataFromSqlLite first replaces it.
        questionTimer = new Timer();
        buttonNext = findViewById(R.id.btn_next);
        buttonReplay = findViewById(R.id.buttonReplay);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        // The list of written terms stays hidden and only the sound layout shows while questions
        // are read. The list still receives an adapter on each load.
        recyclerViewQuestions.setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);

        // The keypad feeds edt_AnswerBox and txt_GivenAns together. Next uses the edit box to
        // decide whether the question was attempted, but grades and stores the text view's value.
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);

        // The backspace icon clears the whole answer in both views, not a single character.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit key appends the same character to both answer views so that they stay equal.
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

        // Allows one decimal point per answer, checked on txt_GivenAns; a second press does
        // nothing.
        findViewById(R.id.btn_decimal).setOnClickListener(view -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Shuffle swaps in a question from fetchQuestionNumberShuffled for the current number and
        // restarts the reading. It does nothing once questionNumber has reached totalQuestions.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {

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

        // The session starts unpaused: start is off and pause is on. Next, Replay, onDone,
        // showImage2 and onBackPressed all treat a disabled btn_pause as the paused state.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);

        // Resume after a pause. It reloads the current question with NEXT, which writes a session
        // row, builds a new Timer and reads the question again from its first term. It then
        // restores the button states that pause had flipped.
        findViewById(R.id.btn_start).setOnClickListener(view -> {

            speechCustom.unmute();
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            Button startBtn = findViewById(R.id.btn_start);
            startBtn.setEnabled(false);
            startBtn.setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            startBtn.setTextColor(ContextCompat.getColor(LiveVivaVoceActivity.this, R.color.abcslue));
            startBtn.setBackgroundResource(R.drawable.gray_button_background);
            Snackbar snackBarVar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
            ((Snackbar.SnackbarLayout) snackBarVar.getView()).setMinimumHeight(150);
            snackBarVar.show();
            snackBarVar.setAnchorView(R.id.viewRed);

        });

        // Pause stops the stopwatch, speech and Timer, flips the start and pause buttons, and
        // shows the stopped layout. It also raises the pause count for this question and writes a
        // PAUSE session row and pause record with the current time.
        findViewById(R.id.btn_pause).setOnClickListener(view -> {

            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);

            tts.stop();
            // The cancelled Timer cannot be reused, so resuming goes through fetchDataFromSqlLite,
            // which creates a new one.
            questionTimer.cancel();
            speechCustom.mute();

            Button startBtn = findViewById(R.id.btn_start);
            startBtn.setEnabled(true);
            startBtn.setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);

            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            startBtn.setTextColor(Color.YELLOW);
            startBtn.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog sweetAlert = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlert.setTitleText("You Pause A Activity!");
            sweetAlert.setContentText("To Resume Please Press Start Button!");
            sweetAlert.show();
            try {
                SimpleDateFormat sdftime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String currenttime = sdftime.format(new Date());
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currenttime, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currenttime, "0000-00-00 00:00:00", "PAUSE", id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Next grades the typed answer and hands it to updateQuestionStaus, which uploads it. The
        // move to the next question follows from that upload's reply. While paused, Next only
        // shows a warning.
        buttonNext.setOnClickListener(view -> {

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog sweetAlert = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlert.setTitleText("You Paused A Activity!");
                sweetAlert.setContentText("Please press start button to resume.");
                sweetAlert.show();
            } else {
                dialogIsOpened = true;
                tts.stop();
                speechCustom.mute();
                questionTimer.cancel();
                // seconds is split into hours, minutes and seconds: 3725 gives h 1, m (3725 %
                // 3600) / 60 = 2 and s 5, formatted as 1:02:05.
                int secondCnt = seconds;
                int h = secondCnt / 3600;
                int m = secondCnt % 3600 / 60;
                int s = secondCnt % 60;
                String timeFormat = String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);

                // On the last question the button reads Submit and a confirmation dialog opens.
                // The grading below still runs at once, before any choice is made, so the final
                // answer is stored and uploaded as NEXT either way.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {

                                // YES re-enables the keypad, keeps the dialog in
                                // sweetAlertDialogSub so that an exit can dismiss it, and uploads
                                // the exercise with SUBMIT.
                                sDialog.dismissWithAnimation();
                                enableButtons();
                                flagSubmit = false;
                                sweetAlertDialogSub = sDialog;
                                sendDataToServer("SUBMIT");

                            }).setCancelButton("NO!", sDialog -> {
                        // NO sets flagSubmit, keeps the Submit label and opens the exit
                        // confirmation through onBackPressed.
                        running = true;
                        enableButtons();
                        flagSubmit = true;
                        dialogIsOpened = false;
                        buttonNext.setText("Submit");
                        sweetAlertDialogSub = sDialog;
                        onBackPressed();
                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                }

                String ansMode;

                // An empty edit box is recorded as Not Attempted with answer mode NO; any typed
                // text is graded with mode YES.
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    ansMode = "NO";
                    updateQuestionStaus(timeFormat, txt_GivenAns.getText().toString().trim(), "Not Attempted", ansMode, String.valueOf(questionNumber), activityPrimaryId, id_id);
                } else {
                    String actualAnswerIsVal = actualAnswerIs;
                    String watVal = txt_GivenAns.getText().toString().trim();
                    ansMode = "YES";

                    // A null expected answer or an empty typed value is marked Wrong.
                    if (actualAnswerIsVal != null && watVal.length() != 0) {

                        // If either side has a decimal point, both are compared as floats, so
                        // "2.5" and "2.50" count as Correct and a lone "." as Wrong.
                        if (actualAnswerIsVal.contains(".") || watVal.contains(".")) {
                            if (!watVal.equals(".") && Float.parseFloat(actualAnswerIsVal) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                updateQuestionStaus(timeFormat, txt_GivenAns.getText().toString().trim(), "Correct", ansMode, String.valueOf(questionNumber), activityPrimaryId, id_id);
                            } else {
                                updateQuestionStaus(timeFormat, txt_GivenAns.getText().toString().trim(), "Wrong", ansMode, String.valueOf(questionNumber), activityPrimaryId, id_id);
                            }
                        } else if (actualAnswerIsVal.matches("[0-9]+") && watVal.matches("[0-9]+")) {
                            // Whole numbers compare as BigInteger, so leading zeros do not matter
                            // ("007" equals "7"), and answers longer than a long still compare
                            // exactly. An expected answer that is neither decimal nor digits only,
                            // such as "-3", is marked NA.
                            if (new BigInteger(actualAnswerIsVal.trim()).equals(new BigInteger(watVal.trim()))) {
                                updateQuestionStaus(timeFormat, txt_GivenAns.getText().toString().trim(), "Correct", ansMode, String.valueOf(questionNumber), activityPrimaryId, id_id);
                            } else {
                                updateQuestionStaus(timeFormat, txt_GivenAns.getText().toString().trim(), "Wrong", ansMode, String.valueOf(questionNumber), activityPrimaryId, id_id);
                            }
                        } else {
                            updateQuestionStaus(timeFormat, txt_GivenAns.getText().toString().trim(), "NA", ansMode, String.valueOf(questionNumber), activityPrimaryId, id_id);

                        }
                    } else {
                        updateQuestionStaus(timeFormat, txt_GivenAns.getText().toString().trim(), "Wrong", ansMode, String.valueOf(questionNumber), activityPrimaryId, id_id);

                    }
                }
            }
        });
        Cursor c1 = null;

        if (getIntent() != null) {

            // ACTIVITYPRIMARYID and ID_ID are passed to the database calls and server posts of
            // this screen. An ID_ID of "0" keeps the landscape hand-off at the end of onCreate
            // from running.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");

            try {
                // A SPEED extra is parsed as the speech rate, falling back to 1.0 when it is
                // missing or empty. Any parse error resets both the rate and the interval to their
                // defaults.
                if (getIntent().getStringExtra("SPEED") != null && !getIntent().getStringExtra("SPEED").equals("") && !getIntent().getStringExtra("SPEED").isEmpty()) {
                    speechRateForTTS = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                } else {
                    speechRateForTTS = 1.0;
                }
                // The rate handed to speechCustom is GlobalTemp.stringToPass, which replaces the
                // value parsed above. The landscape hand-off writes speechRateForTTS back into
                // that field.
                speechRateForTTS = GlobalTemp.stringToPass;
                speechCustom.setSpeed((float) speechRateForTTS);

                // INTERVAL is the gap in milliseconds between spoken terms and the silence after
                // each word; a missing or empty value gives "600".
                if (getIntent().getStringExtra("INTERVAL") != null && !getIntent().getStringExtra("INTERVAL").equals("") && !getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                } else {
                    intervalForNextQue = "600";
                }

            } catch (Exception e) {
                speechRateForTTS = 1.0;
                intervalForNextQue = "600";

            }

            // Walks every session row for this exercise. The last row's questionNo wins, a null
            // questionNo counts as 1, and each row also writes a RESUME record with the current
            // time. For rows with questionNo 1, 2 and 3, questionNumber ends at 3 after three
            // RESUME writes; with no rows it stays 0.
            c1 = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (c1.moveToFirst()) {
                    while (!c1.isAfterLast()) {
                        String datad = c1.getString(c1.getColumnIndex("questionNo"));
                        c1.moveToNext();
                        if (datad == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(datad);
                        }
                        SimpleDateFormat sdftime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String currenttime = sdftime.format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currenttime, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception ex) {

            } finally {
                if (c1 != null) {
                    c1.close();
                }
            }
            // running is still false here, so this first tick writes 00:00:00 and does not repost.
            runTimer();

            SimpleDateFormat sdftimess = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currenttimess = sdftimess.format(new Date());

            // The STARTDATE preference file for this id keeps only the first start time. Its FLAG
            // entry turns FALSE after the first write, so relaunches keep the original value,
            // which sendDataToServer sends as startdatetime.
            SharedPreferences sharedPreference = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor__ = sharedPreference.edit();
            if (sharedPreference.getString(id_id + "FLAG", "TRUE").equals("TRUE")) {
                editor__.putString(id_id, currenttimess);
                editor__.putString(id_id + "FLAG", "FALSE");
                editor__.apply();
            }
            // Unlike the preference, a date-time row is inserted on every launch.
            dbManager.insertDateTime(activityPrimaryId, currenttimess, id_id);

            Log.e("SURUVATTARIKh", " -- " + sharedPreference.getString(activityPrimaryId, "NOTHING") + " -- ");

        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Oops...");
            pDialog.setContentText("Something went wrong\ntry again later!");
            pDialog.show();
        }
        TextView textView = findViewById(R.id.textViewCountDown);

        // ISRESTART "YES" hides the countdown overlay and uses a count of 0; any other value shows
        // the overlay and counts from 4.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textView, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textView, 4);

            }
        }
        // Runs when the countdown ends. It maps the TYPE extra to a title and shows it; on OK it
        // starts the session in one of three ways, depending on questionNumber.
        countDownAnimation.setCountDownListener(animation -> {

            // Known TYPE labels are rewritten, so "HCF" becomes "Finding H.C.F.". Other labels
            // pass through unchanged, and a missing TYPE gives a blank title.
            String pType = " ";

            if (getIntent().getStringExtra("TYPE") != null) {

                String passtitle = getIntent().getStringExtra("TYPE");

                if (passtitle != null) {

                    switch (passtitle) {
                        case "Imperfect Square Root":
                            pType = "Finding-Imperfect-Square-Root";
                            break;
                        case "Perfect Square Root":
                            pType = "Finding-Perfect-Square-Root";
                            break;
                        case "Percentage":
                            pType = "Finding-Percentage";
                            break;
                        case "HCF":
                            pType = "Finding H.C.F.";
                            break;
                        case "LCM":
                            pType = "Finding L.C.M.";
                            break;
                        case "Addition":
                            pType = "Addition";
                            break;
                        case "Multiplication":
                            pType = "Multiplication";
                            break;
                        case "Addition-and-Subtract":
                            pType = "Addition-and-Subtract";
                            break;
                        case "Perfect Division":
                            pType = "Perfect-Division";
                            break;
                        case "Imperfect Division":
                            pType = "Imperfect-Division";
                            break;
                        case "Decimal Add-and-Subtract":
                            pType = "Decimal-Add-and-Subtract";
                            break;
                        case "Decimal Multiplication":
                            pType = "Decimal-Multiplication";
                            break;
                        default:
                            pType = passtitle;
                            break;
                    }
                } else {
                    pType = " ";
                }
            } else {
                pType = " ";
            }

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(pType + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        // 0 means there is no stored session, so question 1 is loaded afresh.
                        if (questionNumber == 0) {
                            running = true;
                            runTimer();
                            seconds = 1;
                            millis = 0;
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                        } else if (questionNumber == 1) {
                            // A stored question 1 resumes without asking and records the resume
                            // time for it.
                            running = true;
                            runTimer();
                            seconds = 1;
                            millis = 0;
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            SimpleDateFormat sdftime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currenttime = sdftime.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, currenttime, questionNumber + "");
                            Log.e("ISDILOG!", "NODIALOG");

                        } else {
                            // A stored question above 1 records the resume time and then asks the
                            // student to resume or restart.
                            SimpleDateFormat sdftime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currenttime = sdftime.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, currenttime, questionNumber + "");
                            AlertDialog.Builder builder = new AlertDialog.Builder(LiveVivaVoceActivity.this);
                            builder.setCancelable(false);
                            final View customLayout = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                            builder.setView(customLayout);

                            Button btnResume = customLayout.findViewById(R.id.btnResume);
                            Button btnRestart = customLayout.findViewById(R.id.btnRestart);

                            TextView txt_FirstTxt = customLayout.findViewById(R.id.txt_FirstTxt);
                            TextView txt_SecondTxt = customLayout.findViewById(R.id.txt_SecondTxt);
                            ImageView imgIS1 = customLayout.findViewById(R.id.img_EmoSet);
                            ImageView imgIS2 = customLayout.findViewById(R.id.img_EmoSet2);

                            SharedPreferences sharedPreferencesExit = getSharedPreferences("EXITTYPE",
                                    Context.MODE_PRIVATE);


                            // onStop writes FAULT to EXITTYPE whenever the screen stopped without
                            // a confirmed back. That exit is recorded here with the text "Faulty
                            // Exit", and the whole preference file is cleared so it is reported
                            // once.
                            if (sharedPreferencesExit.getString("TYPE", "F").equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", questionNumber + "", "FAULT");
                                SharedPreferences.Editor editor123 = sharedPreferencesExit.edit();
                                editor123.clear();
                                editor123.apply();

                                txt_FirstTxt.setText("HEY !!!");
                                txt_SecondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                imgIS2.setVisibility(View.VISIBLE);
                                imgIS1.setImageResource(R.drawable.emo_sad);
                                imgIS2.setImageResource(R.drawable.emo_smile);
                            } else {
                                imgIS2.setVisibility(View.GONE);
                                imgIS1.setImageResource(R.drawable.emo_smile);
                                txt_FirstTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                txt_SecondTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                            }

                            AlertDialog dialog = builder.create();

                            // Restart deletes the stored sessions and loads question 1.
                            btnRestart.setOnClickListener(view -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                dialog.dismiss();
                                dbManager.deleteSessions(activityPrimaryId, id_id);
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            });

                            // Resume reloads the stored question number and reads it from its
                            // first term.
                            btnResume.setOnClickListener(view -> {
                                running = true;
                                runTimer();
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

        // Starts the countdown; the listener set above runs when it finishes.
        startCountDownAnimation();

        // When not paused, Replay counts a replay for the question, hides the replay hint and
        // reloads the question so it is read again from its first term. It then blocks the control
        // for 3.5 seconds through autoEnableView.
        findViewById(R.id.layReplay).setOnClickListener(v -> {
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog sweetAlert = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlert.setTitleText("You Paused A Activity!");
                sweetAlert.setContentText("Please press start button to resume.");
                sweetAlert.show();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackBarVar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackBarVar.getView()).setMinimumHeight(150);
                snackBarVar.show();
                snackBarVar.setAnchorView(R.id.viewRed);

                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }

        });

        // A session opened in landscape with a real id hands over to
        // LandScapeLiveVivaVoceActivity. It passes the same ids, type and interval, ISRESTART NO
        // and ISREPEAT NO, stores the rate in GlobalTemp, and then finishes. Otherwise speech is
        // unmuted.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                speechCustom.mute();
                GlobalTemp.stringToPass = speechRateForTTS;
                startActivity(new Intent(LiveVivaVoceActivity.this, LandScapeLiveVivaVoceActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ID_ID", id_id).putExtra("ISRESTART", "NO").putExtra("TYPE", getIntent().getStringExtra("TYPE")).putExtra("SPEED", speechRateForTTS).putExtra("INTERVAL", intervalForNextQue).putExtra("ISREPEAT", "NO"));
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }

    /**
     * Disables the view and re-enables it 3500 ms later on the main thread, which blocks repeated
     * presses in between.
     */
    private void autoEnableView(final View view) {
        view.setEnabled(false);
        Handler handler1 = new Handler();
        handler1.postDelayed(() -> view.setEnabled(true), 3500);
    }

    /**
     * Shown between questions, after the number has already been advanced. The stopwatch stops,
     * the main and button layouts hide, and a toast shows a random picture on its matching
     * background. After 1000 ms the layouts return and the new questionNumber is loaded with NEXT.
     */
    private void showImage() {
        dialogIsOpened = false;
        Toast toast = new Toast(getApplicationContext());

        running = false;
        stopTimer();
        LinearLayout btnLayout = findViewById(R.id.buttonsLayout);
        RelativeLayout topLayout = findViewById(R.id.relativeMainExercisePage);
        topLayout.setVisibility(View.INVISIBLE);
        btnLayout.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));


        ImageView imageView = layout.findViewById(R.id.imf);
        // A single index is used for both lists; it is valid for drawableIdsBack because both
        // lists hold 25 entries.
        int rndInt = randomGenerator.nextInt(drawableIds.size());
        imageView.setImageResource(drawableIds.get(rndInt));

        imageView.setBackgroundResource(drawableIdsBack.get(rndInt));

        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            toast.cancel();
            dialogIsOpened = false;
            topLayout.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

        }, 1000);
    }

    /**
     * Asks the server whether the teacher has stopped the exercise. A stop shows a blocking dialog
     * that leads back to the exercise list. In every other case, including a parse failure or a
     * network error, FROMREGULARCALL advances to the next question when one remains, and the
     * answer is cleared.
     */
    private void checkForceStop(String uSet) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("ISFORCEDSTOPPED-->", " --> " + response);
                    try {
                        // Any text before the first '{' is dropped before parsing. A reply without
                        // '{' throws and takes the catch path.
                        String correctResult = response.substring(response.indexOf('{'));
                        JSONObject jObj = new JSONObject(correctResult);
                        JSONArray jsonArray = jObj.getJSONArray("result");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // Only result[0].isforcedStop equal to "1" counts as a stop.
                        if (jsonObject.getString("isforcedStop").equals("1")) {
                            running = false;
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(Dialog -> {
                                        Dialog.dismissWithAnimation();
                                        startActivity(new Intent(LiveVivaVoceActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                        } else {
                            // Advance: with questionNumber 4 of 5 it becomes 5, showImage loads it
                            // after its short pause, and the label turns to Submit with shuffle
                            // off. A call from onResume (FROMRESUMEMETHOD) does not advance.
                            if (uSet.equals("FROMREGULARCALL")) {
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
                        // Same advance as a successful check, so a reply that cannot be parsed
                        // still moves on.
                        if (uSet.equals("FROMREGULARCALL")) {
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
                    // A network error advances in the same way.
                    if (uSet.equals("FROMREGULARCALL")) {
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
            // Posts the stored StudentId from USERIFOLOGIN ("0" if absent), the exercise id and
            // the get_forcestop_flag action.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN",
                        Context.MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");

                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);

                return params;
            }
        };
        //Adding request to request queue
        int socketTimeout = 12500;
        // Timeout of 12.5 s with no retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Starts the countdown from 0 for ISRESTART YES and from 4 otherwise, matching the counts the
     * animation was built with.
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
     * Builds the whole exercise as one JSON object from every stored row and posts it through
     * postExerciseData, tagged SUBMIT or NEXT. Header fields are copied from each row in turn, so
     * the last row's values remain, and each row adds one entry to abacusTestData. Nothing is
     * posted when there are no rows.
     */
    @SuppressLint("Range")
    private void sendDataToServer(String uSet) {
        SimpleDateFormat sdftime000 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // startdatetime comes from the STARTDATE preference written on the first launch, and is
        // empty if none was written.
        String startD = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE).getString(id_id, "");
        String endD = sdftime000.format(new Date());
        Cursor c2 = null;
        int correctCount = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int attemptedQuestionsCount = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        // wrongAnswer is derived: 7 attempted and 5 Correct give 2.
        int wrongCount = attemptedQuestionsCount - correctCount;
        int notAttemptedCount = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);


        c2 = dbManager.fetch(activityPrimaryId, id_id);

        try {
            if (c2.moveToFirst()) {
                // every row of the exercise is collected into one object that is posted after the last row
                JSONObject jsonObjectMain = new JSONObject();
                JSONArray jsonArrayDATA = new JSONArray();
                String acviPID = "0";
                do {
                    // A failure in one row, such as a column that is not valid JSON, drops that
                    // row before its entry is added, and the loop goes on with the next row.
                    try {
                        jsonObjectMain.put("abacusTestCode", c2.getString(c2.getColumnIndex("abacusTestCode")));
                        jsonObjectMain.put("abacusTestCategory", c2.getString(c2.getColumnIndex("abacusTestCategory")));
                        jsonObjectMain.put("testCreationDate", c2.getString(c2.getColumnIndex("testCreationDate")));
                        jsonObjectMain.put("abacusTestType", c2.getString(c2.getColumnIndex("abacusTestType")));
                        jsonObjectMain.put("totalQuestions", c2.getString(c2.getColumnIndex("totalQuestions")));
                        jsonObjectMain.put("result", c2.getString(c2.getColumnIndex("result")));
                        jsonObjectMain.put("errorDesc", c2.getString(c2.getColumnIndex("errorDesc")));
                        jsonObjectMain.put("maxDigit", c2.getString(c2.getColumnIndex("maxDigit")));
                        jsonObjectMain.put("maxRow", c2.getString(c2.getColumnIndex("maxRow")));
                        jsonObjectMain.put("maxDecimal", c2.getString(c2.getColumnIndex("maxDecimal")));
                        jsonObjectMain.put("totalAttempted", attemptedQuestionsCount);
                        jsonObjectMain.put("notAttempted", notAttemptedCount);
                        jsonObjectMain.put("correctAnswer", correctCount);
                        jsonObjectMain.put("wrongAnswer", wrongCount);
                        jsonObjectMain.put("startdatetime", startD);
                        jsonObjectMain.put("enddatetime", endD);
                        acviPID = c2.getString(c2.getColumnIndex("activityPrimaryId"));

                        JSONObject jsonObjectData = new JSONObject();

                        // These columns hold JSON arrays with one element per attempt or exit;
                        // index 0 is the first attempt.
                        JSONArray jsonArrayExitFault = new JSONArray(c2.getString(c2.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayExitFormal = new JSONArray(c2.getString(c2.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayExitResume = new JSONArray(c2.getString(c2.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAnsgiven = new JSONArray(c2.getString(c2.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayModeFrom = new JSONArray(c2.getString(c2.getColumnIndex("ansMode")));
                        JSONArray jsonArrayTimeTaken = new JSONArray(c2.getString(c2.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayStartDate = new JSONArray(c2.getString(c2.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayEndDate = new JSONArray(c2.getString(c2.getColumnIndex("queEndDateTime")));


                        // Values of the first attempt go under plain keys; later attempts go under
                        // numbered keys further down.
                        if (jsonArrayStartDate.length() != 0) {
                            jsonObjectData.put("startDateTime", jsonArrayStartDate.getString(0));
                        }

                        if (jsonArrayEndDate.length() != 0) {
                            jsonObjectData.put("endDateTime", jsonArrayEndDate.getString(0));
                        }

                        if (jsonArrayAnsgiven.length() != 0) {
                            jsonObjectData.put("submittedAns", jsonArrayAnsgiven.getString(0));
                        }
                        if (jsonArrayTimeTaken.length() != 0) {
                            jsonObjectData.put("timeRequired", jsonArrayTimeTaken.getString(0));
                        }

                        if (jsonArrayModeFrom.length() != 0) {
                            jsonObjectData.put("ModeFinal", jsonArrayModeFrom.getString(0));
                            Log.e("MODEIS INSERT ", jsonArrayModeFrom.getString(0));
                        }

                        Log.e("MODEIS INSERT WHOLEJSON", jsonArrayModeFrom.optString(0));
                        jsonObjectData.put("pauseNresumecount", c2.getString(c2.getColumnIndex("pausenresumecount")));
                        jsonObjectData.put("replaycount", c2.getString(c2.getColumnIndex("replaycount")));
                        jsonObjectData.put("quesNum", c2.getString(c2.getColumnIndex("quesNum")));
                        jsonObjectData.put("quesAns", c2.getString(c2.getColumnIndex("quesAns")));
                        // A null pause or resume time is sent as a fixed placeholder string.
                        String getPauseDateTime = "0000-00-0 00:00:00";
                        if (c2.getString(c2.getColumnIndex("pauseDateTime")) != null) {
                            getPauseDateTime = c2.getString(c2.getColumnIndex("pauseDateTime"));
                        }
                        jsonObjectData.put("pauseTime", getPauseDateTime);
                        String getResumeDatetime = "0000-00-0 00:00:00";
                        if (c2.getString(c2.getColumnIndex("resumeDateTime")) != null) {
                            getResumeDatetime = c2.getString(c2.getColumnIndex("resumeDateTime"));
                        }
                        jsonObjectData.put("resumeTime", getResumeDatetime);

                        try {
                            // Fault exits are numbered from 1, each paired with the resume time at
                            // the same index. With two fault exits and one formal exit, the fault
                            // ones become exitDateTime1 and exitDateTime2, and the formal one
                            // becomes exitDateTime3 with the third resume time. If the resume
                            // times run short, the catch stops the pairing there and keeps the
                            // keys already added.
                            for (int i = 0; i < jsonArrayExitFault.length(); i++) {
                                jsonObjectData.put("exitDateTime" + (i + 1), jsonArrayExitFault.getString(i));
                                jsonObjectData.put("exitResumeDateTime" + (i + 1), jsonArrayExitResume.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("EXERCISECOMP ", " EXITFAULT --> " + e);
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        // Formal exits are numbered after the fault exits.
                        try {
                            for (int i = 0; i < jsonArrayExitFormal.length(); i++) {
                                jsonObjectData.put("exitDateTime" + (jsonArrayExitFault.length() + i + 1), jsonArrayExitFormal.getString(i));
                                jsonObjectData.put("exitResumeDateTime" + (jsonArrayExitFault.length() + i + 1), jsonArrayExitResume.getString(jsonArrayExitFault.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                            Log.e("EXERCISECOMP ", " EXITFormal --> " + e);
                        }

                        try {
                            for (int i = 0; i < jsonArrayAnsgiven.length(); i++) {
                                // Attempts after the first use their index as a suffix: ansGiven
                                // ["5","7"] sends submittedAns 5 and repeatAns1 7. Each companion
                                // field is added only when its own array is that long.
                                if (i != 0) {
                                    if (jsonArrayAnsgiven.length() > i) {
                                        jsonObjectData.put("repeatAns" + i, jsonArrayAnsgiven.getString(i));
                                    }

                                    if (jsonArrayStartDate.length() > i) {
                                        jsonObjectData.put("startDateTime" + i, jsonArrayStartDate.getString(i));
                                    }
                                    if (jsonArrayEndDate.length() > i) {
                                        jsonObjectData.put("endDateTime" + i, jsonArrayEndDate.getString(i));
                                    }
                                    if (jsonArrayTimeTaken.length() > i) {
                                        jsonObjectData.put("timeRequired" + i, jsonArrayTimeTaken.getString(i));
                                    }
                                    if (jsonArrayModeFrom.length() > i) {
                                        jsonObjectData.put("ModeRepeat" + i, jsonArrayModeFrom.getString(i));
                                    }


                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }

                        // The question column must parse as a JSON array too, or the row is
                        // dropped.
                        jsonObjectData.put("questions", new JSONArray(c2.getString(c2.getColumnIndex("question"))));

                        jsonArrayDATA.put(jsonObjectData);
                        // The growing array is put again after each row, so the main object holds
                        // all rows added so far.
                        jsonObjectMain.put("abacusTestData", jsonArrayDATA);
                        Log.e("EXERCISECOMP2 ", " jsonObjectMain --> " + jsonObjectMain);
                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                } while (c2.moveToNext());

                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                // Posts with the last row's activityPrimaryId and the SUSER_ID from USER_INFO.
                postExerciseData(jsonObjectMain.toString(), acviPID, sharedPreferences.getString("SUSER_ID", "0"), id_id, uSet);
            }
        } catch (Exception e) {
            Log.e("EXERCISECOMP ", " Exception --> " + e);
        } finally {
            if (c2 != null) {
                c2.close();
            }
        }

    }

    /**
     * Stops the stopwatch, shows a blocking progress dialog and posts the exercise JSON. After
     * SUBMIT succeeds, the stored rows are deleted and a success dialog leads to the exercise
     * list; after NEXT succeeds, checkForceStop moves to the next question. On an error the
     * student can retry the same JSON or go to the exit confirmation.
     */
    @SuppressLint("Range")
    private void postExerciseData(String jsonExercise, String activityPrimaryId, String s_id, String id_id, String uSet) {
        running = false;
        stopTimer();
        Log.e("IIIDDDD", " EXEDT -> " + id_id);
        SweetAlertDialog pDialog = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    pDialog.dismiss();
                    if (uSet.equals("SUBMIT")) {
                        // When delete reports more than 0, the session rows are read again to
                        // refresh questionNumber.
                        int rrrw = dbManager.delete(activityPrimaryId, id_id);
                        if (rrrw > 0) {
                            Cursor c1 = null;
                            c1 = dbManager.fetchSession(activityPrimaryId, id_id);
                            try {
                                if (c1.moveToFirst()) {
                                    while (!c1.isAfterLast()) {
                                        String datad = c1.getString(c1.getColumnIndex("questionNo"));
                                        c1.moveToNext();
                                        if (datad == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(datad);
                                        }
                                        seconds = 1;
                                        millis = 0;
                                    }
                                }
                            } catch (Exception ex) {

                            } finally {
                                if (c1 != null) {
                                    c1.close();
                                }
                            }
                        }
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText("Done").
                                setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                    // Sessions are deleted when OK is pressed; the screen then
                                    // finishes and the list opens as a new task, clearing the back
                                    // stack.
                                    dbManager.deleteSessions(activityPrimaryId, id_id);
                                    finish();
                                    startActivity(new Intent(LiveVivaVoceActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }).show();

                    } else {
                        checkForceStop("FROMREGULARCALL");
                    }

                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
                    pDialog.dismiss();
                    SweetAlertDialog dialog = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitle("Hey,");
                    dialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    dialog.setConfirmText("TRY AGAIN");
                    dialog.setCancelText("EXIT");
                    // TRY AGAIN re-posts the same JSON with the same tag; the JSON is not rebuilt
                    // from the database.
                    dialog.setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        postExerciseData(jsonExercise, activityPrimaryId, s_id, id_id, uSet);

                    });
                    // EXIT goes through the usual back confirmation.
                    dialog.setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The error path also halts speech, the Timer and the stopwatch, so nothing is
                    // read while the retry dialog is open.
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    tts.stop();
                    questionTimer.cancel();
                    speechCustom.mute();

                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN",
                        Context.MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                // The action sent depends on the tag; sendDataToServer is called in this file with
                // SUBMIT or NEXT only.
                if (uSet.equals("SUBMIT")) {
                    params.put("u_flag", "post_completed_excercise");
                } else if (uSet.equals("NEXT")) {
                    params.put("u_flag", "post_next_excercise");
                }

                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", jsonExercise);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", id_id);
                Log.e("LIVESUBM-->", " -->params  " + params);

                return params;
            }
        };
        //Adding request to request queue
        int socketTimeout = 30000;//30 seconds
        // Timeout of 30 s with 3 retries, so the server can receive the same post up to four
        // times.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 0);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Writes the graded answer, status, attempt mode, current time, stopwatch text and the repeat
     * mode "P" into the stored row for this question. It then uploads the whole exercise with
     * NEXT, so each graded answer triggers a full upload and, through its reply, the advance.
     */
    private void updateQuestionStaus(String timeActivity, String givenAns, String status,
                                     String attempt, String questionNumber, String activityPrimaryId, String id_id) {

        SimpleDateFormat sdftime0 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currenttime = sdftime0.format(new Date());

        String whereClause;
        String repeatANsMode = "P";

        whereClause = questionNumber;

        // The long returned by update is only logged; the upload follows whether or not a row
        // changed.
        long dr = dbManager.update(
                whereClause, activityPrimaryId, givenAns,
                timeActivity, status, attempt, "NULL",
                currenttime, timeViewTimer.getText().toString(), id_id, repeatANsMode
        );

        Log.e("EBACUSDBERROR", "MAIN --> " + dr);

        sendDataToServer("NEXT");

    }

    /**
     * Central loader for a question. It resets the stopwatch, writes a PAUSE session row for
     * qNumber, and picks the shuffled row or the numbered one. It reads the expected answer,
     * totalQuestions and the question terms, posts the display text, replaces the Timer and
     * schedules the terms to be spoken. The number label and Submit state are updated last, even
     * when no row was found.
     */
    @SuppressLint("Range")
    private void fetchDataFromSqlLite(String qNumber, String activityPrimaryId, String uSetF) {
        Cursor c1 = null;
        JSONArray jsonArray = new JSONArray();
        seconds = 1;
        millis = 0;
        running = false;
        stopTimer();
        SimpleDateFormat sdftimess = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currenttimess = sdftimess.format(new Date());
        // Each load writes a session row for qNumber with the current time; onCreate later reads
        // the questionNo of such rows to choose where to resume.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(qNumber), activityPrimaryId, currenttimess, "0000-00-00 00:00:00", "PAUSE", id_id);


        // SHUFFLE ignores qNumber and takes the row from fetchQuestionNumberShuffled; other tags
        // look up qNumber.
        if (uSetF.equals("SHUFFLE")) {
            c1 = dbManager.fetchQuestionNumberShuffled(activityPrimaryId, id_id);
        } else {
            c1 = dbManager.fetchQuestionNumber(qNumber, activityPrimaryId, currenttimess, id_id);
        }

        try {
            if (c1.moveToFirst()) {
                do {
                    // Columns are matched by name. Only quesAns, totalQuestions and question, a
                    // JSON array of terms, change the screen's state here.
                    for (int j = 0; j < c1.getColumnNames().length; j++) {
                        switch (c1.getColumnName(j)) {

                            case "maxRow":
                                Integer.parseInt(c1.getString(c1.getColumnIndex(c1.getColumnNames()[j])));
                                Log.e("MAXROW ", "  --> " + c1.getString(c1.getColumnIndex(c1.getColumnNames()[j])));
                                break;
                            case "quesAns":
                                actualAnswerIs = c1.getString(c1.getColumnIndex(c1.getColumnNames()[j]));
                                break;
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(c1.getString(c1.getColumnIndex(c1.getColumnNames()[j])));
                                break;
                            // A question column that is not valid JSON leaves an empty term list,
                            // so the new Timer cancels on its first tick and nothing is spoken.
                            case "question":
                                try {
                                    jsonArray = new JSONArray(c1.getString(c1.getColumnIndex(c1.getColumnNames()[j])));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArray);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } while (c1.moveToNext());

                questionsModelsList = new ArrayList<>();

                // Each term needs quesNum and quesSign; a term missing either is skipped, so the
                // spoken list can be shorter than the stored array.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {

                        ModelQuestion model = new ModelQuestion();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        model.setQuestionVal(jsonObject.getString("quesNum"));
                        model.setQuestionSign(jsonObject.getString("quesSign"));
                        questionsModelsList.add(model);
                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }
                }
                // The display text is posted before the reading starts.
                sendCurrentQuestion(questionsModelsList);

                // Uses the same lock as the task's advance step. position, the stopwatch and the
                // Timer are replaced together, so the task sees either the old timer or the new
                // one with position 0.
                synchronized (this) {
                    position = 0;
                    onStartCount = 0;

                    running = false;
                    stopTimer();
                    seconds = 0;
                    millis = 0;
                    questionTimer.cancel();
                    questionTimer = new Timer();
                }
                // The task compares questionTimer with this captured timer to tell whether it is
                // still the current one.
                final Timer readingTimer = questionTimer;
                // Runs on the Timer's own thread, one term per tick. position was just reset, so
                // the first term comes after 2000 ms and the rest every intervalForNextQue ms (600
                // if empty); ten terms at 600 ms are all scheduled by about 7.4 s after the load.
                questionTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Past the last term, the timer cancels itself.
                        if (position >= questionsModelsList.size()) {
                            questionTimer.cancel();
                        } else {
                            // The first term gets an opening phrase for lcm, hcf and sqrroot;
                            // later terms get a joining word from their sign. Terms 12 and 18
                            // signed hcf are spoken as "H.C.F.-Of12" and then "And18".
                            if (position == 0) {
                                switch (questionsModelsList.get(position).getQuestionSign()) {
                                    case "lcm":
                                        speakOut("L.C.M.-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "hcf":
                                        speakOut("H.C.F.-Of" + questionsModelsList.get(position).getQuestionVal(), position);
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
                                    case "sub":
                                        speakOut("minus" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "hcf":
                                        speakOut("And" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "lcm":
                                        speakOut("And" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "multiply":
                                        speakOut("Multiplied-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "division":
                                        speakOut("Divided-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "sqrroot":
                                        speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "percentage":
                                        // speakOut splits on whitespace, so "% × 40" is played as
                                        // three words, "%", "×" and "40", each followed by its own
                                        // silence.
                                        speakOut("% \u00d7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    default:
                                        speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                }
                            }

                            // A tick of a replaced timer leaves the new question's position alone.
                            synchronized (LiveVivaVoceActivity.this) {
                                if (questionTimer == readingTimer) {
                                    position++;
                                }
                            }
                        }

                    }
                }, position == 0 ? 2000 : 0, Long.parseLong(intervalForNextQue.equals("") ? "600" : intervalForNextQue));

                // The hidden list still gets a fresh adapter over the new terms.
                recyclerViewQuestions.setLayoutManager(new LinearLayoutManager(this));
                QuestionsAdapter questionsAdapter = new QuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
            }
        } catch (Exception ex) {

        } finally {
            if (c1 != null) {
                c1.close();
            }
        }
        // The label shows the number over the total, such as "3/10". On the last number, Next
        // becomes a green Submit and shuffle is disabled.
        txt_QuestionNumber.setText(qNumber + "/" + totalQuestions);

        if (Integer.parseInt(qNumber) == totalQuestions) {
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
     * Plays each whitespace-separated word at maximum music volume with 500 ms of silence after
     * it. It sets firstSpeech, so onDone ignores these utterances until speakOut runs again.
     */
    private void speakOut2(String strSpeak) {

        firstSpeech = true;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int amStreamMusicMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicMaxVol, 0);

        String s1 = strSpeak;
        String[] s2 = s1.split("\\s+");
        for (int i = 0; i < s2.length; i++) {
            if (i == 0) {
                speechCustom.play(s2[i]);
            } else {
                speechCustom.play(s2[i]);
            }
            speechCustom.setPlaySilence(500);
        }
    }

    /**
     * Turns the terms into the text shown live. The first term appears alone or with √, HCF or LCM
     * in front, and later terms appear with +, -, × or ÷, one per line. A first term 25 signed
     * plus, then plus 13 and sub 7, gives "25\n + 13\n - 7\n". callFlag is reset before sending,
     * so each question gets its own resend budget.
     */
    @SuppressLint("LogNotTimber")
    private void sendCurrentQuestion(List<ModelQuestion> list) {

        try {
            StringBuilder strVal = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {

                    if (list.get(i).getQuestionSign().equals("multiply")) {
                        strVal.append(" ").append(list.get(i).getQuestionVal()).append(" ");
                    } else if (list.get(i).getQuestionSign().equals("sqrroot")) {
                        strVal.append("\u221A").append(list.get(i).getQuestionVal()).append(" ");
                    } else if (list.get(i).getQuestionSign().equals("hcf")) {
                        strVal.append("HCF ").append(list.get(i).getQuestionVal()).append(" ");
                    } else if (list.get(i).getQuestionSign().equals("lcm")) {
                        strVal.append("LCM ").append(list.get(i).getQuestionVal()).append(" ");
                    } else {
                        strVal.append(list.get(i).getQuestionVal()).append("\n");
                    }
                } else {

                    if (list.get(i).getQuestionSign().equals("plus")) {

                        strVal.append(" + ").append(list.get(i).getQuestionVal()).append("\n");
                    } else if (list.get(i).getQuestionSign().equals("sub")) {

                        strVal.append(" - ").append(list.get(i).getQuestionVal()).append("\n");
                    } else if (list.get(i).getQuestionSign().equals("multiply")) {

                        strVal.append(" \u00D7 ").append(list.get(i).getQuestionVal()).append("\n");
                    } else if (list.get(i).getQuestionSign().equals("division")) {

                        strVal.append(" \u00F7 ").append(list.get(i).getQuestionVal()).append("\n");
                    } else {

                        strVal.append(" ").append(list.get(i).getQuestionVal()).append("\n");
                    }
                }
            }
            Log.e("INDEXI0", " try --> " + strVal);
            callFlag = 0;
            sendCQuestion(strVal.toString());

        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }


    }

    /**
     * Posts the display text under post_live_questions with the student and exercise ids, without
     * network retries. Together with the "failed" resends, this allows at most three posts per
     * question. A network error is only logged.
     */
    @SuppressLint("LogNotTimber")
    private void sendCQuestion(String queCurrent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    // The reply may start with a byte order mark, which is stripped before the
                    // comparison. A "failed" reply is resent while callFlag is below 2; each
                    // resend raises the count.
                    if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                        if (callFlag < 2) {
                            callFlag++;
                            sendCQuestion(queCurrent);
                        }
                    }
                },
                error -> {
                    Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error));

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN",
                        Context.MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params);

                return params;
            }
        };
        //Adding request to request queue
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Removes the pending tick and zeroes every stopwatch field and the readout, so the next
     * runTimer counts from zero.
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
     * Starts the stopwatch from the current uptime. Each tick recomputes the time and, while
     * running is true, reposts itself; the first tick that sees running false shows zeros and ends
     * the chain.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();
        runnable = new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {

                // Elapsed time since runTimer plus banked time. With TimeBuff 0 and 75230 ms
                // elapsed, Seconds 75 splits into Minutes 1 and Seconds 15 with MilliSeconds 230,
                // shown as 1:15:230, since the milliseconds part can have three digits.
                MillisecondTime = SystemClock.uptimeMillis() - StartTime;

                UpdateTime = TimeBuff + MillisecondTime;

                Seconds = (int) (UpdateTime / 1000);

                Minutes = Seconds / 60;

                Seconds = Seconds % 60;

                MilliSeconds = (int) (UpdateTime % 1000);

                if (running) {
                    timeViewTimer.setText(Minutes + ":" + String.format("%02d", Seconds) + ":" + String.format("%02d", MilliSeconds));
                    // A zero delay means the readout is redrawn on each pass of the main looper.
                    handler.postDelayed(this, 0);
                } else {
                    timeViewTimer.setText("00:00:00");
                }

            }
        };

        handler.postDelayed(runnable, 0);
    }

    /**
     * Leaving the screen mutes speech, stops the stopwatch and marks onPauseCalled for onResume.
     * It also stores a PAUSE session row and pause record for the current question.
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
            SimpleDateFormat sdftime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currenttime = sdftime.format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currenttime, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currenttime, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first resume, only the force-stop check runs. After any pause, the screen is put into
     * the paused state (start on, pause off), the pause count rises, and a blocking dialog offers
     * RESUME NOW. That choice reloads the current question and restores the buttons the way the
     * start button does.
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
            Button startBtn = findViewById(R.id.btn_start);
            startBtn.setEnabled(true);
            startBtn.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            startBtn.setTextColor(Color.YELLOW);
            startBtn.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog sweetAlert = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlert.setTitleText("Hey,").setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlert.setConfirmText("RESUME NOW");
            sweetAlert.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                speechCustom.unmute();
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                startBtn.setEnabled(false);
                startBtn.setClickable(false);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                startBtn.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
                startBtn.setBackgroundResource(R.drawable.gray_button_background);
                Snackbar snackBarVar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackBarVar.getView()).setMinimumHeight(150);
                snackBarVar.show();
                snackBarVar.setAnchorView(R.id.viewRed);
            });
            // The dialog was just built, so it is not yet showing and is shown here.
            if (!sweetAlert.isShowing()) {
                sweetAlert.show();
                sweetAlert.setCancelable(false);
                sweetAlert.setCanceledOnTouchOutside(false);
            } else {
                sweetAlert.dismissWithAnimation();
            }

        }
        // Every resume asks the server whether the exercise was force-stopped; FROMRESUMEMETHOD
        // does not advance the question.
        String uSet = "FROMRESUMEMETHOD";
        checkForceStop(uSet);
    }

    /**
     * Exit needs confirmation. YES records a FORMAL exit and sets isBackPressed, so onStop stores
     * FORMAL rather than FAULT. NO restarts a stopped stopwatch, except after a declined Submit
     * (flagSubmit).
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog dialog = new SweetAlertDialog(LiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("Is It Really Very Important For You To Exit Activity?").setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    SimpleDateFormat sdftime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String currenttime = sdftime.format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, currenttime, questionNumber + "", "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sDialog.dismissWithAnimation();
                    // A Submit confirmation still on screen is dismissed before leaving.
                    if (sweetAlertDialogSub != null) {
                        if (sweetAlertDialogSub.isShowing()) {
                            sweetAlertDialogSub.dismissWithAnimation();
                        }
                    }
                    // The exercise list opens as a new task, clearing this screen's back stack.
                    startActivity(new Intent(LiveVivaVoceActivity.this, LiveExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", sDialog -> {
                    // NO restarts the stopwatch only when it is stopped, Submit was not declined
                    // and the session is not paused.
                    if (!flagSubmit && !running && findViewById(R.id.btn_pause).isEnabled()) {
                        running = true;
                        runTimer();
                        isBackPressed = false;
                        sDialog.dismissWithAnimation();
                    } else {
                        isBackPressed = false;
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Cancels reading and speech, then stores the exit type for the next launch: FORMAL after a
     * confirmed back, otherwise FAULT. Any other stop, such as leaving with the home key, counts
     * as FAULT, which the intro dialog records on the next launch.
     */
    @Override
    protected void onStop() {
        SharedPreferences sharedPreferencesExit = getSharedPreferences("EXITTYPE",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor exitType = sharedPreferencesExit.edit();
        questionTimer.cancel();
        tts.stop();
        speechCustom.mute();
        super.onStop();

        if (isBackPressed) {
            Log.e("ACTIVITYCYCLE", "STOP Formal Exit");
            exitType.putString("TYPE", "FORMAL");
            exitType.apply();
        } else {
            exitType.putString("TYPE", "FAULT");
            exitType.apply();
            Log.e("ACTIVITYCYCLE", "STOP Faulty Exit");
        }
        Log.e("ACTIVITYCYCLE", "STOP");
    }

    /**
     * Releases the TextToSpeech engine created in onCreate.
     */
    @Override
    protected void onDestroy() {
        tts.shutdown();
        super.onDestroy();
    }

    /**
     * Installs the utterance listener on TextToSpeechCustom's static engine, which speechCustom
     * plays through, and then sets the language of the local tts. The listener is installed
     * whatever the init status is.
     */
    @SuppressLint("LogNotTimber")
    @Override
    public void onInit(int status) {
        TextToSpeechCustom.textToSpeech.setLanguage(Locale.US);
        TextToSpeechCustom.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Utterance callbacks arrive off the main thread, so view and stopwatch work is
                // posted to it. Each word start resets the stopwatch and shows the speaking
                // animation.
                runOnUiThread(() -> {
                    stopTimer();
                    gifView.setVisibility(View.VISIBLE);
                    stoppedLayout.setVisibility(View.GONE);


                });

            }

            @Override
            public void onDone(String utteranceId) {
                // Finished words are ignored until speakOut has played something.
                if (!firstSpeech) {


                    runOnUiThread(() -> {
                        // utterance ids carry the spoken value and its index, separated by '_'
                        String[] parts = utteranceId.split("_");

                        String questionVal = parts[0];
                        // Only the digits and points of the spoken text are kept, so "minus7"
                        // becomes "7" for the comparison with the last term's value.
                        questionVal = questionVal.replaceAll("[^0-9\\.]", "");
                        if (parts[1].isEmpty()) {
                            parts[1] = "parts[1]";
                        }


                        if (!questionsModelsList.isEmpty()) {

                            if (questionVal.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal())) {
                                // The end of the question is the word whose value and index both
                                // match the last term; for three terms ending in 7, that is value
                                // 7 at index 2.
                                if (questionsModelsList.size() - 1 == Integer.parseInt(parts[1])) {
                                    // If not paused and no Next is in progress, showImage2 shows
                                    // the replay hint, the keypad is enabled and the stopwatch
                                    // starts timing the answer. The stopwatch lines must stay
                                    // after showImage2, because it stops the stopwatch.
                                    if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {

                                        showImage2();
                                        enableButtons();
                                        seconds = 0;
                                        millis = 0;
                                        running = true;
                                        runTimer();
                                    } else {
                                        // Otherwise the hint is hidden and the stopwatch stays
                                        // stopped.
                                        findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                                        running = false;
                                        stopTimer();

                                    }

                                }
                            }
                        }

                        // After each finished word the animation hides and the stopped layout
                        // returns, until the next word starts.
                        gifView.setVisibility(View.GONE);


                        stoppedLayout.setVisibility(View.VISIBLE);


                    });

                }
            }

            @Override
            public void onError(String utteranceId) {

            }

        });
        // A failed init only shows a toast; the listener above is already set.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.US);

        } else {
            Toast.makeText(this, "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the replay hint for 3500 ms and stops the stopwatch. When the delay ends, the hint is
     * hidden, and running is set again only if the session is still unpaused and no Next is in
     * progress.
     */
    private void showImage2() {
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        running = false;
        stopTimer();

        Handler handler1 = new Handler();
        handler1.postDelayed(() -> {
            if (dialogIsOpened || !findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = true;
            }
        }, 3500);
    }

    /**
     * Speaks one term and is called on the Timer thread. It sets the music volume to maximum,
     * splits the text on whitespace and plays each word with the current position. The first word
     * is followed by 2000 ms of silence and later words by intervalForNextQue ms. p1 counts word
     * starts and shows the animation; p3 hides the animation on error.
     */
    private void speakOut(String strSpeak, int syncCount) {
        speechCustom.unmute();
        // Clearing firstSpeech lets onDone react to these words.
        firstSpeech = false;


        Runnable p1 = () -> {

            onStartCount++;

            gifView.setVisibility(View.VISIBLE);
            stoppedLayout.setVisibility(View.GONE);


        };
        Runnable p2 = () -> {
            Log.e("ONDONE", "ONDONE");
        };
        Runnable p3 = () -> {
            Log.e("ONERROR", "ONERROR");

            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);

        };
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int amStreamMusicMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicMaxVol, 0);

        String s1 = strSpeak;
        String[] s2 = s1.split("\\s+");
        HashMap<String, String> myHashAlarm = new HashMap<>();

        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, getPackageName());
        for (int i = 0; i < s2.length; i++) {
            if (i == 0) {
                speechCustom.play(s2[i], p1, p2, p3, position);

            } else {
                speechCustom.play(s2[i], p1, p2, p3, position);
            }

            if (i != 0) {
                speechCustom.setPlaySilence(Long.parseLong(intervalForNextQue.equals("") ? "600" : intervalForNextQue));
            } else {
                speechCustom.setPlaySilence(2000);
            }
        }
    }

    /**
     * Static, so it outlives each instance of this screen; it is created on first use. Every
     * caller in this file runs on the main thread, so the null check needs no lock.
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
