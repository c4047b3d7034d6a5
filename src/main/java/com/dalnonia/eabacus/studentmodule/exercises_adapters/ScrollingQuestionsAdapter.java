/*
 * Binds question terms to RecyclerView rows, one large TextView per row. Each row shows either the
 * leading term or a heading, then sign-prefixed values, with underscores colored red. The last two
 * steps of each bind add more. The final row is colored black and earlier rows cyan, with
 * subtraction rows dark red in either case. Each row is also shown or hidden, keeping its space,
 * according to the model's visibility flag. Revealing terms therefore depends on the caller
 * updating that flag and having the rows rebound.
 */
package com.dalnonia.eabacus.studentmodule.exercises_adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

public class ScrollingQuestionsAdapter extends RecyclerView.Adapter<ScrollingQuestionsAdapter.QuestionsViewHolder> {

    /**
     * Read live on every bind. Its size also decides which row counts as the last one for
     * coloring.
     */
    private List<ModelQuestion> questionsModelsList;
    private List<String> extraList;
    private List<ModelQuestion> extraListQ;
    public Context context;
    private int mLastPosition = -1;

    @NonNull
    @Override
    public QuestionsViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {

        // The row layout must provide txt_QUestionVal, which the holder looks up.
        View v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.questions_vals, parent, false);

        return new QuestionsViewHolder (v);
    }

    public ScrollingQuestionsAdapter(Context context, List<ModelQuestion> questionsModelsList){
        this.questionsModelsList = questionsModelsList;
        this.context=context;
        extraList = new ArrayList<>();
        extraListQ = new ArrayList<>();
        Log.e("ADAPTESCROLL ", " ADAPTER --> ");
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionsViewHolder holder, int position) {

        String[] searchList = {"_"};

        // Row 0 has no operator prefix. For lcm and hcf it shows a heading and leaves its value
        // for row 1's pair.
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
                // Marks each underscore. After a match at ofe, the search resumes at ofe + 1 until
                // indexOf returns -1.
                for (ofs = 0; ofs < spannable.length() && (ofe = TextUtils.indexOf(spannable, word, ofs)) != -1; ofs = ofe + 1)
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), ofe, ofe + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            holder.txt_QUestionVal.setText (spannable);
            // This black is replaced by the color step after the branches.
            holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.black));

        }
        else {
            // For example, sign "multiply" with value 3 shows "×3".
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
                    // Division and percentage rows get their color only from the step below.
                    holder.txt_QUestionVal.setText("÷" + questionsModelsList.get(position).getQuestionVal());
                    break;
                case "percentage":
                    holder.txt_QUestionVal.setText("% × " + questionsModelsList.get(position).getQuestionVal());
                    break;
                case "lcm":
                case "hcf":
                    // This replaces the view's current text and reads the operand of the row
                    // above. For example, 12 and 18 in rows 0 and 1 show "(12,18)".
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
            Spannable spannable = new SpannableString (holder.txt_QUestionVal.getText());
            for (String word : searchList) {
                int ofe = -1, ofs;
                for (ofs = 0; ofs < spannable.length() && (ofe = TextUtils.indexOf(spannable, word, ofs)) != -1; ofs = ofe + 1)
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), ofe, ofe + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            holder.txt_QUestionVal.setText (spannable);
        }
        // The color set here is final and overrides the branches. With three rows signed plus, sub
        // and plus, row 0 ends cyan, row 1 dark red and row 2 black, because only the last index
        // takes the black branch.
        if (position == (questionsModelsList.size() - 1)){
            if(questionsModelsList.get(position).getQuestionSign().equals("sub")){
                holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.dark_red2));
            }
            else {
                holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        }else {
            if(questionsModelsList.get(position).getQuestionSign().equals("sub")){
                holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.dark_red2));
            }
            else {
                holder.txt_QUestionVal.setTextColor(ContextCompat.getColor(context, R.color.cyan_color));
            }
        }
        // Visibility is set on every bind, so a recycled holder never keeps another row's state.
        // INVISIBLE keeps the row's space, so hidden terms leave gaps instead of shifting the rows
        // below.
        if(questionsModelsList.get(position).isMakeVisible()){
            holder.txt_QUestionVal.setVisibility(View.VISIBLE);
        }
        else{
            holder.txt_QUestionVal.setVisibility(View.INVISIBLE);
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
            // Text size is fixed per holder. Binding changes only color and visibility.
            txt_QUestionVal.setTextSize(50);
        }
    }
}
