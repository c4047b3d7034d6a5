/*
 * Shows a self-refreshing table of one student's answers to a test activity, with one row per
 * recorded field and one column per question. A Timer repeatedly calls init on the main thread.
 * init throws away all collected state and calls getDetailedReport, which POSTs the report ids
 * with Volley and passes the decoded answers object to startLoadData. startLoadData walks the
 * question objects twice, turning raw JSON keys into row labels in keyList and filing each value
 * in a per-question map, which is then registered under its row label. loadData then redraws the
 * TableLayout, finding each cell's text by row label and then by question number.
 */
package com.dalnonia.eabacus.teachermodule.live_activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.model.InvoiceData;
import com.dalnonia.eabacus.teachermodule.model.Invoices;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All of this state is read and written on the main thread only: init is posted through
 * runOnUiThread, and Volley delivers responses on the main thread, so the maps and lists are used
 * without locking.
 */
public class LiveTableLayoutActivity extends AppCompatActivity {
    private TableLayout mTableLayout;
    /**
     * Per-question values filled by startLoadData. Fields recorded once per question are keyed by
     * the quesNum string, such as "3". Fields that repeat with a one-character suffix are keyed by
     * that suffix followed by quesNum, so exitDateTime2 of question 3 is stored under "23". Most
     * puts replace an empty string with "N/A", or with "P" for ModeFinal.
     */
    private Map<String, String> resultMap,timeTakenAnsMap,replayCountMap,pauseNResumeCountMap,startDateTimeMap,endDateTimeMap,
            exitDateTimeMap, exitResumeDateTimeMap, repeatAnsMap, timeRequiredMap, startDateTimeCMap, endDateTimeCMap,
            quesAnsMap, submittedAnsMap, pauseDateTimeMap, resumeTimeMap, ModeFinalMap, ModeRepeatMap,quesNumMap;
    /**
     * Each maps a row label, spelled exactly as it is added to keyList, to one of the per-question
     * maps above. loadData reads a row's label text back and uses it as the key here, so a label
     * changed in one place but not the other leaves that row's cells blank.
     */
    private Map<String, Map<String, String>>resultMapKey,quesAnsMapKey, exitDateTimeMapKey,pauseDateTimeMapKey, resumeTimeMapKey, endDateTimeCMapMapKey,
            submittedAnsMapKey, submittedAnsMapMODEKey, repeatAnsMapKey, timeRequiredMapKey, startDateTimeCMapKey,
            replayCountMapKey, pauseNResumeCountMapKey, endDateTimeMapKey, startDateTimeMapKey,repeatAnsMapMODEKey,
            exitResumeDateTimeMapKey;
    /**
     * keyList holds the row labels in display order, with index 0 for the exercise row.
     * keyListDummy holds the raw JSON keys that already produced a row, so a key present in many
     * question objects adds only one row.
     */
    private ArrayList<String> keyList, valList,keyListDummy;
    /**
     * Label views in row order. loadData adds the view for row i just before reading index i, so
     * textViewList.get(i) matches keyList.get(i) only because init empties this list before each
     * rebuild.
     */
    private ArrayList<TextView> textViewList;
    private InvoiceData [] data;
    /**
     * The question objects, one per question, parsed from the abacusTestData string. loadData
     * reads this array again to print each question's operands in row 0.
     */
    private JSONArray jArrayAbacusTestData;
    /**
     * Number of question columns drawn. It comes from totalQuestions, not from the array length,
     * so a larger count adds trailing columns that have no data behind them.
     */
    private int totalQuestionsCount = 0;
    private boolean index1 = true,index2 = false,index3 = false,index4 = false;
    private  ArrayList<TextView> txt;
    /**
     * Cancelled in onStop, so no refresh runs while the screen is hidden.
     */
    Timer t;
    private int timreqC = 0;
    /**
     * One queue for the whole activity: the first getDetailedReport call creates it, each later
     * refresh reuses it, and onDestroy stops it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_table_layout);
        Utilities.preventSSNSR(getWindow());
        // reload the report every 10 seconds
        t = new Timer();
        // A delay of 0 loads at once, then again every 10000 ms. Each tick hands init to the main
        // thread, where the Volley response callback builds the table, so the reset never lands
        // in the middle of a build.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run(){
                runOnUiThread(() -> init());
            }
        }, 0,10000);

    }

    /**
     * Starts each refresh from empty state. Every list and map field is replaced with a new one,
     * so rows and values from the previous response cannot carry into the next table. The table
     * view is then looked up again and a new report request is sent. totalQuestionsCount and
     * jArrayAbacusTestData are not reset here and keep their last values until a response replaces
     * them.
     */
    private void init(){
        keyList = new ArrayList<>();
        keyListDummy = new ArrayList<>();
        valList = new ArrayList<>();
        txt = new ArrayList<>();
        textViewList = new ArrayList<>();
        resultMap = new HashMap<String, String>();
        resultMapKey = new HashMap<String, Map<String, String>>();
        quesAnsMap = new HashMap<String, String>();
        quesAnsMapKey = new HashMap<String, Map<String, String>>();
        replayCountMap = new HashMap<String, String>();
        replayCountMapKey = new HashMap<String, Map<String, String>>();
        pauseNResumeCountMap = new HashMap<String, String>();
        pauseNResumeCountMapKey = new HashMap<String, Map<String, String>>();
        startDateTimeMap = new HashMap<String, String>();
        endDateTimeMap = new HashMap<String, String>();
        endDateTimeMapKey = new HashMap<String, Map<String, String>>();
        submittedAnsMap = new HashMap<String, String>();
        ModeFinalMap = new HashMap<String, String>();
        repeatAnsMap = new HashMap<String, String>();
        ModeRepeatMap = new HashMap<String, String>();
        exitDateTimeMap = new HashMap<String, String>();
        exitResumeDateTimeMap = new HashMap<String, String>();
        exitDateTimeMapKey = new HashMap<String, Map<String, String>>();
        exitResumeDateTimeMapKey = new HashMap<String, Map<String, String>>();
        timeRequiredMap = new HashMap<String, String>();
        timeRequiredMapKey = new HashMap<String, Map<String, String>>();
        startDateTimeCMap = new HashMap<String, String>();
        startDateTimeCMapKey = new HashMap<String, Map<String, String>>();
        startDateTimeMapKey = new HashMap<String, Map<String, String>>();
        pauseDateTimeMap = new HashMap<String, String>();
        pauseDateTimeMapKey = new HashMap<String, Map<String, String>>();
        resumeTimeMap = new HashMap<String, String>();
        resumeTimeMapKey = new HashMap<String, Map<String, String>>();
        submittedAnsMapKey = new HashMap<String, Map<String, String>>();
        submittedAnsMapMODEKey = new HashMap<String, Map<String, String>>();
        endDateTimeCMap = new HashMap<String, String>();
        endDateTimeCMapMapKey = new HashMap<String, Map<String, String>>();
        repeatAnsMapKey = new HashMap<String, Map<String, String>>();
        repeatAnsMapMODEKey = new HashMap<String, Map<String, String>>();
        timeTakenAnsMap = new HashMap<String, String>();
        quesNumMap = new HashMap<String, String>();
        mTableLayout = findViewById(R.id.tableInvoices);
        // Stretching all columns lets the label column and the question columns share any spare
        // width of the screen.
        mTableLayout.setStretchAllColumns(true);
        // This runs on every tick, and each call replaces the previous listener on the same view.
        findViewById(R.id.imgBackToHome).setOnClickListener(v -> onBackPressed());
        if (getIntent() != null) {
            // The three extras identify the report. Each is read as a String and goes straight
            // into the POST form built in getParams.
            getDetailedReport(getIntent().getStringExtra("uid"),getIntent().getStringExtra("activity_primary_id"), getIntent().getStringExtra("stud_id"));
        } else {
            // The timer keeps calling init, so this dialog is shown again on each tick that finds
            // no intent.
            new SweetAlertDialog(LiveTableLayoutActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("We are facing some issue to get details of report!")
                    .setContentText("")
                    .show();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled Timer accepts no new tasks, so onRestart makes a new one when the teacher
        // comes back to this screen.
        t.cancel();
    }

    @Override
    protected void onRestart() {
        // onRestart runs only after onStop, so the Timer replaced here has already been cancelled.
        // The schedule matches onCreate: an immediate load, then one every 10000 ms.
        super.onRestart();
        t = new Timer();
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run(){
                runOnUiThread(() -> init());
            }
        }, 0,10000);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only after the first request has been sent, hence the null check.
        // Stopping it halts Volley's dispatcher threads for this activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Sends one POST to URLs.SERVER_URL and, on success, hands the decoded answers object to
     * startLoadData, which then builds the table. Network errors and parsing errors are only
     * logged. Because loadData is never reached in those cases, the table keeps showing the last
     * successful result until a later tick succeeds.
     */
    public void getDetailedReport(String uid, String activity_primary_id, String stud_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETINDIVIDUALACT-->", " --> " + response);
            try {
                // Parsing starts at the first '{', so any text the server sends before the JSON is
                // skipped. If there is no '{' at all, indexOf gives -1, substring throws, and the
                // catch below swallows the exception.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                Log.e("GETINDIVIDUALACT-->", " jsonObject --> " + jsonObject);
                // Only the first element of result is read.
                JSONArray resultsArr = jsonObject.getJSONArray("result");
                // The answers field is itself a JSON string, so it is parsed a second time into an
                // object.
                JSONObject answerObj = new JSONObject(resultsArr.getJSONObject(0).getString("answers"));


                Log.e("GETINDIVIDUALACT-->", " jsonObject --> " + jsonObject);
                // Volley calls this listener on the main thread, so the table build that
                // startLoadData triggers can touch views directly.
                startLoadData(answerObj);
                Log.e("GETINDIVIDUALACT-->", " answers --> " + answerObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            Log.e("GETINDIVIDUALACT-->", " -->error  " + error);

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it encodes the request body. The form carries the
                // fixed u_flag value and the three ids passed in.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("u_flag", "getcompletedstudentsdetail");
                MyData.put("stud_id", stud_id);
                MyData.put("id", uid);
                MyData.put("activity_primary_id", activity_primary_id);
                Log.e("GETINDIVIDUALACT-->", " -->params  " + MyData);
                return MyData;
            }
        };
        // A 12500 ms timeout with zero retries and no backoff. A slow reply fails once and is not
        // resent by Volley; the next ten-second tick sends a fresh request instead.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        // The queue is created only once, so repeated ticks do not each start their own set of
        // Volley threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    /**
     * Turns the answers object into row labels and label-keyed value maps, then calls loadData
     * even when parsing stopped part way. If totalQuestions or abacusTestData fails to parse, the
     * exception fires before any row is added, keyList stays empty, and loadData draws the header
     * row only.
     */
    public void startLoadData(JSONObject jsonArr) {

        txt = new ArrayList<>();

        try {
            // Integer.parseInt accepts only a plain integer string such as "10". A value of "10.0"
            // or an empty string throws NumberFormatException, which ends the parse.
            totalQuestionsCount = Integer.parseInt(jsonArr.getString("totalQuestions"));
            jArrayAbacusTestData = new JSONArray(jsonArr.getString("abacusTestData"));
            data = new Invoices(jArrayAbacusTestData).getInvoices();
            // Row 0 is the exercise row. Its label is EXERCISE written one letter per line, and
            // loadData fills its cells from each question's operands rather than from a map.
            keyList.add("\nE\nX\nE\nR\nC\nI\nS\nE\n\n\n");
            // First pass over the question objects. It adds rows for the fixed-name fields and the
            // exit fields, and stores the values of every field it recognises. Rows appear in the
            // order keys are first met while iterating the objects.
            for (int i = 0; i < jArrayAbacusTestData.length(); i++) {
                JSONObject object = jArrayAbacusTestData.getJSONObject(i);

                Iterator iter = object.keys();

                while (iter.hasNext()) {

                    String keys = (String) iter.next();

                    // keyListDummy stops a key that already has a row from adding a second one.
                    // quesNum never gets a row because it selects the column, and quesAns gets
                    // none here because CORRECT ANSWER is appended at the end.
                    if (!keyListDummy.contains(keys) && (!keys.equals("quesNum") && !keys.equals("quesAns"))){
                        Log.e("GETTINGKEY", " --> " + keys);
                        if (keys.equals("startDateTime")){
                            keyList.add("START TIME");
                            keyListDummy.add(keys);
                        }
                    if (keys.equals("pauseTime")) {
                            keyList.add("PAUSE TIME");
                            keyListDummy.add(keys);
                        }
                        if (keys.equals("resumeTime")) {
                            keyList.add("PAUSE RESUME TIME");
                            keyListDummy.add(keys);
                        }
                   if(keys.equals("endDateTime")){
                            keyList.add("ANSWER TIME");
                            keyListDummy.add(keys);
                        }
                   if (keys.equals("submittedAns")){
                            keyList.add("ANSWER");
                            keyListDummy.add(keys);
                        }
                   if (keys.equals("ModeFinal")){
                            keyList.add("ANSWERING MODE");
                            keyListDummy.add(keys);
                        }
                    if (keys.equals("replaycount")){
                            keyList.add("REPLAY COUNT");
                            keyListDummy.add(keys);
                        }
                  if (keys.equals("pauseNresumecount")) {
                            keyList.add("PAUSE & RESUME COUNT");
                            keyListDummy.add(keys);
                        }
                  // Suffixed keys use their last character as the attempt label, so
                  // exitFaultDateTime1 becomes EXIT TIME 1. Only one character is taken, so a
                  // two-digit suffix such as 12 would be labelled 2.
                  if (keys.startsWith("exitFaultDateTime")) {
                            keyListDummy.add(keys);
                            keyList.add("EXIT TIME " + keys.substring(keys.length() - 1));
                        }
                 // exitDateTime keys produce the same EXIT TIME label form as exitFaultDateTime,
                 // and both store into exitDateTimeMap below.
                 if (keys.startsWith("exitDateTime")) {
                     keyListDummy.add(keys);
                     keyList.add("EXIT TIME " + keys.substring(keys.length() - 1));
                 }
                 if (keys.startsWith("exitResumeDateTime")) {
                     keyListDummy.add(keys);
                     keyList.add("EXIT RESUME TIME " + keys.substring(keys.length() - 1));
                 }
                 // Only the bare timeRequired key gets its row in this pass. Suffixed timeRequired
                 // keys get theirs in the second pass.
                 if(keys.equals("timeRequired")){
                     keyList.add("TIME TAKEN TO ANSWER");
                            keyListDummy.add(keys);
                        }
                    }

                    // Value storage runs for every key, whether or not a row was just added, so
                    // each question's values are recorded. getString("quesNum") throws if a
                    // question object lacks quesNum, which ends parsing for that object and all
                    // later ones.
                    if (keys.equals("startDateTime")) {
                        startDateTimeMap.put(object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        // The same inner map is put again under the same label for every question.
                        // The outer map keeps one entry, so this is just a repeated overwrite with
                        // the same reference.
                        startDateTimeMapKey.put("START TIME", startDateTimeMap);
                    }
                    if (keys.equals("quesAns")) {
                        quesAnsMap.put(object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        quesAnsMapKey.put("CORRECT ANSWER",quesAnsMap);
                    }

                    if (keys.equals("pauseTime")) {
                        // pauseTime is stored as sent, without the N/A substitution, so an empty
                        // value shows as an empty cell.
                        pauseDateTimeMap.put(object.getString("quesNum"), object.getString(keys));
                        pauseDateTimeMapKey.put("PAUSE TIME",pauseDateTimeMap);
                    }

                    if (keys.equals("resumeTime")) {
                        resumeTimeMap.put(object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        resumeTimeMapKey.put("PAUSE RESUME TIME",resumeTimeMap);
                    }

                    if (keys.equals("endDateTime")) {
                        endDateTimeMap.put(object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        endDateTimeMapKey.put("ANSWER TIME",endDateTimeMap);
                    }
                    if (keys.equals("submittedAns")) {
                        submittedAnsMap.put(object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        submittedAnsMapKey.put("ANSWER", submittedAnsMap);
                        // RESULT compares submittedAns and quesAns as raw strings, before any N/A
                        // substitution. "25" against "25" gives CORRECT, while "25.0" against
                        // "25", or an empty answer against a non-empty quesAns, gives WRONG. If
                        // the object has no quesAns, getString throws and the parse ends.
                        resultMap.put(object.getString("quesNum"), object.getString(keys).equals(object.getString("quesAns")) ? "CORRECT" : "WRONG");
                        resultMapKey.put("RESULT",resultMap);
                    }
                    if (keys.equals("replaycount")) {
                        replayCountMap.put(object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        replayCountMapKey.put("REPLAY COUNT", replayCountMap);
                    }
                    if (keys.equals("pauseNresumecount")) {
                        pauseNResumeCountMap.put(object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        pauseNResumeCountMapKey.put("PAUSE & RESUME COUNT", pauseNResumeCountMap);
                    }

                    if (keys.equals("timeRequired")) {
                        // timeTakenAnsMap is keyed by quesNum alone. loadData shows it on row
                        // index 4.
                        timeTakenAnsMap.put(object.getString("quesNum"), object.getString(keys));
                    }

                    // The bare key timeRequired also ends in d, so it passes this test. It lands
                    // in timeRequiredMap under "d" plus quesNum, such as "d3", in addition to
                    // timeTakenAnsMap above.
                    if (keys.startsWith("timeRequired") && (keys.substring(keys.length() - 1).equals("d"))) {
                        timeRequiredMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        timeRequiredMapKey.put("TIME TAKEN TO ANSWER .", timeRequiredMap);
                    }

                    // exitFaultDateTime and exitDateTime write into the same exitDateTimeMap. For
                    // the same suffix and question, whichever key the iterator yields later
                    // overwrites the earlier value.
                    if (keys.startsWith("exitFaultDateTime")) {
                        exitDateTimeMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        exitDateTimeMapKey.put("EXIT TIME " + keys.substring(keys.length() - 1), exitDateTimeMap);
                    }
                    if (keys.startsWith("exitDateTime")) {
                        exitDateTimeMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        exitDateTimeMapKey.put("EXIT TIME " + keys.substring(keys.length() - 1), exitDateTimeMap);
                    }

                    if (keys.startsWith("exitResumeDateTime")) {
                        // Exit-resume values use the same suffix-plus-quesNum keys, so
                        // exitResumeDateTime1 of question 4 is stored under "14".
                        exitResumeDateTimeMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        exitResumeDateTimeMapKey.put("EXIT RESUME TIME " + keys.substring(keys.length() - 1), exitResumeDateTimeMap);
                    }

                    if (keys.equals("timeRequired")) {
                        timeTakenAnsMap.put(object.getString("quesNum"), object.getString(keys));
                    }


                    if (keys.equals("ModeFinal")) {
                        // An empty ModeFinal is shown as P, not N/A.
                        ModeFinalMap.put(object.getString("quesNum"), object.getString(keys).equals("") ? "P" : object.getString(keys));
                        submittedAnsMapMODEKey.put("ANSWERING MODE",ModeFinalMap);
                    }
                    valList.add(object.getString(keys));

                }



            }

            // Second pass over the same objects, for the restart-related keys. It starts only
            // after the first pass has finished every question, so its rows always follow all
            // first-pass rows in keyList.
            for (int i = 0; i < jArrayAbacusTestData.length(); i++) {
                JSONObject object = jArrayAbacusTestData.getJSONObject(i);

                Iterator iter = object.keys();

                while (iter.hasNext()) {

                    String keys = (String) iter.next();
                    // The same duplicate check as in the first pass. Keys that already got a row
                    // there, such as the bare timeRequired, are skipped.
                    if (!keyListDummy.contains(keys) && (!keys.equals("quesNum") && !keys.equals("quesAns"))){
                        Log.e("GETTINGKEY", " --> " + keys);

                        // repeatAns keys give one row per suffix, so repeatAns1 becomes ANSWER
                        // POST RESTART 1.
                        if (keys.startsWith("repeatAns")){
                            keyListDummy.add(keys);
                            keyList.add("ANSWER POST RESTART " + keys.substring(keys.length() - 1));
                        }

                // Here a suffixed key such as timeRequired3 gives TIME TAKEN TO ANSWER 3. Any
                // other timeRequired key ending in d that is not yet registered gets the shared
                // dotted label.
                if (keys.startsWith("timeRequired")) {
                    if (!keys.substring(keys.length() - 1).equals("d")) {
                        keyListDummy.add(keys);
                        keyList.add("TIME TAKEN TO ANSWER " + keys.substring(keys.length() - 1));
                    } else {
                        keyListDummy.add(keys);
                        keyList.add("TIME TAKEN TO ANSWER .");
                    }
                }
                // The bare startDateTime ends in e and is excluded, so only suffixed keys such as
                // startDateTime2 become rows, labelled EXIT RESTART TIME 2.
                if (keys.startsWith("startDateTime") && !(keys.substring(keys.length() - 1).equals("e"))) {
                    keyListDummy.add(keys);
                    keyList.add("EXIT RESTART TIME " + keys.substring(keys.length() - 1));
                }
                // Suffixed endDateTime keys give labels like ANSWER TIME 2. The trailing space and
                // character keep these labels distinct from the plain ANSWER TIME row of the first
                // pass.
                if (keys.startsWith("endDateTime") && !(keys.substring(keys.length() - 1).equals("e"))) {
                    keyListDummy.add(keys);
                    keyList.add("ANSWER TIME " + keys.substring(keys.length() - 1));
                }
                // No space is placed before the suffix, so ModeRepeat1 gives ANSWER MODE REPEAT1.
                // The put further down uses the same spelling, and loadData's lookup depends on
                // the two matching.
                if (keys.startsWith("ModeRepeat")) {
                    keyListDummy.add(keys);
                    keyList.add("ANSWER MODE REPEAT" + keys.substring(keys.length() - 1));
                }
            }
            if (keys.equals("quesAns")) {
                // Stores the same quesAns values the first pass already stored, so the result is
                // unchanged.
                quesAnsMap.put(object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                quesAnsMapKey.put("CORRECT ANSWER",quesAnsMap);
            }
                    if (keys.startsWith("repeatAns")) {
                        // repeatAns2 of question 5 is stored under "25". loadData rebuilds that
                        // same key from the label ANSWER POST RESTART 2 and column 5.
                        repeatAnsMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                        repeatAnsMapKey.put("ANSWER POST RESTART " + keys.substring(keys.length() - 1), repeatAnsMap);
                    }

                    if (keys.equals("timeRequired")) {
                        timeTakenAnsMap.put(object.getString("quesNum"), object.getString(keys));
                    }

                    // Suffixed timeRequired values are registered under a numbered label, such as
                    // "3" plus quesNum for timeRequired3. Keys ending in d go under the dotted
                    // label, keyed by "d" plus quesNum.
                    if (keys.startsWith("timeRequired")) {
                if (!keys.substring(keys.length() - 1).equals("d")) {
                    timeRequiredMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                    timeRequiredMapKey.put("TIME TAKEN TO ANSWER " + keys.substring(keys.length() - 1), timeRequiredMap);
                } else {
                    timeRequiredMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                    timeRequiredMapKey.put("TIME TAKEN TO ANSWER .", timeRequiredMap);
                }

            }

            if (keys.startsWith("startDateTime") && !(keys.substring(keys.length() - 1).equals("e"))) {
                // startDateTime2 of question 6 is stored under "26" and registered as EXIT RESTART
                // TIME 2.
                startDateTimeCMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                startDateTimeCMapKey.put("EXIT RESTART TIME " + keys.substring(keys.length() - 1), startDateTimeCMap);
            }

            if (keys.startsWith("endDateTime") && !(keys.substring(keys.length() - 1).equals("e"))) {
                // Filed under the numbered ANSWER TIME label, keyed the same way: the suffix
                // character followed by quesNum.
                endDateTimeCMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                endDateTimeCMapMapKey.put("ANSWER TIME " + keys.substring(keys.length() - 1), endDateTimeCMap);
            }
            if (keys.startsWith("ModeRepeat")) {
                // An empty ModeRepeat becomes N/A here, unlike ModeFinal's P. loadData separately
                // turns the literal string "null" into P.
                ModeRepeatMap.put(keys.substring(keys.length() - 1) + object.getString("quesNum"), object.getString(keys).equals("") ? "N/A" : object.getString(keys));
                repeatAnsMapMODEKey.put("ANSWER MODE REPEAT" + keys.substring(keys.length() - 1), ModeRepeatMap);
                Log.e("ANSWER_MODE_REPEAT", " ModeRepeatMap--> " + ModeRepeatMap);
                Log.e("ANSWER_MODE_REPEAT", " repeatAnsMapMODEKey --> " + repeatAnsMapMODEKey);
            }

            valList.add(object.getString(keys));
        }




    }
    // CORRECT ANSWER and RESULT are always the last two rows when parsing succeeds. They sit
    // inside the try, so any exception above skips both.
    keyList.add("CORRECT ANSWER");
    keyList.add("RESULT");

            Log.e("EMAPREPEATANS", " timeRequired--> " + timeRequiredMap);
            Log.e("EMAPREPEATANS", " MapKey--> " + repeatAnsMapKey);

    } catch(
    Exception e)

    {
        e.printStackTrace();
    }
        // loadData runs after the catch, so the table is redrawn even from partly parsed data.
        loadData(); }

        /**
         * Clears the table, then draws a header row and one row per keyList label, each data row
         * followed by a one-pixel divider row. Each row has its label cell followed by
         * totalQuestionsCount cells, one per question. A cell's text is found by matching the row
         * label against the label-keyed maps.
         */
        public void loadData(){
            int mediumTextSize;
            int verysmallTextSize;
            int smallTextSize;
            SimpleDateFormat sdf;
            DecimalFormat df;
            // getDimension returns pixels, and the cast truncates them. Every text size here is
            // applied with COMPLEX_UNIT_PX, so these are absolute pixel sizes.
            verysmallTextSize = (int) getResources().getDimension(R.dimen.font_size_verysmall);
            smallTextSize = (int) getResources().getDimension(R.dimen.font_size_small);
            mediumTextSize = (int) getResources().getDimension(R.dimen.font_size_medium);
            sdf = new SimpleDateFormat("dd MMM, yyyy");
            df = new DecimalFormat("0.00");

            // Removing all views first stops each ten-second refresh from stacking a new table
            // under the old one.
            mTableLayout.removeAllViews();
            // -1 means heading row
            for (int i = -1; i < keyList.size(); i++) {

                TextView tv = new TextView(LiveTableLayoutActivity.this);
                tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.LEFT);
                // Odd rows get the blue-text style and the others black. In Java -1 % 2 is -1, so
                // the header takes the else branch before its own header style overrides it below.
                if (i % 2 == 1) {
                    tv.setBackgroundResource(R.drawable.border_textv2);
                    tv.setTextColor(Color.parseColor("#0B6897"));

                } else {
                    tv.setBackgroundResource(R.drawable.border_textv);
                    tv.setTextColor(Color.parseColor("#000000"));

                }
                tv.setPadding(5, 15, 0, 15);
                if (i == -1) {
                    tv.setBackgroundResource(R.drawable.border_textv3);
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setText("Question No.");
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                } else {
                    // The vertical EXERCISE label in row 0 is centred in its cell.
                    if (i == 0) {
                        tv.setGravity(Gravity.CENTER);
                    }

                    tv.setText(keyList.get(i));
                    // Added in step with i, starting from the empty list init creates, so index i
                    // here is row i.
                    textViewList.add(tv);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                    txt.add(tv);
                }

                TextView textDesc = new TextView(LiveTableLayoutActivity.this);
                if (i == -1) {
                    textDesc.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    textDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);

                } else {
                    textDesc.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                    textDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                }
                textDesc.setGravity(Gravity.CENTER_HORIZONTAL);
                textDesc.setBackgroundResource(R.drawable.border_textv);
                textDesc.setPadding(5, 15, 0, 15);
                if (i == -1) {
                    textDesc.setText("Vals");
                } else {
                    textDesc.setTextColor(Color.parseColor("#000000"));
                    if (keyList.get(i).equals("questions")) {
                        tv.setText("");
                    }
                }
                LinearLayout customerRow = new LinearLayout(LiveTableLayoutActivity.this);
                customerRow.setOrientation(LinearLayout.VERTICAL);
                customerRow.setPadding(0, 10, 0, 10);
                customerRow.setBackgroundColor(Color.parseColor("#f8f8f8"));
                TextView customerName = new TextView(LiveTableLayoutActivity.this);
                if (i == -1) {
                    customerName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                    customerName.setPadding(5, 5, 0, 5);
                    customerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                } else {
                    customerName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                    customerName.setPadding(5, 0, 0, 5);
                    customerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
                }
                customerName.setGravity(Gravity.TOP);
                if (i == -1) {
                    customerName.setText("Customer");
                    customerName.setBackgroundColor(Color.parseColor("#f0f0f0"));
                } else {
                    customerName.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    customerName.setTextColor(Color.parseColor("#000000"));
                    customerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    customerName.setText("row.customerName");
                }
                customerRow.addView(customerName);
                if (i > -1) {
                    TextView customerAddress = new TextView(LiveTableLayoutActivity.this);
                    customerAddress.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    customerAddress.setGravity(Gravity.RIGHT);
                    customerAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
                    customerAddress.setPadding(5, 1, 0, 5);
                    customerAddress.setTextColor(Color.parseColor("#aaaaaa"));
                    customerAddress.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    customerAddress.setText("row.customerAddress");
                    customerRow.addView(customerAddress);
                }
                LinearLayout invoiceAmountDateRow = new LinearLayout(LiveTableLayoutActivity.this);
                invoiceAmountDateRow.setOrientation(LinearLayout.VERTICAL);
                invoiceAmountDateRow.setGravity(Gravity.RIGHT);
                invoiceAmountDateRow.setPadding(0, 10, 0, 10);
                invoiceAmountDateRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

                    TextView invoiceAmount = new TextView(LiveTableLayoutActivity.this);
                    if (i == -1) {
                        invoiceAmount.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                        invoiceAmount.setPadding(5, 5, 1, 5);
                        invoiceAmountDateRow.setBackgroundColor(Color.parseColor("#f7f7f7"));
                    } else {
                        invoiceAmount.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        invoiceAmount.setPadding(5, 0, 1, 5);
                        invoiceAmountDateRow.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    invoiceAmount.setGravity(Gravity.RIGHT);
                    if (i == -1) {
                        invoiceAmount.setText("Inv.Amount");
                        invoiceAmount.setBackgroundColor(Color.parseColor("#f7f7f7"));
                        invoiceAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    } else {
                        invoiceAmount.setBackgroundColor(Color.parseColor("#ffffff"));
                        invoiceAmount.setTextColor(Color.parseColor("#000000"));
                        invoiceAmount.setText("row.invoiceAmount");
                        invoiceAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
                    }

                    invoiceAmountDateRow.addView(invoiceAmount);
                    if (i > -1) {
                        TextView invoiceDate = new TextView(LiveTableLayoutActivity.this);
                        invoiceDate.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        invoiceDate.setGravity(Gravity.RIGHT);
                        invoiceDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
                        invoiceDate.setPadding(2, 2, 1, 5);
                        invoiceDate.setTextColor(Color.parseColor("#00afff"));
                        invoiceDate.setBackgroundColor(Color.parseColor("#ffffff"));
                        invoiceDate.setText("Due:");
                        invoiceAmountDateRow.addView(invoiceDate);
                    }

                TableRow tr = new TableRow(LiveTableLayoutActivity.this);
                tr.setId(i + 1);
                tr.setTag(i);
                TableLayout.LayoutParams trParams = new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                trParams.setMargins(0, 0, 0, 0);
                tr.setPadding(0, 0, 0, 0);
                tr.setLayoutParams(trParams);
                // The label cell goes first, and the per-question cells are appended after it in
                // column order.
                tr.addView(tv);

                // one cell per question
                for (int j = 0; j < totalQuestionsCount; j++) {

                    TextView questionCell = new TextView(LiveTableLayoutActivity.this);
                    questionCell.setBackgroundResource(R.drawable.border_textv);
                    questionCell.setTextSize(20);
                    if (i == -1) {
                        questionCell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                    } else {
                        questionCell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                        questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                    }
                    questionCell.setPadding(15, 15, 15, 15);

                    // Question cells use the same odd/even striping as the label cell, so a row's
                    // colours stay uniform across all its cells.
                    if (i % 2 == 1) {
                        questionCell.setBackgroundResource(R.drawable.border_textv2);
                        questionCell.setTextColor(Color.parseColor("#0B6897"));

                    } else {
                        questionCell.setBackgroundResource(R.drawable.border_textv);
                        questionCell.setTextColor(Color.parseColor("#000000"));

                    }
                    if (i == -1) {
                        // Header cells number the columns from 1, matching the quesNum strings the
                        // maps use as keys.
                        questionCell.setText("     " + (j + 1) + "     ");
                        questionCell.setBackgroundResource(R.drawable.border_textv3);
                        questionCell.setTextColor(Color.parseColor("#FFFFFF"));
                        questionCell.setGravity(Gravity.CENTER);
                    } else {
                        // Row 0 writes out the question itself as a vertical sum built from the
                        // questions list of the matching question object.
                        if (i == 0) {
                            try {
                                StringBuilder builder = new StringBuilder();
                                questionCell.setGravity(Gravity.END);
                                // Only the k equal to j does any work, so column j shows question
                                // object j. If totalQuestionsCount exceeds the array length, the
                                // extra columns keep an empty builder.
                                for (int k = 0; k < jArrayAbacusTestData.length(); k++) {
                                    if (j == k) {
                                        builder = new StringBuilder();
                                        JSONObject jo = jArrayAbacusTestData.getJSONObject(k);
                                        // questions is a JSON string holding the operand list.
                                        // Each entry's quesSign chooses the symbol, and its
                                        // quesNum field holds the number printed.
                                        JSONArray ja = new JSONArray(jo.getString("questions"));
                                        for (int l = 0; l < ja.length(); l++) {
                                            // The first operand decides the layout. For example,
                                            // [plus 12, plus 5, sub 3] gives "12\n + 5\n-  3\n",
                                            // and [multiply 34, multiply 6] gives " 34 ×  6\n" on
                                            // a single line.
                                            if (l == 0) {
                                                if (ja.getJSONObject(l).getString("quesSign").equals("multiply")) {
                                                    builder.append(" ");
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append(" ");
                                                } else if (ja.getJSONObject(l).getString("quesSign").equals("sqrroot")) {
                                                    builder.append("√");
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append(" ");
                                                } else if (ja.getJSONObject(l).getString("quesSign").equals("hcf")) {
                                                    builder.append("HCF ");
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append(" ");
                                                }else if (ja.getJSONObject(l).getString("quesSign").equals("lcm")) {
                                                    builder.append("LCM ");
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append(" ");
                                                } else {
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append("\n");
                                                }

                                            } else {
                                                // Later operands are each printed on their own line
                                                // with their symbol in front. An unknown sign prints
                                                // just a space before the number.
                                                if (ja.getJSONObject(l).getString("quesSign").equals("plus")) {
                                                    builder.append(" + ");
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append("\n");
                                                } else if (ja.getJSONObject(l).getString("quesSign").equals("sub")) {
                                                    builder.append("-  ");
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append("\n");
                                                } else if (ja.getJSONObject(l).getString("quesSign").equals("multiply")) {
                                                    builder.append("×  ");
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append("\n");
                                                } else if (ja.getJSONObject(l).getString("quesSign").equals("division")) {
                                                    builder.append(" ÷ ");
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append("\n");
                                                } else {
                                                    builder.append(" ");
                                                    builder.append(ja.getJSONObject(l).getString("quesNum"));
                                                    builder.append("\n");
                                                }
                                            }
                                            Log.e("QUESTIONJSON", i + " --> " + ja.toString());
                                        }
                                    }

                                }
                                // setText sits after the loop inside the try, so a JSON error
                                // leaves the cell empty instead of showing a partial question.
                                questionCell.setText(builder);
                                Log.e("INDEXI0", " try --> ");

                            } catch (Exception e) {
                                Log.e("INDEXI0", " Exception --> " + e);
                            }
                        } else {

                            // Row index 4 always shows timeTakenAnsMap, whatever label that row
                            // has. Which label lands at index 4 depends on the key order in the
                            // data. A question with no timeRequired gives null, which TextView
                            // shows as empty.
                            if (i == 4) {
                                questionCell.setText(timeTakenAnsMap.get(String.valueOf(j + 1)));
                                questionCell.setGravity(Gravity.CENTER);
                            } else {

                                // Each remaining row checks every label-keyed map with its own
                                // label text, and only maps registered under that exact label
                                // match. Maps with one value per question are looked up by j+1 as
                                // text, so column 3 reads key "3".
                                if (startDateTimeMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                        questionCell.setText(startDateTimeMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                                        questionCell.setGravity(Gravity.CENTER);
                                    }

                                if (quesAnsMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                        questionCell.setText(quesAnsMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                                        questionCell.setGravity(Gravity.CENTER);
                                    }


                                // An absent pause-and-resume count shows -- rather than an empty
                                // cell.
                                if (pauseNResumeCountMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                        String getData = pauseNResumeCountMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1));
                                        if (getData == null) {
                                            questionCell.setText("--");
                                        } else {
                                            questionCell.setText(getData);
                                        }
                                        questionCell.setGravity(Gravity.CENTER);
                                    }


                                if (resultMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                        questionCell.setText(resultMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                                        questionCell.setGravity(Gravity.CENTER);
                                    }

                                    if (submittedAnsMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                        questionCell.setText(submittedAnsMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                                        questionCell.setGravity(Gravity.CENTER);
                                    }

                                    if (endDateTimeMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                    questionCell.setText(endDateTimeMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }
                                if (pauseDateTimeMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                    questionCell.setText(pauseDateTimeMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));

                                    questionCell.setGravity(Gravity.CENTER);
                                }
                                if (resumeTimeMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                    questionCell.setText(resumeTimeMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }

                                // Suffixed maps rebuild the storage key from the label's last
                                // character plus the column number. For the label EXIT TIME 2 in
                                // column 3, the key is "23", as stored in startLoadData.
                                if (exitDateTimeMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                    questionCell.setText(exitDateTimeMapKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }

                                if (exitResumeDateTimeMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                    questionCell.setText(exitResumeDateTimeMapKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }

                                if (repeatAnsMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                    questionCell.setText(repeatAnsMapKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }

                                // The same key rule applies, so the label TIME TAKEN TO ANSWER 3
                                // in column 1 looks up "31" in timeRequiredMap.
                                if (timeRequiredMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                        questionCell.setText(timeRequiredMapKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }

                                // EXIT RESTART TIME rows read startDateTimeCMap with suffix plus
                                // column, as stored from the startDateTime keys that have
                                // suffixes.
                                if (startDateTimeCMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                    questionCell.setText(startDateTimeCMapKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }

                                if (endDateTimeCMapMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                   questionCell.setText(endDateTimeCMapMapKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }
                                // ANSWERING MODE reads ModeFinalMap by plain column number. Empty
                                // values already became P when stored.
                                if (submittedAnsMapMODEKey.get(textViewList.get(i).getText().toString()) != null) {
                                  questionCell.setText(submittedAnsMapMODEKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }
                                Log.e("REPLAYCOUNT", " --> " + replayCountMapKey);
                                Log.e("REPLAYCOUNT", " SUB--> " + submittedAnsMapMODEKey);
                                if (replayCountMapKey.get(textViewList.get(i).getText().toString()) != null) {
                                  questionCell.setText(replayCountMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                                    questionCell.setGravity(Gravity.CENTER);
                                }
                                // The repeat-mode rows show -- when a question has no value for
                                // that suffix. The literal string "null" is shown as P.
                                if (repeatAnsMapMODEKey.get(textViewList.get(i).getText().toString()) != null) {
                                    String getData = repeatAnsMapMODEKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1));
                                    if (getData==null){
                                        questionCell.setText("--");
                                    }else {
                                        if (getData.equals("null")){
                                            getData = "P";
                                        }
                                        questionCell.setText(getData);
                                    }
                                    questionCell.setGravity(Gravity.CENTER);
                                }
                            }
                        }
                    }
                    tr.addView(questionCell);

                }

                if (i > -1) {
                    tr.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            TableRow tr2 = (TableRow) v;
                        }
                    });
                }

                // The row is added with the full-width, wrap-height params built above.
                mTableLayout.addView(tr, trParams);

                if (i > -1) {
                    // thin divider line below each row
                    TableRow tr1 = new TableRow(LiveTableLayoutActivity.this);
                    TableLayout.LayoutParams trParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    trParams1.setMargins(0, 0, 0, 0);
                    tr1.setLayoutParams(trParams1);

                    TextView tv1 = new TextView(LiveTableLayoutActivity.this);
                    TableRow.LayoutParams lpc = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    // span = 4 makes the divider cell cover four table columns.
                    lpc.span = 4;
                    tv1.setLayoutParams(lpc);
                    tv1.setBackgroundColor(Color.parseColor("#d9d9d9"));
                    // A height of one pixel on a grey background draws a thin line between data
                    // rows.
                    tv1.setHeight(1);
                    tr1.addView(tv1);
                    mTableLayout.addView(tr1, trParams1);
                }

            }
    }

}
