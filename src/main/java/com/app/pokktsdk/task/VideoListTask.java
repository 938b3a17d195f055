/*
 * Fetches the campaign list from the server and passes the response to ResponseParser, which
 * updates the shared CampaignCache. The request is made only when the stored access key and the
 * app bundle name are both non-empty. buildRequestUrl assembles the query from the connection
 * type, whether a campaign is already cached, the stored offer ids, the config's screen name, user
 * info and session parameters. Success is then judged by whether CampaignCache.currentCampaign is
 * set, so the result depends on the parser updating that shared state.
 */
package com.app.pokktsdk.task;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.UserInfoStore;
import com.app.pokktsdk.constant.ErrorCode;
import com.app.pokktsdk.constant.TaskResult;
import com.app.pokktsdk.data.TaskResponse;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DatabaseAdapter;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.DeviceInfo;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.ManagerProvider;
import com.app.pokktsdk.util.ResponseParser;

/**
 * Asynchronous background task downloads campaigns list from the server.
 */
public class VideoListTask extends BaseAsyncTask<Void> {


    public VideoListTask(Context context, SdkConfig config, DownloadListener callback) {
        super(context, config, callback);
        DebugLog.logError("inside constructor of GetVideoListTask");
    }

    /**
     * Download campaigns list from server
     * @param voids Void params
     * @return TaskResponse
     */
    @Override
    protected TaskResponse runInBackground(Void... voids) {
        TaskResponse taskResponse;

        try{
            // Both values are trimmed first, so a whitespace-only key or bundle name leads to the
            // "not registered" failure.
            if (CampaignCache.isNotEmpty(ManagerProvider.getSdkSettings(context).getAccessKey().trim()) &&
                    CampaignCache.isNotEmpty(UserInfoStore.getInstance().appBundleName.trim())) {
                // Trigger api call
                String requestUrl = buildRequestUrl(context, config,
                        CampaignCache.hasCachedCampaign());

                DebugLog.logError("GetVideoListTask requestUrl :: " + requestUrl);
                // A blocking GET, acceptable here because runInBackground runs on the task thread.
                String results = HttpHelper.httpGet(requestUrl);
                DebugLog.logError("GetVideoListTask onPostExecute results :: " + results);
                // An empty response fails with "Got no response from server" and skips parsing.
                if (CampaignCache.isNotEmpty(results)) {
                    DebugLog.logError("before parseVideoListResponse in onPostExecute of GetVideoListTask :: ");
                    ResponseParser.parseOfferResponse(results, this.context);
                    // The parser returns nothing here, so the outcome is read from the shared
                    // static field it sets.
                    if (CampaignCache.currentCampaign == null) {
                        taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{"No Videos Available!!"});
                    } else {
                        // The success data is null, so the listener's onSuccess receives null
                        // data.
                        taskResponse = new TaskResponse(TaskResult.TASK_RESULT_SUCCESS, null);
                    }
                } else {
                    taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{"Got no response from server"});

                }
            } else {
                taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{"User not registered or unknown application!"});
            }
        }catch (SdkSetupException e){
            // SdkSetupException and SdkException each become a failure response carrying the
            // exception's message.
            DebugLog.logException(e);
            taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{e.getMessage()});
        }catch (SdkException e){
            DebugLog.logException(e);
            taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{e.getMessage()});
        }
        return taskResponse;
    }

    /**
     * Generates the servers api url with the appropriate query parameters based on the stored offers,
     * the network type and the user info
     * @param context application context
     * @param iSdkConfig SDK configuration
     * @return request url which is sent to the server
     */
    private String buildRequestUrl(Context context, SdkConfig iSdkConfig, boolean isVideoExist) throws SdkException{
        int resolutionLevel = 0, prerollLevel = 0;

        String network = DeviceInfo.getConnectionType(context);
        // The comparison ignores case, so "WIFI" or "wifi" gives resolution 1 and any other type
        // gives 0.
        if (network.equalsIgnoreCase("Wifi")) {
            resolutionLevel = 1;
        } else {
            resolutionLevel = 0;
        }

        // Preroll is 1 when CampaignCache reports a cached campaign, else 0.
        if (isVideoExist) {
            prerollLevel = 1;
        }

        Cursor cursor = null;
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        StringBuilder offerString = new StringBuilder();
        try {
            // Database errors are only logged, so the URL is still built from whatever ids were
            // read before the error.
            databaseAdapter.open();
            cursor = databaseAdapter.query("tbl_offer", 1, null, "use_date");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    offerString.append(cursor.getString(cursor.getColumnIndex("offer_id")));
                    offerString.append(",");
                } while (cursor.moveToNext());
                // Drops the trailing comma, so ids "a" and "b" become "a,b".
                offerString.deleteCharAt(offerString.length() - 1);
            }
        } catch (SQLException e) {
            DebugLog.logException(e);
            DebugLog.logError(ErrorCode.ERROR_DATABASE_OPEN.getMessage());
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            databaseAdapter.close();
        }

        StringBuilder coreString = new StringBuilder();
        coreString.append(ManagerProvider.getSdkSettings(context).getCustomSkipMessage());
        if (!CampaignCache.isNotEmpty(coreString.toString()))
            coreString.append("0");

        // An empty offer list is sent as "0".
        if (!CampaignCache.isNotEmpty(offerString.toString()))
            offerString.append("0");

        String screen = iSdkConfig.getName();
        // A fixed default screen name is used when the config gives none.
        if (!CampaignCache.isNotEmpty(screen))
            screen = "PokktManager";

        StringBuilder url = new StringBuilder("http://api.adserver.example/index.php/api/getVideoList/user?");
        // The key comes first because it follows the "?" directly; each value is passed to
        // appendEncoded after its parameter name.
        HttpHelper.appendEncoded(url, "key=", ManagerProvider.getSdkSettings(context).getAccessKey());
        HttpHelper.appendEncoded(url, "&resolution=", Integer.toString(resolutionLevel));
        HttpHelper.appendEncoded(url, "&preroll=", Integer.toString(prerollLevel));
        HttpHelper.appendEncoded(url, "&screen=", screen);
        HttpHelper.appendEncoded(url, "&offerids=", offerString.toString());

        // User info is loaded before buildQueryString reads it, so the appended query reflects the
        // current config; false is passed as the last flag.
        UserInfoStore.getInstance().loadUserInfo(context, iSdkConfig, false);
        url.append(UserInfoStore.getInstance().buildQueryString(iSdkConfig));
        //session vars
        url.append(SessionManager.buildQueryParams());
        return url.toString();

    }

}
