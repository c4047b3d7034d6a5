/*
 * Shows a teacher the activities of one group batch, loaded by a POST to the shared server URL
 * using the group name from the launching intent, and lets the teacher unlock them one by one, in
 * bulk, or open one that is already unlocked. getActivityDetails clears and refills liveInduList
 * in place, and the adapter holds that same list object, so one notifyDataSetChanged redraws it. A
 * bulk unlock runs as a chain: methodRecursive picks the next index through counterRec,
 * methodBulkUnlock sends it, and only an "unlocked" reply calls methodRecursive again, so each
 * request waits for the one before it. Every request goes through one lazily created Volley queue
 * that onDestroy stops.
 */
package com.dalnonia.eabacus.teachermodule.live_activities.group_activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.live_activities.AssignLiveExerciseFragment;
import com.dalnonia.eabacus.teachermodule.live_activities.GroupActivityPage;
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

/**
 * Volley delivers response and error listeners on the main thread by default, which is why the
 * listeners below change views and show dialogs directly.
 */
public class GroupBatchActivity extends AppCompatActivity {
    /**
     * Kept as a field so getActivityDetails can call notifyDataSetChanged after it refills the
     * list.
     */
    private IndividualLiveAdapter individualLiveAdapter;
    /**
     * Assigned only in onCreate and passed to the adapter there; later code only clears and
     * refills it, so the adapter's reference keeps pointing at the current data.
     */
    private ArrayList<IndividualLive> liveInduList;

    /**
     * Shown instead of recyclerView when nothing loads; each place that sets one of these two
     * views to visible sets the other to gone.
     */
    private TextView txt_NotFoundA;
    private RecyclerView recyclerView;

