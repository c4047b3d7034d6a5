/*
 * Shows the profile screen for the student whose id is stored as "StudentId" in the "USERIFOLOGIN"
 * preferences. On creation it posts two requests to URLs.SERVER_URL, one for the student's own
 * profile ("view_profile") and one for the students in the same batch ("get_mybatch_students").
 * When the profile reply is parsed, it fills the name, the class and a list of labelled lines, and
 * stores the image URL in the "IMAGEP" preferences. Only after that does it build the four-tab
 * pager, so each tab gets whatever the shared fields and the list hold when the tab is created.
 * onProfileImageClick2 checks permissions and opens NewImagePickerActivity; the picture that comes
 * back is scaled, Base64-encoded and posted as "upload_image". All requests share one lazily
 * created Volley queue that is stopped in onDestroy, and back navigation starts the activity named
 * by the "ToAct" extra.
 */
package com.dalnonia.eabacus.studentmodule.userprofile.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signin.ChangePasswordActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.userprofile.batchstudents.FragmentOtherStudentsTab;
import com.dalnonia.eabacus.studentmodule.userprofile.fragments_.FragmentFatherTab;
import com.dalnonia.eabacus.studentmodule.userprofile.fragments_.FragmentMotherTab;
import com.dalnonia.eabacus.studentmodule.userprofile.fragments_.FragmentStudentTab;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {
    ImageView imgProfile;
    ImageView img_profile_teacher;
    private String id = "IMAGECACHE";
    private TextView user_profile_name, user_profile_short_bio;
    private static final String TAG = UserProfileActivity.class.getSimpleName();
    /**
     * Request code used by both picker launches and checked in onActivityResult; results with
     * other codes, such as the 101 from openSettings, are ignored there.
     */
    public static final int REQUEST_IMAGE = 100;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Tab count returned by MyAdapter.getCount. getItem and getPageTitle handle only positions 0
     * to 3, so a value above 4 gives null fragments for the extra pages unless cases are added.
     */
    public static int int_items = 4;
    /**
     * JSON text of the "result" array from the view_profile reply, passed to the father and mother
     * tabs; it stays null until that reply has been parsed.
     */
    private String jsonStringArray;
    /**
     * Labelled "Label :- value" lines built from the view_profile reply. The same list object is
     * handed to the student tab, and nothing here clears it, so lines from every result entry pile
     * up in it.
     */
    private ArrayList<String> profileData;
    /**
     * JSON text of the "result" array from the get_mybatch_students reply, passed to the batch
     * tab; it stays null until that reply has been parsed.
     */
    private String jsonStringArray2;
    /**
     * Created on first use by getRequestQueue and shared by all three request methods; onDestroy
     * stops it only if it was created.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built again from the profile requests below, so the system's saved tabs,
        // which would come back without their lists, are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_user_profile);
        Utilities.preventSSNSR(this.getWindow());
        profileData = new ArrayList<>();
        imgProfile = findViewById(R.id.img_profile);
        img_profile_teacher = findViewById(R.id.img_profile_teacher);
        // requireNonNull throws if the theme gives this activity no action bar, so the layout is
        // expected to supply its own back button and header.
        Objects.requireNonNull(getSupportActionBar()).hide();

        findViewById(R.id.txt_ChangePassword).setOnClickListener(
                v -> startActivity(new Intent(UserProfileActivity.this, ChangePasswordActivity.class))
        );
        user_profile_name = findViewById(R.id.user_profile_name);
        user_profile_short_bio = findViewById(R.id.profile_desc);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        /* Updating User Info & Set Profile Pic */
        SharedPreferences sfF = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
        SharedPreferences imagePathString = getSharedPreferences("IMAGEP", Context.MODE_PRIVATE);
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.txt_InstructorName)).setText(sfF.getString("InstructorName", "Instructor Name Here"));

        // Puts the bundled profile drawable in place first, so the view shows an image before
        // either network reply arrives; openProfilePage later loads the remote picture over it.
        loadProfileDefault();
        NewImagePickerActivity.clearCache(this);

        // Both requests go onto the shared queue at once, and each shows its own progress dialog
        // that the user cannot cancel. Their replies can arrive in either order, and only the
        // profile reply builds the pager.
        openProfilePage();
        getBatchStudents();
    }

    /**
     * Fetches the students of the stored batch and keeps the reply's "result" array as text in
     * jsonStringArray2. It does not touch the views itself; the batch tab reads that text only
     * when the pager creates it.
     */
    private void getBatchStudents() {
        SweetAlertDialog pDialog = new SweetAlertDialog(UserProfileActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                s -> {
                    Log.e("GETEXERCISE-->", " --> " + s);
                    try {
                        // Drops any text before the first '{', so a reply such as
                        // "ok{\"result\":[]}" parses as "{\"result\":[]}". With no '{' at all,
                        // indexOf gives -1, substring throws, and the catch below only logs the
                        // error.
                        s = s.substring(s.indexOf('{'));
                        JSONObject json_obj = new JSONObject(s);
                        JSONArray json_ar = json_obj.getJSONArray("result");
                        jsonStringArray2 = json_ar.toString();
                        Log.e("POOOSSStt-->", " RESULT --> " + json_ar);
                    } catch (Exception e) {
                        Log.e("GETEXERCISE-->", " Exception --> " + e);
                    }
                    // The dialog is dismissed both after a successful parse and after a caught
                    // parse error; the error dialog is shown only when Volley itself reports a
                    // failure.
                    pDialog.dismiss();
                },
                volleyError -> {
                    Log.e("GETEXERCISE-->", " -->error  " + volleyError);
                    new SweetAlertDialog(UserProfileActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\ntry again!")
                            .show();
                    pDialog.dismiss();
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the batch id is read
                // from preferences at send time rather than when the request object is created.
                SharedPreferences sp = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_mybatch_students");
                // Falls back to "0" when no batch id has been stored.
                params.put("batch_id", sp.getString("batch_id", "0"));
                Log.e("GETEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        // 12,500 ms timeout with zero retries and no backoff, so a slow server produces a single
        // error callback after about 12.5 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Fetches the student's own profile, fills the header views and profileData, stores and loads
     * the profile picture, and then attaches MyAdapter so the four tabs are created from the data
     * parsed here.
     */
    private void openProfilePage() {
        SweetAlertDialog pDialog = new SweetAlertDialog(UserProfileActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                s -> {
                    Log.e("GETEXERCISE-->", " --> " + s);
                    try {
                        s = s.substring(s.indexOf('{'));
                        JSONObject json_obj = new JSONObject(s);
                        JSONArray json_ar = json_obj.getJSONArray("result");
                        jsonStringArray = json_ar.toString();
                        Log.e("POOOSSStt-->", " RESULT --> " + json_ar);

                        // Each entry overwrites the name and class views, so the last entry's
                        // values are the ones shown. profileData instead gains lines from every
                        // entry, with only the keys that are present, always in this fixed order.
                        for (int i = 0; i < json_ar.length(); i++) {
                            user_profile_name.setText(json_ar.getJSONObject(i).getString("student_name"));
                            user_profile_short_bio.setText(json_ar.getJSONObject(i).getString("class"));

                            if (json_ar.getJSONObject(i).has("unit_center_name"))
                                profileData.add("Unit Center Name :- " + json_ar.getJSONObject(i).getString("unit_center_name"));
                            if (json_ar.getJSONObject(i).has("batch_name"))
                                profileData.add("Batch Name :- " + json_ar.getJSONObject(i).getString("batch_name"));
                            if (json_ar.getJSONObject(i).has("student_phone"))
                                profileData.add("Mobile No. :- " + json_ar.getJSONObject(i).getString("student_phone"));
                            if (json_ar.getJSONObject(i).has("student_dob"))
                                profileData.add("DOB :- " + json_ar.getJSONObject(i).getString("student_dob"));
                            if (json_ar.getJSONObject(i).has("student_email"))
                                profileData.add("Email Id :- " + json_ar.getJSONObject(i).getString("student_email"));
                            if (json_ar.getJSONObject(i).has("student_gender"))
                                profileData.add("Gender :- " + json_ar.getJSONObject(i).getString("student_gender"));
                            if (json_ar.getJSONObject(i).has("home_address"))
                                profileData.add("Home Address :- " + json_ar.getJSONObject(i).getString("home_address"));
                            if (json_ar.getJSONObject(i).has("school_name"))
                                profileData.add("School :- " + json_ar.getJSONObject(i).getString("school_name"));
                            if (json_ar.getJSONObject(i).has("school_address"))
                                profileData.add("School Address:- " + json_ar.getJSONObject(i).getString("school_address"));
                            if (json_ar.getJSONObject(i).has("siblings04"))
                                profileData.add("Siblings 0-4:- " + json_ar.getJSONObject(i).getString("siblings04"));
                            if (json_ar.getJSONObject(i).has("siblings514"))
                                profileData.add("Siblings 5-14:- " + json_ar.getJSONObject(i).getString("siblings514"));
                            if (json_ar.getJSONObject(i).has("siblings15above"))
                                profileData.add("Siblings 15 & Above:- " + json_ar.getJSONObject(i).getString("siblings15above"));

                            // "image_path_teacher" is read only when "image_path" exists, and loaded
                            // only when it is not empty.
                            if (json_ar.getJSONObject(i).has("image_path")) {
                                // The picture URL is stored under "IMGPATH" followed by the
                                // student id, for example "IMGPATH17" for id "17", or "IMGPATH0"
                                // when no id is stored.
                                SharedPreferences sfF = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                                SharedPreferences imagePathString = getSharedPreferences("IMAGEP", Context.MODE_PRIVATE);
                                SharedPreferences.Editor imagePathStringEditor = imagePathString.edit();
                                imagePathStringEditor.putString("IMGPATH" + sfF.getString("StudentId", "0"),
                                        json_ar.getJSONObject(i).getString("image_path"));
                                // apply updates the in-memory preferences at once, so the log read
                                // just below already sees the new URL even though the disk write
                                // happens later.
                                imagePathStringEditor.apply();

                                //Get or Set Profile Picture
                                Picasso.with(this).load(json_ar.getJSONObject(i).getString("image_path"))
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .placeholder(R.drawable.profile)
                                        .stableKey(random())
                                        .into(imgProfile);
                                //Get or Set Profile Picture
                                if (!json_ar.getJSONObject(i).optString("image_path_teacher").isEmpty())
                                Picasso.with(this).load(json_ar.getJSONObject(i).getString("image_path_teacher"))
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .placeholder(R.drawable.profile)
                                        .stableKey(random())
                                        .into(img_profile_teacher);

                                // A transparent color filter leaves the loaded picture's colors
                                // unchanged.
                                imgProfile.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
                                Log.e("ACCOUNTPROF", " --> " + imagePathString.getString("IMGPATH"
                                        + sfF.getString("StudentId", "0"), "--"));
                                // Loads the same URL into the same view again, this time with the
                                // normal cache policy and an error drawable instead of a
                                // placeholder. Picasso cancels an earlier pending request for the
                                // same ImageView when a new one is issued, so the later call takes
                                // over.
                                Picasso.with(this).load(json_ar.getJSONObject(i).getString("image_path"))
                                        .error(R.drawable.profile)
                                        .into(imgProfile);
                            }
                        }
                        Log.e("profileData", " --> " + profileData);
                        // The adapter is made only after the loop, so tab 0 and tabs 1 and 2 see
                        // the filled profileData and jsonStringArray. Tab 3 gets jsonStringArray2
                        // as it stands when the pager creates that fragment, which is null if the
                        // batch reply has not been parsed yet.
                        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(adapter);
                        // Tying the tabs to the pager is posted to the tab layout's message queue,
                        // so it runs on the UI thread after the current callback returns.
                        tabLayout.post(() -> tabLayout.setupWithViewPager(viewPager));

                        //Get or Set Profile Picture
                        Picasso.with(this).load(json_ar.getJSONObject(0).getString("image_path"))
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .placeholder(R.drawable.profile)
                                .stableKey(random())
                                .into(imgProfile);
                    } catch (Exception e) {
                        // Also reached when the array is empty or entry 0 has no "image_path",
                        // since the picture load after the loop calls getJSONObject(0).getString;
                        // by then the pager has already been set.
                        Log.e("GETEXERCISE-->", " Exception --> " + e);
                    }
                    pDialog.dismiss();
                },
                volleyError -> {
                    Log.e("GETEXERCISE-->", " -->error  " + volleyError);
                    new SweetAlertDialog(UserProfileActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\ntry again!")
                            .show();
                    pDialog.dismiss();
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sfF = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "view_profile");
                params.put("id", sfF.getString("StudentId", "0"));
                Log.e("GETEXERCISE-->", " -->params  " + params);
                return params;
            }
        };
        // No retry policy is set here, so Volley's default timeout and retry count apply to this
        // request.
        getRequestQueue().add(stringRequest);
    }

    /**
     * Creates the four tab fragments on demand, passing each one this activity and the data it
     * needs. FragmentPagerAdapter keeps fragments it has already created in the FragmentManager,
     * so each one keeps the data it received when it was built.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }
        /*
         * this method should return the fragment on the position specified
         * */
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to student, father, mother and batch tabs. The father and
            // mother tabs both receive the same profile JSON text.
            switch (position) {
                case 0:
                    return new FragmentStudentTab(UserProfileActivity.this, profileData);
                case 1:
                    return new FragmentFatherTab(UserProfileActivity.this, jsonStringArray);
                case 2:
                    return new FragmentMotherTab(UserProfileActivity.this, jsonStringArray);
                case 3:
                    return new FragmentOtherStudentsTab(UserProfileActivity.this, jsonStringArray2);
            }
            // Reached only for positions above 3, which happens only if int_items is raised.
            return null;
        }

        @Override
        public int getCount() {
            // Returns the shared static count, so changing int_items changes the tab count of
            // every adapter instance.
            return int_items;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Student Details";
                case 1:
                    return "Father Details";
                case 2:
                    return "Mother Details";
                case 3:
                    return "Batch Pals";
            }
            // Any position without a case is titled like the first tab.
            return "Student Details";
        }
    }

    /**
     * Loading profile image
     */
    private void loadProfile(String url) {
        // Loads a remote picture into imgProfile while skipping Picasso's memory and network
        // caches, so a picture just uploaded to the same URL is fetched fresh. It is used after a
        // successful upload.
        Log.d(TAG, "Image cache path: " + url);
        Picasso.with(this).load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .stableKey(random())
                .into(imgProfile);
    }

    /**
     * Shows the bundled profile drawable in imgProfile. The cache policies and random key are set
     * the same way as for remote pictures.
     */
    private void loadProfileDefault() {
        //Get or Set Profile Picture
        Picasso.with(this).load(R.drawable.profile)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .stableKey(random())
                .into(imgProfile);
    }

    /**
     * Builds a short random string to use as a Picasso stable key. Keys can repeat: any two calls
     * that draw length 0 both return "".
     */
    public static String random() {
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder();
        // nextInt(5) gives a length from 0 to 4.
        int randomLength = generator.nextInt(5);
        char tempChar;
        for (int i = 0; i < randomLength; i++) {
            // nextInt(96) + 32 gives character codes 32 through 127, for example 0 gives a space
            // and 33 gives 'A'.
            tempChar = (char) (generator.nextInt(96) + 32);
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }


    /**
     * Button click listener to manage all the button clicks
     */
    public void onProfileImageClick2(View v) {
        // Asks for camera and external-storage write permission together, and opens the picker
        // only when both are granted.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing any explanation
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Offers the camera and gallery choice through NewImagePickerActivity's dialog, and forwards
     * each choice to the matching launch method.
     */
    private void showImagePickerOptions() {
        NewImagePickerActivity.showImagePickerOptions(this, new NewImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }

    /**
     * Opens the picker in mode 0 with a locked 1:1 crop and a 1000 by 1000 limit on the bitmap.
     * Its result arrives in onActivityResult under REQUEST_IMAGE.
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(UserProfileActivity.this, NewImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1); // 16x9, 1x1, 3:4, 3:2
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Opens the picker in mode 1 with the same 1:1 crop but without the maximum size extras. The
     * result is still scaled to 400 pixels in onActivityResult.
     */
    private void launchGalleryIntent() {
        Intent intent = new Intent(UserProfileActivity.this, NewImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1); // 16x9, 1x1, 3:4, 3:2
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ONACTIVITYRESULT", " data--> " + (data != null ? data.getParcelableExtra("path") : null));
        // Only a successful pick under REQUEST_IMAGE is handled; a cancelled pick or the settings
        // screen's return does nothing here.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            Uri uri = null;
            if (data != null) {
                // The picked image comes back as a Uri in the "path" extra; when data is null, uri
                // stays null.
                uri = data.getParcelableExtra("path");
            }

            try {
                // Reads the full bitmap from the content resolver. An IOException, for example
                // from an unreadable Uri, shows the failure dialog instead of uploading.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                bitmap = getResizedBitmap(bitmap, 400);

                // upload the resized image to the server
                uploadProfileImage(BitMapToString(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Fail to upload profile picture\nTry again!")
                        .show();
            }
        }
    }

    /**
     * Scales so the longer side equals maxSize and the aspect ratio is kept, truncating the other
     * side. With maxSize 400, 1200x800 (ratio 1.5) becomes 400x266 and 600x900 becomes 266x400. A
     * square image takes the else branch and becomes 400x400, and smaller images are scaled up, so
     * 200x100 becomes 400x200.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 60 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output, and this text is sent unchanged as
        // the "image" form field.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Uploading the profile picture on the server
     */
    private void uploadProfileImage(String bitMap) {
        // Posts the Base64 picture for the stored student id. On a "Success" status it replaces
        // the saved image URL, shows a success dialog and reloads the picture from the returned
        // URL; any other status or a parse error shows the failure dialog.
        NewImagePickerActivity.clearCache(getApplicationContext());
        SweetAlertDialog pDialog = new SweetAlertDialog(UserProfileActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setContentText("Uploading Profile Picture...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                s -> {
                    Log.e("UPLOADINGIMAGE-->", " --> " + s);
                    try {
                        // Parsing json object response
                        // response will be a json object
                        s = s.substring(s.indexOf('{'));
                        JSONObject json_obj = new JSONObject(s);
                        JSONArray json_ar = json_obj.getJSONArray("result");

                        // The status check is an exact, case-sensitive match on "Success", read
                        // from the first result entry only.
                        if (json_ar.getJSONObject(0).getString("status").equals("Success")) {
                            // Saving the image url in shared preferences
                            SharedPreferences imagePathString = getSharedPreferences("IMAGEP", Context.MODE_PRIVATE);
                            SharedPreferences sfF = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorSF = imagePathString.edit();
                            // clear removes every entry in the "IMAGEP" file, including URLs saved
                            // for other student ids, before the new URL is stored.
                            editorSF.clear();
                            editorSF.apply();
                            // The same editor is reused after apply, so this second apply writes
                            // only the new "IMGPATH" plus id entry.
                            editorSF.putString("IMGPATH" + sfF.getString("StudentId", "0"),
                                    json_ar.getJSONObject(0).getString("url"));
                            editorSF.apply();

                            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Profile Picture Updated Successfully!")
                                    .setContentText("")
                                    .show();
                            NewImagePickerActivity.clearCache(this);
                            loadProfile(json_ar.getJSONObject(0).getString("url"));
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Fail to upload profile picture\nTry again!")
                                    .show();
                        }

                        // Runs whatever the status was. loadProfile below is therefore called a
                        // second time on success, and when the entry has no "url", getString
                        // throws and the catch shows the failure dialog.
                        SharedPreferences sfF = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                        SharedPreferences imagePathString = getSharedPreferences("IMAGEP", Context.MODE_PRIVATE);
                        Log.e("UPLOADINGIMAGE-->", " SF--> "
                                + imagePathString.getString("IMGPATH" + sfF.getString("StudentId", "0"), "NULL"));

                        // Loading profile image
                        loadProfile(json_ar.getJSONObject(0).getString("url"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Covers a reply without '{', a missing "result" or "status", and an empty
                        // array.
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Fail to upload profile picture\nTry again!")
                                .show();
                    }
                    pDialog.dismiss();
                },
                volleyError -> {
                    Log.e("UPLOADINGIMAGE-->", " -->error  " + volleyError);
                    // The progress dialog is dismissed before the error dialog is shown, so the
                    // two never stack.
                    pDialog.dismiss();
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Fail to upload profile picture\nTry again!")
                            .show();
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sfF = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("id", sfF.getString("StudentId", "0"));
                params.put("u_flag", "upload_image");
                // The whole encoded picture goes in the form body as one field, next to the id and
                // the "upload_image" flag.
                params.put("image", bitMap);
                Log.e("UPLOADINGIMAGE", " PARAMS--> " + params);
                return params;
            }
        };

        // 10 s timeout with Volley's default retry count and a backoff multiplier of 1, so each
        // retry gets double the previous timeout, for example 10 s then 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Creates the queue on first use so that every request shares one queue and its worker
     * threads.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(UserProfileActivity.this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatchers of the queue created here. It is skipped when no request was ever
        // sent, because then no queue exists.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     * NOTE: Keep proper title and message depending on your app
     */
    private void showSettingsDialog() {
        // Explains that permissions were permanently denied and offers a button that opens this
        // app's system settings page; Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));

        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is not handled in onActivityResult, so returning from settings does not
        // reopen the picker.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes this activity; after that a new activity is
        // started, with NEW_TASK and CLEAR_TASK making it the only activity left in the task.
        super.onBackPressed();
        finish();

        if (getIntent() != null) {
            if (getIntent().getStringExtra("ToAct") != null) {
                // Picks the destination from the "ToAct" extra. An unknown value starts nothing,
                // so the app only closes this screen.
                switch (Objects.requireNonNull(getIntent().getStringExtra("ToAct"))) {
                    case "EXEACT":
                        startActivity(new Intent(UserProfileActivity.this, ExercisesListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        break;
                    case "SUBACT":
                        startActivity(new Intent(UserProfileActivity.this, SubmittedActivitiesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        break;
                    case "HOMACT":
                        startActivity(new Intent(UserProfileActivity.this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        break;
                }
            } else {
                // With no "ToAct" extra, back leads to Home_Activity.
                startActivity(new Intent(UserProfileActivity.this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        } else {
            startActivity(new Intent(UserProfileActivity.this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
