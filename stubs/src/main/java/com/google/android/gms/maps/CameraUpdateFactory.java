/*
 * A stand-in for the Google Maps SDK (not served by any registry here). It keeps what the app
 * hands to the map so that it can be read back; it draws nothing and loads nothing from the network.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition, null, 0);
    }

    /**
     * Fits the box into the map, leaving padding pixels on every side. The map must have its
     * size already.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds, padding);
    }
}
