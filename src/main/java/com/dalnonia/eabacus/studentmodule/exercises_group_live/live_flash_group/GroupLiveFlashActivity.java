/*
 * Runs a flash-number exercise for a group live session: each question's terms are read from a
 * local database, flashed one at a time on screen, and answered on an on-screen keypad. A
 * countdown and a start dialog choose the question to open. fetchDataFromSqlLite loads that
 * question and posts its text to the server, then startNumShow and speakOut take turns to flash
 * each term. The Next button scores the answer, stores it, and sends the whole exercise through
 * sendDataToServer and postExerciseData. After a successful NEXT post, checkForceStop either ends
 * the session or advances questionNumber, and a broadcast re-downloads question data so a locked
 * question can unlock while the screen is open.
 */
package com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.view.View;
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
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On open, onCreate reads the extras and stored sessions and starts the countdown, onStart
 * registers the refresh receiver, and onResume checks for a forced stop. Questions only start
 * flashing after the start dialog that follows the countdown is confirmed.
 */
public class GroupLiveFlashActivity extends AppCompatActivity {
    /**
     * The stopwatch fields (MilliSeconds, MillisecondTime, StartTime, TimeBuff, UpdateTime,
     * Seconds, Minutes) are written by runTimer's runnable and zeroed by stopTimer. They drive the
     * txtTimer label, whose text is also stored with each answer.
     */
    int MilliSeconds;
    /**
     * Terms of the current question, rebuilt by fetchDataFromSqlLite. startNumShow walks this list
     * by position, and speakOut compares against its last element to detect the final term.
     */
    private List<ModelQuestion> questionsModelsList;
    private List<String> extraList;
    private Random randomGenerator;
    /**
     * Parallel lists filled by drawablePopsImages. showImage uses one random index into both
     * lists, so they must stay the same length.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    TextToSpeechCustom speechCustom;
    /**
     * Timer that schedules the next flashed term. It is cancelled and replaced rather than reused,
     * because a cancelled java.util.Timer cannot accept new tasks.
     */
    private Timer t2;
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    int Seconds, Minutes;
    private TextView timeViewTimer;
    Handler handler;
    Runnable runnable;
    /**
     * Broadcast action that makes this screen re-download question data through
     * refreshAllDataInDB. The receiver is registered in onStart and unregistered in onStop.
     */
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_flash";
    private BroadcastReceiver broadcastReciver;
    private int totalQuestions = 0;
    /**
     * id_id starts as "0" and onCreate overwrites it from the ID_ID extra. The landscape hand-off
     * at the end of onCreate only happens once it is no longer "0".
     */
    private String activity_primary_id, activity_id, id_id = "0", activity_name;
    private String abacusTestCode, abacusTestCategory, testCreationDate;
    private String abacusTestType, excercise_type, totalQuestionss;
    private String result, errorDesc, maxDigit, maxRow, maxDecimal;
    private String isUnlocked = "no";
    private int questionId = 0;
    /**
     * 1-based number of the question on screen. It is set from stored session rows, from the
     * last_unlocked_question reply, or from the OPENQUESTION extra, and checkForceStop raises it
     * by one after each answered question.
     */
    private int questionNumber = 0;
    private String activityPrimaryId = "0";
    /**
     * Correct answer of the loaded question, taken from the quesAns column. The Next button
     * compares the typed input against it.
     */
    private String actualAnswerIs = "0";
    /**
     * Delay between flashed terms in milliseconds, kept as text. startNumShow parses it with
     * Long.parseLong, and an empty value falls back to 100.
     */
    private String intervalForNextQue = "0";
    /**
     * How long each term stays visible, in milliseconds. speakOut posts runnableFlashing after
     * this delay.
     */
    private double flashtimemillis = 0;
    /**
     * This class only ever assigns 1 or 0 to seconds. As a result, the h:mm:ss time recorded with
     * an answer reads 0:00:01 or 0:00:00, and the same value goes into the session rows.
     */
    private int seconds = 1, millis = 0;
    /**
     * True while the stopwatch should tick. runTimer's runnable stops reposting once this is
     * false, and refreshAllDataInDB only reloads the question while it is false.
     */
    private boolean running = false;
    /**
     * Set true when the student declines the final submit confirmation. onBackPressed's NO branch
     * then leaves the stopwatch stopped instead of restarting it.
     */
    private boolean flagSubmit = false;
    /**
     * True while a submit confirmation is involved. speakOut and showImage2 check it so that the
     * end of flashing does not restart the stopwatch under a dialog.
     */
    private boolean dialogIsOpened = false;
    /**
     * Set by the YES exit confirmation. onStop stores FORMAL when this is true and FAULT
     * otherwise.
     */
    private boolean isBackPressed = false;
    private int countN = 9999;
    private String uSetF = "NEXT";
    /**
     * Pending step posted on txtNumberShowHere by speakOut. Replay and resume remove it so that a
     * previous run cannot clear the display or schedule another term.
     */
    Runnable runnableFlashing;
    private SweetAlertDialog sweetAlertDialogSub;
    /**
     * Number of resends sendCQuestion has made after a failed reply. sendCurrentQuestion resets it
     * to 0 for each new question.
     */
    private int callFlag = 0;
    /**
     * Index of the next term to flash. The Timer task reads and increments it, and
     * fetchDataFromSqlLite resets it to 0 for an unlocked question.
     */
    private int position = 0;
    private LinearLayout layoutSound;
    private boolean wasRunning;
    /**
     * Marks that onPause ran, so onResume shows the auto-pause dialog only after the screen was
     * really left, not on first start.
     */
    private boolean onPauseCalled = false;
    private static final String DEFAULT_COLOR = "#FAFAFA";
    /**
     * Takes the color first and the text second; convertToHtml uses it to wrap one character in a
     * font tag.
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
    private Map<String, String> colors_;
    private RecyclerView recyclerViewQuestions;
    private DBManagerGroupLiveSessionFlash dbManager;
    private RelativeLayout rlatvCountDown;
    private CountDownAnimation countDownAnimation;
    private LinearLayout linearLayoutMain;
    ImageView buttonReplay;
    private Button buttonNext;
    private TextView txtNumberShowHere, txt_QuestionNumber, txt_GivenAns;
    private EditText edt_AnswerBox;
    /**
     * Static, so every instance of this screen shares one Volley queue. getRequestQueue builds it
     * lazily from the application context, which outlives any single activity.
     */
    private static RequestQueue requestQueue;

