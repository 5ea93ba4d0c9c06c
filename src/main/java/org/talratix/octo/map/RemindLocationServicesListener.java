/*
 * Saves the checkbox state to the default shared preferences as the inverse value under the
 * remind-location-services key.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import org.talratix.octo.R;

final class RemindLocationServicesListener implements CompoundButton.OnCheckedChangeListener {

	final Context context;
	
	RemindLocationServicesListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				context).edit();
		// The value is inverted: checking the box stores false and unchecking stores true.
		editor.putBoolean(context.getString(R.string.remind_loc_services_key), !isChecked);
		// commit writes the value synchronously before the handler returns.
		editor.commit();
    }

}
