/*
 * Shows per-question report data as a table: onCreate parses a JSON payload from the launching
 * intent's "JOIS" extra into fields, then loadData builds one table row per report field, with one
 * column per question. onCreate must run first, because loadData reads what it fills:
 * totalQuestions sets the column count, the test-data array supplies each cell, and the sizes of
 * the fault-time and start-time maps decide how many exit rows come before the CORRECT ANSWER and
 * RESULT rows. Both methods catch every exception. Bad input therefore leaves whatever was parsed,
 * or already drawn, in place instead of ending the screen.
 */
package com.dalnonia.eabacus.teachermodule.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.model.InvoiceData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the parsed payload in fields so that onCreate fills them once and loadData reads them
 * while it builds rows; loadData depends on totalQuestions, startDateTime, the test-data array and
 * the sizes of exitFaultDateTimeList and startDateTimeList.
 */
public class SubmittedActivityFinalUpdate extends AppCompatActivity {

    /**
     * Target of every row built in loadData, which clears it first so that a repeat call rebuilds
     * the table instead of appending to it.
     */
    private TableLayout mTableLayout;
    private JSONArray jsonArrayAbacusTestData;
    /**
     * Starts as the payload's "maxRow" value and is then turned into 2n - 1 at the end of parsing.
     */
    private int maxRows = 0;
    /**
     * Number of question columns drawn in every row; if parsing fails before it is read, it stays
     * 0 and each row holds only its label cell.
     */
    private int totalQuestions = 0;
    /**
     * Keeps this initial text only when parsing fails before the "startdatetime" check; a parsed
     * payload without that key sets "0:00:00" instead.
     */
    private String startDateTime = "0000-00-00 00:00:00";
    private List<String> extraList;
    /**
     * Written in loadData, where countEFDT goes from 0 to 1 at most once.
     */
    private int countEFDT = 0, countERDT = 0;
    private String signIS = "NONE";
    private ArrayList<String> strings;
    private int queCount = 0, additionLoopCount = 0, repeatAns = 0;
    private Map repeatAnswers = new HashMap<>();
    /**
     * Holds the first entry's operand list after onCreate; row 0 of loadData overwrites it with
     * each entry's list in turn, so afterwards it holds the last list built.
     */
    JSONArray jsonArrayQuestions;
    /**
     * Keyed by the raw key alone, so when two entries carry the same key the later entry's value
     * replaces the earlier one.
     */
    private Map< String, String > exitDateTimeList = new HashMap<String,String>();
    /**
     * Keyed by key plus the entry's quesNum, so equal keys on entries with different quesNum
     * values stay separate; its size F gives 2F exit rows in loadData.
     */
    private Map< String, String > exitFaultDateTimeList = new HashMap<String,String>();
    /**
     * Keyed the same way as the fault map; its size S sets how many label-less rows sit between
     * the exit rows and the CORRECT ANSWER row.
     */
    private Map< String, String > startDateTimeList = new HashMap<String,String>();
    private Map< String, String > exitResumeDateTimeList = new HashMap<String,String>();
    /**
     * Each counter counts the keys with its prefix across all entries, and onCreate adds them into
     * additionLoopCount.
     */
    private int timeRequired =  0, startDateTimeCount = 0, endDateTimeCount = 0, exitFaultDateTime = 0, exitDateTime = 0, exitResumeDateTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById below can find the table.
        setContentView(R.layout.activity_submitted_updated);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());
        // Starting with empty arrays and a list means loadData still has non-null values to read
        // when the payload is missing or fails to parse.
        jsonArrayQuestions = new JSONArray();
        extraList = new ArrayList<String>();
        jsonArrayAbacusTestData = new JSONArray();
        if (getIntent() != null) {
            Log.e("JOIS", getIntent().getStringExtra("JOIS"));
            try {
                // The payload is a JSON object whose "maxRow" and "totalQuestions" are read as
                // strings and whose "abacusTestData" holds a further JSON string.
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("JOIS"));
                // Integer.parseInt throws on a non-numeric value, and the catch below then skips
                // all remaining parsing, leaving totalQuestions at 0.
                maxRows = Integer.parseInt(jsonObject.getString("maxRow"));
                totalQuestions = Integer.parseInt(jsonObject.getString("totalQuestions"));
                if (jsonObject.has("startdatetime")) {
                    startDateTime = jsonObject.getString("startdatetime");
                } else {
                    startDateTime = "0:00:00";
                }
                // The test data arrives as a string inside the object, so it is parsed a second
                // time into an array of per-question entries.
                jsonArrayAbacusTestData = new JSONArray(jsonObject.getString("abacusTestData"));
                // getJSONObject(0) throws on an empty array, so an empty test-data list stops
                // parsing here, with every counter at 0 and every map empty.
                jsonArrayQuestions = new JSONArray(jsonArrayAbacusTestData.getJSONObject(0).getString("questions"));
                // signIS is taken from the first operand of the first entry only; an empty list
                // or a missing sign keeps NONE, so the keys below are still read.
                signIS = jsonArrayQuestions.length() > 0 ? jsonArrayQuestions.getJSONObject(0).optString("quesSign", signIS) : signIS;
                // Keys are matched by prefix rather than by exact name, so numbered variants such
                // as "exitFaultDateTime0" and "exitFaultDateTime1" on one entry are each counted
                // and stored.
                for (int i = 0; i < jsonArrayAbacusTestData.length(); i++) {
                    final Iterator<String> keys = jsonArrayAbacusTestData.getJSONObject(i).keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        if (key.startsWith("repeatAns")) {
                            Log.e("JSONKEY: ", " KEY ------>" + key);
                            Log.e("JSONKEY: ", " VAL ------>" + jsonArrayAbacusTestData.getJSONObject(i).getString(key));
                            // Matching repeatAns keys are only counted; their values are logged
                            // and not stored.
                            repeatAns++;
                        } else if (key.startsWith("timeRequired")) {
                            Log.e("JSONKEY: ", " KEY ------>" + key);
                            Log.e("JSONKEY: ", " VAL ------>" + jsonArrayAbacusTestData.getJSONObject(i).getString(key));
                            timeRequired++;
                        }
                        else if (key.startsWith("startDateTime")) {
                            Log.e("JSONKEY: ", " KEY ------>" + key);
                            Log.e("JSONKEY: ", " VAL ------>" + jsonArrayAbacusTestData.getJSONObject(i).getString(key));
                            startDateTimeCount++;
                            // Stores under key plus the entry's quesNum, e.g. "startDateTime" on
                            // an entry whose quesNum is "2" becomes "startDateTime2"; an entry
                            // without quesNum makes getString throw, which ends the whole scan.
                            startDateTimeList.put( key+jsonArrayAbacusTestData.getJSONObject(i).getString("quesNum"), jsonArrayAbacusTestData.getJSONObject(i).getString(key) );
                        }
                        else if (key.startsWith("endDateTime")) {
                            Log.e("JSONKEY: ", " KEY ------>" + key);
                            Log.e("JSONKEY: ", " VAL ------>" + jsonArrayAbacusTestData.getJSONObject(i).getString(key));
                            endDateTimeCount++;
                        }
                        else if (key.startsWith("exitFaultDateTime")) {
                            Log.e("JSONKEY: ", " KEY ------>" + key);
                            Log.e("JSONKEY: ", " VAL ------>" + jsonArrayAbacusTestData.getJSONObject(i).getString(key));
                            exitFaultDateTime++;
                            // For example, "exitFaultDateTime0" on an entry with quesNum "3" is
                            // stored as "exitFaultDateTime03", so each entry adds its own fault
                            // keys to the map size F.
                            exitFaultDateTimeList.put( key+jsonArrayAbacusTestData.getJSONObject(i).getString("quesNum"), jsonArrayAbacusTestData.getJSONObject(i).getString(key) );
                        }
                        else if (key.startsWith("exitDateTime")) {
                            Log.e("JSONKEY: ", " KEY ------>" + key);
                            Log.e("JSONKEY: ", " VAL ------>" + jsonArrayAbacusTestData.getJSONObject(i).getString(key));
                            exitDateTime++;
                            // Unlike the start and fault maps, no quesNum is appended here, so
                            // equal keys from different entries collapse into one map entry.
                            exitDateTimeList.put( key, jsonArrayAbacusTestData.getJSONObject(i).getString(key) );
                        }
                        else if (key.startsWith("exitResumeDateTime")) {
                            Log.e("JSONKEY: ", " KEY ------>" + key);
                            Log.e("JSONKEY: ", " VAL ------>" + jsonArrayAbacusTestData.getJSONObject(i).getString(key));
                            exitResumeDateTime++;
                            exitResumeDateTimeList.put( key, jsonArrayAbacusTestData.getJSONObject(i).getString(key) );
                        }
                    }
                }
                // Sum of all seven prefix counters across every entry.
                additionLoopCount = repeatAns + timeRequired + startDateTimeCount + endDateTimeCount + exitFaultDateTime + exitDateTime + exitResumeDateTime;
                // Doubles the row count less one, e.g. a "maxRow" of 5 becomes 9.
                maxRows =maxRows +  (maxRows-1);
            } catch (Exception e) {
                // Fields set before the failure keep their values, and the table is still built
                // from them below.
                e.printStackTrace();
            }
        }

        mTableLayout = findViewById(R.id.tableInvoices);
        // Stretching every column lets the question columns share the screen width.
        mTableLayout.setStretchAllColumns(true);
        // Called only after parsing, since the row layout depends on the map sizes filled above.
        loadData();
    }

    /**
     * Builds the table by walking a fixed row index: -1 is the header, 0 to 6 are fixed fields,
     * then come the exit rows, the gap rows, CORRECT ANSWER and RESULT. Each row gets a label cell
     * followed by totalQuestions cells, and each data row is followed by a one-pixel separator
     * row.
     */
    public void loadData() {
        try {
            // getDimension returns pixels, and the cast drops the fraction; each size is later
            // applied with COMPLEX_UNIT_PX so it is not scaled a second time.
            int smallSize = (int) getResources().getDimension(R.dimen.font_size_verysmall2);
            int updateTextSmall = (int) getResources().getDimension(R.dimen.font_size_small);
            int updateTextMedium = (int) getResources().getDimension(R.dimen.font_size_medium);

            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
            final DecimalFormat df = new DecimalFormat("0.00");
            // Clearing first makes loadData repeatable; without it a second call would append a
            // second copy of every row.
            mTableLayout.removeAllViews();

            // Always draws 51 rows (the header plus indices 0 to 49) whatever the payload holds;
            // indices past the RESULT row get a blank label and blank cells.
            for (int index = -1; index < 50; index++) {

                Log.e("INDEXISS", " --> " + index);
                TableRow tr = new TableRow(SubmittedActivityFinalUpdate.this);
                // Row ids run from 0 for the header up to 50; separator rows get no id.
                tr.setId(index + 1);
                TextView textView = new TextView(SubmittedActivityFinalUpdate.this);
                textView.setBackgroundResource(R.drawable.border_textv);
                textView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.BOTTOM);
                textView.setPadding(15, 15, 15, 15);

                // This cell is the row's label; the header row shows the column title and data
                // rows show the field name.
                if (index == -1) {
                    textView.setText("Question No.");
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,updateTextSmall);
                } else {
                    if (index == 0) {
                        // Newlines stack the letters one per line, so the label reads vertically
                        // down the tall first row.
                        textView.setText("\nE\nX\nE\nR\nC\nI\nS\nE\n");
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else if (index == 1) {
                        textView.setText("START TIME");
                        textView.setTextColor(Color.BLACK);
                    } else if (index == 2) {
                        textView.setText("ANSWER TIME");
                        textView.setTextColor(Color.BLACK);
                    } else if (index == 3) {
                        textView.setText("ANSWER");
                        textView.setTextColor(Color.RED);
                    } else if (index == 4) {
                        textView.setText("TIME TAKEN TO ANSWER");
                        textView.setTextColor(Color.RED);
                    } else if (index == 5) {
                        textView.setText("PAUSE TIME");
                        textView.setTextColor(Color.BLACK);
                    } else if (index == 6) {
                        textView.setText("PAUSE RESUME TIME");
                        textView.setTextColor(Color.BLACK);
                    } else if (index <= (7 + exitFaultDateTimeList.size()+exitFaultDateTimeList.size()) - 1){
                        if (index % 2 == 1) {
                            textView.setText("EXIT TIME");
                            textView.setTextColor(Color.parseColor("#FF5722"));
                        } else {
                            textView.setText("EXIT RESUME TIME");
                            textView.setTextColor(Color.GREEN);
                        }

                    } else if (index > (7 + exitFaultDateTimeList.size()+exitFaultDateTimeList.size()) - 1 + startDateTimeList.size()) {
                        // Only row 7 + 2F + S passes both tests, e.g. row 12 when F = 1 and S = 3.
                        if (index <= (7 + exitFaultDateTimeList.size()+exitFaultDateTimeList.size()) - 1 + startDateTimeList.size() + 1) {
                            textView.setText("CORRECT ANSWER");
                            textView.setTextColor(Color.BLACK);
                        } else if (index <= 7 + (exitFaultDateTimeList.size()+exitFaultDateTimeList.size()) - 1 + startDateTimeList.size() + 1 + 1) {
                            textView.setText("RESULT");
                            textView.setTextColor(Color.BLACK);
                        }
                    }

                    // Every data-row label uses the smallest text size, after any branch above has
                    // set its text and color.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                }

                // The header cell fills the width and uses the small size; data cells wrap their
                // width, fill the row height and use the very-small size. The cells built below
                // follow the same split.
                TextView txtUserInput = new TextView(SubmittedActivityFinalUpdate.this);
                if (index == -1) {
                    txtUserInput.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txtUserInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,updateTextSmall);
                } else {
                    txtUserInput.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    txtUserInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                }
                txtUserInput.setGravity(Gravity.LEFT);
                txtUserInput.setPadding(15, 15, 15, 15);
                if (index == -1) {
                    txtUserInput.setText("User Input");
                    txtUserInput.setBackgroundColor(Color.parseColor("#f7f7f7"));
                } else {
                    txtUserInput.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtUserInput.setTextColor(Color.parseColor("#000000"));
                }

                TextView txtResumeTime = new TextView(SubmittedActivityFinalUpdate.this);
                if (index == -1) {
                    txtResumeTime.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txtResumeTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,updateTextSmall);
                } else {
                    txtResumeTime.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    txtResumeTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                }
                txtResumeTime.setGravity(Gravity.LEFT);
                txtResumeTime.setPadding(15, 15, 15, 15);
                if (index == -1) {
                    txtResumeTime.setText("Resume Time");
                    txtResumeTime.setBackgroundColor(Color.parseColor("#f7f7f7"));
                } else {
                    txtResumeTime.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtResumeTime.setTextColor(Color.parseColor("#000000"));
                }

                TextView txtTimeTaken = new TextView(SubmittedActivityFinalUpdate.this);
                if (index == -1) {
                    txtTimeTaken.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txtTimeTaken.setTextSize(TypedValue.COMPLEX_UNIT_PX,updateTextSmall);
                } else {
                    txtTimeTaken.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    txtTimeTaken.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                }
                txtTimeTaken.setGravity(Gravity.LEFT);
                txtTimeTaken.setPadding(15, 15, 15, 15);
                if (index == -1) {
                    txtTimeTaken.setText("Time Taken");
                    txtTimeTaken.setBackgroundColor(Color.parseColor("#f7f7f7"));
                } else {
                    txtTimeTaken.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtTimeTaken.setTextColor(Color.parseColor("#000000"));
                }

                TextView txtCorrectInput = new TextView(SubmittedActivityFinalUpdate.this);
                if (index == -1) {
                    txtCorrectInput.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txtCorrectInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,updateTextSmall);
                } else {
                    txtCorrectInput.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    txtCorrectInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                }
                txtCorrectInput.setGravity(Gravity.LEFT);
                txtCorrectInput.setPadding(15, 15, 15, 15);
                if (index == -1) {
                    txtCorrectInput.setText("Correct Input");
                    txtCorrectInput.setBackgroundColor(Color.parseColor("#f7f7f7"));
                } else {
                    txtCorrectInput.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtCorrectInput.setTextColor(Color.parseColor("#000000"));
                }

                TextView txtResult = new TextView(SubmittedActivityFinalUpdate.this);
                if (index == -1) {
                    txtResult.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txtResult.setTextSize(TypedValue.COMPLEX_UNIT_PX,updateTextSmall);
                } else {
                    txtResult.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    txtResult.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                }
                txtResult.setGravity(Gravity.LEFT);
                txtResult.setPadding(15, 15, 15, 15);
                if (index == -1) {
                    txtResult.setText("Result");
                    txtResult.setBackgroundColor(Color.parseColor("#f7f7f7"));
                } else {
                    txtResult.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtResult.setTextColor(Color.parseColor("#000000"));
                }

                // A vertical box with a light-gray background meant to stack a start time above a
                // secondary line.
                LinearLayout linearStartTime = new LinearLayout(SubmittedActivityFinalUpdate.this);
                linearStartTime.setOrientation(LinearLayout.VERTICAL);

                linearStartTime.setPadding(15, 10, 15, 10);
                linearStartTime.setBackgroundColor(Color.parseColor("#f8f8f8"));
                TextView txtStartTime = new TextView(SubmittedActivityFinalUpdate.this);
                if (index == -1) {
                    txtStartTime.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    txtStartTime.setPadding(15, 5, 15, 5);
                    txtStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,updateTextSmall);
                } else {
                    txtStartTime.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    txtStartTime.setPadding(15, 0, 15, 5);
                    txtStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                }
                txtStartTime.setGravity(Gravity.LEFT);
                if (index == -1) {
                    txtStartTime.setText("Start Time");
                    txtStartTime.setBackgroundColor(Color.parseColor("#f0f0f0"));
                } else {
                    txtStartTime.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    txtStartTime.setTextColor(Color.parseColor("#000000"));
                    txtStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                    // Every data row's start-time cell gets the same payload-wide startDateTime;
                    // none of them is per question.
                    txtStartTime.setText(startDateTime);

                }


                // The header row gets no secondary line; each data row gets a right-aligned gray
                // line holding a single space.
                if (index > -1) {
                    TextView txtDueStartTime = new TextView(SubmittedActivityFinalUpdate.this);
                    txtDueStartTime.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txtDueStartTime.setGravity(Gravity.RIGHT);
                    txtDueStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                    txtDueStartTime.setPadding(15, 1, 15, 5);
                    txtDueStartTime.setTextColor(Color.parseColor("#aaaaaa"));
                    txtDueStartTime.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    txtDueStartTime.setText(" ");
                    linearStartTime.addView(txtDueStartTime);
                }

                // A vertical, right-gravity box holding the pause/exit text and, for data rows, a
                // blue secondary line.
                LinearLayout linearExitTime = new LinearLayout(SubmittedActivityFinalUpdate.this);
                linearExitTime.setOrientation(LinearLayout.VERTICAL);
                linearExitTime.setGravity(Gravity.RIGHT);
                linearExitTime.setPadding(15, 10, 15, 10);
                linearExitTime.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView txtExitTime = new TextView(SubmittedActivityFinalUpdate.this);
                if (index == -1) {
                    txtExitTime.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    txtExitTime.setPadding(15, 5, 15, 5);
                    linearExitTime.setBackgroundColor(Color.parseColor("#f7f7f7"));
                } else {
                    txtExitTime.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txtExitTime.setPadding(15, 0, 15, 5);
                    linearExitTime.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                txtExitTime.setGravity(Gravity.LEFT);
                if (index == -1) {
                    txtExitTime.setText("Pause/Exit Time");
                    txtExitTime.setBackgroundColor(Color.parseColor("#f7f7f7"));
                    txtExitTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,updateTextSmall);
                } else {
                    txtExitTime.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtExitTime.setTextColor(Color.parseColor("#000000"));
                    txtExitTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                }
                // The exit text goes in first, so any secondary line added below sits beneath it.
                linearExitTime.addView(txtExitTime);

                if (index > -1) {
                    TextView txtDueExitTime = new TextView(SubmittedActivityFinalUpdate.this);
                    txtDueExitTime.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    txtDueExitTime.setGravity(Gravity.LEFT);
                    txtDueExitTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                    txtDueExitTime.setPadding(15, 2, 15, 5);
                    txtDueExitTime.setTextColor(Color.parseColor("#00afff"));
                    txtDueExitTime.setBackgroundColor(Color.parseColor("#ffffff"));
                    InvoiceData invoiceData = null;
                    if (invoiceData != null && invoiceData.amountDue.compareTo(new BigDecimal(0.01)) == 1) {
                        String dueAmount = ("Due:" + df.format(invoiceData.amountDue)).trim();
                    }
                    // The secondary line is always set to a single space.
                    txtDueExitTime.setText(" ");
                    linearExitTime.addView(txtDueExitTime);
                }

                // The same params object is passed to addView for this row further down.
                TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowLayoutParams.setMargins(0, 0, 0, 0);
                tr.setPadding(15, 0, 15, 0);
                tr.setLayoutParams(rowLayoutParams);

                // The label is added first, so it forms column 0 and question i lands in column i
                // + 1.
                tr.addView(textView);
                List<String> listAnswer = new ArrayList<>();
                // One cell per question, drawn even when there are fewer test entries than
                // totalQuestions; a column with no matching entry keeps an empty cell.
                for (int i = 0; i < totalQuestions; i++) {
                    TextView questionCell = new TextView(SubmittedActivityFinalUpdate.this);
                    questionCell.setBackgroundResource(R.drawable.border_textv);
                    // This fixed size is replaced right after by the pixel size for the header or
                    // for data rows.
                    questionCell.setTextSize(20);
                    if (index == -1) {
                        questionCell.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,updateTextSmall);
                    } else {
                        questionCell.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallSize);
                    }

                    questionCell.setPadding(15, 15, 15, 15);

                    if (index == -1) {
                        // Header numbers are 1-based and padded with spaces so the narrow columns
                        // get some width.
                        questionCell.setText("     " + (i + 1) + "     ");
                        questionCell.setBackgroundResource(R.drawable.border_textv);
                        questionCell.setGravity(Gravity.CENTER);
                    } else {
                        if (index == 0) {
                            StringBuilder strbuild = new StringBuilder();
                            questionCell.setGravity(Gravity.END);
                            // The j == i test picks entry i; when i is past the last entry nothing
                            // matches, and the cell gets the empty builder.
                            for (int j = 0; j < jsonArrayAbacusTestData.length(); j++) {
                                if (i == j) {
                                    strbuild = new StringBuilder();
                                    // Reparses entry i's "questions" string into the shared field,
                                    // replacing the list onCreate read.
                                    jsonArrayQuestions = new JSONArray(jsonArrayAbacusTestData.getJSONObject(j).getString("questions"));
                                    for (int k = 0; k < jsonArrayQuestions.length(); k++) {
                                        // Only the first operand may carry a prefix (root sign,
                                        // HCF, LCM) or, for multiply, stay on the same line as the
                                        // next operand; any other sign puts it on its own line.
                                        if (k == 0) {
                                            // getString throws when "quesSign" or "quesNum" is
                                            // missing. The outer catch then stops the whole table,
                                            // so this and every later row and cell are never
                                            // added.
                                            if (jsonArrayQuestions.getJSONObject(k).getString("quesSign").equals("multiply")) {
                                                strbuild.append(" ");
                                                strbuild.append(jsonArrayQuestions.getJSONObject(k).getString("quesNum"));
                                                strbuild.append(" ");
                                            } else if (jsonArrayQuestions.getJSONObject(k).getString("quesSign").equals("sqrroot")) {
                                                strbuild.append("\u221A");
                                                strbuild.append(jsonArrayQuestions.getJSONObject(k).getString("quesNum"));
                                                strbuild.append(" ");
                                            } else if (jsonArrayQuestions.getJSONObject(k).getString("quesSign").equals("hcf")) {
                                                strbuild.append("HCF ");
                                                strbuild.append(jsonArrayQuestions.getJSONObject(k).getString("quesNum"));
                                                strbuild.append(" ");
                                            } else if (jsonArrayQuestions.getJSONObject(k).getString("quesSign").equals("lcm")) {
                                                strbuild.append("LCM ");
                                                strbuild.append(jsonArrayQuestions.getJSONObject(k).getString("quesNum"));
                                                strbuild.append(" ");
                                            } else {
                                                // For operands 12 plus and 5 plus, the first takes
                                                // this branch and the text becomes "12\n + 5\n"; for
                                                // 7 multiply and 3 multiply it becomes " 7 ×  3\n".
                                                strbuild.append(jsonArrayQuestions.getJSONObject(k).getString("quesNum"));
                                                strbuild.append("\n");
                                            }
                                        } else {
                                            // Later operands each end with a newline after their
                                            // sign symbol; any sign not listed here gets a plain
                                            // leading space.
                                            if (jsonArrayQuestions.getJSONObject(k).getString("quesSign").equals("plus")) {
                                                strbuild.append(" + ");
                                                strbuild.append(jsonArrayQuestions.getJSONObject(k).getString("quesNum"));
                                                strbuild.append("\n");
                                            } else if (jsonArrayQuestions.getJSONObject(k).getString("quesSign").equals("multiply")) {
                                                strbuild.append("\u00D7  ");
                                                strbuild.append(jsonArrayQuestions.getJSONObject(k).getString("quesNum"));
                                                strbuild.append("\n");
                                            } else if (jsonArrayQuestions.getJSONObject(k).getString("quesSign").equals("division")) {
                                                strbuild.append(" \u00F7 ");
                                                strbuild.append(jsonArrayQuestions.getJSONObject(k).getString("quesNum"));
                                                strbuild.append("\n");
                                            } else {
                                                strbuild.append(" ");
                                                strbuild.append(jsonArrayQuestions.getJSONObject(k).getString("quesNum"));
                                                strbuild.append("\n");
                                            }
                                        }
                                        Log.e("QUESTIONJSON", index + " --> " + jsonArrayQuestions.toString());
                                    }
                                }
                            }
                            // Right-aligned (END gravity) so that stacked operands line up on
                            // their last digit.
                            questionCell.setText(strbuild);
                            questionCell.setTextColor(Color.parseColor("#000000"));
                        } else if (index == 1) {
                            questionCell.setTextColor(Color.parseColor("#000000"));
                            for (int j = 0; j < jsonArrayAbacusTestData.length(); j++) {
                                if (i == j) {
                                    // An empty value shows "N/A"; a missing key throws and ends
                                    // the table build.
                                    questionCell.setText(jsonArrayAbacusTestData.getJSONObject(j).getString("startDateTime").equals("") ? "N/A" : jsonArrayAbacusTestData.getJSONObject(j).getString("startDateTime"));
                                }
                            }
                        } else if (index == 2) {
                            questionCell.setTextColor(Color.parseColor("#000000"));
                            for (int j = 0; j < jsonArrayAbacusTestData.length(); j++) {
                                if (i == j) {
                                    questionCell.setText(jsonArrayAbacusTestData.getJSONObject(j).getString("endDateTime").equals("") ? "N/A" : jsonArrayAbacusTestData.getJSONObject(j).getString("endDateTime"));
                                }
                            }
                        } else if (index == 3) {
                            questionCell.setGravity(Gravity.END);
                            questionCell.setTextColor(Color.parseColor("#000000"));
                            for (int j = 0; j < jsonArrayAbacusTestData.length(); j++) {
                                if (i == j) {
                                    // An empty submitted answer is shown as "Not Attempted" rather
                                    // than left blank.
                                    questionCell.setText(jsonArrayAbacusTestData.getJSONObject(j).getString("submittedAns").equals("") ? "Not Attempted" : jsonArrayAbacusTestData.getJSONObject(j).getString("submittedAns"));
                                }
                            }
                        } else if (index == 4) {
                            questionCell.setGravity(Gravity.END);
                            questionCell.setTextColor(Color.parseColor("#000000"));

                            // Reads entry 0 on every pass for logging, so an empty test-data array
                            // with at least one column throws here and no row from 4 onward is
                            // drawn.
                            Log.e("VEDBIZN ", " --> " + jsonArrayAbacusTestData.getJSONObject(0).getString("timeRequired"));
                            for (int j = 0; j < jsonArrayAbacusTestData.length(); j++) {
                                Log.e("VEDBIZN ", " --> " + jsonArrayAbacusTestData.getJSONObject(j).getString("timeRequired"));
                                if (i == j) {
                                    Log.e("VEDBIZN ", " --> " + jsonArrayAbacusTestData.getJSONObject(j).getString("timeRequired"));
                                    // timeRequired is shown exactly as stored, with no formatting
                                    // or units added.
                                    questionCell.setText(jsonArrayAbacusTestData.getJSONObject(j).getString("timeRequired"));
                                }
                            }
                        } else if (index == 5){
                            questionCell.setTextColor(Color.parseColor("#000000"));
                            for (int j = 0; j < jsonArrayAbacusTestData.length(); j++) {
                                if (i == j) {
                                    // Same empty-to-"N/A" rule as the start time, here for each
                                    // entry's "pauseTime".
                                    questionCell.setText(jsonArrayAbacusTestData.getJSONObject(j).getString("pauseTime").equals("")?"N/A":jsonArrayAbacusTestData.getJSONObject(j).getString("pauseTime"));
                                }
                            }
                        } else if (index == 6){
                            questionCell.setTextColor(Color.parseColor("#000000"));
                            for (int j = 0; j < jsonArrayAbacusTestData.length(); j++) {
                                if (i == j) {
                                    // Same rule for each entry's "resumeTime".
                                    questionCell.setText(jsonArrayAbacusTestData.getJSONObject(j).getString("resumeTime").equals("")?"N/A":jsonArrayAbacusTestData.getJSONObject(j).getString("resumeTime"));
                                }
                            }
                        } else if (index <= exitFaultDateTimeList.size()+exitFaultDateTimeList.size() + 7 - 1) {
                            // Exit rows: odd rows show exit fault times, even rows show exit resume times
                            JSONObject jsonObject = i < jsonArrayAbacusTestData.length() ? jsonArrayAbacusTestData.getJSONObject(i) : new JSONObject();
                            // Unlike the other rows, this reads entry i by position without the
                            // bounds loop. A question column with no matching entry reads an empty
                            // object, so its cell stays empty.
                            final Iterator<String> keys = jsonObject.keys();
                            // Every matching key overwrites the text, so when an entry has
                            // several numbered keys with the same prefix, the last one the
                            // iterator yields is shown. An entry with no key of the wanted prefix
                            // leaves the cell empty.
                            while (keys.hasNext()) {
                                final String key = keys.next();
                                // Row parity alone chooses the prefix, so within one column every
                                // EXIT TIME row shows the same text, and so does every EXIT RESUME
                                // TIME row.
                                if (index % 2 == 1) {
                                    if (key.startsWith("exitFaultDateTime")) {
                                        questionCell.setText(jsonObject.getString(key));
                                    }
                                } else {
                                    if (key.startsWith("exitResumeDateTime")) {
                                        questionCell.setText(jsonObject.getString(key));
                                    }
                                }
                            }

                            // The key tested is "exitFaultDateTime0"; countEFDT goes from 0 to 1
                            // on the first entry that has it and is never raised again.
                            if (jsonObject.has(("exitFaultDateTime" + 0))) {
                                if (countEFDT == 0) {
                                    countEFDT += 1;
                                }
                            }
                            questionCell.setTextColor(Color.parseColor("#000000"));

                            // The exit time is shown in the question cell itself, so exit rows
                            // keep one cell per question after the label, like the other rows.
                        } else if (index > (7 + exitFaultDateTimeList.size()+exitFaultDateTimeList.size()) - 1 + startDateTimeList.size()) {
                            // Only row 7 + 2F + S enters here and shows the expected answer, or
                            // "N/A" when it is empty.
                            if (index <= (7 + exitFaultDateTimeList.size()+exitFaultDateTimeList.size()) - 1 + startDateTimeList.size() + 1) {

                                questionCell.setTextColor(Color.parseColor("#000000"));
                                for (int j = 0; j < jsonArrayAbacusTestData.length(); j++) {
                                    if (i == j) {
                                        questionCell.setText(jsonArrayAbacusTestData.getJSONObject(j).getString("quesAns").equals("")?"N/A":jsonArrayAbacusTestData.getJSONObject(j).getString("quesAns"));
                                    }
                                }
                            } else if (index <= 7 + (exitFaultDateTimeList.size()+exitFaultDateTimeList.size()) - 1 + startDateTimeList.size() + 1 + 1) {

                                // Only row 8 + 2F + S enters here; later rows fall past both tests
                                // and keep empty cells.
                                questionCell.setTextColor(Color.parseColor("#000000"));
                                for (int j = 0; j < jsonArrayAbacusTestData.length(); j++) {
                                    if (i == j) {
                                        // Uses exact string equality: "12" against "12" gives
                                        // Correct, "12" against "12.0" gives Wrong, and two empty
                                        // strings count as Correct.
                                        questionCell.setText(jsonArrayAbacusTestData.getJSONObject(j).getString("quesAns").equals(jsonArrayAbacusTestData.getJSONObject(j).getString("submittedAns"))?"Correct":"Wrong");
                                        // The color repeats the same comparison, so green always
                                        // goes with Correct and red with Wrong.
                                        questionCell.setTextColor(jsonArrayAbacusTestData.getJSONObject(j).getString("quesAns").equals(jsonArrayAbacusTestData.getJSONObject(j).getString("submittedAns"))?Color.GREEN:Color.RED);
                                    }
                                }
                            }
                        } else if (index <= (7 + exitFaultDateTimeList.size()+exitFaultDateTimeList.size()) - 1 + startDateTimeList.size()) {
                            // Gap rows between the exit rows and CORRECT ANSWER only get black
                            // text and no content.
                            questionCell.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                    // Every cell is added, even an empty one, so the columns stay aligned across
                    // rows.
                    tr.addView(questionCell);
                }


                if (index > -1) {
                    // Data rows get a click listener, and it only casts the clicked view to a row.
                    tr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TableRow row = (TableRow) v;
                        }
                    });
                }
                // The row is added before its separator, so each separator sits below the row it
                // follows.
                mTableLayout.addView(tr, rowLayoutParams);
                // The header gets no separator; each data row is followed by one.
                if (index > -1) {
                    TableRow trSeparator = new TableRow(SubmittedActivityFinalUpdate.this);
                    TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    trParams.setMargins(0, 0, 0, 0);
                    trSeparator.setLayoutParams(trParams);

                    TextView tvSep = new TextView(SubmittedActivityFinalUpdate.this);
                    TableRow.LayoutParams tvSepLay = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The separator cell spans four columns of the stretched table.
                    tvSepLay.span = 4;
                    tvSep.setLayoutParams(tvSepLay);
                    tvSep.setBackgroundColor(Color.parseColor("#d9d9d9"));
                    // A one-pixel-high gray cell forms the dividing line.
                    tvSep.setHeight(1);

                    trSeparator.addView(tvSep);
                    mTableLayout.addView(trSeparator, trParams);
                }
            }
        }catch (Exception e){
            // Any exception ends the build at that point; rows already added stay visible, and
            // later rows are never drawn.
            Log.e("INDEXISS"," Exception --> "+e);
            e.printStackTrace();
        }
    }
}
