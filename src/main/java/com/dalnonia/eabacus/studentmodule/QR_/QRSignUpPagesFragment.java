package com.dalnonia.eabacus.studentmodule.QR_;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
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
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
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

/**
 * Implements BlockingStep, so the stepper waits for onNextClicked, onCompleteClicked and
 * onBackClicked to call their callbacks; verifyStep stays permissive and the real checks live in
 * those handlers. One instance serves one step position, and the steps see each other's data
 * through SharedPreferences rather than through fields.
 */
public class QRSignUpPagesFragment extends Fragment implements Step, BlockingStep {

    /**
     * Searchable dialog of unit centres. It stays null until getUnitCenters parses a response, and
     * the unit centre row uses that null to offer a retry instead of opening an empty dialog.
     */
    private SpinnerDialog spinnerDialog;
    private CheckBox checkBox_TAndC;
    /**
     * Root of the inflated layout, kept so retry dialogs and nextStepCall can pass it on after
     * onCreateView has returned.
     */
    private View view;

    /**
     * Batch label to batch_id. Like the other five maps, it is keyed by the text shown in a
     * spinner, so a lookup goes through the label at the chosen position; two rows with the same
     * label keep the id put last, and a leading prompt label has no entry, so selecting position 0
     * yields null.
     */
    final HashMap<String, String> hashMap_1 = new HashMap<>();
    /**
     * Unit centre label to id. The unit centre list has no prompt row, so position 0 there is a
     * real centre with an id.
     */
    final HashMap<String, String> hashMap_2 = new HashMap<>();
    /**
     * Teacher label, built as first, middle and last name joined by single spaces, mapped to the
     * teacher id.
     */
    final HashMap<String, String> hashMap_3 = new HashMap<>();
    /**
     * Fee plan name mapped to itself, so the value later sent as planname is the plan name rather
     * than a separate id.
     */
    final HashMap<String, String> hashMap_4 = new HashMap<>();
    /**
     * Fee plan type mapped to itself; the selected value travels on as plantype.
     */
    final HashMap<String, String> hashMap_5 = new HashMap<>();
    /**
     * Class type mapped to itself; the selected value travels on as classtype.
     */
    final HashMap<String, String> hashMap_6 = new HashMap<>();

    /**
     * Card listing the password rules; any focus change on the new password field or any edit
     * there shows it, and any focus change on the re-entry field hides it.
     */
    private FrameLayout passwordCardMain;

    /**
     * Account fields of the credentials section; initCreateUNPSec gives all three a filter that
     * drops any insertion containing whitespace.
     */
    private EditText edt_UserName, edt_UserNewPassword, edt_UserReNewPassword;

    /**
     * Rule labels for the new password, struck through by s1 to s5 as validate finds each rule
     * met.
     */
    private ExTextView validation1TextView, validation2TextView, validation3TextView, validation4TextView, validation5TextView;

    private TextInputLayout txtInputLayoutName, txtInputLayoutUserNewPassword, txtInputLayoutUserReNewPassword;

    private TextView selectedItems, integer_number, integer_number_1, integer_number_2, txt_FatherName, txt_FatherMob, txt_FatherLandLine,
            txt_FatherOccupation,
            txt_MotherName, txt_MotherMob, txt_MotherLandLine, txt_MotherOccupation, txt_StudentName, txt_StudentEmail, txt_StudentMob,
            txt_StudentHAddress, txt_StudentClass, txt_StudentSchoolAddress, txt_StudentSchoolName,
            text_dummy_hint_UserName, text_dummy_hint_MotherMob, text_dummy_hint_MotherDOB, text_dummy_hint_MotherLandLine,
            text_dummy_hint_MotherName, text_dummy_hint_Occupation, text_dummy_hint_FatherOccupation,
            text_dummy_hint_StudentName, text_dummy_hint_FatherMob, text_dummy_hint_StudentMob, text_dummy_hint_FatherLandLine,
            text_dummy_hint_AnniversaryDate, text_dummy_hint_FatherDOB, text_dummy_hint_FatherName, text_dummy_hint_StudentDOB,
            text_dummy_hint_StudentEmail, text_dummy_hint_StudentHAddress, text_dummy_hint_StudentClass,
            text_dummy_hint_UserNewPassword, text_dummy_hint_UserReNewPassword,
            text_dummy_hint_StudentSchoolName, text_dummy_hint_StudentSchoolAddress;
    /**
     * Selections in the fee chain. Because the plan, type and class type maps map a value to
     * itself, selectedFeePlan, selectedFeePlanTypeId and selectedClassTypeId equal their labels;
     * they stay null until a listener sets them and become null again when a prompt row is picked.
     */
    String selectedClassTypeId, selectedFeePlanId, selectedFeePlanType, selectedFeePlan, selectedClassType, selectedFeePlanTypeId;
    /**
     * Defaults double as the nothing-chosen markers: onNextClicked on step 3 compares unitCenter,
     * batch and teacherName with these exact strings, so a change to one of these texts has to be
     * made in both places. "Select Batch Name" is also the prompt row getBatchNos inserts, so
     * picking that row blocks the step too. The id fields start at "0", and the unit centre
     * listeners request nothing while the id is "0" or null.
     */
    String selectedUnitCenter = "0", selectedBatch = "0", selectedTeacherId = "0", selectedTeacher = "Instructor Name",
            unitCenter = "Select Unit Center", batch = "Select Batch Name", teacherName = "Select Teacher Name",
            feePlanName = "Select Fee Plans", feePlanNamea = "Select Fee Plan Type", feePlanNameaa = "Select Class Type";

    private EditText edt_FatherName, edt_FatherMob, edt_FatherLandLine, edt_FatherOccupation,
            edt_StudentName, edt_StudentMob, edt_StudentDOB, edt_StudentEmail, edt_StudentHAddress, edt_StudentClass, edt_StudentSchoolName,
            edt_StudentSchoolAddress,
            edt_MotherName, edt_MotherMob, edt_MotherLandLine, edt_MotherOccupation;
    /**
     * Date fields with a clickable drawable; initViews makes a tap on the right drawable write
     * "NA" and show the floating hint.
     */
    private CustomEditText edt_FatherDOB, edt_MotherDOB, edt_AnniversaryDate;

    /**
     * Tappable icons that write "NA" into one field; wired at the end of initViews.
     */
    private ImageView imageSchoolAddToggleNA, imageMLandLineToggleNA, imageFLandlineToggleNA, imageMMobileToggleNA, imageMOccuToggleNA, imageFMobileToggleNA, imageFOccuToggleNA;

    private TextInputLayout txtInputLayoutEmail, txtInputLayoutMobile, txtInputLayoutDOB, txtInputLayoutFMob, txtInputLayoutLandLine,
            txtInputLayoutFDOB, txtInputLayoutMDOB, txtInputLayoutClass, txtInputLayoutSchoolName, txtInputLayoutSchoolAddress,
            txtInputLayoutMName, txtInputLayoutMMob, txtInputLayoutMLandline, txtInputLayoutMOccupation, txtInputLayoutAnniversary_Date,
            txtInputLayoutHAddress, txtInputLayoutFName, txtInputLayoutFOccupation;

    /**
     * Animated strike painters, one per rule label, all configured alike in initCreateUNPSec.
     */
    private StrikeThroughPainting s1, s2, s3, s4, s5;
    /**
     * A tap on this or the next view fills the father's or the mother's whole section with
     * placeholder values.
     */
    private TextView imageFNameToggleNA;
    private TextView imageMNameToggleNA;

    Spinner spinner_1, spinner_2, spinner_3;
    private Spinner spinner_FeePlan, spinner_ClassTypes, spinner_FeePlanTypes;

    private LinearLayout selectLayoutBoy, selectLayoutGirl;
    /**
     * Each pattern is used with String.matches, which must cover the whole string, so the leading
     * and trailing .* turn them into contains-tests. The special character test looks for a
     * character that is neither a word character nor whitespace: "@" counts, "_" does not, since
     * \w includes the underscore.
     */
    private String specialCharRegex = ".*[^\\w\\s].*", UpperCaseRegex = ".*[A-Z].*", LowerCaseRegex = ".*[a-z].*", NumberRegex = ".*[0-9].*";
    /**
     * strike1 to strike5 remember which rules are currently shown as met so validate animates only
     * on a change. selectBoy starts true, so the saved gender is "Boy" unless the girl option is
     * tapped.
     */
    private boolean strike1, strike2, strike3, strike4, strike5, allDone, selectBoy = true;

    /**
     * called turns true once a unit centre list with at least one entry has been bound, and
     * initSpinner then skips the fetch. The onFocus flags are mirrored into INFO under keys of the
     * same name by the mother section's focus listeners.
     */
    private boolean called = false, onFocusMName, onFocusAnni, onFocusMDOB, onFocusMOccu, onFocusMLandline, onFocusMMob;
    /**
     * Unit centre labels, replaced by a new list on each getUnitCenters call; unlike the other
     * lists it has no prompt row.
     */
    ArrayList<String> spinner1 = new ArrayList<>();
    /**
     * Backing lists for the other spinners. Each fetch replaces its list with a fresh one whose
     * index 0 is a prompt and binds a new adapter to it after parsing, so a listener's position is
     * also an index into the current list.
     */
    List<String> spinner2 = new ArrayList<>(), spinnerClassType = new ArrayList<>(), spinnerFeePlansType = new ArrayList<>(), spinner3 = new ArrayList<>(), spinnerFeePlan = new ArrayList<>();

    /**
     * Shake played on a rule label when it becomes met; built by setUpAnimation, which has to run
     * before the first validate call that meets a rule.
     */
    private TranslateAnimation animation;

    /**
     * One calendar shared by all four date pickers, so each picker opens at whichever date was
     * picked last in any of them, or at today before the first pick.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    /**
     * The six single-character boxes of the code dialog, kept as fields so addTextWatcher can move
     * focus between them.
     */
    private EditText mEt1, mEt2, mEt3, mEt4, mEt5, mEt6;
    /**
     * idToSubmit and the two fee texts come from the last getFees response; "--" means nothing
     * loaded yet and makes onCreateView keep the layout's own text.
     */
    private String idToSubmit = "0", varKitNEn = "--", vartutFee = "--";
    private TextView txt_kitFee, txt_tutionFee;

