/*
 * Routes a marker click by the string from marker.c(). "user" returns false, which lets the map's
 * default click handling run. "search" starts a new profile at the search location. Any other
 * value is parsed as a profile identifier and opens that profile's dialog.
 */
package org.talratix.octo.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.GeoPoint;

import org.talratix.octo.profile.GeoFenceProfile;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final ProfileOverlayManager owner;

    MarkerClickListener(ProfileOverlayManager owner) {

        this.owner = owner;

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        boolean consumeEvent = true;

        if("user".equals(marker.c()))
            consumeEvent = false;

        else if("search".equals(marker.c())) {

            LatLng searchLocation = owner.getSearchLocation();

            // GeoPoint holds microdegrees, so a latitude of 48.137 becomes 48137000.
            GeoPoint location = new GeoPoint((int)(searchLocation.latitude*1E6), (int)(searchLocation.longitude*1E6));

            owner.showProfileOverlay(location, true);

        } else {

            int position = owner.indexOfProfileId(Integer.parseInt(marker.c()));

            // A dialog opens only when no profile is selected, so a click while one is being
            // edited is consumed and does nothing.
            if (owner.selectedProfile == null) {

                owner.selectedProfile = (GeoFenceProfile) owner.profiles.get(position);
                owner.copyStoredEnabled(owner.selectedProfile);
                owner.showProfileDialog(position, null);
            }

        }

        return consumeEvent;
    }
}
