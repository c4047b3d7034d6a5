/*
 * Fetches the student's exercises from the server, saves each question in the local practice
 * database and shows the exercises in a grid. onCreateView opens the DBManager, wires the grid
 * click and starts getExerciseData. The response handler fills listOfExercise and writes question
 * rows through dbManager; the click handler later reads listOfExercise by grid position. Tapping
 * an exercise opens a mode dialog, and Continue writes the "FRAGMENTIS" preference as "0" before
 * starting either the portrait or the landscape exercise screen.
 */
package com.dalnonia.eabacus.studentmodule.exercises.fragments;

import android.app.Dialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises.regular.LandScapeRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises.regular.RegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRegular extends Fragment {

    private GridView gridview;
    private TextView txt_Message;
    private DBManager dbManager;
    String selectedMode = "ABACUS", userName = "User Name";
    /**
     * These fields are overwritten for every exercise in the response loop, so after parsing they
     * hold the values of the last exercise read.
     */
    private String id_id, activity_primary_id, activity_id, activity_name, abacusTestCode, abacusTestCategory, abacusTestType, testCreationDate, id = "kdkjhsdf",
            excercise_type, totalQuestions, result, errorDesc, maxDigit, maxRow, maxDecimal;
    List<ExerciseModel> listOfExercise;
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    /**
     * Static, so one queue is shared by every instance of this fragment for the life of the
     * process.
     */
    private static RequestQueue requestQueue;

    /**
     * Keeps the given context and opens the "Frag" preferences at once, before any view exists.
     */
    public FragmentRegular(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("Frag", Context.MODE_PRIVATE);
    }

    /**
     * Used when the framework recreates the fragment; context and sharedPreferences stay null
     * here.
     */
    public FragmentRegular() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular, container, false);

        // The database must be open before the fetch starts, because the response handler inserts
        // rows through it.
        dbManager = new DBManager(getActivity());
        dbManager.open();

        gridview = view.findViewById(R.id.gridview);

        txt_Message = view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);

        // Ask for the answer mode, then open the chosen exercise screen
        gridview.setOnItemClickListener((parent, v, position, id)-> {

            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.mode_selection_dialog_layout);
            dialog.setCancelable(true);
            final RadioGroup rdg_AnswerMode = dialog.findViewById(R.id.rdg_AnswerMode);
            final RadioButton rd_ImagedAbacus = dialog.findViewById(R.id.rd_ImagedAbacus);
            final RadioButton rd_Abacus = dialog.findViewById(R.id.rd_Abacus);

            // Reset on every tap, so pressing Continue without choosing a mode leaves "NO", which
            // takes the else branch and opens the landscape screen.
            selectedMode = "NO";
            rdg_AnswerMode.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                if (checkedRadioButton != null) {
                    // A RadioGroup reports -1 when its selection is cleared; in that case the last
                    // chosen mode is kept.
                    if (checkedId > -1) {
                        if (checkedRadioButton == rd_ImagedAbacus) {
                            selectedMode = "IMAGED_ABACUS";
                        } else if (checkedRadioButton == rd_Abacus) {
                            selectedMode = "ABACUS";
                        }
                    }
                }
            });
            dialog.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // context is only set by the one-argument constructor. When the framework
                    // rebuilds the fragment through the no-argument one, the hosting activity is
                    // used instead to write the "FRAGMENTIS" flag.
                    Context prefContext = context != null ? context : getActivity();
                    if(prefContext != null) {
                        sharedPreferences = prefContext.getSharedPreferences("Frag", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putString("FRAGMENTIS", "0");
                        editor.apply();
                    }
                    Log.e("MODESELECTED", " -> " + selectedMode);
                    if (selectedMode.equals("IMAGED_ABACUS")) {
                        Log.e("MODESELECTED", " IF-> " + selectedMode);
                        // position comes from the tapped grid cell and indexes listOfExercise as
                        // it is when Continue is pressed, which matches the adapter built from the
                        // same list.
                        startActivity(new Intent(getActivity(), RegularActivity.class)
                                .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                .putExtra("ISRESTART", "NO")
                                .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                .putExtra("ISREPEAT", "NO")
                        );
                    } else {
                        Log.e("MODESELECTED", " ELSE -> " + selectedMode);
                        // The landscape screen gets the exercise id twice, under ACTIVITYUNIQUEID
                        // and ID_ID.
                        startActivity(new Intent(getActivity(), LandScapeRegularActivity.class)
                                .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                .putExtra("ACTIVITYUNIQUEID", listOfExercise.get(position).getId_id())
                                .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                .putExtra("ISRESTART", "NO")
                                .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                .putExtra("ISREPEAT", "NO")
                        );
                    }
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // The request body itself is built in getParams from the USERIFOLOGIN preferences, with
        // StudentId falling back to "0".
        getExerciseData(sharedPreferences.getString("SUSER_ID", "0"));

        return view;
    }

    /* METHOD TO GET EXERCISE */
    private void getExerciseData(String SUserId) {

        // Non-cancelable progress dialog; it is dismissed at the end of the success handler and in
        // the error handler.
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // A new empty list is assigned before the request is queued, and the response handler
        // appends to it.
        listOfExercise = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETEXERCISE-->", " --> " + response);
            // The fragment may be detached by the time the response arrives; returning here avoids
            // touching views and getActivity() with no host.
            if (getActivity() == null) {
                return;
            }
            try {
                // Parsing starts at the first '{' so any text printed before the JSON object is
                // skipped; with no '{' at all, substring(-1) throws and the catch below logs it.
                JSONObject j = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = j.getJSONArray("result");
                // An empty "result" array shows the message view in place of the grid.
                if (jsonArray.toString().equals("[]")) {

                    txt_Message.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);

                } else {

                    txt_Message.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);

                    Log.e("GETEXERCISE-->", " jsonArray --> " + jsonArray);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        id_id = jsonArray.getJSONObject(i).getString("id");
                        activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                        activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                        activity_name = jsonArray.getJSONObject(i).getString("activity_name");

                        // "questions" holds a JSON document encoded as a string, so it is parsed a
                        // second time to reach the test fields and abacusTestData.
                        JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                        JSONArray jsonArray2 = jsonObject.getJSONArray("abacusTestData");

                        //  GET ALL FIELD FROM MAIN JOSN
                        abacusTestCode = jsonObject.getString("abacusTestCode");
                        abacusTestCategory = jsonObject.getString("abacusTestCategory");
                        Log.e("GETEXERCISE-->", "abacusTestCategory --> " + abacusTestCategory);
                        // The value read here is replaced by the row's timestamp on the next line,
                        // but the read still needs the key to exist; if it is missing,
                        // JSONException ends the parse of all remaining exercises.
                        testCreationDate = jsonObject.getString("testCreationDate");
                        testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                        abacusTestType = jsonObject.getString("abacusTestType");
                        excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                        Log.e("GETEXERCISE-->", "excercise_type --> " + jsonArray.getJSONObject(i).getString("excercise_type"));
                        totalQuestions = jsonObject.getString("totalQuestions");
                        result = jsonObject.getString("result");
                        errorDesc = jsonObject.getString("errorDesc");
                        maxDigit = jsonObject.getString("maxDigit");
                        maxRow = jsonObject.getString("maxRow");
                        maxDecimal = jsonObject.getString("maxDecimal");
                        // insert data into database
                        for (int j2 = 0; j2 < jsonArray2.length(); j2++) {

                            dbManager.insert(abacusTestCode, abacusTestCategory,
                                    testCreationDate, abacusTestType, totalQuestions, result,
                                    errorDesc, maxDigit, maxRow, maxDecimal,
                                    jsonArray2.getJSONObject(j2).getString("quesNum"),
                                    jsonArray2.getJSONObject(j2).getString("quesAns"),
                                    jsonArray2.getJSONObject(j2).getString("questions"), activity_primary_id, activity_id, activity_name, id_id, "NORMAL",
                                    jsonArray.getJSONObject(i).getString("timestamp"));
                        }

                        // One model per exercise, built from the top-level row rather than from
                        // the nested questions document, except for the test type and exercise
                        // type.
                        ExerciseModel exerciseModel = new ExerciseModel();
                        exerciseModel.setId_id(jsonArray.getJSONObject(i).getString("id"));
                        exerciseModel.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                        exerciseModel.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                        exerciseModel.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                        exerciseModel.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                        exerciseModel.setAbacusTestType(abacusTestType);
                        exerciseModel.setExcercise_type(excercise_type);
                        listOfExercise.add(exerciseModel);

                    }
                    // The adapter is set only after the whole loop succeeds; if an exception stops
                    // the loop midway, no grid is shown, while rows inserted before the exception
                    // stay in the database.
                    ExerciseAdapter exeAdapter = new ExerciseAdapter(getActivity(), listOfExercise);
                    gridview.setAdapter(exeAdapter);
                }

            } catch (Exception ex) {
                // Parse failures are only logged, and control still reaches the dismiss below.
                Log.e("GETEXERCISE-->", " Exception --> " + ex);
            }

            // Reached after both the empty and the filled case, and after a caught exception.
            pDialog.dismiss();
        }, error -> {
            Log.e("GETEXERCISE-->", " -->error  " + error);
            // Same detached-fragment check as the success path, made before showing the error
            // dialog, which needs an activity.
            if (getActivity() == null) {
                return;
            }
            pDialog.dismiss();
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("We Are Unable To Fetch Activities!")
                    .show();
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the POST body, so the student id is read
                // at send time, not when the request is created.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // The server picks the operation from u_flag; "get_excercise" with the student id
                // is the whole request body.
                params.put("u_flag", "get_excercise");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETEXERCISE-->", " -->params  " + params);

                return params;
            }
        };

        // 12500 ms timeout, zero retries and zero backoff multiplier, so a slow or failed request
        // gets exactly one attempt before the error handler runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        // One queue is created once and shared by all fetches.
        if (requestQueue == null) {
            // Built from the application context, so the static queue does not keep a reference to
            // this activity.
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }

}
