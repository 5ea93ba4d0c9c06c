package org.talratix.octo.gui;

import android.view.View;

class MinuteLongClickListener implements View.OnLongClickListener {

	final CustomTimePicker timePicker;
	
	MinuteLongClickListener(CustomTimePicker timePicker) {
		this.timePicker = timePicker;
	}
	
	/**
	 * Returning true consumes the long press, so no click or context menu follows.
	 */
	@Override
	public boolean onLongClick(View v) {
		// consume the long click without further action
		return true;
	}

}
