/*
 * Clicking shows a quick action menu anchored to the viewer's first profile button. It passes slot
 * number 1 and index 0 of the viewer's profiles, which onStart must have loaded.
 */
package org.talratix.octo.widget;

import android.view.View;

import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.quickaction.QuickActionMenu;

class ApplyProfile1ClickListener implements View.OnClickListener {
    final SchedulerWidgetViewer viewer;

	ApplyProfile1ClickListener(SchedulerWidgetViewer schedulerWidgetViewer) {
		this.viewer=schedulerWidgetViewer;
	}

	public void onClick(View v) {
      QuickActionMenu menu = new QuickActionMenu(viewer.profileButton1, 1, viewer,(ProfileSettings) viewer.profiles.get(0));
      menu.show();
	}


}
