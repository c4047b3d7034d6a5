/*
 * Shows the start screen where the user picks the student or teacher role, while asking the server
 * in the background whether a newer app version exists. onCreate reads the installed version name,
 * displays it and passes it to checkForAppUpdate. That method posts the version name with Volley
 * and reads the first entry of the reply's "result" array, which may open the update dialog and
 * may replace the help link. The help link starts as the "NOLINKFOUND" sentinel, so the help
 * button shows an error dialog until a reply supplies a link. Picking a role stores it under
 * "SELECTED_C" in the "CATEGORY" preferences, then opens that role's login screen and finishes.
 */
package com.dalnonia.eabacus.commanpage.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskingPageActivity extends AppCompatActivity {

    /**
     * The "CATEGORY" preferences, opened in onCreate before any click listener is attached; they
     * hold the chosen role.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Written by the Volley response callback and read by the help button's click handler;
     * "NOLINKFOUND" means no link has arrived yet.
     */
    private String wpHelpMeLink;
    /**
     * Kept so onDestroy can stop it; it stays null when the package lookup fails and no request is
     * sent.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asking_page);
        Objects.requireNonNull(getSupportActionBar()).hide();
        Utilities.preventSSNSR(getWindow());
        // Must be set before the help button is wired, because its click handler calls equals on
        // this field and would throw on null.
        wpHelpMeLink = "NOLINKFOUND";
        sharedPreferences = getSharedPreferences("CATEGORY", MODE_PRIVATE);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView txtVersion = findViewById(R.id.txt_Version);
            txtVersion.setText("Version-" + pInfo.versionName);
            // The update check runs only when the package lookup succeeds; on
            // NameNotFoundException no request is sent and the help link keeps its sentinel.
            checkForAppUpdate(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.img_WPHelpMe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!wpHelpMeLink.equals("NOLINKFOUND")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(wpHelpMeLink));
                    startActivity(intent);
                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AskingPageActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitle("Sorry!");
                    sweetAlertDialog.setContentText("We Are Not Able To Process Your Request.\nPlease Try After Sometime!");
                    sweetAlertDialog.show();
                }
            }
        });
        findViewById(R.id.layoutStudent).setOnClickListener(view -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SELECTED_C", "STUDENT");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
            startActivity(new Intent(AskingPageActivity.this, LoginActivity.class));
            // Finishing removes this screen, so pressing back on the login screen does not return
            // here.
            finish();
        });
        findViewById(R.id.layoutTeacher).setOnClickListener(view -> {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("SELECTED_C", "TEACHER");
            editor.apply();
            // Fully qualified because the imported LoginActivity is the student one.
            startActivity(new Intent(AskingPageActivity.this, com.dalnonia.eabacus.teachermodule.home.LoginActivity.class));
            finish();
        });
    }

    ///////////////////////////check app update Section///////////////////
    public void showAlertDialogButtonClicked() {
        // Builds a dialog from the update layout whose only exit wired here is the update button.
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(AskingPageActivity.this);
            View view = getLayoutInflater().inflate(R.layout.congratulation_app_update_layout, null);
            builder.setView(view);
            AlertDialog alertDialog = builder.create();
            view.findViewById(R.id.btn_UpdateNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                    alertDialog.dismiss();
                    // The catch covers the case where no installed app can handle the view intent.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dalnonia.eabacus"));
                    startActivity(i);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Back presses and outside taps cannot close the dialog.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkForAppUpdate(final String versionName) {
        // Blocking progress dialog that cannot be cancelled, so the screen stays covered until the
        // response or error callback dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(AskingPageActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading Please Wait...!");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL_TO_CHECK_UPDATE,
                response -> {
                    pDialog.dismissWithAnimation();
                    try {
                        // Parsing starts at the first '{', which skips any text before the JSON;
                        // with no '{', indexOf gives -1, substring throws, and the catch below
                        // swallows it.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Only the first array entry is checked, and an empty array throws into
                        // the catch. A status of "update" opens the update dialog; any other value
                        // does nothing.
                        if (jsonArray.getJSONObject(0).has("status")) {
                            if (jsonArray.getJSONObject(0).getString("status").equals("update")) {
                                showAlertDialogButtonClicked();
                            }
                        }

                        if(jsonArray.getJSONObject(0).has("link")){
                            wpHelpMeLink = jsonArray.getJSONObject(0).getString("link");
                            // This local shadows the field, so the link is saved under "WPSUPPORT"
                            // and the role preferences are untouched.
                            SharedPreferences sharedPreferences = getSharedPreferences("WPSUPPORT", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("wpHelpMeLink", wpHelpMeLink);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // On a network error or timeout only the dialog closes, and the help link
                    // keeps its sentinel.
                    pDialog.dismiss();
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "update");
                params.put("app_version", versionName);
                return params;
            }
        };
        // A 12.5-second timeout with no retries and no backoff, so a slow server gives one error
        // callback after about 12.5 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0f));
        // A new queue is made on each call and stored so that onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(AskingPageActivity.this);
        requestQueue.add(stringRequest);
    }


    @Override
    protected void onDestroy() {
        // Null when checkForAppUpdate never ran.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing at once: YES finishes the activity, and NO
        // only dismisses the dialog.
        new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Are you sure?")
                .setCustomImage(getDrawable(R.drawable.abacus))
                .setContentText("You want exit from eAbacus!")
                .setConfirmText("YES!")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                })
                .setCancelButton("NO!", SweetAlertDialog::dismissWithAnimation)
                .show();
    }
}
