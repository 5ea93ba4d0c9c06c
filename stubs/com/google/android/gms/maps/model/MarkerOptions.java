/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (shrunk names
 * as the app calls them). Nothing is drawn, so only position and title are kept.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng position;
	String title;

	/**
	 * Void here; Play services' setters return the options for chaining.
	 */
	public void position(LatLng position) {
		this.position = position;
	}

	/**
	 * Sets the title.
	 */
	public void a(String title) {
		this.title = title;
	}

	/**
	 * Sets the anchor.
	 */
	public void a(float u, float v) {
	}

	public void icon(BitmapDescriptor icon) {
	}
}
