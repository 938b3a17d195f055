/*
 * Toggles the ad's sound on click, with DisplayAds.readyFlag as the sound-on state. When it is
 * true, all four icons switch to the Mute drawable, readyFlag becomes false and the media player
 * volume drops to 0 on both channels. Otherwise the icons show UnMute, readyFlag becomes true and
 * the volume returns to 1.0.
 */
package alberen.sdk;

import android.view.View;

class VolumeToggleClickListener implements View.OnClickListener {
    final DisplayAds ads;

    VolumeToggleClickListener(DisplayAds ads) {
        this.ads = ads;
    }

    public void onClick(View clickedView) {
        // The icons change before the volume, so mediaPlayer must be set by this point or
        // setVolume fails after the icons have already changed.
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
