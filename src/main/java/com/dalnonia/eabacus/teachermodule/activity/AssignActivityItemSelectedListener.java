/*
 * Reacts to a choice in the activity-type spinner of AssignActivity by reading and writing that
 * activity's fields and maps directly. For any position other than 0, it reads the stored user id,
 * passes it to addBatches and addStudentId, and maps the chosen type's title to an operator label.
 * It then fills the two code fields and calls getActivityInDetail with the looked-up id and code.
 * Position indexes actTypList directly, so that list must stay aligned entry for entry with the
 * spinner's items.
 */
package com.dalnonia.eabacus.teachermodule.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dalnonia.eabacus.teachermodule.model.ActivityTypeModel;

class AssignActivityItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final AssignActivity assignActivity;

    AssignActivityItemSelectedListener(AssignActivity assignActivity) {
        this.assignActivity = assignActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored, so choosing the first entry leaves every field and lookup as it
        // was.
        if (position != 0) {

            SharedPreferences sp = assignActivity.context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

            // Falls back to "0" when no id has been stored under SUSER_ID.
            String teacherID = sp.getString("SUSER_ID", "0");

            assignActivity.addBatches(teacherID);

            assignActivity.addStudentId(sp.getString("SUSER_ID", "0"));
            // This lookup trims the title, but the lookups further down do not, so the maps must
            // be keyed the same way for all of them to find the type.
            String getCodeWithSpace = assignActivity.activitySignNTypeMap.get(assignActivity.actTypList.get(position).getTitle().trim());


                    Log.e("SHOWSIGN", " HAVINGSPACE--> " + getCodeWithSpace);

                    // Operator symbol shown for the selected activity type
                    String signOfCode;
                    // A title missing from activitySignNTypeMap gives null here and ends in the
                    // "--" label.
                    if (getCodeWithSpace != null) {

                        // The value is trimmed before matching, so " Perfect Division " still
                        // gives "{ ÷ }"; any name not listed falls to "--".
                        switch (getCodeWithSpace.trim()) {
                            case "Multiplication":
                                signOfCode = "{ X }";
                                break;
                            case "Decimal Multiplication":
                                signOfCode = "{ \u2022X }";
                                break;
                            case "Imperfect Division":
                                signOfCode = "{ \u2022\u00F7 }";
                                break;
                            case "Perfect Division":
                                signOfCode = "{ \u00F7 }";
                                break;

                            case "Addition-and-Subtract":

                                signOfCode = "{ + & - }";
                                break;
                            case "Addition":
                                signOfCode = "{ + only }";
                                break;
                            case "Decimal Add-and-Subtract":
                                signOfCode = "{ \u2022+ & \u2022- }";
                                break;
                            case "Perfect Square Root":
                                signOfCode = "{ \u221A }";

                                break;
                            case "Imperfect Square Root":
                                signOfCode = "{ \u221A\u2022 }";
                                break;
                            case "Percentage":
                                signOfCode = "{ % }";
                                break;
                            case "HCF":
                                signOfCode = "{ HCF }";
                                break;
                            case "LCM":
                                signOfCode = "{ LCM }";
                                break;
                            default:
                                signOfCode = "--";
                                break;

                        }
                    } else {
                        signOfCode = "--";

                    }

            // Becomes null if the untrimmed title is not a key, and that null is then passed to
            // getActivityInDetail.
            assignActivity.activityId = assignActivity.activityTypeMap.get(assignActivity.actTypList.get(position).getTitle());
            assignActivity.edt_ActivityCode2.setText(signOfCode);
            assignActivity.edt_ActivityCode.setText(assignActivity.activityCodeNTypeMap.get(assignActivity.actTypList.get(position).getTitle()));
            // TextView.setTextSize(float) takes scaled pixels, so the label follows the user's
            // font-size setting.
            assignActivity.edt_ActivityCode2.setTextSize(19);
            // The code comes from a two-step lookup: title to code through activityCodeNTypeMap,
            // then code to value through activityCodeMap.
            assignActivity.getActivityInDetail(assignActivity.activityId, assignActivity.activityCodeMap.get(assignActivity.activityCodeNTypeMap.get(assignActivity.actTypList.get(position).getTitle())));


        }
    }

    /**
     * Clearing the selection changes nothing; the fields keep the last chosen type.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
