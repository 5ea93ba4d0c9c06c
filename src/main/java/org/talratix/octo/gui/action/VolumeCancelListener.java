/*
 * Closes the volume dialog; pending values the seek listener already wrote stay in the adapter,
 * but settings and the row are unchanged.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.SeekBarDialog;

class VolumeCancelListener implements OnClickListener {
    final SeekBarDialog dialog;
    final ActionListAdapter adapter;
    VolumeCancelListener(ActionListAdapter adapter, SeekBarDialog dialog) {
	this.adapter = adapter;
	this.dialog = dialog;
    }

    public void onClick(View v) {
	dialog.dismiss();
    }
}
