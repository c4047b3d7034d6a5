/*
 * Shows a paged list of admin notifications, each with content, a URL and a timestamp, fetched
 * from the server fifteen rows at a time. onCreateView creates the list and adapter, requests
 * offset 0, and adds a scroll listener that asks for the next page near the end of the list.
 * fetchNotification posts through a static Volley queue, and its callbacks append rows, advance
 * currentItem and clear isLoading. The request carries no student or teacher id, and both parse
 * failures and network errors replace the list with the not-found text. callFor still chooses
 * between the student and the teacher server URL.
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
import com.dalnonia.eabacus.commanpage.notification.NotificationAdapterAdmin;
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

public class FragmentAdminNotifications extends Fragment {
    /**
     * Used for the progress dialog and toasts; comes from the two-argument constructor or, when
     * null, from the host activity.
     */
    private Context context;
    /**
     * Position of the last loaded row, with -1 meaning none, so currentItem + 1 is the next
     * offset.
     */
    private int currentItem = -1;
    private String callFor = "NONE";
    /**
     * True while a page request is pending.
     */
    private boolean isLoading = false;
    /**
     * One queue shared by every page request.
     */
    private static RequestQueue requestQueue;

    private RecyclerView recyclerViewNotifications;
    private NotificationAdapterAdmin notificationAdapter;
    private List<NotificationModel> notificationModels;
    private TextView txt_dataNotFound;

    public FragmentAdminNotifications() {
    }

    public FragmentAdminNotifications(Context context, String callFor) {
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
        View view = inflater.inflate(R.layout.fragadminnotification, container, false);
        // A new view starts with a new empty list, so the offset restarts at 0.
        currentItem = -1;

        //data not found
        txt_dataNotFound = view.findViewById(R.id.txt_dataNotFound);
        //initializing the notification list
        notificationModels = new ArrayList<>();
        recyclerViewNotifications = view.findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        notificationAdapter = new NotificationAdapterAdmin(getActivity(), notificationModels);
        recyclerViewNotifications.setLayoutManager(linearLayoutManager);
        recyclerViewNotifications.setAdapter(notificationAdapter);
        txt_dataNotFound.setVisibility(View.GONE);
        recyclerViewNotifications.setVisibility(View.VISIBLE);



        // With currentItem at -1 the first request asks for offset "0", and "INIT" makes an empty
        // result show the not-found text.
        fetchNotification(String.valueOf(currentItem + 1), "INIT", callFor);

        recyclerViewNotifications.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //check for scroll down
                    int visibleItemCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Fetches when the last fully visible position plus two reaches the row count:
                    // with 30 rows, position 28 gives 30 <= 30 and requests offset 30.
                    if (!isLoading && linearLayoutManager.getItemCount() <= (visibleItemCount + 2)) {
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

        // Set after the dialog is shown but before the request is queued, so scrolling during the
        // request does not queue a second page.
        isLoading = true;
        List<NotificationModel> listTemp = new ArrayList<>();
        listTemp.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                (callFor.equals("student")) ? URLs.SERVER_URL : com.dalnonia.eabacus.teachermodule.other.URLs.SERVER_URL,
                response -> {
                    //if there is a success

                    //hiding the progressbar after completion
                    pDialog.dismiss();
                    // Cleared before parsing, so a malformed page does not block later scroll
                    // fetches.
                    isLoading = false;
                    Log.e("ADMINNOTIF", " --> " + response);

                    try {
                        // Parsing starts at the first brace; without one, substring(-1) throws and
                        // the catch shows the not-found text.
                        String jsonResponse = response.substring(response.indexOf('{'));
                        //creating a new json object and getting the result array from it
                        JSONObject objectATTDList = new JSONObject(jsonResponse);
                        JSONArray array = objectATTDList.getJSONArray("result");

                        if (array.length() > 0) {
                            txt_dataNotFound.setVisibility(View.GONE);
                            recyclerViewNotifications.setVisibility(View.VISIBLE);

                            for (int i = 0; i < array.length(); i++) {
                                NotificationModel notificationModel = new NotificationModel();

                                // Row text comes from "content", and "url" is required, so an item
                                // missing either key makes getString throw and the whole page goes
                                // to the catch.
                                notificationModel.setNotification(array.getJSONObject(i).getString("content"));
                                notificationModel.setUrl(array.getJSONObject(i).getString("url"));
                                notificationModel.setTimestamp(array.getJSONObject(i).getString("timestamp"));

                                listTemp.add(notificationModel);
                                // Counts delivered rows: a 15-row page moves currentItem from -1
                                // to 14, so the next offset sent is "15".
                                currentItem++;
                            }
                            notificationModels.addAll(listTemp);
                            notificationAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page only shows a toast and keeps the loaded rows
                            // visible; an empty first page shows the not-found text.
                            if (type.equals("MORE")) {
                                Toast.makeText(context, "No More Rows", Toast.LENGTH_LONG).show();
                            } else {
                                txt_dataNotFound.setVisibility(View.VISIBLE);
                                recyclerViewNotifications.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                        // The list is hidden on a parse failure even when earlier pages had loaded
                        // rows.
                        txt_dataNotFound.setVisibility(View.VISIBLE);
                        recyclerViewNotifications.setVisibility(View.GONE);
                    }

                },
                error -> {
                    //you can handle errors here
                    error.printStackTrace();
                    //hiding the progressbar after completion
                    pDialog.dismiss();
                    isLoading = false;
                    // A network error on any page, whether the first or a later one, hides the
                    // list behind the not-found text.
                    txt_dataNotFound.setVisibility(View.VISIBLE);
                    recyclerViewNotifications.setVisibility(View.GONE);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the flag and the paging values are sent; unlike the other notification
                // fragments, no student or teacher id is included.
                params.put("u_flag", "getnotifications_admin");
                params.put("limit", "15");
                params.put("offset", offset);
                return params;
            }
        };

        // 12.5 second timeout and no retries, so a failure goes straight to the error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0f));

        //adding the string request to request queue
        if (requestQueue == null) {
            // Built by the first fetch of any instance and reused afterwards; it uses the
            // application context, not the activity.
            requestQueue = Volley.newRequestQueue(requireActivity().getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }
}
