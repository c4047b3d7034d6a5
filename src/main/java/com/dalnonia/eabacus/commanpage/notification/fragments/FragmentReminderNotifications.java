/*
 * Shows a paged list of reminder notifications fetched by HTTP POST from one of two servers,
 * chosen by callFor: "student" selects the student server and student id, and any other value
 * selects the teacher server and teacher id. onCreateView builds the RecyclerView over one shared
 * list and requests the first page at offset 0. Scrolling down near the end requests the next page
 * at offset currentItem + 1. fetchNotification shows a modal progress dialog, posts through a
 * Volley queue created on first use, then parses the "result" array and appends its rows while
 * counting them in currentItem. isLoading stops scrolling from asking for another page while one
 * is in flight, and onDestroy stops the queue.
 */
package com.dalnonia.eabacus.commanpage.notification.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.notification.NotificationAdapter;
import com.dalnonia.eabacus.commanpage.notification.NotificationModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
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

public class FragmentReminderNotifications extends Fragment {

    private RecyclerView recyclerViewNotifications;
    private TextView txt_dataNotFound;
    private NotificationAdapter notificationAdapter;
    private List<NotificationModel> notificationModels;
    private Context context;
    /**
     * Position of the last row loaded, or -1 when none are loaded, so currentItem + 1 is always
     * the offset of the next page.
     */
    private int currentItem = -1;
    /**
     * Compared only with "student"; any other value, including "NONE", takes the teacher path.
     */
    private String callFor = "NONE";
    private RequestQueue requestQueue;
    /**
     * Set while a request is in flight, so the scroll listener does not send the same offset
     * twice.
     */
    private boolean isLoading = false;

    public FragmentReminderNotifications() {
    }

    /**
     * Keeps the given context and mode; without them onCreateView falls back to the host activity.
     */
    public FragmentReminderNotifications(Context context, String callFor) {
        this.context = context;
        this.callFor = callFor;
        currentItem = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Recreated by the system through the no-argument constructor: the host screen is the
            // context, and its Intent holds callFor.
            context = getActivity();
            callFor = getActivity().getIntent().getStringExtra("callFor");
        }
        View rootView = inflater.inflate(R.layout.fragothernotifications, container, false);
        // The list is rebuilt empty below, so the counter restarts and paging begins again at
        // offset 0.
        currentItem = -1;
        txt_dataNotFound = rootView.findViewById(R.id.txt_dataNotFound);
        notificationModels = new ArrayList<>();
        recyclerViewNotifications = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        notificationAdapter = new NotificationAdapter(getActivity(), notificationModels);
        recyclerViewNotifications.setLayoutManager(mLayoutManager);
        recyclerViewNotifications.setAdapter(notificationAdapter);
        txt_dataNotFound.setVisibility(View.GONE);
        recyclerViewNotifications.setVisibility(View.VISIBLE);
        // The first page: currentItem is -1 here, so the offset sent is "0".
        fetchNotification(String.valueOf(currentItem + 1), "INIT", callFor);
        recyclerViewNotifications.setOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (dy > 0) {
                            int lastLoc = mLayoutManager.findLastCompletelyVisibleItemPosition();
                            int len = mLayoutManager.getItemCount();
                            // Loads when the last fully visible row is within two of the end, e.g.
                            // 15 rows with row 13 fully visible gives 15 <= 15, so a request goes
                            // out with offset 15.
                            if (!isLoading && len <= (lastLoc + 2)) {
                                fetchNotification(
                                        String.valueOf(currentItem + 1), "MORE", callFor);
                            }
                        }
                    }

                }
        );

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is nulled after stopping, so a later fetch would build a new one instead of
        // reusing a stopped queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * The limit argument is sent as the "offset" parameter; mode only decides what an empty result
     * shows.
     */
    private void fetchNotification(String limit, String mode, String callFor) {
        isLoading = true;
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // Holds just this call's rows and is appended to the adapter's list in one step, followed
        // by a single notifyDataSetChanged.
        final List<NotificationModel> items = new ArrayList<>();
        items.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, callFor.equals("student") ? URLs.SERVER_URL : com.dalnonia.eabacus.teachermodule.other.URLs.SERVER_URL,
                response -> {
                    Log.e("NOTIFICATIONS", " --> Reminder " + response);
                    pDialog.dismiss();
                    isLoading = false;
                    try {
                        // Parses from the first '{' so any text before the JSON is skipped; with
                        // no '{' at all, indexOf gives -1, substring throws, and the catch below
                        // handles it.
                        JSONObject obj = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray dataArray = obj.getJSONArray("result");
                        // An empty page while paging only shows a toast and keeps the list, but an
                        // empty first page swaps the list for the not-found text.
                        if (dataArray.length() > 0) {
                            txt_dataNotFound.setVisibility(View.GONE);
                            recyclerViewNotifications.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataArray.length(); i++) {
                                NotificationModel modelClass = new NotificationModel();
                                modelClass.setNotification(dataArray.getJSONObject(i).getString("content"));
                                modelClass.setTimestamp(dataArray.getJSONObject(i).getString("timestamp"));
                                items.add(modelClass);
                                // Counts each parsed row, so after a full first page of 15 rows
                                // currentItem is 14 and the next offset is 15.
                                currentItem++;
                            }
                            notificationModels.addAll(items);
                            notificationAdapter.notifyDataSetChanged();
                        } else if (mode.equals("MORE")) {
                            Toast.makeText(context, "No More Rows", Toast.LENGTH_LONG).show();
                        } else {
                            txt_dataNotFound.setVisibility(View.VISIBLE);
                            recyclerViewNotifications.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A malformed body or a missing "result", "content" or "timestamp" ends
                        // here; rows parsed before the failure are not added to the list.
                        Log.e("NOTIFICATIONS", " --> EXEReminder " + e);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                },
                error -> {
                    // On a network or server error the list and empty-state view stay as they were
                    // and only the dialog and flag are reset.
                    error.printStackTrace();
                    pDialog.dismiss();
                    isLoading = false;
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id comes from shared preferences and falls back to "0" when it is not
                // stored.
                if (callFor.equals("student"))
                    params.put("student_id", context.getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE).getString("StudentId", "0"));
                else
                    params.put("teacher_id", context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("SUSER_ID", "0"));
                params.put("u_flag", "push_notification");
                // Page size is fixed at 15 and must match the step of currentItem for offsets to
                // line up.
                params.put("limit", "15");
                params.put("offset", limit);
                Log.e("NOTIFICATIONS", " --> PRMSReminder " + params);
                Log.e("NOTIFICATIONS", " -->   currentItem " + currentItem);
                return params;
            }
        };
        // 12.5 second timeout, no retries and no backoff, so a single failure goes straight to the
        // error handler.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        // Created on first fetch from the activity and reused by every later page.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
