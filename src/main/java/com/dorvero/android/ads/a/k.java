package com.dorvero.android.ads.a;

/**
 * A narrower i; callers catching i or VolleyError also catch it.
 */
public final class k extends i {

  public k() {
  }
  
  public k(Throwable cause) {
	    super(cause);
	  }
}
