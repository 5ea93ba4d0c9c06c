/*
 * Drives the timed-profile alarms end to end under Robolectric. Profiles are written to the
 * database and a boot broadcast is sent. The alarms that land in the shadow alarm manager are then
 * picked out by their target component and fired one at a time. ringerAlarms keys those alarms by
 * request code, which the test equates with the profile identifier, so fire and the assertions can
 * address a profile by its identifier. stored rereads the table after each step, because a
 * one-shot profile is expected to switch itself off there. The viewer activity is set up before
 * any alarm fires, so one one-shot runs while the list is on screen and another runs after pause.
 */
package org.talratix.octo.timed.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.AlarmSchedule;
import org.talratix.octo.timed.SchedulerTimedViewer;

@RunWith(RobolectricTestRunner.class)
public class RingerReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	/**
	 * The shadow keeps every alarm scheduled through the real alarm service, so the test can list
	 * and fire them without waiting for the clock.
	 */
	private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	// Job 4: boot schedules the enabled profiles; an alarm applies its profile on a selected day
	// or once; a one-shot then turns itself off, in the list when shown, in the table otherwise.
	@Test
	public void bootSchedulesAndAlarmsApplyProfiles() {
		// Every weekday and date below is taken relative to this instant, so the test behaves the
		// same on any day it runs.
		Calendar now = Calendar.getInstance();
		AlarmSchedule today = timed(0, "vibrate", null, weekday(now, 0));
		// Selected only for tomorrow's weekday, so its alarm firing today must leave the ringer
		// untouched.
		AlarmSchedule otherDay = timed(1, "silence", null, weekday(now, 1));
		// The one-shots have no weekday (-1) and carry a media volume instead of a ringer word, so
		// each one's effect can be told apart.
		AlarmSchedule onceShown = timed(2, null, 1, -1);
		AlarmSchedule onceHidden = timed(3, null, 2, -1);
		AlarmSchedule past = timed(4, null, 3, -1);
		// Today's weekday like profile 0, but unselected below, so boot must give it no alarm.
		AlarmSchedule disabled = timed(5, "silence", null, weekday(now, 0));
		// Both one-shots are dated tomorrow, so they still lie ahead at boot and get scheduled.
		for (AlarmSchedule future : new AlarmSchedule[] { onceShown, onceHidden }) {
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DATE, 1);
			future.setDateOfExecution(tomorrow);
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// A one-shot dated yesterday has already passed, so boot is expected to unselect it
		// instead of scheduling it.
		past.setDateOfExecution(yesterday);
		disabled.setSelected(false);
		DatabaseHelper database = new DatabaseHelper(app);
		for (AlarmSchedule profile : new AlarmSchedule[] { today, otherDay, onceShown, onceHidden, past, disabled }) {
			database.insertTimed(profile);
		}

		// Only profiles 0 to 3 should get alarms: 4 lies in the past and 5 is unselected.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Lets the broadcast reach the receiver before the scheduled alarms are read.
		ShadowLooper.idleMainLooper();
		// The TreeMap yields its keys sorted, so the string compares the identifiers in order.
		assertEquals("[0, 1, 2, 3]", ringerAlarms().keySet().toString());
		Calendar nine = Calendar.getInstance();
		nine.set(Calendar.SECOND, 0);
		nine.set(Calendar.MILLISECOND, 0);
		// Works out the next 9:00 with seconds cleared; past 540 minutes (9 × 60) it moves to
		// tomorrow. For example, at 10:15 the value is 615 > 540, so the target becomes tomorrow
		// at 9:00.
		if (nine.get(Calendar.HOUR_OF_DAY) * 60 + nine.get(Calendar.MINUTE) > 540) nine.add(Calendar.DATE, 1);
		nine.set(Calendar.HOUR_OF_DAY, 9);
		nine.set(Calendar.MINUTE, 0);
		long late = ringerAlarms().get(0).triggerAtTime - nine.getTimeInMillis();
		// The trigger may carry the boot instant's leftover milliseconds, so up to one second late
		// is accepted, but never early.
		assertTrue("off by " + late, late >= 0 && late < 1000);
		assertFalse(stored(4).isSelected());

		// From here the timed viewer is on screen, so a one-shot that fires must also untick its
		// row in the list.
		ActivityController<SchedulerTimedViewer> viewer = Robolectric.buildActivity(SchedulerTimedViewer.class).setup();
		ShadowLooper.idleMainLooper();
		// The ringer starts at normal, so a profile that wrongly applied would show up as a
		// change.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		fire(1);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		fire(0);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		// A weekly profile stays scheduled after it fires.
		assertTrue(ringerAlarms().containsKey(0));

		fire(2);
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		ExpandableListView list = (ExpandableListView) viewer.get().findViewById(R.id.ringer_list);
		// Child index 2 is profile 2, because timed sets the position equal to the identifier.
		assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.schedule_selected)).isChecked());
		assertFalse(stored(2).isSelected());
		assertFalse(ringerAlarms().containsKey(2));

		// After pause the list is no longer shown, so profile 3 can only be turned off in the
		// table.
		viewer.pause();
		fire(3);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(stored(3).isSelected());
		assertFalse(ringerAlarms().containsKey(3));
		// The weekly profile that fired earlier is still selected.
		assertTrue(stored(0).isSelected());
	}

	private void fire(int identifier) {
		// The alarm is looked up afresh on each call, because firing can reschedule or cancel
		// alarms; idling the looper lets the receiver finish before the caller asserts.
		alarmManager.fireAlarm(ringerAlarms().get(identifier));
		ShadowLooper.idleMainLooper();
	}

	/** The alarms going to RingerReceiver, by request code. */
	private Map<Integer, ScheduledAlarm> ringerAlarms() {
		Map<Integer, ScheduledAlarm> result = new TreeMap<>();
		for (ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
			// Keeps only alarms whose pending intent targets RingerReceiver; alarms for other
			// components are skipped.
			if (RingerReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				result.put(shadowOf(alarm.operation).getRequestCode(), alarm);
			}
		}
		return result;
	}

	private AlarmSchedule stored(int identifier) {
		// A fresh helper reads what the receiver wrote; null comes back when no row has the
		// identifier.
		for (Object profile : new DatabaseHelper(app).getTimedList()) {
			if (((AlarmSchedule) profile).getIdentifier() == identifier) return (AlarmSchedule) profile;
		}
		return null;
	}

	/** Monday-first index of the weekday some days from now. */
	private static int weekday(Calendar now, int daysAhead) {
		Calendar day = (Calendar) now.clone();
		day.add(Calendar.DATE, daysAhead);
		// Calendar numbers Sunday 1 to Saturday 7; adding 5 modulo 7 turns Monday (2) into 0 and
		// Sunday (1) into 6.
		return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/** A profile at 9:00 AM with a ringer mode or a media volume, on one weekday or once (-1). */
	private static AlarmSchedule timed(int identifier, String ringer, Integer mediaVolume, int day) {
		AlarmSchedule profile = new AlarmSchedule();
		profile.setName("P" + identifier);
		profile.setHour(9);
		// The hour, the midday flag and the time text all describe 9:00 AM, which is the time the
		// boot assertion expects.
		profile.setMidday("AM");
		profile.setTime("09:00 AM");
		profile.setIdentifier(identifier);
		profile.setPosition(identifier);
		profile.setRingerMode(ringer);
		profile.setVolumeMedia(mediaVolume);
		// With -1 every day stays unselected, which the test treats as a one-shot dated by
		// setDateOfExecution.
		if (day >= 0) profile.getDaySelected()[day] = "day";
		return profile;
	}
}
