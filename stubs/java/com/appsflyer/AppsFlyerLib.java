// Stand-in for the AppsFlyer attribution SDK (an outside service): it records the developer key
// and the start of tracking instead of reporting installs.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    public static String devKey;
    public static Context trackingContext;

    /** Sets the developer key. */
    public static void setAppsFlyerKey(String key) {
        devKey = key;
    }

    /** Starts tracking for the app; needs the key set first. */
    public static void sendTracking(Context context) {
        if (devKey == null)
            throw new IllegalStateException("AppsFlyer dev key not set");
        trackingContext = context;
    }
}
