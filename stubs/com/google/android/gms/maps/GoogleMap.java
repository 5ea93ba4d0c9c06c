/*
 * Stand-in for the map object of Google Play services (com.google.android.gms.maps.GoogleMap,
 * shrunk names as the app calls them). Draws nothing: it keeps the markers and circles that are on
 * the map, the camera and the listeners, so a run or a test can read them and fire the listeners.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	private List<Marker> markers = new ArrayList<Marker>();
	private List<Circle> circles = new ArrayList<Circle>();
	private CameraUpdate camera;

	private OnMarkerClickListener markerClickListener;
	private g clickListener;
	private h longClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(circles, options);
		circles.add(circle);
		return circle;
	}

	/**
	 * Clears all markers and circles from the map.
	 */
	public void b() {
		markers.clear();
		circles.clear();
	}

	/**
	 * Moves the camera.
	 */
	public void a(CameraUpdate update) {
		camera = update;
	}

	/**
	 * Animates the camera; with nothing drawn it ends where a move would.
	 */
	public void b(CameraUpdate update) {
		// Sets the camera at once, with none of the animation or finish callback of Play services.
		camera = update;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * Sets the listener for a click on the map.
	 */
	public void a(g listener) {
		clickListener = listener;
	}

	/**
	 * Sets the listener for a long click on the map.
	 */
	public void a(h listener) {
		longClickListener = listener;
	}

	public List<Marker> getMarkers() {
		// Accessor absent from Play services' GoogleMap; it returns the live list, so removing
		// through it changes the map.
		return markers;
	}

	public List<Circle> getCircles() {
		return circles;
	}

	public CameraUpdate getCamera() {
		return camera;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public g getOnMapClickListener() {
		return clickListener;
	}

	public h getOnMapLongClickListener() {
		return longClickListener;
	}
}
