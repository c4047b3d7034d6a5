/*
 * Builds a read-only report table for one abacus exercise attempt from a JSON string passed in the
 * launching Intent under the extra "JOIS". startLoadData parses that string into a question count,
 * the per-question data array and a map of answer times keyed by question number, and it adds one
 * label per report row to keyList. It then calls loadData, which clears the TableLayout and
 * rebuilds it from those fields. The table has a header row numbering the questions, an "EXERCISE"
 * row that renders each question's operands and signs, and, when the data carries a timeRequired
 * key, a row of times taken. The label list, question array, count and time map are filled by
 * startLoadData, so loadData must run after it.
 */
package com.dalnonia.eabacus.studentmodule.reports;

import android.annotation.SuppressLint;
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

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose screen is the report table; the action bar is hidden and an image button goes
 * back.
 */
public class TableLayoutActivity extends AppCompatActivity {
    /**
     * keyList holds the first-column label of each data row in display order, and its size sets
     * how many data rows loadData draws. keyListDummy records data keys that already produced a
     * label, so a key repeated across question objects adds only one row.
     */
    private ArrayList<String> keyList,keyListDummy,valList;
    private ArrayList<TextView> txt,textViewList;
    /**
     * Per-question objects from the "abacusTestData" entry; loadData uses element j for question
     * column j+1.
     */
    private JSONArray jArrayAbacusTestData;
    private Map<String, String> resultMap,quesAnsMap,submittedAnsMap,repeatAnsMap,exitDateTimeMap;
    private Map<String, Map<String, String>> resultMapKey,quesAnsMapKey,repeatAnsMapKey,exitDateTimeMapKey;
    private Map<String, String> endDateTimeMap,startDateTimeMap,exitResumeDateTimeMap;
    private Map<String, Map<String, String>> endDateTimeMapKey,startDateTimeMapKey,exitResumeDateTimeMapKey,timeRequiredMapKey;
    /**
     * timeTakenAnsMap maps a quesNum string to that question's "timeRequired" value. loadData
     * looks it up by the 1-based column number, so quesNum values must be "1", "2", ... to line
     * up. timeRequiredMap keys values by "d" plus quesNum, with empty strings replaced by "N/A".
     */
    private Map<String, String> timeTakenAnsMap,quesNumMap,timeRequiredMap,startDateTimeCMap,pauseDateTimeMap,resumeTimeMap,endDateTimeCMap;
    private Map<String, Map<String, String>> startDateTimeCMapKey,pauseDateTimeMapKey,resumeTimeMapKey,submittedAnsMapKey,endDateTimeCMapMapKey;
    private TableLayout mTableLayout;

