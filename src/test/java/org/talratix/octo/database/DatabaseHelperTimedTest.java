/*
 * Round-trips one AlarmSchedule through DatabaseHelper on the Robolectric application. It first
 * checks that the seven-day array survives joinArray and splitString. It then inserts the
 * schedule, reads it back from getTimedList, updates it without a date and reads it again. Every
 * read takes index 0, so the test relies on this row being the only timed row stored.
 */
package org.talratix.octo.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talratix.octo.profile.AlarmSchedule;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTimedTest {

	/**
	 * JUnit builds a new instance for each test method, so this helper is created once per test on
	 * the Robolectric application context.
	 */
	private final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

	// Rule: timedToValues writes and readTimed reads back every field of a TIMED row; the days go
	// through joinArray and splitString, the execution date keeps whole minutes.
	@Test
	public void timedRowReadsBackWhatWasWritten() {
		// Nulls mark unselected days. The expected join shows each null written as the word null,
		// and splitString turns that word back into a null entry, so all seven positions stay
		// aligned.
		String[] days = { "Monday", null, "Wednesday", null, null, null, "Sunday" };
		assertEquals("Monday, null, Wednesday, null, null, null, Sunday", database.joinArray(days));
		assertArrayEquals(days, database.splitString(database.joinArray(days)));

		AlarmSchedule profile = new AlarmSchedule();
		profile.setIdentifier(7);
		profile.setPosition(4);
		profile.setName("Gym");
		profile.setHour(6);
		profile.setMinute(45);
		profile.setMidday("AM");
		profile.setTime("06:45 AM");
		profile.setDaySelected(days);
		profile.setRepeats("Monday, Wednesday, Sunday");
		profile.setSelected(false);
		// The seconds are 30 so that the read-back can show only whole minutes survive: 06:45:30
		// is stored and comes back as 06:45:00.
		profile.setDateOfExecution(new GregorianCalendar(2030, Calendar.JANUARY, 2, 6, 45, 30));
		profile.setRingerMode("silence");
		database.insertTimed(profile);

		AlarmSchedule read = (AlarmSchedule) database.getTimedList().get(0);
		assertEquals(Integer.valueOf(7), read.getIdentifier());
		assertEquals(4, read.getPosition());
		assertEquals("Gym", read.getName());
		assertEquals(6, read.getHour());
		assertEquals(45, read.getMinute());
		assertEquals("AM", read.getMidday());
		assertEquals("06:45 AM", read.getTime());
		assertArrayEquals(days, read.getDaySelected());
		assertEquals("Monday, Wednesday, Sunday", read.getRepeats());
		assertFalse(read.isSelected());
		// The two dates are compared through getTime, so only the instant matters, not other
		// Calendar fields.
		assertEquals(new GregorianCalendar(2030, Calendar.JANUARY, 2, 6, 45, 0).getTime(), read.getDateOfExecution().getTime());
		assertEquals("silence", read.getRingerMode());

		// An update without a date keeps the stored one.
		profile.setDateOfExecution(null);
		// Selection and name change while the date is null, so the read-back checks that
		// updateTimed writes the other columns and leaves the stored execution date alone.
		profile.setSelected(true);
		profile.setName("Gym 2");
		database.updateTimed(profile);
		read = (AlarmSchedule) database.getTimedList().get(0);
		assertTrue(read.isSelected());
		assertEquals("Gym 2", read.getName());
		assertEquals(new GregorianCalendar(2030, Calendar.JANUARY, 2, 6, 45, 0).getTime(), read.getDateOfExecution().getTime());
	}
}
