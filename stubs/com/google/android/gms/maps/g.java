/*
 * Stand-in for Google Play services' listener for a click on the map (shrunk name g).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface g {
	void a(LatLng point);
}
