/*
 * Keeps the map's drawing of geofence profiles in step with a shared profile list and the
 * database. Each profile gets a marker, a circle and, when a shadow icon is set, a shadow marker.
 * These are held in lists parallel to the profile list, so one position indexes all of them. The
 * class also draws the user's position and a single search marker. The selected profile is shared
 * state: marker clicks set it, the dialog and seek bar listeners edit it, and the OK and cancel
 * listeners write it back through replaceProfile and clear it. New profiles are stored, counted by
 * the notification controller and given a cancellable address lookup.
 */
package org.talratix.octo.map;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.database.SQLException;
import android.location.Location;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import org.talratix.octo.NotificationController;
import org.talratix.octo.R;
import org.talratix.octo.map.geo.UserLocationManager;
import org.talratix.octo.profile.GeoFenceProfile;
import org.talratix.octo.utils.OctoLog;

/**
 * Manages the profile markers and circles shown on the map.
 *
 */

public class ProfileOverlayManager {

    /**
     * Profile markers reuse the user anchor values, not separate ones.
     */
    private static float USER_ANCHOR_X = 0.5f;
	private static float USER_ANCHOR_Y = 0.85f;
    private static float SEARCH_ANCHOR_X = 0.5f;
    private static float SEARCH_ANCHOR_Y = 0.5f;
    /**
     * Shared by the user accuracy circle and every profile circle.
     */
    private static float CIRCLE_STROKE_WIDTH = 2.0f;

    /**
     * Read each time a circle is built, so a new colour applies only to circles drawn after it is
     * set.
     */
    private int circleStrokeColor;
    private int circleFillColor;

    /**
     * Icons stay null until their setters run. A null shadowIcon turns off shadow markers
     * entirely, including their handling in deleteProfile.
     */
    private BitmapDescriptor profileIcon;
    private BitmapDescriptor shadowIcon;
    private BitmapDescriptor userIcon;
    private BitmapDescriptor movingUserIcon;
    private BitmapDescriptor searchIcon;


	/**
	 * profileMarkers, shadowMarkers and profileCircles each hold one entry per profile, at the
	 * same position as in profiles. shadowMarkers is filled only when a shadow icon is set. The
	 * lists are raw and are cast on use.
	 */
	private List profileMarkers;
    private List shadowMarkers;
	/**
	 * Package-visible so the listeners in this package can index circles and profiles directly.
	 */
	List profileCircles;
	/**
	 * The constructor keeps the caller's list reference, so adds, removes and clears here change
	 * the caller's list too.
	 */
	List profiles;

	private GoogleMap map;

	/**
	 * At most one user marker and one search marker reference is kept; each update replaces the
	 * old reference.
	 */
	private Marker userMarker;
	private Circle userCircle;
	private Marker searchMarker;

	MapsActivity activity;

	/**
	 * The profile being edited, or null when none; MarkerClickListener opens a dialog only while
	 * this is null.
	 */
	GeoFenceProfile selectedProfile;

	MapProfileCreatorDialog profileDialog;

	/**
	 * Holds only the lookup started for a new profile, so cancelAddressTask stops that one and
	 * never one from lookupAddress.
	 */
	private AddressFetchTask addressTask;

    /**
     * Reset by isSelectedProfileSaved and clearInProgress.
     */
    boolean inProgress;

    private UserLocationManager locationTracker;


    /**
     * Starts with empty overlay lists, and nothing is drawn until redrawAll or addProfileMarkers
     * runs. Icons and colours are read at drawing time, so set them first.
     */
    public ProfileOverlayManager(GoogleMap map, List profiles,
                                 MapsActivity activity, UserLocationManager locationTracker) {

		this.map = map;
		this.profiles = profiles;
		this.activity = activity;
        this.locationTracker = locationTracker;

		profileCircles = new ArrayList();
        profileMarkers = new ArrayList();
        shadowMarkers = new ArrayList();
	}

    public void setProfileIcons(BitmapDescriptor profileIcon, BitmapDescriptor shadowIcon) {
        this.profileIcon = profileIcon;
        this.shadowIcon = shadowIcon;
    }

    public void setUserIcon(BitmapDescriptor userIcon) {
        this.userIcon = userIcon;
    }

    public void setMovingUserIcon(BitmapDescriptor movingUserIcon) {
        this.movingUserIcon = movingUserIcon;
    }

    public void setSearchIcon(BitmapDescriptor searchIcon) {
        this.searchIcon = searchIcon;
    }


    public void setCircleFillColor(int color) {
        circleFillColor = color;
    }

    public void setCircleStrokeColor(int color) {
        circleStrokeColor = color;
    }

