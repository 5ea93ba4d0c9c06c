/*
 * Stand-in for Google Play services' map marker (com.google.android.gms.maps.model.Marker, shrunk
 * names as the app calls them).
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

	private List<Marker> map;
	private LatLng position;
	private String title;

	/**
	 * map is the list of markers on the map that this one is added to.
	 */
	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
	}

	/**
	 * Removes the marker from the map.
	 */
	public void a() {
		map.remove(this);
	}

	/**
	 * Returns the position.
	 */
	public LatLng b() {
		return position;
	}

	/**
	 * Returns the title.
	 */
	public String c() {
		return title;
	}
}
