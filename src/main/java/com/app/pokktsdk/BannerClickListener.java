/*
 * Click handler for the end-of-video banner that runs a single follow-up action for the campaign.
 */
package com.app.pokktsdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.pokktsdk.constant.AdType;
import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.util.CampaignCache;

class BannerClickListener implements View.OnClickListener {
    final PlayVideoCampaignActivity activity;

    BannerClickListener(PlayVideoCampaignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The checks run in order of priority: a non-empty banner click URL wins, then a survey
        // URL, then a calendar follow-up. When none applies, the click does nothing. Only the URL
        // path sends a banner-click event.
        if (CampaignCache.isNotEmpty(activity.campaign.getBannerClickUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.campaign.getBannerClickUrl()));
            activity.startActivity(intent);
            activity.sendVideoEvent(VideoEvent.VIDEO_EVENT_BANNER_CLICK);
        } else if (CampaignCache.isNotEmpty(activity.campaign.getSurveyUrl())) {
            activity.showSurvey(activity.campaign.getSurveyUrl());
        } else if (activity.campaign.getFollowUpType() == AdType.CALENDAR) {
            activity.addCalendarEvent();
        }
    }

}
