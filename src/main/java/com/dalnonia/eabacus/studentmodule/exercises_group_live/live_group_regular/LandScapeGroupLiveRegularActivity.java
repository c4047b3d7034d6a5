package com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_regular;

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

import androidx.appcompat.app.ActionBar;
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
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.QuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.countdownanimation.CountDownAnimation;
import com.dalnonia.eabacus.studentmodule.storage.group.DBManagerGroupLiveSession;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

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
 * Registered as the SorobanView listener in onCreate, so every bead change arrives in
 * onSorobanValueChanged and overwrites whatever the keypad typed.
 */
public class LandScapeGroupLiveRegularActivity extends AppCompatActivity implements SorobanView.Listener {

    public int mValue;
    /**
     * Action string matched by the receiver built in onStart; any broadcast carrying it makes the
     * activity pull the exercise from the server again through refreshAllDataInDB.
     */
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_regular";
    private DBManagerGroupLiveSession dbManager;
    /**
     * Color that convertToHtml uses for any character with no entry in the colors map it is given.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Format for one character in convertToHtml: %1$s takes the color and %2$s the character, so
     * "#FAFAFA" and "7" give <font color='#FAFAFA'>7</font>.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    private Map<String, String> colors_;
    /**
     * Rows of the question currently shown. fetchDataFromSqlLite replaces this with a new list on
     * each load, and its size decides whether the swipe-up hint appears.
     */
    private List<ModelQuestion> questionsModelsList;

    private String excercise_type;
    private Button buttonNext;
    private LinearLayout linearLayoutMain;
    private RecyclerView recyclerViewQuestions;
    private LinearLayout layoutSound;
    private String testCreationDate;
    /**
     * Display parts of the stopwatch, computed by runTimer. These capitalised fields are separate
     * from the lowercase seconds and millis fields that the next button and the session rows use.
     */
    int Seconds, Minutes, MilliSeconds;
    private BroadcastReceiver broadcastReciver;
    private String activity_primary_id,activity_name;
    private CountDownAnimation countDownAnimation;
    private RelativeLayout rlatvCountDown;

    /**
     * Scroll container around the soroban tool. onCreate turns its own scrolling off, so it moves
     * only through the arrow buttons, 50 pixels per tap or per RptUpdater step.
     */
    CHorizontalScrollView CHSV_Tool;

    //SOROBAN TOOL
    private EditText edt_AnswerBox;
    /**
     * Mirror of edt_AnswerBox: every keypad and soroban input writes to both. The next button
     * checks edt_AnswerBox for emptiness, but it grades and stores the text of this view.
     */
    private TextView txt_GivenAns;
    /**
     * Shows the question header as "number/total", for example "3/10". postExerciseData sends this
     * text as qno_ when it builds its parameters.
     */
    private TextView txt_QuestionNumber;

    /**
     * A fresh receiver is registered each time the activity becomes visible. onStop unregisters
     * it, so the two calls stay paired and only one receiver is live at a time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //REGISTER RECEIVER THAT REFRESHES THE EXERCISE DATA
        broadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(NOTIFY_ACTIVITY_ACTION)) {
                    refreshAllDataInDB();
                }
            }
        };
        IntentFilter filter = new IntentFilter(NOTIFY_ACTIVITY_ACTION);
        registerReceiver(broadcastReciver, filter);
    }

    /**
     * Posts u_flag get_group_excercise_regular with the stored StudentId and, from the reply,
     * takes the result entry whose id equals the ID_ID extra. That entry's metadata fills the
     * abacus fields. Each item of its abacusTestData is written to the local store with
     * updateAgain, and isUnlocked defaults to "no" when the item lacks it. Entries with other ids
     * are ignored. Every failure is only logged, so the screen keeps whatever the store held
     * before.
     */
    private void refreshAllDataInDB() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        // Everything before the first '{' is dropped before parsing. If the reply
                        // has no '{', indexOf returns -1, substring(-1) throws, and the catch
                        // below logs it.
                        int index = response.indexOf('{');
                        JSONObject jsonObj = new JSONObject(response.substring(index));

                        JSONArray jsonArray = jsonObj.getJSONArray("result");

