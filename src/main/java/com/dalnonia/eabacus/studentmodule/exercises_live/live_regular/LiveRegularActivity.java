/*
 * Runs one live, timed arithmetic exercise screen. Questions stored in the local live-session
 * database are shown one at a time, the student answers on an on-screen keypad, and each answer is
 * graded, saved and uploaded. A Next press flows through updateQuestionStaus, sendDataToServer and
 * postExerciseData. A successful upload calls checkForceStop, which either ends the exercise or
 * advances questionNumber, shows a reward picture and loads the next question through
 * fetchDataFromSqlLite. A Handler-driven stopwatch gated by the shared running flag is halted and
 * restarted around pauses, reward pictures and lifecycle changes, and every pause or resume is
 * logged to the database. onStop keeps the exit kind in SharedPreferences and a reopened exercise
 * reads it back, and all network calls go through one static Volley queue.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.live_regular;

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
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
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
 * State for one attempt lives in fields shared by the listeners and network callbacks.
 * questionNumber and totalQuestions drive the Submit label and the shuffle state, the enabled
 * state of btn_pause doubles as the "not paused" signal, and running gates the stopwatch loop.
 */
public class LiveRegularActivity extends AppCompatActivity {

    /**
     * Draws the reward picture index in showImage; drawablePopsImages creates it, and onCreate
     * calls that before any picture can be shown.
     */
    private Random randomGenerator;
    /**
     * Parallel lists: showImage draws one random index for both, so the picture and background at
     * the same position form a pair. The lists must therefore keep the same length, which is 25
     * each as filled.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    /**
     * Stopwatch state read by runTimer: UpdateTime is TimeBuff plus MillisecondTime, the
     * milliseconds since the last runTimer call.
     */
    long UpdateTime = 0L;
    long MillisecondTime;
    private Map<String, String> colors_;
    /**
     * Format used by convertToHtml, where argument 1 is the colour and argument 2 is the single
     * character wrapped in the tag.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    /**
     * Colour convertToHtml gives any character that has no entry in the colour map.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Built in onCreate with a start count of 0 on a restart and 4 otherwise; its end listener
     * opens the exercise.
     */
    private CountDownAnimation countDownAnimation;
    /**
     * totalQuestions comes from the question row read in fetchDataFromSqlLite. questionNumber is
     * 1-based, and 0 means no session row was read, so the countdown listener starts from question
     * 1.
     */
    private int totalQuestions = 0, questionId = 0, questionNumber = 0;
    /**
     * TimeBuff holds the milliseconds banked at each manual pause, so Start continues from the
     * paused total; stopTimer zeroes it.
     */
    long StartTime, TimeBuff;
    private TextToSpeechCustom speechCustom;
    private Handler handler;
    private Runnable runnable;
    private Button buttonNext;
    private TextView timeViewTimer, txt_GivenAns, txt_QuestionNumber;
    /**
     * Display parts computed on every stopwatch tick from UpdateTime.
     */
    int Seconds, Minutes, MilliSeconds;
    private DBManagerLiveSession dbManager;
    /**
     * The first two come from the ACTIVITYPRIMARYID and ID_ID extras and key every database call
     * and upload. actualAnswerIs holds the quesAns column of the question on screen and is what
     * Next grades against.
     */
    private String activityPrimaryId = "0", id_id = "0", actualAnswerIs = "0";
    private RecyclerView recyclerViewQuestions;
    private RelativeLayout rlatvCountDown;
    private List<ModelQuestion> questionsModelsList;
    /**
     * Reset to 0 and 1 whenever a question loads. seconds is written into session rows and turned
     * into the H:MM:SS answer time on Next.
     */
    private int millis = 0;
    private int seconds = 1;
    /**
     * On/off switch for the stopwatch loop in runTimer; once it is false, the next tick blanks the
     * label and stops reposting.
     */
    private boolean running = false;
    /**
     * Set when the student declines the Submit confirmation, so the exit dialog's NO then leaves
     * the stopwatch off.
     */
    private boolean flagSubmit = false;
    private boolean wasRunning;
    private EditText edt_AnswerBox;
    /**
     * True only after the exit dialog's YES; onStop turns it into the FORMAL exit type and writes
     * FAULT otherwise.
     */
    private boolean isBackPressed = false;
    private LinearLayout layoutSound, linearLayoutMain;
    private int countN = 9999;
    private String uSetF = "NEXT";
    /**
     * Counts "failed" replies for the current question text in sendCQuestion; it is reset to 0
     * before each new question text is sent.
     */
    private int callFlag = 0;
    /**
     * Set by onPause. onResume also runs on first launch, and this flag limits the forced paused
     * state to a real return to the screen.
     */
    private boolean onPauseCalled = false;

