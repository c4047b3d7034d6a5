/*
 * Displays a student's submitted regular group activities as a grid, loaded from the server by one
 * POST issued in onCreateView. onCreateView opens DBManager, builds the list that
 * ExerciseAdapterForSubmitted wraps and calls getExerciseData. That method marks loading, shows a
 * blocking dialog and, on reply, parses the "result" array into ExerciseModel items that are
 * appended to the wrapped list before the adapter is notified. Grid taps go to the view-more page
 * or to the submitted-exercise screen for the tapped position. The DB handle closes with the view
 * and the request queue stops in onDestroy.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises.submit_group_frags;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ExerciseAdapterForSubmitted;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManager;
import com.dalnonia.eabacus.studentmodule.submittedexercises.ListOfSubmittedExercise;
import com.dalnonia.eabacus.studentmodule.submittedexercises.view_more.ViewMorePageActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRegularGroupSubmitted extends Fragment {
    private GridView gridview;
    private List<ExerciseModel> listOfExercise;

    ExerciseAdapterForSubmitted exerciseAdapter;
    private boolean loading = true;

    String userName = "User Name";

    private TextView txt_Message;
    private RequestQueue requestQueue;
    private String result, errorDesc, id = "kdkjhsdf", activity_id, activity_name, abacusTestType, abacusTestCategory, abacusTestCode, maxDigit, maxRow, maxDecimal, totalQuestions, testCreationDate, activity_primary_id, id_id;

    private DBManager dbManager;

    private Context context;

    /**
     * Required for framework recreation, which uses a public no-argument constructor.
     */
    public FragmentRegularGroupSubmitted() {
    }

    /**
     * Saves the context and makes an empty list; onCreateView swaps in a new list before building
     * the adapter.
     */
    public FragmentRegularGroupSubmitted(Context context) {
        this.context = context;
        listOfExercise = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular_submitted, container, false);

        // Opened on each view creation and closed in onDestroyView, so the handle follows the
        // view's lifetime.
        dbManager = new DBManager(requireActivity());
        dbManager.open();

        currentItem = 0;

        // The adapter has to wrap this instance, since replies are appended to listOfExercise and
        // then only announced with notifyDataSetChanged.
        listOfExercise = new ArrayList<>();
        gridview = view.findViewById(R.id.gridview);
        txt_Message = view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);
        exerciseAdapter = new ExerciseAdapterForSubmitted(getActivity(), listOfExercise);
        gridview.setAdapter(exerciseAdapter);

        // Loads offset 0, six items; "INIT" allows the empty-state message.
        getExerciseData("0", "6", "INIT");

        gridview.setOnItemClickListener((parent, v, position, id) -> {
            // A six-item page spans positions 0 to 5, and position 5 leads to the view-more page
            // with "SUB" set to "Regular".
            if (position == 5) {
                startActivity(new Intent(getActivity(), ViewMorePageActivity.class)
                        .putExtra("TYPE", "GROUP SUBMITTED")
                        .putExtra("SUB", "Regular"));
            } else {
                // The extras carry the tapped position as text and the page's full array, because
                // each model stores the whole array.
                startActivity(new Intent(getActivity(), ListOfSubmittedExercise.class)
                        .putExtra("INDEX", "" + position)
                        .putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
            }
        });

        return view;
    }

    Boolean loadingMore = true;
    Boolean stopLoadingData = false;

    /**
     * Sets loadingMore true, posts offset and limit behind a non-cancelable progress dialog, and
     * parses the reply into the grid. An empty reply with check "MORE" leaves shown items
     * untouched; otherwise it swaps the grid for a message. loadingMore is false again after any
     * parsed reply.
     */
    private void getExerciseData(String offset, String limit, String check) {
        loadingMore = true;
        SweetAlertDialog pDialogB = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialogB.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialogB.setTitleText("Please Wait...!");
        pDialogB.setCancelable(false);
        pDialogB.setCanceledOnTouchOutside(false);
        pDialogB.show();

        // The page is built here first and added only after every entry parses, so one failing
        // entry discards the whole page.
        List<ExerciseModel> myarra = new ArrayList<>();
        myarra.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> " + response);
                    try {
                        // log the response in chunks of 1000 characters
                        int max = response.length() / 1000;
                        // A 3200-character reply gives max 3, logging 0–1000, 1000–2000, 2000–3000
                        // and 3000–3200.
                        for (int i = 0; i <= max; i++) {
                            int start = i * 1000;
                            int end = (i + 1) * 1000;
                            if (end > response.length()) {
                                end = response.length();
                            }
                            Log.e("RESPONSE", "REGUlat" + response.substring(start, end));

                        }
                        // Skips anything before the first brace; with none, substring(-1) throws
                        // and the catch reports it.
                        JSONObject object = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = object.getJSONArray("result");

                        // Matches only an array with no elements.
                        if (jsonArray.toString().equals("[]")) {
                            loadingMore = false;
                            if (!check.equals("MORE")) {
                                txt_Message.setVisibility(View.VISIBLE);
                                txt_Message.setText("No Submitted Activities Found!");
                                gridview.setVisibility(View.GONE);
                            }
                        } else {
                            loadingMore = false;
                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ExerciseModel exerciseModel = new ExerciseModel();
                                exerciseModel.setExcercise_type(jsonArray.getJSONObject(i).getString("excercise_type"));
                                exerciseModel.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                                exerciseModel.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                                exerciseModel.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                                exerciseModel.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                                // Each model receives the same full-array text, not its own entry.
                                exerciseModel.setJsonObjectIs(jsonArray.toString());
                                // The "answers" field holds JSON inside a string, so it is parsed
                                // again; a missing abacusTestType throws and drops the page.
                                JSONObject objectAnswer = new JSONObject(jsonArray.getJSONObject(i).getString("answers"));
                                exerciseModel.setAbacusTestType(objectAnswer.getString("abacusTestType"));
                                myarra.add(exerciseModel);
                                currentItem++;
                            }

                            listOfExercise.addAll(myarra);
                            exerciseAdapter.notifyDataSetChanged();
                            // Cleared only after a non-empty page has been added.
                            mHasRequestedMore = false;
                        }

                    } catch (Exception e) {
                        pDialogB.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> " + e);
                        // Shown only while the fragment still has an activity, since the reply can
                        // arrive after detachment.
                        if (getActivity() != null) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\ntry again!")
                                    .show();
                        }
                    }
                    pDialogB.dismiss();
                },
                error -> {
                    Log.e("SUBMITTEDEX-->", " -->error  " + error);
                    if (getActivity() != null) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\ntry again!")
                                .show();
                    }
                    pDialogB.dismiss();
                }) {
            @Override
            protected java.util.Map<String, String> getParams() {
                SharedPreferences loginPreference = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                java.util.Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_completed_excercise_group");
                params.put("limit", limit);
                params.put("offset", offset);
                params.put("student_id", loginPreference.getString("StudentId", "0"));
                Log.e("SUBMITTEDEX-->", " -->params  " + params);
                return params;
            }
        };
        // Created on the first request and reused for later ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dbManager.close();
    }

    @Override
    public void onDestroy() {
        // Null when no request was made; stopping ends the queue's dispatcher threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;

    private int currentItem = 0;
    /**
     * Starts true and is set false after each non-empty page is shown.
     */
    private boolean mHasRequestedMore = true;
}
