/*
 * Steps the shared hour of a CustomTimePicker down on the 12-hour dial and shows it in the hour
 * field.
 */
package org.talratix.octo.gui;

import android.view.View;

class HourDecrementListener implements View.OnClickListener {

	final CustomTimePicker timePicker;
	
	HourDecrementListener(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	@Override
	public void onClick(View v) {
		
		// decrement hour
		if(timePicker.hour ==1) {
			// Wraps at 1: 1 becomes 12, while 5 becomes 4.
			timePicker.hour = 12;
			timePicker.hourField.setText(String.valueOf(timePicker.hour));
		} else {
			timePicker.hour--;
			timePicker.hourField.setText(String.valueOf(timePicker.hour));
		}
	}

}
