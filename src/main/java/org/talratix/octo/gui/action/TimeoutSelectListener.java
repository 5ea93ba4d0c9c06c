/*
 * On Set, takes the selected radio index, looks up that label in the adapter's timeout options and
 * stores it as the row description and as the timeout setting, then closes the dialog.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;

import org.talratix.octo.gui.ChoiceListDialog;
import org.talratix.octo.profile.ActionItem;

class TimeoutSelectListener implements OnClickListener {
    final ActionListAdapter adapter;
    final ChoiceListDialog dialog;
    final int position;
    TimeoutSelectListener(ActionListAdapter adapter, ChoiceListDialog dialog, int position) {
	this.adapter = adapter;
	this.dialog = dialog;
	this.position = position;
    }
    public void onClick(View v) {
	final int selected = dialog.getSelectedIndex();
	// The stored timeout is the localized label itself, which is what showTimeoutDialog matches
	// against when it opens again.
	final String timeoutSetting = adapter.timeoutOptions.get(selected)
		.toString();
	((ActionItem)adapter.rows.get(position))
		.setDescription(timeoutSetting);
	adapter.notifyDataSetChanged();
	adapter.settings.setTimeout(timeoutSetting);
	dialog.dismiss();
    }
}
