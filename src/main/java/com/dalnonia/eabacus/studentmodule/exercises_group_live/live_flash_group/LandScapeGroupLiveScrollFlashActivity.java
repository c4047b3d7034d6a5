package com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ScrollingQuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.group.DBManagerGroupLiveSessionFlash;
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

public class LandScapeGroupLiveScrollFlashActivity extends AppCompatActivity implements SorobanView.Listener {
    /**
     * Action that the receiver registered in onStart listens for; a broadcast carrying it makes
     * refreshAllDataInDB fetch the exercise again and update the stored question rows.
     */
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_scroll";
    /**
     * Colour convertToHtml gives any character that has no entry in its colour map.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Format template for convertToHtml: argument 1 is the colour and argument 2 is the single
     * character wrapped in the font tag.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    CHorizontalScrollView CHSV_Tool;
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;
    /**
     * Stopwatch state shared by runTimer and stopTimer: StartTime is the uptime when the run
     * began, MillisecondTime is the time since then, TimeBuff is time carried in from before, and
     * UpdateTime is their sum.
     */
    private long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    private Handler handler;
    /**
     * Seconds, Minutes and MilliSeconds are the display parts derived from UpdateTime;
     * totalQuestions comes from the question row's totalQuestions column and bounds moving forward
     * and the Submit label.
     */
    private int Seconds, Minutes, MilliSeconds, totalQuestions = 0;
    private TextView timeViewTimer;
    private int questionId = 0;
    /**
     * Text from the isUnlocked column; only the exact value "yes" starts revealing operands, and
     * any other value leaves the keypad disabled.
     */
    private String isUnlocked = "no";
    /**
     * Number of the current question, counted from 1. It is set from the session table, from the
     * server's last unlocked question, or from the OPENQUESTION extra, and it goes up by one after
     * each successful answer post.
     */
    private int questionNumber = 0;
    private TextView txtNumberShowHere;
    private TextView txt_QuestionNumber;
    private String activityPrimaryId = "0";
    private String id_id = "0";
    private DBManagerGroupLiveSessionFlash dbManager;
    private TextToSpeechCustom speechCustom;
    /**
     * Expected answer read from the quesAns column; Next compares it with the typed text as a
     * float when either value has a decimal point, and as an int otherwise.
     */
    private String actualAnswerIs = "0";
    /**
     * Delay in milliseconds kept as a string and parsed with Long.parseLong at each reveal step;
     * it falls back to "100" when the INTERVAL extra is empty or unreadable.
     */
    private String intervalForNextQue = "0";
    /**
     * Time in milliseconds that speakOut leaves a number on screen before its follow-up runs; 300
     * when the SPEED extra is zero or absent.
     */
    private double flashtimemillis = 0;
    private Button buttonNext;
    private CountDownAnimation countDownAnimation;
    private List<ModelQuestion> questionsModelsList;
    private RecyclerView recyclerViewQuestions;
    private LinearLayoutManager linearLayoutManager;
    private ScrollingQuestionsAdapter questionsAdapter;
    /**
     * Operands of the current question, each an object with quesNum and quesSign; counterScroll
     * walks through it during the reveal.
     */
    private JSONArray jsonArrayQUestion;
    private boolean wasRunning;
    /**
     * Reset whenever a question loads; seconds is also written as the session value and formatted
     * as h:mm:ss when Next is pressed.
     */
    private int seconds = 1, millis = 0;
    /**
     * running gates the stopwatch loop and the timer label; dialogIsOpened stops showImage2 and
     * speakOut from resuming; isBackPressed lets onStop record a formal exit; flagSubmit decides
     * whether cancelling the exit dialog restarts the stopwatch.
     */
    private boolean running = false, flagSubmit = false, dialogIsOpened = false, isBackPressed = false;
    private int countN = 9999;
    private String uSetF = "NEXT";
    private int callFlag = 0;
    private int position = 0;
    /**
     * Drives startNumShow. A cancelled java.util.Timer cannot take new tasks, so every restart
     * cancels it and builds a new one.
     */
    private Timer t2;
    private LinearLayout layoutSound;
    private List<String> extraList;
    /**
     * Index of the last operand scrollingMethod handled; -1 before the first reveal, so the first
     * increment makes it 0.
     */
    private int counterScroll = -1;
    /**
     * Pending flash step posted on txtNumberShowHere; it is replaced with a no-op after removal so
     * that later removeCallbacks calls always get a non-null runnable.
     */
    private Runnable runnableFlashing;
    /**
     * Set in onPause so that onResume shows the auto-pause dialog only after the activity has
     * actually been left.
     */
    private boolean onPauseCalled = false;
    private Handler repeatUpdateHandler = new Handler();
    /**
     * mAutoIncrement and mAutoDecrement are set by long presses on the scroll arrows and cleared
     * on release; RptUpdater keeps scrolling while one of them is true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns;
    private SweetAlertDialog sweetAlertDialogSub;
    /**
     * Exercise metadata that refreshAllDataInDB copies from the server entry whose id matches
     * ID_ID.
     */
    private String excercise_type, abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestionss, result, errorDesc, maxDigit, maxRow, maxDecimal;
    private BroadcastReceiver broadcastReciver;
    private String activity_primary_id, activity_id, activity_name;
    private Runnable runnable;
    private RelativeLayout rlatvCountDown;
    private LinearLayout linearLayoutMain;
    ImageView buttonReplay;
    private Map<String, String> colors_;
    public int mValue;
    /**
     * Single handler for every reveal step. Each step calls removeCallbacksAndMessages(null)
     * before posting, so at most one reveal step is ever pending and loading a new question cuts
     * off the old chain.
     */
    private Handler revealHandler = new Handler();
    /**
     * Static so that every instance and every request method shares one Volley queue;
     * getSharedRequestQueue creates it on first use.
     */
    private static RequestQueue sharedRequestQueue;

