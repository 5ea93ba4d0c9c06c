/*
 * Cancel button of the schedule creation screen: stores RESULT_CANCELED in the screen's resultCode
 * field, then finishes it without saving.
 */
package org.talratix.octo.timed;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final SchedulerTimedCreation creation;

    CancelClickListener(SchedulerTimedCreation creation) {
        this.creation = creation;
    }

    @Override
    public void onClick(View v) {
        creation.resultCode = Activity.RESULT_CANCELED;
        creation.finish();
    }
}
