/*
 * Shows the teacher's live-exercise screen. It inflates a layout, fills the greeting and centre
 * name from the USER_INFO shared preferences, and places a two-page ViewPager under a TabLayout
 * whose pages are an individual live fragment and a batch live fragment. onCreate, onCreateView,
 * onPause and onResume each run the same transaction on the activity's fragment manager against
 * newly constructed instances of those two fragment classes. setUserVisibleHint reattaches this
 * fragment itself. The tab and pager views sit in public static fields that are set in
 * onCreateView and cleared in onDestroyView, so every instance shares them and they are null
 * whenever no view is alive.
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
import com.dalnonia.eabacus.teachermodule.live_activities.live.FragmentIndividualLive;
import com.google.android.material.tabs.TabLayout;

/**
 * Fragment of the teacher module for assigning live exercises, with one tab for
 * individual students and one for batches.
 */
public class AssignLiveExerciseFragment extends Fragment {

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
     * The view pager holding the tabs.
     */
    public static ViewPager viewPager;

    /**
     * Instantiates a new Assign live exercise fragment.
     */
    public AssignLiveExerciseFragment() {

    }

    /**
     * Instantiates a new Assign live exercise fragment.
     *
     * @param context the context
     */
    public AssignLiveExerciseFragment(Context context) {
        this.context = context;
    }

    private Context context = null;

    /**
     * Refreshes the individual and batch live fragments on creation.
     *
     * @param savedInstanceState Save instance state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each run of this block constructs new instances of both live fragments and queues
        // detach, attach and then remove on them in that order. The whole transaction is committed
        // by commit(), which the fragment manager carries out asynchronously.
        FragmentIndividualLive fragmentIndividualLive = new FragmentIndividualLive();
        FragmentBatchLive fragmentBatchLive = new FragmentBatchLive(requireActivity());
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.detach(fragmentIndividualLive);
        transaction.attach(fragmentIndividualLive);
        transaction.detach(fragmentBatchLive);
        transaction.attach(fragmentBatchLive);
        transaction.remove(fragmentIndividualLive);
        transaction.remove(fragmentBatchLive);
        transaction.commit();
    }

    /**
     * Inflate the layout of the screen to enable the user to select the individual or batch based operations
     *
     * @param inflater           Layout inflator
     * @param container          Container
     * @param savedInstanceState Save instance state
     * @return View of the live exercise screen
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the same transaction as in onCreate, run again each time the view is created and
        // before the layout is inflated.
        FragmentIndividualLive fragmentIndividualLive = new FragmentIndividualLive();
        FragmentBatchLive fragmentBatchLive = new FragmentBatchLive(requireContext());
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.detach(fragmentIndividualLive);
        transaction.attach(fragmentIndividualLive);
        transaction.detach(fragmentBatchLive);
        transaction.attach(fragmentBatchLive);
        transaction.remove(fragmentIndividualLive);
        transaction.remove(fragmentBatchLive);
        transaction.commit();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_assign_live_exercise, container, false);

        lineForLive = view.findViewById(R.id.lineForLive);
        lineForLive.setVisibility(View.VISIBLE);
        // With no stored SUSER_NAME the greeting shows the default string. In either case the name
        // is wrapped in a red font tag and rendered through Html.fromHtml.
        SharedPreferences mSharedPreferences = requireContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String nameUser = mSharedPreferences.getString("SUSER_NAME", "Instructosdasdr Name");
        TextView nameTxt = view.findViewById(R.id.textName);
        nameTxt.setText(Html.fromHtml("<font color=\"#FF4444\">Hi " + nameUser + "</font>"));
        TextView textViewUserName = view.findViewById(R.id.home_user_profile_name);
        String strUserName = mSharedPreferences.getString("UNITCENTERNAME", "Instructoracas aaName");
        textViewUserName.setText(strUserName);
        // These static fields are overwritten on every onCreateView, so they point at the views
        // from the most recent inflation by any instance of this class.
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // The views are copied into locals so the posted runnable binds the views from this
        // inflation, even if onDestroyView reassigns or nulls the statics before it runs.
        // setupWithViewPager is posted, so it runs after the current UI-thread work, by which time
        // setupViewPager has already set the adapter.
        TabLayout tabs = tabLayout;
        ViewPager pager = viewPager;
        tabs.post(() -> tabs.setupWithViewPager(pager));
        Log.e("LOF", "CALLEDM");

        // This sets the same home_user_profile_name view a second time, and this later text is the
        // one that stays. When UNITCENTERNAME is absent, the visible default is the one given here
        // rather than the one set above.
        SharedPreferences userPreferences = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String strUsername = userPreferences.getString("UNITCENTERNAME", "Instructoraaa Name");
        TextView usernameTxt = view.findViewById(R.id.home_user_profile_name);
        usernameTxt.setText(strUsername);
        View profileImg = view.findViewById(R.id.home_user_profile_pic);
        profileImg.setOnClickListener(v -> {
        });
        return view;
    }

    /**
     * The child fragment manager is used, so the page fragments that MyAdapter creates belong to
     * this fragment rather than to the activity.
     */
    private void setupViewPager(ViewPager viewPager) {
        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Pager adapter for the individual and batch tabs.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
            Log.e("LOF", "CALLEDAD");
        }

