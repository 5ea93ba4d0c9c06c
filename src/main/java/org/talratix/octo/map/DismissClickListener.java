/*
 * Click handler that dismisses the MessageDialog it was built with, no matter which view was
 * clicked.
 */
package org.talratix.octo.map;

import android.view.View;

import org.talratix.octo.gui.MessageDialog;

final class DismissClickListener implements View.OnClickListener {

	final MessageDialog dialog;
	
	DismissClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
    }
}
