/*
 * Close-button handler for the video activity: it closes the video with the activity's config and
 * false, then finishes the activity.
 */
package com.app.pokktsdk;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final PlayVideoCampaignActivity activity;

	CloseClickListener(PlayVideoCampaignActivity playVideoCampaignActivity) {
		this.activity = playVideoCampaignActivity;
	}

	@Override
	public void onClick(View v) {
		activity.closeVideo(activity,
				activity.config, false);
		activity.finish();

	}
}
