/*
 * Shows one student's results for an activity as a fixed five-row summary: completed, pending,
 * correct, wrong, and a highlighted "View Detailed Report" row. Rows 0 to 3 each read their count
 * from the model at the same index, so the list is expected to hold one model per row. Tapping the
 * label of row 4 POSTs getcompletedstudentsdetail with the activity primary id, the student id and
 * that row's unique id. On success it opens ListOfSubmittedExercise with the returned "result"
 * array passed as a JSON string. Each holder saves its view's default look so a recycled row can
 * be restored after the highlighted style was applied.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.extra.ListOfSubmittedExercise;
import com.dalnonia.eabacus.teachermodule.model.ActivityScoreListModel;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityScoreAdapter extends RecyclerView.Adapter<ActivityScoreAdapter.ViewHolder> {

    private ArrayList<ActivityScoreListModel> listdata;
    private Context context;
    private String completedStatus;
    private String actPrimaryID;
    private String actStudentID;
    /**
     * Created on the first detail request and then shared by every holder of this adapter.
     */
    private RequestQueue requestQueue;

    //Constructor
    public ActivityScoreAdapter(Context context, ArrayList<ActivityScoreListModel> listdata, String actPrimaryID, String completedStatus, String actStudentID) {
        this.listdata = listdata;
        this.completedStatus = completedStatus;
        this.context = context;
        this.actPrimaryID = actPrimaryID;
        this.actStudentID = actStudentID;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.actvity_score_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each position reads a different model; for example, row 2 shows getCorrectanswer() of
        // listdata.get(2). Rows at position 5 or higher get no text set here.
        if(position==0){
            holder.textView.setText("Completed Questions");
            holder.textViewScore.setText(listdata.get(position).getTotalattempted());
        }
        if(position==1){
            holder.textView.setText("Pending Questions");
            holder.textViewScore.setText(listdata.get(position).getNotattempted());
        }
        if(position==2){
            holder.textView.setText("Correct Answer");
            holder.textViewScore.setText(listdata.get(position).getCorrectanswer());
        }
        if(position==3){
            holder.textView.setText("Wrong Answer");
            holder.textViewScore.setText(listdata.get(position).getWronganswer());
        }
        // Row 4 gets the highlight background and white text, and every other position is reset to
        // the saved defaults. The reset is needed because RecyclerView can reuse the highlighted
        // holder for a different row.
        if(position==4){
            holder.viewI.setBackgroundResource(R.drawable.score_item_back_new);

            holder.textView.setText("View Detailed Report");
            holder.textViewScore.setText(" >> ");
            holder.textView.setTextColor(Color.WHITE);
            holder.textViewScore.setTextColor(Color.WHITE);
        } else {
            holder.viewI.setBackground(holder.defaultBackground);
            holder.textView.setTextColor(holder.defaultTextColor);
            holder.textViewScore.setTextColor(holder.defaultScoreColor);
        }


    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View viewI;
        public TextView textViewScore;
        /**
         * Captured in the constructor, before any bind has changed the view, so these are the
         * layout's own background and colours.
         */
        private final Drawable defaultBackground;
        private final ColorStateList defaultTextColor;
        private final ColorStateList defaultScoreColor;

        public ViewHolder(View itemView) {
            super(itemView);
            viewI=itemView;
            textViewScore=itemView.findViewById(R.id.textViewScore);


            textView=itemView.findViewById(R.id.textView);
            defaultBackground=itemView.getBackground();
            defaultTextColor=textView.getTextColors();
            defaultScoreColor=textViewScore.getTextColors();

            // Only the label responds to taps, not the whole row. getAdapterPosition is read at
            // tap time and returns -1 while a layout update is pending, so such a tap does
            // nothing.
            textView.setOnClickListener(v -> {
                if (getAdapterPosition()==4){
                    // The unique id is taken from the model at position 4.
                    viewDetailedSummary(actPrimaryID,actStudentID,listdata.get(getAdapterPosition()).getUniqueid());
                }
            });

        }
        /**
         * Blocks with a progress dialog, POSTs the detail request, and on success opens the
         * submitted-exercise screen with the parsed result.
         */
        private void viewDetailedSummary(String actpriid ,String sid,String uid){
            SweetAlertDialog sw;
            sw = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            sw.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            sw.setTitleText("Please Wait...!");

            sw.setCancelable(false);
            sw.setCanceledOnTouchOutside(false);
            sw.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                    response -> {
                        Log.e("GETINDIVIDUALACT-->", " --> " + response);
                        try {
                            // Same leading-text skip as elsewhere. A response without '{' makes
                            // substring throw, and the catch only logs and closes the dialog.
                            JSONObject jsonObjectTitl = new JSONObject(response.substring(response.indexOf('{')));
                            JSONArray jsonArraytch = jsonObjectTitl.getJSONArray("result");

                            Log.e("GETSTUDENTSNOS-->", " -->jsonArray  " + jsonArraytch);
                            // The receiving screen gets INDEX "0", the unique id, and the result
                            // array re-serialised as text.
                            context.startActivity(new Intent(context, ListOfSubmittedExercise.class).putExtra("INDEX", "0").putExtra("id",uid).putExtra("JSONIS", jsonArraytch.toString()));
                            sw.dismiss();

                        } catch (Exception e) {

                            // A parse failure only logs and dismisses the dialog; the user sees no
                            // message.
                            Log.e("GETSTUDENTSNOS-->", " -->Exception  " + e);
                            sw.dismiss();
                        }
                    },
                    error -> {

                        Log.e("GETINDIVIDUALACT-->", " -->error  " + error);
                        sw.dismiss();

                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // All four values come from the arguments captured when the request was built.
                    Map<String, String> params = new HashMap<>();
                    params.put("u_flag", "getcompletedstudentsdetail");
                    params.put("stud_id", sid);
                    params.put("id", uid);
                    params.put("activity_primary_id", actpriid);

                    Log.e("GETINDIVIDUALACT-->", " -->params  " + params);
                    return params;
                }
            };
            //RETRY POLICY
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    12500,
                    0,
                    0.0F));

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            requestQueue.add(stringRequest);

        }
    }
}