    /**
     * counterRec starts at -1 so the first increment in methodRecursive points at index 0. With
     * two marked items it runs -1, 0, 1, and reaching 1 (the last index) ends the sequence.
     * retryCounter is shared by every retry of one bulk unlock and is set back to 0 when it starts.
     */
    private int counterRec = -1, retryCounter = 0;
    /**
     * Created on first use by requestQueue() and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    public GroupBatchActivity() {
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
    protected void onDestroy() {
        // The null check covers an activity destroyed before any request was made, when no queue
        // exists yet.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Creates the queue on the first request and returns the same queue afterwards, so the
     * activity and its nested adapters all share one set of dispatcher threads.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onCreate(Bundle savdInstanceState) {
        super.onCreate(savdInstanceState);
        setContentView(R.layout.activity_group_batch);
        getSupportActionBar().hide();

        txt_NotFoundA = findViewById(R.id.txt_NotFoundA);
        recyclerView = findViewById(R.id.recyclerViewIndividualAct);
        recyclerView.setLayoutManager(new LinearLayoutManager(GroupBatchActivity.this));
        liveInduList = new ArrayList<>();

        // Both counters are reset here and again before each bulk unlock, so a recreated activity
        // starts a fresh sequence with a full retry allowance.
        counterRec = -1;
        retryCounter = 0;

        individualLiveAdapter = new IndividualLiveAdapter(liveInduList, GroupBatchActivity.this);
        recyclerView.setAdapter(individualLiveAdapter);


        // Only buttonLay is made visible; the mark-all and unlock layouts are hidden and made
        // non-clickable, while the markAll and unlockMarked views found below still get their own
        // listeners.
        findViewById(R.id.buttonLay).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutMAll).setVisibility(View.INVISIBLE);
        findViewById(R.id.layoutMAll).setClickable(false);
        findViewById(R.id.layoutUnlock).setVisibility(View.INVISIBLE);
        findViewById(R.id.layoutUnlock).setClickable(false);

        TextView markAll = findViewById(R.id.markAll);
        TextView unLock = findViewById(R.id.unlockMarked);

        // Only a non-null groupname triggers the first load. If the extra is missing, no request
        // is sent and both views keep the visibility set in the layout. The else branch runs only
        // when getIntent() itself returns null.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("groupname") != null) {
                txt_NotFoundA.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                getActivityDetails("Normal");
            }
        } else {
            txt_NotFoundA.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // Refresh reloads from the server and puts the toggle label back to "Mark All", so the
        // next tap on markAll starts from the marking side.
        findViewById(R.id.refreshPage).setOnClickListener(v -> {
            getActivityDetails("Normal");
            markAll.setText("Mark All");
        });

        unLock.setOnClickListener(v -> {

            // Collects the items whose markedForUnlock flag is set. If reading one item fails, the
            // failure is logged and the loop goes on with the rest.
            List<IndividualLive> listTemp = new ArrayList<>();
            listTemp.clear();
            Log.e("UNMARKED", " Size--> " + liveInduList.size());

            for (int ucounter = 0; ucounter < liveInduList.size(); ucounter++) {
                try {
                    if (liveInduList.get(ucounter).isMarkedForUnlock()) {
                        listTemp.add(liveInduList.get(ucounter));
                    }
                } catch (Exception e) {
                    Log.e("UNMARKED", " e--> " + e);
                }
            }

            // An empty selection shows a warning and sends nothing. Without this branch,
            // methodRecursive would compare size 0 with -1 + 1 = 0 and show the completion dialog
            // at once.
            if (listTemp.size() == 0) {
                new SweetAlertDialog(GroupBatchActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Hey")
                        .setContentText("Select At Least One Activity To Unlock!").show();
            } else {
                // Resetting to -1 and 0 before each run makes a second bulk unlock start at index
                // 0 rather than continuing from where an earlier run stopped.
                counterRec = -1;
                retryCounter = 0;
                methodRecursive(listTemp);
            }
        });

        // The button's own text holds the toggle state: when it reads "Mark All", a reload runs
        // and the text becomes "Unmark All"; any other text runs a reload and turns it back.
        markAll.setOnClickListener(v -> {
            if (markAll.getText().toString().equals("Mark All")) {
                getActivityDetails("Mark All");
                markAll.setText("Unmark All");
            } else {
                getActivityDetails("Unmark All");
                markAll.setText("Mark All");
            }
        });
    }

    // Unlocks the marked activities one request at a time, advancing counterRec after each success.
    private void methodRecursive(List<IndividualLive> listTemp) {
        Log.e("METHODRECCALL", " C--> " + counterRec);
        Log.e("METHODRECCALL", " S--> " + listTemp.size());
        // Trace with two items: -1 + 1 = 0 is not 2, so counterRec becomes 0 and item 0 is sent;
        // after its success, 0 + 1 = 1 is not 2, so item 1 is sent; after that success, 1 + 1 = 2
        // equals the size and the completion branch runs.
        if (listTemp.size() == counterRec + 1) {
            // Posting to the main looper keeps the completion dialog and the list refresh on the UI
            // thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(GroupBatchActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Done")
                            .setContentText("All Selected Activity/ies Unlocked!").show();
                    // Reloads the list after the last success so the cards show the server's state
                    // after the unlocks.
                    getActivityDetails("N");
                }
            }, 0);

        } else {
            // The increment comes before the send, so during a request counterRec holds the index
            // of the item just sent, and a failure leaves it there for a retry.
            counterRec++;
            methodBulkUnlock(listTemp, "TOUNLOCK", "NA", counterRec);
        }
    }

    /**
     * Sends the request for the item at index counter, with findAction "TOUNLOCK" or "TOFORCESTOP"
     * picking the server flag. The progress dialog is dismissed on both outcomes, and a network
     * error ends the sequence after logging and telling the user.
     */
    private void methodBulkUnlock(List<IndividualLive> listTemp, String findAction, String ForceReason, int counter) {
        // The progress dialog ignores back presses and outside taps, so the user waits for the
        // reply or for the 12.5-second timeout set below.
        final SweetAlertDialog pDialog = new SweetAlertDialog(GroupBatchActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("FRAGGROUPI-->", " 123123--> " + response);
            pDialog.dismiss();
            try {
                // Anything before the first '[' is dropped before parsing. When there is no '[',
                // indexOf gives -1, substring throws, and the catch below ends the sequence with
                // an error message.
                JSONArray result = new JSONArray(response.substring(response.indexOf('[')));
                // Only the first array element's "result" is checked. Any value other than
                // "unlocked" pauses the chain and offers a retry of the same index.
                if (result.getJSONObject(0).getString("result").equals("unlocked")) {
                    methodRecursive(listTemp);
                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupBatchActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Not Done!")
                            .setContentText("Something Went Wrong\nPlease Try Again!")
                            .setCancelText("Cancel!")
                            .setCancelClickListener(sweetAlertDialog1 -> {
                                sweetAlertDialog1.dismissWithAnimation();
                                // Cancel drops the remaining items and reloads the list;
                                // counterRec is left as it is until the next bulk unlock resets
                                // it.
                                getActivityDetails("Normal");
                            }).setConfirmText("RETRY!")
                            .setConfirmClickListener(sweetAlertDialog1 -> {
                                sweetAlertDialog1.dismissWithAnimation();
                                // retryCounter is checked before it is incremented, so RETRY
                                // resends for values 0 through 3. That gives four resends in total
                                // across the whole bulk unlock, and a fifth press shows the
                                // give-up message instead.
                                if (retryCounter <= 3) {
                                    retryCounter++;
                                    // counter is the index captured for the failed item. Because
                                    // counterRec was not advanced, a later "unlocked" reply makes
                                    // methodRecursive move on to the next index.
                                    methodBulkUnlock(listTemp, "TOUNLOCK", "NA", counter);
                                } else {
                                    new SweetAlertDialog(GroupBatchActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("We are not unable to process a request please check your internet connection and try again after sometime!")
                                            .setContentText("").show();
                                }
                            });
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();
                }
            } catch (Exception e) {

                // A reply that is not a JSON array, or an empty array where getJSONObject(0)
                // throws, ends the chain here with no retry option.
                e.printStackTrace();
                new SweetAlertDialog(GroupBatchActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Something went wrong\ntry again!")
                        .setContentText("").show();
            }
        }, error -> {
            Log.e("FRAGGROUPI-->", " 123213-->error  " + error);
            pDialog.dismiss();
            // A network error or timeout ends the chain, and items after the failed one are not
            // sent.
            new SweetAlertDialog(GroupBatchActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the values come from the
                // counter captured when this request was created.
                Map<String, String> params = new HashMap<>();
                Log.e("METHODRECCALL", " C2--> " + counter);
                Log.e("METHODRECCALL", " S2--> " + listTemp.size());
                // If counter equals listTemp.size(), no item is indexed here.
                // This guard keeps listTemp.get(counter) in range and passes control to
                // methodRecursive, whose size check then shows the completion dialog.
                if (listTemp.size() == counter) {
                    methodRecursive(listTemp);
                } else {
                    // If findAction matches neither value, the request is sent with an empty
                    // parameter map.
                    if (findAction.equals("TOUNLOCK")) {
                        params.put("u_flag", "unlock_studentwise_activities");
                        params.put("student_id", listTemp.get(counter).getStudent_id());
                        params.put("id", listTemp.get(counter).getId());
                    } else if (findAction.equals("TOFORCESTOP")) {
                        params.put("u_flag", "update_force_stop_activity");
                        params.put("forcestopreason", ForceReason);
                        params.put("id", listTemp.get(counter).getId());
                    }
                }
                Log.e("FRAGGROUPI-->", " -->params  " + params);
                return params;
            }
        };
        // Sets a 12500 ms timeout with zero automatic retries and a backoff multiplier of 0, so
        // each send is a single attempt and any repeat happens only through the RETRY dialog.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        requestQueue().add(request);
    }

    /**
     * Replaces the list with the group's activities, using the reply to a
     * get_group_batch_activities request built from the intent's group name and the teacher id
     * saved in USER_INFO.
     */
    private void getActivityDetails(String action) {
        // The list is cleared before the request is sent, and the adapter is notified only after a
        // non-empty reply has been parsed.
        liveInduList.clear();
        List<IndividualLive> listTemp = new ArrayList<>();
        listTemp.clear();
        final SweetAlertDialog pDialog = new SweetAlertDialog(GroupBatchActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("FRAGGROUPI-->", " --> " + response);
            pDialog.dismiss();
            try {
                // Text before the first '{' is dropped. If there is no '{', substring(-1) throws
                // and the catch shows the not-found text.
                JSONObject object = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = object.getJSONArray("result");
                Log.e("FRAGGROUPI-->", " -->jsonArray  " + jsonArray);
                // An empty "result" array shows the not-found text in place of the list.
                if (jsonArray.length() == 0) {
                    txt_NotFoundA.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    txt_NotFoundA.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    for (int counter = 0; counter < jsonArray.length(); counter++) {
                        // Each entry supplies only category, name, lock status, group name and
                        // creation date. clicked starts false, so onBindViewHolder shows the
                        // default button label unless lock_status is "1".
                        IndividualLive individualLive = new IndividualLive();
                        individualLive.setActivity_category(jsonArray.getJSONObject(counter).getString("activity_category"));
                        individualLive.setActivity_name(jsonArray.getJSONObject(counter).getString("activity_name"));
                        individualLive.setLock_status(jsonArray.getJSONObject(counter).getString("lock_status"));
                        individualLive.setGroup_name(jsonArray.getJSONObject(counter).getString("group_name"));
                        individualLive.setCreationdate(jsonArray.getJSONObject(counter).getString("creationdate"));
                        individualLive.setClicked(false);
                        listTemp.add(individualLive);
                    }

                    // Entries are built in listTemp and added in one step, so a parse error
                    // partway through leaves liveInduList empty rather than half filled.
                    liveInduList.addAll(listTemp);
                    individualLiveAdapter.notifyDataSetChanged();

                    Log.e("FRAGGROUPI-->", " -->list  " + liveInduList);
                }
            } catch (Exception e) {
                txt_NotFoundA.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Log.e("FRAGGROUPI-->", " -->Exception  " + e);
                pDialog.dismiss();
            }
        }, error -> {
            txt_NotFoundA.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Log.e("FRAGGROUPI-->", " -->error  " + error);
            pDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // teacher_id falls back to "0" when SUSER_ID is not stored.
                SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_batch_activities");
                // The group name is read from the launching intent on every call, so every reload
                // asks for the same group.
                params.put("groupname", getIntent().getStringExtra("groupname"));
                params.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                Log.e("FRAGGROUPI-->", " -->params  " + params);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        requestQueue().add(request);

    }

    /**
     * Binds each IndividualLive to a card and handles its unlock-or-view button. It is an inner
     * class so its holders can call the activity's requestQueue(), getActivityDetails and
     * startActivity.
     */
    private class IndividualLiveAdapter extends RecyclerView.Adapter<IndividualLiveAdapter.IndividualViewHolder> {

        /**
         * Holds the same list object as the activity's field of the same name, which this field
         * shadows.
         */
        private ArrayList<IndividualLive> liveInduList;
        private Context context;

        IndividualLiveAdapter(ArrayList<IndividualLive> liveInduList, Context context) {
            this.liveInduList = liveInduList;
            this.context = context;
            Log.e("FRAGGROUPI-->", " -->list  " + liveInduList);

        }

        @Override
        public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.individual_act_live_group_item, parent, false);
            return new IndividualViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final IndividualViewHolder holder, final int position) {
            holder.textStudentName.setText(liveInduList.get(position).getGroup_name());
            holder.textActivityName.setText(liveInduList.get(position).getActivity_name());
            holder.txt_ActCat.setText(liveInduList.get(position).getActivity_category());
            holder.creationDate.setText(liveInduList.get(position).getCreationdate());
            // A recycled holder may still show "View" from an earlier item, so the label and icons
            // saved when the holder was created are restored before this item's state is applied.
            holder.txt_UnlockGroup.setText(holder.defaultLabel);
            // setCompoundDrawables is used here rather than the intrinsic-bounds variant because
            // drawables read back from the view already carry the bounds they had in the layout.
            holder.txt_UnlockGroup.setCompoundDrawables(holder.defaultIcons[0], holder.defaultIcons[1], holder.defaultIcons[2], holder.defaultIcons[3]);
            if (liveInduList.get(position).isClicked()) {
                holder.txt_UnlockGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_view_, 0, 0);
                holder.txt_UnlockGroup.setText("View");
            }
            // A lock_status of "1" gives the same "View" label as clicked and also marks the item
            // selected; the click listener uses the same test to choose between opening the item
            // and unlocking it.
            if (liveInduList.get(position).getLock_status().equals("1")) {
                holder.txt_UnlockGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_view_, 0, 0);
                holder.txt_UnlockGroup.setText("View");
                liveInduList.get(position).setSetSelected(true);
            }
            // When the category is null, the speed, interval and speed-label views are not set in
            // this method.
            if (liveInduList.get(position).getActivity_category() != null) {
                if (liveInduList.get(position).getActivity_category().equals("sound")) {
                    if (liveInduList.get(position).getSpeed() != null) {
                        // Speed is scaled by 100, halved and rounded. For example, a speed of
                        // "0.5" gives 0.5 * 100 / 2 = 25, shown as "25". A non-numeric speed makes
                        // parseDouble throw NumberFormatException.
                        double val = Double.parseDouble(liveInduList.get(position).getSpeed()) * 100 / 2;
                        holder.txt_Speed.setText(Math.round(val) + "");
                    } else {
                        holder.txt_Speed.setText("0");
                    }
                    holder.labelSpeed.setText("Speed");
                    holder.txt_Interval.setText(liveInduList.get(position).getS_interval());
                } else if (liveInduList.get(position).getActivity_category().equals("flash")) {
                    holder.labelSpeed.setText("Flash");
                    holder.txt_ActCat.setText(liveInduList.get(position).getActivity_category());
                    holder.txt_Speed.setText(liveInduList.get(position).getSpeed());
                    holder.txt_Interval.setText(liveInduList.get(position).getS_interval());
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
         * Holds one card's views along with the button's label and icons as defined in the layout,
         * saved before any bind changes them.
         */
        private class IndividualViewHolder extends RecyclerView.ViewHolder {

            private TextView textActivityName, textStudentName, txtCurrenQuestion, txt_ActCat, txt_Speed, txt_Interval, labelSpeed, creationDate, txt_UnlockGroup;
            private CardView cardVI;
            private LinearLayout linearLayoutActCat;
            private CharSequence defaultLabel;
            private Drawable[] defaultIcons;

            IndividualViewHolder(View itemView) {
                super(itemView);
                cardVI = itemView.findViewById(R.id.cardVI);
                linearLayoutActCat = itemView.findViewById(R.id.layoutActCat);
                txt_UnlockGroup = itemView.findViewById(R.id.txt_UnlockGroup);
                // Read straight after the view lookup, while the button still has the layout's
                // values; onBindViewHolder restores these on every bind.
                defaultLabel = txt_UnlockGroup.getText();
                defaultIcons = txt_UnlockGroup.getCompoundDrawables();
                creationDate = itemView.findViewById(R.id.creationDate);
                txt_ActCat = itemView.findViewById(R.id.txt_ActCat);
                labelSpeed = itemView.findViewById(R.id.labelSpeed);
                txt_Speed = itemView.findViewById(R.id.txt_Speed);
                txt_Interval = itemView.findViewById(R.id.txt_Interval);
                textStudentName = itemView.findViewById(R.id.studentName);
                txtCurrenQuestion = itemView.findViewById(R.id.txtCurrenQuestion);
                // The current-question line is hidden on every card created by this adapter.
                txtCurrenQuestion.setVisibility(View.GONE);
                textActivityName = itemView.findViewById(R.id.activityName);
                // The item is looked up by the holder's adapter position when the tap happens, so
                // the action uses whatever item occupies that card at that moment.
                txt_UnlockGroup.setOnClickListener(v -> {

                    // An item with status "1" closes this screen and opens GroupActivityPage for
                    // the same group name and creation time. finish only marks the activity as
                    // finishing, so the startActivity call that follows still runs.
                    if (liveInduList.get(getAdapterPosition()).getLock_status().equals("1")) {
                        SharedPreferences info = context.getSharedPreferences("USER_INFO", MODE_PRIVATE);
                        ((Activity) context).finish();
                        // This unqualified startActivity resolves to the enclosing
                        // GroupBatchActivity's method, reached through the nested inner classes.
                        startActivity(new Intent(context, GroupActivityPage.class).putExtra("activity", "batch")
                                .putExtra("groupname", liveInduList.get(getAdapterPosition()).getGroup_name())
                                .putExtra("timestamp", liveInduList.get(getAdapterPosition()).getCreationdate())
                                .putExtra("teacher_id", info.getString("SUSER_ID", "0")));
                    } else {
                        // Any other lock status sends a group unlock for this item, and the list
                        // reloads after the reply.
                        unlockGroup(liveInduList.get(getAdapterPosition()));
                    }
                });
            }

            /**
             * Asks the server to unlock the whole group batch, identified by group name and
             * creation date. The list reloads after any reply, even one that fails to parse, while
             * a network error is only logged and causes no reload.
             */
            private void unlockGroup(IndividualLive individualLive) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                    Log.e("UNLOCKSTUDW-->", " --> " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        String status = jsonObject.getString("result");
                        // Both "success" and "unlocked" count as done. Any other result string
                        // shows no dialog, but the list still reloads.
                        switch (status) {
                            case "success":
                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success")
                                        .setContentText("Group unlocked!")
                                        .show();
                                break;
                            case "failed":
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Failed")
                                        .setContentText("Something went wrong please try again!")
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

                    // Placed after the try/catch so the reload runs whether or not the reply
                    // parsed.
                    getActivityDetails("Normal");
                }, error -> Log.e("UNLOCKSTUDW-->", " -->error  " + error)) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<>();
                        params.put("u_flag", "unlock_batchwise_group_activities");
                        params.put("groupname", individualLive.getGroup_name());
                        // The creation date serves as the batch timestamp, the same value passed
                        // as the "timestamp" extra when the card opens GroupActivityPage.
                        params.put("timestamp", individualLive.getCreationdate());
                        Log.e("UNLOCKSTUDW-->", " -->params  " + params);
                        return params;
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
                requestQueue().add(stringRequest);
            }

            /**
             * Opens the report screen through the adapter's stored context, passing the item's id,
             * primary activity id and student id as extras.
             */
            private void viewReport(IndividualLive individualLive) {
                context.startActivity(new Intent(context, LiveTableLayoutActivity.class)
                        .putExtra("uid", individualLive.getId())
                        .putExtra("activity_primary_id", individualLive.getActivity_primary_id())
                        .putExtra("stud_id", individualLive.getStudent_id())
                );
            }

            /**
             * Fetches the force-stop reasons and shows them in a dialog built from custom_layout.
             * The dialog is created only after the list is filled so FruitAdapter can receive it
             * and close it once a reason is chosen.
             */
            private void getFStopReason(IndividualLive individualLive) {
                List<BatchesModel> listTemp = new ArrayList<>();


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Force Stop Reasons:");
                View view = getLayoutInflater().inflate(R.layout.custom_layout, null);
                final RecyclerView fruitRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewFSTOPR);
                builder.setView(view);


                // This progress dialog covers the fetch and is dismissed on success, on a parse
                // failure and on a network error.
                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Please Wait...!");
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
                final List<BatchesModel> list = new ArrayList<>();

                StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                    Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                    try {
                        // Text before the first '[' is dropped. Each element's id and reason
                        // become one BatchesModel with an empty third argument and selection off.
                        JSONArray jsonObject = new JSONArray(response.substring(response.indexOf('[')));
                        Log.e("GETASSIGNEDBATCHES-->", " --> " + jsonObject);

                        for (int counter = 0; counter < jsonObject.length(); counter++) {
                            list.add(new BatchesModel(jsonObject.getJSONObject(counter).getString("id"), jsonObject.getJSONObject(counter).getString("reason"), "" + "", false));
                        }

                        // Reasons are laid out in a horizontal row inside the dialog.
                        fruitRecycler.setLayoutManager(new LinearLayoutManager(GroupBatchActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        AlertDialog alertDialog = builder.create();
                        FruitAdapter fruitAdapter = new FruitAdapter(context, list, alertDialog, individualLive);
                        fruitRecycler.setAdapter(fruitAdapter);
                        alertDialog.show();
                    } catch (Exception e) {
                        // On a parse failure the reasons dialog is never shown and the response is
                        // logged.
                        Log.e("GETASSIGNEDBATCHES-->", " --> "+ response);
                        pDialog.dismiss();
                    }

                    // Reached after both the success path and the catch, so the progress dialog
                    // closes whatever the parse outcome.
                    pDialog.dismiss();
                }, error -> {
                    pDialog.dismiss();
                    Log.e("GETASSIGNEDBATCHES-->", " -->error  " + error);
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // The request sends only the flag, so the same reason list comes back for
                        // every item.
                        params.put("u_flag", "get_force_stop_reason");
                        Log.e("GETASSIGNEDBATCHES-->", " -->params  " + params);
                        return params;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
                requestQueue().add(stringRequest);
            }

            /**
             * Lists the reasons inside the force-stop dialog. Tapping a row asks for confirmation,
             * then sends a force stop for individualLive with that reason's id.
             */
            public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.FruitHolder> {

                Context context;
                AlertDialog alertDialog;
                /**
                 * The empty list from this initializer is replaced by the constructor's argument.
                 */
                List<BatchesModel> list = new ArrayList<>();
                IndividualLive individualLive;

                public FruitAdapter(Context context, List<BatchesModel> list, AlertDialog alertDialog, IndividualLive individualLve) {
                    this.context = context;
                    this.alertDialog = alertDialog;
                    this.list = list;
                    this.individualLive = individualLve;
                    Log.e("LISTSSSSS", "fasf --> " + list);
                }

                @NonNull
                @Override
                public FruitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_batches_, parent, false);
                    return new FruitHolder(view);
                }

                @Override
                public void onBindViewHolder(@NonNull final FruitHolder holder, final int position) {
                    final BatchesModel m = list.get(position);
                    holder.tv_name.setText(m.getName());
                    holder.tv_price.setText(m.getPrice());
                    holder.checkBox.setChecked(list.get(position).isSelected());
                    holder.checkBox.setTag(list.get(position));
                    // The checkbox is hidden, so tapping a row is how a reason is chosen. Its
                    // listener below still keeps the model's selected flag matched to the checkbox
                    // if it is toggled.
                    holder.checkBox.setVisibility(View.INVISIBLE);

                    holder.checkBox.setOnClickListener(v -> {
                        // The tag holds the same BatchesModel as list.get(position), so both
                        // setSelected calls below update the same object.
                        BatchesModel contact = (BatchesModel) holder.checkBox.getTag();
                        contact.setSelected(holder.checkBox.isChecked());
                        list.get(position).setSelected(holder.checkBox.isChecked());
                    });
                }

                @Override
                public int getItemCount() {
                    return list.size();
                }

                /**
                 * Returns the adapter's own list, so any selection changes made through the
                 * checkbox are visible to the caller.
                 */
                public List<BatchesModel> getFruitsList() {
                    return list;
                }

                class FruitHolder extends RecyclerView.ViewHolder {

                    TextView tv_name, tv_price;
                    CheckBox checkBox;

                    FruitHolder(@NonNull View itemView) {
                        super(itemView);
                        tv_name = itemView.findViewById(R.id.tv_fruit_name);
                        tv_price = itemView.findViewById(R.id.tv_fruit_price);
                        checkBox = itemView.findViewById(R.id.checkBox_select);
                        itemView.setOnClickListener(v -> {

                            SweetAlertDialog confirmDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("This Action Will Forced Stop Activity For Student!")
                                    .setContentText("DO YOU WISH TO CONTINUE?")
                                    .setConfirmText("YES")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The position is read when YES is pressed, and the
                                        // reason's id, not its text, is what gets sent as
                                        // forcestopreason.
                                        callActionMehod(individualLive, "TOFORCESTOP", list.get(getAdapterPosition()).getId());
                                        // The reasons dialog closes after the request has been
                                        // queued, while the confirm dialog is already animating
                                        // away.
                                        alertDialog.dismiss();
                                    }).setCancelButton("NO!", SweetAlertDialog::dismissWithAnimation);
                            confirmDialog.setCancelable(false);
                            confirmDialog.setCanceledOnTouchOutside(false);
                            confirmDialog.show();
                        });
                    }
                }
            }

