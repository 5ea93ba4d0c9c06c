/*
 * Steps the CustomTimePicker's shared minute up, wrapping after 59, and writes it to the minutes
 * field through formatTwoDigits.
 */
package org.talratix.octo.gui;

import android.view.View;

class MinuteIncrementListener implements View.OnClickListener {
	
	final CustomTimePicker timePicker;
	
	MinuteIncrementListener(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	@Override
	public void onClick(View v) {
		// increment minute
		if(timePicker.minute==59) {
			// 59 becomes 0; otherwise 8 becomes 9.
			timePicker.minute = 0;
			timePicker.minutesField.setText(timePicker.formatTwoDigits(timePicker.minute));
		} else {
			timePicker.minute++;
			timePicker.minutesField.setText(timePicker.formatTwoDigits(timePicker.minute));
		}
	}

}
