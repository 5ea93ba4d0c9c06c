/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.CircleOptions (shrunk names
 * as the app calls them). Nothing is drawn, so only centre and radius are kept.
 */
package com.google.android.gms.maps.model;

public class CircleOptions {

	LatLng center;
	double radius;

	/**
	 * Void here; Play services' setters return the options for chaining.
	 */
	public void center(LatLng center) {
		this.center = center;
	}

	public void radius(double radius) {
		this.radius = radius;
	}

	/**
	 * Sets the stroke colour.
	 */
	public void a(int color) {
	}

	/**
	 * Sets the fill colour.
	 */
	public void b(int color) {
	}

	/**
	 * Sets the stroke width.
	 */
	public void a(float width) {
	}
}