        /**
         * Return fragment with respect to Position .
         */
        @Override
        public Fragment getItem(int position) {
            // Position 1 gives the batch page, and 0 or any other value falls to the individual
            // page. With int_items at 2, the pages are Individual and then Batch.
            switch (position) {
                case 1:
                    // Both page fragments receive requireContext(), which throws if this fragment
                    // is no longer attached when the pager asks for a page.
                    return new FragmentBatchLive(requireContext());
                case 0:
                default:
                    return new FragmentIndividualLive(requireContext());
            }
        }

        /**
         * If int_items were raised to 3, position 2 would hit the default branches of getItem and
         * getPageTitle and show a second page titled Individual.
         */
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
                    return "Batch";
                case 0:
                default:
                    return "Individual";
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs the same new-instance transaction as onCreate, after super.onPause().
        FragmentIndividualLive fragmentIndividualLive = new FragmentIndividualLive();
        FragmentBatchLive fragmentBatchLive = new FragmentBatchLive(requireContext());
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.detach(fragmentIndividualLive);
        transaction.attach(fragmentIndividualLive);
        transaction.detach(fragmentBatchLive);
        transaction.attach(fragmentBatchLive);
        transaction.remove(fragmentIndividualLive);
        transaction.remove(fragmentBatchLive);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the same new-instance transaction again on every resume, after super.onResume().
        FragmentIndividualLive fragmentIndividualLive = new FragmentIndividualLive();
        FragmentBatchLive fragmentBatchLive = new FragmentBatchLive(requireActivity());
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.detach(fragmentIndividualLive);
        transaction.attach(fragmentIndividualLive);
        transaction.detach(fragmentBatchLive);
        transaction.attach(fragmentBatchLive);
        transaction.remove(fragmentIndividualLive);
        transaction.remove(fragmentBatchLive);
        transaction.commit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change, whether shown or hidden, queues a detach and then an attach of
        // this fragment, which destroys and recreates its view through onDestroyView and
        // onCreateView. Before the fragment has a manager, getFragmentManager returns null and
        // nothing is done.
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
        // Any exception here, such as requireActivity failing once the fragment has no host, is
        // discarded so that the static fields are still cleared.
        try {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            FragmentIndividualLive fragmentIndividualLive = new FragmentIndividualLive();
            FragmentBatchLive fragmentBatchLive = new FragmentBatchLive(requireActivity());
            transaction.remove(fragmentIndividualLive);
            transaction.remove(fragmentBatchLive);
            transaction.commit();
        } catch (Exception e) {

        }
        // The statics are cleared before super.onDestroyView so the destroyed views are not held
        // after this view's lifetime ends.
        tabLayout = null;
        viewPager = null;
        super.onDestroyView();
    }

}
