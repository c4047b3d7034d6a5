/*
 * Shows the first page of a student's submitted flash practice activities as a grid of tiles. When
 * the view is created it opens the local DBManager, binds the adapter to an empty list and calls
 * getExerciseData, which posts to the shared server URL and appends the parsed rows to that same
 * list. Tapping the tile at position 5 opens ViewMorePageActivity for the full flash list, and any
 * other tile opens ListOfSubmittedExercise with its index and the page's JSON. The database is
 * closed with the view, and the Volley queue is stopped when the fragment is destroyed.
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

public class QRFragmentFlashSubmitted extends Fragment {

    /**
     * Paging flag; each successful reply sets it to false, whether or not rows came back.
     */
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;
    String userName = "User Name";
    private Context context;
    private List<ExerciseModel> listOfExercise;
    private GridView gridview;
    private TextView txt_Message;
    private RequestQueue requestQueue;
    private String id="kdkjhsdf";
    /**
     * Counts rows parsed since the view was created; it is reset in onCreateView and increased
     * once per row.
     */
    private int currentItem = 0;
    private DBManager dbManager;

    private String id_id,activity_id, activity_name, activity_primary_id,
            maxRow, maxDigit, maxDecimal, abacusTestType, abacusTestCategory,
            totalQuestions, result, abacusTestCode, errorDesc, testCreationDate;

    ExerciseAdapterForSubmitted exerciseAdapter;
    /**
     * Public no-argument constructor, which the fragment framework needs to re-create the
     * fragment; listOfExercise stays null here until onCreateView runs.
     */
    public QRFragmentFlashSubmitted() {

    }

    /**
     * Stores the context and makes a list, but onCreateView replaces listOfExercise with a new
     * one, so the adapter never sees the list created here.
     */
    public QRFragmentFlashSubmitted(Context context) {
        this.context = context;
        listOfExercise = new ArrayList<>();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragregular_submitted, container, false);

        // Opened here and closed in onDestroyView, so the connection lives exactly as long as this
        // view.
        dbManager = new DBManager(getActivity());
        dbManager.open();

        currentItem = 0;
        gridview = (GridView) view.findViewById(R.id.gridview);
        txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);

        // A fresh list on every view creation, together with currentItem reset to 0, means a
        // re-created view reloads from offset 0 into an empty grid instead of appending
        // duplicates.
        listOfExercise = new ArrayList<>();

        // The adapter keeps this same list; the response handler appends to it and calls
        // notifyDataSetChanged, so replacing the list after this line would leave the grid showing
        // stale data.
        exerciseAdapter = new ExerciseAdapterForSubmitted(getActivity(), listOfExercise);
        gridview.setAdapter(exerciseAdapter);

        // Offset 0 and limit 6 ask for at most six rows; mode "INIT" means an empty reply swaps
        // the grid for the "no activities" message.
        getExerciseData("0", "6", "INIT");


        gridview.setOnItemClickListener((parent, v, position, id) -> {

            // The sixth tile opens the full list of submitted activities
            if (position == 5) {

                startActivity(new Intent(getActivity(), ViewMorePageActivity.class)
                        .putExtra("TYPE", "PRACTICE SUBMITTED")
                        .putExtra("SUB", "Flash"));


            } else {
                // Position indexes listOfExercise, whose order matches the server array because
                // rows are appended in order; the extra carries the whole page's array, since
                // every model stores that same string. For example, tapping tile 2 sends INDEX "2"
                // plus all rows.
                startActivity(new Intent(getActivity(), ListOfSubmittedExercise.class)
                        .putExtra("INDEX", "" + position)
                        .putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
            }


        });

        return view;
    }

    /**
     * Offset and limit are passed through to the server as strings; mode "MORE" keeps the current
     * grid on an empty reply, while any other mode replaces it with the message.
     */
    private void getExerciseData(String offset, String limit, String mode) {

        // The dialog cannot be cancelled, so the screen stays blocked until the success or error
        // callback dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Rows from this reply are gathered here first and added to the shared list in one addAll,
        // so the adapter is notified once per reply.
        List<ExerciseModel> temp = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    // Volley delivers this callback on the main thread, so the views below can be
                    // changed directly.
                    Log.e("SUBMITTEDEX-->", " --> " + response);

                    try {

                        // Skip anything the server prints before the JSON body
                        String jsonStr=response.substring(response.indexOf('{'));
                        // If the body has no '{', indexOf returns -1 and substring throws, which
                        // lands in the catch and shows the error dialog. For example,
                        // "Notice{"result":[]}" is cut to start at the brace.
                        JSONObject obj = new JSONObject(jsonStr);
                        JSONArray array = obj.getJSONArray("result");

                        // Checking the serialized form against "[]" is the same as checking for a
                        // zero-length array.
                        if (array.toString().equals("[]")) {

                            loadingMore = false;

                            // An empty reply in "MORE" mode only means no further rows, so the
                            // tiles already shown are kept.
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
                                // Every model stores the entire array, not just its own element.
                                exerciseModel.setJsonObjectIs(array.toString());
                                // "answers" holds a JSON string nested inside the row, so it is
                                // parsed a second time; if it is missing or malformed, the
                                // exception skips the addAll below, so no row from this reply
                                // reaches the grid.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("answers"));
                                String abTestType=jsonObject1.getString("abacusTestType");
                                exerciseModel.setAbacusTestType(abTestType);
                                temp.add(exerciseModel);
                                Log.e("SUBMITTEDLIVE", " abacusTestType--> " + abTestType);
                                currentItem++;

                            }
                            listOfExercise.addAll(temp);
                            exerciseAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        // Any parse or key error ends here; getActivity() is checked because the
                        // fragment may have been detached before the reply arrived.
                        pDialog.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> " + e);
                        if (getActivity() != null) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\ntry again!")
                                    .show();
                        }
                    }
                    // Reached on both the success path and the caught-failure path, so the
                    // progress dialog never stays open after a reply.
                    pDialog.dismiss();

                },
                error -> {

                    // A network or HTTP failure adds no rows; the grid keeps whatever it showed
                    // before.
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

                // Volley calls this while it builds the POST body, so the fragment must still be
                // attached here; the student id comes from the login preferences and falls back to
                // "0".
                SharedPreferences prefsLogin = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // This flag selects the flash variant of the completed-exercise query on the
                // shared SERVER_URL.
                params.put("u_flag", "get_completed_excercise_flash_offset");
                params.put("limit", limit);
                params.put("offset", offset);
                params.put("student_id", prefsLogin.getString("StudentId", "0"));
                Log.e("SUBMITTEDEX-->", " -->params  " + params);
                return params;
            }

        };

        // Created on the first call and reused by later calls on the same fragment instance.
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
            // Stopping the queue halts its dispatchers, so no further requests from this fragment
            // are sent after it is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
