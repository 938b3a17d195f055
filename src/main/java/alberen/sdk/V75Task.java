/*
 * Runnable that reports the "v75" event to AdManager and fires DisplayAds tracking event 4,
 * between log lines.
 */
package alberen.sdk;

class V75Task implements Runnable {
final DisplayAds ads;

V75Task(DisplayAds ads) {
  this.ads = ads;
}

public void run() {
	
	LogUtil.logWarn(DisplayAds.logTag, "Start v75 Thread");

	AdManager.trackEvent("v75");
	ads.fireTrackingEvent(4);
	LogUtil.logWarn(DisplayAds.logTag, "End v75 Thread");


}
}
