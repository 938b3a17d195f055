/*
 * Runnable with the same log, report and fire sequence as the v25 variant, but it reports "v50"
 * and fires tracking event 3 on the given DisplayAds.
 */
package alberen.sdk;

class AudioThreadV50 implements Runnable {

    AudioThreadV50(DisplayAds displayAds) {
        this.displayAds = displayAds;
    }

    @Override
    public void run() {
        LogUtil.logWarn(DisplayAds.logTag, "Start Audio 50 Thread");
        AdManager.trackEvent("v50");
        this.displayAds.fireTrackingEvent(3);
        LogUtil.logWarn(DisplayAds.logTag, "End Audio v50 Thread");
    }

    final DisplayAds displayAds;
}
