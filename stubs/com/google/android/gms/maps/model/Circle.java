/*
 * Stand-in for Google Play services' map circle (com.google.android.gms.maps.model.Circle, shrunk
 * names as the app calls them).
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Circle {

	private List<Circle> map;
	private LatLng center;
	private double radius;

	/**
	 * map is the list of circles on the map that this one is added to.
	 */
	public Circle(List<Circle> map, CircleOptions options) {
		this.map = map;
		this.center = options.center;
		this.radius = options.radius;
	}

	/**
	 * Removes the circle from the map.
	 */
	public void a() {
		map.remove(this);
	}

	/**
	 * Sets the radius in metres.
	 */
	public void a(double radius) {
		this.radius = radius;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
