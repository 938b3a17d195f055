/*
 * Posted to the UI thread by deleteVideoOffer when no stored row matches the offer id. It shows a
 * toast only when debug logging is enabled.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.widget.Toast;

final class NoOffersToast implements Runnable {
    final Context context;

    NoOffersToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (DebugLog.isDebugEnabled()) {
            Toast.makeText(context, "No offers to delete !", Toast.LENGTH_LONG).show();
        }
    }
}