	/**
	 * Returns the number of profiles, or 0 if there is no profile list.
	 */
	public int getProfileCount() {
		
		if(profiles != null) {
           return profiles.size();
         } else
        	 return 0;
	}

   /**
    * Rebuilds every profile overlay in list order, so marker and circle positions match profile
    * positions again. The user and search markers are not redrawn here.
    */
   public void redrawAll() {

       map.b();  // Clear all markers and overlays from map.

       // The cleared objects leave the parallel lists too, so they refill in step with profiles.
       profileMarkers.clear();
       shadowMarkers.clear();
       profileCircles.clear();

       // Each redraw installs a fresh click listener bound to this manager.
       GoogleMap.OnMarkerClickListener listener = new MarkerClickListener(this);

       map.setOnMarkerClickListener(listener);

       for(GeoFenceProfile profile : (List<GeoFenceProfile>)profiles) {

           addProfileMarkers(profile);

       } // For through profiles list...

   } // redrawAll()

   /**
    * Installs a MarkerClickListener bound to this manager, without drawing any marker.
    */
   public void initialize() {

       map.setOnMarkerClickListener(new MarkerClickListener(this));
   }

   /**
    * Draws the marker and circle of the listed profile with this identifier.
    */
   public void addProfileMarker(double latitude, double longitude, int id) {

       addProfileMarkers(findProfileById(id));
   }


    /**
     * Copies the enabled flag stored in the database onto the given profile.
     */
    void copyStoredEnabled(GeoFenceProfile profile) {

        // When the database has no row for the identifier, the profile keeps its current flag.
        GeoFenceProfile stored = MapsActivity.database.getMap(profile.getIdentifier());

        // Copies the stored profile's enabled flag, which the location checks update in the
        // database only.
        if(stored != null)
            profile.setEnabled(stored.isEnabled());
    }

	/**
	 * Replaces the user marker and accuracy circle for a current GPS fix.
	 */
	public void updateUserLocation(LatLng location, double accuracy, boolean moving) {

        if(userMarker != null)
            userMarker.a();

        if(userCircle != null)
            userCircle.a();


        // Each fix builds a new marker and circle from the current icons and colours, and only the
        // new references are kept.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        markerOptions.a("user");
        markerOptions.a(USER_ANCHOR_X, USER_ANCHOR_Y);

        // The icon is chosen per fix, so the marker switches icon as movement starts or stops.
        if(moving)
            markerOptions.icon(movingUserIcon);
        else
            markerOptions.icon(userIcon);


		userMarker = map.addMarker(markerOptions);

        CircleOptions mylocationOptions = new CircleOptions();
        mylocationOptions.center(location);
        // Both the accuracy and the circle radius are in metres, so a 30 m fix draws a circle of
        // 30 m radius.
        mylocationOptions.radius(accuracy);
        mylocationOptions.b(circleFillColor);
		mylocationOptions.a(circleStrokeColor);
		mylocationOptions.a(CIRCLE_STROKE_WIDTH);

		userCircle = map.addCircle(mylocationOptions);

	}

    /**
     * Only the newest search marker reference is kept; getSearchLocation reads it and then drops
     * it.
     */
    public void updateSearchMarker(LatLng location) {

        if(searchMarker != null)
            searchMarker.a();

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        markerOptions.icon(searchIcon);
        markerOptions.a("search");
        markerOptions.a(SEARCH_ANCHOR_X, SEARCH_ANCHOR_Y);

        searchMarker = map.addMarker(markerOptions);

    }

    /**
     * Takes the search marker off the map and returns where it stood, or null when none is shown.
     */
    public LatLng getSearchLocation() {

        LatLng location = null;

        // Because the reference is set to null here, a second call returns null until
        // updateSearchMarker runs again.
        if(searchMarker != null) {

            searchMarker.a();
            location = searchMarker.b();
            searchMarker = null;

        }
        return location;
    }

