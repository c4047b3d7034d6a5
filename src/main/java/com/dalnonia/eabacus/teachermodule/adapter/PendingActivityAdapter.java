/*
 * Lists students for a pending activity, each row showing the name with the id in parentheses and
 * a profile picture. onCreateViewHolder inflates the row, and PendingActivityViewHolder looks up
 * its views once. onBindViewHolder then fills them from the PendingActModel at that position, and
 * getItemCount follows the list size.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.model.PendingActModel;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PendingActivityAdapter extends RecyclerView.Adapter<PendingActivityAdapter.PendingActivityViewHolder> {
    ArrayList<PendingActModel> list;
    /**
     * Used only as the Picasso context for image loads.
     */
    Activity activity;

    public PendingActivityAdapter(ArrayList<PendingActModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public PendingActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PendingActivityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_act_recycler_adpter_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(PendingActivityViewHolder holder, int position) {
        // Two spaces separate name and id, so a name with id 12 becomes "Name  (12)".
        holder.stdName.setText(list.get(position).getStdName() + "  (" + list.get(position).getId() + ")");
        // Cache lookups are skipped, so each bind fetches the picture again, showing the profile
        // drawable until it loads.
        Picasso.with(activity)
                .load(list.get(position).getImage_path())
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)//optional
                .stableKey("id_"+position)//optional
                .into(holder.circularImageView);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class PendingActivityViewHolder extends RecyclerView.ViewHolder {


        CircularImageView circularImageView;
        ConstraintLayout layout;
        TextView stdName, unitCenter, fatherName;


        /**
         * Looks up the views once per inflated row, so binding avoids repeated findViewById calls.
         */
        public PendingActivityViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.pen_act_adapter_layout);
            stdName = itemView.findViewById(R.id.pen_act_adp_ly_std_nm);
            circularImageView = itemView.findViewById(R.id.img_profile);


        }
    }
}
