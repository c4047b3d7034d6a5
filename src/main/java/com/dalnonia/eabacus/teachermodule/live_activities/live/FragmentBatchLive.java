/*
 * Lists a teacher's batches fetched from the server and lets the teacher unlock, in one run, the
 * student activity entries of a batch whose lock status is "0". Opening the view or tapping
 * refresh posts a request, and its reply refills the list the adapter shows. A row's unlock button
 * loads that batch's entries through getActivities and keeps the marked ones. After a confirm
 * dialog, methodRecursive and methodBulkUnlock send one unlock request per kept entry, and each
 * successful reply starts the next. The fields counterRec and retryCounter carry that run's index
 * and retry count across the callbacks, and all requests share one lazily built Volley queue.
 */
package com.dalnonia.eabacus.teachermodule.live_activities.live;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.live_activities.live_activities_in.BatchCardsActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.model.BatchLive;
import com.dalnonia.eabacus.teachermodule.live_activities.model.IndividualLive;
import com.dalnonia.eabacus.teachermodule.other.URLs;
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

/**
 * Holds the batch list, its adapter and the progress of an unlock run; all network replies come
 * back through Volley listeners and change this state.
 */
public class FragmentBatchLive extends Fragment {
    private Context context;
    private RecyclerView recyclerView;
    private BatchLiveAdapter batchLiveAdapter;
    private ArrayList<BatchLive> liveBtchList;
    /**
     * Index into the marked list of the entry last sent for unlocking; -1 means no entry has been
     * sent yet in the current run.
     */
    private int counterRec = -1;
    /**
     * Retries taken after a failed unlock reply; it is reset only when getActivities starts and
     * when a row holder is built, not after a successful step.
     */
    private int retryCounter = 0;
    private RequestQueue requestQueue;

    /**
     * The framework recreates fragments through the no-argument constructor, so onCreateView
     * takes context from the host activity.
     */
    public FragmentBatchLive() {
    }

