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
		// Does nothing when adView is null; otherwise it empties the view and asks for a redraw.
		if (owner.adView != null) {
			owner.adView.removeAllViews();
			owner.adView.invalidate();

		}
		LogUtil.logWarn(DisplayAds.logTag, ("End removeAllViews Thread"));
	}
}
