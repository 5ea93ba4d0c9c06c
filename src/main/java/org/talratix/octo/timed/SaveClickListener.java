/*
 * Save button of the schedule creation screen. It copies the typed name, remembers the previous
 * enabled state and forces the schedule enabled. If the time validates, it fixes a one-off run
 * date and finishes with RESULT_OK.
 */
package org.talratix.octo.timed;

import android.app.Activity;
import android.view.View;

import java.util.Calendar;

class SaveClickListener implements View.OnClickListener {

    final SchedulerTimedCreation creation;

    SaveClickListener(SchedulerTimedCreation creation) {
        this.creation = creation;
    }

    @Override
    public void onClick(View v) {
        creation.profile.setName(creation.nameEdit.getText().toString());

        // wasSelected has three values: true or false for an existing schedule, and null for a new
        // one that has no identifier.
        if (creation.profile.getIdentifier() != null) {
            if (creation.profile.isSelected()) {
                creation.wasSelected = true;
            } else {
                creation.wasSelected = false;
            }
        } else {
            creation.wasSelected = null;
        }

        creation.profile.setSelected(true);

        if (creation.validateTime()) {
            // Only schedules without repeat days get a concrete execution date; when validation
            // fails the screen stays open.
            if (!creation.hasRepeatDays()) {
                Calendar triggerTime = creation.computeTriggerTime(creation.profile);
                creation.profile.setDateOfExecution(triggerTime);
            }

            creation.resultCode = Activity.RESULT_OK;
            creation.finish();
        }
    }
}
