/*
 * Loads the student's live group oral exercises from the server, stores each exercise's questions
 * in a local sound database, and shows the exercises in a grid. onCreateView opens the database,
 * attaches the grid click handler and starts getExerciseData. That request's response fills
 * listOfExercise and hashMap, which the click handler later reads by grid position and exercise
 * id. Tapping an unlocked exercise opens a mode dialog; on continue, the fragment asks the server
 * for the group's last unlocked question and, if there is one, starts one of two viva voce
 * activities with the exercise's settings as extras. One lazily created Volley queue serves every
 * request and is stopped in onDestroy, while the database is closed in onDestroyView.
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

import com.dalnonia.eabacus.GlobalTemp;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.LiveSessionExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_viva_voce.GroupLiveVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_group_viva_voce.LandScapeGroupLiveVivaVoceActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.group.DBManagerGroupLiveSessionSound;
import com.android.volley.AuthFailureError;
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

public class FragmentVivaVoceLiveGroup extends Fragment {
    private GridView gridview;
    /**
     * Opened in onCreateView and closed in onDestroyView. getExerciseData writes every downloaded
     * question into it.
     */
    private DBManagerGroupLiveSessionSound dbManager;
    /**
     * Scratch values for the server row being parsed. getExerciseData overwrites them on each loop
     * pass and passes them to dbManager.insert, so after the loop they hold the last row's values.
     */
    private String excercise_type, id_id, abacusTestCode, abacusTestCategory, abacusTestType, testCreationDate, totalQuestions, activity_primary_id, activity_id, activity_name, result, errorDesc, maxDigit, maxRow, maxDecimal;
    /**
     * Backed by the "FragLive" preferences. A new editor is taken on each continue click to write
     * FRAGMENTISLIVE.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    private Context context;
    /**
     * Maps an exercise id to the quesNum of an unlocked question in that exercise. When several
     * questions of one exercise are unlocked, put keeps the one that comes later in the array. The
     * click handler reads it for the OPENQUESTION extra, and an id with no unlocked question gives
     * null.
     */
    HashMap<String, String> hashMap;
    /**
     * Backs the grid in server order. Click positions index straight into it, so it must stay the
     * list the adapter was given.
     */
    List<ExerciseModel> listOfExercise;
    private TextView txt_Message;
    String userName = "User Name";
    private String group_name = "";
    private String id = "kdkjhsdf";

    String selectedMode = "ABACUS";
    /**
     * Holds the last_unlocked_question value from the most recent group-question response. The
     * text "null" in any letter case means the trainer has not unlocked a question yet.
     */
    String questionNumber = "";

    /**
     * Set from the tapped exercise before the request is queued. getParams reads this field, not a
     * copy, when Volley builds the request body.
     */
    String GroupName= "";
    private String response = "";
    /**
     * Created on first use by getVolleyQueue and stopped and cleared in onDestroy. A later call to
     * getVolleyQueue builds a new queue.
     */
    private RequestQueue volleyQueue;



    /**
     * The no-argument constructor lets the system re-create the fragment. It leaves context
     * null; onCreateView then loads sharedPreferences if it is still missing.
     */
    public FragmentVivaVoceLiveGroup() {
    }

    /**
     * Keeps the given context and loads the "FragLive" preferences at once. When the system
     * re-creates the fragment through the no-argument constructor, this context is not restored.
     */
    public FragmentVivaVoceLiveGroup(Context context2){
        this.context = context2;
        this.sharedPreferences = context2.getSharedPreferences("FragLive", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragregular, container, false);
        // A new manager is made for each view. It is opened here, before getExerciseData inserts
        // into it.
        this.dbManager = new DBManagerGroupLiveSessionSound(getActivity());
        this.dbManager.open();
        if (this.sharedPreferences == null) {
            this.sharedPreferences = getActivity().getSharedPreferences("FragLive", Context.MODE_PRIVATE);
        }
        // Rebuilt whenever the view is created, so unlock entries come only from the latest
        // exercise response.
        this.hashMap = new HashMap<>();
        this.gridview = (GridView) view.findViewById(R.id.gridview);
        this.txt_Message = (TextView) view.findViewById(R.id.txt_Message);
        // The empty-list message stays hidden until a response with no entries arrives.
        this.txt_Message.setVisibility(View.GONE);
        // A lock status of exactly "1" counts as unlocked. Any other value, such as "0" or an
        // empty string, shows the locked alert instead.
        this.gridview.setOnItemClickListener((parent, v, position, id2) -> {
            if (FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getLockStatus().equals("1")) {
                /* Code for Answer Display Mode*/
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.mode_selection_dialog_layout);
                dialog.setCancelable(true);
                RadioGroup rdg_AnswerMode = ( RadioGroup) dialog.findViewById(R.id.rdg_AnswerMode);
                RadioButton rd_ImagedAbacus = (RadioButton) dialog.findViewById(R.id.rd_ImagedAbacus);
                RadioButton rd_Abacus = (RadioButton) dialog.findViewById(R.id.rd_Abacus);
                // Reset so that a mode picked in an earlier dialog does not carry over. If the
                // user presses continue without choosing, the mode stays "NO".
                selectedMode = "NO";
                rdg_AnswerMode.setOnCheckedChangeListener((group, checkedId) -> {
                    RadioButton rb = (RadioButton) group.findViewById(checkedId);
                    // checkedId is -1 when the group is cleared, and the null check covers an id
                    // not found in the group.
                    if (null != rb && checkedId > -1) {
                        if (rb == rd_ImagedAbacus) {
                            selectedMode = "IMAGED_ABACUS";
                        }else if(rb == rd_Abacus){
                            selectedMode = "ABACUS";
                        }
                    }
                });
                dialog.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The flag is written before the request is sent, so it is set even when
                        // the server says to wait or the request fails.
                        editor = sharedPreferences.edit();
                        editor.putString("FRAGMENTISLIVE","1");
                        editor.apply();
                        Log.e("HASHVALUEIS"," 1--> "+hashMap);
                        Log.e("HASHVALUEIS"," 2--> "+hashMap.get(FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getId_id()));
                        // Only "IMAGED_ABACUS" takes this branch. "ABACUS" and the unchosen "NO"
                        // both fall to the else branch and its other activity.
                        if (selectedMode.equals("IMAGED_ABACUS")) {
                            GroupName = listOfExercise.get(position).getGroup_name();
                            // Posts the parameters from getParams below. The response lambda runs
                            // on the main thread and decides whether any activity starts.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                                try {
                                    // Any text before the first JSON
                                    // object in the response is skipped. If there is no '{',
                                    // substring(-1) throws, and the catch only logs, so nothing
                                    // opens.
                                    int startPos = response.indexOf('{');
                                    String substring = response.substring(startPos);
                                    JSONObject jsonObject = new JSONObject(substring);
                                    // getString throws when the key is absent. The catch below
                                    // only logs, so the tap then has no visible effect.
                                    questionNumber = jsonObject.getString("last_unlocked_question");
                                    // The server's "null" arrives as text, not as a JSON null, so
                                    // a string comparison is used. equalsIgnoreCase also accepts
                                    // "NULL".
                                    if (questionNumber.equalsIgnoreCase("null")) {
                                        Toast toast = Toast.makeText(FragmentVivaVoceLiveGroup.this.getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_SHORT );
                                        View toastView = toast.getView();
                                        // Toast.getView returns null for text toasts on newer
                                        // Android versions. In that case the toast is shown
                                        // without the red, bold styling.
                                        if (toastView == null) { toast.show(); return; }
                                        TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                                        toastMessage.setTextSize(18);
                                        toastMessage.setTextColor(Color.RED);
                                        toastMessage.setGravity(Gravity.CENTER);
                                        toastMessage.setTypeface(Typeface.DEFAULT_BOLD);
                                        toastMessage.setCompoundDrawablePadding(5);
                                        toastMessage.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                        toastView.setBackgroundColor(Color.TRANSPARENT);
                                        toast.show();
                                    }else{
                                        // The portrait screen speaks at this rate too.
                                        GlobalTemp.stringToPass = FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getSpeed().equals("") ? 1.0 : Double.parseDouble(FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getSpeed());
                                        Intent intent = new Intent(FragmentVivaVoceLiveGroup.this.getActivity(), GroupLiveVivaVoceActivity.class);
                                        intent.putExtra("ISRESTART", "NO");
                                        // Only this branch sends OPENQUESTION. Its value comes
                                        // from hashMap, filled by the last exercise list response,
                                        // and is null for an exercise with no "yes" question.
                                        intent.putExtra("OPENQUESTION", FragmentVivaVoceLiveGroup.this.hashMap.get(FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getId_id()));
                                        intent.putExtra("SPEED", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getSpeed());
                                        intent.putExtra("INTERVAL", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getS_interval());
                                        intent.putExtra("TYPE", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getExcercise_type());
                                        intent.putExtra("ACTIVITYPRIMARYID", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getActivityPrimaryId());
                                        intent.putExtra("ID_ID", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getId_id());
                                        intent.putExtra("group_name",GroupName);
                                        intent.putExtra("ISREPEAT", "NO");
                                        FragmentVivaVoceLiveGroup.this.startActivity(intent);
                                    }
                                } catch (Exception response2) {
                                    Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + response2);
                                }
                            }, error -> Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + error)) {

                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // The student id comes from the "USERIFOLOGIN" preferences and
                                    // defaults to "0" when missing. getActivity must not be null
                                    // when Volley calls this.
                                    SharedPreferences sharedPreferences = FragmentVivaVoceLiveGroup.this.getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("u_flag", "get_group_last_question");
                                    params.put("group_name", GroupName);
                                    params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                                    Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                                    return params;
                                }
                            };
                            // Reuses the shared queue, so onDestroy stops this request along with
                            // the others.
                            RequestQueue requestQueue = getVolleyQueue();
                            requestQueue.add(stringRequest);
                        }else{
                            // Same request and response handling as the branch above, but it
                            // starts the other activity with fewer extras.
                            GroupName = listOfExercise.get(position).getGroup_name();
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                                try {
                                    int startPos = response.indexOf('{');
                                    String substring = response.substring(startPos);
                                    JSONObject jsonObject = new JSONObject(substring);
                                    questionNumber = jsonObject.getString("last_unlocked_question");
                                    if (questionNumber.equalsIgnoreCase("null")) {
                                        Toast toast = Toast.makeText(FragmentVivaVoceLiveGroup.this.getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_SHORT );
                                        View toastView = toast.getView();
                                        if (toastView == null) { toast.show(); return; }
                                        TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                                        toastMessage.setTextSize(18);
                                        toastMessage.setTextColor(Color.RED);
                                        toastMessage.setGravity(Gravity.CENTER);
                                        toastMessage.setTypeface(Typeface.DEFAULT_BOLD);
                                        toastMessage.setCompoundDrawablePadding(5);
                                        toastMessage.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                        toastView.setBackgroundColor(Color.TRANSPARENT);
                                        toast.show();
                                    }else{
                                        // Same speed rule as the first branch: an empty speed
                                        // means 1.0, and a bad number aborts the launch through
                                        // the catch.
                                        GlobalTemp.stringToPass = FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getSpeed().equals("") ? 1.0 : Double.parseDouble(FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getSpeed());
                                        // No OPENQUESTION extra is put in this branch. The extras
                                        // are ACTIVITYPRIMARYID, ID_ID, ISRESTART, TYPE, SPEED,
                                        // INTERVAL, group_name and ISREPEAT.
                                        Intent intent = new Intent(FragmentVivaVoceLiveGroup.this.getActivity(), LandScapeGroupLiveVivaVoceActivity.class);
                                        intent.putExtra("ACTIVITYPRIMARYID", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getActivityPrimaryId());
                                        intent.putExtra("ID_ID", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getId_id());
                                        intent.putExtra("ISRESTART", "NO");
                                        intent.putExtra("TYPE", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getExcercise_type());
                                        intent.putExtra("SPEED", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getSpeed());
                                        intent.putExtra("INTERVAL", FragmentVivaVoceLiveGroup.this.listOfExercise.get(position).getS_interval());
                                        intent.putExtra("group_name",GroupName);
                                        intent.putExtra("ISREPEAT", "NO");
                                        FragmentVivaVoceLiveGroup.this.startActivity(intent);
                                    }
                                } catch (Exception response2) {
                                    Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + response2);
                                }
                            }, error -> Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + error)) {

                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    SharedPreferences sharedPreferences = FragmentVivaVoceLiveGroup.this.getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("u_flag", "get_group_last_question");
                                    params.put("group_name",GroupName);
                                    params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                                    Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                                    return params;
                                }
                            };
                            RequestQueue requestQueue = getVolleyQueue();
                            requestQueue.add(stringRequest);
                        }

                    }
                });
                // Cancel only closes the dialog. No preference is written and no request is sent.
                dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {

                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the tap is handled.
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Activity is locked!")
                        .setContentText("")
                        .show();
            }

        });

        // This local hides the field and reads the separate "USER_INFO" preferences. The request
        // body itself takes its student id from "USERIFOLOGIN" in getParams.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // The list is fetched every time the view is created, so returning to this fragment
        // downloads and stores the exercises again.
        getExerciseData(sharedPreferences.getString("SUSER_ID", "0"));
        return view;
    }

    /**
     * Closes the manager opened in onCreateView. The Volley queue outlives the view until
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.dbManager.close();
    }

    /**
     * stop() halts the queue's dispatcher threads, so queued requests are not sent. Clearing the
     * field lets getVolleyQueue build a new queue if one is needed again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (volleyQueue != null) {
            volleyQueue.stop();
            volleyQueue = null;
        }
    }

    /**
     * Lazily creates one queue for the whole fragment. getActivity must be attached at the first
     * call.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getActivity());
        }
        return volleyQueue;
    }

    /**
     * Shows a blocking progress dialog and posts u_flag get_group_excercise_sound with the student
     * id. It then parses the result array, writes each question to the database, records unlocked
     * questions in hashMap and sets the grid adapter. The dialog closes on success, on a parse
     * failure and on a network error.
     */
    private void getExerciseData(String userID) {
        // The dialog cannot be cancelled or dismissed by an outside touch, so the grid cannot be
        // tapped while the list loads.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // A new list object replaces the old one. The adapter created after parsing receives this
        // object.
        this.listOfExercise = new ArrayList<>();
        this.listOfExercise.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            JSONArray jsonArray2;
            Log.e("GETLIVEEXERCISE-->", " --> " + response);
            try {
                // Any text before the first '{' is skipped. If there is no '{', substring(-1)
                // throws and the catch only logs.
                int startPos = response.indexOf('{');
                JSONArray jsonArray1 = new JSONObject(response.substring(startPos)).getJSONArray("result");
                // Same as checking length() == 0. Exactly one of message and grid shows.
                if (jsonArray1.toString().equals("[]")) {
                    FragmentVivaVoceLiveGroup.this.txt_Message.setVisibility(View.VISIBLE);
                    FragmentVivaVoceLiveGroup.this.gridview.setVisibility(View.GONE);
                } else {
                    FragmentVivaVoceLiveGroup.this.txt_Message.setVisibility(View.GONE);
                    FragmentVivaVoceLiveGroup.this.gridview.setVisibility(View.VISIBLE);
                    for (int k = 0; k < jsonArray1.length(); k++) {
                        this.id_id = jsonArray1.getJSONObject(k).getString("id");
                        group_name = jsonArray1.getJSONObject(k).getString("group_name");
                        Log.e("FRAGGROUPLOG", " ISLOCk--> "+jsonArray1.getJSONObject(k).getString("lock_status"));
                        this.activity_primary_id = jsonArray1.getJSONObject(k).getString("activity_primary_id");
                        this.activity_id = jsonArray1.getJSONObject(k).getString("activity_id");
                        this.activity_name = jsonArray1.getJSONObject(k).getString("activity_name");
                        // The "questions" field is itself a JSON string, so it is parsed a second
                        // time into its own object.
                        JSONObject questionResult = new JSONObject(jsonArray1.getJSONObject(k).getString("questions"));
                        jsonArray2 = questionResult.getJSONArray("abacusTestData");
                        this.abacusTestCode = questionResult.getString("abacusTestCode");
                        this.abacusTestCategory = questionResult.getString("abacusTestCategory");
                        this.testCreationDate = questionResult.getString("testCreationDate");
                        // The stored creation date is the row's timestamp. The line above still
                        // needs testCreationDate to exist in the questions, or getString throws
                        // and parsing stops for every remaining row.
                        this.testCreationDate = jsonArray1.getJSONObject(k).getString("timestamp");
                        this.abacusTestType = questionResult.getString("abacusTestType");
                        this.excercise_type = jsonArray1.getJSONObject(k).getString("excercise_type");
                        this.totalQuestions = questionResult.getString("totalQuestions");
                        this.result = questionResult.getString("result");
                        this.errorDesc = questionResult.getString("errorDesc");
                        this.maxDigit = questionResult.getString("maxDigit");
                        this.maxRow = questionResult.getString("maxRow");
                        this.maxDecimal = questionResult.getString("maxDecimal");
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            // Each question is stored with the tag "LIVE". Its unlock flag is "no"
                            // when isUnlocked is absent.
                            this.dbManager.insert(this.abacusTestCode, this.abacusTestCategory, this.testCreationDate, this.abacusTestType, this.totalQuestions, this.result, this.errorDesc, this.maxDigit, this.maxRow, this.maxDecimal, jsonArray2.getJSONObject(j).getString("quesNum"), jsonArray2.getJSONObject(j).getString("quesAns"), jsonArray2.getJSONObject(j).getString("questions"), this.activity_primary_id, this.activity_id, this.activity_name, this.id_id, "LIVE", jsonArray2.getJSONObject(j).has("isUnlocked") ? jsonArray2.getJSONObject(j).getString("isUnlocked") : "no");
                            String value = "no";
                            if (jsonArray2.getJSONObject(j).has("isUnlocked")) {
                                value = jsonArray2.getJSONObject(j).getString("isUnlocked");
                            }
                            Log.e("UNLOCKEDVIVA", value);
                            if (jsonArray2.getJSONObject(j).has("isUnlocked")) {
                                // Only the exact lowercase "yes" marks a question as unlocked.
                                // Other values are stored but leave hashMap unchanged.
                                if (jsonArray2.getJSONObject(j).getString("isUnlocked").equals("yes")) {
                                    this.hashMap.put(this.id_id, jsonArray2.getJSONObject(j).getString("quesNum"));
                                    // Formats the current time as day-month-year with a 24-hour
                                    // clock, using the default locale.
                                    String format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                    // Passes the quesNum, activity and exercise ids with "Not
                                    // Attempted" values, zero durations and the current time. This
                                    // happens only for unlocked questions.
                                    this.dbManager.updateMain(jsonArray2.getJSONObject(j).getString("quesNum"), this.activity_primary_id, "Not Attempted", "00:00:00", "Not Attempted", "NO", "NULL", format, "00:00:00", this.id_id);
                                }
                            } else {
                                Log.e("GROUPNAMES"," NOTCONTAINS--> No");
                            }
                        }
                        // abacusTestType and excercise_type come from the fields set earlier for
                        // this same row, so each model matches its own row.
                        ExerciseModel exerciseModel = new ExerciseModel();
                        exerciseModel.setSpeed(jsonArray1.getJSONObject(k).getString("speed"));
                        exerciseModel.setS_interval(jsonArray1.getJSONObject(k).getString("s_interval"));
                        exerciseModel.setId_id(jsonArray1.getJSONObject(k).getString("id"));
                        exerciseModel.setLockStatus(jsonArray1.getJSONObject(k).getString("lock_status"));
                        exerciseModel.setTimeStamp(jsonArray1.getJSONObject(k).getString("timestamp"));
                        exerciseModel.setActivityId(jsonArray1.getJSONObject(k).getString("activity_id"));
                        exerciseModel.setActivityName(jsonArray1.getJSONObject(k).getString("activity_name"));
                        exerciseModel.setActivityPrimaryId(jsonArray1.getJSONObject(k).getString("activity_primary_id"));
                        exerciseModel.setAbacusTestType(this.abacusTestType);
                        exerciseModel.setExcercise_type(this.excercise_type);
                        exerciseModel.setGroup_name(group_name);
                        Log.e("TESTTYPEABACUS", "ORAL --> " + this.abacusTestType);
                        this.listOfExercise.add(exerciseModel);
                    }
                    // The adapter is set once, after every row has parsed. An exception partway
                    // through skips this line, so the grid gets no new adapter.
                    this.gridview.setAdapter(new LiveSessionExerciseAdapter(getActivity(), this.listOfExercise));
                }
            } catch (Exception response2) {
                // Parse errors are only logged. The progress dialog is still dismissed below.
                Log.e("GETLIVEEXERCISE-->", " Exception --> " + response2);
            }

            // Sits after the try/catch, so the dialog closes whether parsing succeeded or threw.
            pDialog.dismiss();

        }, error -> {
            Log.e("GETLIVEEXERCISE-->", " -->error  " + error);
            // The error alert is shown before the progress dialog closes. Both need getActivity to
            // be non-null when the error arrives.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("We Are Unable To Fetch Activities!")
                    .show();
            pDialog.dismiss();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sharedPreferences = FragmentVivaVoceLiveGroup.this.getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_excercise_sound");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        // A 12500 ms timeout with 0 retries and a backoff of 0 means one attempt. A server slower
        // than 12.5 seconds triggers the error alert.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        getVolleyQueue().add(stringRequest);
    }

    // The request is asynchronous, so this returns the value from the previous response.
    private String getLastQuestion() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                // Uses the same parsing as the click handler, chained into one line. A response
                // with no '{' or no last_unlocked_question ends in the catch.
                questionNumber = new JSONObject(response.substring(response.indexOf('{'))).getString("last_unlocked_question");
                if (questionNumber.equalsIgnoreCase("null")) {
                    // This toast uses LENGTH_LONG, while the click handler uses LENGTH_SHORT.
                    Toast toast = Toast.makeText(getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_LONG);
                    View toastView = toast.getView();
                    if (toastView == null) { toast.show(); return; }
                    TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                    toastMessage.setTextSize(18);
                    toastMessage.setTextColor(Color.RED);
                    toastMessage.setGravity(Gravity.CENTER);
                    toastMessage.setTypeface(Typeface.DEFAULT_BOLD);
                    toastMessage.setCompoundDrawablePadding(5);
                    // Only the toast's outer view is made transparent here. The text keeps its
                    // default background.
                    toastView.setBackgroundColor(Color.TRANSPARENT);
                    toast.show();
                }
            } catch (Exception response2) {
                Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + response2);
            }
        }, error -> Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + error)) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = FragmentVivaVoceLiveGroup.this.getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_group_last_question");
                // Reads the field the click handler sets. Before any tap it is the empty string it
                // starts with.
                params.put("group_name", FragmentVivaVoceLiveGroup.this.GroupName);
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        getVolleyQueue().add(stringRequest);
        // Returns before the queued request has run. The value is whatever questionNumber held
        // from an earlier response, starting as "".
        return questionNumber;
    }
}
