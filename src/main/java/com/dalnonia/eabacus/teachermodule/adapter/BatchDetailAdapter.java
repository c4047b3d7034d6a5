/*
 * Lists the students of one batch, showing name, father's name, status and a profile image that
 * Picasso loads. Tapping a row opens a BatchStudentDetails fragment for that student. It passes
 * the student's fields together with the batch name this adapter was built with. Navigation
 * replaces home_frameLayout in HomeActivity and adds a back-stack entry, and it happens only when
 * the host is a HomeActivity.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.batches.BatchStudentDetails;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.dalnonia.eabacus.teachermodule.model.BatchDetailModel;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BatchDetailAdapter extends RecyclerView.Adapter<BatchDetailAdapter.BatchDetailViewHolder> {
    ArrayList<BatchDetailModel> list;
    Activity activity;
    /**
     * The same value applies to every row and is only forwarded to the detail fragment.
     */
    String batchName;

    public BatchDetailAdapter(ArrayList<BatchDetailModel> list, Activity activity, String batchName) {
        this.list = list;
        this.activity = activity;
        this.batchName = batchName;
    }

    @NonNull
    @Override
    public BatchDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.batch_detail_recycler_adpter_layout, parent, false);
        return (new BatchDetailViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull BatchDetailViewHolder holder, int position) {
        Log.e("GETSTUDENTSNOSNIK-->", " -->ADPATERlistNAME  " + list.get(position).getStdNm() + list.get(position).getImage_path());

        holder.stdName.setText(list.get(position).getStdNm());
        holder.fatherName.setText(list.get(position).getFatherNm());
        holder.studStatus.setText(list.get(position).getStatus());
        // Both caches are bypassed, so the image is downloaded again each time a row is bound, and
        // the placeholder shows until it arrives. stableKey ties the request to the row position
        // ("id_3" for row 3) rather than to the URL.
        Picasso.with(activity)
                .load(list.get(position).getImage_path())
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .stableKey("id_" + position)
                .into(holder.imgProfile);

        // The lambda uses the position given to this bind and reads the list at that index when
        // tapped.
        holder.layout.setOnClickListener(view -> {
            // The numeric id is converted with String.valueOf; the other values are passed as the
            // model returns them.
            changeFragment(new BatchStudentDetails(activity, list.get(position).getStdNm(), list.get(position).getFatherNm(), list.get(position).getContactNo(), list.get(position).getEmailId(), String.valueOf(list.get(position).getId()), list.get(position).getTeacherID(), batchName,list.get(position).getImage_path(),list.get(position).getStatus()));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Declared static, so a holder keeps no reference to the adapter and reaches no adapter
     * fields.
     */
    public static class BatchDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView stdName, fatherName, studStatus;
        ImageView userImg;
        CircularImageView imgProfile;

        public BatchDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            imgProfile = itemView.findViewById(R.id.btc_dtl_adp_ly_image);
            layout = itemView.findViewById(R.id.batch_details_adapter_layout);
            stdName = itemView.findViewById(R.id.btc_dtl_adp_ly_std_nm);
            fatherName = itemView.findViewById(R.id.btc_dtl_adp_ly_fth_nm);
            // The status text goes into the view whose id ends in unit_center.
            studStatus = itemView.findViewById(R.id.btc_dtl_adp_ly_unit_center);
        }
    }

    /**
     * Same host check as in the batch list: with a host other than HomeActivity, the tap does
     * nothing.
     */
    private void changeFragment(Fragment fragment) {
        if (activity instanceof HomeActivity) {
            FragmentTransaction fragmentTransaction = ((HomeActivity) activity).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.home_frameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
