/*
 * Preference click handler that asks the shared notification controller to update its icon. The
 * controller is fetched on each click from the stored context, and the handler ignores which
 * preference was clicked.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.preference.Preference;

import org.talratix.octo.NotificationController;

class ActionIconClickListener implements Preference.OnPreferenceClickListener {

	final Preferences preferences;
	final Context context;
	
	ActionIconClickListener(Preferences preferences, Context context) {
		this.preferences = preferences;
		this.context = context;
	}
	
    /**
     * Refreshes the notification icon on every click. Returning true marks the click as handled.
     */
    public boolean onPreferenceClick(Preference preference) {
    	
    	NotificationController.getInstance(context).updateIcon();
        
        return true;
    }
}
