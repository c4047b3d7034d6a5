/*
 * Lets a student whose OTP verification is still pending re-enter their name, mobile number, email
 * and a six-digit code, and posts them to the server with u_flag "pending_otp_verification".
 * onCreate links the six single-digit boxes through addTextWatcher, so focus moves forward as
 * digits arrive and back as they are cleared. The re-verify button checks each field in order
 * before reverifyOTP joins the digits and sends the request. A "valid" status leads on to another
 * screen, "Invalid" shows an error, and a reply with no status asks whether the user is a sibling
 * of the named student. Answering "Yes" calls callUpdateDeviceIDMethod, which sends this device's
 * ANDROID_ID. Both requests share one Volley queue, created on first use and stopped in onDestroy.
 */
package com.dalnonia.eabacus.studentmodule.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signup.activities.CreatUserIdNPasswordActivity;
import com.android.volley.AuthFailureError;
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

public class PendingOTPVerificationActivity extends AppCompatActivity {
    /**
     * The six OTP digit boxes, assigned in initialize. The watchers and the button listener read
     * them, so initialize has to run before either is attached.
     */
    private EditText mEt1;
    private EditText mEt2;
    private EditText mEt3;
    private EditText mEt4;
    private EditText mEt5;
    private EditText mEt6;
    /**
     * Set in initialize to this activity. The sixth box's watcher uses it to obtain the
     * InputMethodManager that hides the keyboard.
     */
    private Context mContext;
    private TextView text_dummy_hint_StudentNamePV, text_dummy_hint_StudentPhonePV, text_dummy_hint_StudentEmailPV;
    private TextInputLayout txtInputLayoutStudentNamePV, txtInputLayoutStudentEmailPV, txtInputLayoutStudentPhonePV;

    // special character requirement
    String specialCharRegex = ".*[^\\w\\s].*";
    // uppercase character requirement
    String UpperCaseRegex = ".*[A-Z].*";
    // lowercase character requirement
    String LowerCaseRegex = ".*[a-z].*";
    // has number at least once
    String NumberRegex = ".*[0-9].*";

