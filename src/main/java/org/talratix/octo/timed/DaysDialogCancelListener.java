/*
 * Cancel button of the day-picker dialog: it only dismisses the dialog, so the schedule keeps the
 * days it had before the dialog opened.
 */
package org.talratix.octo.timed;

import android.view.View;

import org.talratix.octo.gui.ChoiceListDialog;

class DaysDialogCancelListener implements View.OnClickListener {

    final SchedulerTimedCreation creation;
    final ChoiceListDialog dialog;

    DaysDialogCancelListener(SchedulerTimedCreation creation, ChoiceListDialog dialog) {
        this.creation = creation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
