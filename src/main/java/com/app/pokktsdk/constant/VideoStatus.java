/*
 * Playback states, each holding an int code from 0 to 4 that getCode returns.
 */
package com.app.pokktsdk.constant;

public enum VideoStatus {
    INCOMPLETE(0),
    COMPLETE(1),SKIPPED(2),PAUSED(3), PLAYING(4);

    private int code;

    VideoStatus(int code) {
        this.code = code;
    }

    public int getCode(){
        return code;
    }
}
