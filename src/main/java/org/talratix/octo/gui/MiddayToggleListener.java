/*
 * Flips the CustomTimePicker's shared midday string and shows it on the midday button.
 */
package org.talratix.octo.gui;

import android.view.View;

class MiddayToggleListener implements View.OnClickListener {

	final CustomTimePicker timePicker;
	
	MiddayToggleListener(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	@Override
	public void onClick(View v) {
		// toggle midday
		if(timePicker.midday.equals("AM")) {
			timePicker.midday = "PM";
			timePicker.middayButton.setText(timePicker.midday);
		} else {
			// Any value other than "AM", not only "PM", becomes "AM".
			timePicker.midday = "AM";
			timePicker.middayButton.setText(timePicker.midday);
		}
	}

}
