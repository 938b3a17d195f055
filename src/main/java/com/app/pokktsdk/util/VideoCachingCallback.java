package com.app.pokktsdk.util;

import android.content.Context;

import com.app.pokktsdk.RunGuard;
import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.downloads.DownloadListener;

// background callback that is invoked on successful retrieval (or error) of a campaign
final class VideoCachingCallback implements DownloadListener {

    /**
     * Runs after a campaign list is retrieved. It resets the completed flag, then checks the cache
     * (which may start a download), removes expired videos and refreshes the advertising id in the
     * background.
     */
    @Override
    public void onSuccess(Context context, SdkConfig config, String[] messages) {
        if (null != CampaignCache.currentCampaign) {
            CampaignCache.currentCampaign.setCompleted(false);
        }
        // checking whether the current campaign is already cached
        CampaignCache.checkVideoCached(context, config);
        // Making call to remove expired videos if any
        new com.app.pokktsdk.task.RemoveExpiredTask(context, config, null).execute();
        // preparing advertising id
        CampaignCache.fetchAdvertisingId(context);
    }

    @Override
    public void onFailure(Context context, SdkConfig config, String[] messages) {
        // getting the video failed
        RunGuard.release();
        // Clearing the selection makes playVideo and hasCachedCampaign report nothing to play. The
        // delegate is told only when a message is present.
        CampaignCache.currentCampaign = null;
        if ((messages != null) && (messages.length > 0) && (DelegateLoader.getVideoDelegate(context) != null)) {
            DebugLog.logError("getVideoTaskCallback failure message: " + messages[0]);
            DelegateLoader.getVideoDelegate(context).onDownloadFailed(messages[0]);
        }
        new com.app.pokktsdk.task.RemoveExpiredTask(context, config, null).execute();
        CampaignCache.trackAnalytics(context, config, "Video download failed", null);
        // preparing advertising id
        CampaignCache.fetchAdvertisingId(context);
    }

}
