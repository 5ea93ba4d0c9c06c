/*
 * Stores the app's settings profiles in SQLite: named widget profiles, geofenced map profiles and
 * timed schedules, plus name/value meta data and purchase flags. A profile's settings are
 * flattened by profileToMap into one ACTIONS row per non-null setting, keyed by the owner's
 * identifier and a mode string ("WIDGET", "MAP" or "TIMED"), and readAction rebuilds them row by
 * row. Map profiles can also keep a second set of settings in ACTIONS_RESTORE, written by
 * saveMapActions and read back by getMapRestoreActions. Most public methods open their own
 * connection and close it before returning; writes that touch a profile row and its action rows
 * run in one transaction. The private insert helpers either use a connection the caller passes in
 * or open and close one of their own.
 */
package org.talratix.octo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.maps.GeoPoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.talratix.octo.profile.AlarmSchedule;
import org.talratix.octo.profile.GeoFenceProfile;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.profile.SmsMessage;
import org.talratix.octo.utils.OctoLog;

/**
 * All profile kinds share the ACTIONS table, so every query or delete on it filters by mode as
 * well as identifier; dropping the mode filter would reach other kinds of profile that happen to
 * use the same number.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context) {
		// Schema version 3: onCreate runs for a new database file, and onUpgrade runs when the
		// stored version is lower, passing that lower version as oldVersion.
		super(context, "RINGER_MODE_CHANGER", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate builds the full version-3 schema at once, so a new install never runs the ALTER
		// steps in onUpgrade; a new column must be added both here and in onUpgrade.
		db.execSQL("CREATE TABLE META_DATA (name TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE WIDGET (identifier INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE MAP (identifier INTEGER PRIMARY KEY, name TEXT, latitude INTEGER, longitude INTEGER, execute INTEGER, radius INTEGER, address TEXT, entering TEXT, restore TEXT, first_outside INTEGER, restore_exit TEXT)");
		db.execSQL("CREATE TABLE TIMED (identifier INTEGER PRIMARY KEY, name TEXT, time TEXT, days TEXT, repeats TEXT, hour INTEGER, minute INTEGER, midday TEXT, selected INTEGER, position INTEGER, first_time INTEGER, day_of_execution INTEGER)");
		// UNIQUE(identifier,mode,action) allows at most one row per setting per profile; inserting
		// the same action twice makes insertOrThrow throw, which is why the update methods delete
		// a profile's rows before inserting them again.
		db.execSQL("CREATE TABLE ACTIONS (identifier INTEGER, mode TEXT, action TEXT, value TEXT, details TEXT, entering TEXT, restore TEXT, UNIQUE(identifier,mode,action))");
		// Same shape as ACTIONS without the entering and restore columns; it holds the second set
		// of map settings that saveMapActions writes.
		db.execSQL("CREATE TABLE ACTIONS_RESTORE (identifier INTEGER, mode TEXT, action TEXT, value TEXT, details TEXT, UNIQUE(identifier,mode,action))");
		db.execSQL("CREATE TABLE PURCHASES (product_id TEXT PRIMARY KEY, purchased TEXT)");

		// The seed methods get the connection onCreate is building and do not close it, because
		// SQLiteOpenHelper owns that connection.
		insertDefaultProfiles(db);
		insertDefaultMetaData(db);
		insertDefaultPurchases(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The blocks have no else, so they cascade: a version-1 database runs both blocks and a
		// version-2 database runs only the second one.
		if (oldVersion <= 1){
			db.execSQL("ALTER TABLE MAP ADD COLUMN address TEXT");
			db.execSQL("ALTER TABLE ACTIONS ADD COLUMN entering TEXT");
			db.execSQL("ALTER TABLE ACTIONS ADD COLUMN restore TEXT");
			db.execSQL("CREATE TABLE ACTIONS_RESTORE (identifier INTEGER, mode TEXT, action TEXT, value TEXT, details TEXT, UNIQUE(identifier,mode,action))");
		}

		// Rows that existed before these ALTERs hold NULL in the new columns; readMap reads NULL
		// entering as active, NULL first_outside as not selected, and NULL restore or restore_exit
		// as null.
		if (oldVersion <= 2){
			db.execSQL("ALTER TABLE MAP ADD COLUMN entering TEXT");
			db.execSQL("ALTER TABLE MAP ADD COLUMN restore TEXT");
			db.execSQL("ALTER TABLE MAP ADD COLUMN restore_exit TEXT");
			db.execSQL("ALTER TABLE MAP ADD COLUMN first_outside INTEGER");
		}
	}

	/**
	 * Seeds one row per product with purchased "0"; product_id is the primary key, so calling this
	 * a second time on the same database throws on the first insert.
	 */
	public void insertDefaultPurchases(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("product_id", "wireless_actions");
		values.put("purchased", "0");
		database.insertOrThrow("PURCHASES", null, values);

		values = new ContentValues();
		values.put("product_id", "display_actions");
		values.put("purchased", "0");
		database.insertOrThrow("PURCHASES", null, values);
	}

	/**
	 * Only updates an existing row; a productId with no seeded row matches nothing and nothing is
	 * inserted.
	 */
	public void updatePurchase(String productId, String purchase) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("purchased", purchase);

		database.update("PURCHASES", values, "product_id=?", new String[] { String.valueOf(productId) });
		database.close();
	}

	/**
	 * Returns the stored purchased string, for example "0" for a seeded product, or null when no
	 * row has that product_id.
	 */
	public String getPurchase(String productId) {
		String output = null;
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM PURCHASES where product_id=?", new String[] { productId });
			if (cursor.moveToFirst()) {
				output = cursor.getString(cursor.getColumnIndex("purchased"));
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return output;
	}

	/**
	 * The first three values are put as the integer 0, but the TEXT affinity of the value column
	 * stores them as the text "0", so getMetaData returns "0" for them as well as "1" for
	 * switch_map_list.
	 */
	public void insertDefaultMetaData(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("name", "eula_accepted");
		values.put("value", 0);

		database.insertOrThrow("META_DATA", null, values);

		values = new ContentValues();
		values.put("name", "timed");
		values.put("value", 0);

		database.insertOrThrow("META_DATA", null, values);

		values = new ContentValues();
		values.put("name", "map");
		values.put("value", 0);

		database.insertOrThrow("META_DATA", null, values);

		values = new ContentValues();
		values.put("name", "switch_map_list");
		values.put("value", "1");

		database.insertOrThrow("META_DATA", null, values);
	}

	/**
	 * Updates existing names only; a name that has no row is left absent, and insertMetaData is
	 * the way to add it.
	 */
	public void updateMetaData(String name, String value) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("value", value);
		database.update("META_DATA", values, "name=?", new String[] { String.valueOf(name) });
		database.close();
	}

	/**
	 * name is the primary key, so inserting an existing name makes insertOrThrow throw; the catch
	 * logs it and the caller gets no sign of the failure.
	 */
	public void insertMetaData(String name, String value) {
		SQLiteDatabase database = null;
		try {
			database = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("value", value);

			database.insertOrThrow("META_DATA", null, values);
		} catch (Exception ex) {
			OctoLog.error("OctoLogTag", "Error inserting metada data", ex);
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Returns null when no row has this name, which callers can tell apart from a stored value.
	 */
	public String getMetaData(String name) {
		String output = null;
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM META_DATA where name=?", new String[] { name });
			if (cursor.moveToFirst()) {
				output = cursor.getString(cursor.getColumnIndex("value"));
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return output;
	}

	/**
	 * Seeds widget identifiers 1 to 4; home sets four settings (ringer mode, brightness, wifi,
	 * data), sound sets one, and work and meeting set only a name here.
	 */
	public void insertDefaultProfiles(SQLiteDatabase database) {
		try {
			ProfileSettings home = new ProfileSettings();
			home.setName("home");
			home.setRingerMode("ring");
			home.setBrightness("50");
			home.setWifi("on");
			home.setData("off");

			insertWidgetProfile(database, 1, home);

			ProfileSettings work = new ProfileSettings();
			work.setName("work");
			insertWidgetProfile(database, 2, work);

			ProfileSettings meeting = new ProfileSettings();
			meeting.setName("meeting");
			insertWidgetProfile(database, 3, meeting);

			ProfileSettings sound = new ProfileSettings();
			sound.setName("sound");
			sound.setRingerMode("silence");
			insertWidgetProfile(database, 4, sound);
		} catch (SQLException e) {
			OctoLog.debug("OctoLogTag", "DBAdapter - Error while inserting default profiles.");
		}
	}

	/**
	 * Writes the WIDGET row first and the action rows after it, all under mode "WIDGET" and the
	 * same identifier.
	 */
	private void insertWidgetProfile(SQLiteDatabase database, int identifier, ProfileSettings profile) {
		ContentValues values = new ContentValues();
		values.put("identifier", identifier);
		values.put("name", profile.getName());

		if (database.insertOrThrow("WIDGET", null, values) == -1) {
			OctoLog.debug("OctoLogTag", "DBAdapter - Error while inserting widget profile for identifier [ " + identifier + "].");
		} else {
			insertActions(database, profile, identifier, "WIDGET");
		}
	}

	/**
	 * Replaces the profile as a whole: rename, delete every WIDGET action row for the identifier,
	 * then insert the current settings; a setting that is null now simply has no row afterwards.
	 */
	public void updateWidgetProfile(int identifier, ProfileSettings profile) {
		SQLiteDatabase database = getWritableDatabase();

		try{
			// If anything below throws, endTransaction runs without setTransactionSuccessful and
			// the old name and actions are kept.
			database.beginTransaction();

			// The open transactional connection is passed down, so updateWidgetName works inside
			// this transaction and does not close the connection.
			updateWidgetName(database, identifier, profile.getName());
			database.delete("ACTIONS", "identifier=? and mode=?", new String[] { String.valueOf(identifier), "WIDGET" });
			insertActions(database, profile, identifier, "WIDGET");

			database.setTransactionSuccessful();
		} finally{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Uses the caller's connection when it is open and only opens and closes its own when given
	 * null or a closed one; closing a borrowed connection would end the caller's transaction.
	 */
	public void updateWidgetName(SQLiteDatabase database, int identifier, String name) {
		boolean ownsConnection = false;
		if (database == null || !database.isOpen()) {
			ownsConnection = true;
			database = getWritableDatabase();
		}

		try {
			ContentValues values = new ContentValues();
			values.put("name", name);
			database.update("WIDGET", values, "identifier=?", new String[] { String.valueOf(identifier) });
		} catch (SQLException e) {
			OctoLog.error("OctoLogTag", "Widget - Error while updating widget name [" + identifier + "]", e);
		} finally{
			if (ownsConnection) {
				database.close();
			}
		}
	}

	/**
	 * Always returns a ProfileSettings; an identifier with no WIDGET row gives one with no name
	 * and no settings rather than null.
	 */
	public ProfileSettings getWidgetProfile(int identifier) {
		Cursor acursor = null;
		SQLiteDatabase database = getReadableDatabase();
		ProfileSettings profileSettings = new ProfileSettings();

		Cursor cursor = null;
		try {
			// Widget name
			cursor = database.rawQuery("SELECT * FROM WIDGET where identifier=" + identifier, new String[] {});
			if (cursor.moveToFirst()) {
				profileSettings.setName(cursor.getString(cursor.getColumnIndex("name")));
			}

			// Widget actions
			acursor = database.rawQuery("SELECT * FROM ACTIONS where identifier=" + identifier + " and mode='WIDGET'", new String[] {});
			while (acursor.moveToNext()) {
				readAction(acursor, profileSettings);
			}
		} finally {
			if (acursor != null) {
				acursor.close();
			}

			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}

		return profileSettings;
	}

	/**
	 * Returns a raw list of ProfileSettings in the order SQLite returns the WIDGET rows; each
	 * row's settings come from loadActions, which queries ACTIONS with its own connection.
	 */
	public ArrayList getWidgetProfiles() {
		ArrayList output = new ArrayList();

		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM WIDGET", new String[] {});

			while (cursor.moveToNext()) {
				ProfileSettings profileSettings = new ProfileSettings();
				int identifier = cursor.getInt(cursor.getColumnIndex("identifier"));
				profileSettings.setName(cursor.getString(cursor.getColumnIndex("name")));
				loadActions(profileSettings, identifier, "WIDGET");

				output.add(profileSettings);
			}
		} catch (Exception ex) {
			OctoLog.debug("OctoLogTag", "DBAdapter - Error getting identifiers from widget table.");
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}
		}
		return output;
	}

	/**
	 * The identifier comes from the profile rather than being generated; it is the MAP primary
	 * key, so inserting an existing identifier throws and the transaction rolls back with no
	 * action rows written.
	 */
	public void insertMap(GeoFenceProfile geoFenceProfile) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.beginTransaction();

			if (database.insertOrThrow("MAP", null, mapToValues(geoFenceProfile)) == -1) {
				database.close();
				throw new SQLException("Error in inserting to the: " + "MAP" + "table.");
			} else {
				insertActions(database, geoFenceProfile, geoFenceProfile.getIdentifier(), "MAP");
			}

			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Writes the profile's settings into ACTIONS_RESTORE under mode "MAP"; nothing is deleted
	 * first, so saving an action that already has a row for this identifier throws on the UNIQUE
	 * constraint unless deleteMapRestoreActions ran before.
	 */
	public void saveMapActions(ProfileSettings geoFenceProfile, Integer identifier){
		SQLiteDatabase database = getWritableDatabase();
		try {
			insertRestoreActions(database, geoFenceProfile, identifier, "MAP");
		}finally{
			database.close();
		}
	}

	/**
	 * Returns null when no ACTIONS_RESTORE row exists for the identifier, so callers can tell
	 * "nothing saved" apart from an empty set of settings.
	 */
	public ProfileSettings getMapRestoreActions(Integer identifier){
		ProfileSettings profileSettings = null;
		SQLiteDatabase database = getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM ACTIONS_RESTORE where identifier=" + identifier + " and mode='MAP'", new String[] {});
			while (cursor.moveToNext()) {
				// The profile is created on the first row only, which is what keeps the result
				// null when there are no rows.
				if (profileSettings == null) profileSettings = new ProfileSettings();

				readAction(cursor, profileSettings);
			}
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}

		return profileSettings;
	}

	public void deleteMapRestoreActions(Integer identifier){
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.delete("ACTIONS_RESTORE", "identifier=? and mode=?", new String[] { String.valueOf(identifier), "MAP" });
		}finally{
			database.close();
		}
	}

	/**
	 * Same replace pattern as updateWidgetProfile, under mode "MAP"; the ACTIONS_RESTORE rows for
	 * this map are left as they are.
	 */
	public void updateMap(GeoFenceProfile geoFenceProfile) {
		SQLiteDatabase database = getWritableDatabase();

		try{
			database.beginTransaction();

			database.update("MAP", mapToValues(geoFenceProfile), "identifier=?", new String[] { String.valueOf(geoFenceProfile.getIdentifier()) });
			database.delete("ACTIONS", "identifier=? and mode=?", new String[] { String.valueOf(geoFenceProfile.getIdentifier()), "MAP" });
			insertActions(database, geoFenceProfile, geoFenceProfile.getIdentifier(), "MAP");

			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * A Boolean put into ContentValues is stored as 1 or 0, which are the values readMap compares
	 * execute against.
	 */
	public void updateMapExecute(int identifier, boolean execute) {
		ContentValues values;
		SQLiteDatabase database = getWritableDatabase();

		try {
			values = new ContentValues();
			values.put("execute", execute);
			database.update("MAP", values, "identifier=?", new String[] { String.valueOf(identifier) });
		} catch (SQLException e) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error updating Execute [" + execute + "] for map [" + identifier + "].", e);
		} finally{
			database.close();
		}
	}

	/**
	 * The Boolean is bound as 1 or 0 and the TEXT affinity of restore stores it as "1" or "0", the
	 * strings readMap turns back into TRUE or FALSE.
	 */
	public void updateMapRestore(int identifier, boolean restoreActions) {
		ContentValues values;
		SQLiteDatabase database = getWritableDatabase();

		try {
			values = new ContentValues();
			values.put("restore", restoreActions);
			database.update("MAP", values, "identifier=?", new String[] { String.valueOf(identifier) });
		} catch (SQLException e) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error updating RestoreActions [" + restoreActions + "] for map [" + identifier + "].", e);
		} finally{
			database.close();
		}
	}

	/**
	 * restore_exit goes through the same Boolean-to-"1"/"0" conversion; readMap loads this column
	 * into the profile's pending flag.
	 */
	public void updateMapRestoreExit(int identifier, boolean restoreOnExit) {
		ContentValues values;
		SQLiteDatabase database = getWritableDatabase();

		try {
			values = new ContentValues();
			values.put("restore_exit", restoreOnExit);
			database.update("MAP", values, "identifier=?", new String[] { String.valueOf(identifier) });
		} catch (SQLException e) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error updating restore on exit [" + restoreOnExit + "] for map [" + identifier + "].", e);
		} finally{
			database.close();
		}
	}

	public void updateMapEntering(int identifier, boolean entering) {
		ContentValues values;
		SQLiteDatabase database = getWritableDatabase();

		try {
			values = new ContentValues();
			// Written as "1" or "0", the strings readMap compares entering against.
			values.put("entering", entering ? "1" : "0");
			database.update("MAP", values, "identifier=?", new String[] { String.valueOf(identifier) });
		} catch (SQLException e) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error updating Entering [" + entering + "] for map [" + identifier + "].", e);
		} finally{
			database.close();
		}
	}

	/**
	 * Clears both restore flags, restore and restore_exit, as a change of mode leaves them.
	 */
	public void deactivateMap(int identifier) {
		ContentValues values;
		SQLiteDatabase database = getWritableDatabase();

		try {
			values = new ContentValues();
			// Both flags are written as "0", so readMap returns Boolean.FALSE for them rather than
			// null.
			values.put("restore", "0");
			values.put("restore_exit", "0");
			database.update("MAP", values, "identifier=?", new String[] { String.valueOf(identifier) });
		} catch (SQLException e) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error deactivating map [" + identifier + "].", e);
		} finally{
			database.close();
		}
	}

	/**
	 * first_outside is an INTEGER column, so the Boolean is stored as 1 or 0, the two values
	 * readMap checks.
	 */
	public void updateMapFirstOutside(int identifier, boolean firstOutside) {
		ContentValues values;
		SQLiteDatabase database = getWritableDatabase();

		try {
			values = new ContentValues();
			values.put("first_outside", firstOutside);
			database.update("MAP", values, "identifier=?", new String[] { String.valueOf(identifier) });
		} catch (SQLException e) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error updating FirstOutside [" + firstOutside + "] for map [" + identifier + "].", e);
		} finally{
			database.close();
		}
	}

	public void updateMapAddress(int identifier, String address) {
		ContentValues values;
		SQLiteDatabase database = getWritableDatabase();

		try {
			values = new ContentValues();
			values.put("address", address);
			database.update("MAP", values, "identifier=?", new String[] { String.valueOf(identifier) });
		} catch (SQLException e) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error updating Address [" + address + "] for map [" + identifier + "].", e);
		} finally{
			database.close();
		}
	}

	/**
	 * Removes the map row together with its rows in both action tables, in one transaction so that
	 * no half-deleted map is left behind.
	 */
	public void deleteMap(int identifier) {
		SQLiteDatabase database = getWritableDatabase();
		try{
			database.beginTransaction();
			database.delete("MAP", "identifier=?", new String[] { String.valueOf(identifier) });
			database.delete("ACTIONS", "identifier=? and mode=?", new String[] { String.valueOf(identifier), "MAP" });
			database.delete("ACTIONS_RESTORE", "identifier=? and mode=?", new String[] { String.valueOf(identifier), "MAP" });

			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * A null where clause removes every MAP row, while the action deletes filter on mode "MAP", so
	 * widget and timed action rows are kept.
	 */
	public void deleteAllMaps() {
		SQLiteDatabase database = getWritableDatabase();
		try{
			database.beginTransaction();
			database.delete("MAP", null, new String[] {});
			database.delete("ACTIONS", "mode=?", new String[] { "MAP" });
			database.delete("ACTIONS_RESTORE", "mode=?", new String[] { "MAP" });

			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Each MAP row is decoded by readMap and then completed by loadActions using the identifier
	 * readMap just set.
	 */
	public ArrayList getMaps() {
		ArrayList output = new ArrayList();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM MAP", new String[] {});

			while (cursor.moveToNext()) {
				GeoFenceProfile geoFenceProfile = new GeoFenceProfile();
				readMap(cursor, geoFenceProfile);
				loadActions(geoFenceProfile, geoFenceProfile.getIdentifier(), "MAP");

				output.add(geoFenceProfile);
			}
		} catch (Exception ex) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error getting identifiers from map table.", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}
		}
		return output;
	}

	/**
	 * Two outcomes for a missing map: an identifier with no row returns an empty GeoFenceProfile,
	 * while an exception returns null; the finally block still closes the cursor and the database
	 * in both cases.
	 */
	public GeoFenceProfile getMap(int identifier) {
		Cursor cursor = null;
		GeoFenceProfile geoFenceProfile = new GeoFenceProfile();
		SQLiteDatabase database = getReadableDatabase();
		try {
			cursor = database.rawQuery("SELECT * FROM MAP WHERE identifier =?", new String[] { identifier + "" });

			if (cursor.moveToNext()) {

				readMap(cursor, geoFenceProfile);
				loadActions(geoFenceProfile, geoFenceProfile.getIdentifier(), "MAP");
			}
		} catch (Exception ex) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error getting identifiers from map table.", ex);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}
		}

		return geoFenceProfile;
	}

	private void readMap(Cursor cursor, GeoFenceProfile geoFenceProfile) {
		// Coordinates are stored as whole-number millionths of a degree (the E6 values mapToValues
		// writes), which is the form the GeoPoint constructor takes.
		GeoPoint geoPoint = new GeoPoint(cursor.getInt(cursor.getColumnIndex("latitude")), cursor.getInt(cursor.getColumnIndex("longitude")));
		geoFenceProfile.setLocation(geoPoint);
		geoFenceProfile.setIdentifier(cursor.getInt(cursor.getColumnIndex("identifier")));
		// Only 1 and 0 set the enabled flag; any other stored value leaves the profile's own
		// default in place.
		if (cursor.getInt(cursor.getColumnIndex("execute")) == 1) {
			geoFenceProfile.setEnabled(true);
		} else if (cursor.getInt(cursor.getColumnIndex("execute")) == 0) {
			geoFenceProfile.setEnabled(false);
		}
		geoFenceProfile.setRadius(cursor.getInt(cursor.getColumnIndex("radius")));
		geoFenceProfile.setName(cursor.getString(cursor.getColumnIndex("name")));
		geoFenceProfile.setAddress(cursor.getString(cursor.getColumnIndex("address")));

		String restore = cursor.getString(cursor.getColumnIndex("restore"));
		// A three-way read: "1" gives TRUE, "0" gives FALSE, and NULL or any other text gives
		// null, so a map that was never set stays distinct from one switched off.
		geoFenceProfile.setRestore("1".equals(restore) ? Boolean.TRUE : ("0".equals(restore) ? Boolean.FALSE : null));

		String restoreExit = cursor.getString(cursor.getColumnIndex("restore_exit"));
		geoFenceProfile.setPending("1".equals(restoreExit) ? Boolean.TRUE : ("0".equals(restoreExit) ? Boolean.FALSE : null));

		// A missing "entering" value counts as entering
		String entering = cursor.getString(cursor.getColumnIndex("entering"));
		geoFenceProfile.setActive("1".equals(entering) ? Boolean.TRUE : ("0".equals(entering) ? Boolean.FALSE : Boolean.TRUE));

		// A NULL first_outside, as in rows added before the column existed, reads as false.
		if (!cursor.isNull(cursor.getColumnIndex("first_outside"))){
			if (cursor.getInt(cursor.getColumnIndex("first_outside")) == 1) {
				geoFenceProfile.setSelected(true);
			} else if (cursor.getInt(cursor.getColumnIndex("first_outside")) == 0) {
				geoFenceProfile.setSelected(false);
			}
		}
		else
			geoFenceProfile.setSelected(false);
	}

	/**
	 * Inverse of readMap; the stored values round-trip, for example restore TRUE is written as "1"
	 * and read back as TRUE, and restore null is written as NULL and read back as null.
	 */
	private ContentValues mapToValues(GeoFenceProfile geoFenceProfile) {
		ContentValues values = new ContentValues();

		values.put("identifier", geoFenceProfile.getIdentifier());
		values.put("latitude", geoFenceProfile.getLocation().getLatitudeE6());
		values.put("longitude", geoFenceProfile.getLocation().getLongitudeE6());
		// Booleans are stored as 1 or 0, matching the integer checks in readMap.
		values.put("execute", geoFenceProfile.isEnabled());
		values.put("radius", geoFenceProfile.getRadius());
		values.put("name", geoFenceProfile.getName());
		values.put("address", geoFenceProfile.getAddress());

		String restoreActions = null;
		if (geoFenceProfile.getRestore() != null){
			if (geoFenceProfile.getRestore()){
				restoreActions = "1";
			}
			else if (!geoFenceProfile.getRestore()){
				restoreActions = "0";
			}
		}
		values.put("restore", restoreActions);

		String pendingRestore  = null;
		if (geoFenceProfile.getPending() != null) {
			if (geoFenceProfile.getPending()) {
				pendingRestore = "1";
			} else if (!geoFenceProfile.getPending()) {
				pendingRestore = "0";
			}
		}
		values.put("restore_exit", pendingRestore);

		// entering defaults to "1" when the profile's active flag is null, which matches readMap
		// treating a missing value as active.
		String activeValue = "1";
		if (geoFenceProfile.getActive() != null){
			if (geoFenceProfile.getActive()){
				activeValue = "1";
			}
			else if (!geoFenceProfile.getActive()){
				activeValue = "0";
			}
		}
		values.put("entering", activeValue);

		values.put("first_outside", geoFenceProfile.isSelected());
		return values;
	}

	/**
	 * Same transaction pattern as insertMap: the TIMED row and its actions under mode "TIMED" are
	 * committed together or not at all.
	 */
	public void insertTimed(AlarmSchedule timedProfile) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.beginTransaction();

			if (database.insertOrThrow("TIMED", null, timedToValues(timedProfile)) == -1) {
				throw new SQLException("Error in inserting to the: " + "TIMED" + "table.");
			} else {
				insertActions(database, timedProfile, timedProfile.getIdentifier(), "TIMED");
			}

			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Timed profiles keep no ACTIONS_RESTORE rows, so only TIMED and ACTIONS are cleared.
	 */
	public void deleteTimed(int identifier) {
		SQLiteDatabase database = getWritableDatabase();
		try{
			database.beginTransaction();
			database.delete("TIMED", "identifier=?", new String[] { String.valueOf(identifier) });
			database.delete("ACTIONS", "identifier=? and mode=?", new String[] { String.valueOf(identifier), "TIMED" });

			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Only action rows with mode "TIMED" are removed; widget and map actions stay.
	 */
	public void deleteAllTimed() {
		SQLiteDatabase database = getWritableDatabase();
		try{
			database.beginTransaction();
			database.delete("TIMED", null, new String[] {});
			database.delete("ACTIONS", "mode=?", new String[] { "TIMED" });

			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Replaces the schedule row and all of its TIMED action rows in one transaction.
	 */
	public void updateTimed(AlarmSchedule timedProfile) {
		SQLiteDatabase database = getWritableDatabase();

		try{
			database.beginTransaction();

			database.update("TIMED", timedToValues(timedProfile), "identifier=?", new String[] { String.valueOf(timedProfile.getIdentifier()) });
			database.delete("ACTIONS", "identifier=? and mode=?", new String[] { String.valueOf(timedProfile.getIdentifier()), "TIMED" });
			insertActions(database, timedProfile, timedProfile.getIdentifier(), "TIMED");

			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Stored as 1 or 0 in the INTEGER selected column, the values readTimed checks.
	 */
	public void updateTimedSelected(int identifier, boolean selected) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("selected", selected);

		try {
			database.update("TIMED", values, "identifier=?", new String[] { String.valueOf(identifier) });
		} catch (SQLException e) {
			OctoLog.error("OctoLogTag", "Timed - Error updating Selected [" + selected + "] for timed [" + identifier + "].", e);
		} finally{
			database.close();
		}
	}

	/**
	 * Matches rows by their current position, not by identifier, so every row at that position
	 * moves; for example after updateTimedPosition(1, 2) the rows that held 1 and 2 both hold 2.
	 */
	public void updateTimedPosition(int position, int newPosition) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("position", newPosition);

		try {
			database.update("TIMED", values, "position=?", new String[] { String.valueOf(position) });
		} catch (SQLException e) {
			OctoLog.debug("OctoLogTag", "DBAdapter - Error updating NewPosition [" + newPosition + "] for timed position [" + position + "].");
		} finally {
			database.close();
		}
	}

	/**
	 * There is no ORDER BY, so rows come back in SQLite's order; each profile's stored position is
	 * loaded into it by readTimed.
	 */
	public ArrayList getTimedList() {
		ArrayList output = new ArrayList();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM TIMED", new String[] {});

			while (cursor.moveToNext()) {
				AlarmSchedule timedProfile = new AlarmSchedule();
				readTimed(cursor, timedProfile);

				loadActions(timedProfile, timedProfile.getIdentifier(), "TIMED");
				output.add(timedProfile);
			}
		} catch (Exception ex) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error getting identifiers from timed table.", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}
		}
		return output;
	}

	private void readTimed(Cursor cursor, AlarmSchedule timedProfile) {
		timedProfile.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
		timedProfile.setMinute(cursor.getInt(cursor.getColumnIndex("minute")));
		timedProfile.setMidday(cursor.getString(cursor.getColumnIndex("midday")));
		timedProfile.setTime(cursor.getString(cursor.getColumnIndex("time")));
		// days holds the joinArray form, for example "mon, wed", and splitString turns it back
		// into an array.
		timedProfile.setDaySelected(splitString(cursor.getString(cursor.getColumnIndex("days"))));
		timedProfile.setRepeats(cursor.getString(cursor.getColumnIndex("repeats")));
		timedProfile.setIdentifier(cursor.getInt(cursor.getColumnIndex("identifier")));
		if (cursor.getInt(cursor.getColumnIndex("selected")) == 1) {
			timedProfile.setSelected(true);
		} else if (cursor.getInt(cursor.getColumnIndex("selected")) == 0) {
			timedProfile.setSelected(false);
		}

		timedProfile.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
		timedProfile.setName(cursor.getString(cursor.getColumnIndex("name")));

		// day_of_execution is optional: NULL or an empty string leaves the date unset, and
		// unparsable text is logged and also leaves it unset.
		try{
			String dateString = cursor.getString(cursor.getColumnIndex("day_of_execution"));
			if (dateString != null && !"".equals(dateString)){
				// The pattern and locale match timedToValues, so a date written there parses here.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				Date date = dateFormat.parse(dateString);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Seconds and milliseconds are zeroed, so a stored time of 07:30:45 is loaded as
				// 07:30:00.
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				timedProfile.setDateOfExecution(calendar);
			}
		}
		catch (ParseException ex){
			OctoLog.error("OctoLogTag", "DBAdapter - Converting from string to date.", ex);
		}

	}

	/**
	 * Inverse of readTimed; the day array is stored as one joined string, and selected is stored
	 * as 1 or 0.
	 */
	private ContentValues timedToValues(AlarmSchedule timedProfile) {
		ContentValues values = new ContentValues();

		values.put("identifier", timedProfile.getIdentifier());
		values.put("hour", timedProfile.getHour());
		values.put("minute", timedProfile.getMinute());
		values.put("midday", timedProfile.getMidday());
		values.put("time", timedProfile.getTime());
		values.put("days", joinArray(timedProfile.getDaySelected()));
		values.put("repeats", timedProfile.getRepeats());
		values.put("selected", timedProfile.isSelected());
		values.put("position", timedProfile.getPosition());
		values.put("name", timedProfile.getName());

		Calendar executeDate = timedProfile.getDateOfExecution();
		// day_of_execution is only put when a date is set; since update only changes the columns
		// present, updateTimed with no date leaves a previously stored date in the row.
		if (executeDate != null && executeDate.getTime() != null){
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String executionDate = dateFormat.format(timedProfile.getDateOfExecution().getTime());
			values.put("day_of_execution", executionDate);
		}

		return values;
	}

	/**
	 * Writes one ACTIONS_RESTORE row per non-null setting, built the same way as in insertActions;
	 * it opens and closes its own connection only when handed null.
	 */
	private void insertRestoreActions(SQLiteDatabase database, ProfileSettings profileSettings, int identifier, String mode){
		boolean ownsConnection = false;
		if (database == null) {
			database = getWritableDatabase();
			ownsConnection = true;
		}

		try {
			Map valuesMap = profileToMap(profileSettings);
			Iterator mapIterator = valuesMap.keySet().iterator();
			while (mapIterator.hasNext()) {
				String action = (String) mapIterator.next();
				ContentValues values = new ContentValues();
				values.put("identifier", identifier);
				values.put("mode", mode);
				values.put("action", action);
				values.put("value", (String) valuesMap.get(action));
				values.put("details", textMessageDetails(action, profileSettings));

				if (database.insertOrThrow("ACTIONS_RESTORE", null, values) == -1) {
					OctoLog.debug("OctoLogTag", "DBAdapter - Error while inserting [" + action + "] for identifier [ " + identifier + "].");
				}
			}
		}finally{
			if (ownsConnection) {
				database.close();
			}
		}
	}

	/**
	 * Writes one ACTIONS row per non-null setting; the HashMap iteration order does not matter
	 * because each row is keyed by its action name.
	 */
	private void insertActions(SQLiteDatabase database, ProfileSettings profileSettings, int identifier, String mode) {
		boolean ownsConnection = false;
		if (database == null) {
			database = getWritableDatabase();
			ownsConnection = true;
		}

		try {
			Map valuesMap = profileToMap(profileSettings);
			Iterator mapIterator = valuesMap.keySet().iterator();
			while (mapIterator.hasNext()) {
				String action = (String) mapIterator.next();
				ContentValues values = new ContentValues();
				values.put("identifier", identifier);
				values.put("mode", mode);
				values.put("action", action);
				values.put("value", (String) valuesMap.get(action));
				// details is filled only for text_message, and the entering and restore columns
				// are not set, so they stay NULL.
				values.put("details", textMessageDetails(action, profileSettings));

				if (database.insertOrThrow("ACTIONS", null, values) == -1) {
					OctoLog.debug("OctoLogTag", "DBAdapter - Error while inserting [" + action + "] for identifier [ " + identifier + "].");
				}
			}
		} finally {
			if (ownsConnection) {
				database.close();
			}
		}
	}

	/**
	 * The keys are the action names readAction dispatches on, and each appears at most once per
	 * profile, in line with the table's UNIQUE constraint; a key changed here must change there
	 * too.
	 */
	private Map profileToMap(ProfileSettings profileSettings) {
		Map valuesMap = new HashMap();
		if (profileSettings.getRingerMode() != null) {
			valuesMap.put("ringer_mode", profileSettings.getRingerMode());
		}

		if (profileSettings.getVolumeRing() != null) {
			// Volume values are turned into strings with +"" because the value column is TEXT;
			// readAction parses them back with Integer.parseInt.
			valuesMap.put("volume_ring", profileSettings.getVolumeRing()+"");
		}

		if (profileSettings.getVolumeNotification() != null) {
			valuesMap.put("volume_notificatio", profileSettings.getVolumeNotification() + "");
		}

		if (profileSettings.getVolumeMedia() != null) {
			valuesMap.put("volume_media", profileSettings.getVolumeMedia() + "");
		}

		if (profileSettings.getVolumeCall() != null) {
			valuesMap.put("volume_in_call", profileSettings.getVolumeCall() + "");
		}

		if (profileSettings.getWifi() != null) {
			valuesMap.put("wifi", profileSettings.getWifi());
		}

		if (profileSettings.getBluetooth() != null) {
			valuesMap.put("bluetooth", profileSettings.getBluetooth());
		}

		if (profileSettings.getData() != null) {
			valuesMap.put("data", profileSettings.getData());
		}

		if (profileSettings.getAutoSync() != null) {
			valuesMap.put("auto_sync", profileSettings.getAutoSync());
		}

		if (profileSettings.getBrightness() != null) {
			valuesMap.put("brightness", profileSettings.getBrightness());
		}

		if (profileSettings.getAutoRotate() != null) {
			valuesMap.put("auto_rotate", profileSettings.getAutoRotate());
		}

		if (profileSettings.getTimeout() != null) {
			valuesMap.put("display_timeout", profileSettings.getTimeout());
		}

		if (profileSettings.getSms() != null) {
			// Only the message text goes into the value column; the enabled flag and phone number
			// go into details through textMessageDetails.
			valuesMap.put("text_message", profileSettings.getSms().getMessage());
		}

		if (profileSettings.getAirplaneMode() != null) {
			valuesMap.put("airplane_mode", profileSettings.getAirplaneMode());
		}

		return valuesMap;
	}

	/**
	 * Builds the details string "<enabled>:<phone number>", for example "1:12345" for an enabled
	 * message to 12345, or "0:null" for a disabled one with no number; it returns null for every
	 * other action.
	 */
	private String textMessageDetails(String action, ProfileSettings profileSettings) {
		String details = null;
		if (action.equals("text_message") && profileSettings.getSms() != null) {
			SmsMessage smsMessage = profileSettings.getSms();
			if (smsMessage.isEnabled()) {
				details = "1:";
			} else {
				details = "0:";
			}

			if (smsMessage.getPhoneNumber() != null) {
				details += smsMessage.getPhoneNumber();
			} else {
				details += "null";
			}
		}
		return details;
	}

	/**
	 * Sets one field of the profile from one action row; an action name it does not know is
	 * ignored.
	 */
	private void readAction(Cursor cursor, ProfileSettings profileSettings) {
		String value = cursor.getString(cursor.getColumnIndex("value"));
		String details = cursor.getString(cursor.getColumnIndex("details"));

		String action = null;
		if (!cursor.isNull(cursor.getColumnIndex("action"))) {
			action = cursor.getString(cursor.getColumnIndex("action"));
		}

		if (action.equals("ringer_mode")) {
			profileSettings.setRingerMode(value);
		} else if (action.equals("volume_ring")) {
			profileSettings.setVolumeRing(Integer.parseInt(value));
		} else if (action.equals("volume_notificatio")) {
			profileSettings.setVolumeNotification(Integer.parseInt(value));
		} else if (action.equals("volume_in_call")) {
			profileSettings.setVolumeCall(Integer.parseInt(value));
		} else if (action.equals("volume_media")) {
			profileSettings.setVolumeMedia(Integer.parseInt(value));
		} else if (action.equals("wifi")) {
			profileSettings.setWifi(value);
		} else if (action.equals("bluetooth")) {
			profileSettings.setBluetooth(value);
		} else if (action.equals("data")) {
			profileSettings.setData(value);
		} else if (action.equals("auto_sync")) {
			profileSettings.setAutoSync(value);
		} else if (action.equals("brightness")) {
			profileSettings.setBrightness(value);
		} else if (action.equals("display_timeout")) {
			profileSettings.setTimeout(value);
		} else if (action.equals("auto_rotate")) {
			profileSettings.setAutoRotate(value);
		} else if (action.equals("text_message")) {
			SmsMessage smsMessage = new SmsMessage();
			profileSettings.setSms(smsMessage);
			smsMessage.setMessage(value);

			// Details are stored as "<enabled>:<phone number>"
			StringTokenizer tokenizer = new StringTokenizer(details, ":");
			if ("1".equals(tokenizer.nextToken())) {
				smsMessage.setEnabled(true);
			} else {
				smsMessage.setEnabled(false);
			}

			String phoneNumber = tokenizer.nextToken();
			if (!"null".equals(phoneNumber)) {
				smsMessage.setPhoneNumber(Long.parseLong(phoneNumber));
			}
		} else if (action.equals("airplane_mode")) {
			profileSettings.setAirplaneMode(value);
		}
	}

	/**
	 * Opens its own connection and adds every ACTIONS row with this identifier and mode to the
	 * profile; an error is logged and the profile keeps the settings read before it.
	 */
	private void loadActions(ProfileSettings profileSettings, int identifier, String mode) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM ACTIONS WHERE identifier=? and mode=?", new String[] { identifier + "", mode });
			while (cursor.moveToNext()) {
				readAction(cursor, profileSettings);
			}
		} catch (Exception ex) {
			OctoLog.error("OctoLogTag", "DBAdapter - Error getting identifiers from timed table.", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Joins with ", " and adds no separator after the last element, so {"mon","wed"} becomes "mon,
	 * wed"; an empty array gives "", and a null element is written as "null" by string
	 * concatenation.
	 */
	public String joinArray(String[] array) {
		String result = "";
		for (int i = 0; i < array.length; i++) {
			if (i == array.length - 1) {
				result += array[i];
			} else {
				result += (array[i] + ", ");
			}
		}
		return result;
	}

	/**
	 * Comma and space are each delimiters and empty tokens are skipped, so "mon, null" gives
	 * {"mon", null}; an element that itself contains a comma or a space would come back split into
	 * several elements.
	 */
	public String[] splitString(String aString) {
		StringTokenizer tok = new StringTokenizer(aString, ", ");
		String[] result = new String[tok.countTokens()];
		int count = 0;

		while (tok.hasMoreTokens()) {
			String nextToken = tok.nextToken();

			// The "null" text that joinArray writes for a null element is turned back into a real
			// null, so the array round-trips.
			if (nextToken.equalsIgnoreCase("null")) {
				result[count] = null;
			} else {
				result[count] = nextToken;
			}

			count = count + 1;
		}
		return result;
	}
}
