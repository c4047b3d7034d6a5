/*
 * Builds grid tiles for submitted exercises, much like the plain exercise adapter but with one
 * change. When the list has six or more entries, its last position becomes a "view more" tile: its
 * own image, an empty overlay in place of the symbol, and a coloured string label in place of the
 * activity name. All other tiles show the file image with the type symbol centred, the activity
 * name, and the time stamp in day-month-year form. Position 5 never gets a date row.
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

public class ExerciseAdapterForSubmitted extends BaseAdapter {
    private Context mContext;
    private List<ExerciseModel> listOfExercise;


    public ExerciseAdapterForSubmitted(Context context , List<ExerciseModel> lof) {
        mContext = context;
        listOfExercise = lof;
    }

    @Override
    public int getCount() {
        return listOfExercise.size();
    }

    @Override
    public Object getItem(int position) {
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
        TextView grid_text ;
        TextView time_stamp ;

        String symbol;


        // New views are created on every call and convertView is not reused.
        verticalLayout = new LinearLayout(mContext);
        relativeLayoutForFile = new RelativeLayout(mContext);

        verticalLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParamsButtonImageForFile;
        layoutParamsButtonImageForFile = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView btn_image;
        btn_image = new ImageView(mContext);

        // The last tile switches to the view-more image only when the list holds at least six
        // items. With six items, position 5 gets view_all with 30/110/30/30 margins; with four
        // items, position 3 stays an ordinary file tile.
        if (position == listOfExercise.size() - 1 ) {

            if(listOfExercise.size() >= 6){
                layoutParamsButtonImageForFile.gravity = Gravity.CENTER;
                layoutParamsButtonImageForFile.setMargins(30,110,30,30);
                btn_image.setImageResource(R.drawable.view_all);
                btn_image.setLayoutParams(layoutParamsButtonImageForFile);
            }

            else {
                layoutParamsButtonImageForFile.gravity = Gravity.CENTER;
                layoutParamsButtonImageForFile.setMargins(5,0,5,0);
                btn_image.setImageResource(R.drawable.file_0);
                btn_image.setLayoutParams(layoutParamsButtonImageForFile);
            }

        } else {
            layoutParamsButtonImageForFile.gravity = Gravity.CENTER;
            layoutParamsButtonImageForFile.setMargins(5,0,5,0);
            btn_image.setImageResource(R.drawable.file_0);
            btn_image.setLayoutParams(layoutParamsButtonImageForFile);
        }

        grid_text = new TextView(mContext);
        grid_text.setTextSize(20);
        grid_text.setTextColor(Color.BLACK);
        // grid_text3 is an empty placeholder that takes the symbol's place on the view-more tile.
        TextView grid_text3 = new TextView(mContext);
        grid_text.setPadding(0,30,0,0);
        // A null type leaves the symbol empty and an unlisted type shows its raw name. The
        // multiply and divide kinds use size 25 instead of 20.
        if (listOfExercise.get(position).getExcercise_type() != null) {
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

        relativeLayoutForFile.addView(btn_image);
        // This test matches the one used for the image, so the view_all image always gets the
        // empty placeholder and every file image gets the centred symbol.
        if (position == listOfExercise.size() - 1 ) {
            if(listOfExercise.size() >= 6){
                grid_text3.setText("");
                relativeLayoutForFile.addView(grid_text3);

            }
            else{
                relativeLayoutForFile.addView(grid_text);
                // The cast holds because addView gave grid_text default
                // RelativeLayout.LayoutParams, since it had none before.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)grid_text.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                grid_text.setLayoutParams(layoutParams);
            }
        }
        else{
            relativeLayoutForFile.addView(grid_text);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)grid_text.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            grid_text.setLayoutParams(layoutParams);
        }


        TextView grid_text11 = new TextView(mContext);
        // The label follows the same rule: the view-more tile shows the view_more string in blue,
        // the last ordinary tile is set to black, and earlier tiles get no colour set here.
        if (position == listOfExercise.size() - 1) {

            if(listOfExercise.size() >= 6){
                grid_text11.setText(R.string.view_more);
                // This CENTER gravity is replaced by the CENTER_HORIZONTAL set just after this
                // block, which applies to every label.
                grid_text11.setGravity(Gravity.CENTER);
                grid_text11.setTextColor(Color.parseColor("#015092"));
            }
            else{
                grid_text11.setText(listOfExercise.get(position).getActivityName());
                grid_text11.setTextColor(Color.BLACK);
            }


        }
        else{
            grid_text11.setText(listOfExercise.get(position).getActivityName());
        }
        grid_text11.setTextSize(17);
        grid_text11.setGravity(Gravity.CENTER_HORIZONTAL);
        grid_text11.setLetterSpacing(0.2f);
        grid_text11.setAllCaps(true);


        time_stamp = new TextView(mContext);
        // Both strings start at the placeholder and take the stored time stamp when present; date
        // is then overwritten with the reformatted value.
        String date1= "00-00-0000";
        if(listOfExercise.get(position).getTimeStamp() != null)
            date1 = listOfExercise.get(position).getTimeStamp();

        String date = "00-00-0000";
        if(listOfExercise.get(position).getTimeStamp() != null)
            date = listOfExercise.get(position).getTimeStamp();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat dbsdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // The date text is set only if date1 parses as yyyy-MM-dd. It is shown in dd-MM-yyyy
        // form. On failure the field stays blank.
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

        verticalLayout.addView(relativeLayoutForFile);
        verticalLayout.addView(grid_text11);
        // The date row is skipped for position 5 alone, whatever the list size; with exactly six
        // items, that position is the view-more tile.
        if(position != 5){
            verticalLayout.addView(time_stamp);
        }

        return verticalLayout;
    }
}
