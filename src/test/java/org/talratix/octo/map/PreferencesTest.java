/*
 * Drives the map tab's settings screen in Robolectric and checks that each preference reaches its
 * effect: the status notification with id 1, the repeating location alarm, the list summaries and
 * the intent that opens the system location settings. The database metadata and the tab host with
 * its map activity are set up first, and the settings activity is built on top of them. Every
 * change goes through tap(), which clicks the preference's row as the list would. List preferences
 * then go through choose(), which picks an entry in the newest dialog. Both run the main looper
 * afterwards, so posted work has finished before the assertions.
 */
package org.talratix.octo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.talratix.octo.R;
import org.talratix.octo.SchedulerTabActivity;
import org.talratix.octo.database.DatabaseHelper;

/**
 * The map tab's settings screen, opened over the map tab; each row is tapped as Android's list
 * would tap it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's alarm service, which onlyAlarm() reads; it belongs to the same
	 * application the activities use.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private Preferences preferences;

	@Test
	public void settingsDriveTheIconTheAlarmAndTheSummaries() {
		DatabaseHelper db = new DatabaseHelper(app);
		// Written before any activity is built, so the activities read these values when they
		// start.
		db.updateMetaData("eula_accepted", "1");
		db.updateMetaData("map", "1");
		TabActivity tabs = Robolectric.buildActivity(SchedulerTabActivity.class).setup().get();
		ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class));
		// Parenting must happen before setup(), so the map activity goes through its lifecycle as
		// a child of the tab host.
		shadowOf(map.get()).setParent(tabs);
		map.setup();
		preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		tap(R.string.enable_action_icon_key);
		assertNotNull(shadowOf(notifications).getNotification(1));

		// The one stored profile is a map profile: it counts only while the service is on.
		tap(R.string.enable_map_service_key);
		// The action icon is still switched on here, yet with the service off there is no alarm
		// and no notification.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertNull(shadowOf(notifications).getNotification(1));
		tap(R.string.enable_map_service_key);
		// 300000 ms is 5 minutes, the interval the alarm gets when the service is switched back on
		// before any interval is chosen.
		assertEquals(300000, onlyAlarm().interval);
		assertNotNull(shadowOf(notifications).getNotification(1));

		tap(R.string.enable_action_icon_key);
		// With the service on, turning the icon off removes only the notification.
		assertNull(shadowOf(notifications).getNotification(1));

		tap(R.string.map_service_interval_key);
		// Index 2 is the third entry of the interval list; the rescheduled alarm must run every
		// 600000 ms (10 minutes), and the row summary follows the chosen entry.
		choose(2);
		assertEquals(600000, onlyAlarm().interval);
		assertEquals("10 minutes", preferences.findPreference(app.getString(R.string.map_service_interval_key)).getSummary());

		tap(R.string.location_accuracy_key);
		choose(2);
		assertEquals("50 metres", preferences.findPreference(app.getString(R.string.location_accuracy_key)).getSummary());

		tap(R.string.enable_loc_services_key);
		// This row stores nothing; its only effect is the started activity with the
		// location-source settings action.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
		// Exactly one alarm must exist, so every reschedule has to replace the old alarm rather
		// than add a second one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		return alarms.getScheduledAlarms().get(0);
	}

	private void tap(int keyId) {
		PreferenceScreen screen = preferences.getPreferenceScreen();
		ListAdapter rows = screen.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are compared by identity with the preference found by key. The index is passed
			// as both position and id, as the list would pass them. A key with no row clicks
			// nothing, and only a later assertion fails.
			if (rows.getItem(i) == preferences.findPreference(app.getString(keyId)))
				screen.onItemClick(preferences.getListView(), null, i, i);
		}
		// Runs handlers posted by the click, such as the list dialog or the preference change,
		// before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private void choose(int item) {
		// The newest dialog must be the AlertDialog opened by the preceding tap(); the item index
		// is zero-based.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}
}
