/*
 * A stand-in for the Google Maps SDK (not served by any registry here). It keeps what the app
 * hands to the map so that it can be read back; it draws nothing and loads nothing from the network.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

/**
 * The street view shown by a {@link SupportStreetViewPanoramaFragment}. The stand-in holds no
 * panorama imagery, so no panorama is found at any position: the change listener is told so with
 * a null location, as the SDK does where there is no street view.
 */
public class StreetViewPanorama {

    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStreetViewPanoramaChangeListener changeListener;
    private StreetViewPanoramaCamera camera = new StreetViewPanoramaCamera(0, 0, 0);
    private LatLng requestedPosition;

    StreetViewPanorama() {
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        this.changeListener = listener;
    }

    public void setPosition(LatLng position) {
        this.requestedPosition = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (changeListener != null) {
                    changeListener.onStreetViewPanoramaChange(getLocation());
                }
            }
        });
    }

    /**
     * The panorama shown, null as none is available.
     */
    public StreetViewPanoramaLocation getLocation() {
        return null;
    }

    /**
     * Stand-in only: the last position asked for.
     */
    public LatLng getRequestedPosition() {
        return requestedPosition;
    }

    public void animateTo(StreetViewPanoramaCamera camera, long duration) {
        this.camera = camera;
    }

    public StreetViewPanoramaCamera getPanoramaCamera() {
        return camera;
    }
}
