/*
 * Loads a student's live viva-voce exercises from the server, saves every question into the local
 * live-session database and shows one grid cell per exercise. onCreateView opens the database and
 * wires the grid before it calls getExerciseData, so the database is open when the response
 * handler inserts rows. The response fills listOfExercise, and the grid click handler reads the
 * same list by position. Tapping an unlocked cell opens a mode dialog. Its radio listener writes
 * selectedMode, and its continue button reads that value to choose between two activities.
 * onDestroy cancels any request still in flight.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.fragments.live;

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

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.LiveSessionExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_viva_voce.LandScapeLiveVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_viva_voce.LiveVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.live.DBManagerLiveSessionSound;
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

public class FragmentVivaVoceLive extends Fragment {

    /**
     * Opened in onCreateView and used by the response handler to store one row per question.
     */
    private DBManagerLiveSessionSound dbManager;
    /**
     * Created on the first request and reused after that. onDestroy cancels its requests and stops
     * it.
     */
    private RequestQueue requestQueue;
    /**
     * Replaced by an empty list at the start of each fetch and filled in the order the server
     * returns items, so a grid position is also an index into this list.
     */
    List<ExerciseModel> listOfExercise;

    //DB Attribute
    private String id = "kdkjhsdf", result, maxDigit, maxDecimal, maxRow, totalQuestions, errorDesc, abacusTestCode, abacusTestType, abacusTestCategory, testCreationDate, activity_primary_id, activity_id;

    /**
     * Set to "NO" each time the dialog opens. Only the radio listener changes it, to
     * "IMAGED_ABACUS" or "ABACUS".
     */
    String selectedMode;
    //user attributes
    private String id_id, excercise_type, activity_name;
    String userName = "User Name";

    private GridView gridview;
    private TextView txt_Message;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private Context context;

    /**
     * Android recreates fragments through this no-argument constructor, and in that case context
     * and sharedPreferences stay null.
     */
    public FragmentVivaVoceLive() {
    }

    /**
     * The "FragLive" preferences are bound here; the continue button reads the same file itself.
     */
    public FragmentVivaVoceLive(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("FragLive", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The root view is built first, because the grid and message views are looked up in it.
        View rootView = inflater.inflate(R.layout.fragregular, container, false);
        dbManager = new DBManagerLiveSessionSound(getActivity());
        // Must run before getExerciseData, whose response handler writes to this database.
        dbManager.open();

        gridview = (GridView) rootView.findViewById(R.id.gridview);
        txt_Message = (TextView) rootView.findViewById(R.id.txt_Message);
        // Hidden until a response arrives. It is shown only when the server's result array is
        // empty.
        txt_Message.setVisibility(View.GONE);
        //Listeners
        gridview.setOnItemClickListener((parent, v, position, id) -> {
            // Only a lock status of exactly "1" opens the mode dialog. Any other value, including
            // "0" or an empty string, shows the locked alert.
            if (listOfExercise.get(position).getLockStatus().equals("1")) {

                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.mode_selection_dialog_layout);
                dialog.setCancelable(true);
                RadioGroup rdg_AnswerType = (RadioGroup) dialog.findViewById(R.id.rdg_AnswerMode);
                RadioButton rb_ImagedAbacus = (RadioButton) dialog.findViewById(R.id.rd_ImagedAbacus);
                RadioButton rb_Abacus = (RadioButton) dialog.findViewById(R.id.rd_Abacus);
                // If the user presses continue without picking a mode, "NO" matches neither branch
                // test and the landscape activity opens.
                selectedMode = "NO";
                rdg_AnswerType.setOnCheckedChangeListener((group, checkedId) -> {


                    RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                    // A cleared group reports checkedId -1 and findViewById returns null, so
                    // selectedMode keeps its earlier value.
                    if (null != checkedRadioButton && checkedId > -1) {
                        if (checkedRadioButton == rb_ImagedAbacus) {
                            selectedMode = "IMAGED_ABACUS";
                        } else if (checkedRadioButton == rb_Abacus) {
                            selectedMode = "ABACUS";
                        }
                    }


                });

                dialog.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        // Recorded before either activity starts. apply writes to disk
                        // asynchronously, but the in-memory value can be read at once.
                        editor = requireActivity().getSharedPreferences("FragLive", Context.MODE_PRIVATE).edit();
                        editor.putString("FRAGMENTISLIVE", "1");
                        editor.apply();
                        // "IMAGED_ABACUS" opens the portrait activity. Both launches pass the same
                        // extras, with "ISRESTART" and "ISREPEAT" set to "NO". Both screens speak
                        // at the rate in GlobalTemp: "2.5" becomes 2.5 and an empty speed 1.
                        GlobalTemp.stringToPass = listOfExercise.get(position).getSpeed().equals("") ? 1 : Double.parseDouble(listOfExercise.get(position).getSpeed());
                        // Only this exact string selects the portrait activity. "ABACUS" and "NO"
                        // both go to the landscape one.
                        if (selectedMode.equals("IMAGED_ABACUS")) {
                            startActivity(new Intent(getActivity(), LiveVivaVoceActivity.class)
                                    .putExtra("ISRESTART", "NO")
                                    .putExtra("SPEED", listOfExercise.get(position).getSpeed())
                                    .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                    .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                    .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                    .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                    .putExtra("ISREPEAT", "NO"));
                        } else {
                            startActivity(new Intent(getActivity(), LandScapeLiveVivaVoceActivity.class)
                                    .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                    .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                    .putExtra("ISRESTART", "NO")
                                    .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                    .putExtra("SPEED", listOfExercise.get(position).getSpeed())
                                    .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                    .putExtra("ISREPEAT", "NO"));
                        }
                    }
                });
                dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else {
                // Locked exercises get only this alert and never reach the mode dialog.
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Activity is locked!").setContentText("").show();
            }

        });
        // getting details
        getExerciseData(getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("SUSER_ID", "0"));
        return rootView;
    }

    /**
     * The request body takes its student id from the USERIFOLOGIN preferences in getParams, not
     * from this argument. The response handler runs on the main thread, so it can update views
     * directly.
     */
    private void getExerciseData(String student_id) {

        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        // The progress dialog can't be cancelled by the user. Only the end of the success handler
        // or the error handler closes it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        listOfExercise = new ArrayList<>();
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETLIVEEXERCISE-->"," --> "+response);
            try {
                // Anything before the first '{' is dropped before parsing. If the body has no '{',
                // indexOf gives -1 and substring throws; the catch below logs it and tells the
                // user, the grid is left as it was, and the progress dialog still closes.
                response = response.substring(response.indexOf('{'));
                JSONObject jObj = new JSONObject(response);
                JSONArray jArr = jObj.getJSONArray("result");
                // An empty result shows the message in place of the grid, and no rows are
                // inserted.
                if (jArr.toString().equals("[]")) {
                    txt_Message.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                } else {
                    txt_Message.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);

                    for (int i = 0; i < jArr.length(); i++) {
                        id_id = jArr.getJSONObject(i).getString("id");
                        activity_primary_id = jArr.getJSONObject(i).getString("activity_primary_id");
                        activity_id = jArr.getJSONObject(i).getString("activity_id");
                        activity_name = jArr.getJSONObject(i).getString("activity_name");
                        // The questions field holds JSON text, so it is parsed a second time to
                        // get the test header and the abacusTestData array.
                        JSONObject jObject = new JSONObject(jArr.getJSONObject(i).getString("questions"));
                        JSONArray jArray = jObject.getJSONArray("abacusTestData");
                        abacusTestCode = jObject.getString("abacusTestCode");
                        abacusTestCategory = jObject.getString("abacusTestCategory");

                        // The value read here is replaced on the next line, but the key must still
                        // be present, because getString throws when it is missing.
                        testCreationDate = jObject.getString("testCreationDate");

                        // The stored creation date is therefore the outer item's timestamp. For
                        // example, an item with timestamp T is saved with T, not with the inner
                        // test creation date.
                        testCreationDate = jArr.getJSONObject(i).getString("timestamp");
                        abacusTestType = jObject.getString("abacusTestType");
                        excercise_type = jArr.getJSONObject(i).getString("excercise_type");
                        totalQuestions = jObject.getString("totalQuestions");
                        result = jObject.getString("result");
                        errorDesc = jObject.getString("errorDesc");
                        maxDigit = jObject.getString("maxDigit");
                        maxRow = jObject.getString("maxRow");
                        maxDecimal = jObject.getString("maxDecimal");
                        // One row is added per question, and every row repeats the test header
                        // fields. An item with three questions gives three rows tagged "LIVE".
                        for (int k = 0; k < jArray.length(); k++) {
                            // If a later item fails to parse, rows already inserted for earlier
                            // items stay in the database.
                            dbManager.insert(abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestions,
                                    result, errorDesc, maxDigit, maxRow, maxDecimal, jArray.getJSONObject(k).getString("quesNum"),
                                    jArray.getJSONObject(k).getString("quesAns"), jArray.getJSONObject(k).getString("questions"), activity_primary_id, activity_id, activity_name, id_id, "LIVE");
                        }

                        ExerciseModel exerciseModel = new ExerciseModel();
                        // The model takes speed and interval from the outer item. These are the
                        // values passed to the activities as extras.
                        exerciseModel.setSpeed(jArr.getJSONObject(i).getString("speed"));
                        exerciseModel.setS_interval(jArr.getJSONObject(i).getString("s_interval"));
                        exerciseModel.setId_id(jArr.getJSONObject(i).getString("id"));
                        exerciseModel.setLockStatus(jArr.getJSONObject(i).getString("lock_status"));
                        exerciseModel.setTimeStamp(jArr.getJSONObject(i).getString("timestamp"));
                        exerciseModel.setActivityId(jArr.getJSONObject(i).getString("activity_id"));
                        exerciseModel.setActivityName(jArr.getJSONObject(i).getString("activity_name"));
                        exerciseModel.setActivityPrimaryId(jArr.getJSONObject(i).getString("activity_primary_id"));
                        exerciseModel.setAbacusTestType(abacusTestType);
                        exerciseModel.setExcercise_type(excercise_type);
                        Log.e("TESTTYPEABACUS","ORAL --> "+abacusTestType);
                        listOfExercise.add(exerciseModel);

                    }
                    // The adapter is set only after every item parses. When an exception stops the
                    // loop, the grid keeps its earlier adapter.
                    LiveSessionExerciseAdapter liveSessionSoundAdapter=new LiveSessionExerciseAdapter(getActivity(),listOfExercise);
                    gridview.setAdapter(liveSessionSoundAdapter);
                }
            } catch (Exception ex) {
                Log.e("GETLIVEEXERCISE-->"," Exception --> "+ex);
                // The fragment may already be detached when the reply arrives, so the alert is
                // shown only while an activity is attached.
                if (getActivity() != null) {
                    SweetAlertDialog parseErrorDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    parseErrorDialog.setTitleText("Oops...");
                    parseErrorDialog.setContentText("We Are Unable To Fetch Activities!");
                    parseErrorDialog.show();
                }
            }
            // Runs after both the success path and the catch, so the progress dialog closes either
            // way.
            pDialog.dismiss();
        }, error -> {
                Log.e("GETLIVEEXERCISE-->"," -->error  "+error);
                // Network errors, timeouts and HTTP error codes reach this handler. With zero
                // retries, one 12.5-second timeout ends the request.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("We Are Unable To Fetch Activities!")
                        .show();
                pDialog.dismiss();
         }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences;
                sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_sound_live_excercise");
                // A missing StudentId is sent as "0".
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));

                Log.e("GETLIVEEXERCISE-->"," -->params  "+params);

                return params;
            }
        };
        // Set connection and socket timeout, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.00f));
        // Volley request, on one queue built on the first call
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
            // Stops the queue's dispatcher threads. If the fragment is used again, requestQueue is
            // still non-null and is not rebuilt.
            requestQueue.stop();
        }
    }

}
