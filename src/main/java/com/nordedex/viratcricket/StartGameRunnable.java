package com.nordedex.viratcricket;

import android.content.Intent;

class StartGameRunnable implements Runnable {
    final com.nordedex.viratcricket.LoadingScreen screen;

    StartGameRunnable( com.nordedex.viratcricket.LoadingScreen activity) {
        this.screen = activity;
    }
    @Override
    public void run() {

        Intent intent = new Intent(LoadingScreen.activity,  com.nordedex.viratcricket.AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starts AppActivity, then finishes the loading screen so Back does not return to it.
        screen.startActivity(intent);
        screen.finish();


    }
}
