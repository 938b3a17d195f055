package com.dorvero.android.ads.a;

import com.dorvero.android.ads.volley.NetworkResponse;
import com.dorvero.android.ads.volley.VolleyError;

/**
 * Subtype of VolleyError that k extends; can carry a cause.
 */
public class i extends VolleyError {

  public i() {
  }

  public i(NetworkResponse response) {
    super(response);
  }
  
  public i(Throwable cause) {
	    super(cause);
	  }
}
