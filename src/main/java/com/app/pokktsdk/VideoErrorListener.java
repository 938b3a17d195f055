/*
 * Handles a MediaPlayer error during playback. It stops the video, deletes the failing offer in
 * the background through ErrorReporter, closes the video, stops the timer, sends a play-error
 * event and finishes the activity.
 */
package com.app.pokktsdk;

import android.media.MediaPlayer;

import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final PlayVideoCampaignActivity activity;

    VideoErrorListener(PlayVideoCampaignActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // the video view encountered an error, so finish this activity
        DebugLog.logError("Media Player Error. what : " + what + " extra : " + extra);
        DebugLog.logError("error playing video media, try again later!");
        if (activity.videoView.isPlaying()) {
            activity.videoView.stopPlayback();
        }
        // The deletion runs off the calling thread, and the activity does not wait for it.
        CampaignCache.runInBackground(new ErrorReporter(this));
        activity.closeVideo(activity, activity.config, false);
        activity.stopTimer();
        activity.sendVideoEvent(VideoEvent.VIDEO_EVENT_PLAY_ERROR);
        activity.finish();
        // Returning true marks the error as handled, so the MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

}
