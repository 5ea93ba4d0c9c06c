/*
 * Moves the map to the stored location of the profile in the clicked row.
 */
package org.talratix.octo.map;

import android.view.View;

import com.google.android.maps.GeoPoint;

import org.talratix.octo.profile.GeoFenceProfile;

class GoToLocationClickListener implements View.OnClickListener {
	
	final MapProfileListAdapter adapter;
	final int groupPosition;
	
	GoToLocationClickListener(MapProfileListAdapter adapter, int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}
	
	@Override
    public void onClick(View v) {
        GeoFenceProfile profile = adapter.getProfile(groupPosition);
        GeoPoint location = profile.getLocation();
        // The GeoPoint holds microdegrees, e.g. 51.5 degrees is 51500000, and these values are
        // passed on unconverted.
        adapter.activity.toggleView(location.getLatitudeE6(), location.getLongitudeE6());
    }
}
