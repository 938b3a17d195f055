package com.nordedex.viratcricket;

/**
 * Posted with a 7000 ms delay to send the timeout broadcast.
 */
class TimeoutRunnable implements Runnable {

    final com.nordedex.viratcricket.LoadingScreen screen;

    TimeoutRunnable( com.nordedex.viratcricket.LoadingScreen activity) {
        this.screen = activity;
    }

    @Override
    public void run() {

        screen.notifyOnTimeOut();
    }
}
