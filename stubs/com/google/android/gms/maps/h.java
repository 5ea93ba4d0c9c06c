/*
 * Stand-in for Google Play services' listener for a long click on the map (shrunk name h).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface h {
	void a(LatLng point);
}
