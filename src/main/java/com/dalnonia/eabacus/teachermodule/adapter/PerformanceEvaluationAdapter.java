/*
 * Lists the activities assigned to a batch with their performance details and opens
 * ActivityDetails for a tapped row. onBindViewHolder turns the exercise type into a short symbol
 * code, fills dates and counts, and chooses the speed and interval text by activity category. Each
 * PerformanceEcalViewHolder sets its click listener once in the constructor and reads the row's
 * model at click time. It adds the adapter-wide batch id, so every row of one adapter sends the
 * same ACTBATCHID.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.model.PerformanceBatchModel;
import com.dalnonia.eabacus.teachermodule.reports.ActivityDetails;

import java.util.ArrayList;

public class PerformanceEvaluationAdapter extends RecyclerView.Adapter<PerformanceEvaluationAdapter.PerformanceEcalViewHolder> {
    private ArrayList<PerformanceBatchModel> performanceBatchModels;
    private Context context;
    /**
     * Batch id passed as ACTBATCHID to every row's detail screen.
     */
    private String batchIDTOPOST;

    /**
     * Stores the list by reference; rows reflect its contents at bind time.
     */
    public PerformanceEvaluationAdapter(Context context, ArrayList<PerformanceBatchModel> performanceBatchModels, String batchIDTOPOST) {
        this.context = context;
        this.batchIDTOPOST = batchIDTOPOST;
        this.performanceBatchModels = performanceBatchModels;

    }

    @Override
    public PerformanceEvaluationAdapter.PerformanceEcalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PerformanceEcalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_batch_performance, parent, false));
    }

    @Override
    public void onBindViewHolder(PerformanceEvaluationAdapter.PerformanceEcalViewHolder holder, int position) {
        holder.txt_ActivityName.setText(performanceBatchModels.get(position).getActivity_name());
        holder.txt_BatchName.setText(performanceBatchModels.get(position).getBatch_name());
        // Maps the server's exercise type to a compact label; for example, "Decimal
        // Multiplication" becomes "{ •X }". Both square root kinds share "{ √ }", and any unlisted
        // type shows "--".
        String excType = performanceBatchModels.get(position).getExcercise_type();
        switch (excType) {
            case "Addition":
                excType = "{ + only }";
                break;
            case "Addition-and-Subtract":
                excType = "{ + & - }";
                break;
            case "Multiplication":
                excType = "{ X }";
                break;
            case "Decimal Add-and-Subtract":
                excType = "{ •+ & •- }";
                break;
            case "Decimal Multiplication":
                excType = "{ •X }";
                break;
            case "HCF":
                excType = "{ HCF }";
                break;
            case "LCM":
                excType = "{ LCM }";
                break;
            case "Perfect Division":
                excType = "{ ÷ }";
                break;
            case "Imperfect Division":
                excType = "{ •÷ }";
                break;
            case "Perfect Square Root":
                excType = "{ √ }";
                break;
            case "Imperfect Square Root":
                excType = "{ √ }";
                break;
            default:
                excType = "--";
        }
        holder.txt_Code.setText(excType);
        holder.txt_NoOfStudents.setText(performanceBatchModels.get(position).getTotalstudents());
        holder.txt_DateAssigned.setText(performanceBatchModels.get(position).getDateassigned());
        holder.txt_ActivityTypeA.setText(performanceBatchModels.get(position).getActivity_type_a());
        holder.txt_ActCat.setText(performanceBatchModels.get(position).getActivity_category());
        // The submitted date shows "--" when the timestamp is absent, either null or the text
        // "null".
        if (performanceBatchModels.get(position).getUpdated_timestamp() != null) {
            if (!performanceBatchModels.get(position).getUpdated_timestamp().equals("null")) {
                holder.txt_SubmittedDate.setText(performanceBatchModels.get(position).getUpdated_timestamp());
            } else {
                holder.txt_SubmittedDate.setText("--");
            }
        } else {
            holder.txt_SubmittedDate.setText("--");
        }

        // Every branch below sets labelSpeed, txt_Speed and txt_Interval, so a recycled row never
        // keeps values from an activity of another category.
        if (performanceBatchModels.get(position).getActivity_category() != null) {
            if (performanceBatchModels.get(position).getActivity_category().equals("sound")) {
                holder.txt_ActCat.setText(performanceBatchModels.get(position).getActivity_category());
                if (performanceBatchModels.get(position).getSpeed() != null) {
                    // Sound speed is the stored number times 100, halved and rounded. For example,
                    // "0.5" gives 0.5 * 100 / 2 = 25, shown as "25", and a null speed shows "0".
                    long speed = Math.round(Double.parseDouble(performanceBatchModels.get(position).getSpeed()) * 100 / 2);
                    holder.txt_Speed.setText(speed + "");
                } else {
                    holder.txt_Speed.setText("0");
                }
                holder.labelSpeed.setText("Speed");
                holder.txt_Interval.setText(performanceBatchModels.get(position).getS_interval());
            } else if (performanceBatchModels.get(position).getActivity_category().equals("flash")) {
                holder.labelSpeed.setText("Flash");
                holder.txt_Speed.setText(performanceBatchModels.get(position).getSpeed());
                holder.txt_Interval.setText(performanceBatchModels.get(position).getS_interval());

            } else {
                // Any other category shows NA for speed and interval.
                holder.txt_ActCat.setText(performanceBatchModels.get(position).getActivity_category());
                holder.labelSpeed.setText("Speed");
                holder.txt_Speed.setText("NA");
                holder.txt_Interval.setText("NA");

            }
        } else {
            // Without a category, speed and interval show NA as well.
            holder.labelSpeed.setText("Speed");
            holder.txt_Speed.setText("NA");
            holder.txt_Interval.setText("NA");
        }


    }

    @Override
    public int getItemCount() {
        return performanceBatchModels.size();
    }

    /**
     * Inner, so the click listener reads the adapter's list, context and batchIDTOPOST.
     */
    public class PerformanceEcalViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_ActCat, txt_Speed, txt_Interval, txt_SubmittedDate;
        public TextView txt_ActivityTypeA, labelSpeed, txt_ActivityName, txt_Code, txt_BatchName, txt_NoOfStudents, txt_DateAssigned;
        LinearLayout linearMainLayoutActD;

        public PerformanceEcalViewHolder(View itemView) {
            super(itemView);
            // The whole linearMainLayoutActD area is the tap target; the remaining views only
            // display fields.
            linearMainLayoutActD = itemView.findViewById(R.id.linearMainLayoutActD);

            txt_ActCat = itemView.findViewById(R.id.txt_ActCat);
            txt_Speed = itemView.findViewById(R.id.txt_Speed);
            txt_Interval = itemView.findViewById(R.id.txt_Interval);
            txt_SubmittedDate = itemView.findViewById(R.id.txt_SubmittedDate);
            // The position is read at click time, so the extras match the model the recycled row
            // currently shows. ACTTYPE carries the same-set-questions value, not the exercise
            // type.
            linearMainLayoutActD.setOnClickListener(v -> {
                context.startActivity(new Intent(context, ActivityDetails.class)
                        .putExtra("UID", performanceBatchModels.get(getAdapterPosition()).getId_())
                        .putExtra("actCat", performanceBatchModels.get(getAdapterPosition()).getActivity_category())
                        .putExtra("ACTNAME", performanceBatchModels.get(getAdapterPosition()).getActivity_name())
                        .putExtra("ACTTYPE", performanceBatchModels.get(getAdapterPosition()).getSame_set_questions())
                        .putExtra("ACTBATCHID", batchIDTOPOST)
                        .putExtra("ACTPRIID", performanceBatchModels.get(getAdapterPosition()).getActivity_primary_id())
                        .putExtra("ACTASSIGNEDTO", performanceBatchModels.get(getAdapterPosition()).getAssigned_to())

                );


            });

            txt_ActivityTypeA = itemView.findViewById(R.id.txt_ActivityTypeA);

            labelSpeed = itemView.findViewById(R.id.labelSpeed);
            txt_ActivityName = itemView.findViewById(R.id.txt_ActivityName);
            txt_Code = itemView.findViewById(R.id.txt_Code);
            txt_BatchName = itemView.findViewById(R.id.txt_BatchName);
            txt_NoOfStudents = itemView.findViewById(R.id.txt_NoOfStudents);
            txt_DateAssigned = itemView.findViewById(R.id.txt_DateAssigned);


        }
    }
}
