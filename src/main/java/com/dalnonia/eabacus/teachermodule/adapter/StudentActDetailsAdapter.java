/*
 * Binds StudentActDetailsModel rows into cards that list one student's activities with title,
 * name, symbol code, assigned and submitted dates, category, speed and forced-stop details. The
 * batch name and the flagI mode are fixed for the whole adapter, and in "INDIVIDUAL" mode the
 * batch views are hidden on every card. Tapping a completed card shows a blocking progress dialog,
 * posts a getcompletedstudentsdetail request through a queue created on first use, and opens
 * ListOfSubmittedExercise with the result array. Tapping an incomplete card only shows an error
 * dialog.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.extra.ListOfSubmittedExercise;
import com.dalnonia.eabacus.teachermodule.model.StudentActDetailsModel;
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

public class StudentActDetailsAdapter extends RecyclerView.Adapter<StudentActDetailsAdapter.StudentActDetailsViewHolder> {
    ArrayList<StudentActDetailsModel> list;
    /**
     * Used both as the owner of the dialogs and to start the next activity, so it is needed
     * whenever a tap or a reply arrives.
     */
    Activity appCompatActivity;
    /**
     * batchName fills every card's batch view; flagI is compared with "INDIVIDUAL" on each bind.
     */
    String batchName, flagI;
    /**
     * Created by the first detail request and reused by later taps on any card.
     */
    private RequestQueue requestQueue;

    public StudentActDetailsAdapter(ArrayList<StudentActDetailsModel> list, Activity appCompatActivity, String batchName, String flagI) {
        this.list = list;
        this.appCompatActivity = appCompatActivity;
        this.batchName = batchName;
        this.flagI = flagI;
    }

    @NonNull
    @Override
    public StudentActDetailsAdapter.StudentActDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_act_details_adpter_layout,parent,false);
        return new StudentActDetailsAdapter.StudentActDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentActDetailsAdapter.StudentActDetailsViewHolder holder, int position) {
        StudentActDetailsModel model = list.get(position);

        // Group activities (isgroup "yes") show "Group-Live"; a null flag or any other value falls
        // back to the activity's type text.
        if(list.get(position).getIsgroup()!=null){
         if(list.get(position).getIsgroup().equals("yes")){
            holder.activityStatus.setText("Group-Live");
         }else{
            holder.activityStatus.setText(model.getActivity_type_a());
         }
        }else{
            holder.activityStatus.setText(model.getActivity_type_a());
        }


        holder.title.setText(model.getTitle());
        holder.act_nm.setText(model.getActName());
        String actCode = "--";
         // Same exact, case-sensitive type-to-symbol mapping as the performance adapter; unlisted
         // names keep "--".
         switch (model.getExcercise_type()){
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
        holder.code.setText(actCode);
        holder.date_assign.setText(model.getDateAssign());
        // Completed rows ("1") get the completed background and every other value gets the new
        // one, so a recycled card is always repainted.
        if(model.getCompleted_status().equals("1")){
            holder.conLayout.setBackgroundResource(R.drawable.button_background_comp);
        }else {
            holder.conLayout.setBackgroundResource(R.drawable.button_background_new);
        }
        // The comparison is case-sensitive; any flag other than "INDIVIDUAL" shows the batch row.
        if(flagI.equals("INDIVIDUAL")){
            holder.batch_nm.setVisibility(View.GONE);
            holder.batch_title.setVisibility(View.GONE);
            holder.layBatchName.setVisibility(View.GONE);
        }else {
            holder.batch_nm.setVisibility(View.VISIBLE);
            holder.batch_title.setVisibility(View.VISIBLE);
            holder.layBatchName.setVisibility(View.VISIBLE);
        }

        // Category text is set for every row; the branch below reads the same value to choose the
        // speed display.
        holder.txt_ActCat.setText(list.get(position).getActivity_category());

        // The forced-stop panel needs a non-null flag equal to "1"; null and any other value hide
        // it.
        if(list.get(position).getIsforcedStop()!=null){
            if(list.get(position).getIsforcedStop().equals("1")){
                holder.layoutFS.setVisibility(View.VISIBLE);
                holder.txt_FSReason.setText(list.get(position).getReason());
            }else {
                holder.layoutFS.setVisibility(View.GONE);
            }
        }else {
            holder.layoutFS.setVisibility(View.GONE);
        }

        if( list.get(position).getActivity_category()!= null){
            if (list.get(position).getActivity_category().equals("sound")){
                holder.txt_ActCat.setText(list.get(position).getActivity_category());
                if(list.get(position).getSpeed()!=null) {
                    // Sound speed is scaled by 100 and halved before rounding, so "0.6" shows 30
                    // and "0.25" gives 12.5, which rounds to 13.
                    long speed =Math.round(Double.parseDouble(list.get(position).getSpeed())*100/2);
                    holder.txt_Speed.setText(speed+"");
                }else {
                    holder.txt_Speed.setText("0");
                }
                holder.labelSpeed.setText("Speed");
                holder.txt_Interval.setText(list.get(position).getS_interval());
            }else if(list.get(position).getActivity_category().equals("flash")){
                holder.labelSpeed.setText("Flash");
                // Flash rows show the speed text as stored, without scaling.
                holder.txt_Speed.setText(list.get(position).getSpeed());
                holder.txt_Interval.setText(list.get(position).getS_interval());
            }else {
                // Other categories show "0" here, with the "Speed" label.
                holder.labelSpeed.setText("Speed");
                holder.txt_Speed.setText("0");
                holder.txt_Interval.setText("0");
            }
        }else {
            holder.labelSpeed.setText("Speed");
            holder.txt_Speed.setText("0");
            holder.txt_Interval.setText("0");
        }
        // Both a real null and the text "null" display "--" as the submission date.
        if(list.get(position).getUpdated_timestamp()!=null){
            if(!list.get(position).getUpdated_timestamp().equals("null")) {
                holder.txt_SubDate.setText(list.get(position).getUpdated_timestamp());
            }else {
                holder.txt_SubDate.setText("--");
            }
        }else {
            holder.txt_SubDate.setText("--");
        }
        // Every row gets the same batch name, set even when the batch row is hidden in INDIVIDUAL
        // mode.
        holder.batch_nm.setText(batchName);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds one card's views and its click handler, which decides between fetching details and
     * showing an error.
     */
    public class StudentActDetailsViewHolder extends RecyclerView.ViewHolder {
        TextView title, act_nm, code, date_assign, batch_nm,activityStatus,txt_ActCat,txt_Speed,txt_Interval,txt_SubDate,labelSpeed;
         ConstraintLayout conLayout;
        TextView batch_title,txt_FSReason;
        LinearLayout layoutFS,layoutActCat,layBatchName;
        public StudentActDetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            conLayout = itemView.findViewById(R.id.conLayout);
            layoutFS = itemView.findViewById(R.id.layoutFS);
            layoutActCat=itemView.findViewById(R.id.layoutActCat);
            layBatchName=itemView.findViewById(R.id.layBatchName);

            labelSpeed=itemView.findViewById(R.id.labelSpeed);
            txt_SubDate=itemView.findViewById(R.id.txt_SubDate);

            txt_FSReason=itemView.findViewById(R.id.txt_FSReason);
            txt_ActCat=itemView.findViewById(R.id.txt_ActCat);
            txt_Speed=itemView.findViewById(R.id.txt_Speed);
            txt_Interval=itemView.findViewById(R.id.txt_Interval);
            activityStatus =itemView.findViewById(R.id.activityStatus);

            title = itemView.findViewById(R.id.student_act_details_adt_ly_title);
            act_nm = itemView.findViewById(R.id.student_act_details_adt_ly_act_nm);
            batch_title = itemView.findViewById(R.id.batch_title);
            code = itemView.findViewById(R.id.student_act_details_adt_ly_code);
            batch_nm = itemView.findViewById(R.id.student_act_details_adt_ly_batch_nm);
            date_assign = itemView.findViewById(R.id.student_act_details_adt_ly_date_assign);

            // Reads the row at tap time via getAdapterPosition; only rows whose status is "1"
            // fetch details, while others show an error dialog and send nothing.
            itemView.setOnClickListener(v->{
                if(list.get(getAdapterPosition()).getCompleted_status().equals("1")){
                    viewDetailedSummary(list.get(getAdapterPosition()).getActPrimeId(),
                            list.get(getAdapterPosition()).getStudId(),
                            list.get(getAdapterPosition()).getId());
                }else {
                    new SweetAlertDialog(appCompatActivity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...!")
                            .setContentText("This activity is incomplete!")
                            .show();
                }

            });
        }

        /**
         * Shows a progress dialog, posts the detail request, and on a reply with a "result" array
         * opens ListOfSubmittedExercise with INDEX "0", the row's id and the array as text. Each
         * of the three outcomes (success, parse failure, network error) dismisses the dialog.
         */
        private void  viewDetailedSummary(String actpriid, String sid, String uid){

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(appCompatActivity, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            sweetAlertDialog.setTitleText("Please Wait...!");
            // Both flags are cleared so back press and outside taps cannot close the dialog while
            // the request runs; only the callbacks below close it.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                Log.e("GETINDIVIDUALACT-->", " --> " + response);
                try {
                    // Skip anything the server prints before the JSON object
                    int indexOfReq = response.indexOf('{');
                    // With no '{' in the reply, indexOf returns -1 and substring throws; the catch
                    // logs it and dismisses the dialog without opening a screen.
                    String JSONResponse = response.substring(indexOfReq);
                    JSONObject jsonObject = new JSONObject(JSONResponse);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    Log.e("GETSTUDENTSNOS-->", " -->jsonArray  "+ jsonArray);

                    appCompatActivity.startActivity(new Intent(appCompatActivity, ListOfSubmittedExercise.class)
                            .putExtra("INDEX", "0")
                            .putExtra("id", uid)
                            .putExtra("JSONIS", jsonArray.toString()));

                    // Dismissed after startActivity, so the dialog stays up until the new screen
                    // has been launched.
                    sweetAlertDialog.dismiss();
                } catch (Exception exception) {
                    Log.e("GETSTUDENTSNOS-->", " -->Exception  "+ exception);
                    sweetAlertDialog.dismiss();
                }
            }, error -> {
                Log.e("GETINDIVIDUALACT-->", " -->error  "+ error);
                sweetAlertDialog.dismiss();

            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    params.put("u_flag", "getcompletedstudentsdetail");
                    params.put("stud_id", sid);
                    params.put("id", uid);
                    params.put("activity_primary_id", actpriid);
                    Log.e("GETINDIVIDUALACT-->", " -->params  "+ params);
                    return params;
                }
            };

            // A 12.5 second timeout with no retries, so after one failed attempt the error
            // callback runs and dismisses the dialog.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    12500,
                    0,
                    0.0f));
            // Created once per adapter and then reused for every tap.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(appCompatActivity);
            }
            requestQueue.add(stringRequest);
        }
    }
}
