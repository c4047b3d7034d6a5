/*
 * Lets a teacher assign an activity to batches or to chosen students; every lookup and assignment
 * is a Volley POST to URLs.SERVER_URL with a u_flag naming the operation. Startup loads batches,
 * students and activity groups; a chosen group loads activity names, and a chosen activity loads
 * its detail rows and sets activityId. In batch mode each ticked chip is validated at once and
 * filed, under the value it sends as batch_id, in one of three maps, which the create button walks
 * to post assignments, gathering outcomes in regularMethodMap until its size equals contH. In
 * student mode the create button sends one validation call covering every chosen student.
 */
package com.dalnonia.eabacus.teachermodule.activity;

import static android.content.Context.MODE_PRIVATE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.texttospeech.TextToSpeechCustom;
import com.dalnonia.eabacus.teachermodule.adapter.ActivityDetailsAdapter;
import com.dalnonia.eabacus.teachermodule.live_activities.model.IndividualLive;
import com.dalnonia.eabacus.teachermodule.model.ActivityDetailsModel;
import com.dalnonia.eabacus.teachermodule.model.ActivityTypeModel;
import com.dalnonia.eabacus.teachermodule.model.BatchIdModel;
import com.dalnonia.eabacus.teachermodule.model.NoQuestionsModel;
import com.dalnonia.eabacus.teachermodule.model.StudentIdModel;
import com.dalnonia.eabacus.teachermodule.other.MultiSpinner;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.dalnonia.eabacus.teachermodule.spinner.BatchesModel;
import com.dalnonia.eabacus.teachermodule.spinner.MultiSelectionSpinnerNext;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that also receives the TextToSpeech engine's init callback through onInit, because
 * onCreateView builds tts with this fragment as its listener.
 */
public class AssignActivity extends Fragment implements TextToSpeech.OnInitListener {

    /**
     * Rebuilt empty by addGroupNameType and addActivityType, then filled by addActivityType; maps
     * an activity_name from the server to its id, which getActivityInDetail sends as activity_id
     * and which becomes activityId in Dynamic mode.
     */
    HashMap<String, String> activityTypeMap;
    /**
     * Maps excercise_code to excercise_type_id. In Standard mode activityId is read from here,
     * looked up through the code that activityCodeNTypeMap gives for the chosen activity name.
     */
    HashMap<String, String> activityCodeMap;
    /**
     * Maps activity_name to excercise_code; choosing an activity writes that code into
     * edt_ActivityCode, and a non-empty code is what the create button takes as proof that an
     * activity was chosen.
     */
    HashMap<String, String> activityCodeNTypeMap;
    /**
     * Maps activity_name to excercise_type; when the chosen name maps to "dynamic", linLayout and
     * the student spinner are shown, unless type is "scroll_flash", in which case their visibility
     * is left alone.
     */
    HashMap<String, String> activitySignNTypeMap;
    /**
     * Shows the seek bar position as a pair "pit / max", both scaled by the same integer formula
     * in onProgressChanged.
     */
    TextView tVPitchRate;
    double pitch = 0.0;
    private TextToSpeech tts;
    /**
     * Wrapper that actually speaks the demo number; it starts muted and only the sound type and
     * speakOut unmute it.
     */
    private TextToSpeechCustom textToSpeechCustom;
    /**
     * Speech rate taken from sBSpeechRate as (progress + 1) / 10.0, so progress 0 gives 0.1 and
     * progress 9 gives 1.0. It is sent as "speed" for sound activities and applied to both speech
     * engines in speakOut.
     */
    double speechRate = 0.0;
    /**
     * Interval for sound activities; onCreateView seeds it with "600", the lowest value both the
     * create button and the batch chips accept.
     */
    private EditText edt_IntervalInSec;
    /**
     * Interval for flash activities; its TextWatcher empties the field whenever the trimmed text
     * is exactly "0".
     */
    private EditText edt_IntervalInSecFlash;
    /**
     * Shown only while type is "sound"; holds the speech-rate controls.
     */
    private LinearLayout layoutSound;
    /**
     * Shown only while type is "flash"; holds the flash duration and interval controls.
     */
    private LinearLayout layoutFlash;

    /**
     * Text spoken by speakOut when the speech-rate bar is released, so the teacher hears the
     * chosen rate.
     */
    TextView tVDemoNumber;
    /**
     * Flash duration; the plus and minus buttons keep it between 300 and 9999, and it is sent as
     * "speed" for flash and scroll_flash.
     */
    private EditText tV2DemoNumber;

    private TextView tvIncrement;
    private TextView tvDecrement;
    private ViewGroup container;
    private SeekBar sBSpeechRate;
    /**
     * Batch multi-select that stays hidden; addBatches still fills it, but the visible batch
     * picker is recyclerView with FruitAdapter.
     */
    private MultiSelectionSpinnerNext multiSpinner;
    /**
     * Student multi-select; the listener set in addStudentId rebuilds listStudentsSelected and
     * listStudentsSelectedIds on every selection change.
     */
    private MultiSpinner multiSpinner2;
    private View viewGlob;
    /**
     * Rows of the activity spinner; index 0 is always a placeholder, and the list is replaced on
     * every addGroupNameType and addActivityType call.
     */
    ArrayList<ActivityTypeModel> actTypList = new ArrayList<>();
    /**
     * Rows of the group spinner; index 0 is a placeholder title with no id, which the spinner
     * listener skips.
     */
    private ArrayList<ActivityTypeModel> grpTypList = new ArrayList<>();
    /**
     * Grows on every addGroupNameType and addActivityType call: a placeholder first, then one row
     * per activity with its exercise type id and code.
     */
    private ArrayList<NoQuestionsModel> noQuestionList = new ArrayList<>();
    private Spinner act_type_spn;
    private Spinner btc_id_spn;
    private Spinner stu_id_spn;
    private Spinner grp_type_spn;
    private EditText edt_NumberOfQuestions;
    EditText edt_ActivityCode, edt_ActivityCode2;
    /**
     * Appended by every addBatches reply; FruitAdapter rows take their id value from here by
     * position.
     */
    private ArrayList<BatchIdModel> batchIdList = new ArrayList<>();
    /**
     * batch_id to batch_name; used to turn the batch ids stored in validation replies into names
     * for result rows and error titles.
     */
    private Map<String, String> batchIdMap = new HashMap<>();
    /**
     * Appended by every addStudentId reply; the student spinner's selection indexes are looked up
     * in this list to get ids and names.
     */
    private ArrayList<StudentIdModel> studentIdList = new ArrayList<>();
    /**
     * Holds "NONE" until an activity is chosen; FruitAdapter unticks any chip while it still
     * equals "NONE". Every payload sends it as both "id" and "activity_primary_id".
     */
    String activityId = "NONE";
    /**
     * Null until getActivityInDetail runs; each row's key name and number are copied as an extra
     * key into every assignment payload.
     */
    private List<ActivityDetailsModel> lisActDetailsModels;
    /**
     * Student id to name, added to as students are ticked and never cleared here; used to print
     * names for ids listed in a server reply's student_array.
     */
    private Map<String, String> mapStudentsSelected;
    /**
     * Holds the string "true" once per ticked student; only its size is read, to drive the payload
     * loop, which pairs index i with listStudentsSelectedIds.
     */
    private ArrayList<String> listStudentsSelected;
    /**
     * Null until the student spinner first reports a selection.
     */
    private List<String> listStudentsSelectedIds;
    private List<String> listBatchesSelected;
    private List<String> listBatchesSelectedIds;

    private Map<String, String> listResponse1;
    private Map<String, String> listResponse2;
    private Map<String, String> listResponse3;
    /**
     * Visible only in Dynamic mode; its visibility decides whether the create button and
     * methodCall demand a question count.
     */
    private RelativeLayout rltv_NumberOfQuestion;
    /**
     * Horizontal list of batch chips; rdoBtn1 shows it and rdoBtn2 hides it, and its visibility at
     * create time decides between batch mode and student mode.
     */
    private RecyclerView recyclerView;
    /**
     * Shows the detail rows of the chosen activity through ActivityDetailsAdapter.
     */
    private RecyclerView recyclerView_ActDetails;

    private String groupName = "NONE";
    /**
     * Panel shown in Dynamic mode, and also when a chosen activity's exercise type is "dynamic".
     */
    private LinearLayout linLayout;
    /**
     * Sent as "same_set": "yes" after the Standard tab, "no" after the Dynamic tab or rdoBtn3,
     * "fix" after rdoBtn4.
     */
    private String selectCat = "yes";
    private LinearLayout layoutType;
    /**
     * "Regular", "sound", "flash" or "scroll_flash"; decides which checks the create button and
     * chips run and which speed and interval every payload carries.
     */
    private String type = "Regular";
    /**
     * Sent as "isGroup"; "yes" requires a group name before the create button does anything else.
     */
    private String groupAct = "no";
    private LinearLayout selectLayoutPractice;
    private LinearLayout selectLayoutLive;
    private String interval = "1";
    private EditText edt_GroupName;
    TextView txt_GroupName;
    private LinearLayout selectLayoutStandard;
    private LinearLayout selectLayoutDynamic;
    /**
     * "Standard" or "Dynamic"; sent to the group and name lookups and decides how activityId is
     * derived when an activity is chosen.
     */
    private String exeCat = "Standard";
    /**
     * "Practise" or "Live"; sent as "activity_type" in lookups and payloads.
     */
    private String actType = "Practise";

    /**
     * Batches whose validation reply listed already-assigned rows, keyed by chip value; each value
     * is a one-element list holding that reply's array as a string.
     */
    private Map<String, List<String>> mapOperationsAssignMap;
    /**
     * Batches whose validation reply listed partly assigned rows, stored only after the teacher
     * confirms; same shape as the assigned map.
     */
    private Map<String, List<String>> mapOperationsPartassignMap;
    /**
     * Batches whose validation reply listed unassigned rows; stored without asking.
     */
    private Map<String, List<String>> mapOperationsUnassignMap;
    /**
     * Reused as a loop variable by the create dispatch, which assigns each map entry's list to it
     * and reads its size when seeding contH.
     */
    private List<String> mapOperationsAssign;
    private List<String> mapOperationsPartassign;
    private List<String> mapOperationsUnassign;
    /**
     * Set true on every create press; each last post of a batch list calls messageMethodCall only
     * while it is true.
     */
    private boolean methodCall = true;
    private boolean flagM1 = true;
    private boolean flagM2 = true;
    /**
     * Batch name to result text, filled by batch replies in postCreatedActivity and
     * postCreatedActivityWV; methodDialogShow lists it once its size equals contH.
     */
    private Map<String, String> regularMethodMap = new HashMap<>();
    /**
     * Reset on each create press and counted up for batch posts; read only by log lines.
     */
    private int callCount = 0;
    /**
     * Number of results the create press expects before the results dialog opens; compared with
     * regularMethodMap.size() after each batch reply.
     */
    private int contH = 0;
    /**
     * Set by checkGroupName from the server's reply to a group name check.
     */
    private boolean isValidGName = false;
    /**
     * Shared Volley queue, created on first use by requestQueue() and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Replaced by the host activity in onCreateView, so the constructor argument only matters
     * before the view is built.
     */
    Context context;

    /**
     * Stores a context for use before onCreateView; onCreateView overwrites it.
     */
    public AssignActivity(Context context) {
        this.context = context;
    }

    /**
     * Android recreates fragments through a public no-argument constructor; in that case context
     * comes only from onCreateView.
     */
    public AssignActivity() {

    }


