/*
 * Loads the logged-in student's submitted live oral exercises, requested from the server under the
 * "sound" flag, and lists them in a grid. onCreateView prepares the view and the database and then
 * calls getExerciseData for the first six records. The response handler parses each record into an
 * ExerciseModel and merges the batch into the list the adapter reads. Clicks on that list open
 * either a view-more screen or one item's details. onDestroyView closes the database and onDestroy
 * stops the shared request queue.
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

public class FragmentOralLiveSubmitted extends Fragment {
    private GridView gridview;
    private Context context;
    private String testCreationDate,activity_id,activity_name,activity_primary_id,abacusTestType,maxRow,maxDigit,maxDecimal,result,totalQuestions,abacusTestCode,id_id,abacusTestCategory,errorDesc;
    private TextView  txt_Message;
    private RequestQueue requestQueue;

    private DBManager dbManager;
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;
    String userName="User Name";
    private String id="kdkjhsdf";
    /**
     * Reset to 0 with each new view and increased once per record parsed from a response.
     */
    private int currentItem =0;

    ExerciseAdapterForSubmitted exerciseAdapter;

    private List<ExerciseModel> listOfExercise;

    /**
     * The no-argument form the framework calls when it recreates the fragment; context stays null
     * and the list is created later in onCreateView.
     */
    public FragmentOralLiveSubmitted() {
    }

    /**
     * The list set here is overwritten in onCreateView before the adapter is built.
     */
    public FragmentOralLiveSubmitted(Context context) {
        this.context = context;
        listOfExercise = new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular_submitted, container, false);
        // requireActivity throws IllegalStateException when the fragment is not attached, whereas
        // getActivity would return null.
        dbManager = new DBManager(requireActivity());
        // Paired with the close in onDestroyView, so every view that opens the database also
        // closes it.
        dbManager.open();
        currentItem = 0;
        // Rebuilt for every view so that returning to the fragment starts from an empty grid
        // rather than repeating old items.
        listOfExercise= new ArrayList<>();
        gridview = (GridView) view.findViewById(R.id.gridview);
        txt_Message= view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);
        // The adapter keeps a reference to listOfExercise; later responses add to that same list
        // and then notify the adapter.
        exerciseAdapter= new ExerciseAdapterForSubmitted(requireActivity(),listOfExercise);
        gridview.setAdapter(exerciseAdapter);
        // Requests offset "0" with limit "6"; "INIT" makes an empty result show the no-results
        // message.
        getExerciseData("0","6","INIT");


        gridview.setOnItemClickListener((parent, v, position, id_id) -> {
            // Index 5 is the sixth cell, the last one a six-record first page can fill; tapping it
            // opens the view-more screen with SUB "Sound".
            if(position==5){
                startActivity(new Intent(requireActivity(), ViewMorePageActivity.class).putExtra("TYPE","LIVE SUBMITTED").putExtra("SUB","Sound"));
            }else {
                // The extra JSONIS is the full array text of the item's page, not one record;
                // INDEX is the tapped position as a string.
                startActivity(new Intent(requireActivity(), ListOfSubmittedExercise.class).putExtra("INDEX", "" + position).putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
            }
        });

        return view;

    }
    private void getExerciseData(String offset,String limit,String u_flag){
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        // The progress dialog cannot be dismissed by the user; both response paths dismiss it.
        pDialog.show();

        // Records from this call only; they are merged into listOfExercise after the whole loop
        // succeeds.
        List<ExerciseModel> moreListOfExercise = new ArrayList<>();
        moreListOfExercise.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> "+response);
                    // Log in chunks so long responses are not truncated
                    int maxLogSize = 1000;
                    // Example: a 1000-character response gives i = 0 and 1; the first pass logs
                    // [0,1000) and the second logs an empty chunk.
                    for(int i = 0; i <= response.length() / maxLogSize; i++) {
                        int start = i * maxLogSize;
                        int end = (i+1) * maxLogSize;
                        // Clamps the last chunk's end so substring never runs past the response
                        // length.
                        end = Math.min(end, response.length());
                        Log.e("RESPONSE", "ORAL"+response.substring(start, end));
                    }
                    try {
                        // Everything before the first "{" is dropped. A response with no brace
                        // makes substring throw, which lands in the catch.
                        int jsonIndex= response.indexOf("{");
                        JSONObject jsonObject = new JSONObject(response.substring(jsonIndex));
                        JSONArray jsonResponse = jsonObject.getJSONArray("result");
                        // An empty result array prints as "[]", so this string test detects a page
                        // with no records.
                        if(jsonResponse.toString().equals("[]")){
                            loadingMore=false;
                            // Only a "MORE" load keeps the grid visible on an empty result.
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
                                exerciseModel.setExcercise_type(jsonResponse.getJSONObject(i).getString("excercise_type"));
                                exerciseModel.setTimeStamp(jsonResponse.getJSONObject(i).getString("timestamp"));
                                exerciseModel.setActivityId(jsonResponse.getJSONObject(i).getString("activity_id"));
                                exerciseModel.setActivityName(jsonResponse.getJSONObject(i).getString("activity_name"));
                                exerciseModel.setActivityPrimaryId(jsonResponse.getJSONObject(i).getString("activity_primary_id"));
                                // Each model from one response stores the same complete array
                                // text.
                                exerciseModel.setJsonObjectIs(jsonResponse.toString());
                                // The "answers" value is a JSON string that needs its own parse. A
                                // failure here aborts the loop before the merge, so the list stays
                                // as it was.
                                JSONObject jsonObjectAnswers= new JSONObject(jsonResponse.getJSONObject(i).getString("answers"));
                                exerciseModel.setAbacusTestType(jsonObjectAnswers.getString("abacusTestType"));
                                moreListOfExercise.add(exerciseModel);
                                currentItem = currentItem + 1;
                            }
                            listOfExercise.addAll(moreListOfExercise);
                            exerciseAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> "+e);
                        // getActivity() is null once the fragment has detached, so the error
                        // dialog is shown only while it is still attached.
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
                    // Covers network and server failures; the progress dialog is closed even when
                    // the error dialog is skipped.
                    if (getActivity() != null) {
                        SweetAlertDialog pDialog1 = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        pDialog1 .setTitleText("Oops...")
                                .setContentText("Something went wrong"+"\n"+"try again!")
                                .show();
                    }
                    pDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences preferences = requireActivity().getSharedPreferences("USERIFOLOGIN",Context.MODE_PRIVATE);
                // "0" is sent as the student id when none is stored under "StudentId".
                String studentId = preferences.getString("StudentId","0");
                Map<String, String> params = new HashMap<>();
                // Asks the shared endpoint for the sound list, which this fragment shows as oral
                // exercises.
                params.put("u_flag","get_completed_excercise_live_sound_offset");
                params.put("limit",limit);
                params.put("offset",offset);
                params.put("student_id",studentId);
                Log.e("SUBMITTEDEX-->", " -->params  "+params);
                return params;
            }
        };
        // Built on the first request and reused for later ones; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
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
        // Null only if no request was ever made. Stopping the queue halts its dispatchers so
        // nothing runs after destruction.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
