/*
 * Shows a student performance list passed in by the caller, with no fetching of its own.
 * onCreateView inflates the report layout and shows the list container when there are entries, or
 * a not-found message when there are none. It then binds the list and the batch id to the adapter.
 */
package com.dalnonia.eabacus.teachermodule.reports.nFrags;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.adapter.PerformanceEvaluationAdapterStudent;
import com.dalnonia.eabacus.teachermodule.model.PerformanceStudentModel;

import java.util.ArrayList;

public class FragmentSoundReport extends Fragment {

    private ArrayList<PerformanceStudentModel> performanceStudentModels;
    private Context context;
    private RecyclerView recylerStudentPerformanceList;
    private TextView txt_NotFoundMSG;
    private LinearLayout SCRLView;

    String batchIDTOPOST;
    /**
     * An empty default, so a fragment built with the no-arg constructor ends up showing the
     * not-found message.
     */
    ArrayList<PerformanceStudentModel> listRegular = new ArrayList<>();

    /**
     * Used by the framework when it re-creates the fragment, in which case the caller's list,
     * context and batch id are lost.
     */
    public FragmentSoundReport() {
    }

    public FragmentSoundReport(Context context, ArrayList<PerformanceStudentModel> listRegular, String batchIDTOPOST) {
        this.context = context;
        this.batchIDTOPOST = batchIDTOPOST;
        this.listRegular = listRegular;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_regular_report, container, false);

        txt_NotFoundMSG = view.findViewById(R.id.txt_NotFoundMSG);
        SCRLView = view.findViewById(R.id.SCRLView);
        SCRLView = view.findViewById(R.id.SCRLView);

        recylerStudentPerformanceList = view.findViewById(R.id.recylerStudentPerformanceList);
        recylerStudentPerformanceList.setLayoutManager(new LinearLayoutManager(requireActivity()));

        txt_NotFoundMSG.setVisibility(View.GONE);
        SCRLView.setVisibility(View.VISIBLE);

        // Overrides the visibility set just above: an empty list shows the message and hides the
        // scroll container, and a non-empty one shows the container.
        if (listRegular.size() == 0) {
            txt_NotFoundMSG.setVisibility(View.VISIBLE);
            SCRLView.setVisibility(View.GONE);
        } else {
            txt_NotFoundMSG.setVisibility(View.GONE);
            SCRLView.setVisibility(View.VISIBLE);

        }

        // Runs for empty lists too; requireActivity throws IllegalStateException when the fragment
        // has no attached activity.
        recylerStudentPerformanceList.setAdapter(new PerformanceEvaluationAdapterStudent(requireActivity(), listRegular, batchIDTOPOST));

        return view;
    }
}
