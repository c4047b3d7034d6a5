/*
 * Lists a student's submitted sound (oral) practice activities in a grid, using the same flow as
 * the other submitted-exercise fragments in this package. onCreateView opens DBManager, binds
 * ExerciseAdapterForSubmitted to a new empty list and requests the first six rows with the "sound"
 * server flag. The response handler parses each row into an ExerciseModel, appends the rows to the
 * adapter's list and toggles between the grid and a "no activities" message. A tap on position 5
 * opens ViewMorePageActivity with SUB "Sound", and any other position opens
 * ListOfSubmittedExercise.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises.submit_QR_frag;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRFragmentOralSubmitted extends Fragment {

    /**
     * Set to false by every successful reply, whether empty or not.
     */
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;
    String userName = "User Name";
    private Context context;
    private List<ExerciseModel> listOfExercise;
    private GridView gridview;
    private TextView txt_Message;
    private RequestQueue requestQueue;
    private String id = "kdkjhsdf";
    /**
     * Running count of rows parsed since the view was created; reset in onCreateView.
     */
    private int currentItem = 0;
    private DBManager dbManager;

    private String id_id, activity_id, activity_name, activity_primary_id,
            maxRow, maxDigit, maxDecimal, abacusTestType, abacusTestCategory,
            totalQuestions, result, abacusTestCode, errorDesc, testCreationDate;
    ExerciseAdapterForSubmitted exerciseAdapter;

    /**
     * The fragment framework re-creates fragments through this public no-argument constructor; the
     * list is only created later, in onCreateView.
     */
    public QRFragmentOralSubmitted() {

    }

    /**
     * The list made here is replaced in onCreateView before the adapter is bound.
     */
    public QRFragmentOralSubmitted(Context context) {
        this.context = context;
        listOfExercise = new ArrayList<>();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragregular_submitted, container, false);

        // Paired with close in onDestroyView, so each created view opens exactly one connection.
        dbManager = new DBManager(getActivity());
        dbManager.open();
        currentItem = 0;
        // A new list for each view means that after a re-creation, rows loaded again from offset 0
        // are not appended to old ones.
        listOfExercise = new ArrayList<>();

        gridview = (GridView) view.findViewById(R.id.gridview);
        txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);

        // The adapter and the response handler share this list object, which is why rows are added
        // to it and not assigned.
        exerciseAdapter = new ExerciseAdapterForSubmitted(getActivity(), listOfExercise);
        gridview.setAdapter(exerciseAdapter);

        // Requests rows 0 to 5; in "INIT" mode an empty result shows the message in place of the
        // grid.
        getExerciseData("0", "6", "INIT");

        gridview.setOnItemClickListener((parent, v, position, id) -> {

            // The sixth tile opens the full list of submitted activities
            if (position == 5) {

                startActivity(new Intent(getActivity(), ViewMorePageActivity.class)
                        .putExtra("TYPE", "PRACTICE SUBMITTED")
                        .putExtra("SUB", "Sound"));


            } else {
                // Sends the tapped index as a string along with the whole page's JSON array, which
                // every model in this page shares. For example, position 0 sends INDEX "0" and all
                // returned rows.
                startActivity(new Intent(getActivity(), ListOfSubmittedExercise.class)
                        .putExtra("INDEX", "" + position)
                        .putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
            }

        });

        return view;
    }

    /**
     * Posts offset, limit and the saved student id, then fills listOfExercise from the "result"
     * array; mode decides only what an empty result does to the screen.
     */
    private void getExerciseData(String offset, String limit, String mode) {

        // A non-cancellable progress dialog blocks input until one of the callbacks dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Collects this reply's rows so they reach the shared list in one step, after the whole
        // array has parsed.
        List<ExerciseModel> temp = new ArrayList<>();
        temp.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> " + response);

                    try {

                        // Skip anything the server prints before the JSON body
                        String jsonStr = response.substring(response.indexOf('{'));
                        // A body with no '{' makes substring throw, which goes to the catch block
                        // and its error dialog.
                        JSONObject obj = new JSONObject(jsonStr);
                        JSONArray array = obj.getJSONArray("result");

                        // The serialized array equals "[]" exactly when it has no elements.
                        if (array.toString().equals("[]")) {

                            loadingMore = false;

                            // In "MORE" mode an empty page just marks the end, so existing tiles
                            // stay visible.
                            if (!mode.equals("MORE")) {
                                txt_Message.setVisibility(View.VISIBLE);
                                txt_Message.setText("No Submitted Activities Found!");
                                gridview.setVisibility(View.GONE);
                            }
                        } else {

                            loadingMore = false;

                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);

                            for (int i = 0; i < array.length(); i++) {

                                ExerciseModel exerciseModel = new ExerciseModel();

                                JSONObject jsonObject = array.getJSONObject(i);
                                exerciseModel.setExcercise_type(jsonObject.getString("excercise_type"));
                                exerciseModel.setTimeStamp(jsonObject.getString("timestamp"));
                                exerciseModel.setActivityId(jsonObject.getString("activity_id"));
                                exerciseModel.setActivityName(jsonObject.getString("activity_name"));
                                exerciseModel.setActivityPrimaryId(jsonObject.getString("activity_primary_id"));
                                // Each model keeps the whole array string; the receiving screen
                                // gets this together with the index.
                                exerciseModel.setJsonObjectIs(array.toString());
                                // The nested "answers" value is itself JSON text; a missing
                                // "abacusTestType" throws before addAll, so a single bad row drops
                                // the whole reply.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("answers"));
                                String abTestType = jsonObject1.getString("abacusTestType");
                                exerciseModel.setAbacusTestType(abTestType);
                                temp.add(exerciseModel);
                                Log.e("SUBMITTEDLIVE", " abacusTestType--> " + abTestType);
                                currentItem++;

                            }
                            listOfExercise.addAll(temp);
                            exerciseAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        // The fragment may already be detached when the reply comes, so the alert
                        // is shown only while getActivity() is non-null.
                        pDialog.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> " + e);
                        if (getActivity() != null) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\ntry again!")
                                    .show();
                        }
                    }
                    // Closes the progress dialog whether parsing succeeded or failed.
                    pDialog.dismiss();

                },
                error -> {

                    // Volley errors leave the list unchanged and only show the alert.
                    if (getActivity() != null) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\ntry again!")
                                .show();
                    }
                    pDialog.dismiss();
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Runs when Volley builds the request body, so getActivity() must be non-null at
                // that point; the id defaults to "0" when none is saved.
                SharedPreferences prefsLogin = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // Selects the sound variant of the completed-exercise query.
                params.put("u_flag", "get_completed_excercise_sound_offset");
                params.put("limit", limit);
                params.put("offset", offset);
                params.put("student_id", prefsLogin.getString("StudentId", "0"));
                Log.e("SUBMITTEDEX-->", " -->params  " + params);
                return params;
            }

        };

        // One queue per fragment instance, created lazily and reused by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(stringRequest);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the connection opened in onCreateView.
        dbManager.close();
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Stopping halts dispatch of any requests still in the queue.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
