/*
 * Opens the action chooser for the map profile being edited when the add button is pressed. It
 * hands this listener, and through it the creator dialog, to the dismiss handler.
 */
package org.talratix.octo.map;

import android.view.View;

import org.talratix.octo.gui.ActionChooserDialog;

class AddActionClickListener implements View.OnClickListener {
	
	final MapProfileCreatorDialog dialog;
	
	AddActionClickListener(MapProfileCreatorDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Each click builds a new chooser for the same profile and replaces dialog.profileDialog. Its
	 * dismiss listener refreshes the action list when it closes.
	 */
	@Override
    public void onClick(View v) {
        // Show the profile dialog when the plus button is clicked.
        dialog.profileDialog = new ActionChooserDialog(dialog.activity, dialog.profile);
        dialog.profileDialog.bindButtons();
        dialog.profileDialog.show();
        dialog.profileDialog.setOnDismissListener(new ProfileDialogDismissListener(this));
    }
}
