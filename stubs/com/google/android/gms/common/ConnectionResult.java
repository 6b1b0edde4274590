/*
 * Stand-in for Google Play services' ConnectionResult: Play services are not rebuilt here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
