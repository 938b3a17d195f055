/*
 * Handles three kinds of intent on one background worker, which IntentService feeds one intent at
 * a time, so the branches never overlap. A pull request fetches notifications from the server,
 * syncs them with the tbl_notification rows, and schedules each new or updated one, first making
 * sure its image is on disk. A scheduled intent loads one row by id, applies an hourly and daily
 * rate limit, and posts the system notification. That notification's tap returns here as a click
 * intent, which brings the host app forward and reports the click. Both shown and clicked events
 * go out through NotificationEventTask with the app id and key read from the SDK settings.
 */
package com.app.pokktsdk.notification;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.UserInfoStore;
import com.app.pokktsdk.constant.DownloadType;
import com.app.pokktsdk.constant.ErrorCode;
import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.data.DownloadTask;
import com.app.pokktsdk.data.OfferData;
import com.app.pokktsdk.data.VideoState;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.task.NotificationEventTask;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DatabaseAdapter;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.DeviceInfo;
import com.app.pokktsdk.util.FileHelper;
import com.app.pokktsdk.util.HttpHelper;
import com.app.pokktsdk.util.ManagerProvider;
import com.app.pokktsdk.util.Md5Hasher;
import com.app.pokktsdk.util.OfferStore;
import com.app.pokktsdk.util.ResponseParser;

import java.util.Calendar;
import java.util.List;

/*
 * Service which runs in background
 * to show notifications to the users.
 */
public class NotificationService extends IntentService {

    /**
     * IntentService uses this name for its worker thread.
     */
    public NotificationService() {
        super("AcmeNotificationService");
    }

