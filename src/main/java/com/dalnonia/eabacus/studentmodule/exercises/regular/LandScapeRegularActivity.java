/*
 * Runs one timed abacus exercise: questions are read one at a time from the local practice
 * database through DBManager, the student answers with the on-screen keys or the SorobanView, and
 * each answer is graded and written back before the next question loads. onCreate wires every
 * control, reads the saved session rows to pick the question to resume from, and starts a
 * countdown whose end dialog loads a question through fetchDataFromSqlLite. The Next button grades
 * the answer, stores it through updateQuestionStaus and calls showImage, which stops the timer,
 * flashes a random picture and then loads the next question. On the last question the button
 * becomes Submit, and sendDataToServer packs every stored row into JSON for postExerciseData. The
 * pause, resume, back and lifecycle paths share the running flag and the timer fields with
 * runTimer and stopTimer and log PAUSE and RESUME rows, while onStop stores a FORMAL or FAULT exit
 * in preferences that the next launch reads.
 */
package com.dalnonia.eabacus.studentmodule.exercises.regular;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.MyBounceInterpolator;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.scrollviewcustom.CHorizontalScrollView;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * Implements SorobanView.Listener so that bead moves on the soroban tool reach the answer fields
 * through onSorobanValueChanged and updateText.
 */
public class LandScapeRegularActivity extends AppCompatActivity implements SorobanView.Listener {
    /**
     * Opened in onCreate before any handler can run and used for every read and write of
     * questions, answers, sessions and exit times; most calls pass activityPrimaryId and id_id to
     * select this exercise's rows.
     */
    private DBManager dbManager;
    /**
     * Holds the resume-or-restart dialog built in the countdown callback; onResume and onStop
     * dismiss and null it if it is showing, and its two buttons dismiss it themselves.
     */
    private AlertDialog infoDialog;
    /**
     * Built in onCreate with a start count of 0 for a restart and 4 otherwise; its listener shows
     * the exercise title dialog, whose OK button loads the first question.
     */
    private CountDownAnimation countDownAnimation;
    private TextView timeViewTimer;
    private Button buttonNext;
    /**
     * Replaced with a fresh list on each fetchDataFromSqlLite call, one ModelQuestion per entry of
     * the question JSON, and handed to a new QuestionsAdapter.
     */
    private List<ModelQuestion> questionsModelsList;
    private RelativeLayout rlatvCountDown;
    private LinearLayout linearLayoutMain, layoutSound;
    private RecyclerView recyclerViewQuestions;
    private TextView txt_QuestionNumber, txt_GivenAns;
    private EditText edt_AnswerBox;
    private TextToSpeechCustom speechCustom;
    /**
     * Stopwatch state shared by runTimer, stopTimer and the pause paths: StartTime is the uptime
     * when runTimer last started, MillisecondTime the time since then, TimeBuff the time banked by
     * earlier pauses, and UpdateTime their sum, which the label shows.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    Handler handler;
    /**
     * Label parts recomputed from UpdateTime on each tick; they are separate from the lower-case
     * seconds field, which feeds the stored working time and the session rows.
     */
    int Seconds, Minutes, MilliSeconds;
    Runnable runnable;
    public int mValue;
    /**
     * questionNumber is the position in the exercise: 0 before a fresh start, then 1 up to
     * totalQuestions. totalQuestions is read from the totalQuestions column of the loaded question
     * row.
     */
    private int totalQuestions = 0, questionId = 0, questionNumber = 0;
    private String shownQuestion = "1"; // the question on screen: after a shuffle not the one questionNumber counts
    /**
     * activityPrimaryId and id_id come from the ACTIVITYPRIMARYID and ID_ID extras and select the
     * exercise rows; actualAnswerIs is the quesAns column of the question on screen, which the
     * Next handler grades against.
     */
    private String activityPrimaryId = "0", id_id = "0", actualAnswerIs = "0";
    /**
     * Both are reset to 1 and 0 whenever a question is loaded or the timer restarts; seconds is
     * what Next formats into the working time and what every session row records.
     */
    private int seconds = 1;
    private int millis = 0;
    /**
     * running gates the timer runnable; flagSubmit is set when the student declines the submit
     * dialog and changes what the back dialog's NO does; isBackPressed marks a confirmed exit so
     * onStop records FORMAL; onPauseCalled sends onResume into the auto-paused state.
     */
    private boolean running = false, flagSubmit = false, isBackPressed = false, onPauseCalled = false;
    private boolean wasRunning;
    /**
     * Two parallel lists of drawable ids filled by drawablePopsImages; showImage draws one random
     * index and uses it for both, so each picture comes with the background at the same position.
     */
    private ArrayList<Integer> drawableIds, drawableIdsBack;
    private ImageView reset_buttonI;
    /**
     * Horizontal scroller around the soroban tool; the arrow buttons move it in 50 pixel steps, by
     * tap or by the RptUpdater repeat loop.
     */
    CHorizontalScrollView CHSV_Tool;
    private Random randomGenerator;
    /**
     * Runs RptUpdater steps while an arrow is held; mAutoIncrement and mAutoDecrement pick the
     * direction and are cleared by the arrows' touch listeners when the finger lifts or the
     * gesture is cancelled.
     */
    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Last non-zero value reported by the soroban; a zero reading leaves it unchanged.
     */
    private String answerByTool = "0";
    /**
     * Created on the first upload and reused by every retry; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    @Override
    public void onSorobanValueChanged(String value) {
        updateText(value);
    }

    @Override
    public void onSorobanGuidedBeadsDone() {
    }

    /**
     * Copies a soroban reading into both answer views. Any value other than "0" (compared ignoring
     * case) also becomes answerByTool; "0" writes "0" into both views and keeps the earlier
     * answerByTool, so moving the beads back to zero does not clear it.
     */
    private void updateText(String value) {
        Log.e("APPLOG", " --> CALL");
        if (!value.equalsIgnoreCase("0")) {
            this.answerByTool = value;
            this.edt_AnswerBox.setText(value);
            this.txt_GivenAns.setText(value);
            return;
        }
        this.edt_AnswerBox.setText("0");
        this.txt_GivenAns.setText("0");
    }

    /**
     * Fills both picture lists with 25 ids each, in matching order, and creates the Random that
     * showImage uses. onCreate calls it during setup, before any Next press can reach showImage.
     */
    public void drawablePopsImages() {
        this.drawableIds = new ArrayList<>();
        this.drawableIdsBack = new ArrayList<>();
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
        this.randomGenerator = new Random();
    }

