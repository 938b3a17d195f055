/*
 * Represents a request failure as a checked exception that can carry the server's reply. Only the
 * NetworkResponse constructor sets networkResponse; the other three leave it null.
 */
package com.dorvero.android.ads.volley;

/**
 * A failed request; networkResponse is the server's reply, or null when none arrived.
 */
public class VolleyError extends Exception {

	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(String message) {
		super(message);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
