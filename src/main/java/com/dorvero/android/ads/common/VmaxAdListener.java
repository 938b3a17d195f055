package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

/**
 * Callbacks of a VmaxAdView, on the main thread.
 */
public interface VmaxAdListener {

	/** The user tapped the ad. */
	void didInteractWithAd(VmaxAdView adView);

	/** The shown ad finished loading its markup. */
	void adViewDidLoadAd(VmaxAdView adView);

	/** The ad is about to cover the screen. */
	void willPresentOverlay(VmaxAdView adView);

	/** The shown ad is gone (closed, back key, tap-through, or it could not be shown). */
	void willDismissOverlay(VmaxAdView adView);

	/** An ad is cached and can be shown. */
	void adViewDidCacheAd(VmaxAdView adView);

	/** showAd found no ad to show. */
	VmaxAdView didFailedToLoadAd(String placementId);

	/** The ad request failed or came back empty (no fill). */
	VmaxAdView didFailedToCacheAd(String placementId);

	/** A tap on the ad opens another app (the browser). */
	void willLeaveApp(VmaxAdView adView);
}
