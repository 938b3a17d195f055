/*
 * Reads a last known location and registers itself for updates, trying the network provider first
 * and GPS only when no fix is held yet. getLocation also sets SdkSettings.adsEnabled to false when
 * neither provider is enabled and to true otherwise. Later fixes arrive through onLocationChanged,
 * which writes the coordinates into SdkSettings as strings, while the latitude and longitude
 * fields hold only what getLocation read.
 */
package alberen.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class AppLocationService extends Service implements LocationListener {

	protected LocationManager locationManager;
	Location lastLocation;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	boolean providerFound = false;
	double latitude;
	double longitude;

	/**
	 * Each getLocation call replaces this manager with one taken from SdkSettings.context, so that
	 * context must be set before getLocation runs.
	 */
	public AppLocationService(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(LOCATION_SERVICE);
	}

	public Location getLocation(String provider) {
		LogUtil.logWarn("AppLocationService", "Start getLocation M");
		try {
			locationManager = (LocationManager) SdkSettings.context
					.getSystemService(LOCATION_SERVICE);
			// getting GPS status
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// getting network status
			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (!gpsEnabled && !networkEnabled) {
				SdkSettings.adsEnabled = false;
				// no location provider is enabled
			} else {
				providerFound = true;
				SdkSettings.adsEnabled = true;
				if (networkEnabled) {
					// Updates are requested at most every 1,800,000 ms (30 minutes) and only after
					// 500 m of movement, with this object as the listener.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 1800000, 500, this);
					if (locationManager != null) {
						lastLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}
					}
				}
				if (gpsEnabled) {
					// lastLocation is a field, so GPS is skipped both when the network gave a fix
					// now and when an earlier call stored one.
					if (lastLocation == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 1800000, 500,
								this);
						if (locationManager != null) {
							lastLocation = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (lastLocation != null) {
								latitude = lastLocation.getLatitude();
								longitude = lastLocation.getLongitude();
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}
		LogUtil.logWarn("AppLocationService", "end getLocation M");
		// Null when no provider is enabled or none gave a fix and no earlier call stored one; any
		// exception, such as a missing location permission, is swallowed.
		return lastLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// Appending "" turns the double into its decimal text, e.g. 12.5 becomes "12.5".
			SdkSettings.latitude = location.getLatitude() + "";
			SdkSettings.longitude = location.getLongitude() + "";
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
