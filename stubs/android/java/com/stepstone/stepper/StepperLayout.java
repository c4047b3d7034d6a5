// Stand-in for com.stepstone.stepper.StepperLayout (the material-stepper library, which no registry
// serves for AndroidX): a view that shows the adapter's current step fragment under its title, with
// a back button and a next/complete button below. A tap asks the step first (verifyStep; an error goes
// to onError). Then a BlockingStep gets onNextClicked / onCompleteClicked (last step) / onBackClicked
// with a callback that moves on; any other step moves on at once. showProgress shows a message until
// the step changes or a button is tapped again.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {

    /** Id of the frame that holds the step fragments; fixed, so that restored fragments find it again. */
    private static final int CONTAINER_ID = android.R.id.tabcontent;

    private final TextView titleView;
    private final TextView progressView;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;
    private int currentStepPosition;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setPadding(16, 16, 16, 16);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(context);
        container.setId(CONTAINER_ID);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        progressView = new TextView(context);
        progressView.setGravity(Gravity.CENTER);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        backButton = new Button(context);
        nextButton = new Button(context);
        buttons.addView(backButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(nextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        backButton.setOnClickListener(v -> onBackClicked());
        nextButton.setOnClickListener(v -> onNextClicked());
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        showStep(0);
    }

    public void showProgress(String progressMessage) {
        progressView.setText(progressMessage);
        progressView.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(GONE);
    }

    private Step currentStep() {
        return (Step) adapter.findStep(CONTAINER_ID, currentStepPosition);
    }

    private void showStep(int position) {
        FragmentManager fm = adapter.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment other = fm.findFragmentByTag(adapter.getTag(CONTAINER_ID, i));
            if (i != position && other != null && other.isAdded()) {
                transaction.hide(other);
            }
        }
        Fragment fragment = adapter.findStep(CONTAINER_ID, position);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(CONTAINER_ID, fragment, adapter.getTag(CONTAINER_ID, position));
        }
        transaction.commitNow();
        currentStepPosition = position;
        StepViewModel model = adapter.getViewModel(position);
        CharSequence title = model.getTitle() != null ? model.getTitle() : "";
        titleView.setText((position + 1) + "/" + adapter.getCount() + "  " + title);
        boolean last = position == adapter.getCount() - 1;
        nextButton.setText(model.getEndButtonLabel() != null ? model.getEndButtonLabel() : last ? "Complete" : "Next");
        backButton.setText(model.getBackButtonLabel() != null ? model.getBackButtonLabel() : "Back");
        backButton.setVisibility(position == 0 ? INVISIBLE : VISIBLE);
        hideProgress();
        ((Step) fragment).onSelected();
    }

    private void onNextClicked() {
        hideProgress();
        Step step = currentStep();
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            return;
        }
        boolean last = currentStepPosition == adapter.getCount() - 1;
        if (last) {
            if (step instanceof BlockingStep) {
                ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            }
        } else if (step instanceof BlockingStep) {
            ((BlockingStep) step).onNextClicked(new OnNextClickedCallback());
        } else {
            showStep(currentStepPosition + 1);
        }
    }

    private void onBackClicked() {
        hideProgress();
        Step step = currentStep();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(new OnBackClickedCallback());
        } else if (currentStepPosition > 0) {
            showStep(currentStepPosition - 1);
        }
    }

    /** Handed to BlockingStep.onNextClicked: goToNextStep shows the following step. */
    public class OnNextClickedCallback {
        public void goToNextStep() {
            if (currentStepPosition < adapter.getCount() - 1) {
                showStep(currentStepPosition + 1);
            }
        }

        public StepperLayout getStepperLayout() {
            return StepperLayout.this;
        }
    }

    /** Handed to BlockingStep.onCompleteClicked on the last step; the step itself finishes the work. */
    public class OnCompleteClickedCallback {
    }

    /** Handed to BlockingStep.onBackClicked: goToPrevStep shows the step before. */
    public class OnBackClickedCallback {
        public void goToPrevStep() {
            if (currentStepPosition > 0) {
                showStep(currentStepPosition - 1);
            }
        }
    }
}
