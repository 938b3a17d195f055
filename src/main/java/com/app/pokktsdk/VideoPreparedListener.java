/*
 * Runs when the video player has prepared the media. It starts playback, marks the activity as
 * playing and restarts the activity's timer with the video's duration. It then stores that
 * duration as text on the campaign, sends an impression event, notifies the video delegate if one
 * is loaded and logs a display analytics event.
 */
package com.app.pokktsdk;

import android.media.MediaPlayer;

import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.constant.VideoStatus;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final PlayVideoCampaignActivity activity;
	VideoPreparedListener(PlayVideoCampaignActivity playVideoCampaignActivity) {
		activity = playVideoCampaignActivity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		DebugLog.logError("video player is prepared, video duration is: "
				+ activity.videoView.getDuration());
		activity.videoView.start();
		activity.playbackStatus = VideoStatus.PLAYING;
		activity.stopTimer();
		activity.startTimer(activity.videoView.getDuration());
		activity.campaign.setVideoTime(""
				+ activity.videoView.getDuration());
		activity.sendVideoEvent(VideoEvent.VIDEO_EVENT_IMPRESSION);

		// The delegate is looked up twice; a null lookup means no delegate, and nothing is called.
		if (null != DelegateLoader
				.getVideoDelegate(activity.getApplicationContext())) {
			DelegateLoader
					.getVideoDelegate(activity.getApplicationContext())
					.onVideoDisplayed();
		}

		CampaignCache.trackAnalytics(activity, activity.config,
				"Video displayed", null);
	}
}
