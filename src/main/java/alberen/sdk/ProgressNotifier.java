/*
 * Marks the watcher's impression flag, which stops further notifiers, then reports the impression
 * through the owner.
 */
package alberen.sdk;

class ProgressNotifier implements Runnable {
	final PlaybackProgressWatcher watcher;

	ProgressNotifier(PlaybackProgressWatcher watcherRef) {
		watcher = watcherRef;
	}

	@Override
	public void run() {
		watcher.impression = true;
		watcher.owner.trackImpression();
	}
}
