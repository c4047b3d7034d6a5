/*
 * Shows a paged list of priority notifications for a student or a teacher, fetched fifteen rows at
 * a time with the flag "getnotifications_admin_custom". onCreateView builds an empty list and
 * adapter, requests offset 0, and adds a scroll listener that requests the next page near the end.
 * fetchNotification posts through a lazily created Volley queue, and its callbacks append rows,
 * advance currentItem and clear isLoading, which the listener checks before paging. Each row has
 * content, an optional URL and a timestamp. onDestroy stops the queue.
 */
package com.dalnonia.eabacus.commanpage.notification.fragments;

import android.content.Context;
import android.content.SharedPreferences;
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

public class FragmentPriorityNotifications extends Fragment {
    /**
     * Used for the dialog, toasts and SharedPreferences; set by the two-argument constructor or,
     * when null, taken from the host activity.
     */
    private Context context;
    /**
     * Index of the last loaded row, with -1 meaning none, so currentItem + 1 is the next offset
     * and the row count.
     */
    private int currentItem = -1;
    /**
     * "student" selects the student URL and StudentId; any other value selects the teacher URL and
     * SUSER_ID.
     */
    private String callFor = "NONE";

    private RecyclerView recyclerViewNotifications;
    private NotificationAdapter notificationAdapter;
    private List<NotificationModel> notificationModels;
    private TextView txt_dataNotFound;
    /**
     * The scroll listener requests nothing while this is true, so one offset is not fetched twice.
     */
    private boolean isLoading = false;
    /**
     * Created on the first fetch, reused for later pages, and stopped and cleared in onDestroy.
     */
    private RequestQueue requestQueue;

    public FragmentPriorityNotifications() {
    }

    public FragmentPriorityNotifications(Context context, String callFor){
        this.context = context;
        this.callFor = callFor;
        currentItem = -1;
        Log.e("CALLCONT", "Activity");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Recreated by the system through the no-argument constructor: the host screen is the
            // context, and its Intent holds callFor.
            context = getActivity();
            callFor = getActivity().getIntent().getStringExtra("callFor");
        }
        View view = inflater.inflate(R.layout.fragactivitynotification, container, false);

        // A new view gets a new empty list, so paging restarts at offset 0.
        currentItem = -1;

        //data not found
        txt_dataNotFound = view.findViewById(R.id.txt_dataNotFound);

        //initializing the notification list
        notificationModels = new ArrayList<>();
        recyclerViewNotifications = view.findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The callback appends to this same list and then notifies the adapter.
        notificationAdapter = new NotificationAdapter(getActivity(), notificationModels);
        recyclerViewNotifications.setLayoutManager(linearLayoutManager);
        recyclerViewNotifications.setAdapter(notificationAdapter);

        txt_dataNotFound.setVisibility(View.GONE);
        recyclerViewNotifications.setVisibility(View.VISIBLE);

        currentItem = -1;
        // With currentItem at -1 the first request sends offset "0", and "INIT" makes an empty
        // result show the not-found text instead of a toast.
        fetchNotification(String.valueOf(currentItem + 1), "INIT", callFor);

        recyclerViewNotifications.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The loading flag is checked together with the direction, so no position lookup
                // happens while a page is pending.
                if (dy > 0 && !isLoading) {
                    //check for scroll down
                    int visibleItemCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Fetches when the last fully visible position is within two of the end: with
                    // 45 rows, position 43 gives 45 <= 45 and requests offset 45.
                    if (linearLayoutManager.getItemCount() <= (visibleItemCount + 2)) {
                        fetchNotification(String.valueOf(currentItem + 1), "MORE", callFor);
                    }
                }
            }
        });


        return view;
    }

    private void fetchNotification(String offset, String type, String callFor) {
        //Showing the progress dialog
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // Set before the request is queued so scroll events during the request are ignored.
        isLoading = true;

        List<NotificationModel> listTemp = new ArrayList<>();
        listTemp.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                (callFor.equals("student")) ? URLs.SERVER_URL : com.dalnonia.eabacus.teachermodule.other.URLs.SERVER_URL,
                response -> {

                    Log.e("NOTIFICATIONS", " --> Activity " + response);
                    //if there is a success

                    //hiding the progressbar after completion
                    pDialog.dismiss();
                    // Cleared before parsing, so a malformed page still allows the next scroll to
                    // fetch.
                    isLoading = false;

                    try {
                        // Starts parsing at the first brace; without one, substring(-1) throws and
                        // the catch only logs.
                        String jsonResponse = response.substring(response.indexOf('{'));
                        //creating a new json object and getting the result array from it
                        JSONObject objectATTDList = new JSONObject(jsonResponse);
                        JSONArray array = objectATTDList.getJSONArray("result");

                        if (array.length() > 0) {
                            txt_dataNotFound.setVisibility(View.GONE);
                            recyclerViewNotifications.setVisibility(View.VISIBLE);

                            for (int i = 0; i < array.length(); i++) {
                                NotificationModel notificationModel = new NotificationModel();

                                // "content" and "timestamp" are required, so an item missing
                                // either one makes getString throw and the whole page is dropped.
                                notificationModel.setNotification(array.getJSONObject(i).getString("content"));

                                // setUrl is called only when the key exists, so an item without a
                                // URL still parses instead of throwing.
                                if (array.getJSONObject(i).has("url")) {
                                    notificationModel.setUrl(array.getJSONObject(i).getString("url"));
                                }

                                notificationModel.setTimestamp(array.getJSONObject(i).getString("timestamp"));

                                listTemp.add(notificationModel);
                                // One step per row: a 15-row first page moves currentItem from -1
                                // to 14, so the next offset is "15".
                                currentItem++;
                            }
                            notificationModels.addAll(listTemp);
                            notificationAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page only reports the end with a toast; an empty
                            // first page replaces the list with the not-found text.
                            if (type.equals("MORE")) {
                                Toast.makeText(context, "No More Rows", Toast.LENGTH_LONG).show();
                            } else {
                                txt_dataNotFound.setVisibility(View.VISIBLE);
                                recyclerViewNotifications.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // On a parse failure the loaded rows stay as they were, and the not-found
                        // text is not shown.
                        Log.e("NOTIFICATIONS", " --> EXEActivity " + e);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }

                },
                error -> {
                    //you can handle errors here
                    error.printStackTrace();
                    //hiding the progressbar after completion
                    pDialog.dismiss();
                    // Only the flag is cleared, so the list is unchanged and a later scroll can
                    // retry the same offset.
                    isLoading = false;
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Student requests read StudentId from "USERIFOLOGIN" and other requests read
                // SUSER_ID from "USER_INFO"; a missing value is sent as "0".
                if(callFor.equals("student")){
                    SharedPreferences sharedPreferences = context.getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                    params.put("u_flag", "getnotifications_admin_custom");
                    params.put("student_id", sharedPreferences.getString("StudentId","0"));
                }else {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                    // Both branches send the same flag; only the id key and its value differ.
                    params.put("u_flag", "getnotifications_admin_custom");
                    params.put("teacher_id", sharedPreferences.getString("SUSER_ID","0"));
                }

                // The page size of 15 matches how far currentItem moves after a full page.
                params.put("limit", "15");
                params.put("offset", offset);
                Log.e("NOTIFICATIONS", " --> PRMSActivity " + params);
                return params;
            }
        };

        // 12.5 second timeout and no retries, so a slow request goes straight to the error
        // callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0f));

        //adding the string request to request queue
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still queued are not sent after
        // the fragment is destroyed; nulling the field lets a later fetch build a new one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

}
