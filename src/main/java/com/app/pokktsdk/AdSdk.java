/*
 * Sets up the SDK and gives the app its entry points for caching and playing video campaigns.
 * initialize runs the permission, services and config checks, starts a session if none is active,
 * and then sets the static initialized flag that checkInitialized tests before fetchVideos and
 * playVideo do any work. After that it starts background cleanup of expired campaigns, records a
 * last-seen time, deletes leftover native image files, starts the pull alarm and fetches the
 * advertising id. RunGuard's static state decides whether fetchVideos starts caching, and isCached
 * reports the same state. Public methods catch and log every exception rather than throwing it to
 * the caller.
 */
package com.app.pokktsdk;

import android.content.Context;

import com.app.pokktsdk.constant.ErrorCode;
import com.app.pokktsdk.constant.IntegrationType;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.notification.NotificationScheduler;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.task.RemoveExpiredTask;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.FileHelper;
import com.app.pokktsdk.util.ManagerProvider;

import java.io.File;
import java.util.List;

/**
 * This class provides means to request and play ads campaigns
 */
public class AdSdk {

    /**
     * Process-wide flag, false until initialize gets past its three checks. It is never reset, so
     * one good initialize unlocks every later call.
     */
    private static boolean initialized = false;

    public AdSdk() {
    }

    /**
     * <p>
     * Initializes the SDK.
     * This has to be done before calling any other methods.
     * </p>
     *
     * @param context A context found in the device
     * @param config  which holds all the configurations of the SDK
     */
    public static void initialize(Context context, SdkConfig config) {
        DebugLog.logError("vidora is initialising...");
        try {
            CampaignCache.checkPermissions(context);
            CampaignCache.initGooglePlayServices(context);
            CampaignCache.validateConfig(context, config);

            // An active session is left as it is, so calling initialize twice does not start a
            // second session.
            if (!SessionManager.isActive()) {
                configure(context, config);
            }
            // Reached only if none of the three checks threw; a failed check jumps to the catch
            // and leaves the flag unchanged.
            initialized = true;

            // Cleanup runs in the background and initialize does not wait for it, so expired
            // campaigns may still exist when the caller's next call runs.
            CampaignCloseListener listener = new CampaignCloseListener(config, context);

            //No need to wait for this
            new RemoveExpiredTask(context, config, listener).execute();

            ManagerProvider.getSdkSettings(context).setLastSeen(System.currentTimeMillis());
            // Runs after initialized is set, so a failure here or in a later step is logged and
            // the SDK still counts as initialized.
            cleanCachedFiles(context, config);
            NotificationScheduler scheduler = new NotificationScheduler(context);
            scheduler.startPullAlarm();

            CampaignCache.fetchAdvertisingId(context);

        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Deletes every entry in the two native image folders named from the app id. It builds each
     * path as the storage path, then "/", then the listed name. The whole body is one try block,
     * so the first exception stops all remaining deletions and is only logged.
     */
    private static void cleanCachedFiles(Context context, SdkConfig config) {
        try {
            final String imageFolder = FileHelper.nativeImageName(config.getAppId());
            final String partFolder = FileHelper.nativeImagePartName(config.getAppId());
            List<String> imageFiles = FileHelper.listFiles(context, imageFolder);
            List<String> partFiles = FileHelper.listFiles(context, partFolder);

            if (!imageFiles.isEmpty()) {

                for (String currentFile : imageFiles) {

                    File media = new File(FileHelper.getStoragePath(context, imageFolder)
                            + "/" + currentFile);
                    FileHelper.deleteFiles(media);
                }
            }

            if (!partFiles.isEmpty()) {
                for (String currentFile : partFiles) {

                    File media = new File(FileHelper.getStoragePath(context, partFolder)
                            + "/" + currentFile);
                    FileHelper.deleteFiles(media);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * This method checks and throws exception if SDK is not initialized
     *
     * @throws SdkException
     * @return true when the SDK is initialized
     */
    public static boolean checkInitialized() throws SdkException {
        // The message comes from the error code. If this returns at all, the result is always
        // true.
        if (!initialized) {
            throw new SdkException(ErrorCode.ERROR_POKKT_UNINITIALIZED.getMessage());
        }
        return initialized;
    }

    /**
     * Enable logging , users have the option to enable/disable the logging.
     *
     * @param shouldLog Set this to true if you want to enable logging for SDK otherwise logging will be disabled.
     */
    public static void setLoggingEnabled(boolean shouldLog) {
        DebugLog.setDebugEnabled(shouldLog);
    }

    /**
     * Starts a session with the given configuration.
     *
     * @param context A context found in the device
     * @param config  which holds all the configurations of the SDK
     */
    public static void configure(Context context, SdkConfig config) {
        SessionManager.startSession(context, config);
    }

    /**
     * Reads the same RunGuard flag that fetchVideos checks first. True makes fetchVideos skip
     * caching.
     */
    public static boolean isCached() {
        return RunGuard.isActive;
    }

    public static void fetchVideos(Context context, SdkConfig config) {
        // An offerwall-only integration makes this whole method a no-op.
        if (config.getIntegrationType() != IntegrationType.INTEGRATION_TYPE_OFFERWALL_ONLY) {
            try {
                AdSdk.checkInitialized();
                // Three cases follow. If the flag is set, the video is treated as already cached.
                // If tryAcquire succeeds, caching starts. Otherwise another fetch is counted as
                // still running, and only a log line is written.
                if (!RunGuard.isActive) {
                    if (RunGuard.tryAcquire()) {
                        CampaignCache.startVideoCaching(context, config);
                    } else {
                        DebugLog.logError("SDK is in process of fetching video list !!");
                    }
                } else {
                    DebugLog.logInfo("Video is already cached !!");
                }
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }
        }
    }

    /**
     * Play video to earn reward
     *
     * @param context
     * @param config  which holds all the configurations of the SDK
     */
    public static void playVideo(Context context, SdkConfig config) {
        try {
            AdSdk.checkInitialized();

            CampaignCache.playVideo(context, config);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }


}
