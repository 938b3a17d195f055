/*
 * Runs when the MediaPlayer reaches the end of the video. It marks playback complete, records the
 * watch, runs the reward step, notifies the delegate, tracks analytics and stops the timer. It
 * then picks a follow-up from the campaign's follow-up type: a banner, a survey, or closing the
 * activity. Each branch either shows something in the activity or calls closeVideo and then
 * finish.
 */
package com.app.pokktsdk;

import android.media.MediaPlayer;

import com.app.pokktsdk.constant.VideoStatus;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;

import java.io.File;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayVideoCampaignActivity activity;

    VideoCompletionListener(PlayVideoCampaignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // when video completes playing then automatically this method is called
        // video is played completely || Campaign is complete
        activity.playbackStatus = VideoStatus.COMPLETE;
        DebugLog.logError("video playback completed!");
        DebugLog.logError("------------------------------");
        DebugLog.logError("current position is: " + mp.getCurrentPosition());
        DebugLog.logError("video duration is: " + mp.getDuration());
        DebugLog.logError("video playback: " + activity.videoView.isPlaying());
        DebugLog.logError("------------------------------");
        // Stops the view only if it still reports playing at completion.
        if (activity.videoView.isPlaying()) {
            activity.videoView.stopPlayback();
        }

        // The watch is recorded before the reward step and the delegate callback.
        SessionManager.recordVideoWatch(activity, activity.config);
        activity.gratifyUser();
        if (DelegateLoader.getVideoDelegate(activity.getApplicationContext()) != null) {
            DelegateLoader.getVideoDelegate(activity.getApplicationContext()).onVideoCompleted();
        }
        CampaignCache.trackAnalytics(activity, activity.config, "Video completed", null);
        // The timer stops only after the reward and analytics steps, so ticks during them still
        // count while the view reports playing.
        activity.stopTimer();
        switch (activity.campaign.getFollowUpType()) {
            // BANNER and CALENDAR share this path. A banner is shown only when the campaign has a
            // valid banner URL and the image file exists at the path built from imageFolder.
            // Either check failing closes the video.
            case BANNER:
            case CALENDAR:
                DebugLog.logError("checking for banner to show...");
                try {
                    if (activity.campaign.hasValidBannerUrl()) {
                        DebugLog.logError("banner available, displaying!");
                        String bannerPath = activity.campaign.getBannerFilePath(activity, activity.imageFolder);
                        if (new File(bannerPath).exists()) {
                            activity.showBanner(bannerPath);
                        } else {
                            DebugLog.logError("no banner is available!");
                            activity.closeVideo(activity, activity.config, false);
                            activity.finish();
                        }
                    } else {
                        DebugLog.logError("no banner is available!");
                        activity.closeVideo(activity, activity.config, false);
                        activity.finish();
                    }
                } catch (SdkSetupException e) {
                    DebugLog.logException(e);
                    activity.closeVideo(activity, activity.config, false);
                    activity.finish();
                }
                break;
            // A valid banner URL takes priority over the survey. If that URL is valid but its file
            // is missing, the video closes without any survey. Only when there is no valid banner
            // URL is the survey shown.
            case SURVEY:
                try {
                    if (activity.campaign.hasValidBannerUrl()) {
                        String bannerPath = activity.campaign.getBannerFilePath(activity, activity.imageFolder);
                        if (new File(bannerPath).exists()) {
                            activity.showBanner(bannerPath);
                        } else {
                            activity.closeVideo(activity, activity.config, false);
                            activity.finish();
                        }
                    } else {
                        activity.showSurvey(activity.campaign.getSurveyUrl());
                    }
                } catch (SdkSetupException e) {
                    DebugLog.logException(e);
                    activity.closeVideo(activity, activity.config, false);
                    activity.finish();
                }
                break;
            case NONE:
                DebugLog.logError("no followup is available!");
                activity.closeVideo(activity, activity.config, false);
                activity.finish();
                break;
        }
    }

}
