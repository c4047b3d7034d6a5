/*
 * Shows a list of exercises as rows, each with an operation symbol, the activity name and a
 * timestamp. onBindViewHolder picks the symbol from the model's exercise type, and each ViewHolder
 * handles the click on its own row. A click first notifies the optional ItemClickListener. It then
 * always starts NewListOfSubmittedExercise with the row position as the INDEX string extra and
 * that row's answer string as JSONIS.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises.filter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.submittedexercises.view_more.NewListOfSubmittedExercise;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list itself, not a copy, so changes the
     * caller makes show up here once the adapter is notified.
     */
    List<ExerciseModel> listOfExercise= new ArrayList<>();
    Context context;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public FilterAdapter(Context context,List<ExerciseModel> listOfExercise) {
        this.mInflater = LayoutInflater.from(context);

        this.listOfExercise=listOfExercise;
        this.context=context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        View view = mInflater.inflate(R.layout.recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so the sign size is first reset to the layout default. Without the
        // reset, a row once bound to Multiplication at size 25 would keep that size when reused
        // for Addition. The reset is in pixels because getTextSize returns pixels, while the
        // setTextSize(25) calls below use scaled pixels.
        holder.txtSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultSignSize);
        if(listOfExercise.get(position).getExcercise_type()!=null)
        {
            switch (listOfExercise.get(position).getExcercise_type())
            {
                case "Addition-and-Subtract":holder.txtSign.setText("±");
                break;
                case "Addition":holder.txtSign.setText("+");
                break;
                case "Imperfect Square Root":holder.txtSign.setText("•√");
                break;
                case "Perfect Square Root":holder.txtSign.setText("√");
                break;
                case "Multiplication": holder.txtSign.setText("×");
                    holder.txtSign.setTextSize(25);
                    break;
                case "HCF":holder.txtSign.setText("HCF");
                break;
                case "LCM":holder.txtSign.setText("LCM");
                break;
                case "Imperfect Division":holder.txtSign.setText("•÷");
                    holder.txtSign.setTextSize(25);
                break;
                case "Decimal Multiplication":holder.txtSign.setText("•×");
                    holder.txtSign.setTextSize(25);
                break;
                case "Percentage":holder.txtSign.setText("%");
                break;
                case "Decimal Add-and-Subtract":holder.txtSign.setText("•±");
                break;
                case "Perfect Division":holder.txtSign.setText("÷");
                    holder.txtSign.setTextSize(25);
                break;
                // Any type not listed above is shown as its own text in the sign slot.
                default:holder.txtSign.setText(listOfExercise.get(position).getExcercise_type());
            }

        }
        else
        {
            // Clearing is needed for the same recycling reason, or a reused row would keep the
            // previous row's sign.
            holder.txtSign.setText("");
        }
        holder.imageFolder.setBackgroundResource(R.drawable.file_0);
        // The name and the timestamp share one text view, on two lines.
        holder.myTextView.setText(listOfExercise.get(position).getActivityName()+"\n"+listOfExercise.get(position).getTimeStamp());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return listOfExercise.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView,txtSign;
        ImageView imageFolder;
        float defaultSignSize;

        ViewHolder(View itemView) {
            super(itemView);
           myTextView = itemView.findViewById(R.id.info_text);
            txtSign=itemView.findViewById(R.id.txt_signs);
            // Captured once, before any binding changes it, and in pixels, so it is the baseline
            // that every bind restores.
            defaultSignSize=txtSign.getTextSize();
            imageFolder=itemView.findViewById(R.id.imageFolder);
           itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is NO_POSITION (-1) while the item is being removed or a layout is
            // pending, and indexing the list with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The listener is optional and does not replace the default action, because the
            // activity below is started whether or not a listener is set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            // The position becomes a string by concatenation, so row 3 sends "3", and the
            // receiving screen has to parse it back.
            context.startActivity(new Intent(context,NewListOfSubmittedExercise.class).putExtra("INDEX",""+getAdapterPosition()).putExtra("JSONIS",listOfExercise.get(getAdapterPosition()).getJsAnswer()));

        }
    }

    // convenience method for getting data at click position
   ExerciseModel getItem(int id) {
        // There is no bounds check, so an id outside 0 to size-1 throws from the list.
        return listOfExercise.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Passing null turns the extra callback off, and a row click still opens the activity.
        this.mClickListener = itemClickListener;
    }

    // callback for click events on rows
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
