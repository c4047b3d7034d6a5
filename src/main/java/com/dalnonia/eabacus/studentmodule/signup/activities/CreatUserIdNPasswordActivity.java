/*
 * Runs the sign-up step where a student picks a user name and password and sends them to the
 * server. onCreate wires up the views: a filter that rejects spaces, show/hide toggles, focus
 * listeners that drive floating hint labels, and text watchers that keep isValidUNAME and the five
 * password-rule flags up to date while the user types. validate() recomputes those flags from the
 * new-password text and sets allDone. The Create button checks allDone, isValidUNAME and a match
 * with the re-entered password before it calls createUIdNPassword. That method posts the
 * credentials with Volley behind a blocking progress dialog. On success it records LoginActivity
 * under the OPEN_ACTIVITY preference and opens the login screen in a cleared task.
 */
package com.dalnonia.eabacus.studentmodule.signup.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import lib.mozidev.me.extextview.ExTextView;
import lib.mozidev.me.extextview.StrikeThroughPainting;

/**
 * Keeps all screen state in fields because the listeners built in onCreate, validate and
 * createUIdNPassword all read and write the same views and flags on the main thread.
 */
public class CreatUserIdNPasswordActivity extends AppCompatActivity {

    private EditText edt_UserNewPassword, edt_UserReNewPassword, edt_UserName;
    private TextInputLayout txtInputLayoutName, txtInputLayoutUserNewPassword, txtInputLayoutUserReNewPassword;
    private TextView text_dummy_hint_UserReNewPassword, text_dummy_hint_UserNewPassword, text_dummy_hint_UserName;
    /**
     * Card holding the five password-rule labels; shown when the new-password field changes, gains
     * or loses focus, and hidden when the re-enter field gains or loses focus.
     */
    private FrameLayout passwordCardMain;

    /**
     * Slide-and-return effect played on a rule label when that rule becomes met; built in
     * setUpAnimation, so it is null until onCreate has called that method.
     */
    TranslateAnimation animation;
    Animation imageScaleUp;
    Animation imageScaleDown;
    /**
     * One strike-through painter per rule label, s1 to s5 matching validation1TextView to
     * validation5TextView, in the order validate checks them: length, special character, upper
     * case, digit, lower case.
     */
    StrikeThroughPainting s1, s2, s3, s4, s5;
    EditText passwordEditText;
    /**
     * Last trimmed new-password text read by validate.
     */
    String password;
    ExTextView validation1TextView;
    ExTextView validation2TextView;
    ExTextView validation3TextView;
    ExTextView validation4TextView;
    ExTextView validation5TextView;
    /**
     * strikeN is true while rule N is met and its label is struck through; validate compares
     * against it so each strike, colour change and animation runs only when the state changes, not
     * on every keystroke.
     */
    boolean strike1, strike2, strike3, strike4, strike5, allDone;
    /**
     * Each pattern is wrapped in .* because String.matches must match the whole string, so it
     * succeeds when one such character appears anywhere. specialCharRegex accepts any character
     * that is neither a word character (letter, digit, underscore) nor whitespace, so "abc!"
     * matches but "abc_" does not.
     */
    String specialCharRegex = ".*[^\\w\\s].*", UpperCaseRegex = ".*[A-Z].*", LowerCaseRegex = ".*[a-z].*", NumberRegex = ".*[0-9].*";

    /**
     * Sent as the id form field; overwritten from the intent extra each time the Create checks
     * pass.
     */
    String id_I="0";

