/*
 * Shows a student's submitted exercises as a three-column grid, loaded from the server one page at
 * a time, with an optional start/end date filter. onCreate takes the exercise kind from the "SUB"
 * extra and the list from the "TYPE" extra, wires the views and starts the first undated load.
 * methodCalls or methodCallsDate then picks the server action name and passes it to
 * getExerciseData or getExerciseDataDate, which post to URLs.SERVER_URL through one shared Volley
 * queue. These paths share currentItem, which sets the next offset, flagLazy, which gates the next
 * page on scroll, and callDate, which decides which loader that next page uses. Each page is
 * appended to listOfExercise, the list that backs the adapter.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises.view_more;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.dalnonia.eabacus.studentmodule.submittedexercises.filter.FilterAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
 * Receives row taps from FilterAdapter through onItemClick.
 */
public class ViewMorePageActivity extends AppCompatActivity implements FilterAdapter.ItemClickListener{
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    /**
     * Exercise kind taken from the "SUB" extra. methodCalls and methodCallsDate act only on
     * "Regular", "Flash" or "Sound", so any other value loads nothing. onCreate replaces the
     * initial "NONE" in every branch.
     */
    private String type = "NONE";
    private List<ExerciseModel> listOfExercise;
    /**
     * flagLazy is true while another page may be requested. The scroll listener clears it before
     * it sends a request, and only a non-empty response sets it back. callDate records that the
     * date-filtered loader is active, so scroll paging keeps the same filter.
     */
    private boolean flagLazy = true, callDate = false;
    private TextView txt_dataNotFound, txt_ActType;
    /**
     * Index of the last loaded row. It starts at -1 so the first request sends offset 0, and each
     * parsed row adds one, so after a first page of 15 rows the next offset is 15.
     */
    private int currentItem = -1;
    private RequestQueue requestQueue;
    private RadioGroup radioGroup3rd;
    private RadioButton rdoBtnType1, rdoBtnType2, rdoBtnType3;
    /**
     * Answers JSON keyed by activity name joined directly to timestamp. Only the undated loader
     * fills it, and rows with the same name and timestamp overwrite each other.
     */
    private HashMap<String, String>stringStringHashMap;


