/*
 * Splash activity that waits for remote config or a 7-second timeout, then shows a second layout
 * for 2 seconds before starting AppActivity. onCreate starts the config fetch and the timer, and
 * each ends as a notify_loadingscreen local broadcast to LoadingReceiver. The receiver calls
 * showNinegameScreen at most once per launch, guarded by the isAppActivityStarted preference. The
 * static activity field hands this instance to the receiver and to StartGameRunnable.
 */
package com.nordedex.viratcricket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.nordedex.viratcricket.ninegame.R;

public class LoadingScreen extends Activity  {

    /**
     * Set in onCreate and used as a Context by LoadingReceiver and StartGameRunnable; it stays
     * null if onCreate exits early at the relaunch check.
     */
    static Activity activity = null;
    private BroadcastReceiver loadingReceiver = new LoadingReceiver(this);


    @Override
    protected void onDestroy() {
        if(loadingReceiver!=null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loadingReceiver);
        
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher tap while the app already runs in a task creates an extra copy that is not
        // the task root; it closes at once so the loading flow does not start twice.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        activity = this;
        // Cleared before the receiver is registered, so the first broadcast of this launch can
        // advance the screen even if an earlier run left the flag true.
        PrefsHelper.putBoolean( activity,"isAppActivityStarted",false);
        LocalBroadcastManager.getInstance(this).registerReceiver(loadingReceiver, new IntentFilter("notify_loadingscreen"));
        MyApplication.fetchRemoteConfig();
        Log.e("DEBUG", "LoadingScreen onCreate called...");

        setContentView(R.layout.loading_screen);
        Log.e("APP_FLOW", "LoadingScreen onCreate");
        // Fallback: if no config result arrives within 7000 ms, TimeoutRunnable sends the timeout
        // broadcast on the main thread.
        new Handler().postDelayed(new TimeoutRunnable(this),7000);

    }

    void notifyOnTimeOut()
    {
        Log.e("APP_FLOW","LoadingScreen notifyOnTimeOut");
        Intent intent = new Intent("notify_loadingscreen");
        Bundle bundle = new Bundle();
        bundle.putString("event","timeout");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void showNinegameScreen() {
        setContentView(R.layout.ninegame_screen);
        Log.e("APP_FLOW", "LoadingScreen onCreate");
        // Keeps the second layout up for 2000 ms before StartGameRunnable swaps to AppActivity.
        new Handler().postDelayed(new StartGameRunnable(this),2000);

    }
 }
