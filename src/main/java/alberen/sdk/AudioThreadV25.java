/*
 * Runnable that logs start and end, reports the "v25" event to AdManager, then fires tracking
 * event 2 on the given DisplayAds.
 */
package alberen.sdk;

class AudioThreadV25 implements Runnable {

	AudioThreadV25(DisplayAds displayAds) {
		this.displayAds = displayAds;
	}

	@Override
	public void run() {
		LogUtil.logWarn(DisplayAds.logTag, "Start Audio v25 Thread");
		AdManager.trackEvent("v25");
		this.displayAds.fireTrackingEvent(2);
		LogUtil.logWarn(DisplayAds.logTag, "End Audio v25 Thread");
	}

	final DisplayAds displayAds;
}
