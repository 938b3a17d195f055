package alberen.sdk;

class RemoveViewsTask implements Runnable {
	final DisplayAds owner;

	RemoveViewsTask(DisplayAds ads) {
		owner = ads;
	}

	@Override
	public void run() {
		LogUtil.logWarn(DisplayAds.logTag, ("Start removeAllViews Thread"));
		System.currentTimeMillis();
		// Does nothing when containerView is null; otherwise it empties the ad's container (adView
		// itself may be a VideoView, which holds no child views) and asks for a redraw.
		if (owner.containerView != null) {
			owner.containerView.removeAllViews();
			owner.containerView.invalidate();

		}
		LogUtil.logWarn(DisplayAds.logTag, ("End removeAllViews Thread"));
	}
}
