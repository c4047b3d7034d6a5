/*
 * Shows one row for each other student, pairing a text block with a round profile picture that
 * Picasso loads from a URL. The two constructor lists are read with the same index, so entry i of
 * the text list and entry i of the image list belong to the same row. The row count comes from the
 * text list alone, so the image list must be at least as long. Each view holder sets a custom font
 * and black text once, when it is created.
 */
package com.dalnonia.eabacus.studentmodule.userprofile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapterSecond extends RecyclerView.Adapter<ProfileAdapterSecond.QuestionsViewHolder> {
    private List<String> questionsModelsList;
    private List<String> profileDataImageData;
    private List<String> extraList;

    public Context context;

    /**
     * Both lists are kept by reference and not copied.
     */
    public ProfileAdapterSecond(Context context, List<String> questionsModelsList, List<String> profileDataImageData) {
        this.questionsModelsList = questionsModelsList;
        this.profileDataImageData = profileDataImageData;
        this.context = context;
        extraList = new ArrayList<>();
    }

    @NonNull
    @Override
    public QuestionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_item_second, parent, false);
        return new QuestionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionsViewHolder holder, final int position) {

        Log.e("QUESTIONSIGN ", " --> " + questionsModelsList.get(position));


        Log.e("QUESTIONSIGN ", " -->pos " + position);

        // Both cache policies are off, so every bind fetches the image again over the network. The
        // profile drawable shows until the image arrives, and the key comes from the position, so
        // row 3 uses "id_3".
        Picasso.with(context)
                .load(profileDataImageData.get(position))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .stableKey("id_" + position)
                .into(holder.img_profile);
        holder.profileItem.setText(questionsModelsList.get(position));


    }

    @Override
    public int getItemCount() {

        // Only the text list is counted, so a shorter image list makes the image lookup fail
        // during bind.
        return questionsModelsList.size();
    }

    /**
     * This class is not static because its constructor reads the adapter's context field to load
     * the font.
     */
    public class QuestionsViewHolder extends RecyclerView.ViewHolder {
        TextView profileItem;
        CircularImageView img_profile;

        public QuestionsViewHolder(View itemView) {
            super(itemView);
            img_profile = (CircularImageView) itemView.findViewById(R.id.img_profile);
            profileItem = (TextView) itemView.findViewById(R.id.profileItem);

            // The font is loaded once for each inflated row, not on every bind.
            Typeface font = ResourcesCompat.getFont(context, R.font.gedeboog);
            profileItem.setTypeface(font);
            profileItem.setTextColor(Color.BLACK);
        }
    }
}
