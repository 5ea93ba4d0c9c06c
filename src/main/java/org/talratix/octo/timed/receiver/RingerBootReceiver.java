/*
 * Re-registers timed profile alarms after the device boots. Every broadcast first refreshes the
 * notification controller. Only BOOT_COMPLETED goes on to load the timed schedules. Each selected
 * schedule then either gets a daily repeating wake-up alarm aimed at RingerReceiver, carrying the
 * schedule as the "profile" extra, or, if it is a one-shot schedule whose date has passed, is
 * deselected in the database and in the notification. computeDelayMillis supplies the wait until
 * the next occurrence of the schedule's hour and minute.
 */
package org.talratix.octo.timed.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.talratix.octo.NotificationController;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.AlarmSchedule;
import org.talratix.octo.utils.AppUtils;
import org.talratix.octo.utils.OctoLog;

public class RingerBootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		NotificationController notificationController = NotificationController.getInstance(context);
		notificationController.refresh();
		
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			DatabaseHelper database = new DatabaseHelper(context);
			
			ArrayList<AlarmSchedule> timedProfiles = database.getTimedList();
			AlarmSchedule alarm = null;
			Iterator<AlarmSchedule> iterator = timedProfiles.iterator();
			AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
			Calendar today = Calendar.getInstance();
			// Seconds and milliseconds are zeroed so the passed-date test below compares whole
			// minutes.
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			
			while(iterator.hasNext()){
				alarm = iterator.next();
				if(alarm.isSelected()){
					int hour = alarm.getHour();
					int minute = alarm.getMinute();
					String midday = alarm.getMidday();
					String[] daySelected = alarm.getDaySelected();
					final Integer identifier = alarm.getIdentifier();					
					Intent messaging = new Intent(context, RingerReceiver.class);
					messaging.putExtra("profile", alarm);
					
					int twentyFourHour = AppUtils.toTwentyFourHour(hour, midday);
				
					// dateOfExecution is used only by the one-shot test: a schedule with no day
					// selected whose date is before the current minute is deselected and skipped
					// rather than rescheduled.
					Calendar dateOfExecution = alarm.getDateOfExecution();
					
					//one-shot type of alarm
					if(AppUtils.isAllNull(daySelected) && today.after(dateOfExecution)){
						OctoLog.info("OctoLogTag", "Ring boot receiver - alarm [" + identifier + "] has passed [" 
								+ dateOfExecution.getTime() + "], deactivating the alarm.");
						database.updateTimedSelected(identifier, false);
						notificationController.unselectTimedProfile();
						continue;						
					}				
					
					Calendar calendar = Calendar.getInstance();
					Long delay = computeDelayMillis(calendar.get(Calendar.HOUR_OF_DAY), 
							calendar.get(Calendar.MINUTE), twentyFourHour, minute);
					// The current second is subtracted so the alarm lands on the start of the
					// target minute. Example: at 22:30:45 with a target of 06:15 the delay is 7 h
					// 45 min, and now + 7 h 45 min - 45 s is 06:15:00 the next day; the current
					// milliseconds are kept.
					Long execution = delay + calendar.getTimeInMillis() - (calendar.get(Calendar.SECOND) * 1000);
					
				    // The schedule identifier is the request code, so each schedule owns one
				    // PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of an existing
				    // one with this schedule.
				    PendingIntent sender = PendingIntent.getBroadcast(context,
					          identifier, messaging, PendingIntent.FLAG_UPDATE_CURRENT);

				    // Repeating alarms fire daily, and RingerReceiver decides whether today is a
				    // selected day.
				    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
				    		execution,
				    		AlarmManager.INTERVAL_DAY,
				    		sender);
				    
				    OctoLog.info("OctoLogTag", "Ring boot receiver - Setting alarm for indentifier[" + identifier + "] with [" + execution + "] milliseconds from now.");
				}
			}
			
			database.close();
			database = null;
		}
	}
	
	/**
	 * Returns the milliseconds from hour:minute (now) forward to hourOfDay:minuteOfHour (target),
	 * wrapping past midnight. The result is always below one day, and equal times give 0.
	 */
	private static Long computeDelayMillis(int hour, int minute, int hourOfDay, int minuteOfHour) {
		Long delay = 0l;				
		if(hourOfDay < hour){
			hourOfDay = 24 - (hour - hourOfDay);
		} else{
			hourOfDay = hourOfDay - hour;
		}		
		
		hour = hourOfDay;
		
		if(minuteOfHour < minute){
			minuteOfHour = 60 - minute + minuteOfHour;
			// Borrows an hour for the minutes, and an hour difference of 0 wraps to 23. Example:
			// at 10:30 with a target of 10:05 the hour difference is 0, the minutes become 35 and
			// the hour goes to -1, then 23, for a delay of 23 h 35 min.
			hour--;
			
			if(hour < 0){
				hour = 23;
			}
		} else{
			minuteOfHour = minuteOfHour - minute;
		}
		
		// int arithmetic is enough here, because the largest result, 23 h 59 min, is 86,340,000
		// ms.
		delay = Long.valueOf((hour*60*60*1000) + (minuteOfHour*60*1000));
		return delay;
	}

}