    /**
     * Makes the digit, decimal, next and shuffle controls clickable again. It changes clickability
     * only, not the enabled state, so a shuffle button disabled on the last question stays
     * disabled.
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
     * Wires every control first, then reads the session rows to find where to resume, then starts
     * the countdown. The order matters: the countdown callback and the button handlers read
     * questionNumber, activityPrimaryId and id_id, which are set in between.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, the exercise layout, then the orientation requests; at its end onCreate
        // hands off to RegularActivity if the device is still in portrait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exercise_page_tool);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(this);
        this.speechCustom = new TextToSpeechCustom(getApplication());
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches between full sensor and locked orientation, and the icon to match.
                if (LandScapeRegularActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) LandScapeRegularActivity.this.findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeRegularActivity.this, R.drawable.icon_portrait_lock));
                    LandScapeRegularActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    return;
                }
                ((ImageView) LandScapeRegularActivity.this.findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeRegularActivity.this, R.drawable.icon_portrait_unlock));
                LandScapeRegularActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        });
        // The soroban is configured, connected to this listener and cleared before any question
        // loads.
        SorobanView sorobanView = (SorobanView) findViewById(R.id.soroban_view);
        sorobanView.setConfig(1);
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();
        this.CHSV_Tool = (CHorizontalScrollView) findViewById(R.id.CHSV_Tool);
        this.CHSV_Tool.setEnableScrolling(false);
        // A tap on an arrow scrolls the tool by 50 pixels and passes the current Y so the vertical
        // position stays put; for example, from X 120 right goes to 170 and left goes to 70.
        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LandScapeRegularActivity.this.CHSV_Tool.scrollTo(50 + LandScapeRegularActivity.this.CHSV_Tool.getScrollX(), LandScapeRegularActivity.this.CHSV_Tool.getScrollY());
            }
        });
        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LandScapeRegularActivity.this.CHSV_Tool.scrollTo(LandScapeRegularActivity.this.CHSV_Tool.getScrollX() - 50, LandScapeRegularActivity.this.CHSV_Tool.getScrollY());
            }
        });
        // Holding the right arrow sets mAutoIncrement and posts RptUpdater, which scrolls 50
        // pixels and re-posts itself every 100 ms while the flag stays set, so a hold of about one
        // second adds roughly ten steps, 500 pixels. Returning false leaves the long press
        // unconsumed, so releasing it also fires the tap listener.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LandScapeRegularActivity.this.mAutoIncrement = true;
                LandScapeRegularActivity.this.repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        // ACTION_UP or ACTION_CANCEL clears the flag, and RptUpdater then stops
        // re-posting. Returning false lets the view keep handling the gesture.
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && LandScapeRegularActivity.this.mAutoIncrement) {
                    LandScapeRegularActivity.this.mAutoIncrement = false;
                    return false;
                }
                return false;
            }
        });
        // Same repeat loop for the left arrow, driven by mAutoDecrement and cleared by the left
        // arrow's touch listener.
        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LandScapeRegularActivity.this.mAutoDecrement = true;
                LandScapeRegularActivity.this.repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        findViewById(R.id.btn_LeftI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && LandScapeRegularActivity.this.mAutoDecrement) {
                    LandScapeRegularActivity.this.mAutoDecrement = false;
                    return false;
                }
                return false;
            }
        });
        // Clears the beads only; this listener writes nothing to the answer fields.
        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            animateButton(v);
            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
        });
        this.txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        // The picture lists must exist before the first Next press reaches showImage.
        drawablePopsImages();
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        this.onPauseCalled = false;
        this.isBackPressed = false;
        this.rlatvCountDown = (RelativeLayout) findViewById(R.id.rlatvCountDown);
        this.questionsModelsList = new ArrayList();
        this.timeViewTimer = (TextView) findViewById(R.id.txtTimer);
        // The timer fields start at zero and the label at 00:00:00 before the countdown runs.
        this.handler = new Handler();
        this.MillisecondTime = 0;
        this.StartTime = 0;
        this.TimeBuff = 0;
        this.UpdateTime = 0;
        this.Seconds = 0;
        this.Minutes = 0;
        this.MilliSeconds = 0;
        this.timeViewTimer.setText("00:00:00");
        // Opened here because nearly every later step, including the session read just below, goes
        // through it.
        this.dbManager = new DBManager(this);
        this.dbManager.open();
        findViewById(R.id.back_icon).setOnClickListener(view -> onBackPressed());
        Utilities.preventSSNSR(getWindow());
        this.buttonNext = (Button) findViewById(R.id.btn_nextI);
        this.linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        this.recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
        this.layoutSound = (LinearLayout) findViewById(R.id.layoutSound);
        this.layoutSound.setVisibility(View.GONE);
        this.recyclerViewQuestions.setVisibility(View.VISIBLE);
        this.edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
        this.txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        this.txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);
        // Clears the whole answer in both views rather than one character, and resets the beads so
        // that the soroban and the text start from nothing together.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);
            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
            LandScapeRegularActivity.this.edt_AnswerBox.setText("");
            LandScapeRegularActivity.this.txt_GivenAns.setText("");
        });
        // Each digit key appends to both the EditText and the TextView. Next checks the EditText
        // for emptiness but grades the TextView, so the two must always be written together.
        findViewById(R.id.btn_0).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("0");
            LandScapeRegularActivity.this.txt_GivenAns.append("0");
        });
        findViewById(R.id.btn_1).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("1");
            LandScapeRegularActivity.this.txt_GivenAns.append("1");
        });
        findViewById(R.id.btn_2).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("2");
            LandScapeRegularActivity.this.txt_GivenAns.append("2");
        });
        findViewById(R.id.btn_3).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("3");
            LandScapeRegularActivity.this.txt_GivenAns.append("3");
        });
        findViewById(R.id.btn_4).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("4");
            LandScapeRegularActivity.this.txt_GivenAns.append("4");
        });
        findViewById(R.id.btn_5).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("5");
            LandScapeRegularActivity.this.txt_GivenAns.append("5");
        });
        findViewById(R.id.btn_6).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("6");
            LandScapeRegularActivity.this.txt_GivenAns.append("6");
        });
        findViewById(R.id.btn_7).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("7");
            LandScapeRegularActivity.this.txt_GivenAns.append("7");
        });
        findViewById(R.id.btn_8).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("8");
            LandScapeRegularActivity.this.txt_GivenAns.append("8");
        });
        findViewById(R.id.btn_9).setOnClickListener(v -> {
            LandScapeRegularActivity.this.edt_AnswerBox.append("9");
            LandScapeRegularActivity.this.txt_GivenAns.append("9");
        });
        // A second decimal point is refused by checking txt_GivenAns; for example, "3.5" stays
        // "3.5" when "." is pressed again.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!LandScapeRegularActivity.this.txt_GivenAns.getText().toString().contains(".")) {
                LandScapeRegularActivity.this.edt_AnswerBox.append(".");
                LandScapeRegularActivity.this.txt_GivenAns.append(".");
            }
        });
        // Shuffle swaps the question on screen for one the database picks, without moving
        // questionNumber, and only before the last question. The swap runs after 1500 ms;
        // fetchDataFromSqlLite stores the picked number in shownQuestion, which Next then uses to
        // file the answer.
        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            animateButton(v);
            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
            if (LandScapeRegularActivity.this.questionNumber < LandScapeRegularActivity.this.totalQuestions) {
                new Handler().postDelayed(() -> {
                    LandScapeRegularActivity.this.fetchDataFromSqlLite(String.valueOf(LandScapeRegularActivity.this.questionNumber), LandScapeRegularActivity.this.activityPrimaryId, "SHUFFLE");
                    LandScapeRegularActivity.this.seconds = 1;
                    LandScapeRegularActivity.this.millis = 0;
                    LandScapeRegularActivity.this.txt_GivenAns.append("");
                }, 1500);
                if (LandScapeRegularActivity.this.questionNumber == LandScapeRegularActivity.this.totalQuestions) {
                    LandScapeRegularActivity.this.buttonNext.setText("Submit");
                    LandScapeRegularActivity.this.buttonNext.setTextColor(Color.GREEN);
                    LandScapeRegularActivity.this.findViewById(R.id.btn_shuffle).setEnabled(false);
                    LandScapeRegularActivity.this.findViewById(R.id.btn_shuffle).setClickable(false);
                    return;
                }
                LandScapeRegularActivity.this.findViewById(R.id.btn_shuffle).setEnabled(true);
                LandScapeRegularActivity.this.findViewById(R.id.btn_shuffle).setClickable(true);
            }
        });
        // The exercise opens in the running state, with Start disabled and Pause enabled; Next
        // refuses to grade while Pause is disabled.
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Start undoes a pause: it shows the questions, re-enables the keys, swaps the button
        // states and counts one pause/resume for this question. The timer restarts only after the
        // dialog is confirmed, which also logs a RESUME session and pause/resume row with the
        // current time.
        findViewById(R.id.btn_start).setOnClickListener(view2 -> {
            animateButton(view2);
            LandScapeRegularActivity.this.recyclerViewQuestions.setVisibility(View.VISIBLE);
            LandScapeRegularActivity.this.enableButtons();
            ImageView temp = (ImageView) LandScapeRegularActivity.this.findViewById(R.id.btn_start);
            temp.setEnabled(false);
            temp.setClickable(false);
            LandScapeRegularActivity.this.findViewById(R.id.btn_pause).setEnabled(true);
            LandScapeRegularActivity.this.findViewById(R.id.btn_pause).setClickable(true);
            LandScapeRegularActivity.this.dbManager.updatePauseNResumeCount(LandScapeRegularActivity.this.activityPrimaryId, String.valueOf(LandScapeRegularActivity.this.questionNumber));
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setConfirmText("OK").setConfirmClickListener(sweetAlertDialog -> {
                try {
                    sweetAlertDialog.dismiss();
                    LandScapeRegularActivity.this.running = true;
                    LandScapeRegularActivity.this.runTimer();
                    String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    LandScapeRegularActivity.this.dbManager.insertSession(String.valueOf(LandScapeRegularActivity.this.seconds), String.valueOf(LandScapeRegularActivity.this.questionNumber), LandScapeRegularActivity.this.activityPrimaryId, "0000-00-00 00:00:00", dateTime, "RESUME", LandScapeRegularActivity.this.id_id);
                    LandScapeRegularActivity.this.dbManager.insertOrUpdatePauseResume(String.valueOf(LandScapeRegularActivity.this.questionNumber), LandScapeRegularActivity.this.activityPrimaryId, "0000-00-00 00:00:00", dateTime, "RESUME", LandScapeRegularActivity.this.id_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).setTitleText("You Resume A Activity!").setContentText("");
            sd.setCancelable(false);
            sd.setCanceledOnTouchOutside(false);
            sd.show();
        });
        // Pause banks the elapsed time into TimeBuff before removing the runnable, so the next
        // runTimer continues from the same total: paused at 3000 ms and then resumed for 500 ms,
        // the label reads 0:03:500. The questions are hidden while paused, and a PAUSE session and
        // pause/resume row are logged.
        findViewById(R.id.btn_pause).setOnClickListener(view3 -> {
            animateButton(view3);
            LandScapeRegularActivity.this.running = false;
            LandScapeRegularActivity.this.TimeBuff += LandScapeRegularActivity.this.MillisecondTime;
            LandScapeRegularActivity.this.handler.removeCallbacks(LandScapeRegularActivity.this.runnable);
            LandScapeRegularActivity.this.recyclerViewQuestions.setVisibility(View.INVISIBLE);
            ImageView temp = (ImageView) LandScapeRegularActivity.this.findViewById(R.id.btn_start);
            temp.setEnabled(true);
            temp.setClickable(true);
            LandScapeRegularActivity.this.findViewById(R.id.btn_pause).setEnabled(false);
            LandScapeRegularActivity.this.findViewById(R.id.btn_pause).setClickable(false);
            temp.setBackgroundResource(R.drawable.red_button_background);
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Pause A Activity!").setContentText("To Resume Please Press Start Button!").show();
            try {
                String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                LandScapeRegularActivity.this.dbManager.insertSession(String.valueOf(LandScapeRegularActivity.this.seconds), String.valueOf(LandScapeRegularActivity.this.questionNumber), LandScapeRegularActivity.this.activityPrimaryId, dateTime, "0000-00-00 00:00:00", "PAUSE", LandScapeRegularActivity.this.id_id);
                LandScapeRegularActivity.this.dbManager.insertOrUpdatePauseResume(String.valueOf(LandScapeRegularActivity.this.questionNumber), LandScapeRegularActivity.this.activityPrimaryId, dateTime, "0000-00-00 00:00:00", "PAUSE", LandScapeRegularActivity.this.id_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Grades and stores the current answer, then advances to the next question. While the
        // exercise is paused (Pause disabled) it only shows a warning.
        findViewById(R.id.btn_next).setOnClickListener(view4 -> {
            String attemptedByNA;
            String answerStartTime;
            animateButton(view4);
            LandScapeRegularActivity.this.findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
            if (!LandScapeRegularActivity.this.findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!").setContentText("Please press start button to resume.").show();
                return;
            }
            // Formats seconds as H:MM:SS; for example, 3725 becomes 1:02:05.
            int timeSeconds = LandScapeRegularActivity.this.seconds;
            String workingTime = String.format(Locale.getDefault(), "%d:%02d:%02d", timeSeconds / 3600, (timeSeconds % 3600) / 60, timeSeconds % 60);
            // On the last question the button reads Submit: the timer stops and a confirmation
            // opens. The handler does not return here, so the current answer is still graded and
            // stored below while the dialog is up; YES uploads, and NO sets running again and
            // opens the back dialog.
            if (LandScapeRegularActivity.this.buttonNext.getText().toString().equals("Submit")) {
                LandScapeRegularActivity.this.running = false;
                LandScapeRegularActivity.this.TimeBuff += LandScapeRegularActivity.this.MillisecondTime;
                LandScapeRegularActivity.this.handler.removeCallbacks(LandScapeRegularActivity.this.runnable);
                SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("You want to submit this Exercise!").setConfirmText("YES!").setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    LandScapeRegularActivity.this.sendDataToServer();
                    LandScapeRegularActivity.this.flagSubmit = false;
                }).setCancelButton("NO!", sDialog -> {
                    LandScapeRegularActivity.this.running = true;
                    LandScapeRegularActivity.this.enableButtons();
                    LandScapeRegularActivity.this.flagSubmit = true;
                    LandScapeRegularActivity.this.buttonNext.setText("Submit");
                    LandScapeRegularActivity.this.onBackPressed();
                });
                sd.setCanceledOnTouchOutside(false);
                sd.setCancelable(false);
                sd.show();
            }
            // An empty EditText counts as not attempted. Otherwise the TextView text is graded: a
            // null expected answer or empty text is Wrong; if either side has a decimal point and
            // the entry is not a lone ".", both are compared as BigDecimal, so "2.50" matches
            // "2.5"; if either side is not all digits the result is NA, as for "-3"; otherwise
            // both are compared as BigInteger, so "007" matches "7".
            if (LandScapeRegularActivity.this.edt_AnswerBox.getText().toString().trim().length() == 0) {
                attemptedByNA = "NO";
                answerStartTime = "Not Attempted";
            } else {
                String userAnswer;
                String userAnswer2 = LandScapeRegularActivity.this.txt_GivenAns.getText().toString().trim();
                if (LandScapeRegularActivity.this.actualAnswerIs == null || userAnswer2.length() == 0) {
                    userAnswer = "Wrong";
                    answerStartTime = userAnswer;
                } else if ((LandScapeRegularActivity.this.actualAnswerIs.contains(".") || userAnswer2.contains(".")) && !userAnswer2.equals(".")) {
                    String actualAnswer = LandScapeRegularActivity.this.actualAnswerIs;
                    if (new BigDecimal(actualAnswer.trim()).compareTo(new BigDecimal(LandScapeRegularActivity.this.txt_GivenAns.getText().toString().trim())) != 0) {
                        userAnswer = "Wrong";
                    } else {
                        userAnswer = "Correct";
                    }
                    answerStartTime = userAnswer;
                } else if (!LandScapeRegularActivity.this.actualAnswerIs.matches("[0-9]+") || !userAnswer2.matches("[0-9]+")) {
                    userAnswer = "NA";
                    answerStartTime = userAnswer;
                } else {
                    String actualAnswer2 = LandScapeRegularActivity.this.actualAnswerIs;
                    if (!new BigInteger(actualAnswer2.trim()).equals(new BigInteger(userAnswer2.trim()))) {
                        userAnswer = "Wrong";
                    } else {
                        userAnswer = "Correct";
                    }
                    answerStartTime = userAnswer;
                }
                attemptedByNA = "YES";
            }
            Log.e("DEVTAG", " answerStatus--> " + answerStartTime);
            // The answer is filed under shownQuestion, the number of the question actually on
            // screen, which differs from questionNumber after a shuffle; the saved answer is the
            // typed text and the status is the graded result.
            LandScapeRegularActivity.this.updateQuestionStaus(workingTime, LandScapeRegularActivity.this.txt_GivenAns.getText().toString().trim(), answerStartTime, attemptedByNA, LandScapeRegularActivity.this.shownQuestion, LandScapeRegularActivity.this.activityPrimaryId, LandScapeRegularActivity.this.id_id);
            // Before the last question the counter moves on and showImage loads the next question
            // after its picture break; reaching the last number, for example 9 to 10 of 10, turns
            // the button into Submit and disables shuffle. On the last question itself nothing
            // advances.
            if (LandScapeRegularActivity.this.questionNumber < LandScapeRegularActivity.this.totalQuestions) {
                LandScapeRegularActivity.this.questionNumber++;
                LandScapeRegularActivity.this.showImage();
                if (LandScapeRegularActivity.this.questionNumber == LandScapeRegularActivity.this.totalQuestions) {
                    LandScapeRegularActivity.this.buttonNext.setText("Submit");
                    LandScapeRegularActivity.this.findViewById(R.id.btn_shuffle).setEnabled(false);
                    LandScapeRegularActivity.this.findViewById(R.id.btn_shuffle).setClickable(false);
                    return;
                }
                LandScapeRegularActivity.this.findViewById(R.id.btn_shuffle).setEnabled(true);
                LandScapeRegularActivity.this.findViewById(R.id.btn_shuffle).setClickable(true);
            }
        });
        // The extras select the exercise. Every saved session row is walked, and the last row's
        // questionNo becomes the resume point, with null read as 1; with no rows questionNumber
        // stays 0, which the countdown dialog treats as a fresh start. One RESUME pause/resume row
        // is written for each session row read.
        if (getIntent() != null) {
            this.activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            this.id_id = getIntent().getStringExtra("ID_ID");
            Cursor cursor = this.dbManager.fetchSession(this.activityPrimaryId, this.id_id);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String questionNumberData = cursor.getString(cursor.getColumnIndex("questionNo"));
                        String activityPrimaryIdSession = cursor.getString(cursor.getColumnIndex("activityID"));
                        cursor.moveToNext();
                        if (questionNumberData == null) {
                            this.questionNumber = 1;
                        } else {
                            this.questionNumber = Integer.parseInt(questionNumberData);
                        }
                        String resumeDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        this.dbManager.insertOrUpdatePauseResume(String.valueOf(this.questionNumber), this.activityPrimaryId, "0000-00-00 00:00:00", resumeDateTime, "RESUME", this.id_id);
                        this.seconds = 1;
                        this.millis = 0;
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO " + questionNumberData + " ACTIVITYPID " + activityPrimaryIdSession + " SECONDS 0");
                        Log.e("SESSSSIIONSDATA", " --> QUESTIONNO 2 " + this.questionNumber + " ACTIVITYPID 2 " + this.activityPrimaryId + " SECONDS 2 " + this.seconds);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                cursor.close();
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            // running is still false here, so the runnable runs once, writes 00:00:00 to the label
            // and does not post itself again.
            runTimer();
            // Only the first launch for this id_id stores the start time in STARTDATE and sets its
            // FLAG key to FALSE, so later launches keep the first value; sendDataToServer sends it
            // as startdatetime. insertDateTime is called on every launch.
            String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            SharedPreferences sharedPref = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            if (sharedPref.getString(this.id_id + "FLAG", "TRUE").equals("TRUE")) {
                editor.putString(this.id_id, exitDateTime);
                editor.putString(this.id_id + "FLAG", "FALSE");
                editor.apply();
            }
            this.dbManager.insertDateTime(this.activityPrimaryId, exitDateTime, this.id_id);
            Log.e("SURUVATTARIKh", " -- " + sharedPref.getString(this.activityPrimaryId, "NOTHING") + " -- ");
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Something went wrong\ntry again later!").show();
        }
        TextView textViewCountDown = (TextView) findViewById(R.id.textViewCountDown);
        // A restart (ISRESTART equal to YES) hides the countdown and uses a count of 0; any other
        // value shows it with a count of 4. startCountDownAnimation makes the same choice when it
        // starts it.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                this.rlatvCountDown.setVisibility(View.GONE);
                this.countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                this.rlatvCountDown.setVisibility(View.VISIBLE);
                this.countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }
        // When the countdown ends, the exercise title dialog appears. Its OK button loads a
        // question, and for resume points 0 and 1 it also starts the timer.
        this.countDownAnimation.setCountDownListener(animation -> {
            String date;
            // A missing TYPE gives a blank title; any type not listed is shown as given.
            if (getIntent().getStringExtra("TYPE") != null) {
                String type = getIntent().getStringExtra("TYPE");
                if (type != null) {
                    // Map the exercise type to the title shown in the start dialog
                    switch (type) {
                        case "Addition-and-Subtract":
                            date = "Addition-and-Subtract";
                            break;
                        case "Addition":
                            date = "Addition";
                            break;
                        case "Imperfect Square Root":
                            date = "Finding-Imperfect-Square-Root";
                            break;
                        case "Perfect Square Root":
                            date = "Finding-Perfect-Square-Root";
                            break;
                        case "Multiplication":
                            date = "Multiplication";
                            break;
                        case "HCF":
                            date = "Finding H.C.F.";
                            break;
                        case "LCM":
                            date = "Finding L.C.M.";
                            break;
                        case "Imperfect Division":
                            date = "Imperfect-Division";
                            break;
                        case "Decimal Multiplication":
                            date = "Decimal-Multiplication";
                            break;
                        case "Percentage":
                            date = "Finding-Percentage";
                            break;
                        case "Decimal Add-and-Subtract":
                            date = "Decimal-Add-and-Subtract";
                            break;
                        case "Perfect Division":
                            date = "Perfect-Division";
                            break;
                        default:
                            date = type;
                            break;
                    }
                } else {
                    date = " ";
                }
            } else {
                date = " ";
            }
            // OK mutes speech, hides the countdown and branches on the resume point: 0 is a fresh
            // start that sets question 1, 1 reloads question 1 and logs a resume time, and
            // anything higher loads that question and asks whether to resume or restart.
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(date + " Activity. ").setContentText("").setConfirmText("OK").setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismiss();
                LandScapeRegularActivity.this.speechCustom.mute();
                Log.e("QNUMBERINDEX", " --> " + LandScapeRegularActivity.this.questionNumber);
                LandScapeRegularActivity.this.rlatvCountDown.setVisibility(View.GONE);
                if (LandScapeRegularActivity.this.questionNumber == 0) {
                    // After 1500 ms the timer starts and question 1 is fetched; questionNumber is
                    // set to 1 before the fetch because fetchDataFromSqlLite's caller and the Next
                    // handler both read it.
                    new Handler().postDelayed(() -> {
                        LandScapeRegularActivity.this.running = true;
                        LandScapeRegularActivity.this.runTimer();
                        LandScapeRegularActivity.this.seconds = 1;
                        LandScapeRegularActivity.this.millis = 0;
                        LandScapeRegularActivity.this.questionNumber = 1;
                        LandScapeRegularActivity.this.fetchDataFromSqlLite(String.valueOf(LandScapeRegularActivity.this.questionNumber), LandScapeRegularActivity.this.activityPrimaryId, "FIRST");
                    }, 1500);
                } else if (LandScapeRegularActivity.this.questionNumber == 1) {
                    new Handler().postDelayed(() -> {
                        LandScapeRegularActivity.this.running = true;
                        LandScapeRegularActivity.this.runTimer();
                        LandScapeRegularActivity.this.seconds = 1;
                        LandScapeRegularActivity.this.millis = 0;
                        LandScapeRegularActivity.this.fetchDataFromSqlLite(String.valueOf(LandScapeRegularActivity.this.questionNumber), LandScapeRegularActivity.this.activityPrimaryId, "FIRST");
                        String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        LandScapeRegularActivity.this.dbManager.updateExitResumeDateTime(LandScapeRegularActivity.this.activityPrimaryId, exitDateTime, "" + LandScapeRegularActivity.this.questionNumber);
                        Log.e("ISDILOG!", "NODIALOG");
                    }, 1500);
                } else {
                    // A resume point above 1 loads that question straight away but leaves the
                    // timer stopped; it starts only from the Resume button, while Restart starts
                    // the exercise over.
                    try {
                        LandScapeRegularActivity.this.fetchDataFromSqlLite(String.valueOf(LandScapeRegularActivity.this.questionNumber), LandScapeRegularActivity.this.activityPrimaryId, "FIRST");
                        String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        LandScapeRegularActivity.this.dbManager.updateExitResumeDateTime(LandScapeRegularActivity.this.activityPrimaryId, exitDateTime, "" + LandScapeRegularActivity.this.questionNumber);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        View sheetView = LandScapeRegularActivity.this.getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
                        builder.setView(sheetView);
                        Button btnResume = (Button) sheetView.findViewById(R.id.btnResume);
                        Button btnRestart = (Button) sheetView.findViewById(R.id.btnRestart);
                        TextView txt_FirstTxt = (TextView) sheetView.findViewById(R.id.txt_FirstTxt);
                        TextView txt_SecondTxt = (TextView) sheetView.findViewById(R.id.txt_SecondTxt);
                        ImageView img_EmoSet = (ImageView) sheetView.findViewById(R.id.img_EmoSet);
                        ImageView img_EmoSet2 = (ImageView) sheetView.findViewById(R.id.img_EmoSet2);
                        // EXITTYPE holds what onStop wrote last time. FAULT means the previous
                        // stop was not a confirmed exit: it is logged through updateExitDateTime
                        // with kind FAULT, the preferences are cleared so it is reported once, and
                        // the dialog welcomes the student back; any other value shows the plain
                        // choice.
                        SharedPreferences preferences = LandScapeRegularActivity.this.getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
                        if (preferences.getString("TYPE", "F").equals("FAULT")) {
                            LandScapeRegularActivity.this.dbManager.updateExitDateTime(LandScapeRegularActivity.this.activityPrimaryId, "Faulty Exit", "" + LandScapeRegularActivity.this.questionNumber, "FAULT");
                            SharedPreferences.Editor editor = preferences.edit();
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
                        LandScapeRegularActivity.this.infoDialog = builder.create();
                        // Restart calls deleteSessions for this exercise and relaunches this
                        // activity with the same ids and type and ISRESTART YES, which hides the
                        // countdown in the new instance; this instance then finishes.
                        btnRestart.setOnClickListener(v -> {
                            LandScapeRegularActivity.this.running = true;
                            LandScapeRegularActivity.this.runTimer();
                            LandScapeRegularActivity.this.seconds = 1;
                            LandScapeRegularActivity.this.millis = 0;
                            LandScapeRegularActivity.this.infoDialog.dismiss();
                            LandScapeRegularActivity.this.questionNumber = 1;
                            LandScapeRegularActivity.this.dbManager.deleteSessions(LandScapeRegularActivity.this.activityPrimaryId, LandScapeRegularActivity.this.id_id);
                            Intent intent = new Intent(this, LandScapeRegularActivity.class);
                            intent.putExtra("ACTIVITYPRIMARYID", LandScapeRegularActivity.this.activityPrimaryId);
                            intent.putExtra("ACTIVITYUNIQUEID", LandScapeRegularActivity.this.id_id);
                            intent.putExtra("ID_ID", LandScapeRegularActivity.this.id_id);
                            intent.putExtra("ISRESTART", "YES");
                            intent.putExtra("TYPE", getIntent().getStringExtra("TYPE"));
                            intent.putExtra("ISREPEAT", "YES");
                            LandScapeRegularActivity.this.startActivity(intent);
                            LandScapeRegularActivity.this.finish();
                        });
                        // Resume waits 1500 ms, then starts the timer and fetches the same
                        // question again, which also resets seconds and millis.
                        btnResume.setOnClickListener(v -> new Handler().postDelayed(() -> {
                            LandScapeRegularActivity.this.running = true;
                            LandScapeRegularActivity.this.runTimer();
                            LandScapeRegularActivity.this.seconds = 1;
                            LandScapeRegularActivity.this.millis = 0;
                            LandScapeRegularActivity.this.infoDialog.dismiss();
                            LandScapeRegularActivity.this.fetchDataFromSqlLite(String.valueOf(LandScapeRegularActivity.this.questionNumber), LandScapeRegularActivity.this.activityPrimaryId, "FIRST");
                        }, 1500));
                        // The dialog is shown only when it has a window, with the sliding
                        // animation set first.
                        if (LandScapeRegularActivity.this.infoDialog.getWindow() != null) {
                            LandScapeRegularActivity.this.infoDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            LandScapeRegularActivity.this.infoDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sd.setCancelable(false);
            sd.setCanceledOnTouchOutside(false);
            sd.show();
        });
        startCountDownAnimation();
        // In portrait (configuration orientation 1), and with an id_id other than "0", the
        // exercise is handed to RegularActivity with the same ids and type and ISRESTART NO, and
        // this instance finishes right after starting its countdown.
        if (!this.id_id.equals("0") && getResources().getConfiguration().orientation == 1) {
            Intent intent = new Intent(this, RegularActivity.class);
            intent.putExtra("ACTIVITYPRIMARYID", this.activityPrimaryId);
            intent.putExtra("ACTIVITYUNIQUEID", this.id_id);
            intent.putExtra("ID_ID", this.id_id);
            intent.putExtra("ISRESTART", "NO");
            intent.putExtra("TYPE", getIntent().getStringExtra("TYPE"));
            intent.putExtra("ISREPEAT", "NO");
            startActivity(intent);
            finish();
        }
    }

    private void methodNext() {
        String givenAnswerI;
        String attemptedBYNAI;
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        if (!findViewById(R.id.btn_pauseI).isEnabled()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("You Paused A Activity!").setContentText("Please press start button to resume.").show();
            return;
        }
        int timeSeconds = this.seconds;
        String workingTime = String.format(Locale.getDefault(), "%d:%02d:%02d", timeSeconds / 3600, (timeSeconds % 3600) / 60, timeSeconds % 60);
        if (this.buttonNext.getText().toString().equals("Submit")) {
            this.running = false;
            this.TimeBuff += this.MillisecondTime;
            this.handler.removeCallbacks(this.runnable);
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("You want to submit this Exercise!").setConfirmText("YES!").setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                sendDataToServer();
                this.flagSubmit = false;
            }).setCancelButton("NO!", sweetAlertDialog2 -> {
                this.running = true;
                enableButtons();
                this.flagSubmit = true;
                this.buttonNext.setText("Submit");
                onBackPressed();
            });
            sd.setCanceledOnTouchOutside(false);
            sd.setCancelable(false);
            sd.show();
        }
        if (this.edt_AnswerBox.getText().toString().trim().length() == 0) {
            attemptedBYNAI = "NO";
            givenAnswerI = "Not Attempted";
        } else {
            String givenAnswer = this.txt_GivenAns.getText().toString().trim();
            if (this.actualAnswerIs == null || givenAnswer.length() == 0) {
                givenAnswerI = "Wrong";
            } else if (this.actualAnswerIs.contains(".") || givenAnswer.contains(".")) {
                if (Float.parseFloat(this.actualAnswerIs) != Float.parseFloat(this.txt_GivenAns.getText().toString())) {
                    givenAnswerI = "Wrong";
                } else {
                    givenAnswerI = "Correct";
                }
            } else if (!this.actualAnswerIs.matches("[0-9]+") || !givenAnswer.matches("[0-9]+")) {
                givenAnswerI = "NA";
            } else {
                if (Integer.parseInt(this.actualAnswerIs.trim()) != Integer.parseInt(givenAnswer.trim())) {
                    givenAnswerI = "Wrong";
                } else {
                    givenAnswerI = "Correct";
                }
            }
            attemptedBYNAI = "YES";
        }
        Log.e("DEVTAG", " answerStatus--> " + givenAnswerI);
        updateQuestionStaus(workingTime, this.answerByTool, givenAnswerI, attemptedBYNAI, String.valueOf(this.questionNumber), this.activityPrimaryId, this.id_id);
        if (this.questionNumber < this.totalQuestions) {
            this.questionNumber++;
            showImage();
            if (this.questionNumber == this.totalQuestions) {
                this.buttonNext.setText("Submit");
                findViewById(R.id.btn_shuffle).setEnabled(false);
                findViewById(R.id.btn_shuffle).setClickable(false);
                return;
            }
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
        }
    }

    /**
     * Plays the bounce animation with MyBounceInterpolator(0.2, 20) on the tapped view;
     * startAnimation returns at once, so the caller's work is not delayed.
     */
    private void animateButton(View myButton) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        myAnim.setInterpolator(new MyBounceInterpolator(0.2d, 20.0d));
        myButton.startAnimation(myAnim);
    }

    /**
     * Each run scrolls one 50 pixel step and schedules a new instance 100 ms later while its flag
     * is set; the loop ends on the first run after a touch listener clears the flag. If both flags
     * are set, the right direction wins.
     */
    class RptUpdater implements Runnable {
        RptUpdater() {
        }

        @Override
        public void run() {
            if (LandScapeRegularActivity.this.mAutoIncrement) {
                if (LandScapeRegularActivity.this.CHSV_Tool != null) {
                    LandScapeRegularActivity.this.CHSV_Tool.scrollTo(50 + LandScapeRegularActivity.this.CHSV_Tool.getScrollX(), LandScapeRegularActivity.this.CHSV_Tool.getScrollY());
                    LandScapeRegularActivity.this.repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
                    return;
                }
                return;
            } else if (LandScapeRegularActivity.this.mAutoDecrement) {
                LandScapeRegularActivity.this.CHSV_Tool.scrollTo(LandScapeRegularActivity.this.CHSV_Tool.getScrollX() - 50, LandScapeRegularActivity.this.CHSV_Tool.getScrollY());
                LandScapeRegularActivity.this.repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
            }
        }
    }

    /**
     * Picture break between questions: the timer is stopped and zeroed, both layouts are hidden, a
     * random picture is shown in a toast 200 pixels below the top, and Next is blocked. After 1200
     * ms the toast goes and the layout returns, with the button row only in portrait; 2000 ms
     * later Next works again and the next question loads with the timer restarted, about 3.2 s in
     * all.
     */
    private void showImage() {
        final Toast toast = new Toast(getApplicationContext());
        this.running = false;
        stopTimer();
        final LinearLayout t = findViewById(R.id.buttonsLayout);
        final RelativeLayout l = findViewById(R.id.relativeMainExercisePage);
        t.setVisibility(View.INVISIBLE);
        l.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));

        ImageView image = (ImageView) view.findViewById(R.id.imf);
        // nextInt with the list size gives 0 to 24, an index that is valid in both lists because
        // each holds 25 ids.
        int n = randomGenerator.nextInt(drawableIds.size());
        image.setImageResource(drawableIds.get(n));
        image.setBackgroundResource(drawableIdsBack.get(n));

        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
        findViewById(R.id.btn_next).setClickable(false);
        // The two nested delays run in order, so the next question is fetched only after the
        // layout is visible again.
        new Handler().postDelayed(() -> {
            toast.cancel();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                t.setVisibility(View.VISIBLE);
            l.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> {
                Log.e("REGULARACT", "VISIBILITY 1 " + LandScapeRegularActivity.this.recyclerViewQuestions.getVisibility());
                findViewById(R.id.btn_next).setClickable(true);
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                Log.e("REGULARACT", "VISIBILITY 2 " + LandScapeRegularActivity.this.recyclerViewQuestions.getVisibility());
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                running = true;
                runTimer();
            }, 2000);
        }, 1200);
    }


    /**
     * Starts the countdown with a count of 0 for a restart and 4 otherwise, the same counts
     * onCreate gave the constructor; onCreate calls it after setting the listener, so the end
     * callback is in place.
     */
    private void startCountDownAnimation() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                this.countDownAnimation.setStartCount(0);
                this.countDownAnimation.start();
                return;
            }
            this.countDownAnimation.setStartCount(4);
            this.countDownAnimation.start();
        }
    }

    /**
     * Builds the upload from this exercise's local rows. Totals come from DBManager counts, with
     * wrong answers taken as attempted minus correct: 8 attempted and 5 correct give 3 wrong. Each
     * row from fetch adds one question object to abacusTestData, while the shared top-level fields
     * are overwritten per row and end with the last row's values; with no rows nothing is posted.
     */
    private void sendDataToServer() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // STARTDATE holds the first-launch time stored in onCreate, keyed by id_id; the default
        // passed here is used if it was never stored.
        String startDate = getSharedPreferences("STARTDATE", Context.MODE_PRIVATE).getString(this.id_id, "");
        String endDate = formatter.format(new Date());
        int totalCorrectAnswers = this.dbManager.fetchAnswersStatusCount("Correct", this.id_id);
        int totalAttempted = this.dbManager.fetchAttemptedQuestionsCount(this.activityPrimaryId, this.id_id);
        int totalWrongAnswers = totalAttempted - totalCorrectAnswers;
        int totalNotAttempted = this.dbManager.fetchUnAttemptedQuestionsCount(this.activityPrimaryId, this.id_id);
        Cursor cursor = this.dbManager.fetch(this.activityPrimaryId, this.id_id);
        try {
            if (cursor.moveToFirst()) {
                JSONObject abacusData = new JSONObject();
                JSONArray abacusTestData = new JSONArray();
                String activityId = "0";
                do {
                    try {
                        abacusData.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        abacusData.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        abacusData.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        abacusData.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        abacusData.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        abacusData.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        abacusData.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        abacusData.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        abacusData.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        abacusData.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        abacusData.put("totalAttempted", totalAttempted);
                        abacusData.put("notAttempted", totalNotAttempted);
                        abacusData.put("correctAnswer", totalCorrectAnswers);
                        abacusData.put("wrongAnswer", totalWrongAnswers);
                        abacusData.put("startdatetime", startDate);
                        abacusData.put("enddatetime", endDate);
                        activityId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        JSONObject questionsDataObj = new JSONObject();
                        // Each of these columns holds a JSON array with one entry per attempt or
                        // exit. A parse failure drops this row's question object, because the
                        // exception jumps to the outer catch before the object is added.
                        JSONArray exitFaultDateTimeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray exitFormalDateTimeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray exitResumeDateTimeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray answersArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray answersModes = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray durationArray = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray queStartDateTimeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray queEndDateTimeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        // Index 0 of each array is the first attempt; later attempts become the
                        // numbered repeat keys below.
                        questionsDataObj.put("startDateTime", queStartDateTimeArray.getString(0));
                        questionsDataObj.put("endDateTime", queEndDateTimeArray.getString(0));
                        questionsDataObj.put("submittedAns", answersArray.getString(0));
                        questionsDataObj.put("timeRequired", durationArray.getString(0));
                        questionsDataObj.put("ModeFinal", answersModes.getString(0));
                        questionsDataObj.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        questionsDataObj.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        questionsDataObj.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        questionsDataObj.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));
                        String pauseTime;
                        // A null pause or resume column is replaced by the fixed string below, so
                        // the key is always present in the question object.
                        if (cursor.getString(cursor.getColumnIndex("pauseDateTime")) != null) {
                            pauseTime = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        } else {
                            pauseTime = "0000-00-0 00:00:00";
                        }
                        questionsDataObj.put("pauseTime", pauseTime);
                        String resumeTime;
                        if (cursor.getString(cursor.getColumnIndex("resumeDateTime")) != null) {
                            resumeTime = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        } else {
                            resumeTime = "0000-00-0 00:00:00";
                        }
                        questionsDataObj.put("resumeTime", resumeTime);
                        // Fault exits take the "exitDateTime" + n keys first, and the formal loop
                        // below numbers its exits after them.
                        try {
                            int m = 0;
                            while (m < exitFaultDateTimeArray.length()) {
                                questionsDataObj.put("exitDateTime" + (m + 1), exitFaultDateTimeArray.getString(m));
                                questionsDataObj.put("exitResumeDateTime" + (m + 1), exitResumeDateTimeArray.getString(m));
                                m += 1;
                            }
                        } catch (Exception ex) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + ex);
                        }
                        try {
                            int k = 0;
                            while (k < exitFormalDateTimeArray.length()) {
                                // For example, two fault exits and one formal exit give
                                // exitDateTime1 and exitDateTime2 from the fault array and
                                // exitDateTime3 from the formal array, with exitResumeDateTime3
                                // read from index 2 of the resume array, which both kinds share in
                                // that order.
                                questionsDataObj.put("exitDateTime" + (exitFaultDateTimeArray.length() + k + 1), exitFormalDateTimeArray.getString(k));
                                questionsDataObj.put("exitResumeDateTime" + (exitFaultDateTimeArray.length() + k + 1), exitResumeDateTimeArray.getString(exitFaultDateTimeArray.length() + k));
                                k += 1;
                            }
                        } catch (Exception ex) {
                            Log.e("QUEINFO ", " EXITFormal --> " + ex);
                        }
                        try {
                            // Index 0 is skipped because it was already sent as submittedAns;
                            // answers ["4","7"] add repeatAns1 "7" with startDateTime1,
                            // endDateTime1, timeRequired1 and ModeRepeat1. A short companion array
                            // stops the loop at its failing index, and the catch logs it.
                            for (int l = 0; l < answersArray.length(); l++) {
                                if (l != 0) {
                                    questionsDataObj.put("repeatAns" + l, answersArray.getString(l));
                                    questionsDataObj.put("startDateTime" + l, queStartDateTimeArray.getString(l));
                                    questionsDataObj.put("endDateTime" + l, queEndDateTimeArray.getString(l));
                                    questionsDataObj.put("timeRequired" + l, durationArray.getString(l));
                                    questionsDataObj.put("ModeRepeat" + l, answersModes.getString(l));
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + ex);
                        }
                        // The question body is sent as its stored JSON array; the object is then
                        // appended, and abacusTestData is put again so abacusData holds the
                        // growing array.
                        questionsDataObj.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));
                        abacusTestData.put(questionsDataObj);
                        abacusData.put("abacusTestData", abacusTestData);
                    } catch (Exception ex) {
                        Log.e("EXERCISECOMP ", " Exception --> " + ex);
                        Log.e("QUEINFO ", " Exception --> " + ex);
                    }
                    Log.e("QUEINFO ", " jsonArrayAbacusTestData --> " + abacusTestData);
                    Log.e("QUEINFO ", " jsonObjectMain --> " + abacusData);
                } while (cursor.moveToNext());
                Log.e("QUEINFO ", " jsonArrayAbacusTestData -w-> " + abacusTestData);
                // The upload carries the last row's activityPrimaryId column and SUSER_ID from
                // USER_INFO, with "0" when that is missing; a failure here is swallowed.
                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                    postExerciseData(abacusData.toString(), activityId, sharedPreferences.getString("SUSER_ID", "0"), this.id_id);
                } catch (Exception ex) {
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            cursor.close();
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Posts the packed JSON as form fields behind a non-cancelable progress dialog. Volley's
     * DefaultRetryPolicy here gives each attempt a 30 s timeout and up to 3 retries with a backoff
     * multiplier of 0, so at most four tries run before onErrorResponse.
     */
    final void postExerciseData(final String sboardQuestions, final String activityPrimaryId, final String studentId, final String id_id) {
        Log.e("IIIDDDD", " EXEDT -> " + id_id);
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("GETBATCHNOS-->", " --> " + s);
                // The body is compared only after every U+FEFF byte order mark is stripped, so
                // "fail" or "success" sent with a leading BOM still matches. Any other body
                // is handled like "fail".
                if (!s.replaceAll("\\uFEFF", "").equals("success")) {
                    new SweetAlertDialog(LandScapeRegularActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Something went wrong\nPlease try again!").show();
                    pDialog.dismiss();
                } else if (s.replaceAll("\\uFEFF", "").equals("success")) {
                    pDialog.dismiss();
                    // On success the exercise rows are deleted; only if at least one row was
                    // deleted is the session table read again, which moves questionNumber to the
                    // last saved question. The success dialog's OK calls deleteSessions, finishes,
                    // and opens the exercise list with the task cleared.
                    if (LandScapeRegularActivity.this.dbManager.delete(activityPrimaryId, id_id) > 0) {
                        Cursor cursor = LandScapeRegularActivity.this.dbManager.fetchSession(activityPrimaryId, id_id);
                        try {
                            if (cursor.moveToFirst()) {
                                while (!cursor.isAfterLast()) {
                                    String questionNumberData = cursor.getString(cursor.getColumnIndex("questionNo"));
                                    String activityPrimaryIdSession = cursor.getString(cursor.getColumnIndex("activityID"));
                                    String secondsNumber = cursor.getString(cursor.getColumnIndex("seconds"));
                                    cursor.moveToNext();
                                    if (questionNumberData == null) {
                                        LandScapeRegularActivity.this.questionNumber = 1;
                                    } else {
                                        LandScapeRegularActivity.this.questionNumber = Integer.parseInt(questionNumberData);
                                    }
                                    LandScapeRegularActivity.this.seconds = 1;
                                    LandScapeRegularActivity.this.millis = 0;
                                    Log.e("SESSSSIIONSDATA 2", " --> QUESTIONNO12323 " + questionNumberData + " ACTIVITYPID " + activityPrimaryIdSession + " SECONDS " + secondsNumber);
                                    Log.e("SESSSSIIONSDATA 2", " --> QUESTIONNO 123123 3 " + LandScapeRegularActivity.this.questionNumber + " ACTIVITYPID 2 " + activityPrimaryId + " SECONDS 2 " + LandScapeRegularActivity.this.seconds);
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception ex) {
                            cursor.close();
                        } catch (Throwable th) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            throw th;
                        }
                        Log.e("DELETED", "SESSIONTABLEFOR " + activityPrimaryId);
                    }
                    new SweetAlertDialog(LandScapeRegularActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Done").setContentText("Exercise submitted successfully!").setConfirmText("OK").setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        LandScapeRegularActivity.this.dbManager.deleteSessions(activityPrimaryId, id_id);
                        LandScapeRegularActivity.this.isBackPressed = true; // a submitted exercise ends normally
                        LandScapeRegularActivity.this.finish();
                        LandScapeRegularActivity.this.startActivity(new Intent(LandScapeRegularActivity.this, ExercisesListActivity.class).putExtra("ISRESTART", "NO").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }).show();
                }
            }
        }, new Response.ErrorListener() {
            // A network or server error dismisses the progress dialog and stops the timer. TRY
            // AGAIN posts the same payload with a new request and progress dialog; EXIT goes
            // through the back dialog, so leaving still has to be confirmed.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("SENDJOSNEXE-->", " -->error  " + String.valueOf(volleyError));
                pDialog.dismiss();
                SweetAlertDialog errorAlert = new SweetAlertDialog(LandScapeRegularActivity.this, SweetAlertDialog.ERROR_TYPE);
                errorAlert.setTitle("Hey,");
                errorAlert.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                errorAlert.setConfirmText("TRY AGAIN");
                errorAlert.setCancelText("EXIT");
                errorAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        LandScapeRegularActivity.this.postExerciseData(sboardQuestions, activityPrimaryId, studentId, id_id);
                    }
                });
                errorAlert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        LandScapeRegularActivity.this.onBackPressed();
                    }
                });
                errorAlert.setCancelable(false);
                errorAlert.setCanceledOnTouchOutside(false);
                errorAlert.show();
                LandScapeRegularActivity.this.running = false;
                LandScapeRegularActivity.this.TimeBuff += LandScapeRegularActivity.this.MillisecondTime;
                LandScapeRegularActivity.this.handler.removeCallbacks(LandScapeRegularActivity.this.runnable);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = LandScapeRegularActivity.this.getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                String student_id = sharedPreferences.getString("StudentId", "0");
                // u_flag selects the server action and s_answers carries the JSON from
                // sendDataToServer. student_id is read from USERIFOLOGIN when the request is
                // built, and the studentId argument is only carried into the retry call.
                Map<String, String> map = new HashMap<>();
                map.put("u_flag", "post_completed_excercise");
                map.put("student_id", student_id);
                map.put("s_answers", sboardQuestions);
                map.put("activity_primary_id", activityPrimaryId);
                map.put("id", id_id);
                Log.e("SENDJOSNEXE-->", " -->params  " + map);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0.0f));
        // Created lazily, so a retry from the error dialog reuses the same queue.
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this);
        }
        this.requestQueue.add(stringRequest);
    }

    /**
     * The beads are reset before and after the update. The stored answer is the graded one, the mode
     * is always "WITH ABACUS", and the time is the current timer label.
     */
    private void updateQuestionStaus(String timeRequired, String abacusCoordinatePosition, String result, String attemptedByStudent, String activityQuestionNumber, String activityPrimaryId2, String id_id2) {
        String abacusSubmittedDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
        // abacusCoordinatePosition is stored as the given answer; result is one of Correct, Wrong,
        // NA or Not Attempted, and attemptedByStudent is YES or NO, as set by the Next handler.
        this.dbManager.update(activityQuestionNumber, activityPrimaryId2, abacusCoordinatePosition, timeRequired, result, attemptedByStudent, "NULL", abacusSubmittedDateTime, this.timeViewTimer.getText().toString(), id_id2,
                "WITH ABACUS");
        ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
    }

    /**
     * Loads one question into the view. It resets seconds and millis, logs a PAUSE session row for
     * the requested number, picks the row by that number or, for SHUFFLE, by the database's random
     * pick, then reads quesAns, totalQuestions and the question JSON. The callers pass FIRST, NEXT
     * or SHUFFLE, and only SHUFFLE changes the path.
     */
    private void fetchDataFromSqlLite(String questionNumberData, String activityPrimaryIdData, String callFrom) {
        JSONArray doItJsonArray = new JSONArray();
        enableButtons();
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        this.seconds = 1;
        this.millis = 0;
        String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        // The session row keeps the requested position, not the shuffled question's number;
        // onCreate resumes from the questionNo of the last session row.
        this.dbManager.insertSession(String.valueOf(this.seconds), String.valueOf(questionNumberData), activityPrimaryIdData, dateTime, "0000-00-00 00:00:00", "PAUSE", this.id_id);
        Cursor cursor;
        if (callFrom.equals("SHUFFLE")) {
            cursor = this.dbManager.fetchQuestionNumberShuffled(activityPrimaryIdData, this.id_id);
            // the random question is then loaded as one by number (its start time kept), and its answer is stored under it
            shownQuestion = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("quesNum")) : questionNumberData;
            cursor.close();
            cursor = this.dbManager.fetchQuestionNumber(shownQuestion, activityPrimaryIdData, dateTime, this.id_id);
        } else {
            shownQuestion = questionNumberData;
            cursor = this.dbManager.fetchQuestionNumber(questionNumberData, activityPrimaryIdData, dateTime, this.id_id);
        }
        try {
            if (cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                do {
                    // Each column name maps to a small code that picks its branch: quesAns sets
                    // the expected answer, totalQuestions the count, and question the JSON list;
                    // columns not listed fall through. If several rows match, the last one wins.
                    for (String name : columnNames) {
                        char c = 65535;
                        switch (name) {
                            case "question":
                                c = 3;
                                break;
                            case "quesAns":
                                c = 1;
                                break;
                            case "totalQuestions":
                                c = 2;
                                break;
                            case "maxRow":
                                c = 0;
                                break;
                        }
                        if (c == 0) {
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                            Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(name)));
                        } else if (c == 1) {
                            this.actualAnswerIs = cursor.getString(cursor.getColumnIndex(name));
                        } else if (c == 2) {
                            this.totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                        } else if (c == 3) {
                            try {
                                // A malformed question JSON is logged and leaves whatever was
                                // parsed before, an empty array at first.
                                doItJsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex(name)));
                                Log.e("QUESTION ", " jsonArrayQUestion --> " + doItJsonArray);
                            } catch (Exception e) {
                                Log.e("QUESTION ", " Exception --> " + e);
                            }
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
                this.questionsModelsList = new ArrayList();
                // Each entry needs quesNum and quesSign; an entry missing either is logged and
                // skipped, and the rest are still shown.
                for (int m = 0; m < doItJsonArray.length(); m++) {
                    try {
                        ModelQuestion question = new ModelQuestion();
                        question.setQuestionVal(doItJsonArray.getJSONObject(m).getString("quesNum"));
                        question.setQuestionSign(doItJsonArray.getJSONObject(m).getString("quesSign"));
                        this.questionsModelsList.add(question);
                    } catch (Exception ex2) {
                        Log.e("APPLOG ", " EXCEPTION --> " + ex2);
                    }
                }
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                this.recyclerViewQuestions.setVisibility(View.VISIBLE);
                this.recyclerViewQuestions.setLayoutManager(mLayoutManager);
                this.recyclerViewQuestions.setAdapter(new QuestionsAdapter(getApplicationContext(), this.questionsModelsList));
                // The swipe hint appears on API 21 to 26 with at least 3 rows and above 26 with at
                // least 4; below 21 it stays hidden from the reset at the top. For example, 3 rows
                // show it on API 26 but not on API 28.
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 21 && sdk <= 26) {
                    if (this.questionsModelsList.size() >= 3) {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                } else if (sdk > 26) {
                    if (this.questionsModelsList.size() >= 4) {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            cursor.close();
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // The counter reads requested/total, for example "5/10". questionNumberData must be
        // numeric for the parse below; on the last number the button becomes a white-on-green
        // Submit and shuffle is disabled, otherwise shuffle is enabled again.
        this.txt_QuestionNumber.setText(questionNumberData + "/" + this.totalQuestions);
        TextView textView = this.txt_QuestionNumber;
        // Underlines the question counter.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (Integer.parseInt(questionNumberData) == this.totalQuestions) {
            this.buttonNext.setText("Submit");
            this.buttonNext.setTextColor(Color.WHITE);
            this.buttonNext.setBackgroundResource(R.drawable.green_button_background);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
            return;
        }
        findViewById(R.id.btn_shuffle).setEnabled(true);
        findViewById(R.id.btn_shuffle).setClickable(true);
    }

    /**
     * Ends the current stopwatch and zeroes every timer field, banked time included, so the next
     * runTimer starts the label from 0:00:00 instead of continuing; the Pause handler keeps
     * TimeBuff instead.
     */
    private void stopTimer() {
        this.TimeBuff += this.MillisecondTime;
        this.handler.removeCallbacks(this.runnable);
        this.MillisecondTime = 0;
        this.StartTime = 0;
        this.TimeBuff = 0;
        this.UpdateTime = 0;
        this.Seconds = 0;
        this.Minutes = 0;
        this.MilliSeconds = 0;
        this.timeViewTimer.setText("00:00:00");
    }

    /**
     * Posts a runnable that recomputes the label from TimeBuff plus the time since StartTime and
     * posts itself again with no delay while running is true; once running is false, the next run
     * writes 00:00:00 and stops. Example: UpdateTime 65432 ms gives 1 minute, 5 seconds and 432
     * ms, shown as 1:05:432. running must be set before the call, or the first run just shows
     * zeros.
     */
    private void runTimer() {
        this.StartTime = SystemClock.uptimeMillis();
        this.runnable = new Runnable() {
            @Override
            public void run() {
                LandScapeRegularActivity.this.MillisecondTime = SystemClock.uptimeMillis() - LandScapeRegularActivity.this.StartTime;
                LandScapeRegularActivity.this.UpdateTime = LandScapeRegularActivity.this.TimeBuff + LandScapeRegularActivity.this.MillisecondTime;
                LandScapeRegularActivity.this.Seconds = (int) (LandScapeRegularActivity.this.UpdateTime / 1000);
                LandScapeRegularActivity.this.Minutes = LandScapeRegularActivity.this.Seconds / 60;
                LandScapeRegularActivity.this.Seconds = LandScapeRegularActivity.this.Seconds % 60;
                LandScapeRegularActivity.this.MilliSeconds = (int) (LandScapeRegularActivity.this.UpdateTime % 1000);
                if (LandScapeRegularActivity.this.running) {
                    LandScapeRegularActivity.this.timeViewTimer.setText(LandScapeRegularActivity.this.Minutes + ":" + String.format("%02d", LandScapeRegularActivity.this.Seconds) + ":" + String.format("%02d", LandScapeRegularActivity.this.MilliSeconds));
                    LandScapeRegularActivity.this.handler.postDelayed(this, 0);
                    return;
                }
                LandScapeRegularActivity.this.timeViewTimer.setText("00:00:00");
            }
        };
        this.handler.postDelayed(this.runnable, 0);
    }

    /**
     * Leaving the screen saves running into wasRunning, stops and zeroes the timer, sets
     * onPauseCalled for onResume, and logs a PAUSE session and pause/resume row for the current
     * position. A database failure is only printed, so the pause state is kept either way.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.wasRunning = this.running;
        this.running = false;
        stopTimer();
        this.onPauseCalled = true;
        try {
            String pauseTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            this.dbManager.insertSession(String.valueOf(this.seconds), String.valueOf(this.questionNumber), this.activityPrimaryId, pauseTime, "0000-00-00 00:00:00", "PAUSE", this.id_id);
            this.dbManager.insertOrUpdatePauseResume(String.valueOf(this.questionNumber), this.activityPrimaryId, pauseTime, "0000-00-00 00:00:00", "PAUSE", this.id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any open resume-or-restart dialog is dropped. After a pause the screen comes back as if
     * Pause had been pressed, with Start enabled and the questions hidden, behind a non-cancelable
     * dialog; RESUME NOW restores the controls and counts one pause/resume, and the follow-up OK
     * restarts the timer and logs RESUME rows. onPauseCalled is not reset here, so this path runs
     * on every return after the first pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AlertDialog alertDialog = this.infoDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.infoDialog.dismiss();
            this.infoDialog = null;
        }
        if (this.onPauseCalled) {
            this.running = false;
            this.TimeBuff += this.MillisecondTime;
            this.handler.removeCallbacks(this.runnable);
            this.recyclerViewQuestions.setVisibility(View.INVISIBLE);
            final ImageView temp = (ImageView) findViewById(R.id.btn_start);
            temp.setEnabled(true);
            temp.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            temp.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Hey,").setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sd.setCancelable(false);
            sd.setCanceledOnTouchOutside(false);
            sd.setConfirmText("RESUME NOW");
            sd.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                LandScapeRegularActivity.this.enableButtons();
                temp.setEnabled(false);
                temp.setClickable(false);
                LandScapeRegularActivity.this.findViewById(R.id.btn_pause).setEnabled(true);
                LandScapeRegularActivity.this.findViewById(R.id.btn_pause).setClickable(true);
                dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
                SweetAlertDialog sd2 = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setConfirmText("OK").setConfirmClickListener(sweetAlertDialog2 -> {
                    try {
                        sweetAlertDialog2.dismiss();
                        running = true;
                        runTimer();
                        String resumeTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", resumeTime, "RESUME", id_id);
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", resumeTime, "RESUME", id_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).setTitleText("You Resume A Activity!").setContentText("");
                sd2.setCancelable(false);
                sd2.setCanceledOnTouchOutside(false);
                sd2.show();
            });
            if (sd.isShowing()) {
                sd.dismiss();
            } else {
                sd.show();
            }
        }
    }

    /**
     * Every back press goes through this confirmation, as do the submit dialog's NO and the upload
     * error's EXIT. YES stops the timer, sets isBackPressed so onStop records FORMAL, logs a
     * FORMAL exit for the current question and opens the exercise list as a new task. NO clears
     * isBackPressed and, unless a submit was declined, restarts the timer when it is stopped while
     * Pause is still enabled, as after an upload error.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("Is It Really Very Important For You To Exit Activity?").setContentText("").setConfirmText("YES").setConfirmClickListener(sweetAlertDialog -> {
            this.running = false;
            stopTimer();
            this.isBackPressed = true;
            String exitDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            this.dbManager.updateExitDateTime(this.activityPrimaryId, exitDateTime, this.questionNumber + "", "FORMAL");
            Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
            sweetAlertDialog.dismissWithAnimation();
            LandScapeRegularActivity.this.startActivity(new Intent(this, ExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            LandScapeRegularActivity.this.finish();
        }).setCancelButton("NO!", sweetAlertDialog2 -> {
            if (!this.flagSubmit) {
                if (!this.running && findViewById(R.id.btn_pause).isEnabled()) {
                    this.running = true;
                    runTimer();
                }
                this.isBackPressed = false;
                sweetAlertDialog2.dismissWithAnimation();
                return;
            }
            this.isBackPressed = false;
            sweetAlertDialog2.dismissWithAnimation();
        });
        sd.setCancelable(false);
        sd.setCanceledOnTouchOutside(false);
        sd.show();
    }

    /**
     * Stops the upload queue when the activity is destroyed, so it handles no further requests.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.requestQueue != null) {
            this.requestQueue.stop();
        }
    }

    /**
     * Runs on every stop, so whatever isBackPressed holds at that moment decides what the next
     * launch reads from EXITTYPE.
     */
    @Override
    protected void onStop() {
        // The infoDialog is dismissed and cleared as in onResume, so it is not shown again when
        // the activity returns.
        AlertDialog alertDialog = this.infoDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.infoDialog.dismiss();
            this.infoDialog = null;
        }
        // Any stop without a confirmed exit from the back dialog or a submit, such as pressing Home, is stored
        // as FAULT. The next launch reads this value from EXITTYPE.
        SharedPreferences preferences = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The editor is created before super.onStop and written after it; apply stores the value
        // in the background, and the countdown dialog of the next launch reads it.
        super.onStop();
        if (this.isBackPressed) {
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
}
