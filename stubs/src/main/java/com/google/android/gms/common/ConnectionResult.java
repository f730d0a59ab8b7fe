/*
 * A stand-in for the Google Maps SDK (not served by any registry here). It keeps what the app
 * hands to the map so that it can be read back; it draws nothing and loads nothing from the network.
 */
package com.google.android.gms.common;

/**
 * Result codes of the Google Play services availability check.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private ConnectionResult() {
    }
}
