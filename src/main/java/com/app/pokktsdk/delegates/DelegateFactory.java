/*
 * Builds an AnalyticsDelegate for the chosen AnalyticsType by reflection, so the delegate classes
 * and third-party analytics libraries are used only when present. For each supported type it first
 * checks that a class from the library can be loaded and throws if it cannot. It then loads the
 * matching delegate class by name and creates it through its no-argument constructor. A null type,
 * NONE, or a reflection failure yields null, while a missing library throws, so callers must
 * handle both outcomes.
 */
package com.app.pokktsdk.delegates;

import com.app.pokktsdk.constant.AnalyticsType;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;

public class DelegateFactory {

	public static AnalyticsDelegate createDelegate(AnalyticsType type) throws Exception {
        String className = "";
        if (type != null) {
            switch (type) {
                case GOOGLE_ANALYTICS:
                    // Throwing here rather than returning null lets the caller tell a missing
                    // analytics library apart from a failed delegate load.
                    if(!hasGoogleAnalytics())
                        throw new Exception("Google Analytics jar not added to project");
                    DebugLog.logError("creating com.app.pokktsdk.delegates.GoogleAnalyticsDelegate ...");
                    className = "com.app.pokktsdk.delegates.GoogleAnalyticsDelegate";
                    break;
                case MIXPANEL:
                    if(!hasMixpanel())
                        throw new Exception("Mix Panel SDK not added to project");
                    DebugLog.logError("creating com.app.pokktsdk.delegates.MixPanelAnalyticsDelegate ...");
                    className = "com.app.pokktsdk.delegates.MixPanelAnalyticsDelegate";
                    break;
                case FLURRY:
                    if(!hasFlurry())
                        throw new Exception("Flurry Analytics jar not added to project");
                    DebugLog.logError("creating com.app.pokktsdk.delegates.FlurryAnalyticsDelegate ...");
                    className = "com.app.pokktsdk.delegates.FlurryAnalyticsDelegate";
                    break;
                default:
                    className = "";
                    break;
            }
            // Only the three supported types reach this with a name; NONE goes to the default
            // branch with an empty name and falls through to the final null.
            if(CampaignCache.isNotEmpty(className)) {
                try {
                    Class classObject = Class.forName(className);
                    // newInstance needs an accessible no-argument constructor; without one it
                    // throws InstantiationException or IllegalAccessException, which the catches
                    // below turn into null.
                    return (AnalyticsDelegate) classObject.newInstance();
                } catch (ClassNotFoundException e) {
                    DebugLog.logException(e);
                    return null;
                } catch (InstantiationException e) {
                    DebugLog.logException(e);
                    return null;
                } catch (IllegalAccessException e) {
                    DebugLog.logException(e);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Class.forName throws ClassNotFoundException when the class is not on the classpath, and that
     * maps to false here; on success it also runs the class's static initializer.
     */
    private static boolean hasGoogleAnalytics() {
        try {
            Class.forName("com.google.android.gms.analytics.GoogleAnalytics");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    private static boolean hasMixpanel() {
        try {
            Class.forName("com.mixpanel.android.mpmetrics.MixpanelAPI");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    private static boolean hasFlurry() {
        try {
            Class.forName("com.flurry.android.f");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }
}
