/*
 * Counts a display for the shown banner and fires the zone's mediation URLs, reading both ids from
 * DisplayAds statics when it runs.
 */
package alberen.sdk;

/**
 * Records a hit for the current banner, then calls mediation for the current zone; both come from
 * static DisplayAds fields.
 */
class HitMediationTask implements Runnable {
final DisplayAds ads;

HitMediationTask(DisplayAds ads) {
  this.ads = ads;
}

public void run() {
	LogUtil.logWarn(DisplayAds.logTag, "Start hitMeditionAndRemoveBanner Thread");

	long now = System.currentTimeMillis();
	// Raises the day and session counts that queryAds checks against the creative's caps.
	new AdDatabase(SdkSettings.context).recordBannerHit(DisplayAds.bannerId);
	new AdManager().hitMediation("" + DisplayAds.zoneId);

	LogUtil.logWarn(DisplayAds.logTag, "End hitMeditionAndRemoveBanner Thread");

}
}
