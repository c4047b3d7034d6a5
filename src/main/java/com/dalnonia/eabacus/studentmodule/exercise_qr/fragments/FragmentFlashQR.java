/*
 * Loads the student's QR flash exercises from the server, caches their questions locally and shows
 * them in a grid from which one is launched. onCreateView opens the DBManagerFlash store, wires
 * the grid click handler and then calls getExerciseData, whose POST response writes one database
 * row per question and fills listOfExercise, the list behind the grid adapter. A grid tap opens a
 * mode dialog; Continue records FRAGMENTIS as "2" in the "Frag" preferences and starts one of four
 * activities, picked by the item's activity category and the chosen mode. Grid positions index
 * into listOfExercise, so the list and the adapter must stay in step.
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

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRLandScapeFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRLandScapeScrollingFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.flash.QRScrollingFlashActivity;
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

/**
 * The click handler reads the mutable fields selectedMode and listOfExercise, so they hold the
 * state of the latest dialog and the latest fetch.
 */
public class FragmentFlashQR extends Fragment {

    private GridView gridview;
    private String result, errorDesc;
    String userName = "User Name";
    /**
     * Starts as "ABACUS" but each grid tap resets it to "NO" before the dialog shows; only a radio
     * choice sets it to a real mode.
     */
    String selectedMode = "ABACUS";
    private DBManagerFlash dbManager;
    private String excercise_type;

    /**
     * Scratch fields overwritten for every exercise in the response loop; after a fetch they hold
     * the values of the last exercise parsed.
     */
    private String abacusTestType, abacusTestCode, abacusTestCategory, testCreationDate, totalQuestions, maxDigit, maxRow, maxDecimal;

    // id_id, activity_primary_id, activity_id are stored with each question in the local db
    private String id_id;
    private String activity_primary_id;
    private String activity_id;

    // activity name is stored in the local db
    private String activity_name;

    private TextView txt_Message;
    /**
     * Rebuilt empty at the start of each fetch and filled in response order, so index i matches
     * grid position i in ExerciseAdapter.
     */
    List<ExerciseModel> listOfExercise;

    private String id = "kdkjhsdf";
    Context context;

    /**
     * Static, so it outlives any single fragment instance; it is built from the application
     * context on first use.
     */
    private static RequestQueue requestQueue;


    /**
     * Only this constructor sets context up front. With the no-argument constructor, context is
     * taken from the activity when the view is created.
     */
    public FragmentFlashQR(Context context) {
        this.context = context;
        // Opened here for early use; the Continue handler fetches the same "Frag" preferences
        // again from context before writing.
        sharedPreferences = context.getSharedPreferences("Frag", Context.MODE_PRIVATE);
    }

