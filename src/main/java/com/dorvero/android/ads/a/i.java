package com.dorvero.android.ads.a;

/**
 * Subtype of v that k extends; can carry a cause.
 */
public class i extends v {

  public i() {
  }

  public i(j response) {
    super((j) null);
  }
  
  public i(Throwable cause) {
	    super(cause);
	  }
}
