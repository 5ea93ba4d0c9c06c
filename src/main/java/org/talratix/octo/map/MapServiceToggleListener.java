/*
 * Handles the map-service on/off preference. It saves the new state straight away and refreshes
 * the notification controller. It then schedules the location service using the saved interval, or
 * cancels it.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.talratix.octo.NotificationController;
import org.talratix.octo.R;

class MapServiceToggleListener implements Preference.OnPreferenceChangeListener {

	final Preferences preferences;
	final Context context;
	
	MapServiceToggleListener(Preferences preferences, Context context) {
		this.preferences = preferences;
		this.context = context;
	}
	
    public boolean onPreferenceChange(Preference preference, Object newValue) {
    	
    	NotificationController notificationController = NotificationController.getInstance(context);
    	// Stored now, as the preference stores it only after this returns, so the refresh counts
    	// the map profiles by the new state.
    	PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(preference.getKey(), (Boolean)newValue).commit();
    	notificationController.refresh();

    	// newValue is cast to Boolean, so this listener suits only two-state preferences.
    	boolean isToggled = ((Boolean)newValue).booleanValue();
    	
    	if (isToggled) {
    		
    		// "300000" is used when no interval has been saved; the stored value must parse as an
    		// int or parseInt throws NumberFormatException.
    		String delay = PreferenceManager.getDefaultSharedPreferences(context)
    				.getString(preferences.getString(R.string.map_service_interval_key), 
    						"300000");
    		
            MapsActivity.scheduleLocationService(Integer.parseInt(delay), true);
    	} else {
    		MapsActivity.cancelLocationService();
    	}

        // True lets the preference save the value as well; it matches what was already committed
        // above.
        return true;
    }
}
