/*
 * Built only through success or error, so exactly one of the two fields is meaningful. isSuccess
 * tests error alone, so a success holding a null result still counts as success.
 */
package com.dorvero.android.ads.volley;

/**
 * The parsed outcome of a request: a result, or the error that stopped it.
 */
public class Response<T> {

	/** Receives a request's result on the main thread. */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** Receives a request's error on the main thread. */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	public final T result;
	public final VolleyError error;

	/**
	 * Private, so the two factories are the only way to build one.
	 */
	private Response(T result, VolleyError error) {
		this.result = result;
		this.error = error;
	}

	public static <T> Response<T> success(T result) {
		return new Response<T>(result, null);
	}

	/**
	 * result is null here.
	 */
	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
