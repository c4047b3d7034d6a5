/*
 * Shows a student's submitted flash group activities in a grid, filled by one POST request made
 * when the view is created. onCreateView opens the local DBManager, binds a new empty list to
 * ExerciseAdapterForSubmitted and calls getExerciseData. That method's response listener parses
 * the JSON "result" array into ExerciseModel items, appends them to the same list and notifies the
 * adapter, so the list must be filled in place while the view lives. A tap on cell 5 opens the
 * view-more page, and any other tap opens the submitted-exercise list screen. The DB handle closes
 * in onDestroyView and the request queue stops in onDestroy.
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
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFlashGroupSubmitted extends Fragment {
    private GridView gridview;
    private List<ExerciseModel> listOfExercise;
    /**
     * Counts parsed items. It is reset to 0 in each onCreateView and raised by one for every entry
     * added from a response.
     */
    private int currentItem = 0;
    /**
     * Starts true and is cleared after any parsed reply, empty or not; nothing here sets it back
     * to true.
     */
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;

    ExerciseAdapterForSubmitted exerciseAdapter;

    String userName = "User Name";

    private TextView txt_Message;
    private RequestQueue requestQueue;
    private String result, errorDesc, id = "kdkjhsdf", activity_id, activity_name, abacusTestType, abacusTestCategory, abacusTestCode, maxDigit, maxRow, maxDecimal, totalQuestions, testCreationDate, activity_primary_id, id_id;

    private DBManager dbManager;

    private Context context;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public FragmentFlashGroupSubmitted() {
    }

    /**
     * Stores the context and starts an empty list; onCreateView builds a new list anyway, so the
     * adapter always holds the list made there.
     */
    public FragmentFlashGroupSubmitted(Context context) {
        this.context = context;
        listOfExercise = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular_submitted, container, false);

        // Opened with the view and closed in onDestroyView, so the handle's life matches the
        // view's.
        dbManager = new DBManager(getActivity());
        dbManager.open();

        currentItem = 0;

        gridview = view.findViewById(R.id.gridview);
        txt_Message = view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);

        // The adapter must receive this exact instance, because the response handler appends to
        // listOfExercise and then only notifies the adapter.
        listOfExercise = new ArrayList<>();
        exerciseAdapter = new ExerciseAdapterForSubmitted(getActivity(), listOfExercise);
        gridview.setAdapter(exerciseAdapter);


        // First page: offset 0 and six items; "INIT" lets an empty result show the no-data
        // message.
        getExerciseData("0", "6", "INIT");

        // With six items requested, positions run 0 to 5, and position 5 opens the view-more page
        // instead of a single item.
        gridview.setOnItemClickListener((parent, v, position, id) -> {
            if (position == 5) {
                startActivity(new Intent(getActivity(), ViewMorePageActivity.class)
                        .putExtra("TYPE", "GROUP SUBMITTED")
                        .putExtra("SUB", "Flash"));
            } else {
                // Each model holds the whole page's array, so the target screen gets every item of
                // the page plus the tapped position as text, e.g. "2".
                startActivity(new Intent(getActivity(), ListOfSubmittedExercise.class)
                        .putExtra("INDEX", "" + position)
                        .putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
            }
        });

        return view;
    }

    /**
     * Shows a blocking progress dialog, posts offset and limit, and on reply appends the parsed
     * page to the grid; check "MORE" keeps an empty page from hiding what is already shown. The
     * dialog is dismissed on success, on a parse failure and on a network error.
     */
    private void getExerciseData(String offset, String limit, String check) {
        SweetAlertDialog pDialogB = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialogB.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialogB.setTitleText("Please Wait...!");
        // Neither back nor an outside tap closes the dialog, so it stays until a listener
        // dismisses it.
        pDialogB.setCancelable(false);
        pDialogB.setCanceledOnTouchOutside(false);
        pDialogB.show();

        // Items are gathered here and added to the shown list only after the whole array parses,
        // so one bad entry drops the entire page rather than showing part of it.
        List<ExerciseModel> myarra = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> " + response);
                    try {
                        // log the response in chunks of 1000 characters
                        int max = response.length() / 1000;
                        // For a 2500-character reply max is 2, giving chunks 0–1000, 1000–2000 and
                        // 2000–2500; for exactly 2000 characters the third chunk is empty.
                        for (int i = 0; i <= max; i++) {
                            int start = i * 1000;
                            int end = (i + 1) * 1000;
                            if (end > response.length()) {
                                end = response.length();
                            }
                            Log.e("RESPONSE", "Flash" + response.substring(start, end));

                        }
                        // Text before the first brace is skipped. With no brace, indexOf gives -1
                        // and substring throws, which the catch below logs and tells the user.
                        JSONObject object = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = object.getJSONArray("result");

                        // Compares the serialized text, so only an array with no elements takes
                        // this branch.
                        if (jsonArray.toString().equals("[]")) {
                            loadingMore = false;
                            // An empty follow-up page leaves the shown items in place; for any
                            // other check the message replaces the grid.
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
                                exerciseModel.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                                exerciseModel.setExcercise_type(jsonArray.getJSONObject(i).getString("excercise_type"));
                                exerciseModel.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                                exerciseModel.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                                exerciseModel.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                                // Stores the full page array on each model, not this entry alone.
                                exerciseModel.setJsonObjectIs(jsonArray.toString());
                                // "answers" is a string that itself holds JSON, so it is parsed a
                                // second time to read abacusTestType; a missing key or malformed
                                // inner JSON throws into the catch.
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
                        // The reply can arrive after the fragment has left its activity, so the
                        // error dialog is shown only while getActivity is non-null.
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
            protected java.util.Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences loginPreference = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                java.util.Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_completed_excercise_live_group_flash");
                params.put("limit", limit);
                params.put("offset", offset);
                params.put("student_id", loginPreference.getString("StudentId", "0"));
                Log.e("SUBMITTEDEX-->", " -->params  " + params);
                return params;
            }
        };
        // One queue is created on the first call and reused by later ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the handle opened in onCreateView; a recreated view opens a new one.
        dbManager.close();
    }

    @Override
    public void onDestroy() {
        // The queue exists only if a request was made; stopping it ends its dispatcher threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
