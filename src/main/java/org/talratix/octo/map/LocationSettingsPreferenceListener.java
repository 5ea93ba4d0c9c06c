/*
 * Preference click handler that opens the system location-source settings screen through the given
 * context.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;

class LocationSettingsPreferenceListener implements Preference.OnPreferenceClickListener {
	
	final Preferences preferences;
	final Context context;
	
	LocationSettingsPreferenceListener(Preferences preferences, Context context) {
		this.preferences = preferences;
		this.context = context;
	}
	
    public boolean onPreferenceClick(Preference preference) {
    	
    	Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    	context.startActivity(intent);
    	
    	// True marks the click as handled, so the preference does no default click handling.
    	return true;
    }
}
