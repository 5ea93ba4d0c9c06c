/*
 * When the action chooser closes, this rebuilds the creator dialog's action rows and updates its
 * no-action message, reaching the dialog through the click listener.
 */
package org.talratix.octo.map;

import android.content.DialogInterface;

class ProfileDialogDismissListener implements DialogInterface.OnDismissListener {
	
	final AddActionClickListener clickListener;
	
	ProfileDialogDismissListener(AddActionClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
    public void onDismiss(DialogInterface d) {
        // Refresh the profile list when the profile dialog closes
        clickListener.dialog.profileAdapter.rebuildRows();
    	// This runs after rebuildRows, so the count it checks already includes any action just
    	// added or removed.
    	clickListener.dialog.updateNoActionVisibility();
    }
}
