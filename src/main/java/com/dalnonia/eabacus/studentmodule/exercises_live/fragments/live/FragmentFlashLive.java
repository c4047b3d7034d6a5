/*
 * Fetches the student's live flash activities with one Volley POST, stores every question of each
 * activity through DBManagerLiveSessionFlash and lists the activities in a grid. Tapping an
 * unlocked cell opens a mode dialog whose radio buttons set selectedMode. Its Continue button
 * hands this fragment and the tapped position to FragmentFlashLiveContinueListener, which reads
 * listOfExercise and selectedMode straight from the fragment. The list is rebuilt on each fetch
 * and only then given to the grid adapter, and onDestroy cancels the queued requests.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.fragments.live;

import android.app.Dialog;
import android.content.Context;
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
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.LiveSessionExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.live.DBManagerLiveSessionFlash;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFlashLive extends Fragment {

    Context context;
    /**
     * Items are added in response order, so a grid position is also an index into this list, and
     * the continue listener reads it by that index.
     */
    List<ExerciseModel> listOfExercise;
    SharedPreferences sharedPreferences;
    /**
     * These are package-private because the continue listener assigns and uses them to write the
     * FRAGMENTISLIVE flag.
     */
    SharedPreferences.Editor editor;

    /**
     * This constructor leaves context and sharedPreferences null; the continue listener takes the
     * preferences from the fragment's activity.
     */
    public FragmentFlashLive() {

    }

    /**
     * The FragLive preferences are opened at once from the given context, so a null context throws
     * here.
     */
    public FragmentFlashLive(Context context1) {
        this.context = context1;
        sharedPreferences = context1.getSharedPreferences("FragLive", Context.MODE_PRIVATE);
    }

    private TextView txt_Message;
    private GridView gridview;
    String userName = "User Name";
    /**
     * These scratch values are overwritten for every activity in the response loop, so after a
     * fetch they hold the last activity's values.
     */
    private String testCreationDate, abacusTestCode, abacusTestCategory, totalQuestions, result, errorDesc, abacusTestType, excercise_type, maxDigit, maxRow, maxDecimal, id_id, activity_id, activity_name, activity_primary_id;
    private String id = "kdkjhsdf";
    private DBManagerLiveSessionFlash dbManager;
    private RequestQueue requestQueue;

    /**
     * This value is shared with the mode dialog and the continue listener, and it is reset to NO
     * each time the dialog opens.
     */
    String selectedMode = "ABACUS";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular, container, false);
        // The helper is opened before the fetch below starts, because the response handler inserts
        // into it.
        dbManager = new DBManagerLiveSessionFlash(getActivity());
        dbManager.open();
        gridview = view.findViewById(R.id.gridview);
        txt_Message = view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);

        // Clicks can only come once the adapter is set, and that happens after listOfExercise is
        // filled, so position always indexes a filled list.
        gridview.setOnItemClickListener((parent, v, position, id) -> {
            // lock status "1" means the activity is open to the student
            if (listOfExercise.get(position).getLockStatus().equals("1")) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.mode_selection_dialog_layout);
                dialog.setCancelable(true);
                RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rdg_AnswerMode);
                RadioButton rd_ImagedAbacus = (RadioButton) dialog.findViewById(R.id.rd_ImagedAbacus);
                RadioButton rd_Abacus = (RadioButton) dialog.findViewById(R.id.rd_Abacus);
                // The mode is cleared so an earlier dialog's choice is not carried over; if no
                // radio is picked, the continue listener treats NO like ABACUS and opens the
                // landscape screens.
                selectedMode = "NO";
                radioGroup
                        .setOnCheckedChangeListener(
                                (group, checkedId) -> {

                                    RadioButton rb = group.findViewById(checkedId);
                                    // checkedId is -1 when the group is cleared, and a button
                                    // other than the two known ones leaves the mode unchanged.
                                    if (null != rb && checkedId > -1) {
                                        if (rb == rd_ImagedAbacus) {
                                            selectedMode = "IMAGED_ABACUS";
                                        } else if (rb == rd_Abacus) {
                                            selectedMode = "ABACUS";
                                        }
                                    }

                                });
                // The listener gets the fragment itself, not a copy of the mode, so it reads
                // selectedMode at the moment Continue is pressed.
                dialog.findViewById(R.id.btn_continue).setOnClickListener(new FragmentFlashLiveContinueListener(this, dialog, position));
                dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // Any lock status other than exactly "1", including a differently spaced value,
                // ends here.
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Activity is locked!")
                        .setContentText("")
                        .show();

            }
        });
        String SUser_Id = requireActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("SUSER_ID", "0");
        // The fetch starts as soon as the view exists, so the grid stays empty until the reply
        // arrives.
        getExerciseData(SUser_Id);
        return view;
    }

    /**
     * Shows a non-cancelable progress dialog, posts the get_flash_live_excercise request and
     * parses the reply into the database and listOfExercise; the progress dialog is dismissed on
     * success, on a parse failure and on a network error.
     */
    private void getExerciseData(String SUser_Id) {

        final SweetAlertDialog pDialog2;
        pDialog2 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog2.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog2.setTitleText("Please Wait...!");
        pDialog2.setCancelable(false);
        pDialog2.setCanceledOnTouchOutside(false);
        pDialog2.show();
        // A fresh list is made for each call, so a second fetch never appends to the first one's
        // items.
        listOfExercise = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GETLIVEEXERCISE-->", " --> " + response);
                        try {
                            // skip anything the server sends before the JSON body
                            JSONObject jsonObject1 = new JSONObject(response.substring(response.indexOf('{')));
                            JSONArray jsonArrayResult = jsonObject1.getJSONArray("result");
                            // An empty result shows txt_Message instead of the grid and leaves
                            // listOfExercise empty.
                            if (jsonArrayResult.toString().equals("[]")) {
                                txt_Message.setVisibility(View.VISIBLE);
                                gridview.setVisibility(View.GONE);
                            } else {
                                txt_Message.setVisibility(View.GONE);
                                gridview.setVisibility(View.VISIBLE);
                                for (int i = 0; i < jsonArrayResult.length(); i++) {
                                    // Each result row carries its questions as a JSON string that
                                    // is parsed again below; for example, 2 rows with 10 questions
                                    // each give 20 inserts and 2 grid items.
                                    id_id = jsonArrayResult.getJSONObject(i).getString("id");
                                    activity_primary_id = jsonArrayResult.getJSONObject(i).getString("activity_primary_id");
                                    activity_id = jsonArrayResult.getJSONObject(i).getString("activity_id");
                                    activity_name = jsonArrayResult.getJSONObject(i).getString("activity_name");
                                    JSONObject jsonObjectQuestions = new JSONObject(jsonArrayResult.getJSONObject(i).getString("questions"));
                                    JSONArray jsonArray = jsonObjectQuestions.getJSONArray("abacusTestData");
                                    abacusTestCode = jsonObjectQuestions.getString("abacusTestCode");
                                    abacusTestCategory = jsonObjectQuestions.getString("abacusTestCategory");
                                    testCreationDate = jsonObjectQuestions.getString("testCreationDate");
                                    // The stored date is the row's timestamp, but the questions
                                    // object must still hold testCreationDate, since getString
                                    // throws JSONException on a missing key and ends the parse.
                                    testCreationDate = jsonArrayResult.getJSONObject(i).getString("timestamp");
                                    abacusTestType = jsonObjectQuestions.getString("abacusTestType");
                                    excercise_type = jsonArrayResult.getJSONObject(i).getString("excercise_type");
                                    totalQuestions = jsonObjectQuestions.getString("totalQuestions");
                                    result = jsonObjectQuestions.getString("result");
                                    errorDesc = jsonObjectQuestions.getString("errorDesc");
                                    maxDigit = jsonObjectQuestions.getString("maxDigit");
                                    maxRow = jsonObjectQuestions.getString("maxRow");
                                    maxDecimal = jsonObjectQuestions.getString("maxDecimal");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        // This inserts one row per question, tagged LIVE, with
                                        // this activity's ids and the test settings repeated on
                                        // every row.
                                        dbManager.insert(abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestions, result, errorDesc, maxDigit, maxRow, maxDecimal, jsonArray.getJSONObject(j).getString("quesNum"), jsonArray.getJSONObject(j).getString("quesAns"), jsonArray.getJSONObject(j).getString("questions"), activity_primary_id, activity_id, activity_name, id_id, "LIVE");
                                    }
                                    ExerciseModel listItem = new ExerciseModel();
                                    listItem.setSpeed(jsonArrayResult.getJSONObject(i).getString("speed"));
                                    listItem.setS_interval(jsonArrayResult.getJSONObject(i).getString("s_interval"));
                                    listItem.setId_id(jsonArrayResult.getJSONObject(i).getString("id"));
                                    listItem.setLockStatus(jsonArrayResult.getJSONObject(i).getString("lock_status"));
                                    listItem.setTimeStamp(jsonArrayResult.getJSONObject(i).getString("timestamp"));
                                    listItem.setActivityId(jsonArrayResult.getJSONObject(i).getString("activity_id"));
                                    listItem.setActivityName(jsonArrayResult.getJSONObject(i).getString("activity_name"));
                                    listItem.setActivityPrimaryId(jsonArrayResult.getJSONObject(i).getString("activity_primary_id"));
                                    // The test type comes from the inner questions object, while
                                    // the rest of the item comes from the outer row.
                                    listItem.setAbacusTestType(abacusTestType);

                                    listItem.setExcercise_type(excercise_type);
                                    listItem.setActivity_category(jsonArrayResult.getJSONObject(i).getString("activity_category"));
                                    Log.e("TESTTYPEABACUS", "FLASH --> " + abacusTestType);
                                    listOfExercise.add(listItem);
                                }
                                // The adapter is set only after the loop, so an exception partway
                                // through leaves the grid's adapter unchanged, while rows already
                                // inserted stay in the database.
                                gridview.setAdapter(new LiveSessionExerciseAdapter(getActivity(), listOfExercise));
                            }
                        } catch (Exception e) {
                            Log.e("GETLIVEEXERCISE-->", " Exception --> " + e);
                            // The reply can arrive after the fragment has left its activity, and
                            // then no dialog is shown.
                            if (getActivity() != null) {
                                SweetAlertDialog parseErrorDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                parseErrorDialog.setTitleText("Oops...");
                                parseErrorDialog.setContentText("We Are Unable To Fetch Activities!");
                                parseErrorDialog.show();
                            }
                        }
                        // This call sits outside the try, so the progress dialog closes after both
                        // success and a parse failure.
                        pDialog2.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts from the retry policy below end here.
                Log.e("GETLIVEEXERCISE-->", " -->error  " + error);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("We Are Unable To Fetch Activities!")
                        .show();
                pDialog2.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPrefLogin = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_flash_live_excercise");
                params.put("student_id", sharedPrefLogin.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };

        // A 12500 ms timeout with zero retries and no backoff means one attempt, so a slow server
        // reaches the error listener after about 12.5 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0F));
        // One request queue is built on the first call and shared after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // a reply that comes once the fragment has left its activity is dropped
            requestQueue.cancelAll(request -> true);
            // The queue's dispatch threads are halted after the cancel above.
            requestQueue.stop();
        }
    }
}
