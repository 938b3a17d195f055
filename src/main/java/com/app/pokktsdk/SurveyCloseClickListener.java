/*
 * Click handler for the survey close control: it runs the activity's closeVideo with its config
 * and false, then finishes the activity.
 */
package com.app.pokktsdk;

import android.view.View;

class SurveyCloseClickListener implements View.OnClickListener {
    final PlayVideoCampaignActivity activity;

    SurveyCloseClickListener(PlayVideoCampaignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeVideo(activity, activity.config, false);
        activity.finish();
    }

}
