package com.app.pokktsdk;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final PlayVideoCampaignActivity activity;

    CloseClickListener2(PlayVideoCampaignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeVideo(activity, activity.config, false);
        activity.finish();
    }

}
