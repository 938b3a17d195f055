/*
 * Builds a fresh header map on each call holding only User-Agent, taken from WebSettings when a
 * context is given and from the http.agent system property otherwise.
 */
package com.dorvero.android.ads.util;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers sent with the SDK's GET requests.
 */
public class HttpUtils {

	/** The User-Agent header; context may be null before the first ad request. */
	public static Map<String, String> getHeaders(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", getUserAgent(context));
		return headers;
	}

	/** The WebView's user agent, or the system's when there is no context. */
	public static String getUserAgent(Context context) {
		if (context != null) {
			try {
				return WebSettings.getDefaultUserAgent(context);
			} catch (RuntimeException e) {
				// falls back below
			}
		}
		// Can be null; ClickTrackThread and the queue both skip null header values.
		return System.getProperty("http.agent");
	}
}
