/*
 * Runnable that clears the creative paths, content types and campaign name held in DisplayAds
 * statics, then reports the "vc" event and tracking event 5.
 */
package alberen.sdk;

class ClearTask implements Runnable {
final DisplayAds ads;

ClearTask(DisplayAds ads) {
  this.ads = ads;
}

public void run() {
	
	LogUtil.logWarn(DisplayAds.logTag, "Start vc Thread");

	// Views are removed only in embedded mode; otherwise the container is left as it is.
	if (ads.embeddedMode) {
		ads.containerView.removeAllViews();
	}

	DisplayAds.localPath50 = "";
	DisplayAds.localPath250 = "";
	DisplayAds.contentType50 = "";
	DisplayAds.contentType250 = "";
	DisplayAds.campaignName = "";

	AdManager.trackEvent("vc");
	ads.fireTrackingEvent(5);
	LogUtil.logWarn(DisplayAds.logTag, "End vc Thread");


}
}