    /**
     * Builds the form, resets the assignment state, sets the radio defaults before attaching
     * listeners, starts the initial batch, student and group loads, and installs the create button
     * handler that validates input and dispatches the assignment requests.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached; dialogs, preferences and the
        // request queue all use this context from here on.
        context = requireActivity();
        // These resets run on every view creation, including the detach and attach done by
        // refreshF, so a refreshed form starts with empty assignment maps and zero counters.
        mapOperationsAssignMap = new HashMap<>();
        mapOperationsPartassignMap = new HashMap<>();
        mapOperationsUnassignMap = new HashMap<>();
        // onInit is called later, once the engine is ready; until then setSpeechRate on tts has no
        // engine behind it.
        tts = new TextToSpeech(getActivity(), this);
        textToSpeechCustom = new TextToSpeechCustom(requireActivity().getApplication());
        // Starts muted because the default type is Regular; the sound radio button unmutes it.
        textToSpeechCustom.mute();
        mapOperationsAssign = new ArrayList<>();
        mapOperationsUnassign = new ArrayList<>();
        mapOperationsPartassign = new ArrayList<>();
        batchIdMap = new HashMap<>();
        regularMethodMap = new HashMap<>();
        callCount = 0;
        View view = inflater.inflate(R.layout.activity_create_updated, container, false);
        this.container = container;
        // The group name row stays hidden until the group toggle is switched on.
        view.findViewById(R.id.layGroupName).setVisibility(View.GONE);
        edt_NumberOfQuestions = (EditText) view.findViewById(R.id.edt_NumberOfQuestions);
        sBSpeechRate = (SeekBar) view.findViewById(R.id.sBSpeechRate);
        tVPitchRate = (TextView) view.findViewById(R.id.tVPitchRate);

        tVDemoNumber = (TextView) view.findViewById(R.id.tVDemoNumber);
        viewGlob = inflater.inflate(R.layout.activity_create_updated, container, false);
        listResponse1 = new HashMap<>();
        listResponse2 = new HashMap<>();
        listResponse3 = new HashMap<>();
        listStudentsSelected = new ArrayList<>();
        mapStudentsSelected = new HashMap<>();
        listBatchesSelected = new ArrayList<>();


        recyclerView = view.findViewById(R.id.recycler_view_batches);
        multiSpinner = view.findViewById(R.id.create_act_spn_select_batch);
        multiSpinner.setSelected(false);
        multiSpinner2 = view.findViewById(R.id.create_act_spn_std_id);
        multiSpinner2.setSelected(false);

        // Kept hidden; batches are picked through the chips in recyclerView instead.
        multiSpinner.setVisibility(View.GONE);
        rltv_NumberOfQuestion = view.findViewById(R.id.rltv_NumberOfQuestion);


        activityTypeMap = new HashMap<>();
        activityCodeMap = new HashMap<>();
        activityCodeNTypeMap = new HashMap<>();
        activitySignNTypeMap = new HashMap<>();
        edt_ActivityCode = view.findViewById(R.id.edt_ActivityCode);
        edt_ActivityCode2 = view.findViewById(R.id.edt_ActivityCode2);

        edt_GroupName = view.findViewById(R.id.edt_GroupName);
        txt_GroupName = view.findViewById(R.id.txt_GroupName);
        linLayout = view.findViewById(R.id.linLayout);
        layoutSound = view.findViewById(R.id.layoutSound);
        layoutFlash = view.findViewById(R.id.layoutFlash);
        // Dynamic-only and type-only panels start hidden to match the defaults Standard and
        // Regular.
        linLayout.setVisibility(View.GONE);
        layoutSound.setVisibility(View.GONE);
        layoutFlash.setVisibility(View.GONE);

        recyclerView_ActDetails = view.findViewById(R.id.recyclerView_ActDetails);

        act_type_spn = view.findViewById(R.id.create_act_spn_act_typ);
        grp_type_spn = view.findViewById(R.id.create_act_spn_grp_typ);
        selectLayoutStandard = view.findViewById(R.id.selectLayoutStandard);
        selectLayoutDynamic = view.findViewById(R.id.selectLayoutDynamic);
        layoutType = view.findViewById(R.id.layoutType);
        selectLayoutPractice = view.findViewById(R.id.selectLayoutPractice);
        selectLayoutLive = view.findViewById(R.id.selectLayoutLive);
        RadioButton r1 = view.findViewById(R.id.rdoBtn1);
        RadioButton r2 = view.findViewById(R.id.rdoBtn2);
        RadioButton r3 = view.findViewById(R.id.rdoBtn3);
        RadioButton r4 = view.findViewById(R.id.rdoBtn4);
        RadioButton r5 = view.findViewById(R.id.rdoBtnType1);
        RadioButton r5_v1 = view.findViewById(R.id.radioButtonOff);
        RadioButton r5_v2 = view.findViewById(R.id.radioButtonOn);

        RadioButton r5_g1 = view.findViewById(R.id.radioButtonOnGroup);
        RadioButton r5_g2 = view.findViewById(R.id.radioButtonOffGroup);

        RadioButton r6 = view.findViewById(R.id.rdoBtnType2);
        RadioButton r7 = view.findViewById(R.id.rdoBtnType3);

        edt_IntervalInSec = view.findViewById(R.id.edt_IntervalInSec);
        // Seeded with 600 so a sound activity passes the minimum-interval check without typing.
        edt_IntervalInSec.setText("600");
        edt_IntervalInSecFlash = view.findViewById(R.id.edt_IntervalInSecFlash);


        //addTextWatcher
        edt_IntervalInSecFlash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rejects a zero flash interval as it is typed.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches needs the whole text to match, so "^0" fires only when the
                // trimmed text is exactly "0"; "05" and "10" pass. Setting the text to "" calls
                // this watcher again with empty text, which does not match, so it does not loop.
                if (edt_IntervalInSecFlash.getText().toString().trim().matches("^0")) {
                    // Not allowed
                    edt_IntervalInSecFlash.setText("");
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Hey,!")
                            .setContentText("Interval Should Be Greater Than Zero!")
                            .show();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvIncrement = view.findViewById(R.id.tvIncrement);
        tvDecrement = view.findViewById(R.id.tvDecrement);
        tV2DemoNumber = view.findViewById(R.id.tV2DemoNumber);
        // Steps the flash duration up by one. An empty field is first set to "300" so parseInt has
        // a number; at 9999 the value stays put, so 300 becomes 301 and 9999 stays 9999.
        tvIncrement.setOnClickListener(view1 -> {
            if (tV2DemoNumber.getText().toString().length() == 0) {
                tV2DemoNumber.setText("300");
            }
            int num = Integer.parseInt(tV2DemoNumber.getText().toString());
            if (num != 9999) {
                num++;
            }
            tV2DemoNumber.setText(num + "");
            // Rewriting the text moves the cursor to the start; this puts it back at the end.
            tV2DemoNumber.setSelection(tV2DemoNumber.getText().toString().length());
        });
        // Steps the flash duration down by one with a floor of 300: 301 becomes 300 and 300 stays
        // 300. An empty field is treated as 300 first.
        tvDecrement.setOnClickListener(view1 -> {
            if (tV2DemoNumber.getText().toString().length() == 0) {
                tV2DemoNumber.setText("300");
            }
            int num = Integer.parseInt(tV2DemoNumber.getText().toString());
            if (num != 300) {
                num--;
            }
            tV2DemoNumber.setText(num + "");
            tV2DemoNumber.setSelection(tV2DemoNumber.getText().toString().length());
        });
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        RadioGroup radioGroup2 = (RadioGroup) view.findViewById(R.id.radioGroup2nd);
        RadioGroup radioGroup3 = (RadioGroup) view.findViewById(R.id.radioGroup3rd);
        RadioGroup radioGroupLive = (RadioGroup) view.findViewById(R.id.toggle);
        RadioGroup radioGroupGroup = (RadioGroup) view.findViewById(R.id.toggleGroup);

        // Checked states are set before any listener is attached, so these defaults fire no
        // listener: no batch reload runs and selectCat keeps its field default "yes" even though
        // rdoBtn3 is checked.
        radioGroup.clearCheck();
        radioGroup2.clearCheck();
        radioGroup3.clearCheck();
        radioGroupLive.clearCheck();
        radioGroupGroup.clearCheck();
        r1.setChecked(true);
        r3.setChecked(true);
        r5.setChecked(true);
        r5_v1.setChecked(true);
        r5_g2.setChecked(true);
        // rdoBtn1 shows the batch chips and hides the student spinner; rdoBtn2 does the reverse.
        // The create button later chooses batch or student mode from recyclerView's visibility
        // alone.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
            // clearCheck reports checkedId -1 and findViewById then finds nothing, so both guards
            // skip that event.
            if (null != rb && checkedId > -1) {
                if (rb == r1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    multiSpinner2.setVisibility(View.GONE);
                } else if (rb == r2) {
                    recyclerView.setVisibility(View.GONE);
                    multiSpinner2.setVisibility(View.VISIBLE);
                }
            }
        });
        // Chooses the activity type; each choice mutes or unmutes speech, shows the matching panel
        // and reloads the batch chips, which rebuilds them unticked.
        radioGroup3.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
            if (null != rb && checkedId > -1) {
                if (rb == r5) {
                    textToSpeechCustom.mute();
                    type = "Regular";
                    layoutSound.setVisibility(View.GONE);
                    layoutFlash.setVisibility(View.GONE);
                    // The teacher id comes from the USER_INFO preferences under SUSER_ID, with "0"
                    // when absent.
                    addBatches(context.getSharedPreferences("USER_INFO", MODE_PRIVATE).getString("SUSER_ID", "0"));

                } else if (rb == r6) {
                    type = "sound";
                    textToSpeechCustom.unmute();
                    layoutSound.setVisibility(View.VISIBLE);
                    layoutFlash.setVisibility(View.GONE);
                    addBatches(context.getSharedPreferences("USER_INFO", MODE_PRIVATE).getString("SUSER_ID", "0"));
                } else if (rb == r7) {
                    type = "flash";
                    textToSpeechCustom.mute();
                    layoutSound.setVisibility(View.GONE);
                    layoutFlash.setVisibility(View.VISIBLE);
                    addBatches(context.getSharedPreferences("USER_INFO", MODE_PRIVATE).getString("SUSER_ID", "0"));
                }
            }
        });

        // Live toggle that overrides type with "scroll_flash" or "flash"; whichever of this group
        // and radioGroup3 changed last decides the value sent.
        radioGroupLive.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
            if (null != rb && checkedId > -1) {
                if (rb == r5_v2) {
                    type = "scroll_flash";
                } else if (rb == r5_v1) {
                    type = "flash";
                }
            }
        });
        // Group toggle: "yes" shows the group name row and makes a name required on create; "no"
        // hides it.
        radioGroupGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
            if (null != rb && checkedId > -1) {
                if (rb == r5_g1) {
                    groupAct = "yes";
                    view.findViewById(R.id.layGroupName).setVisibility(View.VISIBLE);
                } else if (rb == r5_g2) {
                    groupAct = "no";
                    view.findViewById(R.id.layGroupName).setVisibility(View.GONE);
                }
            }
        });

        // Sets selectCat from the question-set choice: rdoBtn3 gives "no", rdoBtn4 gives "fix";
        // any other button leaves it as it was.
        radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            // This will get the radiobutton that has changed in its check state
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
            if (null != rb && checkedId > -1) {
                if (rb != r3) {
                    if (rb == r4) {
                        selectCat = "fix";
                    }
                } else {
                    selectCat = "no";
                }
            }
        });

        // Recomputes speechRate on every move and speaks the demo number at the new rate when the
        // thumb is released.
        sBSpeechRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Worked example: progress 4 gives speechRate (4 + 1) / 10.0 = 0.5.
                speechRate = (progress + 1.0) / 10.0;
                // Integer division makes the label move in steps of ten: progress 4 gives (5 / 2)
                // * 10 = 20, and a bar max of 19 would give (20 / 2) * 10 = 100, shown as "20 /
                // 100".
                int pit = (progress + 1) / 2 * 10;
                int max = (sBSpeechRate.getMax() + 1) / 2 * 10;
                tVPitchRate.setText(pit + " / " + max);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Plays the demo only when the finger lifts, so dragging does not queue a sample
                // for every step.
                speakOut();
            }
        });

        SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO", MODE_PRIVATE);

        // Initial loads; both requests run in parallel on the shared queue and each shows its own
        // progress dialog.
        addBatches(sharedPreferences.getString("SUSER_ID", "0"));
        addStudentId(sharedPreferences.getString("SUSER_ID", "0"));


        View layoutSelectStandard = view.findViewById(R.id.layoutSelectStandard);
        // Standard tab: same_set becomes "yes", the question count and dynamic panel are hidden,
        // and groups, batches and students are reloaded for the new exeCat.
        layoutSelectStandard.setOnClickListener(view1 -> {
            selectCat = "yes";
            rltv_NumberOfQuestion.setVisibility(View.GONE);
            linLayout.setVisibility(View.GONE);
            selectLayoutStandard.setVisibility(View.VISIBLE);
            selectLayoutDynamic.setVisibility(View.INVISIBLE);
            exeCat = "Standard";
            addGroupNameType(sharedPreferences.getString("SUSER_ID", "0"), exeCat, actType);
            addBatches(sharedPreferences.getString("SUSER_ID", "0"));
            addStudentId(sharedPreferences.getString("SUSER_ID", "0"));
        });

        View layoutSelectLive = view.findViewById(R.id.layoutSelectLive);
        // Live tab: shows the group toggle row and reloads the lists for actType "Live"; groupAct
        // keeps whatever the toggle says.
        layoutSelectLive.setOnClickListener(view1 -> {
            selectLayoutLive.setVisibility(View.VISIBLE);
            selectLayoutPractice.setVisibility(View.INVISIBLE);
            actType = "Live";
            view.findViewById(R.id.layGroup).setVisibility(View.VISIBLE);
            addGroupNameType(sharedPreferences.getString("SUSER_ID", "0"), exeCat, actType);
            addBatches(sharedPreferences.getString("SUSER_ID", "0"));
            addStudentId(sharedPreferences.getString("SUSER_ID", "0"));
        });

        View layoutSelectPractice = view.findViewById(R.id.layoutSelectPractice);
        // Practise tab: forces groupAct to "no" and hides both group rows, so payloads built while
        // Practise is chosen always carry isGroup "no".
        layoutSelectPractice.setOnClickListener(view1 -> {
            selectLayoutLive.setVisibility(View.INVISIBLE);
            selectLayoutPractice.setVisibility(View.VISIBLE);
            actType = "Practise";
            groupAct = "no";
            view.findViewById(R.id.layGroupName).setVisibility(View.GONE);
            view.findViewById(R.id.layGroup).setVisibility(View.GONE);
            addGroupNameType(sharedPreferences.getString("SUSER_ID", "0"), exeCat, actType);
            addBatches(sharedPreferences.getString("SUSER_ID", "0"));
            addStudentId(sharedPreferences.getString("SUSER_ID", "0"));
        });


        View layoutSelectDynamic = view.findViewById(R.id.layoutSelectDynamic);
        // Dynamic tab: shows the question count and its panel; re-checking rdoBtn3 after
        // clearCheck makes radioGroup2's listener set selectCat to "no" as well.
        layoutSelectDynamic.setOnClickListener(view1 -> {
            selectCat = "no";
            rltv_NumberOfQuestion.setVisibility(View.VISIBLE);
            linLayout.setVisibility(View.VISIBLE);
            radioGroup2.clearCheck();
            r3.setChecked(true);

            selectLayoutStandard.setVisibility(View.INVISIBLE);
            selectLayoutDynamic.setVisibility(View.VISIBLE);
            exeCat = "Dynamic";
            addGroupNameType(sharedPreferences.getString("SUSER_ID", "0"), exeCat, actType);
            addBatches(sharedPreferences.getString("SUSER_ID", "0"));
            addStudentId(sharedPreferences.getString("SUSER_ID", "0"));
        });
        // First group load uses the literal defaults, which match the initial values of exeCat and
        // actType.
        addGroupNameType(sharedPreferences.getString("SUSER_ID", "0"), "Standard", "Practise");
        // Create handler: validates the form by type, then either posts the stored batch lists or
        // builds and validates one payload per chosen student.
        view.findViewById(R.id.create_act_btn_create).setOnClickListener(view1 -> {
            // A group activity needs a name before anything else is checked.
            if (groupAct.equals("yes") && edt_GroupName.getText().toString().length() == 0) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Hey,!")
                        .setContentText("Please enter group name!")
                        .show();
            } else {
                // Per-press reset of flags and counter; the assignment maps filled by ticking
                // chips are left as they are.
                methodCall = true;
                flagM1 = true;
                flagM2 = true;
                callCount = 0;
                // Read from the view at press time, so edits made after ticking chips still reach
                // student payloads.
                String num_q = ((EditText) view.findViewById(R.id.edt_NumberOfQuestions)).getText().toString();
                // An empty activity code means no activity was chosen; that case falls to the
                // final else and shows "Please Select Activity!".
                if (edt_ActivityCode.getText().toString().length() > 0) {
                    if (type.equals("sound")) {
                        // Progress 0 is rejected, so the slowest rate a sound activity can carry
                        // is 0.2 (progress 1).
                        if (sBSpeechRate.getProgress() == 0) {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Hey,!")
                                    .setContentText("Please check your text to speech speed!")
                                    .show();
                        } else {
                            if (edt_IntervalInSec.getText().toString().length() == 0) {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Hey,!")
                                        .setContentText("Please enter Interval!")
                                        .show();
                            } else if (Integer.parseInt(edt_IntervalInSec.getText().toString().trim()) < 600) {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Hey,!")
                                        .setContentText("Please Enter Interval Is Greater Than Or Equal To 600!")
                                        .show();
                            } else {
                                // A question count is demanded only while the Dynamic row is
                                // visible; Standard activities send "0".
                                if (rltv_NumberOfQuestion.getVisibility() == View.VISIBLE) {
                                    if (num_q.length() == 0) {
                                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Hey,!")
                                                .setContentText("Please Enter Number Of Questions!")
                                                .show();
                                    } else {
                                        // Above 50 questions the teacher must confirm; above 200
                                        // only the wording changes, for example 120 shows "CAUTION
                                        // !" and 250 shows "Hello !", and both keep CONTINUE.
                                        if (Integer.parseInt(num_q) > 50) {
                                            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                            pDialog.setTitle(Integer.parseInt(num_q) > 200 ? "Hello !" : "CAUTION !");

                                            pDialog.setContentText(Integer.parseInt(num_q) > 200 ?
                                                    "You are requested to assign questions less then or equal to 200 numbers." :
                                                    "YOU ARE ASKING MORE THAN 50 QUESTIONS !\n\nTHIS ATTEMPT MAY FAIL DUE TO " +
                                                            "FLUCTUATING CONNECTIVITY.\n\nLET KNOW. WHAT TO DO ?\n");
                                            pDialog.setConfirmText("CONTINUE");
                                            pDialog.setCancelText("CANCEL");
                                            // CONTINUE runs the same batch or student dispatch as
                                            // the path for 50 questions or fewer.
                                            pDialog.setConfirmClickListener(sDialog -> {
                                                sDialog.dismissWithAnimation();
                                                JSONArray jsonArray = new JSONArray();
                                                try {
                                                    // Batch mode: walk the three stored maps and post
                                                    // each stored validation array to the matching
                                                    // endpoint.
                                                    if (recyclerView.getVisibility() == View.VISIBLE) {
                                                        // contH starts from the sizes of the three list
                                                        // fields when pressed; on a first press these are
                                                        // the empty lists from onCreateView, so with two
                                                        // assigned batches and one unassigned batch contH
                                                        // ends as 0 + 1 + 1 + 1 = 3.
                                                        contH = mapOperationsAssign.size() + mapOperationsPartassign.size() + mapOperationsUnassign.size();
                                                        if (mapOperationsAssignMap.size() != 0) {
                                                            // Already-assigned batches are re-posted through
                                                            // assign_activity_batch_wv, and each reply is
                                                            // recorded under the batch name.
                                                            for (Map.Entry<String, List<String>> entry : mapOperationsAssignMap.entrySet()) {
                                                                mapOperationsAssign = entry.getValue();
                                                                contH = contH + mapOperationsAssign.size();
                                                                if (mapOperationsAssign.size() != 0) {
                                                                    for (int i = 0; i < mapOperationsAssign.size(); i++) {
                                                                        // The stored string is the reply array; its last
                                                                        // object's batch_id is turned into a name through
                                                                        // batchIdMap. An empty array leaves "NONE", and an
                                                                        // id not in the map gives null.
                                                                        JSONArray jsonArray2 = new JSONArray(mapOperationsAssign.get(i));
                                                                        String batchNameAssigned = "NONE";

                                                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                                                            batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                        }
                                                                        // The last element gets flag 1; since each stored
                                                                        // list is built with exactly one element, that
                                                                        // element is always the last and always sent with 1.
                                                                        if (i == mapOperationsAssign.size() - 1) {
                                                                            postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 1, batchNameAssigned);
                                                                            if (methodCall) {
                                                                                messageMethodCall();
                                                                            }
                                                                        } else {
                                                                            postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 0, batchNameAssigned);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }


                                                        // Unassigned batches go through postCreatedActivity
                                                        // with assign_activity_batch; a "Batch Already
                                                        // Assigned" reply there re-posts the same data to
                                                        // the _wv endpoint.
                                                        if (mapOperationsUnassignMap.size() != 0) {
                                                            for (Map.Entry<String, List<String>> entry : mapOperationsUnassignMap.entrySet()) {
                                                                mapOperationsUnassign = entry.getValue();
                                                                contH = contH + mapOperationsUnassign.size();
                                                                if (mapOperationsUnassign.size() != 0) {
                                                                    for (int i = 0; i < mapOperationsUnassign.size(); i++) {
                                                                        JSONArray jsonArray2 = new JSONArray(mapOperationsUnassign.get(i));
                                                                        String batchNameAssigned = "NONE";
                                                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                                                            batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                        }
                                                                        if (i == mapOperationsUnassign.size() - 1) {
                                                                            postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 1, batchNameAssigned);
                                                                            if (methodCall) {
                                                                                messageMethodCall();
                                                                            }
                                                                        } else {
                                                                            postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 0, batchNameAssigned);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Partly assigned batches go to
                                                        // assign_activity_student_wv; both branches pass
                                                        // flag 1, so each reply is recorded in
                                                        // regularMethodMap instead of showing its own
                                                        // dialog.
                                                        if (mapOperationsPartassignMap.size() != 0) {
                                                            for (Map.Entry<String, List<String>> entry : mapOperationsPartassignMap.entrySet()) {
                                                                mapOperationsPartassign = entry.getValue();
                                                                contH = contH + mapOperationsPartassign.size();
                                                                if (mapOperationsPartassign.size() != 0) {
                                                                    for (int i = 0; i < mapOperationsPartassign.size(); i++) {
                                                                        JSONArray jsonArray2 = new JSONArray(mapOperationsPartassign.get(i));
                                                                        String batchNameAssigned = "NONE";
                                                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                                                            batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                        }
                                                                        if (i == mapOperationsPartassign.size() - 1) {
                                                                            postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                            if (methodCall) {
                                                                                messageMethodCall();
                                                                            }
                                                                        } else {
                                                                            postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {

                                                        // Student mode: one JSON object per ticked student,
                                                        // all sharing the form values and differing only in
                                                        // student_id.
                                                        jsonArray = new JSONArray();
                                                        for (int i = 0; i < listStudentsSelected.size(); i++) {
                                                            JSONObject resultJson = new JSONObject();
                                                            // activityId fills both id fields, while activity_id
                                                            // carries the code text shown in edt_ActivityCode.
                                                            resultJson.put("id", activityId);
                                                            resultJson.put("activity_type", actType);
                                                            resultJson.put("activity_primary_id", activityId);
                                                            resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                                                            // Sends "0" when the count field is empty, which is
                                                            // the Standard case.
                                                            resultJson.put("number_questions", num_q.length() == 0 ? "0" : num_q);
                                                            resultJson.put("student_id", listStudentsSelectedIds.get(i));
                                                            resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                                                            resultJson.put("same_set", selectCat);
                                                            resultJson.put("type", type);
                                                            resultJson.put("isGroup", groupAct);
                                                            resultJson.put("groupname", edt_GroupName.getText().toString());
                                                            // Speed and interval depend on type: flash kinds
                                                            // send the duration and flash interval, sound sends
                                                            // the rate and sound interval, and Regular sends "0"
                                                            // for both. Example: sound at progress 4 sends speed
                                                            // "0.5".
                                                            if (type.equals("flash") || type.equals("scroll_flash")) {
                                                                resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                                                resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                                                            } else if (type.equals("sound")) {
                                                                resultJson.put("speed", speechRate + "");
                                                                resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                                                            } else {
                                                                resultJson.put("speed", "0");
                                                                resultJson.put("interval", "0");
                                                            }
                                                            // Each detail row adds its key name with its number;
                                                            // JSONObject.put replaces an existing key, so a row
                                                            // named like a fixed key overwrites that field.
                                                            for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                                                resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                                                            }

                                                            jsonArray.put(resultJson);
                                                        }
                                                        // Empty when no student is ticked, because the loop
                                                        // runs once per entry in listStudentsSelected.
                                                        if (jsonArray.length() == 0) {
                                                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                                    .setTitleText("Hey,!")
                                                                    .setContentText("Please Select At Least One Student!")
                                                                    .show();
                                                        } else {
                                                            // One validation call for all chosen students; its
                                                            // reply decides what is actually assigned.
                                                            postCreatedActivityFirstCall("validate_individual_student", jsonArray.toString());

                                                        }

                                                    }
                                                    // Any exception in the dispatch stops the remaining
                                                    // steps and is only logged; requests already queued
                                                    // still run.
                                                    Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                                                    Log.e("LOOPCALL", "MAPSTADsasd" + regularMethodMap);
                                                } catch (Exception e) {
                                                    Log.e("CREATEACTNEW", " --> " + e.toString());
                                                }


                                            });
                                            // Cancel only closes the warning; back and outside
                                            // taps are disabled so the teacher must pick a button.
                                            pDialog.setCancelClickListener(sDialog -> sDialog.dismissWithAnimation());
                                            pDialog.setCanceledOnTouchOutside(false);
                                            pDialog.setCancelable(false);
                                            pDialog.show();
                                        } else {
                                            // 50 questions or fewer: dispatch straight away
                                            // without a warning.
                                            JSONArray jsonArray = new JSONArray();
                                            try {
                                                // Batch mode again; the branch mirrors the one
                                                // inside the warning's CONTINUE handler.
                                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                                    contH = mapOperationsAssign.size() + mapOperationsPartassign.size() + mapOperationsUnassign.size();
                                                    if (mapOperationsAssignMap.size() != 0) {
                                                        for (Map.Entry<String, List<String>> entry : mapOperationsAssignMap.entrySet()) {
                                                            mapOperationsAssign = entry.getValue();
                                                            contH = contH + mapOperationsAssign.size();
                                                            if (mapOperationsAssign.size() != 0) {
                                                                for (int i = 0; i < mapOperationsAssign.size(); i++) {
                                                                    JSONArray jsonArray2 = new JSONArray(mapOperationsAssign.get(i));
                                                                    String batchNameAssigned = "NONE";

                                                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                                                        batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                    }
                                                                    // For a one-element list i is 0 and size - 1 is 0,
                                                                    // so the post gets flag 1 and messageMethodCall
                                                                    // follows it.
                                                                    if (i == mapOperationsAssign.size() - 1) {
                                                                        postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 1, batchNameAssigned);
                                                                        if (methodCall) {
                                                                            messageMethodCall();
                                                                        }
                                                                    } else {
                                                                        postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 0, batchNameAssigned);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }


                                                    // Each unassigned batch reply is recorded in
                                                    // regularMethodMap as "Assigned Successfully" or
                                                    // "Fail To Assign".
                                                    if (mapOperationsUnassignMap.size() != 0) {
                                                        for (Map.Entry<String, List<String>> entry : mapOperationsUnassignMap.entrySet()) {
                                                            mapOperationsUnassign = entry.getValue();
                                                            contH = contH + mapOperationsUnassign.size();
                                                            if (mapOperationsUnassign.size() != 0) {
                                                                for (int i = 0; i < mapOperationsUnassign.size(); i++) {
                                                                    JSONArray jsonArray2 = new JSONArray(mapOperationsUnassign.get(i));
                                                                    String batchNameAssigned = "NONE";
                                                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                                                        batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                    }
                                                                    if (i == mapOperationsUnassign.size() - 1) {
                                                                        postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 1, batchNameAssigned);
                                                                        if (methodCall) {
                                                                            messageMethodCall();
                                                                        }
                                                                    } else {
                                                                        postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 0, batchNameAssigned);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // Partly assigned lists: the reply array already
                                                    // names the students the server reported.
                                                    if (mapOperationsPartassignMap.size() != 0) {
                                                        for (Map.Entry<String, List<String>> entry : mapOperationsPartassignMap.entrySet()) {
                                                            mapOperationsPartassign = entry.getValue();
                                                            contH = contH + mapOperationsPartassign.size();
                                                            if (mapOperationsPartassign.size() != 0) {
                                                                for (int i = 0; i < mapOperationsPartassign.size(); i++) {
                                                                    JSONArray jsonArray2 = new JSONArray(mapOperationsPartassign.get(i));
                                                                    String batchNameAssigned = "NONE";
                                                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                                                        batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                    }
                                                                    if (i == mapOperationsPartassign.size() - 1) {
                                                                        postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                        if (methodCall) {
                                                                            messageMethodCall();
                                                                        }
                                                                    } else {
                                                                        postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // Student payloads built from the current form; ids
                                                    // come from listStudentsSelectedIds by the same
                                                    // index.
                                                    jsonArray = new JSONArray();
                                                    for (int i = 0; i < listStudentsSelected.size(); i++) {
                                                        JSONObject resultJson = new JSONObject();
                                                        resultJson.put("id", activityId);
                                                        resultJson.put("activity_type", actType);
                                                        resultJson.put("activity_primary_id", activityId);
                                                        resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                                                        resultJson.put("number_questions", num_q.length() == 0 ? "0" : num_q);
                                                        resultJson.put("student_id", listStudentsSelectedIds.get(i));
                                                        resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                                                        resultJson.put("same_set", selectCat);
                                                        resultJson.put("type", type);
                                                        resultJson.put("isGroup", groupAct);
                                                        resultJson.put("groupname", edt_GroupName.getText().toString());
                                                        if (type.equals("flash") || type.equals("scroll_flash")) {
                                                            resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                                            resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                                                        } else if (type.equals("sound")) {
                                                            resultJson.put("speed", speechRate + "");
                                                            resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                                                        } else {
                                                            resultJson.put("speed", "0");
                                                            resultJson.put("interval", "0");
                                                        }
                                                        for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                                            resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                                                        }

                                                        jsonArray.put(resultJson);
                                                    }
                                                    // Nothing is sent when no student was chosen.
                                                    if (jsonArray.length() == 0) {
                                                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                                .setTitleText("Hey,!")
                                                                .setContentText("Please Select At Least One Student!")
                                                                .show();
                                                    } else {
                                                        // The student path does not use contH; its outcome
                                                        // is shown by the reply dialogs of the follow-up
                                                        // calls.
                                                        postCreatedActivityFirstCall("validate_individual_student", jsonArray.toString());

                                                    }

                                                }
                                                Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                                                Log.e("LOOPCALL", "MAPSTADsasd" + regularMethodMap);
                                            } catch (Exception e) {
                                                Log.e("CREATEACTNEW", " --> " + e.toString());
                                            }
                                        }
                                    }
                                } else {

                                    // Sound activity in Standard mode: no question count, so
                                    // dispatch directly.
                                    JSONArray jsonArray = new JSONArray();
                                    try {
                                        if (recyclerView.getVisibility() == View.VISIBLE) {
                                            // Seeded from whichever lists the fields held after
                                            // the previous press, then raised by one per stored
                                            // list.
                                            contH = mapOperationsAssign.size() + mapOperationsPartassign.size() + mapOperationsUnassign.size();
                                            if (mapOperationsAssignMap.size() != 0) {
                                                for (Map.Entry<String, List<String>> entry : mapOperationsAssignMap.entrySet()) {
                                                    mapOperationsAssign = entry.getValue();
                                                    contH = contH + mapOperationsAssign.size();
                                                    if (mapOperationsAssign.size() != 0) {
                                                        for (int i = 0; i < mapOperationsAssign.size(); i++) {
                                                            JSONArray jsonArray2 = new JSONArray(mapOperationsAssign.get(i));
                                                            String batchNameAssigned = "NONE";

                                                            for (int k = 0; k < jsonArray2.length(); k++) {
                                                                batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                            }
                                                            if (i == mapOperationsAssign.size() - 1) {
                                                                // Posting through the _wv endpoint also raises
                                                                // callCount before the request is sent.
                                                                postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 1, batchNameAssigned);
                                                                if (methodCall) {
                                                                    messageMethodCall();
                                                                }
                                                            } else {
                                                                postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 0, batchNameAssigned);
                                                            }
                                                        }
                                                    }
                                                }
                                            }


                                            if (mapOperationsUnassignMap.size() != 0) {
                                                for (Map.Entry<String, List<String>> entry : mapOperationsUnassignMap.entrySet()) {
                                                    mapOperationsUnassign = entry.getValue();
                                                    contH = contH + mapOperationsUnassign.size();
                                                    if (mapOperationsUnassign.size() != 0) {
                                                        for (int i = 0; i < mapOperationsUnassign.size(); i++) {
                                                            JSONArray jsonArray2 = new JSONArray(mapOperationsUnassign.get(i));
                                                            String batchNameAssigned = "NONE";
                                                            for (int k = 0; k < jsonArray2.length(); k++) {
                                                                batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                            }
                                                            if (i == mapOperationsUnassign.size() - 1) {
                                                                // postCreatedActivity records this batch only after
                                                                // its reply arrives; results are counted toward
                                                                // contH as they come back.
                                                                postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 1, batchNameAssigned);
                                                                if (methodCall) {
                                                                    messageMethodCall();
                                                                }
                                                            } else {
                                                                postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 0, batchNameAssigned);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            if (mapOperationsPartassignMap.size() != 0) {
                                                for (Map.Entry<String, List<String>> entry : mapOperationsPartassignMap.entrySet()) {
                                                    mapOperationsPartassign = entry.getValue();
                                                    contH = contH + mapOperationsPartassign.size();
                                                    if (mapOperationsPartassign.size() != 0) {
                                                        for (int i = 0; i < mapOperationsPartassign.size(); i++) {
                                                            JSONArray jsonArray2 = new JSONArray(mapOperationsPartassign.get(i));
                                                            String batchNameAssigned = "NONE";
                                                            for (int k = 0; k < jsonArray2.length(); k++) {
                                                                batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                            }
                                                            if (i == mapOperationsPartassign.size() - 1) {
                                                                // Flag 1 makes postCreatedActivityWV record the
                                                                // outcome rather than show a per-request dialog.
                                                                postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                if (methodCall) {
                                                                    messageMethodCall();
                                                                }
                                                            } else {
                                                                postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Student payloads; here num_q is empty in practice,
                                            // so "number_questions" becomes "0".
                                            jsonArray = new JSONArray();
                                            for (int i = 0; i < listStudentsSelected.size(); i++) {
                                                JSONObject resultJson = new JSONObject();
                                                resultJson.put("id", activityId);
                                                resultJson.put("activity_type", actType);
                                                resultJson.put("activity_primary_id", activityId);
                                                resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                                                resultJson.put("number_questions", num_q.length() == 0 ? "0" : num_q);
                                                resultJson.put("student_id", listStudentsSelectedIds.get(i));
                                                resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                                                resultJson.put("same_set", selectCat);
                                                resultJson.put("type", type);
                                                resultJson.put("isGroup", groupAct);
                                                resultJson.put("groupname", edt_GroupName.getText().toString());
                                                if (type.equals("flash") || type.equals("scroll_flash")) {
                                                    resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                                    resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                                                } else if (type.equals("sound")) {
                                                    resultJson.put("speed", speechRate + "");
                                                    resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                                                } else {
                                                    resultJson.put("speed", "0");
                                                    resultJson.put("interval", "0");
                                                }
                                                for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                                    resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                                                }

                                                jsonArray.put(resultJson);
                                            }
                                            if (jsonArray.length() == 0) {
                                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                        .setTitleText("Hey,!")
                                                        .setContentText("Please Select At Least One Student!")
                                                        .show();
                                            } else {
                                                // Sends the full array once; the server replies with
                                                // which students already had the activity.
                                                postCreatedActivityFirstCall("validate_individual_student", jsonArray.toString());

                                            }

                                        }
                                        Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                                        // Logs the batch result map as it stands when the dispatch
                                        // ends; replies arrive later.
                                        Log.e("LOOPCALL", "MAPSTADsss" + regularMethodMap);
                                    } catch (Exception e) {
                                        Log.e("CREATEACTNEW", " --> " + e.toString());
                                    }
                                }
                            }
                        }
                    } else {
                        // Flash checks: duration not "0", present, at least 300; interval present
                        // and not "0".
                        if (type.equals("flash") || type.equals("scroll_flash")) {
                            // Only the exact text "0" is caught here; "00" passes this test and is
                            // rejected by the at-least-300 test below.
                            if (tV2DemoNumber.getText().toString().equals("0")) {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Hey,!")
                                        .setContentText("Please check your flash duration in seconds!")
                                        .show();
                            } else {
                                // An empty duration is caught before parseInt runs on it.
                                if (tV2DemoNumber.getText().toString().length() == 0) {
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Hey,!")
                                            .setContentText("Please enter flash duration!")
                                            .show();
                                } else if (Integer.parseInt(tV2DemoNumber.getText().toString().trim()) < 300) {
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Hey,!")
                                            .setContentText("Please Enter Flash Duration Is Greater Than Or Equal To 300!")
                                            .show();
                                } else if (edt_IntervalInSecFlash.getText().toString().trim().length() == 0) {
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Hey,!")
                                            .setContentText("Please enter Interval!")
                                            .show();
                                } else if (edt_IntervalInSecFlash.getText().toString().trim().equals("0")) {
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Hey,!")
                                            .setContentText("Interval Should Be Greater Than Zero!")
                                            .show();
                                } else {
                                    // Dynamic flash activity: the question count rules of the
                                    // sound branch apply again.
                                    if (rltv_NumberOfQuestion.getVisibility() == View.VISIBLE) {


                                        if (num_q.length() == 0) {
                                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Hey,!")
                                                    .setContentText("Please Enter Number Of Questions!")
                                                    .show();
                                        } else {
                                            // Same 50 and 200 thresholds as in the sound branch.
                                            if (Integer.parseInt(num_q) > 50) {
                                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                                pDialog.setTitle(Integer.parseInt(num_q) > 200 ? "Hello !" : "CAUTION !");

                                                pDialog.setContentText(Integer.parseInt(num_q) > 200 ?
                                                        "You are requested to assign questions less then or equal to 200 numbers." :
                                                        "YOU ARE ASKING MORE THAN 50 QUESTIONS !\n\nTHIS ATTEMPT MAY FAIL DUE TO " +
                                                                "FLUCTUATING CONNECTIVITY.\n\nLET KNOW. WHAT TO DO ?\n");
                                                pDialog.setConfirmText("CONTINUE");
                                                pDialog.setCancelText("CANCEL");
                                                // CONTINUE starts the batch or student dispatch with
                                                // the flash speed and interval in every payload.
                                                pDialog.setConfirmClickListener(sDialog -> {
                                                    sDialog.dismissWithAnimation();
                                                    JSONArray jsonArray = new JSONArray();
                                                    try {
                                                        // Batch mode: posts whatever the chips stored, even
                                                        // when they were ticked with different form values.
                                                        if (recyclerView.getVisibility() == View.VISIBLE) {
                                                            // Worked example: after a press that last walked
                                                            // one-element lists in all three maps, the next
                                                            // press starts contH at 3 before adding the current
                                                            // entries.
                                                            contH = mapOperationsAssign.size() + mapOperationsPartassign.size() + mapOperationsUnassign.size();
                                                            if (mapOperationsAssignMap.size() != 0) {
                                                                for (Map.Entry<String, List<String>> entry : mapOperationsAssignMap.entrySet()) {
                                                                    mapOperationsAssign = entry.getValue();
                                                                    contH = contH + mapOperationsAssign.size();
                                                                    if (mapOperationsAssign.size() != 0) {
                                                                        for (int i = 0; i < mapOperationsAssign.size(); i++) {
                                                                            JSONArray jsonArray2 = new JSONArray(mapOperationsAssign.get(i));
                                                                            String batchNameAssigned = "NONE";
                                                                            for (int k = 0; k < jsonArray2.length(); k++) {
                                                                                batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                            }
                                                                            if (i == mapOperationsAssign.size() - 1) {
                                                                                postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 1, batchNameAssigned);
                                                                                if (methodCall) {
                                                                                    messageMethodCall();
                                                                                }
                                                                            } else {
                                                                                postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 0, batchNameAssigned);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }


                                                            // Unassigned batches; the batch name comes from
                                                            // batchIdMap through the stored batch_id.
                                                            if (mapOperationsUnassignMap.size() != 0) {
                                                                for (Map.Entry<String, List<String>> entry : mapOperationsUnassignMap.entrySet()) {
                                                                    mapOperationsUnassign = entry.getValue();
                                                                    contH = contH + mapOperationsUnassign.size();
                                                                    if (mapOperationsUnassign.size() != 0) {
                                                                        for (int i = 0; i < mapOperationsUnassign.size(); i++) {
                                                                            JSONArray jsonArray2 = new JSONArray(mapOperationsUnassign.get(i));
                                                                            String batchNameAssigned = "NONE";
                                                                            for (int k = 0; k < jsonArray2.length(); k++) {
                                                                                batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                            }
                                                                            if (i == mapOperationsUnassign.size() - 1) {
                                                                                postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 1, batchNameAssigned);
                                                                                if (methodCall) {
                                                                                    messageMethodCall();
                                                                                }
                                                                            } else {
                                                                                postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 0, batchNameAssigned);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            // Partly assigned batches are assigned for the
                                                            // remaining students through the student _wv
                                                            // endpoint.
                                                            if (mapOperationsPartassignMap.size() != 0) {
                                                                for (Map.Entry<String, List<String>> entry : mapOperationsPartassignMap.entrySet()) {
                                                                    mapOperationsPartassign = entry.getValue();
                                                                    contH = contH + mapOperationsPartassign.size();
                                                                    if (mapOperationsPartassign.size() != 0) {
                                                                        for (int i = 0; i < mapOperationsPartassign.size(); i++) {
                                                                            JSONArray jsonArray2 = new JSONArray(mapOperationsPartassign.get(i));
                                                                            String batchNameAssigned = "NONE";
                                                                            for (int k = 0; k < jsonArray2.length(); k++) {
                                                                                batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                            }
                                                                            if (i == mapOperationsPartassign.size() - 1) {
                                                                                postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                                if (methodCall) {
                                                                                    messageMethodCall();
                                                                                }
                                                                            } else {
                                                                                postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // Student payloads carry "flash" or "scroll_flash"
                                                            // in "type" together with the flash duration as
                                                            // speed.
                                                            jsonArray = new JSONArray();
                                                            for (int i = 0; i < listStudentsSelected.size(); i++) {
                                                                JSONObject resultJson = new JSONObject();
                                                                resultJson.put("id", activityId);
                                                                resultJson.put("activity_type", actType);
                                                                resultJson.put("activity_primary_id", activityId);
                                                                resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                                                                resultJson.put("number_questions", num_q.length() == 0 ? "0" : num_q);
                                                                resultJson.put("student_id", listStudentsSelectedIds.get(i));
                                                                resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                                                                resultJson.put("same_set", selectCat);
                                                                resultJson.put("type", type);
                                                                resultJson.put("isGroup", groupAct);
                                                                resultJson.put("groupname", edt_GroupName.getText().toString());
                                                                if (type.equals("flash") || type.equals("scroll_flash")) {
                                                                    resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                                                    resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                                                                } else if (type.equals("sound")) {
                                                                    resultJson.put("speed", speechRate + "");
                                                                    resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                                                                } else {
                                                                    resultJson.put("speed", "0");
                                                                    resultJson.put("interval", "0");
                                                                }
                                                                for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                                                    resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                                                                }

                                                                jsonArray.put(resultJson);
                                                            }
                                                            if (jsonArray.length() == 0) {
                                                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                                        .setTitleText("Hey,!")
                                                                        .setContentText("Please Select At Least One Student!")
                                                                        .show();
                                                            } else {
                                                                postCreatedActivityFirstCall("validate_individual_student", jsonArray.toString());

                                                            }

                                                        }
                                                        Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                                                        Log.e("LOOPCALL", "MAPSTADsasd" + regularMethodMap);
                                                    } catch (Exception e) {
                                                        Log.e("CREATEACTNEW", " --> " + e.toString());
                                                    }


                                                });
                                                // Cancel leaves the form and stored maps unchanged.
                                                pDialog.setCancelClickListener(sDialog -> sDialog.dismissWithAnimation());
                                                pDialog.setCanceledOnTouchOutside(false);
                                                pDialog.setCancelable(false);
                                                pDialog.show();
                                            } else {
                                                // 50 questions or fewer: no warning, dispatch at
                                                // once.
                                                JSONArray jsonArray = new JSONArray();
                                                try {
                                                    // Batch mode with the flash settings already checked
                                                    // above.
                                                    if (recyclerView.getVisibility() == View.VISIBLE) {
                                                        contH = mapOperationsAssign.size() + mapOperationsPartassign.size() + mapOperationsUnassign.size();
                                                        if (mapOperationsAssignMap.size() != 0) {
                                                            for (Map.Entry<String, List<String>> entry : mapOperationsAssignMap.entrySet()) {
                                                                mapOperationsAssign = entry.getValue();
                                                                contH = contH + mapOperationsAssign.size();
                                                                if (mapOperationsAssign.size() != 0) {
                                                                    for (int i = 0; i < mapOperationsAssign.size(); i++) {
                                                                        JSONArray jsonArray2 = new JSONArray(mapOperationsAssign.get(i));
                                                                        String batchNameAssigned = "NONE";
                                                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                                                            batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                        }
                                                                        // The last stored element is posted with flag 1 so
                                                                        // its reply is recorded for the results dialog.
                                                                        if (i == mapOperationsAssign.size() - 1) {
                                                                            postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 1, batchNameAssigned);
                                                                            if (methodCall) {
                                                                                messageMethodCall();
                                                                            }
                                                                        } else {
                                                                            postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 0, batchNameAssigned);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }


                                                        // Unassigned lists: a "success" or "fail" reply is
                                                        // recorded under the batch name and counted toward
                                                        // contH.
                                                        if (mapOperationsUnassignMap.size() != 0) {
                                                            for (Map.Entry<String, List<String>> entry : mapOperationsUnassignMap.entrySet()) {
                                                                mapOperationsUnassign = entry.getValue();
                                                                contH = contH + mapOperationsUnassign.size();
                                                                if (mapOperationsUnassign.size() != 0) {
                                                                    for (int i = 0; i < mapOperationsUnassign.size(); i++) {
                                                                        JSONArray jsonArray2 = new JSONArray(mapOperationsUnassign.get(i));
                                                                        String batchNameAssigned = "NONE";
                                                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                                                            batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                        }
                                                                        if (i == mapOperationsUnassign.size() - 1) {
                                                                            postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 1, batchNameAssigned);
                                                                            if (methodCall) {
                                                                                messageMethodCall();
                                                                            }
                                                                        } else {
                                                                            postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 0, batchNameAssigned);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Partly assigned lists: the _wv endpoint handles
                                                        // the reply either as plain text or as a JSON
                                                        // result.
                                                        if (mapOperationsPartassignMap.size() != 0) {
                                                            for (Map.Entry<String, List<String>> entry : mapOperationsPartassignMap.entrySet()) {
                                                                mapOperationsPartassign = entry.getValue();
                                                                contH = contH + mapOperationsPartassign.size();
                                                                if (mapOperationsPartassign.size() != 0) {
                                                                    for (int i = 0; i < mapOperationsPartassign.size(); i++) {
                                                                        JSONArray jsonArray2 = new JSONArray(mapOperationsPartassign.get(i));
                                                                        String batchNameAssigned = "NONE";
                                                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                                                            batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                        }
                                                                        if (i == mapOperationsPartassign.size() - 1) {
                                                                            postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                            if (methodCall) {
                                                                                messageMethodCall();
                                                                            }
                                                                        } else {
                                                                            postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    } else {
                                                        // Student payloads for a flash activity with a
                                                        // question count.
                                                        jsonArray = new JSONArray();
                                                        for (int i = 0; i < listStudentsSelected.size(); i++) {
                                                            JSONObject resultJson = new JSONObject();
                                                            resultJson.put("id", activityId);
                                                            resultJson.put("activity_type", actType);
                                                            resultJson.put("activity_primary_id", activityId);
                                                            resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                                                            resultJson.put("number_questions", num_q.length() == 0 ? "0" : num_q);
                                                            resultJson.put("student_id", listStudentsSelectedIds.get(i));
                                                            resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                                                            resultJson.put("same_set", selectCat);
                                                            resultJson.put("type", type);
                                                            resultJson.put("isGroup", groupAct);
                                                            resultJson.put("groupname", edt_GroupName.getText().toString());
                                                            if (type.equals("flash") || type.equals("scroll_flash")) {
                                                                resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                                                resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                                                            } else if (type.equals("sound")) {
                                                                resultJson.put("speed", speechRate + "");
                                                                resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                                                            } else {
                                                                resultJson.put("speed", "0");
                                                                resultJson.put("interval", "0");
                                                            }
                                                            for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                                                resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                                                            }

                                                            jsonArray.put(resultJson);
                                                        }
                                                        if (jsonArray.length() == 0) {
                                                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                                    .setTitleText("Hey,!")
                                                                    .setContentText("Please Select At Least One Student!")
                                                                    .show();
                                                        } else {
                                                            postCreatedActivityFirstCall("validate_individual_student", jsonArray.toString());

                                                        }

                                                    }
                                                    Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                                                    Log.e("LOOPCALL", "MAPSTADsasd" + regularMethodMap);
                                                } catch (Exception e) {
                                                    Log.e("CREATEACTNEW", " --> " + e.toString());
                                                }
                                            }
                                        }
                                    } else {


                                        // Standard flash activity: no question count, dispatch
                                        // directly.
                                        JSONArray jsonArray = new JSONArray();
                                        try {
                                            // Batch mode: each stored map entry becomes one
                                            // request.
                                            if (recyclerView.getVisibility() == View.VISIBLE) {
                                                contH = mapOperationsAssign.size() + mapOperationsPartassign.size() + mapOperationsUnassign.size();
                                                if (mapOperationsAssignMap.size() != 0) {
                                                    for (Map.Entry<String, List<String>> entry : mapOperationsAssignMap.entrySet()) {
                                                        mapOperationsAssign = entry.getValue();
                                                        contH = contH + mapOperationsAssign.size();
                                                        if (mapOperationsAssign.size() != 0) {
                                                            for (int i = 0; i < mapOperationsAssign.size(); i++) {
                                                                JSONArray jsonArray2 = new JSONArray(mapOperationsAssign.get(i));
                                                                String batchNameAssigned = "NONE";
                                                                for (int k = 0; k < jsonArray2.length(); k++) {
                                                                    batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                }
                                                                if (i == mapOperationsAssign.size() - 1) {
                                                                    postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 1, batchNameAssigned);
                                                                    if (methodCall) {
                                                                        messageMethodCall();
                                                                    }
                                                                } else {
                                                                    postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 0, batchNameAssigned);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }


                                                // Each post shows its own progress dialog, so
                                                // several may be on screen while replies arrive.
                                                if (mapOperationsUnassignMap.size() != 0) {
                                                    for (Map.Entry<String, List<String>> entry : mapOperationsUnassignMap.entrySet()) {
                                                        mapOperationsUnassign = entry.getValue();
                                                        contH = contH + mapOperationsUnassign.size();
                                                        if (mapOperationsUnassign.size() != 0) {
                                                            for (int i = 0; i < mapOperationsUnassign.size(); i++) {
                                                                JSONArray jsonArray2 = new JSONArray(mapOperationsUnassign.get(i));
                                                                String batchNameAssigned = "NONE";
                                                                for (int k = 0; k < jsonArray2.length(); k++) {
                                                                    batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                }
                                                                if (i == mapOperationsUnassign.size() - 1) {
                                                                    postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 1, batchNameAssigned);
                                                                    if (methodCall) {
                                                                        messageMethodCall();
                                                                    }
                                                                } else {
                                                                    postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 0, batchNameAssigned);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // Flag 1 in both branches means no per-batch dialog
                                                // appears for these replies.
                                                if (mapOperationsPartassignMap.size() != 0) {
                                                    for (Map.Entry<String, List<String>> entry : mapOperationsPartassignMap.entrySet()) {
                                                        mapOperationsPartassign = entry.getValue();
                                                        contH = contH + mapOperationsPartassign.size();
                                                        if (mapOperationsPartassign.size() != 0) {
                                                            for (int i = 0; i < mapOperationsPartassign.size(); i++) {
                                                                JSONArray jsonArray2 = new JSONArray(mapOperationsPartassign.get(i));
                                                                String batchNameAssigned = "NONE";
                                                                for (int k = 0; k < jsonArray2.length(); k++) {
                                                                    batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                }
                                                                if (i == mapOperationsPartassign.size() - 1) {
                                                                    postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                    if (methodCall) {
                                                                        messageMethodCall();
                                                                    }
                                                                } else {
                                                                    postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {

                                                // Student payloads; "speed" is the duration text and
                                                // "interval" the flash interval text.
                                                jsonArray = new JSONArray();
                                                for (int i = 0; i < listStudentsSelected.size(); i++) {
                                                    JSONObject resultJson = new JSONObject();
                                                    resultJson.put("id", activityId);
                                                    resultJson.put("activity_type", actType);
                                                    resultJson.put("activity_primary_id", activityId);
                                                    resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                                                    resultJson.put("number_questions", num_q.length() == 0 ? "0" : num_q);
                                                    resultJson.put("student_id", listStudentsSelectedIds.get(i));
                                                    resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                                                    resultJson.put("same_set", selectCat);
                                                    resultJson.put("type", type);
                                                    resultJson.put("isGroup", groupAct);
                                                    resultJson.put("groupname", edt_GroupName.getText().toString());
                                                    if (type.equals("flash") || type.equals("scroll_flash")) {
                                                        resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                                        resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                                                    } else if (type.equals("sound")) {
                                                        resultJson.put("speed", speechRate + "");
                                                        resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                                                    } else {
                                                        resultJson.put("speed", "0");
                                                        resultJson.put("interval", "0");
                                                    }
                                                    for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                                        resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                                                    }

                                                    jsonArray.put(resultJson);
                                                }
                                                if (jsonArray.length() == 0) {
                                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                            .setTitleText("Hey,!")
                                                            .setContentText("Please Select At Least One Student!")
                                                            .show();
                                                } else {
                                                    // Validation call; the follow-up assignment is
                                                    // chosen from the reply.
                                                    postCreatedActivityFirstCall("validate_individual_student", jsonArray.toString());

                                                }

                                            }
                                            Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                                            Log.e("LOOPCALL", "MAPSTADsss" + regularMethodMap);
                                        } catch (Exception e) {
                                            Log.e("CREATEACTNEW", " --> " + e.toString());
                                        }

                                    }
                                }
                            }
                        } else {
                            // Regular activity: no speed or interval checks, only the question
                            // count when in Dynamic mode.
                            if (rltv_NumberOfQuestion.getVisibility() == View.VISIBLE) {
                                if (num_q.length() == 0) {
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Hey,!")
                                            .setContentText("Please Enter Number Of Questions!")
                                            .show();
                                } else {
                                    // Same confirmation above 50 questions; Regular payloads send
                                    // speed and interval "0".
                                    if (Integer.parseInt(num_q) > 50) {
                                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                        pDialog.setTitle(Integer.parseInt(num_q) > 200 ? "Hello !" : "CAUTION !");

                                        pDialog.setContentText(Integer.parseInt(num_q) > 200 ?
                                                "You are requested to assign questions less then or equal to 200 numbers." :
                                                "YOU ARE ASKING MORE THAN 50 QUESTIONS !\n\nTHIS ATTEMPT MAY FAIL DUE TO " +
                                                        "FLUCTUATING CONNECTIVITY.\n\nLET KNOW. WHAT TO DO ?\n");
                                        pDialog.setConfirmText("CONTINUE");
                                        pDialog.setCancelText("CANCEL");
                                        pDialog.setConfirmClickListener(sDialog -> {
                                            sDialog.dismissWithAnimation();
                                            JSONArray jsonArray = new JSONArray();
                                            try {
                                                // Batch mode inside CONTINUE for a Regular activity.
                                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                                    // contH starts from the list field sizes before the
                                                    // maps are walked.
                                                    contH = mapOperationsAssign.size() + mapOperationsPartassign.size() + mapOperationsUnassign.size();
                                                    if (mapOperationsAssignMap.size() != 0) {
                                                        for (Map.Entry<String, List<String>> entry : mapOperationsAssignMap.entrySet()) {
                                                            mapOperationsAssign = entry.getValue();
                                                            contH = contH + mapOperationsAssign.size();
                                                            if (mapOperationsAssign.size() != 0) {
                                                                for (int i = 0; i < mapOperationsAssign.size(); i++) {
                                                                    JSONArray jsonArray2 = new JSONArray(mapOperationsAssign.get(i));
                                                                    String batchNameAssigned = "NONE";
                                                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                                                        batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                    }
                                                                    if (i == mapOperationsAssign.size() - 1) {
                                                                        postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 1, batchNameAssigned);
                                                                        if (methodCall) {
                                                                            messageMethodCall();
                                                                        }
                                                                    } else {
                                                                        postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 0, batchNameAssigned);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }


                                                    // Unassigned batch lists go to
                                                    // assign_activity_batch.
                                                    if (mapOperationsUnassignMap.size() != 0) {
                                                        for (Map.Entry<String, List<String>> entry : mapOperationsUnassignMap.entrySet()) {
                                                            mapOperationsUnassign = entry.getValue();
                                                            contH = contH + mapOperationsUnassign.size();
                                                            if (mapOperationsUnassign.size() != 0) {
                                                                for (int i = 0; i < mapOperationsUnassign.size(); i++) {
                                                                    JSONArray jsonArray2 = new JSONArray(mapOperationsUnassign.get(i));
                                                                    String batchNameAssigned = "NONE";
                                                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                                                        batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                    }
                                                                    if (i == mapOperationsUnassign.size() - 1) {
                                                                        postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 1, batchNameAssigned);
                                                                        if (methodCall) {
                                                                            messageMethodCall();
                                                                        }
                                                                    } else {
                                                                        postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 0, batchNameAssigned);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // Partly assigned lists go to
                                                    // assign_activity_student_wv.
                                                    if (mapOperationsPartassignMap.size() != 0) {
                                                        for (Map.Entry<String, List<String>> entry : mapOperationsPartassignMap.entrySet()) {
                                                            mapOperationsPartassign = entry.getValue();
                                                            contH = contH + mapOperationsPartassign.size();
                                                            if (mapOperationsPartassign.size() != 0) {
                                                                for (int i = 0; i < mapOperationsPartassign.size(); i++) {
                                                                    JSONArray jsonArray2 = new JSONArray(mapOperationsPartassign.get(i));
                                                                    String batchNameAssigned = "NONE";
                                                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                                                        batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                    }
                                                                    if (i == mapOperationsPartassign.size() - 1) {
                                                                        postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                        if (methodCall) {
                                                                            messageMethodCall();
                                                                        }
                                                                    } else {
                                                                        postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // Student payloads with "speed" and "interval" both
                                                    // "0".
                                                    jsonArray = new JSONArray();
                                                    for (int i = 0; i < listStudentsSelected.size(); i++) {
                                                        JSONObject resultJson = new JSONObject();
                                                        resultJson.put("id", activityId);
                                                        resultJson.put("activity_type", actType);
                                                        resultJson.put("activity_primary_id", activityId);
                                                        resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                                                        resultJson.put("number_questions", num_q.length() == 0 ? "0" : num_q);
                                                        resultJson.put("student_id", listStudentsSelectedIds.get(i));
                                                        resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                                                        resultJson.put("same_set", selectCat);
                                                        resultJson.put("type", type);
                                                        resultJson.put("isGroup", groupAct);
                                                        resultJson.put("groupname", edt_GroupName.getText().toString());
                                                        if (type.equals("flash") || type.equals("scroll_flash")) {
                                                            resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                                            resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                                                        } else if (type.equals("sound")) {
                                                            resultJson.put("speed", speechRate + "");
                                                            resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                                                        } else {
                                                            resultJson.put("speed", "0");
                                                            resultJson.put("interval", "0");
                                                        }
                                                        for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                                            resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                                                        }

                                                        jsonArray.put(resultJson);
                                                    }
                                                    if (jsonArray.length() == 0) {
                                                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                                .setTitleText("Hey,!")
                                                                .setContentText("Please Select At Least One Student!")
                                                                .show();
                                                    } else {
                                                        postCreatedActivityFirstCall("validate_individual_student", jsonArray.toString());

                                                    }

                                                }
                                                Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                                                Log.e("LOOPCALL", "MAPSTADsasd" + regularMethodMap);
                                            } catch (Exception e) {
                                                Log.e("CREATEACTNEW", " --> " + e.toString());
                                            }


                                        });
                                        pDialog.setCancelClickListener(sDialog -> sDialog.dismissWithAnimation());
                                        pDialog.setCanceledOnTouchOutside(false);
                                        pDialog.setCancelable(false);
                                        pDialog.show();
                                    } else {
                                        // 50 questions or fewer for a Regular activity: immediate
                                        // dispatch.
                                        JSONArray jsonArray = new JSONArray();
                                        try {
                                            // Batch mode; the stored arrays, not the current form,
                                            // supply the data sent.
                                            if (recyclerView.getVisibility() == View.VISIBLE) {
                                                contH = mapOperationsAssign.size() + mapOperationsPartassign.size() + mapOperationsUnassign.size();
                                                if (mapOperationsAssignMap.size() != 0) {
                                                    for (Map.Entry<String, List<String>> entry : mapOperationsAssignMap.entrySet()) {
                                                        mapOperationsAssign = entry.getValue();
                                                        contH = contH + mapOperationsAssign.size();
                                                        if (mapOperationsAssign.size() != 0) {
                                                            for (int i = 0; i < mapOperationsAssign.size(); i++) {
                                                                JSONArray jsonArray2 = new JSONArray(mapOperationsAssign.get(i));
                                                                String batchNameAssigned = "NONE";
                                                                for (int k = 0; k < jsonArray2.length(); k++) {
                                                                    batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                }
                                                                if (i == mapOperationsAssign.size() - 1) {
                                                                    postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 1, batchNameAssigned);
                                                                    if (methodCall) {
                                                                        messageMethodCall();
                                                                    }
                                                                } else {
                                                                    postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 0, batchNameAssigned);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }


                                                // Unassigned batch replies are counted toward contH
                                                // when they arrive.
                                                if (mapOperationsUnassignMap.size() != 0) {
                                                    for (Map.Entry<String, List<String>> entry : mapOperationsUnassignMap.entrySet()) {
                                                        mapOperationsUnassign = entry.getValue();
                                                        contH = contH + mapOperationsUnassign.size();
                                                        if (mapOperationsUnassign.size() != 0) {
                                                            for (int i = 0; i < mapOperationsUnassign.size(); i++) {
                                                                JSONArray jsonArray2 = new JSONArray(mapOperationsUnassign.get(i));
                                                                String batchNameAssigned = "NONE";
                                                                for (int k = 0; k < jsonArray2.length(); k++) {
                                                                    batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                }
                                                                if (i == mapOperationsUnassign.size() - 1) {
                                                                    postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 1, batchNameAssigned);
                                                                    if (methodCall) {
                                                                        messageMethodCall();
                                                                    }
                                                                } else {
                                                                    postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 0, batchNameAssigned);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // Partly assigned batch replies are recorded with
                                                // flag 1.
                                                if (mapOperationsPartassignMap.size() != 0) {
                                                    for (Map.Entry<String, List<String>> entry : mapOperationsPartassignMap.entrySet()) {
                                                        mapOperationsPartassign = entry.getValue();
                                                        contH = contH + mapOperationsPartassign.size();
                                                        if (mapOperationsPartassign.size() != 0) {
                                                            for (int i = 0; i < mapOperationsPartassign.size(); i++) {
                                                                JSONArray jsonArray2 = new JSONArray(mapOperationsPartassign.get(i));
                                                                String batchNameAssigned = "NONE";
                                                                for (int k = 0; k < jsonArray2.length(); k++) {
                                                                    batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                                }
                                                                if (i == mapOperationsPartassign.size() - 1) {
                                                                    postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                    if (methodCall) {
                                                                        messageMethodCall();
                                                                    }
                                                                } else {
                                                                    postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            } else {
                                                // Student payloads for a Regular Dynamic activity.
                                                jsonArray = new JSONArray();
                                                for (int i = 0; i < listStudentsSelected.size(); i++) {
                                                    JSONObject resultJson = new JSONObject();
                                                    resultJson.put("id", activityId);
                                                    resultJson.put("activity_type", actType);
                                                    resultJson.put("activity_primary_id", activityId);
                                                    resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                                                    resultJson.put("number_questions", num_q.length() == 0 ? "0" : num_q);
                                                    resultJson.put("student_id", listStudentsSelectedIds.get(i));
                                                    resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                                                    resultJson.put("same_set", selectCat);
                                                    resultJson.put("type", type);
                                                    resultJson.put("isGroup", groupAct);
                                                    resultJson.put("groupname", edt_GroupName.getText().toString());
                                                    if (type.equals("flash") || type.equals("scroll_flash")) {
                                                        resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                                        resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                                                    } else if (type.equals("sound")) {
                                                        resultJson.put("speed", speechRate + "");
                                                        resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                                                    } else {
                                                        resultJson.put("speed", "0");
                                                        resultJson.put("interval", "0");
                                                    }
                                                    for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                                        resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                                                    }

                                                    jsonArray.put(resultJson);
                                                }
                                                if (jsonArray.length() == 0) {
                                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                            .setTitleText("Hey,!")
                                                            .setContentText("Please Select At Least One Student!")
                                                            .show();
                                                } else {
                                                    postCreatedActivityFirstCall("validate_individual_student", jsonArray.toString());

                                                }

                                            }
                                            Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                                            Log.e("LOOPCALL", "MAPSTADsasd" + regularMethodMap);
                                        } catch (Exception e) {
                                            Log.e("CREATEACTNEW", " --> " + e.toString());
                                        }
                                    }
                                }
                            } else {
                                // Regular activity in Standard mode: no checks beyond an activity
                                // being chosen.
                                JSONArray jsonArray = new JSONArray();
                                try {
                                    // Batch mode with no question count involved.
                                    if (recyclerView.getVisibility() == View.VISIBLE) {
                                        contH = mapOperationsAssign.size() + mapOperationsPartassign.size() + mapOperationsUnassign.size();
                                        if (mapOperationsAssignMap.size() != 0) {
                                            for (Map.Entry<String, List<String>> entry : mapOperationsAssignMap.entrySet()) {
                                                mapOperationsAssign = entry.getValue();
                                                contH = contH + mapOperationsAssign.size();
                                                if (mapOperationsAssign.size() != 0) {
                                                    for (int i = 0; i < mapOperationsAssign.size(); i++) {
                                                        JSONArray jsonArray2 = new JSONArray(mapOperationsAssign.get(i));
                                                        String batchNameAssigned = "NONE";
                                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                                            batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                        }
                                                        if (i == mapOperationsAssign.size() - 1) {
                                                            postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 1, batchNameAssigned);
                                                            if (methodCall) {
                                                                messageMethodCall();
                                                            }
                                                        } else {
                                                            postCreatedActivityWV("assign_activity_batch_wv", mapOperationsAssign.get(i), 0, batchNameAssigned);
                                                        }
                                                    }
                                                }
                                            }
                                        }


                                        // Unassigned batches; a "Batch Already Assigned" reply is
                                        // forwarded to the _wv endpoint.
                                        if (mapOperationsUnassignMap.size() != 0) {
                                            for (Map.Entry<String, List<String>> entry : mapOperationsUnassignMap.entrySet()) {
                                                mapOperationsUnassign = entry.getValue();
                                                contH = contH + mapOperationsUnassign.size();
                                                if (mapOperationsUnassign.size() != 0) {
                                                    for (int i = 0; i < mapOperationsUnassign.size(); i++) {
                                                        JSONArray jsonArray2 = new JSONArray(mapOperationsUnassign.get(i));
                                                        String batchNameAssigned = "NONE";
                                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                                            batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                        }
                                                        if (i == mapOperationsUnassign.size() - 1) {
                                                            postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 1, batchNameAssigned);
                                                            if (methodCall) {
                                                                messageMethodCall();
                                                            }
                                                        } else {
                                                            postCreatedActivity("assign_activity_batch", mapOperationsUnassign.get(i), 0, batchNameAssigned);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Partly assigned batches; flag 1 on every post.
                                        if (mapOperationsPartassignMap.size() != 0) {
                                            for (Map.Entry<String, List<String>> entry : mapOperationsPartassignMap.entrySet()) {
                                                mapOperationsPartassign = entry.getValue();
                                                contH = contH + mapOperationsPartassign.size();
                                                if (mapOperationsPartassign.size() != 0) {
                                                    for (int i = 0; i < mapOperationsPartassign.size(); i++) {
                                                        JSONArray jsonArray2 = new JSONArray(mapOperationsPartassign.get(i));
                                                        String batchNameAssigned = "NONE";
                                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                                            batchNameAssigned = batchIdMap.get(jsonArray2.getJSONObject(k).getString("batch_id"));
                                                        }
                                                        if (i == mapOperationsPartassign.size() - 1) {
                                                            postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                            if (methodCall) {
                                                                messageMethodCall();
                                                            }
                                                        } else {
                                                            postCreatedActivityWV("assign_activity_student_wv", mapOperationsPartassign.get(i), 1, batchNameAssigned);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Student payloads; this is the shortest path from press
                                        // to the validation call.
                                        jsonArray = new JSONArray();
                                        for (int i = 0; i < listStudentsSelected.size(); i++) {
                                            JSONObject resultJson = new JSONObject();
                                            resultJson.put("id", activityId);
                                            resultJson.put("activity_type", actType);
                                            resultJson.put("activity_primary_id", activityId);
                                            resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                                            resultJson.put("number_questions", num_q.length() == 0 ? "0" : num_q);
                                            resultJson.put("student_id", listStudentsSelectedIds.get(i));
                                            resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                                            resultJson.put("same_set", selectCat);
                                            resultJson.put("type", type);
                                            resultJson.put("isGroup", groupAct);
                                            resultJson.put("groupname", edt_GroupName.getText().toString());
                                            if (type.equals("flash") || type.equals("scroll_flash")) {
                                                resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                                resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                                            } else if (type.equals("sound")) {
                                                resultJson.put("speed", speechRate + "");
                                                resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                                            } else {
                                                resultJson.put("speed", "0");
                                                resultJson.put("interval", "0");
                                            }
                                            for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                                resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                                            }

                                            jsonArray.put(resultJson);
                                        }
                                        // With no student ticked the loop adds nothing and the
                                        // teacher is told to pick one.
                                        if (jsonArray.length() == 0) {
                                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Hey,!")
                                                    .setContentText("Please Select At Least One Student!")
                                                    .show();
                                        } else {
                                            postCreatedActivityFirstCall("validate_individual_student", jsonArray.toString());

                                        }

                                    }

                                } catch (Exception e) {
                                    // This path logs only the exception, not the built array.
                                    Log.e("CREATEACTNEW", " --> " + e.toString());
                                }
                            }
                        }
                    }
                } else {
                    // Reached whenever edt_ActivityCode is empty, whatever the type.
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Hey,!")
                            .setContentText("Please Select Activity!")
                            .show();
                }
            }

        });


        // The create handler and every other listener capture views from this instance, so a
        // refresh through refreshF rebuilds all of them.
        return view;
    }

    /**
     * Asks the server whether a group name is free and shows the reply text in txt_GroupName,
     * green for free and red for taken, setting isValidGName to match.
     */
    private void checkGroupName(String etGroupNameText) {
        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GROUPNAMEVAL -->", " RESp --> " + response);
                    try {
                        // The reply is compared after removing every U+FEFF byte order mark; only
                        // these two exact texts change the label, and any other reply leaves it
                        // and isValidGName as they were.
                        if (response.replaceAll("\\uFEFF", "").equals("Go Ahead")) {
                            txt_GroupName.setVisibility(View.VISIBLE);
                            txt_GroupName.setText(response.replaceAll("\\uFEFF", ""));
                            txt_GroupName.setTextColor(ContextCompat.getColor(context, R.color.green_));
                            isValidGName = true;
                        } else if (response.replaceAll("\\uFEFF", "").equals("Group Name Is Taken, Kindly Enter Another")) {

                            txt_GroupName.setVisibility(View.VISIBLE);
                            txt_GroupName.setText(response.replaceAll("\\uFEFF", ""));
                            txt_GroupName.setTextColor(ContextCompat.getColor(context, R.color.red_));
                            isValidGName = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ASSIGNACTIVITY", " --> " + e);
                    }
                },
                error -> Log.e("GROUPNAMEVAL-->", " -->error  " + String.valueOf(error))) {
            // Sent as form fields; u_flag selects the server operation.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "check_group_name");
                params.put("groupname", etGroupNameText);
                Log.e("GROUPNAMEVAL-->", " -->params  " + params);
                return params;
            }
        };
        // First attempt waits up to 120000 ms; the single retry waits up to 240000 ms, since
        // Volley adds the current timeout times the multiplier 1.0.
        valueListener.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        // Uses the shared lazily created queue, so this works before any other request has been
        // made.
        requestQueue().add(valueListener);
    }


    /**
     * Plays the demo number through the custom engine at speechRate; it unmutes first, so the
     * sample is heard even under the Regular or flash types.
     */
    private void speakOut() {
        textToSpeechCustom.unmute();
        String text = tVDemoNumber.getText().toString();
        textToSpeechCustom.setSpeed((float) speechRate);
        // The platform engine gets the same rate, though the text is spoken through
        // textToSpeechCustom.
        tts.setSpeechRate((float) speechRate);
        textToSpeechCustom.play(text);
    }

    /**
     * Logs the three response maps; called after the last post of each batch list while methodCall
     * is true.
     */
    private void messageMethodCall() {
        Log.e("listRESP", " --> 1 " + listResponse1);
        Log.e("listRESP", " --> 2 " + listResponse2);
        Log.e("listRESP", " --> 3 " + listResponse3);
    }

    /**
     * Validates one ticked batch for the chosen activity and files it into the assigned,
     * unassigned or partly assigned map under batchName, which callers pass the chip's id value
     * as; any failure or refusal unticks the chip and deselects its model.
     */
    private void postCreatedActivityFirstCallBatch(String typeDATA, String ActivityData, CheckBox cb, String batchName, BatchesModel batchesModel) {
        Log.e("SPINNERCALL ", " asfa--> " + ActivityData);
        // Blocking progress dialog; every reply, error and exception path dismisses it.
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SPINNERCALL -->", " RESp --> " + response);
                    pDialog.dismiss();
                    try {
                        // Drops anything before the first "{" so leading text from the server does
                        // not break parsing; a reply with no "{" makes substring(-1) throw, and
                        // the catch unticks the chip.
                        JSONObject jsonObjectData = new JSONObject(response.substring(response.indexOf("{")));

                        // getString throws when a key is absent, which sends the reply to the
                        // catch and unticks the chip.
                        String Assign_Batch_data = jsonObjectData.getString("Assign_Batch_Data");
                        String Unassign_Batch_Data = jsonObjectData.getString("Unassign_Batch_Data");
                        String Partially_Assigned = jsonObjectData.getString("Partially_Assigned");
                        String NOSTD = jsonObjectData.getString("Not_Assign_Student");

                        // The server sends these arrays as escaped strings. Example:
                        // ["{\"batch_id\":\"7\"}"] loses its backslashes, then "{ becomes { and }"
                        // becomes }, giving [{"batch_id":"7"}].
                        String AreStringtoJSONArray = Assign_Batch_data.trim().replace("\\", "").replace("\"{", "{").replace("\" {", "{").replace("}\"", "}").replace("} \"", "}");
                        String AreStringtoJSONArrayPartially = Partially_Assigned.trim().replace("\\", "").replace("\"{", "{").replace("\" {", "{").replace("}\"", "}").replace("} \"", "}");
                        String AreStringtoJSONArray3 = Unassign_Batch_Data.trim().replace("\\", "").replace("\"{", "{").replace("\" {", "{").replace("}\"", "}").replace("} \"", "}");

                        JSONArray jsonArrayA2 = new JSONArray(AreStringtoJSONArray);
                        JSONArray jsonArrayU = new JSONArray(AreStringtoJSONArray3);
                        JSONArray jsonArrayP2 = new JSONArray(AreStringtoJSONArrayPartially);
                        // Not_Assign_Student is parsed as it is, without the unescaping.
                        JSONArray jsonArrayN2 = new JSONArray(NOSTD);
                        Log.e("SPINNERCALL", " JSNA--> " + jsonArrayA2.toString().replace("\\", ""));
                        Log.e("SPINNERCALL", " JSNU--> " + jsonArrayU.toString().replace("\\", ""));
                        Log.e("SPINNERCALL", " JSNP--> " + jsonArrayP2.toString().replace("\\", ""));
                        Log.e("SPINNERCALL", " NOSTD--> " + jsonArrayN2.toString().replace("\\", ""));
                        // Checked in order: a batch without students wins, then already assigned,
                        // then unassigned, then partly assigned; only the first non-empty case
                        // acts.
                        if (jsonArrayN2.length() != 0) {

                            // The title names the batch of the first entry only.
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(batchIdMap.get(jsonArrayN2.getJSONObject(0).getString("batch_id")) + " Has no student(s)")
                                    .setContentText("")
                                    .setConfirmText("Ok!")
                                    .show();
                            cb.setChecked(false);
                            batchesModel.setSelected(false);
                        } else {
                            // Already assigned: stored only if the teacher agrees to assign again;
                            // the stored array is later posted to assign_activity_batch_wv.
                            if (jsonArrayA2.length() != 0) {

                                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("This activity already assigned for this batch!")
                                        .setContentText("DO YOU WISH TO CONTINUE?")
                                        .setConfirmText("YES!")
                                        .setConfirmClickListener(sDialog -> {
                                            // Replaces any earlier entry for this batch, so
                                            // re-ticking a chip keeps one entry per batch.
                                            sDialog.dismissWithAnimation();
                                            List<String> mapSTA = new ArrayList<>();
                                            mapSTA.add(jsonArrayA2.toString());
                                            mapOperationsAssignMap.put(batchName, mapSTA);


                                        }).setCancelButton("NO", sDialog -> {
                                            // NO unticks the chip so its look matches the maps,
                                            // which get no entry.
                                            sDialog.dismissWithAnimation();
                                            cb.setChecked(false);
                                            batchesModel.setSelected(false);
                                        });
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else if (jsonArrayU.length() != 0) {
                                List<String> mapSTU = new ArrayList<>();
                                mapSTU.add(jsonArrayU.toString());
                                mapOperationsUnassignMap.put(batchName, mapSTU);
                            } else if (jsonArrayP2.length() != 0) {
                                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("This activity is already assigned to few of chosen students.")
                                        .setContentText("NOTE:ACTIVITY WILL BE ASSIGNED TO ALL OTHER STUDENTS\n\nDO YOU WISH TO CONTINUE?")
                                        .setConfirmText("YES!")
                                        .setConfirmClickListener(sDialog -> {
                                            sDialog.dismissWithAnimation();
                                            List<String> mapSTP = new ArrayList<>();
                                            mapSTP.add(jsonArrayP2.toString());
                                            mapOperationsPartassignMap.put(batchName, mapSTP);
                                            Log.e("STOREJARRAY", " PartialllyJSONA ==> " + jsonArrayP2.toString());
                                        }).setCancelButton("NO", sDialog -> {
                                            sDialog.dismissWithAnimation();
                                            cb.setChecked(false);
                                            batchesModel.setSelected(false);
                                        });
                                dialog.show();

                            }
                        }

                    } catch (Exception e) {
                        // A parse failure unticks the chip, so nothing is stored for this batch.
                        e.printStackTrace();
                        pDialog.dismiss();
                        Log.e("ASSIGNACTIVITY", " --> " + e);
                        cb.setChecked(false);
                        batchesModel.setSelected(false);
                    }
                },
                error -> {
                    // Network errors untick the chip as well.
                    pDialog.dismiss();
                    Log.e("POSTJSONRESPONSE-->", " -->error  " + String.valueOf(error));
                    cb.setChecked(false);
                    batchesModel.setSelected(false);
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The validation payload travels as assign_data.
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", typeDATA);
                params.put("assign_data", ActivityData);
                Log.e("POSTJSONRESPONSE-->", " -->params  " + params);
                return params;
            }
        };
        // Same 120000 ms timeout with one retry as the other assignment calls.
        valueListener.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        requestQueue().add(valueListener);
    }

    /**
     * Sends all chosen students' payloads for validation, then assigns according to the reply: new
     * students only, reassign, or everything as sent.
     */
    private void postCreatedActivityFirstCall(String typeDATA, String ActivityData) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("POSTJSONRES-->", " RESp --> " + response);
                    pDialog.dismiss();
                    try {
                        // Leading text before the first "{" is dropped before parsing, as in the
                        // batch validation.
                        JSONObject jsonObjectData = new JSONObject(response.substring(response.indexOf("{")));

                        // Despite the variable names these are the student keys; they are
                        // unescaped the same way as in the batch validation.
                        String Assign_Batch_data = jsonObjectData.getString("Assign_Student_Data");
                        String Unassign_Batch_Data = jsonObjectData.getString("Unassign_Student_Data");

                        String AreStringtoJSONArray = Assign_Batch_data.trim().replace("\\", "").replace("\"{", "{").replace("\" {", "{").replace("}\"", "}").replace("} \"", "}");
                        String AreStringtoJSONArray3 = Unassign_Batch_Data.trim().replace("\\", "").replace("\"{", "{").replace("\" {", "{").replace("}\"", "}").replace("} \"", "}");

                        JSONArray jsonArrayA2 = new JSONArray(AreStringtoJSONArray);
                        JSONArray jsonArrayU = new JSONArray(AreStringtoJSONArray3);
                        Log.e("ASSIGNACTIVITY", " JSNA--> " + jsonArrayA2.toString().replace("\\", ""));
                        Log.e("ASSIGNACTIVITY", " JSNU--> " + jsonArrayU.toString().replace("\\", ""));
                        // Some students already have the activity and some do not: asks, then
                        // posts only the unassigned subset.
                        if (jsonArrayA2.length() != 0 && jsonArrayU.length() != 0) {

                            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("This activity is already assigned to few of chosen students.")
                                    .setContentText("NOTE:ACTIVITY WILL BE ASSIGNED TO ALL OTHER STUDENTS\n\nDO YOU WISH TO CONTINUE?")
                                    .setConfirmText("YES!")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        // The literal "batchNameAssigned" is passed as the name;
                                        // the student endpoint never records it, because only
                                        // assign_activity_batch writes regularMethodMap in
                                        // postCreatedActivity.
                                        postCreatedActivity("assign_activity_student", jsonArrayU.toString(), 0, "batchNameAssigned");
                                    }).setCancelButton("NO", sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        // NO recreates the form through refreshF.
                                        refreshF();
                                    });
                            dialog.show();
                        } else if (jsonArrayA2.length() != 0) {
                            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("This activity already assigned!")
                                    .setContentText("Do You want to assign it again?")
                                    .setConfirmText("YES!")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        // Flag 0 makes postCreatedActivityWV show a dialog for the
                                        // outcome instead of recording it.
                                        postCreatedActivityWV("assign_activity_student_wv", jsonArrayA2.toString(), 0, "batchNameAssigned");
                                    }).setCancelButton("NO", sDialog -> {
                                        sDialog.dismissWithAnimation();
                                    });
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } else if (jsonArrayU.length() != 0) {
                            postCreatedActivity("assign_activity_student", ActivityData, 0, "batchNameAssigned");
                        }

                    } catch (Exception e) {
                        // On a parse failure the teacher sees no dialog; only the log records it.
                        e.printStackTrace();
                        pDialog.dismiss();
                        Log.e("ASSIGNACTIVITY", " --> " + e);
                    }
                },
                error -> {
                    pDialog.dismiss();
                    Log.e("POSTJSONRESPONSE-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", typeDATA);
                params.put("assign_data", ActivityData);
                Log.e("POSTJSONRESPONSE-->", " -->params  " + params);
                return params;
            }
        };
        valueListener.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        requestQueue().add(valueListener);
    }


    /**
     * Posts an assignment and handles the reply: batch replies are recorded in regularMethodMap
     * and counted toward contH, student replies show their own dialogs, and "Batch Already
     * Assigned" is forwarded to postCreatedActivityWV.
     */
    private void postCreatedActivity
            (String typeDATA, String ActivityData, int type, String batchNameAssigned) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    // Progress dialog is closed before the reply is inspected, so any dialog shown
                    // below is not hidden behind it.
                    Log.e("POSTJSONRESPONSE-->", " RESp --> " + response);
                    pDialog.dismiss();

                    // The switch runs on the text with every U+FEFF removed; replies that are none
                    // of the three plain texts are parsed as JSON in default.
                    switch (response.replaceAll("\\uFEFF", "")) {
                        case "success":
                            // Only the batch endpoint records its result; other callers get the
                            // success dialog with its YES/NO choice.
                            if (typeDATA.equals("assign_activity_batch")) {
                                regularMethodMap.put(batchNameAssigned, "Assigned Successfully");
                                callCount++;
                            } else {
                                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Activity assigned To Batch Successfully!")
                                        .setContentText("Do You want to assign another activity?")
                                        .setConfirmText("YES!")
                                        .setConfirmClickListener(sDialog -> {
                                            sDialog.dismissWithAnimation();
                                            refreshF();
                                        }).setCancelButton("NO", sDialog -> {
                                            sDialog.dismissWithAnimation();
                                            // NO leaves the screen by popping the fragment back
                                            // stack.
                                            getFragmentManager().popBackStack();
                                        });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                            Log.e("DILOGSHOW", " -->RE " + regularMethodMap.size());
                            Log.e("DILOGSHOW", " -->CRE " + callCount);
                            // The results dialog opens when the recorded count reaches contH.
                            // Example: with contH 3, the third distinct batch name to be recorded
                            // opens it.
                            if (contH == regularMethodMap.size()) {
                                methodDialogShow(regularMethodMap);
                            }
                            break;
                        case "Batch Already Assigned":
                            // Re-posts the same data to the _wv endpoint, which raises callCount
                            // when sent and records the outcome under the same batch name.
                            postCreatedActivityWV("assign_activity_batch_wv", ActivityData, 0, batchNameAssigned);
                            break;
                        case "fail":
                            // A failed batch is recorded as "Fail To Assign"; a failed student
                            // assignment shows an error dialog.
                            if (typeDATA.equals("assign_activity_batch")) {
                                regularMethodMap.put(batchNameAssigned, "Fail To Assign");
                                callCount++;
                            } else {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText("Something went wrong\n" + "Please try again!")
                                        .show();
                            }

                            Log.e("DILOGSHOW", " -->RE " + regularMethodMap.size());
                            Log.e("DILOGSHOW", " -->CRE " + callCount);
                            if (contH == regularMethodMap.size()) {
                                methodDialogShow(regularMethodMap);
                            }
                            break;
                        default:
                            try {
                                // JSON replies carry "result" and "student_array" with student
                                // ids.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                                StringBuilder selectedName = new StringBuilder();

                                // Failure: each listed id is printed with a running number.
                                // Example: two ids give "1 " plus the first name, then "2 " plus
                                // the second, each on its own line.
                                if (jsonObject.getString("result").equals("fail")) {

                                    JSONArray jsonArrayHistory = jsonObject.getJSONArray("student_array");
                                    for (int i = 0; i < jsonArrayHistory.length(); i++) {
                                        // An id not in mapStudentsSelected gives a null lookup,
                                        // which StringBuilder appends as "null".
                                        selectedName.append(i + 1 + " ").append(mapStudentsSelected.get(jsonArrayHistory.getString(i))).append("\n");
                                    }
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Oops...! " + "Fail to assign for following students!\n" +
                                                    selectedName)
                                            .setContentText("Please select other students\n" +
                                                    "And try again!")
                                            .show();
                                } else {
                                    // Success with an empty student_array means every student got
                                    // the activity; a non-empty array lists those that did not.
                                    if (jsonObject.getString("result").equals("success")) {
                                        JSONArray jsonArrayHistory = jsonObject.getJSONArray("student_array");
                                        if (jsonArrayHistory.length() == 0) {
                                            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                    .setTitleText("Activity assigned Successfully!")
                                                    .setContentText("Do You want to assign another activity?")
                                                    .setConfirmText("YES!")
                                                    .setConfirmClickListener(sDialog -> {
                                                        sDialog.dismissWithAnimation();
                                                        refreshF();
                                                    }).setCancelButton("NO", sDialog -> {
                                                        sDialog.dismissWithAnimation();
                                                        getFragmentManager().popBackStack();
                                                    });
                                            dialog.setCancelable(false);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.show();
                                        } else {

                                            // Names are separated by a comma placed before every
                                            // name after the first. Example: two names give the
                                            // first name, a newline, a comma, then the second name
                                            // and a newline.
                                            for (int i = 0; i < jsonArrayHistory.length(); i++) {
                                                selectedName.append(i != 0 ? "," : "")
                                                        .append(mapStudentsSelected.get(jsonArrayHistory.getString(i))).append("\n");
                                            }
                                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Oops...! " + "Fail to assign for following students!\n" +
                                                            selectedName)
                                                    .setContentText("Please select other students\n" +
                                                            "And try again!")
                                                    .show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed; the progress dialog is already
                                // gone, so the teacher sees nothing further.
                                e.printStackTrace();
                            }
                            break;
                    }
                },
                error -> {
                    // Network errors close the progress dialog and are logged; a batch that fails
                    // this way is never recorded.
                    pDialog.dismiss();
                    Log.e("POSTJSONRESPONSE-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", typeDATA);
                params.put("assign_data", ActivityData);
                Log.e("POSTJSONRESPONSE-->", " -->params  " + params);
                return params;
            }
        };
        valueListener.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        requestQueue().add(valueListener);
    }

    /**
     * Posts an assignment to a _wv endpoint and records or reports the outcome; the batch endpoint
     * and flag 1 record into regularMethodMap, while flag 0 shows a dialog. Inside this method
     * type is the int parameter, which hides the String field of the same name.
     */
    private void postCreatedActivityWV
            (String typeDATA, String ActivityData, int type, String batchNameAssigned) {
        // Unlike postCreatedActivity, batch posts are counted here when sent rather than when
        // their reply arrives.
        if (typeDATA.equals("assign_activity_batch_wv")) {
            callCount++;
        }
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("POSTJSONRESPONSE-WV->" + typeDATA, " RESp WV--> " + response);
                    pDialog.dismiss();
                    // Replies are compared after removing every U+FEFF byte order mark.
                    if (response.replaceAll("\\uFEFF", "").equals("fail")) {
                        // The batch endpoint and flag 1 both record "Fail to Assign"; flag 0 shows
                        // an error dialog instead.
                        if (typeDATA.equals("assign_activity_batch_wv")) {
                            regularMethodMap.put(batchNameAssigned, "Fail to Assign");
                        } else if (type == 1) {
                            regularMethodMap.put(batchNameAssigned, "Fail to Assign");
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\n" + "Please try again!")
                                    .show();
                        }
                        Log.e("DILOGSHOW", " -->WV " + regularMethodMap.size());
                        Log.e("DILOGSHOW", " -->CWV " + callCount);

                        // The same contH check as in postCreatedActivity, so replies from both
                        // methods count toward one results dialog.
                        if (contH == regularMethodMap.size()) {
                            methodDialogShow(regularMethodMap);
                        }
                    } else if (response.replaceAll("\\uFEFF", "").equals("success")) {
                        if (typeDATA.equals("assign_activity_batch_wv")) {
                            regularMethodMap.put(batchNameAssigned, "Assigned Successfully");
                        } else if (type == 1) {
                            regularMethodMap.put(batchNameAssigned, "Assigned Successfully");
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Activity assigned To Batch Successfully!")
                                    .setContentText("Do You want to assign another activity?")
                                    .setConfirmText("YES!")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        refreshF();
                                    }).setCancelButton("NO", sDialog -> {
                                        sDialog.dismissWithAnimation();
                                        getFragmentManager().popBackStack();
                                    })
                                    .show();
                        }
                        Log.e("DILOGSHOW", " -->WV " + regularMethodMap.size());
                        Log.e("DILOGSHOW", " -->CWV " + callCount);

                        if (contH == regularMethodMap.size()) {
                            methodDialogShow(regularMethodMap);
                        }
                    } else {

                        // JSON reply with "result" and "student_array"; leading text before the
                        // first "{" is dropped first.
                        try {
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                            StringBuilder selectedName = new StringBuilder();

                            if (jsonObject.getString("result").equals("fail")) {
                                JSONArray jsonArrayHistory = jsonObject.getJSONArray("student_array");
                                // Flag 1 records the batch as failed and checks contH on this
                                // path; flag 0 lists the failed students by name.
                                if (type == 1) {
                                    regularMethodMap.put(batchNameAssigned, "Fail to Assign");
                                    if (contH == regularMethodMap.size()) {
                                        methodDialogShow(regularMethodMap);
                                    }
                                } else {
                                    for (int i = 0; i < jsonArrayHistory.length(); i++) {
                                        selectedName.append(i + 1 + " ").append(mapStudentsSelected.get(jsonArrayHistory.getString(i))).append("\n");
                                    }
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Oops...! " + "Fail to assign for following students!\n" +
                                                    selectedName)
                                            .setContentText("Please select other students\n" +
                                                    "And try again!")
                                            .show();
                                }
                            } else {
                                // Success with flag 1 records the batch; with flag 0 an empty
                                // student_array means all students got it.
                                if (jsonObject.getString("result").equals("success")) {
                                    if (type == 1) {
                                        regularMethodMap.put(batchNameAssigned, "Assigned Successfully");
                                        if (contH == regularMethodMap.size()) {
                                            methodDialogShow(regularMethodMap);
                                        }

                                    } else {

                                        JSONArray jsonArrayHistory = jsonObject.getJSONArray("student_array");
                                        if (jsonArrayHistory.length() == 0) {
                                            SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                    .setTitleText("Activity assigned Successfully!")
                                                    .setContentText("Do You want to assign another activity?")
                                                    .setConfirmText("YES!")
                                                    .setConfirmClickListener(sDialog -> {
                                                        sDialog.dismissWithAnimation();
                                                        refreshF();
                                                    }).setCancelButton("NO", sDialog -> {
                                                        sDialog.dismissWithAnimation();
                                                        getFragmentManager().popBackStack();
                                                    });
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setCancelable(false);
                                            dialog.show();

                                        } else {
                                            // Non-empty student_array on success lists students
                                            // that were not assigned, comma-separated as in
                                            // postCreatedActivity.
                                            for (int i = 0; i < jsonArrayHistory.length(); i++) {
                                                selectedName.append(i != 0 ? "," : "")
                                                        .append(mapStudentsSelected.get(jsonArrayHistory.getString(i))).append("\n");
                                            }
                                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Oops...! " + "Fail to assign for following students!\n" +
                                                            selectedName)
                                                    .setContentText("Please select other students\n" +
                                                            "And try again!")
                                                    .show();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are only printed.
                            e.printStackTrace();
                        }
                    }
                },
                error -> {
                    pDialog.dismiss();
                    Log.e("POSTJSONRESPONSE-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", typeDATA);
                params.put("assign_data", ActivityData);
                Log.e("POSTJSONRESPONSE-WV->", " -->WVparams  " + params);
                return params;
            }
        };
        valueListener.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        requestQueue().add(valueListener);
    }

    /**
     * Shows every recorded batch result in a list dialog that cannot be cancelled; OK then asks
     * whether to start another assignment or leave the screen.
     */
    private void methodDialogShow(Map<String, String> regularMethodMap) {
        ArrayList<BatchesModel> arrayList = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Result(s):-");
        // Inflated without a parent because the dialog supplies the container.
        View dialogView = getLayoutInflater().inflate(R.layout.custom_layout, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        // add a button
        builder.setPositiveButton("OK", (dialog, which) -> {
            // Follow-up choice after the results: YES rebuilds the form through refreshF, NO pops
            // the fragment.
            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Do You want to assign another activity?")
                    .setContentText("")
                    .setConfirmText("YES!")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        refreshF();
                    }).setCancelButton("NO", sDialog -> {
                        sDialog.dismissWithAnimation();
                        getFragmentManager().popBackStack();
                    })
                    .show();
        });

        // Fill the list for the Dialog box
        for (Map.Entry<String, String> entry : regularMethodMap.entrySet()) {
            System.out.println(entry.getKey() + "/" + entry.getValue());
            // Each entry becomes one row: the batch name as name and the result text as the second
            // field, unticked.
            arrayList.add(new BatchesModel(entry.getKey(), entry.getValue(), false));

        }

        // This local list shadows the recyclerView field; it belongs to the dialog layout.
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerViewFSTOPR);
        LinearLayoutManager new_layout_manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(new_layout_manager);

        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(dialog1 -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK));
        // The adapter receives the dialog, so rows have access to it.
        FruitAdapterN mFAdapter = new FruitAdapterN(context, arrayList, dialog);
        recyclerView.setAdapter(mFAdapter);
        dialog.show();
    }

    /**
     * Silences the custom engine whenever the fragment stops, so a demo does not keep speaking off
     * screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (textToSpeechCustom != null) {
            textToSpeechCustom.mute();
        }

    }

    /**
     * Stops the shared queue's dispatchers so no further queued request is processed after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Lazily creates one Volley queue bound to context, which onCreateView sets, and reuses it for
     * every request in this fragment.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Sets US English on success; on failure only a toast is shown and sound demos rely on
     * textToSpeechCustom.
     */
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.US);
        } else {
            Toast.makeText(getActivity(), "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the main inputs and re-creates the view by detaching and attaching this fragment,
     * which runs onCreateView again and so resets the maps and reloads batches, students and
     * groups.
     */
    private void refreshF() {
        edt_NumberOfQuestions.setText("");
        edt_IntervalInSec.setText("");
        edt_IntervalInSecFlash.setText("");
        edt_ActivityCode.setText("");
        try {
            // getActivity is null once the fragment is detached, in which case only the fields are
            // cleared.
            if (getActivity() != null) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.detach(this);
                ft.attach(this);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only rows for the results dialog: batch name and result text, with the checkbox hidden.
     */
    public class FruitAdapterN extends RecyclerView.Adapter<FruitAdapterN.FruitHolder> {
        Context context;
        List<BatchesModel> list = new ArrayList<>();
        IndividualLive individualLive;
        AlertDialog alertDialog;

        /**
         * Keeps the list passed in, so rows show exactly the entries methodDialogShow built.
         */
        public FruitAdapterN(Context context, List<BatchesModel> list, AlertDialog alertDialog) {
            this.context = context;
            this.alertDialog = alertDialog;
            this.list = list;
            this.individualLive = individualLive;
            Log.e("LISTSSSSS", "fasf --> " + list);
        }

        @NonNull
        @Override
        public FruitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_batches_new, parent, false);
            return new FruitHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final FruitHolder holder, @SuppressLint("RecyclerView") int position) {

            final BatchesModel model = list.get(position);

            holder.tv_name.setText(model.getName());
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_price.setText(model.getPrice());
            holder.checkBox.setChecked(model.isSelected());
            holder.checkBox.setTag(list.get(position));
            // Result rows are not selectable, so the checkbox stays invisible.
            holder.checkBox.setVisibility(View.INVISIBLE);

            holder.checkBox.setOnClickListener(v -> {
                BatchesModel contact = (BatchesModel) holder.checkBox.getTag();
                contact.setSelected(holder.checkBox.isChecked());

                list.get(position).setSelected(holder.checkBox.isChecked());
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returns the adapter's own list, not a copy.
         */
        public List<BatchesModel> getFruitsList() {
            return list;
        }

        public class FruitHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_price;
            CheckBox checkBox;

            public FruitHolder(View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_fruit_name);
                tv_price = itemView.findViewById(R.id.tv_fruit_price);
                checkBox = itemView.findViewById(R.id.checkBox_select);


            }

        }

    }

    /**
     * Batch chips for batch mode: ticking one checks the form for the current type and then
     * validates that batch with the server; unticking removes it from every assignment map.
     */
    public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.FruitHolder> {
        Context context;
        List<BatchesModel> list = new ArrayList<>();

        public FruitAdapter(Context context, List<BatchesModel> list) {
            this.context = context;
            this.list = list;
            Log.e("LISTSSSSS", "fasf --> " + list);
        }

        @NonNull
        @Override
        public FruitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is inflated from item_batches_ and shows the batch name and its id value.
            View v = LayoutInflater.from(context).inflate(R.layout.item_batches_, parent, false);
            return new FruitHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final FruitHolder holder, @SuppressLint("RecyclerView") int position) {

            final BatchesModel model = list.get(position);

            holder.tv_name.setText(model.getName());
            holder.tv_price.setText(model.getPrice());
            holder.checkBox.setChecked(model.isSelected());
            // The model is stored as the tag so the click handler reads the model bound to this
            // row at click time.
            holder.checkBox.setTag(list.get(position));

            holder.checkBox.setOnClickListener(v -> {
                // No chip can be ticked until an activity is chosen; the tick is undone and the
                // teacher told.
                if (!activityId.equals("NONE")) {
                    if (type.equals("sound")) {
                        // Sound rules match the create button: progress above 0 and an interval of
                        // at least 600.
                        if (sBSpeechRate.getProgress() == 0) {
                            holder.checkBox.setChecked(false);
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Hey,!")
                                    .setContentText("Please check your text to speech speed!")
                                    .show();
                        } else {
                            if (edt_IntervalInSec.getText().toString().length() > 0) {
                                // Worked example: "600" validates the batch, "599" unticks it with
                                // an error.
                                if (Integer.parseInt(edt_IntervalInSec.getText().toString().trim()) >= 600) {
                                    methodCards(holder, position);
                                } else {
                                    holder.checkBox.setChecked(false);
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Hey,!")
                                            .setContentText("Please enter interval is greater than or equal to 600 and non-zero!")
                                            .show();

                                }
                            } else {
                                holder.checkBox.setChecked(false);
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Hey,!")
                                        .setContentText("Please enter interval is greater than or equal to 600 and non-zero!")
                                        .show();
                            }
                        }
                    } else if (type.equals("flash") || type.equals("scroll_flash")) {
                        // Flash rules: a duration of at least 300 and a non-empty interval; the
                        // create button additionally rejects an interval of exactly "0".
                        if (tV2DemoNumber.getText().toString().length() != 0) {
                            if (Integer.parseInt(tV2DemoNumber.getText().toString().trim()) >= 300) {
                                if (edt_IntervalInSecFlash.getText().toString().length() > 0) {
                                    methodCards(holder, position);
                                } else {
                                    holder.checkBox.setChecked(false);
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Hey,!")
                                            .setContentText("Please enter Interval greater than zero!")
                                            .show();

                                }
                            } else {
                                holder.checkBox.setChecked(false);
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Hey,!")
                                        .setContentText("Please enter flash duration greater than or equal to 300!")
                                        .show();
                            }
                        } else {
                            holder.checkBox.setChecked(false);
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Hey,!")
                                    .setContentText("Please enter flash duration greater than equal to 300 and non zero!")
                                    .show();
                        }
                    } else {

                        // Regular activities need no speed checks before validation.
                        methodCards(holder, position);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Hey,!")
                            .setContentText("Please select activity!")
                            .show();

                }


            });

        }

        /**
         * Copies the tick onto the model, then validates a ticked batch or drops an unticked one
         * from all three maps.
         */
        private void methodCards(FruitHolder holder, int position) {
            BatchesModel contact = (BatchesModel) holder.checkBox.getTag();
            contact.setSelected(holder.checkBox.isChecked());

            if (holder.checkBox.isChecked()) {
                methodCall(contact.getPrice(), holder.checkBox, contact);
            } else {
                // Unticking removes the stored entry, so that batch is not posted on create.
                methodToRemove(contact.getPrice());
            }


            list.get(position).setSelected(holder.checkBox.isChecked());
            StringBuilder result = new StringBuilder();

            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).isSelected()) {

                    result.append("\n").append(list.get(i).getName()).append("   ").append(list.get(i).getPrice());
                }
            }
        }

        /**
         * Removes the chip's entry from every map; an absent key is ignored. Results already in
         * regularMethodMap are not touched.
         */
        private void methodToRemove(String price) {
            mapOperationsPartassignMap.remove(price);
            mapOperationsAssignMap.remove(price);
            mapOperationsUnassignMap.remove(price);

        }

        /**
         * Builds one payload for this batch from the current form and sends it for validation; in
         * Dynamic mode a question count is required first.
         */
        private void methodCall(String price, CheckBox checkBox, BatchesModel contact) {
            Log.e("METHODCALL", " --> " + price);

            String num_q = edt_NumberOfQuestions.getText().toString();
            if (rltv_NumberOfQuestion.getVisibility() == View.VISIBLE) {
                // Without a count the chip is unticked and its model deselected, so the view and
                // model agree.
                if (num_q.length() == 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Hey,!")
                            .setContentText("Please Enter Number Of Questions!")
                            .show();
                    checkBox.setChecked(false);
                    contact.setSelected(false);
                } else {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO", MODE_PRIVATE);
                    JSONArray jsonArray = new JSONArray();
                    try {
                        // Only built while the batch chips are shown.
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            String value = price;
                            jsonArray = new JSONArray();

                            JSONObject resultJson = new JSONObject();
                            resultJson.put("id", activityId);
                            resultJson.put("activity_type", actType);
                            resultJson.put("activity_primary_id", activityId);
                            resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                            resultJson.put("number_questions", edt_NumberOfQuestions.getText().toString().length() != 0 ? edt_NumberOfQuestions.getText().toString() : "0");
                            // The chip's id value is sent as batch_id and used again as the map
                            // key when the reply is filed.
                            resultJson.put("batch_id", value);
                            resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                            resultJson.put("same_set", selectCat);
                            resultJson.put("type", type);
                            resultJson.put("isGroup", groupAct);
                            resultJson.put("groupname", edt_GroupName.getText().toString());
                            if (type.equals("flash") || type.equals("scroll_flash")) {
                                resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                                resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                            } else if (type.equals("sound")) {
                                resultJson.put("speed", speechRate + "");
                                resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                            } else {
                                resultJson.put("speed", "0");
                                resultJson.put("interval", "0");
                            }

                            for (int j = 0; j < lisActDetailsModels.size(); j++) {
                                resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                            }

                            jsonArray.put(resultJson);
                            if (jsonArray.length() == 0) {

                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Hey,!")
                                        .setContentText("Please Select At Least One Batch!")
                                        .show();
                            } else {

                                // The reply, handled in postCreatedActivityFirstCallBatch, files
                                // this batch or unticks it.
                                postCreatedActivityFirstCallBatch("validate_individual_batch", jsonArray.toString(), checkBox, price, contact);

                            }

                        }
                        Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                    } catch (Exception e) {
                        Log.e("CREATEACTNEW", " --> " + e.toString());
                    }


                }
            } else {
                // Standard mode: no count required, so validation starts at once with
                // number_questions "0" when the field is empty.
                SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO", MODE_PRIVATE);
                JSONArray jsonArray = new JSONArray();
                try {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        String value = price;
                        jsonArray = new JSONArray();

                        JSONObject resultJson = new JSONObject();
                        resultJson.put("id", activityId);
                        resultJson.put("activity_type", actType);
                        resultJson.put("activity_primary_id", activityId);
                        resultJson.put("activity_id", edt_ActivityCode.getText().toString().trim());
                        resultJson.put("number_questions", edt_NumberOfQuestions.getText().toString().length() != 0 ? edt_NumberOfQuestions.getText().toString() : "0");
                        resultJson.put("batch_id", value);
                        resultJson.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                        resultJson.put("same_set", selectCat);
                        resultJson.put("type", type);
                        resultJson.put("groupname", edt_GroupName.getText().toString());
                        resultJson.put("isGroup", groupAct);
                        if (type.equals("flash") || type.equals("scroll_flash")) {
                            resultJson.put("speed", tV2DemoNumber.getText().toString().trim());
                            resultJson.put("interval", edt_IntervalInSecFlash.getText().toString().trim());
                        } else if (type.equals("sound")) {
                            resultJson.put("speed", speechRate + "");
                            resultJson.put("interval", edt_IntervalInSec.getText().toString().trim());
                        } else {
                            resultJson.put("speed", "0");
                            resultJson.put("interval", "0");
                        }

                        for (int j = 0; j < lisActDetailsModels.size(); j++) {
                            resultJson.put(lisActDetailsModels.get(j).getKey_name_(), lisActDetailsModels.get(j).getNumber_());
                        }
                        jsonArray.put(resultJson);

                        if (jsonArray.length() == 0) {

                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Hey,!")
                                    .setContentText("Please Select At Least One Batch!")
                                    .show();
                        } else {
                            // Same validation call as the Dynamic path.
                            postCreatedActivityFirstCallBatch("validate_individual_batch", jsonArray.toString(), checkBox, price, contact);
                        }

                    }
                    Log.e("CREATEACTNEW ", " jsonArray--> " + jsonArray.toString());

                } catch (Exception e) {
                    Log.e("CREATEACTNEW", " --> " + e.toString());
                }

            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public List<BatchesModel> getFruitsList() {
            return list;
        }

        public class FruitHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_price;
            CheckBox checkBox;

            /**
             * Looks up the row's views once so binding does not search the layout again.
             */
            public FruitHolder(View itemView) {
                super(itemView);

                tv_name = itemView.findViewById(R.id.tv_fruit_name);
                tv_price = itemView.findViewById(R.id.tv_fruit_price);
                checkBox = itemView.findViewById(R.id.checkBox_select);


            }

        }

    }

    //Model For Grp Type
    private class ActivityGROUPTypeModel {
        /**
         * Holds one group title.
         */
        String GroupTitle;

        public String getGroupTitle() {
            return GroupTitle;
        }

        public void setGroupTitle(String groupTitle) {
            GroupTitle = groupTitle;
        }
    }

    /**
     * Loads the teacher's students, fills studentIdList and the student spinner, and installs the
     * listener that records which students are ticked.
     */
    final void addStudentId(String suser_id) {
        // Names for this call only; the spinner shows exactly this list.
        List<String> listStudentName_ = new ArrayList<>();
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETASSIGNEDStudents-->", " --> " + response);
                    try {
                        // Leading text before the first "{" is dropped, then "result" must be an
                        // array of objects with id and student_name.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Log.e("GETASSIGNEDStudents-->", " --> " + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StudentIdModel model = new StudentIdModel();
                            model.setId(jsonArray.getJSONObject(i).getString("id"));
                            model.setStudentNm(jsonArray.getJSONObject(i).getString("student_name"));
                            listStudentName_.add(jsonArray.getJSONObject(i).getString("student_name"));

                            studentIdList.add(model);
                        }
                        // Replaces the spinner items and listener on every call.
                        multiSpinner2.setItems(listStudentName_, getString(R.string.std_id), new MultiSpinner.MultiSpinnerListener() {
                            @Override
                            public void onItemsSelected(boolean[] selected) {
                                // Both lists are rebuilt from the full selection each time, so
                                // they always reflect the current ticks; mapStudentsSelected only
                                // ever grows.
                                listStudentsSelected = new ArrayList<>();
                                listStudentsSelectedIds = new ArrayList<>();
                                for (int i = 0; i < selected.length; i++) {
                                    if (selected[i]) {
                                        mapStudentsSelected.put(studentIdList.get(i).getId(), studentIdList.get(i).getStudentNm());
                                        // Stores "true"; the create handler uses only the count of
                                        // entries.
                                        listStudentsSelected.add(String.valueOf(selected[i]));
                                        listStudentsSelectedIds.add(studentIdList.get(i).getId());
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // The dialog is dismissed whether parsing succeeds or fails.
                        Log.e("GETASSIGNEDStudents-->", " --> " + response);
                        pDialog.dismiss();
                    }
                    pDialog.dismiss();
                },
                error -> {
                    pDialog.dismiss();
                    Log.e("GETASSIGNEDStudents-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "getassignedstudents");
                params.put("teacher_id", suser_id);
                Log.e("GETASSIGNEDStudents-->", " -->params  " + params);
                return params;
            }
        };
        // No retry policy is set, so Volley's default applies to this request.
        requestQueue().add(valueListener);
    }

    /**
     * Loads the teacher's batches, records their names in batchIdMap and rebuilds the batch chips
     * unticked.
     */
    final void addBatches(String suser_id) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        List<String> listNameBatch = new ArrayList<>();
        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETASSIGNEDBATCHES-->", " --> " + response);

                    try {
                        // Leading text before the first "{" is dropped, then each object in
                        // "result" gives batch_id and batch_name.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Log.e("GETASSIGNEDBATCHES-->", " --> " + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BatchIdModel model = new BatchIdModel();
                            model.setId(jsonArray.getJSONObject(i).getString("batch_id"));
                            model.setBatchName(jsonArray.getJSONObject(i).getString("batch_name"));
                            listNameBatch.add(jsonArray.getJSONObject(i).getString("batch_name"));

                            batchIdList.add(model);
                            // Lets later code name a batch from an id found in a validation reply.
                            batchIdMap.put(jsonArray.getJSONObject(i).getString("batch_id"), jsonArray.getJSONObject(i).getString("batch_name"));
                        }
                        // Fills the hidden batch spinner as well.
                        multiSpinner.setItems(listNameBatch);

                        List<BatchesModel> batches = new ArrayList<>();
                        for (int i = 0; i < listNameBatch.size(); i++) {
                            // Every chip starts unticked; the stored assignment maps are not
                            // cleared by this rebuild.
                            batches.add(new BatchesModel(listNameBatch.get(i), batchIdList.get(i).getId(), false));
                        }

                        Log.e("LISTSSSSS", " --> " + batches);

                        // A new adapter on every call, bound to the host activity and laid out
                        // horizontally.
                        FruitAdapter myAdapter = new FruitAdapter(getActivity(), batches);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                        recyclerView.setAdapter(myAdapter);
                        Log.e("NEWSPINNER", " 1Out--> " + multiSpinner.getSelectedItemPosition());
                        Log.e("NEWSPINNER", " 1Outsdf--> " + multiSpinner.getSelectedIndicies());
                        // Only logs the hidden spinner's selection.
                        methodRepeat();
                    } catch (Exception e) {
                        Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                        pDialog.dismiss();
                    }
                    pDialog.dismiss();
                },
                error -> {
                    pDialog.dismiss();
                    Log.e("GETASSIGNEDBATCHES-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "getassignedbatch");
                params.put("teacher_id", suser_id);
                Log.e("GETASSIGNEDBATCHES-->", " -->params  " + params);
                return params;
            }
        };
        requestQueue().add(valueListener);
    }

    /**
     * Logs the hidden batch spinner's selected position and indexes.
     */
    private void methodRepeat() {
        Log.e("NEWSPINNER", " 1Out--> " + multiSpinner.getSelectedItemPosition());
        Log.e("NEWSPINNER", " 1Outsdf--> " + multiSpinner.getSelectedIndicies());
    }

    /**
     * Loads the activity groups for the given category and activity type into the group spinner;
     * picking a group reloads batches and students and fetches that group's activity names.
     */
    private void addGroupNameType(String suser_id, String exe_cat, String actType) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);

        // Clears the activity maps and lists so names from an earlier group or tab are not reused.
        activityTypeMap = new HashMap<>();
        activityCodeMap = new HashMap<>();
        activityCodeNTypeMap = new HashMap<>();
        activitySignNTypeMap = new HashMap<>();

        actTypList = new ArrayList<>();
        grpTypList = new ArrayList<>();
        // Placeholder rows at index 0 carry the prompt texts from string resources.
        ActivityTypeModel actTypModel_default = new ActivityTypeModel();
        actTypModel_default.setId("0");
        actTypModel_default.setTitle(getActivity().getResources().getString(R.string.act_type));
        actTypList.add(actTypModel_default);

        ActivityTypeModel actGroupModel_default = new ActivityTypeModel();
        actGroupModel_default.setTitle(getActivity().getResources().getString(R.string.grp_type));
        grpTypList.add(actGroupModel_default);

        NoQuestionsModel noQuestionsModel_default = new NoQuestionsModel();
        noQuestionsModel_default.setId("0");
        noQuestionsModel_default.setNo(getActivity().getResources().getString(R.string.no_std));
        // noQuestionList is appended, not reset.
        noQuestionList.add(noQuestionsModel_default);

        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GROUPNAMESRESP", " --> " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Log.e("GROUPNAMESRESP-->", " --> " + jsonArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ActivityTypeModel actGroupModel = new ActivityTypeModel();
                            actGroupModel.setTitle(jsonArray.getJSONObject(i).getString("activity_group"));
                            grpTypList.add(actGroupModel);
                        }

                        // Index 0 is the placeholder, which is also what setSelection(0) reports
                        // right after the adapter is set, so that first callback starts no
                        // requests.
                        grp_type_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                if (i != 0) {
                                    addBatches(suser_id);
                                    addStudentId(suser_id);
                                    // exe_cat and actType are the values passed to this call; tabs
                                    // call this method again when they change.
                                    addActivityType(suser_id, exe_cat, actType, grpTypList.get(i).getTitle());
                                    Log.e("GROUPNAMESRESP-->", " select--> " + grpTypList.get(i).getTitle());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        ArrayAdapter<ActivityTypeModel> dataAdapter = new ArrayAdapter<ActivityTypeModel>(getActivity(), android.R.layout.simple_spinner_item, grpTypList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        grp_type_spn.setAdapter(dataAdapter);
                        // Selecting the placeholder after each load means a group must be picked
                        // again after any tab change.
                        grp_type_spn.setSelection(0);
                        dataAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("GROUPNAMESRESP-->", " --> EXCEPTION " + e);
                        pDialog.dismiss();
                    }
                    pDialog.dismiss();
                },
                error -> {
                    pDialog.dismiss();
                    Log.e("GROUPNAMESRESP-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The teacher id is read from preferences here rather than from suser_id.
                SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO", MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "getactivitygroup");
                params.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                params.put("exe_cat", exe_cat);
                params.put("activity_type", actType);
                Log.e("GROUPNAMESRESP-->", " -->params  " + params);

                return params;
            }
        };
        requestQueue().add(valueListener);
    }

    /**
     * Loads the activity names of one group, fills the four activity maps and the activity
     * spinner, and sets activityId, the code text and the detail rows when an activity is picked.
     */
    private void addActivityType(String suser_id, String exe_cat, String actType, String title) {
        Log.e("GROUPNAMESRESP-->", " addActivityType--> Call");
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);

        // Fresh maps and list so only this group's activities can be picked.
        activityTypeMap = new HashMap<>();
        activityCodeMap = new HashMap<>();
        activityCodeNTypeMap = new HashMap<>();
        activitySignNTypeMap = new HashMap<>();

        actTypList = new ArrayList<>();
        ActivityTypeModel actTypModel_default = new ActivityTypeModel();
        actTypModel_default.setId("0");
        actTypModel_default.setTitle(getActivity().getResources().getString(R.string.act_type));
        actTypList.add(actTypModel_default);

        NoQuestionsModel noQuestionsModel_default = new NoQuestionsModel();
        noQuestionsModel_default.setId("0");
        noQuestionsModel_default.setNo(getActivity().getResources().getString(R.string.no_std));
        noQuestionList.add(noQuestionsModel_default);

        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {

                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Log.e("GETACTIVITYNAMES-->", " --> " + jsonArray);
                        // Worked example: a row with id "12", activity_name "A", excercise_type_id
                        // "4", excercise_code "C1" and excercise_type "dynamic" gives A→12, C1→4,
                        // A→C1 and A→dynamic in the four maps.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ActivityTypeModel actTypModel = new ActivityTypeModel();
                            actTypModel.setId(jsonArray.getJSONObject(i).getString("id"));
                            actTypModel.setTitle(jsonArray.getJSONObject(i).getString("activity_name"));
                            actTypList.add(actTypModel);

                            activityTypeMap.put(jsonArray.getJSONObject(i).getString("activity_name"), jsonArray.getJSONObject(i).getString("id"));

                            NoQuestionsModel noQuestionsModel = new NoQuestionsModel();
                            noQuestionsModel.setId(jsonArray.getJSONObject(i).getString("excercise_type_id"));
                            noQuestionsModel.setNo(jsonArray.getJSONObject(i).getString("excercise_code"));
                            noQuestionList.add(noQuestionsModel);

                            activityCodeMap.put(jsonArray.getJSONObject(i).getString("excercise_code"), jsonArray.getJSONObject(i).getString("excercise_type_id"));
                            activityCodeNTypeMap.put(jsonArray.getJSONObject(i).getString("activity_name"), jsonArray.getJSONObject(i).getString("excercise_code"));
                            activitySignNTypeMap.put(jsonArray.getJSONObject(i).getString("activity_name"), jsonArray.getJSONObject(i).getString("excercise_type"));
                        }

                        act_type_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Skips the placeholder, including the callback that follows
                                // setSelection(0).
                                if (i != 0) {
                                    // With "scroll_flash" chosen the panel and student spinner
                                    // visibility is left unchanged.
                                    if (!type.equals("scroll_flash")) {

                                        Log.e("INDIVIDUAL", "SIGN CHECK--> " + activitySignNTypeMap.get(actTypList.get(i).getTitle()));
                                        if (activitySignNTypeMap.get(actTypList.get(i).getTitle()).equals("dynamic")) {
                                            linLayout.setVisibility(View.VISIBLE);

                                            multiSpinner2.setVisibility(View.VISIBLE);
                                        } else {
                                            linLayout.setVisibility(View.GONE);
                                            multiSpinner2.setVisibility(View.GONE);

                                        }

                                    }
                                    // Standard: the code text is set and details load at once;
                                    // with the example row edt_ActivityCode shows "C1", details
                                    // are fetched for ("12", "4") and activityId becomes "4".
                                    if (exeCat.equals("Standard")) {
                                        edt_ActivityCode.setText(activityCodeNTypeMap.get(actTypList.get(i).getTitle()));
                                        getActivityInDetail(activityTypeMap.get(actTypList.get(i).getTitle()), activityCodeMap.get(activityCodeNTypeMap.get(actTypList.get(i).getTitle())));

                                        try {
                                            activityId = activityCodeMap.get(activityCodeNTypeMap.get(actTypList.get(i).getTitle()));
                                        } catch (Exception e) {
                                            activityId = "NONE";
                                        }
                                    } else {
                                        // Dynamic: activityId becomes the activity's own id, "12"
                                        // in the example, and details load only after the teacher
                                        // confirms the prompt.
                                        edt_ActivityCode.setText(activityCodeNTypeMap.get(actTypList.get(i).getTitle()));
                                        try {
                                            activityId = activityTypeMap.get(actTypList.get(i).getTitle());
                                        } catch (Exception e) {
                                            activityId = "NONE";
                                        }
                                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                .setContentText("After filling details click add button!")
                                                .setConfirmText("Yes!")
                                                .setConfirmClickListener(sDialog -> {
                                                    sDialog.dismissWithAnimation();
                                                    // The confirm handler uses the position captured
                                                    // when the activity was chosen.
                                                    getActivityInDetail(activityTypeMap.get(actTypList.get(i).getTitle()), activityCodeMap.get(activityCodeNTypeMap.get(actTypList.get(i).getTitle())));

                                                }).show();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        ArrayAdapter<ActivityTypeModel> dataAdapter = new ArrayAdapter<ActivityTypeModel>(getActivity(), android.R.layout.simple_spinner_item, actTypList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        act_type_spn.setAdapter(dataAdapter);
                        // Resets to the placeholder after each load, so the activity must be
                        // chosen again.
                        act_type_spn.setSelection(0);
                        dataAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("GETACTIVITYNAMES-->", " --> EXCEPTION " + e);
                        pDialog.dismiss();
                    }
                    pDialog.dismiss();
                },
                error -> {
                    pDialog.dismiss();
                    Log.e("GETACTIVITYNAMES-->", " -->error  " + String.valueOf(error));
                }) {
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO", MODE_PRIVATE);
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "getactivityname");
                params.put("teacher_id", sharedPreferences.getString("SUSER_ID", "0"));
                params.put("exe_cat", exe_cat);
                params.put("activity_type", actType);
                params.put("act_group", title);
                Log.e("GETACTIVITYNAMES-->", " -->params  " + params);
                return params;
            }
        };
        requestQueue().add(valueListener);
    }

    /**
     * Loads the chosen activity's detail rows into lisActDetailsModels and shows them; every
     * payload later copies each row's key name and number.
     */
    final void getActivityInDetail(String activityType, String activity) {
        // Replaced before the request is sent, so payloads built while waiting carry no detail
        // keys.
        lisActDetailsModels = new ArrayList<>();
        StringRequest valueListener = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETACTINDETAILS-->", " -->response  " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{")));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Log.e("GETACTINDETAILS-->", " --> " + jsonArray);
                        // Each row gives a display field, a number and the key name used in
                        // payloads.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ActivityDetailsModel actTypModel = new ActivityDetailsModel();
                            actTypModel.setField_(jsonArray.getJSONObject(i).getString("field"));
                            actTypModel.setNumber_(jsonArray.getJSONObject(i).getString("number"));
                            actTypModel.setKey_name_(jsonArray.getJSONObject(i).getString("key_name"));
                            lisActDetailsModels.add(actTypModel);
                        }
                        Log.e("GETACTINDETAILS-->", " --> " + jsonArray);
                        recyclerView_ActDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // The adapter gets the same list instance that the payload builders read.
                        ActivityDetailsAdapter activityDetailsAdapter = new ActivityDetailsAdapter(getActivity(), lisActDetailsModels, context);
                        recyclerView_ActDetails.setAdapter(activityDetailsAdapter);
                    } catch (Exception e) {
                        Log.e("GETACTINDETAILS-->", " --> " + e);
                    }
                },
                error -> Log.e("GETACTINDETAILS-->", " -->error  " + String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("u_flag", "getactivityindetail");
                // Sends the activity id as activity_id and the exercise type id as exe_id.
                params.put("activity_id", activityType);
                params.put("exe_id", activity);
                Log.e("GETACTINDETAILS-->", " -->params  " + params);
                return params;
            }
        };
        // No retry policy is set, so Volley's default applies.
        requestQueue().add(valueListener);
    }


}
