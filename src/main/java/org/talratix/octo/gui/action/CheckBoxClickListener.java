/*
 * Lets a click on the surrounding row panel act as a click on its checkbox, which toggles the box
 * and runs the box's own click listener.
 */
package org.talratix.octo.gui.action;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

class CheckBoxClickListener implements OnClickListener {
    final ActionListAdapter adapter;
    final CheckBox checkBox;
    CheckBoxClickListener(ActionListAdapter adapter, CheckBox checkBox) {
	this.adapter = adapter;
	this.checkBox = checkBox;
    }

    public void onClick(View v) {
	checkBox.performClick();
    }
}
