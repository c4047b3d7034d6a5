/*
 * Shows one activity's name, type and assignee from the launching intent, then a two-tab pager
 * listing the completed and pending students for that activity. The batch, primary id, user id and
 * category extras are kept in fields. They are handed to each page fragment when the pager asks
 * for that page, so they must be read before the adapter is set. The pager and tab strip are also
 * held in static fields, which onDestroy clears only while they still point at this instance's
 * views.
 */
package com.dalnonia.eabacus.teachermodule.reports;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.reports.fragments.FragmentCompletedStudentsList;
import com.google.android.material.tabs.TabLayout;

public class ActivityDetails extends AppCompatActivity {


    /**
     * Read from the intent in onCreate and passed unchanged to both page fragments; each is null
     * when its extra is missing.
     */
    private String ACTBATCHID,ACTPRIID,UID,actCat;
    Context activity;

    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    /**
     * Page count returned by getCount; it has to match the two cases in getItem and getPageTitle,
     * since any later position returns null from both.
     */
    public static int int_items = 2 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built again from the intent below, so the system's saved tabs, which have
        // no empty constructor to come back through, are not restored.
        super.onCreate(null);

        setContentView(R.layout.activity_details);

        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());

        if(getIntent()!=null){

            ACTBATCHID=getIntent().getStringExtra("ACTBATCHID");
            ACTPRIID=getIntent().getStringExtra("ACTPRIID");
            UID=getIntent().getStringExtra("UID");
            actCat=getIntent().getStringExtra("actCat");

            ((TextView)findViewById(R.id.txt_ACTDName)).setText(getIntent().getStringExtra("ACTNAME"));

            // Only the exact string "yes" shows Standard; any other value, "Yes" included, shows
            // Dynamic.
            if(getIntent().getStringExtra("ACTTYPE").equals("yes")){
                ((TextView)findViewById(R.id.txt_ACTDType)).setText("Standard");
            }else{
                ((TextView)findViewById(R.id.txt_ACTDType)).setText("Dynamic");
            }
            ((TextView)findViewById(R.id.txt_ACTDAssignedTo)).setText(getIntent().getStringExtra("ACTASSIGNEDTO"));


        }else{
            ((TextView)findViewById(R.id.txt_ACTDName)).setText("--");
            ((TextView)findViewById(R.id.txt_ACTDType)).setText("--");
            ((TextView)findViewById(R.id.txt_ACTDAssignedTo)).setText("--");
        }


        tabLayout = (TabLayout) findViewById(R.id.tabsActD);

        //Initializing the viewPager
        viewPager = (ViewPager) findViewById(R.id.viewpagerActD);
        //Creating our pager adapter
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Adding the tabs using viewPager stuff
        final TabLayout tabs = tabLayout;
        final ViewPager pager = viewPager;
        // The final local copies tie this deferred setup to the views found here. A later instance
        // that replaces the static fields before the posted task runs therefore cannot change
        // which pager these tabs follow.
        tabs.post(() -> tabs.setupWithViewPager(pager));

        SharedPreferences sharedpreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        // Tapping the profile picture acts as the back button.
        findViewById(R.id.home_user_profile_pic).setOnClickListener(view -> onBackPressed());
        ((TextView)findViewById(R.id.home_user_profile_name)).setText(sharedpreferences.getString("UNITCENTERNAME", "Instructor Name"));

    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have stored its own views in the statics; comparing against
        // this layout's views clears each field only if it still holds ours.
        if (viewPager == findViewById(R.id.viewpagerActD)) {
            viewPager = null;
        }
        if (tabLayout == findViewById(R.id.tabsActD)) {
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

            // Position 0 holds completed students and position 1 pending ones, matching the titles
            // in getPageTitle.
            switch (position) {
                case 0:
                    return new FragmentCompletedStudentsList(ActivityDetails.this, ACTBATCHID, ACTPRIID, UID, actCat);

                case 1:
                    return new PendingFragment(ActivityDetails.this, ACTBATCHID, ACTPRIID, UID, actCat);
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
                    return "Completed Students";
                case 1:
                    return "Pending Students";
            }
            return null;
        }
    }
}
