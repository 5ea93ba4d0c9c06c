/*
 * Steps the CustomTimePicker's shared minute down, wrapping below zero, and writes it to the
 * minutes field.
 */
package org.talratix.octo.gui;

import android.view.View;

class MinuteDecrementListener implements View.OnClickListener {

	final CustomTimePicker timePicker;
	
	MinuteDecrementListener(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	@Override
	public void onClick(View v) {

		// decrement minute
		if(timePicker.minute==0) {
			// 0 becomes 59; otherwise 10 becomes 9, shown through formatTwoDigits.
			timePicker.minute = 59;
			timePicker.minutesField.setText(String.valueOf(timePicker.minute));
		} else {
			timePicker.minute--;
			timePicker.minutesField.setText(timePicker.formatTwoDigits(timePicker.minute));
		}
	}

}
