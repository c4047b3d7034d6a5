/*
 * Runs one locally stored abacus exercise: it loads each question's operand rows from the SQLite
 * store behind DBManager, shows them in a RecyclerView, collects an answer from a digit keypad or
 * the soroban tool, grades it against the stored answer and writes the result back. onCreate reads
 * the intent extras and restores the current question from saved session rows, then runs a
 * countdown whose dialog either starts at question 1 or resumes and offers a restart. The Next
 * button grades, advances questionNumber, plays a reward toast through showImage and then reloads
 * through fetchDataFromSqlLite. On the last question the button becomes Submit, sendDataToServer
 * builds JSON from the stored rows and postExerciseData posts it with Volley. A Handler stopwatch
 * runs per question, and pause, resume, lifecycle pauses and exits each log session rows, while
 * onStop stores in shared preferences whether the exit was formal or faulty for the next launch to
 * read.
 */
package com.dalnonia.eabacus.studentmodule.exercises.regular;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.QuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SorobanView.Listener so that bead changes on the soroban tool replace the typed
 * answer through updateText.
 */
public class RegularActivity extends AppCompatActivity implements SorobanView.Listener{
    private CountDownAnimation countDownAnimation;
    private LinearLayout layoutSound;
    private RecyclerView recyclerViewQuestions;
    private List<ModelQuestion> questionsModelsList;
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns, txt_QuestionNumber;
    private Button buttonNext;
    private LinearLayout linearLayoutMain;
    /**
     * Read from the "totalQuestions" column on every question load. It stays 0 until the first
     * load, so the Next and shuffle checks that compare against it do nothing before a question
     * has been shown.
     */
    private int totalQuestions = 0;
    private TextView timeViewTimer;
    /**
     * questionNumber is the 1-based position in the exercise; 0 means no saved session was found
     * in onCreate, which selects the fresh-start branch of the intro dialog. questionId is never
     * read here.
     */
    private int questionId =0,questionNumber = 0;
    private String shownQuestion = "1"; // the question on screen: after a shuffle not the one questionNumber counts
    private DBManager dbManager;
    private RelativeLayout rlatvCountDown;
    /**
     * activityPrimaryId and id_id come from the ACTIVITYPRIMARYID and ID_ID intent extras and key
     * every database call; actualAnswerIs holds the "quesAns" column of the question currently
     * loaded and is what Next grades against.
     */
    private String activityPrimaryId = "0",id_id = "0",actualAnswerIs = "0";
    /**
     * Stopwatch state: StartTime is the uptime when runTimer was last called, TimeBuff carries the
     * elapsed time kept across a pause, MillisecondTime is the time since StartTime, and
     * UpdateTime is their sum shown on screen. stopTimer zeroes all of them.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    Handler handler;
    int Seconds,Minutes, MilliSeconds ;
    /**
     * seconds is reset to 1 and millis to 0 whenever a question loads; seconds is what Next
     * formats into the h:mm:ss string saved with an answer and what each session row records.
     */
    private int seconds = 1, millis = 0;
    /**
     * Gates the stopwatch runnable: while true it redraws and reposts itself, and once false its
     * next run shows 00:00:00 and stops reposting.
     */
    private boolean running = false;
    Runnable runnable;
    TextToSpeechCustom speechCustom;
    /**
     * flagSubmit is set when the submit confirmation is declined and decides whether the exit
     * dialog's NO restarts the timer; isBackPressed makes onStop record a FORMAL exit;
     * onPauseCalled makes onResume show the auto-pause dialog.
     */
    private boolean flagSubmit = false,isBackPressed = false,onPauseCalled = false;
    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    CHorizontalScrollView CHSV_Tool;
    private ImageView reset_buttonI;
    public int mValue;
    /**
     * Parallel lists of reward images: the same random index picks the picture from drawableIds
     * and its background from drawableIdsBack, so both lists must keep the same length (25 each).
     */
    private ArrayList<Integer> drawableIds, drawableIdsBack;
    private Random randomGenerator;
    private boolean wasRunning;
    private AlertDialog infoDialog;
    private String answerMode = "P";
    /**
     * Created lazily on the first post and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    @Override
    public void onSorobanGuidedBeadsDone() {

    }

    /**
     * Each change from the soroban tool replaces the whole answer, so digits typed before on the
     * keypad are overwritten.
     */
    @Override
    public void onSorobanValueChanged(String newValue) {
        updateText(newValue);
    }
    private void updateText(String number) {
        Log.e("ACMEDEV", " --> CALL");

        // Both views are kept identical: grading decides "Not Attempted" from the edit box's
        // length but compares the text of txt_GivenAns.
        edt_AnswerBox.setText(number);
        txt_GivenAns.setText(number);


    }
    /**
     * Scrolls the tool strip by 50 px per step and posts a fresh instance after 100 ms, so
     * scrolling repeats as long as mAutoIncrement (right) or mAutoDecrement (left) stays true and
     * stops on the first run after both are false.
     */
    class RptUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                if (CHSV_Tool != null) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
                }
            }
            else if (mAutoDecrement) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed(new RptUpdater(), 100);

                }
        }
    }public void drawablePopsImages(){
        // Builds the two reward image lists and the random generator used by showImage, which
        // would fail without them, so onCreate calls this before any question can be advanced.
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
     * Makes the digit, decimal, Next and shuffle buttons clickable again; showImage turns Next off
     * during its reward delay, and every question load calls this to turn it back on.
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

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercise_page);
        // Asking for portrait and then LOCKED fixes the screen in its current orientation; the
        // orientation icon below switches between LOCKED and FULL_SENSOR and swaps its picture to
        // match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        answerMode = "P";
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR){
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(RegularActivity.this,R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }else {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(RegularActivity.this,R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
        // Must run before any Next press, since showImage draws a random index from these lists.
        drawablePopsImages();
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        onPauseCalled = false;
        isBackPressed = false;
        // The speech helper is muted once the intro dialog is confirmed.
        speechCustom = new TextToSpeechCustom(getApplication());
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        timeViewTimer = findViewById(R.id.txtTimer);
        handler = new Handler();
        // The stopwatch starts from zero so the first runTimer call shows 00:00:00.
        MillisecondTime =0;
        StartTime = 0;
        TimeBuff = 0;
        UpdateTime = 0;
        Seconds=0 ;
        Minutes = 0 ;
        MilliSeconds = 0 ;
        timeViewTimer.setText("00:00:00");
        // The DBManager is opened once here and used by every load, grade, pause and exit record
        // for the life of the screen.
        dbManager = new DBManager(this);
        dbManager.open();
        findViewById(R.id.back_icon).setOnClickListener(view -> onBackPressed());

        // prevent ss & nsr
        Utilities.preventSSNSR(getWindow());

        buttonNext = findViewById(R.id.btn_next);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.GONE);
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);

        // Clears the whole answer rather than one character, on both views at once.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Each digit button appends to both answer views so they stay identical.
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
        // Accepts only one decimal point, checked on txt_GivenAns; a second press is ignored, so
        // "2.5" cannot become "2.5.".
        findViewById(R.id.btn_decimal).setOnClickListener(view -> {
            if (!txt_GivenAns.getText().toString().contains(".")){
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Shuffle works only while questions remain after this one. After 1.5 s it loads a random
        // question through the SHUFFLE path, which keeps questionNumber (and so the counter) but
        // changes shownQuestion, so the answer is later saved under the question actually shown.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {
            if (questionNumber < totalQuestions){
                new Handler().postDelayed(() -> {
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");
                    seconds = 1;
                    millis = 0;
                    txt_GivenAns.append("");
                },1500);
                if (questionNumber == totalQuestions){
                    buttonNext.setText("Submit");
                    buttonNext.setTextColor(Color.GREEN);

                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);
                }else {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);
                }

            }
        });

        // The screen opens in the running state: Start disabled and Pause enabled. Next reads
        // Pause's enabled flag to tell whether the user has paused.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Start resumes after a manual pause: it shows the questions again, swaps the button
        // states and counts a pause/resume for this question, but the stopwatch only restarts when
        // the dialog's OK is pressed.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            recyclerViewQuestions.setVisibility(View.VISIBLE);
            enableButtons();

            Button button = findViewById(R.id.btn_start);
            button.setEnabled(false);
            button.setClickable(false);

            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);

            button.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
            button.setBackgroundResource(R.drawable.gray_button_background);

            // The pause/resume count is bumped at once, before the user confirms the resume
            // dialog.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setConfirmText( "OK")
                    .setConfirmClickListener(sweetAlertDialog1 -> {
                        try {
                            sweetAlertDialog1.dismiss();
                            running = true;
                            runTimer();
                            String resumeDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                            // A RESUME session row carries the resume timestamp in the second date
                            // slot, while PAUSE rows carry their timestamp in the first slot.
                            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                                    activityPrimaryId, "0000-00-00 00:00:00",
                                    resumeDateandTime, "RESUME", id_id);

                            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00",
                                    resumeDateandTime, "RESUME", id_id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
            sweetAlertDialog.setTitleText("You Resume A Activity!");
            sweetAlertDialog.setContentText("");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();
        });

        // Pause stops the stopwatch, hides the question rows so they cannot be studied while
        // paused, turns Start on and Pause off, and logs a PAUSE session row and pause/resume
        // entry.
        findViewById(R.id.btn_pause).setOnClickListener(view -> {
            running = false;
            // Keeping the elapsed time in TimeBuff lets the clock continue on resume: paused at
            // 5000 ms, TimeBuff becomes 5000, and 2000 ms after runTimer sets a new StartTime the
            // display shows 7 s.
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);

            Button button = findViewById(R.id.btn_start);
            button.setEnabled(true);
            button.setClickable(true);

            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            button.setTextColor(Color.YELLOW);
            button.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("You Pause A Activity!");
            sweetAlertDialog.setContentText( "To Resume Please Press Start Button!");
            sweetAlertDialog.show();

            try {
                String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId,
                        date, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId,
                        date, "0000-00-00 00:00:00", "PAUSE", id_id);
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        buttonNext.setOnClickListener(view -> {
            findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);

            // A disabled Pause button means the user paused, so Next is refused until Start is
            // pressed.
            if (findViewById(R.id.btn_pause).isEnabled() ==false){
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("You Paused A Activity!");
                sweetAlertDialog.setContentText( "Please press start button to resume.");
                sweetAlertDialog.show();
            }else{
                // Splits seconds into h:mm:ss, for example 3725 seconds gives 1:02:05.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                final String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
                // The Submit label marks the last question. The confirmation dialog is
                // asynchronous, so the grading below still runs and saves the last answer before
                // the user chooses. YES posts the exercise; NO sets running and flagSubmit and
                // opens the exit dialog.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    SweetAlertDialog sAlertDialog = new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog12 -> {
                                sweetAlertDialog12.dismissWithAnimation();

                                sendDataToServer();
                                flagSubmit = false;
                            })
                            .setCancelButton("NO!", sweetAlertDialog13 -> {
                                running = true;

                                enableButtons();
                                flagSubmit = true;
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    sAlertDialog.setCanceledOnTouchOutside(false);
                    sAlertDialog.setCancelable(false);
                    sAlertDialog.show();
                }
                // Every answer starts as "Wrong" with "YES" given; an empty edit box turns it into
                // "Not Attempted" and "NO", and only a matching value makes it "Correct".
                String answerStatus = "Wrong", answerGiven = "YES";
                int answer = edt_AnswerBox.getText().toString().trim().length();
                if (answer == 0) {
                    answerStatus = "Not Attempted";
                    answerGiven = "NO";
                } else {
                    String givenAnswer = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs != null && givenAnswer.length() != 0) {
                        // When neither side has a '.', digit-only strings are compared as whole
                        // numbers, so leading zeros do not matter: "012" against "12" is Correct.
                        // Any other text without a dot, such as "-3", is marked "NA". Digit
                        // strings of any length are compared.
                        if (!actualAnswerIs.contains(".") && !givenAnswer.contains(".")) {
                            if (actualAnswerIs.matches("[0-9]+") && givenAnswer.matches("[0-9]+")) {
                                BigInteger AAnswer = new BigInteger(actualAnswerIs.trim());
                                BigInteger GAnswer = new BigInteger(givenAnswer.trim());
                                if (AAnswer.equals(GAnswer))
                                    answerStatus = "Correct";
                            } else
                                answerStatus = "NA";  /* Answers are not plain integers */
                        } else {
                            // If either side contains '.', both sides are parsed as decimals and
                            // compared exactly. "2.50" against "2.5" is Correct, and so is "3"
                            // against "3.0".
                            // Text that is not a number, such as a lone point, stays Wrong.
                            try {
                                BigDecimal actualAnsFloat = new BigDecimal(actualAnswerIs.trim());
                                BigDecimal givenAnsFloat = new BigDecimal(txt_GivenAns.getText().toString().trim());
                                if (actualAnsFloat.compareTo(givenAnsFloat) == 0)
                                    answerStatus = "Correct";
                            } catch (NumberFormatException e) {
                                Log.e("ALEXR", " answer not a number --> " + e);
                            }
                        }
                    }
                }

                Log.e("ALEXR", " answerStatus--> " + answerStatus);

                // The answer is stored under shownQuestion, so after a shuffle it lands on the row
                // of the question that was on screen rather than on questionNumber.
                updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(),
                        answerStatus, answerGiven, shownQuestion, activityPrimaryId, id_id);

                // Only advances while questions remain; on the last question questionNumber stays
                // put and the typed answer is left in place. Otherwise showImage hides the screen,
                // plays the reward and then loads the new questionNumber.
                if (questionNumber < totalQuestions) {
                    questionNumber = (questionNumber + 1);
                    recyclerViewQuestions.setVisibility(View.GONE);
                    showImage();
                    // Reaching the last question switches the button to Submit and disables
                    // shuffle; fetchDataFromSqlLite repeats this check and also applies the green
                    // Submit styling.
                    if (questionNumber == totalQuestions){
                        buttonNext.setText("Submit");

                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);
                    }else {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }
                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                }
            }
        });

        // Restores progress from the saved session rows. Each row overwrites questionNumber, so
        // the last row's questionNo wins, and a null value gives 1; for example rows with 1, 1 and
        // 3 leave questionNumber at 3. Each row also writes a RESUME pause/resume entry. With no
        // rows questionNumber stays 0.
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String questionno = cursor.getString(cursor.getColumnIndex("questionNo"));
                        String acivityPid = cursor.getString(cursor.getColumnIndex("activityID"));

                        cursor.moveToNext();
                        if (questionno == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionno);
                        }

                        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00",
                                date, "RESUME", id_id);

                        seconds = 1;
                        millis = 0;
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO " + questionno + " ACTIVITYPID " + acivityPid + " SECONDS " + 0);
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO 2 " + questionNumber + " ACTIVITYPID 2 " + activityPrimaryId + " SECONDS 2 " + seconds);

                    }
                }
            } catch (Exception exception) {
            } finally {
                if (cursor != null) cursor.close();
            }

            // running is still false here, so the first timer run only shows 00:00:00 and does not
            // repost itself.
            runTimer();

            String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            // The start date is stored once per id_id: the id_id+"FLAG" key switches to FALSE
            // after the first write, so later launches keep the first date, which sendDataToServer
            // sends as startdatetime.
            SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String st1 = sharedPreferences.getString(id_id+"FLAG", "TRUE");
            if (st1.equals("TRUE")) {
                editor.putString(id_id, date);
                editor.putString(id_id+"FLAG", "FALSE");
                editor.apply();
            }
            // A launch timestamp is stored in the database on every launch, unlike the one-time
            // start date above.
            dbManager.insertDateTime(activityPrimaryId, date, id_id);
            Log.e("SURUVATTARIKh", " -- " + sharedPreferences.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else {
            new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        // ISRESTART "YES" (set by the restart button) skips the countdown overlay with a count of
        // 0; any other value shows a 4-count.
        if (getIntent() != null){
            if (getIntent().getStringExtra("ISRESTART").equals("YES")){
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            }
            else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }

        // When the countdown ends, TYPE is mapped to a display title: known types get a fixed
        // title, unknown types are shown as they are, and a missing TYPE gives a blank title.
        countDownAnimation.setCountDownListener(animation -> {
            Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));
            String typeTitle;
            String type = getIntent().getStringExtra("TYPE");
            if (type != null) {
                switch (type) {
                    case "Addition-and-Subtract":
                        typeTitle = "Addition-and-Subtract";
                        break;
                    case "Addition":
                        typeTitle = "Addition";
                        break;
                    case "Imperfect Square Root":
                        typeTitle = "Finding-Imperfect-Square-Root";
                        break;
                    case "Perfect Square Root":
                        typeTitle = "Finding-Perfect-Square-Root";
                        break;
                    case "Multiplication":
                        typeTitle = "Multiplication";
                        break;
                    case "HCF":
                        typeTitle = "Finding H.C.F.";
                        break;
                    case "LCM":
                        typeTitle = "Finding L.C.M.";
                        break;
                    case "Imperfect Division":
                        typeTitle = "Imperfect-Division";
                        break;
                    case "Decimal Multiplication":
                        typeTitle = "Decimal-Multiplication";
                        break;
                    case "Percentage":
                        typeTitle = "Finding-Percentage";
                        break;
                    case "Decimal Add-and-Subtract":
                        typeTitle = "Decimal-Add-and-Subtract";
                        break;
                    case "Perfect Division":
                        typeTitle = "Perfect-Division";
                        break;
                    default:
                        typeTitle = type;
                        break;
                }
            } else {
                typeTitle = " ";
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(typeTitle + " " + "Activity." + " ");
            sweetAlertDialog.setContentText("");
            sweetAlertDialog.setConfirmText( "OK");
            // The confirmation picks one of three starts by questionNumber: 0 begins at question
            // 1, 1 reloads question 1 and records the exit-resume time, and anything higher
            // reloads that question and offers resume or restart.
            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismiss();
                speechCustom.mute();
                Log.e("QNUMBERINDEX", " --> " + questionNumber);
                Log.e("QNUMBERINDEX", " --> " + questionNumber);
                rlatvCountDown.setVisibility(View.GONE);
                // A fresh start waits 1.5 s before starting the stopwatch and loading question 1,
                // and only then sets questionNumber to 1.
                if (questionNumber == 0) {
                    new Handler().postDelayed(() -> {
                        running = true;
                        runTimer();
                        seconds = 1;
                        millis = 0;
                        questionNumber = 1;
                        fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                    }, 1500);
                } else if (questionNumber == 1) {
                    new Handler().postDelayed(() -> {
                        running = true;
                        runTimer();
                        seconds = 1;
                        millis = 0;
                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                        String exitRsumedTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.updateExitResumeDateTime(activityPrimaryId, exitRsumedTime, "" + questionNumber);
                        Log.e("ISDILOG!", "NODIALOG");
                    }, 1500);

                } else {
                    try {
                        // The resumed question loads right away behind the choice dialog, but the
                        // stopwatch only starts when Resume is pressed.
                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                        String date;
                        date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.updateExitResumeDateTime(activityPrimaryId, date, "" + questionNumber);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        View view = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                        builder.setView(view);

                        Button button_resume = view.findViewById(R.id.btnResume);
                        Button button_start = view.findViewById(R.id.btnRestart);
                        TextView textViewFirst = view.findViewById(R.id.txt_FirstTxt);
                        TextView textViewSecond = view.findViewById(R.id.txt_SecondTxt);
                        ImageView imageViewFirst = view.findViewById(R.id.img_EmoSet);
                        ImageView imageViewSecond = view.findViewById(R.id.img_EmoSet2);


                        // EXITTYPE is written by onStop. A stored "FAULT" is recorded against this
                        // question as a faulty exit and then cleared, and the dialog shows the
                        // sad/smile pair and the not-normal-exit message instead of the plain
                        // choice.
                        SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                        String getExitType = sharedPreferences.getString("TYPE", "F");
                        if (getExitType.equals("FAULT")) {
                            dbManager.updateExitDateTime(activityPrimaryId,
                                    "Faulty Exit", "" + questionNumber, "FAULT");
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.apply();

                            textViewFirst.setText("HEY !!!");
                            textViewSecond.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                            imageViewSecond.setVisibility(View.VISIBLE);
                            imageViewFirst.setImageResource(R.drawable.emo_sad);
                            imageViewSecond.setImageResource(R.drawable.emo_smile);

                        } else {
                            imageViewSecond.setVisibility(View.GONE);
                            imageViewFirst.setImageResource(R.drawable.emo_smile);
                            textViewFirst.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                            textViewSecond.setText("CLICK ON YOUR CHOICE BELOW!");
                        }

                        infoDialog = builder.create();
                        // Restart deletes this activity's session rows and relaunches the screen
                        // with ISRESTART and ISREPEAT set to "YES"; the new instance finds no
                        // sessions, keeps questionNumber at 0 and so takes the fresh-start path
                        // without a countdown.
                        button_start.setOnClickListener(view15 -> {
                            running = true;
                            runTimer();
                            seconds = 1;
                            millis = 0;

                            infoDialog.dismiss();
                            questionNumber = 1;
                            dbManager.deleteSessions(activityPrimaryId, id_id);
                            startActivity(new Intent(RegularActivity.this, RegularActivity.class)
                                    .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                                    .putExtra("ACTIVITYUNIQUEID", id_id)
                                    .putExtra("ID_ID", id_id)
                                    .putExtra("ISRESTART", "YES")
                                    .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                                    .putExtra("ISREPEAT", "YES"));
                            finish();
                        });

                        // Resume waits 1.5 s, starts the stopwatch and loads the same question
                        // again, which also writes another PAUSE session row for it.
                        button_resume.setOnClickListener(view14 -> {
                            new Handler().postDelayed(() -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                infoDialog.dismiss();
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");

                            }, 1500);
                        });
                        // The choice dialog is shown only when it has a window, with the sliding
                        // animation set first.
                        if (infoDialog.getWindow() != null) {
                            infoDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            infoDialog.show();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", "-->" + e);
                    }
                }
            });
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        });
        // Starts the countdown whose listener was attached above; nothing is loaded before it
        // ends.
        startCountDownAnimation();
        // If the screen was opened in landscape with a real id, the same extras are handed to
        // LandScapeRegularActivity with ISRESTART "NO". isBackPressed is set so that this
        // instance's onStop records a FORMAL exit.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                startActivity(new Intent(RegularActivity.this, LandScapeRegularActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ACTIVITYUNIQUEID", id_id)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("ISREPEAT", "NO"));
                isBackPressed = true;
                finish();
            }
        }
    }

    /**
     * A variant of the Next handler. It checks btn_pauseI for the paused state, compares integer
     * answers as int and decimal answers as float ("2.50" and "2.5" parse to the same float, so
     * that is Correct), stores the result under questionNumber instead of shownQuestion, and
     * clears the answer boxes even on the last question.
     */
    private void methodNext(){
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);

        if (findViewById(R.id.btn_pauseI).isEnabled() ==false){
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("You Paused A Activity!");
            sweetAlertDialog.setContentText( "Please press start button to resume.");
            sweetAlertDialog.show();
        }else {

            int hours = seconds / 3600;
            int minutes = (seconds % 3600) / 60;
            int secs = seconds % 60;
            final String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
            if (buttonNext.getText().toString().equals("Submit")) {
                running = false;
                TimeBuff += MillisecondTime;
                handler.removeCallbacks(runnable);
                SweetAlertDialog sAlertDialog = new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to submit this Exercise!")
                        .setConfirmText("YES!")
                        .setConfirmClickListener(sweetAlertDialog12 -> {
                            sweetAlertDialog12.dismissWithAnimation();

                            sendDataToServer();
                            flagSubmit = false;
                        })
                        .setCancelButton("NO!", sweetAlertDialog13 -> {
                            running = true;

                            enableButtons();
                            flagSubmit = true;
                            buttonNext.setText("Submit");
                            onBackPressed();
                        });
                sAlertDialog.setCanceledOnTouchOutside(false);
                sAlertDialog.setCancelable(false);
                sAlertDialog.show();
            }
            String answerStatus = "Wrong", answerGiven = "YES";
            int answer = edt_AnswerBox.getText().toString().trim().length();
            if (answer == 0) {
                answerStatus = "Not Attempted";
                answerGiven = "NO";
            } else {
                String givenAnswer = txt_GivenAns.getText().toString().trim();
                if (actualAnswerIs != null && givenAnswer.length() != 0) {
                    if (!actualAnswerIs.contains(".") && !givenAnswer.contains(".")) {
                        if (actualAnswerIs.matches("[0-9]+") && givenAnswer.matches("[0-9]+")) {
                            int AAnswer = Integer.parseInt(actualAnswerIs.trim());
                            int GAnswer = Integer.parseInt(givenAnswer.trim());
                            if (AAnswer == GAnswer)
                                answerStatus = "Correct";
                        } else
                            answerStatus = "NA";  /* Answers are not plain integers */
                    } else {
                        float actualAnsFloat = Float.parseFloat(actualAnswerIs);
                        float givenAnsFloat = Float.parseFloat(txt_GivenAns.getText().toString());
                        if (actualAnsFloat == givenAnsFloat)
                            answerStatus = "Correct";
                    }
                }
            }

            Log.e("ALEXR", " answerStatus--> " + answerStatus);

            updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(),
                    answerStatus, answerGiven, String.valueOf(questionNumber), activityPrimaryId, id_id);

            if (questionNumber < totalQuestions) {
                questionNumber = (questionNumber + 1);
                recyclerViewQuestions.setVisibility(View.GONE);
                showImage();
                if (questionNumber == totalQuestions){
                    buttonNext.setText("Submit");

                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);
                }else {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);
                }

            }
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        }
    }
    /**
     * Plays the bounce animation on a view with the custom bounce interpolator.
     */
    private void animateButton(View view) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        anim.setInterpolator(interpolator);
        view.startAnimation(anim);
    }
    /**
     * Runs the gap between questions: the stopwatch stops, the keypad and question area go
     * invisible, and a toast shows a random reward picture for 1200 ms. Then the layouts return,
     * and after another 2000 ms Next becomes clickable, the next question loads through the NEXT
     * path and the stopwatch restarts, so the gap lasts about 3.2 s.
     */
    private void showImage() {
        final Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        LinearLayout buttonsLayout = (LinearLayout)findViewById(R.id.buttonsLayout);
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.relativeMainExercisePage);

        buttonsLayout.setVisibility(View.INVISIBLE);
        relativeLayout.setVisibility(View.INVISIBLE);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the Layout
        View layout = mInflater.inflate(R.layout.image_pops_up_item,(ViewGroup) findViewById(R.id.poplay));

        ImageView imageView = layout.findViewById(R.id.imf);
        // One index picks both the picture and its matching background.
        int index = randomGenerator.nextInt(drawableIds.size());

        imageView.setImageResource(drawableIds.get(index));
        imageView.setBackgroundResource(drawableIdsBack.get(index));
        toast.setGravity(Gravity.TOP, 0, 200);


        toast.setDuration(Toast.LENGTH_SHORT);

        toast.setView(layout);
        toast.show();
        // Next stays unclickable during the gap so a second tap cannot grade or advance twice;
        // fetchDataFromSqlLite turns it back on.
        findViewById(R.id.btn_next).setClickable(false);

        final Handler handler = new Handler();
        int delay = 1200; //milliseconds

        handler.postDelayed(new Runnable(){
            public void run(){
                toast.cancel();

                buttonsLayout.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
                final Handler handler = new Handler();
                int delay = 2000; //milliseconds
                handler.postDelayed(new Runnable(){
                    public void run(){
                        Log.e("REGULARACT","VISIBILITY 1 "+recyclerViewQuestions.getVisibility());
                        findViewById(R.id.btn_next).setClickable(true);
                        recyclerViewQuestions.setVisibility(View.VISIBLE);
                        Log.e("REGULARACT","VISIBILITY 2 "+recyclerViewQuestions.getVisibility());

                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

                        // running is set true so that the new stopwatch runnable keeps reposting
                        // instead of blanking the display.
                        running = true;
                        runTimer();
                    }
                }, delay);




            }
        }, delay);

    }
    /**
     * Sets the count to 0 or 4 again from ISRESTART and starts the countdown; the count must match
     * the overlay visibility chosen in onCreate.
     */
    private void startCountDownAnimation() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                countDownAnimation.setStartCount(0);
                countDownAnimation.start();
            }
            else {
                countDownAnimation.setStartCount(4);
                countDownAnimation.start();
            }
        }
    }
    /**
     * Builds the submission. Counts come from the database: wrong is attempted minus correct, so
     * attempted 10 and correct 7 gives 3, with "NA" and "Wrong" rows both counted as wrong. Each
     * row of the activity adds one question object to abacusTestData, and the top-level fields are
     * overwritten on every row, so the last row's values are sent.
     */
    private void sendDataToServer() {
        //getting currentdateandtime
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
        // The start date is stored once per id_id in onCreate; if it is missing an empty string is
        // sent.
        String st1 = sharedPreferences.getString(id_id, "");
        String dateAndTime = dateFormat.format(new Date());

        int correct = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int attendedQ = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        int wrong = attendedQ - correct;
        int notAttempt = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        Cursor cursorActivitiesList = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (cursorActivitiesList.moveToFirst()) {
                JSONObject jsonObjectMain = new JSONObject();
                JSONArray jsonArrayAbacusTestData = new JSONArray();
                String activityPid = "0";
                do {
                    try {
                        jsonObjectMain.put("abacusTestCode",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("abacusTestCode")));
                        jsonObjectMain.put("abacusTestCategory",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("abacusTestCategory")));
                        jsonObjectMain.put("testCreationDate",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("testCreationDate")));
                        jsonObjectMain.put("abacusTestType",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("abacusTestType")));
                        jsonObjectMain.put("totalQuestions",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("totalQuestions")));
                        jsonObjectMain.put("result",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("result")));
                        jsonObjectMain.put("errorDesc",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("errorDesc")));
                        jsonObjectMain.put("maxDigit",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("maxDigit")));
                        jsonObjectMain.put("maxRow",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("maxRow")));
                        jsonObjectMain.put("maxDecimal",cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("maxDecimal")));
                        jsonObjectMain.put("totalAttempted",attendedQ);
                        jsonObjectMain.put("notAttempted",notAttempt);
                        jsonObjectMain.put("correctAnswer",correct);
                        jsonObjectMain.put("wrongAnswer",wrong);
                        jsonObjectMain.put("startdatetime", st1);
                        jsonObjectMain.put("enddatetime", dateAndTime);

                        activityPid = cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("activityPrimaryId"));
                        JSONArray jsonArrayQuestionObj;
                        JSONObject jsonObject = new JSONObject();

                        // The exit, answer, mode, duration and timestamp columns each hold a JSON
                        // array text with one entry per attempt or exit, and a column that does
                        // not parse sends this row to the catch below, so its question is left
                        // out.
                        JSONArray jsonArrayExitFaultDateTime = new JSONArray(cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("exitFaultDateTime")));

                        JSONArray jsonArrayExitDateTime = new JSONArray(cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayExitResumeDateTime = new JSONArray(cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("exitResumeDateTime")));

                        JSONArray jsonArrayAnswerGiven = new JSONArray(cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayAnswerModeononline = new JSONArray(cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("ansMode")));

                        JSONArray jsonArrayDuration = new JSONArray(cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("durationSolvedIn")));

                        JSONArray jsonArrayStartDate = new JSONArray(cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayEndDate = new JSONArray(cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("queEndDateTime")));

                        // Element 0 of each attempt array is the first attempt; an empty array
                        // makes getString throw and drops this question from the payload.
                        jsonObject.put("startDateTime", jsonArrayStartDate.getString(0));
                        jsonObject.put("endDateTime", jsonArrayEndDate.getString(0));
                        jsonObject.put("submittedAns", jsonArrayAnswerGiven.getString(0));
                        jsonObject.put("timeRequired", jsonArrayDuration.getString(0));
                        jsonObject.put("ModeFinal", jsonArrayAnswerModeononline.getString(0));
                        jsonObject.put("pauseNresumecount", cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("pausenresumecount")));
                        jsonObject.put("replaycount", cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("replaycount")));
                        jsonObject.put("quesNum", cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("quesNum")));
                        jsonObject.put("quesAns", cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("quesAns")));
                        // A null pause or resume time is replaced by a fixed zero timestamp text
                        // so the key is still present.
                        String pauseTime = (cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("pauseDateTime")) != null) ?
                                cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("pauseDateTime")) : "0000-00-0 00:00:00";
                        jsonObject.put("pauseTime", pauseTime);

                        String resumeTime = (cursorActivitiesList.getString(
                                cursorActivitiesList.getColumnIndex("resumeDateTime")) != null) ?
                                cursorActivitiesList.getString(cursorActivitiesList.getColumnIndex("resumeDateTime")) : "0000-00-0 00:00:00";
                        jsonObject.put("resumeTime", resumeTime);

                        try {
                            // Fault exits are written under exitDateTime<n> first and formal exits
                            // under the numbers after them. The resume array is read by the same
                            // number; if it is shorter, getString throws and the rest of that loop
                            // is skipped.
                            for (int i = 0; i < jsonArrayExitFaultDateTime.length(); i++) {
                                jsonObject.put("exitDateTime" + (i + 1), jsonArrayExitFaultDateTime.getString(i));
                                jsonObject.put("exitResumeDateTime" + (i + 1), jsonArrayExitResumeDateTime.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        try {
                            for (int i = 0; i < jsonArrayExitDateTime.length(); i++) {
                                // Formal exits are numbered after the fault exits: with 2 fault
                                // and 1 formal entry, the formal one becomes exitDateTime3 and its
                                // resume time is read from index 2 of the resume array.
                                jsonObject.put("exitDateTime" + (jsonArrayExitFaultDateTime.length() + i + 1), jsonArrayExitDateTime.getString(i));

                                jsonObject.put("exitResumeDateTime" + (jsonArrayExitFaultDateTime.length() + i + 1), jsonArrayExitResumeDateTime.getString(jsonArrayExitFaultDateTime.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }
                        try {
                            // Attempts after the first are sent as numbered repeat keys: an answer
                            // array of three entries gives repeatAns1 and repeatAns2 with their
                            // matching startDateTime, endDateTime, timeRequired and ModeRepeat
                            // keys.
                            for (int i = 0; i < jsonArrayAnswerGiven.length(); i++) {
                                if (i != 0) {
                                    jsonObject.put("repeatAns" + i, jsonArrayAnswerGiven.getString(i));
                                    jsonObject.put("startDateTime" + i, jsonArrayStartDate.getString(i));
                                    jsonObject.put("endDateTime" + i, jsonArrayEndDate.getString(i));
                                    jsonObject.put("timeRequired" + i, jsonArrayDuration.getString(i));
                                    jsonObject.put("ModeRepeat" + i, jsonArrayAnswerModeononline.getString(i));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }

                        jsonArrayQuestionObj = new JSONArray(
                                cursorActivitiesList.getString(
                                        cursorActivitiesList.getColumnIndex("question")
                                )
                        );
                        jsonObject.put("questions", jsonArrayQuestionObj);
                        jsonArrayAbacusTestData.put(jsonObject);
                        jsonObjectMain.put("abacusTestData", jsonArrayAbacusTestData);

                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                        Log.e("QUEINFO ", " Exception --> " + e);
                    }
                    Log.e("QUEINFO ", " jsonArrayAbacusTestData --> " + jsonArrayAbacusTestData);
                    Log.e("QUEINFO ", " jsonObjectMain --> " + jsonObjectMain);
                } while (cursorActivitiesList.moveToNext());
                Log.e("QUEINFO ", " jsonArrayAbacusTestData -w-> " + jsonArrayAbacusTestData);

                // Logs the payload in 1000-character slices so long JSON is not cut off in Logcat.
                // A 2500-character payload gives slices 0–1000, 1000–2000 and 2000–2500; an exact
                // 2000 gives a last slice that is empty.
                for (int j = 0; j <= ((jsonObjectMain.toString().length()) / 1000); j++) {

                    int start = (j * 1000);
                    int end = (j + 1) * 1000;
                    if (end > jsonObjectMain.toString().length()) {
                        end = jsonObjectMain.toString().length();
                    }
                    Log.e("MODIFIEDJSONIS", "JSON -->" + jsonObjectMain.toString().substring(start, end));
                }

                // The USER_INFO student id is passed along and reused on retry, but the student_id
                // form field itself is read from the USERIFOLOGIN preferences in getParams.
                SharedPreferences sharedPreferencesUserInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                postExerciseData(String.valueOf(jsonObjectMain), activityPid,
                        sharedPreferencesUserInfo.getString("SUSER_ID", "0"), id_id);
            }
        } catch (Exception e) {
            Log.e("MODIFIEDJSONIS", " Exception -->" + e);
        } finally {
            if (cursorActivitiesList != null) cursorActivitiesList.close();
        }
    }
    /**
     * Posts the exercise JSON as form fields behind a blocking progress dialog. A "success" reply
     * deletes the activity row and shows a done dialog whose OK clears the sessions and returns to
     * the exercise list; an error offers TRY AGAIN, which calls this method again with the same
     * arguments, or EXIT, which opens the exit dialog.
     */
    final void postExerciseData(String jsonExercise, String activityPrimaryId, String studentID, String id_id) {
        Log.e("IIIDDDD", " EXEDT -> " + id_id);
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    // A leading byte-order mark is stripped before the exact match on "success".
                    // Any other reply is handled like "fail".
                    if (!response.replaceAll("\\uFEFF", "").equals("success")) {
                        new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();
                        pDialog.dismiss();
                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                        // The progress dialog is dismissed before the local cleanup so the success
                        // dialog appears over the screen.
                        pDialog.dismiss();
                        // The session walk runs only when the delete removed at least one row; it
                        // re-reads questionNumber from the sessions in the same way onCreate does.
                        if (dbManager.delete(activityPrimaryId, id_id) > 0) {
                            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
                            try {
                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        String questionno = cursor.getString(cursor.getColumnIndex("questionNo"));
                                        String acivityPid = cursor.getString(cursor.getColumnIndex("activityID"));
                                        String sec = cursor.getString(cursor.getColumnIndex("seconds"));
                                        cursor.moveToNext();
                                        if (questionno == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(questionno);
                                        }
                                        seconds = 1;
                                        millis = 0;
                                        Log.e("SESSSSIIONSDATA 2", " --> QUESTIONNO12323 " + questionno + " ACTIVITYPID " + acivityPid + " SECONDS " + sec);
                                        Log.e("SESSSSIIONSDATA 2", " --> QUESTIONNO 123123 3 " + questionNumber + " ACTIVITYPID 2 " + activityPrimaryId + " SECONDS 2 " + seconds);

                                    }
                                }
                            } catch (Exception exception) {
                            } finally {
                                if (cursor != null) cursor.close();
                            }
                            Log.e("DELETED", "SESSIONTABLEFOR " + activityPrimaryId);
                        }
                        new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // Session rows are removed only on OK, so a later launch of
                                    // this activity does not resume the submitted exercise.
                                    dbManager.deleteSessions(activityPrimaryId, id_id);
                                    isBackPressed = true; // a submitted exercise ends normally
                                    finish();
                                    // Clearing the task leaves the exercise list as the only
                                    // screen, so Back cannot return to the submitted exercise.
                                    startActivity( new Intent(RegularActivity.this, ExercisesListActivity.class)
                                            .putExtra("ISRESTART", "NO")
                                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                                })
                                .show();
                    }

                }, error -> {
                    Log.e("SENDJOSNEXE-->", " -->error  " + error);
            pDialog.dismiss();

           // The retry dialog cannot be dismissed by touch or Back, so the user must choose TRY
           // AGAIN or EXIT.
           SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitle("Hey,");
            sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer." +
                    "\n\nREFRESHING YOUR INTERNET MAY HELP.");
            sweetAlertDialog.setConfirmText("TRY AGAIN");
            sweetAlertDialog.setCancelText("EXIT");
            sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog1.dismissWithAnimation();
                postExerciseData(jsonExercise, activityPrimaryId, studentID, id_id);
            });
            sweetAlertDialog.setCancelClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog1.dismissWithAnimation();
                onBackPressed();
            });
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();

            // The stopwatch is stopped on a failed post so that time waiting on the network is not
            // counted.
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", jsonExercise);
                params.put("activity_primary_id", activityPrimaryId);
                params.put("id", id_id);
                Log.e("SENDJOSNEXE-->", " -->params  " + params);
                return params;
            }
        };
        // Each attempt waits up to 30 s, and with a backoff multiplier of 0 every one of the 3
        // retries uses the same 30 s, so up to four attempts run before the error callback fires.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout,
                3,
                0.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Writes one graded answer into the question's row: the typed answer, the h:mm:ss time,
     * status, given flag, the end timestamp and the stopwatch text currently shown, plus the fixed
     * "NULL" and mode values passed through to DBManager.update.
     */
    private void updateQuestionStaus(String time, String answer, String answerStatus,
                                     String answerGiven, String questionnumber, String activityPrimaryId, String id_id) {
        String exitTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.update(questionnumber, activityPrimaryId, answer, time, answerStatus, answerGiven, "NULL",
                exitTime, timeViewTimer.getText().toString(), id_id, "IMAGED ABACUS");
    }



    /**
     * Loads and shows one question. s is "FIRST", "NEXT" or "SHUFFLE", and only "SHUFFLE" changes
     * what is loaded. It first writes a PAUSE session row for this question number, which is what
     * onCreate later reads to resume at the right question.
     */
    private void fetchDataFromSqlLite(String questionnumber, String activityPrimaryID, String s) {
        enableButtons();
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        seconds = 1;
        millis = 0;
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionnumber),
                activityPrimaryID, date,
                "0000-00-00 00:00:00", "PAUSE", id_id);
        JSONArray jsonArrayQuestion = new JSONArray();
        Cursor cursor = s.equals("SHUFFLE") ? dbManager.fetchQuestionNumberShuffled(activityPrimaryID, id_id) : null;
        // the random question is then loaded as one by number (its start time kept), and its answer is stored under it
        shownQuestion = cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("quesNum")) : questionnumber;
        if (cursor != null) cursor.close();
        // The load passes the current timestamp along with the question number, shownQuestion
        // here, so the row's start time can be recorded.
        cursor = dbManager.fetchQuestionNumber(
                shownQuestion, activityPrimaryID, date, id_id);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are matched by name, so their order in the cursor does not matter;
                    // if several rows come back, the last row's values win.
                    String columnNames[] = cursor.getColumnNames();

                    for (String columnName : columnNames) {
                        int value = -1;
                        switch (columnName) {
                            case "maxRow":
                                value = 0;
                                break;
                            case "totalQuestions":
                                value = 2;
                                break;
                            case "question":
                                value = 3;
                                break;
                            case "quesAns":
                                value = 1;
                                break;
                            default:
                                break;
                        }
                        switch (value) {
                            case 0:
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(columnName)));
                                break;
                            case 2:
                                // A totalQuestions value that is not a number jumps to the outer
                                // catch, so the rows are not shown and the counter keeps the old
                                // total.
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columnName)));
                                break;
                            case 3:

                                try {
                                    jsonArrayQuestion = new JSONArray(cursor.getString(cursor.getColumnIndex(columnName)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQuestion);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }

                                break;
                            case 1:
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(columnName));
                                break;
                        }
                    }
                } while (cursor.moveToNext());

                questionsModelsList = new ArrayList<>();
                // Each element needs "quesNum" and "quesSign"; an element missing either is logged
                // and left out, and the rest still show.
                for (int indexQuestion = 0; indexQuestion < jsonArrayQuestion.length(); indexQuestion++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArrayQuestion.getJSONObject(indexQuestion).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArrayQuestion.getJSONObject(indexQuestion).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    } catch (Exception e) {
                        Log.e("ACMEDEV ", " EXCEPTION --> " + e);
                    }
                }

                LinearLayoutManager llm = new LinearLayoutManager(this);
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                recyclerViewQuestions.setLayoutManager(llm);
                QuestionsAdapter questionsAdapter = new QuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
                questionsAdapter.notifyDataSetChanged();



                // The swipe-up hint appears when rows may not fit: from API 21 to 26 at three or
                // more rows, above 26 at four or more. Below API 21 it stays hidden from the start
                // of this method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    if (questionsModelsList.size() >= 3) {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (questionsModelsList.size() >= 4) {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) cursor.close();
        }

        // The counter shows the questionnumber argument rather than shownQuestion, so after a
        // shuffle it still shows the position, for example "3/10".
        txt_QuestionNumber.setText(questionnumber + "/" + totalQuestions);

        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // On the last position the button gets the green Submit look and shuffle is disabled; on
        // any other position shuffle is turned back on.
        if (Integer.parseInt(questionnumber) == totalQuestions) {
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
     * Resets every stopwatch field and the display, so each question's clock starts at zero.
     */
    private void stopTimer(){
        TimeBuff += MillisecondTime;
        handler.removeCallbacks(runnable);
        MillisecondTime =0;
        StartTime = 0;
        TimeBuff = 0;
        UpdateTime = 0;
        Seconds=0 ;
        Minutes = 0 ;
        MilliSeconds = 0 ;
        timeViewTimer.setText("00:00:00");
    }
    /**
     * Each call makes a new runnable that reposts itself with no delay while running is true. For
     * example an UpdateTime of 75432 ms gives Seconds 75, so Minutes 1 and Seconds 15, with
     * MilliSeconds 432, shown as "1:15:432".
     */
    private void runTimer(){
        StartTime = SystemClock.uptimeMillis();
        runnable = new Runnable() {

            @SuppressLint({"DefaultLocale", "SetTextI18n"})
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
     * Any trip to the background stops and zeroes the stopwatch, logs a PAUSE session row and
     * pause/resume entry, and sets onPauseCalled so onResume shows the auto-pause screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                    activityPrimaryId, date,
                    "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, date,
                    "0000-00-00 00:00:00", "PAUSE", id_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        // The resume-or-restart dialog is dropped on return, so neither of its buttons can run
        // after the screen comes back.
        if (infoDialog != null) {
            if (infoDialog.isShowing()) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        }
        // After any pause, the screen returns in the same state the Pause button creates, and
        // RESUME NOW does what Start does: it shows the rows, swaps the buttons, bumps the
        // pause/resume count and restarts the stopwatch on OK.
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
            button.setTextColor(Color.YELLOW);
            button.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("Hey,");
            sweetAlertDialog.setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setConfirmText("RESUME NOW");
            sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog1.dismissWithAnimation();
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                enableButtons();

                button.setEnabled(false);
                button.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                button.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
                button.setBackgroundResource(R.drawable.gray_button_background);

                dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
                SweetAlertDialog sweetAlertDialog4 = new SweetAlertDialog(RegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setConfirmText( "OK")
                        .setConfirmClickListener(sweetAlertDialog2 -> {
                            try {
                                sweetAlertDialog2.dismiss();
                                running = true;
                                runTimer();
                                String resumeDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                                        activityPrimaryId, "0000-00-00 00:00:00",
                                        resumeDateandTime, "RESUME", id_id);

                                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00",
                                        resumeDateandTime, "RESUME", id_id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                sweetAlertDialog4.setTitleText("You Resume A Activity!");
                sweetAlertDialog4.setContentText("");
                sweetAlertDialog4.setCancelable(false);
                sweetAlertDialog4.setCanceledOnTouchOutside(false);
                sweetAlertDialog4.show();
            });

            // The dialog was just built and is not showing yet, so in practice the else branch
            // shows it.
            if (sweetAlertDialog.isShowing()) {
                sweetAlertDialog.dismiss();
            }
            else {
                sweetAlertDialog.show();
            }
        }

    }

    /**
     * Exit needs confirmation. YES stops the stopwatch, records a FORMAL exit with the time and
     * question number, sets isBackPressed for onStop and clears the task to the exercise list. NO
     * restarts the stopwatch only when no submit was declined, the clock is stopped and the user
     * has not paused.
     */
    @Override
    public void onBackPressed() {

        SweetAlertDialog sAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;

                    String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, date, "" + questionNumber, "FORMAL");

                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sweetAlertDialog.dismissWithAnimation();
                    startActivity(new Intent(RegularActivity.this, ExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();

                })
                .setCancelButton("NO!", sweetAlertDialog -> {
                    if (!flagSubmit) {
                        if (!running && findViewById(R.id.btn_pause).isEnabled()) {
                            running = true;
                            runTimer();
                        }
                        isBackPressed = false;
                        sweetAlertDialog.dismissWithAnimation();
                    } else {
                        isBackPressed = false;
                        sweetAlertDialog.dismissWithAnimation();
                    }

                });
        sAlertDialog.setCancelable(false);
        sAlertDialog.setCanceledOnTouchOutside(false);
        sAlertDialog.show();

    }

    @Override
    protected void onStop() {
        // The choice dialog is dismissed before stopping so it is not left attached to a stopped
        // window.
        if (infoDialog != null) {
            if (infoDialog.isShowing()) {
                infoDialog.dismiss();
                infoDialog = null;
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        super.onStop();
        // isBackPressed is set by the confirmed exit dialog and by a successful submit. Every other
        // stop records "FAULT", such as a move to the background. A
        // later launch that resumes past question 1 then shows the faulty-exit message.
        if (isBackPressed) {
            Log.e("ACTIVITYCYCLE", "STOP Formal Exit");
            editor.putString("TYPE", "FORMAL");
            editor.apply();
        }else{
            editor.putString("TYPE", "FAULT");
            editor.apply();
            Log.e("ACTIVITYCYCLE", "STOP Faulty Exit");
        }
        Log.e("ACTIVITYCYCLE", "STOP");

    }

    @Override
    protected void onDestroy() {
        // Stops the Volley dispatchers started for postExerciseData when the screen is destroyed.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

}
