/*
 * HurlNetwork throws this, wrapping any IOException other than a socket timeout.
 */
package com.dorvero.android.ads.volley;

/**
 * A narrower NetworkError; callers catching NetworkError or VolleyError also catch it.
 */
public final class NoConnectionError extends NetworkError {

  public NoConnectionError() {
  }
  
  public NoConnectionError(Throwable cause) {
	    super(cause);
	  }
}
