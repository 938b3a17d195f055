/*
 * Runs in the background after a video download succeeds and deletes cached offers above the
 * configured limit, as CacheCleanupTask does.
 */
package com.app.pokktsdk.util;

import android.content.Context;

class CacheCompletedTask implements Runnable {
    final CacheDownloadListener listener;
    final Context context;

    CacheCompletedTask(CacheDownloadListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        CampaignCache.deleteExtraCachedCampaigns(context);
    }
}
