package org.talratix.octo.map;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Calendar;

import org.talratix.octo.NotificationController;
import org.talratix.octo.R;
import org.talratix.octo.SchedulerAbout;
import org.talratix.octo.SchedulerTabActivity;
import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.map.geo.UserLocationManager;
import org.talratix.octo.map.receiver.GetLocationReceiver;
import org.talratix.octo.profile.GeoFenceProfile;
import org.talratix.octo.utils.AppUtils;
import org.talratix.octo.utils.OctoLog;
import org.talratix.octo.walkthrough.SlidePageFragmentAcitivity;

/**
 * This Activity is response for populating the maps application on
 * launch. The activity shows the map of the user's current location as well
 * previous profiles set on the map.
 */
public class MapsActivity extends android.support.v4.app.FragmentActivity implements PopupMenu.OnMenuItemClickListener
{

    /**
     * Request code whose result may show the location services reminder
     */
    int                         helperRequestCode;

    /**
     * Constant for opening the help Activity for result
     */
    private int                 helpRequestCode;


    /**
     * Singleton holding an instance of the current map activity
     * for UI operation from different context.
     */
    public static Activity      currentActivity;

    /**
     * Object holding a new version of the controller for the map using the new Android
     * mapping framework.
     */
    public static GoogleMap     map;

    /**
     * Object holding the markerManager source used to keep track
     * of profiles and markers on the map
     */
    public static ProfileOverlayManager      markerManager;

    /**
     * Object holding the database instance to perform the database
     * operations
     */
    public static DatabaseHelper database;

    /**
     * Object holding the client receiving location updates
     *
     */
    UserLocationManager                  locationController;


    /**
     * Terms dialog created in onStart while the EULA is unaccepted. onPause closes it when one was
     * shown.
     */
    TermsAndConditionsDialog        locationClient;

    /**
     * Object holding the searchview for auto completing search
     */
    GeoAutoCompleteView             searchView;

    /**
     * Object holding the imagebutton for clearing the search
     */
    private ImageButton             clearButton;

    /**
     * Object holding the imagebutton for moving to a current location
     */
    private ImageButton             gotoButton;

    /**
     * Object holding the imagebutton for opening up an options menu
     */
    private ImageButton             overflowButton;

    /**
     * Object holding the imagebutton for switching between map and list
     */
    private ImageButton             switchButton;

    /**
     * Object holding the fragment that handles the map
     */
    private SupportMapFragment mapFragment;

    /**
     * Object holding the fragment that handles list of profiles
     */
    private MapListFragment listFragment;

    /**
     * Object holding the parameters for the search layout
     * when the map is visible.
     */
    private RelativeLayout.LayoutParams searchParamsMap;

    /**
     * Object holding the parameters for the search layout
     * when the list is visible.
     */
    private RelativeLayout.LayoutParams searchParamsList;

    /**
     * Gives the classes of this package access to adding a profile at a map point.
     */
    static void requestProfileAt(MapsActivity activity, LatLng point)
    {
        // addProfileAt is private, so this gives the other classes of the package a way to reach
        // it.
        activity.addProfileAt(point);
    }

