/*
 * Runs one timed exercise screen: questions stored in a local database are shown one at a time,
 * the answer typed on the keypad or reported by a SorobanView is graded, and the finished set is
 * posted to a server. onCreate restores the saved question number from session rows, runs a
 * countdown and then loads a question through fetchDataFromSqlLite, which also sets
 * totalQuestions, the expected answer and the row on screen. The next button grades and stores the
 * answer through updateQuestionStaus, shows a reward image with showImage and loads the following
 * question. On the last question the button turns into Submit, and sendDataToServer builds JSON
 * from the stored rows for postExerciseData. A stopwatch run by runTimer and stopTimer on the main
 * handler shares the running flag with the pause, resume and lifecycle callbacks, which log pause,
 * resume and exit times through dbManager, and onStop writes an exit type that the next launch
 * reads to report an abnormal exit.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.regular;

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
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.QuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
 * Implementing SorobanView.Listener lets soroban values reach the same two answer fields the
 * keypad fills. All exercise state lives in fields shared by click handlers, delayed runnables and
 * lifecycle callbacks, so a change to questionNumber, running or the enabled state of the start
 * and pause buttons in one place changes what the others do next.
 */
public class QRRegularActivity extends AppCompatActivity implements SorobanView.Listener {

    /**
     * Stopwatch state owned by runTimer and stopTimer: StartTime is the uptime at the last start,
     * MillisecondTime the time since then, TimeBuff time carried over from before a pause, and
     * UpdateTime their sum, which each tick splits into Minutes, Seconds and MilliSeconds for the
     * txtTimer view.
     */
    int MilliSeconds;
    /**
     * Created in onCreate on the main thread; runTimer posts the stopwatch runnable on it, and the
     * pause button, the submit path, the network error path, onResume and stopTimer remove it
     * again.
     */
    Handler handler;
    long MillisecondTime;
    long StartTime;
    long TimeBuff;
    long UpdateTime = 0L ;
    int Seconds;
    int Minutes;
    private Button buttonNext;
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns;
    private TextView txt_QuestionNumber;
    private LinearLayout linearLayoutMain;
    //Containers for Questions Data
    private List<ModelQuestion> questionsModelsList;
    private RecyclerView recyclerViewQuestions;
    private DBManager dbManager;
    private RequestQueue requestQueue;

    /**
     * Built in onCreate with a start count of 0 when the ISRESTART extra is YES and 4 otherwise;
     * its end listener decides whether the exercise starts fresh, continues silently or asks to
     * restart or resume.
     */
    private CountDownAnimation countDownAnimation;
    private RelativeLayout rlatvCountDown;

    /**
     * Read from the totalQuestions column by fetchDataFromSqlLite, so it stays 0 until the first
     * question loads; until then shuffle does nothing and the next button grades without
     * advancing, because questionNumber < totalQuestions is false.
     */
    private int totalQuestions = 0; // Total number of questions for making exercise
    /**
     * questionNumber is the 1-based position in the exercise; 0 means no session row named a
     * question, which the countdown listener treats as a fresh start. fetchDataFromSqlLite has a
     * String parameter of the same name, so inside it the field is not read.
     */
    private int questionId = 0,questionNumber = 0;
    /**
     * Both come from the intent extras in onCreate and scope the dbManager reads and writes; id_id
     * also keys the start time in the STARTDATE preferences and is compared with "0" before the
     * landscape hand-off.
     */
    private String activityPrimaryId = "0",id_id = "0";
    CHorizontalScrollView CHSV_Tool;
    /**
     * Expected answer, taken from the quesAns column of the last row fetchDataFromSqlLite read;
     * the next handler compares the typed answer against it as text, float or BigInteger.
     */
    private String     actualAnswerIs = "0";
    private String shownQuestion = "0"; // the row on screen, which a shuffle picks at random
    private TextView timeViewTimer;
    Runnable runnable;
    /**
     * Each assignment in this class sets it to 1, so the h:mm:ss value the next handler builds
     * from it is 0:00:01 and the session rows record 1; the stopwatch text in txtTimer is passed
     * to updateQuestionStaus separately.
     */
    private int     seconds   = 1;
    private int     millis    = 0;
    /**
     * Gates the stopwatch loop: while true each tick repaints txtTimer and reposts itself, and the
     * first tick after it turns false paints 00:00:00 and stops reposting.
     */
    private boolean running   = false;
    private boolean flagSubmit   = false;
    /**
     * Read only by onStop to choose between the FORMAL and FAULT exit type; set true by a
     * confirmed back press and by the OK on the submit-success dialog, and false when the exit
     * dialog is declined.
     */
    private boolean isBackPressed   = false;
    private LinearLayout layoutSound;
    private boolean wasRunning;
    /**
     * Set by onPause and cleared only in onCreate, so every onResume that follows a pause of this
     * instance, not just the first, shows the auto-pause dialog and disables pause.
     */
    private boolean onPauseCalled = false;
    /**
     * Front images and their backgrounds, filled by drawablePopsImages with 25 entries each;
     * showImage uses one random index into both lists, so the two must keep the same length and
     * order.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;
    private ImageView reset_buttonI;
    /**
     * Restart-or-resume dialog from the countdown listener; onResume and onStop dismiss it and set
     * it to null, and its own button handlers dismiss it through this field.
     */
    private AlertDialog infoDialog;
    public int mValue ;
    private String answerMode  = "P";
    /**
     * SorobanView reports each new value here; it replaces, rather than appends to, whatever was
     * typed on the keypad.
     */
    @Override
    public void onSorobanValueChanged(String newValue) {
        updateText(newValue);
    }
    /**
     * Writes the value into both answer views: the next handler decides attempted or not from
     * edt_AnswerBox but grades the text of txt_GivenAns, so the two have to hold the same string.
     */
    private void updateText(String newValue) {
        Log.e("ACMEDEV", " --> CALL");
        edt_AnswerBox.setText(newValue);
        txt_GivenAns.setText(newValue);
    }

