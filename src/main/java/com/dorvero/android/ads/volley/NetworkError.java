/*
 * Three constructors, taking nothing, a reply to carry, or a cause; each passes its argument on to
 * VolleyError.
 */
package com.dorvero.android.ads.volley;

/**
 * Subtype of VolleyError that NoConnectionError extends; can carry a cause.
 */
public class NetworkError extends VolleyError {

  public NetworkError() {
  }

  public NetworkError(NetworkResponse response) {
    super(response);
  }
  
  public NetworkError(Throwable cause) {
	    super(cause);
	  }
}
