/*
 * Accepting the licence stores "eula_accepted" as "1" in the shared database metadata, and turns
 * the map service on. It then starts the walkthrough activity and hides the dialog through the
 * activity's location client.
 */
package org.talratix.octo.map;

import android.content.Intent;
import android.view.View;

import org.talratix.octo.walkthrough.SlidePageFragmentAcitivity;

class EulaAcceptClickListener implements View.OnClickListener {

	final MapsActivity activity;

	EulaAcceptClickListener(MapsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		MapsActivity.database.updateMetaData("eula_accepted", "1");
		activity.setMapServiceEnabled(true);

		Intent i = new Intent(activity.getBaseContext(), SlidePageFragmentAcitivity.class);
		// The result comes back to the activity's onActivityResult under helperRequestCode.
		activity.startActivityForResult(i, activity.helperRequestCode);

		activity.locationClient.hideDialog();
	}
}
