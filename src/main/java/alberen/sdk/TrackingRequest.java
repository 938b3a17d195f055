/*
 * Runs as a background task. send issues one GET per non-blank piece of a pipe-joined value and
 * stops at the first status of 400 or more, or at any exception. When send fails, run stores the
 * whole hit in the queue database with its kind, the literal "1", the url and the placement.
 */
package alberen.sdk;

import java.net.HttpURLConnection;
import java.net.URL;

/** Sends one tracking hit (a GET); a hit that cannot go now is queued for the loader to send later. */
public class TrackingRequest implements Runnable {
	final String url, kind, placement;

	public TrackingRequest(String url, String kind, String placement) {
		this.url = url;
		this.kind = kind;
		this.placement = placement;
	}

	@Override
	public void run() {
		if (!send()) {
			new QueueDbHelper(SdkSettings.context).insertQueueEntry(kind, "1", url, placement);
		}
	}

	/**
	 * True when the server took the hit (any answer below 400). A log value holds its URLs joined
	 * with "|" as the creative parser stores them ("a|b|"); each is sent.
	 */
	boolean send() {
		try {
			// split drops trailing empty pieces by itself, so "a|b|" yields two requests; this
			// check also skips blank inner pieces, as in "a||b".
			for (String part : url.split("\\|")) {
				if (part.trim().length() == 0) {
					continue;
				}
				// Only spaces are escaped by hand; every other character goes into URL as written.
				HttpURLConnection connection = (HttpURLConnection) new URL(part.trim().replaceAll(" ", "%20")).openConnection();
				connection.setConnectTimeout(SdkSettings.connectTimeout);
				connection.setReadTimeout(SdkSettings.readTimeout);
				int code = connection.getResponseCode();
				connection.disconnect();
				// A failing piece ends the loop, so the queued value is resent whole, including
				// pieces that already got through.
				if (code >= 400) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.logWithLevel("e", kind + " hit failed: " + e, "TrackingRequest", 0);
			return false;
		}
	}
}
