package com.app.pokktsdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.app.pokktsdk.util.DebugLog;

/**
 * Watches touches on the playing video and, on a finger lift, posts a UrlOpener to run 100 ms
 * later.
 */
class VideoTouchListener implements View.OnTouchListener {
    final PlayVideoCampaignActivity activity;

    VideoTouchListener(PlayVideoCampaignActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DebugLog.logError("tap detected during video play, checking for url to open...");
        // Only ACTION_UP posts the opener, so one tap schedules one check, not one per move event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The Handler is tied to the looper of the thread that delivers touch events.
            new Handler().postDelayed(new UrlOpener(this), 100);
        }
        // Returning true consumes every touch event, so the view's own click and touch handling
        // never runs.
        return true;
    }

}
