package com.dalnonia.eabacus.submitted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.google.android.material.navigation.NavigationView;


import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps a student takes: sign in, open a drawer item, pick a tab, read a grid, follow a start. */
final class Student {
    private Student() {
    }

    /** Taps a drawer item of the home screen or of a submitted screen. */
    static <T extends Activity> T fromDrawer(Activity screen, int item, Class<T> expected) {
        NavigationView nav = screen.findViewById(screen instanceof Home_Activity ? R.id.nav_view_home : R.id.nav_view_excercise_submitted);
        assertTrue(nav.getMenu().findItem(item).isVisible());
        nav.getMenu().performIdentifierAction(item, 0);
        return next(screen, expected);
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The grid of a tab, once its first page has loaded (or its "no submissions" text shows). */
    static View tab(AppCompatActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).requireView();
        TestServer.idleUntil(() -> ((GridView) view.findViewById(R.id.gridview)).getCount() > 0
                || view.findViewById(R.id.txt_Message).getVisibility() == View.VISIBLE);
        return view;
    }

    /** Activity names shown in a tab's grid, in order. */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((TextView) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    /** Activity names of a view-more / filter list, in order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(text(holder.itemView, R.id.info_text).split("\n")[0]);
        }
        return names;
    }

    /** Taps a date field and picks the date in the picker it opens. */
    static void pick(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