    private TextView startDate, endDate;
    /**
     * Chosen dates in yyyy-MM-dd form, as sent to the server. The TextViews hold the dd-MM-yyyy
     * display text, where "DD-MM-YYYY" means no date has been chosen.
     */
    private String start_date, end_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_more_page);

        Utilities.preventSSNSR(getWindow());


        // Without a "SUB" extra the page falls back to the "Regular" kind.
        if (getIntent() != null){
            if (getIntent().getStringExtra("SUB") != null){
                type = getIntent().getStringExtra("SUB");
            }
            else {
                type = "Regular";
            }
        }else{
            type = "Regular";
        }

        stringStringHashMap = new HashMap<>();


        startDate = (TextView)findViewById(R.id.reports_flt_txt_str_dte);
        endDate = (TextView)findViewById(R.id.reports_flt_txt_end_dte);

        txt_ActType = (TextView)findViewById(R.id.txt_ActType);
        txt_ActType.setText(getIntent().getStringExtra("TYPE") +"\n"+ getIntent().getStringExtra("SUB"));

        radioGroup3rd = (RadioGroup) findViewById(R.id.radioGroup3rd);
        rdoBtnType1 = (RadioButton) findViewById(R.id.rdoBtnType1);
        rdoBtnType2 = (RadioButton) findViewById(R.id.rdoBtnType2);
        rdoBtnType3 = (RadioButton) findViewById(R.id.rdoBtnType3);

        listOfExercise = new ArrayList<>();
        recyclerView = findViewById(R.id.rvNumbers);
        txt_dataNotFound = findViewById(R.id.txt_dataNotFound);

        // The scroll listener casts the layout manager back to GridLayoutManager, so switching to
        // another layout manager type would break paging.
        int numberOfColumns = 3;
        GridLayoutManager gaggeredGridLayoutManager = new GridLayoutManager(this,numberOfColumns);
        recyclerView.setLayoutManager(gaggeredGridLayoutManager);
        // The adapter is built on listOfExercise, so the loaders only append to that list and then
        // notify the adapter.
        adapter = new FilterAdapter( this, listOfExercise);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // Opens the date panel only. Nothing loads until both dates are picked.
        findViewById(R.id.filterIndu).setOnClickListener(view -> findViewById(R.id.layCalendarView).setVisibility(View.VISIBLE));
        // Clears both dates and restarts the list without the date filter. Resetting callDate means later
        // scrolls use the undated loader again.
        findViewById(R.id.remove).setOnClickListener(view -> {
            startDate.setText("DD-MM-YYYY");
            start_date = "";
            endDate.setText("DD-MM-YYYY");
            end_date = "";
            recyclerView.setVisibility(View.VISIBLE);
            txt_dataNotFound.setVisibility(View.GONE);
            callDate = false;
            currentItem = -1;
            listOfExercise.clear();
            adapter.notifyDataSetChanged();
            findViewById(R.id.layCalendarView).setVisibility(View.GONE);
            methodCalls();
        });



        // This is the same preferences file the loaders read StudentId from.
        SharedPreferences preferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

        TextView txt_InstructorName = findViewById(R.id.txt_InstructorName);
        txt_InstructorName.setText(preferences.getString("InstructorName", "Instructor Name Here"));

        ImageView imgBackBtn = findViewById(R.id.imageGIFView);
        imgBackBtn.setOnClickListener(view -> onBackPressed());

        // This button only finishes the screen. The image button above goes through onBackPressed,
        // which also reopens a parent screen.
        findViewById(R.id.backToPage).setOnClickListener(view -> finish());

        // Picking a start date empties the grid at once by binding a fresh empty list and adapter.
        // It resets currentItem so the next dated query starts at offset 0. It does not fetch
        // anything, because a query also needs the end date.
        startDate.setOnClickListener(v -> {
            currentItem = -1;
            rdoBtnType1.setChecked(false);
            rdoBtnType2.setChecked(false);
            rdoBtnType3.setChecked(false);

            // The field is reassigned rather than cleared, so later appends go into the list bound
            // to the new adapter.
            listOfExercise = new ArrayList<>();
            adapter = new FilterAdapter(this, listOfExercise);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);

            Log.v("1", "------------------->works");
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, year, monthOfYear, dayOfMonth) -> {
                try {

                    // DatePicker months are zero-based, hence the +1. The string is unpadded:
                    // month index 2 and day 5 give "...-3-5", and the parse/format round trip
                    // through yyyy-MM-dd pads this to "...-03-05" for the server.
                    String stringDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    SimpleDateFormat formatterNew = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat formatterSystem = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = formatterNew.parse(stringDate);
                    start_date = formatterNew.format(date);
                    formatterSystem.parse(stringDate);
                    // The same Date is formatted as dd-MM-yyyy for display, so the example above
                    // shows as "05-03-...".
                    String formattedDate = formatterSystem.format(date);
                    startDate.setText(formattedDate);

                } catch (Exception e) { e.printStackTrace(); }

            }, yy, mm, dd);

            // Caps the picker at the current time so no future date can be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            // AlertDialog creates its buttons during show(), so the text colours can only be set
            // after showing.
            Button neutralButton = datePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            neutralButton.setTextColor(Color.BLACK);
            Button neutralButton2 = datePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            neutralButton2.setTextColor(Color.BLACK);

        });

        // Like the start picker, this clears the grid and resets the offset before anything else,
        // so picking the end date again queries from offset 0.
        endDate.setOnClickListener(v -> {
            currentItem = -1;
            rdoBtnType1.setChecked(false);
            rdoBtnType2.setChecked(false);
            rdoBtnType3.setChecked(false);

            listOfExercise = new ArrayList<>();
            listOfExercise.clear();
            adapter = new FilterAdapter(this, listOfExercise);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The placeholder text is the only check that a start date exists, and the end picker
            // is not offered until one is chosen.
            if (startDate.getText().toString().trim().equals("DD-MM-YYYY")){
                Toast.makeText(this, "Please Select Start Date", Toast.LENGTH_LONG).show();
            }else{

                final Calendar calendar = Calendar.getInstance();
                int yy = calendar.get(Calendar.YEAR);
                int mm = calendar.get(Calendar.MONTH);
                int dd = calendar.get(Calendar.DAY_OF_MONTH);

                Log.v("1", "------------------->works");
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, (datePicker, year, monthOfYear, dayOfMonth) -> {
                    try {

                        String stringDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        SimpleDateFormat formatterNew = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat formatterSystem = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = formatterNew.parse(stringDate);
                        end_date = formatterNew.format(date);
                        formatterSystem.parse(stringDate);
                        String formattedDate = formatterSystem.format(date);
                        endDate.setText(formattedDate);


                        // Choosing the end date is what runs the filtered query. Passing "FIRST"
                        // lets an empty result show the not-found text instead of a blank grid.
                        methodCallsDate("FIRST");



                    } catch (Exception e) { e.printStackTrace(); }

                }, yy, mm, dd);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                Button neutralButton = datePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                neutralButton.setTextColor(Color.BLACK);
                Button neutralButton2 = datePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                neutralButton2.setTextColor(Color.BLACK);

            }


        });



        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            int ydy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page when scrolling down near the end of the list
                if ( dy > 0 ){
                    GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
                    // getItemCount counts every item in the adapter, and the other value is the
                    // position of the last fully visible item, or -1 when no item is fully
                    // visible.
                    int count = layoutManager.getItemCount();
                    int visibleItems = layoutManager.findLastCompletelyVisibleItemPosition();

                    // Fires when the last fully visible position is within two of the end. For
                    // example, with 15 items and position 13 fully shown, 15 <= 13 + 2 holds.
                    if (count <= visibleItems + 2 && flagLazy){
                        // Clearing the flag before the call stops further scroll events from
                        // sending duplicate requests while this one is in flight.
                        flagLazy = false;
                        // The choice follows callDate, so after a date query the next pages keep
                        // the same date range and use the "_sedate" action.
                        if (callDate){
                            methodCallsDate("SCROLL");
                        }else {
                            methodCalls();
                        }
                    }

                }

            }

        });

        // The first load always uses the undated loader.
        methodCalls();
    }


    /**
     * Maps the kind and the "TYPE" extra to a server action name. "LIVE SUBMITTED" and "GROUP
     * SUBMITTED" pick their own actions, and any other TYPE picks the plain one. The offset is
     * currentItem + 1 and the limit is always "15".
     */
    private void methodCalls() {
        switch (type) {

            case "Regular":

                if (getIntent() != null) {

                    if (getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                        getExerciseData("get_completed_excercise_live_offset", String.valueOf(currentItem+1), "15");
                    }else if (getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                        getExerciseData("get_completed_excercise_group_offset", String.valueOf(currentItem+1), "15");
                    }else{
                        getExerciseData("get_completed_excercise_offset", String.valueOf(currentItem+1), "15");
                    }


                } else {
                    Toast.makeText(this, "No Data Found", Toast.LENGTH_LONG).show();
                }
                break;
            case "Flash":
                if (getIntent() != null) {
                    if (getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                        getExerciseData("get_completed_excercise_live_flash_offset", String.valueOf(currentItem+1), "15");
                    }else if (getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                        getExerciseData("get_completed_excercise_live_group_flash_offset", String.valueOf(currentItem+1), "15");
                    }else{
                        getExerciseData("get_completed_excercise_flash_offset", String.valueOf(currentItem+1), "15");
                    }
                } else {
                    Toast.makeText(this, "No Data Found", Toast.LENGTH_LONG).show();
                }
                break;

            case "Sound":
                if (getIntent() != null) {
                    if (getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                        getExerciseData("get_completed_excercise_live_sound_offset", String.valueOf(currentItem+1), "15");
                    }else if (getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                        getExerciseData("get_completed_excercise_live_group_sound_offset", String.valueOf(currentItem+1), "15");
                    }else{
                        getExerciseData("get_completed_excercise_sound_offset", String.valueOf(currentItem+1), "15");
                    }
                } else {
                    Toast.makeText(this, "No Data Found", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Same mapping as methodCalls but with the "_sedate" variant of each action, and it passes the
     * flag through so the loader knows whether this is the first query or a scroll page. callDate
     * is set before the switch, so even a kind with no matching case moves scroll paging to the
     * dated loader.
     */
    private void methodCallsDate(String flag) {
        callDate = true;
        switch (type) {

            case "Regular":

                if (getIntent() != null) {
                    if (getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                        getExerciseDataDate("get_completed_excercise_live_offset_sedate", String.valueOf(currentItem+1), "15", flag);
                    }else if (getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                        getExerciseDataDate("get_completed_excercise_group_offset_sedate", String.valueOf(currentItem+1), "15", flag);
                    }else{
                        getExerciseDataDate("get_completed_excercise_offset_sedate", String.valueOf(currentItem+1), "15", flag);
                    }

                } else {
                    Toast.makeText(this, "No Data Found", Toast.LENGTH_LONG).show();
                }
                break;


            case "Flash":

                if (getIntent() != null) {
                    if (getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                        getExerciseDataDate("get_completed_excercise_live_flash_offset_sedate", String.valueOf(currentItem+1), "15", flag);
                    }else if (getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                        getExerciseDataDate("get_completed_excercise_live_group_flash_offset_sedate", String.valueOf(currentItem+1), "15", flag);
                    }else{
                        getExerciseDataDate("get_completed_excercise_flash_offset_sedate", String.valueOf(currentItem+1), "15", flag);
                    }
                } else {
                    Toast.makeText(this, "No Data Found", Toast.LENGTH_LONG).show();
                }
                break;


            case "Sound":

                if (getIntent() != null) {
                    if (getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")){
                        getExerciseDataDate("get_completed_excercise_live_sound_offset_sedate", String.valueOf(currentItem+1), "15", flag);
                    }else if (getIntent().getStringExtra("TYPE").equals("GROUP SUBMITTED")){
                        getExerciseDataDate("get_completed_excercise_live_group_sound_offset_sedate", String.valueOf(currentItem+1), "15", flag);
                    }else{
                        getExerciseDataDate("get_completed_excercise_sound_offset_sedate", String.valueOf(currentItem+1), "15", flag);
                    }

                } else {
                    Toast.makeText(this, "No Data Found", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Posts one dated page request. On a non-empty result it appends the rows to listOfExercise
     * and advances currentItem once per row. A non-cancelable progress dialog blocks the screen
     * until the response or an error arrives.
     */
    private void getExerciseDataDate(final String callType, final String offset, final String limit, final String flag) {

        callDate = true;

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Rows are first collected in this local list and appended in one step after the loop.
        List<ExerciseModel> xListFlash = new ArrayList<>();
        xListFlash.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {

                    Log.e("SUBMITTEDEX-->", " --> " + response);

                    try {
                        // Parsing starts at the first '{', skipping any text the server prints
                        // before the JSON. If there is no '{', indexOf returns -1, substring
                        // throws, and the catch stops paging.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        // An empty "result" array ends paging. Only the first dated query also
                        // replaces the grid with the not-found text, so an empty later page leaves
                        // the loaded rows visible.
                        if (jsonArray.toString().equals("[]")){
                            flagLazy = false;
                            if (flag.equals("FIRST"))
                            {
                                txt_dataNotFound.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                        }else {
                            txt_dataNotFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            flagLazy = true;

                            Log.e("SUBMITTEDEX-->", " jsonArray --> " + jsonArray);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                ExerciseModel model = new ExerciseModel();
                                model.setExcercise_type(jsonArray.getJSONObject(i).getString("excercise_type"));
                                model.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                                model.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                                model.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                                model.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                                // Each model stores the whole page array, not just its own row.
                                model.setJsonObjectIs(jsonArray.toString());
                                model.setJsAnswer(jsonArray.getJSONObject(i).getString("answers"));

                                // "answers" holds a JSON string that is parsed a second time to
                                // read abacusTestType. A missing key here or above throws, and the
                                // catch then skips the rest of the page, including the append
                                // below.
                                String Type = new JSONObject(jsonArray.getJSONObject(i).getString("answers")).getString("abacusTestType");
                                model.setAbacusTestType(Type);

                                Log.e("SUBMITTEDLIVE", " abacusTestType--> " + Type);

                                xListFlash.add(model);

                                currentItem++;

                                Log.e("TESTING", " DATE 1 --> " + jsonArray.getJSONObject(i).getString("timestamp"));

                            }
                            listOfExercise.addAll(xListFlash);
                            recyclerView.scrollToPosition(adapter.getItemCount() - xListFlash.size());
                            adapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                        // With flagLazy cleared, scrolling no longer loads pages; only a load
                        // started another way that returns rows turns paging back on.
                        flagLazy = false;
                        pDialog.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> " + e);
                    }

                    pDialog.dismiss();
                },
                error -> {
                    Log.e("SUBMITTEDEX-->", " -->error  " + error);
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\ntry again!")
                            .show();
                    pDialog.dismiss();
                    // Network or server errors show an error dialog and clear flagLazy, so
                    // scrolling does not retry on its own.
                    flagLazy = false;
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences preferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);


                Map<String, String> params = new HashMap<>();
                params.put("u_flag", callType);
                params.put("limit", limit);
                params.put("offset", offset);
                // Turns the dates into a time range that runs from 00:00:01 on the start day to
                // 23:59:59 on the end day.
                params.put("sdate", start_date+" 00:00:01");
                params.put("edate", end_date+" 23:59:59");
                // StudentId falls back to "0" when none is stored.
                params.put("student_id", preferences.getString("StudentId", "0"));
                Log.e("SUBMITTEDEX-->", " -->params  " + params);
                Log.e("TESTING-->", " -->Date params  " + params);

                return params;
            }
        };

        // Volley's DefaultRetryPolicy takes a timeout, a retry count and a backoff multiplier.
        // Here that means a 12.5 second timeout and no retries, so a slow response goes straight
        // to the error listener.
        stringRequest.setRetryPolicy( new DefaultRetryPolicy(12500,0, 0.0f));
        // The queue is created on first use and reused for every later page.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Undated counterpart of getExerciseDataDate. It does not read excercise_type, it records each
     * row's answers in stringStringHashMap, and an empty result only stops paging without showing
     * the not-found text.
     */
    private void getExerciseData(final String callType, final String   offset, final String limit) {

        Log.e("LISTACTUAL", " 1--> " + listOfExercise);
        Log.e("LISTACTUAL", " 1--> " + listOfExercise.size());
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        List<ExerciseModel> xListFlash = new ArrayList<>();
        xListFlash.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {

                    Log.e("SUBMITTEDEX-->", " --> " + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        if (jsonArray.toString().equals("[]")){
                            flagLazy = false;
                        }else {

                            flagLazy = true;

                            Log.e("SUBMITTEDEX-->", " jsonArray --> " + jsonArray);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ExerciseModel model = new ExerciseModel();
                                model.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                                model.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                                model.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                                model.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                                model.setJsonObjectIs(jsonArray.toString());
                                model.setJsAnswer(jsonArray.getJSONObject(i).getString("answers"));

                                String Type = new JSONObject(jsonArray.getJSONObject(i).getString("answers")).getString("abacusTestType");
                                model.setAbacusTestType(Type);

                                Log.e("SUBMITTEDLIVE", " abacusTestType--> " + Type);

                                xListFlash.add(model);

                                Log.e("TESTING", " NORMAL 1 --> " + jsonArray.getJSONObject(i).getString("timestamp"));

                                // The key is activity_name followed directly by timestamp, the
                                // same key onItemClick builds for its lookup.
                                stringStringHashMap.put(jsonArray.getJSONObject(i).getString("activity_name")+jsonArray.getJSONObject(i).getString("timestamp"), jsonArray.getJSONObject(i).getString("answers"));


                                currentItem++;
                            }
                            listOfExercise.addAll(xListFlash);
                            recyclerView.scrollToPosition(adapter.getItemCount());
                            adapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                        flagLazy = false;
                        pDialog.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> " + e);
                    }

                    pDialog.dismiss();
                    Log.e("LISTACTUAL", " 2--> " + listOfExercise);
                    Log.e("LISTACTUAL", " 2--> " + listOfExercise.size());
                },
                error -> {
                    Log.e("SUBMITTEDEX-->", " -->error  " + error);
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\ntry again!")
                            .show();
                    pDialog.dismiss();
                    flagLazy = false;
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences preferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                params.put("u_flag", callType);
                params.put("limit", limit);
                params.put("offset", offset);
                params.put("student_id", preferences.getString("StudentId", "0"));
                Log.e("SUBMITTEDEX-->", " -->params  " + params);
                return params;
            }
        };

        stringRequest.setRetryPolicy( new DefaultRetryPolicy(12500,0, 0.0f));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue is still null if no request was ever sent, for example when the kind matched
        // no case.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * Called with the tapped row's position in listOfExercise. It only logs that row's name,
     * timestamp and answers, and the answers stored under the same key in stringStringHashMap.
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.e("JSONANSWERIS", " AN--> " + listOfExercise.get(position).getActivityName());
        Log.e("JSONANSWERIS", " TT--> " + listOfExercise.get(position).getTimeStamp());
        Log.e("JSONANSWERIS", " JSA--> " + listOfExercise.get(position).getJsAnswer());
        // Only the undated loader fills the map, so a row from a dated query finds an entry only
        // if an undated load stored the same name and timestamp.
        Log.e("JSONANSWERIS", " HMAP--> " + stringStringHashMap.get(listOfExercise.get(position).getActivityName()+listOfExercise.get(position).getTimeStamp()));



    }

    /**
     * Returns to a fresh parent screen with NEW_TASK | CLEAR_TASK, which empties the back stack.
     * "LIVE SUBMITTED" goes to the live list, "GROUP SUBMITTED" to the group list, any other TYPE
     * to the practice list, and no TYPE goes to home.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent() != null) {
            if (getIntent().getStringExtra("TYPE") != null) {
                if (getIntent().getStringExtra("TYPE").equals("LIVE SUBMITTED")) {
                    startActivity(new Intent(this, SubmittedLiveActivitiesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    startActivity(new Intent(this, "GROUP SUBMITTED".equals(getIntent().getStringExtra("TYPE")) ? GroupSubmittedActivities.class : SubmittedActivitiesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            } else {
                startActivity(new Intent(this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        } else {
            startActivity(new Intent(this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        finish();
    }
}
