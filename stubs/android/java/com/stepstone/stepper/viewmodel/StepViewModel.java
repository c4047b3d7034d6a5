// Stand-in for com.stepstone.stepper.viewmodel.StepViewModel (the material-stepper library, which no
// registry serves for AndroidX): title and button labels of one step.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {

    private final CharSequence title;
    private final CharSequence endButtonLabel;
    private final CharSequence backButtonLabel;

    private StepViewModel(CharSequence title, CharSequence endButtonLabel, CharSequence backButtonLabel) {
        this.title = title;
        this.endButtonLabel = endButtonLabel;
        this.backButtonLabel = backButtonLabel;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence endButtonLabel;
        private CharSequence backButtonLabel;

        /**
         * The context is unused in this stub, while the material-stepper builder keeps it to turn
         * string resource ids into text for its resource-id setters, which this stub lacks.
         */
        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setEndButtonLabel(CharSequence endButtonLabel) {
            this.endButtonLabel = endButtonLabel;
            return this;
        }

        public Builder setBackButtonLabel(CharSequence backButtonLabel) {
            this.backButtonLabel = backButtonLabel;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(title, endButtonLabel, backButtonLabel);
        }
    }
}