    /**
     * Fills the picture and background lists used by showImage and creates the random generator.
     * Both lists get 25 entries, so any index drawn from the first list is valid for the second.
     */
    public void drawablePopsImages() {
        drawableIds = new ArrayList<Integer>();
        drawableIdsBack = new ArrayList<Integer>();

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
     * Makes the keypad, Next and shuffle buttons clickable again; it runs when a question loads
     * and after a resume. It changes only clickability, not the enabled state that the pause logic
     * checks.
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

    @SuppressLint({"SourceLockedOrientationActivity", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page);
        // The portrait request is followed by LOCKED, which keeps whatever orientation is current
        // at that moment. The toggle below then switches between LOCKED and FULL_SENSOR.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the screen is free to rotate, this locks it and shows the locked icon;
                // otherwise it allows sensor rotation. The last block of onCreate sends a
                // landscape start to LandScapeLiveRegularActivity.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriPortrait))
                            .setImageDrawable(ContextCompat.getDrawable(LiveRegularActivity.this, R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriPortrait))
                            .setImageDrawable(ContextCompat.getDrawable(LiveRegularActivity.this, R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The swipe-up hint starts visible. Next and every question load hide it, and
        // fetchDataFromSqlLite shows it again only for questions with many parts.
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
        isBackPressed = false;
        drawablePopsImages();
        Utilities.preventSSNSR(LiveRegularActivity.this.getWindow());
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        // The database is opened before any listener or the intent block below can query it.
        dbManager = new DBManagerLiveSession(LiveRegularActivity.this);
        dbManager.open();
        Utilities.preventSSNSR(LiveRegularActivity.this.getWindow());
        // The back icon goes through the same exit dialog as the system back action.
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());
        onPauseCalled = false;

        timeViewTimer = findViewById(R.id.txtTimer);

        // The Handler is created on the main thread, so stopwatch ticks and delayed loads all run
        // there.
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");

        speechCustom = new TextToSpeechCustom(getApplication());
        buttonNext = findViewById(R.id.btn_next);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        // The sound layout stays hidden and the written question list is shown.
        layoutSound.setVisibility(View.GONE);
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        // The backspace icon clears the whole answer, not one digit, in both the hidden edit box
        // and the shown text.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Each digit key appends to both views. On Next, edt_AnswerBox decides "Not Attempted"
        // while txt_GivenAns holds the text that is graded and saved, so the two must be kept in
        // step.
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
        // Allows only one decimal point. The check reads txt_GivenAns, so pressing "." after "3."
        // leaves "3.".
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            // Shuffling is allowed only while questions remain after the current one, so the last
            // question cannot be swapped.
            if (questionNumber < totalQuestions) {
                final Handler handler = new Handler();
                // After 1.5 s, fetchDataFromSqlLite loads the current slot again from a shuffled
                // row and resets seconds and millis itself.
                handler.postDelayed(() -> {
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");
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

        // The screen starts in the running state, with start disabled and pause enabled. Next and
        // the exit dialog read btn_pause.isEnabled() as "not paused".
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);

        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);

        // Start resumes from a pause. It swaps the button states at once but restarts the
        // stopwatch only on the dialog's OK, and that dialog cannot be dismissed any other way.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            recyclerViewQuestions.setVisibility(View.VISIBLE);

            Button button = (Button) findViewById(R.id.btn_start);
            button.setEnabled(false);
            button.setClickable(false);

            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);

            button.setTextColor(ContextCompat.getColor(this, R.color.abcsblue));
            button.setBackgroundResource(R.drawable.gray_button_background);

            SweetAlertDialog pDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();

                        try {
                            // runTimer keeps TimeBuff, so the shown time continues from the total
                            // banked by Pause. After onPause has run stopTimer, it restarts from
                            // zero instead.
                            running = true;
                            runTimer();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currentDateandTime = sdf.format(new Date());
                            // Logs the resume both in the session table and in the pause/resume
                            // record for the current question; the sentinel date fills the pause
                            // column of a RESUME row.
                            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME", id_id);
                            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME", id_id);
                            enableButtons();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    })
                    .setTitleText("You Resume A Activity!")
                    .setContentText("");
            // The student must press OK, so the stopwatch cannot stay stopped behind a dismissed
            // dialog while the buttons look resumed.
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        });

