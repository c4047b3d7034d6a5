/*
 * Holds the shared body of the tabbed submission screens, whose subclasses only pass constants to
 * the constructor and supply tab. onCreate wires the blinking filter button, a pager whose page
 * count and titles come from tabTitles, the drawer, and the header, then hides the single-list
 * grid. The static helpers loadProfileImage, confirmLogOut and showSingleLists are also called by
 * the single-list screens. Logout goes from the confirm dialog to a POST on one static queue, and
 * only a "success" reply opens LoginActivity in a fresh task.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.filter.FilterPageActivity;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tabbed submissions screens (practice, QR, group), built like SubmittedLiveActivitiesActivity:
 * a header, a blinking button that opens the date filter, three tabs of submitted-exercise grids,
 * and the student drawer with logout. A subclass names the header, the TYPE handed to
 * FilterPageActivity, the "ToAct" handed to the profile, and its three tabs.
 */
public abstract class SubmittedTabsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Header title text, set on txt_Change1.
     */
    private final String header;
    /**
     * Sent as the "TYPE" extra when the filter button opens FilterPageActivity.
     */
    private final String filterType;
    /** "ToAct" extra for UserProfileActivity (the screen its Back returns to); null for Home. */
    private final String profileReturn;
    /**
     * One title per tab; its length is the page count, so tab must handle every index below it.
     */
    private final String[] tabTitles;
    /**
     * Kept as a field because onNavigationItemSelected closes it after a choice.
     */
    private DrawerLayout drawer;
    /** The logout queue; on the application context and never stopped, so a logout outlives its screen. */
    private static RequestQueue requestQueue;

    /**
     * Subclass constructors pass the titles as varargs. Three titles give three pages, at
     * positions 0 to 2.
     */
    SubmittedTabsActivity(String header, String filterType, String profileReturn, String... tabTitles) {
        this.header = header;
        this.filterType = filterType;
        this.profileReturn = profileReturn;
        this.tabTitles = tabTitles;
    }

    /** A new fragment for tab position 0, 1 or 2. */
    abstract Fragment tab(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_activities);
        Utilities.preventSSNSR(getWindow());

        // Closes this screen before opening the filter, so the filter page replaces it in the back
        // stack.
        findViewById(R.id.refreshPage).setOnClickListener(view -> {
            finish();
            startActivity(new Intent(this, FilterPageActivity.class).putExtra("TYPE", filterType));
        });
        // Fades from 0 to 1 alpha in 550 ms and then back, with no end, so the button blinks once
        // every 1100 ms.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(550);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.refreshPage).startAnimation(anim);

        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only when no fragment for that position is already
        // held by the fragment manager, so tab is not called on every swipe.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return tab(position);
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // The tabs take their labels from getPageTitle and follow the pager's position.
        tabLayout.setupWithViewPager(viewPager);

        RelativeLayout conLay1 = findViewById(R.id.conLay1);
        conLay1.setBackgroundResource(R.drawable.commansub);
        TextView txt_Change1 = findViewById(R.id.txt_Change1);
        txt_Change1.setText(header);
        txt_Change1.setTextSize(25);

        ImageView imageGIFView = findViewById(R.id.imageGIFView);
        imageGIFView.setOnClickListener(view -> onBackPressed());

        drawer = findViewById(R.id.drawer_layout_excercise_submitted);
        ImageView menu_icon = findViewById(R.id.menu_icon);
        menu_icon.setOnClickListener(view -> drawer.openDrawer(Gravity.LEFT));

        NavigationView navigationView = findViewById(R.id.nav_view_excercise_submitted);
        navigationView.setNavigationItemSelectedListener(this);
        // Run before the header and logout wiring. It only sets which items are visible.
        showModules(navigationView.getMenu());

        SharedPreferences preferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        View headerView = navigationView.getHeaderView(0);
        TextView userNameHere = headerView.findViewById(R.id.userNameHere);
        userNameHere.setText(preferences.getString("StudentName", " "));
        CircularImageView img_profile = headerView.findViewById(R.id.img_profile);
        loadProfileImage(this, img_profile);
        // Finishes this screen first, so Back in the profile relies on "ToAct" and not on the back
        // stack.
        img_profile.setOnClickListener(view -> {
            finish();
            // A subclass with a null profileReturn sends a null "ToAct" extra.
            startActivity(new Intent(this, UserProfileActivity.class).putExtra("ToAct", profileReturn));
        });

        navigationView.findViewById(R.id.navi_log_out).setOnClickListener(v -> confirmLogOut(this));

        TextView txt_InstructorName = findViewById(R.id.txt_InstructorName);
        txt_InstructorName.setText(preferences.getString("InstructorName", "Instructor Name Here"));

        // The tabs carry the lists here; the single grid belongs to the live and legacy screens.
        findViewById(R.id.gridview_submittedActs).setVisibility(View.GONE);
        // The empty-list message belongs to the single grid, so it is hidden as well.
        findViewById(R.id.txt_MessageSUb).setVisibility(View.GONE);
    }

    /**
     * Hides every optional drawer item, then shows those named in the stored "modules" list, as
     * SubmittedLiveActivitiesActivity does.
     */
    private void showModules(Menu menu) {
        // The profile item is hidden first; Home_Activity.showMyModules then sets the module items
        // from the stored list.
        menu.findItem(R.id.nav_profile).setVisible(false);
        Home_Activity.showMyModules(this, menu);
        // Must run after showMyModules, because it copies the visibility of the module items that
        // call sets.
        showSingleLists(menu);
    }

    /** The single-list items show with the submissions module they belong to. */
    static void showSingleLists(Menu menu) {
        // For example, a visible Practice Submission item makes the Sound Submission item visible
        // too, and a hidden one hides it.
        menu.findItem(R.id.nav_SoundSubmission).setVisible(menu.findItem(R.id.nav_PracticeSubmission).isVisible());
        menu.findItem(R.id.nav_LiveSoundSubmission).setVisible(menu.findItem(R.id.nav_LiveSubmission).isVisible());
        menu.findItem(R.id.nav_LiveFlashSubmission).setVisible(menu.findItem(R.id.nav_LiveSubmission).isVisible());
    }

    /**
     * The single-list screen of a submitted-drawer item (the legacy screens open the same items by
     * their positions 7-9), or null for another item.
     */
    static Intent singleList(Context context, int id) {
        // Only the three single-list ids map to a screen; any other id gives null.
        Class<?> screen = id == R.id.nav_SoundSubmission ? SubmittedSoundActivitiesActivity.class
                : id == R.id.nav_LiveSoundSubmission ? SubmittedLiveSoundActivitiesActivity.class
                : id == R.id.nav_LiveFlashSubmission ? SubmittedLiveFlashActivitiesActivity.class : null;
        return screen == null ? null : new Intent(context, screen);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Single-list screens are checked first; any other id is resolved by
        // Home_Activity.drawerIntent, and an id neither knows starts nothing.
        Intent screen = singleList(this, id);
        if (screen == null) {
            screen = Home_Activity.drawerIntent(this, id);
        }
        if (screen != null) {
            if (id == R.id.nav_profile) {
                // Only the profile item gets the return target, which matches the header picture's
                // click.
                screen.putExtra("ToAct", profileReturn);
            }
            startActivity(screen);
        }
        // Closes the drawer whether or not a screen was started, and true marks the item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TASK puts Home alone in a new task, so Back cannot return to any
        // submissions screen.
        startActivity(new Intent(this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        super.onBackPressed();
    }

    /**
     * The drawer header picture: the stored IMGPATH of this student, else the placeholder (the
     * siblings' inline data URI, which Picasso cannot load, ends in the same placeholder).
     */
    static void loadProfileImage(AppCompatActivity activity, ImageView target) {
        String studentId = activity.getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE).getString("StudentId", "0");
        // The key joins "IMGPATH" and the student id; student "42" reads "IMGPATH42", and a
        // missing id reads "IMGPATH0".
        String imagePath = activity.getSharedPreferences("IMAGEP", MODE_PRIVATE).getString("IMGPATH" + studentId, null);
        // A null or blank path shows the placeholder without a network load.
        if (imagePath == null || imagePath.trim().isEmpty()) {
            target.setImageResource(R.drawable.profile);
            return;
        }
        // Both caches are skipped, so a changed picture at the same path is fetched again each
        // time.
        Picasso.with(activity)
                .load(imagePath)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .stableKey("dsafsf")
                .into(target);
    }

    /**
     * The logout of the student drawers: a Yes/No dialog, then "logout" (or "logout_QR" for a QR
     * login) with the student id and device token; a "success" reply leads to LoginActivity in a
     * fresh task.
     */
    static void confirmLogOut(AppCompatActivity activity) {
        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("LogOut!")
                .setContentText("Are You Sure You Want LogOut From eAbacus?")
                .setConfirmText("Yes!")
                .setCancelText("No!")
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    // The request is only sent after Yes; No just dismisses the dialog.
                    logOut(activity);
                });
        // Neither Back nor an outside touch closes the dialog, so the user must choose Yes or No.
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private static void logOut(AppCompatActivity activity) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        // Parsing starts at the first "{", as in the list loaders, and a reply
                        // without one throws into the catch below.
                        JSONArray result = new JSONObject(response.substring(response.indexOf("{"))).getJSONArray("result");
                        // An empty result or a first entry without "status" counts as a failure,
                        // the same as a status other than "success".
                        if (result.length() == 0 || !result.getJSONObject(0).has("status")) {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\nPlease try again!")
                                    .show();
                        } else if (result.getJSONObject(0).getString("status").equals("success")) {
                            // The server's "message" is shown as the dialog text.
                            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Log Out Successfully!")
                                    .setContentText(result.getJSONObject(0).getString("message"))
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // NEW_TASK with CLEAR_TASK leaves LoginActivity alone in a
                                        // new task, so Back cannot return to the student screens.
                                        activity.startActivity(new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        activity.finish();
                                    });
                            // The success dialog can only be left through OK, so the move to login
                            // always happens.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\nPlease try again!")
                                    .show();
                        }
                    } catch (Exception e) {
                        Log.e("LOGINEXE", " --> " + e);
                        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();
                    }
                },
                error -> {
                    Log.e("NOTIFICATIONIS", " errorLogOut--> " + error);
                    new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!")
                            .show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences user = activity.getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // A missing ISQR flag defaults to "NO" and sends "logout"; any other stored value
                // sends "logout_QR".
                if (activity.getSharedPreferences("LOGINTYPE", MODE_PRIVATE).getString("ISQR", "NO").equals("NO")) {
                    params.put("u_flag", "logout");
                } else {
                    params.put("u_flag", "logout_QR");
                }
                // A missing id or token is sent as a single space.
                params.put("student_id", user.getString("StudentId", " "));
                params.put("device_id", user.getString("tokenS", " "));
                return params;
            }
        };
        // A 2500 ms timeout with 0 retries, so each logout is sent at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0.0f));
        // Created lazily once and then shared by every screen that calls logOut.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }
}
