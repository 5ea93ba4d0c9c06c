/*
 * Closes the text message dialog without changing the row or the stored message.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.TextMessageDialog;

class SmsCancelListener implements OnClickListener {
    final ActionListAdapter adapter;
    final TextMessageDialog dialog;
    SmsCancelListener(ActionListAdapter adapter, TextMessageDialog dialog) {
	this.adapter = adapter;
	this.dialog = dialog;
    }

    public void onClick(View v) {
	dialog.dismiss();
    }
}
