/*
 * Handles a standard TimePickerDialog result: passes the 24-hour values to the creation screen's
 * setTime, then rebuilds the schedule's time string and refreshes the display.
 */
package org.talratix.octo.timed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final SchedulerTimedCreation creation;

    TimeSetListener(SchedulerTimedCreation creation) {
        this.creation = creation;
    }

    @Override
    public void onTimeSet(TimePicker v, int hourOfDay, int minute) {

        creation.setTime(hourOfDay, minute);

        // The hour is read back from the profile after setTime rather than taken from hourOfDay,
        // and the midday text also comes from the profile. E.g. minute 5 is padded to "05".
        int newHour = creation.profile.getHour();

        String minuteStr = "";
        String hourStr = "";

        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }

        if (newHour < 10) {
            hourStr = "0" + newHour;
        } else {
            hourStr = "" + newHour;
        }

        String time = hourStr + ":" + minuteStr + " "
                + creation.profile.getMidday();
        creation.profile.setTime(time);
        creation.updateTimeText();
    }
}
