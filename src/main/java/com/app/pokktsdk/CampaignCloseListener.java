package com.app.pokktsdk;

import android.content.Context;

import com.app.pokktsdk.downloads.DownloadListener;

final class CampaignCloseListener implements DownloadListener {
	final SdkConfig config;
	final Context context;

	CampaignCloseListener(SdkConfig config, Context context) {
		this.config = config;
		this.context = context;
	}

	@Override
	public void onSuccess(Context context, SdkConfig config,
			String[] urls) {
		if (!this.config.getCacheEnabled()) {
			return;
		}
		AdSdk.fetchVideos(this.context, this.config);
	}

	@Override
	public void onFailure(Context context, SdkConfig config,
			String[] requests) {
		if (!this.config.getCacheEnabled()) {
			return;
		}
		AdSdk.fetchVideos(this.context, this.config);
	}
}
