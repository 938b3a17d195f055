/*
 * Hands a download started in the in-app browser to whatever app handles its URL, then closes the
 * browser.
 */
package alberen.sdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A download in the in-app browser goes to the system (browser or download manager) and the browser closes. */
class BrowserDownloadListener implements DownloadListener {
	final InAppBrowser browser;

	BrowserDownloadListener(InAppBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only the URL goes on; the user agent, disposition, mime type and length are dropped.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		browser.startActivity(intent);
		browser.closeBrowser();
	}
}
