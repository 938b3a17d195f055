/*
 * Fires LoadingScreen's timeout broadcast once the 7-second handler delay has passed.
 */
package com.nordedex.viratcricket;

class TimeoutRunnable implements Runnable {

    final LoadingScreen screen;

    TimeoutRunnable(LoadingScreen activity) {
        this.screen = activity;
    }

    @Override
    public void run() {

        screen.notifyOnTimeOut();
    }
}
