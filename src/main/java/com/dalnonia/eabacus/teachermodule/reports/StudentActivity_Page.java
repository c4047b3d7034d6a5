/*
 * Shows one student's activity report. It parses the JSON array in the "RESULTIS" intent extra
 * into ActivityScoreListModel entries and fills the header text views from that array and from
 * other intent extras. It then hands the list to ActivityScoreAdapter inside a RecyclerView. All
 * parsing happens once in onCreate, and the adapter is created only after the list and the id and
 * status fields are set, so it receives whatever values parsing left behind. Each array element is
 * added to the list four times, or five times when the completion status is "1".
 */
package com.dalnonia.eabacus.teachermodule.reports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.adapter.ActivityScoreAdapter;
import com.dalnonia.eabacus.teachermodule.model.ActivityScoreListModel;

import java.util.ArrayList;

import org.json.JSONArray;

public class StudentActivity_Page extends AppCompatActivity {
    /**
     * These "0" defaults stand until onCreate overwrites them. totalNumberOfQue ends up holding
     * the last array element's question count, and the two ids are copied from intent extras after
     * parsing.
     */
    private String totalNumberOfQue = "0",actPrimaryID= "0", actStudentID= "0";
    /**
     * Read from "COMPLETESTATUS". The value "1" adds a fifth list entry per element, and the value
     * is also passed to the adapter.
     */
    private String completedStatus="0";
    private TextView txt_StudentName,txt_FatherName,txt_BatchName,txt_ActivityCode,txt_NumberOfQ,txt_DateAssigned;
    /**
     * The same model object is added several times in a row, so the list holds repeated references
     * to one object rather than separate copies.
     */
    private ArrayList<ActivityScoreListModel> activityScoreListModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student__page);
        activityScoreListModels=new ArrayList<ActivityScoreListModel>();
       getSupportActionBar().hide();

        Utilities.preventSSNSR(getWindow());

        txt_StudentName = (TextView) findViewById(R.id.txt_StudentName);
        txt_FatherName = (TextView) findViewById(R.id.txt_FatherName);
        txt_BatchName = (TextView) findViewById(R.id.txt_BatchName);
        txt_ActivityCode = (TextView) findViewById(R.id.txt_ActivityCode);
        txt_NumberOfQ = (TextView) findViewById(R.id.txt_NumberOfQ);
        txt_DateAssigned = (TextView) findViewById(R.id.txt_DateAssigned);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //Initiate the variables and read from prefs
        SharedPreferences mSharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        // Tapping the profile picture acts as back navigation.
        findViewById(R.id.home_user_profile_pic).setOnClickListener(view -> onBackPressed());

        ((TextView) findViewById(R.id.home_user_profile_name)).setText(mSharedPreferences.getString("SUSER_NAME","Instructor Name"));

        if (getIntent() != null){

            Log.e("RESULTIS"," result --> "+ getIntent().getStringExtra("RESULTIS"));
            Log.e("RESULTIS"," Stud ID--> "+ getIntent().getStringExtra("studentIDTOPOST"));


            try {
                 // getStringExtra returns null when the extra is absent. completedStatus then
                 // becomes null and the equals check below throws, which the catch swallows after
                 // the first element's four entries are already added.
                 completedStatus=getIntent().getStringExtra("COMPLETESTATUS");

                // An absent or malformed "RESULTIS" extra makes this constructor throw, which
                // leaves the list empty and the question count at "0".
                JSONArray gettestReportArray_Data= new JSONArray(getIntent().getStringExtra("RESULTIS"));
                for (int i=0;i<gettestReportArray_Data.length();i++) {
                    ActivityScoreListModel activityScoreListModel = new ActivityScoreListModel();

                        // Each key is read twice: once to test for the text "null", which
                        // getString returns for a JSON null, and once to keep it, so null values
                        // become "0". A missing key throws JSONException and ends parsing, keeping
                        // the elements already added. The question count is overwritten on every
                        // element, so only the last one is shown.
                        totalNumberOfQue = gettestReportArray_Data.getJSONObject(i).getString("totalquestions").equals("null")
                                ? "0"
                                : gettestReportArray_Data.getJSONObject(i).getString("totalquestions");
                        activityScoreListModel.setUniqueid(gettestReportArray_Data.getJSONObject(i).getString("uniqueid").equals("null")
                                ? "0"
                                : gettestReportArray_Data.getJSONObject(i).getString("uniqueid"));
                        activityScoreListModel.setTotalattempted(gettestReportArray_Data.getJSONObject(i).getString("totalattempted").equals("null")
                                ? "0"
                                :gettestReportArray_Data.getJSONObject(i).getString("totalattempted"));
                        activityScoreListModel.setNotattempted(gettestReportArray_Data.getJSONObject(i).getString("notattempted").equals("null")
                                ? "0"
                                : gettestReportArray_Data.getJSONObject(i).getString("notattempted"));
                        activityScoreListModel.setTotalquestions(gettestReportArray_Data.getJSONObject(i).getString("totalquestions").equals("null")
                                ? "0"
                                : gettestReportArray_Data.getJSONObject(i).getString("totalquestions"));
                        activityScoreListModel.setCorrectanswer(gettestReportArray_Data.getJSONObject(i).getString("correctanswer").equals("null")
                                ? "0"
                                : gettestReportArray_Data.getJSONObject(i).getString("correctanswer"));
                        activityScoreListModel.setWronganswer(gettestReportArray_Data.getJSONObject(i).getString("wronganswer").equals("null")
                                ? "0"
                                : gettestReportArray_Data.getJSONObject(i).getString("wronganswer"));

                        // Falls back to "0" when null, unlike the student name header set below,
                        // which uses the raw value.
                        activityScoreListModel.setStudent_name(gettestReportArray_Data.getJSONObject(i).getString("student_name").equals("null")
                                ? "0"
                                : gettestReportArray_Data.getJSONObject(i).getString("student_name"));

                    // Four references to one model per element: an array of 2 elements with status
                    // "1" gives 10 list entries.
                    activityScoreListModels.add(activityScoreListModel);
                    activityScoreListModels.add(activityScoreListModel);
                    activityScoreListModels.add(activityScoreListModel);
                    activityScoreListModels.add(activityScoreListModel);

                    if(completedStatus.equals("1")){
                        activityScoreListModels.add(activityScoreListModel);
                    }

                    // Set on every pass, so the header keeps the last element's raw student_name,
                    // which can be the text "null".
                    txt_StudentName.setText(gettestReportArray_Data.getJSONObject(i).getString("student_name"));

                }


            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs after the try even if parsing failed, so it shows "0" or the last count
            // reached.
            txt_NumberOfQ.setText(totalNumberOfQue);
            // These header fields and both ids come straight from extras and are null when an
            // extra is absent.
            txt_ActivityCode.setText(getIntent().getStringExtra("ACTIVITYCODE"));
            txt_FatherName.setText(getIntent().getStringExtra("FATHERNAME"));
            txt_DateAssigned.setText(getIntent().getStringExtra("TIMESTAMP"));
            actPrimaryID=getIntent().getStringExtra("ACTIVITYPRIMID");
            actStudentID=getIntent().getStringExtra("studentIDTOPOST");



        }

        // Built after the intent block so that it gets the parsed list and the final id and status
        // values. Any of these may be null if its extra was missing.
        ActivityScoreAdapter mAdapter = new ActivityScoreAdapter(this, activityScoreListModels,actPrimaryID,completedStatus,actStudentID);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);


    }
}
