/*
 * Carries a request, a marker name and the id of the thread that created it, so the marker log can
 * be finished on another thread while keeping the original thread id.
 */
package com.dorvero.android.ads.volley;

import com.dorvero.android.ads.volley.request.Request;

public final class MarkerLogRunnable implements Runnable {
  private Request request;
  private String marker;
  private long threadId;

  public MarkerLogRunnable(Request request, String marker, long threadId) {
    this.request = request;
    this.marker = marker;
    this.threadId = threadId;
  }

  /**
   * Records the marker with the thread it was made on, then logs the request with its markers.
   */
  @Override public final void run() {
    // The marker is added before finish, so the final log includes it.
    request.markerLog.add(marker, threadId);
    request.markerLog.finish(request.toString());
  }
}
