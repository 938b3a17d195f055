/*
 * Builds the offerwall screen inside ShowOfferwallActivity. loadOfferwall fills the main WebView
 * from a query built by UserInfoStore and SessionManager, and OfferwallWebViewClient passes every
 * link it follows to loadRedirectUrl, which loads it in a second WebView run by
 * RedirectWebViewClient. The clients share this object's views, and RedirectWebViewClient keeps
 * taskId, points and packageName here between redirects.
 */
package com.app.pokktsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.DeviceInfo;

public class GetCoinScreenController {
	ShowOfferwallActivity activity;
	WebView webView;

	WebView redirectWebView;
	ProgressBar progressBar;
	ProgressBar indeterminateProgress;

	/**
	 * OfferwallChromeClient hides the bar when progress reaches this value, and it is also the
	 * bar's maximum.
	 */
	int maxProgress = 100;

	UserInfoStore userInfo;
	String taskId;
	String points;
	String packageName;

	public GetCoinScreenController(ShowOfferwallActivity activity,
			UserInfoStore userInfo) {
		this.activity = activity;
		this.userInfo = userInfo;

		int currentapiVersion = DeviceInfo.getSdkInt();
		boolean isAboveICS = (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		DebugLog.logError("GetCoinScreen:: isAboveICS " + isAboveICS);

	}

	@SuppressLint("SetJavaScriptEnabled")
	void loadOfferwall(SdkConfig campaign) throws SdkException {
		// Layout and view ids are looked up by name in the host app's resources, so the app must
		// define web_layout, id_web, id_web_redirect, id_progress and id_indeterminate_progress. A
		// missing name gives id 0 and a null view.
		int layoutId = activity.getResources().getIdentifier("web_layout",
				"layout", activity.getApplicationContext().getPackageName());
		activity.setContentView(layoutId);
		int webviewId = activity.getResources().getIdentifier("id_web", "id",
				activity.getApplicationContext().getPackageName());
		webView = (WebView) activity.findViewById(webviewId);

		int progressBarId = activity.getResources().getIdentifier(
				"id_progress", "id",
				activity.getApplicationContext().getPackageName());

		int redirectwebviewId = activity.getResources().getIdentifier(
				"id_web_redirect", "id",
				activity.getApplicationContext().getPackageName());
		redirectWebView = (WebView) activity.findViewById(redirectwebviewId);

		int indeterminate_progressBarId = activity.getResources()
				.getIdentifier("id_indeterminate_progress", "id",
						activity.getApplicationContext().getPackageName());
		indeterminateProgress = (ProgressBar) activity
				.findViewById(indeterminate_progressBarId);

		progressBar = (ProgressBar) activity.findViewById(progressBarId);

		progressBar.setProgress(10);
		progressBar.setMax(maxProgress);
		webView.setWebChromeClient(new OfferwallChromeClient(this));
		webView.setWebViewClient(new OfferwallWebViewClient(this));

		// With true as the third argument, the token hash uses the Android ID; the fields must be
		// loaded before the query string reads them.
		UserInfoStore.getInstance().loadUserInfo(activity, activity.config,
				true);
		String userInfoQuery = UserInfoStore.getInstance().buildQueryString(
				activity.config)
				+ SessionManager.buildQueryParams();

		AndroidFunctionBridge androidFunctionBridge = new AndroidFunctionBridge(
				activity);
		// Below platform 17 a page reaches any Java class through a bridge, so it is added from 17 on.
		if (DeviceInfo.getSdkInt() >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(androidFunctionBridge, "AndroidFunction");
		}
		webView.getSettings().setJavaScriptEnabled(true);
		String url = "https://www.offerwall.example/mobile/userInfo?" + userInfoQuery;

		DebugLog.logError("GetCoinScreen:: calling get campaign list with url "
				+ url);
		webView.loadUrl(url);

		CampaignCache.trackAnalytics(activity, campaign, "offer wall open",
				null);

	}

	/**
	 * Exposed to page script as AndroidFunction; it only holds a context and declares no methods
	 * of its own.
	 */
	public class AndroidFunctionBridge {
		Context context;

		AndroidFunctionBridge(Context c) {
			context = c;
		}

	}

	/**
	 * Every call installs a fresh RedirectWebViewClient, while the redirect state that client
	 * writes stays on this shared controller.
	 */
	void loadRedirectUrl(String url) {
		DebugLog.logInfo("Redirected URL is :" + url);
		redirectWebView.getSettings().setJavaScriptEnabled(true);
		redirectWebView.setWebViewClient(new RedirectWebViewClient(this));
		redirectWebView.loadUrl(url);
	}

}
