/*
 * Handler whose every message, whatever its content, triggers DisplayAds.monitorMediaPlayer.
 */
package alberen.sdk;

import android.os.Handler;
import android.os.Message;

class AdHandler extends Handler {
	final DisplayAds ads;

	AdHandler(DisplayAds ads) {
		this.ads = ads;
	}

	@Override
	public void handleMessage(Message message) {
		ads.monitorMediaPlayer();

	}

}
