package com.app.pokktsdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.app.pokktsdk.SdkConfig;
import com.app.pokktsdk.data.TaskResponse;
import com.app.pokktsdk.downloads.DownloadListener;

/**
 * Subclasses inherit this class.
 * This class implements delivery of the reported result 
 * based on the {@link com.app.pokktsdk.constant.TaskResult} of the response.
 */
public abstract class BaseAsyncTask<T> extends AsyncTask<T, Integer, TaskResponse> {

    protected Context context;
    protected SdkConfig config;
    protected DownloadListener callback;

    public BaseAsyncTask(Context context, SdkConfig config, DownloadListener callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    /**
     * Executed on separate task thread
     * @param inputs Task Parameters
     * @return TaskResponse
     */
    @Override
    protected TaskResponse doInBackground(T... inputs) {
        return runInBackground(inputs);
    }

    /**
     * Executed on the UI thread as soon as the task completes executing in the background
     * @param taskResponse TaskResponse
     */
    @Override
    protected void onPostExecute(TaskResponse taskResponse) {
        deliverResult(taskResponse);
    }

    /**
     * Executed on the UI thread after publishProgress(Integer...)
     * @param values Delivering progress values
     */
    @Override
    protected void onProgressUpdate(Integer values[]) {
        publishUpdate(values);
    }

    /**
     * Executed on the UI thread before the task gets executed in the background.
     */
    protected void onPreExecute() {
    }

    /**
    * Executed on separate task thread
    * Must be implemented in subclasses.
    */
    protected abstract TaskResponse runInBackground(T... inputs);

    /**
     * Deliver result to callback
     * @param taskResponse TaskResponse
     */
    protected final void deliverResult(TaskResponse taskResponse) {
        // Only the two results below reach the callback. A null callback, a null response or any
        // other result value delivers nothing, so subclasses that return null stay silent.
        if (callback != null && taskResponse != null) {
            switch (taskResponse.getResult()) {
                case TASK_RESULT_SUCCESS:
                    callback.onSuccess(context, config, taskResponse.getData());
                    break;
                case TASK_RESULT_FAILURE:
                    callback.onFailure(context, config, taskResponse.getData());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives progress values on the UI thread; does nothing by default.
     * @param values Publishing progress values
     */
    protected void publishUpdate(Integer values[]) {

    }
}
