/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult. The location
 * stand-in never fails to connect, so it carries nothing.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
