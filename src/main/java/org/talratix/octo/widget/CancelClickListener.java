/*
 * Finishes the creator's activity without writing the in-memory profile to the database.
 */
package org.talratix.octo.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SchedulerWidgetCreator creator; 

	CancelClickListener(SchedulerWidgetCreator schedulerWidgetCreator) {
		this.creator=schedulerWidgetCreator;
	}

	public void onClick(View v) {
		creator.activity.finish();		
	}

}
