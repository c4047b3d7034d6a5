/*
 * Binds a list of HistoryModel records to rows of the shared item_layout_batch_performance layout
 * in a RecyclerView. Each row's holder decides once, when it is created, which sections of that
 * layout are shown. onBindViewHolder then fills the texts for each position: the activity name, a
 * short symbol for the exercise type, the batch or student the activity was assigned to, and speed
 * and interval values chosen by activity category. The adapter only reads the list it was given,
 * and getItemCount takes the row count from it.
 */
package com.dalnonia.eabacus.teachermodule.history;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.PerformanceEcalViewHolder>  {
    private ArrayList<HistoryModel> performanceBatchModels;
    private Context context;
    private String batchIDTOPOST;


    /**
     * Leaves the list null, and getItemCount needs a list to size, which only the two-argument
     * constructor sets.
     */
    public HistoryAdapter() {

    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show up once the
     * RecyclerView is notified; the list must not be null.
     */
    public HistoryAdapter(Context context, ArrayList<HistoryModel> performanceBatchModels) {
        this.context = context;
        this.performanceBatchModels = performanceBatchModels;
        this.batchIDTOPOST = batchIDTOPOST;
    }

    @NonNull
    @Override
    public HistoryAdapter.PerformanceEcalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row view to the parent itself;
        // parent is passed only so the row's layout params resolve.
        View view = inflater.inflate(R.layout.item_layout_batch_performance, parent, false);
        return new HistoryAdapter.PerformanceEcalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.PerformanceEcalViewHolder holder, int position) {
        // Visibility is set on every bind, not just once, because holders are reused across
        // positions; this list shows the activity name and hides the batch-name field of the
        // shared layout.
        holder.txt_ActivityName.setVisibility(View.VISIBLE);
        holder.txt_ActivityName.setText(performanceBatchModels.get(position).getActivity_name());
        holder.txt_BatchName.setVisibility(View.GONE);
        String code;
        // Maps the exercise type to a short symbol by exact, case-sensitive match; both
        // square-root kinds share one symbol, and any other value gives "--". A null type throws
        // NullPointerException, since a Java switch on a String calls methods on it.
        switch (performanceBatchModels.get(position).getExcercise_type()) {
            case "Decimal Add-and-Subtract":
                code = "{ •+ & •- }";
                break;
            case "Addition-and-Subtract":
                code = "{ + & - }";
                break;
            case "Addition":
                code = "{ + only }";
                break;
            case "Multiplication":
                code = "{ X }";
                break;
            case "Decimal Multiplication":
                code = "{ •X }";
                break;
            case "Perfect Division":
                code = "{ ÷ }";
                break;
            case "Imperfect Division":
                code = "{ •÷ }";
                break;
            case "LCM":
                code = "{ LCM }";
                break;
            case "HCF":
                code = "{ HCF }";
                break;
            case "Perfect Square Root":
            case "Imperfect Square Root":
                code = "{ √ }";
                break;
            default:
                code = "--" ;
                break;
        }
        holder.txt_Code.setText(code);
        holder.txt_ActivityTypeA.setText(performanceBatchModels.get(position).getActivity_type_a());
        holder.txt_ActCat.setText(performanceBatchModels.get(position).getActivity_category());
        holder.txt_DateAssigned.setText(performanceBatchModels.get(position).getAssigned_to());

        holder.layForHName.setVisibility(View.VISIBLE);


        // Only the exact value "batch" shows the batch name under "Batch Name". Any other non-null
        // value shows the student name instead.
        if (performanceBatchModels.get(position).getAssigned_to() != null) {
            if (performanceBatchModels.get(position).getAssigned_to().equals("batch")) {
                holder.labelTo.setText("Batch Name ");
                holder.txt_AssignedStud.setText(performanceBatchModels.get(position).getBatch_name());
            } else {
                holder.labelTo.setText("Student Name ");
                holder.txt_AssignedStud.setText(performanceBatchModels.get(position).getStudent_name());
            }
        }
        // The category decides what the speed and interval fields hold; a null category skips this
        // block.
        if (performanceBatchModels.get(position).getActivity_category() != null) {
            if (performanceBatchModels.get(position).getActivity_category().equals("sound")) {
                holder.labelSpeed.setText("Speed");
                holder.txt_ActCat.setText(performanceBatchModels.get(position).getActivity_category());
                if (performanceBatchModels.get(position).getSpeed() != null) {
                    // The stored speed is a string, and a non-numeric value throws
                    // NumberFormatException. It is scaled by 100, halved, then rounded half up:
                    // "1.5" gives 75, and "0.25" gives 12.5, shown as 13.
                    double speed =  Double.parseDouble(performanceBatchModels.get(position).getSpeed());
                    double speed_value = (speed * 100) / 2;
                    holder.txt_Speed.setText("" + Math.round(speed_value));
                } else {
                    holder.txt_Speed.setText("0");
                }
                holder.txt_Interval.setText(performanceBatchModels.get(position).getS_interval());
            } else if (performanceBatchModels.get(position).getActivity_category().equals("flash")) {
                // Flash activities show the stored speed as it is, with no scaling.
                holder.labelSpeed.setText("Flash");
                holder.txt_ActCat.setText(performanceBatchModels.get(position).getActivity_category());
                holder.txt_Speed.setText(performanceBatchModels.get(position).getSpeed());
                holder.txt_Interval.setText(performanceBatchModels.get(position).getS_interval());
            } else{
                // Any other category has no speed or interval, so both fields read NA.
                holder.txt_ActCat.setText(performanceBatchModels.get(position).getActivity_category());
                holder.txt_Speed.setText("NA");
                holder.txt_Interval.setText("NA");
            }
        }
    }

    @Override
    public int getItemCount() {
        return performanceBatchModels.size();
    }


    /**
     * Looks up every view of the row once and sets the parts of the layout that this list never
     * changes. The name and date sections are shown, the middle section and vvview are hidden, the
     * code row is aligned to the start, and the assigned label is set. Apart from layForHName,
     * onBindViewHolder touches none of these layouts, so reused holders keep them.
     */
    public class PerformanceEcalViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_ActCat, txt_Speed,txt_Interval, txt_AssignedStud,labelTo,txt_ActivityTypeA,txt_ActivityName,txt_Code,labelSpeed,
                txt_BatchName,txt_NoOfStudents,txt_DateAssigned,assignedTO;

        LinearLayout layForHName, linearMainLayoutActD,layCOde,layActName,layDate,layMid;

        View vvview;

        public PerformanceEcalViewHolder(View itemView) {
            super(itemView);
            layForHName = itemView.findViewById(R.id.layForHName);

            layForHName.setVisibility(View.VISIBLE);

            linearMainLayoutActD = itemView.findViewById(R.id.linearMainLayoutActD);
            layCOde = itemView.findViewById(R.id.layCOde);
            layCOde.setGravity(Gravity.START);
            vvview=itemView.findViewById(R.id.vvview);

            vvview.setVisibility(View.GONE);

            layActName=itemView.findViewById(R.id.layActName);
            layDate=itemView.findViewById(R.id.layDate);
            layMid=itemView.findViewById(R.id.layMid);


            layActName.setVisibility(View.VISIBLE);
            layDate.setVisibility(View.VISIBLE);
            layMid.setVisibility(View.GONE);


            txt_ActCat = itemView.findViewById(R.id.txt_ActCat);
            txt_Speed = itemView.findViewById(R.id.txt_Speed);
            txt_Interval = itemView.findViewById(R.id.txt_Interval);
            txt_AssignedStud = itemView.findViewById(R.id.txt_AssignedStud);
            labelTo = itemView.findViewById(R.id.labelTo);
            txt_ActivityTypeA = itemView.findViewById(R.id.txt_ActivityTypeA);
            txt_ActivityName = itemView.findViewById(R.id.txt_ActivityName);

            txt_Code = itemView.findViewById(R.id.txt_Code);
            labelSpeed = itemView.findViewById(R.id.labelSpeed);
            txt_BatchName = itemView.findViewById(R.id.txt_BatchName);
            txt_NoOfStudents = itemView.findViewById(R.id.txt_NoOfStudents);
            txt_DateAssigned = itemView.findViewById(R.id.txt_DateAssigned);
            assignedTO = itemView.findViewById(R.id.assignedTO);

            assignedTO.setText("Activity Assigned ");

        }
    }


}
