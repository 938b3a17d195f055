/*
 * Thread that compares the video view with the current display along the orientation and sets the
 * logo and close-button margins on the layout params held by DisplayAds. It follows the same rules
 * as ConfigChangeTask, but fetches the display afresh and stores back only pendingSize. Exceptions
 * are logged with a line number.
 */
package alberen.sdk;

import android.content.res.Configuration;
import android.view.Display;
import android.widget.VideoView;

class ShowVideoTask extends Thread {
final DisplayAds ads;

ShowVideoTask(DisplayAds ads) {
  this.ads = ads;
}

public void run() {

	LogUtil.logWarn(DisplayAds.logTag, "Start showVideo Thread");

	try {
	Display display = ads.getWindowManager().getDefaultDisplay();
	int width;

	if (ads.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		// Without an adView, pendingSize keeps its earlier value.
		if (ads.adView != null) {
			ads.pendingSize = ((VideoView) ads.adView).getWidth();
		}

		width = display.getWidth();

	} else {
		if (ads.adView != null) {
			ads.pendingSize = ((VideoView) ads.adView).getHeight();
		}

		width = display.getHeight();

	}

	// enough free space beside the video: no extra margins needed
	if (width - ads.pendingSize > (ads.screenSize / 20) * 3) {

		// Example: screenSize 1000 gives a threshold of 150; a 1000-px display and a 900-px video
		// leave 100, so the else branch sets top margins of 25 and a close-button margin of 31.
		ads.logoTopLeftParams.setMargins(0, 0, 0, 0);
		ads.logoTopCenterParams.setMargins(0, 0, 0, 0);
		ads.logoTopRightParams.setMargins(0, 0, 0, 0);
		ads.closeButtonParams.setMargins(0, 0, 0, 0);

		if (SdkSettings.logoPosition.equalsIgnoreCase("bottomleft")
				|| SdkSettings.logoPosition
						.equalsIgnoreCase("bottomcenter")
				|| SdkSettings.logoPosition
						.equalsIgnoreCase("bottomright")) {
			ads.closeButtonParams.setMargins(0,
					ads.screenSize / 17, 10, 0);
		}

	} else {

		ads.logoTopLeftParams.setMargins(0, ads.screenSize / 40,
				0, 0);
		ads.logoTopCenterParams.setMargins(0, ads.screenSize / 40,
				0, 0);
		ads.logoTopRightParams.setMargins(0, ads.screenSize / 40, 0,
				0);
		ads.closeButtonParams.setMargins(0, ads.screenSize / 32, 10,
				0);

	}

	} catch (Exception ex) {
		LogUtil.logWithLevel("e", "e :" + ex, DisplayAds.logTag, Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	LogUtil.logWarn(DisplayAds.logTag, "End showVideo Thread");


}
}
