/*
 * Logs the result of a Parse SaveCallback: done receives a null ParseException on success and logs
 * a debug line, otherwise it logs the exception as an error under the same tag. The context it
 * stores is not used here.
 */
package com.nordedex.viratcricket;

import android.content.Context;
import android.util.Log;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Receives the result of subscribing this installation to the broadcast push channel.
 */
class PushSubscribeCallback implements SaveCallback {
    final Context context;

    PushSubscribeCallback(Context context) {
        this.context = context;
    }

    @Override
    public void done(ParseException e) {
        if (e == null)
            Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
        else
            Log.e("com.parse.push", "failed to subscribe for push", e);
    }
}
