// Stand-in for com.stepstone.stepper.BlockingStep (the material-stepper library, which no registry
// serves for AndroidX): a step that decides itself, through the callback, when the stepper moves on.
package com.stepstone.stepper;

public interface BlockingStep extends Step {

    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
