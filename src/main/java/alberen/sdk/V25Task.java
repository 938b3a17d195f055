/*
 * Runnable that reports the "v25" event to AdManager and fires DisplayAds tracking event 2,
 * between log lines.
 */
package alberen.sdk;

class V25Task implements Runnable {
final DisplayAds ads;

V25Task(DisplayAds ads) {
  this.ads = ads;
}

public void run() {
	
	LogUtil.logWarn(DisplayAds.logTag, "Start v25 Thread");

	AdManager.trackEvent("v25");
	ads.fireTrackingEvent(2);
	LogUtil.logWarn(DisplayAds.logTag, "End v25 Thread");


}
}
