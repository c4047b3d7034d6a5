/*
 * Lets a signed-in student change their password. Three whitespace-free fields take the current
 * password, a new one and its repeat, and a card of five rule labels tracks the new password as it
 * is typed. Each change in the new-password field calls validate(), which strikes through or
 * restores each rule label and keeps the shared allDone flag in step with the five strike flags.
 * The Update button reads allDone and the field texts, and calls changePassword() only when every
 * check passes. That call posts the request through a lazily created Volley queue and shows
 * progress, error or success dialogs; a success writes a preference naming the login screen and
 * closes the activity once the dialog is confirmed.
 */
package com.dalnonia.eabacus.studentmodule.signin;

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
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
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

public class ChangePasswordActivity extends AppCompatActivity {
    EditText passwordEditText;
    /**
     * One shared horizontal nudge animation, built in setUpAnimation(), played on whichever rule
     * label has just become satisfied.
     */
    TranslateAnimation animation;
    ExTextView validation1TextView, validation2TextView, validation3TextView, validation4TextView, validation5TextView;
    /**
     * Each painter draws the animated strike line on the label with the same number. Pairs 1 to 5
     * stand for length, special character, upper case, digit and lower case, in the order
     * validate() tests them.
     */
    StrikeThroughPainting strikePainting1, strikePainting2, strikePainting3, strikePainting4, strikePainting5;
    /**
     * strikeN records whether rule N is currently shown as met, so validate() animates only on a
     * change of state. allDone is true exactly while all five are set, as last computed by
     * validate().
     */
    boolean allDone, strike1, strike2, strike3, strike4, strike5;
    /**
     * Each pattern must match the whole string, and the leading and trailing .* make it ask
     * whether at least one such character occurs anywhere; for example "abc1" matches NumberRegex.
     * The special-character class excludes word characters and whitespace, so "_" does not count
     * as special while "!" or "@" does.
     */
    String password, specialCharRegex = ".*[^\\w\\s].*", UpperCaseRegex = ".*[A-Z].*", LowerCaseRegex = ".*[a-z].*", NumberRegex = ".*[0-9].*";

