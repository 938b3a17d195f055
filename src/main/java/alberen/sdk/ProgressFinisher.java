/*
 * Runnable started by VideoProgressTracker that marks the milestone as sent, then records an
 * impression through DisplayAds.
 */
package alberen.sdk;

class ProgressFinisher implements Runnable 
{
  final VideoProgressTracker tracker;
  
  ProgressFinisher(VideoProgressTracker tracker) {
    this.tracker = tracker;
  }

  public void run() 
  {
	        long now = System.currentTimeMillis();
	        tracker.milestoneSent = true;
	        tracker.ads.trackImpression();         
  }
}
