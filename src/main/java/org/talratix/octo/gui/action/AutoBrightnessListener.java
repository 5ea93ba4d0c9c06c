/*
 * Keeps the brightness dialog's auto checkbox and seek bar in step. Checking disables the bar and
 * sets the working value to "auto"; unchecking enables it again and takes the value from the
 * current progress, for example "200".
 */
package org.talratix.octo.gui.action;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import org.talratix.octo.gui.SeekBarCheckDialog;

class AutoBrightnessListener implements OnCheckedChangeListener {
    final ActionListAdapter adapter;
    final SeekBarCheckDialog dialog;
    AutoBrightnessListener(ActionListAdapter adapter, SeekBarCheckDialog dialog) {
	this.adapter = adapter;
	this.dialog = dialog;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	if (isChecked) {
	    dialog.setSeekBarEnabled(false);
	    adapter.brightnessValue = "auto";
	} else {
	    dialog.setSeekBarEnabled(true);
	    adapter.brightnessValue = "" + dialog.getProgress();
	}
    }
}
