/*
 * Background job that deletes cached offers beyond the configured limit.
 */
package com.app.pokktsdk.util;

import android.content.Context;

class CacheCleanupTask implements Runnable {
    final Context context;

    CacheCleanupTask(Context activity) {
        this.context = activity;
    }

    @Override
    public void run() {
        CampaignCache.deleteExtraCachedCampaigns(context);
    }
}