    /**
     * Index i in drawableIds pairs with index i in drawableIdsBack as the foreground and
     * background of the pop-up image. Both lists receive 25 entries here.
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

        // showImage draws its index from this generator, so this method must run before any call
        // to showImage.
        randomGenerator = new Random();
    }
    /**
     * Stops the digit keys, decimal, shuffle and Next from reacting to taps while a question is
     * locked. enableButtons reverses this once the last term has flashed.
     */
    private void disableButtons(){ // make all buttons FALSE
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
    private void enableButtons(){ // make all buttons TRUE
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
     * The receiver is created and registered on every start and unregistered in onStop, so
     * broadcasts only reach a started screen. An intent with NOTIFY_ACTIVITY_ACTION triggers
     * refreshAllDataInDB.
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
     * Posts get_group_excercise_flash for the logged-in student and finds the reply entry whose id
     * matches the ID_ID extra. It copies that entry's test fields and writes each question's text,
     * number and isUnlocked flag back into the local table with updateAgain; an entry without
     * isUnlocked is stored as "no". When the stopwatch is not running, the current question is
     * then reloaded, so a newly unlocked question starts flashing while a running one is left
     * alone.
     */
    private void refreshAllDataInDB() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETLIVEEXERCISE-->", " --> " + response);
                    JSONObject jsonObject = null;
                    try {
                        // Parsing starts at the first '{', so any text before the JSON object is
                        // skipped. A reply with no '{' makes substring(-1) throw, and the catch
                        // below only logs it.
                        jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // An empty result array skips both the update loop and the reload.
                        if (!jsonArray.toString().equals("[]")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (getIntent().getStringExtra("ID_ID").trim().equals(jsonArray.getJSONObject(i).getString("id").trim())) {
                                    Log.e("IDVALUESIS", " --> FROMSEr " + jsonArray.getJSONObject(i).getString("id"));
                                    Log.e("IDVALUESIS", " --> FROMINt " + getIntent().getStringExtra("ID_ID"));
                                    id_id = jsonArray.getJSONObject(i).getString("id");
                                    activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                                    activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                                    activity_name = jsonArray.getJSONObject(i).getString("activity_name");
                                    JSONObject jsonObject2 = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                                    JSONArray details = jsonObject2.getJSONArray("abacusTestData");
                                    abacusTestCode = jsonObject2.getString("abacusTestCode");
                                    abacusTestCategory = jsonObject2.getString("abacusTestCategory");
                                    testCreationDate = jsonObject2.getString("testCreationDate");
                                    // The entry's timestamp replaces the testCreationDate just
                                    // read from the questions object, so the timestamp is the
                                    // value kept.
                                    testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                                    abacusTestType = jsonObject2.getString("abacusTestType");
                                    excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                                    totalQuestionss = jsonObject2.getString("totalQuestions");
                                    result = jsonObject2.getString("result");
                                    errorDesc = jsonObject2.getString("errorDesc");
                                    maxDigit = jsonObject2.getString("maxDigit");
                                    maxRow = jsonObject2.getString("maxRow");
                                    maxDecimal = jsonObject2.getString("maxDecimal");
                                    for (int j = 0; j < details.length(); j++) {
                                        dbManager.updateAgain(details.getJSONObject(j).getString("questions"), details.getJSONObject(j).getString("quesNum"), activity_primary_id, id_id, details.getJSONObject(j).has("isUnlocked") ? details.getJSONObject(j).getString("isUnlocked") : "no");
                                    }
                                }
                            }
                            if (!running) {
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                            }
                        }
                    } catch (Exception e) {
                        Log.e("GETLIVEEXERCISE-->", " Exception --> " + e);
                    }

                },
                error -> Log.e("GETLIVEEXERCISE-->", " -->error  " + error)) {
            @Override
            protected Map<String, String> getParams() {

                SharedPreferences prefs = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_excercise_flash");
                params.put("student_id", prefs.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        // 12.5 s timeout with no retries, so a failed refresh is only logged and the local data
        // stays as it was.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F
        ));
        getRequestQueue().add(stringRequest);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_group);
        Log.e("NIKHIL", "==" + getIntent().getStringExtra("OPENQUESTION"));
        // The first call asks for portrait and the second LOCKED, which keeps the current
        // orientation. The imgOriPortrait button toggles between LOCKED and FULL_SENSOR and swaps
        // its icon to match.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(GroupLiveFlashActivity.this, R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                } else {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(GroupLiveFlashActivity.this, R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
        isBackPressed = false;
        drawablePopsImages();
        Utilities.preventSSNSR(getWindow());
        rlatvCountDown = findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();
        // Starts as a no-op so that removeCallbacks on replay or resume has something valid to
        // remove before any term has flashed.
        runnableFlashing = () -> {

        };
        timeViewTimer = findViewById(R.id.txtTimer);
        handler = new Handler();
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
        dbManager = new DBManagerGroupLiveSessionFlash(this);
        dbManager.open();
        speechCustom = new TextToSpeechCustom(getApplication());
        findViewById(R.id.back_icon).setOnClickListener((view -> onBackPressed()));
        position = 0;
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
        txtNumberShowHere = findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        // Fires an asynchronous request whose reply, whenever it arrives, overwrites
        // questionNumber, including any value read from the session rows below. Whatever value is
        // current when the start dialog is confirmed decides the question opened.
        getLastQuestion();
        // Backspace clears the whole answer in both views rather than one digit.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
        // Each digit key appends to both edt_AnswerBox and txt_GivenAns. The two must stay in
        // step, because attempt detection reads the first view and scoring reads the second.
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
        // Allows at most one decimal point, checked against txt_GivenAns.
        findViewById(R.id.btn_decimal).setOnClickListener(view -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // While the pause button is disabled, this only shows a warning. Otherwise it stops term
        // scheduling; if the button reads Submit, it also stops the stopwatch and asks for
        // confirmation, where YES sends the exercise with SUBMIT and NO sets flagSubmit and opens
        // the exit confirmation. In both cases the code then scores the typed answer and records
        // it through updateQuestionStaus, which also posts the exercise with NEXT.
        buttonNext.setOnClickListener(view -> {
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                dialogIsOpened = true;
                t2.cancel();
                Locale locale = Locale.getDefault();
                // Splits seconds into hours, minutes and seconds. With seconds = 1 the text is
                // 0:00:01; with 3725 it would be 1:02:05.
                int i1 = seconds / 3600, i2 = (seconds % 3600) / 60, i3 = seconds % 60;
                String time = String.format(locale, "%d:%02d:%02d", i1, i2, i3);
                if (buttonNext.getText().toString().equals("Submit")) { // second submit button
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    dialogIsOpened = true;
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                sweetAlertDialogSub = sDialog;
                                flagSubmit = false;
                                sendDataToServer("SUBMIT");
                            });
                    sweetAlertDialog.setCancelButton("NO!", sDialog -> {
                        running = true;
                        sweetAlertDialogSub = sDialog;
                        flagSubmit = true;
                        dialogIsOpened = false;
                        buttonNext.setText("Submit");
                        onBackPressed();
                    });
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();
                }
                // Scoring starts as Wrong and attempted YES, and an empty box gives Not Attempted
                // and NO. If either answer has a dot, both are compared as floats, so 12.5 against
                // 12.50 is Correct. Otherwise both must be plain digits, so -3 gives NA, and a
                // digit string too long for int, such as 99999999999, throws NumberFormatException
                // and also gives NA.
                String answerStatus = "Wrong";
                String attempted = "YES";
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    answerStatus = "Not Attempted";
                    attempted = "NO";
                } else {
                    String ansGivenByUser = txt_GivenAns.getText().toString().trim();
                    if (actualAnswerIs != null && ansGivenByUser.length() != 0) {
                        try {
                        if ((actualAnswerIs.contains(".") || ansGivenByUser.contains("."))) {
                            float answerFinal = Float.parseFloat(actualAnswerIs);
                            float answerGivenByUser = Float.parseFloat(txt_GivenAns.getText().toString());
                            if (answerFinal == answerGivenByUser) {
                                answerStatus = "Correct";
                            }
                        } else if (!actualAnswerIs.matches("[0-9]+") || !ansGivenByUser.matches("[0-9]+")) {
                            answerStatus = "NA";
                        } else if (Integer.parseInt(actualAnswerIs.trim()) == Integer.parseInt(ansGivenByUser.trim())) {
                            answerStatus = "Correct";
                        }
                        } catch (NumberFormatException e) {
                            answerStatus = "NA";
                        }
                    }
                }
                // An empty given answer is replaced by the text NA, so the value written below is
                // never empty.
                if (txt_GivenAns.getText().toString().trim().equalsIgnoreCase("")) {
                    txt_GivenAns.setText("NA");
                }

                // The row is matched by the current question number, activity id and session id.
                updateQuestionStaus(time, txt_GivenAns.getText().toString().trim(), answerStatus, attempted, String.valueOf(questionNumber), activityPrimaryId, id_id);
            }
        });
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");

            try {
                // A SPEED extra of 0, or none at all, means 300 ms per term, and an empty INTERVAL
                // means 100 ms. A missing INTERVAL throws NullPointerException in the check; the
                // catch then applies both defaults and discards any SPEED given.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0) {
                    flashtimemillis = 300;
                } else {
                    flashtimemillis = getIntent().getDoubleExtra("SPEED", 0);
                }
                if (getIntent().getStringExtra("INTERVAL").isEmpty() && getIntent().getStringExtra("INTERVAL").equals("")) {
                    intervalForNextQue = "100";// milliseconds
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception ignored) {
                flashtimemillis = 300;
                intervalForNextQue = "100";// milliseconds
            }
            // Each stored session row overwrites questionNumber, so the last row wins. A null
            // questionNo falls back to the OPENQUESTION int extra, which defaults to 1. Every row
            // also writes a RESUME record stamped with the current time and resets seconds and
            // millis.
            Cursor c = dbManager.fetchSession(activityPrimaryId, id_id); // for session data
            try {
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        String secondss = (c.getString(c.getColumnIndex("questionNo")));
                        c.moveToNext();
                        if (secondss == null) {
                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                        } else {
                            questionNumber = Integer.parseInt(secondss);
                        }
                        @SuppressLint("SimpleDateFormat") String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        String zeroTime = "0000-00-00 00:00:00";
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, zeroTime, currentDate, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }
            } catch (Exception exception) {
                c.close();
            } finally {
                if (c != null) c.close();
            }
            @SuppressLint("SimpleDateFormat") String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            // The start date is written only once per session id, because the FLAG key flips to
            // FALSE after the first write. Reopening therefore keeps the original start, which
            // sendDataToServer later sends as startdatetime.
            SharedPreferences appSharedPrefsDate = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
            SharedPreferences.Editor prefsEditorDate = appSharedPrefsDate.edit();
            if (appSharedPrefsDate.getString((id_id + "FLAG"), "TRUE").equals("TRUE")) {
                prefsEditorDate.putString(id_id, currentDate);  // write the date
                prefsEditorDate.putString(id_id + "FLAG", "FALSE");
                prefsEditorDate.apply();
            }
            // Unlike the preference above, this database date is written on every open.
            dbManager.insertDateTime(activityPrimaryId, currentDate, id_id);
            Log.e("SURUVATTARIKh", " -- " + appSharedPrefsDate.getString(activityPrimaryId, "NOTHING") + " -- ");
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        // ISRESTART "YES" hides the countdown and starts it at 0; any other value shows a 4-step
        // countdown. startCountDownAnimation applies the same rule again before starting.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }
        // When the countdown ends, the TYPE extra is mapped to a display name for the start
        // dialog. An unknown type is shown as given, and a missing TYPE gives a blank title.
        // Nothing flashes and the stopwatch does not run until OK is pressed.
        countDownAnimation.setCountDownListener(animation -> {
            String activityName;
            if (getIntent().getStringExtra("TYPE") != null) {
                if (getIntent().getStringExtra("TYPE") != null) {
                    switch (getIntent().getStringExtra("TYPE")) {
                        case "Addition":
                            activityName = "Addition";
                            break;
                        case "Addition-and-Subtract":
                            activityName = "Addition-and-Subtract";
                            break;
                        case "Perfect Division":
                            activityName = "Perfect-Division";
                            break;
                        case "Imperfect Division":
                            activityName = "Imperfect-Division";
                            break;
                        case "Multiplication":
                            activityName = "Multiplication";
                            break;
                        case "Decimal Multiplication":
                            activityName = "Decimal-Multiplication";
                            break;
                        case "Decimal Add-and-Subtract":
                            activityName = "Decimal-Add-and-Subtract";
                            break;
                        case "Perfect Square Root":
                            activityName = "Finding-Perfect-Square-Root";
                            break;
                        case "Imperfect Square Root":
                            activityName = "Finding-Imperfect-Square-Root";
                            break;
                        case "LCM":
                            activityName = "Finding L.C.M.";
                            break;
                        case "HCF":
                            activityName = "Finding H.C.F.";
                            break;
                        case "Percentage":
                            activityName = "Finding-Percentage";
                            break;
                        default:
                            activityName = getIntent().getStringExtra("TYPE");
                            break;
                    }
                } else {
                    activityName = " ";
                }
            } else {
                activityName = " ";
            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activityName + " Activity. ")// at start
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        // A questionNumber of 0 or 1 lets OPENQUESTION decide which question
                        // opens. Any other value, from a session row or the last-unlocked reply,
                        // is opened directly. The 1 branch and the other-value branch also record
                        // a resume time with updateExitResumeDateTime; the 0 branch does not.
                        if (questionNumber == 0) {
                            running = true;
                            runTimer();
                            seconds = 1;
                            millis = 0;
                            if (getIntent() != null) {
                                // Bundle lookups are typed, so an OPENQUESTION stored as an int
                                // gives null from getStringExtra, and the code falls through to
                                // getIntExtra with a default of 1.
                                if (getIntent().getStringExtra("OPENQUESTION") != null) {
                                    questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                                } else {
                                    questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                                }
                            } else {
                                questionNumber = 1;
                            }
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");
                        } else if (questionNumber == 1) {
                            running = true;
                            runTimer();
                            seconds = 1;
                            millis = 0;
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
                            @SuppressLint("SimpleDateFormat") String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, currentDate, "" + questionNumber);
                            Log.e("ISDILOG!", "NODIALOG");
                        } else {
                            timeViewTimer.setText("0:0:0");
                            @SuppressLint("SimpleDateFormat") String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId, currentDate, "" + questionNumber);
                            running = true;
                            runTimer();
                            seconds = 1;
                            millis = 0;
                            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST");

                        }
                    });
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        });
        // Starts the countdown; the listener set above runs when it finishes.
        startCountDownAnimation();

        // While not paused, this replays the current question: it increments the question's replay
        // count, then reloads it so it flashes again from the first term. The replay button is
        // disabled and re-enabled 3.5 s later by autoEnableView.
        findViewById(R.id.layReplay).setOnClickListener(view -> {
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) mSnackbar.getView()).setMinimumHeight(150);
                mSnackbar.show();
                mSnackbar.setAnchorView(R.id.viewRed);
                // This runs after the reload, but the reload's first term waits 2000 ms before
                // speakOut posts a new step. Only the previous run's pending step is removed here,
                // so that run stops scheduling terms.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                ( findViewById(R.id.layReplay)).setEnabled(false);
                autoEnableView( findViewById(R.id.layReplay));
            }

        });
        // A session opened in landscape is handed to LandScapeGroupLiveFlashActivity with the same
        // ids, current question, speed and interval, and ISRESTART "NO". This screen then
        // finishes; in portrait, speech is unmuted instead.
        if (!id_id.equals("0")) {
            if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                speechCustom.mute();
                startActivity(new Intent(GroupLiveFlashActivity.this, LandScapeGroupLiveFlashActivity.class)
                        .putExtra("ACTIVITYPRIMARYID", activityPrimaryId)
                        .putExtra("ID_ID", id_id)
                        .putExtra("OPENQUESTION", questionNumber)
                        .putExtra("ISRESTART", "NO")
                        .putExtra("TYPE", getIntent().getStringExtra("TYPE"))
                        .putExtra("SPEED", getIntent().getDoubleExtra("SPEED", 0))
                        .putExtra("INTERVAL", intervalForNextQue)
                        .putExtra("group_name", getIntent().getStringExtra("group_name"))
                        .putExtra("ISREPEAT", "NO"));
                finish();
            } else {
                speechCustom.unmute();
            }
        }
    }
    /**
     * Disables the view and re-enables it 3.5 s later through a Handler on the main thread. The
     * re-enable happens even if the screen has been left in the meantime.
     */
    private void autoEnableView(View view) { // auto enable after few seconds please wait
        view.setEnabled(false);
        new Handler().postDelayed(() -> {
            view.setEnabled(true);
        }, 3500L);
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
    /**
     * Raises the music stream to its maximum volume, then plays each whitespace-separated word
     * through speechCustom with 500 ms of silence after each. For "12 plus 5" that is three plays
     * and three pauses.
     */
    private void speakOut2(String text) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        String pieces[] = text.split("\\s+");
        for (int i = 0; i < pieces.length; i++) {
            if (i == 0) {
                speechCustom.play(pieces[i]);
            } else {
                speechCustom.play(pieces[i]);
            }
            speechCustom.setPlaySilence(500);
        }
    }
    /**
     * Pause between questions: stops the stopwatch, hides the question area and keypad, and shows
     * a toast holding a random image on its matching background. After 1 s the toast is cancelled,
     * the views come back, and questionNumber, already advanced by checkForceStop, is loaded.
     */
    private void showImage() {
        dialogIsOpened = false;
        Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        LinearLayout linear = findViewById(R.id.buttonsLayout);
        RelativeLayout relative = findViewById(R.id.relativeMainExercisePage);
        relative.setVisibility(View.INVISIBLE);
        linear.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_pops_up_item, findViewById(R.id.poplay));
        ImageView img = layout.findViewById(R.id.imf);
        // One index serves both lists, so foreground and background stay paired; with 25 entries,
        // nextInt returns 0 to 24.
        int getRandomNumberString = randomGenerator.nextInt(drawableIds.size());
        img.setImageResource(drawableIds.get(getRandomNumberString));
        img.setBackgroundResource(drawableIdsBack.get(getRandomNumberString));
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
        new Handler().postDelayed(() -> {
            toast.cancel();
            ((RelativeLayout) findViewById(R.id.relativeMainExercisePage)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.buttonsLayout)).setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            dialogIsOpened = false;
        }, 1000);
    }

    /**
     * Asks the server whether the session was force-stopped. If isforcedStop is "1", a dialog
     * leads back to the exercise list and clears the task. Otherwise, and also when the reply
     * cannot be parsed or the request fails, a FROMREGULARCALL caller advances to the next
     * question. So moving on after an answer does not depend on reaching this endpoint.
     */
    private void checkForceStop(String fromresumemethod) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray.getJSONObject(0).getString("isforcedStop").equals("1")) {
                            running = false;
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        startActivity(new Intent(this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                        } else {
                            if (fromresumemethod.equals("FROMREGULARCALL")) {
                                // Advances only while below totalQuestions. With 10 questions, 9
                                // becomes 10, Next turns into Submit and shuffle is disabled; at
                                // 10, nothing advances.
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
                            // The answer views are cleared in every outcome except a forced stop,
                            // including calls from onResume.
                            edt_AnswerBox.setText("");
                            txt_GivenAns.setText("");
                        }
                    } catch (Exception e) {
                        if (fromresumemethod.equals("FROMREGULARCALL")) {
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
                    if (fromresumemethod.equals("FROMREGULARCALL")) {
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
                SharedPreferences prefs = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("student_id", prefs.getString("StudentId", "0"));
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F
        ));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Sets the start count with the same ISRESTART rule as onCreate before starting, so the count
     * matches the visibility chosen there.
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
     * Builds the full exercise report from every local question row of this activity and session,
     * then posts it with postExerciseData; nothing is posted when there are no rows. Totals come
     * from the database, and wrongAnswer is attempted minus correct, so 8 attempted with 5 correct
     * reports 3 wrong. The test fields are rewritten from each row, so the last row's values are
     * the ones sent.
     */
    private void sendDataToServer(String actionCall) {
        int numberOfRowToRetrieve = 0;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SharedPreferences prefss = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE);
        String createdDate = prefss.getString(id_id, "");
        String currentDate = sdf.format(new Date());
        int totalAttempted, totalNotAttempted, correctAnswer, wrongAnswer;
        correctAnswer = dbManager.fetchAnswersStatusCount("Correct", id_id);
        totalAttempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        wrongAnswer = totalAttempted - correctAnswer;
        totalNotAttempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);
        String ActivityPrimaryId = "0";
        Cursor c = dbManager.fetch(activityPrimaryId, id_id);
        try {
            if (c.moveToFirst()) {
                // All rows share one jsonObject and one jsonArray. Each row adds its question
                // object to jsonArray and puts abacusTestData again, so the final object holds
                // every row that built without error.
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                do {
                    try {
                        jsonObject.put("abacusTestCode", c.getString(c.getColumnIndex("abacusTestCode")));
                        jsonObject.put("abacusTestCategory", c.getString(c.getColumnIndex("abacusTestCategory")));
                        jsonObject.put("testCreationDate", c.getString(c.getColumnIndex("testCreationDate")));
                        jsonObject.put("abacusTestType", c.getString(c.getColumnIndex("abacusTestType")));
                        jsonObject.put("totalQuestions", c.getString(c.getColumnIndex("totalQuestions")));
                        jsonObject.put("result", c.getString(c.getColumnIndex("result")));
                        jsonObject.put("errorDesc", c.getString(c.getColumnIndex("errorDesc")));
                        jsonObject.put("maxDigit", c.getString(c.getColumnIndex("maxDigit")));
                        jsonObject.put("maxRow", c.getString(c.getColumnIndex("maxRow")));
                        jsonObject.put("maxDecimal", c.getString(c.getColumnIndex("maxDecimal")));
                        jsonObject.put("totalAttempted", totalAttempted);
                        jsonObject.put("notAttempted", totalNotAttempted);
                        jsonObject.put("correctAnswer", correctAnswer);
                        jsonObject.put("wrongAnswer", wrongAnswer);
                        jsonObject.put("startdatetime", createdDate);// createdDate
                        jsonObject.put("enddatetime", currentDate);// currentDate
                        ActivityPrimaryId = c.getString(c.getColumnIndex("activityPrimaryId"));
                        JSONObject jsonObject2 = new JSONObject();
                        // These history columns hold JSON array text: index 0 is the first answer
                        // and later indexes are repeats. A column that is not valid array text
                        // throws, and the outer catch then leaves this row's question object out.
                        JSONArray exitFaultDateTime = new JSONArray(c.getString(c.getColumnIndex("exitFaultDateTime")));
                        JSONArray exitFormalDateTime = new JSONArray(c.getString(c.getColumnIndex("exitDateTime")));
                        JSONArray exitResumeDateTime = new JSONArray(c.getString(c.getColumnIndex("exitResumeDateTime")));
                        JSONArray ansGiven = new JSONArray(c.getString(c.getColumnIndex("ansGiven")));
                        JSONArray ansModeAfterComp = new JSONArray(c.getString(c.getColumnIndex("ansMode")));
                        JSONArray jsonArrayAnsGiven = new JSONArray(c.getString(numberOfRowToRetrieve = c.getColumnIndex("durationSolvedIn")));
                        JSONArray queTimeStart = new JSONArray(c.getString(numberOfRowToRetrieve = c.getColumnIndex("queStartDateTime")));
                        JSONArray queTimeEnd = new JSONArray(c.getString(numberOfRowToRetrieve = c.getColumnIndex("queEndDateTime")));

                        String ansFromDB = c.getString(c.getColumnIndex("quesAns"));
                        String answerStatus;
                        Log.e("ANSWERSTATUS ", " 1 --> " + ansGiven.toString());
                        Log.e("ANSWERSTATUS ", " 2 --> " + ansFromDB);
                        Log.e("ANSWERSTATUS ", " 3 --> " + edt_AnswerBox.getText().toString());
                        // answerStatus compares this row's first answer with its quesAns.
                        String given = ansGiven.optString(0);
                        // Uses the same rules as the Next button, except that a mismatch gives
                        // Wrong and an empty value on either side gives NA. For example, 7.0
                        // against 7 is Correct through the float branch.
                        if (given.length() == 0 || ansFromDB.length() == 0) {
                            answerStatus = "NA";
                        } else {
                            try {
                            if ((given.contains(".") || ansFromDB.contains("."))) {
                                float answerFinal = Float.parseFloat(given);
                                float answerGivenByUser = Float.parseFloat(ansFromDB);
                                if (answerFinal == answerGivenByUser) {
                                    answerStatus = "Correct";
                                } else {
                                    answerStatus = "Wrong";
                                }
                            } else if (given.matches("[0-9]+") && ansFromDB.matches("[0-9]+")) {
                                if (Integer.parseInt(given.trim()) == Integer.parseInt(ansFromDB.trim())) {
                                    answerStatus = "Correct";
                                } else {
                                    answerStatus = "Wrong";
                                }
                            } else {
                                answerStatus = "NA";
                            }
                            } catch (NumberFormatException e) {
                                answerStatus = "NA";
                            }
                        }
                        // The key is "a" plus the question number. For quesNum 3, answer 45, time
                        // 0:00:01 and Correct, the entry is a3 = 45-0:00:01-Correct, and an empty
                        // first answer is sent as NA. An empty ansGiven array makes getString(0)
                        // throw, so that row goes to the outer catch and is left out of
                        // abacusTestData.
                        String ansremzero = "a" + (c.getString(c.getColumnIndex("quesNum")));
                        if (ansGiven.getString(0).equals("")) {
                            jsonObject.put(ansremzero, "NA");
                        } else {
                            jsonObject.put(ansremzero, ansGiven.getString(0) + "-" + jsonArrayAnsGiven.getString(0) + "-" + answerStatus);
                        }

                        if (queTimeStart.length() != 0)
                            jsonObject2.put("startDateTime", queTimeStart.getString(0));
                        if (queTimeEnd.length() != 0)
                            jsonObject2.put("endDateTime", queTimeEnd.getString(0));
                        if (ansGiven.length() != 0)
                            jsonObject2.put("submittedAns", ansGiven.getString(0));
                        if (jsonArrayAnsGiven.length() != 0)
                            jsonObject2.put("timeRequired", jsonArrayAnsGiven.getString(0));
                        if (ansModeAfterComp.length() != 0) {
                            jsonObject2.put("ModeFinal", ansModeAfterComp.getString(0));
                            Log.e("MODEIS INSERT ", ansModeAfterComp.getString(0));
                        }
                        // Counters and the answer are copied as stored. Null pause and resume
                        // times are replaced with a fixed zero timestamp text.
                        jsonObject2.put("pauseNresumecount", c.getString(c.getColumnIndex("pausenresumecount")));
                        jsonObject2.put("replaycount", c.getString(c.getColumnIndex("replaycount")));
                        jsonObject2.put("quesNum", c.getString(c.getColumnIndex("quesNum")));
                        jsonObject2.put("quesAns", c.getString(c.getColumnIndex("quesAns")));
                        String pauseDateTime = (c.getString(c.getColumnIndex("pauseDateTime")));
                        if (pauseDateTime == null) pauseDateTime = "0000-00-0 00:00:00";
                        jsonObject2.put("pauseTime", pauseDateTime);
                        String resumeDateTime = (c.getString(c.getColumnIndex("resumeDateTime")));
                        if (resumeDateTime == null) resumeDateTime = "0000-00-0 00:00:00";
                        jsonObject2.put("resumeTime", resumeDateTime);
                        try {
                            // Fault exits are written first and formal exits numbered after them. A
                            // shorter exitResumeDateTime array makes getString throw, which ends
                            // that loop and keeps the keys written so far.
                            for (int i = 0; i < exitFaultDateTime.length(); i++) {
                                jsonObject2.put("exitDateTime" + (i + 1), exitFaultDateTime.getString(i));
                                jsonObject2.put("exitResumeDateTime" + (i + 1), exitResumeDateTime.getString(i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        try {
                            // Formal exits continue the numbering after the fault exits and take
                            // their resume times from the following indexes of the same array.
                            // With 2 fault exits and 1 formal exit, exitDateTime3 comes from
                            // exitDateTime[0] and exitResumeDateTime3 from exitResumeDateTime[2].
                            for (int i = 0; i < exitFormalDateTime.length(); i++) {
                                jsonObject2.put("exitDateTime" + (exitFaultDateTime.length() + i + 1), exitFormalDateTime.getString(i));
                                jsonObject2.put("exitResumeDateTime" + (exitFaultDateTime.length() + i + 1), exitResumeDateTime.getString(exitFaultDateTime.length() + i));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }
                        try {
                            // Index 0 was already sent under the plain keys. Each later index i
                            // adds repeatAns, startDateTime, endDateTime, timeRequired and
                            // ModeRepeat keys ending in i, each only when that array is long
                            // enough. For ansGiven ["5","7"], this adds repeatAns1 = 7.
                            for (int i = 0; i < ansGiven.length(); i++) {
                                if (i != 0) {
                                    if (ansGiven.length() > i) {
                                        jsonObject2.put("repeatAns" + i, ansGiven.getString(i));
                                    }
                                    if (queTimeStart.length() > i) {
                                        jsonObject2.put("startDateTime" + i, queTimeStart.getString(i));
                                    }
                                    if (queTimeEnd.length() > i) {
                                        jsonObject2.put("endDateTime" + i, queTimeEnd.getString(i));
                                    }
                                    if (jsonArrayAnsGiven.length() > i) {
                                        jsonObject2.put("timeRequired" + i, jsonArrayAnsGiven.getString(i));
                                    }
                                    if (ansModeAfterComp.length() > i) {
                                        jsonObject2.put("ModeRepeat" + i, ansModeAfterComp.getString(i));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }


                        // The question column must also be array text; a parse failure here leaves
                        // this row out as well.
                        jsonObject2.put("questions", new JSONArray(c. getString(c.getColumnIndex("question"))));

                        jsonArray.put(jsonObject2);
                        jsonObject.put("abacusTestData", jsonArray);
                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                } while (c.moveToNext());
                // The user id is read from the USER_INFO preferences, while request parameters use
                // StudentId from USERIFOLOGIN.
                SharedPreferences prefs = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                String uId = prefs.getString("SUSER_ID", "0");
                postExerciseData(jsonObject.toString(), ActivityPrimaryId, uId, id_id, actionCall);
            }
        } catch (Exception e) {
            c.close();
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Stops the stopwatch, shows a non-cancellable progress dialog, and posts s_answers with
     * c_status 1 for SUBMIT or 0 for NEXT; any other actionCall sends no c_status. A SUBMIT
     * success deletes the local rows, shows a success dialog and returns to the exercise list,
     * while a NEXT success goes on to checkForceStop, which advances the question. Volley uses a
     * 30 s timeout with up to 3 retries before the error dialog appears.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    final void postExerciseData(String ansInJson, String activity_id, String user_id, String id, String actionCall) {
        Log.e("IIIDDDD", " EXEDT -> " + id);
        running = false;
        stopTimer();
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    sweetAlertDialog.dismiss();
                    if (actionCall.equals("SUBMIT")) {
                        // Session rows are read only when the delete removed at least one row.
                        // They reset questionNumber the same way onCreate does, but with 1 as the
                        // fallback.
                        if (dbManager.delete(activity_id, id) > 0) {
                            Cursor c = dbManager.fetchSession(activity_id, id); // for session data
                            try {
                                if (c.moveToFirst()) {
                                    while (!c.isAfterLast()) {
                                        String secondss = (c.getString(c.getColumnIndex("questionNo")));
                                        c.moveToNext();
                                        if (secondss == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(secondss);
                                        }
                                        seconds = 1;
                                        millis = 0;
                                    }
                                }
                            } catch (Exception e) {
                                c.close();
                            } finally {
                                if (c != null) c.close();
                            }
                        }
                        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                    // Sessions are deleted only once the success dialog is
                                    // confirmed; the list then opens as a new task.
                                    dbManager.deleteSessions(activity_id, id);
                                    finish();
                                    startActivity(new Intent(this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                })
                                .show();
                    } else {
                        checkForceStop("FROMREGULARCALL");
                    }
                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + error);
                    sweetAlertDialog.dismiss();
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitle("Hey,");
                    pDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    pDialog.setConfirmText("TRY AGAIN");
                    pDialog.setCancelText("EXIT");
                    // TRY AGAIN reposts the same JSON and actionCall, which shows a new progress
                    // dialog; EXIT opens the exit confirmation.
                    pDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                        postExerciseData(ansInJson, activity_id, user_id, id, actionCall);
                    });
                    pDialog.setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences prefs = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_next_excercise_group");
                if (actionCall.equals("SUBMIT")) {
                    params.put("c_status", "1");
                } else if (actionCall.equals("NEXT")) {
                    params.put("c_status", "0");
                }
                params.put("student_id", prefs.getString("StudentId", "0"));
                params.put("s_answers", ansInJson);
                params.put("activity_primary_id", activity_id);
                params.put("id", id);
                // qno_ sends the label text that fetchDataFromSqlLite sets as number/total, for
                // example 3/10.
                params.put("qno_", txt_QuestionNumber.getText().toString());
                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                3,
                0.0F
        ));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Writes one question's answer, time, status and attempt flag, together with a timestamp and
     * the current timer label, then builds and posts the whole report with NEXT. The write must
     * come first so that the report includes this answer.
     */
    private void updateQuestionStaus(String timeRequired, String ansGivenByUser, String answerStatus, String isAttempted, String qNumber, String ActivityPrimaryIDD, String id) {
        @SuppressLint("SimpleDateFormat") String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.update(qNumber, ActivityPrimaryIDD, ansGivenByUser, timeRequired, answerStatus, isAttempted, "NULL", currentDate, timeViewTimer.getText().toString(), id, "P");
        sendDataToServer("NEXT");
    }

    /**
     * Loads one question by number. It records a session row for that question, reads the
     * question's row, builds questionsModelsList from the question array and posts the question
     * text. It then either starts flashing (isUnlocked "yes") or disables the keypad, and finally
     * updates the number/total label and the Submit state.
     */
    private void fetchDataFromSqlLite(String questionNumber, String activityPrimaryIDD, String whichFunHas) {
        seconds = 1;
        millis = 0;
        @SuppressLint("SimpleDateFormat") String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        String zeroTime = "0000-00-00 00:00:00";
        // This session row stores the question being opened, which onCreate reads back to reopen
        // the same question.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryIDD, currentDate, zeroTime, "PAUSE", id_id);
        JSONArray jsonArray = new JSONArray();
        Cursor c = dbManager.fetchQuestionNumber(questionNumber, activityPrimaryIDD, currentDate, id_id);
        try {
            if (c.moveToFirst()) {
                String[] columnNames = c.getColumnNames();
                do {
                    for (String s : columnNames) {
                        // Columns are matched by name. totalQuestions and quesAns fill their
                        // fields, and a maxRow that is not a number throws to the outer catch,
                        // which ends the load before the model list is built.
                        switch (s) {
                            case "totalQuestions":
                                totalQuestions = Integer.parseInt(c.getString(c.getColumnIndex(s)));
                                continue;
                            case "quesAns":
                                actualAnswerIs = c.getString(c.getColumnIndex(s));
                                continue;
                            case "maxRow":
                                Integer.parseInt(c.getString(c.getColumnIndex(s)));
                                Log.e("MAXROW ", "  --> " + c.getString(c.getColumnIndex(s)));
                                continue;
                            // The isUnlocked value itself goes through the JSON parse below. For a
                            // value such as yes or no, that parse fails and is logged, and
                            // jsonArray keeps the array read from the question column.
                            case "isUnlocked":
                                Log.e("isUnlocked ", " isUnlocked --> " + c.getString(c.getColumnIndex(s)));
                                isUnlocked = c.getString(c.getColumnIndex(s));
                                // falls through to the question parsing
                            case "question":
                                try {
                                    jsonArray = new JSONArray(c.getString(c.getColumnIndex(s)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArray);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                continue;
                        }
                    }
                } while (c.moveToNext());
                questionsModelsList = new ArrayList<>();
                // Entries missing quesNum or quesSign are skipped one at a time, so the flashed
                // list can be shorter than the stored array.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        modelQuestion.setQuestionVal(jsonArray.getJSONObject(i).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArray.getJSONObject(i).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }
                }
                sendCurrentQuestion(questionsModelsList);
                // An unlocked question resets the stopwatch and starts term scheduling from
                // position 0. A locked one keeps every key disabled, Next included, and nothing
                // flashes until a refresh broadcast reloads it with isUnlocked "yes".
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
        } catch (Exception exception) {
            c.close();
        } finally {
            if (c != null) c.close();
        }
        // The label reads number/total, for example 3/10. On the last question, the equality check
        // turns Next into a green Submit and disables shuffle.
        txt_QuestionNumber.setText(questionNumber + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (Integer.parseInt(questionNumber) == totalQuestions)
        {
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
     * Schedules the next term on a fresh Timer. The task shows the term at position through
     * speakOut, then increments position. speakOut cancels this Timer on the UI thread and, once
     * the term has been visible for flashtimemillis, calls startNumShow again for the next term.
     * With interval 100 and speed 300, term 1 appears at 2000 ms, clears at 2300, and term 2
     * appears about 100 ms after that.
     */
    private void startNumShow() {
        t2.cancel();
        t2 = new Timer();
        // The start delay is computed when startNumShow is called: position 0 gets 2000 ms, later
        // terms get intervalForNextQue. The 100 ms period only matters if the cancel from speakOut
        // has not yet run.
        t2.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.e("QUESTIONSIGN ", " SIZE--> " + questionsModelsList.size());
                Log.e("QUESTIONSIGN ", " POS--> " + position);
                // Past the end of the list, the timer is cancelled, but position is still
                // incremented below.
                if (position >= questionsModelsList.size()) {
                    t2.cancel();
                } else {
                    // The first term gets a word prefix only for lcm, hcf and sqrroot. Later terms
                    // get their operator symbol, and later lcm or hcf terms are joined with "and".
                    if (position == 0) {
                        switch (questionsModelsList.get(position).getQuestionSign()) {
                            case "lcm":
                                speakOut("LCM of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "hcf":
                                speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("√ " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;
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
                                speakOut("× " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "division":
                                speakOut("÷ " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "percentage":
                                speakOut("% × " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "sqrroot":
                                speakOut("√ " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            case "lcm":
                            case "hcf":
                                speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                            default:
                                speakOut(questionsModelsList.get(position).getQuestionVal(), position);
                                break;
                        }
                    }

                }
                position++;
            }
        }, position == 0 ? 2000 : Long.parseLong(intervalForNextQue.equals("") ? "100" : intervalForNextQue), 100);
    }

    /**
     * Shows the second replay button for 3.5 s after the last term, then hides it. At that point
     * running is set to true, unless a dialog is open or the activity is paused.
     */
    private void showImage2() {
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        running = false;
        stopTimer();
        new Handler().postDelayed(() -> {
            if (dialogIsOpened || !findViewById(R.id.btn_pause).isEnabled()) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = true;
            }
        }, 3500);
    }

    /**
     * Renders the term list as text, one term per line. For 12, plus 5 and sub 3, it builds "12\n
     * + 5\n - 3\n". A first term marked multiply, sqrroot, hcf or lcm ends with a space instead of
     * a newline, so the second term continues its line. A term with a null sign throws, and
     * nothing is sent.
     */
    private void sendCurrentQuestion(List<ModelQuestion> list) {
        try {
            StringBuilder currentQ = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    if (list.get(i).getQuestionSign().equals("multiply")) {
                        currentQ.append(" ").append(list.get(i).getQuestionVal()).append(" ");
                    } else if (list.get(i).getQuestionSign().equals("sqrroot")) {
                        currentQ.append("√").append(list.get(i).getQuestionVal()).append(" ");
                    } else if (list.get(i).getQuestionSign().equals("hcf")) {
                        currentQ.append("HCF ").append(list.get(i).getQuestionVal()).append(" ");
                    } else if (list.get(i).getQuestionSign().equals("lcm")) {
                        currentQ.append("LCM ").append(list.get(i).getQuestionVal()).append(" ");
                    } else {
                        currentQ.append(list.get(i).getQuestionVal()).append("\n");
                    }

                } else {
                    if (list.get(i).getQuestionSign().equals("plus")) {
                        currentQ.append(" + ").append(list.get(i).getQuestionVal()).append("\n");
                    } else if (list.get(i).getQuestionSign().equals("sub")) {
                        currentQ.append(" - ").append(list.get(i).getQuestionVal()).append("\n");
                    } else if (list.get(i).getQuestionSign().equals("multiply")) {
                        currentQ.append("×  ").append(list.get(i).getQuestionVal()).append("\n");
                    } else if (list.get(i).getQuestionSign().equals("division")) {
                        currentQ.append(" ÷ ").append(list.get(i).getQuestionVal()).append("\n");
                    } else {
                        currentQ.append(" ").append(list.get(i).getQuestionVal()).append("\n");
                    }
                }
            }
            Log.e("INDEXI0", " try --> " + currentQ);
            callFlag = 0;
            sendCQuestion(currentQ.toString());
        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }

    }

    /**
     * Posts the rendered question under post_live_questions with the session id; errors are only
     * logged. Because callFlag starts at 0, one question is sent at most three times.
     */
    private void sendCQuestion(final String queCurrent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    // Any U+FEFF byte order mark is removed before comparing. A "failed" reply
                    // resends the same text while callFlag is below 2, raising it each time.
                    if (response.replaceAll("\\uFEFF", "").equals("failed")) {
                        if (callFlag < 2) {
                            callFlag++;
                            sendCQuestion(queCurrent);
                        }
                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {

                    }
                },
                error -> Log.e("CURRENTQUE-->", " -->error  " + error)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences prefs = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", prefs.getString("StudentId", "0"));
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F
        ));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Wraps each character in its own font tag, colored by looking the character up in colors;
     * characters without an entry get DEFAULT_COLOR. For "12" with only "1" mapped to red, the
     * body is a red 1 followed by a #FAFAFA 2, inside a CDATA wrapper passed to Html.fromHtml.
     */
    public Spanned convertToHtml(String originalValue, Map<String, String> colors) {
        String colored;
        String colour, all;
        StringBuilder html = new StringBuilder("<![CDATA[");
        for (int i = 0; i < originalValue.length(); i++) {
            colored = String.valueOf(originalValue.charAt(i));
            colour = colors.get(originalValue.charAt(i) + "");
            if (colour == null) {
                colour = DEFAULT_COLOR;
            }
            all = String.format(FONT_REPLACEMENT, colour, colored);
            html.append(all);
        }
        html.append("]]>");
        return Html.fromHtml(html.toString());
    }

    /**
     * Removes the pending tick and zeroes every stopwatch field and the label, so the next
     * runTimer counts from zero and no earlier time carries over.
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
     * Records a start point and posts a runnable that recomputes elapsed time as
     * SystemClock.uptimeMillis minus StartTime, plus TimeBuff. For example, 75430 ms shows as
     * 1:15:430: 75 s becomes 1 minute 15 s, and %02d prints the 430 ms remainder with all three
     * digits.
     */
    private void runTimer() {
        StartTime = SystemClock.uptimeMillis();
        runnable = new Runnable() {

            @Override
            public void run() {
                MillisecondTime = SystemClock.uptimeMillis() - StartTime;
                UpdateTime = TimeBuff + MillisecondTime;
                Seconds = (int) (UpdateTime / 1000);
                Minutes = Seconds / 60;
                Seconds = Seconds % 60;
                MilliSeconds = (int) (UpdateTime % 1000);
                if (running) {
                    timeViewTimer.setText(Minutes + ":" + String.format("%02d", Seconds) + ":"
                            + String.format("%02d", MilliSeconds));
                    // Reposting with zero delay refreshes the label as often as the main thread
                    // allows. Once running is false, the label resets and the loop ends.
                    handler.postDelayed(this, 0);
                } else {
                    timeViewTimer.setText("00:00:00");
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    /**
     * Stops the stopwatch and remembers the pause for onResume. It also stores a session row and a
     * PAUSE record stamped now for the current question; database errors are printed and otherwise
     * ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            @SuppressLint("SimpleDateFormat") String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            String zeroTime = "0000-00-00 00:00:00";
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentDate, zeroTime, "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentDate, zeroTime, "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every onStart, including the first, so the force-stop check below also happens
     * when the screen opens. After a real pause, it increments the question's pause/resume count
     * and requires RESUME NOW. That button cancels the pending flash step and reloads the question
     * so it flashes again from the first term.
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
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            sweetAlertDialog.setConfirmText("RESUME NOW");
            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {
                };
                txtNumberShowHere.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar mSnackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_LONG);
                ((Snackbar.SnackbarLayout) mSnackbar.getView()).setMinimumHeight(150);
                mSnackbar.show();
                mSnackbar.setAnchorView(R.id.viewRed);
            });
            if (!sweetAlertDialog.isShowing()) {
                sweetAlertDialog.show();
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
            } else {
                sweetAlertDialog.dismissWithAnimation();
            }
        }
        // FROMRESUMEMETHOD never advances the question. It only ends the session when a forced
        // stop is reported, and otherwise clears the answer views.
        checkForceStop("FROMRESUMEMETHOD");
    }

    /**
     * YES records a FORMAL exit time for the current question, sets isBackPressed for onStop,
     * closes any pending submit dialog and returns to the exercise list as a new task. NO restarts
     * the stopwatch unless flagSubmit is set. If the stopwatch was running, its elapsed time is
     * first added to TimeBuff, which runTimer adds to the new count.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {//FORMAL
                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    @SuppressLint("SimpleDateFormat") String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId, currentDate, "" + questionNumber,"FORMAL");
                    sDialog.dismissWithAnimation();
                    if (sweetAlertDialogSub != null) {
                        if (sweetAlertDialogSub.isShowing()) {
                            sweetAlertDialogSub.dismissWithAnimation();
                        }
                    }
                    startActivity(new Intent(this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                });
        sweetAlertDialog.setCancelButton("NO!", sDialog -> {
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
     * Unregisters the receiver registered in onStart, cancels term scheduling and mutes speech. It
     * then records FORMAL or FAULT under EXITTYPE: any stop that did not go through the YES
     * confirmation, such as pressing Home, counts as FAULT.
     */
    @Override
    protected void onStop() {
        unregisterReceiver(broadcastReciver);
        SharedPreferences appSharedPrefse = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditorrr = appSharedPrefse.edit();
        t2.cancel();
        speechCustom.mute();
        super.onStop();
        if (isBackPressed) {
            prefsEditorrr.putString("TYPE", "FORMAL");
            prefsEditorrr.apply();
        } else {
            prefsEditorrr.putString("TYPE", "FAULT");
            prefsEditorrr.apply();
        }
    }

    /**
     * Shows the term text on the UI thread, cancels the Timer that called it, and posts
     * runnableFlashing to run after flashtimemillis. That step either finishes the question or
     * clears the text and schedules the next term. The position argument is the index the Timer
     * task used, captured before that task incremented the field.
     */
    private void speakOut(String text, int position) {
        runOnUiThread(() -> {
            txtNumberShowHere.setText(text);
            t2.cancel();
            t2 = new Timer();
        });
        runnableFlashing = () -> {
            // The term is reduced to digits and dots, so "+ 25" becomes 25, and compared with the
            // last term's value. The term counts as the last one only when this value matches and
            // the index is also the last.
            String textChecked = text.replaceAll("[^0-9\\.]", "");
            if (textChecked.equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && position == questionsModelsList.size() - 1) {
                // On the last term, the keypad is enabled and the answer stopwatch starts from
                // zero. If a dialog is open or the activity is paused, the stopwatch is stopped
                // instead.
                if (dialogIsOpened || !findViewById(R.id.btn_pause).isEnabled()) {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();
                } else {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    enableButtons();
                    showImage2();
                    txtNumberShowHere.setText("");
                    seconds = 0;
                    millis = 0;
                    running = true;
                    runTimer();
                }
            } else {
                // While paused, the chain of terms stops here; resuming reloads the question to
                // start it again.
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();
                }
            }
        };
        txtNumberShowHere.postDelayed(runnableFlashing, (long) flashtimemillis);
    }

    /**
     * Asks the server for the group's last unlocked question and stores it in questionNumber; a
     * reply that cannot be parsed leaves the number unchanged. No retry policy is set here, so
     * Volley's default applies.
     */
    private void getLastQuestion() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        questionNumber = Integer.parseInt(jsonObject.getString("last_unlocked_question"));
                    } catch (Exception e) {
                        Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                    }
                },
                error -> Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + error)) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences prefs = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_last_question");
                params.put("group_name", getIntent().getStringExtra("group_name"));
                params.put("student_id", prefs.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        getRequestQueue().add(stringRequest);
    }
}
