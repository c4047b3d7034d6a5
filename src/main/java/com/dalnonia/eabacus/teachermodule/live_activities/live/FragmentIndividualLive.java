/*
 * Shows live activity rows, one per student and activity, and lets the teacher unlock or
 * force-stop them. The rows come either from the teacher id stored in preferences or, when a batch
 * id is given, from one batch and live activity. Every server exchange is a form POST through one
 * lazily built Volley queue, and each reply is parsed from its first '{' or '['.
 * getActivityDetails clears and refills the list object that the fragment and
 * IndividualLiveAdapter share. Row icons send single-row actions through callActionMehod. A bulk
 * unlock alternates methodRecursive and methodBulkUnlock, one request per marked row, with
 * counterRec and retryCounter as shared progress state.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.live_activities.AssignLiveExerciseFragment;
import com.dalnonia.eabacus.teachermodule.live_activities.LiveTableLayoutActivity;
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

public class FragmentIndividualLive extends Fragment {
    /**
     * Set from the host activity in onCreateView, or by the context constructors. Dialogs, the
     * preference read and the Volley queue all use it, so it must be non-null before any request
     * is built.
     */
    private Context context;
    private RecyclerView recyclerView;
    private IndividualLiveAdapter individualLiveAdapter;
    /**
     * The one list object the adapter displays. A new list is assigned only in onCreateView, just
     * before the adapter is built around it. After that it is only cleared and refilled in place.
     */
    private ArrayList<IndividualLive> liveInduList;
    /**
     * Index of the marked row whose unlock was sent last in a bulk run. It starts at -1, so the
     * first increment in methodRecursive sends index 0.
     */
    private int counterRec = -1;
    /**
     * Counts the user's RETRY taps during one bulk unlock run. It is compared against a cap in the
     * failure dialog.
     */
    private int retryCounter = 0;
    /**
     * Built on first use by requestQueue() and stopped in onDestroy. All requests of the fragment
     * and its nested adapters share it.
     */
    private RequestQueue requestQueue;


    /**
     * The framework recreates fragments through this no-argument constructor, so onCreateView
     * takes context from the host activity.
     */
    public FragmentIndividualLive() {
    }

    /**
     * Sets a starting list and the context. onCreateView replaces both, and batchId stays null, so
     * this form loads rows by teacher id.
     */
    public FragmentIndividualLive(Context context) {
        liveInduList = new ArrayList<>();
        this.context = context;
    }

    /**
     * A non-null batchId switches the fetch in getActivityDetails from the teacher-wide query to
     * the batch query, which also sends activityPrimaryId.
     */
    private String batchId, activityPrimaryId;

    /**
     * Lists the students of one batch for one live activity instead of all individual rows.
     */
    public FragmentIndividualLive(Context context, String batchId, String activityPrimaryId) {
        this(context);
        this.batchId = batchId;
        this.activityPrimaryId = activityPrimaryId;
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
     * Stopping the queue halts its dispatchers, so requests still waiting in it are not sent after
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
     * Creates the queue only once and returns the same one on every later call. It reads context,
     * so the first call has to come after onCreateView or the context constructor has set it.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.individual_act_tab, container, false);
        context = requireActivity();
        recyclerView = view.findViewById(R.id.recyclerViewIndividualAct);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each new view starts with an empty list and a fresh bulk state, and the adapter built
        // next wraps this exact list object.
        liveInduList = new ArrayList<>();
        counterRec = -1;
        retryCounter = 0;
        individualLiveAdapter = new IndividualLiveAdapter(liveInduList, context);
        recyclerView.setAdapter(individualLiveAdapter);
        final View viewLayBtn = view.findViewById(R.id.buttonLay);
        viewLayBtn.setVisibility(View.VISIBLE);

        TextView markAll, unlockMarked;
        // This has to run after the adapter is attached, because getActivityDetails notifies the
        // adapter at once. "Normal" loads every row unmarked.
        getActivityDetails("Normal");
        markAll = view.findViewById(R.id.markAll);
        unlockMarked = view.findViewById(R.id.unlockMarked);
        View refreshbtn = view.findViewById(R.id.refreshPage);
        // A reload with "Normal" clears every mark, so the toggle label goes back to "Mark All" to
        // match the rows.
        refreshbtn.setOnClickListener(view1 -> {
            getActivityDetails("Normal");
            markAll.setText("Mark All");
        });
        // Gathers the rows whose mark is set. Marks come from a "Mark All" reload or from a row's
        // checkbox, and the checkbox is shown only on locked rows.
        unlockMarked.setOnClickListener(view12 -> {
            List<IndividualLive> listTemp = new ArrayList<>();
            listTemp.clear();
            Log.e("UNMARKED", " Size--> " + liveInduList.size());
            for (int i = 0; i < liveInduList.size(); i++) {
                try {
                    if (liveInduList.get(i).isMarkedForUnlock()) {
                        listTemp.add(liveInduList.get(i));
                    }
                } catch (Exception e) {
                    Log.e("UNMARKED", " e--> " + e);
                }
            }
            if (listTemp.size() == 0) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("Hey").setContentText("Select At Least One Activity To Unlock!").show();
            } else {
                // each bulk unlock walks its list from the start, with a fresh retry budget
                counterRec = -1;
                retryCounter = 0;
                methodRecursive(listTemp);
            }

        });
        // The label text chooses the mode. "Mark All" reloads with every locked row marked and
        // flips the label, and any other label reloads with no marks. For example, rows with lock
        // status "0", "1", "0" come back with the first and third checked.
        markAll.setOnClickListener(view13 -> {
            if (markAll.getText().toString().equals("Mark All")) {
                getActivityDetails("Mark All");
                markAll.setText("Unmark All");
            } else {
                getActivityDetails("Unmark All");
                markAll.setText("Mark All");
            }
        });
        return view;
    }

    /**
     * Walks the marked list one item at a time. Each call moves counterRec forward by one and
     * sends the unlock for that index, and the success response of that request calls back here.
     * With three items, requests go out for indexes 0, 1 and 2, and the reply for 2 ends the run.
     */
    private void methodRecursive(List<IndividualLive> listTemp) {
        Log.e("METHODRECCALL", " C--> " + counterRec);
        Log.e("METHODRECCALL", " S--> " + listTemp.size());
        // Met only after every item has answered "unlocked", on the reply for the last index.
        if (listTemp.size() == counterRec + 1) {
            // The dialog and the reload are posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Done")
                            .setContentText("All Selected Activity/ies Unlocked!")
                            .show();
                    // "N" is not "Mark All", so the reload clears every mark and the unlocked rows
                    // show their new state.
                    getActivityDetails("N");

                }
            }, 0);
        } else {
            // The field moves on before the send. The index passed here is then fixed for that
            // request and for any retries of it.
            counterRec = counterRec + 1;
            methodBulkUnlock(listTemp, "TOUNLOCK", "NA", counterRec);
        }
    }

    /**
     * Sends one unlock for listTemp at the given index. The counterRec parameter shadows the
     * field, and both getParams and the retry path read the parameter, so a retry re-sends the
     * same row. On an "unlocked" reply, control goes back to methodRecursive, where the field
     * already equals this index. Bulk calls always pass "TOUNLOCK" and "NA".
     */
    private void methodBulkUnlock(List<IndividualLive> listTemp, String toAction, String fSReson, int counterRec) {
        // One non-cancellable progress dialog for each row's request. It stays up until that reply
        // or error closes it, so three marked rows show and close it three times.
        SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("FRAGINDU-->", " 123123--> " + response);
            progressDialog.dismiss();
            try {
                // Anything before the first '[' is dropped so that only the JSON array is parsed.
                // With no '[' at all, indexOf gives -1 and substring throws, which lands in the
                // catch below and leaves the chain stopped with an error dialog.
                JSONArray jsonArrayRes = new JSONArray(response.substring(response.indexOf('[')));
                // Only a first element whose "result" is "unlocked" lets the chain go on. Any
                // other value stops at this index and offers Cancel or RETRY.
                if (jsonArrayRes.getJSONObject(0).getString("result").equals("unlocked")) {
                    // Hands back to methodRecursive, which either sends the next index or ends the
                    // run after the last one.
                    methodRecursive(listTemp);
                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Not Done!")
                            .setContentText("Something Went Wrong\nPlease Try Again!")
                            .setCancelText("Cancel!")
                            .setCancelClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                // Cancelling gives up the rows not yet sent and reloads the list
                                // with all marks cleared.
                                getActivityDetails("Normal");
                            })
                            .setConfirmText("RETRY!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                // retryCounter is reset when each bulk unlock starts, so this cap
                                // is shared by every failure of the run, not counted per item.
                                // Values 0 through 3 pass, so at most four retries are sent before
                                // the connection message appears.
                                if (retryCounter <= 3) {
                                    // The retry goes out before the count is checked again. Counts
                                    // 0 through 3 each allow one more send of the same index.
                                    retryCounter = retryCounter + 1;
                                    methodBulkUnlock(listTemp, "TOUNLOCK", "NA", counterRec);
                                } else {
                                    // Once the cap is passed, the chain stays stopped at this
                                    // index. This branch does not reload the list.
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("We are not unable to process a request please check your internet connection and try again after sometime!")
                                            .setContentText("")
                                            .show();
                                }

                            });
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();

                }
            } catch (Exception e) {
                // An empty array or a first element without "result" also lands here, because
                // getJSONObject and getString throw. The remaining marked rows are then not sent.
                e.printStackTrace();
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();
            }
        }, error -> {
            // A network error closes the progress dialog and tells the user. The chain ends here,
            // and the remaining marked items are not sent.
            Log.e("FRAGINDU-->", " 123213-->error  " + error);
            progressDialog.dismiss();
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                Log.e("METHODRECCALL", " C2--> " + counterRec);
                Log.e("METHODRECCALL", " S2--> " + listTemp.size());
                // The chain ends on the reply for the last index, so the index never reaches the
                // list size here; this branch only keeps listTemp.get from reading past the end.
                if (listTemp.size() == counterRec) {
                    methodRecursive(listTemp);
                } else if (toAction.equals("TOUNLOCK")) {
                    params.put("u_flag", "unlock_studentwise_activities");
                    params.put("student_id", listTemp.get(counterRec).getStudent_id());
                    params.put("id", listTemp.get(counterRec).getId());
                } else if (toAction.equals("TOFORCESTOP")) {
                    params.put("u_flag", "update_force_stop_activity");
                    params.put("forcestopreason", fSReson);
                    params.put("id", listTemp.get(counterRec).getId());
                }
                Log.e("FRAGINDU-->", " -->params  " + params);
                return params;
            }
        };
        // Waits 12.5 seconds with zero automatic Volley retries, so a timeout goes straight to the
        // error listener. The only retries are the ones the user taps.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        requestQueue().add(stringRequest);
    }

    /**
     * Reloads every row from the server. markStatus matters only when it equals "Mark All", which
     * marks the locked rows. "Normal", "Unmark All" and "N" all leave every mark false.
     */
    private void getActivityDetails(String markStatus) {
        // The list is cleared and refilled in place because the adapter holds this same ArrayList
        // object. Assigning a new list here would leave the adapter showing the old one. The list
        // stays empty from this point until the response is parsed, and the adapter is told at
        // once; a failure shows it empty.
        liveInduList.clear();
        individualLiveAdapter.notifyDataSetChanged();
        List<IndividualLive> listTemp = new ArrayList<>();
        listTemp.clear();
        SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("FRAGINDU-->", " --> " + response);
            progressDialog.dismiss();
            try {
                // The reply is read from its first '{' as an object whose "result" array holds one
                // entry per row.
                JSONObject jsonObjectRes = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObjectRes.getJSONArray("result");
                Log.e("FRAGINDU-->", " -->jsonArray  " + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    IndividualLive individualLive = new IndividualLive();
                    individualLive.setActivity_category(jsonArray.getJSONObject(i).getString("activity_category"));
                    individualLive.setSpeed(jsonArray.getJSONObject(i).getString("speed"));
                    individualLive.setS_interval(jsonArray.getJSONObject(i).getString("s_interval"));
                    individualLive.setId(jsonArray.getJSONObject(i).getString("id"));
                    individualLive.setStudent_id(jsonArray.getJSONObject(i).getString("student_id"));
                    individualLive.setActivity_id(jsonArray.getJSONObject(i).getString("activity_id"));
                    individualLive.setActivity_name(jsonArray.getJSONObject(i).getString("activity_name"));
                    individualLive.setActivity_primary_id(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                    individualLive.setLock_status(jsonArray.getJSONObject(i).getString("lock_status"));
                    individualLive.setStudent_name(jsonArray.getJSONObject(i).getString("student_name"));
                    individualLive.setIsforcedStop(jsonArray.getJSONObject(i).getString("isforcedStop"));
                    individualLive.setCompleted_status(jsonArray.getJSONObject(i).getString("completed_status"));
                    // Every reload hides any question text a row had shown, since binding follows
                    // this flag.
                    individualLive.setClicked(false);
                    // Marking needs both a locked row and the "Mark All" mode. For example, a row
                    // with lock status "1" stays unmarked even during "Mark All".
                    if (individualLive.getLock_status().equals("0") && markStatus.equals("Mark All")) {
                        individualLive.setMarkedForUnlock(true);
                        Log.e("Mark_Status", "" + markStatus + " --> " + "IF " + individualLive.getLock_status());
                    } else {
                        individualLive.setMarkedForUnlock(false);
                        Log.e("Mark_Status", "" + markStatus + " --> " + "ELSE " + individualLive.getLock_status());
                    }
                    listTemp.add(individualLive);
                }
                // Rows are collected in listTemp and added only after the whole loop. A row
                // missing any field makes getString throw, which shows the list empty rather
                // than partly filled.
                liveInduList.addAll(listTemp);
                individualLiveAdapter.notifyDataSetChanged();
                Log.e("FRAGINDU-->", " -->list  " + liveInduList);
            } catch (Exception e) {
                // The list was cleared at the start, so a parse failure leaves it empty. The
                // progress dialog is closed here as well.
                Log.e("FRAGINDU-->", " -->Exception  " + e);
                progressDialog.dismiss();
                individualLiveAdapter.notifyDataSetChanged();
            }
        }, error -> {
            // A network error or timeout also leaves the cleared list empty.
            Log.e("FRAGINDU-->", " -->error  " + error);
            progressDialog.dismiss();
            individualLiveAdapter.notifyDataSetChanged();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The teacher id comes from the "USER_INFO" preferences. When "SUSER_ID" is
                // absent, "0" is sent instead.
                SharedPreferences preferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_individual_live_activities");
                params.put("teacher_id", preferences.getString("SUSER_ID", "0"));
                // Batch mode overwrites u_flag under the same key but keeps teacher_id, so both
                // queries send the teacher id.
                if (batchId != null) {
                    params.put("u_flag", "get_students_batch_live_activities");
                    params.put("batch_id", batchId);
                    params.put("activity_primary_id", activityPrimaryId);
                }
                Log.e("FRAGINDU-->", " -->params  " + params);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        requestQueue().add(stringRequest);
    }

    /**
     * Keeps a reference to the fragment's list object, so refills done by the fragment appear
     * after notifyDataSetChanged. Its own liveInduList and context fields shadow the fragment's.
     * Row holders send the single-row unlock and force-stop actions.
     */
    private class IndividualLiveAdapter extends RecyclerView.Adapter<IndividualLiveAdapter.IndividualViewHolder> {
        private ArrayList<IndividualLive> liveInduList;
        private Context context;


        IndividualLiveAdapter(ArrayList<IndividualLive> liveInduList, Context context) {
            this.liveInduList = liveInduList;
            this.context = context;
            Log.e("FRAGINDU-->", " -->list  " + liveInduList);

        }

        @NonNull
        @Override
        public IndividualViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new IndividualViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.individual_act_live_item, viewGroup, false));
        }

        /**
         * Binds one row. The lock status, force-stop flag and completed flag choose the icons, and
         * the category chooses the speed and interval texts. Rebinding restores the mark checkbox
         * and the question visibility from the row's flags.
         */
        @Override
        public void onBindViewHolder(@NonNull IndividualViewHolder holder, int i) {
            holder.textStudentName.setText(liveInduList.get(i).getStudent_name());
            holder.textActivityName.setText(liveInduList.get(i).getActivity_name());
            holder.txt_ActCat.setText(liveInduList.get(i).getActivity_category());
            holder.checkBoxMarker.setVisibility(View.GONE);
            // The checkbox is hidden first, so only rows with lock status "0" show it, together
            // with the locked icon. For the other rows, the first match wins. A force-stop flag of
            // "0" gives the force-stop icon plus the report icon. Otherwise a completed status of
            // "1" gives the done icon plus the report icon. Anything else gives the force-stop
            // icon with no report.
            if (liveInduList.get(i).getLock_status().equals("0")) {
                holder.imageVLock.setImageResource(R.drawable.ic_locked);
                holder.imageReport.setVisibility(View.GONE);
                holder.checkBoxMarker.setVisibility(View.VISIBLE);
                Log.e("Mark_Status", "POS " + i + " val--> " + liveInduList.get(i).isMarkedForUnlock());
                holder.checkBoxMarker.setChecked(liveInduList.get(i).isMarkedForUnlock());
            } else if (liveInduList.get(i).getIsforcedStop().equals("0")) {
                holder.imageReport.setVisibility(View.VISIBLE);
                holder.imageVLock.setImageResource(R.drawable.force_stop);
                holder.imageReport.setImageResource(R.drawable.ic_report);
            } else if (liveInduList.get(i).getCompleted_status().equals("1")) {
                holder.imageReport.setVisibility(View.VISIBLE);
                holder.imageVLock.setImageResource(R.drawable.ic_done_);
                holder.imageReport.setImageResource(R.drawable.ic_report);
            } else {
                holder.imageReport.setVisibility(View.GONE);
                holder.imageVLock.setImageResource(R.drawable.force_stop);
            }
            // Keeps a question that was fetched earlier visible when this row is bound again into
            // a reused holder.
            if (liveInduList.get(i).isClicked()) {
                holder.txtCurrenQuestion.setVisibility(View.VISIBLE);
            } else {
                holder.txtCurrenQuestion.setVisibility(View.GONE);
            }
            // A force-stop flag of "1" paints the card red with white names.
            if (liveInduList.get(i).getIsforcedStop().equals("1")) {
                holder.cardVI.setCardBackgroundColor(Color.parseColor("#DC2D2D"));
                holder.textStudentName.setTextColor(Color.WHITE);
                holder.textActivityName.setTextColor(Color.WHITE);
            } else {
                // Holders are reused, so a row that is not force-stopped takes the layout's colours
                // back: CardView's plain white, and the text colours of txt_ActCat, never recoloured.
                holder.cardVI.setCardBackgroundColor(Color.WHITE);
                holder.textStudentName.setTextColor(holder.txt_ActCat.getTextColors());
                holder.textActivityName.setTextColor(holder.txt_ActCat.getTextColors());
            }
            // Sound speeds are scaled before display. For example, "0.5" gives 0.5 * 100 / 2 = 25,
            // and "1.3" gives 65. A null speed shows "0", and a speed string that is not a number
            // makes parseDouble throw. Flash rows show the raw speed and interval, and other
            // categories show "NA" for both.
            if (liveInduList.get(i).getActivity_category() != null) {
                if (liveInduList.get(i).getActivity_category().equals("sound")) {
                    if (liveInduList.get(i).getSpeed() != null) {
                        double speed = Double.parseDouble(liveInduList.get(i).getSpeed());
                        double speeds = (speed * 100) / 2;
                        holder.txt_Speed.setText("" + Math.round(speeds));
                    } else {
                        holder.txt_Speed.setText("0");
                    }
                    holder.labelSpeed.setText("Speed");
                    holder.txt_Interval.setText(liveInduList.get(i).getS_interval());
                } else if (liveInduList.get(i).getActivity_category().equals("flash")) {
                    holder.labelSpeed.setText("Flash");
                    holder.txt_ActCat.setText(liveInduList.get(i).getActivity_category());
                    holder.txt_Speed.setText(liveInduList.get(i).getSpeed());
                    holder.txt_Interval.setText(liveInduList.get(i).getS_interval());
                } else {
                    holder.txt_Interval.setText("NA");
                    holder.txt_Speed.setText("NA");
                }
            }
        }

        @Override
        public int getItemCount() {
            return liveInduList.size();
        }

        /**
         * Listeners are attached once here and find their row through getAdapterPosition at tap
         * time, because the holder is reused for other rows.
         */
        private class IndividualViewHolder extends RecyclerView.ViewHolder {

            private TextView textStudentName, textActivityName,
            txt_ActCat, txtCurrenQuestion;
            private TextView labelSpeed;
            private TextView txt_Speed;
            private TextView txt_Interval;
            private ImageView imageVLock, imageVCQuestion, imageReport;
            private LinearLayout linearLayoutActCat;
            private CardView cardVI;
            private CheckBox checkBoxMarker;

            IndividualViewHolder(View v) {
                super(v);
                checkBoxMarker = v.findViewById(R.id.markBox);
                cardVI = v.findViewById(R.id.cardVI);
                linearLayoutActCat = v.findViewById(R.id.layoutActCat);
                txt_ActCat = v.findViewById(R.id.txt_ActCat);
                labelSpeed = v.findViewById(R.id.labelSpeed);
                txt_Speed = v.findViewById(R.id.txt_Speed);
                txt_Interval = v.findViewById(R.id.txt_Interval);
                textStudentName = v.findViewById(R.id.studentName);
                txtCurrenQuestion = v.findViewById(R.id.txtCurrenQuestion);
                // Starts hidden. Binding then shows it only for rows whose clicked flag is set.
                txtCurrenQuestion.setVisibility(View.GONE);
                textActivityName = v.findViewById(R.id.activityName);
                imageVLock = v.findViewById(R.id.imageClick);
                imageReport = v.findViewById(R.id.imageReport);
                imageVCQuestion = v.findViewById(R.id.imageVCQuestion);
                // If the question text is showing, a tap hides it. Otherwise the tap fetches the
                // row's current question from the server and shows it.
                imageVCQuestion.setOnClickListener(v1 -> {
                    if (txtCurrenQuestion.getVisibility() == View.VISIBLE) {
                        txtCurrenQuestion.setVisibility(View.GONE);
                    } else {
                        viewQUestion(liveInduList.get(getAdapterPosition()));
                    }
                });
                // Writes the checkbox state into the row's mark, which the unlock-marked button
                // reads later.
                checkBoxMarker.setOnClickListener(v12 ->
                        liveInduList.get(getAdapterPosition()).setMarkedForUnlock(checkBoxMarker.isChecked())
                );
                // Opens the report screen for this row.
                imageReport.setOnClickListener(v13 -> {
                    viewReport(liveInduList.get(getAdapterPosition()));
                });

                // A locked row asks for confirmation and then unlocks only this row. An unlocked
                // row with force-stop flag "0" opens the reason picker. Other rows ignore the tap.
                imageVLock.setOnClickListener(v14 -> {
                    // Covers a tap that lands after getActivityDetails has cleared the list, before
                    // the next layout takes the old rows away.
                    if (liveInduList.size() != 0) {
                        if (liveInduList.get(getAdapterPosition()).getLock_status().equals("0")) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("This Action Will Unlock A Activity For Student!")
                                    .setContentText("DO YOU WISH TO CONTINUE?")
                                    .setConfirmText("YES")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        // The position is read again when YES is pressed, not when
                                        // the dialog opened.
                                        callActionMehod(liveInduList.get(getAdapterPosition()), "TOUNLOCK", "NA");
                                    })
                                    .setCancelButton("NO!", sDialog -> sDialog.dismissWithAnimation());
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                        } else if (liveInduList.get(getAdapterPosition()).getIsforcedStop().equals("0")) {
                            getFStopReason(liveInduList.get(getAdapterPosition()));
                        }

                    }

                });

            }

            /**
             * Posts get_live_questions with the row's student id and id, then shows the "question"
             * of the first result entry. It also sets the row's clicked flag, so the text survives
             * rebinding. Failures are only logged, and the text stays as it was.
             */
            private void viewQUestion(IndividualLive liveActs) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                    Log.e("GETINDIVIDUALACT-->", " --> " + response);
                    try {
                        JSONObject jsonArrayRes = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonArrayRes.getJSONArray("result");
                        txtCurrenQuestion.setText(jsonArray.getJSONObject(0).getString("question"));
                        txtCurrenQuestion.setVisibility(View.VISIBLE);
                        liveActs.setClicked(true);

                    } catch (Exception e) {
                        Log.e("GETSTUDENTSNOS-->", " -->Exception  " + e);
                    }
                }, error -> Log.e("GETINDIVIDUALACT-->", " -->error  " + error)) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("u_flag", "get_live_questions");
                        params.put("student_id", liveActs.getStudent_id());
                        params.put("id", liveActs.getId());
                        Log.e("GETINDIVIDUALACT-->", " -->params  " + params);
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
                requestQueue().add(stringRequest);
            }

            /**
             * Starts LiveTableLayoutActivity with the row's id, activity primary id and student id
             * under the extras "uid", "activity_primary_id" and "stud_id".
             */
            private void viewReport(IndividualLive individualLive) {
                context.startActivity(new Intent(context, LiveTableLayoutActivity.class)
                        .putExtra("uid", individualLive.getId())
                        .putExtra("activity_primary_id", individualLive.getActivity_primary_id())
                        .putExtra("stud_id", individualLive.getStudent_id()));
            }

            /**
             * Fetches the list of force-stop reasons and shows it in a dialog that holds a
             * horizontal list. The dialog is created and shown only after the reply parses. On a
             * parse failure or a network error, only the progress dialog closes.
             */
            private void getFStopReason(IndividualLive individualLive) {
                List<BatchesModel> listTemp = new ArrayList<>();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Force Stop Reasons:");
                View vie = getLayoutInflater().inflate(R.layout.custom_layout, null);
                RecyclerView recyclerView = vie.findViewById(R.id.recyclerViewFSTOPR);
                alertDialog.setView(vie);
                SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                progressDialog.setTitleText("Please Wait...!");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                List<BatchesModel> assignedBatchesList = new ArrayList<>();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                    Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                    try {
                        JSONArray jsonArray = new JSONArray(response.substring(response.indexOf('[')));
                        Log.e("GETASSIGNEDBATCHES-->", " --> " + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BatchesModel batchesModel;
                            // Each reason entry becomes a BatchesModel built from its "id" and
                            // "reason" values, with an empty third value and unselected.
                            batchesModel = (new BatchesModel(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("reason"), "", false));
                            listTemp.add(batchesModel);
                        }
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                        // The dialog is handed to FruitAdapter, so a confirmed reason can close
                        // it.
                        AlertDialog alertDialog1 = alertDialog.create();
                        FruitAdapter adapter = new FruitAdapter(context, listTemp, alertDialog1, individualLive);
                        recyclerView.setAdapter(adapter);
                        alertDialog1.show();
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
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
                requestQueue().add(stringRequest);
            }

            /**
             * Sends one unlock or force stop for a single row. A reply of "unlocked" or "updated"
             * shows success and reloads with "Normal", which clears every mark. Any other result,
             * a parse failure or a network error shows an error dialog and leaves the list as it
             * is.
             */
            private void callActionMehod(IndividualLive individualLive, String toAction, String fSReson) {
                // Uses the adapter's context explicitly. The context fields of the adapter and the
                // fragment hold the same activity once onCreateView has run.
                SweetAlertDialog progressDialog = new SweetAlertDialog(IndividualLiveAdapter.this.context, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                progressDialog.setTitleText("Please Wait...!");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                    Log.e("FRAGINDU-->", " 123123--> " + response);
                    progressDialog.dismiss();
                    try {
                        JSONArray jsonArrayRes = new JSONArray(response.substring(response.indexOf('[')));
                        if (jsonArrayRes.getJSONObject(0).getString("result").equals("unlocked")) {
                            getActivityDetails("Normal");
                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Activity Unlocked!")
                                    .setContentText("")
                                    .show();
                        } else if (jsonArrayRes.getJSONObject(0).getString("result").equals("updated")) {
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
                    } catch (Exception e) {
                        e.printStackTrace();
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something went wrong\ntry again!")
                                .setContentText("")
                                .show();
                    }
                }, error -> {
                    Log.e("FRAGINDU-->", " 123213-->error  " + error);
                    progressDialog.dismiss();
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Something went wrong\ntry again!")
                            .setContentText("")
                            .show();
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // "TOUNLOCK" sends the student and row ids. "TOFORCESTOP" sends the row id
                        // with fSReson, which FruitAdapter fills with the chosen reason's getId()
                        // value.
                        if (toAction.equals("TOUNLOCK")) {
                            params.put("u_flag", "unlock_studentwise_activities");
                            params.put("student_id", individualLive.getStudent_id());
                            params.put("id", individualLive.getId());
                        } else if (toAction.equals("TOFORCESTOP")) {
                            params.put("u_flag", "update_force_stop_activity");
                            params.put("forcestopreason", fSReson);
                            params.put("id", individualLive.getId());
                        }


                        Log.e("FRAGINDU-->", " -->params  " + params);
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
                requestQueue().add(stringRequest);
            }

            private void refreshFrag() {
                startActivity(new Intent(context, AssignLiveExerciseFragment.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            private void showDialogInfo(String info) {

            }

            /**
             * Lists the force-stop reasons for one row. Tapping a reason asks for confirmation and
             * then force-stops individualLive with that reason.
             */
            public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.FruitHolder> {
                Context context;
                List<BatchesModel> list = new ArrayList<>();
                AlertDialog alertDialog;
                IndividualLive individualLive;

                public FruitAdapter(Context context, List<BatchesModel> list, AlertDialog alertDialog, IndividualLive individualLive) {
                    this.context = context;
                    this.alertDialog = alertDialog;
                    this.list = list;
                    this.individualLive = individualLive;
                    Log.e("LISTSSSSS", "fasf --> " + list);
                }

                @NonNull
                @Override
                public FruitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_batches_, parent, false);
                    return new FruitHolder(view);
                }

                /**
                 * Shows each reason's name and price values. The row's checkbox stays invisible,
                 * so the whole item view handles the taps.
                 */
                @Override
                public void onBindViewHolder(@NonNull FruitHolder holder, int position) {
                    BatchesModel batchModel = list.get(position);
                    holder.tv_name.setText(batchModel.getName());
                    holder.tv_price.setText(batchModel.getPrice());
                    holder.checkBox.setChecked(batchModel.isSelected());
                    holder.checkBox.setTag(list.get(position));
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.checkBox.setOnClickListener(v -> {
                        BatchesModel batches = (BatchesModel) holder.checkBox.getTag();
                        batches.setSelected(holder.checkBox.isChecked());
                        list.get(position).setSelected(holder.checkBox.isChecked());
                    });
                }

                @Override
                public int getItemCount() {
                    return list.size();
                }

                public List<BatchesModel> getFruitsList() {
                    return list;
                }

                class FruitHolder extends RecyclerView.ViewHolder {
                    TextView tv_name, tv_price;
                    CheckBox checkBox;

                    FruitHolder(View itemView) {
                        super(itemView);
                        tv_name = itemView.findViewById(R.id.tv_fruit_name);
                        tv_price = itemView.findViewById(R.id.tv_fruit_price);
                        checkBox = itemView.findViewById(R.id.checkBox_select);
                        // The whole item acts as the button for choosing this reason.
                        itemView.setOnClickListener(view -> {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("This Action Will Forced Stop Activity For Student!")
                                    .setContentText("DO YOU WISH TO CONTINUE?")
                                    .setConfirmText("YES")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        // Passes the chosen reason's id as the force-stop reason.
                                        // It then closes the reasons dialog, after the
                                        // confirmation dialog has already been dismissed.
                                        callActionMehod(individualLive, "TOFORCESTOP", list.get(getAdapterPosition()).getId());
                                        alertDialog.dismiss();
                                    })
                                    .setCancelButton("NO!", sDialog -> sDialog.dismissWithAnimation());
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.show();
                        });

                    }
                }
            }

        }
    }
}
