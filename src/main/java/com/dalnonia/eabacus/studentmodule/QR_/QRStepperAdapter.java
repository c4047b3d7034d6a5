/*
 * Supplies a three-step stepper form, each step being a QRSignUpPagesFragment that receives a QR
 * code, token, mobile number and its step index as arguments. The constructor stores the first
 * three in static fields, so they are shared by every instance and createStep uses the values
 * passed to the most recent constructor.
 */
package com.dalnonia.eabacus.studentmodule.QR_;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class QRStepperAdapter extends AbstractFragmentStepAdapter {

    public static final String TOKEN_KEY = "TOKEN_KEY";
    public static String token = "NONE";
    public static final String QR_CODE = "QR_CODE_KEY";
    public static String QRID = "NONE";
    public static final String CURRENT_STEP_POSITION_KEY = "CURRENT_STEP_POSITION_KEY";
    public static final String MOBNUM_KEY = "MOBNUM_KEY";
    public static String mobNum = "000";

    public QRStepperAdapter(FragmentManager fm, Context context, String qr, String token, String mobNum) {
        super(fm, context);
        QRStepperAdapter.QRID = qr;
        QRStepperAdapter.token = token;
        QRStepperAdapter.mobNum = mobNum;
        // Logs only whether a token arrived, not its value.
        Log.e("TOKENTOKEN", " QADA--> " + (token != null ? "received" : "null"));
    }

    @Override
    public Step createStep(int position) {
        final QRSignUpPagesFragment step = new QRSignUpPagesFragment();
        Bundle b = new Bundle();
        b.putString(QR_CODE, QRID);
        b.putString(TOKEN_KEY, token);
        b.putString(MOBNUM_KEY, mobNum);
        // Each step gets its own Bundle, and only the position differs between them.
        b.putInt(CURRENT_STEP_POSITION_KEY, position);
        step.setArguments(b);
        return step;
    }

    @Override
    public int getCount() {
        // Positions 0 to 2 have their own titles in getViewModel, and any other index would fall
        // back to the title Title.
        return 3;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(int position) {
        String title = position == 0 ? "Student Details" : position == 1 ?
                "Father Details" : position == 2 ? "Mother Details" :
                "Title";
        // Only position 2, the last step, shows Submit instead of Next.
        return new StepViewModel.Builder(context)
                .setTitle(title)
                .setEndButtonLabel(position == 2 ? "Submit" : "Next")
                .setBackButtonLabel("Previous")
                .create();
    }
}
