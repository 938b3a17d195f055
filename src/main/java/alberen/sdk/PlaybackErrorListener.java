/*
 * Tracks "error" on any playback error; returning false makes MediaPlayer call the completion
 * listener next.
 */
package alberen.sdk;

import android.media.MediaPlayer;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	final DisplayAds owner;

	PlaybackErrorListener(DisplayAds adsView) {
		owner = adsView;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		AdManager.trackEvent("error");
		return false;
	}
}
