/*
 * Lets a user replace a temporary password with a new one and then sends them back to the login
 * screen. onCreate wires the two password fields, their show/hide toggles, focus-driven hint
 * labels and a text watcher that runs validate on every edit of the new password. validate strikes
 * through five rule labels as each rule is met and keeps allDone in step with them. The update
 * button calls updateTempPassword only when both fields are filled and allDone is true. On a reply
 * other than "fail", that call sets the isFirst flag and restarts the login screen with the back
 * stack cleared, and onDestroy stops the shared request queue.
 */
package com.dalnonia.eabacus.teachermodule.addedcode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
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
import com.dalnonia.eabacus.teachermodule.home.LoginActivity;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import lib.mozidev.me.extextview.ExTextView;
import lib.mozidev.me.extextview.StrikeThroughPainting;

public class ResetTempPassActivity  extends AppCompatActivity {
    Animation imageScaleUp, imageScaleDown;
    private EditText edt_TemporaryPassword, edt_TempToNewPassword;
    private TextView text_dummy_hint_UserName, text_dummy_hint_UserNewPassword, text_dummy_hint_UserReNewPassword;
    private TextInputLayout txtInputLayoutName, txtInputLayoutUserNewPassword, txtInputLayoutUserReNewPassword;
    /**
     * Read from the "userName" intent extra and sent as the "username" form field; it stays null
     * if the extra is absent.
     */
    private String uName;
    /**
     * Holds the ISFIRSTTIME preferences file, which is read in onCreate and written with isFirst =
     * true after a successful update.
     */
    SharedPreferences sharedPreferences;

