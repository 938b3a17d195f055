/*
 * Three constructors, empty, with a reply or with a cause, each passing straight through to
 * VolleyError.
 */
package com.dorvero.android.ads.volley;

/**
 * Sibling of NetworkError under VolleyError; catching NetworkError will not catch this.
 */
public final class ParseError extends VolleyError {

  public ParseError() {
  }

  public ParseError(NetworkResponse response) {
    super(response);
  }
  
  public ParseError(Throwable cause) {
	    super(cause);
	  }
}
