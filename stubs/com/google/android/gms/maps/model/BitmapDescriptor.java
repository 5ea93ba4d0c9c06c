/*
 * Stand-in for Google Play services' marker image (com.google.android.gms.maps.model.BitmapDescriptor).
 * Nothing is drawn, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
