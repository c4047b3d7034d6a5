/*
 * Shows the students who completed one activity in a batch, using data fetched from the server.
 * onCreateView builds the list view and starts getActivityDetails. That method shows a blocking
 * progress dialog and POSTs the batch, user, category and activity ids. When the reply arrives it
 * parses the "result" array into models and attaches a new adapter. The ids given to the
 * constructor are kept in fields for the request, and the request queue is created on the first
 * fetch and stopped in onDestroy.
 */
package com.dalnonia.eabacus.teachermodule.reports.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.adapter.CompletedActvitiesAdapter;
import com.dalnonia.eabacus.teachermodule.model.CompletedActStudModel;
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

public class FragmentCompletedStudentsList extends Fragment {
    /**
     * Kept from the constructor and used for the progress dialog, the Volley queue and the
     * adapter, so it must be usable before onCreateView runs.
     */
    private Context activity;
    private String ACTBATCHID, ACTPRIID, UID, actCat;

    /**
     * Only stores the ids that getActivityDetails and its request parameters read; nothing is
     * fetched until the view is created.
     */
    public FragmentCompletedStudentsList(Context context, String BATCHID, String PRIMARY, String uid, String actcat) {
        activity = context;
        ACTBATCHID = BATCHID;
        ACTPRIID = PRIMARY;
        UID = uid;
        actCat = actcat;
    }

    private ArrayList<CompletedActStudModel> actDetailsModels;
    private CompletedActvitiesAdapter adapter;
    RecyclerView recyclerView;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.batch_act_tab, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewBatchAct);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list starts empty on each view creation, so parsed rows go into a fresh list rather
        // than onto rows from an earlier view.
        actDetailsModels = new ArrayList<>();
        // The fetch is asynchronous: this returns at once and the adapter is attached later from
        // the response callback, so the list stays blank until then.
        getActivityDetails(ACTBATCHID, ACTPRIID, UID);
        view.findViewById(R.id.layoutRef).setVisibility(View.GONE);

        return view;
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it stays up until a
     * callback dismisses it; the success, exception and error paths all dismiss it.
     */
    private void getActivityDetails(String ACTBATCHID, String ACTPRIID, String UID) {
        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // Volley delivers both callbacks on the main thread, which is why the RecyclerView is
        // touched directly inside them.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETINDIVIDUALACT-->", " --> " + response);
            pDialog.dismiss();
            // If the reply has no '{', indexOf gives -1, substring throws, and the catch below
            // only logs it, so no adapter is attached.
            try {
                // skip anything the server prints before the JSON object
                response = response.substring(response.indexOf('{'));
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("GETSTUDENTSNOS-->", " -->jsonArray  " + jsonArray);
                // Each array element becomes one model; getString throws on any missing key, which
                // ends the loop in the catch, so one bad row means no adapter and no rows shown.
                for (int j = 0; j < jsonArray.length(); j++) {
                    CompletedActStudModel detailsModel = new CompletedActStudModel();
                    detailsModel.setActivity_type_a(jsonArray.getJSONObject(j).getString("activity_type_a"));
                    detailsModel.setImage_path(jsonArray.getJSONObject(j).getString("image_path"));
                    detailsModel.setIsforcedStop(jsonArray.getJSONObject(j).getString("isforcedStop"));
                    detailsModel.setReason(jsonArray.getJSONObject(j).getString("reason"));
                    detailsModel.setImage_path(jsonArray.getJSONObject(j).getString("image_path"));
                    detailsModel.setUniqueid(jsonArray.getJSONObject(j).getString("uniqueid"));
                    detailsModel.setSid(jsonArray.getJSONObject(j).getString("id"));
                    detailsModel.setTotalattempted(jsonArray.getJSONObject(j).getString("totalattempted"));
                    detailsModel.setNotattempted(jsonArray.getJSONObject(j).getString("notattempted"));
                    detailsModel.setTotalquestions(jsonArray.getJSONObject(j).getString("totalquestions"));
                    detailsModel.setCorrectanswer(jsonArray.getJSONObject(j).getString("correctanswer"));
                    detailsModel.setWronganswer(jsonArray.getJSONObject(j).getString("wronganswer"));
                    detailsModel.setStudent_name(jsonArray.getJSONObject(j).getString("student_name"));
                    actDetailsModels.add(detailsModel);
                }
                Log.e("GETSTUDENTSNOS-->", " -->list  " + actDetailsModels);
                // The adapter receives the activity's primary id along with the parsed list.
                adapter = new CompletedActvitiesAdapter(actDetailsModels, activity, ACTPRIID);
                recyclerView.setAdapter(adapter);
                pDialog.dismiss();
            } catch (Exception e) {
                Log.e("GETSTUDENTSNOS-->", " -->Exception  " + e);
                pDialog.dismiss();
            }
        }, error -> {
            // Network failures and timeouts only log and close the dialog; the list stays empty
            // with no message to the user.
            Log.e("GETINDIVIDUALACT-->", " -->error  " + error);
            pDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "getcompletedstudents");
                params.put("batch_id", ACTBATCHID);
                params.put("id", UID);
                params.put("actcat", actCat);
                params.put("activity_primary_id", ACTPRIID);
                Log.e("GETINDIVIDUALACT-->", " -->params  " + params);
                return params;
            }
        };
        // 12.5-second timeout, zero retries and no backoff multiplier, so a slow reply fails once
        // with a timeout instead of being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        // The queue is built once per fragment and reused by any later fetch.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers so pending requests are not processed after the fragment
        // is gone; the null check covers a fragment destroyed before any fetch was made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
