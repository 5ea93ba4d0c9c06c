/*
 * Clicking shows a quick action menu anchored to the viewer's third profile button. It passes slot
 * number 3 and index 2 of the viewer's profiles, which onStart must have loaded.
 */
package org.talratix.octo.widget;

import android.view.View;

import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.quickaction.QuickActionMenu;

class ApplyProfile3ClickListener implements View.OnClickListener {
    final SchedulerWidgetViewer viewer; 

	ApplyProfile3ClickListener(SchedulerWidgetViewer schedulerWidgetViewer) {
		this.viewer=schedulerWidgetViewer;
	}

	public void onClick(View v) {
      QuickActionMenu menu = new QuickActionMenu(viewer.profileButton3, 3, viewer,(ProfileSettings) viewer.profiles.get(2));
      menu.show();
	}

}