    public FragmentFlashQR() {

    }

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Order matters here: the database and views are set up first, the click handler is attached,
     * and only then does getExerciseData start the request that fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragregular, container, false);

        // With the no-argument constructor, context is still null here, so the hosting activity
        // fills it; later preference writes depend on it.
        if (context == null) {
            context = getActivity();
        }

        // The database must be open before getExerciseData runs, because its response handler
        // inserts rows through dbManager.
        dbManager = new DBManagerFlash(getActivity());
        dbManager.open();

        gridview = view.findViewById(R.id.gridview);
        txt_Message = view.findViewById(R.id.txt_Message);
        // Hidden until the response shows whether the server returned any exercises.
        txt_Message.setVisibility(View.GONE);


        // Each tap builds a fresh mode dialog; position is captured by the nested listeners to
        // look up the tapped exercise.
        gridview.setOnItemClickListener((arg0, arg1, position, arg3) -> {

            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.mode_selection_dialog_layout);
            dialog.setCancelable(true);

            final RadioGroup radioGroup;
            final RadioButton imagedAbacus, abacus;

            radioGroup = dialog.findViewById(R.id.rdg_AnswerMode);
            imagedAbacus = dialog.findViewById(R.id.rd_ImagedAbacus);
            abacus = dialog.findViewById(R.id.rd_Abacus);
            // Reset on every tap: pressing Continue without choosing a button leaves "NO", which
            // is not IMAGED_ABACUS and so falls to a landscape activity.
            selectedMode = "NO";

            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // checkedId is -1 when the group is cleared, and the lookup can return null, so
                // the mode only changes for a real button.
                if (checkedRadioButton != null && checkedId > -1) {

                    if (checkedRadioButton == imagedAbacus) {

                        selectedMode = "IMAGED_ABACUS";


                    } else if (checkedRadioButton == abacus) {

                        selectedMode = "ABACUS";

                    }

                }

            });

            // Continue does the work: it saves the fragment flag, closes the dialog and starts an
            // activity for the tapped exercise.
            dialog.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The FRAGMENTIS flag is written only when a context exists; apply saves it
                    // asynchronously, and navigation goes ahead either way.
                    if (context != null) {
                        sharedPreferences = context.getSharedPreferences("Frag", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putString("FRAGMENTIS", "2");
                        editor.apply();
                    }

                    dialog.dismiss();

                    // Category "flash" with IMAGED_ABACUS starts QRFlashActivity, and "flash" with
                    // any other mode starts QRLandScapeFlashActivity; any other category starts
                    // QRScrollingFlashActivity for IMAGED_ABACUS or
                    // QRLandScapeScrollingFlashActivity otherwise. Example: category "scroll" with
                    // mode "NO" opens QRLandScapeScrollingFlashActivity.
                    if (listOfExercise.get(position).getActivity_category().equals("flash")) {

                        if (selectedMode.equals("IMAGED_ABACUS")) {

                            // All four launches pass the same extras from the tapped model;
                            // ISRESTART and ISREPEAT are always "NO" from this screen.
                            startActivity(new Intent(getActivity(), QRFlashActivity.class)
                                    .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                    .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                    .putExtra("ISRESTART", "NO")
                                    .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                    .putExtra("SPEED", listOfExercise.get(position).getSpeed())
                                    .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                    .putExtra("ISREPEAT", "NO")
                            );

                        } else {

                            startActivity(new Intent(getActivity(), QRLandScapeFlashActivity.class)
                                    .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                    .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                    .putExtra("ISRESTART", "NO")
                                    .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                    .putExtra("SPEED", listOfExercise.get(position).getSpeed())
                                    .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                    .putExtra("ISREPEAT", "NO")
                            );

                        }
                    } else {

                        if (selectedMode.equals("IMAGED_ABACUS")) {

                            startActivity(new Intent(getActivity(), QRScrollingFlashActivity.class)
                                    .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                    .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                    .putExtra("ISRESTART", "NO")
                                    .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                    .putExtra("SPEED", listOfExercise.get(position).getSpeed())
                                    .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                    .putExtra("ISREPEAT", "NO")
                            );

                        } else {

                            startActivity(new Intent(getActivity(), QRLandScapeScrollingFlashActivity.class)
                                    .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                    .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                    .putExtra("ISRESTART", "NO")
                                    .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                    .putExtra("SPEED", listOfExercise.get(position).getSpeed())
                                    .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                    .putExtra("ISREPEAT", "NO")
                            );

                        }
                    }

                }
            });

            // Cancel only closes the dialog; selectedMode keeps its value until the next tap
            // resets it.
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            dialog.show();

        });
        // Runs on every view creation, so returning to this fragment fetches the list again and
        // inserts its questions again.
        getExerciseData();

        return view;
    }

    private void getExerciseData() {

        // A non-cancellable progress dialog blocks the screen until the success or the error
        // callback dismisses it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);

        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Replaced before sending, so a refetch never appends to the previous list.
        listOfExercise = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETEXERCISE_FLASH-->", " response --> " + response);

                    try {

                        // Drops any text before the first '{'; a response with no '{' makes
                        // indexOf return -1, substring throws, and the catch shows the error
                        // dialog.
                        String json_toBeConverted = response.substring(response.indexOf('{'));
                        JSONObject json_from_response = new JSONObject(json_toBeConverted);
                        JSONArray jsonArray = json_from_response.getJSONArray("result");

                        // An empty result array shows the message view instead of the grid;
                        // nothing is inserted and no adapter is set.
                        if (jsonArray.toString().equals("[]")) {

                            txt_Message.setVisibility(View.VISIBLE);
                            gridview.setVisibility(View.GONE);

                        } else {

                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);
                            Log.e("GETEXERCISE_SOUND-->", " jsonArray --> " + jsonArray);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // These four identifiers are copied into every question row of
                                // this exercise.
                                id_id = jsonArray.getJSONObject(i).getString("id");
                                activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                                activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                                activity_name = jsonArray.getJSONObject(i).getString("activity_name");


                                // The questions field is itself a JSON string, so it is parsed a
                                // second time; a missing key anywhere throws JSONException and
                                // stops the whole loop.
                                JSONObject question_json = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                                JSONArray data = question_json.getJSONArray("abacusTestData");
                                abacusTestCode = question_json.getString("abacusTestCode");
                                abacusTestCategory = question_json.getString("abacusTestCategory");
                                testCreationDate = question_json.getString("testCreationDate");

                                // Overwrites the value just read: rows store the outer item's
                                // timestamp, while the inner testCreationDate read only requires
                                // that key to exist.
                                testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                                excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");

                                abacusTestType = question_json.getString("abacusTestType");
                                totalQuestions = question_json.getString("totalQuestions");
                                result = question_json.getString("result");
                                errorDesc = question_json.getString("errorDesc");
                                maxDigit = question_json.getString("maxDigit");
                                maxRow = question_json.getString("maxRow");
                                maxDecimal = question_json.getString("maxDecimal");

                                // One database row per question, each repeating the exercise
                                // header fields; an exercise with 10 questions adds 10 rows, and
                                // its speed and interval are copied onto each.
                                for (int j = 0; j < data.length(); j++) {

                                    dbManager.insert(abacusTestCode, abacusTestCategory, testCreationDate,
                                            abacusTestType, totalQuestions, result, errorDesc, maxDigit,
                                            maxRow, maxDecimal, data.getJSONObject(j).getString("quesNum"),
                                            data.getJSONObject(j).getString("quesAns"),
                                            data.getJSONObject(j).getString("questions"),
                                            activity_primary_id,
                                            activity_id,
                                            activity_name,
                                            id_id,
                                            "NORMAL",
                                            jsonArray.getJSONObject(i).getString("speed"),
                                            jsonArray.getJSONObject(i).getString("s_interval"));
                                }

                                // The model takes its identifiers straight from the array item and
                                // its type fields from the values parsed above for this same
                                // exercise.
                                ExerciseModel exerciseModel = new ExerciseModel();
                                exerciseModel.setSpeed(jsonArray.getJSONObject(i).getString("speed"));
                                exerciseModel.setActivity_category(jsonArray.getJSONObject(i).getString("activity_category"));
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

                            // The adapter is set only after the loop completes; if an exception
                            // stops it partway, rows already inserted stay in the database but the
                            // grid is not updated.
                            gridview.setAdapter(new ExerciseAdapter(getActivity(), listOfExercise));
                        }
                    } catch (Exception e) {
                        Log.e("GETEXERCISE_SOUND-->", " Exception --> " + e);
                        // The null check covers a response arriving after the fragment has left
                        // its activity.
                        if (getActivity() != null) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...").setContentText("We Are Unable To Fetch Activities!").show();
                        }
                    }

                    // Reached after both the normal path and any caught exception, so the progress
                    // dialog closes once the response is handled.
                    pDialog.dismiss();
                },
                error -> {
                    Log.e("GETEXERCISE_SOUND-->", " -->error  " + error);

                    if (getActivity() != null) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...").setContentText("We Are Unable To Fetch Activities!").show();
                    }
                    // The error callback closes the progress dialog too, so a network failure also
                    // unblocks the screen.
                    pDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                SharedPreferences SharedPreferences1 = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                String user_id = SharedPreferences1.getString("StudentId", "0");

                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_qr_excercise_flash");
                params.put("student_id", user_id);

                Log.e("GETEXERCISE_SOUND-->", " -->params  " + params);

                return params;
            }
        };

        // Timeout of 12500 ms, zero retries and a 0.0 backoff multiplier, so the POST is sent once
        // and a slow server goes straight to the error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));
        // All fetches share one request queue.
        if (requestQueue == null) {
            // Built from the application context, so the static queue does not keep this activity
            // alive.
            requestQueue = Volley.newRequestQueue(requireActivity().getApplicationContext());
        }
        // add only queues the request; the callbacks run later on the main thread, after this
        // method has returned.
        requestQueue.add(stringRequest);
    }
}
