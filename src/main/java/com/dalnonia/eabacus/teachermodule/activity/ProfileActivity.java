/*
 * Shows the signed-in teacher's profile. onCreate binds six text views, makes the profile picture
 * act as a back button and calls getTeacherProf. That method shows a progress dialog that cannot
 * be dismissed by the user, then POSTs the view_profile_teacher flag with the stored user id
 * through a Volley queue created on first use. The response handler fills name, address, contact,
 * unit centre and email from the "result" array, and both the success and error paths dismiss the
 * dialog. onDestroy stops the queue.
 */
package com.dalnonia.eabacus.teachermodule.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    /**
     * The full name goes into both textViewName and home_user_profile_name.
     */
    TextView textViewName, textViewAddress, textView9Unit,home_user_profile_name;
    TextView textView11Mob,textView13Email;
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Utilities.preventSSNSR(this.getWindow());
        textViewName=(TextView) findViewById(R.id.textView);
        textViewAddress=(TextView) findViewById(R.id.textView7);
        textView9Unit=(TextView)findViewById(R.id.textView9);
        textView11Mob=(TextView)findViewById(R.id.textView11);
        textView13Email=(TextView)findViewById(R.id.textView13);
        home_user_profile_name=(TextView)findViewById(R.id.home_user_profile_name);

        // Tapping the picture leaves the screen the same way the back key does.
        findViewById(R.id.home_user_profile_pic).setOnClickListener(v -> onBackPressed());
        getTeacherProf();
    }
    private void getTeacherProf(){
        SweetAlertDialog sw;
        // The dialog cannot be cancelled by touch or the back key, so it stays until the response
        // or error handler dismisses it.
        sw = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        sw.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sw.setTitleText("Please Wait...!");
        sw.setCancelable(false);
        sw.setCanceledOnTouchOutside(false);
        sw.show();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETEXERCISE-->", " --> " + response);

                    try {
                        // Parsing starts at the first '{', so any text before the JSON is skipped.
                        // If there is no '{', indexOf returns -1, substring throws, and the catch
                        // shows the error dialog.
                        JSONObject idBAtch=new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArraytch=idBAtch.getJSONArray("result");
                        // Each entry overwrites the same views, so with several entries the last
                        // one is shown. An empty array leaves the views unchanged and shows no
                        // error.
                        for (int i=0;i<jsonArraytch.length();i++){
                            // getString throws a JSONException when a key is missing, which lands
                            // in the catch below.
                            textViewName.setText(jsonArraytch.getJSONObject(i).getString("first_name")+" "+jsonArraytch.getJSONObject(i).getString("last_name"));
                            home_user_profile_name.setText(jsonArraytch.getJSONObject(i).getString("first_name")+" "+jsonArraytch.getJSONObject(i).getString("last_name"));
                            textViewAddress.setText(jsonArraytch.getJSONObject(i).getString("address_one"));
                            textView11Mob.setText(jsonArraytch.getJSONObject(i).getString("contact"));
                            textView9Unit.setText(jsonArraytch.getJSONObject(i).getString("unit_center_name"));
                            textView13Email.setText(jsonArraytch.getJSONObject(i).getString("email"));
                        }

                        Log.e("TEACHER", " --> "+jsonArraytch );

                    } catch (Exception e) {
                        Log.e("GETEXERCISE-->", " Exception --> " + e);
                        new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\n" +
                                        "try again!")
                                .show();
                    }
                    // Placed after the try/catch so the progress dialog closes whether parsing
                    // succeeded or failed.
                    sw.dismiss();


                },
                error -> {

                    Log.e("GETEXERCISE-->", " -->error  " + error);
                    new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\n" +
                                    "try again!")
                            .show();

                    sw.dismiss();

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls this when the request is sent, so the id is read from preferences
                // at that time; "0" is sent if none is stored.
                SharedPreferences sp = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "view_profile_teacher");
                params.put("id", sp.getString("SUSER_ID", "0"));
                Log.e("GETEXERCISE-->", " -->params  " + params);

                return params;
            }


        };
        //RETRY POLICY
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));
        // Sent with a 12.5 s timeout, no retries and no backoff.
        if (requestQueue == null) {
            // Created once and reused for later calls during this activity's life.
            requestQueue = Volley.newRequestQueue(ProfileActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so queued requests are not processed after
            // the screen is destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
