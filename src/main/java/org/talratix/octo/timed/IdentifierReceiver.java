/*
 * Broadcast receiver that deactivates, through the viewer's list adapter, the schedule whose
 * identifier arrives in the "identifier" extra.
 */
package org.talratix.octo.timed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IdentifierReceiver extends BroadcastReceiver {

    final SchedulerTimedViewer viewer;

    IdentifierReceiver(SchedulerTimedViewer viewer) {
        super();
        this.viewer = viewer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(
                "identifier", -1);

        // -1 is the default when the extra is absent, and such broadcasts are ignored.
        if (id != -1) {
            // Deactivate the profile with the received identifier
            viewer.profileAdapter.deactivateProfile(id);
        }
    }
}
