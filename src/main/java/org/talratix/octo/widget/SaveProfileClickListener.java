/*
 * Writes the creator's profile under its profile id, closes the helper, then finishes the
 * activity. An SQLException is not caught here, so close and finish are then skipped.
 */
package org.talratix.octo.widget;

import android.view.View;

import org.talratix.octo.database.DatabaseHelper;

class SaveProfileClickListener implements View.OnClickListener {
    final SchedulerWidgetCreator creator; 
    

	SaveProfileClickListener(SchedulerWidgetCreator schedulerWidgetCreator) {
		this.creator=schedulerWidgetCreator;
	}

	public void onClick(View v) {
		DatabaseHelper db= new DatabaseHelper(creator.activity);
		db.updateWidgetProfile(creator.profileId, creator.profile);
		db.close();
		creator.activity.finish();		
	}

}
