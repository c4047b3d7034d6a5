/*
 * Runs one live group exercise on the student's device, one question at a time. Each question row
 * is fetched from the server, stored in the local session database and shown in a list. The
 * student types an answer on an on-screen keypad, and the answer is graded against the stored
 * answer and written back to its row. The whole accumulated exercise is then posted to the server,
 * and a force-stop check follows before the next question loads. The countdown dialog opens the
 * first question, and the Next button drives the chain updateQuestionStaus, sendDataToServer,
 * postExerciseData, checkForceStop, showImage and fetchDataFromSqlLite. That chain shares
 * questionNumber, totalQuestions, actualAnswerIs, the ids and the stopwatch fields, and a
 * broadcast re-downloads unlock state while the activity is visible.
 */
package com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_regular;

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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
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
 * Screen for a single group exercise in portrait. The broadcast receiver lives from onStart to
 * onStop, the database is opened in onCreate, and the request queue is created on first use and
 * stopped in onDestroy; a device held in landscape hands the same exercise to a separate landscape
 * screen.
 */
public class GroupLiveRegularActivity extends AppCompatActivity {


    /**
     * Opened once in onCreate before any query; every read or write of question rows, sessions,
     * pause and resume logs and exit times goes through it, keyed by activityPrimaryId and id_id.
     */
    private DBManagerGroupLiveSession dbManager;
    /**
     * Colour used by convertToHtml for any character that has no entry in the colour map.
     */
    private static final String DEFAULT_COLOR = "#FAFAFA";

    /**
     * Positional format: %1$s receives the colour and %2$s one character, so "#FAFAFA" and "7"
     * give "<font color='#FAFAFA'>7</font>".
     */
    private static final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";

    private Button buttonNext;
    /**
     * The answer box and txt_GivenAns always receive the same keypad input; the Next handler uses
     * the box to decide whether anything was attempted and txt_GivenAns for the value that is
     * graded and stored.
     */
    private EditText edt_AnswerBox;
    private TextView txt_GivenAns;
    private TextView txt_QuestionNumber;
    private LinearLayout layoutSound;
    private LinearLayout linearLayoutMain;
    private RecyclerView recyclerViewQuestions;
    /**
     * Rebuilt from the stored question JSON each time fetchDataFromSqlLite loads a question, then
     * handed to a new QuestionsAdapter.
     */
    private List<ModelQuestion> questionsModelsList;
    /**
     * Filled from the totalQuestions column of the loaded row; it bounds how far checkForceStop
     * advances questionNumber and decides when Next turns into Submit. It stays 0 until a row has
     * been read.
     */
    private int totalQuestions = 0;
    /**
     * These metadata fields are assigned only in refreshAllDataInDB, from the server record whose
     * id matches the ID_ID extra; activity_primary_id is passed on to dbManager.updateAgain.
     */
    private String activity_primary_id;
    private String activity_id;
    private String activity_name;
    private String abacusTestCode;
    private String abacusTestCategory;
    private String testCreationDate;
    private String abacusTestType;
    private String excercise_type;
    private String totalQuestionss;
    private String result;
    private String errorDesc;
    private String maxDigit;
    private String maxRow;
    private String maxDecimal;

    /**
     * Both ids start as "0" and are replaced by the ACTIVITYPRIMARYID and ID_ID intent extras in
     * onCreate; together they key every local query, and id_id also keys every server request and
     * the start-date preference.
     */
    private String activityPrimaryId = "0";
    private String id_id = "0";
    TextToSpeechCustom speechCustom;
    private String unLo = "Def";
    /**
     * Expected answer of the question on screen, copied from the quesAns column in
     * fetchDataFromSqlLite and compared with the typed answer when Next is pressed.
     */
    private String actualAnswerIs = "0";
    private int questionId = 0;
    /**
     * One-based index of the question on screen. It is written by getLastQuestion from the server,
     * by the OPENQUESTION extra, by the session rows after a submit, and it goes up by one in
     * checkForceStop.
     */
    private int questionNumber = 0;
    private TextView timeViewTimer;
    /**
     * Stopwatch state: StartTime is the uptime when runTimer last started, MillisecondTime the
     * span since then, TimeBuff the sum of earlier spans, and UpdateTime their total for display.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    Handler handler;
    /**
     * Display parts computed on each stopwatch tick from UpdateTime; they are reset to zero by
     * stopTimer.
     */
    int Seconds, Minutes, MilliSeconds;
    Runnable runnable;
    private boolean wasRunning;
    /**
     * The shown code resets these to 0 and 1 whenever a question is loaded or resumed; seconds
     * feeds the hours:minutes:seconds string built on Next and the session rows, so with seconds
     * at 1 that string is "0:00:01".
     */
    private int millis = 0;
    private int seconds = 1;
    /**
     * Gates the stopwatch runnable: while true each tick redraws and reposts itself, and once
     * false the next tick writes "00:00:00" and stops reposting.
     */
    private boolean running = false;
    private CountDownAnimation countDownAnimation;
    private Random randomGenerator;
    /**
     * The two lists are paired by index, since showImage draws one random index for both; each
     * holds 25 resource ids, so any index from the first list is also valid in the second.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> drawableIdsBack;
    /**
     * Set true when the student answers NO to the submit dialog; onBackPressed's NO branch then
     * only dismisses instead of restarting the stopwatch.
     */
    private boolean flagSubmit = false;
    /**
     * True only after the exit dialog is confirmed; onStop reads it to record the exit as FORMAL
     * rather than FAULT.
     */
    private boolean isBackPressed = false;
    private RelativeLayout rlatvCountDown;
    private Map<String, String> colors_;
    private int countN = 9999;
    private String uSetF = "NEXT";
    /**
     * Count of resends for the current question text in sendCQuestion; sendCurrentQuestion resets
     * it to 0 before each new question is posted.
     */
    private int callFlag = 0;
    /**
     * Set true in every onPause and false only in onCreate, so every resume after the first pause
     * shows the auto-paused dialog.
     */
    private boolean onPauseCalled = false;
    /**
     * Copied from the isUnlocked column; only the exact string "yes" shows the question and
     * enables the keypad, and any other value hides the question and disables input.
     */
    private String isUnlocked = "no";
    private int yesCount = 0;
    /**
     * Copy of the OPENQUESTION int extra, forwarded unchanged when onCreate hands off to the
     * landscape screen.
     */
    private int openQuestionAt = 1;
    private String questionanswer="";

    /**
     * Builds the paired picture lists and the random generator that showImage needs, so it must
     * run before the first answer is submitted; onCreate calls it early.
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
        // Single generator shared by every showImage call.
        randomGenerator = new Random();
    }

    /**
     * Broadcast action that makes this screen download the exercise again; the receiver listens
     * only for this action string.
     */
    private BroadcastReceiver broadcastReciver;
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_regular";
    private RequestQueue requestQueue;

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is created and registered in each onStart and unregistered in onStop, so
        // refreshes arrive only while the screen is started.
        broadcastReciver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only an intent carrying this exact action triggers the download; the filter
                // below already limits delivery to it.
                if(intent.getAction().equals(NOTIFY_ACTIVITY_ACTION)){
                    refreshAllDataInDB();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(NOTIFY_ACTIVITY_ACTION);
        registerReceiver(broadcastReciver,intentFilter);
    }

