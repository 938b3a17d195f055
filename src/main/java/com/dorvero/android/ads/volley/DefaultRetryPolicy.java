/*
 * Mutable per-request state: getCurrentTimeout gives the timeout for the next attempt, and retry
 * advances it, throwing once the retry count passes the maximum.
 */
package com.dorvero.android.ads.volley;

/**
 * Timeout per attempt and how many times a timed-out request is sent again; each retry grows the
 * timeout by backoffMultiplier times itself.
 */
public class DefaultRetryPolicy {

	private int currentTimeoutMs;
	private int currentRetryCount;
	private final int maxNumRetries;
	private final float backoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		this.currentTimeoutMs = initialTimeoutMs;
		this.maxNumRetries = maxNumRetries;
		this.backoffMultiplier = backoffMultiplier;
	}

	public int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	/** Prepares the next attempt, or throws the error when no retry is left. */
	public void retry(VolleyError error) throws VolleyError {
		currentRetryCount++;
		// The timeout grows before the limit check. For example, with 2500 ms, multiplier 1 and a
		// maximum of 1, the first retry gives 5000 ms, and the second makes 10000 then throws.
		currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
		if (currentRetryCount > maxNumRetries) {
			throw error;
		}
	}
}
