/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (shrunk names
 * as the app calls them). Only the interval is kept: LocationClient always asks Android's GPS
 * provider, which is what high accuracy means, and Android's call takes a single interval.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * Defaults to 0 ms, where Play services' create() sets one hour.
	 */
	long interval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * Sets the priority.
	 */
	public void a(int priority) {
	}

	/**
	 * Sets the interval in milliseconds.
	 */
	public void a(long interval) {
		this.interval = interval;
	}

	/**
	 * Sets the fastest interval in milliseconds.
	 */
	public void b(long fastestInterval) {
	}
}
