package org.talratix.octo.gui;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

	final CustomDialogReminder reminder;
	
	DismissClickListener2(CustomDialogReminder reminder) {
		this.reminder = reminder;
	}
	
	@Override
	public void onClick(View v) {
		// Closes the reminder without sending or doing anything else.
		this.reminder.finish();
	}

}
