/*
 * Routes the console messages of a loaded ad page, with their line numbers, to the SDK debug log.
 */
package alberen.sdk;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/** For HTML ads loaded from a URL: the page's console goes to the SDK log. */
class AdWebChromeClient extends WebChromeClient {
	final DisplayAds owner;

	AdWebChromeClient(DisplayAds owner) {
		this.owner = owner;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage message) {
		LogUtil.logWithLevel("d", message.message(), DisplayAds.logTag, message.lineNumber());
		// Returning true marks the message as handled, so WebView does not log it again.
		return true;
	}
}
