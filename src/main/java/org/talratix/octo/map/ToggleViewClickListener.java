/*
 * Switches the maps screen between its views. Unlike RadiusClickListener, it gives toggleView no
 * coordinates.
 */
package org.talratix.octo.map;

import android.view.View;

class ToggleViewClickListener implements View.OnClickListener {
	
	final MapsActivity activity;

	ToggleViewClickListener(MapsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
        // Both toggleView arguments are passed as null.
        activity.toggleView(null, null);
	}

}
