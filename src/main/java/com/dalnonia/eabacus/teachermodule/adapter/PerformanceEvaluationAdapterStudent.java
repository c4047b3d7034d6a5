/*
 * Binds a list of PerformanceStudentModel rows, one per student activity, into
 * item_layout_student_performance cards that show status, submission date, forced-stop reason,
 * exercise symbol code and speed or interval details. RecyclerView calls onCreateViewHolder to
 * inflate a card, and the view holder looks up its views once. onBindViewHolder then fills those
 * views from the model at the given position. Tapping a card's main layout posts a report request
 * for that row through a request queue the adapter creates on first use and then reuses. On a
 * parsable reply it opens StudentActivity_Page with the result array and the row's fields as
 * extras.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.model.PerformanceStudentModel;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.dalnonia.eabacus.teachermodule.reports.StudentActivity_Page;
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

/**
 * The list passed in is kept by reference, so changes the caller makes to it appear only after the
 * caller notifies the adapter.
 */
public class PerformanceEvaluationAdapterStudent extends RecyclerView.Adapter<PerformanceEvaluationAdapterStudent.PerformanceEcalViewHolder> {

    private Context context;
    private ArrayList<PerformanceStudentModel> performanceBatchModels;
    private String batchIDTOPOST;
    /**
     * Created by the first tap in getCompletedStudentsReport and shared by every view holder of
     * this adapter, so all report requests go through one queue.
     */
    private RequestQueue requestQueue;

    /**
     * context must be able to start activities, because the tap handler calls startActivity on it
     * and builds the request queue from it.
     */
    public PerformanceEvaluationAdapterStudent(Context context, ArrayList<PerformanceStudentModel> performanceBatchModels, String batchIDTOPOST) {
        this.context = context;
        this.performanceBatchModels = performanceBatchModels;
        this.batchIDTOPOST=batchIDTOPOST;

    }

