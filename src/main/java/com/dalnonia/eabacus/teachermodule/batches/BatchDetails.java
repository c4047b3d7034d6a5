/*
 * Shows one batch: a header with its name, student count and unit center, then the list of its
 * students. The constructor's values travel in the arguments Bundle, and onCreateView reads them
 * back, fills the header and calls getBatchStudents with the batch id. That method posts the
 * "batch_students" flag through a lazily created Volley queue and turns each item of the reply's
 * "result" array into a BatchDetailModel for a BatchDetailAdapter. A modal progress dialog stays
 * up until a reply, a parse failure or a network error, and onDestroy stops the queue.
 */
package com.dalnonia.eabacus.teachermodule.batches;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.adapter.BatchDetailAdapter;
import com.dalnonia.eabacus.teachermodule.model.BatchDetailModel;
import com.dalnonia.eabacus.teachermodule.other.URLs;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchDetails extends Fragment {
    Context context;
    String unitCenter,batchId,batchName;
    int noStudent;
    TextView batch_det_no_std,batch_det_unit_ctr,batch_det_btc_nm;
    RecyclerView recyclerView;
    ArrayList<BatchDetailModel> list;
    BatchDetailAdapter adapter;
    private RequestQueue requestQueue;

    /**
     * These values are only displayed. noStudent is shown as passed in and is never recounted from
     * the fetched students. They are kept in the arguments, from which a fragment re-created after
     * rotation through the empty constructor reads them back.
     */
    public BatchDetails() {
    }

    /**
     * The fields set here are overwritten from the Bundle in onCreateView, and context is replaced
     * by the hosting activity, so only the arguments carry these values into the view.
     */
    public BatchDetails(String id, String batchName, String unitCenter, int noStudent, Context context) {
        this.batchId=id;
        this.batchName=batchName;
        this.unitCenter=unitCenter;
        this.noStudent=noStudent;
        this.context=context;
        Bundle args = new Bundle();
        args.putString("batchId", id);
        args.putString("batchName", batchName);
        args.putString("unitCenter", unitCenter);
        args.putInt("noStudent", noStudent);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View v= inflater.inflate(R.layout.fragment_batch_details, container, false);
        context = requireActivity();
        // requireArguments throws IllegalStateException for an instance that never received
        // arguments; a missing string key yields null, and a missing noStudent yields 0.
        batchId = requireArguments().getString("batchId");
        batchName = requireArguments().getString("batchName");
        unitCenter = requireArguments().getString("unitCenter");
        noStudent = requireArguments().getInt("noStudent");
        requireActivity().setTitle(R.string.batch_details);

        // The header is filled from the caller's values before the request, so it is visible while
        // the students load.
        batch_det_no_std=v.findViewById(R.id.batch_det_no_std);
        batch_det_unit_ctr=v.findViewById(R.id.batch_det_unit_ctr);
        batch_det_btc_nm=v.findViewById(R.id.batch_det_btc_nm);

        batch_det_btc_nm.setText(batchName);
        // Converted to a String because setText(int) would look the number up as a string resource
        // id.
        batch_det_no_std.setText(String.valueOf(noStudent));
        batch_det_unit_ctr.setText(unitCenter);


        recyclerView = v.findViewById(R.id.batch_det_recyclerview);
        // The layout manager is set before the request so the adapter can be attached as soon as
        // the reply arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        list = new ArrayList<>();

        // The students are fetched again each time the view is created, and each fetch replaces
        // the adapter.
        getBatchStudents(v,batchId);

        return v;
    }

    /**
     * The progress dialog is created per call and captured by both callbacks, so the call that
     * opened it also dismisses it.
     */
    private void getBatchStudents(View view, String batchId) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // Replaces the list made in onCreateView, so each call starts from an empty list.
        list = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETSTUDENTSNOS-->"," -->response  " + response);

                    try {
                        // Same framing rule as the batch list: parsing starts at the first '{',
                        // and a reply without one throws into the catch.
                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        Log.e("GETSTUDENTSNOS-->"," -->jsonArray  " + jsonArray);
                        // Every field is read with getString, which throws on a missing key, so
                        // one incomplete student aborts the whole list and no adapter is set.
                        for (int temp = 0; temp < jsonArray.length(); ++temp)
                        {
                            BatchDetailModel model = new BatchDetailModel();
                            // The id arrives as a string and must parse as an int, for example
                            // "42" becomes 42; anything else throws NumberFormatException.
                            model.setId(Integer.parseInt(jsonArray.getJSONObject(temp).getString("id")));
                            model.setStatus(jsonArray.getJSONObject(temp).getString("status"));
                            model.setImage_path(jsonArray.getJSONObject(temp).getString("image_path"));
                            model.setTeacherID(jsonArray.getJSONObject(temp).getString("teacher_id"));
                            model.setContactNo(jsonArray.getJSONObject(temp).getString("student_phone"));
                            model.setEmailId(jsonArray.getJSONObject(temp).getString("student_email"));
                            model.setStdNm(jsonArray.getJSONObject(temp).getString("student_name"));
                            model.setFatherNm(jsonArray.getJSONObject(temp).getString("father_name"));
                            // The model gets the unit center id, not the name shown in the header.
                            model.setUnitCenter(jsonArray.getJSONObject(temp).getString("unit_center_id"));
                            list.add(model);
                        }
                        Log.e("GETSTUDENTSNOS-->"," -->list  " + list);
                        // An empty "result" gives an empty adapter and no no-data message;
                        // batchName is handed to the adapter with the rows.
                        adapter = new BatchDetailAdapter(list, requireActivity(),batchName);
                        recyclerView.setAdapter(adapter);
                        pDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("GETSTUDENTSNOS-->"," -->Exception  " + e);
                        pDialog.dismiss();
                    }


                }, error -> {

            // Network errors and timeouts are only logged, so the list stays empty while the
            // header keeps its values.
            Log.e("GETSTUDENTSNOS-->"," -->error  " + error);

            pDialog.dismiss();
        })
        {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag","batch_students");
                params.put("batch_id", batchId);
                Log.e("GETSTUDENTSNOS-->"," -->params  " + params);
                return params;
            }
        };
        // One attempt with a 12500 ms timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        // The queue is built on first use and kept for this fragment's lifetime.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // The queue's dispatcher threads stop with the fragment.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
