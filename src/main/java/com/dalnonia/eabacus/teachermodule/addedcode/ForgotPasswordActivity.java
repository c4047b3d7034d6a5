/*
 * Lets a teacher request a temporary password by username. onCreate sets up the username field,
 * which blocks whitespace and shows a dummy hint label, and the submit button, which rejects an
 * empty field and otherwise calls forgotPassword. forgotPassword shows a progress dialog that
 * cannot be dismissed, posts the username through a lazily created Volley queue, and reads the
 * result field of the first object in the reply. Two failure codes show error dialogs, and any
 * other value shows a success dialog whose OK opens ResetTempPassActivity with the username. Back
 * navigation replaces the task with LoginActivity, and onDestroy stops the queue.
 */
package com.dalnonia.eabacus.teachermodule.addedcode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.home.LoginActivity;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    private TextInputLayout txtInputLayoutName, txtInputLayoutUserNewPassword, txtInputLayoutUserReNewPassword;
    private TextView text_dummy_hint_UserName, text_dummy_hint_UserNewPassword, text_dummy_hint_UserReNewPassword;
    /**
     * Created on the first request, reused by later requests and retries, and stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;


    @Override
    public void onBackPressed() {
        // super is not called. NEW_TASK together with CLEAR_TASK clears the current task, so
        // LoginActivity becomes its only activity.
        Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_teacher);

        getSupportActionBar().hide();

        Utilities.preventSSNSR(getWindow());

        findViewById(R.id.frgtBackBtn).setOnClickListener(view -> {
            // The on-screen back button takes the same path as the system back press.
            onBackPressed();
        });

        txtInputLayoutName = (TextInputLayout) findViewById(R.id.txtInputLayoutUserName);

        text_dummy_hint_UserName = (TextView) findViewById(R.id.text_dummy_hint_UserName);

        // rejects any whitespace typed into the username field
        InputFilter editTextFilter = (source, start, end, dest, dstart, dend) -> {
            // If any inserted character is whitespace, the whole insertion is replaced by "", so
            // pasting "ab c" adds nothing. Returning null keeps the input as typed.
            for (int i = start; i < end; i++) {
                if (Character.isSpace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

        ((EditText) findViewById(R.id.edt_UsernameFP)).setFilters(new InputFilter[]{editTextFilter});

        ((EditText) findViewById(R.id.edt_UsernameFP)).setOnFocusChangeListener((v, hasFocus) -> {
            // On focus, the dummy hint label appears after a 100 ms delay. On blur, it stays
            // visible only if the field holds text.
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {
                if (((EditText) findViewById(R.id.edt_UsernameFP)).getText().length() > 0) {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_UserName.setVisibility(View.INVISIBLE);
                }
            }
        });

        findViewById(R.id.btn_ForgotPassword).setOnClickListener(v -> {


            // The untrimmed length is checked here. The whitespace filter keeps the field free of
            // spaces, so the trimmed value sent below matches it.
            if (((EditText) findViewById(R.id.edt_UsernameFP)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_UsernameFP)).setError("Enter Username!");
                findViewById(R.id.edt_UsernameFP).requestFocus();

            } else {

                // SUSER_ID is only logged. StudentId falls back to "0" when absent.
                SharedPreferences preferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Log.e("STOREDUSERID", " --> "+preferences.getString("SUSER_ID", null));

                // studentId is not sent with the request; it is only passed on to a retry call.
                forgotPassword(((EditText) findViewById(R.id.edt_UsernameFP)).getText().toString().trim(), preferences.getString("StudentId", "0"));
            }

        });

    }

    private void forgotPassword(String userName, String studentId) {

        // progress dialog shown while the request runs
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        // Cancel and outside touch are disabled, so each response path below has to dismiss this
        // dialog itself.
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);

        pDialog.show();

        // Volley runs both listeners on the main thread, which lets them show dialogs directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {

                    Log.e("ForgotPassword-->", " --> response 1 " + response + "--");
                    // U+FEFF byte-order marks are stripped only for this log line; parsing below
                    // uses the raw response.
                    Log.e("ForgotPassword-->", " --> response 2 " + response.replaceAll("\\uFEFF", ""));

                    if (!response.isEmpty()) {

                        try {

                            // skip anything the server sends before the JSON array
                            JSONArray array = new JSONArray(response.substring(response.indexOf('[')));
                            Log.e("EMAILRESPONSE TRY", array.toString());
                            // Only the first array element is read.
                            JSONObject jobj = array.getJSONObject(0);
                            Log.e("EMAILRESPONSE TRYNXT", jobj.toString());
                            String txt = jobj.getString("result");
                            Log.e("EMAILRESPONSE TRYNXT_1", txt);

                            // The Retry button dismisses this dialog and calls forgotPassword
                            // again with the same arguments. That call opens a new progress dialog
                            // and sends a new request.
                            if (txt.equals("fail1")) {
                                SweetAlertDialog error_dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText("You have entered a invalid Username\nTry again!");
                                error_dialog.setCancelText("Retry");
                                error_dialog.setCancelClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    forgotPassword(userName, studentId);
                                });
                                error_dialog.show();

                                pDialog.dismiss();

                            } else if (txt.equals("invalid username")){

                                // This error has no retry action; the user edits the username and
                                // presses submit again.
                                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText("You have entered wrong username.\nCheck username and try again!").show();
                                pDialog.dismiss();

                            } else {
                                // Any result other than the two failure codes, including unknown
                                // values, is treated as success.
                                pDialog.dismiss();

                                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Done")
                                        .setContentText("Please check your mail box, You have received a mail with temporary password. Please use this temporary password to reset your current password!")
                                        .setConfirmText("OK").setConfirmClickListener(sweetAlertDialog -> {

                                    // The reset screen receives the username as the "userName"
                                    // extra and starts as the only activity in a cleared task.
                                    finish();
                                    sweetAlertDialog.dismiss();
                                    startActivity(new Intent(ForgotPasswordActivity.this, ResetTempPassActivity.class).putExtra("userName", userName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                                }).show();
                            }

                        } catch (Exception ex) {

                            // Reached when the body has no '[' (substring(-1) throws), the array
                            // is empty, the result key is missing, or the JSON is malformed.
                            pDialog.dismiss();

                            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong.\n Contact administrator!").show();

                            Log.e("EMAILRESPONSE CATCH", ex.toString());
                            ex.printStackTrace();
                        }

                    } else {

                        // This runs when the server answered with an empty body.
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Entered wrong username\n Contact administrator!").show();

                        pDialog.dismiss();

                    }
                },
                error -> {
                    // A network error or timeout is only logged and the progress dialog closed;
                    // the user sees no message.
                    Log.e("ForgotPassword-->", " -->error  " + String.valueOf(error));
                    pDialog.dismiss();
                }
        ) {

            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // Only the u_flag and username form fields are posted.
                Map<String, String> parmsMap = new HashMap<>();

                parmsMap.put("u_flag", "forgot_password");
                parmsMap.put("username", userName);

                Log.e("ForgotPassword-->", " -->params  " + parmsMap);

                return parmsMap;
            }
        };

        // The timeout is 12500 ms, with 0 retries and a backoff multiplier of 0, so there is one
        // attempt and a timeout goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                0.0F));


        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ForgotPasswordActivity.this);
        }
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so requests still queued are not processed
            // after the activity is destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
