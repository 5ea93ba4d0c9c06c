/*
 * Closes the brightness dialog without writing the working value to the row or to settings; the
 * next open seeds that value again.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.SeekBarCheckDialog;

class BrightnessCancelListener implements OnClickListener {
    final ActionListAdapter adapter;
    final SeekBarCheckDialog dialog;
    BrightnessCancelListener(ActionListAdapter adapter, SeekBarCheckDialog dialog) {
	this.adapter = adapter;
	this.dialog = dialog;
    }
    public void onClick(View v) {
	dialog.dismiss();
    }
}
