/*
 * Shows the signed-in teacher's batches as a list, or a no-data message when there are none.
 * onCreateView reads the teacher id from the "USER_INFO" preferences and passes it to
 * getAllBatches. getAllBatches posts it with the "getallbatches" flag through a lazily created
 * Volley queue and builds BatchModel rows from the reply's "result" array. A modal progress dialog
 * covers the screen from sending until a reply, a parse failure or a network error, and onDestroy
 * stops the queue.
 */
package com.dalnonia.eabacus.teachermodule.batches;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.dalnonia.eabacus.teachermodule.adapter.BatchAdapter;
import com.dalnonia.eabacus.teachermodule.model.BatchModel;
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

public class AllBatches extends Fragment {
    Context context;

    /**
     * Leaves context null until onCreateView assigns the hosting activity, so both constructors
     * end in the same state once the view exists.
     */
    public AllBatches(){}
    public AllBatches(Context context) {
        this.context = context;
    }
    BatchAdapter adapter;
    ArrayList<BatchModel>list;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_all_batches, container, false);
        // Replaces any Context given to the constructor with the hosting activity, which the
        // dialog and queue then use.
        context = requireActivity();

        SharedPreferences sharedPreferences = context.getSharedPreferences("USER_INFO",MODE_PRIVATE);
        // With no stored id, the string "0" is still sent as teacher_id.
        String teacherId=sharedPreferences.getString("SUSER_ID","0");

        // The fetch runs each time the view is created, so a re-created view requests and rebuilds
        // the whole list again.
        getAllBatches(v,teacherId);
        return v;
    }

    private void getAllBatches(View view, String teacherId) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
        // A fresh list per call keeps rows from an earlier fetch from piling up.
        list = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    pDialog.dismiss();
                    try
                    {
                        // Parsing starts at the first '{' and skips anything before it, so
                        // "ab{\"result\":[]}" parses from index 2; with no '{', indexOf gives -1
                        // and substring throws, which lands in the catch below.
                        JSONObject jsonObject=new JSONObject(response.substring(response.indexOf('{')));
                        // A missing or non-array "result" throws JSONException here and goes to
                        // the catch.
                        JSONArray result = jsonObject.getJSONArray("result");
                        Log.e("GETBATCHNOS-->"," --> "+result);

                        // An empty JSONArray serialises to exactly "[]", so this branch hides the
                        // list and shows the no-data text.
                        if (result.toString().equals("[]")) {
                            RecyclerView rv = view.findViewById(R.id.batch_recyclerview);
                            TextView empty = view.findViewById(R.id.txtNoDataFound);
                            rv.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        } else {
                            for (int i = 0; i < result.length(); i++){
                                JSONObject resultp = result.getJSONObject(i);
                                BatchModel batchModel = new BatchModel();
                                batchModel.setId(resultp.getString("batch_id"));
                                batchModel.setBatchName(resultp.getString("batch_name"));
                                // The count comes as a string; a non-numeric value throws
                                // NumberFormatException, and the adapter is then never set for
                                // this reply.
                                batchModel.setNoStudent(Integer.parseInt(resultp.getString("count")));
                                batchModel.setUnitCenter(resultp.getString("unit_center_name"));
                                list.add(batchModel);
                            }
                            RecyclerView rv = view.findViewById(R.id.batch_recyclerview);
                            TextView empty = view.findViewById(R.id.txtNoDataFound);
                            rv.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);

                            // A layout manager must be set before the RecyclerView can lay out the
                            // adapter's rows.
                            rv.setLayoutManager(new LinearLayoutManager(requireActivity()));

                            adapter = new BatchAdapter(requireActivity(), list,context);
                            rv.setAdapter(adapter);
                            pDialog.dismiss();
                            Log.e("GETBATCHNOS-->"," --> "+result);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("GETBATCHNOS-->"," --> EXCEPTION "+e);
                        pDialog.dismiss();
                    }
                }, error -> {
                    Log.e("GETBATCHNOS-->"," -->error  " + error);
                    pDialog.dismiss();
                })
        {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("u_flag","getallbatches");
                params.put("teacher_id", teacherId);
                Log.e("GETBATCHNOS-->"," -->params  " + params);
                return params;
            }
        };
        // 12500 ms timeout, zero retries and no backoff, so each fetch is one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        // One queue per fragment instance, reused by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatcher threads when the fragment is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
