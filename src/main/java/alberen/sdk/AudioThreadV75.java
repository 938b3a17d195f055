/*
 * Runnable that reports "v75" to AdManager and then fires tracking event 4 on its DisplayAds,
 * between two warning-level log lines.
 */
package alberen.sdk;

class AudioThreadV75 implements Runnable {

    AudioThreadV75(DisplayAds displayAds) {
        this.displayAds = displayAds;
    }

    @Override
    public void run() {
        LogUtil.logWarn(DisplayAds.logTag, "Start Audio 75 Thread");
        AdManager.trackEvent("v75");
        this.displayAds.fireTrackingEvent(4);
        LogUtil.logWarn(DisplayAds.logTag, "End Audio 75 Thread");
    }

    final DisplayAds displayAds;
}
