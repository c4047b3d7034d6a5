/*
 * Shows a recorded abacus test as a grid in which each row is one recorded attribute and each
 * column is one question, and posts an update_report_status request for the id it was opened with.
 * onCreate sends that request through reportChecked, creates the collections and calls
 * startLoadData. startLoadData parses the JSON in the "JOIS" extra. It turns raw keys into row
 * labels in keyList and copies each value into an inner map keyed by question number, which is
 * reachable through an outer map keyed by that same label. loadData then draws a header row and
 * one TableRow per label. It fills each cell by looking up the row's label text in the outer maps,
 * then the question number (or a suffix character plus the number) in the inner map. The label
 * strings are the only link between parsing and drawing, so a label changed in one place must
 * change in the other.
 */
package com.dalnonia.eabacus.teachermodule.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every collection below is filled once by startLoadData and read once by loadData. startLoadData
 * resets only txt, so the rest must be empty on entry, which onCreate ensures by creating them
 * just before its single call.
 */
public class TableLayoutActivity extends AppCompatActivity {

    /**
     * Target grid. loadData empties it and rebuilds every row, and it is the only view this class
     * draws data into.
     */
    private TableLayout mTableLayout;
    /**
     * keyList holds the row labels in display order, with index i being row i and the header
     * excluded. keyListDummy holds the raw JSON keys that already produced a label, so a key
     * present in many question objects yields a single row.
     */
    private ArrayList<String> keyList, keyListDummy, valList;
    /**
     * textViewList receives each non-header row's title TextView in row order, and loadData reads
     * it back by row index to get that row's label text for the map lookups.
     */
    private ArrayList<TextView> txt, textViewList;
    private InvoiceData[] data;
    private ProgressDialog mProgressBar;
    /**
     * Inner maps, one per kind of value. Plain kinds are keyed by the quesNum string. Suffixed
     * kinds (exit, restart, repeat and timing keys) are keyed by the raw key's last character
     * followed by quesNum.
     */
    private Map<String, String> startDateTimeMap, quesAnsMap, endDateTimeMap,
            submittedAnsMap, resultMap,endDateTimeCMap,timeRequiredMap,startDateTimeCMap,pauseDateTimeMap,resumeTimeMap,repeatAnsMap,exitDateTimeMap,exitResumeDateTimeMap,replayCountMap,ModeFinalMap,timeTakenAnsMap,ModeRepeatMap,quesNumMap,pauseNResumeCountMap;

    /**
     * Outer maps from a row label to one of the inner maps above. Every label of the same kind
     * points to the same inner map instance, so the suffix inside the inner key, not the outer
     * entry, tells attempts apart.
     */
    private Map<String, Map<String, String>> startDateTimeMapKey, quesAnsMapKey, endDateTimeMapKey,submittedAnsMapKey,resultMapKey,endDateTimeCMapMapKey,timeRequiredMapKey,startDateTimeCMapKey,pauseDateTimeMapKey,resumeTimeMapKey,repeatAnsMapKey,exitDateTimeMapKey,exitResumeDateTimeMapKey,submittedAnsMapMODEKey,repeatAnsMapMODEKey,replayCountMapKey,pauseNResumeCountMapKey;
    private JSONArray jArrayAbacusTestData;
    /**
     * Number of value columns drawn per row, read from totalQuestions. It stays 0 if parsing fails
     * before it is read, which leaves each row with only its title cell.
     */
    private int totalQuestionsCount = 0;
    private boolean index1 = true,index2 = false,index3 = false,index4 = false;
    private int timreqC = 0;
    /**
     * Report id sent by reportChecked. It is replaced by the intent's "id" extra, which
     * getStringExtra returns as null when the extra is absent.
     */
    private String uId = "0";
    /**
     * Created on first use in reportChecked and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();

        setContentView(R.layout.activity_table_layout);

        Utilities.preventSSNSR(getWindow());

        if (getIntent() != null) {

            // The status request goes out before the lists and maps below exist. This order is
            // only sound because reportChecked touches none of them.
            uId = getIntent().getStringExtra("id");

            reportChecked(uId);
        }
        // Every collection is created here, before startLoadData fills them and loadData reads
        // them. Calling startLoadData above this block would dereference null fields.
        keyList =  new ArrayList<>();
        keyListDummy =  new ArrayList<>();
        valList =  new ArrayList<>();
        txt =  new ArrayList<>();
        textViewList =  new ArrayList<>();
        resultMap =  new HashMap<>();
        resultMapKey =  new HashMap<>();
        quesAnsMap =  new HashMap<>();
        quesAnsMapKey =  new HashMap<>();
        replayCountMap =  new HashMap<>();
        replayCountMapKey =  new HashMap<>();
        pauseNResumeCountMap =  new HashMap<>();
        pauseNResumeCountMapKey =  new HashMap<>();
        startDateTimeMap =  new HashMap<>();
        endDateTimeMap =  new HashMap<>();
        endDateTimeMapKey =  new HashMap<>();
        submittedAnsMap =  new HashMap<>();
        ModeFinalMap =  new HashMap<>();
        repeatAnsMap =  new HashMap<>();
        ModeRepeatMap =  new HashMap<>();
        exitDateTimeMap =  new HashMap<>();
        exitResumeDateTimeMap =  new HashMap<>();
        exitDateTimeMapKey =  new HashMap<>();
        exitResumeDateTimeMapKey =  new HashMap<>();
        timeRequiredMap =  new HashMap<>();
        timeRequiredMapKey =  new HashMap<>();
        startDateTimeCMap =  new HashMap<>();
        startDateTimeCMapKey =  new HashMap<>();
        startDateTimeMapKey =  new HashMap<>();
        pauseDateTimeMap =  new HashMap<>();
        pauseDateTimeMapKey =  new HashMap<>();
        resumeTimeMap =  new HashMap<>();
        resumeTimeMapKey =  new HashMap<>();
        submittedAnsMapKey = new HashMap<>();
        submittedAnsMapMODEKey = new HashMap<>();
        endDateTimeCMap = new HashMap<>();
        endDateTimeCMapMapKey = new HashMap<>();
        repeatAnsMapKey = new HashMap<>();
        repeatAnsMapMODEKey = new HashMap<>();
        timeTakenAnsMap = new HashMap<>();
        quesNumMap = new HashMap<>();
        mProgressBar = new ProgressDialog(this);

        mTableLayout = findViewById(R.id.tableInvoices);
        // Lets the columns share spare width, so a test with few questions still fills the screen
        // width.
        mTableLayout.setStretchAllColumns(true);

        findViewById(R.id.imgBackToHome).setOnClickListener(view -> onBackPressed());

        // Parsing and drawing both run synchronously before onCreate returns, while the status
        // request from reportChecked may still be in flight behind its dialog.
        startLoadData();
    }

    /**
     * Posts update_report_status with the given id to URLs.SERVER_URL while a blocking progress
     * dialog is shown. The response text is only logged, so nothing drawn on this screen depends
     * on it.
     */
    private void reportChecked(String id) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        // Neither back nor an outside tap closes the dialog. It goes away only in the success or
        // error callback below, so the request has to finish one way or the other for the screen
        // to become usable.
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();