    /**
     * Appends the new overlays to the ends of the parallel lists, so profiles must be drawn in
     * list order for positions to line up. showProfileOverlay adds the new profile to the end of
     * profiles before calling this.
     */
    public void addProfileMarkers(GeoFenceProfile profile) {

        // Locations are stored in microdegrees, so 48137000 becomes 48.137 degrees.
        LatLng profileLocation = new LatLng(profile.getLocation().getLatitudeE6()/1e6, profile.getLocation().getLongitudeE6()/1e6);

        // When a shadow icon is set, each profile gets exactly one shadow, and deleteProfile
        // relies on this when it removes by position.
        if(shadowIcon != null) {

            MarkerOptions shadowOptions = new MarkerOptions();
            shadowOptions.position(profileLocation);
            shadowOptions.icon(shadowIcon);
            shadowOptions.a("shadow");

            Marker shadowMarker = map.addMarker(shadowOptions);

            shadowMarkers.add(shadowMarker);

        } // Have a shadow icon.


        MarkerOptions mapItem = new MarkerOptions();
        mapItem.position(profileLocation);
        mapItem.icon(profileIcon);
        // The identifier is given as its decimal string, for example 7 as "7".
        mapItem.a(String.valueOf(profile.getIdentifier()));
        mapItem.a(USER_ANCHOR_X, USER_ANCHOR_Y);

        Marker profileMarker = map.addMarker(mapItem);

        profileMarkers.add(profileMarker);

        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(profileLocation);
        // The radius is in metres, taken from the profile.
        circleOptions.radius(profile.getRadius());
        circleOptions.b(circleFillColor);
        circleOptions.a(CIRCLE_STROKE_WIDTH);
        circleOptions.a(circleStrokeColor);

        Circle profileCircle = map.addCircle(circleOptions);

        profileCircles.add(profileCircle);

    }


    /**
     * With onTap true, creates a profile at the point with a 500 m radius and the lowest free
     * identifier, then adds, vibrates, saves and draws it. With onTap false, it only reopens the
     * radius controls, so selectedProfile must already be set. Both paths then wire the confirm
     * button and the radius seek bar and hide the tab bar.
     */
    protected void showProfileOverlay(GeoPoint point, boolean onTap) {

        // Radius settings view inside the parent tab screen.
        View radiusSettings = activity.getParent().findViewById(R.id.radius_settings);

        if(onTap) {
            
            OctoLog.info("OctoLogTag","Creating new Overlay in map.");
            
            selectedProfile = new GeoFenceProfile();
            selectedProfile.setLocation(point);
            selectedProfile.setRadius(500);
            selectedProfile.setIdentifier(findFreeId());
            selectedProfile.setRestore(true);

            // Added before saving so later index lookups see it; saveNewProfile removes it again
            // if the insert fails.
            profiles.add(selectedProfile);

            // Tell the user a new profile was created.
            Vibrator vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
            // The vibration pulse lasts 100 ms.
            vibrator.vibrate(100);

            saveNewProfile(selectedProfile);

            // A profile that could not be stored was dropped again, so nothing is drawn for it.
            if(selectedProfile == null)
                return;

            addProfileMarkers(selectedProfile);

        } else {
            
            OctoLog.info("OctoLogTag","Updating radius for Overlay in map.");
			
        }

        Button confirmButton = (Button)radiusSettings.findViewById(R.id.radius_create);
        confirmButton.setOnClickListener(new ProfileDialogConfirmListener(this));

        SeekBar radiusBar = (SeekBar)radiusSettings.findViewById(R.id.radius_picker);
        // The bar runs from 0 to 1000, and RadiusSeekBarListener takes the progress value directly
        // as the radius; a new profile starts at the midpoint, 500.
        radiusBar.setMax(1000);
        radiusBar.setOnSeekBarChangeListener(new RadiusSeekBarListener(this));

        // A profile without a radius shows 500 on the bar.
        if(selectedProfile.getRadius() != null)
            radiusBar.setProgress(selectedProfile.getRadius());
        else
            radiusBar.setProgress(500);

        // The tab bar stays hidden until showTabWidget runs, from the confirm listener or
        // clearAll.
        hideTabWidget(this.activity);
    }


    /**
     * The given adapter is refreshed when the dialog is confirmed or cancelled. Unlike the marker
     * path, this path does not copy the stored enabled flag.
     */
    public void selectProfile(Integer position, MapProfileListAdapter adapter) {

        selectedProfile = (GeoFenceProfile) profiles.get(position);

        showProfileDialog(position, adapter);

    }

    /**
     * Builds a new dialog around the current selectedProfile, so set the selection first. The OK
     * and cancel listeners get the position and adapter: a null position makes them look the
     * profile up by identifier, and a null adapter skips the list refresh.
     */
    public void showProfileDialog(Integer position, MapProfileListAdapter adapter) {

        profileDialog = new MapProfileCreatorDialog(activity, selectedProfile);

        ProfileDialogOkListener confirmListener = new ProfileDialogOkListener(this, position, adapter);

        RadiusClickListener radiusListener = new RadiusClickListener(this);

        RemoveProfileClickListener deleteListener = new RemoveProfileClickListener(this, position, adapter);

        RestoreWhenCheckedListener restoreWhenListener = new RestoreWhenCheckedListener(this);

        EnteringCheckedListener enteringListener = new EnteringCheckedListener(this);

        ExitingCheckedListener exitingListener = new ExitingCheckedListener(this);

        profileDialog.setOnCancelListener(new ProfileDialogCancelListener(this, position, adapter));

        profileDialog.setDeleteClickListener(deleteListener);

        profileDialog.setSetClickListener(confirmListener);

        profileDialog.setRadiusClickListener(radiusListener);

        profileDialog.setRestoreWhenListener(restoreWhenListener);

        profileDialog.setEnteringListener(enteringListener);

        profileDialog.setExitingListener(exitingListener);

        profileDialog.show();
    }

