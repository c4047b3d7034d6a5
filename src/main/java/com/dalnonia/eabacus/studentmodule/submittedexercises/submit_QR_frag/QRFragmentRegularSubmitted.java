/*
 * Shows the first page of a student's submitted regular practice activities as a grid of tiles.
 * onCreateView opens DBManager, binds ExerciseAdapterForSubmittedQR to a fresh list and calls
 * getExerciseData, which posts the "get_completed_excercise_offset" flag with offset 0 and limit
 * 6. The reply's "result" rows become ExerciseModel objects that are appended to the adapter's
 * list, and the paging flags loadingMore and mHasRequestedMore are updated along the way. Position
 * 5 in the grid opens ViewMorePageActivity with SUB "Regular", and other positions open
 * ListOfSubmittedExercise. DBManager follows the view's lifetime and the Volley queue follows the
 * fragment's.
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
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ExerciseAdapterForSubmittedQR;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRFragmentRegularSubmitted extends Fragment {
    private Context context;
    private List<ExerciseModel>listOfExercise;
    private GridView gridview;
    private TextView txt_Message;
    private RequestQueue requestQueue;
    private String id = "kdkjhsdf";
    /**
     * Number of rows parsed since the view was created; reset to 0 in onCreateView.
     */
    private int currentItem=0;
    private DBManager dbManager;

    private String id_id,activity_id, activity_name, activity_primary_id,
            maxRow, maxDigit, maxDecimal, abacusTestType, abacusTestCategory,
            totalQuestions, result, abacusTestCode, errorDesc, testCreationDate;

    ExerciseAdapterForSubmittedQR exerciseAdapter;

    /**
     * Public no-argument constructor, which the fragment framework needs for re-creation; the list
     * is created in onCreateView.
     */
    public QRFragmentRegularSubmitted(){

    }
    /**
     * onCreateView replaces the list made here, so only the context stored here outlives view
     * creation.
     */
    public QRFragmentRegularSubmitted(Context context) {
        this.context = context;
        listOfExercise = new ArrayList<>();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragregular_submitted,container,false);

        // Opened for each new view and closed in onDestroyView.
        dbManager = new DBManager(getActivity());
        dbManager.open();
        currentItem = 0;
        // Starting from an empty list avoids duplicate tiles when the view is re-created and the
        // first page is fetched again.
        listOfExercise = new ArrayList<>();

        gridview = (GridView) view.findViewById(R.id.gridview);
        txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);

        // Unlike the flash and sound fragments, this one uses the QR variant of the adapter; it
        // holds this same list, so rows must be added to it and not reassigned.
        exerciseAdapter = new ExerciseAdapterForSubmittedQR(getActivity(), listOfExercise);
        gridview.setAdapter(exerciseAdapter);

        // Loads at most six rows from offset 0; "INIT" mode shows the message when nothing comes
        // back.
        getExerciseData("0", "6","INIT");

        gridview.setOnItemClickListener((parent, v, position, id) -> {


            // The sixth tile opens the full list of submitted activities
            if(position == 5){
                startActivity(new Intent(getActivity(), ViewMorePageActivity.class)
                        .putExtra("TYPE","PRACTICE SUBMITTED")
                        .putExtra("SUB","Regular"));


            }else {
                // The index is sent as a string together with the full page array that every model
                // stores; positions match array order because rows are appended in order.
                startActivity(new Intent(getActivity(), ListOfSubmittedExercise.class)
                        .putExtra("INDEX",""+position)
                        .putExtra("JSONIS",listOfExercise.get(position).getJsonObjectIs()));
            }


        });

        return view;
    }



    /**
     * offset and limit go straight into the POST parameters; only mode "MORE" keeps the grid
     * visible on an empty reply.
     */
    private void getExerciseData(String offset, String limit, String mode) {

        // Marks a load as in progress; each successful reply clears it again.
        loadingMore = true;

        // Blocks the screen until the success or error callback dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Holds this reply's rows until the whole array has parsed, so a failure midway adds none
        // of them.
        List<ExerciseModel> temp = new ArrayList<>();
        temp.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> " + response);

                    try {

                        // Skip anything the server prints before the JSON body
                        String jsonStr=response.substring(response.indexOf('{'));
                        // If the body contains no '{', substring(-1) throws and the catch block
                        // shows the error dialog.
                        JSONObject obj = new JSONObject(jsonStr);
                        JSONArray array = obj.getJSONArray("result");

                        // Equal to "[]" only for an array with no elements.
                        if (array.toString().equals("[]")) {

                            loadingMore = false;


                            // For "MORE" requests an empty page leaves the existing tiles alone.
                            if(!mode.equals("MORE")){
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
                                // Stores the entire page array on each model, not just its own
                                // row.
                                exerciseModel.setJsonObjectIs(array.toString());
                                // "answers" arrives as JSON text inside the row and is parsed
                                // again; a missing key throws and skips the addAll below.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("answers"));
                                String abTestType=jsonObject1.getString("abacusTestType");
                                exerciseModel.setAbacusTestType(abTestType);
                                Log.e("SUBMITTEDLIVE", " abacusTestType--> " + abTestType);
                                temp.add(exerciseModel);
                                currentItem++;
                            }

                            listOfExercise.addAll(temp);
                            exerciseAdapter.notifyDataSetChanged();

                            // Cleared only after a non-empty page has been added; empty or failed
                            // replies leave it unchanged.
                            mHasRequestedMore = false;



                        }

                    } catch (Exception e) {
                        // Any parse or key failure ends here; the alert needs a live activity,
                        // hence the null check.
                        pDialog.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> " + e);
                        if (getActivity() != null) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\ntry again!")
                                    .show();
                        }
                    }
                    // Runs after both the try body and the catch block, so the dialog closes on
                    // every reply.
                    pDialog.dismiss();

                },
                error -> {
                    // On a network or HTTP error the error is logged, no rows are added and the
                    // grid keeps its previous contents.
                    Log.e("SUBMITTEDEX-->", " -->error  " + error);
                    if (getActivity() != null) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\ntry again!")
                                .show();
                    }
                    pDialog.dismiss();

                }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley calls this while building the body, so the fragment must still be
                // attached; StudentId falls back to "0" when the preferences have none.
                SharedPreferences prefsLogin = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_completed_excercise_offset");
                params.put("limit", limit);
                params.put("offset", offset);
                params.put("student_id", prefsLogin.getString("StudentId", "0"));
                Log.e("SUBMITTEDEX-->", " -->params  " + params);
                return params;
            }

        };

        // One lazily created queue per fragment instance, shared by all calls.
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
        if (requestQueue != null) {
            // Stops the queue's dispatchers so nothing more is sent after destruction.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private int previousTotal = 0; // The total number of items in the dataset after the last load

    /**
     * Starts true and is not changed by the code above.
     */
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int currentPage = 0;
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;
    String userName = "User Name";

    /**
     * Starts true and is set to false after each page that contained rows.
     */
    private boolean mHasRequestedMore = true;

}
