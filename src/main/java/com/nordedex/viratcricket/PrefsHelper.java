/*
 * Static helpers that read and write booleans and ints in one private shared-preferences file,
 * used both for game settings and for the loading-screen flags.
 */
package com.nordedex.viratcricket;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	/**
	 * Every key lives in this one file, so the same key name reaches the same value for all
	 * callers.
	 */
	private static String prefsName = "Cocos2dxPrefsFile";
	
	public static boolean getBoolean(Context context, String key, boolean defaultValue){
		
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}
	
	
	
	public static int getInt(Context context, String key, int defaultValue){
		
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}
	
	public static void putBoolean(Context context, String key, boolean value){
		
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so the value is persisted before the caller goes on.
		editor.commit();

    }
	
	public static void putInt(Context context, String key, int value){
		
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

		
}
