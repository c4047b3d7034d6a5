/*
 * Runs one page of a four-step sign-up wizard, and the CURRENT_STEP_POSITION_KEY argument decides
 * which page: 0 shows student details, 1 father, 2 mother, and 3 unit center, teacher, batch, fees
 * and account. On Next, pages 0 to 2 validate their fields, save them into the "INFO" preferences,
 * and store a JSON string (JSON_S, JSON_F, JSON_M) in the "JSON" preferences so the final submit
 * can read them back. The mother page only advances after a six-digit code is confirmed by the
 * server in an OTP dialog. The last page fills its spinners through a chain of POST requests (unit
 * centers, then teachers and fee plans, then batches, plan types, class types and fees), and
 * Complete writes JSON_O and posts every section as one insert. All requests go to URLs.SERVER_URL
 * through one static Volley queue, and JSON replies are parsed from their first '{'.
 */
package com.dalnonia.eabacus.studentmodule.signup.stepper.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.other.customedittext.CustomEditText;
import com.dalnonia.eabacus.studentmodule.other.customedittext.DrawableClickListener;
import com.dalnonia.eabacus.studentmodule.signup.activities.RegistrationSuccessfullActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.mozidev.me.extextview.ExTextView;
import lib.mozidev.me.extextview.StrikeThroughPainting;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpPagesFragment extends Fragment implements Step, BlockingStep {
    /**
     * Argument key holding this page's step index. Values 0 to 3 choose which section onCreateView
     * reveals and which branch onNextClicked and onBackClicked take, and an absent key reads as 0
     * through getInt's default.
     */
    private static final String CURRENT_STEP_POSITION_KEY = "CURRENT_STEP_POSITION_KEY";
    private CheckBox checkBox_TAndC;
    /**
     * Input fields for all four sections are looked up in the one inflated layout regardless of
     * step, so fields of hidden sections still exist and still receive the listeners wired in
     * onCreateView and initViews.
     */
    private EditText edt_StudentName, edt_StudentEmail, edt_StudentMob,
            edt_StudentDOB, edt_StudentClass, edt_StudentHAddress, edt_MotherName,
            edt_MotherMob, edt_MotherLandLine, edt_MotherOccupation,
            edt_FatherName, edt_FatherMob, edt_FatherLandLine,
            edt_FatherOccupation, edt_StudentSchoolAddress, edt_StudentSchoolName,
            edt_UserName, edt_UserNewPassword, edt_UserReNewPassword, mEt1, mEt2, mEt3, mEt4, mEt5, mEt6;
    /**
     * These three date fields are CustomEditText so that a tap on their right-hand drawable can be
     * caught; initViews uses it to fill in "NA" instead of a picked date.
     */
    private CustomEditText edt_FatherDOB, edt_MotherDOB, edt_AnniversaryDate;
    /**
     * Label-to-value maps filled from server replies: hashMap_1 maps batch name to batch_id,
     * hashMap_2 unit center name to id, hashMap_3 full teacher name to id, while hashMap_4,
     * hashMap_5 and hashMap_6 map plan names, plan types and class types to themselves. A repeated
     * label keeps only the last value, and nothing removes entries, so labels from an earlier
     * fetch still resolve after a refetch.
     */
    final HashMap<String, String> hashMap_1 = new HashMap<String, String>();
    final HashMap<String, String> hashMap_2 = new HashMap<String, String>();
    final HashMap<String, String> hashMap_3 = new HashMap<String, String>();
    final HashMap<String, String> hashMap_4 = new HashMap<String, String>();
    final HashMap<String, String> hashMap_5 = new HashMap<String, String>();
    final HashMap<String, String> hashMap_6 = new HashMap<String, String>();
    /**
     * Floating hint labels shown above a field once it has focus or text, error labels (the txt_
     * names) under the fields, the three sibling counter labels (integer_number, _1, _2), and
     * selectedItems, which shows the chosen unit center name.
     */
    private TextView text_dummy_hint_StudentName, text_dummy_hint_StudentEmail, text_dummy_hint_StudentHAddress,
            text_dummy_hint_StudentMob, text_dummy_hint_StudentDOB, text_dummy_hint_StudentClass,
            text_dummy_hint_AnniversaryDate, text_dummy_hint_StudentSchoolName, text_dummy_hint_StudentSchoolAddress,
            text_dummy_hint_MotherName, text_dummy_hint_MotherDOB, text_dummy_hint_MotherMob,
            text_dummy_hint_MotherLandLine, text_dummy_hint_Occupation, integer_number, integer_number_1,
            integer_number_2, text_dummy_hint_FatherName, text_dummy_hint_FatherDOB, text_dummy_hint_FatherMob,
            text_dummy_hint_FatherLandLine, text_dummy_hint_FatherOccupation,
            txt_StudentName, txt_StudentEmail, txt_StudentMob, txt_StudentHAddress, txt_StudentClass,
            txt_MotherName, txt_MotherMob, txt_MotherLandLine, txt_MotherOccupation, txt_StudentSchoolName,
            txt_StudentSchoolAddress, txt_FatherName, txt_FatherMob, txt_FatherLandLine, txt_FatherOccupation,
            selectedItems, text_dummy_hint_UserName, text_dummy_hint_UserNewPassword, text_dummy_hint_UserReNewPassword;
    /**
     * Text input layouts whose hint style is switched together with the matching floating hint
     * label, so the built-in hint and the extra label change appearance at the same time.
     */
    private TextInputLayout txtInputLayoutName, txtInputLayoutFName, txtInputLayoutFOccupation, txtInputLayoutMName,
            txtInputLayoutMDOB, txtInputLayoutMMob, txtInputLayoutMLandline, txtInputLayoutMOccupation,
            txtInputLayoutAnniversary_Date, txtInputLayoutEmail, txtInputLayoutMobile, txtInputLayoutFMob,
            txtInputLayoutDOB, txtInputLayoutFDOB, txtInputLayoutLandLine, txtInputLayoutHAddress,
            txtInputLayoutClass, txtInputLayoutSchoolName, txtInputLayoutSchoolAddress,
            txtInputLayoutUserNewPassword, txtInputLayoutUserReNewPassword;
    /**
     * strike1 to strike5 record whether each of the five password rules currently holds, so
     * validate() only repaints a label when its rule flips and onCompleteClicked can demand all
     * five. The onFocus flags record, for the mother section, whether a field has focus or text,
     * and are also mirrored into INFO.
     */
    private boolean strike1, strike2, strike3, strike4, strike5, allDone,
            onFocusMName, onFocusMDOB, onFocusMMob, onFocusMLandline, onFocusMOccu, onFocusAnni;
    /**
     * One strike-through painter per password rule label; validate() pairs s1 with the length
     * rule, s2 with special characters, s3 with upper case, s4 with digits and s5 with lower case.
     */
    private StrikeThroughPainting s1, s2, s3, s4, s5;
    private ExTextView validation1TextView, validation2TextView, validation3TextView, validation4TextView, validation5TextView;
    private LinearLayout selectLayoutBoy, selectLayoutGirl;
    /**
     * Password rule patterns, each true when at least one character of its class appears anywhere;
     * String.matches must cover the whole text, hence the leading and trailing ".*". The special
     * class is anything neither a word character (letter, digit, underscore) nor whitespace, so
     * "_" does not count while "@" or "#" do.
     */
    private String specialCharRegex = ".*[^\\w\\s].*",
            UpperCaseRegex = ".*[A-Z].*",
            LowerCaseRegex = ".*[a-z].*",
            NumberRegex = ".*[0-9].*";
    /**
     * Searchable unit-center picker. It stays null until getUnitCenters parses a reply, and the
     * unit-center row's click handler uses that null to offer a retry instead of opening an empty
     * picker.
     */
    private SpinnerDialog spinnerDialog;
    private ScrollView scrollViewParent;
    /**
     * Shared nudge animation started on a rule label when its rule becomes met; built once in
     * setUpAnimation before the first validate() call.
     */
    private TranslateAnimation animation;
    /**
     * Shortcut buttons that fill one or more parent or school fields with "NA" or a placeholder
     * name, wired at the end of initViews.
     */
    private ImageView imageMMobileToggleNA, imageFMobileToggleNA, imageFLandlineToggleNA, imageMLandLineToggleNA,
            imageMOccuToggleNA, imageFOccuToggleNA, imageSchoolAddToggleNA;
    private TextView imageMNameToggleNA, imageFNameToggleNA;
    /**
     * Card listing the password rules; every edit of the new password field makes it visible.
     */
    private FrameLayout passwordCardMain;
    Spinner spinner_1, spinner_2, spinner_3;
    /**
     * Backing lists for the spinners. spinner2, spinner3 and the three fee lists carry a prompt at
     * index 0, so spinner position p matches server row p-1, while spinner1 (unit centers) has no
     * prompt and its positions match server rows. The fetch methods mostly replace these lists
     * with new objects and bind new adapters rather than reusing the old ones.
     */
    ArrayList<String> spinner1 = new ArrayList<String>();
    List<String> spinner2 = new ArrayList<String>();
    List<String> spinner3 = new ArrayList<String>();
    List<String> spinnerFeePlan = new ArrayList<String>();
    List<String> spinnerFeePlansType = new ArrayList<String>();
    List<String> spinnerClassType = new ArrayList<String>();
    /**
     * Current picks. The ids selectedUnitCenter, selectedBatch and selectedTeacherId start as "0"
     * and are what get submitted; the labels unitCenter, batch and teacherName start as prompt
     * texts, and onNextClicked and onCompleteClicked treat a label still equal to its prompt as
     * nothing chosen.
     */
    String selectedUnitCenter = "0", selectedBatch = "0", selectedFeePlan, selectedFeePlanId,
            selectedFeePlanTypeId, selectedFeePlanType, selectedClassTypeId, selectedClassType,
            selectedTeacherId = "0", selectedTeacher = "Instructor Name", unitCenter = "Select Unit Center",
            batch = "Select Batch Name", teacherName = "Select Teacher Name";
    private View view;
    private boolean selectBoy = true;
    /**
     * Static, so every instance of this fragment, and so every page of the wizard, sends through
     * one Volley queue; created lazily by getRequestQueue.
     */
    private static RequestQueue requestQueue;
    /**
     * One calendar shared by all four date pickers: each picker opens on the last date chosen in
     * any of them, and each OnDateSetListener writes into it before updateLabel formats it.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    private TextView txt_kitFee, txt_tutionFee;
    private Spinner spinner_FeePlan, spinner_FeePlanTypes, spinner_ClassTypes;
    String feePlanName = "Select Fee Plans", feePlanNamea = "Select Fee Plan Type", feePlanNameaa = "Select Class Type";
    /**
     * idToSubmit is the fee row id filled by getFees and submitted as fee_plan_id, "0" until fees
     * are fetched. varKitNEn and vartutFee keep the last fee texts, with "--" meaning none fetched
     * yet.
     */
    private String idToSubmit = "0", varKitNEn = "--", vartutFee = "--";
    /**
     * Becomes true once getUnitCenters has loaded at least one unit center; initSpinner then skips
     * the fetch if it runs again on this instance.
     */
    private boolean called = false;

    /**
     * Inflates the shared layout, reveals the section for this step, wires the unit-center row,
     * runs the init helpers and restores floating hints from the INFO preferences, then attaches
     * the mother-section watchers. The hint restore and the watchers use views that initViews and
     * initCreateUNPSec look up, so they must come after those calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.steps, container, false);
        view = v;
        // Label for the chosen unit center; the SpinnerDialog callback in getUnitCenters writes
        // the picked name here.
        selectedItems = v.findViewById(R.id.txt);
        RelativeLayout rltbUnitCen = v.findViewById(R.id.rltbUnitCen);
        txt_kitFee = v.findViewById(R.id.txt_kitFee);
        txt_tutionFee = v.findViewById(R.id.txt_tutionFee);
        // When the view is recreated on the same fragment instance, this puts back the fee texts
        // that getFees already fetched, instead of leaving the layout's defaults.
        if (!varKitNEn.equals("--")) {
            txt_kitFee.setText(varKitNEn);
        }
        if (!vartutFee.equals("--")) {
            txt_tutionFee.setText(vartutFee);
        }
        // Tapping the unit-center row opens the searchable picker, or, when the list never loaded,
        // a warning whose Retry refetches. The retry passes the field view, which points at this
        // same inflated layout.
        rltbUnitCen.setOnClickListener(clickedView -> {
            if (spinnerDialog == null) {
                SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Something Went Wrong!")
                        .setContentText("Please retry!")
                        .setConfirmText("Retry")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            getUnitCenters(view);
                        });
                errorDialog.show();
            } else {
                spinnerDialog.showSpinerDialog();
            }
        });
        imageSchoolAddToggleNA = v.findViewById(R.id.imageSchoolAddToggleNA);
        imageFNameToggleNA = v.findViewById(R.id.imageFNameToggleNA);
        imageMOccuToggleNA = v.findViewById(R.id.imageMOccuToggleNA);
        imageFOccuToggleNA = v.findViewById(R.id.imageFOccuToggleNA);
        imageFMobileToggleNA = v.findViewById(R.id.imageFMobileToggleNA);
        imageMLandLineToggleNA = v.findViewById(R.id.imageMLandLineToggleNA);
        imageFLandlineToggleNA = v.findViewById(R.id.imageFLandlineToggleNA);
        imageMMobileToggleNA = v.findViewById(R.id.imageMMobileToggleNA);
        imageMNameToggleNA = v.findViewById(R.id.imageMNameToggleNA);
        LinearLayout studentDetails = v.findViewById(R.id.linearStudentDetails);
        LinearLayout fatherDetail = v.findViewById(R.id.linearFatherDetails);
        LinearLayout motherDetail = v.findViewById(R.id.linearMotherDetails);
        LinearLayout batchDetail = v.findViewById(R.id.linearBatchDetails);
        scrollViewParent = v.findViewById(R.id.scrollViewParent);
        // Only the section for this step is made visible here; the others keep whatever visibility
        // the layout gives them. Only step 3 prepares the spinners, so the unit-center request is
        // sent only on that page.
        if (getArguments() != null) {
            if (getArguments().getInt(CURRENT_STEP_POSITION_KEY, 0) == 0) {
                studentDetails.setVisibility(View.VISIBLE);
            } else if (getArguments().getInt(CURRENT_STEP_POSITION_KEY, 0) == 1) {
                fatherDetail.setVisibility(View.VISIBLE);
            } else if (getArguments().getInt(CURRENT_STEP_POSITION_KEY, 0) == 2) {
                motherDetail.setVisibility(View.VISIBLE);
            } else if (getArguments().getInt(CURRENT_STEP_POSITION_KEY, 0) == 3) {
                batchDetail.setVisibility(View.VISIBLE);
                initSpinner(v);
            }
        }
        // init wires the sibling counters and gender choice, initDateVals the four date pickers,
        // initViews most fields with their listeners, and initCreateUNPSec the account fields and
        // password rules; everything below relies on views these calls assign.
        init(v);//sibling
        initDateVals(v);// all date setValues()
        initViews(v);// all views are initialize here
        initCreateUNPSec(v);
        // Restores hint visibility from INFO: the "NONE" default means the key was never written,
        // so the hint stays invisible, while any stored value shows the hint and switches the
        // layout's hint style. Only hints are toggled here; no field text is filled from the
        // preferences.
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        if (sharedPreferences.getString("email", "NONE").equals("NONE")) {
            text_dummy_hint_StudentEmail.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_StudentEmail.setVisibility(View.VISIBLE);
            txtInputLayoutEmail.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("student_name", "NONE").equals("NONE")) {
            text_dummy_hint_StudentName.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_StudentName.setVisibility(View.VISIBLE);
            txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("student_phone", "NONE").equals("NONE")) {
            text_dummy_hint_StudentMob.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_StudentMob.setVisibility(View.VISIBLE);
            txtInputLayoutMobile.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("student_dob", "NONE").equals("NONE")) {
            text_dummy_hint_StudentDOB.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
            txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("home_address", "NONE").equals("NONE")) {
            text_dummy_hint_StudentHAddress.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_StudentHAddress.setVisibility(View.VISIBLE);
            txtInputLayoutHAddress.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("class", "NONE").equals("NONE")) {
            text_dummy_hint_StudentClass.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_StudentClass.setVisibility(View.VISIBLE);
            txtInputLayoutClass.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("school_name", "NONE").equals("NONE")) {
            text_dummy_hint_StudentSchoolName.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_StudentSchoolName.setVisibility(View.VISIBLE);
            txtInputLayoutSchoolName.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("school_address", "NONE").equals("NONE")) {
            text_dummy_hint_StudentSchoolAddress.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_StudentSchoolAddress.setVisibility(View.VISIBLE);
            txtInputLayoutSchoolAddress.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("father_mobile", "NONE").equals("NONE")) {
            text_dummy_hint_FatherMob.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_FatherMob.setVisibility(View.VISIBLE);
            txtInputLayoutFMob.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("father_dob", "NONE").equals("NONE")) {
            text_dummy_hint_FatherDOB.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
            txtInputLayoutFDOB.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("father_landline", "NONE").equals("NONE")) {
            text_dummy_hint_FatherLandLine.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_FatherLandLine.setVisibility(View.VISIBLE);
            txtInputLayoutLandLine.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("father_occupation", "NONE").equals("NONE")) {
            text_dummy_hint_FatherOccupation.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_FatherOccupation.setVisibility(View.VISIBLE);
            txtInputLayoutFOccupation.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("mother_phone", "NONE").equals("NONE")) {
            text_dummy_hint_MotherMob.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_MotherMob.setVisibility(View.VISIBLE);
            txtInputLayoutMMob.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("mother_dob", "NONE").equals("NONE")) {
            text_dummy_hint_MotherDOB.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
            txtInputLayoutMDOB.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("mother_landline", "NONE").equals("NONE")) {
            text_dummy_hint_MotherLandLine.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_MotherLandLine.setVisibility(View.VISIBLE);
            txtInputLayoutMLandline.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sharedPreferences.getString("mother_occupation", "NONE").equals("NONE")) {
            text_dummy_hint_Occupation.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_Occupation.setVisibility(View.VISIBLE);
            // Mother-section keys switch to HintMTextStyle, where the student and father keys
            // above use HintTextStyle.
            txtInputLayoutMOccupation.setHintTextAppearance(R.style.HintMTextStyle);
        }
        // The anniversary key also counts a stored empty string as unset, because the watcher
        // below writes "" when the field is cleared.
        if (sharedPreferences.getString("anniversary_date", "NONE").equals("NONE") || sharedPreferences.getString("anniversary_date", "NONE").length() == 0) {
            text_dummy_hint_AnniversaryDate.setVisibility(View.INVISIBLE);
        } else {
            text_dummy_hint_AnniversaryDate.setVisibility(View.VISIBLE);
            txtInputLayoutAnniversary_Date.setHintTextAppearance(R.style.HintMTextStyle);
        }
        // Mother-section watchers save the trimmed text to INFO on every keystroke, under the same
        // keys nextStepCall writes later, then show the hint while the stored value is non-empty.
        // Reading the value back right after apply() works because apply updates the in-memory
        // preferences immediately and only defers the disk write.
        edt_MotherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mother_name", edt_MotherName.getText().toString().trim());
                editor.apply();
                if (sharedPreferences.getString("mother_name", "NONE").equals("NONE") || sharedPreferences.getString("mother_name", "NONE").length() == 0) {
                    text_dummy_hint_MotherName.setVisibility(View.INVISIBLE);
                } else {
                    text_dummy_hint_MotherName.setVisibility(View.VISIBLE);
                    txtInputLayoutMName.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same save-and-hint pattern for the mother's mobile under "mother_phone"; the "NA"
        // shortcut's setText also passes through here and stores "NA".
        edt_MotherMob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mother_phone", edt_MotherMob.getText().toString().trim());
                editor.apply();
                if (sharedPreferences.getString("mother_phone", "NONE").equals("NONE") || sharedPreferences.getString("mother_phone", "NONE").length() == 0) {
                    text_dummy_hint_MotherMob.setVisibility(View.INVISIBLE);
                } else {
                    text_dummy_hint_MotherMob.setVisibility(View.VISIBLE);
                    txtInputLayoutMMob.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mother DOB is saved under "mother_dob" whether the text came from the date picker, from
        // the drawable "NA" action or from the single-father shortcut, since each of them calls
        // setText.
        edt_MotherDOB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mother_dob", edt_MotherDOB.getText().toString().trim());
                editor.apply();
                if (sharedPreferences.getString("mother_dob", "NONE").equals("NONE") || sharedPreferences.getString("mother_dob", "NONE").length() == 0) {
                    text_dummy_hint_MotherDOB.setVisibility(View.INVISIBLE);
                } else {
                    text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutMDOB.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mother landline under "mother_landline", restored on the next onCreateView by the hint
        // checks above.
        edt_MotherLandLine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mother_landline", edt_MotherLandLine.getText().toString().trim());
                editor.apply();
                if (sharedPreferences.getString("mother_landline", "NONE").equals("NONE") || sharedPreferences.getString("mother_landline", "NONE").length() == 0) {
                    text_dummy_hint_MotherLandLine.setVisibility(View.INVISIBLE);
                } else {
                    text_dummy_hint_MotherLandLine.setVisibility(View.VISIBLE);
                    txtInputLayoutMLandline.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Mother occupation under "mother_occupation", sharing the hint label
        // text_dummy_hint_Occupation used by the restore code above.
        edt_MotherOccupation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("mother_occupation", edt_MotherOccupation.getText().toString().trim());
                editor.apply();
                if (sharedPreferences.getString("mother_occupation", "NONE").equals("NONE") || sharedPreferences.getString("mother_occupation", "NONE").length() == 0) {
                    text_dummy_hint_Occupation.setVisibility(View.INVISIBLE);
                } else {
                    text_dummy_hint_Occupation.setVisibility(View.VISIBLE);
                    txtInputLayoutMOccupation.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Anniversary date under "anniversary_date"; clearing the field stores "", which the
        // restore check above treats as unset.
        edt_AnniversaryDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("anniversary_date", edt_AnniversaryDate.getText().toString().trim());
                editor.apply();
                if (sharedPreferences.getString("anniversary_date", "NONE").equals("NONE") || sharedPreferences.getString("anniversary_date", "NONE").length() == 0) {
                    text_dummy_hint_AnniversaryDate.setVisibility(View.INVISIBLE);
                } else {
                    text_dummy_hint_AnniversaryDate.setVisibility(View.VISIBLE);
                    txtInputLayoutAnniversary_Date.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return v;
    }

    /**
     * Sets up the account section: a whitespace filter on the user name and both password fields,
     * strike-through painters for the five rule labels, show/hide toggles for both password
     * fields, the user-name length message and focus-driven hints. It ends with one validate()
     * call so the rule labels match any text already present.
     */
    private void initCreateUNPSec(View v) {
        passwordCardMain = v.findViewById(R.id.passwordCardMain);
        edt_UserName = v.findViewById(R.id.edt_UserName);
        edt_UserNewPassword = v.findViewById(R.id.edt_UserNewPassword);
        edt_UserReNewPassword = v.findViewById(R.id.edt_UserReNewPassword);
        // Rejects any input containing whitespace
        InputFilter filter = (cs, start, end, spanned, dstart, dend) -> {
            // Only the inserted range start..end is scanned. Returning "" drops that whole
            // insertion, so pasting "ab c" adds nothing at all rather than "abc", while null keeps
            // the input as typed. Character.isSpace is true only for space, tab, newline, form
            // feed and carriage return.
            for (int i = start; i < end; i++) {
                if (Character.isSpace(cs.charAt(i))) {
                    return "";
                }
            }
            return null;
        };
        // One filter instance serves all three fields because it keeps no state between calls.
        edt_UserName.setFilters(new InputFilter[]{filter});
        edt_UserNewPassword.setFilters(new InputFilter[]{filter});
        edt_UserReNewPassword.setFilters(new InputFilter[]{filter});
        text_dummy_hint_UserName = v.findViewById(R.id.text_dummy_hint_UserName);
        text_dummy_hint_UserNewPassword = v.findViewById(R.id.text_dummy_hint_UserNewPassword);
        text_dummy_hint_UserReNewPassword = v.findViewById(R.id.text_dummy_hint_UserReNewPassword);
        txtInputLayoutName = v.findViewById(R.id.txtInputLayoutUserName);
        txtInputLayoutUserNewPassword = v.findViewById(R.id.txtInputLayoutUserNewPassword);
        txtInputLayoutUserReNewPassword = v.findViewById(R.id.txtInputLayoutUserReNewPassword);
        validation1TextView = v.findViewById(R.id.validation1TextView);
        validation2TextView = v.findViewById(R.id.validation2TextView);
        validation3TextView = v.findViewById(R.id.validation3TextView);
        validation4TextView = v.findViewById(R.id.validation4TextView);
        validation5TextView = v.findViewById(R.id.validation5TextView);
        s1 = new StrikeThroughPainting(validation1TextView);
        s2 = new StrikeThroughPainting(validation2TextView);
        s3 = new StrikeThroughPainting(validation3TextView);
        s4 = new StrikeThroughPainting(validation4TextView);
        s5 = new StrikeThroughPainting(validation5TextView);
        // All five painters get identical settings, so a met or broken rule looks the same on
        // every label.
        s1.cutTextEdge(true)
                .color(ContextCompat.getColor(requireActivity(), R.color.colorStrike))
                .strokeWidth(3)
                .mode(0)
                .linePosition(0.7f)
                .totalTime(700);
        s2.cutTextEdge(true)
                .color(ContextCompat.getColor(requireActivity(), R.color.colorStrike))
                .strokeWidth(3)
                .mode(0)
                .linePosition(0.7f)
                .totalTime(700);
        s3.cutTextEdge(true)
                .color(ContextCompat.getColor(requireActivity(), R.color.colorStrike))
                .strokeWidth(3)
                .mode(0)
                .linePosition(0.7f)
                .totalTime(700);
        s4.cutTextEdge(true)
                .color(ContextCompat.getColor(requireActivity(), R.color.colorStrike))
                .strokeWidth(3)
                .mode(0)
                .linePosition(0.7f)
                .totalTime(700);
        s5.cutTextEdge(true)
                .color(ContextCompat.getColor(requireActivity(), R.color.colorStrike))
                .strokeWidth(3)
                .mode(0)
                .linePosition(0.7f)
                .totalTime(700);
        // Clears strike1 to strike4 and allDone so the first validate() call paints the labels
        // from a known state.
        allDone = strike4 = strike3 = strike2 = strike1 = false;
        specialCharRegex = ".*[^\\w\\s].*";
        UpperCaseRegex = ".*[A-Z].*";
        NumberRegex = ".*[0-9].*";
        LowerCaseRegex = ".*[a-z].*";
        setUpAnimation();
        edt_UserReNewPassword.setOnFocusChangeListener((v1, hasFocus) -> passwordCardMain.setVisibility(View.GONE));
        edt_UserNewPassword.setOnFocusChangeListener((v12, hasFocus) -> passwordCardMain.setVisibility(View.VISIBLE));
        ImageView reToggleIcon = v.findViewById(R.id.imgRePasswordToggleCUP);
        // Toggles the re-entry field between plain and hidden text. Only an input type of exactly
        // TYPE_CLASS_TEXT counts as shown; any other type, including the password type set here,
        // takes the else branch and becomes plain text. The cursor is moved to the end, and the
        // trimmed length equals the full length because the filter keeps whitespace out, so
        // setSelection stays in range.
        v.findViewById(R.id.imgRePasswordToggleCUP).setOnClickListener(view -> {
            if (edt_UserReNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_UserReNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                reToggleIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_UserReNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_UserReNewPassword.setSelection(edt_UserReNewPassword.getText().toString().trim().length());
            } else {
                edt_UserReNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_UserReNewPassword.setTransformationMethod(null);
                reToggleIcon.setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_UserReNewPassword.setSelection(edt_UserReNewPassword.getText().toString().trim().length());
            }
        });
        ImageView passwordToggleIcon = v.findViewById(R.id.imgPasswordToggleCUP);
        // Same toggle for the new password field and its own icon, using the same exact
        // TYPE_CLASS_TEXT test.
        v.findViewById(R.id.imgPasswordToggleCUP).setOnClickListener(view -> {
            if (edt_UserNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_UserNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggleIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_UserNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_UserNewPassword.setSelection(edt_UserNewPassword.getText().toString().trim().length());
            } else {
                edt_UserNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_UserNewPassword.setTransformationMethod(null);
                passwordToggleIcon.setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_UserNewPassword.setSelection(edt_UserNewPassword.getText().toString().trim().length());
            }
        });
        edt_UserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Shows the length message until the trimmed user name reaches 7 characters and blanks
            // it from then on: "student" (7) clears it, "studen" (6) shows it. onCompleteClicked
            // enforces the same 7-character minimum on submit.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextView) v.findViewById(R.id.txt_ErrorUCr)).setText(edt_UserName.getText().toString().trim().length() >= 7 ? "" : "User Name Should Be 7 Or More Than 7 Character Long!");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_UserNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Every edit re-runs validate() so the rule labels follow the text, and the rule card
            // is made visible while typing.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                passwordCardMain.setVisibility(View.VISIBLE);
                validate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // On focus the floating hint appears after a 100 ms delay posted to the main thread; on
        // blur it stays only if the field has text, so an empty field drops back to the inline
        // hint.
        v.findViewById(R.id.edt_UserName).setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else if (((EditText) v.findViewById(R.id.edt_UserName)).getText().length() > 0) {
                text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                txtInputLayoutName.setHintTextAppearance(R.style.HintFTextStyle);
            } else {
                text_dummy_hint_UserName.setVisibility(View.INVISIBLE);
            }
        });
        // Hint handling for the new password field, with the same 100 ms delay and text check as
        // the user name.
        v.findViewById(R.id.edt_UserNewPassword).setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (((EditText) v.findViewById(R.id.edt_UserNewPassword)).getText().length() > 0) {
                text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_UserNewPassword.setVisibility(View.INVISIBLE);
            }
        });
        // Hint handling for the re-entry field, using HintGTextStyle.
        v.findViewById(R.id.edt_UserReNewPassword).setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserReNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserReNewPassword.setHintTextAppearance(R.style.HintGTextStyle);
                }, 100);
            } else if (((EditText) v.findViewById(R.id.edt_UserReNewPassword)).getText().length() > 0) {
                text_dummy_hint_UserReNewPassword.setVisibility(View.VISIBLE);
                txtInputLayoutUserReNewPassword.setHintTextAppearance(R.style.HintGTextStyle);
            } else {
                text_dummy_hint_UserReNewPassword.setVisibility(View.INVISIBLE);
            }
        });
        // Initial pass so the rule labels reflect any text already in the field; it needs
        // animation, which setUpAnimation built above, because a met rule starts it.
        validate();
    }

    /**
     * Checks the trimmed new password against five rules and touches a label only when its rule
     * flips: a newly met rule turns the label grey, strikes it through and plays the nudge, a
     * newly broken one turns it black and removes the strike. Example: "Abcdefg1" meets length,
     * upper case, lower case and digit but not special, so only strike2 stays false; appending "!"
     * makes all five true.
     */
    private void validate() {
        String password = edt_UserNewPassword.getText().toString().trim().trim();
        // Length rule: at least 8 characters after trimming, so "Abc1!xy" (7) fails and "Abc1!xyz"
        // (8) passes.
        if (password.length() >= 8) {
            if (!strike1) {
                validation1TextView.setTextColor(Color.GRAY);
                s1.strikeThrough();
                validation1TextView.startAnimation(animation);
                strike1 = true;
            }
        } else {
            if (strike1) {
                validation1TextView.setTextColor(Color.BLACK);
                s1.clearStrikeThrough();
                strike1 = false;
            }
        }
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
        // allDone latches true once all five flags hold; onCompleteClicked reads the five flags
        // directly.
        if (strike1 && strike2 && strike3 && strike4 && strike5) {
            if (!allDone) {
                allDone = true;
            }
        }
    }

    /**
     * Builds the nudge: a 75-pixel shift to the right over 200 ms, repeated once in reverse, so
     * the label moves out and returns to where it started within 400 ms.
     */
    private void setUpAnimation() {
        animation = new TranslateAnimation(0, 75, 0, 0);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        AnimationUtils.loadAnimation(requireActivity(), R.anim.scale_up);
        AnimationUtils.loadAnimation(requireActivity(), R.anim.scale_down);
    }

    /**
     * Prepares the step-3 spinners: seeds the lists with prompts so index 0 means no choice,
     * restores saved positions from INFO, binds adapters and starts the unit-center fetch unless a
     * previous fetch on this instance already returned rows.
     */
    private void initSpinner(View v) {
        spinner2.add("Select Batch Name");
        spinner3.add("Select Teacher Name");
        spinnerFeePlan.add("Select Fee Plan");
        spinnerFeePlansType.add("Select Fee Plan Type");
        spinnerClassType.add("Select Class Type");
        spinner_1 = v.findViewById(R.id.spinner_1);
        spinner_2 = v.findViewById(R.id.spinner_2);
        spinner_3 = v.findViewById(R.id.spinner_3);
        spinner_FeePlan = v.findViewById(R.id.spinner_FeePlan);
        spinner_FeePlanTypes = v.findViewById(R.id.spinner_FeePlanTypes);
        spinner_ClassTypes = v.findViewById(R.id.spinner_ClassTypes);
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        Log.e("UNITPOSSSS", " OCRT--> " + sharedPreferences.getInt("unit_position", 0));
        spinner_1.setSelection(sharedPreferences.getInt("unit_position", 0));
        spinner_2.setSelection(sharedPreferences.getInt("batch_position", 0));
        spinner_3.setSelection(sharedPreferences.getInt("teacher_position", 0));
        spinner_FeePlan.setSelection(sharedPreferences.getInt("teacher_position", 0));
        // The checkbox state is read directly in onCompleteClicked, which refuses to submit while
        // it is unchecked.
        checkBox_TAndC = v.findViewById(R.id.checkBox_TAndC);
        checkBox_TAndC.setOnCheckedChangeListener((buttonView, isChecked) -> {
        });
        // Adapters wrap the list objects current at this moment; the fetch methods later build new
        // lists and bind new adapters to them.
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner3);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_3.setAdapter(dataAdapter3);
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_2.setAdapter(dataAdapter2);
        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerFeePlan);
        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_FeePlan.setAdapter(dataAdapter4);
        ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerFeePlansType);
        dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_FeePlanTypes.setAdapter(dataAdapter5);
        ArrayAdapter<String> dataAdapter6 = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerClassType);
        dataAdapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_ClassTypes.setAdapter(dataAdapter6);
        if (!called) {
            getUnitCenters(v);
        }
    }

    /**
     * POSTs u_flag=unit_center, then fills spinner1 and hashMap_2 from each result row's
     * unitcenter and id, builds the searchable SpinnerDialog and binds spinner_1. A
     * non-cancellable progress dialog blocks input meanwhile. A network error or an unparsable
     * reply shows a warning whose Retry calls this method again with the stored view.
     */
    private void getUnitCenters(View v) {
        spinner_1 = v.findViewById(R.id.spinner_1);
        SweetAlertDialog progressDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // A fresh list on every call, so a retry does not append to rows from an earlier, partly
        // parsed reply.
        spinner1 = new ArrayList<String>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETUNITCENTERS-->", "1232 --> " + response);
            try {
                progressDialog.dismiss();
                // Parsing starts at the first '{', skipping anything the server prints before the
                // JSON. A reply with no '{' makes indexOf return -1 and substring throw, which
                // lands in the catch below with the retry warning, as does a reply without a
                // "result" array.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("GETUNITCENTERS-->", " --> " + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    spinner1.add(jsonObject1.getString("unitcenter"));
                    hashMap_2.put(jsonObject1.getString("unitcenter"), jsonObject1.getString("id"));
                }
                spinnerDialog = new SpinnerDialog(requireActivity(), spinner1, "Select or Search Unit Center", " ");
                spinnerDialog = new SpinnerDialog(requireActivity(), spinner1, "Select or Search Unit Center", R.style.DialogAnimations_SmileWindow, " ");// With 	Animation
                spinnerDialog.setCancellable(true);
                spinnerDialog.setShowKeyboard(false);
                // On a pick the label is shown, its id is looked up in hashMap_2 and saved as
                // unit_center_id in INFO.
                spinnerDialog.bindOnSpinerListener((item, position) -> {
                    selectedItems.setText(item);
                    selectedUnitCenter = hashMap_2.get(spinner1.get(position));
                    SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("unit_center_id", selectedUnitCenter);
                    editor.apply();
                    Log.e("UNITPOSSSS", " --> " + sharedPreferences.getInt("unit_position", 0));
                    unitCenter = spinner1.get(position);
                    Log.e("selectedUnitCenter", "-->" + selectedUnitCenter);
                    Log.e("selectedUnitCenter", "-->" + spinner1.get(position));
                    // A null id (label missing from the map) or "0" stops the cascade. A pick
                    // different from the saved unit_position resets the batch list to its prompt
                    // and saves the new position, except position 0, which keeps the saved value:
                    // with 3 saved, picking 0 still leaves 3. Picking the saved position instead
                    // drops the saved teacher and batch positions. Both paths then load teachers
                    // and fee plans for the chosen center.
                    if (selectedUnitCenter != null && !selectedUnitCenter.equals("0")) {
                        if (sharedPreferences.getInt("unit_position", 0) != position) {
                            spinner_2.setSelection(0);
                            spinner2.clear();
                            spinner2.add("Select Batch Name");
                            editor.putInt("unit_position", position == 0 ? sharedPreferences.getInt("unit_position", 0) : position);
                            editor.apply();
                            spinner_1.setSelection(sharedPreferences.getInt("unit_position", 0));
                            getTeacherNames(selectedUnitCenter);
                            getFeePlans(selectedUnitCenter);
                        } else {
                            editor.remove("teacher_position");
                            editor.remove("batch_position");
                            editor.apply();
                            getTeacherNames(selectedUnitCenter);
                            getFeePlans(selectedUnitCenter);
                        }
                    }
                });
                spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // called only turns true for a non-empty list, so an empty reply lets initSpinner
                // fetch again on a later call.
                if (spinner1.size() >= 1) {
                    called = true;
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner1);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_1.setAdapter(dataAdapter);
                Log.e("spinner1DATAT", " -- > " + spinner1.toString());
            } catch (Exception e) {
                // Unlike the later fetches, unit-center failures offer Retry, because nothing on
                // the page works without a unit center.
                progressDialog.dismiss();
                SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Something Went Wrong!")
                        .setContentText("Please retry!")
                        .setConfirmText("Retry")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            getUnitCenters(view);
                        });
                errorDialog.show();
                Log.e("GETUNITCENTERS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            progressDialog.dismiss();
            SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Something Went Wrong!")
                    .setContentText("Please retry!")
                    .setConfirmText("Retry")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        getUnitCenters(view);
                    });
            errorDialog.show();
            Log.e("GETUNITCENTERS-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> campaignData = new HashMap<>();
                campaignData.put("u_flag", "unit_center");
                Log.e("GETUNITCENTERS-->", " -->params  " + campaignData);
                return campaignData;
            }
        };
        // A 12.5 s socket timeout with zero retries and no backoff, so a slow server fails once
        // instead of the POST being sent again; the other fetches use the same policy and
        // verifyOTP uses 5 s.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }

    /**
     * POSTs u_flag=batch with the given teacher id and the current unit-center id, then rebuilds
     * spinner2 as the prompt followed by each result row's batch_name, mapping names to batch_id
     * in hashMap_1.
     */
    final void getBatchNos(String selectedTeacherId) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The prompt is added before the request goes out, so even a failed fetch leaves the list
        // with its no-choice entry.
        spinner2 = new ArrayList<String>();
        spinner2.add("Select Batch Name");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                progressDialog.dismiss();
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("GETBATCHNOS-->", " --> " + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    spinner2.add(jsonObject1.getString("batch_name"));
                    hashMap_1.put(jsonObject1.getString("batch_name"), jsonObject1.getString("batch_id"));
                }
                Log.e("SELECTEDBATCH HASHMAP", "" + hashMap_1);
                // Selection resolves the batch id through hashMap_1, so the prompt at index 0
                // yields a null id unless the server sends a batch with that exact name. batch
                // keeps the label for the prompt checks on Next and Complete. A position different
                // from the saved one is written to INFO as batch_position and then selected again.
                spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        selectedBatch = hashMap_1.get(spinner2.get(position));
                        Log.e("SELECTEDTeacher", "" + selectedTeacherId);
                        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Log.e("BATCHPOSSSS", " --> " + position);
                        Log.e("BATCHPOSSSS", " --> 1" + sharedPreferences.getInt("batch_position", 0));
                        batch = spinner2.get(position);
                        if (position != sharedPreferences.getInt("batch_position", 0)) {
                            editor.putInt("batch_position", position);
                            editor.apply();
                            spinner_2.setSelection(sharedPreferences.getInt("batch_position", 0));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // A new adapter is needed because the adapter bound in initSpinner still holds the
                // older list object that spinner2 pointed to before this call.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner2);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_2.setAdapter(dataAdapter);
            } catch (Exception e) {
                // Batch failures show an error with no retry; the user has to pick a teacher again
                // to trigger another fetch.
                progressDialog.dismiss();
                SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch batches please try again!");
                errorDialog.show();
                Log.e("GETBATCHNOS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            progressDialog.dismiss();
            SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch batches please try again!");
            errorDialog.show();
            Log.e("GETBATCHNOS-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> campaignData = new HashMap<>();
                campaignData.put("u_flag", "batch");
                campaignData.put("teacher_id", selectedTeacherId);
                campaignData.put("unitcenter", selectedUnitCenter);
                Log.e("GETBATCHNOS-->", " -->params  " + campaignData);
                return campaignData;
            }
        };
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }

    /**
     * POSTs u_flag=teacher with the unit-center id and rebuilds spinner3 as the prompt followed by
     * each teacher's first, middle and last names joined by single spaces, mapping that full
     * string to the teacher id in hashMap_3. An empty middle name leaves two spaces: "A", "" and
     * "B" become "A  B".
     */
    final void getTeacherNames(String selectedUnitCenter) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        spinner3 = new ArrayList<String>();
        spinner3.add("Select Teacher Name");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            progressDialog.dismiss();
            try {
                // Same parse from the first '{' as the unit-center fetch; a failure shows the
                // teacher error below.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("GETTEACHERNAMES-->", " --> " + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    spinner3.add(jsonObject1.getString("first_name") + " " + jsonObject1.getString("middle_name") + " " + jsonObject1.getString("last_name"));
                    hashMap_3.put(jsonObject1.getString("first_name") + " " + jsonObject1.getString("middle_name") + " " + jsonObject1.getString("last_name"), jsonObject1.getString("id"));
                }
                spinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        selectedTeacherId = hashMap_3.get(spinner3.get(position));
                        editor.putString("seletedTeacherID", selectedTeacherId);
                        editor.apply();
                        Log.e("TEACHERPOSSSS", " --> " + position);
                        Log.e("TEACHERPOSSSS", " --> 1" + sharedPreferences.getInt("teacher_position", 0));
                        if (selectedTeacherId != null) {
                            getBatchNos(selectedTeacherId);
                        }
                        teacherName = spinner3.get(position);
                        if (sharedPreferences.getInt("teacher_position", 0) != position) {
                            spinner_3.setSelection(0);
                            spinner2.clear();
                            spinner2.add("Select Batch Name");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                spinner_3.setOnItemSelectedListener(new TeacherItemSelectedListener(SignUpPagesFragment.this));
                // The adapter is rebuilt on the new list so the spinner shows the freshly fetched
                // names.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner3);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_3.setAdapter(dataAdapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
                errorDialog.show();
                Log.e("GETTEACHERNAMES-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            progressDialog.dismiss();
            SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
            errorDialog.show();
            Log.e("GETTEACHERNAMES-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> campaignData = new HashMap<>();
                campaignData.put("u_flag", "teacher");
                // Sends the field rather than the parameter of the same name; on the SpinnerDialog
                // path both hold the id just picked.
                campaignData.put("unitcenter", SignUpPagesFragment.this.selectedUnitCenter);
                Log.e("GETTEACHERNAMES-->", " -->params  " + campaignData);
                return campaignData;
            }
        };
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }

    /**
     * POSTs u_flag=get_fee_plans with the unit-center id and lists each result row's plan_name
     * after a "Select Fee Plans" prompt. Only plan_name is read, so hashMap_4 maps each name to
     * itself, and the chosen name is what getFeePlanType sends as planname.
     */
    final void getFeePlans(String selectedUnitCenter) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        spinnerFeePlan = new ArrayList<String>();
        spinnerFeePlan.add("Select Fee Plans");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            progressDialog.dismiss();
            try {
                Log.e("GETFEEPLANS-->", " response --> " + response);
                // A reply without a '{' or without "result" ends in the catch, which reuses the
                // teacher-name error text.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("GETFEEPLANS-->", " --> " + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    spinnerFeePlan.add(jsonObject1.getString("plan_name"));
                    hashMap_4.put(jsonObject1.getString("plan_name"), jsonObject1.getString("plan_name"));
                }
                spinner_FeePlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        selectedFeePlan = hashMap_4.get(spinnerFeePlan.get(position));
                        Log.e("SELECTEDFEEPLANS", "" + selectedFeePlan);
                        if (selectedFeePlan != null && !selectedFeePlan.equals("Select Fee Plans")) {
                            getFeePlanType(selectedUnitCenter, selectedFeePlan);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                spinner_FeePlan.setOnItemSelectedListener(new FeePlanItemSelectedListener(SignUpPagesFragment.this));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerFeePlan);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Rebinding to the new list object replaces the single-prompt adapter from
                // initSpinner.
                spinner_FeePlan.setAdapter(dataAdapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
                errorDialog.show();
                Log.e("GETFEEPLANS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            progressDialog.dismiss();
            SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
            errorDialog.show();
            Log.e("GETFEEPLANS-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> campaignData = new HashMap<>();
                campaignData.put("u_flag", "get_fee_plans");
                // id carries the unit-center id field, the same value getTeacherNames sends as
                // unitcenter.
                campaignData.put("id", SignUpPagesFragment.this.selectedUnitCenter);
                Log.e("GETFEEPLANS-->", " -->params  " + campaignData);
                return campaignData;
            }
        };
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Second link of the fee chain: with the unit center and plan name, POSTs
     * u_flag=get_fee_plans_type and lists each result row's type after the "Select Fee Plans
     * Types" prompt, mapped to itself in hashMap_5. getParams reads the method's parameters, whose
     * values are fixed when the request is built, so later field changes do not alter it.
     */
    final void getFeePlanType(String selectedUnitCenter, String planName) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        spinnerFeePlansType = new ArrayList<String>();
        spinnerFeePlansType.add("Select Fee Plans Types");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            progressDialog.dismiss();
            try {
                Log.e("GETFEEPLANS-->", " response --> " + response);
                // Same parse rule as the other fetches; a missing "result" array shows the shared
                // error text.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("GETFEEPLANS-->", " --> " + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    spinnerFeePlansType.add(jsonObject1.getString("type"));
                    hashMap_5.put(jsonObject1.getString("type"), jsonObject1.getString("type"));
                }
                spinner_FeePlanTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        selectedFeePlanType = hashMap_5.get(spinnerFeePlansType.get(position));
                        selectedFeePlanTypeId = spinnerFeePlansType.get(position);
                        Log.e("SELECTEDFEEPLANS", "" + selectedFeePlanType);
                        Log.e("SELECTEDFEEPLANS", "" + selectedFeePlanTypeId);
                        if (selectedFeePlanType != null && !selectedFeePlanType.equals("Select Fee Plan Type")) {
                            getFeePlanClass(selectedUnitCenter, planName, selectedFeePlanType);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                spinner_FeePlanTypes.setOnItemSelectedListener(new FeePlanTypeItemSelectedListener(SignUpPagesFragment.this, selectedUnitCenter, planName));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerFeePlansType);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_FeePlanTypes.setAdapter(dataAdapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
                errorDialog.show();
                Log.e("GETFEEPLANS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            progressDialog.dismiss();
            SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
            errorDialog.show();
            Log.e("GETFEEPLANS-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> campaignData = new HashMap<>();
                campaignData.put("u_flag", "get_fee_plans_type");
                campaignData.put("id", selectedUnitCenter);
                campaignData.put("planname", planName);
                Log.e("GETFEEPLANS-->", " -->params  " + campaignData);
                return campaignData;
            }
        };
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Third link: adds the plan type and POSTs u_flag=get_class_type, listing each result row's
     * type after the "Select  Class Types" prompt, with hashMap_6 mapping each type to itself.
     */
    final void getFeePlanClass(String selectedUnitCenter, String plannName, String selectedFeePlanType) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        spinnerClassType = new ArrayList<String>();
        spinnerClassType.add("Select  Class Types");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            progressDialog.dismiss();
            try {
                Log.e("GETFEEPLANS-->", " response --> " + response);
                // Parsing is identical to getFeePlanType; only the list, map and spinner differ.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("GETFEEPLANS-->", " --> " + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    spinnerClassType.add(jsonObject1.getString("type"));
                    hashMap_6.put(jsonObject1.getString("type"), jsonObject1.getString("type"));
                }
                spinner_ClassTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        selectedClassType = hashMap_6.get(spinnerClassType.get(position));
                        selectedClassTypeId = spinnerClassType.get(position);
                        Log.e("SELECTEDFEEPLANS", "" + selectedClassType);
                        Log.e("SELECTEDFEEPLANS", "" + selectedClassTypeId);
                        if (selectedFeePlanType != null && !selectedFeePlanType.equals("Select Fee Plan Type")) {
                            getFees(selectedUnitCenter, plannName, selectedFeePlanType, selectedClassType);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                spinner_ClassTypes.setOnItemSelectedListener(new ClassTypeItemSelectedListener(SignUpPagesFragment.this, selectedUnitCenter, plannName, selectedFeePlanType));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerClassType);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_ClassTypes.setAdapter(dataAdapter);
            } catch (Exception e) {
                progressDialog.dismiss();
                SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
                errorDialog.show();
                Log.e("GETFEEPLANS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            progressDialog.dismiss();
            SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
            errorDialog.show();
            Log.e("GETFEEPLANS-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> campaignData = new HashMap<>();
                campaignData.put("u_flag", "get_class_type");
                campaignData.put("id", selectedUnitCenter);
                campaignData.put("planname", plannName);
                campaignData.put("plantype", selectedFeePlanType);
                Log.e("GETFEEPLANS-->", " -->params  " + campaignData);
                return campaignData;
            }
        };
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Last link: with unit center, plan name, plan type and class type, POSTs u_flag=get_fees and
     * shows the administration and tuition fees. No spinner changes here; the reply only feeds
     * idToSubmit and the two fee labels.
     */
    final void getFees(String selectedUnitCenter, String plan_Name, String selectedFeePlanType, String selectedClassType) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            progressDialog.dismiss();
            try {
                Log.e("GETFEEPLANS-->", " response --> " + response);
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                Log.e("GETFEEPLANS-->", " --> " + jsonArray);
                // Each row overwrites the three fields and both labels, so with several rows the
                // last one is shown and its id is submitted; an empty result leaves the earlier
                // values, or "0" and "--" if none were fetched. Example: kit_fee "500" gives "
                // One-Time Administration Fee" with "500" on the next line.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    idToSubmit = jsonObject1.getString("id");
                    varKitNEn = " One-Time Administration Fee \n" + jsonObject1.getString("kit_fee");
                    // The tuition label starts with the plan type passed in, so type "Monthly"
                    // with tution_fee "900" reads "Monthly Tution Fee" above "900".
                    vartutFee = selectedFeePlanType + " Tution Fee \n" + jsonObject1.getString("tution_fee");
                    txt_kitFee.setText(varKitNEn);
                    txt_tutionFee.setText(vartutFee);
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
                errorDialog.show();
                Log.e("GETFEEPLANS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            progressDialog.dismiss();
            SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!");
            errorDialog.show();
            Log.e("GETFEEPLANS-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> campaignData = new HashMap<>();
                campaignData.put("u_flag", "get_fees");
                campaignData.put("id", selectedUnitCenter);
                campaignData.put("planname", plan_Name);
                campaignData.put("plantype", selectedFeePlanType);
                campaignData.put("classtype", selectedClassType);
                Log.e("GETFEEPLANS-->", " -->params  " + campaignData);
                return campaignData;
            }
        };
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }


    /**
     * Wires four date fields to DatePickerDialogs that open on myCalendar's date and on confirm
     * write the picked day into myCalendar, then call updateLabel with a tag naming the field. The
     * button colours are set after show() because an AlertDialog's buttons exist only once it has
     * been shown.
     */
    private void initDateVals(View v) {
        // Year, month and day are set separately; the time of day stays as it was, which does not
        // matter because only the date is formatted.
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel("ADOB", v);
        };
        v.findViewById(R.id.edt_AnniversaryDate).setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), date,
                    myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // Capping at the current moment means no future date can be picked for any of the four
            // fields.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            final Button okButton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setTextColor(Color.BLACK);
            final Button cancelButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setTextColor(Color.BLACK);
        });
        DatePickerDialog.OnDateSetListener dateF = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel("FDOB", v);
        };
        // Father DOB picker; its dateF listener sends the "FDOB" tag so updateLabel writes into
        // the father field.
        v.findViewById(R.id.edt_FatherDOB).setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), dateF,
                    myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            final Button okButton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setTextColor(Color.BLACK);
            final Button cancelButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setTextColor(Color.BLACK);
        });
        DatePickerDialog.OnDateSetListener dateM = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel("MDOB", v);
        };
        // Mother DOB picker; the text it sets also fires the mother DOB watcher from onCreateView,
        // which saves it to INFO.
        v.findViewById(R.id.edt_MotherDOB).setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), dateM,
                    myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            final Button okButton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setTextColor(Color.BLACK);
            final Button cancelButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setTextColor(Color.BLACK);
        });
        DatePickerDialog.OnDateSetListener dateS = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel("SDOB", v);
        };
        // Student DOB picker; the student page's Next requires this field but shows no text label
        // for it, only the field error.
        v.findViewById(R.id.edt_StudentDOB).setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), dateS,
                    myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            final Button okButton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setTextColor(Color.BLACK);
            final Button cancelButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setTextColor(Color.BLACK);
        });
    }

    /**
     * Formats myCalendar as dd/MM/yyyy and writes it into the field named by flag ("ADOB"
     * anniversary, "FDOB" father, "MDOB" mother, "SDOB" student), then shows that field's hint.
     * Locale.US keeps ASCII digits whatever the device language. Picker months are 0-based like
     * Calendar.MONTH, so monthOfYear 4 on day 7 prints 07/05/ and the year. An unknown flag
     * changes nothing.
     */
    private void updateLabel(String flag, View v) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        switch (flag) {
            case "ADOB":
                ((EditText) v.findViewById(R.id.edt_AnniversaryDate)).setText(sdf.format(myCalendar.getTime()));
                if (edt_AnniversaryDate.getText().length() > 0) {
                    text_dummy_hint_AnniversaryDate.setVisibility(View.VISIBLE);
                    txtInputLayoutAnniversary_Date.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_AnniversaryDate.setVisibility(View.INVISIBLE);
                }
                break;
            case "FDOB":
                ((EditText) v.findViewById(R.id.edt_FatherDOB)).setText(sdf.format(myCalendar.getTime()));
                if (edt_FatherDOB.getText().length() > 0) {
                    text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutFDOB.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_FatherDOB.setVisibility(View.INVISIBLE);
                }
                break;
            case "MDOB":
                ((EditText) v.findViewById(R.id.edt_MotherDOB)).setText(sdf.format(myCalendar.getTime()));
                if (edt_MotherDOB.getText().length() > 0) {
                    text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutMDOB.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_MotherDOB.setVisibility(View.INVISIBLE);
                }
                break;
            case "SDOB":
                ((EditText) v.findViewById(R.id.edt_StudentDOB)).setText(sdf.format(myCalendar.getTime()));
                if (edt_StudentDOB.getText().length() > 0) {
                    text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
                } else {
                    text_dummy_hint_StudentDOB.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Restores the three sibling counts from INFO (default "0") and wires their plus and minus
     * buttons, each writing the new count to INFO before updating its label. Also wires the
     * boy/girl choice, which only sets selectBoy and swaps the two marker layouts.
     */
    private void init(View v) {
        integer_number = v.findViewById(R.id.integer_number);
        integer_number_1 = v.findViewById(R.id.integer_number_1);
        integer_number_2 = v.findViewById(R.id.integer_number_2);
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        // One editor serves all six buttons; each apply() commits just the count that click
        // changed.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getString("siblings04", "0").equals("0")) {
            integer_number.setText("0");
        } else {
            integer_number.setText(sharedPreferences.getString("siblings04", "0"));
        }
        if (sharedPreferences.getString("siblings514", "0").equals("0")) {
            integer_number_1.setText("0");
        } else {
            integer_number_1.setText(sharedPreferences.getString("siblings514", "0"));
        }
        if (sharedPreferences.getString("siblings15above", "0").equals("0")) {
            integer_number_2.setText("0");
        } else {
            integer_number_2.setText(sharedPreferences.getString("siblings15above", "0"));
        }
        // Minus stops at 0. The count is read back from the label every time, and the label only
        // ever holds digits written by these handlers or restored from INFO. Example: label "2",
        // minus saves "1" under siblings04 and shows "1".
        v.findViewById(R.id.integer_decrease).setOnClickListener(view -> {
            if (Integer.parseInt(integer_number.getText().toString().trim()) != 0) {
                editor.putString("siblings04", String.valueOf(Integer.parseInt(integer_number.getText().toString().trim()) - 1));
                editor.apply();
                integer_number.setText(String.valueOf(Integer.parseInt(integer_number.getText().toString().trim()) - 1));
            }
        });
        // Plus has no upper limit; the new count is saved before the label is updated, so INFO and
        // the label agree after each click.
        v.findViewById(R.id.integer_increase).setOnClickListener(view -> {
            editor.putString("siblings04", String.valueOf(Integer.parseInt(integer_number.getText().toString().trim()) + 1));
            editor.apply();
            integer_number.setText(String.valueOf(Integer.parseInt(integer_number.getText().toString().trim()) + 1));
        });
        // Same pair of handlers for the second counter, saved under siblings514.
        v.findViewById(R.id.integer_decrease_1).setOnClickListener(view -> {
            if (Integer.parseInt(integer_number_1.getText().toString().trim()) != 0) {
                editor.putString("siblings514", String.valueOf(Integer.parseInt(integer_number_1.getText().toString().trim()) - 1));
                editor.apply();
                integer_number_1.setText(String.valueOf(Integer.parseInt(integer_number_1.getText().toString().trim()) - 1));
            }
        });
        v.findViewById(R.id.integer_increase_1).setOnClickListener(view -> {
            editor.putString("siblings514", String.valueOf(Integer.parseInt(integer_number_1.getText().toString().trim()) + 1));
            editor.apply();
            integer_number_1.setText(String.valueOf(Integer.parseInt(integer_number_1.getText().toString().trim()) + 1));
        });
        // Same pair for the third counter, saved under siblings15above.
        v.findViewById(R.id.integer_decrease_2).setOnClickListener(view -> {
            if (Integer.parseInt(integer_number_2.getText().toString().trim()) != 0) {
                editor.putString("siblings15above", String.valueOf(Integer.parseInt(integer_number_2.getText().toString().trim()) - 1));
                editor.apply();
                integer_number_2.setText(String.valueOf(Integer.parseInt(integer_number_2.getText().toString().trim()) - 1));
            }
        });
        v.findViewById(R.id.integer_increase_2).setOnClickListener(view -> {
            editor.putString("siblings15above", String.valueOf(Integer.parseInt(integer_number_2.getText().toString().trim()) + 1));
            editor.apply();
            integer_number_2.setText(String.valueOf(Integer.parseInt(integer_number_2.getText().toString().trim()) + 1));
        });

        selectLayoutBoy = v.findViewById(R.id.selectLayoutBoy);
        selectLayoutGirl = v.findViewById(R.id.selectLayoutGirl);
        // selectBoy starts true, so "Boy" is what gets saved if neither option is ever tapped.
        v.findViewById(R.id.layoutSelectBoy).setOnClickListener(view -> {
            selectBoy = true;
            selectLayoutBoy.setVisibility(View.VISIBLE);
            selectLayoutGirl.setVisibility(View.INVISIBLE);
        });
        v.findViewById(R.id.layoutSelectGirl).setOnClickListener(view -> {
            selectBoy = false;
            selectLayoutBoy.setVisibility(View.INVISIBLE);
            selectLayoutGirl.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Looks up the student, father and mother fields with their error labels, hint labels and
     * input layouts, then attaches live checks, floating-hint focus listeners, "NA" shortcuts and
     * the right-drawable "NA" action of three date fields. The mother-section focus listeners also
     * store focus flags in INFO.
     */
    private void initViews(View v) {
        edt_StudentName = v.findViewById(R.id.edt_StudentName);
        edt_StudentMob = v.findViewById(R.id.edt_StudentMob);
        edt_StudentEmail = v.findViewById(R.id.edt_StudentEmail);
        edt_StudentDOB = v.findViewById(R.id.edt_StudentDOB);
        edt_StudentSchoolAddress = v.findViewById(R.id.edt_StudentSchoolAddress);
        edt_StudentSchoolName = v.findViewById(R.id.edt_StudentSchoolName);
        edt_StudentClass = v.findViewById(R.id.edt_StudentClass);
        edt_StudentHAddress = v.findViewById(R.id.edt_StudentHAddress);
        txt_StudentName = v.findViewById(R.id.txt_ErrorSName);
        txt_StudentEmail = v.findViewById(R.id.txt_ErrorEMail);
        txt_StudentMob = v.findViewById(R.id.txt_ErrorMob);
        txt_StudentHAddress = v.findViewById(R.id.txt_ErrorSHA);
        txt_StudentClass = v.findViewById(R.id.txt_ErrorSchool);
        txt_StudentSchoolName = v.findViewById(R.id.txt_ErrorSchoolName);
        txt_StudentSchoolAddress = v.findViewById(R.id.txt_ErrorSchoolAddress);
        txt_FatherName = v.findViewById(R.id.txt_ErrorNAmeF);
        txt_FatherMob = v.findViewById(R.id.txt_ErrorMobF);
        txt_FatherLandLine = v.findViewById(R.id.txt_ErrorLLineF);
        txt_FatherOccupation = v.findViewById(R.id.txt_ErrorOccupationF);
        txt_MotherName = v.findViewById(R.id.txt_ErrorNameM);
        txt_MotherMob = v.findViewById(R.id.txt_ErrorMobM);
        txt_MotherLandLine = v.findViewById(R.id.txt_ErrorLLineM);
        txt_MotherOccupation = v.findViewById(R.id.txt_ErrorOccupationM);
        edt_FatherName = v.findViewById(R.id.edt_FatherName);
        edt_FatherMob = v.findViewById(R.id.edt_FatherMob);
        edt_FatherLandLine = v.findViewById(R.id.edt_FatherLandLine);
        edt_FatherDOB = v.findViewById(R.id.edt_FatherDOB);
        edt_FatherOccupation = v.findViewById(R.id.edt_FatherOccupation);
        // A tap on the right-hand drawable of the father DOB fills "NA" and shows its hint, which
        // lets the father page's mandatory date check pass without a date; other drawable
        // positions are ignored.
        edt_FatherDOB.setDrawableClickListener(target -> {
            if (target == DrawableClickListener.DrawablePosition.RIGHT) {
                edt_FatherDOB.setText("NA");
                text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
                txtInputLayoutFDOB.setHintTextAppearance(R.style.HintTextStyle);
            }
        });
        edt_MotherName = v.findViewById(R.id.edt_MotherName);
        edt_MotherMob = v.findViewById(R.id.edt_MotherMob);
        edt_MotherLandLine = v.findViewById(R.id.edt_MotherLandLine);
        edt_MotherDOB = v.findViewById(R.id.edt_MotherDOB);
        edt_MotherOccupation = v.findViewById(R.id.edt_MotherOccupation);
        edt_AnniversaryDate = v.findViewById(R.id.edt_AnniversaryDate);
        // Same "NA" action for the mother DOB and, below, the anniversary date; because these
        // fields carry the watchers added in onCreateView, "NA" is also saved to INFO.
        edt_MotherDOB.setDrawableClickListener(target -> {
            switch (target) {
                case RIGHT:
                    edt_MotherDOB.setText("NA");
                    text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutMDOB.setHintTextAppearance(R.style.HintTextStyle);
                    break;
            }
        });
        edt_AnniversaryDate.setDrawableClickListener(target -> {
            switch (target) {
                case RIGHT:
                    edt_AnniversaryDate.setText("NA");
                    text_dummy_hint_AnniversaryDate.setVisibility(View.VISIBLE);
                    txtInputLayoutAnniversary_Date.setHintTextAppearance(R.style.HintTextStyle);
                    break;
            }
        });
        text_dummy_hint_StudentName = v.findViewById(R.id.text_dummy_hint_StudentName);
        text_dummy_hint_FatherName = v.findViewById(R.id.text_dummy_hint_FatherName);
        text_dummy_hint_FatherOccupation = v.findViewById(R.id.text_dummy_hint_FatherOccupation);
        text_dummy_hint_MotherName = v.findViewById(R.id.text_dummy_hint_MotherName);
        text_dummy_hint_MotherDOB = v.findViewById(R.id.text_dummy_hint_MotherDOB);
        text_dummy_hint_MotherLandLine = v.findViewById(R.id.text_dummy_hint_MotherLandLine);
        text_dummy_hint_MotherMob = v.findViewById(R.id.text_dummy_hint_MotherMob);
        text_dummy_hint_StudentEmail = v.findViewById(R.id.text_dummy_hint_StudentEmail);
        // The student mobile hint label has the id text_dummy_hint_StudentMobl in the layout.
        text_dummy_hint_StudentMob = v.findViewById(R.id.text_dummy_hint_StudentMobl);
        text_dummy_hint_FatherMob = v.findViewById(R.id.text_dummy_hint_FatherMob);
        text_dummy_hint_StudentDOB = v.findViewById(R.id.text_dummy_hint_StudentDOB);
        text_dummy_hint_FatherDOB = v.findViewById(R.id.text_dummy_hint_FatherDOB);
        text_dummy_hint_StudentHAddress = v.findViewById(R.id.text_dummy_hint_StudentHAddress);
        text_dummy_hint_StudentClass = v.findViewById(R.id.text_dummy_hint_StudentClass);
        text_dummy_hint_FatherLandLine = v.findViewById(R.id.text_dummy_hint_FatherLandLine);
        text_dummy_hint_Occupation = v.findViewById(R.id.text_dummy_hint_Occupation);
        text_dummy_hint_StudentSchoolName = v.findViewById(R.id.text_dummy_hint_StudentSchoolName);
        text_dummy_hint_StudentSchoolAddress = v.findViewById(R.id.text_dummy_hint_StudentSchoolAddress);
        text_dummy_hint_AnniversaryDate = v.findViewById(R.id.text_dummy_hint_AnniversaryDate);

        txtInputLayoutName = v.findViewById(R.id.txtInputLayoutName);
        txtInputLayoutFName = v.findViewById(R.id.txtInputLayoutFName);
        txtInputLayoutFOccupation = v.findViewById(R.id.txtInputLayoutFOccupation);
        txtInputLayoutMName = v.findViewById(R.id.txtInputLayoutMName);
        txtInputLayoutMDOB = v.findViewById(R.id.txtInputLayoutMDOB);
        txtInputLayoutMMob = v.findViewById(R.id.txtInputLayoutMMob);
        txtInputLayoutMLandline = v.findViewById(R.id.txtInputLayoutMLandline);
        txtInputLayoutMOccupation = v.findViewById(R.id.txtInputLayoutMOccupation);
        txtInputLayoutAnniversary_Date = v.findViewById(R.id.txtInputLayoutAnniversary_Date);
        txtInputLayoutEmail = v.findViewById(R.id.txtInputLayoutEmail);
        txtInputLayoutMobile = v.findViewById(R.id.txtInputLayoutMob);
        txtInputLayoutFMob = v.findViewById(R.id.txtInputLayoutFMob);
        txtInputLayoutDOB = v.findViewById(R.id.txtInputLayoutDOB);
        txtInputLayoutFDOB = v.findViewById(R.id.txtInputLayoutFDOB);
        txtInputLayoutLandLine = v.findViewById(R.id.txtInputLayoutLandLine);
        txtInputLayoutHAddress = v.findViewById(R.id.txtInputLayoutHAddress);
        txtInputLayoutClass = v.findViewById(R.id.txtInputLayoutClass);
        txtInputLayoutSchoolName = v.findViewById(R.id.txtInputLayoutSchoolName);
        txtInputLayoutSchoolAddress = v.findViewById(R.id.txtInputLayoutSchoolAddress);

        // Checks the student mobile on every change with Android's Patterns.PHONE and shows a red
        // message while it fails; onNextClicked repeats the same check before advancing.
        edt_StudentMob.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView txt_ErrorMob = v.findViewById(R.id.txt_ErrorMob);
                if (!Patterns.PHONE.matcher(edt_StudentMob.getText().toString().trim().trim()).matches()) {
                    txt_ErrorMob.setText("Invalid Mobile Number!");
                    txt_ErrorMob.setTextColor(Color.RED);
                    edt_StudentMob.requestFocus();
                } else {
                    txt_ErrorMob.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        edt_StudentEmail.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView txt_ErrorMob = v.findViewById(R.id.txt_ErrorEMail);
                Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(edt_StudentEmail.getText().toString().trim());
                if (!matcher.matches()) {
                    txt_ErrorMob.setText("Invalid e-mail id!");
                    txt_ErrorMob.setTextColor(Color.RED);
                    edt_StudentEmail.requestFocus();
                } else {
                    txt_ErrorMob.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        // On focus the hint appears after 100 ms; on blur it stays only if the field has text, so
        // an empty field falls back to the inline hint. The other student and father fields below
        // follow the same pattern.
        edt_StudentName.setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (edt_StudentName.getText().length() > 0) {
                text_dummy_hint_StudentName.setVisibility(View.VISIBLE);
                txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_StudentName.setVisibility(View.INVISIBLE);
            }
        });
        edt_StudentEmail.setOnFocusChangeListener((v12, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentEmail.setVisibility(View.VISIBLE);
                    txtInputLayoutEmail.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (edt_StudentEmail.getText().length() > 0) {
                text_dummy_hint_StudentEmail.setVisibility(View.VISIBLE);
                txtInputLayoutEmail.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_StudentEmail.setVisibility(View.INVISIBLE);
            }
        });
        edt_StudentMob.setOnFocusChangeListener((v13, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentMob.setVisibility(View.VISIBLE);
                    txtInputLayoutMobile.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (edt_StudentMob.getText().length() > 0) {
                text_dummy_hint_StudentMob.setVisibility(View.VISIBLE);
                txtInputLayoutMobile.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_StudentMob.setVisibility(View.INVISIBLE);
            }
        });
        edt_StudentDOB.setOnFocusChangeListener((v14, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (edt_StudentDOB.getText().length() > 0) {
                text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_StudentDOB.setVisibility(View.INVISIBLE);
            }
        });
        edt_StudentDOB.setOnFocusChangeListener((v15, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (edt_StudentDOB.getText().length() > 0) {
                text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_StudentDOB.setVisibility(View.INVISIBLE);
            }
        });
        edt_StudentHAddress.setOnFocusChangeListener((v16, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentHAddress.setVisibility(View.VISIBLE);
                    txtInputLayoutHAddress.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (edt_StudentHAddress.getText().length() > 0) {
                text_dummy_hint_StudentHAddress.setVisibility(View.VISIBLE);
                txtInputLayoutHAddress.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_StudentHAddress.setVisibility(View.INVISIBLE);
            }
        });
        edt_StudentClass.setOnFocusChangeListener((v17, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentClass.setVisibility(View.VISIBLE);
                    txtInputLayoutClass.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (edt_StudentClass.getText().length() > 0) {
                text_dummy_hint_StudentClass.setVisibility(View.VISIBLE);
                txtInputLayoutClass.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_StudentClass.setVisibility(View.INVISIBLE);
            }
        });
        edt_StudentSchoolName.setOnFocusChangeListener((v18, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentSchoolName.setVisibility(View.VISIBLE);
                    txtInputLayoutSchoolName.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (edt_StudentSchoolName.getText().length() > 0) {
                text_dummy_hint_StudentSchoolName.setVisibility(View.VISIBLE);
                txtInputLayoutSchoolName.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_StudentSchoolName.setVisibility(View.INVISIBLE);
            }
        });
        edt_StudentSchoolAddress.setOnFocusChangeListener((v19, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentSchoolAddress.setVisibility(View.VISIBLE);
                    txtInputLayoutSchoolAddress.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else if (edt_StudentSchoolAddress.getText().length() > 0) {
                text_dummy_hint_StudentSchoolAddress.setVisibility(View.VISIBLE);
                txtInputLayoutSchoolAddress.setHintTextAppearance(R.style.HintTextStyle);
            } else {
                text_dummy_hint_StudentSchoolAddress.setVisibility(View.INVISIBLE);
            }
        });
        // Father fields use HintFTextStyle for their layout hints, where the student fields above
        // use HintTextStyle.
        edt_FatherName.setOnFocusChangeListener((v20, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherName.setVisibility(View.VISIBLE);
                    txtInputLayoutFName.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else if (edt_FatherName.getText().length() > 0) {
                text_dummy_hint_FatherName.setVisibility(View.VISIBLE);
                txtInputLayoutFName.setHintTextAppearance(R.style.HintFTextStyle);
            } else {
                text_dummy_hint_FatherName.setVisibility(View.INVISIBLE);
            }
        });
        edt_FatherMob.setOnFocusChangeListener((v21, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherMob.setVisibility(View.VISIBLE);
                    txtInputLayoutFMob.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else if (edt_FatherMob.getText().length() > 0) {
                text_dummy_hint_FatherMob.setVisibility(View.VISIBLE);
                txtInputLayoutFMob.setHintTextAppearance(R.style.HintFTextStyle);
            } else {
                text_dummy_hint_FatherMob.setVisibility(View.INVISIBLE);
            }
        });
        edt_FatherDOB.setOnFocusChangeListener((v22, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutFDOB.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else if (edt_FatherDOB.getText().length() > 0) {
                text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
                txtInputLayoutFDOB.setHintTextAppearance(R.style.HintFTextStyle);
            } else {
                text_dummy_hint_FatherDOB.setVisibility(View.INVISIBLE);
            }
        });
        edt_FatherLandLine.setOnFocusChangeListener((v23, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherLandLine.setVisibility(View.VISIBLE);
                    txtInputLayoutLandLine.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else if (edt_FatherLandLine.getText().length() > 0) {
                text_dummy_hint_FatherLandLine.setVisibility(View.VISIBLE);
                txtInputLayoutLandLine.setHintTextAppearance(R.style.HintFTextStyle);
            } else {
                text_dummy_hint_FatherLandLine.setVisibility(View.INVISIBLE);
            }
        });
        edt_FatherOccupation.setOnFocusChangeListener((v24, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherOccupation.setVisibility(View.VISIBLE);
                    txtInputLayoutFOccupation.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else if (edt_FatherOccupation.getText().length() > 0) {
                text_dummy_hint_FatherOccupation.setVisibility(View.VISIBLE);
                txtInputLayoutFOccupation.setHintTextAppearance(R.style.HintFTextStyle);
            } else {
                text_dummy_hint_FatherOccupation.setVisibility(View.INVISIBLE);
            }
        });

        // Preferences and one editor shared by the mother-section focus listeners below.
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Focus or existing text sets onFocusMName and stores it as "onFocusMName" in INFO;
        // blurring an empty field clears both. Mobile, landline, occupation and anniversary follow
        // the same rule, while the mother DOB listener only records focus gain.
        edt_MotherName.setOnFocusChangeListener((v25, hasFocus) -> {
            if (hasFocus) {
                onFocusMName = true;
                editor.putBoolean("onFocusMName", true);
                editor.apply();
                Log.e("MOBSHAREDPREF", " ON--> " + sharedPreferences.getBoolean("onFocusMDOB", false));
                new Handler().postDelayed(() -> {
                    text_dummy_hint_MotherName.setVisibility(View.VISIBLE);
                    txtInputLayoutMName.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);
            } else if (edt_MotherName.getText().length() > 0) {
                onFocusMName = true;
                editor.putBoolean("onFocusMName", true);
                editor.apply();
                text_dummy_hint_MotherName.setVisibility(View.VISIBLE);
                txtInputLayoutMName.setHintTextAppearance(R.style.HintMTextStyle);
            } else {
                onFocusMName = false;
                editor.putBoolean("onFocusMName", false);
                editor.apply();
                text_dummy_hint_MotherName.setVisibility(View.INVISIBLE);
            }
        });
        edt_MotherMob.setOnFocusChangeListener((v26, hasFocus) -> {
            if (hasFocus) {
                onFocusMMob = true;
                editor.putBoolean("onFocusMMob", true);
                editor.apply();
                new Handler().postDelayed(() -> {
                    text_dummy_hint_MotherMob.setVisibility(View.VISIBLE);
                    txtInputLayoutMMob.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);
            } else if (edt_MotherMob.getText().length() > 0) {
                onFocusMMob = true;
                editor.putBoolean("onFocusMMob", true);
                editor.apply();
                text_dummy_hint_MotherMob.setVisibility(View.VISIBLE);
                txtInputLayoutMMob.setHintTextAppearance(R.style.HintMTextStyle);
            } else {
                onFocusMMob = false;
                editor.putBoolean("onFocusMMob", false);
                editor.apply();
                text_dummy_hint_MotherMob.setVisibility(View.INVISIBLE);
            }
        });
        // Only the focus-gain branch sets onFocusMDOB; losing focus toggles the hint but leaves
        // the flag and the stored value as they were.
        edt_MotherDOB.setOnFocusChangeListener((v27, hasFocus) -> {
            if (hasFocus) {
                onFocusMDOB = true;
                editor.putBoolean("onFocusMDOB", true);
                editor.apply();
                new Handler().postDelayed(() -> {
                    text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutMDOB.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);
            } else if (edt_MotherDOB.getText().length() > 0) {
                text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                txtInputLayoutMDOB.setHintTextAppearance(R.style.HintMTextStyle);
            } else {
                text_dummy_hint_MotherDOB.setVisibility(View.INVISIBLE);
            }
        });
        edt_MotherLandLine.setOnFocusChangeListener((v28, hasFocus) -> {
            if (hasFocus) {
                onFocusMLandline = true;
                editor.putBoolean("onFocusMLandline", true);
                editor.apply();
                new Handler().postDelayed(() -> {
                    text_dummy_hint_MotherLandLine.setVisibility(View.VISIBLE);
                    txtInputLayoutMLandline.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);
            } else if (edt_MotherLandLine.getText().length() > 0) {
                onFocusMLandline = true;
                editor.putBoolean("onFocusMLandline", true);
                editor.apply();
                text_dummy_hint_MotherLandLine.setVisibility(View.VISIBLE);
                txtInputLayoutMLandline.setHintTextAppearance(R.style.HintMTextStyle);
            } else {
                onFocusMLandline = false;
                editor.putBoolean("onFocusMLandline", false);
                editor.apply();
                text_dummy_hint_MotherLandLine.setVisibility(View.INVISIBLE);
            }
        });
        edt_MotherOccupation.setOnFocusChangeListener((v29, hasFocus) -> {
            if (hasFocus) {
                onFocusMOccu = true;
                editor.putBoolean("onFocusMOccu", true);
                editor.apply();
                new Handler().postDelayed(() -> {
                    text_dummy_hint_Occupation.setVisibility(View.VISIBLE);
                    txtInputLayoutMOccupation.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);
            } else if (edt_MotherOccupation.getText().length() > 0) {
                onFocusMOccu = true;
                editor.putBoolean("onFocusMOccu", true);
                editor.apply();
                text_dummy_hint_Occupation.setVisibility(View.VISIBLE);
                txtInputLayoutMOccupation.setHintTextAppearance(R.style.HintMTextStyle);
            } else {
                onFocusMOccu = false;
                editor.putBoolean("onFocusMOccu", false);
                editor.apply();
                text_dummy_hint_Occupation.setVisibility(View.INVISIBLE);
            }
        });
        // The anniversary field uses HintATextStyle and checks its text through toString(), with
        // the same outcome as the length checks on the other fields.
        edt_AnniversaryDate.setOnFocusChangeListener((v30, hasFocus) -> {
            if (hasFocus) {
                onFocusAnni = true;
                editor.putBoolean("onFocusAnni", true);
                editor.apply();
                new Handler().postDelayed(() -> {
                    text_dummy_hint_AnniversaryDate.setVisibility(View.VISIBLE);
                    txtInputLayoutAnniversary_Date.setHintTextAppearance(R.style.HintATextStyle);
                }, 100);
            } else if (edt_AnniversaryDate.getText().toString().length() > 0) {
                onFocusAnni = true;
                editor.putBoolean("onFocusAnni", true);
                editor.apply();
                text_dummy_hint_AnniversaryDate.setVisibility(View.VISIBLE);
                txtInputLayoutAnniversary_Date.setHintTextAppearance(R.style.HintATextStyle);
            } else {
                onFocusAnni = false;
                editor.putBoolean("onFocusAnni", false);
                editor.apply();
                text_dummy_hint_AnniversaryDate.setVisibility(View.INVISIBLE);
            }
        });
        // Fills every father field at once, "Single Mother" as the name and "NA" elsewhere, so the
        // father page's mandatory checks all pass. Each requestFocus moves focus on through the
        // fields, running their focus listeners so their hints show, and focus ends on the mobile
        // field.
        imageFNameToggleNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_FatherName.setText("Single Mother");
                edt_FatherName.requestFocus();
                edt_FatherOccupation.setText("NA");
                edt_FatherOccupation.requestFocus();
                edt_FatherLandLine.setText("NA");
                edt_FatherLandLine.requestFocus();
                edt_FatherDOB.setText("NA");
                edt_FatherDOB.requestFocus();
                edt_FatherMob.setText("NA");
                edt_FatherMob.requestFocus();
            }
        });
        // Mirror for the mother section: "Single Father" and "NA", including the anniversary date.
        // These setText calls fire the watchers that save each value to INFO, and focus ends on
        // the anniversary field.
        imageMNameToggleNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_MotherName.setText("Single Father");
                edt_MotherName.requestFocus();
                edt_MotherOccupation.setText("NA");
                edt_MotherOccupation.requestFocus();
                edt_MotherLandLine.setText("NA");
                edt_MotherLandLine.requestFocus();
                edt_MotherDOB.setText("NA");
                edt_MotherDOB.requestFocus();
                edt_MotherMob.setText("NA");
                edt_MotherMob.requestFocus();
                edt_AnniversaryDate.setText("NA");
                edt_AnniversaryDate.requestFocus();
            }
        });
        // Fills the school address with "NA" so the student page's school address check passes.
        imageSchoolAddToggleNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_StudentSchoolAddress.setText("NA");
                edt_StudentSchoolAddress.requestFocus();
            }
        });
        // Unlike the other shortcuts this one does not move focus; the occupation watcher from
        // onCreateView still shows the hint once "NA" is set.
        imageMOccuToggleNA.setOnClickListener(view -> edt_MotherOccupation.setText("NA"));
        imageFOccuToggleNA.setOnClickListener(view -> {
            edt_FatherOccupation.setText("NA");
            edt_FatherOccupation.requestFocus();
        });
        // Focus is taken before the text is set, so the focus listener sees the previous text; its
        // delayed hint is shown either way.
        imageFLandlineToggleNA.setOnClickListener(view -> {
            edt_FatherLandLine.requestFocus();
            edt_FatherLandLine.setText("NA");
        });
        imageMLandLineToggleNA.setOnClickListener(view -> {
            edt_MotherLandLine.requestFocus();
            edt_MotherLandLine.setText("NA");
        });
        imageFMobileToggleNA.setOnClickListener(view -> {
            edt_FatherMob.requestFocus();
            edt_FatherMob.setText("NA");
        });
        imageMMobileToggleNA.setOnClickListener(view -> {
            edt_MotherMob.requestFocus();
            edt_MotherMob.setText("NA");
        });
    }

    /**
     * Always returns null, so verification never blocks the stepper; the real checks live in
     * onNextClicked and onCompleteClicked, which as a BlockingStep decide themselves when to call
     * goToNextStep.
     */
    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        return null;
    }

    @Override
    public void onSelected() {
        //update UI when this Step gets selected, if necessary
    }

    @Override
    public void onError(VerificationError error) {
        //handle error inside of the Fragment, e.g. show error on EditText
    }

    /**
     * Runs the current page's checks in order and stops at the first failure, marking that field;
     * only a fully valid page saves and calls goToNextStep. The stepper's progress overlay shown
     * first is hidden at the end of this same call, so on the mother page, whose advance waits for
     * the OTP round trip, the overlay is already gone while those dialogs run.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        Pattern VALID_EMAIL_ADDRESS_REGEX =
                Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(edt_StudentEmail.getText().toString().trim());
        callback.getStepperLayout().showProgress("Operation in progress, please wait...");
        if (getArguments().getInt(CURRENT_STEP_POSITION_KEY, 0) == 0) {
            // Student page order: name, e-mail, mobile, date of birth, home address, class, school
            // name, school address, then e-mail format and mobile format. An empty e-mail is
            // reported as mandatory before its format is looked at.
            if (edt_StudentName.getText().toString().trim().length() == 0) {
                txt_StudentName.setText("This field is Mandatory!");
                edt_StudentName.setError("Enter Student's Name");
                edt_StudentName.requestFocus();
            } else if (edt_StudentEmail.getText().toString().trim().length() == 0) {
                txt_StudentEmail.setText("This field is Mandatory!");
                edt_StudentEmail.setError("Enter Student's Email Id");
                edt_StudentEmail.requestFocus();
            } else if (edt_StudentMob.getText().toString().trim().length() == 0) {
                txt_StudentMob.setText("This field is Mandatory!");
                edt_StudentMob.setError("Enter Student's Phone");
                edt_StudentMob.requestFocus();
            } else if (edt_StudentDOB.getText().toString().trim().length() == 0) {
                scrollViewParent.smoothScrollTo(edt_StudentSchoolAddress.getBottom() + 1200, txtInputLayoutSchoolAddress.getBottom() + 1200);
                edt_StudentDOB.setError("Enter Student's Date Of Birth");
                edt_StudentDOB.requestFocus();
            } else if (edt_StudentHAddress.getText().toString().trim().length() == 0) {
                txt_StudentHAddress.setText("This field is Mandatory!");
                edt_StudentHAddress.setError("Enter Student's Home Address");
                edt_StudentHAddress.requestFocus();
            } else if (edt_StudentClass.getText().toString().trim().length() == 0) {
                txt_StudentClass.setText("This field is Mandatory!");
                edt_StudentClass.setError("Enter School Level/Grade/Class");
                edt_StudentClass.requestFocus();
            } else if (edt_StudentSchoolName.getText().toString().trim().length() == 0) {
                txt_StudentSchoolName.setText("This field is Mandatory!");
                edt_StudentSchoolName.setError("Enter School Name");
                edt_StudentSchoolName.requestFocus();
            } else if (edt_StudentSchoolAddress.getText().toString().trim().length() == 0) {
                txt_StudentSchoolAddress.setText("This field is Mandatory!");
                edt_StudentSchoolAddress.setError("Enter School Address");
                edt_StudentSchoolAddress.requestFocus();
            } else if (edt_StudentEmail.getText().toString().trim().length() == 0) {
                txt_StudentEmail.setText("This field is Mandatory!");
                edt_StudentEmail.setError("Enter E-Mail Id");
                edt_StudentEmail.requestFocus();
            } else if (!matcher.matches()) {
                txt_StudentEmail.setText("Invalid e-mail id!");
                edt_StudentEmail.setError("Invalid e-mail id!");
                edt_StudentEmail.requestFocus();
            } else if (!Patterns.PHONE.matcher(edt_StudentMob.getText().toString().trim().trim()).matches()) {
                txt_StudentMob.setText("Invalid mobile number!");
                edt_StudentMob.setError("Invalid mobile number!");
                edt_StudentMob.requestFocus();
            } else {
                // Error labels are blanked with a single space. Each INFO key takes the trimmed
                // text, falling back to the saved value for an empty field, and the gender is
                // stored as "Boy" or "Girl" from selectBoy.
                try {
                    txt_StudentName.setText(" ");
                    txt_StudentEmail.setText(" ");
                    txt_StudentMob.setText(" ");
                    txt_StudentHAddress.setText(" ");
                    txt_StudentClass.setText(" ");
                    txt_StudentSchoolName.setText(" ");
                    txt_StudentSchoolAddress.setText(" ");
                    SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("student_name", edt_StudentName.getText().toString().trim().length() != 0 ? edt_StudentName.getText().toString().trim() : sharedPreferences.getString("student_name", "NONE"));
                    editor.putString("student_gender", selectBoy ? "Boy" : "Girl");
                    editor.putString("student_phone", edt_StudentMob.getText().toString().trim().length() != 0 ? edt_StudentMob.getText().toString().trim() : sharedPreferences.getString("student_phone", "NONE"));
                    editor.putString("email", edt_StudentEmail.getText().toString().trim().length() != 0 ? edt_StudentEmail.getText().toString().trim() : sharedPreferences.getString("email", "NONE"));
                    editor.putString("student_dob", edt_StudentDOB.getText().toString().trim().length() != 0 ? edt_StudentDOB.getText().toString().trim() : sharedPreferences.getString("student_dob", "NONE"));
                    editor.putString("home_address", edt_StudentHAddress.getText().toString().trim().length() != 0 ? edt_StudentHAddress.getText().toString().trim() : sharedPreferences.getString("home_address", "NONE"));
                    editor.putString("class", edt_StudentClass.getText().toString().trim().length() != 0 ? edt_StudentClass.getText().toString().trim() : sharedPreferences.getString("class", "NONE"));
                    editor.putString("school_name", edt_StudentSchoolName.getText().toString().trim().length() != 0 ? edt_StudentSchoolName.getText().toString().trim() : sharedPreferences.getString("school_name", "NONE"));
                    editor.putString("school_address", edt_StudentSchoolAddress.getText().toString().trim().length() != 0 ? edt_StudentSchoolAddress.getText().toString().trim() : sharedPreferences.getString("school_address", "NONE"));
                    editor.putString("siblings04", integer_number.getText().toString().trim().length() != 0 ? integer_number.getText().toString().trim() : sharedPreferences.getString("siblings04", "0"));
                    editor.putString("siblings514", integer_number_1.getText().toString().trim().length() != 0 ? integer_number_1.getText().toString().trim() : sharedPreferences.getString("siblings514", "0"));
                    editor.putString("siblings15above", integer_number_2.getText().toString().trim().length() != 0 ? integer_number_2.getText().toString().trim() : sharedPreferences.getString("siblings15above", "0"));
                    editor.apply();
                    // JSON_S keeps the untrimmed texts; setNewUser sends these values, not the
                    // INFO ones, in the insert request, and takes the student phone and name for
                    // USER_INFO from here too.
                    SharedPreferences.Editor editorJSON = requireActivity().getSharedPreferences("JSON", Context.MODE_PRIVATE).edit();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("student_name", edt_StudentName.getText().toString());
                    jsonObject.put("student_gender", selectBoy ? "Boy" : "Girl");
                    jsonObject.put("student_phone", edt_StudentMob.getText().toString());
                    jsonObject.put("email", edt_StudentEmail.getText().toString());
                    jsonObject.put("student_dob", edt_StudentDOB.getText().toString());
                    jsonObject.put("home_address", edt_StudentHAddress.getText().toString());
                    jsonObject.put("class", edt_StudentClass.getText().toString());
                    jsonObject.put("school_name", edt_StudentSchoolName.getText().toString());
                    jsonObject.put("school_address", edt_StudentSchoolAddress.getText().toString());
                    jsonObject.put("siblings04", integer_number.getText().toString());
                    jsonObject.put("siblings514", integer_number_1.getText().toString());
                    jsonObject.put("siblings15above", integer_number_2.getText().toString());
                    editorJSON.putString("JSON_S", jsonObject.toString());
                    editorJSON.apply();
                    Log.e("REGISTRATION", " STUDENT JSONBJECT " + jsonObject);
                    callback.goToNextStep();
                } catch (Exception e) {
                    Log.e("REGISTRATION", " STUDENT EXCEPTION " + e);
                }
            }
        } else if (getArguments().getInt(CURRENT_STEP_POSITION_KEY, 0) == 1) {
            // Father page order: name, mobile, date of birth, landline, occupation; the
            // single-mother shortcut fills all five so this passes.
            if (edt_FatherName.getText().toString().trim().length() == 0) {
                txt_FatherName.setText("This field is Mandatory!");
                edt_FatherName.setError("Enter Father's Name");
                edt_FatherName.requestFocus();
            } else if (edt_FatherMob.getText().toString().trim().length() == 0) {
                txt_FatherMob.setText("This field is Mandatory!");
                edt_FatherMob.setError("Enter Father's Phone");
                edt_FatherMob.requestFocus();
            } else if (edt_FatherDOB.getText().toString().trim().length() == 0) {
                scrollViewParent.smoothScrollTo(edt_FatherDOB.getBottom() + 1200, txtInputLayoutFDOB.getBottom() + 1200);
                edt_FatherDOB.setError("Enter Father's Date Of Birth");
                edt_FatherDOB.requestFocus();
            } else if (edt_FatherLandLine.getText().toString().trim().length() == 0) {
                txt_FatherLandLine.setText("This field is Mandatory!");
                edt_FatherLandLine.setError("Enter Father's Landline");
                edt_FatherLandLine.requestFocus();
            } else if (edt_FatherOccupation.getText().toString().trim().length() == 0) {
                txt_FatherOccupation.setText("This field is Mandatory!");
                edt_FatherOccupation.setError("Enter Father's Occupation");
                edt_FatherOccupation.requestFocus();
            } else {
                // Same saving pattern as the student page. JSON_F supplies the father fields of
                // the insert request, and its father_mobile becomes FMOB_NO in USER_INFO.
                try {
                    txt_FatherName.setText(" ");
                    txt_FatherMob.setText(" ");
                    txt_FatherLandLine.setText(" ");
                    txt_FatherOccupation.setText(" ");
                    SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("father_name", edt_FatherName.getText().toString().trim().length() != 0 ? edt_FatherName.getText().toString().trim() : sharedPreferences.getString("father_name", "NONE"));
                    editor.putString("father_mobile", edt_FatherMob.getText().toString().trim().length() != 0 ? edt_FatherMob.getText().toString().trim() : sharedPreferences.getString("father_mobile", "NONE"));
                    editor.putString("father_dob", edt_FatherDOB.getText().toString().trim().length() != 0 ? edt_FatherDOB.getText().toString().trim() : sharedPreferences.getString("father_dob", "NONE"));
                    editor.putString("father_landline", edt_FatherLandLine.getText().toString().trim().length() != 0 ? edt_FatherLandLine.getText().toString().trim() : sharedPreferences.getString("father_landline", "NONE"));
                    editor.putString("father_occupation", edt_FatherOccupation.getText().toString().trim().length() != 0 ? edt_FatherOccupation.getText().toString().trim() : sharedPreferences.getString("father_occupation", "NONE"));
                    editor.apply();
                    SharedPreferences.Editor editorJSON = requireActivity().getSharedPreferences("JSON", Context.MODE_PRIVATE).edit();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("father_name", edt_FatherName.getText().toString());
                    jsonObject.put("father_mobile", edt_FatherMob.getText().toString());
                    jsonObject.put("father_dob", edt_FatherDOB.getText().toString());
                    jsonObject.put("father_landline", edt_FatherLandLine.getText().toString());
                    jsonObject.put("father_occupation", edt_FatherOccupation.getText().toString());
                    editorJSON.putString("JSON_F", jsonObject.toString());
                    editorJSON.apply();
                    Log.e("REGISTRATION", " FATHER JSONBJECT " + jsonObject);
                    callback.goToNextStep();
                } catch (Exception e) {
                    Log.e("REGISTRATION", " FATHER EXCEPTION " + e);
                }
            }
        } else if (getArguments().getInt(CURRENT_STEP_POSITION_KEY, 0) == 2) {
            // Mother page requires name, mobile, date of birth, landline, occupation and
            // anniversary date; the single-father shortcut fills all six.
            if (edt_MotherName.getText().toString().trim().length() == 0) {
                txt_MotherName.setText("This field is Mandatory!");
                edt_MotherName.setError("Enter Mother's Name");
                edt_MotherName.requestFocus();
            } else if (edt_MotherMob.getText().toString().trim().length() == 0) {
                txt_MotherMob.setText("This field is Mandatory!");
                edt_MotherMob.setError("Enter Mother's Phone");
                edt_MotherMob.requestFocus();
            } else if (edt_MotherDOB.getText().toString().trim().length() == 0) {
                scrollViewParent.smoothScrollTo(edt_MotherDOB.getBottom() + 1200, txtInputLayoutMDOB.getBottom() + 1200);
                edt_MotherDOB.setError("Enter Mother's Date Of Birth");
                edt_MotherDOB.requestFocus();
            } else if (edt_MotherLandLine.getText().toString().trim().length() == 0) {
                txt_MotherLandLine.setText("This field is Mandatory!");
                edt_MotherLandLine.setError("Enter Mother's Landline");
                edt_MotherLandLine.requestFocus();
            } else if (edt_MotherOccupation.getText().toString().trim().length() == 0) {
                txt_MotherOccupation.setText("This field is Mandatory!");
                edt_MotherOccupation.setError("Enter Mother's Occupation");
                edt_MotherOccupation.requestFocus();
            } else if (edt_AnniversaryDate.getText().toString().trim().length() == 0) {
                scrollViewParent.smoothScrollTo(edt_AnniversaryDate.getBottom() + 1200, txtInputLayoutAnniversary_Date.getBottom() + 1200);
                txt_MotherOccupation.setText(" ");
                edt_AnniversaryDate.setError("Enter Anniversary Date!");
                edt_AnniversaryDate.requestFocus();
            } else {
                // With every field filled the page does not advance yet: a confirmation dialog
                // leads to openOTPDialog, and only a server-confirmed code reaches nextStepCall,
                // which saves and advances. CANCEL just closes the dialog, and neither outside
                // taps nor Back dismiss it.
                SweetAlertDialog errorDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE);
                errorDialog.setTitle("Verify!");
                errorDialog.setContentText("Before pressing CONTINUE please make sure your entered details are correct.");
                errorDialog.setConfirmText("CONTINUE!");
                errorDialog.setCancelText("CANCEL!");
                errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        openOTPDialog(callback);
                    }
                });
                errorDialog.setCancelClickListener(SweetAlertDialog::dismissWithAnimation);
                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.setCancelable(false);
                errorDialog.show();
            }
        } else if (getArguments().getInt(CURRENT_STEP_POSITION_KEY, 0) == 3) {
            // On the last page Next only checks that unit center, batch and teacher are no longer
            // their prompts; fees, account and terms are checked in onCompleteClicked.
            if (unitCenter.equals("Select Unit Center")) {
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Unit Center!").show();
            } else if (batch.equals("Select Batch Name")) {
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Batch!").show();
            } else if (teacherName.equals("Select Teacher Name")) {
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Teacher Name!").show();
            } else {
                callback.goToNextStep();
            }
        }
        // Reached on every path, including failed checks, because every branch above returns here
        // without waiting on a reply.
        callback.getStepperLayout().hideProgress();
    }

    /**
     * Shows a non-cancellable dialog with six one-character boxes whose watchers move focus
     * forward and back. Verify checks the boxes in order, focusing the first empty one, and
     * otherwise joins them, e.g. "1" to "6" into "123456", for verifyOTP. Cancel only closes the
     * dialog and leaves the mother page as it was. An exception while building the dialog is only
     * printed.
     */
    private void openOTPDialog(StepperLayout.OnNextClickedCallback callback) {
        try {
            AlertDialog.Builder adb = new AlertDialog.Builder(requireActivity());
            // Inflated without a parent because the AlertDialog provides the container through
            // setView.
            LayoutInflater adbInflater = getLayoutInflater();
            View eulaLayout = adbInflater.inflate(R.layout.registration_otp_diaog, null);
            adb.setView(eulaLayout);
            AlertDialog deleteDialog = adb.create();
            mEt1 = eulaLayout.findViewById(R.id.otp_edit_text1);
            mEt2 = eulaLayout.findViewById(R.id.otp_edit_text2);
            mEt3 = eulaLayout.findViewById(R.id.otp_edit_text3);
            mEt4 = eulaLayout.findViewById(R.id.otp_edit_text4);
            mEt5 = eulaLayout.findViewById(R.id.otp_edit_text5);
            mEt6 = eulaLayout.findViewById(R.id.otp_edit_text6);
            // The box fields are assigned before the watchers are added, since each watcher moves
            // focus by reading mEt1 to mEt6.
            addTextWatcher(mEt1);
            addTextWatcher(mEt2);
            addTextWatcher(mEt3);
            addTextWatcher(mEt4);
            addTextWatcher(mEt5);
            addTextWatcher(mEt6);
            eulaLayout.findViewById(R.id.btn_CancelNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                }
            });
            eulaLayout.findViewById(R.id.btn_verifyReg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEt1.getText().toString().length() == 0) {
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
                        String otpIs = mEt1.getText().toString() + mEt2.getText().toString() +
                                mEt3.getText().toString() + mEt4.getText().toString() + mEt5.getText().toString() +
                                mEt6.getText().toString();
                        verifyOTP(otpIs, deleteDialog, callback);
                    }
                }
            });
            deleteDialog.setCancelable(false);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs u_flag=validate_code with the joined code as v_code, using a 5 s timeout and no
     * retries. The first result row decides: "success" shows the server message and on OK closes
     * the OTP dialog and calls nextStepCall; "fail" shows the message and closes the OTP dialog,
     * so Next must be pressed again; any other status becomes the dialog title. An empty result
     * shows an error and keeps the OTP dialog open.
     */
    private void verifyOTP(String otpIs, AlertDialog deleteDialog, StepperLayout.OnNextClickedCallback callback) {
        SweetAlertDialog progressDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    progressDialog.dismiss();
                    Log.e("REGIOTPVERIFY", " ==> " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray.length() == 0) {
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops,").setContentText("Something Went Wrong\nPlease Check Entered OTP And Try Again!!!").show();
                        } else if (jsonArray.getJSONObject(0).has("status")) {
                            if (jsonArray.getJSONObject(0).getString("status").equals("success")) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Done!").setContentText(jsonArray.getJSONObject(0).getString("message")).setConfirmText("OK").setConfirmClickListener(sDialog -> {
                                            sDialog.dismissWithAnimation();
                                            deleteDialog.dismiss();
                                            nextStepCall(callback, otpIs);
                                        });
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setCanceledOnTouchOutside(false);
                                sweetAlertDialog.show();
                            } else if (jsonArray.getJSONObject(0).getString("status").equals("fail")) {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Fail!").setContentText(jsonArray.getJSONObject(0).getString("message")).setConfirmText("OK").setConfirmClickListener(sDialog -> {
                                            sDialog.dismissWithAnimation();
                                            deleteDialog.dismiss();
                                        });
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setCanceledOnTouchOutside(false);
                                sweetAlertDialog.show();
                            } else {
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText(jsonArray.getJSONObject(0).getString("status")).setContentText(jsonArray.getJSONObject(0).getString("message")).setConfirmText("OK").setConfirmClickListener(sDialog -> {
                                            sDialog.dismissWithAnimation();
                                            deleteDialog.dismiss();
                                        });
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.setCanceledOnTouchOutside(false);
                                sweetAlertDialog.show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("REGIOTPVERIFY", "Exception ==> " + e);
                    }
                },
                error -> {
                    // A network error only closes the progress dialog; the OTP dialog stays open
                    // so Verify can be pressed again.
                    Log.e("REGIOTPVERIFY-->", " -->error  " + error);
                    progressDialog.dismiss();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> campaignData = new HashMap<>();
                campaignData.put("v_code", otpIs);
                campaignData.put("u_flag", "validate_code");
                // Only the parameter names are logged, not the code itself.
                Log.e("REGIOTPVERIFY-->", " -->params  " + campaignData.keySet());
                return campaignData;
            }
        };
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Saves the mother page like the other pages: trimmed values into INFO with the saved
     * fallback, raw values plus the verified code into JSON_M, then advances. v_code travels in
     * JSON_M so setNewUser can send it with the insert.
     */
    private void nextStepCall(StepperLayout.OnNextClickedCallback callback, String otpIs) {
        try {
            txt_MotherName.setText(" ");
            txt_MotherMob.setText(" ");
            txt_MotherLandLine.setText(" ");
            txt_MotherOccupation.setText(" ");
            SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("mother_name", edt_MotherName.getText().toString().trim().length() != 0 ? edt_MotherName.getText().toString().trim() : sharedPreferences.getString("mother_name", "NONE"));
            editor.putString("mother_phone", edt_MotherMob.getText().toString().trim().length() != 0 ? edt_MotherMob.getText().toString().trim() : sharedPreferences.getString("mother_phone", "NONE"));
            editor.putString("mother_dob", edt_MotherDOB.getText().toString().trim().length() != 0 ? edt_MotherDOB.getText().toString().trim() : sharedPreferences.getString("mother_dob", "NONE"));
            editor.putString("mother_landline", edt_MotherLandLine.getText().toString().trim().length() != 0 ? edt_MotherLandLine.getText().toString().trim() : sharedPreferences.getString("mother_landline", "NONE"));
            editor.putString("mother_occupation", edt_MotherOccupation.getText().toString().trim().length() != 0 ? edt_MotherOccupation.getText().toString().trim() : sharedPreferences.getString("mother_occupation", "NONE"));
            editor.putString("anniversary_date", edt_AnniversaryDate.getText().toString().trim().length() != 0 ? edt_AnniversaryDate.getText().toString().trim() : sharedPreferences.getString("anniversary_date", "NONE"));
            editor.apply();
            SharedPreferences.Editor editorJSON = requireActivity().getSharedPreferences("JSON", Context.MODE_PRIVATE).edit();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mother_name", edt_MotherName.getText().toString());
            jsonObject.put("mother_phone", edt_MotherMob.getText().toString());
            jsonObject.put("mother_dob", edt_MotherDOB.getText().toString());
            jsonObject.put("mother_landline", edt_MotherLandLine.getText().toString());
            jsonObject.put("mother_occupation", edt_MotherOccupation.getText().toString());
            jsonObject.put("anniversary_date", edt_AnniversaryDate.getText().toString());
            jsonObject.put("v_code", otpIs);
            editorJSON.putString("JSON_M", jsonObject.toString());
            editorJSON.apply();
            Log.e("REGISTRATION", " MOTHER JSONBJECT " + jsonObject.names());
            callback.goToNextStep();
        } catch (Exception e) {
            Log.e("REGISTRATION", " MOTHER EXCEPTION " + e);
        }
    }

    /**
     * Moves focus between the six OTP boxes after each edit: a box reaching exactly one character
     * passes focus to the next, and a box emptied passes it back, so backspace walks left. The
     * first box never moves back, the last hides the keyboard instead of moving on, and a box
     * holding two or more characters moves nowhere.
     */
    private void addTextWatcher(EditText one) {
        one.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                switch (one.getId()) {
                    case R.id.otp_edit_text1:
                        if (one.length() == 1)
                            mEt2.requestFocus();
                        break;
                    case R.id.otp_edit_text2:
                        if (one.length() == 1)
                            mEt3.requestFocus();
                        else if (one.length() == 0)
                            mEt1.requestFocus();
                        break;
                    case R.id.otp_edit_text3:
                        if (one.length() == 1)
                            mEt4.requestFocus();
                        else if (one.length() == 0)
                            mEt2.requestFocus();
                        break;
                    case R.id.otp_edit_text4:
                        if (one.length() == 1)
                            mEt5.requestFocus();
                        else if (one.length() == 0)
                            mEt3.requestFocus();
                        break;
                    case R.id.otp_edit_text5:
                        if (one.length() == 1)
                            mEt6.requestFocus();
                        else if (one.length() == 0)
                            mEt4.requestFocus();
                        break;
                    case R.id.otp_edit_text6:
                        // Hiding the keyboard needs the window token of the dialog's box.
                        if (one.length() == 1) {
                            InputMethodManager inputManager = (InputMethodManager)
                                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null) {
                                inputManager.hideSoftInputFromWindow(one.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } else if (one.length() == 0)
                            mEt5.requestFocus();
                        break;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int count,
                                      int after) {
            }
        });
    }

    /**
     * Final gate, checked in this order: unit center, teacher, batch, fee plan, plan type and
     * class type against their prompt labels, user name present and at least 7 characters,
     * password present and equal to the re-entry, all five password rules, then the terms
     * checkbox. Only then is JSON_O written and setNewUser called; each failure shows one warning
     * and stops.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        if (unitCenter.equals("Select Unit Center")) {
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Unit Center!").show();
        } else if (teacherName.equals("Select Teacher Name")) {
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Teacher Name!").show();
        } else if (batch.equals("Select Batch Name")) {
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Batch!").show();
        } else if (feePlanName.equals("Select Fee Plans")) {
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Fee Plan!").show();
        } else if (feePlanNamea.equals("Select Fee Plan Type")) {
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Fee Plans Type!").show();
        } else if (feePlanNameaa.equals("Select Class Type")) {
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Class Type!").show();
        } else if (edt_UserName.getText().toString().trim().trim().length() == 0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey...!").setContentText("Please Create User Name!").show();
        } else if (edt_UserName.getText().toString().length() < 7) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey...!").setContentText("User Name Should Be 7 Or More Than 7 Character Long!").show();
        } else if (edt_UserNewPassword.getText().toString().trim().trim().length() == 0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey...!").setContentText("Please Create Password!").show();
        } else if (!edt_UserNewPassword.getText().toString().trim().equals(edt_UserReNewPassword.getText().toString().trim())) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey...!").setContentText("Please Make Sure New Password And Re-entered Password must be Same!").show();
        } else if (strike1 && strike2 && strike3 && strike4 && strike5) {
            Log.e("FLAGS", " --> IN TRUE" + strike1 + strike2 + strike3 + strike4 + strike5);
            if (!checkBox_TAndC.isChecked()) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey...!").setContentText("Please check terms and conditions!").show();
            } else {
                // JSON_O holds the picked ids, the fee row id and the user name; the password is
                // not stored here, and setNewUser reads it from the field.
                try {
                    SharedPreferences.Editor editorJSON = requireActivity().getSharedPreferences("JSON", Context.MODE_PRIVATE).edit();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("unit_center_id", selectedUnitCenter);
                    jsonObject.put("batch_id", selectedBatch);
                    jsonObject.put("teacher_id", selectedTeacherId);
                    jsonObject.put("fee_plan_id", idToSubmit);
                    jsonObject.put("username", edt_UserName.getText().toString().trim().trim());
                    editorJSON.putString("JSON_O", jsonObject.toString());
                    editorJSON.apply();
                    Log.e("REGISTRATION", " OTHERINFO JSONBJECT " + jsonObject.names());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // view is the layout kept by onCreateView; setNewUser takes the sections from the
                // JSON preferences, not from this view.
                setNewUser(view);
            }
        } else {
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey...!").setContentText("Your Entered Password Not Match With Our  \"Password Format\" Please Change or Make Another Combination!").show();
        }
    }

    /**
     * Parses the four saved sections and POSTs them, with the password from the field, as
     * u_flag=insert. A section never saved reads as "", and new JSONObject("") throws, which the
     * outer catch only logs, before any progress dialog or request exists. The text reply "0", "2"
     * or "username already exist" is shown as a failure; anything else is parsed as JSON for the
     * new user id.
     */
    private void setNewUser(View v) {
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("JSON", Context.MODE_PRIVATE);
        String jsonS = sharedPreferences.getString("JSON_S", "");
        String jsonF = sharedPreferences.getString("JSON_F", "");
        String jsonM = sharedPreferences.getString("JSON_M", "");
        String jsonO = sharedPreferences.getString("JSON_O", "");
        final String newPassword = edt_UserNewPassword.getText().toString().trim();
        try {
            JSONObject jsonObjectS = new JSONObject(jsonS);
            JSONObject jsonObjectF = new JSONObject(jsonF);
            JSONObject jsonObjectM = new JSONObject(jsonM);
            JSONObject jsonObjectO = new JSONObject(jsonO);
            SweetAlertDialog progressDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText("Please Wait...!");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                Log.e("RESPONSENEWUSER ", " --> " + response);
                try {
                    String userID = "0";
                    String msg = response.replaceAll("\\uFEFF", "");
                    switch (msg) {
                        case "0":
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("User Already Exist!").show();
                            progressDialog.dismiss();
                            break;
                        case "2":
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Check your field details and try again!").show();
                            progressDialog.dismiss();
                            break;
                        case "username already exist":
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Username already taken please make another combination!").show();
                            progressDialog.dismiss();
                            break;
                        default:
                            // USER_INFO receives the new id, the student and father mobiles, the
                            // student name and the chosen names and ids; with several rows each
                            // overwrites the previous one, and userID ends as the last row's id.
                            SharedPreferences.Editor editor = requireActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit();
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            Log.e("SETNEWUSER-->", " --> " + jsonArray);
                            // The student's and father's values come from the saved sections.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                userID = jsonObject1.getString("id");
                                editor.putString("SUSER_ID", jsonObject1.getString("id"));
                                editor.putString("SMOB_NO", jsonObjectS.getString("student_phone").trim());
                                editor.putString("FMOB_NO", jsonObjectF.getString("father_mobile").trim());
                                editor.putString("S_NAME", jsonObjectS.getString("student_name").trim());
                                editor.putString("B_NAME", batch);
                                editor.putString("B_ID", selectedBatch);
                                editor.putString("T_NAME", teacherName);
                                editor.putString("T_ID", selectedTeacherId);
                                editor.putString("U_NAME", unitCenter);
                                editor.putString("U_ID", selectedUnitCenter);
                                editor.apply();
                            }
                            progressDialog.dismiss();
                            SharedPreferences sharedPreferences1 = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                            // The mail request is sent without waiting for its reply. Name and
                            // address come from INFO, which is still intact here because it is
                            // cleared only when the dialog below is confirmed, with "sname" and
                            // "email" as fallbacks.
                            sendMail(userID, sharedPreferences1.getString("student_name", "sname"), sharedPreferences1.getString("email", "email"));
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Registration Successfully!");
                            sweetAlertDialog.setContentText("Please contact administrator for OTP!");
                            sweetAlertDialog.setConfirmText("OK");
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setCancelable(false);
                            // Clears INFO so a later sign-up starts empty, stores the
                            // selectedTeacher field under InstructorName in INSRUCTOR_INFO,
                            // finishes this activity and opens the success screen with NEW_TASK
                            // and CLEAR_TASK, so it becomes the only activity in its task.
                            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE).edit().clear().apply();
                                SharedPreferences.Editor editor1 = requireActivity().getSharedPreferences("INSRUCTOR_INFO", Context.MODE_PRIVATE).edit();
                                editor1.putString("InstructorName", selectedTeacher);
                                editor1.apply();
                                requireActivity().finish();
                                progressDialog.dismiss();
                                startActivity(new Intent(getActivity(), RegistrationSuccessfullActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }).show();
                            break;
                    }

                } catch (Exception e) {
                    // Also catches a default reply that is neither a known code nor JSON with a
                    // "result" array, and shows the generic field error.
                    Log.e("SETNEWUSER-->", " --> " + e);
                    progressDialog.dismiss();
                    new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Check your field details and try again!").show();
                }
            }, error -> {
                progressDialog.dismiss();
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...").setContentText("Check your field details and try again!").show();
                Log.e("AddedINCart-->", " -->error  " + error);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    try {
                        Map<String, String> campaignData = new HashMap<>();
                        campaignData.put("father_name", jsonObjectF.getString("father_name"));
                        campaignData.put("father_mobile", jsonObjectF.getString("father_mobile"));
                        campaignData.put("father_dob", jsonObjectF.getString("father_dob"));
                        campaignData.put("father_landline", jsonObjectF.getString("father_landline"));
                        campaignData.put("father_occupation", jsonObjectF.getString("father_occupation"));

                        campaignData.put("mother_name", jsonObjectM.getString("mother_name"));
                        campaignData.put("mother_phone", jsonObjectM.getString("mother_phone"));
                        campaignData.put("mother_dob", jsonObjectM.getString("mother_dob"));
                        campaignData.put("mother_landline", jsonObjectM.getString("mother_landline"));
                        campaignData.put("mother_occupation", jsonObjectM.getString("mother_occupation"));
                        campaignData.put("anniversary_date", jsonObjectM.getString("anniversary_date"));

                        campaignData.put("student_name", jsonObjectS.getString("student_name"));
                        campaignData.put("student_gender", jsonObjectS.getString("student_gender"));
                        campaignData.put("student_phone", jsonObjectS.getString("student_phone"));
                        campaignData.put("email", jsonObjectS.getString("email"));
                        campaignData.put("student_dob", jsonObjectS.getString("student_dob"));
                        campaignData.put("home_address", jsonObjectS.getString("home_address"));
                        campaignData.put("class", jsonObjectS.getString("class"));
                        campaignData.put("school_name", jsonObjectS.getString("school_name"));
                        campaignData.put("school_address", jsonObjectS.getString("school_address"));
                        campaignData.put("siblings04", jsonObjectS.getString("siblings04"));
                        campaignData.put("siblings514", jsonObjectS.getString("siblings514"));
                        campaignData.put("siblings15above", jsonObjectS.getString("siblings15above"));

                        campaignData.put("unit_center_id", jsonObjectO.getString("unit_center_id"));
                        campaignData.put("batch_id", jsonObjectO.getString("batch_id"));
                        campaignData.put("teacher_id", jsonObjectO.getString("teacher_id"));
                        campaignData.put("fee_plan_id", jsonObjectO.getString("fee_plan_id"));
                        campaignData.put("username", jsonObjectO.getString("username"));
                        campaignData.put("password", newPassword);

                        campaignData.put("v_code", jsonObjectM.getString("v_code"));
                        campaignData.put("u_flag", "insert");
                        Log.e("SETNEWU", " params--> " + campaignData.keySet());
                        return campaignData;
                    } catch (Exception e) {
                        Log.e("SETNEWU", " paramsE--> " + e);
                        return new HashMap<>();
                    }
                }
            };
            // Same 12.5 s timeout with no retries, so one slow reply fails instead of the insert
            // being posted twice.
            int socketTimeout = 12500;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
            stringRequest.setRetryPolicy(policy);
            getRequestQueue().add(stringRequest);
        } catch (Exception e) {
            // Reached when a saved section is missing or malformed; nothing is shown to the user
            // and no request is sent.
            Log.e("SETNEWU", " MAINEX--> " + e);
        }
    }

    /**
     * Before going back it focuses the student e-mail field and forces its hint visible with the
     * text "EMAILID". Steps 0 to 2 call goToPrevStep; step 3 stays where it is.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        edt_StudentEmail.requestFocus();
        text_dummy_hint_StudentEmail.setVisibility(View.VISIBLE);
        text_dummy_hint_StudentEmail.setText("EMAILID");
        txtInputLayoutEmail.setHintTextAppearance(R.style.HintTextStyle);
        if (getArguments().getInt(CURRENT_STEP_POSITION_KEY, 0) <= 2) {
            callback.goToPrevStep();
        }
    }

    /**
     * Fire-and-forget POST with u_flag=sendemail, the new user id, the student name and the
     * trimmed e-mail; the reply and any error are only logged.
     */
    private void sendMail(String id_N, String s_name, String student_email) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("EMAILRESPONSE", response);
        }, error -> Log.e("GETBATCHNOS-->", " -->error  " + error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> campaignData = new HashMap<>();
                campaignData.put("u_flag", "sendemail");
                campaignData.put("id", id_N);
                campaignData.put("student_name", s_name);
                campaignData.put("email", student_email.trim());
                Log.e("GETBATCHNOS-->", " -->9params  " + campaignData);
                return campaignData;
            }
        };
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Created on first use from the application context, so the static queue can outlive this
     * fragment and its activity without holding a reference to either.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity().getApplicationContext());
        }
        return requestQueue;
    }
}
