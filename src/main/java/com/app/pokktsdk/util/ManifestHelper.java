/*
 * Reads values from the app's manifest meta-data and checks declared permissions. When a
 * permission is missing it logs the fact and, in debug mode, shows a toast.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.app.pokktsdk.errors.SdkSetupException;

public class ManifestHelper {
	
	/**
	 * Returns null when there is no meta-data bundle or no such key. Only a failed package lookup
	 * reaches the SdkSetupException.
	 */
	private static Object getMetaData(Context context, String key) throws SdkSetupException {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData != null ? ai.metaData.get(key) : null;
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.logException(e);
		}
		throw new SdkSetupException("Could not find required meta data in manifest");
	}
	
	public static boolean hasPermission(Context context, String permission) {
		if(!DeviceInfo.hasPermission(context, permission)) {
			DebugLog.logError("Undefined permission: " + permission +", Please make sure you have added this permission in manifest");
			DebugLog.showToast(context, "Undefined permission: " + permission);
			return false;
		}
		return true;
	}
	
	public static String getMetaDataString(Context context, String key) throws SdkSetupException {
		// The cast throws ClassCastException when the value is not a String, such as a numeric
		// meta-data entry.
		return (String)getMetaData(context, key);
	}
}
