/*
 * Builds the teacher's home screen: five feature tiles that start locked and a soroban tool button
 * that is always active. onCreateView disables every tile and shows its lock icon. It then unlocks
 * the tiles whose names appear in the comma-separated "modules" list saved under the MYMENU
 * preferences. A tap on an unlocked tile swaps a new feature fragment into home_frameLayout
 * through changeFragment, which puts the swap on the back stack.
 */
package com.dalnonia.eabacus.teachermodule.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.soroban_tool.SorobanActivity;
import com.dalnonia.eabacus.teachermodule.activity.AssignActivity;
import com.dalnonia.eabacus.teachermodule.batches.AllBatches;
import com.dalnonia.eabacus.teachermodule.live_activities.AssignLiveExerciseFragment;
import com.dalnonia.eabacus.teachermodule.live_activities.GroupLiveExerciseFragment;

import java.util.Arrays;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Each feature tile is paired with an img_Lock icon, and a tile is enabled exactly when its
     * icon is hidden.
     */
    private ImageView viewBatch, createActivity, stdPerformance, frag_home_live_activity,frag_home_group_activity ,
            img_LockMyBatch, img_LockActAssign, img_LockPerfAnalysis, img_LockLiveMoni, img_LockGroupLive;
    private Context context;

    /**
     * The framework recreates fragments through the no-arg constructor, so onCreateView takes
     * context from the host activity, which the fragments opened from here are given.
     */
    public HomeFragment(HomeActivity homeActivity) {
        this.context = homeActivity;
    }

    public HomeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_teacher, container, false);
        context = requireActivity();
        requireActivity().setTitle(R.string.tlt_home);
        img_LockMyBatch = view.findViewById(R.id.img_LockMyBatch);
        img_LockActAssign = view.findViewById(R.id.img_LockActAssign);
        img_LockPerfAnalysis = view.findViewById(R.id.img_LockPerfAnalysis);
        img_LockLiveMoni = view.findViewById(R.id.img_LockLiveMoni);
        img_LockGroupLive = view.findViewById(R.id.img_LockGroupLive);
        viewBatch = view.findViewById(R.id.frag_home_view_batch);
        createActivity = view.findViewById(R.id.frag_home_create_act);
        stdPerformance = view.findViewById(R.id.frag_home_performance_evolution);
        frag_home_live_activity = view.findViewById(R.id.frag_home_live_activity);
        frag_home_group_activity = view.findViewById(R.id.frag_home_group_activity);
        ImageView sorobanBtn = view.findViewById(R.id.soroban_trail_tool);
        // Every tile starts locked, so a missing or unmatched module name leaves it unusable.
        // setEnabled(false) is what blocks taps, because setOnClickListener below makes each view
        // clickable again.
        img_LockMyBatch.setVisibility(View.VISIBLE);
        viewBatch.setClickable(false);
        viewBatch.setEnabled(false);
        img_LockActAssign.setVisibility(View.VISIBLE);
        createActivity.setClickable(false);
        createActivity.setEnabled(false);
        img_LockLiveMoni.setVisibility(View.VISIBLE);
        frag_home_live_activity.setClickable(false);
        frag_home_live_activity.setEnabled(false);
        img_LockPerfAnalysis.setVisibility(View.VISIBLE);
        stdPerformance.setClickable(false);
        stdPerformance.setEnabled(false);
        img_LockGroupLive.setVisibility(View.VISIBLE);
        frag_home_group_activity.setClickable(false);
        frag_home_group_activity.setEnabled(false);
        // With no saved list, the sentinel NO_DATA keeps all five tiles locked; getContext is not
        // null here because the fragment is attached while its view is created.
        String menu = getContext().getSharedPreferences("MYMENU", Context.MODE_PRIVATE).getString("modules", "NO_DATA");
        if (!menu.equals("NO_DATA")) {
            // Splits on commas and drops the spaces around each one, and the trim below clears
            // spaces at the ends of the whole string. For " My Batches , Group Activity" this
            // yields "My Batches" and "Group Activity", which unlock those two tiles. Names must
            // match exactly, case included, and unknown or repeated names are harmless.
            List<String> menu_splitList=Arrays.asList(menu.split("\\s*,\\s*"));
            for (int i=0;i<menu_splitList.size();i++) {
                if (menu_splitList.get(i).trim().equals("My Batches")) {
                    // INVISIBLE rather than GONE keeps the lock icon's space, so the tile layout
                    // does not shift when it is unlocked.
                    img_LockMyBatch.setVisibility(View.INVISIBLE);
                    viewBatch.setClickable(true);
                    viewBatch.setEnabled(true);
                }
                if (menu_splitList.get(i).trim().equals("Live monitor")) {
                    img_LockLiveMoni.setVisibility(View.INVISIBLE);
                    frag_home_live_activity.setClickable(true);
                    frag_home_live_activity.setEnabled(true);
                }
                if (menu_splitList.get(i).trim().equals("Activity Assignment")) {
                    img_LockActAssign.setVisibility(View.INVISIBLE);
                    createActivity.setClickable(true);
                    createActivity.setEnabled(true);
                }
                if (menu_splitList.get(i).trim().equals("Group Activity")) {
                    img_LockGroupLive.setVisibility(View.INVISIBLE);
                    frag_home_group_activity.setClickable(true);
                    frag_home_group_activity.setEnabled(true);
                }
                if (menu_splitList.get(i).trim().equals("Performance Analysis")) {
                    img_LockPerfAnalysis.setVisibility(View.INVISIBLE);
                    stdPerformance.setClickable(true);
                    stdPerformance.setEnabled(true);
                }
            }
        }
        // The soroban button is never locked. The host activity is finished before SorobanActivity
        // starts, so going back from the tool does not return to this screen.
        sorobanBtn.setOnClickListener(view1 -> {
            getActivity().finish();
            startActivity(new Intent(getActivity(), SorobanActivity.class));
        });
        viewBatch.setOnClickListener(view1 -> changeFragment(new AllBatches(context)));
        createActivity.setOnClickListener(view1 -> changeFragment(new AssignActivity(context)));
        frag_home_group_activity.setOnClickListener(view1 -> changeFragment(new GroupLiveExerciseFragment(context)));
        // Reports gets the host activity directly; after onCreateView this is the same object as
        // context.
        stdPerformance.setOnClickListener(view1 -> changeFragment(new Reports(requireActivity())));
        frag_home_live_activity.setOnClickListener(v -> {
            // The static HomeActivity.flagIs is set to "ALive" before the live-monitor fragment is
            // created; no other tile here sets it.
            HomeActivity.flagIs = "ALive";
            changeFragment(new AssignLiveExerciseFragment(context));
        });
        return view;
    }

    /**
     * Replaces whatever fills home_frameLayout and adds the swap to the back stack, so going back
     * returns to the home screen. requireActivity throws if the fragment is detached when a tile
     * is tapped.
     */
    private void changeFragment(Fragment fragment) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home_frameLayout, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
}
