/*
 * Shows one grid of the student's submitted live sound exercises. onCreate wires the header, the
 * drawer and the grid, then starts a single POST whose reply fills listOfExercise and sets the
 * adapter. A tap on a grid cell opens ListOfSubmittedExercise with the cell's position and the
 * full result array. Back always leads to a fresh Home task, and the request queue is stopped when
 * the screen is destroyed.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The student's submitted live sound (viva voce) activities in one grid, the legacy single-list
 * screen beside SubmittedLiveFlashActivitiesActivity and SubmittedSoundActivitiesActivity, with
 * the same drawer wired by menu position.
 */
public class SubmittedLiveSoundActivitiesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private GridView gridview;
    private List<ExerciseModel> listOfExercise;
    private TextView txt_Message;
    /**
     * Default label, kept only if the launching intent is null; it is passed on as the USERNAME
     * extra of the drawer targets.
     */
    String userName = "User Name";
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_activities);
        Utilities.preventSSNSR(getWindow());

        if (getIntent() != null) {
            // getStringExtra returns null when the launcher sent no USERNAME, so the default can
            // be replaced by null here.
            userName = getIntent().getStringExtra("USERNAME");
        }

        RelativeLayout conLay1 = findViewById(R.id.conLay1);
        conLay1.setBackgroundResource(R.drawable.commansub);
        TextView txt_Change1 = findViewById(R.id.txt_Change1);
        txt_Change1.setText("Live Sound Submissions");
        txt_Change1.setTextSize(25);

        ImageView imageGIFView = findViewById(R.id.imageGIFView);
        imageGIFView.setOnClickListener(v -> onBackPressed());

        DrawerLayout drawer = findViewById(R.id.drawer_layout_excercise_submitted);
        ImageView menu_icon = findViewById(R.id.menu_icon);
        menu_icon.setOnClickListener(v -> drawer.openDrawer(Gravity.LEFT));

        NavigationView navigationView = findViewById(R.id.nav_view_excercise_submitted);
        navigationView.setNavigationItemSelectedListener(this);
        // Wired by menu position, as in the sibling legacy screens.
        Intent[] targets = new Intent[10];
        targets[0] = new Intent(this, UserProfileActivity.class).putExtra("ToAct", "SUBACT");
        targets[1] = new Intent(this, LiveExercisesListActivity.class);
        targets[2] = new Intent(this, ExercisesListActivity.class).putExtra("USERNAME", userName);
        targets[5] = new Intent(this, SubmittedLiveActivitiesActivity.class).putExtra("USERNAME", userName);
        targets[6] = new Intent(this, SubmittedActivitiesActivity.class).putExtra("USERNAME", userName);
        targets[7] = new Intent(this, SubmittedSoundActivitiesActivity.class).putExtra("USERNAME", userName);
        // Slot 8 reopens this same screen as a new instance.
        targets[8] = new Intent(this, SubmittedLiveSoundActivitiesActivity.class).putExtra("USERNAME", userName);
        targets[9] = new Intent(this, SubmittedLiveFlashActivitiesActivity.class).putExtra("USERNAME", userName);
        // getItem(i) is called only for filled slots, but it needs the menu to have at least ten
        // items, because slot 9 is filled.
        for (int i = 0; i < targets.length; i++) {
            Intent target = targets[i];
            if (target != null) {
                // The loop-local target is captured per item, so each listener starts its own
                // intent. Returning true consumes the click, so the NavigationView listener is not
                // called for these items.
                navigationView.getMenu().getItem(i).setOnMenuItemClickListener(item -> {
                    drawer.closeDrawers();
                    startActivity(target);
                    return true;
                });
            }
        }

        SharedPreferences preferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        TextView userNameHere = navigationView.getHeaderView(0).findViewById(R.id.userNameHere);
        userNameHere.setText(preferences.getString("StudentName", " "));
        CircularImageView img_profile = navigationView.getHeaderView(0).findViewById(R.id.img_profile);
        // The shared loader uses the stored IMGPATH of this student, or the placeholder.
        SubmittedTabsActivity.loadProfileImage(this, img_profile);
        img_profile.setOnClickListener(view -> {
            // Unlike slot 0, this profile intent carries no "ToAct" extra.
            finish();
            startActivity(new Intent(this, UserProfileActivity.class));
        });

        navigationView.findViewById(R.id.navi_log_out).setOnClickListener(v -> SubmittedTabsActivity.confirmLogOut(this));

        TextView txt_InstructorName = findViewById(R.id.txt_InstructorName);
        txt_InstructorName.setText(preferences.getString("InstructorName", "Instructor Name Here"));

        gridview = findViewById(R.id.gridview_submittedActs);
        txt_Message = findViewById(R.id.txt_MessageSUb);
        txt_Message.setVisibility(View.GONE);
        // Taps are only possible once the reply has set an adapter, so listOfExercise holds the
        // shown entries at that point. INDEX is the tap position as a string, for example "3", and
        // it selects the entry within the JSONIS array.
        gridview.setOnItemClickListener((parent, v, position, id) ->
                startActivity(new Intent(this, ListOfSubmittedExercise.class)
                        .putExtra("INDEX", "" + position)
                        .putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs())));

        // A student with no stored id is sent as "0".
        getSubmittedExerciseData(preferences.getString("StudentId", "0"));
    }

    /** Loads the student's submitted live sound exercises into the grid behind a progress dialog. */
    private void getSubmittedExerciseData(String suser_id) {
        // The dialog cannot be cancelled, so it stays up until the success or error callback
        // dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // The list is replaced on every call. The grid only sees it after parsing, when the
        // adapter is set.
        listOfExercise = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        // Parsing starts at the first '{', so text before the JSON is skipped; for
                        // example "ab{...}" is parsed from index 2. If there is no '{',
                        // substring(-1) throws and the catch below shows the error dialog.
                        JSONArray result = new JSONObject(response.substring(response.indexOf('{'))).getJSONArray("result");
                        // An empty "result" array shows the message in place of the grid.
                        if (result.length() == 0) {
                            txt_Message.setVisibility(View.VISIBLE);
                            txt_Message.setText("No Submitted Activities Found!");
                            gridview.setVisibility(View.GONE);
                        } else {
                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);
                            for (int i = 0; i < result.length(); i++) {
                                ExerciseModel exerciseModel = new ExerciseModel();
                                exerciseModel.setTimeStamp(result.getJSONObject(i).getString("timestamp"));
                                exerciseModel.setActivityId(result.getJSONObject(i).getString("activity_id"));
                                exerciseModel.setActivityName(result.getJSONObject(i).getString("activity_name"));
                                exerciseModel.setActivityPrimaryId(result.getJSONObject(i).getString("activity_primary_id"));
                                // Each model keeps the whole array; INDEX picks the tapped entry.
                                exerciseModel.setJsonObjectIs(result.toString());
                                listOfExercise.add(exerciseModel);
                            }
                            // The adapter is set once, after every entry has been added.
                            gridview.setAdapter(new ExerciseAdapter(this, listOfExercise));
                        }
                    } catch (Exception e) {
                        Log.e("SUBMITTEDEX-->", " Exception --> " + e);
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\ntry again!")
                                .show();
                    }
                    // Placed after the try/catch, so the progress dialog closes after both a
                    // parsed reply and a parse failure.
                    pDialog.dismiss();
                },
                error -> {
                    Log.e("SUBMITTEDEX-->", " -->error  " + error);
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\ntry again!")
                            .show();
                    pDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_completed_excercise_live_sound");
                params.put("student_id", suser_id);
                return params;
            }
        };
        // Created lazily once per activity and reused by later calls; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TASK puts Home alone in a new task, so Back cannot return to this
        // screen.
        startActivity(new Intent(this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        super.onBackPressed();
    }

    /** Navigation is handled by the per-position listeners set in onCreate. */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false leaves the item unselected. Items with their own click listener never
        // reach this method.
        return false;
    }
}
