/*
 * Executor that posts each runnable to a Handler; RequestQueue builds it on the main looper, so
 * results are delivered on the main thread.
 */
package com.dorvero.android.ads.volley;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {

  private Handler handler;

  public HandlerExecutor(RequestQueue requestQueue, Handler handler) {
    this.handler = handler;

  }

  /**
   * Every command runs on the handler's thread, not the caller's.
   */
  @Override public final void execute(Runnable command)
  {
      handler.post(command);
  }
}
