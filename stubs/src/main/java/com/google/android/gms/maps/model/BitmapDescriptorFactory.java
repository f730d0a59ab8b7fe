/*
 * A stand-in for the Google Maps SDK (not served by any registry here). It keeps what the app
 * hands to the map so that it can be read back; it draws nothing and loads nothing from the network.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, null);
    }

    /**
     * @param absolutePath path of an image file
     */
    public static BitmapDescriptor fromPath(String absolutePath) {
        return new BitmapDescriptor(null, absolutePath);
    }
}
