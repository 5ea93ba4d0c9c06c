/*
 * Starts a one-shot location request each time the alarm set by GetLocationBootReceiver fires,
 * logging before and after the request is started.
 */
package org.talratix.octo.map.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.talratix.octo.map.geo.UserLocationManager;
import org.talratix.octo.utils.OctoLog;

public class GetLocationReceiver extends BroadcastReceiver
{
	 @Override
     public void onReceive(Context context, Intent intent) 
	 {
		 OctoLog.info("OctoLogTag", "Service Location receiver - broadcast received");
		 
		 UserLocationManager userLocationManager = new UserLocationManager(context, null, false);
		 // Update and fastest intervals of one second, combined with stop-after-fix, ask for a
		 // quick single fix rather than a continuous stream.
		 userLocationManager.setUpdateInterval(1*1000);
		 userLocationManager.setFastestInterval(1*1000);
         userLocationManager.setStopAfterFix(true);
		 userLocationManager.startUpdates();
		 
	     OctoLog.info("OctoLogTag", "Service Location receiver - broadcast finishing");
     }
}