    /**
     * Saves a new profile to the database and starts looking up its address.
     */
    private void saveNewProfile(GeoFenceProfile profile) {

        try {

            // The address lookup starts only after both the insert and the controller update
            // succeed. On SQLException the user gets a toast, no lookup runs and the profile
            // leaves the list and the selection.
            MapsActivity.database.insertMap(profile);

            NotificationController controller = NotificationController.getInstance(activity);

            controller.addMapProfile();

            // Attempt to look up the address.
            startAddressLookup(profile.getLocation().getLatitudeE6() / 1E6, profile.getLocation().getLongitudeE6() / 1E6, profile.getIdentifier());

        } catch (final SQLException e) {

            Toast.makeText(activity, "Error creating profile.", Toast.LENGTH_SHORT).show();

            // Removes by object, not position, which takes out the profile just appended.
            profiles.remove(profile);
            selectedProfile = null;

            OctoLog.debug("OctoLogTag", "Error creating profile. " + e.getMessage());
        }
    }


	/**
	 * Deletes the profile at the given position
	 */
	public void deleteProfile(int position) {

		// One position indexes profiles and every overlay list alike. An out-of-range position
		// throws here, before the database is touched.
		GeoFenceProfile profile = (GeoFenceProfile) profiles.get(position);

        int profileId = profile.getIdentifier();

        try {

            // The database row goes first; if it throws SQLException, the list and map stay
            // untouched and only a toast is shown.
            MapsActivity.database.deleteMap(profileId);

            // Obtain the geofence controller.
            NotificationController controller = NotificationController.getInstance(activity);

            controller.removeMapProfile();

            // Delete the profile.
            profiles.remove(position);

            // Remove the marker for this profile.
            ((Marker) profileMarkers.get(position)).a();
            // Every remove(position) in this method uses the int overload, so it removes by index,
            // not by value.
            profileMarkers.remove(position);

            // Remove the shadow for this profile, if needed.
            if(shadowIcon != null) {

                ((Marker) shadowMarkers.get(position)).a();
                shadowMarkers.remove(position);

            }

            // Remove the circle for this profile.
            ((Circle) profileCircles.get(position)).a();
            profileCircles.remove(position);

            cancelAddressTask();

        } catch (final SQLException e) {

            Toast.makeText(activity, "Error deleting profile.", Toast.LENGTH_SHORT).show();

            OctoLog.debug("OctoLogTag", "Error deleting profile. " + e.getMessage());
        }

    }


	
	/**
	 * Empties the profile list and every overlay list, resets the controller's map profiles,
	 * restores the tab bar and drops the selection. It makes no database call itself. Because
	 * profiles is the caller's list, the caller sees it emptied too.
	 */
	public void clearAll() {

        for(Marker marker : (List<Marker>)profileMarkers) {
            marker.a();
        }
        for(Marker marker : (List<Marker>)shadowMarkers) {
            marker.a();
        }

        for(Circle circle : (List<Circle>)profileCircles) {
            circle.a();
        }

        profiles.clear();
        profileMarkers.clear();
        shadowMarkers.clear();
        profileCircles.clear();

        NotificationController controller = NotificationController.getInstance(activity);
        controller.clearMapProfiles();

        showTabWidget(this.activity);

        selectedProfile = null;

	}


	/**
	 * Remove followed by add at the same index swaps in the replacement and keeps the list's size
	 * and order. The profile is then written to the database.
	 */
	void replaceProfile(int position, GeoFenceProfile replacement) {

        profiles.remove(position);
        profiles.add(position, replacement);

        // If the profile is not active, mark whether the current location is in its range.
        if(replacement.getActive() != null && !replacement.getActive()) {

            try {

                Location lastLocation = locationTracker.getLastLocation();

                // The profile's radius is stored as the target's accuracy, and this target is
                // passed to isInRange.
                Location target = new Location("");
                target.setLatitude((replacement.getLocation().getLatitudeE6() / 1E6));
                target.setLongitude((replacement.getLocation().getLongitudeE6() / 1E6));

                target.setAccuracy(replacement.getRadius());

                // With no last fix, the profile counts as not in range.
                if(lastLocation != null) {

                    if(locationTracker.isInRange(lastLocation, target))
                        replacement.setSelected(true);

                    else
                        replacement.setSelected(false);

                } else
                    replacement.setSelected(false);

            } catch(Exception e) {
                // A failure here is only logged, and the profile is still written to the database.
                OctoLog.error("OctoLogTag", "Error while trying to determine if profile being created is currently in range.", e);
            }

        }

        MapsActivity.database.updateMap(replacement);

	}

