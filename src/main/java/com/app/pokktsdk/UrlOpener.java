/*
 * Runs shortly after a tap on the playing video. If the campaign has a video click URL, it pauses
 * playback, opens that URL in an external viewer and sends a view-click event.
 */
package com.app.pokktsdk;

import android.content.Intent;
import android.net.Uri;

import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.constant.VideoStatus;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;

class UrlOpener implements Runnable {
    final VideoTouchListener touchListener;

    UrlOpener(VideoTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        if (CampaignCache.isNotEmpty(touchListener.activity.campaign.getVideoClickUrl())) {
            DebugLog.logError("url found, opening it...");
            // Pausing and stopping the timer before the external activity starts keeps
            // playedMillis from growing while the user is away.
            touchListener.activity.videoView.pause();
            touchListener.activity.playbackStatus = VideoStatus.PAUSED;
            touchListener.activity.stopTimer();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(touchListener.activity.campaign.getVideoClickUrl()));
            touchListener.activity.startActivity(intent);
            touchListener.activity.sendVideoEvent(VideoEvent.VIDEO_EVENT_VIEW_CLICK);
        }
    }

}
