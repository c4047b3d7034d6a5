/*
 * Shows the logged-in teacher's history rows in a list that loads more rows as the user scrolls
 * down. onCreate connects the list to one shared backing list and requests the first page at
 * offset 0 with limit 15. The scroll listener asks for the next page once the last fully visible
 * row is within one row of the end. getHistory posts the teacher id, offset and limit with Volley,
 * turns each element of the JSON "result" array into a HistoryModel, appends the rows to the
 * shared list and advances currentItem, from which the next offset is taken. The isLoading flag
 * keeps at most one page request in flight from the scroll listener, and going back restarts the
 * home screen as a fresh task.
 */
package com.dalnonia.eabacus.teachermodule.history;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {

    HistoryAdapter historyAdapter;
    /**
     * Backing list shared with historyAdapter; pages are appended to it in place, so the adapter
     * shows the new rows after notifyDataSetChanged.
     */
    private ArrayList<HistoryModel> performanceBatchModels;
    /**
     * Index of the last row received so far; -1 means none, so the next offset is always
     * currentItem + 1. After a first page of 15 rows it is 14, and the next request asks for
     * offset 15.
     */
    private int currentItem = -1;
    private RecyclerView recylerBatchPerformanceList;
    private TextView txt_NotFoundMSG;
    private LinearLayout SCRLView;
    /**
     * True from the moment getHistory queues a request until its response or error callback runs;
     * the scroll listener checks it so fast scrolling does not request the same offset twice.
     */
    private boolean isLoading;
    /**
     * Created on first use in getHistory and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Utilities.preventSSNSR(getWindow());
        txt_NotFoundMSG = findViewById(R.id.txt_NotFoundMSG);
        SCRLView = findViewById(R.id.SCRLView);
        performanceBatchModels = new ArrayList<>();
        recylerBatchPerformanceList = findViewById(R.id.recylerBatchPerformanceList);

        // The scroll listener below reads this same manager instance to find the last fully
        // visible row.
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this);
        historyAdapter =new HistoryAdapter(this,performanceBatchModels);
        recylerBatchPerformanceList.setLayoutManager(linearLayoutManager);
        recylerBatchPerformanceList.setAdapter(historyAdapter);
        // First page: offset 0, limit 15. The INIT state makes an empty result show the not-found
        // message instead of a toast.
        getHistory("0","15","INIT");

        // Opens the date-range screen; startActivity is called without finish, so this activity
        // stays beneath it in the back stack.
        findViewById(R.id.historyFilter).setOnClickListener(v->{
            startActivity(new Intent(HistoryActivity.this,HistoryActivityFilter.class));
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
// Only downward scrolls (positive dy) can start a load. With 15 rows loaded, a last fully visible
// position of 13 gives 15 <= 15 and requests offset currentItem + 1, while position 12 gives 15 <=
// 14, which fails. When no row is fully visible the position is -1, so the test passes only for a
// list of at most one row.
if(ddy>0) {
    int i2 = linearLayoutManager.findLastCompletelyVisibleItemPosition();
    if (!isLoading && linearLayoutManager.getItemCount() <= (i2 + 2)) {
        getHistory(String.valueOf(currentItem + 1), "15", "MORE");
    }
}

            }
        });
        getSupportActionBar().hide();
        // The header text comes from the USER_INFO preferences and falls back to the literal
        // "Instructor Name" when UNITCENTERNAME is absent.
        SharedPreferences pref = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        String unitCenterName = pref.getString("UNITCENTERNAME", "Instructor Name");
        TextView welcomeTxt= (TextView) findViewById(R.id.home_user_profile_name);
        welcomeTxt.setText(unitCenterName);

        //BackFunctionality

        View home_user_profile_panel= findViewById(R.id.home_user_profile_pic);


        // Tapping the profile picture acts like the back key, which leads to the home screen.
        home_user_profile_panel.setOnClickListener(v->onBackPressed());

    }

    /**
     * Lets the default handling finish this screen, then launches HomeActivity with CLEAR_TASK and
     * NEW_TASK. Those flags empty the current task, so the home screen becomes its only activity
     * and pressing back there does not return here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(HistoryActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Posts one page request and appends the parsed rows. str_offset and limit are sent to the
     * server unchanged. getCreateState matters only when the page is empty: "MORE" shows a No More
     * Rows toast, and any other value hides the list and shows the not-found text. A progress
     * dialog that cannot be cancelled blocks the screen until a callback dismisses it.
     */
    private void getHistory(final String str_offset, final String limit,String getCreateState) {

        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        dialog.setTitleText("Please Wait...!");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        isLoading = true;

        // Rows of this page are collected here and added to the shared list only after every
        // element has parsed. If getString throws on a missing key in any element, the whole page
        // is dropped rather than partly added, and currentItem does not move.
        List<HistoryModel> performanceBatchModelListarraylist = new ArrayList<HistoryModel>();
        performanceBatchModelListarraylist.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                Log.e("POSTJSONRESPONSE-->", " --> " + response);
                dialog.dismiss();
                isLoading = false;
                try {
                    // Parsing starts at the first "{", which skips any text the server sends
                    // before the JSON object. A response with no "{" makes substring(-1) throw,
                    // and the catch below handles it.
                    JSONObject obj = new JSONObject(response.substring(response.indexOf("{")));
                    JSONArray responseArray = obj.getJSONArray("result");
                    Log.e("RESPONSEIS-->", " --> " + responseArray);
                    // An empty result array is not treated as an error: it ends paging or, on the
                    // first load, replaces the list with the not-found message.
                    if (responseArray.length()>0) {
                        txt_NotFoundMSG.setVisibility(View.GONE);
                        SCRLView.setVisibility(View.VISIBLE);
                        for (int csr = 0; csr < responseArray.length(); csr++) {
                            HistoryModel m = new HistoryModel();
                            Log.e("RESPONSEIS-->", " --> " + responseArray.getJSONObject(csr).getString("batch_name"));
                            m.setActivity_name(responseArray.getJSONObject(csr).getString("activity_name"));
                            m.setId(responseArray.getJSONObject(csr).getString("id"));
                            m.setStudent_name(responseArray.getJSONObject(csr).getString("student_name"));
                            m.setExcercise_type(responseArray.getJSONObject(csr).getString("excercise_type"));
                            m.setAssigned_to(responseArray.getJSONObject(csr).getString("assigned_to"));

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
                        // Advances by the rows added, so a short page moves the next
                        // offset by exactly the rows returned.
                        currentItem += performanceBatchModelListarraylist.size();
                    // One full refresh is done after the whole page is in the list.
                    historyAdapter.notifyDataSetChanged();
                    } else {
                        if(getCreateState.equals("MORE")) {
                            Toast.makeText(this, "No More Rows", Toast.LENGTH_LONG).show();
                        } else {
                            txt_NotFoundMSG.setVisibility(View.VISIBLE);
                            SCRLView.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    // Parse failures are only logged. isLoading was already cleared above, so a
                    // later scroll can request the same offset again.
                    Log.e("RESPONSEIS-->", " --> " + e);
                    dialog.dismiss();
                }
            }, error -> {
                // Network failures and the 12.5 s timeout end here. Clearing isLoading lets the
                // next qualifying scroll retry the same offset, because currentItem was not moved.
                dialog.dismiss();
                isLoading = false;
                Log.e("POSTJSONRESPONSE-->", " -->error  " + String.valueOf(error));
            }) {
            @NonNull
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when the request is sent, so the teacher id is read from
                // USER_INFO at that moment; if SUSER_ID is missing, the string "0" is sent.
                Map<String, String> params = new HashMap<>();
                SharedPreferences pref = getSharedPreferences("USER_INFO", MODE_PRIVATE); // 0 - for private mode
                String strUserId = pref.getString("SUSER_ID", "0");

                // u_flag selects the server operation; this one is sent with limit, offset and
                // teacher_id.
                params.put("u_flag", "get_teacher_history_offset");
                params.put("limit", limit);
                params.put("offset", str_offset);
                params.put("teacher_id",strUserId);

                Log.e("POSTJSONRESPONSE-->", " -->params  " + params);

                return params;
            }
        };
        // Uses a 12500 ms timeout, 0 retries and a backoff multiplier of 0, so each page request
        // is attempted once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        // One queue is reused for every page request made by this activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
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
                            SCRLView.setVisibility(View.VISIBLE);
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
                            SCRLView.setVisibility(View.GONE);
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
        // Stopping the queue halts its dispatch threads, so page requests still queued are not
        // sent after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
