/*
 * Toggles the ad's sound on click, with readyFlag true meaning sound is on. A click then shows the
 * Mute image on all four icons, clears the flag and silences the owner's player; the other branch
 * shows UnMute on all four, sets the flag and restores volume.
 */
package alberen.sdk;

import android.view.View;

class MuteToggleAltListener implements View.OnClickListener {
	final DisplayAds owner;

	MuteToggleAltListener(DisplayAds parentView) {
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
			// Volume is scaled 0.0 to 1.0 per channel, so (0, 0) silences both channels and (1, 1)
			// is full volume.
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
