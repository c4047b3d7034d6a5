/*
 * Runs a spoken arithmetic exercise for a live group session. Each unlocked question is loaded
 * from the local database and read aloud term by term through TextToSpeechCustom on a Timer. The
 * student then types an answer on an on-screen keypad, and Next grades it, stores it locally and
 * posts the whole exercise state to the server. After a successful post the server is asked
 * whether the exercise was force-stopped; if it was not, a short reward image is shown and the
 * next question loads. Shared fields such as questionNumber, running and the stopwatch values tie
 * the handlers, lifecycle callbacks and a refresh broadcast together.
 */
package com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_viva_voce;

import android.annotation.SuppressLint;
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
import android.view.View;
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
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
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
 * The activity is its own TextToSpeech init listener, because onCreate passes this to the
 * TextToSpeech constructor. onInit then installs the utterance listener that decides when a
 * question has been fully heard and answering may begin.
 */
public class GroupLiveVivaVoceActivity extends AppCompatActivity implements TextToSpeech.OnInitListener{
    private Button buttonNext;
    ImageView buttonReplay;
    private LinearLayout linearLayoutMain;
    private RecyclerView recyclerViewQuestions;
    private LinearLayout layoutSound;
    /**
     * Read from the totalQuestions column by fetchDataFromSqlLite. Until the first question loads
     * it stays 0, so the shuffle check and the auto-advance check, which both need questionNumber
     * < totalQuestions, do nothing before then.
     */
    private int totalQuestions=0;
    private int questionId=0;
    /**
     * The current 1-based question number. It is set from the session table, from the reply of
     * getLastQuestion or from the OPENQUESTION extra, and only checkForceStop advances it. The
     * value 0 means nothing was restored, and the countdown OK handler uses that to choose its
     * branch.
     */
    private int questionNumber=0;
    private Timer t2;
    private String activityPrimaryId="0";
    private String id_id="0";
    /**
     * Holds the quesAns column of the loaded question as text; the Next handler grades the typed
     * answer against it.
     */
    private String actualAnswerIs="0";
    private EditText edt_AnswerBox;
    /**
     * Holds the isUnlocked column of the loaded question. Only the exact value "yes" lets
     * fetchDataFromSqlLite schedule the reading; any other value disables the keypad and shows
     * stoppedLayout.
     */
    private String isUnlocked = "no";
    private CountDownAnimation countDownAnimation;
    private TextView txt_GivenAns;
    private TextView txt_QuestionNumber;
    private String speedQ="0";
    private TextToSpeech tts;
    /**
     * Passed to speechCustom.setSpeed in onCreate. It is also handed on through
     * GlobalTemp.stringToPass and the SPEED extra when the activity switches to the landscape
     * screen.
     */
    private double speechRateForTTS=0;
    /**
     * A millisecond count kept as text. It is the Timer period between spoken terms and the
     * silence after every later word in speakOut; "600" is used when it is empty or cannot be
     * read.
     */
    private String intervalForNextQue="0";
    /**
     * Gates the onDone handler in onInit. speakOut sets it false, so the end of the last term ends
     * the question; speakOut2 sets it true, so its speech is ignored there.
     */
    private boolean firstSpeech = true;
    /**
     * seconds feeds the h:mm:ss duration that Next stores. The code here only sets it to 0 or 1;
     * for example, 1 formats as "0:00:01".
     */
    private int seconds = 1, millis = 0;
    private boolean wasRunning;
    /**
     * Controls the stopwatch runnable. While true, the runnable keeps reposting itself; once
     * false, its next pass writes 00:00:00 and stops.
     */
    private boolean running = false;
    private SweetAlertDialog sweetAlertDialogSub;
    /**
     * Set when the student refuses the submit confirmation. The NO branch of onBackPressed then
     * only dismisses the dialog and does not restart the stopwatch.
     */
    private boolean flagSubmit = false;
    private TextView timeViewTimer;
    Handler handler;
    Runnable runnable;
    private String abacusTestCode;
    private String abacusTestCategory;
    private String testCreationDate;
    private String abacusTestType;
    private String excercise_type;
    private String totalQuestionss;
    private String result;
    private String errorDesc;
    private String maxDigit;
    private String maxRow;
    private String maxDecimal;
    private DBManagerGroupLiveSessionSound dbManager;
    private RequestQueue requestQueue;
    /**
     * Set by Next before its dialog and post, and cleared by showImage. While it is true, the
     * end-of-question handler in onInit and the delayed step in showImage2 keep the stopwatch
     * stopped instead of starting answering time.
     */
    private boolean dialogIsOpened = false;
    /**
     * Marks an exit the student confirmed. onStop stores FORMAL for it and FAULT for every other
     * stop.
     */
    private boolean isBackPressed = false;
    /**
     * Parallel lists. showImage draws one random index and uses it in both lists, so each
     * foreground image is paired with the background at the same position.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;
    private int countN = 9999;
    private String uSetF = "NEXT";
    /**
     * Counts how many times the current-question post has been resent after a "failed" reply.
     * sendCurrentQuestion resets it to 0 before each new question text.
     */
    private int callFlag = 0;
    private GIFView gifView;
    private LinearLayout stoppedLayout;
    /**
     * Index of the next term the Timer task will speak. fetchDataFromSqlLite resets it to 0 before
     * scheduling, the task increments it after each term, and speakOut passes it to play as the
     * term index.
     */
    private int position=0;
    private int onStartCount=0;
    private RelativeLayout rlatvCountDown;
    /**
     * Set by onPause so that onResume shows the auto-pause dialog and counts the pause.
     */
    private boolean onPauseCalled = false;
    private boolean onDoneSig = false;
    /**
     * Fills the two image lists used by showImage and creates the Random that picks from them.
     * onCreate calls it before any question can finish.
     */
    public void drawablePopsImages(){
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
        // With f25 and f26 following f23, this list holds 25 entries, the same count as b1 to b25
        // below. The two lists must keep equal sizes, because showImage indexes both with one
        // value drawn from drawableIds.size().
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
     * Makes the keypad, shuffle, next and receive buttons unclickable while keeping their
     * listeners attached. fetchDataFromSqlLite calls it when the loaded question is still locked.
     */
    private void disableButtons(){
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
       findViewById(R.id.btn_Receive).setClickable(false);
    }
    /**
     * Reverses disableButtons. The onInit utterance listener calls it when the last term of a
     * question finishes, so answering opens only after the question has been heard.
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
        findViewById(R.id.btn_shuffle).setClickable(true);
        findViewById(R.id.btn_next).setClickable(true);
        findViewById(R.id.btn_Receive).setClickable(true);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_sound);
        // Requesting PORTRAIT and then LOCKED fixes the screen in portrait at start. The icon
        // handler below toggles between LOCKED and FULL_SENSOR and swaps the lock icon to match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If free sensor rotation is active, the handler locks the current orientation;
                // otherwise it unlocks to FULL_SENSOR. A start in landscape is handed over to the
                // landscape screen at the end of onCreate.
                if(getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR){
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(GroupLiveVivaVoceActivity.this, R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
                else {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(GroupLiveVivaVoceActivity.this, R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }


        // Clears the end-of-speech and back-press flags and loads the reward images before any
        // handler can use them.
        onDoneSig = false;
        isBackPressed = false;
        drawablePopsImages();
        Utilities.preventSSNSR(this.getWindow());
        onPauseCalled = false;
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        stoppedLayout = findViewById(R.id.stoppedLayout);
        gifView = findViewById(R.id.gifView);
        // Both lists exist before any handler reads them. questionsModelsList is later replaced
        // under questionsLock each time a question loads.
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();
        dbManager = new DBManagerGroupLiveSessionSound(this);
        // The database helper is opened once here and then used by every handler and lifecycle
        // callback in this class.
        dbManager.open();
        timeViewTimer = findViewById(R.id.txtTimer);
        handler = new Handler();
        // Zeroes the stopwatch state shared by runTimer and stopTimer, so the label starts at
        // 00:00:00.
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
        findViewById(R.id.back_icon).setOnClickListener(view -> onBackPressed());
        position = 0;
        onStartCount=0;

        // speechCustom plays the question terms and is unmuted for this session. tts is created
        // with this activity as listener so that onInit runs; onInit registers the progress
        // listener on the static TextToSpeechCustom.textToSpeech.
        speechCustom = new TextToSpeechCustom(getApplication());
        speechCustom.unmute();
        tts = new TextToSpeech(this, this);
        // The Timer is replaced by fetchDataFromSqlLite before any reading, but it must exist here
        // because Next and onStop cancel it.
        t2 = new Timer();
        buttonNext = findViewById(R.id.btn_next);
        buttonReplay = findViewById(R.id.buttonReplay);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        recyclerViewQuestions.setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        // When a group name is passed, the server is asked for the last unlocked question. The
        // reply arrives asynchronously and sets questionNumber whenever it lands, which can be
        // after the session restore below.
        if(getIntent().hasExtra("group_name")){
            getLastQuestion();
        }
        // The backspace icon clears the whole answer from both views, not just one digit.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit key appends to both views. Next uses edt_AnswerBox to decide attempted or
        // not, while txt_GivenAns supplies the value that is graded and stored.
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
        findViewById(R.id.btn_decimal).setOnClickListener(view -> {
            // only one decimal point is allowed
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Shuffle swaps in a shuffled question from fetchQuestionNumberShuffled under the current
        // question number and resets the duration counters. It does nothing once questionNumber
        // has reached totalQuestions.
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

        buttonNext.setOnClickListener(view -> {
            // A disabled btn_pause is treated as the paused state, so Next only shows a warning
            // and records nothing.
            if(!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();

            }else {
                // Setting dialogIsOpened keeps the end-of-speech handler from restarting the
                // stopwatch. Stopping tts, muting speechCustom and cancelling t2 halt any terms
                // still being read.
                dialogIsOpened = true;
                onDoneSig = false;
                tts.stop();
                speechCustom.mute();
                t2.cancel();
                // Splits seconds into h:mm:ss; for example, 3725 gives 1:02:05. The resulting
                // string is stored as the question's duration.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);

                // On the last question the stopwatch is frozen and a confirmation opens. YES posts
                // everything with SUBMIT; NO re-enables the buttons, sets flagSubmit and opens the
                // exit confirmation. The grading below runs in both cases, so the current answer
                // is stored and posted as NEXT while the dialog is on screen.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    SweetAlertDialog submitDialog = new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                flagSubmit = false;
                                sweetAlertDialogSub = sweetAlertDialog;
                                sendDataToServer("SUBMIT");
                            })
                            .setCancelButton("NO!", sweetAlertDialog -> {
                                running = true;
                                enableButtons();
                                flagSubmit = true;
                                dialogIsOpened = false;
                                buttonNext.setText("Submit");
                                sweetAlertDialogSub = sweetAlertDialog;
                                onBackPressed();
                            });
                    submitDialog.setCancelable(false);
                    submitDialog.setCanceledOnTouchOutside(false);
                    submitDialog.show();
                }

                // An empty box is graded "Not Attempted". Otherwise, a dot in either value
                // compares as floats ("12.5" against "12.50" is Correct) and plain digit strings
                // compare as ints ("07" against "7" is Correct). Anything else, such as "-3" or a
                // number too large for int, is graded "NA".
                String answerStatus = "";
                String quesAttempted = "";
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    answerStatus = "Not Attempted";
                    quesAttempted = "NO";
                } else {
                    String givenAnswer = txt_GivenAns.getText().toString().trim();
                    String quesAns = actualAnswerIs;
                    quesAttempted = "YES";
                    if (quesAns != null && givenAnswer.length() != 0) {
                        try {
                        if (quesAns.contains(".") || givenAnswer.contains(".")) {
                            if (Float.parseFloat(quesAns) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                answerStatus = "Correct";
                            } else {
                                answerStatus = "Wrong";
                            }
                        } else {
                            // The pattern [0-9]+ rejects signs and spaces, so a negative stored
                            // answer without a decimal point is always graded "NA" here.
                            if (!quesAns.matches("[0-9]+") || !givenAnswer.matches("[0-9]+")) {
                                answerStatus = "NA";
                            } else {
                                if (Integer.parseInt(quesAns.trim()) == Integer.parseInt(givenAnswer.trim())) {
                                    answerStatus = "Correct";
                                } else {
                                    answerStatus = "Wrong";
                                }
                            }
                        }
                        } catch (NumberFormatException e) {
                            answerStatus = "NA";
                        }
                    } else {
                        // Reached when actualAnswerIs is null, or when the label is blank while
                        // the edit box still holds text.
                        answerStatus = "Wrong";
                    }
                }
                // An empty answer is stored as "NA", so the record never holds an empty string.
                if (txt_GivenAns.getText().toString().trim().equalsIgnoreCase("")) {
                    txt_GivenAns.setText("NA");
                }
                // Saves the result locally and then posts it. The question advances only after the
                // post succeeds and the force-stop check that follows it allows it.
                updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(), answerStatus, quesAttempted, String.valueOf(questionNumber), activityPrimaryId, id_id);

            }
        });


        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");
            // Speed and interval come from extras. Any parse failure falls back to rate 1.0 and
            // 600 ms.
            try {
                if (getIntent().getStringExtra("SPEED") != null && !getIntent().getStringExtra("SPEED").equals("") && !getIntent().getStringExtra("SPEED").isEmpty()) {
                    speechRateForTTS = Double.parseDouble(getIntent().getStringExtra("SPEED"));
                } else {
                    speechRateForTTS = 1.0;
                }
                // The rate parsed from SPEED is then replaced by GlobalTemp.stringToPass, so
                // setSpeed receives whatever that static field holds. The landscape hand-off at
                // the end of onCreate writes the current rate into it.
                speechRateForTTS = GlobalTemp.stringToPass;
                speechCustom.setSpeed((float) speechRateForTTS);
                if (getIntent().getStringExtra("INTERVAL") != null && !getIntent().getStringExtra("INTERVAL").equals("") && !getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                } else {
                    intervalForNextQue = "600";
                }
            } catch (Exception e) {
                speechRateForTTS = 1.0;
                intervalForNextQue = "600";
            }

            // Restores progress from the session table. Each row's questionNo becomes
            // questionNumber (null gives 1), so the last row wins, and each row also records a
            // RESUME entry stamped with the current time.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String questionNoSQL = cursor.getString(cursor.getColumnIndex("questionNo"));
                        cursor.moveToNext();
                        if (questionNoSQL == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionNoSQL);
                        }
                        String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateTime, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }

            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // running is still false at this point, so this first stopwatch pass writes 00:00:00
            // and does not repost. The countdown OK handler starts the stopwatch for real.
            runTimer();
            @SuppressLint("SimpleDateFormat") String dateStart = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            SharedPreferences sharedPreferencesStartDate = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferencesStartDate.edit();

            // The exercise start time is saved only once per id_id. The FLAG key defaults to
            // "TRUE" and is set to "FALSE" on the first save, so later launches keep the first
            // date, which sendDataToServer posts as startdatetime.
            if (sharedPreferencesStartDate.getString(id_id + "FLAG", "TRUE").equals("TRUE")) {
                editor.putString(id_id, dateStart);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }
            // Unlike the preference above, this database record is written on every launch.
            dbManager.insertDateTime(activityPrimaryId, dateStart, id_id);
            Log.e("SURUVATTARIKh", " -- " + sharedPreferencesStartDate.getString(activityPrimaryId, "NOTHING") + " -- ");
        }


        else {
            new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        //START COUNT DOWN
        TextView textViewCountDown = (TextView) findViewById(R.id.textViewCountDown);
        // The ISRESTART extra must be present, because equals is called on it directly. "YES"
        // hides the countdown and uses a count of 0; any other value shows a count of 4.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }
        // When the countdown ends, a dialog titled with the exercise type appears. Its OK button
        // is what starts the first question and the stopwatch.
        countDownAnimation.setCountDownListener(animation -> {
            Log.e("HASHVALUEIS", " OKDIALOG--> " + getIntent().getStringExtra("OPENQUESTION"));
            String type = getIntent().getStringExtra("TYPE");
            if (type != null) {
                // Maps the TYPE extra to a title; for example, "Percentage" becomes
                // "Finding-Percentage Activity. ". Unmatched values keep their own text, and a
                // missing TYPE gives a blank title.
                switch (getIntent().getStringExtra("TYPE") != null ? getIntent().getStringExtra("TYPE") : " ") {
                    case "Multiplication":
                        type = "Multiplication";
                        break;
                    case "Addition":
                        type = "Addition";
                        break;
                    case "Addition-and-Subtract":
                        type = "Addition-and-Subtract";
                        break;
                    case "Percentage":
                        type = "Finding-Percentage";
                        break;
                    case "LCM":
                        type = "Finding L.C.M.";
                        break;
                    case "HCF":
                        type = "Finding H.C.F.";
                        break;
                    case "Perfect Square Root":
                        type = "Finding-Perfect-Square-Root";
                        break;
                    case "Imperfect Square Root":
                        type = "Finding-Imperfect-Square-Root";
                        break;
                    case "Decimal Add-and-Subtract":
                        type = "Decimal-Add-and-Subtract";
                        break;
                    case "Decimal Multiplication":
                        type = "Decimal-Multiplication";
                        break;
                    case "Imperfect Division":
                        type = "Imperfect-Division";
                        break;
                    case "Perfect Division":
                        type = "Perfect-Division";
                        break;
                    default:
                        break;

                }
            } else {
                type=" ";
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(type+" Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismiss();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        // A questionNumber of 0 means no progress was restored, so the number
                        // comes from OPENQUESTION. An int extra reads back as null through
                        // getStringExtra, so getIntExtra covers that case, with 1 as the default.
                        if (questionNumber == 0) {
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;
                                    Log.e("HASHVALUEIS", " OKDIALOG--> " + getIntent().getStringExtra("OPENQUESTION"));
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
                                }

                        else if (questionNumber == 1) {
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;
                                    Log.e("HASHVALUEIS", " OKDIALOG =1--> " + getIntent().getStringExtra("OPENQUESTION"));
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
                                    String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                    dbManager.updateExitResumeDateTime(activityPrimaryId, dateTime, "" + questionNumber);
                                    Log.e("ISDILOG!", "NODIALOG");


                                }

                        else {
                                    String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                    dbManager.updateExitResumeDateTime(activityPrimaryId, dateTime, "" + questionNumber);
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;
                                    Log.e("HASHVALUEIS", " OKDIALOG--> " + getIntent().getStringExtra("OPENQUESTION"));
                                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                                }
                    });
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();

        });
        // Starts the countdown configured above. startCountDownAnimation applies the same
        // ISRESTART choice again.
        startCountDownAnimation();

        //END COUNT DOWN


        findViewById(R.id.layReplay).setOnClickListener(view -> {
            if(!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();

            }
            else {
                // Replay hides the hint, increments the question's replay count and reloads the
                // same question, which reschedules reading from its first term. The view is then
                // disabled for 3.5 seconds.
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");


                Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                snackbar.getView().setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });
        // A start in landscape is handed to LandScapeGroupLiveVivaVoceActivity with the same ids,
        // the current question as an int OPENQUESTION, and the speed and interval, and then this
        // activity finishes. The check is skipped while id_id is "0".
        if(!id_id.equals("0")) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                speechCustom.mute();
                GlobalTemp.stringToPass = speechRateForTTS;
                startActivity(new Intent(GroupLiveVivaVoceActivity.this, LandScapeGroupLiveVivaVoceActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ID_ID", id_id).putExtra("OPENQUESTION", questionNumber).putExtra("ISRESTART", "NO").putExtra("TYPE", getIntent().getStringExtra("TYPE")).putExtra("SPEED", speechRateForTTS).putExtra("INTERVAL", intervalForNextQue).putExtra("group_name",getIntent().getStringExtra("group_name")).putExtra("ISREPEAT", "NO"));
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }

    /**
     * Disables the view and re-enables it 3500 ms later, so replay cannot be triggered again while
     * the question restarts.
     */
    private void autoEnableView(View btnReplay) {
        btnReplay.setEnabled(false);
        new Handler().postDelayed(() -> btnReplay.setEnabled(true), 3500);
    }

    /**
     * Shows a reward between questions. The stopwatch stops, the question and keypad areas are
     * hidden, and a toast with a random image appears near the top. After 1000 ms both areas
     * return and the question in questionNumber, which checkForceStop has already advanced, is
     * loaded.
     */
    private void showImage() {
        dialogIsOpened = false;
        final Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        LinearLayout linearLayoutButtons = findViewById(R.id.buttonsLayout);
        RelativeLayout relativeLayoutMain = findViewById(R.id.relativeMainExercisePage);
        relativeLayoutMain.setVisibility(View.INVISIBLE);
        linearLayoutButtons.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layoutToast = inflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));
        final ImageView img1 = layoutToast.findViewById(R.id.imf);
        // One random index picks both the image and its background, which works because both lists
        // hold 25 entries.
        int rn = randomGenerator.nextInt(drawableIds.size());
        img1.setImageResource(drawableIds.get(rn));
        img1.setBackgroundResource(drawableIdsBack.get(rn));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layoutToast);
        toast.show();
        new Handler().postDelayed(() -> {
            toast.cancel();
            dialogIsOpened = false;
            relativeLayoutMain.setVisibility(View.VISIBLE);
            linearLayoutButtons.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
        }, 1000);

    }

    /**
     * Asks the server whether the exercise was force-stopped. The reply is parsed from its first
     * '{', and result[0].isforcedStop equal to "1" ends the activity through a dialog. Otherwise,
     * when called with FROMREGULARCALL after a NEXT post, it advances to the next question and
     * switches Next to Submit on the last one. Parse errors and network errors take the same
     * advancing path, so a failed check does not hold the student on a question.
     */
    private void checkForceStop(String fromregularcall) {
        StringRequest stringRequestCurrent = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response ->
        {
            Log.e("ISFORCEDSTOPPED-->", " --> " + response);
            try {
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // Only the first element of result is checked.
                if (jsonArray.getJSONObject(0).getString("isforcedStop").equals("1")) {
                    running = false;
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Activity Forced Stopped By Teacher!")
                            .setContentText("")
                            .setConfirmText("OK")
                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                sweetAlertDialog1.dismissWithAnimation();
                                startActivity(new Intent(GroupLiveVivaVoceActivity.this, LiveGroupExercisesListActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();
                            });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                } else {
                    if (fromregularcall.equals("FROMREGULARCALL")) {
                        // Advancing stops at totalQuestions. With 10 questions, question 9 becomes
                        // 10 and Next reads Submit, while at question 10 nothing advances.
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
                    // The answer views are cleared on every path that does not stop the exercise,
                    // including the FROMRESUMEMETHOD call from onResume, which never advances.
                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                }
            } catch (Exception e) {
                if (fromregularcall.equals("FROMREGULARCALL")) {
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
            if (fromregularcall.equals("FROMREGULARCALL")) {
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
                Map<String, String> map = new HashMap<>();
                // The student id for this request comes from the USERIFOLOGIN preferences, with
                // "0" if it is missing.
                SharedPreferences sharedPreferencesLoginTime = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                String studentId = sharedPreferencesLoginTime.getString("StudentId", "0");
                map.put("student_id", studentId);
                map.put("id", id_id);
                map.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + map);
                return map;
            }
        };
        // 12500 ms timeout with no retries; a timeout lands in the error listener, which still
        // advances.
        stringRequestCurrent.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        getRequestQueue().add(stringRequestCurrent);
    }

    /**
     * Restarts the countdown with a start count of 0 when ISRESTART is "YES" and 4 otherwise. The
     * extra must be present.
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
     * Builds the full submission from the local rows and posts it. The counts come from the
     * database, with wrong answers derived as attempted minus correct; for example, 8 attempted
     * and 5 correct give 3 wrong. Each row adds a summary key "a" plus its question number to the
     * top object and a detail object to abacusTestData. Nothing is posted when the cursor is
     * empty.
     */
    private void sendDataToServer(String quesaStatus) {
        int totalattempted, notattempted, wrongans, correctasnwer;
        String dateEnd = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
        String starttime = sharedPreferences.getString(id_id, "");
        String endTime = dateEnd;

        correctasnwer = dbManager.fetchAnswersStatusCount("Correct", id_id);
        totalattempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        wrongans = totalattempted - correctasnwer;
        notattempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        JSONObject jsonSubmitAns = new JSONObject();
        JSONArray jsonArraySubmitAns = new JSONArray();
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (cursor.moveToFirst()) {
                String activityPrimariId = "0";
                do {
                    // a failing row is logged and skipped, the remaining rows are still sent
                    try {
                        // These header fields are rewritten for every row, so the values from the
                        // last row are the ones sent.
                        jsonSubmitAns.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        jsonSubmitAns.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        jsonSubmitAns.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        jsonSubmitAns.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        jsonSubmitAns.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        jsonSubmitAns.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        jsonSubmitAns.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        jsonSubmitAns.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        jsonSubmitAns.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        jsonSubmitAns.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        jsonSubmitAns.put("totalAttempted", totalattempted);
                        jsonSubmitAns.put("notAttempted", notattempted);
                        jsonSubmitAns.put("correctAnswer", correctasnwer);
                        jsonSubmitAns.put("wrongAnswer", wrongans);
                        jsonSubmitAns.put("startdatetime", starttime);
                        jsonSubmitAns.put("enddatetime", endTime);
                        activityPrimariId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        JSONObject jsonObject = new JSONObject();
                        // Each of these columns holds JSON array text. A null or malformed value
                        // throws here, and the catch at the end of the loop drops that whole row
                        // from the payload.
                        JSONArray jsonArrayFaulty = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayExit = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAns = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayAnswerMode = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));

                        JSONArray jsonArrayDurationSolved = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayDateTotal = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayDateTotal1 = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        String key = cursor.getString(cursor.getColumnIndex("quesAns"));
                        Log.e("ANSWERSTATUS ", " 1 --> " + jsonArrayAns.toString());
                        Log.e("ANSWERSTATUS ", " 2 --> " + key);
                        Log.e("ANSWERSTATUS ", " 3 --> " + edt_AnswerBox.getText().toString());
                        // each question is graded by its own first answer, not by what the answer box holds now
                        String answerStatus, given = jsonArrayAns.optString(0);
                        // Grading follows the same float, int and "NA" rules as Next, but an empty
                        // given or key value gives "NA" rather than "Wrong".
                        if (given.length() != 0 && key.length() != 0) {
                            try {
                            if (given.contains(".") || key.contains(".")) {
                                if (Float.parseFloat(given) != Float.parseFloat(key)) {
                                    answerStatus = "Wrong";
                                } else {
                                    answerStatus = "Correct";
                                }
                            } else {
                                if (!given.matches("[0-9]+") || !key.matches("[0-9]+")) {
                                    answerStatus = "NA";
                                } else {
                                    if (Integer.parseInt(given.trim()) != Integer.parseInt(key.trim())) {
                                        answerStatus = "Wrong";
                                    } else {
                                        answerStatus = "Correct";
                                    }
                                }
                            }
                            } catch (NumberFormatException e) {
                                answerStatus = "NA";
                            }
                        } else {
                            answerStatus = "NA";
                        }
                        // Example: a first answer "42" with duration "0:00:01" graded Correct on
                        // question 3 gives a3 = "42-0:00:01-Correct". An empty first answer gives
                        // "NA".
                        String key2 = "a" + cursor.getString(cursor.getColumnIndex("quesNum"));
                        jsonSubmitAns.put(key2, (jsonArrayAns.getString(0).equals("")) ? "NA" :
                                (jsonArrayAns.getString(0) + "-" + jsonArrayDurationSolved.getString(0) + "-" + answerStatus)
                        );

                        // Only index 0 of each array goes into the unsuffixed keys; later entries
                        // become numbered repeat keys below.
                        if ((jsonArrayDateTotal.length() != 0)) {
                            jsonObject.put("startDateTime", jsonArrayDateTotal.getString(0));
                        }
                        if ((jsonArrayDateTotal1.length() != 0)) {
                            jsonObject.put("endDateTime", jsonArrayDateTotal1.getString(0));
                        }
                        if ((jsonArrayAns.length() != 0)) {
                            jsonObject.put("submittedAns", jsonArrayAns.getString(0));
                        }
                        if ((jsonArrayDurationSolved.length() != 0)) {
                            jsonObject.put("timeRequired", jsonArrayDurationSolved.getString(0));
                        }
                        if ((jsonArrayAnswerMode.length() != 0)) {
                            jsonObject.put("ModeFinal", jsonArrayAnswerMode.getString(0));
                            Log.e("MODEIS INSERT ", jsonArrayAnswerMode.getString(0));
                        }


                        jsonObject.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObject.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonObject.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObject.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));
                        // A missing pause or resume time is sent as a fixed placeholder string,
                        // not as null.
                        String pauseTime = (cursor.getString(cursor.getColumnIndex("pauseDateTime")) == null) ? "0000-00-0 00:00:00" : cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        jsonObject.put("pauseTime", pauseTime);

                        String resumeTime = (cursor.getString(cursor.getColumnIndex("resumeDateTime")) == null) ? "0000-00-0 00:00:00" : cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        jsonObject.put("resumeTime", resumeTime);
                        // Fault exits are paired with exitResumeDateTime entries from index 0. For
                        // example, two fault exits give exitDateTime1 and exitDateTime2 with
                        // resume entries 0 and 1.
                        try {
                            for (int i = 0; i < jsonArrayFaulty.length(); i++) {
                                jsonObject.put("exitDateTime" + (i + 1), jsonArrayFaulty.getString(i));
                                jsonObject.put("exitResumeDateTime" + (i + 1), jsonArray.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        // Formal exits are numbered after the fault exits above.
                        try {
                            for (int i = 0; i < jsonArrayExit.length(); i++) {
                                // Example: with 2 fault exits and 1 formal exit, the formal one
                                // becomes exitDateTime3, paired with resume entry 2. If the resume
                                // array is shorter, getString throws and the remaining formal
                                // exits are left out.
                                jsonObject.put("exitDateTime" + (jsonArrayFaulty.length() + i + 1), jsonArrayExit.getString(i));
                                jsonObject.put("exitResumeDateTime" + (jsonArrayFaulty.length() + i + 1), jsonArray.getString(jsonArrayFaulty.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }
                        try {
                            // Index 0 is already covered above, so i from 1 produces repeatAns1,
                            // startDateTime1 and so on. Each key is written only when its own
                            // array has an entry at i.
                            for (int i = 0; i < jsonArrayAns.length(); i++) {
                                if (i != 0) {
                                    if (jsonArrayAns.length() > i) {
                                        jsonObject.put("repeatAns" + i, jsonArrayAns.getString(i));
                                    }
                                    if (jsonArrayDateTotal.length() > i) {
                                        jsonObject.put("startDateTime" + i, jsonArrayDateTotal.getString(i));
                                    }
                                    if (jsonArrayDateTotal1.length() > i) {
                                        jsonObject.put("endDateTime" + i, jsonArrayDateTotal1.getString(i));
                                    }
                                    if (jsonArrayDurationSolved.length() > i) {
                                        jsonObject.put("timeRequired" + i, jsonArrayDurationSolved.getString(i));
                                    }
                                    if (jsonArrayAnswerMode.length() > i) {
                                        jsonObject.put("ModeRepeat" + i, jsonArrayAnswerMode.getString(i));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }

                        jsonObject.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                        jsonArraySubmitAns.put(jsonObject);
                        // The same array object is put again after each row, so the finished
                        // payload holds every row that parsed.
                        jsonSubmitAns.put("abacusTestData", jsonArraySubmitAns);
                    } catch (Exception exception) {
                        Log.e("EXERCISECOMP ", " Exception --> " + exception);
                    }
                } while (cursor.moveToNext());
                // The id read here from USER_INFO is passed to postExerciseData. That request
                // reads its own id from USERIFOLOGIN, and this argument is only handed on when a
                // retry reposts.
                SharedPreferences sharedPreferencesLoginTime = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                String studentId = sharedPreferencesLoginTime.getString("SUSER_ID", "0");
                postExerciseData(jsonSubmitAns.toString(), activityPrimariId, studentId, id_id, quesaStatus);
            }
        } catch (Exception exception) {
            // other failures are dropped; the cursor is closed below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Posts the payload behind a progress dialog. A SUBMIT success deletes the local rows and
     * returns to the exercise list; a NEXT success moves on to checkForceStop with
     * FROMREGULARCALL, which advances. On error, a dialog offers TRY AGAIN, which reposts the same
     * payload, or EXIT through onBackPressed, and speech and timers are halted.
     */
    private void postExerciseData(String jsonData, String activityPrimariId, String studentId, String itId, String quesastatus) {

        running = false;
        stopTimer();
        Log.e("IIIDDDD", " EXEDT -> " + itId);
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
        StringRequest stringRequestCurrent = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response ->
        {
            Log.e("GETBATCHNOS-->", " --> " + response);
            sweetAlertDialog.dismiss();
            if (quesastatus.equals("SUBMIT")) {
                // The session table is read again only when delete removed rows. Its last row sets
                // questionNumber, as in onCreate.
                if (dbManager.delete(activityPrimariId, itId) > 0) {
                    Cursor cursor = dbManager.fetchSession(activityPrimariId, itId);
                    try {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                String questionNoSQL = cursor.getString(cursor.getColumnIndex("questionNo"));
                                cursor.moveToNext();
                                if (questionNoSQL == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(questionNoSQL);
                                }
                                seconds = 1;
                                millis = 0;
                            }
                        }

                    } catch (Exception e) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Done")
                        .setContentText("Exercise submitted successfully!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sweetAlertDialog1 -> {
                            sweetAlertDialog1.dismissWithAnimation();
                            // Session rows are removed only after the student confirms the success
                            // dialog.
                            dbManager.deleteSessions(activityPrimariId, itId);
                            finish();
                            startActivity(new Intent(GroupLiveVivaVoceActivity.this, LiveGroupExercisesListActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        })
                        .show();

            } else {
                checkForceStop("FROMREGULARCALL");
            }
        }, error -> {
            Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
            sweetAlertDialog.dismiss();
            SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog1.setTitle("Hey,");
            sweetAlertDialog1.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
            sweetAlertDialog1.setConfirmText("TRY AGAIN");
            sweetAlertDialog1.setCancelText("EXIT");
            sweetAlertDialog1.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                postExerciseData(jsonData, activityPrimariId, studentId, itId, quesastatus);
            });
            sweetAlertDialog1.setCancelClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                onBackPressed();
            });
            sweetAlertDialog1.setCancelable(false);
            sweetAlertDialog1.setCanceledOnTouchOutside(false);
            sweetAlertDialog1.show();
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            tts.stop();
            t2.cancel();
            speechCustom.mute();

        }) {

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferencesLoginTime = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                String studentId = sharedPreferencesLoginTime.getString("StudentId", "0");
                Map<String, String> map = new HashMap<>();
                map.put("u_flag", "post_next_excercise_group");
                // c_status is 1 for SUBMIT and 0 for NEXT; any other status sends no c_status.
                if (quesastatus.equals("SUBMIT"))
                    map.put("c_status", "1");
                else if (quesastatus.equals("NEXT")) {
                    map.put("c_status", "0");
                }
                map.put("student_id", studentId);
                map.put("s_answers", jsonData);
                map.put("id", itId);
                // qno_ takes the label text as shown, for example "3/10".
                map.put("qno_", txt_QuestionNumber.getText().toString());

                Log.e("LIVESUBM-->", " -->params  " + map);
                return map;
            }
        };
        // 30000 ms timeout with up to 3 retries. The backoff multiplier of 0 keeps the same
        // timeout for every retry.
        stringRequestCurrent.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                3,
                0));

        getRequestQueue().add(stringRequestCurrent);

    }

    /**
     * Stores the graded answer with its duration, the current exit time and the stopwatch text,
     * then posts with NEXT. The update must come first, because sendDataToServer builds its
     * payload from the stored rows.
     */
    private void updateQuestionStaus(String timing, String answer, String answerStatus,
                                     String quesAttempted, String questionNumber, String activityPrimariId, String itId) {
        String dateExit = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.update(questionNumber, activityPrimariId, answer,
                timing, answerStatus, quesAttempted, "NULL", dateExit, timeViewTimer.getText().toString(), itId, "P");
        sendDataToServer("NEXT");
    }

    private List<ModelQuestion> questionsModelsList;
    /**
     * Guards questionsModelsList, which the UI thread rebuilds and the Timer thread reads while
     * speaking.
     */
    private final Object questionsLock = new Object();
    private List<String> extraList;
    TextToSpeechCustom speechCustom;

    /**
     * Loads one question and starts reading it. It first resets the counters, stops the stopwatch
     * and records a PAUSE session for question_no. Each column is then copied into fields, with
     * the last row winning, the terms are built, and reading is either scheduled or blocked. The
     * label and the Next and shuffle buttons are updated at the end even if loading failed.
     */
    private void fetchDataFromSqlLite(String question_no, String activityPrimariId, String fromQ) {

        seconds = 1;
        millis = 0;
        running = false;
        stopTimer();
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(question_no), activityPrimariId, date, "0000-00-00 00:00:00", "PAUSE", id_id);

        JSONArray jsonArrayquestion = new JSONArray();
        Cursor cursor = (fromQ.equals("SHUFFLE")) ? (dbManager.fetchQuestionNumberShuffled(activityPrimariId, id_id)) : (dbManager.fetchQuestionNumber(question_no, activityPrimariId, date, id_id));
        try {
            if (cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                do {
                    for (String name : columnNames) {
                        switch (name) {
                            case "maxRow": {
                                // The parsed value is discarded. A non-numeric maxRow throws, and
                                // the outer catch then ends loading before anything is spoken.
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(name)));
                            }
                            break;
                            case "quesAns": {
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(name));
                            }
                            break;
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "question":
                                try {
                                    jsonArrayquestion = new JSONArray(cursor.getString(cursor.getColumnIndex(name)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayquestion);
                                } catch (Exception exception) {
                                    Log.e("QUESTION ", " Exception --> " + exception);
                                }
                                break;
                            case "isUnlocked":
                                isUnlocked = cursor.getString(cursor.getColumnIndex(name));
                                break;
                        }
                    }

                } while (cursor.moveToNext());
                // The list is replaced rather than cleared, and under questionsLock, so a Timer
                // tick never sees a half-built list.
                synchronized (questionsLock) {
                    questionsModelsList = new ArrayList<>();

                    for (int i = 0; i < jsonArrayquestion.length(); i++) {
                        try {
                            ModelQuestion modelQuestion = new ModelQuestion();
                            modelQuestion.setQuestionVal(jsonArrayquestion.getJSONObject(i).getString("quesNum"));
                            modelQuestion.setQuestionSign(jsonArrayquestion.getJSONObject(i).getString("quesSign"));
                            questionsModelsList.add(modelQuestion);
                        } catch (Exception e) {
                            Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                        }
                    }
                }
                // Only the exact value "yes" starts reading.
                if (isUnlocked.equals("yes")) {
                Log.e("GETLIVEEXERCISE", " if" + isUnlocked);
                position=0;
                    onStartCount = 0;

                    running = false;
                    stopTimer();
                    seconds = 0;
                    millis = 0;
                    // A cancelled Timer accepts no new tasks. The old one is cancelled to stop
                    // reading the previous question, and a new one is created for this question.
                    t2.cancel();

                    t2 = new Timer();
                    // The task runs every intervalForNextQue ms after the first delay. position
                    // was just set to 0, so that delay is 2000 ms. Each tick speaks one term and
                    // advances position, and when position reaches the list size the Timer cancels
                    // itself. For example, 4 terms at 600 ms are spoken at 2000, 2600, 3200 and
                    // 3800 ms, and the Timer is cancelled at 4400 ms.
                    t2.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (questionsLock) {
                            if (position>=questionsModelsList.size()) {
                                t2.cancel();
                            } else {
                                // Later terms get an operator word in front of the value; for
                                // example, sign "sub" with value "5" gives "minus5". The
                                // percentage text "% × 20" contains spaces, so speakOut plays it
                                // as three words.
                                if (position != 0) {
                                    Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                                    switch (questionsModelsList.get(position).getQuestionSign()) {
                                        case "plus":
                                        {
                                            speakOut("Plus" + questionsModelsList.get(position).getQuestionVal(),position);

                                        }break;
                                        case "percentage":
                                        {
                                            speakOut("% × " + questionsModelsList.get(position).getQuestionVal(), position);
                                        }
                                        break;
                                        case "sub":
                                        {
                                            speakOut("minus" + questionsModelsList.get(position).getQuestionVal(), position);

                                        }
                                        break;
                                        case "multiply": {
                                            speakOut("Multiplied-By" + questionsModelsList.get(position).getQuestionVal(), position);

                                        }
                                        break;
                                        case "division":
                                        {
                                            speakOut("Divided-By" + questionsModelsList.get(position).getQuestionVal(), position);
                                       }
                                        break;
                                        case "sqrroot":
                                        {
                                            speakOut("Square-Root-Of" +questionsModelsList.get(position).getQuestionVal(), position);

                                        }
                                        break;
                                        case "hcf":
                                        case "lcm":
                                        {
                                            speakOut("And" + questionsModelsList.get(position).getQuestionVal(), position);

                                        }
                                        break;
                                        default:
                                            speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                            break;
                                    }
                                } else {
                                    // The first term is read without an operator word, except for
                                    // square root, HCF and LCM.
                                    switch (questionsModelsList.get(position).getQuestionSign()) {
                                        case "sqrroot":
                                        {
                                            speakOut("Square-Root-Of" + questionsModelsList.get(position).getQuestionVal(), position);

                                        }
                                        break;
                                        case "hcf":
                                        {
                                            speakOut("H.C.F.-Of" + questionsModelsList.get(position).getQuestionVal(), position);
                                        }
                                        break;
                                        case "lcm":
                                        {
                                            speakOut("L.C.M.-Of" + questionsModelsList.get(position).getQuestionVal(), position);

                                        }
                                        break;
                                        default:
                                        {
                                            speakOut(questionsModelsList.get(position).getQuestionVal(), position);

                                        }
                                        break;
                                    }
                                }
                                position++;
                            }
                            }
                        }
                    }, (position==0)?2000:0, Long.parseLong((intervalForNextQue.equals(""))?"600":intervalForNextQue));
                }
                else {
                    // A locked question disables the keypad and shows stoppedLayout. A later
                    // refresh broadcast can reload it once the server reports it unlocked.
                    disableButtons();
                    Log.e("GETLIVEEXERCISE", " Else"+isUnlocked);
                    gifView.setVisibility(View.GONE);
                    stoppedLayout.setVisibility(View.VISIBLE);
                }
            }


        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Shows progress such as "3/10". Every caller passes question_no as String.valueOf of an
        // int, so parseInt below reads it back as a number.
        txt_QuestionNumber.setText(question_no + "/" + totalQuestions);
        // On the last question, Next becomes a green Submit and shuffle is disabled.
        if (Integer.parseInt(question_no) == totalQuestions) {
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
     * Plays each whitespace-separated word at maximum music volume, with 500 ms of silence after
     * each. firstSpeech is set true so the onDone handler does not treat this speech as the end of
     * a question.
     */
    private void speakOut2(String s) {

        firstSpeech = true;
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        String[] toSpeakString = s.split("\\s+");
        for (int j = 0; j < toSpeakString.length; j++) {
            if (j == 0) {
                speechCustom.play(toSpeakString[j]);
            } else {
                speechCustom.play(toSpeakString[j]);
            }
            speechCustom.setPlaySilence(500);
        }

    }

    /**
     * Builds display text for the current question. The first term is plain or carries a prefix,
     * and later terms carry an operator symbol; for example, (12, plus), (5, sub), (3, plus) gives
     * "12\n - 5\n + 3\n". callFlag is reset before posting so the resend count starts fresh.
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsList) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < questionsModelsList.size(); i++) {
                if (i == 0) {
                    if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        builder.append(" ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append(" ");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sqrroot")) {
                        builder.append("√");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append(" ");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("hcf")) {

                        builder.append("HCF ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append(" ");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("lcm")) {
                        builder.append("LCM ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append(" ");
                    } else {
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");

                    }
                } else {
                    if (questionsModelsList.get(i).getQuestionSign().equals("plus")) {
                        builder.append(" + ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sub")) {
                        builder.append(" - ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        builder.append(" × ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("division")) {
                        builder.append(" ÷ ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");

                    } else {
                        builder.append(" ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");
                    }
                }

            }
            Log.e("INDEXI0", " try --> " + builder);
            callFlag = 0;
            sendCQuestion(builder.toString());
        } catch (Exception exception) {
            Log.e("INDEXI0", " Exception --> " + exception);
        }

    }

    private void sendCQuestion(String queCurrent) {
        StringRequest stringRequestCurrent = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response ->
        {
            Log.e("CURRENTQUE-->", " --> " + response);
            // Replies are compared after removing U+FEFF byte-order marks. A "failed" reply is
            // resent while callFlag is below 2, raising it each time.
            if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                // Starting from 0, this allows at most two resends, so three requests in total.
                if (callFlag < 2) {
                    callFlag = callFlag + 1;
                    sendCQuestion(queCurrent);
                }
            } else if (response.replaceAll("\\uFEFF", "").equals("success")) {

            }
        }, error -> {
            Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error));

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                SharedPreferences sharedPreferencesLoginTime = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                String studentId = sharedPreferencesLoginTime.getString("StudentId", "0");
                map.put("u_flag", "post_live_questions");
                map.put("student_id", studentId);
                map.put("question", queCurrent);
                map.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + map);
                return map;
            }
        };
        stringRequestCurrent.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        getRequestQueue().add(stringRequestCurrent);

    }

    /**
     * Clears every stopwatch value and the label so that the next runTimer counts from zero.
     * Removing the pending runnable ends the tick loop.
     */
    private void stopTimer() {
        TimeBuff += MillisecondTime;
        handler.removeCallbacks(runnable);
        MillisecondTime = 0;
        StartTime = 0;
        TimeBuff = 0;
        UpdateTime = 0;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
    }

    /**
     * Stopwatch. StartTime is taken now, and each pass computes the elapsed time plus TimeBuff,
     * formatted as minutes:seconds:milliseconds; for example, 75230 ms shows "1:15:230". While
     * running is true the runnable reposts with no delay, and once it is false the next pass shows
     * 00:00:00 and stops. Callers set running true first to get a ticking display.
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
     * Stopwatch state shared by runTimer, stopTimer, onResume and onBackPressed. TimeBuff holds
     * the time counted before the latest start.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;

    int Seconds, Minutes, MilliSeconds;


    /**
     * Records wasRunning, stops the stopwatch and speech, and flags the pause for onResume. It
     * then stores a PAUSE session and a pause entry for the current question; database errors are
     * printed and ignored.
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
            String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, exitDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);

            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, exitDateTime, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private BroadcastReceiver broadcastReciver;
    /**
     * A broadcast with this action makes the activity reload question data from the server while
     * it is started.
     */
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_vivavoce";

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, and the two must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        broadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(NOTIFY_ACTIVITY_ACTION)) {
                    refreshAllDataInDB();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(NOTIFY_ACTIVITY_ACTION);
        registerReceiver(broadcastReciver, intentFilter);
    }


    private String activity_id, activity_primary_id, activity_name;

    /**
     * Fetches the group exercises for the student and finds the entry whose id equals the ID_ID
     * extra. It stores that entry's metadata and rewrites each question's text and isUnlocked flag
     * through updateAgain, with "no" when the flag is absent. If the stopwatch is not running, the
     * current question is then reloaded, so a newly unlocked question starts being read.
     */
    private void refreshAllDataInDB() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, (response) ->
        {
            Log.e("GETLIVEEXERCISE-->", " --> " + response);
            try {
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                if (!jsonArray.toString().equals("[]")) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        if (getIntent().getStringExtra("ID_ID").trim().equals(jsonArray.getJSONObject(i).getString("id").trim())) {
                            Log.e("IDVALUESIS", " --> FROMSEr " + jsonArray.getJSONObject(i).getString("id"));
                            Log.e("IDVALUESIS", " --> FROMINt " + getIntent().getStringExtra("ID_ID"));
                            id_id = jsonArray.getJSONObject(i).getString("id");
                            activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                            activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                            activity_name = jsonArray.getJSONObject(i).getString("activity_name");
                            JSONObject jsonObject1 = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                            JSONArray jsonArrayQuestions = jsonObject1.getJSONArray("abacusTestData");
                            abacusTestCode = jsonObject1.getString("abacusTestCode");
                            abacusTestCategory = jsonObject1.getString("abacusTestCategory");
                            testCreationDate = jsonObject1.getString("testCreationDate");
                            // testCreationDate is taken from the questions object and then
                            // replaced by the entry's timestamp.
                            testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                            abacusTestType = jsonObject1.getString("abacusTestType");
                            excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                            totalQuestionss = jsonObject1.getString("totalQuestions");
                            result = jsonObject1.getString("result");
                            errorDesc = jsonObject1.getString("errorDesc");
                            maxDigit = jsonObject1.getString("maxDigit");
                            maxRow = jsonObject1.getString("maxRow");
                            maxDecimal = jsonObject1.getString("maxDecimal");
                                for (int k = 0; k < jsonArrayQuestions.length(); k++) {

                                    dbManager.updateAgain(jsonArrayQuestions.getJSONObject(k).getString("questions"), jsonArrayQuestions.getJSONObject(k).getString("quesNum"), activity_primary_id, id_id, (jsonArrayQuestions.getJSONObject(k).has("isUnlocked")) ? jsonArrayQuestions.getJSONObject(k).getString("isUnlocked") : "no");
                                }
                        // A running stopwatch means the student is answering, so the reload is
                        // skipped to avoid restarting the question.
                        if(!running) {
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                        }
                        }




                    }
                }

            } catch (Exception e) {
                Log.e("GETLIVEEXERCISE-->", " Exception --> " + e);
            }

        }, (error) -> {
            Log.e("GETLIVEEXERCISE-->", " -->error  " + String.valueOf(error));

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> map = new HashMap<>();
                map.put("u_flag", "get_group_excercise_sound");
                map.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + map);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Unmutes speech. After a pause it freezes the stopwatch, counts the pause and resume for the
     * current question, and shows the auto-pause dialog, whose RESUME NOW reloads the question
     * from its first term. The force-stop check at the end runs on every resume and never
     * advances.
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
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setConfirmText("RESUME NOW");
            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                speechCustom.unmute();
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                snackbar.getView().setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);

            });
            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.show();
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
            } else
                sweetAlertDialog.dismissWithAnimation();
        }
        checkForceStop("FROMRESUMEMETHOD");


    }

    /**
     * Asks before leaving. YES records a formal exit, sets isBackPressed so onStop stores FORMAL,
     * closes any open submit dialog and opens the exercise list as a new cleared task. NO restarts
     * the stopwatch unless the student had refused the submit confirmation.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveVivaVoceActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog1 -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;


                    String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                    dbManager.updateExitDateTime(activityPrimaryId, exitDateTime, questionNumber + "", "FORMAL");

                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sweetAlertDialog1.dismissWithAnimation();
                    if (sweetAlertDialogSub != null && sweetAlertDialogSub.isShowing()) {
                        sweetAlertDialogSub.dismissWithAnimation();
                    }
                    startActivity(new Intent(GroupLiveVivaVoceActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", sweetAlertDialog1 -> {


                    if (!flagSubmit) {
                        // Removing the pending runnable before runTimer keeps two tick loops from
                        // running at once. Elapsed time is added to TimeBuff only if the stopwatch
                        // was actually running.
                        handler.removeCallbacks(runnable);
                        if (running) {
                            TimeBuff += MillisecondTime;
                        }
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

    /**
     * Unregisters the refresh receiver, stops the Timer and speech, and stores whether this stop
     * was a confirmed exit (FORMAL) or any other exit (FAULT).
     */
    @Override
    protected void onStop() {
        unregisterReceiver(broadcastReciver);
        SharedPreferences editorN = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = editorN.edit();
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
     * Installs the utterance listener on the static TextToSpeechCustom.textToSpeech. Its callbacks
     * are not run on the main thread, so each UI change goes through runOnUiThread.
     */
    @Override
    public void onInit(int status) {


// set US English as language for tts
        TextToSpeechCustom.textToSpeech.setLanguage(Locale.US);
        TextToSpeechCustom.textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // The start of each utterance stops the stopwatch and shows the speaking
                // indicator.
                runOnUiThread(() -> {
                    stopTimer();
                    onDoneSig = false;
                    gifView.setVisibility(View.VISIBLE);
                    stoppedLayout.setVisibility(View.GONE);
                });
            }

            @Override
            public void onDone(String utteranceId) {
                // Utterances played while firstSpeech is true, as in speakOut2, are ignored.
                if (!firstSpeech) {
                    runOnUiThread(() -> {
                        // The utterance id is split on "_". Its first part, stripped to digits and
                        // dots, is compared with the value of the last term, and its second part
                        // is read as the term index. For example, "25_3" with 4 terms whose last
                        // value is "25" matches, and only then does the question count as heard.
                        String[] parts = utteranceId.split("_");
                        String utId = parts[0].replaceAll("[^0-9\\.]", "");
                        String indexA = parts[1].isEmpty() ? "parts[1]" : parts[1];
                        if (!questionsModelsList.isEmpty() && utId.equals(
                                questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal())) {
                            if (questionsModelsList.size() - 1 == Integer.parseInt(indexA)) {
                                // With no dialog open and no pause, the handler shows the replay
                                // hint, enables the keypad and starts the stopwatch as answering
                                // time. Otherwise it hides the hint and keeps the stopwatch
                                // stopped.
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
                        }
                        // After every finished utterance, the speaking indicator is hidden again.
                        gifView.setVisibility(View.GONE);
                        stoppedLayout.setVisibility(View.VISIBLE);
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {

            }
        });
        // The language on tts is set only when the engine initialised; a failure only shows a
        // toast.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.US);
        } else {
            Toast.makeText(this, "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the replay hint for 3500 ms, then hides it and sets running true unless a dialog is
     * open or the exercise is paused. The caller in onInit starts the stopwatch right after this
     * returns, so the stop here only clears the previous count.
     */
    private void showImage2() {

        onDoneSig = true;
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        running = false;
        stopTimer();
        new Handler().postDelayed(() ->
        {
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
     * Plays each whitespace-separated word with the start, done and error callbacks. The first
     * word is followed by 2000 ms of silence and later words by intervalForNextQue. The field
     * position, not j, is passed as the term index; the Timer task increments position only after
     * this call returns, so both hold the same index.
     */
    private void speakOut(String s, int j) {
        speechCustom.unmute();
        firstSpeech = false;
        onDoneSig = false;
        Runnable onSpeechStart = () -> {
            onStartCount = onStartCount + 1;
            gifView.setVisibility(View.VISIBLE);
            stoppedLayout.setVisibility(View.GONE);


        };

        Runnable onSpeechDone = () ->
        {
            Log.e("ONDONE", "ONDONE");
        };

        Runnable onSpeechError = () ->
        {
            Log.e("ONERROR", "ONERROR");

            gifView.setVisibility(View.GONE);
            stoppedLayout.setVisibility(View.VISIBLE);

        };
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume is raised to the maximum of the music stream before each term is played.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, getPackageName());
        String[] toSpeakString = s.split("\\s+");
        for (int k = 0; k < toSpeakString.length; k++) {

            if (k == 0) {
                speechCustom.play(toSpeakString[k], onSpeechStart, onSpeechDone, onSpeechError, position);
            } else {
                speechCustom.play(toSpeakString[k], onSpeechStart, onSpeechDone, onSpeechError, position);
            }
            if (k != 0) {
                speechCustom.setPlaySilence(Long.parseLong((intervalForNextQue.equals(""))?"600":intervalForNextQue));
            } else {
                speechCustom.setPlaySilence(2000);
            }
        }
    }

    /**
     * Asks the server for the last unlocked question of the group named in the intent and stores
     * it in questionNumber. An unparsable reply or a network error only logs, so questionNumber
     * keeps its earlier value.
     */
    private void getLastQuestion() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, (response) ->
        {
            try {
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                questionNumber = Integer.parseInt(jsonObject.getString("last_unlocked_question"));
            } catch (Exception e) {
                Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
            }

        }, (error) -> {
            Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));

        }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> map = new HashMap<>();
                map.put("u_flag", "get_group_last_question");
                map.put("group_name",getIntent().getStringExtra("group_name"));
                map.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + map);
                return map;
            }
        };
        getRequestQueue().add(stringRequest);
    }

    /**
     * Creates one Volley queue lazily and reuses it for every request in this activity. onDestroy
     * stops it if it was ever created.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(GroupLiveVivaVoceActivity.this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
