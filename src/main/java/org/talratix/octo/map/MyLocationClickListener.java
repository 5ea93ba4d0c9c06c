/*
 * Restarts location updates with the centre-on-next-fix flag set, so the flag is already in place
 * when the new updates begin.
 */
package org.talratix.octo.map;

import android.view.View;

class MyLocationClickListener implements View.OnClickListener {
	
	final MapsActivity activity;

	MyLocationClickListener(MapsActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		// Stops updates, marks the next fix for centering, then restarts updates in that order.
		activity.locationController.stopUpdates();
		activity.locationController.setCenterOnNextFix(true);
		activity.locationController.startUpdates();
	}

}
