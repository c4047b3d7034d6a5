/*
 * Fetches the student's QR exercises from the server with a Volley POST, caches each question in
 * the local database through DBManager, and shows the activities in a grid. onCreateView wires the
 * grid's click handler and starts getExerciseData, whose response handler fills listOfExercise;
 * the click handler later reads that list by grid position. Items whose timestamp falls on a day
 * before today are collected, and if the user confirms, eraseActivities sends one erase request
 * per id through startErasing. The database connection is opened in onCreateView and closed in
 * onDestroyView.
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
import com.dalnonia.eabacus.studentmodule.exercise_qr.regular.QRLandScapeRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.regular.QRRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.practice.DBManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This lists the student's QR exercises. Each fetch saves every question to the local database,
 * and tapping an item asks for an answer mode and then opens the portrait exercise screen for
 * imaged abacus, the landscape one otherwise.
 */
public class FragmentRegularQR extends Fragment {
    /**
     * Scratch fields for the item being parsed; each loop pass in getExerciseData overwrites them,
     * so after the loop they hold only the last item's values.
     */
    private String result, errorDesc, maxDigit, maxRow, maxDecimal, id_id;
    /**
     * selectedMode is reset to "NO" each time the mode dialog opens, so the "ABACUS" initial value
     * is replaced before any tap reads it.
     */
    String userName = "User Name", selectedMode = "ABACUS";
    private String id = "kdkjhsdf";
    private TextView txt_Message;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private String excercise_type;
    private GridView gridview;
    private DBManager dbManager;
    List<ExerciseModel> listOfExercise;
    private String totalQuestions, testCreationDate, abacusTestCode, activity_primary_id, activity_id, activity_name, abacusTestType, abacusTestCategory;
    /**
     * Set either by the second constructor or, always, by onCreateView, which replaces it with the
     * host activity.
     */
    Context context;

    /**
     * With this constructor, context and sharedPreferences stay null until onCreateView runs.
     */
    public FragmentRegularQR() {
    }

