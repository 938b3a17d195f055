/*
 * Thread that, after a configuration change, compares the video's size with the screen's along the
 * current orientation (width in portrait, height in landscape) and resets the logo and
 * close-button margins on the layout params held by DisplayAds. Any exception is caught and
 * dropped.
 */
package alberen.sdk;

import android.content.res.Configuration;
import android.widget.VideoView;

class ConfigChangeTask extends Thread {
final DisplayAds ads;

ConfigChangeTask(DisplayAds ads) {
  this.ads = ads;
}

public void run() {
	
	LogUtil.logWarn(DisplayAds.logTag, "Start onConfigurationChanged Thread");

	long now = System.currentTimeMillis();

	try {

	// In embedded mode the pendingSize and dismissCount stored earlier are reused unchanged.
	if (ads.embeddedMode == false) {
		if (ads.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ads.pendingSize = ((VideoView) ads.adView).getWidth();

			ads.dismissCount = ads.display.getWidth();
		} else {
			ads.pendingSize = ((VideoView) ads.adView).getHeight();

			ads.dismissCount = ads.display.getHeight();
		}

	}

	// enough free space beside the video: no extra margins needed
	if (ads.dismissCount - ads.pendingSize > (ads.screenSize / 20) * 3) {

		// Example: screenSize 800 sets the threshold to (800/20)*3 = 120; a 700-px video on an
		// 800-px screen leaves 100, so the else branch applies top margins 20 and a close-button
		// margin of 25.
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

	}

	LogUtil.logWarn(DisplayAds.logTag, "End onConfigurationChanged Thread");

}
}
