/*
 * The constructor starts four daemon threads, each looping to take requests from the shared
 * blocking queue and dispatch them with the network and a main-thread executor. add records a
 * request in the current set and enqueues it, finish removes it, and cancelAll walks the same set.
 * HurlNetwork makes one HTTP exchange per attempt, retries only socket timeouts through the
 * request's retry policy, and turns any status outside 200–299 into a VolleyError that carries the
 * whole reply.
 */
package com.dorvero.android.ads.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvero.android.ads.volley.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;

/**
 * Runs requests on worker threads over HttpURLConnection and delivers each result on the main
 * thread. Nothing is cached.
 */
public class RequestQueue {

	/** Picks the requests cancelAll cancels. */
	public interface RequestFilter {
		boolean apply(Request<?> request);
	}

	/**
	 * Fixed worker count, so at most four requests are on the network at once.
	 */
	private static final int THREADS = 4;

	/** Requests waiting for a worker. */
	public final BlockingQueue<Request<?>> networkQueue = new LinkedBlockingQueue<Request<?>>();
	/** The app context that response headers are stored under; null until RequestManager.init. */
	public volatile Context context;
	/**
	 * Requests added but not yet finished; every access holds this set's lock.
	 */
	private final Set<Request<?>> current = new HashSet<Request<?>>();
	private final Executor delivery = new HandlerExecutor(this, new Handler(Looper.getMainLooper()));
	private final Network network = new HurlNetwork();

	public RequestQueue() {
		for (int i = 0; i < THREADS; i++) {
			Thread worker = new Thread(new Runnable() {
				public void run() {
					while (true) {
						try {
							// take blocks an idle worker; only an interrupt ends the loop, and as
							// daemons the workers do not keep the process alive.
							networkQueue.take().dispatch(network, delivery);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "vmax-network-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	public <T> Request<T> add(Request<T> request) {
		// The queue is set before the request can reach a worker, so the request can call finish
		// on it.
		request.setRequestQueue(this);
		synchronized (current) {
			current.add(request);
		}
		new EnqueueRunnable(this, request).run();
		return request;
	}

	/** Called by a request once it is delivered or dropped. */
	public void finish(Request<?> request) {
		synchronized (current) {
			current.remove(request);
		}
	}

	public void cancelAll(RequestFilter filter) {
		synchronized (current) {
			// cancel runs while this set is being iterated, so it must not reach finish on this
			// thread; that would change the set mid-loop.
			for (Request<?> request : current) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	/** Cancels every request whose tag is this very object. */
	public void cancelAll(Object tag) {
		// With a null tag, this cancels the requests whose getTag returns null.
		cancelAll(new TagFilter(this, tag));
	}

	/** Sends one request and reads the reply, unzipping a gzip body; timeouts follow the retry policy. */
	static final class HurlNetwork implements Network {

		@Override
		public NetworkResponse performRequest(Request<?> request) throws VolleyError {
			// Loops until send returns or throws. Each timeout calls retry, which grows the next
			// timeout or rethrows the wrapped timeout once no retries are left.
			while (true) {
				try {
					return send(request);
				} catch (SocketTimeoutException e) {
					request.getRetryPolicy().retry(new VolleyError(e));
				} catch (IOException e) {
					// Any other I/O failure ends the request at once, with no retry.
					throw new NoConnectionError(e);
				}
			}
		}

		private NetworkResponse send(Request<?> request) throws IOException, VolleyError {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			try {
				// Read on every attempt, so a retry uses the grown value for both the connect and
				// the read timeout.
				int timeout = request.getRetryPolicy().getCurrentTimeout();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				conn.setUseCaches(false);
				for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
					if (header.getValue() != null) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
				byte[] body = request.getBody();
				// Method 1 is sent as POST with its body, or an empty body when it is null; any
				// other method keeps HttpURLConnection's default GET and writes no body.
				if (request.getMethod() == 1) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", request.getBodyContentType());
					OutputStream out = conn.getOutputStream();
					out.write(body == null ? new byte[0] : body);
					out.close();
				}
				int status = conn.getResponseCode();
				// Case-insensitive, so lookups such as the context header match however the server
				// capitalises the name.
				Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					// The status line comes back under a null key and is skipped; for a repeated
					// header only its first value is kept.
					if (header.getKey() != null) {
						headers.put(header.getKey(), header.getValue().get(0));
					}
				}
				// For error statuses the body comes from the error stream, which may be null; the
				// body then stays empty.
				InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				// A declared length of zero skips reading; an unknown length of -1 is still read.
				if (in != null && conn.getContentLength() != 0) {
					if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
						in = new GZIPInputStream(in);
					}
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; ) {
						data.write(buffer, 0, n);
					}
					in.close();
				}
				NetworkResponse response = new NetworkResponse(status, data.toByteArray(), headers);
				// Statuses outside 200–299 are thrown with the full reply attached, so error
				// handlers can read both status and body.
				if (status < 200 || status > 299) {
					throw new VolleyError(response);
				}
				return response;
			} finally {
				// Disconnect runs on every path, including thrown exceptions.
				conn.disconnect();
			}
		}
	}
}
