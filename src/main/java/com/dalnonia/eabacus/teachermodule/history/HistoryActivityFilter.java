/*
 * Lets the teacher pick a start date and an end date, then lists their history rows in that range
 * and loads more rows as the list is scrolled down. Picking a start date stores it and empties the
 * list. The end-date picker opens only once the start field no longer reads DD-MM-YYYY; picking an
 * end date stores it, resets the paging counter and requests a first page of 6 rows. getHistory
 * sends both dates widened to their first and last seconds, together with offset, limit and the
 * teacher id, then appends the parsed rows to the shared backing list and advances currentItem.
 * The scroll listener requests further pages of 15 rows while no request is in flight, as tracked
 * by isLoading.
 */
package com.dalnonia.eabacus.teachermodule.history;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.other.URLs;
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

public class HistoryActivityFilter extends AppCompatActivity {
    /**
     * Picked dates in yyyy-MM-dd form. The picker callbacks fill them, and getParams reads them
     * when a page request is sent; both stay null until picked.
     */
    private String start_date,end_date;
    /**
     * These fields show the picked dates as dd-MM-yyyy. The end-date handler reads the start
     * field's text to decide whether a start date was picked.
     */
    private TextView startDate,endDate;
    HistoryAdapter historyAdapter;
    /**
     * Backing list of the current adapter. Each date pick replaces the list and the adapter
     * together, and getHistory appends to whichever list this field holds when its response
     * arrives.
     */
    private ArrayList<HistoryModel> performanceBatchModels;
    /**
     * Index of the last row received; -1 means nothing is loaded. After a first page of 6 rows it
     * is 5, so the next scroll request asks for offset 6 with limit 15.
     */
    private int currentItem = -1;
    /**
     * Set by getHistory before the request is queued and cleared in both callbacks; the scroll
     * listener sends no request while it is true.
     */
    private boolean isLoading;
    private RecyclerView recylerBatchPerformanceList;

