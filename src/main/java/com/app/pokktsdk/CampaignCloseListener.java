/*
 * Download listener that, whether the download succeeds or fails, starts fetching videos for the
 * campaign and context it was built with, but only when that campaign has caching enabled.
 */
package com.app.pokktsdk;

import android.content.Context;

import com.app.pokktsdk.downloads.DownloadListener;

final class CampaignCloseListener implements DownloadListener {
	final SdkConfig campaign;
	final Context context;

	CampaignCloseListener(SdkConfig campaign, Context context) {
		this.campaign = campaign;
		this.context = context;
	}

	@Override
	public void onSuccess(Context context, SdkConfig campaign,
			String[] urls) {
		// Both callbacks ignore their context and campaign arguments and use the ones stored at
		// construction.
		if (!this.campaign.getCacheEnabled()) {
			return;
		}
		AdSdk.fetchVideos(this.context, this.campaign);
	}

	@Override
	public void onFailure(Context context, SdkConfig campaign,
			String[] requests) {
		if (!this.campaign.getCacheEnabled()) {
			return;
		}
		AdSdk.fetchVideos(this.context, this.campaign);
	}
}
