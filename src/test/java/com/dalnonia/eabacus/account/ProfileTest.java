/*
 * Opens the student profile from the home drawer and reads its four tabs by binding each adapter
 * row directly. The first test also grants camera and storage permissions, picks the gallery, and
 * feeds a generated PNG back through the image picker. It then checks the upload dialog, that the
 * saved image URL matches the server's path, and that Back returns home. Other tests cover
 * recreating the screen, a teacher without a picture, and reply keys that are absent.
 */
package com.dalnonia.eabacus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.TestServer;
import com.dalnonia.eabacus.stubserver.StubServer;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.NewImagePickerActivity;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile from the home drawer: header, four tabs, a new picture, Back to home. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubServer server;

    @Before
    public void server() {
        server = TestServer.fresh();
    }

    private static UserProfileActivity profile(String user, String password) {
        Home_Activity home = Screens.home(user, password);
        ((NavigationView) home.findViewById(R.id.nav_view_home)).getHeaderView(0).findViewById(R.id.img_profile).performClick();
        UserProfileActivity profile = Screens.next(home, UserProfileActivity.class);
        // Waits until the profile's requests have been answered, so the tabs have data.
        Screens.settled();
        return profile;
    }

    /** The lines a tab shows. */
    private static List<String> tab(UserProfileActivity profile, int position) {
        ViewPager pager = profile.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        // Idling lets the pager attach the selected tab's view before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 uses the individual list, 2 the mother list, and 1 or 3 the batch list; the
        // search starts from the window's root view.
        RecyclerView list = pager.getChildAt(0).getRootView().findViewById(position == 0 ? R.id.recyclerViewIndividualAct
                : position == 2 ? R.id.recyclerViewMotherAct : R.id.recyclerViewBatchAct);
        List<String> lines = new ArrayList<>();
        // A tab with no adapter yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Each row is created and bound by hand, so rows not laid out on screen are still
            // read.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            lines.add(((TextView) holder.itemView.findViewById(R.id.profileItem)).getText().toString());
        }
        return lines;
    }

    @Test
    public void theProfileShowsTheTabsAndTakesANewPicture() throws Exception {
        UserProfileActivity profile = profile("asha", "Asha@123");
        assertEquals("Asha Patil", ((TextView) profile.findViewById(R.id.user_profile_name)).getText().toString());
        assertEquals("Meera Rao", ((TextView) profile.findViewById(R.id.txt_InstructorName)).getText().toString());
        assertTrue(tab(profile, 0).contains("Batch Name :- Batch A"));
        assertTrue(tab(profile, 1).contains("Father Name. :- Vikas Patil"));
        assertTrue(tab(profile, 2).contains("Mother Name :- Sunita Patil"));
        List<String> pals = tab(profile, 3);
        assertEquals(1, pals.size());
        assertTrue(pals.get(0).startsWith("Name. :- Ravi Kumar"));

        // the user allows camera and storage, picks the gallery, and the gallery hands back a photo
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.img_profile).performClick();
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The profile's request to the picker is taken first, so the picker's result can be routed
        // back to it later.
        ShadowActivity.IntentForResult toPicker = shadowOf(profile).getNextStartedActivityForResult();
        NewImagePickerActivity picker = Screens.next(profile, NewImagePickerActivity.class);
        ShadowActivity.IntentForResult toGallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.intent.getAction());
        File photo = new File(profile.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 600 by 300 PNG in the cache directory serves as the gallery's photo.
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the gallery result makes the picker finish with a result of its own.
        shadowOf(picker).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and intent to the profile, as the system would.
        shadowOf(profile).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Profile Picture Updated Successfully!", Screens.dialog().getTitleText());
        // The server stores the path with a {server} placeholder; replacing it with the configured
        // address gives the URL the app should have saved.
        String url = server.state().getAsJsonArray("students").get(0).getAsJsonObject().get("image_path").getAsString()
                .replace("{server}", System.getProperty("eabacus.server"));
        assertEquals(url, profile.getSharedPreferences("IMAGEP", 0).getString("IMGPATH1", null));

        profile.onBackPressed();
        Screens.next(profile, Home_Activity.class);
    }

    @Test
    public void aRotatedProfileShowsItsTabsAgain() {
        Home_Activity home = Screens.home("asha", "Asha@123");
        ((NavigationView) home.findViewById(R.id.nav_view_home)).getHeaderView(0).findViewById(R.id.img_profile).performClick();
        // The profile is built from the intent home started, so the controller can recreate it.
        ActivityController<UserProfileActivity> shown = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Screens.settled();
        assertTrue(tab(shown.get(), 1).contains("Father Name. :- Vikas Patil"));

        // recreate() rebuilds the activity as a rotation would, and the tabs must load again.
        UserProfileActivity profile = shown.recreate().get();
        Screens.settled();
        assertTrue(tab(profile, 0).contains("Batch Name :- Batch A"));
        assertTrue(tab(profile, 1).contains("Father Name. :- Vikas Patil"));
    }

    @Test
    public void aTeacherWithoutAPictureLeavesTheTabs() {
        // The teacher's image path is removed before login, so the profile loads without it.
        server.state().getAsJsonArray("teachers").get(0).getAsJsonObject().remove("image_path");
        assertTrue(tab(profile("asha", "Asha@123"), 2).contains("Mother Name :- Sunita Patil"));
    }

    @Test
    public void keysTheServerLeavesOutGiveNoLines() {
        UserProfileActivity profile = profile("ravi", "Ravi@123");
        List<String> student = tab(profile, 0);
        assertTrue(student.contains("Mobile No. :- 9876500011"));
        // Keys missing from the reply produce no line, and a tab whose keys are all missing shows
        // nothing.
        assertFalse(student.toString().contains("Gender"));
        assertTrue(tab(profile, 1).isEmpty());
    }
}
