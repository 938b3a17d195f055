package com.dorvero.android.ads.a;

public interface g {
 
  /**
   * Maps one request to a j result, or throws v.
   */
  j a(m<?> request) throws v;
}
