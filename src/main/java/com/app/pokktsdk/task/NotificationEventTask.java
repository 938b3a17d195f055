/*
 * Reports a notification event for one VideoState to the server with a GET request and wraps the
 * reply in a TaskResponse. runInBackground hands its arguments to sendNotificationEvent, which
 * stores the first state in the event field before buildNotificationParams reads it, so that field
 * must be set first. The query carries the app id, a device id, the state's notification and track
 * ids, its timestamp, an MD5 token and the last event's code, followed by stored user info and
 * session parameters. Failures while building or sending are logged and turned into a failure
 * response rather than thrown.
 */
package com.app.pokktsdk.task;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.UserInfoStore;
import com.app.pokktsdk.constant.TaskResult;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.data.TaskResponse;
import com.app.pokktsdk.data.VideoState;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.DeviceInfo;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.Md5Hasher;
import com.app.pokktsdk.util.CampaignCache;

public class NotificationEventTask extends BaseAsyncTask<VideoState> {
    /**
     * Set from args[0] by sendNotificationEvent and read by buildNotificationParams, so it holds
     * the state most recently sent.
     */
    private VideoState event;

    public NotificationEventTask(Context context, SdkConfig config,
            DownloadListener downloadListener) {
        super(context, config, downloadListener);
    }


    @Override
    protected TaskResponse runInBackground(VideoState... args) {
        return this.sendNotificationEvent(args);
    }

    protected TaskResponse sendNotificationEvent(VideoState... args) {
        String response;
        // Must be assigned before the query is built, because buildNotificationParams reads this
        // field instead of taking an argument; args must hold at least one state.
        event = args[0];

        try {
		    String params = "https://video-ads.example/api/NotificationEventsTracker/track?"
					+ buildNotificationParams();

			DebugLog.logError("Calling notification event task with url " + params);
            response = HttpHelper.httpGet(params);
            DebugLog.logError("notification task response is:"+ response);

            // Success only when the reply passes CampaignCache.isNotEmpty; the whole reply text
            // becomes the single result entry.
            if (CampaignCache.isNotEmpty(response)) {
                return new TaskResponse(TaskResult.TASK_RESULT_SUCCESS, new String[]{response});
            }
        } catch (SdkSetupException e) {
            DebugLog.logException(e);
        } catch (SdkException e) {
            DebugLog.logException(e);
        }

        // Reached on an empty reply and on any caught exception, so the message does not tell
        // these cases apart.
        return new TaskResponse(TaskResult.TASK_RESULT_FAILURE,
                new String[]{"notification response is empty:: "});
    }

    /**
     * Every exception inside, such as a null event or a null last event, is logged and rethrown as
     * SdkSetupException with one generic message.
     */
    private String buildNotificationParams() throws SdkSetupException {
        try {
            String id = DeviceInfo.getDeviceId(context);
            // Falls back to the Android id when the device id is null or empty; the chosen id
            // feeds both the token and os_id.
            if (id == null || id.length() == 0)
                id = DeviceInfo.getAndroidId(context);

            // token is the MD5 of device id + timestamp + app key
            String hashKey = id + event.getTimestamp() + config.getAppKey();
            // The parts are joined with no separator, so id "a1", timestamp "5" and key "k" hash
            // the string "a15k".
            String md5_token = Md5Hasher.md5(hashKey);
            DebugLog.logError("md5_token id " + md5_token);

            StringBuilder sb = new StringBuilder();

            HttpHelper.appendEncoded(sb, "appId=", config.getAppId());
            HttpHelper.appendEncoded(sb, "&notification_id=", event.getNotificationId());
            HttpHelper.appendEncoded(sb, "&os_id=", id);
            HttpHelper.appendEncoded(sb, "&track_id=", event.getTrackId());
            HttpHelper.appendEncoded(sb, "&timestamp=", event.getTimestamp());
            HttpHelper.appendEncoded(sb, "&token=", md5_token);
            // Requires a non-null last event; otherwise getCode fails and the catch turns it into
            // SdkSetupException.
            HttpHelper.appendIfNotEmpty(sb, "&event=",
                    Integer.toString(event.getLastEvent().getCode()));

            // User info is loaded before its query string is built; both fragments are appended
            // directly after the event field with no separator added here.
            UserInfoStore.getInstance().loadUserInfo(context, config, false);
            sb.append(UserInfoStore.getInstance().buildQueryString(config));
            sb.append(SessionManager.buildQueryParams());

            return sb.toString();

        } catch (Exception ex) {
            DebugLog.logException(ex);
            throw new SdkSetupException("Invalid data in Request !");
        }
    }

}
