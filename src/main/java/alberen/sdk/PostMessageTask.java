/*
 * Runnable that posts one empty message to the DisplayAds uiHandler.
 */
package alberen.sdk;

class PostMessageTask implements Runnable {
final DisplayAds ads;

PostMessageTask(DisplayAds ads) {
  this.ads = ads;
}

public void run() {
	long now = System.currentTimeMillis();

	ads.uiHandler.sendMessage(ads.uiHandler.obtainMessage());
}
}
