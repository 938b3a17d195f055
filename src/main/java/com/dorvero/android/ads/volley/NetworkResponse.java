/*
 * Built by HurlNetwork for success and error replies alike; in that path data is an empty array,
 * never null, when no body was read.
 */
package com.dorvero.android.ads.volley;

import java.util.Map;

/**
 * A server reply: status, body (already unzipped) and headers (names compared without case).
 */
public class NetworkResponse {

	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