    /**
     * Sets up the map and list fragments. When the map is available the location manager,
     * the database and the profile markers are initialized as well. The buttons and the
     * search field are bound afterwards.
     *
     * @param savedInstanceState the state of the activity restored from onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        OctoLog.info("OctoLogTag", "Initializing MapsActivity");


        helperRequestCode = 1;
        helpRequestCode = 2;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_layout);

        // Set before anything else. scheduleLocationService, cancelLocationService and the toasts
        // use this static reference as their Context.
        currentActivity = this;

        FragmentManager manager = this.getSupportFragmentManager();
        mapFragment = (SupportMapFragment) manager.findFragmentById(R.id.mapview);
        map = mapFragment.getMap();

        listFragment = (MapListFragment) manager.findFragmentById(R.id.maplist);

        // When the map is unavailable, locationController, database and markerManager stay null.
        // onStart then skips all of its work, and onResume skips the location updates.
        if (map != null)
        {
            locationController = new UserLocationManager(this, map, false);
            locationController.setCenterOnLocation(true);

            // Static, so the listener classes of this package can persist profile changes through
            // MapsActivity.database.
            database = new DatabaseHelper(this);

            setupMarkers();

        }
        else
        {
            OctoLog.warn("OctoLogTag", "Google Service not available.");
            Toast.makeText(this, this.getString(R.string.google_services_not_available), Toast.LENGTH_LONG).show();
        }


        bindButtons();
        setupSearch();
    }

    /**
     * This method is called when the Activity is started. It shows the terms dialog
     * when the EULA was not accepted, otherwise the location services reminder, and
     * schedules the location service.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        // Only runs when onCreate obtained a map and opened the database.
        if (database != null)
        {
            if ("0".equals(database.getMetaData("eula_accepted")))
            {
                // Disabling the service preference before scheduleLocationService below means no
                // alarm is set until the terms are accepted. That call is not launched from
                // Tasker, so it honours the preference.
                setMapServiceEnabled(false);
                this.locationClient = new TermsAndConditionsDialog(this);
                EulaAcceptClickListener confirm = new EulaAcceptClickListener(this);
                CloseButtonListener close = new CloseButtonListener(this);
                this.locationClient.setPrimaryListener(confirm);
                this.locationClient.setSecondaryListener(close);

                this.locationClient.showDialog();
            }
            else
            {
                OctoLog.info("OctoLogTag", "Helper Dialog activate: " + SchedulerTabActivity.active);
                if (SchedulerTabActivity.active == true)
                {
                    LocationServicesHelper.showLocationReminder(this);
                    SchedulerTabActivity.active = false;
                }
            }

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
            // The stored interval is in milliseconds. The default 300000 equals 5 minutes.
            String value = preferences.getString(this.getString(R.string.map_service_interval_key), "300000");
            int intervalValue = Integer.parseInt(value);

            OctoLog.info("OctoLogTag", "Starting Map location service: " + intervalValue);
            scheduleLocationService(intervalValue,false);
            showControls();
        }
    }

    /**
     * Call to handle resuming of activity by allowing centering
     * the successfully obtained user location. The location updates are started again
     * and the map or the list is shown as saved.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (locationController != null)
        {
            locationController.setCenterOnNextFix(true);
            locationController.startUpdates();
        }

        // A saved "1" means the map was last shown, and a missing value also yields true. So the
        // map is the default and the list is shown only after "0" was saved.
        if (isMapModeSaved())
        {
            showMap(null, null);
        }
        else
        {
            showList();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();


        OctoLog.info("OctoLogTag","Stopping Map location service");
        if (locationController != null)
        {
            locationController.stopUpdates();
        }

        if (locationClient != null)
        {
            locationClient.hideDialog();
        }
    }

    /**
     * This is the Activity lifecycle method for closing the database
     * on exiting the maps activity.
     *
     */
    @Override
    public void onDestroy()
    {
        // Closed before super.onDestroy. Stays null when onCreate found no map.
        if (database != null)
        {
            database.close();
        }

        super.onDestroy();

        OctoLog.info("OctoLogTag","Map activity destroyed.");



    }

    @Override
    public void onBackPressed()
    {

        // Back first drops the current selection, and only finishes when nothing is selected or
        // there is no map.
        if (markerManager != null && markerManager.getSelectedProfile() != null)
        {
            removeSelectedProfile();
        }
        else
        {
            finish();
        }
    }

    @Override
    public boolean onSearchRequested()
    {
        // Shows the soft keyboard for the search field
        GeoAutoCompleteView textfield = (GeoAutoCompleteView) findViewById(R.id.locationAutoComplete);
        InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(textfield, 0);

        // Returning false keeps the system search UI from starting; only the soft keyboard is
        // shown.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && requestCode == helperRequestCode)
        {
            OctoLog.info("OctoLogTag", "Helper Dialog activate: " + SchedulerTabActivity.active);
            if (SchedulerTabActivity.active == true)
            {
                LocationServicesHelper.showLocationReminder(this);
                SchedulerTabActivity.active = false;
            }

        }
        else if (requestCode == 3)
        {
            // The product is read only when the marker source, its purchase dialog and its product
            // all exist; otherwise null is passed on.
            if (markerManager != null && markerManager.getProfileDialog() != null && markerManager.getProfileDialog().getProfileDialog() != null)
            {
                AppUtils.handlePurchaseResult(requestCode, resultCode, data, currentActivity, markerManager.getProfileDialog().getProfileDialog());
            }
            else
            {
                AppUtils.handlePurchaseResult(requestCode, resultCode, data, currentActivity, null);
            }
        }

    }

