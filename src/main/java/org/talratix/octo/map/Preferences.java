/*
 * Settings screen for the map features. It is loaded from a preference layout and attaches click
 * and change listeners to the action icon, map service, location services, update interval and
 * accuracy entries. Before any listener is set, populateSummaryMaps fills two static lookup tables
 * that map each stored list value to its display text. onCreate then uses those tables to show the
 * current interval and accuracy as entry summaries.
 */
package org.talratix.octo.map;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.HashMap;

import org.talratix.octo.R;

public class Preferences extends PreferenceActivity
{
    /**
     * Static, so the tables outlive each activity instance. Refilling them puts the same keys
     * again, which replaces entries rather than duplicating them.
     */
    static HashMap intervalSummaries = new HashMap();
    static HashMap accuracySummaries = new HashMap();

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.map_preferences_layout);

        populateSummaryMaps();


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Preference actionIconPref = findPreference(this.getString(R.string.enable_action_icon_key));
        actionIconPref.setOnPreferenceClickListener(new ActionIconClickListener(this,this));

        Preference mapScheduler = findPreference(this.getString(R.string.enable_map_service_key));
        mapScheduler.setOnPreferenceChangeListener(new MapServiceToggleListener(this,this));

        Preference locServices = findPreference(this.getString(R.string.enable_loc_services_key));
        locServices.setOnPreferenceClickListener(new LocationSettingsPreferenceListener(this,this));

        ListPreference listPref = (ListPreference) findPreference(this.getString(R.string.map_service_interval_key));
        listPref.setOnPreferenceChangeListener(new ServiceIntervalChangeListener(this));
        String value = prefs.getString(this.getString(R.string.map_service_interval_key), "5 minutes");

        // The summary is found by the stored value itself. A value that is not a key of
        // intervalSummaries gives a null summary; this includes the fallback above if it is absent
        // from the resource array.
        listPref.setSummary((CharSequence)intervalSummaries.get(value));

        ListPreference accuracyPref = (ListPreference) findPreference(this.getString(R.string.location_accuracy_key));
        accuracyPref.setOnPreferenceChangeListener(new LocationAccuracyChangeListener(this));
        value = prefs.getString(this.getString(R.string.location_accuracy_key), "None");

        accuracyPref.setSummary((CharSequence)accuracySummaries.get(value));

    }

    private void populateSummaryMaps()
    {
        String[] values = this.getResources().getStringArray(R.array.map_service_interval_integer);
        String[] summaries = this.getResources().getStringArray(R.array.map_service_interval_string);

        // Pairs the two arrays by index, so entry i of the integer array maps to entry i of the
        // string array. The string array must have at least as many entries as the integer array.
        for (int i = 0; i < values.length; i++)
        {
            intervalSummaries.put(values[i], summaries[i]);
        }

        values = this.getResources().getStringArray(R.array.location_accuracy_integer);
        summaries = this.getResources().getStringArray(R.array.location_accuracy_string);

        for (int i = 0; i < values.length; i++)
        {
            accuracySummaries.put(values[i], summaries[i]);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
