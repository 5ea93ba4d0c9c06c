/*
 * Reverse-geocodes a latitude and longitude on a background thread, then on the UI thread saves
 * the resulting address text to the database row for the given identifier. If asked to, and the
 * task was not cancelled, it also sets that text on the owner's selected profile. geocode returns
 * an empty string when nothing is found or the lookup fails, and onPostExecute then skips every
 * write.
 */
package org.talratix.octo.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import org.talratix.octo.database.DatabaseHelper;
import org.talratix.octo.utils.OctoLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class AddressFetchTask extends AsyncTask<Double, Integer, String> {
	
	final ProfileOverlayManager owner;
	private Context context;
	private int identifier;
	/**
	 * Set only by onCancelled and read in onPostExecute before the in-memory profile is touched.
	 */
	private boolean cancelled;
	private boolean updateSelectedProfile;
	
	public AddressFetchTask(ProfileOverlayManager owner, Context context, boolean updateSelectedProfile) {
		this.owner = owner;
		this.context = context;
		cancelled = false;
		this.updateSelectedProfile = updateSelectedProfile;
	}
	
	/**
	 * Expects exactly three values in order: latitude, longitude, then the identifier as a Double,
	 * e.g. execute(48.85, 2.35, 12.0). Fewer than three throw ArrayIndexOutOfBoundsException, and
	 * a null throws when unboxed.
	 */
	protected String doInBackground(Double ...params) {
		Double lat = params[0];
		Double lon = params[1];
		// Kept in a field so onPostExecute can name the row; intValue truncates, so 12.9 becomes
		// 12.
		identifier = params[2].intValue();

		OctoLog.info("OctoLogTag", "Getting address width lat[" 
				+ lat + "] lon[" + lon + "] for identifier[" + identifier + "]");
		
		return geocode(lat, lon);
	}

    protected void onPostExecute(String address) {
		
    	OctoLog.info("OctoLogTag", "Got address[" + address + "] for identifier[" + identifier + "]");
    	
		// A blank or whitespace-only result means no address, so neither the database nor the
		// profile changes.
		if (address != null && !"".equals(address.trim())) {
			
			DatabaseHelper db = null;
			
			try {
				// A fresh helper is opened for each result and closed in the finally block, even
				// when the update throws.
				db = new DatabaseHelper(context);
				
				// The database row is always updated. updateSelectedProfile only decides whether the
				// selected profile in memory also gets the address.
				db.updateMapAddress(identifier, address);
				
				if (updateSelectedProfile) {
					// Both a non-null selected profile and an uncancelled task are needed;
					// otherwise only the database row gets the address.
					if (owner.selectedProfile != null && !cancelled) {
						owner.selectedProfile.setAddress(address);
				    	OctoLog.info("OctoLogTag", "Successfully updated address.");
					} else {
						OctoLog.info("OctoLogTag", "Not setting address because the address getter process was cancelled.");
					}
				}
				
			} catch (Exception e) {
				// Any exception from the database update is logged and swallowed, so the UI thread
				// carries on.
				OctoLog.error("OctoLogTag", "Error updating DB with address", e);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
    }
    
    protected void onCancelled() {
    	OctoLog.info("OctoLogTag", "Cancelling address getter process.");
    	cancelled = true;
    	super.onCancelled();
    }

    private String geocode(double latitude, double longitude) {

        StringBuilder addressBuilder = new StringBuilder();

        try {
            Geocoder reverseGeocoder = new Geocoder(
                        context, Locale.getDefault());

            // maxResults of 1 means at most the best match is returned.
            List<Address> addresses = reverseGeocoder
                        .getFromLocation(latitude, longitude, 1);

            // null, like an empty list, means no address was found.
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                // Joins the first two address lines with a space, e.g. "1 Main St" and
                // "Springfield" give "1 Main St Springfield". With no second line the result keeps
                // a trailing space, which still passes the blank check.
                addressBuilder.append(address.getAddressLine(0)).append(" ");

                if (address.getAddressLine(1) != null) {
                    addressBuilder.append(address.getAddressLine(1));
                }
            }

        } catch (IOException e) {

        	// The builder is still empty here, so the caller receives "" and stores nothing.
        	OctoLog.error("OctoLogTag", "Error getting address from latitude/longitude.", e);
        }

        return addressBuilder.toString();
    }
}
