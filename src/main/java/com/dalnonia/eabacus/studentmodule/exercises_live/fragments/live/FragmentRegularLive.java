/*
 * Loads the student's live exercises from the server and lists them in a grid. onCreateView opens
 * the live-session database and finds the views before calling getExerciseData, because the reply
 * handler needs both. The reply handler stores every question of every exercise as a database row,
 * builds one ExerciseModel per exercise into listOfExercise, and hands that list to the grid
 * adapter. A tap on a grid cell looks up the same list by position: an unlocked exercise opens a
 * mode dialog that starts one of two exercise activities, and a locked one shows an error alert.
 * onDestroy cancels whatever request is still queued.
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

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.LiveSessionExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_regular.LandScapeLiveRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.live_regular.LiveRegularActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.storage.live.DBManagerLiveSession;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRegularLive extends Fragment {
    private GridView gridview;
    private String id = "kdkjhsdf";
    private String testCreationDate;
    /**
     * This and the string fields below are scratch values, overwritten for each exercise row while
     * the reply is parsed.
     */
    private String abacusTestCategory;
    private String abacusTestType;
    private String abacusTestCode;
    private String totalQuestions;
    private String result;
    private String errorDesc;
    private String maxDigit;
    private String maxRow;
    private String maxDecimal;
    private String excercise_type;
    private String activity_primary_id;
    private String activity_id;
    private String activity_name;
    private String id_id;
    List<ExerciseModel> listOfExercise;
    String selectedMode;
    private DBManagerLiveSession dbManager;
    private RequestQueue requestQueue;
    private TextView txt_Message;

    private Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    String userName = "User Name";

    public FragmentRegularLive() {
    }

    /**
     * Android recreates a fragment through the no-argument constructor, so the context and
     * preferences kept here are null after recreation.
     */
    public FragmentRegularLive(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("FragLive", Context.MODE_PRIVATE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragregular, container, false);
        // The manager must be open before getExerciseData runs, since the reply handler inserts
        // rows through it.
        dbManager = new DBManagerLiveSession(getActivity());
        dbManager.open();
        gridview = (GridView) view.findViewById(R.id.gridview);
        txt_Message = view.findViewById(R.id.txt_Message);
        txt_Message.setVisibility(View.GONE);
          gridview.setOnItemClickListener((parent, v, position, id) -> {
              // Position indexes listOfExercise directly, which works because the adapter was
              // built from this same list in the same order. Only a lock status of exactly "1"
              // opens the dialog; any other value shows the locked alert.
              if (listOfExercise.get(position).getLockStatus().equals("1")){
                  //MODE CHOOSING (ABACUS OR IMAGED ABACUS)
                  final Dialog dialog = new Dialog(getActivity());
                  dialog.setContentView(R.layout.mode_selection_dialog_layout);
                  dialog.setCancelable(true);
                  RadioGroup rg = dialog.findViewById(R.id.rdg_AnswerMode);
                  RadioButton rd_ImagedAbacus = dialog.findViewById(R.id.rd_ImagedAbacus);
                  RadioButton rd_Abacus = dialog.findViewById(R.id.rd_Abacus);
                  // Reset on every dialog, so a choice made in an earlier dialog does not carry
                  // over.
                  selectedMode = "NO";
                  rg.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                      RadioButton radioButton = radioGroup.findViewById(checkedId);
                      // The group reports -1 when its check is cleared, and that case leaves the
                      // mode unchanged.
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
                      public void onClick(View view) {
                          dialog.dismiss();
                          // Taken from the activity, so a fragment rebuilt with the no-argument
                          // constructor writes the flag too.
                          editor = requireActivity().getSharedPreferences("FragLive", Context.MODE_PRIVATE).edit();
                          editor.putString("FRAGMENTISLIVE", "0");
                          editor.apply();
                          // Only "IMAGED_ABACUS" takes this branch. Both "ABACUS" and the
                          // untouched default "NO" fall through to the else branch, so pressing
                          // continue without choosing starts LandScapeLiveRegularActivity.
                          if (selectedMode.equals("IMAGED_ABACUS")) {
                              startActivity(new Intent(getActivity(), LiveRegularActivity.class).putExtra("ISRESTART", "NO").putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId()).
                                      putExtra("ID_ID", listOfExercise.get(position).getId_id()).putExtra("TYPE", listOfExercise.get(position).getExcercise_type()).putExtra("ISREPEAT", "NO"));
                          } else {
                              // This route also sends ACTIVITYUNIQUEID, filled with the same id
                              // value as ID_ID.
                              startActivity(new Intent(getActivity(), LandScapeLiveRegularActivity.class).putExtra("ACTIVITYPRIMARYID", listOfExercise.get(position).getActivityPrimaryId()).
                                      putExtra("ACTIVITYUNIQUEID", listOfExercise.get(position).getId_id()).putExtra("ID_ID", listOfExercise.get(position).getId_id()).
                                      putExtra("ISRESTART", "NO").putExtra("TYPE", listOfExercise.get(position).getExcercise_type()).putExtra("ISREPEAT", "NO"));
                          }
                      }
                  });

                  // Cancel only closes the dialog, so the FRAGMENTISLIVE flag is written only on
                  // continue.
                  dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          dialog.dismiss();
                      }
                  });
                  dialog.show();
              }else {
                  // Shown for any lock status other than "1", including an empty one.
                  SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                  pDialog.setTitleText("Activity is locked!");
                  pDialog.setContentText("");
                  pDialog.show();
              }
          });
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        getExerciseData(sharedPreferences.getString("SUSER_ID","0"));
        return view;
    }

    /**
     * The student id sent with the request is read in getParams below, not taken from this
     * argument.
     */
    private void getExerciseData(String getStudent_id) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        // The progress dialog can't be dismissed by the user and is closed only by the reply or
        // error handler.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // A new list replaces the old one before the request goes out, so a reload does not append
        // to the previous exercises.
        listOfExercise = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("GETLIVEEXERCISE-->", " --> " + response);
                try {
                    // Anything before the first '{' is dropped. For example, "ok{\"result\":[]}"
                    // becomes "{\"result\":[]}". A reply with no '{' gives indexOf -1, and
                    // substring then throws, which lands in the catch below.
                    String numb = response.substring(response.indexOf('{'));
                    JSONObject jsonObject = new JSONObject(numb);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // An empty result array shows the message view in place of the grid, and no
                    // rows or models are created.
                    if (jsonArray.toString().equals("[]")) {
                        txt_Message.setVisibility(View.VISIBLE);
                        gridview.setVisibility(View.GONE);
                    } else {
                        txt_Message.setVisibility(View.GONE);
                        gridview.setVisibility(View.VISIBLE);
                        Log.e("GETLIVEEXERCISE-->", " jsonArray --> " + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            id_id = jsonArray.getJSONObject(i).getString("id");
                            Log.e("LOCKASTATUS", " --> " + jsonArray.getJSONObject(i).getString("lock_status"));
                            activity_primary_id = jsonArray.getJSONObject(i).getString("activity_primary_id");
                            activity_id = jsonArray.getJSONObject(i).getString("activity_id");
                            activity_name = jsonArray.getJSONObject(i).getString("activity_name");

                            String questions = jsonArray.getJSONObject(i).getString("questions");
                            // The "questions" field holds JSON as a string, so it is parsed a
                            // second time to reach the test data.
                            JSONObject jSongjSonObject = new JSONObject(questions);
                            JSONArray jSongjsonArrayq = jSongjSonObject.getJSONArray("abacusTestData");
                            abacusTestCode = jSongjSonObject.getString("abacusTestCode");
                            abacusTestCategory = jSongjSonObject.getString("abacusTestCategory");
                            testCreationDate = jSongjSonObject.getString("testCreationDate");
                            // The questions object must still contain testCreationDate, because
                            // getString throws when a key is absent. The value actually stored,
                            // however, is the outer row's timestamp.
                            testCreationDate = jsonArray.getJSONObject(i).getString("timestamp");
                            abacusTestType = jSongjSonObject.getString("abacusTestType");
                            excercise_type = jsonArray.getJSONObject(i).getString("excercise_type");
                            totalQuestions = jSongjSonObject.getString("totalQuestions");
                            result = jSongjSonObject.getString("result");
                            errorDesc = jSongjSonObject.getString("errorDesc");
                            maxDigit = jSongjSonObject.getString("maxDigit");
                            maxRow = jSongjSonObject.getString("maxRow");
                            maxDecimal = jSongjSonObject.getString("maxDecimal");
                            // One database row is inserted per question, with the exercise-level
                            // fields repeated on each row and tagged "LIVE". An exercise with an
                            // empty abacusTestData inserts nothing but still gets a grid cell
                            // below.
                            for (int z = 0; z < jSongjsonArrayq.length(); z++) {
                                dbManager.insert(abacusTestCode, abacusTestCategory, testCreationDate, abacusTestType, totalQuestions, result, errorDesc, maxDigit, maxRow, maxDecimal,
                                        jSongjsonArrayq.getJSONObject(z).getString("quesNum"), jSongjsonArrayq.getJSONObject(z).getString("quesAns")
                                        , jSongjsonArrayq.getJSONObject(z).getString("questions"), activity_primary_id,activity_id,activity_name,id_id,"LIVE");
                            }
                            // The model reads its ids and timestamp straight from the row and
                            // takes the test type and exercise type from the values just parsed.
                            ExerciseModel model = new ExerciseModel();
                            model.setId_id(jsonArray.getJSONObject(i).getString("id"));
                            model.setLockStatus(jsonArray.getJSONObject(i).getString("lock_status"));
                            model.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                            model.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                            model.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                            model.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                            model.setAbacusTestType(abacusTestType);
                            model.setExcercise_type(excercise_type);
                            Log.e("TESTTYPEABACUS", "REGULAR --> " + abacusTestType);
                            listOfExercise.add(model);
                        }
                        // The adapter is set only after every row parses. If a row throws partway
                        // through, any rows already inserted stay in the database, but the grid
                        // gets no new adapter.
                        LiveSessionExerciseAdapter adapter = new LiveSessionExerciseAdapter(getActivity(), listOfExercise);
                        gridview.setAdapter(adapter);

                    }
                } catch (Exception e) {
                    Log.e("GETLIVEEXERCISE-->", " Exception --> " + e);
                    // This null check skips the alert when the fragment is no longer attached to
                    // an activity, where getActivity() returns null.
                    if (getActivity() != null) {
                        SweetAlertDialog parseErrorDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        parseErrorDialog.setTitleText("Oops...");
                        parseErrorDialog.setContentText("We Are Unable To Fetch Activities!");
                        parseErrorDialog.show();
                    }
                }
                // Reached after both the success path and the parse-failure path, so the progress
                // dialog closes either way.
                pDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("GETLIVEEXERCISE-->", " -->error  " + error);
                // Volley calls this for timeouts and HTTP or network failures. With the retry
                // policy below, one failed attempt is enough to get here.
                SweetAlertDialog errorDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                errorDialog.setTitleText("Oops...");
                errorDialog.setContentText("We Are Unable To Fetch Activities!");
                errorDialog.show();
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The student_id comes from the USERIFOLOGIN preferences under "StudentId" and
                // defaults to "0" when no value is stored there.
                SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // The server picks its operation by u_flag, and everything is sent as POST form
                // parameters.
                params.put("u_flag", "get_live_excercise");
                params.put("student_id", sharedPreferences2.getString("StudentId", "0"));
                Log.e("GETLIVEEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        // The request uses a 12500 ms timeout, zero retries and a zero backoff multiplier, so a
        // slow server fails after one 12.5 second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        // One request queue is built on the first call and shared after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // Volley delivers the reply on the main thread, which lets the handlers above touch the
        // views directly.
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // a reply that comes once the fragment has left its activity is dropped
            requestQueue.cancelAll(request -> true);
            // Stopping the queue ends its dispatch threads after every pending request has been
            // cancelled, so no handler above runs once the fragment is destroyed.
            requestQueue.stop();
        }
    }


}