    private TextView txt_NotFoundMSG,txt_ActType;
    /**
     * Created on first use in getHistory and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_filter);
        startDate=findViewById(R.id.reports_flt_txt_str_dte);
        endDate=findViewById(R.id.reports_flt_txt_end_dte);
        txt_NotFoundMSG = findViewById(R.id.txt_NotFoundMSG);

        Utilities.preventSSNSR(getWindow());
        performanceBatchModels = new ArrayList<>();
        recylerBatchPerformanceList = findViewById(R.id.rvNumbers);

        // The scroll listener reads this same manager to find the last fully visible row.
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this);
        historyAdapter =new HistoryAdapter(HistoryActivityFilter.this,performanceBatchModels);
        recylerBatchPerformanceList.setLayoutManager(linearLayoutManager);
        recylerBatchPerformanceList.setAdapter(historyAdapter);

        // Closes this screen and returns to the activity beneath it.
        findViewById(R.id.backToPage).setOnClickListener(v->finish());

        // Opens a date picker preset to today. Its callback stores the start date and clears the
        // list but sends no request, so rows appear only after an end date is picked.
        startDate.setOnClickListener(v->{
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // current year
            int mMonth = c.get(Calendar.MONTH); // current month
            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
            Log.v("1", "------------------->works");

            DatePickerDialog datePickerDialog = new DatePickerDialog(HistoryActivityFilter.this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        try {
                            // The picker month is zero-based, hence the +1. The string carries no
                            // zero padding, so month index 2 and day 5 come out as 3 and 5;
                            // parsing with yyyy-MM-dd accepts the single digits, and formatting
                            // again pads them to 03 and 05.
                            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                            Date oneWayTripDate = inputFormat.parse(date);
                            // This stored form is what goes to the server; the label below shows
                            // the day-first form.
                            start_date = inputFormat.format(oneWayTripDate);
                            outputFormat.parse(date);
                            startDate.setText(outputFormat.format(oneWayTripDate));
                            // A new list and a new adapter replace the old ones, discarding every
                            // row shown for the previous range.
                            performanceBatchModels= new ArrayList<>();
                            historyAdapter =new HistoryAdapter(HistoryActivityFilter.this,performanceBatchModels);
                            recylerBatchPerformanceList.setAdapter(historyAdapter);
                            historyAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, mYear, mMonth, mDay);
            // Dates after today cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            // AlertDialog creates its buttons during show(), so getButton is called after show()
            // to get buttons that can be recoloured.
            Button nbutton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            nbutton.setTextColor(Color.BLACK);
            Button cbutton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cbutton.setTextColor(Color.BLACK);
        });

        recylerBatchPerformanceList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int ydy=0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int ddy) {
                super.onScrolled(recyclerView, dx, ddy);
                // Same trigger as the unfiltered history list: on a downward scroll, load when the
                // item count is at most the last fully visible position plus 2. For example, 6
                // rows with the last fully visible row at 4 gives 6 <= 6 and requests offset
                // currentItem + 1 with 15 rows.
                if(ddy>0) {
                    int i2 = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (!isLoading && linearLayoutManager.getItemCount() <= (i2 + 2)) {
                        getHistory(String.valueOf(currentItem + 1), "15", "MORE");
                    }
                }

            }
        });

        endDate.setOnClickListener(v->{
            String startDateTx= startDate.getText().toString().trim();

            // While the start field still reads DD-MM-YYYY, no picker opens and a toast asks for
            // the start date; any other text counts as a picked start date.
            if(startDateTx.equals("DD-MM-YYYY")) {
                Toast.makeText(HistoryActivityFilter.this,"Please Select Start Date",Toast.LENGTH_LONG).show();
            } else {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                Log.v("1", "------------------->works");

                DatePickerDialog datePickerDialog = new DatePickerDialog(HistoryActivityFilter.this,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            try {
                                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                                Date oneWayTripDate = inputFormat.parse(date);
                                end_date = inputFormat.format(oneWayTripDate);
                                outputFormat.parse(date);
                                endDate.setText(outputFormat.format(oneWayTripDate));
                                // Setting the end date also clears the shown rows, so the list
                                // always reflects the latest end date.
                                performanceBatchModels= new ArrayList<>();
                                // Paging restarts from offset 0, so currentItem goes back to -1
                                // and the first page then moves it to the last index of the new
                                // list.
                                currentItem = -1;
                                historyAdapter =new HistoryAdapter(HistoryActivityFilter.this,performanceBatchModels);
                                recylerBatchPerformanceList.setAdapter(historyAdapter);
                                historyAdapter.notifyDataSetChanged();
                                // The first page of the new range holds 6 rows and later pages
                                // from the scroll listener use 15. Offsets stay in line because
                                // currentItem counts the rows actually received.
                                getHistory("0", "6", "INIT");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                Button nbutton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton.setTextColor(Color.BLACK);
                Button cbutton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cbutton.setTextColor(Color.BLACK);
            }
        });

        getSupportActionBar().hide();

    }

    /**
     * Follows the same request and parsing flow as the unfiltered history screen, but uses the
     * date-range operation and its extra parameters. getCreateState decides the empty case: "MORE"
     * shows a No More Rows toast, and any other value hides the list and shows the not-found text.
     */
    private void getHistory(final String str_offset, final String limit,String getCreateState) {
        isLoading = true;

        SweetAlertDialog pDialog = new SweetAlertDialog(HistoryActivityFilter.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Rows are gathered here and added to the shared list only after every element has parsed.
        // If getString throws on a missing key, the whole page is dropped and currentItem stays
        // where it was.
        List<HistoryModel> performanceBatchModelListarraylist = new ArrayList<HistoryModel>();
        performanceBatchModelListarraylist.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("POSTJSONRESPONSE-->", " --> " + response);
                    // Cleared before parsing, so even after a parse failure the next scroll can
                    // retry the same offset.
                    isLoading = false;
                    pDialog.dismiss();
                    try {
                        // Anything before the first "{" is skipped. With no "{" at all,
                        // substring(-1) throws and the catch logs the exception.
                        JSONObject obj = new JSONObject(response.substring(response.indexOf("{")));
                        JSONArray responseArray = obj.getJSONArray("result");
                        Log.e("RESPONSEIS-->", " --> " + responseArray);
                        // On the first page, an empty array replaces the list with the not-found
                        // message; on a later page, the rows already shown stay.
                        if (responseArray.length()>0) {
                            txt_NotFoundMSG.setVisibility(View.GONE);
                            recylerBatchPerformanceList.setVisibility(View.VISIBLE);
                            for (int csr = 0; csr < responseArray.length(); csr++) {
                                HistoryModel m = new HistoryModel();
                                Log.e("RESPONSEIS-->", " --> " + responseArray.getJSONObject(csr).getString("batch_name"));
                                m.setActivity_name(responseArray.getJSONObject(csr).getString("activity_name"));
                                m.setStudent_name(responseArray.getJSONObject(csr).getString("student_name"));
                                m.setExcercise_type(responseArray.getJSONObject(csr).getString("excercise_type"));


                                m.setAssigned_to(responseArray.getJSONObject(csr).getString("assigned_to"));
                                m.setId(responseArray.getJSONObject(csr).getString("id"));
                                m.setActivity_primary_id(responseArray.getJSONObject(csr).getString("activity_primary_id"));
                                m.setActivity_id(responseArray.getJSONObject(csr).getString("activity_id"));
                                m.setActivity_type_a(responseArray.getJSONObject(csr).getString("activity_type_a"));
                                m.setActivity_category(responseArray.getJSONObject(csr).getString("activity_category"));
                                m.setSpeed(responseArray.getJSONObject(csr).getString("speed"));
                                m.setS_interval(responseArray.getJSONObject(csr).getString("s_interval"));
                                m.setLock_status(responseArray.getJSONObject(csr).getString("lock_status"));
                                m.setAssigned_to(responseArray.getJSONObject(csr).getString("assigned_to"));
                                m.setBatch_id(responseArray.getJSONObject(csr).getString("batch_id"));
                                m.setBatch_name(responseArray.getJSONObject(csr).getString("batch_name"));
                                m.setSame_set_questions(responseArray.getJSONObject(csr).getString("same_set_questions"));

                                performanceBatchModelListarraylist.add(m);
                            }
                            performanceBatchModels.addAll(performanceBatchModelListarraylist);
                            // Advances by the rows added, so the next offset follows the rows
                            // actually returned.
                            currentItem += performanceBatchModelListarraylist.size();
                            historyAdapter.notifyDataSetChanged();
                        } else {
                            if(getCreateState.equals("MORE")) {
                                Toast.makeText(this, "No More Rows", Toast.LENGTH_LONG).show();
                            } else {
                                txt_NotFoundMSG.setVisibility(View.VISIBLE);
                                recylerBatchPerformanceList.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {
                        Log.e("RESPONSEIS-->", " --> " + e);
                        pDialog.dismiss();
                    }
                }, error -> {
            // Network errors and the 12.5 s timeout end here. currentItem is unchanged, so the
            // next qualifying scroll asks for the same offset.
            isLoading = false;
            pDialog.dismiss();
            Log.e("POSTJSONRESPONSE-->", " -->error  " + String.valueOf(error));
        }) {
            @NonNull
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds this map when it sends the request, so it uses the dates current
                // at that moment.
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences pref = getSharedPreferences("USER_INFO", MODE_PRIVATE); // 0 - for private mode
                // SUSER_ID falls back to the string "0" when it is missing.
                String strUserId = pref.getString("SUSER_ID", "0");

                // This operation also receives sdate and edate. The added times run the range from
                // one second past midnight on the start day to the last second of the end day, so
                // picking the same day for both covers that single day.
                params.put("u_flag", "get_teacher_history_offset_sedate");
                params.put("limit", limit);
                params.put("offset", str_offset);
                params.put("sdate",start_date+" 00:00:01");
                params.put("edate",end_date+" 23:59:59");
                params.put("teacher_id",strUserId);

                Log.e("POSTJSONRESPONSE-->", " -->params  " + params);

                return params;
            }
        };
        // Uses a 12500 ms timeout, no retries and a backoff multiplier of 0, so each page request
        // is attempted once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        // One queue serves every request this activity makes.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(HistoryActivityFilter.this);
        }
        requestQueue.add(stringRequest);

    }
    private void getHistoryMore(final String str_offset, final String limit) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("POSTJSONRESPONSE-->", " --> " + response);

