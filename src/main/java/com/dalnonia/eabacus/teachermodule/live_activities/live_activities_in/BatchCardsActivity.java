/*
 * Lists the live activities of one batch, named by the "batch_id" intent extra, and lets the
 * teacher unlock every marked student of an activity in one run. onCreate loads the cards through
 * getActivityDetails. Each card's unlock control calls getActivities, which fetches the students,
 * marks those with lock_status "0" and, after the teacher confirms, hands them to methodRecursive.
 * methodRecursive and methodBulkUnlock then alternate, sending one POST per student, while the
 * fields counterRec and retryCounter carry the position and the retry count from one callback to
 * the next. Every request goes to URLs.SERVER_URL through one lazily created Volley queue, which
 * onDestroy stops.
 */
package com.dalnonia.eabacus.teachermodule.live_activities.live_activities_in;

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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.live_activities.IndividualBatchActivity;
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

public class BatchCardsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView txt_NotFoundA;
    /**
     * Cards shown by the list. The refresh button replaces this object, and getActivityDetails
     * clears it and refills it from the server reply.
     */
    private ArrayList<BatchLive> liveBtchList;
    private BatchLiveAdapter batchStudentsAdapter;
    /**
     * Index of the student whose unlock request is in flight, or -1 before the first one.
     * getActivities resets it and methodRecursive advances it.
     */
    private int counterRec = -1;
    /**
     * Retries used so far in the current unlock run. It is reset only by getActivities and by each
     * new view holder, so it is not reset between students.
     */
    private int retryCounter = 0;
    /**
     * Created on first use by requestQueue(), so it stays null if no request was ever made.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_cards);
        getSupportActionBar().hide();
        liveBtchList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerViewBatchAct);
        txt_NotFoundA = findViewById(R.id.txt_NotFoundA);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts over the still-empty list, so nothing is shown until the first reply
        // fills it.
        batchStudentsAdapter = new BatchLiveAdapter(liveBtchList, this);
        recyclerView.setAdapter(batchStudentsAdapter);

        findViewById(R.id.refreshPage).setOnClickListener(view -> {
            // The old adapter keeps the old list. Only the adapter built in the reply handler,
            // over this new object, brings it to the screen.
            liveBtchList = new ArrayList<>();
            getActivityDetails();
        });
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());

        // A request is sent only when a "batch_id" extra is present. Without it the not-found text
        // shows and the list stays hidden.
        if(getIntent() != null) {
            if (getIntent().getStringExtra("batch_id") != null) {
                txt_NotFoundA.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                getActivityDetails();
            }else {
                //no batch selected
                txt_NotFoundA.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }else {
            // no batch selected
            txt_NotFoundA.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if some request was made. Stopping it halts its dispatchers, so
        // requests still waiting are not sent once the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Lazily creates the single queue that getActivityDetails, getActivities and methodBulkUnlock
     * all share. onDestroy relies on this field being set only here.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
    /**
     * Fetches the batch's live activities and rebuilds the card list. The list is cleared first,
     * so a failed or unreadable reply leaves an empty list behind.
     */
    private void getActivityDetails() {
        liveBtchList.clear();
        List<BatchLive> listTemp = new ArrayList<>();
        listTemp.clear();
        // A modal progress dialog that neither back nor an outside touch can close. The response
        // and error listeners both dismiss it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(BatchCardsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("FRAGBTCH-->", " --> " + response);
                    pDialog.dismiss();
                    try {
                        // Drops any text before the first '{'. If there is none, indexOf gives -1,
                        // substring throws, and the catch below only logs it, leaving the list
                        // cleared.
                        int j = response.indexOf('{');
                        response = response.substring(j);
                        JSONObject mainObject = new JSONObject(response);
                        JSONArray jsonArray = mainObject.getJSONArray("result");
                        Log.e("FRAGINDU-->", " -->jsonArray  " + jsonArray);
                        // The "empty" check looks at the raw array, before filtering.
                        if (jsonArray.length() == 0) {
                            txt_NotFoundA.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }else {
                            txt_NotFoundA.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BatchLive batchLive = new BatchLive();
                                // Only entries that have "isforcedStop" equal to "0" become cards.
                                // For entries with "0", "1" and no key, one card is made. If every
                                // entry is filtered out, the list stays empty but remains visible,
                                // and the not-found text stays hidden.
                                if (jsonArray.getJSONObject(i).has("isforcedStop")) {
                                        if (jsonArray.getJSONObject(i).getString("isforcedStop").equals("0")) {
                                            batchLive.setTimestamp(jsonArray.getJSONObject(i).getString("timestamp"));
                                            batchLive.setId(jsonArray.getJSONObject(i).getString("id"));
                                            batchLive.setBatch_id(jsonArray.getJSONObject(i).getString("batch_id"));
                                            batchLive.setActivity_name(jsonArray.getJSONObject(i).getString("activity_name"));
                                            batchLive.setActivity_primary_id(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                                            batchLive.setBatch_name(jsonArray.getJSONObject(i).getString("batch_name"));
                                            listTemp.add(batchLive);
                                        }
                                }
                            }
                            // Items are first collected in listTemp. If a kept entry lacks a key,
                            // getString throws before this line, so liveBtchList stays empty
                            // rather than partly filled.
                            liveBtchList.addAll(listTemp);
                            Log.e("FRAGINDU-->", " -->list  " + liveBtchList);
                            // A fresh adapter is bound to whatever object liveBtchList holds now,
                            // which includes one swapped in by the refresh button.
                            batchStudentsAdapter = new BatchLiveAdapter(liveBtchList, BatchCardsActivity.this);
                            recyclerView.setAdapter(batchStudentsAdapter);
                            batchStudentsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e("FRAGINDU-->", " -->Exception  " + e);
                    }
                },
                error -> {
                    Log.e("FRAGBTCH-->", " -->error  " + String.valueOf(error));
                    pDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these params when it builds the request body. The teacher id comes
                // from the "USER_INFO" preferences under "SUSER_ID" and falls back to "0".
                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                Map<String,String> params=new HashMap<>();
                params.put("u_flag","get_batch_live_activities");
                params.put("batch_id",getIntent().getStringExtra("batch_id"));
                params.put("teacher_id",sharedPreferences.getString("SUSER_ID","0"));
                Log.e("FRAGBTCH-->", " -->params  " + params);
                return params;
            }
        };
        // A 12500 ms timeout, zero retries and a backoff multiplier of 0 give exactly one attempt.
        // A timeout goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        requestQueue().add(stringRequest);
    }

    /**
     * Loads the students of one batch activity, marks the ones to unlock, and asks the teacher to
     * confirm before the sequential unlock starts. markedStatus must be "Mark All" for anything to
     * be marked.
     */
    private void getActivities(String markedStatus, BatchLive batchLive) {
        List<IndividualLive> listTempStudents = new ArrayList<>();
        listTempStudents.clear();
        // Resetting both counters here makes each new run start at the first marked student, with
        // a full retry budget.
        counterRec = -1;
        retryCounter = 0;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("FRAGINDU-->", "asfas --> " + response);
                    try {
                        // Same '{' stripping as getActivityDetails. With no '{' the catch only
                        // logs, and no dialog appears.
                        int j = response.indexOf('{');
                        response = response.substring(j);
                        JSONObject mainObject = new JSONObject(response);
                        JSONArray jsonArray = mainObject.getJSONArray("result");
                        Log.e("FRAGINDU-->", " asfas-->jsonArray  " + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            IndividualLive individualLive = new IndividualLive();
                            // Every field is read with getString, so one student missing any key
                            // aborts the whole reply, and no dialog is shown.
                            individualLive.setActivity_category(jsonArray.getJSONObject(i).getString("activity_category"));
                            individualLive.setSpeed(jsonArray.getJSONObject(i).getString("speed"));
                            individualLive.setS_interval(jsonArray.getJSONObject(i).getString("s_interval"));
                            individualLive.setId(jsonArray.getJSONObject(i).getString("id"));
                            individualLive.setActivity_id(jsonArray.getJSONObject(i).getString("activity_id"));
                            individualLive.setActivity_name(jsonArray.getJSONObject(i).getString("activity_name"));
                            individualLive.setActivity_primary_id(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                            individualLive.setLock_status(jsonArray.getJSONObject(i).getString("lock_status"));
                            individualLive.setStudent_name(jsonArray.getJSONObject(i).getString("student_name"));
                            individualLive.setStudent_id(jsonArray.getJSONObject(i).getString("student_id"));
                            individualLive.setIsforcedStop(jsonArray.getJSONObject(i).getString("isforcedStop"));
                            individualLive.setCompleted_status(jsonArray.getJSONObject(i).getString("completed_status"));
                            individualLive.setCompleted_status(jsonArray.getJSONObject(i).getString("completed_status"));

                            // A student is marked only when lock_status is "0" and markedStatus is
                            // "Mark All". With lock_status "0", "1" and "0", two of the three
                            // students are marked.
                            if (individualLive.getLock_status().equals("0") && markedStatus.equals("Mark All")) {
                                individualLive.setMarkedForUnlock(true);
                                Log.e("Mark_Status", markedStatus + " --> IF " + individualLive.getLock_status());
                            } else {
                                individualLive.setMarkedForUnlock(false);
                                Log.e("Mark_Status", markedStatus + " --> ELSE " + individualLive.getLock_status());
                            }
                            listTempStudents.add(individualLive);
                        }
                        List<IndividualLive> list2 = new ArrayList<>();
                        list2.clear();
                        Log.e("UNMARKED", " Size--> " + listTempStudents.size());
                        // The second pass keeps only the marked students, in server order. That
                        // order is the order in which methodBulkUnlock sends them.
                        for (int i = 0; i < listTempStudents.size(); i++) {
                            try {
                                if (listTempStudents.get(i).isMarkedForUnlock()) {
                                    list2.add(listTempStudents.get(i));
                                }
                            } catch (Exception e) {
                                Log.e("UNMARKED", " e--> " + e);
                            }
                        }
                        // When no student is marked, only a warning is shown and no unlock request
                        // is sent.
                        if (list2.size() == 0) {
                            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Hey")
                                    .setContentText("This Batch Already Unlocked!")
                                    .show();
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Hey")
                                    .setContentText("This Action Will Unlock A Batch!")
                                    .setConfirmText("CONTINUE!")
                                    .setCancelText("CANCEL!")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // counterRec is still -1 from the reset above, so
                                        // methodRecursive sends index 0 first.
                                        methodRecursive(list2, batchLive);
                                    })
                                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                        }
                    } catch (Exception e) {
                        Log.e("FRAGINDU-->", " -->Exception  " + e);
                    }
                },
                error -> Log.e("FRAGINDU-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_students_batch_live_activities");
                params.put("teacher_id", sharedPreferences.getString("SUSER_ID","0"));
                // The card's batch id and activity primary id pick which students the server
                // returns.
                params.put("batch_id", batchLive.getBatch_id());
                params.put("activity_primary_id", batchLive.getActivity_primary_id());
                Log.e("FRAGINDU-->", " -->params  " + params);
                return params;
            }
        };
        // Single attempt, as in getActivityDetails. Errors are only logged, with no dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        requestQueue().add(stringRequest);
    }

    /**
     * Binds BatchLive cards to batch_act_live_item rows. It reads the list it was given by
     * reference, so changes to that list show after a notify.
     */
    private class BatchLiveAdapter extends RecyclerView.Adapter<BatchLiveAdapter.BViewHolder> {
        private ArrayList<BatchLive> liveInduList;
        private Context context;
        private ArrayList<IndividualLive> batchStuds;

        BatchLiveAdapter(ArrayList<BatchLive> liveInduList, Context context) {
            this.liveInduList = liveInduList;
            this.context = context;
            Log.e("FRAGINDU-->", " -->list  " + liveInduList);
        }
        @NonNull
        @Override
        public BViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_act_live_item, parent, false));
        }
        @Override
        public void onBindViewHolder(@NonNull BViewHolder holder, int position) {
            // The view named studentName shows the batch name here, not a student name.
            holder.textStudentName.setText(liveInduList.get(position).getBatch_name());
            holder.textActivityName.setText(liveInduList.get(position).getActivity_name());
            holder.createdTimeStamp.setText(liveInduList.get(position).getTimestamp());
        }
        @Override
        public int getItemCount() {
            return liveInduList.size();
        }
        private class BViewHolder extends RecyclerView.ViewHolder {
            private TextView createdTimeStamp,unlockBatch;
            private TextView textStudentName;
            private TextView textActivityName;
            private TextView imageVLock;

            BViewHolder(@NonNull View itemView) {
                super(itemView);
                // Every new holder resets the activity-wide unlock counters that methodRecursive
                // and methodBulkUnlock use.
                counterRec = -1;
                retryCounter = 0;
                unlockBatch =  itemView.findViewById(R.id.unlockBatch);
                createdTimeStamp =  itemView.findViewById(R.id.createdTimeStamp);
                textStudentName = itemView.findViewById(R.id.studentName);
                textActivityName = itemView.findViewById(R.id.activityName);
                imageVLock = itemView.findViewById(R.id.imageClick);
                // The position is read at click time, so the unlock run targets whichever card
                // this holder shows then.
                unlockBatch.setOnClickListener(view -> getActivities("Mark All",liveInduList.get(getAdapterPosition())));
                imageVLock.setOnClickListener(view -> {
                        callActionMethod(liveInduList.get(getAdapterPosition()));
                });
            }

            private void callActionMethod(BatchLive obj) {
                // Passes both ids as extras so the next screen can load the same batch activity.
                startActivity(new Intent(context, IndividualBatchActivity.class).putExtra("batch_id", obj.getBatch_id()).putExtra("activity_primary_id", obj.getActivity_primary_id()));
            }
        }
    }

    /**
     * Unlocks the marked students one at a time, in list order. counterRec starts at -1 and each
     * call advances it, so the next request goes out only after the server answers "unlocked" for
     * the current one. With 3 students the calls move counterRec to 0, 1 and 2 and send those
     * indices; the reply for index 2, the last, ends the run.
     */
    private void methodRecursive(List<IndividualLive> list22, BatchLive batchLive) {
        Log.e("METHODRECCALL", " C--> " + counterRec);
        Log.e("METHODRECCALL", " S--> " + list22.size());
        // counterRec + 1 equal to the size means the reply for the last index has already come
        // back as "unlocked".
        if (list22.size() == counterRec + 1) {
            // The success dialog is posted to the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(BatchCardsActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Done").setContentText("Batch Unlocked!").show();
                }
            }, 0);
        } else {
            // The field is advanced before sending. methodBulkUnlock receives a copy as a
            // parameter, so a retry resends this same index.
            counterRec++;
            methodBulkUnlock(list22, "TOUNLOCK", "NA", counterRec,batchLive);
        }
    }

    /**
     * Sends one request for the student at counterRec and, on an "unlocked" reply, calls
     * methodRecursive for the next one. The counterRec parameter shadows the field, so getParams
     * and the retry both use the index captured at call time.
     */
    private void methodBulkUnlock(List<IndividualLive> listTemp, String ACTION, String ActionReason, int counterRec,BatchLive batchLive) {
        // One progress dialog per student request. Both listeners dismiss it before showing any
        // result dialog.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("FRAGINDU-->", " 123123--> " + response);
                    pDialog.dismiss();
                    try {
                        // The unlock reply is read as a JSON array whose first object holds
                        // "result". Any text before the first '[' is dropped. With no '[' at all,
                        // substring(-1) throws, the catch shows an error, and the run stops.
                        int j = response.indexOf('[');
                        response = response.substring(j);
                        JSONArray smth_really_important = new JSONArray(response);
                        JSONObject copy = smth_really_important.getJSONObject(0);
                        // Only the exact value "unlocked" continues the chain. Any other value
                        // stops it and shows the retry/cancel dialog.
                        if (copy.getString("result").equals("unlocked")) {
                            methodRecursive(listTemp,batchLive);
                        } else {
                            // Back and outside touches are disabled, so the teacher must choose
                            // retry or cancel.
                            SweetAlertDialog pDialog1 = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Not Done!")
                                    .setContentText("Something Went Wrong\nPlease Try Again!")
                                    .setCancelText("Cancel!")
                                    .setCancelClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // Cancel reloads the student list with "Mark All", which
                                        // resets counterRec and retryCounter and marks the students
                                        // that are still locked.
                                        getActivities("Mark All",batchLive);
                                    })
                                    .setConfirmText("RETRY!")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The check comes before the increment, so values 0 to 3
                                        // each allow one more retry: 0→1, 1→2, 2→3, 3→4. At 4 the
                                        // give-up message shows. Because the counter is not reset
                                        // between students, these four retries cover the whole
                                        // run.
                                        if (retryCounter <= 3) {
                                            retryCounter += 1;
                                            // Resends the same student, since the captured index
                                            // does not change.
                                            methodBulkUnlock(listTemp, "TOUNLOCK", "NA", counterRec, batchLive);
                                        } else {
                                            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("We are not unable to process a request please check your internet connection and try again after sometime!")
                                                    .setContentText("")
                                                    .show();
                                        }
                                    });
                            pDialog1.setCanceledOnTouchOutside(false);
                            pDialog1.setCancelable(false);
                            pDialog1.show();
                        }
                    } catch (Exception e) {
                        // A malformed reply, or one whose first object lacks "result", stops the
                        // chain with a generic error. Students after this one are not tried.
                        e.printStackTrace();
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Something went wrong\ntry again!").setContentText("").show();
                    }
                },
                error -> {
                    // On a network error the chain stops here and the user is told; no further
                    // student is tried.
                    Log.e("FRAGINDU-->", " 123213-->error  " + String.valueOf(error));
                    pDialog.dismiss();
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e("METHODRECCALL", " C2--> " + counterRec);
                Log.e("METHODRECCALL", " S2--> " + listTemp.size());
                if (listTemp.size() == counterRec) {
                    methodRecursive(listTemp,batchLive);
                } else {
                    // ACTION picks the server flag and fields. "TOUNLOCK" sends the student id and
                    // the record id, "TOFORCESTOP" sends the record id with a reason, and any
                    // other value sends an empty map.
                    if (ACTION.equals("TOUNLOCK")) {
                        params.put("u_flag", "unlock_studentwise_activities");
                        params.put("student_id", listTemp.get(counterRec).getStudent_id());
                        params.put("id", listTemp.get(counterRec).getId());
                    } else if (ACTION.equals("TOFORCESTOP")) {
                        params.put("u_flag", "update_force_stop_activity");
                        params.put("forcestopreason", ActionReason);
                        params.put("id", listTemp.get(counterRec).getId());
                    }
                }
                Log.e("FRAGINDU-->", " -->params  " + params);
                return params;
            }
        };
        // Single attempt per student. A timeout goes to the error listener, which stops the chain.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        requestQueue().add(stringRequest);
    }
}
