/*
 * Resumes playback whenever the skip dialog is dismissed. This listener is registered only on API
 * 17 and later.
 */
package com.app.pokktsdk;

import android.content.DialogInterface;

import com.app.pokktsdk.util.DebugLog;

class SkipDismissListener implements DialogInterface.OnDismissListener {
    final SkipClickListener parent;

    SkipDismissListener(SkipClickListener parent) {
        this.parent = parent;
    }

    public void onDismiss(DialogInterface dialog) {
        DebugLog.logError("video skip rejected! resuming video...");
        parent.activity.resumePlayback();
    }


}