    @NonNull
    @Override
    public PerformanceEvaluationAdapterStudent.PerformanceEcalViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so RecyclerView can add the card itself; the parent is still
        // passed so the layout's own layout params are resolved against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_student_performance,viewGroup, false);
        return new PerformanceEvaluationAdapterStudent.PerformanceEcalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceEvaluationAdapterStudent.PerformanceEcalViewHolder performanceEcalViewHolder, int i) {
        // Each branch below sets the views it touches in both outcomes, because a recycled holder
        // keeps whatever text, background and visibility the previous row left.
        performanceEcalViewHolder.txt_ActivityName.setText(performanceBatchModels.get(i).getActivity_name());

        // Completed is the exact string "1"; any other value, including "0", shows InComplete with
        // the other background.
        if(performanceBatchModels.get(i).getCompleted_status().equals("1")){
            performanceEcalViewHolder.txtActStatus.setText("Completed");
            performanceEcalViewHolder.txtActStatus.setBackgroundResource(R.drawable.back_comp_status_in);
        }else {
            performanceEcalViewHolder.txtActStatus.setText("InComplete");
            performanceEcalViewHolder.txtActStatus.setBackgroundResource(R.drawable.back_comp_status);
        }
        // The timestamp may be a real null or the literal text "null"; both show "--".
        if(performanceBatchModels.get(i).getUpdated_timestamp()!=null){
            if(!performanceBatchModels.get(i).getUpdated_timestamp().equals("null")) {
                performanceEcalViewHolder.txt_SubmittedDate.setText(performanceBatchModels.get(i).getUpdated_timestamp());
            }else {
                performanceEcalViewHolder.txt_SubmittedDate.setText("--");
            }
        }else {
            performanceEcalViewHolder.txt_SubmittedDate.setText("--");
        }
        // The forced-stop panel is shown only when the flag is "1"; otherwise it is set GONE so a
        // recycled card does not keep a previous row's reason.
        if(performanceBatchModels.get(i).getForcedStopped().equals("1")){
            performanceEcalViewHolder.layoutFS.setVisibility(View.VISIBLE);
            performanceEcalViewHolder.txt_FSReason.setText(performanceBatchModels.get(i).getForceStopReason());
        }else {
            performanceEcalViewHolder.layoutFS.setVisibility(View.GONE);
        }
        performanceEcalViewHolder.txt_StudentName.setText(performanceBatchModels.get(i).getStudent_name());
        // The id is wrapped in brackets, so an id of 57 displays as "(57)".
        performanceEcalViewHolder.txt_StudentId.setText("("+performanceBatchModels.get(i).getId()+")");

        // Maps the exercise type name to a short symbol label by exact, case-sensitive match; any
        // unlisted name leaves the "--" default, and both square-root types share one label.
        String typeA = performanceBatchModels.get(i).getExcercise_type();
        String actCode = "--";
        switch (typeA){
            case"Addition-and-Subtract":
                actCode = "{ + & - }";
                break;
            case"Addition":
                actCode = "{ + only }";
                break;
            case"Perfect Square Root":
            case"Imperfect Square Root":
                actCode = "{ √ }";
                break;
            case"Multiplication":
                actCode = "{ X }";
                break;
            case"HCF":
                actCode = "{ HCF }";
                break;
            case"LCM":
                actCode = "{ LCM }";
                break;
            case"Perfect Division":
                actCode = "{ ÷ }";
                break;
            case"Imperfect Division":
                actCode = "{ •÷ }";
                break;
            case"Decimal Multiplication":
                actCode = "{ •X }";
                break;
            case"Decimal Add-and-Subtract":
                actCode = "{ •+ & •- }";
                break;
        }
        performanceEcalViewHolder.txt_Code.setText(actCode);


        performanceEcalViewHolder.txt_FatherName.setText(performanceBatchModels.get(i).getFather_name());
        // The unit center is always set to a single space rather than filled from the model.
        performanceEcalViewHolder.txt_UnitCenter.setText(" ");
        performanceEcalViewHolder.activity_type_a.setText(performanceBatchModels.get(i).getActivity_type_a());
        performanceEcalViewHolder.txt_DateAssigned.setText(performanceBatchModels.get(i).getTimestamp());

        // Category text is set here for every row, including null or unknown categories; the
        // branch below only decides the speed label, speed and interval.
        performanceEcalViewHolder.txt_ActCat.setText(performanceBatchModels.get(i).getActivity_category());




        if( performanceBatchModels.get(i).getActivity_category()!= null){
            if (performanceBatchModels.get(i).getActivity_category().equals("sound")){
                performanceEcalViewHolder.txt_ActCat.setText(performanceBatchModels.get(i).getActivity_category());
                if(performanceBatchModels.get(i).getSpeed()!=null) {
                    // The stored sound speed is scaled by 100, halved and rounded: "0.8" gives
                    // 0.8*100/2 = 40, and "1.25" gives 62.5, which rounds to 63. The text must
                    // parse as a number.
                    long speed =Math.round(Double.parseDouble(performanceBatchModels.get(i).getSpeed())*100/2);
                    performanceEcalViewHolder.txt_Speed.setText(speed+"");
                }else {
                    performanceEcalViewHolder.txt_Speed.setText("0");
                }
                performanceEcalViewHolder.labelSpeed.setText("Speed");
                performanceEcalViewHolder.txt_Interval.setText(performanceBatchModels.get(i).getS_interval());
            }else if(performanceBatchModels.get(i).getActivity_category().equals("flash")){
                // Flash rows show the raw speed text unscaled, under a "Flash" label.
                performanceEcalViewHolder.labelSpeed.setText("Flash");
                performanceEcalViewHolder.txt_Speed.setText(performanceBatchModels.get(i).getSpeed());
                performanceEcalViewHolder.txt_Interval.setText(performanceBatchModels.get(i).getS_interval());
            }else {
                performanceEcalViewHolder.labelSpeed.setText("Speed");
                performanceEcalViewHolder.txt_Speed.setText("NA");
                performanceEcalViewHolder.txt_Interval.setText("NA");
            }
        }else {
            performanceEcalViewHolder.labelSpeed.setText("Speed");
            performanceEcalViewHolder.txt_Speed.setText("NA");
            performanceEcalViewHolder.txt_Interval.setText("NA");
        }


    }

    @Override
    public int getItemCount() {
        // Counts the backing list directly, so the count follows whatever the caller's list holds.
        return performanceBatchModels.size();
    }
    /**
     * Holds the views of one card and owns the tap handler that requests the report for its row.
     */
    public class PerformanceEcalViewHolder extends RecyclerView.ViewHolder{

        public TextView txtActStatus;
        public TextView txt_BatchName;
        public TextView labelSpeed;
        public TextView txt_StudentId;
        public TextView txt_FatherName;
        public TextView txt_UnitCenter;
        public TextView txt_ActivityName;
        public TextView txt_Code;
        public TextView txt_DateAssigned;
        public TextView txt_ActCat;
        public TextView txt_Speed;
        public TextView txt_Interval;
        public TextView txt_SubmittedDate;
        public TextView txt_FSReason;
        public TextView txt_IsFS;
        public TextView activity_type_a;


        private LinearLayout linearLayoutActCat;
        LinearLayout linearMainLayoutActD,layoutFS;
        public TextView txt_StudentName;
        /**
         * Each view is looked up once here and reused on every bind of this holder.
         */
        public PerformanceEcalViewHolder(@NonNull View itemView){
            super(itemView);

            linearLayoutActCat=itemView.findViewById(R.id.layoutActCat);
            txt_ActCat=itemView.findViewById(R.id.txt_ActCat);
            txt_Speed=itemView.findViewById(R.id.txt_Speed);
            txt_Interval=itemView.findViewById(R.id.txt_Interval);
            txt_SubmittedDate=itemView.findViewById(R.id.txt_SubmittedDate);

            linearMainLayoutActD=itemView.findViewById(R.id.linearMainLayoutActD);
            layoutFS=itemView.findViewById(R.id.layoutFS);

            // The position is read at tap time with getAdapterPosition, so the request uses the
            // row the card currently shows rather than the one it was first bound to.
            linearMainLayoutActD.setOnClickListener(v ->
                    getCompletedStudentsReport(performanceBatchModels.get(getAdapterPosition()).getId(), performanceBatchModels.get(getAdapterPosition()).getActivityprimaryid(),performanceBatchModels.get(getAdapterPosition()).getUniqueid()));

            activity_type_a = itemView.findViewById(R.id.txtactivity_type_a);
            txt_FSReason=itemView.findViewById(R.id.txt_FSReason);
            txt_IsFS=itemView.findViewById(R.id.txt_IsFS);
            txtActStatus=itemView.findViewById(R.id.txtActStatus);

            txt_StudentName = itemView.findViewById(R.id.txt_StudentName);
            labelSpeed=itemView.findViewById(R.id.labelSpeed);
            txt_BatchName= itemView.findViewById(R.id.txt_BatchName);
            txt_StudentId= itemView.findViewById(R.id.txt_StudentId);

            txt_FatherName= itemView.findViewById(R.id.txt_FatherName);
            txt_UnitCenter= itemView.findViewById(R.id.txt_UnitCenter);
            txt_ActivityName= itemView.findViewById(R.id.txt_ActivityName);
            txt_Code= itemView.findViewById(R.id.txt_Code);
            txt_DateAssigned= itemView.findViewById(R.id.txt_DateAssigned);

        }

        /**
         * Posts the getcompletedstudents_report request for one student activity and, when the
         * reply holds a "result" array, opens the report page. The three arguments go into the
         * POST body, while the extras for the new screen come from the model at the current
         * position.
         */
        private void getCompletedStudentsReport(String studID, String activityprimaryid, String uniqueid) {
            // Captured before the request is queued so the response callback, which Volley runs
            // later on the main thread, uses this row's model.
            PerformanceStudentModel model = performanceBatchModels.get(getAdapterPosition());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                try {
                    Log.e("POSTJSONRESPONSE-->", " --> " + response);
                    // Skip anything the server prints before the JSON object
                    int indexOfReq = response.indexOf('{');
                    // If the reply contains no '{', indexOf gives -1 and substring throws; the
                    // catch below logs it and no screen is opened.
                    String JSONResponse = response.substring(indexOfReq);
                    JSONObject jsonObject = new JSONObject(JSONResponse);
                    // A reply without a "result" array throws JSONException, which is caught the
                    // same way.
                    JSONArray jsonArray = jsonObject.getJSONArray("result");


                    // Row extras come from the row that was tapped.
                    context.startActivity(new Intent(context, StudentActivity_Page.class)
                            .putExtra("RESULTIS",jsonArray.toString())
                            .putExtra("COMPLETESTATUS", model.getCompleted_status())
                            .putExtra("STUDENTNAME", model.getStudent_name())
                            .putExtra("FATHERNAME", model.getFather_name())
                            .putExtra("TIMESTAMP", model.getTimestamp())
                            .putExtra("ACTIVITYCODE", model.getActivity_id())
                            .putExtra("ACTIVITYPRIMID", model.getActivityprimaryid())
                            .putExtra("studentIDTOPOST", model.getId())
                    );



                } catch (Exception exception) {
                    // Every parse or launch failure ends here and is only logged; the user sees no
                    // message.
                    Log.e("POSTJSONRESPONSE-->", " Exception--> " + exception);
                }

            }, error -> Log.e("POSTJSONRESPONSE-->", " -->error  "+ error)){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    params.put("u_flag", "getcompletedstudents_report");
                    params.put("activity_primary_id", activityprimaryid);
                    params.put("stud_id", studID);
                    params.put("id", uniqueid);
                    Log.e("POSTJSONRESPONSE-->", " -->params  "+ params);
                    return params;
                }
            };

            // Waits up to 12.5 seconds with zero retries and no backoff, so a timed-out report
            // request fails once instead of being sent again.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    12500,
                    0,
                    0.0f));
            // The queue is built on the first tap and kept in the adapter field, so later taps
            // reuse it instead of starting new request threads.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
            requestQueue.add(stringRequest);

        }

    }



}
