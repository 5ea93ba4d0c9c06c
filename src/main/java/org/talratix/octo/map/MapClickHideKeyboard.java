/*
 * Hides the soft keyboard tied to the activity's search view and shows the activity's controls
 * again each time a(LatLng) is called; the point is not used.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;

class MapClickHideKeyboard implements com.google.android.gms.maps.g {
	
	final MapsActivity activity;

	MapClickHideKeyboard(MapsActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public void a(LatLng point) {
		
		InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(activity.searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        activity.showControls();
		
	}

}