    /**
     * Fills the paired image lists and the random generator that showImage uses; onCreate calls it
     * before any question can be answered, so they exist before showImage reads them.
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
        randomGenerator = new Random(); // construct a new random number generator
    }
    /**
     * Restores clickability of the keypad, next and shuffle buttons, but not their enabled state:
     * a button turned off with setEnabled(false), such as shuffle on the last question, still
     * ignores taps.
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
        findViewById(R.id.btn_shuffle).setClickable(true);
    }


    /**
     * Wires the keypad and the start, pause, shuffle and next buttons, restores the question
     * number from saved session rows, records the start time, and starts the countdown whose end
     * listener loads the first question.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_exercise_page);
        // SCREEN_ORIENTATION_LOCKED freezes whatever orientation the screen has at launch; the
        // portrait image below toggles between this and FULL_SENSOR.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        answerMode  = "P";
        // Each tap flips the request: from FULL_SENSOR back to LOCKED with the lock icon, and from
        // anything else to FULL_SENSOR with the unlock icon. Since only FULL_SENSOR is tested, the
        // first tap after launch unlocks.
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(QRRegularActivity.this, R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
                else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    ((ImageView)findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(QRRegularActivity.this,R.drawable.icon_landscape_unlock));
                }
            }
        });
        // Must run before showImage, which picks from the lists and the Random set up here.
        drawablePopsImages();
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        onPauseCalled = false;
        isBackPressed = false;
        rlatvCountDown          = findViewById(R.id.rlatvCountDown);
        questionsModelsList     = new ArrayList<>();
        timeViewTimer           = findViewById(R.id.txtTimer);
        handler                 = new Handler();
        MillisecondTime         = 0L;
        StartTime               = 0L;
        TimeBuff                = 0L;
        UpdateTime              = 0L;
        Seconds                 = 0;
        Minutes                 = 0;
        MilliSeconds            = 0;
        timeViewTimer.setText("00:00:00");
        // The database is opened once here and used by the handlers and callbacks below, including
        // the one in onPause.
        dbManager = new DBManager(QRRegularActivity.this);
        dbManager.open();
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());
        Utilities.preventSSNSR(getWindow());
        buttonNext                  = findViewById(R.id.btn_next);
        linearLayoutMain            = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions       = findViewById(R.id.recyclerQuestions);
        layoutSound                 = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.GONE);
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        //Question Field
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns        = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber  = findViewById(R.id.txt_QuestionNumber);
        // Clears the whole answer in both views rather than removing the last character.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Every digit key appends to both views so edt_AnswerBox and txt_GivenAns keep the same
        // text; the grading code depends on that.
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
        // Allows one decimal point: a second tap is ignored once txt_GivenAns already contains
        // one.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if(!txt_GivenAns.getText().toString().contains(".")){
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Swaps in another row for the same position: after 1.5 s fetchDataFromSqlLite runs with
        // caller SHUFFLE, which takes its row from fetchQuestionNumberShuffled instead of by
        // number and sets shownQuestion from it. questionNumber does not change, and nothing
        // happens at the last position or before totalQuestions is loaded.
        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            if(questionNumber < totalQuestions) {

                final Handler handler = new Handler();
                handler.postDelayed(() -> {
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

                } else {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);

                }
            }
        });
        // The exercise opens unpaused: start is disabled and pause enabled. The enabled state of
        // btn_pause doubles as the paused flag, since the next handler refuses to grade while it
        // is disabled.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Resumes after a pause: shows the questions, re-enables the keys and swaps the two
        // buttons back. The stopwatch only restarts when OK is pressed in the dialog, which cannot
        // be dismissed any other way, and a RESUME row with the current time is written at that
        // moment.
        findViewById(R.id.btn_start).setOnClickListener(view -> {
            recyclerViewQuestions.setVisibility(View.VISIBLE);
            enableButtons();
            Button sStartBtn = findViewById(R.id.btn_start);
            sStartBtn.setEnabled(false);
            sStartBtn.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            sStartBtn.setTextColor(ContextCompat.getColor(QRRegularActivity.this, R.color.abcslue));
            sStartBtn.setBackgroundResource(R.drawable.gray_button_background);

            // Called once per resume, before the confirmation dialog, with the activity id and the
            // current question number.
            dbManager.updatePauseNResumeCount(activityPrimaryId,String.valueOf(questionNumber));
            SweetAlertDialog sStartSuccess = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        try {
                            sDialog.dismiss();
                            running = true;
                            runTimer();
                            SimpleDateFormat sdf_Start_Date_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String formattedStartDateTime = sdf_Start_Date_Time.format(new Date());
                            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",formattedStartDateTime,"RESUME",id_id);
                            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",formattedStartDateTime,"RESUME",id_id);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .setTitleText("You Resume A Activity!")
                    .setContentText("");
            sStartSuccess.setCancelable(false);
            sStartSuccess.setCanceledOnTouchOutside(false);
            sStartSuccess.show();
        });
        // Pauses: clears running and removes the stopwatch callback, hides the questions so they
        // cannot be read while paused, and flips the buttons so only start is usable. A PAUSE row
        // with the current time is then written; a failure there is only printed.
        findViewById(R.id.btn_pause).setOnClickListener(view -> {
            running = false;
            // Unlike stopTimer, this keeps the elapsed time: with 5,000 ms on the clock TimeBuff
            // becomes 5,000, so after resuming and running 3,000 ms more the display reads
            // 0:08:00.
            TimeBuff += MillisecondTime;

            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            Button sStartBtn2 = findViewById(R.id.btn_start);
            sStartBtn2.setEnabled(true);
            sStartBtn2.setClickable(true);

            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            sStartBtn2.setTextColor(Color.YELLOW);
            sStartBtn2.setBackgroundResource(R.drawable.red_button_background);
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();
            try{
                SimpleDateFormat sdf_Start_Date_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

                String formattedStartDateTime = sdf_Start_Date_Time.format(new Date());

                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),activityPrimaryId,formattedStartDateTime,"0000-00-00 00:00:00","PAUSE",id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,formattedStartDateTime,"0000-00-00 00:00:00","PAUSE",id_id);
            }catch(Exception e){
                e.printStackTrace();
            }



        });
        // Grades and stores the current answer, then moves on; while paused it only warns. On a
        // Submit label it stops the stopwatch and asks for confirmation, but the grading below
        // still runs for the current question while that dialog is open.
        buttonNext.setOnClickListener(v -> {
            findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
            String title_time;
            String answerStatus;
            String answered;
            if(!findViewById(R.id.btn_pause).isEnabled()){
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            }  else {
                // Formats seconds as h:mm:ss; 3,725 would give 1:02:05, and with seconds held at 1
                // the result is 0:00:01.
                int h = seconds / 3600;
                int m = (seconds % 3600) / 60;
                int s = seconds % 60;

                title_time = String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);


                if(buttonNext.getText().toString().equals("Submit")){

                    running = false;

                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    SweetAlertDialog sSuccess = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                // YES hands off to sendDataToServer, which posts only if stored
                                // rows exist; the activity finishes from the success dialog of
                                // postExerciseData.
                                sDialog.dismissWithAnimation();
                                sendDataToServer();
                                flagSubmit = false;
                            })
                            .setCancelButton("NO!", sDialog -> {

                                // NO keeps the Submit label and opens the exit confirmation from
                                // onBackPressed; declining that leaves the user on the last
                                // question with the keys clickable.
                                running = true;
                                enableButtons();
                                flagSubmit = true;

                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    sSuccess.setCanceledOnTouchOutside(false);
                    sSuccess.setCancelable(false);
                    sSuccess.show();
                }
                // Emptiness is judged on edt_AnswerBox after trim; an empty answer is stored as
                // Not Attempted with answered NO and is not compared.
                if(edt_AnswerBox.getText().toString().trim().length() == 0){
                    answerStatus    = "Not Attempted";
                    answered = "NO";
                }
                else {
                    answered = "YES";
                    String userGivenAnswer = txt_GivenAns.getText().toString().trim();
                    if(actualAnswerIs != null && userGivenAnswer.length() != 0){
                        // A decimal point on either side switches to float comparison, so "2.50"
                        // and "2.5" both grade as Correct. Without a point, both must be plain
                        // digit strings: "007" matches "7", while a value such as "-3" grades as
                        // NA, as does a lone point.
                        if (userGivenAnswer.equals(".")) {
                            answerStatus = "NA";
                        } else if (actualAnswerIs.contains(".") || userGivenAnswer.contains(".")) {
                            if (Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                answerStatus = "Correct";
                            } else {
                                answerStatus = "Wrong";
                            }
                        } else if (actualAnswerIs.matches("[0-9]+") && userGivenAnswer.matches("[0-9]+")) {
                            // BigInteger keeps long digit strings exact: "12345678901234567890"
                            // against itself is Correct although it exceeds the range of long.
                            if (new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(userGivenAnswer.trim()))) {
                                answerStatus = "Correct";
                            } else {
                                answerStatus = "Wrong";
                            }

                        } else{
                            answerStatus = "NA";
                        }
                    } else {
                        // Reached when no expected answer was loaded, so actualAnswerIs is null,
                        // or when the trimmed txt_GivenAns is empty while edt_AnswerBox is not.
                        answerStatus   = "Wrong";
                    }
                }
                Log.e("ALEXJ"," answerStatus-->"+" "+answerStatus);
                // The grade is stored under shownQuestion, the quesNum of the row on screen, so
                // after a shuffle it lands on the shuffled row rather than on position
                // questionNumber. Both title_time and the stopwatch text are recorded.
                updateQuestionStaus(title_time,txt_GivenAns.getText().toString().trim(), answerStatus, answered, shownQuestion,activityPrimaryId,id_id);

                // Advances only below the last position: with totalQuestions 10, a press at
                // question 9 moves to 10 and relabels the button Submit at once, and a press at 10
                // leaves questionNumber at 10. showImage hides the screen and loads the new
                // question 3.2 s later.
                if(questionNumber < totalQuestions) {
                    questionNumber++;
                    recyclerViewQuestions.setVisibility(View.GONE);
                    showImage();
                    if (questionNumber==totalQuestions){

                        buttonNext.setText("Submit");
                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);
                    } else {

                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);

                    }
                }
            }
        });

        if(getIntent()!=null)
        {

            // These two ids scope the session lookup, the STARTDATE preference and the database
            // writes from here on.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            // Restores progress: each session row overwrites questionNumber, so the last row read
            // wins; rows with questionNo 3 and then 5 give 5, a null questionNo gives 1, and no
            // rows leave 0 for a fresh start. Any exception is swallowed and the cursor is still
            // closed.
            Cursor cursor1 = dbManager.fetchSession(activityPrimaryId,id_id);
            try {
                if (cursor1.moveToFirst()) {
                    while (!cursor1.isAfterLast()) {
                        String questionNumberDB = cursor1.getString(cursor1.getColumnIndex("questionNo"));
                        String activityPDB      = cursor1.getString(cursor1.getColumnIndex("activityID"));
                        cursor1.moveToNext();

                        if(questionNumberDB==null){
                            questionNumber  = 1;
                        }
                        else {
                            questionNumber = Integer.parseInt(questionNumberDB);
                        }
                        seconds = 1;
                        millis    = 0;
                        SimpleDateFormat sdf_Ses_Data = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String defValSessionData = sdf_Ses_Data.format(new Date());
                        // A RESUME record with the current time is written for every session row
                        // read, each with the question number just restored.
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",defValSessionData,"RESUME",id_id);

                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO "+questionNumberDB+" ACTIVITYPID "+activityPDB+" SECONDS 0");
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO 2 "+questionNumber+" ACTIVITYPID 2 "+activityPrimaryId+" SECONDS 2 "+seconds);

                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
            }



            // running is still false here, so this first tick only paints 00:00:00 and does not
            // repost; the countdown listener starts the loop that keeps time.
            runTimer();
            SimpleDateFormat sdf_Start_Date_Time1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String formattedStartDateTime1 = sdf_Start_Date_Time1.format(new Date());

            // The start time is saved once per id_id: the id_id + "FLAG" entry turns FALSE after
            // the first launch, so later launches keep the first value, which sendDataToServer
            // sends as startdatetime.
            SharedPreferences sharedPreferencesSD = getSharedPreferences("STARTDATE",MODE_PRIVATE);
            SharedPreferences.Editor edit= sharedPreferencesSD.edit();
            String flg = sharedPreferencesSD.getString(id_id + "FLAG","TRUE");
            if(flg.equals("TRUE")){
                edit.putString(id_id, formattedStartDateTime1);
                edit.putString(id_id + "FLAG","FALSE");
                edit.apply();
            }

            // Unlike the preference above, this runs on every launch with the current time.
            dbManager.insertDateTime(activityPrimaryId,formattedStartDateTime1,id_id);
            Log.e("SURUVATTARIKh"," -- "+sharedPreferencesSD.getString(activityPrimaryId,"NOTHING")+" -- ");
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }
        // With ISRESTART YES the countdown overlay is hidden and the count is 0; otherwise the
        // overlay is visible and the count starts at 4.
        final TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        if(getIntent()!=null) {

            if(getIntent().getStringExtra("ISRESTART").equals("YES")){
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation  =   new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation  =   new CountDownAnimation(textViewCountDown, 4);
            }
        }
        // Runs when the countdown ends and picks the start path from the restored questionNumber:
        // 0 starts at question 1, 1 resumes there without asking, and any other value loads that
        // question and asks whether to restart or resume.
        countDownAnimation.setCountDownListener(animation -> {
            Log.e("QNUMBERINDEX"," --> "+questionNumber);
            rlatvCountDown.setVisibility(View.GONE);
            // Fresh start: after 1.5 s the stopwatch starts, questionNumber becomes 1 and the
            // first question loads.
            if(questionNumber==0)
            {
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    running   = true;
                    runTimer();
                    seconds = 1;
                    millis    = 0;
                    questionNumber = 1;
                    fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId,"FIRST");
                }, 1500);
            }
            else if(questionNumber==1)
            {
                // Question 1 is resumed without a prompt after 1.5 s, and the return time is
                // recorded through updateExitResumeDateTime for that question.
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    running   = true;
                    runTimer();
                    seconds = 1;
                    millis    = 0;

                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,"FIRST");

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String currentDateNtime = sdf.format(new Date());
                    dbManager.updateExitResumeDateTime(activityPrimaryId,currentDateNtime,""+questionNumber);
                    Log.e("ISDILOG!","NODIALOG");
                }, 1500);
            }
            else {
                try{
                    // The saved question is loaded before the dialog is built, so it already sits
                    // behind the dialog; Resume loads it again after 1.5 s and only then starts
                    // the stopwatch.
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,"FIRST");

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String currentDateNtime = sdf.format(new Date());
                    dbManager.updateExitResumeDateTime(activityPrimaryId,currentDateNtime,""+questionNumber);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    LayoutInflater inflater = getLayoutInflater();
                    final Button btnRestart, btnResume;
                    final ImageView img_EmoSet,img_EmoSet2;
                    final TextView txt_FirstTxt, txt_SecondTxt;
                    final View dialogLayout = inflater.inflate(R.layout.alert_dialog_layout, null);
                    builder.setView(dialogLayout);
                    // R.layout.alert_dialog_layout is the custom alert dialog layout
                    btnResume = dialogLayout.findViewById(R.id.btnResume);
                    btnRestart = dialogLayout.findViewById(R.id.btnRestart);
                    txt_FirstTxt = dialogLayout.findViewById(R.id.txt_FirstTxt);
                    txt_SecondTxt = dialogLayout.findViewById(R.id.txt_SecondTxt);
                    img_EmoSet = dialogLayout.findViewById(R.id.img_EmoSet);
                    img_EmoSet2 = dialogLayout.findViewById(R.id.img_EmoSet2);


                    // A missing TYPE reads as F, which is not FAULT, so a first launch gets the
                    // ordinary prompt.
                    SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", MODE_PRIVATE);


                    // onStop writes "FORMAL" after a confirmed back press or a good submit and "FAULT" otherwise. A
                    // FAULT seen here is recorded once for this question, and the preference is
                    // cleared so it is not reported again.
                    if(sharedPreferences.getString("TYPE","F").equals("FAULT"))
                    {
                        dbManager.updateExitDateTime(activityPrimaryId,"Faulty Exit",""+questionNumber,"FAULT");
                        SharedPreferences.Editor exit = sharedPreferences.edit();
                        exit.clear();
                        exit.apply();
                        txt_FirstTxt.setText("HEY !!!");
                        txt_SecondTxt.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                        img_EmoSet2.setVisibility(View.VISIBLE);
                        img_EmoSet.setImageResource(R.drawable.emo_sad);
                        img_EmoSet2.setImageResource(R.drawable.emo_smile);
                    }
                    else
                    {
                        img_EmoSet2.setVisibility(View.GONE);

                        img_EmoSet.setImageResource(R.drawable.emo_smile);

                        txt_FirstTxt.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                        txt_SecondTxt.setText("CLICK ON YOUR CHOICE BELOW!");
                    }

                    infoDialog = builder.create();

                    // Restart deletes this exercise's session rows and relaunches this activity
                    // with ISRESTART YES, which hides the countdown overlay in the new instance;
                    // this instance then finishes.
                    btnRestart.setOnClickListener(v -> {
                        running = true;
                        runTimer();
                        seconds = 1;
                        millis    = 0;
                        infoDialog.dismiss();
                        questionNumber  = 1;
                        dbManager.deleteSessions(activityPrimaryId,id_id);
                        startActivity(new Intent(QRRegularActivity.this, QRRegularActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ACTIVITYUNIQUEID", id_id).putExtra("ID_ID",id_id).putExtra("ISRESTART","YES").putExtra("ISREPEAT","YES"));
                        finish();
                    });
                    // Resume waits 1.5 s, starts the stopwatch and reloads the saved question.
                    btnResume.setOnClickListener(v -> {
                        final Handler handler1 = new Handler();
                        handler1.postDelayed(() -> {
                            running = true;
                            runTimer();
                            seconds = 1;
                            millis = 0;
                            infoDialog.dismiss();
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,"FIRST");
                        }, 1500);
                    });
                    // The slide animation style is set on the window before showing, and the
                    // dialog is shown only when that window exists.
                    if (infoDialog.getWindow() != null){
                        infoDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                        infoDialog.show();
                    }
                } catch(Exception e) {
                    Log.e("Exception", "-->"+e);
                }
            }

        });
        // Runs after the end listener is attached, so that callback is in place before the count
        // starts; it sets the same start count as above.
        startCountDownAnimation();
        // When an id is present and the device is already in landscape, the
        // landscape activity takes over with the same ids and this one finishes.
        if(!id_id.equals("0"))
        {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                startActivity(new Intent(QRRegularActivity.this, QRLandScapeRegularActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ACTIVITYUNIQUEID", id_id).putExtra("ID_ID",id_id).putExtra("ISRESTART","NO").putExtra("ISREPEAT","NO"));
                finish();
            }
        }


    }

    /**
     * Same steps as the next-button handler with three differences: the paused check reads
     * btn_pauseI, digit answers are compared with Integer.parseInt, and the grade is stored under
     * questionNumber instead of shownQuestion. A lone point goes to the float branch here.
     */
    private void methodNext(){
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        String title_time;
        String answerStatus;
        String answered;
        if(!findViewById(R.id.btn_pauseI).isEnabled()){
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Paused A Activity!")
                    .setContentText("Please press start button to resume.")
                    .show();
        }  else {
            int h = seconds / 3600;
            int m = (seconds % 3600) / 60;
            int s = seconds % 60;

            title_time = String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);


            if(buttonNext.getText().toString().equals("Submit")){

                running = false;

                TimeBuff += MillisecondTime;
                handler.removeCallbacks(runnable);


                SweetAlertDialog sSuccess = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to submit this Exercise!")
                        .setConfirmText("YES!")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            sendDataToServer();
                            flagSubmit = false;
                        })
                        .setCancelButton("NO!", sDialog -> {

                            running = true;
                            enableButtons();
                            flagSubmit = true;

                            buttonNext.setText("Submit");
                            onBackPressed();
                        });
                sSuccess.setCanceledOnTouchOutside(false);
                sSuccess.setCancelable(false);
                sSuccess.show();
            }
            if(edt_AnswerBox.getText().toString().trim().length() == 0){
                answerStatus    = "Not Attempted";
                answered = "NO";
            }
            else {
                answered = "YES";
                String userGivenAnswer = txt_GivenAns.getText().toString().trim();
                if(actualAnswerIs != null && userGivenAnswer.length() != 0){
                    if (actualAnswerIs.contains(".") || userGivenAnswer.contains(".")) {
                        if (Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                            answerStatus = "Correct";
                        } else {
                            answerStatus = "Wrong";
                        }
                    } else if (actualAnswerIs.matches("[0-9]+") && userGivenAnswer.matches("[0-9]+")) {
                        // Integer.parseInt throws NumberFormatException for a digit string above
                        // 2147483647, such as "3000000000", and nothing in this method catches it.
                        if (Integer.parseInt(actualAnswerIs.trim()) == Integer.parseInt(userGivenAnswer.trim())) {
                            answerStatus = "Correct";
                        } else {
                            answerStatus = "Wrong";
                        }

                    } else{
                        answerStatus = "NA";
                    }
                } else {
                    answerStatus   = "Wrong";
                }
            }
            Log.e("ALEXJ"," answerStatus-->"+" "+answerStatus);
            updateQuestionStaus(title_time,txt_GivenAns.getText().toString().trim(), answerStatus, answered, String.valueOf(questionNumber),activityPrimaryId,id_id);

            if(questionNumber < totalQuestions) {
                questionNumber++;
                recyclerViewQuestions.setVisibility(View.GONE);
                showImage();
                if (questionNumber==totalQuestions){
                    buttonNext.setText("Submit");

                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);

                } else {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);

                }
            }
        }
    }
    /**
     * Plays the bounce animation on a view with MyBounceInterpolator replacing the interpolator
     * from the resource.
     */
    private void animateButton(View view) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }
    /**
     * Bridges two questions: clears the answer, stops and zeroes the stopwatch, hides the keypad
     * and main layout and shows a random image in a toast near the top. After 1.2 s the layouts
     * return, and after a further 2 s next is clickable again, the new question loads and the
     * stopwatch starts, 3.2 s in all.
     */
    private void showImage() {
        edt_AnswerBox.setText("");
        txt_GivenAns.setText("");
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        final LinearLayout layoutBtns = findViewById(R.id.buttonsLayout);
        final RelativeLayout relativeLayout = findViewById(R.id.relativeMainExercisePage);
        layoutBtns.setVisibility(View.INVISIBLE);
        relativeLayout.setVisibility(View.INVISIBLE);
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //inflate the layout over the current view
        View v = inflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));

        ImageView imf = v.findViewById(R.id.imf);
        // One index picks from both lists, so index 0 shows f1 on background b1; both lists have
        // 25 entries, giving nextInt a bound of 25.
        int randomIndex = randomGenerator.nextInt(drawableIds.size());
        int randomImage = drawableIds.get(randomIndex);
        imf.setImageResource(randomImage);

        int randomImageb = drawableIdsBack.get(randomIndex);
        imf.setBackgroundResource(randomImageb);

        toast.setGravity(Gravity.TOP, 0, 200);
        // Set The View of Dialog or Layout
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();

        // Next stays unclickable until the second delay ends, so the question number cannot
        // advance again while the image shows.
        findViewById(R.id.btn_next).setClickable(false);

        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            toast.cancel();
            layoutBtns.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
            final Handler handler1 = new Handler();
            handler1.postDelayed(() -> {
                Log.e("REGULARACT","VISIBILITY 1 "+recyclerViewQuestions.getVisibility());
                findViewById(R.id.btn_next).setClickable(true);
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                Log.e("REGULARACT","VISIBILITY 2 "+recyclerViewQuestions.getVisibility());
                // Caller NEXT makes fetchDataFromSqlLite read the row for the already incremented
                // questionNumber.
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,"NEXT");
                running = true;
                runTimer();
            }, 2000);
        }, 1200);
    }

    /**
     * Sets the count from the ISRESTART extra, 0 for YES and 4 otherwise, and starts the animation
     * whose end listener onCreate has already set.
     */
    private void startCountDownAnimation() {
        if(getIntent()!=null) {
            if(getIntent().getStringExtra("ISRESTART").equals("YES")){
                countDownAnimation.setStartCount(0);
                countDownAnimation.start();
            } else {
                countDownAnimation.setStartCount(4);
                countDownAnimation.start();
            }
        }
    }


    //Post the completed exercise to the server
    private void sendDataToServer() {

        // The end time is taken now; the start time is the one saved once per id_id in STARTDATE
        // by onCreate, or an empty string if none was saved.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sharedPreferencesSD = getSharedPreferences("STARTDATE",MODE_PRIVATE);
        String startDateTime = sharedPreferencesSD.getString(id_id,"");
        Date date1 = new Date();
        String endDateTime = formatter.format(date1);

        // Wrong is derived rather than counted: with 8 attempted and 5 Correct, wrongAnswer is 3.
        int questionCorrect   = dbManager.fetchAnswersStatusCount("Correct",id_id);
        int questionAttempted   = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId,id_id);
        int questionWrong   = questionAttempted - questionCorrect;
        int questionNAttempt   = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId,id_id);


        // One pass over the stored question rows builds the payload; with no rows nothing is
        // posted and no dialog appears.
        Cursor cursor = dbManager.fetch(activityPrimaryId,id_id);
        try {
            if (cursor.moveToFirst()) {
                JSONObject jsonObjectMain       = new JSONObject();
                JSONObject jsonObjectQuestion       ;
                JSONArray jsonArrayAbacusTestData   = new JSONArray();
                JSONArray jsonArrayExitFaultDateTime;
                JSONArray jsonArrayExitDateTime     ;
                JSONArray jsonArrayExitResumeDateTime   ;
                JSONArray jsonArrayAnsGiven         ;
                JSONArray jsonArrayAnsMode          ;
                JSONArray jsonArrayDuration         ;
                JSONArray jsonArrayStartDateTime    ;
                JSONArray jsonArrayEndDateTime      ;
                String afterupdateAcIDval = "0";
                // The header fields are rewritten from each row, so the last row's values are the
                // ones sent; each row adds one entry to abacusTestData.
                do {
                    try{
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
                        jsonObjectMain.put("totalAttempted", questionAttempted);
                        jsonObjectMain.put("notAttempted", questionNAttempt);
                        jsonObjectMain.put("correctAnswer", questionCorrect);
                        jsonObjectMain.put("wrongAnswer", questionWrong);
                        jsonObjectMain.put("startdatetime", startDateTime);
                        jsonObjectMain.put("enddatetime",endDateTime);

                        // The activity id read from the row, not the field, is what the request
                        // and the later deletes use.
                        afterupdateAcIDval = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                        jsonObjectQuestion = new JSONObject();
                        // Each of these columns holds a JSON array as text; a column that does not
                        // parse throws here, and the catch below skips the rest of this row, so
                        // that question is left out of abacusTestData.
                        jsonArrayExitFaultDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        jsonArrayExitDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        jsonArrayExitResumeDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        jsonArrayAnsGiven = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        jsonArrayAnsMode = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        jsonArrayDuration = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        jsonArrayStartDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        jsonArrayEndDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        // Index 0 of each array is the first answer to the question; later entries
                        // are sent below as repeats.
                        jsonObjectQuestion.put("startDateTime",jsonArrayStartDateTime.getString(0));
                        jsonObjectQuestion.put("endDateTime",jsonArrayEndDateTime.getString(0));

                        jsonObjectQuestion.put("submittedAns",jsonArrayAnsGiven.getString(0));
                        jsonObjectQuestion.put("timeRequired",jsonArrayDuration.getString(0));
                        jsonObjectQuestion.put("ModeFinal",jsonArrayAnsMode.getString(0));
                        jsonObjectQuestion.put("pauseNresumecount",cursor.getString(cursor.getColumnIndex("pausenresumecount")));

                        jsonObjectQuestion.put("replaycount",cursor.getString(cursor.getColumnIndex("replaycount")));

                        jsonObjectQuestion.put("quesNum",cursor.getString(cursor.getColumnIndex("quesNum")));
                        //Adding New Fields for Manual Config
                        jsonObjectQuestion.put("quesAns",cursor.getString(cursor.getColumnIndex("quesAns")));
                        // A null pause or resume time is sent as the fixed date string below
                        // instead of being left out.
                        String sDatePause = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        if (sDatePause != null)
                            sDatePause = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        else sDatePause = "0000-00-0 00:00:00";
                        jsonObjectQuestion.put("pauseTime",sDatePause);

                        String sDateResume = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        if (sDateResume != null)
                            sDateResume = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        else sDateResume = "0000-00-0 00:00:00";
                        jsonObjectQuestion.put("resumeTime",sDateResume);
                        int ef = 0;
                        try {
                            // The ++ef/--ef pair makes the keys 1-based while the array is read at
                            // ef - 1: two faulty exits give exitDateTime1 and exitDateTime2 from
                            // entries 0 and 1, with ef back at its loop value on each pass.
                            for (ef = 0; ef < jsonArrayExitFaultDateTime.length(); ef++) {

                                ++ef;
                                jsonObjectQuestion.put("exitDateTime" + ef, jsonArrayExitFaultDateTime.getString(ef - 1));
                                jsonObjectQuestion.put("exitResumeDateTime" + ef, jsonArrayExitResumeDateTime.getString(ef - 1));
                                --ef;

                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        // Formal exits are numbered after the faulty ones, so neither overwrites
                        // the other.
                        try {
                            for (ef = 0; ef < jsonArrayExitDateTime.length(); ef++) {
                                ++ef;
                                jsonObjectQuestion.put("exitDateTime" + (jsonArrayExitFaultDateTime.length() + ef), jsonArrayExitDateTime.getString(ef - 1));
                                // exitResumeDateTime holds the resume times of faulty exits first
                                // and formal ones after, so with two faulty exits the first formal
                                // exit is key 3 and reads resume entry 2.
                                jsonObjectQuestion.put("exitResumeDateTime" + (jsonArrayExitFaultDateTime.length() + ef), jsonArrayExitResumeDateTime.getString(jsonArrayExitFaultDateTime.length() + ef - 1));
                                --ef;
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }
                        try {
                            // Entries after the first become numbered repeats: ansGiven
                            // ["12","15"] sends submittedAns 12 and repeatAns1 15, each with its
                            // own start, end, duration and mode keys.
                            for (ef = 0; ef < jsonArrayAnsGiven.length(); ef++) {
                                if (ef != 0) {
                                    jsonObjectQuestion.put("repeatAns" + ef, jsonArrayAnsGiven.getString(ef));
                                    jsonObjectQuestion.put("startDateTime" + ef, jsonArrayStartDateTime.getString(ef));
                                    jsonObjectQuestion.put("endDateTime" + ef, jsonArrayEndDateTime.getString(ef));
                                    jsonObjectQuestion.put("timeRequired" + ef, jsonArrayDuration.getString(ef));
                                    jsonObjectQuestion.put("ModeRepeat" + ef, jsonArrayAnsMode.getString(ef));
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }

                        jsonObjectQuestion.put("questions",new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                        jsonArrayAbacusTestData.put(jsonObjectQuestion);


                        // abacusTestData is put again after every row; it is the same array object
                        // each time, so the final value holds every question that was built
                        // without error.
                        jsonObjectMain.put("abacusTestData",jsonArrayAbacusTestData);

                    }catch (Exception e){
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                        Log.e("QUEINFO ", " Exception --> " + e);
                    }

                    Log.e("QUEINFO ", " jsonArrayAbacusTestData --> " + jsonArrayAbacusTestData);
                    Log.e("QUEINFO ", " jsonObjectMain --> " + jsonObjectMain);
                }while (cursor.moveToNext());
                Log.e("QUEINFO ", " jsonArrayAbacusTestData -w-> " + jsonArrayAbacusTestData);

                // Log the JSON in chunks of 1000 characters
                for (int i = 0; i <= jsonObjectMain.toString().length() / 1000; i++) {
                    // Chunk i runs from i*1000 up to the next thousand, cut at the end: 2,500
                    // characters log as 1,000, 1,000 and 500, and exactly 2,000 characters add a
                    // third, empty chunk.
                    int start = i * 1000;
                    int end = (i + 1) * 1000;
                    if (end > jsonObjectMain.toString().length()) {
                        end = jsonObjectMain.toString().length();
                    }
                    String replacedString = "JSON -->"+jsonObjectMain.toString().substring(start, end);
                    Log.e("MODIFIEDJSONIS", replacedString);
                }
                // userId goes to postExerciseData and on into any retry; the request itself sends
                // StudentId from USERIFOLOGIN, read in getParams.
                SharedPreferences sharedPreferencesCI = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                String userId = sharedPreferencesCI.getString("SUSER_ID","0");
                postExerciseData(jsonObjectMain.toString(),afterupdateAcIDval,userId,id_id);
            }
        } catch (Exception e) {
            Log.e("MODIFIEDJSONIS"," Exception -->"+e) ;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Posts the exercise JSON and shows a progress dialog until the reply. Package-private so
     * RetryClickListener can call it again with the same arguments, which builds a fresh request
     * each time.
     */
    final void postExerciseData(final String sJson, String afterupdateAcIDval, final String sUserId, final String id_id){

        Log.e("IIIDDDD"," EXEDT -> "+id_id);

        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest sSubmitData;
        sSubmitData = new StringRequest(Request.Method.POST,URLs.SERVER_URL,
                response -> {
                    Log.e("GETBATCHNOS-->", " --> "+response);

                    // The byte-order mark is stripped before comparing, so a reply that starts
                    // with U+FEFF still counts as success; any other text shows an error and keeps
                    // the local rows.
                    if(!response.replaceAll("\\uFEFF", "").equals("success")){
                        new SweetAlertDialog(QRRegularActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();

                        pDialog.dismiss();
                    } else if(response.replaceAll("\\uFEFF", "").equals("success")){
                        pDialog.dismiss();

                        // Local rows for the exercise are deleted first; only when delete reports
                        // at least one row are the session rows reread, and as in onCreate the
                        // last of them sets questionNumber.
                        if (dbManager.delete(afterupdateAcIDval,id_id)>0){

                            Cursor cursor1 = dbManager.fetchSession(afterupdateAcIDval,id_id);
                            try {
                                if (cursor1.moveToFirst()) {
                                    while (!cursor1.isAfterLast()) {
                                        String questionNumberDB = cursor1.getString(cursor1.getColumnIndex("questionNo"));
                                        String activityPDB      = cursor1.getString(cursor1.getColumnIndex("activityID"));
                                        String secondsDB      = cursor1.getString(cursor1.getColumnIndex("seconds"));
                                        cursor1.moveToNext();

                                        if(questionNumberDB==null){
                                            questionNumber = 1;
                                        }
                                        else {
                                            questionNumber = Integer.parseInt(questionNumberDB);
                                        }
                                        seconds = 1;
                                        millis = 0;


                                        Log.e("SESSSSIIONSDATA 2", " --> QUESTIONNO12323 "+questionNumberDB+" ACTIVITYPID "+activityPDB+" SECONDS "+secondsDB);
                                        Log.e("SESSSSIIONSDATA 2", " --> QUESTIONNO 123123 3 "+questionNumber+" ACTIVITYPID 2 "+afterupdateAcIDval+" SECONDS 2 "+seconds);

                                    }
                                }
                            } catch (Exception e) {
                            } finally {
                                if (cursor1 != null) {
                                    cursor1.close();
                                }
                            }

                            Log.e("DELETED","SESSIONTABLEFOR "+afterupdateAcIDval);
                        }
                        // The activity finishes only from OK here: the session rows are deleted
                        // and the list screen opens as the root of a new task.
                        new SweetAlertDialog(QRRegularActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismissWithAnimation();
                                    dbManager.deleteSessions(afterupdateAcIDval,id_id);
                                    isBackPressed = true; // a good submit is a normal exit for onStop
                                    finish();
                                    Intent intent = new Intent(QRRegularActivity.this, QRExercisesListActivity.class).putExtra("ISRESTART","NO");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                })
                                .show();

                    }

                },
                error -> {
                    // Runs once Volley gives up: the dialog cannot be dismissed by touch, TRY
                    // AGAIN reposts through RetryClickListener and EXIT opens the exit
                    // confirmation. The stopwatch is also stopped with its time carried in
                    // TimeBuff.
                    Log.e("SENDJOSNEXE-->", " -->error  "+String.valueOf(error));
                    pDialog.dismiss();
                    SweetAlertDialog pDialog1 = new SweetAlertDialog(QRRegularActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog1.setTitle("Hey,");
                    pDialog1.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    pDialog1.setConfirmText("TRY AGAIN");
                    pDialog1.setCancelText("EXIT");
                    pDialog1.setConfirmClickListener(new RetryClickListener(QRRegularActivity.this, sJson, afterupdateAcIDval, sUserId, id_id));
                    pDialog1.setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    pDialog1.setCancelable(false);
                    pDialog1.setCanceledOnTouchOutside(false);
                    pDialog1.show();
                    running = false;

                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                }) {
            @Override
            protected Map<String , String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so the student id is read from
                // USERIFOLOGIN at send time and falls back to "0"; sJson travels whole as
                // s_answers.
                SharedPreferences userIfoLogin = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                String sStudentId = userIfoLogin.getString("StudentId","0");

                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_completed_excercise");
                params.put("student_id", sStudentId);
                params.put("s_answers", sJson);
                params.put("activity_primary_id", afterupdateAcIDval);
                params.put("id", id_id);
                Log.e("SENDJOSNEXE-->", " -->params  "+params);
                return params;
            }
        };
        // 30,000 ms per attempt, 3 retries and a backoff multiplier of 0, so the timeout never
        // grows: up to four attempts, about two minutes, before the error listener runs.
        sSubmitData.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0f));
        // One queue is made on first use and kept for later submits and retries; onDestroy stops
        // it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(sSubmitData);
    }

    /**
     * Stamps the current time and stores the grade for one question row through dbManager.update.
     */
    private void updateQuestionStaus(String time, String answerGiven, String answerStatus, String answered, String questionNO,String activityId,String id_id) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateTime = sdf.format(new Date());
        // Two elapsed values are recorded: time, the h:mm:ss text from seconds, and the stopwatch
        // text in txtTimer. On the Submit path the stopwatch callback is removed before this runs,
        // so txtTimer still shows its last tick.
        dbManager.update(questionNO,activityId,answerGiven,time,answerStatus,answered,"NULL",currentDateTime,timeViewTimer.getText().toString(),id_id,"IMAGED ABACUS");
    }

    /**
     * Loads one question row into the list and sets totalQuestions, actualAnswerIs and
     * shownQuestion from it, then updates the counter and the Submit label. Callers pass FIRST,
     * NEXT or SHUFFLE; the String parameter questionNumber shadows the field, so every use below
     * reads the argument.
     */
    private void fetchDataFromSqlLite(String questionNumber, String activityPrimaryId, String caller){

        enableButtons();
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        seconds = 1;
        millis    = 0;
        JSONArray jsonArray = new JSONArray();
        SimpleDateFormat sdf_Ses_Data = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String defValSessionData = sdf_Ses_Data.format(new Date());
        // Each load also passes the question number being loaded to insertSession, with the
        // current time and PAUSE as onPause does.
        dbManager.insertSession(String.valueOf(seconds),String.valueOf(questionNumber),activityPrimaryId,defValSessionData,"0000-00-00 00:00:00","PAUSE",id_id);

        Cursor cursor;
        // SHUFFLE ignores the number when choosing the row and lets fetchQuestionNumberShuffled
        // pick one; the other callers fetch by number and also pass the current time.
        if(caller.equals("SHUFFLE")){
            cursor = dbManager.fetchQuestionNumberShuffled(activityPrimaryId,id_id);
        } else {
            cursor = dbManager.fetchQuestionNumber(questionNumber, activityPrimaryId,defValSessionData,id_id);
        }

        try {
            // Every row and every column is visited and each match overwrites its field, so with
            // several rows the last row's values win.
            if (cursor.moveToFirst()) {
                do{
                    String[] colNames = cursor.getColumnNames();
                    for (String colName : colNames) {
                        switch (colName) {
                            case "question":
                                try {
                                    // A question column that fails to parse is logged and leaves
                                    // jsonArray as it was, empty unless an earlier row filled it,
                                    // so the list may come up empty.
                                    jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex(colName)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArray);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(colName)));

                                break;
                            case "maxRow":
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(colName)));
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(colName));
                                // shownQuestion is taken together with the answer, so the grade is
                                // saved under the same row whose answer it was checked against.
                                shownQuestion = cursor.getString(cursor.getColumnIndex("quesNum"));
                                break;
                        }
                    }
                }while (cursor.moveToNext());

                //Show the conversion json object to adapter
                questionsModelsList    = new ArrayList<>();
                // Each element needs quesNum and quesSign; an element missing either is logged and
                // left out, and the rest still show.
                for (int i=0; i<jsonArray.length(); i++){
                    try {
                        ModelQuestion modelQuestions = new ModelQuestion();
                        modelQuestions.setQuestionVal(jsonArray.getJSONObject(i).getString("quesNum"));
                        modelQuestions.setQuestionSign(jsonArray.getJSONObject(i).getString("quesSign"));
                        questionsModelsList.add(modelQuestions);


                    } catch (Exception e){
                        Log.e("ACMEDEV ", " EXCEPTION --> "+e);
                    }
                }
                // A new layout manager and adapter are set on every load rather than updating the
                // old adapter.
                LinearLayoutManager linearLayoutManagerQues  = new LinearLayoutManager(this);
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                recyclerViewQuestions.setLayoutManager(linearLayoutManagerQues);
                QuestionsAdapter questionsAdapter   = new QuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
                questionsAdapter.notifyDataSetChanged();
                // Decides the swipe-up hint by Android version: on API 21 to 26 it shows at 3 or
                // more items, on 27 and later at 4 or more, so 3 items show it on API 26 but not
                // on API 28. Below 21 it stays hidden from the start of this method.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&  Build.VERSION.SDK_INT <= Build.VERSION_CODES.O){
                    if(questionsModelsList.size()>=3){
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
                    if(questionsModelsList.size()>=4){
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Shows position over total, such as 3/10; if no row loaded, totalQuestions keeps its old
        // value, 0 at first.
        txt_QuestionNumber.setText(questionNumber+"/"+totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() |     Paint.UNDERLINE_TEXT_FLAG);//Add underline to the Question No TextView

        // At the last position the button becomes a green Submit and shuffle is disabled;
        // elsewhere shuffle is enabled again. The label text, not a flag, is what the next handler
        // checks to submit.
        if(Integer.parseInt(questionNumber) == totalQuestions){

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
     * Stops the loop and zeroes every counter, including TimeBuff, so the next runTimer counts
     * from 0:00:00; the pause and error paths instead keep TimeBuff.
     */
    private void stopTimer() {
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
     * Starts a stopwatch loop from now, adding any TimeBuff carried from a pause. Each call makes
     * a new runnable and stores it in the field, so handler.removeCallbacks(runnable) cancels only
     * the latest loop; an older loop that is still posting stops only when it next sees running
     * false.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();
        runnable = new Runnable()
        {

            public void run() {

                // For 75,250 ms: Seconds 75, then Minutes 1, Seconds 15 and MilliSeconds 250,
                // shown as 1:15:250; the last field is milliseconds, padded to at least two
                // digits.
                MillisecondTime = SystemClock.uptimeMillis() - StartTime;

                UpdateTime = TimeBuff + MillisecondTime;

                Seconds = (int) (UpdateTime / 1000);

                Minutes = Seconds / 60;

                Seconds = Seconds % 60;

                MilliSeconds = (int) (UpdateTime % 1000);
                if(running){
                    timeViewTimer.setText( Minutes
                            + ":"+ String.format("%02d", Seconds)
                            + ":" + String.format("%02d", MilliSeconds));
                    // A delay of 0 reposts at once, so the text is recomputed on each pass of the
                    // main looper while running is true.
                    handler.postDelayed(this, 0);
                }
                else {
                    timeViewTimer.setText("00:00:00");
                }

            }

        };

        handler.postDelayed(runnable, 0);
    }

    /**
     * Leaving the screen pauses the exercise: the stopwatch is stopped and zeroed, onPauseCalled
     * makes the next onResume show the auto-pause dialog, and a PAUSE row with the current time is
     * written.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the value running had when the screen was left.
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try{
            SimpleDateFormat sdf_Ses_Data_pause = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String defValSessionData1 = sdf_Ses_Data_pause.format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),activityPrimaryId,defValSessionData1,"0000-00-00 00:00:00","PAUSE",id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,defValSessionData1,"0000-00-00 00:00:00","PAUSE",id_id);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Dismisses a leftover restart-or-resume dialog, then after any pause puts the screen in the
     * same paused state as the pause button and asks the user to resume.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
            infoDialog = null;
        }

        if(onPauseCalled)
        {
            // Same steps as the pause button, without writing another PAUSE row, since onPause has
            // just written one.
            running = false;

            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            Button sStartBtn2 = findViewById(R.id.btn_start);
            sStartBtn2.setEnabled(true);
            sStartBtn2.setClickable(true);

            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            sStartBtn2.setTextColor(Color.YELLOW);
            sStartBtn2.setBackgroundResource(R.drawable.red_button_background);
           SweetAlertDialog sSuccess = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sSuccess.setCancelable(false);
            sSuccess.setCanceledOnTouchOutside(false);
            sSuccess.setConfirmText("RESUME NOW");
            // RESUME NOW repeats the start button's steps: the count update, then a second dialog
            // whose OK restarts the stopwatch and writes the RESUME rows.
            sSuccess.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                enableButtons();
                sStartBtn2.setEnabled(false);
                sStartBtn2.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                sStartBtn2.setTextColor(ContextCompat.getColor(this, R.color.abcslue));
                sStartBtn2.setBackgroundResource(R.drawable.gray_button_background);

                dbManager.updatePauseNResumeCount(activityPrimaryId,String.valueOf(questionNumber));
                SweetAlertDialog sStartSuccess = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setConfirmText("OK")
                        .setConfirmClickListener(pDialog -> {
                            try {
                                pDialog.dismiss();
                                running = true;
                                runTimer();
                                SimpleDateFormat sdf_Start_Date_Time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                String formattedStartDateTime = sdf_Start_Date_Time.format(new Date());

                                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",formattedStartDateTime,"RESUME",id_id);
                                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",formattedStartDateTime,"RESUME",id_id);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        })
                        .setTitleText("You Resume A Activity!")
                        .setContentText("");
                sStartSuccess.setCancelable(false);
                sStartSuccess.setCanceledOnTouchOutside(false);
                sStartSuccess.show();
            });
            // The dialog was built just above and has not been shown, so isShowing is false and
            // the else branch shows it.
            if(sSuccess.isShowing()){
                sSuccess.dismiss();
            } else {
                sSuccess.show();
            }

        }


    }

    /**
     * YES records a formal exit and sets isBackPressed so onStop stores "FORMAL". NO leaves the
     * stopwatch as it is.
     */
    @Override
    public void onBackPressed() {
       // Back always asks first, and the dialog cannot be dismissed by touch; it is also reached
       // from the submit NO button and the EXIT button of the network error dialog.
       SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog1 -> {
                    running = false;
                    // The stopwatch is stopped and zeroed before the FORMAL exit time is stored
                    // for the current question.
                    stopTimer();
                    isBackPressed = true;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String currentDateNtime = sdf.format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId,currentDateNtime,""+questionNumber,"FORMAL");
                    Log.e("ACTIVITYCYCLE","ONBACK FORMAL");
                    sDialog1.dismissWithAnimation();
                    Intent intent = new Intent(QRRegularActivity.this, QRExercisesListActivity.class);
                    // NEW_TASK with CLEAR_TASK makes the list screen the root of a fresh task, so
                    // back from there does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                })
                .setCancelButton("NO!", sDialog12 -> {
                    isBackPressed = false;
                    sDialog12.dismissWithAnimation();

                });
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();

    }


    // repeat handler for adding proper scroll value


    private Handler repeatUpdateHandler = new Handler();
    /**
     * Direction flags for RptUpdater: a true mAutoIncrement scrolls CHSV_Tool right, a true
     * mAutoDecrement scrolls it left, and increment wins if both are set.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Any restart-or-resume dialog is closed before the exit type is written.
     */
    @Override
    protected void onStop() {

        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor exit = sharedPreferences.edit();
        // The exit type is written on every stop; the next launch reads it to tell a confirmed
        // back press or a good submit from any other exit.
        super.onStop();
        if(isBackPressed)
        {
            Log.e("ACTIVITYCYCLE","STOP Formal Exit");
            exit.putString("TYPE","FORMAL");
            exit.apply();
        }
        else
        {
            exit.putString("TYPE","FAULT");
            exit.apply();
            Log.e("ACTIVITYCYCLE","STOP Faulty Exit");
        }
        Log.e("ACTIVITYCYCLE","STOP");
    }

    /**
     * Stops the queue postExerciseData creates; it is null when nothing was posted in this
     * instance.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Required by SorobanView.Listener; has no effect in this screen.
     */
    @Override
    public void onSorobanGuidedBeadsDone() {

    }


    /**
     * Each pass scrolls CHSV_Tool 50 pixels and posts a new RptUpdater 100 ms later, about 500
     * pixels a second, until both flags are false.
     */
    class RptUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                if (CHSV_Tool != null) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed(new RptUpdater(), 100 );
                } }
            else if (mAutoDecrement) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX( ) - 50, CHSV_Tool.getScrollY());
                repeatUpdateHandler.postDelayed( new RptUpdater(), 100 );
            }
        }
    }
}
