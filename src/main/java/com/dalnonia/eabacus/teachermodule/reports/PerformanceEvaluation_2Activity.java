/*
 * Shows performance records for a batch in three tabs without any network call. The launching
 * intent carries the server's text under "RESULTIS" and the batch id under "batchIDTOPOST".
 * onCreate sets up the pager, then parses that text and sorts each record of its "result" array
 * into a flash, sound or regular list by activity_category. getItem reads those list fields when
 * it is called, not when the adapter is made, so pages created after parsing receive the filled
 * lists together with the batch id. The pager and tabs are held in static fields, which onDestroy
 * clears while they still belong to this instance.
 */
package com.dalnonia.eabacus.teachermodule.reports;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.model.PerformanceStudentModel;
import com.dalnonia.eabacus.teachermodule.reports.nFrags.FragmentFlashReport;
import com.dalnonia.eabacus.teachermodule.reports.nFrags.FragmentRegularReport;
import com.dalnonia.eabacus.teachermodule.reports.nFrags.FragmentSoundReport;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceEvaluation_2Activity extends AppCompatActivity {

    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    /**
     * Page count for getCount; the cases in getItem and getPageTitle cover positions 0 to 2 only.
     */
    public static int int_items = 3 ;

    private ArrayList<PerformanceStudentModel> performanceStudentModels;
    /**
     * Records split by category and handed to the Regular, Viva and Flash pages; parseStringToJSON
     * replaces all three with new lists before filling them.
     */
    private ArrayList<PerformanceStudentModel> listFlash,listRegular,listSound;
    private TextView txt_NotFoundMSG;
    private LinearLayout SCRLView;

    private RecyclerView recylerStudentPerformanceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built again from the intent below, so the system's saved pages, which would
        // come back through their empty constructors without rows, are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_performance_evaluation_2);

        // Created here as well, so the fields are not null if the intent is never parsed.
        performanceStudentModels=new ArrayList<>();
        listRegular=new ArrayList<>();
        listSound=new ArrayList<>();
        listFlash=new ArrayList<>();


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        Utilities.preventSSNSR(getWindow());

        // The posted tab setup below reads these static fields when it runs, not copies taken at
        // this point.
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        //Initializing the viewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //Creating our pager adapter
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Adding the tabs using viewPager stuff
        tabLayout.post(() -> tabLayout.setupWithViewPager(viewPager));


        txt_NotFoundMSG = (TextView) findViewById(R.id.txt_NotFoundMSG);
        SCRLView = (LinearLayout) findViewById(R.id.SCRLView);


        SCRLView = (LinearLayout) findViewById(R.id.SCRLView);

        recylerStudentPerformanceList = findViewById(R.id.recylerStudentPerformanceList);
        recylerStudentPerformanceList.setLayoutManager(new LinearLayoutManager(this));

        // Logs the whole raw text passed in the intent.
        Log.e("RESPONSEIS ", " --> " + getIntent().getStringExtra("RESULTIS"));

        if (getIntent() != null) {

            // Parsing runs after setAdapter, and the pages still get the filled lists because
            // getItem reads the fields each time it is called.
            parseStringToJSON(getIntent().getStringExtra("RESULTIS"), getIntent().getStringExtra("batchIDTOPOST"));
        }

        SharedPreferences sharedpreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        findViewById(R.id.home_user_profile_pic).setOnClickListener(view -> onBackPressed());
        ((TextView)findViewById(R.id.home_user_profile_name)).setText(sharedpreferences.getString("UNITCENTERNAME", "Instructor Name"));

    }

    /**
     * Rebuilds all four lists from scratch. Any failure, such as null text, no brace, no "result"
     * array or a missing key in a record, is caught and logged. The records sorted before that
     * failure are kept.
     */
    private void parseStringToJSON(String result, String batchIDTOPOST) {
        performanceStudentModels = new ArrayList<>();
        listRegular=new ArrayList<>();
        listSound=new ArrayList<>();
        listFlash=new ArrayList<>();

        try {
            // Text before the first brace is dropped, so a prefix ahead of the JSON object does
            // not break parsing.
            String npStr = result.substring(result.indexOf('{'));

            JSONObject jobj = new JSONObject(npStr);

            JSONArray jsonArray = jobj.getJSONArray("result");
            Log.e("RESPONSEIS-->", " --> " + jsonArray);


            if (jsonArray.length() > 0) {

                txt_NotFoundMSG.setVisibility(View.GONE);
                SCRLView.setVisibility(View.GONE);

                // Each record must carry all seventeen keys read below, because getString throws
                // on a missing one and ends the loop. For example, if the third record lacks
                // "reason", the first two stay in their lists and the rest are left out.
                for (int i = 0; i < jsonArray.length(); i++) {

                    PerformanceStudentModel performanceStudentModel=new PerformanceStudentModel();

                    performanceStudentModel.setExcercise_type(jsonArray.getJSONObject(i).getString("excercise_type"));
                    performanceStudentModel.setUpdated_timestamp((jsonArray.getJSONObject(i).getString("updated_timestamp")));
                    performanceStudentModel.setActivity_category(jsonArray.getJSONObject(i).getString("activity_category"));
                    performanceStudentModel.setSpeed(jsonArray.getJSONObject(i).getString("speed"));
                    performanceStudentModel.setS_interval(jsonArray.getJSONObject(i).getString("s_interval"));
                    performanceStudentModel.setForcedStopped(jsonArray.getJSONObject(i).getString("isforcedStop"));
                    performanceStudentModel.setForceStopReason(jsonArray.getJSONObject(i).getString("reason"));
                    performanceStudentModel.setActivity_type_a(jsonArray.getJSONObject(i).getString("activity_type_a"));
                    performanceStudentModel.setCompleted_status(jsonArray.getJSONObject(i).getString("completed_status"));
                    performanceStudentModel.setUniqueid(jsonArray.getJSONObject(i).getString("uniqueid"));
                    performanceStudentModel.setStudent_name(jsonArray.getJSONObject(i).getString("student_name"));
                    performanceStudentModel.setActivityprimaryid(jsonArray.getJSONObject(i).getString("activityprimaryid"));
                    performanceStudentModel.setId(jsonArray.getJSONObject(i).getString("id"));
                    performanceStudentModel.setFather_name(jsonArray.getJSONObject(i).getString("father_name"));
                    performanceStudentModel.setActivity_name(jsonArray.getJSONObject(i).getString("activity_name"));
                    performanceStudentModel.setActivity_id(jsonArray.getJSONObject(i).getString("activity_id"));
                    performanceStudentModel.setTimestamp(jsonArray.getJSONObject(i).getString("timestamp"));

                    // Matching is exact and case-sensitive: only "flash" and "sound" get their own
                    // lists, and every other value, "Flash" included, is counted as regular.
                    if(jsonArray.getJSONObject(i).getString("activity_category").equals("flash"))
                        listFlash.add(performanceStudentModel);
                    else if(jsonArray.getJSONObject(i).getString("activity_category").equals("sound"))
                        listSound.add(performanceStudentModel);
                    else
                        listRegular.add(performanceStudentModel);

                }
            } else {
                txt_NotFoundMSG.setVisibility(View.GONE);
                SCRLView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("RESPONSEIS-->", " --> " + e);
        }
    }

    public void openStudentActivity(View view) {

    }

    @Override
    protected void onDestroy() {
        // Both statics are cleared together, decided by the pager alone, so a newer instance's
        // pager and tabs are left in place.
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
            tabLayout = null;
        }
        super.onDestroy();
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        //this method will return the fragment available for every position
        @Override
        public Fragment getItem(int position) {

            // Position 0 gets the regular records, 1 the sound records under the title "Viva", and
            // 2 the flash records. Each also receives the batch id, read again from the intent.
            switch (position) {
                case 0:
                    return new FragmentRegularReport(PerformanceEvaluation_2Activity.this, listRegular,getIntent().getStringExtra("batchIDTOPOST"));

                case 1:
                    return new FragmentSoundReport(PerformanceEvaluation_2Activity.this, listSound,getIntent().getStringExtra("batchIDTOPOST"));

                case 2:
                    return new FragmentFlashReport(PerformanceEvaluation_2Activity.this, listFlash,getIntent().getStringExtra("batchIDTOPOST"));
            }
            return null;
        }

        //this method will return the no of pages available
        @Override
        public int getCount() {
            return int_items;
        }

        //this method will return the title of the tab according to the position
        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "Regular";
                case 1:
                    return "Viva";
                case 2:
                    return "Flash";
            }
            return null;
        }
    }
}
