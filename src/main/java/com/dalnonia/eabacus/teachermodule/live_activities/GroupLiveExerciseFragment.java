/*
 * Shows the teacher's group live-exercise screen using the same layout as the assign screen. The
 * greeting and centre name come from the USER_INFO shared preferences, and a two-page ViewPager
 * under a TabLayout offers individual-wise and batch-wise group live fragments. onCreate,
 * onCreateView and onPause look up any FragmentIndividualLive or FragmentBatchLive already in the
 * activity's fragment manager and detach and reattach them in one transaction. The static
 * callAgain flag lets onResume reattach this fragment once, and onCreate clears it. The static tab
 * and pager fields are set in onCreateView and cleared in onDestroyView, but only when they still
 * hold this instance's views.
 */
package com.dalnonia.eabacus.teachermodule.live_activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.live_activities.live.FragmentBatchLive;
import com.dalnonia.eabacus.teachermodule.live_activities.live.FragmentBatchWiseGroupLive;
import com.dalnonia.eabacus.teachermodule.live_activities.live.FragmentIndividualLive;
import com.dalnonia.eabacus.teachermodule.live_activities.live.FragmentIndividualWiseGroupLive;
import com.google.android.material.tabs.TabLayout;

/**
 * Fragment of the teacher module for group live exercises, with one tab for
 * individual groups and one for batch groups.
 */
public class GroupLiveExerciseFragment extends Fragment {

    /**
     * When set, the fragment is reattached on its next resume.
     */
    public static boolean callAgain = false;

    LinearLayout lineForLive;

    /**
     * The constant int_items.
     */
    public static int int_items = 2;
    /**
     * The Tab layout.
     */
    public static TabLayout tabLayout;
    /**
     * Static and replaced on every onCreateView. The posted lambda below uses the value it had
     * when it was posted.
     */
    public static ViewPager viewPager;

    /**
     * Instantiates a new Group live exercise fragment.
     */
    public GroupLiveExerciseFragment() {

    }

    /**
     * Instantiates a new Group live exercise fragment.
     *
     * @param context the context
     */
    public GroupLiveExerciseFragment(Context context) {
        this.context = context;
    }

    private Context context = null;

