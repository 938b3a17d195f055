/*
 * Posts one stored session as JSON to the session tracker and deletes the local copy only after a
 * non-empty reply. runInBackground passes its arguments to sendSessionDetails, which uses just the
 * first Session. The request body combines the access key from the SDK settings, the user-info
 * query string and the session JSON under the stat parameter.
 */
package com.app.pokktsdk.task;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.UserInfoStore;
import com.app.pokktsdk.constant.HttpMethod;
import com.app.pokktsdk.constant.TaskResult;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.data.TaskResponse;
import com.app.pokktsdk.session.Session;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.ManagerProvider;
import com.app.pokktsdk.util.CampaignCache;

import org.json.JSONObject;

/**
 * Sends the data of a single session to the server and removes it locally
 * once the server has answered.
 */
public class SessionDetailsTask extends BaseAsyncTask<Session> {

	@Override
	public TaskResponse runInBackground(Session... args) {
		return this.sendSessionDetails(args);
	}

	public SessionDetailsTask(Context context, SdkConfig config,
			DownloadListener downloadListener) {
		super(context, config, downloadListener);
		DebugLog.logError("inside SendSessionDetailsTask constructor");

	}


	/**
	 * Any exception while serialising or sending is logged and leaves result null, which takes the
	 * failure branch, so the session stays stored for a later attempt.
	 */
	public TaskResponse sendSessionDetails(Session... sessions) {
		DebugLog.logError("inside SendSessionDetailsTask doInBackground");
		// Built before the try block and placed right after the key value, with no separator added
		// here.
		String sendingParams = UserInfoStore.getInstance().buildQueryString(config);

		String result = null;
		try {
			JSONObject jsonSession = SessionManager.toJson(sessions[0]);
			DebugLog.logDebug("sending single session data: " + jsonSession.toString(4));
			// The compact toString() form is sent, while the indented form above only goes to the
			// log.
			sendingParams = "key=" + ManagerProvider.getSdkSettings(context).getAccessKey() + sendingParams + "&stat=" + jsonSession.toString();
			result = HttpHelper.httpRequest("http://video-ads.example/index.php/api/sessionTracker/track", sendingParams, HttpMethod.POST);
			DebugLog.logDebug("send session data with id: " + sessions[0].getSessionId() + ", result: " + result);

		} catch (Exception e) {
			DebugLog.logException(e);
		}
		TaskResponse taskResponse;

		if (CampaignCache.isNotEmpty(result)) {
			// Removal happens only after a non-empty reply; on failure the result array carries
			// the reply as is, possibly null.
			SessionManager.removeSession(context, sessions[0]);
			taskResponse = new TaskResponse(TaskResult.TASK_RESULT_SUCCESS, new String[]{result});
		} else {
			DebugLog.logError("Failed to send session data");
			taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{result});
		}

		return taskResponse;
	}

}
