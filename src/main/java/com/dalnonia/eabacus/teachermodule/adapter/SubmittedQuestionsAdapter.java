/*
 * Shows each submitted question as one card. The question text is rebuilt from a JSON array of
 * signed terms, every 1, 5 and 9 in it is colored red, and the given answer is compared with the
 * correct one. onCreateViewHolder inflates the row layout. QuestionsViewHolder looks up its five
 * text views once, sets the bundled font and saves the answer view's starting colors.
 * onBindViewHolder then fills those views from the model at the given position. Because holders
 * are reused, the binding sets visibility and answer color on both the attempted and the
 * not-attempted paths.
 */
package com.dalnonia.eabacus.teachermodule.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.model.ModelQuestionsSubmitted;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SubmittedQuestionsAdapter extends RecyclerView.Adapter<SubmittedQuestionsAdapter.QuestionsViewHolder>{

    /**
     * Left public so the inner QuestionsViewHolder can use it to load the font.
     */
    public Context context;
    /**
     * The list reference is kept as passed in, and getItemCount reads its size directly.
     */
    private List<ModelQuestionsSubmitted> questionsModelsList;
    private List<String> extraList;

    public SubmittedQuestionsAdapter(Context context,List<ModelQuestionsSubmitted> questionsModelsList) {
        this.questionsModelsList = questionsModelsList;
        this.context = context;
        extraList = new ArrayList<>();
    }

    @NonNull
    @Override
    public QuestionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.questions_vals_submitted, parent, false);

        return new QuestionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionsViewHolder holder, int position) {
        // Every occurrence of each of these single-character strings in the rebuilt question text
        // gets a red span.
        String[] spnstr = {"1","5","9"};

        try {

            // The model holds the question as JSON array text, and each element must have quesSign
            // and quesNum. A missing key or malformed text throws, and the catch at the end skips
            // the rest of this bind.
            JSONArray jarr = new JSONArray(questionsModelsList.get(position).getQuestionArray());
            StringBuilder stringBuilder = new StringBuilder();
            // For example, [{plus,12},{multiply,3},{division,4}] builds "12×3÷4". The first term's
            // sign is ignored for plus, multiply and division, and each later term's own sign
            // picks the operator written before it.
            for (int i = 0; i < jarr.length() ; i += 1) {

                Log.e("NWEUSR", " -- "+jarr.getJSONObject(i).getString("quesSign")+" -- ");

                // A sign that matches none of the six branches adds nothing for that element.
                if (jarr.getJSONObject(i).getString("quesSign").equals("plus")){

                    if (i == 0){
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    } else {
                        stringBuilder.append("+");
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    }

                } else if (jarr.getJSONObject(i).getString("quesSign").equals("multiply")){

                    if (i == 0){
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    } else {
                        stringBuilder.append("×");
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    }
                }
                else if (jarr.getJSONObject(i).getString("quesSign").equals("sqrroot")){

                    // The root sign is written before the number at any position, so
                    // [{sqrroot,81}] gives "√81".
                    stringBuilder.append("√");
                    stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                }

                else if (jarr.getJSONObject(i).getString("quesSign").equals("division")){

                    if (i == 0){
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    } else {
                        stringBuilder.append("÷");
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    }
                } else if (jarr.getJSONObject(i).getString("quesSign").equals("lcm")){

                    // For lcm and hcf, the first element opens the function name and bracket, the
                    // last closes the bracket, and middle elements are preceded by " , ".
                    if (i == 0){
                        stringBuilder.append("LCM(");
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    } else if (i == jarr.length()-1){
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                        stringBuilder.append(")");
                    } else {
                        stringBuilder.append(" , ");
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    }
                } else if (jarr.getJSONObject(i).getString("quesSign").equals("hcf")){

                    if (i == 0){
                        stringBuilder.append("HCF(");
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    } else if (i == jarr.length()-1){
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                        stringBuilder.append(")");
                    } else {
                        stringBuilder.append(" , ");
                        stringBuilder.append(jarr.getJSONObject(i).getString("quesNum"));
                    }
                }
            }

            // Spans are set on the question text alone, before the prefix is joined at 135, so the
            // indexes found here refer only to the question. TextUtils.concat carries the spans
            // across.
            Spannable spanRange = new SpannableString(stringBuilder);

            for (String str : spnstr) {
                // color every occurrence of the digit red
                int i = TextUtils.indexOf(spanRange, str);
                while (i >= 0) {
                    spanRange.setSpan(new ForegroundColorSpan(Color.RED),
                            i, i + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search resumes just past the previous match. For "12+5", "1" is found at
                    // 0 and "5" at 3, while "9" returns -1 and its loop never runs.
                    i = TextUtils.indexOf(spanRange, str, i + str.length());
                }
            }

            holder.txt_QUestionVal.setText(TextUtils.concat("Question :- ", spanRange));

            // An empty answer and the literal text "NULL" both count as not attempted. This path
            // hides the correct answer, status and duration rows.
            if (questionsModelsList.get(position).getSubmittedAns().equals("") || questionsModelsList.get(position).getSubmittedAns().equals("NULL")){
                holder.txt_QUestionAns.setText("Not Attempted");
                holder.txt_QUestionAns.setTextColor(Color.RED);
                holder.txt_CorrectAns.setVisibility(View.GONE);
                holder.txt_AnsStatus.setVisibility(View.GONE);
                holder.txt_RequiredTime.setVisibility(View.GONE);
                Log.e("SUBMITTEDANS", " IF --> "+questionsModelsList.get(position).getSubmittedAns());
            } else  {
                // a recycled holder may have these hidden from a not attempted item
                holder.txt_CorrectAns.setVisibility(View.VISIBLE);
                holder.txt_AnsStatus.setVisibility(View.VISIBLE);
                holder.txt_RequiredTime.setVisibility(View.VISIBLE);

                holder.txt_QUestionAns.setText("Given Ans :- "+questionsModelsList.get(position).getSubmittedAns());
                // Restores the colors saved when the holder was created, since a recycled holder
                // may still show the red "Not Attempted" color.
                holder.txt_QUestionAns.setTextColor(holder.ansDefaultColors);

                holder.txt_CorrectAns.setText("Correct Ans :- " + questionsModelsList.get(position).getCorrectAns());

                // This is exact string equality, so "5" and "05" are marked Wrong.
                if(questionsModelsList.get(position).getCorrectAns().equals(questionsModelsList.get(position).getSubmittedAns())){
                    holder.txt_AnsStatus.setText("Status :- Correct");
                    holder.txt_AnsStatus.setTextColor(Color.GREEN);
                } else {
                    holder.txt_AnsStatus.setText("Status :- Wrong");
                    holder.txt_AnsStatus.setTextColor(Color.RED);
                }

                holder.txt_RequiredTime.setText("Duration :- " + questionsModelsList.get(position).getTimeRequired());
                Log.e("SUBMITTEDANS", " ELSE --> "+questionsModelsList.get(position).getSubmittedAns());
            }

        } catch (Exception exp) {
            // After any exception, the views not yet set in this bind keep whatever they showed
            // before.
            Log.e("EXP", " --> "+exp.toString());
            exp.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return questionsModelsList.size();
    }



    /**
     * It is an inner class so it can read the adapter's context for the font.
     */
    public class QuestionsViewHolder extends RecyclerView.ViewHolder {
        TextView txt_QUestionVal, txt_QUestionAns, txt_CorrectAns, txt_RequiredTime, txt_AnsStatus;
        ColorStateList ansDefaultColors;
        public QuestionsViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_QUestionVal = (TextView) itemView.findViewById(R.id.txt_QUestionVal);
            txt_QUestionAns = (TextView) itemView.findViewById(R.id.txt_QUestionAns);
            txt_CorrectAns = (TextView) itemView.findViewById(R.id.txt_CorrectAns);
            txt_RequiredTime = (TextView) itemView.findViewById(R.id.txt_RequiredTime);
            txt_AnsStatus = (TextView) itemView.findViewById(R.id.txt_AnsStatus);
            // Captured before any bind changes the color, so the attempted path can reset it.
            ansDefaultColors = txt_QUestionAns.getTextColors();

            Typeface font = ResourcesCompat.getFont(context, R.font.gedeboog);
            txt_QUestionVal.setTypeface(font);
            txt_QUestionAns.setTypeface(font);
            txt_CorrectAns.setTypeface(font);
            txt_RequiredTime.setTypeface(font);
            txt_AnsStatus.setTypeface(font);

        }


    }
}
