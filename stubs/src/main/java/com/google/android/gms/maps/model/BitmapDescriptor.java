/*
 * A stand-in for the Google Maps SDK (not served by any registry here). It keeps what the app
 * hands to the map so that it can be read back; it draws nothing and loads nothing from the network.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A marker image: a bitmap, or the path of an image file that is read when the bitmap is asked for.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final String path;

    BitmapDescriptor(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    /**
     * The image file's path, or null for an image given as a bitmap.
     */
    public String getPath() {
        return path;
    }

    /**
     * The image, decoded from the file for a path (null if the file cannot be read).
     */
    public Bitmap getBitmap() {
        return bitmap != null ? bitmap : BitmapFactory.decodeFile(path);
    }
}
