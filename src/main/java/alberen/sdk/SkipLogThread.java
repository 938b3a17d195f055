/*
 * When started, tracks a "skip" event on its own thread and leaves the owning DisplayAds
 * unchanged.
 */
package alberen.sdk;

class SkipLogThread extends Thread {
	final DisplayAds owner;

	SkipLogThread(DisplayAds adsView) {
		owner = adsView;

	}

	@Override
	public void run() {

		LogUtil.logWarn("DisplayAds", "Start skip Thread");
		AdManager.trackEvent("skip");
		LogUtil.logWarn("DisplayAds", "End skip Thread");
	}
}
