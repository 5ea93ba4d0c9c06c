/*
 * Click listener that closes its ActionChooserDialog through dismiss, which also releases the
 * dialog's adapters.
 */
package org.talratix.octo.gui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ActionChooserDialog dialog;

	CancelClickListener(ActionChooserDialog dialog) {
		this.dialog = dialog ;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
