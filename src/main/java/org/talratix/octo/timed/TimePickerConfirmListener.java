/*
 * Set button of the custom time picker: copies hour, minute and midday into the schedule, rebuilds
 * its time string, refreshes the displayed time and closes the dialog.
 */
package org.talratix.octo.timed;

import android.view.View;

import org.talratix.octo.gui.CustomTimePickerDialog;

class TimePickerConfirmListener implements View.OnClickListener {
    final ShowTimePickerListener parent;
    final CustomTimePickerDialog dialog;

    TimePickerConfirmListener(ShowTimePickerListener parent, CustomTimePickerDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int newHour = dialog.getHour();
        int newMinute = dialog.getMinutes();
        String newMidday = dialog.getMidday();

        parent.creation.profile.setHour(newHour);
        parent.creation.profile.setMinute(newMinute);
        parent.creation.profile.setMidday(newMidday);

        String minuteStr = "";
        String hourStr = "";

        // Hour and minute are zero-padded to two digits; e.g. hour 7, minute 5 and midday "PM"
        // give "07:05 PM", whose first five characters the list shows.
        if (parent.creation.profile.getMinute() < 10) {
            minuteStr = "0" + newMinute;
        } else {
            minuteStr = "" + newMinute;
        }

        if (newHour < 10) {
            hourStr = "0" + newHour;
        } else {
            hourStr = "" + newHour;
        }

        String time = hourStr + ":" + minuteStr + " " + newMidday;
        parent.creation.profile.setTime(time);
        parent.creation.updateTimeText();

        dialog.dismiss();
    }
}
