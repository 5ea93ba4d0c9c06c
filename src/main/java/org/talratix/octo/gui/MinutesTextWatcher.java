/*
 * Copies each edit of the minutes field straight into the picker's minute field as an int. The
 * before and during callbacks do nothing.
 */
package org.talratix.octo.gui;

import android.text.Editable;
import android.text.TextWatcher;

class MinutesTextWatcher implements TextWatcher {

	final CustomTimePicker timePicker;
	
	MinutesTextWatcher(CustomTimePicker timePicker) {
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
		// keep the minute in step with what is typed, so "Set" reads it without a focus change.
		// an emptied field keeps the previous minute; the field's text is left as typed.
		String userMinute = s.toString();
		if(!"".equals(userMinute)) {
			// Leading zeros drop and no range is checked: "05" stores 5 and "75" stores 75.
			timePicker.minute = Integer.parseInt(userMinute);
		}
	}

}
