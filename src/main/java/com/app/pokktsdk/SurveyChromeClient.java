/*
 * Shows survey page load progress in a bar. The bar appears on each progress event and is hidden
 * once loading reaches 100.
 */
package com.app.pokktsdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.app.pokktsdk.util.DebugLog;

class SurveyChromeClient extends WebChromeClient {
    final PlayVideoCampaignActivity activity;
    final ProgressBar progressBar;

    SurveyChromeClient(PlayVideoCampaignActivity activity, ProgressBar progressBar) {
        super();
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A new page load after the bar was hidden at 100 makes it visible again.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        DebugLog.logInfo("Survey loading : " + newProgress);
        updateProgress(newProgress);
        // Hidden only at exactly 100. A load that never reaches 100 leaves the bar showing.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
