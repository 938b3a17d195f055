/*
 * Timer task that ends a video ad once playback stops. When the VideoView is not playing and the
 * YouTube player is not prepared, it marks the ad not playing and completed. Unless a skip was
 * requested, it then closes the ad with code 12, turns off SdkSettings.adsAllowed and finishes
 * DisplayAds.
 */
package alberen.sdk;

import java.util.TimerTask;

class PlaybackCheckTask extends TimerTask {
    final DisplayAds.YoutubeLoader host;

    PlaybackCheckTask(DisplayAds.YoutubeLoader host) {
        this.host = host;
    }

    public void run() {
        LogUtil.logWarn(DisplayAds.logTag, "Start TimerTask Thread");
        if (!(this.host.displayAds.videoView.isPlaying() || this.host.displayAds.youtubePrepared)) {
            this.host.displayAds.playingFlag = false;
            this.host.displayAds.completedFlag = true;
            // With skipRequested set, only the two flags change.
            if (!this.host.displayAds.skipRequested) {
                this.host.displayAds.closeAd(12);
                SdkSettings.adsAllowed = false;
                this.host.displayAds.finish();
            }
        }
        LogUtil.logWarn(DisplayAds.logTag, "End TimerTask Thread");
    }
}
