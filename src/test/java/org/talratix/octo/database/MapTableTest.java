/*
 * Checks how DatabaseHelper keeps GeoFenceProfile rows in the MAP table. It covers three nullable
 * flags written by insertMap and by the single-column writers, the enabled and selected columns, a
 * row inserted by raw SQL without the flag columns, and restore actions saved with saveMapActions.
 * The profile helper varies only the flags and the checked state by identifier. The assertFlags
 * helper compares the flags as Boolean objects, so null stays distinct from false.
 */
package org.talratix.octo.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talratix.octo.profile.GeoFenceProfile;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.profile.SmsMessage;

/**
 * The MAP table keeps restore, restore_exit (pending) and entering (active) in three states:
 * true, false and unset; unset entering reads as entering.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTableTest {

	private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

	@Test
	public void flagsKeepTheirThreeStates() {
		// Identifier 0 carries three nulls, and 1 and 2 carry opposite non-null patterns, so a
		// mix-up between columns, or between null and false, shows in the reads.
		db.insertMap(profile(0, null, null, null));
		db.insertMap(profile(1, true, false, false));
		db.insertMap(profile(2, false, true, true));

		assertFlags(db.getMap(0), null, null, true);
		assertFlags(db.getMap(1), true, false, false);
		assertFlags(db.getMap(2), false, true, true);

		// Identifier 1 is the only row built with enabled false and selected true, so reading it
		// back proves both columns are written and not fixed defaults.
		GeoFenceProfile checked = db.getMap(1);
		assertFalse(checked.isEnabled());
		assertTrue(checked.isSelected());

		// The writers the profile dialog uses.
		db.updateMapRestore(0, true);
		db.updateMapRestoreExit(0, false);
		db.updateMapEntering(0, false);
		assertFlags(db.getMap(0), true, false, false);
		// deactivateMap clears only pending: row 2 goes from false, true, true to false, false,
		// true.
		db.deactivateMap(2);
		assertFlags(db.getMap(2), false, false, true);

		// A row from before the flag columns existed.
		db.getWritableDatabase().execSQL("INSERT INTO MAP (identifier, latitude, longitude, execute, radius) VALUES (3, 1, 1, 1, 50)");
		GeoFenceProfile old = db.getMap(3);
		assertFlags(old, null, null, true);
		assertFalse(old.isSelected());
	}

	// Restore rows keep a text message's enabled flag and number, as ACTIONS rows do.
	@Test
	public void restoreActionsKeepATextMessage() {
		SmsMessage sms = new SmsMessage();
		sms.setMessage("late");
		sms.setEnabled(true);
		sms.setPhoneNumber(12345L);
		ProfileSettings saved = new ProfileSettings();
		saved.setSms(sms);
		// The actions are saved under identifier 7 and read back with getMapRestoreActions for the
		// same identifier. The phone number comes back as a Long, so Long objects are compared.
		db.saveMapActions(saved, 7);

		SmsMessage read = db.getMapRestoreActions(7).getSms();
		assertEquals("late", read.getMessage());
		assertTrue(read.isEnabled());
		assertEquals(Long.valueOf(12345), read.getPhoneNumber());
	}

	private static GeoFenceProfile profile(int id, Boolean restore, Boolean pending, Boolean active) {
		GeoFenceProfile profile = new GeoFenceProfile();
		profile.setIdentifier(id);
		// GeoPoint takes microdegrees, so these coordinates are 48.0 and 2.0 degrees.
		profile.setLocation(new GeoPoint(48000000, 2000000));
		profile.setRadius(100);
		profile.setRestore(restore);
		profile.setPending(pending);
		profile.setActive(active);
		// The checked flags ride along: enabled (execute) and selected (first_outside).
		profile.setEnabled(id != 1);
		profile.setSelected(id == 1);
		return profile;
	}

	/**
	 * assertEquals on Boolean objects fails when null is expected and false is read, and the other
	 * way round.
	 */
	private static void assertFlags(GeoFenceProfile profile, Boolean restore, Boolean pending, Boolean active) {
		assertEquals(restore, profile.getRestore());
		assertEquals(pending, profile.getPending());
		assertEquals(active, profile.getActive());
	}
}
