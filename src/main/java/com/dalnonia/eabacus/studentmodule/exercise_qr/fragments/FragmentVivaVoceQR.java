/*
 * Fetches the student's QR viva voce exercises with a Volley POST, stores every question of every
 * exercise through DBManagerSound, and shows one ExerciseModel per exercise in a GridView.
 * onCreateView opens the database, sets the grid click handler and starts the request, so the
 * database is open before the response handler inserts rows. Tapping an exercise opens a mode
 * dialog whose Continue button writes a flag to the "Frag" preferences, sets
 * GlobalTemp.stringToPass to the exercise speed and starts one of two activities with that
 * exercise's extras. onDestroyView closes the database and onDestroy stops the request queue.
 */
package com.dalnonia.eabacus.studentmodule.exercise_qr.fragments;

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

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce.QRLandScapeVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.viva_voce.QRVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerSound;
import com.android.volley.AuthFailureError;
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

/**
 * Lists the QR viva voce exercises fetched from the server, stores their questions through
 * DBManagerSound, and opens QRVivaVoceActivity (imaged abacus) or QRLandScapeVivaVoceActivity
 * for the tapped exercise once a mode is confirmed.
 */
public class FragmentVivaVoceQR extends Fragment {
    String userName = "User Name";
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    private String id = "kdkjhsdf";
    /**
     * Only the dialog's radio listener sets this to "IMAGED_ABACUS" or "ABACUS", and each tap
     * resets it to "NO"; any value other than "IMAGED_ABACUS" leads to
     * QRLandScapeVivaVoceActivity.
     */
    private String selectedMode = "ABACUS";
    private GridView gridview;
    private TextView txt_Message;
    /**
     * Grid positions index straight into this list, so it must be the same list the adapter was
     * built from; getExerciseData replaces it with a new list on each call.
     */
    List<ExerciseModel> listOfExercise;

    /**
     * These hold the values of the server entry being parsed and are overwritten on each loop
     * pass, so after parsing they keep the last entry's values.
     */
    private String id_id, excercise_type, activity_id, activity_primary_id, activity_name;
    private String abacusTestType;
    private String abacusTestCode;
    private String abacusTestCategory;
    private String testCreationDate;
    private String totalQuestions;
    private String result, errorDesc, maxDigit, maxRow, maxDecimal;
    private DBManagerSound dbManager;
    private RequestQueue requestQueue;

    public FragmentVivaVoceQR() {
    }

