/*
 * Lets a teacher pick a batch or a student and a date range, searches that range on the server and
 * opens a report screen with the reply. onCreateView reads the mode from the "flagIs" argument,
 * shows the matching spinner and starts two POST requests that fill the batch and student spinners
 * for the teacher id stored under "SUSER_ID", each list led by a placeholder of id "0". Picking an
 * entry stores its id in batchIDTOPOST or studentIDTOPOST, and the date dialogs store yyyy-MM-dd
 * strings. The filter button runs fetchDataForStudent or fetchDataForBatch, whose reply goes as
 * the "RESULTIS" extra to PerformanceEvaluation_2Activity or PerformanceEvaluation_3Activity. All
 * requests share one queue made on first use and stopped in onDestroy.
 */
package com.dalnonia.eabacus.teachermodule.reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.model.BatchIdModel;
import com.dalnonia.eabacus.teachermodule.model.StudentIdModel;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportsFilter extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Picked start day as yyyy-MM-dd; null until the dialog sets it, and the filter button refuses
     * to search while either date is null.
     */
    private String start_date;
    private String end_date;
    private TextView startDate, endDate;
    private Spinner report_btc_id, report_std_id;
    ArrayList<BatchIdModel> batchIdList = new ArrayList<>();
    ArrayList<StudentIdModel> studentIdList = new ArrayList<>();

    /**
     * Ids sent with a search; "0" matches the placeholder entries, and the filter button refuses
     * to search while the active spinner is on position 0.
     */
    String batchIDTOPOST = "0";
    String studentIDTOPOST = "0";

    private Context context;
    /**
     * "BATCHWISE" or "STUDENTWISE" choose the visible spinner and the search; any other value
     * leaves the layout's own visibility and button text.
     */
    private String flagIs = "NONE";
    /**
     * Made on first use by requestQueue() and shared by every request of this fragment.
     */
    private RequestQueue requestQueue;

    //Constructor without a flag
    public ReportsFilter(Context context) {
        // Without a flag the mode is "NONE", so neither visibility branch in onCreateView runs.
        this(context, "NONE");
    }

    //Constructor with BATCHWISE / STUDENTWISE flag, kept in the arguments for the fragment the
    //framework re-creates after rotation through the empty constructor
    public ReportsFilter(Context context, String passFlagIs) {
        // The context set here is replaced by the host activity in onCreateView, so a fragment
        // made through the empty constructor gets one as well.
        this.context = context;
        this.flagIs = passFlagIs;
        Bundle args = new Bundle();
        args.putString("flagIs", passFlagIs);
        setArguments(args);
    }

    //NECESSARY PROVIDED CONSTRUCTOR
    public ReportsFilter() {

    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not sent once
        // the fragment is gone; it is null only if no request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the queue on the first request, bound to the host activity, so a request may only be
     * made while the fragment is attached, as requireActivity throws otherwise.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        return requestQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports_filter, container, false);
        context = requireActivity();
        // Read back from the arguments rather than the field, since a fragment made through the
        // empty constructor has only its arguments; requireArguments throws if none were set.
        flagIs = requireArguments().getString("flagIs");

        report_btc_id = view.findViewById(R.id.reports_flt_spn_btc_id);
        report_std_id = view.findViewById(R.id.reports_flt_spn_stud_id);

        startDate = view.findViewById(R.id.reports_flt_txt_str_dte);
        endDate = view.findViewById(R.id.reports_flt_txt_end_dte);
        Button reports_flt_btn_filter = view.findViewById(R.id.reports_flt_btn_filter);

        // This fragment's own listener does nothing; addBatches and addStudentId swap in listeners
        // that record the chosen ids once their lists arrive.
        report_std_id.setOnItemSelectedListener(this);
        report_btc_id.setOnItemSelectedListener(this);
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // Both lists are requested whatever the mode, each behind its own progress dialog; "0" is
        // sent as teacher id when none is stored.
        addBatches(sharedPreferences.getString("SUSER_ID", "0"));
        addStudentId(sharedPreferences.getString("SUSER_ID", "0"));

        reports_flt_btn_filter.setOnClickListener(view1 -> {
            // Both dates stay null until picked; as on the other date filters, no search runs
            // without them.
            if (start_date == null || end_date == null) {
                Toast.makeText(context, start_date == null ? "Please Select Start Date" : "Please Select End Date", Toast.LENGTH_LONG).show();
                return;
            }

            // The button label picks the search: onCreateView sets it to "Search" only in
            // STUDENTWISE mode, so any other label runs the batch search.
            if (reports_flt_btn_filter.getText().toString().trim().equals("Search")) {

                if (report_std_id.getSelectedItemPosition() != 0) {
                    // The suffixes stretch the dates to whole days, from midnight of the start
                    // date through 23:59:59 of the end date.
                    fetchDataForStudent(studentIDTOPOST, start_date + " 00:00:00", end_date + " 23:59:59");
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Hey!").setContentText("Please Select Student Name!").show();
                }
            } else {
                if (report_btc_id.getSelectedItemPosition() != 0) {
                    fetchDataForBatch(batchIDTOPOST, start_date + " 00:00:00", end_date + " 23:59:59");
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Hey!").setContentText("Please Select Batch Name!").show();
                }
            }
        });

        // Opens on today's date; the picked day is kept twice, as yyyy-MM-dd in start_date for the
        // request and as dd-MM-yyyy on screen.
        startDate.setOnClickListener(view15 -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            Log.v("1", "------------------->works");
            DatePickerDialog dialog = new DatePickerDialog(requireActivity(), (datePicker, year1, monthOfYear, dayOfMonth) -> {
                String date;
                try {
                    // The picker's month counts from 0, hence the +1; the built string has no zero
                    // padding, e.g. month index 0 and day 5 give "-1-5", and parsing then
                    // formatting with yyyy-MM-dd turns that into "-01-05".
                    date = year1 + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
                    Date dt1 = format.parse(date);

                    start_date = format.format(dt1);
                    format1.parse(date);

                    date = format1.format(dt1);
                    startDate.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, year, month, day);
            // Days after today cannot be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();

            // getButton is called after show because the dialog's buttons only exist once it has
            // been shown; before that it returns null.
            Button pbutton = dialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
            pbutton.setTextColor(Color.BLACK);
            Button nbutton = dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
            nbutton.setTextColor(Color.BLACK);
        });
        // Same as the start picker, but fills end_date and the end label.
        endDate.setOnClickListener(view12 -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            Log.v("1", "------------------->works");
            DatePickerDialog dialog = new DatePickerDialog(requireActivity(), (datePicker, year12, monthOfYear, dayOfMonth) -> {
                String date;
                try {
                    date = year12 + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
                    Date dt1 = format.parse(date);

                    end_date = format.format(dt1);
                    format1.parse(date);

                    date = format1.format(dt1);
                    endDate.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, year, month, day);
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();

            Button pbutton = dialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
            pbutton.setTextColor(Color.BLACK);
            Button nbutton = dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
            nbutton.setTextColor(Color.BLACK);
        });

        if (flagIs.equals("BATCHWISE")) {
            report_btc_id.setVisibility(View.VISIBLE); //BATCH WISE spinner
            report_std_id.setVisibility(View.GONE);
        } else if (flagIs.equals("STUDENTWISE")) {
            report_btc_id.setVisibility(View.GONE); //STUDENT WISE spinner
            report_std_id.setVisibility(View.VISIBLE);
            reports_flt_btn_filter.setText("Search");
            reports_flt_btn_filter.setCompoundDrawables(null, null, null, null);
        }

        return view;
    }

    /**
     * Posts the student search with no progress dialog; any reply, whatever its content, opens
     * PerformanceEvaluation_2Activity with the raw text and the student id under the
     * "batchIDTOPOST" key, while an error is only logged.
     */
    private void fetchDataForStudent(final String stud_id, final String sdate, final String edate) {
        StringRequest strRequest1 = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("POSTJSONRESPONSE-->", "22222 --> " + response);
            startActivity(new Intent(requireActivity(), PerformanceEvaluation_2Activity.class)
                    .putExtra("RESULTIS", response).putExtra("batchIDTOPOST", stud_id));
        }, error -> Log.e("POSTJSONRESPONSE-->", " -->error  " + error)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "getstudentsearchdata");
                params.put("stud_id", stud_id);
                params.put("sdate", sdate);
                params.put("edate", edate);
                Log.e("POSTJSONRESPONSE-->", " -->params  " + params);
                return params;
            }
        };

        // 12.5 s timeout and no retries, so each search is posted only once.
        strRequest1.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));
        requestQueue().add(strRequest1);
    }

    /**
     * Same request shape as the student search but with u_flag "getbatchsearchdata"; a progress
     * dialog that cannot be cancelled covers the wait and is dismissed on both reply and error,
     * and a reply opens PerformanceEvaluation_3Activity.
     */
    private void fetchDataForBatch(final String batch_id, String sdate, String edate) {
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest strRequest1 = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            Log.e("POSTJSONRESPONSE-->", " --> " + response);

            startActivity(new Intent(requireActivity(), PerformanceEvaluation_3Activity.class)
                    .putExtra("RESULTIS", response).putExtra("batchIDTOPOST", batch_id));
            pDialog.dismiss();
        }, error -> {
            pDialog.dismiss();
            Log.e("POSTJSONRESPONSE-->", " -->error  " + error);
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "getbatchsearchdata");
                params.put("batch_id", batch_id);
                params.put("sdate", sdate);
                params.put("edate", edate);
                Log.e("POSTJSONRESPONSE-->", " -->params  " + params);
                return params;
            }
        };

        strRequest1.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));
        requestQueue().add(strRequest1);
    }

    /**
     * Rebuilds batchIdList with the "Batch Name" placeholder at index 0, so spinner position i
     * maps to batchIdList.get(i), and the first server row sits at position 1.
     */
    private void addBatches(final String suserid) {
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        List<String> batchIdNm = new ArrayList<>();
        batchIdList = new ArrayList<>();
        BatchIdModel batchIdModel = new BatchIdModel();
        batchIdModel.setId("0");
        batchIdModel.setBatchName("Batch Name");

        batchIdList.add(batchIdModel);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                    try {
                        // Text before the first '{' is skipped; any parse failure, including a
                        // reply with no '{', lands in the catch before setAdapter, leaving the
                        // spinner without the new list. The progress dialog is dismissed after the
                        // try either way.
                        JSONObject mainJSON = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = mainJSON.getJSONArray("result");
                        Log.e("GETASSIGNEDBATCHES-->", " --> " + jsonArray);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            BatchIdModel batchIdModel1 = new BatchIdModel();
                            batchIdModel1.setId(jsonArray.getJSONObject(i).getString("batch_id"));
                            batchIdModel1.setBatchName(jsonArray.getJSONObject(i).getString("batch_name"));

                            batchIdNm.add(jsonArray.getJSONObject(i).getString("batch_name"));
                            batchIdList.add(batchIdModel1);
                        }

                        // The spinner shows each BatchIdModel through its toString(), as
                        // ArrayAdapter does for items that are not text.
                        ArrayAdapter arrayAdapter = new ArrayAdapter<BatchIdModel>(requireActivity(), android.R.layout.simple_spinner_item, batchIdList);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        report_btc_id.setAdapter(arrayAdapter);
                        arrayAdapter.notifyDataSetChanged();

                        // Set after the adapter, replacing this fragment's empty listener, so each
                        // later pick stores the chosen batch id.
                        report_btc_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                batchIDTOPOST = batchIdList.get(i).getId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    } catch (Exception e) {
                        Log.e("GETASSIGNEDBATCHES-->", " --> " + response);
                    }
                    pDialog.dismiss();
                }, error -> {
            pDialog.dismiss();
            Log.e("GETASSIGNEDBATCHES-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "getassignedbatch");
                params.put("teacher_id", suserid);
                Log.e("GETASSIGNEDBATCHES-->", " -->params  " + params);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500, 0,
                0.0F));
        requestQueue().add(stringRequest);
    }

    /**
     * Mirrors addBatches for students, with a "Student Name" placeholder of id "0" at index 0 and
     * the server's "id" and "student_name" for each row.
     */
    private void addStudentId(final String suser_id) {
        List<String> studentIdNm = new ArrayList<>();
        studentIdList = new ArrayList<>();
        StudentIdModel studentIdModel = new StudentIdModel();
        studentIdModel.setId("0");
        studentIdModel.setStudentNm("Student Name");

        studentIdList.add(studentIdModel);
        SweetAlertDialog pDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETASSIGNEDStudents-->", " --> " + response);
                    try {
                        JSONObject mainJSON = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = mainJSON.getJSONArray("result");
                        Log.e("GETASSIGNEDStudents-->", " --> " + jsonArray);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            StudentIdModel studentIdModel1 = new StudentIdModel();
                            studentIdModel1.setId(jsonArray.getJSONObject(i).getString("id"));
                            studentIdModel1.setStudentNm(jsonArray.getJSONObject(i).getString("student_name"));

                            studentIdNm.add(jsonArray.getJSONObject(i).getString("student_name"));
                            studentIdList.add(studentIdModel1);
                        }

                        ArrayAdapter arrayAdapter = new ArrayAdapter<StudentIdModel>(requireActivity(), android.R.layout.simple_spinner_item, studentIdList);

                        // Attached before the adapter, so the listener is already in place when
                        // setAdapter and setSelection(0) give the spinner its first selection.
                        report_std_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                studentIDTOPOST = studentIdList.get(i).getId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        report_std_id.setAdapter(arrayAdapter);
                        report_std_id.setSelection(0);
                        arrayAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        Log.e("GETASSIGNEDStudents-->", " --> " + response);
                    }
                    pDialog.dismiss();
                }, error -> {
            pDialog.dismiss();
            Log.e("GETASSIGNEDStudents-->", " -->error  " + error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag", "getassignedstudents");
                params.put("teacher_id", suser_id);
                Log.e("GETASSIGNEDStudents-->", " -->params  " + params);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500, 0,
                0.0F));
        requestQueue().add(stringRequest);
    }

    /**
     * Swaps the fragment in the host activity's home_frameLayout and puts the change on the back
     * stack, so Back returns to this filter.
     */
    private void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.home_frameLayout, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Does nothing; it is the spinners' listener only until addBatches or addStudentId replace it,
     * so the ids stay "0" until then.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
