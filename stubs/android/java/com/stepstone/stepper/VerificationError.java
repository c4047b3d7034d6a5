// Stand-in for com.stepstone.stepper.VerificationError (the material-stepper library, which no
// registry serves for AndroidX): why a step can't be left.
package com.stepstone.stepper;

public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
