package com.dalnonia.eabacus.studentmodule.exercises.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.soroban_tool.SorobanView;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ScrollingQuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerFlash;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as SorobanView.Listener, so each bead change on the soroban replaces the typed answer
 * through updateText. Much of its state is shared between UI callbacks and delayed handler posts,
 * which are created on the main thread.
 */
public class LandScapeScrollingFlashActivity extends AppCompatActivity implements SorobanView.Listener {
    private RecyclerView recyclerViewQuestions;
    private DBManagerFlash dbManager;
    private RequestQueue requestQueue;
    /**
     * Shared by fetchDataFromSqlLite, puttingSpace and nextQCountDown. Each of them removes every
     * pending callback before posting. As a result, at most one reveal step waits at any time, and
     * a new load stops the previous question's reveal.
     */
    private final Handler revealHandler = new Handler();
    /**
     * Items of the question being revealed, one JSON object per item with "quesNum" and "quesSign"
     * keys. It is reset to an empty array at the start of each load, so a row whose "question"
     * text does not parse leaves nothing to reveal.
     */
    private JSONArray jsonArrayQUestion;
    private boolean wasRunning;
    public int mValue;
    private int totalQuestions = 0;
    private int questionId = 0;
    /**
     * Position of the current question, counted from 1. It is 0 only before the first load of a
     * fresh exercise, which the countdown dialog treats as a new start. onCreate restores it from
     * the session rows, and the Next handler raises it by one up to totalQuestions.
     */
    private int questionNumber = 0;
    private String shownQuestion = "1"; // the question on screen: after a shuffle not the one questionNumber counts
    private String activityPrimaryId = "0";
    private String id_id = "0";
    /**
     * actualAnswerIs holds the "quesAns" value of the loaded row and is compared with the typed
     * answer on Next. intervalForNextQue is a delay in milliseconds kept as text and parsed with
     * Long.parseLong before each reveal step; it comes from the INTERVAL extra and defaults to
     * "100".
     */
    private String actualAnswerIs = "0", intervalForNextQue = "0";
    /**
     * Both are set back to 1 and 0 on every load. seconds is written into session rows, and the
     * Next handler formats it as the time string stored with an answer; the stopwatch on screen
     * uses the separate fields below.
     */
    private int seconds = 1, millis = 0;
    private boolean running = false;
    /**
     * Stopwatch state for runTimer and stopTimer. StartTime is the uptime at start,
     * MillisecondTime the time since then, TimeBuff time carried over, and UpdateTime their sum,
     * which is split into Minutes, Seconds and MilliSeconds for the display.
     */
    long StartTime,MillisecondTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes, MilliSeconds;
    Handler handler;
    Runnable runnable;
    private TextToSpeechCustom speechCustom;
    private TextView timeViewTimer, txt_GivenAns, txt_QuestionNumber;
    /**
     * The Next handler treats the label "Submit" on this button as the sign that the last question
     * is on screen.
     */
    private Button buttonNext;
    private LinearLayoutManager linearLayoutManager;
    private EditText edt_AnswerBox;
    /**
     * Paired lists: showImage uses one random index for both, taking a foreground from drawableIds
     * and a background from drawableIdsBack, so the two must stay the same length.
     */
    private ArrayList<Integer> drawableIds, drawableIdsBack;
    private Random randomGenerator;
    /**
     * Set when the learner answers NO to the submit dialog. The NO branch of the exit dialog then
     * leaves the stopwatch as it is instead of restarting it.
     */
    private boolean flagSubmit = false;
    /**
     * isBackPressed becomes true only after YES in the exit dialog or after confirming a
     * successful submit, and onStop turns it into the stored exit type. onPauseCalled becomes true
     * at the first onPause and is not cleared anywhere in this class, so every later onResume puts
     * the exercise into the auto-paused state.
     */
    private boolean isBackPressed = false, onPauseCalled;

    private RelativeLayout rlatvCountDown;
    private CountDownAnimation countDownAnimation;
    Runnable runScroll;
    private ScrollingQuestionsAdapter questionsAdapter;
    /**
     * The list that the reveal steps fill for the question on screen. Both it and questionsAdapter
     * are replaced on each load and each reveal step.
     */
    private List<ModelQuestion> questionsModelsList;
    private LinearLayout linearLayoutMain, layoutSound;
    /**
     * Index in jsonArrayQUestion of the item last handled by scrollingMethod. It is -1 before the
     * first reveal step, so the first increment gives 0 and adds the first item.
     */
    private int counterScroll = -1;

