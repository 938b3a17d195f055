/*
 * Tracks a "skip" event, marks the owner's banner visible and shows exactly one of its two close
 * buttons, picked by embedded mode and orientation.
 */
package alberen.sdk;

import android.content.res.Configuration;
import android.view.View;

class SkipThread extends Thread {
	final DisplayAds owner;

	SkipThread(DisplayAds adsView) {
		owner = adsView;

	}

	@Override
	public void run() {

		LogUtil.logWarn("DisplayAds", "Start skip Thread");
		owner.bannerVisible = true;
		AdManager.trackEvent("skip");
		// Embedded ads always use the bottom button; otherwise portrait shows the top one, and any
		// other orientation, including landscape or undefined, shows the bottom one.
		if (owner.embeddedMode) {

			owner.closeButtonTop.setVisibility(View.GONE);
			owner.closeButtonBottom.setVisibility(View.VISIBLE);

		} else {

			// The orientation is read from the current configuration and stored on the owner.
			owner.orientation = owner.getResources().getConfiguration().orientation;

			if (owner.orientation == Configuration.ORIENTATION_PORTRAIT) {

				owner.closeButtonTop.setVisibility(View.VISIBLE);
				owner.closeButtonBottom.setVisibility(View.GONE);

			} else {

				owner.closeButtonBottom.setVisibility(View.VISIBLE);
				owner.closeButtonTop.setVisibility(View.GONE);

			}
		}
		LogUtil.logWarn("DisplayAds", "End skip Thread");
	}
}
