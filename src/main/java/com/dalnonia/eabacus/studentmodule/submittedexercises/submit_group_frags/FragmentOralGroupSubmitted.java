/*
 * Lists a student's submitted oral (sound) group activities in a grid that is filled from one
 * server POST made as the view is built. onCreateView opens DBManager, creates a list shared with
 * ExerciseAdapterForSubmitted and calls getExerciseData. The response listener turns each "result"
 * entry into an ExerciseModel, appends the page to that shared list and refreshes the adapter.
 * Grid taps open either the view-more page or the per-page submitted-exercise screen.
 * onDestroyView closes the DB handle and onDestroy stops the request queue.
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

public class FragmentOralGroupSubmitted extends Fragment {
    private GridView gridview;
    private List<ExerciseModel> listOfExercise;

    ExerciseAdapterForSubmitted exerciseAdapter;

    String userName = "User Name";

    private TextView txt_Message;
    private RequestQueue requestQueue;
    private String result, errorDesc, id = "kdkjhsdf", activity_id, activity_name, abacusTestType, abacusTestCategory, abacusTestCode, maxDigit, maxRow, maxDecimal, totalQuestions, testCreationDate, activity_primary_id, id_id;

    private DBManager dbManager;

    private Context context;

    /**
     * Needed by the framework, which recreates fragments through a public no-argument constructor.
     */
    public FragmentOralGroupSubmitted() {
    }

    /**
     * Keeps the context and seeds an empty list, which onCreateView replaces before the adapter is
     * built.
     */
    public FragmentOralGroupSubmitted(Context context) {
        this.context = context;
        listOfExercise = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular_submitted, container, false);

        // requireActivity throws if the fragment is not attached, so this line assumes an attached
        // fragment; the handle is closed in onDestroyView.
        dbManager = new DBManager(requireActivity());
        dbManager.open();

        // currentItem is declared at the end of the class; Java fields are visible to every method
        // regardless of where they appear.
        currentItem = 0;

        // The response handler appends to this field and only notifies the adapter, so the adapter
        // must wrap this same instance.
        listOfExercise = new ArrayList<>();
        gridview = view.findViewById(R.id.gridview);
        txt_Message = view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);
        exerciseAdapter = new ExerciseAdapterForSubmitted(requireActivity(), listOfExercise);
        gridview.setAdapter(exerciseAdapter);

        // Asks for offset 0 and six items; "INIT" means an empty reply replaces the grid with a
        // message.
        getExerciseData("0", "6", "INIT");


        gridview.setOnItemClickListener((parent, v, position, id) -> {
            // Six items fill positions 0 to 5, and position 5 goes to the view-more page with
            // "SUB" set to "Sound".
            if (position == 5) {
                startActivity(new Intent(requireActivity(), ViewMorePageActivity.class)
                        .putExtra("TYPE", "GROUP SUBMITTED")
                        .putExtra("SUB", "Sound"));
            } else {
                // The model's JSON is the page's full array, and the position travels as a string
                // such as "3".
                startActivity(new Intent(requireActivity(), ListOfSubmittedExercise.class)
                        .putExtra("INDEX", "" + position)
                        .putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
            }
        });

        return view;
    }

    /**
     * Begins true and is cleared by every parsed reply, empty or not.
     */
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;

    /**
     * Shows a non-cancelable progress dialog, posts the request with the given offset and limit,
     * and parses the reply into the grid. check "MORE" keeps an empty later page from replacing
     * shown items with the message. Every listener path dismisses the dialog.
     */
    private void getExerciseData(String offset, String limit, String check) {
        SweetAlertDialog pDialogB = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialogB.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialogB.setTitleText("Please Wait...!");
        pDialogB.setCancelable(false);
        pDialogB.setCanceledOnTouchOutside(false);
        pDialogB.show();

        // Entries collect here and reach the shown list only after the full array parses, so a
        // failure on any entry drops the whole page.
        List<ExerciseModel> myarra = new ArrayList<>();
        myarra.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> " + response);
                    try {
                        // log the response in chunks of 1000 characters
                        int max = response.length() / 1000;
                        // max is length / 1000, so a 1500-character reply logs 0–1000 and
                        // 1000–1500.
                        for (int i = 0; i <= max; i++) {
                            int start = i * 1000;
                            int end = (i + 1) * 1000;
                            if (end > response.length()) {
                                end = response.length();
                            }
                            Log.e("RESPONSE", "ORAL" + response.substring(start, end));

                        }
                        // Text before the first brace is skipped; with no brace, indexOf returns
                        // -1 and substring throws into the catch.
                        JSONObject object = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = object.getJSONArray("result");
                        // Only an array with no elements serializes to this text.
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
                            // Entries are read by key with getString, which throws when a key is
                            // absent, ending parsing for the whole page.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ExerciseModel exerciseModel = new ExerciseModel();
                                exerciseModel.setExcercise_type(jsonArray.getJSONObject(i).getString("excercise_type"));
                                exerciseModel.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                                exerciseModel.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                                exerciseModel.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                                exerciseModel.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                                // Every model gets the same full-array string.
                                exerciseModel.setJsonObjectIs(jsonArray.toString());
                                // The "answers" value is JSON stored as a string, so it needs a
                                // second parse to reach abacusTestType.
                                JSONObject objectAnswer = new JSONObject(jsonArray.getJSONObject(i).getString("answers"));
                                exerciseModel.setAbacusTestType(objectAnswer.getString("abacusTestType"));
                                myarra.add(exerciseModel);
                                currentItem++;
                            }
                            listOfExercise.addAll(myarra);
                            exerciseAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        pDialogB.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> " + e);
                        // The fragment may be detached by the time the reply arrives, so the
                        // dialog is shown only while an activity exists.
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
                SharedPreferences loginPreference = requireActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                java.util.Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_completed_excercise_live_group_sound");
                params.put("limit", limit);
                params.put("offset", offset);
                params.put("student_id", loginPreference.getString("StudentId", "0"));
                Log.e("SUBMITTEDEX-->", " -->params  " + params);
                return params;
            }
        };
        // Created once on the first request and reused; requireActivity throws if the fragment is
        // detached at that moment.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onCreateView.
        dbManager.close();
    }

    @Override
    public void onDestroy() {
        // The queue is null if no request was made; stopping it ends its dispatcher threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private int currentItem = 0;

}
