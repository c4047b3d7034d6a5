/*
 * Shows a grid of the student's group live activities and opens the chosen one in one of two
 * answering screens. On view creation the fragment opens the local group-live database and posts a
 * request that lists the student's group exercises. Each returned question is written to that
 * database, unlocked questions are reset there and remembered per activity, and one model per
 * activity feeds the grid adapter. Tapping an unlocked tile opens a mode dialog; on continue, a
 * second request asks the server for the group's last unlocked question and, only when one exists,
 * starts the screen for the chosen mode. All requests share one Volley queue that is built on
 * first use and stopped in onDestroy.
 */
package com.dalnonia.eabacus.studentmodule.exercises_group_live.fragments.group_live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.LiveSessionExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_regular.GroupLiveRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_regular.LandScapeGroupLiveRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.group.DBManagerGroupLiveSession;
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

public class FragmentRegularLiveGroup extends Fragment {
    String userName = "User Name";
    private Context context;
    /**
     * Maps an activity's id_id to the quesNum of its unlocked question and is filled while the
     * exercise list is parsed. If an activity has several unlocked questions, the last one parsed
     * wins. An activity with none has no entry, so its OPENQUESTION extra is null.
     */
    HashMap<String, String> hashMap;
    SharedPreferences.Editor editor;
    /**
     * Scratch values that are overwritten for every activity while the exercise list is parsed.
     * They feed the database insert for that activity's questions, and once parsing ends they hold
     * the last activity's data.
     */
    private String group_name = "", activity_name, abacusTestCode, abacusTestCategory, testCreationDate,
            abacusTestType, excercise_type, totalQuestions, result, errorDesc, maxDigit, maxRow, maxDecimal,
            activity_primary_id, activity_id, id_id;
    private DBManagerGroupLiveSession dbManager;
    /**
     * Holds one model per activity in server order. Grid positions index straight into this list,
     * so it must stay the same list the adapter was given.
     */
    List<ExerciseModel> listOfExercise;
    private GridView gridview;
    private String id = "kdkjhsdf";
    /**
     * Set to 0 in onCreateView and stored in each model as yesCount - 1.
     */
    private int yesCount = 0;
    private TextView txt_Message;
    SharedPreferences sharedPreferences;
    /**
     * selectedMode is written by the mode dialog's radio group, questionNumber by each
     * last-question response, and GroupName by the continue button just before a request is
     * queued.
     */
    String selectedMode = "ABACUS", questionNumber = "", GroupName = "";
    private String response = "";
    /**
     * Created on first use by getRequestQueue and dropped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Used by the framework to recreate the fragment. With it, context stays unset and
     * sharedPreferences stays unset until onCreateView runs.
     */
    public FragmentRegularLiveGroup() {
    }

