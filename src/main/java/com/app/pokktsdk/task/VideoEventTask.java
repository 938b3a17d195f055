/*
 * Reports a video status event for one VideoState with a GET request and returns the reply wrapped
 * in a TaskResponse. runInBackground hands its arguments to sendVideoEvent, which stores the first
 * state in the event field that buildEventParams then reads. The query starts with app, key,
 * bundle, SDK version and third-party user fields, picks its remaining fields by the state's last
 * event, and ends with stored user info and session parameters. Errors while building are rethrown
 * as SdkSetupException and, like send errors, end in a failure response.
 */
package com.app.pokktsdk.task;

import android.content.Context;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.UserInfoStore;
import com.app.pokktsdk.constant.TaskResult;
import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.data.TaskResponse;
import com.app.pokktsdk.data.VideoState;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.ManagerProvider;
import com.app.pokktsdk.util.CampaignCache;

/**
 * This task is responsible for reporting a video status event to the server.
 */
public class VideoEventTask extends BaseAsyncTask<VideoState> {
    /**
     * Holds the state last passed to sendVideoEvent; it must be set before buildEventParams runs.
     */
    private VideoState event;

    public VideoEventTask(Context context, SdkConfig config,
            DownloadListener downloadListener) {
        super(context, config, downloadListener);
    }


    @Override
    protected TaskResponse runInBackground(VideoState... args) {
        return this.sendVideoEvent(args);
    }

    protected TaskResponse sendVideoEvent(VideoState... args) {
    	String response;
    	// Only args[0] is used, and it must exist; it is stored first because buildEventParams
    	// reads the field.
    	event = args[0];

    	try {
    		String params = "http://video-ads.example/index.php/api/getVideoStatus?" + buildEventParams();
    		DebugLog.logError("Calling video event task with url " + params);
    		response = HttpHelper.httpGet(params);
    		DebugLog.logError("SendEventTask response is:"+ response);

    		// Any reply that passes isNotEmpty counts as success; its content is not inspected
    		// here.
    		if (CampaignCache.isNotEmpty(response)) {
    			return new TaskResponse(TaskResult.TASK_RESULT_SUCCESS, new String[]{response});
    		}
    	} catch (SdkSetupException e) {
    		DebugLog.logException(e);
    	} catch (SdkException exp) {
    		DebugLog.logException(exp);
    	}

    	// One message covers an empty reply and both caught exception types.
    	return new TaskResponse(TaskResult.TASK_RESULT_FAILURE,
    			new String[]{"SendEventTask response is empty:: "});
    }

    /**
     * Every exception inside, including a null campaign or status on the full branch, is logged
     * and rethrown as SdkSetupException with a generic message.
     */
    private String buildEventParams() throws SdkException,SdkSetupException {
        try {
            // Stays null when the state has no last event, which selects the final branch without
            // any event_type.
            VideoEvent videoEvent = null;
            if (event.getLastEvent() != null) {
                videoEvent = event.getLastEvent();
            }

            StringBuilder sb = new StringBuilder();

            HttpHelper.appendEncoded(sb, "appId=", config.getAppId());
            HttpHelper.appendEncoded(sb, "&key=", ManagerProvider.getSdkSettings(context).getAccessKey());
            HttpHelper.appendEncoded(sb, "&app_bundle_name=",
                    UserInfoStore.getInstance().appBundleName);
            HttpHelper.appendEncoded(sb, "&sdk_version=", "3.1.0");
            HttpHelper.appendEncoded(sb, "&opt_userid=",
                    ManagerProvider.getSdkSettings(context).getThirdPartyUserId());

            // An install event sends only its code, with no campaign or playback fields, so this
            // branch never reads the campaign.
            if (videoEvent == VideoEvent.APP_INSTALLED_SUCCESS) {
                HttpHelper.appendIfNotEmpty(sb, "&event_type=",
                        Integer.toString(videoEvent.getCode()));
            } else if(videoEvent == VideoEvent.CALENDAR_EVENT_ADDED) {
                HttpHelper.appendEncoded(sb, "&campaign_id=", event.getCampaign().getCampaignId());
                HttpHelper.appendEncoded(sb, "&offer_id=", event.getCampaign().getOfferId());
                HttpHelper.appendIfNotEmpty(sb, "&event_type=",
                        Integer.toString(videoEvent.getCode()));
            }else {
                // All other events, and a missing event, send full playback details and need both
                // a campaign and a status.
                HttpHelper.appendEncoded(sb, "&campaign_id=", event.getCampaign().getCampaignId());
                HttpHelper.appendEncoded(sb, "&offer_id=", event.getCampaign().getOfferId());
                HttpHelper.appendEncoded(sb, "&status=", Integer.toString(event.getStatus().getCode()));
                // Integer division truncates, so a progress of 12500 is sent as "12".
                HttpHelper.appendEncoded(sb, "&watch_time=", Integer.toString(event.getProgress() / 1000));
                HttpHelper.appendEncoded(sb, "&track_id=", event.getCampaign().getTrackId());
				HttpHelper.appendEncoded(sb, "&incent=",
						Integer.toString(event.isIncentivised() ? 1 : 0));
                HttpHelper.appendEncoded(sb, "&vc=",
                        Float.toString(event.getCampaign().getVc()));
				HttpHelper.appendEncoded(sb, "&ad_id=",
						event.getCampaign().getAdId());
				HttpHelper.appendEncoded(sb, "&duration=",
						event.getCampaign().getVideoTime());
                HttpHelper.appendEncoded(sb, "&screen=",
                        event.getScreenName());
                HttpHelper.appendEncoded(sb, "&ctid=",
                        event.getCampaign().getCtid());
                // event_type is added only when a last event exists, so a state without one
                // reports just its playback fields.
                if (videoEvent != null) {
                    HttpHelper.appendIfNotEmpty(sb, "&event_type=",
                            Integer.toString(videoEvent.getCode()));
                }
            }

			// User info is reloaded before its query string is appended; both fragments follow
			// directly with no separator added here.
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
