/*
 * Handles Yes in the skip dialog. It marks playback skipped, runs the reward step, notifies the
 * video delegate if one is loaded, tracks analytics, then closes the video and finishes the
 * activity.
 */
package com.app.pokktsdk;

import android.content.DialogInterface;

import com.app.pokktsdk.constant.VideoStatus;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;

class SkipConfirmListener implements DialogInterface.OnClickListener {
    final SkipClickListener parent;

    SkipConfirmListener(SkipClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        DebugLog.logError("video skip confirmed!");
        // Status is set to SKIPPED before the calls below, so any of them that reads
        // playbackStatus sees the skipped state.
        parent.activity.playbackStatus = VideoStatus.SKIPPED;
        parent.activity.gratifyUser();
        // The delegate is looked up twice. The null check skips the callback when no video
        // delegate has been loaded.
        if (DelegateLoader.getVideoDelegate(parent.activity.getApplicationContext()) != null) {
            DelegateLoader.getVideoDelegate(parent.activity.getApplicationContext()).onVideoSkipped();
        }
        CampaignCache.trackAnalytics(parent.activity, parent.activity.config, "Video skipped", null);

        // closeVideo runs before finish, while the activity is still usable as a context.
        parent.activity.closeVideo(parent.activity, parent.activity.config, false);
        parent.activity.finish();
    }

}
