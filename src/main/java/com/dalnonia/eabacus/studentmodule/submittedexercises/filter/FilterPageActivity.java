/*
 * Lets a student pick a start date, an end date and one of three exercise kinds, then loads the
 * matching completed exercises from the server in pages of 25 and shows them in a three-column
 * grid. The two date pickers store the range in yyyy-MM-dd form for the request and show it as
 * dd-MM-yyyy on the labels. Choosing a kind resets the list and asks getExerciseData for offset 0.
 * The scroll listener then asks for offset currentItem+1 whenever the grid nears its end, and
 * flagLazy keeps at most one page request running. The "TYPE" intent extra picks which family of
 * request flags is sent and which list screen the back actions return to.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.submittedexercises.GroupSubmittedActivities;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveActivitiesActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is kept in fields because the date listeners, the radio listener, the scroll
 * listener and the Volley callbacks all read and reset the same list, adapter, counters and dates.
 */
public class FilterPageActivity extends AppCompatActivity implements FilterAdapter.ItemClickListener {
    /**
     * The date labels double as the "date chosen" check: getExerciseData refuses to run while
     * either label still reads DD-MM-YYYY.
     */
    private TextView startDate,endDate,txt_ActType,txt_dataNotFound;
    private RadioGroup radioGroup3rd;
    private RadioButton rdoBtnType1,rdoBtnType2,rdoBtnType3;
    /**
     * Rows shown in the grid. Each reset replaces this list with a new one rather than clearing
     * it, so the adapter is rebuilt to point at the new list.
     */
    private List<ExerciseModel> listOfExercise;
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    /**
     * start_date and end_date are null until a date is picked. type stays "NONE" until a kind is
     * chosen, and "NONE" matches no case in the scroll switch, so scrolling before a choice sends
     * nothing.
     */
    private String start_date,end_date,type="NONE";
    /**
     * Gate for scroll paging. It starts true, is set false when a page is requested, and is set
     * true again only when a non-empty page arrives.
     */
    private boolean flagLazy = true;
    private int currentItem=-1;
    /**
     * Created on the first request and reused after that; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_page);

        Utilities.preventSSNSR(getWindow());

        startDate = findViewById(R.id.reports_flt_txt_str_dte);
        txt_dataNotFound = findViewById(R.id.txt_dataNotFound);
        endDate = findViewById(R.id.reports_flt_txt_end_dte);
        txt_ActType = findViewById(R.id.txt_ActType);
        // The header shows the same TYPE value that later selects the request flags and the back
        // target.
        txt_ActType.setText(getIntent().getStringExtra("TYPE"));

        radioGroup3rd = findViewById(R.id.radioGroup3rd);

        rdoBtnType1  = findViewById(R.id.rdoBtnType1);
        rdoBtnType2  = findViewById(R.id.rdoBtnType2);
        rdoBtnType3  = findViewById(R.id.rdoBtnType3);

        listOfExercise = new ArrayList<>();

        recyclerView = findViewById(R.id.rvNumbers);

        // Three columns per row. The scroll listener also uses this manager to read the last fully
        // visible position and the item count.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this,3);

        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new FilterAdapter(this, listOfExercise);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        TextView txt_InstructorName = findViewById(R.id.txt_InstructorName);

        // The same preferences store supplies StudentId to getParams when a request is built.
        SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);

        txt_InstructorName.setText(sharedPreferences.getString("InstructorName", "Instructor Name Here"));

        ImageView imgBack = findViewById(R.id.imageGIFView);
        imgBack.setOnClickListener(view -> onBackPressed());

        // Returns to the list screen that matches TYPE and finishes this one. Any value other than
        // "LIVE SUBMITTED" or "GROUP SUBMITTED" leads to SubmittedActivitiesActivity.
        findViewById(R.id.backToPage).setOnClickListener(view -> {
            if (getIntent() != null) {
                if(getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                    startActivity(new Intent(this, SubmittedLiveActivitiesActivity.class));
                    finish();
                }else {
                    startActivity(new Intent(this, "GROUP SUBMITTED".equals(getIntent().getStringExtra("TYPE")) ? GroupSubmittedActivities.class : SubmittedActivitiesActivity.class));
                    finish();
                }
            }else{
                finish();
            }
        });

        // A new start date invalidates the current results. The code clears the kind selection,
        // the list and the row counter so that rows from different ranges never mix, and the user
        // must choose a kind again to reload.
        startDate.setOnClickListener(v -> {
            currentItem=-1;
            rdoBtnType1.setChecked(false);
            rdoBtnType2.setChecked(false);
            rdoBtnType3.setChecked(false);
            listOfExercise = new ArrayList<>();
            adapter = new FilterAdapter(this, listOfExercise);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The picker opens on today's date.
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            Log.v("1","------------------->works");
            // date picker dialog
            DatePickerDialog picker = new DatePickerDialog(this,
                    (view, year1, monthOfYear, dayOfMonth) -> {
                        try {

                            // monthOfYear is zero-based, so 1 is added. The day and month are not
                            // padded here, but parsing with yyyy-MM-dd and formatting again pads
                            // them; month 3 day 7 come out as "03" and "07".
                            String dateStr = year1 + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

                            Date fromDate = inputFormat.parse(dateStr);
                            String targetStartDate = inputFormat.format(fromDate);
                            // The server receives start_date with a time appended in getParams;
                            // the label only shows the dd-MM-yyyy form.
                            start_date = targetStartDate;
                            outputFormat.parse(dateStr);
                            String targetStartDate1 = outputFormat.format(fromDate);
                            startDate.setText(targetStartDate1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, year, month, day);
            // Dates after the current moment cannot be picked.
            picker.getDatePicker().setMaxDate(System.currentTimeMillis());
            picker.show();
            // The dialog buttons exist only after show(), so they are recoloured after that call.
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        });

        // Does the same as the start-date listener but fills end_date; changing it also clears the
        // kind selection and the loaded rows.
        endDate.setOnClickListener(v -> {
            currentItem=-1;
            rdoBtnType1.setChecked(false);
            rdoBtnType2.setChecked(false);
            rdoBtnType3.setChecked(false);
            listOfExercise = new ArrayList<>();
            adapter = new FilterAdapter(this, listOfExercise);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            // date picker dialog
            DatePickerDialog picker = new DatePickerDialog(this,
                    (view, year1, monthOfYear, dayOfMonth) -> {
                        try {
                            String dateStr = year1 + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

                            Date fromDate = inputFormat.parse(dateStr);

                            String targetEndDate = inputFormat.format(fromDate);
                            this.end_date = targetEndDate;
                            outputFormat.parse(dateStr);
                            String targetEndDate2 = outputFormat.format(fromDate);
                            endDate.setText(targetEndDate2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, year, month, day);
            picker.getDatePicker().setMaxDate(System.currentTimeMillis());
            picker.show();
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        });

        // Clearing the group reports checkedId -1, and the guard ignores that case. Each real
        // choice resets the grid and requests the first page: offset 0, limit 25, status FIRST.
        radioGroup3rd.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            if (null != radioButton && checkedId > -1) {
                currentItem=-1;
                listOfExercise = new ArrayList<>();
                adapter = new FilterAdapter(this, listOfExercise);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if(radioButton == rdoBtnType1){
                    type="Regular";
                    // The adapter built just above still points at the earlier empty list. The
                    // response handler builds a new adapter from this list when rows arrive.
                    listOfExercise = new ArrayList<>();
                    if (getIntent() != null) {
                        // Only the exact "LIVE SUBMITTED" extra selects the live request flags;
                        // "GROUP SUBMITTED" the group ones, any other value the practice ones.
                        if(getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                            getExerciseData("get_completed_excercise_live_offset_sedate", "0", "25", "FIRST");
                        }else if(getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                            getExerciseData("get_completed_excercise_group_offset_sedate", "0", "25", "FIRST");
                        }else {
                            getExerciseData("get_completed_excercise_offset_sedate", "0", "25", "FIRST");
                        }
                    } else {
                        // Without an intent no flag family can be chosen, so nothing is requested.
                        Toast.makeText(this, "No Data Found", Toast.LENGTH_LONG).show();
                    }
                }else if(radioButton == rdoBtnType2){
                    // The kind is remembered in type so that later scroll pages use the same flag
                    // family.
                    type="Sound";
                    listOfExercise = new ArrayList<>();
                    if (getIntent() != null) {
                        if(getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                            getExerciseData("get_completed_excercise_live_sound_offset_sedate", "0", "25", "FIRST");
                        }else if(getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                            // The group flags for the sound and flash kinds carry a different
                            // prefix from the regular group flag. They are sent to the server
                            // exactly as written.
                            getExerciseData("get_completed_excercise_live_group_sound_offset_sedate", "0", "25", "FIRST");
                        }else {
                            getExerciseData("get_completed_excercise_sound_offset_sedate", "0", "25", "FIRST");
                        }
                    } else {
                        Toast.makeText(this, "No Data Found", Toast.LENGTH_LONG).show();
                    }
                }else if(radioButton == rdoBtnType3){
                    type="Flash";
                    listOfExercise = new ArrayList<>();
                    if (getIntent() != null) {
                        if(getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                            getExerciseData("get_completed_excercise_live_flash_offset_sedate", "0", "25", "FIRST");
                        }else if(getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                            getExerciseData("get_completed_excercise_live_group_flash_offset_sedate", "0", "25", "FIRST");
                        }else {
                            getExerciseData("get_completed_excercise_flash_offset_sedate", "0", "25", "FIRST");
                        }
                    } else {
                        Toast.makeText(this, "No Data Found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The ydy counter and the onScrollStateChanged override add no behaviour; only onScrolled
        // drives paging.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int ydy = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a page request.
                if (dy > 0) {
                    // Despite its name, this holds the position of the last fully visible item,
                    // not a count.
                    int visibleItemCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    int total = linearLayoutManager.getItemCount();
                    // A page is requested when the item count is at most that position plus 2.
                    // With 25 rows (positions 0–24), the request fires once position 23 is fully
                    // visible.
                    if (total <= visibleItemCount+2) {
                        // flagLazy is false while a page loads and after an empty page, a parse
                        // failure or a network error, which stops further page requests.
                        if(flagLazy){
                            flagLazy=false;
                            // The remembered kind and the TYPE extra select the same flag that
                            // loaded the first page. Only the offset moves forward.
                            switch (type) {
                                case "Regular":
                                    if (getIntent() != null) {
                                        if(getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                                            getExerciseData("get_completed_excercise_live_offset_sedate", String.valueOf(currentItem+1), "25", "SCROLL");
                                        }else if(getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                                            getExerciseData("get_completed_excercise_group_offset_sedate", String.valueOf(currentItem+1), "25", "SCROLL");
                                        }else {
                                            getExerciseData("get_completed_excercise_offset_sedate", String.valueOf(currentItem+1), "25", "SCROLL");
                                        }
                                    } else {
                                        Toast.makeText(FilterPageActivity.this, "No Data Found", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case "Sound":
                                    if (getIntent() != null) {
                                        if(getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                                            getExerciseData("get_completed_excercise_live_sound_offset_sedate", String.valueOf(currentItem+1), "25", "SCROLL");
                                        }else if(getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                                            getExerciseData("get_completed_excercise_live_group_sound_offset_sedate", String.valueOf(currentItem+1), "25", "SCROLL");
                                        }else {
                                            getExerciseData("get_completed_excercise_sound_offset_sedate", String.valueOf(currentItem+1), "25", "SCROLL");
                                        }
                                    } else {
                                        Toast.makeText(FilterPageActivity.this, "No Data Found", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case "Flash":
                                    if (getIntent() != null) {
                                        if(getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                                            getExerciseData("get_completed_excercise_live_flash_offset_sedate", String.valueOf(currentItem+1), "25", "SCROLL");
                                        }else if(getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                                            getExerciseData("get_completed_excercise_live_group_flash_offset_sedate", String.valueOf(currentItem+1), "25", "SCROLL");
                                        }else {
                                            getExerciseData("get_completed_excercise_flash_offset_sedate", String.valueOf(currentItem+1), "25", "SCROLL");
                                        }
                                    } else {
                                        Toast.makeText(FilterPageActivity.this, "No Data Found", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                            }
                        }
                    }
                }
            }

        });

    }

    /**
     * Checks that both dates are chosen, shows a blocking progress dialog and POSTs to
     * URLs.SERVER_URL. The "result" array in the response is turned into ExerciseModel rows, which
     * are added to the grid. The status argument matters only for an empty result: FIRST shows the
     * not-found text, SCROLL leaves the current rows in place.
     */
    private void getExerciseData(String callType,String offset,String limit,String status){
        // If a date is missing, no request is sent. The kind buttons are unchecked so the user
        // must choose again after picking the date.
        if(startDate.getText().toString().trim().equals("DD-MM-YYYY")){
            rdoBtnType1.setChecked(false);
            rdoBtnType2.setChecked(false);
            rdoBtnType3.setChecked(false);
            Toast.makeText(this,"Please Select Start Date",Toast.LENGTH_LONG).show();
        }else if(endDate.getText().toString().trim().equals("DD-MM-YYYY")){
            rdoBtnType1.setChecked(false);
            rdoBtnType2.setChecked(false);
            rdoBtnType3.setChecked(false);
            Toast.makeText(this,"Please Select End Date",Toast.LENGTH_LONG).show();
        }else{
            final SweetAlertDialog progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Please Wait...!");
            // The dialog cannot be dismissed by the user. Only the success, failure or error paths
            // below close it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // A new page buffer is made for each request and captured by the response lambda. Rows
            // are added to the shown list only after the whole page has parsed.
            List<ExerciseModel> tempList  = new ArrayList<>();

            tempList.clear();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {

                Log.e("SUBMITTEDEX-->", " --> "+response);
                try {
                    JSONObject jsonObject = null;
                    // Parsing starts at the first '{', so any text before the JSON object is
                    // skipped. A response with no '{' gives substring(-1), which throws and is
                    // handled by the catch below.
                    jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    // An empty result means no more rows, so paging stops.
                    if(jsonArray.toString().equals("[]")){
                        this.flagLazy=false;
                        if(status.equals("FIRST")){
                            txt_dataNotFound.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }else{
                        txt_dataNotFound.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        this.flagLazy=true;
                        Log.e("SUBMITTEDEX-->"," jsonArray --> "+ jsonArray);
                        // getString throws if any row lacks one of these keys. The catch then
                        // discards the whole page, because tempList has not yet been added to the
                        // shown list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ExerciseModel subMitModel = new ExerciseModel();
                            subMitModel.setExcercise_type(jsonArray.getJSONObject(i).getString("excercise_type"));
                            subMitModel.setTimeStamp( jsonArray.getJSONObject(i).getString("timestamp"));
                            subMitModel.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                            subMitModel.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                            subMitModel.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                            // Every row stores the full page array as a string, not just its own
                            // object.
                            subMitModel.setJsonObjectIs(jsonArray.toString());
                            subMitModel.setJsAnswer(jsonArray.getJSONObject(i).getString("answers"));
                            tempList.add(subMitModel);
                            // currentItem is the index of the last row loaded since the last reset (-1:
                            // none). The scroll listener asks for offset currentItem+1; after a first
                            // page of 25 rows, offset 25.
                            this.currentItem++;
                        }

                        // Appends the page, rebuilds the adapter and scrolls to the first new row.
                        // With 25 rows already shown and 25 new ones, the count is 50 and the
                        // scroll goes to position 25; for a first page it goes to 0.
                        listOfExercise.addAll(tempList);
                        adapter = new FilterAdapter(this, listOfExercise);
                        recyclerView.setAdapter(adapter);
                        recyclerView.scrollToPosition(adapter.getItemCount()-tempList.size());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A parse failure stops paging until a later non-empty page sets the flag
                    // again.
                    this.flagLazy=false;
                    progressDialog.dismiss();
                    Log.e("SUBMITTEDEX-->"," Exception --> "+ e);
                }
                progressDialog.dismiss();
            }, error -> {
                Log.e("SUBMITTEDEX-->", " -->error  "+String.valueOf(error));
                SweetAlertDialog pDialog = new SweetAlertDialog(FilterPageActivity.this,SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong"+"\n"+"try again!");
                pDialog.show();
                progressDialog.dismiss();
                this.flagLazy=false;
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                    Map<String, String> params = new HashMap<>();
                    params.put("u_flag", callType);
                    params.put("limit", limit);
                    params.put("offset", offset);
                    params.put("sdate", start_date+" 00:00:01");
                    params.put("edate", end_date+" 23:59:59");
                    params.put("student_id",sharedPreferences.getString("StudentId", "0"));
                    Log.e("SUBMITTEDEX-->", " -->params  "+String.valueOf(params));
                    return params;
                }
            };

            // The timeout is 12.5 seconds. With zero retries and a zero backoff multiplier, each
            // page is attempted once.
            int socketTimeout = 12500;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0, 0);
            stringRequest.setRetryPolicy(policy);

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            requestQueue.add(stringRequest);

        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads, so requests still queued are not
        // processed after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Both the back icon and the system back key land here. After super closes the screen, the
     * list screen for TYPE is started in a fresh task that replaces the back stack. If there is no
     * intent or no TYPE, the Home screen is started instead.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent() != null) {
            if(getIntent().getStringExtra("TYPE")!=null) {
                if(getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                    startActivity(new Intent(FilterPageActivity.this, SubmittedLiveActivitiesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }else {
                    startActivity(new Intent(FilterPageActivity.this, "GROUP SUBMITTED".equals(getIntent().getStringExtra("TYPE")) ? GroupSubmittedActivities.class : SubmittedActivitiesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }else{
                startActivity(new Intent(FilterPageActivity.this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        }else{
            startActivity(new Intent(FilterPageActivity.this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }

        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
