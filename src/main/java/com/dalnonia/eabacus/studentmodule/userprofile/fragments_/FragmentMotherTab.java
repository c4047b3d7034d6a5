/*
 * Lists mother details from a JSON array string as label and value rows, using ProfileAdapter on
 * its own mother_act_tab layout. Each object in the array is checked for seven keys in a fixed
 * order, and each key that is present becomes one row. Missing fields are skipped, and several
 * objects simply append their rows. Parsing and adapter setup share one try block, so a parse
 * failure leaves the list without an adapter while the view is still returned.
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

public class FragmentMotherTab extends Fragment {
    private Context context;
    private String jsonArrayS;

    /**
     * The JSON string is kept until onCreateView parses it.
     */
    public FragmentMotherTab(Context context, String jsonArray) {
        this.context = context;
        this.jsonArrayS = jsonArray;
    }

    private ArrayList<String> profileData;
    private String tcherid;
    RecyclerView recyclerView;

    public FragmentMotherTab() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.mother_act_tab, container, false);

        // A new list is made on each view creation, so rows are not duplicated.
        profileData = new ArrayList<>();


        try {
            JSONArray jsonArray = new JSONArray(jsonArrayS);

            for (int i = 0; i < jsonArray.length(); i++) {

                // For example, an object with only mother_name and mother_dob gives two rows,
                // "Mother Name :- …" and "DOB :- …".
                if (jsonArray.getJSONObject(i).has("mother_name")) {

                    profileData.add("Mother Name :- " + jsonArray.getJSONObject(i).getString("mother_name"));

                }


                if (jsonArray.getJSONObject(i).has("mother_occupation")) {

                    profileData.add("Mother Occupation :- " + jsonArray.getJSONObject(i).getString("mother_occupation"));

                }


                // The mobile number is read from the mother_phone key, unlike father_mobile in the
                // father tab.
                if (jsonArray.getJSONObject(i).has("mother_phone")) {

                    profileData.add("Mobile No. :- " + jsonArray.getJSONObject(i).getString("mother_phone"));

                }

                if (jsonArray.getJSONObject(i).has("mother_dob")) {

                    profileData.add("DOB :- " + jsonArray.getJSONObject(i).getString("mother_dob"));

                }

                if (jsonArray.getJSONObject(i).has("mother_landline")) {

                    profileData.add("Landline :- " + jsonArray.getJSONObject(i).getString("mother_landline"));

                }

                if (jsonArray.getJSONObject(i).has("anniversary_date")) {

                    profileData.add("Anniversary :- " + jsonArray.getJSONObject(i).getString("anniversary_date"));

                }

                if (jsonArray.getJSONObject(i).has("home_address")) {

                    profileData.add("Home Address :- " + jsonArray.getJSONObject(i).getString("home_address"));

                }
            }


            // This layout uses its own RecyclerView id, and unlike the batch_act_tab tabs no
            // layoutRef section is hidden here.
            recyclerView = view.findViewById(R.id.recyclerViewMotherAct);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            ProfileAdapter profileAdapter = new ProfileAdapter(getActivity(), profileData);
            recyclerView.setAdapter(profileAdapter);


            // Logs the rows only after the adapter is set, so nothing is logged when parsing
            // fails.
            Log.e("PROFILEDATA ", " --> " + profileData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;

    }
}