    private boolean eightChar = false;
    private boolean oneUpperCase = false;
    private boolean oneLowerCase = false;
    private boolean oneNumber = false;
    private boolean specialChar = false;
    /**
     * Created by whichever request method runs first and reused by every later request, so both
     * calls share one queue. onDestroy stops it when it exists.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_otp_verification);
        getSupportActionBar().hide();
        // Prevent Screenshots Screen Shot Recording
        Utilities.preventSSNSR(getWindow());

        text_dummy_hint_StudentNamePV = (TextView)findViewById(R.id.text_dummy_hint_StudentNamePV);
        text_dummy_hint_StudentPhonePV = (TextView)findViewById(R.id.text_dummy_hint_StudentPhonePV);
        text_dummy_hint_StudentEmailPV = (TextView)findViewById(R.id.text_dummy_hint_StudentEmailPV);
        txtInputLayoutStudentNamePV = findViewById(R.id.txtInputLayoutStudentNamePV);
        txtInputLayoutStudentEmailPV = findViewById(R.id.txtInputLayoutStudentEmailPV);
        txtInputLayoutStudentPhonePV = findViewById(R.id.txtInputLayoutStudentPhonePV);

        // Must run before addTextWatcher and the button listener below, because both dereference
        // mEt1 to mEt6 and mContext, which stay null until this call.
        initialize();

        findViewById(R.id.backToHome).setOnClickListener(view -> {
            onBackPressed();
        });

        // Rejects a whole inserted chunk if any of its characters is whitespace. Returning ""
        // replaces the insertion with nothing, while returning null keeps it unchanged. For
        // example, pasting "98 76" inserts nothing, but "9876" goes in as typed. It is applied
        // only to the phone and email fields.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (Character.isSpace(source.charAt(i))) {
                    return "";
                }
            }

            return null;
        };

        ((EditText) findViewById(R.id.edt_StudentPhonePV)).setFilters(new InputFilter[]{filter});
        ((EditText) findViewById(R.id.edt_StudentEmailPV)).setFilters(new InputFilter[]{filter});

        // Each watcher reacts to its own box's length after every edit, which moves focus along
        // the chain of boxes.
        addTextWatcher(mEt1);
        addTextWatcher(mEt2);
        addTextWatcher(mEt3);
        addTextWatcher(mEt4);
        addTextWatcher(mEt5);
        addTextWatcher(mEt6);

        findViewById(R.id.btn_ReVerify).setOnClickListener(view -> {
            // The checks run in screen order and stop at the first empty field, so each tap shows
            // at most one error. The order is name, phone and email, then digit boxes 1 to 6. Only
            // emptiness is tested here.
            if (((EditText) findViewById(R.id.edt_StudentNamePV)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_StudentNamePV)).setError("Enter Student's Name");
                findViewById(R.id.edt_StudentNamePV).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_StudentPhonePV)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_StudentPhonePV)).setError("Enter Student's Mobile No.");
                findViewById(R.id.edt_StudentPhonePV).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_StudentEmailPV)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_StudentEmailPV)).setError("Enter Student's Email Id");
                findViewById(R.id.edt_StudentEmailPV).requestFocus();
            } else if (mEt1.getText().toString().length() == 0) {
                mEt1.requestFocus();
                mEt1.setError("Enter Digit!");
            } else if (mEt2.getText().toString().length() == 0) {
                mEt2.requestFocus();
                mEt2.setError("Enter Digit!");
            } else if (mEt3.getText().toString().length() == 0) {
                mEt3.requestFocus();
                mEt3.setError("Enter Digit!");
            } else if (mEt4.getText().toString().length() == 0) {
                mEt4.requestFocus();
                mEt4.setError("Enter Digit!");
            } else if (mEt5.getText().toString().length() == 0) {
                mEt5.requestFocus();
                mEt5.setError("Enter Digit!");
            } else if (mEt6.getText().toString().length() == 0) {
                mEt6.requestFocus();
                mEt6.setError("Enter Digit!");
            } else {
                // Joins the boxes in screen order. For example, boxes holding 4, 7, 1, 0, 2 and 9
                // give the OTP "471029".
                String mOTP = mEt1.getText().toString() + mEt2.getText().toString() + mEt3.getText().toString()
                        + mEt4.getText().toString() + mEt5.getText().toString() + mEt6.getText().toString();
                // The name and phone are passed as typed. Only the email is trimmed, and only
                // later, when getParams builds the form body.
                reverifyOTP(((EditText) findViewById(R.id.edt_StudentNamePV)).getText().toString(),
                        ((EditText) findViewById(R.id.edt_StudentPhonePV)).getText().toString(),
                        ((EditText) findViewById(R.id.edt_StudentEmailPV)).getText().toString(),
                        mOTP);
            }
        });

        // On gaining focus, the dummy hint is shown after 100 ms and the layout's hint style is
        // switched. On losing focus, the hint stays visible if the field has text and becomes
        // invisible if it is empty. The phone and email fields below repeat this pattern with
        // their own views.
        findViewById(R.id.edt_StudentNamePV).setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // A Handler built with no arguments uses the looper of the current thread, which
                // here is the main thread, so the delayed block can touch views.
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentNamePV.setVisibility(View.VISIBLE);
                    txtInputLayoutStudentNamePV.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {
                if (((EditText) findViewById(R.id.edt_StudentNamePV)).getText().length() > 0) {
                    text_dummy_hint_StudentNamePV.setVisibility(View.VISIBLE);
                    txtInputLayoutStudentNamePV.setHintTextAppearance(R.style.HintFTextStyle);
                } else {
                    text_dummy_hint_StudentNamePV.setVisibility(View.INVISIBLE);
                }
            }
        });
        findViewById(R.id.edt_StudentPhonePV).setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentPhonePV.setVisibility(View.VISIBLE);
                    txtInputLayoutStudentPhonePV.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {
                if (((EditText) findViewById(R.id.edt_StudentPhonePV)).getText().length() > 0) {
                    text_dummy_hint_StudentPhonePV.setVisibility(View.VISIBLE);
                    txtInputLayoutStudentPhonePV.setHintTextAppearance(R.style.HintFTextStyle);
                } else {
                    text_dummy_hint_StudentPhonePV.setVisibility(View.INVISIBLE);
                }
            }
        });
        findViewById(R.id.edt_StudentEmailPV).setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentEmailPV.setVisibility(View.VISIBLE);
                    txtInputLayoutStudentEmailPV.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {
                if (((EditText) findViewById(R.id.edt_StudentEmailPV)).getText().length() > 0) {
                    text_dummy_hint_StudentEmailPV.setVisibility(View.VISIBLE);
                    txtInputLayoutStudentEmailPV.setHintTextAppearance(R.style.HintFTextStyle);
                } else {
                    text_dummy_hint_StudentEmailPV.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Add TextWatcher
     **/
    private void addTextWatcher(final EditText editText) {
        // Only afterTextChanged does any work. By then the box holds its final text, so its length
        // shows whether a digit was just typed or cleared.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The box's view id selects its neighbours. A length of 1 moves focus forward and
                // a length of 0 moves it back: typing into box 3 focuses box 4, and clearing box 3
                // focuses box 2. Box 1 has no move back. Box 6 hides the soft keyboard instead of
                // moving forward. Any other length leaves focus where it is.
                switch (editText.getId()) {
                    case R.id.otp_edit_text1:
                        if (editText.length() == 1) mEt2.requestFocus();
                        break;
                    case R.id.otp_edit_text2:
                        if (editText.length() == 1) mEt3.requestFocus();
                        else if (editText.length() == 0) mEt1.requestFocus();
                        break;
                    case R.id.otp_edit_text3:
                        if (editText.length() == 1) mEt4.requestFocus();
                        else if (editText.length() == 0) mEt2.requestFocus();
                        break;
                    case R.id.otp_edit_text4:
                        if (editText.length() == 1) mEt5.requestFocus();
                        else if (editText.length() == 0) mEt3.requestFocus();
                        break;
                    case R.id.otp_edit_text5:
                        if (editText.length() == 1) mEt6.requestFocus();
                        else if (editText.length() == 0) mEt4.requestFocus();
                        break;
                    case R.id.otp_edit_text6:
                        if (editText.length() == 1) {
                            // Hides the keyboard using the window token of whichever view
                            // currently has focus.
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } else if (editText.length() == 0) mEt5.requestFocus();
                        break;
                }
            }
        });
    }

    /**
     * Initialize Views
     **/
    private void initialize() {
        mEt1 = (EditText) findViewById(R.id.otp_edit_text1);
        mEt2 = (EditText) findViewById(R.id.otp_edit_text2);
        mEt3 = (EditText) findViewById(R.id.otp_edit_text3);
        mEt4 = (EditText) findViewById(R.id.otp_edit_text4);
        mEt5 = (EditText) findViewById(R.id.otp_edit_text5);
        mEt6 = (EditText) findViewById(R.id.otp_edit_text6);
        // The activity's own context, kept for the watcher's system-service lookup.
        mContext = PendingOTPVerificationActivity.this;
    }
    /**
     * To re-verify the entered OTP
     **/
    private void reverifyOTP(final String toStringNAME,final String toStringMOB,final String toStringEMAIL, final String toStringOTP) {
        // The progress dialog cannot be cancelled by Back or an outside touch, so the screen is
        // blocked until the response or error handler dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Volley delivers both the response and error callbacks on the main thread, so they can
        // build dialogs directly.
        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            pDialog.dismiss();
            Log.e("PENDINGVERIFICATION"," ==> "+response);
            try {
                // Drops any text before the first '{' so that only the JSON object is parsed. If
                // the reply has no '{', indexOf returns -1, substring throws, and the outer catch
                // only logs the exception.
                String jsonString = response.substring(response.indexOf('{'));
                JSONObject object = new JSONObject(jsonString);
                JSONArray jsonArray = object.getJSONArray("result");
                // Only the first element of "result" is examined. Whether it has a "status" key
                // separates a verification outcome from the sibling prompt in the else branch.
                if (jsonArray.getJSONObject(0).has("status")){
                    JSONObject eventObject1 = jsonArray.getJSONObject(0);
                    // The comparisons are case-sensitive and exact. A status other than "Invalid"
                    // or "valid" shows no dialog, and the progress dialog has already been
                    // dismissed at this point.
                    if(eventObject1.getString("status").equals("Invalid")){
                        new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something Went Wrong\nPlease Check Entered Information And Try Again!!!")
                                .show();
                    }else if(eventObject1.getString("status").equals("valid")){
                        // The server's student id is forwarded to the next screen as the "id"
                        // extra.
                        String toStringSTUID = eventObject1.getString("id");

                        new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("OTP Verified Successfully!")
                                .setContentText("")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back
                                    // from the next screen cannot return here. Opened with a flag
                                    // (from a login or after a registration) the student has
                                    // credentials and goes back to login; from the login screen's
                                    // link the verified id goes on to create them.
                                    startActivity(new Intent(PendingOTPVerificationActivity.this, getIntent().hasExtra("flag") ? LoginActivity.class : CreatUserIdNPasswordActivity.class).putExtra("id", toStringSTUID).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    // Stores the string "LoginActivity.class" under ActivityIs in
                                    // the OPEN_ACTIVITY preferences. Every path in this file that
                                    // leaves for the login screen writes the same value.
                                    SharedPreferences sharedPreferences = getSharedPreferences("OPEN_ACTIVITY", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("ActivityIs", "LoginActivity.class");
                                    editor.apply();
                                    pDialog.dismiss();
                                }).show();
                    }
                }else{
                    // This branch parses the same response again to read student_name from the
                    // first result element.
                    pDialog.dismiss();
                    JSONObject object1 = null;
                    try {
                        object1 = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray1 = object1.getJSONArray("result");
                        JSONObject eventObject = jsonArray1.getJSONObject(0);
                        // Student_Name
                        String toStringSNAME = eventObject.getString("student_name");

                        // Confirming calls callUpdateDeviceIDMethod with the phone number and
                        // email; this dialog is not dismissed before that request starts.
                        // Cancelling shows a notice that this device cannot be used and then
                        // returns to login with a cleared back stack.
                        new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Are you a sibling of "+toStringSNAME+" ?")
                                .setConfirmText("Yes")
                                .setCancelText("No")
                                .setConfirmClickListener(sDialog2 -> callUpdateDeviceIDMethod(toStringMOB,toStringEMAIL))
                                .setCancelClickListener(sDialog2 -> {
                                    sDialog2.dismiss();
                                    new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Your eAbacus account cannot be validated through this device, kindly use another device!")
                                            .setContentText("").setConfirmText("OK")
                                            .setConfirmClickListener(sDialog3 -> {
                                                sDialog3.dismissWithAnimation();
                                                finish();
                                                startActivity(new Intent(PendingOTPVerificationActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                SharedPreferences sharedPreferences = getSharedPreferences("OPEN_ACTIVITY", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.putString("ActivityIs", "LoginActivity.class");
                                                editor.apply();
                                                pDialog.dismiss();
                                            }).show();
                                }).show();
                    } catch (Exception e) {
                        // A parse failure here is only printed. The user sees no dialog, because
                        // the progress dialog was already dismissed.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Catches failures in the first parse, such as a reply with no '{', no "result"
                // array, or an empty array. These are logged only.
                e.printStackTrace();
                Log.e("PENDINGVERIFICATION","Exception ==> "+e);
            }
        }, error -> {
            // Runs on a network failure, a server error status or a timeout; the retry policy
            // below makes a single attempt.
            Log.e("PENDINGVERIFICATION-->", " -->error  " + error);
            pDialog.dismiss();
            new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\nPlease try again!").show();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the POST body and sends these pairs
                // form-encoded. The u_flag value tells the server which operation to run.
                params.put("student_name", toStringNAME);
                params.put("student_phone", toStringMOB);
                params.put("email", toStringEMAIL.trim());
                params.put("otp", toStringOTP);
                params.put("u_flag", "pending_otp_verification");
                // the OTP is kept out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("otp");
                Log.e("PENDINGVERIFICATION-->", " -->params  " + loggedParams);
                return params;
            }
        };

        // Sets a 12.5 second timeout with zero retries, so a slow request is never sent a second
        // time. The backoff multiplier has no effect when there are no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        // Creates the shared queue on first use. Later calls, including the device-id update,
        // reuse it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(PendingOTPVerificationActivity.this);
        }
        requestQueue.add(request);
    }

    // update deviceID method
    private void callUpdateDeviceIDMethod(final String toStringMOB, final String emailId) {
        // Blocks the screen with the same non-cancellable progress dialog until this second
        // request finishes.
        SweetAlertDialog mDialog = new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        mDialog.setTitleText("Please Wait...!");
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            mDialog.dismiss();
            // Removes U+FEFF byte-order-mark characters before both logging and comparing, so a
            // reply prefixed with a BOM still matches.
            Log.e("verifyOTPupdate-->", " --> response " +response.replaceAll("\\uFEFF", ""));
            // Only the exact text "true" counts as success. Anything else, for example "true"
            // followed by a newline, shows the invalid-OTP error.
            if (response.replaceAll("\\uFEFF", "").equals("true")) {
                new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Hello we got your response your login will be activated once approved by admin. You will be notified same on email.")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            // Finishes this screen, then opens login in a new task with the back
                            // stack cleared. It records the same ActivityIs preference as the
                            // other exit paths.
                            finish();
                            startActivity(new Intent(PendingOTPVerificationActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            SharedPreferences sharedPreferences = getSharedPreferences("OPEN_ACTIVITY", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("ActivityIs", "LoginActivity.class");
                            editor.apply();
                        }).show();
            } else {
                new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("May be you have enter a invalid OTP!")
                        .show();
            }
        }, error -> {
            Log.e("verifyOTPupdate-->", " -->error  " + error);
            mDialog.dismiss();
            new SweetAlertDialog(PendingOTPVerificationActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\nPlease try again!").show();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Reads Settings.Secure.ANDROID_ID and sends it to the server as device_id,
                // together with the phone number and the trimmed email.
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.e("DEVICE_ID ", " --> " + deviceId);
                Map<String, String> params = new HashMap<String, String>();
                params.put("student_phone", toStringMOB);
                params.put("email", emailId.trim());
                params.put("device_id", deviceId);
                params.put("u_flag", "update_device_id_2");
                Log.e("verifyOTPupdate-->", " -->params  " + params);
                return params;
            }
        };
        // Uses the same single-attempt policy with a 12.5 second timeout as reverifyOTP.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(PendingOTPVerificationActivity.this);
        }
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // The queue is null if no request was ever made. Stopping it halts the queue's dispatcher
        // threads before the activity is torn down.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
