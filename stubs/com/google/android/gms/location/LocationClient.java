/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationClient (shrunk names as
 * the app calls them). It hands on to Android's location service (GPS provider): fixes that
 * LocationManager delivers reach the listener, and connecting calls onConnected at once. In mock
 * mode a mock location goes straight to the listener.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {

	private LocationManager manager;
	private GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private boolean connected;
	private boolean mockMode;
	private LocationListener listener;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// failedListener is dropped, so connection failures are never reported.
		this.callbacks = callbacks;
	}

	/**
	 * Connects; does nothing when already connected.
	 */
	public void b() {
		if (!connected) {
			connected = true;
			// Called at once inside connect, where Play services calls onConnected later, after
			// the connection is made.
			callbacks.onConnected(null);
		}
	}

	/**
	 * Disconnects.
	 */
	public void c() {
		connected = false;
	}

	/**
	 * Returns whether the client is connected.
	 */
	public boolean d() {
		return connected;
	}

	public Location getLastLocation() {
		return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		this.listener = listener;
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, listener);
	}

	/**
	 * Removes the location updates of the listener.
	 */
	public void a(LocationListener listener) {
		manager.removeUpdates(listener);
	}

	public void setMockMode(boolean mockMode) {
		this.mockMode = mockMode;
	}

	public void setMockLocation(Location location) {
		if (mockMode)
			listener.onLocationChanged(location);
	}
}
