/*
 * Lists the student's flash exercises in a grid and launches the one tapped. onCreateView opens
 * the local flash database, wires the grid click handler and then starts getExerciseData.
 * getExerciseData posts to the server, stores every question as a row through DBManagerFlash and
 * fills listOfExercise, which both the adapter and the click handler index by position. A click
 * opens a mode dialog, and its choice together with the exercise's activity_category picks one of
 * four activities. The database stays open from onCreateView to onDestroyView, and the Volley
 * queue lives until onDestroy.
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
import com.dalnonia.eabacus.studentmodule.exercises.flash.FlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.LandScapeScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises.flash.ScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManagerFlash;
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

public class FragmentFlash extends Fragment {

    String userName = "User Name";

    private String id="kdkjhsdf";

    /**
     * Mode picked in the dialog: "IMAGED_ABACUS" or "ABACUS" once a radio button is checked. Each
     * dialog opening first resets it to "NO", so this initial value only holds before the first
     * grid click.
     */
    String selectedMode = "ABACUS";

    private DBManagerFlash dbManager;
    /**
     * Scratch fields that the response loop overwrites for every exercise, so after parsing they
     * hold the last exercise's values. Only abacusTestType and excercise_type reach each
     * ExerciseModel; the rest go only into the database rows.
     */
    private String abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestions, result, errorDesc, maxDigit, maxRow, maxDecimal, activity_primary_id, activity_id, activity_name, id_id,excercise_type;

    /**
     * Rebuilt by each getExerciseData call and given to the adapter in the same order, so a grid
     * click position indexes it directly.
     */
    List<ExerciseModel> listOfExercise;

    /**
     * The framework re-creates fragments through this no-arg constructor, so onCreateView takes
     * context from the host activity.
     */
    public FragmentFlash() {
    }

    private GridView gridview;
    private TextView txt_Message;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular, container, false);
        // Replaces any context given to the one-argument constructor with the host activity; the
        // Continue handler reads preferences through it.
        context = requireActivity();

        // Opened before getExerciseData runs below, because the response handler inserts through
        // it; it is closed again in onDestroyView.
        dbManager = new DBManagerFlash(getActivity());
        dbManager.open();

        gridview = view.findViewById(R.id.gridview);
        txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        // Stays hidden unless a fetch returns an empty result array.
        txt_Message.setVisibility(View.GONE);


        // Both dialog buttons' handlers capture position, so it still refers to the tapped
        // exercise when Continue is pressed later.
        gridview.setOnItemClickListener((parent, view1, position, id) -> {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.mode_selection_dialog_layout);
            dialog.setCancelable(true);
            RadioGroup rg = dialog.findViewById(R.id.rdg_AnswerMode);
            RadioButton rd_ImagedAbacus = dialog.findViewById(R.id.rd_ImagedAbacus);
            RadioButton rd_Abacus = dialog.findViewById(R.id.rd_Abacus);
            // Reset on every opening so a choice from an earlier dialog does not carry over. If
            // Continue is pressed with no button checked, "NO" fails the "IMAGED_ABACUS" test and
            // a LandScape activity starts.
            selectedMode = "NO";

            rg.setOnCheckedChangeListener((group, checkedId) -> {

                RadioButton rd = group.findViewById(checkedId);
                // RadioGroup reports -1 when its selection is cleared; that case, like a null
                // lookup, leaves selectedMode unchanged.
                if (rd != null && checkedId > -1) {

                    if(rd == rd_ImagedAbacus){
                        selectedMode = "IMAGED_ABACUS";
                    } else if (rd == rd_Abacus) {
                        selectedMode = "ABACUS";
                    }
                }
            });

            dialog.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if(context != null){
                        // Stores "2" under FRAGMENTIS in the "Frag" preferences before the launch;
                        // apply writes to disk asynchronously, and the in-memory value is updated
                        // at once.
                        sharedPreferences = context.getSharedPreferences("Frag", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();

                        editor.putString("FRAGMENTIS","2");
                        editor.apply();

                    }

                    dialog.dismiss();
                    // The comparison is case-sensitive, so only the exact category "flash" picks
                    // the plain flash pair and any other value picks the scrolling pair. Within
                    // each pair, IMAGED_ABACUS starts the activity without the LandScape prefix
                    // and any other mode starts the LandScape one. Example: category "flash" with
                    // Abacus checked starts LandScapeFlashActivity.
                    if (listOfExercise.get(position).getActivity_category().equals("flash")) {

                        if(selectedMode.equals("IMAGED_ABACUS")){
                            // All four launches send the same extras: the exercise's primary id,
                            // id, type, speed converted to a Double and interval, with ISRESTART
                            // and ISREPEAT both "NO".
                            startActivity(new Intent(getActivity(), FlashActivity.class)
                                    .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                    .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                    .putExtra("ISRESTART", "NO")
                                    .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                    .putExtra("SPEED", Double.valueOf(listOfExercise.get(position).getSpeed()))
                                    .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                    .putExtra("ISREPEAT", "NO"));
                        } else {

                            startActivity(new Intent(getActivity(), LandScapeFlashActivity.class)
                                    .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                    .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                    .putExtra("ISRESTART", "NO")
                                    .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                    .putExtra("SPEED", Double.valueOf(listOfExercise.get(position).getSpeed()))
                                    .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                    .putExtra("ISREPEAT", "NO"));
                        }

                    }
                    else
                    {
                            if(selectedMode.equals("IMAGED_ABACUS")){

                                startActivity(new Intent(getActivity(), ScrollingFlashActivity.class)
                                        .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                        .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                        .putExtra("ISRESTART", "NO")
                                        .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                        .putExtra("SPEED", Double.valueOf(listOfExercise.get(position).getSpeed()))
                                        .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                        .putExtra("ISREPEAT", "NO"));
                            } else {
                                startActivity(new Intent(getActivity(), LandScapeScrollingFlashActivity.class)
                                        .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                        .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                        .putExtra("ISRESTART", "NO")
                                        .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                        .putExtra("SPEED", Double.valueOf(listOfExercise.get(position).getSpeed()))
                                        .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                        .putExtra("ISREPEAT", "NO"));
                            }

                    }
                }
            });



            // Only closes the dialog; the mode chosen so far is discarded by the reset on the next
            // opening.
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();

        });


        // Runs last, once the grid, message view and database it touches are ready.
        getExerciseData();

        return view;
    }

    Context context;
    /**
     * Keeps the given context and loads the "Frag" preferences at construction; onCreateView later
     * swaps context for the host activity, and the Continue handler reloads the preferences.
     */
    public FragmentFlash(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("Frag", Context.MODE_PRIVATE);

    }


    private void getExerciseData() {

        // The progress dialog ignores back presses and outside taps, so it closes only through the
        // dismiss calls in the response and error listeners.
        final SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Replaced before the request is sent, so a repeated fetch does not append to entries from
        // an earlier one.
        listOfExercise = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                URLs.SERVER_URL,
                response -> {
                    Log.e("GETEXERCISE_FLASH-->", " response --> " + response);
                    try {

                        // skip anything the server prints before the JSON body
                        final String subStr = response.substring(response.indexOf('{'));
                        // When the response contains no '{', indexOf returns -1 and substring
                        // throws. The catch below logs that, and the grid keeps whatever it showed
                        // before.
                        JSONObject jsonObjectTest = new JSONObject(subStr);
                        JSONArray jsonArrayResponse = jsonObjectTest.getJSONArray("result");

                        // Compares the serialized array with "[]", so only an empty result array
                        // shows the message. A missing "result" key throws instead and ends up in
                        // the catch.
                        if(jsonArrayResponse.toString().equals("[]")){
                            txt_Message.setVisibility(View.VISIBLE);
                            gridview.setVisibility(View.GONE);

                        }else {
                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);

                            Log.e("GETEXERCISE_SOUND-->", " jsonArray --> " + jsonArrayResponse);

                            for (int i = 0; i < jsonArrayResponse.length(); i++) {

                                id_id = jsonArrayResponse.getJSONObject(i).getString("id");
                                activity_primary_id = jsonArrayResponse.getJSONObject(i).getString("activity_primary_id");//ACTIVITYPRIMARYID
                                activity_id = jsonArrayResponse.getJSONObject(i).getString("activity_id");
                                activity_name = jsonArrayResponse.getJSONObject(i).getString("activity_name");

                                // The "questions" field carries a JSON object serialized as a
                                // string, so it is parsed a second time. Its abacusTestData array
                                // supplies one database row per question.
                                JSONObject jsonObjectQues = new JSONObject(jsonArrayResponse.getJSONObject(i).getString("questions"));
                                JSONArray jsonArrayQuestions = jsonObjectQues.getJSONArray("abacusTestData");
                                abacusTestCode = jsonObjectQues.getString("abacusTestCode");
                                abacusTestCategory = jsonObjectQues.getString("abacusTestCategory");
                                testCreationDate = jsonObjectQues.getString("testCreationDate");
                                testCreationDate = jsonArrayResponse.getJSONObject(i).getString("timestamp");
                                excercise_type = jsonArrayResponse.getJSONObject(i).getString("excercise_type");
                                abacusTestType = jsonObjectQues.getString("abacusTestType");
                                totalQuestions = jsonObjectQues.getString("totalQuestions");
                                result = jsonObjectQues.getString("result");
                                errorDesc = jsonObjectQues.getString("errorDesc");
                                maxDigit = jsonObjectQues.getString("maxDigit");
                                maxRow = jsonObjectQues.getString("maxRow");
                                maxDecimal = jsonObjectQues.getString("maxDecimal");

                                for (int j = 0; j < jsonArrayQuestions.length(); j++) {
                                    // Each row repeats the exercise's header values and ids, adds
                                    // the question's number, answer and text, the fixed marker
                                    // "NORMAL", and the exercise speed and interval. Example: an
                                    // exercise whose abacusTestData has 10 entries adds 10 rows,
                                    // all with the same activity_primary_id.
                                    dbManager.insert(abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestions, result, errorDesc, maxDigit, maxRow, maxDecimal, jsonArrayQuestions.getJSONObject(j).getString("quesNum"), jsonArrayQuestions.getJSONObject(j).getString("quesAns"), jsonArrayQuestions.getJSONObject(j).getString("questions"), activity_primary_id, activity_id, activity_name, id_id, "NORMAL", jsonArrayResponse.getJSONObject(i).getString("speed"), jsonArrayResponse.getJSONObject(i).getString("s_interval"));

                                }

                                // One model per exercise whatever its question count, so grid
                                // position i corresponds to element i of the result array.
                                ExerciseModel exerciseModel = new ExerciseModel();
                                exerciseModel.setSpeed(jsonArrayResponse.getJSONObject(i).getString("speed"));
                                exerciseModel.setActivity_category(jsonArrayResponse.getJSONObject(i).getString("activity_category"));
                                exerciseModel.setS_interval(jsonArrayResponse.getJSONObject(i).getString("s_interval"));
                                exerciseModel.setId_id(jsonArrayResponse.getJSONObject(i).getString("id"));
                                exerciseModel.setTimeStamp(jsonArrayResponse.getJSONObject(i).getString("timestamp"));
                                exerciseModel.setActivityId(jsonArrayResponse.getJSONObject(i).getString("activity_id"));
                                exerciseModel.setActivityName(jsonArrayResponse.getJSONObject(i).getString("activity_name"));
                                exerciseModel.setActivityPrimaryId(jsonArrayResponse.getJSONObject(i).getString("activity_primary_id"));
                                exerciseModel.setAbacusTestType(abacusTestType);
                                exerciseModel.setExcercise_type(excercise_type);

                                listOfExercise.add(exerciseModel);

                            }
                            // The adapter is set only after the whole loop succeeds. An exception
                            // part-way leaves the rows already inserted in the database, but no
                            // new adapter is set.
                            ExerciseAdapter exerciseAdapter = new ExerciseAdapter(getActivity(), listOfExercise);
                            gridview.setAdapter(exerciseAdapter);
                        }


                    } catch (Exception e) {
                        Log.e("GETEXERCISE_SOUND-->", " Exception --> " + e);
                    }
                    // Placed outside the try so the progress dialog closes after both a successful
                    // parse and a caught failure.
                    pDialog.dismiss();
                }, error -> {
            Log.e("GETEXERCISE_SOUND-->", " -->error  " + error);
            // The error dialog needs an attached activity; when the fragment is detached, only the
            // log entry and the dismissal happen.
            if (getActivity() != null) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("We Are Unable To Fetch Activities!")
                        .show();
            }
            pDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the student id is read at
                // send time from the login preferences. Without a stored id, "0" is sent under
                // student_id alongside the get_flash_excercise flag.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);


                Map<String, String> params = new HashMap<String, String>();

                params.put("u_flag", "get_flash_excercise");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETEXERCISE_SOUND-->", " -->params  " + params);
                return params;
            }
        };
        // 12500 ms timeout, zero retries and a zero backoff multiplier give a single attempt.
        // After 12.5 seconds without a reply, the error listener shows the failure dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        // One queue is created per fragment and reused for each fetch.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(stringRequest);
    }

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private RequestQueue requestQueue;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null only if onCreateView never ran; closing here pairs with the open in onCreateView.
        if (dbManager != null) {
            dbManager.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads. Clearing the field makes a later getExerciseData
        // call build a new queue instead of adding to the stopped one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }




}
