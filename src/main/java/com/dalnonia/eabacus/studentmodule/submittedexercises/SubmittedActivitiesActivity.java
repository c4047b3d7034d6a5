/*
 * Plugs the practice fragments into SubmittedTabsActivity, which builds the pager, drawer and
 * filter button from the values passed to super. Each tab call returns a fresh fragment bound to
 * this activity, and "SUBACT" reaches the profile from both the header picture and the drawer's
 * profile item.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises;

import androidx.fragment.app.Fragment;

import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_practice_frags.FragmentFlashSubmitted;
import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_practice_frags.FragmentOralSubmitted;
import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_practice_frags.FragmentRegularSubmitted;

/**
 * Practice submissions: regular, viva voce and flash tabs. The profile's Back returns here
 * ("SUBACT").
 */
public class SubmittedActivitiesActivity extends SubmittedTabsActivity {
    public SubmittedActivitiesActivity() {
        super("Practice Submissions", "PRACTICE SUBMITTED", "SUBACT",
                "Regular Submitted", "Viva Voce Submitted", "Flash Submitted");
    }

    @Override
    Fragment tab(int position) {
        // Cases follow the order of the titles given to super, and the pager only asks for
        // positions below that three-title count.
        switch (position) {
            case 0: return new FragmentRegularSubmitted(this);
            case 1: return new FragmentOralSubmitted(this);
            case 2: return new FragmentFlashSubmitted(this);
        }
        return null;
    }
}