            /**
             * Sends one unlock or force-stop request for a single item, choosing the server flag
             * from findAction in the same way as methodBulkUnlock. The list reloads when the first
             * result is "unlocked" or "updated".
             */
            private void callActionMehod(IndividualLive individualLive, String findAction, String ForceReason) {

                final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pDialog.setTitleText("Please Wait...!");
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();

                StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                    Log.e("FRAGGROUPI-->", " 123123--> " + response);
                    pDialog.dismiss();
                    try {

                        JSONArray result = new JSONArray(response.substring(response.indexOf('[')));

                        // Only the first element is checked. An empty array makes getJSONObject(0)
                        // throw, which ends up in the catch below.
                        if (result.getJSONObject(0).getString("result").equals("unlocked")) {
                            getActivityDetails("Normal");
                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Activity Unlocked!")
                                    .setContentText("").show();

                        } else if (result.getJSONObject(0).getString("result").equals("updated")) {
                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Activity Forced Stopped!")
                                    .setContentText("").show();
                            getActivityDetails("Normal");
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Something Went Wrong\nPlease Try Again!")
                                    .setContentText("").show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something went wrong\ntry again!")
                                .setContentText("").show();
                    }
                }, error -> {
                    Log.e("FRAGGROUPI-->", " 123213-->error  " + error);
                    pDialog.dismiss();
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Something went wrong\ntry again!")
                            .setContentText("").show();
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        // Any other findAction sends an empty parameter map.
                        if (findAction.equals("TOUNLOCK")) {
                            params.put("u_flag", "unlock_studentwise_activities");
                            params.put("student_id", individualLive.getStudent_id());
                            params.put("id", individualLive.getId());
                        } else if (findAction.equals("TOFORCESTOP")) {
                            params.put("u_flag", "update_force_stop_activity");
                            params.put("forcestopreason", ForceReason);
                            params.put("id", individualLive.getId());
                        }
                        Log.e("FRAGGROUPI-->", " -->params  " + params);
                        return params;
                    }
                };
                // A single attempt with a 12.5-second timeout; there is no retry dialog here, so
                // the user has to start the action again.
                request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
                requestQueue().add(request);
            }

            /**
             * Launches AssignLiveExerciseFragment with NEW_TASK and CLEAR_TASK, which clears the
             * task it launches into so that it becomes the only entry in that task.
             */
            private void refreshFrag() {
                startActivity(new Intent(context, AssignLiveExerciseFragment.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            private void showDialogInfo(String status) {

            }
        }
    }

}
