/*
 * Updates the location-accuracy list preference's summary to the text for the newly chosen value.
 */
package org.talratix.octo.map;

import android.preference.ListPreference;
import android.preference.Preference;

import org.talratix.octo.R;

class LocationAccuracyChangeListener implements Preference.OnPreferenceChangeListener {

	final Preferences preferences;
	
	LocationAccuracyChangeListener(Preferences preferences) {
		this.preferences = preferences;
	}
	
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        ListPreference pref = (ListPreference)preferences.findPreference(preferences.getString(R.string.location_accuracy_key));
        // The summary is looked up by the new value's string form in
        // Preferences.accuracySummaries.
        pref.setSummary((String)Preferences.accuracySummaries.get(newValue.toString()));
        
        // Returning true lets the preference store the new value.
        return true;
    }
}
