/*
 * Resumes playback when the skip dialog is cancelled, for example with the back button, and so
 * counts as a rejected skip.
 */
package com.app.pokktsdk;

import android.content.DialogInterface;

import com.app.pokktsdk.util.DebugLog;

class SkipCancelListener implements DialogInterface.OnCancelListener {
    final SkipClickListener parent;

    SkipCancelListener(SkipClickListener parent) {
        this.parent = parent;
    }

    public void onCancel(DialogInterface dialog) {
        DebugLog.logError("video skip rejected! resuming video...");
        parent.activity.resumePlayback();
    }

}
