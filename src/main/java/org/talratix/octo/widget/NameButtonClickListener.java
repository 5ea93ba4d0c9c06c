/*
 * Builds a new QuickActionMenu on every click. It reads the creator's profile id, activity and
 * profile at click time, so it always uses the creator's current fields.
 */
package org.talratix.octo.widget;

import android.view.View;
import android.widget.ImageButton;

import org.talratix.octo.quickaction.QuickActionMenu;

/**
 * Opens the quick action menu anchored on the given button, using the creator's slot id and
 * profile.
 */
class NameButtonClickListener implements View.OnClickListener {
	final SchedulerWidgetCreator creator;
	final ImageButton button;

	NameButtonClickListener(SchedulerWidgetCreator schedulerWidgetCreator, ImageButton button) {
		this.creator = schedulerWidgetCreator;
		this.button = button;
	}

	public void onClick(View v) {
      QuickActionMenu actionMenu = new QuickActionMenu(button,creator.profileId,creator.activity,creator.profile);
      actionMenu.show();
	}

}
