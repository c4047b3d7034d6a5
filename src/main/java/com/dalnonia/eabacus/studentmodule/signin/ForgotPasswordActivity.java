/*
 * Checks the username locally, shows a progress dialog the user cannot dismiss, and sends one
 * Volley POST. The response and error callbacks each dismiss that dialog before showing their own
 * result. The request queue is created on the first send, reused for later ones, and stopped in
 * onDestroy.
 */
package com.dalnonia.eabacus.studentmodule.signin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Student forgot-password screen: posts u_flag "forgot_password" with the username. The reply is
 * a JSON array whose first object's "result" is "fail1" or "invalid username" for an unknown user;
 * anything else means a temporary password was mailed, and ResetTempPassActivity opens with the
 * username under "USRNAM".
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());

        findViewById(R.id.frgtBackBtn).setOnClickListener(v -> onBackPressed());

        EditText userName = findViewById(R.id.edt_UsernameFP);
        // whitespace is refused, as on the login screen
        userName.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (Character.isSpace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }});

        findViewById(R.id.btn_ForgotPassword).setOnClickListener(v -> {
            if (userName.getText().toString().trim().length() == 0) {
                userName.setError("Enter Username!");
                userName.requestFocus();
            } else {
                forgotPassword(userName.getText().toString().trim());
            }
        });
    }

    private void forgotPassword(String userName) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        // The dialog cannot be cancelled, so the user stays on the wait screen until a callback
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    pDialog.dismiss();
                    Log.e("ForgotPassword-->", " --> response " + response);
                    try {
                        // Parsing starts at the first '[' so text in front of the array is
                        // skipped. With no '[' indexOf gives -1 and substring throws, and an empty
                        // array makes getJSONObject(0) throw; both cases end in the catch below.
                        String result = new JSONArray(response.substring(response.indexOf('['))).getJSONObject(0).getString("result");
                        // The comparison is exact and case-sensitive, so any other result string
                        // counts as a success.
                        if (result.equals("fail1") || result.equals("invalid username")) {
                            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("You have entered wrong username.\nCheck username and try again!").show();
                        } else {
                            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Done")
                                    .setContentText("Please check your mail box, You have received a mail with temporary password. Please use this temporary password to reset your current password!")
                                    .setConfirmText("OK").setConfirmClickListener(sDialog -> {
                                        sDialog.dismiss();
                                        // finish only marks this screen to close, so the reset
                                        // screen still starts and Back from it does not return
                                        // here.
                                        finish();
                                        startActivity(new Intent(this, ResetTempPassActivity.class).putExtra("USRNAM", userName));
                                    }).show();
                        }
                    } catch (Exception e) {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong.\n Contact administrator!").show();
                        Log.e("ForgotPassword-->", " --> " + e);
                    }
                },
                error -> {
                    pDialog.dismiss();
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!").show();
                    Log.e("ForgotPassword-->", " -->error  " + error);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server chooses the operation from u_flag.
                params.put("u_flag", "forgot_password");
                params.put("username", userName);
                return params;
            }
        };
        // A 12.5 s timeout with zero retries and no backoff, so a slow server leads to the error
        // callback without the request being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatchers once the screen is gone; nothing is sent after that.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
