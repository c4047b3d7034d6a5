/*
 * Binds NotificationModel rows to the admin row layout, always showing an image loaded from the
 * row's URL. It follows NotificationAdapter except that there is no null check, so every row must
 * carry a non-null URL. Images bypass Picasso's memory and network caches and show the abacus
 * placeholder while loading.
 */
package com.dalnonia.eabacus.commanpage.notification;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationAdapterAdmin extends RecyclerView.Adapter<NotificationAdapterAdmin.PerformanceEcalViewHolder> {
    /**
     * The list passed to the constructor is held as given; getItemCount requires it to be
     * non-null.
     */
    private List<NotificationModel> data = null;
    private Context context;

    public NotificationAdapterAdmin(Context context, List<NotificationModel> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public PerformanceEcalViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new PerformanceEcalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_admin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceEcalViewHolder holder, final int position) {
        holder.txt_Notification.setText(data.get(position).getNotification());
        holder.txt_timeStamp.setText(data.get(position).getTimestamp());
        // Logs the URL on every bind, including rebinds while scrolling.
        Log.e("URL", "--> " + data.get(position).getUrl());
        // getUrl() must not be null here, as trim is called on it without a check; the stable key
        // is the position plus "Id", such as "0Id" for the first row.
        Picasso.with(context)
                .load(data.get(position).getUrl().trim())
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.abacus)
                .stableKey(position + "Id")
                .into(holder.img_NotifyAdmin);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the admin row's image and two text views once per inflated row.
     */
    static class PerformanceEcalViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Notification, txt_timeStamp;
        ImageView img_NotifyAdmin;

        PerformanceEcalViewHolder(View itemView) {
            super(itemView);
            img_NotifyAdmin = itemView.findViewById(R.id.img_NotifyAdmin);
            txt_Notification = itemView.findViewById(R.id.txt_Notification);
            txt_timeStamp = itemView.findViewById(R.id.txt_timeStamp);
        }
    }
}
