/*
 * Static device helpers that share one private preferences file for the SDK's persistent values. A
 * random UUID is made the first time a key is asked for and is returned unchanged afterwards. A
 * per-zone counter in the same file numbers successive requests.
 */
package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;

import java.util.UUID;

/**
 * Device facts and the SDK's ids, kept in the SDK's preferences file.
 */
public class DeviceUtils {

	public static boolean hasPermission(Context context, String permission) {
		// Also passes when the app itself holds the permission outside any incoming call.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** {latitude, longitude} of the last known fix of any enabled provider, or null. */
	public static Double[] getLatLng(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are asked, in the order LocationManager lists them, and the first
		// non-null fix is returned however old it is. Without location permission,
		// getLastKnownLocation throws SecurityException to the caller.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				return new Double[] {location.getLatitude(), location.getLongitude()};
			}
		}
		return null;
	}

	public static int dpToPx(float dp) {
		// Uses the system display density: 10 dp at density 2.0 gives 20 px, and Math.round rounds
		// halves up.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/** An id made once for this app install. */
	public static String getAppId(Context context) {
		return id(context, "appId");
	}

	/** An id made once per zone on this install. */
	public static String getInstallId(Context context, String zoneId) {
		return id(context, "installId_" + zoneId);
	}

	/** The serial number of this ad request for the zone: 1, 2, 3, ... */
	public static String getSn(Context context, String zoneId) {
		SharedPreferences prefs = prefs(context);
		// A zone seen for the first time starts from 0, so its first call returns "1" and the next
		// "2"; apply writes the new value in the background.
		int sn = prefs.getInt("sn_" + zoneId, 0) + 1;
		prefs.edit().putInt("sn_" + zoneId, sn).apply();
		return "" + sn;
	}

	private static String id(Context context, String key) {
		SharedPreferences prefs = prefs(context);
		String id = prefs.getString(key, null);
		// A missing key gets a new random UUID that is saved, so later calls return the same
		// string until the app's data is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(key, id).apply();
		}
		return id;
	}

	private static SharedPreferences prefs(Context context) {
		// The file ResponseHeaders also writes to; keys here carry a prefix or suffix per zone,
		// such as "sn_5" or "installId_5".
		return context.getSharedPreferences("vser_app_preference", Context.MODE_PRIVATE);
	}
}
