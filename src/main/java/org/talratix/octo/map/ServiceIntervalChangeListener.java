/*
 * Refreshes the interval list preference's summary and reschedules the location service with the
 * newly chosen interval.
 */
package org.talratix.octo.map;

import android.preference.ListPreference;
import android.preference.Preference;

import org.talratix.octo.R;

class ServiceIntervalChangeListener implements Preference.OnPreferenceChangeListener {

	final Preferences preferences;
	
	ServiceIntervalChangeListener(Preferences preferences) {
		this.preferences = preferences;
	}
    public boolean onPreferenceChange(Preference preference, Object newValue) {
    	
        ListPreference pref = (ListPreference)preferences.findPreference(preferences.getString(R.string.map_service_interval_key));
        // The summary is looked up by the new value's string form in
        // Preferences.intervalSummaries.
        pref.setSummary((String)Preferences.intervalSummaries.get(newValue.toString()));
        
        // The new value must parse as an int, or parseInt throws NumberFormatException.
        // Rescheduling happens before the preference stores the value.
        MapsActivity.scheduleLocationService(Integer.parseInt(newValue.toString()), false);
        
        return true;
    }
}
