package org.talratix.octo.gui;

import android.view.View;

class HourLongClickListener implements View.OnLongClickListener {

	final CustomTimePicker timePicker;
	
	HourLongClickListener(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	@Override
	public boolean onLongClick(View v) {
		// consume the long click without further action
		return true;
	}

}