        // Pause banks the elapsed time into TimeBuff before removing the tick, and it hides the
        // questions while paused. Disabling pause also blocks Next until Start is pressed.
        findViewById(R.id.btn_pause).setOnClickListener(v -> {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);

            Button button = (Button) findViewById(R.id.btn_start);
            button.setEnabled(true);
            button.setClickable(true);

            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            // Raises the stored pause count for this question; sendDataToServer later sends it as
            // pauseNresumecount.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            button.setTextColor(Color.YELLOW);
            button.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog pDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!");
            pDialog.show();

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String currentDateandTime = sdf.format(new Date());
                // Mirror of the resume rows: here the pause column gets the current time and the
                // resume column gets the sentinel.
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE", id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE", id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Next is refused while paused. Otherwise, when the label reads Submit, the stopwatch
        // stops and a confirmation opens. In every unpaused case the answer is then graded and
        // saved, and updateQuestionStaus uploads it with the NEXT action, whose success path
        // advances the question.
        buttonNext.setOnClickListener(v -> {
            findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog pDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.");
                pDialog.show();
            } else {
                String answerTime;

                // seconds becomes H:MM:SS. For 3725, 3725/3600 = 1, (3725 % 3600)/60 = 2 and 3725
                // % 60 = 5, giving "1:02:05". fetchDataFromSqlLite sets seconds to 1, so a freshly
                // loaded question gives "0:00:01".
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;

                answerTime = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);

                // The check compares the button text, so it depends on fetchDataFromSqlLite and
                // checkForceStop writing exactly "Submit" on the last question.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    SweetAlertDialog pDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                // YES builds and posts the whole exercise as SUBMIT; success there
                                // deletes the local rows and returns to the exercise list.
                                sDialog.dismissWithAnimation();
                                sendDataToServer("SUBMIT");
                                flagSubmit = false;
                            })
                            .setCancelButton("NO!", sweetAlertDialog -> {
                                // NO sets running and flagSubmit and opens the exit dialog. The
                                // tick removed above is not posted again here, and because
                                // flagSubmit is set, that dialog's NO also leaves it off.
                                running = true;
                                flagSubmit = true;
                                enableButtons();
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                }

                String resultOfCurrentQuestion = "NA";
                String attemptODNO = "NO";
                // An empty box is "Not Attempted". If either side has a decimal point, both are
                // compared as floats, so "2.50" and "2.5" are Correct, and a lone "." is Wrong.
                // Otherwise both must be plain digit strings and are compared as whole numbers of
                // any length, so "007" matches "7". A null stored answer counts as "Wrong".
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    resultOfCurrentQuestion = "Not Attempted";
                    attemptODNO = "NO";
                } else {
                    attemptODNO = "YES";
                    String sent = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs != null && sent.length() != 0) {
                        if (actualAnswerIs.contains(".") || sent.contains(".")) {
                            try {
                                // Float.parseFloat accepts ".5" and "5.", so a typed ".5" matches
                                // a stored "0.5", and "5." matches "5".
                                float actual = Float.parseFloat(actualAnswerIs);
                                float sentt = Float.parseFloat(txt_GivenAns.getText().toString());
                                if (actual != sentt) {
                                    resultOfCurrentQuestion = "Wrong";
                                } else {
                                    resultOfCurrentQuestion = "Correct";
                                }
                            } catch (NumberFormatException e) {
                                resultOfCurrentQuestion = "Wrong";
                            }
                        } else {
                            // non-numeric answers stay "NA"
                            if (actualAnswerIs.matches("[0-9]+")
                                    && sent.matches("[0-9]+")) {
                                BigInteger actualInt = new BigInteger(actualAnswerIs.trim());
                                BigInteger sentInt = new BigInteger(sent.trim());
                                if (!actualInt.equals(sentInt)) {
                                    resultOfCurrentQuestion = "Wrong";
                                } else {
                                    resultOfCurrentQuestion = "Correct";
                                }
                            }
                        }
                    } else {
                        resultOfCurrentQuestion = "Wrong";
                    }


                }
                // Saves the answer for questionNumber and starts the NEXT upload. On the Submit
                // path this runs at once, alongside the SUBMIT confirmation that is still open.
                updateQuestionStaus(answerTime, txt_GivenAns.getText().toString().trim(), resultOfCurrentQuestion, attemptODNO, String.valueOf(questionNumber), activityPrimaryId, id_id);
            }
        });

        if (getIntent() != null) {
            // Both keys must be present; they select the session, question and upload rows for
            // this attempt.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");

            // Restores progress from the session rows. Each row sets questionNumber, so the last
            // row read wins, and a null questionNo means question 1.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String qno = cursor.getString(cursor.getColumnIndex("questionNo"));
                        cursor.getString(cursor.getColumnIndex("activityID"));
                        cursor.moveToNext();
                        if (qno == null) {
                            questionNumber = 1;
                        } else {
                            // Integer.parseInt throws on a non-numeric questionNo. The catch then
                            // closes the cursor, and any rows after it are not read.
                            questionNumber = Integer.parseInt(qno);
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String currentDateandTime = sdf.format(new Date());

                        // One RESUME record is written for each session row read, stamped with the
                        // time of this opening.
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME", id_id);

                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception e) {
                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // running is still false here, so the first tick only sets the label to 00:00:00 and
            // the loop stops; the countdown listener starts the stopwatch properly.
            runTimer();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());

            // the start date is stored only once per live activity
            SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The FLAG key defaults to TRUE, so the first opening for this id_id stores the time
            // and flips FLAG to FALSE. Later openings, restarts included, keep that first date,
            // and sendDataToServer sends it as startdatetime.
            if (sharedPreferences.getString(id_id + "FLAG", "TRUE").equals("TRUE")) {
                editor.putString(id_id, currentDateandTime);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }
            // Every opening also records its own time in the database, whether or not the start
            // date above was stored.
            dbManager.insertDateTime(activityPrimaryId, currentDateandTime, id_id);
            Log.e("SURUVATTARIKh", " -- " + sharedPreferences.getString(activityPrimaryId, "NOTHING") + " -- ");

        } else {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        // The Restart button sets ISRESTART to YES, which skips the visible countdown; any other
        // value shows the overlay and counts from 4. The extra must be present, because a missing
        // one gives null here and equals then throws NullPointerException.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }

        // Runs when the countdown ends. It maps the TYPE extra to a display title and waits for OK
        // before loading any question. Unknown types are shown as given, and a missing type gives
        // a blank title.
        countDownAnimation.setCountDownListener(animation -> {

            Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));
            String typeNow = "Multiplication";
            if (getIntent().getStringExtra("TYPE") != null) {
                switch (getIntent().getStringExtra("TYPE")) {
                    case "Multiplication":
                        typeNow = "Multiplication";

                        break;
                    case "Perfect Square Root":
                        typeNow = "Finding-Perfect-Square-Root";

                        break;
                    case "Imperfect Square Root":
                        typeNow = "Finding-Imperfect-Square-Root";

                        break;
                    case "Addition-and-Subtract":
                        typeNow = "Addition-and-Subtract";

                        break;
                    case "Decimal Add-and-Subtract":
                        typeNow = "Decimal-Add-and-Subtract";

                        break;
                    case "Decimal Multiplication":
                        typeNow = "Decimal-Multiplication";

                        break;
                    case "HCF":
                        typeNow = "Finding H.C.F.";

                        break;
                    case "LCM":
                        typeNow = "Finding L.C.M.";

                        break;
                    case "Percentage":
                        typeNow = "Finding-Percentage";

                        break;
                    case "Perfect Division":
                        typeNow = "Perfect-Division";

                        break;
                    case "Imperfect Division":
                        typeNow = "Imperfect-Division";

                        break;
                    case "Addition":
                        typeNow = "Addition";

                        break;
                    default:
                        typeNow = getIntent().getStringExtra("TYPE");
                }
            } else {
                typeNow = " ";
            }
            SweetAlertDialog pDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(typeNow + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);

                        // The overlay is hidden only once the student confirms, so nothing of the
                        // exercise shows under the title dialog.
                        rlatvCountDown.setVisibility(View.GONE);

                        // Three entry cases. questionNumber 0 starts question 1 after 1.5 s, and 1
                        // reloads question 1 after 1.5 s and records the re-entry time. Any higher
                        // number loads at once, records the re-entry, and asks whether to restart
                        // or resume.
                        if (questionNumber == 0) {
                            final Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                // Set before the load, so the Next and Submit logic sees question
                                // 1 as current.
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            }, 1500);
                        } else if (questionNumber == 1) {
                            final Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                millis = 0;
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                String currentDateandTime = sdf.format(new Date());

                                // Stores the time of this re-entry against the current question.
                                dbManager.updateExitResumeDateTime(activityPrimaryId, currentDateandTime, questionNumber + "");
                                Log.e("ISDILOG!", "NODIALOG");
                            }, 1500);
                        } else {
                            // The question is loaded before the choice is made. Resume loads the
                            // same question again after 1.5 s, and Restart discards it by
                            // relaunching the screen.
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currentDateandTime = sdf.format(new Date());

                            dbManager.updateExitResumeDateTime(activityPrimaryId, currentDateandTime, questionNumber + "");

                            AlertDialog.Builder codeDialog = new AlertDialog.Builder(LiveRegularActivity.this);
                            codeDialog.setCancelable(false);
                            LayoutInflater factory = getLayoutInflater();
                            View view = factory.inflate(R.layout.alert_dialog_layout, null);
                            codeDialog.setView(view);

                            Button btnRestart = view.findViewById(R.id.btnRestart);
                            Button btnResume = view.findViewById(R.id.btnResume);
                            TextView txtFirst = view.findViewById(R.id.txt_FirstTxt);
                            TextView txtSecond = view.findViewById(R.id.txt_SecondTxt);
                            ImageView imgEmo = view.findViewById(R.id.img_EmoSet);
                            ImageView imgEmo2 = view.findViewById(R.id.img_EmoSet2);

                            SharedPreferences checkExit = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
                            // onStop stored FAULT unless the last exit went through the exit
                            // dialog's YES. A fault is recorded once, and the preferences are then
                            // cleared, so the next opening falls back to the "F" default and the
                            // normal message.
                            if (checkExit.getString("TYPE", "F").equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", questionNumber + "", "FAULT");
                                SharedPreferences.Editor editor = checkExit.edit();
                                editor.clear();
                                editor.apply();

                                txtFirst.setText("HEY !!!");
                                txtSecond.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                imgEmo2.setVisibility(View.VISIBLE);
                                imgEmo.setImageResource(R.drawable.emo_sad);
                                imgEmo2.setImageResource(R.drawable.emo_smile);
                            } else {
                                imgEmo2.setVisibility(View.GONE);
                                imgEmo.setImageResource(R.drawable.emo_smile);
                                txtFirst.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                txtSecond.setText("CLICK ON YOUR CHOICE BELOW!");
                            }

                            AlertDialog alertDialog = codeDialog.create();

                            // Restart wipes the session rows and relaunches this screen with
                            // ISRESTART and ISREPEAT set to YES, so the new instance skips the
                            // countdown; finish ends this one.
                            btnRestart.setOnClickListener(v -> {
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;
                                    alertDialog.dismiss();

                                    questionNumber = 1;
                                    dbManager.deleteSessions(activityPrimaryId, id_id);

                                    Intent i = new Intent(LiveRegularActivity.this, LiveRegularActivity.class);
                                    i.putExtra("ISRESTART", "YES");
                                    i.putExtra("TYPE", getIntent().getStringExtra("TYPE"));
                                    i.putExtra("ACTIVITYPRIMARYID", activityPrimaryId);
                                    i.putExtra("ACTIVITYUNIQUEID", id_id);
                                    i.putExtra("ID_ID", id_id);
                                    i.putExtra("ISREPEAT", "YES");
                                    startActivity(i);
                                    finish();
                            });

                            // Resume keeps questionNumber and, after 1.5 s, restarts the stopwatch
                            // from zero and shows the question again.
                            btnResume.setOnClickListener(v -> {
                                final Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    running = true;
                                    runTimer();
                                    seconds = 1;
                                    millis = 0;
                                    alertDialog.dismiss();
                                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                                }, 1500);
                            });

                            if (alertDialog.getWindow() != null) {
                                alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            }
                            alertDialog.show();
                        }
                    });
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();
        });
        // Starts the countdown; the listener set above must already be in place when it ends.
        startCountDownAnimation();

        // A landscape start with a real id_id goes to the landscape screen with the same keys and
        // ISRESTART set to NO, and this instance finishes.
        if (!id_id.equals("0") && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startActivity(new Intent(LiveRegularActivity.this, LandScapeLiveRegularActivity.class)
                    .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                    .putExtra("ACTIVITYUNIQUEID", id_id)
                    .putExtra("ID_ID", id_id)
                    .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                    .putExtra("ISRESTART", "NO")
                    .putExtra("ISREPEAT", "NO"));
            finish();
        }
    }

    /**
     * Runs between questions. It stops and zeroes the stopwatch, hides the exercise area, shows a
     * random picture over its matching background as a custom toast, and blocks Next. After 1 s
     * the toast is cancelled and the layouts return; 1.5 s later Next is clickable, the stopwatch
     * restarts from zero and the question now in questionNumber is loaded.
     */
    private void showImage() {
        final Toast template = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        LinearLayout r = findViewById(R.id.buttonsLayout);
        RelativeLayout relativeLayout = findViewById(R.id.relativeMainExercisePage);
        relativeLayout.setVisibility(View.INVISIBLE);
        r.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item,
                (ViewGroup) findViewById(R.id.poplay));
        ImageView image = layout.findViewById(R.id.imf);
        // nextInt(25) gives an index from 0 to 24, and the same index picks the background, so the
        // two lists must have equal length.
        int val = randomGenerator.nextInt(drawableIds.size());
        image.setImageResource(drawableIds.get(val));
        image.setBackgroundResource(drawableIdsBack.get(val));
        // Shown near the top of the screen, offset 200 pixels downward.
        template.setGravity(Gravity.TOP, 0, 200);
        template.setDuration(Toast.LENGTH_SHORT);
        template.setView(layout);
        template.show();
        // Next stays blocked until the new question has loaded, so a fast second press cannot save
        // an answer against the question that is not yet shown.
        findViewById(R.id.btn_next).setClickable(false);

        new Handler().postDelayed(() -> {
            template.cancel();
            new Handler().postDelayed(() -> {
                findViewById(R.id.btn_next).setClickable(true);
                running = true;
                runTimer();
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                // questionNumber was already advanced by checkForceStop, so this loads the
                // following question.
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            }, 1500);
            relativeLayout.setVisibility(View.VISIBLE);
            r.setVisibility(View.VISIBLE);
        }, 1*1000);
    }

    /**
     * Asks the server whether the teacher stopped this live activity. A reply whose
     * result[0].isforcedStop is "1" ends the exercise and returns to the list; any other reply, an
     * unparsable one or a network error counts as "not stopped". Only the FROMREGULARCALL type,
     * used after a successful NEXT upload, then advances to the next question, while
     * FROMRESUMEMETHOD only checks.
     */
    private void checkForceStop(String type) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("ISFORCEDSTOPPED-->", " --> " + response);
            try {
                // Parsing starts at the first "{", so any text before the JSON body is skipped. A
                // reply with no "{" gives indexOf -1, substring throws, and the catch below treats
                // it as not stopped.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray result = jsonObject.getJSONArray("result");
                JSONObject c = result.getJSONObject(0);
                if (c.getString("isforcedStop").equals("1")) {
                    // Clearing running makes the next stopwatch tick blank the label. The dialog
                    // can only be closed through OK, which opens the exercise list as a new task
                    // and clears the stack.
                    running = false;

                    SweetAlertDialog pDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Activity Forced Stopped By Teacher!")
                            .setContentText("")
                            .setConfirmText("OK")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                startActivity(new Intent(LiveRegularActivity.this, LiveExercisesListActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK));
                                finish();
                            });
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                } else {
                    if (type.equals("FROMREGULARCALL")) {
                        // Advance step. For example, with totalQuestions 10, question 9 becomes
                        // 10, the reward picture runs, the label turns to Submit and shuffle is
                        // switched off. At the last question nothing advances, but the answer
                        // boxes are still cleared.
                        if (questionNumber < totalQuestions) {
                            questionNumber = (questionNumber + 1);
                            recyclerViewQuestions.setVisibility(View.GONE);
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

                        edt_AnswerBox.setText("");
                        txt_GivenAns.setText("");
                    }
                }

            } catch (Exception e) {
                // The same advance as above, so a reply that fails to parse still moves the
                // student on.
                if (type.equals("FROMREGULARCALL")) {
                    if (questionNumber < totalQuestions) {
                        questionNumber = (questionNumber + 1);
                        recyclerViewQuestions.setVisibility(View.GONE);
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

                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                }
                e.printStackTrace();
            }
        }, error -> {
            // Network errors advance the same way, and with no retries allowed by the policy
            // below, one failed attempt is enough.
            if (type.equals("FROMREGULARCALL")) {
                if (questionNumber < totalQuestions) {
                    questionNumber = (questionNumber + 1);
                    recyclerViewQuestions.setVisibility(View.GONE);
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

                edt_AnswerBox.setText("");
                txt_GivenAns.setText("");
            }


        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields; the student id comes from the USERIFOLOGIN preferences and
                // defaults to "0".
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params2 = new HashMap<>();

                params2.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params2.put("id", id_id);
                params2.put("u_flag", "get_forcestop_flag");

                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params2);

                return params2;
            }
        };

        // 5 s timeout, no retries and no backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                0.0f));
        getSharedRequestQueue().add(stringRequest);

    }

    /**
     * Must match the count chosen in onCreate: 0 on a restart and 4 otherwise. As there, the
     * ISRESTART extra must be present.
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
     * Packs every stored question row of this attempt into one JSON document and posts it with the
     * given action. Test-level fields are rewritten on each row, so the last row's values are
     * sent, while each row adds one per-question object to abacusTestData. Nothing is posted when
     * the cursor has no rows.
     */
    private void sendDataToServer(String actionType) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE", MODE_PRIVATE);
        // The time onCreate stored at the first opening for this id_id, or an empty string if none
        // was stored.
        String startedDate = sharedPreferences.getString(id_id, "");
        String finishedDate = sdf.format(new Date());

        int correctCountAll = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int attemptedCount = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        // Wrong answers are derived as attempted minus correct, so 7 attempted with 5 correct
        // sends wrongAnswer 2.
        int wrongCount = attemptedCount - correctCountAll;
        int notAttemptedQuestionsCount = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        Cursor c = dbManager.fetch(activityPrimaryId, id_id);

        try {
            if (c.moveToFirst()) {
                JSONObject firstJson = new JSONObject();
                JSONArray secondJson = new JSONArray();
                String lastActivityId = "0";
                do {
                    try {
                        firstJson.put("abacusTestCode", c.getString(c.getColumnIndex("abacusTestCode")));
                        firstJson.put("abacusTestCategory", c.getString(c.getColumnIndex("abacusTestCategory")));
                        firstJson.put("testCreationDate", c.getString(c.getColumnIndex("testCreationDate")));
                        firstJson.put("abacusTestType", c.getString(c.getColumnIndex("abacusTestType")));
                        firstJson.put("totalQuestions", c.getString(c.getColumnIndex("totalQuestions")));
                        firstJson.put("result", c.getString(c.getColumnIndex("result")));
                        firstJson.put("errorDesc", c.getString(c.getColumnIndex("errorDesc")));
                        firstJson.put("maxDigit", c.getString(c.getColumnIndex("maxDigit")));
                        firstJson.put("maxRow", c.getString(c.getColumnIndex("maxRow")));
                        firstJson.put("maxDecimal", c.getString(c.getColumnIndex("maxDecimal")));
                        firstJson.put("totalAttempted", attemptedCount);
                        firstJson.put("notAttempted", notAttemptedQuestionsCount);
                        firstJson.put("correctAnswer", correctCountAll);
                        firstJson.put("wrongAnswer", wrongCount);
                        firstJson.put("startdatetime", startedDate);
                        firstJson.put("enddatetime", finishedDate);
                        // The primary id of the last row read is the one posted.
                        lastActivityId = c.getString(c.getColumnIndex("activityPrimaryId"));
                        JSONObject be = new JSONObject();
                        try {
                            // These columns hold JSON array text. A failed parse, or a missing
                            // index 0 in any of them, skips this row's whole per-question object
                            // through the catch below, while the test-level fields above are kept.
                            JSONArray exit = new JSONArray(c.getString(c.getColumnIndex("exitFaultDateTime")));
                            JSONArray exitt = new JSONArray(c.getString(c.getColumnIndex("exitDateTime")));
                            JSONArray exitResume = new JSONArray(c.getString(c.getColumnIndex("exitResumeDateTime")));
                            JSONArray ansGivenF = new JSONArray(c.getString(c.getColumnIndex("ansGiven")));
                            JSONArray ansMode = new JSONArray(c.getString(c.getColumnIndex("ansMode")));
                            JSONArray durationn = new JSONArray(c.getString(c.getColumnIndex("durationSolvedIn")));
                            JSONArray startted = new JSONArray(c.getString(c.getColumnIndex("queStartDateTime")));
                            String firstStarted = startted.getString(0);
                            JSONArray finishHed = new JSONArray(c.getString(c.getColumnIndex("queEndDateTime")));
                            be.put("startDateTime", firstStarted);
                            be.put("endDateTime", finishHed.getString(0));
                            be.put("submittedAns", ansGivenF.getString(0));
                            be.put("timeRequired", durationn.getString(0));
                            be.put("ModeFinal", ansMode.getString(0));
                            // Counts and question data are copied as stored text, with no parsing.
                            be.put("pauseNresumecount", c.getString(c.getColumnIndex("pausenresumecount")));
                            be.put("replaycount", c.getString(c.getColumnIndex("replaycount")));
                            be.put("quesNum", c.getString(c.getColumnIndex("quesNum")));
                            be.put("quesAns", c.getString(c.getColumnIndex("quesAns")));
                            // A missing pause or resume time is sent as a fixed placeholder
                            // string.
                            be.put("pauseTime", c.getString(c.getColumnIndex("pauseDateTime")) != null ? c.getString(c.getColumnIndex("pauseDateTime")) : "0000-00-0 00:00:00");
                            be.put("resumeTime", c.getString(c.getColumnIndex("resumeDateTime")) != null ? c.getString(c.getColumnIndex("resumeDateTime")) : "0000-00-0 00:00:00");
                            // Fault exits are written first and formal exits numbered after them,
                            // so one of each gives exitDateTime1 and exitDateTime2.
                            try {
                                for (int i = 0; i < exit.length(); i++) {
                                    be.put("exitDateTime" + (i + 1), exit.getString(i));
                                    be.put("exitResumeDateTime" + (i + 1), exitResume.getString(i));
                                }
                            } catch (Exception e) {
                                Log.e("QUEINFO ", " EXITFAULT --> " + e);
                            }

                            try {
                                for (int i = 0; i < exitt.length(); i++) {
                                    // exitResume is one list shared by both exit kinds. With 2
                                    // fault exits and 1 formal exit, the formal one becomes
                                    // exitDateTime3 and pairs with exitResume index 2. A shorter
                                    // exitResume throws inside the loop, and the catch keeps the
                                    // keys already added.
                                    be.put("exitDateTime" + (exit.length() + i + 1), exitt.getString(i));
                                    be.put("exitResumeDateTime" + (exit.length() + i + 1), exitResume.getString(exit.length() + i));
                                }
                            } catch (Exception e) {
                                Log.e("QUEINFO ", " EXITFormal --> " + e);
                            }
                            // index 0 is the final answer, later entries are repeats
                            try {
                                // With 3 stored answers, the first becomes submittedAns and the
                                // others repeatAns1 and repeatAns2. Each gets the start, end, time
                                // and mode at the same index.
                                for (int i = 0; i < ansGivenF.length(); i++) {
                                    if (i != 0) {
                                        be.put("repeatAns" + i, ansGivenF.getString(i));
                                        be.put("startDateTime" + i, startted.getString(i));
                                        be.put("endDateTime" + i, finishHed.getString(i));
                                        be.put("timeRequired" + i, durationn.getString(i));
                                        be.put("ModeRepeat" + i, ansMode.getString(i));
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            }


                            // The stored question text must be a JSON array; a failure here also
                            // drops this row's object.
                            be.put("questions", new JSONArray(c.getString(c.getColumnIndex("question"))));
                            secondJson.put(be);

                            // The same array object is put on each row, so after the loop it holds
                            // every row that parsed.
                            firstJson.put("abacusTestData", secondJson);
                        } catch (Exception e) {
                            Log.e("EXERCISECOMP ", " Exception --> " + e);
                        }

                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                } while (c.moveToNext());
                SharedPreferences prefs = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                String user_id = prefs.getString("SUSER_ID", "0");
                // Called once after all rows, with the JSON text and the primary id of the last
                // row.
                postExerciseData(firstJson.toString(), lastActivityId, user_id, id_id, actionType);
            }
        } catch (Exception ignored) {
        } finally {
            // Any error outside the per-row catches is swallowed and nothing is posted; the cursor
            // is closed either way.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Posts the exercise JSON behind a blocking progress dialog. SUBMIT success removes local data
     * and returns to the exercise list, and NEXT success hands over to checkForceStop, which
     * advances. On failure the stopwatch is halted and the student chooses TRY AGAIN, which
     * repeats this call with the same arguments, or EXIT, which opens the exit dialog.
     */
    private void postExerciseData(String resultedJson, String activityPrimId, String studentId, String taskCode, final String actionType) {

        SweetAlertDialog pDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                Log.e("GETBATCHNOS-->", " --> " + response);
                pDialog.dismiss();
                if (actionType.equals("SUBMIT")) {
                    // Local rows are treated as removed only when the delete reports at least one
                    // row. The session rows are then read, updating questionNumber from the last
                    // one, and are removed when the success dialog's OK is pressed.
                    if (dbManager.delete(activityPrimId, taskCode) > 0) {
                        Cursor cursor = dbManager.fetchSession(activityPrimId, taskCode);
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                String qno = cursor.getString(cursor.getColumnIndex("questionNo"));
                                cursor.getString(cursor.getColumnIndex("activityID"));
                                cursor.getString(cursor.getColumnIndex("seconds"));
                                cursor.moveToNext();
                                if (qno == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(qno);
                                }
                                seconds = 1;
                                millis = 0;
                            }
                        }
                        cursor.close();
                        Log.e("DELETED", "SESSIONTABLEFOR " + activityPrimId);
                    }
                    // Success is shown only for SUBMIT; a NEXT success shows nothing and goes
                    // straight on to the force-stop check.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("Done")
                            .setContentText("Exercise submitted successfully!")
                            .setConfirmText("OK")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                dbManager.deleteSessions(activityPrimId, taskCode);
                                finish();
                                startActivity(new Intent(LiveRegularActivity.this, LiveExercisesListActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK));
                            })
                            .show();
                } else {
                    checkForceStop("FROMREGULARCALL");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e("LIVESUBM-->", " -->error  " + error);
            pDialog.dismiss();
            SweetAlertDialog sweetAlert = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlert.setTitle("Hey,");
            sweetAlert.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
            sweetAlert.setConfirmText("TRY AGAIN");
            sweetAlert.setCancelText("EXIT");
            sweetAlert.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                // Resends the exact same payload. Each failed attempt opens a new dialog, and no
                // attempts are counted.
                postExerciseData(resultedJson, activityPrimId, studentId, taskCode, actionType);
            });
            sweetAlert.setCancelClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                onBackPressed();
            });
            sweetAlert.setCancelable(false);
            sweetAlert.setCanceledOnTouchOutside(false);
            sweetAlert.show();
            // The stopwatch halts, but TimeBuff keeps the elapsed time, so a later runTimer
            // without stopTimer continues from it.
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
        }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // Actions other than SUBMIT and NEXT send no u_flag.
                if (actionType.equals("SUBMIT")) {
                    params.put("u_flag", "post_completed_excercise");
                } else if (actionType.equals("NEXT")) {
                    params.put("u_flag", "post_next_excercise");
                }

                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", resultedJson);
                params.put("activity_primary_id", activityPrimId);
                params.put("id", taskCode);

                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }
        };
        // 30 s timeout and up to 3 automatic retries with no backoff before the error dialog
        // appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                3, 0.0f));
        getSharedRequestQueue().add(stringRequest);
    }

    /**
     * Writes the graded answer for one question with the current time and the stopwatch label,
     * marked "P", then uploads the whole attempt as NEXT. If the database update throws, nothing
     * is uploaded and the question does not advance.
     */
    private void updateQuestionStaus(String answerTime, String inserAns, String resultN, String attemptedN, String qno, String activityPId, String idid) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());
            dbManager.update(qno, activityPId, inserAns, answerTime, resultN, attemptedN, "NULL", currentDateandTime, timeViewTimer.getText().toString(), idid, "P");
            sendDataToServer("NEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one question from the database and shows it. It marks the load with a PAUSE session
     * row, reads the answer, total and question parts from the row, and builds the list for the
     * RecyclerView. It then sends the question text to the server and sets the number label and
     * Submit state. SHUFFLE asks the database for a shuffled row instead of the row for qNumber.
     */
    private void fetchDataFromSqlLite(String qNumber, String actPrimaryID, String type) {

        // Keys are re-enabled here because showImage and the dialogs may have blocked them.
        enableButtons();

        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        seconds = 1;
        millis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        // Written at every load, with the load time in the pause column.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(qNumber), actPrimaryID, currentDateandTime, "0000-00-00 00:00:00", "PAUSE", id_id);

        String s = "NULL";

        JSONArray jsonArrayQuestion = new JSONArray();
        Cursor cc;
        if (type.equals("SHUFFLE")) {
            cc = dbManager.fetchQuestionNumberShuffled(actPrimaryID, id_id);
        } else {
            cc = dbManager.fetchQuestionNumber(qNumber, actPrimaryID, currentDateandTime, id_id);
        }

        try {
            // Every column is appended to the debug text s, and only four of them feed state. With
            // several rows, the later row's values win.
            if (cc.moveToFirst()) {
                String[] columnNames = cc.getColumnNames();
                do {
                    for (String columnName : columnNames) {
                        s += String.format("%s: %s\n", columnName,
                                cc.getString(cc.getColumnIndex(columnName)));

                        int i = -1;
                        switch (columnName) {
                            case "maxRow":
                                i = 0;
                                break;
                            case "quesAns":
                                i = 1;
                                break;
                            case "totalQuestions":
                                i = 2;
                                break;
                            case "question":
                                i = 3;
                                break;
                            default:
                                break;
                        }
                        switch (i) {
                            case 0:
                                // maxRow is only parsed and logged. A non-integer throws, the
                                // catch closes the cursor, and the rest of the try is skipped, so
                                // the list and adapter keep their old content.
                                Integer.parseInt(cc.getString(cc.getColumnIndex(columnName)));
                                Log.e("MAXROW ", "  --> " + cc.getString(cc.getColumnIndex(columnName)));

                                break;
                            case 1:
                                // Becomes the expected answer for grading on Next; a null column
                                // makes any typed answer "Wrong".
                                actualAnswerIs = cc.getString(cc.getColumnIndex(columnName));

                                break;
                            case 2:
                                totalQuestions = Integer.parseInt(cc.getString(cc.getColumnIndex(columnName)));
                                break;
                            case 3:
                                try {
                                    // The question text must parse as a JSON array of objects with
                                    // quesNum and quesSign; a failed parse leaves the array empty,
                                    // so the list is empty.
                                    jsonArrayQuestion = new JSONArray(cc.getString(cc.getColumnIndex(columnName)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQuestion);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                            default:
                        }
                    }
                    s += "\n";
                } while (cc.moveToNext());
                questionsModelsList = new ArrayList<>();
                // An entry missing either key is skipped on its own, and the other entries are
                // kept.
                for (int i = 0; i < jsonArrayQuestion.length(); i++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArrayQuestion.getJSONObject(i).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArrayQuestion.getJSONObject(i).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    } catch (Exception e) {
                        Log.e("EXAMPLECO ", " EXCEPTION --> " + e);
                    }
                }
                // The question text is sent to the server before the list is shown.
                sendCurrentQuestion(questionsModelsList);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                // A new adapter is set on every load, so the list always shows only the parts of
                // this question.
                QuestionsAdapter questionsAdapter = new QuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
                // The swipe hint shows for 3 or more parts on API 21 to 26 and for 4 or more above
                // that. Below API 21 it stays hidden, as set at the top of this method.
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
        } catch (Exception e) {
            cc.close();
        } finally {
            if (cc != null) {
                cc.close();
            }
        }
        // Shows, for example, "3/10"; totalQuestions keeps its previous value if the row gave
        // none.
        txt_QuestionNumber.setText(qNumber + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Log.e("ALEX ", " --> " + s);
        // qNumber must be numeric. The last question turns Next into a green Submit and disables
        // shuffle, and every other question re-enables shuffle.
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
     * Turns the question parts into one text, usually one line per part, for the live view. The
     * first part's sign picks a prefix (√, HCF, LCM) or plain text, and each later part gets its
     * operator. For example, 12 (plus), 5 (sub), 3 (plus) gives "12", newline, " - 5", newline, "
     * + 3", newline, and 23 (multiply), 4 (multiply) gives " 23  × 4" and a newline.
     */
    private void sendCurrentQuestion(List<ModelQuestion> list) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    // A null sign makes this switch throw; the catch logs it and no text is sent.
                    switch (list.get(i).getQuestionSign()) {
                        case "multiply":
                            stringBuilder.append(" ");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append(" ");
                            break;

                        case "sqrroot":
                            stringBuilder.append("√");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append(" ");
                            break;

                        case "hcf":
                            stringBuilder.append("HCF ");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append(" ");
                            break;

                        case "lcm":
                            stringBuilder.append("LCM ");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append(" ");
                            break;

                        // A first part with any other sign, including plus, is written as its bare
                        // value followed by a newline.
                        default:
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append("\n");
                    }
                } else {
                    switch (list.get(i).getQuestionSign()) {
                        case "plus":
                            stringBuilder.append(" + ");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append("\n");
                            break;

                        case "sub":
                            stringBuilder.append(" - ");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append("\n");
                            break;

                        case "multiply":
                            stringBuilder.append(" × ");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append("\n");
                            break;

                        // "50" followed by "200" with sign percentage gives "50", newline, "% ×
                        // 200".
                        case "percentage":
                            stringBuilder.append("% × ");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append("\n");
                            break;

                        case "division":
                            stringBuilder.append(" ÷ ");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append("\n");
                            break;

                        default:
                            stringBuilder.append(" ");
                            stringBuilder.append(list.get(i).getQuestionVal());
                            stringBuilder.append("\n");
                    }
                }


            }

            Log.e("INDEXI0", " try --> " + stringBuilder);
            // Reset so that each new question text gets its own two resends.
            callFlag = 0;
            sendCQuestion(stringBuilder.toString());
        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }
    }

    /**
     * Posts the current question text for this live activity. Errors are only logged, and the
     * student's flow does not wait for the reply.
     */
    private void sendCQuestion(final String queCurrent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    // failures are counted; the question is resent until the count reaches 2
                    if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                        // Each "failed" reply raises callFlag and resends, twice at most. The byte
                        // order mark is stripped first so a marked reply still matches.
                        if (callFlag < 2) {
                            callFlag++;
                            sendCQuestion(queCurrent);
                        }
                    }
                },
                error -> Log.e("CURRENTQUE-->", " -->error  " + error)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params2 = new HashMap<>();
                params2.put("u_flag", "post_live_questions");
                params2.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params2.put("question", queCurrent);
                params2.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params2);

                return params2;
            }
        };
        // 12.5 s timeout and no automatic retries; resends come only from the "failed" reply check
        // above.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                0, 0.0f));
        getSharedRequestQueue().add(stringRequest);
    }

    /**
     * Colours each character separately, looking the colour up in the map by the one-character
     * string. For example, "12" with "1" mapped to #FF0000 gives a red tag for "1" and a tag in
     * DEFAULT_COLOR for "2". The result is wrapped in CDATA markers before Html.fromHtml parses
     * it.
     */
    public Spanned convertToHtml(final String s,
                                 final Map<String, String> colors) {
        String string = "<![CDATA[";

        for (int i = 0; i < s.length(); i++) {
            final String c = String.valueOf(s.charAt(i));
            String color = colors.get("" + s.charAt(i));
            if (color == null) {
                color = DEFAULT_COLOR;
            }
            string = string + String.format(FONT_REPLACEMENT, color, c);
        }
        return Html.fromHtml(string + "]]>");
    }

    /**
     * Removes the pending tick and zeroes every stopwatch field and the label, so the next
     * runTimer counts from zero; the banked TimeBuff is discarded too.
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
     * Starts a fresh tick from now. Each tick shows TimeBuff plus the time since this call and
     * posts itself again with no delay while running is true. With UpdateTime at 75430 ms the
     * label reads "1:15:430": 75 s is 1 minute and 15 seconds, with 430 ms left over, and %02d
     * pads but does not cut, so milliseconds show up to three digits.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();
        // The field is replaced on every call, and removeCallbacks elsewhere acts on this latest
        // runnable.
        runnable = new Runnable() {

            @Override
            public void run() {

                // uptimeMillis does not advance during deep sleep, so the shown time counts only
                // time the device was awake.
                MillisecondTime = SystemClock.uptimeMillis() - StartTime;

                UpdateTime = TimeBuff
                        + MillisecondTime;

                Seconds = (int) (UpdateTime / 1000);

                Minutes = Seconds / 60;

                Seconds = Seconds % 60;

                MilliSeconds = (int) (UpdateTime % 1000);
                if (running) {
                    timeViewTimer.setText(Minutes + ":"
                            + String.format("%02d", Seconds) + ":"
                            + String.format("%02d", MilliSeconds));

                    // A zero delay posts the next tick as soon as the main-thread queue allows.
                    handler.postDelayed(this, 0);
                } else {
                    // The first tick after running turns false resets the label and ends the loop.
                    timeViewTimer.setText("00:00:00");
                }
            }

        };

        handler.postDelayed(runnable, 0);
    }

    /**
     * Leaving the screen saves the running state, halts and zeroes the stopwatch, and logs a PAUSE
     * for the current question.
     */
    @Override
    protected void onPause() {
        super.onPause();
        onPauseCalled = true;
        wasRunning = running;
        running = false;
        stopTimer();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a real pause, the screen is put into the same state the Pause button gives, and a
     * dialog that cannot be dismissed asks the student to resume. Its button leads through the
     * same confirmation as Start. The server's force-stop flag is checked on every resume,
     * including the first after onCreate, without advancing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            // The questions stay hidden until the student confirms the resume.
            recyclerViewQuestions.setVisibility(View.GONE);

            Button button = (Button) findViewById(R.id.btn_start);
            button.setEnabled(true);
            button.setClickable(true);

            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);

            // Counts this automatic pause in the same way as a manual one.
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            button.setTextColor(Color.YELLOW);
            button.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog pDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            pDialog.setConfirmText("RESUME NOW");
            pDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                recyclerViewQuestions.setVisibility(View.VISIBLE);

                Button buttonStart = (Button) findViewById(R.id.btn_start);
                buttonStart.setEnabled(false);
                buttonStart.setClickable(false);

                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);

                buttonStart.setTextColor(ContextCompat.getColor(this, R.color.abcsblue));
                buttonStart.setBackgroundResource(R.drawable.gray_button_background);

                SweetAlertDialog pDialog34 = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog3 -> {
                            sDialog3.dismiss();

                            try {
                                running = true;
                                runTimer();
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                String currentDateandTime = sdf.format(new Date());
                                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME", id_id);
                                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME", id_id);
                                enableButtons();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        })
                        .setTitleText("You Resume A Activity!")
                        .setContentText("");
                pDialog34.setCancelable(false);
                pDialog34.setCanceledOnTouchOutside(false);
                pDialog34.show();
            });

            // pDialog was just built, so isShowing() is false and it is shown.
            if (!pDialog.isShowing()) {
                pDialog.show();
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
            } else {
                pDialog.dismissWithAnimation();
            }
        }
        checkForceStop("FROMRESUMEMETHOD");
    }

    @Override
    public void onBackPressed() {
        // YES records a formal exit and sets isBackPressed before finishing, so onStop writes
        // "FORMAL". NO restarts a stopped stopwatch unless flagSubmit was set by declining Submit
        // or the screen is paused.
        SweetAlertDialog pDialog = new SweetAlertDialog(LiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {
                    // Stops and zeroes the stopwatch before the exit is recorded.
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String currentDateandTime = sdf.format(new Date());
                    // Stores the exit time against the current question as a FORMAL exit.
                    dbManager.updateExitDateTime(activityPrimaryId, currentDateandTime, questionNumber + "", "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sDialog.dismissWithAnimation();
                    // The exercise list starts as a new task, with the old stack cleared.
                    startActivity(new Intent(LiveRegularActivity.this, LiveExercisesListActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                })
                .setCancelButton("NO!",
                        sweetAlertDialog -> {
                            if (!flagSubmit && !running && findViewById(R.id.btn_pause).isEnabled()) {
                                running = true;
                                runTimer();
                                isBackPressed = false;
                                sweetAlertDialog.dismissWithAnimation();
                            } else {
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
        // remembers whether the activity was left through the exit dialog or not
        SharedPreferences checkExit = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = checkExit.edit();
        super.onStop();
        // Every other stop stores FAULT, for example moving to the background, the Restart
        // relaunch or leaving after a submit. The next opening at question 2 or later then reports
        // it.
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
     * Static, so one queue is shared across instances of this screen for the life of the process.
     */
    private static RequestQueue sharedRequestQueue;

    /** One queue, on the application context, shared by every request of this screen. */
    private RequestQueue getSharedRequestQueue() {
        // Created on first use and reused by every later request.
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }
}
