/*
 * Fetches the logged-in student's submitted live flash exercises from the server and shows them in
 * a grid. onCreateView builds the view, opens the local database and immediately asks for the
 * first page (offset 0, limit 6). getExerciseData posts that request through a Volley queue
 * created on first use, parses each returned record into an ExerciseModel, appends the batch to
 * the list the adapter reads, and refreshes the grid. Tapping a cell opens either the view-more
 * screen or the detail screen for that item. The database is closed in onDestroyView and the queue
 * is stopped in onDestroy, matching where each is set up.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises.submit_live_frags;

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

public class FragmentFlashLiveSubmitted extends Fragment {
    private GridView gridview;
    private Context context;
    private String testCreationDate,activity_id,activity_name,activity_primary_id,abacusTestType,maxRow,maxDigit,maxDecimal,result,totalQuestions,abacusTestCode,id_id,abacusTestCategory,errorDesc;
    private TextView  txt_Message;
    private RequestQueue requestQueue;
    private DBManager dbManager;
    private List<ExerciseModel> listOfExercise;
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;
    String userName="User Name";
    private String id="kdkjhsdf";
    ExerciseAdapterForSubmitted exerciseAdapter;

    /**
     * Counts the models added since the view was built: it is reset in onCreateView and goes up by
     * one per parsed record.
     */
    private int currentItem =0;
    /**
     * The framework uses this public no-argument constructor to recreate the fragment; in that
     * case context stays null and the list is made in onCreateView.
     */
    public FragmentFlashLiveSubmitted() {
    }

    /**
     * The list made here is replaced in onCreateView, so it never reaches the adapter.
     */
    public FragmentFlashLiveSubmitted(Context context) {
        this.context = context;
        listOfExercise = new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular_submitted, container, false);
        dbManager = new DBManager(getActivity());
        // Opened here and closed in onDestroyView, which ties the database connection to the
        // view's lifetime.
        dbManager.open();
        currentItem = 0;
        gridview = (GridView) view.findViewById(R.id.gridview);
        txt_Message= view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);
        // A fresh list for each view keeps re-entry from duplicating items. The adapter gets this
        // same instance because responses append to it in place.
        listOfExercise= new ArrayList<>();
        exerciseAdapter= new ExerciseAdapterForSubmitted(getActivity(),listOfExercise);
        gridview.setAdapter(exerciseAdapter);
        // First page: offset "0", limit "6". The "INIT" flag matters only for an empty result,
        // where any flag other than "MORE" shows the no-results message.
        getExerciseData("0","6","INIT");

        gridview.setOnItemClickListener((parent, v, position, id_id) -> {
            // With a first-page limit of 6, index 5 is the last cell that load can fill, so
            // tapping it opens the flash view-more screen instead of that item's details.
            if(position==5){
                startActivity(new Intent(getActivity(), ViewMorePageActivity.class).putExtra("TYPE","LIVE SUBMITTED").putExtra("SUB","Flash"));
            }else {
                // JSONIS carries the whole result array of the page the item came from, and the
                // tapped position goes with it as a string in INDEX.
                startActivity(new Intent(getActivity(), ListOfSubmittedExercise.class).putExtra("INDEX", "" + position).putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
            }
        });
        return view;

    }

    private void getExerciseData(String offset,String limit,String u_flag){
        // The dialog cannot be cancelled, so it stays up until the response or error handler
        // dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        
        // Holds only this call's parsed items. They join listOfExercise after every record has
        // parsed, so one bad record leaves the grid unchanged.
        List<ExerciseModel> moreListOfExercise = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> "+response);
                    // Log in chunks so long responses are not truncated
                    int maxLogSize = 1000;
                    // Example: a 2500-character response gives i = 0, 1, 2 and chunks [0,1000),
                    // [1000,2000), [2000,2500). At an exact multiple such as 2000, the last pass
                    // logs an empty chunk.
                    for(int i = 0; i <= response.length() / maxLogSize; i++) {
                        int start = i * maxLogSize;
                        int end = (i+1) * maxLogSize;
                        end = end > response.length() ? response.length() : end;
                        Log.e("RESPONSE", "Flash"+response.substring(start, end));
                    }
                    try {
                        // Skips any text before the JSON object. If there is no "{", indexOf
                        // returns -1, substring throws, and the catch shows the error dialog.
                        int jsonIndex= response.indexOf("{");
                        JSONObject jsonObject = new JSONObject(response.substring(jsonIndex));
                        JSONArray jsonResponse = jsonObject.getJSONArray("result");
                        // An empty JSONArray serializes as "[]", which is how an empty page is
                        // recognized here.
                        if(jsonResponse.toString().equals("[]")){
                            loadingMore=false;
                            // A "MORE" call that finds nothing keeps the current grid; any other
                            // flag swaps the grid for the message.
                            if(!u_flag.equals("MORE")){
                                txt_Message.setVisibility(View.VISIBLE);
                                txt_Message.setText("No Submitted Activities Found!");
                                gridview.setVisibility(View.GONE);
                            }
                        }else {
                            loadingMore=false;
                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                ExerciseModel exerciseModel = new ExerciseModel();
                                exerciseModel.setTimeStamp(jsonResponse.getJSONObject(i).getString("timestamp"));
                                exerciseModel.setExcercise_type(jsonResponse.getJSONObject(i).getString("excercise_type"));
                                exerciseModel.setActivityId(jsonResponse.getJSONObject(i).getString("activity_id"));
                                exerciseModel.setActivityName(jsonResponse.getJSONObject(i).getString("activity_name"));
                                exerciseModel.setActivityPrimaryId(jsonResponse.getJSONObject(i).getString("activity_primary_id"));
                                exerciseModel.setJsonObjectIs(jsonResponse.toString());
                                // "answers" holds JSON as text, so it is parsed again to read
                                // abacusTestType. A bad or missing value throws into the catch
                                // before anything is merged.
                                JSONObject jsonObjectAnswers= new JSONObject(jsonResponse.getJSONObject(i).getString("answers"));
                                exerciseModel.setAbacusTestType(jsonObjectAnswers.getString("abacusTestType"));
                                moreListOfExercise.add(exerciseModel);
                                currentItem = currentItem + 1;
                            }
                            listOfExercise.addAll(moreListOfExercise);
                            // The adapter reads listOfExercise directly, so it has to be told that
                            // the list grew.
                            exerciseAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> "+e);
                        // The response may arrive after the fragment has detached, when
                        // getActivity() is null and no dialog can be built.
                        if (getActivity() != null) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\ntry again!")
                                    .show();
                        }
                    }
                    pDialog.dismiss();

                },
                error -> {
                    if (getActivity() != null) {
                        SweetAlertDialog pDialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        pDialog1 .setTitleText("Oops...")
                                .setContentText("Something went wrong"+"\n"+"try again!")
                                .show();
                    }
                    pDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences preferences = getActivity().getSharedPreferences("USERIFOLOGIN",Context.MODE_PRIVATE);
                // Sends "0" as the student id when the preference is absent.
                String studentId = preferences.getString("StudentId","0");
                Map<String, String> params = new HashMap<>();
                // This u_flag value picks the flash list on the shared endpoint; the oral and
                // regular fragments send their own values.
                params.put("u_flag","get_completed_excercise_live_flash_offset");
                params.put("limit",limit);
                params.put("offset",offset);
                params.put("student_id",studentId);
                Log.e("SUBMITTEDEX-->", " -->params  "+params);
                return params;
            }
        };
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
        // The null check covers a fragment destroyed before any request was queued. Stopping halts
        // the queue's dispatchers, so queued requests are not processed afterwards.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
