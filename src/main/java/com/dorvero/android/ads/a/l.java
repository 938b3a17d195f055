package com.dorvero.android.ads.a;

/**
 * Sibling of i under v; catching i will not catch this.
 */
public final class l extends v {

  public l() {
  }

  public l(j response) {
    super(response);
  }
  
  public l(Throwable cause) {
	    super(cause);
	  }
}