    /**
     * onCreateView replaces both the context and the list set here, so they only matter until the
     * view is created.
     */
    public FragmentBatchLive(Context context) {
        this.context = context;
        liveBtchList = new ArrayList<>();
        counterRec = -1;
        retryCounter = 0;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue keeps replies from reaching listeners that would show dialogs on a
        // fragment that is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the queue on first use from the current context, so it must not be called before
     * context is set; every request in this class goes through this one queue.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.batch_act_tab, container, false);
        // Taken from the host activity so dialogs and the queue work even when the no-argument
        // constructor was used.
        context = requireActivity();
        liveBtchList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerViewBatchAct);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // The adapter keeps this exact list object; later replies only clear and refill it, which
        // is what notifyDataSetChanged relies on.
        batchLiveAdapter = new BatchLiveAdapter(liveBtchList, context);
        recyclerView.setAdapter(batchLiveAdapter);

        view.findViewById(R.id.refreshPage).setOnClickListener(views -> {
            // liveBtchList is the very list the adapter holds, so it is cleared and refilled in
            // place once the reply parses; assigning a new list here would leave the adapter on
            // the old one.
            getActivityDetails();
        });
        // Loads the batches once when the view is built; the refresh button repeats the same call.
        getActivityDetails();
        return view;
    }

    private void getActivityDetails() {
        List<BatchLive> temp = new ArrayList<>();
        temp.clear();
        // The progress dialog can't be cancelled by the user, so each path below (parsed reply,
        // parse failure, network error) dismisses it.
        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        alertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        alertDialog.setTitleText("Please Wait...!");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("FRAGBTCH-->", " --> " + response);
                    alertDialog.dismiss();
                    try {
                        // Text before the first brace is skipped. A response with no brace gives
                        // indexOf -1, substring throws, and the catch only logs, leaving the list
                        // as it was.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        // The reply must hold a "result" array; if the key is missing,
                        // getJSONArray throws and the catch leaves the list unchanged.
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Log.e("FRAGBTCH-->", " -->jsonArray  " + jsonArray);
                        for (int u = 0; u < jsonArray.length(); u++) {
                            BatchLive batchLive = new BatchLive();
                            // getString throws when a row lacks batch_id or batch_name, which
                            // abandons the whole reply, not just that row.
                            batchLive.setBatch_id(jsonArray.getJSONObject(u).getString("batch_id"));
                            batchLive.setBatch_name(jsonArray.getJSONObject(u).getString("batch_name"));
                            temp.add(batchLive);
                        }
                        // Rows are gathered in temp first so a parse failure partway leaves the
                        // shown list as it was rather than half filled.
                        liveBtchList.clear();
                        liveBtchList.addAll(temp);
                        Log.e("FRAGBTCH-->", " -->list  " + liveBtchList);
                        batchLiveAdapter.notifyDataSetChanged();
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("FRAGBTCH-->", " -->Exception  " + e);
                        alertDialog.dismiss();
                    }
                }, error -> {
            Log.e("FRAGBTCH-->", " -->error  " + error);
            alertDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Without a stored SUSER_ID the request is sent with teacher_id "0".
                SharedPreferences preferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_batch_name_live");
                params.put("teacher_id", preferences.getString("SUSER_ID", "0"));

                Log.e("FRAGBTCH-->", " -->params  " + params);
                return params;
            }
        };
        // A 12500 ms timeout with zero retries means Volley never resends on its own; a timeout
        // goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        requestQueue().add(stringRequest);
    }

    private class BatchLiveAdapter extends RecyclerView.Adapter<BatchLiveAdapter.BViewHolder> {


        /**
         * The same list object as the fragment's liveBtchList, so the item count follows each
         * refill.
         */
        private ArrayList<BatchLive> liveInduList;
        private ArrayList<IndividualLive> batchStuds;
        private Context context;

        BatchLiveAdapter(ArrayList<BatchLive> liveInduList, Context context) {
            this.liveInduList = liveInduList;
            this.context = context;
            Log.e("FRAGBTCH-->", " -->list  " + liveInduList);
        }

        @NonNull
        @Override
        public BViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row inflates the batch item layout, which holds the name, the unlock button and
            // the lock image.
            return new BViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.batch_act_live_item_layer, parent, false));
        }

        @Override
        public void onBindViewHolder(BViewHolder holder, int position) {
            // Only the batch name is bound; the click handlers read the entry at click time
            // instead of at bind time.
            holder.textStudentName.setText(liveInduList.get(position).getBatch_name());
        }

        @Override
        public int getItemCount() {
            return liveInduList.size();
        }

        private class BViewHolder extends RecyclerView.ViewHolder {

            private TextView unlockBatch, textStudentName;
            private TextView imageVLock;

            BViewHolder(@NonNull View itemView) {
                super(itemView);
                // Building a holder resets the run's index and retry count that methodRecursive
                // and methodBulkUnlock share.
                counterRec = -1;
                retryCounter = 0;
                unlockBatch = itemView.findViewById(R.id.unlockBatch);
                textStudentName = itemView.findViewById(R.id.studentName);
                imageVLock = itemView.findViewById(R.id.imageClick);

                unlockBatch.setOnClickListener(view -> {
                    // getAdapterPosition gives the row's position when tapped, so the action uses
                    // the entry shown there even after the list has been refilled.
                    getActivities("Mark All", liveInduList.get(getAdapterPosition()));
                });
                imageVLock.setOnClickListener(view -> {
                    // The lock image opens the batch's card screen instead of unlocking.
                    callActionMethod(liveInduList.get(getAdapterPosition()));
                });
            }

            private void callActionMethod(BatchLive batchLiveIM) {
                // The context here is the adapter's own field, which is the one the fragment
                // passed in.
                startActivity(new Intent(context, BatchCardsActivity.class).
                        putExtra("batch_id", batchLiveIM.getBatch_id()).
                        putExtra("activity_primary_id", batchLiveIM.getActivity_primary_id()));

            }
        }
    }

    /**
     * Loads the student entries of one batch and marks which ones to unlock; both calls in this
     * class pass "Mark All". Unlike the batch load, it shows no progress dialog.
     */
    private void getActivities(String markAll, BatchLive batchLiveIM) {
        List<IndividualLive> liveList = new ArrayList<>();
        liveList.clear();
        // Resetting here makes the next confirmed run start at index 0 with its full retry
        // allowance.
        counterRec = -1;
        retryCounter = 0;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("FRAGBTCH-->", "asfas --> " + response);
                    try {
                        // Same trimming as the batch load: text before the first brace is dropped,
                        // and a reply without a brace falls into the catch.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Log.e("FRAGBTCH-->", " asfas-->jsonArray  " + jsonArray);
                        for (int u = 0; u < jsonArray.length(); u++) {
                            IndividualLive liveList1 = new IndividualLive();
                            // Every listed key must be present, or getString throws and the whole
                            // reply is abandoned with no dialog.
                            liveList1.setActivity_category(jsonArray.getJSONObject(u).getString("activity_category"));
                            liveList1.setSpeed(jsonArray.getJSONObject(u).getString("speed"));
                            liveList1.setS_interval(jsonArray.getJSONObject(u).getString("s_interval"));
                            liveList1.setId(jsonArray.getJSONObject(u).getString("id"));
                            liveList1.setActivity_id(jsonArray.getJSONObject(u).getString("activity_id"));
                            liveList1.setActivity_name(jsonArray.getJSONObject(u).getString("activity_name"));
                            liveList1.setActivity_primary_id(jsonArray.getJSONObject(u).getString("activity_primary_id"));
                            liveList1.setLock_status(jsonArray.getJSONObject(u).getString("lock_status"));
                            liveList1.setStudent_name(jsonArray.getJSONObject(u).getString("student_name"));
                            liveList1.setStudent_id(jsonArray.getJSONObject(u).getString("student_id"));
                            liveList1.setIsforcedStop(jsonArray.getJSONObject(u).getString("isforcedStop"));
                            liveList1.setCompleted_status(jsonArray.getJSONObject(u).getString("completed_status"));
                            liveList1.setCompleted_status(jsonArray.getJSONObject(u).getString("completed_status"));
                            // An entry is marked only when its lock status is exactly the string
                            // "0". For example, statuses "0", "1", "0" give two marked entries.
                            if (liveList1.getLock_status().equals("0") && markAll.equals("Mark All")) {
                                liveList1.setMarkedForUnlock(true);
                                Log.e("Mark_Status", markAll + " --> IF " + liveList1.getLock_status());

                            } else {
                                liveList1.setMarkedForUnlock(false);
                                Log.e("Mark_Status", markAll + " --> ELSE " + liveList1.getLock_status());
                            }
                            liveList.add(liveList1);
                        }
                        // tempList keeps the marked entries in reply order; the run's indexes
                        // point into this list, not into liveList.
                        List<IndividualLive> tempList = new ArrayList<>();
                        tempList.clear();
                        Log.e("UNMARKED", " Size--> " + liveList.size());
                        for (int t = 0; t < liveList.size(); t++) {
                            try {
                                if (liveList.get(t).isMarkedForUnlock()) {
                                    tempList.add(liveList.get(t));
                                }
                            } catch (Exception e) {
                                Log.e("UNMARKED", " e--> " + e);
                            }
                        }
                        // With nothing marked, no unlock request is sent and the user is told the
                        // batch is already unlocked.
                        if (tempList.size() == 0) {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Hey")
                                    .setContentText("This Batch Already Unlocked!")
                                    .show();
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Hey")
                                    .setContentText("This Action Will Unlock A Batch!")
                                    .setConfirmText("CONTINUE!")
                                    .setCancelText("CANCEL!")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The dialog is dismissed before the chain starts;
                                        // methodRecursive then sends index 0, as counterRec was
                                        // set to -1 when this load began.
                                        methodRecursive(tempList, batchLiveIM);

                                    })
                                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                        }
                    } catch (Exception e) {
                        Log.e("FRAGBTCH-->", " -->Exception  " + e);
                    }
                }, error -> {
            Log.e("FRAGBTCH-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences preferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_students_batch_live_activities");
                params.put("teacher_id", preferences.getString("SUSER_ID", "0"));
                // The batch id and activity_primary_id of the tapped row select which entries the
                // server returns.
                params.put("batch_id", batchLiveIM.getBatch_id());
                params.put("activity_primary_id", batchLiveIM.getActivity_primary_id());

                Log.e("FRAGBTCH-->", " -->params  " + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        requestQueue().add(stringRequest);
    }

    // Unlocks the marked entries one request at a time, advancing counterRec after each step
    private void methodRecursive(List<IndividualLive> liveList, BatchLive batchLiveIM) {

        Log.e("METHODRECCALL", " C--> " + counterRec);
        Log.e("METHODRECCALL", " S--> " + liveList.size());

        // True once the reply for the last index has arrived. With an empty list and counterRec at
        // -1, the run ends at once without sending anything.
        if (liveList.size() == counterRec + 1) {
            // Posted to the main looper, as a dialog may only be shown from the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Done")
                            .setContentText("Batch Unlocked!")
                            .show();
                }
            }, 0);
        } else {
            // counterRec starts at -1, so the first step sends index 0. With 3 marked entries the
            // requests use 0, 1 and 2, and the reply for 2, the last index, ends the run.
            counterRec = counterRec + 1;
            methodBulkUnlock(liveList, "TOUNLOCK", "NA", counterRec, batchLiveIM);
        }
    }

    /**
     * Sends the unlock or force stop request for one index of listTemp and, on an "unlocked"
     * reply, hands control back to methodRecursive, which moves the run on. FSReson is sent only
     * with "TOFORCESTOP"; both calls in this class pass "TOUNLOCK".
     */
    private void methodBulkUnlock(List<IndividualLive> listTemp, String toAction, String FSReson, int counterRec, BatchLive batchLiveIM) {
        // Each step shows its own blocking progress dialog, dismissed when the reply or the error
        // arrives.
        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        alertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        alertDialog.setTitleText("Please Wait...!");
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("FRAGBTCH-->", " 123123--> " + response);
                    alertDialog.dismiss();
                    try {
                        // This reply is expected as a JSON array; text before the first bracket is
                        // dropped, and only the first element's "result" is read.
                        JSONArray jsonObject = new JSONArray(response.substring(response.indexOf('[')));
                        String result = jsonObject.getJSONObject(0).getString("result");
                        // Any result other than "unlocked" stops the run at this index and asks
                        // the user to retry or cancel.
                        if (result.equals("unlocked")) {
                            methodRecursive(listTemp, batchLiveIM);
                        } else {
                            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Not Done!")
                                    .setContentText("Something Went Wrong\nPlease Try Again!")
                                    .setCancelText("Cancel!")
                                    .setCancelClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // Reloads in "Mark All" mode, which marks the entries still
                                        // locked and asks again before unlocking them.
                                        getActivities("Mark All", batchLiveIM);
                                    })
                                    .setConfirmText("RETRY!")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The counter starts at 0 and each retry adds 1, so
                                        // retries go ahead at 0, 1, 2 and 3. That allows four
                                        // retries in a run; the fifth failed reply gets the
                                        // message instead.
                                        if (retryCounter <= 3) {
                                            retryCounter = retryCounter + 1;
                                            // counterRec here is this method's parameter, which
                                            // shadows the field, so the retry resends the same
                                            // entry.
                                            methodBulkUnlock(listTemp, "TOUNLOCK", "NA", counterRec, batchLiveIM);
                                        } else {
                                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("We are not unable to process a request please check your internet connection and try again after sometime!")
                                                    .setContentText("")
                                                    .show();
                                        }
                                    });
                            // The dialog can't be dismissed by a touch or back press, so the user
                            // must pick retry or cancel.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();

                        }

                    } catch (Exception e) {
                        // A reply that can't be parsed stops the run with counterRec left at the
                        // index just sent; entries after it stay locked until the batch is loaded
                        // again.
                        e.printStackTrace();
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();
                    }
                }, error -> {
            Log.e("FRAGBTCH-->", " 123213-->error  " + error);
            alertDialog.dismiss();
            // A timeout or network error also stops the run, and no retry is offered from here.
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley builds the request body from this map when it sends the request, so the
                // values are read at that moment.
                Map<String, String> object = new HashMap<>();

                Log.e("METHODRECCALL", " C2--> " + counterRec);
                Log.e("METHODRECCALL", " S2--> " + listTemp.size());

                // The chain ends on the reply for the last index, so the index never reaches the
                // list size here; this branch only keeps listTemp.get from reading past the end.
                if (listTemp.size() == counterRec) {
                    methodRecursive(listTemp, batchLiveIM);
                } else {
                    // Only "TOUNLOCK" and "TOFORCESTOP" fill the map; any other action sends an
                    // empty body.
                    if (toAction.equals("TOUNLOCK")) {
                        object.put("u_flag", "unlock_studentwise_activities");
                        // The student id and entry id come from the marked entry at this run's
                        // index.
                        object.put("student_id", listTemp.get(counterRec).getStudent_id());
                        object.put("id", listTemp.get(counterRec).getId());
                    } else if (toAction.equals("TOFORCESTOP")) {
                        object.put("u_flag", "update_force_stop_activity");
                        object.put("forcestopreason", FSReson);
                        object.put("id", listTemp.get(counterRec).getId());
                    }
                }
                Log.e("FRAGBTCH-->", " -->params  " + object);
                return object;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        // The step is queued on the shared queue; the next step is queued only after this one's
        // reply arrives, so unlock requests never overlap.
        requestQueue().add(stringRequest);
    }
}
