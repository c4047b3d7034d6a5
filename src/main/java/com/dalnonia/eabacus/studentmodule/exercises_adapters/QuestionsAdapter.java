/*
 * Binds a list of question terms to RecyclerView rows, one term per row, each in a single large
 * TextView. Row 0 shows the leading term, or a heading for LCM and HCF sets. Every later row shows
 * its value prefixed by its operation sign, and LCM or HCF rows pair their value with the one from
 * the row above. Underscores in the resulting text are colored red. A final step after the
 * branches sets the text color from the sign alone.
 */
package com.dalnonia.eabacus.studentmodule.exercises_adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.QuestionsViewHolder> {

    /**
     * Read live on every bind and count. The list must not be null, and neither may any question's
     * sign, because the switches and the equals call use it.
     */
    private List<ModelQuestion> questionsModelsList;
    private List<String> extraList;
    private List<ModelQuestion> extraListQ;
    /**
     * Used only to resolve color resources.
     */
    public Context context;

    @NonNull
    @Override
    public QuestionsViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. The layout must
        // contain txt_QUestionVal for the holder to find.
        View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.questions_vals, parent, false);

        return new QuestionsViewHolder (v);
    }

    public QuestionsAdapter(Context context, List<ModelQuestion> questionsModelsList){
        this.questionsModelsList = questionsModelsList;
        this.context=context;
        extraList = new ArrayList<>();
        extraListQ = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionsViewHolder holder, int position) {

        // Only the underscore is highlighted. Adding strings here would highlight those as well.
        String[] searchList = {"_"};

        // Row 0 carries no operator prefix. For lcm or hcf it shows only a heading, and its value
        // appears instead in row 1's pair.
        if (position == 0) {
            switch (questionsModelsList.get(position).getQuestionSign()) {
                case "lcm":
                    holder.txt_QUestionVal.setText("LCM Of");
                    break;
                case "hcf":
                    holder.txt_QUestionVal.setText("HCF Of");
                    break;
                case "sqrroot":
                    holder.txt_QUestionVal.setText("√" + questionsModelsList.get(position).getQuestionVal());
                    break;
                default:
                    holder.txt_QUestionVal.setText(questionsModelsList.get(position).getQuestionVal());
            }
            // highlight every blank placeholder in red
            Spannable spannable = new SpannableString (holder.txt_QUestionVal.getText());
            for (String word : searchList) {
                int ofe = -1, ofs;
                // Each match at ofe gets a red span over its length, and the search restarts at
                // ofe + 1. The loop ends when indexOf returns -1. For "4_2_", the spans cover
                // index 1 and index 3.
                for (ofs = 0; ofs < spannable.length() && (ofe = TextUtils.indexOf(spannable, word, ofs)) != -1; ofs = ofe + 1)
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), ofe, ofe + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            // Setting the Spannable back is what makes the spans visible. The earlier setText
            // supplied only plain text.
            holder.txt_QUestionVal.setText (spannable);
            holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.black));

        }
        else {
            // Later rows prefix the value with its operation sign. For example, sign "sub" with
            // value 7 gives "-7".
            switch (questionsModelsList.get(position).getQuestionSign()) {
                case "plus":
                    holder.txt_QUestionVal.setText("+" + questionsModelsList.get(position).getQuestionVal());
                    holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.black));
                    break;
                case "sub":
                    holder.txt_QUestionVal.setText("-" + questionsModelsList.get(position).getQuestionVal());
                    holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.dark_red2));
                    break;
                case "multiply":
                    holder.txt_QUestionVal.setText("×" + questionsModelsList.get(position).getQuestionVal());
                    holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.black));
                    break;
                case "division":
                    holder.txt_QUestionVal.setText("÷" + questionsModelsList.get(position).getQuestionVal());
                    // Division and percentage set no color here. The check after the branches
                    // supplies it.
                    break;
                case "percentage":
                    // A value of 40 shows as "% × 40".
                    holder.txt_QUestionVal.setText("% × " + questionsModelsList.get(position).getQuestionVal());
                    break;
                case "lcm":
                case "hcf":
                    // This replaces the text in the view with the pair, and reads the operand of
                    // the row above. For example, values 12 and 18 in rows 0 and 1 show "(12,18)".
                    holder.txt_QUestionVal.setText("(" + questionsModelsList.get(position - 1).getQuestionVal() + "," + questionsModelsList.get(position).getQuestionVal() + ")");
                    break;
                case "sqrroot":
                    holder.txt_QUestionVal.setText("√" + questionsModelsList.get(position).getQuestionVal());
                    holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.black));
                    break;
                default:
                    holder.txt_QUestionVal.setText(questionsModelsList.get(position).getQuestionVal());
                    holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            // The same underscore highlighting as for row 0, applied to the prefixed text.
            Spannable spannable = new SpannableString (holder.txt_QUestionVal.getText());
            for (String word : searchList) {
                int ofe = -1, ofs;
                for (ofs = 0; ofs < spannable.length() && (ofe = TextUtils.indexOf(spannable, word, ofs)) != -1; ofs = ofe + 1)
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), ofe, ofe + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            holder.txt_QUestionVal.setText (spannable);
        }
        // This runs last for every row, so it decides the final color: dark red for "sub" and
        // black otherwise, replacing any color set in the branches. Setting the color on every
        // bind also clears colors left on a recycled holder.
        if(questionsModelsList.get(position).getQuestionSign().equals("sub")){
            holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.dark_red2));
        }
        else {
            holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

    }

    @Override
    public int getItemCount() {
        return questionsModelsList.size();
    }

    static class QuestionsViewHolder extends RecyclerView.ViewHolder {

        TextView txt_QUestionVal;

        QuestionsViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_QUestionVal = itemView.findViewById(R.id.txt_QUestionVal);
            txt_QUestionVal.setTextColor(Color.BLACK);
            // Size 50sp and black are set once per holder. Binding changes the color but never the
            // size.
            txt_QUestionVal.setTextSize(50);
        }
    }
}
