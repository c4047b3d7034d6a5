/*
 * Runs the teacher's screen for one live group activity, keyed by the groupname, timestamp and
 * teacher_id intent extras. getGroupActivity loads the question set into hashMapQues and shows the
 * current question. SEND (unlockAQuestion, then unlockQForStud) posts the set with every question
 * up to the current one flagged as unlocked. getGroupStudents then lists each student's answer to
 * that question. Next advances only after SEND has gone, and shows DONE on the last question,
 * which leads to markComplete. The zero-based index queNumber and a per-question sent flag are
 * saved in the "QueAre" preferences, so reopening the screen resumes the same question.
 */
package com.dalnonia.eabacus.teachermodule.live_activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.QuestionsAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestion;
import com.dalnonia.eabacus.teachermodule.live_activities.group_activities.GroupBatchActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.group_activities.GroupIndividualActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.model.GroupStudentsModel;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.dalnonia.eabacus.teachermodule.spinner.BatchesModel;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every server call is a POST to URLs.SERVER_URL through one lazily created Volley queue. Each
 * response is cut down to its first "{" or "[" before it is parsed, so text ahead of the JSON is
 * ignored. All response handling runs on the main thread, which is why the callbacks can touch
 * views directly.
 */
public class GroupActivityPage extends AppCompatActivity {
    private TextView txt_QuestionNumber, txt_NoStuds;
    /**
     * JSON text of the whole question set, with whitespace stripped. It stays "{}" until
     * getGroupActivity succeeds, and unlockAQuestion uses it as the base object it rewrites.
     */
    String questions;
    private List<ModelQuestion> questionsModelsList;
    private RecyclerView recyclerViewQuestions, studentsRecyclerView;
    /**
     * Kept as text and parsed with Integer.parseInt wherever it is compared. While it is "0",
     * before the load, Next cannot advance because no index is below zero.
     */
    private String totalQuestions = "0";
    /**
     * Zero-based index into hashMapQues of the question on screen. The server's answer query uses
     * it plus one: index 2 asks for "a3".
     */
    private Integer queNumber = 0;
    /**
     * Maps each index, from 0 up to the count of abacusTestData entries, to that entry's JSON
     * string. unlockAQuestion reads the keys in that order and depends on them having no gaps.
     */
    private HashMap<Integer, String> hashMapQues;
    /**
     * One-based position shown as "n/total". In onCreate it briefly holds the stored zero-based
     * index until getGroupActivity turns it into queNumber + 1.
     */
    private int questionNum = 0;
    private TextView btn_NextQue, btn_UnlockQue;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set true only when unlockQForStud gets "updated", and reset to false when Next is pressed.
     */
    private boolean isUnlockedQ;
    /**
     * Created on first use by requestQueue() and shared by every request here, including those
     * sent from the inner adapters; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    /**
     * The default handling runs first and finishes this screen; the code then reopens the list
     * screen the group came from. An "activity" extra of "batch" goes to GroupBatchActivity, and
     * any other non-null value goes to GroupIndividualActivity, with groupname passed along. A
     * missing extra just finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent() != null) {
            if (getIntent().getStringExtra("activity") != null) {
                if (getIntent().getStringExtra("activity").equals("batch")) {
                    startActivity(new Intent(this, GroupBatchActivity.class).putExtra("groupname", getIntent().getStringExtra("groupname")));
                    finish();
                } else {
                    startActivity(new Intent(this, GroupIndividualActivity.class).putExtra("groupname", getIntent().getStringExtra("groupname")));
                    finish();
                }
            } else
                finish();
        } else {
            finish();
        }
        // This static flag on GroupLiveExerciseFragment is set on every back path, after the
        // navigation calls.
        GroupLiveExerciseFragment.callAgain = true;
    }

    /**
     * Broadcast action that makes this screen fetch the current question's answers again; the
     * receiver for it is registered in onStart.
     */
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_page";
    private BroadcastReceiver broadcastReciver;

