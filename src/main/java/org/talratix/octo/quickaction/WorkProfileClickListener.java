/*
 * Applies the fixed name "work" with the icon of the button given at construction, not the clicked
 * view, through the quick-action menu.
 */
package org.talratix.octo.quickaction;

import android.view.View;
import android.widget.ImageButton;

class WorkProfileClickListener implements View.OnClickListener {

	final QuickActionMenu menu;
	final ImageButton button;

	WorkProfileClickListener(QuickActionMenu quickActionMenu, ImageButton button) {
		this.menu = quickActionMenu;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		menu.applyProfile(button.getDrawable(), "work");
	}
}
