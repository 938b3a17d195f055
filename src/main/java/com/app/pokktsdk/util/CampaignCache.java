/*
 * Static hub for the ad caching flow. startVideoCaching either fetches the campaign list directly
 * or first registers through RegisterUserCallback, which stores an access key.
 * VideoCachingCallback then calls checkVideoCached, which either reports an already stored video
 * or calls downloadCampaign, whose CacheDownloadListener reports the result and trims the cache.
 * The static currentCampaign and the RunGuard flag are shared across these paths, and each outcome
 * sets, clears or releases them. The tbl_offer table holds cached offers with their use dates, and
 * deleteExtraCachedCampaigns and deleteVideoOffer evict from it.
 */
package com.app.pokktsdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.app.pokktsdk.PlayVideoCampaignActivity;
import com.app.pokktsdk.RunGuard;
import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.UserInfoStore;
import com.app.pokktsdk.constant.DownloadType;
import com.app.pokktsdk.constant.ErrorCode;
import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.constant.VideoStatus;
import com.app.pokktsdk.delegates.DelegateLoader;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.session.SessionManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p/>
 * Helper Class that manages the cache operations
 */

public class CampaignCache {

    /**
     * Campaign being cached or played. playVideo, checkVideoCached, the eviction methods and
     * OfferUseDateUpdater all read it. deleteVideoOffer and a failed list fetch set it back to
     * null.
     */
    public static com.app.pokktsdk.data.AdConfig currentCampaign;

    /**
     * Returns true only for non-null text that, once trimmed, is neither empty nor the word null
     * in any letter case. For example, " NULL " gives false and " a " gives true.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !"".equalsIgnoreCase(str.trim()) && !"null".equalsIgnoreCase(str.trim());
    }

    /**
     * Method to check for permission and network status
     *
     * @param context
     */
    public static void checkPermissions(final Context context) throws com.app.pokktsdk.errors.SdkException {
        // Checks run in a fixed order and stop at the first failure, so the exception names only
        // the first missing permission. Network is checked last, and only that check also logs and
        // shows a toast.
        DebugLog.logError("checking permissions...");
        // Checking for permission INTERNET
        if (!ManifestHelper.hasPermission(context, Manifest.permission.INTERNET)) {
            throw new com.app.pokktsdk.errors.SdkException(com.app.pokktsdk.constant.ErrorCode.PERMISSSION_ERROR_INTERNET.getMessage());
        }
        // Checking for permission READ_PHONE_STATE
        if (!ManifestHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            throw new com.app.pokktsdk.errors.SdkException(com.app.pokktsdk.constant.ErrorCode.PERMISSSION_ERROR_READ_PHONE_STATE.getMessage());
        }
        // Checking for permission ACCESS_NETWORK_STATE
        if (!ManifestHelper.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            throw new com.app.pokktsdk.errors.SdkException(com.app.pokktsdk.constant.ErrorCode.PERMISSSION_ERROR_ACCESS_NETWORK_STATE.getMessage());
        }
        // Checking for permission WAKE_LOCK
        if (!ManifestHelper.hasPermission(context, Manifest.permission.WAKE_LOCK)) {
            throw new com.app.pokktsdk.errors.SdkException(com.app.pokktsdk.constant.ErrorCode.PERMISSSION_ERROR_WAKE_LOCK.getMessage());
        }
        // Checking for permission WRITE_EXTERNAL_STORAGE
        if (!ManifestHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            throw new com.app.pokktsdk.errors.SdkException(com.app.pokktsdk.constant.ErrorCode.PERMISSSION_ERROR_WRITE_EXTERNAL_STORAGE.getMessage());
        }
        //Check Network Connectivity
        if (!DeviceInfo.isNetworkAvailable(context)) {
            DebugLog.logError("Problem connecting to the internet. Please Check your Internet connection.");
            DebugLog.showToast(context, "Problem connecting to the internet. Please Check your Internet connection.");
            throw new com.app.pokktsdk.errors.SdkException(com.app.pokktsdk.constant.ErrorCode.ERROR_NO_CONNECTION.getMessage());
        }

    }

