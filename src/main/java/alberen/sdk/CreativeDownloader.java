/*
 * Downloads the cached files of one ad type's creative. run reads the creative row and its
 * campaign status from AdDatabase, then calls resolveDownloadPath for each of three parts
 * (banner50, banner250 and the main banner) whose status is not yet 3. resolveDownloadPath either
 * accepts an existing file whose length matches the Content-Length stored in default
 * SharedPreferences, or issues an HTTP GET and hands the stream to streamToFile. Each finished
 * part gets status 3, and once all three read 3 the creative is marked complete. Failures go to
 * onBrokenDownload, which stores a retry time.
 */
package alberen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CreativeDownloader implements Runnable {
    static int downloadCounter = 0;
    public static boolean downloadInProgress = false;
    static ArrayList<String> pendingCreatives = new ArrayList();
    String adType = "";
    static boolean downloadActive = false;
    /**
     * Created from SdkSettings.context on the first download and reused by every later database
     * call of this instance.
     */
    AdDatabase database;
    boolean flagged = false;
    /**
     * Class name read from a stack frame at construction; simpleClassName keeps the text after the
     * last dot, so "a.b.Foo" gives "Foo", and a name with no dot is kept whole because lastIndexOf
     * returns -1.
     */
    String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
    /**
     * Stack-frame line number passed to logs and error reports; it holds whatever value was stored
     * last.
     */
    int lineNumber;
    String simpleClassName = this.fullClassName.substring(this.fullClassName.lastIndexOf(".") + 1);

    public CreativeDownloader(String adType) {
        this.adType = adType;
    }

    /**
     * Returns the absolute path of the app's internal files directory, or an empty string if
     * reading it throws, in which case callers build paths of the form "/name.ext".
     */
    public String getDirectoryPath() {
        LogUtil.logWarn(this.simpleClassName, "Start getDirectoryPath M");
        String path = "";
        try {
            path = path + SdkSettings.context.getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            this.lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            LogUtil.logWithLevel("e", "Exception   " + e, this.simpleClassName, this.lineNumber);
        }
        LogUtil.logWarn(this.simpleClassName, "END getDirectoryPath M");
        return path;
    }

    /**
     * Thread entry point; all of the work runs synchronously in downloadCreative for the ad type
     * given to the constructor.
     */
    public void run() {
        LogUtil.logWarn(this.simpleClassName, "Start run..function");
        downloadCreative(this.adType);
        LogUtil.logWarn(this.simpleClassName, "end run..function");
    }

    private void downloadCreative(String adType) {
        LogUtil.logWarn(this.simpleClassName, "Start myCreativeDownload M");
        String imageType = "";
        String cmpMainStatus = "";
        String creativeUrl = "";
        try {
            boolean check = false;
            if (this.database == null) {
                this.database = new AdDatabase(SdkSettings.context);
            }
            // Only the first row of this cursor is read.
            Cursor getdata = this.database.getCreativeForType(adType);
            String md5 = "";
            String zoneId = "";
            String imageContentType = "";
            String campain50 = "";
            String campain250 = "";
            // With no creative row, check stays false, so every resolveDownloadPath call below
            // does nothing, and md5 stays empty for the status lookup.
            if (getdata.getCount() > 0) {
                getdata.moveToFirst();
                creativeUrl = getdata.getString(getdata.getColumnIndex("Creative_url")).toString();
                md5 = getdata.getString(getdata.getColumnIndex("Md5")).toString();
                String imageadFrom = getdata.getString(getdata.getColumnIndex("image_ad_from")).toString();
                zoneId = getdata.getString(getdata.getColumnIndex("image_zoneId")).toString();
                imageContentType = getdata.getString(getdata.getColumnIndex("image_content_type")).toString();
                campain50 = getdata.getString(getdata.getColumnIndex("campain50")).toString();
                campain250 = getdata.getString(getdata.getColumnIndex("campain250")).toString();
                imageType = getdata.getString(getdata.getColumnIndex("image_type"));
                // A row whose image_ad_from is "1" is always fetched as mp4, whatever content type
                // it holds.
                if (imageadFrom.equalsIgnoreCase("1")) {
                    imageContentType = "mp4";
                }
                check = true;
                this.lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
                LogUtil.logWithLevel("d", "download creative zoneId" + zoneId, "acmeAdsdk", this.lineNumber);
            }
            String cmp50status = "";
            String cmp250status = "";
            String content_type50 = "";
            String content_type250 = "";
            getdata.close();
            getdata = this.database.getCampaignStatus(md5);
            if (getdata.getCount() > 0) {
                getdata.moveToFirst();
                cmp50status = getdata.getString(getdata.getColumnIndex("cmp50status")).toString();
                cmp250status = getdata.getString(getdata.getColumnIndex("cmp250status")).toString();
                cmpMainStatus = getdata.getString(getdata.getColumnIndex("cmpmainstatus")).toString();
                content_type50 = getdata.getString(getdata.getColumnIndex("content_type50")).toString();
                content_type250 = getdata.getString(getdata.getColumnIndex("content_type250")).toString();
                // A part URL shorter than 10 characters counts as absent: its status is set to 3
                // with an empty path so it never holds back completion. For example, an empty
                // campain50 has length 0 and marks banner50 done.
                if (campain50.length() < 10) {
                    this.database.updateBannerStatus("", md5, 3, "banner50");
                }
                if (campain250.length() < 10) {
                    this.database.updateBannerStatus("", md5, 3, "banner250");
                }
                // The length test keeps out the parts just marked above, because the status
                // strings were read before those updates.
                if (campain50.length() >= 10 && !cmp50status.equalsIgnoreCase("3")) {
                    resolveDownloadPath(adType, campain50, md5, zoneId, content_type50, check, "banner50", imageType);
                }
                if (campain250.length() >= 10 && !cmp250status.equalsIgnoreCase("3")) {
                    resolveDownloadPath(adType, campain250, md5, zoneId, content_type250, check, "banner250", imageType);
                }
                // The main banner goes last, so the all-parts check in streamToFile that follows
                // it can already see both banner statuses at 3.
                if (!cmpMainStatus.equalsIgnoreCase("3")) {
                    resolveDownloadPath(adType, creativeUrl, md5, zoneId, imageContentType, check, "mainBanner", imageType);
                    LogUtil.logStartup(SdkSettings.context, "Downloading Complete:: " + creativeUrl);
                }
            }
            getdata.close();
        } catch (Exception e) {
            if (adType.equalsIgnoreCase("web")) {
                AdManager.webCreativeReady = true;
            }
            if (adType.equalsIgnoreCase("video")) {
                AdManager.videoCreativeReady = true;
            }
        }
        LogUtil.logWarn(this.simpleClassName, "end myCreativeDownload M");
    }

    /**
     * Copies the HTTP body into the cached file, records the part as status 3, and marks the whole
     * creative complete once all three parts read 3.
     */
    private void streamToFile(String adType, String creativeUrl, String filePath, String md5, String zoneId, String imageContentType, String imageType, HttpURLConnection connection, FileOutputStream fout, String bannerTag, String type) throws IOException {
        LogUtil.logWarn(this.simpleClassName, "Start download M");
        // The "cs" event fires only for video with mp4 or audio with mp3; the shared eventMap is
        // cleared first, so adType is the only value sent with it.
        if ((type.equalsIgnoreCase("video") && imageContentType.equalsIgnoreCase("mp4")) || (type.equalsIgnoreCase("audio") && imageContentType.equalsIgnoreCase("mp3"))) {
            SdkSettings.eventMap.clear();
            SdkSettings.eventMap.put("adType", type);
            AdManager.trackEvent("cs");
        }
        try {
            InputStream in = connection.getInputStream();
            DataInputStream dataInput = new DataInputStream(in);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // Reads are at most 25000 bytes and pile up in bout. A 60000-byte body read as 25000,
            // 25000 and 10000 leaves a file of 25000, 50000 and then 60000 bytes after each pass.
            byte[] buf = new byte[25000];
            while (true) {
                int bytesRead = dataInput.read(buf, 0, 25000);
                if (bytesRead == -1) {
                    break;
                }
                bout.write(buf, 0, bytesRead);
                buf = new byte[25000];
                // Rewrite the whole buffered content so far into the cached file
                fout.close();
                // openFileOutput writes under getFilesDir() by hashed name and extension, which is
                // the same file the caller opened through filePath when getDirectoryPath
                // succeeded.
                fout = SdkSettings.context.openFileOutput(imageType + "." + imageContentType, Context.MODE_PRIVATE);
                fout.write(bout.toByteArray());
            }
            bout.flush();
            fout.flush();
            fout.close();
            if (bout != null) {
                bout.close();
            }
            // Status 3 is stored with the full path for the part named by bannerTag; an unknown
            // tag updates nothing.
            if (bannerTag.equalsIgnoreCase("banner50")) {
                this.database.updateBannerStatus(filePath, md5, 3, "banner50");
            }
            if (bannerTag.equalsIgnoreCase("banner250")) {
                this.database.updateBannerStatus(filePath, md5, 3, "banner250");
            }
            if (bannerTag.equalsIgnoreCase("mainBanner")) {
                this.database.updateBannerStatus(filePath, md5, 3, "mainBanner");
            }
            // Status is read again after the update, so a call that finishes last sees the parts
            // completed before it.
            Cursor getdata1 = this.database.getCampaignStatus(md5);
            if (getdata1.getCount() > 0) {
                getdata1.moveToFirst();
                String cmp50status = getdata1.getString(getdata1.getColumnIndex("cmp50status")).toString();
                String cmp250status = getdata1.getString(getdata1.getColumnIndex("cmp250status")).toString();
                String cmpMainStatus = getdata1.getString(getdata1.getColumnIndex("cmpmainstatus")).toString();
                if (cmp50status.equalsIgnoreCase("3") && cmp250status.equalsIgnoreCase("3")) {
                    if (cmpMainStatus.equalsIgnoreCase("3")) {
                        // The completion event "cc" uses the same media filter as "cs".
                        if ((type.equalsIgnoreCase("video") && imageContentType.equalsIgnoreCase("mp4")) || (type.equalsIgnoreCase("audio") && imageContentType.equalsIgnoreCase("mp3"))) {
                            SdkSettings.eventMap.clear();
                            SdkSettings.eventMap.put("adType", type);
                            AdManager.trackEvent("cc");
                        }
                        this.database.markCreativeComplete(md5);
                        this.database.updateCreativeStatus(filePath, md5, 3);
                        LogUtil.logStartup(SdkSettings.context, "Downloading Complete:: " + creativeUrl);
                    }
                }
            }
            getdata1.close();
            if (adType.equalsIgnoreCase("web")) {
                AdManager.webCreativeReady = true;
            }
            if (adType.equalsIgnoreCase("video")) {
                AdManager.videoCreativeReady = true;
            }
        } catch (Exception e) {
            onBrokenDownload(adType, md5, 1, creativeUrl, zoneId);
            fout.close();
        }
        // This check runs after success and after failure. It sums the files directory recursively
        // and only reports MemoryConsumptionHigh once the total reaches SdkSettings.maxCacheBytes,
        // which must parse as a long; nothing is deleted here.
        if (directorySize(SdkSettings.context.getFilesDir()) >= Long.parseLong(SdkSettings.maxCacheBytes)) {
            DisplayAds.reportError("MemoryConsumptionHigh", "DownloadCreative", creativeUrl, SdkSettings.publisherId, zoneId, "", this.simpleClassName, this.lineNumber);
        }
        LogUtil.logWarn(this.simpleClassName, "end download M");
    }

    /**
     * Works out the local file for one part, then either accepts the existing copy or downloads it
     * again.
     */
    private void resolveDownloadPath(String adType, String creativeUrl, String md5, String zoneId, String imageContentType, boolean check, String bannerTag, String type) {
        LogUtil.logWarn(this.simpleClassName, "Start pathDefination M");
        // Without a creative row or a connected network this does nothing: no status or ready flag
        // changes.
        if (check && SdkSettings.isNetworkConnected(SdkSettings.context)) {
            try {
                LogUtil.logStartup(SdkSettings.context, "Start Downloading of:: " + creativeUrl);
                String directoryPath = getDirectoryPath();
                // The file name is DeviceInfo.md5 of the text after the last '/', so a URL ending
                // in /clip.mp4 uses "clip.mp4"; a URL with no '/' uses the whole string.
                String imageType = DeviceInfo.md5(creativeUrl.substring(creativeUrl.lastIndexOf("/") + 1));
                String filePath = directoryPath + "/" + imageType;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkSettings.context);
                SharedPreferences.Editor editor = prefs.edit();
                // Preferences keyed by the hashed file name hold the Content-Length recorded when
                // the last download of that part began. The default is 0.
                int lastContentLength = prefs.getInt(imageType, 0);
                File file = new File(filePath + "." + imageContentType);
                long localContentLength = file.length();
                // A file whose size matches the recorded content length is already fully downloaded
                if (file.exists() && lastContentLength == localContentLength) {
                    // The recorded length is dropped once the file is accepted. The default 0 also
                    // matches an existing empty file.
                    editor.remove(imageType);
                    editor.commit();
                    if (bannerTag.equalsIgnoreCase("banner50")) {
                        this.database.updateBannerStatus(filePath + "." + imageContentType, md5, 3, "banner50");
                    } else if (bannerTag.equalsIgnoreCase("banner250")) {
                        this.database.updateBannerStatus(filePath + "." + imageContentType, md5, 3, "banner250");
                    } else {
                        this.database.markCreativeComplete(md5);
                        this.database.updateCreativeStatus(filePath + "." + imageContentType, md5, 3);
                    }
                    if (adType.equalsIgnoreCase("web")) {
                        AdManager.webCreativeReady = true;
                    }
                    if (adType.equalsIgnoreCase("video")) {
                        AdManager.videoCreativeReady = true;
                    }
                } else {
                    // The old recorded length is removed before the new request is made.
                    editor.remove(imageType);
                    editor.commit();
                    // Only spaces are escaped, each as %20.
                    HttpURLConnection connection = (HttpURLConnection) new URL(creativeUrl.replaceAll(" ", "%20")).openConnection();
                    connection.setRequestMethod("GET");
                    // getContentLength opens the connection and returns -1 when no length is sent;
                    // -1 never equals a file length, so such a file is fetched again on every
                    // call.
                    editor.putInt(imageType, connection.getContentLength());
                    editor.commit();
                    File outputFile = new File(filePath + "." + imageContentType);
                    // The file is opened, and so emptied, only once the response is 200.
                    if (connection.getResponseCode() == 200) {
                        // streamToFile closes the stream it receives, on success and on failure.
                        streamToFile(adType, creativeUrl, filePath + "." + imageContentType, md5, zoneId, imageContentType, imageType, connection, new FileOutputStream(outputFile), bannerTag, type);
                    } else {
                        // Any status other than 200 counts as a broken download.
                        onBrokenDownload(adType, md5, 1, creativeUrl, zoneId);
                    }
                    connection.disconnect();
                }
            } catch (Exception myException) {
                if (Boolean.parseBoolean(SdkSettings.debugLoggingFlag)) {
                    myException.printStackTrace();
                }
                onBrokenDownload(adType, md5, 1, creativeUrl, zoneId);
            }
        }
        LogUtil.logWarn(this.simpleClassName, "end pathDefination M");
    }

    /**
     * Stores the next retry time for md5, sets the ready flag and reports the broken download.
     */
    private void onBrokenDownload(String adType, String md5, int brokenDownload, String creativeUrl, String zoneId) {
        LogUtil.logWarn(this.simpleClassName, "Start brokenException M");
        Cursor getBroken = this.database.getBrokenEntry(md5);
        String[] splitarray = SdkSettings.retryBackoffSchedule.split(",");
        // moveToNext on a new cursor lands on the first row, so a broken-entry row for md5 must
        // exist before Counter can be read.
        getBroken.moveToNext();
        // The failure counter picks the next retry delay from the configured schedule
        int intvalue = Integer.parseInt(getBroken.getString(getBroken.getColumnIndex("Counter")));
        getBroken.close();
        int length = splitarray.length;
        // The counter wraps around the schedule: with "60000,300000,900000" and Counter 4, the
        // index is 4 % 3 = 1 and the delay is 300000 ms. Each entry must parse as a plain long, so
        // spaces after the commas would fail.
        long retryTime = Long.parseLong(splitarray[intvalue % length]);
        // The retry time is stored as a string of absolute epoch milliseconds.
        this.database.setRetryTime("" + (System.currentTimeMillis() + retryTime), md5);
        if (adType.equalsIgnoreCase("web")) {
            AdManager.webCreativeReady = true;
        }
        if (adType.equalsIgnoreCase("video")) {
            AdManager.videoCreativeReady = true;
        }
        // The report carries the last stored lineNumber, which this method does not refresh.
        DisplayAds.reportError("Broken Download", "DownloadCreative", creativeUrl, SdkSettings.publisherId, zoneId, "", this.simpleClassName, this.lineNumber);
        LogUtil.logWarn(this.simpleClassName, "end brokenException M");
    }

    /**
     * Adds up file lengths under dir, recursing into subdirectories.
     */
    private static long directorySize(File dir) {
        LogUtil.logWarn("DownloadProcessor", "Start dirSize M");
        try {
            if (dir.exists()) {
                long result = 0;
                File[] fileList = dir.listFiles();
                // listFiles returns null for an unreadable directory; the exception that follows
                // is caught and that directory counts as 0.
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        result += directorySize(fileList[i]);
                    } else {
                        result += fileList[i].length();
                    }
                }
                return result;
            }
        } catch (Exception e) {
        }
        // A missing directory or any exception gives 0.
        LogUtil.logWarn("DownloadProcessor", "end dirSize M");
        return 0;
    }
}
