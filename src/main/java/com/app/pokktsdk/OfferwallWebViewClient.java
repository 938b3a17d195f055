/*
 * Page client for the main offerwall WebView. It hides the progress bar when a page finishes and
 * finishes the whole activity on any load error. The main view never navigates: each link it
 * follows goes to the controller's redirect WebView.
 */
package com.app.pokktsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.pokktsdk.util.DebugLog;

class OfferwallWebViewClient extends WebViewClient {
	final GetCoinScreenController owner;
	
	OfferwallWebViewClient(GetCoinScreenController getCoinScreenController) {
		this.owner = getCoinScreenController;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String url) {
		super.onReceivedError(view, errorCode, description, url);

		DebugLog.logError("Offerwall load failed: " + description + ":" + url);
		// A failed load closes the offerwall screen instead of leaving an error page visible.
		owner.activity.finish();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		DebugLog.logError("GetCoinScreen:: WebViewClient onPageFinished " + url);
		if (owner.progressBar.getVisibility() == View.VISIBLE) {
			owner.progressBar.setVisibility(View.GONE);
		}
		if (url.startsWith("market://details?")) {
			return;
		} else {
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		DebugLog.logError("GetCoinScreen:: onPageStarted url is " + url);
		if (url.startsWith("market://details?")) {
			return;
		} else {
			super.onPageStarted(view, url, favicon);
		}
	};

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.logError("GetCoinScreen:: shouldOverrideUrlLoading url is "
				+ url);
		// Returning true keeps the main view on the offerwall page while the redirect view loads
		// the link.
		owner.loadRedirectUrl(url);

		return true;
	}
}
