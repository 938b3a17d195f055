/*
 * Flips the owner's sound state on click: when readyFlag is true all four mute icons show Mute,
 * the flag is cleared and volume drops to zero, and otherwise all four show UnMute, the flag is
 * set and volume returns to full.
 */
package alberen.sdk;

import android.view.View;

class MuteToggleListener implements View.OnClickListener {
	final DisplayAds owner;

	MuteToggleListener(DisplayAds parentView) {
		owner = parentView;
	}

	@Override
	public void onClick(View v) {
		if (owner.readyFlag) {
			owner.muteIconCenter.setImageDrawable(PngIcon.Mute.getDrawable(owner.appContext));
			owner.muteIconLeft.setImageDrawable(PngIcon.Mute.getDrawable(owner.appContext));
			owner.muteIconRight.setImageDrawable(PngIcon.Mute.getDrawable(owner.appContext));
			owner.muteIconBottom.setImageDrawable(PngIcon.Mute.getDrawable(owner.appContext));

			owner.readyFlag = false;
			// Acts on owner.mediaPlayer, not on the SdkSettings.mediaPlayer used by the playback
			// listeners.
			owner.mediaPlayer.setVolume(0, 0);
		} else {

			owner.muteIconCenter.setImageDrawable(PngIcon.UnMute.getDrawable(owner.appContext));
			owner.muteIconLeft.setImageDrawable(PngIcon.UnMute.getDrawable(owner.appContext));
			owner.muteIconRight.setImageDrawable(PngIcon.UnMute.getDrawable(owner.appContext));
			owner.muteIconBottom.setImageDrawable(PngIcon.UnMute.getDrawable(owner.appContext));

			owner.readyFlag = true;
			owner.mediaPlayer.setVolume(1, 1);
		}
	}
}
