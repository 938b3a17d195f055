package com.dorvero.android.ads.a;

public final class a_2 extends v {

	  public a_2() {
	  }

	  public a_2(j response) {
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
