/*
 * Streams one remote file into a per-app part folder, then copies it to its final folder and
 * records it, reporting the outcome through the listener held by the base task. onPreExecute takes
 * a partial wake lock that runInBackground releases in its finally block, so the two rely on the
 * normal AsyncTask order. The download type picks both folders; for video it also drives the
 * shared RunGuard.isActive flag and the cached video reward. A failure or a cancellation deletes
 * the part file and yields a failure response whose message starts with "cache error:".
 */
package com.app.pokktsdk.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import com.app.pokktsdk.RunGuard;
import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.constant.DownloadType;
import com.app.pokktsdk.constant.TaskResult;
import com.app.pokktsdk.data.TaskResponse;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.FileHelper;
import com.app.pokktsdk.util.OfferStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous background task download campaigns downloads from the server.
 */
public class DownloadTask extends BaseAsyncTask<com.app.pokktsdk.data.DownloadTask> {

    /**
     * Created and acquired in onPreExecute and released in runInBackground's finally block, so it
     * is non-null only once onPreExecute has run.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Holds a partial wake lock so the CPU keeps running while the download streams. The lock is
     * released in the finally block of runInBackground.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("Wakelock")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The tag is the class name. PARTIAL_WAKE_LOCK keeps the CPU running while the screen may
        // still turn off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
    }

    public DownloadTask(Context context, SdkConfig config, DownloadListener callback) {
        super(context, config, callback);
    }

    /**
     * Download task declaration and implementation.
     * @param downloadTask DownloadTask
     * @return TaskResponse
     */
    @Override
    protected TaskResponse runInBackground(com.app.pokktsdk.data.DownloadTask... downloadTask) {
        TaskResponse taskResponse = null;
        // The empty defaults let the code after the try block run even when the request fails
        // before any path is prepared.
        String destination = "", checksum = "";
        String folder = "", localPath = "";
        String pathToWrite = "";
        String partFolder = "";
        HttpURLConnection connection = null;
        // Receives getContentLength(), which is -1 when the server sends no length; progress is
        // then never published.
        int fileLength = 0;

        double start_time = 0, end_time = 0;
        InputStream input = null;
        OutputStream output = null;
        String result = null;

        // Only the first input is used, and any further inputs are ignored.
        com.app.pokktsdk.data.DownloadTask iDownloadTask = downloadTask[0];
        DownloadType downloadType = iDownloadTask.getType();

        // The type picks a final folder and a matching part folder, both keyed by the app id; a
        // type not listed here leaves both empty.
        switch (downloadType) {
            case VIDEO_DOWNLOAD:
                // RunGuard.isActive stays false until this video's copy succeeds.
                RunGuard.isActive = false;
                folder = FileHelper.videoFileName(this.config.getAppId());
                partFolder = FileHelper.videoPartName(this.config.getAppId());
                break;
            case IMAGE_DOWNLOAD:
                folder = FileHelper.imageFileName(this.config.getAppId());
                partFolder = FileHelper.imagePartName(this.config.getAppId());
                break;
            case NOTIFICATION_IMAGE_DOWNLOAD:
                folder = FileHelper.nativeImageName(this.config.getAppId());
                partFolder = FileHelper.nativeImagePartName(this.config.getAppId());
                break;
        }

        try {
            URL url = new URL(iDownloadTask.getFileName());
            connection = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 10 s for each read and 15 s to connect. A timeout
            // surfaces as an IOException, which the catch below turns into a failure message.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            // Set time point
            start_time = System.currentTimeMillis();
            DebugLog.logError("downloading startTime :: " + start_time);
            // Connect the existing connection
            connection.connect();

            // Expect the response code to be HTTP 200 ok otherwise fail.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                String errMsg = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                DebugLog.logError(errMsg);
                // Ends in the IOException branch below, so the failure reaches the listener.
                throw new IOException(errMsg);
            }

            fileLength = connection.getContentLength();

            // Initialize input stream for the response of the connection
            input = connection.getInputStream();

            // The final path and the part path come from the same source URL but sit in different
            // folders, so the final folder only ever receives the copy made after a complete read.
            destination = FileHelper.prepareFile(context, iDownloadTask.getFileName(), folder, true);

            checksum = iDownloadTask.getChecksum();

            localPath = FileHelper.prepareFile(context, iDownloadTask.getFileName(), partFolder, true);
            pathToWrite = localPath;
            // Clears a part file left by an earlier run; if the delete fails, the FileOutputStream
            // opened below still overwrites its contents.
            File file = new File(localPath);
            if (file.exists()) {
                if (!file.delete()) {
                    DebugLog.logError("With downloadType " + downloadType.getLabel() + " could not delete existing part file.");
                }
            }
            output = new FileOutputStream(localPath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;

            // Reads in 4096-byte chunks until end of stream, updating the count, progress and
            // output once per chunk.
            while ((count = input.read(data)) != -1) {
                // allow cancelling the task
                if (isCancelled()) {
                    // Setting result to a non-null value sends the task down the failure path
                    // after the loop, which deletes the part file.
                    input.close();
                    result = "Cancelled";
                    break;
                }

                total += count;

                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                {
                    // Long arithmetic truncates the percentage, e.g. 3000 of 8000 bytes gives
                    // 300000 / 8000 = 37. publishProgress hands the value to publishUpdate on the
                    // UI thread.
                    double percentDownloaded = (total * 100) / fileLength;
                    long finishedAt = System.currentTimeMillis();
                    publishProgress((int) ((total * 100) / fileLength));
                    DebugLog.logError("downloading progress :: " + (int) percentDownloaded + "% in " + finishedAt + " secs");
                }
                output.write(data, 0, count);
            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught ahead of IOException because it is a subclass. Each
            // branch only logs and sets a distinct message, and a non-null message marks failure.
            DebugLog.logException(e);
            result = "DownloadTask File not found !";
        } catch (IOException e) {
            DebugLog.logException(e);
            result = "DownloadTask IOException !";
        } catch (Exception e) {
            DebugLog.logException(e);
            result = "DownloadTask Exception !";
        } finally {
            // Closes the streams whether the loop finished, broke on cancel or threw; errors while
            // closing are ignored.
            try {
                if (output != null) {
                    output.close();
                }

                if (input != null) {
                    input.close();
                }

            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }

            // Releasing here means the lock ends with the download on success, cancellation and
            // error alike.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

        }

        end_time = System.currentTimeMillis();
        DebugLog.logError("downloading endTime :: " + end_time);
        end_time = Math.round((end_time - start_time));

        // Converts elapsed milliseconds to seconds rounded to three decimals: 12345 ms gives
        // 12.345, then 12345.0, then 12.345 again.
        double diff = end_time / 1000;
        diff = Math.round(diff * 1000);
        diff = diff / 1000;
        DebugLog.logError("downloading result :: " + result);

        // A non-null result means an exception or a cancellation happened during the download.
        if (result != null) {
            result = "cache error: " + result;

            // For video the flag is cleared once more, and the cached video offer at the task's
            // local path is removed.
            if (iDownloadTask.getType() == DownloadType.VIDEO_DOWNLOAD) {
                RunGuard.isActive = false;
                CampaignCache.deleteVideoOffer(this.context, iDownloadTask.getLocalPath());
            }

            boolean isDeleted = new File(pathToWrite).delete();
            if (!isDeleted) {
                DebugLog.logError("With downloadType " + downloadType.getLabel() + " could not delete downloaded part file for error.");
            }
            // The failure data is a one-element array holding the prefixed message, e.g. "cache
            // error: Cancelled".
            taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{result});

        } else {
            // On a clean read the part file is copied to the destination and then deleted,
            // whatever the copy's outcome.
            final File from = new File(pathToWrite);
            File to = new File(destination);
            boolean isCopied = FileHelper.copyFile(from, to);
            boolean isDeleted = new File(pathToWrite).delete();
            if (!isDeleted) {
                DebugLog.logError("With downloadType " + downloadType.getLabel() + " could not delete downloaded part file for error.");
            }
            if (isCopied) {
                // Only a fully copied video enables RunGuard and stores the current
                // campaign's reward.
                if (iDownloadTask.getType() == DownloadType.VIDEO_DOWNLOAD) {
                    RunGuard.isActive = true;
                    // The reward is stored only when a current campaign has been set in
                    // CampaignCache.
                    if (CampaignCache.currentCampaign != null) {
                        CampaignCache.setVideoVc(context, CampaignCache.currentCampaign.getVc());
                    }
                }

                if (iDownloadTask.getType() == DownloadType.NOTIFICATION_IMAGE_DOWNLOAD) {
                    // Notification images skip the offer store and return the destination path as
                    // the data, not the elapsed time.
                    return new TaskResponse(TaskResult.TASK_RESULT_SUCCESS, new String[]{destination});
                } else {
                    try {
                        // Other types are recorded with their checksum, URL and final path, and
                        // succeed with the elapsed seconds as text. If saving throws
                        // SdkSetupException the task fails with that message, while the copied
                        // file stays where it is.
                        OfferStore.saveOffer(this.context, iDownloadTask.getLocalPath(), checksum, iDownloadTask.getUrl(), destination, iDownloadTask.getType());
                        taskResponse = new TaskResponse(TaskResult.TASK_RESULT_SUCCESS, new String[]{Double.toString(diff)});
                    } catch (SdkSetupException e){
                        DebugLog.logException(e);
                        taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{e.getMessage()});
                    }
                }
            } else {
                // This failure is reached after a complete read when FileHelper.copyFile returns
                // false; the part file has already been deleted above.
                taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{"File Downloaded but copy failed!!"});
            }

        }
        return taskResponse;
    }
}
