/*
 * When a search result is picked, looks up a Location for its text through
 * GeocodeTask.getLocation. It then moves the search marker there, zooms the camera to it, hides
 * the keyboard and shows the controls. If no location is found, nothing happens, and the keyboard
 * stays up.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.talratix.octo.map.geo.GeocodeTask;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	
	final MapsActivity activity;
	
	SearchResultClickListener(MapsActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long rowId) {

		String selection = (String) adapterView.getItemAtPosition(position);

		Location loc = GeocodeTask.getLocation(selection);

		if (loc != null) {

			LatLng newPos = new LatLng(loc.getLatitude(), loc.getLongitude());

			// The manager keeps a single search marker reference, which this call replaces.
			MapsActivity.markerManager.updateSearchMarker(newPos);
			
			// Each zoom level doubles the scale, so 14 shows four times more detail than 12.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(newPos, 14);
			MapsActivity.map.b(cameraUpdate);

			// hide keyboard and results
			InputMethodManager inputManager = (InputMethodManager)activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(
					activity.searchView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			activity.showControls();
		}
	}
}
