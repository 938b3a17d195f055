/*
 * Runnable that blanks the static ad paths, content types and campaign name on DisplayAds, then
 * asks AdManager to launch the next activity.
 */
package alberen.sdk;

class LaunchNextActivityThread implements Runnable {

    LaunchNextActivityThread(DisplayAds displayAds) {
        this.displayAds = displayAds;
    }

    @Override
    public void run() {
        LogUtil.logWarn(DisplayAds.logTag, "Start launchNextActivity Thread");
        DisplayAds.localPath50 = "";
        DisplayAds.localPath250 = "";
        DisplayAds.contentType50 = "";
        DisplayAds.contentType250 = "";
        DisplayAds.campaignName = "";
        // Clearing happens first, so anything that reads these static fields once the next
        // activity starts sees empty strings.
        AdManager.launchNextActivity();
        LogUtil.logWarn(DisplayAds.logTag, "End launchNextActivity Thread");
    }

    final DisplayAds displayAds;
}
