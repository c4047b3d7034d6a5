/*
 * Lets a user replace a temporary password with a new one that must meet five rules: at least
 * eight characters, a symbol, an upper-case letter, a digit and a lower-case letter. Each edit of
 * the new-password field shows the rule card and calls validate, which strikes through or restores
 * each rule's label and keeps the strike flags and allDone in step. The update button checks that
 * both fields are filled and sends the request only when allDone is true. updateTempPassword posts
 * the username from the launching intent with both passwords through a Volley queue that is
 * created on first use. A reply other than "fail" sets the ISFIRSTTIME flag and, once the user
 * confirms, restarts the login screen in a cleared task.
 */
package com.dalnonia.eabacus.studentmodule.signin;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import lib.mozidev.me.extextview.ExTextView;
import lib.mozidev.me.extextview.StrikeThroughPainting;

public class ResetTempPassActivity extends AppCompatActivity {
    private EditText edt_TemporaryPassword;
    /**
     * One flag per rule, true while that rule's label is struck through. validate compares against
     * them, so the strike and shake run only when a rule changes from unmet to met, and the strike
     * is cleared only on the reverse change.
     */
    boolean strike1, strike2, strike3, strike4, strike5;
    private FrameLayout passwordCardMain;
    private EditText edt_TempToNewPassword;
    /**
     * Shake played on a label when its rule becomes met. It is built in setUpAnimation, which must
     * run before the first validate.
     */
    TranslateAnimation animation;
    Animation imageScaleUp, imageScaleDown;
    private TextView text_dummy_hint_TempToNewPassword, text_dummy_hint_TemporaryPassword;
    private TextInputLayout txtInputLayoutTempToNewPassword, txtInputLayoutTemporaryPassword;
    ExTextView validation1TextView, validation2TextView,
            validation3TextView, validation4TextView, validation5TextView;
    StrikeThroughPainting s1, s2, s3, s4, s5;
    SharedPreferences sharedPreferences;
    /**
     * password holds the last trimmed text that validate read. The patterns are used with
     * String.matches, which must match the whole string, hence the leading and trailing .* on
     * each. specialCharRegex accepts any character that is neither a word character nor
     * whitespace, so "abc!" matches but "abc_" does not.
     */
    String password, specialCharRegex = ".*[^\\w\\s].*",
            UpperCaseRegex = ".*[A-Z].*", LowerCaseRegex = ".*[a-z].*", NumberRegex = ".*[0-9].*";
    EditText passwordEditText;
    /**
     * True only while all five strike flags are true; the update button sends the request only
     * then.
     */
    boolean allDone;
    /**
     * Created on the first request and reused for later ones; stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_tem_pass);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());

        findViewById(R.id.imageBack).setOnClickListener(view -> onBackPressed());

        text_dummy_hint_TemporaryPassword = findViewById(R.id.text_dummy_hint_TemporaryPassword);
        txtInputLayoutTemporaryPassword = findViewById(R.id.txtInputLayoutTemporaryPassword);
        text_dummy_hint_TempToNewPassword = findViewById(R.id.text_dummy_hint_TempToNewPassword);
        txtInputLayoutTempToNewPassword = findViewById(R.id.txtInputLayoutTempToNewPassword);

        // Rejects any input containing whitespace
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Returning an empty string drops the whole inserted chunk, so typing or pasting "ab
            // c" inserts nothing at all. Returning null keeps the input as typed. Both password
            // fields share this filter.
            for (int i = start; i < end; i++) {
                if (Character.isSpace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

        EditText ePass = findViewById(R.id.edt_TemporaryPassword);
        ePass.setFilters(new InputFilter[]{filter});

        EditText rpPass = findViewById(R.id.edt_TempToNewPassword);
        rpPass.setFilters(new InputFilter[]{filter});

        // The user id read here is only logged.
        SharedPreferences sharedPrfce = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        final String sSusr_id = sharedPrfce.getString("SUSER_ID", null);
        Log.e("SUCCESSFULLYADDED", " --> " + sSusr_id);

        // isFirst defaults to false when absent; the success path of updateTempPassword sets it to
        // true in this same preferences file.
        sharedPreferences = getSharedPreferences("ISFIRSTTIME", MODE_PRIVATE);
        boolean isFirstTime = sharedPreferences.getBoolean("isFirst", false);
        Log.e("ISFIRSTTIME", isFirstTime + "");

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
        s1.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s2.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s3.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s4.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s5.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        // Rules start unmet, so the first validate call strikes whichever rules the text already
        // meets.
        strike1 = false;
        strike2 = false;
        strike3 = false;
        strike4 = false;
        allDone = false;

        specialCharRegex = ".*[^\\w\\s].*";
        UpperCaseRegex = ".*[A-Z].*";
        NumberRegex = ".*[0-9].*";

        // Must run before any text change reaches validate, which starts this shake on the rule
        // labels.
        setUpAnimation();

        passwordCardMain = findViewById(R.id.passwordCardMain);
        edt_TemporaryPassword = findViewById(R.id.edt_TemporaryPassword);
        edt_TempToNewPassword = findViewById(R.id.edt_TempToNewPassword);
        findViewById(R.id.imgPasswordToggleRP).setOnClickListener(view -> {
            // An input type of exactly TYPE_CLASS_TEXT means the text is currently shown, so this
            // branch masks it; any other type takes the else branch and shows the text.
            if (edt_TempToNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_TempToNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) findViewById(R.id.imgPasswordToggleRP)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_TempToNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                edt_TempToNewPassword.setSelection(edt_TempToNewPassword.getText().toString().length());

            } else {
                edt_TempToNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_TempToNewPassword.setTransformationMethod(null);
                ((ImageView) findViewById(R.id.imgPasswordToggleRP)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_TempToNewPassword.setSelection(edt_TempToNewPassword.getText().toString().length());
            }
        });

        final FrameLayout passwordCardMain = findViewById(R.id.passwordCardMain);
        edt_TempToNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The card is made visible on every edit before validate runs. With allDone
                // already true, a further edit that keeps all five rules met leaves the card
                // visible, because the !allDone guard in validate skips hiding it.
                passwordCardMain.setVisibility(View.VISIBLE);
                validate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Checks run in order: an empty temporary password is flagged first, then an empty new
        // password. Only with both filled does allDone decide between sending the request and
        // showing the pattern error.
        findViewById(R.id.btn_updateTempPass).setOnClickListener(view -> {
            if (((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_TemporaryPassword)).setError("Enter Temporary Password!");
                findViewById(R.id.edt_TemporaryPassword).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_TempToNewPassword)).setError("Enter New Password!");
                findViewById(R.id.edt_TempToNewPassword).requestFocus();
            } else {

                if(allDone)
                    updateTempPassword(((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().toString(),((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().toString(),sharedPreferences.getString("SUSER_ID" , null));
                else
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Hey...!!!").setContentText("Please make sure your entered password is following our password pattern.").show();
            }
        });


        // On focus, the dummy hint appears after a 100 ms delay posted to the current thread's
        // looper. On losing focus, it stays only when the field has text; otherwise it becomes
        // invisible.
        findViewById(R.id.edt_TemporaryPassword).setOnFocusChangeListener((view, isFocused) -> {
            if (isFocused) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_TemporaryPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutTemporaryPassword.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {
                if (((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().length() > 0) {
                    text_dummy_hint_TemporaryPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutTemporaryPassword.setHintTextAppearance(R.style.HintFTextStyle);
                } else {
                    text_dummy_hint_TemporaryPassword.setVisibility(View.INVISIBLE);
                }
            }
        });


        // Same hint handling as the temporary password field, applied to the new-password field.
        findViewById(R.id.edt_TempToNewPassword).setOnFocusChangeListener((view, isFocused) -> {
            if (isFocused) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_TempToNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutTempToNewPassword.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {
                if (((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().length() > 0) {
                    text_dummy_hint_TempToNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutTempToNewPassword.setHintTextAppearance(R.style.HintFTextStyle);
                } else {
                    text_dummy_hint_TempToNewPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    void setUpAnimation() {
        // Moves the view 75 pixels right over 200 ms, then repeats once in reverse, so a label
        // shakes out and back in 400 ms.
        animation = new TranslateAnimation(0, 75, 0, 0);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        imageScaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        imageScaleDown = AnimationUtils.loadAnimation(this, R.anim.scale_down);
    }

    void validate() {
        // The trimmed text is checked, so leading or trailing whitespace would not count toward
        // the length rule.
        password = ((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().toString().trim();

        // Each of the five blocks follows one pattern. When a rule is newly met, the label turns
        // gray, is struck through and shakes. When it is newly unmet, the label turns black again
        // and the strike is cleared. Example: "Abcdefg1" meets the length, upper-case, digit and
        // lower-case rules but not the symbol rule, so allDone stays false until a character such
        // as "!" is added.
        if (password.length() >= 8) {
            if (!strike1) {
                validation1TextView.setTextColor(Color.GRAY);
                s1.strikeThrough();
                validation1TextView.startAnimation(animation);
                strike1 = true;
            }
        } else if (strike1) {
            validation1TextView.setTextColor(Color.BLACK);
            s1.clearStrikeThrough();
            strike1 = false;
        }


        // Met by any character that is not a letter, digit, underscore or whitespace.
        if (password.matches(specialCharRegex)) {
            if (!strike2) {
                validation2TextView.setTextColor(Color.GRAY);
                s2.strikeThrough();
                validation2TextView.startAnimation(animation);
                strike2 = true;
            }
        } else if (strike2) {
            validation2TextView.setTextColor(Color.BLACK);
            s2.clearStrikeThrough();
            strike2 = false;
        }


        // Only the ASCII letters A to Z count; an accented capital does not meet this rule.
        if (password.matches(UpperCaseRegex)) {
            if (!strike3) {
                validation3TextView.setTextColor(Color.GRAY);
                s3.strikeThrough();
                validation3TextView.startAnimation(animation);
                strike3 = true;
            }
        } else if (strike3) {
            validation3TextView.setTextColor(Color.BLACK);
            s3.clearStrikeThrough();
            strike3 = false;
        }


        // Only the ASCII digits 0 to 9 count.
        if (password.matches(NumberRegex)) {
            if (!strike4) {
                validation4TextView.setTextColor(Color.GRAY);
                s4.strikeThrough();
                validation4TextView.startAnimation(animation);
                strike4 = true;
            }
        } else if (strike4) {
            validation4TextView.setTextColor(Color.BLACK);
            s4.clearStrikeThrough();
            strike4 = false;
        }

        // Only the ASCII letters a to z count.
        if (password.matches(LowerCaseRegex)) {
            if (!strike5) {
                validation5TextView.setTextColor(Color.GRAY);
                s5.strikeThrough();
                validation5TextView.startAnimation(animation);
                strike5 = true;
            }
        } else if (strike5) {
            validation5TextView.setTextColor(Color.BLACK);
            s5.clearStrikeThrough();
            strike5 = false;
        }

        // allDone holds only while all five rules hold. The !allDone guard means the card is
        // hidden only when they come to hold together.
        if (strike1 && strike2 && strike3 && strike4 && strike5 && !allDone) {
            allDone = true;
            passwordCardMain.setVisibility(View.GONE);
        } else if (!(strike1 && strike2 && strike3 && strike4 && strike5)) {
            // Any rule becoming unmet clears allDone, which blocks the update button until all
            // five rules hold again.
            allDone = false;
        }
    }








 //********************************************** VOLLEY REQUEST FOR RESET/UPDATING OLD PASSWORD FROM SERVER ********************************************************************

    private void updateTempPassword(final String oldPass, final String newPass, final String s_user_id) {

        // Progress dialog that cannot be cancelled by the user; the fail, success and error paths
        // each dismiss it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(ResetTempPassActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Posts the form fields built in getParams to URLs.SERVER_URL and handles the reply as
        // plain text.
        StringRequest updatePassword = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("RESETPASSWORD-->", " --> " + response);
                    // A byte order mark (U+FEFF) in the reply would make the equality check
                    // against "fail" miss, so every such character is removed first.
                    response = response.replaceAll("\\uFEFF", "");
                    // Only the exact reply "fail" counts as failure; any other text, including an
                    // empty reply, is handled as success.
                    if (response.equals("fail")) {
                        Toast.makeText(ResetTempPassActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        new SweetAlertDialog(ResetTempPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease Contact administrator!").show();
                        pDialog.dismiss();
                    } else {
                        Boolean isFirstTime = sharedPreferences.getBoolean("isFirst",false);
                        SharedPreferences.Editor edtr = sharedPreferences.edit();
                        // Records in ISFIRSTTIME that the reset completed; apply writes the change
                        // asynchronously.
                        edtr.putBoolean("isFirst",true);
                        edtr.apply();
                        pDialog.dismiss();
                        new SweetAlertDialog(ResetTempPassActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Password Reset Successfully!")
                                .setContentText("Please login with new password!")
                                .setConfirmText("OK")
                                .setConfirmClickListener((SweetAlertDialog.OnSweetClickListener) sweetAlertDialog -> {
                                    finish();
                                    sweetAlertDialog.dismiss();
                                    // NEW_TASK together with CLEAR_TASK removes every activity of
                                    // the task, so the back button cannot return here or to
                                    // earlier screens.
                                    startActivity(new Intent(ResetTempPassActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }).show();
                    }

                }, error -> {
            // On a network or server error the dialog is closed and the user is told.
            Log.e("RESETPASSWORD-->", " -->error  " + error);
            pDialog.dismiss();
            new SweetAlertDialog(ResetTempPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\nPlease try again!").show();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                // u_flag selects the server action. The username comes from the USRNAM extra of
                // the launching intent, so the activity must be started with that extra.
                param.put("u_flag", "reset_password");
                param.put("username", getIntent().getStringExtra("USRNAM"));
                param.put("temppassword", oldPass);
                param.put("newpassword", newPass);

                return param;
            }
        };

        // A 12.5 s timeout with zero retries and a backoff multiplier of zero means the request is
        // tried once, and a timeout goes to the error callback.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0f);
        updatePassword.setRetryPolicy(policy);
        // The queue is created once and reused, so repeated button presses share its worker
        // threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ResetTempPassActivity.this);
        }
        requestQueue.add(updatePassword);
    }

    @Override
    protected void onDestroy() {
        // The queue is null when no request was ever sent; otherwise its dispatcher threads are
        // stopped before the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