        // Both handlers log and dismiss the dialog. Neither retries nor changes what the table
        // shows.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("STATUS_UPDATED-->", " --> " + response);
                    sweetAlertDialog.dismissWithAnimation();
                },
                error -> {
                    Log.e("STATUS_UPDATED-->", " -->error  " + error);
                    sweetAlertDialog.dismissWithAnimation();
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded body of the POST, carrying the action
                // flag and the report id.
                Map<String, String> params = new HashMap<>();

                params.put("u_flag", "update_report_status");
                params.put("id", id);

                Log.e("STATUS_UPDATED-->", " -->params  " + params);

                return params;
            }
        };

        int socketTimeout = 12500;//12.5 seconds
        // No retries, no backoff
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0f);

        stringRequest.setRetryPolicy(policy);
        //Creating a Request Queue
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Parses the test JSON into keyList and the maps, then calls loadData even if parsing threw
     * midway. The grid then shows whatever labels and values were gathered up to the failure.
     */
    public void startLoadData(){
        txt = new ArrayList<>();
        if (getIntent() != null) {
            Log.e("JOIS",getIntent().getStringExtra("JOIS"));
            try {
                // Expects an object with a numeric-string totalQuestions and an abacusTestData
                // field whose string form is a JSON array. Each element describes one question
                // through its quesNum and its recorded keys.
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("JOIS"));
                // A non-numeric count throws NumberFormatException, which the catch below absorbs,
                // leaving totalQuestionsCount at 0 and the array unparsed.
                totalQuestionsCount = Integer.parseInt(jsonObject.getString("totalQuestions"));
                jArrayAbacusTestData = new JSONArray(jsonObject.getString("abacusTestData"));
                Invoices invoices = new Invoices(jArrayAbacusTestData);
                data = invoices.getInvoices();

                // Label of row 0, with one letter per line so it reads vertically. loadData fills
                // row 0 with each question's operands rather than a map lookup.
                keyList.add("\nE\nX\nE\nR\nC\nI\nS\nE\n\n\n");
                int p = 0;
                // First pass: labels the basic per-question keys in the order JSONObject.keys()
                // first yields them across all questions, and stores every value in its inner map.
                for (int i = p; i < jArrayAbacusTestData.length(); i++) {
                    JSONObject getArrJson = jArrayAbacusTestData.getJSONObject(i);
                    Iterator<String> key = getArrJson.keys();
                    while (key.hasNext()) {
                        String getKey = key.next();
                        // quesNum never gets a row because it is the column key, and quesAns gets
                        // its fixed CORRECT ANSWER row after both passes. A key already in
                        // keyListDummy skips labelling, but its value is still stored further
                        // down.
                        if (!keyListDummy.contains(getKey) && !getKey.equals("quesNum") && !getKey.equals("quesAns")) {
                            Log.e("GETTINGKEY", " --> " + getKey);
                            if (getKey.equals("startDateTime")) {
                                keyList.add("START TIME");
                                keyListDummy.add(getKey);
                            }
                            if (getKey.equals("pauseTime")) {
                                keyList.add("PAUSE TIME");
                                keyListDummy.add(getKey);
                            }
                            if (getKey.equals("resumeTime")) {
                                keyList.add("PAUSE RESUME TIME");
                                keyListDummy.add(getKey);
                            }
                            if (getKey.equals("endDateTime")) {
                                keyList.add("ANSWER TIME");
                                keyListDummy.add(getKey);
                            }
                            if (getKey.equals("submittedAns")) {
                                keyList.add("ANSWER");
                                keyListDummy.add(getKey);
                            }

                            if (getKey.equals("ModeFinal")) {
                                keyList.add("ANSWERING MODE");
                                keyListDummy.add(getKey);
                            }
                            if (getKey.equals("replaycount")) {
                                keyList.add("REPLAY COUNT");
                                keyListDummy.add(getKey);
                            }
                            if (getKey.equals("pauseNresumecount")) {
                                keyList.add("PAUSE & RESUME COUNT");
                                keyListDummy.add(getKey);
                            }

                            // Suffixed exit keys use their last character as the attempt number,
                            // so exitDateTime2 becomes the row EXIT TIME 2 and exitResumeDateTime2
                            // becomes EXIT RESUME TIME 2.
                            if (getKey.startsWith("exitFaultDateTime")) {
                                keyListDummy.add(getKey);
                                keyList.add("EXIT TIME " + getKey.substring(getKey.length() - 1));
                            }
                            if (getKey.startsWith("exitDateTime")) {
                                keyListDummy.add(getKey);
                                keyList.add("EXIT TIME " + getKey.substring(getKey.length() - 1));
                            }
                            if (getKey.startsWith("exitResumeDateTime")) {
                                keyListDummy.add(getKey);
                                keyList.add("EXIT RESUME TIME " + getKey.substring(getKey.length() - 1));
                            }

                            if (getKey.equals("timeRequired")) {
                                keyList.add("TIME TAKEN TO ANSWER");
                                keyListDummy.add(getKey);
                            }
                        }
                        // Empty strings become N/A here and in most branches below. Only pauseTime
                        // and the timeTakenAnsMap copy of timeRequired keep the value exactly as
                        // received.
                        if (getKey.equals("startDateTime")) {
                            startDateTimeMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            startDateTimeMapKey.put("START TIME", startDateTimeMap);
                        }
                        if (getKey.equals("quesAns")) {
                            quesAnsMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            quesAnsMapKey.put("CORRECT ANSWER", quesAnsMap);
                        }
                        if (getKey.equals("pauseTime")) {
                            pauseDateTimeMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey));
                            pauseDateTimeMapKey.put("PAUSE TIME", pauseDateTimeMap);
                        }
                        if (getKey.equals("resumeTime")) {
                            resumeTimeMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            resumeTimeMapKey.put("PAUSE RESUME TIME", resumeTimeMap);
                        }
                        if (getKey.equals("endDateTime")) {
                            endDateTimeMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            endDateTimeMapKey.put("ANSWER TIME", endDateTimeMap);
                        }
                        if (getKey.equals("submittedAns")) {
                            submittedAnsMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            submittedAnsMapKey.put("ANSWER", submittedAnsMap);

                            // A question is CORRECT only when submittedAns and quesAns are equal
                            // strings, so 7 against 07 shows WRONG. A question object with no
                            // quesAns throws here and ends parsing through the catch.
                            resultMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals(getArrJson.getString("quesAns")) ? "CORRECT" : "WRONG");
                            resultMapKey.put("RESULT", resultMap);
                        }
                        if (getKey.equals("replaycount")) {
                            replayCountMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            replayCountMapKey.put("REPLAY COUNT", replayCountMap);
                        }
                        if (getKey.equals("pauseNresumecount")) {
                            pauseNResumeCountMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            pauseNResumeCountMapKey.put("PAUSE & RESUME COUNT", pauseNResumeCountMap);
                        }

                        // timeRequired feeds timeTakenAnsMap, which loadData shows in row index 4,
                        // keyed by the plain question number.
                        if (getKey.equals("timeRequired")) {
                            timeTakenAnsMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey));
                        }
                            // Only a key ending in d, such as plain timeRequired, is handled in
                            // this pass. It is stored under d plus quesNum, for example d2 for
                            // question 2; the numbered variants wait for the second pass.
                            if (getKey.startsWith("timeRequired") && getKey.substring(getKey.length() - 1).equals("d")) {
                                timeRequiredMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                                timeRequiredMapKey.put("TIME TAKEN TO ANSWER ." , timeRequiredMap);
                            }

                        // exitFaultDateTime and exitDateTime share exitDateTimeMap and the same
                        // EXIT TIME label for a given suffix. For example, exitDateTime1 on
                        // quesNum 3 is stored under 13.
                        if (getKey.startsWith("exitFaultDateTime")) {
                            exitDateTimeMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            exitDateTimeMapKey.put("EXIT TIME " + getKey.substring(getKey.length() - 1), exitDateTimeMap);
                        }
                        if (getKey.startsWith("exitDateTime")) {
                            exitDateTimeMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            exitDateTimeMapKey.put("EXIT TIME " + getKey.substring(getKey.length() - 1), exitDateTimeMap);
                        }

                        if (getKey.startsWith("exitResumeDateTime")) {
                            exitResumeDateTimeMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            exitResumeDateTimeMapKey.put("EXIT RESUME TIME " + getKey.substring(getKey.length() - 1), exitResumeDateTimeMap);
                        }

                        if (getKey.equals("timeRequired")) {
                            timeTakenAnsMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey));
                        }
                        if (getKey.equals("ModeFinal")) {
                            // An empty answering mode defaults to P rather than N/A, and this is
                            // the same default loadData applies to repeat modes.
                            ModeFinalMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "P" : getArrJson.getString(getKey));
                            submittedAnsMapMODEKey.put("ANSWERING MODE", ModeFinalMap);
                        }
                        valList.add(getArrJson.getString(getKey));
                    }
                }

                // Second pass: keys of restarted attempts
                for (int i = p; i < jArrayAbacusTestData.length(); i++) {
                    // A separate loop places every restart label after all first-pass labels in
                    // keyList, whatever order the keys have inside each question object.
                    JSONObject getArrJson = jArrayAbacusTestData.getJSONObject(i);
                    Iterator<String> key = getArrJson.keys();
                    while (key.hasNext()) {
                        String getKey = key.next();
                        if (!keyListDummy.contains(getKey) && !getKey.equals("quesNum") && !getKey.equals("quesAns")) {
                            Log.e("GETTINGKEY", " --> " + getKey);
                            if (getKey.startsWith("repeatAns")) {
                                keyListDummy.add(getKey);
                                keyList.add("ANSWER POST RESTART " + getKey.substring(getKey.length() - 1));
                            }
                            // Numbered timeRequired keys get one row per suffix; for example,
                            // timeRequired1 gives TIME TAKEN TO ANSWER 1. Plain timeRequired is
                            // normally labelled in the first pass, so keyListDummy skips it here.
                            if (getKey.startsWith("timeRequired")) {
                                if(!getKey.substring(getKey.length() - 1).equals("d")) {
                                    keyListDummy.add(getKey);
                                    keyList.add("TIME TAKEN TO ANSWER " + getKey.substring(getKey.length() - 1));
                                }else{
                                    keyListDummy.add(getKey);
                                    keyList.add("TIME TAKEN TO ANSWER ." );
                                }
                            }
                            // Plain startDateTime and endDateTime end in e and were handled in the
                            // first pass. Any other last character counts as an attempt number, so
                            // startDateTime1 becomes EXIT RESTART TIME 1 and endDateTime1 becomes
                            // ANSWER TIME 1.
                            if (getKey.startsWith("startDateTime")) {
                                if(!getKey.substring(getKey.length() - 1).equals("e")) {
                                    keyListDummy.add(getKey);
                                    keyList.add("EXIT RESTART TIME " + getKey.substring(getKey.length() - 1));
                                }
                            }
                            if (getKey.startsWith("endDateTime")) {
                                if(!getKey.substring(getKey.length() - 1).equals("e")) {
                                    keyListDummy.add(getKey);
                                    keyList.add("ANSWER TIME " + getKey.substring(getKey.length() - 1));
                                }
                            }
                            if (getKey.startsWith("ModeRepeat")) {
                                keyListDummy.add(getKey);
                                // This label has no space before its suffix, so ModeRepeat2 gives
                                // ANSWER MODE REPEAT2. The outer map key below uses the same
                                // spelling, which is what lets loadData find it.
                                keyList.add("ANSWER MODE REPEAT" + getKey.substring(getKey.length() - 1));
                            }
                        }
                        // Stores the same value the first pass already put in, leaving quesAnsMap
                        // unchanged.
                        if (getKey.equals("quesAns")) {
                            quesAnsMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            quesAnsMapKey.put("CORRECT ANSWER", quesAnsMap);
                        }
                        if (getKey.startsWith("repeatAns")) {
                            // For example, repeatAns1 on quesNum 4 is stored under 14, and the row
                            // ANSWER POST RESTART 1 points at this shared map.
                            repeatAnsMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            repeatAnsMapKey.put("ANSWER POST RESTART " + getKey.substring(getKey.length() - 1), repeatAnsMap);
                        }
                        if (getKey.equals("timeRequired")) {
                            timeTakenAnsMap.put(getArrJson.getString("quesNum"), getArrJson.getString(getKey));
                        }
                        if (getKey.startsWith("timeRequired")) {
                            if(!getKey.substring(getKey.length() - 1).equals("d")) {
                                timeRequiredMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                                timeRequiredMapKey.put("TIME TAKEN TO ANSWER " + getKey.substring(getKey.length() - 1), timeRequiredMap);
                            }else{
                                timeRequiredMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                                timeRequiredMapKey.put("TIME TAKEN TO ANSWER ." , timeRequiredMap);
                            }
                        }
                        if (getKey.startsWith("startDateTime")) {
                            if(!getKey.substring(getKey.length() - 1).equals("e")) {
                                startDateTimeCMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                                startDateTimeCMapKey.put("EXIT RESTART TIME " + getKey.substring(getKey.length() - 1), startDateTimeCMap);
                            }
                        }
                        if (getKey.startsWith("endDateTime")) {
                            if(!getKey.substring(getKey.length() - 1).equals("e")) {
                                endDateTimeCMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                                endDateTimeCMapMapKey.put("ANSWER TIME " + getKey.substring(getKey.length() - 1), endDateTimeCMap);
                            }}
                        if (getKey.startsWith("ModeRepeat")) {
                            ModeRepeatMap.put(getKey.substring(getKey.length() - 1) + getArrJson.getString("quesNum"), getArrJson.getString(getKey).equals("") ? "N/A" : getArrJson.getString(getKey));
                            repeatAnsMapMODEKey.put("ANSWER MODE REPEAT" + getKey.substring(getKey.length() - 1), ModeRepeatMap);
                            Log.e("ANSWER_MODE_REPEAT", " ModeRepeatMap--> " + ModeRepeatMap);
                            Log.e("ANSWER_MODE_REPEAT", " repeatAnsMapMODEKey --> " + repeatAnsMapMODEKey);
                        }

                        valList.add(getArrJson.getString(getKey));
                    }
                }
                // Added after both passes so that, when parsing succeeds, these two rows close the
                // table. Their labels are the exact keys used in quesAnsMapKey and resultMapKey.
                keyList.add("CORRECT ANSWER");
                keyList.add("RESULT");
                Log.e("EMAPREPEATANS", " timeRequired--> " + timeRequiredMap);
                Log.e("EMAPREPEATANS", " MapKey--> " + repeatAnsMapKey);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Sits outside the intent check and the try block, so the table is always built, down to a
        // header row alone when nothing was parsed.
        loadData();
    }

    /**
     * Draws a header row at i = -1, then one row per keyList entry. Each row holds a title cell
     * and totalQuestionsCount value cells, and each data row is followed by a divider row.
     */
    public void loadData() {
        // getDimension returns pixels, which is why every size below is applied with
        // COMPLEX_UNIT_PX.
        int verysmallTextSize = (int) getResources().getDimension(R.dimen.font_size_verysmall);
        int smallTextSize = (int) getResources().getDimension(R.dimen.font_size_small);
        int mediumTextSize = (int) getResources().getDimension(R.dimen.font_size_medium);
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
        DecimalFormat df = new DecimalFormat("0.00");

        // If you are refreshing this data or reloading with updated info then remove from table layout first before redrawing the data back in it.
        mTableLayout.removeAllViews();

        // Loop through all keys and build the table
        for (int i = -1; i < keyList.size(); i++) {
            // Table Row 1
            final TextView textTitle = new TextView(this);
            textTitle.setLayoutParams(new TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
            textTitle.setGravity(Gravity.LEFT);
            // Odd rows get blue text on border_textv2 and even rows black text on border_textv.
            // For the header, -1 % 2 is -1 in Java, so it takes the even style before the header
            // branch overrides it.
            if (i % 2 == 1) {
                textTitle.setBackgroundResource(R.drawable.border_textv2);
                textTitle.setTextColor(Color.parseColor("#0B6897"));
            } else {
                textTitle.setBackgroundResource(R.drawable.border_textv);
                textTitle.setTextColor(Color.parseColor("#000000"));
            }
            textTitle.setPadding(5, 15, 0, 15);
            // Add text layout and properties of the layout
            if (i == -1) {
                textTitle.setBackgroundResource(R.drawable.border_textv3);
                textTitle.setTextColor(Color.WHITE);
                textTitle.setText("Question No.");
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
            } else {
                // Centres the vertical EXERCISE label of row 0 within its cell.
                if (i == 0) textTitle.setGravity(Gravity.CENTER);
                textTitle.setText(keyList.get(i));
                // The header is never added to textViewList, so entry i is row i's title. The
                // value lookups below depend on the list being empty when this loop starts.
                textViewList.add(textTitle);
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                txt.add(textTitle);
            }

            final TextView textDesc = new TextView(this);
            if (i != -1) {
                textDesc.setLayoutParams(new TableRow.LayoutParams(WRAP_CONTENT, MATCH_PARENT));
                textDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
            } else {
                textDesc.setLayoutParams(new TableRow.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                textDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
            }
            textDesc.setGravity(Gravity.CENTER_HORIZONTAL);
            textDesc.setBackgroundResource(R.drawable.border_textv);
            textDesc.setPadding(5, 15, 0, 15);
            // Add text layout and properties of the layout
            if (i == -1) {
                textDesc.setText("Vals");
            } else {
                textDesc.setTextColor(Color.parseColor("#000000"));
                if (keyList.get(i).equals("questions")) {
                    textTitle.setText("");
                }
            }

            LinearLayout linearLayoutCustomer = new LinearLayout(this);
            linearLayoutCustomer.setOrientation(LinearLayout.VERTICAL);
            linearLayoutCustomer.setPadding(0, 10, 0, 10);
            linearLayoutCustomer.setBackgroundColor(Color.parseColor("#f8f8f8"));

            TextView textCustomerName = new TextView(this);
            if (i == -1) {
                textCustomerName.setLayoutParams(new TableRow.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                textCustomerName.setPadding(5, 5, 0, 5);
                textCustomerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            } else {
                textCustomerName.setLayoutParams(new TableRow.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                textCustomerName.setPadding(5, 0, 0, 5);
                textCustomerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
            }
            textCustomerName.setGravity(Gravity.TOP);
            if (i == -1) {
                textCustomerName.setText("Customer");
                textCustomerName.setBackgroundColor(Color.parseColor("#f0f0f0"));
            } else {
                textCustomerName.setBackgroundColor(Color.parseColor("#f8f8f8"));
                textCustomerName.setTextColor(Color.parseColor("#000000"));
                textCustomerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                textCustomerName.setText("row.customerName");
            }
            linearLayoutCustomer.addView(textCustomerName);

            if (i > -1) {
                TextView textCustomerAddress = new TextView(this);
                textCustomerAddress.setLayoutParams(new TableRow.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
                textCustomerAddress.setGravity(Gravity.RIGHT);
                textCustomerAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
                textCustomerAddress.setPadding(5, 1, 0, 5);
                textCustomerAddress.setTextColor(Color.parseColor("#aaaaaa"));
                textCustomerAddress.setBackgroundColor(Color.parseColor("#f8f8f8"));
                textCustomerAddress.setText("row.customerAddress");
                linearLayoutCustomer.addView(textCustomerAddress);
            }

            LinearLayout linearLayoutInvoice = new LinearLayout(this);
            linearLayoutInvoice.setOrientation(LinearLayout.VERTICAL);
            linearLayoutInvoice.setGravity(Gravity.RIGHT);
            linearLayoutInvoice.setPadding(0, 10, 0, 10);
            linearLayoutInvoice.setLayoutParams(new TableRow.LayoutParams(MATCH_PARENT, MATCH_PARENT));

            TextView textInvoiceAmount = new TextView(this);
            if (i == -1) {
                textInvoiceAmount.setLayoutParams(new TableRow.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                textInvoiceAmount.setPadding(5, 5, 1, 5);
                linearLayoutInvoice.setBackgroundColor(Color.parseColor("#f7f7f7"));
            } else {
                textInvoiceAmount.setLayoutParams(new TableRow.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                textInvoiceAmount.setPadding(5, 0, 1, 5);
                linearLayoutInvoice.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            textInvoiceAmount.setGravity(Gravity.RIGHT);
            if (i == -1) {
                textInvoiceAmount.setText("Inv.Amount");
                textInvoiceAmount.setBackgroundColor(Color.parseColor("#f7f7f7"));
                textInvoiceAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            } else {
                textInvoiceAmount.setBackgroundColor(Color.parseColor("#ffffff"));
                textInvoiceAmount.setTextColor(Color.parseColor("#000000"));
                textInvoiceAmount.setText("row.invoiceAmount");
                textInvoiceAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
            }
            linearLayoutInvoice.addView(textInvoiceAmount);

            if (i > -1) {
                TextView textInvDue = new TextView(this);
                textInvDue.setLayoutParams(new TableRow.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                textInvDue.setGravity(Gravity.RIGHT);
                textInvDue.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
                textInvDue.setPadding(2, 2, 1, 5);
                textInvDue.setTextColor(Color.parseColor("#00afff"));
                textInvDue.setBackgroundColor(Color.parseColor("#ffffff"));
                textInvDue.setText("Due:");
                linearLayoutInvoice.addView(textInvDue);
            }
            // TableRow1 id would be i+1 because of the header row counting as the first row
            // TableRow1 tag is i
            TableRow tableRow = new TableRow(this);
            tableRow.setId(i + 1);
            tableRow.setTag(i);

            // Apply the layout to the tableRow with some margin and padding
            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            tableRowParams.setMargins(0, 0, 0, 0);
            tableRow.setPadding(0, 0, 0, 0);
            tableRow.setLayoutParams(tableRowParams);

            // Add text layout to the tableRow
            tableRow.addView(textTitle);

            // end of TABLE ROW 1
            for (int j = 0; j < totalQuestionsCount; j++) {
                // One cell per question: column j shows question j + 1.
                final TextView questionCell = new TextView(this);
                questionCell.setBackgroundResource(R.drawable.border_textv);
                // Overwritten right below by the pixel size that matches the row kind.
                questionCell.setTextSize(20);
                if (i != -1) {
                    questionCell.setLayoutParams(new TableRow.LayoutParams(WRAP_CONTENT, MATCH_PARENT));
                    questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                } else {
                    questionCell.setLayoutParams(new TableRow.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                }
                questionCell.setPadding(15, 15, 15, 15);
                if (i % 2 == 1) {
                    questionCell.setBackgroundResource(R.drawable.border_textv2);
                    questionCell.setTextColor(Color.parseColor("#0B6897"));
                } else {
                    questionCell.setBackgroundResource(R.drawable.border_textv);
                    questionCell.setTextColor(Color.parseColor("#000000"));
                }
                if (i == -1) {
                    // Header cells number the columns from 1 to totalQuestionsCount, padded with
                    // spaces to widen each column.
                    questionCell.setText("     " + (j + 1) + "     ");
                    questionCell.setBackgroundResource(R.drawable.border_textv3);
                    questionCell.setTextColor(Color.WHITE);
                    questionCell.setGravity(Gravity.CENTER);
                } else if (i == 0) {
                    try {
                        StringBuilder strQue = new StringBuilder();
                        questionCell.setGravity(Gravity.END);
                        // Only element j of the array is read, so column j shows the j-th question
                        // object's operands whatever its quesNum is. When the array is shorter
                        // than the column count, strQue stays empty.
                        for (int k = 0; k < jArrayAbacusTestData.length(); k++) {
                            if (j==k) {
                                strQue = new StringBuilder();
                                JSONArray jArrayQ = new JSONArray(
                                        jArrayAbacusTestData.getJSONObject(k)
                                                .getString("questions"));
                                for (int l = 0; l < jArrayQ.length(); l++) {
                                    if (l == 0) {
                                        if (jArrayQ.getJSONObject(l).getString("quesSign").equals("multiply")) {
                                            strQue.append(" ");
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append(" ");
                                        }else if (jArrayQ.getJSONObject(l).getString("quesSign").equals("sqrroot")) {
                                            strQue.append("√");
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append(" ");
                                        }else if (jArrayQ.getJSONObject(l).getString("quesSign").equals("hcf")) {
                                            strQue.append("HCF ");
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append(" ");
                                        }else if (jArrayQ.getJSONObject(l).getString("quesSign").equals("lcm")) {
                                            strQue.append("LCM ");
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append(" ");
                                        } else {
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append("\n");
                                        }
                                    }
                                    else {
                                        if (jArrayQ.getJSONObject(l).getString("quesSign").equals("plus")) {
                                            strQue.append(" + ");
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append("\n");
                                        }else if (jArrayQ.getJSONObject(l).getString("quesSign").equals("sub")) {
                                            strQue.append("-  ");
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append("\n");
                                        }else if (jArrayQ.getJSONObject(l).getString("quesSign").equals("multiply")) {
                                            strQue.append("×  ");
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append("\n");
                                        }else if (jArrayQ.getJSONObject(l).getString("quesSign").equals("division")) {
                                            strQue.append(" ÷ ");
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append("\n");
                                        } else {
                                            strQue.append(" ");
                                            strQue.append(jArrayQ.getJSONObject(l).getString("quesNum"));
                                            strQue.append("\n");
                                        }
                                    }
                                    Log.e("QUESTIONJSON", i + " --> " + jArrayQ.toString());
                                }
                            }
                        }
                        // When a parse error is thrown earlier in the try, this call is skipped
                        // and the cell stays empty; the exception is only logged.
                        questionCell.setText(strQue);
                        Log.e("INDEXI0", " try --> ");
                    } catch (Exception e) {
                        Log.e("INDEXI0", " Exception --> " + e);
                    }
                } else
                if (i == 4) {
                    // Row index 4 always shows timeTakenAnsMap for question j + 1, whatever label
                    // keyList holds at that index. A missing entry passes null to setText, which
                    // shows no text.
                    questionCell.setText(timeTakenAnsMap.get(String.valueOf(j + 1)));
                    questionCell.setGravity(Gravity.CENTER);
                } else {
                    // Every other row tries each outer map with its own label text. Labels of
                    // different kinds are distinct strings, so one branch normally matches; if
                    // several did, the last setText would win. Plain kinds index the inner map by
                    // String.valueOf(j + 1), so quesNum values must run 1, 2, 3 and so on for the
                    // cells to fill.
                    if (startDateTimeMapKey.get(textViewList.get(i).getText().toString()) != null) {
                        questionCell.setText(startDateTimeMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                        questionCell.setGravity(Gravity.CENTER);
                    }
                    if (quesAnsMapKey.get(textViewList.get(i).getText().toString()) != null) {
                        questionCell.setText(quesAnsMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                        questionCell.setGravity(Gravity.CENTER);
                    }
                    if (replayCountMapKey.get(textViewList.get(i).getText().toString()) != null) {
                        // Replay and pause counts show -- when a question has no entry, whereas
                        // most other kinds leave such a cell blank.
                        if(replayCountMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)) == (null)) {
                            questionCell.setText("--");
                        }else {
                            questionCell.setText(replayCountMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                        }
                        questionCell.setGravity(Gravity.CENTER);
                    }

                    if (pauseNResumeCountMapKey.get(textViewList.get(i).getText().toString()) != null) {
                        if(pauseNResumeCountMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)) == (null)) {
                            questionCell.setText("--");
                        }else {
                            questionCell.setText(pauseNResumeCountMapKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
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

                    // Keyed by the row label's last character plus the question number
                    if (exitDateTimeMapKey.get(textViewList.get(i).getText().toString()) != null) {
                        // For the row EXIT TIME 2 in column j = 2, the inner key is 2 followed by
                        // 3, that is 23, which matches what exitDateTime2 on quesNum 3 stored.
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
                    // The row TIME TAKEN TO ANSWER 1 in column j = 0 reads key 11, which
                    // timeRequired1 on quesNum 1 wrote.
                    if (timeRequiredMapKey.get(textViewList.get(i).getText().toString()) != null) {
                        questionCell.setText(timeRequiredMapKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)));
                        questionCell.setGravity(Gravity.CENTER);
                    }
                    if (startDateTimeCMapKey.get(textViewList.get(i).getText().toString()) != null) {
                        questionCell.setText(startDateTimeCMapKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)));
                        questionCell.setGravity(Gravity.CENTER);
                    }
                    if (endDateTimeCMapMapKey.get(textViewList.get(i).getText().toString()) != null) {
                        questionCell.setText(endDateTimeCMapMapKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)));
                        questionCell.setGravity(Gravity.CENTER);
                    }
                    if (submittedAnsMapMODEKey.get(textViewList.get(i).getText().toString()) != null) {
                        questionCell.setText(submittedAnsMapMODEKey.get(textViewList.get(i).getText().toString()).get(String.valueOf(j + 1)));
                        questionCell.setGravity(Gravity.CENTER);
                    }
                    // A missing repeat mode shows --, and the literal text null shows P, the same
                    // default that an empty ModeFinal gets during parsing.
                    if (repeatAnsMapMODEKey.get(textViewList.get(i).getText().toString()) != null) {
                        if(repeatAnsMapMODEKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1)) == (null)) {
                            questionCell.setText("--");
                        }else {
                            String paS = repeatAnsMapMODEKey.get(textViewList.get(i).getText().toString()).get(textViewList.get(i).getText().toString().substring(textViewList.get(i).getText().toString().length() - 1) + (j + 1));
                            if(paS.equals("null"))
                                paS="P";
                            questionCell.setText(paS);
                        }
                        questionCell.setGravity(Gravity.CENTER);
                    }
                }

                tableRow.addView(questionCell);
            }

            if (i > -1) {
                tableRow.setOnClickListener(view -> {
                    TableRow tableRow1 = ((TableRow) view);

                });
            }

            // Add the TableRow to the TableLayout
            mTableLayout.addView(tableRow, tableRowParams);

            // End of TABLE ROW

            // Divider between Table Row
            if (i > -1) {
                // A grey row follows every data row as a divider, and the header gets none.
                TableRow tableRowSep = new TableRow(this);
                TableLayout.LayoutParams tableRowSepParams = new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                tableRowSepParams.setMargins(0, 0, 0, 0);
                tableRowSep.setLayoutParams(tableRowSepParams);

                TextView tvSep = new TextView(this);
                // make it span four columns
                TableRow.LayoutParams tvSepLayoutParams = new TableRow.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                tvSepLayoutParams.span = 4;
                tvSep.setLayoutParams(tvSepLayoutParams);

                tvSep.setBackgroundColor(Color.parseColor("#d9d9d9"));
                // TextView.setHeight takes pixels, so the divider is one pixel tall.
                tvSep.setHeight(1);
                tableRowSep.addView(tvSep);

                mTableLayout.addView(tableRowSep, tableRowSepParams);
            }
            // End of Divider between Table Row
        }// END current FOR loop
    }
}
