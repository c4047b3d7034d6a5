/*
 * Shows a paged list of notifications for a student or a teacher, fetched from the server fifteen
 * rows at a time. onCreateView builds an empty list and adapter, requests the first page at offset
 * 0, and installs a scroll listener that requests the next page when the user nears the end.
 * fetchNotification posts the request through a lazily built Volley queue, and its callbacks
 * append the parsed rows, advance currentItem and clear isLoading. The listener and the callbacks
 * share currentItem, isLoading and the row list, so each page's offset depends on how many rows
 * earlier pages delivered.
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

public class FragmentActivityNotifications extends Fragment {

    /**
     * Used for the progress dialog, toasts and SharedPreferences; set by the two-argument
     * constructor or, when null, taken from the host activity in onCreateView.
     */
    private Context context;
    /**
     * Index of the last loaded row, with -1 meaning none, so currentItem + 1 is both the row count
     * and the next offset to request.
     */
    private int currentItem = -1;
    /**
     * "student" selects the student server URL and student id; any other value selects the teacher
     * URL and teacher id.
     */
    private String callFor = "NONE";

    private RecyclerView recyclerViewNotifications;
    private NotificationAdapter notificationAdapter;
    private List<NotificationModel> notificationModels;
    private TextView txt_dataNotFound;
    /**
     * The scroll listener skips paging while this is set, so one offset is not requested twice.
     */
    private boolean isLoading = false;
    /**
     * Created on the first fetch and reused for later pages; onDestroy stops it and sets it back
     * to null.
     */
    private RequestQueue requestQueue;

    public FragmentActivityNotifications() {
    }

    public FragmentActivityNotifications(Context context, String callFor){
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
        // The adapter is built around notificationModels, and the response callback appends to
        // that same list before notifying the adapter.
        notificationAdapter = new NotificationAdapter(getActivity(), notificationModels);
        recyclerViewNotifications.setLayoutManager(linearLayoutManager);
        recyclerViewNotifications.setAdapter(notificationAdapter);

        txt_dataNotFound.setVisibility(View.GONE);
        recyclerViewNotifications.setVisibility(View.VISIBLE);

        currentItem = -1;
        // "INIT" tells the callback that an empty result means there are no notifications at all,
        // so it shows the not-found text instead of a toast.
        fetchNotification(String.valueOf(currentItem + 1), "INIT", callFor);

        recyclerViewNotifications.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) can trigger paging.
                if (dy > 0) {
                    //check for scroll down
                    int visibleItemCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Fetches when the last fully visible position is within two of the end: with
                    // 15 rows, position 13 gives 15 <= 15 and requests offset 15, while position
                    // 12 gives 15 <= 14 and waits.
                    if (!isLoading && linearLayoutManager.getItemCount() <= (visibleItemCount + 2)) {
                        fetchNotification(String.valueOf(currentItem + 1), "MORE", callFor);
                    }
                }
            }
        });


        return view;
    }

    /**
     * offset is the first row index to request, type is "INIT" or "MORE", and callFor picks the
     * endpoint and the user id sent.
     */
    private void fetchNotification(String offset, String type, String callFor) {
        // Set before the request is queued so scroll events that arrive in the meantime do not
        // start a second fetch.
        isLoading = true;
        //Showing the progress dialog
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot cancel the dialog, so it stays until a callback
        // dismisses it.
        pDialog.show();

        List<NotificationModel> listTemp = new ArrayList<>();
        listTemp.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                (callFor.equals("student")) ? URLs.SERVER_URL : com.dalnonia.eabacus.teachermodule.other.URLs.SERVER_URL,
                response -> {

                    Log.e("NOTIFICATIONS", " --> Activity " + response);
                    //if there is a success

                    //hiding the progressbar after completion
                    pDialog.dismiss();
                    // Cleared before parsing, so a parse failure still lets the next scroll
                    // request a page.
                    isLoading = false;

                    try {
                        // Drops any text the server sends before the first brace; if there is no
                        // brace, indexOf gives -1, substring throws, and the catch below handles
                        // it.
                        String jsonResponse = response.substring(response.indexOf('{'));
                        //creating a new json object and getting the result array from it
                        JSONObject objectATTDList = new JSONObject(jsonResponse);
                        JSONArray array = objectATTDList.getJSONArray("result");

                        if (array.length() > 0) {
                            txt_dataNotFound.setVisibility(View.GONE);
                            recyclerViewNotifications.setVisibility(View.VISIBLE);

                            for (int i = 0; i < array.length(); i++) {
                                NotificationModel notificationModel = new NotificationModel();

                                notificationModel.setNotification(array.getJSONObject(i).getString("Notification"));
                                notificationModel.setTimestamp(array.getJSONObject(i).getString("timestamp"));

                                // Rows reach the shared list only after the whole array has
                                // parsed, so a missing key in any item makes getString throw and
                                // no row of that page is shown.
                                listTemp.add(notificationModel);
                                // One step per row: a first page of 15 rows moves currentItem from
                                // -1 to 14, so the next offset is "15".
                                currentItem++;
                            }
                            notificationModels.addAll(listTemp);
                            notificationAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page after scrolling only reports the end with a toast and
                            // keeps the loaded rows visible; an empty first page replaces the list
                            // with the not-found text.
                            if (type.equals("MORE")) {
                                Toast.makeText(context, "No More Rows", Toast.LENGTH_LONG).show();
                            } else {
                                txt_dataNotFound.setVisibility(View.VISIBLE);
                                recyclerViewNotifications.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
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
                    // currentItem did not move, so clearing the flag lets a later scroll retry the
                    // same offset.
                    isLoading = false;
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Student requests read StudentId from "USERIFOLOGIN" and other requests read
                // SUSER_ID from "USER_INFO"; a missing value is sent as "0".
                if(callFor.equals("student")){
                    SharedPreferences sharedPreferences = context.getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                    params.put("u_flag", "getnotifications_s");
                    params.put("student_id", sharedPreferences.getString("StudentId","0"));
                }else {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                    params.put("u_flag", "getnotifications");
                    params.put("teacher_id", sharedPreferences.getString("SUSER_ID","0"));
                }
                // The page size of 15 matches the step that currentItem advances after each full
                // page.
                params.put("limit", "15");
                params.put("offset", offset);
                Log.e("NOTIFICATIONS", " --> PRMSActivity " + params);
                return params;
            }
        };

        // 12.5 second timeout and no retries, so a slow or failed request goes straight to the
        // error callback.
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
        // the fragment is gone; nulling the field makes any later fetch build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

}
