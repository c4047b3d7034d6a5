/*
 * Runs the student sign-in screen: it checks that username and password are filled in, posts them
 * with the Firebase instance token and device details to URLs.SERVER_URL, and branches on the JSON
 * reply. A reply without a status key stores the student profile in shared preferences. A second
 * request then fetches the menu modules before Home_Activity opens. A reply with a status shows a
 * blocked notice, opens pending OTP verification, offers a device-ID update or requests a
 * post-login OTP. The login, device-update, OTP and QR paths all read the token field that
 * getDeviceToken fills asynchronously, and every request goes through one lazily created Volley
 * queue that onDestroy stops. A separate path asks for a mobile number and camera/storage
 * permissions before opening QR login, and a stored OPEN_ACTIVITY value can forward away from this
 * screen as soon as it is created.
 */
package com.dalnonia.eabacus.studentmodule.signin;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.QR_.QRLogInActivity;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signup.activities.RegistrationSuccessfullActivity;
import com.dalnonia.eabacus.studentmodule.signup.activities.SignUpActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the error labels, floating-hint labels, token and request queue that onCreate, the click
 * handlers and the Volley callbacks share; all of these run on the main thread.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The txt_Error labels show the mandatory-field text set by the login button, and the
     * text_dummy_hint labels act as floating hints that the focus listeners show or hide.
     */
    private TextView txt_ErrorUName,txt_ErrorUPass,text_dummy_hint_UserName,text_dummy_hint_UserNewPassword;
    /**
     * token stays null until the Firebase instance-ID task succeeds; wpHelpMeLink holds the help
     * link from the WPSUPPORT preferences, or the NOLINKFOUND sentinel when none is stored.
     */
    private String token,wpHelpMeLink;
    private TextInputLayout txtInputLayoutName,txtInputLayoutUserNewPassword;
    /**
     * Created on first use by getRequestQueue, shared by all four request methods and stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        wpHelpMeLink="NOLINKFOUND";
        // The help button compares against the sentinel default, so a missing WPSUPPORT entry
        // shows the sorry dialog instead of launching a browser.
        wpHelpMeLink=getSharedPreferences("WPSUPPORT", MODE_PRIVATE).getString("wpHelpMeLink","NOLINKFOUND");

        findViewById(R.id.btn_loginQR).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       openDialog();
                    }
                }
        );

        findViewById(R.id.img_WPHelpMe).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!wpHelpMeLink.equals("NOLINKFOUND")) {
                            // Any stored string other than the sentinel is parsed as a URI and
                            // given to whichever app handles ACTION_VIEW; startActivity throws
                            // ActivityNotFoundException if no app can handle it.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wpHelpMeLink));
                            startActivity(browserIntent);
                        }else {
                            SweetAlertDialog sorryDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sorryDialog.setTitle("Sorry!");
                            sorryDialog.setContentText("We Are Not Able To Process Your Request.\nPlease Try After Sometime!");
                            sorryDialog.show();
                        }
                    }
                }
        );



        Utilities.preventSSNSR(this.getWindow()) ;

        // The whole INFO preference file is emptied each time this screen is created; apply clears
        // the in-memory copy at once and writes to disk in the background.
        SharedPreferences.Editor clearINPREF = getSharedPreferences("INFO", MODE_PRIVATE).edit();
        clearINPREF.clear();
        clearINPREF.apply();


        txt_ErrorUName = findViewById(R.id.txt_ErrorUName);
        txt_ErrorUPass = findViewById(R.id.txt_ErrorUPass);

        text_dummy_hint_UserName = findViewById(R.id.text_dummy_hint_UserName);
        text_dummy_hint_UserNewPassword = findViewById(R.id.text_dummy_hint_UserNewPassword);

        txtInputLayoutName = findViewById(R.id.txtInputLayoutUserName);
        txtInputLayoutUserNewPassword = findViewById(R.id.txtInputLayoutUserNewPassword);

        /*############   Apply Filter on Edit Text    ################*/
        //Implement InputFilter to restrict space input
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Android passes the inserted text as source[start, end); returning "" discards the
            // whole insertion if any character in it is a space, and null keeps it unchanged.
            // Pasting "ab c" inserts nothing, while typing a, b, c key by key passes.
            // Character.isSpace matches only space, tab, newline, form feed and carriage return.
            for (int i = start; i < end; i++) {
                if (Character.isSpace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };
        // add filter method call on etText using setFilter method
        ((EditText) findViewById(R.id.edt_userNameLogin)).setFilters(new InputFilter[]{filter});
        ((EditText) findViewById(R.id.edt_PasswordLogIn)).setFilters(new InputFilter[]{filter});
        /*#########################################################*/


        SharedPreferences OptionPref = getSharedPreferences("OPEN_ACTIVITY", MODE_PRIVATE);

        // When OPEN_ACTIVITY.ActivityIs is set, this screen forwards to the pending registration
        // or OTP screen. Any other value, or no value, leaves the login screen in place.
        if (OptionPref.getString("ActivityIs", null) != null) {
            switch (Objects.requireNonNull(OptionPref.getString("ActivityIs", null))) {
                case "RegistrationSuccessfullActivity.class":
                    finish();
                    // finish() only schedules the close, so the rest of onCreate still runs,
                    // registers its listeners and requests the token; CLEAR_TASK with NEW_TASK
                    // makes the target the root of a fresh task, so Back cannot return here.
                    startActivity(new Intent(LoginActivity.this, RegistrationSuccessfullActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK));

                    break;
                case "OTPActivity.class":
                    finish();
                    startActivity(new Intent(LoginActivity.this,PendingOTPVerificationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK));

                    break;


            }
        }

        findViewById(R.id.btn_login).setOnClickListener(
                v -> {
                    // The checks run in order and stop at the first empty field, so the password
                    // error appears only once a username is present; a value of only whitespace
                    // counts as empty because of trim().
                    if (((EditText)findViewById(R.id.edt_userNameLogin)).getText().toString().trim().length() == 0){

                        txt_ErrorUName.setText(R.string.filedMadetory);
                        ((EditText)findViewById(R.id.edt_userNameLogin)).setError("Enter Username!");

                        findViewById(R.id.edt_userNameLogin).requestFocus();
                    }else if (((EditText)findViewById(R.id.edt_PasswordLogIn)).getText().toString().trim().length() == 0){
                        txt_ErrorUPass.setText(R.string.filedMadetory);
                        ((EditText)findViewById(R.id.edt_PasswordLogIn)).setError("Enter Password!");

                        findViewById(R.id.edt_PasswordLogIn).requestFocus();
                    }else {
                        // Both error labels are cleared before sending. The untrimmed field text
                        // is passed on, and the space filter has already kept spaces out of it.
                        txt_ErrorUName.setText("");
                        txt_ErrorUPass.setText("");
                        makeLogin(((EditText)findViewById(R.id.edt_userNameLogin)).getText().toString(),
                                ((EditText)findViewById(R.id.edt_PasswordLogIn)).getText().toString());
                    }
                });


        findViewById(R.id.imgPasswordToggleLI).setOnClickListener(
                v -> {
                    EditText __editPass = findViewById(R.id.edt_PasswordLogIn);

                    // InputType.TYPE_CLASS_TEXT is what the else branch sets when
                    // the password is shown. Any other type, including the layout's starting one,
                    // counts as hidden, so the first tap shows the password.
                    if (__editPass.getInputType() == InputType.TYPE_CLASS_TEXT) {
                        __editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ((ImageView) findViewById(R.id.imgPasswordToggleLI)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                        // hide password
                        __editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // Changing the input type can move the cursor, so it is put back at the
                        // end of the text.
                        __editPass.setSelection(__editPass.getText().toString().length());
                    } else {
                        __editPass.setInputType(InputType.TYPE_CLASS_TEXT);
                        // show password
                        __editPass.setTransformationMethod(null);
                        ((ImageView) findViewById(R.id.imgPasswordToggleLI)).setImageResource(R.drawable.ic_visibility_black_24dp);
                        // The same cursor placement is done in the show branch so that toggling
                        // never leaves the caret at the start.
                        __editPass.setSelection(__editPass.getText().toString().length());
                    }
                });


        findViewById(R.id.txt_LinkPendingOTPVerification).setOnClickListener(
                v -> startActivity(new Intent(LoginActivity.this,PendingOTPVerificationActivity.class)));

        findViewById(R.id.txt_ForgotPassword).setOnClickListener(
                v -> startActivity(new Intent(LoginActivity.this,ForgotPasswordActivity.class)));

        findViewById(R.id.txt_NewUser).setOnClickListener(
                v -> {
                    startActivity(new Intent(LoginActivity.this,SignUpActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                });

        findViewById(R.id.edt_userNameLogin).setOnFocusChangeListener(
                (v, hasFocus) -> {
                    // On focus, the label and hint style are applied after a 100 ms delay, once
                    // the focus change has settled. When focus leaves, the label stays visible
                    // only while the field has text, so an empty field drops back to its plain
                    // hint.
                    if (hasFocus) {
                        new Handler().postDelayed(() -> {
                            text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                            txtInputLayoutName.setHintTextAppearance(R.style.HintFTextStyle);
                        }, 100);
                    } else {
                        if (((EditText) findViewById(R.id.edt_userNameLogin)).getText().length() > 0) {
                            text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                            txtInputLayoutName.setHintTextAppearance(R.style.HintFTextStyle);
                        } else {
                            text_dummy_hint_UserName.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        findViewById(R.id.edt_PasswordLogIn).setOnFocusChangeListener(
                (v, hasFocus) -> {
                    // Same behaviour as the username field, except that this field uses the
                    // HintTextStyle appearance.
                    if (hasFocus) {
                        new Handler().postDelayed(() -> {
                                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                                },
                                100);
                    } else {
                        if (((EditText) findViewById(R.id.edt_PasswordLogIn)).getText().length() > 0) {
                            text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                            txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                        } else {
                            text_dummy_hint_UserNewPassword.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        // Requested last and asynchronously, so a login tapped before the Firebase task completes
        // builds its parameters while token is still null.
        getDeviceToken();

    }//close onCreate


    /**
     * Builds the mobile-number dialog for QR login and wires its field with the same delayed
     * floating-hint logic as the main form.
     */
    private void openDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.prompts, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final EditText userInput = view.findViewById(R.id.edt_StudentMob);
        final TextView hintStudentMob = view.findViewById(R.id.text_dummy_hint_StudentMobl);
        final TextInputLayout hintStudentMobTextInputLayout = view.findViewById(R.id.txtInputLayoutMob);

        userInput.setOnFocusChangeListener(
                (v, hasFocus) -> {
                    if (hasFocus) {
                        new Handler().postDelayed(() -> {
                            hintStudentMob.setVisibility(View.VISIBLE);
                            hintStudentMobTextInputLayout.setHintTextAppearance(R.style.HintTextStyle);
                        }, 100);
                    } else {
                        if (userInput.getText().length() > 0) {
                            hintStudentMob.setVisibility(View.VISIBLE);
                            hintStudentMobTextInputLayout.setHintTextAppearance(R.style.HintTextStyle);
                        } else {
                            hintStudentMob.setVisibility(View.INVISIBLE);
                        }
                    }
                });


        // The dialog is created before the buttons are wired so both listeners can capture and
        // dismiss it. The builder has no buttons of its own, so only these explicit dismiss calls
        // close it from the layout's buttons.
        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Patterns.PHONE checks the format but not the length: letters or empty input
                // fail, while a short value such as "123" matches.
                if(!Patterns.PHONE.matcher(userInput.getText().toString().trim().trim()).matches()){
                    userInput.setError("Invalid mobile number!");
                    userInput.requestFocus();
                }else {
                    alertDialog.dismiss();
                    // The dialog closes before the permission request so the system prompt is not
                    // shown over it. The untrimmed text, not the trimmed value that was validated,
                    // becomes the mobile number.
                    checkCameraPermission(userInput.getText().toString());
                }

            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Requests camera and external-storage write together; Dexter calls the listener once the user
     * has answered every outstanding request.
     */
    private void checkCameraPermission(String mobNum) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    // The report is not consulted here, so QRLogInActivity starts after the prompt
                    // whether or not the permissions were granted. It carries the mobile number
                    // and whatever token holds at that moment.
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        startActivity(new Intent(LoginActivity.this,QRLogInActivity.class)
                        .putExtra("mobNum",mobNum).putExtra("TOKEN",token));
                        Log.e("TOKENTOKEN"," LA--> " +token);
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without a custom explanation lets the system permission
                        // dialog appear even when Android asks for a rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    private void getDeviceToken() {
        try {
            // The token arrives through the completion listener on the main thread; until then the
            // QR, login, device-update and OTP paths see token as null.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                // a failed task throws from getResult(); failures are reported by the failure listener
                if (task.isSuccessful() && task.getResult() != null) {
                    //this is the token
                    token = task.getResult().getToken();
                }
            }).addOnFailureListener(e -> {
                // On failure, token keeps its previous value and the exception message is only
                // shown as a toast.
                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            });
        } catch (Exception e) {
            // Catches exceptions thrown while the task is being set up; errors that happen later
            // reach the failure listener instead.
            e.printStackTrace();
        }
    }


    private void makeLogin(String userName, String userPassword) {
        // The progress dialog cannot be cancelled or dismissed by touch, so the user cannot send a
        // second login while one is in flight.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    pDialog.dismissWithAnimation();

                    try {
                        Log.e("STUDLOGRESPO", "STUDLOGINRESP: " + response);

                        // The reply may start with a byte-order mark (U+FEFF), so it is stripped
                        // before the comparison with the literal "false" that signals rejected
                        // credentials.
                        if (response.replaceAll("\\uFEFF", "").equals("false")) {
                            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\nPlease Check credentials and try again!")
                                    .show();
                        } else {

                            // Parsing starts at the first '{' so any text before the JSON object
                            // is skipped. If the reply has no '{', indexOf returns -1 and
                            // substring throws; the outer catch only logs this, and the user sees
                            // no message.
                            JSONObject obj = new JSONObject(response.substring(response.indexOf('{')));
                            JSONArray array = obj.getJSONArray("result");

                            // An empty result array is treated like rejected credentials.
                            if(array.toString().equals("[]")){
                                new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText("Something went wrong\nPlease Check credentials and try again!")
                                        .show();
                            }else if(array.getJSONObject(0).has("status")){
                                // A status key on the first element marks a reply that is not a
                                // success. "blocked" shows the server message in a dialog that
                                // only its Ok button closes; every other status goes through the
                                // warning dialog built below.
                                if(array.getJSONObject(0).getString("status").equals("blocked")) {
                                    //Accessed Blocked Alert Message

                                    SweetAlertDialog msg = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                                    msg.setConfirmText("Ok!");
                                    msg.setContentText(array.getJSONObject(0).getString("message"));
                                    msg.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                                    msg.setCancelable(false);
                                    msg.setCanceledOnTouchOutside(false);
                                    msg.show();

                                }else {

                                    // The buttons depend on status: otpverification opens the
                                    // pending OTP screen, newdevice offers a post-login OTP, and
                                    // any other status offers updateDeviceId on YES and a second
                                    // OTP prompt on NO.
                                    SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Hey,")
                                            .setContentText(array.getJSONObject(0).getString("message"));

                                    if(array.getJSONObject(0).getString("status").equals("otpverification")){
                                        sweetAlertDialog.setConfirmText("OK!");
                                        sweetAlertDialog.setConfirmClickListener(
                                                sDialog -> {
                                                    sDialog.dismissWithAnimation();
                                                    // Extras are message=PENDING, flag=student and the
                                                    // token's value at click time as device_id.
                                                    startActivity(new Intent(LoginActivity.this, PendingOTPVerificationActivity.class)
                                                            .putExtra("message", "PENDING")
                                                            .putExtra("flag", "student")
                                                            .putExtra("device_id", token));
                                                });
                                    }else if (array.getJSONObject(0).getString("status").equals("newdevice")){
                                        sweetAlertDialog.setConfirmText("CONTINUE!");
                                        sweetAlertDialog.setConfirmClickListener(
                                                sDialog -> {
                                                    sDialog.dismissWithAnimation();

                                                    // The credentials captured from makeLogin's
                                                    // arguments are reused, so the OTP request sends the
                                                    // same values the user typed.
                                                    openOTPValidationPage(userName, userPassword);

                                                });
                                        sweetAlertDialog.setCancelButton("DECLINE!",
                                                SweetAlertDialog::dismissWithAnimation);
                                    } else {
                                        sweetAlertDialog.setConfirmText("YES!");
                                        sweetAlertDialog.setConfirmClickListener(
                                                sDialog -> {
                                                    sDialog.dismissWithAnimation();
                                                    // token is read when YES is tapped, not when the
                                                    // reply arrived, so a token that arrived in between
                                                    // is the one sent.
                                                    updateDeviceId(userName, userPassword, token);
                                                });
                                        // NO! opens a second warning built from message2. If the
                                        // reply lacks message2, getString throws, the
                                        // JSONException is only printed, and no further dialog
                                        // appears.
                                        sweetAlertDialog.setCancelButton("NO!",
                                                sDialog -> {
                                                    sDialog.dismissWithAnimation();
                                                    try {
                                                        SweetAlertDialog otpDialog=new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                                                                .setTitleText("Hey,")
                                                                .setContentText(array.getJSONObject(0).getString("message2"));
                                                        otpDialog.setConfirmText("CONTINUE!");
                                                        otpDialog.setConfirmClickListener(
                                                                sDialog1 -> {
                                                                    sDialog1.dismissWithAnimation();

                                                                    openOTPValidationPage(userName, userPassword);

                                                                });
                                                        otpDialog.setCancelText("DECLINE!");
                                                        otpDialog.setCancelClickListener(SweetAlertDialog::dismissWithAnimation);
                                                        otpDialog.setCanceledOnTouchOutside(false);
                                                        otpDialog.setCancelable(false);
                                                        otpDialog.show();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                });
                                    }
                                    // All three warning variants are non-cancellable, so the user
                                    // has to pick one of the buttons.
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                                    sweetAlertDialog.show();

                                }
                            }else {
                                //Login Successfully
                                SharedPreferences pref = getSharedPreferences("USERIFOLOGIN",
                                        MODE_PRIVATE);
                                // No status key means success: the profile goes to USERIFOLOGIN
                                // and the picture paths go to IMAGEP.
                                SharedPreferences.Editor editor = pref.edit();

                                // store profile pics  in Shared Pref
                                SharedPreferences PrefPROFILEPIC = getSharedPreferences("IMAGEP", MODE_PRIVATE);
                                SharedPreferences.Editor editPRPPIC = PrefPROFILEPIC.edit();


                                // Every row overwrites the same USERIFOLOGIN keys, so with several
                                // rows the last row's values remain. IMGPATH keys include the row
                                // id, so all of them are kept: rows with ids 7 and 9 leave
                                // IMGPATH7 and IMGPATH9.
                                for (int i = 0; i < array.length(); i++) {
                                    editor.putString("batch_id", array.getJSONObject(i).getString("batch_id"));
                                    editor.putString("StudentName", array.getJSONObject(i).getString("student_name"));
                                    editor.putString("StudentId", array.getJSONObject(i).getString("id"));
                                    // tokenS stores the token as it was when the reply was
                                    // handled, which may be null.
                                    editor.putString("tokenS", token);
                                    editor.putString("InstructorName", (array.getJSONObject(i).getString("first_name") + " " + array.getJSONObject(i).getString("last_name")));
                                    editor.apply();

                                    editPRPPIC.putString("IMGPATH" + array.getJSONObject(i).getString("id"),
                                            array.getJSONObject(i).getString("image_path"));
                                    editPRPPIC.apply();


                                }

                                // apply has already updated the in-memory preferences, so
                                // getParams in getMyMenus reads the new StudentId. The first row's
                                // message becomes the text of the success dialog.
                                getMyMenus(array.getJSONObject(0).getString("message"));

                            }

                            }
                    } catch (Exception e) {
                        // Any JSON or parsing error lands here and is only logged. The progress
                        // dialog was already dismissed at the top of the handler.
                        Log.e("LOGINEXE", " --> " + e);
                    }
                },
                error -> {
                    error.printStackTrace();
                    // Network errors and timeouts close the progress dialog without showing the
                    // user anything.
                    pDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {

                // If building the device-info object fails, the empty object created here is sent,
                // so deviceinfo becomes "{}".
                JSONObject jsonObjDeviceInfo=new JSONObject();
                try {
                        jsonObjDeviceInfo = new JSONObject()
                            .put("model", Build.MODEL)
                            .put("brand", Build.BRAND)
                            .put("IP", Utilities.NetworkDetect(LoginActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Map<String, String> map = new HashMap<>();
                map.put("u_flag", "login");
                map.put("username", userName);
                map.put("password", userPassword);
                map.put("device_id", token);
                // String.valueOf turns the object into JSON text such as
                // {"model":…,"brand":…,"IP":…}, because the form parameters carry only strings.
                map.put("deviceinfo",String.valueOf(jsonObjDeviceInfo));
                Log.e("TAG", "jsonObjDeviceInfo: "+jsonObjDeviceInfo );
                // the password is kept out of the log
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("password");
                Log.e("TAG", "PARAMSLOGIN: " + logMap);
                return map;
            }
        };
        // 12.5 s timeout, zero retries and no backoff multiplier, so each tap sends one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        getRequestQueue().add(stringRequest);

    }

    /**
     * Second step of a successful login: it posts u_flag=get_my_menu with the stored StudentId and
     * shows the success dialog only when the result is not empty.
     */
    private void getMyMenus(String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {

                    sweetAlertDialog.dismissWithAnimation();

                    try {
                        SharedPreferences.Editor editMyMenu = getSharedPreferences("MYMENU", MODE_PRIVATE).edit();
                        SharedPreferences.Editor editLogoutFor = getSharedPreferences("LOGOUTCALLFOR", MODE_PRIVATE).edit();

                        Log.e("MYMENUS", " responseGetMyMenu--> " + response);

                        // Uses the same '{' trimming as makeLogin; a missing brace or missing key
                        // is logged by the catch below, and no dialog is shown.
                        JSONObject obj = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray array = obj.getJSONArray("result");

                        // An empty array ends the flow with no message: the user stays on the
                        // login screen, but the profile has already been stored.
                        if (array.length() != 0) {
                            editMyMenu.putString("modules", array.getJSONObject(0).getString("modules"));
                            editMyMenu.apply();

                            //Login Successfully!
                            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Login Successfully!")
                                    .setContentText(message)
                                    .setConfirmText("OK")
                                    .setConfirmClickListener(sDialog -> {
                                        // These preference writes happen only when OK is tapped,
                                        // so closing the success dialog another way leaves
                                        // LOGOUTCALLFOR, ONBACK and LOGINTYPE unchanged and stays
                                        // on this screen.
                                        sDialog.dismiss();
                                        editLogoutFor.putString("NOWOPEN", "STUDENT");
                                        editLogoutFor.apply();

                                        SharedPreferences.Editor editor = getSharedPreferences("ONBACK", MODE_PRIVATE).edit();
                                        // OPEN=0 here is the counterpart of the "1" that
                                        // onBackPressed writes before exiting.
                                        editor.putString("OPEN", "0");
                                        editor.apply();

                                        SharedPreferences.Editor editorForQrCode = getSharedPreferences("LOGINTYPE", MODE_PRIVATE).edit();
                                        // The same ISQR=NO is stored in preferences and also sent
                                        // as an intent extra, so Home_Activity can read it either
                                        // way.
                                        editorForQrCode.putString("ISQR", "NO");
                                        editorForQrCode.apply();

                                        // USERNAME is read from the field at click time.
                                        // CLEAR_TASK replaces this task, so finish() only ends
                                        // this instance.
                                        startActivity(new Intent(LoginActivity.this, Home_Activity.class).putExtra("ISQR", "NO")
                                                .putExtra("USERNAME", ((EditText) findViewById(R.id.edt_userNameLogin)).getText().toString())
                                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                        | Intent.FLAG_ACTIVITY_NEW_TASK));
                                        finish();
                                    }).show();
                        }
                    } catch (Exception e) {
                        Log.e("MYMENUS", " --> " + e);
                    }

                },
                error -> {
                    sweetAlertDialog.dismissWithAnimation();
                    Log.e("MYMENUS", " errorLogOut--> " + error);
                    error.printStackTrace();
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_my_menu");
                // A single-space default is sent if StudentId was never stored.
                params.put("student_id", sharedPreferences.getString("StudentId", " "));
                Log.e("MYMENUS", " params--> " + params);
                return params;
            }
        };
        // 2.5 s timeout with no retries, shorter than the 12.5 s used by the login requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0f));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Sends u_flag=update_device_id with the credentials and the token parameter, which shadows
     * the field. The reply only leads to dialogs; nothing is stored.
     */
    private void updateDeviceId(String userName,String userPassword,String token){
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                s -> {
                    Log.e("TAG", "STUDLOGINRESP: "+s);
                    // Uses the same BOM-stripped "false" check as makeLogin. The progress dialog
                    // is dismissed on both branches before any parsing.
                    if (s.replaceAll("\\uFEFF", "").equals("false")) {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease Check credentials and try again!")
                                .show();
                        pDialog.dismiss();

                    } else {
                        pDialog.dismiss();

                        try {

                            // Trims to the first '{' as in makeLogin; a reply without one throws
                            // and is logged by the catch below.
                            JSONObject obj = new JSONObject(s.substring(s.indexOf('{')));
                            JSONArray array = obj.getJSONArray("result");
                            if(array.toString().equals("[]")){
                                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText("Something went wrong\nPlease Check credentials and try again!")
                                        .show();
                            }else if (array.getJSONObject(0).has("status") &&
                                    array.getJSONObject(0).has("message") ){
                                // The server's status becomes the dialog title and its message the
                                // body. A first element that lacks either key shows nothing.
                                new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(array.getJSONObject(0).getString("status"))
                                        .setContentText(array.getJSONObject(0).getString("message"))
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(Dialog::dismiss).show();
                            }

                        } catch (Exception e) {
                            Log.e("LOGINEXE", " --> " + e);

                        }

                    }
                },
                e -> {
                    Log.e("verifyOTPupdate-->", " -->error  " + e);
                    // A network failure only closes the progress dialog and logs the error.
                    pDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("username",userName);
                map.put("password",userPassword);
                map.put("device_id", token);
                map.put("u_flag", "update_device_id");
                // the password is kept out of the log
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("password");
                Log.e("verifyOTPupdate-->", " -->params  "+logMap );
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Requests u_flag=post_login_verification with the typed credentials and the current token.
     * Only a first result with status "send" moves on to the OTP screen.
     */
    private void openOTPValidationPage(String userName,String userPassword){
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                s -> {
                    Log.e("TAG", "STUDLOGINRESP: "+s);
                    // Same BOM-stripped "false" check as the other requests; here the error text
                    // does not mention credentials.
                    if (s.replaceAll("\\uFEFF", "").equals("false")) {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();
                        pDialog.dismiss();

                    } else {
                        pDialog.dismiss();

                        try {

                            JSONObject obj = new JSONObject(s.substring(s.indexOf('{')));
                            JSONArray array = obj.getJSONArray("result");
                            if(array.toString().equals("[]")) {
                                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText("Something went wrong\nPlease Check credentials and try again!")
                                        .show();
                            }else if(array.getJSONObject(0).getString("status").equals("send")){

                                // The OTP screen gets the server's message, flag=student and the
                                // token. Any other status is ignored, and a missing status key
                                // makes getString throw; that exception is only printed.
                                startActivity(new Intent(LoginActivity.this, PendingOTPVerificationActivity.class)
                                        .putExtra("message", array.getJSONObject(0).getString("message"))
                                        .putExtra("flag", "student")
                                        .putExtra("device_id", token));
                            }

                        } catch (Exception e) {
                                e.printStackTrace();

                        }

                    }
                },
                e -> {
                    e.printStackTrace();
                    // Errors close the progress dialog and are printed; the user sees no message.
                    pDialog.dismiss();

                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("u_flag", "post_login_verification");
                map.put("username",userName);
                map.put("password",userPassword);
                map.put("device_id", token);

                // the password is kept out of the log
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("password");
               Log.e("TAG", "PARAMSLOGIN: " + logMap);
                return map;
            }
        };
        // 12.5 s timeout with no retries, matching makeLogin and updateDeviceId.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        getRequestQueue().add(stringRequest);
    }

    /**
     * Lazily creates a single queue for this activity; every request method goes through here, so
     * all requests share its dispatchers.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // stop() halts the queue's dispatchers, so requests still waiting are not processed
            // after the activity is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back does not leave at once. YES writes ONBACK.OPEN=1 and finishes the activity; NO only
        // closes the dialog.
        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("You want exit from eAbacus!")
                .setConfirmText("YES!")
                .setConfirmClickListener(
                        sDialog -> {
                            sDialog.dismissWithAnimation();
                            SharedPreferences.Editor editor = getSharedPreferences("ONBACK", MODE_PRIVATE).edit();
                            editor.putString("OPEN", "1");
                            editor.apply();
                            finish();
                        })
                .setCancelButton("NO", SweetAlertDialog::dismissWithAnimation)
                .show();


    }

}//close main
