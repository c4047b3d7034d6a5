/*
 * Requests the logged-in student's submitted regular live exercises from the server and fills a
 * grid with them. onCreateView sets up the view and database, then getExerciseData posts a paged
 * request (offset 0, limit 6) through a Volley queue reused across calls. A successful response is
 * parsed record by record into ExerciseModel objects, merged into the adapter's list and redrawn,
 * and it also clears the loading flags. Grid clicks route to a view-more screen or to one item's
 * detail screen. The database is closed with the view and the queue is stopped with the fragment.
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

public class FragmentRegularLiveSubmitted extends Fragment {
    private GridView gridview;
    private Context context;
    private String testCreationDate,activity_id,activity_name,activity_primary_id,abacusTestType,maxRow,maxDigit,maxDecimal,result,totalQuestions,abacusTestCode,id_id,abacusTestCategory,errorDesc;
    private TextView  txt_Message;
    private RequestQueue requestQueue;
    private DBManager dbManager;
    /**
     * Set to true when a request starts and back to false once a response parses, whether it held
     * records or not.
     */
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;
    String userName="User Name";
    private String id="kdkjhsdf";
    ExerciseAdapterForSubmitted exerciseAdapter;
    private List<ExerciseModel> listOfExercise;
    /**
     * Starts true and is cleared only after a non-empty page has been merged into the list.
     */
    private boolean mHasRequestedMore = true;
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Reset per view and increased by one for each record parsed, so it equals the number of items
     * added since onCreateView.
     */
    private int currentItem =0;

    /**
     * Required public no-argument constructor used when the framework recreates the fragment;
     * context is left null.
     */
    public FragmentRegularLiveSubmitted() {
    }

    /**
     * The list created here is replaced in onCreateView, so only the context outlives this
     * constructor.
     */
    public FragmentRegularLiveSubmitted(Context context) {
        this.context = context;
        listOfExercise = new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular_submitted, container, false);
        dbManager = new DBManager(requireActivity());
        // Opened per view and closed in onDestroyView; moving either call would leave the two out
        // of step.
        dbManager.open();
        currentItem = 0;
        // A new list per view prevents items from a previous view being shown twice when the
        // fragment returns.
        listOfExercise= new ArrayList<>();
        gridview = (GridView) view.findViewById(R.id.gridview);
        txt_Message= view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);
        // The adapter holds this exact list instance; the response handler appends to it and then
        // calls notifyDataSetChanged.
        exerciseAdapter= new ExerciseAdapterForSubmitted(getActivity(),listOfExercise);
        gridview.setAdapter(exerciseAdapter);
        // Loads the first six records. With "INIT", an empty result replaces the grid with the
        // no-results message.
        getExerciseData("0","6","INIT");


        gridview.setOnItemClickListener((parent, v, position, id_id) -> {
            // A six-record first page fills indexes 0 to 5, and tapping index 5 opens the
            // view-more screen with SUB "Regular" instead of that item.
            if(position==5){
                startActivity(new Intent(getActivity(), ViewMorePageActivity.class).putExtra("TYPE","LIVE SUBMITTED").putExtra("SUB","Regular"));
            }else {
                // Sends the tapped position as a string plus the model's JSON, which is the whole
                // array of the page the item came from.
                startActivity(new Intent(getActivity(), ListOfSubmittedExercise.class).putExtra("INDEX", "" + position).putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
            }
        });
        return view;

    }

    private void getExerciseData(String offset,String limit,String u_flag){
        // Marks a request as in flight; both outcomes of a successful parse set it back to false.
        loadingMore = true;
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        // Not cancellable by the user; each response path calls dismiss.
        pDialog.show();
        
        // Gathers this call's records. They reach listOfExercise only after every record parses,
        // so a failure leaves the grid untouched.
        List<ExerciseModel> moreListOfExercise = new ArrayList<>();
        moreListOfExercise.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> "+response);
                    // Log in chunks so long responses are not truncated
                    int maxLogSize = 1000;
                    // Example: 3200 characters give i = 0 to 3 and chunks [0,1000), [1000,2000),
                    // [2000,3000), [3000,3200).
                    for(int i = 0; i <= response.length() / maxLogSize; i++) {
                        int start = i * maxLogSize;
                        int end = (i+1) * maxLogSize;
                        end = end > response.length() ? response.length() : end;
                        Log.e("RESPONSE", "REGUlat"+response.substring(start, end));
                    }
                    try {
                        // Parsing starts at the first "{" to skip any leading text. With no brace,
                        // indexOf is -1 and substring throws into the catch.
                        int jsonIndex= response.indexOf("{");
                        JSONObject jsonObject = new JSONObject(response.substring(jsonIndex));
                        JSONArray jsonResponse = jsonObject.getJSONArray("result");

                        // An empty JSONArray prints as "[]", which marks a page with no records.
                        if(jsonResponse.toString().equals("[]")){
                            loadingMore=false;
                            // Only a "MORE" load leaves the grid in place when nothing comes back.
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
                                // All models from one response carry the same full array text.
                                exerciseModel.setJsonObjectIs(jsonResponse.toString());
                                // "answers" is JSON stored as a string and is parsed separately. A
                                // missing abacusTestType throws before the merge.
                                JSONObject jsonObjectAnswers= new JSONObject(jsonResponse.getJSONObject(i).getString("answers"));
                                exerciseModel.setAbacusTestType(jsonObjectAnswers.getString("abacusTestType"));
                                moreListOfExercise.add(exerciseModel);
                                currentItem = currentItem + 1;
                            }
                            listOfExercise.addAll(moreListOfExercise);
                            exerciseAdapter.notifyDataSetChanged();
                            // Reached only after a non-empty page merges; the empty-page branch
                            // leaves this flag as it was.
                            mHasRequestedMore = false;
                        }
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Log.e("SUBMITTEDEX-->", " Exception --> "+e);
                        // Skips the error dialog when the fragment has detached and getActivity()
                        // is null.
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
                    // Logs the Volley error before the user-facing dialog, then the progress
                    // dialog is dismissed either way.
                    Log.e("SUBMITTEDEX-->", " -->error  "+error);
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
                // Falls back to "0" when no student id is stored.
                String studentId = preferences.getString("StudentId","0");
                Map<String, String> params = new HashMap<>();
                // This value asks the shared endpoint for the regular live list; the flash and
                // oral fragments send different u_flag values.
                params.put("u_flag","get_completed_excercise_live_offset");
                params.put("limit",limit);
                params.put("offset",offset);
                params.put("student_id",studentId);
                Log.e("SUBMITTEDEX-->", " -->params  "+params);
                return params;
            }
        };
        // Created on the first call and reused afterwards.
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
        // The null check guards a fragment that never queued a request; stopping keeps queued
        // requests from running after destruction.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


}
