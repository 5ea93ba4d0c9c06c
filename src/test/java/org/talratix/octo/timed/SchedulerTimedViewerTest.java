/*
 * Drives the timed-profile list screen through Robolectric. It covers stored profiles in an
 * ExpandableListView, creating and editing through SchedulerTimedCreation, deleting, the enabled
 * box and the overflow menu. It also checks the daily RingerReceiver alarms, which are keyed by
 * profile identifier as the request code. Profiles reach the screen in two ways: store() writes
 * them to the database before startViewer() runs, and add() hands them to a running viewer as a
 * "profile" extra in a result. Assertions read rows by flat list position, alarms through the
 * shadow AlarmManager, and profiles back from the database. idle() runs posted work after each
 * click, and leaveViewer() destroys the last viewer.
 */
package org.talratix.octo.timed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.talratix.octo.R;
import org.talratix.octo.SchedulerAbout;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.map.Preferences;
import org.talratix.octo.profile.AlarmSchedule;
import org.talratix.octo.timed.receiver.RingerReceiver;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTimedViewerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so that add(), returnToViewer() and the restart test can drive the lifecycle, and
	 * leaveViewer() can destroy it.
	 */
	private ActivityController<SchedulerTimedViewer> controller;
	private SchedulerTimedViewer viewer;

	// Job 1: the list shows stored profiles; expanding a row shows its actions.
	@Test
	public void listsStoredProfilesAndTheirActions() {
		startViewer();
		// With an empty database the placeholder is shown.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.no_profile_added).getVisibility());

		// Days 0 to 4 are Monday to Friday, because timed() takes Monday-first indexes.
		AlarmSchedule morning = timed("Morning", 7, 5, "AM", 0, 1, 2, 3, 4);
		morning.setRingerMode("vibrate");
		morning.setVolumeRing(5);
		morning.setWifi("on");
		store(morning, 0, 0);
		AlarmSchedule night = timed("Night", 10, 30, "PM");
		night.setSelected(false);
		store(night, 1, 1);
		// A fresh viewer loads both stored profiles in onCreate.
		startViewer();

		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.no_profile_added).getVisibility());
		assertRow(0, "Morning", "07:05", "AM", true);
		assertRow(1, "Night", "10:30", "PM", false);
		Spanned days = (Spanned) text(row(0), R.id.ringer_repeats);
		// The letters run Sunday first. Letters 1 to 5 (Monday to Friday) must carry the highlight
		// colour 0xff00b4ff, and letters 0 and 6 must not. So Monday-first index 0 shows up at
		// letter 1.
		assertEquals("S M T W T F S", days.toString());
		ForegroundColorSpan[] colours = days.getSpans(0, days.length(), ForegroundColorSpan.class);
		assertEquals(7, colours.length);
		for (int i = 0; i < 7; i++) {
			assertEquals("day " + i, i >= 1 && i <= 5, colours[i].getForegroundColor() == 0xff00b4ff);
		}

		// Expanding Morning puts its children at flat positions 1 to 3, which moves Night's group
		// row to position 4.
		row(0).findViewById(R.id.ringer_type_icon).performClick();
		idle();
		assertChild(1, "Ringer mode: vibrate", "Ring volume: 5");
		assertChild(3, "WiFi: on", "");
		row(4).findViewById(R.id.ringer_type_icon).performClick();
		idle();
		// A profile without actions still gets one child row, which shows the no_action_added
		// text.
		assertChild(5, app.getString(R.string.no_action_added), "");
	}

	// Job 2: create a profile through the creation screen.
	@Test
	public void createsProfileThroughTheCreationScreen() {
		startViewer();
		viewer.findViewById(R.id.create_new_schedule).performClick();
		// The creation activity is built from the exact intent the viewer sent, so it sees the
		// same extras.
		Intent open = shadowOf(viewer).getNextStartedActivityForResult().intent;
		SchedulerTimedCreation creation = Robolectric.buildActivity(SchedulerTimedCreation.class, open).setup().get();
		((EditText) creation.findViewById(R.id.timed_creating_name)).setText("Work");

		creation.findViewById(R.id.timed_creating_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Worked: hour typed as 7 and raised once gives 8; minutes typed as 06 and lowered once
		// give 05, so the time is 08:05.
		type((EditText) picker.findViewById(R.id.timepicker_hour), "7");
		picker.findViewById(R.id.timepicker_increase_hour).performClick();
		type((EditText) picker.findViewById(R.id.timepicker_minutes), "06");
		picker.findViewById(R.id.timepicker_decrease_minutes).performClick();
		TextView midday = (TextView) picker.findViewById(R.id.timepicker_midday);
		String before = midday.getText().toString();
		midday.performClick();
		// One click must switch the label. The next line makes sure the label ends on PM,
		// whichever label it started with.
		assertFalse(before.equals(midday.getText().toString()));
		if ("AM".equals(midday.getText().toString())) midday.performClick();
		picker.findViewById(R.id.custom_dialog_button_set).performClick();
		assertEquals("08:05 PM", text(creation.findViewById(R.id.timed_creating_time), R.id.timed_creation_desc).toString());

		creation.findViewById(R.id.timed_creating_repeats).performClick();
		idle();
		Dialog repeats = ShadowDialog.getLatestDialog();
		// clickText climbs from the label to its nearest clickable parent, so the day rows are
		// clicked as a user would click them.
		clickText(repeats, "Monday");
		clickText(repeats, "Wednesday");
		repeats.findViewById(R.id.custom_dialog_button_set).performClick();
		// Chosen days are joined in weekday order with a comma.
		assertEquals("Monday, Wednesday", text(creation.findViewById(R.id.timed_creating_repeats), R.id.timed_creation_desc).toString());

		creation.findViewById(R.id.timed_profile_creator_plus).performClick();
		idle();
		Dialog chooser = ShadowDialog.getLatestDialog();
		clickText(chooser, "Ringer Mode");
		chooser.findViewById(R.id.widget_profile_creator_set).performClick();
		idle();
		// Set closes the chooser, and the added action hides the empty-actions placeholder.
		assertFalse(chooser.isShowing());
		assertEquals(View.INVISIBLE, creation.findViewById(R.id.no_action_added).getVisibility());

		creation.findViewById(R.id.set_button).performClick();
		// Set finishes the activity only after it has made its result.
		assertTrue(creation.isFinishing());
		returnToViewer(open, creation);

		AlarmSchedule stored = (AlarmSchedule) new DatabaseHelper(app).getTimedList().get(0);
		assertEquals("Work", stored.getName());
		assertEquals("08:05 PM", stored.getTime());
		// daySelected holds each chosen day's name at its Monday-first index and null everywhere
		// else.
		assertArrayEquals(new String[] { "Monday", null, "Wednesday", null, null, null, null }, stored.getDaySelected());
		assertEquals("vibrate", stored.getRingerMode());
		// The first profile in an empty database gets identifier 0.
		assertEquals(Integer.valueOf(0), stored.getIdentifier());
		assertTrue(stored.isSelected());
		// 08:05 PM is 20:05 on the 24-hour clock.
		assertAlarmAt(0, 20, 5);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.timed_remaining)));
		assertRow(0, "Work", "08:05", "PM", true);
	}

	// Job 2's refusals: no time is refused with its toast; Cancel returns nothing.
	@Test
	public void creationRefusesMissingTimeAndCancelReturnsNothing() {
		startViewer();
		viewer.findViewById(R.id.create_new_schedule).performClick();
		Intent open = shadowOf(viewer).getNextStartedActivityForResult().intent;
		SchedulerTimedCreation creation = Robolectric.buildActivity(SchedulerTimedCreation.class, open).setup().get();

		creation.findViewById(R.id.set_button).performClick();
		// With no time chosen, Set shows the validation toast and keeps the screen open.
		assertEquals(app.getString(R.string.time_validation), ShadowToast.getTextOfLatestToast());
		assertFalse(creation.isFinishing());

		creation.findViewById(R.id.cancel_button).performClick();
		assertTrue(creation.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(creation).getResultCode());
		// The cancelled result still passes through the viewer, which must then store and schedule
		// nothing.
		returnToViewer(open, creation);
		assertTrue(new DatabaseHelper(app).getTimedList().isEmpty());
		assertTrue(alarms().isEmpty());
	}

	// Job 3: the item menu (Modify, Delete), the enabled box and the overflow menu.
	@Test
	public void itemMenuEnabledBoxAndOverflowMenu() {
		startViewer();
		add(timed("A", 7, 0, "AM"));
		add(timed("B", 8, 0, "AM"));
		add(timed("C", 9, 0, "AM"));

		row(1).findViewById(R.id.apex_layout).performClick();
		idle();
		// Tapping a row opens the item menu, titled with that profile's name.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("B", text(menu.getWindow().getDecorView(), R.id.custom_dialog_title).toString());
		clickText(menu, app.getString(R.string.cd_modify));
		Intent edit = shadowOf(viewer).getNextStartedActivityForResult().intent;
		SchedulerTimedCreation creation = Robolectric.buildActivity(SchedulerTimedCreation.class, edit).setup().get();
		assertEquals("B", ((EditText) creation.findViewById(R.id.timed_creating_name)).getText().toString());
		pickTime(creation, "10", "30", "PM");
		creation.findViewById(R.id.set_button).performClick();
		returnToViewer(edit, creation);
		assertRow(1, "B", "10:30", "PM", true);
		// Modify keeps identifier 1, so the same alarm is moved to 22:30.
		assertAlarmAt(1, 22, 30);
		assertEquals("10:30 PM", findStored(1).getTime());

		row(0).findViewById(R.id.apex_layout).performClick();
		idle();
		clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.cd_delete));
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		// Deleting A at position 0 moves B and C up a row. Only the alarms with keys 1 and 2
		// remain, and the stored positions are renumbered 0 and 1 to match the rows.
		assertRow(0, "B", "10:30", "PM", true);
		assertRow(1, "C", "09:00", "AM", true);
		assertEquals(2, list().getExpandableListAdapter().getGroupCount());
		assertEquals(List.of(1, 2), new ArrayList<>(alarms().keySet()));
		assertNull(findStored(0));
		assertEquals(0, findStored(1).getPosition());
		assertEquals(1, findStored(2).getPosition());

		CheckBox box = (CheckBox) row(0).findViewById(R.id.schedule_selected);
		// Row 0 is now B, identifier 1. Unchecking its box cancels that alarm and stores the
		// profile as not selected; checking it again reschedules it.
		box.performClick();
		assertFalse(alarms().containsKey(1));
		assertFalse(findStored(1).isSelected());
		box.performClick();
		assertAlarmAt(1, 22, 30);
		assertTrue(findStored(1).isSelected());

		clickOverflow(R.id.settings);
		// assertStarts also builds the started activity, so it must start up without throwing.
		assertStarts(Preferences.class);
		clickOverflow(R.id.about);
		assertStarts(SchedulerAbout.class);
		clickOverflow(R.id.add);
		// Add opens the creation screen for a result, like the create button.
		assertEquals(SchedulerTimedCreation.class.getName(), shadowOf(viewer).getNextStartedActivityForResult().intent.getComponent().getClassName());
		clickOverflow(R.id.menu_delete_all_maps_items);
		// Delete-all empties the list, the alarms and the database, and the placeholder comes
		// back.
		assertEquals(0, list().getExpandableListAdapter().getGroupCount());
		assertTrue(alarms().isEmpty());
		assertTrue(new DatabaseHelper(app).getTimedList().isEmpty());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.no_profile_added).getVisibility());
	}

	// Rule: the next run counts the selected days from today (day rotation); the alarm is
	// set for the next occurrence of the time and repeats daily.
	@Test
	public void nextRunCountsSelectedDaysFromToday() {
		startViewer();
		// Worked: no day selected means every day. A time 90 minutes ahead runs in 1 h 30 m; a
		// time 1 minute past runs tomorrow, in 23 h 59 m. With only today selected and the time 1
		// minute past, it waits a week less a minute. With a time 60 minutes past and only the
		// next day selected, the wait is 24 h less 60 m, which is 23 h.
		assertNextRun(90, null, "1 hour 30 minutes");
		assertNextRun(-1, null, "23 hours 59 minutes");
		assertNextRun(1, 0, "1 minute");
		assertNextRun(61, 2, "2 days 1 hour 1 minute");
		assertNextRun(-1, 0, "6 days 23 hours 59 minutes");
		assertNextRun(-60, 1, "23 hours");
		// The six add() calls above took identifiers 0 to 5, so Midnight gets 6 and Noon gets 7.
		// 12 AM maps to hour 0 and 12 PM to hour 12.
		add(timed("Midnight", 12, 0, "AM"));
		assertAlarmAt(6, 0, 0);
		add(timed("Noon", 12, 0, "PM"));
		assertAlarmAt(7, 12, 0);
	}

	// Rule: a 31st profile is refused with its toast, nothing stored or scheduled.
	@Test
	public void refusesMoreThanThirtyProfiles() {
		for (int i = 0; i < 30; i++) {
			// Identifiers and positions 0 to 29 are written straight to the database, which fills
			// the limit.
			store(timed("P" + i, 9, 0, "AM"), i, i);
		}
		startViewer();
		add(timed("Extra", 10, 0, "AM"));
		assertEquals(app.getString(R.string.max_number_of_profiles_reached), ShadowToast.getTextOfLatestToast());
		assertEquals(30, new DatabaseHelper(app).getTimedList().size());
		assertEquals(30, list().getExpandableListAdapter().getGroupCount());
		// Directly stored profiles get no alarms and the refused one adds none, so no alarm
		// exists.
		assertTrue(alarms().isEmpty());
	}

	// Rule: identifiers freed by a delete are reused; after a restart rows, positions and alarms
	// still match.
	@Test
	public void reusedIdentifierStaysAlignedAfterRestart() {
		startViewer();
		add(timed("A", 7, 0, "AM"));
		add(timed("B", 8, 0, "AM"));
		add(timed("C", 9, 0, "AM"));
		row(1).findViewById(R.id.apex_layout).performClick();
		idle();
		// Deleting B frees identifier 1, which D takes next.
		clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.cd_delete));
		add(timed("D", 10, 0, "AM"));
		assertEquals(Integer.valueOf(1), findStored(1).getIdentifier());
		assertEquals("D", findStored(1).getName());

		// A full destroy and a new viewer make the rows come back from the database alone; D stays
		// after C.
		controller.pause().stop().destroy();
		startViewer();
		assertRow(0, "A", "07:00", "AM", true);
		assertRow(1, "C", "09:00", "AM", true);
		assertRow(2, "D", "10:00", "AM", true);
		row(1).findViewById(R.id.apex_layout).performClick();
		idle();
		clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.cd_delete));
		// Deleting C (identifier 2) leaves the alarms of A and D, and D moves up to position 1.
		assertEquals(List.of(0, 1), new ArrayList<>(alarms().keySet()));
		assertRow(1, "D", "10:00", "AM", true);
		assertEquals(1, findStored(1).getPosition());
	}

	// Rule: an expanded profile's rows show its own actions, also when scrolling reuses rows.
	@Test
	public void expandedRowsKeepTheirOwnActionsWhileScrolling() {
		// Action count per group. Each volume is set to the group number, so every child row's
		// text names the group it belongs to.
		int[] counts = { 2, 0, 3, 1, 2, 0, 3, 1, 0, 2 };
		for (int g = 0; g < counts.length; g++) {
			AlarmSchedule profile = timed("G" + g, 7, 0, "AM");
			if (counts[g] > 0) profile.setVolumeRing(g);
			if (counts[g] > 1) profile.setVolumeCall(g);
			if (counts[g] > 2) profile.setVolumeNotification(g);
			store(profile, g, g);
		}
		startViewer();
		for (int g = 0; g < counts.length; g++) {
			list().expandGroup(g);
		}
		// Thirty steps of 37 px one way and thirty back, so recycled views are rebound while
		// scrolling both down and up.
		for (int step = -30; step < 30; step++) {
			list().scrollListBy(step < 0 ? 37 : -37);
			idle();
			for (int i = 0; i < list().getChildCount(); i++) {
				TextView right = (TextView) list().getChildAt(i).findViewById(R.id.timed_created_schduler_desc_right_column);
				// Turns the row's flat position into its group and child index.
				long packed = list().getExpandableListPosition(list().getFirstVisiblePosition() + i);
				int g = ExpandableListView.getPackedPositionGroup(packed);
				int c = ExpandableListView.getPackedPositionChild(packed);
				if (right != null) {
					// Worked: the right column of child c shows action c+1. For c = 0 that is call
					// volume, for c = 1 notification volume, and it is empty once c+1 reaches the
					// count. So group 2, with three actions, shows "call volume 2" and then
					// "notification volume 2", while a group with no actions shows an empty right
					// column. Rows without this column, such as group rows, are skipped.
					assertEquals(c + 1 < counts[g] ? app.getString(c == 0 ? R.string.action_display_call_volume
							: R.string.action_display_notification_volume) + " " + g : "", right.getText().toString());
				}
			}
		}
	}

	@After
	public void leaveViewer() {
		// The viewer's "visible" flag is static: leave no viewer resumed for later tests.
		if (controller != null) controller.pause().stop().destroy();
	}

	private void assertNextRun(int minutesFromNow, Integer weekdayOffset, String expected) {
		// Keeps the minute from turning over between computing the time here and the code reading
		// the clock.
		freshMinute();
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutesFromNow);
		// Calendar.HOUR gives 0 for twelve o'clock, so it is written as 12 to match the 12-hour
		// form of the profile.
		AlarmSchedule profile = timed("Next", at.get(Calendar.HOUR) == 0 ? 12 : at.get(Calendar.HOUR), at.get(Calendar.MINUTE),
				at.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
		if (weekdayOffset != null) {
			Calendar day = (Calendar) at.clone();
			day.add(Calendar.DATE, weekdayOffset);
			// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. (d + 5) % 7 maps Monday (2) to 0
			// and Sunday (1) to 6, which is the Monday-first index.
			profile.getDaySelected()[(day.get(Calendar.DAY_OF_WEEK) + 5) % 7] = "day";
		}
		add(profile);
		assertEquals(app.getString(R.string.timed_remaining) + " " + expected, ShadowToast.getTextOfLatestToast().trim());
		// The alarm has to match the same wall-clock minute, on the 24-hour clock.
		assertAlarmAt(profile.getIdentifier(), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
	}

	private void startViewer() {
		// setup() runs create, start and resume; idle() then runs the work they posted.
		controller = Robolectric.buildActivity(SchedulerTimedViewer.class).setup();
		viewer = controller.get();
		idle();
	}

	/** Opens the creation screen from the viewer and hands back a profile, as Set does. */
	private void add(AlarmSchedule profile) {
		viewer.findViewById(R.id.create_new_schedule).performClick();
		Intent open = shadowOf(viewer).getNextStartedActivityForResult().intent;
		// The viewer is paused while the result arrives and resumed afterwards, as when the
		// creation screen covers it. The profile sent is the caller's object, so its identifier
		// can be read back after add().
		controller.pause();
		shadowOf(viewer).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("profile", profile));
		controller.resume();
		idle();
	}

	/** The viewer is covered by the creation screen, then gets its result and resumes. */
	private void returnToViewer(Intent open, Activity creation) {
		controller.pause();
		shadowOf(viewer).receiveResult(open, shadowOf(creation).getResultCode(), shadowOf(creation).getResultIntent());
		controller.resume();
		idle();
	}

	private static void pickTime(Activity creation, String hour, String minute, String midday) {
		creation.findViewById(R.id.timed_creating_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		type((EditText) picker.findViewById(R.id.timepicker_hour), hour);
		type((EditText) picker.findViewById(R.id.timepicker_minutes), minute);
		TextView middayButton = (TextView) picker.findViewById(R.id.timepicker_midday);
		// Clicks only when the label differs, which relies on one click switching between AM and
		// PM.
		if (!midday.equals(middayButton.getText().toString())) middayButton.performClick();
		picker.findViewById(R.id.custom_dialog_button_set).performClick();
	}

	/** Empties the field and types the digits one by one, as a keyboard does. */
	private static void type(EditText field, String digits) {
		field.getText().clear();
		for (char c : digits.toCharArray()) {
			field.getText().append(c);
		}
	}

	private void clickOverflow(int itemId) {
		viewer.findViewById(R.id.tasker_overflow).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The menu item is found by id and passed straight to the popup's listener; an id missing
		// from the menu passes null.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		idle();
	}

	private void assertStarts(Class<? extends Activity> cls) {
		Intent started = shadowOf(viewer).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(cls, started).setup();
	}

	private void assertRow(int position, String name, String time, String midday, boolean enabled) {
		View row = row(position);
		assertEquals(name, text(row, R.id.ringer_name).toString());
		assertEquals(time, text(row, R.id.ringer_time).toString());
		assertEquals(midday, text(row, R.id.ringer_time_midday).toString());
		assertEquals(enabled, ((CheckBox) row.findViewById(R.id.schedule_selected)).isChecked());
	}

	private void assertChild(int flatPosition, String left, String right) {
		View child = row(flatPosition);
		assertEquals(left, text(child, R.id.timed_created_schduler_desc_left_column).toString());
		assertEquals(right, text(child, R.id.timed_created_schduler_desc_right_column).toString());
	}

	/** Asserts the profile's alarm goes to RingerReceiver at the next hour:minute, daily. */
	private static void assertAlarmAt(int identifier, int hour24, int minute) {
		// Worked: at 14:00:20 with a target of 14:00, both times are cut to whole minutes and
		// compare equal, so the alarm is due today. The trigger may be up to 999 ms after
		// 14:00:00.
		ScheduledAlarm alarm = alarms().get(identifier);
		Calendar now = Calendar.getInstance();
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, hour24);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		if (next.before(now)) next.add(Calendar.DATE, 1);
		long late = alarm.triggerAtTime - next.getTimeInMillis();
		assertTrue("alarm " + identifier + " off by " + late + " ms", late >= 0 && late < 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		// The alarm must repeat daily and aim at RingerReceiver.
		assertEquals(RingerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	/** The scheduled alarms by request code. */
	static Map<Integer, ScheduledAlarm> alarms() {
		// A TreeMap, so keySet() comes out sorted, as the List.of comparisons expect. If two
		// alarms share a request code, the later one wins.
		Map<Integer, ScheduledAlarm> result = new TreeMap<>();
		AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Activity.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
			result.put(shadowOf(alarm.operation).getRequestCode(), alarm);
		}
		return result;
	}

	private AlarmSchedule findStored(int identifier) {
		for (Object stored : new DatabaseHelper(app).getTimedList()) {
			if (((AlarmSchedule) stored).getIdentifier() == identifier) return (AlarmSchedule) stored;
		}
		// null when no stored profile has this identifier.
		return null;
	}

	private void store(AlarmSchedule profile, int identifier, int position) {
		profile.setIdentifier(identifier);
		profile.setPosition(position);
		// Writes straight to the database with no alarm. The profile shows only in a viewer
		// started after this call.
		new DatabaseHelper(app).insertTimed(profile);
	}

	/** A profile as the creation screen makes it; days are Monday-first indexes. */
	static AlarmSchedule timed(String name, int hour, int minute, String midday, int... days) {
		// Worked: timed("Morning", 7, 5, "AM") stores the time "07:05 AM". Any non-null entry in
		// getDaySelected marks a day.
		AlarmSchedule profile = new AlarmSchedule();
		profile.setName(name);
		profile.setHour(hour);
		profile.setMinute(minute);
		profile.setMidday(midday);
		profile.setTime(String.format("%02d:%02d %s", hour, minute, midday));
		for (int day : days) {
			profile.getDaySelected()[day] = "day" + day;
		}
		return profile;
	}

	private ExpandableListView list() {
		return (ExpandableListView) viewer.findViewById(R.id.ringer_list);
	}

	private View row(int flatPosition) {
		// getChildAt counts visible rows only, so the first visible position is subtracted; a row
		// scrolled out of view gives null.
		return list().getChildAt(flatPosition - list().getFirstVisiblePosition());
	}

	private static CharSequence text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText();
	}

	/** Clicks the nearest clickable view around the text shown in the dialog. */
	private static void clickText(Dialog dialog, String text) {
		View view = find(dialog.getWindow().getDecorView(), text);
		// Stops at the first view with a click listener, or at the top of the view tree.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		// performClick() returns true only if a listener ran.
		assertTrue("nothing to click at " + text, view.performClick());
		idle();
	}

	private static View find(View view, String text) {
		// Searches depth-first and returns the first match in child order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits out the last seconds of a minute, so the test and the code see the same minute. */
	private static void freshMinute() {
		int second = Calendar.getInstance().get(Calendar.SECOND);
		if (second >= 55) {
			try {
				// Worked: at second 57 this sleeps 4 s, which lands at second 1 of the next
				// minute.
				Thread.sleep((61 - second) * 1000L);
			} catch (InterruptedException e) {
				// Restores the interrupt flag the sleep cleared.
				Thread.currentThread().interrupt();
			}
		}
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}
}
