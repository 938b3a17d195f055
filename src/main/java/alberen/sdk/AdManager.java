/*
 * Fronts the SDK for the app and keeps the display state in statics that DisplayAds and the ad
 * tasks share. init stores the publisher id, sets up DisplayAds and the daily cap reset, reads a
 * network location and queues the first background load. isAdAvailable stores the selection in
 * SdkSettings and DisplayAds statics, then isReady checks the cache and the caps. Around a
 * display, start marks the time and session and stop counts it, while trackEvent turns event codes
 * into Listener calls.
 */
package alberen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.preference.PreferenceManager;

import java.util.HashMap;

/**
 * The SDK's entry point: init starts the SDK for the app, isAdAvailable says whether DisplayAds
 * has an ad to show, and the static part checks the caps before a display and hands the ad
 * events to the app's Listener.
 */
public class AdManager {
	/** The app's callbacks, fed by the event codes the ad screens send through trackEvent. */
	public interface Listener {
		void onVideoView75();

		void onVideoView50();

		void onVideoView25();

		void onSkipEnable();

		void onErrorReceived();

		void onClose();

		void onAdStarted();

		void onAdFinished();

		void onAdClick();
	}

	/**
	 * There is a single static slot, so setListener on any instance replaces the listener for the
	 * whole app.
	 */
	static Listener listener;
	public static boolean webCreativeReady, videoCreativeReady;
	/** Why the last isReady said no (or "Ready"); sent as "rea" with the opportunity hit. */
	public static String reason = "";
	/**
	 * These are epoch milliseconds. lastShownAt stays 0 until the first start, which keeps the
	 * interval check off.
	 */
	static long lastShownAt, sessionStartedAt;
	/**
	 * Counts the displays in the current session, which isReady compares with the user session
	 * cap.
	 */
	static int sessionShows;

	public AdManager() {
	}

	/** Starts the SDK: runtime config, DisplayAds' statics, daily caps, location and the background load. */
	public void init(Activity activity) {
		Context context = activity.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The receivers restore the publisher id from "pID" when they load in the background.
		if (SdkSettings.publisherId.length() > 0) {
			prefs.edit().putString("pID", SdkSettings.publisherId).commit();
		}
		new DisplayAds().initAdPosition(context);
		new DailyCapReset(context).start();
		Location location = new AppLocationService(context).getLocation("network");
		if (location != null) {
			SdkSettings.latitude = location.getLatitude() + "";
			SdkSettings.longitude = location.getLongitude() + "";
		}
		SdkSettings.initUrls();
		// run only queues the load on ReceiverThread's single loader thread, so init returns
		// without waiting for the network.
		new ReceiverThread(null, this, context).run();
	}

	public void setListener(Listener listener) {
		AdManager.listener = listener;
	}

	/**
	 * Selects the zone, the calling activity, the activity to open after the ad and the placement
	 * ("pre", "mid" or "post") for the next DisplayAds, and says whether a downloaded ad within the
	 * caps is there.
	 */
	public boolean isAdAvailable(String zone, Activity activity, String nextActivity, String placement) {
		SdkSettings.context = activity.getApplicationContext();
		DisplayAds.callingActivity = activity;
		SdkSettings.selectedZone = zone;
		SdkSettings.callerLine = nextActivity;
		DisplayAds.adPlacement = placement;
		return isReady();
	}

	/** True when a downloaded ad waits for the selected zone and no cap holds it back; else sets reason. */
	public static boolean isReady() {
		long now = System.currentTimeMillis();
		// This is also true on the first call, when sessionStartedAt is 0; only the count is
		// cleared here, and start moves the session start.
		if (now - sessionStartedAt > SdkSettings.sessionTimeout) {
			sessionShows = 0;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context);
		// A cap of 0, or text that does not parse, turns that check off.
		int dayCap = toInt(SdkSettings.userDayCap), sessionCap = toInt(SdkSettings.userSessionCap);
		Cursor ads = new AdDatabase(SdkSettings.context).queryAds("", SdkSettings.selectedZone);
		int count = ads.getCount();
		ads.close();
		// The first check that fails sets reason, so an empty cache reports NoAdtoShow even when a
		// cap is also reached. Example: minInterval "30000" with the last ad 10 s ago gives
		// TimeBetweenAds.
		if (count == 0) {
			reason = "NoAdtoShow";
		} else if (dayCap > 0 && prefs.getInt("user_day_capping", 0) >= dayCap) {
			reason = "DayCap";
		} else if (sessionCap > 0 && sessionShows >= sessionCap) {
			reason = "SessionCap";
		} else if (lastShownAt > 0 && now - lastShownAt < toInt(SdkSettings.minInterval)) {
			reason = "TimeBetweenAds";
		} else {
			reason = "Ready";
			return true;
		}
		return false;
	}

