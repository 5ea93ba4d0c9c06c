package org.talratix.octo.map.geo;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talratix.octo.R;
import org.talratix.octo.utils.OctoLog;

/**
 * Runs one geocoding lookup off the UI thread. The formatted addresses fill an autocomplete list,
 * and their coordinates go into a static map that getLocation reads.
 */
public class GeocodeTask extends AsyncTask<String, Object, ArrayList> {

	private Activity activity = null;
	private ArrayAdapter adapter = null;
	private AutoCompleteTextView auto = null;

	// used to store results from Geocode request
	private static HashMap locations;
	// this lookup's coordinates, filled off the UI thread and shown with its names
	private HashMap found;

	@Override
	protected ArrayList doInBackground(String... values) {
		return geocode(values);
	}

	@Override
	protected void onPostExecute(ArrayList objects) {
		showResults(objects);
	}

	public GeocodeTask(Activity activity, ArrayAdapter adapter,
			AutoCompleteTextView auto) {
		this.activity = activity;
		this.adapter = adapter;
		this.auto = auto;
		// The shared map keeps the coordinates of the suggestions on screen until this task's
		// results replace them.
		found = new HashMap();
		OctoLog.info("OctoLogTag", "GeoCoding - ClearLocation");
	}

	/**
	 * Only the first argument is used. On a network or parse error the names gathered so far are
	 * returned, so the list may be partial or empty.
	 */
	protected ArrayList geocode(String... string) {
		// send off to google and retrieve the JSON results
		ArrayList names = new ArrayList();

		try {
			// Origin of geocode request
			String urlString = PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(R.string.geocode_url_key), "https://maps.googleapis.com/maps/api/geocode/json") + "?address="
				+ URLEncoder.encode(string[0], "UTF-8")
				+ "&sensor=true";

			// Open the Url and connect
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();

			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line = "";
			JSONObject json = null;
			StringBuffer geostring = new StringBuffer();

			while ((line = rd.readLine()) != null) {
				geostring.append(line);
			}
			rd.close();
			// Read the string into a JSON object
			json = new JSONObject(geostring.toString());
			String status = json.getString("status");

			if (isStatusOk(status)) {
				JSONArray results = new JSONArray(json.getString("results"));

				// Create an array of address names and store the coordinates
				// for
				// each entry
				found = new HashMap();
				// A fresh map was assigned just above, so only this response's entries can be
				// looked up afterwards. If two results share a formatted address, both appear in
				// names, but the later one's coordinates win.
				for (int i = 0; i < results.length(); i++) {
					JSONObject curr = (JSONObject) results.get(i);
					String address = curr.getString("formatted_address");

					names.add(address);
				
					JSONObject jobjLocation = curr.getJSONObject("geometry")
							.getJSONObject("location");

					Location coords = new Location("");
					coords.setLatitude(jobjLocation.getDouble("lat"));
					coords.setLongitude(jobjLocation.getDouble("lng"));
					found.put(curr.getString("formatted_address"), coords);

				}
			}
		} catch (IOException e) {
			OctoLog.debug("OctoLogTag",
					"GeoCoding - Error parsin JSON: " + e.getMessage());
		} catch (JSONException e) {
			OctoLog.debug("OctoLogTag",
					"GeoCoding - Error parsin JSON: " + e.getMessage());
		} catch (NumberFormatException e) {
			OctoLog.debug("OctoLogTag",
					"GeoCoding - Error parsin JSON: " + e.getMessage());
		}

		return names;
	}

	/**
	 * Runs on the UI thread. Each call replaces the adapter and the coordinates, so earlier
	 * suggestions are dropped rather than merged.
	 */
	protected void showResults(ArrayList objects) {
		locations = found;
		adapter = new ArrayAdapter(activity,
				R.layout.map_auto_complete_layout);

		adapter.setNotifyOnChange(true);
		auto.setAdapter(adapter);

		for (Object obj : objects) {
			adapter.add((String) obj);
			adapter.notifyDataSetChanged();
		}

		OctoLog.info("OctoLogTag",
				"GeoCoding - Coordinates: " + locations.toString());
	}

	/**
	 * Only "OK", in any case, counts as success. ZERO_RESULTS and every other status give an empty
	 * list.
	 */
	private boolean isStatusOk(String status) {
		boolean value;
		value = false;
		// Various status replies
		if (status.equalsIgnoreCase("OK")) {
			value = true;
		} else if (status.equalsIgnoreCase("ZERO_RESULTS")) {

		} else if (status.equalsIgnoreCase("OVER_QUERY_LIMIT")) {

		} else if (status.equalsIgnoreCase("REQUEST_DENIED")) {

		} else if (status.equalsIgnoreCase("INVALID_REQUEST")) {

		}
		return value;
	}

	/**
	 * Returns null before any task has shown its results, and for an address not in the latest
	 * result set shown. Keys must match formatted_address exactly.
	 */
	public static Location getLocation(String string) {
		Location coords = null;

		// handle null case if locations were not created
		if (locations == null) {
			OctoLog.info("OctoLogTag", "GeoCoding - returning Null");
			coords = null;
		} else {
			OctoLog.info("OctoLogTag",
					"GeoCoding - Getting longitude and latitude from map:"
							+ locations.toString());
			coords = (Location) locations.get(string); // getting request results with hash map
			
		}
		return coords;
	}

}
