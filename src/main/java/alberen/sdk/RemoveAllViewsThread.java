/*
 * Runnable that empties the DisplayAds container view and redraws it; when containerView is null
 * it only logs.
 */
package alberen.sdk;

class RemoveAllViewsThread implements Runnable {

	RemoveAllViewsThread(DisplayAds displayAds) {
		this.displayAds = displayAds;
	}

	@Override
	public void run() {
		LogUtil.logWarn(DisplayAds.logTag, "Start removeAllViews Thread");
		if (this.displayAds.containerView != null) {
			this.displayAds.containerView.removeAllViews();
			// invalidate asks for a redraw, so the removed children stop showing on screen.
			this.displayAds.containerView.invalidate();
		}
		LogUtil.logWarn(DisplayAds.logTag, "End removeAllViews Thread");
	}

	final DisplayAds displayAds;
}