    private boolean index1=true,index2=false,index3=false,index4=false;
    private int timreqC=0;
    ProgressDialog mProgressBar;
    /**
     * Number of question columns drawn in every row; it stays 0 if "totalQuestions" cannot be
     * read, which leaves only the label column.
     */
    private int totalQuestionsCount=0;


    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        if ( ab != null ) {
            ab.hide();
        }
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.activity_table_layout);
        Utilities.preventSSNSR(this.getWindow());
        keyList = new ArrayList<>();
        keyListDummy = new ArrayList<>();
        valList = new ArrayList<>();
        txt = new ArrayList<>();
        textViewList = new ArrayList<>();
        resultMap = new HashMap<>();
        resultMapKey = new HashMap<>();
        quesAnsMap = new HashMap<>();
        quesAnsMapKey = new HashMap<>();
        startDateTimeMap = new HashMap<>();
        endDateTimeMap = new HashMap<>();
        endDateTimeMapKey = new HashMap<>();
        submittedAnsMap = new HashMap<>();
        repeatAnsMap = new HashMap<>();
        exitDateTimeMap = new HashMap<>();
        exitResumeDateTimeMap = new HashMap<>();
        exitDateTimeMapKey = new HashMap<>();
        exitResumeDateTimeMapKey = new HashMap<>();
        timeRequiredMap = new HashMap<>();
        timeRequiredMapKey = new HashMap<>();
        startDateTimeCMap = new HashMap<>();
        startDateTimeCMapKey = new HashMap<>();
        startDateTimeMapKey = new HashMap<>();
        pauseDateTimeMap = new HashMap<>();
        pauseDateTimeMapKey = new HashMap<>();
        resumeTimeMap = new HashMap<>();
        resumeTimeMapKey = new HashMap<>();
        submittedAnsMapKey = new HashMap<>();
        endDateTimeCMap = new HashMap<>();
        endDateTimeCMapMapKey = new HashMap<>();
        repeatAnsMapKey = new HashMap<>();
        timeTakenAnsMap = new HashMap<>();
        quesNumMap = new HashMap<>();
        mProgressBar = new ProgressDialog(this);
        // TABLE
        mTableLayout = (TableLayout) findViewById(R.id.tableInvoices);
        // Stretching lets the columns widen to fill the width when the table is narrower than the
        // screen.
        mTableLayout.setStretchAllColumns(true);

        findViewById(R.id.imgBackToHome).setOnClickListener(v -> {
            onBackPressed();
        });
        // Runs last because both it and loadData use mTableLayout and the collections created
        // above.
        startLoadData();
    }

    /**
     * Reads the Intent extra, fills keyList, timeTakenAnsMap and timeRequiredMap, and then always
     * calls loadData, even when parsing failed part way; the table then shows whatever was
     * collected before the failure. keyList is not cleared here, so a second call appends another
     * "EXERCISE" label, while the time label is guarded by keyListDummy.
     */
    public void startLoadData() {

        // Reset so that label views gathered by an earlier loadData do not linger.
        txt = new ArrayList<>();
        if (getIntent() != null) {
            Log.e("JOIS",getIntent().getStringExtra("JOIS"));
            try {
                // A string that is not a JSON object throws here and is caught below, which leaves
                // keyList empty, so loadData draws only the header row.
                JSONObject jsonObj = new JSONObject(getIntent().getStringExtra("JOIS"));
                // Read as a string and parsed, so it can be a JSON number or a numeric string. A
                // parse failure also skips the labels below.
                totalQuestionsCount = Integer.parseInt(jsonObj.getString("totalQuestions"));
                // Reading with getString and parsing again accepts the array either nested
                // directly or embedded as a JSON string.
                jArrayAbacusTestData = new JSONArray(jsonObj.getString("abacusTestData"));
                // This label, shown one letter per line, becomes row 0, which loadData fills with
                // the rendered questions.
                keyList.add("\nE\nX\nE\nR\nC\nI\nS\nE\n\n\n");

                for (int i = 0; i < jArrayAbacusTestData.length(); i++) {
                    JSONObject innerObject = jArrayAbacusTestData.getJSONObject(i);
                    Iterator<String> iterator = innerObject.keys();

                    while (iterator.hasNext()) {
                        String keyItr = iterator.next();
                        // Only keys that start with "timeRequired" and end in "d" add a label, and
                        // the plain "timeRequired" key qualifies. keyListDummy makes this happen
                        // once, so ten objects that each carry "timeRequired" add a single "TIME
                        // TAKEN TO ANSWER ." row at index 1.
                        if(!keyListDummy.contains(keyItr) && !keyItr.equals("quesNum") && !keyItr.equals("quesAns")) {
                            if(keyItr.startsWith("timeRequired") && keyItr.substring(keyItr.length()-1).equals("d")) {
                                keyListDummy.add(keyItr);
                                keyList.add("TIME TAKEN TO ANSWER .");
                            }
                        }

                        if(keyItr.startsWith("timeRequired") && keyItr.substring(keyItr.length()-1).equals("d")) {
                            // Keyed by the key's last letter plus quesNum, so quesNum "3" gives
                            // "d3", and an empty time is stored as "N/A". getString throws if an
                            // object lacks quesNum, which ends the whole loop in the catch below.
                            timeRequiredMap.put(keyItr.substring(keyItr.length()-1)+innerObject.getString("quesNum"), innerObject.getString(keyItr).equals("") ?"N/A":innerObject.getString(keyItr));
                            // Putting the same map under the same label on every match keeps one
                            // entry, which points at the live timeRequiredMap.
                            timeRequiredMapKey.put("TIME TAKEN TO ANSWER .", timeRequiredMap);
                        }

                        // Collects every value of every object in iteration order, flattened
                        // across questions.
                        valList.add(innerObject.getString(keyItr));
                        // Only the exact key "timeRequired" feeds the time row. Its value is
                        // stored unchanged, so an empty string shows as a blank cell rather than
                        // "N/A".
                        if(keyItr.equals("timeRequired"))
                            timeTakenAnsMap.put(innerObject.getString("quesNum"), innerObject.getString(keyItr));

                    }
                }
                Log.e("EMAPREPEATANS", " timeRequired--> " + timeRequiredMap);
                Log.e("EMAPREPEATANS", " MapKey--> " + repeatAnsMapKey);
            } catch (Exception exx) {

                exx.printStackTrace();

            }

        }


        // Placed outside both the null check and the try, so the table is drawn in every case.
        loadData();
    }

    /**
     * Clears the table, then adds one header row and one row per keyList label. Each row has a
     * label cell followed by totalQuestionsCount question cells, and each data row is followed by
     * a 1-pixel separator row. Row 0 shows each question's operands, row 1 shows times from
     * timeTakenAnsMap, and any further row gets empty question cells.
     */
    public void loadData() {

        // getDimension returns pixels, so these sizes are applied with COMPLEX_UNIT_PX to avoid
        // scaling them a second time.
        final int verysmallTextSize = (int) getResources().getDimension(R
                .dimen.font_size_verysmall);

        final int smallTextSize = (int) getResources().getDimension(R
                .dimen.font_size_small);

        final int mediumTextSize = (int) getResources().getDimension(R
                .dimen.font_size_medium);
        final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
        final DecimalFormat formatterDE = new DecimalFormat("0.00");

        // Clearing first lets loadData run again without stacking duplicate rows. In the loop that
        // follows, index -1 stands for the header row.
        mTableLayout.removeAllViews();
        // -1 == header row
        for (int i = -1; i < keyList.size(); i++) {
            TextView textSno = new TextView(TableLayoutActivity.this);
            textSno.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            textSno.setGravity(Gravity.LEFT);
           // Odd rows get blue text on the alternate border and even rows get black text. In Java,
           // -1 % 2 is -1, so the header takes the even style here and is restyled just below.
           if(i % 2==1){
               textSno.setBackgroundResource(R.drawable.border_textv2);
               textSno.setTextColor(Color.parseColor("#0B6897"));
           }else {
               textSno.setBackgroundResource(R.drawable.border_textv);
               textSno.setTextColor(Color.parseColor("#000000"));
           }
            textSno.setPadding(5, 15, 0, 15); //(left,top,right, botttom)

            if (i == -1) {
                textSno.setBackgroundResource(R.drawable.border_textv3);
                textSno.setTextColor(Color.WHITE);
                textSno.setText("Question No.");
                textSno.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
            } else {
                // Row 0's label is the vertical EXERCISE text, and centring it places it in the
                // middle of that row's multi-line question cells.
                if (i == 0) {
                    textSno.setGravity(Gravity.CENTER);
                }
                textSno.setText(keyList.get(i));
                // Each data-row label is kept in both textViewList and txt; the header cell is
                // kept in neither.
                textViewList.add(textSno);
                textSno.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                txt.add(textSno);
            }

            // 2) CREATE CELL DESCRIPTION DATA
            TextView textDesc = new TextView(this);
            if (i == -1) {
                textDesc.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                textDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
            } else {
                textDesc.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
            }
            textDesc.setGravity(Gravity.CENTER_HORIZONTAL);
            textDesc.setBackgroundResource(R.drawable.border_textv);
            textDesc.setPadding(5, 15, 0, 15);

            if (i == -1) {
                textDesc.setText("Vals");
            } else {
                textDesc.setTextColor(Color.parseColor("#000000"));
                if (keyList.get(i).equals("questions"))
                    textSno.setText("");
            }
            LinearLayout llCustomerName = new LinearLayout(this);
            llCustomerName.setOrientation(LinearLayout.VERTICAL);
            llCustomerName.setPadding(0, 10, 0, 10);
            llCustomerName.setBackgroundColor(Color.parseColor("#f8f8f8"));

            // inner table rows
            TextView textCustomer = new TextView(this);
            if (i == -1) {
                textCustomer.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textCustomer.setPadding(5, 5, 0, 5);
                textCustomer.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            } else {
                textCustomer.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textCustomer.setPadding(5, 0, 0, 5);
                textCustomer.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
            }
            textCustomer.setGravity(Gravity.TOP);
            if (i == -1) {
                textCustomer.setText("Customer");
                textCustomer.setBackgroundColor(Color.parseColor("#f0f0f0"));
            } else {
                textCustomer.setBackgroundColor(Color.parseColor("#f8f8f8"));
                textCustomer.setTextColor(Color.parseColor("#000000"));
                textCustomer.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                textCustomer.setText("row.customerName");
            }
            llCustomerName.addView(textCustomer);
            if (i > -1) {
                TextView textCustomerAddress = new TextView(this);
                textCustomerAddress.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                textCustomerAddress.setGravity(Gravity.RIGHT);
                textCustomerAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
                textCustomerAddress.setPadding(5, 1, 0, 5);
                textCustomerAddress.setTextColor(Color.parseColor("#aaaaaa"));
                textCustomerAddress.setBackgroundColor(Color.parseColor("#f8f8f8"));
                textCustomerAddress.setText("row.customerAddress");
                llCustomerName.addView(textCustomerAddress);
            }

            // inner Linear layout Invoice#,Date
            LinearLayout llInvoiceDate = new LinearLayout(this);

            // inner table rows
            llInvoiceDate.setOrientation(LinearLayout.VERTICAL);
            llInvoiceDate.setGravity(Gravity.RIGHT);
            llInvoiceDate.setPadding(0, 10, 0, 10);
            llInvoiceDate.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT));

            TextView textInvAmt = new TextView(this);
            if (i == -1) {
                textInvAmt.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT));
                textInvAmt.setPadding(5, 5, 1, 5);
                llInvoiceDate.setBackgroundColor(Color.parseColor("#f7f7f7"));
            } else {
                textInvAmt.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                textInvAmt.setPadding(5, 0, 1, 5);
                llInvoiceDate.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            textInvAmt.setGravity(Gravity.RIGHT);
            if (i == -1) {
                textInvAmt.setText("Inv.Amount");
                textInvAmt.setBackgroundColor(Color.parseColor("#f7f7f7"));
                textInvAmt.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            } else {
                textInvAmt.setBackgroundColor(Color.parseColor("#ffffff"));
                textInvAmt.setTextColor(Color.parseColor("#000000"));
                textInvAmt.setText("row.invoiceAmount");
                textInvAmt.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
            }
            llInvoiceDate.addView(textInvAmt);

            if (i > -1) {
                TextView textDueDate = new TextView(this);
                textDueDate.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                textDueDate.setGravity(Gravity.RIGHT);
                textDueDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, verysmallTextSize);
                textDueDate.setPadding(2, 2, 1, 5);
                textDueDate.setTextColor(Color.parseColor("#00afff"));
                textDueDate.setBackgroundColor(Color.parseColor("#ffffff"));
                textDueDate.setText("Due:");
                llInvoiceDate.addView(textDueDate);
            }

            // 3) INIT ROW
            TableRow row = new TableRow(this);
            // The header gets id 0 and the data rows get 1 upward, while the tag keeps the raw
            // loop index, including -1.
            row.setId(i + 1);
            row.setTag(i);
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            row.setPadding(0, 0, 0, 0);
            row.setLayoutParams(layoutParams);

            // 4) ADD ALL VIEWS TO THE ROW
            row.addView(textSno);
            // One cell per question, with j zero-based; the header shows j+1.
            for (int j = 0; j < totalQuestionsCount; j++) {
                TextView questionCell = new TextView(this);
                questionCell.setBackgroundResource(R.drawable.border_textv);
                questionCell.setTextSize(20.0f);
                if (i == -1) {
                    questionCell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));

                    questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                } else {
                    questionCell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT));
                    questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
                }
                questionCell.setPadding(15, 15, 15, 15);

                // Uses the same alternating style as the label cell, so each row reads in one
                // colour; the header overrides it next.
                if(i % 2==1) {
                    questionCell.setBackgroundResource(R.drawable.border_textv2);
                    questionCell.setTextColor(Color.parseColor("#0B6897"));
                }else {
                    questionCell.setBackgroundResource(R.drawable.border_textv);
                    questionCell.setTextColor(Color.parseColor("#000000"));
                }

                // headers
                if (i == -1) {
                    // Spaces around the 1-based number widen the header cell.
                    questionCell.setText("     " + (j + 1) + "     ");
                    questionCell.setBackgroundResource(R.drawable.border_textv3);
                    questionCell.setTextColor(Color.WHITE);
                    questionCell.setGravity(Gravity.CENTER);
                } else if (i == 0) {

                    // The try wraps one cell only, so a bad question object blanks that column
                    // while the other columns still render.
                    try {
                        StringBuilder quesbuild = new StringBuilder();
                        questionCell.setGravity(Gravity.END);

                        // Only the pass where jj equals j does any work, which selects element j.
                        // If totalQuestionsCount exceeds the array length, no pass matches and the
                        // cell stays empty.
                        for (int jj = 0; jj < jArrayAbacusTestData.length(); jj++) {

                            if (j == jj) {
                                quesbuild = new StringBuilder();
                                // "questions" is an array of operand objects, each with quesSign
                                // and quesNum, parsed again from its string form as in
                                // startLoadData.
                                JSONArray jArrayAbacusTestDataInner = new JSONArray(jArrayAbacusTestData.getJSONObject(jj).getString("questions"));
                                for (int jjj = 0; jjj < jArrayAbacusTestDataInner.length(); jjj++) {

                                    // For the first operand, multiply, sqrroot (shown with √), hcf
                                    // and lcm end it with a space, so the next operand joins the
                                    // same line. Any other sign, plus included, writes the bare
                                    // number and then a newline, so the operands stack vertically.
                                    if (jjj == 0) {
                                        if (jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesSign").equals("multiply")) {
                                            quesbuild.append(" ").append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum")).append(" ");
                                        }else if (jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesSign").equals("sqrroot")) {
                                            quesbuild.append("\u221A").append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum")).append(" ");
                                        }else if (jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesSign").equals("hcf")) {
                                            quesbuild.append("HCF ").append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum")).append(" ");
                                        } else if (jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesSign").equals("lcm")) {
                                            quesbuild.append("LCM ").append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum")).append(" ");
                                        }else {
                                            quesbuild.append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum"));
                                            quesbuild.append("\n");
                                        }
                                    } else {
                                        // Later operands put their symbol before the number and
                                        // end with a newline. For example, [plus "12", sub "5",
                                        // plus "7"] renders as "12", "-  5" and " + 7" on three
                                        // lines, right-aligned by the END gravity above. [multiply
                                        // "23", multiply "4"] renders as " 23 ×  4".
                                        if (jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesSign").equals("plus")) {
                                            quesbuild.append(" ").append("+ ").append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum"));
                                            quesbuild.append("\n");
                                        } else if (jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesSign").equals("sub")) {
                                            quesbuild.append("-  ").append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum"));
                                            quesbuild.append("\n");
                                        } else if (jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesSign").equals("multiply")) {
                                            quesbuild.append("\u00D7  ").append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum"));
                                            quesbuild.append("\n");
                                        } else if (jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesSign").equals("division")) {
                                            quesbuild.append(" \u00F7 ").append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum"));
                                            quesbuild.append("\n");
                                        } else {
                                            quesbuild.append(" ").append(jArrayAbacusTestDataInner.getJSONObject(jjj).getString("quesNum"));
                                            quesbuild.append("\n");
                                        }
                                    }
                                    Log.e("QUESTIONJSON", i + " --> " + jArrayAbacusTestDataInner.toString());
                                }
                            }


                        }

                        // Shows the built text, which is empty when no element matched.
                        questionCell.setText(quesbuild);

                        Log.e("INDEXI0", " try --> ");
                    } catch (Exception ex) {
                        // The exception is only logged, and the cell keeps no text.
                        Log.e("INDEXI0", " Exception --> " + ex);
                    }
                } else if (i == 1) {
                    // Looks up the 1-based column number as a string; if there is no entry for
                    // that quesNum, the cell shows no text.
                    questionCell.setText(timeTakenAnsMap.get(String.valueOf(j + 1)));
                    questionCell.setGravity(Gravity.CENTER);

                }

                // Cells are added after the label, so column 0 holds the labels and column j+1
                // holds question j+1.
                row.addView(questionCell);
            }
            if (i > -1) {
                row.setOnClickListener(v -> {
                    final TableRow tableRow = (TableRow) v;
                });
            }


            // 5) ADD ROW TO TABLE LAYOUT
            mTableLayout.addView(row, layoutParams);

            // Separator rows follow data rows only, so the header sits directly above row 0.
            if (i > -1) {
                // 6) ADD SEPARATOR ROW

                TableRow trSep = new TableRow(this);
                TableLayout.LayoutParams trParamsSep = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                trParamsSep.setMargins(0, 0, 0, 0);
                trSep.setLayoutParams(trParamsSep);

                TextView tvSep = new TextView(this);
                TableRow.LayoutParams tvSepLay = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                // The separator cell spans four columns, starting from the first.
                tvSepLay.span = 4;
                tvSep.setLayoutParams(tvSepLay);
                tvSep.setBackgroundColor(Color.parseColor("#d9d9d9"));
                // setHeight takes pixels, so this gives a 1-pixel grey line.
                tvSep.setHeight(1);

                trSep.addView(tvSep);
                mTableLayout.addView(trSep, trParamsSep);
            }

        }

    }


}