	private static int toInt(String value) {
		try {
			// Example: " 5 " gives 5, while null or "abc" throw and give 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** An ad goes on screen now: starts the interval and, when the last one ran out, the session. */
	public static void start() {
		long now = System.currentTimeMillis();
		if (now - sessionStartedAt > SdkSettings.sessionTimeout) {
			sessionStartedAt = now;
			sessionShows = 0;
		}
		lastShownAt = now;
	}

	/** Counts the display against the day and session caps. */
	public static void stop() {
		sessionShows++;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context);
		// The day count lives in the default preferences, so unlike sessionShows it survives a
		// restart.
		prefs.edit().putInt("user_day_capping", prefs.getInt("user_day_capping", 0) + 1).commit();
	}

	public static void reset() {
		reason = "";
	}

	/** Hands an ad event to the listener; "cs"/"cc" (caching) have no callback and are only logged. */
	public static void trackEvent(String code) {
		LogUtil.logWarn("AdManager", "event " + code + " " + SdkSettings.eventMap);
		// The listener is read once, so a setListener(null) between the check and the call cannot
		// cause a NullPointerException.
		Listener l = listener;
		if (l == null) {
			return;
		}
		if (code.equals("vs")) {
			l.onAdStarted();
		} else if (code.equals("v25")) {
			l.onVideoView25();
		} else if (code.equals("v50")) {
			l.onVideoView50();
		} else if (code.equals("v75")) {
			l.onVideoView75();
		} else if (code.equals("vc")) {
			l.onAdFinished();
		} else if (code.equals("adcl")) {
			l.onClose();
		} else if (code.equals("skip")) {
			l.onSkipEnable();
		} else if (code.equals("error")) {
			l.onErrorReceived();
		} else if (code.equals("onAdClick")) {
			l.onAdClick();
		}
	}

	/** After an ad: loads the next one in the background. */
	public static void launchNextActivity() {
		if (SdkSettings.context != null) {
			// Nothing is loaded while SdkSettings.context is still null; isAdAvailable sets it.
			new ReceiverThread(null, new AdManager(), SdkSettings.context).run();
		}
	}

	/** Hits the mediation URLs configured for the zone ("ch" entries whose zone list holds it). */
	public void hitMediation(String zoneId) {
		// bannerIds and impressionTrackers are parallel lists, and the loop stops at the shorter
		// one. The tracker entry is searched with contains, so "4,7" matches zone "7".
		for (int i = 0; i < SdkSettings.bannerIds.size() && i < SdkSettings.impressionTrackers.size(); i++) {
			if (SdkSettings.impressionTrackers.get(i).contains(zoneId) && SdkSettings.bannerIds.get(i).length() > 0) {
				SchedulerPool.getExecutor().execute(new TrackingRequest(
						TagReplacer.replaceTags(SdkSettings.bannerIds.get(i)), "Mediation", DisplayAds.adPlacement));
			}
		}
	}

	/** Logs the display of a third-party creative: fires its log URLs ("a|b|"). */
	public void hitBanner(HashMap<String, String> creative) {
		// A missing key gives the text "null", only four characters, so the length test skips it
		// along with empty pieces. Example: "trackA|trackB|" splits into "trackA" and "trackB",
		// and both are sent.
		String urls = String.valueOf(creative.get("vLogURL"));
		for (String url : urls.split("\\|")) {
			if (url.length() > 4) {
				SchedulerPool.getExecutor().execute(new TrackingRequest(url, "Log", DisplayAds.adPlacement));
			}
		}
	}
}
