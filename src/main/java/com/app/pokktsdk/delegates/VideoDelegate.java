/*
 * Callbacks for video download and playback events, loaded by DelegateLoader from the
 * videoDelegate manifest entry.
 */
package com.app.pokktsdk.delegates;

import com.app.pokktsdk.data.RewardInfo;

public interface VideoDelegate {
    void onDownloadCompleted(float vc);
    void onDownloadFailed(String errorMessage);
    void onVideoDisplayed();
    void onVideoCompleted();
    void onVideoSkipped();
    void onVideoClosed(boolean manualClose);
    void onVideoGratified(RewardInfo rewardInfo);
}
