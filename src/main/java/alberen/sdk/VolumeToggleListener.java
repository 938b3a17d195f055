/*
 * Flips the ad between muted and full volume on each click, reading DisplayAds.readyFlag as sound
 * on. A true flag sets all four icons to Mute, clears the flag and sets the volume to 0. A false
 * flag sets them to UnMute, sets the flag and restores volume 1.0 on both channels.
 */
package alberen.sdk;

import android.view.View;

class VolumeToggleListener implements View.OnClickListener {
    final DisplayAds ads;

    VolumeToggleListener(DisplayAds ads) {
        this.ads = ads;
    }

    public void onClick(View v) {
        // All four icon views and mediaPlayer must exist on the ads instance before the first
        // click.
        if (ads.readyFlag) {
            ads.muteIconCenter.setImageDrawable(PngIcon.Mute.getDrawable(ads.appContext));
            ads.muteIconLeft.setImageDrawable(PngIcon.Mute.getDrawable(ads.appContext));
            ads.muteIconRight.setImageDrawable(PngIcon.Mute.getDrawable(ads.appContext));
            ads.muteIconBottom.setImageDrawable(PngIcon.Mute.getDrawable(ads.appContext));
            ads.readyFlag = false;
            ads.mediaPlayer.setVolume(0.0f, 0.0f);
            return;
        }
        ads.muteIconCenter.setImageDrawable(PngIcon.UnMute.getDrawable(ads.appContext));
        ads.muteIconLeft.setImageDrawable(PngIcon.UnMute.getDrawable(ads.appContext));
        ads.muteIconRight.setImageDrawable(PngIcon.UnMute.getDrawable(ads.appContext));
        ads.muteIconBottom.setImageDrawable(PngIcon.UnMute.getDrawable(ads.appContext));
        ads.readyFlag = true;
        ads.mediaPlayer.setVolume(1.0f, 1.0f);
    }
}
