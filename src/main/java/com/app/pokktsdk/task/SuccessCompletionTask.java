/*
 * Sends a success call for a completed video as a GET to a caller-given base url with caller-given
 * query parameters, then checks the status field of the JSON reply. args[0] is the base url and
 * args[1] the query without its leading '?'. The SDK settings' pending success parameter is
 * cleared when the server confirms and set to these same parameters on a rejected status, an empty
 * reply or a caught exception, so they can be sent again.
 */
package com.app.pokktsdk.task;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.constant.TaskResult;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.data.TaskResponse;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.ManagerProvider;
import com.app.pokktsdk.util.CampaignCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task is responsible for sending success event to server when video
 * completes successfully, in addition to returning success code.
 * On failure the request parameters are stored so they can be sent again.
 */
public class SuccessCompletionTask extends BaseAsyncTask<String> {

	@Override
	protected TaskResponse runInBackground(String... args) {
		return this.sendSuccessCompletion(args);
	}

	public SuccessCompletionTask(Context context, SdkConfig config,
			DownloadListener downloadListener) {
		super(context, config, downloadListener);
	}

	protected TaskResponse sendSuccessCompletion(String... args) {
		// Read before the try block so every failure path can store it as the pending parameter.
		String successParams = args[1];

		try {
			String finalUrl = args[0] + "?" + successParams ;
			DebugLog.logError("Calling success video task with url " + finalUrl);
			String response = HttpHelper.httpGet(finalUrl);

			if(CampaignCache.isNotEmpty(response)) {
				JSONObject jsonResult = new JSONObject(response);
				// getString throws JSONException when status is missing, which ends on the failure
				// path below; trim lets surrounding spaces pass.
				String success = jsonResult.getString("status").trim();
				// Accepts "success" in any case or "1"; for example " SUCCESS " trims and passes,
				// while "0" or "ok" are rejected.
				if (CampaignCache.isNotEmpty(success) && ("success".equalsIgnoreCase(success)
						|| "1".equalsIgnoreCase(success))) {
					// An empty string marks nothing as pending after a confirmed success.
					ManagerProvider.getSdkSettings(context).setPendingSuccessParam("");

					return new TaskResponse(TaskResult.TASK_RESULT_SUCCESS,
							new String[]{success});
				} else {
					ManagerProvider.getSdkSettings(context).setPendingSuccessParam(successParams);

					return new TaskResponse(TaskResult.TASK_RESULT_FAILURE,
							new String[]{"SuccessfulCompletionTask response is: " + success});
				}
			}

		} catch (SdkSetupException e) {
			DebugLog.logException(e);
		} catch (JSONException e) {
			DebugLog.logException(e);
		}catch (SdkException e) {
			DebugLog.logException(e);
		}
		// Reached on an empty reply or a caught exception; the parameters are kept for a later
		// resend.
		ManagerProvider.getSdkSettings(context).setPendingSuccessParam(successParams);
		return new TaskResponse(TaskResult.TASK_RESULT_FAILURE,
				new String[]{"SuccessfulCompletionTask response is empty:: "});
	}

}
