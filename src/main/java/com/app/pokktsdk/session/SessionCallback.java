package com.app.pokktsdk.session;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.task.SessionDetailsTask;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.ManagerProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the session from onSuccess, using the context and request captured at construction
 * rather than the ones passed in, with the access key the registration returned. onFailure needs at least one param.
 */
final class SessionCallback implements DownloadListener {
	
	final Context context;
	final SdkConfig adRequest;
	final Session session;

	SessionCallback(final Context context, final SdkConfig adRequest, final Session session) {
		this.context = context;
		this.adRequest = adRequest;
		this.session = session;
	}

	@Override
	public void onSuccess(final Context context, final SdkConfig adRequest, final String[] params) {
		try {
			JSONObject others = new JSONObject(new JSONObject(params[0]).getString("others"));
			ManagerProvider.getSdkSettings(this.context).setAccessKey(others.getString("accesskey").trim());
		} catch (JSONException e) {
			DebugLog.logException(e);
		}
		new SessionDetailsTask(this.context, this.adRequest, null).execute(session);
	}
	
	@Override
	public void onFailure(final Context context, final SdkConfig adRequest, final String[] params) {
		DebugLog.logError(params[0]);
	}
	
}
