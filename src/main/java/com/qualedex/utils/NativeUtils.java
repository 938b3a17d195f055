/*
 * Gives the native game code static entry points into Android: connectivity checks, a persisted
 * user id, toasts and Flurry event logging, plus two native callbacks into the game. Every helper
 * that touches the activity dereferences instance, so they may only be called after
 * UtilActivity.onCreate has set it.
 */
package com.qualedex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Bridge between the C++ game and Java. The native methods are the game's callbacks, implemented
 * in the game's library.
 */
public class NativeUtils {

	/** The running game activity; UtilActivity sets it. */
	static Activity instance;

	public static Activity getInstance() {
		return instance;
	}

	/** Tells the game that the interstitial flow has ended, with or without an ad. */
	public static native void notifyOnAdmCompleted();

	/** Tells the game that a rewarded video was watched, so it grants the reward. */
	public static native void onVideoPlayed();

	public static boolean isNetworkAvailableNow() {
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which reads as offline; a network that exists but is not
		// yet connected also returns false.
		return info != null && info.isConnected();
	}

	/** A random id made on first use and kept in the game's prefs file. */
	public static String getUniqueUserID() {
		SharedPreferences prefs = instance.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		String id = prefs.getString("uniqueUserID", null);
		// The first call saves the new UUID with commit, which writes before returning, so later
		// calls and later launches read the same id.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("uniqueUserID", id).commit();
		}
		return id;
	}

	public static void showToastMsg(final String msg) {
		// Posted to the UI thread because a Toast needs a thread with a Looper, which lets native
		// code call this from the game thread.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void LogFlurryEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	public static void LogFlurryEventParamString(String event, String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		FlurryAgent.logEvent(event, params);
	}
}