    // To ensure that there are no duplicate id's, find the first free id
    // and fill in the gaps, falling back to the list size.
    private int findFreeId() {

        int freeId;

        // Runs before the new profile joins the list. With identifiers 0, 1 and 3 in a three-item
        // list, 2 is the first id not found and is returned. With 0, 1 and 2, the loop ends and 3
        // is returned.
        for(freeId = 0; freeId < profiles.size(); ++freeId) {

            GeoFenceProfile profile = findProfileById(freeId);

            if(profile == null)
                return freeId;
        }

        return freeId;
    }

    /**
     * Scans in list order, so with duplicate identifiers the earlier profile wins; returns null
     * when there is no match.
     */
    private GeoFenceProfile findProfileById(int id) {

        for(int i = 0; i < profiles.size(); ++i) {
            if(((GeoFenceProfile) profiles.get(i)).getIdentifier() == id) {

                return (GeoFenceProfile) profiles.get(i);

            }
        }

        return null;
    }

    /**
     * Returns the position in the list of the profile with the given
     * identifier, or null if there is none.
     */
    public Integer indexOfProfileId(int id) {

        for(int i = 0; i < profiles.size(); ++i) {
            if(((GeoFenceProfile) profiles.get(i)).getIdentifier() == id)
                return i;
        }

        return null;

    } // indexOfProfileId()

	/**
	 * The activity's parent is cast straight to TabActivity, so this activity must be hosted in
	 * one.
	 */
	public void showTabWidget(Activity detailActivity) {

        TabActivity tabActivity = (TabActivity)detailActivity.getParent();

        tabActivity.getTabWidget().setVisibility(View.VISIBLE);
        
    }

   private void hideTabWidget(Activity detailActivity) {

       ((TabActivity)detailActivity.getParent()).getTabWidget().setVisibility(View.GONE);
   }

   public GeoFenceProfile getSelectedProfile() {
       return selectedProfile;
   }

   public void clearSelectedProfile() {
        selectedProfile = null;
   }

   public boolean isInProgress() {
        return inProgress;
   }

   /**
    * Answers for the selection just cleared: kept when it is in progress, as a map tap decides.
    * The in-progress state ends with that selection.
    */
   public boolean isSelectedProfileSaved() {
        boolean saved = inProgress;
        inProgress = false;
        return saved;
   }

   public void clearInProgress() {
        inProgress = false;
   }

    public MapProfileCreatorDialog getProfileDialog() {
        return profileDialog;
    }

    /**
     * Keeps the task in addressTask so cancelAddressTask can stop it; it differs from
     * lookupAddress in that and in the flag passed.
     */
    private void startAddressLookup(double latitude, double longitude, int id) {

        // The task takes one Double array, so the id rides as a double; any int converts to double
        // exactly, so no identifier is lost.
        Double[] params = new Double[] { latitude, longitude, (double)id };

        addressTask = new AddressFetchTask(this, activity, true);
        addressTask.execute(params);
    }

    /**
     * The task is not stored, so cancelAddressTask cannot stop it, and an exception while starting
     * it is only logged.
     */
    public void lookupAddress(double latitude, double longitude, int id) {


        try {

            Double[] params = new Double[] { latitude, longitude, (double)id };

            AddressFetchTask task = new AddressFetchTask(this, activity, false);

            task.execute(params);

        } catch(Exception e) {
            OctoLog.error("OctoLogTag", "Error while trying to get address from coordinates.", e);
        }

    }

    /**
     * Does nothing when no task is stored or the stored one is already cancelled.
     */
    final void cancelAddressTask() {

        if(addressTask != null && !addressTask.isCancelled()) {

            try {

                // cancel(true) may interrupt the task's running thread. The finally block clears
                // the reference even when cancelling throws.
                addressTask.cancel(true);

                OctoLog.info("OctoLogTag","Successfully cancelled the async address getter process.");

            } catch(Exception e) {
                OctoLog.error("OctoLogTag","Exception cancelling async address getter", e);
            } finally {
                addressTask = null;
            }
        }
    }
}
