/*
 * Handles No in the skip dialog by resuming the paused video and its timer through the activity.
 */
package com.app.pokktsdk;

import android.content.DialogInterface;

import com.app.pokktsdk.util.DebugLog;

class SkipRejectListener implements DialogInterface.OnClickListener {
    final SkipClickListener parent;

    SkipRejectListener(SkipClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        DebugLog.logError("video skip rejected! resuming video...");
        parent.activity.resumePlayback();
    }

}
