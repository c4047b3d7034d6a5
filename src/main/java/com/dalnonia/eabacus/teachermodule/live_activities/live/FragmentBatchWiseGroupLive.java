/*
 * Loads the signed-in teacher's batch group names from the server into a RecyclerView, and lets
 * the user open each group in GroupBatchActivity. onCreateView builds the list, starts the first
 * load through getActivityDetails, and wires the refresh, mark-all and unlock-marked controls.
 * Unlock-marked collects the marked rows and hands them to methodRecursive, which alternates with
 * methodBulkUnlock so that each POST goes out only after the previous reply said "unlocked". All
 * requests are form POSTs to URLs.SERVER_URL whose u_flag selects the server action, sent through
 * one lazily created Volley queue that onDestroy stops. The view holder also carries helpers that
 * unlock a group, force-stop an item or open its report in the same way.
 */
package com.dalnonia.eabacus.teachermodule.live_activities.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.live_activities.AssignLiveExerciseFragment;
import com.dalnonia.eabacus.teachermodule.live_activities.LiveTableLayoutActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.group_activities.GroupBatchActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.model.IndividualLive;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.dalnonia.eabacus.teachermodule.spinner.BatchesModel;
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

public class FragmentBatchWiseGroupLive extends Fragment {
    private IndividualLiveAdapter individualLiveAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows shown on screen. onCreateView passes this same instance to IndividualLiveAdapter, so
     * getActivityDetails must clear and refill it in place rather than assign a new list.
     */
    private ArrayList<IndividualLive> liveInduList;
    private Context context;

    /**
     * Index of the item being unlocked by methodRecursive. Starting at -1 makes the first
     * increment point at index 0. It is reset in onCreateView and when each bulk unlock starts.
     */
    private int counterRec = -1;
    /**
     * Counts the manual retries taken during the current bulk unlock run; the retry dialog in
     * methodBulkUnlock reads and raises it.
     */
    private int retryCounter = 0;
    /**
     * Stays null until requestQueue() first needs it, which is why onDestroy checks it before
     * stopping.
     */
    private RequestQueue requestQueue;

    /**
     * Used when the framework recreates the fragment. context stays null until onCreateView sets
     * it, so no request or dialog may be built before then.
     */
    public FragmentBatchWiseGroupLive() {
    }

    public FragmentBatchWiseGroupLive(Context context) {
        // Requests, dialogs and shared preferences in this fragment use this Context. The framework
        // recreates fragments through the no-argument constructor, so onCreateView takes it from
        // the host activity.
        liveInduList = new ArrayList<>();
        this.context = context;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stopping the queue halts its dispatchers, so requests still waiting in it are not sent once
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Every request in this file goes through this method, including those from the nested adapter
     * and holder classes, so they share one queue bound to the current context.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.individual_act_tab, container, false);
        // This overwrites whatever the constructor stored, so the host activity is the context for
        // everything created from here on.
        context = requireActivity();

        recyclerView = v.findViewById(R.id.recyclerViewIndividualAct);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh list and adapter are made each time the view is created. The counters are reset
        // so that a bulk run cut short in an earlier view cannot leave counterRec pointing
        // mid-list.
        liveInduList = new ArrayList<>();
        counterRec=-1;
        retryCounter=0;
        individualLiveAdapter = new IndividualLiveAdapter(liveInduList, context);
        recyclerView.setAdapter(individualLiveAdapter);

