/*
 * Runnable that reports the "v50" event to AdManager and fires DisplayAds tracking event 3,
 * between log lines.
 */
package alberen.sdk;

class V50Task implements Runnable {
final DisplayAds ads;

V50Task(DisplayAds ads) {
  this.ads = ads;
}

public void run() {
	
	LogUtil.logWarn(DisplayAds.logTag, "Start v50 Thread");

	AdManager.trackEvent("v50");
	ads.fireTrackingEvent(3);
	LogUtil.logWarn(DisplayAds.logTag, "End v50 Thread");


}
}
