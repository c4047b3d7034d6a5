/*
 * Shows four notification tabs in a ViewPager and, on back, returns to the student or teacher home
 * screen. onCreate wires the pager to the tabs, shows the saved instructor name and copies a
 * non-empty "callFor" extra into callFor. The first tab's title and the back target depend on
 * whether callFor is "student"; every other value takes the teacher path. The tab layout and pager
 * are also exposed through static fields, which onDestroy clears.
 */
package com.dalnonia.eabacus.commanpage.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.notification.fragments.FragmentActivityNotifications;
import com.dalnonia.eabacus.commanpage.notification.fragments.FragmentAdminNotifications;
import com.dalnonia.eabacus.commanpage.notification.fragments.FragmentPriorityNotifications;
import com.dalnonia.eabacus.commanpage.notification.fragments.FragmentReminderNotifications;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.teachermodule.home.HomeActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class NotificationActivity extends AppCompatActivity {
    /**
     * Stays "NONE" when the extra is absent or empty; only "student" changes behaviour, and every
     * other value takes the teacher branch.
     */
    private String callFor = "NONE";

    /**
     * Page count returned by getCount; it is public and static, so changing it alters the tab
     * count, and any position above 3 would fall to the default case and show another
     * activity-notifications page.
     */
    public static int int_items = 4;
    public static TabLayout tabLayout;
    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        Utilities.preventSSNSR(getWindow());
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Posted to the tab layout's queue, so the tabs are linked to the pager after onCreate
        // returns.
        tabLayout.post(() -> tabLayout.setupWithViewPager(viewPager));
        TextView txt_InstructorName = findViewById(R.id.txt_InstructorName);
        SharedPreferences prefer = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        txt_InstructorName.setText(prefer.getString("InstructorName", "Instructor Name Here"));
        ImageView imageGIFView = findViewById(R.id.imageGIFView);
        imageGIFView.setOnClickListener(view -> onBackPressed());
        if (getIntent() != null) {
            if (getIntent().getStringExtra("callFor") != null) {
                String aaa = getIntent().getStringExtra("callFor");
                Objects.requireNonNull(aaa);
                if (!aaa.isEmpty()) {
                    callFor = getIntent().getStringExtra("callFor");
                }
            }
        }
    }

    /**
     * super finishes this screen, and then the role's home screen is started as the root of a new,
     * cleared task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (callFor.equals("student")) {
            startActivity(new Intent(this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the static views only while they still point at this instance, so a later
        // NotificationActivity's references are not wiped when an older one is destroyed.
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
            tabLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Inner class so it can read getIntent and callFor; fragments get the raw extra, which may be
     * null, not callFor's "NONE" default.
     */
    class MyAdapter extends FragmentPagerAdapter {
        private MyAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Positions 1 to 3 map to the reminder, admin and priority tabs; 0 and any other
            // position give the activity-notifications fragment.
            switch (position) {
                case 1:
                    fragment = new FragmentReminderNotifications(NotificationActivity.this, getIntent().getStringExtra("callFor"));
                    break;
                case 2:
                    fragment = new FragmentAdminNotifications(NotificationActivity.this, getIntent().getStringExtra("callFor"));
                    break;
                case 3:
                    fragment = new FragmentPriorityNotifications(NotificationActivity.this, getIntent().getStringExtra("callFor"));
                    break;
                default:
                    fragment = new FragmentActivityNotifications(NotificationActivity.this, getIntent().getStringExtra("callFor"));
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return int_items;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the first tab's title depends on the role, "Assignment" for students and
            // "Submission" otherwise.
            switch (position) {
                case 1:
                    return "Reminder\nNotifications";
                case 2:
                    return "Admin\nNotifications";
                case 3:
                    return "Priority\nNotifications";
                default:
                    if (callFor.equals("student")) {
                        return "Assignment\nNotifications";
                    } else {
                        return "Submission\nNotifications";
                    }
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the ViewPager to treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }


}
