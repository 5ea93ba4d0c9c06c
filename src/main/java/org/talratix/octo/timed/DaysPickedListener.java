/*
 * Applies the days ticked in the day-picker dialog to the schedule being edited, as both a display
 * string and a per-day array, then refreshes the repeats text and closes the dialog.
 */
package org.talratix.octo.timed;

import android.view.View;

import java.util.ArrayList;

import org.talratix.octo.gui.ChoiceListDialog;

class DaysPickedListener implements View.OnClickListener {

    final SchedulerTimedCreation creation;
    final ChoiceListDialog dialog;

    DaysPickedListener(SchedulerTimedCreation creation, ChoiceListDialog dialog) {
        this.creation = creation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> checked = dialog.getCheckedItems();

        boolean first = true;
        String repeats = "";

        // Null entries are unticked days and are skipped; e.g. [Mon, null, Wed] gives "Mon, Wed",
        // and nothing ticked gives an empty string.
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i) != null && first) {
                repeats = checked.get(i);
                first = false;
            } else if (checked.get(i) != null) {
                repeats += ", " + checked.get(i);
            }
        }

        creation.profile.setRepeats(repeats);
        creation.profile
                .setDaySelected(checked.toArray(new String[checked.size()]));
        creation.updateRepeatsText(creation.getRepeatDays());

        dialog.dismiss();
    }
}
