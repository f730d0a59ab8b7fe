/*
 * Shows a set of addresses as custom-drawn markers on a Google map, offers street view when
 * exactly one address is given, and finishes with the chosen address id. Once the map is ready,
 * updateViews runs a background worker that turns each address into a LatLng, renders its marker
 * bitmap to a temporary PNG and hands the results to the UI in chunks, pausing on mapLock until
 * each chunk has been drawn. The worker and the UI thread share markersPerLocation, which counts
 * and stacks markers at identical coordinates and merges them into one group marker from the
 * fourth on, and idMapping, which ties each map marker to its address ids. Tapping a marker twice
 * selects its address or opens a menu; the toolbar radio group switches map type or street view,
 * and the list button hands the location to a navigation app.
 */
package com.velreza.handyman.ui.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.MapAddressModel;
import com.velreza.handyman.ui.model.RadioGroupModel;
import com.velreza.handyman.ui.model.UpdateCallbackModel;
import com.velreza.handyman.ui.view.ContextMenuPopupWindow;
import com.velreza.handyman.ui.view.MapLocationMenu;
import com.velreza.handyman.ui.view.RadioGroupPanelView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.BackgroundThread;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Generic fragment for map views
 */
public class MapFragment extends GenericFragment implements UpdateCallbackModel, OnMapReadyCallback, OnStreetViewPanoramaReadyCallback {

    /**
     * Nested map fragment; update() replaces it with a new instance when leaving street view, so
     * each new instance reports through onMapReady again.
     */
    private SupportMapFragment mapContentFragment;
    /**
     * Non-null only while street view is the selected mode; update() uses this to decide whether a
     * map-type choice can go straight to googleMap or must wait in preselectedMapType.
     */
    private SupportStreetViewPanoramaFragment mapContentStreetFragment;
    /**
     * Set in onMapReady and used by every marker and camera call, so those calls must only happen
     * after the map has become ready.
     */
    private GoogleMap googleMap;
    private StreetViewPanorama streetViewPanorama;
    /**
     * Addresses read from the "MAP_ADDRESSES" argument. Their count picks the flow: one address
     * uses the single-location path, more than one uses the chunked path, and null ends in an
     * error result.
     */
    private List<MapAddressModel> addresses;
    /**
     * Single target location, set only by the single-address result and by a pick from the
     * location menu; street view and navigation both read it.
     */
    private LatLng location;
    /**
     * The five paints are set up once in initInnerAttributes and reused for every rendered marker
     * bitmap, both on the worker and on the UI thread.
     */
    private Paint shadowPaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint markerPaint = new Paint();
    private Paint locationTitlePaint = new Paint();
    private Paint locationSubtitlePaint = new Paint();
    private RadioGroupPanelView mapType;
    /**
     * Four colours for the marker body gradient, paired index by index with the stop positions in
     * gradientValues.
     */
    private int[] gradientColors;
    /**
     * Pixel sizes loaded from dimension resources; getGroupMarker and drawMarker combine them into
     * bitmap size and drawing coordinates.
     */
    private float arrowWidth;
    private float arrowHeight;
    /**
     * Gradient stop positions, running from the top of the marker box (0) to the arrow tip (1).
     */
    private final float[] gradientValues = {0, 0.25f, 0.5f, 1};
    /**
     * Extra offset for each marker already stacked at the same location; see getGroupMarker.
     */
    private float markerOverlapPadding;
    private float borderWidth;
    private float shadowOffset;
    private float pathRadius;
    private float paddingVertical;
    private float paddingHorizontal;
    /**
     * Monitor for the handshake between the marker worker and onProgressUpdate: the worker waits
     * on it after each chunk and the UI side calls notifyAll once the chunk is drawn.
     */
    private final Object mapLock = new Object();
    /**
     * Written by onProgressUpdate when drawing a chunk runs out of memory and read by the worker
     * after it wakes; any non-zero value stops further processing.
     */
    private int invalidMarkers;
    /**
     * Per-coordinate stacking state, keyed by LatLng value. It is synchronized because
     * createMarkerImage updates it on the worker while addMarker updates it on the UI thread.
     */
    private Map<LatLng, LocationMarkerInfo> markersPerLocation = Collections.synchronizedMap(new HashMap<LatLng, LocationMarkerInfo>());
    /**
     * Id of the last marker tapped; a second tap on the same marker counts as a double click.
     */
    private String selectedMarkerId;
    /**
     * Maps a map marker id to the address ids it represents. A group marker holds several ids;
     * addresses whose id is 0 are never recorded.
     */
    private Map<String, List<Long>> idMapping = Collections.synchronizedMap(new HashMap<String, List<Long>>());
    /**
     * Collects the positions of every marker added so far, across all chunks, so the camera can
     * fit the full set after each chunk.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    /**
     * Map type picked while street view was showing, applied in onPostExecute once the newly
     * created map has loaded; 0 means nothing is pending.
     */
    private int preselectedMapType = 0;

    /**
     * Reads the address list from the arguments, falls back to default title and back-button texts
     * when blank, then loads marker drawing resources.
     */
    @Override
    public void initAttributes() {
        super.initAttributes();

        // attributes from bundle
        addresses = (List<MapAddressModel>) getArguments().getSerializable("MAP_ADDRESSES");

        // init default values
        if (StringUTL.isBlank(navigationBarTitle)) {
            navigationBarTitle = getString(R.string.fragment_map_title_default);
        }
        if (StringUTL.isBlank(navigationBarBackButtonLabel)) {
            navigationBarBackButtonLabel = getString(R.string.global_navigation_bar_back_button_label);
        }

        // init inner attributes
        initInnerAttributes();
    }

