/*
 * A stand-in for the Google Maps SDK (not served by any registry here). It keeps what the app
 * hands to the map so that it can be read back; it draws nothing and loads nothing from the network.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment holding a street view. Its view is an empty FrameLayout; the
 * {@link StreetViewPanorama} is handed to the callbacks of {@link #getStreetViewPanoramaAsync}
 * on the main thread once the view exists.
 */
public class SupportStreetViewPanoramaFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStreetViewPanoramaReadyCallback> pendingCallbacks = new ArrayList<OnStreetViewPanoramaReadyCallback>();
    private StreetViewPanorama panorama;

    public static SupportStreetViewPanoramaFragment newInstance() {
        return new SupportStreetViewPanoramaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panorama = new StreetViewPanorama();
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverPanorama();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panorama = null;
    }

    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (panorama != null) {
            deliverPanorama();
        }
    }

    private void deliverPanorama() {
        final StreetViewPanorama readyPanorama = panorama;
        final List<OnStreetViewPanoramaReadyCallback> callbacks = new ArrayList<OnStreetViewPanoramaReadyCallback>(pendingCallbacks);
        pendingCallbacks.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnStreetViewPanoramaReadyCallback callback : callbacks) {
                    callback.onStreetViewPanoramaReady(readyPanorama);
                }
            }
        });
    }
}
