package org.talratix.octo.map.geo;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.talratix.octo.R;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.map.MapsActivity;
import org.talratix.octo.profile.GeoFenceProfile;
import org.talratix.octo.profile.ProfileSettings;
import org.talratix.octo.utils.OctoLog;
import org.talratix.octo.utils.PlaceholderStub;
import org.talratix.octo.utils.ProfileApplier;

/**
 * Manages getting the user's location on a map. Deals with center the map,
 * fetching the live location and computing the state of profiles, i.e. to check
 * if they affect.
 * 
 */
public class UserLocationManager extends PlaceholderStub implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	// misc
	private Context context;
	private GoogleMap map;

	// used for the LocationProvider
	private LocationRequest locationRequest;
	private LocationClient locationClient;
	private boolean centerOnLocation;
	private boolean awaitingLastKnown;
	private boolean stopAfterFix;
	private boolean centerOnNextFix;
	private boolean useFixedLocation;

	// fixed location
	private double fixedLatitude = 34.043018;
	private double fixedLongitude = -118.267254;
	private Location fixedLocation;

	// contants
	private static double ACCURACY_EPSILON = 0.0001;

	/**
	 * Recieves an instance to a context (usually activity) for the
	 * location client and the GoogleMap that is moved to the obtained
	 * locations.
	 * 
	 * @param context
	 *            An initialized context. Usually you activity.
	 * 
	 * @param map
	 *            An initialized map. Usually you activity map.
	 * 
	 * @param useFixedLocation
	 *            Sets if a fixed mock location is used instead of the live
	 *            location once connected.
	 */
	public UserLocationManager(Context context, GoogleMap map,
			boolean useFixedLocation) {
		this.context = context;
		this.map = map;
		
		// create and configure the location request
		locationRequest = LocationRequest.create();
		locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.a(5000L);
		locationRequest.b(5000L);

		locationClient = new LocationClient(this.context, this, this);
		// Cleared only in onConnected, so the jump to the last known location happens at most once
		// per instance.
		awaitingLastKnown = true;
		
		this.useFixedLocation = useFixedLocation;
	}

	/**
	 * Starts location updates.
	 */
	public void startUpdates() {
		locationClient.b();
	}

	/**
	 * Stops location updates.
	 */
	public void stopUpdates() {
		if(locationClient.d()) {
			locationClient.a(this);
		}
		locationClient.c();
	}
	
	/**
	 * Sets the update interval between the client asks for the location. Measured in miliseconds. 
	 * 
	 * @param interval
	 */
	public void setUpdateInterval(int interval) {
		locationRequest.a((long) interval);
	}
	
	/**
	 * Sets the fastest interval between the client asks for the location. Measured in miliseconds.
	 * 
	 * @param interval
	 */
	public void setFastestInterval(int interval) {
		locationRequest.b((long) interval);
	}

	/**
	 * Checks that the obtained location is accurate enough. If so, moves the
	 * map to it when requested, checks the geofence profiles against it and
	 * stops the updates when stop after fix is set.
	 * 
	 * @param location
	 */
	@Override
	public void onLocationChanged(Location location) {
	
		OctoLog.info("OctoLogTag",
				"UserLocationManager - obtained location: [" + location.getLatitude()
						+ "," + location.getLongitude() + "].");
		OctoLog.info("OctoLogTag",
				"UserLocationManager - obtained location accuracy: ["
						+ location.getAccuracy() + "].");

		// check map location accuracy
		if (isAccurateEnough(location)) {
			// Fixes that fail the accuracy check are dropped entirely: no map move, no profile
			// check, no stop. Profiles are checked before updates stop, so the fix that ends
			// updates still applies them.
			if (centerOnLocation)
				moveMap(location);
			
			// check the geofence profiles against the new location
			checkProfiles(location);

			// stop update if requested
			if (stopAfterFix) {
				stopUpdates();
			}
		}
	}

	/**
	 * Main Call back for GoogleServices and implements from ConnectionCallbacks
	 */
	@Override
	public void onConnected(Bundle bundle) {
		OctoLog.info("OctoLogTag",
				"UserLocationManager - connected.");
		if (useFixedLocation){
			// The fixed location must exist before setMockLocation. Updates are requested first so
			// that this listener is registered when the mock fix is set.
			createFixedLocation();
			
			locationClient.setMockMode(true);
			locationRequest.a(0L);
			locationRequest.b(0L);
			locationClient.requestLocationUpdates(locationRequest, this);
			locationClient.setMockLocation(fixedLocation);
			
		} else {
			// check if the user wants last location known for refrence at the 
			// starting point of the location provider service.
			if (centerOnLocation && awaitingLastKnown) {
				OctoLog.info("OctoLogTag",
						"UserLocationManager - setting last known location.");
				// Cleared before the lookup, so a null last location is not retried on a later
				// reconnect.
				awaitingLastKnown = false;
				Location location = locationClient.getLastLocation();
	
				if (location != null) {
					OctoLog.info("OctoLogTag",
							"UserLocationManager - got last known location.");
					OctoLog.info("OctoLogTag",
							"UserLocationManager - setting last known location");
					LatLng latLng = new LatLng(location.getLatitude(), location
							.getLongitude());
					MapsActivity.markerManager.updateUserLocation(latLng, location.getAccuracy(),
							true);
	
					// Uses the same zoom of 14 that moveMap uses when centering.
					map.a(CameraUpdateFactory.newLatLngZoom(new LatLng(
							location.getLatitude(), location.getLongitude()), 14));
				}
				OctoLog.info("OctoLogTag",
						"UserLocationManager - starting map location service.");
	
			}
	
			// request location updates
			OctoLog.info("OctoLogTag",
					"UserLocationManager - requesting location updates.");
			locationClient.requestLocationUpdates(locationRequest, this);
		}
	}

	/**
	 * Call backs for GoogleServices.
	 */
	@Override
	public void onDisconnected() {
		OctoLog.info("OctoLogTag",
				"UserLocationManager - disconnected.");
	}

	/**
	 * Call backs for GoogleServices.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		OctoLog.debug("OctoLogTag",
				"UserLocationManager - google service connection failed.");

	}

	/**
	 * Gets the last known location.
	 * 
	 * @return the last location obtained from the GoogleLocationProvider
	 */
	public Location getLastLocation() {
		return (locationClient != null ? locationClient.getLastLocation() : null);
	}

	/**
	 * Moves the map center to the latitude and longitude of the new location.
	 * 
	 * @param location
	 *            contains a latitude and longitude of the new position
	 */
	public void moveMap(Location location) {
		LatLng latLng = new LatLng(location.getLatitude(), location
				.getLongitude());
		// Centers only once per setCenterOnNextFix(true) call. The marker updates on every
		// accepted fix.
		if (centerOnNextFix) {
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 14);
			map.b(update);
			centerOnNextFix = false;
		}
		MapsActivity.markerManager.updateUserLocation(latLng, location.getAccuracy(), false);
	}

	/**
	 * Checks account specific profiles, based on current location and available
	 * geofences and executes them
	 * 
	 * @param location
	 *            contains a latitude and longitude of the user loactions
	 */
	private void checkProfiles(Location location) {

		// read the GeoFenceProfiles
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		// The enabled and selected flags record which side of the fence the last check saw: inside
		// leaves enabled false and selected true, outside the reverse. An active profile is
		// applied on entry and restored on exit. An inactive one restores on entry and is applied
		// on exit.
		ArrayList<GeoFenceProfile> geofenceProfiles = databaseHelper.getMaps();

		// for each in range and needs to be executed, check range 
		// then execute the profile or pedning exectuion
		for (GeoFenceProfile profile : geofenceProfiles) {
			Location profilePosition = new Location("");
			// E6 values are millionths of a degree, for example 12500000 / 1E6 = 12.5.
			profilePosition.setLatitude(profile.getLocation()
					.getLatitudeE6() / 1E6);
			profilePosition.setLongitude(profile.getLocation()
					.getLongitudeE6() / 1E6);
			// The fence radius rides in the accuracy field, so isInRange can sum both accuracies
			// alike.
			profilePosition.setAccuracy(profile.getRadius());

			// check if inrange the geofence
			boolean isInRange = isInRange(location, profilePosition);
			// Caught per profile, so one failure neither stops the remaining profiles nor skips
			// closing the database.
			try {
				if (isInRange) {
					// is in range, check if profile is active or not
					// if is active and needs to be executed, apply it
					if (profile.getActive()) {
						// Every in-range check leaves enabled false, so an active profile is
						// applied only on the first in-range fix after being outside.
						if (profile.isEnabled()) {
							OctoLog.info("OctoLogTag",
							"UserLocationManager - profile: ["
									+ profile.getIdentifier()
									+ "], is in range:[" + isInRange
									+ "], needs to be executed: ["
									+ profile.isEnabled() + "]");

							ProfileApplier profileApplier = new ProfileApplier(context);
						
							
							// save the current state so it can be restored
							// check to see if there isn't already a 
							// restore action in place
							if (profile.getRestore() != null && profile.getRestore() == true) {
								// Captured before applyProfile, so the saved state is the one from
								// before the profile. An existing restore entry is kept, so
								// re-entry cannot overwrite it with profile-applied settings.
								try {
									if(databaseHelper.getMapRestoreActions(
												profile.getIdentifier()) == null)
											databaseHelper.saveMapActions(profileApplier.captureProfile(profile), profile.getIdentifier());
								} catch (Exception e){
									OctoLog.error("OctoLogTag", "UserLocationManager - Updating or viewing profile that's currently in range.");
								}	
							} else {
								// Without restore, any saved state is dropped so that a later exit
								// does not reapply it.
								databaseHelper.deleteMapRestoreActions(profile.getIdentifier());
							}

							profileApplier.applyProfile(profile);
						}
					} else {					
						// restore state
						// get pending restore
						// restore pre-saved actions
						if (profile.getPending() != null
								&& profile.getPending() == true) {
							// An inactive profile undoes, on entry, what it applied on leaving,
							// using the state captured at that time.
							ProfileApplier profileApplier = new ProfileApplier(context);
							ProfileSettings restoreProfile = databaseHelper
									.getMapRestoreActions(profile
											.getIdentifier());
							// apply if found in DB
							if (restoreProfile != null) {
								OctoLog.info("OctoLogTag",
										"UserLocationManager - profile: ["
											+ profile.getIdentifier() + "], restoring profiles");
								profileApplier.applyProfile(restoreProfile);
							}
						}

						// remove pending state
						// clear restore action in DB
						databaseHelper.deleteMapRestoreActions(profile
								.getIdentifier());

						OctoLog.info("OctoLogTag",
								"UserLocationManager - profile: ["
										+ profile.getIdentifier()
										+ "], is in range:[" + isInRange
										+ "], needs to be executed when exiting profile");
					}
					profile.setEnabled(false);
					databaseHelper.updateMapExecute(profile.getIdentifier(),
							false);
					profile.setSelected(true);
					databaseHelper.updateMapFirstOutside(
							profile.getIdentifier(), true);
				} // out of range, need to check if executed before
				else if (!isInRange) {
					if (profile.getActive()) {
						// restore state
						// get pending restore
						// restore pre-saved actions
						if (profile.getRestore() != null
								&& profile.getRestore() == true) {
							// Restores the state captured on entry. The entry is deleted below
							// whether or not it was found.
							ProfileApplier profileApplier = new ProfileApplier(
									context);
							ProfileSettings restoreProfile = databaseHelper
									.getMapRestoreActions(profile
											.getIdentifier());
							// apply if found in DB
							if (restoreProfile != null) {
								OctoLog.info("OctoLogTag",
										"UserLocationManager - profile: ["
												+ profile.getIdentifier()
												+ "], restoring profiles");
								profileApplier.applyProfile(restoreProfile);
							}
						}
						OctoLog.info("OctoLogTag",
								"UserLocationManager - profile: ["
										+ profile.getIdentifier()
										+ "], will be executed next time (when is in range)");
						// restore action has been taken
						// clear it from DB.
						databaseHelper.deleteMapRestoreActions(profile
								.getIdentifier());
					}

					// check if the profile was in range on the last check
					// if it was then apply profile
					else if (profile.isSelected()) {

						// if profile has been toggled to restore
						// save actions
						if (profile.getPending() != null
								&& profile.getPending() == true) {
							// check to see if there isn't already a restore
							// action in place
							try {
								// The capture runs before the apply below, and an existing entry
								// is kept, so the saved state is what held before the profile
								// first applied on exit.
								if (databaseHelper
										.getMapRestoreActions(profile
												.getIdentifier()) == null) {
									databaseHelper.saveMapActions(
											new ProfileApplier(context)
													.captureProfile(profile),
											profile.getIdentifier());
								}
							} catch (Exception e) {
								OctoLog.error("OctoLogTag",
										"UserLocationManager - Updating or viewing profile that's currently in range.");
							}
						} else {
							// make sure there are no restore actions
							databaseHelper.deleteMapRestoreActions(profile
									.getIdentifier());
						}

						new ProfileApplier(context).applyProfile(profile);

						OctoLog.info("OctoLogTag",
								"UserLocationManager - profile: ["
										+ profile.getIdentifier()
										+ "], is out of range and set to be executed when exiting:["
										+ profile.isSelected()
										+ "], executing.");
					}
					profile.setEnabled(true);
					databaseHelper.updateMapExecute(profile.getIdentifier(),
							true);
					profile.setSelected(false);
					databaseHelper.updateMapFirstOutside(
							profile.getIdentifier(), false);
				}
			} catch (Exception e) {
				OctoLog.error("OctoLogTag",
						"UserLocationManager - error while updating profile: ["
								+ profile.getIdentifier() + "]", e);
			}
		}

		databaseHelper.close();

	}

	/**
	 * Main function for checking the proximity of to location
	 * 
	 * @param locationToCheck
	 *            assuming this is the user location
	 * @param geofenceLocation
	 *            assuming that this is the center of a fence
	 * 
	 * @return true if locations are in range and false if not
	 */
	public boolean isInRange(Location locationToCheck, Location geofenceLocation) {
		boolean isInRange = true;

		// procedure to check if user position is in geo fence:
		// check if user's accuracy intersects with fence accuracy
		// effectively, we check if there is an intersection between then two
		// radius
		// if there is we make the user in range

		// get the distance between two provided locations
		double distance = locationToCheck.distanceTo(geofenceLocation); // in m

		// The two circles overlap when the distance is at most the user accuracy plus the fence
		// radius. For example, 120 m apart with 50 m accuracy and an 80 m radius gives 130 ≥ 120,
		// so the user is in range. A distance exactly equal to the sum also counts.
		if (!(distance > (locationToCheck.getAccuracy() + geofenceLocation
				.getAccuracy()))) {
			isInRange = true;
		} else {
			isInRange = false;
		}

		return isInRange;
	}

	/**
	 * Compare the location accuracy with the user prefered accuracy.
	 * 
	 * @param location
	 *            Location we are checking the accuracy of.
	 * @return True if the user setting is -1 or greater than the accuracy
	 *         radius of the location, false otherwise.
	 */
	private boolean isAccurateEnough(Location location) {
		// get the location received
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The preference is stored as a string. A non-numeric value makes parseInt throw
		// NumberFormatException out of onLocationChanged. The comparison is strict: with a
		// preference of 50, accuracy 30 is accepted and 50 is rejected. Any value at or below zero
		// other than -1 accepts no fix, since accuracy is never negative.
		float accurecy = location.getAccuracy();
		// check user perfered accuracy
		int preferedAccurecy = Integer.parseInt(sharedPref.getString(
				context.getString(R.string.location_accuracy_key), "-1"));

		OctoLog.info("OctoLogTag",
				"UserLocationManager - Accuracy from location obtained ["
						+ accurecy + "]");
		// -1 means ignore accuracy
		if (preferedAccurecy == -1 || preferedAccurecy > accurecy) {
			OctoLog.info("OctoLogTag",
					"UserLocationManager - Accuracy is good enough. Accurecy in settings ["
							+ preferedAccurecy + "]");
			return true;
		} else {
			OctoLog.info(
					"OctoLogTag",
					"UserLocationManager - Accuracy is not good enough, ignoring location obtained. Accurecy in settings ["
							+ preferedAccurecy + "]");
			return false;
		}
	}
	
	public void setCenterOnNextFix(boolean centerOnNextFix) {
		this.centerOnNextFix = centerOnNextFix;
	}
	
	public void setCenterOnLocation(boolean centerOnLocation) {
		this.centerOnLocation = centerOnLocation;
	}
	
	public void setStopAfterFix(boolean stopAfterFix) {
		this.stopAfterFix = stopAfterFix;
	}
	
	public void createFixedLocation() {
		fixedLocation = new Location("ftp");
		fixedLocation.setLatitude(fixedLatitude);
		fixedLocation.setLongitude(fixedLongitude);
		fixedLocation.setTime(System.currentTimeMillis());
		
		// setElapsedRealtimeNanos exists only from API 17.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			fixedLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		}
		
		// 3 m passes an accuracy preference of 4 or more, or -1. A preference of 3 rejects it
		// because the comparison is strict.
		fixedLocation.setAccuracy(3f);
	}
}
