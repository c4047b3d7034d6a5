/*
 * Shows a batch's performance records in a RecyclerView, or a not-found message when there are
 * none. The caller passes the record list and a batch id to the constructor. onCreateView then
 * inflates the layout and uses the list size to choose which of the two views to show. Both values
 * go on to PerformanceEvaluationAdapter, which draws the rows.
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

public class FragmentFlashBatchReport extends Fragment {
    private Context context;
    /**
     * Starts as an empty list, so a fragment built through the no-argument constructor, as Android
     * does when it recreates one, shows the not-found message.
     */
    ArrayList<PerformanceBatchModel> listRegular = new ArrayList<>();
    /**
     * Passed unchanged to the adapter; it stays null when the no-argument constructor is used.
     */
    String batchIDTOPOST;
    private RecyclerView recylerBatchPerformanceList;
    private TextView txt_NotFoundMSG;
    private LinearLayout SCRLView;

    public FragmentFlashBatchReport() {}

    public FragmentFlashBatchReport(Context context, ArrayList<PerformanceBatchModel> listRegular,String batchIDTOPOST) {
        this.context = context;
        this.batchIDTOPOST=batchIDTOPOST;
        // Keeps the caller's list reference, not a copy; it must not be null, because onCreateView
        // calls size() on it.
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
        recylerBatchPerformanceList.setLayoutManager(new LinearLayoutManager(requireActivity()));

        txt_NotFoundMSG.setVisibility(View.GONE);
        SCRLView.setVisibility(View.VISIBLE);
        // With 0 records the message shows and SCRLView is hidden; with, say, 3 records it is the
        // other way round.
        if(listRegular.size()==0)
        {
            txt_NotFoundMSG.setVisibility(View.VISIBLE);
            SCRLView.setVisibility(View.GONE);
        }
        else {
            txt_NotFoundMSG.setVisibility(View.GONE);
            SCRLView.setVisibility(View.VISIBLE);
        }

        recylerBatchPerformanceList.setAdapter(new PerformanceEvaluationAdapter(requireContext(),listRegular,batchIDTOPOST));
        return v;
    }
}
