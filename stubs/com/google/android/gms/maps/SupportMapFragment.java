/*
 * Stand-in for Google Play services' map fragment (com.google.android.gms.maps.SupportMapFragment):
 * a support Fragment whose view is a plain coloured view standing for the map, and whose
 * getMap() gives the GoogleMap stand-in.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	/**
	 * getMap never gives null here; Play services' does before the map view exists.
	 */
	private GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xCF));
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
