/*
 * Runs one live group flash abacus exercise in landscape. Each question's terms are read from a
 * local SQLite store and flashed on screen one term at a time, and the student answers on a keypad
 * or an on-screen soroban. Each answer is graded on the device, written back to the store and
 * posted to the server, and a final submit posts the whole exercise and clears the local rows. A
 * broadcast-driven server refresh marks questions unlocked, and flashing starts only for an
 * unlocked question. Fields such as questionNumber, running, position and the Timer t2 are shared
 * by lifecycle callbacks, network callbacks and timer tasks, so the chain fetch, flash, answer,
 * post, force-stop check, next fetch must stay in this order.
 */
package com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group;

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
import com.dalnonia.eabacus.studentmodule.exercises_adapters.QuestionsAdapter;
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
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SorobanView.Listener so bead movements on the soroban arrive in
 * onSorobanValueChanged, which copies the bead value into both answer fields.
 */
public class LandScapeGroupLiveFlashActivity extends AppCompatActivity implements SorobanView.Listener {

    // region Veriable's Declare

    private RecyclerView recyclerViewQuestions;
    private String excercise_type;
    private Map<String, String> colors_;
    private TextView timeViewTimer, txt_QuestionNumber, txt_GivenAns;
    private CountDownAnimation countDownAnimation;
    private String activity_primary_id, activity_id, activity_name;
    /**
     * Terms of the question currently loaded, in flash order. fetchDataFromSqlLite replaces the
     * list on every load, and startNumShow and speakOut read it by the index held in position.
     */
    private List<ModelQuestion> questionsModelsList;
    private List<String> extraList;
    private String errorDesc, abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestionss, result, maxDigit, maxRow, maxDecimal;
    private EditText edt_AnswerBox;
    private RelativeLayout rlatvCountDown;
    private LinearLayout linearLayoutMain, layoutSound;
    /**
     * Reward images shown by showImage. drawableIds and drawableIdsBack are paired by index, so a
     * single random index picks both the image and its background.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;
    private SweetAlertDialog sweetAlertDialogSub;
    /**
     * Main-thread handler that RptUpdater reposts itself on while an arrow button is held down.
     */
    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * DEFAULT_COLOR is used by convertToHtml for any character with no colour in the map. In
     * FONT_REPLACEMENT, %1$s is the colour and %2$s is the character.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    public int mValue;

