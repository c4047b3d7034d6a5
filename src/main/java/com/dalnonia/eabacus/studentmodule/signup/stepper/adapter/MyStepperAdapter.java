/*
 * Supplies the four pages of the sign-up stepper: each page is a new SignUpPagesFragment given its
 * index in its arguments, and each index gets its own title and button labels for the stepper's
 * header and navigation.
 */
package com.dalnonia.eabacus.studentmodule.signup.stepper.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dalnonia.eabacus.studentmodule.signup.stepper.fragments.SignUpPagesFragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class MyStepperAdapter extends AbstractFragmentStepAdapter {

    /**
     * Bundle key under which createStep stores the zero-based page index.
     */
    public static final String CURRENT_STEP_POSITION_KEY = "CURRENT_STEP_POSITION_KEY";

    public MyStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }
    
    @Override
    public Step createStep(int position) {

        final SignUpPagesFragment step = new SignUpPagesFragment();
        Bundle b = new Bundle();
        b.putInt(CURRENT_STEP_POSITION_KEY, position);
        step.setArguments(b);
        return step;

    }

    @Override
    public int getCount() {
        // Keep this in line with getViewModel, which has titles only for positions 0 to 3 and
        // treats position 3 as the final Submit step.
        return 4;
    }

    @Override
    public StepViewModel getViewModel(int position) {
        // Title per step page

        return new StepViewModel.Builder(context)
                .setTitle(position == 0 ? "Student Details" :

                        position == 1 ? "Father Details" :

                                position == 2 ? "Mother Details" :

                                        position == 3 ? "Batch & Unit Center" :
                                                "Title")
                .setEndButtonLabel(position == 3 ? "Submit" : "Next")
                .setBackButtonLabel("Previous")
                .create();
    }
}
