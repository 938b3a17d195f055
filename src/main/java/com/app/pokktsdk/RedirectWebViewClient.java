/*
 * Routes links in the redirect WebView by the text they contain. Webredirect and selfredirect
 * links carry points and a task id in their path, which go into the controller and SDK settings; a
 * webredirect link also saves its query's package. For both, a transaction is queued and the
 * WebView loads the link. A store link is acted on only when its id matches that saved package; it
 * is then recorded as an app install and opened outside the WebView.
 */
package com.app.pokktsdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.pokktsdk.util.CampaignCache;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.ManagerProvider;

class RedirectWebViewClient extends WebViewClient {
	final GetCoinScreenController owner;

	RedirectWebViewClient(GetCoinScreenController getCoinScreenController) {
		this.owner = getCoinScreenController;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.logInfo("Redirected URL inside is :" + url);

		// Store links are tested first, so a link containing both appinstall and webredirect is
		// treated as a store link.
		if (url.contains("appinstall") || url.contains("market://details?")
				|| url.contains("https://play.google.com/store/apps/")) {
			DebugLog
					.logError("shouldOverrideUrlLoading appinstall/market trying to load market url "
							+ url);
			String packageName = "";
			// A link without a query names no package.
			String query = url.contains("?") ? url.split("\\?")[1] : "";

			// Example: query 'id=com.x.y&hl=en' gives two pairs and packageName 'com.x.y'. A pair
			// 'id' without '=', or 'id=a=b', has the wrong part count and is skipped. If several
			// id pairs appear, the last one wins.
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				DebugLog
						.logError("shouldOverrideUrlLoading webredirect query string pair found "
								+ pair);
				String[] keyValue = pair.split("=");
				DebugLog
						.logError("shouldOverrideUrlLoading webredirect query string pair parts are "
								+ keyValue.length);
				// in query string find "id" and that should be always 2
				// parts per pair
				if ("id".equalsIgnoreCase(keyValue[0]) && keyValue.length == 2) {
					DebugLog
							.logError("shouldOverrideUrlLoading webredirect query string found package "
									+ keyValue[1]);
					packageName = keyValue[1];
					// This tracking id is set again to the controller's taskId further down when
					// the package matches.
					ManagerProvider.getSdkSettings(owner.activity).setTrackingId(keyValue[1]);
				}
			}

			// owner.packageName comes from an earlier webredirect link's package pair, so a store
			// link with a different id, or with no id pair (empty string), is dropped below.
			if (packageName.equals(owner.packageName)) {
				try {
					DebugLog.logError("shouldOverrideUrlLoading"
							+ " appinstall/market package name : " + packageName);
					DebugLog.logError("shouldOverrideUrlLoading"
							+ " appinstall/market t_id : " + owner.taskId);
					DebugLog.logError("shouldOverrideUrlLoading"
							+ " appinstall/market points : " + owner.points);
					// Marks the pending action as an app install, not a web redirect, using the
					// package, points and task id from the earlier webredirect. The catch lets the
					// store still open if a write throws.
					ManagerProvider.getSdkSettings(owner.activity).setPackageInstall(packageName);
					ManagerProvider.getSdkSettings(owner.activity).setPoints(owner.points);
					ManagerProvider.getSdkSettings(owner.activity).setTrackingId(owner.taskId);
					ManagerProvider.getSdkSettings(owner.activity).setWebDirect(false);
					ManagerProvider.getSdkSettings(owner.activity).setAppInstall(true);
				} catch (Exception e) {
					DebugLog
							.logExceptionWithMessage("shouldOverrideUrlLoading"
									+ " appinstall/market Error:", e);
				}

				DebugLog.logError("shouldOverrideUrlLoading"
						+ " appinstall/market install open true");
				// Queued only after the settings writes above have run.
				CampaignCache.runInBackground(new AppInstallCallback(this));

				if (url.contains("https://play.google.com/store/apps/")) {
					String modifiedUrl = url.replace(
							"https://play.google.com/store/apps/", "market://");
					owner.redirectWebView.stopLoading();
					try {
						owner.activity.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri.parse(modifiedUrl)));
					} catch (ActivityNotFoundException e) {
						// No app store: the store's web page opens instead.
						owner.activity.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri.parse(url)));
					}
					return true;
				} else {
					owner.redirectWebView.stopLoading();
					try {
						owner.activity.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// No app store: the store's web page opens instead.
						owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace(
								"market://", "https://play.google.com/store/apps/"))));
					}
					return true;
				}

			} else {
				DebugLog.logError(owner.packageName + " not equal to "
						+ packageName);
				// A mismatched store link is still consumed, so nothing opens.
				return true;
			}

		} else if (url.contains("webredirect")) {
			DebugLog
					.logError("shouldOverrideUrlLoading webredirect trying to load web url "
							+ url);
			// Segments are counted from the end: a link ending '/7/9/12/webredirect' puts '12'
			// second to last and '9' third to last, so taskId becomes '12' and points becomes '9'.
			// Fewer than four segments leave both unchanged.
			String[] tokenize = url.split("/");

			if (tokenize.length > 3) {
				try {
					owner.taskId = tokenize[tokenize.length - 2];
					owner.points = tokenize[tokenize.length - 3];
					DebugLog
							.logError("shouldOverrideUrlLoading webredirect t_id : "
									+ owner.taskId);
					DebugLog
							.logError("shouldOverrideUrlLoading webredirect points : "
									+ owner.points);
					ManagerProvider.getSdkSettings(owner.activity).setPoints(owner.points);
					ManagerProvider.getSdkSettings(owner.activity).setTrackingId(owner.taskId);
					// Flags the pending action as a web redirect with no app install.
					ManagerProvider.getSdkSettings(owner.activity).setWebDirect(true);
					ManagerProvider.getSdkSettings(owner.activity).setAppInstall(false);
				} catch (Exception e) {
					DebugLog
							.logExceptionWithMessage("shouldOverrideUrlLoading"
									+ " webredirect Error:", e);
				}
			} else {
				DebugLog
						.logError("shouldOverrideUrlLoading webredirect url "
								+ url
								+ " is not proper. expecting like http://www.offerwall.example/mobile/proceed/178/50/300758/webredirect");
			}
			try {
				// Without a '?', indexOf gives -1 and substring(0) scans the whole link as if it
				// were the query.
				String query = url.substring(url.indexOf("?") + 1);

				String[] pairs = query.split("&");
				for (String pair : pairs) {
					DebugLog
							.logError("shouldOverrideUrlLoading webredirect query string pair found "
									+ pair);
					String[] keyValue = pair.split("=");
					DebugLog
							.logError("shouldOverrideUrlLoading webredirect query string pair parts are "
									+ keyValue.length);
					// in query string find "package" and that should be always
					// 2 parts per pair
					if ("package".equalsIgnoreCase(keyValue[0])
							&& keyValue.length == 2) {
						DebugLog
								.logError("shouldOverrideUrlLoading webredirect query string found package "
										+ keyValue[1]);
						// Kept on the controller, which outlives each RedirectWebViewClient
						// instance, so a later store link can be matched against it.
						owner.packageName = keyValue[1];
						ManagerProvider.getSdkSettings(owner.activity).setPackageInstall(keyValue[1]);
					}
				}
			} catch (Exception e) {
				DebugLog.logExceptionWithMessage(
						"shouldOverrideUrlLoading" + " webredirect query string parsing Error:",
						e);
			}

			CampaignCache.runInBackground(new WebRedirectCallback(this));

			// False lets the redirect WebView load the link itself once the data is recorded.
			return false;
		} else if (url.contains("selfredirect")) {
			DebugLog
					.logError("shouldOverrideUrlLoading selfredirect trying to load web url "
							+ url);
			String[] tokenize = url.split("/");
			if (tokenize.length > 3) {
				try {
					owner.taskId = tokenize[tokenize.length - 2];
					owner.points = tokenize[tokenize.length - 3];
					DebugLog
							.logError("shouldOverrideUrlLoading selfredirect t_id : "
									+ owner.taskId);
					DebugLog
							.logError("shouldOverrideUrlLoading selfredirect points : "
									+ owner.points);
					ManagerProvider.getSdkSettings(owner.activity).setPoints(owner.points);
					ManagerProvider.getSdkSettings(owner.activity).setTrackingId(owner.taskId);
					// A selfredirect records points and task id with neither flag set and reads no
					// package.
					ManagerProvider.getSdkSettings(owner.activity).setWebDirect(false);
					ManagerProvider.getSdkSettings(owner.activity).setAppInstall(false);
				} catch (Exception e) {
					DebugLog
							.logExceptionWithMessage("shouldOverrideUrlLoading"
									+ " selfredirect Error:", e);
				}
			} else {
				DebugLog
						.logError("shouldOverrideUrlLoading selfredirect url "
								+ url
								+ " is not proper. expecting like http://www.offerwall.example/mobile/proceed/178/50/300758/webredirect");
			}

			CampaignCache.runInBackground(new SelfRedirectCallback(this));
			return false;
		}

		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		DebugLog.logError("onPageStarted = " + url);
		// The spinner shows for each redirect page load and is hidden again when the page finishes
		// or fails.
		if (owner.indeterminateProgress.getVisibility() == View.INVISIBLE) {
			owner.indeterminateProgress.setVisibility(View.VISIBLE);
		}

		if (url.startsWith("market://details?")) {
			return;
		} else {
			super.onPageStarted(view, url, favicon);
		}

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		DebugLog.logError("onPageFinished = " + url);
		if (owner.indeterminateProgress.getVisibility() == View.VISIBLE) {
			owner.indeterminateProgress.setVisibility(View.INVISIBLE);
		}

		if (url.startsWith("market://details?")) {
			return;
		} else {
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		owner.indeterminateProgress.setVisibility(View.INVISIBLE);
		DebugLog.logError("onReceivedError = " + failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