    /**
     * When the framework recreates the fragment through the no-argument constructor, onCreateView
     * takes context from the host activity.
     */
    public FragmentVivaVoceQR(Context mainActivity) {
        // The Continue handler fetches this same "Frag" preferences object again from the context
        // set in onCreateView.
        this.context = mainActivity;
        sharedPreferences = mainActivity.getSharedPreferences("Frag", Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular, container, false);
        // requireActivity throws if the fragment is not attached; the attached activity replaces
        // any context given to the constructor.
        context = requireActivity();

        // Opened once per view and closed in onDestroyView; the response handler of
        // getExerciseData writes through it.
        dbManager = new DBManagerSound(getActivity());
        dbManager.open();

        gridview = view.findViewById(R.id.gridview);
        txt_Message = view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);
        // The lambda's id parameter shadows the field id; position indexes listOfExercise.
        gridview.setOnItemClickListener((parent, v, position, id) -> {

            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.mode_selection_dialog_layout);
            dialog.setCancelable(true);

            RadioGroup rdg = dialog.findViewById(R.id.rdg_AnswerMode);
            RadioButton rdImagedAbacus = dialog.findViewById(R.id.rd_ImagedAbacus);
            RadioButton rdAbacus = dialog.findViewById(R.id.rd_Abacus);

            // Resetting here keeps an earlier tap's choice from carrying over; if Continue is
            // pressed with nothing checked, the landscape activity opens.
            selectedMode = "NO";

            rdg.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton radioButton = group.findViewById(checkedId);
                // checkedId is -1 when the group is cleared, and then no button is found, so the
                // mode is left unchanged.
                if (radioButton == null || checkedId <= -1)
                    return;
                if (radioButton == rdImagedAbacus){
                    selectedMode = "IMAGED_ABACUS";
                }else if (radioButton == rdAbacus){
                    selectedMode = "ABACUS";
                }
            });

            dialog.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    // Stores FRAGMENTIS = "1"; apply writes in the background, so the activity
                    // started next may start before the write reaches disk.
                    if (context != null){
                        sharedPreferences = context.getSharedPreferences("Frag", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putString("FRAGMENTIS", "1");
                        editor.apply();
                    }

                    // An empty speed falls back to 1.0
                    GlobalTemp.stringToPass = listOfExercise.get(position).getSpeed().equals("") ? 1 : Double.parseDouble(listOfExercise.get(position).getSpeed());
                    // Speed "" gives 1 and "1.5" gives 1.5 in the line above; a non-numeric speed
                    // throws NumberFormatException there, before any activity starts.
                    Intent intentSubSkill = new Intent(getActivity(), selectedMode.equals("IMAGED_ABACUS") ? QRVivaVoceActivity.class : QRLandScapeVivaVoceActivity.class);
                    // ISRESTART and ISREPEAT are always "NO" from this screen; SPEED is also
                    // passed as the raw string beside the parsed GlobalTemp value.
                    intentSubSkill.putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId());
                    intentSubSkill.putExtra("ID_ID", listOfExercise.get(position).getId_id());
                    intentSubSkill.putExtra("ISRESTART", "NO");
                    intentSubSkill.putExtra("TYPE", listOfExercise.get(position).getExcercise_type());
                    intentSubSkill.putExtra("SPEED", listOfExercise.get(position).getSpeed());
                    intentSubSkill.putExtra("INTERVAL", listOfExercise.get(position).getS_interval());
                    intentSubSkill.putExtra("ISREPEAT", "NO");
                    startActivity(intentSubSkill);

                }
            });

            // Cancel only closes the dialog; nothing is written and no activity starts.
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        });

        // The userId passed here is not put in the request; getParams sends student_id from the
        // "USERIFOLOGIN" preferences.
        getExerciseData(getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("SUSER_ID", "0"));

        return view;
    }


    private void getExerciseData(final String userId) {

        // Not cancelable, so the screen stays blocked until the success or error callback
        // dismisses it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // The list is replaced before the request is sent; until the response sets a new adapter,
        // the grid keeps its old adapter while taps index into this list.
        listOfExercise = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                // Skip anything the server printed before the JSON object
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // An empty "result" array shows the message view and hides the grid without
                // setting an adapter.
                if (jsonArray.toString().equals("[]")) {
                    txt_Message.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                } else {
                    txt_Message.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                    Log.e("GETEXERCISE_SOUND-->", " jsonArray --> " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        id_id = jsonArray.getJSONObject(i).getString("id");
                        activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                        activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                        activity_name = jsonArray.getJSONObject(i).getString("activity_name");
                        String questions = jsonArray.getJSONObject(i).getString("questions");
                        // The "questions" field is a JSON string, so it is parsed a second time
                        // into an object.
                        JSONObject jsonObjectChallenges = new JSONObject(questions);
                        JSONArray questionsArray = jsonObjectChallenges.getJSONArray("abacusTestData");

                        abacusTestCode = jsonObjectChallenges.getString("abacusTestCode");
                        abacusTestCategory = jsonObjectChallenges.getString("abacusTestCategory");
                        testCreationDate = jsonObjectChallenges.getString("testCreationDate");
                        // The value read from the nested object is replaced by the outer entry's
                        // timestamp, but getString above still throws if "testCreationDate" is
                        // missing.
                        testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                        excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                        abacusTestType = jsonObjectChallenges.getString("abacusTestType");
                        totalQuestions = jsonObjectChallenges.getString("totalQuestions");
                        result = jsonObjectChallenges.getString("result");
                        errorDesc = jsonObjectChallenges.getString("errorDesc");
                        maxDigit = jsonObjectChallenges.getString("maxDigit");
                        maxRow = jsonObjectChallenges.getString("maxRow");
                        maxDecimal = jsonObjectChallenges.getString("maxDecimal");

                        // One row is inserted per question, each repeating the test-level fields;
                        // an entry with 10 questions gives 10 rows, all tagged "NORMAL" with the
                        // entry's speed and interval.
                        for (int k = 0; k < questionsArray.length(); k++) {
                            dbManager.insert(
                                    abacusTestCode,
                                    abacusTestCategory,
                                    testCreationDate,
                                    abacusTestType,
                                    totalQuestions,
                                    result,
                                    errorDesc,
                                    maxDigit,
                                    maxRow,
                                    maxDecimal,
                                    questionsArray.getJSONObject(k).getString("quesNum"),
                                    questionsArray.getJSONObject(k).getString("quesAns"),
                                    questionsArray.getJSONObject(k).getString("questions"),
                                    activity_primary_id,
                                    activity_id,
                                    activity_name,
                                    id_id,
                                    "NORMAL",
                                    jsonArray.getJSONObject(i).getString("speed"),
                                    jsonArray.getJSONObject(i).getString("s_interval")
                            );
                        }

                        // The model takes its ids, speed and timestamp straight from the outer
                        // entry; the type fields come from the values parsed in this pass.
                        ExerciseModel exerciseModel = new ExerciseModel();
                        exerciseModel.setSpeed(jsonArray.getJSONObject(i).getString("speed"));
                        exerciseModel.setS_interval(jsonArray.getJSONObject(i).getString("s_interval"));
                        exerciseModel.setId_id(jsonArray.getJSONObject(i).getString("id"));
                        exerciseModel.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                        exerciseModel.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                        exerciseModel.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                        exerciseModel.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                        exerciseModel.setAbacusTestType(abacusTestType);
                        exerciseModel.setExcercise_type(excercise_type);

                        listOfExercise.add(exerciseModel);

                    }

                    // The adapter is set only after every entry parsed; an exception in any entry
                    // skips this, so no new grid is shown for that response.
                    ExerciseAdapter adapter = new ExerciseAdapter(getActivity(), listOfExercise);
                    gridview.setAdapter(adapter);
                }
            } catch (Exception e) {
                // Missing keys, bad JSON and insert errors all end here and are only logged.
                Log.e("GETEXERCISE_SOUND-->", " Exception --> " + e);
            }
            // Reached after both the empty and filled branches and after a caught exception.
            pDialog.dismiss();
        }, error -> {
            Log.e("GETEXERCISE_SOUND-->", " -->error  " + error);
            // Network errors, timeouts and error statuses reach here; the user sees an error
            // dialog and the grid is left as it was.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("We Are Unable To Fetch Activities!")
                    .show();
            pDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This local object shadows the field of the same name; the field is not changed.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_qr_excercise_sound");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETEXERCISE_SOUND-->", " -->params  " + params);
                return params;
            }
        };
        // 12500 ms timeout, 0 retries and a 0 backoff multiplier give exactly one attempt, so the
        // POST is never resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        // One request queue is kept for the fragment and stopped when it is destroyed.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        // Null when onCreateView never ran; closes the database opened there.
        if (dbManager != null)
            dbManager.close();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Stopping halts the dispatch of queued requests; clearing the field makes a later
            // call build a new queue.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

}
