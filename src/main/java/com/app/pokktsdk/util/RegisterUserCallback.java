package com.app.pokktsdk.util;

import android.content.Context;

import com.app.pokktsdk.RunGuard;
import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.downloads.DownloadListener;

import org.json.JSONObject;

// background callback that is invoked on success (or error) of registering the user
final class RegisterUserCallback implements DownloadListener {
    final DownloadListener delegate;

    RegisterUserCallback(DownloadListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Expects messages[0] as JSON with "status" and "others", where "others" is itself a JSON
     * string holding "accesskey". Only status "1" stores the key and fetches the list with the
     * wrapped listener. Any other status and parse errors release the guard.
     */
    @Override
    public void onSuccess(Context context, SdkConfig config, String[] messages) {
        // persisting the access key returned on registration
        try {
            JSONObject objRegister = new JSONObject(messages[0]);
            String status = objRegister.getString("status").trim();
            String others = objRegister.getString("others").trim();
            if (CampaignCache.isNotEmpty(status) && status.equalsIgnoreCase("1")) {
                JSONObject objOthers = new JSONObject(others);
                // updating accesskey
                String accesskey = objOthers.getString("accesskey").trim();
                ManagerProvider.getSdkSettings(context).setAccessKey(accesskey);
                // Making call to fetch Video List from Server
                new com.app.pokktsdk.task.VideoListTask(context, config, delegate).execute();
            } else {
                RunGuard.release();
            }
        } catch (Exception e) {
            RunGuard.release();
            DebugLog.logException(e);
        }
    }

    @Override
    public void onFailure(Context context, SdkConfig config, String[] messages) {
        // messages must be non-empty, since messages[0] is read without a check.
        RunGuard.release();
        // There was an error if you got here
        DebugLog.logError(messages[0]);
    }

}
