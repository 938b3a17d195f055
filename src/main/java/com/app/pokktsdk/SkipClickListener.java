/*
 * Handles a tap on the skip control. It pauses the video and timer and asks the user to confirm
 * the skip in a dialog. Yes goes to SkipConfirmListener, and No, cancel or dismiss go to listeners
 * that resume playback.
 */
package com.app.pokktsdk;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build.VERSION_CODES;
import android.view.View;

import com.app.pokktsdk.constant.VideoStatus;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.DeviceInfo;
import com.app.pokktsdk.util.ManagerProvider;

class SkipClickListener implements View.OnClickListener {
    final PlayVideoCampaignActivity activity;

    SkipClickListener(PlayVideoCampaignActivity activity) {
        this.activity = activity;
    }

    @TargetApi(VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        DebugLog.logError("video skip requested! confirming...");
        // Pausing and stopping the timer before the dialog opens keeps playback and played-time
        // counting frozen while the user decides.
        activity.videoView.pause();
        activity.playbackStatus = VideoStatus.PAUSED;
        activity.stopTimer();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Fallback chain: if the stored custom message is empty, the config message is used. If
        // that is also empty, the fixed text is used. For example, with both empty, the dialog
        // shows the built-in warning.
        String dialogMessage = ManagerProvider.getSdkSettings(activity).getCustomSkipMessage();
        if (!CampaignCache.isNotEmpty(dialogMessage)) {
            if (CampaignCache.isNotEmpty(activity.config.getSkipDialogMessage())) {

                dialogMessage = activity.config.getSkipDialogMessage();
            } else {
                dialogMessage = "Skipping this video will earn you NO rewards. Are you sure?";
            }
        }
        builder.setMessage(dialogMessage);
        builder.setPositiveButton("Yes", new SkipConfirmListener(this));
        builder.setNegativeButton("No", new SkipRejectListener(this));
        builder.setOnCancelListener(new SkipCancelListener(this));
        // The builder's dismiss listener exists only from API 17. On older devices only No and
        // cancel resume playback.
        if (DeviceInfo.getSdkInt() >= VERSION_CODES.JELLY_BEAN_MR1)
            builder.setOnDismissListener(new SkipDismissListener(this));
        // create and display alert
        builder.show();
    }

}
