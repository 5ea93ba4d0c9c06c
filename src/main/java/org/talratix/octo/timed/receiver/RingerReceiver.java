/*
 * Handles each firing of a timed schedule's alarm. The schedule arrives as the serialized
 * "profile" extra. A one-shot schedule (no day selected) is first cancelled and deselected, then
 * the profile is applied if today is a selected day or the schedule is one-shot. A missing extra
 * or any other exception is caught by the outer handler and logged.
 */
package org.talratix.octo.timed.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.talratix.octo.NotificationController;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.AlarmSchedule;
import org.talratix.octo.timed.SchedulerTimedViewer;
import org.talratix.octo.utils.AppUtils;
import org.talratix.octo.utils.OctoLog;
import org.talratix.octo.utils.ProfileApplier;

/**
 * 
 * Receives alarm notifications and executes profile based on the alarm schedule
 *
 */
public class RingerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			AlarmSchedule alarmSchedule = (AlarmSchedule)intent.getExtras().getSerializable("profile");
			OctoLog.info("OctoLogTag", "Received timed alarm - received alarm for identifier [" + alarmSchedule.getIdentifier() + "]");
			
			String[] alarmScheduleSelect = alarmSchedule.getDaySelected();
			// After rotation the array is indexed by DAY_OF_WEEK - 1, so index 0 is read on
			// Sundays (Calendar.SUNDAY is 1) and index 6 on Saturdays.
			alarmScheduleSelect = AppUtils.rotateRight(alarmScheduleSelect);
			
			//handle timed - one shot alarms
			handleTimedAlarm(context, alarmSchedule);
			
			//apply the profile when today is selected or the alarm is one-shot
			if(alarmScheduleSelect[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] != null
					|| (AppUtils.isAllNull(alarmScheduleSelect))){
				ProfileApplier profileApplier = new ProfileApplier(context);
				profileApplier.applyProfile(alarmSchedule);
			}
		} catch(Exception e){
			// Any failure ends the broadcast here; a repeating alarm stays registered and fires
			// again on its next interval.
			OctoLog.error("OctoLogTag", "Received timed alarm - error after receiving alarm", e);
		}
	}	 
	
	/**
	 * Acts only on one-shot schedules. It runs before the profile is applied, and its own errors
	 * are caught inside, so a failed deactivation does not stop the profile from being applied.
	 */
	private void handleTimedAlarm(Context context, AlarmSchedule alarmSchedule){
		String[] alarmScheduleSelect = alarmSchedule.getDaySelected();
		final Integer alarmSchedIdentifier = alarmSchedule.getIdentifier();
		
		if(AppUtils.isAllNull(alarmScheduleSelect)){
			AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
			Intent messaging = new Intent(context, RingerReceiver.class);
			
			// This intent carries no extra, yet it matches the alarm registered with the "profile"
			// extra, because PendingIntent matching ignores extras; with the same request code,
			// cancel removes that alarm.
			final PendingIntent sender = PendingIntent.getBroadcast(context,
					alarmSchedIdentifier, messaging, PendingIntent.FLAG_UPDATE_CURRENT);			
		
			alarmManager.cancel(sender);		
			
			try{
				// When the timed viewer is showing, the broadcast carries the identifier so the
				// screen can clear its checkmark. Otherwise the database flag and the notification
				// are updated here directly.
				if(SchedulerTimedViewer.isVisible()){
					OctoLog.info("OctoLogTag", "Received timed alarm - broadcast to updated the selected checkmark is registered");
					
					Intent callback = new Intent();
					callback.setAction("org.kenepa.scheduler.timed.updateui");
					callback.putExtra("identifier", alarmSchedIdentifier);
					context.getApplicationContext().sendBroadcast(callback);
				} else{
					OctoLog.info("OctoLogTag", "Received timed alarm - broadcast to updated the selected checkmark is un-registered");
					
					DatabaseHelper database = new DatabaseHelper(context);
					database.updateTimedSelected(alarmSchedIdentifier, false);
					database = null;
					
					NotificationController notificationController = NotificationController.getInstance(context);
					notificationController.unselectTimedProfile();
				}
			} catch(Exception e){
				OctoLog.error("OctoLogTag", "Received timed alarm - error while deactivating alarm", e);
			}
		}		
	}
}
