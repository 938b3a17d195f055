/*
 * Implements the Pokkt SDK's VideoDelegate callbacks. All of them are empty except
 * onVideoGratified, which passes the RewardInfo unchanged to IncentVidHelper.onVideoGratified, so
 * download, display, skip and close events have no effect on the game.
 */
package com.qualedex.utils;

import com.app.pokktsdk.data.RewardInfo;
import com.app.pokktsdk.delegates.VideoDelegate;

/**
 * The game's Pokkt video delegate, named by the manifest's "videoDelegate" meta-data: the SDK
 * creates it and reports its videos here; a gratified video goes to IncentVidHelper's reward.
 */
public class PokktVideoDelegate implements VideoDelegate {

	public void onDownloadCompleted(float vc) {
	}

	public void onDownloadFailed(String errorMessage) {
	}

	public void onVideoDisplayed() {
	}

	public void onVideoCompleted() {
	}

	public void onVideoSkipped() {
	}

	public void onVideoClosed(boolean manualClose) {
	}

	public void onVideoGratified(RewardInfo rewardInfo) {
		IncentVidHelper.onVideoGratified(rewardInfo);
	}
}
