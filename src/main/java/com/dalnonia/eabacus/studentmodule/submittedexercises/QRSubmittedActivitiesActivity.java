/*
 * Plugs the QR fragments into SubmittedTabsActivity, which builds the pager, drawer and filter
 * button from the values passed to super. Each tab call returns a fresh fragment bound to this
 * activity, and the null profile return leaves the profile's "ToAct" extra null.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises;

import androidx.fragment.app.Fragment;

import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_QR_frag.QRFragmentFlashSubmitted;
import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_QR_frag.QRFragmentOralSubmitted;
import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_QR_frag.QRFragmentRegularSubmitted;

/**
 * QR submissions: regular, viva voce and flash tabs. The QR tabs list and filter as practice
 * submissions ("PRACTICE SUBMITTED").
 */
public class QRSubmittedActivitiesActivity extends SubmittedTabsActivity {
    public QRSubmittedActivitiesActivity() {
        super("QR Submissions", "PRACTICE SUBMITTED", null,
                "QR Regular Submitted", "QR Viva Voce Submitted", "QR Flash Submitted");
    }

    @Override
    Fragment tab(int position) {
        // Cases follow the order of the titles given to super, and the pager only asks for
        // positions below that three-title count.
        switch (position) {
            case 0: return new QRFragmentRegularSubmitted(this);
            case 1: return new QRFragmentOralSubmitted(this);
            case 2: return new QRFragmentFlashSubmitted(this);
        }
        return null;
    }
}