                    try {
                        JSONObject obj = new JSONObject(response.substring(response.indexOf("{")));
                        JSONArray responseArray = obj.getJSONArray("result");
                        Log.e("RESPONSEIS-->", " --> " + responseArray);
                        if (responseArray.length()>0) {
                            txt_NotFoundMSG.setVisibility(View.GONE);
                            recylerBatchPerformanceList.setVisibility(View.VISIBLE);
                            for (int csr = 0; csr < responseArray.length(); csr++) {
                                HistoryModel m = new HistoryModel();
                                m.setActivity_name(responseArray.getJSONObject(csr).getString("activity_name"));
                                m.setId(responseArray.getJSONObject(csr).getString("id"));

                                m.setActivity_primary_id(responseArray.getJSONObject(csr).getString("activity_primary_id"));
                                m.setActivity_id(responseArray.getJSONObject(csr).getString("activity_id"));
                                m.setActivity_type_a(responseArray.getJSONObject(csr).getString("activity_type_a"));
                                m.setActivity_category(responseArray.getJSONObject(csr).getString("activity_category"));
                                m.setSpeed(responseArray.getJSONObject(csr).getString("speed"));
                                m.setS_interval(responseArray.getJSONObject(csr).getString("s_interval"));
                                m.setLock_status(responseArray.getJSONObject(csr).getString("lock_status"));
                                m.setAssigned_to(responseArray.getJSONObject(csr).getString("assigned_to"));
                                m.setBatch_id(responseArray.getJSONObject(csr).getString("batch_id"));
                                m.setBatch_name(responseArray.getJSONObject(csr).getString("batch_name"));
                                m.setSame_set_questions(responseArray.getJSONObject(csr).getString("same_set_questions"));
                                performanceBatchModels.add(m);

                            }
                        } else {
                            txt_NotFoundMSG.setVisibility(View.VISIBLE);
                            recylerBatchPerformanceList.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.e("RESPONSEIS-->", " --> " + e);
                    }
                }, error -> Log.e("POSTJSONRESPONSE-->", " -->error  " + String.valueOf(error))) {
            @NonNull
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                SharedPreferences pref = getSharedPreferences("USER_INFO", MODE_PRIVATE); // 0 - for private mode
                String strUserId = pref.getString("SUSER_ID", "0");

                params.put("u_flag", "get_teacher_history_offset");
                params.put("limit", limit);
                params.put("offset", str_offset);
                params.put("teacher_id",strUserId);

                Log.e("POSTJSONRESPONSE-->", " -->params  " + params);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not sent after
        // the screen closes.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
