/*
 * Shares one fixed pool of three threads for all tracking hits, so at most three run at once and
 * the rest wait in its queue.
 */
package alberen.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The worker threads that send tracking hits. */
public class SchedulerPool {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static ExecutorService getExecutor() {
		return executor;
	}
}
