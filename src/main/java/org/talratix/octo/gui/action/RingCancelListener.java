/*
 * Closes the ringer mode dialog without changing the row or settings.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.ChoiceListDialog;

class RingCancelListener implements OnClickListener {
    final ActionListAdapter adapter;
    final ChoiceListDialog dialog;
    RingCancelListener(ActionListAdapter adapter, ChoiceListDialog dialog) {
	this.adapter = adapter;
	this.dialog = dialog;
    }
    public void onClick(View v) {
	dialog.dismiss();

    }
}
