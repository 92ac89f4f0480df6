package com.lanmetra.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.util.Locale;

/**
 * Single app-wide location helper: caches the last fix and listens for at most one update at a
 * time.
 */
public class LocationUtil implements LocationListener {
	
	public enum MapProvider {
		UNKNOWN, GOOGLE, AMAZON, NONE
	};
	
	public enum UnitSystem {
		IMPERIAL, METRIC
	};

	// --- static utility methods

	public static float distanceFromLast(Location location) {
		// use the cached location in this instance because we don't want to start the callback process if no location is found
		Location currentLocation = LocationUtil.getInstance().getLocation(null);
		// Returns -1 when no fix is known; formatDistance shows a negative distance as "--".
		return currentLocation==null ? -1 : currentLocation.distanceTo(location);
	}

	public static float distanceFromFeed(com.lanmetra.thechurchapp.handlers.location.Location location) {
		Location locationParam = new Location("feedProvider");
		locationParam.setLatitude(location.getLatitude());
		locationParam.setLongitude(location.getLongitude());
		return LocationUtil.distanceFromLast(locationParam);
	}

	/**
	 * Lazy creation without synchronization, so first use is expected on one thread; the Handler
	 * field binds to the calling thread's looper.
	 */
	public static LocationUtil getInstance() {
		if(instance == null) {
			instance = new LocationUtil();
		}
		return instance;
	}
	
	/**
	 * Example: 16093 m gives "10 mi" (imperial) or "16 km"; 1500 m gives "0.9 mi" or "1.5 km".
	 * From 10 units up, decimals are dropped.
	 */
	public static String formatDistance(float meters) {
		float distance = 0.0f;
		String units = null;

		if(LocationUtil.getUnitSystem() == UnitSystem.IMPERIAL) {
			// convert meters to miles
			distance = meters/1609.344f;
			units = "mi";
		} else {
			// convert meters to kilometers
			distance = meters/1000;
			units = "km";
		}
		
		if (distance<0) {
			return String.format("-- %s", units);
		} else if(distance>=10) {
			return String.format("%.0f %s", distance, units);
		} else {
			return String.format("%.1f %s", distance, units);
		}
	}

	public static UnitSystem getUnitSystem() {
		UnitSystem result = UnitSystem.METRIC;
		String countryCode = Locale.getDefault().getISO3Country();
		// These ISO3 country codes switch display to miles; every other locale uses kilometres.
		if ("USA".equals(countryCode) || "GBR".equals(countryCode) || "LBR".equals(countryCode) || "MMR".equals(countryCode)) {
			result = UnitSystem.IMPERIAL;
		}
		return result;
	}

	// Check which map provider is available on this phone
	public static MapProvider getMapProvider() {

		// The result is cached after the first check; UNKNOWN only means not checked yet.
		if (mapProvider == MapProvider.UNKNOWN) {

			// default the result to NONE
			mapProvider = MapProvider.NONE;

			// determine if the google support package is installed
			boolean hasGoogleServices = AppUtil.hasGooglePlayServices(TheChurchApp.getAppContext());
			if (hasGoogleServices) {
				mapProvider = MapProvider.GOOGLE;

			} else {
				// determine if the Amazon Maps for Android library is present
				try {
					boolean initializeTypes = false;
					// Loads the class without initializing it, only to test that it is present.
					Class.forName("com.amazon.geo.maps.MapView", initializeTypes, LocationUtil.class.getClassLoader());
					mapProvider =  MapProvider.AMAZON;
				} catch (Exception xcp) {
					// mapProvider is already NONE
				}
			}
		}

		return mapProvider;
	}

	// --- member variables

	private static MapProvider mapProvider = MapProvider.UNKNOWN;
	private static LocationUtil instance = null;

	private LocationManager locationManager;
	private String provider = "network";
	
	private Handler handler = new Handler();
	private Runnable timeoutTask;
	private Location lastLocation = null;
	private LocationCallback callback = null;
	
	// --- member methods

	
	private LocationUtil() {
		locationManager = (LocationManager) TheChurchApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Only one request runs at a time; a non-null timeoutTask means listening is already active.
	 */
	private void startLocationUpdates() {
		if(timeoutTask==null) {
			
			// keep our own copy of the task so we can properly cancel it
			timeoutTask = createTimeoutTask();

			// Request network updates
			provider = LocationManager.NETWORK_PROVIDER;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
			
			// Set a watchdog for 30 seconds
			handler.postDelayed(timeoutTask, 1000*30);
		}
	}

	private Runnable createTimeoutTask() {
		return(new LocationTimeoutTask(this, this));
	}

	/**
	 * Also drops the pending callback, so a timeout or a disabled provider never notifies the
	 * caller.
	 */
	final void stopLocationUpdates() {
		locationManager.removeUpdates(this);
		if(timeoutTask!=null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
		callback = null;
	}

	/**
	 * Returns the cached fix at once, which may be stale or null; a fresh fix, if one arrives,
	 * goes to the callback.
	 */
	public Location getLocation(LocationCallback callback) {
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		if (location == null && locationManager.getAllProviders().contains(
		              LocationManager.GPS_PROVIDER)) {
		          location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location != null) {
		          if (lastLocation != location) {
		        	  lastLocation = location;
		          }
		}

		long currentTime = System.currentTimeMillis();

		// Update location if no previous location was acquired or no location was acquired in the last five minutes
		if (location == null || (currentTime - lastLocation.getTime()) > 1000*60*5)
		{
			// A null callback does not clear one already waiting from an earlier call.
			if(callback != null) {
				this.callback = callback;
			}
			startLocationUpdates();
		}

		return lastLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("LocationUtil", "Found new location");
		
		// grab a reference to the listeners so we can nullify them below
		LocationCallback cb = callback;
		
		// set the last location and stop listening for location updates
		lastLocation =  location;
		stopLocationUpdates();
		
		if(cb!=null) {
			cb.onLocationFound(lastLocation);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Did network provider fail? Try GPS.
		if(this.provider.equals(LocationManager.NETWORK_PROVIDER))
		{
			Log.d("LocationUtil", "Network provider is not enabled, attempting GPS.");
			// Use GPS provider
			try
			{
				// Once switched to GPS, a later disable falls through and stops all updates.
				this.provider = LocationManager.GPS_PROVIDER;
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				return;
			}
			catch(IllegalArgumentException e)
			{
				Log.d("LocationUtil", "GPS attempt failed.");
			}
		}
		Log.d("LocationUtil", "Neither network nor GPS providers are enabled.");
		stopLocationUpdates();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public interface LocationCallback {
		public abstract void onLocationFound(Location location);
	}
}
