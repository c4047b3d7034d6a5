/*
 * Turns a JSON array string of father details into label and value rows and lists them with
 * ProfileAdapter. For each object in the array, onCreateView checks a fixed set of keys in a fixed
 * order and adds one row for each key that is present. Absent keys add nothing, and the rows from
 * every object are joined end to end. The finished list goes to the adapter, and any exception
 * while parsing is caught, leaving the view without an adapter.
 */
package com.dalnonia.eabacus.studentmodule.userprofile.fragments_;

import android.content.Context;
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

import org.json.JSONArray;

public class FragmentFatherTab extends Fragment {
    private Context context;
    private String jsonArrayS;
    RecyclerView recyclerView;

    /**
     * Only stores the JSON string; it is parsed in onCreateView.
     */
    public FragmentFatherTab(Context context, String jsonArray) {
        this.context = context;
        this.jsonArrayS = jsonArray;
    }

    private ArrayList<String> profileData;

    public FragmentFatherTab() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.batch_act_tab, container, false);

        // A fresh list for each view creation keeps rows from being added twice.
        profileData = new ArrayList<>();

        // Hides the layoutRef section of the shared batch_act_tab layout.
        view.findViewById(R.id.layoutRef).setVisibility(View.GONE);

        try {
            JSONArray jsonArray = new JSONArray(jsonArrayS);

            for (int i = 0; i < jsonArray.length(); i++) {

                // For example, an object holding only father_name and father_mobile gives two
                // rows, "Father Name. :- …" and then "Mobile No. :- …".
                if (jsonArray.getJSONObject(i).has("father_name")) {

                    profileData.add("Father Name. :- " + jsonArray.getJSONObject(i).getString("father_name"));

                }


                if (jsonArray.getJSONObject(i).has("father_occupation")) {

                    profileData.add("Father Occupation. :- " + jsonArray.getJSONObject(i).getString("father_occupation"));

                }


                if (jsonArray.getJSONObject(i).has("father_mobile")) {

                    profileData.add("Mobile No. :- " + jsonArray.getJSONObject(i).getString("father_mobile"));
                }


                if (jsonArray.getJSONObject(i).has("father_dob")) {

                    profileData.add("DOB :- " + jsonArray.getJSONObject(i).getString("father_dob"));

                }

                if (jsonArray.getJSONObject(i).has("father_landline")) {

                    profileData.add("Landline :- " + jsonArray.getJSONObject(i).getString("father_landline"));

                }


                // Anniversary and home address use the same key names as the mother tab, so the
                // same values can appear on both tabs.
                if (jsonArray.getJSONObject(i).has("anniversary_date")) {

                    profileData.add("Anniversary :- " + jsonArray.getJSONObject(i).getString("anniversary_date"));

                }

                if (jsonArray.getJSONObject(i).has("home_address")) {

                    profileData.add("Home Address :- " + jsonArray.getJSONObject(i).getString("home_address"));

                }


            }


            Log.e("PROFILEDATA ", " --> " + profileData.toString());


            recyclerView = view.findViewById(R.id.recyclerViewBatchAct);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the list built above without a copy.
            ProfileAdapter profileAdapter = new ProfileAdapter(getActivity(), profileData);
            recyclerView.setAdapter(profileAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;

    }
}
