/*
 * WebViewClient for InAppBrowser that hands pages over to outside apps. A load error opens the
 * browser's pending URL with a VIEW intent and reports the error. A link that UrlIntentUtil says
 * should open externally, and that an installed app can handle, closes the browser and launches
 * that app. Both paths set finishPending on the browser first.
 */
package alberen.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InAppBrowserClient extends WebViewClient {
    final InAppBrowser browser;

    InAppBrowserClient(InAppBrowser browser) {
        this.browser = browser;
    }

    /**
     * The failing page is not retried: the static InAppBrowser.pendingUrl opens in place of
     * failingUrl, and the report carries description, failingUrl and the error code.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.browser.unusedCount = Thread.currentThread().getStackTrace()[2].getLineNumber();
        LogUtil.logWithLevel("i", "Acme browser url display errorCode  " + errorCode, this.browser.simpleClassName, this.browser.unusedCount);
        this.browser.finishPending = true;
        Intent openUrlIntent = new Intent("android.intent.action.VIEW");
        openUrlIntent.setData(Uri.parse(InAppBrowser.pendingUrl));
        this.browser.startActivity(openUrlIntent);
        // The stack-frame line number is stored in unusedCount and passed to the report.
        this.browser.unusedCount = Thread.currentThread().getStackTrace()[2].getLineNumber();
        DisplayAds.reportError(description, "AcmeInAppBrowser", failingUrl, SdkSettings.publisherId, "", "errorcode=" + errorCode, this.browser.simpleClassName, this.browser.unusedCount);
    }

    /**
     * Returning false lets the WebView load the URL itself, and that is also what happens for a
     * null URL.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.browser.unusedCount = Thread.currentThread().getStackTrace()[2].getLineNumber();
        LogUtil.logWithLevel("i", "Acme browser url display loading  " + url, this.browser.simpleClassName, this.browser.unusedCount);
        if (url != null) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // closeBrowser runs before the intent starts.
            if (UrlIntentUtil.shouldOpenExternally(url) && UrlIntentUtil.canHandleIntent(this.browser, intent)) {
                this.browser.finishPending = true;
                this.browser.closeBrowser();
                this.browser.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.browser.unusedCount = Thread.currentThread().getStackTrace()[2].getLineNumber();
        LogUtil.logWithLevel("i", "Acme browser url display 11  " + view.getUrl(), this.browser.simpleClassName, this.browser.unusedCount);
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
