/*
 * Keeps one static receiver for package-added broadcasts, registered on the application context so
 * that it outlives the activity. Each register call swaps in the latest activity's config, and
 * onReceive passes that config to the event task. A broadcast whose package name equals the stored
 * install target starts a VideoEventTask carrying a fresh state whose last event is the install
 * success.
 */
package com.app.pokktsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.data.VideoState;
import com.app.pokktsdk.task.VideoEventTask;
import com.app.pokktsdk.util.ManagerProvider;

/**
 * Watches for the app an offerwall link sent the user to install (the package RedirectWebViewClient
 * stores) and reports APP_INSTALLED_SUCCESS when it arrives. Registered once per process, from
 * ShowOfferwallActivity.onResume, on the application context.
 */
public class AppInstallBroadcastReceiver extends BroadcastReceiver {

    private static AppInstallBroadcastReceiver registered;
    private SdkConfig config;

    static void register(ShowOfferwallActivity activity) {
        // The null check keeps registration to once per process; registering a second receiver
        // would report each install twice.
        if (registered == null) {
            registered = new AppInstallBroadcastReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            activity.getApplicationContext().registerReceiver(registered, filter);
        }
        registered.config = activity.config;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With package-scheme data, the scheme-specific part is the bare package name, so
        // "package:a.b" gives "a.b".
        String installed = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        if (installed != null && installed.equals(ManagerProvider.getSdkSettings(context).getPackageInstall())) {
            VideoState state = new VideoState();
            state.setLastEvent(VideoEvent.APP_INSTALLED_SUCCESS);
            new VideoEventTask(context, config, null).execute(state);
        }
    }
}
