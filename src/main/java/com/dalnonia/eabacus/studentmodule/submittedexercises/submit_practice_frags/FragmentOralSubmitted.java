/*
 * Fetches the signed-in student's submitted sound practice exercises and shows them as grid tiles.
 * The steps match the other submitted-list fragments. onCreateView opens DBManager, binds
 * ExerciseAdapterForSubmitted to a fresh listOfExercise, and requests six entries from offset 0.
 * The Volley response handler turns each result entry into an ExerciseModel, appends the batch to
 * the shared list and refreshes the grid. Tapping a tile opens the view-more screen with SUB set
 * to Sound, or the detail screen for that tile.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises.submit_practice_frags;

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

public class FragmentOralSubmitted extends Fragment {
    /**
     * The fields written in this class are overwritten once per parsed entry, so they end up
     * holding the last entry's values.
     */
    private String abacusTestCategory, errorDesc, activity_primary_id, result, testCreationDate, abacusTestCode, maxRow, maxDigit, maxDecimal, totalQuestions, id_id, activity_id, activity_name, abacusTestType;

    private TextView txt_Message;
    private RequestQueue requestQueue;
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;
    ExerciseAdapterForSubmitted exerciseAdapter;
    String userName = "User Name";
    private String id = "kdkjhsdf";
    /**
     * Counts the models built since the view was created; onCreateView sets it back to 0.
     */
    private int currentItem = 0;
    /**
     * Shared by reference with exerciseAdapter; the grid shows whatever this list holds after
     * notifyDataSetChanged.
     */
    private List<ExerciseModel> listOfExercise;
    private Context context;
    private DBManager dbManager;
    private GridView gridview;

    public FragmentOralSubmitted() {
    }

    /**
     * The list made here is replaced in onCreateView, so only the stored context outlasts
     * construction.
     */
    public FragmentOralSubmitted(Context context) {
        this.context = context;
        this.listOfExercise = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragregular_submitted,
                container, false);

        // Paired with close in onDestroyView, one open per created view.
        dbManager = new DBManager(getActivity());
        dbManager.open();

        currentItem = 0;
        // Made before the adapter so the adapter and the response handler work on the same list
        // instance.
        listOfExercise = new ArrayList<>();

        gridview = rootView.findViewById(R.id.gridview);
        txt_Message = rootView.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);

        exerciseAdapter = new ExerciseAdapterForSubmitted(getActivity(), listOfExercise);
        gridview.setAdapter(exerciseAdapter);

        // First page: offset 0, limit 6, load type INIT, so an empty reply switches to the
        // no-results message.
        getExerciseData("0", "6", "INIT");

        // the sixth tile opens the full list, the others open the chosen exercise
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            // With six entries requested, index 5 is the last tile, and it leads to the full list
            // rather than to a single entry.
            if (position == 5) {
                startActivity(new Intent(getActivity(), ViewMorePageActivity.class)
                        .putExtra("TYPE", "PRACTICE SUBMITTED").putExtra("SUB", "Sound"));
            } else {
                // The detail screen gets the tile index as text together with the full result
                // array stored on that model.
                startActivity(new Intent(getActivity(), ListOfSubmittedExercise.class).putExtra("INDEX", "" + position)
                        .putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
            }
        });
        return rootView;

    }

    /**
     * Posts a request for limit entries starting at offset while a non-cancellable progress dialog
     * is shown. An empty result sets the message unless LOADTYPE is MORE. Otherwise every entry is
     * parsed and added. Any parse error or network error ends in the Oops dialog, and the progress
     * dialog is closed on every path.
     */
    private void getExerciseData(String offset, String limit, String LOADTYPE) {
        SweetAlertDialog pdialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pdialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pdialog.setTitleText("Please Wait...!");
        pdialog.setCancelable(false);
        pdialog.setCanceledOnTouchOutside(false);
        pdialog.show();

        // Entries are collected here first, so listOfExercise only grows once every entry has
        // parsed without error.
        List<ExerciseModel> tempArray = new ArrayList<>();
        tempArray.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> " + response);

                    try {
                        // Text before the first brace is dropped. With no brace, substring gets -1
                        // and throws, which the catch turns into the error dialog.
                        JSONObject jsonObject = new
                                JSONObject(response.substring(response.indexOf("{")));

                        JSONArray jsonarray = jsonObject.getJSONArray("result");

                        // An empty JSONArray prints as exactly [], which marks a reply with no
                        // submissions.
                        if (jsonarray.toString().equals("[]")) {

                            loadingMore = false;
                            if (!LOADTYPE.equals("MORE")) {
                                txt_Message.setVisibility(View.VISIBLE);
                                txt_Message.setText("No Submitted Activities Found!");
                                gridview.setVisibility(View.GONE);
                            }

                        } else {

                            loadingMore = false;
                            txt_Message.setVisibility(View.GONE);

                            gridview.setVisibility(View.VISIBLE);

                            for (int i = 0; i < jsonarray.length(); i++) {

                                ExerciseModel exerciseModel = new ExerciseModel();

                                String excercise_type = jsonarray.getJSONObject(i).getString("excercise_type");
                                String timeStamp = jsonarray.getJSONObject(i).getString("timestamp");
                                activity_id = jsonarray.getJSONObject(i).getString("activity_id");
                                activity_name = jsonarray.getJSONObject(i).getString("activity_name");
                                activity_primary_id = jsonarray.getJSONObject(i).getString("activity_primary_id");

                                // answers arrives as a JSON string, so it is parsed again to read
                                // abacusTestType; a missing key throws and aborts the whole batch.
                                String answersArray = jsonarray.getJSONObject(i).getString("answers");

                                JSONObject AnswerJsonObject = new JSONObject(answersArray);

                                abacusTestType = AnswerJsonObject.getString("abacusTestType");

                                exerciseModel.setExcercise_type(excercise_type);
                                exerciseModel.setTimeStamp(timeStamp);
                                exerciseModel.setActivityId(activity_id);
                                exerciseModel.setActivityName(activity_name);
                                exerciseModel.setActivityPrimaryId(activity_primary_id);
                                // The whole array text is stored on each model so the detail
                                // screen can look the entry up by INDEX.
                                exerciseModel.setJsonObjectIs(jsonarray.toString());
                                exerciseModel.setAbacusTestType(abacusTestType);

                                tempArray.add(exerciseModel);
                                Log.e("SUBMITTEDLIVE", " abacusTestType--> " + abacusTestType);
                                currentItem++;

                            }

                            listOfExercise.addAll(tempArray);
                            exerciseAdapter.notifyDataSetChanged();

                        }

                    } catch (Exception ex) {
                        pdialog.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> " + ex);
                        if (getActivity() != null) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\ntry again!")
                                    .show();
                        }
                    }
                    // Closes the progress dialog after the success path and after the catch.
                    pdialog.dismiss();
                }, error -> {
            // getActivity is null once the fragment is detached, and then no dialog can be shown,
            // so only the progress dialog is dismissed.
            if (getActivity() != null) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\ntry again!")
                        .show();
            }
            pdialog.dismiss();

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these parameters when it builds the POST body. The sound flag picks
                // this fragment's listing, and StudentId defaults to 0 when absent from
                // USERIFOLOGIN.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_completed_excercise_sound_offset");
                params.put("limit", limit);
                params.put("offset", offset);

                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("SUBMITTEDEX-->", " -->params  " + params);

                return params;
            }
        };

        // One queue per fragment, created lazily and reused by later calls.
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
            // Stops the queue's dispatchers when the fragment is destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
