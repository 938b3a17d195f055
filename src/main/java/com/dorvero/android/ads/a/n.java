package com.dorvero.android.ads.a;

final class n implements Runnable {
  private m c;
  private String a;
  private long b;

  n(m request, String marker, long duration) {
    this.c = request;
    this.a = marker;
    this.b = duration;
  }

  /**
   * Records the marker with its duration, then this runnable's default toString.
   */
  @Override public final void run() {
    ((m) c).a.a(a, b);
    ((m) c).a.a(toString());
  }
}
