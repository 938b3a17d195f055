/*
 * Tears down a displayed ad. A WebView ad is paused and its reference cleared, then the container
 * loses all child views and the "adcl" event is tracked, and only after that does
 * DisplayAds.shutdownRemaining run.
 */
package alberen.sdk;

import android.webkit.WebView;

class WebViewCleanupTask implements Runnable {
    final DisplayAds.AdTimerTask adsHost;

    WebViewCleanupTask(DisplayAds.AdTimerTask adsHost) {
        this.adsHost = adsHost;
    }

    public void run() {
        LogUtil.logWarn(DisplayAds.logTag, "Start adcl Thread");
        // An ad view that is not a WebView keeps its adView reference; only the container is
        // emptied.
        if (this.adsHost.displayAds.adView instanceof WebView) {
            ((WebView) this.adsHost.displayAds.adView).onPause();
            this.adsHost.displayAds.adView = null;
        }
        this.adsHost.displayAds.containerView.removeAllViews();
        AdManager.trackEvent("adcl");
        this.adsHost.displayAds.shutdownRemaining();
        LogUtil.logWarn(DisplayAds.logTag, "End adcl Thread");
    }
}
