/*
 * Runs on a worker thread alongside HitMediationTask after a display. It fires the log URLs of the
 * parsed creatives that belong to the displayed banner, waiting once if the creative list has not
 * been parsed yet.
 */
package alberen.sdk;

import java.util.HashMap;

/**
 * Records the banner hit, then sends a hit for each loaded creative whose vBannerId matches the
 * current banner, ignoring case.
 */
class Hit79MediationTask implements Runnable {
final DisplayAds ads;

Hit79MediationTask(DisplayAds ads) {
  this.ads = ads;
}

public void run() {

	LogUtil.logWarn(DisplayAds.logTag, "Start hit79MeditionAndRemoveBanner Thread");

	long now = System.currentTimeMillis();
	// The display is counted once, by HitMediationTask, which runs with this task.

	AdManager adManager = new AdManager();

	// give the creatives one chance to be loaded
	if (CreativeParser.creatives == null) {
		try {
			// Waits 20 seconds once; if creatives are still null after that, no creative hit is
			// sent.
			Thread.sleep(20 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	if (CreativeParser.creatives != null) {

		for (int i = 0; i < CreativeParser.creatives.size(); i++) {
			HashMap<String, String> reqData = (HashMap) CreativeParser.creatives.get(i);
			// Example: "AB12" matches a DisplayAds.bannerId of "ab12", and each match fires its
			// own vLogURL entries.
			if (reqData.get("vBannerId").toString().equalsIgnoreCase(DisplayAds.bannerId))
				adManager.hitBanner(reqData);
		}

	}
	LogUtil.logWarn(DisplayAds.logTag, "End hit79MeditionAndRemoveBanner Thread");

}
}
