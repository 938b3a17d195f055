package com.dorvero.android.ads.a;

import android.os.Handler;

import com.dorvero.android.ads.volley.RequestQueue;

import java.util.concurrent.Executor;

public final class e implements Executor {

  private Handler a;

  public e(RequestQueue dispatcher, Handler handler) {
    this.a = handler;

  }

  /**
   * Every command runs on the handler's thread, not the caller's.
   */
  @Override public final void execute(Runnable command)
  {
      a.post(command);
  }
}
