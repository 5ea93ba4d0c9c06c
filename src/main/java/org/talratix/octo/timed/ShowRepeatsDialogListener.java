/*
 * Click handler on the timed profile screen that delegates to the screen's showRepeatsDialog. The
 * screen is its only state.
 */
package org.talratix.octo.timed;

import android.view.View;

class ShowRepeatsDialogListener implements View.OnClickListener {

    final SchedulerTimedCreation creation;

    ShowRepeatsDialogListener(SchedulerTimedCreation creation) {
        this.creation = creation;
    }

    @Override
    public void onClick(View v) {
        // Only opens the repeats dialog; nothing in the profile changes here.
        creation.showRepeatsDialog();
    }
}
