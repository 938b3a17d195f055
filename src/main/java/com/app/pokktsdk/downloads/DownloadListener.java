package com.app.pokktsdk.downloads;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;

/**
 * Receives a task's result with the task's context and config: onSuccess gets the response data,
 * onFailure the error messages.
 */
public interface DownloadListener {

	void onSuccess(Context ctx, SdkConfig config, String[] data);
    void onFailure(Context ctx, SdkConfig sdkConfig, String[] messages);

}