    /**
     * Asks the server for the last unlocked question of this student's group and stores it in
     * questionNumber. The reply arrives later on the main thread, so it can overwrite a value that
     * onCreate or the countdown set in the meantime.
     */
    private void getLastQuestion() {
        StringRequest getMarks = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        // Drops anything before the first brace so that leading text does not
                        // break JSON parsing; if there is no brace at all, indexOf gives -1,
                        // substring throws, and the catch only logs it.
                        String jsonData = response.substring(response.indexOf('{'));
                        JSONObject mainObj1 = new JSONObject(jsonData);
                        // A missing or non-numeric last_unlocked_question throws and is logged,
                        // which leaves questionNumber as it was.
                        questionNumber = Integer.parseInt(mainObj1.getString("last_unlocked_question"));

                    } catch (Exception e) {
                        Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                    }
                },
                error -> {
                    Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The student id comes from the USERIFOLOGIN preferences and defaults to "0" when
                // none is saved.
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_last_question");
                params.put("group_name", getIntent().getStringExtra("group_name"));
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }

        };
        getRequestQueue().add(getMarks);
    }

    /**
     * Downloads every regular group exercise for this student and finds the record whose id
     * matches the ID_ID extra. It copies that record's metadata into fields and rewrites each of
     * its question rows locally, including the isUnlocked flag. Afterwards it reloads the current
     * question if none is on screen, which is how a question locked by the server opens once the
     * broadcast arrives; the pause button also calls it.
     */
    private void refreshAllDataInDB() {
        StringRequest getMarks = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        String jsonData = response.substring(response.indexOf('{'));
                        JSONObject mainObj = new JSONObject(jsonData);
                        JSONArray resultArray = mainObj.getJSONArray("result");
                        // An empty result array skips both the row updates and the reload below.
                        if(!resultArray.toString().equals("[]")){
                            for(int i = 0; i < resultArray.length(); i ++){
                                    // Both ids are trimmed before comparing, so " 42" from the
                                    // intent matches "42" from the server.
                                    if(getIntent().getStringExtra("ID_ID").trim().equals(resultArray.getJSONObject(i).
                                            getString("id").trim())){
                                    Log.e("IDVALUESIS", " --> FROMSEr " +resultArray.getJSONObject(i).
                                            getString("id"));
                                    Log.e("IDVALUESIS", " --> FROMINt " +getIntent().getStringExtra("ID_ID"));
                                    // Stores the server's untrimmed id, which later requests and
                                    // queries use.
                                    id_id = resultArray.getJSONObject(i).getString("id");
                                    activity_primary_id = resultArray.getJSONObject(i).getString("activity_primary_id");
                                    activity_id = resultArray.getJSONObject(i).getString("activity_id");
                                    activity_name = resultArray.getJSONObject(i).getString("activity_name");

                                    // The record's questions field is itself a JSON string, so it
                                    // is parsed a second time to reach abacusTestData and the test
                                    // metadata.
                                    JSONObject questionJsonObject = new JSONObject(resultArray.getJSONObject(i).getString("questions"));

                                    JSONArray abacusTestDataJsonArray = questionJsonObject.getJSONArray("abacusTestData");

                                    abacusTestCode = questionJsonObject.getString("abacusTestCode");
                                    abacusTestCategory = questionJsonObject.getString("abacusTestCategory");
                                    testCreationDate = questionJsonObject.getString("testCreationDate");
                                    testCreationDate = resultArray.getJSONObject(i).getString("timestamp");
                                    abacusTestType = questionJsonObject.getString("abacusTestType");
                                    excercise_type = resultArray.getJSONObject(i).getString("excercise_type");
                                    totalQuestionss = questionJsonObject.getString("totalQuestions");
                                    result = questionJsonObject.getString("result");
                                    errorDesc = questionJsonObject.getString("errorDesc");
                                    maxDigit = questionJsonObject.getString("maxDigit");
                                    maxRow = questionJsonObject.getString("maxRow");
                                    maxDecimal = questionJsonObject.getString("maxDecimal");

                                    for (int j = 0; j < abacusTestDataJsonArray.length(); j++) {
                                        if (getIntent().getStringExtra("ID_ID").equals(id_id)) {
                                            // Rewrites one stored question with its question JSON,
                                            // number and unlock flag; a server entry without
                                            // isUnlocked is stored as "no", so that question stays
                                            // hidden until a later refresh unlocks it.
                                            dbManager.updateAgain(abacusTestDataJsonArray.getJSONObject(j).getString("questions"), abacusTestDataJsonArray
                                                            .getJSONObject(j).getString("quesNum"), activity_primary_id, id_id,
                                                    abacusTestDataJsonArray.getJSONObject(j).has("isUnlocked")?
                                                            abacusTestDataJsonArray.getJSONObject(j).getString("isUnlocked"):"no");
                                        }
                                    }
                                }
                            }
                            if(recyclerViewQuestions.getVisibility() != View.VISIBLE) {//only reload while no question is shown
                                Log.e("FETCHINGCALL", "TAG-4" + questionNumber);
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT", "4");
                            }
                        }
                    } catch (Exception e) {
                        Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);

                    }
                },
                error -> {
                    Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_excercise_regular");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }

        };
        // 12.5 second timeout with no retries, so a slow reply fails once and is only logged.
        getMarks.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        getRequestQueue().add(getMarks);

    }

    /**
     * Turns off clicks on every keypad digit, the decimal point, shuffle and Next while a question
     * is locked; it uses setClickable only, so the views stay enabled.
     */
    private void disableButtons(){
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
     * Counterpart of disableButtons; it runs when an unlocked question loads and when saving an
     * answer fails, so the student can press Next again.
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
        findViewById(R.id.btn_shuffle).setClickable(true);
        findViewById(R.id.btn_next).setClickable(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_group);
        Log.e("FETCHINGCALLTAG", " INTENT " + getIntent().getIntExtra("OPENQUESTION", 9));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Speech helper built on the application context; it is muted once the exercise-type
        // dialog is dismissed.
        speechCustom = new TextToSpeechCustom(getApplication());
        // The LOCKED request follows at once and replaces PORTRAIT, holding whatever orientation
        // the device has now; a landscape start is then handed off at the end of onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // Toggles between sensor rotation and a locked orientation, swapping the icon so it shows
        // the current state.
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(GroupLiveRegularActivity.this, R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(GroupLiveRegularActivity.this, R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });

        isUnlocked = "no";
        isBackPressed = false;
        drawablePopsImages();
        rlatvCountDown = findViewById(R.id.rlatvCountDown);

        questionsModelsList = new ArrayList<>();

        findViewById(R.id.layReplay).setVisibility(View.GONE);

        // The database must be open before fetchSession and every later query in onCreate.
        dbManager = new DBManagerGroupLiveSession(this);
        dbManager.open();
        /*Back Button Implementation*/
        findViewById(R.id.back_icon).setOnClickListener(v -> onBackPressed());
        onPauseCalled = false;
        /* Timer Initialization */
        timeViewTimer = (TextView) findViewById(R.id.txtTimer);
        // Created on the main thread, so the stopwatch runnable and its redraws run there.
        handler = new Handler();
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
        // The display reads minutes, seconds and milliseconds, matching the format runTimer
        // writes.
        timeViewTimer.setText("00:00:00");
        /*INITILIZATIONS*/
        buttonNext = findViewById(R.id.btn_next);
        linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = findViewById(R.id.recyclerQuestions);
        layoutSound = findViewById(R.id.layoutSound);
        layoutSound.setVisibility(View.GONE);
        // Starts visible; refreshAllDataInDB and the resume dialog reload a question only when
        // this list is not visible.
        recyclerViewQuestions.setVisibility(View.VISIBLE);
        edt_AnswerBox = findViewById(R.id.edt_AnswerBox);
        txt_GivenAns = findViewById(R.id.txt_GivenAns);
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        // Fire-and-forget call; its result may land before or after the countdown dialog reads
        // questionNumber.
        getLastQuestion();
        // The pause button both starts a server refresh and reloads the current question at once
        // from local data; the refresh reloads again later only if the question is then hidden.
        findViewById(R.id.btn_pause).setOnClickListener(v -> {
            refreshAllDataInDB();
            Log.e("FETCHINGCALL", "TAG-5" + questionNumber);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT", "5");
        });
        // The backspace control clears the whole answer in both views rather than removing one
        // digit.
        findViewById(R.id.img_Backspace).setOnClickListener(v -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");
        });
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
        // A second decimal point is ignored once txt_GivenAns already contains one, so "1.2" can
        // never become "1.2.".
        findViewById(R.id.btn_decimal).setOnClickListener(v -> {
            if (!txt_GivenAns.getText().toString().contains(".")) {
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");
            }
        });
        // Grades the typed answer, saves it and starts the chain that posts it and moves on; on
        // the last question it also asks for confirmation to submit the whole exercise.
        buttonNext.setOnClickListener(v -> {
            findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
            // When the pause button is disabled, the click only shows a warning and records
            // nothing.
            if (!findViewById(R.id.btn_pause).isEnabled()) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {

                // Splits seconds into hours, minutes and seconds; for example, 3725 gives 1, 2 and
                // 5, formatted as "1:02:05".
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secs = seconds % 60;

                String time = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
                // With the Submit label the stopwatch stops and a confirmation dialog appears, but
                // the code below still grades and saves the current answer in the same click,
                // before the dialog is answered.
                if (buttonNext.getText().toString().equals("Submit")) {
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                    SweetAlertDialog dialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                // YES posts the whole exercise with EXIT_TYPE SUBMIT; a successful
                                // reply then clears the local rows and returns to the exercise
                                // list.
                                sendDataToServer("SUBMIT");
                                flagSubmit = false;
                            })

                            .setCancelButton("NO!", sweetAlertDialog -> {
                                if (recyclerViewQuestions.getVisibility() == View.VISIBLE) {
                                    running = true;
                                } else {
                                    running = false;
                                }
                                // NO keeps the Submit label, sets flagSubmit and opens the exit
                                // dialog, whose NO branch then leaves the stopwatch stopped.
                                flagSubmit = true;
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                String given_ans = txt_GivenAns.getText().toString().trim();
                String AnswerStatus = "Not Attempted";
                String answerAttemptedStatus = "NO";
                // An empty answer box means Not Attempted with attempted flag NO, and no grading
                // runs.
                if (edt_AnswerBox.getText().toString().trim().length() == 0) {
                    AnswerStatus = "Not Attempted";
                    answerAttemptedStatus = "NO";
                } else {
                    try {
                    // With no expected answer, or nothing in txt_GivenAns, the answer counts as
                    // Wrong while still being marked as attempted.
                    if (actualAnswerIs == null || given_ans.length() == 0) {
                        AnswerStatus = "Wrong";
                    }
                    else if (!(actualAnswerIs.contains(".") || given_ans.contains("."))) {
                        // Without a decimal point, both strings must be plain digits and are
                        // compared as ints, so "012" against "12" is Correct; a value above
                        // 2147483647 throws, which lands in the catch as NA.
                        if (actualAnswerIs.matches("[0-9]+") && given_ans.matches("[0-9]+")) {
                            if (Integer.parseInt(actualAnswerIs.trim()) != Integer.parseInt(given_ans.trim())) {
                                AnswerStatus = "Wrong";
                            } else {
                                AnswerStatus = "Correct";
                            }
                        } else {
                            // A digit-free or signed value such as "-5" is graded NA rather than
                            // Wrong.
                            AnswerStatus = "NA";
                        }
                    } else {
                        // If either side has a decimal point, both are compared as floats, so
                        // "2.5" against "2.50" is Correct; an input of just "." throws and becomes
                        // NA.
                        if (Float.parseFloat(actualAnswerIs) != Float.parseFloat(txt_GivenAns.getText().toString())) {
                            AnswerStatus = "Wrong";
                        } else {
                            AnswerStatus = "Correct";
                        }

                    }
                    } catch (NumberFormatException e) {
                        AnswerStatus = "NA";
                    }
                    // Any non-empty answer box counts as attempted, even when the grade is NA.
                    answerAttemptedStatus = "YES";
                }
                // A blank answer is stored and shown as the text "NA".
                if (txt_GivenAns.getText().toString().trim().equalsIgnoreCase("")) {
                    txt_GivenAns.setText("NA");
                }
                // The grade goes in as ansStatus and the YES or NO attempted flag as ansResult,
                // with questionNumber converted to a string.
                updateQuestionStaus(time,txt_GivenAns.getText().toString().trim(),AnswerStatus,answerAttemptedStatus,String.valueOf(questionNumber),
                        activityPrimaryId,id_id);
            }
        });/*END OF buttonNext.setOnClickListener(new View.OnClickListener()*/
        if (getIntent() != null) {
            // From here on these extras key every session query, server request and start-date
            // entry.
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            // Existing session rows for this exercise mean it was paused or left earlier; each row
            // found resets the question to the OPENQUESTION extra and logs a RESUME entry.
            Cursor cursor = dbManager.fetchSession(activityPrimaryId, id_id);
            //this means pause activity occured
            Log.e("GROUPLIVEREG", " 1 --> " + getIntent().getIntExtra("OPENQUESTION", 1));
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        cursor.getString(cursor.getColumnIndex("questionNo"));
                        cursor.getString(cursor.getColumnIndex("activityID"));
                        cursor.moveToNext();
                        Log.e("GROUPLIVEREG", " 2--> " + getIntent().getIntExtra("OPENQUESTION", 1));
                        questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                        openQuestionAt = getIntent().getIntExtra("OPENQUESTION", 1);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                        String date = dateFormat.format(new Date());
                        // A resume entry has the pause time as the placeholder "0000-00-00
                        // 00:00:00" and the resume time as now.
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00", date, "RESUME", id_id);
                        seconds = 1;
                        millis = 0;
                    }
                }

            } catch (Exception e) {
                cursor.close();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String date = dateFormat.format(new Date());


            // The first opening of each id_id stores its start time under the key id_id, and the
            // key id_id + "FLAG" blocks later openings from replacing it; for example, id "42"
            // uses "42" and "42FLAG". sendDataToServer reads this value as startdatetime.
            SharedPreferences sp = getSharedPreferences("STARTDATE", MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            if (sp.getString(id_id + "FLAG", "TRUE").equals("TRUE")) {
                spe.putString(id_id, date);
                spe.putString(id_id + "FLAG", "FALSE");
                spe.apply();
            }
            // Every opening is also written to the database, unlike the preference above, which
            // keeps only the first.
            dbManager.insertDateTime(activityPrimaryId, date, id_id);
            Log.e("SURUVATTARIKh", " -- " + sp.getString(activityPrimaryId, "NOTHING") + " -- ");

        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Oops...").setContentText("Something went wrong\ntry again later!").show();
        }
        /*END OF REGULAR CONDITION*/


        TextView textViewCountDown = findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {
            // ISRESTART "YES" hides the countdown overlay and counts from 0; any other value shows
            // a count from 4.
            if (getIntent().getStringExtra("ISRESTART").equals("YES")) {
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 0);
            } else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textViewCountDown, 4);
            }
        }

        // Runs when the countdown ends: it turns the TYPE extra into a title, shows a dialog, and
        // its OK loads the opening question.
        countDownAnimation.setCountDownListener(animationTime -> {

            Log.e("TYEPPRINT", " --< " + getIntent().getStringExtra("TYPE"));
            SweetAlertDialog sweetDialog;
            String TYPE = getIntent().getStringExtra("TYPE");
            // A missing TYPE gives a title that starts with a space.
            if (TYPE == null) {
                TYPE = " ";
            } else {
                // Known labels are rewritten, for example "Perfect Square Root" becomes
                // "Finding-Perfect-Square-Root"; any other value is shown as it came.
                switch (TYPE) {
                    case "Addition-and-Subtract":
                        TYPE = "Addition-and-Subtract";
                        break;
                    case "Multiplication":
                        TYPE = "Multiplication";
                        break;
                    case "Decimal Multiplication":
                        TYPE = "Decimal-Multiplication";
                        break;
                    case "Decimal Add-and-Subtract":
                        TYPE = "Decimal-Add-and-Subtract";
                        break;
                    case "Addition":
                        TYPE = "Addition";
                        break;
                    case "Perfect Division":
                        TYPE = "Perfect-Division";
                        break;
                    case "Imperfect Division":
                        TYPE = "Imperfect-Division";
                        break;
                    case "Perfect Square Root":
                        TYPE = "Finding-Perfect-Square-Root";
                        break;
                    case "Imperfect Square Root":
                        TYPE = "Finding-Imperfect-Square-Root";
                        break;
                    case "HCF":
                        TYPE = "Finding H.C.F.";
                        break;
                    case "LCM":
                        TYPE = "Finding L.C.M.";
                        break;
                    case "Percentage":
                        TYPE = "Finding-Percentage";
                        break;
                }
            }
            sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sweetDialog
                    .setTitleText(TYPE + " " + "Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        // Silences the speech helper before the first question appears.
                        speechCustom.mute();
                        {
                            Log.e("QNUMBERINDEX", " --> " + questionNumber);
                            findViewById(R.id.rlatvCountDown).setVisibility(View.GONE);
                            findViewById(R.id.rlatvCountDown).setVisibility(View.GONE);
                            // Question 0 means no question number has been set yet; after a 1.5
                            // second delay the number is taken from OPENQUESTION, or 1 without an
                            // intent, and the question is loaded.
                            if (questionNumber == 0) {
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    Log.e("QNUMBERINDEX", " --> q" + getIntent().getStringExtra("OPENQUESTION"));
                                    seconds = 1;
                                    millis = 0;
                                    if (getIntent() != null) {
                                        if (getIntent().getStringExtra("OPENQUESTION") != null) {
                                            // OPENQUESTION is read here as a String. onCreate and
                                            // the landscape handoff use it as an int extra, and
                                            // Bundle returns null for a type mismatch, so that
                                            // case reads the int extra, defaulting to question 1.
                                            questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                                        } else {
                                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                                        }
                                    } else {
                                        questionNumber = 1;
                                    }
                                    Log.e("QNUMBERINDEX", " --> " + questionNumber);
                                    Log.e("FETCHINGCALL", "TAG-1 " + questionNumber);
                                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST", "1");
                                }, 1500);

                            } else if (questionNumber == 1) {
                                // Question 1 also waits 1.5 seconds and reloads from OPENQUESTION,
                                // then records a resume time for that question in the database.
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    if (getIntent() != null) {
                                        if (getIntent().getStringExtra("OPENQUESTION") != null) {
                                            questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                                        } else {
                                            questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                                        }
                                    }
                                    seconds = 1;
                                    millis = 0;
                                    Log.e("FETCHINGCALL", "TAG-2 " + questionNumber);
                                    fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST", "2");
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                    String date = dateFormat.format(new Date());
                                    dbManager.updateExitResumeDateTime(activityPrimaryId, date, questionNumber + "");
                                    Log.e("ISDILOG!", "NODIALOG");
                                }, 1500);

                            } else {
                                // Any other number loads at once, still replacing questionNumber
                                // with the OPENQUESTION extra first.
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
                                Log.e("FETCHINGCALL", "TAG-3 " + questionNumber);
                                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "FIRST", "3");
                            }

                        }

                    });
            sweetDialog.setCanceledOnTouchOutside(false);
            sweetDialog.setCancelable(false);
            sweetDialog.show();
        });
        startCountDownAnimation();
        // When the device is in landscape, the same exercise moves to the landscape screen with
        // the same ids, question and type, and this screen finishes; the countdown above has
        // already been started.
        if (!id_id.equals("0")) {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                startActivity(new Intent(GroupLiveRegularActivity.this, LandScapeGroupLiveRegularActivity.class).
                        putExtra("ACTIVITYPRIMARYID", activityPrimaryId).
                        putExtra("ACTIVITYUNIQUEID", id_id).
                        putExtra("OPENQUESTION", openQuestionAt).
                        putExtra("ID_ID", id_id).
                        putExtra("ISRESTART", "NO").
                        putExtra("TYPE", getIntent().getStringExtra("TYPE")).
                        putExtra("group_name", getIntent().getStringExtra("group_name")).
                        putExtra("ISREPEAT", "NO")
                );
                GroupLiveRegularActivity.this.finish();
            }
        }
    }

    /**
     * Shows a random picture as a toast between questions. It stops the stopwatch and hides the
     * question area and keypad for 1 second, then shows them again, and after another 1.5 seconds
     * it loads questionNumber. Next cannot be clicked during these 2.5 seconds.
     */
    private void showImage() {
        final Toast toast = new Toast(getApplicationContext());
        running = false;
        stopTimer();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        relativeLayout.setVisibility(View.INVISIBLE);
        linearLayout.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View viewImage = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));
        ImageView imageView = (ImageView) viewImage.findViewById(R.id.imf);
        // One index is drawn for both lists so that each picture gets its matching background;
        // both hold 25 entries.
        int randomIndex = randomGenerator.nextInt(drawableIds.size()); //get the next random number for f images
        imageView.setImageResource(drawableIds.get(randomIndex));
        imageView.setBackgroundResource(drawableIdsBack.get(randomIndex));

        // The picture sits at the top, 200 pixels down.
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(viewImage);
        toast.show();
        findViewById(R.id.btn_next).setClickable(false);

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            toast.cancel();
            // The question list is made visible just before the next question loads;
            // fetchDataFromSqlLite hides it again if that question is locked.
            new Handler().postDelayed(() -> {
                findViewById(R.id.btn_next).setClickable(true);
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                Log.e("FETCHINGCALL", "TAG-6 " + questionNumber);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT", "6");
            }, 1500);
            relativeLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        }, 1000);
    }

    /**
     * Asks the server whether this exercise was force-stopped. The flag "1" shows a dialog and
     * returns to the exercise list with a cleared task. Otherwise a FROMREGULARCALL advances to
     * the next question, and a parse failure or network error advances in the same way, so a
     * failed check never blocks progress. A FROMRESUMEMETHOD call acts only on "1".
     */
    private void checkForceStop(String passCallType) {
        StringRequest getMarks = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("ISFORCEDSTOPPED-->", " --> " + response);
                    try {
                        String jsonData = response.substring(response.indexOf('{'));
                        JSONObject mainObj = new JSONObject(jsonData);
                        JSONArray resultArray = mainObj.getJSONArray("result");
                        // Reads only the first result entry; an empty array throws, and the catch
                        // below advances the question.
                        String stopFlag = resultArray.getJSONObject(0).getString("isforcedStop");
                        if (stopFlag.equals("1")) {
                            running = false;
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Activity Forced Stopped By Teacher!")
                                    .setContentText("")
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        startActivity(new Intent(GroupLiveRegularActivity.this,
                                                LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        );
                                        GroupLiveRegularActivity.this.finish();
                                    });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                        }
                        else {
                            if (passCallType.equals("FROMREGULARCALL")) {
                                // Advances only below the total; for example, with 10 questions
                                // and question 10 on screen nothing advances, but the answer views
                                // are still cleared.
                                if (questionNumber < totalQuestions) {
                                    questionNumber = questionNumber + 1;
                                    recyclerViewQuestions.setVisibility(View.GONE);//to hide the old question adapter list as soon as next button pressed
                                    showImage();
                                    // Reaching the last question turns Next into Submit and turns
                                    // off shuffle.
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
                        if (passCallType.equals("FROMREGULARCALL")) {
                            if (questionNumber < totalQuestions) {
                                questionNumber = questionNumber + 1;
                                recyclerViewQuestions.setVisibility(View.GONE);//to hide the old question adapter list as soon as next button pressed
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
                },
                error -> {
                    if (passCallType.equals("FROMREGULARCALL")) {
                        if (questionNumber < totalQuestions) {
                            questionNumber = questionNumber + 1;
                            recyclerViewQuestions.setVisibility(View.GONE);//to hide the old question adapter list as soon as next button pressed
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
                // The student id comes from USERIFOLOGIN, with "0" when none is saved.
                String studentId = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE).getString("StudentId", "0");
                Map<String, String> pushQueData = new HashMap<>();
                pushQueData.put("student_id", studentId);
                pushQueData.put("id", id_id);
                pushQueData.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + pushQueData);
                return pushQueData;
            }

        };
        // 12.5 second timeout with no retries; a timeout goes to the error branch, which still
        // advances a regular call.
        getMarks.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        getRequestQueue().add(getMarks);
    }

    /**
     * Sets the starting count again to the value chosen in onCreate and starts it: 0 for a
     * restart, 4 otherwise.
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
     * Builds one JSON payload from every stored question row and posts it with the given
     * EXIT_TYPE. The shown code uses NEXT after each answer and SUBMIT to finish. Each row adds an
     * "a" + quesNum summary and an entry in abacusTestData, and the overall counts and the start
     * and end times are added as well.
     */
    private void sendDataToServer(String EXIT_TYPE){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String startDt = getSharedPreferences("STARTDATE", MODE_PRIVATE).getString(id_id, "");
        String date = dateFormat.format(new Date());
        String endDt = date;
        // Counts come from the stored statuses, not from the grading done below.
        int correct_count = dbManager.fetchAnswersStatusCount("Correct", id_id);
        int totalAttempted = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId, id_id);
        // Wrong is attempted minus correct; for example, 7 attempted with 5 correct gives 2 wrong,
        // which includes answers graded NA.
        int wrong_count = totalAttempted - correct_count;
        int totalNotAttempted = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId, id_id);

        // fetch returns every question row of this exercise; if it returns none, nothing is
        // posted.
        Cursor cursor = dbManager.fetch(activityPrimaryId, id_id);
        try {
            String act_primary_id = "0";
            if (cursor.moveToFirst()) {
                // A single object and array are built before the loop, so each row adds to the
                // same payload; the shared metadata keys are written again on each row, and the
                // last row's values remain.
                JSONObject obje = new JSONObject();
                JSONArray jsonArray =  new JSONArray();
                do {
                    try {
                        obje.put("abacusTestCode",cursor.getString(cursor.getColumnIndex("abacusTestCode")));
                        obje.put("abacusTestCategory",cursor.getString(cursor.getColumnIndex("abacusTestCategory")));
                        obje.put("testCreationDate",cursor.getString(cursor.getColumnIndex("testCreationDate")));
                        obje.put("abacusTestType",cursor.getString(cursor.getColumnIndex("abacusTestType")));
                        obje.put("totalQuestions",cursor.getString(cursor.getColumnIndex("totalQuestions")));
                        obje.put("result",cursor.getString(cursor.getColumnIndex("result")));
                        obje.put("errorDesc",cursor.getString(cursor.getColumnIndex("errorDesc")));
                        obje.put("maxDigit",cursor.getString(cursor.getColumnIndex("maxDigit")));
                        obje.put("maxRow",cursor.getString(cursor.getColumnIndex("maxRow")));
                        obje.put("maxDecimal",cursor.getString(cursor.getColumnIndex("maxDecimal")));
                        obje.put("totalAttempted", totalAttempted);
                        obje.put("notAttempted", totalNotAttempted);
                        obje.put("correctAnswer", correct_count);
                        obje.put("wrongAnswer", wrong_count);
                        obje.put("startdatetime", startDt);
                        obje.put("enddatetime", endDt);


                        // Only the last row's activityPrimaryId reaches postExerciseData.
                        act_primary_id = cursor.getString(cursor.getColumnIndex("activityPrimaryId"));
                        JSONObject jsonObject = new JSONObject();
                        // Each of these columns holds a JSON array as text; a value that does not
                        // parse throws, and the outer catch drops the whole row from
                        // abacusTestData.
                        JSONArray jsonArrayExitFaultDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitFaultDateTime")));

                        JSONArray jsonArrayExitDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitDateTime")));

                        JSONArray jsonArrayExitResumeDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("exitResumeDateTime")));

                        JSONArray jsonArrayRes = new JSONArray(cursor.getString(cursor.getColumnIndex("ansGiven")));
                        JSONArray jsonArrayModeFinal = new JSONArray(cursor.getString(cursor.getColumnIndex("ansMode")));
                        JSONArray jsonArrayTimeRequired = new JSONArray(cursor.getString(cursor.getColumnIndex("durationSolvedIn")));
                        JSONArray jsonArrayQueStartDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queStartDateTime")));
                        JSONArray jsonArrayQueEndDateTime = new JSONArray(cursor.getString(cursor.getColumnIndex("queEndDateTime")));

                        String quesAns = cursor.getString(cursor.getColumnIndex("quesAns"));
                        Log.e("ANSWERSTATUS ", " 1 --> " + jsonArrayRes.toString());
                        Log.e("ANSWERSTATUS ", " 2 --> " + quesAns);
                        Log.e("ANSWERSTATUS ", " 3 --> " + edt_AnswerBox.getText().toString());
                        // each question is graded by its own first answer, not by what the answer box holds now
                        String ansResults = "", given = jsonArrayRes.optString(0);
                        // Uses the same rules as the Next handler; for example, given "12" with
                        // quesAns "12.0" has a decimal point, so both are compared as floats and
                        // the result is Correct.
                        if(given.length() != 0 && quesAns.length() != 0){
                            try {
                            if (!(given.contains(".") || quesAns.contains("."))) {
                                if ((given.matches("[0-9]+") && quesAns.matches("[0-9]+"))) {
                                    if (Integer.parseInt(given.trim()) != Integer.parseInt(quesAns.trim())) {
                                        ansResults = "Wrong";
                                    } else {

                                        ansResults = "Correct";
                                    }
                                } else {
                                    ansResults = "NA";
                                }
                            } else {
                                if (Float.parseFloat(given)
                                        != Float.parseFloat(quesAns)) {
                                    ansResults = "Wrong";
                                } else {
                                    ansResults = "Correct";
                                }
                            }
                            } catch (NumberFormatException e) {
                                ansResults = "NA";
                            }
                        }else{
                            ansResults = "NA";
                        }
                        Log.e("ANSWERSTATUS", " Result--> " + ansResults);


                        // Summary entry per question: ansGiven ["12"], durationSolvedIn
                        // ["0:00:05"] and a Correct grade give key "a3" with value
                        // "12-0:00:05-Correct", and an empty first answer gives "NA".
                        obje.put("a" + cursor.getString(cursor.getColumnIndex("quesNum")), jsonArrayRes.getString(0).equals("")?"NA"
                                :(jsonArrayRes.getString(0) + "-" + jsonArrayTimeRequired.getString(0) + "-" + ansResults));

                        // Index 0 of each array is the first attempt and goes under keys without a
                        // suffix; later attempts are added further below.
                        if (jsonArrayQueStartDateTime.length() != 0)
                            jsonObject.put("startDateTime", jsonArrayQueStartDateTime.getString(0));
                        if (jsonArrayQueEndDateTime.length() != 0)
                            jsonObject.put("endDateTime", jsonArrayQueEndDateTime.getString(0));
                        if (jsonArrayRes.length() != 0)
                            jsonObject.put("submittedAns", jsonArrayRes.getString(0));
                        if (jsonArrayTimeRequired.length() != 0)
                            jsonObject.put("timeRequired", jsonArrayTimeRequired.getString(0));
                        if (jsonArrayModeFinal.length() != 0) {
                            jsonObject.put("ModeFinal", jsonArrayModeFinal.getString(0));
                            Log.e("MODEIS INSERT ", jsonArrayModeFinal.getString(0));
                        }


                        // These counts and the question number are copied from the row as stored
                        // text.
                        jsonObject.put("pauseNresumecount", cursor.getString(cursor.getColumnIndex("pausenresumecount")));
                        jsonObject.put("replaycount", cursor.getString(cursor.getColumnIndex("replaycount")));
                        jsonObject.put("quesNum", cursor.getString(cursor.getColumnIndex("quesNum")));
                        jsonObject.put("quesAns", cursor.getString(cursor.getColumnIndex("quesAns")));


                        // A missing pause or resume time is sent as a placeholder instead of null.
                        String PauseDate = cursor.getString(cursor.getColumnIndex("pauseDateTime")) == null ?
                                "0000-00-0 00:00:00" :
                                cursor.getString(cursor.getColumnIndex("pauseDateTime"));
                        jsonObject.put("pauseTime", PauseDate);
                        String ResumePauseDate = cursor.getString(cursor.getColumnIndex("resumeDateTime")) == null ?
                                "0000-00-0 00:00:00" :
                                cursor.getString(cursor.getColumnIndex("resumeDateTime"));
                        jsonObject.put("resumeTime", ResumePauseDate);

                        //checking of formal and fault both
                        try {

                            // Fault exits are written first. Formal exits are numbered after them.
                            for (int j = 0; j < jsonArrayExitFaultDateTime.length(); j++) {
                                // With 2 fault exits and 1 formal exit, the fault exits fill
                                // exitDateTime1 and exitDateTime2, and the formal one becomes
                                // exitDateTime3 with the third resume time; a resume array shorter
                                // than this throws, which ends only that loop and is logged.
                                jsonObject.put("exitDateTime" + (j + 1), jsonArrayExitFaultDateTime.getString(j));
                                jsonObject.put("exitResumeDateTime" + (j + 1), jsonArrayExitResumeDateTime.getString(j));

                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }
                        try {
                            for (int j = 0; j < jsonArrayExitDateTime.length(); j++) {
                                jsonObject.put("exitDateTime" + (jsonArrayExitFaultDateTime.length() + j + 1), jsonArrayExitDateTime.getString(j));
                                jsonObject.put("exitResumeDateTime" + (jsonArrayExitFaultDateTime.length() + j + 1), jsonArrayExitResumeDateTime.getString(jsonArrayExitFaultDateTime.length() + j));
                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }

                        try {
                            // Attempt i after the first gets suffix i, so the second answer is
                            // written as repeatAns1 together with startDateTime1, endDateTime1,
                            // timeRequired1 and ModeRepeat1, each written only if that array is
                            // long enough.
                            for (int i = 0; i < jsonArrayRes.length(); i++) {
                                if (i != 0) {//skip the first answer

                                    if (jsonArrayRes.length() > i) {
                                        jsonObject.put("repeatAns" + (i), jsonArrayRes.getString(i));
                                    }
                                    if (jsonArrayQueStartDateTime.length() > i) {
                                        jsonObject.put("startDateTime" + (i), jsonArrayQueStartDateTime.getString(i));
                                    }
                                    if (jsonArrayQueEndDateTime.length() > i) {
                                        jsonObject.put("endDateTime" + (i), jsonArrayQueEndDateTime.getString(i));
                                    }
                                    if (jsonArrayTimeRequired.length() > i) {
                                        jsonObject.put("timeRequired" + (i), jsonArrayTimeRequired.getString(i));
                                    }
                                    if (jsonArrayModeFinal.length() > i) {
                                        jsonObject.put("ModeRepeat" + (i), jsonArrayModeFinal.getString(i));
                                    }
                                }

                            }
                        } catch (Exception e) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + e);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + e);
                        }
                        // The question parts are sent as a JSON array, not as text.
                        JSONArray questionArray = new JSONArray(cursor.getString(cursor.getColumnIndex("question")));
                        jsonObject.put("questions", questionArray);
                        // The per-question object joins the shared array, which is then put into
                        // the payload again under abacusTestData.
                        jsonArray.put(jsonObject);
                        //abacusTestData array
                        obje.put("abacusTestData", jsonArray);
                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }
                } while (cursor.moveToNext());

                // The id from USER_INFO is handed on to postExerciseData and kept for a retry.
                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                String susersRId = sharedPreferences.getString("SUSER_ID", "0");
                postExerciseData(obje.toString(), act_primary_id, susersRId,id_id,EXIT_TYPE);
            }
        }catch (Exception e){
            cursor.close();
        }finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Posts the exercise payload behind a modal progress dialog. On success, SUBMIT removes the
     * local rows and, once the student taps OK, its sessions too before returning to the list;
     * NEXT goes on to checkForceStop, which advances the question. On failure the stopwatch is
     * stopped, and the student can send the same payload again or exit.
     */
    private void postExerciseData(final String jsonExercise, final String primaryId, final String userId,final String id_id, final String EXIT_TYPE) {
        SweetAlertDialog dialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        dialog.setTitleText("Please Wait...!");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        StringRequest postSubmitMarks = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        Log.e("GETBATCHNOS-->", " --> " + response);
                        dialog.dismiss();
                        // The reply body is only logged; any successful HTTP response counts as
                        // accepted.
                        if(EXIT_TYPE.equals("SUBMIT")) {
                            // Session rows are read again only if at least one question row was
                            // deleted.
                            int record_count = dbManager.delete(primaryId, id_id);
                            if(record_count > 0){
                                Cursor cursor = dbManager.fetchSession(primaryId, id_id);

                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        String sec = cursor.getString(cursor.getColumnIndex("questionNo"));
                                        cursor.getString(cursor.getColumnIndex("activityID"));
                                        cursor.getString(cursor.getColumnIndex("seconds"));
                                        cursor.moveToNext();
                                        if (sec == null) {
                                            questionNumber = 1;
                                        } else {
                                            // questionNumber comes from the last session row read;
                                            // a null value gives question 1.
                                            questionNumber = Integer.parseInt(sec);
                                        }
                                        seconds = 1;
                                        millis = 0;
                                    }
                                }

                                cursor.close();
                                Log.e("DELETED", "SESSIONTABLEFOR " + primaryId);
                            }
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText("Done")
                                    .setContentText("Exercise submitted successfully!")
                                    .setConfirmText("OK")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                // Sessions are deleted only after the student confirms the success
                                // dialog, just before leaving for the list.
                                dbManager.deleteSessions(primaryId, id_id);
                                GroupLiveRegularActivity.this.finish();
                                startActivity(new Intent(GroupLiveRegularActivity.this,
                                        LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                );
                            }).show();
                        }
                        else{
                            // A NEXT post continues with the force-stop check, and it is that
                            // check which moves to the next question.
                            checkForceStop("FROMREGULARCALL");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + String.valueOf(error));
                    dialog.dismiss();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitle("Hey,");
                    sweetAlertDialog.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    sweetAlertDialog.setConfirmText("TRY AGAIN");
                    sweetAlertDialog.setCancelText("EXIT");
                    // TRY AGAIN posts the same payload with the same EXIT_TYPE, so the answer is
                    // not graded or saved a second time.
                    sweetAlertDialog.setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        postExerciseData(jsonExercise, primaryId, userId,id_id, EXIT_TYPE);
                    });
                    sweetAlertDialog.setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();
                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> pushSubmitMarks = new HashMap<>();
                pushSubmitMarks.put("u_flag", "post_next_excercise_group");
                // c_status is 1 for SUBMIT and 0 for NEXT; any other EXIT_TYPE sends no c_status.
                if (EXIT_TYPE.equals("SUBMIT")) {
                    pushSubmitMarks.put("c_status", "1");
                }
                else if(EXIT_TYPE.equals("NEXT")) {
                    pushSubmitMarks.put("c_status", "0");
                }
                pushSubmitMarks.put("student_id", sharedPreferences.getString("StudentId", "0"));
                pushSubmitMarks.put("s_answers", jsonExercise);
                pushSubmitMarks.put("id", id_id);
                // The question label text, such as "3/10", is read when Volley builds the request
                // body.
                pushSubmitMarks.put("qno_", txt_QuestionNumber.getText().toString());
                Log.e("LIVESUBM-->", " -->params  " + pushSubmitMarks);
                return pushSubmitMarks;
            }

        };
        // 30 second timeout with up to 3 retries and no backoff growth; a retried request sends
        // the same parameters again.
        postSubmitMarks.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 0.0f));
        getRequestQueue().add(postSubmitMarks);

    }

    /**
     * Stops the stopwatch and saves the answer to this question's row. A non-zero update count
     * leads to a NEXT post; zero re-enables the keypad so Next can be pressed again. The
     * questionNumber parameter shadows the field of the same name.
     */
    private void updateQuestionStaus(String time, String givenAnswer, String ansStatus, String ansResult, String questionNumber,
                                     String activityId, String idIdd) {
        try {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String date = dateFormat.format(new Date());
            // Saves the answer, the formatted time, the grade and attempted flag, the current date
            // and the time shown on the stopwatch for this question of this exercise.
            int success = dbManager.update(questionNumber, activityId, givenAnswer, time, ansStatus, ansResult, "NULL", date, timeViewTimer.getText().toString(), idIdd,"P");
            if (success != 0) {
                sendDataToServer("NEXT");
            } else {
                enableButtons();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads one question from the database. It logs a PAUSE session row first, then reads
     * totalQuestions, the expected answer, the unlock flag and the question JSON from the matching
     * rows. It rebuilds the list, then either starts the stopwatch and keypad or hides and locks
     * them, and finally updates the label and the Submit state. The isRestart argument is not
     * read, and tag is only logged.
     */
    private void fetchDataFromSqlLite(String questionNumber, String activityPrimaryId, String isRestart, String tag) {
        Log.e("FETCHINGCALLTAG", " --> TAG " + tag);
        Log.e("UNLOCKEDDDDDDDDD", " --> fetchDataFromSqlLite");
        findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
        seconds = 1;
        millis = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String date = dateFormat.format(new Date());
        // Every load records a session row for this question with the placeholder resume time.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, date, "0000-00-00 00:00:00", "PAUSE", id_id);
        JSONArray jsonArrayQuestion = new JSONArray();

        Cursor c = dbManager.fetchQuestionNumber(questionNumber, activityPrimaryId, date, id_id);
        try {
            Log.e("UNLOCKEDDDDDDDDD", " --> fetchDataFromSqlLiteqNum" + questionNumber);
            Log.e("UNLOCKEDDDDDDDDD", " --> fetchDataFromSqlLiteallRows" + c.getCount());
            if (c.moveToFirst()) {
                String[] columnNames = c.getColumnNames();
                // All matching rows are scanned; if there is more than one, the last row's values
                // win.
                do {
                    for (String columnName : columnNames) {
                        switch (columnName) {
                            case "maxRow":
                                Integer.parseInt(c.getString(c.getColumnIndex(columnName)));
                                Log.e("MAXROW ", "  --> " + c.getString(c.getColumnIndex(columnName)));
                                break;
                            case "totalQuestions":
                                // A non-numeric total throws and jumps to the catch, which skips
                                // building the list and the lock state.
                                totalQuestions = Integer.parseInt(c.getString(c.getColumnIndex(columnName)));
                                break;
                            case "quesAns":
                                actualAnswerIs = c.getString(c.getColumnIndex(columnName));
                                break;
                            case "isUnlocked":
                                Log.e("isUnlocked ", " isdasUnlocked --> " + c.getString(c.getColumnIndex(columnName)));
                                isUnlocked = c.getString(c.getColumnIndex(columnName));
                                break;
                            case "question":
                                JSONArray jsonArray;
                                try {
                                    jsonArray = new JSONArray(c.getString(c.getColumnIndex(columnName)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArray);

                                    jsonArrayQuestion = jsonArray;
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                        }
                    }
                } while (c.moveToNext());
                // A fresh list per load, so parts of the previous question never carry over.
                questionsModelsList = new ArrayList<>();
                for (int l = 0; l < jsonArrayQuestion.length(); l++) {
                    Log.e("jsonArrayQUestion", " --> " + jsonArrayQuestion.getJSONObject(l));
                    try {
                        ModelQuestion modelQuestion = new ModelQuestion();
                        // A question part without quesNum or quesSign is skipped and logged, and
                        // the rest still show.
                        modelQuestion.setQuestionVal(jsonArrayQuestion.getJSONObject(l).getString("quesNum"));
                        modelQuestion.setQuestionSign(jsonArrayQuestion.getJSONObject(l).getString("quesSign"));
                        questionsModelsList.add(modelQuestion);
                    } catch (Exception e) {
                        Log.e("VEDBIZ ", " EXCEPTION --> " + e);
                    }
                }
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GroupLiveRegularActivity.this);
                recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                // The adapter is replaced on every load instead of being updated in place.
                recyclerViewQuestions.setAdapter(new QuestionsAdapter(getApplicationContext(), questionsModelsList));
                Log.e("UNLOCKEDDDDDDDDD", " --> FETQ " + questionNumber);
                Log.e("UNLOCKEDDDDDDDDD", " --> FETUnlocked " + isUnlocked);
                // Unlocked: the keypad is enabled, the stopwatch starts from the current TimeBuff,
                // and the question is shown.
                if (isUnlocked.equals("yes")) {
                    enableButtons();
                    running = true;
                    runTimer();
                    seconds = 1;
                    millis = 0;
                    recyclerViewQuestions.setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_next).setClickable(true);
                    buttonNext.setClickable(true);
                    // The swipe-up hint appears on API 21 to 26 when there are at least 3 parts,
                    // and above API 26 when there are at least 4.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                            Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {//Android 5.0 to 8.0
                        if (questionsModelsList.size() >= 3) {
                            findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                            findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                        }
                    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {//Android 8.1 and above
                        if (questionsModelsList.size() >= 4) {
                            findViewById(R.id.gifViewSwipeUp).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.gifViewSwipeUp).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Locked: the stopwatch is reset, the question is hidden and all input is
                    // turned off until a refresh unlocks it.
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
            c.close();
            Log.e("UNLOCKEDDDDDDDDD", " --> allr" + e);
        } finally {
            if (c != null)
                c.close();
        }
        // The label reads number over total, for example "3/10", and is underlined.
        txt_QuestionNumber.setText(questionNumber + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The question number is compared with whatever totalQuestions holds now; if no row was
        // read, that is the previous value, or 0 at the start.
        if (Integer.parseInt(questionNumber) == totalQuestions) {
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
     * Turns the question parts into one line of text and posts it to the server. The first part's
     * sign decides its prefix, and each later part's sign decides the operator placed before its
     * value.
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsList){
        try {
            StringBuilder qString = new StringBuilder();
            for (int i = 0; i < questionsList.size(); i++) {
                // First part: "multiply" is padded with spaces, "sqrroot" gets a root sign, "hcf"
                // and "lcm" get their labels, and any other sign writes the value followed by a
                // newline.
                if (i == 0) {
                    switch (questionsList.get(i).getQuestionSign()) {
                        case "multiply"://no symbol, numbers are separated by spaces
                            qString.append(" ");
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append(" ");
                            break;
                        case "sqrroot":
                            qString.append("\u221A");//for sqr root
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append(" ");
                            break;
                        case "hcf":
                            qString.append("HCF ");
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append(" ");
                            break;
                        case "lcm":
                            qString.append("LCM ");
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append(" ");
                            break;
                        default:
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append("\n");
                            break;
                    }

                } else {
                    // Later parts: for example, a first part "5" and then plus "3" give "5\n +
                    // 3\n"; a first multiply "12" and then multiply "4" give " 12  × 4\n".
                    switch (questionsList.get(i).getQuestionSign()) {
                        case "plus":
                            qString.append(" + ");
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append("\n");
                            break;
                        case "multiply":
                            qString.append(" \u00D7 ");//for multiply
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append("\n");
                            break;
                        case "sub":
                            qString.append(" - ");
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append("\n");
                            break;
                        case "percentage":
                            qString.append("% \u00D7 ");//for percentage
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append("\n");
                            break;
                        case "division":
                            qString.append(" \u00F7 ");//for division
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append("\n");
                            break;
                        default:
                            qString.append(" ");
                            qString.append(questionsList.get(i).getQuestionVal());
                            qString.append("\n");
                            break;
                    }
                }

            }
            Log.e("INDEXI0", " try --> " + qString);
            // The resend counter starts again at 0 for each new question text.
            callFlag = 0;
            sendCQuestion(qString.toString());
        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }
    }

    /**
     * Posts the current question text for this student and exercise; the reply decides whether to
     * send it again.
     */
    private void sendCQuestion(final String queCurrent) {
        StringRequest pushCurrentQue = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CURRENTQUE-->", " --> " + response);
                    // Removes byte-order marks before comparing, so a reply of "failed" still
                    // matches when it starts with one.
                    String ServerResponse = response.replaceAll("\\uFEFF", "");
                    if (ServerResponse.equals("failed")) {
                        // A "failed" reply resends while callFlag is below 2, raising it each
                        // time.
                        if (callFlag < 2) {
                            callFlag = callFlag + 1;
                            sendCQuestion(queCurrent);
                        }
                    }
                    else if (ServerResponse.equals("success")) {

                    }
                },
                error -> {
                    Log.e("CURRENTQUE-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> qQueData = new HashMap<>();
                qQueData.put("u_flag", "post_live_questions");
                qQueData.put("student_id", sharedPreferences.getString("StudentId", "0"));
                qQueData.put("question", queCurrent);
                qQueData.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + qQueData);
                return qQueData;
            }
        };
        // 12.5 second timeout with no retries; network errors are only logged, and only a "failed"
        // reply triggers a resend.
        pushCurrentQue.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        getRequestQueue().add(pushCurrentQue);
    }

    /**
     * Wraps each character in a font tag coloured from the map, with a missing key using
     * DEFAULT_COLOR; for example, "12" with {"1": "#FF0000"} gives a red 1 followed by a 2 in
     * #FAFAFA.
     */
    public Spanned convertToHtml(String text, Map<String, String> colorsMap) {
        String source = "<![CDATA[";
        for (int count = 0; count < text.length(); count++) {
            String key = String.valueOf(text.charAt(count));
            String color = colorsMap.get(text.charAt(count) + "");
            if (color == null) {
                color = DEFAULT_COLOR;
            }

            // Colours are looked up by the single character as a string key.
            source += String.format(FONT_REPLACEMENT, color, key);
        }
        return Html.fromHtml(source + "]]>");
    }

    /**
     * Cancels the pending tick and sets every stopwatch field back to zero, so the next runTimer
     * starts counting from nothing.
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
     * Starts the stopwatch from the current TimeBuff. Each tick adds the span since StartTime and
     * writes minutes:seconds:milliseconds; for example, 75340 ms gives "1:15:340", since %02d does
     * not cut a three-digit number.
     */
    private void runTimer() {

        // StartTime uses uptime, which does not change when the wall clock is set.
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

                // Once running turns false, this tick writes zeros and does not repost, so the
                // loop ends without removeCallbacks.
                if (running) {
                    timeViewTimer.setText(Minutes + ":"
                            + String.format("%02d", Seconds) + ":"
                            + String.format("%02d", MilliSeconds));
                    // A delay of 0 reposts as soon as the main looper is free, so the display
                    // refreshes continuously while running.
                    handler.postDelayed(this, 0);
                } else {
                    timeViewTimer.setText("00:00:00");
                }
            }
        };

        handler.postDelayed(runnable, 0);
    }

    /**
     * Leaving the screen stops the count, adds the running span to TimeBuff and hides the
     * question. It records a PAUSE in both the session table and the pause and resume log.
     */
    @Override
    protected void onPause() {
        super.onPause();
        running = false;
        TimeBuff += MillisecondTime;
        MillisecondTime = 0L;
        handler.removeCallbacks(runnable);
        // Hiding the list lets the later resume path reload the question instead of only
        // restarting the stopwatch.
        recyclerViewQuestions.setVisibility(View.GONE);
        onPauseCalled = true;
        wasRunning = running;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String date = dateFormat.format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, date, "0000-00-00 00:00:00", "PAUSE", id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, date, "0000-00-00 00:00:00", "PAUSE", id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After any earlier pause, the stopwatch is held and an auto-paused dialog must be confirmed
     * twice; the second OK logs a RESUME and either reloads the hidden question or restarts the
     * stopwatch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (onPauseCalled) {
            running = false;
            TimeBuff += MillisecondTime;
            handler.removeCallbacks(runnable);
            recyclerViewQuestions.setVisibility(View.GONE);
            SweetAlertDialog alertDialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE);
            alertDialog.setTitleText("Hey,")
                    .setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            alertDialog.setConfirmText("RESUME NOW");
            alertDialog.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setConfirmText("OK")
                        .setConfirmClickListener(sDialog1 -> {
                    sDialog1.dismiss();
                   try {
                       SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                       String date = dateFormat.format(new Date());
                       dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00",
                               date, "RESUME", id_id);
                       dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, "0000-00-00 00:00:00",
                               date, "RESUME", id_id);
                       // onPause always hides the list, so this normally reloads the question,
                       // which also restarts the stopwatch if the question is unlocked.
                       if (recyclerViewQuestions.getVisibility() != View.VISIBLE) {
                           Log.e("FETCHINGCALL", "TAG-7 " + questionNumber);
                           fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT", "7");
                       } else {
                           running = true;
                           runTimer();
                       }
                   }catch (Exception e){
                       e.printStackTrace();
                   }
                }).setTitleText("You Resume A Activity!")
                        .setContentText("");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                sweetAlertDialog.show();
            });
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
            }else{
                alertDialog.dismissWithAnimation();
            }
        }
        // Runs on every resume, including the first one after onCreate; with this call type, only
        // the stop flag "1" has an effect.
        checkForceStop("FROMRESUMEMETHOD");
    }

    /**
     * Asks before leaving. YES resets the stopwatch, marks a formal exit, records the exit time
     * for the current question and opens the exercise list with a cleared task. NO resumes the
     * stopwatch unless this dialog came from the submit prompt.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveRegularActivity.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sDialog -> {
            running = false;
            stopTimer();
            isBackPressed = true;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String date = dateFormat.format(new Date());
            // Saves the exit time for this question with the FORMAL type, which sendDataToServer
            // later numbers after the fault exits.
            dbManager.updateExitDateTime(activityPrimaryId, date, questionNumber + "", "FORMAL");
            Log.e("ACTIVITYCYCLE", "ONBACK FORMAL");
            sDialog.dismissWithAnimation();
            startActivity(new Intent(GroupLiveRegularActivity.this,
                    LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            );
            GroupLiveRegularActivity.this.finish();
        }).setCancelButton("NO!", sweetAlertDialogg -> {
            // flagSubmit is true when the dialog was opened by NO on the submit prompt, so the
            // stopwatch stays stopped.
            if (!flagSubmit) {
                handler.removeCallbacks(runnable);
                if (running) {
                    // The running span is added only if the stopwatch was counting, so runTimer
                    // carries on from the right total without counting time twice.
                    TimeBuff += MillisecondTime;
                }
                // The stopwatch counts again only while a question is visible.
                running = recyclerViewQuestions.getVisibility() == View.VISIBLE;
                runTimer();
                isBackPressed = false;
                sweetAlertDialogg.dismissWithAnimation();
            } else {
                isBackPressed = false;
                sweetAlertDialogg.dismissWithAnimation();
            }
        });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
    }

    /**
     * Removes the receiver registered in onStart and saves under EXITTYPE whether this stop
     * followed a confirmed exit (FORMAL) or anything else (FAULT).
     */
    @Override
    protected void onStop() {
        unregisterReceiver(broadcastReciver);
        SharedPreferences sharedPreferences = getSharedPreferences("EXITTYPE", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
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
     * Built on the application context the first time it is needed, and shared by every request on
     * this screen.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Stops the queue's dispatchers so queued requests are not processed after the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