    //VALIDATIONS
    ExTextView validation1TextView, validation2TextView, validation3TextView, validation4TextView, validation5TextView;
    StrikeThroughPainting s1, s2, s3, s4, s5;
    String password;
    TranslateAnimation animation;
    /**
     * Each strikeN records whether validation label N is currently struck through, so validate
     * animates a label only when its rule changes state. allDone is true only while all five flags
     * are set, and the update button depends on it.
     */
    boolean allDone, strike1, strike2, strike3, strike4, strike5;
    /**
     * String.matches must match the whole string, hence the leading and trailing ".*". This
     * pattern needs at least one character that is neither a word character (letter, digit,
     * underscore) nor whitespace, so "abc!" matches and "abc_1" does not.
     */
    String specialCharRegex= ".*[^\\w\\s].*";
    String UpperCaseRegex=".*[A-Z].*";
    String LowerCaseRegex=".*[a-z].*";
    String NumberRegex=".*[0-9].*";
    EditText passwordEditText;
    private FrameLayout passwordCardMain;
    /**
     * Created by the first updateTempPassword call and reused by later ones; onDestroy stops it.
     */
    private RequestQueue MyRequestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_tem_pass_2);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());
        text_dummy_hint_UserName = findViewById(R.id.text_dummy_hint_UserTempPassword);
        text_dummy_hint_UserNewPassword = findViewById(R.id.text_dummy_hint_UserNewPassword);
        txtInputLayoutName = findViewById(R.id.txtInputLayoutUserTempPassword);
        txtInputLayoutUserNewPassword = findViewById(R.id.txtInputLayoutUserNewPassword);
        if (getIntent() != null) {
            uName = getIntent().getStringExtra("userName");
        }
        // The stored user id is read here only to be logged.
        SharedPreferences sharedPref = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        String msTeacherName = sharedPref.getString("SUSER_ID", null);
        Log.e("SUCCESSFULLYADDED", " --> " + msTeacherName);
        sharedPreferences = getSharedPreferences("ISFIRSTTIME",MODE_PRIVATE);
        // isFirst defaults to false when it has never been written; here its value is only logged.
        boolean isFirstTime = sharedPreferences.getBoolean("isFirst", false);
        Log.e("ISFIRSTTIME", "" + isFirstTime);

        //to blocked spaces
        InputFilter filter = new InputFilter() {
            // Applied to both password fields, so whitespace can never enter either password.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any inserted character is whitespace, the whole insertion is rejected by
                // returning "". For example, pasting "ab c" inserts nothing, while typing "abc"
                // returns null, which keeps the input unchanged.
                for (int i = start; i < end; i++) {
                    if (Character.isSpace(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        ((EditText) findViewById(R.id.edt_TemporaryPassword)).setFilters(new InputFilter[]{filter});
        ((EditText) findViewById(R.id.edt_TempToNewPassword)).setFilters(new InputFilter[]{filter});


        validation1TextView = findViewById(R.id.validation1TextView);
        validation2TextView = findViewById(R.id.validation2TextView);
        validation3TextView = findViewById(R.id.validation3TextView);
        validation4TextView = findViewById(R.id.validation4TextView);
        validation5TextView = findViewById(R.id.validation5TextView);

        //create strike painters for the validation text views
        s1 = new StrikeThroughPainting(validation1TextView);
        s2 = new StrikeThroughPainting(validation2TextView);
        s3 = new StrikeThroughPainting(validation3TextView);
        s4 = new StrikeThroughPainting(validation4TextView);
        s5 = new StrikeThroughPainting(validation5TextView);

        //set Color and width of strike
        s1.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s2.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s3.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s4.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);
        s5.cutTextEdge(true).color(ContextCompat.getColor(this, R.color.colorStrike)).strokeWidth(3).mode(0).linePosition(0.7f).totalTime(700);


        //set boolean

        strike1 = strike2 = strike3 = strike4 = strike5 = allDone = false;
        //set variable to regexes
        specialCharRegex= ".*[^\\w\\s].*";
        UpperCaseRegex=".*[A-Z].*";
        NumberRegex=".*[0-9].*";

        // Must run before any validate call, because validate starts the shared animation on each
        // newly met rule; the watcher and button that call validate are registered after this.
        setUpAnimation();



        //user input for new password
        passwordCardMain=findViewById(R.id.passwordCardMain);

        // Cached in fields because the toggles, the text watcher and validate all read these two
        // views.
        edt_TemporaryPassword = findViewById(R.id.edt_TemporaryPassword);
        edt_TempToNewPassword = findViewById(R.id.edt_TempToNewPassword);
        findViewById(R.id.edt_TemporaryPassword).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                            txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                        }
                    }, 100);
                } else if (((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().length() > 0) {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_UserName.setVisibility(View.INVISIBLE);
                }
            }
        });

        findViewById(R.id.edt_TempToNewPassword).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                            txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                        }
                    }, 100);
                } else if (((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().length() > 0) {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_UserNewPassword.setVisibility(View.INVISIBLE);
                }
            }
        });
        findViewById(R.id.imgPasswordTogglnew).setOnClickListener(v -> {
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
        // Toggles masking of the temporary password. A plain TYPE_CLASS_TEXT field is switched to
        // the class|password variation and masked. Any other input type, such as that masked
        // combination, is revealed as plain text. The icon is swapped to match.
        findViewById(R.id.imgPasswordToggleLI).setOnClickListener(v -> {
            if (edt_TemporaryPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_TemporaryPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((ImageView) findViewById(R.id.imgPasswordToggleLI)).setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_TemporaryPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the cursor after the last character once the input type and masking have
                // changed.
                edt_TemporaryPassword.setSelection(edt_TemporaryPassword.getText().toString().length());


            } else {
                edt_TemporaryPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_TemporaryPassword.setTransformationMethod(null);
                ((ImageView) findViewById(R.id.imgPasswordToggleLI)).setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_TemporaryPassword.setSelection(edt_TemporaryPassword.getText().toString().length());

            }
        });
        // This is the same toggle for the new password field, with its own icon. It checks and
        // changes only edt_TempToNewPassword.
        findViewById(R.id.imgPasswordTogglnew).setOnClickListener(v -> {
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
        //Capture changes made in Password Field
        FrameLayout passwordCardMain=findViewById(R.id.passwordCardMain);
        // Every edit of the new password shows the rule card and rechecks all five rules. validate
        // hides the card again once all rules are met, so the card stays open only while some rule
        // fails.
        edt_TempToNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordCardMain.setVisibility(View.VISIBLE);
                validate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This focus listener for the temporary password field also hides the rule card whenever
        // focus enters or leaves this field.
        findViewById(R.id.edt_TemporaryPassword).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordCardMain.setVisibility(View.GONE);
                if (hasFocus) {
                    // When the field gains focus, the custom hint label and hint style are applied
                    // 100 ms later rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                            txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                        }
                    }, 100);
                } else if (((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().length() > 0) {
                    // A field that loses focus but holds text keeps its label visible, so the
                    // entered value stays named.
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    // INVISIBLE rather than GONE keeps the label's space in the layout, so the
                    // fields don't shift when it hides.
                    text_dummy_hint_UserName.setVisibility(View.INVISIBLE);
                }
            }
        });

        // This focus listener for the new password field handles only the hint label; the rule
        // card is driven by the text watcher.
        findViewById(R.id.edt_TempToNewPassword).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                            txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                        }
                    }, 100);
                } else if (((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().length() > 0) {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_UserNewPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Checks run in order: an empty temporary password is flagged first, then an empty new
        // password. Only with both filled are the rules checked, and the request is sent only when
        // all five pass.
        findViewById(R.id.btn_updateTempPass).setOnClickListener(view -> {
            if (((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_TemporaryPassword)).setError("Enter Current Password!");
                findViewById(R.id.edt_TemporaryPassword).requestFocus();
            } else if (((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().toString().length() == 0) {
                ((EditText) findViewById(R.id.edt_TempToNewPassword)).setError("Enter New Password!");
                findViewById(R.id.edt_TempToNewPassword).requestFocus();
            } else {
                // Recomputes allDone from the current text right before sending, so a stale flag
                // from an earlier edit can't let a failing password through.
                validate();
                if(allDone) {
                    updateTempPassword(((EditText) findViewById(R.id.edt_TemporaryPassword)).getText().toString(), ((EditText) findViewById(R.id.edt_TempToNewPassword)).getText().toString(), sharedPreferences.getString("SUSER_ID",null));
                }
            }

        });


    }
    //INITIAL FOR ANIMATION
    void setUpAnimation()
    {
        // Moves a label 75 pixels right in 200 ms. One reverse repeat brings it back, giving a 400
        // ms nudge each time a rule becomes met.
        animation = new TranslateAnimation(0,75,0,0);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);

        imageScaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        imageScaleDown = AnimationUtils.loadAnimation(this, R.anim.scale_down);
    }

    //VALIDATIONS METHOD
    void validate()
    {
        // Surrounding whitespace is trimmed before checking. The length rule needs more than 8
        // characters: "Abcdef1!" (8) fails it, and "Abcdef1!x" (9) passes.
        password = edt_TempToNewPassword.getText().toString().trim();
        //check length of password
        if (password.length()>8)
        {


            if (!strike1) {
                validation1TextView.setTextColor(Color.GRAY);
                s1.strikeThrough();
                validation1TextView.startAnimation(animation);
                strike1 = true;
            }
        }
        else if (strike1){
            // A rule that was met but no longer holds after an edit is unstruck and set back to
            // black without animation, so the labels always reflect the current text.
            validation1TextView.setTextColor(Color.BLACK);
            s1.clearStrikeThrough();
            strike1 = false;
        }

        //check special character
        if(password.matches(specialCharRegex))
        {

            // Each rule block follows the same pattern. When a rule first becomes met, its label
            // turns gray, is struck through and nudged, and its flag is set; while the flag is
            // already set, nothing is redrawn.
            if (!strike2) {
                validation2TextView.setTextColor(Color.GRAY);
                s2.strikeThrough();
                validation2TextView.startAnimation(animation);
                strike2 = true;
            }
        }else if (strike2){
            validation2TextView.setTextColor(Color.BLACK);
            s2.clearStrikeThrough();
            strike2 = false;
        }

        //check if contain one more capital
        if(password.matches(UpperCaseRegex))
        {
            if (!strike3) {
                validation3TextView.setTextColor(Color.GRAY);
                s3.strikeThrough();
                validation3TextView.startAnimation(animation);
                strike3 = true;
            }
        }else if (strike3){
            validation3TextView.setTextColor(Color.BLACK);
            s3.clearStrikeThrough();
            strike3 = false;
        }

        //check if contain one more Number
        if(password.matches(NumberRegex))
        {
            if (!strike4) {
                validation4TextView.setTextColor(Color.GRAY);
                s4.strikeThrough();
                validation4TextView.startAnimation(animation);
                strike4 = true;
            }
        }else if (strike4){
            validation4TextView.setTextColor(Color.BLACK);
            s4.clearStrikeThrough();
            strike4 = false;
        }

        //check if contain one more Lower case letter
        if(password.matches(LowerCaseRegex))
        {
            if (!strike5) {
                validation5TextView.setTextColor(Color.GRAY);
                s5.strikeThrough();
                validation5TextView.startAnimation(animation);
                strike5 = true;
            }
        }else if (strike5){
            validation5TextView.setTextColor(Color.BLACK);
            s5.clearStrikeThrough();
            strike5 = false;
        }

        // Example: "Abcdef1!x" has 9 characters, a symbol "!", an uppercase "A", a digit "1" and
        // lowercase letters, so all five flags are true and allDone becomes true. Removing the "1"
        // unstrikes rule 4 and clears allDone.
        if(strike1 && strike2 && strike3 && strike4 && strike5)
        {
            //all validations successfully
            allDone = true;
            // Hides the rule card once every rule is met, even though the text watcher had just
            // shown it.
            passwordCardMain.setVisibility(View.GONE);
        }
        else if(allDone)
        {
            //validations were met before but the changed password no longer meets them
            allDone = false;
        }
    }
    /**
     * Shows a blocking progress dialog, then posts a reset_password form to the server on the
     * shared queue. Volley calls exactly one of the two listeners, and each of them dismisses the
     * dialog.
     */
    private void updateTempPassword(String tempPass,String newPass,String teacher_name) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        // The dialog can't be dismissed by the user, so the screen stays blocked until a listener
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        StringRequest MyStringRequest = new StringRequest(com.android.volley.Request.Method.POST, URLs.SERVER_URL, response -> {
            //This code is executed if the server responds, whether or not the response contains data.
            //The String 'response' contains the server's response.
            Log.e("RESETPASSWORD-->", " --> " + response);
            // Strips any byte-order-mark characters the server may prefix, so the "fail"
            // comparison below sees only the text.
            String replaceResponce = response.replaceAll("\\uFEFF", "");
            // Only the exact reply "fail" counts as failure; any other text, including an empty
            // reply, is treated as success.
            if (replaceResponce.equals("fail")) {
                Toast.makeText(ResetTempPassActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                new SweetAlertDialog(ResetTempPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease Contact administrator!")
                        .show();
                pDialog.dismiss();
            } else {
                boolean isFirstTime = sharedPreferences.getBoolean("isFirst", false);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Marks the isFirst flag in the ISFIRSTTIME preferences; apply writes it
                // asynchronously.
                editor.putBoolean("isFirst", true);
                editor.apply();
                pDialog.dismiss();
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Password Reset Successfully!")
                        .setContentText("Please login with new password!")
                        .setConfirmText("OK")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            // Closes this screen and starts the login screen. NEW_TASK together
                            // with CLEAR_TASK drops every earlier activity, so Back can't return
                            // to this flow.
                            finish();
                            startActivity(new Intent(ResetTempPassActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        })
                        .show();


            }

        }, new com.android.volley.Response.ErrorListener() {
            // Covers network failures, timeouts and HTTP error statuses. The progress dialog is
            // closed and an error dialog is shown, leaving both fields as they were so the user
            // can retry.
            @Override
            public void onErrorResponse(VolleyError error) {
                //This code is executed if there is an error.
                Log.e("RESETPASSWORD-->", " -->error  " + String.valueOf(error));
                // A network error closes the progress dialog and tells the user, who can press
                // the button again.
                pDialog.dismiss();
                new SweetAlertDialog(ResetTempPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Could not update password.\nPlease check your connection and try again!")
                        .show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as a form-encoded POST body. u_flag selects the server action, and uName
                // may be null if the intent extra was missing.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("u_flag", "reset_password"); //Add the data you'd like to send to the server.
                MyData.put("username", uName); //Add the data you'd like to send to the server.
                MyData.put("temppassword", tempPass); //Add the data you'd like to send to the server.
                MyData.put("newpassword", newPass); //Add the data you'd like to send to the server.
                // Only the field names are logged, so the passwords themselves stay out of the
                // log.
                Log.e("RESETPASSWORD-->", " -->params  " + MyData.keySet());
                return MyData;
            }
        };
        // Uses a 12.5 second timeout with zero retries and no backoff, so a slow or lost reply
        // reaches the error listener once, after 12.5 seconds.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        // The queue is built once and reused by repeated button presses instead of starting a new
        // queue each time.
        if (MyRequestQueue == null) {
            MyRequestQueue = Volley.newRequestQueue(this);//this is the Activity
        }
        MyRequestQueue.add(MyStringRequest);
    }

    @Override
    protected void onDestroy() {
        if (MyRequestQueue != null) {
            // Stops the queue's dispatch threads when the activity ends, so no further requests
            // are processed.
            MyRequestQueue.stop();
        }
        super.onDestroy();
    }
}
