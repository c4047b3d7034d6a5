/*
 * Shows a grid of group live flash exercises for the signed-in student and opens the chosen one in
 * one of four player screens. When the view is created, it posts a list request. The reply handler
 * stores every question of every exercise in the local live-session database and notes, per
 * exercise, the last question marked unlocked. It then fills the grid from a list of models.
 * Tapping an open item asks for an answer mode, then posts a second request for the group's last
 * unlocked question; unless the server reports none, it starts the player picked by activity
 * category and mode. All requests go through one lazily built Volley queue, which onDestroy stops.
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
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group.GroupLiveFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group.GroupLiveScrollFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group.LandScapeGroupLiveFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.live_flash_group.LandScapeGroupLiveScrollFlashActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.group.DBManagerGroupLiveSessionFlash;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

public class FragmentFlashLiveGroup extends Fragment {

    private GridView gridview;
    String userName = "User Name";
    private TextView txt_Message;
    private Context context;
    private String group_name = "";
    private String id = "kdkjhsdf";
    /**
     * Opened in onCreateView before the list request is sent. The list reply handler writes one
     * row per question into it and updates the rows of unlocked questions.
     */
    private DBManagerGroupLiveSessionFlash dbManager;
    /**
     * Maps an exercise id (id_id) to the quesNum of the last abacusTestData entry whose isUnlocked
     * is exactly "yes". Later entries overwrite earlier ones, so entries 1, 2, 3 flagged yes, no,
     * yes leave "3". An exercise with no such entry has no key, so the OPENQUESTION extra sent for
     * it is null.
     */
    HashMap<String, String> hashMap;
    SharedPreferences sharedPreferences;
    /**
     * Reset to "NO" each time the mode dialog opens, before any Continue handler can read it, so
     * this starting value is never used. Only "IMAGED_ABACUS" selects the portrait players.
     */
    String selectedMode = "ABACUS";
    /**
     * Reassigned on every Continue press; used only to write FRAGMENTISLIVE.
     */
    SharedPreferences.Editor editor;
    /**
     * Set from the tapped model just before each last-question request. The request's getParams
     * reads this field when Volley builds the body, so the value is not captured inside the
     * request itself.
     */
    String GroupName = "";
    /**
     * Scratch values for the item being parsed in getExerciseData. Each loop pass overwrites them,
     * so after a fetch they hold the last item's values.
     */
    private String id_id, activity_primary_id, activity_id, activity_name, abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, excercise_type, totalQuestions, result, errorDesc, maxDigit, maxRow, maxDecimal;
    /**
     * Rebuilt by every list fetch and handed to the grid adapter. The click handlers index it with
     * the tapped grid position.
     */
    List<ExerciseModel> listOfExercise;
    private String response = "";
    /**
     * Holds last_unlocked_question from the most recent reply of any of the four click paths. It
     * is empty until the first reply arrives.
     */
    String questionNumber = "";
    /**
     * Created on first use by getUnlockQueue and stopped and cleared in onDestroy. The list fetch
     * and every last-question request share it.
     */
    private com.android.volley.RequestQueue unlockQueue;
    /**
     * Sets nothing, so context and the sharedPreferences field stay null. The rest of the class
     * gets its Context from getActivity or requireActivity instead.
     */
    public FragmentFlashLiveGroup() {
    }


    /**
     * The "FragLive" preferences are bound only in this constructor. The Continue handler writes
     * FRAGMENTISLIVE to the same file.
     */
    public FragmentFlashLiveGroup(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("FragLive", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework attaches the
        // returned root.
        final View rootView = inflater.inflate(R.layout.fragregular, container, false);

        // The database must be open before getExerciseData runs below, because the list reply
        // handler inserts into it.
        dbManager = new DBManagerGroupLiveSessionFlash(getActivity());
        dbManager.open();
        // A fresh map per created view, so unlock positions from an earlier view do not carry over
        // before the new fetch fills it.
        hashMap = new HashMap<>();

        gridview = (GridView) rootView.findViewById(R.id.gridview);
        txt_Message = (TextView) rootView.findViewById(R.id.txt_Message);
        // Hidden until a fetch returns an empty result array.
        txt_Message.setVisibility(View.GONE);

        gridview.setOnItemClickListener((parent, v, position, id) -> {

            // Only a lockStatus of exactly "1" opens the mode dialog. Any other value, for example
            // "0", falls to the locked alert below.
            if (listOfExercise.get(position).getLockStatus().equals("1")) {

                final Dialog dialog7 = new Dialog(getActivity());
                dialog7.setContentView(R.layout.mode_selection_dialog_layout);
                dialog7.setCancelable(true);
                RadioGroup rdg_AnswerMode = dialog7.findViewById(R.id.rdg_AnswerMode);
                RadioButton rd_ImagedAbacus = dialog7.findViewById(R.id.rd_ImagedAbacus);
                RadioButton rd_Abacus = dialog7.findViewById(R.id.rd_Abacus);

                // Clears the previous choice. If Continue is pressed with no radio button checked,
                // the mode stays "NO", which is not "IMAGED_ABACUS", so the landscape player for
                // the item's category is started.
                selectedMode = "NO";

                rdg_AnswerMode.setOnCheckedChangeListener((group, checkedId) -> {
                    // This will get the radiobutton that has changed in its check state
                    RadioButton checkedRadioButton = group.findViewById(checkedId);
                    // A checkedId of -1 arrives when the group is cleared. That, or a lookup that
                    // finds no button, leaves selectedMode unchanged.
                    if (checkedRadioButton != null && checkedId > -1) {

                        if (checkedRadioButton == rd_ImagedAbacus) {
                            selectedMode = "IMAGED_ABACUS";
                        } else if (checkedRadioButton == rd_Abacus) {
                            selectedMode = "ABACUS";
                        }
                    }
                });
                // Picks one of four paths. A "flash" category with IMAGED_ABACUS goes to
                // GroupLiveFlashActivity, and "flash" with any other mode goes to
                // LandScapeGroupLiveFlashActivity. Another category with IMAGED_ABACUS goes to
                // GroupLiveScrollFlashActivity, and otherwise
                // LandScapeGroupLiveScrollFlashActivity. All four send the same
                // get_group_last_question request and differ only in the activity they start.
                dialog7.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog7.dismiss();

                        // Opens the "FragLive" file through requireActivity rather than the
                        // sharedPreferences field, so this write also works when the no-argument
                        // constructor left that field null.
                        editor = requireActivity().getSharedPreferences("FragLive", Context.MODE_PRIVATE).edit();
                        editor.putString("FRAGMENTISLIVE", "2");
                        editor.apply();

                        // An exact, case-sensitive match: a category of "Flash" or any other text
                        // takes the scroll branch.
                        if (listOfExercise.get(position).getActivity_category().equals("flash")) {

                            if (selectedMode.equals("IMAGED_ABACUS")) {
                                // Must be set before the request is queued, because getParams
                                // reads GroupName when the body is built.
                                GroupName = listOfExercise.get(position).getGroup_name();

                                // Volley delivers both callbacks on the main thread, so the
                                // handlers below can show toasts and start activities directly.
                                StringRequest  stringResponseRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                                        response11 -> {
                                            try {

                                                // Drops any text before the first '{'. For example,
                                                // "ok{...}" becomes "{...}". If the reply has no
                                                // '{', indexOf gives -1 and substring throws; the
                                                // catch below only logs it, so nothing is shown or
                                                // started.
                                                int indexOf = response11.indexOf('{');
                                                String abacusString = response11.substring(indexOf);
                                                JSONObject object = new JSONObject(abacusString);

                                                // getString throws if the key is absent, which also
                                                // ends in the catch below.
                                                questionNumber = object.getString("last_unlocked_question");

                                                // null+"" is the four-letter text "null", compared
                                                // ignoring case, so "null" and "NULL" both mean no
                                                // question is unlocked yet. The student gets a
                                                // waiting message instead of a player.
                                                if (questionNumber.equalsIgnoreCase(null+"")){
                                                    Toast toast = Toast.makeText(getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_SHORT);
                                                    // For text toasts, getView can return null on newer
                                                    // Android releases; in that case the toast is shown
                                                    // unstyled and the handler returns.
                                                    View view = toast.getView();
                                                    if (view == null) { toast.show(); return; }
                                                    // Restyles the toast's message view as bold red 18sp
                                                    // centred text on white, over a transparent toast
                                                    // background.
                                                    TextView text = (TextView) view.findViewById(android.R.id.message);
                                                    text.setTextSize(18f);
                                                    text.setTextColor(Color.RED);
                                                    text.setGravity(Gravity.CENTER);
                                                    text.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                                    text.setTypeface(Typeface.DEFAULT_BOLD);
                                                    text.setCompoundDrawablePadding(5);
                                                    view.setBackgroundColor(Color.TRANSPARENT);
                                                    toast.show();
                                                }else {
                                                    // SPEED is parsed with Double.valueOf, so a speed of
                                                    // "1.5" is sent as 1.5, while a non-numeric speed
                                                    // throws NumberFormatException. That is caught
                                                    // below, and no activity starts. OPENQUESTION comes
                                                    // from hashMap and is null for an exercise with no
                                                    // unlocked entry.
                                                    startActivity(new Intent(getActivity(), GroupLiveFlashActivity.class)
                                                            .putExtra("ISRESTART", "NO")
                                                            .putExtra("OPENQUESTION", hashMap.get(listOfExercise.get(position).getId_id()))
                                                            .putExtra("SPEED", Double.valueOf(listOfExercise.get(position).getSpeed()))
                                                            .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                                            .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                                            .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                                            .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                                            .putExtra("group_name", GroupName)
                                                            .putExtra("ISREPEAT", "NO"));
                                                }
                                            } catch (Exception e) {
                                                // Any parse or launch failure ends here; it is only
                                                // logged, and the student sees no message.
                                                Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                                            }
                                        },
                                        error -> {
                                            // Network failures are only logged; the dialog is
                                            // already dismissed and no message is shown.
                                            Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        // This local hides the field of the same name. The student
                                        // id comes from the USERIFOLOGIN file and falls back to
                                        // "0" when no StudentId is stored.
                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);

                                        Map<String, String> params = new HashMap<>();
                                        params.put("u_flag", "get_group_last_question");
                                        params.put("group_name", GroupName);
                                        params.put("student_id", sharedPreferences.getString("StudentId", "0"));

                                        Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                                        return params;
                                    }
                                };

                                // Reuses the fragment's single queue instead of building one per
                                // request.
                                com.android.volley.RequestQueue volleyQueue = getUnlockQueue();
                                volleyQueue.add(stringResponseRequest);

                            } else {
                                // Same request and reply handling as the portrait flash path
                                // above; only the started activity differs.
                                GroupName = listOfExercise.get(position).getGroup_name();

                                StringRequest  stringResponseRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                                        response12 -> {
                                            try {

                                                int indexOf = response12.indexOf('{');
                                                String abacusString = response12.substring(indexOf);
                                                JSONObject object = new JSONObject(abacusString);

                                                questionNumber = object.getString("last_unlocked_question");

                                                if (questionNumber.equalsIgnoreCase(null+"")){
                                                    Toast toast = Toast.makeText(getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_SHORT);
                                                    View view = toast.getView();
                                                    if (view == null) { toast.show(); return; }
                                                    TextView text = (TextView) view.findViewById(android.R.id.message);
                                                    text.setTextSize(18f);
                                                    text.setTextColor(Color.RED);
                                                    text.setTypeface(Typeface.DEFAULT_BOLD);
                                                    text.setCompoundDrawablePadding(5);
                                                    text.setGravity(Gravity.CENTER);
                                                    text.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                                    view.setBackgroundColor(Color.TRANSPARENT);
                                                    toast.show();
                                                }else {
                                                    // The landscape flash player receives the same
                                                    // extras as the portrait one.
                                                    startActivity(new Intent(getActivity(), LandScapeGroupLiveFlashActivity.class)
                                                            .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                                            .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                                            .putExtra("ISRESTART", "NO")
                                                            .putExtra("OPENQUESTION", hashMap.get(listOfExercise.get(position).getId_id()))
                                                            .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                                            .putExtra("SPEED", Double.valueOf(listOfExercise.get(position).getSpeed()))
                                                            .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                                            .putExtra("group_name", GroupName)
                                                            .putExtra("ISREPEAT", "NO"));
                                                }
                                            } catch (Exception e) {
                                                Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                                            }
                                        },
                                        error -> {
                                            Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);

                                        Map<String, String> params = new HashMap<>();
                                        params.put("u_flag", "get_group_last_question");
                                        params.put("group_name", GroupName);
                                        params.put("student_id", sharedPreferences.getString("StudentId", "0"));

                                        Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                                        return params;
                                    }
                                };
                                com.android.volley.RequestQueue volleyQueue = getUnlockQueue();
                                volleyQueue.add(stringResponseRequest);
                            }
                        } else {
                            // Reached for any activity_category other than exactly "flash".
                            if (selectedMode.equals("IMAGED_ABACUS")) {
                                GroupName = listOfExercise.get(position).getGroup_name();

                                // Same request body and reply handling as the flash paths; a
                                // successful reply starts the portrait scroll player.
                                StringRequest  stringResponseRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                                        response13 -> {
                                            try {

                                                int indexOf = response13.indexOf('{');
                                                String abacusString = response13.substring(indexOf);
                                                JSONObject object = new JSONObject(abacusString);

                                                questionNumber = object.getString("last_unlocked_question");

                                                if (questionNumber.equalsIgnoreCase(null+"")){
                                                    Toast toast = Toast.makeText(getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_SHORT);
                                                    View view = toast.getView();
                                                    if (view == null) { toast.show(); return; }
                                                    TextView text = (TextView) view.findViewById(android.R.id.message);
                                                    text.setTextSize(18f);
                                                    text.setTextColor(Color.RED);
                                                    text.setGravity(Gravity.CENTER);
                                                    text.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                                    text.setTypeface(Typeface.DEFAULT_BOLD);
                                                    text.setCompoundDrawablePadding(5);
                                                    view.setBackgroundColor(Color.TRANSPARENT);
                                                    toast.show();
                                                }else {
                                                    // Extras match the flash players, so the scroll
                                                    // players read the same keys.
                                                    startActivity(new Intent(getActivity(), GroupLiveScrollFlashActivity.class)
                                                            .putExtra("ISRESTART", "NO")
                                                            .putExtra("OPENQUESTION", hashMap.get(listOfExercise.get(position).getId_id()))
                                                            .putExtra("SPEED", Double.valueOf(listOfExercise.get(position).getSpeed()))
                                                            .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                                            .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                                            .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                                            .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                                            .putExtra("group_name", GroupName)
                                                            .putExtra("ISREPEAT", "NO"));
                                                }
                                            } catch (Exception e) {
                                                Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                                            }
                                        },
                                        error -> {
                                            Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);

                                        Map<String, String> params = new HashMap<>();
                                        params.put("u_flag", "get_group_last_question");
                                        params.put("group_name", GroupName);
                                        params.put("student_id", sharedPreferences.getString("StudentId", "0"));

                                        Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                                        return params;
                                    }
                                };

                                com.android.volley.RequestQueue volleyQueue = getUnlockQueue();
                                volleyQueue.add(stringResponseRequest);

                            } else {
                                GroupName = listOfExercise.get(position).getGroup_name();

                                // Landscape counterpart of the scroll path: same request, same
                                // waiting toast, different started activity.
                                StringRequest  stringResponseRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                                        response14 -> {
                                            try {

                                                int indexOf = response14.indexOf('{');
                                                String abacusString = response14.substring(indexOf);
                                                JSONObject object = new JSONObject(abacusString);

                                                questionNumber = object.getString("last_unlocked_question");

                                                if (questionNumber.equalsIgnoreCase(null+"")){
                                                    Toast toast = Toast.makeText(getActivity(), "PLEASE WAIT FOR INSTRUCTIONS FROM YOUR TRAINER", Toast.LENGTH_SHORT);
                                                    View view = toast.getView();
                                                    if (view == null) { toast.show(); return; }
                                                    TextView text = (TextView) view.findViewById(android.R.id.message);
                                                    text.setTextSize(18f);
                                                    text.setTextColor(Color.RED);
                                                    text.setGravity(Gravity.CENTER);
                                                    text.setTypeface(Typeface.DEFAULT_BOLD);
                                                    text.setCompoundDrawablePadding(5);
                                                    text.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                                    view.setBackgroundColor(Color.TRANSPARENT);
                                                    toast.show();
                                                }else {
                                                    // Reached when the category is not "flash" and the
                                                    // mode is anything but IMAGED_ABACUS, including the
                                                    // unchosen "NO".
                                                    startActivity(new Intent(getActivity(), LandScapeGroupLiveScrollFlashActivity.class)
                                                            .putExtra("OPENQUESTION", hashMap.get(listOfExercise.get(position).getId_id()))
                                                            .putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId())
                                                            .putExtra("ID_ID", listOfExercise.get(position).getId_id())
                                                            .putExtra("ISRESTART", "NO")
                                                            .putExtra("TYPE", listOfExercise.get(position).getExcercise_type())
                                                            .putExtra("SPEED", Double.valueOf(listOfExercise.get(position).getSpeed()))
                                                            .putExtra("INTERVAL", listOfExercise.get(position).getS_interval())
                                                            .putExtra("group_name", GroupName)
                                                            .putExtra("ISREPEAT", "NO"));
                                                }
                                            } catch (Exception e) {
                                                Log.e("UNLOCKEDDDDDDDDD-->", " Exception --> " + e);
                                            }
                                        },
                                        error -> {
                                            Log.e("UNLOCKEDDDDDDDDD-->", " -->error  " + String.valueOf(error));
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);

                                        Map<String, String> params = new HashMap<>();
                                        params.put("u_flag", "get_group_last_question");
                                        params.put("group_name", GroupName);
                                        params.put("student_id", sharedPreferences.getString("StudentId", "0"));

                                        Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                                        return params;
                                    }
                                };

                                com.android.volley.RequestQueue volleyQueue = getUnlockQueue();
                                volleyQueue.add(stringResponseRequest);
                            }
                        }

                    }
                });
                // Cancel only closes the dialog. FRAGMENTISLIVE is not written, and no request is
                // sent.
                dialog7.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog7.dismiss();
                    }
                });
                dialog7.show();

            } else {

                // Shown for any lockStatus other than "1", with an empty body text.
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Activity is locked!")
                        .setContentText("")
                        .show();

            }
        });

        // This local hides the sharedPreferences field. It reads SUSER_ID from the USER_INFO file,
        // defaulting to "0".
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        String studentId = sharedPreferences.getString("SUSER_ID", "0");

        // Runs on every view creation, so returning to this screen fetches the list again and
        // inserts its questions again.
        getExerciseData(studentId);

        return rootView;
    }

    /**
     * Fetches the student's group flash exercises and turns the reply into database rows, unlock
     * positions in hashMap, and grid models. The request body's student_id comes from getParams
     * below.
     */
    private void getExerciseData(String studentId) {
        // The progress dialog cannot be dismissed by the student. Both the success handler, after
        // its try/catch, and the error handler close it.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Replaced before the request is sent, so a tap during loading cannot reach models from an
        // earlier fetch.
        listOfExercise = new ArrayList<>();
        listOfExercise.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response1 -> {
                    Log.e("GETLIVEEXERCISE-->", " --> " + response1);

                    try {
                        // Drops any prefix before the first '{', as the click paths do. A reply
                        // without '{' or without a "result" array throws, and the catch only logs
                        // it, leaving the grid as it was.
                        JSONObject jsonObject = new JSONObject(response1.substring(response1.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        // An empty JSONArray prints as "[]"; in that case the message is shown and
                        // the grid is hidden.
                        if (jsonArray.toString().equals("[]")) {
                            txt_Message.setVisibility(View.VISIBLE);
                            gridview.setVisibility(View.GONE);
                        } else {

                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                id_id = jsonArray.getJSONObject(i).getString("id");

                                group_name = jsonArray.getJSONObject(i).getString("group_name");
                                Log.e("FRAGGROUPLOG", " ISLOCk--> " + jsonArray.getJSONObject(i).getString("lock_status"));
                                activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                                activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                                activity_name = jsonArray.getJSONObject(i).getString("activity_name");

                                // The item's "questions" value is JSON stored as text, so it is
                                // parsed a second time to reach abacusTestData and the test
                                // fields.
                                JSONObject questionObject = new JSONObject(jsonArray.getJSONObject(i).getString("questions"));
                                JSONArray abacusTestDataArray = questionObject.getJSONArray("abacusTestData");

                                abacusTestCode = questionObject.getString("abacusTestCode");
                                abacusTestCategory = questionObject.getString("abacusTestCategory");
                                // Every key read here must exist, or getString throws and the rest
                                // of the reply is dropped.
                                testCreationDate = questionObject.getString("testCreationDate");
                                // Replaces the value read on the previous line, so the stored
                                // creation date is the item's own timestamp.
                                testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                                abacusTestType = questionObject.getString("abacusTestType");
                                // Taken from the list item rather than from the parsed questions
                                // object.
                                excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                                totalQuestions = questionObject.getString("totalQuestions");
                                result = questionObject.getString("result");
                                errorDesc = questionObject.getString("errorDesc");
                                maxDigit = questionObject.getString("maxDigit");
                                maxRow = questionObject.getString("maxRow");
                                maxDecimal = questionObject.getString("maxDecimal");

                                // One database row per question entry, all tagged "LIVE". An entry
                                // with no isUnlocked key is stored with "no".
                                for (int j = 0; j < abacusTestDataArray.length(); j++) {

                                    dbManager.insert(
                                            abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestions,
                                            result, errorDesc, maxDigit, maxRow, maxDecimal,
                                            abacusTestDataArray.getJSONObject(j).getString("quesNum"),
                                            abacusTestDataArray.getJSONObject(j).getString("quesAns"),
                                            abacusTestDataArray.getJSONObject(j).getString("questions"),
                                            activity_primary_id, activity_id, activity_name, id_id, "LIVE", abacusTestDataArray.getJSONObject(j).has("isUnlocked") ?
                                                    abacusTestDataArray.getJSONObject(j).getString("isUnlocked") : "no");

                                    // Only entries that carry isUnlocked can update hashMap or the
                                    // stored row; others are just logged.
                                    if (abacusTestDataArray.getJSONObject(j).has("isUnlocked")) {

                                        // Matches only the exact lowercase text "yes"; "Yes" or
                                        // "YES" are treated as locked.
                                        if (abacusTestDataArray.getJSONObject(j).getString("isUnlocked").equals("yes")) {

                                            hashMap.put(id_id, abacusTestDataArray.getJSONObject(j).getString("quesNum"));

                                            // The timestamp uses the device's default locale and
                                            // local time, in day-month-year order with a 24-hour
                                            // clock and seconds.
                                            SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                                            String format = s.format(new Date());

                                            // Writes the fixed values "Not Attempted", "NO" and
                                            // "NULL", zero times of "00:00:00", and the current
                                            // time to the row keyed by this quesNum,
                                            // activity_primary_id and id_id.
                                            dbManager.updateMain(
                                                    abacusTestDataArray.getJSONObject(j).getString("quesNum"),
                                                    activity_primary_id, "Not Attempted", "00:00:00", "Not Attempted",
                                                    "NO", "NULL", format, "00:00:00", id_id);
                                        }
                                    } else {

                                        Log.e("GROUPNAMES", " NOTCONTAINS--> No");

                                    }
                                }

                                // Most fields are read straight from the list item. Test type,
                                // exercise type and group name come from this pass's scratch
                                // fields.
                                ExerciseModel POJO = new ExerciseModel();
                                POJO.setSpeed(jsonArray.getJSONObject(i).getString("speed"));
                                POJO.setS_interval(jsonArray.getJSONObject(i).getString("s_interval"));
                                POJO.setId_id(jsonArray.getJSONObject(i).getString("id"));
                                POJO.setLockStatus(jsonArray.getJSONObject(i).getString("lock_status"));
                                POJO.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                                POJO.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                                POJO.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                                POJO.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                                POJO.setAbacusTestType(abacusTestType);
                                POJO.setExcercise_type(excercise_type);
                                POJO.setGroup_name(group_name);
                                POJO.setActivity_category(jsonArray.getJSONObject(i).getString("activity_category"));

                                Log.e("TESTTYPEABACUS", "FLASH --> " + abacusTestType);

                                // The model's index in the list becomes its grid position, which
                                // the click handler uses to find it again.
                                listOfExercise.add(POJO);
                            }
                            // Reached only when every item parses. An exception part way through
                            // skips this line, but the rows already inserted for earlier items
                            // stay in the database.
                            gridview.setAdapter(new LiveSessionExerciseAdapter(getActivity(), listOfExercise));
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged; the progress dialog is still dismissed
                        // below.
                        Log.e("GETLIVEEXERCISE-->", " Exception --> " + e);
                    }
                    // Placed after the try/catch so the dialog closes whether or not parsing
                    // succeeded.
                    pDialog.dismiss();

                },
                error -> {
                    Log.e("GETLIVEEXERCISE-->", " -->error  " + String.valueOf(error));
                    // Unlike the click paths, a failed list fetch shows an error dialog to the
                    // student.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("We Are Unable To Fetch Activities!")
                            .show();

                    pDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the StudentId from the USERIFOLOGIN file, defaulting to "0", not the value
                // passed to this method.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                // Selects the group flash exercise list on the shared server endpoint.
                params.put("u_flag", "get_group_excercise_flash");
                params.put("student_id", sharedPreferences.getString("StudentId", "0"));

                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };

        // A 12500 ms timeout with zero retries and a backoff multiplier of 0: the request is tried
        // once and fails after that timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        com.android.volley.RequestQueue requestQueue = getUnlockQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * Returns whatever the latest last-question reply stored, or the empty string before any
     * reply.
     */
    private String getLastQuestion() {
        return questionNumber;
    }

    /**
     * Builds the queue on first call from the current activity and then returns the same instance
     * until onDestroy clears it.
     */
    private com.android.volley.RequestQueue getUnlockQueue() {
        if (unlockQueue == null) {
            unlockQueue = Volley.newRequestQueue(getActivity());
        }
        return unlockQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue when the fragment is destroyed means pending requests are not
        // dispatched afterwards. Setting the field to null makes the next getUnlockQueue call
        // build a new queue.
        if (unlockQueue != null) {
            unlockQueue.stop();
            unlockQueue = null;
        }
    }
}
