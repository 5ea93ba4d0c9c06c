/*
 * Runs after a checkbox row is toggled. It sets the row's description to "on" or "off" and writes
 * the same value to the settings field chosen by the row title. It reads the box's new state, so
 * it must run after the toggle, which is how both a direct tap and CheckBoxClickListener reach it.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import org.talratix.octo.profile.ActionItem;

class CheckBoxListener implements OnClickListener {
    final ActionListAdapter adapter;
    final CheckBox checkBox;
    final int position;
    CheckBoxListener(ActionListAdapter adapter, CheckBox checkBox, int position) {
	this.adapter = adapter;
	this.checkBox = checkBox;
	this.position = position;
    }

    public void onClick(View v) {
	if(checkBox.isChecked()) {
	    ((ActionItem)adapter.rows.get(position)).setDescription("on");
	} else {
	    ((ActionItem)adapter.rows.get(position)).setDescription("off");
	}
	// The title decides which setting to write, so these strings must match the titles given in
	// rebuildRows exactly; a title with no branch changes only the row.
	final String text = adapter.getRow(position).getTitle();
	if(text.equals("Bluetooth")) {
	    if(checkBox.isChecked()) {
		adapter.settings.setBluetooth("on");
	    } else {
		adapter.settings.setBluetooth("off");
	    }
	} else if(text.equals("WiFi")) {
	    if(checkBox.isChecked()) {
		adapter.settings.setWifi("on");
	    } else {
		adapter.settings.setWifi("off");
	    }
	} else if(text.equals("Data")) {
	    if(checkBox.isChecked()) {
		adapter.settings.setData("on");
	    } else {
		adapter.settings.setData("off");
	    }
	} else if(text.equals("Display Timeout")) {
	    if(checkBox.isChecked()) {
		adapter.settings.setTimeout("on");
	    } else {
		adapter.settings.setTimeout("off");
	    }
	} else if(text.equals("Auto Rotate")) {
	    if(checkBox.isChecked()) {
		adapter.settings.setAutoRotate("on");
	    } else {
		adapter.settings.setAutoRotate("off");
	    }
	} else if(text.equals("Auto Sync")) {
	    if(checkBox.isChecked()) {
		adapter.settings.setAutoSync("on");
	    } else {
		adapter.settings.setAutoSync("off");
	    }
	} else if(text.equals("Airplane Mode")) {
	    if(checkBox.isChecked()) {
		adapter.settings.setAirplaneMode("on");
	    } else {
		adapter.settings.setAirplaneMode("off");
	    }
	}

    }
}
