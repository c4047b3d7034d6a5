/*
 * Lists each student's results for one completed activity and opens a detailed summary when a
 * row's details link is tapped. onBindViewHolder fills each row from a CompletedActStudModel,
 * turns the text "null" into "--", and shows the forced-stop reason only when that flag is "1".
 * The inner ViewHolder reads the adapter's list, context and activity id. Its click handler posts
 * those ids to the server through a request queue the adapter creates on first use. The parsed
 * "result" array is passed on to ListOfSubmittedExercise as a string extra.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.extra.ListOfSubmittedExercise;
import com.dalnonia.eabacus.teachermodule.model.CompletedActStudModel;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompletedActvitiesAdapter extends RecyclerView.Adapter<CompletedActvitiesAdapter.ViewHolder> {
    ArrayList<CompletedActStudModel> completedActStudModels;
    Context context;
    /**
     * Activity id sent as activity_primary_id with every detail request; it is the same for all
     * rows.
     */
    String ACTPRIID;
    /**
     * Created by the first detail request and then reused by every ViewHolder, since they are
     * inner instances sharing this adapter.
     */
    private RequestQueue requestQueue;

    public CompletedActvitiesAdapter(ArrayList<CompletedActStudModel> completedActStudModels, Context context, String ACTPRIID) {
        this.completedActStudModels = completedActStudModels;
        this.context = context;
        this.ACTPRIID = ACTPRIID;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.completed_activities_item, parent, false);
        CompletedActvitiesAdapter.ViewHolder viewHolder = new CompletedActvitiesAdapter.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txt_activity_type_a.setText(completedActStudModels.get(position).getActivity_type_a());
        // Fields arrive as strings, and the literal text "null" marks a missing value; each such
        // field is shown as "--", or as its label followed by "--".
        if (completedActStudModels.get(position).getStudent_name().equals("null")) {

            holder.txt_Student_Name.setText("--");
        } else {
            holder.txt_Student_Name.setText(completedActStudModels.get(position).getStudent_name());
        }
        if (completedActStudModels.get(position).getTotalquestions().equals("null")) {
            holder.txt_TotalQue.setText("Total no of Questions --");
        } else {
            holder.txt_TotalQue.setText("Total no of Questions " + completedActStudModels.get(position).getTotalquestions());
        }
        if (completedActStudModels.get(position).getTotalattempted().equals("null")) {
            holder.txt_AttemptedQue.setText("Attempted Questions --");
        } else {
            holder.txt_AttemptedQue.setText("Attempted Questions " + completedActStudModels.get(position).getTotalattempted());
        }
        if (completedActStudModels.get(position).getCorrectanswer().equals("null")) {
            holder.txt_CorrectQue.setText("Total no of Correct Question --");
        } else {
            holder.txt_CorrectQue.setText("Total no of Correct Question " + completedActStudModels.get(position).getCorrectanswer());
        }

        if (completedActStudModels.get(position).getWronganswer().equals("null")) {
            holder.txt_Incorrect.setText("Total no of Incorrect Question --");
        } else {
            holder.txt_Incorrect.setText("Total no of Incorrect Question " + completedActStudModels.get(position).getWronganswer());
        }


        // Skips Picasso's memory and disk cache lookups, so the picture is fetched again on each
        // bind. The profile drawable shows until it arrives, and the stable key ties the image to
        // the row position.
        Picasso.with(context)
                .load(completedActStudModels.get(position).getImage_path())
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)//optional
                .stableKey("id_" + position)//optional
                .into(holder.img_profile);

        // Both branches set the visibility because rows are recycled; without the GONE branch a
        // row could keep another student's forced-stop reason.
        if (completedActStudModels.get(position).getIsforcedStop().equals("1")) {
            holder.layoutFS.setVisibility(View.VISIBLE);
            holder.txt_FSReason.setText(completedActStudModels.get(position).getReason());
        } else {
            holder.layoutFS.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return completedActStudModels.size();
    }

    /**
     * Inner, not static, so the click handler can read the adapter's list, ACTPRIID, context and
     * request queue.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_activity_type_a, txt_Student_Name, txt_TotalQue, txt_AttemptedQue, txt_CorrectQue, txt_Incorrect;
        public TextView txt_FSReason;
        LinearLayout layoutFS;
        CircularImageView img_profile;


        public ViewHolder(View itemView) {
            super(itemView);
            layoutFS = (LinearLayout) itemView.findViewById(R.id.layoutFS);

            img_profile = (CircularImageView) itemView.findViewById(R.id.img_profile);
            txt_FSReason = (TextView) itemView.findViewById(R.id.txt_FSReason);

            txt_activity_type_a = (TextView) itemView.findViewById(R.id.txt_activity_type_a);
            txt_Student_Name = (TextView) itemView.findViewById(R.id.txt_Student_Name);
            txt_TotalQue = (TextView) itemView.findViewById(R.id.txt_TotalQue);
            txt_AttemptedQue = (TextView) itemView.findViewById(R.id.txt_AttemptedQue);
            txt_CorrectQue = (TextView) itemView.findViewById(R.id.txt_CorrectQue);
            txt_Incorrect = (TextView) itemView.findViewById(R.id.txt_Incorrect);
            // The position is read when the click happens, not when the holder is built, so the
            // tap maps to whichever student the recycled row shows now.
            itemView.findViewById(R.id.txt_ViewDetails).setOnClickListener(view -> {
                viewDetailedSummary(ACTPRIID, completedActStudModels.get(getAdapterPosition()).getSid(), completedActStudModels.get(getAdapterPosition()).getUniqueid());
            });


        }


        /**
         * Shows a blocking progress dialog and posts the three ids with u_flag
         * getcompletedstudentsdetail. On a parsable reply it opens ListOfSubmittedExercise. Every
         * outcome, whether success, parse failure or network error, dismisses the dialog.
         */
        private void viewDetailedSummary(String actPriId, String sid, String uniqueid) {

            SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Please Wait...!");
            // Not cancelable by back press or outside taps, so only the response or error
            // callbacks close it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                    response -> {
                        Log.e("GETINDIVIDUALACT-->", " --> " + response);

                        try {
                            // skip anything the server prints before the JSON body
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                            // If the reply holds no '{', indexOf returns -1 and substring throws.
                            // That case, and a missing "result" key, land in the catch, which logs
                            // and dismisses without navigating.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            Log.e("GETSTUDENTSNOS-->", " -->jsonArray  " + jsonArray);


                            // INDEX is always "0" here. The whole result array travels as JSON
                            // text under JSONIS, and id carries the row's unique id.
                            context.startActivity(new Intent(context, ListOfSubmittedExercise.class).putExtra("INDEX", "0").putExtra("id", uniqueid).putExtra("JSONIS", jsonArray.toString()));
                            progressDialog.dismiss();
                        } catch (Exception exception) {

                            Log.e("GETSTUDENTSNOS-->", " -->Exception  " + exception);

                            progressDialog.dismiss();
                        }
                    },
                    error -> {
                        Log.e("GETINDIVIDUALACT-->", " -->error  " + error);

                        progressDialog.dismiss();

                    }) {
                // Volley calls this when building the POST body, form-encoding these four fields.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("u_flag", "getcompletedstudentsdetail");
                    params.put("stud_id", sid);
                    params.put("id", uniqueid);
                    params.put("activity_primary_id", actPriId);
                    Log.e("GETINDIVIDUALACT-->", " -->params  " + params);
                    return params;
                }
            };

            // 12.5 second timeout, no retries and no backoff, so a slow server reaches the error
            // callback after a single attempt.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
            // One queue per adapter, made on the first tap and kept for later taps.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            requestQueue.add(stringRequest);

        }
    }


}
