/*
 * Closes the display timeout dialog without changing the row or the timeout setting.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.ChoiceListDialog;

class TimeoutCancelListener implements OnClickListener {
    final ActionListAdapter adapter;
    final ChoiceListDialog dialog;
    TimeoutCancelListener(ActionListAdapter adapter, ChoiceListDialog dialog) {
	this.adapter = adapter;
	this.dialog = dialog;
    }

    public void onClick(View v) {
	dialog.dismiss();

    }
}
