/*
 * Fetches ad markup through AdRequester into a field, then on showAd builds a WebView and a close
 * button inside this FrameLayout and makes the layout the content of a full-screen dialog. The
 * caching flag and the markup field carry state from cacheAd to showAd. setAdListener must be
 * called first, because every callback goes to adListener with no null check.
 */
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.network.AdRequester;
import com.dorvero.android.ads.network.RequestManager;
import com.dorvero.android.ads.network.headers.ResponseHeaders;
import com.dorvero.android.ads.volley.Response;
import com.dorvero.android.ads.volley.VolleyError;

/**
 * An interstitial ad: cacheAd fetches the ad markup for the ad spot, showAd shows it full screen
 * with a close button. Every way out of a shown ad ends in willDismissOverlay.
 */
public class VmaxAdView extends FrameLayout {

	public static final int UX_INTERSTITIAL = 1;

	/** Base of relative links in the markup. */
	private static final String BASE_URL = "https://ads.example/";

	private final Activity activity;
	private final AdRequester adRequester = new AdRequester();
	private String adSpotId;
	private int uxType;
	private boolean refresh;
	private VmaxAdListener adListener;
	/**
	 * True from the request until either reply arrives, so a cacheAd made in between does nothing.
	 */
	private boolean caching;
	/**
	 * Filled by a non-empty reply and cleared once showAd hands it to the WebView.
	 */
	private String markup;
	/**
	 * Both this and webView are non-null only while an ad is on screen; the dismiss listener
	 * resets them.
	 */
	private Dialog dialog;
	private WebView webView;

	public VmaxAdView(Activity activity, String adSpotId, int uxType) {
		super(activity);
		this.activity = activity;
		this.adSpotId = adSpotId;
		this.uxType = uxType;
		// Gives the shared queue the application context before any request is sent.
		RequestManager.INSTANCE.init(activity);
	}

	public void setAdListener(VmaxAdListener adListener) {
		this.adListener = adListener;
	}

	public void setAdSpotId(String adSpotId) {
		this.adSpotId = adSpotId;
	}

	/** Only interstitials are shown. */
	public void setUxType(int uxType) {
		this.uxType = uxType;
	}

	/** Interstitials are never refreshed; kept for callers. */
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	/** Requests an ad unless one is on its way; an empty reply is no fill. */
	public void cacheAd() {
		if (caching) {
			return;
		}
		caching = true;
		// Apart from the spot id, only the activity's requested orientation and its current
		// configuration orientation are passed; the other optional arguments are null.
		adRequester.requestAd(activity, 10000, new Response.Listener<String>() {
			public void onResponse(String body) {
				// Cleared before the callback, so a listener that calls cacheAd from inside it
				// starts a new request.
				caching = false;
				if (TextUtils.isEmpty(body)) {
					adListener.didFailedToCacheAd(adSpotId);
				} else {
					markup = body;
					adListener.adViewDidCacheAd(VmaxAdView.this);
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				caching = false;
				adListener.didFailedToCacheAd(adSpotId);
			}
		}, adSpotId, null, null, null, activity.getRequestedOrientation(), true,
				null, null, null, null, null, activity.getResources().getConfiguration().orientation, null);
	}

	/** Shows the cached ad full screen; with none cached, reports it and dismisses at once. */
	public void showAd() {
		// A second showAd without a new cacheAd also lands here, because the markup is cleared
		// after each show.
		if (markup == null) {
			adListener.didFailedToLoadAd(adSpotId);
			adListener.willDismissOverlay(this);
			return;
		}
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				adListener.adViewDidLoadAd(VmaxAdView.this);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				click(url);
				// Returning true keeps the ad WebView from navigating, and every link goes to
				// click instead.
				return true;
			}
		});
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Button close = new Button(activity);
		close.setText("X");
		close.setTextColor(Color.WHITE);
		close.setBackgroundColor(0x80000000);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Goes through the dismiss listener, like every other way out.
				dialog.dismiss();
			}
		});
		addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// This view must have no parent at this point, so the dismiss listener detaches it again
		// to make the next show possible.
		dialog.setContentView(this);
		// Close button, back key and tap-through all dismiss the dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// webView and dialog are nulled afterwards, so onPause and onResume skip the
				// destroyed view.
				removeAllViews();
				((ViewGroup) getParent()).removeView(VmaxAdView.this);
				webView.destroy();
				webView = null;
				dialog = null;
				adListener.willDismissOverlay(VmaxAdView.this);
			}
		});
		webView.loadDataWithBaseURL(BASE_URL, markup, "text/html", "UTF-8", null);
		markup = null;
		// willPresentOverlay comes before the dialog shows; adViewDidLoadAd follows later, from
		// onPageFinished.
		adListener.willPresentOverlay(this);
		dialog.show();
	}

	/** A tap on a link: the click is tracked, the link opens in the browser and the ad closes. */
	private void click(String url) {
		adListener.didInteractWithAd(this);
		// The tapped URL itself is sent as the click track URL, along with the last stored context
		// header value.
		adRequester.fireClickTrackEvent(url, ResponseHeaders.vservContext);
		adListener.willLeaveApp(this);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Dismissing here makes willDismissOverlay follow willLeaveApp.
		dialog.dismiss();
	}

	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
	}

	public void onResume() {
		if (webView != null) {
			webView.onResume();
		}
	}
}
