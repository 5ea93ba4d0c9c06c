/*
 * Runs the background location path end to end. A geofence profile is stored, and the map tab
 * schedules the repeating alarm. Each check() fires that alarm's PendingIntent, delivers one GPS
 * fix through the shadow location manager, and the test then reads the ringer mode. The first test
 * takes one profile through entering mode and then exiting mode. The second sends BOOT_COMPLETED
 * with the service preference off and then on. The database, the audio service and fixTime are
 * shared across the checks within a test.
 */
package org.talratix.octo.map.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.talratix.octo.R;
import org.talratix.octo.SchedulerTabActivity;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.map.MapsActivity;
import org.talratix.octo.profile.GeoFenceProfile;

/**
 * The background check: the map tab's alarm wakes GetLocationReceiver, which takes one fix from
 * Android's location service and applies or restores the profiles it is in or has left.
 */
@RunWith(RobolectricTestRunner.class)
public class GetLocationReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	/**
	 * Every fix moves this forward by 60000 ms, so each delivered fix is one minute newer than the
	 * last.
	 */
	private long fixTime = System.currentTimeMillis();

	@Test
	public void alarmFixAppliesAndRestoresProfilesInBothModes() throws Exception {
		DatabaseHelper db = new DatabaseHelper(app);
		db.updateMetaData("eula_accepted", "1");
		GeoFenceProfile profile = new GeoFenceProfile();
		profile.setIdentifier(0);
		// GeoPoint takes microdegrees: 48000000, 2000000 is 48.0, 2.0, the point check() uses for
		// inside. The point 48.1, 2.0 lies about 11 km north, well outside.
		profile.setLocation(new GeoPoint(48000000, 2000000));
		profile.setRadius(100);
		profile.setRingerMode("vibrate");
		// In entering mode this makes leaving the fence put back what entering changed, as the
		// first two checks show.
		profile.setRestore(true);
		db.insertMap(profile);

		// The map tab sets the alarm; once it is paused only the receiver listens for fixes.
		TabActivity tabs = Robolectric.buildActivity(SchedulerTabActivity.class).setup().get();
		ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class));
		shadowOf(map.get()).setParent(tabs);
		// Pausing must leave the alarm scheduled; the test keeps this one alarm and fires it for
		// every check.
		map.setup().pause();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// 300000 ms is the 5-minute default interval.
		assertEquals(300000, alarm.interval);

		// Entering mode: applied inside, what it changed is restored outside.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		check(alarm, 48.0, 2.0);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		check(alarm, 48.1, 2.0);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

		// Exiting mode, as the profile dialog stores it: applied on leaving, restored on coming back.
		db.updateMapEntering(0, false);
		db.deactivateMap(0);
		db.updateMapRestoreExit(0, true);
		// In exiting mode being inside changes nothing, so the ringer stays normal.
		check(alarm, 48.0, 2.0);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		check(alarm, 48.1, 2.0);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		// Coming back inside restores the mode that was in force before leaving.
		check(alarm, 48.0, 2.0);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void bootReArmsTheAlarmOnlyWhenTheServiceIsOn() {
		String key = app.getString(R.string.enable_map_service_key);
		// commit() writes synchronously, so the boot receiver reads the new value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, false).commit();
		boot();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
		boot();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(300000, alarm.interval);
		// The boot path must schedule the same 5-minute interval as the map tab, aimed at
		// GetLocationReceiver.
		assertEquals(GetLocationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	/** The alarm goes off, then Android's location service delivers a fix. */
	private void check(ShadowAlarmManager.ScheduledAlarm alarm, double lat, double lon) throws Exception {
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Sending the operation delivers the alarm broadcast. Once the looper is idle, the
		// receiver must have registered exactly one location listener.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals(1, locations.getLocationUpdateListeners().size());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// An accuracy of 10 is small next to the 0.1-degree step between the check points.
		location.setAccuracy(10);
		location.setTime(fixTime += 60000);
		// The fix goes to every registered listener; the looper then runs the receiver's handling
		// of it.
		locations.simulateLocation(location);
		ShadowLooper.idleMainLooper();
		// One fix is all the receiver takes.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	private void boot() {
		// The broadcast is only dispatched when the main looper runs.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
	}
}
