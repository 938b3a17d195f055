/*
 * Built by RequestQueue.cancelAll(Object) to hold one tag; with a null tag it picks requests whose
 * getTag returns null.
 */
package com.dorvero.android.ads.volley;

import com.dorvero.android.ads.volley.request.Request;

public final class TagFilter implements RequestQueue.RequestFilter {
  private Object tag;

  public TagFilter(RequestQueue requestQueue, Object tag) {
    this.tag = tag;
  }

  @Override public final boolean apply(Request<?> request) {
    // Reference equality: matches only requests tagged with this exact object.
    return request.getTag() == tag;
  }
}
