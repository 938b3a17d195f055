/*
 * Background task that deletes the stored offer of the campaign whose playback failed, looked up
 * through the error listener's activity.
 */
package com.app.pokktsdk;

import com.app.pokktsdk.util.CampaignCache;

class ErrorReporter implements Runnable {
    final VideoErrorListener errorListener;

    ErrorReporter(VideoErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void run() {
        CampaignCache.deleteVideoOffer(errorListener.activity, errorListener.activity
                .campaign.getOfferId());
    }
}
