/*
 * Applies the fixed name "night" with the icon of the button given at construction, not the
 * clicked view, through the quick-action menu.
 */
package org.talratix.octo.quickaction;

import android.view.View;
import android.widget.ImageButton;

class NightProfileClickListener implements View.OnClickListener {

	final QuickActionMenu menu;
	final ImageButton button;

	NightProfileClickListener(QuickActionMenu quickActionMenu, ImageButton button) {
		this.menu = quickActionMenu;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		menu.applyProfile(button.getDrawable(), "night");
	}
}
