package com.dorvero.android.ads.a;

final class d implements Runnable {
  private c b;
  private m a;

  d(c queue, m request) {
    this.b = queue;
    this.a = request;
  }

  @Override public final void run()
  {
      // May block; if interrupted, the request is not enqueued.
      try {b.c.put(a); }catch (InterruptedException e) { }
  }
}
