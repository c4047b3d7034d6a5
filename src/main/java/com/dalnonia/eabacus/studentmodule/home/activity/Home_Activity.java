/*
 * Builds the student home screen and offers two public static helpers that need only a Context and
 * a Menu or an item id. onCreate wires the drawer button, filters the drawer items through
 * showMyModules, fills the header from the USERIFOLOGIN and IMAGEP preferences, and adds
 * HomeFragment only on a fresh start. A tapped item is turned into a screen by drawerIntent, and
 * the drawer closes whether or not a screen opened. Back closes an open drawer before it ever
 * shows the exit dialog.
 */
package com.dalnonia.eabacus.studentmodule.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.notification.NotificationActivity;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.soroban_tool.SorobanActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.home.fragment.HomeFragment;
import com.dalnonia.eabacus.studentmodule.submittedexercises.GroupSubmittedActivities;
import com.dalnonia.eabacus.studentmodule.submittedexercises.QRSubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Student home: HomeFragment under a bar with the drawer button, and the student drawer as the
 * exercise lists have it. Its header shows the student's photo (tap: profile) and name; its items
 * show only for the modules named in MYMENU/modules. Back asks before leaving the app and then
 * stores ONBACK/OPEN = "1", as the login screen does.
 */
public class Home_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /** Module name of MYMENU/modules, then the drawer items it shows. */
    private static final Object[][] MODULE_ITEMS = {
            {"Live Training", R.id.nav_LiveTraining},
            {"Practice Training", R.id.nav_PracticeTraining},
            {"Group Training", R.id.nav_group_training},
            {"Live Submission", R.id.nav_LiveSubmission},
            {"Practice Submission", R.id.nav_PracticeSubmission},
            {"Group Submission", R.id.nav_group_submition},
            {"Notifications", R.id.notification_s},
            {"Digital Abacus", R.id.training_tool},
            {"QR Training", R.id.nav_QR_acts, R.id.nav_QR_submition},
    };

    /**
     * Assigned in onCreate and read by the drawer button, onNavigationItemSelected and
     * onBackPressed, so all of them rely on onCreate having run first.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);
        // The support action bar is used without a null check, so the activity's theme must supply
        // one.
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());

        drawer = findViewById(R.id.drawer_layout_home);
        findViewById(R.id.menu_icon).setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));

        NavigationView navigationView = findViewById(R.id.nav_view_home);
        navigationView.setNavigationItemSelectedListener(this);
        // Runs before the user can open the drawer, so items for modules the student lacks are
        // never seen.
        showMyModules(this, navigationView.getMenu());

        SharedPreferences user = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        View header = navigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.userNameHere)).setText(user.getString("StudentName", " "));
        ImageView photo = header.findViewById(R.id.img_profile);
        // The key is "IMGPATH" plus the student id, e.g. id "42" reads "IMGPATH42"; with no stored
        // id it reads "IMGPATH0".
        String path = getSharedPreferences("IMAGEP", MODE_PRIVATE).getString("IMGPATH" + user.getString("StudentId", "0"), "");
        // An empty path skips Picasso and leaves whatever image the header layout sets.
        if (!path.isEmpty()) {
            // The same profile drawable serves as placeholder while loading and as the image when
            // loading fails.
            Picasso.with(this).load(path).placeholder(R.drawable.profile).error(R.drawable.profile).into(photo);
        }
        photo.setOnClickListener(v -> startActivity(new Intent(this, UserProfileActivity.class)));

        // On recreation the fragment manager restores the existing HomeFragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, new HomeFragment()).commit();
        }
    }

    /** Shows the drawer items of the modules in prefs MYMENU/modules and hides the others (all student drawers). */
    public static void showMyModules(Context context, Menu menu) {
        // With no stored list, split gives one empty string, which matches no module, so every
        // item in MODULE_ITEMS is hidden. "Live Training, QR Training" becomes "Live Training" and
        // "QR Training" after trimming.
        List<String> modules = new ArrayList<>();
        for (String module : context.getSharedPreferences("MYMENU", MODE_PRIVATE).getString("modules", "").split(",")) {
            modules.add(module.trim());
        }
        // Entry 0 is the module name and every later entry is an item id, so "QR Training" toggles
        // two items. Matching is exact and case-sensitive. Items outside MODULE_ITEMS keep their
        // visibility, and each listed id must exist in the menu because findItem's result is used
        // directly.
        for (Object[] module : MODULE_ITEMS) {
            for (int i = 1; i < module.length; i++) {
                menu.findItem((Integer) module[i]).setVisible(modules.contains((String) module[0]));
            }
        }
    }

    /** The screen that an item of the student drawers opens, or null for another item. */
    public static Intent drawerIntent(Context context, int id) {
        // Notifications is the only screen that gets an extra, callFor = "student".
        if (id == R.id.notification_s) {
            return new Intent(context, NotificationActivity.class).putExtra("callFor", "student");
        }
        // nav_profile opens the profile here even though no module controls its visibility; any id
        // not in the chain yields null.
        Class<?> screen = id == R.id.training_tool ? SorobanActivity.class
                : id == R.id.nav_group_training ? LiveGroupExercisesListActivity.class
                : id == R.id.nav_group_submition ? GroupSubmittedActivities.class
                : id == R.id.nav_LiveTraining ? LiveExercisesListActivity.class
                : id == R.id.nav_PracticeTraining ? ExercisesListActivity.class
                : id == R.id.nav_profile ? UserProfileActivity.class
                : id == R.id.nav_LiveSubmission ? SubmittedLiveActivitiesActivity.class
                : id == R.id.nav_PracticeSubmission ? SubmittedActivitiesActivity.class
                : id == R.id.nav_QR_acts ? QRExercisesListActivity.class
                : id == R.id.nav_QR_submition ? QRSubmittedActivitiesActivity.class : null;
        return screen == null ? null : new Intent(context, screen);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        Intent screen = drawerIntent(this, id);
        if (screen != null) {
            startActivity(screen);
        }
        // Returning true keeps the tapped item shown as selected, even when drawerIntent returned
        // null.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, Back only closes it and the exit dialog is not shown.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("You want exit from eAbacus!")
                .setConfirmText("YES!")
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the value is already set when finish runs.
                    SharedPreferences.Editor editor = getSharedPreferences("ONBACK", MODE_PRIVATE).edit();
                    editor.putString("OPEN", "1");
                    editor.apply();
                    finish();
                })
                .setCancelButton("NO", SweetAlertDialog::dismissWithAnimation)
                .show();
    }
}
