/*
 * Renders one activity's per-question responses as a table. onCreate parses the JSON object in the
 * "JOIS" intent extra into the item array, the operand-and-sign cell count, the operation sign and
 * the start time. loadData then turns those fields into TableLayout rows: a header row, then one
 * row per item holding its number, alternating operand and sign cells, the submitted answer,
 * start, pause and resume times, time taken, the expected answer and a Correct/Wrong verdict,
 * followed by a one-pixel separator row. loadData reads only state set by onCreate and clears the
 * table first, so each call rebuilds it.
 */
package com.dalnonia.eabacus.teachermodule.reports;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity Wise Question Response
 */

public class SubmittedActivityUpdated extends AppCompatActivity {
    /**
     * Starts as the "maxRow" value and is then widened to 2*maxRow-1, the count of alternating
     * operand and sign cells per row. It stays 0 if parsing fails before "maxRow" is read, and
     * then no such cells are built.
     */
    private int maxRows=0;
    private TableLayout mTableLayout;
    /**
     * The item array the table is built from, one data row per element. It stays empty if the
     * extra is missing or fails to parse, which leaves only the header row.
     */
    private JSONArray jArrayAbacusTestData;
    /**
     * Rebuilt from a row's questions as alternating quesNum and quesSign values, for example [5,
     * plus, 3, sub]. Between builds it holds the last list made.
     */
    private ArrayList<String> strings;
    /**
     * Shown unchanged in every data row's Start Time cell. This default survives only if parsing
     * fails before the key is checked; an absent key gives "0:00:00" instead.
     */
    private  String startDateTime="0000-00-00 00:00:00";
    /**
     * The operation name taken from the first question that has a quesSign. It picks the header
     * operand labels, and "NONE" or any unlisted name leaves those labels empty.
     */
    private String signIS="NONE";
    /**
     * Incremented once per even header cell, so starting from 0 a maxRow of 3 labels the operand
     * headers Number1, Number2 and Number3.
     */
    private int queCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_updated);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(this.getWindow());

        // Starts empty so that loadData can still draw the header row when the extra is missing or
        // unreadable.
        jArrayAbacusTestData=new JSONArray();

        if (getIntent() != null){
            Log.e("JOIS", getIntent().getStringExtra("JOIS"));
            try {
                // Any error below jumps straight to the catch, keeping only the fields already
                // assigned.
                JSONObject jsonn = new JSONObject(getIntent().getStringExtra("JOIS"));
                // getString gives the value's text, so a JSON 3 or "3" parses, while 3.5 or
                // non-numeric text throws NumberFormatException, which the catch below handles.
                maxRows=Integer.parseInt(jsonn.getString("maxRow"));
                startDateTime = jsonn.has("startdatetime")
                        ? jsonn.getString("startdatetime")
                        : "0:00:00";
                // Read with getString and parsed again, which accepts the array either embedded
                // directly or as a JSON-encoded string.
                JSONArray jsonArray=new JSONArray(jsonn.getString("abacusTestData"));
                jArrayAbacusTestData=jsonArray;

                // The operation sign comes from the first question that has one, searched from the
                // first item, and it labels the header cells for the whole table. An empty
                // "abacusTestData" throws here.
                JSONArray jsonArrayQuestions=new JSONArray(jArrayAbacusTestData.getJSONObject(0).getString("questions"));
                // Both loops stop as soon as signIS changes. An item without "questions" reads as
                // an empty array and a question without "quesSign" yields "NONE", so the search
                // moves on. An empty quesSign also ends the search, with "" as the sign.
                for(int a=0;a<jArrayAbacusTestData.length() && signIS.equals("NONE");a++){
                    JSONArray itemQuestions=new JSONArray(jArrayAbacusTestData.getJSONObject(a).optString("questions","[]"));
                    for(int q=0;q<itemQuestions.length() && signIS.equals("NONE");q++){
                        signIS=itemQuestions.getJSONObject(q).optString("quesSign","NONE");
                    }
                }
                Log.e("jsonArrayQuestions"," --> "+jsonArrayQuestions);
                Log.e("jArrayAbacusTestData"," --> "+jArrayAbacusTestData);
                // Turns the operand count into the cell count: a maxRow of 3 gives 5 cells
                // (operand, sign, operand, sign, operand). This runs last, so an earlier exception
                // leaves maxRows at the raw maxRow or at 0.
                maxRows=maxRows+(maxRows-1);
            }catch (Exception e){
                // Failures are only printed; the table is still built from whatever state was set.
                e.printStackTrace();
            }
        }

        mTableLayout = (TableLayout) findViewById(R.id.tableInvoices);
        // All columns share the spare width.
        mTableLayout.setStretchAllColumns(true);

        // Builds the table synchronously on the UI thread right after parsing.
        startLoadData();
    }
    // Class with extends AsyncTask class
   class LoadDataTask extends AsyncTask<Integer, Integer, String> {
        // Can use UI thread here
        @Override
        protected void onPreExecute() {
        }
        // Automatically done on worker thread (separate from UI thread)
        @Override
        protected String doInBackground(final Integer... args) {
            // Only waits two seconds on the worker thread; onPostExecute ignores the returned
            // string.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "Task Completed.";
        }
        // Can use UI thread here
        @Override
        protected void onPostExecute(final String result) {
            // Runs on the UI thread after the wait, which loadData needs because it creates views
            // and adds them.
            loadData();
        }
        // Can use UI thread here
        @Override
        protected void onProgressUpdate(final Integer... values) {
        }
    }

    public void startLoadData(){
        // Calls loadData directly, without the two-second delay of LoadDataTask.
        loadData();
    }
    public void loadData(){
        // The whole build sits in one try. A JSON error in any cell stops it: rows already added
        // stay, while the row being built and all later rows are dropped.
        try{
            // getDimension returns pixels, which is why each size is applied with COMPLEX_UNIT_PX
            // below. Header cells use smallTextSize and data cells use verysmallTextSize.
            int verysmallTextSize = (int) getResources().getDimension(R.dimen.font_size_verysmall);
            int smallTextSize = (int) getResources().getDimension(R.dimen.font_size_small);
            int mediumTextSize = (int) getResources().getDimension(R.dimen.font_size_medium);

            SimpleDateFormat sfd = new SimpleDateFormat("dd MMM, yyyy");

            DecimalFormat df = new DecimalFormat("0.00");
            /** Remove All TableLayout Rows Before Start */
            mTableLayout.removeAllViews();

            /** Create a TableRow Dynamically **/
            for(int i=-1;i<jArrayAbacusTestData.length();i++){
                // Logs the list left by the previous data row; before any data row has been built
                // it is null.
                Log.e("Mtrings",strings+"--");
                /** Declare Cell Views **/
                TextView txtQuestionNumber = new TextView(this);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                txtQuestionNumber.setLayoutParams(params);
                txtQuestionNumber.setGravity(Gravity.LEFT);
                txtQuestionNumber.setPadding(15, 15, 15, 15);

                if (i==-1){
                    txtQuestionNumber.setText("Question No.");
                    txtQuestionNumber.setBackgroundColor(Color.parseColor("#f0f0f0"));
                    txtQuestionNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
                }else {
                    txtQuestionNumber.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    // Question numbers shown are 1-based.
                    txtQuestionNumber.setText(String.valueOf(i + 1));
                    txtQuestionNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                }

                TextView txtUserInput = new TextView(this);

                if (i==-1){
                    // Header and data cells swap their width and height params: header cells are
                    // FILL_PARENT by WRAP_CONTENT and data cells WRAP_CONTENT by FILL_PARENT. The
                    // other text columns repeat this pattern.
                    txtUserInput.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    txtUserInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
                }else{
                    txtUserInput.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT));
                    txtUserInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                }

                txtUserInput.setGravity(Gravity.LEFT);
                txtUserInput.setPadding(15, 15, 15, 15);

                if (i==-1){
                    txtUserInput.setText("User Input");
                    txtUserInput.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }else {
                    txtUserInput.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtUserInput.setTextColor(Color.parseColor("#000000"));
                    // An empty submittedAns shows "Not Attempted". A missing key throws and ends
                    // the build.
                    txtUserInput.setText(jArrayAbacusTestData.getJSONObject(i).getString("submittedAns").equals("")?"Not Attempted":jArrayAbacusTestData.getJSONObject(i).getString("submittedAns"));
                }

                 TextView txtResumeTime = new TextView(this);

                 if (i==-1){
                     txtResumeTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                     txtResumeTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
                 }else{
                     txtResumeTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT));
                     txtResumeTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                 }

                txtResumeTime.setGravity(Gravity.LEFT);
                txtResumeTime.setPadding(15, 15, 15, 15);

                if (i==-1){
                    txtResumeTime.setText("Resume Time");
                    txtResumeTime.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }else {
                    txtResumeTime.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtResumeTime.setTextColor(Color.parseColor("#000000"));
                    // A missing or empty resumeTime shows the placeholder "0000-00-00 00:00:00",
                    // and the pause time column does the same.
                    txtResumeTime.setText(jArrayAbacusTestData.getJSONObject(i).has("resumeTime") && !jArrayAbacusTestData.getJSONObject(i).getString("resumeTime").equals("")?jArrayAbacusTestData.getJSONObject(i).getString("resumeTime"):"0000-00-00 00:00:00");
                }

                TextView txtTimeTaken = new TextView(this);

                if (i==-1){
                    txtTimeTaken.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    txtTimeTaken.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
                }else{
                    txtTimeTaken.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT));
                    txtTimeTaken.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                }

                txtTimeTaken.setGravity(Gravity.LEFT);
                txtTimeTaken.setPadding(15, 15, 15, 15);

                if (i==-1){
                    txtTimeTaken.setText("Time Taken");
                    txtTimeTaken.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }else {
                    txtTimeTaken.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtTimeTaken.setTextColor(Color.parseColor("#000000"));
                    // Shown as stored; a missing timeRequired key throws and ends the build.
                    txtTimeTaken.setText(jArrayAbacusTestData.getJSONObject(i).getString("timeRequired"));
                }
                TextView txtCorrectInput = new TextView(this);

                if (i==-1){
                    txtCorrectInput.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    txtCorrectInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
                }else{
                    txtCorrectInput.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT));
                    txtCorrectInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                }

                txtCorrectInput.setGravity(Gravity.LEFT);
                txtCorrectInput.setPadding(15, 15, 15, 15);

                if (i==-1){
                    txtCorrectInput.setText("Correct Input");
                    txtCorrectInput.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }else {
                    txtCorrectInput.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtCorrectInput.setTextColor(Color.parseColor("#000000"));
                    txtCorrectInput.setText(jArrayAbacusTestData.getJSONObject(i).getString("quesAns"));
                }
                TextView txtResult = new TextView(this);

                if (i==-1){
                    txtResult.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    txtResult.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
                }else{
                    txtResult.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT));
                    txtResult.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                }

                txtResult.setGravity(Gravity.LEFT);
                txtResult.setPadding(15, 15, 15, 15);

                if (i==-1){
                    txtResult.setText("Result");
                    txtResult.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }else {
                    txtResult.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtResult.setTextColor(Color.parseColor("#000000"));
                    // Plain string comparison of quesAns and submittedAns. "12" against "12" is
                    // Correct, but "12" against "12.0" or " 12" is Wrong. An unattempted, empty
                    // answer counts as Wrong unless quesAns is also empty.
                    txtResult.setText(jArrayAbacusTestData.getJSONObject(i).getString("quesAns").equals(jArrayAbacusTestData.getJSONObject(i).getString("submittedAns"))?"Correct":"Wrong");
                }

                // The Start Time cell is a vertical LinearLayout so that a data row can stack a
                // second line under the time.
                LinearLayout linearStartTime = new LinearLayout(this);
                linearStartTime.setOrientation(LinearLayout.VERTICAL);
                linearStartTime.setPadding(15, 10, 15, 10);
                linearStartTime.setBackgroundColor(Color.parseColor("#f8f8f8"));

                TextView txtStartTime = new TextView(this);

                if (i==-1){
                    txtStartTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                    txtStartTime.setPadding(15,5,15, 5);
                    txtStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
                }else {
                    txtStartTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                    txtStartTime.setPadding(15,0,15, 5);
                    txtStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                }
                txtStartTime.setGravity(Gravity.LEFT);

                if (i==-1){
                   txtStartTime.setText("Start Time");
                    txtStartTime.setBackgroundColor(Color.parseColor("#f0f0f0"));
                }else {
                    txtStartTime.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    txtStartTime.setTextColor(Color.parseColor("#000000"));
                    txtStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                    // Every data row shows the same activity-level startDateTime rather than a
                    // per-question value.
                    txtStartTime.setText(startDateTime);
                }
                linearStartTime.addView(txtStartTime);
                // Only data rows get the second line, a TextView holding a single space.
                if(i>-1) {

                    TextView txtDueStartTime = new TextView(this);
                    txtDueStartTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    txtDueStartTime.setGravity(Gravity.RIGHT);
                    txtDueStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                    txtDueStartTime.setPadding(15,1,15, 5);
                    txtDueStartTime.setTextColor(Color.parseColor("#aaaaaa"));
                    txtDueStartTime.setBackgroundColor(Color.parseColor("#f8f8f8"));

                    txtDueStartTime.setText(" ");
                    linearStartTime.addView(txtDueStartTime);

                }

                // The Pause/Exit cell uses the same two-line layout. Here the container's
                // background, not only the text's, switches between header and data colors.
                LinearLayout linearExitTime = new LinearLayout(this);
                linearExitTime.setOrientation(LinearLayout.VERTICAL);
                linearExitTime.setGravity(Gravity.RIGHT);
                linearExitTime.setPadding(15, 10, 15, 10);
                linearExitTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

                TextView txtExitTime = new TextView(this);
                if (i==-1){
                    txtExitTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                    txtExitTime.setPadding(15,5,15, 5);
                    linearExitTime.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }else {
                    txtExitTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    txtExitTime.setPadding(15,0,15, 5);
                    linearExitTime.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                txtExitTime.setGravity(Gravity.LEFT);

                if (i==-1){
                    txtExitTime.setText("Pause/Exit Time");
                    txtExitTime.setBackgroundColor(Color.parseColor("#f7f7f7"));
                    txtExitTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);
                }else {
                    txtExitTime.setBackgroundColor(Color.parseColor("#ffffff"));
                    txtExitTime.setTextColor(Color.parseColor("#000000"));
                    txtExitTime.setText(jArrayAbacusTestData.getJSONObject(i).has("pauseTime") && !jArrayAbacusTestData.getJSONObject(i).getString("pauseTime").equals("")?jArrayAbacusTestData.getJSONObject(i).getString("pauseTime"):"0000-00-00 00:00:00");
                    txtExitTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                }

                linearExitTime.addView(txtExitTime);

                if(i>-1) {
                    TextView txtDueExitTime = new TextView(this);

                    txtDueExitTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    txtDueExitTime.setGravity(Gravity.LEFT);
                    txtDueExitTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                    txtDueExitTime.setPadding(15,2,15, 5);
                    txtDueExitTime.setTextColor(Color.parseColor("#00afff"));
                    txtDueExitTime.setBackgroundColor(Color.parseColor("#ffffff"));

                    txtDueExitTime.setText(" ");
                    linearExitTime.addView(txtDueExitTime);
                }

                TableRow tableRowSeparator = new TableRow(this);
                // Row ids are 0 for the header and 1 to n for the data rows.
                tableRowSeparator.setId(i + 1);
                TableLayout.LayoutParams tableRowSeparatorParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tableRowSeparatorParams.setMargins(0,0,0,0);
                tableRowSeparator.setPadding(15, 0, 15, 0);
                tableRowSeparator.setLayoutParams(tableRowSeparatorParams);

                // Column order is fixed by the addView calls: question number here, then the
                // maxRows operand and sign cells, then User Input, Start Time, Pause/Exit Time,
                // Resume Time, Time Taken, Correct Input and Result. Header titles follow the same
                // order, so they line up with the data.
                tableRowSeparator.addView(txtQuestionNumber);










                ArrayList<TextView> textViews = new ArrayList<>();



                // k walks the operand and sign cells: even k holds an operand and odd k holds the
                // sign before the next operand.
                for(int k=0;k<maxRows;k++){
                    /** Declare Cell Views **/
                    TextView questionCell = new TextView(this);
                    questionCell.setTextSize(20);

                    if (i==-1){
                        questionCell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,smallTextSize);

                    }else{
                        questionCell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT));
                        questionCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,verysmallTextSize);
                    }

                    questionCell.setGravity(Gravity.LEFT);
                    questionCell.setPadding(15, 15, 15, 15);

                    if (i==-1){
                        // Header labels depend on signIS. "plus", "lcm" and "hcf" number the
                        // operands Number1, Number2 and so on. "multiply" and "division" name only
                        // the first operand Multiplicand or Dividend and call every later one
                        // Multiplier or Divisor. "sqrroot" labels each one "Number", and any other
                        // value leaves the label empty.
                        if (k%2==0){
                            queCount=queCount+1;
                            if (signIS.equals("plus")){
                                questionCell.setText("Number"+queCount);
                            }else if(signIS.equals("multiply")){
                                if(k==0){
                                    questionCell.setText("Multiplicand");
                                }else{
                                    questionCell.setText("Multiplier");
                                }
                            }else if(signIS.equals("division")){
                                if (k==0){
                                    questionCell.setText("Dividend");
                                }else {
                                    questionCell.setText("Divisor");
                                }
                            }else if (signIS.equals("sqrroot")){
                                questionCell.setText("Number");
                            }else if (signIS.equals("lcm")){
                                questionCell.setText("Number"+queCount);
                            }else if (signIS.equals("hcf")){
                                questionCell.setText("Number"+queCount);
                            }
                            questionCell.setBackgroundColor(Color.parseColor("#f7f7f7"));
                        }else {
                            questionCell.setText("Sign");
                            questionCell.setBackgroundColor(Color.parseColor("#f0f0f0"));
                        }
                    }else {

                        // Each data cell parses the row's questions again and rebuilds strings, so
                        // the list is made maxRows times per row.
                        JSONArray jsonArrayQuestions=new JSONArray(jArrayAbacusTestData.getJSONObject(i).getString("questions"));
                        strings=new ArrayList<>();
                        for(int _i=0;_i<jsonArrayQuestions.length();_i++){
                            strings.add(jsonArrayQuestions.getJSONObject(_i).getString("quesNum"));
                            strings.add(jsonArrayQuestions.getJSONObject(_i).getString("quesSign"));
                        }
                        Log.e("arrayList"," --> "+strings);
                        // Scans all of strings and writes only at the matching index. With strings
                        // [5, plus, 3, sub] and 3 cells, k=0 shows 5, k=1 takes strings[3] "sub"
                        // and shows "-", and k=2 shows 3, giving 5 - 3. The first question's sign
                        // is never shown, and cells beyond the row's question count stay blank.
                        for(int j=0;j<strings.size();j++){
                            Log.e("arrayList",(j)+" --> "+strings.get(j));
                            if (k%2==0){
                                if (k==j){
                                    questionCell.setBackgroundColor(Color.parseColor("#f7f7f7"));
                                    questionCell.setText(strings.get(j));
                                }
                            }else if (k+2==j){
                                // Sign cells are centered and shaded even when the name matches
                                // none of the known signs, which leaves their text empty.
                                questionCell.setGravity(Gravity.CENTER);
                                questionCell.setBackgroundColor(Color.parseColor("#f0f0f0"));
                                // Odd cell k sits before operand (k+1)/2, so it shows that
                                // operand's sign name at strings[k+2].
                                if(strings.get(j).equals("plus")){
                                    questionCell.setText("+");
                                }else if(strings.get(j).equals("sub")){
                                    questionCell.setText("-");
                                }else if(strings.get(j).equals("multiply")){
                                    questionCell.setText("×");
                                }else if(strings.get(j).equals("division")){
                                    questionCell.setText("÷");
                                }else if (strings.get(j).equals("sqrroot")){
                                    questionCell.setText("√");
                                }else if (strings.get(j).equals("lcm")){
                                    questionCell.setText("LCM");
                                }else if (strings.get(j).equals("hcf")){
                                    questionCell.setText("HCF");
                                }

                            }
                        }


                        questionCell.setTextColor(Color.parseColor("#000000"));
                    }

                    // Cells are added in k order, so they sit right after the question number
                    // column.
                    tableRowSeparator.addView(questionCell);


                }


                tableRowSeparator.addView(txtUserInput);
                tableRowSeparator.addView(linearStartTime);
                tableRowSeparator.addView(linearExitTime);
                tableRowSeparator.addView(txtResumeTime);


                tableRowSeparator.addView(txtTimeTaken);
                tableRowSeparator.addView(txtCorrectInput);
                tableRowSeparator.addView(txtResult);
                if (i>-1) {
                    tableRowSeparator.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TableRow row = (TableRow) view;
                        }
                    });
                }
                // A row is added only after all its cells are built, so an exception partway
                // through a row leaves no partial row.
                mTableLayout.addView(tableRowSeparator, tableRowSeparatorParams);


                if (i>-1) {
                    // After each data row, a one-pixel gray line is added as its own TableRow; the
                    // header row gets none.
                    TableRow tableRowSeparatordot = new TableRow(this);
                    TableLayout.LayoutParams tableRowSeparatorParamsdot = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    tableRowSeparatorParamsdot.setMargins(0, 0, 0, 0);
                    tableRowSeparatordot.setLayoutParams(tableRowSeparatorParamsdot);
                    TextView textDot = new TextView(this);

                    TableRow.LayoutParams params3 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    // The line cell spans four columns of the table.
                    params3.span = 4;
                    textDot.setLayoutParams(params3);
                    textDot.setBackgroundColor(Color.parseColor("#d9d9d9"));

                    // A height of 1 pixel makes the cell a thin rule instead of a text line.
                    textDot.setHeight(1);
                    tableRowSeparatordot.addView(textDot);

                    mTableLayout.addView(tableRowSeparatordot, tableRowSeparatorParamsdot);
                }



            }

        }catch (Exception e){
            // Only printed; rows added before the failure stay visible.
            e.printStackTrace();
        }
    }
}