        v.findViewById(R.id.buttonLay).setVisibility(View.VISIBLE);
        v.findViewById(R.id.layoutMAll).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.layoutMAll).setClickable(false);

        v.findViewById(R.id.layoutUnlock).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.layoutUnlock).setClickable(false);

        TextView txt_markAll = v.findViewById(R.id.markAll);
        TextView txt_unlockMarked = v.findViewById(R.id.unlockMarked);

        // Initial load. Its progress dialog can't be cancelled, so touches are blocked until the
        // reply or the error dismisses it.
        getActivityDetails("Normal");

        // Refresh reloads the rows and puts the toggle label back to its first state, "Mark All".
        v.findViewById(R.id.refreshPage).setOnClickListener(view -> {
            getActivityDetails("Normal");
            txt_markAll.setText("Mark All");
        });

        // Only rows whose isMarkedForUnlock is true are collected. An exception from one row is
        // logged and that row is skipped, so the remaining rows are still checked.
        txt_unlockMarked.setOnClickListener(view -> {
            List<IndividualLive> listTemp = new ArrayList<>();
            listTemp.clear();
            Log.e("UNMARKED", " Size--> " + liveInduList.size());
            for (int i = 0; i < liveInduList.size(); i++) {
                try {
                    if (liveInduList.get(i).isMarkedForUnlock())
                        listTemp.add(liveInduList.get(i));
                } catch (Exception e) {
                    Log.e("UNMARKED", " e--> " + e);
                }
            }
            // An empty selection only shows a warning. Otherwise both counters are reset so the
            // run starts at index 0 with a full retry allowance.
            if (listTemp.size() == 0) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Hey")
                        .setContentText("Select At Least One Activity To Unlock!")
                        .show();
            } else {
                counterRec = -1;
                retryCounter = 0;
                methodRecursive(listTemp);
            }
        });

        // The label text itself holds the toggle state. "Mark All" reloads with that status and
        // flips the label to "Unmark All", and the reverse. Changing either label string breaks
        // this equals check.
        txt_markAll.setOnClickListener(view -> {
            if (txt_markAll.getText().toString().equals("Mark All")) {
                getActivityDetails("Mark All");
                txt_markAll.setText("Unmark All");
            } else {
                getActivityDetails("Unmark All");
                txt_markAll.setText("Mark All");
            }
        });

        return v;
    }

    // Unlocks the marked items one request at a time, advancing counterRec after each success.
    private void methodRecursive(List<IndividualLive> listTemp) {
        Log.e("METHODRECCALL", " C--> " + counterRec);
        Log.e("METHODRECCALL", " S--> " + listTemp.size());
        // The run ends once counterRec is the last index. Example with two items: start at -1,
        // send index 0, reply "unlocked", send index 1, reply "unlocked", then 2 == 1 + 1 and the
        // done branch runs. An empty list would finish at once, but the click handler never passes
        // one.
        if (listTemp.size() == counterRec + 1) {
            // Posting to the main looper keeps the dialog and the reload on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Done")
                            .setContentText("All Selected Activity/ies Unlocked!")
                            .show();
                    // Reloads the rows only after every selected item has replied "unlocked".
                    getActivityDetails("N");
                }
            }, 0);
        } else {
            // counterRec is incremented before sending, so it names the index in flight.
            // methodBulkUnlock receives the value as a parameter that shadows the field, so a
            // retry resends the same index.
            counterRec++;
            methodBulkUnlock(listTemp, "TOUNLOCK", "NA", counterRec);
        }
    }

    /**
     * Sends one POST for listTemp at counterRec behind a modal progress dialog. A reply of
     * "unlocked" returns control to methodRecursive for the next index, and any other result
     * offers Cancel (reload) or Retry for the same index. A parse failure or network error stops
     * the run, and later items stay unsent. "TOUNLOCK" sends the student and item ids,
     * "TOFORCESTOP" sends the item id with fsReason, and any other action sends no u_flag at all.
     */
    private void methodBulkUnlock(List<IndividualLive> listTemp, String action, String fsReason, int counterRec) {
        SweetAlertDialog pd = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pd.setTitleText("Please Wait...!");
        // Not cancellable, so no other action can start while the request is pending. Both the
        // response and the error listeners dismiss it first.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.SERVER_URL,
                response -> {
                    Log.e("FRAGGROUPI-->", " 123123--> " + response);
                    pd.dismiss();
                    try {
                        // The body may carry text before the JSON, so parsing starts at the first
                        // '['. If there is none, indexOf gives -1, substring throws, and the catch
                        // below ends the run with a stack trace and an error dialog.
                        JSONArray jsonArray = new JSONArray(response.substring(response.indexOf('[')));

                        // Only the first element's result is read. An empty array makes
                        // getJSONObject(0) throw, which lands in the catch below.
                        if (jsonArray.getJSONObject(0).getString("result").equals("unlocked")) {
                            methodRecursive(listTemp);
                        } else {
                            SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Not Done!")
                                    .setContentText("Something Went Wrong\nPlease Try Again!")
                                    .setCancelText("Cancel!").setCancelClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        getActivityDetails("Normal");
                                    }).setConfirmText("RETRY!").setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // retryCounter is shared by every item of a run and is
                                        // reset when each run starts. The check
                                        // allows four manual retries in all (values 0 to 3) before
                                        // the connection message is shown.
                                        if (retryCounter <= 3) {
                                            retryCounter++;
                                            methodBulkUnlock(listTemp, action, fsReason, counterRec);
                                        } else {
                                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("We are not unable to process a request please check your internet connection and try again after sometime!")
                                                    .setContentText("")
                                                    .show();
                                        }
                                    });
                            // The dialog can't be dismissed by back or outside touch, so the user
                            // must choose Cancel or Retry.
                            sd.setCanceledOnTouchOutside(false);
                            sd.setCancelable(false);
                            sd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();
                    }
                },
                error -> {
                    // Volley errors, including the 12.5 s timeout, end the run here without any
                    // automatic retry, and the remaining items stay unsent.
                    Log.e("FRAGGROUPI-->", " 123213-->error  " + error);
                    pd.dismiss();
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e("METHODRECCALL", " C2--> " + counterRec);
                Log.e("METHODRECCALL", " S2--> " + listTemp.size());
                // With three marked items, indices 0, 1 and 2 are sent and the reply for 2 ends
                // the chain, so counterRec never reaches the list size here; this branch only
                // keeps listTemp.get from reading past the end.
                if (listTemp.size() == counterRec) {
                    methodRecursive(listTemp);
                } else {
                    if (action.equals("TOUNLOCK")) {
                        params.put("u_flag", "unlock_studentwise_activities");
                        params.put("student_id", listTemp.get(counterRec).getStudent_id());
                        params.put("id", listTemp.get(counterRec).getId());
                    } else if (action.equals("TOFORCESTOP")) {
                        params.put("u_flag", "update_force_stop_activity");
                        params.put("forcestopreason", fsReason);
                        params.put("id", listTemp.get(counterRec).getId());
                    }
                }
                Log.e("FRAGGROUPI-->", " -->params  " + params);
                return params;
            }
        };
        // A 12.5 s timeout, zero Volley retries and a zero backoff multiplier mean a timeout goes
        // straight to the error listener. Repeating is left to the user; the other requests in
        // this file use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0f));

        requestQueue().add(stringRequest);
    }

    /**
     * Posts get_group_names_batch with the teacher id from the USER_INFO preferences, sending "0"
     * when none is stored. Each element of the reply's "result" array becomes a row that holds
     * only its group_name.
     */
    private void getActivityDetails(String markingStatus) {
        // The list is emptied and refilled only when the response parses. On a network error or
        // unparsable data it keeps its rows.
        List<IndividualLive> list = new ArrayList<>();
        list.clear();
        SweetAlertDialog pd = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pd.setTitleText("Please Wait...!");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("FRAGGROUPI-->", " --> " + response);
                    pd.dismiss();
                    try {
                        // The reply may carry text before the JSON, so parsing starts at the first
                        // '{'. Without one, substring(-1) throws and the catch only logs and
                        // closes the dialog.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Log.e("FRAGGROUPI-->", " -->jsonArray  " + jsonArray);
                        // Rows go into a local list first. If the third element lacks group_name,
                        // getString throws after two rows are built and neither of them is shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            IndividualLive activityModel = new IndividualLive();
                            activityModel.setGroup_name(jsonArray.getJSONObject(i).getString("group_name"));
                            list.add(activityModel);
                        }
                        // Clearing and adding in place keeps the adapter's reference valid.
                        // Assigning a new list here would leave the adapter showing the old rows.
                        liveInduList.clear();
                        liveInduList.addAll(list);
                        individualLiveAdapter.notifyDataSetChanged();
                        Log.e("FRAGGROUPI-->", " -->list  " + liveInduList);

                    } catch (Exception e) {
                        Log.e("FRAGGROUPI-->", " -->Exception  " + e);
                        pd.dismiss();
                    }
                },
                error -> {
                    Log.e("FRAGGROUPI-->", " -->error  " + error);
                    pd.dismiss();
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The teacher id is read when Volley builds the body, so a login change before
                // sending is picked up.
                SharedPreferences sharedPrefs = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_names_batch");
                params.put("teacher_id", sharedPrefs.getString("SUSER_ID", "0"));
                Log.e("FRAGGROUPI-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0f));

        requestQueue().add(stringRequest);
    }

    /**
     * A non-static inner class, so it and its holder can call the fragment's startActivity,
     * getActivityDetails and requestQueue. Its own liveInduList field shadows the fragment's but
     * holds the same list instance.
     */
    private class IndividualLiveAdapter extends RecyclerView.Adapter<IndividualLiveAdapter.IndividualViewHolder> {
        private ArrayList<IndividualLive> liveInduList;
        private Context context;

        IndividualLiveAdapter(ArrayList<IndividualLive> list, Context context) {
            this.liveInduList = list;
            this.context = context;
            Log.e("FRAGGROUPI-->", " -->list  " + liveInduList);
        }

        @Override
        public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.individual_act_live_group_item_first, parent, false);
            return new IndividualViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IndividualViewHolder holder, int position) {
            // Every row gets the same view icon and "View" label; only the group name differs.
            holder.textStudentName.setText(liveInduList.get(position).getGroup_name());
            holder.txt_UnlockGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_view_, 0, 0);
            holder.txt_UnlockGroup.setText("View");
        }

        @Override
        public int getItemCount() {
            return liveInduList.size();
        }

        private class IndividualViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_UnlockGroup;
            private TextView textStudentName;

            IndividualViewHolder(View itemView) {
                super(itemView);
                txt_UnlockGroup = itemView.findViewById(R.id.txt_UnlockGroup);
                textStudentName = itemView.findViewById(R.id.studentName);

                // The position is read when the click happens, not at bind time, so the group name
                // passed matches the row as currently laid out. startActivity here is the
                // enclosing fragment's method.
                txt_UnlockGroup.setOnClickListener(v ->
                        startActivity(new Intent(context, GroupBatchActivity.class)
                        .putExtra("groupname",liveInduList.get(getAdapterPosition()).getGroup_name())));
            }

            /**
             * Posts unlock_batchwise_group_activities with the group's name and its creation date
             * as timestamp. Only the results "failed", "success" and "unlocked" show a dialog. The
             * list reloads after every reply, parsed or not, while a network error is only logged
             * and no progress dialog is shown.
             */
            private void unlockGroup(IndividualLive individualLive) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        URLs.SERVER_URL,
                        response -> {
                            Log.e("UNLOCKSTUDW-->", " --> " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                                String result = jsonObject.getString("result");
                                switch (result) {
                                    case "failed":
                                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Failed")
                                                .setContentText("Something went wrong please try again!")
                                                .show();
                                        break;
                                    case "success":
                                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText("Success")
                                                .setContentText("Group unlocked!")
                                                .show();
                                        break;
                                    case "unlocked":
                                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText("Done")
                                                .setContentText("Group unlocked!")
                                                .show();
                                        break;
                                }
                            } catch (Exception e) {
                                Log.e("GETSTUDENTSNOS-->", " -->Exception  " + e);
                            }
                            getActivityDetails("Normal");
                        },
                        error -> Log.e("UNLOCKSTUDW-->", " -->error  " + error)) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("u_flag", "unlock_batchwise_group_activities");
                        params.put("groupname", individualLive.getGroup_name());
                        params.put("timestamp", individualLive.getCreationdate());
                        Log.e("UNLOCKSTUDW-->", " -->params  " + params);
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        12500,
                        0,
                        0f));

                requestQueue().add(stringRequest);
            }

            /**
             * Opens LiveTableLayoutActivity for one row, passing its id, activity primary id and
             * student id under the extras "uid", "activity_primary_id" and "stud_id".
             */
            private void viewReport(IndividualLive individualLive) {
                    context.startActivity(new Intent(context, LiveTableLayoutActivity.class)
                            .putExtra("uid", individualLive.getId())
                            .putExtra("activity_primary_id", individualLive.getActivity_primary_id())
                            .putExtra("stud_id", individualLive.getStudent_id()));
            }

            private void showDialogInfo(String reason) {

            }

            /**
             * Fetches the force-stop reasons with get_force_stop_reason and shows them as a
             * horizontal list inside an AlertDialog. Each reason is stored as a BatchesModel. The
             * dialog is created and shown only after the reply parses, so on any failure only the
             * progress dialog appears and closes.
             */
            private void getFStopReason(IndividualLive individualLive) {
                List<BatchesModel> list = new ArrayList<>();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Force Stop Reasons:");
                // getLayoutInflater resolves to the fragment's inflater. Inflating with a null
                // root is needed because the dialog supplies the parent once setView attaches it.
                View viewInflated = getLayoutInflater().inflate(R.layout.custom_layout, null);
                RecyclerView recyclerView = viewInflated.findViewById(R.id.recyclerViewFSTOPR);
                builder.setView(viewInflated);

                SweetAlertDialog pd = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pd.setTitleText("Please Wait...!");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                List<String> names = new ArrayList<>();
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        URLs.SERVER_URL,
                        response -> {
                            Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                            try {
                                // Parsing starts at the first '['. Without one, substring throws
                                // and the catch logs the raw response.
                                JSONArray jsonArray = new JSONArray(response.substring(response.indexOf('[')));
                                Log.e("GETASSIGNEDBATCHES-->", " --> " + jsonArray);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(new BatchesModel(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("reason"), "", false));
                                }
                                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                                        LinearLayoutManager.HORIZONTAL, false));
                                AlertDialog alert = builder.create();
                                recyclerView.setAdapter(new FruitAdapter(context, list, alert, individualLive));
                                alert.show();
                            } catch (Exception e) {
                                Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                                pd.dismiss();
                            }
                            pd.dismiss();
                        },
                        error -> {
                            pd.dismiss();
                            Log.e("GETASSIGNEDBATCHES-->", " -->error  " + error);
                        }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("u_flag", "get_force_stop_reason");
                        Log.e("GETASSIGNEDBATCHES-->", " -->params  " + params);
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
                requestQueue().add(stringRequest);
            }

            /**
             * Single-item form of the request methodBulkUnlock sends, with the same flags and
             * parameters. A reply of "unlocked" or "updated" shows a success dialog and reloads
             * the list, any other result or a failure shows an error, and there is no retry path.
             */
            private void callActionMehod(IndividualLive individualLive, String action, String fsReason) {
                SweetAlertDialog pd = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pd.setTitleText("Please Wait...!");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                        response -> {
                            Log.e("FRAGGROUPI-->", " 123123--> " + response);
                            pd.dismiss();
                            try {
                                JSONArray jsonArray = new JSONArray(response.substring(response.indexOf('[')));
                                // Only the first array element's result decides the outcome. An
                                // empty array throws here and shows the generic error dialog.
                                if (jsonArray.getJSONObject(0).getString("result").equals("unlocked")) {
                                    getActivityDetails("Normal");
                                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Activity Unlocked!")
                                            .setContentText("")
                                            .show();
                                } else {
                                    if (jsonArray.getJSONObject(0).getString("result").equals("updated")) {
                                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText("Activity Forced Stopped!")
                                                .setContentText("")
                                                .show();
                                        getActivityDetails("Normal");
                                    } else {
                                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Something Went Wrong\nPlease Try Again!")
                                                .setContentText("")
                                                .show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Something went wrong\ntry again!")
                                        .setContentText("")
                                        .show();
                            }
                        },
                        error -> {
                            Log.e("FRAGGROUPI-->", " 123213-->error  " + error);
                            pd.dismiss();
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Something went wrong\ntry again!")
                                    .setContentText("")
                                    .show();
                        }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        if (action.equals("TOUNLOCK")) {
                            params.put("u_flag", "unlock_studentwise_activities");
                            params.put("student_id", individualLive.getStudent_id());
                            params.put("id", individualLive.getId());
                        } else if (action.equals("TOFORCESTOP")) {
                            params.put("u_flag", "update_force_stop_activity");
                            params.put("forcestopreason", fsReason);
                            params.put("id", individualLive.getId());
                        }
                        Log.e("FRAGGROUPI-->", " -->params  " + params);
                        return params;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0,
                        0f));
                requestQueue().add(stringRequest);

            }

            private void refreshFrag() {
                // NEW_TASK together with CLEAR_TASK discards the current task's back stack and
                // starts the named class as the root of a fresh task.
                startActivity(new Intent(context, AssignLiveExerciseFragment.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            /**
             * Lists the force-stop reasons for one row. Tapping a reason row asks for
             * confirmation, then sends the force stop with that reason's id and closes the reasons
             * dialog. Its context field shadows the holder's but receives the same context from
             * getFStopReason.
             */
            public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.FruitHolder> {
                Context context;
                List<BatchesModel> list = new ArrayList<>();
                AlertDialog alertDialog;
                IndividualLive individualLive;

                public FruitAdapter(Context context, List<BatchesModel> list, AlertDialog alertDialog,
                                    IndividualLive individualLive) {
                    this.context = context;
                    this.alertDialog = alertDialog;
                    this.list = list;
                    this.individualLive = individualLive;
                    Log.e("LISTSSSSS", "fasf --> " + list);
                }

                @Override
                public FruitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(context).inflate(R.layout.item_batches_, parent, false);
                    return new FruitHolder(v);
                }

                @Override
                public void onBindViewHolder(final FruitHolder holder, final int position) {
                    BatchesModel fruit = list.get(position);
                    holder.tv_name.setText(fruit.getName());
                    holder.tv_price.setText(fruit.getPrice());
                    holder.checkBox.setChecked(fruit.isSelected());
                    // The bound model is kept as the checkbox tag, so the click handler updates
                    // the same object that the list holds at this position.
                    holder.checkBox.setTag(list.get(position));
                    holder.checkBox.setVisibility(View.INVISIBLE);

                    holder.checkBox.setOnClickListener(view -> {
                        CheckBox cb = (CheckBox) view;
                        BatchesModel fruitTemp = (BatchesModel) cb.getTag();
                        fruitTemp.setSelected(cb.isChecked());
                        list.get(position).setSelected(cb.isChecked());
                    });
                }

                @Override
                public int getItemCount() {
                    return list.size();
                }

                /**
                 * Returns the adapter's list itself rather than a copy, so selection flags set
                 * through the checkboxes are visible to the caller.
                 */
                public List<BatchesModel> getFruitsList() {
                    return list;
                }

                class FruitHolder extends RecyclerView.ViewHolder {
                    TextView tv_name;
                    TextView tv_price;
                    CheckBox checkBox;

                    FruitHolder(View itemView) {
                        super(itemView);
                        tv_name = itemView.findViewById(R.id.tv_fruit_name);
                        tv_price = itemView.findViewById(R.id.tv_fruit_price);
                        checkBox = itemView.findViewById(R.id.checkBox_select);

                        // The listener is attached once per holder, and getAdapterPosition is read
                        // only when YES is pressed, so a recycled holder sends the reason it
                        // currently shows.
                        itemView.setOnClickListener(view -> {
                            SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("This Action Will Forced Stop Activity For Student!")
                                    .setContentText("DO YOU WISH TO CONTINUE?")
                                    .setConfirmText("YES")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        // callActionMehod resolves to the enclosing
                                        // IndividualViewHolder's method, and the chosen reason's
                                        // id becomes fsReason. The reasons dialog is then closed,
                                        // so one tap sends at most one force stop.
                                        callActionMehod(individualLive, "TOFORCESTOP", list.get(getAdapterPosition()).getId());
                                        alertDialog.dismiss();
                                    })
                                    .setCancelButton("NO!", SweetAlertDialog::dismissWithAnimation);
                            sd.setCancelable(false);
                            sd.setCanceledOnTouchOutside(false);
                            sd.show();
                        });
                    }
                }

            }

        }
    }
}
