/*
 * Shows an array of batch records in a RecyclerView, one batch_list_item row per entry with the
 * batch name, student count and center text. The RecyclerView calls onCreateViewHolder to inflate
 * a row and cache its three TextViews in ViewHolder. It then calls onBindViewHolder to fill those
 * views from the array entry at that position, and getItemCount limits positions to the array
 * length.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.model.BatchListModel;

public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. Its length is the row count, so changes to the array appear
     * only after the adapter is notified.
     */
    private BatchListModel[] listdata;

    public BatchListAdapter(BatchListModel[] listdata) {
        this.listdata = listdata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem = layoutInflater.inflate(R.layout.batch_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BatchListModel myListData = listdata[position];
        holder.textViewBatchName.setText(listdata[position].getBatchName());
        holder.textViewNoStudent.setText(listdata[position].getNoOfStudent());
        holder.textViewUserCenter.setText(listdata[position].getUserCenter());
    }


    @Override
    public int getItemCount() {
        return listdata.length;
    }


    /**
     * Static, so it holds only the three looked-up TextViews and no adapter state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewBatchName, textViewNoStudent, textViewUserCenter;

        public ViewHolder(View itemView) {
            super(itemView);

            this.textViewBatchName = (TextView) itemView.findViewById(R.id.txt_BatchName);
            this.textViewNoStudent = (TextView) itemView.findViewById(R.id.txt_StudentNos);
            this.textViewUserCenter = (TextView) itemView.findViewById(R.id.txt_UnitName);


        }
    }

}
