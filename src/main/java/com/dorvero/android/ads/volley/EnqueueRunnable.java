/*
 * Puts one request onto its queue's network queue, from which a worker thread takes it.
 */
package com.dorvero.android.ads.volley;

import com.dorvero.android.ads.volley.request.Request;

public final class EnqueueRunnable implements Runnable {
  private RequestQueue requestQueue;
  private Request request;

  public EnqueueRunnable(RequestQueue requestQueue, Request request) {
    this.requestQueue = requestQueue;
    this.request = request;
  }

  /**
   * RequestQueue.add calls this directly on its own thread, so enqueueing happens before add
   * returns.
   */
  @Override public final void run()
  {
      // May block; if interrupted, the request is not enqueued.
      try {requestQueue.networkQueue.put(request); }catch (InterruptedException e) { }
  }
}