    private void removeSelectedProfile()
    {
        GeoFenceProfile profile = markerManager.getSelectedProfile();

        // The index is looked up before the selection is cleared. A profile that was never saved
        // is deleted; a saved one stays on the map.
        int index = markerManager.indexOfProfileId(profile.getIdentifier());
        markerManager.clearSelectedProfile();
        markerManager.showTabWidget(this);

        if (!markerManager.isSelectedProfileSaved())
        {
            markerManager.deleteProfile(index);
        }
        markerManager.redrawAll();
    }

    private void bindButtons()
    {

        this.gotoButton = (ImageButton) this.findViewById(R.id.gotoLocation);
        gotoButton.setOnClickListener(new MyLocationClickListener(this));

        this.overflowButton = (ImageButton) this.findViewById(R.id.tasker_overflow);
        overflowButton.setOnClickListener(new OverflowMenuClickListener(this));

        this.switchButton = (ImageButton) this.findViewById(R.id.switch_map);
        switchButton.setOnClickListener(new ToggleViewClickListener(this));

    }

    /**
     * Method used to schedule the service for getting location updates using an alarm
     *
     * @param interval the value in milliseconds for scheduling the service.
     */
    public static void scheduleLocationService(int interval,boolean launchFromTasker)
    {
        // Requires currentActivity to be set, which happens in onCreate.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(currentActivity);

        boolean start = prefs.getBoolean(currentActivity.getString(R.string.enable_map_service_key), true);
        OctoLog.info("OctoLogTag", "Service receiver will be active with: " + start);
        if (start || launchFromTasker)
        {
            Intent intent = new Intent(currentActivity, GetLocationReceiver.class);
            // Request code 1 and the same receiver intent must match cancelLocationService, or
            // that cancel would not find this alarm.
            PendingIntent operation = PendingIntent.getBroadcast(currentActivity, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager mgr = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);

            // Cancelling first leaves a single repeating alarm when this runs again, for example
            // on every onStart.
            mgr.cancel(operation);
            Calendar cal = Calendar.getInstance();
            long firstTime = cal.getTimeInMillis();

            // The first broadcast is due immediately, and RTC_WAKEUP wakes the device for each
            // repeat. With 300000 ms it repeats every 5 minutes.
            mgr.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval, operation);
            OctoLog.info("OctoLogTag", "Receiver should start any time now.");
        }
    }

    /**
     * Method used to cancel the service for getting location updates using an alarm
     *
     */
    public static void cancelLocationService()
    {
        OctoLog.info("OctoLogTag", "Stopping Service receiver");
        Intent intent = new Intent(currentActivity, GetLocationReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(currentActivity, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(operation);
    }

    /**
     * Method used to embed previous markers captured by the user onto the map. The markers are fetched from
     * the database and served to the Map source manager to aid in managing them.
     */
    public void setupMarkers()
    {
        // Icons and colours are set before initialize(), and markers are added only after it.
        ArrayList<GeoFenceProfile> profileList = database.getMaps();
        markerManager = new ProfileOverlayManager(map, profileList, this, locationController);

        markerManager.setProfileIcons(BitmapDescriptorFactory.fromResource(R.drawable.panda_tasker_marker_profile_shadow), null);
        markerManager.setUserIcon(BitmapDescriptorFactory.fromResource(R.drawable.panda_tasker_marker_user));
        markerManager.setMovingUserIcon(BitmapDescriptorFactory.fromResource(R.drawable.panda_tasker_marker_user_off));
        markerManager.setSearchIcon(BitmapDescriptorFactory.fromResource(R.drawable.panda_tasker_marker_search));
        markerManager.setCircleFillColor(this.getResources().getColor(R.color.marker_radius));
        markerManager.setCircleStrokeColor(this.getResources().getColor(R.color.marker_radius_stroke));

        markerManager.initialize();

        for (GeoFenceProfile profile : profileList)
        {
            // Only profiles without a parent get a marker of their own.
            if (profile.getParentProfile() == null)
            {
                // Coordinates are stored as integer microdegrees, e.g. 52500000 / 1E6 = 52.5
                // degrees.
                markerManager.addProfileMarker(profile.getLocation().getLatitudeE6() / 1E6, profile.getLocation().getLongitudeE6() / 1E6, profile.getIdentifier());
            }
        }

        map.a(new MapLongClickListener(this));
    }

    private void addProfileAt(LatLng point)
    {
        // Adding is allowed while fewer than 30 profiles exist; at 30 or more only the limit toast
        // appears.
        if (markerManager.getProfileCount() < 30)
        {
            // Converted to microdegrees and truncated, e.g. 52.5000009 becomes 52500000.
            GeoPoint geo = new GeoPoint((int) (point.latitude * 1E6),
                    (int) (point.longitude * 1E6));
            markerManager.showProfileOverlay(geo, true);
        }
        else
        {
            Toast.makeText(MapsActivity.currentActivity,
                    this.getString(R.string.max_number_of_profiles_reached),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Method used to initialize and bind the components in charge of getting user search input
     * to the maps. The autocomplete adapter is also binded to the source view to help parse the result
     * and show to user in dropdown.
     */
    private void setupSearch()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.map_auto_complete_layout);
        searchView = (GeoAutoCompleteView) this.findViewById(R.id.locationAutoComplete);

        // With auto notify off, add/clear on the adapter do not redraw the dropdown each time;
        // notifyDataSetChanged must be called after a batch.
        adapter.setNotifyOnChange(false);

        searchView.setMapsActivity(this);
        searchView.setAdapter(adapter);

        // Map layout: the search field sits between the logo and the goto button.
        this.searchParamsMap = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.searchParamsMap.addRule(RelativeLayout.RIGHT_OF, R.id.pandaTaskerBarLogo);
        this.searchParamsMap.addRule(RelativeLayout.LEFT_OF, R.id.gotoLocation);
        this.searchParamsMap.addRule(RelativeLayout.CENTER_VERTICAL);
        searchParamsMap.setMargins(0, 0, AppUtils.dpToPx(10, this), 0);

        // List layout: the goto button is hidden, so the field stretches to the parent's right
        // edge.
        this.searchParamsList = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.searchParamsList.addRule(RelativeLayout.RIGHT_OF, R.id.pandaTaskerBarLogo);
        this.searchParamsList.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.searchParamsList.addRule(RelativeLayout.CENTER_VERTICAL);
        searchParamsList.setMargins(0, 0, AppUtils.dpToPx(10, this), 0);

        searchView.addTextChangedListener(new SearchTextWatcher(this, adapter));

        searchView.setOnItemClickListener(new SearchResultClickListener(this));
        searchView.setOnFocusChangeListener(new SearchFocusLostListener(this));

        this.clearButton = (ImageButton) this.findViewById(R.id.clearGeoCoding);

        clearButton.setOnClickListener(new ClearSearchClickListener(this));

        if (MapsActivity.map != null)
        {
            MapsActivity.map.a(new MapClickHideKeyboard(this));
        }
    }

    public void hideControls()
    {
        searchView.setLayoutParams(searchParamsList);
        this.gotoButton.setVisibility(View.INVISIBLE);
        this.overflowButton.setVisibility(View.INVISIBLE);
        this.switchButton.setVisibility(View.INVISIBLE);
    }

    public void showControls()
    {
        searchView.setLayoutParams(searchParamsMap);
        this.gotoButton.setVisibility(View.VISIBLE);
        this.overflowButton.setVisibility(View.VISIBLE);
        this.switchButton.setVisibility(View.VISIBLE);
    }

    public void setMapServiceEnabled(boolean enable)
    {
        Context ctx = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ctx.getString(R.string.enable_map_service_key), enable);
        // commit writes synchronously, so the value is stored before the notification refresh
        // runs.
        editor.commit();

        NotificationController.getInstance(this).refresh();
    }

    /**
     * Method called to process selection from the overflow options
     * menu. User can start deleting profiles, getting help or access
     * application preferences.
     *
     * @param item the actual option menu item
     * @return true if a selection is successfully processed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        boolean bExe = true;

        switch (item.getItemId())
        {
            case R.id.menu_delete_all_maps_items:
                // Database rows go first, then the markers, then the list when it exists, so all
                // three show no profiles.
                database.deleteAllMaps();
                markerManager.clearAll();
                if (listFragment != null)
                {
                    listFragment.refreshList();
                }
                break;
            case R.id.help_settings:
                Intent i = new Intent(getBaseContext(), SlidePageFragmentAcitivity.class);
                startActivityForResult(i, helpRequestCode);
                break;
            case R.id.about_settings:
                Intent b = new Intent(getBaseContext(), SchedulerAbout.class);
                startActivity(b);
                break;
            case R.id.menu_settings:
                Intent j = new Intent(getBaseContext(), Preferences.class);
                startActivity(j);
                break;
            default:
                // Unhandled items fall back to the options menu handling, whose result is
                // returned.
                bExe = super.onOptionsItemSelected(item);
                break;
        }

        return bExe;
    }

    /**
     * lat and lon are microdegrees and may be null. They are only used when switching to the map.
     */
    public void toggleView(Integer lat, Integer lon)
    {
        if (isMapVisible())
        {
            showList();
        }
        else
        {
            showMap(lat, lon);

        }
    }

    public boolean isMapVisible()
    {
        // Visibility of the map fragment's view decides the mode; that view must already exist.
        return (this.mapFragment.getView().getVisibility() == View.VISIBLE);
    }

    public void showList()
    {

        clearButton.setVisibility(View.INVISIBLE);
        searchView.setVisibility(View.INVISIBLE);
        gotoButton.setVisibility(View.INVISIBLE);
        mapFragment.getView().setVisibility(View.INVISIBLE);
        searchView.setLayoutParams(searchParamsMap);

        listFragment.getView().setVisibility(View.VISIBLE);
        listFragment.bindAdapter(this,markerManager);

        // Location updates stop while the map is hidden. showMap starts them again.
        if (locationController != null)
        {
            locationController.stopUpdates();
        }

        // An unsaved selected profile is discarded when leaving the map.
        if (markerManager != null && markerManager.getSelectedProfile() != null)
        {
            removeSelectedProfile();
        }

        // Stores "0", which makes onResume show the list next time.
        saveListMode(false);
    }

    public void showMap(Integer lat, Integer lon)
    {
        clearButton.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        gotoButton.setVisibility(View.VISIBLE);
        mapFragment.getView().setVisibility(View.VISIBLE);
        searchView.setLayoutParams(searchParamsMap);

        listFragment.getView().setVisibility(View.INVISIBLE);

        if (locationController != null)
        {
            locationController.startUpdates();
        }

        // Without both coordinates the camera stays where it is.
        if (lat != null && lon != null)
        {
            animateTo(lat, lon);
        }

        // Stores "1", which makes onResume show the map next time.
        saveListMode(true);
    }

    /**
     * This method will move animate to the latitude and user longitude specified
     * @param lat latitude
     * @param lon longitude
     */
    public void animateTo(int lat, int lon)
    {
        // Microdegrees to degrees, e.g. 52500000 -> 52.5, at zoom level 14.
        CameraUpdate center=
                CameraUpdateFactory.newLatLngZoom(new LatLng(lat / 1E6,
                        lon / 1E6),14.0F);

        map.b(center);
    }

    private void saveListMode(boolean showMap)
    {
        DatabaseHelper db = null;
        try
        {
            // Uses its own helper, not the static database, so it works even when onCreate found
            // no map.
            db = new DatabaseHelper(this);
            String value = db.getMetaData("switch_map_list");

            // The key is inserted the first time and updated afterwards, keeping one row.
            if (value == null)
            {
                if (showMap)
                {
                    db.insertMetaData("switch_map_list", "1");
                }
                else
                {
                    db.insertMetaData("switch_map_list", "0");
                }
            }
            else
            {
                if (showMap)
                {
                    db.updateMetaData("switch_map_list", "1");
                }
                else
                {
                    db.updateMetaData("switch_map_list", "0");
                }
            }
        }
        catch (Exception e)
        {
            OctoLog.error("OctoLogTag", "Error updating metadata for showing map or list with: " + showMap, e);
        }
        finally
        {
            db.close();
        }
    }

    private boolean isMapModeSaved()
    {
        // True (map) unless "0" is stored, also when the key is missing, has another value or
        // reading fails.
        boolean mapMode = true;
        DatabaseHelper db = null;
        try
        {
            db = new DatabaseHelper(this);
            String value = db.getMetaData("switch_map_list");

            if ("1".equals(value))
            {
                mapMode = true;
            }
            else if ("0".equals(value))
            {
                mapMode = false;
            }
        }
        catch (Exception e)
        {
            OctoLog.error("OctoLogTag", "Error getting metadata for showing map or list.",e);
        }
        finally
        {
            db.close();
        }

        return mapMode;
    }


}
