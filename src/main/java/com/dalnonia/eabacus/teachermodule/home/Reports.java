/*
 * Shows the teacher's reports page: a greeting and the unit centre read from USER_INFO, which is
 * written at login, above a ViewPager of two ReportsFilter pages tied to the tab strip. The
 * context field comes from the second constructor or, if that is missing, from the host activity
 * in onCreateView. The adapter passes it to every filter page it creates, so it must be set before
 * the pager is attached.
 */
package com.dalnonia.eabacus.teachermodule.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.reports.ReportsFilter;
import com.google.android.material.tabs.TabLayout;

/**
 * Performance analysis: two tabs holding the report filter, one batch-wise and one student-wise.
 */
public class Reports extends Fragment {

    /**
     * Null after the no-arg constructor, and filled in onCreateView before the adapter reads it.
     */
    private Context context;

    /**
     * The system uses this constructor when it recreates the fragment, leaving context null.
     */
    public Reports() {
    }

    public Reports(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the live-exercise layout; the lineForLive view is made visible below.
        View view = inflater.inflate(R.layout.activity_assign_live_exercise, container, false);
        if (context == null) {
            context = requireActivity();
        }
        SharedPreferences userInfo = requireContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        TextView nameTxt = view.findViewById(R.id.textName);
        // The name is shown in red through an HTML font tag. "Instructor Name" appears when
        // nothing was stored at login.
        nameTxt.setText(Html.fromHtml("<font color=\"#FF4444\">Hi " + userInfo.getString("SUSER_NAME", "Instructor Name") + "</font>"));
        TextView unitCenterTxt = view.findViewById(R.id.home_user_profile_name);
        unitCenterTxt.setText(userInfo.getString("UNITCENTERNAME", "Instructor Name"));
        view.findViewById(R.id.lineForLive).setVisibility(View.VISIBLE);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        viewPager.setAdapter(new ReportsAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * Pager adapter for the batch-wise and student-wise filters.
     */
    class ReportsAdapter extends FragmentPagerAdapter {

        ReportsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets the BATCHWISE mode and page 1 the STUDENTWISE mode.
            return new ReportsFilter(context, position == 0 ? "BATCHWISE" : "STUDENTWISE");
        }

        @Override
        public int getCount() {
            // Must match the two titles in getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Batch Wise" : "Student Wise";
        }
    }
}
