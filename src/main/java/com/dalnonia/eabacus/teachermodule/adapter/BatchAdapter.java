/*
 * Lists batches, showing each batch's name, unit centre and student count. Tapping a row builds a
 * BatchDetails fragment from that batch's id, name, centre and count. It swaps that fragment into
 * HomeActivity's home_frameLayout with a back-stack entry. The swap happens only when the host
 * activity is a HomeActivity; in any other host the tap does nothing.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.batches.BatchDetails;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.model.BatchModel;

import java.util.ArrayList;

public class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.BatchViewHolder> {

    Activity appCompatActivity;
    ArrayList<BatchModel> list;

    Context context;

    public BatchAdapter(Activity appCompatActivity, ArrayList<BatchModel> list, Context context) {
        this.appCompatActivity = appCompatActivity;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.batch_recycler_adpter_layout, parent, false);
        return (new BatchViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull BatchViewHolder holder, int position) {
        final BatchModel ClassObject = list.get(position);
        holder.batchName.setText(ClassObject.getBatchName());
        holder.unitCenter.setText(ClassObject.getUnitCenter());
        // Concatenating with "" turns the count into a String, so setText treats it as text; an
        // int passed directly would select the resource-id overload.
        holder.noStd.setText(ClassObject.getNoStudent() + "");
        // A new listener is set on every bind, so a recycled row always opens the batch it
        // currently shows; ClassObject is captured for that.
        holder.layout.setOnClickListener(view -> {
            changeFragment(new BatchDetails(ClassObject.getId(), ClassObject.getBatchName(), ClassObject.getUnitCenter(), ClassObject.getNoStudent(), context));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class BatchViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layout;
        TextView batchName, unitCenter, noStd;

        public BatchViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.batch_layout_constraint);
            batchName = itemView.findViewById(R.id.batch_layout_name);
            unitCenter = itemView.findViewById(R.id.batch_layout_center);

            noStd = itemView.findViewById(R.id.batch_layout_std);
        }
    }
    private void changeFragment(Fragment fragment) {
        // Fragment transactions need HomeActivity's support fragment manager, so other hosts are
        // skipped.
        if (appCompatActivity instanceof HomeActivity) {
            FragmentTransaction fragmentTransaction = ((HomeActivity) appCompatActivity).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.home_frameLayout, fragment);
            // The back-stack entry lets the back key return from the detail fragment to this list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }

}
