/*
 * Time field click on the creation screen: opens a custom time picker. Its set and cancel buttons
 * get listeners that keep this object as parent and reach the creation screen through it.
 */
package org.talratix.octo.timed;

import android.view.View;

import org.talratix.octo.gui.CustomTimePickerDialog;

class ShowTimePickerListener implements View.OnClickListener {

    final SchedulerTimedCreation creation;

    ShowTimePickerListener(SchedulerTimedCreation creation) {
        this.creation = creation;
    }

    @Override
    public void onClick(View v) {
        CustomTimePickerDialog dlg = new CustomTimePickerDialog(creation);
        TimePickerConfirmListener confirmListener = new TimePickerConfirmListener(
                this,
                dlg);
        TimePickerCancelListener cancelListener = new TimePickerCancelListener(
                this,
                dlg);

        dlg.setSetButtonListener(confirmListener);
        dlg.setCancelButtonListener(cancelListener);
        dlg.show();
    }
}
