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
import android.text.TextUtils;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are read and written on the main thread from button listeners, Handler callbacks and
 * Volley responses; the TimerTask in startNumShow reads questionsModelsList and position from the
 * Timer's own thread.
 */
public class GroupLiveScrollFlashActivity extends AppCompatActivity {
    private ScrollingQuestionsAdapter questionsAdapter;
    private RecyclerView recyclerViewQuestions;
    private List<ModelQuestion> questionsModelsList;
    private List<String> extraList;
    /**
     * Index in jsonArrayQUestion of the row last revealed; -1 means no row yet, because
     * scrollingMethod increments it before use, so its first call reveals index 0.
     */
    private int counterScroll = -1;
    private LinearLayoutManager linearLayoutManager;

    private EditText edt_AnswerBox;

    //Long Timer Variables
    private long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    /**
     * Stopwatch counters used by runTimer: StartTime comes from SystemClock.uptimeMillis,
     * MillisecondTime is the time elapsed since then, TimeBuff is time carried over, and
     * UpdateTime is their sum, split here into minutes, seconds and milliseconds for display.
     */
    private int Seconds, Minutes, MilliSeconds;
    private TextView timeViewTimer;
    private String testCreationDate;
    private String abacusTestCode;
    private String abacusTestCategory;
    private String abacusTestType;
    /**
     * Parsed from the totalQuestions column in fetchDataFromSqlLite and 0 until the first fetch,
     * so the shuffle and advance guards (questionNumber < totalQuestions) do nothing before a
     * question has been loaded.
     */
    private int totalQuestions = 0;
    private String result;
    private String errorDesc;
    private String maxDigit;
    private String maxRow;
    private String maxDecimal;
    /**
     * String copy of the total from the server refresh; the numeric totalQuestions above comes
     * only from the local store.
     */
    private String totalQuestionss;

    private int questionId = 0;
    /**
     * Read from the question row's isUnlocked column; only "yes" lets fetchDataFromSqlLite start
     * the reveal, and any other value disables the keypad.
     */
    private String isUnlocked = "no";
    /**
     * One-based number of the current question; it can be set by the getLastQuestion response, the
     * saved session rows, the OPENQUESTION extra and checkForceStop, and it is passed to the store
     * as a string.
     */
    private int questionNumber = 0;

    private TextView txtNumberShowHere;
    private TextView txt_GivenAns, txt_QuestionNumber;
    private TextToSpeechCustom speechCustom;

    private boolean wasRunning;
    private boolean onPauseCalled = false;

    /**
     * Stopwatch handler and its runnable; runTimer replaces the runnable each time it is called,
     * and stopTimer removes whichever runnable is current.
     */
    private Handler handler ;
    private Runnable runnable ;
    /**
     * Carries the delayed steps that reveal the numbers of the current question.
     */
    private final Handler revealHandler = new Handler();
    /**
     * Filled only by refreshAllDataInDB from the server entry matching ID_ID.
     */
    private String excercise_type;
    ImageView buttonReplay;
    private Button buttonNext;
    private Map<String, String> colors_;

    //flash related variables *******************************************
    private Runnable runnableFlashing;
    /**
     * Opened in onCreate and used for all question, session, pause and exit records keyed by
     * activityPrimaryId and id_id.
     */
    private DBManagerGroupLiveSessionFlash dbManager;
    /**
     * Both ids default to "0" until onCreate reads the ACTIVITYPRIMARYID and ID_ID extras; an
     * id_id of "0" skips the landscape hand-off at the end of onCreate.
     */
    private  String activityPrimaryId = "0";
    private  String id_id = "0";
    /**
     * Expected answer of the loaded question, copied from the quesAns column; the Next handler
     * grades the keyed answer against it.
     */
    private  String actualAnswerIs ="0";
    /**
     * Delay in milliseconds between reveal steps, kept as a string and parsed with Long.parseLong
     * on every use; "100" is the fallback when the INTERVAL extra is missing or empty.
     */
    private  String intervalForNextQue ="0";
    /**
     * How long a flashed number stays on screen before runnableFlashing runs; 300 ms when the
     * SPEED extra is 0 or missing.
     */
    private  double flashtimemillis = 0;
    /**
     * Set to 1 or 0 at each question load; the Next handler formats it into the stored duration,
     * and insertSession receives it as a string.
     */
    private  int seconds  = 1;
    private int millis = 0;
    /**
     * Drives the stopwatch: runTimer keeps reposting only while this is true. refreshAllDataInDB
     * reloads the question only when it is false, so a question being answered is not reset.
     */
    private boolean running=false;
    /**
     * Set when the student declines the submit dialog; the back dialog's NO then only closes
     * itself and does not restart the stopwatch.
     */
    private boolean flagSubmit = false;
    /**
     * Becomes true only when the exit dialog's YES is pressed; onStop writes FORMAL for true and
     * FAULT for anything else.
     */
    private boolean isBackPressed = false;
    private SweetAlertDialog sweetAlertDialogSub;
    private String activity_primary_id;
    private String activity_id;
    private String activity_name;
    /**
     * Timer used by startNumShow and cancelled by speakOut, showImage-driven loads and onStop; a
     * cancelled java.util.Timer cannot schedule again, so each restart creates a new one.
     */
    private Timer t2;
    /**
     * Rows of the current question; each element is an object with quesNum (the value shown) and
     * quesSign (the operator name).
     */
    private JSONArray jsonArrayQUestion;
    private int countN = 9999;
    /**
     * Number of resends already made by sendCQuestion after a "failed" reply; sendCurrentQuestion
     * resets it to 0.
     */
    private int callFlag = 0;
    private LinearLayout layoutSound,linearLayoutMain;
    private String uSetF = "NEXT";
    /**
     * True while the Next flow or submit dialog is active; showImage2 and the end of speakOut's
     * flash stop the stopwatch instead of running it when this is set.
     */
    private boolean dialogIsOpened = false;
    private RelativeLayout rlatvCountDown;
    /**
     * Index of the row that the next startNumShow tick will speak.
     */
    private int position =0;


