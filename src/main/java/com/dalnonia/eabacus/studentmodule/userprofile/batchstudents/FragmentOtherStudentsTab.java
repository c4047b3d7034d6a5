/*
 * Builds the list of the other students in a batch from a JSON array string and shows it through
 * ProfileAdapterSecond. onCreateView parses the array and skips the entry whose id matches the
 * logged-in student id saved in shared preferences. For each entry it keeps, it adds an image URL
 * and a formatted text block to two parallel lists together. Both lists then go to the adapter.
 * Any exception during parsing or setup is caught and printed, and the view is returned without an
 * adapter.
 */
package com.dalnonia.eabacus.studentmodule.userprofile.batchstudents;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.userprofile.adapter.ProfileAdapterSecond;

import java.util.ArrayList;

import org.json.JSONArray;

public class FragmentOtherStudentsTab extends Fragment {
    private Context context;
    private String jsonArrayS;
    RecyclerView recyclerView;

    /**
     * The JSON string is only stored here and is parsed when the view is created. The no-argument
     * constructor leaves it null.
     */
    public FragmentOtherStudentsTab(Context context, String jsonArray) {
        this.context = context;
        this.jsonArrayS = jsonArray;
    }
    /**
     * Filled in step with profileDataImageData, so index i in each list refers to the same
     * student.
     */
    private ArrayList<String> profileData;
    private ArrayList<String> profileDataImageData;


    public FragmentOtherStudentsTab() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.batch_act_tab, container, false);

        // New lists are made each time the view is created, so recreating the view does not
        // duplicate rows.
        profileData = new ArrayList<>();
        profileDataImageData = new ArrayList<>();

        // Hides the layoutRef section of the shared batch_act_tab layout.
        view.findViewById(R.id.layoutRef).setVisibility(View.GONE);

        try {
            JSONArray jsonArray = new JSONArray(jsonArrayS);

            for (int i = 0; i < jsonArray.length(); i++) {
                // Reading preferences through getActivity() needs the fragment to be attached. The
                // stored StudentId falls back to "0" when none has been saved.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);

                // Skip the logged-in student's own entry
                if (jsonArray.getJSONObject(i).has("id")) {
                    // For example, with a stored id of "12" and entries whose ids are "12" and
                    // "15", only the "15" entry becomes a row.
                    if (!sharedPreferences.getString("StudentId", "0").equals(jsonArray.getJSONObject(i).getString("id"))) {
                        // The image path is added before the text. If a later getString throws,
                        // the method leaves the loop before the adapter is built, so mismatched
                        // lists never reach it.
                        profileDataImageData.add(jsonArray.getJSONObject(i).getString("image_path"));
                        // Hobbies and talents are fixed text and are not read from the entry.
                        profileData.add("Name. :- " + jsonArray.getJSONObject(i).getString("student_name")
                                + "\n\n" + "Student DOB. :- " + jsonArray.getJSONObject(i).getString("student_dob") +
                                "\n\n" + "Class. :- " + jsonArray.getJSONObject(i).getString("class") +
                                "\n\n" + "School Name. :- " + jsonArray.getJSONObject(i).getString("school_name") +
                                "\n\n" + "Hobbies. :- Will update soon." +
                                "\n\n" + "My Talents. :- Will update soon.");

                    }
                } else {
                    // An entry without an id cannot match the logged-in student, so it is always
                    // shown.
                    profileDataImageData.add(jsonArray.getJSONObject(i).getString("image_path"));
                    profileData.add("Name. :- " + jsonArray.getJSONObject(i).getString("student_name")
                            + "\n\n" + "Student DOB. :- " + jsonArray.getJSONObject(i).getString("student_dob") +
                            "\n\n" + "Class. :- " + jsonArray.getJSONObject(i).getString("class") +
                            "\n\n" + "School Name. :- " + jsonArray.getJSONObject(i).getString("school_name") +
                            "\n\n" + "Hobbies. :- Will update soon." +
                            "\n\n" + "My Talents. :- Will update soon.");
                }
            }


            Log.e("PROFILEDATA ", " --> " + profileData.toString());
            Log.e("PROFILEDATA 2", " --> " + profileDataImageData.toString());


            recyclerView = view.findViewById(R.id.recyclerViewBatchAct);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext());
            recyclerView.setLayoutManager(layoutManager);
            ProfileAdapterSecond profileAdapter = new ProfileAdapterSecond(requireContext(), profileData, profileDataImageData);
            recyclerView.setAdapter(profileAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }
}