    /**
     * Fields are reset here because the Receive button restarts the activity with the same intent,
     * and the saved index and sent flag are then read back from preferences. The question set
     * itself only arrives later, through the getGroupActivity callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_page);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        isUnlockedQ = false;
        id = "0";
        yesCount = 0;
        Utilities.preventSSNSR(getWindow());
        btn_UnlockQue = findViewById(R.id.btn_UnlockQue);
        len_stop = findViewById(R.id.len_stop);
        btn_NextQue = findViewById(R.id.btn_NextQue);
        btn_NextQue.setVisibility(View.VISIBLE);
        questions = "{}";
        totalQuestions = "0";
        txt_QuestionNumber = findViewById(R.id.txt_QuestionNumber);
        txt_NoStuds = findViewById(R.id.txt_NoStuds);
        queNumber = 0;
        // The preference keys join the text "queNumber" with the groupname and timestamp extras.
        // Each group session therefore keeps its own saved index.
        sharedPreferences = getSharedPreferences("QueAre", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        queNumber = sharedPreferences.getInt("queNumber" + getIntent().getStringExtra("groupname") + getIntent().getStringExtra("timestamp"), 0);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        quesNumberActual = "1";
        questionsModelsList = new ArrayList<>();
        hashMapQues = new HashMap<>();
        questionNum = 0;


        // This reads the same saved index as queNumber, so the sent-flag lookup below is keyed by
        // the zero-based index. unlockQForStud writes the flag under that same form of key.
        questionNum = sharedPreferences.getInt("queNumber" + getIntent().getStringExtra("groupname") + getIntent().getStringExtra("timestamp"), 0);

        // The sent flag's key is the index, the group name and the session time. When it
        // is already set, SEND stays hidden so the question is not sent again.
        if (sharedPreferences.getBoolean(questionNum + getIntent().getStringExtra("groupname") + getIntent().getStringExtra("timestamp"), false)) {
            btn_UnlockQue.setVisibility(View.INVISIBLE);
            btn_UnlockQue.setClickable(false);
        } else {
            btn_UnlockQue.setVisibility(View.VISIBLE);
            btn_UnlockQue.setClickable(true);
            btn_UnlockQue.setText("SEND");
        }


        recyclerViewQuestions = findViewById(R.id.questionsRecyclerView);
        studentsRecyclerView = findViewById(R.id.studentsRecyclerView);
        findViewById(R.id.btn_NextQue).setOnClickListener(view -> {
            // A visible SEND button means the current question has not been delivered yet, so Next
            // is refused until it has.
            if (btn_UnlockQue.getVisibility() == View.VISIBLE) {
                new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Hey,")
                        .setContentText("Please Unlock The Question!")
                        .show();
            } else {
                // Next is hidden for the moment it is pressed. It comes back from the cancel
                // action, from a markComplete failure, or from binding a student list in which
                // every row is answered.
                btn_NextQue.setVisibility(View.INVISIBLE);
                isUnlockedQ = false;
                if (btn_NextQue.getText().toString().equals("DONE")) {
                    new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Hey,")
                            .setContentText("Are You Sure You Want Complete?")
                            .setConfirmText("YES!")
                            .setCancelText("NO!")
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                btn_NextQue.setVisibility(View.VISIBLE);
                            })
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                markComplete(getIntent().getStringExtra("groupname"), getIntent().getStringExtra("timestamp"), getIntent().getStringExtra("teacher_id"));
                            }).show();
                } else {
                    // The button only advances while questions remain. With total 5 and
                    // questionNum 4, it moves to question 5, shows "5/5", and Next turns into
                    // DONE.
                    if (Integer.parseInt(totalQuestions) > questionNum) {
                        btn_UnlockQue.setText("SEND");
                        btn_UnlockQue.setVisibility(View.VISIBLE);
                        btn_UnlockQue.setClickable(true);
                        // Both counters move together, so queNumber stays one below questionNum.
                        // SEND is shown again because nothing has been sent for the new index yet.
                        queNumber++;
                        questionNum++;
                        // The list is rebuilt from the new entry's inner "questions" array. Items
                        // without an isUnlocked field show as "no". If parsing fails, the error is
                        // logged and the list stays empty.
                        questionsModelsList = new ArrayList<>();
                        try {
                            if (hashMapQues.containsKey(queNumber)) {
                                JSONArray jsonArray = new JSONObject(hashMapQues.get(queNumber)).getJSONArray("questions");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ModelQuestion questionM = new ModelQuestion();
                                    questionM.setQuestionVal(jsonArray.getJSONObject(i).getString("quesNum"));
                                    questionM.setQuestionSign(jsonArray.getJSONObject(i).getString("quesSign"));
                                    questionM.setIsUnlocked(jsonArray.getJSONObject(i).has("isUnlocked") ? jsonArray.getJSONObject(i).getString("isUnlocked") : "no");
                                    Log.e("GETGROUPACT ", " queNumber --> " + hashMapQues.get(queNumber));
                                    questionsModelsList.add(questionM);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("GETGROUPACT ", " EXCEPTION --> " + e);
                        }
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                        recyclerViewQuestions.setLayoutManager(layoutManager);
                        QuestionsAdapter questionsAdapter = new QuestionsAdapter(getApplicationContext(), questionsModelsList);
                        recyclerViewQuestions.setAdapter(questionsAdapter);
                        txt_QuestionNumber.setText(questionNum + "/" + totalQuestions);
                        if (totalQuestions.equals(String.valueOf(questionNum))) {
                            btn_NextQue.setText("DONE");
                            btn_NextQue.setClickable(true);
                        }
                        // On the last question Next stays clickable so it can act as DONE.
                        // Otherwise it stays unclickable until unlockQForStud gets a reply for the
                        // new question.
                        if (Integer.parseInt(totalQuestions) == questionNum) {
                            btn_NextQue.setText("DONE");//QUESTION END
                            findViewById(R.id.btn_NextQue).setClickable(true);
                        } else {
                            findViewById(R.id.btn_NextQue).setClickable(false);
                            btn_UnlockQue.setClickable(true);
                        }
                        // Only the index is saved here, not the sent flag. Reopening the screen
                        // after Next but before SEND therefore shows SEND again.
                        SharedPreferences sharedPreferences = getSharedPreferences("QueAre", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("queNumber" + getIntent().getStringExtra("groupname") + getIntent().getStringExtra("timestamp"), queNumber);
                        editor.apply();

                        // The answer list is fetched for the new question at once, so rows left
                        // over from the previous question are replaced.
                        getGroupStudents(getIntent().getStringExtra("groupname"), getIntent().getStringExtra("timestamp"), getIntent().getStringExtra("teacher_id"), queNumber + 1,id);
                    }


                }
            }
        });
        // Starts the question-set load, which also sends the first answer query once the set has
        // arrived.
        if (getIntent() != null) {
            getGroupActivity(getIntent().getStringExtra("groupname"), getIntent().getStringExtra("timestamp"), getIntent().getStringExtra("teacher_id"));
        }
        findViewById(R.id.btn_UnlockQue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("LOCKCHECK", " queNumber--> " + String.valueOf(queNumber));
                Log.e("LOCKCHECK", " mapSi--> " + hashMapQues.size());

                unlockAQuestion();
            }
        });

        // Refreshes by relaunching this activity with its own intent. onCreate then reloads the
        // index and sent flag from preferences and asks the server again.
        findViewById(R.id.btn_Receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Tells the server the session is over. Only a "updated" reply closes the screen, after the
     * user taps OK in a dialog that cannot be cancelled. "failed", a parse error or a network
     * error brings Next back so the teacher can retry.
     */
    private void markComplete(String name, String time, String id) {
        class AddLabInChapter extends StringRequest {

            public AddLabInChapter(Response.Listener<String> listener, Response.ErrorListener errorListener) {
                super(Method.POST, URLs.SERVER_URL, listener, errorListener);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("u_flag", "mark_group_activity_completion");
                data.put("groupname", name);
                data.put("timestamp", time);
                data.put("teacher_id", id);
                Log.e("COMPLETE-->", " -->params  " + data);
                return data;
            }
        }

        StringRequest stringRequest = new AddLabInChapter(response -> {
            Log.e("COMPLETE-->", " response--> " + response);
            findViewById(R.id.btn_NextQue).setClickable(true);

            Log.e("FORUNLOCK-->", " --> " + response);
            try {
                // If the reply has no "{", indexOf returns -1 and substring throws. The catch
                // below logs it and shows Next again.
                response = response.substring(response.indexOf("{"));
                JSONObject jsonObject = new JSONObject(response);
                String aJSONString = jsonObject.getString("result");
                // A "success" result only shows a dialog and changes no state. Any result not
                // listed here does nothing at all.
                switch (aJSONString) {
                    case "failed":
                        new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Failed")
                                .setContentText("Something went wrong please try again!").show();
                        btn_UnlockQue.setClickable(true);
                        btn_NextQue.setVisibility(View.VISIBLE);
                        break;
                    case "success":
                        new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Success")
                                .setContentText("Activity Completed!").show();
                        break;
                    case "updated": {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Activity Completed!");
                        sweetAlertDialog.setConfirmText("OK");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.show();

                        // Stores queNumber + 1. With the last question at index 4 of 5, the saved
                        // value is 5, which equals the total, so a reopened screen opens straight
                        // on DONE with an empty question list.
                        btn_NextQue.setClickable(true);
                        SharedPreferences sharedPreferences = getSharedPreferences("QueAre", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("queNumber" + name + time, queNumber + 1);
                        editor.apply();
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e("GETSTUDENTSNOS-->", " -->Exception  " + e);
                btn_NextQue.setVisibility(View.VISIBLE);
            }


        }, error -> {
            Log.e("COMPLETE-->", " -->error  " + String.valueOf(error));
            btn_NextQue.setVisibility(View.VISIBLE);
        });

        // DefaultRetryPolicy(12500, 0, 0) allows one attempt of 12.5 seconds with no retry and no
        // backoff; the other requests here use the same form.
        int socketTimeOut = 12500;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, 0);
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueue queue = requestQueue();
        queue.add(stringRequest);
    }

    /**
     * Removes the receiver that the matching onStart registered. A new receiver is made on every
     * start, so each one has to be removed on stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(broadcastReciver);

    }

    /**
     * Stopping the queue halts its dispatchers, so replies still pending are not delivered to a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Makes the queue on first call and returns the same one afterwards.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * While the screen is started, each NOTIFY_ACTIVITY_ACTION broadcast sends a fresh answer
     * query for the current question, queNumber + 1.
     */
    @Override
    protected void onStart() {
        super.onStart();
        broadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(NOTIFY_ACTIVITY_ACTION)) {
                    getGroupStudents(getIntent().getStringExtra("groupname"), getIntent().getStringExtra("timestamp"), getIntent().getStringExtra("teacher_id"), queNumber + 1,id);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(NOTIFY_ACTIVITY_ACTION);
        registerReceiver(broadcastReciver, intentFilter);
    }

    /**
     * info is the one-based question number, sent as "qno" in the form "a" + info. The comp
     * argument is not sent. Each call replaces the student list with a new adapter built from the
     * reply, so pushes made locally on earlier rows are lost.
     */
    private void getGroupStudents(String name, String time, String id, int info, String comp) {
        List<GroupStudentsModel> usersModelList = new ArrayList<>();
        class AddLabInChapter extends StringRequest {

            public AddLabInChapter(Response.Listener<String> listener, Response.ErrorListener errorListener) {
                super(Method.POST, URLs.SERVER_URL, listener, errorListener);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("u_flag", "get_questionwise_answer");
                data.put("groupname", name);
                data.put("timestamp", time);
                data.put("teacher_id", id);
                data.put("qno", "a" + info);
                Log.e("GROUPINFO-->", " -->params  " + data);
                return data;
            }
        }

        StringRequest stringRequest = new AddLabInChapter(response -> {
            Log.e("GROUPINFO-->", " response--> " + response);
            try {
                response = response.substring(response.indexOf("{"));
                JSONObject jsonObject = new JSONObject(response);
                // The "result" field holds a JSON array encoded as a string, so it is read as text
                // and parsed a second time.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
                // An empty array hides the list and shows the no-students text; the previous
                // adapter is left in place.
                if (jsonArray.length() == 0) {
                    txt_NoStuds.setVisibility(View.VISIBLE);
                    studentsRecyclerView.setVisibility(View.GONE);
                } else {
                    txt_NoStuds.setVisibility(View.GONE);
                    studentsRecyclerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GroupStudentsModel usersModel = new GroupStudentsModel();
                        usersModel.setStudentName(jsonArray.getJSONObject(i).getString("student_name"));
                        // The literal text "null" marks a student who has not answered. Such rows
                        // get the placeholders "null", "00:00:00" and "NA", and the adapter counts
                        // them as unanswered.
                        if (!jsonArray.getJSONObject(i).getString("ans").equals("null")) {
                            // The regex splits only at the last two hyphens, so an answer may
                            // itself contain hyphens. "7-4-00:00:09-R" becomes "7-4", "00:00:09"
                            // and "R". A value with fewer than two hyphens yields fewer parts, and
                            // the index error lands in the outer catch, so no adapter is set.
                            String[] values = jsonArray.getJSONObject(i).getString("ans").split("-(?=[^-]*(-[^-]*)?$)");
                            usersModel.setSubmittedAnswer(values[0]);
                            usersModel.setTimeRequired(values[1]);
                            usersModel.setResult(values[2]);
                        } else {
                            usersModel.setSubmittedAnswer("null");
                            usersModel.setTimeRequired("00:00:00");
                            usersModel.setResult("NA");
                        }
                        usersModel.setId(jsonArray.getJSONObject(i).getString("id"));

                        // Each row carries the session keys and question number, so forcedStop can
                        // fetch this same list again for that row's question.
                        usersModel.setGroupname(name);
                        usersModel.setTimestamp(time);
                        usersModel.setTeacher_id(id);
                        usersModel.setQueNo(info);
                        usersModelList.add(usersModel);
                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    studentsRecyclerView.setLayoutManager(layoutManager);
                    GroupStudentAdapter independentLiveExerciseAdapter = new GroupStudentAdapter(this, usersModelList);
                    studentsRecyclerView.setAdapter(independentLiveExerciseAdapter);
                }
            } catch (Exception e) {
                Log.e("JsonArrayResult", " Exception --> " + e);
            }

        }, error -> {
            Log.e("GROUPINFO-->", " -->error  " + String.valueOf(error));
        });

        int socketTimeOut = 12500;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, 0);
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueue queue = requestQueue();
        queue.add(stringRequest);
    }


    /**
     * Student rows for the current question. The constructor builds the lists of unanswered and
     * answered rows that decide when Next becomes visible.
     */
    private class GroupStudentAdapter extends RecyclerView.Adapter<GroupStudentAdapter.IndividualViewHolder> {
        private Context context;
        /**
         * Collects the submitted answers, plus a "PUSH" entry for each row pushed from the list.
         */
        private List<String> stundetAnswersList = new ArrayList<>();
        private int countMO;
        /**
         * Holds a "Null" + position token for each unanswered row. Push removes the token for its
         * own position, and Next shows only once the list is empty.
         */
        private List<String> stringsNulls;
        private List<GroupStudentsModel> modelHashMap;

        /**
         * Both lists are built once here, from the rows as they arrive, and change later only
         * through push.
         */
        GroupStudentAdapter(Context context, List<GroupStudentsModel> modelHashMap) {
            this.context = context;
            this.countMO = 0;
            this.stringsNulls = new ArrayList<>();
            this.stundetAnswersList = new ArrayList<>();
            this.modelHashMap = modelHashMap;
            for (int i = 0; i < modelHashMap.size(); i++) {
                if (modelHashMap.get(i).getSubmittedAnswer().equals("null"))
                    stringsNulls.add("Null" + i);
                else
                    stundetAnswersList.add(modelHashMap.get(i).getSubmittedAnswer());
            }
        }

        @NonNull
        @Override
        public IndividualViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupStudentAdapter.IndividualViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_student_item, parent, false));
        }

        /**
         * Visibility of Next is decided only when an answered row is bound. A list made up
         * entirely of unanswered rows leaves Next as it was.
         */
        @Override
        public void onBindViewHolder(@NonNull GroupStudentAdapter.IndividualViewHolder holder, int position) {
            if (modelHashMap.size() == 0) {
                len_stop.setVisibility(View.GONE);
            }
            if (modelHashMap.get(position).getSubmittedAnswer().equals("null")) {
                holder.txt_GivenAns.setText("--");
                // The push icon appears only after SEND has been hidden, which means the question
                // has been delivered, so a teacher cannot push a student past a question that was
                // never sent.
                if (btn_UnlockQue.getVisibility() == View.INVISIBLE) {
                    holder.img_push.setVisibility(View.VISIBLE);
                    holder.img_push.setClickable(true);
                } else {
                    holder.img_push.setVisibility(View.INVISIBLE);
                    holder.img_push.setClickable(false);
                }
            } else {
                holder.img_push.setVisibility(View.INVISIBLE);
                holder.img_push.setClickable(false);
                if (modelHashMap.get(position).getSubmittedAnswer().equals("null")) {
                    holder.txt_GivenAns.setText("Not Attempted");
                } else {
                    holder.txt_GivenAns.setText(modelHashMap.get(position).getSubmittedAnswer());
                }
                // Next appears only once every row has an answer.
                if (stringsNulls.size() == 0) {
                    btn_NextQue.setVisibility(View.VISIBLE);
                } else {
                    btn_NextQue.setVisibility(View.INVISIBLE);

                }
            }
            holder.txt_StudentName.setText(modelHashMap.get(position).getStudentName());
            holder.txt_RequiredTime.setText(modelHashMap.get(position).getTimeRequired());
            holder.txt_Result.setText(modelHashMap.get(position).getResult());
        }

        @Override
        public int getItemCount() {
            return modelHashMap.size();
        }

        /**
         * The checkbox field is looked up but never given a listener here.
         */
        private class IndividualViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBoxMarker;
            private TextView txt_StudentName, txt_GivenAns, txt_Result, txt_RequiredTime;
            private ImageView imageClick, img_push;

            IndividualViewHolder(View itemView) {
                super(itemView);
                this.checkBoxMarker = itemView.findViewById(R.id.markBox);

                txt_StudentName = itemView.findViewById(R.id.txt_StudentName);
                txt_GivenAns = itemView.findViewById(R.id.txt_GivenAns);
                txt_Result = itemView.findViewById(R.id.txt_Result);
                txt_RequiredTime = itemView.findViewById(R.id.txt_RequiredTime);
                imageClick = itemView.findViewById(R.id.imageClick);
                img_push = itemView.findViewById(R.id.img_push);
                // Opens the force-stop reason picker for the row at the holder's current adapter
                // position.
                imageClick.setOnClickListener(view -> getFStopReason(modelHashMap.get(getAdapterPosition())));

                // Push marks this row as NA in the views and in the adapter's lists only. No
                // request is sent, and the next answer refresh rebuilds the row from server data.
                img_push.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txt_GivenAns.setText("NA");
                        txt_RequiredTime.setText("00:00:00");
                        txt_Result.setText("NA");
                        img_push.setVisibility(View.INVISIBLE);
                        // The token is found by the current adapter position, the same value the
                        // constructor used for this row, since the list does not change while it
                        // is shown.
                        stringsNulls.remove("Null" + getAdapterPosition());
                        stundetAnswersList.add("PUSH");
                        if (stringsNulls.size() == 0)
                            btn_NextQue.setVisibility(View.VISIBLE);
                        else
                            btn_NextQue.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        /**
         * A progress dialog blocks the screen while the reasons load. The picker dialog is created
         * and shown only once the reason list has been filled.
         */
        private void getFStopReason(GroupStudentsModel model) {
            List<BatchesModel> batchesModelList = new ArrayList<>();
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("Force Stop Reasons:");
            LayoutInflater layoutInflater = (GroupActivityPage.this).getLayoutInflater();
            @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.custom_layout, null);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerViewFSTOPR);

            dialog.setView(view);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            sweetAlertDialog.setTitleText("Please Wait...!");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();
            List<String> larrb = new ArrayList<>();
            class AddLabInChapter extends StringRequest {

                public AddLabInChapter(Response.Listener<String> listener, Response.ErrorListener errorListener) {
                    super(Request.Method.POST, URLs.SERVER_URL, listener, errorListener);
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> jsonObjectMap = new HashMap<>();
                    jsonObjectMap.put("u_flag", "get_force_stop_reason");
                    Log.e("GETASSIGNEDBATCHES-->", " -->params  " + jsonObjectMap);
                    return jsonObjectMap;
                }
            }

            StringRequest stringRequest = new AddLabInChapter(response -> {
                Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                try {
                    // The reply is cut at its first "[" and parsed as a top-level array.
                    JSONArray jsonObject = new JSONArray(response.substring(response.indexOf("[")));
                    Log.e("GETASSIGNEDBATCHES-->", " --> " + jsonObject);
                    for (int i = 0; i < jsonObject.length(); i++) {
                        // Each reason is built from the item's id and reason text. The id later
                        // becomes the forcestopreason value sent by forcedStop.
                        BatchesModel fruit = new BatchesModel(jsonObject.getJSONObject(i).getString("id"), jsonObject.getJSONObject(i).getString("reason"), "", false);
                        batchesModelList.add(fruit);
                    }
                    // A horizontal list inside the dialog view; the adapter keeps a reference to
                    // the dialog so that picking a reason can close it.
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    AlertDialog alertDialog = dialog.create();
                    FruitAdapter adapter = new FruitAdapter(context, batchesModelList, alertDialog, model);
                    recyclerView.setAdapter(adapter);
                    alertDialog.show();
                } catch (Exception e) {
                    Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                    sweetAlertDialog.dismiss();
                }
                // The progress dialog is dismissed on success, on a parse failure and on a network
                // error, so it never stays up.
                sweetAlertDialog.dismiss();
            }, error -> {

                sweetAlertDialog.dismiss();
                Log.e("GETASSIGNEDBATCHES-->", " -->error  " + String.valueOf(error));
            });
            // The reason and force-stop requests time out after 7.5 seconds, with no retries.
            int socketTimeOut = 7500;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, 0);
            stringRequest.setRetryPolicy(retryPolicy);
            RequestQueue queue = requestQueue();
            queue.add(stringRequest);
        }

        /**
         * Sends the row's id and the chosen reason id. The forcedStop argument is not part of the
         * request.
         */
        private void forcedStop(GroupStudentsModel individualLive, String forcedStop, String forceStopReason) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            sweetAlertDialog.setTitleText("Please Wait...!");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();
            class AddLabInChapter extends StringRequest {

                public AddLabInChapter(Response.Listener<String> listener, Response.ErrorListener errorListener) {
                    super(Request.Method.POST, URLs.SERVER_URL, listener, errorListener);
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> data = new HashMap<>();
                    data.put("u_flag", "update_force_stop_activity");
                    data.put("forcestopreason", forceStopReason);
                    data.put("id", individualLive.getId());
                    Log.e("FRAGINDU-->", " -->params  " + data);
                    return data;
                }
            }

            StringRequest stringRequest = new AddLabInChapter(response -> {
                Log.e("FRAGINDU-->", " 123123--> " + response);
                sweetAlertDialog.dismiss();
                try {
                    // The reply is expected to be an array whose first object has a "result"
                    // field. Only "updated" counts as success.
                    response = response.substring(response.indexOf("["));
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject value = jsonArray.getJSONObject(0);
                    String aJSONString = value.getString("result");
                    if (!aJSONString.equals("updated")) {
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something Went Wrong\nPlease Try Again!")
                                .setContentText("").show();

                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Activity Forced Stopped!")
                                .setContentText("").show();
                        // The refresh uses the session keys and the one-based question number
                        // stored on the row, so it reloads the list for the question that row came
                        // from.
                        getGroupStudents(individualLive.getGroupname(), individualLive.getTimestamp(), individualLive.getTeacher_id(), individualLive.getQueNo(), individualLive.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Something went wrong\ntry again!")
                            .setContentText("").show();

                }

            }, error -> {

                Log.e("FRAGINDU-->", " 123213-->error  " + String.valueOf(error));
                sweetAlertDialog.dismiss();
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Something went wrong\ntry again!")
                        .setContentText("").show();
            });
            int socketTimeOut = 7500;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, 0);
            stringRequest.setRetryPolicy(retryPolicy);
            RequestQueue queue = requestQueue();
            queue.add(stringRequest);
        }

        /**
         * Lists the force-stop reasons inside the picker dialog. Tapping a whole row chooses that
         * reason.
         */
        public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.FruitHolder> {
            Context context;
            List<BatchesModel> list = new ArrayList<>();
            AlertDialog alertDialog;
            GroupStudentsModel individualLive;

            public FruitAdapter(Context context, List<BatchesModel> list, AlertDialog alertDialog, GroupStudentsModel individualLive) {
                this.context = context;
                this.alertDialog = alertDialog;
                this.list = list;
                this.individualLive = individualLive;
                Log.e("LISTSSSSS", "fasf --> " + list);
            }

            @Override
            public FruitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.item_batches_, parent, false);

                return new FruitHolder(view);
            }

            @Override
            public void onBindViewHolder(FruitHolder holder, int position) {
                BatchesModel batchesModel = list.get(position);
                holder.tv_name.setText(batchesModel.getName());
                holder.tv_price.setText(batchesModel.getPrice());
                // The checkbox keeps the model's selected state but is hidden, so its listener
                // does not run from normal use.
                holder.checkBox.setChecked(batchesModel.isSelected());
                holder.checkBox.setTag(list.get(position));
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.checkBox.setOnClickListener(v -> {

                    BatchesModel _fruit = (BatchesModel) holder.checkBox.getTag();
                    _fruit.setSelected(holder.checkBox.isChecked());
                    list.get(position).setSelected(holder.checkBox.isChecked());
                });
            }

            @Override
            public int getItemCount() {
                return list.size();
            }

            public List<BatchesModel> getFruitsList() {
                return list;
            }

            class FruitHolder extends RecyclerView.ViewHolder {
                TextView tv_name;
                TextView tv_price;
                CheckBox checkBox;

                FruitHolder(View itemView) {
                    super(itemView);
                    tv_name = (TextView) itemView.findViewById(R.id.tv_fruit_name);
                    tv_price = (TextView) itemView.findViewById(R.id.tv_fruit_price);
                    checkBox = (CheckBox) itemView.findViewById(R.id.checkBox_select);
                    // A confirmation dialog that cannot be cancelled guards each choice.
                    // Confirming starts forcedStop and closes the reason dialog.
                    itemView.setOnClickListener(v -> {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("This Action Will Forced Stop Activity For Student!")
                                .setContentText("DO YOU WISH TO CONTINUE?")
                                .setConfirmText("YES")
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                    forcedStop(individualLive, "TOFORCESTOP", list.get(getAdapterPosition()).getId());
                                    alertDialog.dismiss();
                                    // When the list holds a single student, len_stop is hidden
                                    // once that student is stopped.
                                    if (modelHashMap.size() == 1) {
                                        len_stop.setVisibility(View.GONE);
                                    }
                                })
                                .setCancelButton("NO!", sweetAlertDialog1 -> {

                                    sweetAlertDialog1.dismissWithAnimation();
                                });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.show();
                    });
                }
            }
        }
    }

    /**
     * Updated from the current entry's "quesNum" each time the set is loaded.
     */
    private String quesNumberActual = "1";
    private int yesCount = 0;
    /**
     * Server id of the loaded activity, "0" until getGroupActivity sets it. It is passed to
     * getGroupStudents as the comp argument.
     */
    private String id = "0";
    int count = 0;

    /**
     * Builds the payload for SEND from the last loaded set. The guard stops a press that comes
     * before getGroupActivity has filled the map.
     */
    private void unlockAQuestion() {
        try {
            if (hashMapQues.isEmpty()) {
                new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Hey,")
                        .setContentText("Questions are not loaded yet!")
                        .show();
                return;
            }
            // Every other top-level field of the set is kept, and abacusTestData is replaced by
            // the copy rebuilt below.
            final JSONObject mainQJSON = new JSONObject(questions);
            final JSONArray jsonArray = new JSONArray();
            // With queNumber 1 and four entries, the flags become yes, yes, no, no. The keys are
            // read as 0 to size - 1, which is how getGroupActivity fills the map.
            for (int i = 0; i < hashMapQues.size(); i++) {
                final JSONObject jsonObject = new JSONObject(hashMapQues.get(i));
                // every question up to the current one is marked as unlocked
                if (i <= queNumber) {
                    jsonObject.put("isUnlocked", "yes");
                } else {
                    jsonObject.put("isUnlocked", "no");
                }
                jsonArray.put(i, jsonObject);

            }
            mainQJSON.put("abacusTestData", jsonArray);
            Log.e("FORUNLOCK", " mainQJSON--> " + mainQJSON);
            unlockQForStud(mainQJSON, getIntent().getStringExtra("groupname"), getIntent().getStringExtra("timestamp"), getIntent().getStringExtra("teacher_id"));
        } catch (Exception e) {
            Log.e("FORUNLOCK", " Exception--> " + e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the flagged set along with "qno_" in the form questionNum/total, for example "3/5".
     * Next becomes clickable as soon as any reply comes back, whatever its result.
     */
    private void unlockQForStud(JSONObject mainQJSON, String name, String time, String id) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
        class AddLabInChapter extends StringRequest {

            public AddLabInChapter(Response.Listener<String> listener, Response.ErrorListener errorListener) {
                super(Method.POST, URLs.SERVER_URL, listener, errorListener);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("u_flag", "update_group_questions");
                data.put("questions", String.valueOf(mainQJSON));
                data.put("groupname", name);
                data.put("timestamp", time);
                data.put("teacher_id", id);
                data.put("qno_", questionNum + "/" + totalQuestions);

                Log.e("FORUNLOCK-->", " -->params  " + data);
                return data;
            }
        }

        StringRequest stringRequest = new AddLabInChapter(response -> {
            sweetAlertDialog.dismissWithAnimation();
            findViewById(R.id.btn_NextQue).setClickable(true);

            Log.e("FORUNLOCK-->", " --> " + response);
            try {
                response = response.substring(response.indexOf("{"));
                JSONObject jsonObject = new JSONObject(response);
                String aJSONString = jsonObject.getString("result");
                // "failed" makes SEND clickable again. "success" only shows a message, and any
                // other result changes nothing.
                switch (aJSONString) {
                    case "failed":
                        new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Failed")
                                .setContentText("Something went wrong please try again!").show();
                        btn_UnlockQue.setClickable(true);
                        break;
                    case "success":
                        new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Success")
                                .setContentText("Question unlocked!\nIt will be visible now for all students in this group").show();
                        break;
                    // The sent flag is saved under queNumber followed by the group and timestamp,
                    // such as "2" + name + time for index 2. onCreate reads that key to keep SEND
                    // hidden after a restart.
                    case "updated":
                        new SweetAlertDialog(GroupActivityPage.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done")
                                .setContentText("Question unlocked!\nQuestion will be visible now for all students in this group").show();
                        isUnlockedQ = true;
                        btn_UnlockQue.setText("DELIVERED");
                        btn_UnlockQue.setVisibility(View.INVISIBLE);
                        btn_UnlockQue.setClickable(false);
                        btn_NextQue.setClickable(true);
                        SharedPreferences sharedPreferences = getSharedPreferences("QueAre", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("queNumber" + name + time, queNumber);
                        editor.putBoolean(queNumber + name + time, true);

                        editor.apply();
                        // GroupActivityPage.this.id names the activity's id field, because this
                        // method's id parameter holds the teacher id.
                        getGroupStudents(getIntent().getStringExtra("groupname"), getIntent().getStringExtra("timestamp"), getIntent().getStringExtra("teacher_id"), queNumber + 1, GroupActivityPage.this.id);

                        break;
                }
            } catch (Exception e) {
                Log.e("GETSTUDENTSNOS-->", " -->Exception  " + e);
            }


        }, error -> {
            sweetAlertDialog.dismissWithAnimation();
            Log.e("FORUNLOCK-->", " -->error  " + String.valueOf(error));
        });

        int socketTimeOut = 12500;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, 0);
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueue queue = requestQueue();
        queue.add(stringRequest);
    }

    /**
     * Loads the session's question set. It fills hashMapQues, totalQuestions and the activity id,
     * then shows the question at the saved index and fetches its answers.
     */
    private void getGroupActivity(String name, String time, String id) {
        class AddLabInChapter extends StringRequest {

            public AddLabInChapter(Response.Listener<String> listener, Response.ErrorListener errorListener) {
                super(Method.POST, URLs.SERVER_URL, listener, errorListener);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("u_flag", "get_group_activity");
                data.put("groupname", name);
                data.put("timestamp", time);
                data.put("teacher_id", id);
                Log.e("GETGROUPACT-->", " -->params  " + data);
                return data;
            }
        }

        StringRequest stringRequest = new AddLabInChapter(response -> {
            // The map is cleared when each reply arrives, so SEND refuses to run while the set has
            // not loaded or has failed to parse.
            hashMapQues = new HashMap<>();
            JSONArray jsonArray;
            Log.e("GETGROUPACT-->", " --> " + response);
            try {
                response = response.substring(response.indexOf("{"));
                JSONObject jsonObject = new JSONObject(response);
                jsonArray = jsonObject.getJSONArray("result");
                // An empty result leaves the screen with no questions and a count still at "0".
                if (jsonArray.length() == 0) {

                } else {
                    // All whitespace inside the questions string is removed before it is stored
                    // and parsed.
                    questions = jsonArray.getJSONObject(0).getString("questions").replaceAll("\\s+", "");
                    // Inside this lambda, this is the activity, so this.id is the activity's field
                    // and not the teacher id parameter of the same name.
                    this.id = jsonArray.getJSONObject(0).getString("id");
                    Log.e("GETGROUPACT-->", " -->questions  " + questions);
                    JSONObject jsonObject1 = new JSONObject(questions);
                    totalQuestions = jsonObject1.getString("totalQuestions");
                    // At this point questionNum still holds the value read from preferences. It
                    // equals the total only after markComplete has saved queNumber + 1 for the
                    // last question.
                    if (Integer.parseInt(totalQuestions) == questionNum) {
                        btn_NextQue.setText("DONE");
                        findViewById(R.id.btn_NextQue).setClickable(true);
                    }
                    // Entries go into the map by their array position, giving keys 0 to n - 1 in
                    // order.
                    JSONArray jsonArray1 = jsonObject1.getJSONArray("abacusTestData");
                    Log.e("GETGROUPACT-->", " -->abacusTestData  " + jsonArray1.toString());
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        Log.e("GETGROUPACT-->", " -->QUES  " + jsonArray1.getJSONObject(i));
                        hashMapQues.put(i, jsonArray1.getJSONObject(i).toString());
                    }
                    Log.e("GETGROUPACT-->", " -->hashMapQues  " + hashMapQues);

                    // This pass gives each model the activity id and records quesNumberActual. It
                    // also sends the first answer query for question queNumber + 1.
                    questionsModelsList = new ArrayList<>();
                    try {
                        if (hashMapQues.containsKey(queNumber)) {
                            JSONArray jsonArray3 = new JSONObject(hashMapQues.get(queNumber)).getJSONArray("questions");
                            quesNumberActual = new JSONObject(hashMapQues.get(queNumber)).getString("quesNum");
                            for (int i = 0; i < jsonArray3.length(); i++) {
                                ModelQuestion questionM = new ModelQuestion();
                                questionM.setQuestionVal(jsonArray3.getJSONObject(i).getString("quesNum"));
                                questionM.setQuestionSign(jsonArray3.getJSONObject(i).getString("quesSign"));
                                questionM.setId(this.id);
                                questionM.setIsUnlocked(jsonArray3.getJSONObject(i).has("isUnlocked") ? jsonArray3.getJSONObject(i).getString("isUnlocked") : "no");
                                Log.e("GETGROUPACT ", " queNumber --> " + hashMapQues.get(queNumber));
                                questionsModelsList.add(questionM);
                            }
                        }
                        getGroupStudents(getIntent().getStringExtra("groupname"), getIntent().getStringExtra("timestamp"), getIntent().getStringExtra("teacher_id"), queNumber + 1, this.id);
                    } catch (Exception e) {
                        Log.e("GETGROUPACT ", " EXCEPTION --> " + e);
                    }
                    try {

                        // This second pass builds the list that the question adapter actually
                        // shows.
                        questionsModelsList = new ArrayList<>();
                        try {
                            if (hashMapQues.containsKey(queNumber)) {
                                JSONArray jsonArray3 = new JSONObject(hashMapQues.get(queNumber)).getJSONArray("questions");
                                quesNumberActual = new JSONObject(hashMapQues.get(queNumber)).getString("quesNum");

                                for (int i = 0; i < jsonArray3.length(); i++) {
                                    ModelQuestion questionM = new ModelQuestion();
                                    questionM.setQuestionVal(jsonArray3.getJSONObject(i).getString("quesNum"));
                                    questionM.setQuestionSign(jsonArray3.getJSONObject(i).getString("quesSign"));
                                    questionM.setIsUnlocked(jsonArray3.getJSONObject(i).has("isUnlocked") ? jsonArray3.getJSONObject(i).getString("isUnlocked") : "no");
                                    Log.e("GETGROUPACT ", " queNumber --> " + hashMapQues.get(queNumber));
                                    questionsModelsList.add(questionM);
                                }
                            }

                        } catch (Exception e) {
                            Log.e("GETGROUPACT ", " EXCEPTION --> " + e);
                        }
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                        recyclerViewQuestions.setLayoutManager(layoutManager);
                        QuestionsAdapter questionsAdapter = new QuestionsAdapter(getApplicationContext(), questionsModelsList);
                        recyclerViewQuestions.setAdapter(questionsAdapter);
                        // questionNum stays at the total once the session has been completed.
                        // Otherwise it is derived from the index: a saved index of 2 with 5
                        // questions shows "3/5".
                        if (Integer.parseInt(totalQuestions) != questionNum)
                            questionNum = queNumber + 1;
                        txt_QuestionNumber.setText(questionNum + "/" + totalQuestions);
                        if (totalQuestions.equals(String.valueOf(questionNum))) {
                            btn_NextQue.setText("DONE");
                            btn_NextQue.setClickable(true);
                        }


                    } catch (Exception e) {
                        Log.e("GETGROUPACT-->", " -->Exception  " + e);
                    }
                }
            } catch (Exception e) {
                Log.e("GETGROUPACT-->", " -->Exception  " + e);

            }
        }, error -> {
            Log.e("GETGROUPACT-->", " -->error  " + String.valueOf(error));
        });

        int socketTimeOut = 12500;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, 0);
        stringRequest.setRetryPolicy(retryPolicy);
        RequestQueue queue = requestQueue();
        queue.add(stringRequest);

    }

    /**
     * Found in onCreate and hidden by the student list when no rows remain to be stopped.
     */
    LinearLayout len_stop;
}
