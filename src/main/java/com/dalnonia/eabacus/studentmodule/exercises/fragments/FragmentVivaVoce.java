/*
 * Fetches the signed-in student's sound exercises from the server, saves each exercise's questions
 * through DBManagerSound and shows one grid cell per exercise. onCreateView opens the database,
 * wires the grid click handler and starts the fetch. The response handler fills listOfExercise,
 * which the adapter and the click handler both index by grid position. Tapping a cell opens a
 * dialog where the student picks an answer mode; Continue then starts one of two activities with
 * that exercise's ids, type, speed and interval. The database stays open from onCreateView until
 * onDestroyView.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises.viva_voce.LandScapeVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises.viva_voce.VivaVoceActivity;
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
 * The exercise list and the chosen mode are fields, not locals, because the network callback fills
 * the list and the dialog listeners later read both.
 */
public class FragmentVivaVoce extends Fragment {
    private GridView gridview;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    Context context;
    String userName = "User Name";

    private TextView txt_Message;
    private DBManagerSound dbManager;
    private String id = "kdkjhsdf";
    /**
     * Replaced with a new empty list on every fetch and filled in server order, so grid position n
     * is element n.
     */
    List<ExerciseModel> listOfExercise;
    /**
     * Scratch values for the exercise row being parsed; each loop pass overwrites them before its
     * inserts.
     */
    private String id_id, activity_primary_id, activity_id, activity_name, abacusTestCode,
            abacusTestCategory, testCreationDate, abacusTestType, totalQuestions, result, errorDesc, maxDigit, maxRow,
            maxDecimal, excercise_type;
    /**
     * Reset to "NO" on every tap. Any value other than "IMAGED_ABACUS" leads to the landscape
     * activity, including when no radio button is picked.
     */
    String selectedMode="ABACUS";

