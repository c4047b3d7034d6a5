/*
 * Shows a batch's performance records as a scrolling list, or a not-found message when the list is
 * empty. The constructor stores the records and a batch id. onCreateView inflates the layout and
 * chooses between the message and SCRLView from the record count. It then gives the same list and
 * id to PerformanceEvaluationAdapter, which builds the rows.
 */
package com.dalnonia.eabacus.teachermodule.reports.nFragsBatch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.adapter.PerformanceEvaluationAdapter;
import com.dalnonia.eabacus.teachermodule.model.PerformanceBatchModel;

import java.util.ArrayList;

public class FragmentRegularBatchReport extends Fragment {

    private Context context;
    /**
     * Initialised empty, so when Android rebuilds the fragment through the no-argument
     * constructor, the list is empty and only the not-found message is shown.
     */
    ArrayList<PerformanceBatchModel> listRegular = new ArrayList<>();
    /**
     * Forwarded to the adapter as is; it is null after the no-argument constructor.
     */
    String batchIDTOPOST;
    private RecyclerView recylerBatchPerformanceList;
    private TextView txt_NotFoundMSG;
    private LinearLayout SCRLView;

    public FragmentRegularBatchReport() {}

    public FragmentRegularBatchReport(Context context, ArrayList<PerformanceBatchModel> listRegular,String batchIDTOPOST) {
        this.context = context;
        this.batchIDTOPOST=batchIDTOPOST;
        // The fragment and the caller share this list object; a null list would throw at the
        // size() check in onCreateView.
        this.listRegular = listRegular;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_regular_report, container, false);
        txt_NotFoundMSG=(TextView)v.findViewById(R.id.txt_NotFoundMSG);
        SCRLView=(LinearLayout)v.findViewById(R.id.SCRLView);
        SCRLView=(LinearLayout)v.findViewById(R.id.SCRLView);
        recylerBatchPerformanceList=(RecyclerView)v.findViewById(R.id.recylerStudentPerformanceList);
        recylerBatchPerformanceList.setLayoutManager(new LinearLayoutManager(requireContext()));

        txt_NotFoundMSG.setVisibility(View.GONE);
        SCRLView.setVisibility(View.VISIBLE);
        // For example, an empty list hides SCRLView and reveals txt_NotFoundMSG, while a list of 5
        // does the opposite.
        if(listRegular.size()==0)
        {
            txt_NotFoundMSG.setVisibility(View.VISIBLE);
            SCRLView.setVisibility(View.GONE);
        }
        else {
            txt_NotFoundMSG.setVisibility(View.GONE);
            SCRLView.setVisibility(View.VISIBLE);
        }

        // The adapter is set even when the list is empty, so the RecyclerView has one whether or
        // not it is visible.
        recylerBatchPerformanceList.setAdapter(new PerformanceEvaluationAdapter(requireContext(),listRegular,batchIDTOPOST));
        return v;
    }
}
