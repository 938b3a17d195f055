/*
 * Background job that reads the advertising id and the limit-tracking flag and stores both in the
 * SDK settings.
 */
package com.app.pokktsdk.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AdvertisingIdTask implements Runnable {
    final Context context;

    AdvertisingIdTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DebugLog.logError("Inside run of Thread after gettng getAdvertisingIdThread 2 :: ");
        AdvertisingIdClient.Info adInfo = CampaignCache.getAdvertisingIdInfo(context);
        // A failed lookup returns null, so an empty id and a not-limited flag are stored.
        ManagerProvider.getSdkSettings(context).setAdId(adInfo != null ? adInfo.getId() : "");
        ManagerProvider.getSdkSettings(context).setLimitedTracking(adInfo != null && adInfo.isLimitAdTrackingEnabled());
    }
}
