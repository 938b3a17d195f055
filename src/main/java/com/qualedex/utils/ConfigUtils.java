/*
 * Answers the ad switches from the Cocos2dx key-value store through Cocos2dxHelper.getBoolForKey;
 * each switch is read fresh on every call and is true when its key is absent. The SuperSonic
 * switch is fixed off, and the id getters return constant strings. Since nothing is cached here, a
 * newly stored value takes effect on the next call.
 */
package com.qualedex.utils;

import com.parse.ParseConfig;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Ad switches and ids. The switches read the keys that MyApplication.setDefaults keeps in the
 * game's prefs file, with the same defaults.
 */
public class ConfigUtils {

	/** When false, setDefaults never copies remote values over the stored ones. */
	public static boolean ENABLE_PARSE_CONFIG = true;

	/** The last config fetched from Parse; null until a fetch succeeds. */
	public static ParseConfig MyParseConfig;

	public static boolean IS_INTERSTITIAL_ON() {
		return Cocos2dxHelper.getBoolForKey("interstitialOn", true);
	}

	public static boolean IS_INTERSTITIAL_ON_AT_INDEX(int levelIndex) {
		// One key per level index, e.g. level 3 reads interstitialOnAtIndex_3; a level with no
		// stored key returns true.
		return Cocos2dxHelper.getBoolForKey("interstitialOnAtIndex_" + levelIndex, true);
	}

	public static boolean IS_INCENT_ON() {
		return Cocos2dxHelper.getBoolForKey("IncentOn", true);
	}

	public static boolean IS_INCENTPOKKT_ON() {
		return Cocos2dxHelper.getBoolForKey("IncentPokktOn", true);
	}

	/** No SuperSonic key is stored and its integration is empty, so it stays off. */
	public static boolean IS_INCENTSUPERSONIC_ON() {
		return false;
	}

	public static boolean IS_INCENT79_ON() {
		return Cocos2dxHelper.getBoolForKey("Incent79On", true);
	}

	public static String GET_MY_POKKT_SEC_KEY() {
		return "YOUR_POKKT_SECURITY_KEY";
	}

	public static String GET_MY_POKKT_APP_ID() {
		return "YOUR_POKKT_APP_ID";
	}

	public static String GET_MY_79_PUBLISHER_ID() {
		return "YOUR_79_PUBLISHER_ID";
	}

	/** The manifest package, which TimeAlarm's notifications open. */
	public static String GET_MY_PACKAGE_NAME() {
		return "com.nordedex.viratcricket.ninegame";
	}
}