    /**
     * Resets the reattach flag and refreshes the individual and batch live fragments on creation.
     *
     * @param savedInstanceState Save instance state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared at creation so a value left over from an earlier instance does not
        // trigger a reattach on this instance's first resume.
        GroupLiveExerciseFragment.callAgain = false;
        // Only fragments already present in the activity's manager are touched, and each one is
        // detached and then attached within one transaction. If none match, an empty transaction
        // is committed.
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        for (Fragment live : requireActivity().getSupportFragmentManager().getFragments()) {
            if (live instanceof FragmentIndividualLive || live instanceof FragmentBatchLive) {
                transaction.detach(live);
                transaction.attach(live);
            }
        }
        transaction.commit();
    }

    /**
     * Inflate the layout of the screen to enable the user to select the individual or batch group based operations
     *
     * @param inflater           Layout inflator
     * @param container          Container
     * @param savedInstanceState Save instance state
     * @return View of the group live exercise screen
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // This is the same pass as in onCreate, repeated each time the view is created and before
        // inflation.
        for (Fragment live : requireActivity().getSupportFragmentManager().getFragments()) {
            if (live instanceof FragmentIndividualLive || live instanceof FragmentBatchLive) {
                transaction.detach(live);
                transaction.attach(live);
            }
        }
        transaction.commit();
        // This uses the assign screen's layout, so the views found below have the same ids. Only
        // the pager adapter differs from that screen.
        View view = inflater.inflate(R.layout.activity_assign_live_exercise, container, false);

        lineForLive = view.findViewById(R.id.lineForLive);
        lineForLive.setVisibility(View.VISIBLE);
        SharedPreferences mSharedPreferences = requireContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String nameUser = mSharedPreferences.getString("SUSER_NAME", "Instructosdasdr Name");
        TextView nameTxt = view.findViewById(R.id.textName);
        // The name is wrapped in a red font tag and rendered through Html.fromHtml. With no stored
        // SUSER_NAME, the default string is shown instead.
        nameTxt.setText(Html.fromHtml("<font color=\"#FF4444\">Hi " + nameUser + "</font>"));
        TextView textViewUserName = view.findViewById(R.id.home_user_profile_name);
        String strUserName = mSharedPreferences.getString("UNITCENTERNAME", "Instructoracas aaName");
        textViewUserName.setText(strUserName);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // The posted lambda keeps these local references, so it links the tabs to this inflation's
        // pager even if another instance's onCreateView has replaced the statics by the time it
        // runs.
        TabLayout tabs = tabLayout;
        ViewPager pager = viewPager;
        tabs.post(() -> tabs.setupWithViewPager(pager));
        Log.e("LOF", "CALLEDM");

        // This sets home_user_profile_name again from UNITCENTERNAME and overrides the text set
        // above. With the key absent, this default is the one that stays shown.
        SharedPreferences userPreferences = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String strUsername = userPreferences.getString("UNITCENTERNAME", "Instructoraaa Name");
        TextView usernameTxt = view.findViewById(R.id.home_user_profile_name);
        usernameTxt.setText(strUsername);
        View profileImg = view.findViewById(R.id.home_user_profile_pic);
        profileImg.setOnClickListener(v -> {
        });
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used, so the group page fragments belong to this fragment
        // and not to the activity.
        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter for the individual group and batch group tabs.
     */
    class MyAdapter extends FragmentPagerAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
            Log.e("LOF", "CALLEDAD");
        }

        /**
         * Return fragment with respect to Position .
         */
        @Override
        public Fragment getItem(int position) {
            // Position 1 yields the batch-wise group page and every other position yields the
            // individual-wise one. Both receive requireContext() when the pager first asks for the
            // page.
            switch (position) {
                case 1:
                    return new FragmentBatchWiseGroupLive(requireContext());
                case 0:
                default:
                    return new FragmentIndividualWiseGroupLive(requireContext());
            }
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
            switch (position) {
                case 1:
                    // The titles contain a line break, so each tab label shows on two lines, for
                    // example Batch above Groups.
                    return "Batch\nGroups";
                case 0:
                default:
                    return "Individual\nGroups";
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This runs the same detach-and-attach pass over the live fragments already in the
        // manager, after super.onPause().
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        for (Fragment live : requireActivity().getSupportFragmentManager().getFragments()) {
            if (live instanceof FragmentIndividualLive || live instanceof FragmentBatchLive) {
                transaction.detach(live);
                transaction.attach(live);
            }
        }
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag works once per setting. It is cleared right after the reattach is queued, so
        // later resumes do nothing until the flag is set to true again.
        if (GroupLiveExerciseFragment.callAgain) {
            getFragmentManager()
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
            GroupLiveExerciseFragment.callAgain = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change queues a detach and then an attach of this fragment, which
        // recreates its view. While getFragmentManager returns null, before the fragment is added,
        // this is skipped.
        if (getFragmentManager() != null) {
            getFragmentManager()
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Unlike the other lifecycle methods in this class, this removes newly constructed
            // instances rather than fragments found in the manager. Any exception is printed and
            // teardown continues.
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            FragmentIndividualLive fragmentIndividualLive = new FragmentIndividualLive();
            FragmentBatchLive fragmentBatchLive = new FragmentBatchLive(requireActivity());
            transaction.remove(fragmentIndividualLive);
            transaction.remove(fragmentBatchLive);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getView() is read before super.onDestroyView(). The statics are compared by identity
        // with this view's own tabs and pager, so if a newer instance has replaced them, its views
        // are left in place.
        View root = getView();
        if (root != null && tabLayout == root.findViewById(R.id.tabs)) {
            tabLayout = null;
        }
        if (root != null && viewPager == root.findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroyView();
    }

}
