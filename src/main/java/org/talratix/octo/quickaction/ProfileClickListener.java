/*
 * Shared by several image buttons. Each click passes on the clicked button's icon and the name
 * that profileNameFor maps from its id.
 */
package org.talratix.octo.quickaction;

import android.view.View;
import android.widget.ImageButton;

class ProfileClickListener implements View.OnClickListener {

	final QuickActionMenu menu;

	ProfileClickListener(QuickActionMenu quickActionMenu) {
		this.menu = quickActionMenu;
	}

	@Override
	public void onClick(View view) {
		menu.applyProfile(((ImageButton) view).getDrawable(), menu.profileNameFor(view));
	}
}
