/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationListener. It is an
 * android.location.LocationListener, so LocationClient hands it to Android's location service as it is.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Play services' own listener does not extend Android's.
 */
public interface LocationListener extends android.location.LocationListener {
	void onLocationChanged(Location location);
}
