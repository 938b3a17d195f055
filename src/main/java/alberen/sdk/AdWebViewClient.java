/*
 * Turns every link the ad page follows into a click event and hands the URL to DisplayAds.openUrl.
 */
package alberen.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** For HTML ads loaded from a URL: a link followed in the ad is the ad's click. */
class AdWebViewClient extends WebViewClient {
	final DisplayAds owner;

	AdWebViewClient(DisplayAds owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AdManager.trackEvent("onAdClick");
		owner.openUrl(view.getContext(), url);
		// Returning true stops the WebView from loading the link itself, so the ad stays on
		// screen.
		return true;
	}
}
