package org.talratix.octo.gui;

import android.view.View;

class MinuteFocusListener implements View.OnFocusChangeListener {

	final CustomTimePicker timePicker;
	
	MinuteFocusListener(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// when the minute textview loses focus, set the minute to the value that's in the textview
		// (if it isn't empty) and redisplay it with two digits.
		// if the minute textview has focus, do nothing.
		if(hasFocus==false) {
			String userMinute = timePicker.minutesField.getText().toString();
			if(!"".equals(userMinute)) {
				// An emptied field keeps the previous minute and redisplays it. The field's
				// TimeRangeFilter lets only 0..59 in, and non-digit text makes parseInt throw.
				timePicker.minute = Integer.parseInt(userMinute);
			}
			timePicker.minutesField.setText(timePicker.formatTwoDigits(timePicker.minute));
		}

	}

}
