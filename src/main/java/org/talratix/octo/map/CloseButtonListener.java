/*
 * Closes the map activity when the view this listener is attached to is clicked.
 */
package org.talratix.octo.map;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

	final MapsActivity activity;
	
	CloseButtonListener(MapsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