    private Button buttonNext;
    /**
     * Stopwatch state for runTimer. StartTime is the uptime when runTimer ran, MillisecondTime is
     * the time elapsed since then, TimeBuff is time carried over, and UpdateTime is their sum
     * shown on txtTimer.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    /**
     * Read from the question row. When the current question number equals it, the next button
     * becomes Submit and shuffle is disabled.
     */
    private int totalQuestions = 0;
    /**
     * Copied from the loaded question row. Only the value "yes" starts flashing; any other value
     * leaves the keypad disabled until a refresh reloads the question.
     */
    private String isUnlocked = "no";
    private int questionId = 0;
    /**
     * One-based number of the current question. It is written by getLastQuestion, by the
     * saved-session restore, by the countdown dialog and by checkForceStop when it advances.
     */
    private int questionNumber = 0;
    int Seconds, Minutes, MilliSeconds;
    private DBManagerGroupLiveSessionFlash dbManager;
    private String activityPrimaryId = "0";
    private String id_id = "0";
    /**
     * Expected answer of the loaded question (its quesAns column). The next button compares the
     * typed answer against it.
     */
    private String actualAnswerIs = "0";
    /**
     * Gap in milliseconds, kept as a string, that startNumShow waits before showing each term
     * after the first. An empty value is treated as "100".
     */
    private String intervalForNextQue = "0";
    /**
     * Milliseconds each term stays visible before speakOut's callback clears it. It comes from the
     * SPEED extra, or 300 when that extra is 0 or missing.
     */
    private double flashtimemillis = 0;
    /**
     * Used only to build the h:mm:ss time stored with an answer. It is reset to 1 or 0 each time a
     * question is loaded or finished.
     */
    private int seconds = 1;
    private int millis = 0;
    private boolean wasRunning;
    /**
     * running keeps the stopwatch reposting and also gates the refresh reload. flagSubmit is set
     * when the submit dialog is declined, so a later back-dialog NO does not restart the
     * stopwatch. dialogIsOpened stops showImage2 and speakOut from restarting the stopwatch while
     * a dialog is up. isBackPressed decides whether onStop records a FORMAL or a FAULT exit.
     */
    private boolean running = false, flagSubmit = false, dialogIsOpened = false, isBackPressed = false;
    Handler handler;
    /**
     * Broadcast action registered in onStart; receiving it triggers refreshAllDataInDB.
     */
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_flash";
    private BroadcastReceiver broadcastReciver;
    Runnable runnable;
    CHorizontalScrollView CHSV_Tool;
    private int countN = 9999;
    private String uSetF = "NEXT";
    TextToSpeechCustom speechCustom;
    /**
     * Count of resends made by sendCQuestion after a "failed" reply. sendCurrentQuestion resets it
     * to 0 for every new question.
     */
    private int callFlag = 0;
    /**
     * Pending callback posted on txtNumberShowHere that ends one term's display. speakOut replaces
     * it for each term, and replay and resume remove it so the old callback does not fire.
     */
    Runnable runnableFlashing;
    ImageView buttonReplay;
    /**
     * Index of the next term to flash. When it is 0, startNumShow waits 2000 ms before the first
     * term instead of the normal interval.
     */
    private int position = 0;
    private TextView txtNumberShowHere;
    /**
     * Schedules term display. A cancelled java.util.Timer cannot take new tasks, so every restart
     * creates a fresh Timer before scheduling.
     */
    private Timer t2;
    /**
     * Set by onPause. The next onResume then shows the auto-pause dialog instead of carrying on
     * silently.
     */
    private boolean onPauseCalled = false;
    /**
     * Shared Volley queue for this screen; created on first use and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    // endregion

    public void drawablePopsImages() {

        // Fills the paired image lists used by showImage. Both lists hold 25 entries, so an index
        // drawn from drawableIds.size() is also valid for drawableIdsBack. The method also creates
        // the Random used for the draw, so it must run before showImage; onCreate calls it early.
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
     * Makes the digit, decimal, shuffle and next buttons unclickable. fetchDataFromSqlLite calls
     * this when the loaded question is not unlocked, and only enableButtons, reached after the
     * last term has flashed, turns them back on.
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

    /**
     * Reverses disableButtons. speakOut calls it once the last term of a question has been
     * displayed, so answers can only be typed after the whole question was seen.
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
        findViewById(R.id.btn_shuffle).setClickable(true);
        findViewById(R.id.btn_next).setClickable(true);
    }

    /**
     * Registers the refresh receiver each time the screen starts. onStop unregisters the same
     * instance, so registration and unregistration stay paired across restarts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        broadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionName = intent.getAction();
                if (actionName.equals(NOTIFY_ACTIVITY_ACTION)) {
                    refreshAllDataInDB();
                }
            }
        };
        IntentFilter filter = new IntentFilter(NOTIFY_ACTIVITY_ACTION);
        registerReceiver(broadcastReciver, filter);
    }

    /**
     * Asks the server for this student's group flash exercises and copies the entry whose id
     * matches the ID_ID extra into the local store. It then reloads the current question, which is
     * how a question the server has just unlocked starts flashing.
     */
    private void refreshAllDataInDB() {
        StringRequest stringRequested = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETLIVEEXERCISE-->", " --> " + response);
                    try {
                        // Skips any text before the first '{'. With no '{' at all, indexOf returns
                        // -1, substring throws, and the catch below only logs the error.
                        int startpos = response.indexOf('{');
                        String data = response.substring(startpos);
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // An empty result array leaves the store untouched and skips the reload.
                        if (!jsonArray.toString().equals("[]")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Only the entry for this session's id is applied; entries for
                                // other ids are ignored.
                                if (getIntent().getStringExtra("ID_ID").trim().equals(jsonArray.getJSONObject(i).getString("id").trim())) {

                                    Log.e("IDVALUESIS", " --> FROMSEr " + jsonArray.getJSONObject(i).getString("id"));
                                    Log.e("IDVALUESIS", " --> FROMINt " + getIntent().getStringExtra("ID_ID"));

                                    id_id = jsonArray.getJSONObject(i).getString("id");
                                    activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                                    activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                                    activity_name = jsonArray.getJSONObject(i).getString("activity_name");


                                    JSONObject jsonObject1 = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                                    JSONArray jsonArray2 = jsonObject1.getJSONArray("abacusTestData");
                                    abacusTestCode = jsonObject1.getString("abacusTestCode");
                                    abacusTestCategory = jsonObject1.getString("abacusTestCategory");
                                    testCreationDate = jsonObject1.getString("testCreationDate");

                                    // testCreationDate ends up holding the entry's timestamp,
                                    // replacing the value read from the questions JSON just above.
                                    testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");

                                    abacusTestType = jsonObject1.getString("abacusTestType");
                                    excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                                    totalQuestionss = jsonObject1.getString("totalQuestions");
                                    result = jsonObject1.getString("result");
                                    errorDesc = jsonObject1.getString("errorDesc");
                                    maxDigit = jsonObject1.getString("maxDigit");
                                    maxRow = jsonObject1.getString("maxRow");
                                    maxDecimal = jsonObject1.getString("maxDecimal");
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        // Writes each question's terms and unlock flag into its
                                        // local row. A question with no isUnlocked key is stored
                                        // as "no".
                                        dbManager.updateAgain(jsonArray2.getJSONObject(j).getString("questions"), jsonArray2.getJSONObject(j).getString("quesNum"), activity_primary_id, id_id, jsonArray2.getJSONObject(j).has("isUnlocked") ? jsonArray2.getJSONObject(j).getString("isUnlocked") : "no");
                                    }
                                }
                            }

                            // Reloads only when the stopwatch is stopped and no unlocked question
                            // is mid-flash (position still below the term count). For example, a
                            // locked question waiting with running false is reloaded and, if now
                            // unlocked, starts flashing; a question whose answer clock is running
                            // is left alone.
                            if (!running && !("yes".equals(isUnlocked) && position < questionsModelsList.size())) {
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("GETLIVEEXERCISE-->", " Exception --> " + ex);

                    }
                }, error -> Log.e("GETLIVEEXERCISE-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {

                SharedPreferences settings;
                settings = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> MyData = new HashMap<>();
                MyData.put("u_flag", "get_group_excercise_flash");
                MyData.put("student_id", settings.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + MyData);
                return MyData;
            }
        };
        // 12.5-second timeout and no retries; a lost refresh just waits for the next broadcast.
        stringRequested.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequested);

    }

    /**
     * Builds the screen, wires the soroban, tool scroller, keypad, next and replay buttons, reads
     * speed and interval from the intent, restores any saved session and starts the countdown. In
     * portrait with a real session id it hands off to GroupLiveFlashActivity and returns early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_tool_group);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(this);
        // Toggles between a locked orientation and free sensor rotation, swapping the lock icon to
        // match.
        findViewById(R.id.imgOriLandScape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeGroupLiveFlashActivity.this, R.drawable.icon_portrait_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                } else {
                    ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeGroupLiveFlashActivity.this, R.drawable.icon_portrait_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });

        SorobanView sorobanView = (SorobanView) findViewById(R.id.soroban_view);
        sorobanView.setConfig(1);
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();
        CHSV_Tool = (CHorizontalScrollView) findViewById(R.id.CHSV_Tool);
        // Scrolling by touch is off, so the tool strip moves only through the arrow buttons, 50 px
        // per tap.
        CHSV_Tool.setEnableScrolling(false);
        findViewById(R.id.btn_RightI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() + 50, CHSV_Tool.getScrollY());
            }
        });
        findViewById(R.id.btn_LeftI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHSV_Tool.scrollTo(CHSV_Tool.getScrollX() - 50, CHSV_Tool.getScrollY());
            }
        });
        // A long press sets the flag and starts RptUpdater. The touch listener below clears the
        // flag on ACTION_UP or ACTION_CANCEL, which stops the repeating scroll.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        findViewById(R.id.btn_RightI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returns false so the view still handles the event and the click and long-click
                // listeners keep working.
                if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });
        findViewById(R.id.btn_LeftI).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });
        findViewById(R.id.btn_LeftI).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });
        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            animateButton(v);
            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();

        });
        // Starts false so onStop records a FAULT exit unless the back dialog's YES has run.
        isBackPressed = false;
        drawablePopsImages();
        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();

        // An empty placeholder gives replay and resume a valid runnable to remove before the first
        // term has ever been posted.
        runnableFlashing = () -> {
        };

        timeViewTimer = (TextView) findViewById(R.id.txtTimer);
        handler = new Handler();
        // Zeroes the stopwatch so the first runTimer counts from 00:00:00.
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        isUnlocked = "no";
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
        onPauseCalled = false;
        // All SQLite reads and writes on this screen go through this open manager.
        dbManager = new DBManagerGroupLiveSessionFlash(this);
        dbManager.open();
        speechCustom = new TextToSpeechCustom(getApplication());


        findViewById(R.id.back_icon).setOnClickListener(view -> onBackPressed());

        position = 0;


        // Created now so the cancel calls in the next button and onStop have a Timer to act on
        // before any question has flashed.
        t2 = new Timer();

        buttonNext = findViewById(R.id.btn_nextI);
        buttonReplay = findViewById(R.id.buttonReplay);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);

        // The question list stays hidden; terms are shown only one at a time through
        // txtNumberShowHere.
        recyclerViewQuestions.setVisibility(View.GONE);
        layoutSound.setVisibility(View.VISIBLE);
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        // Asynchronous: the server's last unlocked question number lands in questionNumber
        // whenever the reply arrives, which may be before or after the countdown dialog reads it.
        getLastQuestion();
        // Clears the whole answer and resets the beads, rather than removing one character.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);
            ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");

        });


        // Each digit is appended to both fields. edt_AnswerBox decides whether the question counts
        // as attempted, and txt_GivenAns holds the value that is graded and stored.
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
        // Allows a single decimal point; a second press is ignored once txt_GivenAns already holds
        // one.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {

            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });

        // Grades and stores the current answer, then starts the post-and-advance chain through
        // updateQuestionStaus. On the last question, when the label reads Submit, it also asks
        // whether to submit the whole exercise.
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            animateButton(v);
            // The pause button's enabled state stands for "not paused"; while paused only a
            // warning is shown.
            if (findViewById(R.id.btn_pause).isEnabled()) {

                dialogIsOpened = true;

                // Stops any term still scheduled to flash for this question.
                t2.cancel();

                // Splits seconds into hours, minutes and seconds; for example 3725 gives 1, 2 and
                // 5, formatted as "1:02:05".
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                String timeTaken = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;

                    TimeBuff += MillisecondTime;

                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;
                    SweetAlertDialog submitDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                // YES submits: the current rows are posted with SUBMIT, which
                                // deletes them on success.
                                sweetAlertDialog.dismissWithAnimation();
                                sweetAlertDialogSub = sweetAlertDialog;
                                flagSubmit = false;
                                sendDataToServer("SUBMIT");

                            })
                            .setCancelButton("NO!", sweetAlertDialog -> {
                                // NO restarts the running flag, sets flagSubmit and opens the back
                                // dialog, so the student then chooses between exiting and staying.
                                running = true;
                                sweetAlertDialogSub = sweetAlertDialog;
                                flagSubmit = true;
                                dialogIsOpened = false;
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    submitDialog.setCanceledOnTouchOutside(false);
                    submitDialog.setCancelable(false);
                    submitDialog.show();

                }
                // This grading runs after the submit branch as well, so the last answer is stored
                // and posted as NEXT while the submit dialog is still on screen.
                String answerStatus = "Wrong";
                String attemptStatus = "YES";
                // An empty answer box is stored as Not Attempted with attempt status NO, and no
                // comparison is made.
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    answerStatus = "Not Attempted";
                    attemptStatus = "NO";
                } else {
                    String correctAnswerStatus = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs != null && correctAnswerStatus.length() != 0) {
                        try {
                        // Without a decimal point on either side, both values must be plain digits
                        // and are compared as ints; for example actual "7" and given "07" both
                        // parse to 7 and count as Correct, while "-3" is not digits-only and
                        // becomes NA.
                        if (!actualAnswerIs.contains(".") && !correctAnswerStatus.contains(".")) {
                            if (actualAnswerIs.matches("[0-9]+") && correctAnswerStatus.matches("[0-9]+")) {
                                if ((Integer.parseInt(actualAnswerIs.trim())) != (Integer.parseInt(correctAnswerStatus.trim()))) {
                                    answerStatus = "Wrong";
                                } else {
                                    answerStatus = "Correct";
                                }
                            } else {
                                answerStatus = "NA";
                            }
                        } else {
                            // With a decimal point on either side, the values are compared as
                            // floats; for example "12.5" and "12.50" are equal and count as
                            // Correct.
                            if ((Float.parseFloat(actualAnswerIs)) != (Float.parseFloat(txt_GivenAns.getText().toString()))) {
                                answerStatus = "Wrong";
                            } else {
                                answerStatus = "Correct";
                            }
                        }
                        } catch (NumberFormatException e) {
                            answerStatus = "NA";
                        }
                    }
                }
                // A blank given answer is stored as "NA" rather than an empty string.
                if (txt_GivenAns.getText().toString().trim().equalsIgnoreCase("")) {
                    txt_GivenAns.setText("NA");
                }
                // Stores the graded answer and posts all rows to the server. The next question is
                // loaded only after that post succeeds.
                updateQuestionStaus(timeTaken, txt_GivenAns.getText().toString().trim(), answerStatus, attemptStatus, String.valueOf(questionNumber), activityPrimaryId, id_id);
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            }
        });
        // Reads the session keys and the flash timing from the launching intent.
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            try {
                // A SPEED of 0, or no SPEED extra at all, falls back to 300 ms per term.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0) {
                    flashtimemillis = 300;
                } else {
                    flashtimemillis = getIntent().getDoubleExtra("SPEED", 0);
                }
                if (getIntent().getStringExtra("INTERVAL").isEmpty() && getIntent().getStringExtra("INTERVAL").equals("")) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception exception) {
                flashtimemillis = 300;
                intervalForNextQue = "100";
            }

            // Restores a previous session for this exercise. questionNumber ends at the last row's
            // questionNo, or at the OPENQUESTION int extra (default 1) when that column is null,
            // and each row also writes a RESUME record.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursor.moveToFirst()) {
                    String previousVal;
                    while (!cursor.isAfterLast()) {
                        previousVal = cursor.getString(cursor.getColumnIndex("questionNo"));
                        cursor.moveToNext();
                        if (previousVal == null) {
                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                        } else {
                            questionNumber = Integer.parseInt(previousVal);
                        }
                        String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", dateTime, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) cursor.close();
            }
            @SuppressLint("SimpleDateFormat")
            String timeStamp = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

            // One preference file per session id holds the session's first start time.
            // sendDataToServer later sends it as startdatetime.
            SharedPreferences settings = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            String archived = settings.getString(id_id + "FLAG", "TRUE");
            // Only the first opening writes the start time; setting the flag to "FALSE" keeps
            // later openings from overwriting it.
            if (archived.equals("TRUE")) {
                editor.putString(id_id, timeStamp);
                editor.putString(id_id + "FLAG", "FALSE");
                editor.apply();
            }
            dbManager.insertDateTime(activityPrimaryId, timeStamp, id_id);

            Log.e("SURUVATTARIKh", " -- " + settings.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }
        TextView textView;
        textView = findViewById(R.id.textViewCountDown);

        // A restart skips the visible countdown: its overlay is hidden and the count is 0,
        // otherwise the count is 4.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textView, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textView, 4);

            }
        }
        // Runs when the countdown ends. It maps the TYPE extra to a dialog title, using the raw
        // TYPE for unlisted values and a blank title when TYPE is missing.
        countDownAnimation.setCountDownListener(animation -> {
            String activityName;
            if (getIntent().getStringExtra("TYPE") != null) {
                if (getIntent().getStringExtra("TYPE") != null) {
                    switch (Objects.requireNonNull(getIntent().getStringExtra("TYPE"))) {
                        case "Addition":
                            activityName = "Addition";
                            break;
                        case "Addition-and-Subtract":
                            activityName = "Addition-and-Subtract";
                            break;
                        case "Multiplication":
                            activityName = "Multiplication";
                            break;
                        case "Perfect Division":
                            activityName = "Perfect-Division";
                            break;
                        case "Imperfect Division":
                            activityName = "Imperfect-Division";
                            break;
                        case "HCF":
                            activityName = "Finding H.C.F.";
                            break;
                        case "LCM":
                            activityName = "Finding L.C.M.";
                            break;
                        case "Imperfect Square Root":
                            activityName = "Finding-Imperfect-Square-Root";
                            break;
                        case "Perfect Square Root":
                            activityName = "Finding-Perfect-Square-Root";
                            break;
                        case "Decimal Add-and-Subtract":
                            activityName = "Decimal-Add-and-Subtract";
                            break;
                        case "Decimal Multiplication":
                            activityName = "Decimal-Multiplication";
                            break;
                        case "Percentage":
                            activityName = "Finding-Percentage";
                            break;
                        default:
                            activityName = Objects.requireNonNull(getIntent().getStringExtra("TYPE"));
                            break;
                    }
                } else {
                    activityName = " ";
                }
            } else {
                activityName = " ";
            }
            SweetAlertDialog sd = new SweetAlertDialog(LandScapeGroupLiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE);
            sd.setTitleText(activityName + " Activity. ");
            sd.setContentText("");
            sd.setConfirmText("OK");
            sd.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                // Picks the starting question, starts the stopwatch and loads the question.
                // Loading it with FIRST also posts its text to the server and starts flashing if
                // it is unlocked.
                speechCustom.mute();
                Log.e("QNUMBERINDEX", " --> " + questionNumber);
                // A value of 0 means neither the server nor a saved session supplied a number, so
                // OPENQUESTION decides: a string extra is parsed, otherwise the int extra is used
                // with a default of 1.
                if (questionNumber == 0) {
                    rlatvCountDown.setVisibility(View.GONE);
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    if (getIntent() != null) {
                        if (getIntent().getStringExtra("OPENQUESTION") != null) {
                            String openQuestion = getIntent().getStringExtra("OPENQUESTION");
                            questionNumber = Integer.parseInt(openQuestion);
                        } else {
                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                        }
                    } else {
                        questionNumber = 1;
                    }

                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                } else if (questionNumber == 1) {

                    rlatvCountDown.setVisibility(View.GONE);
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    if (getIntent() != null) {
                        if (getIntent().getStringExtra("OPENQUESTION") != null) {
                            String openQuestion = getIntent().getStringExtra("OPENQUESTION");
                            questionNumber = Integer.parseInt(openQuestion);
                        } else {
                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                        }
                    } else {
                        questionNumber = 1;
                    }
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                    String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitResumeDateTime(activityPrimaryId, dateTime, questionNumber + "");
                    Log.e("ISDILOG!", "NODIALOG");
                } else {
                    // Any higher number, from the server or a saved session, is kept as it is, and
                    // the question is resumed there.
                    timeViewTimer.setText("0:0:0");
                    String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitResumeDateTime(activityPrimaryId, dateTime, questionNumber + "");
                    rlatvCountDown.setVisibility(View.GONE);
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                }
            });
            sd.setCanceledOnTouchOutside(false);
            sd.setCancelable(false);
            sd.show();
        });

        // Sets the count again from ISRESTART and starts the countdown; the listener above runs
        // when it finishes.
        startCountDownAnimation();
        // Replays the current question while not paused. It counts the replay, reloads the
        // question so its terms flash again from the first, and locks the replay button for 3.5
        // seconds.
        findViewById(R.id.layReplay).setOnClickListener(view -> {
            animateButton(view);
            if (findViewById(R.id.btn_pause).isEnabled()) {
                ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                // Drops the end-of-term callback from the earlier flash so it cannot run over the
                // replayed one.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            }
        });


        // With a real session id in portrait, the exercise continues in GroupLiveFlashActivity
        // with the same keys, current question and timing. The return skips everything below.
        if (!(id_id.equals("0"))) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                startActivity(new Intent(this, GroupLiveFlashActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ID_ID", id_id).putExtra("OPENQUESTION", questionNumber).putExtra("ISRESTART", "NO").putExtra("TYPE", getIntent().getStringExtra("TYPE")).putExtra("SPEED", getIntent().getDoubleExtra("SPEED", 0)).putExtra("INTERVAL", intervalForNextQue).putExtra("ISREPEAT", "NO")
                        .putExtra("group_name", getIntent().getStringExtra("group_name")));
                finish();
                return;
            } else {
                speechCustom.unmute();

            }
        }


        if (!(id_id.equals("0"))) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                speechCustom.mute();
                startActivity(new Intent(this, GroupLiveFlashActivity.class).putExtra("ACTIVITYPRIMARYID", activityPrimaryId).putExtra("ID_ID", id_id).putExtra("ISRESTART", "NO").putExtra("TYPE", getIntent().getStringExtra("TYPE")).putExtra("SPEED", flashtimemillis).putExtra("INTERVAL", intervalForNextQue).putExtra("ISREPEAT", "NO"));
                finish();
            } else {
                speechCustom.unmute();

            }
        }


    }

    /**
     * Plays the bounce animation on a tapped view as press feedback; it changes no state.
     */
    private void animateButton(View view) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }

    //Auto Enable View
    private void autoEnableView(View view) {
        // Disables the view at once and re-enables it after 3500 ms, which keeps replay from being
        // triggered again during that window.
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 3500);
    }

    //speak
    private void speakOut2(String text) {
        // Turns the music stream to its maximum volume, then plays each whitespace-separated word
        // through the speech helper with 500 ms of silence after it.
        AudioManager mAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        String spliter = "\\s+";
        String[] arrExtListSpliter;
        arrExtListSpliter = text.split(spliter);
        for (int i = 0; i < arrExtListSpliter.length; i++) {
            if (i == 0) {
                speechCustom.play(arrExtListSpliter[i]);
            } else {
                speechCustom.play(arrExtListSpliter[i]);
            }
            speechCustom.setPlaySilence(500);
        }
    }

    /**
     * Shows a random reward image for one second between questions, with the stopwatch stopped and
     * the main layout hidden. After that it restores the layout and loads questionNumber, which
     * checkForceStop has already advanced.
     */
    private void showImage() {

        dialogIsOpened = false;

        Toast toast = new Toast(getApplicationContext());

        running = false;

        stopTimer();

        RelativeLayout linearIdsLayout = findViewById(R.id.relativeMainExercisePage);
        linearIdsLayout.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));

        ImageView img = (ImageView) layout.findViewById(R.id.imf);
        // One random index picks the image and its matching background from the paired lists.
        int n = randomGenerator.nextInt(drawableIds.size());
        img.setImageResource(drawableIds.get(n));
        img.setBackgroundResource(drawableIdsBack.get(n));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        // After 1000 ms the toast is cancelled and the next question is fetched with NEXT, which
        // flashes it if it is already unlocked.
        new Handler().postDelayed(() -> {
            toast.cancel();
            linearIdsLayout.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            dialogIsOpened = false;
        }, 1000);
    }


    /**
     * Asks the server whether this session has been force-stopped. If it has, a blocking dialog
     * leads back to the exercise list; otherwise the answer fields are cleared and, when called
     * with FROMREGULARCALL, the next question is loaded.
     */
    private void checkForceStop(String fullOfQuestions) {

        StringRequest stringRequested = new StringRequest(Request.Method.POST, URLs.SERVER_URL,

                response -> {
                    try {
                        int startpos = response.indexOf('{');
                        String data = response.substring(startpos);
                        JSONObject jsonobject = new JSONObject(data);

                        JSONArray result = jsonobject.getJSONArray("result");
                        // Only the first entry of the result array is read.
                        JSONObject allPapers = result.getJSONObject(0);

                        String curretStatus = allPapers.getString("isforcedStop");

                        // Only the string "1" counts as a forced stop; any other value continues
                        // the exercise.
                        if (curretStatus.equals("1")) {
                            running = false;
                            SweetAlertDialog sd = new SweetAlertDialog(LandScapeGroupLiveFlashActivity.this, SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("Activity Forced Stopped By Teacher!");
                            sd.setContentText("");
                            sd.setConfirmText("OK");
                            sd.setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                startActivity(new Intent(this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();
                            });
                            sd.setCancelable(false);
                            sd.setCanceledOnTouchOutside(false);
                            sd.show();
                        } else {
                            // Only the regular post-answer path advances. The FROMRESUMEMETHOD
                            // call from onResume just clears the answer fields.
                            if (fullOfQuestions.equals("FROMREGULARCALL")) {
                                // Advances one question and never past the total. For example,
                                // with 10 questions, question 9 moves to 10 and the button becomes
                                // Submit, while question 10 stays put.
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
                        }
                    } catch (Exception e) {
                        // A malformed reply is treated as "not stopped", so the exercise still
                        // advances.
                        if (fullOfQuestions.equals("FROMREGULARCALL")) {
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

            // A network error is treated as "not stopped" too, so a failed check never blocks
            // progress.
            if (fullOfQuestions.equals("FROMREGULARCALL")) {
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
                SharedPreferences settings;
                settings = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> MyData = new HashMap<>();
                MyData.put("student_id", settings.getString("StudentId", "0"));
                MyData.put("id", id_id);
                MyData.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + MyData);
                return MyData;
            }
        };
        // 12.5-second timeout and no retries.
        stringRequested.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequested);
    }

    /**
     * Resets the start count from ISRESTART (0 or 4) before starting, matching what onCreate
     * chose.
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

    // region Send Question/Data To Server.
    private void sendDataToServer(final String catB) {
        // Builds one JSON document from every local row of this session, with test-level fields,
        // per-question summaries and an abacusTestData array of per-question details. It posts
        // that document through postExerciseData, with catB of NEXT after each answer or SUBMIT at
        // the end.
        String startDateTime, endDateTime;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences settings;
        settings = getSharedPreferences("STARTDATE" + id_id, Context.MODE_PRIVATE);
        startDateTime = settings.getString(id_id, "");
        endDateTime = sdf.format(new Date());

        // Counts come from the store. Wrong is attempted minus correct, so 8 attempted with 5
        // correct gives 3, and answers graded NA count as wrong.
        int totalAnswersCorrect = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int totalQuestionsAttempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        int totalQuestionsAnswersWrong = totalQuestionsAttempted - totalAnswersCorrect;
        int totalQuestionsNotAttempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        // One row per question. An empty cursor posts nothing.
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (cursor.moveToFirst()) {
                JSONObject exerciseObject = new JSONObject();
                JSONArray questionsArray = new JSONArray();
                String activityType = "0";
                while (!cursor.isAfterLast()) {
                    try {
                        // The test-level fields are rewritten for every row, so the last row's
                        // values are the ones sent.
                        exerciseObject.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        exerciseObject.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        exerciseObject.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        exerciseObject.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        exerciseObject.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        exerciseObject.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        exerciseObject.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        exerciseObject.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        exerciseObject.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        exerciseObject.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        exerciseObject.put("totalAttempted", totalQuestionsAttempted);
                        exerciseObject.put("notAttempted", totalQuestionsNotAttempted);
                        exerciseObject.put("correctAnswer", totalAnswersCorrect);
                        exerciseObject.put("wrongAnswer", totalQuestionsAnswersWrong);
                        exerciseObject.put("startdatetime", startDateTime);
                        exerciseObject.put("enddatetime", endDateTime);
                        // This row's activityPrimaryId is passed on and sent as the
                        // activity_primary_id parameter.
                        activityType = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        JSONObject jsonObjectFaultMode = new JSONObject();
                        // These columns hold JSON arrays stored as text. A row whose text will not
                        // parse throws into the catch below, and only that question is left out
                        // while the loop continues.
                        JSONArray jsonArrayFaultMode = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray exitDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray exitResumeDateTimeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray submitAnswerArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray modeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray timeRequiredArray = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray startDateTimeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray endDateTimeArray = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        String actualAnswer = cursor.getString(cursor.getColumnIndex("quesAns"));


                        Log.e("ANSWERSTATUS ", " 1 --> " + submitAnswerArray.toString());
                        Log.e("ANSWERSTATUS ", " 2 --> " + actualAnswer);
                        Log.e("ANSWERSTATUS ", " 3 --> " + edt_AnswerBox.getText().toString());
                        // each question is graded by its own first answer, not by what the answer box holds now
                        String given = submitAnswerArray.optString(0);
                        // Same grading rules as the next button: digits-only values compare as
                        // ints, values with a decimal point compare as floats, and an empty value
                        // or a parse failure gives NA.
                        String answersStatus;
                        try {
                        if (given.length() == 0 || actualAnswer.length() == 0) {
                            answersStatus = "NA";
                        } else if (!given.contains(".") && !actualAnswer.contains(".")) {
                            if (given.matches("[0-9]+") && actualAnswer.matches("[0-9]+")) {
                                if ((Integer.parseInt(given.trim())) != (Integer.parseInt(actualAnswer.trim()))) {
                                    answersStatus = "Wrong";
                                } else {
                                    answersStatus = "Correct";
                                }
                            } else {
                                answersStatus = "NA";
                            }
                        } else {
                            if ((Float.parseFloat(given)) != (Float.parseFloat(actualAnswer))) {
                                answersStatus = "Wrong";
                            } else {
                                answersStatus = "Correct";
                            }
                        }
                        } catch (NumberFormatException e) {
                            answersStatus = "NA";
                        }


                        // Summary key per question, for example "a3" for question 3.
                        String questionNumber = "a" + cursor.getString(cursor.getColumnIndex("quesNum"));
                        // The value is "NA" when the first answer is empty, otherwise answer, time
                        // and status joined by dashes, for example "25-0:00:04-Correct".
                        exerciseObject.put(questionNumber, submitAnswerArray.getString(0).equals("") ? "NA" : submitAnswerArray.getString(0) + "-" + timeRequiredArray.getString(0) + "-" + answersStatus);
                        // The first entry of each history array goes under a plain key; later
                        // entries get numbered keys in the loop further down.
                        if (startDateTimeArray.length() != 0)
                            jsonObjectFaultMode.put("startDateTime", startDateTimeArray.getString(0));
                        if (endDateTimeArray.length() != 0)
                            jsonObjectFaultMode.put("endDateTime", endDateTimeArray.getString(0));
                        if (submitAnswerArray.length() != 0)
                            jsonObjectFaultMode.put("submittedAns", submitAnswerArray.getString(0));
                        if (timeRequiredArray.length() != 0)
                            jsonObjectFaultMode.put("timeRequired", timeRequiredArray.getString(0));
                        if (modeArray.length() != 0) {
                            jsonObjectFaultMode.put("ModeFinal", modeArray.getString(0));
                            Log.e("MODEIS INSERT ", modeArray.getString(0));
                        }

                        jsonObjectFaultMode.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObjectFaultMode.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));

                        jsonObjectFaultMode.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObjectFaultMode.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                        String pauseTimed, resumeTimed;

                        // A missing pause or resume time is sent as a fixed placeholder string
                        // instead of null.
                        if (cursor.getString(cursor.getColumnIndex("pauseDateTime")) == null) {
                            pauseTimed = "0000-00-0 00:00:00";
                        } else {
                            pauseTimed = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        }

                        jsonObjectFaultMode.put("pauseTime", pauseTimed);
                        if (cursor.getString(cursor.getColumnIndex("resumeDateTime")) == null) {
                            resumeTimed = "0000-00-0 00:00:00";
                        } else {
                            resumeTimed = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        }

                        jsonObjectFaultMode.put("resumeTime", resumeTimed);

                        // Exit times are numbered from 1 and paired by index with the resume
                        // times; formal exits are numbered after the fault exits. A missing
                        // resume entry ends the loop through the catch.
                        try {
                            // For example, two fault exits become exitDateTime1 and exitDateTime2,
                            // each with the resume time at the same index.
                            for (int i = 0; i < jsonArrayFaultMode.length(); i++) {
                                jsonObjectFaultMode.put("exitDateTime" + (i + 1), jsonArrayFaultMode.getString(i));
                                jsonObjectFaultMode.put("exitResumeDateTime" + (i + 1), exitResumeDateTimeArray.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        try {

                            // Continuing that example, one formal exit becomes exitDateTime3,
                            // paired with resume entry index 2.
                            for (int i = 0; i < exitDateTime.length(); i++) {

                                jsonObjectFaultMode.put("exitDateTime" + (jsonArrayFaultMode.length() + i + 1), exitDateTime.getString(i));

                                jsonObjectFaultMode.put("exitResumeDateTime" + (jsonArrayFaultMode.length() + i + 1), exitResumeDateTimeArray.getString(jsonArrayFaultMode.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }
                        try {
                            // Answers after the first are repeats from replays. For example,
                            // ansGiven ["5","7"] sends submittedAns "5" and repeatAns1 "7", with
                            // the matching start, end, time and mode under the same suffix.
                            for (int i = 0; i < submitAnswerArray.length(); i++) {
                                if (i != 0) {
                                    if (submitAnswerArray.length() > i) {
                                        jsonObjectFaultMode.put("repeatAns" + (i), submitAnswerArray.getString(i));
                                    }
                                    if (startDateTimeArray.length() > i) {
                                        jsonObjectFaultMode.put("startDateTime" + (i), startDateTimeArray.getString(i));
                                    }
                                    if (endDateTimeArray.length() > i) {
                                        jsonObjectFaultMode.put("endDateTime" + (i), endDateTimeArray.getString(i));
                                    }
                                    if (timeRequiredArray.length() > i) {
                                        jsonObjectFaultMode.put("timeRequired" + (i), timeRequiredArray.getString(i));
                                    }
                                    if (modeArray.length() > i) {
                                        jsonObjectFaultMode.put("ModeRepeat" + (i), modeArray.getString(i));
                                    }

                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }
                        // The question's own terms are attached as parsed JSON.
                        jsonObjectFaultMode.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));

                        questionsArray.put(jsonObjectFaultMode);
                        // The growing array is put back on each row, so the final object holds
                        // every question that parsed.
                        exerciseObject.put("abacusTestData", questionsArray);
                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                    // The post is sent only once, after the last row, and the loop then ends.
                    if (!cursor.moveToNext()) {
                        // The id read from USER_INFO is only passed along; the request itself
                        // sends StudentId from USERIFOLOGIN.
                        SharedPreferences sharedPreferenceUserInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                        String studentId = sharedPreferenceUserInfo.getString("SUSER_ID", "0");
                        postExerciseData(exerciseObject.toString(), activityType, studentId, id_id, catB);
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            //Don't do anything
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    // Post Exercise Data To Server
    final void postExerciseData(final String exerciseResult, final String activityPrimaryId, final String iduser_id, final String iduser_idD, final String catB) {
        // Posts the built exercise JSON behind a blocking progress dialog with the stopwatch
        // stopped. SUBMIT success clears local data and returns to the list, NEXT success hands
        // over to checkForceStop to advance, and failure offers a retry of the same payload.
        Log.e("IIIDDDD", " EXEDT -> " + iduser_idD);
        running = false;

        stopTimer();

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequested = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETBATCHNOS-->", " --> " + response);
            pDialog.dismiss();
            if (catB.equals("SUBMIT")) {
                // Deletes this session's question rows. When any were removed, questionNumber is
                // read back from the remaining session rows, with 1 used for a null value.
                int res = dbManager.delete(activityPrimaryId, iduser_idD);
                if (res > 0) {

                    Cursor cursor = dbManager.fetchSession(activityPrimaryId, iduser_idD);
                    try {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                String value = cursor.getString(cursor.getColumnIndex("questionNo"));
                                cursor.moveToNext();
                                if (value == null) {
                                    questionNumber = 1;
                                } else {
                                    questionNumber = Integer.parseInt(value);
                                }
                                seconds = 1;
                                millis = 0;
                            }
                        }
                    } catch (Exception ignored) {
                        //Don't do anything
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                }


                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Done")
                        .setContentText("Exercise submitted successfully!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            // Session rows are removed only once the student taps OK, just before
                            // returning to the exercise list with a cleared task.
                            dbManager.deleteSessions(activityPrimaryId, iduser_idD);
                            finish();
                            startActivity(new Intent(this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                        })
                        .show();
            } else {
                // After a NEXT post succeeds, the force-stop check decides whether to advance to
                // the next question.
                checkForceStop("FROMREGULARCALL");
            }

        }, error -> {

            // On failure the student can resend the identical payload (TRY AGAIN calls this method
            // again) or open the exit dialog.
            Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
            pDialog.dismiss();

            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            sd.setTitle("Hey,");
            sd.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
            sd.setConfirmText("TRY AGAIN");
            sd.setCancelText("EXIT");
            sd.setConfirmClickListener(sweetAlertDialog -> {

                sweetAlertDialog.dismissWithAnimation();

                postExerciseData(exerciseResult, activityPrimaryId, iduser_id, iduser_idD, catB);

            });
            sd.setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                onBackPressed();
            });


            sd.setCancelable(false);
            sd.setCanceledOnTouchOutside(false);
            sd.show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences settings;
                settings = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> MyData = new HashMap<>();
                MyData.put("u_flag", "post_next_excercise_group");
                // c_status is "1" for the final submit and "0" after each answer; any other catB
                // sends no c_status.
                if (catB.equals("SUBMIT")) {
                    MyData.put("c_status", "1");
                } else if (catB.equals("NEXT")) {
                    MyData.put("c_status", "0");
                }
                MyData.put("student_id", settings.getString("StudentId", "0"));//Student_id
                MyData.put("s_answers", exerciseResult);
                MyData.put("activity_primary_id", activityPrimaryId);
                MyData.put("id", iduser_idD);
                // Sends the question label as displayed, for example "3/10".
                MyData.put("qno_", txt_QuestionNumber.getText().toString());

                Log.e("LIVESUBM-->", " -->params  " + MyData);
                return MyData;
            }
        };
        // 30-second timeout with up to 3 retries and no backoff growth.
        stringRequested.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0.0f));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequested);

    }

    // endregion

    //region SQLITE Function

    private void updateQuestionStaus(String timeTaken, String givenAns, String answerStatus, String attemptStatus, String questionNo, String primaryId, String activity) {
        // Saves the graded answer for this question with its end time, the stopwatch text and mode
        // "L", then posts every row as NEXT. That post's success runs checkForceStop, which loads
        // the next question.
        @SuppressLint("SimpleDateFormat")
        String endDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.update(questionNo, primaryId, givenAns, timeTaken, answerStatus, attemptStatus, "NULL", endDateTime, timeViewTimer.getText().toString(), activity, "L");
        sendDataToServer("NEXT");
        ((SorobanView) findViewById(R.id.soroban_view)).resetBeads();
    }

    private void fetchDataFromSqlLite(String questionNo, String primeryActivityId, String currentStatus) {
        // Loads a question from the store, posts its text to the server, and either starts
        // flashing it (when unlocked) or locks the keypad. It also updates the question label and
        // the next/Submit button. It records a session row first, with the start time and a
        // placeholder end time.
        seconds = 1;
        millis = 0;
        @SuppressLint("SimpleDateFormat")
        String startDateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        String endDateTime = "0000-00-00 00:00:00";
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNo), primeryActivityId, startDateTime, endDateTime, "PAUSE", id_id);

        JSONArray jsonArrayQuestion = new JSONArray();
        Cursor cursor = dbManager.fetchQuestionNumber(questionNo, primeryActivityId, startDateTime, id_id);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Reads columns by name across every returned row, so a later row overwrites
                    // values taken from an earlier one.
                    for (String cn : cursor.getColumnNames()) {
                        switch (cn) {

                            case "maxRow": {

                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(cn)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(cn)));
                                break;
                            }

                            case "quesAns": {

                                // Kept for the next button's grading of this question.
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(cn));

                                break;
                            }

                            case "totalQuestions": {

                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(cn)));
                                break;
                            }

                            case "isUnlocked": {
                                Log.e("isUnlocked ", " isUnlocked --> " + cursor.getString(cursor.getColumnIndex(cn)));

                                isUnlocked = cursor.getString(cursor.getColumnIndex(cn));

                                // falls through: the value is also tried as a question array
                            }

                            case "question": {

                                try {
                                    jsonArrayQuestion = new JSONArray(cursor.getString(cursor.getColumnIndex(cn)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQuestion);
                                } catch (Exception ignored) {
                                    Log.e("QUESTION ", " Exception --> " + ignored);
                                }
                                break;
                            }
                        }
                    }
                } while (cursor.moveToNext());


                // A fresh list even when the question JSON failed to parse, in which case it stays
                // empty. An item missing quesNum or quesSign is logged and skipped.
                questionsModelsList = new ArrayList<>();
                for (int i = 0; i < jsonArrayQuestion.length(); i++) {
                    try {

                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArrayQuestion.getJSONObject(i).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArrayQuestion.getJSONObject(i).getString("quesSign"));

                        questionsModelsList.add(modelQuestion);

                    } catch (Exception e) {
                        Log.e("ACMEDEV ", " EXCEPTION --> " + e);
                    }
                }
                // The text is posted for locked questions too, before the unlock check below.
                sendCurrentQuestion(questionsModelsList);
                // Unlocked: flashing restarts from the first term on a new Timer with the
                // stopwatch stopped. speakOut starts the stopwatch after the last term.
                if (isUnlocked.equals("yes")) {
                    position = 0;
                    running = false;
                    stopTimer();
                    seconds = 0;
                    millis = 0;

                    t2.cancel();

                    t2 = new Timer();
                    startNumShow();
                } else {
                    disableButtons();
                }

                recyclerViewQuestions.setLayoutManager(new LinearLayoutManager(this));

                recyclerViewQuestions.setAdapter(new QuestionsAdapter(getApplicationContext(), questionsModelsList));
            }

        } catch (Exception ignored) {
        } finally {

            if (cursor != null) cursor.close();
        }
        // Shown as number over total, for example "3/10". If the cursor was empty, the total is
        // whatever the previous load left.
        txt_QuestionNumber.setText(questionNo + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        //----------------------Set Button according to question no----------------------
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

    /**
     * Shows the term at position, then advances position. The first term waits 2000 ms; every
     * later term waits intervalForNextQue ms, with an empty value treated as 100. With 300 ms
     * speed and 100 ms interval, the first term appears after 2 s, stays 300 ms, and the next
     * appears 100 ms after it is cleared.
     */
    private void startNumShow() {
        t2.cancel();
        t2 = new Timer();
        t2.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                        Log.e("QUESTIONSIGN ", " POS--> " + position);
                        // Past the last term the timer is cancelled; speakOut's callback for the
                        // last term has already handled the end of the question.
                        if (position >= questionsModelsList.size()) {
                            t2.cancel();
                        } else {
                            // The first term gets a root sign or an "LCM of"/"HCF of" prefix; any
                            // other sign shows the bare value.
                            if (position == 0) {
                                switch (questionsModelsList.get(position).getQuestionSign()) {
                                    case "sqrroot":
                                        speakOut("\u221A " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "lcm":
                                        speakOut("LCM of " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "hcf":
                                        speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    default:
                                        speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                }
                            } else {
                                // Later terms are prefixed by their sign, for example "+ 5", "-3",
                                // "× 4" or "÷ 2". lcm and hcf terms are joined with "and".
                                Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position).getQuestionSign());
                                switch (questionsModelsList.get(position).getQuestionSign()) {
                                    case "sqrroot":
                                        speakOut("\u221A " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "lcm":
                                        speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                   case "hcf":
                                       speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "plus":
                                        speakOut("+ " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "sub":
                                        speakOut("-" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "multiply":
                                        speakOut("" + "\u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "percentage":
                                        speakOut("% " + "\u00D7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "division":
                                        speakOut("" + "\u00F7 " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    default:
                                        speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                }
                            }
                        }
                        // Advances even on the tick that only cancels, so position stays at or
                        // above the term count until the next load resets it.
                        position++;
                    }

                }, position == 0 ? 2000 : Long.parseLong(intervalForNextQue.equals("") ? "100" : intervalForNextQue), 100
        );
    }

    /**
     * Shows the replay overlay for 3500 ms with the stopwatch stopped. It then hides the overlay
     * and sets running true only when no dialog is open and the exercise is not paused.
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
     * Joins the terms into one display string and posts it through sendCQuestion. For example, 12
     * followed by plus 5 and sub 3 gives "12\n + 5\n - 3\n", while a first term signed hcf gives
     * "HCF 12 " before the rest.
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsList) {
        try {
            StringBuilder completeQue = new StringBuilder();
            for (int i = 0; i < questionsModelsList.size(); i++) {
                if (i == 0) {
                    if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        completeQue.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sqrroot")) {
                        completeQue.append("\u221A").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("hcf")) {
                        completeQue.append("HCF ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("lcm")) {
                        completeQue.append("LCM ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                    } else {
                        completeQue.append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    }
                } else {
                    if (questionsModelsList.get(i).getQuestionSign().equals("plus")) {
                        completeQue.append(" ").append("+").append(" ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sub")) {
                        completeQue.append(" ").append("-").append(" ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        completeQue.append("" + "\u00D7 ").append(" ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("division")) {
                        completeQue.append(" ").append("\u00F7").append(" ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    } else {
                        completeQue.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    }
                }
            }
            Log.e("INDEXI0", " try --> " + completeQue);
            // Resets the resend count so every new question gets its own two resends.
            callFlag = 0;
            sendCQuestion(completeQue.toString());

        } catch (Exception ignored) {
            Log.e("INDEXI0", " Exception --> " + ignored);
        }
    }

    /**
     * Posts the question text for this session id. A "failed" reply is resent while callFlag is
     * below 2, raising the count each time.
     */
    private void sendCQuestion(String queCurrent) {

        StringRequest stringRequested = new StringRequest(Request.Method.POST, URLs.SERVER_URL,

                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    // A byte-order mark is removed before the reply is compared with "failed".
                    String data = response.replaceAll("\\uFEFF", "");
                    if (data.equals("failed")) {
                        if (callFlag < 2) {
                            callFlag++;
                            sendCQuestion(queCurrent);
                        }
                    } else {
                        if (data.replaceAll("\\uFEFF", "").equals("success")) {
                        }
                    }

                }, error -> {
            Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error));

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences settings;
                settings = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> MyData = new HashMap<>();
                MyData.put("u_flag", "post_live_questions");
                MyData.put("student_id", settings.getString("StudentId", "0"));
                MyData.put("question", queCurrent);
                MyData.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + MyData);
                return MyData;

            }
        };
        // 12.5-second timeout with no Volley retries; resends happen only through the "failed"
        // path above.
        stringRequested.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequested);
    }

    /**
     * Wraps every character in its own font tag, using the colour mapped to that character or
     * DEFAULT_COLOR. For example, "12" with only "1" mapped to red gives a red 1 and a #FAFAFA 2
     * inside a CDATA wrapper, which is then parsed with Html.fromHtml.
     */
    public Spanned convertToHtml(String input, Map<String, String> colors) {
        StringBuilder processedText = new StringBuilder();
        processedText.append("<![CDATA[");
        for (int i = 0; i < input.length(); i++) {
            String subString = String.valueOf(input.charAt(i));
            String hexColor = colors.get("" + input.charAt(i));
            if (hexColor == null) {
                hexColor = DEFAULT_COLOR;
            }
            processedText.append(String.format(FONT_REPLACEMENT, hexColor, subString));
        }
        processedText.append("]]>");
        return Html.fromHtml(processedText.toString());
    }


    //endregion

    class RptUpdater implements Runnable {
        /**
         * While the increment or decrement flag is set, each run scrolls the tool strip 50 px and
         * posts a new instance after 100 ms. Clearing the flag lets the chain end on its next run.
         */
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

    // region Start Timer.
    private void stopTimer() {
        // Removes the pending tick and zeroes every stopwatch field, so the next runTimer counts
        // from zero and the display reads 00:00:00.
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
     * Starts the stopwatch from now. Each tick shows minutes, seconds and milliseconds of TimeBuff
     * plus the elapsed time; for example 75432 ms shows "1:15:432".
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
                    // A zero delay reposts the tick on every main-loop pass while running stays
                    // true.
                    handler.postDelayed(this, 0);
                } else {
                    // Once running is false, the tick resets the display and stops reposting
                    // itself.
                    timeViewTimer.setText("00:00:00");

                }
            }

        };
        handler.postDelayed(runnable, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            @SuppressLint("SimpleDateFormat")
            String pauseResumeTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            // Writes a PAUSE session row and a pause record. Failures are only printed, so leaving
            // the screen never throws from here.
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, pauseResumeTime, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, pauseResumeTime, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            dbManager.updatePauseNResumeCount(activityPrimaryId, String.valueOf(questionNumber));

            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

            sd.setTitleText("Hey,");
            sd.setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sd.setConfirmText("RESUME NOW");
            // RESUME NOW removes any pending flash callback and reloads the question, so an
            // unlocked question flashes again from its first term.
            sd.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {
                };
                txtNumberShowHere.setVisibility(View.VISIBLE);

                fetchDataFromSqlLite((String.valueOf(questionNumber)), activityPrimaryId, "NEXT");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);

                ((Snackbar.SnackbarLayout) snackbar.getView()).setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
            });
            if (!sd.isShowing()) {
                sd.show();
                sd.setCancelable(false);
                sd.setCanceledOnTouchOutside(false);
            } else {
                sd.dismissWithAnimation();
            }
        }
        checkForceStop("FROMRESUMEMETHOD");
    }

    @Override
    public void onBackPressed() {
        final SweetAlertDialog sd;

        sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sd.setTitleText("Is It Really Very Important For You To Exit Activity?");
        sd.setContentText("");
        sd.setConfirmText("YES");
        sd.setConfirmClickListener(sDialog -> {
            running = false;
            stopTimer();
            // Makes onStop record this exit as FORMAL instead of FAULT.
            isBackPressed = true;
            @SuppressLint("SimpleDateFormat")
            String dateTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.updateExitDateTime(activityPrimaryId, dateTime, questionNumber + "", "FORMAL");
            sDialog.dismissWithAnimation();
            // Also closes the submit dialog if it is still showing, so it does not outlive the
            // screen.
            if (sweetAlertDialogSub != null && sweetAlertDialogSub.isShowing())
                sweetAlertDialogSub.dismissWithAnimation();
            startActivity(new Intent(this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();

        });
        sd.setCancelButton("NO!", sweetAlertDialog -> {
            // Adds the time since the last start to TimeBuff only if the stopwatch was running,
            // then starts a new count.
            if (!flagSubmit) {
                handler.removeCallbacks(runnable);
                if (running) {
                    TimeBuff += MillisecondTime;
                }
                running = true;
                runTimer();
                isBackPressed = false;
                sweetAlertDialog.dismissWithAnimation();
            } else {
                isBackPressed = false;
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        sd.setCancelable(false);
        sd.setCanceledOnTouchOutside(false);
        sd.show();

    }

    @Override
    protected void onStop() {
        // Unregisters the receiver added in onStart, cancels the flash timer and mutes speech. It
        // then stores in the EXITTYPE preferences whether this stop followed a confirmed back
        // (FORMAL) or anything else (FAULT).
        unregisterReceiver(broadcastReciver);
        SharedPreferences sharedPF = getSharedPreferences("EXITTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPF.edit();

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

    @Override
    protected void onDestroy() {
        // Stops the shared queue that the lazy getter may have created.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        // Creates the queue on first use, so every request on this screen shares one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    private void speakOut(String vice, int postt) {

        // On the main thread, puts the term on screen and cancels the timer, so each schedule
        // shows one term; a new Timer is created so the next startNumShow has one to cancel.
        runOnUiThread(() -> {
            txtNumberShowHere.setText(vice);

            t2.cancel();

            t2 = new Timer();
        });

        // After flashtimemillis this either finishes the question or clears the term and schedules
        // the next one. The last term is recognised by matching both the digits of its text and
        // its index.
        runnableFlashing = () -> {
            // Keeps only digits and dots for the match; for example "+ 25" becomes "25".
            String numOnly = vice.replaceAll("[^0-9\\.]", "");
            if (numOnly.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && postt == questionsModelsList.size() - 1) {

                // After the last term, when the exercise is not paused and no dialog is open, the
                // keypad is enabled, the replay overlay is shown briefly and the answer stopwatch
                // starts. Otherwise the stopwatch stays stopped.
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
                // For a term that is not the last, the display is cleared and startNumShow shows
                // the next term after the interval; while paused, flashing stops here.
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();
                }
            }
        };
        // The term stays visible for flashtimemillis milliseconds before this callback runs.
        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashtimemillis);
    }


    //endregion
    @Override
    public void onSorobanValueChanged(String value) {
        // Each bead change overwrites both answer fields with the soroban's value instead of
        // appending to them.
        updateText(value);
    }

    /**
     * Guided bead completion is not acted on here.
     */
    @Override
    public void onSorobanGuidedBeadsDone() {
    }

    private void updateText(String numb) {
        Log.e("ACMEDEV", " --> CALL");
        // Both branches put the soroban value into the two fields the next button reads, so beads
        // and keypad feed the same answer.
        if (!(numb.equalsIgnoreCase("0"))) {
            edt_AnswerBox.setText(numb);
            txt_GivenAns.setText(numb);
        } else {
            edt_AnswerBox.setText("0");
            txt_GivenAns.setText("0");
        }

    }

    private void getLastQuestion() {
        // Fetches the group's last unlocked question number into questionNumber. A reply without a
        // '{' or a non-numeric value is only logged, leaving questionNumber unchanged, and no
        // retry policy is set, so Volley's default applies.
        StringRequest stringRequested = new StringRequest(Request.Method.POST, URLs.SERVER_URL,

                response -> {
                    try {
                        int startpos = response.indexOf('{');
                        String data = response.substring(startpos);
                        JSONObject jsonObject = new JSONObject(data);
                        questionNumber = Integer.parseInt(jsonObject.getString("last_unlocked_question"));
                    } catch (Exception ex) {
                        Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + ex);
                    }
                }, error -> Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {

                SharedPreferences settings;
                settings = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> MyData = new HashMap<>();
                MyData.put("u_flag", "get_group_last_question");
                MyData.put("group_name", getIntent().getStringExtra("group_name"));
                MyData.put("student_id", settings.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + MyData);
                return MyData;
            }
        };
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequested);

    }

}
