/*
 * Shows one student's batch-assigned activities in a RecyclerView, loading them from the server in
 * pages of 15. onCreateView restores the ids from the arguments, binds a StudentActDetailsAdapter
 * to actDetailsModels and requests the first page. A scroll listener asks for the next page once
 * the end of the list is near. getActivityDetails posts a Volley form request, blocks the screen
 * with a progress dialog and appends each parsed row to the shared list. Of the two shared fields,
 * currentItem gives the next offset and isLoading keeps scroll events from stacking requests.
 */
package com.dalnonia.eabacus.teachermodule.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.adapter.StudentActDetailsAdapter;
import com.dalnonia.eabacus.teachermodule.model.StudentActDetailsModel;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBatch extends Fragment {

    RecyclerView recyclerView;
    private ArrayList<StudentActDetailsModel> actDetailsModels;
    private StudentActDetailsAdapter adapter;
    private String stdId, tcherid;
    private Activity activity;
    String batchName;
    private RequestQueue requestQueue;
    /**
     * Index of the last row received, -1 before any. The next offset is currentItem + 1: after one
     * full page of 15 it is 14, so the next request asks for offset 15.
     */
    private int currentItem = -1;
    /**
     * True from the moment a request is sent until its response or error callback runs.
     */
    private boolean isLoading;

    /**
     * The framework re-creates the tab after rotation through the empty constructor, so the ids are
     * kept in the arguments and read back in onCreateView.
     */
    public FragmentBatch() {
    }

    /**
     * Copies the ids into the arguments bundle as well as the fields, since only the bundle is
     * restored when the framework rebuilds the fragment.
     */
    public FragmentBatch(Activity activity, String stdId, String tcherid, String batchName) {
        this.activity = activity;
        this.stdId = stdId;
        this.tcherid = tcherid;
        this.batchName = batchName;
        Bundle args = new Bundle();
        args.putString("stdId", stdId);
        args.putString("tcherid", tcherid);
        args.putString("batchName", batchName);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.batch_act_tab, container, false);
        // Replaces the activity given to the constructor with the current host, so a fragment
        // rebuilt after rotation still has one for the dialog and the request queue.
        activity = requireActivity();
        stdId = requireArguments().getString("stdId");
        tcherid = requireArguments().getString("tcherid");
        batchName = requireArguments().getString("batchName");
        recyclerView = rootView.findViewById(R.id.recyclerViewBatchAct);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // A new list and counter each time the view is built, so a rebuilt view loads again from
        // offset 0 rather than continuing from old rows.
        actDetailsModels = new ArrayList<>();
        currentItem = -1;
        adapter = new StudentActDetailsAdapter(actDetailsModels, getActivity(), batchName, "BATCH");
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int ydy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // Recycle view scrolling downwards...
                    // this if statement detects when user reaches the end of recycler view and it needs to call next data from server...
                    int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Fires once the last fully visible row is within two of the end. With 15
                    // rows, a last visible position of 13 gives 15 <= 15. Scroll events while that
                    // page is still loading send no further request.
                    if (!isLoading && (linearLayoutManager.getItemCount() <= (lastVisiblePosition + 2))) {
                        // The offset continues from the rows already received; after two full
                        // pages currentItem is 29, giving offset "30".
                        getActivityDetails(String.valueOf(currentItem + 1), "15", "MORE");
                    }

                }
            }
        });
        getActivityDetails(String.valueOf(0), "15", "INIt");
        rootView.findViewById(R.id.layoutRef).setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Sends one page request and merges the reply into actDetailsModels. The limit and offset
     * reach the server as strings through getParams, and currentItem is advanced once per row
     * parsed.
     */
    private void getActivityDetails(String offSet, String limit, String type) {
        // The dialog cannot be cancelled by back or by outside touches, so the list is blocked
        // until a callback dismisses it.
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
        // Set before the request is queued, so the scroll listener skips further loads in the
        // meantime.
        isLoading = true;

        final ArrayList<StudentActDetailsModel> list = new ArrayList<>();
        list.clear();
        // Volley delivers both callbacks on the main thread, so they can update the adapter and
        // the fields directly.
        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("FRAGVATCH-->", " --> " + response);
            sweetAlertDialog.dismiss();
            // Cleared on arrival, before parsing, so a reply that fails to parse still lets the
            // next downward scroll try again.
            isLoading = false;
            try {

                // Drops any text before the first '{'; for a reply of ok{"result":[]} parsing
                // starts at index 2. A reply with no '{' gives indexOf -1, substring throws, and
                // the catch below handles it.
                String res = response.substring(response.indexOf('{'));
                JSONObject jObject = new JSONObject(res);
                JSONArray jData = jObject.getJSONArray("result");
                Log.e("FRAGVATCH-->", " -->jsonArray  " + jData);

                // Every field is read with getString, which throws if a key is missing. Rows reach
                // actDetailsModels only after the loop, so one bad row keeps that whole page off
                // the screen.
                for (int i = 0; i < jData.length(); i++) {
                    StudentActDetailsModel model = new StudentActDetailsModel();
                    model.setUpdated_timestamp(jData.getJSONObject(i).getString("updated_timestamp"));
                    model.setCompleted_status(jData.getJSONObject(i).getString("completed_status"));
                    model.setExcercise_type(jData.getJSONObject(i).getString("excercise_type"));
                    model.setIsgroup(jData.getJSONObject(i).getString("isgroup"));
                    model.setActivity_type_a(jData.getJSONObject(i).getString("activity_type_a"));
                    model.setId(jData.getJSONObject(i).getString("uniqueid"));
                    model.setActPrimeId(jData.getJSONObject(i).getString("activity_primary_id"));
                    // The student id comes from the fragment, not from the reply.
                    model.setStudId(stdId);
                    model.setActivity_category(jData.getJSONObject(i).getString("activity_category"));
                    model.setSpeed(jData.getJSONObject(i).getString("speed"));
                    model.setS_interval(jData.getJSONObject(i).getString("s_interval"));
                    model.setBatchName(jData.getJSONObject(i).getString("assigned_to"));
                    model.setActName(jData.getJSONObject(i).getString("activity_name"));
                    model.setCode(jData.getJSONObject(i).getString("activity_id"));
                    model.setDateAssign(jData.getJSONObject(i).getString("timestamp"));
                    model.setTitle("");
                    currentItem = currentItem + 1;
                    list.add(model);
                }
                // Appends rather than replaces, so earlier pages stay above the new rows.
                actDetailsModels.addAll(list);
                Log.e("FRAGVATCH-->", " -->list  " + actDetailsModels);
                adapter.notifyDataSetChanged();
                sweetAlertDialog.dismiss();
            } catch (Exception e) {
                Log.e("FRAGVATCH-->", " -->Exception  " + e);
                sweetAlertDialog.dismiss();
            }
        }, error -> {
            // The retry policy allows no retries, so a failed page is not fetched again until the
            // user scrolls down once more.
            Log.e("FRAGVATCH-->", " -->error  " + String.valueOf(error));
            sweetAlertDialog.dismiss();
            isLoading = false;
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "getstudentsdetail_offset");
                params.put("teacher_id", tcherid);
                params.put("stud_id", stdId);
                params.put("limit", limit);
                params.put("offset", offSet);
                params.put("category", "batch");
                Log.e("FRAGVATCH-->", " -->params  " + params);
                return params;
            }
        };
        // A 12.5-second timeout, zero retries and a backoff multiplier of zero.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        // One RequestQueue, built from the host activity, serves every call.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        requestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers when the fragment is destroyed. The queue is still null if
        // no request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
