/*
 * Robolectric tests for the ongoing notification with id 1. They toggle preferences through the
 * settings list and add timed and map profiles, either through the real screens or the controller
 * directly. They then check the count text, the no-clear flag, where a tap leads and the
 * cancellation.
 */
package org.talratix.octo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.map.MapsActivity;
import org.talratix.octo.map.Preferences;
import org.talratix.octo.profile.AlarmSchedule;
import org.talratix.octo.timed.SchedulerTimedViewer;

/**
 * The ongoing notification: posted through the action-icon preference when profiles are added.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void actionIconPostsCountOpensTabsAndCancels() throws Exception {
		Preferences settings = Robolectric.setupActivity(Preferences.class);
		// Clicking the row toggles the checkbox preference, so the second click at the end turns
		// it off again.
		click(settings, R.string.enable_action_icon_key); // on
		assertNull(shadowOf(notifications).getNotification(1)); // nothing active yet

		// a timed profile returned by the creation screen
		SchedulerTimedViewer timed = Robolectric.setupActivity(SchedulerTimedViewer.class);
		// The click only starts the creation screen. The shadow records that intent, so a result
		// can be delivered against it.
		timed.findViewById(R.id.create_new_schedule).performClick();
		Intent request = shadowOf(timed).getNextStartedActivity();
		AlarmSchedule profile = new AlarmSchedule();
		profile.setName("wake");
		profile.setHour(7);
		profile.setMidday("AM");
		// The result arrives as the creation screen would return it, with the profile under the
		// "profile" extra.
		shadowOf(timed).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("profile", profile));
		assertEquals(text(1), shadowOf(notification()).getContentText());

		// a map profile from a tap on the map tab
		tapMap();
		assertEquals(text(2), shadowOf(notification()).getContentText());
		// with the map service turned off, map profiles don't count
		click(settings, R.string.enable_map_service_key);
		assertEquals(text(1), shadowOf(notification()).getContentText());

		// tapping it opens the tab screen
		shadowOf(app).clearNextStartedActivities();
		// Sending the content intent starts an activity from the application, and the shadow
		// application records it.
		notification().contentIntent.send();
		assertEquals(SchedulerTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		click(settings, R.string.enable_action_icon_key); // off
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void countsAreStoredAndTheLastProfileGoneCancels() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		// commit writes synchronously, so the controller sees both values on its next call.
		preferences.edit().putBoolean(app.getString(R.string.enable_action_icon_key), true)
				.putBoolean(app.getString(R.string.enable_map_service_key), false).commit();
		NotificationController.getInstance(app).addMapProfile(); // counted, not shown while the service is off
		assertNull(shadowOf(notifications).getNotification(1));
		DatabaseHelper db = new DatabaseHelper(app);
		// The map count is stored as text in the metadata table under "map", here "1".
		assertEquals("1", db.getMetaData("map"));
		db.close();

		preferences.edit().putBoolean(app.getString(R.string.enable_map_service_key), true).commit();
		// refresh is called after the edit, so the controller rebuilds the notification with the
		// service on.
		NotificationController.getInstance(app).refresh();
		assertEquals(text(1), shadowOf(notification()).getContentText());
		NotificationController.getInstance(app).addTimedProfile();
		assertEquals(text(2), shadowOf(notification()).getContentText());
		NotificationController.getInstance(app).unselectTimedProfile();
		assertEquals(text(1), shadowOf(notification()).getContentText());
		NotificationController.getInstance(app).removeMapProfile();
		// Removing the only map profile leaves nothing active, so the notification is cancelled.
		assertNull(shadowOf(notifications).getNotification(1));
	}

	private void tapMap() {
		// This is written before the map screen is built, so the screen finds it from the start.
		new DatabaseHelper(app).updateMetaData("eula_accepted", "1");
		TabActivity tabs = Robolectric.setupActivity(SchedulerTabActivity.class);
		ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class));
		shadowOf(map.get()).setParent(tabs);
		map.setup();
		// Calls the listener that the map screen registered, with the pressed coordinates.
		MapsActivity.map.getOnMapLongClickListener().a(new LatLng(52.52, 13.40));
		ShadowLooper.idleMainLooper();
	}

	private String text(int count) {
		return app.getString(R.string.notification_active_profiles) + " " + count;
	}

	private Notification notification() {
		Notification notification = shadowOf(notifications).getNotification(1);
		// Masking keeps just that bit. Flags with FLAG_NO_CLEAR set give the flag itself;
		// otherwise the result is 0 and the test fails.
		assertEquals(Notification.FLAG_NO_CLEAR, notification.flags & Notification.FLAG_NO_CLEAR);
		return notification;
	}

	/** Clicks a preference's row in the settings list, as a finger would. */
	private static void click(Preferences settings, int key) {
		Preference preference = settings.findPreference(settings.getString(key));
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Identity comparison finds the adapter row that holds this exact preference. Both the
			// position and the id passed to the click are its index.
			if (rows.getItem(i) == preference) {
				settings.getListView().performItemClick(null, i, i);
			}
		}
		// Runs the work the click posted before returning.
		ShadowLooper.idleMainLooper();
	}
}
