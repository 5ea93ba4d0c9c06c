/*
 * Handles confirming the text message dialog for one row of the action list. It builds a message
 * from the dialog's fields, stores it in the adapter's settings, rewrites that row's description
 * and redraws the list.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import org.talratix.octo.gui.TextMessageDialog;
import org.talratix.octo.profile.ActionItem;
import org.talratix.octo.profile.SmsMessage;

class SmsConfirmListener implements OnClickListener {
    final ActionListAdapter adapter;
    /**
     * Index into adapter.rows of the row this dialog edits, fixed when the listener is made.
     */
    final int position;
    final TextMessageDialog dialog;
    SmsConfirmListener(ActionListAdapter adapter, TextMessageDialog dialog, int position) {
	this.adapter = adapter;
	this.dialog = dialog;
	this.position = position;
    }

    /**
     * Saves only when the phone number has at least 10 characters. Otherwise the dialog stays open
     * and a toast shows the reason.
     */
    public void onClick(View v) {
	if (dialog.getPhoneNumberLength() >= 10) {
	    final SmsMessage sms = new SmsMessage();
	    sms.setMessage(dialog.getMessageText());
	    sms.setPhoneNumber(dialog.getPhoneNumber());
	    sms.setEnabled(dialog.isAskChecked());
	    // Each save stores a new SmsMessage, and the row shows its toString.
	    adapter.settings.setSms(sms);
	    ((ActionItem)adapter.rows.get(position)).setDescription(sms.toString());
	    // Redraws after the row text changes, so the list shows the new description.
	    adapter.notifyDataSetChanged();
	    dialog.dismiss();
	} else {
	    Toast.makeText(adapter.activity, "Phone number must be at least 10 digits long.", Toast.LENGTH_LONG).show();
	}
    }
}