                            // An empty result array skips both the store update and the reload
                            // below.
                            if (!jsonArray.toString().equals("[]")){
                                for(int i=0;i<jsonArray.length();i++){
                                    // Ids are compared after trimming both sides. A missing ID_ID
                                    // extra makes this call throw, and the catch below handles it.
                                    if (getIntent().getStringExtra("ID_ID").trim().equals(jsonArray.getJSONObject(i).getString("id").trim())){
                                        Log.e("IDVALUESIS"," --> "+"FROMSEr "+jsonArray.getJSONObject(i).getString("id"));
                                        Log.e("IDVALUESIS"," --> "+"FROMINt "+getIntent().getStringExtra("ID_ID"));
                                        id_id = jsonArray.getJSONObject(i).getString("id");
                                        activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                                        activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                                        activity_name = jsonArray.getJSONObject(i).getString("activity_name");

                                        //-- MAKE QUES JSONOBJECT WITH RESPONSE
                                        JSONObject jsonObjQuestion = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                                        //-- MAKE ABACUS TEST DATA JSONARRAY WITH RESPONSE
                                        JSONArray abacusTestData = jsonObjQuestion.getJSONArray("abacusTestData");

                                        abacusTestCode = jsonObjQuestion.getString("abacusTestCode");
                                        abacusTestCategory = jsonObjQuestion.getString("abacusTestCategory");
                                        testCreationDate = jsonObjQuestion.getString("testCreationDate");
                                        testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                                        abacusTestType = jsonObjQuestion.getString("abacusTestType");
                                        excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                                        totalQuestionss = jsonObjQuestion.getString("totalQuestions");
                                        result = jsonObjQuestion.getString("result");
                                        errorDesc = jsonObjQuestion.getString("errorDesc");
                                        maxDigit = jsonObjQuestion.getString("maxDigit");
                                        maxRow = jsonObjQuestion.getString("maxRow");
                                        maxDecimal = jsonObjQuestion.getString("maxDecimal");

                                        for (int d = 0; d < abacusTestData.length(); d++) {

                                            if (getIntent().getStringExtra("ID_ID").equals(id_id)){
                                                // The arguments are the item's question text, its
                                                // quesNum, activity_primary_id from the server
                                                // entry, id_id and the unlock flag. An item without
                                                // isUnlocked is stored as locked.
                                                dbManager.updateAgain(abacusTestData.getJSONObject(d).getString("questions"), abacusTestData.getJSONObject(d).getString("quesNum"), activity_primary_id,id_id, abacusTestData.getJSONObject(d).has("isUnlocked") ? abacusTestData.getJSONObject(d).getString("isUnlocked") : "no");
                                            }

                                        }
                                    }
                                }

                                // The current question is reloaded only when its list is hidden,
                                // that is, when it was locked or the screen is between questions.
                                // fetchDataFromSqlLite resets seconds and restarts the timer, so a
                                // visible question that is being answered is left alone.
                                if (recyclerViewQuestions.getVisibility() != View.VISIBLE) {
                                    // The reload uses activityPrimaryId from the intent, not the
                                    // activity_primary_id read from the server above.
                                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,"NEXT");
                                }
                            }
                    } catch (Exception e) {
                        Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                    }
                },
                error -> {
                    Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                }
        ) {
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_excercise_regular");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        // A timeout of 12500 ms with zero retries and no backoff, so each refresh is a single
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }
    /**
     * Turns off clicks on the ten digits, the decimal point, shuffle and btn_next while a question
     * is locked. Only clickability changes; enabled states, such as the one set on btn_shuffle by
     * fetchDataFromSqlLite and checkForceStop, stay as they were.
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
     * Reverse of disableButtons. It runs when a loaded question is unlocked, and when
     * updateQuestionStaus finds no row to update so that the student can try again.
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
     * Called by SorobanView on each bead change; the value replaces whatever the keypad appended.
     */
    @Override
    public void onSorobanValueChanged(String value) {
        updateText(value);
    }

    @Override
    public void onSorobanGuidedBeadsDone() {

    }

    /**
     * Writes the soroban value into both answer views so they stay identical. "0" in any letter
     * case is written as the plain "0".
     */
    private void updateText(String value) {
        Log.e("VEDBIZ", " --> " + "CALL");
        if (!value.equalsIgnoreCase("0")) {
            edt_AnswerBox.setText(value);
            txt_GivenAns.setText(value);
        } else {
            edt_AnswerBox.setText("0");
            txt_GivenAns.setText("0");
        }
    }

    /**
     * Main-thread handler that runs the stopwatch runnable. The pause paths call removeCallbacks
     * on it to freeze the display.
     */
    Handler handler;
    /**
     * MillisecondTime is the time since StartTime for the current run, TimeBuff carries the time
     * from earlier runs, and UpdateTime is their sum. The pause paths add MillisecondTime to
     * TimeBuff before removing the callback, while stopTimer sets all four to zero.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    Runnable runnable;
    /**
     * Filled from the matching server entry by refreshAllDataInDB.
     */
    private String maxDigit, maxRow, maxDecimal;

    /**
     * Builds the screen in a set order: the layout and tool, getLastQuestion, the button
     * listeners, the open database, the resume and start-date records, and last the countdown
     * whose end loads the first question. When the device is in portrait and id_id is not "0", it
     * hands the same exercise to GroupLiveRegularActivity and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_tool_group);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Log.e("FETCHINGCALLTAG"," LINTENT "+getIntent().getIntExtra("OPENQUESTION",9));

        Utilities.preventSSNSR(getWindow());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The orientation is locked first, then LandScapeFlashActivity.lockOrientationLandscape is
        // applied. The icon below lets the student switch between a locked orientation and
        // FULL_SENSOR.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        LandScapeFlashActivity.lockOrientationLandscape(this);
        // Toggles the orientation. From FULL_SENSOR it goes back to LOCKED with the lock icon;
        // from anything else it goes to FULL_SENSOR with the unlock icon, so the first tap after
        // start unlocks rotation.
        findViewById(R.id.imgOriLandScape).setOnClickListener(v -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeGroupLiveRegularActivity.this,
                        R.drawable.icon_portrait_lock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                ((ImageView) findViewById(R.id.imgOriLandScape)).setImageDrawable(ContextCompat.getDrawable(LandScapeGroupLiveRegularActivity.this,
                        R.drawable.icon_portrait_unlock));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        });

        //--TOOL
        SorobanView sorobanView = findViewById(R.id.soroban_view);
        sorobanView.setConfig(1);
        sorobanView.setSorobanListener(this);
        sorobanView.resetBeads();

        CHSV_Tool = findViewById(R.id.CHSV_Tool);
        // With its own scrolling off, the tool moves only through the arrow buttons and
        // RptUpdater.
        CHSV_Tool.setEnableScrolling(false);

        // The reply arrives asynchronously and overwrites questionNumber. The countdown listener
        // below branches on questionNumber, so which branch runs depends on whether this reply
        // came in before the countdown ended.
        getLastQuestion();

        findViewById(R.id.receive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateButton(view);
                // The refresh is asynchronous, so the fetch right after it reads the store as it
                // stood before the reply. The refresh reloads again by itself later if the
                // question list is hidden.
                refreshAllDataInDB();
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,"NEXT");
            }
        });

        // Each tap moves the tool 50 pixels. The long-press handlers below repeat the same step.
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

        // A long press sets mAutoIncrement and starts an RptUpdater chain that scrolls right every
        // REP_DELAY ms until the touch listener clears the flag. Returning false leaves the long
        // press unconsumed, so the view may still deliver its ordinary click on release.
        findViewById(R.id.btn_RightI).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        // Lifting or cancelling the touch clears mAutoIncrement, which ends the RptUpdater chain
        // on its next run. Returning false lets the normal click and long-click handling continue.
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

        // Left-hand twin of the long press above; it drives mAutoDecrement.
        findViewById(R.id.btn_LeftI).setOnLongClickListener(arg0 -> {
            mAutoDecrement = true;
            repeatUpdateHandler.post(new RptUpdater());
            return false;
        });

        findViewById(R.id.btn_LeftI).setOnTouchListener((v, event) -> {
            if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    && mAutoDecrement) {
                mAutoDecrement = false;
            }
            return false;
        });

        // Clears only the beads, whereas img_Backspace also empties both answer views.
        findViewById(R.id.reset_buttonI).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanView1 = findViewById(R.id.soroban_view);
            sorobanView1.resetBeads();
        });


        // Per-launch state: the question counts as locked until a load says otherwise, and the
        // exit counts as not formal until the back dialog confirms it.
        isUnlocked = "no";
        isBackPressed = false;
        // showImage reads both drawable lists and the Random that this call sets up.
        drawablePopsImages();
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        findViewById(R.id.layReplay).setVisibility(View.GONE);

        //-- SQL LITE
        dbManager = new DBManagerGroupLiveSession(this);
        dbManager.open();

        findViewById(R.id.back_icon).setOnClickListener(view -> onBackPressed());

        // Timer state starts at zero with the display at 00:00:00. runTimer starts only once an
        // unlocked question is loaded.
        onPauseCalled = false;
        timeViewTimer = findViewById(R.id.txtTimer);
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        timeViewTimer.setText("00:00:00");
        buttonNext = findViewById(R.id.btn_nextI);
        linearLayoutMain = findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.GONE);
        // The list starts visible; fetchDataFromSqlLite hides it when the loaded question is
        // locked.
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        //-- SOROBAN TOOL
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);

        // Backspace clears the whole answer, not one character, and it also resets the beads.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            animateButton(v);
            SorobanView sorobanView1 = findViewById(R.id.soroban_view);
            sorobanView1.resetBeads();
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });

        // Each digit is appended to both views so the mirrored texts stay the same. The soroban
        // listener later replaces them outright.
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
        // A second decimal point is refused, judged on the text of txt_GivenAns.
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Handles an answer. If the pause gate allows it, the answer is graded and stored through
        // updateQuestionStaus, which posts it and so leads on to the next question. On the last
        // question, where the button reads "Submit", a confirm dialog is shown as well.
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            animateButton(v);
            findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
            // Goes ahead only while btn_pause is enabled. Otherwise the student is told the
            // activity is paused, and nothing is stored.
            if (findViewById(R.id.btn_pause).isEnabled()) {
                // Builds H:MM:SS from the seconds field; for example, 3725 seconds gives 1:02:05.
                // Loads and resumes set seconds to 1, so the value used is whatever seconds holds
                // at the moment of the tap.
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;
                @SuppressLint("DefaultLocale")
                String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
                // show() does not wait for an answer, so on the last question the grading and
                // updateQuestionStaus below run at once, before the student chooses YES or NO. The
                // timer is stopped first, and MillisecondTime is added to TimeBuff.
                if (buttonNext.getText().toString().equals("Submit")){
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                // YES posts the whole exercise with the flag SUBMIT, which sends
                                // c_status 1.
                                sDialog.dismissWithAnimation();
                                //***SUBMIT
                                sendDataToServer("SUBMIT");
                                flagSubmit = false;
                            })
                            .setCancelButton("NO!",
                                    sDialog -> {
                                        // NO sets running from the list's visibility without
                                        // restarting the timer, then marks flagSubmit and opens
                                        // the exit dialog. Because flagSubmit is set, that
                                        // dialog's NO branch skips the timer restart.
                                        if (recyclerViewQuestions.getVisibility() == View.VISIBLE){
                                            running = true;
                                        }else {
                                            running = false;
                                        }
                                        flagSubmit = true;
                                        buttonNext.setText("Submit");
                                        onBackPressed();
                                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                }

                String timer = time;
                String actAns;
                String ansGive;
                String status;
                // An empty answer box is stored as not attempted, with ansGive "NO".
                if (edt_AnswerBox.getText().toString().trim().length()==0) {
                    ansGive = "NO";
                    status = "Not Attempted";
                }
                else {
                    // The grading rules: a dot on either side compares as float, plain digits on
                    // both sides compare as int, and anything else is "NA". For example, expected
                    // "12.5" and given "12.50" are Correct, and "007" against "7" is Correct. "-5"
                    // against "-5" is "NA", because the minus sign fails the digit pattern.
                    actAns = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs != null && actAns.length() != 0) {
                        try {
                        if (actualAnswerIs.contains(".") || actAns.contains(".")) {
                            if (Float.parseFloat(actualAnswerIs) == Float.parseFloat(txt_GivenAns.getText().toString())) {
                                status = "Correct";
                            } else {
                                status = "Wrong";
                            }
                        } else if (actualAnswerIs.matches("[0-9]+") && actAns.matches("[0-9]+")) {
                            if (Integer.parseInt(actualAnswerIs.trim()) == Integer.parseInt(actAns.trim())) {
                                status = "Correct";
                            } else {
                                status = "Wrong";
                            }
                        } else {
                            status = "NA";
                        }
                        } catch (NumberFormatException e) {
                            status = "Wrong";
                        }
                    } else {
                        status = "Wrong";
                    }
                    ansGive = "YES";
                }

                // A blank shown answer is replaced by "NA" in the view, so "NA" is the answer that
                // gets stored.
                if (txt_GivenAns.getText().toString().trim().equalsIgnoreCase("")) {
                    txt_GivenAns.setText("NA");
                }
                // Passes the H:MM:SS string, the stored answer, the status, the attempted flag,
                // the question number, activityPrimaryId and id_id.
                updateQuestionStaus(timer, txt_GivenAns.getText().toString().trim(), status,ansGive,String.valueOf(questionNumber), activityPrimaryId,id_id);
            } else {
                new SweetAlertDialog(LandScapeGroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            }
        });

        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            Log.e("GROUPLIVEREG"," 3--> "+getIntent().getIntExtra("OPENQUESTION",1));
            //--PAUSE RESUME DATA
            Cursor cursor = dbManager.fetchSession(activityPrimaryId,id_id);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        QUESTIONNO = cursor.getString(cursor.getColumnIndex("questionNo"));
                        cursor.getString(cursor.getColumnIndex("activityID"));
                        Log.e("GROUPLIVEREG"," 4--> "+getIntent().getIntExtra("OPENQUESTION",1));
                        questionNumber = getIntent().getIntExtra("OPENQUESTION",1);
                        openQuestionAt = getIntent().getIntExtra("OPENQUESTION",1);
                        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime,"RESUME",id_id);
                        seconds = 1;
                        millis = 0;
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                cursor.close();
            } finally {
                if (cursor != null) cursor.close();
            }

            //--SHARED PREFERENCE FOR START EXERCISE
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String endTime = dateFormat.format(new Date());
            //--STARTDATE
            SharedPreferences pref = getSharedPreferences("STARTDATE", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Saves the start time of the first opening of this id_id. The key id_id + "FLAG"
            // flips to FALSE after the first write, so later openings keep the original start,
            // which sendDataToServer sends as startdatetime. insertDateTime, by contrast, records
            // every opening.
            String flag = pref.getString(id_id+"FLAG", "TRUE");
            if (flag.equals("TRUE")) {
                editor.putString(id_id, endTime);
                editor.putString(id_id+"FLAG", "FALSE");
                editor.apply();
            }
            dbManager.insertDateTime(activityPrimaryId, endTime,id_id);
            Log.e("SURUVATTARIKh", " -- " + pref.getString(activityPrimaryId, "NOTHING") + " -- ");

        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        TextView txtCountDown = findViewById(R.id.textViewCountDown);

        if (getIntent() != null) {
            // ISRESTART "YES" skips the visible countdown, with a start count of 0 and the overlay
            // hidden; any other value shows a count from 4. The extra must be present, because
            // equals is called on it.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(txtCountDown, 0);
            }else {

                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(txtCountDown, 4);
            }
        }

        // When the countdown ends, the question to open is chosen from questionNumber. A value of
        // 0 or 1 waits 1.5 s and then reads OPENQUESTION, and 1 also records exitResumeDateTime.
        // Any other value, such as 5 from getLastQuestion, is loaded at once.
        countDownAnimation.setCountDownListener(animation -> {
            Log.e("QNUMBERINDEX"," --> "+questionNumber);
            rlatvCountDown.setVisibility(View.GONE);
            if (questionNumber == 0) {
                new Handler().postDelayed(() -> {
                    Log.e("QNUMBERINDEX"," --> q"+getIntent().getStringExtra("OPENQUESTION"));
                    seconds = 1;
                    millis = 0;

                    if (getIntent() != null) {
                        // OPENQUESTION is a String from the list and an int from the portrait
                        // handoff; without either the question is 1.
                        if (getIntent().getStringExtra("OPENQUESTION") != null) {
                            questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                        } else {
                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                        }
                    } else {
                        questionNumber = 1;
                    }
                    Log.e("QNUMBERINDEX"," --> "+questionNumber);
                    fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");
                }, 1500);

            } else if ((questionNumber == 1)) {

                new Handler().postDelayed(() -> {
                    if (getIntent() != null) {
                        if (getIntent().getStringExtra("OPENQUESTION") != null) {
                            questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                        } else {
                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                        }
                    } else {
                        questionNumber = 1;
                    }
                    seconds = 1;
                    millis = 0;
                    fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");
                    // The resume time is stamped after the load is requested, against the question
                    // number just chosen.
                    String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    //--exitResumeDateTime
                    dbManager.updateExitResumeDateTime(activityPrimaryId, currentDateandTime, questionNumber + "");
                    Log.e("ISDILOG!", "NODIALOG");

                }, 1500);

            } else {

                seconds = 1;
                millis = 0;
                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"FIRST");
            }
        });

        // Starts the countdown whose listener is set just above. The start count is chosen again
        // from ISRESTART, matching the value given to the constructor.
        startCountDownAnimation();
        if (!id_id.equals("0")) {
            // In portrait, the same exercise is handed to GroupLiveRegularActivity with QUESTIONNO
            // as OPENQUESTION, and this activity finishes. The handoff is skipped when id_id is
            // "0".
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                startActivity(new Intent(LandScapeGroupLiveRegularActivity.this, GroupLiveRegularActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("ID_ID", id_id)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("ISREPEAT", "NO")
                        .putExtra("OPENQUESTION", QUESTIONNO)
                        .putExtra("group_name", getIntent().getStringExtra("group_name")));
                finish();
            }
        }
    }


    /**
     * Plays R.anim.bounce with a MyBounceInterpolator(0.2, 20). It is visual only and starts
     * before the tap's own work.
     */
    private void animateButton(View v) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        animation.setInterpolator(interpolator);
        v.startAnimation(animation);
    }

    /**
     * Fills two parallel lists of 25 drawable IDs each, one of front images and one of
     * backgrounds, where index i of one pairs with index i of the other. It also creates the
     * Random that showImage uses. Both lists must keep the same length, because showImage draws
     * one index from drawableIds.size() and reads both lists with it.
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
     * Reward step between questions: the timer stops, the main layout hides, and a toast with a
     * random image pair appears while btn_next is unclickable. After 1 s the toast goes and the
     * layout returns. 1.5 s later, which is 2.5 s after the start, btn_next becomes clickable
     * again and questionNumber, already advanced by checkForceStop, is loaded.
     */
    private void showImage() {
        final Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        final RelativeLayout relativeLayout = findViewById(R.id.relativeMainExercisePage);
        relativeLayout.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));
        ImageView imageView = layout.findViewById(R.id.imf);
        // nextInt(size) yields 0 to 24, which is a valid index into both lists.
        int num1 = randomGenerator.nextInt(drawableIds.size());
        imageView.setImageResource(drawableIds.get(num1));
        imageView.setBackgroundResource(drawableIdsBack.get(num1));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        findViewById(R.id.btn_next).setClickable(false);

        new Handler().postDelayed(() -> {
            toast.cancel();
            new Handler().postDelayed(() -> {
                findViewById(R.id.btn_next).setClickable(true);
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber),activityPrimaryId,"NEXT");
            }, 1500);
            relativeLayout.setVisibility(View.VISIBLE);
        }, 1000);
    }

    /**
     * Posts get_forcestop_flag for id_id. If the first result has isforcedStop "1", the timer
     * stops and a non-cancellable dialog sends the student to the exercise list with the task
     * cleared. Otherwise, and also on a parse failure or a network error, a FROMREGULARCALL caller
     * advances to the next question, so a failed check never blocks progress. A FROMRESUMEMETHOD
     * caller reacts only to the force stop.
     */
    private void checkForceStop(String source) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("ISFORCEDSTOPPED-->", " --> "+response);
                    try {
                        int index = response.indexOf('{');
                        JSONObject jsonObj = new JSONObject(response.substring(index));
                        JSONArray jsonArray = jsonObj.getJSONArray("result");
                        // Only the first result entry is read. An empty array throws and takes the
                        // catch path, which still advances.
                        if (jsonArray.getJSONObject(0).getString("isforcedStop").equals("1")){
                            running = false;
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        startActivity(new Intent(LandScapeGroupLiveRegularActivity.this, LiveGroupExercisesListActivity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                        }else {
                            if (source.equals("FROMREGULARCALL")){
                                // Advances only while below the last question. For example, with
                                // 10 questions, 9 becomes 10 and the button turns to Submit with
                                // shuffle off; at 10 nothing advances, and only the answer views
                                // are cleared.
                                if (questionNumber < totalQuestions) {
                                    questionNumber++;
                                    recyclerViewQuestions.setVisibility(View.GONE);
                                    showImage();
                                    if (questionNumber == totalQuestions) {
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
                    } catch (Exception e) {
                        // Same advance as on the success path, so a malformed reply does not stall
                        // the student.
                        if (source.equals("FROMREGULARCALL")){
                            if (questionNumber < totalQuestions) {
                                questionNumber++;
                                recyclerViewQuestions.setVisibility(View.GONE);
                                showImage();
                                if (questionNumber == totalQuestions) {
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
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Network errors also advance, matching the paths above.
                    if (source.equals("FROMREGULARCALL")){
                    if (questionNumber < totalQuestions) {
                        questionNumber++;
                        recyclerViewQuestions.setVisibility(View.GONE);
                        showImage();
                        if (questionNumber == totalQuestions) {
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
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences1 = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("student_id", sharedPreferences1.getString("StudentId", "0"));
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  "+params);
                return params;
            }
        };
        // One attempt of up to 12500 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));

        getRequestQueue().add(stringRequest);
    }

    /**
     * A single queue shared by every request in this activity. It is made on first use from the
     * application context and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Stopping the queue halts its dispatchers, so requests still waiting in it are not sent once
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * Needs the countDownAnimation created in onCreate. ISRESTART "YES" starts the count at 0, and
     * anything else starts it at 4.
     */
    private void startCountDownAnimation() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")){
                countDownAnimation.setStartCount(0);
                countDownAnimation.start();
            }else {

                countDownAnimation.setStartCount(4);
                countDownAnimation.start();
            }
        }
    }
    /**
     * Builds one JSON object from every stored row of this exercise and posts it with
     * postExerciseData under the given flag. The top level holds the test metadata, the counts,
     * the start and end times, and one summary key per question; abacusTestData holds one detail
     * object per row. A row that throws is logged and left out. An empty cursor posts nothing, so
     * the follow-up step never runs.
     */
    private void sendDataToServer(String flbck) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // The start time saved on the first opening in onCreate, or "" if none was saved under
        // id_id.
        String pref = getSharedPreferences("STARTDATE", MODE_PRIVATE).getString(id_id, "");

        String endTime = dateFormat.format(new Date());
        int resultCount = dbManager.fetchAnswersStatusCount("Correct",id_id);
        int answeredCount = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId,id_id);
        // wrongCount is attempted minus correct; for example, 8 attempted and 5 correct gives 3
        // wrong.
        int wrongCount = answeredCount - resultCount;
        int unansweredCount = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId,id_id);
        // One row per question of this exercise, selected by activityPrimaryId and id_id.
        Cursor cursor = dbManager.fetch(activityPrimaryId,id_id);
        try {
            if (cursor.moveToFirst()) {
                // Each row writes the same metadata keys into object, so the values from the last
                // row read are the ones sent.
                JSONObject object = new JSONObject();
                JSONArray answerArray = new JSONArray();
                String id = "0";

                do {
                    try {
                        object.put("abacusTestCode", cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        object.put("abacusTestCategory", cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        object.put("testCreationDate", cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        object.put("abacusTestType", cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        object.put("totalQuestions", cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        object.put("result", cursor.getString(cursor.getColumnIndex("result")));
                        object.put("errorDesc", cursor.getString(cursor.getColumnIndex("errorDesc")));
                        object.put("maxDigit", cursor.getString(cursor.getColumnIndex("maxDigit")));
                        object.put("maxRow", cursor.getString(cursor.getColumnIndex("maxRow")));
                        object.put("maxDecimal", cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        object.put("totalAttempted", answeredCount);
                        object.put("notAttempted", unansweredCount);
                        object.put("correctAnswer", resultCount);
                        object.put("wrongAnswer", wrongCount);
                        object.put("startdatetime", pref);
                        object.put("enddatetime", endTime);

                        // The last row's activityPrimaryId becomes the id passed to
                        // postExerciseData; it stays "0" if no row got this far.
                        id = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        //-- JSON ARRAY

                        JSONObject object1 = new JSONObject();

                        // Each of these columns holds a JSON array as text. A column that does not
                        // parse throws, and the catch below drops the row.
                        JSONArray startTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));
                        JSONArray endTime1 = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));
                        JSONArray pauses = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));
                        JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray modeIs = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray timeRequired = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray startDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray endDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));
                        String quesAns = cursor.getString(cursor.getColumnIndex("quesAns"));

                        Log.e("ANSWERSTATUS ", " 1 --> "+jsonArray.toString());
                        Log.e("ANSWERSTATUS ", " 2 --> "+quesAns);
                        Log.e("ANSWERSTATUS ", " 3 --> "+edt_AnswerBox.getText().toString());
                        // optString gives "" when ansGiven is empty, and the checks below treat
                        // that as no answer.
                        String given = jsonArray.optString(0);
                        String questions;
                        String statuss;
                        // Status is worked out for every row, using its first answer against the
                        // row's quesAns. Either side empty gives "NA". Plain digits
                        // on both sides compare as integers. A dot on either side compares as
                        // float.
                        if (given.length() == 0 || quesAns.length() == 0) {
                            statuss = "NA";
                        } else {
                            try {
                            if (!given.contains(".") && !quesAns.contains(".")) {
                                if (given.matches("[0-9]+") && quesAns.matches("[0-9]+")) {
                                    if (Integer.parseInt(given.trim()) == Integer.parseInt(quesAns.trim())) {
                                        statuss = "Correct";
                                    } else {
                                        statuss = "Wrong";
                                    }
                                } else {
                                    statuss = "NA";
                                }
                            } else {
                                // For example, given "12" and quesAns "12.0" compare as floats and
                                // are Correct. A digits-only value too large for an int throws
                                // here and becomes "NA", whereas the next button marks the same
                                // case Wrong.
                                if (Float.parseFloat(given) == Float.parseFloat(quesAns)) {
                                    statuss = "Correct";
                                } else {
                                    statuss = "Wrong";
                                }
                            }
                            } catch (NumberFormatException e) {
                                statuss = "NA";
                            }
                        }
                        // The summary key is "a" plus quesNum, so quesNum 3 gives "a3". Its value
                        // is the first given answer, the first duration and the status joined by
                        // dashes, so answer 42 marked correct reads "42-", then the duration, then
                        // "-Correct". An empty first answer, or an empty ansGiven array, gives
                        // "NA".
                        questions = "a" + cursor.getString(cursor.getColumnIndex("quesNum"));
                        String dataMode;
                        if (given.equals("")) {
                            dataMode = "NA";
                        } else {
                            // timeRequired needs a first entry whenever an answer exists.
                            // Otherwise getString throws and the row is dropped.
                            dataMode = jsonArray.getString(0) + "-" + timeRequired.getString(0) + "-" + statuss;
                        }
                        object.put(questions, dataMode);

                        // The first entry of each array goes under the plain key; later entries
                        // get numbered keys in the loop further down.
                        if (startDateTime.length() != 0) {
                            object1.put("startDateTime", startDateTime.getString(0));
                        }
                        if (endDateTime.length() != 0) {
                            object1.put("endDateTime", endDateTime.getString(0));
                        }
                        if (jsonArray.length() != 0) {
                            object1.put("submittedAns", jsonArray.getString(0));
                        }
                        if (timeRequired.length() != 0) {
                            object1.put("timeRequired", timeRequired.getString(0));
                        }

                        if (modeIs.length() != 0) {
                            object1.put("ModeFinal", modeIs.getString(0));
                            Log.e("MODEIS INSERT ", modeIs.getString(0));
                        }
                        object1.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        object1.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        object1.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        object1.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));

                        String pauseTime;
                        // A null pause or resume column is replaced by the fixed placeholder
                        // string, so both keys are always present.
                        if (cursor.getString(cursor.getColumnIndex("pauseDateTime")) == null) {
                            pauseTime = "0000-00-0 00:00:00";
                        } else {
                            pauseTime = cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        }
                        object1.put("pauseTime", pauseTime);

                        String resumeTime;
                        if (cursor.getString(cursor.getColumnIndex("resumeDateTime")) == null) {
                            resumeTime = "0000-00-0 00:00:00";
                        } else {
                            resumeTime = cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        }
                        object1.put("resumeTime", resumeTime);

                        // Fault exits take the keys exitDateTime1, exitDateTime2, … and formal
                        // exits the numbers after them. Each exit is paired with exitResumeDateTime
                        // of the same number. If pauses has fewer entries, getString throws and the
                        // remaining pairs of that loop are dropped.
                        try {
                            for(int c=0;c<startTime.length();c++){
                                object1.put("exitDateTime"+(c+1), startTime.getString(c));
                                object1.put("exitResumeDateTime"+(c+1), pauses.getString(c));
                            }
                        }catch (Exception e){
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        try {
                            // For example, two fault exits and one formal exit give exitDateTime1
                            // and exitDateTime2 from exitFaultDateTime, and exitDateTime3 from
                            // exitDateTime, paired with the third entry of pauses.
                            for(int c=0;c<endTime1.length();c++){
                                object1.put("exitDateTime"+(startTime.length()+c+1), endTime1.getString(c));
                                object1.put("exitResumeDateTime"+(startTime.length()+c+1), pauses.getString(startTime.length()+c));
                            }
                        }catch (Exception e){
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }

                        try {
                            // Index 0 is skipped because it was already written above under the
                            // plain keys. Each later index adds its numbered key only where that
                            // array is long enough; for example, ansGiven ["5","7"] adds
                            // repeatAns1 with "7".
                            for (int counter = 0; counter < jsonArray.length(); counter++) {
                                if (counter != 0) {
                                    if (counter < jsonArray.length()) {
                                        object1.put("repeatAns" + counter, jsonArray.getString(counter));
                                    }
                                    if (counter < startDateTime.length()) {
                                        object1.put("startDateTime" + counter, startDateTime.getString(counter));
                                    }
                                    if (counter < endDateTime.length()) {
                                        object1.put("endDateTime" + counter, endDateTime.getString(counter));
                                    }
                                    if (counter < timeRequired.length()) {
                                        object1.put("timeRequired" + counter, timeRequired.getString(counter));
                                    }
                                    if (counter < modeIs.length()) {
                                        object1.put("ModeRepeat" + counter, modeIs.getString(counter));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }
                        // The question column must parse as a JSON array, or the row is dropped
                        // before it reaches answerArray.
                        object1.put("questions", new JSONArray(cursor.getString(cursor.getColumnIndex("question"))));
                        answerArray.put(object1);
                        // The same answerArray is put again after each row, so the key ends up
                        // holding every row that got this far.
                        object.put("abacusTestData", answerArray);
                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }

                } while (cursor.moveToNext());
                // Posts once after the loop, with the last activityPrimaryId read and SUSER_ID
                // from the USER_INFO preferences.
                SharedPreferences pref1 = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                postExerciseData(object.toString(), id, pref1.getString("SUSER_ID", "0"), id_id,flbck);

            }
        } catch (Exception e) {
            cursor.close();
        } finally {
            if (cursor != null) cursor.close();
        }
    }
    /**
     * Shows a blocking progress dialog and posts the exercise JSON with u_flag
     * post_next_excercise_group. Any successful response counts, whatever its body. For SUBMIT,
     * the stored rows are deleted and a success dialog returns to the exercise list; for NEXT,
     * checkForceStop(FROMREGULARCALL) runs, which advances the question. On error, the timer stops
     * and a dialog offers TRY AGAIN, which reposts the same payload, or EXIT, which opens the back
     * dialog.
     */
    private void postExerciseData(final String jsonObject, final String id, final String id1, final String idid, String flg) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LandScapeGroupLiveRegularActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {

                        Log.e("GETBATCHNOS-->", " --> "+response);
                        sweetAlertDialog.dismiss();
                        // The progress dialog closes before this branch, whichever flag was sent.
                        if (flg.equals("SUBMIT")) {

                            // When rows were deleted, the session rows set questionNumber from the
                            // last row's questionNo, or to 1 when that is null.
                            int count = dbManager.delete(id, idid);
                            if (count > 0) {
                                Cursor cursor = dbManager.fetchSession(id, idid);
                                if (cursor.moveToFirst()) {
                                    do {
                                        String questionNo = cursor.getString(cursor.getColumnIndex("questionNo"));
                                        cursor.getString(cursor.getColumnIndex("activityID"));
                                        cursor.getString(cursor.getColumnIndex("seconds"));

                                        if (questionNo == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(questionNo);
                                        }
                                        seconds = 1;
                                        millis = 0;
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                                Log.e("DELETED", "SESSIONTABLEFOR " + id);
                            }
                            // Session rows are removed only when the student taps OK; then the
                            // task is cleared and the exercise list opens.
                            SweetAlertDialog pDialog = new SweetAlertDialog(LandScapeGroupLiveRegularActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Done")
                                    .setContentText("Exercise submitted successfully!")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sweetAlertDialog1 -> {
                                        sweetAlertDialog1.dismissWithAnimation();
                                        dbManager.deleteSessions(id, idid);
                                        finish();
                                        startActivity(new Intent(LandScapeGroupLiveRegularActivity.this, LiveGroupExercisesListActivity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    })
                                    .show();
                        }else {
                            checkForceStop("FROMREGULARCALL");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
                    sweetAlertDialog.dismiss();
                    SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(LandScapeGroupLiveRegularActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog1.setTitle("Hey,");
                    sweetAlertDialog1.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    sweetAlertDialog1.setConfirmText("TRY AGAIN");
                    sweetAlertDialog1.setCancelText("EXIT");
                    // TRY AGAIN reposts the same JSON with the same flag, so the stored rows are
                    // not read again.
                    sweetAlertDialog1.setConfirmClickListener(sweetAlertDialog12 -> {
                        sweetAlertDialog12.dismissWithAnimation();
                        postExerciseData(jsonObject, id, id1, idid,flg);
                    });
                    sweetAlertDialog1.setCancelClickListener(sweetAlertDialog13 -> {
                        sweetAlertDialog13.dismissWithAnimation();
                        onBackPressed();
                    });
                    sweetAlertDialog1.setCancelable(false);
                    sweetAlertDialog1.setCanceledOnTouchOutside(false);
                    sweetAlertDialog1.show();
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                }
        ) {
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_next_excercise_group");
                // c_status is "1" for SUBMIT and "0" for NEXT; any other flag sends no c_status.
                if (flg.equals("SUBMIT")) {
                    params.put("c_status", "1");
                }else if (flg.equals("NEXT")) {
                    params.put("c_status", "0");
                }
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("s_answers", jsonObject);
                params.put("id", idid);
                // Read when the request builds its parameters, so it holds the header text at that
                // moment, for example "3/10".
                params.put("qno_", txt_QuestionNumber.getText().toString());

                Log.e("LIVESUBM-->", " -->params  "+params);
                return params;
            }
        };
        // A timeout of 30000 ms with up to 3 retries and no backoff, longer than the single 12500
        // ms attempt the other requests here get.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, 3,
                0.0F));

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Stops the timer, stores the answer for this question with dbManager.update, and posts the
     * exercise with NEXT when a row changed. When no row changed, the buttons are enabled again so
     * the student can retry. The parameters questionNumber and id_id shadow the fields, so inside
     * this method they are the strings passed in.
     */
    private void updateQuestionStaus(String timer, String actualAnswer, String status, String ansGive, String questionNumber, String id, String id_id) {
        try {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);

            String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

            // The duration written is the timer text still on screen, for example "1:05:230".
            // Removing the callback above stops the runnable before it can blank the display.
            int update = dbManager.update(questionNumber, id, actualAnswer, timer, status, ansGive, "NULL", currentDateandTime, timeViewTimer.getText().toString(),id_id,"L");

            if (update != 0) {
                sendDataToServer("NEXT");
            } else {
                enableButtons();
            }

            //-- AFTER FINISHING ANY QUESTION RESET BEADS
            SorobanView sorobanView = findViewById(R.id.soroban_view);
            // The beads are reset whether or not the row was updated.
            sorobanView.resetBeads();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //-- SQL LITE
    private int totalQuestions = 0, questionId = 0, questionNumber = 0;
    /**
     * The default "0" is replaced by the ACTIVITYPRIMARYID extra in onCreate; this value keys
     * every store and session call.
     */
    private String activityPrimaryId = "0";
    private String id_id = "0";
    private String unLo = "Def";
    /**
     * Expected answer of the loaded question, copied from its quesAns column by
     * fetchDataFromSqlLite. It is null when the column is null, and the next button then grades
     * the answer as Wrong.
     */
    private String actualAnswerIs = "0";
    private String abacusTestCode;
    private String abacusTestCategory;
    private String abacusTestType;
    private String result;
    private String errorDesc;
    private String activity_id;
    private String totalQuestionss;
    private Random randomGenerator;
    private ArrayList<Integer> drawableIds, drawableIdsBack;
    private TextView timeViewTimer;
    /**
     * Reset to 1 and 0 on every load and in the launch resume check. seconds feeds the H:MM:SS
     * string and the session rows.
     */
    private int millis = 0, seconds = 1;
    /**
     * Gates the stopwatch: while it is true, runTimer's runnable reposts itself, and the first run
     * that sees false shows 00:00:00 and stops.
     */
    private boolean running = false;
    private boolean wasRunning = false;
    /**
     * Set when the student answers NO to the Submit dialog; the back dialog's NO then leaves the
     * timer stopped.
     */
    private boolean flagSubmit = false;
    /**
     * True only after the back dialog's YES. onStop uses it to record a FORMAL rather than a FAULT
     * exit.
     */
    private boolean isBackPressed = false;
    private int countN = 9999;
    private String uSetF = "NEXT";
    private int yesCount = 0;
    private int openQuestionAt = 1;
    private String questionanswer = "";
    /**
     * questionNo from the last session row found at launch, sent as OPENQUESTION in the portrait
     * handoff. It stays "1" when no row exists.
     */
    private String QUESTIONNO = "1";


    /**
     * Loads one question from the store and sets up the screen for it. A PAUSE session row with
     * the current time is written first. Every column of every matching row is read, with later
     * rows overwriting earlier ones, and the question JSON becomes questionsModelsList. An
     * unlocked row enables input and starts the timer; a locked row hides the list, stops the
     * timer and disables input. The header and the Submit label are set last, even when the cursor
     * is empty or reading failed.
     */
    private void fetchDataFromSqlLite(String queNumber, String pid, String mode) {
        Log.e("UNLOCKEDDDDDDDDD", " --> fetchDataFromSqlLite");
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);

        seconds = 1;
        millis = 0;
        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                .format(new Date());
        // Uses the same argument layout as the onPause call: seconds as "1", this question number,
        // the current time in the first time slot, the placeholder string in the second, and the
        // state PAUSE.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(queNumber), pid, currentDateandTime, "0000-00-00 00:00:00", "PAUSE",id_id);

        JSONArray jsonArrayQUestion = new JSONArray();
        Cursor cursor = dbManager.fetchQuestionNumber(queNumber, pid, currentDateandTime, id_id);
        try {
            Log.e("UNLOCKEDDDDDDDDD", " --> fetchDataFromSqlLiteqNum" + queNumber);
            Log.e("UNLOCKEDDDDDDDDD", " --> fetchDataFromSqlLiteallRows" + cursor.getCount());
            if (cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
                do {
                    // Columns are matched by name, and only the listed ones are used; a column
                    // that is not there simply never matches.
                    for (String name : columnNames) {
                        switch (name) {
                            case "totalQuestions":
                                // A non-numeric totalQuestions throws, and the outer catch keeps
                                // whatever fields were already set.
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(name));
                                break;
                            case "isUnlocked":
                                Log.e("isUnlocked ", " isdasUnlocked --> " + cursor.getString(cursor.getColumnIndex(name)));
                                isUnlocked = cursor.getString(cursor.getColumnIndex(name));
                                break;
                            case "maxRow":
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(name)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(name)));
                                break;
                            case "question":
                                try {
                                    jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(name)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                        }
                    }
                } while (cursor.moveToNext());
                // Each question element needs quesNum and quesSign. An element missing either is
                // logged and skipped, so the list can be shorter than the array.
                questionsModelsList = new ArrayList<>();
                for (int i = 0; i < jsonArrayQUestion.length(); i++) {
                    Log.e("jsonArrayQUestion", " --> " + jsonArrayQUestion.getJSONObject(i));
                    try {
                        ModelQuestion modelQuestions = new ModelQuestion();

                        modelQuestions.setQuestionVal(jsonArrayQUestion.getJSONObject(i).getString("quesNum"));
                        modelQuestions.setQuestionSign(jsonArrayQUestion.getJSONObject(i).getString("quesSign"));
                        questionsModelsList.add(modelQuestions);

                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                recyclerViewQuestions.setAdapter(new QuestionsAdapter(getApplicationContext(), questionsModelsList));

                Log.e("UNLOCKEDDDDDDDDD", " --> FETQ " + queNumber);
                Log.e("UNLOCKEDDDDDDDDD", " --> FETUnlocked " + isUnlocked);
                // Only the exact string "yes" unlocks the question.
                if (isUnlocked.equals("yes")) {
                    enableButtons();

                    // running must be true before runTimer, or its first run would blank the
                    // display and stop.
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    recyclerViewQuestions.setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_next).setClickable(true);
                    buttonNext.setClickable(true);

                    // The swipe-up hint appears from 3 rows on API 21 to 26 and from 4 rows above
                    // 26. Below API 21 it stays hidden, as set at the top of this method.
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
                } else {
                    // stopTimer sets all timer state to zero, so an unlocked reload later counts
                    // from 0.
                    running = false;
                    stopTimer();
                    seconds = 1;
                    millis = 0;
                    recyclerViewQuestions.setVisibility(View.GONE);
                    findViewById(R.id.btn_next).setClickable(false);
                    buttonNext.setClickable(false);
                    disableButtons();
                }
            }

        } catch (Exception e) {
            cursor.close();
            Log.e("UNLOCKEDDDDDDDDD", " --> allr" + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        // The header is queNumber over totalQuestions, for example "3/10". If no row was read,
        // totalQuestions keeps its previous value, which is 0 on the first load.
        txt_QuestionNumber.setText(queNumber + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Reaching the last question turns the button green with the label "Submit", which the
        // next button checks, and disables shuffle.
        if (Integer.parseInt(queNumber) == totalQuestions) {
            buttonNext.setText("Submit");
            buttonNext.setTextColor(Color.WHITE);
            buttonNext.setBackgroundResource(R.drawable.green_button_background);
            findViewById(R.id.btn_shuffle).setEnabled(false);
            findViewById(R.id.btn_shuffle).setClickable(false);
        }else {
            findViewById(R.id.btn_shuffle).setEnabled(true);
            findViewById(R.id.btn_shuffle).setClickable(true);
        }
    }

    /**
     * Unlock flag of the loaded question. It is set to "no" in onCreate and overwritten from the
     * isUnlocked column on each load.
     */
    private String isUnlocked = "no";

    /**
     * Turns the question rows into one line-broken text and posts it with sendCQuestion. The first
     * row is prefixed by its sign for multiply, sqrroot, hcf or lcm, and otherwise ends with a
     * newline; later rows get " + ", " - ", " × ", "% × " or " ÷ ". For example, rows (plus 12),
     * (sub 5), (plus 3) give "12\n - 5\n + 3\n". A null sign throws in the switch and is only
     * logged.
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsList) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < questionsModelsList.size(); i++) {
                int n;
                if (i == 0) {
                    switch (questionsModelsList.get(i).getQuestionSign()) {
                        case "multiply":
                            n = 0;
                            break;
                        case "sqrroot":
                            n = 1;
                            break;
                        case "hcf":
                            n = 2;
                            break;
                        case "lcm":
                            n = 3;
                            break;
                        default:
                            n = -1;
                    }
                    switch (n) {
                        case 0:
                            stringBuilder.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                            break;
                        case 1:
                            stringBuilder.append("√").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                            break;
                        case 2:
                            stringBuilder.append("HCF ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                            break;
                        case 3:
                            stringBuilder.append("LCM ").append(questionsModelsList.get(i).getQuestionVal()).append(" ");
                            break;
                        default:
                            stringBuilder.append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    }
                } else {
                    switch (questionsModelsList.get(i).getQuestionSign()) {
                        case "plus":
                            n = 0;
                            break;
                        case "sub":
                            n = 1;
                            break;
                        case "multiply":
                            n = 2;
                            break;
                        case "percentage":
                            n = 3;
                            break;
                        case "division":
                            n = 4;
                            break;
                        default:
                            n = -1;
                    }
                    switch (n) {
                        case 0:
                            stringBuilder.append(" + ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                            break;
                        case 1:
                            stringBuilder.append(" - ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                            break;
                        case 2:
                            stringBuilder.append(" × ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                            break;
                        case 3:

                            stringBuilder.append("% × ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                            break;
                        case 4:
                            stringBuilder.append(" ÷ ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                            break;
                        default:
                            stringBuilder.append(" ").append(questionsModelsList.get(i).getQuestionVal()).append("\n");
                    }
                }
            }
            Log.e("INDEXI0", " try --> " + stringBuilder);
            // callFlag goes back to 0, so each new question gets its own resend budget.
            callFlag = 0;
            sendCQuestion(stringBuilder.toString());
        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }
    }

    private int callFlag = 0;

    /**
     * Posts the question text with u_flag post_live_questions for id_id. The reply decides whether
     * to resend, and errors are only logged.
     */
    private void sendCQuestion(final String queCurrent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    // The byte-order mark is removed before comparing. A "failed" reply resends
                    // while callFlag is below 2, raising it each time, and sendCurrentQuestion
                    // resets it to 0.
                    if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                        // A question is therefore sent at most three times: the first send, then
                        // resends at callFlag 0 and 1.
                        if (callFlag < 2) {
                            callFlag++;
                            sendCQuestion(queCurrent);
                        }
                    } else {
                        response.replaceAll("\\uFEFF", "").equals("success");
                    }
                },
                error -> {
                    Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error));
                }
        ) {
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  "+params);
                return params;
            }
        };
        // Each send is a single attempt of up to 12500 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Wraps each character in a font tag, using the color the map holds for that single character
     * or DEFAULT_COLOR otherwise, then parses the result with Html.fromHtml. For "12" with only
     * "1" mapped to "#FF0000", the body is <font color='#FF0000'>1</font><font
     * color='#FAFAFA'>2</font>.
     */
    public Spanned convertToHtml(String textToConvert, Map<String, String> colors) {
        String html = "<![CDATA[";
        for (int i = 0; i < textToConvert.length(); i++) {
            String charToConvert = String.valueOf(textToConvert.charAt(i));
            String colorForChar = colors.get("" + textToConvert.charAt(i));
            if (colorForChar == null) colorForChar = LandScapeGroupLiveRegularActivity.DEFAULT_COLOR;
            html += String.format(LandScapeGroupLiveRegularActivity.FONT_REPLACEMENT, colorForChar, charToConvert);
        }
        html += "]]>";
        return Html.fromHtml(html);
    }

    /**
     * Clears all timer state and shows 00:00:00, so the next runTimer counts from 0. The pause
     * paths instead only remove the callback and add MillisecondTime to TimeBuff, which keeps the
     * total.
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
     * Starts a stopwatch run from now, with earlier time kept in TimeBuff. The runnable reposts
     * itself with no delay while running is true, so it runs on every turn of the main loop.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();
        runnable = new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                MillisecondTime = SystemClock.uptimeMillis() - StartTime;

                UpdateTime = TimeBuff + MillisecondTime;

                // For example, UpdateTime 65230 gives 65 seconds, so Minutes is 1, Seconds is 5
                // and MilliSeconds is 230, shown as 1:05:230.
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
     * Leaving the screen freezes the timer, hides the question and marks onPauseCalled. It then
     * writes a PAUSE session row and a pause record with the current time for questionNumber.
     */
    @Override
    protected void onPause() {
        super.onPause();
        running = false;
        TimeBuff += MillisecondTime;
        handler.removeCallbacks(runnable);
        // Hiding the list makes the resume path reload the question rather than just restart the
        // timer.
        recyclerViewQuestions.setVisibility(View.GONE);
        onPauseCalled = true;
        wasRunning = running;
        try {
            String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE",id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentDateandTime, "0000-00-00 00:00:00", "PAUSE",id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onPauseCalled = false;

    /**
     * After any pause, the timer is held and a non-cancellable chain of two dialogs must be
     * confirmed; the second writes RESUME records and then either reloads the question or restarts
     * the timer. onPauseCalled is never set back to false, so every resume after the first pause
     * shows the dialogs. checkForceStop runs on every resume, including the first, and reacts only
     * to a force stop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onPauseCalled is false on the first resume after onCreate, so no dialog appears then.
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            SweetAlertDialog pDialog2 = new SweetAlertDialog(LandScapeGroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            pDialog2.setConfirmText("RESUME NOW");
            pDialog2.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                SweetAlertDialog pDialog = new SweetAlertDialog(LandScapeGroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setConfirmText("OK")
                        .setConfirmClickListener(sweetAlertDialog1 -> {
                            sweetAlertDialog1.dismiss();
                            try {
                                String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME",id_id);
                                dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", currentDateandTime, "RESUME",id_id);
                                // onPause hid the list, so this normally reloads the question,
                                // which restarts the timer when the question is unlocked.
                                if (recyclerViewQuestions.getVisibility() != View.VISIBLE) {
                                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,"NEXT");
                                } else {
                                    running = true;
                                    runTimer();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        })
                        .setTitleText("You Resume A Activity!")
                        .setContentText("");
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            })
            ;
            if (!pDialog2.isShowing()) {
                pDialog2.show();
                pDialog2.setCancelable(false);
                pDialog2.setCanceledOnTouchOutside(false);
            } else {
                pDialog2.dismissWithAnimation();
            }
        }
        checkForceStop("FROMRESUMEMETHOD");
    }

    /**
     * Asks before leaving. YES stops the timer, sets isBackPressed so that onStop records FORMAL,
     * stores a FORMAL exit time for questionNumber, and opens the exercise list with the task
     * cleared. NO restarts the timer when the list is visible, unless flagSubmit is set.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog pDialog = new SweetAlertDialog(LandScapeGroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog -> {
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, currentDateandTime, questionNumber + "","FORMAL");
                    Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
                    sweetAlertDialog.dismissWithAnimation();
                    startActivity(new Intent(LandScapeGroupLiveRegularActivity.this, LiveGroupExercisesListActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!",
                        sweetAlertDialog -> {
                            // runTimer is called even when the list is hidden; with running false,
                            // its first run just shows 00:00:00 and stops.
                            if (!flagSubmit) {
                                handler.removeCallbacks(runnable);
                                if (running) {
                                    TimeBuff += MillisecondTime;
                                }
                                if (recyclerViewQuestions.getVisibility() == View.VISIBLE) {
                                    running = true;
                                } else {
                                    running = false;
                                }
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

    /**
     * Unregisters the receiver from onStart and records the exit type in EXITTYPE: FORMAL after a
     * confirmed back press, and FAULT for any other stop, such as leaving with the home button.
     */
    @Override
    protected void onStop() {

        unregisterReceiver(broadcastReciver);
        SharedPreferences preferences = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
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
     * Posts get_group_last_question with the group_name extra and StudentId, and sets
     * questionNumber from last_unlocked_question. A failed parse or a network error leaves
     * questionNumber as it was. No retry policy is set, so Volley's default applies.
     */
    private void getLastQuestion() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        int index = response.indexOf('{');
                        JSONObject jsonObj = new JSONObject(response.substring(index));

                        questionNumber = Integer.parseInt(jsonObj.getString("last_unlocked_question"));

                    } catch (Exception e) {
                        Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                    }
                },
                error -> {
                    Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                }
        ) {
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_last_question");
                params.put("group_name", getIntent().getStringExtra("group_name"));
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  "+params);
                return params;
            }
        };
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * Each run scrolls 50 pixels in the held direction and posts a new instance after REP_DELAY
     * ms. The chain ends on the first run after the touch listener clears both flags. Holding for
     * one second gives about ten steps, roughly 500 pixels.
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

    /**
     * Created with the activity on the main thread, so RptUpdater runs on the UI thread, where
     * scrolling is allowed.
     */
    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Delay between repeated scroll steps, in milliseconds.
     */
    private static final int REP_DELAY = 100;
}