    /**
     * Inflates the shared steps layout, reveals the section for this step, wires the fee texts and
     * the unit centre row, then runs the four init helpers before restoring hint labels from INFO
     * and attaching the mother section's saving watchers. The hint blocks below use views found by
     * initViews, so that call has to stay ahead of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.steps, container, false);
        view = v;

        selectedItems = v.findViewById(R.id.txt);
        RelativeLayout rltbUnitCen = v.findViewById(R.id.rltbUnitCen);
        txt_kitFee = v.findViewById(R.id.txt_kitFee);
        txt_tutionFee = v.findViewById(R.id.txt_tutionFee);

        // The fee strings live in fields, so when the view is rebuilt for the same fragment
        // instance the texts are written back, but only once getFees has replaced the "--" marker.
        if (!varKitNEn.equals("--"))
            txt_kitFee.setText(varKitNEn);

        if (!vartutFee.equals("--"))
            txt_tutionFee.setText(vartutFee);

        // A null dialog means the unit centre request has not succeeded yet; the retry reruns it
        // with the root view because getUnitCenters looks spinner_1 up from the view it is given.
        rltbUnitCen.setOnClickListener(v1 -> {
            if (spinnerDialog == null) {
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Something Went Wrong!")
                        .setContentText("Please retry!")
                        .setConfirmText("Retry")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            getUnitCenters(view);
                        })
                        .show();
            } else
                spinnerDialog.showSpinerDialog();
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

        LinearLayout linearStudentDetails = v.findViewById(R.id.linearStudentDetails);
        LinearLayout linearFatherDetails = v.findViewById(R.id.linearFatherDetails);
        LinearLayout linearMotherDetails = v.findViewById(R.id.linearMotherDetails);
        scrollViewParent = v.findViewById(R.id.scrollViewParent);

        // Only one of the three sections is made visible; step 3 matches none of these cases and
        // leaves all three at the layout's own visibility. Without arguments nothing is revealed
        // here.
        if (getArguments() != null) {
            if (getArguments().getInt("CURRENT_STEP_POSITION_KEY", 0) == 0)
                linearStudentDetails.setVisibility(View.VISIBLE);
            else if (getArguments().getInt("CURRENT_STEP_POSITION_KEY", 0) == 1)
                linearFatherDetails.setVisibility(View.VISIBLE);
            else if (getArguments().getInt("CURRENT_STEP_POSITION_KEY", 0) == 2)
                linearMotherDetails.setVisibility(View.VISIBLE);
        }

        // Order matters: initCreateUNPSec runs last and also assigns txtInputLayoutName, so its
        // assignment is the one the later code in this method and the listeners see.
        init(v);

        initDateVals(v);
        initViews(v);
        initCreateUNPSec(v);

        // For each saved field the "NONE" default means never saved, which keeps the floating hint
        // invisible; otherwise the hint is shown and styled. Only hint visibility is restored
        // here; no field text is written from INFO in this method.
        SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        if (sp.getString("email", "NONE").equals("NONE"))
            text_dummy_hint_StudentEmail.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_StudentEmail.setVisibility(View.VISIBLE);
            txtInputLayoutEmail.setHintTextAppearance(R.style.HintTextStyle);
        }

        if (sp.getString("student_name", "NONE").equals("NONE"))
            text_dummy_hint_StudentName.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_StudentName.setVisibility(View.VISIBLE);
            txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
        }

        if (sp.getString("student_phone", "NONE").equals("NONE"))
            text_dummy_hint_StudentMob.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_StudentMob.setVisibility(View.VISIBLE);
            txtInputLayoutMobile.setHintTextAppearance(R.style.HintTextStyle);

        }
        if (sp.getString("student_dob", "NONE").equals("NONE"))
            text_dummy_hint_StudentDOB.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
            txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sp.getString("home_address", "NONE").equals("NONE"))
            text_dummy_hint_StudentHAddress.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_StudentHAddress.setVisibility(View.VISIBLE);
            txtInputLayoutHAddress.setHintTextAppearance(R.style.HintTextStyle);
        }

        if (sp.getString("class", "NONE").equals("NONE"))
            text_dummy_hint_StudentClass.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_StudentClass.setVisibility(View.VISIBLE);
            txtInputLayoutClass.setHintTextAppearance(R.style.HintTextStyle);
        }

        if (sp.getString("school_name", "NONE").equals("NONE"))
            text_dummy_hint_StudentSchoolName.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_StudentSchoolName.setVisibility(View.VISIBLE);
            txtInputLayoutSchoolName.setHintTextAppearance(R.style.HintTextStyle);
        }
        if (sp.getString("school_address", "NONE").equals("NONE"))
            text_dummy_hint_StudentSchoolAddress.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_StudentSchoolAddress.setVisibility(View.VISIBLE);
            txtInputLayoutSchoolAddress.setHintTextAppearance(R.style.HintTextStyle);
        }

        if (sp.getString("father_mobile", "NONE").equals("NONE"))
            text_dummy_hint_FatherMob.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_FatherMob.setVisibility(View.VISIBLE);
            txtInputLayoutFMob.setHintTextAppearance(R.style.HintTextStyle);
        }

        if (sp.getString("father_dob", "NONE").equals("NONE"))
            text_dummy_hint_FatherDOB.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
            txtInputLayoutFDOB.setHintTextAppearance(R.style.HintTextStyle);
        }

        if (sp.getString("father_landline", "NONE").equals("NONE"))
            text_dummy_hint_FatherLandLine.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_FatherLandLine.setVisibility(View.VISIBLE);
            txtInputLayoutLandLine.setHintTextAppearance(R.style.HintTextStyle);
        }

        if (sp.getString("father_occupation", "NONE").equals("NONE"))
            text_dummy_hint_FatherOccupation.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_FatherOccupation.setVisibility(View.VISIBLE);
            txtInputLayoutFOccupation.setHintTextAppearance(R.style.HintTextStyle);
        }

        // Mother fields use the HintMTextStyle appearance, while the student and father blocks
        // above use HintTextStyle.
        if (sp.getString("mother_phone", "NONE").equals("NONE"))
            text_dummy_hint_MotherMob.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_MotherMob.setVisibility(View.VISIBLE);
            txtInputLayoutMMob.setHintTextAppearance(R.style.HintMTextStyle);
        }
        if (sp.getString("mother_dob", "NONE").equals("NONE"))
            text_dummy_hint_MotherDOB.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
            txtInputLayoutMDOB.setHintTextAppearance(R.style.HintMTextStyle);

        }
        if (sp.getString("mother_landline", "NONE").equals("NONE"))
            text_dummy_hint_MotherLandLine.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_MotherLandLine.setVisibility(View.VISIBLE);
            txtInputLayoutMLandline.setHintTextAppearance(R.style.HintMTextStyle);
        }
        if (sp.getString("mother_occupation", "NONE").equals("NONE"))
            text_dummy_hint_Occupation.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_Occupation.setVisibility(View.VISIBLE);
            txtInputLayoutMOccupation.setHintTextAppearance(R.style.HintMTextStyle);
        }
        // Anniversary also checks for an empty string, because its watcher below stores the
        // trimmed text and so can save "" after the field is cleared.
        if (sp.getString("anniversary_date", "NONE").equals("NONE") || sp.getString("anniversary_date", "NONE").length() == 0)
            text_dummy_hint_AnniversaryDate.setVisibility(View.INVISIBLE);
        else {
            text_dummy_hint_AnniversaryDate.setVisibility(View.VISIBLE);
            txtInputLayoutAnniversary_Date.setHintTextAppearance(R.style.HintMTextStyle);
        }

        // Each mother watcher saves the trimmed text into INFO on every keystroke, so the value
        // survives leaving the step, then reads it back to choose the hint visibility. apply()
        // updates the in-memory preferences at once, so the read sees the value just written; an
        // empty field stores "" and hides the hint.
        edt_MotherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("mother_name", edt_MotherName.getText().toString().trim());
                editor.apply();

                if (sp.getString("mother_name", "NONE").equals("NONE") || sp.getString("mother_name", "NONE").length() == 0)
                    text_dummy_hint_MotherName.setVisibility(View.INVISIBLE);
                else {
                    text_dummy_hint_MotherName.setVisibility(View.VISIBLE);
                    txtInputLayoutMName.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Also fires when a toggle or the section filler writes "NA", so placeholders are saved to
        // INFO as well.
        edt_MotherMob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("mother_phone", edt_MotherMob.getText().toString().trim());
                editor.apply();

                if (sp.getString("mother_phone", "NONE").equals("NONE") || sp.getString("mother_phone", "NONE").length() == 0)
                    text_dummy_hint_MotherMob.setVisibility(View.INVISIBLE);
                else {
                    text_dummy_hint_MotherMob.setVisibility(View.VISIBLE);
                    txtInputLayoutMMob.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fires for picker results and the "NA" drawable as well, since updateLabel and the
        // drawable listener set this field's text programmatically.
        edt_MotherDOB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("mother_dob", edt_MotherDOB.getText().toString().trim());
                editor.apply();

                if (sp.getString("mother_dob", "NONE").equals("NONE") || sp.getString("mother_dob", "NONE").length() == 0)
                    text_dummy_hint_MotherDOB.setVisibility(View.INVISIBLE);
                else {
                    text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutMDOB.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_MotherLandLine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("mother_landline", edt_MotherLandLine.getText().toString().trim());
                editor.apply();

                if (sp.getString("mother_landline", "NONE").equals("NONE") || sp.getString("mother_landline", "NONE").length() == 0)
                    text_dummy_hint_MotherLandLine.setVisibility(View.INVISIBLE);
                else {
                    text_dummy_hint_MotherLandLine.setVisibility(View.VISIBLE);
                    txtInputLayoutMLandline.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_MotherOccupation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("mother_occupation", edt_MotherOccupation.getText().toString().trim());
                editor.apply();

                if (sp.getString("mother_occupation", "NONE").equals("NONE") || sp.getString("mother_occupation", "NONE").length() == 0)
                    text_dummy_hint_Occupation.setVisibility(View.INVISIBLE);
                else {
                    text_dummy_hint_Occupation.setVisibility(View.VISIBLE);
                    txtInputLayoutMOccupation.setHintTextAppearance(R.style.HintMTextStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same pattern; when the field is cleared, the saved "" is what the restore check in
        // onCreateView treats as empty.
        edt_AnniversaryDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("anniversary_date", edt_AnniversaryDate.getText().toString().trim());
                editor.apply();

                if (sp.getString("anniversary_date", "NONE").equals("NONE") || sp.getString("anniversary_date", "NONE").length() == 0)
                    text_dummy_hint_AnniversaryDate.setVisibility(View.INVISIBLE);
                else {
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
     * Sets up the user name and password section: whitespace filter, five rule labels with strike
     * painters, reveal toggles, focus-driven hints and the live checks, then paints the initial
     * rule state. setUpAnimation is called before validate so the shake exists by the time a rule
     * is first met.
     */
    private void initCreateUNPSec(View v) {
        passwordCardMain = v.findViewById(R.id.passwordCardMain);
        edt_UserName = v.findViewById(R.id.edt_UserName);
        edt_UserNewPassword = v.findViewById(R.id.edt_UserNewPassword);
        edt_UserReNewPassword = v.findViewById(R.id.edt_UserReNewPassword);

        // Rejects a whole insertion when any character in it is a space, tab, newline, form feed
        // or carriage return: returning "" inserts nothing and returning null keeps the input.
        // Pasting "ab c" therefore adds nothing at all rather than "abc".
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (Character.isSpace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };

        // setFilters replaces whatever filters the layout gave these fields, such as a length
        // limit, with this single filter.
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

        // Each painter draws over one rule label; all five get the same colour, stroke width,
        // mode, line position and duration so the rules look the same when struck.
        s1 = new StrikeThroughPainting(validation1TextView);
        s2 = new StrikeThroughPainting(validation2TextView);
        s3 = new StrikeThroughPainting(validation3TextView);
        s4 = new StrikeThroughPainting(validation4TextView);
        s5 = new StrikeThroughPainting(validation5TextView);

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

        // Starts allDone and the first four rule flags at false so validate paints from the unmet
        // state.
        allDone = strike4 = strike3 = strike2 = strike1 = false;
        // Same patterns as the field initialisers.
        specialCharRegex = ".*[^\\w\\s].*";
        UpperCaseRegex = ".*[A-Z].*";
        NumberRegex = ".*[0-9].*";
        LowerCaseRegex = ".*[a-z].*";

        setUpAnimation();

        // The card follows focus: moving from the new password field to the re-entry field ends
        // hidden, because the re-entry gain is reported after the new password loss.
        edt_UserReNewPassword.setOnFocusChangeListener((v1, hasFocus) -> passwordCardMain.setVisibility(View.GONE));
        edt_UserNewPassword.setOnFocusChangeListener((v12, hasFocus) -> passwordCardMain.setVisibility(View.VISIBLE));

        ImageView imgRePasswordToggleCUP = v.findViewById(R.id.imgRePasswordToggleCUP);
        v.findViewById(R.id.imgRePasswordToggleCUP).setOnClickListener(v14 -> {
            // Visibility toggle: the field counts as revealed only when its input type is exactly
            // TYPE_CLASS_TEXT, so the first tap on a field with any other type reveals it.
            // Changing the input type moves the cursor, so it is put back at the end; the
            // whitespace filter means the trimmed length equals the full length.
            if (edt_UserReNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_UserReNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imgRePasswordToggleCUP.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_UserReNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_UserReNewPassword.setSelection(edt_UserReNewPassword.getText().toString().trim().length());
            } else {
                edt_UserReNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_UserReNewPassword.setTransformationMethod(null);
                imgRePasswordToggleCUP.setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_UserReNewPassword.setSelection(edt_UserReNewPassword.getText().toString().trim().length());
            }
        });

        ImageView imgPasswordToggleCUP = v.findViewById(R.id.imgPasswordToggleCUP);
        v.findViewById(R.id.imgPasswordToggleCUP).setOnClickListener(v15 -> {
            // Same toggle for the new password field and its icon.
            if (edt_UserNewPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
                edt_UserNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                imgPasswordToggleCUP.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                edt_UserNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edt_UserNewPassword.setSelection(edt_UserNewPassword.getText().toString().trim().length());
            } else {
                edt_UserNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edt_UserNewPassword.setTransformationMethod(null);
                imgPasswordToggleCUP.setImageResource(R.drawable.ic_visibility_black_24dp);
                edt_UserNewPassword.setSelection(edt_UserNewPassword.getText().toString().trim().length());
            }
        });

        // Shows the length error until the trimmed user name has at least 7 characters: "abc123"
        // (6) shows it, "abc1234" (7) clears it. The error view is looked up from the root on
        // every keystroke.
        edt_UserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView txt_ErrorUCr = v.findViewById(R.id.txt_ErrorUCr);

                if (edt_UserName.getText().toString().trim().length() >= 7)
                    txt_ErrorUCr.setText("");

                else
                    txt_ErrorUCr.setText("User Name Should Be 7 Or More Than 7 Character Long!");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Every change shows the rule card and rechecks all five rules against the current text.
        edt_UserNewPassword.addTextChangedListener(new TextWatcher() {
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

        // On gaining focus the hint is shown after a 100 ms post on a Handler bound to the current
        // thread's looper; on losing focus it stays only if the field has text. The other fields
        // in this class repeat this pattern with their own views and styles.
        v.findViewById(R.id.edt_UserName).setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {
                EditText edt_UserName = v.findViewById(R.id.edt_UserName);
                if (edt_UserName.getText().length() > 0) {
                    text_dummy_hint_UserName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintFTextStyle);
                } else
                    text_dummy_hint_UserName.setVisibility(View.INVISIBLE);
            }
        });

