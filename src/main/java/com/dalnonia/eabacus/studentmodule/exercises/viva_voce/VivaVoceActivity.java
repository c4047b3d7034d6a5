/*
 * Runs a spoken arithmetic exercise. Questions are read from a local SQLite store through
 * DBManagerSound, and their terms are spoken one per timer tick through TextToSpeechCustom. The
 * student types an answer on an on-screen keypad, and Next grades it against the stored answer,
 * writes the result back and loads the following question; on the last question Submit turns the
 * stored rows into JSON and posts them with Volley. Pause, resume, replay, shuffle, lifecycle
 * pauses and exits all write session rows, so a later start can resume at the saved question, and
 * onStop records in shared preferences whether the exit was confirmed. A Handler-driven stopwatch
 * shows the time spent answering once the last term has been spoken.
 */
package com.dalnonia.eabacus.studentmodule.exercises.viva_voce;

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
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.other.gifview.GIFView;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerSound;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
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

/**
 * Receives TextToSpeech init callbacks for the two engines created in onCreate; question speech
 * itself goes through the TextToSpeechCustom instance.
 */
public class VivaVoceActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Shows "current/total", using the number passed to fetchDataFromSqlLite rather than the
     * shuffled question's own number.
     */
    private TextView txt_QuestionNumber;
    /**
     * questionNumber is the 1-based position in the exercise: 0 until the start dialog sets it or
     * a saved session restores it. totalQuestions is read from the loaded question row and stays 0
     * until the first successful load.
     */
    private int totalQuestions = 0,questionNumber = 0;
    /**
     * It is the key passed to updateQuestionStaus and updateReplayCount, so a shuffled question's
     * answer and replays are stored on that question's own row.
     */
    private String shownQuestion = "1"; // the question on screen: after a shuffle not the one questionNumber counts
    /**
     * Taken from the ACTIVITYPRIMARYID extra; it keys nearly every DBManagerSound call together
     * with id_id.
     */
    private String activityPrimaryId = "0";
    /**
     * Taken from the ID_ID extra; it also names the STARTDATE preferences file, and the landscape
     * hand-off at the end of onCreate runs only when it differs from "0".
     */
    private String id_id = "0";
    private Button buttonNext;
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns;
    /**
     * The raw SPEED extra, forwarded unchanged to the exercise list after a successful submit.
     */
    private String speedQ = "0";


    /**
     * Milliseconds as a string, "600" when the INTERVAL extra is missing or empty. It is parsed as
     * the period between spoken terms and as the silence between words within one term.
     */
    private String intervalForNextQue = "0";


    private LinearLayout layoutSound;

    /**
     * quesAns of the loaded question, compared with the typed answer when Next is pressed.
     */
    private String actualAnswerIs = "0";
    /**
     * Both engines register this activity as their init listener, so onInit is called for each;
     * they are shut down in onDestroy.
     */
    private TextToSpeech tts;
    private TextToSpeech tts2;

    /**
     * Speaks the question terms; mute and unmute on it are how pausing silences the exercise.
     */
    private TextToSpeechCustom speechCustom;


    /**
     * Set false by speakOut and true by speakOut2; the speech-done listener in onInit acts only
     * while it is false.
     */
    private boolean firstSpeech = true;
    /**
     * Defaults to 1.0 on any failure while reading the intent extras.
     */
    private double speechRateForTTS=0.0;
    /**
     * Colour used by convertToHtml for characters the colour map does not cover.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Format for one coloured character: %1$s takes the colour and %2$s the character.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";

    private Map<String, String> colors_;
    /**
     * Reset to 1 and 0 whenever a question is loaded or restarted; seconds is formatted as h:mm:ss
     * for the time stored at Next and written into session rows.
     */
    private int seconds = 1,millis = 0;
    /**
     * A cancelled java.util.Timer cannot schedule again, so every load in fetchDataFromSqlLite
     * replaces it with a new Timer after cancelling the old one.
     */
    private Timer timerObj;
    /**
     * Gates the stopwatch runnable: while true it reposts itself, and once false its next run
     * shows 00:00:00 and stops.
     */
    private boolean running = false;
    /**
     * Created on the main thread in onCreate, so the stopwatch runnable runs on the main looper
     * and may touch views.
     */
    private Handler handler;
    /**
     * Stopwatch state: StartTime is the uptime at runTimer, MillisecondTime the time since then,
     * TimeBuff earlier accumulated time, and UpdateTime their sum.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime =0L;
    int Seconds, Minutes, MilliSeconds ;
    private TextView timeViewTimer;
    Runnable runnable ;

    /**
     * Set when Next is pressed and cleared by showImage; while true, the end of a question's
     * speech does not start the stopwatch.
     */
    private boolean dialogIsOpened = false;

    /**
     * Read by onStop: true stores a FORMAL exit type, false stores FAULT.
     */
    private boolean isBackPressed = false;

    private LinearLayout stoppedLayout;
    private RelativeLayout rlatvCountDown;
    private GIFView gifView;
    private DBManagerSound dbManager;
    private RequestQueue requestQueue;

    /**
     * Index of the next term for the timer task to speak; reset to 0 on each load and incremented
     * after every tick.
     */
    private int position = 0;
    /**
     * Terms of the loaded question, in speaking order, rebuilt on each successful load.
     */
    private List<ModelQuestion> questionsModelsList;
    private int onStartCount = 0;
    /**
     * Once true, every later onResume puts the exercise into the auto-paused state.
     */
    private boolean onPauseCalled = false;
    private CountDownAnimation countDownAnimation;

    private Random randomGenerator;
    private boolean wasRunning;

    /**
     * Parallel lists: one random index picks the foreground and its matching background in
     * showImage, so both lists must keep the same length.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;

    private long delayInMs =2000;
    /**
     * Fills both lists with 25 entries each and creates the random generator; it must run before
     * showImage, which indexes both lists with one number drawn from drawableIds' size.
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
     * Builds the exercise screen and wires the keypad and control buttons. It then reads the
     * intent extras, restores the last saved question from session rows and starts the count-down,
     * whose end leads to the type dialog and the first spoken question.
     */
    @SuppressLint("LongLogTag")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen keeps system bars from covering the keypad and control row.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exercise_page);
        tts = new TextToSpeech(this, this);
        tts2 = new TextToSpeech(this, this);
        // Portrait is requested first and then LOCKED, which holds whatever rotation is current,
        // so the screen starts locked in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Toggles between free rotation and a lock on the current rotation; the icon shows which
        // state the next tap leaves.
        findViewById(R.id.imgOriPortrait).setOnClickListener(v -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_landscape_lock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_landscape_unlock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        });
        drawablePopsImages();
        position = 0;
        Utilities.preventSSNSR(getWindow());
        onStartCount = 0;
        onPauseCalled = false;
        // unmute here lets the first spoken terms be heard; pausing mutes the same instance.
        speechCustom = new TextToSpeechCustom(getApplication());
        speechCustom.unmute();
        // A Timer exists from the start so that cancel() in pause, Next or onStop works before any
        // question has been loaded.
        timerObj = new Timer();
        isBackPressed = false;
        rlatvCountDown =(RelativeLayout) findViewById(R.id.rlatvCountDown);
        stoppedLayout = (LinearLayout) findViewById(R.id.stoppedLayout);
        gifView = (GIFView) findViewById(R.id.gifView);
        questionsModelsList = new ArrayList<>();
        timeViewTimer = (TextView) findViewById(R.id.txtTimer);
        handler = new Handler() ;
        MillisecondTime = 0L ;
        StartTime = 0L ;
        TimeBuff = 0L ;
        UpdateTime = 0L ;
        Seconds = 0 ;
        Minutes = 0 ;
        MilliSeconds = 0 ;
        timeViewTimer.setText("00:00:00");
        // The store must be open before the session restore and the keypad handlers below touch
        // it.
        dbManager = new DBManagerSound(this);
        dbManager.open();
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());
        buttonNext = (Button) findViewById(R.id.btn_next);
        layoutSound = (LinearLayout) findViewById(R.id.layoutSound);
        // Questions are heard, not shown, so the question list is hidden and the sound panel shown
        // instead.
        findViewById(R.id.recyclerQuestions).setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);
        edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);
        // Clears the whole answer, not just the last character, in both views.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Each digit goes to both views: grading uses the edit box to decide whether anything was
        // typed and the text view for the value, so the two must stay in step.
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
        // Allows at most one decimal point; the check reads the displayed answer.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if(!txt_GivenAns.getText().toString().contains(".")){
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Loads a random question in place of the current one while questions remain;
        // questionNumber is unchanged, so the counter and the Submit point stay where they were.
        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            if(questionNumber< totalQuestions) {

                fetchDataFromSqlLite( String.valueOf(questionNumber), activityPrimaryId,"SHUFFLE");
                seconds  = 1;
                millis = 0;
                txt_GivenAns.append("");
                // With questionNumber below totalQuestions this branch cannot be reached from the
                // guard above; the else re-enables shuffle.
                if(questionNumber== totalQuestions){
                    buttonNext.setText("Submit");
                    buttonNext.setTextColor(Color.GREEN);
                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);
                }else{
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);
                }
            }
        });

        // The exercise starts in the running state, with Start disabled and Pause enabled; Next
        // and Replay treat a disabled Pause as "paused".
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Resumes by reloading questionNumber in NEXT mode, which restarts the question's speech
        // from its first term and, after a shuffle, replaces the shuffled question with the
        // numbered one.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            speechCustom.unmute();
            // Restores clickability of the keypad and Next; it does not change the enabled state
            // that marks the pause.
            enableButtons();

            fetchDataFromSqlLite( String.valueOf(questionNumber),activityPrimaryId,"NEXT");
            Button buttonStart = (Button) findViewById(R.id.btn_start);
            buttonStart.setEnabled(false);
            buttonStart.setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            buttonStart.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
            buttonStart.setBackgroundResource(R.drawable.gray_button_background);
            // Snackbar confirming the resume, anchored above the viewRed view.
            Snackbar snackbar =  Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming,Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setMinimumHeight(150);

            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
        });
        // Pauses: the stopwatch stops, the term timer is cancelled so no further terms are spoken,
        // and speech is muted. Pause and Shuffle are then disabled, and that disabled Pause is
        // what Next and Replay check.
        findViewById(R.id.btn_pause).setOnClickListener(v -> {
            running = false;
            // Folds the elapsed interval into TimeBuff before the stopwatch runnable is removed.
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            speechCustom.mute();
            timerObj.cancel();
            speechCustom.mute();
            Button buttonStart = (Button) findViewById(R.id.btn_start);
            buttonStart.setEnabled(true);
            buttonStart.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            buttonStart.setTextColor(Color.YELLOW);
            buttonStart.setBackgroundResource(R.drawable.red_button_background);
            // Counts this pause against the current question number.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);
            SweetAlertDialog pDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();
            // Records the pause time both as a session row and in the pause/resume record; a
            // failure here is only logged so the pause itself still takes effect.
            try{
            // Dates are stored as dd-MM-yyyy HH:mm:ss in the device locale.
            String pauseDateTime =  new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, pauseDateTime,
                    "0000-00-00 00:00:00","PAUSE",id_id);

            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, pauseDateTime,
                    "0000-00-00 00:00:00","PAUSE",id_id);
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        // Grades the typed answer, stores it and moves on; refused while paused.
        buttonNext.setOnClickListener(v -> {
            if(!findViewById(R.id.btn_pause).isEnabled()){
                SweetAlertDialog pDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            }else{
                // Stops a speech-done callback that arrives late from restarting the stopwatch for
                // this question.
                dialogIsOpened = true;

                speechCustom.mute();
                // Cancelling the term timer stops any remaining terms of this question from being
                // spoken.
                timerObj.cancel();

                // Splits seconds into h:mm:ss; for example 3725 seconds gives 1, 2 and 5,
                // formatted as "1:02:05".
                int hours = seconds/3600,
                        minutes = (seconds%3600)/60,
                        secs = seconds%60;
                String time = String.format(Locale.getDefault(),
                        "%d:%02d:%02d", hours, minutes,
                        secs);
                // The confirm dialog does not block, so the grading below still runs and stores
                // the last answer before YES calls sendDataToServer.
                if(buttonNext.getText().toString().equals("Submit")){
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;
                    SweetAlertDialog pDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Are you sure?")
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
                // A typed answer counts as Wrong unless one of the comparisons below proves it
                // Correct or marks it NA.
                String exerciseResultType;
                String questionAttemptedType="Wrong";
                // An empty edit box means the question was skipped: "Not Attempted", and "NO" for
                // the result flag.
                if(edt_AnswerBox.getText().toString().trim().length()==0) {
                    questionAttemptedType = "Not Attempted";
                    exerciseResultType = "NO";
                }else{
                    exerciseResultType = "YES";
                    String t1 = txt_GivenAns.getText().toString().trim();
                    // A missing stored answer or an empty displayed answer counts as Wrong without
                    // comparing.
                    if(actualAnswerIs==null || t1.length()==0){

                        questionAttemptedType = "Wrong";
                    }else {
                        // A dot on either side switches to decimal comparison, so "2.50" matches
                        // "2.5" and "3" matches "3.0".
                        if (actualAnswerIs.contains(".") || t1.contains(".")) {
                            // compareTo, unlike equals, ignores scale, which is what lets 2.50
                            // match 2.5; a value BigDecimal cannot parse makes the result NA.
                            try {
                                BigDecimal ans1 = new BigDecimal(actualAnswerIs.trim());
                                BigDecimal ans2 = new BigDecimal(txt_GivenAns.getText().toString().trim());
                                if (ans1.compareTo(ans2) == 0) {
                                    questionAttemptedType = "Correct";
                                }
                            } catch (NumberFormatException e) {
                                questionAttemptedType = "NA";
                            }
                        } else {
                            // Digits-only values are compared as whole numbers, so "007" matches "7". A
                            // value with a sign or any other character is marked NA rather than
                            // Wrong.
                            if (actualAnswerIs.matches("[0-9]+") && t1.matches("[0-9]+")) {
                                // BigInteger compares digit strings of any length without
                                // overflow.
                                BigInteger ans1 = new BigInteger(actualAnswerIs.trim());
                                BigInteger ans2 = new BigInteger(t1.trim());
                                if (ans1.equals(ans2)) {
                                    questionAttemptedType = "Correct";
                                }
                            } else {
                                questionAttemptedType = "NA";
                            }
                        }
                    }
                }
                // The grade goes in as the correct/wrong field and the YES/NO flag as
                // attempted-or-not, under the question on screen.
                updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(), questionAttemptedType, exerciseResultType, shownQuestion, activityPrimaryId, id_id);
                // On the last question nothing advances. The answer stays, and the Submit label
                // stays.
                if(questionNumber< totalQuestions){
                    // Advancing hands off to showImage, which shows a reward image for a second
                    // and then loads the new question number.
                    questionNumber++;
                    showImage();
                    // Reaching the last number switches Next to Submit and disables shuffle, since
                    // no other question is left to swap in.
                    if(questionNumber== totalQuestions){
                        buttonNext.setText("Submit");
                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);
                    }else{
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }
                    // Clear both answer views so the next question starts empty and grades as Not
                    // Attempted if left blank.
                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                }
            }
        });


        // Reads the exercise keys and speech settings from the launching intent.
        if(getIntent()!=null){
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");
            try{
                Log.e("SpeechRateForTTS"," PORTRAITint--> "+ getIntent().getStringExtra("SPEED"));
                Log.e("SpeechRateForTTS"," PORTRAITint-2-> "+ GlobalTemp.stringToPass);
                // A missing or empty SPEED extra means the normal rate, 1.0.
                if(getIntent().getStringExtra("SPEED")==null || getIntent().getStringExtra("SPEED").equals("")|| getIntent().getStringExtra("SPEED").isEmpty())
                    speechRateForTTS=1.0;
                else
                    speechRateForTTS = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                // The rate handed to speechCustom is GlobalTemp.stringToPass, which replaces the
                // parsed SPEED value; the landscape hand-off writes that static before starting
                // the other screen. If parsing throws first, the catch sets 1.0 and 600 without
                // calling setSpeed.
                speechRateForTTS = GlobalTemp.stringToPass;
                speechCustom.setSpeed((float)speechRateForTTS);
                Log.e("SpeechRateForTTS"," PORTRAIT--> "+ speechRateForTTS);

                // A missing or empty INTERVAL extra gives 600 ms between terms.
                if(getIntent().getStringExtra("INTERVAL")==null || getIntent().getStringExtra("INTERVAL").equals("")|| getIntent().getStringExtra("INTERVAL").isEmpty())
                    intervalForNextQue ="600";
                else
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");

            }catch (Exception e){
                speechRateForTTS = 1.0;
                intervalForNextQue ="600";
            }
            // Restores progress: questionNumber ends at the last session row's questionNo, with
            // null read as 1, and one RESUME record is written per row. For rows 1, 1 and 3,
            // questionNumber ends at 3 after three RESUME writes; read errors are swallowed and
            // the cursor is closed.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String col_QuestionNumber = cursor.getString(cursor.getColumnIndex("questionNo"));
                        cursor.moveToNext();
                        questionNumber = col_QuestionNumber == null?1:Integer.parseInt(col_QuestionNumber);
                        String endDateTime=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00",
                                endDateTime,"RESUME",id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }
            }catch (Exception e){
            }finally {
                if(cursor != null) cursor.close();
            }
            // running is still false at this point, so the runnable's first pass shows 00:00:00
            // and does not repost.
            runTimer();

            String startDateTime=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            // The start time is stored only while the flag is "TRUE" (the default), so later
            // launches keep the first start; sendDataToServer reads it as the exercise start.
            SharedPreferences sharedPref = getSharedPreferences("STARTDATE"+id_id,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            if(sharedPref.getString(id_id+"FLAG","TRUE").equals("TRUE")) {
                editor.putString(id_id, startDateTime);
                editor.putString(id_id+"FLAG", "FALSE");
                editor.apply();
            }
            // Records a start time in the store on every launch, unlike the preference above.
            dbManager.insertDateTime(activityPrimaryId,startDateTime,id_id);
            Log.e("SURUVATTARIKh"," -- "+ sharedPref.getString(activityPrimaryId,"NOTHING") +" -- ");
        }else{
            SweetAlertDialog pDialog = new SweetAlertDialog(VivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }
        // ISRESTART must be present in the intent, since equals is called on it directly. "YES"
        // skips the count-down overlay by starting from 0, and any other value shows it counting
        // from 4.
        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        if(getIntent()!=null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);

            }else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }
        // When the count-down ends, the TYPE extra is mapped to a display title and a dialog
        // opens; its OK decides between a fresh start, a restart at question 1 or the
        // resume/restart choice.
        countDownAnimation.setCountDownListener(animation -> {
            Log.e("TYEPPRINT"," --< "+ getIntent().getStringExtra("TYPE"));
            // A missing TYPE becomes a single space, and types not listed below are shown as they
            // are.
            String type  = getIntent().getStringExtra("TYPE")!=null?getIntent().getStringExtra("TYPE"):" ";

            if (getIntent().getStringExtra("TYPE")!=null){
                switch (getIntent().getStringExtra("TYPE")){
                    case "HCF":
                        type="Finding H.C.F.";
                        break;
                    case "LCM":
                        type="Finding L.C.M.";
                        break;
                    case "Percentage":
                        type="Finding-Percentage";
                        break;
                    case "Perfect Square Root":
                        type="Finding-Perfect-Square-Root";
                        break;
                    case "Imperfect Square Root":
                        type="Finding-Imperfect-Square-Root";
                        break;
                    case "Perfect Division":
                        type="Perfect-Division";
                        break;
                    case "Imperfect Division":
                        type="Imperfect-Division";
                        break;
                    case "Addition":
                        type="Addition";
                        break;
                    case "Addition-and-Subtract":
                        type="Addition-and-Subtract";
                        break;
                    case "Multiplication":
                        type="Multiplication";
                        break;
                    case "Decimal Multiplication":
                        type="Decimal-Multiplication";
                        break;
                    case "Decimal Add-and-Subtract":
                        type="Decimal-Add-and-Subtract";
                        break;
                }
            }


            SweetAlertDialog pDialog = new SweetAlertDialog(VivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText(type+ " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        // Muted until the first term is spoken; speakOut unmutes each time it
                        // plays.
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX"," --> "+questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        // No saved session: start the stopwatch and load question 1.
                        if(questionNumber==0){
                            running = true ;
                            runTimer();
                            seconds = 1;
                            millis = 0;
                            questionNumber=1;
                            fetchDataFromSqlLite( String.valueOf(1),activityPrimaryId,"FIRST");
                        }else if(questionNumber==1){
                            running = true ;
                            runTimer();
                            seconds = 1;
                            millis = 0;
                            fetchDataFromSqlLite( String.valueOf(questionNumber),activityPrimaryId,"FIRST");
                            String exitDateTime=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, exitDateTime,""+questionNumber);
                            Log.e("ISDILOG!", "NODIALOG");
                        }else{
                            String exitDateTime=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, exitDateTime,""+questionNumber);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setCancelable(false);
                            LayoutInflater inflater = getLayoutInflater();
                            View alertLayout = inflater.inflate(R.layout.alert_dialog_layout, null);
                            builder.setView(alertLayout);
                            Button btnResume = alertLayout.findViewById(R.id.btnResume);
                            Button btnRestart = alertLayout.findViewById(R.id.btnRestart);
                            TextView txt_FirstTxt = alertLayout.findViewById(R.id.txt_FirstTxt);
                            TextView txt_SecondTxt = alertLayout.findViewById(R.id.txt_SecondTxt);
                            ImageView img_EmoSet = alertLayout.findViewById(R.id.img_EmoSet);
                            ImageView img_EmoSet2 = alertLayout.findViewById(R.id.img_EmoSet2);

                            // onStop writes this file; FAULT means the last stop happened without
                            // a confirmed exit or a submit.
                            SharedPreferences sharedPref2 = getSharedPreferences("EXITTYPE",Context.MODE_PRIVATE);

                            // A faulty exit is recorded against the current question and the
                            // preference cleared, so the warning appears once per such exit.
                            if(sharedPref2.getString("TYPE","F").equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit",""+questionNumber,"FAULT");
                                SharedPreferences.Editor editor2 = sharedPref2.edit();
                                editor2.clear();
                                editor2.apply();
                                txt_FirstTxt.setText("HEY !!!");
                                txt_SecondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                img_EmoSet2.setVisibility(View.VISIBLE);
                                img_EmoSet.setImageResource(R.drawable.emo_sad);
                                img_EmoSet2.setImageResource(R.drawable.emo_smile);
                            }else{
                                img_EmoSet2.setVisibility(View.GONE);
                                img_EmoSet.setImageResource(R.drawable.emo_smile);
                                txt_FirstTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                txt_SecondTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                            }



                            AlertDialog dialog = builder.create();

                            // Restart deletes the saved sessions for this exercise and begins
                            // again at question 1.
                            btnRestart.setOnClickListener(v -> {
                                running = true ;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                dialog.dismiss();

                                dbManager.deleteSessions(activityPrimaryId,id_id);
                                running = true ;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                questionNumber=1;
                                fetchDataFromSqlLite( String.valueOf(1),activityPrimaryId,"FIRST");
                            });
                            // Resume reloads the saved question number and restarts its speech.
                            btnResume.setOnClickListener(v -> {
                                running = true ;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                dialog.dismiss();
                                fetchDataFromSqlLite( String.valueOf(questionNumber),activityPrimaryId,"FIRST");
                            });
                            if (dialog.getWindow() != null) dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            dialog.show();
                        }
                    });
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        });




        // Starts the count-down whose listener was set above; the same ISRESTART rule chooses 0 or
        // 4.
        startCountDownAnimation();



        // Replay bumps the replay count and refetches the question on screen, which restarts its
        // speech.
        findViewById(R.id.layReplay).setOnClickListener(v -> {
            // Also refused while paused; otherwise the replay button stays disabled for 3.5
            // seconds through autoEnableView, so rapid taps do not stack replays.
            if(!findViewById(R.id.btn_pause).isEnabled()){
                SweetAlertDialog pDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            }else{
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                // Counts the replay on the question actually on screen, which after a shuffle
                // differs from questionNumber.
                dbManager.updateReplayCount(activityPrimaryId, shownQuestion);
                fetchDataFromSqlLite( String.valueOf(questionNumber),activityPrimaryId,"REPLAY");

                Snackbar snackbar =  Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait,Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });
        // A launch for a real exercise that is already in landscape hands everything to
        // LandScapeVivaVoceActivity and closes this screen.
        if(!id_id.equals("0")){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                speechCustom.mute();
                Log.e("SpeechRateForTTS"," MAINPP--> "+ speechRateForTTS);
                // The speech rate travels through the shared static as well as the SPEED extra;
                // onCreate of this class reads it back from the static.
                GlobalTemp.stringToPass = speechRateForTTS;
                startActivity(new Intent(this, LandScapeVivaVoceActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                                .putExtra("ID_ID", id_id)
                                .putExtra("ISRESTART", "NO")
                                .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                                .putExtra("SPEED", speechRateForTTS)
                                .putExtra("INTERVAL", intervalForNextQue)
                                .putExtra("ISREPEAT","NO")
                );
                // Set before finish so onStop records this hand-off as FORMAL.
                isBackPressed = true;
                finish();
            } else {
                speechCustom.unmute();
            }

        }
    }

    /**
     * Disables the view and re-enables it 3.5 seconds later on a Handler made on the calling
     * thread, which is the main thread for the click that uses it.
     */
    private void autoEnableView(final View v) {
        v.setEnabled(false);
        new Handler().postDelayed(() -> v.setEnabled(true), 3500);
    }

    /**
     * Makes the keypad, decimal point and Next clickable; it changes only clickability, not the
     * enabled state used as the pause flag.
     */
    private void enableButtons(){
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
     * Called when the last term has been spoken: it shows the replay button while the stopwatch is
     * reset, and hides the button again after 3.5 seconds.
     */
    private void showImage2 (){
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        running = false;
        stopTimer();
        new Handler().postDelayed(() -> {
            // Either way the button is hidden; if a dialog opened or the exercise was paused in
            // the meantime, the stopwatch is also stopped.
            if(!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
            }else{
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            }
        }, 3500);
    }
    /**
     * Between questions, hides the exercise for one second behind a toast with a random picture,
     * then restores the views and loads questionNumber in NEXT mode.
     */
    private void showImage (){
        dialogIsOpened = false;
        running = false;
        stopTimer();
        Toast toast1 = new Toast(getApplicationContext());
        LinearLayout l1 = (LinearLayout) findViewById(R.id.buttonsLayout);
        RelativeLayout l2 = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        l1.setVisibility(View.INVISIBLE);
        l2.setVisibility(View.INVISIBLE);
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view1 = inflater1.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));
        final ImageView im2 = (ImageView) view1.findViewById(R.id.imf);
        // One index serves both lists, which relies on drawablePopsImages giving them equal sizes.
        final int ran = randomGenerator.nextInt(drawableIds.size());
        im2.setImageResource(drawableIds.get(ran));
        im2.setBackgroundResource(drawableIdsBack.get(ran));
        toast1.setGravity(Gravity.TOP, 0, 200);
        toast1.setDuration(Toast.LENGTH_SHORT);
        toast1.setView(view1);
        toast1.show();
        // After 1000 ms the toast is cancelled and the next question loaded; dialogIsOpened is
        // cleared so that question's speech can start the stopwatch.
        new Handler().postDelayed(() -> {
            toast1.cancel();
            dialogIsOpened = false;
            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite( String.valueOf(questionNumber),activityPrimaryId,"NEXT");
        }, 1000);
    }

    /**
     * Starts the count-down from 0 when ISRESTART is "YES" and from 4 otherwise; like onCreate, it
     * needs that extra to be present.
     */
    private void startCountDownAnimation (){
        if(getIntent()!=null) {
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
     * Builds the submission JSON from the stored rows of this exercise and posts it once the last
     * row has been read. Totals come from counting queries: wrong is attempted minus correct, so 8
     * attempted with 5 correct gives 3 wrong. An empty cursor posts nothing.
     */
    private void sendDataToServer() {
        SharedPreferences sharedPref = getSharedPreferences("STARTDATE"+id_id,Context.MODE_PRIVATE);
        // An empty start time is sent when the STARTDATE preference was never written.
        String startDateTime = sharedPref.getString(id_id,"");
        String endDateTime=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        int attempted =0,notattempted = 0,correct=0,wrong=0;
        // The correct count is queried by id_id alone, while the other two counts also use
        // activityPrimaryId.
        correct = dbManager.fetchAnswersStatusCount("Correct", id_id);
        attempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        notattempted =dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        wrong = attempted-correct;
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (cursor.moveToFirst()) {
                // One object for the whole exercise: its exercise-level fields are rewritten on
                // each row, so their values come from the last row read.
                JSONObject jsonObjectExercise = new JSONObject();

                String activityPrim="0";
                JSONArray jsonArrayExercise = new JSONArray();
                while (!cursor.isAfterLast()) {
                    try {
                        jsonObjectExercise.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        jsonObjectExercise.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        jsonObjectExercise.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        jsonObjectExercise.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        jsonObjectExercise.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        jsonObjectExercise.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        jsonObjectExercise.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        jsonObjectExercise.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        jsonObjectExercise.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        jsonObjectExercise.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        jsonObjectExercise.put("totalAttempted", attempted);
                        jsonObjectExercise.put("notAttempted", notattempted);
                        jsonObjectExercise.put("correctAnswer", correct);
                        jsonObjectExercise.put("wrongAnswer", wrong);
                        jsonObjectExercise.put("startdatetime", startDateTime);
                        jsonObjectExercise.put("enddatetime", endDateTime);
                        activityPrim = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));



                        JSONObject jsonQuestUpdate = new JSONObject();

                        // These columns hold JSON array text; a value that does not parse throws,
                        // and the catch below drops this question from abacusTestData.
                        JSONArray jsonArrayCF = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayCF1 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayCF1Resume = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayCF2 = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayCF6 = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray jsonArrayCF3 = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayCF4 = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayCF5 = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        // Element 0 of each per-question array is the final attempt.
                        jsonQuestUpdate.put("startDateTime", jsonArrayCF4.getString(0));
                        jsonQuestUpdate.put("endDateTime", jsonArrayCF5.getString(0));
                        jsonQuestUpdate.put("submittedAns", jsonArrayCF2.getString(0));
                        jsonQuestUpdate.put("timeRequired", jsonArrayCF3.getString(0));
                        jsonQuestUpdate.put("ModeFinal", jsonArrayCF6.getString(0));
                        jsonQuestUpdate.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonQuestUpdate.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonQuestUpdate.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonQuestUpdate.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));
                        // A missing pause or resume time is sent as a fixed placeholder string.
                        jsonQuestUpdate.put("pauseTime", cursor.getString(cursor.getColumnIndex("pauseDateTime"))!=null?cursor.getString(cursor.getColumnIndex("pauseDateTime")):"0000-00-0 00:00:00" );
                        jsonQuestUpdate.put("resumeTime", cursor.getString(cursor.getColumnIndex("resumeDateTime"))!=null?cursor.getString(cursor.getColumnIndex("resumeDateTime")):"0000-00-0 00:00:00");


                        // Faulty exits are written first and formal exits numbered after them. A
                        // resume array shorter than the exit array ends the loop at the first
                        // missing index.
                        try {
                            // For example, two faulty exits and one formal exit give exitDateTime1
                            // and 2 from the faulty list with resume entries 0 and 1, then
                            // exitDateTime3 from the formal list with resume entry 2.
                            for (int i = 0; i < jsonArrayCF.length(); i++) {
                                jsonQuestUpdate.put("exitDateTime" + (i + 1), jsonArrayCF.getString(i));
                                jsonQuestUpdate.put("exitResumeDateTime"+(i+1), jsonArrayCF1Resume.getString(i));
                            }
                        }
                        catch (Exception e){Log.e("QUEINFO ", " EXITFAULT --> " + e);}
                        try {
                            for (int i = 0; i < jsonArrayCF1.length(); i++) {
                                jsonQuestUpdate.put("exitDateTime" + (jsonArrayCF.length() + i + 1), jsonArrayCF1.getString(i));
                                jsonQuestUpdate.put("exitResumeDateTime" + (jsonArrayCF.length() + i + 1), jsonArrayCF1Resume.getString(jsonArrayCF.length() + i));
                            }
                        }
                        catch (Exception e){Log.e("QUEINFO ", " EXITFormal --> " + e);}
                        try {
                            // index 0 is the final answer, later entries are repeats
                            for(int i=0;i<jsonArrayCF2.length();i++){
                                if(i!=0) {
                                    jsonQuestUpdate.put("repeatAns" + i, jsonArrayCF2.getString(i));
                                    jsonQuestUpdate.put("startDateTime" + i, jsonArrayCF4.getString(i));
                                    jsonQuestUpdate.put("endDateTime" + i, jsonArrayCF5.getString(i));
                                    jsonQuestUpdate.put("timeRequired" + i, jsonArrayCF3.getString(i));
                                    jsonQuestUpdate.put("ModeRepeat" + i, jsonArrayCF6.getString(i));
                                }
                            }
                        }
                        catch (Exception e){Log.e("QUEINFO ", " ANSGIVEN --> " + e);}
                        // The question's terms go along unchanged, parsed from the stored JSON.
                        jsonQuestUpdate.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                        jsonArrayExercise.put(jsonQuestUpdate);
                        // The same array is put again for each row, so the object ends holding
                        // every question that parsed.
                        jsonObjectExercise.put("abacusTestData", jsonArrayExercise);

                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                    // Posting only happens after the last row, so every question is in one
                    // request.
                    if (cursor.moveToNext()) {

                    } else {
                        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                        postExerciseData(jsonObjectExercise.toString(), activityPrim, sharedPreferences.getString("SUSER_ID", "0"),id_id);
                        break;
                    }
                }

            }
        }catch (Exception e){
        }finally {
            if(cursor != null) cursor.close();
        }
    }

    /**
     * Posts the exercise JSON and handles the reply. Only the exact body "success", after every
     * U+FEFF is stripped, counts as sent; any other body is handled like "fail".
     */
    final void postExerciseData(String jsonExercise, String activityPrimaryId, String suser,String id_id) {
        // A blocking progress dialog that cannot be dismissed stays up until the reply or the
        // error arrives.
        SweetAlertDialog pDialog2 = new SweetAlertDialog(VivaVoceActivity.this,SweetAlertDialog.PROGRESS_TYPE);
        pDialog2.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog2.setTitleText("Please Wait...!");
        pDialog2.setCancelable(false);
        pDialog2.setCanceledOnTouchOutside(false);
        pDialog2.show();



        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    // A body other than "success" keeps all local data, so the student can submit
                    // again.
                    if (!response.replaceAll("\\uFEFF", "").equals("success")) {
                        new SweetAlertDialog(VivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();

                        pDialog2.dismiss();

                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                        pDialog2.dismiss();
                        // On success the exercise rows are deleted; if any were, the remaining
                        // session rows are read again and questionNumber is reset from them.
                        if (dbManager.delete( activityPrimaryId, id_id)>0) {
                            Cursor cursor2 = dbManager.fetchSession(activityPrimaryId, id_id);
                            try {
                                if (cursor2.moveToFirst()) {
                                    while (!cursor2.isAfterLast()) {
                                        String col_QuestionNumber = cursor2.getString(cursor2.getColumnIndex("questionNo"));
                                        cursor2.moveToNext();
                                        questionNumber = col_QuestionNumber == null?1:Integer.parseInt(col_QuestionNumber);
                                        seconds = 1;
                                        millis = 0;
                                    }
                                }
                            }catch (Exception e){
                            }finally {
                                if(cursor2 != null) cursor2.close();
                            }
                        }
                        SweetAlertDialog pDialog = new SweetAlertDialog(VivaVoceActivity.this,SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // Session rows are cleared only when the student confirms the
                                    // success dialog.
                                    dbManager.deleteSessions(activityPrimaryId,id_id);
                                    isBackPressed = true; // a submitted exercise ends normally
                                    finish();
                                    // The list opens in a fresh task, so Back cannot return to the
                                    // submitted exercise.
                                    startActivity(new Intent(VivaVoceActivity.this, ExercisesListActivity.class)
                                            .putExtra("SPEED", speedQ)
                                            .putExtra("INTERVAL", intervalForNextQue)
                                            .putExtra("ISRESTART", "NO")
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                })
                                .show();

                    }
                },
                error -> {
                    // Network failure: the student can post the same JSON again or leave through
                    // the normal exit confirmation.
                    Log.e("SENDJOSNEXE-->", " -->error  " + String.valueOf(error));
                    pDialog2.dismiss();
                    SweetAlertDialog pDialog = new SweetAlertDialog(VivaVoceActivity.this,SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitle("Hey,");
                    pDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\n" +
                            "REFRESHING YOUR INTERNET MAY HELP.");
                    pDialog.setConfirmText("TRY AGAIN");
                    pDialog.setCancelText("EXIT");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // Retrying posts the already built JSON; the store is not read again.
                            postExerciseData(jsonExercise,activityPrimaryId,suser,id_id);
                        }
                    });
                    pDialog.setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                    // Stops the stopwatch, speech and term timer so nothing runs behind the error
                    // dialog.
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    speechCustom.mute();
                    timerObj.cancel();
                }) {
            // Sends form fields: the flag, the student id from the login preferences, the JSON and
            // both exercise keys.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url.
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN",Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", jsonExercise);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", id_id);
                return params;
            }
        };
        // A 30 s timeout with 3 retries and a backoff multiplier of 0 keeps each attempt at 30 s,
        // so one submit can take four attempts before the error callback.
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 0.0f);
        stringRequest.setRetryPolicy(policy);
        // Created on first use and reused by retries; onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Writes the answer, grade and time for one question, stamped with the current end time and
     * the stopwatch text; the "NULL" and "P" arguments are passed as literal strings.
     */
    private void updateQuestionStaus(String timeRequired, String answerGiven, String correctwrong, String attemptedorNot, String questionNumber, String activityPrimaryId, String ramdomID) {
        String endDateTime=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.update(questionNumber,activityPrimaryId,answerGiven,timeRequired,correctwrong,attemptedorNot,"NULL",endDateTime,timeViewTimer.getText().toString(),ramdomID,"P");
    }


    /**
     * Loads one question, records a PAUSE session row stamped now, and schedules its terms to be
     * spoken. SHUFFLE mode queries a shuffled question, and the questionNumber argument is not
     * part of that query; REPLAY loads the question on screen again. If the cursor is empty or a parse fails, nothing is scheduled and
     * totalQuestions keeps its old value.
     */
    private void fetchDataFromSqlLite( String questionNumber, String activityPrimaryId, String mode) {
        // Every load, including replay and shuffle, first inserts a PAUSE session row stamped now.
        seconds = 1;
        millis = 0;

        String startDateTime=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, startDateTime,
                "0000-00-00 00:00:00","PAUSE",id_id);


        JSONArray jsonArrayQuestion = new JSONArray();


        Cursor cursor=null;
        // If the shuffled query returns nothing, the number passed in is loaded instead.
        if (mode.equals("SHUFFLE")){
            cursor = dbManager.fetchQuestionNumberShuffled(activityPrimaryId, id_id);
            // the random question is then loaded as one by number (its start time kept), and its answer is stored under it
            shownQuestion = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("quesNum")) : questionNumber;
            cursor.close();
            cursor = dbManager.fetchQuestionNumber(shownQuestion, activityPrimaryId, startDateTime , id_id);
        }else {
            if (!mode.equals("REPLAY")) shownQuestion = questionNumber; // a replay keeps the question on screen
            cursor = dbManager.fetchQuestionNumber(shownQuestion, activityPrimaryId, startDateTime , id_id);
        }
        try {
            // Values are read by column name; if several rows match, the last row's values win.
            if (cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                do {
                    for (String name : columnNames) {
                        switch (name) {
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "maxRow":
                                // Parsed only as a check: a non-numeric maxRow throws, and the
                                // outer catch then abandons the load before anything is scheduled.
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                Log.e("MAXROW ", " " + " --> " + cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(name));
                                break;
                            case "question":
                                try {
                                    // A question value that is not a JSON array leaves the
                                    // previous array in place, which is empty for this call.
                                    JSONArray jsonArrayQuestionTemp = new JSONArray(cursor.getString(cursor.getColumnIndex(name)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQuestionTemp);
                                    jsonArrayQuestion = jsonArrayQuestionTemp;
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                        }
                    }
                } while(cursor.moveToNext());
                // Entries missing quesNum or quesSign are skipped, so the spoken term count can be
                // smaller than the array length.
                questionsModelsList = new ArrayList<>();
                for (int counter = 0; counter < jsonArrayQuestion.length(); counter++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArrayQuestion.getJSONObject(counter).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArrayQuestion.getJSONObject(counter).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    }catch (Exception e){
                        Log.e("VEDBIZ "," EXCEPTION --> "+ e);
                    }
                }


                // Reset before scheduling, because the timer task reads position on each tick.
                position = 0;


                onStartCount = 0;

                // The stopwatch stays at zero while terms are spoken; the speech-done listener
                // starts it once the last term has been heard.
                running = false;
                seconds = 0;
                stopTimer();
                millis = 0;

                // Cancelling first stops the previous question's remaining terms, and a new Timer
                // is needed because a cancelled one cannot schedule again.
                timerObj.cancel();
                Timer timerObj_ = new Timer();
                timerObj = timerObj_;
                // Speaks one term of the question per tick at the chosen interval
                timerObj.scheduleAtFixedRate(new TimerTask()
                {
                    public void run()
                    {
                        // The timer thread only posts work; position and the term list are read
                        // and changed on the main thread.
                        VivaVoceActivity.this.runOnUiThread(() -> {
                            if(position>=questionsModelsList.size()) {
                                timerObj_.cancel();
                            }else {
                                // The first term carries the operation name for LCM, HCF and
                                // square root, and later terms are prefixed with the operator
                                // word; text and value are joined without a space.
                                if (position == 0) {
                                    switch (questionsModelsList.get(position).getQuestionSign()) {
                                        case "lcm" -> speakOut("L.C.M.-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                        case "hcf" -> speakOut("H.C.F.-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                        case "sqrroot" -> speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                        default -> speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                    }
                                } else {
                                    Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                                    switch (questionsModelsList.get(position).getQuestionSign()) {
                                        case "plus" -> speakOut("Plus" + questionsModelsList.get(position).getQuestionVal(), position);
                                        case "sub" -> speakOut("minus" + questionsModelsList.get(position).getQuestionVal(), position);
                                        case "multiply" -> speakOut("Multiplied-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                        case "division" -> speakOut("Divided-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                        case "hcf", "lcm" -> speakOut("And" + questionsModelsList.get(position).getQuestionVal(), position);
                                        case "sqrroot" -> speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                        case "percentage" -> speakOut("% \u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                        default -> speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                    }
                                }
                            }
                            // Runs even on the cancelling tick, so position ends one past the last
                            // term.
                            position++;
                        });
                    }
                }, position==0?2000:0,Long.parseLong(intervalForNextQue.equals("")? "600":intervalForNextQue));
            }
        }catch (Exception e){
        }finally {
            if(cursor != null) cursor.close();
        }
        // Runs even when the load failed, so it can show the previous or an initial total.
        txt_QuestionNumber.setText(questionNumber+"/"+ totalQuestions );


        // Marking the final number as Submit here covers resumes and restarts that land directly
        // on the last question.
        if(Integer.parseInt(questionNumber)== totalQuestions){
            buttonNext.setText("Submit");
            buttonNext.setTextColor(Color.WHITE);
            buttonNext.setBackgroundResource(R.drawable.green_button_background);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
        }else{
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
        }
    }
    /**
     * Wraps each character in a font tag coloured from the map, or DEFAULT_COLOR when the map has
     * none, inside CDATA markers. For "12" with {"1": "#FF0000"} the result is <font
     * color='#FF0000'>1</font><font color='#FAFAFA'>2</font>.
     */
    public Spanned convertToHtml(final String visigibleText, final Map<String, String> colors) {




        String vtHTML = "<![CDATA[";

        for (int i = 0; i < visigibleText.length(); i++) {
            final String currentChar = String.valueOf(visigibleText.charAt(i));
            String currentColor = colors.get("" + visigibleText.charAt(i));



            if (currentColor == null) {
                currentColor = DEFAULT_COLOR;
            }
            vtHTML = vtHTML + String.format(FONT_REPLACEMENT, currentColor , currentChar);
        }




        vtHTML = vtHTML + "]]>";

        return Html.fromHtml(vtHTML);
    }


    /**
     * Resets the stopwatch rather than pausing it: the pending runnable is removed and every
     * accumulator zeroed, so the next runTimer counts from zero.
     */
    private void stopTimer() {
        TimeBuff += MillisecondTime ;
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
     * Starts the stopwatch from now; the runnable reposts itself with no delay while running is
     * true, so it updates on each pass of the main looper.
     */
    private void runTimer()
    {
        StartTime = SystemClock.uptimeMillis();
        runnable = new Runnable() {

            @Override
            public void run() {

                MillisecondTime = SystemClock.uptimeMillis() - StartTime;

                UpdateTime = TimeBuff + MillisecondTime;

                // For UpdateTime 75230 ms this gives 75 seconds, then 1 minute 15 seconds with 230
                // ms, shown as "1:15:230"; %02d pads but does not cut millisecond values of 100 or
                // more.
                Seconds = (int) (UpdateTime / 1000);

                Minutes = Seconds / 60;

                Seconds = Seconds % 60;

                MilliSeconds = (int) (UpdateTime % 1000);

                if (running) {
                    timeViewTimer.setText("" + Minutes + ":" + String.format("%02d", Seconds) + ":" + String.format("%02d", MilliSeconds));
                    handler.postDelayed(this, 0);
                }else{
                    timeViewTimer.setText("00:00:00");
                }
            }

        };

        handler.postDelayed(runnable, 0);
    }

    /**
     * Leaving the screen stops speech and the stopwatch and writes the same PAUSE records as the
     * pause button; onPauseCalled makes the next onResume show the auto-pause dialog.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        wasRunning = running;
        running = false;
        speechCustom.mute();
        stopTimer();
        onPauseCalled= true;
        try{
            String pauseDateTime =  new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, pauseDateTime,
                    "0000-00-00 00:00:00","PAUSE",id_id);

            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, pauseDateTime,
                    "0000-00-00 00:00:00","PAUSE",id_id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * After any onPause, puts the screen into the paused state and shows a dialog whose confirm
     * button resumes exactly as Start does.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if(onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            speechCustom.mute();
            timerObj.cancel();
            speechCustom.mute();
            Button buttonStart = (Button) findViewById(R.id.btn_start);
            buttonStart.setEnabled(true);
            buttonStart.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            buttonStart.setTextColor(Color.YELLOW);
            buttonStart.setBackgroundResource(R.drawable.red_button_background);
            // Returning from the background counts as one more pause on the current question.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);
            SweetAlertDialog pDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.")
                    .setConfirmText("RESUME NOW");
            pDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                speechCustom.unmute();
                enableButtons();
                // NEXT mode reloads questionNumber and restarts its speech from the first term.
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                buttonStart.setEnabled(false);
                buttonStart.setClickable(false);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                buttonStart.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
                buttonStart.setBackgroundResource(R.drawable.gray_button_background);
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
            });
            if (!pDialog.isShowing()) {
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
            }else{
                pDialog.dismissWithAnimation();
            }
        }
    }
    /**
     * Set by Submit's NO button so that the exit dialog's NO leaves the stopwatch stopped.
     */
    private boolean flagSubmit = false;
    @Override
    public void onBackPressed() {
        // Exit needs confirmation; YES records a FORMAL exit for the current question and opens
        // the exercise list in a cleared task.
        SweetAlertDialog pDialog = new SweetAlertDialog(VivaVoceActivity.this,SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {
                    running = false;
                    stopTimer();
                    // Makes onStop store FORMAL, so the next start does not report an abnormal
                    // exit.
                    isBackPressed = true;
                    String exitDateTime=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, exitDateTime,""+questionNumber,"FORMAL");
                    Log.e("ACTIVITYCYCLE","ONBACK FORMAL");
                    sDialog.dismissWithAnimation();
                    startActivity(new Intent(this,ExercisesListActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", sweetAlertDialog -> {
                    if(!flagSubmit) {
                        // On NO, outside the submit path, the stopwatch restarts only when it is
                        // stopped and the exercise is not paused.
                        if (!running && findViewById(R.id.btn_pause).isEnabled()) {
                            running = true;
                            runTimer();
                        }
                        isBackPressed = false;
                        sweetAlertDialog.dismissWithAnimation();
                    }
                    else{
                        isBackPressed = false;
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    @Override
    protected void onStop() {
        SharedPreferences sharedPref2 = getSharedPreferences("EXITTYPE",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPref2.edit();
        // Speech is muted before the stop completes so no term is heard in the background.
        speechCustom.mute();
        super.onStop();
        // Every stop without a confirmed back press or a successful submit stores FAULT. That
        // includes going to the background and the landscape hand-off. The next start with a
        // saved session beyond question 1 reports it as an abnormal exit.
        if (isBackPressed) {
            editor2.putString("TYPE","FORMAL");
            editor2.apply();

        }else {
            editor2.putString("TYPE","FAULT");
            editor2.apply();
        }
        // Cancelling the term timer stops further ticks while stopped; a resume reloads the
        // question and makes a new timer.
        timerObj.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both engines created in onCreate and stops the lazily created request queue.
        tts.shutdown();
        tts2.shutdown();
        if (requestQueue != null) requestQueue.stop();

    }

    /**
     * Called once for each engine made in onCreate, so the listener on the shared
     * TextToSpeechCustom.textToSpeech is set on each call and the last one set is used.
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
                Toast.makeText(VivaVoceActivity.this, "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show();
            }
            TextToSpeechCustom.textToSpeech.setLanguage(Locale.US);
            // The start callback resets the stopwatch and shows the speaking animation; the done
            // callback detects the last term and starts answer timing.
            TextToSpeechCustom.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    runOnUiThread(() -> {
                        stopTimer();
                        gifView.setVisibility(View.VISIBLE);
                        stoppedLayout.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onDone(String utteranceId) {
                    Log.e("ONDONEEEE"," --> "+ utteranceId);
                    if(!firstSpeech) {
                        runOnUiThread(() -> {
                            // utterance id is "<spoken text>_<term index>"
                            String[] stringArr = utteranceId.split("_");
                            // Only digits and dots of the spoken text are kept, so "Plus25_2"
                            // compares "25" with the last term's value and 2 with its index.
                            String valueOfUtteranceId = stringArr[0].replaceAll("[^0-9\\.]", "");
                            String response =stringArr[1];

                            if(!stringArr[1].isEmpty()){
                                response =stringArr[1];
                            }else {
                                response = "parts[1]";
                            }
                            if (!questionsModelsList.isEmpty() && valueOfUtteranceId.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal())) {
                                // Both the value and the index must match the last term; for a
                                // three-term question ending in 25, "Plus25_2" passes.
                                if (questionsModelsList.size() - 1 == Integer.parseInt(response)) {
                                    // After the last term, unless paused or past Next, the replay
                                    // button appears briefly, the keypad is made clickable and the
                                    // stopwatch starts from zero.
                                    if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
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
                            }
                            // After every finished utterance the animation gives way to the
                            // stopped view.
                            gifView.setVisibility(View.GONE);
                            stoppedLayout.setVisibility(View.VISIBLE);
                        });
                    }
                }

                @Override
                public void onError(String utteranceId) {
                }
            });
            tts2.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    // The second engine's listener only sets delayInMs to 1000 when one of its
                    // utterances ends.
                    delayInMs =1000;
                }

                @Override
                public void onError(String utteranceId) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Speaks text word by word with 500 ms silence after each word; firstSpeech true makes the
     * done listener ignore these utterances.
     */
    private void speakOut2(String text) {
        firstSpeech = true;
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Raises the music stream to its maximum before speaking.
        if(audio!=null) {
            int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        }
        String []strings = text.split("\\s+");
        for(int i=0; i<strings.length; i++){
            if(i==0){
                speechCustom.play( strings[i]);
            }else{
                speechCustom.play( strings[i]);
            }
            speechCustom.setPlaySilence(500);
        }
    }


    /**
     * Speaks one term: unmutes, marks speech as question speech for the done listener, sets the
     * music stream to full volume and plays the whitespace-separated pieces.
     */
    private void speakOut(String text, int termIndex) {
        speechCustom.unmute();
        firstSpeech = false;

        // Callbacks for the speech engine
        Runnable runnableCodeOnStart = () -> {
            onStartCount +=1;
            Log.e("ONSTART","ONSTART C NEW"+onStartCount+"   " +   text);
            Log.e("ONSTART","POSITION C NEW"+ position);
            gifView.setVisibility(View.VISIBLE);
            stoppedLayout.setVisibility(View.GONE);
        };
        Runnable runnableCodeOnDone = () -> {

            Log.e("ONDONE","ONDONE");
        };
        Runnable runnableCodeOnError = () -> {
            Log.e("ONERROR","ONERROR");
            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);
        };
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        Map<String, String> myHashAlarm = new HashMap<>();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, this.getPackageName());
        String []strings = text.split("\\s+");
        // Each piece is tagged with the current position, which equals termIndex at call time
        // because the timer task increments position only after speakOut returns.
        for(int i=0; i<strings.length; i++){
            if(i==0){
                speechCustom.play(strings[i], runnableCodeOnStart, runnableCodeOnDone, runnableCodeOnError, position);
                Log.e("SPLITI"," 1--> "+strings[i]);
            }else{
                Log.e("SPLITI"," 2--> "+strings[i]);
                speechCustom.play(strings[i], runnableCodeOnStart, runnableCodeOnDone, runnableCodeOnError, position);
            }
            // 500 ms of silence follows the first piece, and the configured interval follows each
            // later one; "L.C.M.-Of12" has no whitespace, so it plays as one piece followed by 500
            // ms.
            if (i != 0) {
                speechCustom.setPlaySilence(Long.parseLong(intervalForNextQue.equals("") ? "600" : intervalForNextQue));
            }else{
                speechCustom.setPlaySilence(500);
            }
        }
    }




}
