// Stand-in for com.stepstone.stepper.adapter.AbstractFragmentStepAdapter (the material-stepper
// library, which no registry serves for AndroidX): makes the step fragments of a StepperLayout.
// A step made once is kept in the FragmentManager (tag per position) and reused when shown again.
package com.stepstone.stepper.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter {

    protected final Context context;
    private final FragmentManager fragmentManager;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    public abstract Step createStep(int position);

    public abstract int getCount();

    public abstract StepViewModel getViewModel(int position);

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /** The step of this position already in the FragmentManager, else a new one from createStep. */
    public Fragment findStep(int containerId, int position) {
        Fragment existing = fragmentManager.findFragmentByTag(getTag(containerId, position));
        return existing != null ? existing : (Fragment) createStep(position);
    }

    public String getTag(int containerId, int position) {
        return "step:" + containerId + ":" + position;
    }
}
