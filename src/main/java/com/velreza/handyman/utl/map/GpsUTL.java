/*
 * Reads the device's GPS position through Android's LocationManager and turns it into a
 * LocationModel holding latitude and longitude in millionths of a degree, plus a timestamp. It
 * also builds form models that let the user reuse a recent fix. getLocation registers a
 * single-shot GPSLocationListener, plus a StatusListener below Android 12, or asks for location
 * permissions first; the permission answer must then go to handlePermissionsResult with that same
 * listener. A fix, a disabled provider or terminate removes both registrations. Coordinates are
 * shown as degrees, minutes and truncated seconds with a hemisphere letter.
 */
package com.velreza.handyman.utl.map;

import android.Manifest;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.LocationModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ResourceUTL;

import java.util.Date;

public class GpsUTL {
	
	private GpsUTL() {}
	
	/**
	 * Returns a plain arrow-less button unless reuse is enabled and a GPS fix at most four hours
	 * old exists. In that case it stores the fix under LAST_USED_LOCATION and returns a subscreen
	 * button, and adds to rootModel a screen showing longitude, latitude, a read-only timestamp
	 * and a use button. With reuse enabled, the exception from getLastLocation for a disabled
	 * provider propagates.
	 */
	public static ButtonFieldModel addGpsPositionButton(FormScreenModel rootModel, FormControlModel controlModel, boolean enableReUse, String previousScreenText) throws HandymanException {
		ButtonFieldModel buttonFieldModel = new ButtonFieldModel();
		buttonFieldModel.setShowArrow(false);
		
		if (enableReUse) {
			LocationModel lastUsedLocation = GpsUTL.getLastLocation();
			if (lastUsedLocation != null) {
				Date now = new Date();
				long timeDiff = now.getTime() - lastUsedLocation.getTimestamp().getTime();
				
				// offer the last known location only if it is at most 4 hours old
				if (timeDiff <= Long.valueOf(4L * 60L * 60L * 1000L)) {
					controlModel.addParameter("LAST_USED_LOCATION", lastUsedLocation);
					
					ButtonFieldModel.SubscreenData subscreen = new ButtonFieldModel.SubscreenData(R.layout.form_reuse_location);
					// This replaces the button built above, so the earlier setShowArrow(false)
					// does not apply to the subscreen button.
					buttonFieldModel = new ButtonFieldModel(subscreen);
					FormScreenModel reUseLocationModel = new FormScreenModel(R.layout.form_reuse_location);
					
					NavigationBarModel navigationBarModel = new NavigationBarModel();
					navigationBarModel.setLeftButtonText(previousScreenText);
					navigationBarModel.setChanged(true);
					reUseLocationModel.setNavigationBarModel(navigationBarModel);
					
					LabelFieldModel longitudeField = new LabelFieldModel(new Label(ResourceUTL.getString(R.string.longitude) + ": " + formatLongitude(lastUsedLocation.getLongitude())));
					reUseLocationModel.addField(R.id.reuse_layout_longitude, longitudeField);
					
					LabelFieldModel latitudeField = new LabelFieldModel(new Label(ResourceUTL.getString(R.string.latitude) + ": " + formatLatitude(lastUsedLocation.getLatitude())));
					reUseLocationModel.addField(R.id.reuse_layout_latitude, latitudeField);
					
					EditDateTimeFieldModel dateField = new EditDateTimeFieldModel(lastUsedLocation.getTimestamp());
					dateField.setEnabled(false);
					reUseLocationModel.addField(R.id.reuse_layout_date, dateField);
					
					ButtonFieldModel useLastLocationButton = new ButtonFieldModel();
					reUseLocationModel.addField(R.id.reuse_layout_use_last_location_button, useLastLocationButton);
					
					// The child screen is keyed by the same layout id given to the subscreen data.
					rootModel.addChildModel(R.layout.form_reuse_location, reUseLocationModel);
				}
			}
		}
		return buttonFieldModel;		
	}
	
