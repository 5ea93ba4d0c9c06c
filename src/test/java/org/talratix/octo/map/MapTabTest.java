/*
 * Runs MapsActivity under a SchedulerTabActivity parent and checks the map tab end to end. It
 * covers the terms dialog and location reminder, creating a geofence profile by long press, the
 * radius bar and profile dialog, address search against a local GeocodeServer, the list view and
 * overflow menu, and the limit of thirty profiles. startMap builds a new tab screen and map
 * activity on every call. The map and marker manager are static fields on MapsActivity, so each
 * read sees the most recently started activity. Profiles go in and out through
 * DatabaseHelper.insertMap and getMap, with coordinates in microdegrees.
 */
package org.talratix.octo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.GeoPoint;

import java.io.File;

import geocode.GeocodeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.talratix.octo.R;
import org.talratix.octo.SchedulerAbout;
import org.talratix.octo.SchedulerTabActivity;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.profile.GeoFenceProfile;
import org.talratix.octo.walkthrough.SlidePageFragmentAcitivity;

/**
 * The map tab, started as the tab screen would start it, with the tab screen as its parent.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TabActivity tabs;
	/**
	 * Each fix adds one minute to this value, so every simulated location is newer than the one
	 * before.
	 */
	private long fixTime = System.currentTimeMillis();

	@Test
	public void firstRunShowsTermsAndLaterTheLocationReminder() {
		// The terms are not yet accepted, so the first start shows the terms dialog.
		startMap();
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		// Accepting stores 1, turns on the map service preference, starts the walkthrough and
		// closes the dialog.
		terms.findViewById(R.id.custom_dialog_button_set).performClick();
		assertEquals("1", db().getMetaData("eula_accepted"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.enable_map_service_key), false));
		assertEquals(SlidePageFragmentAcitivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(terms.isShowing());

		db().updateMetaData("eula_accepted", "0");
		MapsActivity closed = startMap();
		// With the terms reset to 0, cancelling the dialog finishes the map activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_cancel).performClick();
		assertTrue(closed.isFinishing());

		db().updateMetaData("eula_accepted", "1");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.remind_loc_services_key), true).commit();
		// GPS switched off, together with the remind preference set to true, makes the start show
		// a reminder that contains enable_gps.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		startMap();
		TextView reminder = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content);
		assertTrue(reminder.getText().toString().contains(app.getString(R.string.enable_gps)));
	}

	@Test
	public void tapCreatesProfileWithMarkerAndCircleAndTheRadiusBarResizesIt() {
		acceptTerms();
		startMap();
		// 48.5 and 2.25 degrees become 48500000 and 2250000 microdegrees in the stored profile,
		// under the first free identifier, 0.
		tap(48.5, 2.25);

		// The tab bar is hidden while a new profile's radius is picked. It returns once
		// radius_create opens the profile dialog.
		assertEquals(View.GONE, tabs.getTabWidget().getVisibility());
		GeoFenceProfile stored = db().getMap(0);
		assertEquals(48500000, stored.getLocation().getLatitudeE6());
		assertEquals(2250000, stored.getLocation().getLongitudeE6());
		assertEquals("0", map().getMarkers().get(0).c());
		// The new circle starts at 500 metres and follows the radius bar, so progress 250 gives a
		// radius of 250.
		assertEquals(500.0, map().getCircles().get(0).getRadius(), 0);

		((SeekBar) tabs.findViewById(R.id.radius_picker)).setProgress(250);
		assertEquals(250.0, map().getCircles().get(0).getRadius(), 0);

		tabs.findViewById(R.id.radius_create).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MapProfileCreatorDialog);
		assertEquals(View.VISIBLE, tabs.getTabWidget().getVisibility());
	}

	@Test
	public void profileDialogSetsDeletesAndGoesBackToTheRadius() {
		acceptTerms();
		MapsActivity activity = startMap();
		tap(48.5, 2.25);
		tabs.findViewById(R.id.radius_create).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();

		((EditText) dialog.findViewById(R.id.widget_profile_creator_name)).setText("Office");
		dialog.findViewById(R.id.widget_profile_creator_plus).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView sound = chooser.findViewById(R.id.listView01);
		// Adds the first sound action. The stored profile below ends up with ringer mode vibrate.
		sound.getAdapter().getView(0, null, sound).findViewById(R.id.widget_profile_creator).performClick();
		chooser.findViewById(R.id.widget_profile_creator_set).performClick();
		ShadowLooper.idleMainLooper();
		// The profile dialog's action list now holds that one action.
		assertEquals(1, ((ListView) dialog.findViewById(R.id.widget_profile_creator_list)).getAdapter().getCount());

		// Entering mode: the box is restore; exiting mode: the box is pending.
		dialog.findViewById(R.id.restore_when).performClick();
		// In entering mode, one tap on restore_when writes restore false straight to the database,
		// before any Set.
		assertEquals(Boolean.FALSE, db().getMap(0).getRestore());
		dialog.findViewById(R.id.radio_exiting).performClick();
		// After switching to exiting, the same box writes pending instead. Set then stores the
		// name, the action, and active false for exiting mode.
		dialog.findViewById(R.id.restore_when).performClick();
		dialog.findViewById(R.id.widget_profile_creator_set).performClick();
		assertFalse(dialog.isShowing());
		GeoFenceProfile stored = db().getMap(0);
		assertEquals("Office", stored.getName());
		assertEquals("vibrate", stored.getRingerMode());
		assertEquals(Boolean.FALSE, stored.getActive());
		assertEquals(Boolean.TRUE, stored.getPending());

		// Tapping the stored marker reopens the dialog on that profile. widget_profile_radius
		// closes it and hides the tab bar again so a new radius can be picked.
		map().getOnMarkerClickListener().onMarkerClick(marker("0"));
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Office", ((EditText) dialog.findViewById(R.id.widget_profile_creator_name)).getText().toString());
		dialog.findViewById(R.id.widget_profile_radius).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.GONE, tabs.getTabWidget().getVisibility());

		// Back drops the selection and draws the profiles anew; the delete below still takes them off.
		activity.onBackPressed();
		map().getOnMarkerClickListener().onMarkerClick(marker("0"));
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_profile_radius).performClick();
		tabs.findViewById(R.id.radius_create).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_profile_creator_delete).performClick();
		// Delete removes the row, its marker and its circle, leaving none of each.
		assertTrue(db().getMaps().isEmpty());
		assertTrue(map().getMarkers().isEmpty());
		assertTrue(map().getCircles().isEmpty());
	}

	@Test
	public void addressSearchMovesTheCameraAndItsMarkerStartsAProfile() throws Exception {
		acceptTerms();
		// Serves stubs/geocode/places.csv on a local URL, and the geocode_url preference points
		// the app there. The server is stopped in finally, so a failed assertion does not leave it
		// running.
		GeocodeServer server = new GeocodeServer(new File("stubs/geocode/places.csv"));
		try {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.geocode_url_key), server.getUrl()).commit();
			MapsActivity activity = startMap();
			// Setting the text and then appending changes it twice, as typing would.
			activity.searchView.setText("P");
			activity.searchView.append("aris");
			// Suggestions arrive from a background lookup. The loop polls up to 500 times, 10 ms
			// apart (about 5 seconds), idling the main looper so posted results reach the adapter.
			for (int i = 0; i < 500 && activity.searchView.getAdapter().getCount() == 0; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(1, activity.searchView.getAdapter().getCount());
			assertEquals("Paris, France", activity.searchView.getAdapter().getItem(0));

			// A tap on the first suggestion, handed on as the dropdown list does, while a further
			// letter's lookup is still running.
			ListView suggestions = new ListView(activity);
			// A ListView on the search view's own adapter is passed as the parent, as the dropdown
			// passes its list. The comma appended first starts another lookup that must not block
			// the pick.
			suggestions.setAdapter(activity.searchView.getAdapter());
			activity.searchView.append(",");
			activity.searchView.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
			assertEquals(48.856613, map().getCamera().target.latitude, 1e-9);
			assertEquals(2.352222, map().getCamera().target.longitude, 1e-9);

			// The search result leaves a marker matched by the string search. Tapping it starts a
			// profile at its spot, 48856613 microdegrees latitude.
			Marker search = marker("search");
			assertNotNull(search);
			map().getOnMarkerClickListener().onMarkerClick(search);
			assertEquals(48856613, db().getMap(0).getLocation().getLatitudeE6());
			assertEquals(View.GONE, tabs.getTabWidget().getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void listShowsProfilesGoesToThemEditsThemAndIsRemembered() {
		acceptTerms();
		store(0, "Home", 48.0, 2.0);
		MapsActivity activity = startMap();
		// switch_map flips from map to list. The choice is remembered, so a later startMap also
		// opens on the list.
		activity.findViewById(R.id.switch_map).performClick();
		assertFalse(activity.isMapVisible());

		ExpandableListView list = activity.findViewById(R.id.map_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		View row = adapter.getGroupView(0, false, null, list);
		assertEquals("Home", ((TextView) row.findViewById(R.id.map_profile_name)).getText().toString());
		// A child row spells out an action: the ring mode label, a space, then the stored mode.
		assertEquals(app.getString(R.string.action_display_ring_mode) + " vibrate", adapter.getChild(0, 0));

		// Editing from the list opens the profile dialog on the stored name, and Set closes it.
		row.findViewById(R.id.map_profile_update).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Home", ((EditText) dialog.findViewById(R.id.widget_profile_creator_name)).getText().toString());
		dialog.findViewById(R.id.widget_profile_creator_set).performClick();

		// goto_map shows the map and centres the camera on the profile at latitude 48.
		row.findViewById(R.id.goto_map).performClick();
		assertTrue(activity.isMapVisible());
		assertEquals(48.0, map().getCamera().target.latitude, 1e-9);

		activity.findViewById(R.id.switch_map).performClick();
		assertFalse(startMap().isMapVisible());
	}

	@Test
	public void goToLocationCentresOnNextFixAndTheOverflowMenuWorks() {
		acceptTerms();
		store(0, "Home", 48.0, 2.0);
		store(1, "Work", 49.0, 3.0);
		MapsActivity activity = startMap();
		fix(40.0, 1.0);
		fix(41.0, 1.0);
		// The first fix centres the camera at 40, and the second, at 41, does not move it. Only
		// after gotoLocation does the next fix, 42, recentre it.
		assertEquals(40.0, map().getCamera().target.latitude, 1e-9);
		activity.findViewById(R.id.gotoLocation).performClick();
		fix(42.0, 1.0);
		assertEquals(42.0, map().getCamera().target.latitude, 1e-9);

		activity.findViewById(R.id.switch_map).performClick();
		ExpandableListView list = activity.findViewById(R.id.map_list);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Delete all empties the table, the list, and every profile marker and circle.
		menu(activity, R.id.menu_delete_all_maps_items);
		assertTrue(db().getMaps().isEmpty());
		// Only the user's marker and accuracy circle stay.
		assertEquals(1, map().getCircles().size());
		assertEquals(1, map().getMarkers().size());
		assertEquals("user", map().getMarkers().get(0).c());
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());

		// Cleared so that each menu entry's started activity is read in turn: walkthrough, about,
		// then preferences.
		shadowOf(app).clearNextStartedActivities();
		menu(activity, R.id.help_settings);
		assertEquals(SlidePageFragmentAcitivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		menu(activity, R.id.about_settings);
		assertEquals(SchedulerAbout.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		menu(activity, R.id.menu_settings);
		assertEquals(Preferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thirtyProfilesAreTheLimitAndNewOnesFillTheFirstFreeId() {
		acceptTerms();
		// Identifiers 0 to 29 except 5 are taken: 29 rows, one short of the limit.
		for (int id = 0; id < 30; id++) {
			if (id != 5)
				store(id, "p" + id, 10 + id, 10);
		}
		startMap();
		// The tap fills the gap at identifier 5, latitude 1.0 or 1000000 microdegrees, which
		// reaches thirty.
		tap(1.0, 1.0);
		assertEquals(30, db().getMaps().size());
		assertEquals(1000000, db().getMap(5).getLocation().getLatitudeE6());
		tabs.findViewById(R.id.radius_create).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_profile_creator_set).performClick();

		// With thirty rows, a further tap only shows the limit toast and leaves no profile
		// selected.
		tap(2.0, 2.0);
		assertEquals(app.getString(R.string.max_number_of_profiles_reached), ShadowToast.getTextOfLatestToast());
		assertEquals(30, db().getMaps().size());
		assertNull(MapsActivity.markerManager.getSelectedProfile());
	}

	private MapsActivity startMap() {
		// A new tab screen on every start, so the tab widget the tests check belongs to this map's
		// parent.
		tabs = Robolectric.buildActivity(SchedulerTabActivity.class).setup().get();
		ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class));
		// The parent is set before setup, so it is already in place when the activity is created.
		shadowOf(controller.get()).setParent(tabs);
		controller.setup();
		// Drains work posted during startup, such as dialogs, before the test reads it.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	private void acceptTerms() {
		db().updateMetaData("eula_accepted", "1");
	}

	private DatabaseHelper db() {
		return new DatabaseHelper(app);
	}

	private GoogleMap map() {
		return MapsActivity.map;
	}

	private void store(int id, String name, double lat, double lon) {
		GeoFenceProfile profile = new GeoFenceProfile();
		profile.setIdentifier(id);
		profile.setName(name);
		// Degrees become microdegrees by multiplying by 1E6 and truncating, so 48.0 gives
		// 48000000.
		profile.setLocation(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
		profile.setRadius(200);
		profile.setRingerMode("vibrate");
		db().insertMap(profile);
	}

	private void tap(double lat, double lon) {
		// Passes the point to the map's long-click listener, then drains the main looper.
		map().getOnMapLongClickListener().a(new LatLng(lat, lon));
		ShadowLooper.idleMainLooper();
	}

	private Marker marker(String title) {
		for (Marker marker : map().getMarkers()) {
			if (title.equals(marker.c()))
				return marker;
		}
		// Returns null when no marker matches, which the search test rules out with assertNotNull.
		return null;
	}

	private void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(10);
		location.setTime(fixTime += 60000);
		// Each fix is a GPS location with 10 m accuracy, delivered through the shadow location
		// manager and then processed by idling.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	private void menu(MapsActivity activity, int itemId) {
		// Opens the overflow popup, then calls its item listener directly with the chosen item.
		activity.findViewById(R.id.tasker_overflow).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}
}
