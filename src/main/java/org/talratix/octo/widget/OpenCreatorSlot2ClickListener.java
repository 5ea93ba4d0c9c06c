/*
 * Starts the SchedulerWidgetCreator activity from the viewer's application context. It puts slot
 * number 2 into the "identifier" extra.
 */
package org.talratix.octo.widget;

import android.content.Intent;
import android.view.View;

class OpenCreatorSlot2ClickListener implements View.OnClickListener {
    final SchedulerWidgetViewer viewer; 

	OpenCreatorSlot2ClickListener(SchedulerWidgetViewer schedulerWidgetViewer) {
		this.viewer=schedulerWidgetViewer;
	}

	public void onClick(View v) {
		Intent i = new Intent(viewer.getApplicationContext(), SchedulerWidgetCreator.class);
		i.putExtra("identifier", 2);
		viewer.startActivity(i); 		
	}

}
