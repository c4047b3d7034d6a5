/*
 * Runs a landscape flash-number exercise: the numbers of each stored question flash one at a time,
 * the learner answers on a keypad or soroban, each answer is graded and saved, and the finished
 * exercise is posted to a server. After a countdown and a confirm dialog, fetchDataFromSqlLite
 * loads a question and calls startNumShow, whose one-shot TimerTask calls speakOut, which posts
 * runnableFlashing to show the next number or, after the last, start the answer stopwatch. The
 * next button grades, saves and calls showImage, which loads the following question 1200 ms later.
 * Pause, resume and exit events become session rows in the local database.
 */
package com.dalnonia.eabacus.studentmodule.exercises.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.scrollviewcustom.CHorizontalScrollView;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerFlash;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
 * Implements SorobanView.Listener so bead moves on soroban_view reach the answer fields through
 * onSorobanValueChanged.
 */
public class LandScapeFlashActivity extends AppCompatActivity implements SorobanView.Listener {

    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Template for one character in convertToHtml: argument 1 is the colour, argument 2 the
     * character.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    CHorizontalScrollView CHSV_Tool;
    ImageView buttonReplay;
    private Button buttonNext;
    /**
     * totalQuestions is read from each loaded question row; questionNumber counts how far the
     * learner has gone, 0 before any stored session, and reaching totalQuestions turns Next into
     * Submit.
     */
    private int totalQuestions = 0;
    private int questionNumber = 0;
    private String shownQuestion = "1"; // the question on screen: after a shuffle not the one questionNumber counts
    private DBManagerFlash dbManager;
    /**
     * activityPrimaryId and id_id come from the intent and key every database and preferences
     * call; intervalForNextQue holds the delay in ms between flashed numbers as text, parsed in
     * startNumShow, where an empty value is read as 100.
     */
    private String activityPrimaryId = "0", id_id = "0", speedQ = "0", intervalForNextQue = "0";
    /**
     * How long each number stays on screen, in ms; 300 when the SPEED extra is 0 or absent, or
     * when reading the extras throws.
     */
    private double flashTimeMillis = 1;
    /**
     * Expected answer of the loaded question, taken from the quesAns column and parsed as a number
     * only when the next-button handler grades.
     */
    private String actualAnswerIs = "0";
    private TextView timeViewTimer;
    /**
     * Sent with session rows and formatted as the solving duration; set back to 1 or 0 whenever a
     * question loads.
     */
    private int seconds = 1;
    private RelativeLayout rlatvCountDown;
    private CountDownAnimation countDownAnimation;
    public int mValue;
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns, txtNumberShowHere, txt_QuestionNumber;
    private ArrayList<Integer> drawableIds, drawableIdsBack;
    private Random randomGenerator;
    private LinearLayout layoutSound;
    TextToSpeechCustom speechCustom;
    /**
     * Schedules the one-shot tasks that show each number; a cancelled java.util.Timer cannot take
     * new tasks, so every restart below cancels it and builds a new one.
     */
    private Timer timerObj;
    private RequestQueue requestQueue;
    /**
     * Numbers of the question now flashing, in display order, each with its sign; rebuilt on every
     * load.
     */
    private List<ModelQuestion> questionsModelsList;
    /**
     * The step posted on txtNumberShowHere once a number has been visible for flashTimeMillis;
     * handlers remove it and swap in an empty Runnable to stop a question in mid-flash.
     */
    private Runnable runnableFlashing;
    private boolean wasRunning;
    /**
     * running gates the stopwatch loop in runTimer; dialogIsOpened keeps the last-number step from
     * restarting the stopwatch; isBackPressed decides whether onStop records a FORMAL or a FAULT
     * exit.
     */
    private boolean running = false, dialogIsOpened = false, isBackPressed = false;
    /**
     * Index in questionsModelsList of the next number to flash; the TimerTask in startNumShow
     * advances it after each number.
     */
    private int position = 0;

    Runnable runnable;
    Handler handler;
    /**
     * Stopwatch state: StartTime is the uptime when runTimer began, MillisecondTime the time since
     * then, TimeBuff time carried over, UpdateTime their sum; Seconds, Minutes and MilliSeconds
     * are split from UpdateTime for display.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes, MilliSeconds;


    /**
     * Called by the soroban whenever beads move; the value goes into both answer fields.
     */
    @Override
    public void onSorobanValueChanged(String value) {
        updateText(value);
    }

    @Override
    public void onSorobanGuidedBeadsDone() {
    }

    private Map<String, String> colors_;

