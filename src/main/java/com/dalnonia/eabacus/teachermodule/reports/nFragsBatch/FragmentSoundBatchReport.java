/*
 * Lists a batch's performance records in a RecyclerView, switching to a not-found message when no
 * records were supplied. The records and a batch id arrive through the constructor. onCreateView
 * inflates the layout and toggles the two views on the list size. It then hands the records and
 * the id to PerformanceEvaluationAdapter for rendering.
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

public class FragmentSoundBatchReport extends Fragment {
    private Context context;
    /**
     * Defaults to an empty list, so a fragment made through the no-argument constructor, as
     * Android does on recreation, displays the not-found message.
     */
    ArrayList<PerformanceBatchModel> listRegular = new ArrayList<>();
    /**
     * Only passed through to the adapter; it is null when the no-argument constructor built the
     * fragment.
     */
    String batchIDTOPOST;
    private RecyclerView recylerBatchPerformanceList;

    private TextView txt_NotFoundMSG;
    private LinearLayout SCRLView;

    public FragmentSoundBatchReport() {}

    public FragmentSoundBatchReport(Context context, ArrayList<PerformanceBatchModel> listRegular,String batchIDTOPOST) {
        this.context = context;
        this.batchIDTOPOST=batchIDTOPOST;
        // Holds the caller's list itself rather than a copy, and it must be non-null because
        // onCreateView reads its size.
        this.listRegular = listRegular;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_regular_report, container, false);
        txt_NotFoundMSG=(TextView)v.findViewById(R.id.txt_NotFoundMSG);
        SCRLView=(LinearLayout)v.findViewById(R.id.SCRLView);
        SCRLView=(LinearLayout)v.findViewById(R.id.SCRLView);
        recylerBatchPerformanceList=(RecyclerView)v.findViewById(R.id.recylerStudentPerformanceList);
        recylerBatchPerformanceList.setLayoutManager(new LinearLayoutManager(requireActivity()));

        txt_NotFoundMSG.setVisibility(View.GONE);
        SCRLView.setVisibility(View.VISIBLE);
        // Zero records show the message and hide SCRLView; two records, for instance, hide the
        // message and show SCRLView.
        if(listRegular.size()==0)
        {
            txt_NotFoundMSG.setVisibility(View.VISIBLE);
            SCRLView.setVisibility(View.GONE);
        }
        else {
            txt_NotFoundMSG.setVisibility(View.GONE);
            SCRLView.setVisibility(View.VISIBLE);
        }

        recylerBatchPerformanceList.setAdapter(new PerformanceEvaluationAdapter(requireActivity(),listRegular,batchIDTOPOST));
        return v;
    }
}