	/**
	 * Replaces the stored LAST_USED_LOCATION and refreshes the fields of an already built reuse
	 * screen. Ids that are missing from screenModel are skipped, and the casts expect the field
	 * types that addGpsPositionButton added.
	 */
	public static void updateLastUsedLocation(FormScreenModel screenModel, FormControlModel controlModel, LocationModel lastUsedLocation) {
		controlModel.addParameter("LAST_USED_LOCATION", lastUsedLocation);
		
		LabelFieldModel longitudeField = (LabelFieldModel) screenModel.getFieldFromId(R.id.reuse_layout_longitude);
		if (longitudeField != null) {
			longitudeField.setLabel(new Label(ResourceUTL.getString(R.string.longitude) + ": " + formatLongitude(lastUsedLocation.getLongitude())));
		}
		
		LabelFieldModel latitudeField = (LabelFieldModel) screenModel.getFieldFromId(R.id.reuse_layout_latitude);
		if (latitudeField != null) {
			latitudeField.setLabel(new Label(ResourceUTL.getString(R.string.latitude) + ": " + formatLatitude(lastUsedLocation.getLatitude())));
		}
		
		EditDateTimeFieldModel dateField = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.reuse_layout_date);
		if (dateField != null) {
			dateField.setValue(lastUsedLocation.getTimestamp());
		}
	}
	
	/**
	 * Accepts millionths of a degree from -90,000,000 to 90,000,000 inclusive and throws
	 * IllegalArgumentException otherwise; zero and negative values get S.
	 */
	public static String formatLatitude(long latitude) {
		if ((latitude > 90 * 1000 * 1000) || (latitude < -90 * 1000 * 1000)) {
			throw new IllegalArgumentException("Invalid latitude value");
		}
		
		return formatCoordinate(latitude) + (latitude > 0 ? "N" : "S"); 
	}
	
	/**
	 * Accepts values from -180,000,000 to 180,000,000 inclusive; zero and negative values get W.
	 */
	public static String formatLongitude(long longitude) {
		if ((longitude > 180 * 1000 * 1000) || (longitude < -180 * 1000 * 1000)) {
			throw new IllegalArgumentException("Invalid longitude value");
		}
		
		return formatCoordinate(longitude) + (longitude > 0 ? "E" : "W"); 
	}
	
	// coordinate is given in millionths of a degree
	private static String formatCoordinate(long coordinate) {
		String str = null;
		long degrees = 0;
		long minutes = 0;
		long seconds = 0;
		
		if (coordinate <= 0) {
			coordinate = -coordinate;
		}
		
		// Each stage takes the whole part, then multiplies the remainder by 60. For example,
		// 12,345,678 gives 12 degrees; 345,678 × 60 = 20,740,680 gives 20 minutes; 740,680 × 60 =
		// 44,440,800 gives 44 seconds, with the rest dropped, so the result is 12°20'44".
		long m = coordinate % (1000 * 1000);
		degrees = (coordinate - m) / (1000 * 1000);
		coordinate = m;
		coordinate *= 60;
		m = coordinate % (1000 * 1000);
		minutes = (coordinate - m) / (1000 * 1000);
		coordinate = m;
		coordinate *= 60;
		m = coordinate % (1000 * 1000);
		seconds = (coordinate - m) / (1000 * 1000);
		
		str = String.format("%d°%d'%d\"", degrees, minutes, seconds);
		
		return str;
	}
	
	private static LocationManager getLocationManager() {
		return (LocationManager) HandymanApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * A fix time later than the device clock is replaced by the fix time minus one day and 31
	 * seconds. The coordinates are scaled to millionths and truncated toward zero, so 1.2345678
	 * becomes 1,234,567.
	 */
	public static LocationModel getLocationModel(Location location) {
		Date date = new Date(location.getTime());
		Date now = new Date();
		if (date.compareTo(now) > 0) {
			date.setTime(location.getTime() - (24L * 60L * 60L * 1000L + 31000L));
		}
		
		return new LocationModel((long) (location.getLatitude() * 1E6), (long) (location.getLongitude() * 1E6), date);
	}
	
	public static double convertCoordinate(long coordinate) {
		return coordinate / 1E6;
	}
	
	/**
	 * Truncates toward zero, so -0.0000019 becomes -1, not -2.
	 */
	public static long convertCoordinate(double coordinate) {
		return (long) (coordinate * 1E6);
	}
	
	/**
	 * Returns the cached fix only and never requests a new one. It returns null when permissions
	 * are missing or no fix is cached, and throws GPS_PROVIDER_EXCEPTION only when permissions are
	 * granted but the provider is off.
	 */
	public static LocationModel getLastLocation() throws HandymanException {
		LocationModel currPos = null;
		if (isPermissionsGranted()) {
		    LocationManager locationManager = getLocationManager();
		    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		    	throw new HandymanException(HandymanExceptionTypeUTL.GPS_PROVIDER_EXCEPTION);
	        }
		    
		    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		    if (location != null) {
		    	currPos = getLocationModel(location);
		    }
	    }
		
		return currPos;
	}
	
	/**
	 * Counts satellites with a signal-to-noise ratio of at least 20. It returns 0 without
	 * permissions, with the provider off or with no status.
	 */
	public static int getCurrentSatellites() {
		int numOfSatellites = 0;

		if (!isPermissionsGranted()) {
			return numOfSatellites;
		}
		
	    LocationManager locationManager = getLocationManager();

	    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	    	return numOfSatellites;
        }
	    
	    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
	    if (gpsStatus != null) {
	        for(GpsSatellite sat : gpsStatus.getSatellites()) {
                if (sat.getSnr() >= 20) {
                	numOfSatellites++;
                }
	        }
	    }
	    	    
	    return numOfSatellites;
	}
	
	/**
	 * These are the callbacks for one location request: the converted fix, satellite events,
	 * errors, and the fragment used to request missing permissions.
	 */
	public interface LocationListener {
		public void onLocationChanged(LocationModel location);
		public void onStatusChanged(int event);
		public void onException(HandymanException e);
		public GenericFragment getPermissionHandler();
	}
	
	/**
	 * Forwards only first-fix and satellite-status events; with a null listener, all events are
	 * dropped.
	 */
	public static class StatusListener implements GpsStatus.Listener {
		private LocationListener listener;
		
		public StatusListener(LocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onGpsStatusChanged(int event) {
			if (listener != null) {
				if ((event == GpsStatus.GPS_EVENT_FIRST_FIX) || (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS)) {
					listener.onStatusChanged(event);
				}
			}
		}
	}
	
	/**
	 * Requests updates at most every 1000 ms or 10 m, but the returned listener stops after its
	 * first fix. It is returned even while permissions are pending, so the caller can pass it to
	 * handlePermissionsResult.
	 */
	public static GPSLocationListener getLocation(final LocationListener locationListener) {
		LoggerUTL.d(GpsUTL.class, "Get location");
		
		LocationManager locationManager = getLocationManager();
		// GpsStatus listeners are refused from Android 12 (S) on for apps targeting it: none there
		GpsStatus.Listener gpsStatusListener = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S ? new GpsUTL.StatusListener(locationListener) : null;
		GPSLocationListener gpsLocationListener = new GPSLocationListener(locationManager, locationListener, gpsStatusListener);
	    
		if (isPermissionsGranted()) {
		    if (gpsStatusListener != null) locationManager.addGpsStatusListener(gpsStatusListener);
		    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, gpsLocationListener);
	    }
	    else {
	    	locationListener.getPermissionHandler().requestPermissions(215, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	    }
		
		return gpsLocationListener;
	}
	
	/**
	 * Both fine and coarse location permissions must be granted.
	 */
	private static boolean isPermissionsGranted() {
		return GenericActivity.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) && GenericActivity.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION); 
	}
	
	/**
	 * If both permissions were granted, registers the same listeners getLocation would have
	 * registered; otherwise it reports GPS_PROVIDER_EXCEPTION to the caller's listener.
	 */
	public static void handlePermissionsResult(GPSLocationListener gpsLocationListener, String[] permissions, int[] grantResults) {
		if (GenericActivity.isPermissionsGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			if (gpsLocationListener.gpsStatusListener != null) gpsLocationListener.locationManager.addGpsStatusListener(gpsLocationListener.gpsStatusListener);
		    gpsLocationListener.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, gpsLocationListener);
		}
		else {
			gpsLocationListener.listener.onException(new HandymanException(HandymanExceptionTypeUTL.GPS_PROVIDER_EXCEPTION));
		}
	}
	
	public static String getWaitingLabel(int satellites) {
		return String.format("%s (%d %s)", ResourceUTL.getString(R.string.waiting_for_gps_fix), satellites, ResourceUTL.getString(R.string.satellites));
	}
	
	/**
	 * Holds the manager and both registrations so they can be undone together; its private
	 * constructor means only getLocation creates instances.
	 */
	public static class GPSLocationListener implements android.location.LocationListener {
		private LocationManager locationManager;
		private LocationListener listener;
		private GpsStatus.Listener gpsStatusListener;
		
		private GPSLocationListener(LocationManager locationManager, LocationListener listener, GpsStatus.Listener gpsStatusListener) {
			this.locationManager = locationManager;
			this.listener = listener;
			this.gpsStatusListener = gpsStatusListener;
		}

		@Override
		public void onLocationChanged(Location location) {
			// Unregistering before notifying makes the request single-shot, so later fixes are not
			// delivered.
			locationManager.removeUpdates(this);
			if (gpsStatusListener != null) {
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}

			if (listener != null) {
				listener.onLocationChanged(getLocationModel(location));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {}

		/**
		 * Reports the error first, then ends the request the same way a fix does.
		 */
		@Override
		public void onProviderDisabled(String provider) {
			if (listener != null) {
				listener.onException(new HandymanException(HandymanExceptionTypeUTL.GPS_PROVIDER_EXCEPTION));
			}
			
			locationManager.removeUpdates(this);
			if (gpsStatusListener != null) {
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}
		}
		
		/**
		 * Cancels a pending request without notifying the listener.
		 */
		public void terminate() {
			locationManager.removeUpdates(this);
			if (gpsStatusListener != null) {
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}
		}
	}
}
