/*
 * Runs on its own thread while owner.audioPlayingFlag stays true, reading the shared SdkSettings
 * player after each sleep. While it plays, a ProgressNotifier reports the impression, and the
 * played share is rounded into DisplayAds.progressPercent and passed to trackProgressAlt.
 */
package alberen.sdk;

// Polls the media player once a second and reports playback progress
class PlaybackProgressWatcher implements Runnable {
	final DisplayAds owner;
	boolean oneSecond = false;
	boolean impression = false;

	PlaybackProgressWatcher(DisplayAds adsView) {
		owner = adsView;

	}

	@Override
	public void run() {
		while (owner.audioPlayingFlag) {
			try {
				Thread.sleep(1000);
				if (SdkSettings.mediaPlayer.isPlaying()) {
					Double currentPos = Double.parseDouble(SdkSettings.mediaPlayer
							.getCurrentPosition() + "");

					if (!oneSecond && currentPos > owner.progressScale) {
						oneSecond = true;
					}

					// impression turns true only inside the started ProgressNotifier, not here.
					if (!impression) {
						new Thread(new ProgressNotifier(this)).start();
					}
					Double diff = Double.parseDouble(SdkSettings.mediaPlayer.getDuration() + "");
					diff = diff - SdkSettings.mediaPlayer.getCurrentPosition();
					// Played share is 100 minus the remaining share: duration 30000 and position
					// 7500 leave 22500, so 100 - 75 = 25.
					Double percent = 100.0 - (Double
							.valueOf(diff / Double.parseDouble(SdkSettings.mediaPlayer.getDuration() + "") * 100.0));
					DisplayAds.progressPercent = owner.roundPercent(percent);
					owner.trackProgressAlt(Double.valueOf(DisplayAds.progressPercent));
				}
			} catch (Exception e) {

			}
		}
	}
	
}
