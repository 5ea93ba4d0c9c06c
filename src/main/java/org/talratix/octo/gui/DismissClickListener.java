/*
 * Same behaviour as the cancel listener: it closes its ActionChooserDialog through dismiss, which
 * first releases the adapters.
 */
package org.talratix.octo.gui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ActionChooserDialog dialog;

	DismissClickListener(ActionChooserDialog dialog) {
		this.dialog = dialog ;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
