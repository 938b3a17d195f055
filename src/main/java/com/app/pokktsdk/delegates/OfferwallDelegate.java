/*
 * Callback the app supplies, through manifest meta-data, to show its offerwall from a given
 * Context.
 */
package com.app.pokktsdk.delegates;

import android.content.Context;

public interface OfferwallDelegate {
	void show(Context context);
}
