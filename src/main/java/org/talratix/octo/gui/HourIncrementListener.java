/*
 * Steps the shared hour of a CustomTimePicker up on the 12-hour dial and shows it in the hour
 * field.
 */
package org.talratix.octo.gui;

import android.view.View;

class HourIncrementListener implements View.OnClickListener {

	final CustomTimePicker timePicker;
	
	HourIncrementListener(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	@Override
	public void onClick(View v) {
		
		// increment hour
		if(timePicker.hour == 12) {
			// Wraps at 12: 12 becomes 1, while 7 becomes 8.
			timePicker.hour = 1;
			timePicker.hourField.setText(String.valueOf(timePicker.hour));
		} else {
			timePicker.hour++;
			timePicker.hourField.setText(String.valueOf(timePicker.hour));
		}
	
	}

}
