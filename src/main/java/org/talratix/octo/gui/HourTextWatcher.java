/*
 * Copies each edit of the hour field straight into the picker's hour field as an int. The other
 * two callbacks do nothing.
 */
package org.talratix.octo.gui;

import android.text.Editable;
import android.text.TextWatcher;

class HourTextWatcher implements TextWatcher {

	final CustomTimePicker timePicker;
	
	HourTextWatcher(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// keep the hour in step with what is typed, so "Set" reads it without a focus change.
		// an emptied field keeps the previous hour; the field's text is left as typed.
		String userHour = s.toString();
		if(!"".equals(userHour)) {
			// No range is checked here: "07" stores 7 and "25" stores 25.
			timePicker.hour = Integer.parseInt(userHour);
		}
	}

}
