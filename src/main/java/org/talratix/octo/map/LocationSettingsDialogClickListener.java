/*
 * Click handler that opens the system location-source settings screen through the given context,
 * then dismisses the message dialog.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.talratix.octo.gui.MessageDialog;

final class LocationSettingsDialogClickListener implements View.OnClickListener {

	final Context context;
	final MessageDialog dialog;
	
	LocationSettingsDialogClickListener(Context context, MessageDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
    	Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    	context.startActivity(intent);
    	// Dismissing after the launch means the dialog is gone when the user comes back from
    	// settings.
    	dialog.dismiss();
    }
}