        v.findViewById(R.id.edt_UserNewPassword).setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {
                EditText edt_UserName = v.findViewById(R.id.edt_UserNewPassword);
                if (edt_UserName.getText().length() > 0) {
                    text_dummy_hint_UserNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserNewPassword.setHintTextAppearance(R.style.HintTextStyle);
                } else
                    text_dummy_hint_UserNewPassword.setVisibility(View.INVISIBLE);
            }
        });

        // The re-entry field uses the HintGTextStyle appearance; the user name uses HintFTextStyle
        // and the new password HintTextStyle.
        v.findViewById(R.id.edt_UserReNewPassword).setOnFocusChangeListener((v1, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_UserReNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserReNewPassword.setHintTextAppearance(R.style.HintGTextStyle);
                }, 100);

            } else {
                EditText edt_UserName = v.findViewById(R.id.edt_UserReNewPassword);
                if (edt_UserName.getText().length() > 0) {
                    text_dummy_hint_UserReNewPassword.setVisibility(View.VISIBLE);
                    txtInputLayoutUserReNewPassword.setHintTextAppearance(R.style.HintGTextStyle);
                } else
                    text_dummy_hint_UserReNewPassword.setVisibility(View.INVISIBLE);
            }
        });

        // Initial run on the empty field: no rule is met, so nothing is struck or animated.
        validate();
    }

    /**
     * Rechecks the trimmed new password against five rules: at least 8 characters, a special
     * character, an upper-case letter, a digit and a lower-case letter. A label is greyed, struck
     * and shaken only when its rule turns from unmet to met, and returned to black with the strike
     * cleared when it turns back; the flags stop repeat animations on every keystroke. "Abc12345!"
     * meets all five, "abc" meets only the lower-case rule.
     */
    private void validate() {

        String newPassword = edt_UserNewPassword.getText().toString().trim().trim();

        // Length counts trimmed characters: "abcdefgh" (8) passes, "abcdefg" (7) does not.
        if (newPassword.length() >= 8) {
            if (!strike1) {
                validation1TextView.setTextColor(Color.GRAY);
                s1.strikeThrough();
                validation1TextView.startAnimation(animation);
                strike1 = true;
            }
        } else if (strike1) {
            validation1TextView.setTextColor(Color.BLACK);     //Not strike through anymore
            s1.clearStrikeThrough();
            strike1 = false;
        }

        // A space cannot reach this field through the filter, so this rule needs a symbol such as
        // "#" or "!"; "_" does not satisfy it.
        if (newPassword.matches(specialCharRegex)) {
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

        if (newPassword.matches(UpperCaseRegex)) {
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

        if (newPassword.matches(NumberRegex)) {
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

        if (newPassword.matches(LowerCaseRegex)) {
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

        // allDone latches to true the first time all five rules hold at once; nothing in validate
        // sets it back to false.
        if (strike1 && strike2 && strike3 && strike4 && strike5 && !allDone)
            allDone = true;
    }

    /**
     * Builds the shake used by validate: 75 px to the right over 200 ms, then one reversed repeat
     * back to the start, about 400 ms in all.
     */
    private void setUpAnimation() {
        animation = new TranslateAnimation(0f, 75f, 0f, 0f);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);

        AnimationUtils.loadAnimation(requireActivity(), R.anim.scale_up);
        AnimationUtils.loadAnimation(requireActivity(), R.anim.scale_down);
    }

    /**
     * Seeds every dropdown list with its prompt, finds the six spinners, applies saved positions
     * from INFO, binds adapters and starts the unit centre fetch unless a list was already loaded.
     * Each fetch later replaces these lists and adapters with server data.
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

        SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        Log.e("UNITPOSSSS", " OCRT--> " + sp.getInt("unit_position", 0));

        // Positions saved in INFO by the selection listeners are applied here, before the adapters
        // below are bound to these spinners.
        spinner_1.setSelection(sp.getInt("unit_position", 0));
        spinner_2.setSelection(sp.getInt("batch_position", 0));
        spinner_3.setSelection(sp.getInt("teacher_position", 0));
        spinner_FeePlan.setSelection(sp.getInt("teacher_position", 0));

        checkBox_TAndC = v.findViewById(R.id.checkBox_TAndC);
        checkBox_TAndC.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });

        ArrayAdapter<String> arrayadapter3 = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner3);
        arrayadapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_3.setAdapter(arrayadapter3);

        ArrayAdapter<String> arrayadapterspinner2 = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner2);
        arrayadapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_2.setAdapter(arrayadapterspinner2);

        ArrayAdapter arrayAdapter = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerFeePlan);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_FeePlan.setAdapter(arrayAdapter);

        ArrayAdapter arrayAdapter1 = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerFeePlansType);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_FeePlanTypes.setAdapter(arrayAdapter1);

        ArrayAdapter arrayAdapter2 = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerClassType);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_ClassTypes.setAdapter(arrayAdapter2);

        // called prevents a second unit centre request once a non-empty list has been bound.
        if (!called)
            getUnitCenters(v);

    }

    /**
     * Posts u_flag=unit_center and fills spinner1 and hashMap_2 from the result array, then builds
     * the searchable SpinnerDialog and binds spinner_1. Both the dialog pick and the spinner
     * listener save the centre id and position in INFO and load teachers and fee plans for it. A
     * parse failure or network error offers a retry that calls this method again with the root
     * view.
     */
    private void getUnitCenters(View v) {
        // Found from the given view, so callers pass the root; the retry dialogs use the view
        // field for that reason.
        spinner_1 = v.findViewById(R.id.spinner_1);

        // Blocking progress dialog; each response path dismisses it before showing anything else.
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // A fresh list per call, so a retry does not append to the labels of an earlier attempt.
        spinner1 = new ArrayList<>();
        // Volley delivers this callback on the main thread, so it may update views and dialogs
        // directly; requireActivity() throws if the fragment has been detached by the time the
        // reply arrives.
        StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("GETUNITCENTERS-->", "1232 --> " + response);
            try {
                pDialog.dismiss();
                // Anything before the first '{' is dropped before parsing. With no '{' at all,
                // indexOf gives -1, substring(-1) throws, and the catch below offers the retry.
                response = response.substring(response.indexOf('{'));
                JSONObject jsonObjectMain = new JSONObject(response);
                JSONArray jsonArrayMain = jsonObjectMain.getJSONArray("result");
                Log.e("GETUNITCENTERS-->", " --> " + jsonArrayMain);
                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    JSONObject jsonObject = jsonArrayMain.getJSONObject(i);

                    // Label and id are stored together; a centre whose label repeats an earlier
                    // one keeps only the later id in the map.
                    spinner1.add(jsonObject.getString("unitcenter"));
                    hashMap_2.put(jsonObject.getString("unitcenter"), jsonObject.getString("id"));
                }

                this.spinnerDialog = new SpinnerDialog(requireActivity(), spinner1, "Select or Search Unit Center", " ");


                // This animated dialog is the one kept in the field and opened by the unit centre
                // row from here on.
                this.spinnerDialog = new SpinnerDialog(requireActivity(), spinner1, "Select or Search Unit Center", R.style.DialogAnimations_SmileWindow, " ");// With Animation
                spinnerDialog.setCancellable(true); // for cancellable
                spinnerDialog.setShowKeyboard(false);// keyboard not opened by default

                // Dialog pick: item is the label and position its index in spinner1, which has no
                // prompt row, so index 0 is a real centre. The id is stored in INFO as
                // unit_center_id and, when it is neither null nor "0", teachers and fee plans are
                // requested for it.
                spinnerDialog.bindOnSpinerListener((item, position) -> {
                    selectedItems.setText(item);
                    selectedUnitCenter = hashMap_2.get(spinner1.get(position));
                    SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();

                    editor.putString("unit_center_id", selectedUnitCenter);
                    editor.apply();
                    Log.e("UNITPOSSSS", " --> " + sp.getInt("unit_position", 0));

                    unitCenter = spinner1.get(position);
                    Log.e("selectedUnitCenter", "-->" + selectedUnitCenter);
                    Log.e("selectedUnitCenter", "-->" + spinner1.get(position));

                    if (selectedUnitCenter != null && !selectedUnitCenter.equals("0")) {

                        // A position different from the saved one resets the batch list to its
                        // prompt and saves the new position, except that position 0 keeps the
                        // saved value: saved 3 and pick 0 stores 3 again and then selects index 3
                        // on spinner_1.
                        if (sp.getInt("unit_position", 0) != (position)) {
                            spinner_2.setSelection(0);
                            spinner2.clear();
                            spinner2.add("Select Batch Name");
                            editor.putInt("unit_position", position == 0 ? sp.getInt("unit_position", 0) : position);
                            editor.apply();

                            spinner_1.setSelection(sp.getInt("unit_position", 0));
                            getTeacherNames(selectedUnitCenter);
                            getFeePlans(selectedUnitCenter);
                        } else {
                            // Picking the saved centre again drops the saved teacher and batch
                            // positions, and still reloads both lists.
                            editor.remove("teacher_position");
                            editor.remove("batch_position");
                            editor.apply();

                            getTeacherNames(selectedUnitCenter);
                            getFeePlans(selectedUnitCenter);
                        }
                    }
                });

                // Mirrors the dialog handler for picks made on spinner_1 itself. Android also
                // reports the initial position 0 once the adapter below is bound, so binding alone
                // loads data; with a saved position of 3, that first call selects index 3, and the
                // later call for index 3 matches the saved value and requests teachers and fee
                // plans for that centre, which is how a saved centre comes back on a fresh load.
                spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        selectedUnitCenter = hashMap_2.get(spinner1.get(position));
                        SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        editor.putString("unit_center_id", selectedUnitCenter);
                        editor.apply();
                        Log.e("UNITPOSSSS", " --> " + sp.getInt("unit_position", 0));

                        unitCenter = spinner1.get(position);
                        Log.e("selectedUnitCenter", "-->" + selectedUnitCenter);
                        Log.e("selectedUnitCenter", "-->" + spinner1.get(position));

                        if (selectedUnitCenter != null && !selectedUnitCenter.equals("0")) {

                            if (sp.getInt("unit_position", 0) != (position)) {
                                spinner_2.setSelection(0);
                                spinner2.clear();
                                spinner2.add("Select Batch Name");
                                editor.putInt("unit_position", position == 0 ? sp.getInt("unit_position", 0) : position);
                                editor.apply();

                                spinner_1.setSelection(sp.getInt("unit_position", 0));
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
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // An empty result leaves called false, so a later initSpinner call tries again.
                if (spinner1.size() >= 1)
                    called = true;

                // The adapter is bound only after the listener, so the initial selection callback
                // already reaches the listener.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner1);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_1.setAdapter(arrayAdapter);
                Log.e("spinner1DATAT", " -- > " + spinner1.toString());

            } catch (Exception e) {
                pDialog.dismiss();

                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Something Went Wrong!")
                        .setContentText("Please retry!")
                        .setConfirmText("Retry")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            getUnitCenters(view);
                        }).show();
                Log.e("GETUNITCENTERS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            pDialog.dismiss();
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Something Went Wrong!")
                    .setContentText("Please retry!")
                    .setConfirmText("Retry")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        getUnitCenters(view);
                    })
                    .show();

            Log.e("GETUNITCENTERS-->", " -->error  " + String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "unit_center");
                Log.e("GETUNITCENTERS-->", " -->params  " + params);
                return params;
            }
        };

        // 12.5 s timeout, no automatic retries and no backoff: a slow reply fails once and the
        // user retries through the dialog.
        RetryPolicy policy = new DefaultRetryPolicy(12500,         //time in milli for the request to be processed
                0,         //number of retries
                0);        //backoff multiplier

        strReq.setRetryPolicy(policy);
        // All requests in this class share the lazily created static queue.
        RequestQueue queue = requestQueue();
        queue.add(strReq);
    }

    /**
     * Posts u_flag=batch with the given teacher id and the selectedUnitCenter field, and rebuilds
     * spinner2 with its prompt first. Selecting a row stores the batch label and id in fields and
     * INFO; the teacher listener calls this on every teacher selection, including the prompt row.
     */
    final void getBatchNos(String selectedTeacherId) {
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // Index 0 is the prompt, so a spinner position equals the index of its label here; the
        // prompt text also matches the batch default that onNextClicked rejects.
        spinner2 = new ArrayList<>();
        spinner2.add("Select Batch Name");

        StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                pDialog.dismiss();
                response = response.substring(response.indexOf('{'));
                JSONObject jsonObjectMain = new JSONObject(response);
                JSONArray jsonArrayMain = jsonObjectMain.getJSONArray("result");
                Log.e("GETBATCHNOS-->", " --> " + jsonArrayMain);
                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    JSONObject jsonObject = jsonArrayMain.getJSONObject(i);
                    spinner2.add(jsonObject.getString("batch_name"));
                    hashMap_1.put(jsonObject.getString("batch_name"), jsonObject.getString("batch_id"));
                }

                Log.e("SELECTEDBATCH HASHMAP", "" + hashMap_1);

                // Picking the prompt gives a null batch id and leaves batch at the prompt text,
                // which blocks step 3. batch_position ignores position 0: saved 2 and pick 0 keeps
                // 2, and setSelection(2) moves the spinner back, so the listener runs again for
                // row 2; the initial callback after binding restores a saved batch the same way.
                spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedBatch = hashMap_1.get(spinner2.get(position));
                        batch = spinner2.get(position);
                        SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // At the prompt row the batch id is null, and putString with a null value
                        // removes selectedBatchNo from INFO instead of storing it.
                        editor.putInt("batch_position", position == 0 ? sp.getInt("batch_position", 0) : position);
                        editor.putString("selectedBatchNo", selectedBatch);
                        editor.apply();
                        spinner_2.setSelection(sp.getInt("batch_position", 0));
                        Log.e("selectedBatch", "-->" + selectedBatch + " - " + spinner2.get(position));

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Binding the adapter makes Android report the initial position 0, which runs the
                // listener above before the user touches the spinner.
                ArrayAdapter<String> arrayadapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner2);
                arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_2.setAdapter(arrayadapter);

            } catch (Exception e) {
                // Unlike the unit centre fetch, failures here only report an error; a new teacher
                // selection fetches batches again.
                pDialog.dismiss();
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch batches please try again!")
                        .show();
                Log.e("GETBATCHNOS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            pDialog.dismiss();
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch batches please try again!")
                    .show();

            Log.e("GETBATCHNOS-->", " -->error  " + String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // unitcenter is read from the field when Volley builds the body, while teacher_id
                // comes from this method's argument.
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "batch");
                params.put("teacher_id", selectedTeacherId);
                params.put("unitcenter", selectedUnitCenter);
                Log.e("GETBATCHNOS-->", " -->params  " + params);
                return params;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(12500,         //time in milli for the request to be processed
                0,         //number of retries
                0);        //backoff multiplier

        strReq.setRetryPolicy(policy);
        RequestQueue queue = requestQueue();
        queue.add(strReq);
    }

    /**
     * Posts u_flag=teacher for the unit centre held in selectedUnitCenter, rebuilds spinner3 with
     * its prompt first and maps each full name to its id. Each selection stores the teacher in
     * fields and INFO and requests that teacher's batches.
     */
    final void getTeacherNames(String unitCenterFinalId) {
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        spinner3 = new ArrayList<>();
        spinner3.add("Select Teacher Name");

        StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            // Dismissed before parsing; the catch dismisses it again before showing the error.
            pDialog.dismiss();
            try {

                response = response.substring(response.indexOf('{'));
                JSONObject jsonObjectMain = new JSONObject(response);
                JSONArray jsonArrayMain = jsonObjectMain.getJSONArray("result");
                Log.e("GETTEACHERNAMES-->", " --> " + jsonArrayMain);
                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    JSONObject jsonObject = jsonArrayMain.getJSONObject(i);

                    // The label joins first, middle and last names with single spaces; an empty
                    // middle name gives two spaces between the other two, and since the same
                    // string is the map key, lookups still match.
                    spinner3.add(jsonObject.getString("first_name") + " " +
                            jsonObject.getString("middle_name") + " " +
                            jsonObject.getString("last_name"));
                    hashMap_3.put(
                            jsonObject.getString("first_name") + " " +
                                    jsonObject.getString("middle_name") + " " +
                                    jsonObject.getString("last_name"), jsonObject.getString("id"));
                }

                // Runs for the initial position 0 after binding too: the prompt has no map entry,
                // so selectedTeacherId becomes null and getBatchNos is still called with it.
                // teacher_position keeps its saved value for position 0, as the batch listener
                // does.
                spinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        teacherName = spinner3.get(position);
                        SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        selectedTeacherId = hashMap_3.get(spinner3.get(position));
                        // With a null id, putString removes selectedTeacherID from INFO rather
                        // than storing a value.
                        editor.putInt("teacher_position", position == 0 ? sp.getInt("teacher_position", 0) : position);
                        editor.putString("selectedTeacherID", selectedTeacherId);

                        editor.apply();
                        // A failing setSelection is logged and the batch request still goes out.
                        try {
                            spinner_3.setSelection(sp.getInt("teacher_position", 0));
                        } catch (Exception e) {
                            Log.e("SELECTION EXCEPTION", " --> " + e);
                        }

                        Log.e("selectedteacher", "-->" + selectedTeacherId + "-" + spinner3.get(position));

                        getBatchNos(selectedTeacherId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                ArrayAdapter<String> arrayadapter3 = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinner3);
                arrayadapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_3.setAdapter(arrayadapter3);
            } catch (Exception e) {
                pDialog.dismiss();
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                        .show();
                Log.e("GETTEACHERNAMES-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            pDialog.dismiss();
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                    .show();

            Log.e("GETTEACHERNAMES-->", " -->error  " + String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "teacher");
                // The unit centre comes from the selectedUnitCenter field, read when Volley builds
                // the body.
                params.put("unitcenter", selectedUnitCenter);
                Log.e("GETTEACHERNAMES-->", " -->params  " + params);
                return params;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(12500,         //time in milli for the request to be processed
                0,         //number of retries
                0);        //backoff multiplier

        strReq.setRetryPolicy(policy);
        RequestQueue queue = requestQueue();
        queue.add(strReq);
    }

    /*Fee Plans*/
    final void getFeePlans(String unitCenterFinalId) {
        // Fee plan fetch: posts u_flag=get_fee_plans with the unit centre field sent as id,
        // rebuilds spinnerFeePlan with its prompt first, and on each selection saves the plan and
        // requests its plan types.
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        spinnerFeePlan = new ArrayList<>();
        // Prompt row at index 0; its text matches the feePlanName default.
        spinnerFeePlan.add("Select Fee Plans");

        StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            pDialog.dismiss();
            Log.e("GETFEEPLANS-->", " response --> " + response);
            try {

                JSONObject jsonObjectMain = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArrayMain = jsonObjectMain.getJSONArray("result");
                Log.e("GETFEEPLANS-->", " --> " + jsonArrayMain);
                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    JSONObject jsonObject = jsonArrayMain.getJSONObject(i);

                    // The plan name serves as both label and value.
                    spinnerFeePlan.add(jsonObject.getString("plan_name"));
                    hashMap_4.put(jsonObject.getString("plan_name"), jsonObject.getString("plan_name"));
                }

                // A selection, including the initial one at position 0, requests plan types; at
                // the prompt the plan value is null. fee_plan_position keeps its saved value for
                // position 0, and setSelection then returns the spinner to it, which runs this
                // listener again for that row.
                spinner_FeePlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        feePlanName = spinnerFeePlan.get(position);
                        selectedFeePlan = hashMap_4.get(spinnerFeePlan.get(position));
                        SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // As in the other listeners, a null plan passed to putString removes
                        // getSelectedFeePlan from INFO.
                        editor.putInt("fee_plan_position", position == 0 ? sp.getInt("fee_plan_position", 0) : position);
                        editor.putString("getSelectedFeePlan", selectedFeePlan);
                        editor.apply();
                        spinner_FeePlan.setSelection(sp.getInt("fee_plan_position", 0));

                        Log.e("selectedfeeplan", "-->" + selectedFeePlan + "-" + spinnerFeePlan.get(position));

                        getFeePlanType(selectedUnitCenter, selectedFeePlan);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerFeePlan);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_FeePlan.setAdapter(arrayAdapter);
            } catch (Exception e) {
                pDialog.dismiss();
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                        .show();
                Log.e("GETFEEPLANS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            pDialog.dismiss();
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                    .show();

            Log.e("GETFEEPLANS-->", " -->error  " + String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_fee_plans");
                // The unit centre id travels under the key id in this and the following fee
                // requests.
                params.put("id", selectedUnitCenter);
                Log.e("GETFEEPLANS-->", " -->params  " + params);
                return params;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(12500,         //time in milli for the request to be processed
                0,         //number of retries
                0);        //backoff multiplier

        strReq.setRetryPolicy(policy);
        RequestQueue queue = requestQueue();
        queue.add(strReq);
    }

    /**
     * Posts u_flag=get_fee_plans_type for the unit centre and plan passed in. These parameters
     * shadow the fields of the same names, so the request and the listener capture the values from
     * the time of the call. A type selection calls getFeePlanClass with the captured centre and
     * plan plus the chosen type; unlike the earlier spinners, nothing is saved to INFO and no
     * saved position is restored.
     */
    final void getFeePlanType(String selectedUnitCenter, String selectedFeePlanId) {
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        spinnerFeePlansType = new ArrayList<>();
        // Prompt row first, so position 0 resolves to a null type.
        spinnerFeePlansType.add("Select Fee Plans Types");

        StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            pDialog.dismiss();
            Log.e("GETFEEPLANS-->", " response --> " + response);
            try {

                JSONObject jsonObjectMain = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArrayMain = jsonObjectMain.getJSONArray("result");
                Log.e("GETFEEPLANS-->", " --> " + jsonArrayMain);
                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    JSONObject jsonObject = jsonArrayMain.getJSONObject(i);

                    spinnerFeePlansType.add(jsonObject.getString("type"));
                    hashMap_5.put(jsonObject.getString("type"), jsonObject.getString("type"));
                }

                spinner_FeePlanTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedFeePlanType = spinnerFeePlansType.get(position);
                        selectedFeePlanTypeId = hashMap_5.get(spinnerFeePlansType.get(position));

                        getFeePlanClass(selectedUnitCenter, selectedFeePlanId, selectedFeePlanTypeId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerFeePlansType);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_FeePlanTypes.setAdapter(arrayAdapter);
            } catch (Exception e) {
                pDialog.dismiss();
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                        .show();
                Log.e("GETFEEPLANS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            pDialog.dismiss();
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                    .show();

            Log.e("GETFEEPLANS-->", " -->error  " + String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_fee_plans_type");
                params.put("id", selectedUnitCenter);
                params.put("planname", selectedFeePlanId);
                Log.e("GETFEEPLANS-->", " -->params  " + params);
                return params;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(12500,         //time in milli for the request to be processed
                0,         //number of retries
                0);        //backoff multiplier

        strReq.setRetryPolicy(policy);
        RequestQueue queue = requestQueue();
        queue.add(strReq);
    }

    /**
     * Posts u_flag=get_class_type for the captured centre, plan and plan type and rebuilds
     * spinnerClassType. Here feePlanName is the parameter, shadowing the label field of the same
     * name. A class type selection, and also onNothingSelected, requests the fees for the four
     * values.
     */
    final void getFeePlanClass(String selectedUnitCenter, String feePlanName, String selectedFeePlanTypeId) {
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        spinnerClassType = new ArrayList<>();
        // Prompt row first, so position 0 resolves to a null class type.
        spinnerClassType.add("Select  Class Types");

        StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            pDialog.dismiss();
            Log.e("GETFEEPLANS-->", " response --> " + response);
            try {

                JSONObject jsonObjectMain = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArrayMain = jsonObjectMain.getJSONArray("result");
                Log.e("GETFEEPLANS-->", " --> " + jsonArrayMain);
                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    JSONObject jsonObject = jsonArrayMain.getJSONObject(i);

                    spinnerClassType.add(jsonObject.getString("type"));
                    hashMap_6.put(jsonObject.getString("type"), jsonObject.getString("type"));
                }

                spinner_ClassTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedClassType = spinnerClassType.get(position);
                        // Resolves through hashMap_6; at the prompt row this is null and is passed
                        // on to getFees as it is.
                        selectedClassTypeId = hashMap_6.get(spinnerClassType.get(position));

                        getFees(selectedUnitCenter, feePlanName, selectedFeePlanTypeId, selectedClassTypeId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Also requests fees with the last selected values when the spinner
                        // reports no selection.
                        getFees(selectedUnitCenter, feePlanName, selectedFeePlanTypeId, selectedClassTypeId);
                    }
                });

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerClassType);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner_ClassTypes.setAdapter(arrayAdapter);
            } catch (Exception e) {
                pDialog.dismiss();
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                        .show();
                Log.e("GETFEEPLANS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            pDialog.dismiss();
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                    .show();

            Log.e("GETFEEPLANS-->", " -->error  " + String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_class_type");
                params.put("id", selectedUnitCenter);
                params.put("planname", feePlanName);
                params.put("plantype", selectedFeePlanTypeId);
                Log.e("GETFEEPLANS-->", " -->params  " + params);
                return params;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(12500,         //time in milli for the request to be processed
                0,         //number of retries
                0);        //backoff multiplier

        strReq.setRetryPolicy(policy);
        RequestQueue queue = requestQueue();
        queue.add(strReq);
    }

    /**
     * Posts u_flag=get_fees for the centre, plan, plan type and class type and shows the kit and
     * tuition fees. Each row of the result overwrites idToSubmit and both texts, so with several
     * rows the last one wins, and with none the previous values stay.
     */
    final void getFees(String selectedUnitCenter, String feePlanName, String selectedFeePlanTypeId, String selectedClassTypeId) {
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            pDialog.dismiss();
            Log.e("GETFEEPLANS-->", " response --> " + response);
            try {

                JSONObject jsonObjectMain = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArrayMain = jsonObjectMain.getJSONArray("result");
                Log.e("GETFEEPLANS-->", " --> " + jsonArrayMain);
                for (int i = 0; i < jsonArrayMain.length(); i++) {
                    JSONObject jsonObject = jsonArrayMain.getJSONObject(i);

                    idToSubmit = jsonObject.getString("id");
                    // The stored strings let onCreateView restore the texts when the view is
                    // rebuilt. With plan type "X" and tution_fee "500" the second text reads "X
                    // Tution Fee ", a newline, then "500".
                    varKitNEn = " One-Time Administration Fee \n" + jsonObject.getString("kit_fee");
                    vartutFee = selectedFeePlanTypeId + " Tution Fee \n" + jsonObject.getString("tution_fee");

                    txt_kitFee.setText(varKitNEn);
                    txt_tutionFee.setText(vartutFee);
                }
            } catch (Exception e) {
                pDialog.dismiss();
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                        .show();
                Log.e("GETFEEPLANS-->", " --> EXCEPTION " + e);
            }
        }, error -> {
            pDialog.dismiss();
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!\nWe are not able to fetch teacher names please try again!")
                    .show();

            Log.e("GETFEEPLANS-->", " -->error  " + String.valueOf(error));
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "get_fees");
                params.put("id", selectedUnitCenter);
                params.put("planname", feePlanName);
                params.put("plantype", selectedFeePlanTypeId);
                params.put("classtype", selectedClassTypeId);
                Log.e("GETFEEPLANS-->", " -->params  " + params);
                return params;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(12500,         //time in milli for the request to be processed
                0,         //number of retries
                0);        //backoff multiplier

        strReq.setRetryPolicy(policy);
        RequestQueue queue = requestQueue();
        queue.add(strReq);
    }

    /**
     * Opens a date picker for each of the four date fields. Every picker starts at myCalendar,
     * refuses dates after the current time, and on confirm writes the date into myCalendar and
     * calls updateLabel with a tag that must match one of its cases.
     */
    private void initDateVals(View view) {

        view.findViewById(R.id.edt_AnniversaryDate).setOnClickListener(v -> {
            DatePickerDialog dpd = new DatePickerDialog(requireActivity(), (datePicker, year, month, dayOfMonth) -> {
                // DatePicker months are 0-based like Calendar.MONTH, so the month is stored
                // unchanged; March arrives as 2.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel("ADOB", view);
            }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            // setMaxDate takes epoch milliseconds, so the current moment makes today the latest
            // selectable day.
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
            // Dialog buttons exist only once the dialog is shown, so getButton comes after show();
            // called earlier it returns null.
            dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dpd.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        });

        view.findViewById(R.id.edt_FatherDOB).setOnClickListener(v -> {
            DatePickerDialog dpd = new DatePickerDialog(requireActivity(), (datePicker, year, month, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel("FDOB", view);
            }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
            dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dpd.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        });

        view.findViewById(R.id.edt_MotherDOB).setOnClickListener(v -> {
            DatePickerDialog dpd = new DatePickerDialog(requireActivity(), (datePicker, year, month, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel("MDOB", view);
            }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
            dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dpd.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        });

        view.findViewById(R.id.edt_StudentDOB).setOnClickListener(v -> {
            DatePickerDialog dpd = new DatePickerDialog(requireActivity(), (datePicker, year, month, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel("SDOB", view);
            }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();

            dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dpd.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        });
    }


    /**
     * Writes myCalendar into the field named by the tag as dd/MM/yyyy and updates its hint.
     * Locale.US keeps Western digits whatever the device locale; 5 March 2001 becomes
     * "05/03/2001". An unknown tag changes nothing.
     */
    private void updateLabel(String flagForDate, View view) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        switch (flagForDate) {
            case "SDOB":
                ((EditText) view.findViewById(R.id.edt_StudentDOB)).setText(sdf.format(myCalendar.getTime()));

                if (edt_StudentDOB.getText().length() > 0) {
                    text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
                } else
                    text_dummy_hint_StudentDOB.setVisibility(View.INVISIBLE);
                break;

            // setText also fires this field's text watcher, which saves the formatted date into
            // INFO; the anniversary case below does the same.
            case "MDOB":
                ((EditText) view.findViewById(R.id.edt_MotherDOB)).setText(sdf.format(myCalendar.getTime()));

                if (edt_MotherDOB.getText().length() > 0) {
                    text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutMDOB.setHintTextAppearance(R.style.HintTextStyle);
                } else
                    text_dummy_hint_MotherDOB.setVisibility(View.INVISIBLE);
                break;

            case "FDOB":
                ((EditText) view.findViewById(R.id.edt_FatherDOB)).setText(sdf.format(myCalendar.getTime()));

                if (edt_FatherDOB.getText().length() > 0) {
                    text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutFDOB.setHintTextAppearance(R.style.HintTextStyle);
                } else
                    text_dummy_hint_FatherDOB.setVisibility(View.INVISIBLE);
                break;

            case "ADOB":
                ((EditText) view.findViewById(R.id.edt_AnniversaryDate)).setText(sdf.format(myCalendar.getTime()));

                if (edt_AnniversaryDate.getText().length() > 0) {
                    text_dummy_hint_AnniversaryDate.setVisibility(View.VISIBLE);
                    txtInputLayoutAnniversary_Date.setHintTextAppearance(R.style.HintTextStyle);
                } else
                    text_dummy_hint_AnniversaryDate.setVisibility(View.INVISIBLE);
                break;
            default:

                break;
        }

    }

    /**
     * Restores and wires the three sibling counters and the gender choice. Each counter shows a
     * count saved in INFO as a string, decrease stops at 0, increase has no upper bound, and each
     * tap saves the new value before showing it: "2" and decrease saves and shows "1".
     */
    private void init(View view) {
        integer_number = view.findViewById(R.id.integer_number);
        integer_number_1 = view.findViewById(R.id.integer_number_1);
        integer_number_2 = view.findViewById(R.id.integer_number_2);

        SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        // One editor is shared by all six counter listeners; each apply() commits whatever that
        // editor holds at the time.
        SharedPreferences.Editor editor = sp.edit();

        // A missing or "0" value shows "0"; otherwise the saved text is shown as it is.
        if (sp.getString("siblings04", "0").equals("0"))
            integer_number.setText("0");
        else
            integer_number.setText(sp.getString("siblings04", "0"));

        if (sp.getString("siblings514", "0").equals("0"))
            integer_number_1.setText("0");
        else
            integer_number_1.setText(sp.getString("siblings514", "0"));

        if (sp.getString("siblings15above", "0").equals("0"))
            integer_number_2.setText("0");
        else
            integer_number_2.setText(sp.getString("siblings15above", "0"));

        view.findViewById(R.id.integer_decrease).setOnClickListener(v -> {
            // The count is parsed from the displayed text, so the text has to remain a plain
            // integer; anything else makes parseInt throw NumberFormatException here.
            if (Integer.parseInt(integer_number.getText().toString().trim()) != 0) {

                editor.putString("siblings04", String.valueOf(Integer.parseInt(integer_number.getText().toString().trim()) - 1));
                editor.apply();

                integer_number.setText(String.valueOf(Integer.parseInt(integer_number.getText().toString().trim()) - 1));
            }
        });

        view.findViewById(R.id.integer_increase).setOnClickListener(v -> {
            editor.putString("siblings04", String.valueOf(Integer.parseInt(integer_number.getText().toString().trim()) + 1));
            editor.apply();
            integer_number.setText(String.valueOf(Integer.parseInt(integer_number.getText().toString().trim()) + 1));

        });

        view.findViewById(R.id.integer_decrease_1).setOnClickListener(v -> {
            if (Integer.parseInt(integer_number_1.getText().toString().trim()) != 0) {
                editor.putString("siblings514", String.valueOf(Integer.parseInt(integer_number_1.getText().toString().trim()) - 1));
                editor.apply();
                integer_number_1.setText(String.valueOf(Integer.parseInt(integer_number_1.getText().toString().trim()) - 1));

            }
        });

        view.findViewById(R.id.integer_increase_1).setOnClickListener(v -> {
            editor.putString("siblings514", String.valueOf(Integer.parseInt(integer_number_1.getText().toString().trim()) + 1));
            editor.apply();
            integer_number_1.setText(String.valueOf(Integer.parseInt(integer_number_1.getText().toString().trim()) + 1));
        });

        view.findViewById(R.id.integer_decrease_2).setOnClickListener(v -> {
            if (Integer.parseInt(integer_number_2.getText().toString().trim()) != 0) {
                editor.putString("siblings15above", String.valueOf(Integer.parseInt(integer_number_2.getText().toString().trim()) - 1));
                editor.apply();
                integer_number_2.setText(String.valueOf(Integer.parseInt(integer_number_2.getText().toString().trim()) - 1));
            }
        });

        view.findViewById(R.id.integer_increase_2).setOnClickListener(v -> {
            editor.putString("siblings15above", String.valueOf(Integer.parseInt(integer_number_2.getText().toString().trim()) + 1));
            editor.apply();
            integer_number_2.setText(String.valueOf(Integer.parseInt(integer_number_2.getText().toString().trim()) + 1));
        });

        selectLayoutBoy = view.findViewById(R.id.selectLayoutBoy);
        selectLayoutGirl = view.findViewById(R.id.selectLayoutGirl);

        // Boy and girl are exclusive: each tap sets selectBoy and shows only its own tick layout.
        view.findViewById(R.id.layoutSelectBoy).setOnClickListener(v -> {
            selectBoy = true;
            selectLayoutBoy.setVisibility(View.VISIBLE);
            selectLayoutGirl.setVisibility(View.INVISIBLE);
        });

        view.findViewById(R.id.layoutSelectGirl).setOnClickListener(v -> {
            selectBoy = false;
            selectLayoutBoy.setVisibility(View.INVISIBLE);
            selectLayoutGirl.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Finds the student, father and mother fields, their error labels, hint labels and input
     * layouts, then attaches validation watchers, hint focus listeners, the NA drawables and the
     * placeholder toggles. It dereferences getArguments() directly, so the fragment must be
     * created with arguments.
     */
    private void initViews(View view) {
        edt_StudentName = view.findViewById(R.id.edt_StudentName);
        edt_StudentMob = view.findViewById(R.id.edt_StudentMob);
        // The student mobile comes from the MOBNUM_KEY argument and is locked: no key listener, no
        // focus and no cursor, so it cannot be typed into. Its watcher is added further down, so
        // this initial text is not checked by it.
        edt_StudentMob.setText(getArguments().getString("MOBNUM_KEY"));
        edt_StudentMob.setClickable(false);
        edt_StudentMob.setFocusable(false);
        edt_StudentMob.setKeyListener(null);
        edt_StudentMob.setCursorVisible(false);
        edt_StudentMob.setPressed(false);

        edt_StudentEmail = view.findViewById(R.id.edt_StudentEmail);
        edt_StudentDOB = view.findViewById(R.id.edt_StudentDOB);
        edt_StudentSchoolAddress = view.findViewById(R.id.edt_StudentSchoolAddress);
        edt_StudentSchoolName = view.findViewById(R.id.edt_StudentSchoolName);
        edt_StudentClass = view.findViewById(R.id.edt_StudentClass);
        edt_StudentHAddress = view.findViewById(R.id.edt_StudentHAddress);

        txt_StudentName = view.findViewById(R.id.txt_ErrorSName);
        txt_StudentEmail = view.findViewById(R.id.txt_ErrorEMail);
        txt_StudentMob = view.findViewById(R.id.txt_ErrorMob);
        txt_StudentHAddress = view.findViewById(R.id.txt_ErrorSHA);
        txt_StudentClass = view.findViewById(R.id.txt_ErrorSchool);
        txt_StudentSchoolName = view.findViewById(R.id.txt_ErrorSchoolName);
        txt_StudentSchoolAddress = view.findViewById(R.id.txt_ErrorSchoolAddress);

        txt_FatherName = view.findViewById(R.id.txt_ErrorNAmeF);
        txt_FatherMob = view.findViewById(R.id.txt_ErrorMobF);
        txt_FatherLandLine = view.findViewById(R.id.txt_ErrorLLineF);
        txt_FatherOccupation = view.findViewById(R.id.txt_ErrorOccupationF);

        txt_MotherName = view.findViewById(R.id.txt_ErrorNameM);
        txt_MotherMob = view.findViewById(R.id.txt_ErrorMobM);
        txt_MotherLandLine = view.findViewById(R.id.txt_ErrorLLineM);
        txt_MotherOccupation = view.findViewById(R.id.txt_ErrorOccupationM);

        edt_FatherName = view.findViewById(R.id.edt_FatherName);
        edt_FatherMob = view.findViewById(R.id.edt_FatherMob);
        edt_FatherLandLine = view.findViewById(R.id.edt_FatherLandLine);
        edt_FatherDOB = view.findViewById(R.id.edt_FatherDOB);
        edt_FatherOccupation = view.findViewById(R.id.edt_FatherOccupation);

        edt_FatherDOB.setDrawableClickListener(target -> {
            if (target == DrawableClickListener.DrawablePosition.RIGHT) {
                edt_FatherDOB.setText("NA");

                text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
                txtInputLayoutFDOB.setHintTextAppearance(R.style.HintTextStyle);

            }
        });

        edt_MotherName = view.findViewById(R.id.edt_MotherName);
        edt_MotherMob = view.findViewById(R.id.edt_MotherMob);
        edt_MotherLandLine = view.findViewById(R.id.edt_MotherLandLine);
        edt_MotherDOB = view.findViewById(R.id.edt_MotherDOB);
        edt_MotherOccupation = view.findViewById(R.id.edt_MotherOccupation);
        edt_AnniversaryDate = view.findViewById(R.id.edt_AnniversaryDate);
        // Only a tap on the right drawable writes "NA"; other drawable positions do nothing.
        edt_MotherDOB.setDrawableClickListener(target -> {
            switch (target) {
                case RIGHT:
                    edt_MotherDOB.setText("NA");

                    text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutMDOB.setHintTextAppearance(R.style.HintTextStyle);
                    break;
                default:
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
                default:
                    break;
            }
        });

        text_dummy_hint_StudentName = view.findViewById(R.id.text_dummy_hint_StudentName);
        text_dummy_hint_FatherName = view.findViewById(R.id.text_dummy_hint_FatherName);
        text_dummy_hint_FatherOccupation = view.findViewById(R.id.text_dummy_hint_FatherOccupation);
        text_dummy_hint_MotherName = view.findViewById(R.id.text_dummy_hint_MotherName);
        text_dummy_hint_MotherDOB = view.findViewById(R.id.text_dummy_hint_MotherDOB);
        text_dummy_hint_MotherLandLine = view.findViewById(R.id.text_dummy_hint_MotherLandLine);
        text_dummy_hint_MotherMob = view.findViewById(R.id.text_dummy_hint_MotherMob);
        text_dummy_hint_StudentEmail = view.findViewById(R.id.text_dummy_hint_StudentEmail);
        text_dummy_hint_StudentMob = view.findViewById(R.id.text_dummy_hint_StudentMobl);
        text_dummy_hint_FatherMob = view.findViewById(R.id.text_dummy_hint_FatherMob);
        text_dummy_hint_StudentDOB = view.findViewById(R.id.text_dummy_hint_StudentDOB);
        text_dummy_hint_FatherDOB = view.findViewById(R.id.text_dummy_hint_FatherDOB);
        text_dummy_hint_StudentHAddress = view.findViewById(R.id.text_dummy_hint_StudentHAddress);
        text_dummy_hint_StudentClass = view.findViewById(R.id.text_dummy_hint_StudentClass);
        text_dummy_hint_FatherLandLine = view.findViewById(R.id.text_dummy_hint_FatherLandLine);
        text_dummy_hint_Occupation = view.findViewById(R.id.text_dummy_hint_Occupation);
        text_dummy_hint_StudentSchoolName = view.findViewById(R.id.text_dummy_hint_StudentSchoolName);
        text_dummy_hint_StudentSchoolAddress = view.findViewById(R.id.text_dummy_hint_StudentSchoolAddress);
        text_dummy_hint_AnniversaryDate = view.findViewById(R.id.text_dummy_hint_AnniversaryDate);

        txtInputLayoutName = view.findViewById(R.id.txtInputLayoutName);
        txtInputLayoutFName = view.findViewById(R.id.txtInputLayoutFName);
        txtInputLayoutFOccupation = view.findViewById(R.id.txtInputLayoutFOccupation);
        txtInputLayoutMName = view.findViewById(R.id.txtInputLayoutMName);
        txtInputLayoutMDOB = view.findViewById(R.id.txtInputLayoutMDOB);
        txtInputLayoutMMob = view.findViewById(R.id.txtInputLayoutMMob);
        txtInputLayoutMLandline = view.findViewById(R.id.txtInputLayoutMLandline);
        txtInputLayoutMOccupation = view.findViewById(R.id.txtInputLayoutMOccupation);
        txtInputLayoutAnniversary_Date = view.findViewById(R.id.txtInputLayoutAnniversary_Date);
        txtInputLayoutEmail = view.findViewById(R.id.txtInputLayoutEmail);
        txtInputLayoutMobile = view.findViewById(R.id.txtInputLayoutMob);
        txtInputLayoutFMob = view.findViewById(R.id.txtInputLayoutFMob);
        txtInputLayoutDOB = view.findViewById(R.id.txtInputLayoutDOB);
        txtInputLayoutFDOB = view.findViewById(R.id.txtInputLayoutFDOB);
        txtInputLayoutLandLine = view.findViewById(R.id.txtInputLayoutLandLine);
        txtInputLayoutHAddress = view.findViewById(R.id.txtInputLayoutHAddress);
        txtInputLayoutClass = view.findViewById(R.id.txtInputLayoutClass);
        txtInputLayoutSchoolName = view.findViewById(R.id.txtInputLayoutSchoolName);
        txtInputLayoutSchoolAddress = view.findViewById(R.id.txtInputLayoutSchoolAddress);

        // Patterns.PHONE accepts a loose mix of digits, spaces and separators; a mismatch shows
        // the red error and keeps focus on the field.
        edt_StudentMob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView txt_ErrorMob = view.findViewById(R.id.txt_ErrorMob);

                if (!Patterns.PHONE.matcher(edt_StudentMob.getText().toString().trim().trim()).matches()) {
                    txt_ErrorMob.setText("Invalid Mobile Number!");
                    txt_ErrorMob.setTextColor(Color.RED);
                    edt_StudentMob.requestFocus();
                } else
                    txt_ErrorMob.setText("");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_StudentEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextView txt_ErrorEMail = view.findViewById(R.id.txt_ErrorEMail);
                String email = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                Pattern pattern = Pattern.compile(email);
                Matcher matcher = pattern.matcher(edt_StudentEmail.getText().toString().trim());

                if (!matcher.matches()) {
                    txt_ErrorEMail.setText("Invalid e-mail id!");
                    txt_ErrorEMail.setTextColor(Color.RED);
                    edt_StudentEmail.requestFocus();
                } else
                    txt_ErrorEMail.setText("");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_StudentName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);

            } else {

                if (edt_StudentName.getText().length() > 0) {
                    text_dummy_hint_StudentName.setVisibility(View.VISIBLE);
                    txtInputLayoutName.setHintTextAppearance(R.style.HintTextStyle);

                } else
                    text_dummy_hint_StudentName.setVisibility(View.INVISIBLE);
            }
        });

        edt_StudentEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentEmail.setVisibility(View.VISIBLE);
                    txtInputLayoutEmail.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {

                if (edt_StudentEmail.getText().length() > 0) {
                    text_dummy_hint_StudentEmail.setVisibility(View.VISIBLE);
                    txtInputLayoutEmail.setHintTextAppearance(R.style.HintTextStyle);

                } else
                    text_dummy_hint_StudentEmail.setVisibility(View.INVISIBLE);
            }
        });

        edt_StudentMob.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentMob.setVisibility(View.VISIBLE);
                    txtInputLayoutMobile.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {

                if (edt_StudentMob.getText().length() > 0) {
                    text_dummy_hint_StudentMob.setVisibility(View.VISIBLE);
                    txtInputLayoutMobile.setHintTextAppearance(R.style.HintTextStyle);

                } else
                    text_dummy_hint_StudentMob.setVisibility(View.INVISIBLE);
            }
        });

        edt_StudentDOB.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {

                if (edt_StudentDOB.getText().length() > 0) {
                    text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);

                } else
                    text_dummy_hint_StudentDOB.setVisibility(View.INVISIBLE);
            }
        });

        edt_StudentDOB.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {

                if (edt_StudentDOB.getText().length() > 0) {
                    text_dummy_hint_StudentDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutDOB.setHintTextAppearance(R.style.HintTextStyle);

                } else
                    text_dummy_hint_StudentDOB.setVisibility(View.INVISIBLE);
            }
        });

        edt_StudentHAddress.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentHAddress.setVisibility(View.VISIBLE);
                    txtInputLayoutHAddress.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {

                if (edt_StudentHAddress.getText().length() > 0) {
                    text_dummy_hint_StudentHAddress.setVisibility(View.VISIBLE);
                    txtInputLayoutHAddress.setHintTextAppearance(R.style.HintTextStyle);
                } else
                    text_dummy_hint_StudentHAddress.setVisibility(View.INVISIBLE);
            }
        });

        edt_StudentClass.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentClass.setVisibility(View.VISIBLE);
                    txtInputLayoutClass.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {

                if (edt_StudentClass.getText().length() > 0) {
                    text_dummy_hint_StudentClass.setVisibility(View.VISIBLE);
                    txtInputLayoutClass.setHintTextAppearance(R.style.HintTextStyle);

                } else
                    text_dummy_hint_StudentClass.setVisibility(View.INVISIBLE);
            }
        });

        edt_StudentSchoolName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentSchoolName.setVisibility(View.VISIBLE);
                    txtInputLayoutSchoolName.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {

                if (edt_StudentSchoolName.getText().length() > 0) {
                    text_dummy_hint_StudentSchoolName.setVisibility(View.VISIBLE);
                    txtInputLayoutSchoolName.setHintTextAppearance(R.style.HintTextStyle);

                } else
                    text_dummy_hint_StudentSchoolName.setVisibility(View.INVISIBLE);
            }
        });

        edt_StudentSchoolAddress.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_StudentSchoolAddress.setVisibility(View.VISIBLE);
                    txtInputLayoutSchoolAddress.setHintTextAppearance(R.style.HintTextStyle);
                }, 100);
            } else {

                if (edt_StudentSchoolAddress.getText().length() > 0) {
                    text_dummy_hint_StudentSchoolAddress.setVisibility(View.VISIBLE);
                    txtInputLayoutSchoolAddress.setHintTextAppearance(R.style.HintTextStyle);

                } else
                    text_dummy_hint_StudentSchoolAddress.setVisibility(View.INVISIBLE);
            }
        });

        // Father fields use the HintFTextStyle appearance in their focus listeners.
        edt_FatherName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherName.setVisibility(View.VISIBLE);
                    txtInputLayoutFName.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {

                if (edt_FatherName.getText().length() > 0) {
                    text_dummy_hint_FatherName.setVisibility(View.VISIBLE);
                    txtInputLayoutFName.setHintTextAppearance(R.style.HintFTextStyle);

                } else
                    text_dummy_hint_FatherName.setVisibility(View.INVISIBLE);
            }
        });

        edt_FatherMob.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherMob.setVisibility(View.VISIBLE);
                    txtInputLayoutFMob.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {

                if (edt_FatherMob.getText().length() > 0) {
                    text_dummy_hint_FatherMob.setVisibility(View.VISIBLE);
                    txtInputLayoutFMob.setHintTextAppearance(R.style.HintFTextStyle);

                } else
                    text_dummy_hint_FatherMob.setVisibility(View.INVISIBLE);
            }
        });

        edt_FatherDOB.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutFDOB.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {

                if (edt_FatherDOB.getText().length() > 0) {
                    text_dummy_hint_FatherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutFDOB.setHintTextAppearance(R.style.HintFTextStyle);

                } else
                    text_dummy_hint_FatherDOB.setVisibility(View.INVISIBLE);
            }
        });

        edt_FatherLandLine.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherLandLine.setVisibility(View.VISIBLE);
                    txtInputLayoutLandLine.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {

                if (edt_FatherLandLine.getText().length() > 0) {
                    text_dummy_hint_FatherLandLine.setVisibility(View.VISIBLE);
                    txtInputLayoutLandLine.setHintTextAppearance(R.style.HintFTextStyle);

                } else
                    text_dummy_hint_FatherLandLine.setVisibility(View.INVISIBLE);
            }
        });

        edt_FatherOccupation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> {
                    text_dummy_hint_FatherOccupation.setVisibility(View.VISIBLE);
                    txtInputLayoutFOccupation.setHintTextAppearance(R.style.HintFTextStyle);
                }, 100);
            } else {

                if (edt_FatherOccupation.getText().length() > 0) {
                    text_dummy_hint_FatherOccupation.setVisibility(View.VISIBLE);
                    txtInputLayoutFOccupation.setHintTextAppearance(R.style.HintFTextStyle);

                } else
                    text_dummy_hint_FatherOccupation.setVisibility(View.INVISIBLE);
            }
        });

        // Most mother focus listeners keep the onFocus fields and the same-named INFO booleans in
        // step: true on focus or when the field still has text after losing it, false when it is
        // left empty. The date of birth listener sets its flag only on focus.
        SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        edt_MotherName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onFocusMName = true;
                editor.putBoolean("onFocusMName", true);
                editor.apply();
                Log.e("MOBSHAREDPREF", " ON--> " + sp.getBoolean("onFocusMDOB", false));
                new Handler().postDelayed(() -> {
                    text_dummy_hint_MotherName.setVisibility(View.VISIBLE);
                    txtInputLayoutMName.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);

            } else {

                if (edt_MotherName.getText().length() > 0) {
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
            }
        });

        edt_MotherMob.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onFocusMMob = true;
                editor.putBoolean("onFocusMMob", true);
                editor.apply();

                new Handler().postDelayed(() -> {
                    text_dummy_hint_MotherMob.setVisibility(View.VISIBLE);
                    txtInputLayoutMMob.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);

            } else {

                if (edt_MotherMob.getText().length() > 0) {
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
            }
        });

        edt_MotherDOB.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onFocusMDOB = true;
                editor.putBoolean("onFocusMDOB", true);
                editor.apply();

                new Handler().postDelayed(() -> {
                    text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutMDOB.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);

            } else {

                if (edt_MotherDOB.getText().length() > 0) {
                    text_dummy_hint_MotherDOB.setVisibility(View.VISIBLE);
                    txtInputLayoutMDOB.setHintTextAppearance(R.style.HintMTextStyle);
                } else
                    text_dummy_hint_MotherDOB.setVisibility(View.INVISIBLE);
            }
        });

        edt_MotherLandLine.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onFocusMLandline = true;
                editor.putBoolean("onFocusMLandline", true);
                editor.apply();

                new Handler().postDelayed(() -> {
                    text_dummy_hint_MotherLandLine.setVisibility(View.VISIBLE);
                    txtInputLayoutMLandline.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);

            } else {

                if (edt_MotherLandLine.getText().length() > 0) {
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
            }
        });

        edt_MotherOccupation.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onFocusMOccu = true;
                editor.putBoolean("onFocusMOccu", true);
                editor.apply();

                new Handler().postDelayed(() -> {
                    text_dummy_hint_Occupation.setVisibility(View.VISIBLE);
                    txtInputLayoutMOccupation.setHintTextAppearance(R.style.HintMTextStyle);
                }, 100);

            } else {

                if (edt_MotherOccupation.getText().length() > 0) {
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
            }
        });

        edt_AnniversaryDate.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onFocusAnni = true;
                editor.putBoolean("onFocusAnni", true);
                editor.apply();

                new Handler().postDelayed(() -> {
                    text_dummy_hint_AnniversaryDate.setVisibility(View.VISIBLE);
                    txtInputLayoutAnniversary_Date.setHintTextAppearance(R.style.HintATextStyle);
                }, 100);

            } else {

                if (edt_AnniversaryDate.getText().toString().length() > 0) {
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
            }
        });

        // Fills the father section for a single mother. Each setText comes before requestFocus, so
        // when focus moves on, the focus-loss handler of the previous field sees text and keeps
        // its hint; focus ends on the father mobile field.
        imageFNameToggleNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Mother counterpart; the writes also run the mother watchers, so each placeholder is
        // saved into INFO, and focus ends on the anniversary field.
        imageMNameToggleNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        imageSchoolAddToggleNA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_StudentSchoolAddress.setText("NA");
                edt_StudentSchoolAddress.requestFocus();
            }
        });

        // No focus change here: the mother occupation watcher alone saves the "NA" and shows the
        // hint.
        imageMOccuToggleNA.setOnClickListener(view1 -> {
            edt_MotherOccupation.setText("NA");
        });

        imageFOccuToggleNA.setOnClickListener(view16 -> {
            edt_FatherOccupation.setText("NA");
            edt_FatherOccupation.requestFocus();
        });

        // Focus moves before the text is written; the focus gain schedules the hint whatever the
        // field holds.
        imageFLandlineToggleNA.setOnClickListener(view13 -> {
            edt_FatherLandLine.requestFocus();
            edt_FatherLandLine.setText("NA");
        });

        imageMLandLineToggleNA.setOnClickListener(view12 -> {
            edt_MotherLandLine.requestFocus();
            edt_MotherLandLine.setText("NA");
        });

        imageFMobileToggleNA.setOnClickListener(view14 -> {
            edt_FatherMob.requestFocus();
            edt_FatherMob.setText("NA");
        });

        imageMMobileToggleNA.setOnClickListener(view15 -> {
            edt_MotherMob.requestFocus();
            edt_MotherMob.setText("NA");
        });
    }

    /**
     * Returning null tells the stepper the step is valid; as a BlockingStep, the real checks
     * happen in onNextClicked and onCompleteClicked.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    private ScrollView scrollViewParent;

    /**
     * Validates the section for this step in a fixed order, marking only the first failing field
     * and staying on the step; when everything passes it saves the section and calls goToNextStep.
     * The progress overlay is shown on entry and hidden at the end, so it only covers this
     * synchronous run. Step 2 runs motherDetailsMissing, and step 3 checks that a unit centre,
     * batch and teacher were chosen.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        // Same email pattern as the live watcher in initViews, matched against the text at the
        // time Next is pressed.
        String email = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(email);
        Matcher matcher = pattern.matcher(edt_StudentEmail.getText().toString().trim());

        callback.getStepperLayout().showProgress("Operation in progress, please wait...");
        if (getArguments().getInt("CURRENT_STEP_POSITION_KEY", 0) == 0) {

            // Errors are reported in this order: name, email present, mobile present, date of
            // birth, home address, class, school name, school address, then email format and
            // mobile format.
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
                // The date field gets no error label, only setError; the scroll target is computed
                // from the school address views' bottoms plus a fixed 1200 px.
                scrollViewParent.smoothScrollTo((edt_StudentSchoolAddress.getBottom() + 1200), (txtInputLayoutSchoolAddress.getBottom() + 1200));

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
                // All checks passed: the error labels are cleared with a single space and the
                // section is saved.
                try {
                    txt_StudentName.setText(" ");
                    txt_StudentEmail.setText(" ");
                    txt_StudentMob.setText(" ");
                    txt_StudentHAddress.setText(" ");
                    txt_StudentClass.setText(" ");
                    txt_StudentSchoolName.setText(" ");
                    txt_StudentSchoolAddress.setText(" ");

                    SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // INFO keeps trimmed text and falls back to the previously saved value when a
                    // field is empty; the sibling counters fall back to "0".
                    editor.putString("student_name", edt_StudentName.getText().toString().trim().length() != 0 ? edt_StudentName.getText().toString().trim() : sp.getString("student_name", "NONE"));
                    // Gender is stored as "Boy" or "Girl" from selectBoy, in both INFO and the
                    // snapshot.
                    editor.putString("student_gender", selectBoy ? "Boy" : "Girl");
                    editor.putString("student_phone", edt_StudentMob.getText().toString().trim().length() != 0 ? edt_StudentMob.getText().toString().trim() : sp.getString("student_phone", "NONE"));
                    editor.putString("email", edt_StudentEmail.getText().toString().trim().length() != 0 ? edt_StudentEmail.getText().toString().trim() : sp.getString("email", "NONE"));
                    editor.putString("student_dob", edt_StudentDOB.getText().toString().trim().length() != 0 ? edt_StudentDOB.getText().toString().trim() : sp.getString("student_dob", "NONE"));
                    editor.putString("home_address", edt_StudentHAddress.getText().toString().trim().length() != 0 ? edt_StudentHAddress.getText().toString().trim() : sp.getString("home_address", "NONE"));
                    editor.putString("class", edt_StudentClass.getText().toString().trim().length() != 0 ? edt_StudentClass.getText().toString().trim() : sp.getString("class", "NONE"));
                    editor.putString("school_name", edt_StudentSchoolName.getText().toString().trim().length() != 0 ? edt_StudentSchoolName.getText().toString().trim() : sp.getString("school_name", "NONE"));
                    editor.putString("school_address", edt_StudentSchoolAddress.getText().toString().trim().length() != 0 ? edt_StudentSchoolAddress.getText().toString().trim() : sp.getString("school_address", "NONE"));
                    editor.putString("siblings04", integer_number.getText().toString().trim().length() != 0 ? integer_number.getText().toString().trim() : sp.getString("siblings04", "0"));
                    editor.putString("siblings514", integer_number_1.getText().toString().trim().length() != 0 ? integer_number_1.getText().toString().trim() : sp.getString("siblings514", "0"));
                    editor.putString("siblings15above", integer_number_2.getText().toString().trim().length() != 0 ? integer_number_2.getText().toString().trim() : sp.getString("siblings15above", "0"));
                    editor.apply();

                    // JSON_S keeps the untrimmed text; setNewUser later reads it and sends every
                    // key as a form field, so these key names are the ones the insert request
                    // uses.
                    SharedPreferences spJeson = requireActivity().getSharedPreferences("JSON", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = spJeson.edit();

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

                    editor1.putString("JSON_S", jsonObject.toString());
                    editor1.apply();
                    Log.e("REGISTRATION", " STUDENT JSONBJECT " + jsonObject);

                    // An exception while saving is only logged, and the stepper stays on this
                    // step.
                    callback.goToNextStep();

                } catch (Exception e) {
                    Log.e("REGISTRATION", " STUDENT EXCEPTION " + e);
                }
            }

        } else if (getArguments().getInt("CURRENT_STEP_POSITION_KEY", 0) == 1) {

            // Father checks in order: name, mobile, date of birth, landline, occupation; the
            // placeholder toggles fill these with "NA" or "Single Mother" so none of them is left
            // empty.
            if (edt_FatherName.getText().toString().trim().length() == 0) {
                txt_FatherName.setText("This field is Mandatory!");
                edt_FatherName.setError("Enter Father's Name");
                edt_FatherName.requestFocus();
            } else if (edt_FatherMob.getText().toString().trim().length() == 0) {
                txt_FatherMob.setText("This field is Mandatory!");
                edt_FatherMob.setError("Enter Father's Phone");
                edt_FatherMob.requestFocus();
            } else if (edt_FatherDOB.getText().toString().trim().length() == 0) {

                scrollViewParent.smoothScrollTo((edt_FatherDOB.getBottom() + 1200), (txtInputLayoutFDOB.getBottom() + 1200));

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

                try {
                    txt_FatherName.setText(" ");
                    txt_FatherMob.setText(" ");
                    txt_FatherLandLine.setText(" ");
                    txt_FatherOccupation.setText(" ");

                    SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Same trimmed-with-fallback rule as the student section.
                    editor.putString("father_name", edt_FatherName.getText().toString().trim().length() != 0 ? edt_FatherName.getText().toString().trim() : sp.getString("father_name", "NONE"));
                    editor.putString("father_mobile", edt_FatherMob.getText().toString().trim().length() != 0 ? edt_FatherMob.getText().toString().trim() : sp.getString("father_mobile", "NONE"));
                    editor.putString("father_dob", edt_FatherDOB.getText().toString().trim().length() != 0 ? edt_FatherDOB.getText().toString().trim() : sp.getString("father_dob", "NONE"));
                    editor.putString("father_landline", edt_FatherLandLine.getText().toString().trim().length() != 0 ? edt_FatherLandLine.getText().toString().trim() : sp.getString("father_landline", "NONE"));
                    editor.putString("father_occupation", edt_FatherOccupation.getText().toString().trim().length() != 0 ? edt_FatherOccupation.getText().toString().trim() : sp.getString("father_occupation", "NONE"));
                    editor.apply();

                    SharedPreferences spJeson = requireActivity().getSharedPreferences("JSON", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = spJeson.edit();

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("father_name", edt_FatherName.getText().toString());
                    jsonObject.put("father_mobile", edt_FatherMob.getText().toString());
                    jsonObject.put("father_dob", edt_FatherDOB.getText().toString());
                    jsonObject.put("father_landline", edt_FatherLandLine.getText().toString());
                    jsonObject.put("father_occupation", edt_FatherOccupation.getText().toString());

                    // setNewUser reads JSON_F for the father fields of the insert request and for
                    // the FMOB_NO value it stores.
                    editor1.putString("JSON_F", jsonObject.toString());
                    editor1.apply();
                    Log.e("REGISTRATION", " FATHER JSONBJECT " + jsonObject);

                    callback.goToNextStep();

                } catch (Exception e) {
                    Log.e("REGISTRATION", " FATHER EXCEPTION " + e);
                }
            }
        } else if (getArguments().getInt("CURRENT_STEP_POSITION_KEY", 0) == 2) {
            motherDetailsMissing();
        } else if (getArguments().getInt("CURRENT_STEP_POSITION_KEY", 0) == 3) {
            // Compares the three selection labels with their defaults, showing a warning for the
            // first one still at its default; only these three are compared before moving on.
            if (unitCenter.equals("Select Unit Center"))
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Unit Center!").show();
            else if (batch.equals("Select Batch Name"))
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Batch!").show();
            else if (teacherName.equals("Select Teacher Name"))
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Hey!").setContentText("Please Select Teacher Name!").show();
            else
                callback.goToNextStep();
        }
        // Runs after every branch, including those that left the step unchanged.
        callback.getStepperLayout().hideProgress();
    }

    /**
     * Checks the mother's step in order, marking only the first empty field, and tells whether one
     * was. The stepper never calls onNextClicked on its last step, so onCompleteClicked runs it too.
     */
    private boolean motherDetailsMissing() {
        if (edt_MotherName.getText().toString().trim().length() == 0) {
            txt_MotherName.setText("This field is Mandatory!");
            edt_MotherName.setError("Enter Mother's Name");
            edt_MotherName.requestFocus();
        } else if (edt_MotherMob.getText().toString().trim().length() == 0) {
            txt_MotherMob.setText("This field is Mandatory!");
            edt_MotherMob.setError("Enter Mother's Phone");
            edt_MotherMob.requestFocus();
        } else if (edt_MotherDOB.getText().toString().trim().length() == 0) {

            // As with the other date fields, no error label is set; the scroll target is the
            // field's bottom plus 1200 px.
            scrollViewParent.smoothScrollTo((edt_MotherDOB.getBottom() + 1200), (txtInputLayoutMDOB.getBottom() + 1200));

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
            scrollViewParent.smoothScrollTo((edt_AnniversaryDate.getBottom() + 1200), (txtInputLayoutAnniversary_Date.getBottom() + 1200));

            // The anniversary branch blanks the occupation label, which an earlier failed check
            // may have filled.
            txt_MotherOccupation.setText(" ");
            edt_AnniversaryDate.setError("Enter Anniversary Date!");
            edt_AnniversaryDate.requestFocus();
        } else {
            // false only when all six fields have text; each marking branch falls through to
            // return true.
            return false;
        }
        return true;
    }

    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
        // A missing field was just marked, so no dialog opens until the section is complete.
        if (motherDetailsMissing())
            return;

        // Completion then asks for confirmation. The dialog cannot be dismissed by touch or back,
        // CANCEL only closes it, and CONTINUE opens the OTP dialog.
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitle("Verify!");
        pDialog.setContentText("Before pressing CONTINUE please make sure your entered details are correct.");
        pDialog.setConfirmText("CONTINUE!");
        pDialog.setCancelText("CANCEL!");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // The stepper callback is handed down through openOTPDialog and verifyOTP to
                // nextStepCall.
                openOTPDialog(callback);
            }
        });
        pDialog.setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation());
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);

        pDialog.show();
    }

    @Override
    public void onSelected() {

    }

    /**
     * Moves focus to the student email field and forces its hint visible with the text "EMAILID",
     * then goes back only from steps 0 to 2; at step 3 the stepper stays where it is.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

        edt_StudentEmail.requestFocus();

        text_dummy_hint_StudentEmail.setVisibility(View.VISIBLE);
        text_dummy_hint_StudentEmail.setText("EMAILID");
        txtInputLayoutEmail.setHintTextAppearance(R.style.HintTextStyle);

        if (getArguments().getInt("CURRENT_STEP_POSITION_KEY", 0) <= 2)
            callback.goToPrevStep();

    }

    @Override
    public void onError(VerificationError error) {

    }

    /**
     * Builds the code dialog from registration_otp_diaog with six boxes wired for auto-advance.
     * Verify checks the boxes in order and marks the first empty one; when all have text it joins
     * them in order, so boxes holding "1" to "6" give "123456", and hands the code to verifyOTP.
     * The dialog closes only through its own buttons or the result dialogs; any exception while
     * building it is printed and no dialog appears.
     */
    private void openOTPDialog(StepperLayout.OnCompleteClickedCallback callback) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
            LayoutInflater inflater = this.getLayoutInflater();
            // Inflated with a null parent because the AlertDialog supplies the container through
            // setView.
            View dialogView = inflater.inflate(R.layout.registration_otp_diaog, null);
            alertDialog.setView(dialogView);

            AlertDialog alertDialogN = alertDialog.create();

            mEt1 = dialogView.findViewById(R.id.otp_edit_text1);
            mEt2 = dialogView.findViewById(R.id.otp_edit_text2);
            mEt3 = dialogView.findViewById(R.id.otp_edit_text3);
            mEt4 = dialogView.findViewById(R.id.otp_edit_text4);
            mEt5 = dialogView.findViewById(R.id.otp_edit_text5);
            mEt6 = dialogView.findViewById(R.id.otp_edit_text6);

            addTextWatcher(mEt1);
            addTextWatcher(mEt2);
            addTextWatcher(mEt3);
            addTextWatcher(mEt4);
            addTextWatcher(mEt5);
            addTextWatcher(mEt6);

            dialogView.findViewById(R.id.btn_CancelNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogN.dismiss();
                }
            });

            dialogView.findViewById(R.id.btn_verifyReg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only emptiness is checked here, in box order, so the first empty box gets
                    // the focus and the error.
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
                        String otp = mEt1.getText().toString() + mEt2.getText().toString() + mEt3.getText().toString() + mEt4.getText().toString() + mEt5.getText().toString() + mEt6.getText().toString();
                        verifyOTP(otp, alertDialogN, callback);
                    }
                }
            });

            alertDialogN.setCancelable(false);
            alertDialogN.setCanceledOnTouchOutside(false);
            alertDialogN.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts u_flag=validate_code with the joined code and reacts to the status of the first result
     * element: "success" shows a dialog whose OK closes the code dialog and continues to
     * nextStepCall with the same code, "fail" shows the server message and closes the code dialog,
     * and any other status becomes the title of a neutral dialog. A first element without status
     * shows nothing, and an empty array throws in getJSONObject(0) and is only logged.
     */
    private void verifyOTP(String otpIs, AlertDialog alertDialogN, StepperLayout.OnCompleteClickedCallback callback) {

        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            pDialog.dismiss();
            Log.e("REGIOTPVERIFY", " ==> " + response);

            try {
                // Text before the first '{' is dropped, as in the other parsers of this class.
                response = response.substring(response.indexOf('{'));
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("result");

                if (jsonArray.getJSONObject(0).has("status")) {
                    if (jsonArray.getJSONObject(0).getString("status").equals("success")) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Done!")
                                .setContentText(jsonArray.getJSONObject(0).getString("message"))
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                    alertDialogN.dismiss();

                                    nextStepCall(callback, otpIs);
                                });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.show();

                    } else if (jsonArray.getJSONObject(0).getString("status").equals("fail")) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Fail!")
                                .setContentText(jsonArray.getJSONObject(0).getString("message"))
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                    alertDialogN.dismiss();
                                });
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.show();
                    } else {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(jsonArray.getJSONObject(0).getString("status"))
                                .setContentText(jsonArray.getJSONObject(0).getString("message"))
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                    sweetAlertDialog1.dismissWithAnimation();
                                    alertDialogN.dismiss();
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
        }, error -> {
            Log.e("REGIOTPVERIFY-->", " -->error  " + String.valueOf(error));
            pDialog.dismiss();

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("v_code", otpIs);
                params.put("u_flag", "validate_code");
                return params;
            }
        };

        // 5 s timeout with no retries; on a network error only the progress dialog is dismissed,
        // so the code dialog stays open for another attempt.
        RetryPolicy policy = new DefaultRetryPolicy(5000,     //time in milli for the mRequest to be processed
                0,         //number of retries
                0);        //backoff multiplier

        strReq.setRetryPolicy(policy);
        RequestQueue queue = requestQueue();
        queue.add(strReq);
    }

    /**
     * Saves the mother section into INFO with the same trimmed-with-fallback rule, stores JSON_M
     * including the verified code as v_code, then submits the registration through setNewUser.
     * JSON_M has to be applied before that call because setNewUser reads it back from preferences;
     * apply() updates the in-memory copy at once, so the read sees it. An exception is only logged
     * and nothing is submitted.
     */
    private void nextStepCall(StepperLayout.OnCompleteClickedCallback callback, String otpIs) {
        try {
            txt_MotherName.setText(" ");
            txt_MotherMob.setText(" ");
            txt_MotherLandLine.setText(" ");
            txt_MotherOccupation.setText(" ");

            SharedPreferences sp = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putString("mother_name", edt_MotherName.getText().toString().trim().length() != 0 ? edt_MotherName.getText().toString().trim() : sp.getString("mother_name", "NONE"));
            editor.putString("mother_phone", edt_MotherMob.getText().toString().trim().length() != 0 ? edt_MotherMob.getText().toString().trim() : sp.getString("mother_phone", "NONE"));
            editor.putString("mother_dob", edt_MotherDOB.getText().toString().trim().length() != 0 ? edt_MotherDOB.getText().toString().trim() : sp.getString("mother_dob", "NONE"));
            editor.putString("mother_landline", edt_MotherLandLine.getText().toString().trim().length() != 0 ? edt_MotherLandLine.getText().toString().trim() : sp.getString("mother_landline", "NONE"));
            editor.putString("mother_occupation", edt_MotherOccupation.getText().toString().trim().length() != 0 ? edt_MotherOccupation.getText().toString().trim() : sp.getString("mother_occupation", "NONE"));
            editor.putString("anniversary_date", edt_AnniversaryDate.getText().toString().trim().length() != 0 ? edt_AnniversaryDate.getText().toString().trim() : sp.getString("anniversary_date", "NONE"));
            editor.apply();

            SharedPreferences spJeson = requireActivity().getSharedPreferences("JSON", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = spJeson.edit();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mother_name", edt_MotherName.getText().toString());
            jsonObject.put("mother_phone", edt_MotherMob.getText().toString());
            jsonObject.put("mother_dob", edt_MotherDOB.getText().toString());
            jsonObject.put("mother_landline", edt_MotherLandLine.getText().toString());
            jsonObject.put("mother_occupation", edt_MotherOccupation.getText().toString());
            jsonObject.put("anniversary_date", edt_AnniversaryDate.getText().toString());
            jsonObject.put("v_code", otpIs);

            editor1.putString("JSON_M", jsonObject.toString());
            editor1.apply();

            // Passes the root view kept from onCreateView.
            setNewUser(view);
        } catch (Exception e) {
            Log.e("REGISTRATION", " MOTHER EXCEPTION " + e);
        }
    }

    /**
     * Moves focus through the six code boxes as they change: a box reaching one character sends
     * focus to the next, a box emptied by a delete sends it to the previous one, and the sixth box
     * hides the soft keyboard instead of moving on. Boxes are told apart by their view ids, and a
     * view with any other id is left alone.
     */
    private void addTextWatcher(EditText one) {
        one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (one.getId()) {
                    case R.id.otp_edit_text1:
                        // The first box has no previous box, so emptying it leaves focus where it
                        // is.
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
                        if (one.length() == 1) {
                            // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it
                            // explicitly.
                            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (imm != null) {
                                imm.hideSoftInputFromWindow(one.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } else if (one.length() == 0)
                            mEt5.requestFocus();
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds the three step snapshots from the JSON preferences and posts them with
     * u_flag=insert. A missing snapshot reads as "", which JSONObject rejects, so the outer catch
     * only logs it and neither a request nor a progress dialog follows.
     */
    private void setNewUser(View view) {

        SharedPreferences sp = requireActivity().getSharedPreferences("JSON", Context.MODE_PRIVATE);
        String json_S = sp.getString("JSON_S", "");
        String json_F = sp.getString("JSON_F", "");
        String json_M = sp.getString("JSON_M", "");

        Log.e("REGISTRATION", " json_S JSONBJECT " + json_S);
        Log.e("REGISTRATION", " json_F JSONBJECT " + json_F);

        try {
            JSONObject jsonObject_S = new JSONObject(json_S);
            JSONObject jsonObject_F = new JSONObject(json_F);
            JSONObject jsonObject_M = new JSONObject(json_M);

            SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Please Wait...!");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
                Log.e("RESPONSENEWUSER ", " --> " + response);
                try {
                    String id_2S = "0";
                    // A byte order mark (U+FEFF) is removed before the response is compared with
                    // the exact replies "2", "username already exist" and "0"; any other text is
                    // parsed as JSON from its first '{'.
                    String stringBuilder = response.replaceAll("\\uFEFF", "");

                    switch (stringBuilder) {
                        case "2":
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Check your field details and try again!")
                                    .show();

                            pDialog.dismiss();
                            break;
                        case "username already exist":
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Username already taken please make another combination!")
                                    .show();

                            pDialog.dismiss();
                            break;
                        case "0":
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("User Already Exist!")
                                    .show();

                            pDialog.dismiss();
                            break;
                        default:
                            SharedPreferences spUser = requireActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = spUser.edit();

                            JSONObject jsonObjectMain = new JSONObject(response.substring(response.indexOf('{')));
                            JSONArray jsonArrayMain = jsonObjectMain.getJSONArray("result");
                            Log.e("SETNEWUSER-->", " --> " + jsonArrayMain);

                            // Each result row overwrites the USER_INFO entries and id_2S, so the
                            // last row's id is the one kept and mailed. The batch, teacher and
                            // unit centre values come from the fields set by the selection
                            // listeners.
                            for (int i = 0; i < jsonArrayMain.length(); i++) {
                                JSONObject jsonObject2 = jsonArrayMain.getJSONObject(i);
                                id_2S = jsonObject2.getString("id");

                                editor.putString("SUSER_ID", jsonObject2.getString("id"));
                                editor.putString("SMOB_NO", jsonObject_S.getString("student_phone").trim());
                                editor.putString("FMOB_NO", jsonObject_F.getString("father_mobile").trim());
                                editor.putString("S_NAME", jsonObject_S.getString("student_name").trim());

                                editor.putString("B_NAME", batch);
                                editor.putString("B_ID", selectedBatch);
                                editor.putString("T_NAME", teacherName);
                                editor.putString("T_ID", selectedTeacherId);
                                editor.putString("U_NAME", unitCenter);
                                editor.putString("U_ID", selectedUnitCenter);

                                editor.apply();
                            }
                            pDialog.dismiss();
                            SharedPreferences sp1 = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                            // The mail request uses the name and email saved in INFO during step
                            // 0, with "sname" and "email" as fallbacks when absent.
                            sendMail(id_2S, sp1.getString("student_name", "sname"), sp1.getString("email", "email"));

                            SweetAlertDialog pDialog1 = new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE);
                            pDialog1.setTitleText("Registration Successfully!");
                            pDialog1.setContentText("Please Scan QR Again");
                            pDialog1.setConfirmText("OK");
                            pDialog1.setCanceledOnTouchOutside(false);
                            pDialog1.setCancelable(false);
                            // OK wipes INFO, so a new registration starts with nothing saved,
                            // records the instructor name, finishes the host activity and opens
                            // LoginActivity as a fresh task with the old stack cleared.
                            pDialog1.setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();

                                SharedPreferences sp1m = requireActivity().getSharedPreferences("INFO", Context.MODE_PRIVATE);
                                sp1m.edit().clear().apply();

                                /*Set Instructor name in shared pref*/
                                SharedPreferences sp2 = requireActivity().getSharedPreferences("INSRUCTOR_INFO", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor2 = sp2.edit();

                                editor2.putString("InstructorName", selectedTeacher);
                                editor2.apply();

                                requireActivity().finish();
                                pDialog.dismiss();
                                startActivity(new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            });
                            pDialog1.show();
                            break;
                    }
                } catch (Exception e) {
                    // A parse error in the default branch ends here and shows the generic field
                    // error.
                    Log.e("SETNEWUSER-->", " --> " + e);
                    pDialog.dismiss();

                    new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Check your field details and try again!")
                            .show();
                }
            }, error -> {
                pDialog.dismiss();
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Check your field details and try again!")
                        .show();
                Log.e("AddedINCart-->", " -->error  " + String.valueOf(error));
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // A missing key in a snapshot throws JSONException; the catch then returns an
                    // empty map, so the request goes out with no fields at all.
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("father_name", jsonObject_F.getString("father_name"));
                        params.put("father_mobile", jsonObject_F.getString("father_mobile"));
                        params.put("father_dob", jsonObject_F.getString("father_dob"));
                        params.put("father_landline", jsonObject_F.getString("father_landline"));
                        params.put("father_occupation", jsonObject_F.getString("father_occupation"));

                        params.put("mother_name", jsonObject_M.getString("mother_name"));
                        params.put("mother_phone", jsonObject_M.getString("mother_phone"));
                        params.put("mother_dob", jsonObject_M.getString("mother_dob"));
                        params.put("mother_landline", jsonObject_M.getString("mother_landline"));
                        params.put("mother_occupation", jsonObject_M.getString("mother_occupation"));
                        params.put("anniversary_date", jsonObject_M.getString("anniversary_date"));

                        params.put("student_name", jsonObject_S.getString("student_name"));
                        params.put("student_gender", jsonObject_S.getString("student_gender"));
                        params.put("student_phone", jsonObject_S.getString("student_phone"));
                        params.put("email", jsonObject_S.getString("email"));
                        params.put("student_dob", jsonObject_S.getString("student_dob"));
                        params.put("home_address", jsonObject_S.getString("home_address"));
                        params.put("class", jsonObject_S.getString("class"));
                        params.put("school_name", jsonObject_S.getString("school_name"));
                        params.put("school_address", jsonObject_S.getString("school_address"));
                        params.put("siblings04", jsonObject_S.getString("siblings04"));
                        params.put("siblings514", jsonObject_S.getString("siblings514"));
                        params.put("siblings15above", jsonObject_S.getString("siblings15above"));

                        params.put("v_code", jsonObject_M.getString("v_code"));
                        params.put("logintype_", "QR");

                        // qrscandetails_id and device_id come from the QR_CODE_KEY and TOKEN_KEY
                        // arguments, or from static fields of QRStepperAdapter when the fragment
                        // has no arguments.
                        if (getArguments() != null)
                            params.put("qrscandetails_id", getArguments().getString("QR_CODE_KEY"));
                        else
                            params.put("qrscandetails_id", QRStepperAdapter.QRID);

                        if (getArguments() != null) {
                            params.put("device_id", getArguments().getString("TOKEN_KEY"));
                        } else {
                            params.put("device_id", QRStepperAdapter.token);

                        }
                        params.put("u_flag", "insert");
                        return params;
                    } catch (Exception e) {
                        Log.e("QRScannerINFO", " paramsE--> " + e);
                        return new HashMap<>();
                    }
                }
            };

            // 75 s timeout with no retries for the insert.
            RetryPolicy policy = new DefaultRetryPolicy(75000,     //time in milli for the mRequest to be processed
                    0,         //number of retries
                    0);        //backoff multiplier

            strReq.setRetryPolicy(policy);
            RequestQueue queue = requestQueue();
            queue.add(strReq);
        } catch (Exception e) {
            Log.e("SETNEWU", " MAINEX--> " + e);
        }
    }

    /**
     * Posts u_flag=sendemail1 with the new id, the student name and the trimmed email. The reply
     * is only logged, so the success dialog in setNewUser does not wait for this request.
     */
    private void sendMail(String id_N, String studentName, String email) {
        StringRequest strReq = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("EMAILRESPONSE", response);
        }, error -> Log.e("GETBATCHNOS-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "sendemail1");
                params.put("id", id_N);
                params.put("student_name", studentName);
                params.put("email", email.trim());
                Log.e("GETBATCHNOS-->", " -->9params  " + params);
                return params;
            }
        };

        RetryPolicy policy = new DefaultRetryPolicy(12500,         //time in milli for the request to be processed
                0,         //number of retries
                0);        //backoff multiplier

        strReq.setRetryPolicy(policy);
        RequestQueue queue = requestQueue();
        queue.add(strReq);

    }

    /**
     * Static, so one queue serves every instance of this fragment and outlives any single view.
     */
    private static RequestQueue sharedQueue;

    /**
     * Created on first use from the application context, so the queue does not hold on to the
     * activity it was first created from. The callers in this class run on the main thread, so the
     * lazy creation needs no locking.
     */
    private RequestQueue requestQueue() {
        if (sharedQueue == null)
            sharedQueue = Volley.newRequestQueue(requireActivity().getApplicationContext());
        return sharedQueue;
    }
}
