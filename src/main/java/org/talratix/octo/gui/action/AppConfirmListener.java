/*
 * Handles Set on the app chooser dialog by dismissing it. It holds the action list adapter and the
 * dialog it was built with.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.ChooseAppDialog;

class AppConfirmListener implements OnClickListener {
    final ActionListAdapter adapter;
    final ChooseAppDialog dialog;
    AppConfirmListener(ActionListAdapter adapter, ChooseAppDialog dialog) {
	this.adapter = adapter;
	this.dialog = dialog;
    }

    /**
     * Set button of the app dialog. It only closes the dialog and saves nothing.
     */
    public void onClick(View v) {
	dialog.dismiss();

    }
}
