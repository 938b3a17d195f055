/*
 * Posts user info to a caller-supplied url and reports success when the reply passes
 * CampaignCache.isNotEmpty. runInBackground delegates to sendUserInfo, which needs args to hold
 * the url at index 0 and the request body at index 1.
 */
package com.app.pokktsdk.task;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.constant.HttpMethod;
import com.app.pokktsdk.constant.TaskResult;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.data.TaskResponse;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.CampaignCache;

public class UserInfoTask extends BaseAsyncTask<String> {

	@Override
	protected TaskResponse runInBackground(String... args) {
		return this.sendUserInfo(args);
	}

	public UserInfoTask(Context context, SdkConfig config,
			DownloadListener downloadListener) {
		super(context, config, downloadListener);
	}

	/**
	 * Caught SDK exceptions leave result null, so they end in the same failure response as an
	 * empty reply; on success the reply text itself is returned.
	 */
	protected TaskResponse sendUserInfo(String... args) {
		String result = null;
		try {
			// args[0] is the url, args[1] the request body
			DebugLog.logDebug("sending user info: " + args[0] + "?" + args[1]);
			result = HttpHelper.httpRequest(args[0], args[1], HttpMethod.POST);
			DebugLog.logDebug("SendUserInfoTask response: " + result);

		} catch (SdkSetupException e) {
			DebugLog.logException(e);
		}catch (SdkException e) {
			DebugLog.logException(e);
		}

		if (CampaignCache.isNotEmpty(result)) {
			return new TaskResponse(TaskResult.TASK_RESULT_SUCCESS, new String[]{result});
		} else {
			return new TaskResponse(TaskResult.TASK_RESULT_FAILURE,
					new String[]{"SendUserInfo response is empty:"});
		}
	}
}
