/*
 * Add button of the viewer: opens the create-schedule screen through the viewer.
 */
package org.talratix.octo.timed;

import android.view.View;

class ViewerAddClickListener implements View.OnClickListener {

    final SchedulerTimedViewer viewer;

    ViewerAddClickListener(SchedulerTimedViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        viewer.openCreateSchedule();
    }
}
