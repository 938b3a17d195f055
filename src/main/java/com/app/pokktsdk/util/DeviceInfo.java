/*
 * Static helpers that read device identity, screen, app package and network details from Android
 * system services and Build fields, mostly as strings. Nothing is cached: each call asks the
 * system again, and the class holds no state. Several helpers substitute "" or "Unknown" when a
 * value is null or a service call fails, so callers get text in those cases. A few calls, such as
 * the ones for the device id and the version name, can still pass a null through.
 */
package com.app.pokktsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

	/**
	 * Returns "" unless ACCESS_WIFI_STATE is granted and the current Wi-Fi connection info reports
	 * an address.
	 */
	public static String getMacAddress(Context _context) {
		String macAddress = "";
		if (hasPermission(_context,"android.permission.ACCESS_WIFI_STATE")) {
			WifiManager wifiManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			if (wInfo.getMacAddress() != null) {
				macAddress = wInfo.getMacAddress();
			}
		}
		return macAddress;
	}

	public static boolean hasPermission(Context context, String permission) {
		// checkCallingOrSelfPermission checks the process behind the current IPC call, or this app
		// when no call is in progress.
		return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
	}
	
	public static String getAndroidId(Context _context) {
		// Reads Settings.Secure.ANDROID_ID and substitutes "" for null.
		String advertisingId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(advertisingId == null) {
			advertisingId = "";
		}
		return advertisingId;
	}
	
	public static long getCurrentTimeMillis(){
		return System.currentTimeMillis();
	}

	public static String getDeviceType (Context _context) {
		// Masks out the size bits of screenLayout: LARGE and XLARGE count as Tablet, while SMALL,
		// NORMAL and UNDEFINED give Phone.
		if((_context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return "Tablet";
		} else {
			return "Phone";
		}
	}

	public static String getXdpi (Context _context) {
		// The default display's physical horizontal pixels per inch, returned as float text such
		// as "160.0".
		WindowManager windowManager = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return ""+metrics.xdpi;
	}

	public static String getDensityName (Context _context) {
		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		String densityName = "";
		// Only the 120, 160, 240 and 320 dpi buckets are mapped; any other density, such as 480,
		// returns "".
		switch(metrics.densityDpi){

		case DisplayMetrics.DENSITY_LOW:
			densityName = "LDPI";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			densityName = "MDPI";
			break;

		case DisplayMetrics.DENSITY_HIGH:
			densityName = "HDPI";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			densityName = "XHDPI";
			break;
		}
		return densityName;
	}

	public static String getYdpi (Context _context) {
		// Vertical counterpart of getXdpi, read from the same default display metrics.
		WindowManager windowManager = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return ""+metrics.ydpi;
	}

	public static String getPackageName (Context _context) {
		String packageName = _context.getPackageName(); 
		if( packageName == null) {
			packageName = "";
		}
		return packageName;
	}

	public static String getAppVersionName(Context _context) {
		String appVersionName = "";
		try {
			// Returns "" when the package lookup throws; otherwise it returns whatever versionName
			// holds.
			PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			appVersionName = pInfo.versionName;
		} catch (Exception e) {
			DebugLog.logException(e);
		}
		return appVersionName;
	}

	public static String getDeviceModel () {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The prefix check is case-sensitive. With manufacturer "abc", model "abc X1" gives "Abc
		// X1", model "X1" gives "Abc X1", and model "Abc X1" gives "Abc abc X1".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	public static String getLanguage(){
		// A fixed value, not read from the device locale.
		return "en";
	}

	public static String getPlatformCode(){
		return "1";
	}

	// Upper-cases the first character; null or empty gives ""
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		}
		return Character.toUpperCase(first) + s.substring(1);
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * The annotation only silences lint. getDeviceId still needs READ_PHONE_STATE at run time and
	 * can return null. Without it, or on platforms that keep the id from apps, the SecurityException
	 * leaves "", so callers fall back to the Android ID.
	 */
	@SuppressLint("MissingPermission")
	public static String getDeviceId(Context _context){
		String deviceId = "";
		TelephonyManager telephonyManager = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			// A null from getDeviceId replaces the "" default and is returned as-is.
			deviceId = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			DebugLog.logException(e);
		}
		return deviceId;

	}
	
	public static boolean isNetworkAvailable(Context _context){
		try{
			boolean isNetReady = false;
			ConnectivityManager connMng = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Checks in order: connected Wi-Fi, then mobile data that is connected or still
			// connecting, then, from API 8, connected WiMAX. The first match returns true, and any
			// exception, such as a SecurityException from the connectivity calls, returns false.
			if(connMng.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connMng.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
				isNetReady = true;
			}else{
				TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);// mobile data
				// CONNECTING also counts, so this can report true before mobile data can carry
				// traffic.
				if (tm.getDataState() == TelephonyManager.DATA_CONNECTED || tm.getDataState() == TelephonyManager.DATA_CONNECTING){
					isNetReady = true;
				}else if(getSdkInt() >= Build.VERSION_CODES.FROYO){
					if(connMng.getNetworkInfo(ConnectivityManager.TYPE_WIMAX) != null){
						if (connMng.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).getState() == NetworkInfo.State.CONNECTED){			
							isNetReady = true;					
						}				
					}

				}

			}
			return isNetReady;
		}catch (Exception e) {
			DebugLog.logException(e);
		}
		return false;
	}

	
	public static int getSdkInt(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static String getScreenWidth (Context _context) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Pixel width of the default display in its current rotation, as text; getScreenHeight
		// does the same for height.
		WindowManager windowManager = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		return "" + metrics.widthPixels;
	}

	public static String getScreenHeight (Context _context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);

		return "" + metrics.heightPixels;
	}
	
	public static String getNetworkOperatorName(Context _context) {
		TelephonyManager tel=(TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperatorName =tel.getNetworkOperatorName();
		if(networkOperatorName == null) {
			networkOperatorName = "";
		}
		return networkOperatorName;
	}
	
	/**
	 * Wi-Fi is judged from the active network. Otherwise the cellular network type maps to 2G, 3G
	 * or 4G, even when no network is active, and any other code, including NETWORK_TYPE_UNKNOWN,
	 * gives Unknown. The network type is read before the Wi-Fi check, so if that read throws, the
	 * result is "" even on Wi-Fi.
	 */
	@SuppressLint("MissingPermission")
	public static String getConnectionType(Context _context) {
		String connectionStatus="Unknown";
		try{
			int networkTyp = ((TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
			ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				connectionStatus="Wifi";
			}else {
				switch (networkTyp) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_IDEN: 
					connectionStatus="2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA: 
				case TelephonyManager.NETWORK_TYPE_HSUPA: 
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPAP: 
					connectionStatus="3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE: 
					connectionStatus="4G";
					break;
				default:
					connectionStatus="Unknown";
					break;
				}
			}

		} catch (Exception e) {
			// A failure gives "" rather than Unknown, so callers can tell a failed read from an
			// unmapped type.
			connectionStatus="";
			DebugLog.logException(e);
		}
		return connectionStatus;
	}
	
	/**
	 * The telephony network country code, or "Unknown" when CampaignCache.isNotEmpty rejects it.
	 */
	@SuppressLint("MissingPermission")
	public static String getCountryIso(Context _context){
		TelephonyManager tel=(TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperatorName =tel.getNetworkCountryIso();
		if(!CampaignCache.isNotEmpty(networkOperatorName)) {
			networkOperatorName = "Unknown";
		}
		return networkOperatorName;
	}

	public static boolean isExternalStorageMounted(){
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
