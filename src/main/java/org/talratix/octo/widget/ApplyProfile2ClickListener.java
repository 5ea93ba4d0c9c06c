/*
 * Clicking shows a quick action menu anchored to the viewer's second profile button. It passes
 * slot number 2 and index 1 of the viewer's profiles, which onStart must have loaded.
 */
package org.talratix.octo.widget;

import android.view.View;

import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.quickaction.QuickActionMenu;

class ApplyProfile2ClickListener implements View.OnClickListener {
    final SchedulerWidgetViewer viewer; 

	ApplyProfile2ClickListener(SchedulerWidgetViewer schedulerWidgetViewer) {
		this.viewer=schedulerWidgetViewer;
	}

	public void onClick(View v) {
      QuickActionMenu menu = new QuickActionMenu(viewer.profileButton2, 2, viewer,(ProfileSettings) viewer.profiles.get(1));
      menu.show();
	}

}
