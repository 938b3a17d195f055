/*
 * Background task that RedirectWebViewClient queues once a store link matches the saved package.
 * It saves a transaction for the offerwall activity, reached through the redirect client's
 * controller, with the current SDK settings, and only logs a setup failure.
 */
package com.app.pokktsdk;

import com.app.pokktsdk.errors.SdkSetupException;
import com.app.pokktsdk.util.DebugLog;
import com.app.pokktsdk.util.ManagerProvider;
import com.app.pokktsdk.util.OfferStore;

class AppInstallCallback implements Runnable {
	final RedirectWebViewClient owner;
	AppInstallCallback(RedirectWebViewClient redirectWebViewClient) {
		owner = redirectWebViewClient;
	}

	@Override
	public void run() {
		try {
			OfferStore.saveTransaction(owner.owner.activity,
					ManagerProvider.getSdkSettings(owner.owner.activity), "0");

		} catch (SdkSetupException e) {
			DebugLog.logException(e);
		}
	}
}
