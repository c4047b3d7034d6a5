/*
 * Checks the two fields when the login button is tapped, posts the credentials with Volley, and
 * turns the reply into either an error dialog or a saved session plus the next screen. makeLogin
 * owns a blocking progress dialog that both listeners dismiss before showing anything else. One
 * request queue is created lazily, reused across attempts and stopped in onDestroy. loggedIn
 * writes the preference files that the teacher screens read later, then picks Home or the password
 * change from first_login.
 */
package com.dalnonia.eabacus.teachermodule.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.addedcode.ForgotPasswordActivity;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teacher login screen. It posts u_flag "teacher_login" with the credentials; the first row of the
 * reply's "result" array is the teacher (id, first_name, last_name, unit_center_name, modules,
 * first_login), or it carries "status" and "message" when the login is refused.
 * A successful login stores the teacher in USER_INFO and the menu in MYMENU, then opens Home, or
 * the temporary-password change when first_login is "1".
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Red error labels under the two fields. Both are cleared only when both fields are filled.
     */
    private TextView txt_ErrorUName, txt_ErrorUPass;
    /**
     * Null until the first login attempt, then reused, so repeated attempts share one queue.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_teacher);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Utilities.preventSSNSR(getWindow());

        txt_ErrorUName = findViewById(R.id.txt_ErrorUName);
        txt_ErrorUPass = findViewById(R.id.txt_ErrorUPass);
        EditText edtUserName = findViewById(R.id.edt_userNameLogin);
        EditText edtPassword = findViewById(R.id.edt_PasswordLogIn);

        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Whitespace alone counts as empty. The checks run in order, so only the first empty
            // field is flagged and focused.
            if (edtUserName.getText().toString().trim().length() == 0) {
                txt_ErrorUName.setText(R.string.filedMadetory);
                edtUserName.setError("Enter Username!");
                edtUserName.requestFocus();
            } else if (edtPassword.getText().toString().trim().length() == 0) {
                txt_ErrorUPass.setText(R.string.filedMadetory);
                edtPassword.setError("Enter Password!");
                edtPassword.requestFocus();
            } else {
                txt_ErrorUName.setText("");
                txt_ErrorUPass.setText("");
                // The username is sent trimmed, but the password is sent exactly as typed, spaces
                // included.
                makeLogin(edtUserName.getText().toString().trim(), edtPassword.getText().toString());
            }
        });

        findViewById(R.id.imgPasswordToggleLI).setOnClickListener(v -> {
            // Input type 1 (TYPE_CLASS_TEXT) means the password is shown.
            if (edtPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                // Hiding needs both the password input variation and the transformation method, so
                // the characters are masked again; the icon switches to the visibility-off image.
                edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ((ImageView) findViewById(R.id.imgPasswordToggleLI)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
            } else {
                // A plain text type with no transformation shows the characters, which is the
                // state the check above tests for.
                edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edtPassword.setTransformationMethod(null);
                ((ImageView) findViewById(R.id.imgPasswordToggleLI)).setImageResource(R.drawable.ic_visibility_black_24dp);
            }
            // Keeps the cursor at the end of the text after the switch.
            edtPassword.setSelection(edtPassword.getText().length());
        });

        findViewById(R.id.txt_ForgotPassword).setOnClickListener(
                v -> startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class)));
    }

    private void makeLogin(String userName, String userPassword) {
        // The dialog cannot be dismissed by the user, so it stays up until one of the two
        // listeners below dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    pDialog.dismissWithAnimation();
                    Log.e("TEACHERLOGIN", " --> " + response);
                    try {
                        // Anything before the first '{' is dropped before parsing. With no '{' at
                        // all, indexOf gives -1, substring throws, and the catch below shows the
                        // generic error.
                        JSONArray array = new JSONObject(response.substring(response.indexOf('{'))).getJSONArray("result");
                        // An empty result array is treated as wrong credentials.
                        if (array.length() == 0) {
                            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\nPlease Check credentials and try again!")
                                    .show();
                        } else if (array.getJSONObject(0).has("status")) {
                            // A refusal row carries its own wording, so its status becomes the
                            // title and its message the text.
                            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(array.getJSONObject(0).getString("status"))
                                    .setContentText(array.getJSONObject(0).getString("message"))
                                    .show();
                        } else {
                            // If a field that loggedIn reads with getString is missing, it throws,
                            // and the generic error below is shown.
                            loggedIn(array.getJSONObject(0));
                        }
                    } catch (Exception e) {
                        Log.e("TEACHERLOGIN", " --> " + e);
                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease Check credentials and try again!")
                                .show();
                    }
                },
                error -> {
                    // Reached on a network failure, a timeout or an error status; the dialog is
                    // dismissed here as well.
                    pDialog.dismissWithAnimation();
                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\ntry again!")
                            .show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as a form-encoded POST body, where u_flag names the server action.
                Map<String, String> map = new HashMap<>();
                map.put("u_flag", "teacher_login");
                map.put("username", userName);
                map.put("password", userPassword);
                return map;
            }
        };
        // Timeout of 12500 ms with 0 retries, so the login POST is never sent twice; the backoff
        // multiplier is unused without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatcher threads along with the activity; the queue is null if
            // no login was ever attempted.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Stores the signed-in teacher where the teacher screens read it and opens the next screen.
     */
    private void loggedIn(JSONObject teacher) throws Exception {
        // The id is read first because it is stored in USER_INFO and, on a first login, in
        // ISFIRSTTIME too.
        String id = teacher.getString("id");
        // The chained getString calls all run before apply, so a missing name field leaves
        // USER_INFO unwritten.
        getSharedPreferences("USER_INFO", MODE_PRIVATE).edit()
                .putString("SUSER_ID", id)
                .putString("SUSER_NAME", teacher.getString("first_name") + " " + teacher.getString("last_name"))
                .putString("UNITCENTERNAME", teacher.getString("unit_center_name"))
                .apply();
        getSharedPreferences("MYMENU", MODE_PRIVATE).edit()
                .putString("modules", teacher.getString("modules")).apply();
        // NOWOPEN records that a teacher session is open, and OPEN2 is reset to "0"; both are read
        // outside this class.
        getSharedPreferences("LOGOUTCALLFOR", MODE_PRIVATE).edit().putString("NOWOPEN", "TEACHER").apply();
        getSharedPreferences("ONBACK2", MODE_PRIVATE).edit().putString("OPEN2", "0").apply();

        // optString gives "" for a missing key, so only an explicit "1" counts as a first login.
        if ("1".equals(teacher.optString("first_login"))) {
            // UpdateTempPassActivity sends this id with the new password.
            getSharedPreferences("ISFIRSTTIME", MODE_PRIVATE).edit().putString("SUSER_ID", id).apply();
            // Login is not finished here, so it stays on the back stack under the password change
            // screen.
            startActivity(new Intent(this, UpdateTempPassActivity.class));
        } else {
            // Clearing the task removes Login and anything before it, so Back from Home cannot
            // return here.
            startActivity(new Intent(this, HomeActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }
}
