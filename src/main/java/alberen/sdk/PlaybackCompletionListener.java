/*
 * When playback ends, tracks "adcl", stops and releases the shared SdkSettings player (not the one
 * passed in), then has the owner shut down.
 */
package alberen.sdk;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final DisplayAds owner;

	PlaybackCompletionListener(DisplayAds adsView) {
		owner = adsView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		AdManager.trackEvent("adcl");
		SdkSettings.mediaPlayer.stop();
		SdkSettings.mediaPlayer.release();
		owner.shutdownRemaining();
	}
}
