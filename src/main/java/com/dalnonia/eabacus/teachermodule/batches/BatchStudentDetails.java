/*
 * Shows one student's profile, with name, father's name, contact, email, status and photo, above a
 * two-tab pager. The tab pages are child fragments built from the student id and teacher id, plus
 * the batch name for the Batch page. All values enter through the constructor's arguments Bundle
 * and are read back in onCreateView, which also reassigns the static viewPager and tabLayout.
 * onDestroyView clears those statics only while they still belong to this instance.
 */
package com.dalnonia.eabacus.teachermodule.batches;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.teachermodule.adapter.StudentActDetailsAdapter;
import com.dalnonia.eabacus.teachermodule.fragments.FragmentBatch;
import com.dalnonia.eabacus.teachermodule.fragments.FragmentIndividual;
import com.dalnonia.eabacus.teachermodule.model.StudentActDetailsModel;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BatchStudentDetails extends Fragment {

    /**
     * These are static and reassigned in every onCreateView, so they point at the views of the
     * most recently created instance until that view is destroyed.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    /**
     * getCount returns this value, and only positions 0 and 1 have their own cases, so any further
     * page falls into the default branch and repeats the Individual tab.
     */
    public static int int_items = 2;
    Activity activity;
    StudentActDetailsAdapter adapter;
    ArrayList<StudentActDetailsModel> list;
    String TCHERID,batchName,statusA,imagePath;
    private String StudentName, FatherName, ContactNo, EmalId,StdId;

    /**
     * The framework re-creates this fragment after rotation through the empty constructor, so the
     * student's values are kept in the arguments and read back in onCreateView.
     */
    public BatchStudentDetails() {
    }

    /**
     * Each value goes both into a field and into the arguments; onCreateView reads the arguments
     * back, so a re-created fragment ends up with the same values.
     */
    public BatchStudentDetails(Activity activity, String StudentName, String FatherName,String ContactNo, String EmalId, String stdId, String TCHERID, String batchName, String imagePath, String statusA) {
        this.StudentName = StudentName;
        this.FatherName = FatherName;
        this.ContactNo = ContactNo;
        this.EmalId = EmalId;
        this.activity = activity;
        this.StdId = stdId;
        this.TCHERID=TCHERID;
        this.batchName=batchName;
        this.statusA=statusA;
        this.imagePath=imagePath;
        Bundle args = new Bundle();
        args.putString("StudentName", StudentName);
        args.putString("FatherName", FatherName);
        args.putString("ContactNo", ContactNo);
        args.putString("EmalId", EmalId);
        args.putString("StdId", stdId);
        args.putString("TCHERID", TCHERID);
        args.putString("batchName", batchName);
        args.putString("imagePath", imagePath);
        args.putString("statusA", statusA);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_batch_student_details, container, false);
        // The activity passed to the constructor is replaced by the host, which the photo load and
        // tab fragments then use.
        activity = requireActivity();
        StudentName = requireArguments().getString("StudentName");
        FatherName = requireArguments().getString("FatherName");
        ContactNo = requireArguments().getString("ContactNo");
        EmalId = requireArguments().getString("EmalId");
        StdId = requireArguments().getString("StdId");
        TCHERID = requireArguments().getString("TCHERID");
        batchName = requireArguments().getString("batchName");
        imagePath = requireArguments().getString("imagePath");
        statusA = requireArguments().getString("statusA");

        requireActivity().setTitle(R.string.std_nm);

        TextView nameS = v.findViewById(R.id.batch_student_detail_et_std_nm);
        TextView parentName = v.findViewById(R.id.batch_student_detail_et_prt_nm);
        TextView contactDet = v.findViewById(R.id.batch_student_detail_et_cont_dtl);
        TextView emailDet = v.findViewById(R.id.batch_student_detail_et_email);
        TextView txtActive =v.findViewById(R.id.textActiveStatus);
        nameS.setText(StudentName);
        parentName.setText(FatherName);
        contactDet.setText(ContactNo);
        emailDet.setText(EmalId);
        txtActive.setText(statusA);

        CircularImageView circularImageView = v.findViewById(R.id.img_profile);
        // Both cache policies are bypassed, so the photo is fetched from the network each time the
        // view is built, with the profile drawable shown until it arrives.
        Picasso.with(activity).load(imagePath).networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.profile).stableKey( "id" ).into(circularImageView);

        list = new ArrayList<>();
        NestedScrollView nestedScrollView = v.findViewById(R.id.nest_scrollview);
        // Fill-viewport stretches the content to the scroll view's height, so the pager still gets
        // room when the profile above it is short.
        nestedScrollView.setFillViewport(true);
        adapter = new StudentActDetailsAdapter(list, requireActivity(),batchName,"");

        tabLayout = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.viewpager);

        // The child fragment manager ties the tab fragments to this fragment, so they are
        // destroyed with it rather than with the activity.
        MyAdapter myadapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(myadapter);

        // Local copies keep the deferred call on this instance's views even if another instance
        // reassigns the statics before it runs.
        TabLayout tabs = tabLayout;
        ViewPager pager = viewPager;
        // post defers the tab setup until after the current pass on the main thread, by which time
        // the pager already has its adapter.
        tabs.post(() -> tabs.setupWithViewPager(pager));

        return v;

    }

    @Override
    public void onDestroyView() {
        View v = getView();
        // The statics are cleared only while they still point at this view's pager, so a newer
        // instance's views are left in place.
        if (v != null && viewPager == v.findViewById(R.id.viewpager)) {
            viewPager = null;
            tabLayout = null;
        }
        super.onDestroyView();
    }
    /**
     * Builds the pages for the Individual and Batch tabs from the student id, teacher id and batch
     * name.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // default shares case 0, so every position other than 1 gives the Individual page.
            switch (position){
                default:
                case 0:
                    // FragmentPagerAdapter calls getItem only when its fragment manager has no
                    // fragment for that position, so each page is usually built once per child
                    // manager.
                    return new FragmentIndividual(activity, StdId,TCHERID);
                case 1:
                    return new FragmentBatch(activity, StdId,TCHERID,batchName);

            }
        }
        @Override
        public int getCount() { return int_items; }
        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same position mapping as getItem and are read by
            // setupWithViewPager for the tab labels.
            switch (position){
                default:
                case 0 :
                    return "Individual";
                case 1 :
                    return "Batch";
            }
        }
    }
}
