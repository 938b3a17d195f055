package com.dorvero.android.ads.a;

import com.dorvero.android.ads.volley.NetworkResponse;
import com.dorvero.android.ads.volley.VolleyError;
import com.dorvero.android.ads.volley.request.Request;

public interface g {
 
  /**
   * Maps one request to a NetworkResponse, or throws VolleyError.
   */
  NetworkResponse a(Request<?> request) throws VolleyError;
}
