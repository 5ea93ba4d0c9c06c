/*
 * Re-arms the periodic location broadcast when this receiver fires: it reads an interval and an
 * on/off switch from the default shared preferences and, if enabled, schedules a repeating wake-up
 * alarm that broadcasts to GetLocationReceiver.
 */
package org.talratix.octo.map.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.talratix.octo.R;

public class GetLocationBootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{ 
        SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        // The interval is stored as a string of milliseconds and defaults to "300000" (five
        // minutes); parseInt throws NumberFormatException if the stored text is not a whole
        // number.
        String intervalString = settingsPreferences.getString(context.getString(R.string.map_service_interval_key), "300000");
        int intervalMilliseconds = Integer.parseInt(intervalString);
        
        if (settingsPreferences.getBoolean(context.getString(R.string.enable_map_service_key), true))
        {
            Intent gpsIntent = new Intent(context, GetLocationReceiver.class);
            
            // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each run,
            // so the cancel below matches any alarm set earlier.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, gpsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                  
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // The first trigger is the current time, so a location fix is requested right away and
            // then every intervalMilliseconds.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), intervalMilliseconds, pendingIntent);
        }
    }
}
