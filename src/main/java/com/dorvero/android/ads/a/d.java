package com.dorvero.android.ads.a;

import com.dorvero.android.ads.volley.RequestQueue;
import com.dorvero.android.ads.volley.request.Request;

public final class d implements Runnable {
  private RequestQueue b;
  private Request a;

  public d(RequestQueue queue, Request request) {
    this.b = queue;
    this.a = request;
  }

  @Override public final void run()
  {
      // May block; if interrupted, the request is not enqueued.
      try {b.networkQueue.put(a); }catch (InterruptedException e) { }
  }
}
