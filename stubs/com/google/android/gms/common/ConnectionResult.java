/*
 * Stand-in for ConnectionResult of Google Play services: the availability codes the stand-in
 * GoogleApiAvailability gives.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
