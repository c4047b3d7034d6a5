/*
 * Binds a list of NotificationModel rows to item_notification views, showing the text, the
 * timestamp and an image only when the row has a URL. Each visible image is fetched through
 * Picasso with memory and network caching disabled, with the abacus drawable as placeholder.
 */
package com.dalnonia.eabacus.commanpage.notification;

import android.content.Context;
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

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.PerformanceEcalViewHolder> {
    /**
     * Holds the list passed to the constructor; it must be non-null, since getItemCount calls size
     * on it.
     */
    private List<NotificationModel> data = null;
    private Context context;

    public NotificationAdapter(Context context, List<NotificationModel> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public PerformanceEcalViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new PerformanceEcalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceEcalViewHolder holder, final int position) {
        holder.txt_Notification.setText(data.get(position).getNotification());
        holder.txt_timeStamp.setText(data.get(position).getTimestamp());
        // Only a null URL hides the image; an empty or blank URL still takes the visible branch
        // and is passed to Picasso.
        if (data.get(position).getUrl() != null) {
            holder.img_NotifyAdmin.setVisibility(View.VISIBLE);
            // With both caches disabled the image is fetched again on every bind; the stable key
            // is the position plus "Id", for example "3Id" for the fourth row.
            Picasso.with(context)
                    .load(data.get(position).getUrl().trim())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.abacus)
                    .stableKey(position + "Id")
                    .into(holder.img_NotifyAdmin);
        } else {
            // GONE removes the image space too, so the row shrinks to its text.
            holder.img_NotifyAdmin.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three child views once per inflated row so rebinding avoids repeated
     * findViewById calls.
     */
    static class PerformanceEcalViewHolder extends RecyclerView.ViewHolder {
        TextView txt_Notification, txt_timeStamp;
        ImageView img_NotifyAdmin;

        PerformanceEcalViewHolder(View itemView) {
            super(itemView);
            txt_Notification = itemView.findViewById(R.id.txt_Notification);
            txt_timeStamp = itemView.findViewById(R.id.txt_timeStamp);
            img_NotifyAdmin = itemView.findViewById(R.id.img_NotifyAdmin);
        }
    }

}