    private FrameLayout passwordCardMain;
    private EditText edt_ChangePassNewPassword, edt_ChangePassReNewPassword;
    private TextInputLayout txtInputLayoutCurrentPassword, txtInputLayoutChangePassNewPassword, txtInputLayoutChangePassReNewPassword;
    private TextView text_dummy_hint_CurrentPassword, text_dummy_hint_ChangePassNewPassword, text_dummy_hint_ChangePassReNewPassword;
    /**
     * Created on the first changePassword() call and reused for later ones; onDestroy() stops it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());

        // The on-screen back arrow goes through the same path as the system back button.
        findViewById(R.id.imagBackArrowCP).setOnClickListener(view -> onBackPressed());

        ////////////////TextViews//////////////////
        text_dummy_hint_CurrentPassword = (TextView) findViewById(R.id.text_dummy_hint_CurrentPassword);
        txtInputLayoutCurrentPassword = (TextInputLayout) findViewById(R.id.txtInputLayoutCurrentPassword);

        text_dummy_hint_ChangePassNewPassword = (TextView) findViewById(R.id.text_dummy_hint_ChangePassNewPassword);
        txtInputLayoutChangePassNewPassword = (TextInputLayout) findViewById(R.id.txtInputLayoutChangePassNewPassword);

        text_dummy_hint_ChangePassReNewPassword = (TextView) findViewById(R.id.text_dummy_hint_ChangePassReNewPassword);
        txtInputLayoutChangePassReNewPassword = (TextInputLayout) findViewById(R.id.txtInputLayoutChangePassReNewPassword);


        validation1TextView = (ExTextView) findViewById(R.id.validation1TextView);
        validation2TextView = (ExTextView) findViewById(R.id.validation2TextView);
        validation3TextView = (ExTextView) findViewById(R.id.validation3TextView);
        validation4TextView = (ExTextView) findViewById(R.id.validation4TextView);
        validation5TextView = (ExTextView) findViewById(R.id.validation5TextView);

        strikePainting1 = new StrikeThroughPainting(validation1TextView);
        strikePainting2 = new StrikeThroughPainting(validation2TextView);
        strikePainting3 = new StrikeThroughPainting(validation3TextView);
        strikePainting4 = new StrikeThroughPainting(validation4TextView);
        strikePainting5 = new StrikeThroughPainting(validation5TextView);

        // All five painters get the same settings: colour colorStrike, stroke width 3, mode 0,
        // line position 0.7f and 700 ms draw time. A change here should be made on every line to
        // keep the rule labels consistent.
        strikePainting1.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        strikePainting2.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        strikePainting3.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        strikePainting4.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        strikePainting5.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);

        // Starts with no rule marked as met, so the first validate() call animates every rule that
        // the initial text satisfies.
        allDone = strike4 = strike3 = strike2 = strike1 = false;
        specialCharRegex = ".*[^\\w\\s].*";
        UpperCaseRegex = ".*[A-Z].*";
        LowerCaseRegex = ".*[a-z].*";
        NumberRegex = ".*[0-9].*";

        // Must run before any text is typed, because validate() starts the animation built here.
        setUpAnimation();

        ////////////////EditText//////////////////
        passwordCardMain = (FrameLayout) findViewById(R.id.passwordCardMain);
        edt_ChangePassNewPassword = (EditText) findViewById(R.id.edt_ChangePassNewPassword);
        edt_ChangePassReNewPassword = (EditText) findViewById(R.id.edt_ChangePassReNewPassword);

        // Rejects any input chunk that contains whitespace
        InputFilter spaceFilter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (Character.isSpace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

        ((EditText) findViewById(R.id.edt_CurrentPassword)).setFilters(new InputFilter[]{spaceFilter});
        ((EditText) findViewById(R.id.edt_ChangePassNewPassword)).setFilters(new InputFilter[]{spaceFilter});
        ((EditText) findViewById(R.id.edt_ChangePassReNewPassword)).setFilters(new InputFilter[]{spaceFilter});

        // Moving to the repeat field hides the rule card, and typing there hides it too; only the
        // new-password field's text watcher brings it back.
        edt_ChangePassReNewPassword.setOnFocusChangeListener((v, hasFocus) -> passwordCardMain.setVisibility(View.GONE));

        edt_ChangePassReNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordCardMain.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((ImageView) findViewById(R.id.imgPasswordToggle)).setOnClickListener(v -> {
            // The field counts as visible only when its input type is exactly TYPE_CLASS_TEXT. Any
            // other value, including the layout's initial one, is treated as hidden and is
            // switched to plain text on tap.
            if (edt_ChangePassNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                // Both the input type and the transformation method are set, and the icon is
                // swapped to match the new state.
                edt_ChangePassNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) findViewById(R.id.imgPasswordToggle)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_ChangePassNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the caret after the last character, so the user keeps typing at the end
                // after the switch.
                edt_ChangePassNewPassword.setSelection(edt_ChangePassNewPassword.getText().toString().length());
            } else {
                edt_ChangePassNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_ChangePassNewPassword.setTransformationMethod(null);
                ((ImageView) findViewById(R.id.imgPasswordToggle)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_ChangePassNewPassword.setSelection(edt_ChangePassNewPassword.getText().toString().length());
            }
        });

        ((ImageView) findViewById(R.id.imgRePasswordToggle)).setOnClickListener(v -> {
            // Same toggle logic as the new-password field, applied to the repeat field and its own
            // icon.
            if (edt_ChangePassReNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_ChangePassReNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) findViewById(R.id.imgRePasswordToggle)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_ChangePassReNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_ChangePassReNewPassword.setSelection(edt_ChangePassReNewPassword.getText().toString().length());
            } else {
                edt_ChangePassReNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_ChangePassReNewPassword.setTransformationMethod(null);
                ((ImageView) findViewById(R.id.imgRePasswordToggle)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_ChangePassReNewPassword.setSelection(edt_ChangePassReNewPassword.getText().toString().length());
            }
        });

        edt_ChangePassNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change shows the rule card and re-runs the checks, so the labels and
                // allDone follow the current text.
                passwordCardMain.setVisibility(View.VISIBLE);
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.btn_Update).setOnClickListener(v -> {

            // Checks run in a fixed order and stop at the first failure, which gets the error
            // message and focus. The order is: empty current password, empty new password, empty
            // repeat, then the rule flag.
            if (((EditText) findViewById(R.id.edt_CurrentPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_CurrentPassword)).setError("Enter User Name");
                findViewById(R.id.edt_CurrentPassword).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_ChangePassNewPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_ChangePassNewPassword)).setError("Enter New Password");
                findViewById(R.id.edt_ChangePassNewPassword).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_ChangePassReNewPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_ChangePassReNewPassword)).setError("Enter Re-Enter New Password");
                findViewById(R.id.edt_ChangePassReNewPassword).requestFocus();
            } else if (allDone) {
                Log.e("DONE ", "DONE");
                // The raw texts are compared before trimming, but changePassword() receives the
                // trimmed values.
                if (((EditText) findViewById(R.id.edt_ChangePassNewPassword)).getText().toString().equals(((EditText) findViewById(R.id.edt_ChangePassReNewPassword)).getText().toString())) {
                    SharedPreferences prefs = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                    Log.e("SUCCESSFULLYADDEDOTP", " --> " + prefs.getString("SUSER_ID", null));
                    // The id sent is the StudentId preference, or "0" when none is stored; the
                    // SUSER_ID value above is only logged.
                    changePassword(((EditText) findViewById(R.id.edt_CurrentPassword)).getText().toString().trim(), ((EditText) findViewById(R.id.edt_ChangePassNewPassword)).getText().toString().trim(), prefs.getString("StudentId", "0"));
                } else {
                    ((EditText) findViewById(R.id.edt_ChangePassNewPassword)).setError("New Password & Re-entered password does not match");
                    findViewById(R.id.edt_ChangePassNewPassword).requestFocus();

                    ((EditText) findViewById(R.id.edt_ChangePassReNewPassword)).setError("New Password & Re-entered password does not match");
                    // Both fields get the mismatch error. The repeat field requests focus last, so
                    // it ends up focused.
                    findViewById(R.id.edt_ChangePassReNewPassword).requestFocus();
                }
            } else {
                Log.e("DONE ", "NOTDONE");
            }
        });

        //////////////onFocusChangeListener////////////////

        findViewById(R.id.edt_CurrentPassword).setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                // The 100 ms delay postpones showing the label and styling the hint until after
                // the focus change has been handled.
                new Handler().postDelayed(() -> {
                    text_dummy_hint_CurrentPassword.setVisibility(View.VISIBLE);
                    // The current-password field uses HintFTextStyle, while the other two fields
                    // use HintTextStyle.
                    txtInputLayoutCurrentPassword.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);

            } else {
                // On losing focus, the label stays when the field has text. When the field is
                // empty it becomes INVISIBLE, which keeps its layout space.
                if (((EditText) findViewById(R.id.edt_CurrentPassword)).getText().length() > 0) {
                    text_dummy_hint_CurrentPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutCurrentPassword.setHintTextAppearance(R.style.HintFTextStyle);

                } else {
                    text_dummy_hint_CurrentPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

        findViewById(R.id.edt_ChangePassNewPassword).setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                new Handler().postDelayed(() -> {
                    text_dummy_hint_ChangePassNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutChangePassNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {
                if (((EditText) findViewById(R.id.edt_ChangePassNewPassword)).getText().length() > 0) {
                    text_dummy_hint_ChangePassNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutChangePassNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_ChangePassNewPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

        findViewById(R.id.edt_ChangePassReNewPassword).setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                new Handler().postDelayed(() -> {
                    text_dummy_hint_ChangePassReNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutChangePassReNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {
                if (((EditText) findViewById(R.id.edt_ChangePassReNewPassword)).getText().length() > 0) {
                    text_dummy_hint_ChangePassReNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutChangePassReNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_ChangePassReNewPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    void setUpAnimation() {
        // Slides the view 75 pixels right over 200 ms. One repeat in REVERSE mode brings it back,
        // so each play lasts 400 ms and ends where it started.
        animation = new TranslateAnimation(0, 75, 0, 0);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        // Loads the scale_up and scale_down animation resources into the fields declared below.
        imageScaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        imageScaleDown = AnimationUtils.loadAnimation(this, R.anim.scale_down);
    }

    Animation imageScaleUp, imageScaleDown;

    /**
     * Sends the change request as a form POST to URLs.SERVER_URL and drives the dialogs from its
     * result. The caller has already checked the fields.
     */
    private void changePassword(String currentPassword, String newPassword, String userIdStored) {
        // Back and outside touches cannot dismiss the progress dialog, so it stays until one of
        // the callbacks below closes it.
        SweetAlertDialog pDialog = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("CHANGEPASSWORD-->", " --> response " + response.replaceAll("\\uFEFF", ""));
                    // The response is compared after removing every U+FEFF character (a byte-order
                    // mark). Only the exact text fail counts as failure; any other body, including
                    // an empty one, is handled as success.
                    if (response.replaceAll("\\uFEFF", "").equals("fail")) {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease Try Again!")
                                .show();
                        pDialog.dismiss();
                    } else {
                        // Stores LoginActivity.class under ActivityIs in OPEN_ACTIVITY before the
                        // success dialog appears, so the value is written even if the user never
                        // confirms.
                        SharedPreferences.Editor prefs = getSharedPreferences("OPEN_ACTIVITY", MODE_PRIVATE).edit();
                        prefs.putString("ActivityIs", "LoginActivity.class");
                        prefs.apply();
                        pDialog.dismiss();
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Password Change Successfully!")
                                .setContentText("Your password has been changed successfully!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismiss();
                                    // Confirming closes the dialog and then the activity.
                                    finish();
                                })
                                .show();
                    }
                },
                error -> {
                    // A network or timeout error closes the progress dialog and tells the user.
                    Log.e("CHANGEPASSWORD-->", " -->error  " + error);
                    pDialog.dismiss();
                    new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!").show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The server tells the action apart by u_flag. The keys newpassword, password and
                // id carry the new password, the current password and the stored student id.
                Map<String, String> params = new HashMap<>();
                params.put("newpassword", newPassword);
                params.put("password", currentPassword);
                params.put("id", userIdStored);
                params.put("u_flag", "change_password");

                // Only the key names are logged, not the password values.
                Log.e("CHANGEPASSWORD-->", " -->params  " + params.keySet());
                return params;
            }
        };

        // Sets a 12.5 s timeout, zero retries and no backoff, so a slow or failed request reaches
        // the error callback once instead of being re-sent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));
        // The queue is built once per activity instance, and later requests join the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ChangePasswordActivity.this);
        }
        requestQueue.add(stringRequest);
    }

    void validate() {
        // The text is trimmed before testing, though the space filter already keeps whitespace out
        // of the field.
        password = edt_ChangePassNewPassword.getText().toString().trim();

        // Each of the five blocks follows one pattern. When a rule newly holds, the label turns
        // grey, is struck and plays the nudge once; when it newly fails, the label goes back to
        // black and the strike is cleared; an unchanged state does nothing. For example,
        // "Abcdefg1" already meets length, upper, digit and lower, so typing "!" flips and
        // animates rule 2 only.
        if (password.length() >= 8) {
            if (!strike1) {
                validation1TextView.setTextColor(Color.GRAY);
                strikePainting1.strikeThrough();
                validation1TextView.startAnimation(animation);
                strike1 = true;
            }
        } else if (strike1) {
            validation1TextView.setTextColor(Color.BLACK);
            strikePainting1.clearStrikeThrough();
            strike1 = false;
        }

        // Rule 2 needs at least one character outside ASCII letters, digits, underscore and
        // whitespace.
        if (password.matches(specialCharRegex)) {
            if (!strike2) {
                validation2TextView.setTextColor(Color.GRAY);
                strikePainting2.strikeThrough();
                validation2TextView.startAnimation(animation);
                strike2 = true;
            }
        } else if (strike2) {
            validation2TextView.setTextColor(Color.BLACK);
            strikePainting2.clearStrikeThrough();
            strike2 = false;
        }

        if (password.matches(UpperCaseRegex)) {
            if (!strike3) {
                validation3TextView.setTextColor(Color.GRAY);
                strikePainting3.strikeThrough();
                validation3TextView.startAnimation(animation);
                strike3 = true;
            }
        } else if (strike3) {
            validation3TextView.setTextColor(Color.BLACK);
            strikePainting3.clearStrikeThrough();
            strike3 = false;
        }

        if (password.matches(NumberRegex)) {
            if (!strike4) {
                validation4TextView.setTextColor(Color.GRAY);
                strikePainting4.strikeThrough();
                validation4TextView.startAnimation(animation);
                strike4 = true;
            }
        } else if (strike4) {
            validation4TextView.setTextColor(Color.BLACK);
            strikePainting4.clearStrikeThrough();
            strike4 = false;
        }

        if (password.matches(LowerCaseRegex)) {
            if (!strike5) {
                validation5TextView.setTextColor(Color.GRAY);
                strikePainting5.strikeThrough();
                validation5TextView.startAnimation(animation);
                strike5 = true;
            }
        } else if (strike5) {
            validation5TextView.setTextColor(Color.BLACK);
            strikePainting5.clearStrikeThrough();
            strike5 = false;
        }


        // With "Abcdefg1!" all five flags are set and allDone becomes true. Deleting the "!"
        // clears strike2 and so clears allDone.
        if (strike1 && strike2 && strike3 && strike4 && strike5) {
            allDone = true;

        } else if (allDone) {
            allDone = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a request was sent; stopping it here halts its dispatchers when
        // the screen goes away.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
