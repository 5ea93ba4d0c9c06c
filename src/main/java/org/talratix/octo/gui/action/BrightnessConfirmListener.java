/*
 * On Set, writes the working brightness into the row and into settings, then closes the dialog. A
 * numeric value is shown as the percent from toPercent, for example "255" becomes its full-scale
 * percent text. If that conversion throws NumberFormatException, the row shows the raw value
 * instead. "auto" is shown as is.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.SeekBarCheckDialog;
import org.talratix.octo.profile.ActionItem;

class BrightnessConfirmListener implements OnClickListener {
    final ActionListAdapter adapter;
    final int position;
    final SeekBarCheckDialog dialog;
    BrightnessConfirmListener(ActionListAdapter adapter, int position, SeekBarCheckDialog dialog) {
	this.adapter = adapter;
	this.position = position;
	this.dialog = dialog;
    }

    public void onClick(View v) {
	if (!adapter.brightnessValue.equals("auto")) {
	    try {
		((ActionItem) adapter.rows.get(position))
			.setDescription(adapter.settings
				.toPercent(adapter.brightnessValue));
	    } catch (NumberFormatException e) {
		((ActionItem) adapter.rows.get(position))
			.setDescription(adapter.brightnessValue);
	    }
	} else {
	    ((ActionItem) adapter.rows.get(position))
		    .setDescription(adapter.brightnessValue);
	}

	// The row is refreshed before settings are written, and settings always receive the raw
	// working value, not the percent text.
	adapter.notifyDataSetChanged();
	adapter.settings.setBrightness(adapter.brightnessValue);
	dialog.dismiss();
    }
}
