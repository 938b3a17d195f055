/*
 * Runnable that fires DisplayAds tracking event 1 between start and end log lines, without
 * reporting any AdManager event.
 */
package alberen.sdk;

class AudioTask implements Runnable {
final DisplayAds ads;

AudioTask(DisplayAds ads) {
  this.ads = ads;
}

public void run() {
	
	LogUtil.logWarn(DisplayAds.logTag, "Start Audio Thread");

	ads.fireTrackingEvent(1);
	
	LogUtil.logWarn(DisplayAds.logTag, "End Audio Thread");


}
}
