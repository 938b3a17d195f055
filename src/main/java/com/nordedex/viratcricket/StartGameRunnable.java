/*
 * Ends the loading flow after its 2-second delay by starting AppActivity and closing
 * LoadingScreen.
 */
package com.nordedex.viratcricket;

import android.content.Intent;

class StartGameRunnable implements Runnable {
    final LoadingScreen screen;

    StartGameRunnable(LoadingScreen activity) {
        this.screen = activity;
    }
    @Override
    public void run() {

        Intent intent = new Intent(LoadingScreen.activity, AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP removes any activities above an existing AppActivity in the task; finishing
        // the screen below keeps Back from returning to the loading screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        screen.startActivity(intent);
        screen.finish();


    }
}
