/*
 * Forwards the page's load progress to the in-app browser.
 */
package alberen.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's loading progress in the in-app browser's title bar. */
class BrowserChromeClient extends WebChromeClient {
	final InAppBrowser browser;

	BrowserChromeClient(InAppBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// The 0–100 percentage is scaled by 100, so 50 becomes 5000.
		browser.setProgress(progress * 100);
	}
}
