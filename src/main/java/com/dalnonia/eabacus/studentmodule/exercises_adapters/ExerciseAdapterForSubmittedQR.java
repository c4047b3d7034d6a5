/*
 * Builds grid tiles for submitted exercises in the QR flow, with no special last tile. Each
 * position shows the file image with the exercise-type symbol centred over it, the activity name
 * in capitals, and the stored time stamp converted from year-month-day to day-month-year. Views
 * are created anew on every getView call, and convertView is not reused. The list is held by
 * reference from construction, so its size and contents at draw time decide what appears.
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

public class ExerciseAdapterForSubmittedQR extends BaseAdapter {
    private Context mContext;
    private List<ExerciseModel> listOfExercise;


    public ExerciseAdapterForSubmittedQR(Context context , List<ExerciseModel> lof) {
        mContext = context;
        listOfExercise = lof;
    }

    @Override
    public int getCount() {
        // The row count is the list size at the moment of the call.
        return listOfExercise.size();
    }

    @Override
    public Object getItem(int position) {
        // The adapter exposes no model, and every row id is 0, so callers must index the list
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout verticalLayout = null;
        RelativeLayout relativeLayoutForFile = null;

        verticalLayout = new LinearLayout(mContext);
        relativeLayoutForFile = new RelativeLayout(mContext);


        verticalLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParamsButtonImageForFile;
        layoutParamsButtonImageForFile = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView btn_image;
        btn_image = new ImageView(mContext);

        // The image fills the tile with 5 px side margins, and te is drawn centred on top of it.
        layoutParamsButtonImageForFile.gravity = Gravity.CENTER;
        layoutParamsButtonImageForFile.setMargins(5,0,5,0);
        btn_image.setImageResource(R.drawable.file_0);
        btn_image.setLayoutParams(layoutParamsButtonImageForFile);
        TextView te = new TextView(mContext);
        te.setTextSize(20);
        te.setTextColor(Color.BLACK);
        new TextView(mContext);
        te.setPadding(0, 30, 0, 0);

        relativeLayoutForFile.addView(btn_image);

        // A null type leaves the symbol blank. The multiply and divide kinds raise the size from
        // 20 to 25; for example "Multiplication" shows × at size 25.
        if (listOfExercise.get(position).getExcercise_type() != null) {
            String symbol = listOfExercise.get(position).getExcercise_type();
            switch (symbol) {
                case "Addition":
                    te.setText("+");
                    break;
                case "Addition-and-Subtract":
                    te.setText("±");
                    break;
                case "Multiplication":
                    te.setText("×");
                    te.setTextSize(25);
                    break;
                case "Perfect Division":
                    te.setText("÷");
                    te.setTextSize(25);
                    break;
                case "LCM":
                    te.setText("LCM");
                    break;
                case "HCF":
                    te.setText("HCF");
                    break;
                case "Perfect Square Root":
                    te.setText("√");
                    break;
                case "Imperfect Square Root":
                    te.setText("•√");
                    break;
                case "Percentage":
                    te.setText("%");
                    break;
                case "Decimal Multiplication":
                    te.setText("•×");
                    te.setTextSize(25);
                    break;
                case "Imperfect Division":
                    te.setText("•÷");
                    te.setTextSize(25);
                    break;
                case "Decimal Add-and-Subtract":
                    te.setText("•±");
                    break;

                default:
                    // A type name not listed above is shown unchanged.
                    te.setText(symbol);
                    break;
            }
        }

        relativeLayoutForFile.addView(te);
        // The cast holds because te had no params before addView, so RelativeLayout supplied
        // default RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)te.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        te.setLayoutParams(layoutParams);

        // No text colour is set on the activity name, while the symbol and date are set to black.
        TextView grid_text = new TextView(mContext);
        grid_text.setText(listOfExercise.get(position).getActivityName());
        grid_text.setTextSize(17);
        grid_text.setGravity(Gravity.CENTER_HORIZONTAL);
        grid_text.setLetterSpacing(0.2f);
        grid_text.setAllCaps(true);

        TextView time_stamp = new TextView(mContext);



       // date1 and date both start from the placeholder and take the stored time stamp when it is
       // present.
       String date1= "00-00-0000";
        if(listOfExercise.get(position).getTimeStamp() != null)
            date1 = listOfExercise.get(position).getTimeStamp();

        String date = "00-00-0000";
        if(listOfExercise.get(position).getTimeStamp() != null)
            date = listOfExercise.get(position).getTimeStamp();
        // sdf is the display pattern and dbsdf the stored one; both follow the device's default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat dbsdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // The date is shown only if date1 parses as yyyy-MM-dd, and it is shown as
        // dd-MM-yyyy. Otherwise the field stays blank and the stack trace is printed.
        try{
            date = sdf.format(dbsdf.parse(date1));
            time_stamp.setText(date);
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
        verticalLayout.addView(grid_text);
        verticalLayout.addView(time_stamp);

        return verticalLayout;
    }
}
