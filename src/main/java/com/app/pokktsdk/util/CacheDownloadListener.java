/*
 * Receives the outcome of the video download that CampaignCache.downloadCampaign starts. Each
 * outcome first releases RunGuard, then notifies the video delegate if one is loaded, records an
 * analytics event and shows a toast only in debug mode. Success also reports the stored video vc
 * and trims the cache in the background.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.widget.Toast;

import com.app.pokktsdk.RunGuard;
import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.downloads.DownloadListener;

import java.util.HashMap;
import java.util.Map;

// callback invoked after video download has been completed or has failed
final class CacheDownloadListener implements DownloadListener {

    /**
     * Context captured when the download starts. The delegate lookup, analytics and toasts use it,
     * while the vc and connection type come from the callback's own context.
     */
    final Context hostContext;

    // constructor
    CacheDownloadListener(Context context) {
        this.hostContext = context;
    }

    @Override
    public void onSuccess(Context context, SdkConfig config, String[] messages) {
        RunGuard.release();
        // preparing download time for analytics
        String duration = messages[0];
        if (DelegateLoader.getVideoDelegate(hostContext) != null)
            DelegateLoader.getVideoDelegate(hostContext).onDownloadCompleted(CampaignCache.getVideoVc(context));

        Map<String, String> eventProperties = new HashMap<String, String>();
        // messages[0] holds the download duration; it is reported as DownloadTime and shown in the
        // debug toast as seconds.
        eventProperties.put("DownloadTime", duration);
        eventProperties.put("ConnectionType", DeviceInfo.getConnectionType(context));
        CampaignCache.trackAnalytics(hostContext, config, "Video download completed", eventProperties);
        // Now that a new video is stored, older offers above the cache limit are deleted off the
        // calling thread.
        CampaignCache.runInBackground(new CacheCompletedTask(this, context));
        if (DebugLog.isDebugEnabled()) {
            Toast.makeText(hostContext, "caching completed in " + duration + " secs", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Context context, SdkConfig config, String[] messages) {
        RunGuard.release();
        // On failure, messages[0] holds the error text that goes to the delegate and to the debug
        // toast.
        if (DelegateLoader.getVideoDelegate(hostContext) != null)
            DelegateLoader.getVideoDelegate(hostContext).onDownloadFailed(messages[0]);

        CampaignCache.trackAnalytics(hostContext, config, "Video download failed", null);
        if (DebugLog.isDebugEnabled()) {
            Toast.makeText(hostContext, messages[0], Toast.LENGTH_LONG).show();
        }
    }
}
