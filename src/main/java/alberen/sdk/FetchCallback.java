/*
 * Sends the failure report on the calling thread, then queues the next background load.
 */
package alberen.sdk;

/** Runs when the ad screen had nothing to show: reports the missed opportunity and loads again. */
public class FetchCallback implements Runnable {
	@Override
	public void run() {
		new SendFailureReportTask().run();
		AdManager.launchNextActivity();
	}
}
