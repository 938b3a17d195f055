package com.dorvero.android.ads.a;

final class p implements o.a_2 {
  private Object a;

  p(o requestQueue, Object tag) {
    this.a = tag;
  }

  @Override public final boolean a(m<?> request) {
    // Reference equality: matches only requests tagged with this exact object.
    return request.c() == a;
  }
}
