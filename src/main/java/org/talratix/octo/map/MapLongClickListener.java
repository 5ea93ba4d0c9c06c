/*
 * Takes the pressed LatLng through a and turns it into a new map profile request. It first drops
 * any selected profile, which is deleted by its list index unless a profile is in progress.
 */
package org.talratix.octo.map;

import com.google.android.gms.maps.model.LatLng;

import org.talratix.octo.profile.GeoFenceProfile;

class MapLongClickListener implements com.google.android.gms.maps.h {
	
	final MapsActivity activity;
	
	MapLongClickListener(MapsActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public void a(LatLng location) {

		// With a profile selected, a long press drops the selection and deletes that profile unless
		// inProgress is set. Either way a new profile is then requested at the pressed location.
		if(MapsActivity.markerManager.getSelectedProfile() != null) {

			GeoFenceProfile profile = MapsActivity.markerManager.getSelectedProfile();
			// The position is read before the selection is cleared, because the profile comes from
			// the selection.
			int position = MapsActivity.markerManager.indexOfProfileId(profile.getIdentifier());

			// Clear the selected profile first.
			MapsActivity.markerManager.clearSelectedProfile();

			// Delete the profile unless one is still in progress.
			if(!MapsActivity.markerManager.isInProgress())
				MapsActivity.markerManager.deleteProfile(position);

			// This runs whether or not the delete happened, so the in-progress flag never outlives
			// a long press on a selected profile.
			MapsActivity.markerManager.clearInProgress();

			MapsActivity.requestProfileAt(activity, location);

		} else {
			MapsActivity.requestProfileAt(activity, location);
		}	
	}
}
