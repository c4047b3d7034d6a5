/*
 * Lets a teacher replace a temporary password with a new one. onCreate sets up three password
 * fields that refuse spaces, floating hint labels, show/hide toggles and a submit button. Each
 * edit of the new-password field runs validate, which strikes through five rule labels as each
 * rule is met and sets allDone once all five hold. The submit handler checks that the fields are
 * filled, that the two new entries match after trimming and that allDone is set, then calls
 * updateTempPassword. That method posts the change with Volley and turns the server's text reply
 * into a dialog, and on success sets isFirst to true and opens LoginActivity.
 */
package com.dalnonia.eabacus.teachermodule.home;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.other.URLs;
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

public class UpdateTempPassActivity extends AppCompatActivity {

    /**
     * Small labels above each field, used as floating hints: shown once the field gains focus or
     * holds text, and made invisible when it is empty and unfocused.
     */
    private TextView text_dummy_hint_UserName, text_dummy_hint_UserNewPassword,
            text_dummy_hint_UserNewREPassword;
    private TextInputLayout txtInputLayoutName, txtInputLayoutUserNewPassword,
            txtInputLayoutUserNewREPassword;
    SharedPreferences sharedPreferences;
    /**
     * True only while all five password rules hold. Only validate sets it to true, and the submit
     * handler requires it before sending.
     */
    boolean allDone;
    /**
     * Created on the first submit and reused after that. It stays null if the user never submits,
     * which is why onDestroy checks it.
     */
    private RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_tem_pass_teacher);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());
        allDone = false;
        // rejects any input that contains a space character
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // If any character in the inserted chunk is whitespace, the whole chunk is dropped,
            // not just that character. Pasting "ab c" inserts nothing, while typing "abc" keeps
            // all three characters because returning null accepts the input unchanged.
            for (int i = start; i < end; i++) {
                if (Character.isSpace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

        ((EditText) findViewById(R.id.edt_TemporaryPassword)).setFilters(new InputFilter[]{filter});

        ((EditText) findViewById(R.id.edt_TempToNewPassword)).setFilters(new InputFilter[]{filter});

        ((EditText) findViewById(R.id.edt_TempToNewREPassword)).setFilters(new InputFilter[]{filter});

        text_dummy_hint_UserName =
                (TextView) findViewById(R.id.text_dummy_hint_UserTempPassword);
        text_dummy_hint_UserNewPassword =
                (TextView) findViewById(R.id.text_dummy_hint_UserNewPassword);
        text_dummy_hint_UserNewREPassword =
                (TextView) findViewById(R.id.text_dummy_hint_UserNewREPassword);

        txtInputLayoutName =
                (TextInputLayout) findViewById(R.id.txtInputLayoutUserTempPassword);
        txtInputLayoutUserNewPassword =
                (TextInputLayout) findViewById(R.id.txtInputLayoutUserNewPassword);
        txtInputLayoutUserNewREPassword =
                (TextInputLayout) findViewById(R.id.txtInputLayoutUserNewREPassword);



        // USER_INFO is read here only to log the stored user id, with "0" when none is stored. The
        // id sent to the server is read later from the ISFIRSTTIME preferences.
        SharedPreferences sp = getSharedPreferences("USER_INFO",
                MODE_PRIVATE);

        Log.e("SUCCESSFULLYADDED", " --> "+
                sp.getString("SUSER_ID", "0"));


        // Shown each time onCreate runs, so the user is reminded to use the temporary password
        // before typing.
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Done")
                .setContentText("Please Use Temporary Password That You Have Received From Administrator!")
                .show();

        // Kept in a field because both the submit handler and the success branch of
        // updateTempPassword use it: one for the SUSER_ID value, the other to store isFirst.
        sharedPreferences = getSharedPreferences("ISFIRSTTIME", MODE_PRIVATE);

        Log.e("ISFIRSTTIME", "" + sharedPreferences.getBoolean("isFirst",false));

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

        // The five painters get identical settings, so every rule label strikes and clears the
        // same way.
        s1.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s2.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s3.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s4.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s5.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);


        allDone = false;
        strike1 = strike2 = strike3 = strike4 = false;
        specialCharRegex = ".*[^\\w\\s].*";
        UpperCaseRegex = ".*[A-Z].*";
        NumberRegex = ".*[0-9].*";
        // Must run before any text change reaches validate, because validate starts this animation
        // on the labels. The TextWatcher is added further down, so that order holds.
        setUpAnimation();



        // The field and the local variable of the same name further down look up the same view by
        // id. The listeners use the local one and validate uses the field.
        this.passwordCardMain = (FrameLayout) findViewById(R.id.passwordCardMain);

        edt_TemporaryPassword = ((EditText) findViewById(R.id.edt_TemporaryPassword));
        edt_TempToNewPassword = ((EditText) findViewById(R.id.edt_TempToNewPassword));
        edt_TempToNewREPassword = ((EditText) findViewById(R.id.edt_TempToNewREPassword));

        findViewById(R.id.edt_TemporaryPassword).setOnFocusChangeListener((view, b) -> {
            if (b) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);

            } else {
                if (((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().length() > 0) {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_UserName.setVisibility(View.INVISIBLE);
                }

            }
        });



        findViewById(R.id.edt_TempToNewPassword).setOnFocusChangeListener((view, b) -> {
            if (b) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);

            } else {
                if (((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().length() > 0) {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_UserNewPassword.setVisibility(View.INVISIBLE);
                }

            }
        });

        findViewById(R.id.imgPasswordTogglnew).setOnClickListener(view -> {
            if (edt_TempToNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_TemporaryPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) findViewById(R.id.imgPasswordTogglnew)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_TemporaryPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_TemporaryPassword.setSelection(edt_TemporaryPassword.getText().toString().length());
            } else {
                edt_TemporaryPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_TemporaryPassword.setTransformationMethod(null);
                ((ImageView) findViewById(R.id.imgPasswordTogglnew)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_TemporaryPassword.setSelection(edt_TemporaryPassword.getText().toString().length());
            }
        });

        // Compares the input type with exactly TYPE_CLASS_TEXT, meaning the text is shown. A field
        // whose type carries the password variation (TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD) is a different value, so a tap on it takes the else branch
        // and reveals the text. The tap after that masks it again.
        findViewById(R.id.imgPasswordTogglnewRE).setOnClickListener(view -> {
            if (edt_TempToNewREPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_TempToNewREPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) findViewById(R.id.imgPasswordTogglnewRE)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_TempToNewREPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the caret back at the end of the text after the type and transformation
                // change, so typing continues where it stopped.
                edt_TempToNewREPassword.setSelection(edt_TempToNewREPassword.getText().toString().length());
            } else {
                edt_TempToNewREPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_TempToNewREPassword.setTransformationMethod(null);
                ((ImageView) findViewById(R.id.imgPasswordTogglnewRE)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_TempToNewREPassword.setSelection(edt_TempToNewREPassword.getText().toString().length());
            }
        });

        // Same show/hide toggle as the re-entry one, for the temporary-password field and its own
        // icon.
        findViewById(R.id.imgPasswordToggleLI).setOnClickListener(view -> {
            if (edt_TemporaryPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_TemporaryPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) findViewById(R.id.imgPasswordToggleLI)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_TemporaryPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_TemporaryPassword.setSelection(edt_TemporaryPassword.getText().toString().length());
            } else {
                edt_TemporaryPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_TemporaryPassword.setTransformationMethod(null);
                ((ImageView) findViewById(R.id.imgPasswordToggleLI)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_TemporaryPassword.setSelection(edt_TemporaryPassword.getText().toString().length());
            }
        });

        // Show/hide toggle for the new-password field. It reads and changes the same field it
        // tests, with the same exact TYPE_CLASS_TEXT comparison as the other toggles.
        findViewById(R.id.imgPasswordTogglnew).setOnClickListener(view -> {
            if (edt_TempToNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_TempToNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) findViewById(R.id.imgPasswordTogglnew)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_TempToNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_TempToNewPassword.setSelection(edt_TempToNewPassword.getText().toString().length());
            } else {
                edt_TempToNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_TempToNewPassword.setTransformationMethod(null);
                ((ImageView) findViewById(R.id.imgPasswordTogglnew)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_TempToNewPassword.setSelection(edt_TempToNewPassword.getText().toString().length());
            }
        });

        FrameLayout passwordCardMain = (FrameLayout) findViewById(R.id.passwordCardMain);

        // Only the new-password field is checked against the rules. The re-entry field is compared
        // with it only on submit.
        edt_TempToNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The rule card is shown on every keystroke before validate runs. validate hides
                // it only on the keystroke where allDone turns true, so later edits leave it
                // visible.
                passwordCardMain.setVisibility(View.VISIBLE);
                validate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Focusing or leaving the temporary-password field hides the rule card. It appears again
        // on the next keystroke in the new-password field.
        findViewById(R.id.edt_TemporaryPassword).setOnFocusChangeListener((view, b) -> {
            passwordCardMain.setVisibility(View.GONE);
            if (b) {
                // The label and the hint style are applied 100 ms after focus arrives, not at
                // once.
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);

            } else {
                // On losing focus the label stays visible while the field holds text. It is made
                // INVISIBLE rather than GONE when the field is empty, so the layout keeps its
                // space.
                if (((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().length() > 0) {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_UserName.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Floating-hint behaviour for the re-entry field, with the same delayed show on focus and
        // the same text check on blur as the other fields.
        findViewById(R.id.edt_TempToNewREPassword).setOnFocusChangeListener((view, b) -> {
            if (b) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserNewREPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewREPassword.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);

            } else {
                if (((EditText) findViewById(R.id.edt_TempToNewREPassword)).getText().length() > 0) {
                    text_dummy_hint_UserNewREPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewREPassword.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_UserNewREPassword.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Floating-hint behaviour for the new-password field. Unlike the temporary-password field,
        // focusing it leaves the rule card as it is.
        findViewById(R.id.edt_TempToNewPassword).setOnFocusChangeListener((view, b) -> {
            if (b) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);

            } else {
                if (((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().length() > 0) {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_UserNewPassword.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Checks run in a fixed order and stop at the first failure: temporary empty, new empty,
        // re-entry empty, new and re-entry not equal after trimming, rules not all met. Only the
        // first failing field gets the error and the focus.
        findViewById(R.id.btn_updateTempPass).setOnClickListener(view -> {

            if (((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_TemporaryPassword)).setError("Enter Current Password!");
                findViewById(R.id.edt_TemporaryPassword).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_TempToNewPassword)).setError("Enter New Password!");
                findViewById(R.id.edt_TempToNewPassword).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_TempToNewREPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_TempToNewREPassword)).setError("Re-Enter New Password!");
                findViewById(R.id.edt_TempToNewREPassword).requestFocus();
            } else {

                EditText editTextconfirmPassword = findViewById(R.id.edt_TempToNewPassword);
                EditText editTextconfirmREPassword = findViewById(R.id.edt_TempToNewREPassword);

                Log.e("EDTPASS"," ALLDONE " + allDone);

                // Both sides are trimmed before comparing. The space filter already keeps spaces
                // out, so only other characters that trim removes could differ.
                boolean matched = editTextconfirmPassword.getText().toString().trim()
                        .equals(editTextconfirmREPassword.getText().toString().trim());

                if (matched) {
                    Log.e("EDTPASS"," MATTCHED " );
                    // allDone is set only by validate, which clears it when a rule fails.
                    if (allDone) {
                        // The passwords are sent untrimmed. The user id is read from the
                        // ISFIRSTTIME preferences with a null default.
                        updateTempPassword(((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().toString(), ((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().toString()
                                , sharedPreferences.getString("SUSER_ID", null));
                    } else {
                        allDone = false;

                        // Reached when the entries match but at least one of the five rules failed
                        // on the latest edit of the new-password field.
                        new SweetAlertDialog(UpdateTempPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Hey!!!")
                                .setContentText("Please make sure your entered\npassword matches with our given conditions.")
                                .show();

                    }


                } else {
                    ((EditText) findViewById(R.id.edt_TempToNewREPassword)).setError("Password and Re-entered password not matched!");
                    findViewById(R.id.edt_TempToNewREPassword).requestFocus();
                    Log.e("EDTPASS"," NOT MATCHED " );
                }
            }

        });
    }


    /**
     * Posts the password change once. Replies other than the four known strings show nothing, and
     * network errors are logged and reported to the user.
     */
    private void updateTempPassword(String TempPass, String ToNewPassword, String userID) {
        Log.e("EDTPASS"," CALLED "  );
        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETBATCHNOS-->", " --> " + response);

            if (response.replaceAll("\\uFEFF", "").equals("false")) {
                new SweetAlertDialog(UpdateTempPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease Check credentials and try again!")
                        .show();
            } else if (response.replaceAll("\\uFEFF", "").equals("User entry dosen't exist")) {
                new SweetAlertDialog(UpdateTempPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("User entry doesn't exist!\nPlease check your temporary password or contact administrator!")
                        .show();
            } else if (response.replaceAll("\\uFEFF", "").equals("This Password Is Already Taken")) {
                new SweetAlertDialog(UpdateTempPassActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Hey...!")
                        .setContentText("This Password Is Already Taken Please Make Another Combination!")
                        .show();
            } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                // The result of this read is not used. The next lines store isFirst as true in the
                // ISFIRSTTIME preferences with apply, which writes in the background.
                sharedPreferences.getBoolean("isFirst", false);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFirst", true);  // Saving boolean - true/false
                editor.apply();


                new SweetAlertDialog(UpdateTempPassActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Password Updated Successfully!")
                        .setContentText("Please login with your new password!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sDialog -> {
                            // The dialog is closed and this activity finished before LoginActivity
                            // opens, so Back from the login screen does not return here.
                            sDialog.dismissWithAnimation();
                            finish();
                            startActivity(new Intent(UpdateTempPassActivity.this
                                    , LoginActivity.class));
                        })
                        .show();

            }
        }, error -> {
            // Reached on network failures, error HTTP statuses and the timeout set below. The
            // dialog asks the user to check the connection.
            Log.e("GETBATCHNOS-->", " -->error  " + String.valueOf(error));
            new SweetAlertDialog(UpdateTempPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Could not update password.\nPlease check your connection and try again!")
                    .show();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "change_password");
                params.put("id", userID);
                params.put("temppassword", TempPass);
                params.put("newpassword", ToNewPassword);
                Log.e("GETBATCHNOS-->", " -->params  " + params.keySet());
                return params;
            }
        };

        // A 12500 ms timeout with 0 retries and a backoff multiplier of 0 means one attempt. If no
        // reply comes within 12.5 s, the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0f));

        // Creating the queue lazily means repeated submits share one queue instead of starting a
        // new one each time.
        if (queue == null) {
            queue = Volley.newRequestQueue(UpdateTempPassActivity.this);
        }
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads when the activity is destroyed. The null check covers
        // the case where no request was ever made.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    TranslateAnimation animation;
    Animation imageScaleUp, imageScaleDown;
    private EditText edt_TemporaryPassword, edt_TempToNewPassword, edt_TempToNewREPassword;

    private FrameLayout passwordCardMain;
    ExTextView validation1TextView, validation2TextView, validation3TextView;
    ExTextView validation4TextView, validation5TextView;
    String password;
    /**
     * Whether each rule label is struck right now. validate strikes, animates or clears a label
     * only when its rule changes state, not on every keystroke.
     */
    boolean strike1, strike2, strike3, strike4, strike5;

    StrikeThroughPainting s1, s2, s3, s4, s5;

    /**
     * Each pattern is used with String.matches, which must match the whole string, so ".*X.*"
     * means "contains at least one X". The special-character rule needs a character that is
     * neither a word character nor whitespace: "ab@" passes, but "ab_" fails because "_" counts as
     * a word character.
     */
    String specialCharRegex = ".*[^\\w\\s].*";
    String UpperCaseRegex = ".*[A-Z].*";
    String LowerCaseRegex = ".*[a-z].*";
    String NumberRegex = ".*[0-9].*";

    void setUpAnimation() {
        // Moves the label 75 px to the right over 200 ms, then plays it once more in reverse. The
        // result is a 400 ms nudge out and back each time a rule becomes met.
        animation = new TranslateAnimation(0, 75, 0, 0);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);

        imageScaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        imageScaleDown = AnimationUtils.loadAnimation(this, R.anim.scale_down);

    }

    /**
     * Trims the new password, then updates each of the five labels in turn. allDone is worked out
     * at the end from all five flags.
     */
    void validate() {//---validating password text
        password = edt_TempToNewPassword.getText().toString().trim();
        // Length must be greater than 8, so at least 9 characters after trimming. "Abcdef1!" (8
        // characters) fails, while "Abcdef1!x" (9) passes.
        if (password.length() > 8) { //---validation#1
            if (!strike1) {
                validation1TextView.setTextColor(Color.GRAY);
                s1.strikeThrough();
                validation1TextView.startAnimation(animation);
                strike1 = true;
            }
        } else {
            // Clearing turns the text black and removes the strike, but plays no animation. Only
            // newly met rules are animated.
            if (strike1) {
                validation1TextView.setTextColor(Color.BLACK);
                s1.clearStrikeThrough();
                strike1 = false;
            }
        }
        // Passes when the password contains at least one character that is neither a word
        // character nor whitespace.
        if (password.matches(specialCharRegex)) {//---validation#2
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
        // Passes when the password contains at least one ASCII capital letter from A to Z.
        // Accented capitals do not count.
        if (password.matches(UpperCaseRegex)) {//---validation#3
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
        // Passes when the password contains at least one ASCII digit.
        if (password.matches(NumberRegex)) {//---validation#4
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

        // Passes when the password contains at least one ASCII lowercase letter. It is the fifth
        // rule even though its regex field is not set again in onCreate.
        if (password.matches(LowerCaseRegex)) {//---validation#5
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

        // "Abacus#12x" meets all five rules: length 10, a "#", the capital "A", digits and
        // lowercase letters. Its first full pass sets allDone and hides the rule card.
        if (strike1 && strike2 && strike3 && strike4 && strike5) {
            if (!allDone) {
                allDone = true;
                passwordCardMain.setVisibility(View.GONE);
            }

        } else {
            // Any failing rule clears allDone. If all rules are met again later, the card is
            // hidden once more on that keystroke.
            allDone = false;
        }
    }
}
