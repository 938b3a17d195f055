/*
 * Runnable that polls once a second while DisplayAds.playingFlag is true, turning the playing
 * video's position and duration into a rounded percentage stored in DisplayAds.progressPercent and
 * passed to trackProgress. Until ProgressFinisher sets milestoneSent, each playing tick starts one
 * such thread.
 */
package alberen.sdk;

import android.widget.VideoView;

class VideoProgressTracker implements Runnable {
final DisplayAds ads;
private final VideoView videoView;
boolean reachedThreshold;
boolean milestoneSent;

VideoProgressTracker(DisplayAds ads, VideoView videoView) {
  this.ads = ads;
  this.videoView = videoView;
  this.reachedThreshold = false;
  this.milestoneSent = false;
}

public void run() {
	while (ads.playingFlag == true) {
		long now = System.currentTimeMillis();
		try {
			Thread.sleep(1000);

			if (videoView.isPlaying()) {
				String value = ((VideoView) ads.adView)
						.getCurrentPosition() + "";
				Double cur = Double.parseDouble(value);
				value = ((VideoView) ads.adView).getDuration()
						+ "";
				Double vDur = Double.parseDouble(value);

				if (reachedThreshold == false
						&& cur > ads.progressScale) {
					reachedThreshold = true;
				}
				if (milestoneSent == false) {
					Thread finishSession = new Thread(
							new ProgressFinisher(this));

					finishSession.start();
				}

				Double reminder = vDur - cur;

				// Example: position 15000 of 60000 leaves 45000, or 75 percent remaining, so
				// progress is 25.
				Double percent = (reminder / vDur) * 100;
				percent = 100 - percent;

				DisplayAds.progressPercent = ads.roundPercent(percent.doubleValue());



				ads.trackProgress(Double.valueOf(DisplayAds.progressPercent));
			}

		} catch (Exception ex) {
			// Any exception only records a line number, and polling goes on.
			DisplayAds.lineNumber = Thread.currentThread()
					.getStackTrace()[2].getLineNumber();

		}
	}
}
}
