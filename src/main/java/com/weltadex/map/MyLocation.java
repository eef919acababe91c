package com.weltadex.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks every enabled location provider for a fix and hands the first one that arrives to the
 * caller's LocationResult, once.
 */
public class MyLocation {

	/**
	 * Called on the main thread with the first fix.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private LocationManager locationManager;
	private LocationResult locationResult;
	private boolean located;

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// only the first fix counts, whichever provider gives it
			locationManager.removeUpdates(this);
			if (!located) {
				located = true;
				locationResult.gotLocation(location);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			locationManager.requestLocationUpdates(provider, 0, 0, listener);
		}
	}
}
