/*
 * Removes cached campaigns whose age exceeds their allowed number of days, working from the offer
 * table in the local database. Each row's use date, held as epoch milliseconds, is compared with
 * the current time, and expired rows go by offer id to CampaignCache.deleteVideoOffer. When the
 * query yields no rows, every file in the app's video and image folders and their part folders is
 * deleted instead. An exception gives a failure response; otherwise the task reports success
 * whether or not anything was removed.
 */
package com.app.pokktsdk.task;

import android.content.Context;
import android.database.Cursor;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.constant.TaskResult;
import com.app.pokktsdk.data.TaskResponse;
import com.app.pokktsdk.downloads.DownloadListener;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DatabaseAdapter;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.FileHelper;

import java.io.File;
import java.util.List;

/**
 * Asynchronous background task removes expired campaigns.
 */
public class RemoveExpiredTask extends BaseAsyncTask<Void> {


    public RemoveExpiredTask(Context context, SdkConfig config, DownloadListener callback) {
        super(context, config, callback);
    }

    /**
     * Removes expired campaigns task declaration and implementation.
     * @param voids Void params
     * @return TaskResponse
     */
    @Override
    protected TaskResponse runInBackground(Void... voids) {
        TaskResponse taskResponse;

        Cursor cursor = null;
        // A new adapter is made for each run; it is opened in the try block and closed in finally.
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);

        try {
            databaseAdapter.open();
            cursor = databaseAdapter.query("tbl_offer", 1, null,null);
            // A null cursor is handled like an empty table and leads to the file wipe in the else
            // branch.
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do {
                    String used_date = cursor.getString(cursor.getColumnIndex("use_date"));
                    DebugLog.logError("Used date: "+used_date);
                    String expiry_date = cursor.getString(cursor.getColumnIndex("expiry_days"));
                    // use_date is read as a string and parsed as epoch milliseconds; a value that
                    // does not parse throws, which stops the remaining rows and reports failure.
                    long d = System.currentTimeMillis() - Long.parseLong(used_date);
                    DebugLog.logError("Used date difference: "+d);
                    // Long division drops the fraction before the float conversion, so 1.9 days
                    // elapsed counts as 1.
                    float days = d / (1000 * 60 * 60 * 24);
                    DebugLog.logError("Used days: "+days);
                    // A row expires only when whole days strictly exceed the limit: with
                    // expiry_days "3" it takes 4 full days.
                    if (days > Float.parseFloat(expiry_date)) {
                        String offer_id = cursor.getString(cursor.getColumnIndex("offer_id"));
                        DebugLog.logError("Expired offer : deleting: "+offer_id);
                        CampaignCache.deleteVideoOffer(this.context, offer_id);
                    }
                }while(cursor.moveToNext());
            }else{
                DebugLog.logInfo("Offer Table Empty !");

                // These are the same per-app folder helpers that DownloadTask writes to for videos
                // and images; the notification image folders are not included in the wipe.
                String videoName = FileHelper.videoFileName(config.getAppId());
                String imageName = FileHelper.imageFileName(config.getAppId());
                String videoPartName = FileHelper.videoPartName(config.getAppId());
                String imagePartName = FileHelper.imagePartName(config.getAppId());
                List<String> videoFiles = FileHelper.listFiles(context, videoName);
                List<String> imageFiles = FileHelper.listFiles(context, imageName);
                List<String> videoPartFiles = FileHelper.listFiles(context, videoPartName);
                List<String> imagePartFiles = FileHelper.listFiles(context, imagePartName);

                if(!videoFiles.isEmpty()){
                    for(String fileName: videoFiles){
                        // Each listed name is joined to its folder's storage path with "/" and
                        // passed to FileHelper.deleteFiles.
                        File file = new File(FileHelper.getStoragePath(context, videoName)+"/"+fileName);
                        FileHelper.deleteFiles(file);
                    }
                }

                if(!imageFiles.isEmpty()){
                    for(String fileName: imageFiles){
                        File file = new File(FileHelper.getStoragePath(context, imageName)+"/"+fileName);
                        FileHelper.deleteFiles(file);
                    }
                }

                if(!videoPartFiles.isEmpty()){
                    for(String fileName: videoPartFiles){
                        File file = new File(FileHelper.getStoragePath(context, videoPartName)+"/"+fileName);
                        FileHelper.deleteFiles(file);
                    }
                }

                if(!imagePartFiles.isEmpty()){
                    for(String fileName: imagePartFiles){
                        File file = new File(FileHelper.getStoragePath(context, imagePartName)+"/"+fileName);
                        FileHelper.deleteFiles(file);
                    }
                }
            }


            // Success is reported even when no row had expired.
            taskResponse = new TaskResponse(TaskResult.TASK_RESULT_SUCCESS, new String[]{"Removed expired campaign if any"});
        } catch (Exception e) {
            DebugLog.logException(e);
            // Every exception reaches this branch, including parse errors from a single bad row.
            taskResponse = new TaskResponse(TaskResult.TASK_RESULT_FAILURE, new String[]{"Removing expired campaign failed : "});
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            // The adapter is closed even when the work above failed.
            databaseAdapter.close();
        }

        return taskResponse;
    }
}