    /**
     * Fills two lists of 25 entries each that showImage reads with one shared random index, so an
     * image and its background are paired by position and both lists must stay the same length.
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

        // showImage needs both lists and this generator, so this method must run before the first
        // answer is posted.
        randomGenerator = new Random();

    }

    /**
     * Turns off clicks on the digit, decimal, shuffle and btn_next views. fetchDataFromSqlLite
     * calls it when the loaded question is not unlocked; scrollingMethod and speakOut call
     * enableButtons once every operand is shown.
     */
    private void disableButtons() {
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
    }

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
        findViewById(R.id.btn_shuffle).setClickable(true);
        findViewById(R.id.btn_next).setClickable(true);
    }

    /**
     * Registers the broadcast receiver on every start; onStop unregisters it, so the receiver is
     * only active while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        broadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(NOTIFY_ACTIVITY_ACTION)) {
                    refreshAllDataInDB();
                }
            }
        };
        IntentFilter filter = new IntentFilter(NOTIFY_ACTIVITY_ACTION);
        registerReceiver(broadcastReciver, filter);
    }

    /**
     * Asks the server for the student's group flash exercises. For the entry whose id matches the
     * ID_ID extra, it rewrites each stored question row through updateAgain, using "no" when a
     * question has no isUnlocked key. If the stopwatch is not running, it then reloads the current
     * question so that a newly unlocked question starts revealing. The timeout is 12.5 s and there
     * are no retries.
     */
    private void refreshAllDataInDB() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETLIVEEXERCISE-->", " --> " + response);
                    try {
                        // Parsing starts at the first '{' so that any text before the JSON is
                        // skipped. With no '{' at all, indexOf gives -1, substring throws, and the
                        // catch below only logs.
                        JSONObject obj = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = obj.getJSONArray("result");
                        // An empty result array skips both the row updates and the reload.
                        if (!jsonArray.toString().equals("[]")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (getIntent().getStringExtra("ID_ID").trim().equals(jsonArray.getJSONObject(i).getString("id").trim())) {
                                    Log.e("IDVALUESIS", " --> FROMSEr " + jsonArray.getJSONObject(i).getString("id"));
                                    Log.e("IDVALUESIS", " --> FROMINt " + getIntent().getStringExtra("ID_ID"));
                                    id_id = jsonArray.getJSONObject(i).getString("id");
                                    activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                                    activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                                    activity_name = jsonArray.getJSONObject(i).getString("activity_name");

                                    JSONObject questions = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));

                                    JSONArray jsonArrayQuestionData = questions.getJSONArray("abacusTestData");
                                    abacusTestCode = questions.getString("abacusTestCode");
                                    abacusTestCategory = questions.getString("abacusTestCategory");
                                    testCreationDate = questions.getString("testCreationDate");
                                    // The entry's timestamp replaces the testCreationDate read on
                                    // the line above.
                                    testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                                    abacusTestType = questions.getString("abacusTestType");
                                    excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                                    totalQuestionss = questions.getString("totalQuestions");
                                    result = questions.getString("result");
                                    errorDesc = questions.getString("errorDesc");
                                    maxDigit = questions.getString("maxDigit");
                                    maxRow = questions.getString("maxRow");
                                    maxDecimal = questions.getString("maxDecimal");
                                    for (int j = 0; j < jsonArrayQuestionData.length(); j++) {
                                        dbManager.updateAgain(jsonArrayQuestionData.getJSONObject(j).getString("questions")
                                                , jsonArrayQuestionData.getJSONObject(j).getString("quesNum")
                                                , activity_primary_id, id_id
                                                , jsonArrayQuestionData.getJSONObject(j).has("isUnlocked") ? jsonArrayQuestionData.getJSONObject(j).getString("isUnlocked") : "no");
                                    }
                                }
                            }
                            // Skipped while running is true, so the reload never restarts a
                            // question whose answer time is being counted.
                            if (!running)
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                        }
                    } catch (Exception e) {
                        Log.e("GETLIVEEXERCISE-->", " Exception --> " + e);
                    }
                },
                error -> {
                    Log.e("GETLIVEEXERCISE-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_excercise_flash");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Sets up the screen, the soroban, the scroll arrows, the keypad and the Next, Shuffle and
     * Replay actions, opens the database, and reads the intent extras. It then records the
     * session, starts the countdown whose end loads the first question, and hands off to the
     * portrait activity if the device is in portrait.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_new_tool_group);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(LandScapeGroupLiveScrollFlashActivity.this);
        // The icon toggles between following the sensor and locking the current orientation, and
        // its image shows which mode is active.
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ImageView imgOriLand = (ImageView) findViewById(R.id.imgOriLandScape);
                    imgOriLand.setImageDrawable(ContextCompat.getDrawable(LandScapeGroupLiveScrollFlashActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ImageView imgOriLand = (ImageView) findViewById(R.id.imgOriLandScape);
                    imgOriLand.setImageDrawable(ContextCompat.getDrawable(LandScapeGroupLiveScrollFlashActivity.this, R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
        SorobanView soroban = (SorobanView) findViewById(R.id.soroban_view);
        soroban.setConfig(1);
        soroban.setSorobanListener(LandScapeGroupLiveScrollFlashActivity.this);
        soroban.resetBeads();
        CHSV_Tool = (CHorizontalScrollView) findViewById(R.id.CHSV_Tool);
        CHSV_Tool.setEnableScrolling(false);
        // The response arrives asynchronously and overwrites questionNumber whenever it lands,
        // including after the session cursor below has set it.
        getLastQuestion();
        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves the tool strip 50 px; the strip's own scrolling is disabled
                // above, so these buttons are the only way to move it.
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
            }
        });

        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
            }
        });

        // A long press starts RptUpdater, which scrolls 50 px every 100 ms while the flag stays
        // set. Returning false means the click listener also fires on release.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        // Clears the flag on release or cancel, and RptUpdater stops at its next run. Returning
        // false leaves normal click and long-click handling to the view.
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        findViewById(R.id.btn_LeftI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        // Reset sets the soroban beads back without touching the typed answer; updateText
        // overwrites the answer only when the soroban reports a value change.
        findViewById(R.id.reset_buttonI).setOnClickListener(view -> {
            animateButton(view);
            SorobanView soroban1 = (SorobanView) findViewById(R.id.soroban_view);
            soroban1.resetBeads();
        });
        isBackPressed = false;
        onPauseCalled = false;
        isUnlocked = "no";
        // Must come before any showImage call, because that method indexes these lists with
        // randomGenerator.
        drawablePopsImages();
        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = (RelativeLayout) findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();
        // No-op placeholder, so removeCallbacks in shuffle, replay and resume has a runnable to
        // remove before the first speakOut replaces it.
        runnableFlashing = () -> {
        };
        timeViewTimer = (TextView) findViewById(R.id.txtTimer);
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");

        dbManager = new DBManagerGroupLiveSessionFlash(LandScapeGroupLiveScrollFlashActivity.this);
        // Every later method reads and writes through dbManager, so it has to be opened before the
        // intent handling below uses it.
        dbManager.open();
        speechCustom = new TextToSpeechCustom(getApplication());
        findViewById(R.id.back_icon).setOnClickListener(view -> {
            onBackPressed();
        });
        position = 0;
        t2 = new Timer();
        buttonNext = (Button) findViewById(R.id.btn_nextI);
        buttonReplay = (ImageView) findViewById(R.id.buttonReplay);
        linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
        linearLayoutManager = new LinearLayoutManager(LandScapeGroupLiveScrollFlashActivity.this);
        // Stacking from the end keeps the newest operand at the bottom of the list, next to the
        // keypad.
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewQuestions.setLayoutManager(linearLayoutManager);
        questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
        recyclerViewQuestions.setAdapter(questionsAdapter);
        layoutSound = (LinearLayout) findViewById(R.id.layoutSound);
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        layoutSound.setVisibility(View.GONE);

        edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = (TextView) findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);
        // Backspace clears the whole answer, not one character, and also resets the soroban so
        // both inputs agree.
        findViewById(R.id.img_Backspace).setOnClickListener((View view) -> {
            animateButton(view);
            SorobanView soroban1 = (SorobanView) findViewById(R.id.soroban_view);
            soroban1.resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Every digit is appended to both views. The grading in Next reads txt_GivenAns and checks
        // edt_AnswerBox only for emptiness, so the two must be kept in step.
        findViewById(R.id.btn_0).setOnClickListener((View view) -> {
            edt_AnswerBox.append("0");
            txt_GivenAns.append("0");
        });
        findViewById(R.id.btn_1).setOnClickListener((View view) -> {
            edt_AnswerBox.append("1");
            txt_GivenAns.append("1");
        });
        findViewById(R.id.btn_2).setOnClickListener((View view) -> {
            edt_AnswerBox.append("2");
            txt_GivenAns.append("2");
        });
        findViewById(R.id.btn_3).setOnClickListener((View view) -> {
            edt_AnswerBox.append("3");
            txt_GivenAns.append("3");
        });
        findViewById(R.id.btn_4).setOnClickListener((View view) -> {
            edt_AnswerBox.append("4");
            txt_GivenAns.append("4");
        });
        findViewById(R.id.btn_5).setOnClickListener((View view) -> {
            edt_AnswerBox.append("5");
            txt_GivenAns.append("5");
        });
        findViewById(R.id.btn_6).setOnClickListener((View view) -> {
            edt_AnswerBox.append("6");
            txt_GivenAns.append("6");
        });
        findViewById(R.id.btn_7).setOnClickListener((View view) -> {
            edt_AnswerBox.append("7");
            txt_GivenAns.append("7");
        });
        findViewById(R.id.btn_8).setOnClickListener((View view) -> {
            edt_AnswerBox.append("8");
            txt_GivenAns.append("8");
        });
        findViewById(R.id.btn_9).setOnClickListener((View view) -> {
            edt_AnswerBox.append("9");
            txt_GivenAns.append("9");
        });
        // Allows only one decimal point per answer.
        findViewById(R.id.btn_decimal).setOnClickListener((View view) -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Shuffle works only while questionNumber is below totalQuestions. It drops any pending
        // flash step, loads a shuffled row for the current question, and then disables the button
        // for 3.5 s through autoEnableView.
        findViewById(R.id.btn_shuffle).setOnClickListener((View view) -> {
            animateButton(view);
            SorobanView soroban1 = (SorobanView) findViewById(R.id.soroban_view);
            soroban1.resetBeads();
            if (questionNumber < totalQuestions) {
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {
                };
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
                autoEnableView(findViewById(R.id.btn_shuffle));
            }
        });
        // Next is refused while btn_pause is disabled, which this code treats as the paused state.
        // Otherwise it stops the number timer, grades the typed answer against actualAnswerIs, and
        // passes the result to updateQuestionStaus, which stores it and starts the
        // post-then-advance chain.
        findViewById(R.id.btn_next).setOnClickListener((View v) -> {
            animateButton(v);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                dialogIsOpened = true;
                t2.cancel();
                // Splits seconds into h:mm:ss; for example seconds = 3725 gives 1, 2 and 5,
                // formatted as "1:02:05".
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int sec = seconds % 60;
                String yourTimeString = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, sec);
                // On the last question the label reads Submit, which stops the stopwatch and asks
                // for confirmation; the grading and NEXT post below still run in the same click.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                sweetAlertDialogSub = sDialog;
                                enableButtons();
                                flagSubmit = false;
                                sendDataToServer("SUBMIT");
                            })
                            .setCancelButton("NO!", sDialog -> {
                                running = true;
                                sweetAlertDialogSub = sDialog;
                                flagSubmit = true;
                                dialogIsOpened = false;
                                enableButtons();
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();
                }
                // Defaults for a non-empty answer that does not match; an empty box becomes "Not
                // Attempted" with remark "NO".
                String givenAns = "Wrong";
                String remark = "YES";

                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    givenAns = "Not Attempted";
                    remark = "NO";

                } else {
                    // correctAns holds the student's typed text from txt_GivenAns, not the
                    // expected answer.
                    String correctAns = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs != null && correctAns.length() != 0) {
                        // check for decimal point
                        try {
                        // When either side has a decimal point, both sides are compared as floats,
                        // so "2.50" matches "2.5". Otherwise both must be digit-only, so "007"
                        // matches "7", while "-3" gives "NA".
                        if (actualAnswerIs.contains(".") || correctAns.contains(".")) {
                            if (Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString()))
                                givenAns = "Correct";
                            else
                                givenAns = "Wrong";
                        } else {
                            // check for both number
                            if (actualAnswerIs.matches("[0-9]+") && correctAns.matches("[0-9]+")) {
                                // Both must be plain digit strings. Above 2147483647
                                // Integer.parseInt throws and the catch below gives "NA", as a
                                // sign or any other character does.
                                if (Integer.parseInt(actualAnswerIs.trim()) == Integer.parseInt(correctAns.trim())) {
                                    givenAns = "Correct";
                                }
                            } else
                                givenAns = "NA";
                        }
                        } catch (NumberFormatException e) {
                            givenAns = "NA";
                        }
                    }
                }
                // A blank answer is shown and stored as "NA", while its status stays "Not
                // Attempted" from above.
                if (txt_GivenAns.getText().toString().trim().equalsIgnoreCase(""))
                    txt_GivenAns.setText("NA");
                // The question number and ids come from the fields as they stand; questionNumber
                // moves forward only later, in checkForceStop, after the post succeeds.
                updateQuestionStaus(yourTimeString, txt_GivenAns.getText().toString().trim(), givenAns, remark, String.valueOf(questionNumber), activityPrimaryId, id_id);
            }
        });

        // getFrom Intent
        if (getIntent() != null) {
            // Both ids key every database call and request that follows; id_id also names the
            // start-date preferences file.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            try {
                // A missing or zero SPEED gives a 300 ms flash time.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0)
                    flashtimemillis = 300;
                else
                    flashtimemillis = getIntent().getDoubleExtra("SPEED", 0);
                // An empty INTERVAL gives "100". A missing INTERVAL makes getStringExtra return
                // null, so isEmpty throws, and the catch then sets both values to their defaults,
                // including the flash time.
                if (getIntent().getStringExtra("INTERVAL").isEmpty() && getIntent().getStringExtra("INTERVAL").equals(""))
                    intervalForNextQue = "100";
                else
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
            } catch (Exception e) {
                flashtimemillis = 300;
                intervalForNextQue = "100";
            }
            // For each stored session row, questionNumber takes that row's questionNo (1 when
            // null), so the last row decides, and a RESUME record stamped with the current local
            // time is written. Any exception, such as a non-numeric questionNo, is swallowed and
            // the cursor is still closed.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String qNumber = cursor.getString(cursor.getColumnIndex("questionNo"));
                        cursor.moveToNext();
                        if (qNumber == null)
                            questionNumber = 1;
                        else {
                            questionNumber = Integer.parseInt(qNumber);
                        }
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        Date date = new Date();

                        // local Date
                        String toDate = dateFormat.format(date);

                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", toDate, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception e) {
                //
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // running is still false here, so the first pass of the stopwatch runnable shows
            // "00:00:00" and does not repost itself.
            runTimer();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            Date date = new Date();

            // local Date
            String toDateTime = dateFormat.format(date);
            // The first entry for this id_id stores the start time and sets the FLAG key to
            // "FALSE"; later entries keep that first value, which sendDataToServer sends as
            // startdatetime.
            SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String startDate = sharedPreferences.getString(id_id + "FLAG", "TRUE");
            if (startDate.equals("TRUE")) {
                editor.putString(id_id, toDateTime);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }
            dbManager.insertDateTime(activityPrimaryId, toDateTime, id_id);
            Log.e("SURUVATTARIKh", " -- " + sharedPreferences.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!");
            sweetAlertDialog.show();
        }

        TextView tvCountDown = (TextView) findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            // "YES" skips the visible countdown by starting from 0 with its layout hidden; any
            // other value counts down from 4.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(tvCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(tvCountDown, 4);
            }
        }
        // When the countdown ends, a title dialog shows the exercise type. Its OK button picks the
        // question to open: at 0 or 1 it takes OPENQUESTION from the intent, otherwise it keeps
        // questionNumber. It then loads that question with "FIRST", and the reveal starts if the
        // question is unlocked.
        countDownAnimation.setCountDownListener(animation -> {
            String otyp = "";
            if (getIntent().getStringExtra("TYPE") != null) {
                // Known type names map to display labels, for example "Perfect Division" becomes
                // "Perfect-Division"; any other TYPE is shown as it is.
                switch ((getIntent().getStringExtra("TYPE") != null ? getIntent().getStringExtra("TYPE") : " ")) {
                    case "Addition":
                        otyp = "Addition";
                        break;
                    case "Addition-and-Subtract":
                        otyp = "Addition-and-Subtract";
                        break;
                    case "Multiplication":
                        otyp = "Multiplication";
                        break;
                    case "Perfect Division":
                        otyp = "Perfect-Division";
                        break;
                    case "Imperfect Division":
                        otyp = "Imperfect-Division";
                        break;
                    case "Perfect Square Root":
                        otyp = "Finding-Perfect-Square-Root";
                        break;
                    case "Imperfect Square Root":
                        otyp = "Finding-Imperfect-Square-Root";
                        break;
                    case "Decimal Add-and-Subtract":
                        otyp = "Decimal-Add-and-Subtract";
                        break;
                    case "Decimal Multiplication":
                        otyp = "Decimal-Multiplication";
                        break;
                    case "Percentage":
                        otyp = "Finding-Percentage";
                        break;
                    case "LCM":
                        otyp = "Finding L.C.M.";
                        break;
                    case "HCF":
                        otyp = "Finding H.C.F.";
                        break;
                    default:
                        otyp = getIntent().getStringExtra("TYPE") != null ? getIntent().getStringExtra("TYPE") : " ";
                }
            } else {
                otyp = " ";
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(otyp + " Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        timeViewTimer.setText("0:0:0");
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        if (questionNumber == 0) {
                            seconds = 1;
                            millis = 0;
                            questionNumber = 1;
                            if (getIntent() != null) {
                                // OPENQUESTION may arrive as a string or as an int extra;
                                // getStringExtra gives null for an int extra, so getIntExtra then
                                // reads it with a default of 1.
                                if (getIntent().getStringExtra("OPENQUESTION") != null)
                                    questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                                else
                                    questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                            } else
                                questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                        } else if (questionNumber == 1) {
                            seconds = 1;
                            millis = 0;
                            if (getIntent() != null) {
                                if (getIntent().getStringExtra("OPENQUESTION") != null)
                                    questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                                else
                                    questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                            } else
                                questionNumber = 1;
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            Date date = new Date();

                            // local Date
                            String toDate = dateFormat.format(date);
                            // Stamps the re-entry time for this question; sendDataToServer later
                            // pairs it with a matching exit time.
                            dbManager.updateExitResumeDateTime(activityPrimaryId, toDate, questionNumber + "");
                            Log.e("ISDILOG!", "NODIALOG");
                        } else {
                            timeViewTimer.setText("0:0:0");
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                            Date date = new Date();

                            // local Date
                            String toDate = dateFormat.format(date);
                            dbManager.updateExitResumeDateTime(activityPrimaryId, toDate, questionNumber + "");
                            seconds = 1;
                            millis = 0;
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                        }
                    });
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        });
        // Sets the same start count as the constructor above and starts the animation, whose end
        // fires the listener.
        startCountDownAnimation();
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        // Replay is refused while paused. Otherwise it resets the beads, adds one to the replay
        // count stored for this question, and reloads the question with "NEXT" so the whole reveal
        // runs again. The button is then disabled for 3.5 s.
        findViewById(R.id.layReplay).setOnClickListener(view -> {
            animateButton(view);
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                SorobanView soroban1 = (SorobanView) findViewById(R.id.soroban_view);
                soroban1.resetBeads();
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);

                View snackBarView = snackbar.getView();
                int snackbarHeight = 150;
                // custom height for the snackbar
                snackBarView.setMinimumHeight(snackbarHeight);
                snackbar.show();

                // The anchor is set after show, just as in the resume dialog.
                snackbar.setAnchorView(R.id.viewRed);
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });

        // A real session opened in portrait is handed to the portrait version of this exercise
        // with the same extras and OPENQUESTION set to the current number, and this activity then
        // finishes; in landscape, speech is unmuted.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                startActivity(new Intent(LandScapeGroupLiveScrollFlashActivity.this, GroupLiveScrollFlashActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ID_ID", id_id).putExtra("OPENQUESTION", questionNumber).putExtra("ISRESTART", "NO").putExtra("TYPE", getIntent().getStringExtra("TYPE")).putExtra("SPEED", flashtimemillis).putExtra("INTERVAL", intervalForNextQue).putExtra("group_name", getIntent().getStringExtra("group_name")).putExtra("ISREPEAT", "NO"));
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }

    /**
     * Loads the bounce animation and applies MyBounceInterpolator with 0.2 and 20 before starting
     * it on the tapped view.
     */
    private void animateButton(View view) {
        Animation myAnim = AnimationUtils.loadAnimation(LandScapeGroupLiveScrollFlashActivity.this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }

    /**
     * Keeps a view disabled for 3500 ms to block repeated taps; the Handler is made on the calling
     * thread, so the view is enabled again on that thread.
     */
    private void autoEnableView(View view) {
        view.setEnabled(false);
        new Handler().postDelayed(() -> {
            // This method will be executed once the timer is over
            view.setEnabled(true);
        }, 3500);
    }

    /**
     * Turns the music stream up to its maximum, then speaks each whitespace-separated word with
     * 500 ms of silence after it.
     */
    private void speakOut2(String text) {
        AudioManager mgr = null;
        mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
        String[] wordsPerMinute = text.split("\\s+");
        for (int i = 0; i < wordsPerMinute.length; ++i) {
            if (i == 0)
                speechCustom.play(wordsPerMinute[i]);
            else
                speechCustom.play(wordsPerMinute[i]);
            speechCustom.setPlaySilence(500);
        }
    }

    /**
     * Shows the popup between questions. It stops the stopwatch, hides the main layout, and shows
     * a short toast with a random image near the top. After 1 s it cancels the toast, shows the
     * layout again, and loads questionNumber, which the caller has already increased, so the next
     * question appears.
     */
    private void showImage() {
        dialogIsOpened = false;
        final Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        final RelativeLayout rl_ph = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        rl_ph.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));

        ImageView imageView = (ImageView) layout.findViewById(R.id.imf);
        // nextInt(size) gives an index from 0 to 24, used for both lists so the image and its
        // background stay paired.
        int n = randomGenerator.nextInt(drawableIds.size());
        imageView.setImageResource(drawableIds.get(n));
        imageView.setBackgroundResource(drawableIdsBack.get(n));

        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            toast.cancel();
            rl_ph.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            dialogIsOpened = false;
        }, 1000L);
    }

    /**
     * Asks the server whether the teacher force-stopped this session. If the first result's
     * isforcedStop is "1", a non-cancelable dialog sends the student back to the exercise list.
     * Otherwise, and also on parse failure or network error, a FROMREGULARCALL caller moves to the
     * next question, while FROMRESUMEMETHOD only clears the answer fields.
     */
    private void checkForceStop(String fun) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = obj.getJSONArray("result");
                        if (jsonArray.getJSONObject(0).getString("isforcedStop").equals("1")) {
                            running = false;
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        startActivity(new Intent(LandScapeGroupLiveScrollFlashActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                                        finish();
                                    });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                        } else {
                            if (fun.equals("FROMREGULARCALL")) {
                                // For example, with 10 questions, 9 becomes 10, the label switches
                                // to Submit and Shuffle is disabled; at 10 nothing moves forward.
                                if (questionNumber < totalQuestions) {
                                    questionNumber++;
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
                        if (fun.equals("FROMREGULARCALL")) {
                            if (questionNumber < totalQuestions) {
                                questionNumber++;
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
                    if (fun.equals("FROMREGULARCALL")) {
                        if (questionNumber < totalQuestions) {
                            questionNumber++;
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
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Creates the queue once with the application context, so the static field never holds on to
     * an activity.
     */
    private RequestQueue getSharedRequestQueue() {
        if (sharedRequestQueue == null)
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return sharedRequestQueue;
    }

    /**
     * Repeats the start count chosen in onCreate from ISRESTART before starting, so the visible
     * countdown matches the layout's visibility.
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
     * Builds the full exercise summary from the local rows and posts it. Counts come from the
     * database; wrong answers are attempted minus correct, so 8 attempted with 5 correct gives 3.
     * Every row writes the same metadata keys into one top object, so the last row's values
     * remain, and adds its own question object to abacusTestData. With no rows nothing is posted,
     * so no forced-stop check or move to the next question follows.
     */
    private void sendDataToServer(String catB) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences sharedPreferences = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
        String startDate = sharedPreferences.getString(id_id, "");
        Date date = new Date();

        // local Date
        String toDate = dateFormat.format(date);
        int totalCorrectAnswer = dbManager.fetchAnswersStatusCount("Correct", id_id);
        String testStartDateTime = startDate;
        String testEndDateTime = toDate;
        int attempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);

        int correctAttempt = totalCorrectAnswer;

        int wroingAttempt = attempted - totalCorrectAnswer;
        int notAttemptedt = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (cursor.moveToFirst()) {
                JSONObject jsonObjectMain = new JSONObject();
                JSONArray jsonArrayData = new JSONArray();
                String activityPrimaryIdFetched = "0";
                do {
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
                        jsonObjectMain.put("totalAttempted", attempted);
                        jsonObjectMain.put("notAttempted", notAttemptedt);
                        jsonObjectMain.put("correctAnswer", correctAttempt);
                        jsonObjectMain.put("wrongAnswer", wroingAttempt);
                        jsonObjectMain.put("startdatetime", testStartDateTime);
                        jsonObjectMain.put("enddatetime", testEndDateTime);

                        activityPrimaryIdFetched = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        JSONObject jsonObject = new JSONObject();

                        // These columns hold JSON array text with one entry per attempt or exit,
                        // and index 0 is the first attempt.
                        JSONArray jsonArrayExitFaultDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray jsonArrayExitDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray jsonArrayExitResumeDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArrayAnsGiven = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayOperationMode = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray jsonArrayDurationSolved = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayOperationQueStartDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayOperationQueEndDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        String quesAnsgiven = cursor.getString(cursor.getColumnIndex("quesAns"));
                        Log.e("ANSWERSTATUS ", " 1 --> " + jsonArrayAnsGiven.toString());
                        Log.e("ANSWERSTATUS ", " 2 --> " + quesAnsgiven);
                        Log.e("ANSWERSTATUS ", " 3 --> " + edt_AnswerBox.getText().toString());
                        // each question is graded by its own first answer, not by what the answer box holds now
                        String given = jsonArrayAnsGiven.optString(0);
                        String statusAnswer = "Wrong";
                        // The same rules as the Next button, applied to the stored first answer
                        // against quesAns.
                        if (given.length() == 0 || quesAnsgiven.length() == 0) {
                            statusAnswer = "NA";
                        } else {
                            // check for decimal point
                            try {
                            if (given.contains(".") || quesAnsgiven.contains(".")) {
                                if (Float.parseFloat(given) == Float.parseFloat(quesAnsgiven))
                                    statusAnswer = "Correct";
                                else
                                    statusAnswer = "Wrong";
                            } else {
                                // check for both number
                                if (given.matches("[0-9]+") && quesAnsgiven.matches("[0-9]+")) {
                                    if (Integer.parseInt(given.trim()) == Integer.parseInt(quesAnsgiven.trim())) {
                                        statusAnswer = "Correct";
                                    } else {
                                        statusAnswer = "Wrong";
                                    }
                                } else
                                    statusAnswer = "NA";
                            }
                            } catch (NumberFormatException e) {
                                statusAnswer = "NA";
                            }
                        }
                        // Key "a" plus the question number. The ternary covers the whole value: an
                        // empty first answer gives "NA", otherwise answer, duration and status are
                        // joined with "-", for example answer 42 and status Correct give
                        // "42-<duration>-Correct".
                        jsonObjectMain.put("a" + cursor.getString(cursor.getColumnIndex("quesNum")), jsonArrayAnsGiven.getString(0).equals("") ? "NA" : jsonArrayAnsGiven.getString(0) + "-" + jsonArrayDurationSolved.getString(0) + "-" + statusAnswer);

                        // The first attempt's values go into unsuffixed keys; later attempts get
                        // numbered keys in the loop further down.
                        if (jsonArrayOperationQueStartDateTime.length() != 0)
                            jsonObject.put("startDateTime", jsonArrayOperationQueStartDateTime.getString(0));
                        if (jsonArrayOperationQueEndDateTime.length() != 0)
                            jsonObject.put("endDateTime", jsonArrayOperationQueEndDateTime.getString(0));
                        if (jsonArrayAnsGiven.length() != 0)
                            jsonObject.put("submittedAns", jsonArrayAnsGiven.getString(0));
                        if (jsonArrayDurationSolved.length() != 0)
                            jsonObject.put("timeRequired", jsonArrayDurationSolved.getString(0));
                        if (jsonArrayOperationMode.length() != 0) {
                            jsonObject.put("ModeFinal", jsonArrayOperationMode.getString(0));
                            Log.e("MODEIS INSERT ", jsonArrayOperationMode.getString(0));
                        }
                        jsonObject.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObject.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonObject.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObject.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));
                        // Missing pause or resume times are sent as a fixed placeholder string
                        // instead of null.
                        jsonObject.put("pauseTime", cursor.getString(cursor.getColumnIndex("pauseDateTime")) == null ? "0000-00-0 00:00:00" : cursor.getString(cursor.getColumnIndex("pauseDateTime")));
                        jsonObject.put("resumeTime", cursor.getString(cursor.getColumnIndex("resumeDateTime")) == null ? "0000-00-0 00:00:00" : cursor.getString(cursor.getColumnIndex("resumeDateTime")));
                        try {
                            // Exit and re-entry times are paired by number, with keys numbered from
                            // 1, e.g. "exitDateTime1"; formal exits are numbered after the fault
                            // exits. A shorter re-entry array throws, and the remaining pairs are
                            // dropped.
                            for (int i = 0; i < jsonArrayExitFaultDateTime.length(); i++) {
                                jsonObject.put("exitDateTime" + (i + 1), jsonArrayExitFaultDateTime.getString(i));
                                jsonObject.put("exitResumeDateTime" + (i + 1), jsonArrayExitResumeDateTime.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        try {
                            for (int i = 0; i < jsonArrayExitDateTime.length(); i++) {
                                // Formal exits continue the numbering; for example, 2 fault exits
                                // and 1 formal exit give exitDateTime1 and exitDateTime2 for the
                                // faults and exitDateTime3 for the formal exit, paired with
                                // re-entry entry index 2.
                                jsonObject.put("exitDateTime" + (jsonArrayExitFaultDateTime.length() + i + 1), jsonArrayExitDateTime.getString(i));
                                jsonObject.put("exitResumeDateTime" + (jsonArrayExitFaultDateTime.length() + i + 1), jsonArrayExitResumeDateTime.getString(jsonArrayExitFaultDateTime.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }
                        try {
                            // Index 0 is skipped because it already went into the unsuffixed keys,
                            // so the second attempt appears as repeatAns1, startDateTime1, and so
                            // on.
                            for (int i = 0; i < jsonArrayAnsGiven.length(); i++) {
                                if (i != 0) {
                                    if (jsonArrayAnsGiven.length() > i) {
                                        jsonObject.put("repeatAns" + (i), jsonArrayAnsGiven.getString(i));
                                    }
                                    if (jsonArrayOperationQueStartDateTime.length() > i) {
                                        jsonObject.put("startDateTime" + (i), jsonArrayOperationQueStartDateTime.getString(i));
                                    }
                                    if (jsonArrayOperationQueEndDateTime.length() > i) {
                                        jsonObject.put("endDateTime" + (i), jsonArrayOperationQueEndDateTime.getString(i));
                                    }
                                    if (jsonArrayDurationSolved.length() > i) {
                                        jsonObject.put("timeRequired" + (i), jsonArrayDurationSolved.getString(i));
                                    }
                                    if (jsonArrayOperationMode.length() > i) {
                                        jsonObject.put("ModeRepeat" + (i), jsonArrayOperationMode.getString(i));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }
                        // The stored question text is embedded as a JSON array, so a row whose
                        // question column is not valid JSON throws and is dropped from
                        // abacusTestData.
                        jsonObject.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));
                        jsonArrayData.put(jsonObject);
                        jsonObjectMain.put("abacusTestData", jsonArrayData);
                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                } while (cursor.moveToNext());
                SharedPreferences sharedPreferences1 = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                // The ids sent are the last row's activityPrimaryId and the SUSER_ID from the
                // USER_INFO preferences.
                postExerciseData(jsonObjectMain.toString(), activityPrimaryIdFetched, sharedPreferences1.getString("SUSER_ID", "0"), id_id, catB);
            }
        } catch (Exception e) {
            // the cursor is closed below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Posts the summary behind a non-cancelable progress dialog. For SUBMIT, a response deletes
     * the local rows, re-reads the session rows, and shows a success dialog that clears the
     * sessions and returns to the list. For any other type, it continues with checkForceStop,
     * which moves to the next question. A network failure offers TRY AGAIN, which resends the same
     * JSON, or EXIT, which opens the exit dialog.
     */
    final void postExerciseData(String json, String primqary_id, String uid, String id_id, String catB) {
        Log.e("IIIDDDD", " EXEDT -> " + id_id);
        running = false;
        stopTimer();
        SweetAlertDialog pDialog = new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    pDialog.dismiss();
                    if (catB.equals("SUBMIT")) {
                        // Session rows are re-read only when the delete removed at least one row;
                        // questionNumber takes the last row's questionNo, as in onCreate.
                        if (dbManager.delete(primqary_id, id_id) > 0) {
                            Cursor cursor = dbManager.fetchSession(primqary_id, id_id);
                            try {
                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        String qNumber = cursor.getString(cursor.getColumnIndex("questionNo"));
                                        cursor.moveToNext();
                                        if (qNumber == null)
                                            questionNumber = 1;
                                        else {
                                            questionNumber = Integer.parseInt(qNumber);
                                        }
                                        seconds = 1;
                                        millis = 0;
                                    }
                                }
                            } catch (Exception e) {
                                //
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismissWithAnimation();
                                    dbManager.deleteSessions(primqary_id, id_id);
                                    finish();
                                    startActivity(new Intent(LandScapeGroupLiveScrollFlashActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                                });
                        sweetAlertDialog.show();
                    } else {
                        checkForceStop("FROMREGULARCALL");
                    }
                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
                    pDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.ERROR_TYPE);

                    sweetAlertDialog.setTitle("Hey,");
                    sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");

                    sweetAlertDialog.setConfirmText("TRY AGAIN");
                    sweetAlertDialog.setCancelText("EXIT");
                    sweetAlertDialog.setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        postExerciseData(json, primqary_id, uid, id_id, catB);
                    });
                    sweetAlertDialog.setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();

                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_next_excercise_group");
                // c_status is "1" for SUBMIT and "0" for NEXT; any other type sends no c_status.
                if (catB.equals("SUBMIT"))
                    params.put("c_status", "1");
                else if (catB.equals("NEXT"))
                    params.put("c_status", "0");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", json);
                params.put("activity_primary_id", primqary_id);
                params.put("id", id_id);
                // The number label is read when the request is built, so it carries the form
                // "current/total", for example "3/10".
                params.put("qno_", txt_QuestionNumber.getText().toString());
                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }
        };
        // Timeout 30 s with up to 3 retries, longer than the 12.5 s and zero retries used for the
        // other requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0.0F));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the graded answer for one question with the current local time and the timer label,
     * then posts the NEXT summary and resets the soroban. The database write has to come first,
     * because sendDataToServer reads the stored rows.
     */
    private void updateQuestionStaus(String time, String ans, String status, String remark, String qNumber, String activityPrimaryId, String id_id) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

        Date date = new Date();

        // local Date
        String toDate = dateFormat.format(date);
        dbManager.update(qNumber, activityPrimaryId, ans, time, status, remark, "NULL", toDate, timeViewTimer.getText().toString(), id_id, "L");
        sendDataToServer("NEXT");
        SorobanView soroban = (SorobanView) findViewById(R.id.soroban_view);
        soroban.resetBeads();
    }

    /**
     * Loads one question. It logs a PAUSE session entry, reads the row by number or a shuffled
     * row, and sets totalQuestions, actualAnswerIs, isUnlocked and the operand array. It then
     * clears the reveal and stopwatch state and starts the reveal 2 s later when the question is
     * unlocked, otherwise it disables the keypad. Last it updates the number label and the Submit
     * styling.
     */
    private void fetchDataFromSqlLite(String number, String activityPrimaryId, String whichOper) {
        seconds = 1;
        millis = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        // local Date
        String toDate = dateFormat.format(date);
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(number), activityPrimaryId, toDate, "0000-00-00 00:00:00", "PAUSE", id_id);
        jsonArrayQUestion = new JSONArray();
        // "SHUFFLE" asks for a shuffled row for this exercise; every other operation asks for the
        // row of the given number.
        Cursor cr = whichOper.equals("SHUFFLE") ? dbManager.fetchQuestionNumberShuffled(activityPrimaryId, id_id) : dbManager.fetchQuestionNumber(number, activityPrimaryId, toDate, id_id);
        try {
            if (cr != null && cr.moveToFirst()) {
                String[] columnNames = cr.getColumnNames();
                do {
                    for (String name : columnNames) {
                        switch (name) {
                            case "totalQuestions":
                                // A non-numeric total throws out to the outer catch, which skips
                                // the state reset and the reveal; the label and Submit check below
                                // still run.
                                totalQuestions = Integer.parseInt(cr.getString(cr.getColumnIndex(name)));
                                break;
                            case "quesAns":
                                actualAnswerIs = cr.getString(cr.getColumnIndex(name));
                                break;
                            case "isUnlocked":
                                Log.e("isUnlocked ", " isUnlocked --> " + cr.getString(cr.getColumnIndex(name)));
                                // A failed parse leaves jsonArrayQUestion unchanged, so the
                                // question column's array wins whatever the isUnlocked text is,
                                // unless that text is itself a JSON array.
                                isUnlocked = cr.getString(cr.getColumnIndex(name));
                                // falls through: the value is also tried as a question array
                            case "question":
                                try {
                                    jsonArrayQUestion = new JSONArray(cr.getString(cr.getColumnIndex(name)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                            case "maxRow":
                                Integer.parseInt(cr.getString(cr.getColumnIndex(name)));
                                Log.e("MAXROW ", "  --> " + cr.getString(cr.getColumnIndex(name)));
                                break;
                        }
                    }
                }
                while (cr.moveToNext());
                position = 0;
                running = false;
                stopTimer();
                seconds = 0;
                millis = 0;
                // Any number-flash schedule from the previous question is cancelled and replaced
                // with a fresh Timer that can take new tasks.
                t2.cancel();
                t2 = new Timer();
                questionsModelsList.clear();
                List<String> list = new ArrayList<>();
                list.clear();
                counterScroll = -1;
                recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
                // The adapter is bound to the list just cleared, and the field is then pointed at
                // a new empty list; scrollingMethod builds a new adapter around that new list, so
                // old operands never show.
                questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
                questionsModelsList = new ArrayList<>();
                questionsModelsList.clear();
                counterScroll = -1;
                stopTimer();
                // Clearing revealHandler first drops any pending step from the previous question's
                // chain before the new chain begins 2000 ms later.
                if (isUnlocked.equals("yes")) {
                    Handler handler = revealHandler;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(this::scrollingMethod, 2000);
                } else
                    disableButtons();
            }
        } catch (Exception e) {
            //
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        // For example, number "3" with 10 questions shows "3/10", underlined.
        txt_QuestionNumber.setText(number + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Reaching the total turns Next into a green Submit and disables Shuffle.
        if (Integer.parseInt(number) == totalQuestions) {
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
     * Reveals the next operand. It increments counterScroll, adds the first operand directly when
     * the index is 0, rebinds the adapter, and hands index counterScroll + 1 to puttingSpace. Each
     * later operand is added hidden after one interval and made visible after another, so 5
     * operands at 100 ms finish about 2000 + 4 × 200 = 2800 ms after the question loads. When all
     * operands are listed, the keypad and stopwatch start.
     */
    private void scrollingMethod() {
        runOnUiThread(() -> {
            List<String> list = new ArrayList<>();
            list.clear();
            try {
                // to controll the loopp
                ++counterScroll;
                // Once the index passes the last operand, nothing happens and the chain ends.
                if (counterScroll < jsonArrayQUestion.length()) {
                    if (counterScroll == 0) {
                        ModelQuestion modelQue = new ModelQuestion();
                        modelQue.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesNum"));
                        modelQue.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));
                        modelQue.setMakeVisible(true);
                        questionsModelsList.add(modelQue);
                    }
                    recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                    questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                    recyclerViewQuestions.setAdapter(questionsAdapter);
                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    stopTimer();
                    puttingSpace(list, counterScroll + 1);
                    // enabling
                    if (questionsModelsList.size() == jsonArrayQUestion.length()) {
                        enableButtons();
                        running = true;
                        runTimer();
                        enableButtons();
                        showImage2();
                        // The scroll-down hint appears at 3 or more operands on API 21 to 26 and
                        // at more than 4 above that; below API 21 it keeps its current visibility.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                            if ((questionsModelsList.size() >= 3)) {
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                            } else{
                                findViewById(R.id.gifScrollDown).setVisibility(View.GONE);}
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                            if ((questionsModelsList.size() > 4))
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                            else findViewById(R.id.gifScrollDown).setVisibility(View.GONE);
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("EXECO", " SEC--> Exception" + e);
            }
        });
    }

    /**
     * After intervalForNextQue ms, it adds the operand at the given index as a hidden item,
     * scrolls to it, and passes it to nextQCountDown. Clearing revealHandler first keeps a single
     * pending step.
     */
    private void puttingSpace(List<String> list, int counterScrollUpdated) {
        Handler handler = revealHandler;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            try {
                if (jsonArrayQUestion.length() > counterScrollUpdated) {
                    Log.e("NSCRLVAL", " T--> counterScrollUpdated" + counterScrollUpdated);
                    Log.e("NSCRLVAL", " T--> flashTimeMillis" + flashtimemillis);
                    list.clear();
                    ModelQuestion modal = new ModelQuestion();
                    modal.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScrollUpdated).getString("quesNum"));
                    modal.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScrollUpdated).getString("quesSign"));
                    modal.setMakeVisible(false);
                    questionsModelsList.add(modal);
                    questionsAdapter.notifyDataSetChanged();
                    if (questionsModelsList != null || questionsModelsList.size() != 0) {
                        linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                        nextQCountDown(modal, counterScrollUpdated, list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EXECO", " THRD--> Exception" + e);
            }
        }, Long.parseLong(intervalForNextQue));
    }

    /**
     * After another interval, it marks the hidden operand visible, moves it to the end of the list
     * by removing and adding it again, refreshes the list, and calls scrollingMethod to continue
     * the chain.
     */
    private void nextQCountDown(ModelQuestion modal, int counterSame, List<String> list) {
        try {
            Handler handler = revealHandler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                if (jsonArrayQUestion.length() > counterSame) {
                    Log.e("NSCRLVAL", " T--> counterSame" + counterSame);
                    Log.e("NSCRLVAL", " T--> intervalForNextQue" + intervalForNextQue);
                    list.clear();
                    modal.setMakeVisible(true);
                    Log.e("NSCRLVAL", " BEFORE--> Remove" + questionsModelsList.size());
                    if (questionsModelsList.remove(modal)) {
                        Log.e("NSCRLVAL", " T--> Removed" + questionsModelsList.size());
                        if (questionsModelsList.add(modal)) {
                            Log.e("NSCRLVAL", " T--> Added" + questionsModelsList.size());
                        } else {
                            Log.e("NSCRLVAL", " T--> NotAdded");
                        }
                    } else {
                        Log.e("NSCRLVAL", " T--> NotRemoved");
                    }
                    try {
                        questionsModelsList.set(questionsModelsList.indexOf(modal), modal);
                        questionsAdapter.notifyDataSetChanged();
                        linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                        scrollingMethod();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, Long.parseLong(intervalForNextQue));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EXECO", " FOUR--> Exception" + e);
        }
    }

    /**
     * Schedules a 100 ms fixed-rate task that shows the operand at position, with a sign-based
     * prefix, through speakOut, and then advances position. The first run waits 2000 ms at
     * position 0, otherwise the interval. speakOut cancels t2 on the UI thread, and its flash step
     * calls this method again for the next operand, so the steps move forward one operand at a
     * time.
     */
    private void startNumShow() {
        t2.cancel();
        t2 = new Timer();
        t2.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                        Log.e("QUESTIONSIGN ", " POS--> " + position);
                        // Cancels itself once every operand has been shown.
                        if (position >= questionsModelsList.size()) {
                            t2.cancel();
                        } else {
                            if (position == 0) {
                                // The first operand gets an operation prefix (HCF, LCM or root);
                                // later operands get their sign, and hcf or lcm operands after the
                                // first are joined with "and".
                                switch (questionsModelsList.get(position).getQuestionSign()) {
                                    case "hcf":
                                        speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "lcm":
                                        speakOut("LCM of " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "sqrroot":
                                        speakOut("\u221a " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    default:
                                        speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                }
                            } else {
                                Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                                switch (questionsModelsList.get(position).getQuestionSign()) {
                                    case "plus":
                                        speakOut("+ " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "sub":
                                        speakOut("-" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "multiply":
                                        speakOut("\u00d7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "division":
                                        speakOut("\u00f7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "sqrroot":
                                        speakOut("\u221a " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "hcf":
                                    case "lcm":
                                        speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    default:
                                        speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                }
                            }
                        }
                        position++;
                    }
                },
                position == 0 ? 2000 : Long.parseLong(intervalForNextQue.equals("") ? "100" : intervalForNextQue),
                100);
    }

    /**
     * Shows the replay hint for 3.5 s. After that it sets running to true only if no dialog is
     * open and btn_pause is still enabled; otherwise it stops the stopwatch.
     */
    private void showImage2() {
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> {
            // This method will be executed once the timer is over
            if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = true;
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            }
        }, 3500L);
    }

    /**
     * Builds the question as text for the live view: the first operand is written with its
     * operation prefix, and each later one on its own line with its sign. For example, operands 5,
     * plus 3 and sub 2 give "5\n + 3\n - 2\n". callFlag is reset before sending.
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsList) {
        try {
            StringBuilder builder = new StringBuilder();
            int index = 0;
            for (int i = 0; i < questionsModelsList.size(); i++) {
                if (i != index) {
                    if (questionsModelsList.get(i).getQuestionSign().equals("plus")) {
                        builder.append(" + ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        builder.append("\u00d7  ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("division")) {
                        builder.append(" \u00f7 ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sub")) {
                        builder.append(" - ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");
                    } else {
                        builder.append(" ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append("\n");
                    }
                } else {
                    if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        builder.append(" ");
                        builder.append(questionsModelsList.get(i).getQuestionVal());
                        builder.append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sqrroot")) {
                        builder.append("\u221a");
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
                }
            }
            Log.e("INDEXI0", " try --> " + builder);
            callFlag = 0;
            sendCQuestion(builder.toString());
        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }
    }

    /**
     * A response of "failed", with any byte-order marks removed, is resent while callFlag is below
     * 2, so one question is sent at most three times.
     */
    private void sendCQuestion(String queCurrent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                        if (callFlag < 2) {
                            callFlag++;
                            sendCQuestion(queCurrent);
                        }
                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                    }
                },
                error -> {
                    Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Wraps each character in a font tag coloured from the map by that character, using
     * DEFAULT_COLOR when there is no entry, and encloses the result in CDATA markers before
     * parsing it as HTML.
     */
    public Spanned convertToHtml(String str, Map<String, String> fontColors) {
        String result = "<![CDATA[";
        for (int i = 0; i < str.length(); i++) {
            String chr = String.valueOf(str.charAt(i));
            String color = fontColors.get("" + str.charAt(i));
            if (color == null) {
                color = DEFAULT_COLOR;
            }

            result = result + String.format(FONT_REPLACEMENT, color, chr);
        }
        result += "]]>";
        return Html.fromHtml(result);
    }

    /**
     * Removes the stopwatch runnable and sets every stopwatch field back to zero, TimeBuff
     * included, so the next runTimer always counts from zero.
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
     * Records the start uptime and posts a runnable that recomputes the display on each pass. For
     * example, UpdateTime 75432 gives Seconds 75, then Minutes 1, Seconds 15 and MilliSeconds 432,
     * shown as "1:15:432". The runnable reposts itself with no delay while running is true, and
     * shows "00:00:00" and stops once it is false.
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
                            + String.format("%02d", Seconds) + ""
                            + ":" + String.format("%02d", MilliSeconds));
                    handler.postDelayed(this, 0);
                } else {
                    timeViewTimer.setText("00:00:00");
                }
            }

        };
        // Each call makes a new runnable and keeps only the latest in the field, so stopTimer
        // removes only that one.
        handler.postDelayed(runnable, 0);
    }

    /**
     * Leaving the screen stops the stopwatch, marks the activity as paused for onResume, and
     * records a PAUSE session entry and pause time for the current question.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        // for durations
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            Date date = new Date();
            String toDate = dateFormat.format(date);
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, toDate, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, toDate, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After a pause, it hides the operands, adds one to the pause count, and shows a dialog whose
     * RESUME NOW button reloads the current question from the beginning. onPauseCalled is never
     * set back to false, so every later resume shows this dialog. The forced-stop check runs on
     * every resume and never moves the question forward.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setConfirmText("RESUME NOW");
            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                timeViewTimer.setText("00:00:00");
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {
                };

                txtNumberShowHere.setVisibility(View.VISIBLE);

                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");

                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);

                View snackBarView = snackbar.getView();
                int snackbarHeight = 150;
                // custom height for the snackbar
                snackBarView.setMinimumHeight(snackbarHeight);
                snackbar.show();

                snackbar.setAnchorView(R.id.viewRed);
            });
            // isShowing is false for a dialog just built, so it is shown here.
            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.show();
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
            } else {
                sweetAlertDialog.dismissWithAnimation();
            }
        }
        checkForceStop("FROMRESUMEMETHOD");
    }

    /**
     * Asks for confirmation before leaving. YES stops the stopwatch, marks a formal exit for
     * onStop, records a FORMAL exit time, closes any open submit dialog, and opens the exercise
     * list as a new task. NO restarts the stopwatch unless flagSubmit is set.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {

                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                    Date date = new Date();

                    // local Date
                    String toDate = dateFormat.format(date);
                    dbManager.updateExitDateTime(activityPrimaryId, toDate, questionNumber + "", "FORMAL");
                    sDialog.dismissWithAnimation();
                    if (sweetAlertDialogSub != null && sweetAlertDialogSub.isShowing())
                        sweetAlertDialogSub.dismissWithAnimation();
                    startActivity(new Intent(LandScapeGroupLiveScrollFlashActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                })
                .setCancelButton("NO!", sDialog -> {
                    if (!flagSubmit) {
                        handler.removeCallbacks(runnable);
                        if (running) {
                            TimeBuff += MillisecondTime;
                        }
                        running = true;
                        runTimer();
                        isBackPressed = false;
                        sDialog.dismissWithAnimation();
                    } else {
                        isBackPressed = false;
                        sDialog.dismissWithAnimation();
                    }
                });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
    }

    /**
     * Unregisters the receiver from onStart, stops the number timer and mutes speech, then records
     * the exit as FORMAL when the back dialog was confirmed and FAULT for any other stop.
     */
    @Override
    protected void onStop() {
        unregisterReceiver(broadcastReciver);
        SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        t2.cancel();
        speechCustom.mute();
        super.onStop();
        if (isBackPressed) {
            editor.putString("TYPE", "FORMAL");
            editor.apply();
        } else {
            editor.putString("TYPE", "FAULT");
            editor.apply();
        }
    }

    /**
     * Shows the text at once and replaces t2, then posts a flash step after flashtimemillis. The
     * step strips everything except digits and dots, for example "+ 12" becomes "12". On the last
     * operand it starts the answer phase, enabling the keypad and stopwatch when no dialog is open
     * and not paused. For any other operand it clears the text and calls startNumShow for the next
     * one.
     */
    private void speakOut(String text, int position) {
        runOnUiThread(() -> {
            txtNumberShowHere.setText(text);
            t2.cancel();
            t2 = new Timer();
        });
        runnableFlashing = () -> {
            String val = text.replaceAll("[^0-9\\.]", "");
            if (val.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal())
                    && position == questionsModelsList.size() - 1) {
                if (!dialogIsOpened && findViewById(R.id.btn_pause).isEnabled()) {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    enableButtons();
                    showImage2();
                    txtNumberShowHere.setText("");
                    seconds = 0;
                    millis = 0;
                    running = true;
                    runTimer();
                } else {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();
                }
            } else {
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();
                }
            }
        };
        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashtimemillis);
    }

    @Override
    public void onSorobanGuidedBeadsDone() {

    }

    /**
     * Each soroban change replaces the typed answer with the soroban's value, so the keypad and
     * the beads write to the same two views.
     */
    @Override
    public void onSorobanValueChanged(String value) {
        updateText(value);
    }

    private void updateText(String value) {
        Log.e("VEDBIZ", " --> CALL");
        if (!value.equalsIgnoreCase("0")) {
            edt_AnswerBox.setText(value);
            txt_GivenAns.setText(value);
        } else {
            edt_AnswerBox.setText("0");
            txt_GivenAns.setText("0");
        }
    }

    /**
     * Asks the server for the group's last unlocked question and stores it in questionNumber; a
     * failed parse or request leaves questionNumber as it was. No retry policy is set, so Volley's
     * default applies.
     */
    private void getLastQuestion() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response.substring(response.indexOf('{')));
                        questionNumber = Integer.parseInt(obj.getString("last_unlocked_question"));
                    } catch (Exception e) {
                        Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                    }
                },
                error -> {
                    Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_last_question");
                params.put("group_name", getIntent().getStringExtra("group_name"));
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Scrolls the tool strip 50 px per run and posts a new instance 100 ms later while a
     * long-press flag is set; mAutoIncrement is checked first, so it wins if both flags are set.
     */
    class RptUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                if (CHSV_Tool != null) {
                    CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
                    repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
                }
            } else if (mAutoDecrement) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
                repeatUpdateHandler.postDelayed(new RptUpdater(), 100);
            }
        }
    }

}
