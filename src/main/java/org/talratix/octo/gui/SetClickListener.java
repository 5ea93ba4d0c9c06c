/*
 * Saves the dialog's ticked actions into its profile, then dismisses it; saving comes first
 * because dismiss releases the adapters the save reads.
 */
package org.talratix.octo.gui;

import android.view.View;

class SetClickListener implements View.OnClickListener {
	final ActionChooserDialog dialog;

	SetClickListener(ActionChooserDialog dialog) {
		this.dialog = dialog ;
	}

	public void onClick(View view) {
		dialog.saveToProfile();
		dialog.dismiss();
	}
}
