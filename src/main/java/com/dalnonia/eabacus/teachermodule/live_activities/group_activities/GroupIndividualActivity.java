/*
 * Lists a group's individual live activities from the server and lets a teacher unlock them,
 * either all marked rows as one sequential run or one group from a row's button.
 * getActivityDetails posts a request, then empties and refills the one list that the RecyclerView
 * adapter shows, marking still-locked rows only when asked to. A bulk unlock alternates
 * methodRecursive and methodBulkUnlock: it sends one request per marked row and moves to the next
 * only after the reply reports "unlocked". The fields counterRec and retryCounter hold that run's
 * state and are reset before each run. The row holder also holds force-stop and report helpers.
 * Every request is a form POST to one server URL through a Volley queue that is created lazily and
 * stopped in onDestroy.
 */
package com.dalnonia.eabacus.teachermodule.live_activities.group_activities;

import android.annotation.SuppressLint;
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
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupIndividualActivity extends AppCompatActivity
{
    /**
     * List view whose adapter is built over liveInduList, so refilling that list and notifying the
     * adapter is the only way rows change.
     */
    private RecyclerView recyclerView;
    /**
     * The same ArrayList object is handed to the adapter in onCreate. It must be cleared and
     * refilled in place, never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<IndividualLive> liveInduList;
    private IndividualLiveAdapter individualLiveAdapter;
    private TextView txt_NotFoundA;
    /**
     * counterRec is the index of the marked row whose unlock was last sent, where -1 means none
     * has been sent yet. retryCounter counts Retry taps across the whole current bulk run. Both
     * are set back to -1 and 0 before each run.
     */
    private int counterRec=-1,retryCounter=0;
    /**
     * Created on first use by requestQueue() and shared by every request on this screen.
     */
    private RequestQueue requestQueue;
    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Stops the queue's dispatcher threads so that queued requests are no longer processed once
     * the screen is gone.
     */
    @Override
    protected void onDestroy()
    {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Returns the single queue for this activity instance, creating it with this activity as
     * context the first time any request is sent.
     */
    private RequestQueue requestQueue()
    {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_individual);
        // Throws NullPointerException if the theme supplies no action bar, so this screen depends
        // on a theme that has one.
        Objects.requireNonNull(this.getSupportActionBar()).hide();
        txt_NotFoundA = findViewById(R.id.txt_NotFoundA);
        recyclerView = findViewById(R.id.recyclerViewIndividualAct);
        recyclerView.setLayoutManager(new LinearLayoutManager(GroupIndividualActivity.this));
        liveInduList = new ArrayList<>();
        // The counters start fresh for each created instance, matching the values the bulk-unlock
        // chain expects at the start of a run.
        counterRec=-1;retryCounter=0;
        // The adapter receives the field list itself, so later clear/addAll calls in
        // getActivityDetails are visible to it directly.
        individualLiveAdapter = new IndividualLiveAdapter(liveInduList,GroupIndividualActivity.this);
        recyclerView.setAdapter(individualLiveAdapter);

        //layout manipulate
        findViewById(R.id.buttonLay).setVisibility(View.VISIBLE);
        // The two option layouts are hidden and made non-clickable, while the button bar stays
        // visible.
        findViewById(R.id.layoutMAll).setVisibility(View.INVISIBLE);
        findViewById(R.id.layoutMAll).setClickable(false);
        findViewById(R.id.layoutUnlock).setVisibility(View.INVISIBLE);
        findViewById(R.id.layoutUnlock).setClickable(false);

        TextView markAll   = findViewById(R.id.markAll);
        TextView  unlockGS = findViewById(R.id.unlockMarked);

        // The list is loaded only when the launching intent carries a "groupname" extra. If the
        // intent has no such extra, neither branch runs and the views keep their layout defaults.
        if(getIntent() !=null)
        {
            if(getIntent().getStringExtra("groupname")!=null)
            {
                txt_NotFoundA.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // "Normal" loads the rows with nothing marked, because only the exact string "Mark
                // All" marks rows.
                getActivityDetails("Normal");
            }
        }
        else
        {
            txt_NotFoundA.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // A refresh reloads with no marks, so the Mark All label is reset to match. Otherwise the
        // next tap would unmark a list that is already unmarked.
        findViewById(R.id.refreshPage).setOnClickListener(view ->
        {
            getActivityDetails("Normal");
            markAll.setText("Mark All");
        });

        // Collects every row flagged for unlock and starts a bulk run over that snapshot, so later
        // reloads of liveInduList do not change the run's list.
        unlockGS.setOnClickListener(view ->
        {

            List<IndividualLive> unMarkedListSS = new ArrayList<>();
            unMarkedListSS.clear();
            Log.e("UNMARKED"," Size--> "+liveInduList.size());
            for (int i=0;i<liveInduList.size();i++)
            {
                // An exception from one row is logged and that row is skipped, so the scan still
                // reaches the rest of the list.
                try
                {
                    if(liveInduList.get(i).isMarkedForUnlock())
                    {
                        unMarkedListSS.add(liveInduList.get(i));
                    }
                }
                catch (Exception e)
                {
                    Log.e("UNMARKED"," e--> "+e);
                }

            }
            // With no marked row, only a warning is shown and no request is sent.
            if(unMarkedListSS.size()==0)
            {
                new SweetAlertDialog(GroupIndividualActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Hey")
                .setContentText("Select At Least One Activity To Unlock!")
                .show();
            }
            else
            {
               // Resetting here makes the run start at index 0, because methodRecursive adds one
               // before sending. It also gives the run a new retry budget.
               counterRec=-1;retryCounter=0;
               methodRecursive(unMarkedListSS);
            }

        });

        // The button's own label is the toggle state. With label "Mark All", a tap reloads with
        // every lock_status "0" row marked and the label becomes "Unmark All". The next tap
        // reloads with no row marked and puts "Mark All" back.
        markAll.setOnClickListener(view ->
        {
            if (markAll.getText().toString().equals("Mark All"))
            {
                getActivityDetails("Mark All");
                markAll.setText("Unmark All");
            }
            else
            {
                getActivityDetails("Unmark All");
                markAll.setText("Mark All");
            }
        });

    }

    // Unlocks the marked activities one request at a time, advancing counterRec after each
    private void methodRecursive(List<IndividualLive> unMarkedListSS)
    {
        // counterRec starts at -1 and is advanced before each send, so indexes 0 to size-1 go out
        // one per response. With two marked items it runs -1 → 0 → 1, and the reply for 1 ends
        // the run here.
        if(unMarkedListSS.size()==counterRec+1)
        {

            // The dialog and the reload are posted to the main looper, since views must only be
            // touched on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            // A zero delay posts the work to run after the current callback returns.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    new SweetAlertDialog(GroupIndividualActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Done")
                            .setContentText("All Selected Activity/ies Unlocked!")
                            .show();
                    // "N" is not "Mark All", so the reload shows the rows again with none marked.
                    getActivityDetails("N");
                }
            }, 0);
        }
        else
        {
            // The field is advanced first and its new value is passed as an argument, so each
            // request keeps its own index even if the field changes later.
            counterRec +=1;
            methodBulkUnlock(unMarkedListSS,"TOUNLOCK","NA",counterRec);
        }

    }


    /**
     * Sends one unlock for the row at the given index and shows a blocking progress dialog
     * meanwhile. A reply of "unlocked" hands control back to methodRecursive for the next index.
     * Any other reply offers Cancel or Retry. In the shown calls toUnlock is always "TOUNLOCK" and
     * fSReson is "NA". The counterRec parameter hides the field of the same name.
     */
    private void methodBulkUnlock(List<IndividualLive> listTemp, String toUnlock, String fSReson,int counterRec)
    {
        // BEGIN OF SHOWING PROGRESS
        SweetAlertDialog pd = new SweetAlertDialog(GroupIndividualActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pd.setTitleText("Please Wait...!");
        // The progress dialog cannot be dismissed by the user. Both callbacks close it, so it
        // stays up exactly as long as the request is pending.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // ENDS
        StringRequest req = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response ->
        {
            Log.e("FRAGGROUPINEW-->", " 123123--> " + response);
            // Closed before parsing so that it is gone on every reply path, including the
            // parse-error dialog below.
            pd.dismiss();
            try
            {
                // Any text before the first '[' is dropped so only the JSON array is parsed. If
                // there is no '[', indexOf gives -1 and substring throws. The catch below logs it,
                // and the chain stops with an error message.
                JSONArray jsonArray = new JSONArray(response.substring(response.indexOf('[')));
                // Success is judged only by the "result" of the array's first object. An empty
                // array makes getJSONObject(0) throw, which falls into the catch below.
                if(jsonArray.getJSONObject(0).getString("result").equals("unlocked"))
                {
                    // This is where the chain advances. Each next request is sent only from inside
                    // the previous success reply, so the requests never overlap.
                    methodRecursive(listTemp);
                }
                else
                {
                    // This dialog cannot be dismissed by tapping outside or by Back, so the user
                    // must choose Cancel or Retry.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupIndividualActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Not Done!")
                            .setContentText("Something Went Wrong\nPlease Try Again!")
                            .setCancelText("Cancel!")
                            .setCancelClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();
                                // Cancel abandons the rest of the run and reloads the list with
                                // nothing marked.
                                getActivityDetails("Normal");
                            })

                            .setConfirmText("RETRY!")
                            .setConfirmClickListener(retryDialog ->
                            {
                                retryDialog.dismissWithAnimation();
                                // Retry resends the same index, because counterRec here is the
                                // captured parameter, not the field. retryCounter is shared by the
                                // whole run and reset when each bulk run starts. With the check at
                                // <=3, up to four retries run before the final error dialog.
                                if(retryCounter<=3)
                                {
                                    retryCounter +=1;
                                    // The retry opens a new progress dialog and request for the
                                    // same row. A success from it resumes the chain normally.
                                    methodBulkUnlock(listTemp,"TOUNLOCK","NA",counterRec);
                                }
                                else
                                {
                                    new SweetAlertDialog(GroupIndividualActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("We are not unable to process a request please check your internet connection and try again after sometime!")
                                            .setContentText("")
                                            .show();
                                }
                            });


                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                new SweetAlertDialog(GroupIndividualActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Something went wrong\ntry again!")
                        .setContentText("").show();
            }

        }, error ->
        {
            // A network error closes the progress dialog and tells the user that the chain stops.
            Log.e("FRAGGROUPINEW-->", " 123213-->error  " + String.valueOf(error));
            pd.dismiss();
            // No further requests are sent for the remaining rows. counterRec stays at the failed
            // index until the next run resets it.
            new SweetAlertDialog(GroupIndividualActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Not Done!").setContentText("Remaining Activity/ies Not Unlocked!\nPlease Try Again!").show();

        }) {
            // Volley calls this when it builds the request body, so the form fields are read from
            // listTemp at send time using the captured index.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                Log.e("METHODRECCALL", " C2--> " + counterRec);
                Log.e("METHODRECCALL", " S2--> " + listTemp.size());

                // Reached only if counterRec equals the size; methodRecursive ends the chain before
                // sending such an index.
                if (listTemp.size() == counterRec) {
                    methodRecursive(listTemp);
                } else {
                    // The "TOUNLOCK" branch sends the row's student_id and id. The "TOFORCESTOP"
                    // branch sends the reason and id. Any other value leaves the form empty.
                    if (toUnlock.equals("TOUNLOCK")) {
                        params.put("u_flag", "unlock_studentwise_activities");
                        params.put("student_id", listTemp.get(counterRec).getStudent_id());
                        params.put("id", listTemp.get(counterRec).getId());
                    } else if (toUnlock.equals("TOFORCESTOP")) {
                        params.put("u_flag", "update_force_stop_activity");
                        params.put("forcestopreason", fSReson);
                        params.put("id", listTemp.get(counterRec).getId());
                    }
                }
                Log.e("FRAGGROUPINEW-->", " -->params  " + params);
                return params;
            }
        };

        // 12.5 s socket timeout with zero Volley retries, so a timeout goes straight to the error
        // callback. The backoff multiplier has no effect with no retries. All calls share the
        // screen's one RequestQueue.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0F);
        RequestQueue requestQueue = requestQueue();
        req.setRetryPolicy(policy);
        requestQueue.add(req);
    }


    /**
     * Reloads the group's activities into liveInduList. markALL is compared only with "Mark All":
     * with that value, every row whose lock_status is "0" is flagged for unlock, and any other
     * value, such as "Normal", "N" or "Unmark All", flags none.
     */
    private void getActivityDetails(String markALL)
    {
        // The shared list is emptied before the request is sent, and the adapter is notified of
        // that at once.
        liveInduList.clear();
        individualLiveAdapter.notifyDataSetChanged();
        // Parsed rows are collected here first and added to the shown list only after the whole
        // array has parsed, so a bad entry leaves the list empty instead of half filled.
        List<IndividualLive> unMarkedListS = new ArrayList<>();
        unMarkedListS.clear();
        // BEGIN OF SHOWING PROGRESS
        SweetAlertDialog pd = new SweetAlertDialog(GroupIndividualActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pd.setTitleText("Please Wait...!");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // ENDS
        StringRequest req = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response ->
        {
            Log.e("FRAGGROUPINEW-->", " --> " + response);

            pd.dismiss();

            try
            {
                // Any text before the first '{' is dropped. Without a '{', indexOf gives -1,
                // substring throws, and the catch below only logs it.
                JSONObject obj = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = obj.getJSONArray("result");
                Log.e("FRAGGROUPINEW-->", " -->jsonArray  " + jsonArray);
                // An empty "result" array shows the not-found text in place of the list.
                if (jsonArray.length() == 0)
                {
                    txt_NotFoundA.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else
                {
                    txt_NotFoundA.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        IndividualLive liveData = new IndividualLive();
                        liveData.setActivity_category(jsonArray.getJSONObject(i).getString("activity_category"));
                        liveData.setActivity_name(jsonArray.getJSONObject(i).getString("activity_name"));
                        liveData.setLock_status(jsonArray.getJSONObject(i).getString("lock_status"));
                        liveData.setGroup_name(jsonArray.getJSONObject(i).getString("group_name"));
                        liveData.setCreationdate(jsonArray.getJSONObject(i).getString("creationdate"));
                        // Every reload starts each row as unclicked.
                        liveData.setClicked(false);
                        // For example, a row with lock_status "0" loaded with "Mark All" is
                        // marked. The same row loaded with "Normal" is not, and a row with
                        // lock_status "1" is never marked.
                        liveData.setMarkedForUnlock(liveData.getLock_status().equals("0") && markALL.equals("Mark All"));
                        unMarkedListS.add(liveData);

                    }
                    // Added into the list object the adapter holds, and then the adapter is
                    // notified so that it redraws.
                    liveInduList.addAll(unMarkedListS);
                    individualLiveAdapter.notifyDataSetChanged();
                    Log.e("FRAGGROUPINEW-->", " -->list  " + liveInduList);

                }

            } catch (Exception e)
            {
                Log.e("FRAGGROUPINEW-->", " -->Exception  " + e);

                pd.dismiss();

            }

        }, error -> {
            Log.e("FRAGGROUPINEW-->", " -->error  " + String.valueOf(error));

            pd.dismiss();

        }) {
            @Override
            protected Map<String, String> getParams() {
                // The teacher id is read from the "USER_INFO" preferences at send time and falls
                // back to "0" when "SUSER_ID" is absent.
                SharedPreferences spUserInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_individual_activities");
                // The group name is taken from the launching intent each time a request is built.
                params.put("groupname", getIntent().getStringExtra("groupname"));
                params.put("teacher_id", spUserInfo.getString("SUSER_ID", "0"));

                Log.e("FRAGGROUPINEW-->", " -->params  " + params);

                return params;
            }
        };

        // Same policy as the other requests: a 12.5 s timeout and no automatic retry.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0F);
        RequestQueue requestQueue = requestQueue();
        req.setRetryPolicy(policy);
        requestQueue.add(req);


    }

    /**
     * Shows one card per activity and updates its action button from the row's lock and click
     * state. Its view holder sends the per-group unlock and holds the force-stop helpers.
     */
    @SuppressLint("NonConstantResourceId")
    private class IndividualLiveAdapter extends RecyclerView.Adapter<IndividualLiveAdapter.IndividualViewHolder>
    {

        /**
         * Hides the outer field of the same name but holds the same ArrayList reference, because
         * the constructor stores the list it is passed.
         */
        private ArrayList<IndividualLive> liveInduList;
        private Context context;

        IndividualLiveAdapter(ArrayList<IndividualLive> liveInduList, Context context)
        {
            this.liveInduList = liveInduList;
            this.context = context;
            Log.e("FRAGGROUPINEW-->", " -->list  " + liveInduList);
        }

        @NonNull
        @Override
        public IndividualLiveAdapter.IndividualViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
        {
            // Every row uses the same item layout, whatever the view type.
            return new IndividualViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.individual_act_live_group_item, viewGroup, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull IndividualLiveAdapter.IndividualViewHolder holder, int position)
        {


            // The card's studentName view shows the group name.
            holder.textStudentName.setText(liveInduList.get(position).getGroup_name());
            holder.textActivityName.setText(liveInduList.get(position).getActivity_name());

            holder.txt_ActCat.setText(liveInduList.get(position).getActivity_category());
            holder.creationDate.setText(liveInduList.get(position).getCreationdate());
            // Recycled holders are first restored to the label and icons captured when the holder
            // was created, so a "View" state from an earlier row does not carry over.
            holder.txt_UnlockGroup.setText(holder.defaultLabel);
            holder.txt_UnlockGroup.setCompoundDrawables(holder.defaultIcons[0], holder.defaultIcons[1], holder.defaultIcons[2], holder.defaultIcons[3]);

            if(liveInduList.get(position).isClicked())
            {
                holder.txt_UnlockGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_view_, 0, 0);
                holder.txt_UnlockGroup.setText("View");
            }
            // A lock status of "1" turns the button into "View" and also flags the row model as
            // selected while binding.
            if (liveInduList.get(position).getLock_status().equals("1"))
            {
                holder.txt_UnlockGroup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_view_, 0, 0);
                holder.txt_UnlockGroup.setText("View");
                liveInduList.get(position).setSetSelected(true);
            }
            if (liveInduList.get(position).getActivity_category() != null)
            {
                if (liveInduList.get(position).getActivity_category().equals("sound"))
                {
                    // For "sound" rows, a missing speed is shown as "0" rather than parsed.
                    if (liveInduList.get(position).getSpeed() != null)
                    {
                        // The speed is multiplied by 100, halved and rounded. For example, speed
                        // "0.5" gives 0.5 × 100 = 50, then 50 / 2 = 25, shown as "25". A speed
                        // that is not numeric makes parseDouble throw here.
                        holder.txt_Speed.setText(Math.round(((Double.parseDouble(liveInduList.get(position).getSpeed()) * 100) / 2)) + "");
                    } else
                    {
                        holder.txt_Speed.setText("0");
                    }

                    holder.labelSpeed.setText("Speed");
                    holder.txt_Interval.setText(liveInduList.get(position).getS_interval());
                }
                else if (liveInduList.get(position).getActivity_category().equals("flash")) {


                    holder.labelSpeed.setText("Flash");
                    holder.txt_ActCat.setText(liveInduList.get(position).getActivity_category());
                    holder.txt_Speed.setText(liveInduList.get(position).getSpeed());
                    holder.txt_Interval.setText(liveInduList.get(position).getS_interval());
                } else {

                    // Any other non-null category shows "NA" for both speed and interval.
                    holder.txt_Interval.setText("NA");
                    holder.txt_Speed.setText("NA");
                }

            }


        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so it drops to zero as soon as
            // getActivityDetails clears the list.
            return liveInduList.size();
        }


        private class IndividualViewHolder extends RecyclerView.ViewHolder {
            private CardView cardVI;
            private TextView textActivityName, textStudentName, txtCurrenQuestion, txt_UnlockGroup, creationDate, txt_ActCat, labelSpeed, txt_Speed, txt_Interval;
            private LinearLayout linearLayoutActCat;
            /**
             * Captured once in the constructor from the inflated layout, as the baseline that
             * onBindViewHolder restores on every bind.
             */
            private CharSequence defaultLabel;
            /**
             * getCompoundDrawables returns four entries (left, top, right, bottom).
             * setCompoundDrawables reuses them with the bounds they already carry.
             */
            private Drawable[] defaultIcons;

            IndividualViewHolder(View itemView) {
                super(itemView);
                cardVI = itemView.findViewById(R.id.cardVI);
                linearLayoutActCat = itemView.findViewById(R.id.layoutActCat);
                txt_UnlockGroup = itemView.findViewById(R.id.txt_UnlockGroup);
                defaultLabel = txt_UnlockGroup.getText();
                defaultIcons = txt_UnlockGroup.getCompoundDrawables();
                creationDate = itemView.findViewById(R.id.creationDate);
                txt_ActCat = itemView.findViewById(R.id.txt_ActCat);
                labelSpeed = itemView.findViewById(R.id.labelSpeed);
                txt_Speed = itemView.findViewById(R.id.txt_Speed);
                txt_Interval = itemView.findViewById(R.id.txt_Interval);
                textStudentName = itemView.findViewById(R.id.studentName);
                txtCurrenQuestion = itemView.findViewById(R.id.txtCurrenQuestion);
                // The current-question line is always hidden on this screen.
                txtCurrenQuestion.setVisibility(View.GONE);
                textActivityName = itemView.findViewById(R.id.activityName);

                // Uses the row at the holder's position when tapped. A lock status of "1" leaves
                // this screen for the group's activity page, and any other status sends a group
                // unlock.
                txt_UnlockGroup.setOnClickListener(view ->
                {

                    if (liveInduList.get(getAdapterPosition()).getLock_status().equals("1")) {
                        SharedPreferences spUserInfo = context.getSharedPreferences("USER_INFO", MODE_PRIVATE);

                        ((Activity) context).finish();
                        // The page receives the group name, the row's creation date as
                        // "timestamp", and the teacher id with the same "0" fallback as the list
                        // request.
                        startActivity(new Intent(context, GroupActivityPage.class).putExtra("activity", "individual").putExtra("groupname", liveInduList.get(getAdapterPosition()).getGroup_name()).putExtra("timestamp", liveInduList.get(getAdapterPosition()).getCreationdate()).putExtra("teacher_id", spUserInfo.getString("SUSER_ID", "0")));
                    } else {
                        unlockGroup(liveInduList.get(getAdapterPosition()));
                    }


                });

            }

            /**
             * Unlocks a whole group, identified by its name and creation-date timestamp. No
             * progress dialog is shown. The reply's "result" picks a dialog for "unlocked",
             * "success" or "failed", and other values show nothing. After any reply, including one
             * that fails to parse, the list is reloaded.
             */
            private void unlockGroup(IndividualLive individualLive)
            {
                StringRequest req = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response ->
                {
                    Log.e("UNLOCKSTUDW-->", " --> " + response);


                    try
                    {
                        // The reply is parsed as a JSON object starting at the first '{', unlike
                        // the bulk unlock, which expects an array.
                        JSONObject obj = new JSONObject(response.substring(response.indexOf('{')));
                        switch (obj.getString("result")) {
                            case "unlocked":
                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Done")
                                        .setContentText("Group unlocked!")
                                        .show();

                                break;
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
                        }

                    } catch (Exception e) {
                        Log.e("GETSTUDENTSNOS-->", " -->Exception  " + e);

                    }
                    // Runs after the try/catch, so the list is reloaded whatever the reply held.
                    // It is reloaded unmarked, since "Normal" marks nothing.
                    getActivityDetails("Normal");

                }, error -> {
                    // A network error is only logged: no dialog appears and the list is not
                    // reloaded.
                    Log.e("UNLOCKSTUDW-->", " -->error  " + String.valueOf(error));

                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("u_flag", "unlock_studentwise_group_activities");
                        params.put("groupname", individualLive.getGroup_name());
                        params.put("timestamp", individualLive.getCreationdate());

                        Log.e("UNLOCKSTUDW-->", " -->params  " + params);
                        return params;
                    }
                };


                int socketTimeout = 12500;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0F);
                RequestQueue requestQueue = requestQueue();
                req.setRetryPolicy(policy);
                requestQueue.add(req);

            }

            /**
             * Opens the live table screen for one row, passing the row's id, activity primary id
             * and student id as extras.
             */
            private void viewReport(IndividualLive individualLive) {

                context.startActivity(new Intent(context, LiveTableLayoutActivity.class).putExtra("uid", individualLive.getId()).putExtra("activity_primary_id", individualLive.getActivity_primary_id()).putExtra("stud_id", individualLive.getStudent_id()));
            }

            /**
             * Fetches the force-stop reasons and shows them in a dialog as a horizontal list.
             * Tapping a reason there leads, after a confirmation, to a force-stop request for the
             * given row. The dialog is built and shown only after the reply parses, so a failed
             * fetch shows no list.
             */
            private void getFStopReason(IndividualLive individualLive)
            {
                List<BatchesModel> list = new ArrayList<>();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Force Stop Reasons:");
                @SuppressLint("InflateParams") View viewInflated = getLayoutInflater().inflate(R.layout.custom_layout, null);
                RecyclerView rv = viewInflated.findViewById(R.id.recyclerViewFSTOPR);
                builder.setView(viewInflated);
                // BEGIN OF SHOWING PROGRESS
                SweetAlertDialog pd = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pd.setTitleText("Please Wait...!");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();


                // This list is never filled or read.
                final List<BatchesModel> fruitsList = new ArrayList<>();
                // ENDS
                StringRequest req = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response ->
                {
                    Log.e("GETASSIGNEDBATCHES-->", " --> " + response);

                    try
                    {
                        JSONArray jsonArray = new JSONArray(response.substring(response.indexOf('[')));
                        Log.e("GETASSIGNEDBATCHES-->", " --> " + jsonArray);

                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            // Each reason becomes a BatchesModel built from the reply's "id" and
                            // "reason", an empty string and an unselected flag.
                            list.add(new BatchesModel(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("reason"), "", false));
                        }

                        rv.setLayoutManager(new LinearLayoutManager(GroupIndividualActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        final AlertDialog alertDialog = builder.create();
                        // The adapter receives the dialog so that a confirmed choice can close it,
                        // and the row so that the force-stop targets the right activity.
                        rv.setAdapter(new FruitAdapter(context, list, alertDialog,individualLive));
                        alertDialog.show();

                    } catch (Exception e) {
                        Log.e("GETASSIGNEDBATCHES-->", " --> " + response);

                        pd.dismiss();

                    }
                    // Runs on both the success and the parse-failure path, so the progress dialog
                    // always closes when a reply arrives.
                    pd.dismiss();

                }, error -> {
                    pd.dismiss();
                    Log.e("GETASSIGNEDBATCHES-->", " -->error  " + String.valueOf(error));

                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        Map<String, String> params = new HashMap<>();
                        params.put("u_flag", "get_force_stop_reason");

                        Log.e("GETASSIGNEDBATCHES-->", " -->params  " + params);
                        return params;
                    }
                };


                int socketTimeout = 12500;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0F);
                RequestQueue requestQueue = requestQueue();
                req.setRetryPolicy(policy);
                requestQueue.add(req);

            }

            /**
             * Sends either an unlock ("TOUNLOCK") or a force-stop ("TOFORCESTOP" with a reason)
             * for one row. A first result of "unlocked" or "updated" shows a success dialog and
             * reloads the list. Any other result, or a parse failure, shows an error and leaves
             * the list as it is.
             */
            private void callActionMehod(IndividualLive individualLive, String toUnlock, String fSReson)
            {
                // BEGIN OF SHOWING PROGRESS
                SweetAlertDialog pd = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                pd.setTitleText("Please Wait...!");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
                // ENDS
                StringRequest req = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response ->
                {
                    Log.e("FRAGGROUPINEW-->", " 123123--> " + response);
                    pd.dismiss();
                    try {
                        // Like the bulk unlock, the reply is cut at the first '[' and judged by
                        // the first object's "result". An empty array or a missing '[' throws into
                        // the catch below.
                        JSONArray jsonArray = new JSONArray(response.substring(response.indexOf('[')));
                        if(jsonArray.getJSONObject(0).getString("result").equals("unlocked"))
                        {
                            getActivityDetails("Normal");
                            new SweetAlertDialog(
                                    context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Activity Unlocked!")
                                    .setContentText("")
                                    .show();
                        }
                       else if(jsonArray.getJSONObject(0).getString("result").equals("updated"))
                        {
                            new SweetAlertDialog(
                                    context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Activity Forced Stopped!")
                                    .setContentText("")
                                    .show();
                            getActivityDetails("Normal");
                        }
                        else
                        {
                            new SweetAlertDialog(
                                    context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Something Went Wrong\nPlease Try Again!")
                                    .setContentText("")
                                    .show();
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        new SweetAlertDialog(
                                context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something went wrong\ntry again!")
                                .setContentText("")
                                .show();

                    }

                }, error -> {
                    Log.e("FRAGGROUPINEW-->", " 123213-->error  " + String.valueOf(error));

                    pd.dismiss();

                    new SweetAlertDialog(
                            context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Something went wrong\ntry again!")
                            .setContentText("")
                            .show();


                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError
                    {
                        Map<String, String> params = new HashMap<>();
                        // The action string selects the form fields. A value other than the two
                        // handled ones sends a request carrying only what Volley adds.
                        if (toUnlock.equals("TOUNLOCK"))
                        {

                            params.put("u_flag", "unlock_studentwise_activities");
                            params.put("student_id", individualLive.getStudent_id());
                            params.put("id", individualLive.getId());
                        }
                        else if(toUnlock.equals("TOFORCESTOP"))
                        {
                            params.put("u_flag", "update_force_stop_activity");
                            params.put("forcestopreason", fSReson);
                            params.put("id", individualLive.getId());

                        }

                        Log.e("FRAGGROUPINEW-->", " -->params  " + params);

                        return params;
                    }
                };

                int socketTimeout = 12500;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0F);
                RequestQueue requestQueue = requestQueue();
                req.setRetryPolicy(policy);
                requestQueue.add(req);

            }

            /**
             * Opens AssignLiveExerciseFragment with NEW_TASK and CLEAR_TASK, so the current task
             * is cleared and that screen becomes its root.
             */
            private void refreshFrag() {

                startActivity(new Intent(context, AssignLiveExerciseFragment.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            }

            private void showDialogInfo(String infoMessage)
            {
            }

            /**
             * Lists the force-stop reasons inside the reasons dialog. Tapping a row asks for
             * confirmation and then force-stops the held activity with that reason.
             */
            public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.FruitHolder> {

                Context context;
                /**
                 * Replaced by the constructor argument, so the adapter works on the caller's list
                 * object.
                 */
                List<BatchesModel> list = new ArrayList<>();
                AlertDialog alertDialog;
                IndividualLive individualLive;

                public FruitAdapter(Context context, List<BatchesModel> list, AlertDialog alertDialog,IndividualLive individualLive)
                {
                    this.context = context;
                    this.alertDialog=alertDialog;
                    this.list = list;
                    this.individualLive=individualLive;
                    Log.e("LISTSSSSS", "fasf --> " + list);

                }

                @NonNull
                @Override
                public FruitHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_batches_, viewGroup, false);
                    return new FruitHolder(view);
                }

                @Override
                public void onBindViewHolder(@NonNull FruitHolder holder, int position) {
                    final BatchesModel model = list.get(position);
                    holder.tv_name.setText(model.getName());
                    holder.tv_price.setText(model.getPrice());
                    holder.checkBox.setChecked(model.isSelected());
                    // The tag holds the same model object as list.get(position), so the click
                    // listener below updates that one object twice.
                    holder.checkBox.setTag(list.get(position));
                    // The checkbox stays hidden, so in practice a reason is chosen by tapping the
                    // whole row.
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.checkBox.setOnClickListener(view ->
                    {
                        BatchesModel contact = (BatchesModel) holder.checkBox.getTag();
                        contact.setSelected(holder.checkBox.isChecked());
                        // position is the one captured when this row was bound, not read at click
                        // time.
                        list.get(position).setSelected(holder.checkBox.isChecked());
                    });
                }

                @Override
                public int getItemCount()
                {
                    return list.size();
                }

                public List<BatchesModel> getFruitsList() {
                    // Returns the backing list itself, so callers see and change the models the
                    // adapter shows.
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

                        // The confirmation cannot be dismissed by tapping outside or by Back. Only
                        // YES or NO closes it.
                        itemView.setOnClickListener(view ->
                        {
                            SweetAlertDialog ss = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("This Action Will Forced Stop Activity For Student!")
                                    .setContentText("DO YOU WISH TO CONTINUE?")
                                    .setConfirmText("YES")
                                    .setConfirmClickListener(sDialog ->
                                    {
                                        sDialog.dismissWithAnimation();
                                        // The reason is looked up at tap time from the holder's
                                        // current position, and its getId value is sent as the
                                        // force-stop reason.
                                        callActionMehod(individualLive,"TOFORCESTOP",list.get(getAdapterPosition()).getId());
                                        // The reasons dialog is closed once the request has been
                                        // queued, whatever the reply turns out to be.
                                        alertDialog.dismiss();
                                    })
                                    .setCancelButton("NO!", SweetAlertDialog::dismissWithAnimation);
                            ss.setCancelable(false);
                            ss.setCanceledOnTouchOutside(false);
                            ss.show();

                        });
                    }
                }
            }


        }
    }
}
