/*
 * Closes the application chooser dialog on cancel, leaving the adapter's rows and the settings
 * unchanged.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.ChooseAppDialog;

class AppCloseListener implements OnClickListener {
    final ActionListAdapter adapter;
    final ChooseAppDialog dialog;
    AppCloseListener(ActionListAdapter adapter, ChooseAppDialog dialog) {
	this.adapter = adapter;
	this.dialog = dialog;
    }

    public void onClick(View v) {
	dialog.dismiss();

    }
}
