/*
 * Cancel button of the custom time picker: dismisses the dialog and leaves the schedule's time
 * unchanged.
 */
package org.talratix.octo.timed;

import android.view.View;

import org.talratix.octo.gui.CustomTimePickerDialog;

class TimePickerCancelListener implements View.OnClickListener {
    final ShowTimePickerListener parent;
    final CustomTimePickerDialog dialog;

    TimePickerCancelListener(ShowTimePickerListener parent, CustomTimePickerDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