    /**
     * Fills the reward image lists used by showImage. Each list holds 25 ids and one random index
     * picks a front image and its background, so the two lists must keep equal length or get() on
     * the shorter one throws IndexOutOfBoundsException.
     */
    public void drawablePopsImages() {
        drawableIds = new ArrayList<Integer>();
        drawableIdsBack = new ArrayList<Integer>();

        //Your icons residing in res/drawable folder.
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
     * Both answer fields are kept in step because the next-button handler tests edt_AnswerBox for
     * emptiness but grades txt_GivenAns; a bead value therefore counts exactly like a typed one.
     */
    private void updateText(String value) {
        Log.e("FLASHDEBUG", " --> " + "CALL");

        if (!value.equalsIgnoreCase("0")) {
            edt_AnswerBox.setText(value);
            txt_GivenAns.setText(value);
        } else {
            edt_AnswerBox.setText("0");
            txt_GivenAns.setText("0");
        }

    }

    /**
     * Wires every view handler, reads the intent extras, restores the question number from stored
     * session rows and starts the countdown; numbers only begin flashing once the user confirms
     * the dialog that the countdown listener shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_tool);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Requests landscape right after the locked request, so landscape is what takes effect on
        // launch.
        lockOrientationLandscape(this);
        findViewById(R.id.imgOriLandScape).setOnClickListener(view -> {
            // The icon toggles between a sensor-driven orientation and a locked one and shows
            // which of the two is active.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.icon_portrait_lock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.icon_portrait_unlock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        });
        final SorobanView srbnView = findViewById(R.id.soroban_view);
        srbnView.setConfig(1);
        // Registering this activity makes onSorobanValueChanged mirror bead values into the answer
        // fields; the beads start cleared.
        srbnView.setSorobanListener(this);
        srbnView.resetBeads();

        CHSV_Tool = findViewById(R.id.CHSV_Tool);
        // Manual scrolling is off, so the soroban strip moves only through the arrow buttons, 50
        // px per tap.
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

        // A long press starts the repeating scroll: RptUpdater moves 50 px every REP_DELAY (100)
        // ms while mAutoIncrement stays true, so holding for one second moves about 500 px.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        // Clears the repeat flag on release or cancel, which stops RptUpdater from rescheduling
        // itself; returning false leaves click and long-click detection working.
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        // Same repeat scroll as the right arrow, moving 50 px to the left on each step while
        // mAutoDecrement is set.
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
            animateButton(v);
            srbnView.resetBeads();
        });

        // Must run before showImage, which indexes the lists this fills.
        drawablePopsImages();
        //  FLAGS-------------------
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        position = 0;
        timerObj = new Timer();
        isBackPressed = false;
        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        buttonReplay = findViewById(R.id.buttonReplay);
        // Starts false so the first onResume after creation does not show the auto-pause dialog.
        onPauseCalled = false;

        questionsModelsList = new ArrayList<>();
        dbManager = new DBManagerFlash(this);
        // The database stays open for the activity's life; every session, answer and question call
        // below goes through it.
        dbManager.open();

        speechCustom = new TextToSpeechCustom(getApplication());
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());
        buttonNext = findViewById(R.id.btn_nextI);
        findViewById(R.id.recyclerQuestions).setVisibility(View.GONE);
        layoutSound = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.VISIBLE);
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        timeViewTimer = findViewById(R.id.txtTimer);
        // Main-thread handler that drives the stopwatch Runnable built in runTimer.
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
        // Backspace clears the whole answer, not one digit, and resets the beads as well.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);
            srbnView.resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Each digit key appends to both answer fields, so the shown answer and the graded one
        // stay identical.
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
        // Allows only one decimal point, so a text such as 2.5.1 cannot reach the BigDecimal parse
        // during grading.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Shuffle works only before the last question is reached: it drops the pending flash step,
        // swaps in an empty one, has fetchDataFromSqlLite load a random question, then blocks the
        // button for 3500 ms.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {
            if (questionNumber < totalQuestions) {
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {
                };
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");
                seconds = 1;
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
                autoEnableView(findViewById(R.id.btn_shuffle));
            }
        });

        // Flashing starts unpaused: Start is disabled and Pause enabled, and the rest of the code
        // reads Pause being enabled as the not-paused state.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Resumes after a pause by reloading the current question from its first number and
        // logging a RESUME session row whose pause time is the placeholder.
        findViewById(R.id.btn_start).setOnClickListener(view -> {
            animateButton(view);
            txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
            enableButtons();
            ImageView buttonStart = findViewById(R.id.btn_start);
            buttonStart.setEnabled(false);
            buttonStart.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
            txtNumberShowHere.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(),
                    R.string.act_resuming, Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            layout.setMinimumHeight(150);
            snackbar.show();
            snackbar.setAnchorView(R.id.viewRed);
            // The reloaded question shows its first number only after 2000 ms, so this removes the
            // step left pending from before the pause, not a new one.
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String currentDateandTime = sdf.format(new Date());
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                        activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME",
                        id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),
                        activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME",
                        id_id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            runnableFlashing = () -> {
            };
        });

        // Pausing stops the stopwatch and cancels timerObj so no further number is scheduled; a
        // step already posted still runs but sees Pause disabled and goes no further. The pause
        // count is raised and a PAUSE session row is written.
        findViewById(R.id.btn_pause).setOnClickListener(view -> {
            animateButton(view);
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            timerObj.cancel();
            txtNumberShowHere.setVisibility(View.GONE);
            ImageView buttonStart = findViewById(R.id.btn_start);
            buttonStart.setEnabled(true);
            buttonStart.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            buttonStart.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String currentDateandTime = sdf.format(new Date());
                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                        activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE",
                        id_id);

                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),
                        activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE",
                        id_id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        // Grades and stores the answer for the question on screen, then advances; while paused
        // only a warning appears.
        findViewById(R.id.btn_next).setOnClickListener(view -> {
            animateButton(view);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                dialogIsOpened = true;
                timerObj.cancel();

                // Splits seconds into h:mm:ss; for example 3725 gives 1 hour, remainder 125, so 2
                // minutes and 5 seconds, stored as 1:02:05.
                int hr = seconds / 3600;
                int rem = seconds % 3600;
                int mn = rem / 60;
                int sec = rem % 60;
                String durationSolvedIn = String.format(Locale.getDefault(), "%d:%02d:%02d", hr, mn, sec);
                // On the last question the confirm dialog does not block, so the grading below
                // still stores the final answer before the user chooses; YES submits, NO leaves
                // flagSubmit true and opens the exit dialog.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    dialogIsOpened = true;
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    pDialog = pDialog.setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                sendDataToServer();
                                flagSubmit = false;
                            })
                            .setCancelButton("NO", sweetAlertDialog -> {
                                running = true;
                                flagSubmit = true;
                                dialogIsOpened = false;
                                buttonNext.setText("Submit");
                                enableButtons();
                                onBackPressed();

                            });
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                }

                // successStatus stays NO only for an empty answer; answerStatus ends as Not
                // Attempted, Correct, Wrong or NA.
                String successStatus = "NO", answerStatus;

                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    successStatus = "NO";
                    answerStatus = "Not Attempted";
                } else {
                    String givenAns = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs == null || givenAns.length() == 0) {
                        answerStatus = "Wrong";
                    } else {
                        // If either side has a dot, both are compared as decimals, so "2.50" and
                        // "2.5" count as equal.
                        if (actualAnswerIs.contains(".") || givenAns.contains(".")) {
                            try {
                                if (new BigDecimal(actualAnswerIs.trim()).compareTo(new BigDecimal(txt_GivenAns.getText().toString().trim())) != 0) {
                                    answerStatus = "Wrong";
                                } else {
                                    answerStatus = "Correct";
                                }
                            } catch (NumberFormatException e) {
                                answerStatus = "NA";
                            }
                        } else if (!actualAnswerIs.matches("[0-9]+") || !givenAns.matches("[0-9]+")) {
                            answerStatus = "NA";
                        } else {
                            // BigInteger compares values, so 007 and 7 are equal, and any number
                            // of digits fits.
                            if (!new BigInteger(actualAnswerIs.trim()).equals(new BigInteger(givenAns.trim()))) {
                                answerStatus = "Wrong";
                            } else {
                                answerStatus = "Correct";
                            }
                        }
                    }
                    successStatus = "YES";
                }

                // Stored under shownQuestion, so after a shuffle the answer lands on the question
                // the learner actually saw.
                updateQuestionStaus(durationSolvedIn, txt_GivenAns.getText().toString().trim(),
                        answerStatus, successStatus, shownQuestion,
                        activityPrimaryId, id_id);
                // Moves to the next question, which showImage loads after the 1200 ms reward
                // image. Past the last question nothing advances and the answer stays.
                if (questionNumber < totalQuestions) {
                    questionNumber += 1;
                    showImage();
                    if (questionNumber == totalQuestions) {
                        buttonNext.setText("Submit");
                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);
                    } else {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }
                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                }
            }

        });

        // Reads the exercise keys and timing; SPEED is read both as text, kept for the list
        // screen, and as a double for the flash time.
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            speedQ = getIntent().getStringExtra("SPEED");

            try {
                // getDoubleExtra returns 0 for an absent SPEED, so both a missing and a zero speed
                // give 300 ms per number.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0) {
                    flashTimeMillis = 300;
                } else {
                    flashTimeMillis = getIntent().getDoubleExtra("SPEED", 0);
                }

                if (!getIntent().getStringExtra("INTERVAL").equals("") &&
                        getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }


            } catch (Exception e) {
                // Any failure while reading the timing extras, such as a null INTERVAL, falls back
                // to 300 ms per number and an interval of 100.
                Log.e("FLASHINFOVARS", " Exception --> " + e);
                flashTimeMillis = 300;
                intervalForNextQue = "100";
            }

            Log.e("FLASHINFOVARS", " SPEED --> " + getIntent().getStringExtra("SPEED"));
            Log.e("FLASHINFOVARS", " INTERVAL --> " + getIntent().getStringExtra("INTERVAL"));
            Log.e("FLASHINFOVARS", " flashTimeMillis --> " + flashTimeMillis);
            Log.e("FLASHINFOVARS", " intervalForNextQue --> " + intervalForNextQue);


            // Restores progress: after the loop questionNumber holds the last session row's
            // questionNo (1 when null), and each row also writes a RESUME entry. With no rows it
            // stays 0, which the countdown listener treats as a fresh start.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String questionNo = cursor.getString(cursor.getColumnIndex("questionNo"));
                        String acPID = cursor.getString(cursor.getColumnIndex("activityID"));
                        cursor.moveToNext();

                        if (questionNo == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionNo);
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String currentDateandTime = sdf.format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),
                                activityPrimaryId, "0000-00-00 00:00:00",
                                currentDateandTime, "RESUME", id_id);

                        seconds = 1;
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO " + questionNo + " ACTIVITYPID "
                                + acPID + " SECONDS 0");
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO 2 " + questionNumber + " ACTIVITYPID 2 "
                                + activityPrimaryId + " SECONDS 2 " + seconds);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // running is still false here, so this first stopwatch pass only writes 00:00:00 and
            // does not repost itself.
            runTimer();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());
            // Keeps the exercise's first start time: it is written under key id_id only while the
            // id_id FLAG entry is TRUE or absent, then the flag becomes FALSE so later launches
            // keep it; sendDataToServer sends it as startdatetime.
            final SharedPreferences sharedPrefd = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
            SharedPreferences.Editor editord = sharedPrefd.edit();
            String checkIsTHereSave = sharedPrefd.getString(id_id + "FLAG", "TRUE");
            if (checkIsTHereSave.equals("TRUE")) {
                editord.putString(id_id, currentDateandTime);
                editord.putString(id_id + "FLAG", "FALSE");
                editord.apply();
            }

            // Unlike the preference above, this records the start time of every launch.
            dbManager.insertDateTime(activityPrimaryId, currentDateandTime, id_id);
            Log.e("SURUVATTARIKh", " -- " + sharedPrefd.getString(activityPrimaryId, "NOTHING") + " -- ");

        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }
        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            // A restart skips the visible countdown by starting at 0 with the overlay hidden;
            // otherwise it counts from 4.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }

        // Runs when the countdown ends: maps the TYPE extra to a title, an unknown type shown as
        // given and a missing one as a blank, then asks for confirmation before the first question
        // loads.
        countDownAnimation.setCountDownListener(animation -> {
            Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));
            String namE = "Multiplication";
            if (getIntent().getStringExtra("TYPE") != null) {
                switch (getIntent().getStringExtra("TYPE") != null ? getIntent().getStringExtra("TYPE") : " ") {
                    case "Multiplication":
                        namE = "Multiplication";
                        break;
                    case "Addition":
                        namE = "Addition";
                        break;
                    case "Addition-and-Subtract":
                        namE = "Addition-and-Subtract";
                        break;
                    case "Perfect Division":
                        namE = "Perfect-Division";
                        break;
                    case "Imperfect Division":
                        namE = "Imperfect-Division";
                        break;
                    case "Decimal Multiplication":
                        namE = "Decimal-Multiplication";
                        break;
                    case "Decimal Add-and-Subtract":
                        namE = "Decimal-Add-and-Subtract";
                        break;
                    case "LCM":
                        namE = "Finding L.C.M.";
                        break;
                    case "HCF":
                        namE = "Finding H.C.F.";
                        break;
                    case "Percentage":
                        namE = "Finding-Percentage";
                        break;
                    case "Perfect Square Root":
                        namE = "Finding-Perfect-Square-Root";
                        break;
                    case "Imperfect Square Root":
                        namE = "Finding-Imperfect-Square-Root";
                        break;
                    default:
                        namE = getIntent().getStringExtra("TYPE");
                        break;
                }
            } else {
                namE = " ";
            }

            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog = pDialog.setTitleText(namE + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        // questionNumber 0 means no stored session, so the exercise starts at
                        // question 1; 1 starts question 1 and records the resume time; any higher
                        // number offers Resume or Restart.
                        if (questionNumber == 0) {
                            running = true;
                            runTimer();
                            seconds = 1;
                            questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                        } else if (questionNumber == 1) {
                            running = true;
                            runTimer();
                            seconds = 1;
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currentDateandTime = sdf.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, currentDateandTime,
                                    questionNumber + "");
                            Log.e("ISDILOG!", "NODIALOG");
                        } else {
                            timeViewTimer.setText("0:0:0");
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String currentDateandTime = sdf.format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, currentDateandTime,
                                    questionNumber + "");
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                            dialogBuilder.setCancelable(false);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.alert_dialog_layout, null);
                            dialogBuilder.setView(dialogView);
                            Button btnResume = dialogView.findViewById(R.id.btnResume);
                            Button btnRestart = dialogView.findViewById(R.id.btnRestart);
                            TextView txtFirst = dialogView.findViewById(R.id.txt_FirstTxt);
                            TextView txtSec = dialogView.findViewById(R.id.txt_SecondTxt);
                            ImageView imgEmoji = dialogView.findViewById(R.id.img_EmoSet);
                            ImageView imgEmoji2 = dialogView.findViewById(R.id.img_EmoSet2);
                            // Reads the exit type onStop stored last time; FAULT is recorded in
                            // the database, the preference is cleared so it is reported once, and
                            // the dialog changes its wording and faces.
                            SharedPreferences sharedPrefsS = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
                            String getTypEs = sharedPrefsS.getString("TYPE", "F");
                            if (getTypEs.equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit",
                                        questionNumber + "", "FAULT");
                                SharedPreferences.Editor editor = sharedPrefsS.edit();
                                editor.clear();
                                editor.apply();
                                txtFirst.setText("HEY !!!");
                                txtSec.setText("YOUR LAST EXIT WAS NOT NORMAL WELCOME BACK NOW !!!");
                                imgEmoji2.setVisibility(View.VISIBLE);
                                imgEmoji.setImageResource(R.drawable.emo_sad);
                                imgEmoji2.setImageResource(R.drawable.emo_smile);
                            } else {
                                imgEmoji2.setVisibility(View.GONE);
                                imgEmoji.setImageResource(R.drawable.emo_smile);
                                txtFirst.setText("HOW DO YOU WISH TO CONTINUE FURTHER?");
                                txtSec.setText("CLICK ON YOUR CHOICE BELOW!");
                            }

                            AlertDialog alertDialog = dialogBuilder.create();
                            // Restart deletes the stored sessions and begins again at question 1,
                            // while Resume reloads the stored question number.
                            btnRestart.setOnClickListener(v -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                alertDialog.dismiss();
                                dbManager.deleteSessions(activityPrimaryId, id_id);
                                running = true;
                                runTimer();
                                seconds = 1;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            });
                            btnResume.setOnClickListener(v -> {
                                running = true;
                                runTimer();
                                seconds = 1;
                                alertDialog.dismiss();
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            });

                            if (alertDialog.getWindow() != null) {
                                WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
                                wmlp.windowAnimations = R.style.SlidingDialogAnimation;
                            }
                            alertDialog.show();
                        }
                    });
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();

        });

        // Started only after the listener above is set, so the end of the countdown always reaches
        // it.
        startCountDownAnimation();

        // Replays the question on screen from its first number, but only while not paused. The
        // replay count goes up and the soroban is cleared first.
        findViewById(R.id.layReplay).setOnClickListener(view -> {
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                animateButton(view);
                srbnView.resetBeads();
                txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                // The count is raised for shownQuestion, and the REPLAY mode keeps that question
                // instead of loading by number.
                dbManager.updateReplayCount(activityPrimaryId, shownQuestion);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "REPLAY");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(),
                        R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                layout.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                // Removes the old step after the reload; the new first number appears only after
                // 2000 ms, so it is not affected.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });

        // Gives runnableFlashing an empty value before anything flashes, so the first
        // removeCallbacks in the handlers has a Runnable to name.
        runnableFlashing = () -> {
        };

        // When a real exercise opens in portrait, hands the same keys and timing to FlashActivity
        // with ISRESTART NO and closes this screen; in landscape speech is switched on.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                startActivity(new Intent(this, FlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", getIntent().getDoubleExtra("SPEED", 0))
                        .putExtra("INTERVAL", intervalForNextQue)
                        .putExtra("ISREPEAT", "NO")
                );
                finish();
            } else {
                speechCustom.unmute();
            }
        }


    }

    /**
     * Disables a view for 3500 ms so a repeated tap while a question reloads has no effect; the
     * re-enable runs on the main thread.
     */
    private void autoEnableView(View v) {
        v.setEnabled(false);
        new Handler().postDelayed(() -> {
            v.setEnabled(true);
        }, 3500);
    }

    /**
     * Shows one number and schedules what follows: the text is set on the UI thread, then after
     * flashTimeMillis runnableFlashing either ends the question or clears the text and calls
     * startNumShow for the next number. It is called from the TimerTask, which has already
     * cancelled itself.
     */
    private void speakOut(String q, int position) {
        Log.e("POSITIONSPE", " --> " + position);
        txtNumberShowHere.setVisibility(View.VISIBLE);
        runOnUiThread(() -> {
            txtNumberShowHere.setText(q);
            timerObj.cancel();
            // Replaces the timer whose task is calling this, because that timer is not reused.
            timerObj = new Timer();
        });
        runnableFlashing = () -> {
            // Strips the sign prefix added by startNumShow, so +25 becomes 25 and can be matched
            // against the last model's value.
            String onlyNum = q.replaceAll("[^0-9\\.]", "");
            // Counts as the last number only when the index is the final one and its digits match.
            // Then, if no dialog is up and not paused, answering starts: showImage2 shows the
            // replay hint and stops the stopwatch, and runTimer restarts it from zero to time the
            // answer.
            if (onlyNum.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && position == questionsModelsList.size() - 1) {
                if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);

                    enableButtons();
                    showImage2();
                    txtNumberShowHere.setText("");
                    seconds = 0;
                    running = true;
                    runTimer();
                } else {
                    // When paused or while a dialog is up, the stopwatch is stopped and stays at
                    // 00:00:00.
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();
                }
            } else {
                // Moves on only while not paused; the index was already advanced by the TimerTask
                // that called speakOut.
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();

                }

            }

        };
        // postDelayed queues the step on the view's main-thread handler, which is why handlers
        // remove it through txtNumberShowHere.getHandler().
        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashTimeMillis);

    }


    /**
     * Raises the music stream to its maximum, then plays each whitespace-separated word with 500
     * ms of silence after it.
     */
    private void speakOut2(String text) {
        AudioManager audio = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        int getMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, getMax, 0);
        String[] myWords = text.split("\\s+");
        for (int i = 0; i < myWords.length; i++) {
            if (i == 0) {
                speechCustom.play(myWords[i]);
            } else {
                speechCustom.play(myWords[i]);
            }
            speechCustom.setPlaySilence(500L);

        }

    }

    /**
     * Makes the keypad, Next and Shuffle clickable again; the enabled state, which the pause
     * checks read, is left unchanged.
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
     * Plays the bounce animation on the tapped view; the caller's handler goes on without waiting
     * for it.
     */
    private void animateButton(View view) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }

    /**
     * Shows a random reward image as a toast while the exercise layout is hidden and the stopwatch
     * stopped; after 1200 ms it restores the layout and loads questionNumber, which the caller has
     * already advanced.
     */
    private void showImage() {
        Toast toast = new Toast(this);
        running = false;
        stopTimer();
        dialogIsOpened = false;
        RelativeLayout main = findViewById(R.id.relativeMainExercisePage);
        main.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item,
                (ViewGroup) findViewById(R.id.poplay));
        ImageView image = layout.findViewById(R.id.imf);
        // One index picks both the image and its background; for example 4 gives f5 on b5.
        int resID = randomGenerator.nextInt(drawableIds.size());
        image.setImageResource(drawableIds.get(resID));
        image.setBackgroundResource(drawableIdsBack.get(resID));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        new Handler().postDelayed(() -> {
            toast.cancel();
            dialogIsOpened = false;
            main.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
        }, 1200);
    }

    /**
     * Removes the pending flash step and records how the screen was left: "FORMAL" after a
     * confirmed back press or a submit, "FAULT" otherwise. The resume dialog reads this on the next launch.
     */
    @Override
    protected void onStop() {
        // Stops the pending flash step so no number changes while the screen is hidden.
        if (txtNumberShowHere != null) {
            /* remove call back */
            txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
            runnableFlashing = () -> {
            };
        }

        SharedPreferences sharedPrefs = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        speechCustom.mute();
        // The exit type is written after super.onStop with apply, which saves it asynchronously.
        super.onStop();
        if (isBackPressed) {
            Log.e("ACTIVITYCYCLE", "STOP " + "Formal Exit");
            editor.putString("TYPE", "FORMAL");
            editor.apply();
        } else {
            editor.putString("TYPE", "FAULT");
            editor.apply();
            Log.e("ACTIVITYCYCLE", "STOP " + "Faulty Exit");
        }
        Log.e("ACTIVITYCYCLE", "STOP");
        // Cancels the number timer so nothing further is scheduled while stopped.
        timerObj.cancel();
    }

    /**
     * Starts the countdown with the same choice as onCreate: 0 for a restart, 4 otherwise.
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
     * Set true when the user declines to submit; onBackPressed's NO then only closes its dialog
     * instead of restarting the stopwatch.
     */
    private boolean flagSubmit = false;

    /**
     * Builds the submission JSON from the stored question rows and posts it once. Counts are taken
     * first; the wrong count is attempted minus correct, so 10 attempted with 7 correct sends 3.
     */
    private void sendDataToServer() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        final SharedPreferences sharedPrefd = this.getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
        String start_datetime = sharedPrefd.getString(id_id, "");
        String currentDateandTime = sdf.format(new Date());
        int totalCorrectAns = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int totalAttemptedQuestions = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        int totalWrongAns = totalAttemptedQuestions - totalCorrectAns;
        int totalNotAttemptedQuestions = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (cursor.moveToFirst()) {
                // One header object is reused for all rows: its summary fields are rewritten on
                // each row with the same counts, and abacusTestData collects one entry per row.
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArrayTableItself = new JSONArray();
                String actIdD = "0";
                while (!cursor.isAfterLast()) {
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
                        jsonObject.put("correctAnswer", totalCorrectAns);
                        jsonObject.put("wrongAnswer", totalWrongAns);
                        jsonObject.put("startdatetime", start_datetime);
                        jsonObject.put("enddatetime", currentDateandTime);
                        String activityPrimaryId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        actIdD = activityPrimaryId;

                        JSONObject jsonObject1 = new JSONObject();
                        // These columns hold JSON arrays with one element per time the question
                        // was answered; element 0 is the first answer and later ones become the
                        // repeat keys below.
                        JSONArray exitfaultyArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray qArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray exitFormalArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray ansGivenArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray ansModeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray durationTimeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray startJsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray endJsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        jsonObject1.put("startDateTime", startJsonArray.getString(0));
                        jsonObject1.put("endDateTime", endJsonArray.getString(0));
                        jsonObject1.put("submittedAns", ansGivenArray.getString(0));
                        jsonObject1.put("timeRequired", durationTimeArray.getString(0));
                        jsonObject1.put("ModeFinal", ansModeArray.getString(0));
                        jsonObject1.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObject1.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonObject1.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObject1.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                        String pauseTime = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        // A missing pause or resume time is sent as a fixed placeholder string.
                        if (pauseTime == null) {
                            jsonObject1.put("pauseTime", "0000-00-0 00:00:00");
                        } else {
                            jsonObject1.put("pauseTime", pauseTime);
                        }

                        String resumeTime = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        if (resumeTime == null) {
                            jsonObject1.put("resumeTime", "0000-00-0 00:00:00");
                        } else {
                            jsonObject1.put("resumeTime", resumeTime);
                        }

                        try {
                            // Faulty exits become exitDateTime1 to n, each paired with the resume
                            // time at the same index.
                            for (int mm = 0; mm < exitfaultyArray.length(); mm++) {
                                jsonObject1.put("exitDateTime" + (mm + 1), exitfaultyArray.getString(mm));
                                jsonObject1.put("exitResumeDateTime" + (mm + 1), exitFormalArray.getString(mm));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        // Formal exits are numbered after the faulty ones, so neither overwrites the other.
                        try {
                            for (int m = 0; m < qArray.length(); m++) {
                                // With 2 faulty exits and 1 formal one, the formal exit becomes
                                // exitDateTime3 and takes exitResumeDateTime3 from index 2 of the
                                // resume array.
                                jsonObject1.put("exitDateTime" + (exitfaultyArray.length() + m + 1), qArray.getString(m));
                                jsonObject1.put("exitResumeDateTime" + (exitfaultyArray.length() + m + 1), exitFormalArray.getString(exitfaultyArray.length() + m));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }

                        try {
                            // Index 0 is already sent as submittedAns and its times; each later
                            // answer m goes out as repeatAns m with its own times and mode, so the
                            // second attempt is repeatAns1.
                            for (int m = 0; m < ansGivenArray.length(); m++) {
                                if (m != 0) {
                                    jsonObject1.put("repeatAns" + m, ansGivenArray.getString(m));
                                    jsonObject1.put("startDateTime" + m, startJsonArray.getString(m));
                                    jsonObject1.put("endDateTime" + m, endJsonArray.getString(m));
                                    jsonObject1.put("timeRequired" + m, durationTimeArray.getString(m));
                                    jsonObject1.put("ModeRepeat" + m, ansModeArray.getString(m));

                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                        }
                        jsonObject1.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                        jsonArrayTableItself.put(jsonObject1);
                        jsonObject.put("abacusTestData", jsonArrayTableItself);
                    } catch (Exception e) {
                        // A row that fails to parse is logged and left out; the remaining rows
                        // still go into the array.
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }

                    // Keeps reading rows; only after the last one is the JSON posted, and then the
                    // loop ends.
                    if (cursor.moveToNext()) {
                        continue;
                    }
                    try {
                        SharedPreferences sharedPref1 = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                        String SUSER_ID = sharedPref1.getString("SUSER_ID", "0");

                        postExerciseData(jsonObject.toString(), actIdD, SUSER_ID, id_id);
                    } catch (Exception e) {
                        break;
                    }
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Posts the JSON as a form field behind a blocking progress dialog. Success deletes the local
     * rows and shows a done dialog that leaves for the exercise list; a network error offers TRY
     * AGAIN, which posts the same data again, or EXIT.
     */
    final void postExerciseData(String jsonString, String activityPId, String coursesPin, String id) {
        Log.e("IIIDDDD", " EXEDT -> " + id);
        final SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    // The reply is compared after removing U+FEFF byte-order marks, so success
                    // with a leading mark still counts; any other text shows an error and nothing
                    // is deleted.
                    if (!response.replaceAll("\\uFEFF", "").equals("success")) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();

                        progressDialog.dismiss();
                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                        //dismissing the progressDialog after posting the json of exercise
                        progressDialog.dismiss();

                        // When the delete removed rows, stored sessions are read again to reset
                        // questionNumber from the last row.
                        if (dbManager.delete(activityPId, id) > 0) {
                            Cursor cursor = dbManager.fetchSession(activityPId, id);
                            try {
                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        String questionNo = cursor.getString(cursor.getColumnIndex("questionNo"));
                                        cursor.moveToNext();
                                        if (questionNo == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(questionNo);
                                        }
                                        seconds = 1;
                                    }
                                }
                            } catch (Exception e) {
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }

                        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismissWithAnimation();
                                    // Sessions are deleted so the next launch starts fresh, and
                                    // the list screen opens in a new task with the old one
                                    // cleared.
                                    dbManager.deleteSessions(activityPId, id);
                                    isBackPressed = true; // a submitted exercise ends normally
                                    finish();
                                    startActivity(new Intent(this,
                                            ExercisesListActivity.class)
                                            .putExtra("SPEED", speedQ)
                                            .putExtra("INTERVAL", intervalForNextQue)
                                            .putExtra("ISRESTART", "NO")
                                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK));
                                })
                                .show();

                    }

                },
                error -> {
                    // Showing error message
                    Log.e("SENDJOSNEXE-->", " -->error  " + error);
                    progressDialog.dismiss();
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitle("Hey,");
                    pDialog.setContentText("It is becoming tough to send your answer to your trainer." +
                            "\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    pDialog.setConfirmText("TRY AGAIN");
                    pDialog.setCancelText("EXIT");
                    pDialog.setConfirmClickListener(sweetAlertDialog -> postExerciseData(jsonString,
                            activityPId, coursesPin, id));
                    pDialog.setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                    // The stopwatch and the number timer stop while the error dialog is up, and
                    // the number is hidden.
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    timerObj.cancel();
                    txtNumberShowHere.setVisibility(View.GONE);
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final SharedPreferences sharedPref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> map = new HashMap<>();
                map.put("u_flag", "post_completed_excercise");
                map.put("student_id", sharedPref.getString("StudentId", "0"));
                map.put("s_answers", jsonString);
                map.put("activity_primary_id", activityPId);
                map.put("id", id);
                Log.e("SENDJOSNEXE-->", " -->params  " + map);
                return map;
            }
        };

        // 30 s timeout, 3 retries and a backoff multiplier of 0, so each retry also waits 30 s; up
        // to four tries, about two minutes, before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0f));
        // The queue is created on first use, reused by later posts and stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }


    /**
     * Stores the answer for one question with the current time, the stopwatch text and mode L,
     * then clears the beads so the next question starts from an empty soroban.
     */
    private void updateQuestionStaus(String duration, String uerAnsGiven, String answerStatus,
                                     String successStatus, String mQuestionNumber,
                                     String acID, String id) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        dbManager.update(mQuestionNumber, acID, uerAnsGiven, duration, answerStatus,
                successStatus, "NULL", currentDateandTime, timeViewTimer.getText().toString(),
                id, "L");

        ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
    }

    /**
     * Loads one question and starts flashing it. dir "SHUFFLE" asks the database for a shuffled
     * question instead of the one at mQuestionNumber; "REPLAY" loads the question on screen again;
     * any other value loads by number. Before the
     * query, seconds is reset and a PAUSE session entry with the placeholder resume time is
     * written.
     */
    private void fetchDataFromSqlLite(String mQuestionNumber, String acID, String dir) {
        seconds = 1;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(mQuestionNumber), acID,
                currentDateandTime, "0000-00-00 00:00:00", "PAUSE", id_id);

        String q1Correct;
        String q2Correct;
        JSONArray jsonArrayQUestion = new JSONArray();
        Cursor cursor;
        if (dir.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(acID, id_id);
            // the random question is then loaded as one by number (its start time kept), and its answer is stored under it
            shownQuestion = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("quesNum")) : mQuestionNumber;
            cursor.close();
            cursor = dbManager.fetchQuestionNumber(shownQuestion, acID, currentDateandTime, id_id);
        } else {
            if (!dir.equals("REPLAY")) shownQuestion = mQuestionNumber; // a replay keeps the question on screen
            cursor = dbManager.fetchQuestionNumber(shownQuestion, acID, currentDateandTime, id_id);
        }
        try {
            if (cursor.moveToFirst()) {

                ModelQuestion modelQuestion;
                while (!cursor.isAfterLast()) {

                    // Columns are read by name; the loop runs to the last row, so only that row's
                    // values remain.
                    for (String cn : cursor.getColumnNames()) {
                        switch (cn) {
                            case "question":
                                try {
                                    jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(cn)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);

                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(cn));
                                break;
                            case "totalQuestions":
                                // A non-numeric totalQuestions or maxRow throws here, and the
                                // outer catch ends the load before any number flashes.
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(cn)));
                                break;
                            case "maxRow":
                                q1Correct = cursor.getString(cursor.getColumnIndex(cn));
                                q2Correct = cursor.getString(cursor.getColumnIndex(cn));

                                Integer.parseInt(q1Correct);
                                Log.e("MAXROW ", " " + " --> " + q2Correct);
                                break;
                        }

                    }

                    if (cursor.moveToNext()) {
                        continue;
                    }

                    // A fresh list is built from the question JSON, each entry giving a value
                    // (quesNum) and a sign (quesSign); entries missing either are skipped.
                    questionsModelsList = new ArrayList<>();
                    for (int i = 0; i < jsonArrayQUestion.length(); i++) {
                        try {
                            modelQuestion = new ModelQuestion();
                            modelQuestion.setQuestionVal(jsonArrayQUestion.getJSONObject(i).getString("quesNum"));
                            modelQuestion.setQuestionSign(jsonArrayQUestion.getJSONObject(i).getString("quesSign"));
                            questionsModelsList.add(modelQuestion);
                        } catch (Exception e) {
                            Log.e("FLASHDEBUG ", " EXCEPTION --> " + e);
                        }
                    }
                    // Resets the flash to the first number and stops the stopwatch, which restarts
                    // once the last number has been shown.
                    position = 0;
                    running = false;
                    stopTimer();
                    seconds = 0;
                    timerObj.cancel();
                    timerObj = new Timer();
                    startNumShow();

                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Shows the counted number, not shownQuestion, for example 3/10, underlined.
        txt_QuestionNumber.setText(mQuestionNumber + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Reaching the last question turns Next into a green Submit and blocks Shuffle.
        if (Integer.parseInt(mQuestionNumber) == totalQuestions) {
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
     * Schedules the number at position: the first waits 2000 ms, later ones wait
     * intervalForNextQue ms. The task cancels itself after one run, so each call shows one number
     * and speakOut calls this again. With a 300 ms flash and a 100 ms interval, number one appears
     * at 2000 ms, goes at 2300 ms, and number two appears at 2400 ms.
     */
    private void startNumShow() {
        timerObj.cancel();
        timerObj = new Timer();
        long speed = position == 0 ? 2000 : Long.parseLong(intervalForNextQue.equals("")
                ? "100" : intervalForNextQue);
        timerObj.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                Log.e("QUESTIONSIGN ", " POS--> " + position);
                // Past the end of the list the timer is cancelled and nothing is shown; the index
                // still advances.
                if (position >= questionsModelsList.size()) {
                    timerObj.cancel();
                } else {
                    cancel();
                    // The first number carries a lead-in for HCF, LCM and square root; later
                    // numbers carry their operator, such as a plus sign, or the word and for HCF
                    // and LCM.
                    if (position == 0) {

                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "hcf":
                                speakOut("HCF " + "of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "lcm":
                                speakOut("LCM " + "of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("√" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                        }
                    } else {
                        Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());

                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "percentage":
                                speakOut("% " + "× " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "multiply":
                                speakOut("×" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "division":
                                speakOut("÷" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "plus":
                                speakOut("+" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sub":
                                speakOut("-" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "hcf":
                            case "lcm":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("√" + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                        }
                    }
                }
                // Advances after speakOut has scheduled its step, so that step's startNumShow call
                // sees the next index.
                position++;
            }
        }, speed, 100);
    }

    /**
     * Shows the replay hint for 3500 ms after the last number and stops the stopwatch; afterwards
     * running is true only if no dialog is up and not paused.
     */
    private void showImage2() {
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
     * Wraps each character in a font tag coloured from the map by that character, else
     * DEFAULT_COLOR; 12 with only 1 mapped gives two tags, the 2 in #FAFAFA.
     */
    public Spanned convertToHtml(String text, Map<String, String> colors) {
        String html = "<![CDATA[";
        for (int i = 0; i < text.length(); ++i) {
            String s1 = String.valueOf(text.charAt(i));
            String color = colors.get("" + text.charAt(i));
            if (color == null) {
                color = DEFAULT_COLOR;
            }

            html += String.format(FONT_REPLACEMENT, color, s1);
        }
        html += "]]>";

        return Html.fromHtml(html);
    }

    /**
     * Resets the stopwatch to zero and removes its pending update; TimeBuff is cleared too, so no
     * earlier time carries over.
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
     * Restarts timing from now and posts an update loop that reposts itself with no delay while
     * running; once running is false the next pass shows 00:00:00 and stops. The display is
     * minutes, seconds and milliseconds, so 75321 ms gives 1:15:321.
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

                    timeViewTimer.setText(Minutes + ":" + String.format("%02d", Seconds) + ":" + String.format("%02d", MilliSeconds));
                    handler.postDelayed(this, 0);

                } else {
                    timeViewTimer.setText("00:00:00");
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    /**
     * Every pause of the screen stops the stopwatch, remembers whether it was running, sets
     * onPauseCalled for onResume and writes a PAUSE session row with the placeholder resume time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());

            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                    activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),
                    activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private boolean onPauseCalled = false;

    /**
     * After any pause the exercise comes back auto-paused, in the same state the Pause button
     * sets, and its RESUME NOW dialog does what Start does.
     */
    @Override
    protected void onResume() {
        super.onResume();

        /* When this method is called it should show the dialog Activity exited you have to start or resume manually */
        if (onPauseCalled == true) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            timerObj.cancel();
            txtNumberShowHere.setVisibility(View.GONE);
            ImageView buttonStart = findViewById(R.id.btn_start);
            buttonStart.setEnabled(true);
            buttonStart.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            buttonStart.setBackgroundResource(R.drawable.red_button_background);

            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            pDialog.setConfirmText("RESUME NOW");
            pDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
                enableButtons();
                buttonStart.setEnabled(false);
                buttonStart.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                findViewById(R.id.btn_shuffle).setEnabled(true);
                findViewById(R.id.btn_shuffle).setClickable(true);
                txtNumberShowHere.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content)
                                .getRootView(),
                        R.string.act_resuming, Snackbar.LENGTH_LONG);
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                layout.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String currentDateandTime = sdf.format(new Date());
                    dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber),
                            activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME",
                            id_id);

                    dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),
                            activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime,
                            "RESUME", id_id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                runnableFlashing = () -> {
                };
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
     * Asks before leaving. YES records a FORMAL exit with the question number, sets isBackPressed
     * for onStop and opens the exercise list in a new task; NO restarts the stopwatch only when it
     * is stopped, not paused and no submit was declined.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog = pDialog.setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    String currentDateandTime = sdf.format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, currentDateandTime,
                            "" + questionNumber, "FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK " + "FORMAL");
                    sDialog.dismissWithAnimation();
                    startActivity(new Intent(this,
                            ExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                })
                .setCancelButton("NO!",
                        sweetAlertDialog -> {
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

        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Stops the request queue's dispatchers before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Static helper that requests landscape orientation for the given activity.
     */
    public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /*CUSTOM SROLLER CODE*/

    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Delay in ms between repeated scroll steps while an arrow is held.
     */
    private static final long REP_DELAY = 100;

    /**
     * Each run scrolls 50 px in the held direction and posts a fresh instance after REP_DELAY;
     * when neither flag is set it posts nothing and the repeat ends.
     */
    class RptUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                if (CHSV_Tool != null) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
                }

            } else if (mAutoDecrement) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());

                repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
            }
        }
    }


}
