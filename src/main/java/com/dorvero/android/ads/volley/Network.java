/*
 * Seam between queue and transport: worker threads call performRequest through it, and HurlNetwork
 * implements it.
 */
package com.dorvero.android.ads.volley;

import com.dorvero.android.ads.volley.request.Request;

public interface Network {
 
  /**
   * Maps one request to a NetworkResponse, or throws VolleyError.
   */
  NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
