/*
 * Keeps the status-bar icon (notification id 1) in step with two counts: active timed profiles and
 * active map profiles. Both counts are loaded from the database's "timed" and "map" metadata when
 * a controller is built, and are written back after each change. Callers report additions,
 * removals and clears. Each call adjusts the matching count, stores it, then posts, cancels or
 * leaves the notification depending on the action-icon and map-service preferences. Map profiles
 * count only while the map-service preference is on, and that preference defaults to true.
 */
package org.talratix.octo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.utils.OctoLog;

public class NotificationController {

	private static volatile NotificationController instance = null;
	private NotificationManager notificationManager;
	/**
	 * In-memory copies of the "timed" and "map" metadata values. The increment and decrement
	 * helpers and the clear methods write each new value back to the database.
	 */
	private int timedProfiles = 0;
	private int mapProfiles = 0;
	/**
	 * One builder shared by every post. Only its content text changes between builds, so the icon,
	 * title, time and tap action set in the constructor stay fixed.
	 */
	private NotificationCompat.Builder builder;
	private Context context;
	private SharedPreferences preferences;

	public NotificationController(final Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context, SchedulerTabActivity.class);

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		// Both metadata values must parse as decimal integers; otherwise parseInt throws
		// NumberFormatException and construction fails.
		timedProfiles = Integer.parseInt(dbHelper.getMetaData("timed"));
		mapProfiles = Integer.parseInt(dbHelper.getMetaData("map"));
		dbHelper.close();

		builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.bar_notif_icon).setContentTitle(context.getString(R.string.app_name)).setWhen(0L).setDefaults(Notification.FLAG_NO_CLEAR);
		builder.setAutoCancel(false);

		// Tapping opens SchedulerTabActivity on top of the parent activities declared for it.
		// FLAG_UPDATE_CURRENT reuses a matching pending intent with request code 0 and replaces
		// its extras.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(SchedulerTabActivity.class);
		stackBuilder.addNextIntent(notificationIntent);
		builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Returns the stored instance when one is set. Otherwise it builds a new controller, which
	 * reloads both counts from the database.
	 */
	public static NotificationController getInstance(Context context) {
		if (instance == null) {
			return new NotificationController(context);
		} else {
			return instance;
		}
	}

	/**
	 * Posts, updates or cancels only while the action-icon preference is on; unlike updateIcon, it
	 * never cancels when the preference is off.
	 */
	public void refresh() {
		if (preferences.getBoolean(context.getString(R.string.enable_action_icon_key), false)) {
			updateNotification();
		}
	}

	/**
	 * With the preference on, the counts decide between posting and cancelling. With it off, the
	 * icon is removed whatever the counts.
	 */
	public void updateIcon() {
		if (preferences.getBoolean(context.getString(R.string.enable_action_icon_key), false)) {
			updateNotification();
		} else {
			notificationManager.cancel(1);
		}
	}

	/**
	 * Example: timed 0, map 2 and map service off give false and false, so the icon is cancelled.
	 * Timed 1 alone is enough to post it.
	 */
	private void updateNotification() {
		boolean hasActiveTimedProfiles = hasTimedProfiles();
		boolean hasActiveMapProfiles = hasMapProfiles();

		if (hasActiveTimedProfiles || hasActiveMapProfiles) {
			notificationManager.notify(1, buildNotification());
		} else {
			notificationManager.cancel(1);
		}
	}

	/**
	 * Posts without checking the counts, since the increment has just made the timed count at
	 * least one when it started at zero.
	 */
	public void addTimedProfile() {
		incrementTimedProfiles();
		OctoLog.info("OctoLogTag", "Notification Manager - adding one more timed profile: " + timedProfiles);
		if (preferences.getBoolean(context.getString(R.string.enable_action_icon_key), false)) {
			notificationManager.notify(1, buildNotification());
		}
	}

	/**
	 * Unlike addTimedProfile, this cancels the icon when the decrement leaves no active timed or
	 * map profiles.
	 */
	public void unselectTimedProfile() {
		decrementTimedProfiles();
		OctoLog.info("OctoLogTag", "Notification Manager - unselecting timed profile: " + timedProfiles);
		if (preferences.getBoolean(context.getString(R.string.enable_action_icon_key), false)) {
			if (hasTimedProfiles() || hasMapProfiles() || !preferences.getBoolean(context.getString(R.string.enable_action_icon_key), false)) {
				notificationManager.notify(1, buildNotification());
			} else {
				notificationManager.cancel(1);
			}
		}
	}

	/**
	 * Passing false skips the count change and only refreshes the icon from the current counts.
	 */
	public void removeTimedProfile(boolean decrementEntry) {
		if (decrementEntry) {
			decrementTimedProfiles();
			OctoLog.info("OctoLogTag", "Notification Manager - removing timed profile: " + timedProfiles);
		}
		refresh();
	}

	/**
	 * Stores zero directly, and refresh then cancels the icon unless active map profiles remain.
	 */
	public void clearTimedProfiles() {
		timedProfiles = 0;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.updateMetaData("timed", "" + timedProfiles);
		dbHelper.close();
		OctoLog.info("OctoLogTag", "Notification Manager - removing all timed profile: " + timedProfiles);
		refresh();
	}

	/**
	 * Each change opens a new DatabaseHelper, stores the count as a decimal string and closes it,
	 * so the database matches the field.
	 */
	private void incrementTimedProfiles() {
		timedProfiles++;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.updateMetaData("timed", "" + timedProfiles);
		dbHelper.close();
	}

	private void decrementTimedProfiles() {
		timedProfiles--;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.updateMetaData("timed", "" + timedProfiles);
		dbHelper.close();
	}

	/**
	 * Posts only when both the action icon and the map service are on. With the map service off,
	 * the new profile is counted and stored but not shown.
	 */
	public void addMapProfile() {
		incrementMapProfiles();
		OctoLog.info("OctoLogTag", "Notification Manager - adding one more map profile: " + mapProfiles);
		boolean mapServiceActive = preferences.getBoolean(context.getString(R.string.enable_map_service_key), true);
		boolean actionIconEnabled = preferences.getBoolean(context.getString(R.string.enable_action_icon_key), false);
		OctoLog.info("OctoLogTag", "Notification Manager - map service is active: " + mapServiceActive);
		if (actionIconEnabled && mapServiceActive) {
			notificationManager.notify(1, buildNotification());
		}
	}

	public void removeMapProfile() {
		decrementMapProfiles();
		OctoLog.info("OctoLogTag", "Notification Manager - removing map profile: " + mapProfiles);
		refresh();
	}

	public void clearMapProfiles() {
		mapProfiles = 0;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.updateMetaData("map", "" + mapProfiles);
		dbHelper.close();
		OctoLog.info("OctoLogTag", "Notification Manager - removing all map profile: " + mapProfiles);
		refresh();
	}

	private void incrementMapProfiles() {
		mapProfiles++;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.updateMetaData("map", "" + mapProfiles);
		dbHelper.close();
	}

	private void decrementMapProfiles() {
		mapProfiles--;
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbHelper.updateMetaData("map", "" + mapProfiles);
		dbHelper.close();
	}

	/**
	 * Example: timed 2, map 3 and map service on give the active-profiles text followed by " 5".
	 * With the service off, the text ends in " 2", which matches how hasMapProfiles ignores map
	 * profiles then.
	 */
	private Notification buildNotification() {
		int activeProfiles = timedProfiles;
		boolean mapAutoSwap = preferences.getBoolean(context.getString(R.string.enable_map_service_key), true);
		if (mapAutoSwap) {
			activeProfiles = activeProfiles + mapProfiles;
		}
		final String activeTitle = context.getString(R.string.notification_active_profiles);
		builder.setContentText(activeTitle + " " + activeProfiles);

		Notification notification = builder.build();
		// This is an assignment rather than an OR, so FLAG_NO_CLEAR is the only flag left and
		// clear-all does not remove the icon.
		notification.flags = Notification.FLAG_NO_CLEAR;
		return notification;
	}

	private boolean hasTimedProfiles() {
		return timedProfiles > 0;
	}

	private boolean hasMapProfiles() {
		boolean mapAutoSwap = preferences.getBoolean(context.getString(R.string.enable_map_service_key), true);
		return mapProfiles > 0 && mapAutoSwap;
	}
}
