/*
 * Loads the students still pending for one activity and lists them. The host passes the batch id,
 * activity primary id, user id and category to the constructor. onCreateView sets up the list and
 * sends one POST built from those values. The response handler cuts the text at the first brace,
 * parses its "result" array into models and binds a new adapter. A blocking progress dialog stays
 * up until success, a parse failure or a network error, and the request queue is made once per
 * fragment and stopped in onDestroy.
 */
package com.dalnonia.eabacus.teachermodule.reports;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.adapter.PendingActivityAdapter;
import com.dalnonia.eabacus.teachermodule.model.PendingActModel;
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

public class PendingFragment extends Fragment {

    private Context activity;
    RecyclerView recyclerView;
    PendingActivityAdapter adapter;
    ArrayList<PendingActModel> list;
    private String ACTBATCHID, ACTPRIID, UID, actCat;
    private RequestQueue requestQueue;

    /**
     * The values are only stored here and are read when onCreateView sends the request, so this
     * constructor is the fragment's only source for what to ask the server.
     */
    public PendingFragment(ActivityDetails actdetails, String batchid, String actpriid, String uid, String actCate){
        this.activity=actdetails;
        this.ACTBATCHID=batchid;
        this.ACTPRIID=actpriid;
        this.UID=uid;
        this.actCat=actCate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pending, container, false);
        getActivity().setTitle(R.string.pending_act);

        recyclerView =  view.findViewById(R.id.pending_act_frag_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh list on each new view keeps rows from an earlier view out of the new adapter,
        // since every call also sends a new request.
        list=new ArrayList<>();
        getActivityDetails(ACTBATCHID,ACTPRIID,UID);
        return view;
    }

    private void getActivityDetails(final String ACTBATCHID, final String ACTPRIID, final String UID) {
        final cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog =
                new cn.pedant.SweetAlert.SweetAlertDialog(activity, cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText("Please Wait...!");
        // Neither back nor a touch outside closes the dialog, so it stays until one of the
        // response paths dismisses it.
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("GETINDIVIDUALACT-->", " --> " + response);
                    sweetAlertDialog.dismiss();

                    try {
                        // Anything before the first brace is dropped. With no brace, indexOf gives
                        // -1 and substring throws, and the catch below logs that and closes the
                        // dialog.
                        String npStr = response.substring(response.indexOf('{'));

                        JSONObject jobj = new JSONObject(npStr);


                        JSONArray jsonArray = jobj.getJSONArray("result");
                        Log.e("GETSTUDENTSNOS-->", " -->jsonArray  " + jsonArray);


                        // Each row must carry all four keys read below; getString throws on a
                        // missing one before the adapter is set, so nothing is shown, not even the
                        // rows already read.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            PendingActModel pendingActivityModel=new PendingActModel();
                            pendingActivityModel.setId(jsonArray.getJSONObject(i).getString("id"));
                            pendingActivityModel.setStdName(jsonArray.getJSONObject(i).getString("student_name"));
                            pendingActivityModel.setImage_path(jsonArray.getJSONObject(i).getString("image_path"));
                            pendingActivityModel.setActivity_type_a(jsonArray.getJSONObject(i).getString("activity_type_a"));
                            list.add(pendingActivityModel);


                        }

                        // The adapter is built only after every row has been parsed, so the whole
                        // list appears at once.
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        adapter= new PendingActivityAdapter(list, getActivity());
                        recyclerView.setAdapter(adapter);
                        sweetAlertDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("GETSTUDENTSNOS-->", " -->Exception  " + e);
                        sweetAlertDialog.dismiss();
                    }
                },
                error -> {
                    Log.e("GETINDIVIDUALACT-->", " -->error  " + error);
                    sweetAlertDialog.dismiss();
                }) {
            // Volley calls this when it builds the form body. actCat comes from the field, while
            // the other three come from the method's arguments, which onCreateView fills from the
            // matching fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("u_flag", "pendingstudents");
                params.put("batch_id", ACTBATCHID);
                params.put("id", UID);
                params.put("actcat", actCat);
                params.put("activity_primary_id", ACTPRIID);

                Log.e("GETINDIVIDUALACT-->", " -->params  " + params);
                return params;
            }
        };

        // A 12500 ms timeout with 0 retries and a 0 backoff multiplier, so a slow server sends
        // control to the error handler after a single attempt rather than a repeated POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));

        //Creating a Request Queue
        if (requestQueue == null) {
            // Made lazily and kept, so later requests from this fragment share the same queue.
            requestQueue = Volley.newRequestQueue(activity);
        }
        //Adding request  to the queue
        requestQueue.add(stringRequest);

    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue's dispatchers keeps them from running on after the fragment is
            // gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
