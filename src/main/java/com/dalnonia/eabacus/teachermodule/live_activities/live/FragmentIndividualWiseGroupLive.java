/*
 * Lists group names fetched from the server for the teacher id stored in preferences, and lets the
 * user open a group or unlock or force-stop activities. getActivityDetails posts a request, parses
 * the group names and refills, in place, the one list the RecyclerView adapter holds. The unlock
 * button takes a snapshot of the rows flagged for unlock and hands it to methodRecursive, which
 * calls methodBulkUnlock for one index at a time; counterRec tracks the index and retryCounter
 * limits RETRY taps. Row holders open GroupIndividualActivity, and they also carry helpers for
 * unlocking a group, viewing a report and force-stopping an activity through a reasons dialog and
 * its FruitAdapter. Every request goes through one lazily created Volley queue, which onDestroy
 * stops.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.live_activities.AssignLiveExerciseFragment;
import com.dalnonia.eabacus.teachermodule.live_activities.LiveTableLayoutActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.group_activities.GroupIndividualActivity;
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

public class FragmentIndividualWiseGroupLive extends Fragment {
    /**
     * Overwritten in onCreateView. If the fragment was built with the no-argument constructor, it
     * is null until the view exists.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * The one list the adapter renders. getActivityDetails refills it in place, and the unlock
     * button scans it for marked rows. onCreateView replaces the constructor's instance with a
     * fresh list before it builds the adapter.
     */
    private ArrayList<IndividualLive> liveInduList;
    private IndividualLiveAdapter individualLiveAdapter;
    /**
     * counterRec is the index of the item most recently sent in the bulk-unlock chain, or -1
     * before the first send; each tap of the unlock button resets it. retryCounter counts RETRY
     * taps across all chains and is reset only when the view is recreated.
     */
    private int counterRec = -1, retryCounter = 0;
    private RequestQueue requestQueue;

    /**
     * Used when the framework recreates the fragment; liveInduList and context stay null until
     * onCreateView sets them.
     */
    public FragmentIndividualWiseGroupLive() {
    }

    /**
     * The framework recreates fragments through the no-argument constructor, so onCreateView
     * takes context from the host activity. Every dialog, preference read and request queue in
     * this class is built from it.
     */
    public FragmentIndividualWiseGroupLive(Context context) {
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

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so requests still waiting in it are not
        // processed after the fragment is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Creates the Volley queue on first use from the current context and reuses it afterwards. The
     * fragment and its inner adapters therefore share a single queue that onDestroy can stop.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.individual_act_tab, container, false);
        context = requireActivity();
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerViewIndividualAct);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each view creation gets a new list and resets both counters, so a recreated view starts
        // with no rows, no chain in progress and a fresh retry budget. The adapter below is bound
        // to this exact list.
        liveInduList = new ArrayList<IndividualLive>();
        counterRec = -1;
        retryCounter = 0;
        individualLiveAdapter = new IndividualLiveAdapter(liveInduList, context);
        recyclerView.setAdapter(individualLiveAdapter);
        // The button row is shown, while the mark-all and unlock-marked containers start hidden
        // and unclickable; nothing in this class makes them visible again.
        root.findViewById(R.id.buttonLay).setVisibility(View.VISIBLE);
        root.findViewById(R.id.layoutMAll).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.layoutMAll).setClickable(false);
        root.findViewById(R.id.layoutUnlock).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.layoutUnlock).setClickable(false);
        TextView markAll = (TextView) root.findViewById(R.id.markAll);
        TextView unlockMarked = (TextView) root.findViewById(R.id.unlockMarked);
        // Initial load. The refresh tap repeats it and resets the toggle label so that it again
        // offers Mark All.
        getActivityDetails("Normal");
        root.findViewById(R.id.refreshPage).setOnClickListener(v -> {
            getActivityDetails("Normal");
            markAll.setText("Mark All");
        });

        unlockMarked.setOnClickListener(v -> {

            // The rows flagged by isMarkedForUnlock are copied into a separate list, so the chain
            // works on a fixed snapshot that a later refill of liveInduList cannot alter. A row
            // that throws during the check is logged and skipped.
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
            // With nothing marked, the user gets a warning and no request is made. Otherwise
            // counterRec goes back to -1, so the chain starts at index 0.
            if (listTemp.size() == 0) {
                (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)).setTitleText("Hey").setContentText("Select At Least One Activity To Unlock!").show();
            } else {
                counterRec = -1;
                methodRecursive(listTemp);
            }
        });

        markAll.setOnClickListener(v -> {
            // The label text itself holds the toggle state. While it reads Mark All, a tap loads
            // with that flag and flips the label to Unmark All; the other branch does the reverse.
            if (markAll.getText().toString().equals("Mark All")) {
                getActivityDetails("Mark All");
                markAll.setText("Unmark All");
            } else {
                getActivityDetails("Unmark All");
                markAll.setText("Mark All");
            }
        });
        return root;
    }

    // Unlocks the marked activities one at a time; each successful unlock calls this again for the next one.
    private void methodRecursive(List<IndividualLive> liveInduList) {

        Log.e("METHODRECCALL", " C--> " + counterRec);
        Log.e("METHODRECCALL", " S--> " + liveInduList.size());

        // counterRec starts at -1 and is pre-incremented before each send. For a list of three,
        // the sends use 0, 1 and 2, and the reply for 2 ends the chain.
        if (liveInduList.size() == counterRec + 1) {
            // The dialog and the reload are posted to the main looper, and the zero delay only
            // queues them.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    (new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)).setTitleText("Done").setContentText("All Selected Activity/ies Unlocked!").show();
                    getActivityDetails("N");
                }
            }, 0);

        } else {
            // The pre-increment updates the field and passes the new index, so the reply handler
            // continues from it, and a RETRY resends this same index.
            methodBulkUnlock(liveInduList, "TOUNLOCK", "NA", ++counterRec);
        }
    }

    /**
     * Sends one request for the item at index counterRec, a parameter that shadows the field, so a
     * retry resends the same item even if the field changes. A fresh blocking progress dialog is
     * shown for each request and dismissed on any reply or error.
     */
    private void methodBulkUnlock(List<IndividualLive> listTemp, String type, String forceStopReason, int counterRec) {

        SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Volley delivers the reply and error callbacks on the main thread, so they can open
        // dialogs directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                s -> {
                    Log.e("FRAGGROUPINEW-->", " 123123--> " + s);
                    progressDialog.dismiss();
                    try {
                        // The server text may carry output before the JSON, so parsing starts at
                        // the first '['. If there is no '[', indexOf gives -1 and substring
                        // throws. The catch below logs it and tells the user, and the chain stops.
                        String response = s.substring(s.indexOf('['));
                        // Only a result of unlocked in the first array element advances the chain.
                        // Any other result opens a dialog where Cancel abandons the remaining
                        // items and reloads the list, and RETRY resends the current item.
                        if ((new JSONArray(response)).getJSONObject(0).getString("result").equals("unlocked")) {
                            methodRecursive(listTemp);
                        } else {
                            SweetAlertDialog alertDialog = (new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)).setTitleText("Not Done!").setContentText("Something Went Wrong\nPlease Try Again!").setCancelText("Cancel!").setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                getActivityDetails("Normal");
                            }).setConfirmText("RETRY!").setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                // retryCounter is checked before it is incremented, so the values
                                // 0, 1, 2 and 3 each allow a retry. That gives four retries in
                                // total before the connection message appears, counted across
                                // every chain since the view was created.
                                if (retryCounter <= 3) {
                                    retryCounter++;
                                    methodBulkUnlock(listTemp, "TOUNLOCK", "NA", counterRec);
                                } else {
                                    (new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)).setTitleText("We are not unable to process a request please check your internet connection and try again after sometime!").setContentText("").show();
                                }
                            });
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();

                        }
                    } catch (Exception e) {
                        // A parse failure ends the chain. The user is told the remaining items
                        // were not unlocked, and counterRec stays at the failed index until the
                        // next tap resets it.
                        e.printStackTrace();
                        (new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();
                    }
                }, error -> {
            // Network errors and timeouts end here. They also stop the chain, but with no retry
            // option.
            Log.e("FRAGGROUPINEW-->", " 123213-->error  " + error);
            progressDialog.dismiss();
            (new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                Log.e("METHODRECCALL", " C2--> " + counterRec);
                Log.e("METHODRECCALL", " S2--> " + listTemp.size());

                if (listTemp.size() == counterRec) {
                    methodRecursive(listTemp);
                } else {
                    // TOUNLOCK identifies the item by student_id and id, and TOFORCESTOP sends the
                    // reason together with the id. Any other type leaves the map empty.
                    if (type.equals("TOUNLOCK")) {
                        params.put("u_flag", "unlock_studentwise_activities");
                        params.put("student_id", listTemp.get(counterRec).getStudent_id());
                        params.put("id", listTemp.get(counterRec).getId());
                    } else if (type.equals("TOFORCESTOP")) {
                        params.put("u_flag", "update_force_stop_activity");
                        params.put("forcestopreason", forceStopReason);
                        params.put("id", listTemp.get(counterRec).getId());
                    }
                }

                Log.e("FRAGGROUPINEW-->", " -->params  " + params);

                return params;
            }
        };

        // Volley waits 500 * 25 = 12500 ms and, with 0 retries and a backoff multiplier of 0,
        // makes exactly one attempt; any retrying is left to the dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 25,
                0,
                0.0F));
        requestQueue().add(stringRequest);

    }

    private void getActivityDetails(String flag) {
        // liveInduList is the same ArrayList the adapter holds, so it is cleared and refilled in
        // place; assigning a new list here would leave the adapter showing the old one. The clear
        // happens only once a response parses, just before the adapter is notified.
        List<IndividualLive> listTemp = new ArrayList<>();

        listTemp.clear();

        // Opened before the request and closed in every reply, error and catch path, so the screen
        // stays blocked until the server answers or the 12.5-second timeout passes.
        SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("FRAGGROUPINEW-->", " --> " + response);
                    progressDialog.dismiss();
                    try {
                        // Parsing starts at the first '{'. Only group_name is read, so each row
                        // holds a group name and nothing else. A missing key or an absent '{'
                        // throws and is logged, and liveInduList keeps its previous rows because
                        // the clear and addAll below are never reached.
                        JSONArray jsonArray = (new JSONObject(response.substring(response.indexOf('{')))).getJSONArray("result");
                        Log.e("FRAGGROUPINEW-->", " -->jsonArray  " + jsonArray);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            IndividualLive individualLive = new IndividualLive();
                            individualLive.setGroup_name((jsonArray.getJSONObject(i).getString("group_name")));
                            listTemp.add(individualLive);
                        }

                        liveInduList.clear();
                        liveInduList.addAll(listTemp);
                        individualLiveAdapter.notifyDataSetChanged();

                        Log.e("FRAGGROUPINEW-->", " -->list  " + liveInduList);

                    } catch (Exception e) {
                        Log.e("FRAGGROUPINEW-->", " -->Exception  " + e);
                        progressDialog.dismiss();
                    }

                }, error -> {
            // On a network error only the progress dialog is dismissed, and the rows on screen
            // stay as they were.
            Log.e("FRAGGROUPINEW-->", " -->error  " + error);
            progressDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {

                // The teacher id is read from the USER_INFO preferences under SUSER_ID at the time
                // Volley builds the body. If the value is missing, "0" is sent.
                SharedPreferences prefs = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();

                params.put("u_flag", "get_group_names_individual");
                params.put("teacher_id", prefs.getString("SUSER_ID", "0"));

                Log.e("FRAGGROUPINEW-->", " -->params  " + params);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 25,
                0,
                0.0F));
        requestQueue().add(stringRequest);
    }

    /**
     * Shows each group name with a View action. It holds the fragment's list by reference, so it
     * picks up every in-place refill once notifyDataSetChanged runs.
     */
    private class IndividualLiveAdapter extends RecyclerView.Adapter<IndividualLiveAdapter.IndividualViewHolder> {
        private ArrayList<IndividualLive> liveInduList;
        private Context context;

        IndividualLiveAdapter(ArrayList<IndividualLive> liveInduList, Context context) {
            this.liveInduList = liveInduList;
            this.context = context;
            Log.e("FRAGGROUPINEW-->", " -->list  " + liveInduList);
        }

        @NonNull
        @Override
        public IndividualViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.individual_act_live_group_item_first, parent, false);
            return new IndividualViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull IndividualViewHolder holder, final int position) {

            IndividualLive l = liveInduList.get(position);

            // Every row gets the same view icon and View label, and the only per-row data shown is
            // the group name.
            holder.textStudentName.setText(l.getGroup_name());
            holder.txt_UnlockGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_view_, 0, 0);
            holder.txt_UnlockGroup.setText("View");

        }

        @Override
        public int getItemCount() {
            return liveInduList.size();
        }

        private class IndividualViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_UnlockGroup, textStudentName;

            IndividualViewHolder(View itemView) {
                super(itemView);
                txt_UnlockGroup = itemView.findViewById(R.id.txt_UnlockGroup);
                textStudentName = itemView.findViewById(R.id.studentName);
                // The click reads the row's current adapter position, not an index captured at
                // bind time, so it matches the row after a refill. startActivity resolves to the
                // enclosing fragment's method, and the group name travels as the groupname extra.
                txt_UnlockGroup.setOnClickListener(v -> {
                     startActivity(new Intent(context,GroupIndividualActivity.class).putExtra("groupname",liveInduList.get(getAdapterPosition()).getGroup_name()));
                });
            }

            /**
             * Asks the server to unlock a whole group, identified by its name and by its creation
             * date sent as timestamp. The reply's result picks a success or failure dialog, and an
             * unrecognised value shows none. The group list is reloaded after every reply, whether
             * it parsed or not, while a network error is only logged, with no progress dialog or
             * message.
             */
            private void unlockGroup(IndividualLive indAct) {

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                        response -> {
                            Log.e("UNLOCKSTUDW-->", " --> " + response);

                            try {
                                String sJsonResponse = (new JSONObject(response.substring(response.indexOf('{')))).getString("result");
                                switch (sJsonResponse) {
                                    case "success":

                                        (new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)).setTitleText("Success").setContentText("Group unlocked!").show();

                                        break;

                                    case "unlocked":
                                        (new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)).setTitleText("Done").setContentText("Group unlocked!").show();
                                        break;

                                    case "failed":

                                        (new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)).setTitleText("Failed").setContentText("Something went wrong please try again!").show();

                                        break;
                                }
                            } catch (Exception e) {
                                Log.e("GETSTUDENTSNOS-->", " -->Exception  " + e);

                            }
                            getActivityDetails("Normal");

                        }, error -> Log.e("UNLOCKSTUDW-->", " -->error  " + error)) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<>();

                        params.put("u_flag", "unlock_studentwise_group_activities");
                        params.put("groupname", indAct.getGroup_name());
                        params.put("timestamp", indAct.getCreationdate());
                        Log.e("UNLOCKSTUDW-->", " -->params  " + params);
                        return params;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 25,
                        0,
                        0.0F));
                requestQueue().add(stringRequest);
            }

            /**
             * Opens the report screen for one activity, passing its id, primary activity id and
             * student id as the uid, activity_primary_id and stud_id extras.
             */
            private void viewReport(IndividualLive indAct) {
                context.startActivity(new Intent(context, LiveTableLayoutActivity.class)
                        .putExtra("uid", indAct.getId())
                        .putExtra("activity_primary_id", indAct.getActivity_primary_id())
                        .putExtra("stud_id", indAct.getStudent_id()));
            }

            /**
             * Fetches the force-stop reasons and shows them in a dialog built on custom_layout.
             * The dialog is created and shown only after the reply parses; on a parse failure or
             * network error the progress dialog just closes, and the user sees no list.
             */
            private void getFStopReason(IndividualLive indAct) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle("Force Stop Reasons:");

                View customLayout = getLayoutInflater().inflate(R.layout.custom_layout, null);

                RecyclerView recyclerViewFStopReason;
                recyclerViewFStopReason = customLayout.findViewById(R.id.recyclerViewFSTOPR);

                builder1.setView(customLayout);

                SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                progressDialog.setTitleText("Please Wait...!");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                List<BatchesModel> fstopList = new ArrayList<>();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                        response -> {

                            Log.e("GETASSIGNEDBATCHES-->", " --> " + response);

                            try {
                                // Parsing starts at the first '['. Each element's id and reason
                                // become a BatchesModel with an empty third argument and an
                                // unselected state.
                                String contractIDS = response.substring(response.indexOf('['));
                                JSONArray outer = new JSONArray(contractIDS);
                                Log.e("GETASSIGNEDBATCHES-->", " --> " + outer);

                                for (int j = 0; j < outer.length(); j++) {
                                    BatchesModel batchesModel = new BatchesModel(outer.getJSONObject(j).getString("id"),
                                            outer.getJSONObject(j).getString("reason"),
                                            "", false);
                                    fstopList.add(batchesModel);
                                }

                                // The reasons scroll horizontally. The AlertDialog is created
                                // before the adapter, so each reason row can dismiss it once the
                                // user confirms.
                                recyclerViewFStopReason.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

                                final AlertDialog act = builder1.create();

                                FruitAdapter adapter3 = new FruitAdapter(context, fstopList, act, indAct);
                                recyclerViewFStopReason.setAdapter(adapter3);

                                act.show();

                            } catch (Exception e) {
                                Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                                progressDialog.dismiss();
                            }
                            progressDialog.dismiss();

                        }, error -> {
                    progressDialog.dismiss();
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

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 25,
                        0,
                        0.0F));
                requestQueue().add(stringRequest);

            }

            /**
             * Unlocks or force-stops a single activity with the same parameters methodBulkUnlock
             * sends for that type, but with no chain and no retry. An unlocked result reloads the
             * list and then shows success, while an updated result shows success and then reloads.
             * Any other result, a parse failure or a network error shows an error dialog and
             * leaves the list as it is.
             */
            private void callActionMehod(IndividualLive indAct, String type, String forceStopReason) {

                SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                progressDialog.setTitleText("Please Wait...!");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                        s -> {
                            Log.e("FRAGGROUPINEW-->", " 123123--> " + s);
                            progressDialog.dismiss();
                            try {
                                String response = s.substring(s.indexOf('['));
                                JSONArray jSonArray = new JSONArray(response);
                                if (jSonArray.getJSONObject(0).getString("result").equals("unlocked")) {
                                    getActivityDetails("Normal");
                                    (new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)).setTitleText("Activity Unlocked!").setContentText("").show();
                                } else if (jSonArray.getJSONObject(0).getString("result").equals("updated")) {
                                    (new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)).setTitleText("Activity Forced Stopped!").setContentText("").show();
                                    getActivityDetails("Normal");
                                } else {
                                    (new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)).setTitleText("Something Went Wrong\nPlease Try Again!").setContentText("").show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                (new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)).setTitleText("Something went wrong\ntry again!").setContentText("").show();
                            }
                        }, error -> {
                    Log.e("FRAGGROUPINEW-->", " 123213-->error  " + error);
                    progressDialog.dismiss();
                    (new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)).setTitleText("Something went wrong\ntry again!").setContentText("").show();

                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();

                        if (type.equals("TOUNLOCK")) {
                            params.put("u_flag", "unlock_studentwise_activities");
                            params.put("student_id", indAct.getStudent_id());
                            params.put("id", indAct.getId());
                        } else if (type.equals("TOFORCESTOP")) {
                            params.put("u_flag", "update_force_stop_activity");
                            params.put("forcestopreason", forceStopReason);
                            params.put("id", indAct.getId());
                        }

                        Log.e("FRAGGROUPINEW-->", " -->params  " + params);
                        return params;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 25,
                        0,
                        0.0F));
                requestQueue().add(stringRequest);


            }

            private void refreshFrag() {
                // Starts AssignLiveExerciseFragment as an activity with NEW_TASK and CLEAR_TASK.
                // This flag pair clears the existing task that the new activity is placed in
                // before it starts.
                startActivity(new Intent(context, AssignLiveExerciseFragment.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            private void showDialogInfo(String forStud) {
            }

            /**
             * Lists force-stop reasons inside the dialog from getFStopReason. It keeps that dialog
             * and the target activity, so a tapped reason can be applied to the activity and the
             * dialog closed.
             */
            public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.FruitHolder> {

                Context context;
                List<BatchesModel> list = new ArrayList<>();
                AlertDialog alertDialog;
                IndividualLive indAct;

                public FruitAdapter(Context context, List<BatchesModel> list, AlertDialog alertDialog, IndividualLive indAct) {
                    this.context = context;
                    this.alertDialog = alertDialog;
                    this.list = list;
                    this.indAct = indAct;
                    Log.e("LISTSSSSS", "fasf --> " + list);
                }

                @Override
                public FruitHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                    View view = LayoutInflater.from(context).inflate(R.layout.item_batches_, parent, false);
                    return new FruitHolder(view);
                }

                @Override
                public void onBindViewHolder(final FruitHolder holder, final int i) {
                    BatchesModel model = list.get(i);
                    holder.tv_name.setText(model.getName());
                    holder.tv_price.setText(model.getPrice());
                    // The checkbox state is restored from the model, and the model is set as the
                    // checkbox's tag. The box is then made invisible, so it cannot be tapped, and
                    // the row's own click handler drives the action instead.
                    holder.checkBox.setChecked(model.isSelected());
                    holder.checkBox.setTag(list.get(i));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.checkBox.setOnClickListener(v -> {
                        BatchesModel contact = (BatchesModel) holder.checkBox.getTag();
                        // Both writes reach the same model, because the tag holds list.get(i) from
                        // this bind.
                        contact.setSelected(holder.checkBox.isChecked());
                        list.get(i).setSelected(holder.checkBox.isChecked());
                    });
                }

                @Override
                public int getItemCount() {
                    return list.size();
                }

                /**
                 * Returns the adapter's own list reference, so selection flags set in the rows are
                 * visible to the caller.
                 */
                public List<BatchesModel> getFruitsList() {
                    return list;
                }

                class FruitHolder extends RecyclerView.ViewHolder {
                    TextView tv_name, tv_price;
                    CheckBox checkBox;

                    FruitHolder(View itemView) {
                        super(itemView);
                        tv_name = (TextView) itemView.findViewById(R.id.tv_fruit_name);
                        tv_price = (TextView) itemView.findViewById(R.id.tv_fruit_price);
                        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox_select);
                        // Tapping a reason asks for confirmation first. YES sends a force stop
                        // with the tapped row's getId() value as forcestopreason and then closes
                        // the reasons dialog. NO closes only the confirmation, so the reasons
                        // dialog stays open for another choice.
                        itemView.setOnClickListener(v -> {

                            SweetAlertDialog confirm = (new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE))
                                    .setTitleText("This Action Will Forced Stop Activity For Student!")
                                    .setContentText("DO YOU WISH TO CONTINUE?")
                                    .setConfirmText("YES")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        callActionMehod(indAct, "TOFORCESTOP", list.get(getAdapterPosition()).getId());
                                        alertDialog.dismiss();
                                    })
                                    .setCancelButton("NO!", SweetAlertDialog::dismissWithAnimation);

                            confirm.setCancelable(false);
                            confirm.setCanceledOnTouchOutside(false);
                            confirm.show();
                        });
                    }
                }
            }
        }
    }
}
