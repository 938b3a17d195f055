/*
 * Enum singleton that builds one RequestQueue on the first getQueue, under the enum's lock, so
 * that concurrent first calls share a single queue.
 */
package com.dorvero.android.ads.network;

import android.content.Context;

import com.dorvero.android.ads.volley.RequestQueue;

/**
 * The SDK's one request queue.
 */
public enum RequestManager {
    INSTANCE;

    private RequestQueue queue;

    /** Gives the queue the app context that reply headers are stored under. */
    public void init(Context context) {
        // Only the application context is kept, so an activity is never held; each call overwrites
        // the previous value.
        getQueue().context = context.getApplicationContext();
    }

    public synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = new RequestQueue();
        }
        return queue;
    }
}
