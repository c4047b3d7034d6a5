/*
 * Binds a list of ActivityDetailsModel entries to rows that show a field label in a TextView and a
 * number in an editable EditText. The list is held by reference, so changes made by its owner
 * appear only after the adapter is notified.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.model.ActivityDetailsModel;

import java.util.List;

public class ActivityDetailsAdapter extends RecyclerView.Adapter<ActivityDetailsAdapter.ActivityDetailsViewHolder> {

    Activity appCompatActivity;
    List<ActivityDetailsModel> list;

    Context context;

    public ActivityDetailsAdapter(Activity appCompatActivity, List<ActivityDetailsModel> list, Context context) {
        this.appCompatActivity = appCompatActivity;
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ActivityDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_details_recycler_adpter_layout, parent, false);
        return (new ActivityDetailsViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityDetailsViewHolder holder, int position) {
        holder.txt_Field.setText(list.get(position).getField_());
        // The number is only written into the field; nothing in this adapter copies edits back
        // into the model.
        holder.txt_Number.setText(list.get(position).getNumber_());
    }

    @Override
    public int getItemCount() {
        // One row per model entry; an empty list shows no rows.
        return list.size();
    }

    public class ActivityDetailsViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Field;

        EditText txt_Number;
        public ActivityDetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_Field = (TextView) itemView.findViewById(R.id.txt_Field);
            // The cast requires edt_txt_Number in the layout to be an EditText; any other view
            // type throws ClassCastException here.
            txt_Number = (EditText) itemView.findViewById(R.id.edt_txt_Number);


        }
    }
}
