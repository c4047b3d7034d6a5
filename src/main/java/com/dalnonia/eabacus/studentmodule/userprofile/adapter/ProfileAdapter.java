/*
 * Shows a list of ready-formatted strings in a RecyclerView, one string per row, using the
 * profile_items layout with black text. The list given to the constructor is used as given, so its
 * size and order decide the rows, and a later change to it shows up only after the caller notifies
 * the adapter.
 */
package com.dalnonia.eabacus.studentmodule.userprofile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.QuestionsViewHolder> {
    private List<String> questionsModelsList;
    private List<String> extraList;

    public Context context;

    /**
     * The list is kept by reference and not copied, so the caller still owns it.
     */
    public ProfileAdapter(Context context, List<String> questionsModelsList) {
        this.questionsModelsList = questionsModelsList;
        this.context = context;
        extraList = new ArrayList<>();
    }

    @NonNull
    @Override
    public QuestionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_items, parent, false);
        return new QuestionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionsViewHolder holder, final int position) {

        // Each bind writes the row's text and its position to the error log.
        Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position));


        Log.e("QUESTIONSIGN ", " -->pos " + position);


        // The position is used directly as the list index, so position 0 shows the first string.
        holder.profileItem.setText(questionsModelsList.get(position));


    }

    @Override
    public int getItemCount() {

        // The row count is the list's size, so an empty list shows no rows.
        return questionsModelsList.size();
    }

    /**
     * Finds the text view once for each inflated row and sets its colour there, so a rebind only
     * changes the text.
     */
    static class QuestionsViewHolder extends RecyclerView.ViewHolder {
        TextView profileItem;

        QuestionsViewHolder(View itemView) {
            super(itemView);
            profileItem = (TextView) itemView.findViewById(R.id.profileItem);
            profileItem.setTextColor(Color.BLACK);

        }
    }
}
