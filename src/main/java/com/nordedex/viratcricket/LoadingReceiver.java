/*
 * Moves LoadingScreen on to its second screen when the first notify_loadingscreen broadcast of a
 * launch arrives, whether that is the timeout or the config result.
 */
package com.nordedex.viratcricket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoadingReceiver extends BroadcastReceiver {
    final LoadingScreen screen;

    LoadingReceiver(LoadingScreen activity) {
        this.screen = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        // Both the config result and the 7-second timeout land here, so this flag lets only the
        // first one count; whichever comes second finds it true and does nothing.
        if(!PrefsHelper.getBoolean(LoadingScreen.activity,"isAppActivityStarted",false)) {

            PrefsHelper.putBoolean( LoadingScreen.activity,"isAppActivityStarted",true);
            screen.showNinegameScreen();
        }

    }
}
