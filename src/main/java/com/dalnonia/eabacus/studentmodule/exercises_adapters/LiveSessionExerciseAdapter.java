/*
 * Builds a vertical tile in code for each exercise in a list, with no XML layout: a card showing
 * an operation symbol, then the activity name, then a date. For every row, getView creates two
 * cards, one on the plain background and one on the cover background with a lock drawable, and
 * labels both with the same type-to-symbol mapping. It attaches only one of them, chosen by
 * whether the lock status equals "0". Every call builds a fresh view tree from the shared list and
 * context. getItem and getItemId carry no data, so rows are read only through the list inside
 * getView.
 */
package com.dalnonia.eabacus.studentmodule.exercises_adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LiveSessionExerciseAdapter extends BaseAdapter {

    /**
     * Used to construct every view that getView builds.
     */
    private Context mContext;
    /**
     * Held as passed in, so getCount and getView see later changes to the caller's list. It must
     * not be null, because getCount calls size() on it.
     */
    private List<ExerciseModel> listOfExercise;

    public LiveSessionExerciseAdapter(Context mContext, List<ExerciseModel> listOfExercise){
        this.mContext = mContext;
        this.listOfExercise = listOfExercise;
    }

    @Override
    public int getCount() {
        return listOfExercise.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so no exercise can be fetched through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is not used, so each call builds a new hierarchy.
        // linearLayout stacks the chosen card, the name and the date from top to bottom.
        LinearLayout linearLayout = new LinearLayout(mContext);
        RelativeLayout rl1 = new RelativeLayout(mContext);
        RelativeLayout rl2 = new RelativeLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView txtNumber;
        // This one LayoutParams object is given to both imgBG and imgCover, so changing it affects
        // both cards. The margins are in pixels.
        LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpImg.gravity = Gravity.CENTER;
        lpImg.setMargins(5, 0, 5, 0);

        ImageView imgBG = new ImageView(mContext);
        imgBG.setImageResource(R.drawable.file_0); // added rectangle image
        imgBG.setLayoutParams(lpImg);
        txtNumber = new TextView(mContext);
        // setTextSize(float) takes sp. 20 is the base size, which some symbols below raise to 25.
        txtNumber.setTextSize(20);
        txtNumber.setTextColor(Color.BLACK);
        txtNumber.setPadding(0, 30, 0, 0);

        // Switching on a null String would throw, so a null type leaves the label empty.
        if (listOfExercise.get(i).getExcercise_type() != null) {
            // Known type names map to short symbols, and any other name is shown as it is. For
            // example, "Imperfect Division" gives "•÷" at 25sp, while an unlisted "Fractions"
            // shows that word.
            switch (listOfExercise.get(i).getExcercise_type()) {
                case "Addition":
                    txtNumber.setText("+");
                    break;
                case "Addition-and-Subtract":
                    txtNumber.setText("±");
                    break;
                case "Multiplication":
                    txtNumber.setText("×");
                    txtNumber.setTextSize(25);
                    break;
                case "HCF":
                    txtNumber.setText("HCF");
                    break;
                case "LCM":
                    txtNumber.setText("LCM");
                    break;
                case "Perfect Square Root":
                    txtNumber.setText("√");
                    break;
                case "Perfect Division":
                    txtNumber.setText("÷");
                    txtNumber.setTextSize(25);
                    break;
                case "Imperfect Division":
                    txtNumber.setText("•÷");
                    txtNumber.setTextSize(25);
                    break;
                case "Imperfect Square Root":
                    txtNumber.setText("•√");
                    break;
                case "Decimal Multiplication":
                    txtNumber.setText("•×");
                    txtNumber.setTextSize(25);
                    break;
                case "Percentage":
                    txtNumber.setText("%");
                    break;
                case "Decimal Add-and-Subtract":
                    txtNumber.setText("•±");
                    break;
                default:
                    txtNumber.setText(listOfExercise.get(i).getExcercise_type());
                    break;
            }
        }

        // The label is added after the image so it is drawn on top of it.
        rl2.addView(imgBG);
        rl2.addView(txtNumber);

        TextView txtNumber1 = new TextView(mContext);
        ImageView imgCover = new ImageView(mContext);
        imgCover.setImageResource(R.drawable.blcfold); // added rectangle image
        imgCover.setLayoutParams(lpImg);
        ImageView imgViewLock = new ImageView(mContext);

        imgViewLock.setImageResource(R.drawable.ic_lock_black_24dp);
        imgViewLock.setPadding(40,30,20,10);
        txtNumber1.setTextSize(20);
        txtNumber1.setTextColor(Color.BLACK);
        txtNumber1.setPadding(0, 30, 0, 0);

        // Same mapping as for txtNumber. A type added to one switch needs the same case here, or
        // the two cards show different labels.
        if (listOfExercise.get(i).getExcercise_type() != null) {
            switch (listOfExercise.get(i).getExcercise_type()) {
                case "Addition":
                    txtNumber1.setText("+");
                    break;
                case "Addition-and-Subtract":
                    txtNumber1.setText("±");
                    break;
                case "Multiplication":
                    txtNumber1.setText("×");
                    txtNumber1.setTextSize(25);
                    break;
                case "HCF":
                    txtNumber1.setText("HCF");
                    break;
                case "LCM":
                    txtNumber1.setText("LCM");
                    break;
                case "Perfect Square Root":
                    txtNumber1.setText("√");
                    break;
                case "Perfect Division":
                    txtNumber1.setText("÷");
                    txtNumber1.setTextSize(25);
                    break;
                case "Imperfect Division":
                    txtNumber1.setText("•÷");
                    txtNumber1.setTextSize(25);
                    break;
                case "Imperfect Square Root":
                    txtNumber1.setText("•√");
                    break;
                case "Decimal Multiplication":
                    txtNumber1.setText("•×");
                    txtNumber1.setTextSize(25);
                    break;
                case "Percentage":
                    txtNumber1.setText("%");
                    break;
                case "Decimal Add-and-Subtract":
                    txtNumber1.setText("•±");
                    break;
                default:
                    txtNumber1.setText(listOfExercise.get(i).getExcercise_type());
                    break;
            }
        }

        rl1.addView(imgCover);
        // Child order sets drawing order: the cover first, then the lock icon, then the label on
        // top.
        rl1.addView(imgViewLock);
        rl1.addView(txtNumber1);
        // getLayoutParams returns non-null only after addView, where RelativeLayout supplies its
        // own LayoutParams type. This cast and the centering rule must therefore come after the
        // labels are added.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtNumber.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        txtNumber.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) txtNumber1.getLayoutParams();
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        txtNumber1.setLayoutParams(layoutParams1);

        TextView textView = new TextView(mContext);
        // The activity name, shown upper-cased and letter-spaced under the card.
        textView.setText(listOfExercise.get(i).getActivityName());
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLetterSpacing((float) 0.2);
        textView.setAllCaps(true);

        TextView txtTimeStamp = new TextView(mContext);
        String fromDb;
        // Fallback text used when the exercise has no timestamp.
        String strDate = "00-00-0000";
        if(listOfExercise.get(i).getTimeStamp() != null){
            fromDb = listOfExercise.get(i).getTimeStamp();
        }
        else{
            fromDb = strDate;
        }
        // With a timestamp, strDate holds the raw value until parsing replaces it, and fromDb
        // holds the same raw value as the parse input.
        if(listOfExercise.get(i).getTimeStamp() != null){
            strDate = listOfExercise.get(i).getTimeStamp();
        }

        SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // DateFormat.parse reads from the start of the string and may leave trailing text unread.
        // A stored value with a time after the day therefore still yields only the day, month and
        // year.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // A stored yyyy-MM-dd value is shown as dd-MM-yyyy. A null timestamp shows "00-00-0000".
        // On any exception the date view stays empty. Parsing uses the device's
        // default locale.
        try {
            if (listOfExercise.get(i).getTimeStamp() != null) {
                strDate = formatter1.format(formatter2.parse(fromDb));
            }
            txtTimeStamp.setText(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The date line uses the same size, spacing and caps as the name line.
        txtTimeStamp.setTextColor(Color.BLACK);
        txtTimeStamp.setTextSize(15);
        txtTimeStamp.setGravity(Gravity.CENTER_HORIZONTAL);
        txtTimeStamp.setLetterSpacing((float) 0.2);
        txtTimeStamp.setAllCaps(true);

        // Only a lock status of exactly "0" shows the cover card with the lock drawable. Any other
        // value shows the plain card, and a null status throws here. The card not chosen is built
        // but never attached.
        if(listOfExercise.get(i).getLockStatus().equals("0")){
            linearLayout.addView(rl1);
        }
        else {
            linearLayout.addView(rl2);
        }
        // The name and the date always follow the card, in that order.
        linearLayout.addView(textView);
        linearLayout.addView(txtTimeStamp);
        return linearLayout;
    }
}
