/*
 * Clicking shows a quick action menu anchored to the viewer's fourth profile button. It passes
 * slot number 4 and index 3 of the viewer's profiles, which onStart must have loaded.
 */
package org.talratix.octo.widget;

import android.view.View;

import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.quickaction.QuickActionMenu;

class ApplyProfile4ClickListener implements View.OnClickListener {
    final SchedulerWidgetViewer viewer; 

	ApplyProfile4ClickListener(SchedulerWidgetViewer schedulerWidgetViewer) {
		this.viewer=schedulerWidgetViewer;
	}

	public void onClick(View v) {
      QuickActionMenu menu = new QuickActionMenu(viewer.profileButton4, 4, viewer,(ProfileSettings) viewer.profiles.get(3));
      menu.show();
	}

}
