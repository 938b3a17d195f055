/*
 * Runnable that closes out an ad: it empties the container view only in embedded mode, blanks the
 * static ad details shared by every DisplayAds instance, then reports "vc" and fires tracking
 * event 5.
 */
package alberen.sdk;

class AudioThreadVc implements Runnable {

	AudioThreadVc(DisplayAds displayAds) {
		this.displayAds = displayAds;
	}

	@Override
	public void run() {
		LogUtil.logWarn(DisplayAds.logTag, "Start Audio vc Thread");
		if (this.displayAds.embeddedMode) {
			this.displayAds.containerView.removeAllViews();
		}
		// clear the cached details of the finished ad
		DisplayAds.localPath50 = "";
		DisplayAds.localPath250 = "";
		DisplayAds.contentType50 = "";
		DisplayAds.contentType250 = "";
		DisplayAds.campaignName = "";
		AdManager.trackEvent("vc");
		this.displayAds.fireTrackingEvent(5);
		LogUtil.logWarn(DisplayAds.logTag, "End Audio vc Thread");
	}

	final DisplayAds displayAds;
}
