// Stand-in for com.stepstone.stepper.Step (the material-stepper library, which needs the old support
// library and no registry serves for AndroidX): one page of a StepperLayout.
package com.stepstone.stepper;

public interface Step {

    /** Returns null when the stepper may leave this step, else the error that StepperLayout hands to onError. */
    VerificationError verifyStep();

    /** Called when this step becomes the shown one. */
    void onSelected();

    void onError(VerificationError error);
}