    /**
     * sharedPreferences is assigned here and again in onCreateView, and the continue button in the
     * mode dialog writes through it.
     */
    public FragmentRegularLiveGroup(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("FragLive", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular, container, false);
        // The database is opened before the exercise request is queued, because that response
        // inserts into it. yesCount and the map are reset so a recreated view starts empty.
        dbManager = new DBManagerGroupLiveSession(getActivity());
        dbManager.open();
        yesCount = 0;
        // Reassigned from the host activity so the handle exists even when the fragment was built
        // with the no-argument constructor.
        sharedPreferences = requireActivity().getSharedPreferences("FragLive", Context.MODE_PRIVATE);
        hashMap = new HashMap<>();
        gridview = (GridView) view.findViewById(R.id.gridview);
        txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        // Stays hidden until the exercise response shows whether the list is empty.
        txt_Message.setVisibility(View.GONE);
        gridview.setOnItemClickListener((parent, view1, position, id) -> {
            // Only a lockStatus of exactly "1" opens the mode dialog; any other value shows the
            // locked alert instead. The position indexes listOfExercise, which the adapter was
            // built from.
            if (listOfExercise.get(position).getLockStatus().equals("1")) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.mode_selection_dialog_layout);
                dialog.setCancelable(true);
                RadioGroup rdg_AnswerMode = dialog.findViewById(R.id.rdg_AnswerMode);
                RadioButton rd_ImagedAbacus = dialog.findViewById(R.id.rd_ImagedAbacus);
                RadioButton rd_Abacus = dialog.findViewById(R.id.rd_Abacus);
                // Reset for each dialog so an earlier choice does not carry over. If continue is
                // pressed with no radio checked, "NO" falls to the else branch and the landscape
                // screen is used.
                selectedMode = "NO";
                rdg_AnswerMode.setOnCheckedChangeListener((group, checkedId) -> {
                    RadioButton radioButton = group.findViewById(checkedId);
                    // A cleared group reports checkedId -1 and findViewById then returns null, so
                    // in that case selectedMode stays unchanged.
                    if (null != radioButton && checkedId > -1) {
                        if (radioButton == rd_ImagedAbacus) {
                            selectedMode = "IMAGED_ABACUS";
                        } else if (radioButton == rd_Abacus) {
                            selectedMode = "ABACUS";
                        }
                    }
                });
                dialog.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request is sent. FRAGMENTISLIVE is written
                        // as "0" whatever the mode and whatever the server later returns, and
                        // apply saves it asynchronously.
                        dialog.dismiss();
                        editor = sharedPreferences.edit();
                        editor.putString("FRAGMENTISLIVE", "0");
                        editor.apply();
                        // IMAGED_ABACUS leads to GroupLiveRegularActivity, while ABACUS and the
                        // untouched "NO" both lead to LandScapeGroupLiveRegularActivity. Both
                        // branches send the same request and differ only in the screen started and
                        // its extras.
                        if (selectedMode.equals("IMAGED_ABACUS")) {
                            GroupName = listOfExercise.get(position).getGroup_name();
                            StringRequest stringRequestNew = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                                try {
                                    // Any text before the first brace is dropped before parsing.
                                    // With no brace, indexOf gives -1 and substring throws; the
                                    // catch below only logs it, so nothing opens.
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                                    questionNumber = jsonObject.getString("last_unlocked_question");
                                    // The server reports that no question is unlocked with the
                                    // string null, compared here ignoring case. In that case a
                                    // styled toast is shown in place of starting the exercise.
                                    if (questionNumber.equalsIgnoreCase("null")) {
                                        Toast toast = Toast.makeText(getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_SHORT);
                                        View toastView = toast.getView();
                                        // Toast.getView can return null for text toasts on newer
                                        // platform versions. The toast is then shown unstyled and
                                        // the handler returns.
                                        if (toastView == null) {
                                            toast.show();
                                            return;
                                        }
                                        TextView text = (TextView) toastView.findViewById(android.R.id.message);
                                        text.setTextSize(18);
                                        text.setTextColor(Color.RED);
                                        text.setGravity(Gravity.CENTER);
                                        text.setTypeface(Typeface.DEFAULT_BOLD);
                                        text.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                        text.setCompoundDrawablePadding(5);
                                        toastView.setBackgroundColor(Color.TRANSPARENT);
                                        toast.show();
                                    } else {
                                        // Runs only once the group has an unlocked question.
                                        // OPENQUESTION is the quesNum remembered for this
                                        // activity's id_id during parsing, ISRESTART and ISREPEAT
                                        // are fixed to NO, and yesCount comes from the model.
                                        startActivity(new Intent(getActivity(), GroupLiveRegularActivity.class)
                                                .putExtra("ISRESTART", "NO")
                                                .putExtra("OPENQUESTION", hashMap.get(listOfExercise.get(position).getId_id()))
                                                .putExtra("yesCount", listOfExercise.get(position).getYesCount())
                                                .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                                .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                                .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                                .putExtra("group_name", GroupName)
                                                .putExtra("ISREPEAT", "NO")
                                        );
                                    }
                                } catch (Exception e) {
                                    Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                                }
                            }, error -> {
                                // A network or server error is only logged; the dialog is already
                                // closed, so the tap ends with nothing visible.
                                Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    // Built when Volley sends the request. The student id comes
                                    // from the USERIFOLOGIN preferences with "0" as the default,
                                    // and group_name is the GroupName field's value at that
                                    // moment.
                                    SharedPreferences prefs = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("u_flag", "get_group_last_question");
                                    params.put("group_name", GroupName);
                                    params.put("student_id", prefs.getString("StudentId", "0"));
                                    Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                                    return params;
                                }
                            };
                            getRequestQueue().add(stringRequestNew);
                        } else {
                            GroupName = listOfExercise.get(position).getGroup_name();
                            StringRequest stringRequestNew = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                                    questionNumber = jsonObject.getString("last_unlocked_question");
                                    if (questionNumber.equalsIgnoreCase("null")) {
                                        Toast toast = Toast.makeText(getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_SHORT);
                                        View toastView = toast.getView();
                                        if (toastView == null) {
                                            toast.show();
                                            return;
                                        }
                                        TextView text = (TextView) toastView.findViewById(android.R.id.message);
                                        text.setTextSize(18);
                                        text.setTextColor(Color.RED);
                                        text.setGravity(Gravity.CENTER);
                                        text.setTypeface(Typeface.DEFAULT_BOLD);
                                        text.setCompoundDrawablePadding(5);
                                        text.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                        toastView.setBackgroundColor(Color.TRANSPARENT);
                                        toast.show();
                                    } else {
                                        // Unlike the imaged-abacus branch, this screen also gets
                                        // ACTIVITYUNIQUEID, which repeats id_id, and gets no
                                        // yesCount.
                                        startActivity(new Intent(getActivity(), LandScapeGroupLiveRegularActivity.class)
                                                .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                                .putExtra("ACTIVITYUNIQUEID", listOfExercise.get(position).getId_id())
                                                .putExtra("OPENQUESTION", hashMap.get(listOfExercise.get(position).getId_id()))
                                                .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                                .putExtra("ISRESTART", "NO")
                                                .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                                .putExtra("group_name", GroupName)
                                                .putExtra("ISREPEAT", "NO")
                                        );
                                    }
                                } catch (Exception e) {
                                    Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                                }
                            }, error -> {
                                Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    SharedPreferences prefs = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("u_flag", "get_group_last_question");
                                    params.put("group_name", GroupName);
                                    params.put("student_id", prefs.getString("StudentId", "0"));
                                    Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                                    return params;
                                }
                            };
                            getRequestQueue().add(stringRequestNew);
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
                // Reached for any lock status other than "1"; no dialog opens and no request is
                // sent.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Activity is locked!")
                        .setContentText("")
                        .show();
            }
        });
        // The list is fetched as soon as the view exists. The request body takes its student id
        // from USERIFOLOGIN inside getParams, not from the value passed here.
        SharedPreferences userData = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        getExerciseData(userData.getString("SUSER_ID", "0"));
        return view;
    }

    /**
     * Fetches the student's group exercises and fills both the local database and the grid. A
     * progress dialog that cannot be cancelled stays up until the response or error handler
     * dismisses it. listOfExercise is replaced with a new list before the request is queued.
     */
    private void getExerciseData(final String id) {
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        listOfExercise = new ArrayList<>();
        listOfExercise.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETLIVEEXERCISE-->", " --> " + response);
            try {
                // Uses the same brace trimming as the last-question request. A parse failure jumps
                // to the catch.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // An empty result array swaps the grid for the message view. No adapter is set in
                // that case, so the grid keeps whatever it already had.
                if (jsonArray.toString().equals("[]")) {
                    txt_Message.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                } else {
                    txt_Message.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                    Log.e("GETLIVEEXERCISE-->", " jsonArray --> " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each pass overwrites the shared fields with this activity's values. The
                        // questions field is itself a JSON string, so it is parsed a second time
                        // to reach abacusTestData and its header values.
                        id_id = jsonArray.getJSONObject(i).getString("id");
                        group_name = jsonArray.getJSONObject(i).getString("group_name");
                        Log.e("FRAGGROUPLOG", " ISLOCk--> " + jsonArray.getJSONObject(i).getString("lock_status"));
                        activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                        activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                        activity_name = jsonArray.getJSONObject(i).getString("activity_name");
                        JSONObject jsonObjectActivityDataf = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                        JSONArray jsonActivityArray = jsonObjectActivityDataf.getJSONArray("abacusTestData");
                        abacusTestCode = jsonObjectActivityDataf.getString("abacusTestCode");
                        abacusTestCategory = jsonObjectActivityDataf.getString("abacusTestCategory");
                        testCreationDate = jsonObjectActivityDataf.getString("testCreationDate");
                        // The row's timestamp replaces the testCreationDate read from questions,
                        // so the timestamp is what the database receives.
                        testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                        abacusTestType = jsonObjectActivityDataf.getString("abacusTestType");
                        excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                        totalQuestions = jsonObjectActivityDataf.getString("totalQuestions");
                        result = jsonObjectActivityDataf.getString("result");
                        errorDesc = jsonObjectActivityDataf.getString("errorDesc");
                        maxDigit = jsonObjectActivityDataf.getString("maxDigit");
                        maxRow = jsonObjectActivityDataf.getString("maxRow");
                        maxDecimal = jsonObjectActivityDataf.getString("maxDecimal");

                        for (int j = 0; j < jsonActivityArray.length(); j++) {
                            Log.e("GROUPQUESTION", " --> " + jsonActivityArray.getJSONObject(j));
                            // Each question is inserted with its activity's header values and the
                            // LIVE tag, and a question without isUnlocked is stored as no. For
                            // example, an activity with three questions gives three inserts that
                            // share abacusTestCode and id_id.
                            dbManager.insert(abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestions, result, errorDesc, maxDigit, maxRow, maxDecimal,
                                    jsonActivityArray.getJSONObject(j).getString("quesNum"),
                                    jsonActivityArray.getJSONObject(j).getString("quesAns"),
                                    jsonActivityArray.getJSONObject(j).getString("questions"),
                                    activity_primary_id, activity_id, activity_name, id_id, "LIVE",
                                    jsonActivityArray.getJSONObject(j).has("isUnlocked") ? jsonActivityArray.getJSONObject(j).getString("isUnlocked") : "no");

                            if (jsonActivityArray.getJSONObject(j).has("isUnlocked")) {
                                // An unlocked question becomes the one to open and is reset to not attempted
                                if (jsonActivityArray.getJSONObject(j).getString("isUnlocked").equals("yes")) {
                                    hashMap.put(id_id, jsonActivityArray.getJSONObject(j).getString("quesNum"));
                                    // Uses the current time formatted as dd-MM-yyyy HH:mm:ss in
                                    // the device locale. The update runs after the insert above
                                    // for the same question. It passes the fixed values Not
                                    // Attempted, 00:00:00, NO and NULL together with that time,
                                    // keyed by quesNum, activity_primary_id and id_id.
                                    String str_TimeType = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

                                    dbManager.updateMain(jsonActivityArray.getJSONObject(j).getString("quesNum"), activity_primary_id, "Not Attempted", "00:00:00", "Not Attempted",
                                            "NO", "NULL", str_TimeType, "00:00:00", id_id);
                                }
                            } else {
                                Log.e("GROUPNAMES", " NOTCONTAINS--> No");
                            }
                        }
                        // Most model fields are read straight from the row. abacusTestType,
                        // excercise_type and group_name instead use the shared fields just set for
                        // this row.
                        ExerciseModel exerciseModel = new ExerciseModel();
                        exerciseModel.setId_id(jsonArray.getJSONObject(i).getString("id"));
                        exerciseModel.setLockStatus(jsonArray.getJSONObject(i).getString("lock_status"));
                        exerciseModel.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                        exerciseModel.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                        exerciseModel.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                        exerciseModel.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                        exerciseModel.setAbacusTestType(abacusTestType);
                        exerciseModel.setExcercise_type(excercise_type);
                        exerciseModel.setGroup_name(group_name);
                        // yesCount is 0 after onCreateView, so each model gets -1 here.
                        exerciseModel.setYesCount(yesCount - 1);
                        Log.e("TESTTYPEABACUS", "REGULAR --> " + abacusTestType);
                        listOfExercise.add(exerciseModel);
                    }
                    // The adapter is built only after every row parses, so an exception partway
                    // through leaves the grid without the new adapter.
                    LiveSessionExerciseAdapter exerciseAdaptor = new LiveSessionExerciseAdapter(getActivity(), listOfExercise);
                    gridview.setAdapter(exerciseAdaptor);
                }
            } catch (Exception e) {
                Log.e("GETLIVEEXERCISE-->", " Exception --> " + e);
            }

            // Runs after the try and catch, so the progress dialog closes on success, on an empty
            // result and on a parse failure alike.
            pDialog.dismiss();
        }, error -> {
            Log.e("GETLIVEEXERCISE-->", " -->error  " + String.valueOf(error));
            // Only the error path shows an alert; a malformed response is just logged.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("We Are Unable To Fetch Activities!")
                    .show();
            pDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences prefs = requireActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_excercise_regular");
                params.put("student_id", prefs.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        // Sets a 12500 ms timeout, no retries and a backoff multiplier of 0, so a slow server
        // produces one error callback and the POST is not repeated.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Queues the same last-question request as the dialog, for the current GroupName, and shows
     * the wait toast when the server reports no unlocked question. It returns the questionNumber
     * field as it stands when the method returns; the response sets that field later, on the main
     * thread.
     */
    private String getLastQuestion() {
        StringRequest stringRequestNew = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                questionNumber = jsonObject.getString("last_unlocked_question");
                if (questionNumber.equalsIgnoreCase("null")) {
                    // Unlike the dialog's version, this toast is long and its text gets no white
                    // background.
                    Toast toast = Toast.makeText(getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_LONG);
                    View toastView = toast.getView();
                    if (toastView == null) {
                        toast.show();
                        return;
                    }
                    TextView text = (TextView) toastView.findViewById(android.R.id.message);
                    text.setTextSize(18);
                    text.setTextColor(Color.RED);
                    text.setGravity(Gravity.CENTER);
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                    text.setCompoundDrawablePadding(5);
                    toastView.setBackgroundColor(Color.TRANSPARENT);
                    toast.show();
                }
            } catch (Exception e) {
                Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
            }
        }, error -> {
            Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences prefs = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_last_question");
                params.put("group_name", GroupName);
                params.put("student_id", prefs.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        getRequestQueue().add(stringRequestNew);
        return questionNumber;
    }

    /**
     * The queue is built on the application context, so it does not hold a reference to the
     * activity. Every request in this fragment goes through it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity().getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers. Setting it to null lets a later
        // getRequestQueue call build a new one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
