package com.dorvero.android.ads.a;

import com.dorvero.android.ads.volley.RequestQueue;
import com.dorvero.android.ads.volley.request.Request;

public final class p implements RequestQueue.RequestFilter {
  private Object a;

  public p(RequestQueue requestQueue, Object tag) {
    this.a = tag;
  }

  @Override public final boolean apply(Request<?> request) {
    // Reference equality: matches only requests tagged with this exact object.
    return request.getTag() == a;
  }
}
