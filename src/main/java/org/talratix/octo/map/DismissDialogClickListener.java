/*
 * Dismisses the MessageDialog held by a TermsAndConditionsDialog, reading the wrapper's dialog
 * field when the click happens.
 */
package org.talratix.octo.map;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	
	final TermsAndConditionsDialog dialogWrapper;
	
	DismissDialogClickListener(TermsAndConditionsDialog dialogWrapper) {
		this.dialogWrapper = dialogWrapper;
	}
	
	@Override
	public void onClick(View v) {
		dialogWrapper.dialog.dismiss();
    }
}
