/*
 * Hosts a three-page ViewPager whose pages and titles come from the overridable newPage and
 * pageTitle, so a subclass can swap the pages and keep the drawer, profile header, logout and Back
 * handling. The stored tab index is read once in onCreate, and the drawer handler resets it to 0
 * before opening another screen. Logout posts once to the server, with a flag chosen from
 * LOGINTYPE/ISQR, and goes to the login screen only after the server reports success and the user
 * presses OK. One Volley queue is created on the first logout and stopped in onDestroy.
 */
package com.dalnonia.eabacus.studentmodule.exercises.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.fragments.FragmentFlash;
import com.dalnonia.eabacus.studentmodule.exercises.fragments.FragmentRegular;
import com.dalnonia.eabacus.studentmodule.exercises.fragments.FragmentVivaVoce;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Practice exercises list: tabs Regular, Viva Voce and Flash, each a grid fragment that fetches its
 * exercises. The tab last used (prefs "Frag"/"FRAGMENTIS", written by the fragments when an
 * exercise starts) is opened again. Drawer, profile header and logout work as in
 * LiveExercisesListActivity. QRExercisesListActivity reuses this screen with the QR fragments.
 */
public class ExercisesListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The "Frag" prefs: read in onCreate for the starting tab and reset to "0" in
     * onNavigationItemSelected.
     */
    private SharedPreferences sharedPreferences;
    private DrawerLayout drawer;
    /**
     * Stays null until the first logout, so onDestroy checks for null before stopping it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excercise);

        Utilities.preventSSNSR(getWindow());

        sharedPreferences = getSharedPreferences("Frag", MODE_PRIVATE);
        // The stored value must be a decimal string, or parseInt throws. A missing key gives "0",
        // the Regular tab.
        int selectedItem = Integer.parseInt(sharedPreferences.getString("FRAGMENTIS", "0"));

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Posted, so the tabs are linked after onCreate returns, by which time setCurrentItem
        // below has already chosen the page they pick up.
        tabLayout.post(() -> tabLayout.setupWithViewPager(viewPager));
        viewPager.setCurrentItem(selectedItem, true);

        // Rebuilds the three pages (getItemPosition is POSITION_NONE), so they fetch again.
        findViewById(R.id.refreshPage).setOnClickListener(view ->
                Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged());

        // The GIF image acts as a Back button and goes through onBackPressed, so it also restarts
        // Home.
        findViewById(R.id.imageGIFView).setOnClickListener(view -> onBackPressed());

        drawer = findViewById(R.id.drawer_layout_excercise);
        findViewById(R.id.menu_icon).setOnClickListener(view -> drawer.openDrawer(Gravity.LEFT));

        NavigationView navigationView = findViewById(R.id.nav_view_excercise);
        navigationView.setNavigationItemSelectedListener(this);
        // Drawer items are filtered before the header is filled in; see methodMyMenu.
        methodMyMenu(navigationView);

        SharedPreferences userPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        TextView userNameText = navigationView.getHeaderView(0).findViewById(R.id.userNameHere);
        CircularImageView profileImage = navigationView.getHeaderView(0).findViewById(R.id.img_profile);

        // No stored picture: Picasso shows the placeholder.
        SharedPreferences sp = getSharedPreferences("IMAGEP", MODE_PRIVATE);
        // The key is "IMGPATH" plus the stored student id, the same key QR login writes. A missing
        // id looks up "IMGPATH0". With both cache policies off, the picture is fetched again on
        // every open.
        Picasso.with(this)
                .load(sp.getString("IMGPATH" + userPreferences.getString("StudentId", "0"), null))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .into(profileImage);

        // This list finishes first, so it is not left under the profile screen.
        profileImage.setOnClickListener(v -> {
            finish();
            startActivity(new Intent(this, UserProfileActivity.class));
        });
        // A missing name shows a single space.
        userNameText.setText(userPreferences.getString("StudentName", " "));

        navigationView.findViewById(R.id.navi_log_out).setOnClickListener(v -> {
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("LogOut!")
                    .setContentText("Are You Sure You Want LogOut From eAbacus?")
                    .setConfirmText("Yes!")
                    .setCancelText("No!")
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        // Runs after the dialog starts its dismiss animation. Nothing else happens
                        // until the server replies.
                        logOutMethod();
                    });
            // The dialog can't be cancelled, so only Yes or No closes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        });

        TextView textViewIName = findViewById(R.id.txt_InstructorName);
        // This placeholder text shows when no instructor name was stored.
        textViewIName.setText(userPreferences.getString("InstructorName", "Instructor Name Here"));
    }

    /** The page shown at a tab position: 0 Regular, 1 Viva Voce, 2 Flash (the "FRAGMENTIS" values). */
    protected Fragment newPage(int position) {
        // A fresh fragment is built on each call. Positions other than 1 or 2, including 0, give
        // Regular, and the adapter asks only for 0 to 2 because getCount is 3.
        switch (position) {
            case 1:
                return new FragmentVivaVoce(this);
            case 2:
                return new FragmentFlash(this);
            default:
                return new FragmentRegular(this);
        }
    }

    /**
     * Uses the same position order as newPage. A subclass that overrides one should override the
     * other, or the tab titles won't match their pages.
     */
    protected CharSequence pageTitle(int position) {
        switch (position) {
            case 1:
                return "Viva Voce";
            case 2:
                return "Flash";
            default:
                return "Regular";
        }
    }

    /**
     * Posts the logout and shows the server's answer. Only the success path leads to the login
     * screen; every other outcome leaves the user here.
     */
    private void logOutMethod() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                Log.e("NOTIFICATIONIS", " responseLogOut--> " + response);
                // Anything before the first '{' is skipped. If the reply holds no '{',
                // substring(-1) throws, and the catch below only logs it, so no dialog appears.
                JSONArray resultArray = new JSONObject(response.substring(response.indexOf('{'))).getJSONArray("result");
                // Example: {"result":[{"status":"success","message":"Bye"}]} shows the success
                // dialog with "Bye". An empty array, a missing status or any other status shows
                // the error dialog.
                if (resultArray.length() > 0 && resultArray.getJSONObject(0).has("status")) {
                    if (resultArray.getJSONObject(0).getString("status").equals("success")) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("Log Out Successfully!")
                                .setContentText(resultArray.getJSONObject(0).getString("message"))
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismissWithAnimation();
                                    // Login starts as the root of a new task, with the old back
                                    // stack cleared, so Back can't return to this logged-out list.
                                    startActivity(new Intent(this, LoginActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    finish();
                                });
                        // Not cancellable, so pressing OK is the only way out, and it is the only
                        // route to the login screen.
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.setCancelable(false);
                        pDialog.show();
                    } else {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();
                    }
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!")
                            .show();
                }
            } catch (Exception ex) {
                Log.e("LOGINEXE", " --> " + ex);
            }
        }, error -> {
            Log.e("NOTIFICATIONIS", " errorLogOut--> " + error);
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\nPlease try again!")
                    .show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences SPUSERFLAG = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                SharedPreferences qrSharedPreferences = getSharedPreferences("LOGINTYPE", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // Example: QR login stored ISQR "YES", which gives "logout_QR". A missing key or
                // "NO" gives "logout", and any value other than "NO" counts as QR.
                params.put("u_flag", qrSharedPreferences.getString("ISQR", "NO").equals("NO") ? "logout" : "logout_QR");
                // A missing id or token is sent as a single space.
                params.put("student_id", SPUSERFLAG.getString("StudentId", " "));
                params.put("device_id", SPUSERFLAG.getString("tokenS", " "));
                return params;
            }
        };
        // 2500 ms timeout with zero retries, so each tap of Yes sends the logout once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0.0F));
        // Created only when first needed, then reused by later logout attempts on this screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue only if a logout created it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    // Shows only the drawer items of the modules stored in prefs "MYMENU"/"modules".
    private void methodMyMenu(NavigationView navigationView) {
        Menu navMenu = navigationView.getMenu();
        // The profile item is always hidden here; the header image opens the profile instead.
        navMenu.findItem(R.id.nav_profile).setVisible(false);
        Home_Activity.showMyModules(this, navMenu);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The next list opened starts again on its first tab.
        sharedPreferences.edit().putString("FRAGMENTIS", "0").apply();

        // drawerIntent may return null for an id with no screen. Then nothing starts, but the
        // drawer still closes and the tab index has already been reset. This list is not finished
        // here.
        Intent screen = Home_Activity.drawerIntent(this, id);
        if (screen != null) {
            startActivity(screen);
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Back goes to Home as the root of a new task.
    @Override
    public void onBackPressed() {
        // Home becomes the root of a fresh task, clearing this list and anything under it.
        startActivity(new Intent(this, Home_Activity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        super.onBackPressed();
    }

    /**
     * An inner class, so getItem and getPageTitle call the activity's newPage and pageTitle, and a
     * subclass's overrides take effect without changing the adapter.
     */
    class MyAdapter extends FragmentPagerAdapter {

        private MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return newPage(position);
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the 0 to 2 range of "FRAGMENTIS".
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitle(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone on each notifyDataSetChanged is what the refresh button
            // depends on. Without it, existing pages would be kept as they are.
            return POSITION_NONE;
        }
    }
}
