/*
 * Runs a spoken arithmetic drill: each question's terms are read from the database, spoken through
 * a speech wrapper on a timer, answered on an on-screen keypad, then graded and written back
 * before the next question loads. A countdown leads into a start dialog that picks a fresh start,
 * restart or resume from the stored session question number. fetchDataFromSqlLite loads a row and
 * schedules the speaking. The speech listener's onDone on the last term starts the answer
 * stopwatch, and Next grades, saves and advances through showImage. After the last question the
 * stored rows become JSON posted to a server, and onStop records whether the exit was confirmed.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce;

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

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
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

public class QRVivaVoceActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private static final String DEFAULT_COLOR = "#FAFAFA"; // fallback colour for characters without a mapping
    /**
     * Format used by convertToHtml for one character: argument 1 is the colour, argument 2 is the
     * character itself.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    /**
     * Set from the loaded row's "totalQuestions" column on every fetch, and 0 until the first
     * fetch. It decides when Next turns into Submit and when shuffling is allowed.
     */
    private int totalQuestions = 0;
    /**
     * One-based number of the question on screen. It is 0 only on a fresh start, which the start
     * dialog tests for. A saved session can set it, and Next raises it by one until it equals
     * totalQuestions.
     */
    private int questionNumber = 0;
    /**
     * Taken from the ACTIVITYPRIMARYID extra and used as a key in nearly every database call; "0"
     * is only the value before onCreate reads the intent.
     */
    private String activityPrimaryId = "0";
    /**
     * Taken from the ID_ID extra. It keys the database rows, the start-date preferences and the
     * server post, and the landscape hand-off in onCreate is skipped while it is still "0".
     */
    private String id_id = "0";
    /**
     * Kept only so that it can be passed back as the SPEED extra when the exercise list is opened
     * after a successful submit.
     */
    private String speedQ = "0";
    /**
     * Milliseconds as a string. It is the period of the term timer and the silence after every
     * word but the first, and it falls back to "600" when the INTERVAL extra is missing or empty.
     */
    private String intervalForNextQue = "0";
    private Random randomGenerator;
    /**
     * Both engines are created with this activity as their init listener, so onInit runs once for
     * each of them.
     */
    private TextToSpeech tts;
    private TextToSpeech tts2;
    private RequestQueue requestQueue;
    private TextView txt_GivenAns, txt_QuestionNumber;
    private EditText edt_AnswerBox;
    private Button buttonNext;
    private LinearLayout layoutSound;
    private DBManagerSound dbManager;
    /**
     * Stopwatch state for runTimer and stopTimer: StartTime is the uptime when counting began,
     * MillisecondTime the time since then, TimeBuff the carried-over time, and UpdateTime their
     * sum, split into the three display parts.
     */
    int Seconds, Minutes, MilliSeconds;
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    private TextView timeViewTimer;
    /**
     * Expected answer taken from the loaded row's "quesAns" column. It is compared as text,
     * BigInteger or float when Next grades an answer.
     */
    private String actualAnswerIs = "0";
    private String shownQuestion = "0"; // the row on screen, which a shuffle picks at random
    Handler handler;
    Runnable runnable;
    private Map<String, String> colors_;
    /**
     * speakOut sets this to false and speakOut2 sets it to true. While it is true, the shared
     * engine's onDone callback does nothing, so the answer stopwatch is never started.
     */
    private boolean firstSpeech = true;
    private double speechRateForTTS = 0.0;
    /**
     * Reset to 0 or 1 at each question load and stage change. It is stored with each session row
     * and formatted as h:mm:ss for the duration passed on Next.
     */
    private int seconds = 1;
    private int millis = 0;
    /**
     * Gates the stopwatch runnable: while true, each tick repaints and reschedules itself, and
     * once it is false the next tick shows 00:00:00 and stops.
     */
    private boolean running = false;
    /**
     * Set when Next is pressed and cleared by showImage. onDone and showImage2 check it so that
     * the stopwatch is not started while a submit or other dialog is up.
     */
    private boolean dialogIsOpened = false;
    private boolean wasRunning;
    /**
     * Set only when an exit is confirmed or the exercise submitted; it decides FORMAL or FAULT in onStop.
     */
    private boolean isBackPressed = false;
    /**
     * The animation is visible while a term is being spoken, and stoppedLayout is visible between
     * terms and while paused.
     */
    private GIFView gifView;
    private RelativeLayout rlatvCountDown;
    /**
     * Drives the term-by-term speaking. A cancelled java.util.Timer cannot schedule again, so
     * fetchDataFromSqlLite replaces it after each cancel, and onPause, Next, pause and onStop
     * cancel it.
     */
    private Timer timerObj;
    private TextToSpeechCustom speechCustom;
    /**
     * Parallel lists: the same index picks a foreground image and its background in showImage.
     * Both lists hold 25 entries, so an index drawn from one is valid in the other.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private LinearLayout stoppedLayout;
    /**
     * Index of the next term to speak. The timer task reads it and then increments it, and it is
     * also passed to speechCustom.play so the utterance carries the term's index.
     */
    private int position = 0;
    /**
     * Counts onStart callbacks from speakOut and is reset on each question load; it is only
     * logged.
     */
    private int onStartCount = 0;
    private long delayInMs = 2000L;
    private boolean flagSubmit = false;
    /**
     * Set by the first onPause and not cleared afterwards, so every later onResume puts the
     * exercise into the auto-paused state.
     */
    private boolean onPauseCalled = false;
    /**
     * Fills both image lists and the random generator. It has to run before showImage, which
     * indexes into these lists, so onCreate calls it early.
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
    /**
     * Terms of the current question, rebuilt on every successful fetch. The timer task reads it on
     * the UI thread to pick the next term, and onDone reads it to find the last term.
     */
    private List<ModelQuestion> questionsModelsList;

    private CountDownAnimation countDownAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window for the drill; the layout below provides the keypad, the timer and
        // the speaking indicator.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exercise_page);
        // The two framework engines get their language and listeners in onInit; the speaking
        // itself goes through speechCustom.
        tts = new TextToSpeech(this, this);
        tts2 = new TextToSpeech(this, this);


        
        // SCREEN_ORIENTATION_LOCKED keeps whatever orientation the screen has now. The toggle
        // below switches between that lock and full-sensor rotation and swaps the lock icon to
        // match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        findViewById(R.id.imgOriPortrait).setOnClickListener(v -> {
            if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
            {
                ((ImageView)findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(QRVivaVoceActivity.this, R.drawable.icon_landscape_lock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            }
            else
            {
                ((ImageView)findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(QRVivaVoceActivity.this, R.drawable.icon_landscape_unlock));

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

            }
        });


        // The image lists must exist before the first Next press calls showImage.
        this.drawablePopsImages();
        position = 0;
        Utilities.preventSSNSR(getWindow());
        onStartCount = 0;
        onPauseCalled = false;

        // Wrapper around a shared speech engine. Its static textToSpeech gets the progress
        // listener in onInit, and mute and unmute are used to silence it on pause, exit and
        // dialogs.
        speechCustom = new TextToSpeechCustom(getApplication());
        speechCustom.unmute();

        // Created up front so that pause, Next, onResume and onStop can call cancel before the
        // first question has replaced it.
        timerObj = new Timer();

        this.isBackPressed = false;

        rlatvCountDown = findViewById(R.id.rlatvCountDown);

        stoppedLayout = findViewById(R.id.stoppedLayout);
        gifView = findViewById(R.id.gifView);
        // An empty list lets the timer task's size check end cleanly if it runs before any
        // question has loaded.
        this.questionsModelsList = new ArrayList<>();


        timeViewTimer = findViewById(R.id.txtTimer);
        handler = new Handler();
        // Zero the stopwatch before the first runTimer, so the display starts at 00:00:00.
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
        // Opened once here; every session, answer, pause and exit record in this activity goes
        // through this manager.
        dbManager = new DBManagerSound(this);
        dbManager.open();

        // The on-screen back icon goes through the same confirmation dialog as the system back
        // key.
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());

        buttonNext = findViewById(R.id.btn_next);
        layoutSound = findViewById(R.id.layoutSound);
        // Audio-only mode: the written question list is hidden and only the sound layout shows, so
        // the question is heard, not read.
        findViewById(R.id.recyclerQuestions).setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);
        // The edit box and txt_GivenAns are kept identical: each key appends to both and backspace
        // clears both. Grading tests the edit box for emptiness but compares the text view's
        // value.
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);

        // Backspace clears the whole answer rather than the last character.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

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
        // Only one decimal point is accepted: the key does nothing once txt_GivenAns already
        // contains ".".
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
                    if(!txt_GivenAns.getText().toString().contains("."))
                    {
                        edt_AnswerBox.append(".");
                        txt_GivenAns.append(".");
                    }
        });

        // Shuffle loads a different, randomly chosen row but keeps the same question number on
        // screen. It is allowed only while questionNumber is below totalQuestions, so it is not
        // offered on the last question.
        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            if (this.questionNumber < totalQuestions) {
                this.fetchDataFromSqlLite(String.valueOf(this.questionNumber), activityPrimaryId, "SHUFFLE");
                seconds = 1;
                millis = 0;
                txt_GivenAns.append("");
                if (questionNumber == totalQuestions)
                {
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

        // Initial button state treats the exercise as running: Start is disabled and Pause
        // enabled. Pause enabled is the flag that Next and Replay check.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);

        // Start resumes after a pause: it unmutes, restores the keypad and reloads the current
        // question with "NEXT". The question is then spoken again from its first term, not from
        // where it stopped.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            this.speechCustom.unmute();
            this.enableButtons();
            this.fetchDataFromSqlLite(String.valueOf(this.questionNumber), activityPrimaryId, "NEXT");
            Button buttonStart = findViewById(R.id.btn_start);
            buttonStart.setEnabled(false);
            buttonStart.setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            buttonStart.setTextColor(ContextCompat.getColor(QRVivaVoceActivity.this, R.color.abcslue)
            );
            buttonStart.setBackgroundResource(R.drawable.gray_button_background);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout sneckBarView = (Snackbar.SnackbarLayout) snackbar.getView();
            sneckBarView.setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
        });

        findViewById(R.id.btn_pause).setOnClickListener(v -> {
            // Pausing stops the stopwatch, mutes speech and cancels the term timer, so no further
            // terms are spoken. The next fetch builds a new timer.
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            this.speechCustom.mute();
            timerObj.cancel();
            this.speechCustom.mute();
            Button buttonStart = findViewById(R.id.btn_start);
            buttonStart.setEnabled(true);
            buttonStart.setClickable(true);
            // Disabling Pause is what puts Next and Replay into their "paused" warning branch.
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            buttonStart.setTextColor(Color.YELLOW);
            buttonStart.setBackgroundResource(R.drawable.red_button_background);
            // Records a pause against the current question number, which the submit payload
            // reports as pauseNresumecount.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);


            SweetAlertDialog pDialog = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();

            try {
                // All stored timestamps use this dd-MM-yyyy HH:mm:ss pattern. "0000-00-00
                // 00:00:00" stands in for the resume time, which is not known yet.
                String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                dbManager.insertSession(String.valueOf(this.seconds), String.valueOf(questionNumber), this.activityPrimaryId, formattedDate, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), this.activityPrimaryId, formattedDate, "0000-00-00 00:00:00", "PAUSE", this.id_id);
            } catch (Exception f) {
                f.printStackTrace();
            }


        });


        // Next acts only while the exercise is running, that is while Pause is enabled; when
        // paused it only shows a warning.
        buttonNext.setOnClickListener(v -> {

            if (findViewById(R.id.btn_pause).isEnabled()) {
                dialogIsOpened = true;

                // Muting and cancelling the timer stops any terms still queued if the student
                // answers before the question has finished.
                speechCustom.mute();
                timerObj.cancel();

                // seconds is split into h:mm:ss, for example 75 gives hours 0, minutes 1 and secs
                // 15, so "0:01:15".
                final int hours = seconds / 3600;
                final int minutes = (seconds % 3600) / 60;
                final int secs = seconds % 60;
                final String time = String.format(Locale.getDefault(),
                        "%d:%02d:%02d", hours, minutes, secs);
                // On the last question the confirm dialog is shown without blocking. The grading
                // and saving below still run at once, so the final answer is stored before YES can
                // call sendDataToServer.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    this.dialogIsOpened = true;
                    final SweetAlertDialog pDialog = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                sendDataToServer();
                                enableButtons();
                                flagSubmit = false;
                            })
                            .setCancelButton("NO!", sweetAlertDialog -> {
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
                // Defaults for an answer: not attempted, wrong. An empty answer box gives
                // attempted "NO" and the certainty "Not Attempted".
                String attempted = "NO";
                String certainity = "";
                String correctWrong = "Wrong";
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    attempted = "NO";
                    certainity = "Not Attempted";
                } else {
                    String ans = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs != null && ans.length() != 0) {
                         // When neither value has a decimal point and both are plain digits,
                         // BigInteger compares them. This allows answers of any length and ignores
                         // leading zeros, so "007" matches "7".
                         if (!actualAnswerIs.contains(".") && !ans.contains(".")) {
                            if (actualAnswerIs.matches("[0-9]+") && ans.matches("[0-9]+")) {
                                if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(ans.trim())))
                                    correctWrong = "Correct";
                            } else {
                                // An expected answer that is not all digits, for example "-5",
                                // cannot be graded this way and is marked "NA".
                                correctWrong = "NA";
                            }
                        } else {
                            // If either value has a point, both are parsed as floats, so "2.50"
                            // matches "2.5". Text that will not parse is marked "NA".
                            try {
                                if (Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString()))
                                    correctWrong = "Correct";
                            } catch (NumberFormatException nfe) {
                                correctWrong = "NA";
                            }
                        }

                    }

                    // Any typed answer counts as attempted, and its certainty is the grade:
                    // "Correct", "Wrong" or "NA".
                    attempted = "YES";
                    certainity = correctWrong;
                }


                // The answer is saved under shownQuestion, the row actually asked, which after a
                // shuffle can differ from questionNumber. Arguments map as duration, answer,
                // grade, attempted flag, row, activity and id.
                updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(), certainity, attempted, shownQuestion, activityPrimaryId, id_id);



                // Advances only below the total. On the last question questionNumber stays put, so
                // only the Submit dialog follows. showImage shows a pop-up and loads the next
                // question one second later.
                if (questionNumber < totalQuestions) {
                    questionNumber += 1;
                    this.showImage();
                    if (questionNumber == totalQuestions) {
                        buttonNext.setText("Submit");
                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);
                    } else {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }
                }

            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();

            }


        });


        if (getIntent() != null) {
            // These extras key all database and server calls; speed and interval are read next
            // with fallbacks.
            this.activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            this.id_id = getIntent().getStringExtra("ID_ID");
            this.speedQ = getIntent().getStringExtra("SPEED");

            try {
                // A SPEED extra is parsed if present, otherwise 1.0 is used. The next line then
                // replaces the value with GlobalTemp.stringToPass, so the rate given to setSpeed
                // is that shared value.
                if (getIntent().getStringExtra("SPEED") != null && !getIntent().getStringExtra("SPEED").equals("") && !getIntent().getStringExtra("SPEED").isEmpty()) {
                    this.speechRateForTTS = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                } else
                    this.speechRateForTTS = 1.0;
                this.speechRateForTTS = GlobalTemp.stringToPass;
                this.speechCustom.setSpeed((float) this.speechRateForTTS);

                // The interval falls back to "600" ms when the extra is missing or empty.
                if (getIntent().getStringExtra("INTERVAL") != null && !getIntent().getStringExtra("INTERVAL").equals("") && !getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    this.intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                } else
                    this.intervalForNextQue = "600";

            } catch (Exception e) {
                this.speechRateForTTS = 1.0;
                this.intervalForNextQue = "600";
            }


            // Restores a saved session. Each session row's questionNo overwrites questionNumber,
            // so the last row wins, and a null value means question 1. A RESUME entry with the
            // current time is also stored for that number.
            Cursor cursor = dbManager.fetchSession(this.activityPrimaryId, this.id_id);
            try {
                if (cursor.moveToFirst()) {

                    do {
                        String questionNo = cursor.getString(cursor.getColumnIndex("questionNo"));
                        // The cursor is moved before the row is used and the loop tests
                        // isAfterLast, which visits each row once, like a normal moveToNext loop.
                        cursor.moveToNext();
                        if (questionNo == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionNo);
                        }
                        String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), this.activityPrimaryId, "0000-00-00 00:00:00", formattedDate, "RESUME", this.id_id);
                        seconds = 1;
                        millis = 0;
                    } while (!cursor.isAfterLast());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) cursor.close();
            }

            // Starts the stopwatch runnable. With running still false, its first tick only shows
            // 00:00:00 and ends.
            runTimer();


            // The start date is written only once per id_id: the FLAG key turns to "FALSE" after
            // the first write, so re-entering keeps the first start. sendDataToServer sends it as
            // startdatetime.
            String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            SharedPreferences sharedPreferences14 = this.getSharedPreferences("STARTDATE" + this.id_id, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor14 = sharedPreferences14.edit();
            String keyFlag = this.id_id + "FLAG";
            SharedPreferences spFlag = getSharedPreferences("STARTDATE" + this.id_id, Context.MODE_PRIVATE);
            if (spFlag.getString(keyFlag, "TRUE").equals("TRUE")) {
                editor14.putString(id_id, formattedDate);
                editor14.putString(keyFlag, "FALSE");
                editor14.apply();
            }
            // Each entry into the exercise also stores its own date and time in the database.
            dbManager.insertDateTime(this.activityPrimaryId, formattedDate, this.id_id);
            Log.e("SURUVATTARIKh", " -- " + sharedPreferences14.getString(this.activityPrimaryId, "NOTHING") + " -- ");


        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        TextView textViewCountDown = findViewById(R.id.textViewCountDown);

        // ISRESTART "YES" skips the countdown: the overlay is hidden and the count is 0. Any other
        // value shows a count of 4.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);

            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);

            }
        }



        // When the countdown ends, a dialog titled with the exercise type appears. Its OK decides
        // between a fresh start, a restart at question 1 and the resume-or-restart choice.
        countDownAnimation.setCountDownListener(new CountDownAnimation.CountDownListener() {
            @Override
            public void onCountDownEnd(CountDownAnimation animation) {


                Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));
                String a;
                String todo;
                // The TYPE extra is turned into a title; types without a mapping are shown as they
                // are, and a null type gives a blank title.
                if (getIntent().getStringExtra("TYPE") != null) {
                    a = getIntent().getStringExtra("TYPE");
                    if (a != null) {
                        switch (a) {
                            case "Perfect Square Root":
                                todo = "Finding-Perfect-Square-Root";
                                break;
                            case "Imperfect Square Root":
                                todo = "Finding-Imperfect-Square-Root";
                                break;
                            case "HCF":
                                todo = "Finding H.C.F.";
                                break;
                            case "LCM":
                                todo = "Finding L.C.M.";
                                break;
                            case "Percentage":
                                todo = "Finding-Percentage";
                                break;
                            case "Addition":
                                todo = "Addition";
                                break;
                            case "Addition-and-Subtract":
                                todo = "Addition-and-Subtract";
                                break;
                            case "Multiplication":
                                todo = "Multiplication";
                                break;
                            case "Imperfect Division":
                                todo = "Imperfect-Division";
                                break;
                            case "Perfect Division":
                                todo = "Perfect-Division";
                                break;
                            case "Decimal Multiplication":
                                todo = "Decimal-Multiplication";
                                break;
                            case "Decimal Add-and-Subtract":
                                todo = "Decimal-Add-and-Subtract";
                                break;
                            default:
                                todo = a;
                                break;
                        }
                    } else {
                        todo = " ";
                    }

                } else {
                    todo = " ";
                }
                // The dialog cannot be dismissed by tapping outside or by back, so the exercise
                // begins only through OK.
                final SweetAlertDialog pDialog = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(todo + " Activity. ")
                        .setContentText("")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            // Any leftover speech is muted here; speakOut unmutes when the first
                            // term of the loaded question plays.
                            speechCustom.mute();

                            Log.e("QNUMBERINDEX", " --> " + questionNumber);
                            rlatvCountDown.setVisibility(View.GONE);

                            // questionNumber 0 is a fresh start at question 1. The stopwatch
                            // started here is stopped again by the fetch while the question is
                            // spoken.
                            if (questionNumber == 0) {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                questionNumber = 1;

                                QRVivaVoceActivity.this.fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");


                            } else if (questionNumber == 1) {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;

                                QRVivaVoceActivity.this.fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                                String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                                dbManager.updateExitResumeDateTime(activityPrimaryId, formattedDate, "" + questionNumber);
                                Log.e("ISDILOG!", "NODIALOG");

                            } else {
                                // From question 2 on, the resume time is recorded and the student
                                // chooses between resuming at the saved number and restarting from
                                // question 1.
                                String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                dbManager.updateExitResumeDateTime(activityPrimaryId, formattedDate, "" + questionNumber);
                                AlertDialog.Builder adb = new AlertDialog.Builder(QRVivaVoceActivity.this);
                                adb.setCancelable(false);

                                View view = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                                adb.setView(view);
                                Button buttonResumeActivity = view.findViewById(R.id.btnResume);
                                Button buttonRestartActivity = view.findViewById(R.id.btnRestart);
                                TextView txt_FirstTxt = view.findViewById(R.id.txt_FirstTxt);
                                TextView txt_SecondTxt = view.findViewById(R.id.txt_SecondTxt);
                                ImageView img_EmoSet = view.findViewById(R.id.img_EmoSet);
                                ImageView img_EmoSet2 = view.findViewById(R.id.img_EmoSet2);

                                // EXITTYPE is written by onStop. "FAULT" means the last exit was
                                // not confirmed: it is recorded as a faulty exit and the
                                // preferences are cleared, so the message shows once. The default
                                // "F" and "FORMAL" take the normal branch.
                                SharedPreferences sp = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                                String exitType = sp.getString("TYPE", "F");
                                if (exitType.equals("FAULT")) {
                                    dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
                                    SharedPreferences.Editor editor = sp.edit();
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
                                AlertDialog alertd = adb.create();

                                // Restart deletes the saved session rows, so a later entry starts
                                // fresh, then loads question 1 from its first term.
                                buttonRestartActivity.setOnClickListener(v -> {
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;

                                    alertd.dismiss();

                                    dbManager.deleteSessions(activityPrimaryId, id_id);

                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;
                                    questionNumber = 1;
                                    QRVivaVoceActivity.this.fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                                });
                                // Resume reloads the saved question number and speaks it again
                                // from its first term.
                                buttonResumeActivity.setOnClickListener(v -> {
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;

                                    alertd.dismiss();

                                    QRVivaVoceActivity.this.fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                                });

                                // The window can be null before the dialog is shown, hence the
                                // check before setting the slide animation.
                                if (alertd.getWindow() != null) {
                                    alertd.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                                }

                                alertd.show();
                            }

                        });
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);

                pDialog.show();


            }
        });
        // The listener above must be attached before start, or the end of the countdown would not
        // open the start dialog.
        startCountDownAnimation();

        findViewById(R.id.layReplay).setOnClickListener(v -> {
            // Replay works only while running. It counts a replay, reads the question on screen
            // again, and blocks the replay control for 3.5 s.
            if (findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                // The replay is counted against shownQuestion, so a shuffled row gets its own
                // count.
                dbManager.updateReplayCount(activityPrimaryId, shownQuestion);

                // "REPLAY" makes the fetch load the shownQuestion row rather than questionNumber,
                // so a shuffled question is replayed as it was asked.
                QRVivaVoceActivity.this.fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "REPLAY");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout sneckBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                sneckBarView.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                findViewById(R.id.layReplay).setEnabled(false);
                this.autoEnableView(findViewById(R.id.layReplay));
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            }
        });


        // If the activity opens in landscape with a real id, it mutes speech and hands the session
        // to the landscape activity with the same extras, then finishes. The speech rate also
        // travels through GlobalTemp.stringToPass, which the new activity's onCreate can read.
        int orientation = getResources().getConfiguration().orientation;
        if(!this.id_id.equals("0")) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.speechCustom.mute();
                GlobalTemp.stringToPass = speechRateForTTS;
                startActivity(new Intent(QRVivaVoceActivity.this, QRLandScapeVivaVoceActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ID_ID", id_id).putExtra("ISRESTART", "NO").putExtra("TYPE", getIntent().getStringExtra("TYPE")).putExtra("SPEED", speechRateForTTS).putExtra("INTERVAL", intervalForNextQue).putExtra("ISREPEAT", "NO"));

                finish();
            } else {
                this.speechCustom.unmute();
            }
        }
    }

    /**
     * Disables the view and re-enables it 3500 ms later on the main thread; Replay uses it to
     * block repeated presses.
     */
    private void autoEnableView(View vw) {
        vw.setEnabled(false);
        new Handler().postDelayed(() -> vw.setEnabled(true), 3500);
    }


    /**
     * Restores clickability of the keypad, the decimal key and Next. Only clickability changes,
     * not the enabled state. It is called on start, resume, submit and when a question has been
     * fully spoken.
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
     * Shows the replay button briefly, then hides it again.
     */
    private void showImage2() {
        // Clears the answer and stops the stopwatch. onDone calls this and then restarts the
        // stopwatch, so answer time is counted from zero once the question ends.
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        running = false;
        stopTimer();
        // After 3.5 s the replay button is hidden either way. If a dialog opened or the exercise
        // was paused meanwhile, the stopwatch is halted as well.
        new Handler().postDelayed(() -> {
            if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            }
        }, 3500);
    }

    /**
     * Shows a random pop-up image in a toast, then loads the next question.
     */
    private void showImage() {
        // Clearing dialogIsOpened lets the next question's onDone start the stopwatch again.
        dialogIsOpened = false;
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");

        running = false;
        stopTimer();

        Toast toast = new Toast(getApplicationContext());
        LinearLayout myview = findViewById(R.id.buttonsLayout);
        RelativeLayout myview2 = findViewById(R.id.relativeMainExercisePage);

        // The keypad and main layout are hidden while the pop-up shows, so no answer can be typed
        // during the one-second gap.
        myview.setVisibility(View.INVISIBLE);
        myview2.setVisibility(View.INVISIBLE);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));
        ImageView imageView = view.findViewById(R.id.imf);
        // The index is bounded by drawableIds; the background list has the same size, so the same
        // index is valid for it.
        int i = QRVivaVoceActivity.this.randomGenerator.nextInt(QRVivaVoceActivity.this.drawableIds.size());

        imageView.setImageResource(drawableIds.get(i));
        imageView.setBackgroundResource(drawableIdsBack.get(i));

        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();


        // One second later the toast is removed, the layouts return, and the question number
        // already raised by Next is loaded with "NEXT".
        new Handler().postDelayed(() -> {
            toast.cancel();
            dialogIsOpened = false;
            myview.setVisibility(View.VISIBLE);
            myview2.setVisibility(View.VISIBLE);
            QRVivaVoceActivity.this.fetchDataFromSqlLite(String.valueOf(QRVivaVoceActivity.this.questionNumber), QRVivaVoceActivity.this.activityPrimaryId, "NEXT");
        }, 1000);


    }

    /*
    This Method  Will Be Used To Start Count Down Animation
     */
    private void startCountDownAnimation() {
        // Sets the same start count as the constructor in onCreate (0 for a restart, 4 otherwise)
        // and starts the countdown. Its end listener opens the start dialog.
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

    /*
    Builds the exercise result JSON from the database and sends it to the server
     */
    private void sendDataToServer() {

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sharedPreferences1 = getSharedPreferences("STARTDATE" + this.id_id, Context.MODE_PRIVATE);

        // The start date saved once in onCreate, or "" if it was never written.
        String sss = sharedPreferences1.getString(id_id, "");
        String endTime = df.format(new Date());

        // Totals for the payload. Wrong is attempted minus correct, so "NA" answers count as
        // wrong: 10 attempted with 7 correct gives wrong 3.
        int correct = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int attempted = dbManager.fetchAttemptedQuestionsCount(this.activityPrimaryId, id_id);
        int wrong = attempted - correct;
        int un_attempted = dbManager.fetchUnAttemptedQuestionsCount(this.activityPrimaryId, id_id);
        Cursor cursor1 = dbManager.fetch(this.activityPrimaryId, id_id);
        try {
            if (cursor1.moveToFirst()) {
                JSONObject jsonObjectMain = new JSONObject();
                JSONArray jsontestdata = new JSONArray();
                // Shadows the field and ends up holding the last row's activityPrimaryId, which is
                // what gets posted.
                String activityPrimaryId = "0";
                do {
                    try {

                        // The header fields are overwritten on every row, so the last row's values
                        // are the ones sent.
                        jsonObjectMain.put("abacusTestCode", cursor1.getString(cursor1.getColumnIndex("abacusTestCode")));
                        jsonObjectMain.put("abacusTestCategory", cursor1.getString(cursor1.getColumnIndex("abacusTestCategory")));
                        jsonObjectMain.put("testCreationDate", cursor1.getString(cursor1.getColumnIndex("testCreationDate")));
                        jsonObjectMain.put("abacusTestType", cursor1.getString(cursor1.getColumnIndex("abacusTestType")));
                        jsonObjectMain.put("totalQuestions", cursor1.getString(cursor1.getColumnIndex("totalQuestions")));
                        jsonObjectMain.put("result", cursor1.getString(cursor1.getColumnIndex("result")));
                        jsonObjectMain.put("errorDesc", cursor1.getString(cursor1.getColumnIndex("errorDesc")));
                        jsonObjectMain.put("maxDigit", cursor1.getString(cursor1.getColumnIndex("maxDigit")));
                        jsonObjectMain.put("maxRow", cursor1.getString(cursor1.getColumnIndex("maxRow")));
                        jsonObjectMain.put("maxDecimal", cursor1.getString(cursor1.getColumnIndex("maxDecimal")));
                        jsonObjectMain.put("totalAttempted", attempted);
                        jsonObjectMain.put("notAttempted", un_attempted);
                        jsonObjectMain.put("correctAnswer", correct);
                        jsonObjectMain.put("wrongAnswer", wrong);
                        jsonObjectMain.put("startdatetime", sss);
                        jsonObjectMain.put("enddatetime", endTime);
                        activityPrimaryId = cursor1.getString(cursor1.getColumnIndex("activityPrimaryId")); //for getting  primary id
                        JSONObject jsontestdata_internal = new JSONObject();
                        // Each of these columns holds a JSON array of entries for the question.
                        // Element 0 is the main answer data and later elements are repeats.
                        JSONArray jsonExitFaults = new JSONArray(cursor1.getString(cursor1.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonExitDateTime = new JSONArray(cursor1.getString(cursor1.getColumnIndex("exitDateTime")));
                        JSONArray jsonExitResumeDateTime = new JSONArray(cursor1.getString(cursor1.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonAnsGiven = new JSONArray(cursor1.getString(cursor1.getColumnIndex("ansGiven")));
                        JSONArray jsonAnsModeFinal = new JSONArray(cursor1.getString(cursor1.getColumnIndex("ansMode")));
                        JSONArray jsonTimeRequired = new JSONArray(cursor1.getString(cursor1.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonStartDate = new JSONArray(cursor1.getString(cursor1.getColumnIndex("queStartDateTime")));
                        JSONArray jsonEndDate = new JSONArray(cursor1.getString(cursor1.getColumnIndex("queEndDateTime")));
                        jsontestdata_internal.put("startDateTime", jsonStartDate.getString(0));
                        jsontestdata_internal.put("endDateTime", jsonEndDate.getString(0));
                        jsontestdata_internal.put("submittedAns", jsonAnsGiven.getString(0));
                        jsontestdata_internal.put("timeRequired", jsonTimeRequired.getString(0));
                        jsontestdata_internal.put("ModeFinal", jsonAnsModeFinal.getString(0));
                        jsontestdata_internal.put("pauseNresumecount", cursor1.getString(cursor1.getColumnIndex("pausenresumecount")));
                        jsontestdata_internal.put("replaycount", cursor1.getString(cursor1.getColumnIndex("replaycount")));
                        jsontestdata_internal.put("quesNum", cursor1.getString(cursor1.getColumnIndex("quesNum")));
                        jsontestdata_internal.put("quesAns", cursor1.getString(cursor1.getColumnIndex("quesAns")));

                        // Missing pause or resume times are sent as the fixed text "0000-00-0
                        // 00:00:00".
                        jsontestdata_internal.put("pauseTime", cursor1.getString(cursor1.getColumnIndex("pauseDateTime")) != null ? cursor1.getString(cursor1.getColumnIndex("pauseDateTime")) : "0000-00-0 00:00:00");
                        jsontestdata_internal.put("resumeTime", cursor1.getString(cursor1.getColumnIndex("resumeDateTime")) != null ? cursor1.getString(cursor1.getColumnIndex("resumeDateTime")) : "0000-00-0 00:00:00");

                        try {
                            // Fault exits take exitDateTime1, exitDateTime2 and so on, and formal
                            // exits the numbers after them. Each entry pairs with the resume time
                            // of the same number.
                            for (int a = 0; a < jsonExitFaults.length(); a++) {
                                jsontestdata_internal.put("exitDateTime" + (a + 1), jsonExitFaults.getString(a));
                                jsontestdata_internal.put("exitResumeDateTime" + (a + 1), jsonExitResumeDateTime.getString(a));

                            }
                        } catch (Exception ex) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + ex);
                        }

                        try {
                            // With 2 fault exits and 1 formal exit, the formal one becomes
                            // exitDateTime3 and takes resume entry index 2, which is
                            // exitResumeDateTime3.
                            for (int a = 0; a < jsonExitDateTime.length(); a++) {
                                jsontestdata_internal.put("exitDateTime" + (jsonExitFaults.length() + a + 1), jsonExitDateTime.getString(a));
                                jsontestdata_internal.put("exitResumeDateTime" + (jsonExitFaults.length() + a + 1), jsonExitResumeDateTime.getString(jsonExitFaults.length() + a));
                            }
                        } catch (Exception ex) {
                            Log.e("QUEINFO ", " EXITFormal --> " + ex);
                        }


                        try {
                            // Element 0 was sent above; element a > 0 becomes repeatAns a and its
                            // matching times. For example ansGiven ["12","15"] sends submittedAns
                            // "12" and repeatAns1 "15".
                            for (int a = 0; a < jsonAnsGiven.length(); a++) {
                                if (a != 0) {
                                    jsontestdata_internal.put("repeatAns" + a, jsonAnsGiven.getString(a));
                                    jsontestdata_internal.put("startDateTime" + a, jsonStartDate.getString(a));
                                    jsontestdata_internal.put("endDateTime" + a, jsonEndDate.getString(a));
                                    jsontestdata_internal.put("timeRequired" + a, jsonTimeRequired.getString(a));
                                    jsontestdata_internal.put("ModeRepeat" + a, jsonAnsModeFinal.getString(a));
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + ex);
                        }

                        // The question's own terms are sent as a nested array. The row is appended
                        // and the array placed back under abacusTestData on every row.
                        jsontestdata_internal.put("questions", new JSONArray(cursor1.getString(cursor1.getColumnIndex("question"))));
                        jsontestdata.put(jsontestdata_internal);
                        jsonObjectMain.put("abacusTestData", jsontestdata);

                    } catch (Exception ex) {
                        Log.e("EXERCISECOMP ", " Exception --> " + ex);
                    }
                } while (cursor1.moveToNext());
                // The post is made only when the cursor has at least one row. With none, nothing
                // is sent and no dialog appears.
                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                postExerciseData(jsonObjectMain.toString(), activityPrimaryId, sharedPreferences.getString("SUSER_ID", "0"), id_id);
            }
        } catch (Exception f) {
        } finally {
            if (cursor1 != null) cursor1.close();
        }

    }


    final void postExerciseData(final String jsonExercise, final String activityPrimaryId, final String SUSER_ID, final String id_id) {
        // A blocking progress dialog stays up until a response or error arrives, so nothing can be
        // pressed during the post.
        SweetAlertDialog pDialog = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();


        StringRequest stringRequestTWO = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            // A byte-order mark (U+FEFF) is stripped before comparing. Only the exact body
            // "success" completes the submit; any other body shows an error.
            if (response.replaceAll("\\uFEFF", "").equals("fail")) {
                new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease try again!")
                        .show();
                pDialog.dismiss();
            } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                pDialog.dismiss();
                // On success the exercise's stored rows are deleted. If any rows went, the saved
                // session is read again to reset questionNumber, the same way onCreate restores
                // it.
                int check = dbManager.delete(activityPrimaryId, id_id);
                if (check > 0) {
                    Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                String questionNo = cursor.getString(cursor.getColumnIndex("questionNo"));
                                cursor.moveToNext();
                                if (questionNo == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(questionNo);
                                }
                                seconds = 1;
                                millis = 0;
                            } while (!cursor.isAfterLast());
                        }
                    } catch (Exception e) {
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                }
                final SweetAlertDialog pDialog2 = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                pDialog2.setTitleText("Done")
                        .setContentText("Exercise submitted successfully!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog -> {
                            // OK removes the session rows and marks a normal exit for onStop, then
                            // returns to the exercise list in a fresh task.
                            sDialog.dismissWithAnimation();
                            dbManager.deleteSessions(activityPrimaryId, id_id);
                            isBackPressed = true; // a good submit is a normal exit for onStop

                            finish();
                            startActivity(new Intent(QRVivaVoceActivity.this, QRExercisesListActivity.class).putExtra("SPEED", speedQ).putExtra("INTERVAL", intervalForNextQue).putExtra("ISRESTART", "NO").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        });
                pDialog2.show();
            } else {
                pDialog.dismiss();
                new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease try again!")
                        .show();
            }
        }, error -> {
            // On network failure, TRY AGAIN re-posts the same JSON and EXIT goes through the
            // back-press confirmation. Speech, the stopwatch and the term timer are stopped while
            // the dialog waits.
            Log.e("SENDJOSNEXE-->", " -->error  " + error);
            pDialog.dismiss();
            final SweetAlertDialog pDialog2 = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog2.setTitle("Hey,");
            pDialog2.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
            pDialog2.setConfirmText("TRY AGAIN");
            pDialog2.setCancelText("EXIT");
            pDialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    QRVivaVoceActivity.this.postExerciseData(jsonExercise, activityPrimaryId, SUSER_ID, id_id);
                }
            });
            pDialog2.setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                onBackPressed();
            });
            pDialog2.setCancelable(false);
            pDialog2.setCanceledOnTouchOutside(false);
            pDialog2.show();
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            speechCustom.mute();
            timerObj.cancel();

        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The student id comes from the USERIFOLOGIN preferences ("0" if missing). The
                // answers JSON travels as the s_answers form field.
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", jsonExercise);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", id_id);

                return params;

            }
        };
        // 30 s timeout, 3 retries and backoff 0, so each attempt waits 30 s. With four attempts,
        // up to about 120 s can pass before the error dialog.
        stringRequestTWO.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 3, 0.0f));
        // The queue is created on first use and reused for retries; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(QRVivaVoceActivity.this);
        }
        requestQueue.add(stringRequestTWO);

    }


    /*
This is used to update database question status
 */
    private void updateQuestionStaus(String dateTime, String givenAnswer, String result, String mode, String questionNo, String activityPrimatyId, String ID_ID) {

        String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        // Stores the answer with the current time as end time, the fixed strings "NULL" and "P",
        // and the stopwatch text as shown now. That text is the time spent answering, since
        // showImage resets it only later.
        dbManager.update(questionNo, activityPrimatyId, givenAnswer, dateTime, result, mode, "NULL", formattedDate, this.timeViewTimer.getText().toString(), ID_ID, "P");


    }

    /*
    This method is used to fetch data from database using question number
     */
    private void fetchDataFromSqlLite(String questionNo, String activityPrimaryId, String flag) {

        // Loads one question and starts speaking its terms. With flag "SHUFFLE" a different
        // question is fetched, and the result is shown under the same number; "REPLAY" fetches
        // the question on screen again.
        seconds = 1;
        millis = 0;
        String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        // Each load stores a session row with this question number. onCreate and the success
        // handler read the last of these rows to know where to resume.
        dbManager.insertSession(String.valueOf(this.seconds), String.valueOf(questionNo), activityPrimaryId, formattedDate, "0000-00-00 00:00:00", "PAUSE", id_id);

        Cursor cursor;
        JSONArray jsonArrayQuestion = new JSONArray();
        // "SHUFFLE" picks a random row for the activity; the other flags fetch by number, with
        // "REPLAY" using the row already on screen.
        if (flag.equals("SHUFFLE"))
            cursor = dbManager.fetchQuestionNumberShuffled(activityPrimaryId, id_id);
        else
            cursor = dbManager.fetchQuestionNumber(flag.equals("REPLAY") ? shownQuestion : questionNo, activityPrimaryId, formattedDate, id_id);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Only these four columns are used. maxRow is parsed and logged but its value
                    // is not kept.
                    for (String attribute : cursor.getColumnNames()) {
                        switch (attribute) {
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(attribute)));
                                break;
                            case "maxRow":
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(attribute)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(attribute)));
                                break;
                            case "question":
                                try {
                                    jsonArrayQuestion = new JSONArray(cursor.getString(cursor.getColumnIndex(attribute)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQuestion);
                                } catch (Exception ex) {
                                    Log.e("QUESTION ", " Exception --> " + ex);
                                }

                                break;
                            case "quesAns":
                                this.actualAnswerIs = cursor.getString(cursor.getColumnIndex(attribute));
                                // quesNum is the row's own number, which after a shuffle differs
                                // from questionNo; Next and Replay use it.
                                shownQuestion = cursor.getString(cursor.getColumnIndex("quesNum"));
                                break;
                        }
                    }
                } while (cursor.moveToNext());
                questionsModelsList = new ArrayList<>();
                // Each term needs "quesNum" and "quesSign"; an entry missing either is logged and
                // skipped.
                for (int i = 0; i < jsonArrayQuestion.length(); i++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArrayQuestion.getJSONObject(i).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArrayQuestion.getJSONObject(i).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    } catch (Exception javainsanity) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + javainsanity);
                    }
                }
                // Speaking restarts at the first term and the stopwatch is held at zero while the
                // question is read. The old timer is cancelled and replaced, since a cancelled
                // Timer cannot be reused.
                position = 0;
                onStartCount = 0;
                running = false;//STOP TIMER DURING ASKING QUESTION
                seconds = 0;
                stopTimer();// STOP TOP TIMER DURING ASKING THE QUESTION
                millis = 0;
                timerObj.cancel();
                timerObj = new Timer();

                // position was just reset to 0, so the first term comes after 2000 ms and the rest
                // follow every interval. With "600", terms are queued at 2.0 s, 2.6 s, 3.2 s and
                // so on. The body runs on the UI thread because it touches views and the speech
                // wrapper.
                QRVivaVoceActivity.this.timerObj.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            // Once every term has been queued, the timer cancels itself; the
                            // increment keeps position past the end.
                            if (QRVivaVoceActivity.this.position >= QRVivaVoceActivity.this.questionsModelsList.size()) {
                                QRVivaVoceActivity.this.timerObj.cancel();
                                QRVivaVoceActivity.this.position++;
                                return;
                            }


                            // The first term has no operator word. Only square root, HCF and LCM
                            // get a lead-in, and plain arithmetic signs speak the number alone.
                            if (QRVivaVoceActivity.this.position == 0) {
                                String str_SignOfQuestion = QRVivaVoceActivity.this.questionsModelsList.get(position).getQuestionSign();
                                switch (str_SignOfQuestion) {
                                    case "plus":
                                    case "sub":
                                    case "multiply":
                                    case "division":
                                    case "percentage":
                                        QRVivaVoceActivity.this.speakOut(QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    case "sqrroot":
                                        QRVivaVoceActivity.this.speakOut("Square-Root-Of" + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    case "hcf":
                                        QRVivaVoceActivity.this.speakOut("H.C.F.-Of" + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    case "lcm":
                                        QRVivaVoceActivity.this.speakOut("L.C.M.-Of" + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    default:
                                        QRVivaVoceActivity.this.speakOut(QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                }
                            } else {
                                // Later terms are prefixed with their operator word, joined to the
                                // number with no space. For example "sub" with "25" speaks
                                // "minus25", and "percentage" with "20" speaks "% × 20".
                                Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                                String str_SignOfQuestion = QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionSign();
                                switch (str_SignOfQuestion) {
                                    case "percentage":
                                        QRVivaVoceActivity.this.speakOut("% \u00d7 " + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    case "lcm":
                                    case "hcf":
                                        QRVivaVoceActivity.this.speakOut("And" + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    case "sqrroot":
                                        QRVivaVoceActivity.this.speakOut("Square-Root-Of" + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    case "sub":
                                        QRVivaVoceActivity.this.speakOut("minus" + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    case "plus":
                                        QRVivaVoceActivity.this.speakOut("Plus" + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    case "division":
                                        QRVivaVoceActivity.this.speakOut("Divided-By" + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    case "multiply":
                                        QRVivaVoceActivity.this.speakOut("Multiplied-By" + QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                    default:
                                        QRVivaVoceActivity.this.speakOut(QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.position).getQuestionVal(), QRVivaVoceActivity.this.position);
                                        break;
                                }
                            }

                            // Incremented after speakOut, which has already tagged the utterance
                            // with this term's index.
                            position++;//SO THAT IT AUTOMATICALLY MOVES TO ANOTHER QUESTION WITH SAME TIMER
                        });
                    }
                }, ((position == 0) ? 2000L : 0L), Long.parseLong((intervalForNextQue.equals("")) ? "600" : intervalForNextQue));

            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }

        // Shows questionNo, not shownQuestion, so a shuffled question keeps the same label, for
        // example "3/10".
        txt_QuestionNumber.setText(questionNo + "/" + totalQuestions);

        // The last question turns Next into a green Submit and disables shuffle.
        if (Integer.parseInt(questionNo) == totalQuestions) {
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

    /*
This Method Is to apply span to your text on each character
 */
    public Spanned convertToHtml(String input, Map<String, String> color_map) {
        // Each character is wrapped in a font tag coloured from color_map, or DEFAULT_COLOR if it
        // has none. With {"1":"#FF0000"}, "12" gives a red 1 followed by a 2 in #FAFAFA, all
        // inside a CDATA wrapper.
        String ret = "<![CDATA[";
        for (int i = 0; i < input.length(); i++) {
            String char_orig = String.valueOf(input.charAt(i));
            String this_color = color_map.get("" + input.charAt(i));
            if (this_color == null)
                this_color = DEFAULT_COLOR;
            ret += String.format(FONT_REPLACEMENT, this_color, char_orig);
        }
        ret += "]]>";
        return Html.fromHtml(ret);
    }


    @Override
    public void onDestroy() {
        // Releases both framework engines and stops the network queue before the activity goes
        // away.
        if (tts != null) tts.shutdown();
        if (tts2 != null) tts2.shutdown();
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();

    }

    @Override
    public void onInit(final int initStatus) {

        // Runs once for each engine, so the listener setup below is done twice and the later call
        // replaces the earlier listeners.
        try {
            if (initStatus == TextToSpeech.STOPPED) {
                Log.e("STOPPED", "STOPPED");
            }
            if (initStatus == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.US);
                tts2.setLanguage(Locale.US);


            } else {
                Toast.makeText(this, "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show();

            }


            // The shared engine used by speechCustom gets its language and listener here, whatever
            // the init status reported.
            TextToSpeechCustom.textToSpeech.setLanguage(Locale.US);
            TextToSpeechCustom.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                    // Progress callbacks do not arrive on the UI thread, so view and stopwatch
                    // changes are posted to it. A starting term halts the stopwatch and shows the
                    // speaking animation.
                    QRVivaVoceActivity.this.runOnUiThread(() -> {
                    stopTimer();

                        gifView.setVisibility(View.VISIBLE);
                        stoppedLayout.setVisibility(View.GONE);
                    });

                }

                @Override
                public void onDone(String uttId) {
                    Log.e("ONDONEEEE", " --> " + uttId);


                    // The utterance id is split on "_": the first part keeps only digits and
                    // points, and the second is the term index. For example "minus25_3" gives "25"
                    // and "3".
                    if (!QRVivaVoceActivity.this.firstSpeech) {
                        runOnUiThread(() -> {
                            String[] parts = uttId.split("_");
                            String qUESTIONNER = parts[0].replaceAll("[^0-9\\.]", "");
                            String position;
                            if (parts[1].isEmpty()) {
                                position = "parts[1]";
                            } else {
                                position = parts[1];
                            }


                            if (!QRVivaVoceActivity.this.questionsModelsList.isEmpty() && qUESTIONNER.equals(QRVivaVoceActivity.this.questionsModelsList.get(QRVivaVoceActivity.this.questionsModelsList.size() - 1).getQuestionVal())) {
                                int posi = questionsModelsList.size() - 1;
                                // Both the value and the index must match the last term, so an
                                // earlier term with the same number does not end the question
                                // early.
                                if (posi == Integer.parseInt(position)) {

                                    // The answer phase starts only if no dialog is open and the
                                    // exercise is running. showImage2 resets the stopwatch, and it
                                    // is then restarted from zero.
                                    if (!QRVivaVoceActivity.this.dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                                        QRVivaVoceActivity.this.showImage2();
                                        QRVivaVoceActivity.this.enableButtons();
                                        seconds = 0;
                                        millis = 0;
                                        //START TIMER AS THE QUESTION WAS ASKED COMPLETELY AND WAIT FOR THE STUDENT'S ANSWER
                                        running = true;
                                        runTimer();
                                    } else {
                                        findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                                        running = false;
                                        stopTimer();

                                    }
                                }
                            }

                            // Every finished term swaps back to the idle layout; the next term's
                            // onStart shows the animation again.
                            gifView.setVisibility(View.GONE);
                            stoppedLayout.setVisibility(View.VISIBLE);

                        });
                    }
                }

                @Override
                public void onError(String utteranceId) {
                }

            });

            // The second engine's listener only sets delayInMs when one of its utterances
            // finishes.
            tts2.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String uttId) {
                    delayInMs = 1000L;

                }

                @Override
                public void onError(String utteranceId) {
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void speakOut2(String text) {
        // Setting firstSpeech makes the shared onDone ignore these utterances. Music volume is set
        // to its maximum, and each word is followed by 500 ms of silence.
        this.firstSpeech = true;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);
        }
        String[] splitText = text.split("\\s+");

        for (int i = 0; i < splitText.length; i++) {
            if (i == 0)
                this.speechCustom.play(splitText[i]);
            else
                this.speechCustom.play(splitText[i]);

            this.speechCustom.setPlaySilence(500);
        }
    }

    private void speakOut(String text, int questionIndex) {

        // Unmuting here undoes the mutes applied by dialogs and pauses before the question's first
        // term.
        this.speechCustom.unmute();

        // Marks this speech as question terms, so onDone checks whether the last term has ended.
        this.firstSpeech = false;


        Runnable onStart = () -> {
            onStartCount++;
            Log.e("ONSTART", "ONSTART C NEW" + onStartCount + "   " + text);
            Log.e("ONSTART", "POSITION C NEW" + position);
            QRVivaVoceActivity.this.gifView.setVisibility(View.VISIBLE);
            QRVivaVoceActivity.this.stoppedLayout.setVisibility(View.GONE);
        };
        Runnable onDone = () -> Log.e("ONDONE", "ONDONE");
        Runnable onError = () -> {
            Log.e("ONERROR", "ONERROR");
            QRVivaVoceActivity.this.gifView.setVisibility(View.GONE);
            QRVivaVoceActivity.this.stoppedLayout.setVisibility(View.VISIBLE);
        };

        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The music stream volume is set to its maximum with no flags, so no volume panel appears.
        am.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, this.getPackageName());

        // Text is split on whitespace and each word queued with the current term index. A prefixed
        // term such as "minus25" has no spaces, so it is a single word.
        String[] splitText = text.split("\\s+");

        for (int i = 0; i < splitText.length; i++) {
            if (i == 0) {
                this.speechCustom.play(splitText[i], onStart, onDone, onError, position);
                Log.e("SPLITI", " 1--> " + splitText[i]);

            } else {
                Log.e("SPLITI", " 2--> " + splitText[i]);

                this.speechCustom.play(splitText[i], onStart, onDone, onError, position);
            }

            // 500 ms of silence follows the first word and the full interval follows each later
            // word.
            if (i != 0) {
                this.speechCustom.setPlaySilence(Long.parseLong((intervalForNextQue.equals("")) ? "600" : intervalForNextQue));
            } else {
                this.speechCustom.setPlaySilence(500);
            }
        }


    }

    /*
     * This is used to stop timer without any glitch and reset them now.
     * */
    private void stopTimer() {
        // Every counter ends at zero, so the next runTimer counts from 0. Time from before a stop
        // is not carried over, and the display shows 00:00:00 at once.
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

    /*
    This is used to Run timer
     */
    private void runTimer() {
        // Each tick recomputes elapsed time from uptime and reposts itself at once while running
        // is true. For example UpdateTime 75230 ms shows "1:15:230", since the milliseconds part
        // can have three digits.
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
                    timeViewTimer.setText(Minutes + ":" + String.format("%02d", Seconds) + ":" +
                            String.format("%02d", MilliSeconds));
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
        super.onPause();
        // Leaving the screen stops speech and the stopwatch and records a PAUSE for the current
        // question. That stored number is what a later restore will read.
        wasRunning = running;
        running = false;
        this.speechCustom.mute();//stop the speech
        stopTimer();

        // Makes the next onResume show the auto-pause dialog.
        this.onPauseCalled = true;

        try {


            String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(this.seconds), String.valueOf(questionNumber), this.activityPrimaryId, formattedDate, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), this.activityPrimaryId, formattedDate, "0000-00-00 00:00:00", "PAUSE", this.id_id);

        } catch (Exception f) {
            f.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume after creation does nothing. After any pause the exercise comes back
        // in the paused state, as if Pause had been pressed, and counts a pause.
        if (this.onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            speechCustom.mute();
            timerObj.cancel();
            speechCustom.mute();
            Button buttonStart = findViewById(R.id.btn_start);
            buttonStart.setEnabled(true);
            buttonStart.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            buttonStart.setTextColor(Color.YELLOW);
            buttonStart.setBackgroundResource(R.drawable.red_button_background);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);


            SweetAlertDialog pDialog = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");

            pDialog.setConfirmText("RESUME NOW");
            // RESUME NOW reloads the current question with "NEXT", so it is spoken again from its
            // first term, and restores the running button state.
            pDialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                speechCustom.unmute();
                enableButtons();
                QRVivaVoceActivity.this.fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                buttonStart.setEnabled(false);
                buttonStart.setClickable(false);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                buttonStart.setTextColor(ContextCompat.getColor(QRVivaVoceActivity.this, R.color.abcslue)
                );
                buttonStart.setBackgroundResource(R.drawable.gray_button_background);
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout sneckBarView = (Snackbar.SnackbarLayout) snackbar.getView();
                sneckBarView.setMinimumHeight(150);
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
     * Asks for confirmation before leaving the activity.
     */
    @Override
    public void onBackPressed() {

        // YES stops the stopwatch, marks the exit as normal for onStop, records a formal exit with
        // the time and question number, and returns to the exercise list in a fresh task.
        final SweetAlertDialog pDialog = new SweetAlertDialog(QRVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog -> {
                    running = false;
                    stopTimer();

                    isBackPressed = true;

                    String beginTimeSimple = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                    dbManager.updateExitDateTime(activityPrimaryId, beginTimeSimple, "" + questionNumber, "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sweetAlertDialog.dismissWithAnimation();

                    startActivity(new Intent(QRVivaVoceActivity.this, QRExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));

                    finish();

                })
                .setCancelButton("NO!", sweetAlertDialog -> {
                    // The stopwatch is left as it is, also stopped after the Submit dialog's NO.
                    isBackPressed = false;
                    sweetAlertDialog.dismissWithAnimation();
                });
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();


    }


    @Override
    protected void onStop() {

        // Any stop without a confirmed exit or successful submit, such as the home key or screen
        // off, is stored as "FAULT". The start dialog shows a faulty-exit message next time
        // because of it.
        SharedPreferences sharedPreferences19 = this.getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor19 = sharedPreferences19.edit();

        //This will mute sound then
        this.speechCustom.mute();
        super.onStop();

        if (isBackPressed) {
            editor19.putString("TYPE", "FORMAL");
            editor19.apply();
        } else {
            editor19.putString("TYPE", "FAULT");
            editor19.apply();
        }

        // Cancelling the term timer stops any unspoken terms. The next fetch creates a new timer.
        this.timerObj.cancel();//STOP THE TIMER OBJECT

    }



}