    /**
     * Any action other than the three matched below, or a null intent or action, is ignored
     * without logging.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        DebugLog.logInfo("Service  Created");
        try {
            // This intent comes from the PendingIntent built in showNotification, which carries
            // the OfferData under the "NOTIFICATION" extra.
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.app.pokktsdk.CLICKED_NOTIFICATION")) {
                DebugLog.logInfo("Notification Clicked !");
                ApplicationInfo applicationInfo = getApplicationInfo();
                String packageName=applicationInfo.packageName;
                Intent launchIntent =getPackageManager().getLaunchIntentForPackage(packageName);
                boolean appOpenFlag=false;
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                // Looks for the running process whose package list holds this app's package. If
                // that process is not in the foreground, the launch activity is started; if it is,
                // the app is already visible and nothing is started.
                for (RunningAppProcessInfo appProcess : processes) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equalsIgnoreCase(applicationInfo.packageName)) {
                            DebugLog.logInfo("appProcess.importance " + appProcess.importance);
                            if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                //create APP intent and start Activity
                                if (launchIntent != null) {
                                    startActivity(launchIntent);
                                    appOpenFlag=true;
                                } else {
                                    DebugLog.logError("Main Application Intent not found !");
                                    appOpenFlag=true;
                                }
                            } else {
                                DebugLog.logInfo("Application is running the foreground UI");
                                appOpenFlag=true;
                            }
                            // A match sets appOpenFlag in every branch, so this break and the one
                            // below end both loops at the first matching process.
                            break;
                        }
                    }
                    if(appOpenFlag){
                        break;
                    }
                }
                // No running process listed the package, so the app is opened from its launch
                // intent.
                if(!appOpenFlag){
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    } else {
                        DebugLog.logError("Main Application Intent not found !");
                    }
                }
                // A null extra skips the click event, but the app has already been opened above.
                OfferData offerData = (OfferData) intent.getSerializableExtra("NOTIFICATION");
                if (offerData != null) {
                    //update Analytics:
                    VideoState videoState = new VideoState();
                    // The uuid goes out as the track id, as in showNotification.
                    videoState.setLastEvent(VideoEvent.NOTIFICATION_CLICKED);
                    videoState.setNotificationId(offerData.getNotificationId());
                    videoState.setTrackId(offerData.getUuid());
                    videoState.setTimestamp(offerData.getTimestamp());
                    // The config is built fresh from the SDK settings on each event, as it is in
                    // the pull and show paths.
                    SdkConfig config = new SdkConfig();
                    config.setAppId(ManagerProvider.getSdkSettings(this).getApplicationId());
                    config.setAppKey(ManagerProvider.getSdkSettings(this).getSecurityKey());
                    new NotificationEventTask(this, config, null).execute(videoState);
                } else {
                    DebugLog.logError("Could not find the acme notification !");
                }
            } else if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.app.pokktsdk.PULL_NOTIFICATION")) {
                // SdkException and SdkSetupException are caught here and only logged, so a failed
                // pull leaves stored and scheduled notifications as they were.
                try {
                    if (!CampaignCache.isNotEmpty(ManagerProvider.getSdkSettings(this).getApplicationId())) {
                        throw new SdkException("Invalid Application");
                    }
                    NotificationScheduler notificationScheduler = new NotificationScheduler(this);
                    /*schedule notification if not already scheduled,
                     if notification already scheduled, check update time
                     if TS > Difference then remove / update notification and schedule notification*/
                    SdkConfig config = new SdkConfig();
                    config.setAppId(ManagerProvider.getSdkSettings(this).getApplicationId());
                    config.setAppKey(ManagerProvider.getSdkSettings(this).getSecurityKey());
                    // buildQueryString wraps any failure in SdkSetupException, which ends this
                    // branch before any request is sent.
                    String requestParameters = buildQueryString(this, config);
                    String URL = "https://www.acme.example/acmemoney2/notification/getNotifications?" + requestParameters;
                    DebugLog.logError("Notification get request url " + URL);
                    String response = HttpHelper.httpGet(URL);
                    // An empty response skips the sync, so stored rows and scheduled alarms stay
                    // untouched.
                    if (CampaignCache.isNotEmpty(response)) {
                        List<OfferData> notifications = ResponseParser.parseNotifications(response, this);
                        // The sync removes from this list every fetched notification whose stored
                        // copy is not older, so the loop below only schedules new or updated ones.
                        syncStoredNotifications(notifications);
                        for (OfferData offerData : notifications) {
                            ScheduleCallback callback = new ScheduleCallback(this, offerData, notificationScheduler);
                            if (CampaignCache.isNotEmpty(offerData.getImageUrl())) {
                                // The local path is derived from the trimmed URL in the directory
                                // named by nativeImageName for this app id.
                                String imageLocalPath = FileHelper.prepareFile(this, offerData.getImageUrl().trim(),
                                        FileHelper.nativeImageName(config.getAppId()), false);
                                List<String> files = FileHelper.listFiles(this, FileHelper.nativeImageName(config.getAppId()));
                                // Only the last path segment is compared with the directory
                                // listing; for example, a path ending in "/img/a.png" is checked
                                // as "a.png".
                                String file_name = imageLocalPath.substring(imageLocalPath.lastIndexOf("/") + 1);
                                if (files.contains(file_name.trim())) {
                                    // The image is already on disk, so the path is stored and the
                                    // notification scheduled at once.
                                    saveImagePath(this, offerData, imageLocalPath);
                                    notificationScheduler.scheduleNotification(offerData);
                                } else {
                                    DownloadTask downloadTask = new DownloadTask();
                                    downloadTask.setFileName(offerData.getImageUrl());
                                    downloadTask.setType(DownloadType.NOTIFICATION_IMAGE_DOWNLOAD);
                                    // When the file is missing, scheduling is left to the
                                    // callback, which was given the offer and the scheduler.
                                    new com.app.pokktsdk.task.DownloadTask(this, config, callback).execute(downloadTask);
                                }
                            } else {
                                notificationScheduler.scheduleNotification(offerData);
                            }
                        }
                    }
                } catch (SdkSetupException e) {
                    DebugLog.logException(e);
                } catch (SdkException e) {
                    DebugLog.logException(e);
                }
            } else if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.app.pokktsdk.SCHEDULE_NOTIFICATION")) {
                // A missing or empty id is logged and nothing is shown.
                String id = intent.getStringExtra("NOTIFICATION_ID");
                if (CampaignCache.isNotEmpty(id)) {
                    showNotification(id);
                } else {
                    DebugLog.logError("Notification id not found in scheduled notification");
                }
            }
        } catch (Exception e) {
            // Any other failure in a branch is logged here, so the service never throws out of
            // onHandleIntent.
            DebugLog.logException(e);
        }
    }

    /**
     * Sync the locally stored notifications with remotely fetched notifications.
     * Stored notifications missing from the fetched list are deleted and cancelled,
     * those updated remotely are cancelled, and the remaining fetched ones are stored.
     *
     * @param notifications contains the fetched notifications from remote server
     */
    private void syncStoredNotifications(List<OfferData> notifications) {
        // An empty fetched list returns at once, so stored notifications are never deleted on an
        // empty response.
        if (!notifications.isEmpty()) {
            DatabaseAdapter databaseAdapter = new DatabaseAdapter(this);
            Cursor cursor = null;
            try {
                databaseAdapter.open();
                NotificationScheduler notificationScheduler = new NotificationScheduler(this);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                cursor = databaseAdapter.query(
                        "tbl_notification",
                        2,
                        null,
                        null,
                        null,
                        null,
                        null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String offerId = cursor.getString(cursor.getColumnIndex("notification_id"));
                        String update_timeLocal = cursor.getString(cursor.getColumnIndex("update_time"));
                        // A stored id that is not an integer throws here and, through the catch
                        // below, skips the rest of the sync, including the saves.
                        int notificationId = Integer.parseInt(offerId);
                        boolean isFound = false;
                        for (OfferData notification : notifications) {
                            if (notification.getNotificationId().equalsIgnoreCase(offerId)) {
                                // The fetched update time is compared numerically with the
                                // stored update_time, and a larger remote value means the server
                                // copy is newer.
                                String update_timeRemote = notification.getUpdateTime();
                                // Example: stored "100" and remote "150" cancel the posted and the
                                // scheduled copies, and the fetched entry stays in the list to be
                                // saved and rescheduled; remote "100" removes it instead.
                                if (Long.parseLong(update_timeRemote) > Long.parseLong(update_timeLocal)) {
                                    notificationManager.cancel(notificationId);
                                    notificationScheduler.cancelNotification(offerId);
                                } else {
                                    // Removing during the for-each is followed right away by
                                    // break, so the iterator is never advanced after the change.
                                    notifications.remove(notification);
                                }
                                isFound = true;
                                break;
                            }
                        }
                        // A stored row that the server no longer returns has its row deleted, its
                        // alarm cancelled and any posted notification cleared.
                        if (!isFound) {
                            databaseAdapter.delete("tbl_notification", "notification_id=?", new String[]{offerId});
                            notificationScheduler.cancelNotification(offerId);
                            notificationManager.cancel(notificationId);
                        }
                    } while (cursor.moveToNext());
                }
                // Only fetched entries that are new or newer than their stored copy are left in
                // the list at this point.
                for (OfferData notification : notifications) {
                    OfferStore.saveNotification(this, notification);
                }
            } catch (SdkSetupException e) {
                DebugLog.logError(e.getMessage());
            } catch (Exception e) {
                DebugLog.logException(e);
            } finally {
                // Runs on every path, including the early exceptions, so the cursor and database
                // are released once the sync ends.
                if (cursor != null) cursor.close();
                databaseAdapter.close();
            }
        }
    }

    /**
     * The path is matched to the row by notification id, so a notification with no stored row only
     * keeps it in memory.
     */
    final void saveImagePath(Context context, OfferData offerData, String imageLocalPath) {
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        try {
            // The path is set in memory first, so the notification scheduled next keeps it even
            // if the update fails.
            offerData.setImageLocalPath(imageLocalPath);
            databaseAdapter.open();
            databaseAdapter.update(
                    "tbl_notification",
                    new String[]{"image_local_path"},
                    new String[]{imageLocalPath},
                    "notification_id=?",
                    new String[]{offerData.getNotificationId()}
            );
        } catch (SQLException e) {
            // An SQLException also logs the database-open error message, though the update itself
            // may be the call that failed.
            DebugLog.logException(e);
            DebugLog.logError(ErrorCode.ERROR_DATABASE_OPEN.getMessage());
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            databaseAdapter.close();
        }
    }

    /**
     * Posts the stored notification with the given id, first checking the rate limit, then reports
     * it as shown. Nothing is posted or counted if no row matches.
     */
    @SuppressWarnings("deprecation")
    private void showNotification(String id) {
        DebugLog.logInfo("Show notification");
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(this);
        Cursor cursor = null;
        try {
            databaseAdapter.open();
            cursor = databaseAdapter.query(
                    "tbl_notification",
                    2,
                    "notification_id=?",
                    new String[]{id},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                // When the limit is hit the method returns and the finally block still closes the
                // cursor and the database.
                if (checkRateLimit()) {
                    return;
                }
                cursor.moveToFirst();
                OfferData offerData = new OfferData();
                // The schedule (repeat_by, frequency, dates, hour) is loaded for the monthly
                // reschedule.
                offerData.setHeader(cursor.getString(cursor.getColumnIndex("header")));
                offerData.setBody(cursor.getString(cursor.getColumnIndex("body")));
                offerData.setImageLocalPath(cursor.getString(cursor.getColumnIndex("image_local_path")));
                offerData.setNotificationId(cursor.getString(cursor.getColumnIndex("notification_id")));
                offerData.setHeader(cursor.getString(cursor.getColumnIndex("header")));
                offerData.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                offerData.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                offerData.setRepeatBy(cursor.getString(cursor.getColumnIndex("repeat_by")));
                offerData.setFrequency(cursor.getString(cursor.getColumnIndex("frequency")));
                offerData.setDates(cursor.getString(cursor.getColumnIndex("dates")));
                offerData.setHour(cursor.getString(cursor.getColumnIndex("hour")));
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                ApplicationInfo applicationInfo = getApplicationInfo();
                // The host app's own icon is the small icon; auto-cancel clears the notification
                // when tapped.
                NotificationCompat.Builder newMessageNotification = new NotificationCompat.Builder(this)
                        .setContentTitle(offerData.getHeader())
                        .setContentText(offerData.getBody())
                        .setSmallIcon(applicationInfo.icon)
                        .setAutoCancel(true);
                Bitmap bitmap = null;
                // A missing or unreadable image file gives a null bitmap, and the notification
                // then falls back to plain title and text.
                if (CampaignCache.isNotEmpty(offerData.getImageLocalPath())) {
                    bitmap = BitmapFactory.decodeFile(offerData.getImageLocalPath());
                }
                if (bitmap != null) {
                    newMessageNotification.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(offerData.getBody()).setBigContentTitle(offerData.getHeader()));
                }

                Intent serviceIntent = new Intent(this, NotificationService.class);
                serviceIntent.setAction("com.app.pokktsdk.CLICKED_NOTIFICATION");
                serviceIntent.putExtra("NOTIFICATION", offerData);
                int notificationId = Integer.parseInt(offerData.getNotificationId());
                // The notification id is the request code, so each notification keeps its own
                // PendingIntent; FLAG_CANCEL_CURRENT replaces an older one with the same id and
                // its extras.
                PendingIntent intent = PendingIntent.getService(this, (notificationId), serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                if (intent != null) {
                    newMessageNotification.setContentIntent(intent);
                } else {
                    DebugLog.logError("Service intent not found");
                }
                // Posting under the same integer id replaces an earlier notification with that id,
                // and it is the id the sync cancels by.
                notificationManager.notify(notificationId, newMessageNotification.build());

                // re-schedule the notification for next month again
                if ("monthly".equalsIgnoreCase(offerData.getRepeatBy())) {
                    // update the day
                    Calendar calendar = Calendar.getInstance();
                    // The current day of the month, such as "17", is passed as the day for the
                    // next monthly run.
                    String aMonthDay = calendar.get(Calendar.DAY_OF_MONTH) + "";
                    new NotificationScheduler(this).scheduleMonthlyDay(offerData, aMonthDay);
                }

                ////////////////////Notification Analytics Handling///////////////////////////
                SdkConfig config = new SdkConfig();
                config.setAppId(ManagerProvider.getSdkSettings(this).getApplicationId());
                config.setAppKey(ManagerProvider.getSdkSettings(this).getSecurityKey());
                //update Analytics:
                VideoState videoState = new VideoState();
                videoState.setLastEvent(VideoEvent.NOTIFICATION_SHOWN);
                videoState.setNotificationId(offerData.getNotificationId());
                videoState.setTrackId(offerData.getUuid());
                videoState.setTimestamp(offerData.getTimestamp());
                // The shown event carries the uuid as the track id and the stored timestamp, like
                // the click event.
                new NotificationEventTask(this, config, null).execute(videoState);
            } else {
                DebugLog.logError("Notification not found");
            }
        } catch (SQLException e) {
            DebugLog.logError(ErrorCode.ERROR_DATABASE_OPEN.getMessage());
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseAdapter.close();
        }
    }

    /**
     * Returns true when the notification must be skipped. Each call updates the hour and day
     * counters kept in the SDK settings.
     */
    private boolean checkRateLimit() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int last_day = ManagerProvider.getSdkSettings(this).getLastDay();
        int dailyCount = ManagerProvider.getSdkSettings(this).getDailyCount();
        int last_hour = ManagerProvider.getSdkSettings(this).getLastHour();
        int hourlycount = ManagerProvider.getSdkSettings(this).getHourlyCount();
        boolean resultFlag = false;
        // A new hour resets the count to 0, so the first call in an hour counts as 0; calls while
        // that hour lasts add one each.
        if (hour == last_hour) {
            ManagerProvider.getSdkSettings(this).setHourlyCount((hourlycount + 1));
        } else {
            ManagerProvider.getSdkSettings(this).setLastHour(hour);
            ManagerProvider.getSdkSettings(this).setHourlyCount(0);
        }
        // The count goes past 5 on the seventh call in one hour, so six pass. Blocked calls still
        // raise the hourly count and leave the daily count alone.
        if (ManagerProvider.getSdkSettings(this).getHourlyCount() > 5) {
            DebugLog.logError("Trying to schedule more than 5 notification in one hour");
            resultFlag = true;
        } else {
            // The daily count follows the same reset rule, keyed on the day of the month.
            if (day == last_day) {
                ManagerProvider.getSdkSettings(this).setDailyCount((dailyCount + 1));
            } else {
                ManagerProvider.getSdkSettings(this).setLastDay(day);
                ManagerProvider.getSdkSettings(this).setDailyCount(0);
            }
            // Counts 0 to 60 pass, so the 62nd call in a day that got past the hourly check is
            // blocked.
            if (ManagerProvider.getSdkSettings(this).getDailyCount() > 60) {
                DebugLog.logError("Trying to schedule more than 64 notification in one day");
                resultFlag = true;
            }
        }
        return resultFlag;
    }

    /**
     * Builds the common query parameters sent with the pull notification request.
     * */
    public String buildQueryString(final Context context, final SdkConfig config) throws SdkSetupException {
        try {
            // The one timestamp is used both in the token and as a query parameter, so the two
            // always match.
            String timestamp = Long.toString(DeviceInfo.getCurrentTimeMillis());
            String deviceId = DeviceInfo.getDeviceId(context);
            // A null or empty device id falls back to the Android id.
            if (deviceId == null || deviceId.length() == 0) {
                deviceId = DeviceInfo.getAndroidId(context);
            }
            // The token is the MD5 of device id, timestamp and app key joined in that order; for
            // example, ids "d1", "1700" and "k" hash "d11700k".
            String token = deviceId + timestamp + config.getAppKey();
            String md5Token = Md5Hasher.md5(token);
            DebugLog.logInfo("md5_token id " + md5Token);

            StringBuilder result = new StringBuilder();
            // Only the first parameter lacks a leading "&"; each value goes through
            // HttpHelper.appendEncoded.
            HttpHelper.appendEncoded(result, "app_id=", config.getAppId());
            HttpHelper.appendEncoded(result, "&os_id=", deviceId);
            HttpHelper.appendEncoded(result, "&token=", md5Token);
            HttpHelper.appendEncoded(result, "&timestamp=", timestamp);

            // User info is loaded before its query string is built, and that string and the
            // session parameters are appended as returned, with no separator added here.
            UserInfoStore.getInstance().loadUserInfo(context, config, false);
            result.append(UserInfoStore.getInstance().buildQueryString(config));

            result.append(SessionManager.buildQueryParams());
            return result.toString();
        } catch (final Exception e) {
            DebugLog.logException(e);
            throw new SdkSetupException("Invalid data in Pull Notification Request !");
        }
    }

}
