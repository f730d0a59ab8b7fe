/*
 * A stand-in for the Google Maps SDK (not served by any registry here). It keeps what the app
 * hands to the map so that it can be read back; it draws nothing and loads nothing from the network.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by {@link CameraUpdateFactory}: to a position, or to fit a box.
 */
public final class CameraUpdate {

    /**
     * Highest zoom level of the normal map.
     */
    private static final float MAX_ZOOM = 21f;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move, from the map's size in dp and the screen density (the padding is in pixels).
     *
     * @throws IllegalStateException when fitting a box on a map that has no size yet
     */
    CameraPosition apply(float widthDp, float heightDp, float density) {
        if (position != null) {
            return position;
        }
        if (widthDp <= 0 || heightDp <= 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        // Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level.
        float paddingDp = padding / density;
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360d;
        double spanY = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(Math.max(widthDp - 2 * paddingDp, 1) / (spanX * 256)));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, log2(Math.max(heightDp - 2 * paddingDp, 1) / (spanY * 256)));
        }
        LatLng center = bounds.getCenter();
        return new CameraPosition(center, (float) Math.max(0, zoom), 0, 0);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
