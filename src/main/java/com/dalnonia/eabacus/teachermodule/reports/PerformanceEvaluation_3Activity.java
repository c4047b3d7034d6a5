/*
 * Shows a batch's performance report as three tabbed pages. onCreate wires a ViewPager to
 * MyAdapter and a TabLayout, then parses the server response from the "RESULTIS" extra into
 * PerformanceBatchModel rows, sorted into regular, sound and flash lists by activity_category. The
 * adapter hands each list, with the "batchIDTOPOST" extra, to its page fragment when the pager
 * creates that page, once it is laid out after onCreate has filled the lists. The pager and tab
 * layout sit in static fields shared by every instance of the activity, so onDestroy clears them
 * only while they still belong to this one.
 */
package com.dalnonia.eabacus.teachermodule.reports;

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
import com.dalnonia.eabacus.teachermodule.model.PerformanceBatchModel;
import com.dalnonia.eabacus.teachermodule.reports.nFragsBatch.FragmentFlashBatchReport;
import com.dalnonia.eabacus.teachermodule.reports.nFragsBatch.FragmentRegularBatchReport;
import com.dalnonia.eabacus.teachermodule.reports.nFragsBatch.FragmentSoundBatchReport;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceEvaluation_3Activity extends AppCompatActivity {
    private TextView txt_NotFoundMSG;
    private LinearLayout SCRLView;
    private ArrayList<PerformanceBatchModel> performanceBatchModels;
    private RecyclerView recylerBatchPerformanceList;
    private ArrayList<PerformanceBatchModel> listRegular, listSound, listFlash;
    /**
     * Static, so a newer instance of this activity overwrites it; onDestroy clears it only while
     * it still points to this instance's pager.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    /**
     * Page count returned by getCount; getItem and getPageTitle only handle positions 0 to 2, so a
     * larger value would repeat the Regular page and title for each extra position.
     */
    public static int int_items = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built again from the intent below, so the system's saved pages, which would
        // come back through their empty constructors without rows, are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_performance_evaluation_3);
        txt_NotFoundMSG = findViewById(R.id.txt_NotFoundMSG);
        SCRLView = findViewById(R.id.SCRLView);

        performanceBatchModels = new ArrayList<>();
        recylerBatchPerformanceList = findViewById(R.id.recylerBatchPerformanceList);
        recylerBatchPerformanceList.setLayoutManager(new LinearLayoutManager(PerformanceEvaluation_3Activity.this));

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        Utilities.preventSSNSR(getWindow()); //SSNSR = SCREEN SHOT AND SCREEN RECORDER

        //Initialize lists
        listRegular = new ArrayList<>();
        listSound = new ArrayList<>();
        listFlash = new ArrayList<>();

        //Initialize the viewpager and tablayout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter reads listRegular, listSound and listFlash when it builds each page, not
        // here, so the fresh lists that parseStringToJSON assigns below are the ones the pages
        // receive.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));


        // Linking the tabs is posted to the UI thread's queue, so it runs after onCreate returns,
        // and the tabs then take their titles from the adapter.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });


        Log.e("RESPONSEIS ", " --> " + getIntent().getStringExtra("RESULTIS"));
        if (getIntent() != null) {
            // The raw response and the id come from the filter screen's search; a null response or
            // one without a '{' leaves all three lists empty.
            parseStringToJSON(getIntent().getStringExtra("RESULTIS"), getIntent().getStringExtra("batchIDTOPOST"));
        }

        // The header shows the stored unit centre name, or "Instructor Name" when none is saved in
        // "USER_INFO".
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        TextView textView = findViewById(R.id.home_user_profile_name);
        textView.setText(sharedPreferences.getString("UNITCENTERNAME", "Instructor Name"));

        findViewById(R.id.home_user_profile_pic).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        // The static fields may by now hold the views of a newer instance; comparing them with
        // this instance's own pager keeps that instance's references from being cleared.
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
            tabLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces all lists rather than adding to them, so a second call never doubles the rows. Text
     * before the first '{' is skipped so a prefixed reply still parses; with no '{' at all,
     * indexOf gives -1, substring throws and the catch logs it, leaving the lists empty.
     */
    private void parseStringToJSON(String jsonResultString, final String batch_id) {

        performanceBatchModels = new ArrayList<>();
        listRegular = new ArrayList<>();
        listSound = new ArrayList<>();
        listFlash = new ArrayList<>();

        try {
            JSONObject mainJSON = new JSONObject(jsonResultString.substring(jsonResultString.indexOf('{')));
            JSONArray jsonArray = mainJSON.getJSONArray("result");
            Log.e("RESPONSEIS-->", " --> " + jsonArray);
            if (jsonArray.length() > 0) {
                txt_NotFoundMSG.setVisibility(View.GONE);
                SCRLView.setVisibility(View.GONE);
                // Each row of "result" becomes one model; getString throws on a missing key, so a
                // bad row ends the loop, keeping the rows before it and dropping it and every
                // later row.
                for (int i = 0; i < jsonArray.length(); i++) {
                    PerformanceBatchModel performanceBatchModel = new PerformanceBatchModel();

                    performanceBatchModel.setActivity_category(jsonArray.getJSONObject(i).getString("activity_category"));
                    performanceBatchModel.setSpeed(jsonArray.getJSONObject(i).getString("speed"));
                    performanceBatchModel.setS_interval(jsonArray.getJSONObject(i).getString("s_interval"));
                    performanceBatchModel.setExcercise_type(jsonArray.getJSONObject(i).getString("excercise_type"));
                    performanceBatchModel.setUpdated_timestamp(jsonArray.getJSONObject(i).getString("updated_timestamp"));
                    performanceBatchModel.setActivity_type_a(jsonArray.getJSONObject(i).getString("activity_type_a"));

                    performanceBatchModel.setId_(jsonArray.getJSONObject(i).getString("id"));
                    performanceBatchModel.setActivity_primary_id(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                    performanceBatchModel.setActivity_id(jsonArray.getJSONObject(i).getString("activity_id"));
                    performanceBatchModel.setNumber_questions(jsonArray.getJSONObject(i).getString("number_questions"));
                    performanceBatchModel.setAssigned_to(jsonArray.getJSONObject(i).getString("assigned_to"));
                    performanceBatchModel.setActivity_name(jsonArray.getJSONObject(i).getString("activity_name"));
                    performanceBatchModel.setBatch_name(jsonArray.getJSONObject(i).getString("batch_name"));
                    performanceBatchModel.setTotalstudents(jsonArray.getJSONObject(i).getString("totalstudents"));
                    performanceBatchModel.setExcercise_type(jsonArray.getJSONObject(i).getString("excercise_type"));
                    performanceBatchModel.setSame_set_questions(jsonArray.getJSONObject(i).getString("same_set_questions"));
                    performanceBatchModel.setDateassigned(jsonArray.getJSONObject(i).getString("dateassigned"));


                    // The match is exact and case sensitive: only "flash" and "sound" get their
                    // own pages, and any other category, "Flash" included, lands on the Regular
                    // page.
                    if (jsonArray.getJSONObject(i).getString("activity_category").equals("flash")) {
                        listFlash.add(performanceBatchModel);
                    } else if (jsonArray.getJSONObject(i).getString("activity_category").equals("sound")) {
                        listSound.add(performanceBatchModel);
                    } else {
                        listRegular.add(performanceBatchModel);
                    }
                }
            } else {
                txt_NotFoundMSG.setVisibility(View.GONE);
                SCRLView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("RESPONSEIS-->", " --> " + e);
        }
    }

    //Adapter
    class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0, 1 and 2 give the regular, sound and flash pages; each fragment receives
            // this activity, its own list and the "batchIDTOPOST" extra. Any other position falls
            // through to a Regular page.
            switch (position) {
                case 0:
                    return new FragmentRegularBatchReport(PerformanceEvaluation_3Activity.this, listRegular, getIntent().getStringExtra("batchIDTOPOST"));
                case 1:
                    return new FragmentSoundBatchReport(PerformanceEvaluation_3Activity.this, listSound, getIntent().getStringExtra("batchIDTOPOST"));
                case 2:
                    return new FragmentFlashBatchReport(PerformanceEvaluation_3Activity.this, listFlash, getIntent().getStringExtra("batchIDTOPOST"));
            }
            return new FragmentRegularBatchReport(PerformanceEvaluation_3Activity.this, listRegular, getIntent().getStringExtra("batchIDTOPOST"));
        }

        @Override
        public int getCount() {
            return int_items;
        }

        /**
         * This method returns the title of the tab according to the position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // The sound page's tab reads "Viva"; titles follow the same position order as getItem.
            switch (position) {
                case 0:
                    return "Regular";
                case 1:
                    return "Viva";
                case 2:
                    return "Flash";
            }
            return "Regular";
        }
    }
}
