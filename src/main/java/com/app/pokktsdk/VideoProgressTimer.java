/*
 * Countdown timer that, on each tick while the video view is playing, updates the activity's
 * progress display and adds to its played-time count.
 */
package com.app.pokktsdk;

import android.os.CountDownTimer;

import com.app.pokktsdk.util.DebugLog;

class VideoProgressTimer extends CountDownTimer {
    final PlayVideoCampaignActivity activity;
    final int duration;

    VideoProgressTimer(PlayVideoCampaignActivity activity, long timer_ms, long timer_resolution,
                                                        int duration) {
        super(timer_ms, timer_resolution);
        this.activity = activity;
        this.duration = duration;
    }

    public void onTick(long millisUntilFinished) {
        if (activity.videoView.isPlaying()) {
            // Ticks while paused or stopped change nothing, so playedMillis counts only time spent
            // playing.
            activity.updateProgress(duration);
            // Adds a fixed 100 per tick, which matches real time only when timer_resolution is 100
            // ms. In that case one second of playing adds 1000.
            activity.playedMillis += 100;
        }
    }

    public void onFinish() {
        DebugLog.logInfo("Timer Finished");
    }
}
