/*
 * Shows the logged-in student's own details from a list of ready-made strings passed in by the
 * caller. No JSON is parsed here, and the list is displayed as given through ProfileAdapter.
 */
package com.dalnonia.eabacus.studentmodule.userprofile.fragments_;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.userprofile.adapter.ProfileAdapter;

import java.util.ArrayList;

public class FragmentStudentTab extends Fragment {
    private Activity activity;
    private ArrayList<String> profileData;

    /**
     * The list is kept by reference and handed to the adapter unchanged when the view is built.
     */
    public FragmentStudentTab(Activity activity, ArrayList<String> indivualProfileData) {
        this.activity = activity;
        this.stdId = stdId;
        this.profileData = indivualProfileData;
        Log.e("profileData", " --> " + indivualProfileData);
    }

    private String tcherid;
    RecyclerView recyclerView;
    private String stdId;

    public FragmentStudentTab() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.individual_act_tab, container, false);

        // Hides the layoutRef section of the individual_act_tab layout.
        view.findViewById(R.id.layoutRef).setVisibility(View.GONE);


        recyclerView = view.findViewById(R.id.recyclerViewIndividualAct);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Rows follow the list order, one string per row.
        ProfileAdapter profileAdapter = new ProfileAdapter(getActivity(), profileData);
        recyclerView.setAdapter(profileAdapter);


        return view;

    }
}
