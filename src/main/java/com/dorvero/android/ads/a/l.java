package com.dorvero.android.ads.a;

import com.dorvero.android.ads.volley.NetworkResponse;
import com.dorvero.android.ads.volley.VolleyError;

/**
 * Sibling of i under VolleyError; catching i will not catch this.
 */
public final class l extends VolleyError {

  public l() {
  }

  public l(NetworkResponse response) {
    super(response);
  }
  
  public l(Throwable cause) {
	    super(cause);
	  }
}
