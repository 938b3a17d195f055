/*
 * Runnable that reports "vs" to AdManager and fires DisplayAds tracking event 1, the same index
 * AudioTask fires.
 */
package alberen.sdk;

class VsTask implements Runnable {
final DisplayAds ads;

VsTask(DisplayAds ads) {
  this.ads = ads;
}

public void run() {
	
	LogUtil.logWarn(DisplayAds.logTag, "Start vs Thread");

	AdManager.trackEvent("vs");
	ads.fireTrackingEvent(1);
	LogUtil.logWarn(DisplayAds.logTag, "End vs Thread");


}
}
