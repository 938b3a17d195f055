/*
 * A final VolleyError subtype with an empty constructor and one that carries a server reply, which
 * it passes to the base class unchanged.
 */
package com.dorvero.android.ads.volley;

/**
 * Thrown by Request.getParams when the request cannot be built (Volley's auth failure role).
 */
public final class ResponseError extends VolleyError {

	  public ResponseError() {
	  }

	  public ResponseError(NetworkResponse response) {
	    super(response);
	  }

	  /**
	   * Declared final here; returns the superclass message unchanged.
	   */
	  @Override
	  public final String getMessage() {
	    return super.getMessage();
	  }
	}