    //_______ Make all the button disable method
    private void disableButtons(){
        // Keypad, shuffle and Next are made unclickable for a locked question; this runs after
        // onCreate has set their listeners, which matters because setOnClickListener makes a view
        // clickable again.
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

    /// Make all the button enable method
    private void enableButtons(){
        // Reverses disableButtons once the last row of a question has been revealed; only
        // clickability changes, not the enabled state.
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

    // _____________ Image Animation Pops Par Start __________

    private ArrayList<Integer> drawableIds;
    /**
     * Reward images in two parallel lists: showImage uses one random index for both, so the
     * foreground and background lists must keep the same length (25 each here) or the lookup
     * throws.
     */
    private ArrayList<Integer> drawableIdsBack;
    private Random randomGenerator;

    /**
     * Fills both reward lists and creates the random generator; onCreate calls it before any
     * showImage can run.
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

    // BROADCAST RECEIVER METHOD
    private BroadcastReceiver broadcastReciver;
    /**
     * Action string for the broadcast that triggers refreshAllDataInDB.
     */
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_scroll";
    @Override
    protected void onStart() {
        // The receiver is registered in onStart and unregistered in onStop, so server refreshes
        // happen only while the activity is visible.
        super.onStart();
        broadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast with a null action would throw here, because equals is called on the
                // action.
                if(intent.getAction().equals(NOTIFY_ACTIVITY_ACTION)){
                    refreshAllDataInDB();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(NOTIFY_ACTIVITY_ACTION);
        registerReceiver(broadcastReciver, intentFilter);
    }

    /**
     * Downloads the student's live flash exercises and rewrites the stored question rows of the
     * entry whose id matches the ID_ID extra, then reloads the current question if the stopwatch
     * is idle. Any parsing failure, including a missing ID_ID extra, is caught and logged, and
     * nothing is reloaded.
     */
    private void refreshAllDataInDB() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETLIVEEXERCISE-->", " --> " + response);
            try {
                // Anything before the first '{' in the response is dropped; if there is no brace,
                // indexOf returns -1, substring throws, and the catch below logs it.
                String json_string = response.substring(response.indexOf('{'));
                JSONObject jsonObject = new JSONObject(json_string);
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // An empty result array leaves the store and the screen untouched.
                if (!jsonArray.toString().equals("[]")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Only the entry with the same trimmed id as ID_ID is applied; other
                        // entries in the response are ignored.
                        if(getIntent().getStringExtra("ID_ID").trim().equals(jsonArray.getJSONObject(i).getString("id").trim())){
                            Log.e("IDVALUESIS", " --> FROMSEr " + jsonArray.getJSONObject(i).getString("id"));
                            Log.e("IDVALUESIS", " --> FROMINt " + getIntent().getStringExtra("ID_ID"));
                          id_id = jsonArray.getJSONObject(i).getString("id");
                          activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                          activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                          activity_name = jsonArray.getJSONObject(i).getString("activity_name");

                            JSONObject jobj = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                            JSONArray questinsArray = jobj.getJSONArray("abacusTestData");

                            abacusTestCode = jobj.getString("abacusTestCode");
                            abacusTestCategory = jobj.getString("abacusTestCategory");
                            testCreationDate = jobj.getString("testCreationDate");
                            // The value read from the questions object is replaced by the entry's
                            // timestamp.
                            testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");

                            abacusTestType = jobj.getString("abacusTestType");
                            excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                            totalQuestionss = jobj.getString("totalQuestions");
                            result = jobj.getString("result");
                            errorDesc = jobj.getString("errorDesc");
                            maxDigit = jobj.getString("maxDigit");
                            maxRow = jobj.getString("maxRow");
                            maxDecimal = jobj.getString("maxDecimal");

                            // Every question of the matching entry is written back with its
                            // question array, its number and its unlock flag, which defaults to
                            // "no" when the server omits it; this is how a teacher's unlock
                            // reaches fetchDataFromSqlLite.
                            for (int j = 0; j < questinsArray.length(); j++) {
                                dbManager.updateAgain(questinsArray.getJSONObject(j).getString("questions"),
                                        questinsArray.getJSONObject(j).getString("quesNum"), activity_primary_id,
                                        id_id,  questinsArray.getJSONObject(j).has("isUnlocked") ? questinsArray.getJSONObject(j).getString("isUnlocked") : "no");
                            }
                        }

                    }

                    // Reloads questionNumber as a "NEXT" fetch, which restarts that question's
                    // reveal; it is skipped while the student is timing an answer.
                    if(!running) {
                        fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                    }
                }

            } catch (Exception e) {
                Log.e("GETLIVEEXERCISE-->", " Exception --> " + e);
            }
        }, error -> Log.e("GETLIVEEXERCISE-->", " -->error  " + error)) {
            // Sends the request flag and the logged-in student id from the USERIFOLOGIN
            // preferences; "0" is sent when no id is stored.
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences pref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE); // 0 - for private mode
                HashMap<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_excercise_flash");
                params.put("student_id", pref.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        // 12.5 second timeout, no retries and no backoff, so a slow refresh only logs the error.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0f
        ));
        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the screen, wires the keypad and the Next, shuffle and replay buttons, reads the
     * intent extras, restores the session, then starts the countdown whose end opens the start
     * dialog; the first question is loaded only from that dialog's OK.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_page_flash_livenew_group);
        Log.e("NIKHIL", "==" + getIntent().getStringExtra("OPENQUESTION"));
        // Portrait is requested first, then LOCKED keeps whatever orientation is current until the
        // toggle button unlocks it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // Switches between full-sensor rotation and a locked orientation, swapping the icon; if
        // the screen is landscape at creation, the activity later hands off to the landscape
        // variant.
        findViewById(R.id.imgOriPortrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR){
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(GroupLiveScrollFlashActivity.this,R.drawable.icon_landscape_lock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                }else{
                    ((ImageView) findViewById(R.id.imgOriPortrait)).setImageDrawable(ContextCompat.getDrawable(GroupLiveScrollFlashActivity.this,R.drawable.icon_landscape_unlock));
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
        // These flags are reset on each creation so that a previous exit or pause does not carry
        // over.
        isBackPressed = false;
        onPauseCalled = false;
        isUnlocked = "no";
        drawablePopsImages();
        Utilities.preventSSNSR(this.getWindow());
        rlatvCountDown = (RelativeLayout) findViewById(R.id.rlatvCountDown);
        questionsModelsList = new ArrayList<>();
        extraList = new ArrayList<>();
        // Placeholder flash step so that removeCallbacks(runnableFlashing) calls from shuffle,
        // replay and resume have a target before speakOut assigns a real one.
        runnableFlashing = () -> {

        };
        timeViewTimer = (TextView) findViewById(R.id.txtTimer);

        // Main-thread handler that runs the stopwatch runnable; the counters are zeroed before the
        // first runTimer.
        handler = new Handler() ;
        MillisecondTime = 0L ;
        StartTime = 0L ;
        TimeBuff = 0L ;
        UpdateTime = 0L ;
        Seconds = 0 ;
        Minutes = 0 ;
        MilliSeconds = 0 ;
        timeViewTimer.setText("00:00:00");
        // The store is opened before any fetch, the session lookup below and the broadcast
        // refresh, all of which use dbManager.
        dbManager = new DBManagerGroupLiveSessionFlash(GroupLiveScrollFlashActivity.this);
        dbManager.open();
        speechCustom = new TextToSpeechCustom(getApplication());
        findViewById(R.id.back_icon).setOnClickListener(view -> {
            onBackPressed();
        });

        position = 0;
        t2 = new Timer();

        buttonNext = (Button) findViewById(R.id.btn_next);
        buttonReplay = (ImageView) findViewById(R.id.buttonReplay);
        linearLayoutMain = (LinearLayout) findViewById(R.id.linearLayoutMain);
        recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
        linearLayoutManager = new LinearLayoutManager(GroupLiveScrollFlashActivity.this);
        // Stacking from the end keeps the newest revealed row at the bottom, next to the keypad.
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewQuestions.setLayoutManager(linearLayoutManager);
        questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
        recyclerViewQuestions.setAdapter(questionsAdapter);
        layoutSound = (LinearLayout) findViewById(R.id.layoutSound);

        recyclerViewQuestions.setVisibility(View.VISIBLE);
        layoutSound.setVisibility(View.VISIBLE);

        //QUESTION AND ANSWER FETCH

        edt_AnswerBox = (EditText) findViewById(R.id.edt_AnswerBox);
        // Each keypad button appends to both the answer box and the visible label; the Next
        // handler tests the box for emptiness but grades the label text, so both must stay in
        // step.
        txt_GivenAns = (TextView) findViewById(R.id.txt_GivenAns);
        txtNumberShowHere = (TextView) findViewById(R.id.txtNumberShowHere);
        txt_QuestionNumber = (TextView) findViewById(R.id.txt_QuestionNumber);

        // Asynchronous: its response overwrites questionNumber later, so whether it arrives before
        // the start dialog's OK decides which branch that dialog takes.
        getLastQuestion();

        // Clears the whole answer, not one character.
        findViewById(R.id.img_Backspace).setOnClickListener(view -> {
            edt_AnswerBox.setText("");
            txt_GivenAns.setText("");

        });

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
        // Only one decimal point is allowed; a second press does nothing.
        findViewById(R.id.btn_decimal).setOnClickListener(view -> {

            if(!txt_GivenAns.getText().toString().contains(".")){
                edt_AnswerBox.append(".");
                txt_GivenAns.append(".");

            }
        });

        // Loads a shuffled version of the current question through the SHUFFLE cursor, first
        // removing any pending flash step. It works only while questionNumber is below
        // totalQuestions, and the button is disabled for 3.5 seconds afterwards by autoEnableView.
        findViewById(R.id.btn_shuffle).setOnClickListener(view -> {
            if(questionNumber < totalQuestions) {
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

        // Grades the keyed answer, stores it and posts the exercise; on the last question it also
        // opens the submit confirmation. A disabled btn_pause is read as the paused state and
        // blocks all of this.
        buttonNext.setOnClickListener(view -> {

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                // The flag stays set until showImage clears it after the next question loads, so
                // reveal callbacks that fire meanwhile keep the stopwatch stopped.
                dialogIsOpened = true;
                // Stops any number flashing still scheduled for this question.
                t2.cancel();
                // Example: seconds = 3725 gives 1 hour, 2 minutes and 5 seconds, formatted as
                // "1:02:05".
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                int secondss = seconds % 60;
                String dura = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secondss);


                // On the last question the confirmation dialog is shown, but the grading below
                // still runs at once and posts this answer as "NEXT"; the "SUBMIT" post is sent
                // only when YES is pressed.
                if (buttonNext.getText().toString().equals("Submit")) {

                    running = false;
                    TimeBuff += MillisecondTime;
                    handler.removeCallbacks(runnable);

                    dialogIsOpened = true;
                    // Neither the outside touch nor the back key closes this dialog, so the
                    // student must answer it.
                    SweetAlertDialog submitAlert = new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to submit this Exercise!")
                            .setConfirmText("YES!")
                            .setConfirmClickListener(sweetAlertDialog -> {

                                sweetAlertDialog.dismissWithAnimation();
                                sweetAlertDialogSub = sweetAlertDialog;
                                enableButtons();
                                flagSubmit = false;
                                sendDataToServer("SUBMIT");

                            })
                            .setCancelButton("NO!", sweetAlertDialog -> {
                                // NO reopens the exit dialog through onBackPressed, with
                                // flagSubmit set so that the exit dialog's NO does not restart the
                                // stopwatch.
                                running = true;
                                sweetAlertDialogSub = sweetAlertDialog;
                                flagSubmit = true;
                                dialogIsOpened = false;
                                enableButtons();
                                buttonNext.setText("Submit");
                                onBackPressed();
                            });
                    submitAlert.setCanceledOnTouchOutside(false);
                    submitAlert.setCancelable(false);
                    submitAlert.show();
                }

                String attemptStatus = "YES";
                String answerStatus = "";

                // An empty box means "Not Attempted" with attempt status NO; otherwise the answer
                // is compared as whole numbers or as floats.
                if (!TextUtils.isEmpty(edt_AnswerBox.getText().toString().trim())) {
                    String edttxt_str = txt_GivenAns.getText().toString().trim();
                    // A non-empty box with an empty label or a null expected answer counts as
                    // Wrong.
                    if (actualAnswerIs != null && edttxt_str.length() != 0) {
                        try {
                        // When neither side has a decimal point, both must be digits only and are
                        // compared as ints, so "007" and "7" match; a sign such as "-3" gives
                        // "NA". Values above Integer.MAX_VALUE throw and also give "NA".
                        if (!actualAnswerIs.contains(".") && !edttxt_str.contains(".")) {
                            if (actualAnswerIs.matches("[0-9]+") && edttxt_str.matches("[0-9]+")) {
                                int aaNsstr = Integer.parseInt(actualAnswerIs.trim());
                                int eaNsstr = Integer.parseInt(edttxt_str.trim());

                                if (aaNsstr == eaNsstr) {
                                    answerStatus = "Correct";
                                } else {
                                    answerStatus = "Wrong";
                                }

                            } else {
                                answerStatus = "NA";
                            }
                        } else {
                            // When either side has a decimal point, floats are compared, so "2.50"
                            // and "2.5" count as Correct; text that cannot be parsed falls to the
                            // catch and gives "NA".
                            float aaNsfloat = Float.parseFloat(actualAnswerIs);
                            float eaNsfloat = Float.parseFloat(txt_GivenAns.getText().toString());


                            if (aaNsfloat != eaNsfloat) {
                                answerStatus = "Wrong";
                            } else {
                                answerStatus = "Correct";
                            }
                        }
                        } catch (NumberFormatException e) {
                            answerStatus = "NA";
                        }
                    } else {
                        answerStatus = "Wrong";
                    }
                } else {
                    answerStatus = "Not Attempted";
                    attemptStatus = "NO";
                }

                // An empty answer is shown and sent as the literal "NA".
                if(txt_GivenAns.getText().toString().trim().equalsIgnoreCase("")){
                    txt_GivenAns.setText("NA");
                }

                String split2 = txt_GivenAns.getText().toString().trim();
                String QNumber = String.valueOf(questionNumber);
                String toSend = split2;
                // Writes the answer to the store first, and only then builds and posts the
                // exercise, so the post includes this answer.
                updateQuestionStaus(dura, toSend, answerStatus, attemptStatus, QNumber, activityPrimaryId, id_id);
            }

        });

        // Reads the ids and timing settings, replays the saved session rows and records the
        // exercise start.
        if (getIntent() != null) {
            activityPrimaryId = getIntent().getStringExtra("ACTIVITYPRIMARYID");
            id_id = getIntent().getStringExtra("ID_ID");
            try {
                // A SPEED of 0 or a missing SPEED extra means 300 ms per flash.
                if (getIntent().getDoubleExtra("SPEED", 0) == 0) {
                    flashtimemillis = 300f;
                } else {
                    flashtimemillis = getIntent().getDoubleExtra("SPEED", 0);
                }

                // If INTERVAL is missing, getStringExtra returns null and the call throws; the
                // catch then resets both values, so a missing INTERVAL also discards a given
                // SPEED.
                if (getIntent().getStringExtra("INTERVAL").isEmpty() && getIntent().getStringExtra("INTERVAL").equals("")) {
                    intervalForNextQue = "100";
                } else {
                    intervalForNextQue = getIntent().getStringExtra("INTERVAL");
                }
            } catch (Exception e) {
                flashtimemillis = 300f;
                intervalForNextQue = "100";
            }

            // Each saved session row sets questionNumber from its questionNo (null gives 1), so
            // the last row wins, and each row also writes a RESUME record with the current time.
            Cursor cursorss = dbManager.fetchSession(activityPrimaryId, id_id);
            try {
                if (cursorss.moveToFirst()) {
                    while (!cursorss.isAfterLast()) {
                        String questionNum = cursorss.getString(cursorss.getColumnIndex("questionNo"));
                        cursorss.moveToNext();
                        if (questionNum == null) {
                            questionNumber = 1;
                        } else {
                            questionNumber = Integer.parseInt(questionNum);
                        }

                        String todatOs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                        dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, String.valueOf("0000-00-00 00:00:00"), todatOs, "RESUME",id_id);
                        seconds = 1;
                        millis = 0;

                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursorss != null)
                    cursorss.close();
            }
            // Starts the stopwatch with running still false, so the runnable runs once, shows
            // 00:00:00 and stops reposting.
            runTimer();

            // The start date is saved only on the first launch for this id_id, guarded by the
            // id_id+"FLAG" key; later launches keep it, and sendDataToServer sends it as
            // startdatetime.
            String date_n = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            SharedPreferences pref = getSharedPreferences("STARTDATE"+id_id, MODE_PRIVATE); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            if(pref.getString(id_id+"FLAG", "TRUE").equals("TRUE")){
                editor.putString(id_id, date_n);
                editor.putString(id_id+"FLAG", "FALSE");
                editor.apply();
            }
            dbManager.insertDateTime(activityPrimaryId,date_n,id_id);
            Log.e("SURUVATTARIKh"," -- "+ pref.getString(activityPrimaryId,"NOTHING") +" -- ");


        } else {
            new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again later!")
                    .show();
        }

        // ISRESTART "YES" hides the countdown and counts from 0; any other value shows it and
        // counts from 4. A missing ISRESTART extra throws here.
        TextView textView = (TextView) findViewById(R.id.textViewCountDown);
        if (getIntent() != null) {

            if(getIntent().getStringExtra("ISRESTART").equals("YES")){
                rlatvCountDown.setVisibility(View.GONE);
                countDownAnimation = new CountDownAnimation(textView, 0);
            }else {
                rlatvCountDown.setVisibility(View.VISIBLE);
                countDownAnimation = new CountDownAnimation(textView, 4);
            }
        }
        // When the countdown finishes, the TYPE extra is mapped to a title for the start dialog,
        // and a TYPE outside the list is shown as it is.
        countDownAnimation.setCountDownListener(animation -> {

            String activityNameis = "Multiplication";
            if(getIntent().getStringExtra("TYPE") != null){
                if (getIntent().getStringExtra("TYPE") != null) {
                    switch (getIntent().getStringExtra("TYPE")) {
                        case "Multiplication":
                            activityNameis = "Multiplication";
                            break;
                        case "Addition":
                            activityNameis = "Addition";
                            break;
                        case "Perfect Division":
                            activityNameis = "Perfect-Division";
                            break;
                        case "Decimal Add-and-Subtract":
                            activityNameis = "Decimal-Add-and-Subtract";
                            break;
                        case "Imperfect Division":
                            activityNameis = "Imperfect-Division";
                            break;
                        case "HCF":
                            activityNameis = "Finding H.C.F.";
                            break;
                        case "LCM":
                            activityNameis = "Finding L.C.M.";
                            break;
                        case "Addition-and-Subtract":
                            activityNameis = "Addition-and-Subtract";
                            break;
                        case "Percentage":
                            activityNameis = "Finding-Percentage";
                            break;

                        case "Perfect Square Root":
                            activityNameis = "Finding-Perfect-Square-Root";
                            break;

                        case "Imperfect Square Root":
                            activityNameis = "Finding-Imperfect-Square-Root";
                            break;
                        case "Decimal Multiplication":
                            activityNameis = "Decimal-Multiplication";
                            break;
                        default:
                            activityNameis = getIntent().getStringExtra("TYPE");
                            break;
                    }
                } else {
                    activityNameis = " ";
                }
            } else {
                activityNameis = " ";
            }

            // OK on this dialog loads the current question; questionNumber at this moment comes
            // from the session rows or the getLastQuestion response.
            SweetAlertDialog startExe = new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(activityNameis+" Activity. ")
                    .setContentText("")
                    .setConfirmText("OK")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        timeViewTimer.setText("0:0:0");

                        speechCustom.mute();
                        Log.e("QNUMBERINDEX", " --> " + questionNumber);
                        rlatvCountDown.setVisibility(View.GONE);
                        // With no session and no server answer yet, the question comes from
                        // OPENQUESTION, read as a string when present, else as an int with 1 as
                        // the default, since the landscape hand-off passes it as an int.
                        if (questionNumber == 0) {
                            seconds = 1;
                            millis = 0;
                            questionNumber = 1;
                            if(getIntent() != null){
                                if(getIntent().getStringExtra("OPENQUESTION") != null){
                                    questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                                }else{
                                    questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                                }
                            }else{
                                questionNumber = 1;
                            }
                            fetchDataFromSqlLite( String.valueOf(questionNumber), activityPrimaryId,"FIRST");
                        }else if(questionNumber == 1){
                            seconds = 1;
                            millis = 0;
                            if(getIntent() != null){
                                if(getIntent().getStringExtra("OPENQUESTION") != null){
                                    questionNumber = Integer.parseInt(getIntent().getStringExtra("OPENQUESTION"));
                                }else{
                                    questionNumber = getIntent().getIntExtra("OPENQUESTION", 1);
                                }
                            }else{
                                questionNumber = 1;
                            }
                            fetchDataFromSqlLite( String.valueOf(questionNumber), activityPrimaryId,"FIRST");
                            String todatOs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId,todatOs, questionNumber+"");
                            Log.e("ISDILOG!", "NODIALOG");
                        }
                        else {
                            // Any other number keeps its current value; only the exit-resume time
                            // is recorded before the question is loaded.
                            timeViewTimer.setText("0:0:0");
                            String todatOs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                            dbManager.updateExitResumeDateTime(activityPrimaryId,todatOs, questionNumber+"");
                            seconds = 1;
                            millis = 0;
                            fetchDataFromSqlLite( String.valueOf(questionNumber), activityPrimaryId,"FIRST");
                        }

                    });
            startExe.setCanceledOnTouchOutside(false);
            startExe.setCancelable(false);
            startExe.show();


        });
        startCountDownAnimation();

        // The replay layout starts hidden; when used, it increments the stored replay count and
        // reloads the same question, which restarts its reveal.
        findViewById(R.id.layReplay).setVisibility(View.GONE);
        findViewById(R.id.layReplay).setOnClickListener(view -> {

            if (!findViewById(R.id.btn_pause).isEnabled()) {
                new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("You Paused A Activity!")
                        .setContentText("Please press start button to resume.")
                        .show();
            } else {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                // The replay is counted before the reload, so the count is stored even if the
                // fetch finds no row.
                dbManager.updateReplayCount(activityPrimaryId, String.valueOf(questionNumber));
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content).getRootView(), R.string.question_replay_please_wait, Snackbar.LENGTH_SHORT);
                Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
                snackbarView.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
                // Stops any pending flash step, then disables replay for 3.5 seconds to prevent
                // repeated taps.
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                findViewById(R.id.layReplay).setEnabled(false);
                autoEnableView(findViewById(R.id.layReplay));
            }
        });

        // When the screen is already landscape, the same exercise is restarted in the landscape
        // activity without a countdown, passing the current questionNumber as an int OPENQUESTION,
        // and this activity finishes.
        if (!id_id.equals("0")) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                speechCustom.mute();
                startActivity(new Intent(GroupLiveScrollFlashActivity.this,LandScapeGroupLiveScrollFlashActivity.class).
                        putExtra("ACTIVITYPRIMARYID", activityPrimaryId).
                        putExtra("ID_ID", id_id).
                        putExtra("OPENQUESTION", questionNumber).
                        putExtra("ISRESTART", "NO").
                        putExtra("TYPE", getIntent().getStringExtra("TYPE")).
                        putExtra("SPEED", getIntent().getDoubleExtra("SPEED", 0)).
                        putExtra("INTERVAL", intervalForNextQue).
                        putExtra("group_name", getIntent().getStringExtra("group_name") ).
                        putExtra("ISREPEAT", "NO"));
                finish();

            }else{
                speechCustom.unmute();
            }

        }
    }

    /**
     * Disables the view at once and enables it again 3.5 seconds later on the main thread,
     * whatever happened in between.
     */
    private void autoEnableView(View viewById) {
        viewById.setEnabled(false);
        Handler h = new Handler();
        h.postDelayed(() -> viewById.setEnabled(true), 3500);
    }

    /**
     * Sets the music stream to its maximum volume, then plays each whitespace-separated token with
     * a 500 ms silence after it; both branches of the loop play the token the same way.
     */
    private void speakOut2(String text) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int amStreamMusicMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, amStreamMusicMaxVol, 0);
        String strForSpeech = text;

        String s[] = strForSpeech.split("\\s+");
        for (int i = 0; i < s.length; i++) {

            if (i == 0) {
                speechCustom.play(s[i]);
            } else {
                speechCustom.play(s[i]);
            }

            speechCustom.setPlaySilence(500);

        }
    }

    /**
     * Stops the stopwatch, hides the question area and keypad, and shows a random reward image in
     * a toast near the top. After 1 second it restores the views and loads questionNumber, which
     * checkForceStop has already advanced.
     */
    private void showImage() {

        dialogIsOpened = false;
        Toast toastlay = new Toast(getApplicationContext());
        running = false;
        stopTimer();
        LinearLayout ll = (LinearLayout) findViewById(R.id.buttonsLayout);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeMainExercisePage);
        rl.setVisibility(View.INVISIBLE);
        ll.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout2 = inflater.inflate(R.layout.image_pops_up_item, (ViewGroup) findViewById(R.id.poplay));
        final ImageView image = (ImageView) layout2.findViewById(R.id.imf);

        // One random index picks the image and its matching background from the parallel lists.
        int randomInt = randomGenerator.nextInt(drawableIds.size());
        image.setImageResource(drawableIds.get(randomInt));
        image.setBackgroundResource(drawableIdsBack.get(randomInt));

        toastlay.setGravity(Gravity.TOP, 0, 200);//TOP
        toastlay.setDuration(Toast.LENGTH_SHORT);
        toastlay.setView(layout2);
        toastlay.show();
        Handler h = new Handler();
        h.postDelayed(() -> {
            toastlay.cancel();
            rl.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId, "NEXT");
            dialogIsOpened = false;
        }, 1000);
    }

    /**
     * Asks the server whether the teacher has force-stopped this exercise. A "1" shows a blocking
     * dialog that returns to the exercise list; otherwise a "FROMREGULARCALL" caller advances to
     * the next question. The answer fields are cleared in every case that does not stop the
     * exercise.
     */
    private void checkForceStop(String caller) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                String json_string = response.substring(response.indexOf('{'));
                JSONObject jsonObject = new JSONObject(json_string);
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                JSONObject jobj = jsonArray.getJSONObject(0);
                // A missing result array, an empty array or a missing key throws, and the catch
                // below then advances exactly as a "0" would, so a bad reply does not block
                // progress.
                if(jobj.getString("isforcedStop").equals("1")){
                    running = false;
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Activity " + "Forced Stopped By Teacher!")
                            .setContentText("")
                            .setConfirmText("OK")
                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                sweetAlertDialog1.dismissWithAnimation();
                                startActivity(new Intent(GroupLiveScrollFlashActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();
                            });
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.show();

                }else{
                    // Example: with questionNumber 9 and totalQuestions 10, it becomes 10, Next
                    // turns into Submit and shuffle is disabled; at 10 of 10 nothing advances. A
                    // "FROMRESUMEMETHOD" caller never advances.
                    if (caller.equals("FROMREGULARCALL")) {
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
            } catch (Exception er) {

                if (caller.equals("FROMREGULARCALL")) {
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
                er.printStackTrace();
            }
        }, error -> {
            // A network failure also advances, the same as a "not stopped" reply.
            if (caller.equals("FROMREGULARCALL")) {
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

                SharedPreferences pref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE); // 0 - for private mode
                HashMap<String, String> params = new HashMap<>();
                params.put("student_id", pref.getString("StudentId", "0"));
                params.put("id", id_id);
                params.put("u_flag", "get_forcestop_flag");
                Log.e("ISFORCEDSTOPPED-->", " -->params  " + params);
                return params;
            }
        };
        // 12.5 second timeout with no retries, so a slow check falls to the error branch above.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0f
        ));
        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Created in onCreate only when there is an intent, and given its start count again by
     * startCountDownAnimation.
     */
    private CountDownAnimation countDownAnimation;

    /**
     * Sets the start count from ISRESTART as onCreate did (0 for "YES", else 4) and starts the
     * animation; its listener, set in onCreate, opens the start dialog.
     */
    private void startCountDownAnimation() {
        if (getIntent() != null) {

            if(getIntent().getStringExtra("ISRESTART").equals("YES")){
                countDownAnimation.setStartCount(0);

                countDownAnimation.start();
            }else{
                countDownAnimation.setStartCount(4);

                countDownAnimation.start();
            }

        }


    }

    /**
     * Builds one JSON object for the whole exercise from the stored rows, with counts, start and
     * end times and one sub-object per question, then posts it with the given status ("NEXT" or
     * "SUBMIT"). Nothing is posted when the store has no rows for this activity and id.
     */
    private void sendDataToServer(String status) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        int qcount = 0;
        int acount = 0;
        int winqcount = 0;
        int winacount = 0;
        SharedPreferences pref = getSharedPreferences("STARTDATE" + id_id, MODE_PRIVATE); // 0 - for private mode
        String getResult = pref.getString(id_id, "");
        String entdate = dateFormat.format(new Date());
        acount = dbManager.fetchAnswersStatusCount("Correct",id_id);
        qcount = dbManager.fetchAttemptedQuestionsCount(activityPrimaryId,id_id);
        // Wrong answers are derived as attempted minus correct; for example, 10 attempted with 7
        // correct gives 3 wrong.
        winacount = qcount - acount;
        winqcount = dbManager.fetchUnAttemptedQuestionsCount(activityPrimaryId,id_id);
        // One row per question; the exercise-level fields are put again on every row with the same
        // values, while each row adds its own "a<quesNum>" entry and sub-object.
        Cursor c = dbManager.fetch(activityPrimaryId,id_id);
        try {
            if (c.moveToFirst()) {
                JSONObject resultObject = new JSONObject();
                JSONArray aRjson = new JSONArray();
                String primary_id = "0";
                do {
                    try {
                        resultObject.put("abacusTestCode", c.getString(c.getColumnIndex("abacusTestCode")));
                        resultObject.put("abacusTestCategory", c.getString(c.getColumnIndex("abacusTestCategory")));
                        resultObject.put("testCreationDate", c.getString(c.getColumnIndex("testCreationDate")));
                        resultObject.put("abacusTestType", c.getString(c.getColumnIndex("abacusTestType")));
                        resultObject.put("totalQuestions", c.getString(c.getColumnIndex("totalQuestions")));
                        resultObject.put("result", c.getString(c.getColumnIndex("result")));
                        resultObject.put("errorDesc", c.getString(c.getColumnIndex("errorDesc")));
                        resultObject.put("maxDigit", c.getString(c.getColumnIndex("maxDigit")));
                        resultObject.put("maxRow", c.getString(c.getColumnIndex("maxRow")));
                        resultObject.put("maxDecimal", c.getString(c.getColumnIndex("maxDecimal")));
                        resultObject.put("totalAttempted", qcount);
                        resultObject.put("notAttempted", winqcount);
                        resultObject.put("correctAnswer", acount);
                        resultObject.put("wrongAnswer", winacount);
                        resultObject.put("startdatetime", getResult);
                        resultObject.put("enddatetime", entdate);
                        primary_id = c.getString(c.getColumnIndex("activityPrimaryId"));

                        JSONObject subresultObject = new JSONObject();
                        //Exit And Formal
                        JSONArray exitfaultList = new JSONArray(c.getString(c.getColumnIndex("exitFaultDateTime")));
                        JSONArray exitforminList = new JSONArray(c.getString(c.getColumnIndex("exitDateTime")));
                        JSONArray exitResumeList = new JSONArray(c.getString(c.getColumnIndex("exitResumeDateTime")));
                        /// /END exit formal
                        JSONArray answergivenArray = new JSONArray(c.getString(c.getColumnIndex("ansGiven")));
                        // The stored answer, mode, time and date columns hold JSON arrays in which
                        // index 0 is the first attempt and later indices are repeats.
                        JSONArray modeArray = new JSONArray(c.getString(c.getColumnIndex("ansMode")));
                        JSONArray timeArray = new JSONArray(c.getString(c.getColumnIndex("durationSolvedIn")));

                        JSONArray startManyQuSal1 = new JSONArray(c.getString(c.getColumnIndex("queStartDateTime")));
                        JSONArray endManyQuSal1 = new JSONArray(c.getString(c.getColumnIndex("queEndDateTime")));
                        String actualans = c.getString(c.getColumnIndex("quesAns"));

                        Log.e("ANSWERSTATUS "," 1 --> "+answergivenArray.toString());
                        Log.e("ANSWERSTATUS "," 2 --> "+actualans);
                        Log.e("ANSWERSTATUS "," 3 --> "+edt_AnswerBox.getText().toString());
                        // each question is graded by its own first answer, not by what the answer box holds now
                        String given = answergivenArray.optString(0);
                        // Same grading rules as the Next handler, but applied to the stored first
                        // answer; if either value is empty, the result is "NA".
                        String answerStatus;
                        if (given.length() != 0 && actualans.length() != 0) {
                            try {
                            if (!given.contains(".") && !actualans.contains(".")) {
                                if (given.matches("[0-9]+") && actualans.matches("[0-9]+")) {
                                    int aaNsstr = Integer.parseInt(given.trim());
                                    int eaNsstr = Integer.parseInt(actualans.trim());

                                    if (aaNsstr == eaNsstr) {
                                        answerStatus = "Correct";
                                    } else {
                                        answerStatus = "Wrong";
                                    }

                                } else {
                                    answerStatus = "NA";
                                }
                            } else {
                                float aaNsfloat = Float.parseFloat(given);
                                float eaNsfloat = Float.parseFloat(actualans);


                                if (aaNsfloat != eaNsfloat) {
                                    answerStatus = "Wrong";
                                } else {
                                    answerStatus = "Correct";
                                }
                            }
                            } catch (NumberFormatException e) {
                                answerStatus = "NA";
                            }
                        }else  {
                            answerStatus = "NA";
                        }

                        // Example: first answer "25", time "0:00:12", graded Correct gives
                        // "25-0:00:12-Correct"; an empty first answer gives "NA". An empty answer
                        // array throws here, and the row is skipped by the outer catch.
                        resultObject.put("a" + c.getString(c.getColumnIndex("quesNum")), answergivenArray.getString(0).equals("") ? "NA" : answergivenArray.getString(0) + "-" + timeArray.getString(0) + "-" + answerStatus);
                        if (startManyQuSal1.length() != 0){
                            subresultObject.put("startDateTime", startManyQuSal1.getString(0));
                        }

                        if (endManyQuSal1.length() != 0){
                            subresultObject.put("endDateTime", endManyQuSal1.getString(0));
                        }

                        if (answergivenArray.length() != 0){
                            subresultObject.put("submittedAns", answergivenArray.getString(0));

                        }

                        if (timeArray.length() != 0){
                            subresultObject.put("timeRequired", timeArray.getString(0));
                        }

                        if (modeArray.length() != 0){
                            subresultObject.put("ModeFinal", modeArray.getString(0));
                            Log.e("MODEIS INSERT ", modeArray.getString(0));
                        }

                        // Counts are sent as stored; pause and resume times fall back to a zero
                        // date string when the columns are null.
                        subresultObject.put("pauseNresumecount", c.getString(c.getColumnIndex("pausenresumecount")));
                        subresultObject.put("replaycount", c.getString(c.getColumnIndex("replaycount")));
                        subresultObject.put("quesNum", c.getString(c.getColumnIndex("quesNum")));
                        subresultObject.put("quesAns", c.getString(c.getColumnIndex("quesAns")));
                        subresultObject.put("pauseTime", c.getString(c.getColumnIndex("pauseDateTime")) == null ? "0000-00-0 00:00:00" : c.getString(c.getColumnIndex("pauseDateTime")));
                        subresultObject.put("resumeTime", c.getString(c.getColumnIndex("resumeDateTime")) == null ? "0000-00-0 00:00:00" : c.getString(c.getColumnIndex("resumeDateTime")));

                        // Fault exit i is paired with resume time i; a shorter resume list throws,
                        // and the catch logs it and stops that loop.
                        try {
                            int m =0;
                            for (m = 0; m < exitfaultList.length(); m++) {
                                subresultObject.put("exitDateTime"+(m+1), exitfaultList.getString(m));
                                subresultObject.put("exitResumeDateTime"+(m+1), exitResumeList.getString(m));
                            }

                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFAULT --> " + e);
                        }

                        // Formal exits are numbered after the fault exits.
                        try {
                            int forminL =0;
                            for (forminL = 0; forminL < exitforminList.length(); forminL++) {
                                // Example: with 2 fault exits and 1 formal exit, the formal one
                                // becomes exitDateTime3, paired with the resume time at index 2.
                                subresultObject.put("exitDateTime"+(exitfaultList.length()+forminL+1), exitforminList.getString(forminL));
                                subresultObject.put("exitResumeDateTime"+(exitfaultList.length()+forminL+1), exitResumeList.getString(exitfaultList.length()+forminL));
                            }

                        } catch (Exception e) {
                            Log.e("QUEINFO ", " EXITFormal --> " + e);
                        }

                        // Attempts after the first are numbered from 1, as repeatAns1,
                        // startDateTime1 and so on, each included only when its array is long
                        // enough; index 0 is reported under the plain keys above.
                        try {
                            int j = 0;
                            for (j = 0; j < answergivenArray.length(); j++) {
                                if (j != 0) {
                                    if (answergivenArray.length() > j) {
                                        subresultObject.put("repeatAns" + j, answergivenArray.getString(j));
                                    }

                                    if (startManyQuSal1.length() > j) {
                                        subresultObject.put("startDateTime" + j, startManyQuSal1.getString(j));
                                    }

                                    if (endManyQuSal1.length() > j) {
                                        subresultObject.put("endDateTime" + j, endManyQuSal1.getString(j));
                                    }

                                    if (timeArray.length() > j) {
                                        subresultObject.put("timeRequired" + j, timeArray.getString(j));
                                    }

                                    if (modeArray.length() > j) {
                                        subresultObject.put("ModeRepeat" + j, modeArray.getString(j));
                                    }
                                }
                            }
                        } catch (Exception rp) {
                            Log.e("QUEINFO ", " ANSGIVEN --> " + rp);
                            Log.e("EXERCISECOMP ", " ANSGIVEN --> " + rp);
                        }
                        subresultObject.put("questions", new JSONArray(c.getString(c.getColumnIndex("question"))));
                        aRjson.put(subresultObject);
                        // The same growing array is put again after every row, so the final object
                        // holds every question that was read without an error.
                        resultObject.put("abacusTestData", aRjson);
                    } catch (Exception e) {
                        Log.e("EXERCISECOMP ", " Exception --> " + e);
                    }

                } while (c.moveToNext());
                // The user id from USER_INFO is passed along, while the request itself sends the
                // student id from USERIFOLOGIN.
                SharedPreferences userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE); // 0 - for private mode
                postExerciseData(resultObject.toString(), primary_id, userInfo.getString("SUSER_ID", "0"), id_id, status);

            }
        } catch (Exception e) {
            // failures here are silent; the cursor is still closed below
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Stops the stopwatch, shows a progress dialog and posts the exercise JSON. On success,
     * "SUBMIT" clears the stored exercise and returns to the list, and any other status calls
     * checkForceStop, which moves to the next question. On failure, a blocking dialog offers TRY
     * AGAIN, which calls this method again with the same arguments, or EXIT, which opens the exit
     * dialog.
     */
    final void postExerciseData(String sendObject, String primaryId, String userId, String groupIdid, String buttonStatus) {
        Log.e("IIIDDDD"," EXEDT -> "+groupIdid);
        running = false;
        stopTimer();
        SweetAlertDialog pDialog = new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                    Log.e("GETBATCHNOS-->", " --> " + response);
                    pDialog.dismiss();
                    if (buttonStatus.equals("SUBMIT")) {
                        // The session rows are re-read only when some question rows were deleted;
                        // the cursor loop sets questionNumber from the last session row, as
                        // onCreate does.
                        int isDe = dbManager.delete(primaryId,groupIdid);
                        if (isDe > 0) {
                            Cursor cursorss = dbManager.fetchSession(primaryId, groupIdid);
                            try {
                                if (cursorss.moveToFirst()) {
                                    while (!cursorss.isAfterLast()) {
                                        String questionNum = cursorss.getString(cursorss.getColumnIndex("questionNo"));
                                        cursorss.moveToNext();
                                        if (questionNum == null) {
                                            questionNumber = 1;
                                        } else {
                                            questionNumber = Integer.parseInt(questionNum);
                                        }

                                        seconds = 1;
                                        millis = 0;
                                    }
                                }
                            } catch (Exception e) {
                            } finally {
                                if (cursorss != null)
                                    cursorss.close();
                            }
                        }

                        SweetAlertDialog closeDialog = new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Exercise submitted successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // Sessions are deleted only after the student confirms the
                                    // success dialog, just before returning to the list.
                                    dbManager.deleteSessions(primaryId,groupIdid);
                                    finish();
                                    startActivity(new Intent(GroupLiveScrollFlashActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                });
                        closeDialog.show();
                    }else{
                        checkForceStop("FROMREGULARCALL");
                    }

                },
                error -> {
                    Log.e("LIVESUBM-->", " -->error  " + error);
                    pDialog.dismiss();
                    SweetAlertDialog reviewDialogue = new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.ERROR_TYPE);
                    reviewDialogue.setTitle("Hey,");
                    reviewDialogue.setContentText("It is becoming tough to send your answer to your trainer.\n\nREFRESHING YOUR INTERNET MAY HELP.");
                    reviewDialogue.setConfirmText("TRY AGAIN");
                    reviewDialogue.setCancelText("EXIT");
                    reviewDialogue.setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        postExerciseData(sendObject, primaryId, userId, groupIdid, buttonStatus);

                    });
                    reviewDialogue.setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        onBackPressed();
                    });
                    reviewDialogue.setCancelable(false);
                    reviewDialogue.setCanceledOnTouchOutside(false);
                    reviewDialogue.show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences pref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE); // 0 - for private mode
                HashMap<String, String> params = new HashMap<>();
                params.put("u_flag", "post_next_excercise_group");
                // c_status is 1 for "SUBMIT" and 0 for "NEXT"; any other status sends no c_status.
                if (buttonStatus.equals("SUBMIT")) {
                    params.put("c_status", "1");
                } else if (buttonStatus.equals("NEXT")) {
                    params.put("c_status", "0");
                }

                params.put("student_id", pref.getString("StudentId", "0"));
                params.put("s_answers", sendObject);
                params.put("activity_primary_id", primaryId);
                params.put("id", groupIdid);
                // The question label text, for example "3/10", is sent as the question number.
                params.put("qno_", txt_QuestionNumber.getText().toString());

                Log.e("LIVESUBM-->", " -->params  " + params);
                return params;
            }
        };

        // 30 second timeout, up to 3 retries and no backoff multiplier, so a slow server can see
        // the same post more than once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(30),
                3,
                0f
        ));
        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Stores one answer for question questnum, with the current time, the stopwatch text and the
     * status strings, then posts the whole exercise as "NEXT"; the server reply then drives the
     * advance in checkForceStop.
     */
    private void updateQuestionStaus(String duration, String editans, String correctans, String attempstat, String questnum, String actividdd, String groupID) {
        String timee = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        dbManager.update(questnum, actividdd, editans, duration, correctans, attempstat, "NULL", timee, timeViewTimer.getText().toString(),groupID,"P");
        sendDataToServer("NEXT");
    }

    /**
     * Loads question questionNumber (or a shuffled one for "SHUFFLE") from the store and sets
     * totalQuestions, the expected answer, the unlock flag and the question rows. It then resets
     * the stopwatch, t2 and the list, and schedules the reveal or locks the keypad. Last, it
     * updates the "n/total" label and the Submit state, even when no row was found.
     */
    private void fetchDataFromSqlLite(String questionNumber, String actividdd,String flagUsed) {
        seconds = 1;
        millis = 0;
        String todatOs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        // A PAUSE session row is written with the current time on every load, before the question
        // is read.
        dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), actividdd, todatOs, "0000-00-00 00:00:00", "PAUSE",id_id);
        jsonArrayQUestion = new JSONArray();
        Cursor cursor = null;
        if(flagUsed.equals("SHUFFLE")){
            cursor = dbManager.fetchQuestionNumberShuffled(actividdd,id_id);
        }else{
            // Any flag other than "SHUFFLE", such as "FIRST" or "NEXT", reads the question by its
            // number.
            cursor = dbManager.fetchQuestionNumber(questionNumber, actividdd, todatOs,id_id);
        }
        try {
            if (cursor.moveToFirst()) {
                String[] columns = cursor.getColumnNames();
                do {
                    // Each column of each returned row is checked by name; columns not listed in
                    // the switch are ignored.
                    for (String s : columns) {

                        switch (s) {
                            case "isUnlocked":
                                Log.e("isUnlocked ", " isUnlocked --> " + cursor.getString(cursor.getColumnIndex(s)));
                                isUnlocked = cursor.getString(cursor.getColumnIndex(s));
                                // no break: the value is also tried as a question array
                            case "question":
                                try {
                                    jsonArrayQUestion = new JSONArray(cursor.getString(cursor.getColumnIndex(s)));
                                    Log.e("QUESTION ", " jsonArrayQUestion --> " + jsonArrayQUestion);
                                } catch (Exception e) {
                                    Log.e("QUESTION ", " Exception --> " + e);
                                }
                                break;
                            case "maxRow":
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex(s)));
                                Log.e("MAXROW ", "  --> " + cursor.getString(cursor.getColumnIndex(s)));

                                break;
                            case "totalQuestions":
                                // A non-numeric total throws here, and the outer catch then skips
                                // the reset and the reveal below.
                                totalQuestions = Integer.parseInt(cursor.getString(cursor.getColumnIndex(s)));
                                break;
                            case "quesAns":
                                actualAnswerIs = cursor.getString(cursor.getColumnIndex(s));
                                break;
                        }

                    }
                } while (cursor.moveToNext());

                // Everything from the previous question is reset so that a new reveal starts from
                // an empty list with the stopwatch stopped.
                position = 0;
                running = false;
                stopTimer();
                seconds = 0;
                millis = 0;

                t2.cancel();
                t2 = new Timer();
                questionsModelsList.clear();
                List<ModelQuestion> currentQuestionList = new ArrayList<>();
                currentQuestionList.clear();
                counterScroll = -1;
                recyclerViewQuestions = (RecyclerView) findViewById(R.id.recyclerQuestions);
                // The adapter set here holds the list object that was just cleared; the field then
                // points to a fresh list, which scrollingMethod gives to a new adapter on its
                // first step.
                questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                recyclerViewQuestions.setAdapter(questionsAdapter);
                questionsModelsList = new ArrayList<>();
                questionsModelsList.clear();
                counterScroll = -1;
                stopTimer();
                // Pending reveal steps are dropped before the first step is posted 2 seconds
                // later, so reloading a question stops an older reveal chain.
                if(isUnlocked.equals("yes")) {
                    Handler handler = revealHandler;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(this::scrollingMethod, 2000);
                }else{
                    disableButtons();
                }


            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // The label reads "3/10" for question 3 of 10; a 0 total shows "3/0".
        txt_QuestionNumber.setText(questionNumber + "/" + totalQuestions);
        txt_QuestionNumber.setPaintFlags(txt_QuestionNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // On the last question, Next turns into a green Submit and shuffle is disabled.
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
     * One step of the reveal, run on the UI thread: it adds row 0 on the first call, rebinds the
     * list, scrolls to the bottom and asks puttingSpace for the next row. Once every row is in the
     * list, it enables the keypad, starts the stopwatch and shows the replay hint. Example with 5
     * rows and an interval of 100 ms: row 0 appears 2000 ms after the fetch, and each further row
     * takes two intervals, so row 4 is visible at 2800 ms.
     */
    private void scrollingMethod() {
        runOnUiThread(() -> {
            List<ModelQuestion> currentList = new ArrayList<>();
            currentList.clear();
            try {
                counterScroll = counterScroll + 1;
                // When counterScroll has passed the last row, nothing happens, which ends the
                // chain.
                if (counterScroll < jsonArrayQUestion.length()) {
                    if (counterScroll == 0) {
                        ModelQuestion firstEntry = new ModelQuestion();
                        firstEntry.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesNum"));
                        firstEntry.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScroll).getString("quesSign"));
                        firstEntry.setMakeVisible(true);
                        questionsModelsList.add(firstEntry);
                    }

                    recyclerViewQuestions.setLayoutManager(linearLayoutManager);
                    questionsAdapter = new ScrollingQuestionsAdapter(getApplicationContext(), questionsModelsList);
                    recyclerViewQuestions.setAdapter(questionsAdapter);
                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition(questionsModelsList.size() - 1);
                    stopTimer();
                    // Called before the completion check, so on the last step it asks for a row
                    // past the end; that posted step finds no such row and does nothing.
                    puttingSpace(currentList, counterScroll + 1);
                    // A one-row question completes on the first step.
                    if (questionsModelsList.size() == jsonArrayQUestion.length()) {
                        enableButtons();
                        running = true;
                        runTimer();
                        enableButtons();
                        showImage2();

                        // The scroll-down hint appears for 3 or more rows on API 21 to 26 and for
                        // more than 4 rows above 26; below 21 its visibility is not changed.
                        int sdk = Build.VERSION.SDK_INT;
                        if(sdk >= 21 && sdk <=  26){
                            if(questionsModelsList.size() >= 3){
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                            }else{
                                findViewById(R.id.gifScrollDown).setVisibility(View.GONE);
                            }
                        }else if(sdk > 26 ){
                            if(questionsModelsList.size() > 4){
                                findViewById(R.id.gifScrollDown).setVisibility(View.VISIBLE);
                            }else{
                                findViewById(R.id.gifScrollDown).setVisibility(View.GONE);
                            }
                        }



                    }

                }

            } catch (Exception e) {
                Log.e("EXECO", " SEC--> Exception" + e);
            }
        });
    }

    /**
     * After one interval, appends the next row hidden and then hands it to nextQCountDown.
     * revealHandler is cleared before posting, so only one reveal step is pending at a time.
     */
    private void puttingSpace(List<ModelQuestion> currentList, int counterScrollUpdated) {
        Handler handler = revealHandler;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            try {
                if (jsonArrayQUestion.length() > counterScrollUpdated) {
                    Log.e("NSCRLVAL", " T--> counterScrollUpdated" + counterScrollUpdated);
                    Log.e("NSCRLVAL", " T--> flashTimeMillis" + flashtimemillis);
                    currentList.clear();
                    ModelQuestion firstEntry = new ModelQuestion();
                    firstEntry.setQuestionVal(jsonArrayQUestion.getJSONObject(counterScrollUpdated).getString("quesNum"));
                    firstEntry.setQuestionSign(jsonArrayQUestion.getJSONObject(counterScrollUpdated).getString("quesSign"));
                    firstEntry.setMakeVisible(false);
                    questionsModelsList.add(firstEntry);
                    questionsAdapter.notifyDataSetChanged();
                    // The list is never null here, so this check passes and the step continues.
                    if (questionsModelsList != null || questionsModelsList.size() != 0) {
                        linearLayoutManager.scrollToPosition((questionsModelsList.size() - 1));
                        nextQCountDown(firstEntry, counterScrollUpdated, currentList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EXECO", " THRD--> Exception" + e);
            }
        }, Long.parseLong(intervalForNextQue));
    }

    /**
     * After another interval, marks the row visible, moves it to the end of the list (where it
     * already is, so the order does not change), refreshes and scrolls, then calls scrollingMethod
     * for the following row. This also clears revealHandler first, so that a newer chain replaces
     * an older one.
     */
    private void nextQCountDown(ModelQuestion firstEntry, int counterScrollSame, List<ModelQuestion> currentList) {
        try {
            Handler handler = revealHandler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                if (jsonArrayQUestion.length() > counterScrollSame) {
                    Log.e("NSCRLVAL", " T--> counterSame" + counterScrollSame);
                    Log.e("NSCRLVAL", " T--> intervalForNextQue" + intervalForNextQue);
                    currentList.clear();
                    firstEntry.setMakeVisible(true);
                    Log.e("NSCRLVAL", " BEFORE--> Remove" + questionsModelsList.size());
                    boolean IsRemove = questionsModelsList.remove(firstEntry);
                    if(IsRemove){
                        Log.e("NSCRLVAL", " T--> Removed" + questionsModelsList.size());
                        boolean IsAdd = questionsModelsList.add(firstEntry);
                        if(IsAdd){
                            Log.e("NSCRLVAL", " T--> Added" + questionsModelsList.size());
                        }else{
                            Log.e("NSCRLVAL", " T--> NotAdded");
                        }
                    }else{
                        Log.e("NSCRLVAL", " T--> NotRemoved");

                    }
                    questionsModelsList.set(questionsModelsList.indexOf(firstEntry), firstEntry);

                    questionsAdapter.notifyDataSetChanged();
                    linearLayoutManager.scrollToPosition((questionsModelsList.size() - 1));
                    scrollingMethod();

                }
            }, Long.parseLong(intervalForNextQue));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("EXECO", " FOUR--> Exception" + e);
        }
    }

    /**
     * Schedules a fixed-rate TimerTask every 100 ms, starting after 2000 ms for position 0 and
     * after the interval otherwise. Each tick speaks the row at position with a prefix for its
     * sign and then moves position on; speakOut cancels the Timer, and its flash step calls this
     * method again for the next row.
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
                        // Once position reaches the list size, the timer cancels itself.
                        if (position >= questionsModelsList.size()) {
                            t2.cancel();
                        } else {
                            if (position == 0) {
                                // The first row gets a prefix only for sqrroot, hcf and lcm; for
                                // example, rows 12 and 18 with sign hcf are spoken as "HCF of 12"
                                // and "and 18".
                                switch (questionsModelsList.get(position).getQuestionSign()) {
                                    case "sqrroot":
                                        speakOut("√ " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "hcf":
                                        speakOut("HCF of " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "lcm":
                                        speakOut("LCM of " + questionsModelsList.get(position).getQuestionVal(), position);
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
                                    case "multiply":
                                        speakOut("× " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "sub":
                                        speakOut("-" + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "division":
                                        speakOut("÷ " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "sqrroot":
                                        speakOut("√ " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "hcf":
                                        speakOut("and " + questionsModelsList.get(position).getQuestionVal(), position);
                                        break;
                                    case "lcm":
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
     * Shows the second replay button for 3.5 seconds, then hides it and sets running from the
     * state at that moment: false, with the stopwatch stopped, if a dialog is open or the activity
     * is paused; true otherwise.
     */
    private void showImage2() {
        findViewById(R.id.buttonReplay2).setVisibility(View.VISIBLE);
        Handler h = new Handler();
        h.postDelayed(() -> {
            if (dialogIsOpened) {
                findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                running = false;
                stopTimer();

            } else {
                if (findViewById(R.id.btn_pause).isEnabled()) {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = true;
                } else {
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();
                }
            }

        }, 3500);
    }

    /**
     * Turns the shown rows into one text block: the first row may get a √, HCF or LCM prefix, and
     * later rows get their operator. For example, rows 12, plus 5 and sub 3 give "12\n + 5\n -
     * 3\n". The block is sent with the retry counter reset.
     */
    private void sendCurrentQuestion(List<ModelQuestion> questionsModelsList) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < questionsModelsList.size(); i++) {


                if (i == 0) {

                    if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        stringBuilder.append(" ");
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append(" ");
                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sqrroot")) {
                        stringBuilder.append("√");
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append(" ");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("hcf")) {
                        stringBuilder.append("HCF ");
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append(" ");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("lcm")) {
                        stringBuilder.append("LCM ");
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append(" ");

                    } else {
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append("\n");
                    }
                } else {
                    if (questionsModelsList.get(i).getQuestionSign().equals("plus")) {
                        stringBuilder.append(" + ");
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append("\n");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("sub")) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append("\n");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("multiply")) {
                        stringBuilder.append("×  ");
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append("\n");

                    } else if (questionsModelsList.get(i).getQuestionSign().equals("division")) {
                        stringBuilder.append(" ÷ ");
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append("\n");

                    } else {
                        stringBuilder.append(" ");
                        stringBuilder.append(questionsModelsList.get(i).getQuestionVal());
                        stringBuilder.append("\n");

                    }

                }
            }
            Log.e("INDEXI0", " try --> " + stringBuilder);
            callFlag = 0;
            sendCQuestion(stringBuilder.toString());
        } catch (Exception e) {
            Log.e("INDEXI0", " Exception --> " + e);
        }
    }

    /**
     * Posts the question text; a plain "failed" reply is retried until two resends have been made,
     * three sends in all, and network errors are only logged.
     */
    private void sendCQuestion(String queCurrent) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("CURRENTQUE-->", " --> " + response);
            // The U+FEFF character is removed from the reply before it is compared.
            if ((response.replaceAll("\\uFEFF", "").equals("failed"))) {
                if (callFlag < 2) {
                    callFlag = callFlag + 1;
                    sendCQuestion(queCurrent);
                }
            } else if ((response.replaceAll("\\uFEFF", "").equals("success"))) {

            }
        }, error -> Log.e("CURRENTQUE-->", " -->error  " + error)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences pref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE); // 0 - for private mode
                HashMap<String, String> params = new HashMap<>();
                params.put("u_flag", "post_live_questions");
                params.put("student_id", pref.getString("StudentId", "0"));
                params.put("question", queCurrent);
                params.put("id", id_id);
                Log.e("CURRENTQUE-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0f
        ));
        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Wraps each character in a font tag whose color is looked up in the map by that character,
     * using the default color when the map has no entry. For example, "1+" with "+" mapped to a
     * red value gives one default-colored tag and one red tag; the result is placed between CDATA
     * markers and parsed as HTML.
     */
    public Spanned convertToHtml(String text, Map<String, String> colors) {
        final String DEFAULT_COLOR = "#FAFAFA";
        final String FONT_REPLACEMENT = "<font color='%1$s'>%2$s</font>";
        String replacementString = "<![CDATA[";
        for (int i = 0; i < text.length(); i++) {
            String currentChar = String.valueOf(text.charAt(i));
            String newReplacement = colors.get("" + text.charAt(i));

            if (newReplacement == null) {
                newReplacement = DEFAULT_COLOR;
            }

            newReplacement = String.format(FONT_REPLACEMENT, newReplacement, currentChar);
            replacementString += newReplacement;
        }
        replacementString += "]]>";

        return Html.fromHtml(replacementString);
    }

    /**
     * Removes the stopwatch runnable and zeroes every counter, including TimeBuff, right after
     * adding to it, so each later runTimer starts again from zero.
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
     * Starts the stopwatch from the current uptime, reposting with no delay while running is true.
     * Example: UpdateTime 75042 ms gives 1 minute, 15 seconds and 42 ms, shown as "1:15:42";
     * milliseconds of 100 or more print as three digits.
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
                    timeViewTimer.setText(("" + Minutes + ":" + String.format("%02d", Seconds) + ":" + String.format("%02d", MilliSeconds)));
                    handler.postDelayed(this, 0);
                } else {
                    timeViewTimer.setText("00:00:00");
                }

            }

        };

        handler.postDelayed(runnable, 0);

    }

    /**
     * Remembers whether the stopwatch was running, stops it, marks the pause for onResume, and
     * records a PAUSE session and pause record with the current time; store errors are only
     * printed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        running = false;
        stopTimer();
        onPauseCalled = true;
        try {
            String currentDateTimeString = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
            dbManager.insertSession(String.valueOf(seconds), String.valueOf(questionNumber), activityPrimaryId, currentDateTimeString, "0000-00-00 00:00:00", "PAUSE",id_id);
            dbManager.insertOrUpdatePauseResume(String.valueOf(questionNumber), activityPrimaryId, currentDateTimeString, "0000-00-00 00:00:00", "PAUSE",id_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After a pause, it hides the questions, counts the pause and shows a blocking dialog whose
     * RESUME reloads the current question, so its numbers are revealed again from the start. Every
     * resume, the first one included, also checks for a force stop, which clears the answer fields
     * but does not advance.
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

            SweetAlertDialog reviewDialogue = new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE);
            reviewDialogue.setTitleText("Hey,");
            reviewDialogue.setContentText("DO NOT GO OUT WHEN IN AN ACTIVITY.\n\nYour activity is in AUTO PAUSED STATE.");
            reviewDialogue.setConfirmText("RESUME NOW");
            reviewDialogue.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                timeViewTimer.setText("00:00:00");
                recyclerViewQuestions.setVisibility(View.VISIBLE);
                txtNumberShowHere.getHandler().removeCallbacks(runnableFlashing);
                runnableFlashing = () -> {
                };
                txtNumberShowHere.setVisibility(View.VISIBLE);
                fetchDataFromSqlLite(String.valueOf(questionNumber), activityPrimaryId,"NEXT");
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content).getRootView(), R.string.act_resuming, Snackbar.LENGTH_SHORT);
                Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
                snackbarView.setMinimumHeight(150);
                snackbar.show();
                snackbar.setAnchorView(R.id.viewRed);
            });
            // The dialog has just been created, so it is not yet showing and is shown here.
            if (!reviewDialogue.isShowing()) {
                reviewDialogue.show();
                reviewDialogue.setCancelable(false);
                reviewDialogue.setCanceledOnTouchOutside(false);
            } else {
                reviewDialogue.dismissWithAnimation();

            }
        }
        checkForceStop("FROMRESUMEMETHOD");
    }

    /**
     * Confirms leaving the exercise. YES stops the stopwatch, records a FORMAL exit for the
     * current question, closes any open submit dialog and returns to the list, clearing the task.
     * NO restarts the stopwatch unless it came from declining the submit dialog.
     */
    @Override
    public void onBackPressed() {
        SweetAlertDialog chooseModeDialog = new SweetAlertDialog(GroupLiveScrollFlashActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Is It Really Very Important For You To Exit Activity?")
                .setContentText("")
                .setConfirmText("YES")
                .setConfirmClickListener(sweetAlertDialog -> {

                    running = false;
                    stopTimer();
                    isBackPressed = true;
                    String todatOs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    dbManager.updateExitDateTime(activityPrimaryId,  todatOs, questionNumber+"", "FORMAL");
                    sweetAlertDialog.dismissWithAnimation();
                    if (sweetAlertDialogSub != null) {
                        if (sweetAlertDialogSub.isShowing()) {
                            sweetAlertDialogSub.dismissWithAnimation();
                        }
                    }
                    startActivity(new Intent(GroupLiveScrollFlashActivity.this, LiveGroupExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .setCancelButton("NO!", sweetAlertDialog -> {

                    if (!flagSubmit) {
                        handler.removeCallbacks(runnable);
                        // Elapsed time is carried into TimeBuff only if the stopwatch was still
                        // running when the dialog opened.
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
        chooseModeDialog.setCancelable(false);
        chooseModeDialog.setCanceledOnTouchOutside(false);
        chooseModeDialog.show();
    }

    /**
     * Unregisters the refresh receiver registered in onStart, stops any flashing, mutes speech,
     * and stores the exit type as FORMAL after a confirmed back exit or FAULT for any other reason
     * for leaving the screen.
     */
    @Override
    protected void onStop() {
        unregisterReceiver(broadcastReciver);
        SharedPreferences pref = getSharedPreferences("EXITTYPE", MODE_PRIVATE); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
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
     * Shows the text on the UI thread and cancels the tick timer, then posts a flash step after
     * flashtimemillis. For the last row, that step ends the flashing: unless a dialog is open or
     * the activity is paused, it enables the keypad, shows the replay hint and starts the
     * stopwatch. For any other row, it clears the text and starts the next tick if not paused.
     */
    private void speakOut(String strForSpeech, int counterPosition) {
        runOnUiThread(() -> {
            txtNumberShowHere.setText(strForSpeech);
            t2.cancel();
            t2 = new Timer();
        });

        runnableFlashing = () -> {
            // Only digits and dots are kept before comparing with the last row's value; for
            // example, "+ 25" becomes "25", and the position must also be the last index.
            if(strForSpeech.replaceAll("[^0-9\\.]", "").equals(questionsModelsList.get(questionsModelsList.size() - 1).getQuestionVal()) && counterPosition == (questionsModelsList.size() - 1)){
                if (dialogIsOpened){
                    findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                    running = false;
                    stopTimer();

                }else {
                    if (findViewById(R.id.btn_pause).isEnabled()){
                        findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                        enableButtons();
                        showImage2();
                        txtNumberShowHere.setText("");
                        seconds = 0;
                        millis = 0;
                        running = true;
                        runTimer();
                    }else {
                        findViewById(R.id.buttonReplay2).setVisibility(View.GONE);
                        running = false;
                        stopTimer();
                    }
                }

            }else {
                if(findViewById(R.id.btn_pause).isEnabled()) {
                    txtNumberShowHere.setText("");
                    startNumShow();
                }
            }


        };
        long milliTime = (long) flashtimemillis;
        txtNumberShowHere.postDelayed(runnableFlashing,milliTime);
    }

    /**
     * Asks the server for the last unlocked question of the group named in the group_name extra
     * and stores it in questionNumber. A failed or unparsable reply is only logged, and the
     * request keeps the queue's default retry policy.
     */
    private void getLastQuestion() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            String json_string;
            try {
                json_string = response.substring(response.indexOf('{'));
                JSONObject jsonObject = new JSONObject(json_string);


                questionNumber = Integer.parseInt(jsonObject.getString("last_unlocked_question"));


            } catch (Exception e) {
                Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
            }
        }, error -> Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + error)) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences pref = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE); // 0 - for private mode
                HashMap<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_last_question");
                params.put("group_name", getIntent().getStringExtra("group_name"));
                params.put("student_id", pref.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.add(stringRequest);
    }

    private RequestQueue volleyQueue;

    /**
     * One request queue per activity instance, created on first use with the application context.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyQueue;
    }

    /**
     * Stopping the queue halts its dispatchers, so requests still waiting are not processed after
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (volleyQueue != null) {
            volleyQueue.stop();
        }
        super.onDestroy();
    }

}
