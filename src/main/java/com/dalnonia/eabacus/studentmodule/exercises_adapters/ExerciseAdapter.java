/*
 * Builds one grid tile per ExerciseModel in the supplied list. Each tile is a file image with the
 * exercise type's symbol centred over it, the activity name below, and the time stamp converted
 * from year-month-day to day-month-year. getView builds new views on each call and reads the model
 * straight from the list held since construction. Any exception while building a tile is caught,
 * logged, and replaced by an empty LinearLayout for that position.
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

public class ExerciseAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is kept by reference, not copied; getCount and getView read it directly, so it must
     * be non-null and every requested position must lie within its size.
     */
    private List<ExerciseModel> listOfExercise;


    public ExerciseAdapter(Context context, List<ExerciseModel> lof) {
        mContext = context;
        listOfExercise = lof;
    }

    @Override
    public int getCount() {
        // The row count follows the list size at the moment of the call.
        return listOfExercise.size();
    }

    @Override
    public Object getItem(int position) {
        // No model is exposed through the adapter, so code needing the ExerciseModel for a row
        // must index its own copy of the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout verticalLayout;
        RelativeLayout relativeLayoutForLock;
        RelativeLayout relativeLayoutForFile;
        TextView grid_text ;
        TextView time_stamp ;

        String symbol;


        try {
            // Fresh views are built on every call and convertView is ignored, so nothing from a
            // recycled row carries over.
            verticalLayout = new LinearLayout(mContext);
            relativeLayoutForLock = new RelativeLayout(mContext);
            relativeLayoutForFile = new RelativeLayout(mContext);

            verticalLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layoutParamsButtonImageForFile;
            // MATCH_PARENT in both directions with 5 px side margins lets the file image fill the
            // tile; the same params object is given to a second image further down.
            layoutParamsButtonImageForFile = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ImageView btn_image , btn_image_lock;
            btn_image = new ImageView(mContext);

            layoutParamsButtonImageForFile.gravity = Gravity.CENTER;
            layoutParamsButtonImageForFile.setMargins(5,0,5,0);
            btn_image.setImageResource(R.drawable.file_0);
            btn_image.setLayoutParams(layoutParamsButtonImageForFile);
            grid_text = new TextView(mContext);
            grid_text.setTextColor(Color.BLACK);
            grid_text.setTextSize(20);
            // The 30 px top padding pushes the centred symbol below the exact middle of the image.
            grid_text.setPadding(0,30,0,0);

            // A null exercise type leaves the symbol text empty; the tile still shows the image,
            // name and date.
            if(listOfExercise.get(position).getExcercise_type() != null) {
                symbol = listOfExercise.get(position).getExcercise_type();

                // Known type names map to short symbols, and the four multiply and divide kinds
                // raise the text size from 20 to 25. For example "Perfect Division" shows ÷ at
                // size 25, while "Percentage" shows % at size 20.
                switch (symbol) {
                    //switch statement with String cases
                    case "Addition":
                        grid_text.setText("+");
                        break;
                    case "Addition-and-Subtract":
                        grid_text.setText("±");
                        break;
                    case "Multiplication":
                        grid_text.setText("×");
                        grid_text.setTextSize(25);
                        break;
                    case "Perfect Division":
                        grid_text.setText("÷");
                        grid_text.setTextSize(25);
                        break;
                    case "LCM":
                        grid_text.setText("LCM");
                        break;
                    case "HCF":
                        grid_text.setText("HCF");
                        break;
                    case "Perfect Square Root":
                        grid_text.setText("√");
                        break;
                    case "Imperfect Square Root":
                        grid_text.setText("•√");
                        break;
                    case "Percentage":
                        grid_text.setText("%");
                        break;
                    case "Decimal Multiplication":
                        grid_text.setText("•×");
                        grid_text.setTextSize(25);
                        break;
                    case "Imperfect Division":
                        grid_text.setText("•÷");
                        grid_text.setTextSize(25);
                        break;
                    case "Decimal Add-and-Subtract":
                        grid_text.setText("•±");
                        break;
                    default:
                        // A type name not listed above is shown as it is.
                        grid_text.setText(symbol);
                        break;
                }
            }

            relativeLayoutForFile.addView(btn_image);
            relativeLayoutForFile.addView(grid_text);
            // The cast holds because grid_text had no layout params before addView, and
            // RelativeLayout.addView supplies default RelativeLayout.LayoutParams. Giving
            // grid_text LinearLayout params beforehand would make this cast throw and turn the row
            // into the empty fallback.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)grid_text.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            grid_text.setLayoutParams(layoutParams);


            ImageView  btn_image_lock1;


            btn_image_lock = new ImageView (mContext);

            btn_image_lock1 = new ImageView (mContext);
            btn_image_lock1.setImageResource(R.drawable.blcfold);
            btn_image_lock1.setLayoutParams(layoutParamsButtonImageForFile);

            btn_image_lock.setImageResource(R.drawable.ic_lock_black_24dp);
            btn_image_lock.setPadding(40, 30,20,10);


            grid_text = new TextView(mContext);
            grid_text.setTextSize(20);
            new TextView(mContext);

            grid_text.setPadding(0,30,0,0);

            if(listOfExercise.get(position).getExcercise_type() != null) {
                symbol = listOfExercise.get(position).getExcercise_type();


                switch (symbol) {
                    //switch statement with String cases
                    case "Addition":
                        grid_text.setText("+");
                        break;
                    case "Addition-and-Subtract":
                        grid_text.setText("±");
                        break;
                    case "Multiplication":
                        grid_text.setText("×");
                        grid_text.setTextSize(25);
                        break;
                    case "Perfect Division":
                        grid_text.setText("÷");
                        grid_text.setTextSize(25);
                        break;
                    case "LCM":
                        grid_text.setText("LCM");
                        break;
                    case "HCF":
                        grid_text.setText("HCF");
                        break;
                    case "Perfect Square Root":
                        grid_text.setText("√");
                        break;
                    case "Imperfect Square Root":
                        grid_text.setText("•√");
                        break;
                    case "Percentage":
                        grid_text.setText("%");
                        break;
                    case "Decimal Multiplication":
                        grid_text.setText("•×");
                        grid_text.setTextSize(25);
                        break;
                    case "Imperfect Division":
                        grid_text.setText("•÷");
                        grid_text.setTextSize(25);
                        break;
                    case "Decimal Add-and-Subtract":
                        grid_text.setText("•±");
                        break;
                    default:
                        grid_text.setText(symbol);
                        break;
                }
            }

            relativeLayoutForLock.addView(btn_image_lock1);
            relativeLayoutForLock.addView(btn_image_lock);


            if(listOfExercise.get(position).getAbacusTestType() != null){
                relativeLayoutForLock.addView(grid_text);

            RelativeLayout.LayoutParams layoutParamsForLockForFont = (RelativeLayout.LayoutParams)grid_text.getLayoutParams();
            layoutParamsForLockForFont.addRule(RelativeLayout.CENTER_IN_PARENT);
            grid_text.setLayoutParams(layoutParamsForLockForFont);
            }


            // The activity name is drawn in capitals with 0.2 em letter spacing, centred
            // horizontally under the image.
            TextView grid_text1 =  new TextView(mContext);
            grid_text1.setText(listOfExercise.get(position).getActivityName());
            grid_text1.setTextColor(Color.BLACK);
            grid_text1.setTextSize(15);
            grid_text1.setGravity(Gravity.CENTER_HORIZONTAL);
            grid_text1.setLetterSpacing(0.2f);
            grid_text1.setAllCaps(true);
            time_stamp = new TextView(mContext);
            String date1 = "00-00-0000";

            // date1 and date start from the same placeholder, and both take the stored time stamp
            // when it is not null.
            if(listOfExercise.get(position).getTimeStamp() != null)
                date1 = listOfExercise.get(position).getTimeStamp();

            String date = "00-00-0000";
            if(listOfExercise.get(position).getTimeStamp() != null)
                date = listOfExercise.get(position).getTimeStamp();
            // sdf holds the display pattern and dbsdf the stored pattern; both use the device's
            // default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            SimpleDateFormat dbsdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // The date text is set only if date1 parses as yyyy-MM-dd. A stored time stamp is
            // shown reformatted as dd-MM-yyyy. On any parse failure the field stays blank and the
            // stack trace is printed.
            try{
                sdf.parse(dbsdf.format(dbsdf.parse(date1)));
                time_stamp.setText(listOfExercise.get(position).getTimeStamp() != null ? sdf.format(dbsdf.parse(date1)) : date);
            }catch(Exception e){
                e.printStackTrace();
            }

            time_stamp.setTextColor(Color.BLACK);
            time_stamp.setTextSize(15);
            time_stamp.setGravity(Gravity.CENTER_HORIZONTAL);
            time_stamp.setLetterSpacing(0.2f);
            time_stamp.setAllCaps(true);


            // Children stack top to bottom: image with symbol, activity name, then date.
            verticalLayout.addView(relativeLayoutForFile);
            verticalLayout.addView(grid_text1);
            verticalLayout.addView(time_stamp);

            return verticalLayout;
        }catch (Exception e){
            e.printStackTrace();
            return new LinearLayout(mContext);
        }
    }
}
