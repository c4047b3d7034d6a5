/*
 * Shows a grid of the student's submitted live flash exercises, fetched from the server, inside a
 * screen with a navigation drawer and a logout flow. onCreate wires the drawer, header and grid,
 * then calls getSubmittedExerciseData, which posts the stored student id and fills listOfExercise
 * from the "result" array. Tapping a tile opens ListOfSubmittedExercise with that tile's position
 * and the saved JSON. logOutMethod posts a logout request and, on a "success" status, clears the
 * task and returns to LoginActivity. Both network calls share one lazily created Volley queue,
 * which onDestroy stops.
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
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the drawer's item-selected listener, but the drawer items are really handled
 * by the per-item click listeners set in onCreate.
 */
public class SubmittedLiveFlashActivitiesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Hidden when the server returns an empty result and shown once data arrives.
     */
    private GridView gridview;
    /**
     * Replaced with a new list on every fetch; the grid adapter and the click handler read it by
     * tile position, so its order must match the grid's order.
     */
    private List<ExerciseModel> listOfExercise;
    /**
     * Empty-state label; it starts hidden and is shown only when the result array is empty.
     */
    private TextView txt_Message;
    /**
     * Created on the first request by whichever network method runs first, then reused by the
     * other; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    /**
     * Forwarded as the "USERNAME" extra to the exercise list and the other submitted-activity
     * screens opened from the drawer.
     */
    String userName = "User Name";
    /**
     * Used only as Picasso's stableKey for the profile image.
     */
    private String id = "dsafsf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_activities);
        Utilities.preventSSNSR(getWindow());

        // If the intent lacks "USERNAME", getStringExtra returns null, and that null replaces the
        // default and is forwarded as is.
        if (getIntent() != null) {
            userName = getIntent().getStringExtra("USERNAME");
        }

        // This layout is shared with other submitted-activity screens, so the background and
        // header text are set here to mark it as the live flash version.
        RelativeLayout rLayNextSubmitted = findViewById(R.id.conLay1);
        rLayNextSubmitted.setBackgroundResource(R.drawable.commansub);

        TextView txt_ChangeHeader = findViewById(R.id.txt_Change1);
        txt_ChangeHeader.setText("Live Flash Submissions");
        txt_ChangeHeader.setTextSize(25);

        ImageView imgGifView = findViewById(R.id.imageGIFView);
        // The header image acts as a back button and runs the overridden onBackPressed, which
        // returns to Home_Activity.
        imgGifView.setOnClickListener(v -> onBackPressed());

        DrawerLayout drawer_layout_excercise_submitted = findViewById(R.id.drawer_layout_excercise_submitted);
        ImageView menu_icon = findViewById(R.id.menu_icon);
        // Opens the drawer from the left edge; the lambda captures the drawer, so it must be found
        // before this line.
        menu_icon.setOnClickListener(v -> drawer_layout_excercise_submitted.openDrawer(Gravity.LEFT));

        NavigationView nav_view_excercise_submitted = findViewById(R.id.nav_view_excercise_submitted);
        // Registered, but onNavigationItemSelected returns false; the per-item listeners below do
        // the real work.
        nav_view_excercise_submitted.setNavigationItemSelectedListener(this);

        // Menu items are looked up by position, so reordering the drawer menu would send each tap
        // to a different screen; position 1 opens LiveExercisesListActivity without passing the
        // user name.
        nav_view_excercise_submitted.getMenu().getItem(1).setOnMenuItemClickListener(item -> {
            drawer_layout_excercise_submitted.closeDrawers();
            startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, LiveExercisesListActivity.class));

            return true;
        });

        // Each handler closes the drawer before starting the next screen, so the drawer is already
        // shut when the user comes back.
        nav_view_excercise_submitted.getMenu().getItem(2).setOnMenuItemClickListener(item -> {
            drawer_layout_excercise_submitted.closeDrawers();
            startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, ExercisesListActivity.class).putExtra("USERNAME", userName));
            return true;
        });

        // The "ToAct" value "SUBACT" tells UserProfileActivity where it was opened from; the
        // avatar tap further down passes no such extra.
        nav_view_excercise_submitted.getMenu().getItem(0).setOnMenuItemClickListener(item -> {
            drawer_layout_excercise_submitted.closeDrawers();
            startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, UserProfileActivity.class).putExtra("ToAct", "SUBACT"));
            return true;
        });

        // Positions 5 through 8 lead to the sibling submitted-exercise screens, and each one
        // forwards userName.
        nav_view_excercise_submitted.getMenu().getItem(5).setOnMenuItemClickListener(item -> {
            drawer_layout_excercise_submitted.closeDrawers();
            startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, SubmittedLiveActivitiesActivity.class).putExtra("USERNAME", userName));
            return true;
        });

        nav_view_excercise_submitted.getMenu().getItem(6).setOnMenuItemClickListener(item -> {
            drawer_layout_excercise_submitted.closeDrawers();
            startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, SubmittedActivitiesActivity.class).putExtra("USERNAME", userName));
            return true;
        });

        nav_view_excercise_submitted.getMenu().getItem(7).setOnMenuItemClickListener(item -> {
            drawer_layout_excercise_submitted.closeDrawers();
            startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, SubmittedSoundActivitiesActivity.class).putExtra("USERNAME", userName));
            return true;
        });


        // Uses the plain "this" reference; inside a lambda it still means the activity, just like
        // the SubmittedLiveFlashActivitiesActivity.this form used elsewhere.
        nav_view_excercise_submitted.getMenu().getItem(8).setOnMenuItemClickListener(item -> {
            drawer_layout_excercise_submitted.closeDrawers();
            startActivity(new Intent(this, SubmittedLiveSoundActivitiesActivity.class).putExtra("USERNAME", userName));
            return true;
        });


        // The "USERIFOLOGIN" store holds StudentName, StudentId, InstructorName and tokenS, and
        // this screen and its logout request read all four.
        SharedPreferences sharedPreferences_forName = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

        TextView userNameHere = nav_view_excercise_submitted.getHeaderView(0).findViewById(R.id.userNameHere);
        userNameHere.setText(sharedPreferences_forName.getString("StudentName", " "));

        CircularImageView circularImageView = nav_view_excercise_submitted.getHeaderView(0).findViewById(R.id.img_profile);


        // Profile image paths are saved per student under the key "IMGPATH" plus the StudentId.
        // For example, a StudentId of "42" gives "IMGPATH42", and a missing id gives "IMGPATH0".
        SharedPreferences sharedPreferences = getSharedPreferences("IMAGEP", MODE_PRIVATE);
        // When no path is stored, the fallback is an inline base64 PNG data URI rather than a file
        // path or URL.
        String propic = sharedPreferences.getString("IMGPATH" + sharedPreferences_forName.getString("StudentId", "0"), "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAASsAAACoCAMAAACPKThEAAABUFBMVEX1mUv////m5uYWnoXl5eWSSgrk5OT2v5Lz8/Ps7Oz5+fn7+/vx8fHu7u7y8vL29vb2vY71l0YAmX71lUGMRQD7nk72wpcNnYP1kjqMQgD8xpn1u4rl6ez7mUj0kTf2uIb2snz3yKL0jS/Tfzn+9vAAnovytoz75Nfli0CzYyH1qWv/mUT1n1n31sHwp3Lsxq/vwKHp3dWaURPboHKCNABcmZf21bxAh4b1y6rnz8HynFXkmli52NK7m2JTr5t7uaybyL5BoZDM493639D97+asXRvFci3Oeza0YRu/fEqgXCnXlmXIh1auaDH7tn5/LgCcTgDTjVe6dUKcVB3kuZThuZ9wkI9sgYtHfoFEi4qWo6Y6aWtQeXoAAB720rcia2gAFyqdrK4wTVZMcnjGrpSdq4t5nH2im2rWml2OnHNhrJ9KnX6wm2tenX93lm+Iw7bLBls3AAAT70lEQVR4nOWd6WPbthXAKaWVJ2cyDnH2s47ZA0uhyYeZo4gzzrEqYa5I/7+XyBcVhdgS3s/7W5CbZD8tj6sMxmMs1Xy4vSXlbYIQOt2P1cyuO4/t3Z2h0Oxp5dqvVerG3lzeBmlXl0m9JXl/cZzd7exvZA+yeVyWmqv+C/iLbdC6Gd2tL+6t/xvujzqUZh+1qw0IyPhjOtp1R5vF5N3fL1dvjcBXF1JWmtdeLmVnLCeDCOpwMF1sxNRd8vd/PfbJb9i7u/P+63SY13zyx/7+VbO8u+1d/evPyrRq+Vpzqbe/e7d7/ebu8tCeK2fRx0T76/3uAdm9a2VvV9V7c2fQOXx6sBr9tnJzm9uevu3t/WOs/+NOP0D/0t7f8cXd3T3ltt3b/7/2Vif/8YeZz8eSv7JzjdvN/XvN+O0xgfZXOvO/rb2c2tzZ/W3n/z4HLu3J3NDP7b6sxbq1cT7s/u12f2u+bfv3//+f//+83cerR/fPXve+++yt3+8t/cP/zf/hb/+8U/LqX/8+//iXP/71z//9NlW4YcLWzg/zM/T5mf//NvlG/xPeoFXfhd/d3y8lFl5GaeyPvUjrd4CA8QxcKdAsCOW45PUQF/sbQsVtHEKiprS3QsMVsOCAkLo8ZMWYFKvyCmAvqp/3uArTTR1T+HaPdT0oAAQ95AXVe7ntCA2pnkDqCcH1SG9dVgSmPgKg5oDAZvu1Ah+t1GAWBDVVQ3f8xbaEdnA6a/mDtMM7AAKr8tY7m+0rxNGIhTEEMhOHaAQ+8Sg0QrSkS2LI0ePDQJjDNjpQKE1g9hihJK8kYKDv9INOFp+1p1rqZh2rVAMH2SdJIgrCxQuWOkaFVwB2QKW14Wg6mmvpAaqvaYpVq61DRA+dqr7QmqLOaC3BIqiaFMyOQMh4hlL3arqBa0VoXn3AqAZKEKzEyHNwqGTVIhfVl5jG2ZwvK6Dj+0a/3s+k9E/+P9A6fyb16+ZTVahdUyHXPq7LnrPnz79g8fXjlzk6Xm/+nmX6eA1M0B29PDjCAOQ7p8dZp73Pq5wMS9hCEWLJGO3KjpIlxeBnWFPrD5fQzuZXDw/nVt/yFZzLhYRnvW2UeU0PcsGqNAqMtoYOcMj7eXDgp9kyLS0Twd/3jhtjW6Jrxg+dYDuymEubT+mnXUDDrbk/JsbVc0pJLfebnO0MWzXx7jRT4mZMp9aSKZ7cUHSlbM4rVbvYnXzhOdubfF5eArtBSQs5djQpVsqdmqrz4bf+6R9Nm/b+HhVNW+LK+MzsDvHcfBbz89vh9Y8/+/J8WO2Xy0ImTDTLKr58/+/fn8cefXb/fhVs+9vOVrTdzRvz3z7/7/OZ2Eyfvp+d7ez9/uvH6W4+PHz7cPc79Sb/vRT9+a/e1dV//uDxKy89evTi/Wp5uUn3Qfvu/Pvzp0+/vrv44eJ1RsPfXN/Y+HUr73+xs7vzvO/F9+/ONDf/6cdLNfY/Pb0dd/+/Lm/v7wjtGnEx9/ffD02xtf/eNv/n44BCkvfv7p4MGHzy9P8JLrmx8ZsX37WuPH9/cHdhrfvb3tuvrudtDv98t6YUdruhu/8YtNfX8HBqs5gbO7mnH0g3b2Qf7Ngj8/BymXY9v93ZnYv7y29f3mZBr6XtwQM8yvXC/Pbv79+kv5L8i8HvQaT+7nbl/n8VP/Yb1TvFVNPJoJOl/4IPh7Qx/v3D3eXsydpff/sOW/9/V+1S/b3Wzuu3b0/8/cbu48eC56fv7g8vn78/fP/ps83Zvv/L7z9cZ/e+Hznu3rnx4nuubG9fb2/3z3tvnR9hfbL88/2T4NPF+6+/+u7/8c7m7+zb1/v/n48e7e/u7w6Mh8cHjx+7M5H9u3Kxfbb/zm7u/P/qz9s9/fHgw/bB6e/u3SZ/2fnv/x3+7e/t7uxv3H47dffT6xc3dm6/bf/3c3Tt9cYf+O3fvPsGtx7Nbfvj2fPmvGr+7Lz3x7e/urW99uzt++v7+7/3b9/Pvvy/vXZffaf/O/f7mx48+3u8OHHb/X/ffbq+ffK9evP71+e7j6uXlzfOjHz8eP5y9fXo+b+/5U3b39w/Ps0+/Xqyf/Xjxdv/nV58f7eH59eN/xq99/f2N/9OfDxff/6v/5nzt/YmP6+/P1Xf+//qP/fZ/Pvff/vN/9/H/3+W/dgv0/7v80mT/91fv7z47T5k/HLvr7xav+9r/7Zs79x8cH/3l/9yX/v4v37f/7t8+9Xu+3/76/u3/6v/P/5s+/e+/eD/3+p/P7v/PP/+98//cf75///bv7v8//8d7/3e/+nf+P9/f/u7//p/1/L//v+9++9/f/5+9//9/s3u/3+7///ldF+7/P//f59+8P/f//nv++9/n//u///7v7/93/u9///v/v9+//v/f/+//7/P/f+/9///3+b8/9/f//7/7v///9/+//7/9/+r/P//5f/+/7+//9/7/zg+ffn/7//99+v/M//7n/+//f+/7/+f/1/7/f/f/f+f+///f//9/33//7//v+///r+/8f//+/+//+//7v//+///v/P///9///v/9//v/P//7/9//3/8/9//f///7f/9/f3f//8//fP//+//5/+f//v/fv/+X/uP//+f/++//7///7/++/+n/v///v/9+//+//v/9/v/3+f/+///v/f//v/7//fP+//9///3/+f//////3//P//z//v/fz/////+//9////f/3/+////b///9////8f//+/+///9////3///n/+/9////r///7////5//X/7/3///9/////v9/+/+//f3/9////f/T+//9//3///9f/////3////3///3/X+/v//+////+/////f/7v//3/v/3///3/7///+//+f/0//7///3//7/+//3/////v+f/f/f////////////////////+/////9///+f///////9////v/////7/5//f/9///f//9/f/////b////3//3/+/f/3////////v/f/f/+///+///////7////////////v///Z///////9////9v3////+/////fP/////9/////f+//9//////v////3/+///+///z/////////////+/v/9//v//////////////////////////////9////////3////////////////7//f////////3/////////7////9//3/////////9//////////3//////v//////////////////v//+///////////////////////////////v/////////////////////////+/////////////////////////////////////////8b////////////////+//9//////////////+////////////7//////////////////+3///+/////////3////////////9////////////f/////r//+////3///+z/f///////3//+/////////////////////////////+///////////////////////////////7/////r/v///////////////////////f//////+/////////////////////////f/////9////////////////////7/////r//////7/////////3///////9//f/v/f//////////////////7////////////////t/////////////////////////////3//////////////////9/////v///////////9/9/v///v7//////////////////////////////////////////9//////////////////////////////////////////////////////////////////////////////////////9///3////////////////////////////////////////////////////////////////////////////////8=");

        // Both cache policies are disabled, so the picture is loaded fresh every time the screen
        // opens and a changed profile photo shows up at once; the profile drawable is shown while
        // it loads.
        Picasso.with(this)
                .load(propic)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .stableKey(id)
                .into(circularImageView);

        // Unlike drawer item 0, this finishes the current screen first and opens the profile
        // without the "ToAct" extra.
        circularImageView.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, UserProfileActivity.class));
        });

        // The logout view is found by id inside the NavigationView, not through a menu item, so it
        // gets a plain click listener.
        View viewNav = nav_view_excercise_submitted.findViewById(R.id.navi_log_out);
        viewNav.setOnClickListener(v -> {
            SweetAlertDialog pDialog = new SweetAlertDialog(SubmittedLiveFlashActivitiesActivity.this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("LogOut!");
            pDialog.setContentText("Are You Sure You Want LogOut From eAbacus?");
            pDialog.setConfirmText("Yes!");
            pDialog.setCancelText("No!");
            // "No" only closes the dialog, and nothing is sent to the server.
            pDialog.setCancelClickListener(SweetAlertDialog::dismissWithAnimation);
            // The dialog is dismissed before the request starts, so the result dialog shown by
            // logOutMethod does not appear on top of this one.
            pDialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                logOutMethod();

            });

            // Making the dialog non-cancelable forces an explicit Yes or No; a back press or an
            // outside tap cannot dismiss it.
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();
        });


        // This opens the same "USERIFOLOGIN" store again; its StudentId is the one sent to
        // getSubmittedExerciseData below.
        SharedPreferences sharedPreferences3 = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        TextView textView = findViewById(R.id.txt_InstructorName);
        textView.setText(sharedPreferences3.getString("InstructorName", "Instructor Name Here"));

        gridview = findViewById(R.id.gridview_submittedActs);

        // Hidden at first so it does not flash on screen while the request is still running.
        txt_Message = findViewById(R.id.txt_MessageSUb);
        txt_Message.setVisibility(View.GONE);
        // INDEX is sent as a string (position 2 becomes "2"), along with the JSON stored on that
        // model, which is the whole result array; the next screen uses INDEX to pick its entry.
        gridview.setOnItemClickListener((parent, v, position, id) -> {
            startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, ListOfSubmittedExercise.class)
                    .putExtra("INDEX", "" + position)
                    .putExtra("JSONIS", listOfExercise.get(position).getJsonObjectIs()));
        });

        // The fetch starts last, after the grid and message views are assigned, because its
        // callbacks use both; a missing StudentId sends "0".
        getSubmittedExerciseData(sharedPreferences3.getString("StudentId", "0"));
    }

    /**
     * Sends a logout POST and, on a "success" status, shows a confirmation dialog whose OK button
     * clears the task and opens LoginActivity; every other outcome shows the same error dialog.
     */
    private void logOutMethod() {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        Log.e("NOTIFICATIONIS", " responseLogOut--> " + response);

                        // Skips any text before the first '{'. If there is no '{', indexOf gives
                        // -1 and substring throws, and the catch below shows an error dialog.
                        String responseFilterr = response.substring(response.indexOf('{'));
                        JSONObject jsonObject = new JSONObject(responseFilterr);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        // An empty JSONArray converts to the string "[]", so this branch covers a
                        // response whose result list has no entries.
                        if (jsonArray.toString().equals("[]")) {
                            new SweetAlertDialog(SubmittedLiveFlashActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\nPlease try again!")
                                    .show();
                        } else {
                            // Only the first entry's "status" is checked; optString returns an
                            // empty string when the key is missing, and that falls through to the
                            // error dialog.
                            if (jsonArray.getJSONObject(0).optString("status").equals("success")) {

                                    SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(SubmittedLiveFlashActivitiesActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Log Out Successfully!")
                                            .setContentText(jsonArray.getJSONObject(0).getString("message"))
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(sweetAlertDialog -> {
                                                sweetAlertDialog.dismissWithAnimation();
                                                // CLEAR_TASK with NEW_TASK removes every screen in
                                                // the task, so after logout a back press cannot
                                                // return to this screen.
                                                startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                finish();
                                            });
                                    // The success dialog cannot be dismissed except through OK, so
                                    // the login redirect always runs.
                                    sweetAlertDialog1.setCanceledOnTouchOutside(false);
                                    sweetAlertDialog1.setCancelable(false);
                                    sweetAlertDialog1.show();
                            } else {
                                new SweetAlertDialog(SubmittedLiveFlashActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText("Something went wrong\nPlease try again!")
                                        .show();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("LOGINEXE", " --> " + e);
                        new SweetAlertDialog(SubmittedLiveFlashActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();
                    }
                },
                error -> {
                    // Network failures and timeouts land here and show the same generic error as a
                    // bad response.
                    Log.e("NOTIFICATIONIS", " errorLogOut--> " + error);
                    error.printStackTrace();
                    new SweetAlertDialog(SubmittedLiveFlashActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!")
                            .show();
                }) {
            // Volley calls this when it builds the request body, so the SharedPreferences values
            // are read at send time, not when the request is created.
            @Override
            protected Map<String, String> getParams() {

                SharedPreferences userInfo = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                SharedPreferences isqrState = getSharedPreferences("LOGINTYPE", MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                // A missing "ISQR" value counts as "NO" and sends "logout"; any other stored value
                // sends "logout_QR".
                if (isqrState.getString("ISQR", "NO").equals("NO")) {
                    params.put("u_flag", "logout");
                } else {
                    params.put("u_flag", "logout_QR");
                }

                // tokenS is sent as the device_id; if either value is missing, a single space is
                // sent in its place.
                params.put("student_id", userInfo.getString("StudentId", " "));
                params.put("device_id", userInfo.getString("tokenS", " "));
                Log.e("NOTIFICATIONIS", " paramsLogOut--> " + params);
                return params;
            }
        };
        // 2500 ms is the socket timeout for the one attempt.
        int MY_SOCKET_TIMEOUT_MS = 2500;
        // single attempt, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                0,
                0.0F));
        // The queue may already exist from getSubmittedExerciseData; in that case it is reused and
        // not created again.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(SubmittedLiveFlashActivitiesActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a blocking progress dialog, posts the "get_completed_excercise_live_flash" request for
     * the given student id, and fills listOfExercise and the grid from the response. Both the
     * success and error paths dismiss the dialog.
     */
    private void getSubmittedExerciseData(String suser_id) {
        // The progress dialog cannot be cancelled, so the user cannot use the screen until a
        // response or an error arrives.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SubmittedLiveFlashActivitiesActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();

        // The list is replaced before the request goes out, so a tile tap made before the data
        // arrives would index an empty list.
        listOfExercise = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDEX-->", " --> " + response);

                    try {
                        // Leading text before the first '{' is cut off in the same way as in
                        // logOutMethod, and a response with no '{' ends up in the catch block.
                        String responseFilterr = response.substring(response.indexOf('{'));
                        JSONObject jsonObject = new JSONObject(responseFilterr);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        // An empty result hides the grid and shows the message instead, and no
                        // adapter is set.
                        if (jsonArray.toString().equals("[]")) {

                            txt_Message.setVisibility(View.VISIBLE);
                            txt_Message.setText("No Submitted Activities Found!");
                            gridview.setVisibility(View.GONE);

                        } else {
                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);
                            Log.e("SUBMITTEDEX-->", " jsonArray --> " + jsonArray);

                            // One ExerciseModel is built for each result entry. For example, three
                            // entries give three models and three tiles, in server order.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                Log.e("SUBMITTEDEX-->", " jsonArray questions --> " + jsonArray.getJSONObject(i).getString("answers"));

                                Log.e("SUBMITTEDEX-->", " jsonArray activity_primary_id --> " + jsonArray.getJSONObject(i).getString("activity_primary_id"));

                                Log.e("SUBMITTEDEX-->", " jsonArray activity_id --> " + jsonArray.getJSONObject(i).getString("activity_id"));

                                Log.e("SUBMITTEDEX-->", " jsonArray activity_name --> " + jsonArray.getJSONObject(i).getString("activity_name"));


                                // "answers" holds JSON as a string, so it is parsed a second time
                                // here; if it is missing or malformed, the whole load ends in the
                                // catch block.
                                JSONObject jsonObjectQuestion = new JSONObject(jsonArray.getJSONObject(i).getString("answers"));

                                Log.e("SUBMITTEDEX-->", " jsonObjectQuestion --> " + jsonObjectQuestion);

                                // The nested abacusTestData entries are only logged; each one must
                                // still have quesNum, quesAns and questions, or getString throws.
                                JSONArray jsonArrayQues = jsonObjectQuestion.getJSONArray("abacusTestData");

                                Log.e("SUBMITTEDEX-->", " jsonObjectQuestion questions --> " + jsonArrayQues);

                                for (int j = 0; j < jsonArrayQues.length(); j++) {
                                    Log.e("SUBMITTEDEX-->", " jsonArrayabacusTestData  quesNum--> " + jsonArrayQues.getJSONObject(j).getString("quesNum"));
                                    Log.e("SUBMITTEDEX-->", " jsonArrayabacusTestData  quesAns--> " + jsonArrayQues.getJSONObject(j).getString("quesAns"));
                                    Log.e("SUBMITTEDEX-->", " jsonArrayabacusTestData  questions--> " + jsonArrayQues.getJSONObject(j).getString("questions"));
                                }

                                // timestamp, activity_id, activity_name and activity_primary_id
                                // are required, because getString throws on any missing key.
                                ExerciseModel exerciseModel = new ExerciseModel();
                                exerciseModel.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                                exerciseModel.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                                exerciseModel.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                                exerciseModel.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                                // Each model stores the full result array, not just its own entry,
                                // which is why the click handler sends INDEX alongside it.
                                exerciseModel.setJsonObjectIs(jsonArray.toString());
                                listOfExercise.add(exerciseModel);
                            }
                            // The adapter is attached only after every entry has parsed, so a
                            // parse error partway through leaves no adapter set.
                            gridview.setAdapter(new ExerciseAdapter(SubmittedLiveFlashActivitiesActivity.this, listOfExercise));
                        }

                    } catch (Exception e) {
                        // Any parsing failure shows the error dialog; the progress dialog is still
                        // dismissed below because that call comes after the try block.
                        Log.e("SUBMITTEDEX-->", " Exception --> " + e);
                        new SweetAlertDialog(SubmittedLiveFlashActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\ntry again!")
                                .show();
                    }
                    // Runs on both branches of the try, so the blocking progress dialog always
                    // goes away once a response arrives.
                    sweetAlertDialog.dismiss();
                },
                error -> {
                    // A network failure leaves the grid and the empty message as they were, which
                    // means both stay hidden, and shows an error dialog.
                    Log.e("SUBMITTEDEX-->", " -->error  " + error);
                    new SweetAlertDialog(SubmittedLiveFlashActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\ntry again!")
                            .show();
                    sweetAlertDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The server picks the dataset by this u_flag; the sibling submitted screens ask
                // for other kinds of exercise.
                params.put("u_flag", "get_completed_excercise_live_flash");
                params.put("student_id", suser_id);
                Log.e("SUBMITTEDEX-->", " -->params  " + params);
                return params;
            }
        };
        // Whichever network method runs first creates the shared queue here.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(SubmittedLiveFlashActivitiesActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads, so requests still waiting are not
        // processed after the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back always starts Home_Activity in a cleared task, so it returns to home instead of to
        // the screen that opened this one.
        startActivity(new Intent(SubmittedLiveFlashActivitiesActivity.this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        super.onBackPressed();

    }

    /**
     * Returning false marks no item as selected; all navigation goes through the item listeners
     * set in onCreate.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        return false;
    }

    /**
     * Left empty; pointer capture changes are ignored on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
