/*
 * Runs one request from the worker to its listener. dispatch sends it through
 * Network.performRequest, turns the reply into a Response with parseNetworkResponse (or an error
 * with parseNetworkError), and hands delivery to an Executor. The volatile canceled flag is read
 * before sending and again inside the delivery task, so cancel() from any thread can stop the
 * callback. Every path ends in finish, which unregisters from the RequestQueue if one was set and
 * logs the markers on the main looper.
 */
package com.dorvero.android.ads.volley.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorvero.android.ads.network.headers.ResponseHeaders;
import com.dorvero.android.ads.volley.DefaultRetryPolicy;
import com.dorvero.android.ads.volley.MarkerLogRunnable;
import com.dorvero.android.ads.volley.Network;
import com.dorvero.android.ads.volley.NetworkResponse;
import com.dorvero.android.ads.volley.RequestQueue;
import com.dorvero.android.ads.volley.Response;
import com.dorvero.android.ads.volley.ResponseError;
import com.dorvero.android.ads.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * One HTTP request: method 0 is GET, 1 is POST with getParams() as a form body. The base class
 * reads the reply as text; listeners may be null.
 */
public class Request<T> {

	private final int method;
	private final String url;
	private final Response.Listener<T> listener;
	private final Response.ErrorListener errorListener;
	private final Map<String, String> headers;
	private Object tag;
	private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0F);
	private boolean shouldCache = true;
	private volatile boolean canceled;
	private RequestQueue requestQueue;
	/** Timing markers, written to the log when the request finishes. */
	public final MarkerLog markerLog = new MarkerLog();

	public Request(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Map<String, String> headers) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
		this.headers = headers;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getHeaders() {
		// Never returns null, so callers can iterate the headers without a check.
		return headers == null ? Collections.<String, String>emptyMap() : headers;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public DefaultRetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	/** Kept for callers; nothing is cached either way. */
	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	/** The form fields of a POST; null sends an empty body. */
	protected Map<String, String> getParams() throws ResponseError {
		return null;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public byte[] getBody() throws ResponseError {
		Map<String, String> params = getParams();
		// Both a null and an empty map give a null body rather than zero bytes.
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair but the first; a map that iterates a=1 then
				// b="x y" gives a=1&b=x+y, since URLEncoder writes a space as '+'.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Keeps the ad server's X-VSERV-* headers (see ResponseHeaders) and returns the body as text in
	 * the charset of its Content-Type (ISO-8859-1 when none is named).
	 */
	@SuppressWarnings("unchecked")
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		ResponseHeaders.store(requestQueue == null ? null : requestQueue.context, response.headers);
		String charset = "ISO-8859-1";
		String type = response.headers.get("Content-Type");
		if (type != null) {
			// Scans every ';'-separated part of Content-Type and keeps the last charset=..., e.g.
			// "text/html; charset=UTF-8" sets charset to UTF-8.
			for (String part : type.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					charset = pair[1];
				}
			}
		}
		try {
			return Response.success((T) new String(response.data, charset));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default charset instead of
			// failing the request.
			return Response.success((T) new String(response.data));
		}
	}

	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return volleyError;
	}

	protected void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	protected void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}

	/** Runs on a worker thread: sends the request, parses the reply and hands the outcome to delivery. */
	public final void dispatch(Network network, Executor delivery) {
		// A request canceled before it is sent never reaches the network, and neither listener is
		// called.
		if (canceled) {
			finish("network-discard-cancelled");
			return;
		}
		Response<T> parsed;
		try {
			parsed = parseNetworkResponse(network.performRequest(this));
		} catch (VolleyError e) {
			parsed = Response.error(parseNetworkError(e));
		} catch (RuntimeException e) {
			parsed = Response.error(parseNetworkError(new VolleyError(e)));
		}
		final Response<T> outcome = parsed;
		delivery.execute(new Runnable() {
			public void run() {
				// Checked again because cancel() may have run while the reply was being fetched or
				// parsed; finish still runs so the queue lets go of the request.
				if (canceled) {
					finish("canceled-at-delivery");
					return;
				}
				if (outcome.isSuccess()) {
					deliverResponse(outcome.result);
				} else {
					deliverError(outcome.error);
				}
				finish("done");
			}
		});
	}

	/**
	 * Reached once per dispatch, from the early cancel or from the delivery task; posts a
	 * MarkerLogRunnable to the main thread with the id of the thread that finished.
	 */
	void finish(String marker) {
		if (requestQueue != null) {
			requestQueue.finish(this);
		}
		new Handler(Looper.getMainLooper()).post(new MarkerLogRunnable(this, marker, Thread.currentThread().getId()));
	}

	@Override
	public String toString() {
		// Starts with [X] for a canceled request and [ ] otherwise, then the URL and tag, e.g. "[
		// ] <url> null" for an untagged request.
		return (canceled ? "[X] " : "[ ] ") + url + " " + tag;
	}

	/** Markers with the thread they were made on. */
	public static final class MarkerLog {
		private final StringBuilder markers = new StringBuilder();

		/**
		 * synchronized so appends from different threads cannot interleave; each marker is written
		 * as " name@threadId".
		 */
		public synchronized void add(String name, long threadId) {
			markers.append(' ').append(name).append('@').append(threadId);
		}

		public synchronized void finish(String header) {
			Log.d("Volley", header + markers);
		}
	}
}
