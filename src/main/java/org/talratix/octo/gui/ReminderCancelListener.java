/*
 * Cancel-button handler that holds its reminder only so it can finish it on click.
 */
package org.talratix.octo.gui;

import android.view.View;

class ReminderCancelListener implements View.OnClickListener {

	final CustomDialogReminder reminder;
	
	ReminderCancelListener(CustomDialogReminder reminder) {
		this.reminder = reminder;
	}
	
	@Override
	public void onClick(View v) {
		// Closes the reminder without sending or doing anything else.
		this.reminder.finish();
	}

}