    /**
     * Set by a long press on the right or left arrow and cleared when that button reports
     * ACTION_UP or ACTION_CANCEL. RptUpdater keeps reposting itself while either is set.
     */
    private boolean mAutoIncrement = false, mAutoDecrement = false;
    CHorizontalScrollView CHSV_Tool;
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Each run moves the tool 50 pixels and posts a fresh instance 100 ms later, so holding an
     * arrow scrolls about 500 pixels per second. The chain ends at the first run after both flags
     * are false; the right direction also stops when CHSV_Tool is null.
     */
    class RptUpdater implements Runnable {
        public void run() {
            if( mAutoIncrement ){
                if (CHSV_Tool!=null) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed( new RptUpdater(), 100 );
                }
            } else if( mAutoDecrement ){
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() -50, CHSV_Tool.getScrollY());
                repeatUpdateHandler.postDelayed( new RptUpdater(), 100 );
            }
        }
    }

    /**
     * Fills 25 foreground ids (f1 to f23, then f25 and f26) and 25 background ids (b1 to b25), so
     * any index drawn from the first list is valid in the second. It also creates the Random used
     * by showImage, so it must run before the first Next.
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
     * Makes the keypad, decimal point, next and shuffle buttons clickable again after a load or a
     * resume. It sets only clickability; the enabled state of shuffle, which the Next and load
     * code switch, is left as it is.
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
     * Every bead change on the soroban goes to updateText, so a soroban reading overwrites digits
     * typed on the keypad.
     */
    @Override
    public void onSorobanValueChanged(String num) {
        updateText(num);
    }

    @Override
    public void onSorobanGuidedBeadsDone() { }

    /**
     * Both branches end with the two answer fields showing num, so the soroban value replaces the
     * whole answer. edt_AnswerBox decides whether the question counts as attempted and
     * txt_GivenAns is the value graded, which is why the two are written together.
     */
    private void updateText(String num) {
        Log.e("VEDBIZ"," --> CALL");
        if (!num.equalsIgnoreCase("0")) {
            edt_AnswerBox.setText(num);
            txt_GivenAns.setText(num);
        }
        else{
            edt_AnswerBox.setText("0");
            txt_GivenAns.setText("0");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exercise_page_flash_new_tool);

        // The orientation is locked first and then passed to the static landscape helper in
        // LandScapeFlashActivity; the portrait check at the end of onCreate decides whether this
        // screen stays.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        LandScapeFlashActivity.lockOrientationLandscape(LandScapeScrollingFlashActivity.this);
        // Toggles between a sensor-driven orientation and a locked one, changing the icon to
        // match. The current requested orientation, not a stored flag, tells which state is
        // active.
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView)findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeScrollingFlashActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView)findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeScrollingFlashActivity.this, R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });

        // The soroban starts from config 1 with its beads reset and with this activity as
        // listener, so its first change already feeds the answer fields.
        SorobanView sorobanView = findViewById(R.id.soroban_view);
        sorobanView.setConfig(1);
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();

        CHSV_Tool = findViewById(R.id.CHSV_Tool);
        // Touch scrolling is turned off on the tool, which leaves the arrow buttons and RptUpdater
        // as the only way to move it sideways.
        CHSV_Tool.setEnableScrolling(false);

        // A tap moves the tool 50 pixels; a long press on the same button starts the repeating
        // scroll set up below.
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

        // Returning false leaves the long press unconsumed, so the view may still run its click on
        // release and add one more 50-pixel step.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mAutoIncrement = true;
                    repeatUpdateHandler.post( new RptUpdater() );
                    return false;
                }
        });
        // Returning false keeps the button's own click and long-click handling working. This
        // listener only clears the repeat flag when the finger lifts or the gesture is cancelled,
        // which ends the RptUpdater chain at its next run.
        findViewById(R.id.btn_RightI).setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement ){
                    mAutoIncrement = false;
                }
                return false;
            }
        });
        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                repeatUpdateHandler.post( new RptUpdater() );
                return false;
            }
        });
        findViewById(R.id.btn_LeftI).setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement ){
                    mAutoDecrement = false;
                }
                return false;
            }
        });


        // Resets the soroban only; the answer fields are not touched in this handler.
        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanView1 = findViewById(R.id.soroban_view);
            sorobanView1.resetBeads();
        });

        // From here the fields get their starting values: reward images loaded, replay hidden,
        // exit flag cleared, question list empty and the stopwatch showing 00:00:00.
        drawablePopsImages();
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        isBackPressed = false;
        rlatvCountDown =  findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        onPauseCalled = false;
        timeViewTimer = findViewById(R.id.txtTimer);
        handler = new Handler();
        MillisecondTime = 0L ;
        StartTime = 0L ;
        TimeBuff = 0L ;
        UpdateTime = 0L ;
        Seconds = 0 ;
        Minutes = 0 ;
        MilliSeconds = 0 ;
        timeViewTimer.setText("00:00:00");

        // The database is opened before the session rows below are read and before any load runs;
        // every later dbManager call depends on it being open.
        dbManager = new DBManagerFlash(this);
        dbManager.open();

        speechCustom = new TextToSpeechCustom(getApplication());

        View imgViewMakeBackWhite = findViewById(R.id.back_icon);
        imgViewMakeBackWhite.setOnClickListener(v -> onBackPressed());
        Utilities.preventSSNSR(getWindow());

        buttonNext = findViewById(R.id.btn_nextI);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.GONE);
        recyclerViewQuestions.setVisibility(View.VISIBLE);

        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber=findViewById(R.id.txt_QuestionNumber);
        // stackFromEnd anchors the list at the bottom, so each newly revealed item appears at the
        // bottom edge while the earlier ones move up.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewQuestions.setLayoutManager(linearLayoutManager);
        // This first adapter is replaced on every load and every reveal step by one built on the
        // current questionsModelsList.
        questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
        recyclerViewQuestions.setAdapter(questionsAdapter);


        // Clears the whole answer, not one character, and resets the beads, so the learner starts
        // the answer again from nothing.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanView1 = findViewById(R.id.soroban_view);
            sorobanView1.resetBeads();

            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Each digit key appends to both fields so they stay equal; keys 1 to 9 below do the same.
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
        // The point is added only when txt_GivenAns has none yet, so the keypad allows at most one
        // decimal point per answer. For example "3.1" stays "3.1" when the key is pressed again.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Shuffle works only before the last question. When questionNumber is below
        // totalQuestions, a random question is loaded under the current number after 1.5 s; at the
        // last question the tap only resets the beads.
        findViewById(R.id.btn_shuffle).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanView1 = findViewById(R.id.soroban_view);
            sorobanView1.resetBeads();

            if(questionNumber < totalQuestions) {
                new android.os.Handler().postDelayed(() -> {
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "SHUFFLE");
                    seconds = 1;
                    millis = 0;
                    txt_GivenAns.append("");

                }, 1500);

                if(questionNumber == totalQuestions) {
                    buttonNext.setText("Submit");
                    buttonNext.setTextColor(Color.GREEN);
                    findViewById(R.id.btn_shuffle).setEnabled(false);
                    findViewById(R.id.btn_shuffle).setClickable(false);
                }
                else {
                    findViewById(R.id.btn_shuffle).setEnabled(true);
                    findViewById(R.id.btn_shuffle).setClickable(true);
                }
            }

        });
        // The exercise starts in the running state: start disabled, pause enabled. Next, Replay,
        // showImage2 and the exit dialog all treat an enabled pause button as meaning "not
        // paused".
        findViewById(R.id.btn_start).setEnabled(false);
        findViewById(R.id.btn_start).setClickable(false);
        findViewById(R.id.btn_pause).setEnabled(true);
        findViewById(R.id.btn_pause).setClickable(true);
        // Resumes after a pause: the question list is shown, start is disabled, pause is enabled
        // and the count for the current question is updated. Only after OK in the dialog is the
        // current question loaded again from its first item and a RESUME record written with a
        // placeholder pause time.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            animateButton(v);
            recyclerViewQuestions.setVisibility(View.VISIBLE);
            enableButtons();
            ImageView StartButton = findViewById(R.id.btn_start);
            StartButton.setEnabled(false);
            StartButton.setClickable(false);
            findViewById(R.id.btn_pause).setEnabled(true);
            findViewById(R.id.btn_pause).setClickable(true);

            dbManager.updatePauseNResumeCount(activityPrimaryId,String.valueOf(questionNumber));

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        try {
                            sDialog.dismiss();
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                            //DATETIMEFORMAT
                            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            String strDate = sdfDate.format(new Date()) ;

                            dbManager.insertSession(String.valueOf(seconds),String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",strDate,"RESUME",id_id);
                            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",strDate,"RESUME",id_id);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .setTitleText("You Resume A Activity!")
                    .setContentText("");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();
        });
        // Pauses by stopping the stopwatch, hiding the question list and making start the only way
        // back. A PAUSE record is written with the pause time and a placeholder resume time.
        findViewById(R.id.btn_pause).setOnClickListener(v -> {
            animateButton(v);
            running = false ;
            TimeBuff += MillisecondTime ;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            ImageView StartButton = findViewById(R.id.btn_start);
            StartButton.setEnabled(true);
            StartButton.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            StartButton.setBackgroundResource(R.drawable.red_button_background);

            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("You Pause A Activity!")
                    .setContentText("To Resume Please Press Start Button!")
                    .show();
            try{
                //DATETIMEFORMAT
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                String strDate = sdfDate.format(new Date()) ;

                dbManager.insertSession(String.valueOf(seconds),String.valueOf(questionNumber),activityPrimaryId,strDate,"0000-00-00 00:00:00","PAUSE",id_id);
                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,strDate,"0000-00-00 00:00:00","PAUSE",id_id);

            }catch (Exception e){
                e.printStackTrace();
            }

        });
        // Grades the current answer, stores it and moves to the next question; on the last
        // question it also asks whether to submit. While paused, nothing is graded.
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            animateButton(v);

            // Both fields are replaced before the paused check, so even a refused tap leaves
            // questionsModelsList as a new empty list.
            questionsModelsList = new ArrayList<>();
            recyclerViewQuestions = findViewById(R.id.recyclerQuestions);

            if(!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            }
            else {
                // Setting dialogIsOpened tells the delayed check in showImage2 to stop the
                // stopwatch instead of letting it keep running.
                dialogIsOpened = true;
                int currentSeconds = seconds;

                // The time is formatted as h:mm:ss from whole seconds. For example 3725 gives hour
                // 1, minute 125 / 60 = 2 and second 5, so "1:02:05".
                int hour = currentSeconds / 3600;
                int minute = (currentSeconds % 3600) / 60;
                int second = currentSeconds % 60;
                String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hour, minute, second);
                // On the last question the submit dialog opens, but showing it does not wait for
                // an answer: the grading below still runs and stores the last answer at once. YES
                // then calls sendDataToServer; NO sets flagSubmit and opens the exit dialog
                // through onBackPressed.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false ;
                    TimeBuff += MillisecondTime ;
                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                sendDataToServer();
                                flagSubmit = false;
                            })
                            .setCancelButton("NO!", sDialog -> {
                                running = true ;
                                enableButtons();
                                dialogIsOpened = false;
                                flagSubmit = true;
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();
                }

                // Grading rules. An empty answer box is stored as "Not Attempted" with attempt
                // flag "NO". Otherwise the answer is "Wrong" unless it is found equal. If neither
                // value has a decimal point, both must be plain digit strings and are compared as
                // integers, so "007" matches "7". A value with other characters, such as "-3", gives
                // "NA". If either value has a decimal point, both are compared as decimals, so
                // "2.50" matches "2.5" and "4" matches "4.0".
                String answerEmptyOrNot = "Wrong";
                String attempOrNot = "YES";
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    answerEmptyOrNot ="Not Attempted";
                    attempOrNot = "NO";
                }
                else {
                    String answerSelected = txt_GivenAns.getText().toString().trim();
                    // If no answer was loaded, or the typed text trims to nothing, the result
                    // stays "Wrong" while the attempt flag stays "YES".
                    if (actualAnswerIs != null) {
                        if (answerSelected.length() != 0) {

                            if (!actualAnswerIs.contains(".") && !answerSelected.contains(".")) {
                                // Digit strings of any length are compared by value.
                                if (actualAnswerIs.matches("[0-9]+") && answerSelected.matches("[0-9]+")) {
                                    if (new BigInteger(actualAnswerIs.trim()).compareTo(new BigInteger(answerSelected.trim())) == 0) {
                                        answerEmptyOrNot = "Correct";
                                    }
                                } else {
                                    answerEmptyOrNot = "NA";
                                }
                            }
                            else {
                                try {
                                    BigDecimal decimalVal = new BigDecimal(actualAnswerIs.trim());
                                    BigDecimal selectedVal = new BigDecimal(txt_GivenAns.getText().toString().trim());
                                    if (decimalVal.compareTo(selectedVal) == 0) {
                                        answerEmptyOrNot = "Correct";
                                    }
                                } catch (NumberFormatException e) {
                                    // A value that is not a number, such as a lone ".", stays "Wrong".
                                }
                            }
                        }
                    }
                }
                // The answer is stored under shownQuestion, not questionNumber, so after a shuffle
                // it lands on the row that was on screen. updateQuestionStaus also stores the
                // stopwatch text with it.
                updateQuestionStaus(time,txt_GivenAns.getText().toString().trim(),answerEmptyOrNot,attempOrNot,shownQuestion,activityPrimaryId,id_id);
                // The exercise moves on only while below totalQuestions; at the last question the
                // answer is stored but questionNumber and the fields stay. For example with 10
                // questions, going from 9 to 10 turns the button into Submit and disables shuffle.
                // The fields are cleared before the delayed load in showImage runs.
                if(questionNumber<totalQuestions) {
                    questionNumber++;
                    recyclerViewQuestions.setVisibility(View.GONE);
                    showImage();
                    if(questionNumber == totalQuestions){
                        buttonNext.setText("Submit");
                        findViewById(R.id.btn_shuffle).setEnabled(false);
                        findViewById(R.id.btn_shuffle).setClickable(false);
                    }
                    else {
                        findViewById(R.id.btn_shuffle).setEnabled(true);
                        findViewById(R.id.btn_shuffle).setClickable(true);
                    }
                    edt_AnswerBox.setText("");
                    txt_GivenAns.setText("");
                }

            }
        });


        // Reads the ids, the flash speed and the reveal interval from the extras. A SPEED of 0.0,
        // or none, gives 300.
        if(getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            try {
                if (getIntent().getDoubleExtra("SPEED", 0.0) == 0.0) {
                    flashTimeMillis = 300;
                } else {
                    flashTimeMillis =  getIntent().getDoubleExtra("SPEED", 0.0);
                }
                // A missing INTERVAL makes getStringExtra return null and the comparison throws.
                // The catch then sets both defaults, so the SPEED read above is also replaced by
                // 300. An empty INTERVAL gives "100".
                if (getIntent().getStringExtra("INTERVAL").equals("") && getIntent().getStringExtra("INTERVAL").isEmpty()) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            }catch (Exception e){
                flashTimeMillis = 300;
                intervalForNextQue = "100";
            }

            // Restores the question number from the stored session rows. Each row overwrites
            // questionNumber, so the last row wins, and a null questionNo counts as question 1.
            // For each row a RESUME record is written with the current time. With no rows
            // questionNumber stays 0, which means a fresh start.
            @SuppressLint("Recycle") Cursor cursorQueNo = dbManager.fetchSession(activityPrimaryId,id_id);
            try {
                if (cursorQueNo.moveToFirst()) {
                    while (!cursorQueNo.isAfterLast()) {
                        String questionNumbers = cursorQueNo.getString(cursorQueNo.getColumnIndex("questionNo"));
                        cursorQueNo.getString(cursorQueNo.getColumnIndex("activityID"));
                        cursorQueNo.moveToNext();
                        if (questionNumbers == null){
                            questionNumber = 1;
                        }
                        else {
                            questionNumber = Integer.parseInt(questionNumbers);
                        }

                        //DATETIMEFORMAT
                        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String strDate = sdfDate.format(new Date()) ;

                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",strDate,"RESUME",id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception e) {
                cursorQueNo.close();
            }
            finally {
                if (cursorQueNo != null)
                    cursorQueNo.close();
            }

            //DATETIMEFORMAT
            String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            @SuppressLint("CommitPrefEdits")
            SharedPreferences prefs = getSharedPreferences("STARTDATE", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if (prefs.getString(id_id+"FLAG", "TRUE").equals("TRUE")){
                editor.putString(id_id,currentDate);
                editor.putString(id_id+"FLAG","FALSE");
                editor.apply();
            }
            // Unlike the preference above, this record is written on every start.
            dbManager.insertDateTime(activityPrimaryId,currentDate,id_id);
            Log.e("SURUVATTARIKh", " -- "+prefs.getString(activityPrimaryId, "NOTHING")+" -- ");

        }
        else{
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        // A restart (ISRESTART "YES") hides the countdown and counts from 0; any other value shows
        // it and counts from 4. startCountDownAnimation sets the same count again before starting.
        if(getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }
        // When the countdown ends, the TYPE extra is turned into a title. Listed names get their
        // display form, any other name is used as it is, and a missing type leaves a single space.
        countDownAnimation.setCountDownListener(new CountDownAnimation.CountDownListener() {
            @Override
            public void onCountDownEnd(CountDownAnimation animation) {
                try {
                    Log.e("COUNTDOWNEND", " --> try");
                    String exerciseName = " ";
                    if (getIntent().getStringExtra("TYPE") != null){
                        String nameCheck = getIntent().getStringExtra("TYPE");
                        switch (nameCheck) {
                            case "Addition":
                                exerciseName = "Addition";
                                break;
                            case "Addition-and-Subtract":
                                exerciseName = "Addition-and-Subtract";
                                break;
                            case "Decimal Add-and-Subtract":
                                exerciseName = "Decimal-Add-and-Subtract";
                                break;
                            case "Multiplication":
                                exerciseName = "Multiplication";
                                break;
                            case "Decimal Multiplication":
                                exerciseName = "Decimal-Multiplication";
                                break;
                            case "Perfect Division":
                                exerciseName = "Perfect-Division";
                                break;
                            case "Imperfect Division":
                                exerciseName = "Imperfect-Division";
                                break;
                            case "LCM":
                                exerciseName = "Finding L.C.M.";
                                break;
                            case "HCF":
                                exerciseName = "Finding H.C.F.";
                                break;
                            case "Perfect Square Root":
                                exerciseName = "Finding-Perfect-Square-Root";
                                break;
                            case "Imperfect Square Root":
                                exerciseName = "Finding-Imperfect-Square-Root";
                                break;
                            case "Percentage":
                                exerciseName = "Finding-Percentage";
                                break;
                            default:
                                exerciseName = nameCheck;
                                break;
                        }
                    }

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeScrollingFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(exerciseName+" Activity. ")
                            .setContentText("")
                            .setConfirmText("OK");
                    // OK mutes speech, hides the countdown and chooses by questionNumber. At 0 it
                    // is a fresh start that loads question 1 after 1.5 s. At 1 it reloads question
                    // 1 after 1.5 s and records the resume time. Any higher number records the
                    // resume time and asks whether to resume or restart.
                    sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> "+questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        if (questionNumber == 0){
                            new android.os.Handler().postDelayed(() -> {
                                seconds = 1;
                                millis = 0;
                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            }, 1500);
                        }
                        else if (questionNumber == 1){
                            new android.os.Handler().postDelayed(() -> {
                                seconds = 1;
                                millis = 0;
                                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");
                                @SuppressLint("SimpleDateFormat") String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                dbManager.updateExitResumeDateTime(activityPrimaryId,formattedDate,""+questionNumber);
                                Log.e("ISDILOG!", "NODIALOG");
                            }, 1500);
                        }
                        else {
                            @SuppressLint("SimpleDateFormat") String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId,formattedDate,""+questionNumber);

                            AlertDialog.Builder alerDialog = new AlertDialog.Builder(LandScapeScrollingFlashActivity.this);
                            alerDialog.setCancelable(false);

                            LayoutInflater factory = getLayoutInflater();
                            final View alert_dailog_layout = factory.inflate(R.layout.alert_dialog_layout, null);
                            alerDialog.setView(alert_dailog_layout);

                            final Button btnResume = alert_dailog_layout.findViewById(R.id.btnResume);
                            final Button btnRestart = alert_dailog_layout.findViewById(R.id.btnRestart);
                            final TextView txt_FirstTxt = alert_dailog_layout.findViewById(R.id.txt_FirstTxt);
                            final TextView txt_SecondTxt = alert_dailog_layout.findViewById(R.id.txt_SecondTxt);
                            final ImageView img_EmoSet = alert_dailog_layout.findViewById(R.id.img_EmoSet);
                            final ImageView img_EmoSet2 = alert_dailog_layout.findViewById(R.id.img_EmoSet2);


                            // A FAULT exit type stored by onStop is recorded once as a faulty exit
                            // for the current question and then cleared, so the welcome-back
                            // message appears only on the first start after such an exit.
                            SharedPreferences prefs = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
                            if (prefs.getString("TYPE", "F").equals("FAULT")) {
                                dbManager.updateExitDateTime(activityPrimaryId, "Faulty Exit", "" + questionNumber, "FAULT");
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.clear();
                                editor.apply();
                                txt_FirstTxt.setText("Hey,");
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

                            final AlertDialog dialog = alerDialog.create();

                            // Restart deletes the session records and loads question 1 at once,
                            // without the 1.5 s wait that Resume uses.
                            btnRestart.setOnClickListener(v -> {
                                seconds = 1;
                                millis = 0;
                                dialog.dismiss();

                                questionNumber = 1;
                                dbManager.deleteSessions(activityPrimaryId, id_id);

                                questionNumber = 1;
                                fetchDataFromSqlLite(String.valueOf(1), activityPrimaryId, "FIRST");
                            });

                            // Resume waits 1.5 s, then closes the dialog and loads the question
                            // number restored in onCreate, starting from its first item.
                            btnResume.setOnClickListener(v -> {
                                new android.os.Handler().postDelayed(() -> {
                                    seconds = 1;
                                    millis = 0;
                                    dialog.dismiss();
                                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                                }, 1500);
                            });

                            if (dialog.getWindow() != null) {
                                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                            }
                            dialog.show();
                        }
                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                } catch (Exception e) {
                    Log.e("COUNTDOWNEND", " Exception--> "+e);
                }
            }
        });
        // Started only after the listener is set, so the end of the countdown always reaches the
        // handler above.
        startCountDownAnimation();

        findViewById(R.id.layReplay).setOnClickListener(v -> {
            animateButton(v);
            // Replay is refused while paused. Otherwise the question on screen is counted as
            // replayed and loaded again from its first number, which also resets the timer.
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            }
            else {
                SorobanView sorobanView1 = findViewById(R.id.soroban_view);
                sorobanView1.resetBeads();
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                // The replay is counted on shownQuestion. For a REPLAY load, fetchDataFromSqlLite
                // fetches shownQuestion again and uses the questionNumber passed here only for the
                // label and the last-question check.
                dbManager.updateReplayCount(activityPrimaryId,shownQuestion);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "REPLAY");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
            }

        });

        // When id_id is not "0" and the screen is in portrait, the exercise is handed to
        // ScrollingFlashActivity with the same ids, speed and interval, with ISRESTART and
        // ISREPEAT set to "NO", and this screen finishes. isBackPressed is still false then, so
        // onStop stores FAULT for this hand-over. In landscape, speech is unmuted instead.
        if (!id_id.equals("0")){
            int orientation = getResources().getConfiguration().orientation;
            if(orientation != Configuration.ORIENTATION_PORTRAIT){
                speechCustom.unmute();
            }
            else{
                speechCustom.mute();
                startActivity(new Intent(LandScapeScrollingFlashActivity.this, ScrollingFlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART","NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", flashTimeMillis)
                        .putExtra("INTERVAL", intervalForNextQue)
                        .putExtra("ISREPEAT","NO")
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        }
    }

    /**
     * Plays the bounce animation on the tapped view. It is only visual and changes no exercise
     * state.
     */
    private void animateButton(View v) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        v.startAnimation(myAnim);
    }

    /**
     * Raises the music stream to its maximum, then splits the text on runs of whitespace and plays
     * each word followed by 500 ms of silence. For example "12 plus 7" is spoken as three words
     * with a pause after each. The volume stays raised after the speech ends.
     */
    private void speakOut2(String multicc) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int amStreamMusicMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicMaxVol, 0);
        String[] wordArray = multicc.split("\\s+");
        for (int i1 =0;i1<wordArray.length;i1++){
            if (i1 == 0){
                speechCustom.play(wordArray[i1]);
            }
            else {
                speechCustom.play( wordArray[i1] );
            }
            speechCustom.setPlaySilence(500);

        }
    }
    /**
     * Set by the Next handler and cleared by showImage and again after its load. The delayed check
     * in showImage2 reads it: while it is true, the stopwatch is stopped once the replay button
     * hides.
     */
    private boolean dialogIsOpened = false;
    /**
     * Shows a reward between questions. The stopwatch stops, the exercise layout hides and a
     * random picture shows in a toast near the top. After 1 s the toast closes and the layout
     * returns, and 1.5 s later the list shows and questionNumber is loaded. With the 2 s wait in
     * fetchDataFromSqlLite, the first item of the next question appears about 4.5 s after Next.
     */
    private void showImage() {
        final Toast toast = new Toast( getApplicationContext() );
        running = false;
        stopTimer();
        dialogIsOpened = false;
        @SuppressLint("InflateParams") final RelativeLayout l = findViewById(R.id.relativeMainExercisePage);
        l.setVisibility(View.INVISIBLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View vv = li.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));
        ImageView im = vv.findViewById( R.id.imf );
        // One index picks both pictures; both lists hold 25 entries, so nextInt(25) stays in range
        // for each.
        int ridex = randomGenerator.nextInt(drawableIds.size());
        im.setImageResource(drawableIds.get(ridex));
        im.setBackgroundResource(drawableIdsBack.get(ridex));

        toast.setGravity( Gravity.TOP, 0, 200 );
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView( vv );
        toast.show();
        new android.os.Handler().postDelayed(() -> {
            toast.cancel();
            l.setVisibility(View.VISIBLE);
            new android.os.Handler().postDelayed(() -> {
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"NEXT");
                dialogIsOpened = false;
            }, 1500);
        }, 1000);
    }

    /**
     * Sets the count from ISRESTART again, 0 for "YES" and 4 otherwise, and starts the animation
     * whose end opens the exercise dialog.
     */
    private void startCountDownAnimation() {
        if(getIntent() != null) {
            Log.e("ISRESTART", " --> "+getIntent().getStringExtra("ISRESTART"));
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
     * Builds the submit document from the stored answer rows, one row per question. The totals
     * come from separate counts, with wrong answers computed as attempted minus correct: 8
     * attempted and 5 correct give 3 wrong. With no rows, nothing is posted and no dialog appears.
     */
    private void sendDataToServer() {
        JSONObject jsonObjectMain = null;
        JSONArray jsonArrayAbacusTestData;
        JSONArray ansGivenAll,durationSolvedIn,queStartDateTime,queEndDateTime,modes;

        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences prefsDate = getSharedPreferences("STARTDATE", MODE_PRIVATE);
        String sDate = prefsDate.getString(id_id, "");
        String endDate = sdfDate.format(new Date());
        String pause_date_time_dd, resume_date_time_dd;

        int correctAns_total = dbManager.fetchAnswersStatusCount("Correct",id_id);
        int attemptedAns_total = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId,id_id);
        int wrongAns_total = attemptedAns_total - correctAns_total;
        int unAttemptedAns_total = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId,id_id); //notAttemptedAns_total

        // Each row rewrites the same header keys, so the header ends with the last row's values,
        // and each row adds one object to abacusTestData. A row that throws is left out, but the
        // loop goes on to the next one.
        Cursor cursor = dbManager.fetch(activityPrimaryId,id_id);
        try {
            if (cursor.moveToFirst()) {
                jsonObjectMain = new JSONObject();
                jsonArrayAbacusTestData = new JSONArray();
                String acPrimaryId = "0";

                while (!cursor.isAfterLast()) {
                    try {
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
                        jsonObjectMain.put("totalAttempted",attemptedAns_total);
                        jsonObjectMain.put("notAttempted",unAttemptedAns_total);
                        jsonObjectMain.put("correctAnswer",correctAns_total);
                        jsonObjectMain.put("wrongAnswer", wrongAns_total);
                        jsonObjectMain.put("startdatetime", sDate);
                        jsonObjectMain.put("enddatetime", endDate);

                        acPrimaryId = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));

                        JSONObject jobj = new JSONObject();

                        // These columns hold JSON array text. Index 0 of the answer, duration,
                        // time and mode arrays is the first answer, and later indexes become the
                        // numbered repeat keys below. An empty array throws at getString(0) and
                        // leaves the row out.
                        JSONArray fx = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray fy = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray fz = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        ansGivenAll = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        durationSolvedIn = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        queStartDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        queEndDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        modes = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));

                        jobj.put("startDateTime", queStartDateTime.getString(0));
                        jobj.put("endDateTime", queEndDateTime.getString(0));
                        jobj.put("submittedAns", ansGivenAll.getString(0));
                        jobj.put("timeRequired", durationSolvedIn.getString(0));
                        jobj.put("ModeFinal", modes.getString(0));

                        jobj.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jobj.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jobj.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jobj.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                        // pauseDateTime goes out as pauseTime and resumeDateTime as resumeTime; a
                        // null value is sent as the placeholder "0000-00-0 00:00:00".
                        resume_date_time_dd = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        if (resume_date_time_dd != null){
                            resume_date_time_dd = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        }
                        else{
                            resume_date_time_dd = "0000-00-0 00:00:00";
                        }
                        jobj.put("pauseTime", resume_date_time_dd);

                        pause_date_time_dd = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        if (pause_date_time_dd != null){
                            pause_date_time_dd = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        }
                        else{
                            pause_date_time_dd = "0000-00-0 00:00:00";
                        }
                        jobj.put("resumeTime",pause_date_time_dd);

                        // Fault exits are written first and formal exits numbered after them. For
                        // example, two fault exits and one formal exit give exitDateTime1 and
                        // exitDateTime2 from the fault list and exitDateTime3 from the formal list.
                        // Each is paired with exitResumeDateTime of the same number. If that array
                        // is shorter, getString throws and the remaining pairs are skipped.
                        try {
                            for (int qq = 0; qq < fx.length(); qq++) {
                                jobj.put("exitDateTime" + (qq + 1), fx.getString(qq));
                                jobj.put("exitResumeDateTime" + (qq + 1), fz.getString(qq));
                            }
                        }
                        catch (Exception e){
                            Log.e("QUEINFO ", " EXITFAULT --> "+e);
                        }
                        try {
                            for (int qq = 0; qq < fy.length(); qq++) {
                                jobj.put("exitDateTime" + (fx.length() + qq + 1), fy.getString(qq));
                                jobj.put("exitResumeDateTime" + (fx.length() + qq + 1), fz.getString(fx.length() + qq));
                            }
                        }
                        catch (Exception e){
                            Log.e("QUEINFO ", " EXITFormal --> "+e);
                        }
                        // Entries after the first become numbered repeats. For example three
                        // answers give submittedAns from index 0, then repeatAns1 and repeatAns2,
                        // each with its own start, end, time and mode. A shorter side array throws
                        // and stops the remaining repeats.
                        try {
                        for (int qq = 0; qq < ansGivenAll.length(); qq++) {
                            if (qq != 0) {
                                jobj.put("repeatAns" + qq, ansGivenAll.getString(qq));
                                jobj.put("startDateTime" + qq, queStartDateTime.getString(qq));
                                jobj.put("endDateTime" + qq, queEndDateTime.getString(qq));
                                jobj.put("timeRequired" + qq, durationSolvedIn.getString(qq));
                                jobj.put("ModeRepeat" + qq, modes.getString(qq));
                            }
                        }
                        } catch (Exception e){
                            Log.e("QUEINFO ", " ANSGIVEN --> "+e);
                        }

                        jobj.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                        jsonArrayAbacusTestData.put(jobj);
                        jsonObjectMain.put("abacusTestData", jsonArrayAbacusTestData);
                    }
                    catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> "+e);
                        Log.e("QUEINFO ", " Exception --> "+e);
                    }

                    Log.e("QUEINFO ", " jsonArrayAbacusTestData --> " + jsonArrayAbacusTestData);
                    Log.e("QUEINFO ", " jsonObjectMain --> " + jsonObjectMain);

                    // The post happens once, after the last row, using the primary id read from
                    // that row.
                    if (!cursor.moveToNext()) {
                        Log.e("QUEINFO ", " jsonArrayAbacusTestData -w-> " + jsonArrayAbacusTestData);
                        SharedPreferences sharedPref = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                        this.postExerciseData(jsonObjectMain.toString(), acPrimaryId, sharedPref.getString("SUSER_ID", "0"), id_id);
                    }
                }
            }
        } catch (Exception e) {
            // The cursor is closed in finally.
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Posts the submit document as a form and shows a progress dialog until the reply. Only the
     * text "success", after any U+FEFF byte order mark is removed, counts as done; any other reply
     * shows an error and keeps the local rows. A network error offers TRY AGAIN, which calls this
     * method again with the same arguments, or EXIT, which opens the exit dialog.
     */
    final void postExerciseData(String answersJosn, String acPrimaryId, String id, String id_id) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        final String url = URLs.SERVER_URL;
            @SuppressLint({"NewApi", "LocalSuppress"})
            final StringRequest request = new StringRequest(Request.Method.POST,
                    url,
                    response -> {
                        Log.e("GETBATCHNOS-->", " --> " + response);

                        if (!response.replaceAll("\\uFEFF","").equals("success")) {
                            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\nPlease try again!")
                                    .show();
                            pDialog.dismiss();
                        }
                        else if (response.replaceAll("\\uFEFF","").equals("success")) {
                            pDialog.dismiss();

                            // After a success the local answer rows are deleted first. When any
                            // were deleted, questionNumber is read back from the session rows
                            // before the completion dialog appears.
                            int rowsDeleted = dbManager.delete(acPrimaryId, id_id);
                            if (rowsDeleted > 0) {
                                @SuppressLint("Recycle") Cursor cursorQueNo = dbManager.fetchSession(acPrimaryId,id_id);
                                try {
                                    if (cursorQueNo.moveToFirst()) {
                                        while (!cursorQueNo.isAfterLast()) {
                                            String questionNumbers = cursorQueNo.getString(cursorQueNo.getColumnIndex("questionNo"));
                                            cursorQueNo.moveToNext();
                                            if (questionNumbers == null){
                                                questionNumber = 1;
                                            }
                                            else {
                                                questionNumber = Integer.parseInt(questionNumbers);
                                            }
                                            seconds = 1;
                                            millis = 0;
                                        }
                                    }
                                } catch (Exception e) {
                                    cursorQueNo.close();
                                }
                                finally {
                                    if (cursorQueNo != null)
                                        cursorQueNo.close();
                                }
                                Log.e("DELETED", "SESSIONTABLEFOR "+acPrimaryId);
                            }
                            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Done")
                                    .setContentText("Exercise submitted successfully!")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        dbManager.deleteSessions(acPrimaryId, id_id);
                                        isBackPressed = true; // a submitted exercise ends normally
                                        finish();
                                        startActivity(new Intent(LandScapeScrollingFlashActivity.this, ExercisesListActivity.class).putExtra("ISRESTART","NO").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                                    })
                                    .show();
                        }
                    },
                    error -> {
                        Log.e("SENDJOSNEXE-->", " -->error  " +String.valueOf(error));

                        pDialog.dismiss();
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitle("Hey,");
                        sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                        sweetAlertDialog.setConfirmText("TRY AGAIN");
                        sweetAlertDialog.setCancelText("EXIT");
                        sweetAlertDialog.setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            postExerciseData(answersJosn, acPrimaryId, id, id_id);
                        });
                        sweetAlertDialog.setCancelClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            onBackPressed();
                        });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.show();
                        running = false ;
                        TimeBuff += MillisecondTime ;
                        handler.removeCallbacks(runnable);
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // The student id comes from the USERIFOLOGIN preferences, with "0" when none
                    // is stored, and the answers go as the JSON text built by sendDataToServer.
                    SharedPreferences prefs_dd = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("u_flag", "post_completed_excercise");
                    params.put("student_id", prefs_dd.getString("StudentId", "0"));
                    params.put("s_answers", answersJosn);
                    params.put("activity_primary_id", acPrimaryId);
                    params.put("id", id_id);
                    Log.e("SENDJOSNEXE-->", " -->params  " +params);
                    return params;
                }
            };
        // Each try waits up to 30 s, and a backoff multiplier of 0 keeps that wait the same for
        // each of the 3 retries, so an error may take about 4 × 30 = 120 s to arrive.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 3, 0f);
        request.setRetryPolicy(policy);
        // One queue is created on first use and reused by TRY AGAIN; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Stores one graded answer with the current date, the stopwatch text and the mode "L", then
     * resets the beads for the next question.
     */
    private void updateQuestionStaus(final String time, final String answerSelected, final String answerEmptyOrNot, final String attempOrNot, final String qNumber, final String act_primary_id, final String id_id) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());

        String ttimee = timeViewTimer.getText().toString();
        dbManager.update(qNumber, act_primary_id ,answerSelected,time,answerEmptyOrNot,attempOrNot,"NULL", currentDateandTime,ttimee,id_id,"L");
        SorobanView sorobanView = findViewById(R.id.soroban_view);
        sorobanView.resetBeads();
    }

    /**
     * Loads question qNumber, or a shuffled question when reqTyp is "SHUFFLE" (the question on
     * screen again when "REPLAY"), and starts the reveal 2 s later. actualAnswerIs, totalQuestions
     * and jsonArrayQUestion are set from the row.
     * If no row matches, they keep their previous values and nothing is revealed. qNumber must be
     * a decimal integer string because it is parsed at the end.
     */
    private void fetchDataFromSqlLite(final String qNumber, final String act_primary_id, final String reqTyp) {
        // Every load starts the stopwatch, makes the keys clickable and resets seconds and millis.
        // It also writes a PAUSE session row carrying qNumber and the current time.
        running = true;
        runTimer();
        enableButtons();
        seconds = 1;
        millis = 0;
        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.insertSession(String.valueOf(seconds),String.valueOf(qNumber),act_primary_id,currentDateandTime,"0000-00-00 00:00:00","PAUSE",id_id);

        jsonArrayQUestion = new JSONArray();
        Cursor cursor;
        if (reqTyp.equals("SHUFFLE")) {
            cursor = dbManager.fetchQuestionNumberShuffled(act_primary_id, id_id);
            // the random question is then loaded as one by number (its start time kept), and its answer is stored under it
            shownQuestion = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("quesNum")) : qNumber;
            cursor.close();
            cursor = dbManager.fetchQuestionNumber(shownQuestion, act_primary_id,currentDateandTime,id_id);
        } else {
            if (!reqTyp.equals("REPLAY")) shownQuestion = qNumber; // a replay keeps the question on screen
            cursor = dbManager.fetchQuestionNumber(shownQuestion, act_primary_id,currentDateandTime,id_id);
        }

        try {
            if (cursor.moveToFirst()) {
                final String[] columnNames = cursor.getColumnNames();

                do {
                    for (String columnName : columnNames) {
                        int eachDbCol = -1;
                        // Only four columns matter; the others leave the case at -1 and are
                        // skipped. maxRow is only parsed and logged, but a value that is not an
                        // integer still throws and ends the load before the reveal starts.
                        switch (columnName) {
                            case "maxRow":
                                eachDbCol = 0;
                                break;
                            case "quesAns":
                                eachDbCol = 1;
                                break;
                            case "totalQuestions":
                                eachDbCol = 2;
                                break;
                            case "question":
                                eachDbCol = 3;
                                break;
                        }

                        switch (eachDbCol) {
                            case 0:
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(columnName)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(columnName)));
                                break;
                            case 1:
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(columnName));
                                break;
                            case 2:
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(columnName)));
                                break;
                            case 3:
                                try {
                                    // A "question" value that is not a JSON array is logged, and
                                    // jsonArrayQUestion stays the empty array set above, so the
                                    // reveal shows nothing.
                                    jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(columnName)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> "+jsonArrayQUestion);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> "+e);
                                }

                                break;
                        }

                    }

                } while (cursor.moveToNext());

                cursor.close();

                // The new adapter gets the old list, and then questionsModelsList is replaced by
                // an empty one; scrollingMethod builds a fresh adapter on that list at each step.
                recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
                questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
                questionsModelsList = new ArrayList<>();
                questionsModelsList.clear();

                // Before the first step of this question, the counter is set back, the stopwatch
                // display is cleared and any reveal still pending from an earlier question is
                // cancelled. The first item appears 2 s later.
                counterScroll = -1;
                stopTimer();
                Handler handlerDEl = revealHandler;
                handlerDEl.removeCallbacksAndMessages(null);
                handlerDEl.postDelayed(this::scrollingMethod, 2000);
            }
        } catch (Exception e) {
            cursor.close();
            Log.e("EXECO", " FIRST--> Exception"+e);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        // Shows "3/10" for qNumber "3" with 10 questions. qNumber is parsed as an integer, so it
        // must be numeric; it is the number passed in, which after a shuffle or replay may differ
        // from shownQuestion.
        txt_QuestionNumber.setText(qNumber+"/"+totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        if (Integer.parseInt(qNumber) == totalQuestions)
        {
            buttonNext.setText("Submit");
            buttonNext.setTextColor(Color.WHITE);
            buttonNext.setBackgroundResource(R.drawable.green_button_background);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
        }
        else{
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
        }
    }

    /**
     * One reveal step. Each call raises counterScroll, adds the first item itself when the counter
     * is 0, rebinds the adapter and asks puttingSpace for the next item. puttingSpace adds that
     * item hidden after the interval, and nextQCountDown shows it after one more interval and
     * calls this method again. With interval "100" and five items, the first shows 2000 ms after
     * the load and each later item 200 ms after the one before, so the fifth shows at 2800 ms.
     */
    @SuppressLint("LongLogTag")
    private void scrollingMethod() {
        runOnUiThread((Runnable) () -> {
            List<ModelQuestion> modelQuestionList = new ArrayList<>();
            modelQuestionList.clear();
            try {
                counterScroll++;
                if(counterScroll < jsonArrayQUestion.length()) {
                    if (counterScroll==0){
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));
                        modelQuestion.setMakeVisible(true);
                        questionsModelsList.add(modelQuestion);
                    }

                    Log.e("SCROLLSIGN", " --> "+jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));

                    recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                    questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                    recyclerViewQuestions.setAdapter(questionsAdapter);
                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    stopTimer();
                    final int counterScrollUpdated = counterScroll + 1;
                    puttingSpace(modelQuestionList,counterScrollUpdated);

                    // Once every item is in the list, the answer phase begins: the keys become
                    // clickable, the stopwatch starts and the replay button shows. The scroll-down
                    // hint shows from 3 items on Android 5.0 to 8.0 and from 5 items above that;
                    // below 5.0 it is not changed.
                    if (questionsModelsList.size() == jsonArrayQUestion.length()) {
                        Log.e("SCROLLSIGN", " 2--> "+jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));
                        // Items signed "hcf" or "lcm" are not refreshed one by one in puttingSpace
                        // and nextQCountDown; this notify covers them once the last item is in.
                        if (jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign").equals("hcf") || jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign").equals("lcm")) {
                            questionsAdapter.notifyDataSetChanged();
                        }
                        enableButtons();
                        running = true;
                        runTimer();
                        showImage2();
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                            if (questionsModelsList.size() >= 3) {
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.gifScrollDown).setVisibility(View.GONE);
                            }
                        }
                        else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                            if (questionsModelsList.size()  > 4) {
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.gifScrollDown).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("NSCRLVAL", " C--> Exception"+e);
                Log.e("EXECO", " SEC--> Exception"+e);
            }

        });
    }

    /**
     * Adds the next item, hidden, after intervalForNextQue ms, then hands it to nextQCountDown.
     * When counterScrollUpdated reaches the item count, nothing is added, which ends the chain.
     */
    private void puttingSpace(final List<ModelQuestion> modelQuestionList, int counterScrollUpdated) {
        Handler handler = revealHandler;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            try {

                if (jsonArrayQUestion.length() > counterScrollUpdated) {
                    Log.e("NSCRLVAL", " T--> counterScrollUpdated"+counterScrollUpdated);
                    Log.e("NSCRLVAL", " T--> flashTimeMillis"+flashTimeMillis);
                    modelQuestionList.clear();
                    ModelQuestion modelQuestion = new ModelQuestion();
                    modelQuestion.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScrollUpdated).getString("quesNum"));
                    modelQuestion.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScrollUpdated).getString("quesSign"));
                    modelQuestion.setMakeVisible(false);
                    questionsModelsList.add(modelQuestion);
                    if (!modelQuestion.getQuestionSign().equals("hcf") && !modelQuestion.getQuestionSign().equals("lcm")) {
                        questionsAdapter.notifyDataSetChanged();
                    }
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    nextQCountDown(modelQuestion,counterScrollUpdated,modelQuestionList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EXECO", " THRD--> Exception"+e);
            }
        }, Long.parseLong(intervalForNextQue));
    }

    /**
     * After another interval, marks the item visible, moves it to the end of the list, refreshes
     * the list and scrolls to it, then runs the next step through scrollingMethod.
     */
    private void nextQCountDown(final ModelQuestion modelQuestion, final int counterSame, final List<ModelQuestion> modelQuestionList) {
        try {
            Handler handlerx = revealHandler;
            handlerx.removeCallbacksAndMessages(null);
            handlerx.postDelayed(() -> {
                if (jsonArrayQUestion.length() > counterSame) {
                    Log.e("NSCRLVAL", " T--> counterSame"+counterSame);
                    Log.e("NSCRLVAL", " T--> intervalForNextQue"+intervalForNextQue);
                    modelQuestionList.clear();
                    modelQuestion.setMakeVisible(true);
                    Log.e("NSCRLVAL", " BEFORE--> Remove"+questionsModelsList.size());
                    if (questionsModelsList.remove(modelQuestion)) {
                        Log.e("NSCRLVAL", " T--> Removed"+questionsModelsList.size());
                        if (questionsModelsList.add(modelQuestion)) {
                            Log.e("NSCRLVAL", " T--> Added"+questionsModelsList.size());
                        } else {
                            Log.e("NSCRLVAL", " T--> NotAdded");
                        }

                    } else {
                        Log.e("NSCRLVAL", " T--> NotRemoved");
                    }
                    try {
                        questionsModelsList.set(questionsModelsList.indexOf(modelQuestion), modelQuestion);
                        if (!modelQuestion.getQuestionSign().equals("hcf") && !modelQuestion.getQuestionSign().equals("lcm")) {
                            questionsAdapter.notifyDataSetChanged();
                        }
                        linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);

                        scrollingMethod();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, Long.parseLong(intervalForNextQue));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EXECO", " FOUR--> Exception"+e);
        }
    }

    /**
     * Shows the replay button for 3.5 s after the last item appears. If Next opened a dialog or
     * the exercise was paused in that time, the stopwatch is then stopped; otherwise the running
     * flag is set.
     */
    private void showImage2() {
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            if (dialogIsOpened || !findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.INVISIBLE);
                running = false;
                stopTimer();
            }
            else {
                findViewById(R.id.buttonReplay2).setVisibility(View.INVISIBLE);
                running = true;
            }
        }, 3500);
    }

    /**
     * Stops the stopwatch runnable and resets every stopwatch field to zero, so the next runTimer
     * counts from 00:00:00.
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
     * Counts from the current uptime. While running, the runnable reposts itself without delay,
     * updating as fast as the main thread allows; once running is false, its next run shows
     * 00:00:00 and stops. For example 65432 ms shows "1:05:432": 65 seconds become 1 minute and 5
     * seconds, and the remainder is 432 ms.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis() ;
        runnable = new Runnable() {

            @SuppressLint({"LongLogTag", "DefaultLocale"})
            public void run() {
                MillisecondTime = SystemClock.uptimeMillis() - StartTime ;
                UpdateTime = TimeBuff + MillisecondTime ;
                Seconds = (int) (UpdateTime / 1000);
                Minutes = Seconds / 60;
                Seconds = Seconds % 60;
                MilliSeconds = (int) (UpdateTime % 1000);
                if(running) {
                    timeViewTimer.setText(Minutes + ":"
                            + String.format("%02d", Seconds) + ":"
                            + String.format("%02d", MilliSeconds));
                    handler.postDelayed(this, 0);
                }
                else{
                    timeViewTimer.setText("00:00:00");
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    /**
     * Any move to the background stops the stopwatch, writes a PAUSE record for the current
     * question and marks that a pause happened, so onResume can show the auto-pause dialog.
     */
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try{
            //DATETIMEFORMAT
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfDatePause = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String strDatePause = sdfDatePause.format(new Date()) ;
            dbManager.insertSession(String.valueOf(seconds),String.valueOf(questionNumber),activityPrimaryId,strDatePause,"0000-00-00 00:00:00","PAUSE",id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,strDatePause,"0000-00-00 00:00:00","PAUSE",id_id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * After a pause the exercise comes back paused: start is enabled, pause and shuffle are
     * disabled, and the count is updated. RESUME NOW restores the running controls, and the OK in
     * the next dialog loads the current question again from its first item and writes a RESUME
     * record.
     */
    protected void onResume() {
        super.onResume();
        if (onPauseCalled) {
            running = false ;
            TimeBuff += MillisecondTime ;
            handler.removeCallbacks(runnable);
            ImageView StartButton = findViewById(R.id.btn_start);
            StartButton.setEnabled(true);
            StartButton.setClickable(true);
            findViewById(R.id.btn_pause).setEnabled(false);
            findViewById(R.id.btn_pause).setClickable(false);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);

            dbManager.updatePauseNResumeCount(activityPrimaryId,String.valueOf(questionNumber));
            StartButton.setBackgroundResource(R.drawable.red_button_background);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setConfirmText("RESUME NOW");
            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                timeViewTimer.setText("00:00:00");
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                enableButtons();
                StartButton.setEnabled(false);
                StartButton.setClickable(false);
                findViewById(R.id.btn_pause).setEnabled(true);
                findViewById(R.id.btn_pause).setClickable(true);
                dbManager.updatePauseNResumeCount(activityPrimaryId,String.valueOf(questionNumber));
                SweetAlertDialog sweetAlertDialog2 = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog2 -> {
                            try {
                                sDialog2.dismiss();
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                String strDate = sdfDate.format(new Date()) ;
                                dbManager.insertSession(String.valueOf(seconds),String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",strDate,"RESUME",id_id);
                                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber),activityPrimaryId,"0000-00-00 00:00:00",strDate,"RESUME",id_id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        })
                        .setTitleText("You Resume A Activity!")
                        .setContentText("");
                sweetAlertDialog2.setCancelable(false);
                sweetAlertDialog2.setCanceledOnTouchOutside(false);
                sweetAlertDialog2.show();
            });
            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.show();
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
            } else {
                sweetAlertDialog.dismissWithAnimation();
            }
        }
    }

    /**
     * Asks before leaving. YES stops the stopwatch, records a formal exit for the current
     * question, sets isBackPressed and opens the exercise list in a new task. NO restarts the
     * stopwatch only when it is stopped, the exercise is not paused and the submit dialog was not
     * declined.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog1 -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    @SuppressLint("SimpleDateFormat") String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, formattedDate,""+questionNumber,"FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sweetAlertDialog1.dismissWithAnimation();
                    startActivity(new Intent(LandScapeScrollingFlashActivity.this, ExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                })
                .setCancelButton("NO!", sDialog -> {
                    if (!flagSubmit) {
                        if (!running && findViewById(R.id.btn_pause).isEnabled()) {
                            running = true;
                            runTimer();
                        }
                        isBackPressed = false;
                        sDialog.dismissWithAnimation();
                    }
                    else{
                        isBackPressed = false;
                        sDialog.dismissWithAnimation();
                    }
                });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
    }

    @Override
    protected void onStop() {
        // The editors are taken before super.onStop; which exit type they write is decided below.
        SharedPreferences prefs= getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final SharedPreferences.Editor editor1 = prefs.edit(); //FOR SETTING EXIT TYPE;
        super.onStop();

        if (speechCustom!=null){
            speechCustom.mute();
        }

        // Any stop that did not pass through YES in the exit dialog or a successful submit is
        // stored as FAULT. This includes going to the home screen and the screen turning off. The
        // countdown handler in onCreate reads this value on the next start.
        if(isBackPressed) {
            Log.e("ACTIVITYCYCLE", "STOP Formal Exit");
            editor.putString("TYPE", "FORMAL");
            editor.apply();
        }
        else{
            editor1.putString("TYPE", "FAULT");
            editor1.apply();
            Log.e("ACTIVITYCYCLE", "STOP Faulty Exit");
        }

        Log.e("ACTIVITYCYCLE", "STOP");
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatching, so a submit still in progress may not report
        // back once the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Flash speed taken from the SPEED extra, or 300 when the extra is 0 or reading the extras
     * fails. It is logged during the reveal and passed on as SPEED when the exercise moves to the
     * portrait screen.
     */
    private double flashTimeMillis = 1;
}
