/*
 * Process-wide single-entry flag: tryAcquire succeeds only when the flag is free and release
 * succeeds only when it is held. Both are atomic compare-and-set operations.
 */
package com.app.pokktsdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class RunGuard{

	private static AtomicBoolean running = new AtomicBoolean(false);

	public static boolean isActive = false;

	public static boolean tryAcquire(){
		return running.compareAndSet( false, true );
	}
	public static boolean release(){
		return running.compareAndSet( true, false );
	}
}
