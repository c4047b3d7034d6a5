/*
 * Plugs the group fragments into SubmittedTabsActivity, which builds the pager, drawer and filter
 * button from the values passed to super. Each tab call returns a fresh fragment bound to this
 * activity, and the null profile return leaves the profile's "ToAct" extra null.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises;

import androidx.fragment.app.Fragment;

import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_group_frags.FragmentFlashGroupSubmitted;
import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_group_frags.FragmentOralGroupSubmitted;
import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_group_frags.FragmentRegularGroupSubmitted;

/**
 * Group submissions: group regular, viva voce and flash tabs; the filter gets "GROUP SUBMITTED".
 */
public class GroupSubmittedActivities extends SubmittedTabsActivity {
    public GroupSubmittedActivities() {
        super("Group Submissions", "GROUP SUBMITTED", null,
                "Group Regular Submitted", "Group Viva Voce Submitted", "Group Flash Submitted");
    }

    @Override
    Fragment tab(int position) {
        // Cases follow the order of the titles given to super, and the pager only asks for
        // positions below that three-title count.
        switch (position) {
            case 0: return new FragmentRegularGroupSubmitted(this);
            case 1: return new FragmentOralGroupSubmitted(this);
            case 2: return new FragmentFlashGroupSubmitted(this);
        }
        return null;
    }
}
