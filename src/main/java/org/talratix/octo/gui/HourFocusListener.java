package org.talratix.octo.gui;

import android.view.View;

class HourFocusListener implements View.OnFocusChangeListener {

	final CustomTimePicker timePicker;
	
	HourFocusListener(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// when the hour textview loses focus, set the hour to the value that's in the textview
		// (if it isn't empty) and redisplay the hour.
		// if the hour textview has focus, do nothing. 
		if(hasFocus==false) {
			String userHour = timePicker.hourField.getText().toString();
			if(!"".equals(userHour)) {
				// The field's TimeRangeFilter lets only 1..12 in, and non-digit text makes
				// parseInt throw. An emptied field shows the previous hour again.
				timePicker.hour = Integer.parseInt(userHour);
			}
			timePicker.hourField.setText(String.valueOf(timePicker.hour));
		}
	}

}
