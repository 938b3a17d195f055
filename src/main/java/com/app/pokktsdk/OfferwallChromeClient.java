/*
 * Progress handler for the offerwall WebView that drives the controller's two bars. On each update
 * it shows the determinate bar, hides the spinner and sets the new value. When the value reaches
 * maxProgress (100) it hides the bar again.
 */
package com.app.pokktsdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.app.pokktsdk.util.DebugLog;

class OfferwallChromeClient extends WebChromeClient {

	final GetCoinScreenController owner;

	OfferwallChromeClient(GetCoinScreenController getCoinScreenController) {
		this.owner = getCoinScreenController;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		DebugLog.logError("GetCoinScreen:: WebChromeClient onProgressChanged ...");
		if (owner.progressBar.getVisibility() == View.GONE)
			owner.progressBar.setVisibility(View.VISIBLE);
		if (owner.indeterminateProgress.getVisibility() == View.VISIBLE)
			owner.indeterminateProgress.setVisibility(View.INVISIBLE);
		updateProgress(newProgress);
		if (newProgress == owner.maxProgress)
			owner.progressBar.setVisibility(View.GONE);
		super.onProgressChanged(view, newProgress);
	}

	public void updateProgress(int progress) {
		owner.progressBar.setProgress(progress);
	}

}