    /**
     * Reads the "Frag" store at construction time; onCreateView later swaps context for the host
     * activity.
     */
    public FragmentRegularQR(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("Frag", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragregular, container, false);
        // requireActivity throws if the fragment is not attached, so the rest of setup can rely on
        // a non-null activity.
        context = requireActivity();
        dbManager = new DBManager(getActivity());
        // Opened per view and paired with the close in onDestroyView; a recreated view opens a
        // fresh connection.
        dbManager.open();
        gridview = (GridView) rootView.findViewById(R.id.gridview);
        txt_Message = (TextView) rootView.findViewById(R.id.txt_Message);
        // Stays hidden unless a fetch returns an empty result list.
        txt_Message.setVisibility(View.GONE);

        // Capture gridview item click
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            final Dialog BottomSheetDialog = new Dialog(getActivity());
            BottomSheetDialog.setContentView(R.layout.mode_selection_dialog_layout);
            BottomSheetDialog.setCancelable(true);
            RadioGroup rdg_sel_now_exe_mode = BottomSheetDialog.findViewById(R.id.rdg_AnswerMode);
            RadioButton rd_ImagedAbacus = BottomSheetDialog.findViewById(R.id.rd_ImagedAbacus);
            RadioButton rd_Abacus = BottomSheetDialog.findViewById(R.id.rd_Abacus);
            // Clears any earlier choice; if the user presses continue without picking, the mode
            // stays "NO", which is not "IMAGED_ABACUS", so the landscape screen opens.
            selectedMode = "NO";

            rdg_sel_now_exe_mode.setOnCheckedChangeListener((group, checked) -> {
                RadioButton checkedRadioButton = group.findViewById(checked);
                // A cleared group reports -1, and the lookup can return null, so both are skipped
                // and the mode is left as it was.
                if (checkedRadioButton != null && checked > -1) {
                    if (checkedRadioButton == rd_ImagedAbacus) {
                        selectedMode = "IMAGED_ABACUS";
                    } else if (checkedRadioButton == rd_Abacus) {
                        selectedMode = "ABACUS";
                    }
                }
            });

            BottomSheetDialog.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomSheetDialog.dismiss();

                    // Writes "0" under FRAGMENTIS in the "Frag" store before launching; skipped
                    // only if context is null.
                    if (context != null) {
                        sharedPreferences = context.getSharedPreferences("Frag", Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putString("FRAGMENTIS", "0");
                        editor.apply();
                    }

                    Log.e("MODESELECTED", " -> " + selectedMode);
                    Log.e("MODESELECTED", " ELSE -> " + selectedMode);
                    // position indexes listOfExercise directly, which works because the adapter is
                    // built from that same list in the same order; ACTIVITYUNIQUEID and ID_ID
                    // carry the same value.
                    startActivity(new Intent(getActivity(), selectedMode.equals("IMAGED_ABACUS") ? QRRegularActivity.class : QRLandScapeRegularActivity.class)
                            .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                            .putExtra("ACTIVITYUNIQUEID", listOfExercise.get(position).getId_id())
                            .putExtra("ID_ID", (listOfExercise.get(position).getId_id()))
                            .putExtra("ISRESTART", "NO")
                            .putExtra("ISREPEAT", "NO"));
                }
            });

            BottomSheetDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomSheetDialog.dismiss();
                }
            });

            BottomSheetDialog.show();
        });

        // Local variable shadowing the field; reads SUSER_ID from the USER_INFO store, defaulting
        // to "0".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences
                ("USER_INFO", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("SUSER_ID", "0");


        // The request body takes student_id from the USERIFOLOGIN store inside getParams rather
        // than from this argument.
        getExerciseData(userId);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the connection opened in onCreateView.
        dbManager.close();
    }

    private void getExerciseData(String userId) {
        // Modal, non-cancelable progress dialog; the success path dismisses it after parsing, the
        // error path dismisses it first.
        final SweetAlertDialog pd = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pd.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pd.setTitleText("Please Wait...!");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Replaced before each request so a reload does not append to the previous items.
        listOfExercise = new ArrayList<>();
        // Milliseconds, so each request waits 12.5 seconds before timing out.
        int socketTimeout = 12500;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {

            // response
            Log.e("GETEXERCISE-->", " --> " + response);
            try {
                //converting response to json object

                int startPosition = response.indexOf('{');
                // Drops any text before the first '{', e.g. "notice{...}" becomes "{...}"; with no
                // '{' at all, indexOf gives -1, substring throws, and the catch shows the error
                // dialog.
                String extractedString = response.substring(startPosition);
                JSONObject JsonObj = new JSONObject(extractedString);
                JSONArray attArry = JsonObj.getJSONArray("result");

                // An empty JSONArray prints as "[]", so this shows the message and hides the grid.
                if (attArry.toString().equals("[]")) {
                    txt_Message.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                } else {
                    txt_Message.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                    Log.e("GETEXERCISE-->", " jsonArray --> " + attArry);
                    // eliminatingIds gathers ids dated before today; listForduplicateRemoval
                    // gathers ids dated today or later.
                    List<String> eliminatingIds = new ArrayList<>();
                    List<String> listForduplicateRemoval = new ArrayList<>();

                    // Store every question of every activity in the local database
                    for (int i = 0; i < attArry.length(); i++) {
                        id_id = attArry.getJSONObject(i).getString("id");
                        activity_primary_id = attArry.getJSONObject(i).getString("activity_primary_id");
                        activity_id = attArry.getJSONObject(i).getString("activity_id");
                        activity_name = attArry.getJSONObject(i).getString("activity_name");

                        JSONObject questionsJsonObject = null;
                        JSONArray abacusTestData = null;
                        // The "questions" field holds a JSON string, so it is parsed again into
                        // its own object.
                        questionsJsonObject = new JSONObject(attArry.getJSONObject(i).getString("questions"));
                        abacusTestData = questionsJsonObject.getJSONArray("abacusTestData");

                        abacusTestCode = questionsJsonObject.getString("abacusTestCode");
                        abacusTestCategory = questionsJsonObject.getString("abacusTestCategory");
                        Log.e("GETEXERCISE-->", "abacusTestCategory --> " + abacusTestCategory);

                        testCreationDate = questionsJsonObject.getString("testCreationDate");
                        // The value actually stored and compared is the item's own timestamp; the
                        // testCreationDate key is still read first, so getString throws if it is
                        // missing.
                        testCreationDate = attArry.getJSONObject(i).getString("timestamp");
                        Log.e("QRTIMESTAMP", " --> " + testCreationDate);


                        String pattern = "yyyy-MM-dd";
                        // Parsing with this pattern ignores trailing text, so a timestamp with a
                        // time after the date still parses, giving midnight of that day.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                        // Activities dated before today are pending and may be erased
                        try {
                            Date date = simpleDateFormat.parse(testCreationDate);
                            // Format-then-parse truncates the current time to midnight, so the
                            // comparison is by whole day.
                            Date dateC = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                            Log.e("QRTIMESTAMP", " DATE-> " + date);
                            Log.e("QRTIMESTAMP", " dateC-> " + dateC);
                            if (date != null) {
                                // A strictly earlier day goes to eliminatingIds; today or any
                                // later day goes to the other list; a parse failure lands in the
                                // catch and adds the id to neither.
                                if (!date.equals(dateC) && date.before(dateC)) {
                                    Log.e("QRTIMESTAMP", "before " + dateC);
                                    eliminatingIds.add(id_id);
                                } else {
                                    Log.e("QRTIMESTAMP", "after " + dateC);
                                    listForduplicateRemoval.add(id_id);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("QRTIMESTAMP ", "EXP--> DATE " + e);
                        }

                        Log.e("QRTIMESTAMP", " --> " + testCreationDate);
                        abacusTestType = questionsJsonObject.getString("abacusTestType");
                        excercise_type = attArry.getJSONObject(i).getString("excercise_type");
                        Log.e("GETEXERCISE-->", "excercise_type --> " + attArry.getJSONObject(i).getString("excercise_type"));
                        totalQuestions = questionsJsonObject.getString("totalQuestions");
                        result = questionsJsonObject.getString("result");
                        errorDesc = questionsJsonObject.getString("errorDesc");
                        maxDigit = questionsJsonObject.getString("maxDigit");
                        maxRow = questionsJsonObject.getString("maxRow");
                        maxDecimal = questionsJsonObject.getString("maxDecimal");

                        // One row per question, each repeating the activity-level fields, the id
                        // and the "NORMAL" type.
                        for (int j = 0; j < abacusTestData.length(); j++) {
                            dbManager.insert(abacusTestCode,
                                    abacusTestCategory,
                                    testCreationDate,
                                    abacusTestType,
                                    totalQuestions,
                                    result,
                                    errorDesc,
                                    maxDigit,
                                    maxRow,
                                    maxDecimal,

                                    abacusTestData.getJSONObject(j).getString("quesNum"),
                                    abacusTestData.getJSONObject(j).getString("quesAns"),
                                    abacusTestData.getJSONObject(j).getString("questions"),

                                    activity_primary_id,
                                    activity_id,
                                    activity_name,
                                    id_id,
                                    "NORMAL",
                                    attArry.getJSONObject(i).getString("timestamp"));
                        }

                        // Built from the raw item fields plus the test type parsed from the nested
                        // questions object.
                        ExerciseModel exerciseModel = new ExerciseModel();
                        exerciseModel.setId_id(attArry.getJSONObject(i).getString("id"));
                        exerciseModel.setTimeStamp(attArry.getJSONObject(i).getString("timestamp"));
                        exerciseModel.setActivityId(attArry.getJSONObject(i).getString("activity_id"));
                        exerciseModel.setActivityName(attArry.getJSONObject(i).getString("activity_name"));
                        exerciseModel.setActivityPrimaryId(attArry.getJSONObject(i).getString("activity_primary_id"));
                        exerciseModel.setAbacusTestType(abacusTestType);
                        exerciseModel.setExcercise_type(excercise_type);

                        listOfExercise.add(exerciseModel);
                    }

                    // Set only after every item parsed; an exception partway through skips this,
                    // leaving the grid without data although rows already inserted remain in the
                    // database.
                    ExerciseAdapter exerciseAdapter = new ExerciseAdapter(getActivity(), listOfExercise);
                    gridview.setAdapter(exerciseAdapter);
                    // Prompts only when every item's date parsed and at least one is past.
                    // Example: 3 items, 1 past and 2 today gives 3 == 2 + 1 and 1 != 0, so it
                    // prompts; if one timestamp failed to parse, 3 != 2 and no prompt appears.
                    if ((attArry.length() == listForduplicateRemoval.size() + eliminatingIds.size()) && eliminatingIds.size() != 0) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Hey,")
                                .setContentText("You have some pending activities, DO YOU WANT TO ERASE THIS?")
                                .setConfirmText("YES!")
                                .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            // Sends erase requests for the past ids only; the grid keeps showing
                            // the current list.
                            eraseActivities(eliminatingIds);
                        })
                                .setCancelButton("NO", SweetAlertDialog::dismissWithAnimation)
                                .show();
                    }
                }
            } catch (Exception e) {
                Log.e("GETEXERCISE-->", " Exception --> " + e);
                // The fragment may have been detached by the time the response arrives, so no
                // dialog is built without an activity.
                if (getActivity() != null) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("We Are Unable To Fetch Activities!")
                            .show();
                }
            }
            // Reached after both a successful parse and a caught exception.
            pd.dismiss();

        }, error -> {

            // error
            Log.e("GETEXERCISE-->", " -->error  " + String.valueOf(error));
            pd.dismiss();
            // Returns early when detached, after the progress dialog is already dismissed.
            if (getActivity() == null) {
                return;
            }
            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Oops...")
                    .setContentText("We Are Unable To Fetch Activities!")
                    .show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // student_id comes from StudentId in the USERIFOLOGIN store, defaulting to "0".
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "get_qr_excercise");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));

                Log.e("GETEXERCISE-->", " -->params  " + params);

                return params;
            }
        };
        // Zero retries and a zero backoff multiplier mean a single attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                socketTimeout,
                0,
                0.0F));

        // Each call creates a new request queue, stopped once its request completes.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // Stopping after the single request completes halts this queue's dispatcher threads.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

        requestQueue.add(stringRequest);
    }


    /**
     * Each id gets its own request and queue, so erases are sent independently with no ordering
     * between them and no combined result.
     */
    private void eraseActivities(List<String> ids) {
        for (int i = 0; i < ids.size(); i++) {
            startErasing(ids.get(i), ids);
        }
    }


    /**
     * i is the activity id to erase; ids is passed in but not read here, and the response is only
     * logged.
     */
    private void startErasing(final String i, List<String> ids) {
        int socketTimeout = 12500;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {

            // response
            Log.e("ERASEEXE-->", " --> " + response);

        }, error -> {
            // error
            Log.e("ERASEEXE-->", " -->error  " + String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "erase_previous_qr_activities");
                params.put("id", i);
                Log.e("ERASEEXE-->", " -->params  " + params);

                return params;
            }
        };
        // Single attempt with the same 12.5-second timeout as the fetch.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                socketTimeout,
                0,
                0.0F));

        // Each erase builds its own queue, stopped once its request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());

        requestQueue.add(stringRequest);
    }

}
