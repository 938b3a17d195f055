package com.dorvero.android.ads.a;

import com.dorvero.android.ads.volley.request.Request;

public final class n implements Runnable {
  private Request c;
  private String a;
  private long b;

  public n(Request request, String marker, long threadId) {
    this.c = request;
    this.a = marker;
    this.b = threadId;
  }

  /**
   * Records the marker with the thread it was made on, then logs the request with its markers.
   */
  @Override public final void run() {
    c.markerLog.add(a, b);
    c.markerLog.finish(c.toString());
  }
}
