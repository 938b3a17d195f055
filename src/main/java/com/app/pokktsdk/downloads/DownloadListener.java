package com.app.pokktsdk.downloads;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;

/**
 * Receives the context and config with both the start and the finish of a batch. The start gets
 * the media file names; the finish gets the resulting URIs.
 */
public interface DownloadListener {

	void onDownloadStarted(Context ctx, SdkConfig config, String[] mediaFiles);
    void onDownloadFinished(Context ctx, SdkConfig sdkConfig, String[] uris);

}