    public static void initGooglePlayServices(Context context) {
        DebugLog.logError("initialising Google Play services...");
        // Getting the Google Play availability status
        int playServicesStatus = 0;
        try {
            // If this call throws, the status stays 0, which equals ConnectionResult.SUCCESS, so
            // no error dialog is attempted.
            playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Throwable e) {
            DebugLog.logExceptionWithMessage("Google Play service Error 1 ", e);
            DebugLog.logError(com.app.pokktsdk.constant.ErrorCode.ERROR_GOOGLEPLAY_API_EXCEPTION.getMessage());
        }
        DebugLog.logError("Google Play service Error Code is " + playServicesStatus);
        //Google Play services was not available for some reason
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            try {
                // The cast needs the context to be an Activity. Otherwise the ClassCastException
                // is caught and logged like any dialog error.
                GooglePlayServicesUtil.getErrorDialog(playServicesStatus, (Activity) context, 99).show();
            } catch (Throwable e) {
                DebugLog.logExceptionWithMessage("Google Play service Error 2", e);
                DebugLog.logError(com.app.pokktsdk.constant.ErrorCode.ERROR_GOOGLEPLAY_API_EXCEPTION.getMessage());
            }
        }
    }

    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        //Making Call to get Advertising ID
        AdvertisingIdClient.Info adInfo = null;
        try {
            // This is a blocking Play services call, which is why fetchAdvertisingId runs it
            // through runInBackground. Any Throwable leaves adInfo null, and AdvertisingIdTask
            // turns null into an empty id.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            DebugLog.logException(e);
        }
        DebugLog.logError("getAdvertisingIdThread() :: got Info " + adInfo);
        return adInfo;
    }

    public static void validateConfig(Context context, SdkConfig config) throws com.app.pokktsdk.errors.SdkException {
        // The app id and key are required and are checked in that order. Each is stored as soon as
        // it passes, so a missing key throws after the app id has already been saved. Optional
        // fields below are copied only when isNotEmpty, so blank or "null" values leave earlier
        // stored values in place.
        if (!isNotEmpty(config.getAppId())) {
            throw new com.app.pokktsdk.errors.SdkException(ErrorCode.ERROR_APPLICATION_ID.getMessage());
        }
        ManagerProvider.getSdkSettings(context).setApplicationId(config.getAppId());
        if (!isNotEmpty(config.getAppKey())) {
            throw new com.app.pokktsdk.errors.SdkException(ErrorCode.ERROR_SECURITY_KEY.getMessage());
        }
        ManagerProvider.getSdkSettings(context).setSecurityKey(config.getAppKey());
        if (isNotEmpty(config.getUserId())) {
            ManagerProvider.getSdkSettings(context).setThirdPartyUserId(config.getUserId());
        }
        if (isNotEmpty(config.getFollowUpType())) {
            ManagerProvider.getSdkSettings(context).setFollowUpType(config.getFollowUpType());
        }
        if (isNotEmpty(config.getCountry())) {
            ManagerProvider.getSdkSettings(context).setCountry(config.getCountry());
        }
        if (isNotEmpty(config.getSurveyUrl())) {
            ManagerProvider.getSdkSettings(context).setSurveyUrl(config.getSurveyUrl());
        }
        if (isNotEmpty(config.getUserName())) {
            // From here on, display fields go to the user prefs instead of SDK settings.
            ManagerProvider.getUserPrefs(context).setName(config.getUserName());
        }
        if (isNotEmpty(config.getAge())) {
            ManagerProvider.getUserPrefs(context).setAge(config.getAge());
        }
        if (isNotEmpty(config.getSex())) {
            ManagerProvider.getUserPrefs(context).setSex(config.getSex());
        }
        if (isNotEmpty(config.getLocation())) {
            ManagerProvider.getUserPrefs(context).setLocation(config.getLocation());
        }
        if (isNotEmpty(config.getMaritalStatus())) {
            ManagerProvider.getUserPrefs(context).setMaritalStatus(config.getMaritalStatus());
        }
        if (isNotEmpty(config.getBirthday())) {
            ManagerProvider.getUserPrefs(context).setBirthday(config.getBirthday());
        }
        if (isNotEmpty(config.getFacebookId())) {
            ManagerProvider.getUserPrefs(context).setFacebookId(config.getFacebookId());
        }
        if (isNotEmpty(config.getTwitterHandle())) {
            ManagerProvider.getUserPrefs(context).setTwitter(config.getTwitterHandle());
        }
        if (isNotEmpty(config.getEducation())) {
            ManagerProvider.getUserPrefs(context).setEducation(config.getEducation());
        }
        if (isNotEmpty(config.getNationality())) {
            ManagerProvider.getUserPrefs(context).setNationality(config.getNationality());
        }
        if (isNotEmpty(config.getEmployStatus())) {
            ManagerProvider.getUserPrefs(context).setEmployStatus(config.getEmployStatus());
        }
    }

    /**
     * Method to track an event with the given properties
     *
     * @param context
     * @param eventName
     * @param eventProperties
     */
    public static void trackAnalytics(final Context context, final SdkConfig config, final String eventName, final Map<String, String> eventProperties) {
        // A delegate is created from config.getFormat() on every call and initialized before each
        // event. A null delegate skips tracking, and any exception is logged and swallowed so
        // analytics never reaches the caller.
        try {
            com.app.pokktsdk.delegates.AnalyticsDelegate delegate = com.app.pokktsdk.delegates.DelegateFactory.createDelegate(config.getFormat());
            if (null != delegate) {
                delegate.initialize(context, config);
                delegate.trackEvent(eventName, eventProperties);
            }
        } catch (Exception e) {
            DebugLog.logExceptionWithMessage("Analytics Exeception::", e);
        }
    }

    /**
     * downloadCampaign resets the stored vc to 0.0f before a new download. checkVideoCached writes
     * the campaign's vc when the video is already cached. CacheDownloadListener reads it back on
     * success.
     */
    public static void setVideoVc(Context context, float vc) {
        ManagerProvider.getSdkSettings(context).setVideoVc(vc);
    }

    public static float getVideoVc(Context context) {
        return ManagerProvider.getSdkSettings(context).getVideoVc();
    }

    public static void downloadCampaign(Context context, SdkConfig config, com.app.pokktsdk.data.AdConfig adConfig) {
        // The video url must be non-null; it is trimmed before the emptiness check below.
        DebugLog.logError("GetVideoListTask results :: new DownloadTask :: " + adConfig.getVideoUrl().trim());
        // Start download of video in background Thread
        String url = adConfig.getVideoUrl().trim();
        // The listener is built before the url check but is used only by the video download, which
        // also releases RunGuard when it finishes.
        DownloadListener delegate = new CacheDownloadListener(context);
        if (isNotEmpty(url)) {
            // Clearing the stored video vc
            setVideoVc(context, 0.0f);
            com.app.pokktsdk.data.DownloadTask downloadTask = new com.app.pokktsdk.data.DownloadTask();
            downloadTask.setUrl(url);
            // The full url doubles as the file name; the offer id is used as the local path and
            // the cache TTL as the checksum.
            downloadTask.setFileName(url);
            downloadTask.setType(DownloadType.VIDEO_DOWNLOAD);
            downloadTask.setLocalPath(adConfig.getOfferId());
            downloadTask.setChecksum(adConfig.getCacheTtl());
            // The download runs asynchronously, and CacheDownloadListener receives its outcome.
            new com.app.pokktsdk.task.DownloadTask(context, config, delegate).execute(downloadTask);

            String bannerUrl = adConfig.getBannerUrl();
            if (isNotEmpty(bannerUrl)) {
                com.app.pokktsdk.data.DownloadTask bannerDownloadTask = new com.app.pokktsdk.data.DownloadTask();
                bannerDownloadTask.setUrl(url);
                bannerDownloadTask.setFileName(bannerUrl);
                bannerDownloadTask.setType(DownloadType.IMAGE_DOWNLOAD);
                bannerDownloadTask.setLocalPath(adConfig.getOfferId());
                bannerDownloadTask.setChecksum(adConfig.getCacheTtl());
                // The banner download gets a null listener, so its outcome reaches neither the
                // delegate nor RunGuard.
                new com.app.pokktsdk.task.DownloadTask(context, config, null).execute(bannerDownloadTask);
            } else {
                DebugLog.logInfo("Banner Source Not Found !");
            }
        } else {
            // With no video url, no listener will ever run, so the guard is released here.
            RunGuard.release();
            DebugLog.logInfo("Campaign URL Not Found !");
        }
    }

    public static void playVideo(final Context context, final SdkConfig config) {
        try {
            if (null != currentCampaign) {
                // Playback needs a current campaign and at least one file in the app's video
                // directory. Every failure path, including a thrown exception, sets
                // RunGuard.isActive to false instead of launching.
                if (!FileHelper.listFiles(context, FileHelper.videoFileName(config.getAppId())).isEmpty()) {
                    // The use date is stamped in the background on the column that
                    // deleteExtraCachedCampaigns sorts on, while the play event is sent before the
                    // activity starts.
                    runInBackground(new OfferUseDateUpdater(context));
                    sendPlayEvent(context, config);
                    Intent intent = new Intent(context, PlayVideoCampaignActivity.class);
                    intent.putExtra("isCached", true);
                    intent.putExtra("isIncentivised", config.getEnabled());
                    intent.putExtra("videoCampaign", currentCampaign);
                    intent.putExtra("screenName", config.getName());
                    intent.putExtra("pokktConfig", config);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    RunGuard.isActive = false;
                    DebugLog.logError("No video campaign available !");
                }
            } else {
                RunGuard.isActive = false;
                DebugLog.logError("No video campaign cached !");
            }
        } catch (Exception e) {
            RunGuard.isActive = false;
            DebugLog.logExceptionWithMessage("Inside playVideo :: ", e);
        }
    }

    private static void sendPlayEvent(final Context context, final SdkConfig config) {
        // Preparing Video State
        SessionManager.logEvent(context, config, VideoEvent.VIDEO_EVENT_PLAY_BUTTON_CLICK.getCode());
        com.app.pokktsdk.data.VideoState state = new com.app.pokktsdk.data.VideoState();
        state.setProgress(0);
        state.setLastEvent(VideoEvent.VIDEO_EVENT_PLAY_BUTTON_CLICK);
        state.setCampaign(currentCampaign);
        // An option of "1" forces incentivised playback and "-1" forbids it; any other value uses
        // config.getEnabled(). A null option makes the String switch throw NullPointerException,
        // which playVideo catches before the activity is started.
        switch (ManagerProvider.getSdkSettings(context).getIncentivizedOption()) {
            case "1":
                state.setIncentivised(true);
                break;
            case "-1":
                state.setIncentivised(false);
                break;
            default:
                state.setIncentivised(config.getEnabled());
                break;
        }
        String name = config.getName();
        if (null == name) {
            name = "NO_SCREEN";
        }
        state.setScreenName(name);
        state.setStatus(VideoStatus.INCOMPLETE);
        // The event task gets a null listener, so its outcome is not reported back.
        new com.app.pokktsdk.task.VideoEventTask(context, config, null).execute(state);
    }

    public static void startVideoCaching(Context context, SdkConfig config) {
        try {
            UserInfoStore.getInstance().loadUserInfo(context, config, false);
            DownloadListener getVideoTaskCallback = new VideoCachingCallback();
            // A null or blank key sends the flow through registerUser. Its callback stores the
            // returned key and then runs the same VideoListTask with getVideoTaskCallback.
            String accessKey = ManagerProvider.getSdkSettings(context).getAccessKey() != null ? ManagerProvider.getSdkSettings(context).getAccessKey().trim() : "";
            if (accessKey.length() > 0) {
                DebugLog.logError("Start GetVideoListTask in startVideoCaching()");
                // A stored pending success parameter is posted again before the list is fetched.
                if (isNotEmpty(ManagerProvider.getSdkSettings(context).getPendingSuccessParam())) {
                    new com.app.pokktsdk.task.SuccessCompletionTask(context, config, null).execute("https://vdo.videoads.example/index.php/api/getVideoStatus", ManagerProvider.getSdkSettings(context).getPendingSuccessParam());
                }
                new com.app.pokktsdk.task.VideoListTask(context, config, getVideoTaskCallback).execute();
            } else {
                DebugLog.logError("Start registerUser() in startVideoCaching()");
                registerUser(context, config, new RegisterUserCallback(getVideoTaskCallback));
            }
        } catch (Exception e) {
            // Any exception while starting ends the run here, so the guard is released.
            RunGuard.release();
            DebugLog.logExceptionWithMessage("startVideoCaching() :: ", e);
        }
    }

    public static void registerUser(Context context, SdkConfig config, DownloadListener callback) {
        // The query string comes from the config through UserInfoStore, and the server response is
        // handed to the given callback.
        String queryParams = UserInfoStore.getInstance().buildQueryString(config);
        new com.app.pokktsdk.task.UserInfoTask(context, config, callback).execute("https://vdo.videoads.example/index.php/api/userInfo/register", queryParams);
    }

    public static boolean hasCachedCampaign() {
        return null != currentCampaign;
    }

    public static void checkVideoCached(Context context, SdkConfig config) {
        DebugLog.logError("Inside isVideoCached ");
        // Nothing happens when no campaign is set.
        if (null != currentCampaign) {
            try {
                // resolving the local video path for the campaign url to get the file name
                String videoPath = FileHelper.prepareFile(context, currentCampaign.getVideoUrl().trim(), FileHelper.videoFileName(config.getAppId()), false);
                DebugLog.logError("Inside isVideoCached: video path: " + videoPath);
                String videoFileName = videoPath.substring(videoPath.lastIndexOf("/") + 1).trim();
                if (FileHelper.listFiles(context, FileHelper.videoFileName(config.getAppId())).contains(videoFileName)) {
                    // allowing playing content only when video is cached in local storage
                    RunGuard.isActive = true;
                    DebugLog.logError("Inside isVideoCached:  video is cached : ");
                    if (DebugLog.isDebugEnabled()) {
                        Toast.makeText(context, "video is Cached ", Toast.LENGTH_SHORT).show();
                    }
                    DebugLog.logError("GetVideoListTask results :: Already downloaded");
                    // The campaign's vc is stored as the video vc and also passed to the delegate
                    // as the download result.
                    setVideoVc(context, currentCampaign.getVc());
                    // The delegate receives the campaign's vc as the download result even though
                    // nothing is downloaded.
                    if (DelegateLoader.getVideoDelegate(context) != null)
                        DelegateLoader.getVideoDelegate(context).onDownloadCompleted(currentCampaign.getVc());

                    RunGuard.release();
                    // Cleaning Cache
                    runInBackground(new CacheCleanupTask(context));
                } else {
                    // If the file is not present, it is downloaded, and CacheDownloadListener
                    // releases the guard when the download finishes.
                    downloadCampaign(context, config, currentCampaign);
                }
            } catch (SdkSetupException e) {
                // When the path cannot be prepared, the guard is released here.
                RunGuard.release();
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Method checks for any extra cached videos and deletes them accordingly
     */
    public static void deleteExtraCachedCampaigns(Context context) {
        DebugLog.logError("deleteExtraCachedCampaigns if any");
        // The parse runs outside the try, so a non-numeric setting throws out of this method.
        int videoCacheLimit = Integer.parseInt(ManagerProvider.getSdkSettings(context).getMaxCachedVideos());
        Cursor cur = null;
        DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
        DebugLog.logError("videoCacheLimit: " + videoCacheLimit);
        // A limit of zero or less turns eviction off.
        if (videoCacheLimit > 0) {
            try {
                dbAdapter.open();
                cur = dbAdapter.query("tbl_offer", 1, null, "use_date");
                // Rows come in use_date order. The loop deletes only while the count exceeds the
                // limit. With a limit of 3 and 5 rows, the first two rows are deleted. If the
                // first row is the current campaign, continue still runs moveToNext without
                // lowering the count, so rows two and three are deleted instead. With exactly 3
                // rows the block is entered but nothing is deleted.
                if ((cur != null) && (cur.getCount() >= videoCacheLimit)) {
                    // we have to delete extra caches
                    int count = cur.getCount();
                    DebugLog.logError("Cached offers count: " + count);
                    for (cur.moveToFirst(); count > videoCacheLimit; cur.moveToNext()) {
                        String offer_id = cur.getString(cur.getColumnIndex("offer_id"));
                        // making sure the current campaign is not deleted
                        if ((currentCampaign != null) && (currentCampaign.getOfferId().equalsIgnoreCase(offer_id))) {
                            DebugLog.logError("Exceeding caching limit but not deleting current campaign. Moving to next");
                            continue;
                        }
                        DebugLog.logError("Deleting offer : " + offer_id);
                        // deleteVideoOffer opens its own DatabaseAdapter, removes the offer's
                        // files and deletes its row.
                        deleteVideoOffer(context, offer_id);
                        count--;
                    }
                }
            } catch (Exception e) {
                DebugLog.logExceptionWithMessage("Inside deleteExtraCachedCampaigns() :: ", e);
            } finally {
                if (cur != null) {
                    cur.close();
                }
                dbAdapter.close();
            }
        }
    }

    public static void deleteVideoOffer(Context context, String offer_id) {
        DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
        Cursor cur = null;
        try {
            // if campaign is being deleted and current campaign is the one, 'currentCampaign' should be null
            if (isNotEmpty(offer_id)) {
                // When the offer being deleted is the current campaign, the campaign and the
                // active flag are cleared before any files are removed.
                if ((null != currentCampaign) && (currentCampaign.getOfferId().equalsIgnoreCase(offer_id))) {
                    currentCampaign = null;
                    RunGuard.isActive = false;
                }
                dbAdapter.open();
                cur = dbAdapter.query("tbl_offer", 1, "offer_id=?", new String[]{offer_id}, null, null, null);
                // Both stored files are deleted before the row. An offer with no row posts
                // NoOffersToast to the UI thread, which needs an Activity context; any other
                // context causes an exception that the catch below logs.
                if ((cur != null) && (cur.getCount() > 0)) {
                    cur.moveToFirst();
                    String videoFileName = cur.getString(cur.getColumnIndex("video_file_name"));
                    String imageFileName = cur.getString(cur.getColumnIndex("image_file_name"));
                    if (isNotEmpty(videoFileName)) {
                        FileHelper.deleteFiles(new File(videoFileName));
                        DebugLog.logError("Deleted file: " + videoFileName);
                    }
                    if (isNotEmpty(imageFileName)) {
                        FileHelper.deleteFiles(new File(imageFileName));
                        DebugLog.logError("Deleted file: " + imageFileName);
                    }
                    // The row count returned by delete is appended to the log message.
                    DebugLog.logError("Deleted offer with id:" + offer_id + dbAdapter.delete("tbl_offer", "offer_id=?", new String[]{offer_id}));
                } else {
                    ((Activity) context).runOnUiThread(new NoOffersToast(context));
                }
            }
        } catch (Exception e) {
            DebugLog.logExceptionWithMessage("Inside deleteVideoOffer() :: ", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
            dbAdapter.close();
        }
    }

    /**
     * Each call creates its own single-thread executor and shuts it down after submitting. The
     * task still finishes, but separate calls run in parallel with no ordering. An exception from
     * the task is held in the discarded Future, so it is not logged.
     */
    public static void runInBackground(final Runnable task) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(task);
        executor.shutdown();
    }

    public static void fetchAdvertisingId(final Context context) {
        // The advertising id lookup blocks, so it runs on a background thread.
        runInBackground(new AdvertisingIdTask(context));
    }
}
