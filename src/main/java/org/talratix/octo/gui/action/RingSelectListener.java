/*
 * On Set, takes the selected radio index, looks up that label in the adapter's ringer modes and
 * stores it as the row description and as the ringer mode setting, then closes the dialog.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.ChoiceListDialog;
import org.talratix.octo.profile.ActionItem;

class RingSelectListener implements OnClickListener {
    final ActionListAdapter adapter;
    final ChoiceListDialog dialog;
    final int position;
    RingSelectListener(ActionListAdapter adapter, ChoiceListDialog dialog, int position) {
	this.adapter = adapter;
	this.dialog = dialog;
	this.position = position;
    }

    public void onClick(View v) {
	final int selected = dialog.getSelectedIndex();
	// The index is used directly on ringerModes, so it must lie within that list; the label string
	// itself is what gets stored.
	final String ringSetting = adapter.ringerModes.get(selected).toString();
	((ActionItem)adapter.rows.get(position))
		.setDescription(ringSetting);
	adapter.notifyDataSetChanged();
	adapter.settings.setRingerMode(ringSetting);
	dialog.dismiss();

    }
}