    public FragmentVivaVoce() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so onCreateView takes
     * context from the host activity.
     */
    public FragmentVivaVoce(Context context) {
        this.context = context;
        // Calling this constructor with a null context throws here, before any view exists.
        this.sharedPreferences = this.context.getSharedPreferences("Frag", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View otherView = inflater.inflate(R.layout.fragregular, container, false);
        // Replaces any context given to the constructor, so later preference writes use the host
        // activity.
        context = requireActivity();

        dbManager = new DBManagerSound(getActivity());
        // Paired with the close in onDestroyView. The response handler inserts through this
        // manager, so it must be open before getExerciseData runs below.
        dbManager.open();
        gridview = (GridView) otherView.findViewById(R.id.gridview);

        txt_Message = (TextView) otherView.findViewById(R.id.txt_Message);
        // Hidden until a response shows an empty result list.
        txt_Message.setVisibility(View.GONE);
        gridview.setOnItemClickListener((parent, v, position, id) ->
        {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.mode_selection_dialog_layout);
            dialog.setCancelable(true);
            final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rdg_AnswerMode);
            final RadioButton rd_ImagedAbacus = (RadioButton) dialog.findViewById(R.id.rd_ImagedAbacus);
            final RadioButton rd_Abacus = (RadioButton) dialog.findViewById(R.id.rd_Abacus);
            // No mode is selected until the user picks one
            selectedMode = "NO";
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // checkedId is -1 when the group is cleared, so that case leaves selectedMode
                // unchanged.
                boolean isChecked = radioButton != null && checkedId > -1;

                if (isChecked) {
                    if (radioButton == rd_ImagedAbacus) {
                        selectedMode = "IMAGED_ABACUS";
                    } else if (radioButton == rd_Abacus) {
                        selectedMode = "ABACUS";
                    }
                }
            });
            final View btn_continue = dialog.findViewById(R.id.btn_continue);
            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Marks in the "Frag" preferences, under FRAGMENTIS = "1", that a launch
                    // started from this screen. The write uses apply, so it is asynchronous and
                    // runs before the activity starts.
                    if (context != null) {
                        sharedPreferences = context.getSharedPreferences("Frag", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putString("FRAGMENTIS", "1");
                        editor.apply();
                    }
                    // An empty speed becomes 1; otherwise the text is parsed, so "2.5" gives 2.5.
                    // Text that is not a number makes parseDouble throw inside this click handler.
                    GlobalTemp.stringToPass = listOfExercise.get(position).getSpeed().equals("") ? 1 : Double.parseDouble(listOfExercise.get(position).getSpeed());
                    // Both branches send the same extras, with ISRESTART and ISREPEAT both "NO".
                    // Only the target activity differs.
                    if(selectedMode.equals("IMAGED_ABACUS")){
                        startActivity(new Intent(getActivity(), VivaVoceActivity.class).putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                .putExtra("ID_ID", listOfExercise.get(position).getId_id()).putExtra("ISRESTART", "NO")
                                .putExtra("TYPE", listOfExercise.get(position).getExcercise_type()).putExtra("SPEED", listOfExercise.get(position).getSpeed())
                                .putExtra("INTERVAL", listOfExercise.get(position).getS_interval()).putExtra("ISREPEAT", "NO"));
                    }else{
                        startActivity(new Intent(getActivity(), LandScapeVivaVoceActivity.class).putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                .putExtra("ID_ID", listOfExercise.get(position).getId_id()).putExtra("ISRESTART", "NO")
                                .putExtra("TYPE", listOfExercise.get(position).getExcercise_type()).putExtra("SPEED", listOfExercise.get(position).getSpeed())
                                .putExtra("INTERVAL", listOfExercise.get(position).getS_interval()).putExtra("ISREPEAT", "NO"));
                    }

                }
            });
            final View btn_cancel = dialog.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
        // A different preferences file from the "USERIFOLOGIN" file that getParams reads for
        // student_id.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String uId = sharedPreferences.getString("SUSER_ID", "0");
        getExerciseData(uId);

        return otherView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the manager opened in onCreateView, so a new view opens a fresh one.
        dbManager.close();
    }

    private void getExerciseData(final String id) {
        // Non-cancellable progress dialog. Both the response and error paths dismiss it, including
        // when parsing throws.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // Each call creates a new request queue, stopped once its request completes.
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // Cleared before the request is sent, so a tap that arrives before the response finds an
        // empty list.
        listOfExercise = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        // Parsing starts at the first '{', so any text before the JSON object is
                        // skipped. For example, "x{\"result\":[]}" parses as {"result":[]}. With
                        // no '{', indexOf gives -1, substring throws, and the catch below logs it.
                        JSONObject jsnobject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsnobject.getJSONArray("result");
                        // Compares the serialized array with "[]", which is true only when the
                        // server returned no exercises.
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
                                // The "questions" field is a JSON string, not a nested object, so
                                // it is parsed a second time to reach the test metadata and
                                // question array.
                                JSONObject jsonObject01 = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                                JSONArray abacusTestDataArray = jsonObject01.getJSONArray("abacusTestData");
                                abacusTestCode = jsonObject01.getString("abacusTestCode");
                                abacusTestCategory = jsonObject01.getString("abacusTestCategory");
                                testCreationDate = jsonObject01.getString("testCreationDate");
                                // Overwrites the value read on the previous line, so the row's
                                // timestamp is what gets stored with the questions.
                                testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                                excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                                abacusTestType = jsonObject01.getString("abacusTestType");
                                totalQuestions = jsonObject01.getString("totalQuestions");
                                result = jsonObject01.getString("result");
                                errorDesc = jsonObject01.getString("errorDesc");
                                maxDigit = jsonObject01.getString("maxDigit");
                                maxRow = jsonObject01.getString("maxRow");
                                maxDecimal = jsonObject01.getString("maxDecimal");
                                // Store every question of this exercise locally
                                for (int j = 0; j < abacusTestDataArray.length(); j++) {
                                    // One insert per question. An exercise with 10 entries in
                                    // abacusTestData writes 10 rows, each repeating the exercise
                                    // metadata and tagged "NORMAL".
                                    dbManager.insert(abacusTestCode, abacusTestCategory, testCreationDate,
                                            abacusTestType, totalQuestions, result, errorDesc, maxDigit, maxRow, maxDecimal,
                                            abacusTestDataArray.getJSONObject(j).getString("quesNum"),
                                            abacusTestDataArray.getJSONObject(j).getString("quesAns"),
                                            abacusTestDataArray.getJSONObject(j).getString("questions"),
                                            activity_primary_id, activity_id,
                                            activity_name, id_id, "NORMAL",
                                            jsonArray.getJSONObject(i).getString("speed"),
                                            jsonArray.getJSONObject(i).getString("s_interval")
                                    );
                                }
                                // One model per exercise, however many questions it has. The speed
                                // and interval stored here are the values the click handler later
                                // sends as extras.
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
                            // The adapter is set only after the whole loop finishes. If any row
                            // fails to parse, the grid keeps its previous adapter, although rows
                            // inserted before the failure stay in the database.
                            gridview.setAdapter(new ExerciseAdapter(getActivity(), listOfExercise));
                        }
                    } catch (Exception ex) {
                        // Catches any parse or lookup failure, such as a missing key, so the
                        // dismiss and stop below still run.
                        Log.e("GETEXERCISE_SOUND-->", " Exception --> " + ex);
                    }
                    pDialog.dismiss();
                    // Stops the queue created for this call once its single request is done.
                    requestQueue.stop();
                }, error -> {
            Log.e("GETEXERCISE_SOUND-->", " -->error  " + error);
            // The error dialog needs a live activity, so it is skipped if the fragment has already
            // been detached.
            if (getActivity() != null) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("We Are Unable To Fetch Activities!");
                sweetAlertDialog.show();
            }
            pDialog.dismiss();
            requestQueue.stop();
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sent as POST form fields: u_flag selects the server operation and student_id
                // comes from the login preferences, defaulting to "0".
                SharedPreferences preferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "get_sound_excercise");
                params.put("student_id", preferences.getString("StudentId", "0"));
                Log.e("GETEXERCISE_SOUND-->", " -->params  " + params);
                return params;
            }
        };
        // 12,500 ms timeout, no retries and no backoff, so one timeout goes straight to the error
        // handler.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        requestQueue.add(stringRequest);

    }
}