    /**
     * Must run before any marker is rendered, because getGroupMarker and drawMarker read these
     * sizes, colours and paints.
     */
    private void initInnerAttributes() {
        gradientColors = new int[]{
                getResources().getColor(R.color.map_marker_circuit_gradient_color1),
                getResources().getColor(R.color.map_marker_circuit_gradient_color2),
                getResources().getColor(R.color.map_marker_circuit_gradient_color3),
                getResources().getColor(R.color.map_marker_circuit_gradient_color4)
        };
        // getDimensionPixelSize returns whole pixels for the current density; the values are kept
        // as floats for the drawing arithmetic.
        arrowWidth = getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_arrow_width);
        arrowHeight = getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_arrow_height);
        markerOverlapPadding = getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_overlap_padding);
        borderWidth = getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_border_width);
        shadowOffset = getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_shadow_offset);
        pathRadius = getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_path_radius);
        paddingVertical = getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_vertical_padding);
        paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_horizontal_padding);

        // The shadow, border and body paints share a CornerPathEffect with pathRadius, so every
        // corner of the arrow-and-box outline is rounded the same way.
        shadowPaint.setDither(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(getResources().getColor(R.color.map_marker_circuit_shadow_background));
        shadowPaint.setPathEffect(new CornerPathEffect(pathRadius));
        shadowPaint.setAntiAlias(true);

        borderPaint.setDither(true);
        borderPaint.setColor(getResources().getColor(R.color.map_marker_circuit_border_background));
        borderPaint.setPathEffect(new CornerPathEffect(pathRadius));
        borderPaint.setAntiAlias(true);

        markerPaint.setDither(true);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setPathEffect(new CornerPathEffect(pathRadius));
        markerPaint.setAntiAlias(true);

        locationTitlePaint.setDither(true);
        locationTitlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_title_font_size));
        locationTitlePaint.setAntiAlias(true);
        locationTitlePaint.setColor(Color.WHITE);
        locationTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        locationTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        locationTitlePaint.setAntiAlias(true);

        locationSubtitlePaint.setDither(true);
        locationSubtitlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.map_marker_circuit_subtitle_font_size));
        locationSubtitlePaint.setAntiAlias(true);
        locationSubtitlePaint.setColor(Color.WHITE);
        locationSubtitlePaint.setAntiAlias(true);
    }

    /**
     * Hides the home button and uses the title and back label settled in initAttributes.
     */
    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();

        navigationBar.findViewById(R.id.btn_navigation_bar_home).setVisibility(View.GONE);
        initNavigationBar(navigationBarTitle, navigationBarBackButtonLabel, true);
    }

    /**
     * Wires the map-type radio group to update() and sets up the toolbar list button.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();

        // init map actions
        mapType = (RadioGroupPanelView) findViewById(R.id.fragment_map_maptype_btns);
        // This fragment implements UpdateCallbackModel, so every change of the radio selection
        // calls update().
        mapType.setUpdateCallback(this);

        // init map types buttons
        RadioGroupModel mapTypeModel = mapType.getRadioGroupModel();
        // The list button is hidden when there is more than one address and stays visible when
        // there is one address or none.
        if (!(addresses == null || addresses.size() <= 1)) {
            toolBar.getToolbarModel().getButton(R.id.fragment_map_maptype_list).setVisibility(EVisibility.GONE);
        }
        // Action 484 is resolved by MapClickListenerProvider into the navigation launcher.
        toolBar.setOnClickListener(R.id.fragment_map_maptype_list, clickListenerProvider.getClickListener(new ActionModel(484)));
        // Restores the last map type saved by update(), so the radio selection matches what
        // onMapReady applies to the map.
        mapTypeModel.setChecked(AppConfigUTL.getInstance().getLastUsedMapType().getButtonId());
        mapTypeModel.setVisibility(EVisibility.VISIBLE);

        // update
        mapType.updateView();
        toolBar.updateView();
    }

    /**
     * Layout holding the map container, loading view, toolbar buttons and floating button row that
     * this fragment switches on and off.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

    /**
     * Street view is only offered for exactly one address, because it aims at the single location
     * field.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        findViewById(R.id.fragment_map_maptype_street).setVisibility(addresses != null && addresses.size() == 1 ? View.VISIBLE : View.GONE);

        initMap();
    }

    /**
     * Loads a fresh SupportMapFragment into the MAP slot; onMapReady is called once it is ready
     * and then starts updateViews.
     */
    private void initMap() {
        mapContentFragment = SupportMapFragment.newInstance();
        loadNestedFragment(FragmentLocation.MAP, mapContentFragment);
        // The GoogleMap instance is delivered later to onMapReady, not returned here.
        mapContentFragment.getMapAsync(this);
    }

    /**
     * Reacts to a change in the map-type radio group. Leaving street view rebuilds the map;
     * picking a map type either applies it now or keeps it until the new map has loaded.
     */
    @Override
    public void update() {
        int checked = mapType.getRadioGroupModel().getChecked();

        // init map
        if (checked != R.id.fragment_map_maptype_street && mapContentStreetFragment != null) {
            // Leaving street view recreates the map fragment, whose onMapReady will reload the
            // markers.
            initMap();
        }

        // map types
        switch (checked) {
            // While the street fragment is still set, googleMap belongs to the map being replaced,
            // so the type is stored in preselectedMapType and applied in onPostExecute.
            case R.id.fragment_map_maptype_map:
                if (mapContentStreetFragment == null) {
                    googleMap.setMapType(MapType.NORMAL.getCode());
                } else {
                    preselectedMapType = MapType.NORMAL.getCode();
                }
                // Saved even when deferred, so onMapReady of the new map reads this type from the
                // config.
                AppConfigUTL.getInstance().setLastUsedMapType(MapType.NORMAL);
                break;
            case R.id.fragment_map_maptype_sattelite:
                if (mapContentStreetFragment == null) {
                    googleMap.setMapType(MapType.HYBRID.getCode());
                } else {
                    preselectedMapType = MapType.HYBRID.getCode();
                }
                AppConfigUTL.getInstance().setLastUsedMapType(MapType.HYBRID);
                break;
            case R.id.fragment_map_maptype_terrain:
                if (mapContentStreetFragment == null) {
                    googleMap.setMapType(MapType.TERRAIN.getCode());
                } else {
                    preselectedMapType = MapType.TERRAIN.getCode();
                }
                AppConfigUTL.getInstance().setLastUsedMapType(MapType.TERRAIN);
                break;
            // Street view replaces the map fragment in the same MAP slot.
            case R.id.fragment_map_maptype_street:
                initMapStreetView();
                break;
        }

        // remove map
        if (checked != R.id.fragment_map_maptype_street && mapContentStreetFragment != null) {
            // Cleared only after the switch, so the switch above can still tell that street view
            // was active.
            mapContentStreetFragment = null;
        }
    }

    /**
     * Loads a street view panorama fragment into the MAP slot; onStreetViewPanoramaReady receives
     * the panorama once it is ready.
     */
    private void initMapStreetView() {
        mapContentStreetFragment = SupportStreetViewPanoramaFragment.newInstance();
        loadNestedFragment(FragmentLocation.MAP, mapContentStreetFragment);
        mapContentStreetFragment.getStreetViewPanoramaAsync(this);
    }

    /**
     * Puts the panorama at the target location and turns its camera to face that location once the
     * panorama has moved there.
     */
    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        // Kept in a field so the change listener below can unregister itself through it.
        this.streetViewPanorama = streetViewPanorama;

        // set listener to change bearing
        this.streetViewPanorama.setOnStreetViewPanoramaChangeListener(new StreetViewPanorama.OnStreetViewPanoramaChangeListener() {
            @Override
            public void onStreetViewPanoramaChange(StreetViewPanoramaLocation arg0) {

                // A null panorama location is treated as a failure and shown to the user as the
                // map error toast.
                if (arg0 == null) {
                    // error
                    Toast.makeText(getGenericActivity(), getString(R.string.map_dialog_error_message), Toast.LENGTH_LONG).show();

                    return;
                }

                // change bearing
                float bearing = getBearing(arg0.position.latitude, arg0.position.longitude, location.latitude, location.longitude);
                // The listener removes itself after the first valid change, so later moves by the
                // user don't turn the camera back.
                MapFragment.this.streetViewPanorama.setOnStreetViewPanoramaChangeListener(null);
                // Facing from the panorama's position toward the target turns the camera to look
                // at the address itself.
                StreetViewPanoramaCamera streetViewPanoramaCamera = new StreetViewPanoramaCamera.Builder().bearing(bearing).build();
                // Duration is 1 ms, so the turn is practically instant.
                MapFragment.this.streetViewPanorama.animateTo(streetViewPanoramaCamera, 1);
            }
        });

        // set position
        if (location != null && (location.latitude != 0 || location.longitude != 0)) {
            // A (0,0) location is treated as missing and never used as a street view position.
            this.streetViewPanorama.setPosition(new LatLng(location.latitude, location.longitude));
        } else {
            Toast.makeText(getGenericActivity(), getString(R.string.map_dialog_error_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the initial bearing in degrees east of true north from the first point to the
     * second, using Location.bearingTo; a target straight east gives about 90.
     */
    private float getBearing(double lat1, double lon1, double lat2, double lon2) {
        Location start = new Location("startlocation");
        start.setLatitude(lat1);
        start.setLongitude(lon1);

        Location end = new Location("endlocation");
        end.setLatitude(lat2);
        end.setLongitude(lon2);

        // bearingTo returns values in the range -180 to 180, which the panorama camera accepts as
        // a bearing.
        return start.bearingTo(end);
    }

    /**
     * Returns false for GenericFragment's gesture hook.
     */
    @Override
    public boolean isGesturesAllowed() {
        return false;
    }

    /**
     * Stores the map, installs marker tap handling, applies the saved map type and starts loading
     * markers.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Both info window hooks return an empty view, so tapping a marker shows no default pop-up
        // with title and snippet.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return new EmptyInfoWindow(getActivity(), marker);
            }

            @Override
            public View getInfoContents(Marker marker) {
                return new EmptyInfoWindow(getActivity(), marker);
            }
        });
        // Tap handling: the first tap on a marker centres on it, a second tap on the same marker
        // selects it.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker ids are compared as strings; tapping a different marker resets the
                // selection to that one.
                if (selectedMarkerId != null && selectedMarkerId.equals(marker.getId())) {
                    onMarkerDoubleClick(marker);
                } else {
                    goToLocation(marker.getPosition(), true);
                    selectedMarkerId = marker.getId();
                }
                // Returning true consumes the tap, which stops the map's default centring and info
                // window behaviour.
                return true;
            }
        });
        // Applied before loading so the markers appear on the saved map type.
        googleMap.setMapType(AppConfigUTL.getInstance().getLastUsedMapType().getCode());
        // Each ready map, including one rebuilt after street view, reloads all markers.
        updateViews();
    }

    /**
     * Resolves a double-tapped marker through idMapping: one address id finishes with that id,
     * several open a context menu of the matching addresses, and no id does nothing.
     */
    private void onMarkerDoubleClick(Marker marker) {
        List<Long> ids = idMapping.get(marker.getId());
        if (ids == null || ids.isEmpty()) {
            return;
        }

        // A plain marker carries at most one id, while a group marker holds the ids of every
        // marker merged into it.
        if (ids.size() == 1) {
            onItemSelect(ids.get(0));
        } else {
            // Filters the full address list by id, so addresses keep their original order in the
            // menu.
            List<MapAddressModel> selectedAddresses = new ArrayList<MapAddressModel>();
            for (MapAddressModel mapAddress : addresses) {
                if (ids.contains(mapAddress.getId())) {
                    selectedAddresses.add(mapAddress);
                }
            }

            // Menu entries come from MapUTL.buildMarkerMenu and their clicks go through this
            // fragment's click listener provider.
            ContextMenuPopupWindow menu = new ContextMenuPopupWindow(getActivity(), MapUTL.buildMarkerMenu(selectedAddresses), clickListenerProvider);
            menu.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Loads markers in the background and updates the UI as results arrive. The result is either
     * an exception, a count of bad addresses for several addresses, or a single LocationInfo for
     * one address.
     */
    protected void updateViews() {
        // The type arguments are: no input, LocationInfo chunks as progress, and LocationResult as
        // the final result.
        new BackgroundThread<Void, LocationInfo, LocationResult>() {

            @Override
            protected LocationResult doInBackgroundThread(Void... params) {
                LocationResult result;

                // A missing address list becomes an exception result, which onPostExecute shows as
                // an error dialog before closing the fragment.
                if (addresses == null) {
                    result = new LocationResult(new HandymanException("No addresses", HandymanExceptionTypeUTL.MAP_SERVICE_EXCEPTION));
                } else {
                    // Counts addresses that got no marker: no coordinates found, an exception
                    // during lookup, or a stop caused by running out of memory.
                    int badAddresses = 0;
                    // Cleared before each run so the stacking counts begin at zero for the new set
                    // of markers.
                    markersPerLocation.clear();
                    // Chunked path for several addresses: each one is resolved here, and markers
                    // are drawn in batches on the UI side.
                    if (addresses.size() > 1) {
                        int addressesLeft = addresses.size();
                        List<LocationInfo> locationInfo = new LinkedList<LocationInfo>();
                        // Start time, used only for the debug log of the total duration.
                        long time = System.currentTimeMillis();

                        // go through all addresses
                        long markerId = 0;
                        // Ensures the first resolved address is sent on its own, so the map
                        // appears as early as possible.
                        boolean firstMarker = true;
                        // markerId is the address index and names the PNG file; addressesLeft
                        // counts this address and all that follow.
                        for (MapAddressModel address : addresses) {
                            try {
                                // Passing true makes an address without coordinates fall back to
                                // the first candidate location, so every address either gets a
                                // point or is counted as bad.
                                LocationInfo info = getLocation(address, markerId, true);
                                // A null location means no candidate was found for this address.
                                if (info.getLocation() != null) {
                                    locationInfo.add(info);
                                } else {
                                    badAddresses++;
                                }
                            } catch (HandymanException e) {
                                badAddresses++;
                            }

                            // show first marker immediately, then update UI with markers in portions
                            if ((firstMarker && locationInfo.size() > 0) || addressesLeft == 1 || locationInfo.size() == 20) {
                                // Flush rules: the first located address alone, then every 20
                                // collected, then whatever remains at the last address. With 45
                                // valid addresses the chunks hold 1, 20, 20 and 4 markers.
                                firstMarker = false;
                                // update UI with found locations
                                LocationInfo[] values = new LocationInfo[locationInfo.size()];
                                // The array is handed over as a copy because locationInfo is
                                // cleared and reused after the wait.
                                values = locationInfo.toArray(values);

                                // wait until processed
                                synchronized (mapLock) {
                                    // Publishing while holding mapLock means the notifyAll in
                                    // onProgressUpdate can only run after wait() has released the
                                    // lock, so the wake-up can't be lost.
                                    publishProgress(values);
                                    try {
                                        // wait until previous chunk of markers were updated and show marker on map
                                        mapLock.wait();
                                        // A non-zero count means the UI ran out of memory while
                                        // adding markers, so the rest is not processed.
                                        if (invalidMarkers != 0) {
                                            // increment badAddresses by remaining addresses and number of invalid markers
                                            badAddresses = badAddresses + (addressesLeft - 1) + invalidMarkers;
                                            break;
                                        }
                                    } catch (InterruptedException e) {
                                        LoggerUTL.e(getClass(), "Background thread was interrupted");
                                    }
                                }

                                // clear info model
                                locationInfo.clear();
                            }
                            // Decremented after the flush check, so addressesLeft == 1 marks the
                            // last address during its own iteration.
                            addressesLeft--;
                            markerId++;
                        }
                        // The chunked path always ends here with only a bad-address count; its
                        // markers have already been drawn through progress updates.
                        LoggerUTL.d(getClass(), "Total time of Map updating: " + (System.currentTimeMillis() - time));
                        // Returning early skips the result variable shared with the single-address
                        // branch.
                        return new LocationResult(badAddresses);
                    } else {
                        // only one address was specified, so try to get the location without a choice of addresses
                        MapAddressModel address = addresses.get(0);
                        // Passing false keeps every candidate when there are no coordinates, so
                        // onPostExecute can let the user choose among them.
                        try {
                            result = new LocationResult(getLocation(address, 0l, false));
                        } catch (HandymanException e) {
                            // handle error
                            result = new LocationResult(e);
                        }
                    }
                }

                return result;
            }

            // Adds one chunk of markers on the UI side, then wakes the worker. The notify happens
            // even when the fragment is detached, so the worker is never left waiting.
            @Override
            protected void onProgressUpdate(LocationInfo... values) {
                super.onProgressUpdate(values);

                // update UI
                if (isAdded()) {
                    // After the loop this holds the last location of the chunk; for the first
                    // chunk that is the single first marker, which the camera moves to.
                    LatLng location = null;
                    List<Marker> markers = new LinkedList<Marker>();
                    for (LocationInfo locationInfo : values) {
                        location = locationInfo.getLocation();
                        Marker marker;
                        try {
                            marker = addMarker(location, locationInfo.getAddress(), locationInfo.getMarkerImageFilePath());
                        } catch (OutOfMemoryError e) {
                            LoggerUTL.e(getClass(), "Not enough memory for markers");
                            // Markers not yet added in this chunk are reported as invalid. For
                            // example, running out of memory on the 4th of 20 markers after three
                            // were added gives 17.
                            invalidMarkers = values.length - markers.size();
                            break;
                        }
                        if (marker != null) {
                            markers.add(marker);
                        }
                    }

                    // set bounds of all markers (for zoom out all points)
                    for (Marker marker : markers) {
                        // The builder collects positions across all chunks, so each camera update
                        // fits every marker shown so far.
                        boundsBuilder.include(marker.getPosition());
                    }

                    // if the first portion of markers, show map fragment
                    View mapContainer = findViewById(R.id.fragment_map_map_container);
                    // The container is still hidden from onPreExecute only for the first chunk,
                    // which shows the map and jumps straight to its marker.
                    if (mapContainer.getVisibility() == View.GONE) {
                        mapContainer.setVisibility(View.VISIBLE);
                        findViewById(R.id.fragment_map_FABbutton_ll).setVisibility(View.VISIBLE);
                        // A direct move, not an animation, because the map has only just been made
                        // visible.
                        goToLocation(location, false);
                    } else if (mapContainer.getWidth() > 0 && mapContainer.getHeight() > 0) {
                        // Move camera to show all markers
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);
                        // newLatLngBounds with padding needs a laid-out map, which is why the
                        // width and height check comes first; the 100 is padding in pixels around
                        // the bounds.
                        googleMap.animateCamera(cu);
                    }
                }

                // wake up background thread to continue processing
                synchronized (mapLock) {
                    // notifyAll wakes the worker blocked in mapLock.wait() so it can go on with
                    // the next chunk.
                    mapLock.notifyAll();
                }
            }

            // Hides the map and buttons and shows the loading view until the first chunk or the
            // final result arrives.
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // show progress bar
                findViewById(R.id.fragment_map_map_container).setVisibility(View.GONE);
                findViewById(R.id.fragment_map_loading).setVisibility(View.VISIBLE);
                findViewById(R.id.fragment_map_FABbutton_ll).setVisibility(View.GONE);
            }

            // Handles the final result: an exception shows an error and closes the fragment;
            // otherwise it warns about bad addresses, places the single-address marker if there is
            // one, reveals the map and applies any pending map type.
            @Override
            protected void onPostExecute(LocationResult locationResult) {
                // The fragment may have been detached while the worker ran, in which case nothing
                // is touched.
                if (isAdded()) {
                    // The exception is checked first because an exception result carries no
                    // location and no bad-address count.
                    if (locationResult.getException() != null) {
                        getGenericActivity().showErrorDialog(locationResult.getException());
                        MapFragment.this.finish();
                    } else {

                        // show message about something is wrong
                        if (locationResult.getBadAddresses() > 0) {
                            // if not all possible addresses have markers show the message
                            Toast.makeText(getActivity(), getString(R.string.map_warning_cannot_determine_location, locationResult.getBadAddresses()), Toast.LENGTH_SHORT).show();
                        }

                        // when starting fragment, show map fragment and add marker to map
                        if (locationResult.getLocation() != null) {
                            // A LocationInfo is only present on the single-address path; the
                            // chunked path leaves it null and skips this block.
                            final LocationInfo locationInfo = locationResult.getLocation();
                            // The user's own position is needed only when there are neither
                            // coordinates nor any candidate addresses.
                            boolean needOwnLocation = (locationInfo.getAvailableAddresses() == null ||
                                    locationInfo.getAvailableAddresses().size() == 0) && locationInfo.getLocation() == null;
                            // Exact coordinates win; otherwise the candidate list decides between
                            // one direct point and a choice menu.
                            if (!needOwnLocation) {
                                // if location is not null it means that is only one address and need show only one point
                                if (locationInfo.getLocation() != null) {
                                    // Stored in the field so street view and the navigation button
                                    // use this point.
                                    location = locationInfo.getLocation();
                                    goToLocation(location, false);
                                    addMarker(location, locationInfo.getAddress(), null);
                                } else {
                                    // if exactly one location is available, set it,
                                    // otherwise show a menu that helps the user to choose the appropriate location
                                    if (locationInfo.getAvailableAddresses().size() == 1) {
                                        // Candidate Address objects are already in degrees, so
                                        // they go through getLatLng(Address), which passes true.
                                        location = getLatLng(locationInfo.getAvailableAddresses().get(0));
                                        goToLocation(location, false);
                                        addMarker(location, locationInfo.getAddress(), null);
                                    } else {
                                        // show menu to choose a location
                                        MapLocationMenu menu = new MapLocationMenu(getActivity(), MapUTL.buildMenu(locationInfo.getAvailableAddresses()),
                                                new ClickListenerProvider() {
                                                    // Only action 430 from the location menu is handled;
                                                    // its first two attributes are the picked latitude
                                                    // and longitude in degrees.
                                                    @Override
                                                    public View.OnClickListener getClickListener(final ActionModel actionModel) {
                                                        View.OnClickListener listener = null;

                                                        switch (actionModel.getId()) {
                                                            case 430:
                                                                listener = new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // The picked point becomes the fragment's location
                                                                        // and gets an animated camera move and a marker.
                                                                        location = getLatLng((Double) actionModel.getAttributes().get(0),
                                                                                (Double) actionModel.getAttributes().get(1), true);
                                                                        goToLocation(location, true);
                                                                        addMarker(location, locationInfo.getAddress(), null);
                                                                    }
                                                                };
                                                                break;
                                                        }

                                                        return listener;
                                                    }

                                                    @Override
                                                    public View.OnLongClickListener getLongClickListener(ActionModel action) {
                                                        return null;
                                                    }
                                                }, new MapLocationMenu.IMapLocationBackListener() {
                                            @Override
                                            public void onBack() {
                                                MapFragment.this.finish();
                                            }
                                        });
                                        // Backing out of the menu closes the whole fragment
                                        // through the back listener above.
                                        menu.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                                    }
                                }
                            } else if (!requiredPermissions()) {
                                // find a location by GPS
                                findLocation();
                            }
                        }

                        // Covers the paths where no progress chunk revealed the map, such as the
                        // single-address and own-location cases.
                        View mapContainer = findViewById(R.id.fragment_map_map_container);
                        if (mapContainer.getVisibility() == View.GONE) {
                            mapContainer.setVisibility(View.VISIBLE);
                            findViewById(R.id.fragment_map_FABbutton_ll).setVisibility(View.VISIBLE);
                        }
                        // hide progress bar
                        findViewById(R.id.fragment_map_loading).setVisibility(View.GONE);
                        // Set by update() when a map type was picked during street view; the new
                        // map only takes it here, after its markers have loaded.
                        if (preselectedMapType != 0) {
                            googleMap.setMapType(preselectedMapType);
                        }
                    }
                }
            }
        }.executeTask();
    }

    /**
     * Centres on the last fix known to the GPS provider without requesting a new one; with no fix
     * a toast asks the user about GPS.
     */
    private void findLocation(){
        // Needs the fragment to be attached, since it goes through getActivity().
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only GPS_PROVIDER is queried; other providers' fixes are ignored.
        Location mylocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (mylocation != null) {
            LatLng location = getLatLng(mylocation.getLatitude(), mylocation.getLongitude(), true);
            goToLocation(location, true);
        }else{
            // Uses the application context, so the toast doesn't depend on the activity.
            Toast.makeText(HandymanApplication.getContext(), R.string.gps_off_message_map_fragment, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for fine and coarse location under request code 215; onPostExecute calls findLocation
     * directly only when this returns false.
     */
    private boolean requiredPermissions() {
        return requestPermissions(215, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Handles the answer to request code 215: the location is looked up when both permissions are
     * granted, otherwise the user is told they are required.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 215:
                // Both permissions must be granted according to
                // GenericActivity.isPermissionsGranted before the location is looked up.
                if (!GenericActivity.isPermissionsGranted(permissions, grantResults, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(getActivity(), R.string.map_permission_required, Toast.LENGTH_LONG).show();
                } else {
                    findLocation();
                }
                break;
        }
    }

    /**
     * Adds a marker for one address on the UI thread and restacks the markers at the same
     * coordinates. Up to three markers at one point are drawn offset from each other; the fourth
     * and later merge into a single group marker holding every address id.
     */
    private Marker addMarker(LatLng location, MapAddressModel address, String markerImageFilePath) {
        // LatLng equality is by value, so addresses with identical coordinates share one
        // LocationMarkerInfo.
        LocationMarkerInfo locationInfo = markersPerLocation.get(location);
        // For example, with three markers already at a point, 3 + 1 > 3 makes the new one a group
        // marker whose subtitle shows 4.
        boolean groupedMarker = false;
        if (locationInfo == null) {
            locationInfo = new LocationMarkerInfo();
            markersPerLocation.put(location, locationInfo);
        } else if (locationInfo.getNumberOfMarkers() + 1 > 3) {
            groupedMarker = true;
        }

        // remove previous markers
        for (MarkerItem markerInfo : locationInfo.getAddedMarkers()) {
            // All markers at this point come off the map here and are re-added below, so their
            // drawing order can be rebuilt.
            markerInfo.getMarker().remove();
        }

        // A pre-rendered file is used when the worker produced one; otherwise the bitmap is drawn
        // here on the UI thread, as happens on the single-address path.
        MarkerOptions markerOptions;
        if (groupedMarker) {
            // The subtitle shows the total count, including the marker being added.
            String subtitle = (getString(R.string.map_marker_circuit_count_multi_line, locationInfo.getNumberOfMarkers() + 1));
            BitmapDescriptor bitmapDescriptor;
            if (StringUTL.isBlank(markerImageFilePath)) {
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getGroupMarker(address, subtitle));
            } else {
                bitmapDescriptor = BitmapDescriptorFactory.fromPath(markerImageFilePath);
            }
            // The group marker keeps the title of the newest address, while its snippet holds the
            // count text.
            markerOptions = new MarkerOptions().title(address.getLocationTitle()).
                    snippet(subtitle).
                    position(location).icon(bitmapDescriptor);
        } else {
            BitmapDescriptor bitmapDescriptor;
            if (StringUTL.isBlank(markerImageFilePath)) {
                // The number of markers already here sets the stacking offset drawn into the
                // bitmap.
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getMarker(address, locationInfo.getNumberOfMarkers()));
            } else {
                bitmapDescriptor = BitmapDescriptorFactory.fromPath(markerImageFilePath);
            }
            markerOptions = new MarkerOptions().title(address.getLocationTitle()).
                    snippet(address.getLocationSubtitle()).
                    position(location).icon(bitmapDescriptor);
        }

        // add marker to map (all the markers are added from the first one. The last is on the top in the list)
        Marker marker = googleMap.addMarker(markerOptions);
        // The group marker takes over the address ids of every replaced marker; the new address's
        // own id is appended further down.
        if (groupedMarker) {
            List<Long> addressIds = new LinkedList<Long>();
            for (MarkerItem markerItem : locationInfo.getAddedMarkers()) {
                List<Long> ids = idMapping.remove(markerItem.getMarker().getId());
                if (ids != null) {
                    addressIds.addAll(ids);
                }
            }
            // Keyed by the new marker's id, because the removed markers' ids no longer exist on
            // the map.
            idMapping.put(marker.getId(), addressIds);
        } else {
            // Re-adds the earlier markers from their stored options, newest first, so the oldest
            // goes on last, and moves their idMapping entries to the new marker ids.
            for (int i = locationInfo.getNumberOfMarkers() - 1; i > -1; i--) {
                MarkerItem markerItem = locationInfo.getMarker(i);
                List<Long> addressIds = idMapping.remove(markerItem.getMarker().getId());
                // A removed Marker can't be shown again, so a new one is created from the same
                // options.
                markerItem.setMarker(googleMap.addMarker(markerItem.getOptions()));
                idMapping.put(markerItem.getMarker().getId(), addressIds);
            }
        }
        // Recording the marker also turns one planned marker from createMarkerImage into an added
        // one.
        locationInfo.addMarker(new MarkerItem(marker, markerOptions));

        // save marker id
        if (address.getId() != 0) {
            // Reuses a list already placed by the group branch above, so the group ends up with
            // the old ids plus this one.
            List<Long> addressIds = idMapping.get(marker.getId());
            if (addressIds == null) {
                addressIds = new LinkedList<Long>();
                idMapping.put(marker.getId(), addressIds);
            }
            addressIds.add(address.getId());
        }

        return marker;
    }

    /**
     * Single-address marker: the address title, subtitle and icon, offset by its position in the
     * stack.
     */
    private Bitmap getMarker(MapAddressModel address, int number) {
        return getGroupMarker(address.getLocationTitle(), address.getLocationSubtitle(), address.getLocationIcon(), number);
    }

    /**
     * Group marker: title plus a count subtitle, with no icon and no stacking offset.
     */
    private Bitmap getGroupMarker(MapAddressModel address, String groupSubtitle) {
        return getGroupMarker(address.getLocationTitle(), groupSubtitle, 0, 0);
    }

    /**
     * Renders an arrow-and-box marker bitmap. The box fits the wider text line next to an optional
     * icon, and the bitmap grows by number × markerOverlapPadding so stacked markers are drawn
     * offset.
     */
    private Bitmap getGroupMarker(String title, String subtitle, int iconResourceId, int number) {
        Bitmap icon = null;
        float iconWidth = 0;
        float iconHeight = 0;

        // A resource id of 0 or less means no icon, which leaves the icon size at 0.
        if (iconResourceId > 0) {
            icon = BitmapFactory.decodeResource(getResources(), iconResourceId);
            iconWidth = icon.getWidth();
            iconHeight = icon.getHeight();
        }
        // The text height is taken from the font metrics, from top to bottom, not from the actual
        // glyphs.
        float titleWidth = locationTitlePaint.measureText(title);
        float titleHeight = locationTitlePaint.getFontMetrics().bottom - locationTitlePaint.getFontMetrics().top;
        float subtitleWidth = locationSubtitlePaint.measureText(subtitle);
        float subtitleHeight = locationSubtitlePaint.getFontMetrics().bottom - locationSubtitlePaint.getFontMetrics().top;

        // The box is sized to the wider of the two text lines, plus the icon width, plus padding
        // on both sides.
        float markerWidth = Math.max(titleWidth, subtitleWidth) + iconWidth + paddingHorizontal * 2;
        // The height is whichever is taller, the two text lines together or the icon, plus
        // padding.
        float markerHeight = Math.max(titleHeight + subtitleHeight, iconHeight) + paddingVertical * 2;
        // calculate overlapping using marker number
        float padding = number * markerOverlapPadding;
        // The padding is added a second time on top of the sizes computed above, which makes the
        // box larger.
        markerWidth += paddingHorizontal * 2;
        markerHeight += paddingVertical * 2;

        // calculate bitmap size with shadow. Also path height should be added
        int bitmapWidth = (int) (markerWidth + padding + borderWidth * 2 + shadowOffset);
        // Height also includes the arrow below the box; the shadow offset is added once in each
        // direction.
        int bitmapHeight = (int) (arrowHeight + markerHeight + padding + borderWidth * 2 + shadowOffset);

        // create marker
        Bitmap marker = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);

        float pathStartX, pathStartY;

        // calculate coordinates of the arrow point
        pathStartX = markerWidth / 2 + borderWidth + shadowOffset + padding / 2;
        // The arrow tip sits at the bottom of the bitmap; the box centre is shifted a further
        // padding/2 to the right.
        pathStartY = arrowHeight + markerHeight + borderWidth + padding;

        // calculate coordinates to draw rectangle
        float markerStartX = pathStartX + padding / 2;
        // markerStartX/Y is the box's bottom centre. For example, with number 2 and an 8 px
        // overlap the padding is 16, so the box sits 8 px right of and 16 px higher above the tip
        // than an unstacked one.
        float markerStartY = pathStartY - padding - arrowHeight;

        // The bitmap is later compressed to a file or wrapped in a BitmapDescriptor by the
        // callers.
        drawMarker(canvas, pathStartX, pathStartY, markerStartX, markerStartY, markerWidth, markerHeight, icon, title, titleHeight, subtitle);

        return marker;
    }

    /**
     * Draws the marker in three layers, shadow, then border, then gradient body, and then the icon
     * and the two text lines. The path start is the arrow tip and the marker start is the box's
     * bottom centre.
     */
    private void drawMarker(Canvas canvas,
                            float pathStartX, float pathStartY,
                            float markerStartX, float markerStartY,
                            float markerWidth, float markerHeight,
                            Bitmap icon,
                            String title, float titleHeight, String subtitle) {
        // draw shadow
        Path path = getMarkerPath(
                pathStartX - shadowOffset, pathStartY + borderWidth + shadowOffset,
                arrowWidth + borderWidth * 2,
                markerStartX - shadowOffset, markerStartY + borderWidth + shadowOffset,
                markerWidth + borderWidth * 2, markerHeight + borderWidth * 2);
        // The shadow is the border shape shifted left and down by shadowOffset.
        canvas.drawPath(path, shadowPaint);

        // draw border of pop-up
        path = getMarkerPath(
                pathStartX, pathStartY + borderWidth,
                arrowWidth + borderWidth * 2,
                markerStartX, markerStartY + borderWidth,
                markerWidth + borderWidth * 2, markerHeight + borderWidth * 2);
        // The border is widened by borderWidth on each side and pushed down by borderWidth so it
        // shows around the body.
        canvas.drawPath(path, borderPaint);

        // draw pop-up
        path = getMarkerPath(pathStartX, pathStartY, this.arrowWidth, markerStartX, markerStartY, markerWidth, markerHeight);
        // A vertical gradient from the box top to the arrow tip; the shader is replaced on each
        // call because markerPaint is shared.
        Shader shader = new LinearGradient(pathStartX, markerStartY - markerHeight, pathStartX, pathStartY, gradientColors, gradientValues, Shader.TileMode.REPEAT);
        markerPaint.setShader(shader);
        canvas.drawPath(path, markerPaint);

        // draw icon
        float iconWidth = 0;
        if (icon != null) {
            // The icon sits half the horizontal padding in from the box's left edge.
            float iconStartX = markerStartX - markerWidth / 2 + paddingHorizontal / 2;
            // Centres the icon vertically: the box top plus half of the leftover height.
            float iconStartY = markerStartY - icon.getHeight() - (markerHeight - icon.getHeight()) / 2;
            canvas.drawBitmap(icon, iconStartX, iconStartY, null);
            iconWidth = icon.getWidth();
        }

        // draw title
        float textStartX = markerStartX - markerWidth / 2 + iconWidth + paddingHorizontal;
        // drawText takes a baseline, so subtracting the font's bottom metric keeps descenders
        // inside the upper line.
        float textStartY = markerStartY - titleHeight - paddingVertical / 2 - locationTitlePaint.getFontMetrics().bottom;
        canvas.drawText(title, textStartX, textStartY, locationTitlePaint);

        // draw subtitle
        textStartX = markerStartX - markerWidth / 2 + iconWidth + paddingHorizontal;
        // The subtitle baseline sits paddingVertical above the box bottom, minus its own descent.
        textStartY = markerStartY - paddingVertical - locationSubtitlePaint.getFontMetrics().bottom;
        canvas.drawText(subtitle, textStartX, textStartY, locationSubtitlePaint);
    }

    /**
     * Builds a closed outline of arrow and box. rectangleStartX is the box centre, rectangleStartY
     * its bottom edge, and the box extends upward by rectangleHeight.
     */
    private Path getMarkerPath(float pathStartX, float pathStartY, float pathWidth, float rectangleStartX, float rectangleStartY, float rectangleWidth, float rectangleHeight) {
        Path path = new Path();
        // The outline doesn't cross itself, so EVEN_ODD fills it as one solid shape.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(pathStartX, pathStartY); // start from the finger point
        // From the tip to the right base of the arrow, which is centred on the box, so a shifted
        // box makes the arrow slant.
        path.lineTo(pathWidth / 2 + rectangleStartX, rectangleStartY);
        // Along the bottom edge to the right corner, then up, across the top and down the left
        // side.
        path.lineTo(rectangleWidth / 2 + rectangleStartX, rectangleStartY);
        path.lineTo(rectangleWidth / 2 + rectangleStartX, rectangleStartY - rectangleHeight);
        path.lineTo(rectangleStartX - rectangleWidth / 2, rectangleStartY - rectangleHeight);
        path.lineTo(rectangleStartX - rectangleWidth / 2, rectangleStartY);
        // Back along the bottom edge to the left base of the arrow.
        path.lineTo(rectangleStartX - pathWidth / 2, rectangleStartY);
        // Closes the shape at the tip so the CornerPathEffect rounds every corner.
        path.lineTo(pathStartX, pathStartY); // go to the finger point
        return path;
    }

    /**
     * With inDegree false the values are treated as millionths of a degree; for example 12500000
     * becomes 12.5.
     */
    private LatLng getLatLng(double lat, double lng, boolean inDegree) {
        return inDegree ? new LatLng(lat, lng) : new LatLng(lat / 1E6, lng / 1E6);
    }

    private LatLng getLatLng(Address address) {
        return getLatLng(address.getLatitude(), address.getLongitude(), true);
    }

    /**
     * Points the camera at a location at street-level zoom 17 with bearing 90 and a 30° tilt; null
     * is ignored.
     */
    private void goToLocation(LatLng location, boolean animate) {
        if (location != null) {
            // init map
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(location)
                    .zoom(17)
                    .bearing(90)
                    .tilt(30)
                    .build();
            // Animated for moves the user triggers, immediate for the first view.
            if (animate) {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * Turns an address into a LocationInfo. Stored coordinates are used directly; otherwise MapUTL
     * supplies candidates, and the boolean parameter decides between the first candidate and the
     * full list.
     */
    private LocationInfo getLocation(MapAddressModel address, long markerId, boolean onlyOneAddress) throws HandymanException {
        LocationInfo info;
        // Both coordinates must be non-zero; if either one is 0 the address goes through the
        // candidate lookup instead.
        if (address.getLongitude() != 0 && address.getLatitude() != 0) {
            // If Lat and Lng exist, map to it
            LatLng location = getLatLng(address.getLatitude(), address.getLongitude(), false);
            info = new LocationInfo(address, location, createMarkerImage(location, address, markerId));
        } else {
            // Candidates come from MapUTL.getAvailableAddresses; an empty list is handled in both
            // branches below.
            List<Address> availableAddresses = MapUTL.getAvailableAddresses(address);
            // On the chunked path the first candidate is used, so the user is never asked to
            // choose for each address.
            if (onlyOneAddress && !availableAddresses.isEmpty()) {
                // A marker image is rendered only when there is a point, since it also updates the
                // per-location stacking count.
                LatLng location = getLatLng(getAppropriateAddress(availableAddresses));
                info = new LocationInfo(address, location, createMarkerImage(location, address, markerId));
            } else {
                // With no point, the location stays null; the chunked path counts this as a bad
                // address, while onPostExecute offers the candidates.
                info = new LocationInfo(address, availableAddresses, null);
            }
        }

        return info;
    }

    /**
     * Logs a warning and picks the first candidate; the list must not be empty.
     */
    private Address getAppropriateAddress(List<Address> addresses) {
        LoggerUTL.w(MapFragment.class, "Location cannot be solved unambiguously");
        return addresses.get(0);
    }

    /**
     * Renders the marker for an address on the worker thread, writes it as a PNG temp file and
     * returns its path, or null when the file can't be opened.
     */
    private String createMarkerImage(LatLng location, MapAddressModel address, long markerId) {
        String path = null;

        // count marker
        LocationMarkerInfo locationInfo = markersPerLocation.get(location);
        // Uses planned plus added counts, because the markers for earlier addresses in the same
        // chunk have not reached the map yet.
        boolean groupedMarker = false;
        if (locationInfo == null) {
            locationInfo = new LocationMarkerInfo();
            markersPerLocation.put(location, locationInfo);
        } else if (locationInfo.getPlannedNumberOfMarkers() + 1 > 3) {
            // From the fourth marker at a point on, the image is a group marker, matching the rule
            // addMarker applies when the chunk is drawn.
            groupedMarker = true;
        }

        Bitmap markerBitmap;
        if (groupedMarker) {
            // Shows the running total, for example 4 for the fourth address at one point.
            String subtitle = (getString(R.string.map_marker_circuit_count_multi_line, locationInfo.getPlannedNumberOfMarkers() + 1));
            markerBitmap = getGroupMarker(address, subtitle);
        } else {
            markerBitmap = getMarker(address, locationInfo.getPlannedNumberOfMarkers());
        }

        // increase counter of markers
        locationInfo.addPlannedMarker();

        // The file name comes from the address index, so a later run overwrites the file of the
        // same index.
        File file = FileUTL.getTempFile("marker_" + markerId + ".png", FileUTL.MARKERS_TEMPORARY_DIRECTORY);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is ignored for the lossless PNG format.
            markerBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Recycled once written, because from here on only the file is used.
            markerBitmap.recycle();
            path = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            LoggerUTL.e(getClass(), "Cannot create file for marker");
        } finally {
            FileUTL.closeStream(out);
        }

        // Null signals addMarker to draw the bitmap itself instead of loading it from a file.
        return path;
    }

    /**
     * Provides the map-specific click handling for this fragment's toolbar and menus.
     */
    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new MapClickListenerProvider(this);
    }

    /**
     * Final worker result. Each constructor sets one field, so the others stay null or 0;
     * onPostExecute checks the exception, then the count, then the location.
     */
    private static class LocationResult {
        private LocationInfo location;
        private int badAddresses;
        private HandymanException exception;

        public LocationResult(LocationInfo location) {
            this.location = location;
        }

        public LocationResult(int badAddresses) {
            this.badAddresses = badAddresses;
        }

        public LocationResult(HandymanException e) {
            this.exception = e;
        }

        public LocationInfo getLocation() {
            return location;
        }

        public int getBadAddresses() {
            return badAddresses;
        }

        public HandymanException getException() {
            return exception;
        }
    }

    /**
     * One resolved address: either a map location with an optional marker image path, or the
     * candidate list for an address that couldn't be placed.
     */
    private static class LocationInfo {
        private MapAddressModel address;
        private LatLng location;
        private String markerImageFilePath;
        private List<Address> availableAddresses;

        public LocationInfo(MapAddressModel address, LatLng location, String markerImageFilePath) {
            this.address = address;
            this.location = location;
            this.markerImageFilePath = markerImageFilePath;
        }

        public LocationInfo(MapAddressModel address, List<Address> availableAddresses, String markerImageFilePath) {
            this.address = address;
            this.availableAddresses = availableAddresses;
            this.markerImageFilePath = markerImageFilePath;
        }

        public MapAddressModel getAddress() {
            return address;
        }

        public LatLng getLocation() {
            return location;
        }

        public List<Address> getAvailableAddresses() {
            return availableAddresses;
        }

        private String getMarkerImageFilePath() {
            return markerImageFilePath;
        }
    }

    /**
     * Stacking state for one coordinate. Planned markers are counted by createMarkerImage on the
     * worker, added markers by addMarker on the UI thread, and their sum sets the next stack
     * position.
     */
    private static class LocationMarkerInfo {
        /**
         * Markers in the order they were added; addMarker re-adds them in reverse order after each
         * change.
         */
        private List<MarkerItem> addedMarkers = new LinkedList<>();
        /**
         * Images rendered but not yet added to the map; it goes back down as addMarker records
         * them.
         */
        private int plannedMarkers;

        public int getNumberOfMarkers() {
            return addedMarkers.size();
        }

        /**
         * The stack position the next rendered image should use.
         */
        public int getPlannedNumberOfMarkers() {
            return getNumberOfMarkers() + plannedMarkers;
        }

        public List<MarkerItem> getAddedMarkers() {
            return addedMarkers;
        }

        public MarkerItem getMarker(int position) {
            return addedMarkers.get(position);
        }


        /**
         * Moves one marker from planned to added, keeping the planned count from going below zero.
         */
        public void addMarker(MarkerItem markerItem) {
            addedMarkers.add(markerItem);
            // The single-address path can record a marker without a matching planned one, so the
            // decrement is guarded.
            if (plannedMarkers > 0) {
                plannedMarkers--;
            }
        }

        public void addPlannedMarker() {
            plannedMarkers++;
        }
    }

    /**
     * Keeps a marker together with its options, so it can be recreated after being taken off the
     * map.
     */
    private static class MarkerItem {
        private Marker marker;
        private MarkerOptions options;

        private MarkerItem(Marker marker, MarkerOptions options) {
            this.marker = marker;
            this.options = options;
        }

        private Marker getMarker() {
            return marker;
        }

        private void setMarker(Marker marker) {
            this.marker = marker;
        }

        private MarkerOptions getOptions() {
            return options;
        }
    }

    /**
     * Ties a GoogleMap map-type constant to the toolbar radio button that selects it; STREET_VIEW
     * has no map type and uses -1.
     */
    public enum MapType {
        NORMAL(GoogleMap.MAP_TYPE_NORMAL, R.id.fragment_map_maptype_map),
        TERRAIN(GoogleMap.MAP_TYPE_TERRAIN, R.id.fragment_map_maptype_terrain),
        HYBRID(GoogleMap.MAP_TYPE_HYBRID, R.id.fragment_map_maptype_sattelite),
        /**
         * The -1 code is never passed to setMapType; update() opens the panorama fragment for this
         * button instead.
         */
        STREET_VIEW(-1, R.id.fragment_map_maptype_street);

        private int code;
        private int buttonId;

        MapType(int code, int buttonId) {
            this.code = code;
            this.buttonId = buttonId;
        }

        public int getCode() {
            return code;
        }

        public int getButtonId() {
            return buttonId;
        }

        /**
         * Reverse lookup from a code to its type; any code not listed returns null.
         */
        public static MapType valueOf(int code) {
            MapType mapType = null;
            switch (code) {
                case -1:
                    mapType = STREET_VIEW;
                    break;
                case GoogleMap.MAP_TYPE_NORMAL:
                    mapType = NORMAL;
                    break;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    mapType = TERRAIN;
                    break;
                case GoogleMap.MAP_TYPE_HYBRID:
                    mapType = HYBRID;
                    break;
            }
            return mapType;
        }
    }

    /**
     * Adds this fragment's actions on top of the base provider: 484 starts navigation and 513
     * selects an address; all other ids go to the base class.
     */
    protected class MapClickListenerProvider extends BaseClickListenerProvider {

        public MapClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel action) {
            View.OnClickListener listener;

            // Only the ids listed here get map-specific listeners; every other id uses the base
            // provider's listener.
            switch (action.getId()) {
                case 484:
                    listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Navigation runs only for a known, non-(0,0) location; otherwise the
                            // click does nothing.
                            if (location != null && (location.latitude != 0 || location.longitude !=0)) {
                                try {
                                    // If an app handles the START_PUBLIC action, it gets the first
                                    // address as free text; otherwise a google.navigation URI is
                                    // opened.
                                    if (initAvailableNavigationApps()) {
                                        LoggerUTL.i(MapFragment.class, "Navigon : " + location.latitude + ";" + location.longitude);
                                        // This app gets text rather than coordinates, so it needs
                                        // at least one address to build the string from.
                                        if (addresses != null && addresses.size() > 0) {
                                            Intent local = new Intent("android.intent.action.navigon.START_PUBLIC");
                                            String address = MapUTL.createAddressString(
                                                    addresses.get(0).getAddress1(),
                                                    addresses.get(0).getStreetNo(),
                                                    addresses.get(0).getPostNr(),
                                                    addresses.get(0).getPostalPlace()
                                            );
                                            // The text is built from the first address's street,
                                            // number, postcode and place through
                                            // MapUTL.createAddressString.
                                            local.putExtra("free_text_address", address);
                                            MapFragment.this.startActivity(local);
                                        }
                                    } else {
                                        // For example, a location at 12.5, 45.25 gives
                                        // "google.navigation:q=12.5,45.25".
                                        String uri = "google.navigation:q=";
                                        uri += Double.toString(location.latitude);
                                        uri += ",";
                                        uri += Double.toString(location.longitude);
                                        MapFragment.this.startActivity(new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse(uri)));
                                    }
                                } catch (Exception e) {
                                    // Any failure to start the other app, such as no activity for
                                    // the intent, is shown as an error dialog.
                                    MapFragment.this.showErrorDialog(getString(R.string.exception_message_application_connect_control_error));
                                }
                            }
                        }
                    };
                    break;
                case 513:
                    listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Finishes with the id that getLong reads from the action at index 0.
                            onItemSelect(getLong(action, 0));
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(action);
            }

            return listener;
        }
    }

    /**
     * Writes the chosen id into the fragment's own argument bundle and finishes with RESULT_OK,
     * returning that bundle.
     */
    private void onItemSelect(long selectedId) {
        Bundle bundle = getArguments();
        // The key "com.velreza.handyman.SELECTED_ID" is where the receiver reads the chosen
        // address id.
        bundle.putLong("com.velreza.handyman.SELECTED_ID", selectedId);
        finish(Activity.RESULT_OK, bundle);
    }

    /**
     * True when at least one installed activity handles the START_PUBLIC action.
     */
    private boolean initAvailableNavigationApps() {
        return isIntentAvailable(getActivity(), "android.intent.action.navigon.START_PUBLIC");
    }

    /**
     * Asks the package manager for activities that handle a bare intent with this action;
     * MATCH_DEFAULT_ONLY limits the match to those that accept the default category.
     */
    private boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // A non-empty match means startActivity for this action will find a handler.
        return list.size() > 0;
    }

    /**
     * Plain view with no drawing, returned for both info window hooks so no pop-up appears; it
     * keeps the marker it was created for.
     */
    private static class EmptyInfoWindow extends View {

        private Marker marker;

        public EmptyInfoWindow(Context context, Marker marker) {
            super(context);
            this.marker = marker;
        }
    }
}