    /**
     * Kept current by the user-name text watcher; true once the name has 7 or more characters.
     */
    private boolean isValidUNAME=false;
    /**
     * Created on the first submission and reused afterwards; stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_user_id_n_password);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide(); // hide the title bar
        }

        // Screen Shot & ScreenRecording Stop
        Utilities.preventSSNSR(getWindow());

        // The back arrow behaves like the system back button.
        findViewById(R.id.imagBackArrowCUP).setOnClickListener(v -> onBackPressed());


        passwordCardMain=findViewById(R.id.passwordCardMain);


        edt_UserName = findViewById(R.id.edt_UserName);

        // Spaces Not Allowed Edit Text used Filter ........
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Rejects the whole insertion if any inserted character is whitespace: returning an
            // empty string replaces the inserted range with nothing, while null accepts it
            // unchanged. Pasting "ab c" therefore inserts nothing at all, not "abc".
            for (int i = start; i < end; i++) {
                if (Character.isSpace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

        ((EditText) findViewById(R.id.edt_UserName)).setFilters(new InputFilter[]{filter});
        ((EditText) findViewById(R.id.edt_UserNewPassword)).setFilters(new InputFilter[]{filter});

        // The filter above was attached only to the user-name and new-password fields; these
        // lookups return the same view objects.
        edt_UserNewPassword = findViewById(R.id.edt_UserNewPassword);
        edt_UserReNewPassword = findViewById(R.id.edt_UserReNewPassword);
        text_dummy_hint_UserName = findViewById(R.id.text_dummy_hint_UserName);
        text_dummy_hint_UserNewPassword = findViewById(R.id.text_dummy_hint_UserNewPassword);
        text_dummy_hint_UserReNewPassword = findViewById(R.id.text_dummy_hint_UserReNewPassword);
        txtInputLayoutName = findViewById(R.id.txtInputLayoutUserName);
        txtInputLayoutUserNewPassword = findViewById(R.id.txtInputLayoutUserNewPassword);
        txtInputLayoutUserReNewPassword = findViewById(R.id.txtInputLayoutUserReNewPassword);


        validation1TextView = findViewById(R.id.validation1TextView);
        validation2TextView = findViewById(R.id.validation2TextView);
        validation3TextView = findViewById(R.id.validation3TextView);
        validation4TextView = findViewById(R.id.validation4TextView);
        validation5TextView = findViewById(R.id.validation5TextView);

        s1 = new StrikeThroughPainting(validation1TextView);
        s2 = new StrikeThroughPainting(validation2TextView);
        s3 = new StrikeThroughPainting(validation3TextView);
        s4 = new StrikeThroughPainting(validation4TextView);
        s5 = new StrikeThroughPainting(validation5TextView);


        // All five painters share identical settings, with the colour taken from
        // R.color.colorStrike, so a change of look has to be made on all five lines.
        s1.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3.0f).mode(0).linePosition(0.7F).totalTime(700L);

        s2.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3.0f).mode(0).linePosition(0.7F).totalTime(700L);

        s3.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3.0f).mode(0).linePosition(0.7F).totalTime(700L);

        s4.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3.0f).mode(0).linePosition(0.7F).totalTime(700L);

        s5.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3.0f).mode(0).linePosition(0.7F).totalTime(700L);


        // Start with no rule met, which matches the labels' unstruck state before any typing;
        // strike5 and the regex fields already hold these values from their declarations.
        allDone = false;
        strike1 = strike2 = strike3 = strike4 = false;
        specialCharRegex = ".*[^\\w\\s].*";
        UpperCaseRegex = ".*[A-Z].*";
        NumberRegex = ".*[0-9].*";


        // Must run before any text change calls validate, which plays this animation.
        setUpAnimation();




        // SHARED PREFERENCE OPEN ACTIVITY
        SharedPreferences shared_open_activity = getSharedPreferences("OPEN_ACTIVITY", MODE_PRIVATE);
        // Records this screen under OPEN_ACTIVITY/ActivityIs; apply writes in the background. The
        // success path of createUIdNPassword overwrites the value with LoginActivity.class.
        SharedPreferences.Editor editor_open_activity = shared_open_activity.edit();
        editor_open_activity.putString("ActivityIs", "CreatUserIdNPassword.class");
        editor_open_activity.apply();


        // Signup Re - Password Toggle
        findViewById(R.id.imgRePasswordToggleCUP).setOnClickListener(v -> {

            // Same toggle as the new-password field below, applied to the re-enter field and its
            // own icon.
            if (edt_UserReNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {

                edt_UserReNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                ((ImageView) findViewById(R.id.imgRePasswordToggleCUP)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_UserReNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                // Puts the cursor back at the end of the text so typing continues from there after
                // the switch.
                edt_UserReNewPassword.setSelection(edt_UserReNewPassword.getText().toString().length());
            } else {
                edt_UserReNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);

                // A null transformation method displays the characters as typed.
                edt_UserReNewPassword.setTransformationMethod(null);

                ((ImageView) findViewById(R.id.imgRePasswordToggleCUP)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_UserReNewPassword.setSelection(edt_UserReNewPassword.getText().toString().length());

            }

        });

        // Signup Password Toggle
        findViewById(R.id.imgPasswordToggleCUP).setOnClickListener(v -> {

            // Any input type other than plain TYPE_CLASS_TEXT is treated as hidden, so the first
            // tap reveals the text unless the field starts out as plain text. The password type
            // set here differs from TYPE_CLASS_TEXT, so the next tap takes the other branch.
            if (edt_UserNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {

                edt_UserNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                ((ImageView) findViewById(R.id.imgPasswordToggleCUP)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_UserNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                edt_UserNewPassword.setSelection(edt_UserNewPassword.getText().toString().length());
            } else {
                edt_UserNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);

                edt_UserNewPassword.setTransformationMethod(null);

                ((ImageView) findViewById(R.id.imgPasswordToggleCUP)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_UserNewPassword.setSelection(edt_UserNewPassword.getText().toString().length());

            }

        });


        // Validates only the user-name length; the filter already keeps spaces out.
        edt_UserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView txt_Error = findViewById(R.id.txt_ErrorUCr);

                    // Counts characters after the change: "abcdef" (6) shows the message and
                    // clears isValidUNAME, while "abcdefg" (7) clears the message and sets the
                    // flag.
                    if (edt_UserName.getText().toString().length() >= 7) {
                        txt_Error.setText("");
                        isValidUNAME = true;
                    } else{
                        isValidUNAME=false;
                        txt_Error.setText("User Name Should Be 7 Or More Than 7 Character Long!");

                    }



            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });


        edt_UserNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit shows the rule card again, even if the re-enter field's focus listener
                // had hidden it.
                passwordCardMain.setVisibility(View.VISIBLE);

                // Re-checks all five rules against the new text after each change, so the
                // checklist and allDone follow the current password.
                validate();

            }

            @Override
            public void afterTextChanged(Editable s) {


            }


        });

        // Create User Name And Password
        findViewById(R.id.btn_Create).setOnClickListener(v -> {

            // Checks run in a fixed order and stop at the first failure: empty name, empty new
            // password, empty re-entered password, short name, unmet password rules, then
            // mismatch. A request is sent only when every check passes.
            if (((EditText) findViewById(R.id.edt_UserName)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_UserName)).setError("Enter User Name");
                findViewById(R.id.edt_UserName).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_UserNewPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_UserNewPassword)).setError("Enter New Password");
                findViewById(R.id.edt_UserNewPassword).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_UserReNewPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_UserReNewPassword)).setError("Enter Re-Enter New Password");
                findViewById(R.id.edt_UserReNewPassword).requestFocus();
            }else if(isValidUNAME){
                // While any password rule is unmet the tap does nothing further; the
                // struck-through checklist is the only feedback.
                if(allDone) {
                    // Both passwords are trimmed before the equality check below, so a trailing
                    // space typed in the re-enter field, which has no space filter, does not cause
                    // a mismatch.
                    Log.e("DONE ", "DONE");

                    // Password Match Not Match
                    if (((EditText) findViewById(R.id.edt_UserNewPassword)).getText().toString().trim().equals(((EditText) findViewById(R.id.edt_UserReNewPassword)).getText().toString().trim())) {

                        //SHARE_PREFERENCE
                        SharedPreferences shareUserPrifile = getSharedPreferences("USER_INFO", MODE_PRIVATE);

                        // The trimmed name and password are what get sent; the id is the intent
                        // extra or the stored SUSER_ID, and "0" when neither exists.
                        Log.e("SUCCESSFULLYADDEDOTP"," --> "+shareUserPrifile.getString("StudentId", null));

                        // GET ID FROM PREVIOUS ACTIVITY
                        if (getIntent() != null) {
                            // getStringExtra returns null when the extra is absent; the stored
                            // SUSER_ID (also the teacher's id on a shared device) is then used.
                            id_I = getIntent().getStringExtra("id");
                        }


                        //USERNAME CREATE AND PASSWORD CALL
                        createUIdNPassword(((EditText) findViewById(R.id.edt_UserName)).getText().toString().trim(), ((EditText) findViewById(R.id.edt_UserNewPassword)).getText().toString().trim(), id_I != null ? id_I : shareUserPrifile.getString("SUSER_ID", "0"));

                    } else {
                        ((EditText) findViewById(R.id.edt_UserNewPassword)).setError("New Password & Re-entered password does not match");
                        findViewById(R.id.edt_UserNewPassword).requestFocus();

                        ((EditText) findViewById(R.id.edt_UserReNewPassword)).setError("New Password & Re-entered password does not match");
                        // Focus is requested twice and the second call wins, which leaves the
                        // cursor in the re-enter field while both fields show the mismatch error.
                        findViewById(R.id.edt_UserReNewPassword).requestFocus();
                    }

                }
            }else{
                ((EditText) findViewById(R.id.edt_UserName)).setError("User name should be 7 or more than 7 character long");
                findViewById(R.id.edt_UserName).requestFocus();
            }

        });


        // Each focus listener drives a separate hint label above its field: on gaining focus the
        // label is shown after a 100 ms delay with the field's hint style, and on losing focus it
        // stays visible only when the field holds text.
        findViewById(R.id.edt_UserName).setOnFocusChangeListener((view, b) -> {

            if (b) {

                // Posted to the current (main) looper to run 100 ms after focus arrives.
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);

            } else {
                if (((EditText) findViewById(R.id.edt_UserName)).getText().length() > 0) {

                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintFTextStyle);


                } else {

                    // INVISIBLE rather than GONE keeps the label's space, so the field below does
                    // not shift.
                    text_dummy_hint_UserName.setVisibility(View.INVISIBLE);

                }

            }
        });


        // Both gaining and losing focus show the rule card here; the three focus listeners differ
        // only in their views and hint style.
        findViewById(R.id.edt_UserNewPassword).setOnFocusChangeListener((view, b) -> {
            passwordCardMain.setVisibility(View.VISIBLE);

            if (b) {

                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);

            } else {
                if (((EditText) findViewById(R.id.edt_UserNewPassword)).getText().length() > 0) {

                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);


                } else {

                    text_dummy_hint_UserNewPassword.setVisibility(View.INVISIBLE);

                }

            }
        });

        findViewById(R.id.edt_UserReNewPassword).setOnFocusChangeListener((view, b) -> {
            // The rule card is hidden whenever the re-enter field gains or loses focus; the next
            // edit of the new password shows it again.
            passwordCardMain.setVisibility(View.GONE);

            if (b) {

                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserReNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserReNewPassword.setHintTextAppearance(R.style.HintGTextStyle);
                }, 100);

            } else {
                if (((EditText) findViewById(R.id.edt_UserReNewPassword)).getText().length() > 0) {

                    text_dummy_hint_UserReNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserReNewPassword.setHintTextAppearance(R.style.HintGTextStyle);


                } else {

                    text_dummy_hint_UserReNewPassword.setVisibility(View.INVISIBLE);

                }

            }
        });


    }

    /**
     * Builds the animations once; validate reuses the same TranslateAnimation instance for every
     * label.
     */
    void setUpAnimation() {

        // Moves 75 pixels to the right over 200 ms, then repeats once in reverse, so each label
        // slides out and back in 400 ms in total.
        animation = new TranslateAnimation(0, 75f, 0, 0);       // newPos - 75
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);

        imageScaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        imageScaleDown = AnimationUtils.loadAnimation(this, R.anim.scale_down);

    }


    /**
     * Sets each rule flag from the trimmed new-password text and updates a label only when its
     * flag changes. For example, typing "Abcdefg1" meets length, upper case, digit and lower case,
     * so four labels are struck; adding "!" strikes the special-character label and sets allDone;
     * deleting the "!" clears that strike and allDone.
     */
    void validate() {
        password = edt_UserNewPassword.getText().toString().trim();


        // Length counts the characters of the trimmed text: 7 fails and 8 passes.
        if (password.length() >= 8) { // length = 8
            // Grey text, the strike-through and the slide animation are applied once, on the
            // change from false to true.
            if (!strike1) {
                validation1TextView.setTextColor(Color.GRAY);
                s1.strikeThrough();
                validation1TextView.startAnimation(animation);
                strike1 = true;
            }
        } else {
            // On the change from true to false the label turns black again and its strike is
            // cleared, with no animation.
            if (strike1) {
                validation1TextView.setTextColor(Color.BLACK);
                s1.clearStrikeThrough();
                strike1 = false;
            }
        }


        // Special Charecter
        if (password.matches(specialCharRegex)) {
            if (!strike2) {
                validation2TextView.setTextColor(Color.GRAY);
                s2.strikeThrough();
                validation2TextView.startAnimation(animation);
                strike2 = true;
            }
        } else {
            if (strike2) {
                validation2TextView.setTextColor(Color.BLACK);
                s2.clearStrikeThrough();
                strike2 = false;
            }
        }


        // Uppercase password
        if (password.matches(UpperCaseRegex)) {
            if (!strike3) {
                validation3TextView.setTextColor(Color.GRAY);
                s3.strikeThrough();
                validation3TextView.startAnimation(animation);

                strike3 = true;
            }
        } else {
            if (strike3) {
                validation3TextView.setTextColor(Color.BLACK);
                s3.clearStrikeThrough();
                strike3 = false;
            }
        }


        //Number
        if (password.matches(NumberRegex)) {

            if (!strike4) {

                validation4TextView.setTextColor(Color.GRAY);

                s4.strikeThrough();
                validation4TextView.startAnimation(animation);

                strike4 = true;
            }
        } else {

            if (strike4) {

                validation4TextView.setTextColor(Color.BLACK);

                s4.clearStrikeThrough();

                strike4 = false;
            }
        }


        //Lower Case
        if (password.matches(LowerCaseRegex)) {

            if (!strike5) {

                validation5TextView.setTextColor(Color.GRAY);

                s5.strikeThrough();
                validation5TextView.startAnimation(animation);

                strike5 = true;
            }

        } else {

            if (strike5) {

                validation5TextView.setTextColor(Color.BLACK);
                s5.clearStrikeThrough();
                strike5 = false;

            }

        }
        // allDone holds only while all five rules hold.
        if (strike1 && strike2 && strike3 && strike4 && strike5 && !allDone) {
            allDone = true;
        } else if (!(strike1 && strike2 && strike3 && strike4 && strike5)) {
            allDone = false;
        }
    }


    /**
     * Sends the credentials in one POST and reports the result with SweetAlert dialogs; the
     * progress dialog stays up until the response or the error callback dismisses it. Volley
     * delivers both callbacks on the main thread, so they can touch views and start activities
     * directly.
     */
    private void createUIdNPassword(String userName, String userNewPass, String student_id) {

        SweetAlertDialog pDialog = new SweetAlertDialog(CreatUserIdNPasswordActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        // The progress dialog cannot be dismissed by the user; the reply and error handlers below
        // close it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();


        // The form-encoded body comes from getParams below; the reply arrives as a string.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {

                    Log.e("CREATEUSERID-->", " --> response " + response.replaceAll("\\uFEFF", ""));


                    // Only two exact replies are treated as failures; any other text, including an
                    // empty body, is taken as success.
                    if (response.replaceAll("\\uFEFF", "").equals("fail")) {

                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\n" +
                                        "Please Try Again!")
                                .show();

                        pDialog.dismiss();

                    }else if(response.replaceAll("\\uFEFF", "").equals("username already exist")){

                        pDialog.dismiss();

                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("User Name Already Taken.")
                                .setContentText("Please make another combination for user name!")
                                .show();


                    }

                    else {

                        // SHARED PREFERENCE OPEN ACTIVITY
                        SharedPreferences shared_open_activity = getSharedPreferences("OPEN_ACTIVITY", MODE_PRIVATE);
                        SharedPreferences.Editor editor_open_activity = shared_open_activity.edit();
                        // Login becomes the recorded screen before the user confirms the dialog.
                        editor_open_activity.putString("ActivityIs", "LoginActivity.class");
                        editor_open_activity.apply();

                        pDialog.dismiss();

                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("User Name And Password Created Successfully!")
                                .setContentText("Please login with this username and password!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    // finish removes this screen, and the new-task and clear-task
                                    // flags remove every other activity in the task, so pressing
                                    // back on the login screen does not return to sign-up.
                                    finish();
                                    sweetAlertDialog.dismissWithAnimation();
                                    startActivity(new Intent(CreatUserIdNPasswordActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }).show();

                    }
                }, error -> {
                    // Timeouts, connection failures and HTTP error statuses arrive here; with no
                    // retries configured, the first failure is final.
                    Log.e("CREATEUSERID-->", " -->error  " + error);
                    pDialog.dismiss();
                    new SweetAlertDialog(CreatUserIdNPasswordActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!").show();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Four form fields: the chosen name and password, the resolved student id, and
                // u_flag fixed to "password".
                Map<String, String> params = new HashMap<>();

                params.put("username", userName);
                params.put("password", userNewPass);
                params.put("id", student_id);
                params.put("u_flag", "password");


                // Only the key names are logged, not the values, so the password does not reach
                // logcat.
                Log.e("CREATEUSERID-->", " -->params  " + params.keySet());

                return params;
            }
        };


        // A 12500 ms socket timeout, 0 retries and a backoff multiplier of 0.0 mean the request is
        // tried exactly once and fails if no reply comes within 12.5 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                12500,
                0,
                0.0f);
        stringRequest.setRetryPolicy(policy);

        // Reusing one queue avoids starting new dispatcher threads on every tap of Create.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatcher threads when the screen is destroyed; requests still
            // queued are not processed after this.
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
